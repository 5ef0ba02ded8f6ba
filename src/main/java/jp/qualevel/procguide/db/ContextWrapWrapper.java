/*
 * Builds the Context that the database helpers are created with, resolving the application context
 * once in the constructor.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context for the database helpers. It wraps the application context, so a helper created with an
 * Activity does not keep that Activity alive; database and file paths are those of the app.
 */
public class ContextWrapWrapper extends ContextWrapper {

    public ContextWrapWrapper(Context base) {
        // Falls back to the given context when getApplicationContext returns null.
        super(base.getApplicationContext() != null ? base.getApplicationContext() : base);
    }
}
