/*
 * Reuses the session and subject tabs of SessionSubjectListActivity to show the items that have
 * notes. fill supplies the tab contents and subjectIntent decides where a subject tap leads. The
 * subject tab opens first when intNOTE_TARGET equals Note.SUBJECT_TARGET; otherwise the
 * superclass's default tab stays.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Subject;

/**
 * 講演メモ画面: メモを書いたセッションと講演。intNOTE_TARGET が講演 (Note.SUBJECT_TARGET) なら講演タブから開く。
 */
public class NoteTabActivity extends SessionSubjectListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dashboard_menu_note);
        if (getIntent().getIntExtra("intNOTE_TARGET", Note.SEMINAR_TARGET) == Note.SUBJECT_TARGET) {
            _tabHost.setCurrentTab(1);
        }
    }

    @Override
    protected void fill() {
        NoteDao noteDao = new NoteDao(this);
        ArrayList<String> sessionCodes = new ArrayList<String>();
        for (Note note : noteDao.listSortByTarget(Note.SEMINAR_TARGET)) {
            sessionCodes.add(note.getTargetCode());
        }
        // Sessions are fetched together by their codes, so their order is whatever listByCodes
        // returns, not necessarily the note order used for subjects.
        addSessions(new SessionDao(this).listByCodes(sessionCodes));

        // 演題詳細画面はメモの並び (listSortByTarget) で前後に移るので、同じ順に並べる
        SubjectDao subjectDao = new SubjectDao(this);
        ArrayList<Subject> subjects = new ArrayList<Subject>();
        for (Note note : noteDao.listSortByTarget(Note.SUBJECT_TARGET)) {
            Subject subject = subjectDao.findByCode(note.getTargetCode());
            // A note whose code no longer matches a subject adds no row.
            if (subject != null) {
                subjects.add(subject);
            }
        }
        addSubjects(subjects);
    }

    @Override
    protected Intent subjectIntent(Subject subject) {
        return new Intent(this, SubjectActivity.class).putExtra("SUBJECT", subject)
                .putExtra("strPREVIOUS_SCREEN", "NOTE");
    }
}
