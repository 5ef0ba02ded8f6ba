/*
 * Lists the sessions matching the filter extras of the launching intent, grouped under date
 * separator rows. onCreate only wires an empty adapter and the click handler. onResume runs the
 * query, sets the title and rebuilds the rows every time. Each session is marked with bookmark and
 * schedule flags from the user database. The filter is chosen by the first matching branch in a
 * fixed order, so an intent carrying several extras is filtered by the earliest one.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * セッション一覧画面
 * <p>
 * 呼び出し元が渡した条件（プログラム区分、マップ上の地点、会場、日付と開始時刻、分類、日付）で
 * セッションを日付ごとに一覧表示する。条件がなければ全セッション。
 */
public final class SessionListActivity extends CommonMenuActivity {

    private ArrayAdapter<SessionListItem> _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_list);

        _adapter = new SessionListAdapter(this, new ArrayList<SessionListItem>());
        ListView listView = (ListView) findViewById(R.id.seminar_list);
        // リスト内スクロールにおけるキャッシュ無効
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);
                // 日付の区切り行はセッションを持たない
                if (item.getSession() != null) {
                    Intent intent = new Intent(SessionListActivity.this, SessionActivity.class);
                    intent.putExtra("SESSION", item.getSession());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        SessionDao dao = new SessionDao(this);
        ArrayList<Session> sessions;
        String title;
        // 会場は会場マップからは会場名（String）、タイムテーブル・会場別からは会場ID（Long）で渡される
        Object place = intent.getExtras() == null ? null : intent.getExtras().get("strSESSION_PLACE");
        // The date is read once here because both the timetable branch and the by-date branch use
        // it.
        String date = intent.getStringExtra("strSESSION_DATE");

        // Order matters: category code first, then map point, then a numeric place, then date,
        // then the two section keys, and the full list last. A place given as a String matches no
        // place branch and only serves as the map-point title.
        if (intent.hasExtra("srtSESSION_CATEGORY_CODE")) {
            // プログラム別
            sessions = dao.listByCategoryCode(intent.getStringExtra("srtSESSION_CATEGORY_CODE"));
            title = intent.getStringExtra("strSESSION_CATEGORY");
        } else if (intent.hasExtra("intPOINTX")) {
            // 会場マップのマーカー
            sessions = dao.listByPoint(intent.getIntExtra("intPOINTX", 0), intent.getIntExtra("intPOINTY", 0));
            title = String.valueOf(place);
        } else if (place instanceof Number) {
            // Any Number is accepted and widened to long, so an Integer id works as well as a
            // Long.
            long placeId = ((Number) place).longValue();
            // With a start time, the list is narrowed to that date, time and place. The date is
            // the strSESSION_DATE extra read above.
            if (intent.hasExtra("strSESSION_START_TIME")) {
                // タイムテーブルのポスター枠
                sessions = dao.listByDateAndTimeAndPlace(date, intent.getStringExtra("strSESSION_START_TIME"), placeId);
            } else {
                // 会場別
                sessions = dao.listByPlaceId(placeId);
            }
            Place p = new PlaceDao(this).findById(placeId);
            // An unknown id gives an empty title. The poster flag prefixes the title with the
            // poster label and a space.
            title = p == null ? "" : p.getScreenPlace();
            if (intent.getBooleanExtra("strPOSTER", false)) {
                title = getString(R.string.program_timetable_poster) + " " + title;
            }
        } else if (date != null) {
            // 日程別
            sessions = dao.listByDate(date);
            title = DateUtils.getScreenDate(DateUtils.string2Date(date, "yyyy/MM/dd"));
        } else if (intent.hasExtra("strSESSION_SECTION1")) {
            // 分類別（大分類）
            sessions = dao.listByLargeDep(intent.getStringExtra("strSESSION_SECTION1"));
            title = intent.getStringExtra("strSESSION_SECTION1");
        } else if (intent.hasExtra("strSESSION_SECTION2")) {
            // 分類別（小分類）
            sessions = dao.listBySmallDep(intent.getStringExtra("strSESSION_SECTION2"));
            title = intent.getStringExtra("strSESSION_SECTION2");
        } else {
            // すべて
            sessions = dao.list();
            title = getString(R.string.program_list_allsession);
        }
        setTitle(title);

        // Flags are loaded once per resume as code lists and looked up for each session with
        // contains.
        SessionStatusDao statusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<String> bookmarkCodeList = statusDao.findBookmarkCodeList(true);
        ArrayList<String> scheduleCodeList = statusDao.findScheduleCodeList(true);

        // 戻ってきた時にマークを更新するため毎回作り直す
        _adapter.clear();
        // sep holds the last date seen, and a separator row is added whenever a session's date
        // differs from it. Sessions must therefore arrive in date order to get one separator per
        // date. For example, dates A, A, B, A give separators before the first A, before B and
        // again before the last A.
        String sep = null;
        for (Session session : sessions) {
            if (!session.getDate().equals(sep)) {
                sep = session.getDate();
                SessionListItem sepItem = new SessionListItem();
                sepItem.setSepFlg(true);
                Date sepDate = DateUtils.string2Date(sep, "yyyy/MM/dd");
                sepItem.setSepItem(DateUtils.getScreenDate(sepDate));
                _adapter.add(sepItem);
            }
            SessionListItem item = new SessionListItem();
            item.setSession(session);
            item.setBookmarkFlg(bookmarkCodeList.contains(session.getCode()));
            item.setScheduleFlg(scheduleCodeList.contains(session.getCode()));
            _adapter.add(item);
        }
    }
}
