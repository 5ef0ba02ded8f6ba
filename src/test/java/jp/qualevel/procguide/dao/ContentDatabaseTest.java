/*
 * Checks the DAO queries against the content database. setUp installs procguide.db before each
 * test and keeps one SessionDao. Each test then builds the DAO it needs on the same Context and
 * compares the codes of the returned rows with fixed lists. The helpers reduce model lists to code
 * strings: session and talk lists are compared in order, and exhibitor lists are compared as
 * sorted sets so the query order does not matter. Two tests also write rows (a subject location,
 * and subject statuses in the user database) and read them back through the DAOs.
 */
package jp.qualevel.procguide.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;

/**
 * procguide.db as the build makes it from src/main/sql and setDatabase() installs it from the
 * asset parts, read through the DAOs the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDatabaseTest {

    private Context _context;
    private SessionDao _sessions;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // The database is installed before SessionDao is built, and this runs before every test,
        // so each test reads the content as installed.
        new DatabaseOpenHelper(_context).setDatabase();
        _sessions = new SessionDao(_context);
    }

    /**
     * Maps each item to its code and keeps the list's order. An empty list gives an empty list,
     * and a null code is kept as a null entry.
     */
    private static <T> List<String> codes(List<T> items, Function<T, String> code) {
        List<String> list = new ArrayList<String>();
        for (T item : items) {
            list.add(code.apply(item));
        }
        return list;
    }

    private static List<String> sessionCodes(List<Session> sessions) {
        return codes(sessions, Session::getCode);
    }

    private static TreeSet<String> exhibitorCodes(List<Exhibitor> exhibitors) {
        // The TreeSet sorts the codes and drops repeats, so exhibitor assertions ignore the order
        // and duplicates the query produces.
        return new TreeSet<String>(codes(exhibitors, Exhibitor::getCode));
    }

    @Test
    public void sessionsListByDatePlaceAndCategory() {
        // Each date appears once, in ascending order.
        assertEquals(Arrays.asList("2015/03/11", "2015/03/12"), _sessions.uniqueDates());
        // withdrawn S06 is left out
        assertEquals(Arrays.asList("S05", "S07", "S08"), sessionCodes(_sessions.listByDate("2015/03/12")));
        // S08 appears both here and in the list for the second date, so the place filter does not
        // narrow by date.
        assertEquals(Arrays.asList("S02", "S03", "S08"), sessionCodes(_sessions.listByPlaceId(1L)));
        assertEquals(Arrays.asList("S03"), sessionCodes(_sessions.listByCategoryCode("green")));
        // S01-3, the withdrawn talk of this seminar, is absent here too.
        assertEquals(Arrays.asList("S01-1", "S01-2"),
                codes(new SubjectDao(_context).listBySeminarId(1L), s -> s.getCode()));
    }

    @Test
    public void searchByWordFindsActiveTalksAndExhibitors() {
        SearchCondition condition = new SearchCondition();
        condition.setKeyword("超伝導");
        // search returns detail items rather than subjects, so each code is read through
        // getSubject.
        List<SessionDetailItem> found = new SubjectDao(_context).search(condition);
        // withdrawn S01-3 is left out
        assertEquals(Arrays.asList("S01-1", "S01-2", "S04-P2"), codes(found, i -> i.getSubject().getCode()));
        ExhibitorDao exhibitors = new ExhibitorDao(_context);
        // The four-argument overload takes the word with three null filters, and only E02 matches.
        assertEquals(new TreeSet<String>(Arrays.asList("E02")), exhibitorCodes(
                exhibitors.listRefineBySearchWord("真空", null, null, null)));
        // a blank word leaves the exhibition or section clause to open the where
        TreeSet<String> books = new TreeSet<String>(Arrays.asList("E04"));
        // With a blank word only the exhibition filter ex2 applies, and it matches E04 alone.
        assertEquals(books, exhibitorCodes(exhibitors.listRefineBySearchWord(" ", "ex2", null)));
        // The section variant with a null section list gives the same single exhibitor.
        assertEquals(books, exhibitorCodes(exhibitors.listRefineBySearchWordAndSection(" ", "ex2", null)));
        // A section list holding only mat, with no word, finds the same two exhibitors as
        // listBySection("mat") below.
        assertEquals(new TreeSet<String>(Arrays.asList("E02", "E03")), exhibitorCodes(
                exhibitors.listRefineBySearchWordAndSection(" ", null, new ArrayList<String>(Arrays.asList("mat")))));
    }

    @Test
    public void withdrawnListsHoldTheWithdrawnSessionAndTalk() {
        // getWithdrawList(true) gives exactly the rows that the date and search lists above leave
        // out.
        assertEquals(Arrays.asList("S06"), sessionCodes(_sessions.getWithdrawList(true)));
        assertEquals(Arrays.asList("S01-3"),
                codes(new SubjectDao(_context).getWithdrawList(true), s -> s.getCode()));
    }

    @Test
    public void subjectLocationIsStored() {
        SubjectLocationDao dao = new SubjectLocationDao(_context);
        SubjectLocation location = new SubjectLocation();
        location.setSubjectCode("S07-P3");
        location.setLx(470);
        location.setRy(470);
        // save's return value replaces the local object, so the next assertion reads what the DAO
        // handed back.
        location = dao.save(location);
        assertEquals("S07-P3", location.getSubjectCode());
        // The row is found again by subject code alone, and lx comes back as 470.
        assertEquals(470, dao.findBySubjectCode("S07-P3").getLx());
    }

    @Test
    public void exhibitorsBySectionAndZone() {
        ExhibitorDao dao = new ExhibitorDao(_context);
        // "inst,mat" matches mat as a whole entry
        assertEquals(new TreeSet<String>(Arrays.asList("E02", "E03")), exhibitorCodes(dao.listBySection("mat")));
        // Zone results are compared as a list, so their order matters here, unlike the section set
        // above.
        assertEquals(Arrays.asList("E04", "E05"), codes(dao.listByZone("Zone B"), Exhibitor::getCode));
    }

    @Test
    public void pointAndScheduleListsReadTheSessionsOwnRows() {
        // Hall A's map point
        assertEquals(Arrays.asList("S02", "S03", "S08"), sessionCodes(_sessions.listByPoint(120, 140)));

        // The statuses go to the user database, and the schedule queries below must pick them up
        // from there.
        SubjectStatusDao statuses = new SubjectStatusDao(_context, DbType.UserDb);
        for (String code : new String[] {"S01-1", "S04-P1"}) {
            SubjectStatus status = statuses.findByCodeOrCreate(code);
            // The first three characters give the session code: S01-1 gives S01 and S04-P1 gives
            // S04.
            status.setSessionCode(code.substring(0, 3));
            // Only the schedule flag is set, and that alone puts each session on a schedule list.
            status.setScheduleFlg(SubjectStatus.TRUE);
            statuses.save(status);
        }
        // S01 is in hall B (Z_PK 2), S04 in hall P (Z_PK 3): the id must be the session's own
        List<Session> oral = _sessions.scheduleListByDateSortPlace("2015/03/11");
        List<Session> poster = _sessions.schedulePosterListByDateSortPlace("2015/03/11");
        // S01-1 makes S01 the only oral entry, and S04-P1 makes S04 the only poster entry.
        assertEquals(Arrays.asList("S01"), sessionCodes(oral));
        // Getting 2 here would mean the id was taken from the joined hall row instead of the
        // session row.
        assertEquals(Long.valueOf(1), oral.get(0).getId());
        assertEquals(Arrays.asList("S04"), sessionCodes(poster));
        assertEquals(Long.valueOf(4), poster.get(0).getId());
    }
}
