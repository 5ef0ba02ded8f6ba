/*
 * Builds an advanced program search form whose visible fields, and their order, come from
 * AppSetting.searchAdvancedList. It fills the spinners from SessionDao and PlaceDao, with an
 * unspecified entry at index 0 of each. On search it packs the non-default choices into a
 * SearchCondition and sends it to SearchResultActivity. onCreate must run first, because it binds
 * every view field that onClick, isBlankKeyword and onItemSelected read. Picking a large section
 * rebuilds the small-section spinner's entries, and the clear button puts every spinner back to
 * index 0 and empties every text field.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.CategorySpinnerAdapter;
import jp.qualevel.procguide.adapter.PlaceSpinnerAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;

/**
 * The activity is its own listener for focus changes, button clicks and the large-section
 * spinner's selection.
 */
public final class SearchActivity extends CommonMenuActivity implements View.OnFocusChangeListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText _searchPresenter;
    private EditText _searchSeminarDetailId;
    private EditText _searchSeminarDetailTitle;
    private EditText _searchAuthor;
    private EditText _searchAffiliation;
    private EditText _searchSummary;
    private EditText _searchKeyword;
    private Button _clearButton;
    private ImageButton _searchButton;
    /**
     * Every spinner holds the unspecified label at position 0, which is what isBlankKeyword and
     * the clear button rely on.
     */
    private Spinner _categorySpinner, _dateSpinner, _placeSpinner, _largeSecSpinner, _smallSecSpinner;
    /**
     * Raw yyyy/MM/dd dates from SessionDao, kept in the same order as the date spinner's display
     * strings with the label prepended, so a spinner position indexes the raw value.
     */
    private ArrayList<String> _dateList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws, and the
        // custom title needs it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.search);
        // setFeatureInt after setContentView installs the title layout, so window_title can only
        // be looked up after this call.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_window_title);
        ((TextView) findViewById(R.id.window_title)).setText(getString(R.string.dashboard_menu_programsearch));

        // レイアウト
        LinearLayout itemList = (LinearLayout) findViewById(R.id.item_list);
        // Each recognised item name makes its label and field visible and moves them to the end of
        // item_list, so fields appear in the order the setting lists them. Unmatched names are
        // ignored, and a repeated name moves the same pair to the end again.
        for (String item : AppSetting.searchAdvancedList()) {
            if ("講演id".equals(item)) {
                addItem(itemList, R.id.search_seminardetail_id_label, R.id.search_seminardetail_id);
            } else if ("講演タイトル".equals(item)) {
                addItem(itemList, R.id.search_seminardetail_title_label, R.id.search_seminardetail_title);
            } else if ("発表者".equals(item)) {
                addItem(itemList, R.id.search_author_label, R.id.search_author);
            } else if ("座長".equals(item)) {
                addItem(itemList, R.id.search_presenter_label, R.id.search_presenter);
            } else if ("所属".equals(item)) {
                addItem(itemList, R.id.search_affiliation_label, R.id.search_affiliation);
            } else if ("日付".equals(item)) {
                addItem(itemList, R.id.search_date_label, R.id.search_date);
            } else if ("大分類".equals(item)) {
                addItem(itemList, R.id.search_largesec_label, R.id.search_largesec);
            } else if ("小分類".equals(item)) {
                addItem(itemList, R.id.search_smallsec_label, R.id.search_smallsec);
            } else if ("プログラム区分".equals(item)) {
                addItem(itemList, R.id.search_category_label, R.id.search_category);
            } else if ("抄録内容".equals(item)) {
                addItem(itemList, R.id.search_summary_label, R.id.search_summary);
            } else if ("キーワード".equals(item)) {
                addItem(itemList, R.id.search_keyword_label, R.id.search_keyword);
            } else if ("会場".equals(item)) {
                addItem(itemList, R.id.search_place_label, R.id.search_place);

            }
        }

        // These lookups still succeed after addItem, because addItem re-adds each view it removes.
        _categorySpinner = (Spinner) findViewById(R.id.search_category);
        _dateSpinner = (Spinner) findViewById(R.id.search_date);
        _placeSpinner = (Spinner) findViewById(R.id.search_place);
        _largeSecSpinner = (Spinner) findViewById(R.id.search_largesec);
        _smallSecSpinner = (Spinner) findViewById(R.id.search_smallsec);
        _searchPresenter = (EditText) findViewById(R.id.search_presenter);
        _searchSeminarDetailId = (EditText) findViewById(R.id.search_seminardetail_id);
        _searchSeminarDetailTitle = (EditText) findViewById(R.id.search_seminardetail_title);
        _searchAuthor = (EditText) findViewById(R.id.search_author);
        _searchAffiliation = (EditText) findViewById(R.id.search_affiliation);
        _searchSummary = (EditText) findViewById(R.id.search_summary);
        _clearButton = (Button) findViewById(R.id.clear_btn);
        _searchButton = (ImageButton) findViewById(R.id.search_btn);
        _searchKeyword = (EditText) findViewById(R.id.search_keyword);

        // Every text field shares onFocusChange, which hides the keyboard when the field loses
        // focus.
        _searchPresenter.setOnFocusChangeListener(this);
        _searchSeminarDetailId.setOnFocusChangeListener(this);
        _searchSeminarDetailTitle.setOnFocusChangeListener(this);
        _searchAuthor.setOnFocusChangeListener(this);
        _searchAffiliation.setOnFocusChangeListener(this);
        _searchSummary.setOnFocusChangeListener(this);
        _clearButton.setOnClickListener(this);
        _searchButton.setOnClickListener(this);
        _searchKeyword.setOnFocusChangeListener(this);

        // One SessionDao supplies the categories, section lists and dates below.
        SessionDao seminarDao = new SessionDao(this);

        // プログラム区分
        ArrayList<SessionCategory> categoryList = seminarDao.uniqueCategories();

        // 先頭に未指定を追加
        SessionCategory sessionCategory = new SessionCategory();
        // Placeholder category at index 0; onClick compares the selected entry's name with this
        // label to decide whether to filter by category.
        sessionCategory.setCode("0");
        sessionCategory.setName(getString(R.string.label_unspecified));
        categoryList.add(0, sessionCategory);

        ArrayAdapter<SessionCategory> categoryAdapter = new CategorySpinnerAdapter(this, categoryList);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        _categorySpinner.setPrompt(getString(R.string.program_session_section));
        _categorySpinner.setAdapter(categoryAdapter);

        // When hidden, the spinner keeps its selection at 0, so it counts as unspecified in
        // isBlankKeyword and onClick.
        if (!AppSetting.categoryNameDisplay()) {
            (findViewById(R.id.search_category)).setVisibility(View.GONE);
            (findViewById(R.id.search_category_label)).setVisibility(View.GONE);
        }

        // 大分類
        ArrayList<String> largeDeps = new ArrayList<String>();
        largeDeps = seminarDao.uniqueLargeDeps();
        // Prepending the label makes index 0 mean unspecified for the large section.
        largeDeps.add(0, getString(R.string.label_unspecified));
        ArrayAdapter<String> largeSecAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, largeDeps);
        largeSecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _largeSecSpinner.setPrompt(getString(R.string.program_session_largesec));
        _largeSecSpinner.setAdapter(largeSecAdapter);
        // Only this spinner gets an item-selected listener; onItemSelected refills the
        // small-section adapter from its choice.
        _largeSecSpinner.setOnItemSelectedListener(this);

        // 小分類
        List<SessionDao.LocalizableString> smallDeps = seminarDao.uniqueStringSmallDeps();
        ArrayList<String> smallDepsList = new ArrayList<String>();
        // The small-section list starts unfiltered, with every small section as a plain string
        // from LocalizableString.get.
        for (SessionDao.LocalizableString string : smallDeps) {
            smallDepsList.add(string.get());
        }
        smallDepsList.add(0, getString(R.string.label_unspecified));

        // onItemSelected later clears and refills this same adapter, not a new one.
        ArrayAdapter<String> smallSecAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, smallDepsList);
        smallSecAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        _smallSecSpinner.setPrompt(getString(R.string.program_session_smallsec));
        _smallSecSpinner.setAdapter(smallSecAdapter);

        // 日付
        _dateList = seminarDao.uniqueDates();
        // Each raw date is parsed with the pattern yyyy/MM/dd and reformatted for display by
        // DateUtils.getScreenDate, one display string per raw date.
        ArrayList<String> screenDateList = new ArrayList<String>();
        for (String date : _dateList) {
            screenDateList.add(DateUtils.getScreenDate(DateUtils.string2Date(date, "yyyy/MM/dd")));
        }

        // 先頭に未指定を追加
        _dateList.add(0, getString(R.string.label_unspecified));
        screenDateList.add(0, getString(R.string.label_unspecified));

        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, screenDateList);
        dateAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        _dateSpinner.setPrompt(getString(R.string.program_session_date));
        _dateSpinner.setAdapter(dateAdapter);

        // 会場
        PlaceDao placeDao = new PlaceDao(this);
        ArrayList<Place> placeList = placeDao.list();

        // 会場に未指定を追加
        Place place = new Place();
        // Placeholder place with code "0"; onClick skips the place filter when getScreenPlace of
        // the selected entry equals the label.
        place.setPlaceCode("0");
        place.setHallJa(getString(R.string.label_unspecified));
        placeList.add(0, place);
        ArrayAdapter<Place> placeAdapter = new PlaceSpinnerAdapter(this, placeList);

        _placeSpinner.setPrompt(getString(R.string.program_session_place));
        _placeSpinner.setAdapter(placeAdapter);
    }

    /**
     * 詳細検索項目追加
     *
     * @param itemList 項目を並べるレイアウト
     * @param titleId 項目名のビューID
     * @param itemId 入力欄のビューID
     */
    private void addItem(LinearLayout itemList, int titleId, int itemId) {
        View titleView;
        View itemView;
        // findViewById searches only itemList's subtree, so both ids must be inside it; a missing
        // id gives null, and setVisibility then throws NullPointerException.
        titleView = itemList.findViewById(titleId);
        itemView = itemList.findViewById(itemId);
        titleView.setVisibility(View.VISIBLE);
        itemView.setVisibility(View.VISIBLE);
        // Removing each view before adding it back moves the pair to the end of the layout;
        // addView on a view that still has a parent would throw IllegalStateException.
        itemList.removeView(titleView);
        itemList.removeView(itemView);
        itemList.addView(titleView);
        itemList.addView(itemView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only on losing focus: the keyboard is hidden using the window token of the view being
        // left.
        if (!hasFocus) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Position 0 is the unspecified entry of each spinner. If the large section was not
            // already at 0, its listener then refills the small-section list with every small
            // section.
            case R.id.clear_btn:

                // 各検索条件クリア
                _categorySpinner.setSelection(0);
                _dateSpinner.setSelection(0);
                _placeSpinner.setSelection(0);
                _largeSecSpinner.setSelection(0);
                _smallSecSpinner.setSelection(0);
                _searchPresenter.setText("");
                _searchSeminarDetailTitle.setText("");
                _searchSeminarDetailId.setText("");
                _searchAuthor.setText("");
                _searchAffiliation.setText("");
                _searchSummary.setText("");
                _searchKeyword.setText("");
                break;
            case R.id.search_btn:
                // With every condition at its default, a message dialog is shown instead of
                // navigating. Its OK button only returns, so the dialog just closes.
                if (isBlankKeyword()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            SearchActivity.this);
                    builder.setPositiveButton(R.string.btn_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    return;
                                }
                            });
                    builder.setMessage(R.string.msg_keyword_blank);
                    builder.show();
                } else {
                    // 各検索条件を設定して遷移
                    Intent intent = new Intent(this, SearchResultActivity.class);

                    // 指定された検索条件を組み立てる
                    SearchCondition condition = new SearchCondition();

                    // プログラム区分
                    SessionCategory category = (SessionCategory) _categorySpinner.getSelectedItem();
                    // Only a category whose name differs from the unspecified label sets the
                    // category code.
                    if (!getString(R.string.label_unspecified).equals(category.getName())) {
                        condition.setCategory(category.getCode());
                    }

                    // 大分類
                    String largeSec = (String) _largeSecSpinner.getSelectedItem();
                    if (!getString(R.string.label_unspecified).equals(largeSec)) {
                        condition.setLargeSection(largeSec);
                    }

                    // 小分類
                    String smallSec = (String) _smallSecSpinner.getSelectedItem();
                    if (!getString(R.string.label_unspecified).equals(smallSec)) {
                        condition.setSmallSection(smallSec);
                    }

                    // 日付
                    String date = _dateList.get(_dateSpinner.getSelectedItemPosition());
                    if (!getString(R.string.label_unspecified).equals(date)) {
                        condition.setDate(date);
                    }

                    // 会場
                    Place place = (Place) _placeSpinner.getSelectedItem();
                    // The filter uses the place's id, not the place code set on the placeholder.
                    if (!getString(R.string.label_unspecified).equals(place.getScreenPlace())) {
                        condition.setPlaceId(place.getId());
                    }

                    // Text fields are copied even when empty, so blank fields reach the condition
                    // as empty strings.
                    condition.setPresenter(_searchPresenter.getText().toString());
                    condition.setSeminarDetailTitle(_searchSeminarDetailTitle.getText().toString());
                    condition.setSeminarDetailId(_searchSeminarDetailId.getText().toString());
                    condition.setAuthor(_searchAuthor.getText().toString());
                    condition.setAffiliation(_searchAffiliation.getText().toString());
                    condition.setSummary(_searchSummary.getText().toString());
                    condition.setKeyword(_searchKeyword.getText().toString());

                    // Sent under the same SEARCH_CONDITION key that SearchByProgramActivity uses;
                    // putExtra accepts it only because SearchCondition is Serializable or
                    // Parcelable.
                    intent.putExtra("SEARCH_CONDITION", condition);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 検索条件が全て未指定か判定
     *
     * @return 全て未指定ならtrue
     */
    private boolean isBlankKeyword() {
        // True only when all five spinners sit at position 0 and all seven text fields are empty.
        // For example, a keyword of "abc" alone makes this false, so the search proceeds.
        if (_categorySpinner.getSelectedItemPosition() == 0 &&
                _dateSpinner.getSelectedItemPosition() == 0 &&
                _placeSpinner.getSelectedItemPosition() == 0 &&
                _largeSecSpinner.getSelectedItemPosition() == 0 &&
                _smallSecSpinner.getSelectedItemPosition() == 0 &&
                TextUtils.isEmpty(_searchPresenter.getText().toString()) &&
                TextUtils.isEmpty(_searchSeminarDetailId.getText().toString()) &&
                TextUtils.isEmpty(_searchSeminarDetailTitle.getText().toString()) &&
                TextUtils.isEmpty(_searchAuthor.getText().toString()) &&
                TextUtils.isEmpty(_searchSummary.getText().toString()) &&
                TextUtils.isEmpty(_searchKeyword.getText().toString()) &&
                TextUtils.isEmpty(_searchAffiliation.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Only the large-section spinner registers this listener. It also fires for the initial
        // selection at position 0, which reloads the full small-section list.
        switch (parent.getId()) {
            case R.id.search_largesec:
                String largeSec = (String) _largeSecSpinner.getSelectedItem();
                SessionDao sessionDao = new SessionDao(this);
                List<SessionDao.LocalizableString> deps;
                // The unspecified label loads every small section; any other choice loads only the
                // small sections of that large section.
                if (largeSec.equals(getString(R.string.label_unspecified))) {
                    deps = sessionDao.uniqueStringSmallDeps();
                } else {
                    deps = sessionDao.uniqueStringSmallDeps(largeSec);
                }

                @SuppressWarnings("unchecked")
                ArrayAdapter<String> adapter = (ArrayAdapter<String>) _smallSecSpinner.getAdapter();
                // The list is rebuilt as the label followed by the fetched sections, so index 0
                // stays unspecified.
                adapter.clear();
                adapter.add(getString(R.string.label_unspecified));

                for (SessionDao.LocalizableString dep : deps) {
                    adapter.add(dep.get());
                }
                // Resetting to 0 keeps the small-section choice from pointing at an entry from the
                // previous list.
                _smallSecSpinner.setSelection(0);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // nothing to do.
    }

}
