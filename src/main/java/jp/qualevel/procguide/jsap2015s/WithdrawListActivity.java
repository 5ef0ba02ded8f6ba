/*
 * Lists withdrawn sessions and talks on the shared session and talk list screen. It swaps in a
 * WithdrawSessionListAdapter that starts empty, then fill() adds the sessions followed by the
 * talks.
 */
package jp.qualevel.procguide.jsap2015s;

import android.os.Bundle;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.adapter.WithdrawSessionListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.model.SessionListItem;

/**
 * 講演取消画面: 取り消されたセッションと講演 (行は押せない)
 */
public class WithdrawListActivity extends SessionSubjectListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dashboard_menu_withdraw);
    }

    @Override
    protected SessionListAdapter createSessionAdapter() {
        return new WithdrawSessionListAdapter(this, new ArrayList<SessionListItem>());
    }

    @Override
    protected void fill() {
        addSessions(new SessionDao(this).getWithdrawList(true));
        addSubjects(new SubjectDao(this).getWithdrawList(true));
    }
}
