/*
 * Fills a grid of square menu tiles from TopMenuListItem entries. Each tile gets a label and icon,
 * a light-blue background for three specific menu labels, and a numeric badge when the count is
 * positive. Unlike the list adapters, this one reuses convertView, so each branch sets or resets
 * whatever a recycled tile may still carry from another item.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.TopMenuListItem;

public class TopGridMenuGridAdapter extends ArrayAdapter<TopMenuListItem> {
	private LayoutInflater _inflater;
	/**
	 * Used as both width and height of each tile, so tiles are square.
	 */
	private int _columnWidth;
	private Context _context;

	public TopGridMenuGridAdapter(Context context, List<TopMenuListItem> topMenuItem, int columnWidth) {
		super(context, 0, topMenuItem);
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_columnWidth = columnWidth;
		_context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Only newly inflated views get the layout params; recycled views already carry them.
		if (view == null) {
			view = _inflater.inflate(R.layout.top_grid_item, null);
			AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(_columnWidth, _columnWidth);
			view.setLayoutParams(layoutParam);
		}

		TopMenuListItem item = getItem(position);

		TextView menuText = (TextView)view.findViewById(R.id.label);
		// getMenuName() returns a string resource id, which is why it is passed to setText and
		// compared with R.string ids below.
		menuText.setText(item.getMenuName());

		ImageView imageView = (ImageView)view.findViewById(R.id.icon);
		imageView.setImageResource(item.getImageIcon());

		// The GONE branch is needed because a recycled tile may still show the background from a
		// login or web item.
		if (item.getMenuName() == R.string.label_login || item.getMenuName() == R.string.dashboard_menu_weblogin || item.getMenuName() == R.string.label_web) {
			view.findViewById(R.id.bg_light_blue).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.bg_light_blue).setVisibility(View.GONE);
		}

		// A count of 0 or below shows no badge. A reused view keeps its one badge in its tag.
		BadgeView badge = (BadgeView) view.getTag();
		if (item.getBadgeCount() > 0) {
			View target = view.findViewById(R.id.badge_holder);
			// One BadgeView is attached to badge_holder per tile view and kept in its tag, so
			// reuse never stacks a second badge.
			if (badge == null) {
				badge = new BadgeView(_context, target);
				view.setTag(badge);
			}
			badge.setText(Integer.toString(item.getBadgeCount()));
			badge.setTextSize(_context.getResources().getInteger(R.integer.top_grid_menu_badge_text_size));
			badge.setTextColor(Color.WHITE);
			badge.setBadgeBackgroundColor(item.getBadgeColor());
			badge.show();
		} else if (badge != null) {
			badge.setVisibility(View.GONE);
		}

		return view;
	}
}
