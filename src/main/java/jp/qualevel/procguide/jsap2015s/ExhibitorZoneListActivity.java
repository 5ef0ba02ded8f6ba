/*
 * Lists the distinct zones from ExhibitorDao.uniqueZones and opens ExhibitorListActivity for the
 * zone tapped. The zones are read once in onCreate, so the list is not refreshed while the screen
 * stays open.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.qualevel.procguide.adapter.ZoneListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;

/**
 * 出展者のゾーン一覧画面<br>
 * ゾーンを選ぶと、そのゾーンの出展者一覧を表示します。
 *
 */
public final class ExhibitorZoneListActivity extends CommonMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        setTitle(R.string.exhibitor_eachzone);

        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        // The adapter holds the zone names as plain strings, which is why the click handler can
        // cast the tapped item to String.
        listView.setAdapter(new ZoneListAdapter(this, new ExhibitorDao(this).uniqueZones()));

        // リストクリック時の処理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExhibitorZoneListActivity.this, ExhibitorListActivity.class);
                // ExhibitorListActivity shows only this zone, titled with its name.
                intent.putExtra("strEXHIBITOR_ZONE", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
    }

}
