/*
 * Shows session categories in a selection dialog, each row carrying the category name. When
 * AppSetting enables coloring by category, the row also has a color bar in that category's
 * timetable color. The color is found by a resource name built from the category code, and a
 * default color is used when no such resource exists.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.AppSetting;

/**
 * セッションカテゴリ選択画面ダイアログ用アダプタクラス
 *
 */
public final class SessionCategoryListAdapter extends ArrayAdapter<SessionCategory> {

    private ArrayList<SessionCategory> _items;
    private LayoutInflater _inflater;
    /**
     * Kept for the resource and package lookups in getView.
     */
    private Context _context;

    /**
     * コンストラクタ
     *
     * @param context    コンテキスト
     * @param categories カテゴリ（セッション）
     */
    public SessionCategoryListAdapter(Context context, ArrayList<SessionCategory> categories) {

        super(context, 0, categories);

        _items         = categories;
        _inflater      = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _context       = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        SessionCategory category = _items.get(position);

        View colorBar = view.findViewById(R.id.color_bar);
        if (AppSetting.isTimetableColorByCategory()) {
            Resources res = _context.getResources();

            // Resource names cannot contain '-', so a code "A-1" is looked up as the color
            // timetable_bg_normal_A_1.
            int colorId = res.getIdentifier(
                    "timetable_bg_normal_" + category.getCode().replace("-", "_"),
                    "color",
                    _context.getPackageName());

            // 一致色なし、デフォルトへ
            if (colorId == 0) {
                colorId = R.color.timetable_bg_normal_default;
            }

            // getColor resolves the resource id to a color value for the bar background.
            colorBar.setBackgroundColor(res.getColor(colorId));
        } else {
            // 非表示
            colorBar.setVisibility(View.GONE);
        }

        TextView categoryText = (TextView) view.findViewById(R.id.refine_category);
        categoryText.setText(category.getName());

        return view;
    }
}
