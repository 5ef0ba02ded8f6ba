/*
 * Base screen with two tabs, sessions and subjects, whose rows a subclass supplies. onCreate
 * builds the tabs, adapters and click handlers. onResume empties both adapters and the id string,
 * then calls fill, which the subclass implements with addSessions and addSubjects. addSubjects
 * also records the listed subject ids in _subjectIdsString, and subjectIntent hands that string to
 * the subject screen so it can step between subjects.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * マイメニューの一覧画面の基底: セッションタブ (日付の区切り行つき) と講演タブ (セッションの見出し行つき)。
 * 一覧は onResume のたびに fill() で作り直すので、詳細画面での変更が戻ったときに反映される。
 */
public abstract class SessionSubjectListActivity extends CommonMenuActivity {

    protected TabHost _tabHost;
    private SessionListAdapter _sessionAdapter;
    private SubjectListAdapter _subjectAdapter;
    /** 講演タブに並べた演題IDのカンマ区切り文字列 (演題詳細画面の前後移動用) */
    private String _subjectIdsString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_subject_tabs);

        // The TabHost comes from the layout rather than a TabActivity, so setup must run before
        // tabs are added.
        _tabHost = (TabHost) findViewById(android.R.id.tabhost);
        _tabHost.setup();
        _tabHost.addTab(_tabHost.newTabSpec("TAB_1").setIndicator(getString(R.string.program_session))
                .setContent(R.id.session_tab_list));
        _tabHost.addTab(_tabHost.newTabSpec("TAB_2").setIndicator(getString(R.string.program_session_subject))
                .setContent(R.id.subject_tab_list));

        // Created through the overridable factory during onCreate. An override therefore runs
        // before any subclass code placed after its own super.onCreate call.
        _sessionAdapter = createSessionAdapter();
        ListView sessionList = (ListView) findViewById(R.id.session_tab_list);
        sessionList.setAdapter(_sessionAdapter);
        sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Session session = ((SessionListItem) parent.getItemAtPosition(position)).getSession();
                // 日付の区切り行にはセッションがない
                if (session != null) {
                    startActivity(new Intent(SessionSubjectListActivity.this, SessionActivity.class)
                            .putExtra("SESSION", session));
                }
            }
        });

        _subjectAdapter = new SubjectListAdapter(this, new ArrayList<SessionDetailItem>());
        ListView subjectList = (ListView) findViewById(R.id.subject_tab_list);
        subjectList.setAdapter(_subjectAdapter);
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionDetailItem item = (SessionDetailItem) parent.getItemAtPosition(position);
                // セッションの見出し行は開かない
                if (!item.isSwitchFlg()) {
                    // Subject rows carry the Subject inside their SubjectListItem. The intent also
                    // carries the id list from the latest fill.
                    startActivity(subjectIntent(item.getSubjectItem().getSeminarDetail()));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        _sessionAdapter.clear();
        _subjectAdapter.clear();
        // Reset so a fill that adds no subjects leaves no stale id list. In that case
        // subjectIntent passes null.
        _subjectIdsString = null;
        fill();
    }

    /**
     * 両タブの一覧を addSessions / addSubjects で作る
     */
    protected abstract void fill();

    /**
     * Subclasses may override this to use another adapter. The default starts empty.
     */
    protected SessionListAdapter createSessionAdapter() {
        return new SessionListAdapter(this, new ArrayList<SessionListItem>());
    }

    /**
     * 講演タブの行を押したときに演題詳細画面へ渡すインテント
     */
    protected Intent subjectIntent(Subject subject) {
        return new Intent(this, SubjectActivity.class).putExtra("SUBJECT", subject)
                .putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
    }

    /**
     * セッションを日付の区切り行をはさんで加える (日付順に渡すこと)。null は飛ばす。
     */
    protected void addSessions(List<Session> sessions) {
        // Bookmark and schedule codes are loaded once per call and checked per session with
        // contains.
        SessionStatusDao statusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<String> bookmarkCodeList = statusDao.findBookmarkCodeList(true);
        ArrayList<String> scheduleCodeList = statusDao.findScheduleCodeList(true);
        // A separator is added whenever the date changes, so the input must be date-ordered. Null
        // entries are skipped without resetting sep, so dates A, null, A give one separator.
        String sep = null;
        for (Session session : sessions) {
            if (session == null) {
                continue;
            }
            if (!session.getDate().equals(sep)) {
                sep = session.getDate();
                SessionListItem sepItem = new SessionListItem();
                sepItem.setSepFlg(true);
                sepItem.setSepItem(DateUtils.getScreenDate(DateUtils.string2Date(sep, "yyyy/MM/dd")));
                _sessionAdapter.add(sepItem);
            }
            SessionListItem item = new SessionListItem();
            item.setSession(session);
            item.setBookmarkFlg(bookmarkCodeList.contains(session.getCode()));
            item.setScheduleFlg(scheduleCodeList.contains(session.getCode()));
            _sessionAdapter.add(item);
        }
    }

    /**
     * 演題を加える。セッションが変わるところにそのセッションの見出し行を入れる。
     */
    protected void addSubjects(List<Subject> subjects) {
        SessionDao sessionDao = new SessionDao(this);
        PlaceDao placeDao = new PlaceDao(this);
        SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<String> bookmarkCodeList = statusDao.findBookmarkCodeList(true);
        ArrayList<String> scheduleCodeList = statusDao.findScheduleCodeList(true);
        StringBuilder ids = new StringBuilder();
        // sessionId starts null, so the first subject always gets a header. Later headers appear
        // only when the session id changes, so subjects should come grouped by session.
        Long sessionId = null;
        for (Subject subject : subjects) {
            if (!subject.getSessionId().equals(sessionId)) {
                sessionId = subject.getSessionId();
                // Each header costs one session lookup and one place lookup, and it holds both for
                // the header row.
                Session session = sessionDao.findById(sessionId);
                SessionDetailItem header = new SessionDetailItem();
                header.setSession(session);
                header.setPlace(placeDao.findById(session.getPlaceId()));
                header.setSwitchFlg(true);
                _subjectAdapter.add(header);
            }
            SubjectListItem subjectItem = new SubjectListItem();
            subjectItem.setSeminarDetail(subject);
            subjectItem.setBookmarkFlg(bookmarkCodeList.contains(subject.getCode()));
            subjectItem.setScheduleFlg(scheduleCodeList.contains(subject.getCode()));
            SessionDetailItem item = new SessionDetailItem();
            item.setSubjectItem(subjectItem);
            item.setSwitchFlg(false);
            _subjectAdapter.add(item);
            // Ids are joined with a leading comma that is dropped after the loop: ids 5, 9, 12
            // give ,5,9,12 and then 5,9,12. With no subjects the field keeps its earlier value. If
            // fill calls this more than once, only the last call's ids are kept.
            ids.append(",").append(subject.getId());
        }
        if (ids.length() > 0) {
            _subjectIdsString = ids.substring(1);
        }
    }
}
