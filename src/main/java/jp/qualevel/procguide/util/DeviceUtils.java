/*
 * Reads device facts through a Context: network state, dp-to-pixel conversion, the device id, and
 * a WebView scale derived from the screen width.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 端末情報クラス
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * ネットワークが接続されているか判定します。
     * @return ネットワーク接続状態(true:接続中 false:未接続)
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as not connected.
        return network != null && network.isConnected();
    }

    /**
     * dpをpxに変換する
     */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5, which gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 端末ID (Settings.Secure.ANDROID_ID)。May be null.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The viewport scale at which contentWidth CSS pixels fill the screen width. With
     * "width=device-width" one CSS pixel is one dp, so this is the screen width in dp divided by
     * contentWidth.
     */
    public static double getWebViewScale(Context context, int contentWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 px at density 3 is 360 dp, so a contentWidth of 720 gives 0.5.
        return (metrics.widthPixels / metrics.density) / contentWidth;
    }
}
