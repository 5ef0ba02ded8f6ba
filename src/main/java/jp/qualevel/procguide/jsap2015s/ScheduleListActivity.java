/*
 * Builds the schedule screen as a tab host with one leading all-dates tab and one tab per session
 * date. Each tab hosts the same inner list activity with a different date extra. The inner
 * activities report their chosen inner tab through changeRefineTab and read it back with
 * isSelectedSession. This activity therefore keeps that choice as state shared by all date tabs.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.jsap2015s.tab.ScheduleListRefineActivity;
import jp.qualevel.procguide.util.DateUtils;

/**
 * マイスケジュール画面: 全日程と日ごとのタブを持ち、各タブにセッション・講演のタブ画面
 * (tab/ScheduleListRefineActivity) を置く。どの日のタブでも同じ内側のタブが選ばれるよう、
 * 選択中の内側のタブをここで覚える。
 */
public class ScheduleListActivity extends TabActivity {

    /** セッションタブが選ばれているか */
    private boolean _isSelectedSession = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        setTitle(R.string.dashboard_menu_schedule);

        // 日付指定なしは全日程
        addDateTab("", getString(R.string.schedule_all_dates));
        for (String date : new SessionDao(this).uniqueDates()) {
            // Dates are stored in yyyy/MM/dd form and converted to the screen date format for the
            // tab label.
            addDateTab(date, DateUtils.getScreenDate(DateUtils.string2Date(date, "yyyy/MM/dd")));
        }
    }

    private void addDateTab(String date, String label) {
        TabHost tabHost = getTabHost();
        // SESSION=true keeps the child's first choice from overriding the one kept here: the
        // child applies isSelectedSession() in its onResume.
        Intent intent = new Intent(this, ScheduleListRefineActivity.class)
                .putExtra("strSESSION_DATE", date).putExtra("SESSION", true);
        tabHost.addTab(tabHost.newTabSpec("DATE_" + date).setIndicator(label).setContent(intent));
    }

    /**
     * 内側のタブ画面で選ばれたタブを記録する
     * @param isSession セッションタブならtrue、講演タブならfalse
     */
    public void changeRefineTab(boolean isSession) {
        // Starts as true, so the session tab is chosen until an inner screen reports otherwise.
        _isSelectedSession = isSession;
    }

    /**
     * @return セッションタブが選ばれていればtrue
     */
    public boolean isSelectedSession() {
        return _isSelectedSession;
    }
}
