/*
 * Shows the search menu: a search field in the title bar tied to SearchResultActivity, and a list
 * of search types whose labels come from AppSetting.searchMenuList. Tapping a row compares its
 * label text with each known label string and opens the matching search screen. Labels with no
 * match do nothing.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 検索画面。
 */
public final class SearchMenuActivity extends CommonMenuActivity {

	private ArrayAdapter<String> _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.seminar_refine_list);

		// タイトルバーに検索フィールドを配置する
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.search_field_in_window_title);

		// The search field lives in the custom title layout, so it can only be found after
		// setFeatureInt. Its searchable info is taken from SearchResultActivity's component, so
		// submitted queries are sent there.
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		SearchView searchView = (SearchView) findViewById(R.id.search_field);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(
		        getPackageName(), SearchResultActivity
		                .class.getName())));

		_adapter = new LabelWithRightArrowAdapter(this,
				new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		// Menu rows are added in the order of the setting's string resource IDs.
		for (int itemId : AppSetting.searchMenuList()) {
			_adapter.add(getString(itemId));
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String label = (String) parent.getItemAtPosition(position);

				// Matching is by displayed text, and the first label that matches wins.
				if (label.equals(getString(R.string.label_search_presenter))) {
					startActivity(new Intent(SearchMenuActivity.this,
							SearchByPresenterActivity.class));
				} else if (label.equals(getString(R.string.label_search_author))) {
					startActivity(new Intent(SearchMenuActivity.this,
							SearchByAuthorActivity.class));
				} else if (label.equals(getString(R.string.label_search_date))) {
					startActivity(new Intent(SearchMenuActivity.this,
							SearchByTimeActivity.class));
				} else if (label.equals(getString(R.string.label_search_section))) {
					startActivity(new Intent(SearchMenuActivity.this,
							SearchBySectionActivity.class));
				} else if (label.equals(getString(R.string.label_search_program))) {
					startActivity(new Intent(SearchMenuActivity.this,
							SearchByProgramActivity.class));
				} else if(label.equals(getString(R.string.label_search_advanced))) {
					startActivity(new Intent(SearchMenuActivity.this,
							SearchActivity.class));
				}
			}
		});
	}
}
