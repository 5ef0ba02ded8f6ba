/*
 * Loads the page of users who bookmarked one exhibitor from the event's web service into a
 * WebView. The exhibitor code comes from the intent extra "strExhibitorCode", and the token from
 * ConfitAccountManager.
 */
package jp.qualevel.procguide.jsap2015s;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展者をブックマークした人の一覧画面<br>
 * 大会サイトのページ (CONFIT_URL の exhibitor_bookmark_users) を、ログイン中のトークンで表示します。
 *
 */
public final class ConfitExhibitorSocialActivity extends CommonMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitle(R.string.label_exhibitor_bookmark);

        WebView webView = (WebView) findViewById(R.id.webview);
        // Links on the page (the users' profiles) open in this view.
        webView.setWebViewClient(new WebViewClient());
        // appendQueryParameter encodes each value, giving e.g. CONFIT_URL +
        // "exhibitor_bookmark_users?eventCode=...&exhibitorCode=...&token=...&locale=ja"; the
        // locale is the raw device language, e.g. "fr", not mapped to ja or en.
        String url = Uri.parse(AppSetting.CONFIT_URL + "exhibitor_bookmark_users").buildUpon()
                .appendQueryParameter("eventCode", AppSetting.confitEventCode())
                .appendQueryParameter("exhibitorCode", getIntent().getStringExtra("strExhibitorCode"))
                .appendQueryParameter("token", new ConfitAccountManager(this).getToken())
                .appendQueryParameter("locale", Locale.getDefault().getLanguage())
                .build().toString();
        webView.loadUrl(url);
    }
}
