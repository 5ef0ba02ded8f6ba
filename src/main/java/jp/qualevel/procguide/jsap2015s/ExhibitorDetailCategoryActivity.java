/*
 * Shows one menu row for each string resource id in AppSetting.exhibitorDetailCategoryListIds()
 * and routes a tap by that id. onCreate builds each row through addMenu, which stores the id as
 * the row's tag, and adds dividers between rows. onClick reads the tag back to choose the full
 * exhibitor list, the section list or the zone list.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展者の詳細カテゴリメニュー画面
 *
 */
public final class ExhibitorDetailCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_detail_category);
        setTitle(R.string.dashboard_menu_booth);

        LinearLayout exhibitionCategoryMenu = (LinearLayout) findViewById(R.id.seminar_category_menu);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows follow list order; each row is followed by a divider, and the last one by the
        // bottom divider instead.
        for (int idx = 0; idx < AppSetting.exhibitorDetailCategoryListIds().size(); idx++) {
            addMenu(exhibitionCategoryMenu, inflater, AppSetting.exhibitorDetailCategoryListIds().get(idx));

            // カテゴリ下線セット
            if (idx < (AppSetting.exhibitorDetailCategoryListIds().size() - 1)) {
                exhibitionCategoryMenu.addView(inflater.inflate(R.layout.session_menu_divider, null));
            } else {
                exhibitionCategoryMenu.addView(inflater.inflate(R.layout.session_menu_bottom_divider, null));
            }
        }
    }

    /**
     * Inflates a row and appends it to the given container. The resource id serves as both the
     * row's label and its tag, and the row is returned.
     */
    private LinearLayout addMenu(LinearLayout seminarCategoryMenu, LayoutInflater inflater, int resource) {
        // カテゴリ表示
        LinearLayout categoryItem = (LinearLayout) inflater.inflate(R.layout.session_menu_item, null);
        seminarCategoryMenu.addView(categoryItem);
        ((TextView) categoryItem.findViewById(R.id.seminar_refine_title)).setText(resource);
        // タグ付け替え
        categoryItem.setTag(resource);
        categoryItem.setOnClickListener(this);

        return categoryItem;
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        // The tag holds the string resource id that addMenu stored, and it is compared with the
        // known ids below.
        Integer resource = (Integer) v.getTag();

        if (resource == R.string.exhibitor_exhibition_all) {
            intent = new Intent(this, ExhibitorListActivity.class);
        } else if (resource == R.string.exhibitor_eachcategory) {
            intent = new Intent(this, ExhibitorCategoryListActivity.class);
        } else {
            // Any id other than the two checked above leads to the zone list.
            intent = new Intent(this, ExhibitorZoneListActivity.class);
        }
        startActivity(intent);
    }

}
