/*
 * Tests login, password reset, web sign-up, the settings screen and push messages against an
 * EventService shared by the class. setUp makes AsyncTask bodies run at once on the calling
 * thread, so each HTTP call to the service happens during the click. Their results wait on the
 * main looper until click() or the test idles it. GlobalPreferences is a singleton, so setUp
 * deletes the login, display and push keys before each test. Only the sync service runs on its own
 * looper, and runSync idles every looper to finish it.
 */
package jp.qualevel.procguide.jsap2015s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import eventservice.EventService;
import jp.qualevel.procguide.TestStandIns;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.jsap2015s.gcm.MessageReceivingService;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Login, password reset, web sign-up, the settings and the pages they open, and push, against the
 * event service stand-in. Background tasks run in place, their results when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSettingTest {

    /**
     * Shared by every test; started once before the class and stopped once after it.
     */
    private static EventService _service;

    private Context _context;
    private GlobalPreferences _preferences;

    @BeforeClass
    public static void startService() throws Exception {
        _service = TestStandIns.startEventService();
    }

    @AfterClass
    public static void stopService() {
        _service.stop();
    }

    @Before
    public void setUp() {
        // With a direct executor, doInBackground runs inside the click itself. onPostExecute still
        // waits for the main looper to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        _context = RuntimeEnvironment.getApplication();
        // GlobalPreferences outlives a test
        _preferences = GlobalPreferences.getInstance(_context);
        // The push keys are cleared too, so a push test starts with no endpoint registered.
        for (String key : Arrays.asList("user_token", "last_login", "font_size", "display_lang",
                "gcm_EndpointArn", "endpointArn_flg")) {
            _preferences.deleteAttribute(key);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling right after the click delivers the results the click posted, so callers can
        // assert at once.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity login(String id, String password) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_input)).setText(id);
        EditText passwordInput = activity.findViewById(R.id.password_input);
        passwordInput.setText(password);
        // Gives the password field focus, as if the user had just typed in it before pressing
        // login.
        shadowOf(activity).setCurrentFocus(passwordInput);
        click(activity, R.id.login_button);
        return activity;
    }

    @Test
    public void loginWithRightPasswordStoresTokenAndSyncs() {
        // Here U002 with the right password both logs in and starts the sync service, and the
        // screen closes.
        Activity activity = login("U002", "hanako2015");
        assertTrue(new ConfitAccountManager(_context).isLogin());
        assertTrue(activity.isFinishing());
        assertEquals(ConfitSyncService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loginWithWrongPasswordOrEmptyFieldShowsError() {
        // A wrong password leaves the screen open with msg_failed_login in its error field.
        Activity activity = login("U002", "wrong");
        assertEquals(_context.getString(R.string.msg_failed_login), text(activity, R.id.error_msg));
        assertFalse(activity.isFinishing());

        // An empty id gives msg_loginid_input, and no login takes place.
        activity = login("", "hanako2015");
        assertEquals(_context.getString(R.string.msg_loginid_input), text(activity, R.id.error_msg));
        assertFalse(new ConfitAccountManager(_context).isLogin());
    }

    @Test
    public void resetPasswordSendsMailToKnownAddressOnly() {
        Activity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_input)).setText("nobody@example.com");
        // An address the server does not know gives msg_resetpassword_failed, and the screen stays
        // open.
        click(activity, R.id.send_button);
        assertEquals(_context.getString(R.string.msg_resetpassword_failed), text(activity, R.id.error_msg));

        ((EditText) activity.findViewById(R.id.email_input)).setText("sato@example.com");
        // A known address shows msg_resetpassword_sended as a toast and closes the screen.
        click(activity, R.id.send_button);
        assertEquals(_context.getString(R.string.msg_resetpassword_sended), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webSignUpTakesTheTokenThePageHandsBack() throws Exception {
        Activity activity = Robolectric.buildActivity(WebLoginActivity.class,
                new Intent(_context, WebLoginActivity.class).putExtra("intLOGIN_TYPE", 0)).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(AppSetting.CONFIT_URL + "app/signup?eventCode=" + AppSetting.confitEventCode(), page);

        // what the page's form sends, and the app link its answer opens
        String answer = post(page, "name=Test&email=new@example.com&password=pw2015&save=1");
        Matcher done = Pattern.compile("weblogin://done\\?token=[0-9a-f]+").matcher(answer);
        assertTrue(done.find());
        // true means the app took the link. It stores the token, and after the idle the user is
        // logged in and the screen is finishing.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, done.group()));
        ShadowLooper.idleMainLooper();

        assertTrue(new ConfitAccountManager(_context).isLogin());
        assertTrue(activity.isFinishing());
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the request a POST. Writing the body and then reading the input stream
        // sends it and waits for the reply.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void fontSizeAndLanguageAreStored() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each button stores its setting at once: FONT_SIZE_LARGE under font_size, en under
        // display_lang.
        click(activity, R.id.btn_font_size_large);
        click(activity, R.id.btn_lang_en);
        assertEquals("FONT_SIZE_LARGE", _preferences.getAttribute("font_size"));
        assertEquals("en", _preferences.getAttribute("display_lang"));
    }

    @Test
    public void logoutClearsTheAccount() {
        assertTrue(new ConfitAccountManager(_context).particLogin("U001", "taro2015"));
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logged in, the settings screen shows the account frame.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_frame).getVisibility());

        click(activity, R.id.logout_button);
        // The logout waits for the dialog's positive button. Afterwards the screen swaps the
        // account frame for the login frame.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(new ConfitAccountManager(_context).isLogin());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_frame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.account_frame).getVisibility());
    }

    @Test
    public void logoutSyncLeftWhilePausedEndsTheLogoutOnlyOnReturn() {
        assertTrue(new ConfitAccountManager(_context).particLogin("U001", "taro2015"));
        // A like on E01 whose send flag is FALSE is unsent, so the logout first offers to sync it.
        ExhibitorStatus unsent = new ExhibitorStatus();
        unsent.setExhibitorCode("E01");
        unsent.setBookmarkFlg(ExhibitorStatus.TRUE);
        unsent.setBookmarkSendFlg(ExhibitorStatus.FALSE);
        new ExhibitorStatusDao(_context).save(unsent);
        ConfitSyncService sync = TestStandIns.bindSyncService();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        click(setting.get(), R.id.logout_button);
        // the logout, then the sync of what is unsent
        for (int i = 0; i < 2; i++) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }

        // the user leaves the screen while the sync runs: it no longer calls the screen back
        setting.pause();
        runSync(sync);
        assertTrue(new ConfitAccountManager(_context).isLogin());
        // back on the screen, the sync runs again and ends the logout
        setting.resume();
        ShadowLooper.idleMainLooper();
        runSync(sync);
        assertFalse(new ConfitAccountManager(_context).isLogin());
    }

    /** One sync of the service, its worker's result handed to the main looper. */
    private static void runSync(ConfitSyncService sync) {
        // A null Intent with start id 1. The sync's worker posts its result to its own looper, so
        // every looper is idled before the main one.
        sync.onStartCommand(null, 0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushOnRegistersAnEndpointAndOffDropsTheToken() {
        assertTrue(new ConfitAccountManager(_context).particLogin("U003", "ichiro2015"));
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Turning push on starts MessageReceivingService. The test builds it from that same Intent
        // so it registers with the event service.
        click(activity, R.id.setting_pushnews);
        Intent start = shadowOf(activity).getNextStartedService();
        ServiceController<MessageReceivingService> service =
                Robolectric.buildService(MessageReceivingService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        // An endpoint ARN is the platform application ARN with ":app/" turned into ":endpoint/".
        // For example, "…:app/GCM/name" becomes "…:endpoint/GCM/name…", so only the prefix is
        // checked.
        assertTrue(_preferences.getAttribute("gcm_EndpointArn").startsWith(
                AppSetting.platformArn().replace(":app/", ":endpoint/")));
        // the event service took it: nothing waits in the queue
        assertNull(new EndpointQueusDao(_context).getEndpointQueusList());
        // the next settings screen shows push on
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.setting_pushnews)).isChecked());

        // Turning push off stops the service; destroying it removes the token stored under
        // gcm_token_key.
        click(again, R.id.setting_pushnews);
        assertEquals(MessageReceivingService.class.getName(),
                shadowOf(again).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(_context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE)
                .getString("gcm_token_key", null));
    }

    @Test
    public void pushMessageReachesTheServiceThroughTheManifestAndIsShown() {
        Intent message = new Intent(MessageReceivingService.ACTION_RECEIVE).setPackage(_context.getPackageName())
                .putExtra("message", "会場変更のお知らせ");
        // Resolving with only the action and package proves the manifest declares the service for
        // that action.
        ResolveInfo resolved = _context.getPackageManager().resolveService(message, 0);
        assertEquals(MessageReceivingService.class.getName(), resolved.serviceInfo.name);

        message.setClassName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
        // The notification is read under id 7, the start id given here, so the service posts it
        // under its start id.
        Robolectric.buildService(MessageReceivingService.class, message).create().startCommand(0, 7);
        Notification shown = shadowOf((NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7);
        assertEquals("会場変更のお知らせ", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // tapped, it opens the organiser's news: its first page of five, and the button for more
        Activity news = Robolectric.buildActivity(NewsListActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(6, ((ListView) news.findViewById(R.id.news_list)).getCount());
    }

    @Test
    public void socialPageOpensOnTheServicesPageWithTheToken() throws Exception {
        assertTrue(new ConfitAccountManager(_context).particLogin("U002", "hanako2015"));
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SettingActivity) setting).onPasswordSettingBtnClick(null);
        Intent intent = shadowOf(setting).getNextStartedActivity();

        Activity activity = Robolectric.buildActivity(ConfitSocialActivity.class, intent).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        String token = new ConfitAccountManager(_context).getToken();
        // The URL is the passchange page with the event code and the stored token as its last two
        // parameters; a GET on it answers 200.
        assertTrue(url, url.startsWith(AppSetting.CONFIT_URL + "app/passchange?"));
        assertTrue(url, url.endsWith("eventCode=" + AppSetting.confitEventCode() + "&token=" + token));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void commentIsPostedFromTheDialogAndDeletedFromItsLink() {
        assertTrue(new ConfitAccountManager(_context).particLogin("U002", "hanako2015"));
        ConfitSocialManager social = new ConfitSocialManager();
        // The count is read first because the data file already holds comments for S01-1.
        int before = social.getSocialCount(ConfitSocialManager.SocialType.Comment, "S01-1", AppSetting.confitEventCode());
        Intent intent = new Intent(_context, ConfitSocialActivity.class).putExtra("strCONFIT_SOCIAL_TYPE", "comment")
                .putExtra("strSubjectCode", "S01-1").putExtra("strOPEN_COMMENT_WINDOW", true);
        Activity activity = Robolectric.buildActivity(ConfitSocialActivity.class, intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("質問があります");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(_context.getString(R.string.msg_comment_posted), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, social.getSocialCount(ConfitSocialManager.SocialType.Comment, "S01-1",
                AppSetting.confitEventCode()));

        // U002's own comment 1 in the data file, from the page's delete link
        WebView webView = activity.findViewById(R.id.webview);
        // Comment 1 is a different, existing comment, so the count returns to its first value: one
        // added, one deleted.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "comment://delete/1"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before, social.getSocialCount(ConfitSocialManager.SocialType.Comment, "S01-1",
                AppSetting.confitEventCode()));
    }
}
