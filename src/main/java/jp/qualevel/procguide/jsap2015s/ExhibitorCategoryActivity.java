/*
 * Builds the exhibitor menu from the entry names in AppSetting.exhibitorCategoryMenuList() and
 * opens the screen that matches a tapped entry. onCreate reorders the three rows already in the
 * layout so they follow the configured order, puts dividers between them and makes the activity
 * their click listener. onClick routes taps on the list, search and map rows. For the list row it
 * chooses between the flat exhibitor list and the detail category menu, based on
 * AppSetting.exhibitorDetailCategoryListIds().
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展者のカテゴリメニュー画面
 *
 */
public final class ExhibitorCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

    private LinearLayout _exList;
    private LinearLayout _exSearch;
    private LinearLayout _exMap;
    private LinearLayout _seminarDateLayout;
    private LinearLayout _seminarCategoryLayout;
    private LinearLayout _seminarDepLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and the title layout
        // can only be set after it, so these calls go on either side of it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.exhibitor_category);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_window_title);
        TextView windowTitle = (TextView) findViewById(R.id.window_title);
        windowTitle.setText(R.string.dashboard_menu_exhibitormenu);

        // カテゴリリストを作成します
        String[] menuList = AppSetting.exhibitorCategoryMenuList();

        LinearLayout categoryMenu = (LinearLayout) findViewById(R.id.exhibitor_category_menu);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < menuList.length; i++) {

            View item = null;

            if ("展示者一覧".equals(menuList[i])) {
                item = categoryMenu.findViewById(R.id.ex_list);
            } else if ("出展者検索".equals(menuList[i])) {
                item = categoryMenu.findViewById(R.id.ex_search);
            } else if ("展示会場".equals(menuList[i])) {
                item = categoryMenu.findViewById(R.id.ex_map);
            }

            // Removing a row and adding it again moves that existing row to the end of the
            // container, so the rows end up in menu-list order. For example, the list {出展者検索,
            // 展示者一覧} gives search, divider, list, bottom divider.
            categoryMenu.removeView(item);
            categoryMenu.addView(item);
            item.setOnClickListener(this);
            // カテゴリ表示
            item.setVisibility(View.VISIBLE);

            // カテゴリ下線セット
            if (i < menuList.length - 1) {
                // Each entry except the last is followed by a normal divider; the last one gets
                // the bottom divider instead.
                categoryMenu.addView(inflater.inflate(R.layout.session_menu_divider, null));
            } else {
                categoryMenu.addView(inflater.inflate(R.layout.session_menu_bottom_divider, null));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ex_list:
            // Goes straight to the full list when there are no detail categories, or when the only
            // one is the all-exhibitors string id. With two or more ids, the detail category menu
            // opens so the user can pick a grouping.
            if (AppSetting.exhibitorDetailCategoryListIds().size() == 0 ||
                    ((AppSetting.exhibitorDetailCategoryListIds().size() == 1) &&
                            (AppSetting.exhibitorDetailCategoryListIds().get(0).equals(R.string.exhibitor_exhibition_all)))) {
                startActivity(new Intent(this, ExhibitorListActivity.class));
            } else {
                startActivity(new Intent(this, ExhibitorDetailCategoryActivity.class));
            }
            break;
        case R.id.ex_search:
            startActivity(new Intent(this, SearchExhibitorActivity.class));
            break;
        case R.id.ex_map:
            startActivity(new Intent(this, BoothActivity.class));
            break;
        }
    }

}
