/*
 * Checks the My menu screens against the content database that setUp installs, with user rows
 * written through UserDataFixtures. Each test first marks or notes talks, then builds a screen
 * under Robolectric and compares the codes its lists show, in order. The schedule test also walks
 * two levels of tab hosts. It reads each tab's content intent and builds the inner screens from
 * those intents itself, so the date and session-or-talk choice travel only through intent extras
 * and the parent screen.
 */
package jp.qualevel.procguide.jsap2015s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.Arrays;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jsap2015s.tab.ScheduleListRefineActivity;
import jp.qualevel.procguide.jsap2015s.tab.ScheduleListSessionRefineActivity;
import jp.qualevel.procguide.jsap2015s.tab.ScheduleListSubjectRefineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * My menu on the shipped content database and what the user stored: schedule by day, likes, notes
 * and withdrawn talks, each with a session tab and a talk tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMenuTest {

    /**
     * Application context, set in setUp and shared by the fixtures and the database helper.
     */
    private Context _context;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // Installs the content database before every test; all session and talk codes asserted
        // below come from it.
        new DatabaseOpenHelper(_context).setDatabase();
    }

    /**
     * With like false the talk counts for the schedule but not for the likes list: the likes test
     * marks S01-2 this way and S01 never shows there.
     */
    private void mark(String sessionCode, String subjectCode, boolean like) {
        UserDataFixtures.mark(_context, sessionCode, subjectCode, like);
    }

    /**
     * target is one of Note's target constants; notesAreListedByKind writes one note of each kind.
     */
    private void note(int target, String code) {
        UserDataFixtures.note(_context, target, code);
    }

    /**
     * listId picks which of the screen's lists to read, since the likes, notes and withdrawn
     * screens each hold a session list and a talk list.
     */
    private static List<String> rows(Activity activity, int listId) {
        return UserDataFixtures.rows((ListView) activity.findViewById(listId));
    }

    /**
     * The tab must be made current first, because getCurrentTabSpec reads whichever tab is
     * current; the intent returned is only what the tab would start.
     */
    private static Intent tabIntent(TabHost host, int index) {
        host.setCurrentTab(index);
        return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
    }

    @Test
    public void scheduleShowsEachDaysSessionsAndTalks() {
        // the whole session S05 (12 Mar) and one talk of S01 (11 Mar)
        mark("S05", "S05-1", false);
        mark("S05", "S05-2", false);
        mark("S01", "S01-1", false);

        // setup() runs the activity through resume, so the day tabs exist before they are read.
        ScheduleListActivity schedule = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
        TabHost days = schedule.getTabHost();
        Intent all = tabIntent(days, 0);
        Intent day1 = tabIntent(days, 1);
        Intent day2 = tabIntent(days, 2);
        // The all-days tab carries an empty date; allTalks below shows that the talk screen then
        // lists both days.
        assertEquals("", all.getStringExtra("strSESSION_DATE"));
        assertEquals("2015/03/11", day1.getStringExtra("strSESSION_DATE"));
        assertEquals("2015/03/12", day2.getStringExtra("strSESSION_DATE"));
        assertEquals(ScheduleListRefineActivity.class.getName(), day1.getComponent().getClassName());

        // the day's tab screen, inside the schedule screen as its parent
        ActivityController<ScheduleListRefineActivity> refine = Robolectric.buildActivity(ScheduleListRefineActivity.class, day1);
        // The parent must be set before setup so that the refine screen can reach the schedule
        // screen. isSelectedSession then follows the inner tab: choosing talks first gives false,
        // and sessions afterwards gives true.
        shadowOf(refine.get()).setParent(schedule);
        TabHost kinds = refine.setup().get().getTabHost();
        Intent talks = tabIntent(kinds, 1);
        assertFalse(schedule.isSelectedSession());
        Intent sessions = tabIntent(kinds, 0);
        assertTrue(schedule.isSelectedSession());

        Activity day1Sessions = Robolectric.buildActivity(ScheduleListSessionRefineActivity.class, sessions).setup().get();
        // Day 1 holds only S01, because S05 falls on 12 Mar.
        assertEquals(Arrays.asList("-", "S01"), rows(day1Sessions, R.id.schedule_list));
        Activity day1Talks = Robolectric.buildActivity(ScheduleListSubjectRefineActivity.class, talks).setup().get();
        assertEquals(Arrays.asList("S01", "S01-1"), rows(day1Talks, R.id.schedule_list));
        // A copy of the talks intent with the empty all-days date lists both days: S01 with its
        // talk, then S05 with both of its talks.
        Activity allTalks = Robolectric.buildActivity(ScheduleListSubjectRefineActivity.class,
                new Intent(talks).putExtra("strSESSION_DATE", all.getStringExtra("strSESSION_DATE"))).setup().get();
        assertEquals(Arrays.asList("S01", "S01-1", "S05", "S05-1", "S05-2"), rows(allTalks, R.id.schedule_list));
    }

    @Test
    public void likesListLikedTalksAndTheirSessions() {
        // S05-1 is liked, while S01-2 is only scheduled and must stay out of both likes lists.
        mark("S05", "S05-1", true);
        mark("S01", "S01-2", false);

        BookmarkListActivity likes = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        assertEquals(Arrays.asList("-", "S05"), rows(likes, R.id.session_tab_list));
        assertEquals(Arrays.asList("S05", "S05-1"), rows(likes, R.id.subject_tab_list));

        // a talk row opens the talk, able to page through the liked talks
        ListView talks = (ListView) likes.findViewById(R.id.subject_tab_list);
        // Position 1 is the talk S05-1; position 0 is its session row S05.
        talks.performItemClick(null, 1, 0);
        Intent opened = shadowOf(likes).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), opened.getComponent().getClassName());
        // Only one talk is liked, so the string the talk screen pages through has a single entry.
        assertEquals("10", opened.getStringExtra("SUBJECT_ID_CONCATINATED_STRING"));
    }

    @Test
    public void notesAreListedByKind() {
        // Four notes of three kinds; the exhibitor note E01 shows in neither tab.
        note(Note.SEMINAR_TARGET, "S03");
        note(Note.SUBJECT_TARGET, "S08-2");
        note(Note.SUBJECT_TARGET, "S01-2");
        note(Note.EXHIBITOR_TARGET, "E01");

        // Opening with the talk target preselects tab 1, the talk tab.
        NoteTabActivity notes = Robolectric.buildActivity(NoteTabActivity.class,
                new Intent().putExtra("intNOTE_TARGET", Note.SUBJECT_TARGET)).setup().get();
        assertEquals(1, notes._tabHost.getCurrentTab());
        assertEquals(Arrays.asList("-", "S03"), rows(notes, R.id.session_tab_list));
        // Talks are grouped under their sessions in code order, so S01-2 comes before S08-2 even
        // though S08-2 was noted first.
        assertEquals(Arrays.asList("S01", "S01-2", "S08", "S08-2"), rows(notes, R.id.subject_tab_list));

        ((ListView) notes.findViewById(R.id.subject_tab_list)).performItemClick(null, 3, 0);
        Intent opened = shadowOf(notes).getNextStartedActivity();
        assertEquals("S08-2", ((Subject) opened.getSerializableExtra("SUBJECT")).getCode());
        assertEquals("NOTE", opened.getStringExtra("strPREVIOUS_SCREEN"));
    }

    @Test
    public void withdrawnSessionsAndTalksCannotBeOpened() {
        // Nothing is marked here: the withdrawn status comes from the content database itself.
        WithdrawListActivity withdrawn = Robolectric.buildActivity(WithdrawListActivity.class).setup().get();
        assertEquals(Arrays.asList("-", "S06"), rows(withdrawn, R.id.session_tab_list));
        assertEquals(Arrays.asList("S01", "S01-3"), rows(withdrawn, R.id.subject_tab_list));
        // Withdrawn rows are listed but disabled, so tapping them opens nothing.
        assertFalse(((ListView) withdrawn.findViewById(R.id.session_tab_list)).getAdapter().isEnabled(1));
        assertFalse(((ListView) withdrawn.findViewById(R.id.subject_tab_list)).getAdapter().isEnabled(1));
    }
}
