/*
 * Opens one page of the event's web service in a WebView and handles comment links natively.
 * getSocialType picks the page: getPageTitle maps it to a title and getPageUrl to a URL carrying
 * the token. SocialWebViewClient catches comment: links and opens a post dialog or a delete
 * confirmation; these start PostCommentTask or DeleteCommentTask, which call ConfitSocialManager
 * off the UI thread and then reload the WebView or show a toast. Both tasks read the token afresh,
 * and posting uses the intent's "strSubjectCode", so a comment is posted only to the subject this
 * screen was opened with.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSocialManager.PostCommentResultState;
import jp.qualevel.procguide.util.AppSetting;

/**
 * Webサービスのソーシャル画面 (メッセージ、人材検索、コメント、登録者一覧、添付ファイル、アカウント設定)。
 * The extra "strCONFIT_SOCIAL_TYPE" picks the page, which gets the user's token. On the comment page
 * the links "comment://post" and "comment://delete/<id>" post and delete comments natively.
 */
public class ConfitSocialActivity extends CommonMenuActivity {

    /**
     * Kept so the tasks can reload the page once a comment is posted or deleted.
     */
    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        // The title uses getSocialType, so a subclass that overrides it also gets a matching
        // title.
        setTitle(getPageTitle(getSocialType()));

        _webView = (WebView) findViewById(R.id.webview);
        // The client must be set before loadUrl, or comment: links on the first page would not be
        // caught.
        _webView.setWebViewClient(new SocialWebViewClient());
        _webView.loadUrl(getPageUrl());

        // コメント追加から来た場合は入力ダイアログを開く
        if (getIntent().getBooleanExtra("strOPEN_COMMENT_WINDOW", false)) {
            showCommentDialog();
        }
    }

    /**
     * @return the page type; subclasses that show one page name it
     */
    protected String getSocialType() {
        return getIntent().getStringExtra("strCONFIT_SOCIAL_TYPE");
    }

    /**
     * Unknown and null types both fall through to the myprofile title.
     */
    private int getPageTitle(String type) {
        if ("inbox".equals(type)) {
            return R.string.dashboard_menu_message;
        } else if ("account_search".equals(type)) {
            return R.string.dashboard_menu_talentsearch;
        } else if ("comment".equals(type)) {
            return R.string.label_comment;
        } else if ("entries".equals(type)) {
            return R.string.social_title_entries;
        } else if ("bookmarks".equals(type)) {
            return R.string.social_title_bookmarks;
        } else if ("filecabinet".equals(type)) {
            return R.string.program_subject_attach_file;
        } else if ("message_setting".equals(type)) {
            return R.string.social_title_message_setting;
        } else if ("emailchange".equals(type)) {
            return R.string.social_title_emailchange;
        } else if ("passchange".equals(type)) {
            return R.string.social_title_passchange;
        } else if ("privacy".equals(type)) {
            return R.string.social_title_privacy;
        }
        return R.string.dashboard_menu_myprofile;
    }

    /**
     * 表示するページのURL。添付ファイルは呼び出し元のURLに、それ以外は CONFIT_URL の app/<種類> にトークンを付ける。
     */
    private String getPageUrl() {
        String token = new ConfitAccountManager(this).getToken();
        String type = getSocialType();
        Uri.Builder builder;
        // The file cabinet URL comes whole from the caller, so no subjectCode or locale is added
        // to it.
        if ("filecabinet".equals(type)) {
            builder = Uri.parse(getIntent().getStringExtra("strFILECABINET_URL")).buildUpon();
        } else {
            // E.g. type "inbox" gives CONFIT_URL + "app/inbox"; a null type would give "app/null".
            builder = Uri.parse(AppSetting.CONFIT_URL + "app/" + type).buildUpon();
            String subjectCode = getIntent().getStringExtra("strSubjectCode");
            if (subjectCode != null) {
                builder.appendQueryParameter("subjectCode", subjectCode);
            }
            // Any language other than Japanese maps to "en", e.g. "fr" becomes "en".
            builder.appendQueryParameter("locale", Locale.getDefault().getLanguage().equals("ja") ? "ja" : "en");
        }
        // eventCode and token are appended last for both kinds of page, each encoded by the
        // builder.
        return builder.appendQueryParameter("eventCode", AppSetting.confitEventCode())
                .appendQueryParameter("token", token).build().toString();
    }

    /**
     * コメント入力ダイアログを表示する。
     */
    private void showCommentDialog() {
        final EditText input = new EditText(this);
        input.setHint(R.string.comment_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_comment)
                .setView(input)
                .setPositiveButton(R.string.comment_post, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String comment = input.getText().toString();
                        // A comment of only spaces is dropped without a message; the dialog still
                        // closes.
                        if (!TextUtils.isEmpty(comment.trim())) {
                            new PostCommentTask().execute(comment);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * コメント削除の確認ダイアログを表示する。
     */
    private void confirmDeleteComment(final String commentId) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.msg_comment_delete)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The comment id from the link is passed as given, with no check here.
                        new DeleteCommentTask().execute(commentId);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * コメントのリンクを受け取り、それ以外のページはWebView内で開く。
     */
    private class SocialWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Returning false lets the WebView load every non-comment link itself, profiles and
            // pages alike.
            if (!"comment".equals(uri.getScheme())) {
                return false;
            }
            if ("post".equals(uri.getHost())) {
                showCommentDialog();
            } else if ("delete".equals(uri.getHost())) {
                confirmDeleteComment(uri.getLastPathSegment());
            }
            // A comment: link with any other host is consumed and does nothing.
            return true;
        }
    }

    /**
     * コメント投稿タスク
     */
    private class PostCommentTask extends AsyncTask<String, Void, PostCommentResultState> {
        @Override
        protected PostCommentResultState doInBackground(String... comments) {
            // Runs off the UI thread; the comment is sent as entered, untrimmed.
            return new ConfitSocialManager().postSubjectComment(new ConfitAccountManager(ConfitSocialActivity.this).getToken(),
                    AppSetting.confitEventCode(), getIntent().getStringExtra("strSubjectCode"), comments[0]);
        }

        @Override
        protected void onPostExecute(PostCommentResultState result) {
            // onPostExecute runs on the UI thread, so the toasts and reload are allowed here;
            // every result other than SUCCESS or NOT_SHARE shows the failure message.
            if (result == PostCommentResultState.SUCCESS) {
                Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_posted, Toast.LENGTH_SHORT).show();
                // Reloading is what makes the new comment appear, since the page is rendered by
                // the server.
                _webView.reload();
            } else if (result == PostCommentResultState.NOT_SHARE) {
                Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_not_share, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * コメント削除タスク
     */
    private class DeleteCommentTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... commentIds) {
            return new ConfitSocialManager().deleteSubjectComment(new ConfitAccountManager(ConfitSocialActivity.this).getToken(),
                    AppSetting.confitEventCode(), commentIds[0]);
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            // A successful delete only reloads the page; no toast is shown.
            if (deleted) {
                _webView.reload();
            } else {
                Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_delete_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
