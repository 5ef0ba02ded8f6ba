/*
 * Shows, for one user code from the intent, the sessions that user chairs and the subjects that
 * user is an author of, on two tabs. Sessions come from the Presenter rows' session ids and
 * subjects from the Author rows' subject ids. Each row carries bookmark and schedule flags read
 * from the user database. The subject list puts a header row before each new session and passes
 * the ids of all listed subjects to the subject screen. GetProfileInfoTask reports through
 * setProfileUrl, which shows the profile button only for a non-empty URL.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.handler.ProfileInfoHandler;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.task.GetProfileInfoTask;

/**
 * 座長・発表者の講演一覧画面
 * <p>
 * タブ0: 座長を務めるセッション、タブ1: 発表者として名を連ねる講演（strOPEN_TAB で初期タブを指定）。
 * プロフィールが公開されていればプロフィールボタンを表示する。
 */
public final class PerformerScheduleListActivity extends CommonMenuActivity implements ProfileInfoHandler {

    private Button _profileButton;
    private String _profileUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.performer_schedule_list);

        Intent intent = getIntent();
        String userCode = intent.getStringExtra("strPERFORMER_USER_CODE");
        setTitle(intent.getStringExtra("strPERFORMER_NAME"));

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        addTab(tabHost, "TAB_1", R.string.program_session, R.layout.tab_left_bg, R.id.performer_session_list);
        addTab(tabHost, "TAB_2", R.string.program_session_subject, R.layout.tab_right_bg, R.id.performer_subject_list);
        // strOPEN_TAB is read with getIntExtra: absent or 0 opens the session tab, and 1 the
        // subject tab.
        tabHost.setCurrentTab(intent.getIntExtra("strOPEN_TAB", 0));

        // Both lists are filled from the local databases on the main thread before the profile
        // task starts.
        setupSessionList(userCode);
        setupSubjectList(userCode);

        _profileButton = (Button) findViewById(R.id.performer_profile_button);
        _profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_profileUrl)));
            }
        });
        // This activity is passed as the ProfileInfoHandler, and its setProfileUrl receives the
        // result.
        new GetProfileInfoTask(this, this).execute(userCode);
    }

    /**
     * Inflates the given indicator layout, puts the label on its tabBar button and binds the tab,
     * under the given tag, to the view with contentId.
     */
    private void addTab(TabHost tabHost, String tag, int label, int indicatorLayout, int contentId) {
        View indicator = LayoutInflater.from(this).inflate(indicatorLayout, null);
        ((Button) indicator.findViewById(R.id.tabBar)).setText(label);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(contentId));
    }

    /**
     * 座長を務めるセッション
     */
    private void setupSessionList(String userCode) {
        List<Long> sessionIds = new ArrayList<Long>();
        for (Presenter presenter : new PresenterDao(this).listByUserCode(userCode)) {
            // One id per Presenter row of the user; the sessions themselves come from a single
            // listByIds call.
            sessionIds.add(presenter.getSessionId());
        }
        SessionStatusDao statusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        // The codes are fetched once and every session is checked against them, rather than
        // querying once per session.
        ArrayList<String> bookmarkCodeList = statusDao.findBookmarkCodeList(true);
        ArrayList<String> scheduleCodeList = statusDao.findScheduleCodeList(true);

        ArrayList<SessionListItem> items = new ArrayList<SessionListItem>();
        for (Session session : new SessionDao(this).listByIds(sessionIds)) {
            SessionListItem item = new SessionListItem();
            item.setSession(session);
            // Flags are matched by session code, so a code found in both lists gets both marks.
            item.setBookmarkFlg(bookmarkCodeList.contains(session.getCode()));
            item.setScheduleFlg(scheduleCodeList.contains(session.getCode()));
            items.add(item);
        }

        ListView listView = (ListView) findViewById(R.id.performer_session_list);
        listView.setAdapter(new SessionListAdapter(this, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PerformerScheduleListActivity.this, SessionActivity.class);
                intent.putExtra("SESSION", ((SessionListItem) parent.getItemAtPosition(position)).getSession());
                startActivity(intent);
            }
        });
    }

    /**
     * 発表者として名を連ねる講演（セッションごとに見出し）
     */
    private void setupSubjectList(String userCode) {
        List<Long> subjectIds = new ArrayList<Long>();
        for (Author author : new AuthorDao(this).listByUserCode(userCode)) {
            subjectIds.add(author.getSubjectId());
        }
        SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<String> bookmarkList = statusDao.findBookmarkCodeList(false);
        ArrayList<String> scheduleList = statusDao.findScheduleCodeList(false);
        SessionDao sessionDao = new SessionDao(this);
        PlaceDao placeDao = new PlaceDao(this);

        ArrayList<SessionDetailItem> items = new ArrayList<SessionDetailItem>();
        StringBuilder subjectIdsBuilder = new StringBuilder();
        Long sessionId = null;
        // Headers rely on this order keeping a session's subjects together, because a header is
        // added only when the session id differs from the previous subject's. Subjects in sessions
        // 5, 5, 7 give header 5, two subjects, then header 7 and one subject; the order 5, 7, 5
        // would give three headers.
        for (Subject subject : new SubjectDao(this).listByIdsOrderByDates(subjectIds)) {
            // Looked up for every subject, not only for headers, because each subject row also
            // carries its session.
            Session session = sessionDao.findById(subject.getSessionId());
            // sessionId starts as null, so the first subject always opens a header; equals is
            // called on the subject's own id, which must not be null.
            if (!subject.getSessionId().equals(sessionId)) {
                sessionId = subject.getSessionId();
                SessionDetailItem header = new SessionDetailItem();
                header.setSession(session);
                header.setPlace(placeDao.findById(session.getPlaceId()));
                header.setSwitchFlg(true);
                items.add(header);
            }
            SubjectListItem subjectItem = new SubjectListItem();
            subjectItem.setSeminarDetail(subject);
            subjectItem.setBookmarkFlg(bookmarkList.contains(subject.getCode()));
            subjectItem.setScheduleFlg(scheduleList.contains(subject.getCode()));
            SessionDetailItem item = new SessionDetailItem();
            item.setSession(session);
            item.setSubjectItem(subjectItem);
            items.add(item);
            // Builds a comma-separated list of the listed subjects' ids in list order; ids 12, 15
            // and 20 give "12,15,20", and no subjects give an empty string.
            subjectIdsBuilder.append(subjectIdsBuilder.length() == 0 ? "" : ",").append(subject.getId());
        }
        // Copied to a final local so the click listener can capture it.
        final String subjectIdsConcatenated = subjectIdsBuilder.toString();

        ListView listView = (ListView) findViewById(R.id.performer_subject_list);
        listView.setAdapter(new SubjectListAdapter(this, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionDetailItem item = (SessionDetailItem) parent.getItemAtPosition(position);
                // セッション見出し行は講演を持たない
                if (item.getSubjectItem() != null) {
                    Intent intent = new Intent(PerformerScheduleListActivity.this, SubjectActivity.class);
                    intent.putExtra("SUBJECT", item.getSubjectItem().getSeminarDetail());
                    intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", subjectIdsConcatenated);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setProfileUrl(String url) {
        _profileUrl = url;
        // Null and empty both hide the button, so it shows only when there is a URL to open.
        _profileButton.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }
}
