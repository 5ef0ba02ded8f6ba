/*
 * Lists section-2 names grouped under separator rows. Items with getSepFlg() true become
 * section-separator rows; every other item shows getSession().getSection2(). Divider lines depend
 * on position and the next item: a separator after the first row gets a top line, a section row
 * followed by another section row gets a short bottom line, and the last row gets a long bottom
 * line.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.SessionListItem;

public final class SessionSection2ListAdapter extends ArrayAdapter<SessionListItem> {
	private LayoutInflater _inflater;
	/**
	 * This is the same list passed to the superclass; getView reads it directly, while the divider
	 * logic uses getCount and getItem.
	 */
	private ArrayList<SessionListItem> _items;

	public SessionSection2ListAdapter(Context context, ArrayList<SessionListItem> sessionItems) {
		super(context, 0, sessionItems);
		_items = sessionItems;
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SessionListItem item = _items.get(position);
		View retView;

		if (item.getSepFlg().equals(false)) {
			retView = _inflater.inflate(R.layout.seminar_section_item, null);

			TextView smallDepText = (TextView)retView.findViewById(R.id.refine_category);
			smallDepText.setText(item.getSession().getSection2());

			// 最後のアイテムの場合はLongな下線をつける
			resetDividerOnItem(retView, position);
		} else {
			retView = _inflater.inflate(R.layout.item_section_separator, null);
			TextView sessionSection1 = (TextView)retView.findViewById(R.id.separator_item);
			sessionSection1.setText(item.getSepItem());

			// 最初のアイテムではない場合、上に線をつける。
			resetDividerOnSeparator(retView, position);
		}

		return retView;
	}

	private void resetDividerOnSeparator(View retView, int position) {
		// The first row gets no top line, so the list does not start with a divider.
		if (position > 0) {
			// 先頭のSeparatorでなければ、上に線をつける。
			retView.findViewById(R.id.divider_top).setVisibility(View.VISIBLE);
		}
	}

	private void resetDividerOnItem(View retView, int position) {
		// With 5 items, position 4 is last and gets the long line. Position 2 gets a short line
		// only if position 3 is also a section row; if position 3 is a separator, no bottom line
		// is shown, because that separator draws its own top line.
		if (position < getCount() - 1) {
			if (getItem(position + 1).getSepFlg().equals(false)) {
				retView.findViewById(R.id.divider_short_bottom).setVisibility(View.VISIBLE);
			}
		} else {
			retView.findViewById(R.id.divider_long_bottom).setVisibility(View.VISIBLE);
		}
	}
}
