/*
 * Checks that the status DAOs keep two databases apart: DbType picks the conference database the
 * sync fills or the user database. The first test fills the conference database first, so its rows
 * take id 1 there. It then saves into the user database and checks that save hands back the row it
 * wrote. The second test stores session bookmarks in both databases and checks that the count
 * joins them by code.
 */
package jp.qualevel.procguide.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Likes and schedules kept in the user DB beside those the sync keeps in the conference DB.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusDaoTest {

    /** The screens go on with what save returns: the row just written, not the other DB's row of the same id. */
    @Test
    public void saveReturnsTheRowItWroteThoughTheConferenceDbHoldsTheSameId() {
        Context context = RuntimeEnvironment.getApplication();
        // a synced like of E01 and of S01-1, each id 1 in the conference DB
        ExhibitorStatus synced = new ExhibitorStatus();
        synced.setExhibitorCode("E01");
        synced.setBookmarkFlg(ExhibitorStatus.TRUE);
        synced.setBookmarkLastSave("1425600000000");
        // Saved through ConfitDb DAOs, these rows hold id 1 in the conference database before the
        // user database has any row.
        new ExhibitorStatusDao(context, DbType.ConfitDb).save(synced);
        SubjectStatus syncedTalk = new SubjectStatus();
        syncedTalk.setSubjectCode("S01-1");
        syncedTalk.setBookmarkFlg(SubjectStatus.TRUE);
        syncedTalk.setBookmarkLastSave("1425600000000");
        new SubjectStatusDao(context, DbType.ConfitDb).save(syncedTalk);

        // E03's page opens and stores its blank status, id 1 in the user DB
        ExhibitorStatus opened = new ExhibitorStatus();
        opened.setExhibitorCode("E03");
        // This DAO is built with no DbType. The returned row must be E03 without a bookmark, not
        // E01's synced row.
        opened = new ExhibitorStatusDao(context).save(opened);
        assertEquals("E03", opened.getExhibitorCode());
        // assertFalse on TRUE.equals lets a null flag pass as well as a false one.
        assertFalse(ExhibitorStatus.TRUE.equals(opened.getBookmarkFlg()));

        // S03-1 is put on the schedule, not liked
        SubjectStatus scheduled = new SubjectStatus();
        scheduled.setSubjectCode("S03-1");
        scheduled.setScheduleFlg(SubjectStatus.TRUE);
        scheduled.setScheduleLastSave(String.valueOf(System.currentTimeMillis()));
        // The returned row must carry the schedule flag set here, not the bookmark of the synced
        // S01-1.
        scheduled = new SubjectStatusDao(context, DbType.UserDb).save(scheduled);
        assertEquals(SubjectStatus.TRUE, scheduled.getScheduleFlg());
        assertFalse(SubjectStatus.TRUE.equals(scheduled.getBookmarkFlg()));
    }

    /** Session likes S01, S02 here and S02, S03 from the sync are three sessions. */
    @Test
    public void bookmarkCountMergesBothDatabasesByCode() {
        Context context = RuntimeEnvironment.getApplication();
        String[][] codes = {{"S01", "S02"}, {"S02", "S03"}};
        for (int i = 0; i < 2; i++) {
            // Pass 0 writes S01 and S02 to the user database; pass 1 writes S02 and S03 to the
            // conference database.
            SessionStatusDao dao = new SessionStatusDao(context, i == 0 ? DbType.UserDb : DbType.ConfitDb);
            for (String code : codes[i]) {
                SessionStatus status = new SessionStatus();
                status.setSeminarCode(code);
                status.setBookmarkFlg(SessionStatus.TRUE);
                // Every row has the same send flag, so it cannot be what sets them apart in the
                // count.
                status.setBookmarkSendFlg(SessionStatus.FALSE);
                dao.save(status);
            }
        }
        // Four rows give three codes because S02 counts once. The DAO is built for UserDb, yet its
        // count covers both databases.
        assertEquals(3, new SessionStatusDao(context, DbType.UserDb).getBookmarkCount());
    }
}
