/*
 * Test helpers that store user data through the same DAOs the screens use and read back the rows
 * of the my-menu lists as codes. A test can set up likes, schedule entries and notes, then compare
 * a list with a list of strings.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;

/**
 * What the user stores, as the screens store it, and the rows the my-menu lists show.
 */
final class UserDataFixtures {

    private UserDataFixtures() {
    }

    /** As SessionActivity / SubjectActivity store a tap: the talk's status with its session. */
    static void mark(Context context, String sessionCode, String subjectCode, boolean like) {
        SubjectStatusDao dao = new SubjectStatusDao(context, DbType.UserDb);
        // The status is fetched by subject code or created, so marking one talk twice updates one
        // row. A like sets the bookmark flag and anything else sets the schedule flag; the other
        // flag is left as it was found.
        SubjectStatus status = dao.findByCodeOrCreate(subjectCode);
        status.setSessionCode(sessionCode);
        if (like) {
            status.setBookmarkFlg(SubjectStatus.TRUE);
        } else {
            status.setScheduleFlg(SubjectStatus.TRUE);
        }
        dao.save(status);
    }

    static void note(Context context, int target, String code) {
        // Every note gets the fixed text "memo". The target number is passed through unchanged.
        Note note = new Note();
        note.setTarget(target);
        note.setTargetCode(code);
        note.setDetail("memo");
        new NoteDao(context).save(note);
    }

    /** The rows of a session or talk list: "-" for a date separator, else the session or talk code. */
    static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items of any other type add no row. For a detail item, the switch flag decides
            // whether its session code or its talk code is listed.
            Object item = adapter.getItem(i);
            if (item instanceof SessionListItem) {
                SessionListItem s = (SessionListItem) item;
                rows.add(s.getSepFlg() ? "-" : s.getSession().getCode());
            } else if (item instanceof SessionDetailItem) {
                SessionDetailItem d = (SessionDetailItem) item;
                rows.add(d.isSwitchFlg() ? d.getSession().getCode() : d.getSubjectItem().getSeminarDetail().getCode());
            }
        }
        return rows;
    }
}
