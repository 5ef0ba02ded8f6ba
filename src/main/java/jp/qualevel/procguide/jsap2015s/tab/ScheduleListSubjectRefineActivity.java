/*
 * Shows each session as a header row followed by that session's subject rows, optionally limited
 * to one day by the strSESSION_DATE extra. onCreate wires the views and click handling. onResume
 * rebuilds the rows from the database each time: it loads the sessions, queries each one's
 * subjects and marks subject bookmarks from the user database. It also records the id of every
 * listed subject in _subjectIdsString. Tapping a subject row opens its detail screen with that
 * subject and the full id string. The login guidance and button handling follow the same pattern
 * as ScheduleListSessionRefineActivity.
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

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jsap2015s.AnalyticsTrackingBaseActivity;
import jp.qualevel.procguide.jsap2015s.LoginActivity;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.jsap2015s.SettingActivity;
import jp.qualevel.procguide.jsap2015s.SubjectActivity;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * Subject tab list. Each session row is followed by that session's subjects. Session rows have
 * switchFlg true and subject rows have it false.
 */
public final class ScheduleListSubjectRefineActivity extends AnalyticsTrackingBaseActivity implements View.OnClickListener {

    private ListView _listView;
    private Button _calendarBtn;
    private Button _headerCalendarBtn;
    /**
     * Holds both session header rows and subject rows in display order, told apart by switchFlg.
     */
    private ArrayAdapter<SessionDetailItem> _adapter;
    /** ログインガイダンス枠 */
    private LinearLayout _guidanceFrame;
    /** ログインボタン */
    private Button _loginButton;
    /** 一覧に表示した演題IDのカンマ区切り文字列 */
    private String _subjectIdsString;

    /**
     * 初期表示処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_list);
        _adapter = new SubjectListAdapter(this, new ArrayList<SessionDetailItem>());
        _listView = (ListView)findViewById(R.id.schedule_list);
        // リスト内スクロールにおけるキャッシュ無効
        _listView.setScrollingCacheEnabled(false);
        _calendarBtn = (Button)findViewById(R.id.calendar_setting_button);
        _calendarBtn.setOnClickListener(this);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup _header = (ViewGroup)inflater.inflate(R.layout.schedule_list_header, _listView, false);
        // The header is not selectable, so taps on it never reach the item listener.
        _listView.addHeaderView(_header, null, false);
        _listView.setEmptyView(findViewById(android.R.id.empty));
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
                // getItemAtPosition on the parent maps the header-inclusive position through the
                // header-aware adapter, so the index needs no offset.
                SessionDetailItem sessionDetailItem = (SessionDetailItem)parent.getItemAtPosition(position);
                // Session header rows (switchFlg true) have no subject item, so they are not
                // opened.
                if (!sessionDetailItem.isSwitchFlg()) {
                    Intent intent = new Intent(ScheduleListSubjectRefineActivity.this, SubjectActivity.class);
                    // The Subject object is sent together with the comma-separated ids of every
                    // subject currently listed.
                    intent.putExtra("SUBJECT", sessionDetailItem.getSubjectItem().getSeminarDetail());
                    intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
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
        SessionDao sessionDao = new SessionDao(this);
        SubjectDao subjectDao = new SubjectDao(this);
        SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);

        // Only the session and place of each returned item are used; the subjects are queried
        // separately for each session below.
        ArrayList<jp.qualevel.procguide.model.SessionDetailItem> _seminars = null;
        String strDate = getIntent().getStringExtra("strSESSION_DATE");
        // 日付指定がない場合は全日程を取得
        if (TextUtils.isEmpty(strDate)) {
            _seminars = sessionDao.scheduleSubAttachList();
        } else {
            _seminars = sessionDao.scheduleSubAttachListByDate(strDate);
        }

        // Only subject bookmarks are looked up; no schedule list is fetched because every subject
        // row is flagged as scheduled below.
        ArrayList<String> bookmarkCodeList = statusDao.findBookmarkCodeList(true);

        _adapter.clear();
        StringBuilder subjectIdsStringBuilder = new StringBuilder();
        // Reset so that a refresh that lists no subjects does not keep the previous ids.
        _subjectIdsString = null;
        for (SessionDetailItem sessionItem : _seminars) {
            // A new header item is built instead of adding sessionItem itself, so only the
            // session, the place and switchFlg true carry over.
            SessionDetailItem detailItem = new SessionDetailItem();
            detailItem.setSession(sessionItem.getSession());
            detailItem.setPlace(sessionItem.getPlace());
            detailItem.setSwitchFlg(true);
            _adapter.add(detailItem);

            // One subject query runs per session, so the cost of a refresh grows with the number
            // of sessions listed.
            ArrayList<Subject> subjects = subjectDao.scheduleList(sessionItem.getSession().getId(), true); 
            for (Subject subject : subjects) {
                SessionDetailItem subjectDetailItem = new SessionDetailItem();
                SubjectListItem subjectItem = new SubjectListItem();
                subjectItem.setSeminarDetail(subject);
                subjectItem.setBookmarkFlg(bookmarkCodeList.contains(subject.getCode()));
                // Every subject on this list is marked as scheduled, whatever its stored status.
                subjectItem.setScheduleFlg(true);
                subjectDetailItem.setSubjectItem(subjectItem);
                subjectDetailItem.setSwitchFlg(false);
                _adapter.add(subjectDetailItem);

                // A comma goes before each id, and the leading one is cut off below. Example: ids
                // 7, 9 and 12 build ",7,9,12", which gives "7,9,12".
                subjectIdsStringBuilder.append(",").append(subject.getId());
            }

            // Evaluated after each session rather than once at the end, which leaves the same
            // final string; while nothing has been appended, _subjectIdsString stays null.
            if (subjectIdsStringBuilder.length() > 0) {
                _subjectIdsString = subjectIdsStringBuilder.substring(1);
            }
        }

        // Confitアカウント連携の場合なおかつ未ログイン時はガイダンス表示
        if (AppSetting.appUseConfitWeb() && !new ConfitAccountManager(ScheduleListSubjectRefineActivity.this).isLogin()) {
            _guidanceFrame.setVisibility(View.VISIBLE);
            findViewById(R.id.schedule_frame).setVisibility(View.GONE);

            // 参加者ログインを使う場合はボタンの文言を変更
            if (AppSetting.appUseParticipant()) {
                _loginButton.setText(R.string.label_participant_login);
            }
        } else {
            // Both views are set in each branch, so the screen follows the login state on every
            // resume.
            _guidanceFrame.setVisibility(View.GONE);
            findViewById(R.id.schedule_frame).setVisibility(View.VISIBLE);
        }
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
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
