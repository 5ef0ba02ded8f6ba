/*
 * Lists the session categories from SessionDao.uniqueCategories. Tapping one opens
 * SearchResultActivity with a SearchCondition holding only that category's code, plus the category
 * name and this screen's simple class name as extras.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;

/**
 * プログラム区分から検索画面
 */
public final class SearchByProgramActivity extends CommonMenuActivity {

    private ArrayAdapter<SessionCategory> _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        setTitle(R.string.label_search_program);

        // The adapter starts empty and is filled from the DAO below. Unlike SearchActivity, no
        // unspecified entry is prepended.
        _adapter = new SessionCategoryListAdapter(this, new ArrayList<SessionCategory>());
        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        // プログラム区分で検索
        SessionDao seminarDao = new SessionDao(this);

        ArrayList<SessionCategory> categoryList = seminarDao.uniqueCategories();

        for (SessionCategory category : categoryList) {
            _adapter.add(category);
        }

        // 選択時に検索結果画面へ遷移
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // getItemAtPosition returns the adapter's SessionCategory for the tapped row.
                SessionCategory category = (SessionCategory) parent.getItemAtPosition(position);
                Intent intent = new Intent(SearchByProgramActivity.this,
                        SearchResultActivity.class);

                // プログラム区分のみを対象とした検索条件を格納
                SearchCondition condition = new SearchCondition();
                // Only the category is set, so every other field of the condition keeps its
                // default.
                condition.setCategory(category.getCode());

                intent.putExtra("SEARCH_CONDITION", condition);
                // The category name is passed as a separate extra alongside the condition.
                intent.putExtra("strSESSION_CATEGORY", category.getName());

                // 前画面を保持
                intent.putExtra("strPREVIOUS_SCREEN", SearchByProgramActivity.class.getSimpleName());
                startActivity(intent);
            }
        });
    }
}
