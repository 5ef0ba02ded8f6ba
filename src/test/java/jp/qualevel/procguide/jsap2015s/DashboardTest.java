/*
 * Drives the dashboard and the screens it opens through Robolectric. It uses an event service
 * started once for the class, the content database installed before each test, and user data the
 * tests store. startTopMenu builds TopMenuActivity and idles the main looper. menu and name read
 * the section list and each section's grid back as label resource names with badge counts. tap
 * clicks a grid item and returns the intent it starts. setUp clears the login and update
 * preferences, makes background tasks run inline and binds the sync service, so each test starts
 * logged out and past the first launch.
 */
package jp.qualevel.procguide.jsap2015s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eventservice.EventService;
import jp.qualevel.procguide.TestStandIns;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.jsap2015s.gcm.MessageReceivingService;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.GlobalPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The dashboard (TopMenuActivity) built from the settings file, the shipped data, what the user
 * stored and the event service stand-in (stubs/eventservice), and the screens it opens that talk to
 * the stand-in: the data update, own talks, organiser news and the guidance PDFs; and the event pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * One service is shared by every test: it is started before the first test and stopped after
     * the last.
     */
    private static EventService _service;
    /** The content database the stand-in offers as an update; absent unless a test writes it. */
    private static File _update;

    private Context _context;
    private ActivityController<TopMenuActivity> _topMenu;

    @BeforeClass
    public static void startService() throws Exception {
        // The directory is fresh on each run, and the file itself is not created here. The service
        // has nothing to offer until a test copies a database to this path.
        _update = new File(Files.createTempDirectory("procguide-update").toFile(), "procguide.db");
        _service = TestStandIns.startEventService(_update.getPath());
    }

    @AfterClass
    public static void stopService() {
        _service.stop();
    }

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // The content database is installed before any screen or DAO is built.
        new DatabaseOpenHelper(_context).setDatabase();
        // GlobalPreferences outlives a test: start each one logged out, past the first launch
        GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
        // Removing the token and the last login leaves the user logged out; the two update flags
        // are cleared as well.
        for (String key : Arrays.asList("user_token", "last_login", "data_update_flg", "data_update_popup_flg")) {
            preferences.deleteAttribute(key);
        }
        // Setting first_login to true marks the first launch as done;
        // firstLaunchOpensLoginAndAsksForPush deletes it to get the opposite case.
        preferences.setAttribute("first_login", "true");
        // the screens' background tasks run at once, their results on the next idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // binding to the sync service gives its binder, as on a device
        TestStandIns.bindSyncService();
    }

    @After
    public void tearDown() {
        // Deleting the file means the next test gets no update offer; on a missing file delete
        // just returns false.
        _update.delete();
        if (_topMenu != null) {
            // JUnit makes a new instance for each test, so _topMenu is null unless this test
            // called startTopMenu.
            _topMenu.pause();
        }
    }

    private TopMenuActivity startTopMenu() {
        // setup takes the activity through create, start and resume; the idle then delivers the
        // results its background tasks posted.
        _topMenu = Robolectric.buildActivity(TopMenuActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return _topMenu.get();
    }

    /** The grid of one dashboard section. */
    private static GridView grid(TopMenuActivity topMenu, int section) {
        ListView list = (ListView) topMenu.findViewById(R.id.topmenu_list);
        // The wrapped adapter counts sections without the list's header views, so section 0 is the
        // first real section.
        ListAdapter sections = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Asks the adapter for the section's row, with no view to reuse, and takes the grid inside
        // it.
        return (GridView) sections.getView(section, null, list).findViewById(R.id.gridview);
    }

    /** Each section as "section: item item=badge ...", by the names of their label strings. */
    private static List<String> menu(TopMenuActivity topMenu) {
        ListView list = (ListView) topMenu.findViewById(R.id.topmenu_list);
        ListAdapter sections = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> menu = new ArrayList<String>();
        for (int i = 0; i < sections.getCount(); i++) {
            // Each line opens with the section's label name and a colon, for example
            // dashboard_sec_mymenu:.
            StringBuilder line = new StringBuilder(name(topMenu, (TopMenuListItem) sections.getItem(i)) + ":");
            ListAdapter items = grid(topMenu, i).getAdapter();
            for (int j = 0; j < items.getCount(); j++) {
                // Items are separated by single spaces, so tests can match a whole item by putting
                // spaces around it.
                line.append(' ').append(name(topMenu, (TopMenuListItem) items.getItem(j)));
            }
            menu.add(line.toString());
        }
        return menu;
    }

    private static String name(Context context, TopMenuListItem item) {
        // The label id is turned into its resource name, so assertions do not depend on the
        // displayed text.
        String name = context.getResources().getResourceEntryName(item.getMenuName());
        // A badge of zero or less is left out; a count of 2 on the note item gives
        // dashboard_menu_note=2.
        return item.getBadgeCount() > 0 ? name + "=" + item.getBadgeCount() : name;
    }

    /** Taps the dashboard item with the label and returns the screen it starts. */
    private static Intent tap(TopMenuActivity topMenu, int section, int label) {
        GridView grid = grid(topMenu, section);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Labels are compared as resource ids and the first match is tapped. This matters
            // where a section repeats a label, as the info section does with
            // dashboard_menu_outline.
            if (((TopMenuListItem) grid.getAdapter().getItem(i)).getMenuName() == label) {
                grid.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                // This is null when the tap started no activity.
                return shadowOf(topMenu).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + label);
    }

    private void mark(String sessionCode, String subjectCode, boolean like) {
        UserDataFixtures.mark(_context, sessionCode, subjectCode, like);
    }

    private void note(int target, String code) {
        UserDataFixtures.note(_context, target, code);
    }

    /** The session and talk codes of a list, date separators left out. */
    private static List<String> codes(ListView list) {
        List<String> codes = UserDataFixtures.rows(list);
        // Date separator rows read as "-", and removeIf drops every one of them.
        codes.removeIf("-"::equals);
        return codes;
    }

    @Test
    public void firstLaunchOpensLoginAndAsksForPush() {
        // Without first_login the dashboard treats this launch as the first one.
        GlobalPreferences.getInstance(_context).deleteAttribute("first_login");
        TopMenuActivity topMenu = startTopMenu();

        assertEquals(LoginActivity.class.getName(), shadowOf(topMenu).getNextStartedActivity().getComponent().getClassName());
        AlertDialog push = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the services started during launch makes the next started service the one the
        // positive button starts.
        shadowOf(topMenu.getApplication()).clearStartedServices();
        push.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MessageReceivingService.class.getName(),
                shadowOf(topMenu.getApplication()).getNextStartedService().getComponent().getClassName());
        // After the user answers, the flag is true again.
        assertEquals("true", GlobalPreferences.getInstance(_context).getAttribute("first_login"));
    }

    @Test
    public void dashboardListsTheSettingsMenuWithCounts() {
        // The two marks give schedule=1 and bookmark=1. The seminar and talk notes give note=2,
        // and the exhibitor note gives exhibitor_note=1.
        mark("S01", "S01-1", false);
        mark("S02", "S02-1", true);
        note(Note.SEMINAR_TARGET, "S03");
        note(Note.SUBJECT_TARGET, "S01-2");
        note(Note.EXHIBITOR_TARGET, "E01");

        TopMenuActivity topMenu = startTopMenu();
        // The organizernews=11 badge matches the eleven items the news list pages through below.
        assertEquals(Arrays.asList(
                "dashboard_sec_eventinfo: dashboard_menu_greeting dashboard_menu_organizernews=11 dashboard_menu_schedule=1 dashboard_menu_weblogin",
                "dashboard_sec_program: dashboard_menu_now dashboard_menu_timetable dashboard_menu_postertimetable"
                        + " dashboard_menu_programsearch dashboard_menu_sessionlist eventinfo_programmap eventinfo_postermap"
                        + " dashboard_menu_keywordsession dashboard_menu_withdraw=2",
                "dashboard_sec_exhibitor: dashboard_menu_boothnews=6 dashboard_menu_exhibitormenu dashboard_menu_booth"
                        + " dashboard_menu_boothsearch dashboard_menu_exhibitor_map",
                "dashboard_menu_info: dashboard_menu_outline dashboard_menu_outline dashboard_menu_maplist eventinfo_accessmap"
                        + " dashboard_menu_guidance dashboard_menu_questionnaire1 dashboard_menu_questionnaire2",
                "dashboard_sec_mymenu: dashboard_menu_bookmark=1 dashboard_menu_exhibit_bookmark dashboard_menu_note=2"
                        + " dashboard_menu_exhibitor_note=1 dashboard_menu_settings",
                "dashboard_sec_others: dashboard_menu_recommend setting_userguide"), menu(topMenu));

        // tap takes sections by position: 0 is event info and 3 is the info section.
        assertEquals(ScheduleListActivity.class.getName(),
                tap(topMenu, 0, R.string.dashboard_menu_schedule).getComponent().getClassName());
        assertEquals(OutlineCategoryActivity.class.getName(),
                tap(topMenu, 3, R.string.dashboard_menu_outline).getComponent().getClassName());
    }

    @Test
    public void newerUpdateIsOfferedFetchedAndRead() throws Exception {
        // the stand-in offers the content database with a session renamed
        Files.copy(_context.getDatabasePath("procguide.db").toPath(), _update.toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(_update.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update ZSESSIONS set ZTITLE_JA = ?, ZTITLE_EN = ? where ZCODE = ?",
                new Object[] {"更新後のタイトル", "Updated title", "S01"});
        db.close();

        TopMenuActivity topMenu = startTopMenu();
        // With the update file present, the update bar shows and a prompt is the latest dialog.
        assertEquals(View.VISIBLE, topMenu.findViewById(R.id.bar_dataUpdate).getVisibility());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the prompt runs the download inline, and the idle then delivers its result.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(topMenu.getString(R.string.msg_success_dataupdate), ShadowToast.getTextOfLatestToast());
        // A new SessionDao reads the new title, so the downloaded file has replaced the content
        // database.
        assertEquals("更新後のタイトル", new SessionDao(_context).findByCode("S01").getTitleJa());
        assertEquals(View.GONE, topMenu.findViewById(R.id.bar_dataUpdate).getVisibility());
    }

    @Test
    public void loggedInUserSeesMessagesAndOwnTalks() {
        // The login must succeed before the dashboard is built, since the menu is read when it
        // starts.
        assertTrue(new ConfitAccountManager(_context).particLogin("U002", "hanako2015"));
        TopMenuActivity topMenu = startTopMenu();
        List<String> menu = menu(topMenu);
        // Once logged in, the schedule badge is gone and a message item with one unread message
        // ends the section.
        assertEquals("dashboard_sec_eventinfo: dashboard_menu_greeting dashboard_menu_organizernews=11"
                + " dashboard_menu_schedule dashboard_menu_message=1", menu.get(0));
        assertTrue(menu.get(1), menu.get(1).contains(" dashboard_menu_talentsearch dashboard_menu_performer_schedule=4 "));
        assertTrue(menu.get(4), menu.get(4).endsWith(" dashboard_menu_settings dashboard_menu_myprofile label_web"));

        Intent ownTalks = tap(topMenu, 1, R.string.dashboard_menu_performer_schedule);
        // The intent from the tap is used to build the list screen directly.
        UserAuthorScheduleListActivity list = Robolectric.buildActivity(UserAuthorScheduleListActivity.class, ownTalks).setup().get();
        assertEquals(Arrays.asList("S03"), codes((ListView) list.findViewById(R.id.session_tab_list)));
        // The talk tab lists each session just before its own talks; only the date separators are
        // dropped.
        assertEquals(Arrays.asList("S01", "S01-1", "S02", "S02-1", "S05", "S05-1"),
                codes((ListView) list.findViewById(R.id.subject_tab_list)));
    }

    @Test
    public void syncWithWebBringsTheUsersLikesAndSchedule() {
        assertTrue(new ConfitAccountManager(_context).particLogin("U002", "hanako2015"));
        TopMenuActivity topMenu = startTopMenu();
        // Before the sync the bookmark item has no badge; the trailing space rules out any =n.
        assertTrue(menu(topMenu).get(4).startsWith("dashboard_sec_mymenu: dashboard_menu_bookmark "));

        // The web item runs the sync, and the menu is read again afterwards.
        tap(topMenu, 4, R.string.label_web);
        List<String> menu = menu(topMenu);
        assertTrue(menu.get(0), menu.get(0).contains(" dashboard_menu_schedule=1 "));
        assertTrue(menu.get(4), menu.get(4).startsWith("dashboard_sec_mymenu: dashboard_menu_bookmark=1 "));

        // a token the event site no longer takes: its reply has no lists, and the user is told
        GlobalPreferences.getInstance(_context).setAttribute("user_token", "expired");
        tap(topMenu, 4, R.string.label_web);
        // The failed sync is reported by the msg_synchronous_ng toast.
        assertEquals(topMenu.getString(R.string.msg_synchronous_ng), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerTappedBeforeItsFirstAdShowsOpensNothing() {
        // the banner's timer shows the first ad a second after the screen resumes
        TopMenuActivity topMenu = Robolectric.buildActivity(TopMenuActivity.class).create().get();
        topMenu.findViewById(R.id.ad_image).performClick();
        assertNull(shadowOf(topMenu).getNextStartedActivity());
    }

    @Test
    public void organiserNewsPagesAndReadNewsLeaveTheUnreadCount() {
        // The extra gives the event code the news list is fetched for.
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class,
                new Intent().putExtra("EVENT_CODE", "jsap2015s")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) news.findViewById(R.id.news_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer, the view that loads more items, is at the last adapter position.
        View more = adapter.getView(adapter.getCount() - 1, null, list);
        // The list grows in pages of five: 5, then 10, then 11, after which the footer is hidden.
        assertEquals(5, adapter.getWrappedAdapter().getCount());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, adapter.getWrappedAdapter().getCount());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, adapter.getWrappedAdapter().getCount());
        assertEquals(View.GONE, more.getVisibility());

        // The tapped item's id goes on the read list and its text shows in a dialog.
        list.performItemClick(null, 5, 0);
        assertEquals(Arrays.asList("106"), new NewsInfoDao(_context).getAlreadyReadList());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("昼食会場"));

        // A new dashboard counts eleven items minus the one read, which gives 10.
        assertTrue(menu(startTopMenu()).get(0).contains(" dashboard_menu_organizernews=10 "));
    }

    @Test
    public void guidanceEntryOpensItsPdfFromTheEventService() throws Exception {
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity");
        // An activity that accepts PDFs is registered so that the view intent resolves.
        shadowOf(_context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(_context.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        GuidanceCategoryActivity guidance = Robolectric.buildActivity(GuidanceCategoryActivity.class).setup().get();
        // Each entry's view id is its label's string resource id.
        guidance.findViewById(R.string.dashboard_menu_guidance_guidance3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(guidance).getNextStartedActivity();
        assertEquals("application/pdf", opened.getType());
        // The file is stored under files/pdf, named by the last segment of the intent's URI.
        File file = new File(_context.getFilesDir(), "pdf/" + opened.getData().getLastPathSegment());
        // Reading the file as ASCII is enough to check the PDF header and the title text.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        assertTrue(content, content.startsWith("%PDF") && content.contains("Guidance 3"));

        // a download that stops part way (the read times out) opens nothing
        try (ServerSocket stalling = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = stalling.accept()) {
                    // The response promises 9999 bytes but sends only eight, then keeps the
                    // connection open.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9999\r\n\r\n%PDF-1.4".getBytes());
                    socket.getInputStream().read(new byte[9999]);
                    // The empty catch lets the thread end quietly when the socket is closed under
                    // it.
                    Thread.sleep(9000);
                } catch (Exception e) {
                }
            }).start();
            // showPdf runs inline because setUp made tasks synchronous, so the server socket is
            // still open for the whole download.
            new ShowPdfTask(guidance, "http://localhost:" + stalling.getLocalPort() + "/part.pdf").showPdf();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No viewer is started for the partial file; the connect-failure toast shows instead.
        assertNull(shadowOf(guidance).getNextStartedActivity());
        assertEquals(guidance.getString(R.string.msg_fail_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventMenusLeadToTheirBundledPages() throws Exception {
        OutlineCategoryActivity outlineMenu = Robolectric.buildActivity(OutlineCategoryActivity.class).setup().get();
        ((LinearLayout) outlineMenu.findViewById(R.id.category_menu)).getChildAt(0).performClick();
        Intent outline = shadowOf(outlineMenu).getNextStartedActivity();
        assertEquals(OutlineActivity.class.getName(), outline.getComponent().getClassName());

        MapCategoryActivity mapMenu = Robolectric.buildActivity(MapCategoryActivity.class).setup().get();
        LinearLayout maps = (LinearLayout) mapMenu.findViewById(R.id.category_menu);
        // access, sessions, posters, exhibitors, each followed by a divider
        assertEquals(8, maps.getChildCount());
        maps.getChildAt(0).performClick();
        Intent access = shadowOf(mapMenu).getNextStartedActivity();

        // Each page is built from its intent and must load a bundled asset into its WebView.
        for (Intent page : Arrays.asList(outline, access, new Intent(_context, GreetingActivity.class))) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
            String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
            // Takes the path after the length of the asset URL prefix.
            String asset = url.substring("file:///android_asset/".length());
            // Opening the asset throws if the app does not ship that file, which fails the test.
            _context.getAssets().open(asset).close();
        }
    }
}
