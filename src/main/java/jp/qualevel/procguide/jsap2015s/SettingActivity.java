/*
 * Shows the settings screen and keeps its controls in step with stored preferences: onCreate reads
 * alarm_time, regist_calendar, font_size and display_lang into the widgets, and the listeners
 * write the user's changes back. Picking a device calendar copies the scheduled sessions or
 * subjects into it as events, and records each one in a property keyed with the "cal_event_"
 * prefix whose value is "eventId,reminderId". Changing the notification interval then adds,
 * updates or deletes the reminders of those recorded events. Logging out first checks for unsynced
 * bookmarks or schedules; if there are any, it binds the sync service, the connection starts a
 * sync, and onConfitSyncFinish completes the logout. reloadLayout switches between the login and
 * account frames on each resume and loads the user's name and image in the background.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jsap2015s.gcm.MessageReceivingService;
import jp.qualevel.procguide.model.DeviceAccount;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 設定画面
 */
public final class SettingActivity extends CommonMenuActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ConfitSyncCallbackHandler.OnConfitSyncFinishListener, AdapterView.OnItemSelectedListener
{
	/** 通知間隔設定 */
	private RadioGroup _notificationRadioGroup;

	/** 利用規約 */
	private TextView _termsLink;

	/** ホームページリンク */
	private LinearLayout _homepageLink;
	
	/** 通知間隔設定領域フレーム */
	private LinearLayout _notification;
	
	/** ログイン部分 */
	private LinearLayout _loginFrame;

	/** ログインボタン */
	private Button _loginBtn;

	/** カレンダー一覧 */
	private Spinner _calSpinner;
	
	/** カレンダーID一覧 */
	private ArrayList<String> _calendarList;

	/** 文字サイズ[小]ボタン */
	private RadioButton _btnFontSizeSmall;
	
	/** 文字サイズ[中]ボタン */
	private RadioButton _btnFontSizeMedium;
	
	/** 文字サイズ[大]ボタン */
	private RadioButton _btnFontSizeLarge;

	/** 表示言語[日本語]ボタン */
	private RadioButton _btnLangJa;
	
	/** 表示言語[英語]ボタン */
	private RadioButton _btnLangEn;
	
	/** ネットワーク同期進捗ダイアログ */
	private ProgressDialog _progressDialog;
	
	/** 同期サービス */
	private ConfitSyncService _service = null;

	/** サービスにバインドされたかどうか */
	private boolean _bound;

	/** プッシュ通知 */
	private CheckBox _pushNewsNotification;
	
	/** プランニング */
	private LinearLayout _planning;
	
	/** プランニングリンク */
	private LinearLayout _planningHomepageLink;
	
	/**
	 * 同期サービスとの接続
	 */
	private ServiceConnection _syncConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The handler is built around this activity, which implements
			// OnConfitSyncFinishListener, so the service's finish notice comes back through
			// onConfitSyncFinish.
			_service = ((ConfitSyncService.ConfitSyncBinder)binder).getService();
			_service.setCallbackHandler(new ConfitSyncCallbackHandler(SettingActivity.this));

			_bound = true;
			// Runs for each new connection; the connection is bound only from the logout dialog
			// (and again on resume while it is shown), so every sync started here belongs to a
			// logout attempt.
			sync();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Clearing the handler stops callbacks from reaching this activity, and resetting
			// _bound keeps onPause and onConfitSyncFinish from unbinding a connection that is
			// already gone; _service itself stays set.
			_service.setCallbackHandler(null);
			_bound = false;
		}
	};
	
	/* (非 Javadoc)
	 * @see jp.qualevel.procguide.jsap2015s.CommonMenuActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 基底クラスの処理を呼び出します
		super.onCreate(savedInstanceState);
		
		// プログレスバーを表示する
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// レイアウトのセット
		setContentView(R.layout.setting);

		// タイトルの設定
		this.setTitle(getString(R.string.dashboard_menu_settings));

		// ボタンや通知設定部をタグから取得
		_notificationRadioGroup = (RadioGroup) findViewById(R.id.notification_radiogroup);
		_homepageLink = (LinearLayout) findViewById(R.id.homepage_link);
		_termsLink = (TextView) findViewById(R.id.terms_link);
		_notification = (LinearLayout)this.findViewById(R.id.notification_frame);
		_planning = (LinearLayout) findViewById(R.id.planning);
		_planningHomepageLink = (LinearLayout) findViewById(R.id.planning_homepage_link);
		
		_pushNewsNotification = (CheckBox) findViewById(R.id.setting_pushnews);
		
		// The web account section is hidden here unless the web feature is on and a user is logged
		// in; reloadLayout on each resume shows it again after a login.
		boolean isLogin = (new ConfitAccountManager(this)).isLogin();
		if( AppSetting.appUseConfitWeb() && isLogin ) {
			if( ! AppSetting.appUseShare() ) {
                findViewById(R.id.setting_share_setting).setVisibility(View.GONE);
			}
			
			if( ! AppSetting.appUsePrivateMessage() ) {
                findViewById(R.id.setting_privatemessage).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.setting_acount_web).setVisibility(View.GONE);
		}
		
		// 通知機能はAndroid API14以降で有効
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// API14未満では通知間隔設定全体を非表示とする
			_notificationRadioGroup.setVisibility(View.GONE);
			_notification.setVisibility(View.GONE);
		} else {
			// 通知間隔設定を取得する
			String minutes = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time");
			// alarm_time holds the interval as a string of minutes; any other value, including
			// null or "-1", selects the no-notification button.
			if ("0".equals(minutes)) {
				// 開始時に通知する
				_notificationRadioGroup.check(R.id.notification_radio_now);
			} else if ("5".equals(minutes)) {
				// 5分前に通知する
				_notificationRadioGroup.check(R.id.notification_radio_before5);
			} else if ("15".equals(minutes)) {
				// 15分前に通知する
				_notificationRadioGroup.check(R.id.notification_radio_before15);
			} else if ("30".equals(minutes)) {
				// 30分前に通知する
				_notificationRadioGroup.check(R.id.notification_radio_before30);
			} else if ("60".equals(minutes)) {
				// 1時間前に通知する
				_notificationRadioGroup.check(R.id.notification_radio_before60);
			} else {
				// 通知しない
				_notificationRadioGroup.check(R.id.notificatin_radio_no);
			}
	
			// ラジオボタンの状態を更新
			setEnableNotificationRadioGroup(true);
			// The listener is attached only after the stored interval is checked, so the initial
			// check does not reach onCheckedChanged and rewrite the calendar reminders.
			_notificationRadioGroup.setOnCheckedChangeListener(this);
		}

		// クリックリスナーを設定する
		_homepageLink.setOnClickListener(this);
		_termsLink.setOnClickListener(this);
		(findViewById(R.id.userguide_link)).setOnClickListener(this);
		
		_loginBtn = (Button)this.findViewById(R.id.login_button);
		if (AppSetting.appUseParticipant()) {
			_loginBtn.setText(R.string.label_participant_login);
		}
		_loginBtn.setOnClickListener(this);
		
		(findViewById(R.id.logout_button)).setOnClickListener(this);

		// regist_calendar holds the ID of the chosen device calendar; empty means none is
		// registered, and then the interval buttons are cleared and disabled.
		String calId = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");
		if (!TextUtils.isEmpty(calId)) {
			// The notification frame is shown only on API 14 and later, matching the earlier
			// branch that hides it on older versions.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				_notification.setVisibility(View.GONE);
			} else {
				_notification.setVisibility(View.VISIBLE);
			}
		} else {
			setEnableNotificationRadioGroup(false);
		}
		
		ArrayList<DeviceAccount> accounts = DeviceCalendarUtils.getCalendars(getApplicationContext());

		// The two lists run in parallel: index 0 holds the "unselected" label in both, and index
		// i+1 holds account i's calendar ID and display name. For example, calendars with IDs 3
		// and 7 give _calendarList = [label, "3", "7"].
		_calendarList = new ArrayList<String>();
		ArrayList<String> calList = new ArrayList<String>();
		_calendarList.add(getString(R.string.label_calendar_unselect));
		calList.add(getString(R.string.label_calendar_unselect));
		for (DeviceAccount account : accounts) {
			_calendarList.add(Long.toString(account.getCalID()));
			calList.add(account.getDisplayName());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,calList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		_calSpinner = (Spinner) this.findViewById(R.id.cal_spinner);
		_calSpinner.setAdapter(adapter);
		// The spinner reports its first selection through onItemSelected; if the stored ID is
		// selected, the comparison there finds no change and nothing is rewritten.
		_calSpinner.setOnItemSelectedListener(this);

		if (!TextUtils.isEmpty(calId)) {
			// indexOf looks the stored ID up in the ID list, and because the lists run in
			// parallel, that position also points at the matching display name.
			_calSpinner.setSelection(_calendarList.indexOf(calId));
		}
	
		_btnFontSizeSmall = (RadioButton)findViewById(R.id.btn_font_size_small);
		_btnFontSizeMedium = (RadioButton)findViewById(R.id.btn_font_size_medium);
		_btnFontSizeLarge = (RadioButton)findViewById(R.id.btn_font_size_large);

		// With no stored size, the small button is checked; a stored value that matches none of
		// the three names leaves all three unchecked.
		String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", null);
		if(fontSize != null) {
			if(fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
				((RadioButton)findViewById(R.id.btn_font_size_small)).setChecked(true);
			}else if(fontSize.compareTo("FONT_SIZE_MEDIUM") == 0){
				((RadioButton)findViewById(R.id.btn_font_size_medium)).setChecked(true);
			}else if(fontSize.compareTo("FONT_SIZE_LARGE") == 0){
				((RadioButton)findViewById(R.id.btn_font_size_large)).setChecked(true);
			}
		}else{
			((RadioButton)findViewById(R.id.btn_font_size_small)).setChecked(true);
		}
		
		if (AppSetting.appUseSwitchLang()) {
			_btnLangJa = (RadioButton)findViewById(R.id.btn_lang_ja);
			_btnLangEn = (RadioButton)findViewById(R.id.btn_lang_en);
	
			// Any stored language other than "ja" selects English. Without a stored value, the
			// default locale decides, and only the plain "ja" or "ja_JP" locale selects Japanese.
			String displayLang = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("display_lang", null);
			if (displayLang != null) {
				if (displayLang.equals("ja")) {
					_btnLangJa.setChecked(true);
				} else {
					_btnLangEn.setChecked(true);
				}
			} else {
				Locale locale = Locale.getDefault();
				if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
					_btnLangJa.setChecked(true);
				} else {
					_btnLangEn.setChecked(true);
				}
			}
		} else {
			findViewById(R.id.label_display_lang).setVisibility(View.GONE);
			findViewById(R.id.display_lang_group).setVisibility(View.GONE);
		}

		// The planning block appears only when the planner name resource is non-empty, and its
		// link is clickable with an arrow only when the planning URL resource is also non-empty.
		if (!TextUtils.isEmpty(getString(R.string.setting_planner_name))) {
			_planning.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(getString(R.string.setting_planning_url))) {
				_planningHomepageLink.setOnClickListener(this);
				findViewById(R.id.planning_next_arrow).setVisibility(View.VISIBLE);
				findViewById(R.id.planner_homepage_label).setVisibility(View.VISIBLE);
			}
		}

		((TextView) findViewById(R.id.homepage_link_label)).setText(R.string.app_development_url);

		if (!AppSetting.appUseConfitWeb()) {
			findViewById(R.id.terms).setVisibility(View.GONE);
			findViewById(R.id.separator_below_terms).setVisibility(View.GONE);
		}
		
		if (AppSetting.appUsePushnews()) {
			// The checkbox starts checked when a push token is stored under gcm_token_key. It is
			// set before the listener is added, so the initial state does not start or stop the
			// service.
			final SharedPreferences prefs = getBaseContext().getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
			String registrationId = prefs.getString("gcm_token_key", null);
			if (!TextUtils.isEmpty(registrationId)) {
				_pushNewsNotification.setChecked( Boolean.TRUE );
			}

			_pushNewsNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking the box starts the message receiving service and unchecking it
					// stops it; no preference is written here.
					if (isChecked) {
						startService(new Intent(SettingActivity.this, MessageReceivingService.class));
					} else {
						stopService(new Intent(SettingActivity.this, MessageReceivingService.class));
					}
				}
			});
		} else {
			findViewById(R.id.label_push_notification).setVisibility(View.GONE);
			findViewById(R.id.push_notification).setVisibility(View.GONE);
		}
		
		// If the package lookup fails, the version label shows the empty string.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView)findViewById(R.id.app_version)).setText(version);
	}
	
	/**
	 * 通知間隔設定を選択可/不可にする
	 * @param enable true：選択可状態／false：選択不可状態
	 */
	private void setEnableNotificationRadioGroup(boolean enable) {
		// Clearing the check when disabling means no interval appears selected while no calendar
		// is registered.
		if (!enable) {
			_notificationRadioGroup.clearCheck();
		}
		
		for (int i = 0; i < _notificationRadioGroup.getChildCount(); i++) {
			_notificationRadioGroup.getChildAt(i).setEnabled(enable);
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.qualevel.procguide.jsap2015s.CommonMenuActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// 基底クラスの処理を呼び出します
		super.onResume();
		
		// Runs on every resume so that a login made in LoginActivity, or a logout, is reflected in
		// the frames.
		reloadLayout();
		// 一時停止中に外したログアウト前の同期は、再開時につなぎ直して同期し直す
		if (!_bound && _progressDialog != null && _progressDialog.isShowing()) {
			bindService(new Intent(this, ConfitSyncService.class), _syncConnection, BIND_AUTO_CREATE);
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.qualevel.procguide.jsap2015s.CommonMenuActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// Unbinding here resets _bound, so onConfitSyncFinish will not unbind a second time after
		// the activity was paused. The handler is cleared too, so the service no longer calls
		// back into this activity; onResume binds again while the logout sync is still shown.
		if (_bound) {
			// 同期サービスとの接続を解除
			_service.setCallbackHandler(null);
			unbindService(_syncConnection);
			_bound = false;
		}
	}

	/* (非 Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button to minutes; the no-notification button and a cleared group
		// (checkedId -1) both keep -1.
		PropertyDao pdao = new PropertyDao(this);
		Property properties[] = pdao.getProperties("cal_event_");
		int minutes = -1; // アラーム無しの場合は、マイナスの値
		
		if (checkedId == R.id.notification_radio_now) {
			// 開始時に通知する
			minutes = 0;
		} else if (checkedId == R.id.notification_radio_before5) {
			// 5分前に通知する
			minutes = 5;
		} else if (checkedId == R.id.notification_radio_before15) {
			// 15分前に通知する
			minutes = 15;
		} else if (checkedId == R.id.notification_radio_before30) {
			// 30分前に通知する
			minutes = 30;
		} else if (checkedId == R.id.notification_radio_before60) {
			// 1時間前に通知する
			minutes = 60;
		}
		

		// 登録済みの予定のアラームを更新
		if (properties != null) {
			for (Property prop : properties) {
				// ids[0] is the event ID and ids[1] the reminder ID, empty when no reminder is
				// recorded.
				String ids[] = StringUtils.splitAndTrim(prop.getValue(), ",", 2);
				// For an entry "42," with 15 minutes, insertAlarm(42, 15) returning "9" rewrites
				// it to "42,9"; an empty result leaves the entry as it was.
				if (TextUtils.isEmpty(ids[1])) {
					// アラームIDが設定されていない場合は、アラーム登録
					String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), Long.parseLong(ids[0]), minutes);
					if (!TextUtils.isEmpty(rmID)) {
						prop.setValue(ids[0] + "," + rmID);
						pdao.save(prop);
					}
				} else {
					// With "42,9" and -1 minutes, reminder "9" is deleted and the value becomes
					// "42,", so a later interval choice goes through the insert branch again.
					if (minutes < 0) {
						// アラームを削除
						DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
						
						// アラームIDをクリア
						prop.setValue(ids[0] + ",");
						pdao.save(prop);
					} else {
						// アラームを更新
						DeviceCalendarUtils.updateAlarm(getApplicationContext(), Long.parseLong(ids[1]), minutes);
					}
				}
			}
		}

		// The preference is written after all reminders are handled, as "-1" for none; onCreate
		// maps "-1" back to the no-notification button.
		GlobalPreferences.getInstance(getApplicationContext()).setAttribute("alarm_time",Integer.toString(minutes));
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's ID; the three link rows open their URL resources in an
		// external viewer with ACTION_VIEW.
		if (v.getId() == R.id.homepage_link) {
			Uri uri = Uri.parse(getString(R.string.app_development_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (v.getId() == R.id.terms_link) {
			Uri uri = Uri.parse(getString(R.string.app_terms_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (v.getId() == R.id.userguide_link) {
			Uri uri = Uri.parse(getString(R.string.setting_userguide_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (v.getId() == R.id.login_button) {
			// After login, onResume calls reloadLayout, which switches the screen to the account
			// frame.
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v.getId() == R.id.logout_button) {
			// ログアウト
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.label_logout);
			builder.setMessage(R.string.msg_logout_confit);
			// Only OK proceeds to logout(); Cancel closes the dialog with no other effect.
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					logout();
				}
			});

			builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.create();
			builder.show();
		} else if (v.getId() == R.id.setting_share_setting) {
			startActivity(new Intent(this, PrivacySettingActivity.class));
		} else if (v.getId() == R.id.planning_homepage_link) {
			Uri uri = Uri.parse(getString(R.string.setting_planning_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	/**
	 * 共有設定ボタンクリックイベント
	 * @param v view
	 */
	public void onShareSettingBtnClick(View v) {
		
		// ネットワーク接続状態をチェックする
		if( checkNetworkStatus() ) {
			// Like the other profile handlers below, this one opens its screen only when
			// checkNetworkStatus passes; otherwise the user gets a toast and stays here.
			Intent intent = new Intent(this, PrivacySettingActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * アカウント作成/編集ボタンクリックイベント
	 * @param v view
	 */
	public void onEditProfileBtnClick(View v) {
		
		// ネットワーク接続状態をチェックする
		if( checkNetworkStatus() ) {
			Intent intent = new Intent(this, ConfitMyProfileActivity.class);
			// strCONFIT_SOCIAL_TYPE tells the target screen which page to show; the handlers below
			// pass message_setting, emailchange or passchange.
			intent.putExtra( "strCONFIT_SOCIAL_TYPE", "myprofile" );
			startActivity(intent);
		}
		
	}
	
	/**
	 * プライベートメッセージの受信設定ボタンクリックイベント
	 * @param v view
	 */
	public void onPrivatemessageSettingBtnClick(View v) {
		
		// ネットワーク接続状態をチェックする
		if( checkNetworkStatus() ) {
			Intent intent = new Intent(this, ConfitSocialActivity.class);
			
			// メッセージ受信設定画面へ
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "message_setting" );
			startActivity(intent);
		}
		
	}
	
	/**
	 * メールアドレス変更ボタンクリックイベント
	 * @param v view
	 */
	public void onMailSettingBtnClick(View v) {
		
		// ネットワーク接続状態をチェックする
		if( checkNetworkStatus() ) {
			Intent intent = new Intent(this, ConfitSocialActivity.class);
			
			// メールアドレス変更画面
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "emailchange" );
			startActivity(intent);
		}
		
	}	
	
	/**
	 * パスワード変更ボタンクリックイベント
	 * @param v view
	 */
	public void onPasswordSettingBtnClick(View v) {
		
		// ネットワーク接続状態をチェックする
		if( checkNetworkStatus() ) {
			Intent intent = new Intent(this, ConfitSocialActivity.class);
			
			// パスワード変更画面
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "passchange" );
			startActivity(intent);
		}
		
	}
	
	/**
	 * ネットワーク接続確認
	 * @return 結果(true:OK ; false:NG)
	 */
	public boolean checkNetworkStatus() {
		// Returns false and shows a long toast when no network is connected, so callers only need
		// the boolean.
		boolean ret = true;

		// ネットワーク接続可能であることをチェック
		if( !isNetWorkConnected() ) {
			// 通信失敗メッセージを表示
			Toast.makeText(this, R.string.msg_fail_connect, Toast.LENGTH_LONG).show();
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * ログイン状態に応じて表示を更新します。
	 */
	private void reloadLayout(){
		// When logged in, the login frame is hidden, the account frame and web section are shown
		// (minus share and private message when those features are off), and user info is fetched.
		// When logged out, the login frame shows only if the web feature is used.
		ConfitAccountManager accountManager = new ConfitAccountManager(this);
		_loginFrame = (LinearLayout)this.findViewById(R.id.login_frame);

		boolean isLogin = accountManager.isLogin();
		if( isLogin ) {
			_loginFrame.setVisibility(View.GONE);
			findViewById(R.id.account_frame).setVisibility(View.VISIBLE);
			findViewById(R.id.setting_acount_web).setVisibility(View.VISIBLE);
			if( ! AppSetting.appUseShare() ) {
				findViewById(R.id.setting_share_setting).setVisibility(View.GONE);
			}
			
			if( ! AppSetting.appUsePrivateMessage() ) {
				findViewById(R.id.setting_privatemessage).setVisibility(View.GONE);
			}
			
			// A new task starts on every call, so each resume fetches the user info again.
			new GetUserInfoTask().execute();
		} else {
			if( !AppSetting.appUseConfitWeb() ) {
				_loginFrame.setVisibility(View.GONE);
			} else {
				_loginFrame.setVisibility(View.VISIBLE);
			}

			findViewById(R.id.account_frame).setVisibility(View.GONE);
			findViewById(R.id.setting_acount_web).setVisibility(View.GONE);
		}
	}
	
	/**
	 * ユーザ情報取得タスク
	 */
	private class GetUserInfoTask extends AsyncTask<Void, Void, ConfitUserInfo> {
		
		@Override
		protected ConfitUserInfo doInBackground(Void... params) {
			// Fetches the user info off the UI thread; onPostExecute then applies it on the UI
			// thread.
			ConfitAccountManager accountManager = new ConfitAccountManager(SettingActivity.this);
			return accountManager.getUserInfo();
		}
		
		@Override
		protected void onPostExecute(ConfitUserInfo result) {
			reloadUserInfo(result);
		}
	}

	/**
	 * ログインユーザ情報の再表示します。
	 * @param userInfo ユーザ情報
	 */
	private void reloadUserInfo(ConfitUserInfo userInfo) {
		// A null result leaves the name and image as they were.
		if(userInfo != null) {
			TextView nameText = (TextView)findViewById(R.id.user_name);
			ImageView imageView = (ImageView)findViewById(R.id.user_image);
			
			nameText.setText(userInfo.getName());
			imageView.setImageDrawable(userInfo.getImage());
		}
	}
	/**
	 * 同期します。
	 */
	private void sync() {
		// 同期開始
		Intent intent = new Intent(this, ConfitSyncService.class);
		// The extra asks the service to report the sync result; startService lets the sync run
		// beyond this binding.
		intent.putExtra("booleanSHOW_SYNC_RESULT", true);
		startService(intent);
	}
	
	/**
	 * ログアウトします。
	 */
	private void logout() {
		// With unsynced data, the logout waits for a sync: after OK, a progress dialog is shown
		// and the service is bound, and onServiceConnected starts the sync. With nothing pending,
		// the logout happens at once.
		if (isNoSync()) {
			// 同期していないものがある場合、同期する
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.label_logout);
			builder.setMessage(R.string.msg_queue_synchronous);
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// プログレスダイアログを表示
					_progressDialog = new ProgressDialog(SettingActivity.this);
					_progressDialog.setMessage(getResources().getText(R.string.label_synchronous));
					_progressDialog.setIndeterminate(true);
					_progressDialog.show();

					// 同期サービスとのコネクションを確立
					Intent intent = new Intent(SettingActivity.this, ConfitSyncService.class);
					// BIND_AUTO_CREATE creates the service if it is not running;
					// onServiceConnected then sets the callback handler and calls sync.
					bindService(intent, _syncConnection, BIND_AUTO_CREATE);
				}
			});

			builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.create();
			builder.show();
		} else {
			// The endpoint is queued with the current user_token before the account manager logs
			// out.
			insertEndpointData();
			new ConfitAccountManager(this).logout();
			reloadLayout();
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.qualevel.procguide.confit.ConfitSyncCallbackHandler.OnConfitSyncFinishListener#onConfitSyncFinish(boolean)
	 */
	@Override
	public void onConfitSyncFinish(boolean isFinished) {
		// The progress dialog shown in logout() is always dismissed. When isFinished is false, the
		// user stays logged in and no further message is shown here.
		_progressDialog.dismiss();
		// _bound is false after a pause has already unbound, so the connection is unbound only
		// once.
		if (_bound) {
			unbindService(_syncConnection);
			_bound = false;
		}
    	
		if (isFinished) {
			insertEndpointData();
			new ConfitAccountManager(this).logout();
			reloadLayout();
		}
	}
	
	/**
	 * エンドポイントが登録済みの場合、ユーザトークンと共にキューへ保存します。
	 */
	private void insertEndpointData() {
		EndpointQueusDao dao = new EndpointQueusDao(this);
		GlobalPreferences gp = GlobalPreferences.getInstance(getApplicationContext());
		String endpointArn = gp.getAttribute("gcm_EndpointArn");
		// The queue entry is saved only when an endpoint ARN is stored, with the user token and
		// the flag "0".
		if (!TextUtils.isEmpty(endpointArn)) {
			dao.save(gp.getAttribute("user_token"), endpointArn, "0");
		}
	}
	
	/**
	 * 未同期があるか判定します。
	 * @return 未同期がある場合true
	 */
	private boolean isNoSync() {
		SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);

		// Returns true as soon as any of the five unsynced lists (session bookmarks and schedules,
		// subject bookmarks and schedules, exhibitor bookmarks) is non-empty.
		return (sessionStatusDao.bookmark_no_sync_list().size() > 0
				|| sessionStatusDao.schedule_no_sync_list().size() > 0
				|| subjectStatusDao.bookmarkNoSyncList().size() > 0
				|| subjectStatusDao.scheduleNoSyncList().size() > 0
				|| exhibitorStatusDao.getNoSyncBookmarkList().size() > 0);
	}

	/* (非 Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
		String calId = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar","");
		// The spinner position indexes the parallel ID list, so position 0 gives the unselected
		// label rather than an ID.
		String selectedCal = _calendarList.get(_calSpinner.getSelectedItemPosition());

		// Nothing happens when the selection matches the stored ID. With nothing stored, position
		// 0 still differs ("" against the label), so the clearing branch runs and ends with an
		// empty ID stored.
		if(!calId.equals(selectedCal)) {
			if (getString(R.string.label_calendar_unselect).equals(selectedCal)) {
				selectedCal = "";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// 通知間隔設定を選択不可とする
					setEnableNotificationRadioGroup(false);
				}
				// Choosing the unselected entry removes every recorded event and reminder and
				// forgets both the calendar and the interval.
				deleteCalendar();

				GlobalPreferences.getInstance(getApplicationContext()).deleteAttribute("regist_calendar");
				GlobalPreferences.getInstance(getApplicationContext()).deleteAttribute("alarm_time");
			} else {
				// Switching from one calendar to another first removes the events written to the
				// old one, then writes the schedule again into the new one.
				if (!TextUtils.isEmpty(calId)) {
					// 選択されたカレンダーが前回選択されたカレンダーではなくなった場合は既存の予定は削除
					deleteCalendar();
				}

				// 新たにカレンダーへ予定を登録
				insertCalendar(selectedCal);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// 通知間隔設定を選択可能とする
					setEnableNotificationRadioGroup(true);

					// 通知間隔設定を「通知なし」にする
					_notificationRadioGroup.check(R.id.notificatin_radio_no);
				}
			}

			// Also runs after the unselected branch, so regist_calendar ends up holding "" rather
			// than being absent.
			GlobalPreferences.getInstance(this).setAttribute("regist_calendar", selectedCal);
		}
	}

	/* (非 Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * マイスケジュールをカレンダーに登録する
	 */
	private void insertCalendar(String calId) {
		// Reads the stored interval, with -1 when none is set, and sets the event's alarm flag to
		// 0 for negative minutes and 1 otherwise.
		int minutes = Integer.parseInt(GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time", "-1"));
		int alarmFlg = 1;
		if (minutes < 0) {
			alarmFlg = 0;
		}

		SubjectDao subjectDao = new SubjectDao(getApplicationContext());
		SessionDao sessionDao = new SessionDao(getApplicationContext());
		PlaceDao placeDao = new PlaceDao(getApplicationContext());
		PropertyDao propDao = new PropertyDao(getApplicationContext());

		// Each scheduled session becomes either one event per subject or one event for the whole
		// session. calInfo is reused, so its date, calendar, location and description are shared
		// and only the title and times change per subject.
		for (Session session : sessionDao.scheduleList()) {
			Place place = placeDao.findById(session.getPlaceId());

			DeviceCalendarInfo calInfo = new DeviceCalendarInfo();
			calInfo.setEventDate(DateUtils.string2Date(session.getDate(), "yyyy/MM/dd"));
			// calId comes from _calendarList, where it was written with Long.toString, and it is
			// parsed here as an int.
			calInfo.setCalID(Integer.parseInt(calId));
			calInfo.setHasAlarm(alarmFlg);
			calInfo.setEventLocation(place != null ? place.getScreenPlace() : "");
			calInfo.setDescription(getString(R.string.app_full_name));

			ArrayList<Subject> subList = subjectDao.scheduleList(session.getId(), true);
			// Only the first subject's times decide whether the subjects are used. If that subject
			// lacks a start or end time, the session's own times are used for a single event.
			if (subList.size() > 0 && !TextUtils.isEmpty(subList.get(0).getStartTime()) && !TextUtils.isEmpty(subList.get(0).getEndTime())) {
				for (Subject subject : subList) {
					// An existing property for this subject code means the event was already
					// written, so re-running the insert does not duplicate it.
					if (propDao.findByKey("cal_event_subject_" + subject.getCode()) == null) {
						calInfo.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
						calInfo.setStartTime(subject.getStartTime());
						calInfo.setEndTime(subject.getEndTime());

						long eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(), calInfo);
						// The reminder is inserted even when minutes is -1, and whatever ID comes
						// back is stored after the comma; an empty ID gives the form "eventId,".
						String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, minutes);

						Property prop = new Property();
						prop.setKey("cal_event_subject_" + subject.getCode());
						prop.setValue(Long.toString(eventId) + "," + rmID);
						propDao.save(prop);
					}
				}
			} else {
				// Session events use their own key prefix, so a session and a subject with the
				// same code do not collide.
				if (propDao.findByKey("cal_event_session_" + session.getCode()) == null) {
					calInfo.setTitle(StringUtils.stripHtmlTag(session.getTitle()));
					calInfo.setStartTime(session.getStartTime());
					calInfo.setEndTime(session.getEndTime());

					long eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(), calInfo);
					String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, minutes);

					Property prop = new Property();
					prop.setKey("cal_event_session_" + session.getCode());
					prop.setValue(Long.toString(eventId) + "," + rmID);
					propDao.save(prop);
				}
			}
		}
	}

	/**
	 * マイスケジュールをカレンダーから削除する
	 */
	private void deleteCalendar() {
		// Every "cal_event_" property is processed regardless of which calendar holds its event:
		// the reminder is deleted, then the event, then the property.
		PropertyDao propDao = new PropertyDao(getApplicationContext());
		Property properties[] = propDao.getProperties("cal_event_");
		if (properties != null) {
			for (Property prop : properties) {
				String ids[] = StringUtils.splitAndTrim(prop.getValue(), ",", 2);

				DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
				DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(ids[0]));

				propDao.delete(prop);
			}
		}
	}

	/**
	 * 文字サイズ変更ボタンクリックイベント
	 */
	public void onFontSizeBtnClick(View v) {
		// The clicked view is matched by identity against the three fields, and the stored names
		// are the ones onCreate compares when restoring the selection.
		v.setPressed(true);
		if(v == _btnFontSizeSmall) {
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
		}else if(v == _btnFontSizeMedium){
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
		}else if(v == _btnFontSizeLarge){
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
		}
	}

	/**
	 * 表示言語変更ボタンクリックイベント
	 */
	public void onDisplayLangBtnClick(View v) {
		// The language fields are set only when language switching is enabled; otherwise neither
		// branch matches and nothing is stored.
		v.setPressed(true);
		if (v == _btnLangJa) {
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
		} else if(v == _btnLangEn) {
			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
		}
	}
	
	/**
	 * ネットワークが接続されているか判定します。
	 * @return ネットワーク接続状態(true:接続中 false:未接続)
	 */
	private boolean isNetWorkConnected() {
		// With no active network, getActiveNetworkInfo returns null and the result stays false.
		boolean flag = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();

		if (network != null) {
			flag = network.isConnected();
		}

		return flag;
	}
}
