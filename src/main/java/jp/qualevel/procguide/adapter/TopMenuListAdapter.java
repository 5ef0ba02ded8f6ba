/*
 * Renders a flat top menu in which items with the initial flag set become section labels and the
 * rest become rows with an icon, name and optional count badge. getView inflates a new view on
 * every call and ignores the recycled one. Because of this, the divider visibilities set here
 * always start from the layout's defaults. Which dividers show depends on the item's position and
 * on the item that follows it.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.TopMenuListItem;

public final class TopMenuListAdapter extends ArrayAdapter<TopMenuListItem> {
    private LayoutInflater _inflater;
    /**
     * Badge text size, passed to BadgeView.setTextSize.
     */
    private static final int TITLE_TEXT_SIZE = 16;
    private TextView _topmenuIndex;
    private Context _context;

    private TextView _topmenuText;
    private ImageView _topmenuIcon;

    public TopMenuListAdapter(final Context context, ArrayList<TopMenuListItem> topmenuItems) {
        super(context, 0, topmenuItems);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final TopMenuListItem item = getItem(position);
        // Items whose flag is false are menu rows; the else branch draws section labels.
        if (item.getInitialflg().equals(false)) {
            view = _inflater.inflate(R.layout.topmenu_item, null);

            // Only the first row gets the top padding.
            if (position == 0) {
                view.findViewById(R.id.top_padding).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.top_padding).setVisibility(View.GONE);
            }

            _topmenuText = (TextView) view.findViewById(R.id.menu_name);
            // Line breaks in the string resource are stripped so the name renders on one line.
            final String menuName = getContext().getString(item.getMenuName()).replace(System.getProperty("line.separator"), "");
            _topmenuText.setText(menuName);

            _topmenuIcon = (ImageView) view.findViewById(R.id.menu_icon);
            _topmenuIcon.setImageResource(item.getImageIcon());
            // SRC_IN keeps the icon's shape but paints it entirely in the base colour.
            _topmenuIcon.setColorFilter(_context.getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_IN);

            // Only these two menus get the light blue background.
            if ((item.getMenuName() == R.string.dashboard_menu_weblogin) || (item.getMenuName() == R.string.label_web)) {
                view.findViewById(R.id.bg_light_blue).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.bg_light_blue).setVisibility(View.GONE);
            }

            resetDividerOnItem(view, position);

            // A badge is attached to the name text only for a positive count; zero or negative
            // shows none.
            if (item.getBadgeCount() > 0) {
                final BadgeView badge = new BadgeView(_context, _topmenuText);
                badge.setText(Integer.toString(item.getBadgeCount()));
                badge.setTextSize(TITLE_TEXT_SIZE);
                badge.setTextColor(Color.WHITE);
                badge.setBadgeBackgroundColor(item.getBadgeColor());
                badge.show();
            }

        } else {
            view = _inflater.inflate(R.layout.top_menu_separator, null);
            _topmenuIndex = (TextView) view.findViewById(R.id.label_topmenu);
            final String menuName = getContext().getString(item.getMenuName()).replace(System.getProperty("line.separator"), "");
            _topmenuIndex.setText(menuName);

            resetDividerOnSeparator(view, position);

        }
        return view;

    }

    private void resetDividerOnSeparator(final View view, int position) {
        // A label's top divider is shown everywhere but the first position.
        if (position > 0) {
            view.findViewById(R.id.divider_top).setVisibility(View.VISIBLE);
        }
    }

    private void resetDividerOnItem(final View view, int position) {
        // A row followed by another row gets the short bottom divider; a row followed by a label
        // gets none. The last row, e.g. position 4 of 5, gets the long divider instead.
        if (position < getCount() - 1) {
            final TopMenuListItem item = getItem(position + 1);
            if ( item.getInitialflg().equals(false)) {
                view.findViewById(R.id.divider_short_bottom).setVisibility(View.VISIBLE);
            }

        } else {
            view.findViewById(R.id.divider_long_bottom).setVisibility(View.VISIBLE);
        }
    }
}
