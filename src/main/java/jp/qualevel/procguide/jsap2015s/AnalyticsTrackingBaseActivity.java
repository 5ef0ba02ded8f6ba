/*
 * Base of every screen: in onCreate it asks DatabaseOpenHelper to set up the database, and in
 * onStart it reports the screen name to one Tracker shared by all screens. Because onStart follows
 * onCreate, a subclass can call setScreenName in onCreate and have that name sent; otherwise
 * getScreenName resolves and caches a default on first use.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;

import analytics.Tracker;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.Logger;

/**
 * Base of every screen: installs the content database before the first screen reads it, and sends
 * the screen's view to the tracker once the screen has been named (by default the string named
 * after the class).
 */
public class AnalyticsTrackingBaseActivity extends Activity {

    /**
     * Static, so every screen sends to the same Tracker instance.
     */
    private static final Tracker TRACKER = new Tracker();

    private String _screenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before any subclass code after super.onCreate, so subclasses can read the
            // database in their own onCreate.
            new DatabaseOpenHelper(this).setDatabase();
        } catch (IOException e) {
            // A failed setup is only logged; the screen still opens.
            Logger.error("" + e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the flag is off, nothing is sent and the screen name is not even resolved.
        if (AppSetting.ANALYTICS_FLG) {
            getTracker().sendView(getScreenName());
        }
    }

    protected Tracker getTracker() {
        return TRACKER;
    }

    protected String getScreenName() {
        if (_screenName == null) {
            // Looks for a string resource named after the class, e.g. "BookmarkListActivity";
            // getIdentifier returns 0 when none exists, and the raw class name is used instead.
            int id = getResources().getIdentifier(getClass().getSimpleName(), "string", getPackageName());
            _screenName = id == 0 ? getClass().getSimpleName() : getString(id);
        }
        return _screenName;
    }

    protected void setScreenName(String screenName) {
        _screenName = screenName;
    }
}
