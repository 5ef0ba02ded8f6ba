/*
 * Lists bookmarked sessions, then the bookmarked subjects grouped by their session.
 */
package jp.qualevel.procguide.jsap2015s;

import android.os.Bundle;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;

/**
 * いいね！した講演画面: いいね！したセッションと講演
 */
public class BookmarkListActivity extends SessionSubjectListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dashboard_menu_bookmark);
    }

    @Override
    protected void fill() {
        // Sessions go in first, so they come before the subjects.
        SessionDao sessionDao = new SessionDao(this);
        addSessions(sessionDao.bookmarkList());

        // いいね！した講演を持つセッションごとに、その講演を並べる
        SubjectDao subjectDao = new SubjectDao(this);
        ArrayList<Subject> subjects = new ArrayList<Subject>();
        // Subjects are collected in the order bookmarkSubAttachList returns the sessions, then
        // added all at once.
        for (SessionDetailItem sessionItem : sessionDao.bookmarkSubAttachList()) {
            subjects.addAll(subjectDao.bookmarkList(sessionItem.getSession().getId(), true));
        }
        addSubjects(subjects);
    }
}
