/*
 * Builds the map menu at run time from two parallel lists, one of label string ids and one of
 * target activity classes. The class is stored as each row's tag, and a tap starts the tagged
 * class. The poster map row is included only when AppSetting.appUsePostermap is on.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.util.AppSetting;

/**
 * アクセスマップ画面: 会場アクセスと各会場マップのメニュー
 */
public class MapCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_menu);
        setTitle(R.string.dashboard_menu_maplist);

        // labels and screens are filled in step, so index i in one matches index i in the other;
        // adding to one without the other would open the wrong screen.
        ArrayList<Integer> labels = new ArrayList<Integer>();
        ArrayList<Class<?>> screens = new ArrayList<Class<?>>();
        labels.add(R.string.eventinfo_accessmap);
        screens.add(AccessMapActivity.class);
        labels.add(R.string.eventinfo_programmap);
        screens.add(SessionBoothActivity.class);
        if (AppSetting.appUsePostermap()) {
            labels.add(R.string.eventinfo_postermap);
            screens.add(PosterMapActivity.class);
        }
        labels.add(R.string.dashboard_menu_exhibitor_map);
        screens.add(BoothActivity.class);

        LinearLayout menu = (LinearLayout) findViewById(R.id.category_menu);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < labels.size(); i++) {
            View item = inflater.inflate(R.layout.session_menu_item, menu, false);
            ((TextView) item.findViewById(R.id.seminar_refine_title)).setText(labels.get(i));
            item.setTag(screens.get(i));
            item.setOnClickListener(this);
            menu.addView(item);
            // Every row but the last gets a normal divider. With four rows, i = 0 to 2 get the
            // divider and i = 3 the bottom one; with the poster map off, i = 2 is the last row.
            inflater.inflate(i < labels.size() - 1
                    ? R.layout.session_menu_divider : R.layout.session_menu_bottom_divider, menu);
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, (Class<?>) v.getTag()));
    }
}
