/*
 * Shows exhibitors in a tab host whose tabs each host SearchBoothListActivity. The name-order tab
 * is always added. A second tab, carrying the ORDER extra BOOTH_NUMBER, is added and selected only
 * when some exhibitor from ExhibitorDao.listForMap has a non-empty booth number. Otherwise the tab
 * strip is hidden, so only the name-order list shows.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.jsap2015s.tab.SearchBoothListActivity;

/**
 * 出展企業・団体一覧画面
 */
public class SearchBoothTabActivity extends TabActivity {

    /**
     * Only the sign of these values matters to createTabView: negative picks the left background,
     * positive the right, zero the centre.
     */
    private static final int LEFT = -1;
    private static final int RIGHT = 1;
    private static final int CENTER = 0;
    private TabHost _tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.tab_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_window_title);
        ((TextView) findViewById(R.id.window_title)).setText(R.string.exhibitor_company);
        _tabHost = getTabHost();

        // Intentオブジェクト作成
        Intent nameOrderIntent = new Intent(this, SearchBoothListActivity.class);
        // The first intent carries no ORDER extra, unlike the booth-number tab.
        setupTab(nameOrderIntent, "TAB_1", getString(R.string.exhibitor_order_exhibitor_name), LEFT);

        if (hasBoothNumber()) {
            Intent boothNumberIntent = new Intent(this, SearchBoothListActivity.class);
            boothNumberIntent.putExtra("ORDER", "BOOTH_NUMBER");
            setupTab(boothNumberIntent, "TAB_2", getString(R.string.exhibitor_order_boothnumber), RIGHT);

            // When the booth-number tab exists, it is the one opened first.
            _tabHost.setCurrentTabByTag("TAB_2");
        } else {
            findViewById(android.R.id.tabs).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true at the first exhibitor whose booth number is neither null nor empty; an empty
     * list gives false.
     */
    private boolean hasBoothNumber() {
        final ExhibitorDao dao = new ExhibitorDao(this);
        ArrayList<Exhibitor> exhibitors = dao.listForMap();
        for (Exhibitor e : exhibitors) {
            if (!TextUtils.isEmpty(e.getBoothNumber())) {
                return true;
            }
        }
        return false;
    }

    private void setupTab(Intent intent, String tagId, String title, int position) {

        // Viewにカスタムタブを設定
        View tabView = createTabView(_tabHost.getContext(), title, position);

        TabHost.TabSpec tSpec = _tabHost.newTabSpec(tagId);
        // A custom view replaces the default tab indicator, so the background layout picked by
        // position is what is shown.
        tSpec.setIndicator(tabView);
        tSpec.setContent(intent);
        _tabHost.addTab(tSpec);
    }

    /**
     * position 0 gives the centre background, a positive value the right one, and a negative value the
     * left one.
     */
    private static View createTabView(final Context context, final String text, int position) {
        View view;
        if (position == CENTER) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if (position > 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }
        Button tv = (Button) view.findViewById(R.id.tabBar);
        tv.setText(text);
        return view;
    }
}
