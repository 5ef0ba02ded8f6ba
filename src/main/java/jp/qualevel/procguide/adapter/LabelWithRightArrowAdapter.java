/*
 * Shows a list of label strings, one row per label, each drawn from the
 * label_with_right_arrow_item layout, whose TextView with id label gets the row's text.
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

/**
 * List of labels, each row with a right arrow showing that it opens another screen.
 */
public final class LabelWithRightArrowAdapter extends ArrayAdapter<String> {
    private LayoutInflater _inflater;

    public LabelWithRightArrowAdapter(final Context context, ArrayList<String> labels) {
        // The resource id 0 is never used to build rows, because getView inflates every row
        // itself.
        super(context, 0, labels);
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is and only its text is replaced, so a row never keeps
        // the label of an earlier position.
        if (view == null) {
            view = _inflater.inflate(R.layout.label_with_right_arrow_item, parent, false);
        }

        final TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(getItem(position));

        return view;
    }
}
