/*
 * Lists every presenter from PresenterDao by name. Tapping a row opens
 * PerformerScheduleListActivity with that presenter's user code and name, and with strOPEN_TAB set
 * to 0.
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
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.db.model.Presenter;

/**
 * 座長から検索画面
 */
public final class SearchByPresenterActivity extends CommonMenuActivity {

    private List<Presenter> _presenters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        setTitle(R.string.label_search_presenter);

        // 座長を取得
        PresenterDao presenterDao = new PresenterDao(this);
        // Kept as a field so the click handler can turn a row position back into its Presenter.
        _presenters = presenterDao.list();
        LabelWithRightArrowAdapter adapter = new LabelWithRightArrowAdapter(this,
                new ArrayList<String>());

        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);

        // Rows are added in the same order as _presenters, which keeps the positions aligned for
        // the click handler.
        for (Presenter presenter : _presenters) {
            adapter.add(presenter.getName());
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int pos, long id) {

                // ユーザーコードと座長名をIntentに格納し、スケジュール一覧画面に遷移する
                Intent intent = new Intent(SearchByPresenterActivity.this,
                        PerformerScheduleListActivity.class);
                // pos indexes _presenters directly, which relies on the adapter holding one row
                // per presenter in list order.
                Presenter presenter = _presenters.get(pos);

                intent.putExtra("strPERFORMER_USER_CODE", presenter.getUserCode());
                intent.putExtra("strPERFORMER_NAME", presenter.getName());
                // Tab 0 here, while SearchByAuthorActivity passes 1 for the same extra.
                intent.putExtra("strOPEN_TAB", 0);

                startActivity(intent);
            }
        });
    }
}
