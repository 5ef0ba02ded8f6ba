/*
 * Shows SearchByTimeActivity.DateAndStartTime entries as a grouped list. Entries with a null
 * _startTime become date headers, and the rest become start-time rows. It reuses the section
 * layouts and divider rules used for section lists: a top line on headers after position 0, a
 * short bottom line between consecutive time rows, and a long bottom line under the last row. Each
 * call inflates a new view.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.jsap2015s.SearchByTimeActivity;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionStartTimeListAdapter extends ArrayAdapter<SearchByTimeActivity.DateAndStartTime> {
		private LayoutInflater _inflater;

		public SessionStartTimeListAdapter(Context context, ArrayList<SearchByTimeActivity.DateAndStartTime> items) {
			super(context, 0, items);
			_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SearchByTimeActivity.DateAndStartTime dateAndStartTime = getItem(position);
			View item;

			// A null _startTime marks a date header; its _date is parsed as yyyy/MM/dd and shown
			// through DateUtils.getScreenDate.
			if (dateAndStartTime._startTime != null) {
				item = _inflater.inflate(R.layout.seminar_section_item, null);

				TextView startTimeText = (TextView)item.findViewById(R.id.refine_category);
				// A start time of "10:00" is shown as "10:00 ~".
				startTimeText.setText(dateAndStartTime._startTime + " ~");

				// 最後のアイテムの場合はLongな下線をつける
				resetDividerOnItem(item, position);
			} else {
				item = _inflater.inflate(R.layout.item_section_separator, null);
				TextView sessionDateView = (TextView)item.findViewById(R.id.separator_item);
				Date date = DateUtils.string2Date(dateAndStartTime._date, "yyyy/MM/dd");
				sessionDateView.setText(DateUtils.getScreenDate(date));

				// 最初のアイテムではない場合、上に線をつける。
				resetDividerOnSeparator(item, position);
			}

			return item;
		}

		private void resetDividerOnSeparator(View item, int position) {
			if (position > 0) {
				// 先頭のSeparatorでなければ、上に線をつける。
				item.findViewById(R.id.divider_top).setVisibility(View.VISIBLE);
			}
		}

		private void resetDividerOnItem(View item, int position) {
			if (position < getCount() - 1) {
				// Position 3 of 6 gets a short line only if position 4 has a start time; the last
				// position always gets the long line.
				if (getItem(position+1)._startTime != null) {
					item.findViewById(R.id.divider_short_bottom).setVisibility(View.VISIBLE);
				}
			} else {
				item.findViewById(R.id.divider_long_bottom).setVisibility(View.VISIBLE);
			}
		}
	}
