/*
 * Runs a subject search on a background task and shows the hits as a list grouped under session
 * header rows. onCreate builds the SearchCondition, either from a system search query or from a
 * serialized extra, and picks the title and analytics screen name from whichever extras are
 * present. onResume then starts a fresh SearchTask each time the screen is shown. The task fills
 * _seminarDetails, a list of header and detail rows, and a comma-joined string of subject ids;
 * onPostExecute then puts these into the adapter and the title on the main thread. onItemClick
 * passes that id string on, so it depends on a finished search.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 検索結果
 */
public final class SearchResultActivity extends CommonMenuActivity implements AdapterView.OnItemClickListener {
    /**
     * アナリティクスへの送信文字列。
     */
    private static final String ANALYTICS_CONDITION = ":tt={0}&au={1}&cp={2}&af={3}&tm={4}&c1={5}&c2={6}&pt={7}&ab={8}";
    /**
     * Besides showing rows, its adapter tells onPostExecute whether this is the first load,
     * because the adapter is created only while none is set.
     */
    private ListView _listView;

    private String _title;
    private SearchCondition _condition;
    /**
     * Raw DAO rows, one per matching subject; assigned on the background thread and read
     * afterwards in onPostExecute for the hit count.
     */
    private ArrayList<SessionDetailItem> _seminarDetails;
    private ArrayAdapter<SessionDetailItem> _adapter;
    /**
     * Comma-joined ids of all hits in list order, e.g. "12,15,31"; null when the search returned
     * nothing.
     */
    private String _subjectIdsString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_list);

        _listView = (ListView) findViewById(R.id.seminar_list);
        // キャッシュOFF
        _listView.setScrollingCacheEnabled(false);
        // アイテムクリックをセット
        _listView.setOnItemClickListener(this);

        // 検索文字列を画面間で受け渡す
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            String query = getIntent().getStringExtra(SearchManager.QUERY);
            // The same query text goes into every searchable field and AND-joining is switched
            // off, so one keyword is matched against titles, presenters, authors, affiliations,
            // keywords and summaries together.
            _condition = new SearchCondition();
            _condition.setJoinWithAnd(false);

            _condition.setSeminarTitle(query);
            _condition.setSeminarSubTitle(query);
            _condition.setPresenter(query);
            _condition.setSeminarDetailTitle(query);
            _condition.setSeminarDetailSubTitle(query);
            _condition.setAuthor(query);
            _condition.setAffiliation(query);
            _condition.setKeyword(query);
            _condition.setSummary(query);
        } else {
            // Other entry screens pass a prepared SearchCondition under this key, and the branches
            // below read from it directly.
            _condition = (SearchCondition) getIntent().getSerializableExtra("SEARCH_CONDITION");
        }

        // ActionBar表示テキスト、Analytics用テキスト
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            // キーワード検索
            String query = getIntent().getStringExtra(SearchManager.QUERY);
            _title = query;
            // The analytics screen name is the keyword-result label followed by ":kw=" and the raw
            // query.
            setScreenName(getString(R.string.SearchResultActivity_SearchByKeyword_result) + ":kw=" + query);
        } else if (getIntent().hasExtra("strPREVIOUS_SCREEN")) {
            String previousScreen = getIntent().getStringExtra("strPREVIOUS_SCREEN");
            // previousScreen is compared with the simple class names of the search screens; when
            // it matches none of the three, _title stays null.
            if (previousScreen.equals(SearchByTimeActivity.class.getSimpleName())) {
                // 時間帯・場所による検索の場合
                Date date = DateUtils.string2Date(_condition.getDate(), "yyyy/MM/dd");
                // The title is the date, the start time and an open-ended tilde, e.g. the screen
                // date then "10:00 ~ ".
                _title = DateUtils.getScreenDate(date) + " " + _condition.getStartTime() + " ~ ";
                setScreenName(getString(R.string.SearchResultActivity_SearchByTime_result) + ":dt=" + _condition.getDate() + "&st="
                        + _condition.getStartTime());
            } else if (previousScreen.equals(SearchBySectionActivity.class.getSimpleName())) {
                // セクションからの検索
                _title = _condition.getSmallSection();
                setScreenName(getString(R.string.SearchResultActivity_SearchBySection_result) + ":c2=" + _condition.getSmallSection());
            } else if (previousScreen.equals(SearchByProgramActivity.class.getSimpleName())) {
                // プログラム種別から検索
                _title = getIntent().getStringExtra("strSESSION_CATEGORY");
                // For program-type searches, the title and the analytics value come from the
                // category extra, not from the condition.
                setScreenName(getString(R.string.SearchResultActivity_SearchByProgram_result) + ":pt=" + _title);
            }
        } else if (getIntent().hasExtra("strSEARCH_KEYWORD")) {
            // キーワード検索
            _title = getString(R.string.program_subject_keyword) + _condition.getKeyword();
            setScreenName(getString(R.string.SearchResultActivity_KeywordSession_result) + " " + _condition.getKeyword());
        } else {
            // 詳細検索
            String[] conditionlist = _condition.getStringList();
            _title = "";
            // Each string from getStringList fills one of the placeholders {0} to {8} of
            // ANALYTICS_CONDITION by position; the detailed search leaves the title empty, so its
            // criteria appear only in analytics.
            setScreenName(getString(R.string.SearchResultActivity) + MessageFormat.format(ANALYTICS_CONDITION, (Object[])conditionlist));
        }

        // Provisional title; onPostExecute replaces it with a hit-count prefix followed by this
        // same text.
        setTitle(_title);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return to this screen, so the search and the
        // bookmark and schedule flags are read afresh each time.
        super.onResume();

        // 検索処理実施
        new SearchTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows built by SearchTask carry no subject item, so taps on them fail the null
        // checks and do nothing.
        SessionDetailItem sessionDetailItem = (SessionDetailItem) parent.getItemAtPosition(position);
        if (sessionDetailItem.getSubjectItem() != null && sessionDetailItem.getSubjectItem().getSeminarDetail() != null) {
            Subject subject = sessionDetailItem.getSubjectItem().getSeminarDetail();

            // 演題詳細画面へ遷移する
            Intent intent = new Intent(this, SubjectActivity.class);
            // Hands over the ids of all hits in list order together with the tapped subject.
            intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
            intent.putExtra("SUBJECT", subject);
            startActivity(intent);
        }
    }

    /**
     * 検索処理を別スレッドで実行するためのクラス
     */
    private class SearchTask extends AsyncTask<Object, Integer, String> {
        /**
         * 進捗ダイアログ表示オブジェクト
         */
        private ProgressDialog progressDialog = null;
        /**
         * Flat row list: a header row for each run of one session, followed by one row per
         * subject; each new task instance starts with it empty.
         */
        private ArrayList<SessionDetailItem> results = new ArrayList<SessionDetailItem>();

        /*
         * メインスレッドから起動されます
         */
        @Override
        protected void onPreExecute() {
            // 進捗ダイアログの生成
            progressDialog = new ProgressDialog(SearchResultActivity.this);
            progressDialog.setMessage(getString(R.string.label_searching));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        /*
         * onPreExecute()の完了後すぐにバックグラウンド処理をする
         * バックグラウンド処理終了時に処理状況を受け渡す場合において、引数はonPostExecuteのresultに代入される
         */
        @Override
        protected String doInBackground(Object... params) {
            // The query runs off the main thread; the two lists below hold the codes of bookmarked
            // and scheduled subjects from the user database and are checked for each row.
            SubjectDao seminarDetailDao = new SubjectDao(SearchResultActivity.this);
            _seminarDetails = seminarDetailDao.search(_condition);

            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
            ArrayList<String> bookmarkList = subjectStatusDao.findBookmarkCodeList(false);
            ArrayList<String> scheduleList = subjectStatusDao.findScheduleCodeList(false);

            StringBuilder subjectIdsStringBuilder = new StringBuilder();
            // Cleared before rebuilding, so an empty result leaves it null rather than holding ids
            // from an earlier run.
            _subjectIdsString = null;
            // -1 stands for "no previous session", so the first row gets a header unless its
            // session id is itself -1.
            long sessionId = -1;
            for (SessionDetailItem sessionDetail : _seminarDetails) {
                // A header is added whenever the session id differs from the previous row's, so
                // the grouping follows the DAO's row order: sessions A, A, B give header A, A1,
                // A2, header B, B1, while A, B, A give A a second header.
                if (sessionId != sessionDetail.getSession().getId()) {
                    SessionDetailItem sessionItem = new SessionDetailItem();
                    sessionItem.setSession(sessionDetail.getSession());
                    sessionItem.setPlace(sessionDetail.getPlace());
                    // The switch flag is set only on header rows; detail rows leave it unset.
                    sessionItem.setSwitchFlg(true);
                    results.add(sessionItem);

                    sessionId = sessionDetail.getSession().getId();
                }

                SessionDetailItem detailItem = new SessionDetailItem();
                detailItem.setSession(sessionDetail.getSession());
                detailItem.setPlace(sessionDetail.getPlace());

                SubjectListItem seminarDetailResultItem = new SubjectListItem();
                seminarDetailResultItem.setSeminarDetail(sessionDetail.getSubject());
                // Both flags come from list membership of the subject code, a linear scan for each
                // row.
                seminarDetailResultItem.setBookmarkFlg(bookmarkList.contains(sessionDetail.getSubject().getCode()));
                seminarDetailResultItem.setScheduleFlg(scheduleList.contains(sessionDetail.getSubject().getCode()));
                detailItem.setSubjectItem(seminarDetailResultItem);
                results.add(detailItem);

                subjectIdsStringBuilder.append(",").append(sessionDetail.getSubject().getId());
            }

            if (subjectIdsStringBuilder.length() > 0) {
                _subjectIdsString = subjectIdsStringBuilder.substring(1);
            }
            return null;
        }

        /*
         * doInBackground()完了後にメインスレッドから呼び出される
         * 戻り値が引数に代入される
         */
        @Override
        protected void onPostExecute(String result) {
            // 進捗ダイアログの終了
            progressDialog.dismiss();

            String toastMessage;
            // The count in the title is the number of raw subject rows, not including the header
            // rows.
            if (_seminarDetails != null && _seminarDetails.size() == 0) {
                // Toast表示文字列は検索件数によって変わる
                toastMessage = getString(R.string.msg_nohit_search_session);
                setTitle(getString(R.string.label_search_result) + ":" + _seminarDetails.size() + getString(R.string.label_number) + " " + _title);
            } else {
                // Toast表示文字列は検索件数によって変わる
                toastMessage = _seminarDetails.size() + getString(R.string.msg_hitcount);
                setTitle(getString(R.string.label_search_result) + ":" + _seminarDetails.size() + getString(R.string.label_number) + " " + _title);
            }

            // On a rerun triggered from onResume, the existing adapter is refilled in place and
            // the method returns early, so the hit-count toast appears only on the first load.
            if (_listView.getAdapter() != null) {
                _adapter.clear();
                for(SessionDetailItem sessionDetail : results) {
                    _adapter.add(sessionDetail);
                }
                _adapter.notifyDataSetChanged();
                return;
            }

            // The adapter wraps results directly; later runs copy their rows into it instead.
            _adapter = new SubjectListAdapter(getApplicationContext(), results);
            _listView.setAdapter(_adapter);

            Toast.makeText(SearchResultActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
