/*
 * Shows the bundled greeting page from the app's assets in the shared web view layout, under the
 * greeting title.
 */
package jp.qualevel.procguide.jsap2015s;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 挨拶画面: 同梱のページを表示する
 */
public class GreetingActivity extends CommonMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitle(R.string.dashboard_menu_greeting);

        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/html_files/greeting.html");
    }
}
