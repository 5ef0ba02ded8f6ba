/*
 * Shows one subject of a session in a WebView. It fills an HTML template from assets with session,
 * place, presenter, author and keyword data, and lets the user step to the previous or next
 * subject of whichever list opened it. The page is first loaded only after onStart binds
 * ConfitSyncService, and onStart binds only when checkAbstractPasswdStatus allows viewing; each
 * later sync finish rebuilds the page. Links in the page use custom schemes, which
 * SubjectWebViewClient routes to the bookmark, schedule, social, performer, keyword and file
 * handlers. Bookmark and schedule toggles save SubjectStatus and SessionStatus rows, and sometimes
 * device calendar events, then start the sync service.
 */
package jp.qualevel.procguide.jsap2015s;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSocialManager.SocialType;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler.OnConfitSyncFinishListener;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.ConfitSyncService.ConfitSyncBinder;
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectLocationDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.task.GetSubjectAttachedInfoTask;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * JavaScript is enabled in onCreate because GetSocialCountTask and setSubjectMaterials push data
 * into the loaded page through javascript: URLs that call functions defined by the template; the
 * annotation covers that setting.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SubjectActivity extends CommonMenuActivity implements OnConfitSyncFinishListener, SubjectMaterialsHandler {
    /**
     * Looked up in onCreate from the subject's session id; its code keys the session status rows
     * and the session calendar property, so it must be non-null for most handlers below.
     */
    private Session _session;
    /**
     * Taken from the "SUBJECT" extra; every page build, link handler and calendar step reads it.
     */
    private Subject _subject;
    /**
     * Neighbours in the navigation list chosen in onCreate; either stays null at an end of the
     * list, and the matching button is then disabled so the navigation handlers never send a null
     * subject.
     */
    private Subject _previousSubject;
    private Subject _nextSubject;
    private WebView _webView;
    private Button _previousBtn;
    private Button _nextBtn;
    /**
     * Kept so the navigation buttons can copy every extra into the next screen's intent, which
     * preserves the list source (id string or previous screen) and so the same neighbour list.
     */
    private Intent _intent;
    /**
     * True only when poster maps are enabled and a location row exists for the subject code; it
     * keeps the booth button visible and makes it open the poster map instead of the booth screen.
     */
    private boolean _isVisibleNaviButtonForPoster;
    /**
     * Set by loadWebViewContent. The bookmark and schedule handlers read it without a null check;
     * the page whose links call them is only built after this field has been assigned.
     */
    private SubjectStatus _subjectStatus;
    /**
     * Updated only by the comment count task; while it is zero, including before any count
     * arrives, the comment-list link opens the add-comment screen instead of the list.
     */
    private int _commentCount = 0;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The custom title needs requestWindowFeature before setContentView and setFeatureInt
        // after it; reordering these calls stops the title layout from applying.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.seminar_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.subject_window_title);

        _intent = getIntent();
        if (_intent != null) {
            // The subject extra is required: the lines below dereference it with no null check,
            // and an intent without it fails here.
            _subject = (Subject) _intent.getSerializableExtra("SUBJECT");

            SessionDao sessionDao = new SessionDao(this);
            _session = sessionDao.findById(_subject.getSessionId());

            // With language switching on, the stored display language (default "ja") is pushed
            // into subject and session so their getters return text in that language; with it off,
            // the switch button is removed from the layout.
            if (AppSetting.appUseSwitchLang()) {
                GlobalPreferences gp = GlobalPreferences.getInstance(getApplicationContext());
                String displayLang = gp.getAttribute("display_lang", "ja");
                _subject.setDisplayLang(displayLang);
                _session.setDisplayLang(displayLang);
            } else {
                findViewById(R.id.switch_lang_btn).setVisibility(View.GONE);
            }

            _webView = (WebView)findViewById(R.id.seminar_detail);
            _webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            _webView.getSettings().setJavaScriptEnabled(true);
            _webView.getSettings().setBuiltInZoomControls(true);
            _webView.getSettings().setSupportZoom(true);

            // Every link the page tries to follow goes to the scheme dispatcher below rather than
            // loading inside the view.
            _webView.setWebViewClient(new SubjectWebViewClient());

            SubjectDao subjectDao = new SubjectDao(this);
            ArrayList<Subject> subjects = null;
            int subjectCount = 0;
            int currentSubjectNum = 0;

            // The navigation list comes from one of three sources, checked in order: an explicit
            // comma-separated id string, the user's subject notes when opened from the note
            // screen, or the session's subject list otherwise.
            if (_intent.hasExtra("SUBJECT_ID_CONCATINATED_STRING") &&
                    _intent.getStringExtra("SUBJECT_ID_CONCATINATED_STRING") != null) {
                String subjectIds = _intent.getStringExtra("SUBJECT_ID_CONCATINATED_STRING");
                // Finds the current subject's index in the id list. Example: ids "5,9,12" with
                // current id 9 give i=1, previous 5, next 12 and a title of "2 / 3". If the id is
                // absent, i ends at the length, so the previous is the last id and there is no
                // next; an entry that is not a number makes Long.parseLong throw.
                String[] subjectIdArray = subjectIds.split(",");
                int i = 0;
                for (; i < subjectIdArray.length; i++) {
                    if (_subject.getId().equals(Long.parseLong(subjectIdArray[i]))) {
                        break;
                    }
                }
                if (i > 0) {
                    _previousSubject = subjectDao.findById(Long.parseLong(subjectIdArray[i - 1]));
                }
                if (i < subjectIdArray.length - 1) {
                    _nextSubject = subjectDao.findById(Long.parseLong(subjectIdArray[i + 1]));
                }
                currentSubjectNum = (i + 1);
                subjectCount = subjectIdArray.length;

            } else if (_intent.hasExtra("strPREVIOUS_SCREEN") &&
                    _intent.getSerializableExtra("strPREVIOUS_SCREEN").equals("NOTE")) {
                NoteDao noteDao = new NoteDao(this);
                // Notes are matched by target code, not id, so the neighbours are looked up by
                // subject code and the count is the number of subject notes.
                ArrayList<Note> notes = noteDao.listSortByTarget(Note.SUBJECT_TARGET);
                int i = 0;
                for (; i < notes.size(); i++) {
                    if (notes.get(i).getTargetCode().equals(_subject.getCode())) {
                        break;
                    }
                }
                if (i > 0) {
                    _previousSubject = subjectDao.findByCode(notes.get(i - 1).getTargetCode());
                }
                if (i < notes.size() - 1) {
                    _nextSubject = subjectDao.findByCode(notes.get(i + 1).getTargetCode());
                }
                currentSubjectNum = (i + 1);
                subjectCount = notes.size();

            } else {
                // Only this branch fills subjects; the two branches above set the neighbours and
                // counts themselves and leave it null, so the block below is skipped for them.
                subjects = subjectDao.listBySeminarIdWithoutClassification9(_subject.getSessionId());
            }

            // Same search by code over the session list; here the neighbours come straight from
            // the list without further lookups.
            if (subjects != null) {
                int i = 0;
                for (; i < subjects.size(); i++) {
                    if (subjects.get(i).getCode().equals(_subject.getCode())) {
                        break;
                    }
                }
                if (i > 0) {
                    _previousSubject = subjects.get(i - 1);
                }
                if (i < subjects.size() - 1) {
                    _nextSubject = subjects.get(i + 1);
                }

                subjectCount = subjects.size();
                currentSubjectNum = (i + 1);
            }

            TextView windowTitle = (TextView)findViewById(R.id.window_title);
            // Title reads "position / total"; if no list source matched, both stay 0 and it shows
            // "0 / 0".
            windowTitle.setText(String.valueOf(currentSubjectNum) + " / "+ subjectCount);

            _previousBtn = (Button)findViewById(R.id.previous_btn);
            _nextBtn = (Button)findViewById(R.id.next_btn);

            if (_previousSubject == null) {
                _previousBtn.setEnabled(false);
            }
            if (_nextSubject == null) {
                _nextBtn.setEnabled(false);
            }

            ImageView detailListBtnSep = (ImageView)findViewById(R.id.detail_list_btn_sep);
            ImageButton detailListBtn = (ImageButton)findViewById(R.id.detail_list_btn);
            // The detail list button and its separator are made visible only when the screen was
            // opened from search.
            if (_intent.hasExtra("strPREVIOUS_SCREEN") &&
                    _intent.getSerializableExtra("strPREVIOUS_SCREEN").equals("SEARCH")) {
                detailListBtnSep.setVisibility(View.VISIBLE);
                detailListBtn.setVisibility(View.VISIBLE);
            }

            PlaceDao placeDao = new PlaceDao(this);
            Place place = placeDao.findById(_session.getPlaceId());

            SubjectLocationDao slDao = new SubjectLocationDao(this);

            // Checked once here and reused by onBoothBtnClick, so the visible button and the
            // screen it opens always agree.
            _isVisibleNaviButtonForPoster = AppSetting.appUsePostermap()
                    && slDao.existsBySubjectCode(_subject.getCode());

            // Since && binds tighter than ||, the booth button is removed only when there is no
            // poster location and the place is missing or sits at (0,0). Example: a place with
            // lx=0, ly=5 keeps the button.
            if (!_isVisibleNaviButtonForPoster && (place == null || place.getLx() == 0 && place.getLy() == 0)) {
                findViewById(R.id.booth_btn).setVisibility(View.GONE);
            }
        }

        if (_subject != null) {
            // Appends the subject code to the screen name kept by the parent class.
            setScreenName(getScreenName() + " " + _subject.getCode());
        }
    }

    @Override
    protected void onStart() {
        // The page is loaded from onServiceConnected, so when the password check fails the service
        // is not bound and the page stays empty behind the dialog it shows.
        super.onStart();
        if (checkAbstractPasswdStatus()) {
            // Bind to the sync service
            Intent intent = new Intent(this, ConfitSyncService.class);
            // bindService's result is stored so onStop unbinds only a binding that was actually
            // requested.
            _bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStop() {
        // Unbinding here means the next onStart binds again, and its onServiceConnected reloads
        // the page with fresh status.
        super.onStop();
        // Unbind from the service
        if (_bound) {
            unbindService(_connection);
            _bound = false;
        }
    }

    /**
     * Toggles the subject bookmark when logged in or when Confit web is off, otherwise opens login
     * in login-operation mode. After the subject row is saved, the session flag is derived from
     * all bookmark rows of the session, then the sync service is started.
     */
    private void onClickSubjectBookmark() {
        if (isLogin() || !AppSetting.appUseConfitWeb()) {
            if (SubjectStatus.TRUE.equals(_subjectStatus.getBookmarkFlg())) {
                _subjectStatus.setBookmarkFlg(SubjectStatus.FALSE);
                Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
            } else {
                _subjectStatus.setBookmarkFlg(SubjectStatus.TRUE);
                Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
            }

            String now = String.valueOf(new Date().getTime());

            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);
            // Clearing the send flag and stamping the save time mark the change as unsent, for the
            // sync service started at the end of this branch.
            _subjectStatus.setBookmarkSendFlg(SubjectStatus.FALSE);
            _subjectStatus.setBookmarkLastSave(now);
            // The saved object replaces the field, so later toggles work on what the DAO returned.
            _subjectStatus = subjectStatusDao.save(_subjectStatus);

            // Example: with two bookmarked subjects in a session, removing one leaves the session
            // flag TRUE; removing both makes it FALSE.
            ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.bookmarkListBySessionCode(_session.getCode());
            Integer sessionBookmarkFlg = SessionStatus.FALSE;
            for (SubjectStatus subjectStatus : subjectStatuses) {
                if (SubjectStatus.TRUE.equals(subjectStatus.getBookmarkFlg())) {
                    sessionBookmarkFlg = SessionStatus.TRUE;
                    // 1つでも「TRUE」のBookmarkFlgがあればセッションもブックマーク済とする
                    break;
                }
            }

            SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
            SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
            // The session row is written only when the derived flag differs, so its last-save time
            // changes only on a real change.
            if (!sessionBookmarkFlg.equals(sessionStatus.getBookmarkFlg())) {
                sessionStatus.setBookmarkFlg(sessionBookmarkFlg);
                sessionStatus.setBookmarkLastSave(now);
                sessionStatusDao.save(sessionStatus);
            }

            // The page is not redrawn here; the active state of the toggle is refreshed when
            // onConfitSyncFinish rebuilds the page.
            startService(new Intent(this, ConfitSyncService.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            startActivity(intent);
        }
    }

    /**
     * Same flow as the bookmark toggle, applied to the schedule flag, plus calendar work.
     * calOnOffFlg records the new state: true inserts a device calendar event and false deletes
     * it.
     */
    private void onClickSubjectSchedule() {
        if (isLogin() || !AppSetting.appUseConfitWeb()) {
            boolean calOnOffFlg = false;
            if (SubjectStatus.TRUE.equals(_subjectStatus.getScheduleFlg())) {
                _subjectStatus.setScheduleFlg(SubjectStatus.FALSE);
                Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_SHORT).show();
                calOnOffFlg = false;
            } else {
                _subjectStatus.setScheduleFlg(SubjectStatus.TRUE);
                Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_SHORT).show();
                calOnOffFlg = true;
            }

            String now = String.valueOf(new Date().getTime());

            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);
            _subjectStatus.setScheduleSendFlg(SubjectStatus.FALSE);
            _subjectStatus.setScheduleLastSave(now);
            _subjectStatus = subjectStatusDao.save(_subjectStatus);

            // The session counts as scheduled while any of its subjects is; deleteCalendar relies
            // on the saved status above to decide whether the session event must go.
            ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.scheduleListBySessionCode(_session.getCode());
            Integer sessionScheduleFlg = SessionStatus.FALSE;
            for (SubjectStatus subjectStatus : subjectStatuses) {
                if (SubjectStatus.TRUE.equals(subjectStatus.getScheduleFlg())) {
                    sessionScheduleFlg = SessionStatus.TRUE;
                    // 1つでも「TRUE」のScheduleFlgがあればセッションもスケジュール済とする
                    break;
                }
            }

            SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
            SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
            if (!sessionScheduleFlg.equals(sessionStatus.getScheduleFlg())) {
                sessionStatus.setScheduleFlg(sessionScheduleFlg);
                sessionStatus.setScheduleLastSave(now);
                sessionStatusDao.save(sessionStatus);
            }

            // 登録先カレンダーが設定されていればスケジュールの変更をカレンダーに反映する
            GlobalPreferences gp = GlobalPreferences.getInstance(getApplicationContext());
            // An empty calendar id means no calendar was chosen, and calendar work is skipped
            // entirely.
            String calID = gp.getAttribute("regist_calendar");
            if (!TextUtils.isEmpty(calID)) {
                if (calOnOffFlg) {
                    // カレンダーに登録する
                    saveCalendar(calID);
                } else {
                    // カレンダーから削除する
                    deleteCalendar(calID);
                }
            }

            // Started after both local saves so the sync sees the new flags.
            startService(new Intent(this, ConfitSyncService.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            startActivity(intent);
        }
    }

    private void onClickScheduleUserList() {
        // The type strings passed here select the list that ConfitSocialActivity shows.
        startConfitSocialActivity("entries");
    }

    private void onClickBookmarkUserList() {
        startConfitSocialActivity("bookmarks");
    }

    private void onClickCommentList() {
        // The count comes from the page's last count task; zero also covers the time before that
        // task returns.
        if (_commentCount == 0) {
            onClickComment(); // コメントがない場合はコメント追加画面を表示
        } else {
            startConfitSocialActivity("comment");
        }
    }

    /**
     * Logged-in users get the comment screen with its entry window opened; others are sent to
     * login in login-operation mode.
     */
    private void onClickComment() {
        Intent intent;
        if (isLogin()) {
            intent = new Intent(this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", "comment");
            intent.putExtra("strSubjectCode", _subject.getCode());
            intent.putExtra("strOPEN_COMMENT_WINDOW", true);
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
        }
        startActivity(intent);
    }

    private void onClickPresenter(String userCode, String userName) {
        // Presenters and authors open the same performer schedule list and differ only in the tab
        // index: 0 here and 1 in onClickAuthor.
        Intent performerIntent = new Intent(this, PerformerScheduleListActivity.class);
        performerIntent.putExtra("strPERFORMER_USER_CODE", userCode);
        performerIntent.putExtra("strPERFORMER_NAME", userName);
        performerIntent.putExtra("strOPEN_TAB", 0);
        startActivity(performerIntent);
    }

    private void onClickAuthor(String userCode, String userName) {
        Intent performerIntent = new Intent(this, PerformerScheduleListActivity.class);
        performerIntent.putExtra("strPERFORMER_USER_CODE", userCode);
        performerIntent.putExtra("strPERFORMER_NAME", userName);
        performerIntent.putExtra("strOPEN_TAB", 1);
        startActivity(performerIntent);
    }

    /**
     * Fallback for links no scheme matched: a URL ending in ".pdf" goes to ShowPdfTask, and
     * anything else to an ACTION_VIEW intent handled outside the app.
     */
    private void onClickUrl(String url) {
        if (url.endsWith(".pdf")) {
            new ShowPdfTask(this, url).showPdf();
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * WebViewのWebViewClientです。
     */
    private class SubjectWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("bookmark")) {
                onClickSubjectBookmark();
            } else if (uri.getScheme().equals("schedule")) {
                onClickSubjectSchedule();
            } else if (uri.getScheme().equals("schedule-user-list")) {
                onClickScheduleUserList();
            } else if (uri.getScheme().equals("bookmark-user-list")) {
                onClickBookmarkUserList();
            } else if (uri.getScheme().equals("comment-list")) {
                onClickCommentList();
            } else if (uri.getScheme().equals("comment")) {
                onClickComment();
            } else if (uri.getScheme().equals("presenter")) {
                String userCode = Uri.parse(url).getAuthority();
                String userName = Uri.parse(url).getLastPathSegment();
                onClickPresenter(userCode, userName);
            } else if (uri.getScheme().equals("author")) {
                String userCode = Uri.parse(url).getAuthority();
                String userName = Uri.parse(url).getLastPathSegment();
                onClickAuthor(userCode, userName);
            } else if (uri.getScheme().equals("supplement")) {
                onClickSupplement();
            } else if (url.startsWith(AppSetting.CONFIT_URL + "event-img/" +
                    AppSetting.confitEventCode() + "/attachedfile/")) {
                if (url.endsWith(".pdf")) {
                    String fileCabinetUrl = url.split("\\.pdf")[0]
                            + "?eventCode=" + AppSetting.confitEventCode()
                            + "&token=" + GlobalPreferences.getInstance(getApplicationContext()).getAttribute("user_token", null);
                    new ShowPdfTask(SubjectActivity.this, fileCabinetUrl).showPdf();
                } else {
                    Intent intent = new Intent(SubjectActivity.this, ConfitSocialActivity.class);
                    intent.putExtra("strCONFIT_SOCIAL_TYPE", "filecabinet");
                    intent.putExtra("strFILECABINET_URL", url);
                    startActivity(intent);
                }
            } else if (uri.getScheme().equals("keyword")) {
                String keyword = null;
                try {
                    // Keywords are URL-encoded into the authority when the page is built, so they
                    // are decoded here; if decoding throws, the raw authority is used.
                    keyword = URLDecoder.decode(Uri.parse(url).getAuthority() , "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    keyword = Uri.parse(url).getAuthority();
                }
                onClickKeyword(keyword);
            } else {
                onClickUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every load, including reloads after sync, language or font changes, so
            // the counts and materials are fetched again each time. They are requested only now
            // because their results call JavaScript functions that must already exist in the page.
            super.onPageFinished(view, url);

            if (AppSetting.appUseConfitWeb()) {
                // One task per type: each task instance keeps a single type between its background
                // and result steps.
                new GetSocialCountTask().execute(SocialType.Bookmark);
                new GetSocialCountTask().execute(SocialType.Schedule);
                new GetSocialCountTask().execute(SocialType.Comment);

                // 資料のリンク対応
                if (AppSetting.appUseMaterials()) {
                    // The application context is passed along with this activity, which receives
                    // the result through setSubjectMaterials.
                    GetSubjectAttachedInfoTask task = new GetSubjectAttachedInfoTask(SubjectActivity.this.getApplicationContext(), SubjectActivity.this);
                    task.execute(_subject.getCode());
                }
            }
        }
    };

    private void onClickKeyword(String keyword) {
        // Opens search results as an ACTION_SEARCH intent, with the keyword as the query.
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, keyword);
        startActivity(intent);
    }

    private void onClickSupplement() {
        // The supplement screen receives only the subject code.
        Intent intent = new Intent(this, SupplementActivity.class);
        intent.putExtra("strSubjectCode", _subject.getCode());
        startActivity(intent);
    }

    /**
     * Shared by the user-list links: logged-in users get the social screen for the given type and
     * subject code; others get login in login-operation mode.
     */
    private void startConfitSocialActivity(String socialType) {
        Intent intent;
        if (isLogin()) {
            intent = new Intent(this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", socialType);
            intent.putExtra("strSubjectCode", _subject.getCode());
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
        }
        startActivity(intent);
    }

    /**
     * Fetches one social count off the UI thread and passes it to the page's matching set*Count
     * function. The type is stored in doInBackground and read in onPostExecute, which runs after
     * it, so each instance must be executed with exactly one type.
     */
    private class GetSocialCountTask extends AsyncTask<SocialType, Void, Integer> {
        private SocialType _type;

        @Override
        protected Integer doInBackground(SocialType... params) {
            _type = params[0];
            return new ConfitSocialManager().getSocialCount(_type, _subject.getCode(), AppSetting.confitEventCode());
        }

        @Override
        protected void onPostExecute(Integer result) {
            switch (_type){
            case Bookmark:
                // The number is concatenated into a javascript: URL that fills the sc_count,
                // bk_count or com_count span built by buildSeminarDetailHTML.
                _webView.loadUrl("javascript:setBookmarkCount(" + result + ")");
                break;
            case Schedule:
                _webView.loadUrl("javascript:setScheduleCount(" + result + ")");
                break;
            case Comment:
                _webView.loadUrl("javascript:setCommentCount(" + result + ")");
                // The comment count is also kept on the activity, where it decides what the
                // comment-list link does.
                _commentCount = result;
                break;
            }
        }
    }

    private ConfitSyncService _service = null;
    private boolean _bound;

    /**
     * Connecting registers a callback handler with this activity as listener, only when Confit web
     * is used, marks the binding and loads the page. Every first display of the page goes through
     * here.
     */
    private ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder binder) {
            if (AppSetting.appUseConfitWeb()) {
                _service = ((ConfitSyncBinder) binder).getService();
                _service.setCallbackHandler(new ConfitSyncCallbackHandler(SubjectActivity.this));
            }
            _bound = true;
            loadWebViewContent();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            if (AppSetting.appUseConfitWeb()) {
                _service.setCallbackHandler(null);
            }
            _bound = false;
        }
    };

    @Override
    public void onConfitSyncFinish(boolean isFinished) {
        loadWebViewContent();
    }

    private void loadWebViewContent() {
        // The status is loaded first because buildSeminarDetailHTML reads it to mark toggles
        // active. A newly created record gets the session code so that session-code queries in the
        // toggle handlers include it.
        _subjectStatus = new SubjectStatusDao(this, DbType.UserDb).findByCodeOrCreate(_subject.getCode());
        if (TextUtils.isEmpty(_subjectStatus.getSessionCode())) {
            _subjectStatus.setSessionCode(_session.getCode());
        }

        String html = buildSeminarDetailHTML(_subject);
        // The asset base URL lets the template's relative links to stylesheets and scripts resolve
        // inside html_files.
        _webView.loadDataWithBaseURL("file:///android_asset/html_files/", html, "text/html", "utf-8", null);
    }

    /**
     * Reads the template into a string, then replaces each $_NAME_$ placeholder with replaceAll.
     * Data values go through Matcher.quoteReplacement so that '$' or '\' in text is not read as a
     * group reference. If the asset read fails, the error is logged and the placeholders are
     * applied to whatever was read, possibly an empty string.
     */
    private String buildSeminarDetailHTML(Subject subject) {
        GlobalPreferences gp = GlobalPreferences.getInstance(getApplicationContext());

        AssetManager as = getResources().getAssets();
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = as.open("html_files/subject.html");
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while((line = br.readLine()) != null){
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
        } finally {
            StreamUtils.close(br);
            StreamUtils.close(is);
        }

        // Font size to viewport scale: unset or small gives 1.0, medium 1.1, large 1.18. Any other
        // stored value leaves the text empty, so the template gets no initial-scale entry.
        String initialScaleText = "";
        String displayedFontSize = gp.getAttribute("font_size", null);
        if (displayedFontSize != null) {
            if (displayedFontSize.compareTo("FONT_SIZE_SMALL") == 0) {
                initialScaleText = "initial-scale=1.0,";
            }
            else if (displayedFontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
                initialScaleText = "initial-scale=1.1,";
            }
            else if (displayedFontSize.compareTo("FONT_SIZE_LARGE") == 0) {
                initialScaleText = "initial-scale=1.18,";
            }
        }
        else {
            // 未設定時は小文字とする
            initialScaleText = "initial-scale=1.0,";
        }
        String html = sb.toString();
        // The colour is masked to its low 24 bits and printed as six hex digits. Example:
        // 0xFF3366CC becomes "#3366CC".
        html = html.replaceAll("\\$_BASE_COLOR_\\$",
                String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.base_color))));
        html = html.replaceAll("\\$_INITIAL_SCALE_\\$",
                initialScaleText);

        // [セッションID]表示
        if (AppSetting.sessionIdDisplay()) {
            html = html.replaceAll("\\$_CDSESSION_\\$", Matcher.quoteReplacement("[" + _session.getCode() + "]"));
        } else {
            html = html.replaceAll("\\$_CDSESSION_\\$", "");
        }

        html = html.replaceAll("\\$_SESSION_TITLE_\\$", Matcher.quoteReplacement(StringUtils.fillNull(_session.getTitle())));
        html = html.replaceAll("\\$_SESSION_SUB_TITLE_\\$", Matcher.quoteReplacement(StringUtils.fillNull(_session.getSubTitle())));

        // The session date is stored as yyyy/MM/dd; it is formatted for the display language when
        // switching is on, then followed by "start - end".
        Date date = DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd");
        if (AppSetting.appUseSwitchLang()) {
            html = html.replaceAll("\\$_SESSION_SCHEDULE_\\$", DateUtils.getScreenDateByDisplayLang(date, gp.getAttribute("display_lang", "ja")) + " " + _session.getScreenStartTime() + " - " + _session.getScreenEndTime());
        } else {
            html = html.replaceAll("\\$_SESSION_SCHEDULE_\\$", DateUtils.getScreenDate(date) + " " + _session.getScreenStartTime() + " - " + _session.getScreenEndTime());
        }

        PlaceDao placeDao = new PlaceDao(this);
        Place place = placeDao.findById(_session.getPlaceId());
        // The language must be set on the place before its getters are called below.
        if (AppSetting.appUseSwitchLang() && place != null) {
            place.setDisplayLang(gp.getAttribute("display_lang", "ja"));
        }
        if (place != null) {
            // The hall name appears in parentheses only when non-empty; with no place both
            // placeholders are cleared.
            html = html.replaceAll("\\$_SESSION_HALL_\\$", Matcher.quoteReplacement(StringUtils.fillNull(place.getHall())));
            if (!TextUtils.isEmpty(place.getPlace())) {
                html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", Matcher.quoteReplacement("(" + place.getPlace() + ")"));
            } else {
                html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", "");
            }
        } else {
            html = html.replaceAll("\\$_SESSION_HALL_\\$", "");
            html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", "");
        }

        if (AppSetting.appUsePerformerlink()) {
            PresenterDao pDao = new PresenterDao(this);
            List<Presenter> presenters = pDao.listBySessionId(_session.getId());
            StringBuilder presenterDescription = new StringBuilder(200);
            presenterDescription.append("<ul>");
            for (Presenter presenter : presenters) {
                if (AppSetting.appUseSwitchLang()) {
                    presenter.setDisplayLang(gp.getAttribute("display_lang", "ja"));
                }

                presenterDescription.append("<li class=\"ss-person\">");
                if (!TextUtils.isEmpty(presenter.getTitle())) {
                    presenterDescription.append(presenter.getTitle()).append(":");
                }
                if (presenter.getClassification().equals("1")) {
                    presenterDescription.append("\u25cb");
                }
                presenterDescription.append("<a href=\"presenter://")
                        .append(presenter.getUserCode()).append("/").append(presenter.getName())
                        .append("\" >");
                presenterDescription.append(presenter.getName());
                presenterDescription.append("</a>");
                if (!TextUtils.isEmpty(presenter.getAff1())) {
                    presenterDescription.append("(");
                    presenterDescription.append(presenter.getAff1());
                    if (!TextUtils.isEmpty(presenter.getAff2())) {
                        presenterDescription.append(",").append(presenter.getAff2());
                    }
                    if (!TextUtils.isEmpty(presenter.getAff3())) {
                        presenterDescription.append(",").append(presenter.getAff3());
                    }
                    if (!TextUtils.isEmpty(presenter.getAff4())) {
                        presenterDescription.append(",").append(presenter.getAff4());
                    }
                    if (!TextUtils.isEmpty(presenter.getAff5())) {
                        presenterDescription.append(",").append(presenter.getAff5());
                    }
                    if (!TextUtils.isEmpty(presenter.getAff6())) {
                        presenterDescription.append(",").append(presenter.getAff6());
                    }
                    presenterDescription.append(")");
                }
                presenterDescription.append("</li>");
            }
            presenterDescription.append("</ul>");

            html = html.replaceAll("\\$_SESSION_ORGANIZER_\\$", Matcher.quoteReplacement(presenterDescription.toString()));
        } else {
            // Without performer links, the session's plain presenter text fills the same
            // placeholder.
            html = html.replaceAll("\\$_SESSION_ORGANIZER_\\$", Matcher.quoteReplacement(StringUtils.fillNull(_session.getPresenter())));
        }

        html = html.replaceAll("\\$_SESSION_LIST_OTHER_\\$", Matcher.quoteReplacement(StringUtils.fillNull(_session.getListOther())));

        // The category stays empty unless category display is on, and that choice decides the
        // separators for the sections below.
        String category = "";
        if (AppSetting.categoryNameDisplay()) {
            category = StringUtils.fillNull(_session.getCategory());
        }
        html = html.replaceAll("\\$_SESSION_CATEGORY_\\$", Matcher.quoteReplacement(category));

        html = html.replaceAll("\\$_CONTENS_KEYWORD_\\$", Matcher.quoteReplacement(StringUtils.fillNull(subject.getKeyword())));

        // [大分類]表示
        String section1 = _session.getSection1();
        // A section gets a "/ " prefix only when something is shown before it. Example: category
        // "C", section1 null, section2 "Y" gives section1 "" and section2 "/ Y"; with an empty
        // category and section1 "X", section1 stays "X" and section2 becomes "/ Y".
        if (section1 == null) {
            section1 = "";
        } else if (!TextUtils.isEmpty(category)) {
            section1 = "/ " + section1;
        }
        html = html.replaceAll("\\$_SESSION_LARGE_SECTION_\\$", Matcher.quoteReplacement(section1));

        // [小分類]表示
        String section2 = _session.getSection2();
        if (section2 == null) {
            section2 = "";
        } else if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(section1)) {
            section2 = "/ " + section2;
        }
        html = html.replaceAll("\\$_SESSION_SMALL_SECTION_\\$", Matcher.quoteReplacement(section2));


        StringBuilder contentsStr = new StringBuilder();

        String bkMarkState = "";
        // The " active" class marks the toggles that are currently on, so the page's styling shows
        // the saved state.
        if (_subjectStatus != null && SubjectStatus.TRUE.equals(_subjectStatus.getBookmarkFlg())) {
            bkMarkState = " active";
        }

        String scheState = "";
        if (_subjectStatus != null && SubjectStatus.TRUE.equals(_subjectStatus.getScheduleFlg())) {
            scheState = " active";
        }

        // Toolbar links: schedule always, bookmark when the like button is enabled, and comment
        // when Confit web and comment lists are both on. Their hrefs use the schemes handled in
        // shouldOverrideUrlLoading.
        contentsStr.append("<ul class='sb-tool clear'>");
        contentsStr.append("<li><a class='sche" + scheState + "' href='schedule://subject'>");
        contentsStr.append("<span class='spimg sp-sche'></span>");
        contentsStr.append(getString(R.string.program_list_schedule))
                .append("</a></li>");

        if (AppSetting.showLikeButton()) {
            contentsStr.append("<li><a class='bkm" + bkMarkState + "' href='bookmark://subject'>");
            contentsStr.append("<span class='spimg sp-like'></span>");
            contentsStr.append(getString(R.string.program_timetable_bookmark))
                    .append("</a></li>");
        }
        if (AppSetting.appUseConfitWeb() && AppSetting.appUseCommentlist()) {
            contentsStr.append("<li><a class='sb-cmnt' href='comment://subject'>");
            contentsStr.append("<span class='spimg sp-cmnt'></span>")
            .append(getString(R.string.label_comment));
            contentsStr.append("</a></li>");
        }
        contentsStr.append("</ul>");

        // Count row: the spans with ids sc_count, bk_count and com_count start empty and are
        // filled by the count tasks after load. The "with list" variants link to user lists, and
        // the "without list" ones show plain boxes.
        if (AppSetting.appUseConfitWeb()) {
            contentsStr.append("<ul class='tool-cunt clear'>");
            if (AppSetting.showScheduleNumberWithList()) {
                contentsStr.append("<li><p>");
                contentsStr.append("<a class='sche-cnt cntbox'");
                contentsStr.append(" href='schedule-user-list://schedule.userlist'><span class='cntnum'>");
                contentsStr.append("<span id='sc_count'></span>")
                           .append(getString(R.string.label_person));
                contentsStr.append("</span>");
                contentsStr.append(getString(R.string.label_schedule_person))
                           .append("</a>");
                contentsStr.append("</p></li>");
            }
            else if (AppSetting.showScheduleNumberWithoutList()) {
                contentsStr.append("<li><p>");
                contentsStr.append("<span class='cntbox'><span class='cntnum'>");
                contentsStr.append("<span id='sc_count'></span>")
                           .append(getString(R.string.label_person));
                contentsStr.append("</span>");
                contentsStr.append(getString(R.string.label_schedule_person));
                contentsStr.append("</p></li>");
            }
            if (AppSetting.showLikeNumberWithList()) {
                contentsStr.append("<li><p>");
                contentsStr.append("<a class='like-cnt cntbox' href='bookmark-user-list://bookmark.userlist'>");
                contentsStr.append("<span class='cntnum'><span id='bk_count'></span>")
                           .append(getString(R.string.label_person)).append("</span>");
                contentsStr.append(getString(R.string.label_bookmark_person)).append("</a>");
                contentsStr.append("</p></li>");
            }
            else if (AppSetting.showLikeNumberWithoutList()) {
                contentsStr.append("<li><p>");
                contentsStr.append("<span class='cntbox' >");
                contentsStr.append("<span class='cntnum'><span id='bk_count'></span>")
                           .append(getString(R.string.label_person)).append("</span>");
                contentsStr.append(getString(R.string.label_bookmark_person));
                contentsStr.append("</p></li>");
            }
            if (AppSetting.appUseCommentlist()) {
                contentsStr.append("<li><p>");
                contentsStr.append("<a class='cmnt-cnt cntbox'");
                contentsStr.append(" href='comment-list://comment.list'><span class='cntnum'>");
                contentsStr.append("<span id='com_count'></span>").append(getString(R.string.label_number));
                contentsStr.append("</span>").append(getString(R.string.label_comment_count)).append("</a>");
                contentsStr.append("</p></li>");
            }
            contentsStr.append("</ul>");
        }

        contentsStr.append("<div class='sb-finr'>");

        contentsStr.append("<div class='sb-hdinf clear'>");
        // A time line is shown when either start or end time is present.
        if (!TextUtils.isEmpty(subject.getStartTime())
                || !TextUtils.isEmpty(subject.getEndTime())) {
            contentsStr.append("<p class='sb-time'>")
            .append(subject.getScreenStartEndTime())
            .append("</p>");
        }

        contentsStr.append("</div>");
        contentsStr.append("<div class='sb-ttl'>");
        contentsStr.append("<h1>");

        if (AppSetting.subjectIdDisplay()) {
            contentsStr.append("<span class='ss-nom'>[")
            .append(subject.getCode()).append("]</span>");
        }

        // The classification label, if any, is prefixed to the title; it is chosen by == against
        // the AppSetting constants.
        if (AppSetting.SUBJECT_CLASS1 == subject.getClassification()) {
            contentsStr.append(getString(R.string.program_subject_classification1));
        } else if (AppSetting.SUBJECT_CLASS2 == subject.getClassification()) {
            contentsStr.append(getString(R.string.program_subject_classification2));
        } else if (AppSetting.SUBJECT_CLASS3 == subject.getClassification()) {
            contentsStr.append(getString(R.string.program_subject_classification3));
        }
        contentsStr.append(subject.getTitle())
        .append("</h1>");

        if (!TextUtils.isEmpty(subject.getSubtitle())) {
            contentsStr.append("<h2>")
            .append(subject.getSubtitle()).append("</h2>");
        }

        contentsStr.append("</div>");
        contentsStr.append("<p class='sb-autr'>");
        contentsStr.append("<span>");

        if (AppSetting.appUsePerformerlink()) {
            AuthorDao aDao = new AuthorDao(this);
            List<Author> authors = aDao.listBySubjectId(subject.getId());
            for (Author author : authors) {
                if (AppSetting.appUseSwitchLang()) {
                    author.setDisplayLang(gp.getAttribute("display_lang", "ja"));
                }

                if (author.getClassification().equals("1")) {
                    contentsStr.append("\u25cb");
                }
                contentsStr.append("<a href=\"author://")
                           .append(author.getUserCode()).append("/").append(author.getName())
                           .append("\" >");
                contentsStr.append(author.getName());
                contentsStr.append("</a>&nbsp;");
                if (!TextUtils.isEmpty(author.getAffNumbers())) {
                    contentsStr.append("<sup>").append(author.getAffNumbers()).append("</sup>");
                }
            }
        } else {
            contentsStr.append(subject.getSpeaker());
        }
        contentsStr.append("</span>");
        // The affiliation is shown only when non-empty, between the two escaped bracket
        // characters.
        if (!TextUtils.isEmpty(subject.getAffiliation())) {
            contentsStr.append("<span>\uff08")
            .append(subject.getAffiliation()).append("\uff09</span>");
        }
        contentsStr.append("</p>");

        if (!TextUtils.isEmpty(subject.getKeyword())) {
            contentsStr.append("<p class='sb-key'>")
            .append(getString(R.string.program_subject_keyword));
            String[] keywords = subject.getKeyword().split("、|,");
            for (int i=0; i<keywords.length; i++) {
                if (i > 0) contentsStr.append(", ");
                String cleanKeyword = keywords[i].trim();
                try {
                    contentsStr.append("<a href='keyword://").append(URLEncoder.encode(cleanKeyword,"UTF-8")).append("'>")
                               .append(cleanKeyword) .append("</a>");
                } catch (UnsupportedEncodingException e) {
                    new RuntimeException(e);
                }
            }
            contentsStr.append("</p>");
        }
        // Other text, outline and summary are appended as they are stored, so any markup in them
        // is rendered.
        if (!TextUtils.isEmpty(subject.getOther())) {
            contentsStr.append("<p class='sb-otr'>")
            .append(subject.getOther())
            .append("</p>");
        }
        if (!TextUtils.isEmpty(subject.getOutline())) {
            contentsStr.append("<p>")
            .append(subject.getOutline())
            .append("</p>");
        }
        if (!TextUtils.isEmpty(subject.getSummary())) {
            contentsStr.append("<div class='abst'>").append(subject.getSummary()).append("</div>");
        }
        contentsStr.append("</div>");

        // The built body replaces the last placeholder; any placeholder missing from the template
        // is simply not replaced.
        html = html.replaceAll("\\$_CONTENTS_\\$", Matcher.quoteReplacement(contentsStr.toString()));

        return html;
    }

    public void onPreviousBtnClick(View view) {
        // Starts a fresh copy of this screen with all original extras, with SUBJECT swapped for
        // the neighbour, then finishes this one so only one subject screen stays on the back
        // stack. The isFinishing check stops a second tap from launching another copy.
        if (!isFinishing()) {
            Intent intent = new Intent(SubjectActivity.this, SubjectActivity.class);
            intent.putExtras(_intent.getExtras());
            intent.putExtra("SUBJECT", _previousSubject);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
        }
    }

    public void onNextBtnClick(View view) {
        // Same as the previous button, with the downward slide animations.
        if (!isFinishing()) {
            Intent intent = new Intent(SubjectActivity.this, SubjectActivity.class);
            intent.putExtras(_intent.getExtras());
            intent.putExtra("SUBJECT", _nextSubject);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
        }
    }

    public void onShareBtnClick(View view) {
        // Shared text: app URL, app name, the bracketed code when subject ids are shown, the title
        // with markup removed by Html.fromHtml, and the hashtag.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        StringBuilder sb = new StringBuilder()
        .append(getString(R.string.app_fb_url)).append(" ")
        .append(getString(R.string.app_full_name))
        .append(" / ");

        if (AppSetting.subjectIdDisplay() && !TextUtils.isEmpty(_subject.getCode())) {
            sb.append("["+ _subject.getCode() +"]");
        }

        sb.append(Html.fromHtml(_subject.getTitle())).append(" ").append(AppSetting.twitterHashtag());

        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        startActivity(Intent.createChooser(intent, getString(R.string.label_share)));
    }

    public void onNoteBtnClick(View view) {
        // The note screen receives the subject itself.
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("SUBJECT", _subject);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    public void onBoothBtnClick(View view) {
        // Both map screens get session and subject; the choice follows the flag computed in
        // onCreate.
        Intent intent = null;
        if (_isVisibleNaviButtonForPoster) {
            intent = new Intent(this, PosterMapActivity.class);
        } else {
            intent = new Intent(this, SessionBoothActivity.class);
        }
        intent.putExtra("SESSION", _session);
        intent.putExtra("SUBJECT", _subject);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    public void onSeminarBtnClick(View view) {
        Intent intent = new Intent(this, SessionActivity.class);
        intent.putExtra("SESSION", _session);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * Marks the current language ("en", or "ja" for anything else), and on a choice stores it,
     * applies it to session and subject and rebuilds the page. setTheme runs first so the popup is
     * styled with the AppCompat light theme.
     */
    public void onSwitchLangBtnClick(View view) {
        // set the theme of PopupMenu
        setTheme(R.style.Theme_AppCompat_Light);
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.languages);

        GlobalPreferences gp = GlobalPreferences.getInstance(getApplicationContext());
        String lang = gp.getAttribute("display_lang", "ja");
        if ("en".equals(lang)) {
            popup.getMenu().findItem(R.id.lang_en).setChecked(true);
        } else {
            popup.getMenu().findItem(R.id.lang_ja).setChecked(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = true;

                switch (item.getItemId()) {
                case R.id.lang_ja:
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
                    _session.setDisplayLang("ja");
                    _subject.setDisplayLang("ja");
                    loadWebViewContent();
                    break;
                case R.id.lang_en:
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
                    _session.setDisplayLang("en");
                    _subject.setDisplayLang("en");
                    loadWebViewContent();
                    break;
                default:
                    handled = false;
                    break;
                }
                return handled;
            }
        });

        popup.show();
    }

    /**
     * The current size defaults to small; choosing one stores it and rebuilds the page, where
     * buildSeminarDetailHTML turns it into the viewport scale.
     */
    public void onSwitchFontSizeBtnClick(View view) {
        // set the theme of PopupMenu
        setTheme(R.style.Theme_AppCompat_Light);
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.font_sizes);

        GlobalPreferences gp = GlobalPreferences.getInstance(getApplicationContext());
        String fontSize = gp.getAttribute("font_size", "FONT_SIZE_SMALL");
        if ("FONT_SIZE_SMALL".equals(fontSize)) {
            popup.getMenu().findItem(R.id.font_size_small).setChecked(true);
        } else if ("FONT_SIZE_MEDIUM".equals(fontSize)) {
            popup.getMenu().findItem(R.id.font_size_medium).setChecked(true);
        } else if ("FONT_SIZE_LARGE".equals(fontSize)) {
            popup.getMenu().findItem(R.id.font_size_large).setChecked(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = true;

                switch (item.getItemId()) {
                case R.id.font_size_small:
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
                    loadWebViewContent();
                    break;
                case R.id.font_size_medium:
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
                    loadWebViewContent();
                    break;
                case R.id.font_size_large:
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
                    loadWebViewContent();
                    break;
                default:
                    handled = false;
                    break;
                }
                return handled;
            }
        });

        popup.show();
    }

    /**
     * Non-cancellable, so the user must choose: login opens LoginActivity, while cancel finishes
     * this screen so the subject is not shown without access.
     */
    private void showParticipantLoginDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ab.setTitle(getString(R.string.msg_inputpw_title));

        if (!TextUtils.isEmpty(getString(R.string.msg_inputpw))) {
            ab.setMessage(getString(R.string.msg_inputpw));
        }

        ab.setPositiveButton(getString(R.string.label_login),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SubjectActivity.this, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );

        ab.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SubjectActivity.this.finish();
            }
        });

        ab.setCancelable(false);
        AlertDialog alertDialog = ab.create();
        alertDialog.show();
    }

    /**
     * The OK handler compares the typed text with AppSetting.abstractPassword. A match stores
     * "detail_password_configured" and reopens this screen with only the SUBJECT extra, so the
     * neighbour list falls back to the session list. A mismatch shows an error and finishes. The
     * method returns false at once, before any input.
     */
    private boolean checkSummaryPassword() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);

        final EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ab.setTitle(getString(R.string.msg_inputpw_title));

        if (!TextUtils.isEmpty(getString(R.string.msg_inputpw))) {
            ab.setMessage(getString(R.string.msg_inputpw));
        }
        ab.setView(et);

        ab.setPositiveButton(getString(R.string.btn_ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (AppSetting.abstractPassword().equals(et.getText().toString())) {
                        GlobalPreferences.getInstance(SubjectActivity.this).setAttribute("detail_password_configured", "true");
                        // 認証済の状態で画面を開き直す
                        Intent intent = new Intent(SubjectActivity.this, SubjectActivity.class);
                        intent.putExtra("SUBJECT", _subject);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(SubjectActivity.this, getString(R.string.msg_errorpw), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

            }
        );

        ab.setCancelable(false);
        AlertDialog alertDialog = ab.create();
        alertDialog.show();

        return false;
    }

    /**
     * Decides whether the subject may be shown. Only with certification on, and only if no
     * password flag is stored and participants are not used or the user is not logged in, does it
     * show a dialog and return false. Example: participants used and logged in gives true without
     * a password.
     */
    private boolean checkAbstractPasswdStatus() {
        boolean abstractVisibleFlg = true;

        if (AppSetting.appAbstractCertification()) {
            boolean isLogin = new ConfitAccountManager(this).isLogin();
            if (TextUtils.isEmpty(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured")) && (!AppSetting.appUseParticipant() || !isLogin)) {
                // The login dialog is used only when participants are enabled, the user is not
                // logged in and abstract login is on; every other blocked case asks for the
                // password.
                if (AppSetting.appUseParticipant() && !isLogin && AppSetting.appAbstractLogin()) {
                    showParticipantLoginDialog();
                    abstractVisibleFlg = false;
                } else {
                    checkSummaryPassword();
                    abstractVisibleFlg = false;
                }
            }
        }
        return abstractVisibleFlg;
    }

    private void saveCalendar(String calID) {
        // The alarm offset preference defaults to "-1", and any negative offset saves the event
        // without an alarm.
        int offset = Integer.parseInt(GlobalPreferences.getInstance( getApplicationContext() ).getAttribute("alarm_time", "-1"));
        int hasAlarmFlag = 1;
        if (offset < 0) hasAlarmFlag = 0;

        DeviceCalendarInfo calInfo = new DeviceCalendarInfo();
        PropertyDao propDao = new PropertyDao(getApplicationContext());
        Property prop = new Property();
        //Sessionにのみ存在する場合
        if (TextUtils.isEmpty(_subject.getStartTime())
                || TextUtils.isEmpty(_subject.getEndTime())) {
            // 既に登録済の場合、返す
            if (propDao.findByKey("cal_event_session_" + _session.getCode()) != null) {
                return;
            }
            calInfo.setTitle(StringUtils.stripHtmlTag(_session.getTitle()));
            calInfo.setStartTime(_session.getStartTime());
            calInfo.setEndTime(_session.getEndTime());
            prop.setKey("cal_event_session_" + _session.getCode());
        } else {
            calInfo.setTitle(StringUtils.stripHtmlTag(_subject.getTitle()));
            calInfo.setStartTime(_subject.getStartTime());
            calInfo.setEndTime(_subject.getEndTime());
            prop.setKey("cal_event_subject_" + _subject.getCode());
        }

        PlaceDao placeDao = new PlaceDao(getApplicationContext());
        Place place = placeDao.findById(_session.getPlaceId());

        calInfo.setEventDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd"));
        // The stored calendar id must be numeric, or parseInt throws.
        calInfo.setCalID(Integer.parseInt(calID));
        calInfo.setHasAlarm(hasAlarmFlag);
        calInfo.setEventLocation(place != null ? place.getScreenPlace() : "");
        calInfo.setDescription(getString(R.string.app_full_name));

        // 本体登録
        long eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(), calInfo);
        // アラーム登録
        String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, offset);
        // イベントIDとリマインダーIDをフラグテーブルに登録
        prop.setValue(Long.toString(eventId) + "," + rmID);
        // The value is "eventId,reminderId"; deleteCalendar splits it back into these two ids.
        propDao.save(prop);
    }
    /**
     * Removes the subject's own event when it has one. Otherwise the shared session event is
     * removed only when no scheduled subjects remain in the session. The schedule handler saves
     * the new status before calling this, so the subject just unscheduled no longer counts.
     */
    private void deleteCalendar(String calID) {
        PropertyDao propDao = new PropertyDao(getApplicationContext());
        Property prop = propDao.findByKey("cal_event_subject_" + _subject.getCode());
        if (prop != null) {
            // Index 0 is the event id and index 1 the reminder id, in the order saveCalendar wrote
            // them.
            String[] removeIDs = StringUtils.splitAndTrim(prop.getValue(), ",", 2);
            // アラーム削除
            DeviceCalendarUtils.deleteAlarm(getApplicationContext(), removeIDs[1]);
            // 本体削除
            DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(removeIDs[0]));
            // Propertyから削除
            propDao.delete(prop);
        } else {
            // Sessionのみ
            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(getApplicationContext(), DbType.UserDb);
            if (subjectStatusDao.findScheduleCodeListBySessionCode(_session.getCode()).size() == 0) {
                prop = propDao.findByKey("cal_event_session_" + _session.getCode());
                if (prop != null) {
                    String[] removeIDs = StringUtils.splitAndTrim(prop.getValue(), ",", 2);
                    // アラーム削除
                    DeviceCalendarUtils.deleteAlarm(getApplicationContext(), removeIDs[1]);
                    // 本体削除
                    DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(removeIDs[0]));
                    // Session追加フラグ削除
                    propDao.delete(prop);
                }
            }
        }
    }

    @Override
    public void setSubjectMaterials(String subjectMaterials) {
        // 資料のリンク対応
        if (_webView != null) {
            _webView.loadUrl("javascript:supplementInsert('" + escapeJavaScriptString(subjectMaterials) + "')");
        }
    }

    private static String escapeJavaScriptString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '%'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
