/*
 * Presents the sign-in screen, in either regular account mode or a participant-ID mode chosen by
 * AppSetting.appUseParticipant, and signs the user in off the main thread. onCreate shapes the
 * form for the mode and wires the buttons. onClick and the keyboard Go action lead to login, which
 * validates the input and starts LoginTask. LoginTask logs in through ConfitAccountManager and
 * pulls the user's bookmark, schedule, calendar, material and exhibitor data. loginFinish then
 * either starts ConfitSyncService and closes the screen or shows an error, while onResume closes
 * the screen whenever an account is already logged in.
 */
package jp.qualevel.procguide.jsap2015s;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.ui.SizeChangeListeningLinearLayout;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public final class LoginActivity extends CommonMenuActivity implements OnClickListener {

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, since window features cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.login);

		EditText emailInput = (EditText) findViewById(R.id.email_input);
		Button loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		View btnTerms;
		// With no terms URL the button is hidden, so the terms case in onClick is reached only
		// when the URL is non-empty.
		if(!TextUtils.isEmpty(getString(R.string.app_terms_url))){
			btnTerms = findViewById(R.id.terms_button);
			btnTerms.setOnClickListener(this);
		}else{
			btnTerms = findViewById(R.id.terms_button);
			btnTerms.setVisibility(View.GONE);
		}
		findViewById(R.id.foreget_password_button).setOnClickListener(this);

		// Participant mode hides the Facebook and create-account buttons and leaves them without
		// listeners. It also relabels the form for a login id and shows the participant notes.
		if(AppSetting.appUseParticipant()){
			Button btnFb = (Button) findViewById(R.id.facebook_login_button);
			Button btnAc = (Button) findViewById(R.id.create_account_button);
			btnFb.setVisibility(View.GONE);
			btnAc.setVisibility(View.GONE);
			findViewById(R.id.participant_logininfo).setVisibility(View.VISIBLE);
			findViewById(R.id.participant_loginmsg).setVisibility(View.VISIBLE);
			findViewById(R.id.unregisterd_account).setVisibility(View.GONE);
			loginButton.setText(R.string.label_participant_login);
			TextView tv = (TextView) findViewById(R.id.resetpassword_info);
			tv.setText(R.string.msg_resetpassword_info);
			emailInput.setHint(getText(R.string.label_participant_loginid));
		}else{
			findViewById(R.id.facebook_login_button).setOnClickListener(this);
			findViewById(R.id.create_account_button).setOnClickListener(this);
			TextView tv = (TextView) findViewById(R.id.resetpassword_info);
			tv.setText(R.string.label_forgetpassword);
		}

		// The login prompt toast appears only when the caller asked for it through the extra and
		// the app is not in participant mode.
		if (getIntent().hasExtra("strLOGIN_OPARATION")
			&&!AppSetting.appUseParticipant()) {
			Toast toast = Toast.makeText(
					getApplicationContext(),
					getText(R.string.msg_prompt_login),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, -200);
			toast.show();
		}

		findViewById(R.id.cancel_button).setOnClickListener(this);

		EditText passwordInput = (EditText) findViewById(R.id.password_input);
		// The keyboard's Go action on the password field runs the same login as the button, and
		// returning true consumes the action.
		passwordInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					handled = true;
					LoginActivity.this.login();
				}
				return handled;
			}
		});

		SizeChangeListeningLinearLayout contentRoot =
				(SizeChangeListeningLinearLayout) findViewById(R.id.all_content);
		// A height drop while an input field has focus is taken as the soft keyboard opening. The
		// bottom menu is then moved from the outer root into the inner content area.
		contentRoot.setOnSizeChangedListener(
				new SizeChangeListeningLinearLayout.OnSizeChangedListener() {
					@Override
					public void onSizeChanged(int w, int h, int oldw, int oldh) {
						if ((findViewById(R.id.email_input).hasFocus() ||
								findViewById(R.id.password_input).hasFocus()) &&
								oldh > h) {
							// 現在のレイアウト処理の後に移動を行う。
							findViewById(R.id.all_content).post(
									new Runnable() {
										@Override
										public void run() {
											ViewGroup bottomMenu =
													((ViewGroup)findViewById(R.id.bottom_menu));
											ViewGroup allContentRoot =
													((ViewGroup)findViewById(R.id.all_content));
											// removeViewInLayout detaches the menu without
											// requesting a layout pass; the requestLayout below
											// lays out the new arrangement.
											allContentRoot.removeViewInLayout(bottomMenu);
											ViewGroup contentRoot =
													((ViewGroup)findViewById(R.id.login_content_inner));
											contentRoot.addView(bottomMenu);
											findViewById(R.id.login_content).requestLayout();
										}
									});
							// 一度のみの動作とする。
							((SizeChangeListeningLinearLayout) findViewById(R.id.all_content))
									.removeOnSizeChangedListener();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		ConfitAccountManager accountManager = new ConfitAccountManager(this);
		// Returning to this screen after a login done elsewhere, such as the web login screens
		// started from onClick, closes it.
		if (accountManager.isLogin()) {
			finish();
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel is handled before the network check so the screen can be left while offline;
		// every other button needs a connection.
		if (v.getId() == R.id.cancel_button) {
			finish();
			return;
		}

		if (!DeviceUtils.isNetWorkConnected(this)) {
			TextView errorText = (TextView) findViewById(R.id.error_msg);
			errorText.setText(R.string.msg_not_connected);
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		switch (v.getId()) {
		case R.id.facebook_login_button:
			startActivity(
					new Intent(this, WebLoginActivity.class)
					.putExtra("intLOGIN_TYPE", 1)
					);
			break;
		case R.id.create_account_button:
			startActivity(
					new Intent(this, WebLoginActivity.class)
					.putExtra("intLOGIN_TYPE", 0)
					);
			break;
		case R.id.login_button:
			login();
			break;
		case R.id.foreget_password_button:
			startActivity(
					new Intent(this, ResetPasswordActivity.class)
					);
			break;
		case R.id.terms_button:
			Uri uri = Uri.parse(getString(R.string.app_terms_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			getTracker().sendView(getString(R.string.TermsIntent));
			break;
		}
	}

	/**
	 * Reads both fields and stops with the validation message if there is one. Otherwise it hides
	 * the keyboard and starts LoginTask with the entered values.
	 */
	private void login() {
		String email = ((EditText) findViewById(R.id.email_input)).getText().toString();
		String password = ((EditText) findViewById(R.id.password_input)).getText().toString();

		TextView errorText = (TextView) findViewById(R.id.error_msg);
		String errorMessage = validate(email, password);
		if (errorMessage != null) {
			errorText.setText(errorMessage);
			errorText.setVisibility(View.VISIBLE);
			return;
		}

		InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(
					LoginActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}

		new LoginTask().execute(new LoginInfo(email, password));
	}

	/**
	 * Success starts ConfitSyncService and closes the screen; failure shows the login-failed
	 * message in the error text.
	 */
	private void loginFinish(boolean isLoginSuccess) {
		if (isLoginSuccess) {
			startService(new Intent(this, ConfitSyncService.class));
			finish();
			return;
		}
		TextView errorText = (TextView) findViewById(R.id.error_msg);
		errorText.setText(R.string.msg_failed_login);
		errorText.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null when the input is acceptable, otherwise the message to show. When offline, only
	 * the connection message is returned. Otherwise the email or login-id message and the password
	 * message are joined by a newline, and trim removes the stray newline when only one field is
	 * empty. Example: an empty password alone gives a newline plus its message, which trims to
	 * just that message.
	 */
	private String validate(String email, String password) {

		StringBuilder sbError = new StringBuilder();

		boolean isError = false;

		if (!DeviceUtils.isNetWorkConnected(this)) {
			sbError.append(getString(R.string.msg_not_connected));
			isError = true;
		} else {

			if (TextUtils.isEmpty(email)) {
				isError = true;
				if (AppSetting.appUseParticipant()) {
					sbError.append(getString(R.string.msg_loginid_input));
				} else {
					sbError.append(getString(R.string.msg_email_input));
				}
			}
			sbError.append("\n");
			if (TextUtils.isEmpty(password)) {
				isError = true;
				sbError.append(getString(R.string.msg_inputpw));
			}

			if(isError){
				sbError = new StringBuilder(sbError.toString().trim());
			}
		}

		return isError ? sbError.toString() : null;
	}

	/**
	 * Carries the entered credentials from the UI thread into LoginTask.
	 */
	private static class LoginInfo {

		final String email;

		final String password;

		LoginInfo(String email, String password) {
			this.email = email;
			this.password = password;
		}
	}

	/**
	 * Runs the login and the first data pull in the background behind a progress dialog that
	 * cannot be cancelled, then reports the outcome to loginFinish.
	 */
	private class LoginTask extends AsyncTask<LoginInfo, Void, Boolean> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setMessage(getString(R.string.label_transmitting));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(LoginInfo... loginInfos) {
			if (loginInfos.length == 0) {
				return false;
			}
			LoginInfo userInfo = loginInfos[0];
			ConfitAccountManager accountManager
				= new ConfitAccountManager(LoginActivity.this);

			//参加証対応
			boolean loginFlg = false;
			// Participant mode logs in with the login id through particLogin; otherwise login is
			// called with the email.
			if(AppSetting.appUseParticipant()){
				loginFlg = accountManager.particLogin(userInfo.email, userInfo.password);
			}else{
				loginFlg = accountManager.login(userInfo.email, userInfo.password);
			}

			// This update runs whatever the login outcome.
			accountManager.updateEndpointARN("1");

			// On success the user's data is pulled in order: bookmarks when the like button is
			// shown, then schedule, calendar, materials for each scheduled subject and exhibitor
			// status. A JSONException at any step turns the result into a failure even though the
			// account login succeeded.
			if (loginFlg) {
				ConfitSyncManager syncManager = new ConfitSyncManager(getApplicationContext());
				try {
					if(AppSetting.showLikeButton()){
						syncManager.updateStatusDb(ConfitSyncManager.BOOKMARK);
					}
					syncManager.updateStatusDb(ConfitSyncManager.SCHEDULE);
					syncManager.syncCalendar();
					SubjectStatusDao dao = new SubjectStatusDao(LoginActivity.this,
							ConfitDatabaseOpenHelper.DbType.UserDb);
					ArrayList<SubjectStatus> statuses = dao.scheduleList();
					// Materials are fetched only for subjects flagged as scheduled.
					for (SubjectStatus status : statuses) {
						if (status.getScheduleFlg() == SubjectStatus.TRUE) {
							ConfitSubjectManager subjectManager =
									new ConfitSubjectManager(LoginActivity.this);
							subjectManager.getMaterialsFromCacheFirst(status.getSubjectCode());
						}
					}

					//ログイン時にアカウント情報から展示会申請情報を取得する
					syncManager.updateExhibitorStatusDb(ConfitSyncManager.NORMAL);
				} catch (JSONException e) {
					Logger.error("ERROR: " + e);
					loginFlg = false;
				}
			}

			return loginFlg;
		}

		/**
		 * Runs on the UI thread, which is why dismissing the dialog and updating the error text
		 * here is allowed.
		 */
		@Override
		protected void onPostExecute(Boolean isLoginSuccess) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			loginFinish(isLoginSuccess);
		}
	}
}
