/*
 * Supplies venues to a Spinner, showing each place's screen name in the standard spinner row when
 * the spinner is closed and in the dropdown row when it is open. Dropdown rows get a fixed height
 * of 48 dp, which is converted once, at construction.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.util.DeviceUtils;

public final class PlaceSpinnerAdapter extends ArrayAdapter<Place> {

    /**
     * Dropdown row height in pixels, computed in the constructor and applied to each newly
     * inflated dropdown row.
     */
    private int _dropDownViewHeight  = 0;

    /**
     * Same list handed to the superclass, so a position indexes both alike.
     */
    private ArrayList<Place> _items;
    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     * @param places   会場
     */
    public PlaceSpinnerAdapter(Context context, ArrayList<Place> places) {

        super(context, 0, places);

        // ドロップダウン項目高さを取得
        _dropDownViewHeight = DeviceUtils.dp2px(context, 48);

        _items         = places;
        _inflater      = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // 区分選択用Spinnerから呼び出された場合
        if (view == null) {
            view = _inflater.inflate(android.R.layout.simple_spinner_item, null);
        }

        Place place = _items.get(position);

        TextView placeView = (TextView) view.findViewById(android.R.id.text1);
        // A null place leaves any previous text on a recycled view.
        if (place != null) {
            placeView.setText(place.getScreenPlace());
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // 区分選択用Spinnerから呼び出された場合
        View view = convertView;
        // Params are set only on new inflations, because recycled dropdown rows already carry
        // them.
        if (view == null) {
            view = _inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);

            // Inflating without a parent drops the root layout params, so MATCH_PARENT width and
            // the fixed height are applied here.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    _dropDownViewHeight));
        }

        Place place = _items.get(position);

        TextView placeView = (TextView) view.findViewById(android.R.id.text1);
        if (place != null) {
            placeView.setText(place.getScreenPlace());
        }

        return view;
    }
}
