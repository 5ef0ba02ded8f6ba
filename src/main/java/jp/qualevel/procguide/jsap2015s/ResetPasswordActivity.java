/*
 * Asks for a mail address and requests a password reset mail for it. onClick closes the screen for
 * the cancel button. For any other click it checks the network and then a non-empty trimmed
 * address, showing the first failing message in the error text, and otherwise starts
 * ResetPasswordTask. The task shows a non-cancelable progress dialog and sends the request off the
 * main thread. It then either toasts and finishes, or shows a failure message.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * パスワード再設定画面: 入力したメールアドレスへ再設定のメールを送る。
 */
public final class ResetPasswordActivity extends CommonMenuActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reset_password);
        setTitle(R.string.resetpassword_title);

        findViewById(R.id.send_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view other than the cancel button is treated as send.
        if (v.getId() == R.id.cancel_button) {
            finish();
            return;
        }

        String mailAddress = ((EditText) findViewById(R.id.email_input)).getText().toString().trim();
        // The network is checked before the address, so with no connection the empty-address
        // message is never shown.
        if (!DeviceUtils.isNetWorkConnected(this)) {
            showError(R.string.msg_not_connected);
        } else if (TextUtils.isEmpty(mailAddress)) {
            showError(R.string.msg_email_input);
        } else {
            new ResetPasswordTask().execute(mailAddress);
        }
    }

    private void showError(int message) {
        TextView errorText = (TextView) findViewById(R.id.error_msg);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * 再設定メール送信タスク
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ResetPasswordActivity.this);
            progressDialog.setMessage(getString(R.string.label_transmitting));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss it before onPostExecute does.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... mailAddresses) {
            return new ConfitAccountManager(ResetPasswordActivity.this).resetPassword(mailAddresses[0]);
        }

        @Override
        protected void onPostExecute(Boolean sended) {
            progressDialog.dismiss();
            // The screen closes only on success. On failure the typed address stays in the field
            // for another try.
            if (sended) {
                Toast.makeText(ResetPasswordActivity.this, R.string.msg_resetpassword_sended, Toast.LENGTH_LONG).show();
                finish();
            } else {
                showError(R.string.msg_resetpassword_failed);
            }
        }
    }
}
