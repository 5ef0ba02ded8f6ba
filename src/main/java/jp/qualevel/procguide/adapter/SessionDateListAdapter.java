/*
 * Shows session dates in a selection dialog. Each item is a date string in yyyy/MM/dd form, which
 * is parsed by DateUtils and shown in the app's screen date format, using the shared seminar
 * refine-item layout.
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
import jp.qualevel.procguide.util.DateUtils;

/**
 * セッション日選択画面ダイアログ用アダプタクラス
 *
 */
public final class SessionDateListAdapter extends ArrayAdapter<String> {

    /**
     * Same list handed to the superclass; each entry must match yyyy/MM/dd for the parse in
     * getView.
     */
    private ArrayList<String> _items;
    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     * @param dates    日付
     */
    public SessionDateListAdapter(Context context, ArrayList<String> dates) {
        super(context, 0, dates);

        _items         = dates;
        _inflater      = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        // The parsed Date is reformatted for display by DateUtils.getScreenDate, so the stored
        // string form is never shown directly.
        Date date = DateUtils.string2Date(_items.get(position), "yyyy/MM/dd");

        TextView dateText = (TextView) view.findViewById(R.id.refine_category);
        dateText.setText(DateUtils.getScreenDate(date));

        return view;
    }
}
