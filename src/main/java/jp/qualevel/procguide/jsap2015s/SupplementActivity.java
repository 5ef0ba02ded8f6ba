/*
 * Shows the full supplementary text of one talk whose code comes in the "strSubjectCode" extra.
 * onCreate starts GetSupplementTask, which fetches the materials on a worker thread through
 * ConfitSubjectManager and then sets the text.
 */
package jp.qualevel.procguide.jsap2015s;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.SubjectMaterials;

/**
 * 講演の補足情報（全文）画面
 */
public final class SupplementActivity extends CommonMenuActivity {

    private TextView _textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplement);
        setTitle(R.string.program_subject_supplement);

        _textView = (TextView) findViewById(R.id.supplement_text);
        new GetSupplementTask().execute(getIntent().getStringExtra("strSubjectCode"));
    }

    /**
     * 補足情報をWebサービス（キャッシュ優先）から取得する
     */
    private class GetSupplementTask extends AsyncTask<String, Void, SubjectMaterials> {

        @Override
        protected SubjectMaterials doInBackground(String... params) {
            return new ConfitSubjectManager(SupplementActivity.this).getMaterialsFromCacheFirst(params[0]);
        }

        @Override
        protected void onPostExecute(SubjectMaterials materials) {
            // Runs on the UI thread, so the TextView can be updated here.
            _textView.setText(materials.getInfo());
        }
    }
}
