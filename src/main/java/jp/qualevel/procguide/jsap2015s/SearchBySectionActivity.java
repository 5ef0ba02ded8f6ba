/*
 * Shows sessions grouped under their large section, with a separator row before each group, and
 * opens a session search for the tapped row's small section. onCreate builds the whole list once
 * from the rows uniqueSmallDeps returns. The click listener then passes a SearchCondition holding
 * that small section to SearchResultActivity.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionSection2ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionListItem;

public final class SearchBySectionActivity extends CommonMenuActivity {

	private ArrayAdapter<SessionListItem> _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seminar_section_list);
		setTitle(R.string.label_search_section);

		_adapter = new SessionSection2ListAdapter(this,
				new ArrayList<SessionListItem>());
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		SessionDao dao = new SessionDao(getApplicationContext());
		ArrayList<Session> sessions = dao.uniqueSmallDeps();

		// Holds the last section1 seen, and a separator is added whenever it changes, so rows must
		// arrive grouped by section1 to get one header per group. For rows in sections A, A, B the
		// list becomes header A, A row, A row, header B, B row. If the first section1 is "", that
		// group gets no header.
		String preLargeSection = "";

		for (Session session : sessions) {
			
			if (!preLargeSection.equals(session.getSection1())){
				
				SessionListItem sessionItem = new SessionListItem();
				sessionItem.setSepFlg(true);
				sessionItem.setSepItem(session.getSection1());
				_adapter.add(sessionItem);
				
				preLargeSection = session.getSection1();
			}
			
			SessionListItem sessionItem = new SessionListItem();
			sessionItem.setSession(session);
			_adapter.add(sessionItem);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SessionListItem sessionItem = (SessionListItem) parent
						.getItemAtPosition(position);

				// Separator rows are never given a session, so tapping one does nothing.
				if (sessionItem.getSession() != null) {
					Intent intent = new Intent(SearchBySectionActivity.this,
							SearchResultActivity.class);
					SearchCondition condition = new SearchCondition();
					condition.setSmallSection(sessionItem.getSession()
							.getSection2());
					intent.putExtra("SEARCH_CONDITION", condition);
					intent.putExtra("strPREVIOUS_SCREEN",SearchBySectionActivity.class.getSimpleName());
					startActivity(intent);
				}
			}
		});
	}
}
