/*
 * Opens the event service's sign-up or Facebook page in a WebView and watches its navigations for
 * the weblogin scheme. The token from that URL goes to WebLoginTask, which runs behind a progress
 * dialog that cannot be dismissed. The task decides success and pulls bookmarks, schedule,
 * calendar, materials and exhibitor status. On success the sync service starts and the screen
 * closes; otherwise a toast appears and the page stays open.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * Webでのアカウント作成 ("intLOGIN_TYPE" 0) とFacebookログイン (1)。
 * The service's page ends by opening "weblogin://done?token=<token>"; the token is stored and the
 * account is synced as LoginActivity's login does.
 */
public final class WebLoginActivity extends CommonMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any value other than 1, including a missing extra, opens the sign-up page.
        boolean facebook = getIntent().getIntExtra("intLOGIN_TYPE", 0) == 1;
        setContentView(R.layout.webview);
        setTitle(facebook ? R.string.weblogin_title_facebook : R.string.weblogin_title_signup);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Ordinary links return false so the WebView loads them itself; only the weblogin
                // scheme is handled here.
                if (!"weblogin".equals(uri.getScheme())) {
                    return false;
                }
                // getQueryParameter returns null when the URL has no token, and the task then runs
                // with null.
                new WebLoginTask().execute(uri.getQueryParameter("token"));
                // Returning true stops the WebView from trying to open the weblogin URL.
                return true;
            }
        });

        // The page path is appended to AppSetting.CONFIT_URL as it is, so that value must end with
        // a slash.
        Uri.Builder page = Uri.parse(AppSetting.CONFIT_URL + (facebook ? "app/facebook" : "app/signup")).buildUpon()
                .appendQueryParameter("eventCode", AppSetting.confitEventCode());
        // Only the Facebook page gets the client id.
        if (facebook) {
            page.appendQueryParameter("clientId", AppSetting.FACEBOOK_CLIENT_ID);
        }
        webView.loadUrl(page.build().toString());
    }

    /**
     * 受け取ったトークンを保存し、ログイン時と同じく同期する。
     */
    private class WebLoginTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WebLoginActivity.this);
            progressDialog.setMessage(getString(R.string.label_transmitting));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot leave while the token is stored and synced.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... tokens) {
            ConfitAccountManager accountManager = new ConfitAccountManager(WebLoginActivity.this);
            // The token is stored first and isLogin then decides; if it is not accepted, nothing
            // is synced.
            accountManager.setToken(tokens[0]);
            if (!accountManager.isLogin()) {
                return false;
            }
            // Turns push delivery on for this account with the same "1" flag that
            // MessageReceivingService sends when started.
            accountManager.updateEndpointARN("1");

            ConfitSyncManager syncManager = new ConfitSyncManager(getApplicationContext());
            try {
                // Bookmarks are synced only when the like button is shown; schedule, calendar and
                // exhibitor status are always synced.
                if (AppSetting.showLikeButton()) {
                    syncManager.updateStatusDb(ConfitSyncManager.BOOKMARK);
                }
                syncManager.updateStatusDb(ConfitSyncManager.SCHEDULE);
                syncManager.syncCalendar();
                SubjectStatusDao dao = new SubjectStatusDao(WebLoginActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
                // Calls getMaterialsFromCacheFirst for each talk whose schedule flag is TRUE,
                // before any screen asks for it.
                for (SubjectStatus status : dao.scheduleList()) {
                    if (SubjectStatus.TRUE.equals(status.getScheduleFlg())) {
                        new ConfitSubjectManager(WebLoginActivity.this).getMaterialsFromCacheFirst(status.getSubjectCode());
                    }
                }
                syncManager.updateExhibitorStatusDb(ConfitSyncManager.NORMAL);
            } catch (JSONException e) {
                Logger.error("ERROR: " + e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isLoginSuccess) {
            // Runs on the UI thread after the background work, so the dialog is dismissed in both
            // outcomes.
            progressDialog.dismiss();
            if (isLoginSuccess) {
                // The sync service starts only after a successful login; on failure the WebView
                // stays open for another try.
                startService(new Intent(WebLoginActivity.this, ConfitSyncService.class));
                finish();
            } else {
                Toast.makeText(WebLoginActivity.this, R.string.msg_failed_login, Toast.LENGTH_LONG).show();
            }
        }
    }
}
