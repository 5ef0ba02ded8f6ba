/*
 * Lists the sessions and talks linked to the logged-in user, taken from a UserSchedules object in
 * the "USER_SCHEDULES" extra, with sessions added before talks.
 */
package jp.qualevel.procguide.jsap2015s;

import android.os.Bundle;

import jp.qualevel.procguide.confit.model.UserSchedules;

/**
 * あなたの関連講演画面: ログイン中のユーザが座長・著者のセッションと講演 (トップメニューが取得して渡す)
 */
public class UserAuthorScheduleListActivity extends SessionSubjectListActivity {

    private UserSchedules _userSchedules;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set for any call to fill() made
        // during it.
        _userSchedules = (UserSchedules) getIntent().getSerializableExtra("USER_SCHEDULES");
        super.onCreate(savedInstanceState);
        setTitle(R.string.dashboard_menu_performer_schedule);
    }

    @Override
    protected void fill() {
        addSessions(_userSchedules.getSessions());
        addSubjects(_userSchedules.getSubjects());
    }
}
