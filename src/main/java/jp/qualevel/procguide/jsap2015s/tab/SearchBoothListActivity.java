/*
 * Lists exhibitors so one can be chosen. By default they are in alphabetical order grouped under
 * initial header rows; when the ORDER extra is BOOTH_NUMBER, they are sorted by exhibition and
 * booth number with no headers. Each change in the search box reloads the list from the database
 * through reloadItems. Fast scroll is switched on only for the unfiltered alphabetical list.
 * Tapping an exhibitor sets it as the EXHIBITOR extra of an OK result on the parent activity and
 * finishes, while the refine area stays hidden throughout.
 */
package jp.qualevel.procguide.jsap2015s.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.qualevel.procguide.adapter.SearchBoothListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.jsap2015s.AnalyticsTrackingBaseActivity;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.ui.IndexableListView;

public final class SearchBoothListActivity extends AnalyticsTrackingBaseActivity implements AdapterView.OnItemClickListener {

    private ArrayAdapter<ExhibitorListItem> _adapter;
    private IndexableListView _listView;
    private boolean _orderByBoothNumber;
    /** テキスト編集用 */
    private EditText _filterText;
    /** 絞り込みエリアの全体 */
    private LinearLayout _refineParts;
    /**
     * Holds the latest text typed into the search box.
     */
    private String _filterWord = null;

    /**
     * 初期表示処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even if the search box takes
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.exhibitor_list);

        _filterText = (EditText)findViewById(R.id.exhibitor_search_box);
        // The watcher uses _adapter and _listView, which are only assigned further down, so no
        // text change may happen before then.
        _filterText.addTextChangedListener(_filterTextWatcher);
        // 絞り込みエリアの全体
        _refineParts = (LinearLayout)findViewById(R.id.refine_parts);
        // 絞り込みエリアは非表示とする
        _refineParts.setVisibility(View.GONE);

        // Any other ORDER value, or none at all, keeps the alphabetical order with initial
        // headers.
        if (getIntent().hasExtra("ORDER") && "BOOTH_NUMBER".equals(getIntent().getStringExtra("ORDER"))) {
            _orderByBoothNumber = true;
        }

        _adapter = new SearchBoothListAdapter(this, new ArrayList<ExhibitorListItem>());
        // The adapter is filled with the unfiltered list before it is attached, so the first
        // display shows every exhibitor.
        reloadItems(null);

        _listView = (IndexableListView)findViewById(R.id.exhibitor_list);
        // リスト内スクロールにおけるキャッシュ無効
        _listView.setScrollingCacheEnabled(false);
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(this);
        // The text watcher applies the same rule again and also turns fast scroll off while a
        // filter word is present.
        _listView.setFastScrollEnabled(!_orderByBoothNumber);

        // 完了キーでソフトキーボードを閉じる
        _filterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returns true for every action, so any IME action is consumed here, not only
                // Done.
                return true;
            }
        });
    }

    private void reloadItems(String filter) {
        _adapter.clear();

        ArrayList<Exhibitor> exhibitors;
        // A null or empty filter loads the full list; any other text goes to the search query.
        if (TextUtils.isEmpty(filter)) {
            exhibitors = new ExhibitorDao(this).listForMap();
        } else {
            exhibitors = new ExhibitorDao(this).listForMapBySearchWord(filter);
        }

        if (_orderByBoothNumber) {
            Collections.sort(exhibitors, new Comparator<Exhibitor>() {
                @Override
                public int compare(Exhibitor lhs, Exhibitor rhs) {
                    // Sorts by exhibition sort first, then by booth number sort. Example: (1,30)
                    // against (1,12) gives 30-12=18, so the second comes first; (2,1) against
                    // (1,99) gives 2-1=1, so exhibition 1 comes first.
                    return lhs.getExhibitionSort() == rhs.getExhibitionSort() ? lhs.getBoothNumberSort() - rhs.getBoothNumberSort() : lhs.getExhibitionSort() - rhs.getExhibitionSort();
                }
            });
        }

        // A header row is added whenever an exhibitor's initial differs from the previous one.
        // Each initial gets a single header only if the DAO returns exhibitors grouped by initial.
        // Example: initials A, A, B give header A, two rows, header B, one row.
        String preInitial = "";
        for (Exhibitor exhibitor : exhibitors) {
            if (!_orderByBoothNumber && !preInitial.equals(exhibitor.getInitial())) {
                ExhibitorListItem item = new ExhibitorListItem();
                item.setInitialFlg(true);
                item.setInitial(exhibitor.getInitial());
                _adapter.add(item);
                preInitial = exhibitor.getInitial();
            }
            ExhibitorListItem exhibitorItem = new ExhibitorListItem();
            exhibitorItem.setExhibitor(exhibitor);
            _adapter.add(exhibitorItem);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        ExhibitorListItem exhibitorItem = (ExhibitorListItem)parent.getItemAtPosition(position);
        // Initial header rows carry no exhibitor, so tapping one is ignored.
        if (exhibitorItem.getExhibitor() != null) {
            // 選択した出展者を結果として親画面に返す
            Intent intent = new Intent();
            intent.putExtra("EXHIBITOR", exhibitorItem.getExhibitor());
            // The result goes on the parent activity returned by getParent, and this activity then
            // finishes.
            getParent().setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * テキスト編集用のウォッチャー
     */
    private TextWatcher _filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(final Editable s) {}

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            _adapter.clear();
            // Every keystroke stores the text and runs a fresh database query through reloadItems.
            _filterWord = s.toString();
            reloadItems(_filterWord);
            // ブース番号順でなく検索語がない場合のみFastScrollを有効にする
            if (!_orderByBoothNumber
                    && TextUtils.isEmpty(_filterWord)) {
                _listView.setFastScrollEnabled(true);
            } else {
                _listView.setFastScrollEnabled(false);
            }
        }
    };

}
