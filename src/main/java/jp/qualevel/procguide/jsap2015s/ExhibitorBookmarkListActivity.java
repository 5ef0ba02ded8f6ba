/*
 * Shows the exhibitors returned by ExhibitorDao.bookmarkList and opens ExhibitorActivity for the
 * one tapped. onCreate builds the list around an empty adapter. onResume refills that adapter each
 * time the screen comes to the front, so the rows are always read again from the DAO rather than
 * kept between visits.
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
import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * 出展者ブックマーク一覧画面<br>
 * ブックマークした出展者の一覧を表示します。
 *
 */
public final class ExhibitorBookmarkListActivity extends CommonMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Created empty in onCreate and refilled from the DAO on every onResume, which always follows
     * onCreate in the lifecycle.
     */
    private ExhibitorBookmarkListAdapter _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        setTitle(R.string.dashboard_menu_exhibit_bookmark);

        _adapter = new ExhibitorBookmarkListAdapter(this, new ArrayList<Exhibitor>());
        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A bookmark removed on the detail screen leaves the list when returning.
        _adapter.clear();
        _adapter.addAll(new ExhibitorDao(this).bookmarkList());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ExhibitorActivity.class);
        // The tapped row's Exhibitor object is passed whole under "EXHIBITOR", the key the detail
        // and note screens read it back from.
        intent.putExtra("EXHIBITOR", (Exhibitor) parent.getItemAtPosition(position));
        // The detail screen pages through the bookmarked exhibitors.
        intent.putExtra("booleanBOOKMARK", true);
        startActivity(intent);
    }
}
