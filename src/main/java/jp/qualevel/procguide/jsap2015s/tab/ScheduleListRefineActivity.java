/*
 * Hosts two tabs, a session list and a subject list, inside a ScheduleListActivity parent, and
 * keeps the parent's record of the selected tab in step with them. onCreate builds both tabs from
 * the incoming intent's extras. It then registers a change listener that reports whether TAB_1 is
 * showing, and picks the first tab to show from the SESSION extra. On each resume, the parent's
 * isSelectedSession state decides the tab instead, so after the first display the parent's state
 * wins.
 */
package jp.qualevel.procguide.jsap2015s.tab;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.jsap2015s.ScheduleListActivity;

public final class ScheduleListRefineActivity extends TabActivity {

    /**
     * Only the sign matters to createTabView: zero picks the centre background, a positive value
     * the right one and a negative value the left one.
     */
    private static final int LEFT = -1, CENTER = 0, RIGHT = 1;

    /**
     * 初期表示処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        TabHost tabHost = getTabHost();

        // セッションタブを作成する
        Intent sessionTabIntent = new Intent(this, ScheduleListSessionRefineActivity.class);
        // This is set before the caller's extras are copied in, so a SESSION value already in
        // those extras overwrites this true.
        sessionTabIntent.putExtra("SESSION", true);
        if (getIntent().getExtras() != null)
            sessionTabIntent.putExtras(getIntent().getExtras());
        setupTab(sessionTabIntent, "TAB_1", getString(R.string.program_session), LEFT);

        // 演題タブを作成する
        Intent subjectTabIntent = new Intent(this, ScheduleListSubjectRefineActivity.class);
        // The subject tab gets only the caller's extras, so it sees the same strSESSION_DATE
        // filter as the session tab.
        if (getIntent().getExtras() != null)
            subjectTabIntent.putExtras(getIntent().getExtras());
        setupTab(subjectTabIntent, "TAB_2", getString(R.string.program_session_subject), RIGHT);

        // TabActivity内でタブの切替完了時にカスタマイズする
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            // Passes true to the parent when the session tab (TAB_1) becomes current and false for
            // the subject tab; the cast assumes this activity is embedded in a
            // ScheduleListActivity.
            @Override
            public void onTabChanged(String tabId) {
                // 親画面に選択中のタブを通知する
                ((ScheduleListActivity)getParent()).changeRefineTab("TAB_1".equals(tabId));
            }
        });

        // Index 0 is the session tab and 1 is the subject tab, matching the order of the setupTab
        // calls above; a missing SESSION extra falls back to the subject tab.
        boolean isSession = getIntent().getBooleanExtra("SESSION", false);
        if (isSession)
            tabHost.setCurrentTab(0);
        else
            tabHost.setCurrentTab(1);
    }

    /**
     * タブの生成
     * @param intent インテント
     * @param tag タグ
     * @param indicator タブに表示させるテキスト
     */
    private void setupTab(Intent intent, String tag, String indicator, int position) {
        TabHost tabHost = getTabHost();
        // The indicator is a whole inflated view rather than plain text, so the tab's left, centre
        // or right background comes from the layout chosen by position.
        View tabview = createTabView(tabHost.getContext(), indicator, position);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
        tabHost.addTab(tabSpec);
    }

    /**
     * タブ背景の生成
     * @param context コンテキスト
     * @param text タブに表示させるテキスト
     * @return タブの背景
     */
    private static View createTabView(final Context context, final String text, final int position) {
        View view;
        if (position == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if (position > 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }
        // Every tab background layout must contain a Button with id tabBar, which carries the
        // label.
        Button tabButton = (Button) view.findViewById(R.id.tabBar);
        tabButton.setText(text);
        return view;
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Re-selects the tab from the parent's isSelectedSession state each time the activity
        // returns to the foreground, overriding the tab chosen from the SESSION extra in onCreate.
        setCurrentTab();
    }

    /**
     * 親画面の選択状態に合わせてタブを切り替える
     */
    private void setCurrentTab() {
        if (((ScheduleListActivity)getParent()).isSelectedSession()) {
            getTabHost().setCurrentTab(0);
        } else {
            getTabHost().setCurrentTab(1);
        }
    }


}
