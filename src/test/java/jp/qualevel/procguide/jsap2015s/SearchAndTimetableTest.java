/*
 * Robolectric tests that drive the search menu, the advanced search form, the author and chair
 * lists, the keyword WebView page and the three timetable screens against the content database set
 * up before each test. Each screen is opened fully and the main looper is drained. The screen it
 * starts next is read from its shadow and is usually opened with that same Intent, which chains
 * the screens together. The lists and timetables fill in the background, so the tests poll with
 * await before reading them. The helpers turn the views into plain lists of codes and hall names,
 * so the assertions compare strings. Time-dependent checks move Robolectric's clock with setNow;
 * the poster time-bar test writes today's date into the database instead, because that bar reads
 * the real clock.
 */
package jp.qualevel.procguide.jsap2015s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;

/**
 * The search menu and its screens, the keyword page and the three timetables on the shipped
 * content data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class SearchAndTimetableTest {

    /**
     * The application context. It is set in setUp and used to build Intents, open the database
     * helper and read assets.
     */
    private Context _context;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // This runs before every test, so every screen below reads the content database prepared
        // by this helper.
        new DatabaseOpenHelper(_context).setDatabase();
    }

    /**
     * setup() drives the activity through create, start and resume. Idling the main looper
     * afterwards runs whatever those callbacks posted, so views filled by posted tasks are ready
     * when the caller asserts.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(_context, screen));
    }

    /**
     * This takes the next started Intent off the shadow, so each one can be read only once. It
     * gives null when the screen started nothing, which the blank-search check relies on.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper until the screen's background work has finished. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // This polls up to 1000 times with a 10 ms sleep, about ten seconds in all. Each round
        // idles the main looper, so results handed back from background threads reach the views.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout fails here with the condition still false, rather than letting the caller
        // assert on a half-built screen.
        assertTrue(done.getAsBoolean());
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.seminar_list);
    }

    /** Opens the search results and returns the talks found. */
    private static List<String> results(Intent search) throws InterruptedException {
        SearchResultActivity screen = open(SearchResultActivity.class, search);
        final ListView list = list(screen);
        // The adapter is set once the background search finishes, even when nothing matched, so
        // this wait also ends for an empty result.
        await(() -> list.getAdapter() != null);
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            SessionDetailItem item = (SessionDetailItem) list.getItemAtPosition(i);
            // Only rows carrying a subject item count. Other rows are skipped, so the list holds
            // talk codes in on-screen order.
            if (item.getSubjectItem() != null) {
                codes.add(item.getSubjectItem().getSeminarDetail().getCode());
            }
        }
        return codes;
    }

    /** The hall headers of a timetable. */
    private static List<String> halls(Activity timetable) {
        ViewGroup headers = (ViewGroup) timetable.findViewById(R.id.header_layout);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < headers.getChildCount(); i++) {
            names.add(((TextView) headers.getChildAt(i).findViewById(R.id.header_place)).getText().toString());
        }
        return names;
    }

    /** The cells of a timetable: "column:tag" with the column counted from 1. */
    private static List<String> cells(Activity timetable) {
        // The grid also holds children that are not timetable items; only children with the item
        // id are read below.
        ViewGroup grid = (ViewGroup) timetable.findViewById(R.id.btn_frame);
        int width = timetable.getResources().getDimensionPixelSize(R.dimen.timetable_line_width);
        List<String> cells = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getId() == R.id.timetable_item_layout) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
                Object tag = cell.getTag();
                // Each hall column is timetable_line_width wide, so the column is leftMargin /
                // width + 1. With a width of 200 px, a margin of 0 gives column 1 and a margin of
                // 200 gives column 2. A Subject tag is printed as its code, and any other tag is
                // printed as it is.
                cells.add((params.leftMargin / width + 1) + ":" + (tag instanceof Subject ? ((Subject) tag).getCode() : tag));
            }
        }
        return cells;
    }

    private static View cell(Activity timetable, String code) {
        ViewGroup grid = (ViewGroup) timetable.findViewById(R.id.btn_frame);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            // Talk cells carry a Subject and other cells carry a plain tag, so both kinds are
            // matched by code. The first match in child order wins.
            if (code.equals(tag instanceof Subject ? ((Subject) tag).getCode() : tag)) {
                return grid.getChildAt(i);
            }
        }
        // A missing cell fails the test with the code it looked for.
        throw new AssertionError(code);
    }

    private static int colour(View cell) {
        // getCurrent() picks the drawable for the cell's present state, in case the background is
        // a state list. The cast assumes that drawable is a GradientDrawable with a solid colour.
        return ((GradientDrawable) cell.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static void setNow(String time) throws Exception {
        // The time is parsed in the JVM's default time zone and handed to Robolectric's clock,
        // which the screens read through SystemClock.
        SystemClock.setCurrentTimeMillis(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse(time).getTime());
    }

    @Test
    public void searchMenuEntryOpensItsScreen() {
        SearchMenuActivity menu = open(SearchMenuActivity.class);
        // The expected order must match the menu's list positions: entry i opens screens.get(i).
        List<Class<?>> screens = Arrays.<Class<?>>asList(SearchByPresenterActivity.class, SearchByAuthorActivity.class,
                SearchByTimeActivity.class, SearchBySectionActivity.class, SearchByProgramActivity.class, SearchActivity.class);
        assertEquals(screens.size(), list(menu).getCount());
        for (int i = 0; i < screens.size(); i++) {
            // The click is made with a null view, so the menu's handler is expected to use only
            // the position.
            list(menu).performItemClick(null, i, 0);
            assertEquals(screens.get(i).getName(), next(menu).getComponent().getClassName());
        }
    }

    @Test
    public void advancedSearchByTitleWordAndAuthorFindsTalksAndNoHitSaysSo() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        EditText title = (EditText) search.findViewById(R.id.search_seminardetail_title);
        EditText author = (EditText) search.findViewById(R.id.search_author);
        View button = search.findViewById(R.id.search_btn);

        // nothing given: a dialog asks for a condition
        button.performClick();
        // This is the screen's own string resource, so the check holds for the "ja" qualifier set
        // on the class.
        assertEquals(search.getString(R.string.msg_keyword_blank),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(next(search));

        title.setText("超伝導");
        button.performClick();
        Intent byTitle = next(search);
        // the place spinner's unspecified entry sets no place
        assertNull(((SearchCondition) byTitle.getSerializableExtra("SEARCH_CONDITION")).getPlaceId());
        assertEquals(Arrays.asList("S01-1", "S01-2", "S04-P2"), results(byTitle));

        // The title field still holds the earlier word, so this search combines title and author
        // and narrows the three hits to two.
        author.setText("鈴木");
        button.performClick();
        assertEquals(Arrays.asList("S01-2", "S04-P2"), results(next(search)));

        // The author stays set here, so the no-hit case runs with both conditions given.
        title.setText("存在しない講演");
        button.performClick();
        // results() still waits for the adapter, so an empty list proves the search ran and found
        // nothing rather than timing out.
        assertEquals(Arrays.asList(), results(next(search)));
        assertEquals(search.getString(R.string.msg_nohit_search_session), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorAndChairListsLeadToPerformer() {
        SearchByAuthorActivity authors = open(SearchByAuthorActivity.class);
        ListView authorList = list(authors);
        int sato = -1;
        // The author is looked up by name rather than a fixed position, so the test does not
        // depend on the list's order.
        for (int i = 0; i < authorList.getCount(); i++) {
            if ("佐藤 花子".equals(authorList.getItemAtPosition(i))) {
                sato = i;
            }
        }
        authorList.performItemClick(null, sato, 0);
        Intent author = next(authors);
        assertEquals(PerformerScheduleListActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("U002", author.getStringExtra("strPERFORMER_USER_CODE"));
        assertEquals("佐藤 花子", author.getStringExtra("strPERFORMER_NAME"));
        // The author list opens the performer screen on tab 1; the chair list, below, opens it on
        // tab 0.
        assertEquals(1, author.getIntExtra("strOPEN_TAB", -1));

        SearchByPresenterActivity chairs = open(SearchByPresenterActivity.class);
        ListView chairList = list(chairs);
        chairList.performItemClick(null, 0, 0);
        Intent chair = next(chairs);
        assertEquals(PerformerScheduleListActivity.class.getName(), chair.getComponent().getClassName());
        // The name sent is the list item itself, compared to whatever sits at position 0.
        assertEquals(chairList.getItemAtPosition(0), chair.getStringExtra("strPERFORMER_NAME"));
        assertEquals(0, chair.getIntExtra("strOPEN_TAB", -1));
    }

    @Test
    public void keywordListsItsSessions() throws Exception {
        KeywordSessionActivity keywords = open(KeywordSessionActivity.class);
        WebView web = (WebView) keywords.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/html_files/keyword.html", url);
        String html;
        try (InputStream in = _context.getAssets().open(url.substring("file:///android_asset/".length()))) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(keywords://[^\"]+)\"").matcher(html);
        assertTrue(link.find());

        // The WebViewClient must claim the link by returning true and start a search instead. The
        // next assertion checks that the keyword travels in the SearchCondition.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent search = next(keywords);
        assertEquals("超伝導", ((SearchCondition) search.getSerializableExtra("SEARCH_CONDITION")).getKeyword());
        assertEquals(Arrays.asList("S01-1", "S01-2", "S04-P2"), results(search));
    }

    @Test
    public void timetableShowsDayInHallsSwitchesDayAndOpensSession() throws Exception {
        final TimeTableActivity first = open(TimeTableActivity.class);
        // Three cells is the first day's full set, so this waits for the whole grid and not just
        // the first cell to arrive.
        await(() -> cells(first).size() == 3);
        assertEquals(Arrays.asList("A会場(本館 101)", "B会場(本館 201)"), halls(first));
        assertTrue(cells(first).containsAll(Arrays.asList("1:S02", "1:S03", "2:S01")));
        // coloured by category: S01 and S03 are "blue" and "green"
        assertEquals(first.getResources().getColor(R.color.timetable_bg_normal_blue), colour(cell(first, "S01")));
        assertEquals(first.getResources().getColor(R.color.timetable_bg_normal_green), colour(cell(first, "S03")));
        // On the first day there is no earlier day to go to, so the previous button is hidden.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.pre_btn).getVisibility());

        first.findViewById(R.id.next_btn).performClick();
        Intent nextDay = next(first);
        assertEquals("2015/03/12", nextDay.getStringExtra("strDATE"));
        // The next day is shown by a new activity opened with the Intent the button started; the
        // current one is not redrawn.
        final TimeTableActivity second = open(TimeTableActivity.class, nextDay);
        await(() -> cells(second).size() == 2);
        // S06 in hall B is withdrawn
        assertEquals(Arrays.asList("A会場(本館 101)", "C会場(西館 301)"), halls(second));
        assertEquals(Arrays.asList("1:S08", "2:S05"), cells(second));
        // On the last day the next button is hidden.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.next_btn).getVisibility());

        cell(second, "S05").performClick();
        Intent session = next(second);
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("S05", session.getStringExtra("strSESSION_CODE"));
    }

    @Test
    public void posterTimetableShowsDayInHallsSwitchesDayAndOpensSession() throws Exception {
        final PosterTimeTableActivity first = open(PosterTimeTableActivity.class);
        await(() -> cells(first).size() == 1);
        assertEquals(Arrays.asList("P会場(体育館)"), halls(first));
        assertEquals(Arrays.asList("1:S04"), cells(first));
        assertEquals(first.getResources().getColor(R.color.timetable_bg_normal_orange), colour(cell(first, "S04")));

        first.findViewById(R.id.next_btn).performClick();
        // The next day's screen is opened with the Intent the next button started.
        final PosterTimeTableActivity second = open(PosterTimeTableActivity.class, next(first));
        await(() -> cells(second).size() == 1);
        assertEquals(Arrays.asList("1:S07"), cells(second));

        cell(second, "S07").performClick();
        Intent session = next(second);
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("S07", session.getStringExtra("strSESSION_CODE"));

        // the session timetable's poster view keeps to posters on the next day
        TimeTableActivity posters = open(TimeTableActivity.class, new Intent(_context, TimeTableActivity.class).putExtra("booleanPOSTER", true));
        posters.findViewById(R.id.next_btn).performClick();
        final TimeTableActivity nextPosters = open(TimeTableActivity.class, next(posters));
        await(() -> cells(nextPosters).size() > 0);
        assertEquals(Arrays.asList("1:S07"), cells(nextPosters));
    }

    @Test
    public void posterTimetableTimeBarTimerStopsWhileAwayAndRunsAgainOnReturn() throws Exception {
        // S04 is held today (by the real clock, which the time bar reads)
        new DatabaseOpenHelper(_context).getWritableDatabase().execSQL("UPDATE ZSESSIONS SET ZDATE = ? WHERE ZCODE = 'S04'",
                new Object[] {new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date())});
        // The threads alive before the screen opens are kept. The timer thread can then be told
        // apart by its "Timer-" name prefix, the prefix java.util.Timer gives its thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<PosterTimeTableActivity> today =
                Robolectric.buildActivity(PosterTimeTableActivity.class, new Intent(_context, PosterTimeTableActivity.class)).setup();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        // Pausing must stop the timer thread. join waits up to one second for it to end before
        // isAlive is checked.
        today.pause();
        timer.join(1000);
        assertFalse(timer.isAlive());
        final ViewGroup.MarginLayoutParams bar =
                (ViewGroup.MarginLayoutParams) today.get().findViewById(R.id.nowbar_separator).getLayoutParams();
        // The margin is set to an impossible value. Only the restarted timer moving the bar after
        // resume can change it, which ends the wait.
        bar.topMargin = -9999;
        today.resume();
        await(() -> bar.topMargin != -9999);
    }

    @Test
    public void nowShowsTalksRunningAtTheTimeAndNoneOutsideTheDays() throws Exception {
        // 09:50: S01-1 ends and S01-2 / S02-2 begin
        setNow("2015/03/11 09:50");
        // No date extra is given, so the screen picks the talks running at the clock time set
        // above.
        SubjectTimeTableActivity now = open(SubjectTimeTableActivity.class);
        assertEquals(Arrays.asList("A会場(本館 101)", "B会場(本館 201)"), halls(now));
        // Only the talks in progress at 09:50 are shown, one per hall column. S01-1 is already
        // over.
        assertEquals(Arrays.asList("1:S02-2", "2:S01-2"), cells(now));
        assertEquals(now.getResources().getColor(R.color.timetable_bg_normal_blue), colour(cell(now, "S01-2")));

        cell(now, "S02-2").performClick();
        Intent talk = next(now);
        assertEquals(SubjectActivity.class.getName(), talk.getComponent().getClassName());
        // The cell opens the talk screen with the Subject itself as a serialized extra, not only
        // its code.
        assertEquals("S02-2", ((Subject) talk.getSerializableExtra("SUBJECT")).getCode());

        // This time falls after the last day of the data, so there are no halls, no cells and the
        // no-hit toast.
        setNow("2015/03/13 09:50");
        SubjectTimeTableActivity after = open(SubjectTimeTableActivity.class);
        assertEquals(Arrays.asList(), halls(after));
        assertEquals(Arrays.asList(), cells(after));
        assertEquals(after.getString(R.string.msg_nohit_search_session), ShadowToast.getTextOfLatestToast());
    }
}
