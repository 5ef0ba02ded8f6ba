/*
 * Shows exhibitors as a list with initial-letter headers and bookmark and schedule marks, and
 * narrows the list by typed text. onCreate reads an optional section or zone code from the intent,
 * loads the matching exhibitors into _allExhibitors and builds a map from section code to name.
 * onResume calls reloadListItems, which rebuilds the adapter rows from _allExhibitors and collects
 * the section names found among them. The text watcher queries the DAO again with the typed word,
 * the selected section codes and the zone, and replaces _allExhibitors, so a later resume rebuilds
 * from the filtered result. Headers appear only when no zone is set.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.ui.IndexableListView;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展者一覧画面<br>
 * 展示会に出展するすべての企業一覧を表示する。
 *
 */
public final class ExhibitorListActivity extends CommonMenuActivity implements AdapterView.OnItemClickListener {

    private ExhibitorDao _exhibitorDao;
    private ArrayList<Exhibitor> _allExhibitors;
    private ArrayAdapter<ExhibitorListItem> _adapter;
    private EditText _filterText;
    private ArrayList<Exhibitor> _bookmarkExhibitors;
    private IndexableListView _listView;
    /**
     * When non-empty, reloadListItems fetches bookmarks for this exhibition code only; it starts
     * as null.
     */
    private String _exhibitionCode = null;
    private LinearLayout _refineParts;
    private String _section;
    private String _zone;
    /**
     * Section names and codes found in the current rows, in first-seen order and matched by index,
     * with one check flag per name; reloadListItems rebuilds all three.
     */
    private String[] _arrCategories;
    private String[] _arrCategoryCodes;
    private boolean[] _arrCheck;
    /**
     * Section codes passed to each text search and to the detail screen; it holds the intent's
     * section code when one was given.
     */
    private ArrayList<String> _selectedCategoryCodes = new ArrayList<String>();
    /**
     * Maps section code to name, loaded from SectionDao; codes missing from it are ignored when
     * categories are collected.
     */
    private HashMap<String, String> _categoryMap = new HashMap<String, String>();
    /**
     * The last typed search text, passed on to the detail screen; null until the text first
     * changes.
     */
    private String _filterWord = null;

    private TextWatcher _filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each text change clears the adapter and refills it from a new DAO query, so the rows
            // reflect the whole current text rather than only the latest edit.
            _adapter.clear();
            ExhibitorDao dao = new ExhibitorDao(ExhibitorListActivity.this);

            _filterWord = s.toString();

            // 検索
            _allExhibitors = dao.listRefineBySearchWord(_filterWord, null, _selectedCategoryCodes, _zone);

            String preInitial = "";
            _bookmarkExhibitors = dao.bookmarkList();

            for (Exhibitor exhibitor : _allExhibitors) {
                // A header row is added whenever the initial differs from the previous
                // exhibitor's, so headers group only exhibitors that sit next to each other. For
                // example, initials A, A, K give header A, two rows, header K, one row. No headers
                // are added when a zone is set.
                if (TextUtils.isEmpty(_zone) && !preInitial.equals(exhibitor.getInitial())) {
                    ExhibitorListItem exhibitorItem = new ExhibitorListItem();
                    exhibitorItem.setInitialFlg(true);
                    exhibitorItem.setInitial(exhibitor.getInitial());
                    _adapter.add(exhibitorItem);
                    preInitial = exhibitor.getInitial();
                }

                ExhibitorListItem exhibitorItem = new ExhibitorListItem();
                exhibitorItem.setExhibitor(exhibitor);
                exhibitorItem.setBookmarkFlg(isBookmarkExhibitor(_bookmarkExhibitors, exhibitor));
                _adapter.add(exhibitorItem);
            }
            // Fast scroll stays on only for a list with no zone and no typed text; any text or a
            // zone turns it off.
            if (TextUtils.isEmpty(_zone) && TextUtils.isEmpty(s.toString())) {
                _listView.setFastScrollEnabled(true);
            } else {
                _listView.setFastScrollEnabled(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 起動時にキーボードを表示しない
        setContentView(R.layout.exhibitor_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.exhibitor_list_window_title);

        if (getIntent().hasExtra("strEXHIBITOR_SECTION")) {
            _section = getIntent().getStringExtra("strEXHIBITOR_SECTION");
        }
        if (getIntent().hasExtra("strEXHIBITOR_ZONE")) {
            _zone = getIntent().getStringExtra("strEXHIBITOR_ZONE");
        }

        TextView windowTitle = (TextView) findViewById(R.id.window_title);

        _filterText = (EditText) findViewById(R.id.exhibitor_search_box);
        _filterText.addTextChangedListener(_filterTextWatcher);
        _refineParts = (LinearLayout) findViewById(R.id.refine_parts);

        SectionDao sectionDao = new SectionDao(this);
        ArrayList<Section> exhibitorSections = sectionDao.list();

        for (int i = 0; i < exhibitorSections.size(); i++) {
            _categoryMap.put(exhibitorSections.get(i).getCode(), exhibitorSections.get(i).getName());
        }

        // The section map is passed to the adapter, so it is filled before this point.
        _adapter = new ExhibitorListAdapter(this, new ArrayList<ExhibitorListItem>(), _categoryMap);

        _listView = (IndexableListView) findViewById(R.id.exhibitor_list);
        _listView.setScrollingCacheEnabled(false);
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(this);

        // Fast scroll is turned on only when there is no zone, which matches the lists that get
        // initial headers.
        if (TextUtils.isEmpty(_zone)) {
            _listView.setFastScrollEnabled(true);
        }
        _exhibitorDao = new ExhibitorDao(this);
        // When both extras are present, the section takes priority over the zone. The section code
        // also goes into _selectedCategoryCodes, so later text searches stay within that section.
        if (!TextUtils.isEmpty(_section)) {
            String sectionName = new SectionDao(this).findByCode(_section).getName();
            windowTitle.setText(sectionName);
            _allExhibitors = _exhibitorDao.listBySection(_section);
            _selectedCategoryCodes.add(_section);
        } else if (!TextUtils.isEmpty(_zone)) {
            _allExhibitors = _exhibitorDao.listByZone(_zone);
            windowTitle.setText(_zone);
        } else {
            // The title shows the all-exhibitors label only when more than one detail category id
            // is configured; otherwise it shows the booth menu title.
            if (AppSetting.exhibitorDetailCategoryListIds().size() > 1) {
                windowTitle.setText(R.string.exhibitor_exhibition_all);
            } else {
                windowTitle.setText(R.string.dashboard_menu_booth);
            }
            _allExhibitors = _exhibitorDao.list();
        }

        _bookmarkExhibitors = _exhibitorDao.bookmarkList();

        _filterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action hides the keyboard, but returning true consumes every
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and each time the screen comes back into view, so bookmark and
        // schedule marks are read again each time.
        reloadListItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExhibitorListItem exhibitorItem = (ExhibitorListItem) parent.getItemAtPosition(position);

        if (exhibitorItem.getExhibitor() != null) { // ヘッダ部以外の場合のみ
            // Along with the exhibitor, the detail screen receives the current search word, the
            // selected section codes and the zone from the starting intent.
            Intent intent = new Intent(ExhibitorListActivity.this, ExhibitorActivity.class);
            intent.putExtra("EXHIBITOR", exhibitorItem.getExhibitor());
            intent.putExtra("strSEARCHWORD", _filterWord);
            intent.putExtra("strEXHIBITOR_SECTIONS", _selectedCategoryCodes);
            intent.putExtra("strEXHIBITOR_ZONE", getIntent().getStringExtra("strEXHIBITOR_ZONE"));
            startActivity(intent);
        }
    }

    /**
     * Rebuilds every row from _allExhibitors. Each row is marked as bookmarked when its code is
     * among the bookmarks, and as scheduled when its code is in the ExhibitorStatusDao schedule
     * list. The method also collects the distinct section names and codes found in these rows.
     */
    private void reloadListItems() {
        _adapter.clear();
        // Bookmarks come from the full list unless an exhibition code is set, in which case they
        // are limited to that exhibition.
        if (TextUtils.isEmpty(_exhibitionCode)) {
            _bookmarkExhibitors = _exhibitorDao.bookmarkList();
        } else {
            _bookmarkExhibitors = _exhibitorDao.bookmarkListByExhibitionCode(_exhibitionCode);
        }
        String preInitial = "";

        Set<String> categorySet = new LinkedHashSet<String>();
        Set<String> categoryCodeSet = new LinkedHashSet<String>();

        ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);
        ArrayList<String> scheduleList = exhibitorStatusDao.findScheduleCodeList();

        for (Exhibitor exhibitor : _allExhibitors) {
            if (TextUtils.isEmpty(_zone) && !preInitial.equals(exhibitor.getInitial())) {
                ExhibitorListItem exhibitorItem = new ExhibitorListItem();
                exhibitorItem.setInitialFlg(true);
                exhibitorItem.setInitial(exhibitor.getInitial());
                _adapter.add(exhibitorItem);
                preInitial = exhibitor.getInitial();
            }

            ExhibitorListItem exhibitorItem = new ExhibitorListItem();
            exhibitorItem.setExhibitor(exhibitor);
            exhibitorItem.setBookmarkFlg(isBookmarkExhibitor(_bookmarkExhibitors, exhibitor));
            exhibitorItem.setScheduleFlg(scheduleList.contains(exhibitor.getCode()));
            _adapter.add(exhibitorItem);

            String[] arrCategoryCodes;
            // Section codes are stored comma-separated: "A1,B2" contributes both codes, while an
            // empty or null value contributes none.
            if (!TextUtils.isEmpty(exhibitor.getSectionCode())) {
                arrCategoryCodes = exhibitor.getSectionCode().split(",");
            } else {
                arrCategoryCodes = new String[] {
                };
            }

            for (int i = 0; i < arrCategoryCodes.length; i++) {
                // Empty pieces, such as the leading one from ",A1", are skipped, and so are codes
                // not in _categoryMap. The linked sets drop repeats but keep first-seen order.
                if (!TextUtils.isEmpty(arrCategoryCodes[i]) && _categoryMap.get(arrCategoryCodes[i]) != null) {
                    categorySet.add(_categoryMap.get(arrCategoryCodes[i]));
                    categoryCodeSet.add(arrCategoryCodes[i]);
                }
            }
        }

        _arrCategories = categorySet.toArray(new String[categorySet.size()]);
        _arrCategoryCodes = categoryCodeSet.toArray(new String[categoryCodeSet.size()]);
        // Each reload creates one check flag per collected name, all starting as false.
        _arrCheck = new boolean[_arrCategories.length];

        // 絞込み部品を表示する
        _refineParts.setVisibility(View.VISIBLE);
        // Fast scroll is switched off and back on only when it was already on, which applies it
        // again after the adapter has been refilled. A zone or filtered list keeps it off.
        if (_listView.isFastScrollEnabled()) {
            _listView.setFastScrollEnabled(false);
            _listView.setFastScrollEnabled(true);
        }
    }

    /**
     * Scans the list and compares codes; an empty bookmark list gives false.
     */
    private boolean isBookmarkExhibitor(ArrayList<Exhibitor> bookmarkExhibitors, Exhibitor exhibitor) {
        boolean bookmarked = false;
        for (Exhibitor bookmarkExhibitor : bookmarkExhibitors) {
            if (bookmarkExhibitor.getCode().equals(exhibitor.getCode())) {
                bookmarked = true;
                break;
            }
        }
        return bookmarked;
    }

    /** カテゴリ名のアダプタ */
    private static class CategoryAdapter extends ArrayAdapter<String> {

        /**
         * The inflater and row layout id are used when no recycled row is available.
         */
        LayoutInflater _inflater;
        int _resourceId;

        public CategoryAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _resourceId = textViewResourceId;
        }

        /**
         * Reuses convertView when one is given and otherwise inflates _resourceId, whose layout
         * must contain android.R.id.text1. That text view gets the category name in the fixed
         * light-theme primary text color.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = _inflater.inflate(_resourceId, null);
            }
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(getItem(position));
            textView.setTextColor(getContext().getResources().getColor(android.R.color.primary_text_light));
            return convertView;
        }
    }

}
