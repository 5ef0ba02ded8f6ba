/*
 * Drives the programme screens in the Japanese locale on the content database, with the event
 * service that TestStandIns starts once for the class handling logins, social counts, materials
 * and profiles. Each test opens a screen through open, which sets up the activity and idles the
 * main looper, then follows the intent that screen starts (next) by building the following screen
 * itself. Pages rendered in WebViews are checked through the HTML they last loaded and driven by
 * calling their WebViewClient with the app's own URL schemes. Background work is waited on by
 * await. setUp reinstalls the database, clears the stored settings and binds the sync service
 * before any session or talk page opens.
 */
package jp.qualevel.procguide.jsap2015s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import eventservice.EventService;
import jp.qualevel.procguide.TestStandIns;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSocialManager.SocialType;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jsap2015s.tab.SessionCategoryRefineActivity;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * The programme screens on the shipped content data and the event service stand-in: browsing
 * sessions, the session and talk pages, the maps, a performer's list and the searches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class ProgrammeScreensTest {

    /**
     * Started before the first test and stopped after the last, so every test talks to the same
     * running service.
     */
    private static EventService _service;

    private Context _context;

    @BeforeClass
    public static void startService() throws Exception {
        _service = TestStandIns.startEventService();
    }

    @AfterClass
    public static void stopService() {
        _service.stop();
    }

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        new DatabaseOpenHelper(_context).setDatabase();
        // Clears login, language, font size, calendar, password and sync-time settings so each
        // test starts logged out with defaults. For example, the unset font size is what gives the
        // page scale 1.0, and the unset password flag is what makes the talk page ask for a
        // password.
        GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
        for (String key : Arrays.asList("user_token", "last_login", "display_lang", "font_size", "regist_calendar",
                "detail_password_configured", "subject_bookmark_last_sync", "subject_schedule_last_sync")) {
            preferences.deleteAttribute(key);
        }
        // the session and talk pages bind to the sync service before they build their page
        TestStandIns.bindSyncService();
    }

    /**
     * Idling after setup runs the work the screen posted to the main thread, so its list or page
     * is built before any assertion.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null when the screen started nothing, as the section search asserts for its header
     * row.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper until the screen's background work has finished. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times, 10 ms apart, which is about ten seconds. Each round runs
        // pending main-thread tasks and then sleeps so that background threads can progress. The
        // assertion after the loop fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Session session(String code) {
        return new SessionDao(_context).findByCode(code);
    }

    private static WebView web(Activity screen, int id) {
        return (WebView) screen.findViewById(id);
    }

    private static String page(WebView web) {
        // Only the last loadDataWithBaseURL call is seen; this is null when the page was never
        // built, which answer checks.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The session codes a session list shows, with the date rows' text when withDates. */
    private static List<String> rows(ListView list, boolean withDates) {
        // Rows without a session are date separators; their text from getSepItem is kept only when
        // withDates is set.
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            SessionListItem item = (SessionListItem) list.getItemAtPosition(i);
            if (item.getSession() != null) {
                codes.add(item.getSession().getCode());
            } else if (withDates) {
                codes.add(item.getSepItem());
            }
        }
        return codes;
    }

    /** The session codes a session list shows, without the date rows. */
    private static List<String> sessions(ListView list) {
        return rows(list, false);
    }

    /** The talk codes a talk list shows, without the session rows. */
    private static List<String> subjects(ListView list) {
        // Rows without a talk item are session headers and are skipped, so only talk codes remain.
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            SessionDetailItem item = (SessionDetailItem) list.getItemAtPosition(i);
            if (item.getSubjectItem() != null) {
                codes.add(item.getSubjectItem().getSeminarDetail().getCode());
            }
        }
        return codes;
    }

    private static SessionListActivity sessionList(Intent intent) {
        return open(SessionListActivity.class, intent);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.seminar_list);
    }

    /** Picks an entry of the choice dialog the menu item opens; returns the session list shown. */
    private static ListView choose(SessionCategoryActivity menu, int menuItem, int choice) {
        ((ViewGroup) menu.findViewById(R.id.seminar_category_menu)).getChildAt(menuItem).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return list(sessionList(next(menu)));
    }

    @Test
    public void browseEachWayToSessionListAndOpenSession() {
        SessionCategoryActivity menu = open(SessionCategoryActivity.class, new Intent(_context, SessionCategoryActivity.class));
        ViewGroup items = (ViewGroup) menu.findViewById(R.id.seminar_category_menu);

        // プログラム別: 一般講演
        items.getChildAt(0).performClick();
        SessionCategoryRefineActivity programmes = open(SessionCategoryRefineActivity.class, next(menu));
        // Position 0 of the programme list is 一般講演.
        list(programmes).performItemClick(null, 0, 0);
        SessionListActivity oral = sessionList(next(programmes));
        assertEquals("一般講演", oral.getTitle());
        assertEquals(Arrays.asList("S01", "S02", "S05", "S08"), sessions(list(oral)));

        // 分類別: 光学 (S06 is withdrawn), 日程別: 3/12, 会場別: A会場
        assertEquals(Arrays.asList("S02"), sessions(choose(menu, 2, 1)));
        assertEquals(Arrays.asList("S05", "S07", "S08"), sessions(choose(menu, 4, 1)));
        assertEquals(Arrays.asList("S02", "S03", "S08"), sessions(choose(menu, 6, 0)));
        // 分類別: 有機 is held on both days: each date heads its sessions once, in date order
        assertEquals(Arrays.asList("2015年3月11日(水)", "S03", "2015年3月12日(木)", "S05", "S07"),
                rows(choose(menu, 2, 2), true));

        // すべて, then a session opens its page
        items.getChildAt(8).performClick();
        SessionListActivity all = sessionList(next(menu));
        assertEquals(8, sessions(list(all)).size());
        // Row 0 is a date separator, so position 1 is the first session, S01.
        assertTrue(((SessionListItem) list(all).getItemAtPosition(0)).getSepFlg());
        list(all).performItemClick(null, 1, 0);
        Intent opened = next(all);
        assertEquals(SessionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("S01", ((Session) opened.getSerializableExtra("SESSION")).getCode());
    }

    @Test
    public void venueMapTapListsSessionsAtThatPoint() throws Exception {
        SessionBoothRefineActivity map = open(SessionBoothRefineActivity.class, new Intent(_context, SessionBoothRefineActivity.class));
        WebView web = web(map, R.id.booth_map);
        // The map HTML must wire marker '1' to onMarkerClick, which hands the place id to the
        // bridge.
        assertTrue(page(web).contains("onclick=\"onMarkerClick('1');\""));

        // booth.js hands the marker's place id to the app, on the web view's own thread
        final SessionBoothRefineActivity.JavascriptObj bridge =
                (SessionBoothRefineActivity.JavascriptObj) shadowOf(web).getJavascriptInterface("nativeIF");
        // The bridge is called from a separate thread, like calls from page script. Joining and
        // then idling lets the dialog that the bridge posts to the main thread appear before it is
        // read.
        Thread tap = new Thread(() -> bridge.onMarkerClick("1"));
        tap.start();
        tap.join();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本館 101", shadowOf(dialog).getTitle().toString());
        // Entry 0 of the place dialog opens the session list for that place.
        shadowOf(dialog).clickOnItem(0);

        SessionListActivity atPoint = sessionList(next(map));
        assertEquals("本館 101", atPoint.getTitle());
        assertEquals(Arrays.asList("S02", "S03", "S08"), sessions(list(atPoint)));
    }

    @Test
    public void sessionPageListsTalksAndStoresAndSendsLikeAndSchedule() throws Exception {
        // Logging in first lets the sync send the like and the schedule to the event site.
        assertTrue(new ConfitAccountManager(_context).particLogin("U003", "ichiro2015"));
        SessionActivity screen = open(SessionActivity.class,
                new Intent(_context, SessionActivity.class).putExtra("SESSION", session("S03")));
        WebView web = web(screen, R.id.seminar_webview);
        String html = page(web);
        assertTrue(html.contains("次世代の有機材料") && html.contains("id='S03-1'") && html.contains("id='S03-2'"));
        // S03-1 is an award talk (classification 2), S03-2 has none; no font size set gives scale 1.0
        assertTrue(html.contains(_context.getString(R.string.program_subject_classification2) + "有機半導体の設計"));
        assertFalse(html.contains(_context.getString(R.string.program_subject_classification1)));
        assertTrue(html.contains("initial-scale=1.0,"));
        // No "$_" placeholder may be left unfilled in the page.
        assertFalse(html.contains("$_"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A bookmark URL likes one talk and shows a toast. The session schedule URL then schedules
        // every talk of the session and updates the page through setAllSchedule(true).
        client.shouldOverrideUrlLoading(web, "bookmark://subject/S03-2");
        assertEquals(_context.getString(R.string.msg_bookmark_added), ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, "schedule://session");
        assertEquals("javascript:setAllSchedule(true)", shadowOf(web).getLastLoadedUrl());
        // Both marks are stored per talk in the user database: the like on S03-2 only, the
        // schedule on both talks.
        SubjectStatusDao statuses = new SubjectStatusDao(_context, DbType.UserDb);
        assertEquals(SubjectStatus.TRUE, statuses.findByCode("S03-2").getBookmarkFlg());
        assertEquals(SubjectStatus.TRUE, statuses.findByCode("S03-1").getScheduleFlg());
        assertEquals(SubjectStatus.TRUE, statuses.findByCode("S03-2").getScheduleFlg());

        // the sync the page starts sends both to the event site; the session-wide schedule goes before the talk's like
        Intent sync = shadowOf(screen).getNextStartedService();
        assertEquals(ConfitSyncService.class.getName(), sync.getComponent().getClassName());
        // Robolectric only records started services, so the test runs the sync service itself with
        // the recorded intent.
        Robolectric.buildService(ConfitSyncService.class, sync).create().startCommand(0, 1);
        final ConfitSocialManager counts = new ConfitSocialManager();
        // Each count reaching 1 shows the event site received the schedule for S03-1 and the like
        // for S03-2.
        await(() -> counts.getSocialCount(SocialType.Schedule, "S03-1", AppSetting.confitEventCode()) == 1
                && counts.getSocialCount(SocialType.Bookmark, "S03-2", AppSetting.confitEventCode()) == 1);
    }

    @Test
    public void pagesShowTitleWithDollarAndScheduleIntoCalendarWithoutPlaceRecord() throws Exception {
        // hall A's sessions get a title with a dollar sign and no subtitle, and hall A loses its place record
        SQLiteDatabase db = new DatabaseOpenHelper(_context).getWritableDatabase();
        // Prefixing '1$ ' to the hall-A titles checks that titles are inserted literally; both
        // pages must show the dollar unchanged. Deleting place 1 leaves those sessions without a
        // place record, and the pages and calendar must still work.
        db.execSQL("UPDATE ZSESSIONS SET ZTITLE_JA = '1$ ' || ZTITLE_JA, ZSUBTITLE_JA = NULL, ZSUBTITLE_EN = NULL WHERE ZPLACE = 1");
        db.execSQL("DELETE FROM ZPLACES WHERE Z_PK = 1");
        // Turns on calendar entries and marks the abstract password as given, so the talk page
        // opens without the dialog that answer handles.
        GlobalPreferences.getInstance(_context).setAttribute("regist_calendar", "1");
        GlobalPreferences.getInstance(_context).setAttribute("detail_password_configured", "true");
        assertTrue(new ConfitAccountManager(_context).particLogin("U003", "ichiro2015"));

        SessionActivity session = open(SessionActivity.class,
                new Intent(_context, SessionActivity.class).putExtra("strSESSION_CODE", "S02"));
        WebView web = web(session, R.id.seminar_webview);
        assertTrue(page(web).contains("1$ レーザー分光"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "schedule://session");

        SubjectActivity talk = open(SubjectActivity.class,
                new Intent(_context, SubjectActivity.class).putExtra("SUBJECT", new SubjectDao(_context).findByCode("S03-2")));
        web = web(talk, R.id.seminar_detail);
        assertTrue(page(web).contains("1$ 次世代の有機材料"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "schedule://subject");

        // a sync puts the schedule into the calendar again
        new ConfitSyncManager(_context).syncCalendar();
        PropertyDao calendarEvents = new PropertyDao(_context);
        for (String code : Arrays.asList("S02-1", "S02-2", "S03-2")) {
            assertNotNull(calendarEvents.findByKey("cal_event_subject_" + code));
        }
    }

    /** Answers the abstract password dialog the talk page shows. */
    private SubjectActivity answer(Subject talk, String password) {
        // Without the password setting the page stays unloaded and a dialog asks for the password.
        // Any answer finishes the screen; only the right one starts it again, which the caller
        // reads with next.
        SubjectActivity screen = open(SubjectActivity.class, new Intent(_context, SubjectActivity.class).putExtra("SUBJECT", talk));
        assertNull(shadowOf(web(screen, R.id.seminar_detail)).getLastLoadDataWithBaseURL());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void talkPageHidesAbstractUntilPasswordAndShowsMaterials() throws Exception {
        Subject talk = new SubjectDao(_context).findByCode("S01-1");
        answer(talk, "wrong");
        assertEquals(_context.getString(R.string.msg_errorpw), ShadowToast.getTextOfLatestToast());
        // The restart intent is kept and opened after the login below, so the counts and materials
        // are fetched as a logged-in user.
        Intent reopened = next(answer(talk, "jsap2015"));

        assertTrue(new ConfitAccountManager(_context).particLogin("U002", "hanako2015"));
        SubjectActivity screen = open(SubjectActivity.class, reopened);
        final WebView web = web(screen, R.id.seminar_detail);
        assertTrue(page(web).contains("分子線エピタキシーで作製した薄膜の転移温度を調べた。"));
        assertFalse(page(web).contains("$_"));

        // once loaded, the page gets the counts and the materials of the stand-in
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/html_files/");
        // String.valueOf turns a null last URL into text, so the check fails instead of throwing
        // while waiting.
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:supplementInsert("));
        String materials = shadowOf(web).getLastLoadedUrl();
        assertTrue(materials.contains("当日の発表スライドを公開しました。") && materials.contains("Slides"));

        // its full text opens on its own screen
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "supplement://S01-1");
        final SupplementActivity supplement = open(SupplementActivity.class, next(screen));
        await(() -> "当日の発表スライドを公開しました。".equals(
                ((android.widget.TextView) supplement.findViewById(R.id.supplement_text)).getText().toString()));
    }

    @Test
    public void posterMapMarksSessionPoster() throws Exception {
        SessionActivity poster = open(SessionActivity.class,
                new Intent(_context, SessionActivity.class).putExtra("SESSION", session("S04")));
        poster.findViewById(R.id.booth_btn).performClick();
        PosterMapActivity map = open(PosterMapActivity.class, next(poster));
        String html = page(web(map, R.id.booth_map));
        // The session's own poster is marked and placed by its map position, while its talk S04-P1
        // is drawn unmarked.
        assertTrue(html.contains("id=\"poster_S04\" class=\"poster marked\" style=\"left:270px;top:390px;width:180px;height:40px\""));
        assertTrue(html.contains("id=\"poster_S04-P1\" class=\"poster\""));
        assertTrue(html.contains("id=\"marker\""));
        // every map tile and image the page names ships in the assets
        Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(html);
        while (src.find()) {
            _context.getAssets().open(src.group(1)).close();
        }
    }

    @Test
    public void performerListsChairedSessionsAuthoredTalksAndProfile() throws Exception {
        assertTrue(new ConfitAccountManager(_context).particLogin("U003", "ichiro2015"));
        SessionActivity chaired = open(SessionActivity.class,
                new Intent(_context, SessionActivity.class).putExtra("SESSION", session("S01")));
        WebView web = web(chaired, R.id.seminar_webview);
        assertTrue(page(web).contains("href=\"presenter://U005/田中 健\""));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "presenter://U005/田中 健");

        final PerformerScheduleListActivity performer = open(PerformerScheduleListActivity.class, next(chaired));
        assertEquals("田中 健", performer.getTitle());
        assertEquals(Arrays.asList("S01", "S08"), sessions((ListView) performer.findViewById(R.id.performer_session_list)));
        ListView talks = (ListView) performer.findViewById(R.id.performer_subject_list);
        assertEquals(Arrays.asList("S02-2", "S05-2"), subjects(talks));

        // Position 1 is the first talk, S02-2, after its session header.
        talks.performItemClick(null, 1, 0);
        Intent talk = next(performer);
        assertEquals("S02-2", ((Subject) talk.getSerializableExtra("SUBJECT")).getCode());
        // The talk screen receives the ids of both of the performer's talks, comma-joined, so it
        // can page between them.
        assertEquals("5,11", talk.getStringExtra("SUBJECT_ID_CONCATINATED_STRING"));

        // the stand-in has U005's profile page
        final View profile = performer.findViewById(R.id.performer_profile_button);
        // The profile button only becomes visible once a background check finds the profile page
        // on the service.
        await(() -> profile.getVisibility() == View.VISIBLE);
        profile.performClick();
        assertTrue(next(performer).getDataString().endsWith("/guide/profile/U005"));
    }

    /** Opens the search results and returns the talks found. */
    private static List<String> results(Intent search) throws InterruptedException {
        SearchResultActivity screen = open(SearchResultActivity.class, search);
        final ListView list = list(screen);
        await(() -> list.getAdapter() != null);
        List<String> found = subjects(list);
        list.performItemClick(null, 1, 0);
        assertEquals(found.get(0), ((Subject) next(screen).getSerializableExtra("SUBJECT")).getCode());
        return found;
    }

    @Test
    public void searchByProgramSectionAndTimeOpensTalk() throws Exception {
        SearchByProgramActivity programmes = open(SearchByProgramActivity.class, new Intent(_context, SearchByProgramActivity.class));
        // Position 2 is ポスター; it finds the poster talks of both poster sessions.
        list(programmes).performItemClick(null, 2, 0); // ポスター
        assertEquals(Arrays.asList("S04-P1", "S04-P2", "S07-P1", "S07-P2"), results(next(programmes)));

        SearchBySectionActivity sections = open(SearchBySectionActivity.class, new Intent(_context, SearchBySectionActivity.class));
        // Position 0 is a section header and must start nothing.
        list(sections).performItemClick(null, 0, 0); // 物理: a header, no search
        assertNull(next(sections));
        list(sections).performItemClick(null, 2, 0); // 物理 / 光学
        assertEquals(Arrays.asList("S02-1", "S02-2"), results(next(sections)));

        SearchByTimeActivity times = open(SearchByTimeActivity.class, new Intent(_context, SearchByTimeActivity.class));
        // Position 2 is the 13:00 slot on 11 Mar, which holds talks of S03 and S04.
        list(times).performItemClick(null, 2, 0); // 2015/03/11 13:00
        assertEquals(Arrays.asList("S03-1", "S03-2", "S04-P1", "S04-P2"), results(next(times)));
    }
}
