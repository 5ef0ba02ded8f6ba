/*
 * Supplies session categories to a Spinner, showing each category's name in the platform's
 * standard spinner row when the spinner is closed and in its dropdown row when it is open. Both
 * views read the same list passed to the constructor. Dropdown rows get a fixed height that is
 * computed once, at construction.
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

import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.DeviceUtils;

public final class CategorySpinnerAdapter extends ArrayAdapter<SessionCategory> {

    /**
     * Pixel height applied to every newly inflated dropdown row, derived in the constructor from
     * DEFAULT_HEIGHT (in dp) through DeviceUtils.dp2px.
     */
    private int _dropDownViewHeight  = 0;
    private static final int DEFAULT_HEIGHT = 48;

    /**
     * Same list handed to the superclass, so a position indexes both alike.
     */
    private ArrayList<SessionCategory> _items;
    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     *
     * @param context    コンテキスト
     * @param categories カテゴリ（セッション）
     */
    public CategorySpinnerAdapter(Context context, ArrayList<SessionCategory> categories) {
        super(context, 0, categories);
        _dropDownViewHeight = DeviceUtils.dp2px(context, DEFAULT_HEIGHT);
        _items         = categories;
        _inflater      = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // 区分選択用Spinnerから呼び出された場合
        if (view == null) {
            view = _inflater.inflate(android.R.layout.simple_spinner_item, null);
        }

        SessionCategory category = _items.get(position);

        TextView categoryView = (TextView) view.findViewById(android.R.id.text1);
        // A null category leaves whatever text a recycled view already shows.
        if (category != null) {
            categoryView.setText(category.getName());
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // 区分選択用Spinnerから呼び出された場合
        View view = convertView;
        // Layout params are applied only to newly inflated rows, because a recycled convertView
        // already carries them.
        if (view == null) {
            view = _inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);

            // Inflating with a null parent drops the layout's own root params, so the width
            // (MATCH_PARENT) and the fixed height are set here instead.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    _dropDownViewHeight));
        }

        SessionCategory category = _items.get(position);

        TextView categoryView = (TextView) view.findViewById(android.R.id.text1);
        if (category != null) {
            categoryView.setText(category.getName());
        }

        return view;
    }
}
