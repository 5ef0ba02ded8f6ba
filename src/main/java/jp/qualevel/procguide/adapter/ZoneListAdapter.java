/*
 * Shows each zone name as plain text in the refine-item layout, with that layout's colour bar
 * hidden.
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

public final class ZoneListAdapter extends ArrayAdapter<String> {
    private LayoutInflater _inflater;
    private ArrayList<String> _items;

    public ZoneListAdapter(final Context context, ArrayList<String> zones) {
        super(context, 0, zones);
        _items = zones;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is, since every row uses the same layout.
        if (view == null) {
            view = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        final View colorBar = view.findViewById(R.id.color_bar);
        // The bar is hidden on each bind, so recycled views never show it.
        colorBar.setVisibility(View.GONE);

        // _items is the list given to super, so this matches getItem(position).
        final String zone = _items.get(position);
        final TextView zoneText = (TextView) view.findViewById(R.id.refine_category);
        zoneText.setText(zone);

        return view;
    }

}
