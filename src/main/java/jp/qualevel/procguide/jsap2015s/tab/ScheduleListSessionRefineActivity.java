/*
 * Shows the sessions as a list grouped under date separator rows, optionally limited to one day by
 * the strSESSION_DATE extra. onCreate only wires the views, the list header and click handling.
 * onResume rebuilds the rows from the database each time and marks each session's bookmark and
 * schedule flags from the user database. When Confit web is used and nobody is logged in, it also
 * swaps the list for a login guidance frame. Tapping a session row opens its detail screen; the
 * calendar buttons open settings, and the login button opens the login screen after a network
 * check.
 */
package jp.qualevel.procguide.jsap2015s.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jsap2015s.AnalyticsTrackingBaseActivity;
import jp.qualevel.procguide.jsap2015s.LoginActivity;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.jsap2015s.SessionActivity;
import jp.qualevel.procguide.jsap2015s.SettingActivity;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceUtils;

public final class ScheduleListSessionRefineActivity extends AnalyticsTrackingBaseActivity implements View.OnClickListener {

    private ListView _listView;
    private Button _calendarBtn;
    private Button _headerCalendarBtn;
    private ArrayAdapter<SessionListItem> _adapter;
    /** ログインガイダンス枠 */
    private LinearLayout _guidanceFrame;
    /** ログインボタン */
    private Button _loginButton;

    /**
     * 初期表示処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_list);
        _adapter = new SessionListAdapter(this, new ArrayList<SessionListItem>());
        _listView = (ListView)findViewById(R.id.schedule_list);
        // リスト内スクロールにおけるキャッシュ無効
        _listView.setScrollingCacheEnabled(false);
        _calendarBtn = (Button)findViewById(R.id.calendar_setting_button);
        _calendarBtn.setOnClickListener(this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with the list as parent but not attached, so the header gets list layout
        // params; addHeaderView with selectable false keeps row taps on the header from reaching
        // the item listener.
        ViewGroup _header = (ViewGroup)inflater.inflate(R.layout.schedule_list_header, _listView, false);
        _listView.addHeaderView(_header, null, false);
        // This view is shown instead of the list when the adapter holds no rows.
        _listView.setEmptyView(findViewById(android.R.id.empty));
        // The header has its own button with the same id as the one in the main layout, so a
        // single onClick branch serves both.
        _headerCalendarBtn = (Button)_header.findViewById(R.id.calendar_setting_button);
        _headerCalendarBtn.setOnClickListener(this);
        _listView.setAdapter(_adapter);
        // ガイダンス
        _guidanceFrame = (LinearLayout)findViewById(R.id.guidance_frame);
        // ログインボタン
        _loginButton = (Button)findViewById(R.id.create_account_button);
        _loginButton.setOnClickListener(this);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The position counts the header row, but getItemAtPosition on the parent resolves
                // it through the header-aware adapter, so no offset is needed here.
                SessionListItem seminarItem = (SessionListItem)parent.getItemAtPosition(position);
                // Date separator rows carry no session, so tapping one does nothing.
                if (null != seminarItem.getSession()) {
                    Intent intent = new Intent(ScheduleListSessionRefineActivity.this, SessionActivity.class);
                    intent.putExtra("SESSION", seminarItem.getSession());
                    startActivity(intent);
                }
            }
        });
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionDao _dao = new SessionDao(this);
        ArrayList<Session> _seminars = null;
        // The list is rebuilt on every resume rather than once, so bookmark and schedule changes
        // made on other screens show up when the user comes back.
        String strDate = getIntent().getStringExtra("strSESSION_DATE");
        // 日付指定がない場合は全日程を取得
        if (TextUtils.isEmpty(strDate)) {
            _seminars = _dao.scheduleList();
        } else {
            _seminars = _dao.scheduleListByDate(strDate);
        }
        // Clearing first keeps repeated resumes from appending a second copy of every row.
        _adapter.clear();
        // sep holds the date of the last separator added; starting at null forces a separator
        // before the first session. Dates only group correctly if the DAO returns sessions ordered
        // by date, otherwise the same date gets another separator.
        String sep = null;
        SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        // Both code lists are fetched once per refresh, and each row then only checks membership
        // by session code.
        ArrayList<String> bookmarkCodeList = sessionStatusDao.findBookmarkCodeList(true);
        ArrayList<String> scheduleCodeList = sessionStatusDao.findScheduleCodeList(true);
        for (Session seminar : _seminars) {
            if (!seminar.getDate().equals(sep)) {
                sep = seminar.getDate();
                SessionListItem sepItem = new SessionListItem();
                sepItem.setSepFlg(true);
                // The stored text is parsed as yyyy/MM/dd and reformatted for display. Example:
                // sessions with dates A, A, B give the rows separator A, session, session,
                // separator B, session.
                Date date = DateUtils.string2Date(sep, "yyyy/MM/dd");
                sepItem.setSepItem(DateUtils.getScreenDate(date));
                _adapter.add(sepItem);
            }

            SessionListItem sessionListItem = new SessionListItem();
            sessionListItem.setSession(seminar);
            sessionListItem.setBookmarkFlg(bookmarkCodeList.contains(seminar.getCode()));
            sessionListItem.setScheduleFlg(scheduleCodeList.contains(seminar.getCode()));
            _adapter.add(sessionListItem);
        }

        // Confitアカウント連携の場合なおかつ未ログイン時はガイダンス表示
        if (AppSetting.appUseConfitWeb() && !new ConfitAccountManager(ScheduleListSessionRefineActivity.this).isLogin()) {
            _guidanceFrame.setVisibility(View.VISIBLE);
            findViewById(R.id.schedule_frame).setVisibility(View.GONE);

            // 参加者ログインを使う場合はボタンの文言を変更
            if (AppSetting.appUseParticipant()) {
                _loginButton.setText(R.string.label_participant_login);
            }
        } else {
            // Both branches set both views, so the screen follows the current login state on every
            // resume, including after the user logs in and comes back.
            _guidanceFrame.setVisibility(View.GONE);
            findViewById(R.id.schedule_frame).setVisibility(View.VISIBLE);
        }
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Both the main layout's and the header's calendar buttons share this id and land here.
        if (v.getId() == R.id.calendar_setting_button) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (v.getId() == R.id.create_account_button) {
            // 外部通信を伴うのでネットワーク接続可能かチェック
            if (!DeviceUtils.isNetWorkConnected(this)) {
                TextView errorMsgText = (TextView)findViewById(R.id.error_msg);
                errorMsgText.setText(R.string.msg_not_connected);
                errorMsgText.setVisibility(View.VISIBLE);
                // When offline, the error message is shown and the login screen is not opened.
                return;
            }

            // ログイン画面表示
            startActivity(new Intent(this, LoginActivity.class).putExtra("intLOGIN_TYPE", 0));
        }
    }
}
