/*
 * Base of the screens below the top menu; adds a login check to the tracking base.
 */
package jp.qualevel.procguide.jsap2015s;

import jp.qualevel.procguide.confit.ConfitAccountManager;

/**
 * Base of the screens below the top menu.
 */
public class CommonMenuActivity extends AnalyticsTrackingBaseActivity {

    /**
     * @return whether the user is logged in to the event's web service
     */
    protected boolean isLogin() {
        // A new ConfitAccountManager is created on each call, so the answer is current at the time
        // of the call.
        return new ConfitAccountManager(this).isLogin();
    }
}
