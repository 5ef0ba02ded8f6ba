/*
 * Edits the single note for one session, exhibitor or subject. onCreate takes the target from the
 * EXHIBITOR or SUBJECT extra, falling back to SESSION, and shows its name. It then loads the
 * stored note by target and code, or prepares a new unsaved one with the delete button disabled.
 * Saving stores non-blank text, saving blank text deletes the stored note, and delete asks for
 * confirmation first. The screen closes only when the DAO call succeeds.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * メモ編集画面<br>
 * セッション ("SESSION")、出展者 ("EXHIBITOR")、講演 ("SUBJECT") のいずれか一つのメモを書き、変更し、削除します。
 *
 */
public final class NoteActivity extends CommonMenuActivity implements View.OnClickListener {

    private NoteDao _noteDao;
    /** The stored note, or a new one (id null) for a target that has none yet. */
    private Note _note;
    private EditText _detail;
    private Button _deleteBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note);

        // The extras are checked in a fixed order: EXHIBITOR, then SUBJECT, and otherwise SESSION,
        // which must then be present because its object is dereferenced.
        int target;
        String code;
        String name;
        if (getIntent().hasExtra("EXHIBITOR")) {
            Exhibitor exhibitor = (Exhibitor) getIntent().getSerializableExtra("EXHIBITOR");
            target = Note.EXHIBITOR_TARGET;
            code = exhibitor.getCode();
            name = exhibitor.getName();
            setTitle(R.string.dashboard_menu_exhibitor_note);
        } else if (getIntent().hasExtra("SUBJECT")) {
            Subject subject = (Subject) getIntent().getSerializableExtra("SUBJECT");
            target = Note.SUBJECT_TARGET;
            code = subject.getCode();
            name = subject.getTitle();
            setTitle(R.string.dashboard_menu_note);
        } else {
            Session session = (Session) getIntent().getSerializableExtra("SESSION");
            target = Note.SEMINAR_TARGET;
            code = session.getCode();
            name = session.getTitle();
            setTitle(R.string.dashboard_menu_note);
        }
        // Names and titles may hold markup, as in the lists.
        ((TextView) findViewById(R.id.note_target_name)).setText(Html.fromHtml(name == null ? "" : name));

        _noteDao = new NoteDao(this);
        // A null result is treated as no note yet for this target and code.
        _note = _noteDao.findByTargetAndCode(target, code);
        _detail = (EditText) findViewById(R.id.note_detail);
        _deleteBtn = (Button) findViewById(R.id.note_delete_btn);
        if (_note == null) {
            _note = new Note();
            _note.setTarget(target);
            _note.setTargetCode(code);
            // Nothing is stored yet, so there is nothing to delete.
            _deleteBtn.setEnabled(false);
        } else {
            _detail.setText(_note.getDetail());
        }
        _deleteBtn.setOnClickListener(this);
        findViewById(R.id.note_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.note_save_btn:
            String detail = _detail.getText().toString();
            // Whitespace-only text counts as empty. For example, "  " typed into an unsaved note
            // just closes the screen without writing anything.
            if (detail.trim().length() == 0) {
                // An emptied note is removed rather than kept blank in the note lists.
                if (_note.getId() != null) {
                    deleteNote();
                } else {
                    finish();
                }
                break;
            }
            // The text is stored as typed, untrimmed.
            _note.setDetail(detail);
            // A null result from save counts as failure: the screen stays open with no message, so
            // the typed text is not lost.
            if (_noteDao.save(_note) != null) {
                Toast.makeText(this, R.string.msg_note_saved, Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
        case R.id.note_delete_btn:
            new AlertDialog.Builder(this)
                    .setMessage(R.string.msg_note_delete_confirm)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteNote();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();
            break;
        }
    }

    /**
     * Called by both the confirmed delete and the blank save; it closes the screen only when the
     * DAO reports success.
     */
    private void deleteNote() {
        if (_noteDao.delete(_note)) {
            Toast.makeText(this, R.string.msg_note_deleted, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
