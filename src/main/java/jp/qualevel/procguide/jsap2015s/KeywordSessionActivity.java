/*
 * Shows the bundled keyword page in a WebView and turns taps on its keyword links into keyword
 * searches in SearchResultActivity. Because the client returns true for every link, the page
 * itself never navigates.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.model.SearchCondition;

public class KeywordSessionActivity extends CommonMenuActivity {

    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        setTitle(R.string.dashboard_menu_keywordsession);

        _webView = (WebView) findViewById(R.id.webview);

        WebSettings ws = _webView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        _webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Only links with the keywords scheme and a non-empty host are acted on, and their
                // last path segment becomes the search keyword. Other links are ignored.
                if ("keywords".equals(uri.getScheme()) &&
                        !TextUtils.isEmpty(uri.getHost())) {
                    Intent intent = new Intent(KeywordSessionActivity.this,
                            SearchResultActivity.class);
                    SearchCondition condition = new SearchCondition();
                    condition.setKeyword(uri.getLastPathSegment());
                    // This putExtra compiles only if SearchCondition is Serializable or
                    // Parcelable; the receiver reads it back under the SEARCH_CONDITION key.
                    intent.putExtra("SEARCH_CONDITION", condition);
                    intent.putExtra("strSEARCH_KEYWORD", 0);
                    startActivity(intent);
                }
                return true;
            }
        });
        _webView.loadUrl("file:///android_asset/html_files/keyword.html");
    }
}
