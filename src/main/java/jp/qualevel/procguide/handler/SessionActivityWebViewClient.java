/*
 * Routes link clicks on the session page by URI scheme. shouldOverrideUrlLoading lets file, about,
 * javascript and questionnaire URLs load in the WebView and turns every other URL into exactly one
 * SessionActivityHandler call, returning true so the WebView does not load it. onPageFinished
 * closes the loop for the questionnaire: because its submission loads in the WebView, the finished
 * load of that page is what triggers the handler.
 */
package jp.qualevel.procguide.handler;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.util.AppSetting;

/**
 * WebViewClient of the session page. It turns the links the page holds into SessionActivityHandler
 * calls:
 * subject://subject/&lt;code&gt;, schedule://subject/&lt;code&gt;, bookmark://subject/&lt;code&gt;,
 * comment://subject/&lt;code&gt; and presenter://&lt;userCode&gt;/&lt;name&gt; for one subject; a schedule: or
 * bookmark: link without a subject code (e.g. schedule://session) acts on the whole session.
 * The questionnaire form is sent by the WebView itself; when the page of QUESTIONNAIRE_URL has
 * finished loading (or failed), onClickQuestionnaire is called. Other links go to onClickUrl.
 */
public class SessionActivityWebViewClient extends WebViewClient {

    /**
     * Every link and the questionnaire result go to this one handler, fixed at construction.
     */
    private final SessionActivityHandler _handler;

    public SessionActivityWebViewClient(SessionActivityHandler handler) {
        _handler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // ページ内リンク、アンケート送信はWebViewで読み込む
        if ("file".equals(scheme) || "about".equals(scheme) || "javascript".equals(scheme)
                || url.startsWith(AppSetting.QUESTIONNAIRE_URL)) {
            // False lets the WebView load the URL itself; the questionnaire pages must load here
            // so that onPageFinished sees them.
            return false;
        }

        String code = uri.getLastPathSegment();
        // Both conditions are needed: a host other than "subject", or a missing code, means the
        // link acts on the whole session.
        boolean isSubject = "subject".equals(uri.getHost()) && code != null;

        if ("subject".equals(scheme)) {
            // 呼び出し側でデコードするため、エンコードされたままのコードを渡す
            _handler.onClickSeminarDetail(url.substring(url.lastIndexOf('/') + 1));
        } else if ("schedule".equals(scheme)) {
            if (isSubject) {
                _handler.onClickSeminarDetailSchedule(code);
            } else {
                _handler.onClickSessionSchedule();
            }
        } else if ("bookmark".equals(scheme)) {
            if (isSubject) {
                _handler.onClickSeminarDetailBookmark(code);
            } else {
                _handler.onClickSessionBookmark();
            }
        } else if ("comment".equals(scheme)) {
            // Unlike schedule and bookmark, the code is passed even when it is null.
            _handler.onClickComment(code);
        } else if ("presenter".equals(scheme)) {
            _handler.onClickPresenter(uri.getAuthority(), code);
        } else {
            _handler.onClickUrl(url);
        }
        // Every routed scheme, including unknown ones sent to onClickUrl, is consumed here and
        // never loaded by the WebView.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // アンケート送信完了
        if (url != null && url.startsWith(AppSetting.QUESTIONNAIRE_URL)) {
            _handler.onClickQuestionnaire();
        }
    }
}
