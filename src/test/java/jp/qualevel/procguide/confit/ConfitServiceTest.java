package jp.qualevel.procguide.confit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import eventservice.EventService;
import jp.qualevel.procguide.TestStandIns;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * The app's managers against the event service stand-in (stubs/eventservice), started here on the
 * port that pom.xml points AppSetting's URLs at.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfitServiceTest {

    private static EventService _service;

    private Context _context;
    private GlobalPreferences _preferences;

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
        // GlobalPreferences outlives a test: start each one logged out and never synced
        _preferences = GlobalPreferences.getInstance(_context);
        // Deleting the keys, rather than setting them, makes getAttribute return null or the
        // caller's default, as on a first launch.
        for (String key : Arrays.asList("user_token", "last_login", "data_update_popup_flg",
                "subject_bookmark_last_sync", "subject_schedule_last_sync")) {
            _preferences.deleteAttribute(key);
        }
    }

    @Test
    public void participantLoginStoresToken() {
        assertTrue(new ConfitAccountManager(_context).particLogin("U001", "taro2015"));
        // A default of "" turns a missing token into a failed isEmpty check instead of a
        // NullPointerException.
        assertFalse(_preferences.getAttribute("user_token", "").isEmpty());
        assertNotNull(_preferences.getAttribute("last_login"));
    }

    @Test
    public void wrongPasswordGivesNoToken() {
        assertFalse(new ConfitAccountManager(_context).particLogin("U001", "wrong"));
        // setUp removed any token, so null here shows the failed login stored nothing.
        assertNull(_preferences.getAttribute("user_token"));
    }

    /** As SubjectActivity does on a tap: the change waits in user_data.db until the sync sends it. */
    private void tap(String sessionCode, String subjectCode, boolean like) {
        SubjectStatusDao dao = new SubjectStatusDao(_context, DbType.UserDb);
        SubjectStatus status = dao.findByCodeOrCreate(subjectCode);
        status.setSessionCode(sessionCode);
        // A like sets the bookmark columns, and anything else sets the schedule columns. Send flag
        // FALSE marks the change as unsent, and the save time is stored as epoch milliseconds in
        // text.
        if (like) {
            status.setBookmarkFlg(SubjectStatus.TRUE);
            status.setBookmarkSendFlg(SubjectStatus.FALSE);
            status.setBookmarkLastSave(String.valueOf(new Date().getTime()));
        } else {
            status.setScheduleFlg(SubjectStatus.TRUE);
            status.setScheduleSendFlg(SubjectStatus.FALSE);
            status.setScheduleLastSave(String.valueOf(new Date().getTime()));
        }
        dao.save(status);
    }

    @Test
    public void likeAndScheduleEntryComeBackOnNextSync() throws Exception {
        assertTrue(new ConfitAccountManager(_context).particLogin("U004", "misaki2015"));
        tap("S05", "S05-1", true);
        tap("S06", "S06-1", false);
        // This sync sends both unsent changes for the logged-in participant.
        assertTrue(new ConfitSyncManager(_context).sync());

        // logout clears both local status tables; what comes back after a new login is the server's
        new ConfitAccountManager(_context).logout();
        SubjectStatusDao dao = new SubjectStatusDao(_context, DbType.UserDb);
        assertNull(dao.findByCode("S05-1"));
        assertTrue(new ConfitAccountManager(_context).particLogin("U004", "misaki2015"));
        ConfitSyncManager next = new ConfitSyncManager(_context);
        next.updateStatusDb(ConfitSyncManager.BOOKMARK);
        next.updateStatusDb(ConfitSyncManager.SCHEDULE);
        assertEquals(SubjectStatus.TRUE, dao.findByCode("S05-1").getBookmarkFlg());
        assertEquals(SubjectStatus.TRUE, dao.findByCode("S06-1").getScheduleFlg());
    }

    @Test
    public void sendAfterAnotherDevicesChangePullsTheList() {
        // U002 liked S01-1 earlier (data file); this device has never synced
        assertTrue(new ConfitAccountManager(_context).particLogin("U002", "hanako2015"));
        tap("S02", "S02-2", true);
        assertTrue(new ConfitSyncManager(_context).sync());
        assertEquals(SubjectStatus.TRUE, new SubjectStatusDao(_context, DbType.UserDb).findByCode("S01-1").getBookmarkFlg());
    }

    @Test
    public void changesMadeWhileTheSiteIsDownAreSentWhenItIsBack() throws Exception {
        // Three unsent bookmarks, one each for a session, an exhibitor and a subject, are made
        // before login so the later sync has something to send.
        SessionStatusDao sessions = new SessionStatusDao(_context, DbType.UserDb);
        SessionStatus session = sessions.find_by_code_or_create("S08");
        session.setBookmarkFlg(SessionStatus.TRUE);
        session.setBookmarkSendFlg(SessionStatus.FALSE);
        sessions.save(session);
        ExhibitorStatusDao exhibitors = new ExhibitorStatusDao(_context, DbType.UserDb);
        ExhibitorStatus exhibitor = new ExhibitorStatus();
        exhibitor.setExhibitorCode("E05");
        exhibitor.setBookmarkFlg(ExhibitorStatus.TRUE);
        exhibitor.setBookmarkSendFlg(ExhibitorStatus.FALSE);
        exhibitors.save(exhibitor);
        tap("S05", "S05-1", true);
        SubjectStatusDao subjects = new SubjectStatusDao(_context, DbType.UserDb);

        assertTrue(new ConfitAccountManager(_context).particLogin("U003", "ichiro2015"));
        // Login has already succeeded, so every request made by the sync below fails.
        _service.stop();
        try {
            ConfitSyncManager sync = new ConfitSyncManager(_context);
            // Its result is not checked; what matters is that nothing is marked as sent.
            sync.sync();
            // with no list to merge, a pull fails as its callers expect
            assertThrows(JSONException.class, () -> sync.updateStatusDb(ConfitSyncManager.BOOKMARK));
            assertThrows(JSONException.class, () -> sync.updateExhibitorStatusDb(ConfitSyncManager.NORMAL));
        } finally {
            _service = TestStandIns.startEventService();
        }
        // All three changes are still unsent after the failed sync.
        assertEquals(3, sessions.bookmark_no_sync_list().size() + exhibitors.getNoSyncBookmarkList().size()
                + subjects.bookmarkNoSyncList().size());

        // the restarted site knows no token from before
        _preferences.deleteAttribute("user_token");
        assertTrue(new ConfitAccountManager(_context).particLogin("U003", "ichiro2015"));
        // A successful sync clears the send flags for all three kinds, not only for subjects.
        assertTrue(new ConfitSyncManager(_context).sync());
        assertEquals(0, sessions.bookmark_no_sync_list().size() + exhibitors.getNoSyncBookmarkList().size()
                + subjects.bookmarkNoSyncList().size());
    }

    @Test
    public void materialsAnErrorAnsweredAreFetchedAgain() {
        // a token the event site no longer knows is answered 401
        _preferences.setAttribute("user_token", "expired");
        // With the rejected token, the materials carry no info.
        assertNull(new ConfitSubjectManager(_context).getMaterialsFromCacheFirst("S01-1").getInfo());
        _preferences.deleteAttribute("user_token");
        assertTrue(new ConfitAccountManager(_context).particLogin("U001", "taro2015"));
        assertEquals("当日の発表スライドを公開しました。",
                new ConfitSubjectManager(_context).getMaterialsFromCacheFirst("S01-1").getInfo());
    }

    @Test
    public void destroyedSyncServiceEndsItsThread() throws Exception {
        // Snapshot of the threads alive before the service is created, so only a thread the
        // service started is matched below.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        ServiceController<ConfitSyncService> service = Robolectric.buildService(ConfitSyncService.class).create();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The worker is found by its name, and destroy must end it within the 5-second join
            // for the assertion to pass.
            if ("ConfitSyncThread".equals(thread.getName()) && !before.contains(thread)) {
                service.destroy();
                thread.join(5000);
                assertFalse(thread.isAlive());
                return;
            }
        }
        // Reached only when create started no new thread with that name.
        fail("no worker thread");
    }

    @Test
    public void organiserNewsPagesAndCounts() {
        ConfitNewsManager news = new ConfitNewsManager();
        news.setEventCode(AppSetting.confitEventCode());
        assertTrue(news.reload());
        assertEquals(5, news.getNewsList().size());
        assertEquals("112", news.getNewsList().get(0).getId());
        assertFalse(news.isEndPage());
        // Two next calls move to the third page, the last one, which holds a single item.
        assertTrue(news.next());
        assertTrue(news.next());
        assertEquals(1, news.getNewsList().size());
        assertEquals("101", news.getNewsList().get(0).getId());
        assertTrue(news.isEndPage());
        assertEquals(11, news.getCount());
        // 11 news, 2 read, of which 108 was withdrawn
        assertEquals(10, news.getCountUnread(new ArrayList<String>(Arrays.asList("112", "108"))));
    }

    @Test
    public void updateHelperSeesNewerUpdateUntilApplied() throws Exception {
        ConfitUpdateHelper helper = new ConfitUpdateHelper(_context);
        JSONObject update = helper.getUpdateStatusData();
        assertNotNull(update);
        assertEquals("1", _preferences.getAttribute("data_update_popup_flg"));

        Property applied = new Property();
        applied.setKey("web_update_date");
        applied.setValue(update.getString("updatedAt"));
        // Saving the update's updatedAt as web_update_date marks it applied, after which no newer
        // update is reported.
        new PropertyDao(_context).save(applied);
        assertNull(helper.getUpdateStatusData());
    }

    @Test
    public void updateZipReplacesContentDatabase() throws Exception {
        String zip = AppSetting.confitEventCode() + ".zip";
        // Downloads the event's zip into the files folder, which is where unzipDataFile looks for
        // it.
        CustomHttpClient.downloadFile(AppSetting.STATIC_SQLITE_UPDATE_URL + zip, zip, _context.getFilesDir().toString());
        FileUtils.unzipDataFile(zip, _context);
        // The content database is deleted first, so the lookup below can succeed only on data from
        // the replacement.
        _context.deleteDatabase("procguide.db");
        new ConfitUpdateHelper(_context).replaceSQLiteData();
        assertNotNull(new SessionDao(_context).findByCode("S01"));
    }
}
