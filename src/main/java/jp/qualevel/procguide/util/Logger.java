/*
 * Static wrappers over android.util.Log at debug, info and error level, so every message the app
 * logs can be found under the same tag.
 */
package jp.qualevel.procguide.util;

import android.util.Log;

/**
 * ログ出力クラス。android.util.Log に一つのタグで出力する。
 * A null message is logged as "null", since Log itself rejects a null message.
 */
public final class Logger {
    private static final String TAG = "procguide";

    private Logger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
