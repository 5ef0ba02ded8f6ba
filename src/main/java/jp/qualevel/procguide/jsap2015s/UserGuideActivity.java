/*
 * Loads the user guide HTML bundled in the app's assets into the layout's WebView.
 */
package jp.qualevel.procguide.jsap2015s;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 利用ガイド画面: 同梱のアプリのヘルプのページを表示する
 */
public class UserGuideActivity extends CommonMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitle(R.string.setting_userguide);

        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/html_files/userguide.html");
    }
}
