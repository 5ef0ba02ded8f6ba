/*
 * Runs an exhibitor search from the SearchExhibitorCondition in the starting Intent and lists the
 * hits with bookmark, schedule and visited flags. onCreate stores the condition and builds the
 * screen name. onResume reruns search each time, so the flags are current when the user comes
 * back. On the first resume it also creates the adapter with a section code-to-name map and shows
 * a hit-count toast. search fills _exhibitors, which the toast reads, and tapping a row opens
 * ExhibitorActivity.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.model.SearchExhibitorCondition;

public final class SearchExhibitorResultActivity extends CommonMenuActivity
        implements AdapterView.OnItemClickListener {

    private SearchExhibitorCondition _condition;
    private ListView _listView;
    private ArrayList<Exhibitor> _exhibitors;
    private ArrayAdapter<ExhibitorListItem> _adapter;

    /**
     * MessageFormat pattern filled from getConditionList and appended to the screen name.
     */
    private String analytics_condition = ":en={0}&cn={1}";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_list);
        setTitle(getString(R.string.label_search_result));

        findViewById(R.id.refine_parts).setVisibility(View.GONE);

        _listView = (ListView) findViewById(R.id.exhibitor_list);
        _listView.setScrollingCacheEnabled(false);
        _listView.setOnItemClickListener(this);

        _condition = (SearchExhibitorCondition) getIntent()
                .getSerializableExtra("SEARCH_CONDITION");

        setScreenName(getString(R.string.SearchExhibitorResultActivity)
                + MessageFormat.format(analytics_condition,
                        _condition.getConditionList()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<ExhibitorListItem> results = search();

        // The adapter is null only on the first resume, so adapter setup and the toast happen once
        // per activity instance.
        if (_listView.getAdapter() == null) {
            SectionDao sectionDao = new SectionDao(this);
            ArrayList<Section> exhibitorSections = sectionDao.list();
            // Maps each section code to its name for the adapter.
            HashMap<String, String> categoryMap = new HashMap<String, String>();
            for (int i = 0; i < exhibitorSections.size(); i++) {
                categoryMap.put(exhibitorSections.get(i).getCode(),
                        exhibitorSections.get(i).getName());
            }
            _adapter = new ExhibitorListAdapter(this,
                    new ArrayList<ExhibitorListItem>(), categoryMap);
            _listView.setAdapter(_adapter);

            String toastMessage;
            // No hits gives the no-hit message; otherwise the count is placed before the hit-count
            // text, so 12 hits shows "12" followed by msg_hitcount.
            if (_exhibitors != null && _exhibitors.size() == 0) {
                toastMessage = getString(R.string.msg_nohit_search_exhibitor);
            } else {
                toastMessage = _exhibitors.size()
                        + getString(R.string.msg_hitcount);
            }
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }

        // Replaces the previous rows with the fresh results on every resume.
        _adapter.clear();
        for (ExhibitorListItem resultItem : results) {
            _adapter.add(resultItem);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ExhibitorListItem resultItem = (ExhibitorListItem) parent
                .getItemAtPosition(position);
        // Only rows holding an exhibitor open the detail screen, and the search condition is
        // passed along with it.
        if (resultItem.getExhibitor() != null) {
            Intent intent = new Intent(this, ExhibitorActivity.class);
            intent.putExtra("SEARCH_CONDITION", _condition);
            intent.putExtra("EXHIBITOR", resultItem.getExhibitor());
            startActivity(intent);
        }
    }

    /**
     * Queries exhibitors for _condition and stores them in _exhibitors. It then loads the three
     * status code lists once and marks each exhibitor by whether its code appears in each list.
     */
    private ArrayList<ExhibitorListItem> search() {
        ArrayList<ExhibitorListItem> exhibitorListItems = new ArrayList<ExhibitorListItem>();
        ExhibitorDao exhibitorDao = new ExhibitorDao(this);
        _exhibitors = exhibitorDao.search(_condition);

        ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);
        ArrayList<String> bookmarkList = exhibitorStatusDao
                .findBookmarkCodeList();
        ArrayList<String> scheduleList = exhibitorStatusDao
                .findScheduleCodeList();
        ArrayList<String> visitedList = exhibitorStatusDao
                .findVisitedCodeList();

        // Rows keep the order in which the DAO returned the exhibitors.
        for (Exhibitor exhibitor : _exhibitors) {
            ExhibitorListItem exhibitorListItem = new ExhibitorListItem();
            exhibitorListItem.setExhibitor(exhibitor);
            exhibitorListItem.setBookmarkFlg(bookmarkList.contains(exhibitor
                    .getCode()));
            exhibitorListItem.setScheduleFlg(scheduleList.contains(exhibitor
                    .getCode()));
            exhibitorListItem.setVisitedFlg(visitedList.contains(exhibitor
                    .getCode()));
            exhibitorListItems.add(exhibitorListItem);
        }
        return exhibitorListItems;
    }
}
