/*
 * Runs as a sticky started service that, depending on the start intent's action, either registers
 * the device and enables push for the account or turns a received message into a notification.
 * Registration state lives in two stores: the token in a private SharedPreferences file, and the
 * endpoint and its flag in GlobalPreferences. register() redoes the whole registration whenever
 * either one is missing. Endpoint changes reach the event service through UpdateEndpointTask on a
 * background thread, and onDestroy resets both stores so the next start registers again.
 */
package jp.qualevel.procguide.jsap2015s.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.jsap2015s.NewsListActivity;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

import push.PushRegistration;

/**
 * プッシュ通知の受信サービス。
 * Started, it registers the device for push, keeps the token (SharedPreferences
 * "com.google.android.c2dm" / "gcm_token_key") and its endpoint ("gcm_EndpointArn", "endpointArn_flg")
 * and tells the event service. A received message (action RECEIVE, extra "message") is shown as a
 * notification. Stopped, it tells the event service to stop sending and drops the token.
 */
public class MessageReceivingService extends Service {

    /**
     * Start intents with this action carry a message to show; any other action, or none, starts
     * registration.
     */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static final String PREFS_NAME = "com.google.android.c2dm";
    private static final String TOKEN_KEY = "gcm_token_key";
    private static final String CHANNEL_ID = "news";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered when a sticky service is restarted, takes the registration
        // path.
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            // startId serves as the notification id, so each message gets its own notification
            // instead of replacing the previous one.
            showNotification(intent.getStringExtra("message"), startId);
        } else {
            register();
            // Sent on every start that carries no message, even when register() found nothing to
            // do.
            new UpdateEndpointTask(new ConfitAccountManager(this)).execute("1");
        }
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // 停止前のエンドポイントで受信停止を伝える
        new UpdateEndpointTask(new ConfitAccountManager(this)).execute("0");
        // Removing the token and setting the flag to "0" make the next register() call register
        // afresh.
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(TOKEN_KEY).commit();
        GlobalPreferences.getInstance(getApplicationContext()).setAttribute(AppSetting.ENDPOINT_FLG, "0");
        super.onDestroy();
    }

    /**
     * トークンが無いかエンドポイント未作成の場合、登録してエンドポイントを作成する。
     */
    private void register() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        GlobalPreferences gp = GlobalPreferences.getInstance(getApplicationContext());
        // An empty token or a flag other than "1" redoes the token and the endpoint together.
        if (TextUtils.isEmpty(prefs.getString(TOKEN_KEY, null)) || !"1".equals(gp.getAttribute(AppSetting.ENDPOINT_FLG))) {
            String token = PushRegistration.register();
            // commit() writes synchronously, so the token is stored before the endpoint is
            // created.
            prefs.edit().putString(TOKEN_KEY, token).commit();
            gp.setAttribute(AppSetting.GCM_ENDPOINT_ARN, PushRegistration.createEndpoint(AppSetting.platformArn(), token));
            // The flag is written last, so if registration or endpoint creation throws before this
            // point, the next start tries again.
            gp.setAttribute(AppSetting.ENDPOINT_FLG, "1");
        }
    }

    /**
     * 受信したメッセージを通知する。タップでお知らせ一覧を開く。
     */
    private void showNotification(String message, int id) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later need a channel before posting; creating the same channel id
            // again on each message is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent newsIntent = new Intent(this, NewsListActivity.class).putExtra("EVENT_CODE", AppSetting.confitEventCode());
        // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent
        // whose extras are refreshed each time; newer Android versions require the mutability
        // flag.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, newsIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * エンドポイントの有効/無効をイベントサービスへ伝えるタスク
     */
    private static class UpdateEndpointTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Holds the account manager rather than the service, so the static task keeps no reference
         * to the Service itself.
         */
        private final ConfitAccountManager _accountManager;

        UpdateEndpointTask(ConfitAccountManager accountManager) {
            _accountManager = accountManager;
        }

        @Override
        protected Boolean doInBackground(String... enableFlg) {
            return _accountManager.updateEndpointARN(enableFlg[0]);
        }
    }
}
