/*
 * Shows the venue access page bundled in the app's assets in a WebView, titled with the access map
 * string.
 */
package jp.qualevel.procguide.jsap2015s;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 会場アクセス画面: 同梱のページを表示する
 */
public class AccessMapActivity extends CommonMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitle(R.string.eventinfo_accessmap);

        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/html_files/accessmap.html");
    }
}
