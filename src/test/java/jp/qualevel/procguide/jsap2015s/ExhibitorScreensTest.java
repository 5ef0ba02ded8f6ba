/*
 * Drives the exhibitor screens end to end under Robolectric with the Japanese resource qualifier.
 * Each test opens an activity with a real Intent and clicks its views. It takes the Intent the
 * screen started next, opens that screen, and reads exhibitor codes off the ListView it shows. One
 * EventService serves the whole class, started before the first test and stopped after the last.
 * setUp prepares the database, clears the login and last-sync preferences and binds the sync
 * service before every test, so each test begins logged out. Work done off the main thread is
 * awaited by idling the main looper until a condition holds.
 */
package jp.qualevel.procguide.jsap2015s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * The exhibitor screens on the shipped content data and the event service stand-in: the menu and
 * lists, the detail page and its like, search, the hall map, exhibitor news and notes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class ExhibitorScreensTest {

    /**
     * Shared by every test in the class: set in startService and stopped in stopService, so no
     * test may stop it.
     */
    private static EventService _service;

    private Context _context;

    @BeforeClass
    public static void startService() throws Exception {
        // Started before any screen is built, so login, sync and the social pages have a server to
        // reach.
        _service = TestStandIns.startEventService();
    }

    @AfterClass
    public static void stopService() {
        _service.stop();
    }

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // Runs before every test, ahead of any screen that reads the data; the code lists asserted
        // below are those of the database this prepares.
        new DatabaseOpenHelper(_context).setDatabase();
        GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
        // GlobalPreferences outlives a test, so the token, login time, language, font size and the
        // three last-sync times are deleted one by one. This makes each test start without a
        // stored login.
        for (String key : Arrays.asList("user_token", "last_login", "display_lang", "font_size",
                "subject_bookmark_last_sync", "subject_schedule_last_sync", "exhibitor_bookmark_last_sync")) {
            preferences.deleteAttribute(key);
        }
        // the screens bind the sync service
        TestStandIns.bindSyncService();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and their
     * listeners are attached before a test clicks them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent intent(Class<?> screen) {
        return new Intent(_context, screen);
    }

    /**
     * Robolectric removes the Intent from its queue as it returns it, so each call sees the next
     * start. It yields null when the screen started nothing, which search() uses to tell that no
     * search ran.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * A null view and id 0 still reach the list's item click listener with the position, which is
     * all these screens use to pick the row.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    /** The exhibitor codes an exhibitor list shows, without the initial headers. */
    private static List<String> codes(ListView list) {
        // Rows are either ExhibitorListItem wrappers or plain Exhibitor objects. A header row must
        // be a wrapper holding no exhibitor, or a null item, to be skipped. Any other type would
        // fail the cast.
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            Exhibitor exhibitor = item instanceof ExhibitorListItem ? ((ExhibitorListItem) item).getExhibitor() : (Exhibitor) item;
            if (exhibitor != null) {
                codes.add(exhibitor.getCode());
            }
        }
        return codes;
    }

    private static List<String> listed(Intent exhibitorList) {
        // Opens the list screen on the Intent another screen started and returns its codes in the
        // order shown.
        return codes((ListView) open(ExhibitorListActivity.class, exhibitorList).findViewById(R.id.exhibitor_list));
    }

    /** Runs the main looper until the screen's background work has finished. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of about 10 ms each, roughly ten seconds. Every round idles the main
        // looper, so results posted from worker threads are delivered. The final assert fails the
        // test on timeout instead of hanging it.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void menuLeadsToAllBySectionAndByZone() {
        ExhibitorCategoryActivity menu = open(ExhibitorCategoryActivity.class, intent(ExhibitorCategoryActivity.class));
        menu.findViewById(R.id.ex_list).performClick();
        // The menu's list button starts the submenu; opening the Intent it started builds that
        // screen as the app would.
        ExhibitorDetailCategoryActivity detail = open(ExhibitorDetailCategoryActivity.class, next(menu));
        // すべて, 分類別, ゾーン別 with a divider after each
        LinearLayout items = (LinearLayout) detail.findViewById(R.id.seminar_category_menu);

        // Children 0, 2 and 4 are the three entries; the odd positions are dividers and are
        // skipped.
        items.getChildAt(0).performClick();
        // The expected order is the screen's own order, not code order: E02 comes last.
        assertEquals(Arrays.asList("E01", "E03", "E04", "E05", "E02"), listed(next(detail)));

        items.getChildAt(2).performClick();
        ExhibitorCategoryListActivity sections = open(ExhibitorCategoryListActivity.class, next(detail));
        click((ListView) sections.findViewById(R.id.seminar_list), 1); // 材料
        // Only E03 and E02 belong to the 材料 section, at position 1 of the section list.
        assertEquals(Arrays.asList("E03", "E02"), listed(next(sections)));

        items.getChildAt(4).performClick();
        ExhibitorZoneListActivity zones = open(ExhibitorZoneListActivity.class, next(detail));
        ListView zoneList = (ListView) zones.findViewById(R.id.seminar_list);
        // The zone list's rows are the plain zone names, not exhibitor objects.
        assertEquals(Arrays.asList("Aゾーン", "Bゾーン"), Arrays.asList(zoneList.getItemAtPosition(0), zoneList.getItemAtPosition(1)));
        click(zoneList, 1);
        assertEquals(Arrays.asList("E04", "E05"), listed(next(zones)));
    }

    @Test
    public void detailPageShowsExhibitorAndLikeIsStoredAndSent() throws Exception {
        // U001 logs in first, so the like can be sent and later shows up under that user on the
        // event site.
        assertTrue(new ConfitAccountManager(_context).particLogin("U001", "taro2015"));
        Exhibitor kappa = new ExhibitorDao(_context).findByCode("E03");
        // A '$' followed by a digit, or "$_", would be taken as a reference if the summary went
        // through a regex replacement. The asserts below check that the text reaches the HTML
        // verbatim and that no placeholder is left.
        kappa.setSummaryJa(kappa.getSummaryJa() + "見本は$5から。");
        // The page renders the Exhibitor passed in the extra, the one altered above, not a fresh
        // row from the database.
        ExhibitorActivity page = open(ExhibitorActivity.class, intent(ExhibitorActivity.class).putExtra("EXHIBITOR", kappa));
        WebView web = (WebView) page.findViewById(R.id.exhibitor);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("カッパ材料株式会社") && html.contains("A-02") && html.contains("高純度の試料と基板。見本は$5から。"));
        assertFalse(html.contains("$_"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.booth_btn).getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page's like link is handled by the WebViewClient. It stores the bookmark flag and
        // answers the page with bookmarkCheck(true).
        client.shouldOverrideUrlLoading(web, "ex-bkm://exhibitor");
        assertEquals("javascript:bookmarkCheck(true)", shadowOf(web).getLastLoadedUrl());
        assertEquals(ExhibitorStatus.TRUE, new ExhibitorStatusDao(_context).findByCode("E03").getBookmarkFlg());
        // the sync the screen starts sends the like to the event site
        Intent sync = shadowOf(page).getNextStartedService();
        assertEquals(ConfitSyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(ConfitSyncService.class, sync).create().startCommand(0, 1);
        await(() -> new ConfitSocialManager().getExhibitorCount("E03", AppSetting.confitEventCode()) == 1);

        // the liked exhibitor is in the bookmark list, whose detail pages go through the bookmarks
        ExhibitorBookmarkListActivity bookmarks = open(ExhibitorBookmarkListActivity.class, intent(ExhibitorBookmarkListActivity.class));
        ListView list = (ListView) bookmarks.findViewById(R.id.seminar_list);
        assertEquals(Arrays.asList("E03"), codes(list));
        click(list, 0);
        // A detail page opened from the bookmark list carries booleanBOOKMARK = true.
        assertTrue(next(bookmarks).getBooleanExtra("booleanBOOKMARK", false));

        // the count link lists who liked it, on the event site's page
        client.shouldOverrideUrlLoading(web, "bkuserlist://exhibitor");
        // The count link starts the users screen; its WebView is pointed at the event site's page,
        // fetched here directly.
        ConfitExhibitorSocialActivity users = open(ConfitExhibitorSocialActivity.class, next(page));
        String url = shadowOf((WebView) users.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("/guide/profile/U001"));
        }
    }

    /** Searches with the form as a user fills it; returns the exhibitors found. */
    private List<String> search(String name, int section) {
        // A fresh form for every search, so nothing typed in an earlier call carries over.
        SearchExhibitorActivity form = open(SearchExhibitorActivity.class, intent(SearchExhibitorActivity.class));
        ((EditText) form.findViewById(R.id.search_booth)).setText(name);
        ((Spinner) form.findViewById(R.id.search_exhibitor_section)).setSelection(section);
        form.findViewById(R.id.search_btn).performClick();
        Intent result = next(form);
        // No started Intent means the form refused to search.
        if (result == null) {
            return null;
        }
        return codes((ListView) open(SearchExhibitorResultActivity.class, result).findViewById(R.id.exhibitor_list));
    }

    @Test
    public void searchByNameAndSectionAndEmptySearch() {
        assertEquals(Arrays.asList("E01"), search("アルファ", 0));
        // The toast is the hit count followed by msg_hitcount, here "1" and the string.
        assertEquals("1" + _context.getString(R.string.msg_hitcount), ShadowToast.getTextOfLatestToast());
        // A blank name with position 3 (書籍) searches by section alone.
        assertEquals(Arrays.asList("E04", "E05"), search("", 3)); // 書籍
        // A search with no hits still opens the result screen, empty, and a toast says nothing was
        // found.
        assertEquals(Arrays.asList(), search("該当なし", 0));
        assertEquals(_context.getString(R.string.msg_nohit_search_exhibitor), ShadowToast.getTextOfLatestToast());
        // nothing filled in: no search, a message instead
        assertNull(search("", 0));
        // The blank search shows an alert dialog instead of a toast.
        assertEquals(_context.getString(R.string.msg_keyword_blank), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void hallMapMarksBooth() throws Exception {
        // E04 is stored as liked, so the map must mark its booth with the bookmark class. E05,
        // only opened, keeps the default class.
        ExhibitorStatus liked = new ExhibitorStatus();
        liked.setExhibitorCode("E04");
        liked.setBookmarkFlg(ExhibitorStatus.TRUE);
        new ExhibitorStatusDao(_context).save(liked);
        Exhibitor delta = new ExhibitorDao(_context).findByCode("E05");
        BoothActivity map = open(BoothActivity.class, intent(BoothActivity.class).putExtra("EXHIBITOR", delta));
        WebView web = (WebView) map.findViewById(R.id.booth_map);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("id=\"exhibitor_E04\" class=\"bookmark\""));
        assertTrue(html.contains("id=\"exhibitor_E05\" class=\"default\""));
        // every floor tile and script the page names ships in the assets
        Matcher src = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(html);
        while (src.find()) {
            _context.getAssets().open(src.group(1)).close();
        }

        // once loaded, the page selects the booth, and booth.js hands it to the app
        WebViewClient client = shadowOf(web).getWebViewClient();
        // onPageFinished makes the client call onExhibitorClick for the exhibitor in the Intent,
        // here E05.
        client.onPageStarted(web, "file:///android_asset/", null);
        client.onPageFinished(web, "file:///android_asset/");
        assertEquals("javascript:onExhibitorClick('E05')", shadowOf(web).getLastLoadedUrl());
        ((BoothActivity.JavascriptObj) shadowOf(web).getJavascriptInterface("nativeIF")).onExhibitorClick("E05");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("デルタ計測", ((TextView) dialog.findViewById(R.id.booth_dialog_title)).getText().toString());
    }

    @Test
    public void exhibitorNewsPagesAndReadMarks() throws Exception {
        final ExhibitorNewsListActivity screen = open(ExhibitorNewsListActivity.class, intent(ExhibitorNewsListActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.seminar_list);
        // the news and the "more" footer
        await(() -> list.getCount() == 6);
        assertEquals("207", ((News) list.getItemAtPosition(0)).getId());
        // The adapter is expected to return the same footer view for position 5 every time, since
        // this object's visibility is read again after the second page loads.
        View more = list.getAdapter().getView(5, null, list);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page adds one news row (201, at position 5 after the first five), which
        // leaves no more to load, so the footer is hidden.
        await(() -> list.getCount() == 7);
        assertEquals("201", ((News) list.getItemAtPosition(5)).getId());
        assertEquals(View.GONE, more.getVisibility());

        // Clicking a row marks it read both in the list item and in NewsInfoDao.
        click(list, 0);
        assertEquals(News.TRUE, ((News) list.getItemAtPosition(0)).getAlreadyRead());
        assertEquals(Arrays.asList("207"), new NewsInfoDao(_context).getAlreadyReadList(1));

        // a row reused for news without a picture drops the picture it showed
        View row = list.getAdapter().getView(0, null, list);
        final ImageView icon = (ImageView) row.findViewById(R.id.image_icon);
        await(() -> icon.getDrawable() != null);
        ((News) list.getItemAtPosition(1)).setImageUrl(null);
        // Reusing that row for an item whose image URL is null must clear the old drawable rather
        // than keep it.
        list.getAdapter().getView(1, row, list);
        assertNull(icon.getDrawable());
    }

    /** Writes, saves or deletes on a note screen opened for the target. */
    private NoteActivity note(String extra, java.io.Serializable target, String text, int button) {
        // The extra key chooses what the note is for: EXHIBITOR, SESSION or SUBJECT.
        NoteActivity screen = open(NoteActivity.class, intent(NoteActivity.class).putExtra(extra, target));
        // With null text the field keeps whatever the screen loaded, which lets a test save
        // unchanged or read back a stored note.
        if (text != null) {
            ((EditText) screen.findViewById(R.id.note_detail)).setText(text);
        }
        screen.findViewById(button).performClick();
        return screen;
    }

    @Test
    public void noteWrittenListedChangedAndDeleted() {
        NoteDao dao = new NoteDao(_context);
        Exhibitor beta = new ExhibitorDao(_context).findByCode("E02");
        // Saving finishes the note screen.
        assertTrue(note("EXHIBITOR", beta, "実演を見る", R.id.note_save_btn).isFinishing());
        note("SESSION", new SessionDao(_context).findByCode("S01"), "座長に質問", R.id.note_save_btn);
        note("SUBJECT", new SubjectDao(_context).findByCode("S01-1"), "資料を確認", R.id.note_save_btn);
        // A SESSION note is stored under SEMINAR_TARGET, and a SUBJECT note under SUBJECT_TARGET.
        assertEquals("座長に質問", dao.findByTargetAndCode(Note.SEMINAR_TARGET, "S01").getDetail());
        assertEquals("資料を確認", dao.findByTargetAndCode(Note.SUBJECT_TARGET, "S01-1").getDetail());

        ExhibitorNoteListActivity notes = open(ExhibitorNoteListActivity.class, intent(ExhibitorNoteListActivity.class));
        ListView list = (ListView) notes.findViewById(R.id.seminar_list);
        // The exhibitor note list shows only exhibitor notes: E02, not the session or subject
        // notes saved above.
        assertEquals(Arrays.asList("E02"), codes(list));
        click(list, 0);
        // A detail page opened from the note list is told it came from the note screen.
        assertEquals("NOTE", next(notes).getStringExtra("strPREVIOUS_SCREEN"));

        NoteActivity change = note("EXHIBITOR", beta, null, R.id.note_save_btn);
        // Reopening the screen loads the saved text into the field.
        assertEquals("実演を見る", ((EditText) change.findViewById(R.id.note_detail)).getText().toString());
        note("EXHIBITOR", beta, "実演は14時", R.id.note_save_btn);
        assertEquals("実演は14時", dao.findByTargetAndCode(Note.EXHIBITOR_TARGET, "E02").getDetail());
        // Saving again replaces the note rather than adding a second one, so the count stays 1.
        assertEquals(1, dao.getNoteCount(Note.EXHIBITOR_TARGET));

        // Delete first asks for confirmation. The positive button deletes, and the idle lets the
        // posted result and toast run.
        note("EXHIBITOR", beta, null, R.id.note_delete_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dao.findByTargetAndCode(Note.EXHIBITOR_TARGET, "E02"));
        assertEquals(_context.getString(R.string.msg_note_deleted), ShadowToast.getTextOfLatestToast());
    }
}
