/*
 * Lists the distinct session categories from the database once, when the activity is created.
 * Tapping a category opens the session list for it, passing the category's code under
 * srtSESSION_CATEGORY_CODE and its name under strSESSION_CATEGORY.
 */
package jp.qualevel.procguide.jsap2015s.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.jsap2015s.AnalyticsTrackingBaseActivity;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.jsap2015s.SessionListActivity;
import jp.qualevel.procguide.model.SessionCategory;

public final class SessionCategoryRefineActivity extends AnalyticsTrackingBaseActivity {

    private ArrayAdapter<SessionCategory> _adapter;

    /**
     * 初期表示処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        _adapter = new SessionCategoryListAdapter(this, new ArrayList<SessionCategory>());
        ListView listView = (ListView)findViewById(R.id.seminar_list);
        // リスト内スクロールにおけるキャッシュ無効
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        SessionDao _dao = new SessionDao(this);
        // The categories are loaded only in onCreate, so the list is not refreshed when the user
        // returns to this screen.
        ArrayList<SessionCategory> categories = _dao.uniqueCategories();
        for (SessionCategory category : categories) {
            _adapter.add(category);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The list has no header views, so the position maps straight to a category in the
                // adapter.
                SessionCategory category = (SessionCategory)parent.getItemAtPosition(position);
                Intent intent = new Intent(SessionCategoryRefineActivity.this, SessionListActivity.class);
                // The key is spelled srtSESSION_CATEGORY_CODE, so the receiving screen must read
                // exactly that spelling.
                intent.putExtra("srtSESSION_CATEGORY_CODE", category.getCode());
                intent.putExtra("strSESSION_CATEGORY", category.getName());
                startActivity(intent);
            }
        });
    }
}
