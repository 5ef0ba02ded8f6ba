/*
 * Lists the exhibitors that have a note, in the order NoteDao.listSortByTarget returns the
 * exhibitor notes, and opens ExhibitorActivity for the one tapped. The adapter is rebuilt on every
 * onResume by looking up each note's target code with ExhibitorDao.findByCode. Its rows are drawn
 * by the bookmark list adapter.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorBookmarkListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;

/**
 * 出展者メモ一覧画面<br>
 * メモを書いた出展者の一覧を、メモの並び順で表示します。
 *
 */
public final class ExhibitorNoteListActivity extends CommonMenuActivity implements AdapterView.OnItemClickListener {

    private ExhibitorBookmarkListAdapter _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        setTitle(R.string.dashboard_menu_exhibitor_note);

        // Starts empty; onResume fills it and clears it first, so returning to the screen does not
        // append the same rows twice.
        _adapter = new ExhibitorBookmarkListAdapter(this, new ArrayList<Exhibitor>());
        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notes written or deleted on the note screen show when returning.
        _adapter.clear();
        ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        // A note whose code matches no exhibitor (findByCode gives null) adds no row, so the list
        // can be shorter than the note list.
        for (Note note : new NoteDao(this).listSortByTarget(Note.EXHIBITOR_TARGET)) {
            Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());
            if (exhibitor != null) {
                _adapter.add(exhibitor);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ExhibitorActivity.class);
        intent.putExtra("EXHIBITOR", (Exhibitor) parent.getItemAtPosition(position));
        // The detail screen pages through the exhibitors in the order of their notes.
        intent.putExtra("strPREVIOUS_SCREEN", "NOTE");
        startActivity(intent);
    }
}
