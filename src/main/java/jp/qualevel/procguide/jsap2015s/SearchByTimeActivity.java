/*
 * Lists each session date followed by its distinct start times, and opens a search for the tapped
 * date and start time. The DAO is queried once for the dates and then once per date for that
 * date's start times. Every row is a DateAndStartTime, and a tapped start-time row becomes the
 * date and start time of the SearchCondition sent to SearchResultActivity.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionStartTimeListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;

public final class SearchByTimeActivity extends CommonMenuActivity {

	private ArrayAdapter<DateAndStartTime> _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seminar_section_list);
		setTitle(R.string.label_search_date);

		_adapter = new SessionStartTimeListAdapter(this,
				new ArrayList<SearchByTimeActivity.DateAndStartTime>());
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		SessionDao dao = new SessionDao(getApplicationContext());
		ArrayList<String> dates = dao.uniqueDates();

		for (String dateStr : dates) {
			// A null start time marks this row as the date header.
			_adapter.add(new DateAndStartTime(dateStr, null));

			ArrayList<String> startTimes = dao.uniqueStartTimes(dateStr);
			for (String startTime : startTimes) {
				_adapter.add(new DateAndStartTime(dateStr, startTime));
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DateAndStartTime item = ((DateAndStartTime) parent
						.getItemAtPosition(position));

				// Date header rows carry a null start time, so only start-time rows launch a
				// search.
				if (item._startTime != null) {
					Intent intent = new Intent(SearchByTimeActivity.this,
							SearchResultActivity.class);
					SearchCondition condition = new SearchCondition();
					condition.setDate(item._date);
					condition.setStartTime(item._startTime);
					intent.putExtra("SEARCH_CONDITION", condition);
					intent.putExtra("strPREVIOUS_SCREEN",SearchByTimeActivity.class.getSimpleName());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Row value for the list: _startTime is null for a date header and holds a start time for the
	 * rows listed under that date.
	 */
	public static class DateAndStartTime {
		public String _date;
		public String _startTime;

		DateAndStartTime(String date, String startTime) {
			_date = date;
			_startTime = startTime;
		}
	}
}
