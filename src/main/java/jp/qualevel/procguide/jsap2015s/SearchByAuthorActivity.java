/*
 * Lists every author from AuthorDao by name. Tapping a row opens PerformerScheduleListActivity
 * with that author's user code and name, and with strOPEN_TAB set to 1.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.db.model.Author;

/**
 * 発表者から検索画面
 */
public final class SearchByAuthorActivity extends CommonMenuActivity {

    private List<Author> _authors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        setTitle(R.string.label_search_author);

        // 発表者を取得
        AuthorDao authorDao = new AuthorDao(this);
        // The list is kept as a field so the click handler can map a row position back to its
        // Author.
        _authors = authorDao.list();
        LabelWithRightArrowAdapter adapter = new LabelWithRightArrowAdapter(this,
                new ArrayList<String>());

        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);

        // Names are added in list order, so row position pos matches _authors.get(pos).
        for (Author author : _authors) {
            adapter.add(author.getName());
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int pos, long id) {
                Author author = _authors.get(pos);
                Intent intent = new Intent(SearchByAuthorActivity.this,
                        PerformerScheduleListActivity.class);
                intent.putExtra("strPERFORMER_USER_CODE", author.getUserCode());
                intent.putExtra("strPERFORMER_NAME", author.getName());
                // Tab 1 here, while SearchByPresenterActivity passes 0 for the same extra.
                intent.putExtra("strOPEN_TAB", 1);

                startActivity(intent);
            }
        });
    }
}
