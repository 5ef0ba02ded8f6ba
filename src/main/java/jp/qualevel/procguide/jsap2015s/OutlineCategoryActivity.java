/*
 * Builds one menu row for each string id in AppSetting.OUTLINE_CATEGORY_MENU_LIST, in array order,
 * and keeps that id as the row's tag. A tap on the outline id opens OutlineActivity. Any other id
 * is sent to GuidanceRefineActivity.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.qualevel.procguide.util.AppSetting;

/**
 * 開催概要メニュー画面: AppSetting.OUTLINE_CATEGORY_MENU_LIST の項目を並べる
 */
public class OutlineCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_menu);
        setTitle(R.string.dashboard_menu_outline);

        LinearLayout menu = (LinearLayout) findViewById(R.id.category_menu);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < AppSetting.OUTLINE_CATEGORY_MENU_LIST.length; i++) {
            int resource = AppSetting.OUTLINE_CATEGORY_MENU_LIST[i];
            View item = inflater.inflate(R.layout.session_menu_item, menu, false);
            ((TextView) item.findViewById(R.id.seminar_refine_title)).setText(resource);
            item.setTag(resource);
            item.setOnClickListener(this);
            menu.addView(item);
            // The last row gets the bottom divider; with three ids, rows 0 and 1 get the normal
            // divider and row 2 the bottom one.
            inflater.inflate(i < AppSetting.OUTLINE_CATEGORY_MENU_LIST.length - 1
                    ? R.layout.session_menu_divider : R.layout.session_menu_bottom_divider, menu);
        }
    }

    @Override
    public void onClick(View v) {
        Integer resource = (Integer) v.getTag();
        // The Integer tag is unboxed for this comparison, so it compares the values, not the
        // objects.
        if (resource == R.string.dashboard_menu_outline) {
            startActivity(new Intent(this, OutlineActivity.class));
        } else {
            // ほかの項目は案内ページ画面が項目の文字列IDで表示する
            startActivity(new Intent(this, GuidanceRefineActivity.class).putExtra("strREFINETYPE", resource.intValue()));
        }
    }
}
