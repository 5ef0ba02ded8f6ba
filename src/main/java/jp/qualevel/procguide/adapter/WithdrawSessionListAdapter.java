/*
 * Reuses SessionListAdapter rows for withdrawn sessions. It prefixes every non-separator row's
 * title with a red withdraw label and hides its arrow. isEnabled returns false for every row.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.SessionListItem;

public final class WithdrawSessionListAdapter extends SessionListAdapter {

    public WithdrawSessionListAdapter(final Context context, ArrayList<SessionListItem> sessionItems) {
        super(context, sessionItems);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The parent builds and binds the row first; this method only edits the result.
        final View originView = super.getView(position, view, parent);

        final SessionListItem item = this.getItem(position);

        // Separator rows are returned unchanged.
        if (!item.getSepFlg()) {
            TextView textView = (TextView) originView.findViewById(R.id.seminar_title);
            final CharSequence text = textView.getText();
            // The label is built as HTML so it carries its own red font, then joined ahead of the
            // title's existing text. This keeps any styling the parent applied.
            textView.setText(TextUtils.concat(
                    Html.fromHtml("<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">"
                            + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>"), text));

            originView.findViewById(R.id.next_arrow_image).setVisibility(View.GONE);
        }

        return originView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled so none responds to taps.
        return false;
    }
}
