/*
 * Shows the session list menu and routes each choice to a session list. onCreate inflates one row
 * per string resource id from AppSetting and stores that id as the row's tag. onClick reads the
 * tag back and either starts a screen directly or opens a dialog. The dialogs load their choices
 * from the DAOs and, on a pick, start SessionListActivity with one extra naming the filter. The
 * extra keys written here must match the ones SessionListActivity reads.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionDateListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.jsap2015s.tab.SessionCategoryRefineActivity;
import jp.qualevel.procguide.util.AppSetting;

/**
 * セッション一覧メニュー画面（プログラム別・分類別・日程別・会場別・すべて）
 */
public final class SessionCategoryActivity extends CommonMenuActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitor_detail_category);
        setTitle(R.string.dashboard_menu_sessionlist);

        LinearLayout seminarCategoryMenu = (LinearLayout) findViewById(R.id.seminar_category_menu);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Menu ids are string resources, used both as the row label and as the tag onClick
        // compares.
        ArrayList<Integer> menuIds = AppSetting.sessionCategoryMenuListIds();
        for (int idx = 0; idx < menuIds.size(); idx++) {
            // カテゴリ表示
            LinearLayout categoryItem = (LinearLayout) inflater.inflate(R.layout.session_menu_item, null);
            seminarCategoryMenu.addView(categoryItem);
            ((TextView) categoryItem.findViewById(R.id.seminar_refine_title)).setText(menuIds.get(idx));
            categoryItem.setTag(menuIds.get(idx));
            categoryItem.setOnClickListener(this);

            // カテゴリ下線セット
            if (idx < menuIds.size() - 1) {
                seminarCategoryMenu.addView(inflater.inflate(R.layout.session_menu_divider, null));
            } else {
                seminarCategoryMenu.addView(inflater.inflate(R.layout.session_menu_bottom_divider, null));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed id set in onCreate. Any id not matched below, including the
        // all-sessions item, opens the full list.
        int resource = (Integer) v.getTag();

        if (resource == R.string.program_list_eachprogram) {
            startActivity(new Intent(this, SessionCategoryRefineActivity.class));
        } else if (resource == R.string.program_list_eachcategory) {
            showSectionDialog();
        } else if (resource == R.string.program_list_eachdate) {
            showDateDialog();
        } else if (resource == R.string.program_list_eachplace) {
            // A setting of 1 sends the place choice to the booth refine screen instead of the
            // place dialog.
            if (AppSetting.EACH_PLACE_TO_GO_BOOTH_REFINE_ACTIVITY == 1) {
                startActivity(new Intent(this, SessionBoothRefineActivity.class));
            } else {
                showPlaceDialog();
            }
        } else {
            startActivity(new Intent(this, SessionListActivity.class));
        }
    }

    /**
     * 分類（設定により大分類のみ、または小分類）を選んでセッション一覧へ
     */
    private void showSectionDialog() {
        SessionDao dao = new SessionDao(this);
        final String key;
        // The same list feeds the dialog items and the click lookup, so which maps straight to the
        // chosen name.
        final ArrayList<String> sections = new ArrayList<String>();
        // With the setting at 1, only large divisions are offered, under the SECTION1 key.
        // Otherwise the localized small divisions are offered under SECTION2, and
        // SessionListActivity filters by whichever key is present.
        if (AppSetting.EACH_CATEGORY_SHOW_ONLY_SECTION1 == 1) {
            key = "strSESSION_SECTION1";
            sections.addAll(dao.uniqueLargeDeps());
        } else {
            key = "strSESSION_SECTION2";
            for (SessionDao.LocalizableString section : dao.uniqueStringSmallDeps()) {
                sections.add(section.get());
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.program_list_eachcategory)
                .setItems(sections.toArray(new String[sections.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSessionList(key, sections.get(which));
                    }
                }).show();
    }

    /**
     * 日付を選んでセッション一覧へ
     */
    private void showDateDialog() {
        // The adapter and the click handler share dates, so position which gives the date string
        // that is passed on, still in its stored form.
        final ArrayList<String> dates = new SessionDao(this).uniqueDates();
        new AlertDialog.Builder(this)
                .setTitle(R.string.program_list_eachdate)
                .setAdapter(new SessionDateListAdapter(this, dates), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSessionList("strSESSION_DATE", dates.get(which));
                    }
                }).show();
    }

    /**
     * 会場を選んでセッション一覧へ（会場IDを渡す）
     */
    private void showPlaceDialog() {
        final ArrayList<Place> places = new PlaceDao(this).list();
        String[] names = new String[places.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = places.get(i).getScreenPlace();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.program_list_eachplace)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SessionCategoryActivity.this, SessionListActivity.class);
                        // The place is passed as its id rather than its name, because
                        // SessionListActivity's place filter needs a Number in this extra.
                        intent.putExtra("strSESSION_PLACE", places.get(which).getId());
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Used by the section and date dialogs. Each list screen receives exactly one filter extra
     * from here.
     */
    private void startSessionList(String key, String value) {
        Intent intent = new Intent(this, SessionListActivity.class);
        intent.putExtra(key, value);
        startActivity(intent);
    }
}
