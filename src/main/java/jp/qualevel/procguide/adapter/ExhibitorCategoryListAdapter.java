/*
 * Shows exhibitor sections as plain text rows in a selection dialog, reusing the seminar
 * refine-item layout with its color bar hidden.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.jsap2015s.R;

/**
 * 展示会社カテゴリ選択画面ダイアログ用アダプタクラス
 *
 */
public final class ExhibitorCategoryListAdapter extends ArrayAdapter<Section> {

    private ArrayList<Section> _items;
    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     *
     * @param context     コンテキスト
     * @param categories  カテゴリ（展示会社）
     */
    public ExhibitorCategoryListAdapter(Context context, ArrayList<Section> categories) {
        super(context, 0, categories);

        _items         = categories;
        _inflater      = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // This layout is shared with the session category and date lists; here only its text
            // view and color bar are touched.
            view = _inflater.inflate(R.layout.seminar_refine_item, null);
        }

        // カラーバーを表示しない
        View colorBar = view.findViewById(R.id.color_bar);
        // Set to GONE on every call, recycled views included, so no bar is ever shown for
        // exhibitor sections.
        colorBar.setVisibility(View.GONE);

        // Reads the constructor's list directly, so position must lie within its size.
        Section section = _items.get(position);
        String name = section.getName();

        TextView categoryText = (TextView) view.findViewById(R.id.refine_category);
        categoryText.setText(name);

        return view;
    }
}
