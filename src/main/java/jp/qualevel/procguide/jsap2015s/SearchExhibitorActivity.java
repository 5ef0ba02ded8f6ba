/*
 * Builds the exhibitor search form and starts SearchExhibitorResultActivity with the filled-in
 * SearchExhibitorCondition. onCreate reads AppSetting to pick which of the four fields to show and
 * in what order. It fills the category and zone spinners from the database with an unspecified
 * entry at position 0, and hides either spinner when it has no real entries. onClick either clears
 * the form or checks it and sends the condition. onFocusChange hides the keyboard when a text
 * field loses focus.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.AppSetting;

public final class SearchExhibitorActivity extends CommonMenuActivity
        implements View.OnFocusChangeListener, View.OnClickListener {

    private Spinner _searchSection;
    private EditText _searchExhibitorContent;
    private Spinner _searchExhibitorZone;
    private EditText _searchBooth;
    private Button _clearButton;
    private ImageButton _searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Custom title features must be requested before setContentView, and the title layout can
        // only be applied after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // 最初はソフトウェアキーボードを表示しない状態にする
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.search_exhibitor);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.common_window_title);
        TextView windowTitle = (TextView) findViewById(R.id.window_title);
        windowTitle.setText(getString(R.string.dashboard_menu_boothsearch));

        // 検索項目のうち UI に表示する項目を選択する
        LinearLayout itemList = (LinearLayout) findViewById(R.id.item_list);
        // Each recognised name moves its label and field to the end of itemList, so the fields end
        // up in the order the setting lists them; names not matched here are skipped.
        for (String item : AppSetting.exhibitorSearchList()) {
            if ("出展者名".equals(item)) {
                addItem(itemList, R.id.search_booth_label, R.id.search_booth);
            } else if ("分類".equals(item)) {
                addItem(itemList, R.id.search_exhibitor_section_label,
                        R.id.search_exhibitor_section);
            } else if ("ゾーン別".equals(item)) {
                addItem(itemList, R.id.search_exhibitor_zone_label,
                        R.id.search_exhibitor_zone);
            } else if ("出展内容".equals(item)) {
                addItem(itemList, R.id.search_exhibitor_content_label,
                        R.id.search_exhibitor_content);
            }
        }

        _searchBooth = (EditText) findViewById(R.id.search_booth);
        _searchExhibitorContent = (EditText) findViewById(R.id.search_exhibitor_content);
        _searchExhibitorZone = (Spinner) findViewById(R.id.search_exhibitor_zone);
        _clearButton = (Button) findViewById(R.id.clear_btn);
        _searchButton = (ImageButton) findViewById(R.id.search_btn);
        _searchSection = (Spinner) findViewById(R.id.search_exhibitor_section);

        _searchSection.setPrompt(getString(R.string.exhibitor_category));

        ArrayList<String> sectionNames = new ArrayList<String>();
        ArrayList<Section> sections = new SectionDao(this).list();
        for (Section section : sections) {
            sectionNames.add(section.getName());
        }
        // Position 0 holds the unspecified label, which isBlankKeyword and onClick read as no
        // category filter.
        sectionNames.add(0, getString(R.string.label_unspecified));

        ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sectionNames);
        sectionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _searchSection.setAdapter(sectionAdapter);

        // With no sections only the unspecified entry exists, so the spinner and its label are
        // hidden.
        if (sections.size() == 0) {
            _searchSection.setVisibility(View.GONE);
            findViewById(R.id.search_exhibitor_section_label).setVisibility(
                    View.GONE);
        }

        _searchBooth.setOnFocusChangeListener(this);
        _searchExhibitorContent.setOnFocusChangeListener(this);

        ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        ArrayList<String> zones = exhibitorDao.uniqueZones();
        zones.add(0, getString(R.string.label_unspecified));

        ArrayAdapter<String> zonesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, zones);
        zonesAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        _searchExhibitorZone.setPrompt(getString(R.string.exhibitor_zone));
        _searchExhibitorZone.setAdapter(zonesAdapter);

        // A size of 1 means only the unspecified entry is present, that is, uniqueZones returned
        // no zones.
        if (zones.size() == 1) {
            _searchExhibitorZone.setVisibility(View.GONE);
            findViewById(R.id.search_exhibitor_zone_label).setVisibility(
                    View.GONE);
        }

        _clearButton.setOnClickListener(this);
        _searchButton.setOnClickListener(this);
    }

    /**
     * Shows the label and field and re-appends them, label first, at the end of itemList. Removing
     * them first is needed because addView fails for a view that still has a parent.
     */
    private void addItem(LinearLayout itemList, int labelId, int contentId) {
        View label = itemList.findViewById(labelId);
        View content = itemList.findViewById(contentId);

        label.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);

        itemList.removeView(label);
        itemList.removeView(content);

        itemList.addView(label);
        itemList.addView(content);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the soft keyboard when either text field loses focus; gaining focus is left to the
        // system.
        if (!hasFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Resets both text fields and returns both spinners to the unspecified entry at position
        // 0.
        case R.id.clear_btn:
            _searchBooth.setText("");
            _searchExhibitorContent.setText("");
            _searchSection.setSelection(0);
            _searchExhibitorZone.setSelection(0);
            break;
        case R.id.search_btn:
            // キーワードが空の場合はエラーとする
            if (isBlankKeyword()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // do nothing
                            }
                        });
                builder.setMessage(R.string.msg_keyword_blank);
                builder.show();
                break;
            }

            Intent intent = new Intent(this, SearchExhibitorResultActivity.class);
            SearchExhibitorCondition condition = new SearchExhibitorCondition();
            // The booth text is set even when it is empty.
            condition.setBooth(_searchBooth.getText().toString());

            // The zone filter is set only when a real zone is selected, detected by comparing
            // against the unspecified label's text.
            String zone = (String) _searchExhibitorZone.getSelectedItem();
            if (!getString(R.string.label_unspecified).equals(zone)) {
                condition.setZone(zone);
            }

            condition.setExhibitorContent(_searchExhibitorContent.getText()
                    .toString());

            String section = (String) _searchSection.getSelectedItem();
            // The selected category name is turned back into its code by a second lookup by name.
            if (!getString(R.string.label_unspecified).equals(section)) {
                condition.setSectionCode(new SectionDao(this).findByName(
                        section).getCode());
            }

            intent.putExtra("SEARCH_CONDITION", condition);
            startActivity(intent);
            break;
        }
    }

    /**
     * True only when no field narrows the search: both text fields are empty and both spinners sit
     * at position 0.
     */
    private boolean isBlankKeyword() {
        return TextUtils.isEmpty(_searchBooth.getText().toString())
                && TextUtils.isEmpty(_searchExhibitorContent.getText()
                        .toString())
                && _searchExhibitorZone.getSelectedItemPosition() == 0
                && _searchSection.getSelectedItemPosition() == 0;
    }
}
