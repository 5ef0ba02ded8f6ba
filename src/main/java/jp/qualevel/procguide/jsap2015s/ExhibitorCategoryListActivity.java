/*
 * Lists the exhibitor sections returned by SectionDao and, on a tap, opens ExhibitorListActivity
 * limited to that section. The adapter is attached while empty and filled afterwards, so the rows
 * appear through the adapter's change notifications.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorCategoryListAdapter;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;

/**
 * 展示者のカテゴリ一覧画面<br>
 * 展示者の細分カテゴリ一覧を表示します。
 *
 */
public final class ExhibitorCategoryListActivity extends CommonMenuActivity {

    private ArrayAdapter<Section> _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        setTitle(R.string.exhibitor_eachcategory);

        _adapter = new ExhibitorCategoryListAdapter(this, new ArrayList<Section>());

        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        // カテゴリリストの取得
        ArrayList<Section> sections = new SectionDao(this).list();
        // Sections are added in the order SectionDao returns them; an empty result leaves the list
        // blank.
        for (Section section : sections) {
            _adapter.add(section);
        }

        // リストクリック時の処理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Section section = (Section) parent.getItemAtPosition(position);
                Intent intent = new Intent(ExhibitorCategoryListActivity.this, ExhibitorListActivity.class);
                // ExhibitorListActivity reads this key in onCreate. It takes its title from the
                // section's name and starts its search filter with this code.
                intent.putExtra("strEXHIBITOR_SECTION", section.getCode());
                startActivity(intent);
            }
        });
    }

}
