/*
 * Shows a list of sections, each drawn as a header label, or as a divider when the header's menu
 * name is 0, above a fixed-column grid of that section's entries. On each notifyDataSetChanged,
 * restruct first folds the flat list given to the constructor. Every item whose initial flag is
 * false is moved out of that shared list into the sub-list of the header before it. After the fold
 * the adapter's count equals the header count, and position i maps to _subItems.get(i). The
 * context must implement AdapterView.OnItemClickListener, because every inner grid reports its
 * clicks to it.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.TopMenuListItem;

public final class TopGridMenuListAdapter extends ArrayAdapter<TopMenuListItem> {

    class ViewHolder {
        public View _labelContainer;
        public View _stub;
        public TextView _label;
        public GridView _grid;
    }

    private LayoutInflater _inflater;
    private final int _numColumns;
    private TextView _topmenuIndex;
    private Drawable _syncBackgroundDrawable;
    /**
     * This is the same list handed to ArrayAdapter, so restruct's inserts and removals change what
     * getCount and getItem return.
     */
    private ArrayList<TopMenuListItem> _data;
    private Context _context;
    /**
     * Entries grouped per header; index i belongs to the header left at _data position i.
     */
    private ArrayList<ArrayList<TopMenuListItem>> _subItems = new ArrayList<ArrayList<TopMenuListItem>>();
    private int _columnWidth;

    public TopGridMenuListAdapter(final Context context, ArrayList<TopMenuListItem> topmenuItems) {
        super(context, 0, topmenuItems);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _data = topmenuItems;
        _context = context;

        _numColumns = _context.getResources().getInteger(R.integer.top_grid_menu_column_num);
        final WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Each cell is square and one screen-width share, e.g. 1080 px over 3 columns gives 360.
        _columnWidth = display.getWidth() / _numColumns;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = _inflater.inflate(R.layout.top_menu_grid_item, null);
            final ViewHolder holder = new ViewHolder();
            holder._labelContainer = view.findViewById(R.id.label_container);
            holder._label = (TextView) view.findViewById(R.id.label_topmenu);
            holder._grid = (GridView) view.findViewById(R.id.gridview);
            holder._stub = view.findViewById(R.id.stub_divider);

            GridView grid = holder._grid;
            // The listener and column count are set only when a row is first inflated; recycled
            // rows keep them.
            grid.setOnItemClickListener((AdapterView.OnItemClickListener) _context);
            grid.setNumColumns(_numColumns);

            view.setTag(holder);
        }

        final TopMenuListItem item = getItem(position);
        final ViewHolder holder = (ViewHolder) view.getTag();
        if (item.getMenuName() == 0) {
            holder._labelContainer.setVisibility(View.GONE);
            holder._stub.setVisibility(View.VISIBLE);
        } else {
            holder._labelContainer.setVisibility(View.VISIBLE);
            holder._stub.setVisibility(View.GONE);
            holder._label.setText(item.getMenuName());
        }

        final ArrayList<TopMenuListItem> subItems = _subItems.get(position);
        final GridView grid = holder._grid;
        // A fresh grid adapter is bound on every call, because recycled rows may have shown
        // another section.
        grid.setAdapter(new TopGridMenuGridAdapter(_context, subItems, _columnWidth));
        // The grid's height is rows times cell width so it shows every cell, e.g. 7 entries in 3
        // columns gives ceil(7/3)=3 rows, 1080 px at 360 px cells.
        grid.getLayoutParams().height = (int) (_columnWidth * Math.ceil((double) subItems.size() / _numColumns));

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // After the first run _data holds only headers, so later runs only fold in entries added
        // since. The list is told after the fold, so it records the header count it will show.
        restruct();
        super.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        // Emptying the groups too lets the next restruct start again at index 0, with its
        // blank-header case.
        _subItems.clear();
    }

    private void restruct() {
        // Example: [H1, A, B, H2, C] ends as data [H1, H2] and groups [[A, B], [C]]. i is stepped
        // back after each removal so the item that slides into slot i is checked next.
        for (int i = 0; i < _data.size(); i++) {
            if (!_data.get(i).getInitialflg()) {

                // If the list starts with an entry and nothing has been folded yet, a blank item
                // is put in front to act as its header. The loop then meets the entry again at
                // index 1.
                if (i == 0 && _subItems.size() == 0) {
                    TopMenuListItem blank = new TopMenuListItem(true, 0, 0, null);
                    _data.add(i, blank);
                } else {
                    // A new group opens when an entry sits past the last existing group. Entries
                    // added after an earlier fold, e.g. [H1, H2, D], join the group of the header
                    // just before them.
                    if (i > _subItems.size()) {
                        _subItems.add(new ArrayList<TopMenuListItem>());
                    }

                    _subItems.get(i - 1).add(_data.get(i));
                    _data.remove(i);
                    i--;
                }
            }
        }
    }
}
