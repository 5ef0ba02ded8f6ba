/*
 * Builds and runs the conference app's top menu screen. makeMenu turns the configured menu list
 * into adapter items, and settings, login state and counts decide which items appear. Several
 * AsyncTasks fetch unread counts, author schedules and update status in the background, store the
 * results in fields, and call makeMenu again from onPostExecute. A Timer posts to a main-thread
 * Handler to rotate the banner ads. Two preference flags, data_update_flg and
 * data_update_popup_flg, control the data-update dialog and title-bar button; DataUpdateTask
 * clears them. The sync service is bound in onResume and unbound in onPause or when a sync
 * finishes, and the _bound flag keeps those two unbind paths from overlapping.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.adapter.TopGridMenuListAdapter;
import jp.qualevel.procguide.adapter.TopMenuListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.confit.ConfitMessageManager;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.confit.model.UpdateStatus;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.MessageCountHandler;
import jp.qualevel.procguide.jsap2015s.gcm.MessageReceivingService;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * トップメニュー画面
 */
public final class TopMenuActivity extends AnalyticsTrackingBaseActivity
		implements AdapterView.OnItemClickListener, ConfitSyncCallbackHandler.OnConfitSyncFinishListener, MessageCountHandler {

	/**
	 * 広告設定を1つ表すクラス
	 */
	private static class Advertise {
		/**
		 * Drawable shown in the banner ImageView while this entry is the current one.
		 */
		int _imageResourceId = 0;
		/**
		 * Intent started when the banner is tapped; the click listener skips the tap when this is
		 * null.
		 */
		Intent _intent;
		
		public Advertise(int imageResourceId, Intent intent) {
			_imageResourceId = imageResourceId;
			_intent = intent;
		}
	};
	
	/** グローバル設定に持つ広告番号属性名 */
	private static final String ADVERTISE_NUM = "ADVERTISE_NUM";
	/** 広告設定一覧 */
	private static final ArrayList<Advertise> ADVERTISES = new ArrayList<Advertise>() {
		{
			// Filled once at class load, and only banner URLs that are non-empty add an entry, so
			// the list holds 0 to 3 entries. The ad view's content description and the saved
			// ADVERTISE_NUM store positions in this list. For example, if only URLs 1 and 3 are
			// set, ad3 sits at index 1.
			if (!TextUtils.isEmpty(AppSetting.bannerUrl1())) {
				add(new Advertise(R.drawable.ad1, new Intent("android.intent.action.VIEW", Uri.parse(AppSetting.bannerUrl1()))));
			}
			if (!TextUtils.isEmpty(AppSetting.bannerUrl2())) {
				add(new Advertise(R.drawable.ad2, new Intent("android.intent.action.VIEW", Uri.parse(AppSetting.bannerUrl2()))));
			}
			if (!TextUtils.isEmpty(AppSetting.bannerUrl3())) {
				add(new Advertise(R.drawable.ad3, new Intent("android.intent.action.VIEW", Uri.parse(AppSetting.bannerUrl3()))));
			}
		}
	};
	
	/**
	 * True only between onResume and onPause. showUpdatingAccessIfNecessary does nothing while it
	 * is false, so a DataUpdateStatusTask that finishes after a pause opens no dialog.
	 */
	private boolean _isResumed = false;
	private ArrayAdapter<TopMenuListItem> _adapter;
	private Button _barDataUpdate;	//レイアウトバーデータ更新ボタン
	private ListView _listView;
	/**
	 * DataUpdateTask uses this both as the download file name under getFilesDir and as the name
	 * passed to the unzip step.
	 */
	private String _zipFileName;
	private ImageView _adImage;		//広告用イメージビュー
	private Timer _timer;			//広告用タイマー
	private Handler _handler;		//広告用ハンドラ
	/**
	 * Written on a background thread by DataUpdateStatusTask and read by DataUpdateTask. While it
	 * is null, DataUpdateTask returns DO_NOTHING.
	 */
	private UpdateStatus _updateStatus;
	/**
	 * Set by GetUserAuthorScheduleTask only when its result is non-empty. makeMenu shows the
	 * author schedule item only when this is non-null, non-empty and the user is logged in.
	 */
	private UserSchedules _userSchedules;
	
	/**
	 * Unread badge counts read by makeMenu; they stay 0 until the count tasks finish and assign
	 * them.
	 */
	private int _newsCount;
	private int _exhibitorNewsCount;
	/**
	 * Integer rather than int so makeMenu can tell that no count has arrived yet (null) and show 0
	 * instead.
	 */
	private Integer _messageCount;
	private EditText _passwordEditText;
	
	// 定数
	private static final int UPDATE_FAILED = 0;
	/**
	 * Result codes returned by DataUpdateTask.doInBackground; its onPostExecute picks the dialog
	 * or toast from them.
	 */
	private static final int UPDATE_SUCCESS = 1;
	private static final int ALREADY_LATEST = 2;
	private static final int DO_NOTHING = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.top_menu);
		
		
		// For example, an event code of "abc" gives "abc.zip".
		_zipFileName = AppSetting.confitEventCode() + ".zip";
		
		_listView = (ListView) findViewById(R.id.topmenu_list);
		View headerView = makeHeaderView();
		// The header is added before setAdapter because older Android versions reject headers
		// added afterwards. It takes list position 0, and getItemAtPosition returns null for it,
		// which onItemClick handles.
		_listView.addHeaderView(headerView);
		// メニュー表示スタイル
		if (AppSetting.isTopMenuStyleList()) {
			// In list style, row taps go to onItemClick. In grid style, no item listener is set
			// and the list itself is made non-clickable.
			_adapter = new TopMenuListAdapter(this, new ArrayList<TopMenuListItem>());
			_listView.setOnItemClickListener(this);
		} else {
			_adapter = new TopGridMenuListAdapter(this, new ArrayList<TopMenuListItem>());
			_listView.setClickable(false);
		}

		_listView.setAdapter(_adapter);
		
		_passwordEditText = new EditText(this);
		_passwordEditText.setInputType(
	        InputType.TYPE_CLASS_TEXT |
	        InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// 広告設定がある場合、リスナーを貼る
		if (ADVERTISES.size() > 0){
			// The ad view is looked up only when banners exist. onResume and onPause guard every
			// use of it with the same size check, so it is never touched while null.
			_adImage = (ImageView) findViewById(R.id.ad_image);
			_adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// タイマーが最初の広告を表示する前は何もしない
					if (TextUtils.isEmpty(_adImage.getContentDescription())) {
						// The content description holds the current ADVERTISES index as text. It
						// stays empty until the first timer tick, one second after onResume, so
						// early taps are ignored.
						return;
					}
					// Parses the stored index back, e.g. "1" selects the second configured banner.
					Advertise advertise = ADVERTISES.get(Integer.parseInt((String) _adImage.getContentDescription()));
					Intent intent = advertise._intent;
					if (intent != null) {
						// The tracking key is the AdvertiseIntent label, followed by a space and
						// the target URI when the intent has one.
						String trackKey = getString(R.string.AdvertiseIntent);
						if (intent.getData() != null) {
							trackKey += " " + intent.getData().toString();
						}
						getTracker().sendView(trackKey);
						startActivity(intent);
					}
				}
			});
		}
		
		// The default "false" makes a fresh install count as a first launch. The flag is written
		// as "true" at the end of this block, so the login screen and push prompt appear only
		// once.
		boolean isFirstLogin = !(GlobalPreferences.getInstance(this).getAttribute("first_login", "false").equals("true"));
		if (isFirstLogin) {
			if (AppSetting.appUseConfitWeb() && AppSetting.showLoginAtStart()) {
				// The login screen opens on top of this activity only when both the web account
				// feature and login-at-start are enabled.
				startActivity(new Intent(this,LoginActivity.class));
			}
			if (AppSetting.appUsePushnews()) {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
		        ab.setTitle(R.string.label_setting_pushnews);
		        ab.setMessage(R.string.msg_setting_pushnews);
		        ab.setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener(){
		        	public void onClick(DialogInterface dialog, int whichButton){
		        		// Only the OK button starts the push message service. Cancel does nothing,
		        		// and the prompt will not return because first_login is already saved.
		        		startService(new Intent(TopMenuActivity.this,MessageReceivingService.class));
		    	    }
		        });
		        ab.setNegativeButton(getString(R.string.btn_cancel),new DialogInterface.OnClickListener(){
		        	public void onClick(DialogInterface dialog, int whichButton){
		            }
		        });
		        ab.show();
			}
			// Saved right after the dialog is shown, not after the user answers it.
			GlobalPreferences.getInstance(this).setAttribute("first_login", "true");
		}

		// The button keeps its layout visibility until showUpdatingAccessIfNecessary finds
		// data_update_flg set.
		_barDataUpdate = (Button) findViewById(R.id.bar_dataUpdate);
		
	}
	
	@Override
	protected void onStart() {
		// The update status is checked on every start. When the task finds an update, it sets
		// data_update_flg and calls back into showUpdatingAccessIfNecessary.
		super.onStart();
		
		// データ更新情報を取得
		new DataUpdateStatusTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set first so that showUpdatingAccessIfNecessary, at the end of this method or from a
		// finishing DataUpdateStatusTask, is allowed to act.
		_isResumed = true;
	
		// メニューを作成
		makeMenu();
		
		if (isNetWorkConnected()) {
			// The endpoint queue is sent only while a network is active; otherwise its entries
			// wait for a later resume.
			new UpdateEndpointTask().execute();
		}
		
		// Runs with or without a network check; the menu is rebuilt only when the result is
		// non-empty.
		new GetUserAuthorScheduleTask().execute();
		
		// 広告が指定されている場合、タイマーを起動
		if (ADVERTISES.size() > 0){
			// A new Handler and Timer are made on each resume because onPause cancels the Timer,
			// and a cancelled Timer cannot be scheduled again. The Handler is created on the main
			// thread, so the posted runnable touches the ImageView on the UI thread. Timer(true)
			// runs as a daemon thread.
			_handler = new Handler();
			_timer = new Timer(true);
			// The first tick comes after 1 second, then one every bannerDuration seconds. For
			// example, a duration of 5 gives ticks at 1 s, 6 s and 11 s.
			_timer.schedule(new TimerTask() {
				public void run() {
					_handler.post(new Runnable() {
						public void run() {
							// 前回のタイマー起動から呼び出された場合
							int advertiseNum = 0;
							// If the view already shows a banner, the index advances and wraps:
							// with 3 banners, index 2 becomes (2+1)%3 = 0. Otherwise the index
							// saved by onPause is shown again, or 0 on the first run.
							if (!TextUtils.isEmpty(_adImage.getContentDescription())) {
								advertiseNum = Integer.parseInt((String)_adImage.getContentDescription());
								advertiseNum = (advertiseNum + 1) % ADVERTISES.size();
							} else {
								// 保存された前回のカウントを取得
								String advertiseNumString = GlobalPreferences.getInstance(TopMenuActivity.this).getAttribute(ADVERTISE_NUM);
								if (TextUtils.isEmpty(advertiseNumString)) {
									// 初起動の場合
									advertiseNum = 0;
								} else {
									advertiseNum = Integer.parseInt(advertiseNumString);
								}
							}
							Advertise advertise = ADVERTISES.get(advertiseNum);
							_adImage.setImageResource(advertise._imageResourceId);
							
							// This index string is what the click listener and onPause read back.
							_adImage
									.setContentDescription(String.valueOf(advertiseNum));
						}
					});
				}
			}, 1000, AppSetting.bannerDuration() * 1000);
		}
		
		// Each count task runs only when its feature is enabled. Otherwise makeMenu leaves that
		// item out, so its count is never needed.
		if (AppSetting.appUseNewsOrganizer()) {
			new GetNewsCountTask().execute();
		}
		
		if (AppSetting.appUseNewsExhibitor()) {
			new GetExhibitorNewsCountTask().execute();
		}
		
		// 同期サービスに接続する
		Intent intent = new Intent(this, ConfitSyncService.class);
		// _bound records whether bindService accepted the request. onServiceConnected also sets
		// it, and onPause or onConfitSyncFinish unbind only while it is true.
		_bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
		
		// 更新処理の画面値変更
		showUpdatingAccessIfNecessary();
	}

	/**
	 * Acts only while resumed. The popup flag opens the dialog immediately; the update flag shows
	 * the title-bar button, which reopens the same dialog on every tap.
	 */
	private void showUpdatingAccessIfNecessary() {
		if (_isResumed) {
			GlobalPreferences gp = GlobalPreferences.getInstance(this);
			// データ更新フラグが立っているなら、ポップアップを表示
			if (gp.getAttribute("data_update_popup_flg", "0").equals("1")) {
				// showDataUpdateDialog resets the popup flag, so the popup appears once per flag
				// setting. The button stays until DataUpdateTask deletes data_update_flg.
				showDataUpdateDialog();
			}
			// データ更新のお知らせがある場合、タイトルバーにボタンを表示させる 
			if (gp.getAttribute("data_update_flg", "0").equals("1")) {
				_barDataUpdate.setVisibility(View.VISIBLE);
				_barDataUpdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDataUpdateDialog();
					}
				});
			}
		}
	}

	/**
	 * OK runs DataUpdateTask; Cancel only closes the dialog and leaves data_update_flg, so the
	 * title-bar button remains.
	 */
	private void showDataUpdateDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.label_system_update);
        ab.setMessage(R.string.msg_dataupdate);
        ab.setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int whichButton){
        		new DataUpdateTask().execute();
    	    }
        });
        ab.setNegativeButton(getString(R.string.btn_cancel),new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int whichButton){
            }
        });
        ab.show();
        // Reset as soon as the dialog is shown, whichever button is pressed, so the automatic
        // popup does not come back on the next resume.
        GlobalPreferences.getInstance(this).setAttribute("data_update_popup_flg", "0");
	}

	@Override
	protected void onPause() {
		super.onPause();
		_isResumed = false;
		
		// タイマーの停止
		if (ADVERTISES.size() > 0 && _timer != null) {
			// Stops further ticks; onResume creates a fresh Timer.
			_timer.cancel();
			
			// 広告カウンタを永続化
			if (!TextUtils.isEmpty(_adImage.getContentDescription())) {
				// The saved index lets a newly created activity show the same banner first. A
				// resumed instance still has the description on its view and advances from it
				// instead.
				GlobalPreferences.getInstance(this).setAttribute(ADVERTISE_NUM, (String)_adImage.getContentDescription());
			}
		}
		
		// サービス接続断処理
		if (_bound) {
			// Pairs with the bindService call in onResume, so each resume holds at most one
			// binding.
			unbindService(_connection);
			_bound = false;
		}
	}
	
	/**
	 * メニュー生成の初期化処理。
	 */
	private void makeMenu() {
		// Returns early if called before onCreate has created the adapter.
		if (_adapter == null) {
			return;
		}
		// Login state is read once here and used for every gated item below.
		ConfitAccountManager confitAccountManager = new ConfitAccountManager(this);
		boolean isLogin = confitAccountManager.isLogin();
		
		// The message count comes back through setMessageCount; this method is not re-run when
		// that happens.
		if (isLogin && AppSetting.appUseParticipant() && AppSetting.appUsePrivateMessage()) {
			ConfitMessageManager messagemanager = new ConfitMessageManager(this,
					this);
			messagemanager.execute();
		}
		
		// The list is rebuilt from scratch on each call, so the repeated calls from the count
		// tasks never add duplicate items.
		_adapter.clear();
		// Items follow the configured order. Names starting with "!" create section headers (first
		// argument true), which onItemClick ignores. Unknown names are skipped, and a repeated
		// name adds its item again.
		String[] menuList = AppSetting.topMenuList();
		for (String menuItem : menuList) {
			if (menuItem.equals("!イベント情報")) {
				_adapter.add(new TopMenuListItem(true,
						R.drawable.icon, R.string.dashboard_sec_eventinfo,
						new Intent(this, TopMenuActivity.class)));
			} else if (menuItem.equals("挨拶")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_greeting_btn, R.string.dashboard_menu_greeting,
						new Intent(this, GreetingActivity.class)));
			} else if (menuItem.equals("主催者からのお知らせ")) {
				if (AppSetting.appUseNewsOrganizer()) {
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_news_btn, R.string.dashboard_menu_organizernews,
							new Intent(this, NewsListActivity.class).putExtra("EVENT_CODE", AppSetting.confitEventCode()), _newsCount, Color.GRAY));
				}
			} else if (menuItem.equals("マイスケジュール")) {
				// The badge is the schedule count from the user database, re-read on the UI thread
				// on every rebuild.
				SubjectStatusDao ssDao = new SubjectStatusDao(this.getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);

				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_schedulelist_btn, R.string.dashboard_menu_schedule,
						new Intent(this, ScheduleListActivity.class), ssDao.getScheduleCount(), Color.GRAY));
			} else if (menuItem.equals("メッセージ")) {
				if (isLogin && AppSetting.appUseParticipant() && AppSetting.appUsePrivateMessage()) {
					Intent intent = new Intent(this, ConfitSocialActivity.class);
					intent.putExtra("strCONFIT_SOCIAL_TYPE", "inbox");

					if (_messageCount == null){ _messageCount = 0; }
					
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_messege_btn, R.string.dashboard_menu_message,
							intent, _messageCount, Color.GRAY));
				}
			} else if (menuItem.equals("ログイン")) {
				// The login item appears only while logged out and only with the web account
				// feature. Its label depends on whether the participant feature is on.
				if (AppSetting.appUseConfitWeb() && !isLogin) {
					int label;
					if (AppSetting.appUseParticipant()) {
						label = R.string.dashboard_menu_weblogin;
					} else {
						label = R.string.label_login;
					}
					_adapter.add(new TopMenuListItem(
							false, R.drawable.top_loginweb_btn, 
							label,
							new Intent(this, LoginActivity.class)));
				}
			} else if (menuItem.equals("!プログラム")) {
				_adapter.add(new TopMenuListItem(true,
						R.drawable.icon, R.string.dashboard_sec_program,
						new Intent(this, TopMenuActivity.class)));
			} else if (menuItem.equals("発表中の講演")) {
				if (AppSetting.appUseCurrentlecture()) {
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_currentlecture_btn, R.string.dashboard_menu_now,
							new Intent(this, SubjectTimeTableActivity.class)));
				}
			} else if (menuItem.equals("口頭発表タイムテーブル")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_timetable_btn, R.string.dashboard_menu_timetable,
						new Intent(this, TimeTableActivity.class)));
			} else if (menuItem.equals("ポスター発表タイムテーブル")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_timetable_btn, R.string.dashboard_menu_postertimetable,
						new Intent(this, PosterTimeTableActivity.class)));
			} else if (menuItem.equals("講演検索")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_search_btn, R.string.dashboard_menu_programsearch,
						new Intent(this, SearchMenuActivity.class)));
			} else if (menuItem.equals("セッション一覧")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_seminars_btn, R.string.dashboard_menu_sessionlist,
						new Intent(this, SessionCategoryActivity.class)));
			} else if (menuItem.equals("セッション会場")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_map_btn, R.string.eventinfo_programmap,
						new Intent(this, SessionBoothActivity.class)));
			} else if (menuItem.equals("ポスター会場マップ")) {
				if (AppSetting.appUsePostermap()) {
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_postersession_btn, R.string.eventinfo_postermap,
							new Intent(this, PosterMapActivity.class)));
				}
			} else if (menuItem.equals("人材検索")) {
				if (isLogin && AppSetting.appUseParticipant() && AppSetting.appUseTalentSearch()) {
					Intent searchIntent = new Intent(this, ConfitSocialActivity.class);
					searchIntent.putExtra("strCONFIT_SOCIAL_TYPE", "account_search");
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_talentsearch_btn, R.string.dashboard_menu_talentsearch,
							searchIntent));
				}
			} else if (menuItem.equals("あなたの関連講演")) {
				// Needs the schedules fetched by GetUserAuthorScheduleTask. The list goes into the
				// intent as an extra, and its size is the badge.
				if (isLogin && _userSchedules != null && _userSchedules.size() > 0) {
					Intent intent = new Intent(this, UserAuthorScheduleListActivity.class);
					intent.putExtra("USER_SCHEDULES", _userSchedules);
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_performer_btn, R.string.dashboard_menu_performer_schedule,
							intent, _userSchedules.size(), Color.GRAY));
				}
			} else if (menuItem.equals("講演取消")) {
				SessionDao sessionDao = new SessionDao(this);
				SubjectDao subjectDao = new SubjectDao(this);
				// The badge adds withdrawn sessions and withdrawn subjects, e.g. 2 sessions plus 3
				// subjects shows 5. The item is hidden when the sum is 0 or the web feature is
				// off.
				int withdrawCount = sessionDao.getWithdrawListCount(true)
									+ subjectDao.getWithdrawListCount(true);
				
				if (AppSetting.appUseConfitWeb() && withdrawCount > 0) {
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_decline_btn, R.string.dashboard_menu_withdraw,
							new Intent(this, WithdrawListActivity.class), withdrawCount, Color.GRAY));
				}
			} else if (menuItem.equals("!展示会")) {
				_adapter.add(new TopMenuListItem(true,
						R.drawable.icon, R.string.dashboard_sec_exhibitor,
						new Intent(this, TopMenuActivity.class)));
			} else if (menuItem.equals("出展者お知らせ")) {
				if (AppSetting.appUseNewsExhibitor()) {
					
					Intent intent = new Intent(this, ExhibitorNewsListActivity.class);
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_news_btn, R.string.dashboard_menu_boothnews,
							intent, _exhibitorNewsCount, Color.GRAY));
				}
			} else if (menuItem.equals("出展者一覧・検索")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_exhibitormenu_btn, R.string.dashboard_menu_exhibitormenu,
						new Intent(this, ExhibitorCategoryActivity.class)));
			} else if (menuItem.equals("!開催情報")) {
				_adapter.add(new TopMenuListItem(true, R.drawable.icon,
						R.string.dashboard_menu_info, new Intent(this,
								TopMenuActivity.class)));
			} else if (menuItem.equals("開催概要メニュー")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_committee_btn, R.string.dashboard_menu_outline,
						new Intent(this, OutlineCategoryActivity.class)));
			} else if (menuItem.equals("アクセスマップ")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_map_btn, R.string.dashboard_menu_maplist,
						new Intent(this, MapCategoryActivity.class)));
			} else if (menuItem.equals("アンケート1")) {
				// Each questionnaire item appears only when its URL string resource is non-empty.
				if (!TextUtils.isEmpty(getString(R.string.questionnaire_url1))) {
					Intent intent = new Intent("android.intent.action.VIEW", 
							Uri.parse(getString(R.string.questionnaire_url1)));
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_questionnaire_btn, 
							R.string.dashboard_menu_questionnaire1,
							intent));
				}
			} else if (menuItem.equals("アンケート2")) {
				if (!TextUtils.isEmpty(getString(R.string.questionnaire_url2))) {
					Intent intent = new Intent("android.intent.action.VIEW", 
							Uri.parse(getString(R.string.questionnaire_url2)));
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_questionnaire_btn, 
							R.string.dashboard_menu_questionnaire2,
							intent));
				}
			} else if (menuItem.equals("!マイメニュー")) {
				_adapter.add(new TopMenuListItem(true,
						R.drawable.icon, R.string.dashboard_sec_mymenu,
						new Intent(this, TopMenuActivity.class)));
			} else if (menuItem.equals("いいね！した講演")) {
				if(AppSetting.showLikeButton()){
					SubjectStatusDao ssDao = new SubjectStatusDao(this.getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
					Intent intent = new Intent(this, BookmarkListActivity.class);
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_good_btn, R.string.dashboard_menu_bookmark,
							intent, ssDao.getBookmarkCount(), Color.GRAY));
				}
			} else if (menuItem.equals("出展者ブックマーク")) {
				ExhibitorStatusDao esDao = new ExhibitorStatusDao(this.getApplicationContext());
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_good_btn, R.string.dashboard_menu_exhibit_bookmark,
						new Intent(this, ExhibitorBookmarkListActivity.class), esDao.getBookmarkCount(), Color.GRAY));
			} else if (menuItem.equals("講演メモ")) {
				NoteDao noteDao = new NoteDao(this);
				// The badge counts subject and seminar notes together, but the intent opens
				// NoteTabActivity with the subject target.
				int subjectNoteCount = noteDao.getNoteCount(Note.SUBJECT_TARGET);
				int sessionNoteCount = noteDao.getNoteCount(Note.SEMINAR_TARGET);
				
				Intent subjectNoteIntent = new Intent(this, NoteTabActivity.class);
				subjectNoteIntent.putExtra("intNOTE_TARGET", Note.SUBJECT_TARGET);

				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_note_btn, R.string.dashboard_menu_note,
						subjectNoteIntent, (subjectNoteCount + sessionNoteCount), Color.GRAY));
			} else if (menuItem.equals("出展者メモ")) {
				NoteDao noteDao = new NoteDao(this);
				int boothNoteCount = noteDao.getNoteCount(Note.EXHIBITOR_TARGET);
				Intent boothNoteIntent = new Intent(this, ExhibitorNoteListActivity.class);
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_note_btn, R.string.dashboard_menu_exhibitor_note,
						boothNoteIntent, boothNoteCount, Color.GRAY));
			} else if (menuItem.equals("アカウント設定")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_setting_btn, R.string.dashboard_menu_settings,
						new Intent(this, SettingActivity.class)));
			} else if (menuItem.equals("プロフィール")) {
				if (isLogin) {
					Intent intent = new Intent(this, ConfitMyProfileActivity.class);
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_editprofile_btn, R.string.dashboard_menu_myprofile,
							intent));
				}
			} else if (menuItem.equals("友達にすすめる")) {
				// The share URL is rebuilt by makeRecommendUrl on every pass.
				Intent recommendIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(makeRecommendUrl()));
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_recommend_btn, R.string.dashboard_menu_recommend,
						recommendIntent));
			} else if (menuItem.equals("Webと同期")) {//ConfitWEB
				if (isLogin) {
					// onItemClick never starts this item's intent: it matches the label_web name
					// and runs ConfitDataTask instead.
					_adapter.add(new TopMenuListItem(false,
							R.drawable.top_syncweb_btn, R.string.label_web,
							getIntent()));
				}
			} else if (menuItem.equals("総合案内")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_news_btn, R.string.dashboard_menu_guidance,
						new Intent(this, GuidanceCategoryActivity.class)));
			} else if (menuItem.equals("!その他")) {
				_adapter.add(new TopMenuListItem(true,
						R.drawable.icon, R.string.dashboard_sec_others,
						new Intent(this, TopMenuActivity.class)));
			} else if (menuItem.equals("開催概要")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_committee_btn, R.string.dashboard_menu_outline,
						new Intent(this, OutlineActivity.class)));
			} else if (menuItem.equals("利用ガイド")) {
				// メニューから本アプリのヘルプを開く
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_userguide_btn, R.string.setting_userguide,
						new Intent(this, UserGuideActivity.class)));
	
			} else if (menuItem.equals("出展者検索")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_search_btn, R.string.dashboard_menu_boothsearch,
						new Intent(this, SearchExhibitorActivity.class)));
			} else if (menuItem.equals("展示会場")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_map_btn, R.string.dashboard_menu_exhibitor_map,
						new Intent(this, BoothActivity.class)));
			} else if (menuItem.equals("会場アクセス")) {
				_adapter.add(new TopMenuListItem(false, R.drawable.top_map_btn,
						R.string.eventinfo_accessmap, new Intent(this, AccessMapActivity.class)));
			} else if (menuItem.equals("キーワード別講演一覧")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_keywordsession_btn, R.string.dashboard_menu_keywordsession,
						new Intent(this, KeywordSessionActivity.class)));
			} else if (menuItem.equals("出展者一覧")) {
				_adapter.add(new TopMenuListItem(false,
						R.drawable.top_seminars_btn, R.string.dashboard_menu_booth,
						new Intent(this, ExhibitorListActivity.class)));
			}


		}
		// Refreshes the list once, after all items have been added.
		_adapter.notifyDataSetChanged();
		
	}

	
	
	//おすすめ用のツイートURLを作成
	private String makeRecommendUrl() {
		try {
			// The message, URL and hashtag are joined with newlines and encoded as one query
			// value. For example, a space becomes "+" and a newline becomes "%0A".
			return "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(getString(R.string.msg_recommend)+"\n"+
																getString(R.string.recommend_url)+"\n"+
																AppSetting.twitterHashtag(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * ヘッダーを作成する
	 * @return
	 */
	public View makeHeaderView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.top_header, null);
	}

	/**
	 * トップメニュー リストアイテムのクリックを管理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// クリックされたindexに対するリストアイテムを取得
		TopMenuListItem topListItem = (TopMenuListItem)parent.getItemAtPosition(position);
		// The header view added in onCreate returns null here, and section headers have the
		// initial flag set; both taps are ignored.
		if(topListItem != null && topListItem.getInitialflg()==false){ // セクション文字列でなければ
			// Items are matched by string resource id, so an item labelled label_web starts a sync
			// instead of an activity.
			if(topListItem.getMenuName() == R.string.label_web){
				new ConfitDataTask().execute();
			} else {
				// The two questionnaire items send a tracking view before their browser intent is
				// started.
				if (topListItem.getMenuName() == R.string.dashboard_menu_questionnaire1) {
					getTracker().sendView(getString(R.string.QuestionnareIntent1));
				} else if (topListItem.getMenuName() == R.string.dashboard_menu_questionnaire2) {
					getTracker().sendView(getString(R.string.QuestionnareIntent2));
				}
				startActivity(topListItem.getIntent());
			}
		}
	}
	
	
	/**
	* ConfitWebより情報を取得
	*/
	private class ConfitDataTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the screen stays blocked for the whole sync.
			progressDialog = new ProgressDialog(TopMenuActivity.this);
			progressDialog.setMessage(getString(R.string.label_transmitting));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Sync order: schedule statuses, the calendar, materials for each scheduled subject,
			// bookmarks if likes are shown, then exhibitor statuses. A JSONException at any step
			// skips the remaining steps and returns false; steps already done are kept.
			ConfitSyncManager confitSyncManager = new ConfitSyncManager(getApplicationContext());
			try {
				//通信済ステータス取得
				confitSyncManager.updateStatusDb(ConfitSyncManager.SCHEDULE, ConfitSyncManager.OVERRIDE_ALL);

				//カレンダー登録されている講演資料情報の更新
				confitSyncManager.syncCalendar();

				// 講演資料情報の更新
				SubjectStatusDao subjectStatusDao = new SubjectStatusDao(TopMenuActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
				ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.scheduleList();
				ConfitSubjectManager confitSubjectManager;
				for (SubjectStatus status : subjectStatuses) {
					// Materials are fetched only for subjects whose schedule flag is TRUE, and the
					// cache is tried first.
					if (status.getScheduleFlg() == SubjectStatus.TRUE) {
						confitSubjectManager = new ConfitSubjectManager(TopMenuActivity.this);					
						//既読で登録してあるスケジュールを取得（スケジュール登録されていればW通信でDLされる。ファイルがあれば通信されない。）
						confitSubjectManager.getMaterialsFromCacheFirst(status.getSubjectCode());
					}
				}

				if(AppSetting.showLikeButton()){
					//通信済ステータス取得
					confitSyncManager.updateStatusDb(ConfitSyncManager.BOOKMARK, ConfitSyncManager.OVERRIDE_ALL);
				}

				confitSyncManager.updateExhibitorStatusDb(ConfitSyncManager.OVERRIDE_ALL);
			
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			// The menu is rebuilt whatever the result, because steps completed before a failure
			// may already have changed counts.
			if (!result) {
				Toast.makeText(TopMenuActivity.this, R.string.msg_synchronous_ng, Toast.LENGTH_SHORT).show();
			}
			
			// メニューを作成
			makeMenu();
		}
	}

	
	/**
	* データ更新情報を取得
	*/
	private class DataUpdateStatusTask extends AsyncTask<Object, Integer, String> {

		private JSONObject updateStatusData;

		@Override
		protected String doInBackground(Object... params) {
			// The network check runs on the background thread; with no network the task returns
			// "0" without a request.
			boolean isNetworkConnected  = isNetWorkConnected();
			if (isNetworkConnected) {
				ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(TopMenuActivity.this);
				// A null response also ends in "0".
				updateStatusData = updateHelper.getUpdateStatusData();
				if(updateStatusData != null){
					final UpdateStatus updateStatus = new UpdateStatus();
					updateStatus.setUpdateFlg(true);
					try {
						updateStatus.setType(updateStatusData.getString("type"));
						updateStatus.setUpdateTime(updateStatusData.getString("updatedAt"));
						// Assigned from the background thread; DataUpdateTask reads it later.
						_updateStatus = updateStatus;
						
						// Only the title-bar button flag is set here; the popup flag is left as it
						// is.
						GlobalPreferences.getInstance(TopMenuActivity.this).setAttribute("data_update_flg", "1");
						return "1";
					} catch (JSONException e) {
						// A missing "type" or "updatedAt" key logs the error and falls through to
						// "0", leaving _updateStatus and the flag unchanged.
						Logger.error("ERROR: " + e);
					}
				}
			}
			return "0";
		}
		
		@Override
		protected void onPostExecute(String updateStatus) {
			// The callback still depends on _isResumed inside showUpdatingAccessIfNecessary.
			if ("1".equals(updateStatus)) {
				showUpdatingAccessIfNecessary();
			}
		}
	}
	
	/**
	 * データ更新処理
	 */
	private class DataUpdateTask extends AsyncTask<Object, Integer, Integer> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(TopMenuActivity.this);
			progressDialog.setMessage(getString(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			// The dialog can be cancelled with back, and cancelling finishes the activity. The
			// task is not cancelled, so doInBackground keeps running.
			progressDialog.show();
			// キャンセルされた場合は画面を終了する
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					TopMenuActivity.this.finish();
				}});
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Integer loadFlg = DO_NOTHING;
			// 更新情報が未取得の場合は何もしない
			String pubDate = _updateStatus != null ? _updateStatus.getUpdateTime() : null;
			String propertyPubDate = "";
			PropertyDao pdao = new PropertyDao(TopMenuActivity.this);
			Property updateProperty = pdao.findByKey("web_update_date");
			GlobalPreferences gp = GlobalPreferences.getInstance(getApplicationContext());
			
			if (updateProperty != null) {
				propertyPubDate = updateProperty.getValue();
			}
			if (pubDate == null) {
				loadFlg = DO_NOTHING;
			} else if (pubDate != null && !propertyPubDate.equals(pubDate)) {
				try {
					if (AppSetting.appUseConfitWeb()) {
						// With the web feature on, the URL is built from CONFIT_URL and the event
						// code; otherwise it is the static URL plus the zip name. Both branches
						// download into the files directory, unzip, then replace the SQLite data,
						// and each step needs the output of the one before.
						String confitUpdateUrl = AppSetting.CONFIT_URL + "event-img/updateZipfile/"+AppSetting.confitEventCode();
						CustomHttpClient.downloadFile(confitUpdateUrl, _zipFileName, getFilesDir().toString());
						FileUtils.unzipDataFile(_zipFileName, getApplicationContext());
						//解凍した中身をSQLITEにインサート
						ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(getApplicationContext());
						updateHelper.replaceSQLiteData();
					} else {
						String updateUrl = AppSetting.STATIC_SQLITE_UPDATE_URL+_zipFileName;
						CustomHttpClient.downloadFile(updateUrl, _zipFileName, getFilesDir().toString());
						FileUtils.unzipDataFile(_zipFileName, getApplicationContext());
						//解凍した中身をSQLITEにインサート
						ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(getApplicationContext());
						updateHelper.replaceSQLiteData();
					}
				} catch (IOException e) {
					// Either failure returns before the date is saved and before the flags are
					// cleared, so the update is offered again later.
					loadFlg = UPDATE_FAILED;
					return loadFlg;
				} catch (URISyntaxException e) {
					loadFlg = UPDATE_FAILED;
					return loadFlg;
				}
				// 更新日時の保存
				if (updateProperty != null) {
					updateProperty.setValue(pubDate);
					pdao.save(updateProperty);
				} else {
					Property property = new Property();
					property.setKey("web_update_date");
					property.setValue(pubDate);
					pdao.save(property);
				}
				// データ更新情報を消す
				gp.deleteAttribute("data_update_flg");
				gp.deleteAttribute("data_update_popup_flg");
				loadFlg = UPDATE_SUCCESS;
			} else {
				// データ更新情報を消す
				gp.deleteAttribute("data_update_flg");
				gp.deleteAttribute("data_update_popup_flg");
				loadFlg = ALREADY_LATEST;
				
			}
			
			return loadFlg;
		}
		@Override
		protected void onPostExecute(Integer loadFlg) {
			// Dismissed first, then exactly one message is shown for the result code.
			progressDialog.dismiss();
			if (loadFlg == UPDATE_FAILED) {
				new AlertDialog.Builder(TopMenuActivity.this)
				.setMessage(R.string.msg_error_dataupdate)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			} else if (loadFlg == UPDATE_SUCCESS) {
				_barDataUpdate.setVisibility(View.VISIBLE);
				_barDataUpdate.setBackgroundResource(R.drawable.btn_update_notification);
				_barDataUpdate.setVisibility(View.GONE);
				// The menu is rebuilt because the replaced data changes counts such as withdrawals
				// and schedules.
				makeMenu();
				Toast.makeText(TopMenuActivity.this, R.string.msg_success_dataupdate, Toast.LENGTH_SHORT).show();
			} else if (loadFlg == ALREADY_LATEST) {
				_barDataUpdate.setVisibility(View.VISIBLE);
				_barDataUpdate.setBackgroundResource(R.drawable.btn_update_notification);
				_barDataUpdate.setVisibility(View.GONE);
				Toast.makeText(TopMenuActivity.this, R.string.msg_latest_dataupdate, Toast.LENGTH_SHORT).show();
			} else if (loadFlg == DO_NOTHING) {
				
			}
		}
	}
	
	/**
	 * ConfitAPIを利用する主催者お知らせのの未読件数を取得する
	 */
	private class GetNewsCountTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... parameters) {
			ConfitNewsManager newsManager = new ConfitNewsManager();
			// Server-backed news gets the event code through setEventCode; otherwise the same code
			// is passed through setConference.
			boolean isServerNews = AppSetting.appUseConfitWeb() || AppSetting.appUseOrganizernewsFromWeb();
			if (isServerNews) {
				newsManager.setEventCode(AppSetting.confitEventCode());
			} else {
				newsManager.setConference(AppSetting.confitEventCode());
			}
			
			NewsInfoDao newsInfoDao = new NewsInfoDao(getApplicationContext());
			// The already-read list from the local database is passed in so the manager can leave
			// those items out of the count.
			return newsManager.getCountUnread(newsInfoDao.getAlreadyReadList());
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			_newsCount = result;
			makeMenu();
		}
	}
	
	/**
	 * ConfitAPIを利用する出展者お知らせの未読件数を取得する
	 */
	private class GetExhibitorNewsCountTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... parameters) {
			ConfitExhibitorNewsManager manager = new ConfitExhibitorNewsManager();
			manager.setConference(AppSetting.confitEventCode());
			NewsInfoDao newsInfoDao = new NewsInfoDao(getApplicationContext());
			// Uses getAlreadyReadList(1), a different read list from the one the organizer news
			// task uses.
			return manager.getCountUnread(newsInfoDao.getAlreadyReadList(1));
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			_exhibitorNewsCount = result;
			makeMenu();
		}
	}
	
	/**
	 * ユーザが著者として関わる講演のスケジュールを取得する
	 */
	private class GetUserAuthorScheduleTask extends AsyncTask<Void, Void, UserSchedules> {
		
		@Override
		protected UserSchedules doInBackground(Void... parameters) {
			ConfitAccountManager manager = new ConfitAccountManager(TopMenuActivity.this.getApplicationContext());
			return manager.getUserAuthorSchedule();
		}
		
		@Override
		protected void onPostExecute(UserSchedules result) {
			// An empty result keeps the previous _userSchedules and skips the rebuild.
			if (result.size() > 0) {
				_userSchedules = result;
				makeMenu();
			}
		}
	}
	
	/**
	 * ConfitAPIを使用してキューのユーザのエンドポイントを更新する
	 *
	 */
	private class UpdateEndpointTask extends AsyncTask <Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			EndpointQueusDao queusDao = new EndpointQueusDao(TopMenuActivity.this);
			ArrayList<EndpointQueus> queus = queusDao.getEndpointQueusList();
			// With no queued entries, no account call is made and the task returns false.
			if (queus != null && queus.size() > 0) {
				//キューにエンドポイントが存在する場合、キューの内容でエンドポイントを更新する
				ConfitAccountManager accountManager = new ConfitAccountManager(TopMenuActivity.this);
				accountManager.updateEndpointARNFromQueues(queus);
				return true;
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {		
		}
	}
	
	/**
	 * Called through ConfitSyncCallbackHandler when a service sync ends. It rebuilds the menu and
	 * drops the binding early, so a later onPause finds _bound false and does not unbind twice.
	 */
	@Override
	public void onConfitSyncFinish(boolean isFinished) {
		// メニュー再生成
		makeMenu();
		
		// サービス接続断処理
		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}
	
	private ConfitSyncService _service = null;
	private boolean _bound;
    private ServiceConnection _connection = new ServiceConnection() {      
		@Override 
		public void onServiceConnected(ComponentName className, IBinder binder) {
			 // The binder is cast to ConfitSyncBinder to reach the service. The callback handler
			 // it receives wraps this activity, which is how onConfitSyncFinish gets called.
			 _service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
			 _bound = true;
			 _service.setCallbackHandler(new ConfitSyncCallbackHandler(TopMenuActivity.this));
		 }

		 @Override 
	     public void onServiceDisconnected(ComponentName arg0) {
			// Detaches the callback so the service stops reporting to this activity, and marks the
			// binding as gone.
			_service.setCallbackHandler(null);
	        _bound = false;
		 } 
	};
	
	/**
	 * Returns false when no active network exists, and otherwise whether the active one is
	 * connected.
	 */
	private boolean isNetWorkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isConnected();
		} else {
			return false;
		}
	}
	
	@Override
	public void setMessageCount(Integer count) {
		// Only stores the value; it appears on the menu at the next makeMenu call.
		_messageCount = count;
	}
}
