/*
 * Shows a guidance page chosen by the refine type in the starting intent, rendering bundled HTML
 * in a WebView. Its link handling sends mail links to a mail app, PDF links to ShowPdfTask and all
 * other links to an external viewer. Only the first guidance type has content; the type also
 * serves as the title resource.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.qualevel.procguide.task.ShowPdfTask;

public class GuidanceRefineActivity extends CommonMenuActivity {

    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra holds a string resource id and is 0 when absent. Only the first guidance label
        // loads content; any other value leaves the activity with just its title.
        int refineType = this.getIntent().getIntExtra("strREFINETYPE",0);

        setTitle(refineType);

        if (refineType == R.string.dashboard_menu_guidance_guidance1)
            showHtmlContent("file:///android_asset/html_files/outline/outline.html");
    }

    private void showHtmlContent(String path) {
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.CustomTheme);
        setContentView(R.layout.webview);
        _webView = (WebView) findViewById(R.id.webview);

        WebSettings ws = _webView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        _webView.setWebViewClient(new WebViewClient() {
            // Returning true for every link keeps the WebView from navigating on its own; each
            // link is instead routed by its last path segment.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A last segment such as custom_mailto:X is rewritten to mailto:X and sent as
                // ACTION_SENDTO. When no app can take it, a toast is shown instead.
                if (uri.getLastPathSegment() != null &&
                        uri.getLastPathSegment().length() >= "custom_mailto:".length() &&
                        uri.getLastPathSegment().substring(0, "custom_mailto:".length())
                                .equals("custom_mailto:")) {
                    Uri mailtoUri = Uri.parse(uri.getLastPathSegment()
                            .replace("custom_mailto", "mailto"));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, mailtoUri);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        view.reload();
                    } else {
                        Toast.makeText(GuidanceRefineActivity.this,
                                R.string.msg_not_found_mail_viewer_app,
                                Toast.LENGTH_LONG).show();
                    }
                } else if (uri.getLastPathSegment() != null &&
                           uri.getLastPathSegment().endsWith(".pdf")) {
                        new ShowPdfTask(GuidanceRefineActivity.this, url).showPdf();
                } else {
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        view.reload();
                    } catch (ActivityNotFoundException e) {
                        // A link that no installed app can open does nothing.
                    }
                }
                return true;
            }
        });
        _webView.loadUrl(path);
    }
}
