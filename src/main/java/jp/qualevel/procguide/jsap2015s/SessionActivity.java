/*
 * Shows one conference session in a WebView. It fills an HTML template from the assets with
 * session, place, presenter and subject data, and reflects the user's bookmark and schedule flags
 * from the user database. Links clicked in the page come back through the SessionActivityHandler
 * callbacks. Those callbacks toggle flags in the user DB, push the new state into the page with
 * javascript: URLs, add or remove device calendar events, and start ConfitSyncService. The call
 * order matters: onCreate resolves _session, onStart loads _subjects and binds the service, and
 * onServiceConnected does the first page build. Every finished page load starts GetSupplementTask,
 * and a finished sync calls reloadStatus to refresh the flags without rebuilding the HTML.
 */
package jp.qualevel.procguide.jsap2015s;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PosterLocationDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.SessionActivityHandler;
import jp.qualevel.procguide.handler.SessionActivityWebViewClient;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 講演プログラム（講演本体）
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SessionActivity extends CommonMenuActivity implements SessionActivityHandler,
		ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

	/**
	 * True only when the poster map feature is on and a poster location exists for this session's
	 * code. It decides both whether the booth button stays visible and which screen
	 * onBoothBtnClick opens.
	 */
	private boolean _isVisibleNaviButtonForPoster;
	/**
	 * Set once in onCreate, either from a serialized extra or by looking up a session code. Almost
	 * every method later dereferences it without a null check, so the code relies on it being
	 * resolved there.
	 */
	private Session _session;
	/**
	 * Reloaded from the DB on every onStart. It is read by the HTML builder, by the session-wide
	 * schedule toggle (only for its size) and by GetSupplementTask on a background thread.
	 */
	private ArrayList<Subject> _subjects;
	private WebView _webView;
	/**
	 * Assigned only when the Confit web feature is enabled. Otherwise it stays null even while the
	 * activity is bound.
	 */
	private ConfitSyncService _service = null;
	/**
	 * True from a successful bindService until onStop or a service disconnect. It guards
	 * unbindService so the call is made only for a registered connection.
	 */
	private boolean _bound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Custom title features must be requested before setContentView. The framework rejects
		// requestFeature once content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.session);

		// Installs the title layout. This only works after the custom title feature was requested
		// above.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.drawable.seminar_window_title);

		_webView = (WebView) findViewById(R.id.seminar_webview);
		_webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript is required because all later state updates are calls into page functions
		// such as setBookmark and setSchedule, made through javascript: URLs.
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setBuiltInZoomControls(true);
        _webView.getSettings().setSupportZoom(true);
        // Every page load, including each rebuild by loadWebViewContent, ends here. Starting
        // GetSupplementTask only after the page finishes ensures its appendSupplement calls reach
        // a loaded DOM rather than being lost.
        _webView.setWebViewClient(new SessionActivityWebViewClient(this) {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				new GetSupplementTask().execute();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// A serialized "SESSION" extra wins. "strSESSION_CODE" is consulted only when no
			// session object was passed.
			if (intent.hasExtra("SESSION")) {
				_session = (Session) intent.getSerializableExtra("SESSION");
			} else if (intent.hasExtra("strSESSION_CODE")) {
				String intentSessionCode = intent
						.getStringExtra("strSESSION_CODE");

				SessionDao dao = new SessionDao(this);
				this._session = dao.findByCode(intentSessionCode);
			}

			// With language switching on, the stored language (default "ja") is applied to the
			// session so its getters return that language. Otherwise the switch button is removed.
			if (AppSetting.appUseSwitchLang()) {
				GlobalPreferences gp = GlobalPreferences
						.getInstance(getApplicationContext());
				String displayLang = gp.getAttribute("display_lang", "ja");

				if (_session != null) {
					_session.setDisplayLang(displayLang);
				}
			} else {
				findViewById(R.id.switch_lang_btn).setVisibility(View.GONE);
			}

			// ボタン状態制御
			PlaceDao placeDao = new PlaceDao(this);
			// The place is looked up only to decide whether the booth button can show a location.
			Place place = placeDao.findById(_session.getPlaceId());

			PosterLocationDao plDao = new PosterLocationDao(this);
			// Evaluated as (appUsePostermap && exists) ? true : false, so the flag is set only
			// when both hold.
			_isVisibleNaviButtonForPoster = AppSetting
					.appUsePostermap()
					&& plDao.existsBySessionCode(_session.getCode()) ? true
					: false;

			// The booth button is hidden when there is no poster navigation and the place is
			// missing or sits at (0,0). For example, a place with Lx=0 and Ly=0 counts as having
			// no map position.
			if (!_isVisibleNaviButtonForPoster // ポスター掲出表示無し時
					&& (place == null || (place.getLx() == 0 && place.getLy() == 0))) {
				findViewById(R.id.booth_btn).setVisibility(View.GONE);
			}
		}

		// GA 名称設定
		if (_session != null) {
			// Appends the session code so analytics screen names differ per session.
			setScreenName(getScreenName() + " " + _session.getCode());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// セッションに紐づく講演一覧取得
		SubjectDao dao = new SubjectDao(this);
		if (_session != null) {
			// Reloading here on every start means the list reflects changes made while another
			// screen was in front.
			this._subjects = dao.listBySeminarId(_session.getId());
		}

		Intent intent = new Intent(this, ConfitSyncService.class);
		// The page is not built here. The first build happens in onServiceConnected, so rendering
		// waits for the binding to complete.
		_bound = bindService(intent, _syncConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Rebuilds the page after returning from another activity, so flags changed elsewhere are
		// shown. onStart then rebinds, and the connection callback loads the page again.
		loadWebViewContent();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Unbinding an unregistered connection throws IllegalArgumentException, which is why the
		// flag is checked and reset.
		if (_bound) {
			unbindService(_syncConnection);
			_bound = false;
		}
	}

	private ServiceConnection _syncConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {

			if (AppSetting.appUseConfitWeb()) {
				// Assumes the service hands back its local ConfitSyncBinder.
				_service = ((ConfitSyncService.ConfitSyncBinder) binder)
						.getService();
				// Registers a handler that wraps this activity, so onConfitSyncFinish is called
				// when a sync ends. This happens only in Confit web mode.
				_service.setCallbackHandler(new ConfitSyncCallbackHandler(
						SessionActivity.this));
			}

			_bound = true;

			// First render of the page once the service is available.
			loadWebViewContent();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			if (AppSetting.appUseConfitWeb()) {
				// Detaches the callback so the service stops calling back into this activity.
				_service.setCallbackHandler(null);
			}

			_bound = false;
		}
	};

	@Override
	public void onConfitSyncFinish(boolean isFinished) {
		// The isFinished argument is ignored; the flags are reloaded after every sync callback.
		reloadStatus();
	}

	/**
	 * Pushes the current DB state into the already loaded page without rebuilding it. It sets the
	 * session-wide schedule indicator first, then each subject's bookmark and schedule buttons.
	 * Per-subject state goes through SubjectStatus.isBookmark and isSchedule, which also take the
	 * login state.
	 */
	private void reloadStatus() {
		// セッションに対するブックマーク and スケジュール
		// ユーザーDBを参照
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this,
				ConfitDatabaseOpenHelper.DbType.UserDb);
		// The DAO returns an Integer that may be null. TRUE.equals(null) is false, so a missing
		// value shows as not scheduled.
		Integer scheduleFlg = subjectStatusDao.getSessionSchedule(_session
				.getCode());
		if (SessionStatus.TRUE.equals(scheduleFlg)) {
			_webView.loadUrl("javascript:setSessionSchedule(true)");
		} else {
			_webView.loadUrl("javascript:setSessionSchedule(false)");
		}

		// 講演status情報を元に、画面に反映
		ArrayList<SubjectStatus> bookmarkSubjectStatuses = subjectStatusDao
				.bookmarkListBySessionCode(_session.getCode());
		ArrayList<SubjectStatus> scheduleSubjectStatuses = subjectStatusDao
				.scheduleListBySessionCode(_session.getCode());
		// Login state is read once and passed to every isBookmark and isSchedule check below.
		boolean isLogin = new ConfitAccountManager(this).isLogin();

		for (SubjectStatus subjectStatus : bookmarkSubjectStatuses) {
			if (SubjectStatus.isBookmark(isLogin, subjectStatus)) {
				// The subject code is placed inside a single-quoted JavaScript string literal.
				_webView.loadUrl("javascript:setBookmark('"
						+ subjectStatus.getSubjectCode() + "', true)");
			} else {
				_webView.loadUrl("javascript:setBookmark('"
						+ subjectStatus.getSubjectCode() + "', false)");
			}
		}

		// Schedule buttons are updated the same way, from the schedule-specific list for this
		// session.
		for (SubjectStatus subjectStatus : scheduleSubjectStatuses) {
			if (SubjectStatus.isSchedule(isLogin, subjectStatus)) {
				_webView.loadUrl("javascript:setSchedule('"
						+ subjectStatus.getSubjectCode() + "', true)");
			} else {
				_webView.loadUrl("javascript:setSchedule('"
						+ subjectStatus.getSubjectCode() + "', false)");
			}
		}
	}

	private void loadWebViewContent() {
		// HTML画面の構築
		String html = buildSeminarHTML();
		_webView.loadDataWithBaseURL("file:///android_asset/html_files/", html,
				"text/html", "utf-8", null);
	}

	/**
	 * セッション画面のHTMLを生成する
	 *
	 * @return HTML
	 */
	private String buildSeminarHTML() {
		// Reads the template, then replaces each $_NAME_$ placeholder with replaceAll, one after
		// another. Values taken from data are wrapped in Matcher.quoteReplacement so that $ or \
		// in them is not read as a group reference. Fixed literals and resource strings are passed
		// directly. The result depends on _session and _subjects both being loaded, so this must
		// run after onCreate and onStart.
		GlobalPreferences gp = GlobalPreferences
				.getInstance(getApplicationContext());

		// Re-reads the language preference on every build, so a switch made in the popup or on
		// another screen applies to all session getters below.
		if (AppSetting.appUseSwitchLang()) {
			String displayLang = gp.getAttribute("display_lang", "ja");

			if (_session != null) {
				_session.setDisplayLang(displayLang);
			}
		}

		// HTMLテンプレを読み込み
		BufferedReader reader = null;
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		// Each line is read and its newline re-appended. On an IOException the error is logged and
		// building continues with whatever was read, possibly nothing, in which case the
		// placeholders simply do not match.
		try {
			AssetManager assetManager = getResources().getAssets();
			is = assetManager.open("html_files/session.html");
			// No charset is given, so the platform default is used, which is UTF-8 on Android.
			reader = new BufferedReader(new InputStreamReader(is));

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

		} catch (IOException e) {
			Logger.error(e.getMessage());
		} finally {
			// Closing the reader also closes the stream it wraps; the second close covers the case
			// where the reader was never created.
			StreamUtils.close(reader);
			StreamUtils.close(is);
		}

		// 講演ステータスを取得
		// ユーザーDBを参照
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(
				this, ConfitDatabaseOpenHelper.DbType.UserDb);

		// These code lists drive both the session-level classes here and the per-subject active
		// classes in the loop below. A single bookmarked subject is enough to give the session
		// "bkmactive".
		ArrayList<String> bookmarkCodeList = subjectStatusDao
				.findBookmarkCodeListBySessionCode(_session.getCode());
		ArrayList<String> scheduleCodeList = subjectStatusDao
				.findScheduleCodeListBySessionCode(_session.getCode());

		String sessionBookmarkState = "";
		if (bookmarkCodeList.size() > 0) {
			sessionBookmarkState = "bkmactive";
		}

		String sessionScheduleState = "";
		String sessionScheduleString = "";
		// If any subject is scheduled, the session toggle is marked active and labelled with the
		// remove-all string; otherwise it shows the schedule-all label.
		if (scheduleCodeList.size() > 0) {
			sessionScheduleState = "active";
			sessionScheduleString = getString(R.string.program_list_all_remove);
		} else {
			sessionScheduleState = "";
			sessionScheduleString = getString(R.string.program_list_all_schedule);
		}

		// Produces a viewport fragment with a trailing comma. For example, "FONT_SIZE_MEDIUM"
		// gives "initial-scale=1.1,". A missing preference gives 1.0, while an unrecognised stored
		// value leaves the fragment empty.
		String scaleParam = "";
		String scale = GlobalPreferences
				.getInstance(getApplicationContext()).getAttribute(
						"font_size", null);
		if (scale != null) { // 表示サイズが指定されている場合
			if (scale.compareTo("FONT_SIZE_SMALL") == 0) {
				// 小始まり
				scaleParam = "initial-scale=1.0,";
			} else if (scale.compareTo("FONT_SIZE_MEDIUM") == 0) {
				// 中始まり
				scaleParam = "initial-scale=1.1,";
			} else if (scale.compareTo("FONT_SIZE_LARGE") == 0) {
				// 大始まり
				scaleParam = "initial-scale=1.18,";
			}
		} else { // 表示サイズが指定されていない場合：小始まり
			scaleParam = "initial-scale=1.0,";
		}

		String html = sb.toString();
		// Masks off the alpha byte and prints six hex digits. For example, a color int of
		// 0xFF336699 becomes "#336699".
		html = html.replaceAll("\\$_BASE_COLOR_\\$",
				String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.base_color)));
		html = html.replaceAll("\\$_INITIAL_SCALE_\\$", scaleParam);
		html = html.replaceAll("\\$_BOOKMARK_STATUS_\\$", sessionBookmarkState);
		html = html.replaceAll("\\$_SESSION_ENTRY_\\$", sessionScheduleState);
		html = html.replaceAll("\\$_ALL_SCHEDULE_\\$", sessionScheduleString);
		html = html.replaceAll("\\$_ALL_ENTRY_\\$", getString(R.string.program_list_all_schedule));
		html = html.replaceAll("\\$_ALL_REMOVE_\\$", getString(R.string.program_list_all_remove));

		if (AppSetting.sessionIdDisplay()) {
			// With the setting on, a session code "A1" is shown as "[A1]". With it off, the
			// placeholder is emptied.
			html = html.replaceAll("\\$_CDSESSION_\\$", Matcher.quoteReplacement("["
					+ _session.getCode() + "]"));
		} else {
			html = html.replaceAll("\\$_CDSESSION_\\$", "");
		}

		html = html.replaceAll("\\$_CDCATEGORY_\\$",
				Matcher.quoteReplacement(StringUtils.fillNull(_session.getCategoryCode())));
		html = html.replaceAll("\\$_SESSION_TITLE_\\$", Matcher.quoteReplacement(StringUtils.fillNull(_session.getTitle())));
		html = html.replaceAll("\\$_SESSION_SUB_TITLE_\\$",
				Matcher.quoteReplacement(StringUtils.fillNull(_session.getSubTitle())));

		// The session date is parsed from "yyyy/MM/dd" and formatted for display, followed by
		// "start - end" times. In switch-language mode the formatting follows the stored language.
		Date date = DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd");
		if (AppSetting.appUseSwitchLang()) {
			html = html.replaceAll(
					"\\$_SESSION_SCHEDULE_\\$",
					DateUtils.getScreenDateByDisplayLang(date, gp.getAttribute("display_lang", "ja")) + " "
							+ _session.getScreenStartTime() + " - "
							+ _session.getScreenEndTime());
		} else {
			html = html.replaceAll("\\$_SESSION_SCHEDULE_\\$", DateUtils.getScreenDate(date) + " "
							+ _session.getScreenStartTime() + " - "
							+ _session.getScreenEndTime());
		}

		PlaceDao placeDao = new PlaceDao(this);
		Place place = placeDao.findById(_session.getPlaceId());
		// The place gets the display language before its getters are read. When no place exists,
		// both hall placeholders are cleared.
		if (place != null) {
			if (AppSetting.appUseSwitchLang()) {
				place.setDisplayLang(gp.getAttribute("display_lang", "ja"));
			}
			html = html.replaceAll("\\$_SESSION_HALL_\\$", Matcher.quoteReplacement(StringUtils.fillNull(place.getHall())));

			// The place name is wrapped in parentheses only when it is non-empty, so no empty "()"
			// is rendered.
			if (!TextUtils.isEmpty(place.getPlace())) {
				html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", Matcher.quoteReplacement("("
						+ place.getPlace() + ")"));
			} else {
				html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", "");
			}
		} else {
			html = html.replaceAll("\\$_SESSION_HALL_\\$", "");
			html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", "");
		}

		String accordion = "";
		String accordion_close = "";

		// The accordion wrapper is opened and closed only when the session has "other" text. The
		// tags are inserted around the template area at the two accordion placeholders further
		// down.
		if (!TextUtils.isEmpty(_session.getOther())) {
			accordion = "<div id='accordion'><a id='accordion-link' href='#'>"
					+ getString(R.string.label_presenter_outline_info)
					+ "</a><div id='content' style='display: none;'>";
			accordion_close = "</div></div>";
		}

		if (AppSetting.appUsePerformerlink()) {
			PresenterDao pDao = new PresenterDao(this);
			List<Presenter> presenters = pDao.listBySessionId(_session.getId());
			StringBuilder presenterDescription = new StringBuilder(200);
			presenterDescription.append("<ul>");
			for (Presenter presenter : presenters) {
				if (AppSetting.appUseSwitchLang()) {
					presenter.setDisplayLang(gp.getAttribute("display_lang", "ja"));
				}
				presenterDescription.append("<li class=\"ss-person\">");
				if(!TextUtils.isEmpty(presenter.getTitle())) {
					presenterDescription.append(presenter.getTitle()).append(":");
				}
				if(presenter.getClassification().equals("1")) {
					presenterDescription.append("\u25cb");
				}

				presenterDescription.append("<a href=\"presenter://")
                        .append(presenter.getUserCode()).append("/")
                        .append(presenter.getName()).append("\" >");

				presenterDescription.append(presenter.getName());
				presenterDescription.append("</a>");

				// Affiliations 2 to 6 are added only when affiliation 1 is present, and empty ones
				// are skipped. For example, Aff1 "X", an empty Aff2 and Aff3 "Y" render as
				// "(X,Y)".
				if(!TextUtils.isEmpty(presenter.getAff1())) {
					presenterDescription.append("(")
							.append(presenter.getAff1());

					if(
							!TextUtils.isEmpty(presenter.getAff2()))
					{
						presenterDescription.append(",")
							.append(presenter.getAff2());
					}
					if(!TextUtils.isEmpty(presenter.getAff3()))
					{
						presenterDescription.append(",")
							.append(presenter.getAff3());
					}
					if(
							!TextUtils.isEmpty(presenter.getAff4()))
					{
						presenterDescription.append(",")
							.append(presenter.getAff4());
					}
					if(
							!TextUtils.isEmpty(presenter.getAff5()))
					{
						presenterDescription.append(",")
							.append(presenter.getAff5());
					}
					if(
							!TextUtils.isEmpty(presenter.getAff6()))
					{
						presenterDescription.append(",")
							.append(presenter.getAff6());
					}

					presenterDescription.append(")");
				}

				presenterDescription.append("</li>");
			}
			presenterDescription.append("</ul>");

			html = html.replaceAll("\\$_SESSION_ORGANIZER_\\$", Matcher.quoteReplacement(presenterDescription.toString()));
		} else {
			html = html.replaceAll("\\$_SESSION_ORGANIZER_\\$",
					Matcher.quoteReplacement(StringUtils.fillNull(_session.getPresenter())));
		}

		html = html.replaceAll("\\$_DIV_ACCORDION_START_\\$", accordion);
		html = html.replaceAll("\\$_DIV_ACCORDION_END_\\$", accordion_close);

		html = html.replaceAll("\\$_SESSION_LIST_OTHER_\\$",
				Matcher.quoteReplacement(StringUtils.fillNull(_session.getListOther())));

		html = html.replaceAll("\\$_SESSION_OTHER1_\\$", Matcher.quoteReplacement(StringUtils.fillNull(_session.getOther())));

		// The questionnaire placeholders take fixed token and event literals plus a "[code] title"
		// label for this session.
		html = html.replaceAll("\\$_Q_TOKEN_\\$",
				"YOUR_QUESTIONNAIRE_TOKEN");
		html = html.replaceAll("\\$_Q_EVENT_\\$",
				"JSA2012");
		html = html.replaceAll("\\$_Q_SESSION_\\$", Matcher.quoteReplacement("[" + _session.getCode()
				+ "] " + _session.getTitle()));
		html = html.replaceAll("\\$_QUESTIONNAIRE_\\$",
				getString(R.string.program_list_questionnaire));

		String category = "";
		// The category text is filled only when category display is enabled. Its emptiness decides
		// the separators that follow.
		if (AppSetting.categoryNameDisplay()) {
			category = StringUtils.fillNull(_session.getCategory());
		}

		html = html.replaceAll("\\$_SESSION_CATEGORY_\\$", Matcher.quoteReplacement(category));

		// A "/ " separator is added only when something is printed before the section. For
		// example, with no category, section1 "S" and section2 "T" give "S" and "/ T"; with
		// category "C" they give "/ S" and "/ T". A null section1 becomes "", so it adds no slash
		// before section2.
		String section1 = _session.getSection1();
		if (section1 == null) {
			section1 = "";

		} else if (!TextUtils.isEmpty(category)) { // 1つ前に出力したカテゴリに紐づく場合のみ/を表示
			section1 = "/ " + section1;
		}
		html = html.replaceAll("\\$_SESSION_LARGE_SECTION_\\$", Matcher.quoteReplacement(section1));

		String section2 = _session.getSection2();
		if (section2 == null) {
			section2 = "";
		} else if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(section1)) { // 1つ前に出力したカテゴリに紐づく場合のみ/を表示
			section2 = "/ " + section2;
		}
		html = html.replaceAll("\\$_SESSION_SMALL_SECTION_\\$", Matcher.quoteReplacement(section2));
		// 端末IDをアンケートリンクに付与する
		String deviceId = DeviceUtils.getDeviceId(getApplicationContext());
		if (deviceId == null) {
			deviceId = "";
		}
		html = html.replaceAll("\\$_Q_DEVICECODE_\\$", deviceId);

		// 講演一覧部生成
		String detailsList = "";

		// Builds one article per subject in list order. The bookmark and schedule classes come
		// from the code lists read above, so the page shows the DB state as of this build.
		for (int i = 0; i < _subjects.size(); i++) {
			Subject seminarDetail = _subjects.get(i);
			if (AppSetting.appUseSwitchLang()) {
				seminarDetail.setDisplayLang(gp.getAttribute("display_lang", "ja"));
			}
			// 9がブレイクタイムの場合
			if (AppSetting.SUBJECT_CLASS9 == seminarDetail.getClassification()) {
				String details = "<article class='sb-break'>"
						+ "<p>"
						+ seminarDetail.getTitle()
						+ "</p>";

				details += "<p>" + seminarDetail.getScreenStartEndTime()
						+ "</p></article>";
				detailsList += details;
			} else {

				String subjectBookmarkState = "";
				if (bookmarkCodeList.contains(seminarDetail.getCode())) {
					subjectBookmarkState = " active";
				}

				String subjectScheduleState = "";
				if (scheduleCodeList.contains(seminarDetail.getCode())) {
					subjectScheduleState = " active";
				}

				String details = "";
				details += "<article id='" + seminarDetail.getCode() + "' class='sb-box'>";
				details += "<div class='sb-finr'>";
				details += "<div class='sb-hdinf clear'>";
				details += "<p class='sb-time'>" + seminarDetail.getScreenStartEndTime() + "</p>";
				details += "</div>";
				details += "<h1>";

				// The bracketed subject code is shown only when subject id display is enabled.
				if (AppSetting.subjectIdDisplay()) {
					details += "<span class='ss-nom'>[" + seminarDetail.getCode() + "]</span>";
				}
				// Classifications 1 to 3 get a localized prefix before the title; any other value
				// gets none.
				if (AppSetting.SUBJECT_CLASS1 == seminarDetail.getClassification()) {
					details += getString(R.string.program_subject_classification1);
				} else if (AppSetting.SUBJECT_CLASS2 == seminarDetail.getClassification()) {
					details += getString(R.string.program_subject_classification2);
				} else if (AppSetting.SUBJECT_CLASS3 == seminarDetail.getClassification()) {
					details += getString(R.string.program_subject_classification3);
				}

				details += seminarDetail.getTitle();
				details += "</h1>";

				if (!TextUtils.isEmpty(seminarDetail.getSubtitle())) {
					details += "<h2>" + seminarDetail.getSubtitle() + "</h2>";
				}

				details += "<p class='sb-autr'>";
				details += "<span>" + seminarDetail.getSpeaker() + "</span>";

				if (!TextUtils.isEmpty(seminarDetail.getAffiliation())) {
					details += "<span> (" + seminarDetail.getAffiliation()
							+ ") </span>";
				}
				details += "</p>";

				details += "<p class='sb-otr'>" + seminarDetail.getOther() + "</p>";

				// Each link uses a custom scheme (subject, schedule, bookmark, comment) with the
				// subject code as its last path segment. onClickSeminarDetail URL-decodes that
				// code before looking it up.
				details += "<a href='subject://subject/" + seminarDetail.getCode();
				details += "' class='sb-fulla'><span class='sb-arw'>&gt;</span></a>";
				details += "</div>";

				details += "<ul class='sb-tool clear'>";

				details += "<li><a class='sb-sche" + subjectScheduleState + "' href='schedule://subject/";
				details += seminarDetail.getCode() + "'><span";
				details += " class='spimg sp-sche'></span>";
				details += getString(R.string.program_list_schedule) + "</a></li>";

				// The like/bookmark button is rendered only when the setting allows it.
				if (AppSetting.showLikeButton()) {
					details += "<li><a class='sb-like" + subjectBookmarkState + "' href='bookmark://subject/";
					details += seminarDetail.getCode() + "'><span";
					details += " class='spimg sp-like'></span>";
					details += getString(R.string.program_timetable_bookmark) + "</a></li>";
				}


				// The comment link needs both the Confit web feature and the comment list feature.
				if (AppSetting.appUseConfitWeb() && AppSetting.appUseCommentlist()) {
					details += "<li><a class='sb-cmnt' href='comment://subject/";
					details += seminarDetail.getCode();
					details += "'><span class='spimg sp-cmnt'></span>";
					details += getString(R.string.label_comment) + "</a></li>";
				}

				details += "</ul>";

				details += "</article>";
				detailsList += details;
			}
		}

		// The subject list is inserted last, through quoteReplacement, because it contains
		// arbitrary subject text.
		html = html.replaceAll("\\$_CONTENTS_\\$", Matcher.quoteReplacement(detailsList));

		return html;
	}

	/**
	 * onClick for Share button
	 *
	 * @param view
	 *            View
	 */
	public void onShareBtnClick(View view) {
		// The shared text is the app URL, the app name, an optional "[code]", the title turned to
		// plain text by Html.fromHtml, and the hashtag. It is offered through a chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		// タイトルを付加
		StringBuilder shareText = new StringBuilder();
		shareText.append(getString(R.string.app_fb_url)).append(" ").
				append(getString(R.string.app_full_name)).append(" / ");

		if (AppSetting.sessionIdDisplay()
				&& !TextUtils.isEmpty(_session.getCode())) {
			shareText.append("[").append(_session.getCode()).append("]");
		}
		shareText.append(Html.fromHtml(_session.getTitle()))
				.append(" ").append(AppSetting.twitterHashtag());

		intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
		startActivity(Intent.createChooser(intent,
				getString(R.string.label_share)));

	};

	/**
	 * onClick for Booth button
	 *
	 * @param view
	 *            View
	 */
	public void onBoothBtnClick(View view) {
		Intent intent;
		// Opens the poster map when poster navigation was enabled in onCreate; otherwise opens the
		// booth screen with the same session extra.
		if (_isVisibleNaviButtonForPoster) {
			intent = new Intent(this, PosterMapActivity.class);
		} else {
			intent = new Intent(this, SessionBoothActivity.class);
		}
		intent.putExtra("SESSION", _session);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	};

	/**
	 * onClick for Note button
	 *
	 * @param view
	 *            View
	 */
	public void onNoteBtnClick(View view) {
		Intent intent = new Intent(this, NoteActivity.class);
		intent.putExtra("SESSION", _session);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	};

	/**
	 * onClick for Switch Language button
	 */
	public void onSwitchLangBtnClick(View view) {

		setTheme(R.style.Theme_AppCompat_Light);
		PopupMenu popup = new PopupMenu(this, view);
		popup.inflate(R.menu.languages);

		// 現在のラジオボタンを選択状態に
		String lang = GlobalPreferences.getInstance(
				getApplicationContext()).getAttribute("display_lang", "ja");

		// Any stored language other than "en" checks the Japanese item.
		if ("en".equals(lang)) {
			popup.getMenu().findItem(R.id.lang_en).setChecked(true);
		} else {
			popup.getMenu().findItem(R.id.lang_ja).setChecked(true);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.lang_ja:
					// Persists the choice, applies it to the session and rebuilds the page. The
					// builder re-reads the preference, so the other entities pick it up too.
					GlobalPreferences.getInstance(
							getApplicationContext()).setAttribute("display_lang",
							"ja");
					_session.setDisplayLang("ja");
					loadWebViewContent();
					return true;
				case R.id.lang_en:
					GlobalPreferences.getInstance(
							getApplicationContext()).setAttribute("display_lang",
							"en");
					_session.setDisplayLang("en");
					loadWebViewContent();
					return true;
				default:
					return false;
				}
			}
		});

		popup.show();
	};

	/**
	 * onClick for Switch Font Size button
	 *
	 * @param view
	 *            View
	 */
	public void onSwitchFontSizeBtnClick(View view) {
		setTheme(R.style.Theme_AppCompat_Light);
		PopupMenu popup = new PopupMenu(this, view);
		popup.inflate(R.menu.font_sizes);

		// 現在のラジオボタンを選択状態に
		String fontSize = GlobalPreferences.getInstance(
				getApplicationContext()).getAttribute("font_size",
				"FONT_SIZE_SMALL");

		// If the stored value matches none of the three sizes, no item is checked. A missing value
		// defaults to small here, the same scale the builder uses for a missing preference.
		if ("FONT_SIZE_SMALL".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_small).setChecked(true);
		} else if ("FONT_SIZE_MEDIUM".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_medium).setChecked(true);
		} else if ("FONT_SIZE_LARGE".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_large).setChecked(true);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.font_size_small:
					// A size change only stores the preference and rebuilds the page, where it
					// becomes the viewport initial-scale.
					GlobalPreferences.getInstance(
							getApplicationContext()).setAttribute("font_size",
							"FONT_SIZE_SMALL");
					// 表示フォントの変更
					loadWebViewContent();
					return true;
				case R.id.font_size_medium:
					GlobalPreferences.getInstance(
							getApplicationContext()).setAttribute("font_size",
							"FONT_SIZE_MEDIUM");
					// 表示フォントの変更
					loadWebViewContent();
					return true;
				case R.id.font_size_large:
					GlobalPreferences.getInstance(
							getApplicationContext()).setAttribute("font_size",
							"FONT_SIZE_LARGE");
					// 表示フォントの変更
					loadWebViewContent();
					return true;
				default:
					return false;
				}
			}
		});

		popup.show();
	};

	/* ************************************************************
	 * SessionActivityHandler interfaces
	 * ************************************************************
	 */

	@Override
	public void onClickSeminarDetail(String code) {
		SubjectDao dao = new SubjectDao(this);
		// The code arrives URL-encoded from the page link, so it is decoded before the lookup.
		Subject seminarDetail = dao.findByCode(URLDecoder
				.decode(code));

		Intent intent = new Intent(this, SubjectActivity.class);
		intent.putExtra("SUBJECT", seminarDetail);
		startActivity(intent);
	}

	@Override
	public void onClickQuestionnaire() {
		// Restarts this screen with the same session and finishes the current one without
		// animation, which reloads the page. A thank-you or a not-connected toast follows,
		// depending on connectivity.
		Intent intent = new Intent(this, SessionActivity.class);
		intent.putExtra("SESSION", _session);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
		if (DeviceUtils.isNetWorkConnected(this)) {
			Toast.makeText(this,
					getString(R.string.msg_questionnaire_thanks1),
					Toast.LENGTH_SHORT).show();
			Toast.makeText(this,
					getString(R.string.msg_questionnaire_thanks2),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.msg_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClickSessionBookmark() {
        // Toggles the session bookmark from the aggregate value that getSessionBookmark returns
        // (null counts as off). It saves the session row with send flag FALSE, then copies the new
        // flag to every subject of the session, clearing each subject's send flag to null. It runs
        // without the login check the other toggles use and ends by starting the sync service.
        SessionStatusDao sessionStatusDao = new SessionStatusDao(this,
				ConfitDatabaseOpenHelper.DbType.UserDb);
		SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());

		// セッションに対するブックマーク and スケジュール
		// ユーザーDBを参照
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(
				this, ConfitDatabaseOpenHelper.DbType.UserDb);
		Integer bookmarkFlg = subjectStatusDao
				.getSessionBookmark(_session.getCode());

		if (SessionStatus.TRUE.equals(bookmarkFlg)) {
			sessionStatus.setBookmarkFlg(SessionStatus.FALSE);
			Toast.makeText(this, getString(R.string.msg_bookmark_deleted),
					Toast.LENGTH_SHORT).show();
		} else {
			sessionStatus.setBookmarkFlg(SessionStatus.TRUE);
			Toast.makeText(this, getString(R.string.msg_bookmark_added),
					Toast.LENGTH_SHORT).show();
		}

		// One millisecond timestamp string is shared by the session row and all subject rows
		// written in this call.
		String now = String.valueOf(new Date().getTime());

		// 送信フラグも更新
		sessionStatus.setBookmarkSendFlg(SessionStatus.FALSE);
		sessionStatus.setBookmarkLastSave(now);

		// ステータス登録
		sessionStatusDao.save(sessionStatus);

		// セッションに紐づくステータスを更新
		SubjectDao subjectDao = new SubjectDao(this);
		ArrayList<Subject> subjects = subjectDao.listBySeminarId(_session.getId());
		for (Subject subject : subjects) {
			// Returns the existing status or a new one. The session code is filled in only when
			// the status has none.
			SubjectStatus subjectStatus = subjectStatusDao.findByCodeOrCreate(subject.getCode());
			if (TextUtils.isEmpty(subjectStatus.getSessionCode())) {
				subjectStatus.setSessionCode(_session.getCode());
			}
			// BookmarkのONOFF切り替え
			subjectStatus.setBookmarkFlg(sessionStatus.getBookmarkFlg());

			// 送信ステータスクリア
			subjectStatus.setBookmarkSendFlg(null);
			subjectStatus.setBookmarkLastSave(now);

			subjectStatusDao.save(subjectStatus);
		}

		Intent intent = new Intent(this, ConfitSyncService.class);
		startService(intent);
	}

	@Override
	public void onClickSessionSchedule() {

		// Login is required only in Confit web mode. Otherwise the toggle applies locally; a user
		// who is not logged in is sent to LoginActivity with the login-operation flag.
		if (isLogin() || !AppSetting.appUseConfitWeb()) {
			SessionStatusDao sessionStatusDao = new SessionStatusDao(this,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			SessionStatus sessionStatus = sessionStatusDao
					.find_by_code_or_create(_session.getCode());

			// スケジュールの更新登録
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			Integer scheduleFlg = subjectStatusDao
					.getSessionSchedule(_session.getCode());

			boolean calOnOffFlg = false;
			// The direction follows the aggregate schedule flag for the session. A null or false
			// value turns scheduling on.
			if (SessionStatus.TRUE.equals(scheduleFlg)) {
				sessionStatus.setScheduleFlg(SessionStatus.FALSE);
				calOnOffFlg = false;// カレンダー登録解除なのでオフ
				// Updates the page's session-wide indicator at once, before any DB write.
				_webView.loadUrl("javascript:setAllSchedule(false)");
				Toast.makeText(this, getString(R.string.msg_schedule_deleted),
						Toast.LENGTH_LONG).show();
			} else {
                sessionStatus.setScheduleFlg(SessionStatus.TRUE);
				calOnOffFlg = true;// カレンダー登録するのでオン
				_webView.loadUrl("javascript:setAllSchedule(true)");
				Toast.makeText(this, getString(R.string.msg_schedule_added),
						Toast.LENGTH_LONG).show();
			}

			String now = String.valueOf(new Date().getTime());

			// 講演が無ければセッション自体、あれば全講演に対してのスケジュール
			if (_subjects.size() == 0) {
				sessionStatus.setType(SessionStatus.SELF);
			} else {
				sessionStatus.setType(SessionStatus.ALL_SUBJECTS);
			}

			// 送信フラグも更新
			sessionStatus.setScheduleSendFlg(SessionStatus.FALSE);
			sessionStatus.setScheduleLastSave(now);

			// ステータス登録
			sessionStatusDao.save(sessionStatus);

			// カレンダーID取得
			String calID = GlobalPreferences.getInstance(
					getApplicationContext()).getAttribute("regist_calendar");

			// 対応する講演ステータスを更新
			SubjectDao subjectDao = new SubjectDao(this);
			// セッションに紐づく講演一覧取得
			ArrayList<Subject> subjects = subjectDao.listBySeminarId(_session
					.getId());
			for (Subject subject : subjects) {
				// Break entries are neither scheduled nor put in the calendar.
				if (subject.getClassification() == AppSetting.SUBJECT_CLASS9) {// ブレイクタイムはスキップ
					continue;
				}
				// 対応する講演ステータスが存在しない場合のみ、SubjectStatusにレコード追加
				SubjectStatus subjectStatus = subjectStatusDao
						.findByCodeOrCreate(subject.getCode());
				if (subjectStatus.getSessionCode() == null) {
					subjectStatus.setSessionCode(_session.getCode());
				}
				subjectStatus.setScheduleFlg(sessionStatus.getScheduleFlg());

				// 送信ステータスクリア
				subjectStatus.setScheduleSendFlg(null);
				subjectStatus.setScheduleLastSave(now);

				// Each subject status is saved before deleteCalendar runs, so deleteCalendar's
				// check for remaining scheduled subjects already sees this change.
				subjectStatusDao.save(subjectStatus);
				// カレンダ登録
				if (!TextUtils.isEmpty(calID)) {
					if (calOnOffFlg) {
						saveCalendar(calID, subject.getCode());
					} else {
						deleteCalendar(calID, subject.getCode());
					}
				}
			}

			Intent intent = new Intent(this, ConfitSyncService.class);
			startService(intent);

			// Only in Confit web mode is a sync callback handler registered (see
			// onServiceConnected). Without it the page is refreshed here directly; with it,
			// onConfitSyncFinish does the refresh.
			if (!AppSetting.appUseConfitWeb()) {
				reloadStatus();
			}

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			// ログインオペレーション実行
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
		}
	}

	@Override
	public void onClickSeminarDetailBookmark(String seminarDetailCode) {
		// Toggles one subject's bookmark, then sets the session flag to the OR of all bookmarked
		// subjects in the session. For example, if A is on and B is off and the user turns A off,
		// the session flag becomes FALSE. The session row is rewritten only when that result
		// differs from the stored flag.
		if (isLogin() || !AppSetting.appUseConfitWeb()) {
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(
					this, ConfitDatabaseOpenHelper.DbType.UserDb);
			SubjectStatus subjectStatus = subjectStatusDao
					.findByCodeOrCreate(seminarDetailCode);
			if (subjectStatus.getSessionCode() == null) {
				subjectStatus.setSessionCode(_session.getCode());
			}
			boolean isLogin = new ConfitAccountManager(this).isLogin();
			// The current state is judged through isBookmark with the login state, the same rule
			// reloadStatus uses to draw the button.
			if (SubjectStatus.isBookmark(isLogin, subjectStatus)) {
                subjectStatus.setBookmarkFlg(SubjectStatus.FALSE);
				Toast.makeText(this, getString(R.string.msg_bookmark_deleted),
						Toast.LENGTH_SHORT).show();
			} else {
                subjectStatus.setBookmarkFlg(SubjectStatus.TRUE);
				Toast.makeText(this, getString(R.string.msg_bookmark_added),
						Toast.LENGTH_SHORT).show();
			}

			String now = String.valueOf(new Date().getTime());
			// 送信ステータスクリア
			subjectStatus.setBookmarkSendFlg(SubjectStatus.FALSE);
			subjectStatus.setBookmarkLastSave(now);

			subjectStatusDao.save(subjectStatus);

			// セッションステータスを更新
			ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao
                    .bookmarkListBySessionCode(_session.getCode());

            // セッションブックマークフラグはサブジェクト１つのブックマークがONならON
			Integer sessionBookmarkFlg = SessionStatus.FALSE;

            // セッションステータスの更新
			for (SubjectStatus dbSubjectStatus : subjectStatuses) {
                if (SubjectStatus.isBookmark(isLogin, dbSubjectStatus)) {
                    sessionBookmarkFlg = SessionStatus.TRUE;
                    break;
                }
            }

			SessionStatusDao sessionStatusDao = new SessionStatusDao(this,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			// セッションを取得
			SessionStatus sessionStatus = sessionStatusDao
					.find_by_code_or_create(_session.getCode());
			// 未登録又は差異があれば、更新
			if (!sessionBookmarkFlg.equals(sessionStatus.getBookmarkFlg())) {
				sessionStatus.setBookmarkFlg(sessionBookmarkFlg);
				sessionStatus.setBookmarkSendFlg(SessionStatus.TRUE);
				sessionStatus.setBookmarkLastSave(now);

				sessionStatusDao.save(sessionStatus);
			}

			// サービスの起動
			Intent intent = new Intent(this, ConfitSyncService.class);
			startService(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			// ログインオペレーション実行
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
		}
	}

	@Override
	public void onClickSeminarDetailSchedule(String seminarDetailCode) {
		// Same pattern as the bookmark toggle, for schedules. It also updates the page's
		// session-wide indicator and adds or removes the calendar event for this one subject.
		if (isLogin() || !AppSetting.appUseConfitWeb()) {

			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(
					this, ConfitDatabaseOpenHelper.DbType.UserDb);
			// 講演のステータスを取得
			SubjectStatus subjectStatus = subjectStatusDao
					.findByCodeOrCreate(seminarDetailCode);

			// The session code is filled in only when it is empty, so an existing link to a
			// session is kept.
			if (TextUtils.isEmpty(subjectStatus.getSessionCode())) {
				subjectStatus.setSessionCode(_session.getCode());
			}

			// 講演のステータスを元に、スケジュールをON/OFF
			boolean isLogin = new ConfitAccountManager(this).isLogin();
			boolean calOnOffFlg = false;
			if (SubjectStatus.isSchedule(isLogin, subjectStatus)) {
                subjectStatus.setScheduleFlg(SubjectStatus.FALSE);
				calOnOffFlg = false; // カレンダー登録解除なのでオフ
				Toast.makeText(this, getString(R.string.msg_schedule_deleted),
						Toast.LENGTH_SHORT).show();
			} else {
                subjectStatus.setScheduleFlg(SubjectStatus.TRUE);
				calOnOffFlg = true;// カレンダー登録するのでオン
				Toast.makeText(this, getString(R.string.msg_schedule_added),
						Toast.LENGTH_SHORT).show();
			}

			String now = String.valueOf(new Date().getTime());
			// 送信ステータスクリア
			subjectStatus.setScheduleSendFlg(SubjectStatus.FALSE);
			subjectStatus.setScheduleLastSave(now);

			// Saved before the aggregate query below, so the recomputed session flag includes this
			// toggle.
			subjectStatusDao.save(subjectStatus);

			// セッションステータスを更新
			ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao
                    .scheduleListBySessionCode(_session.getCode());

            // セッションスケジュールフラグはサブジェクト１つのスケジュールONならON
			Integer sessionScheduleFlg = SessionStatus.FALSE;

            // セッションスケジュールフラグの更新
			for (SubjectStatus dbSubjectStatus : subjectStatuses) {
                if (SubjectStatus.isSchedule(isLogin, dbSubjectStatus)) {
                    sessionScheduleFlg = SessionStatus.TRUE;
                    break;
                }
            }

			SessionStatusDao sessionStatusDao = new SessionStatusDao(this,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			// セッションを取得
			SessionStatus sessionStatus = sessionStatusDao
					.find_by_code_or_create(_session.getCode());
			// 未登録又は差異があれば、更新
			if (!sessionScheduleFlg.equals(sessionStatus.getScheduleFlg())) {
				sessionStatus.setScheduleFlg(sessionScheduleFlg);
				// 送信ステータスクリア
				sessionStatus.setScheduleSendFlg(null);
				sessionStatus.setScheduleLastSave(now);

				sessionStatusDao.save(sessionStatus);
			}

			// Draws from the session's resulting flag, whether or not it was rewritten just above.
			if (SessionStatus.TRUE.equals(sessionStatus.getScheduleFlg())) {
				_webView.loadUrl("javascript:setSessionSchedule(true)");
			} else {
				_webView.loadUrl("javascript:setSessionSchedule(false)");
			}

			// カレンダーID取得
			String calID = GlobalPreferences.getInstance(
					getApplicationContext()).getAttribute("regist_calendar");

			// カレンダ登録
			if (!TextUtils.isEmpty(calID)) {
				if (calOnOffFlg) {
					saveCalendar(calID, seminarDetailCode);
				} else {
					deleteCalendar(calID, seminarDetailCode);
				}
			}

			// サービスの起動
			Intent intent = new Intent(this, ConfitSyncService.class);
			startService(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			// ログインオペレーション実行
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
		}
	}

	@Override
	public void onClickComment(String seminarDetailCode) {
		// Comments open the social screen in comment mode, or the login screen when the user is
		// not logged in.
		startConfitSocialActivity("comment", seminarDetailCode);
	}

	@Override
	public void onClickPresenter(String userCode, String userName) {
		Intent intent = new Intent(this, PerformerScheduleListActivity.class);
		intent.putExtra("strPERFORMER_USER_CODE", userCode);
		intent.putExtra("strPERFORMER_NAME", userName);
		intent.putExtra("strOPEN_TAB", 0);
		startActivity(intent);
	}

	@Override
	public void onClickUrl(String url) {
        // The check is case-sensitive: only URLs ending exactly in ".pdf" go to ShowPdfTask, and
        // everything else is passed to any app that handles ACTION_VIEW.
        if(url.endsWith(".pdf")) {
            new ShowPdfTask(this, url).showPdf();
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
	}

	/**
	 * 選択したカレンダーへ予定登録
	 *
	 * @param calID
	 *            String
	 * @param subCode
	 *            String
	 */
	private void saveCalendar(String calID, String subCode) {

		// 講演マスタ取得
		SubjectDao subDao = new SubjectDao(getApplicationContext());
		// Reads the subject, then stores a device calendar event and its alarm, and records
		// "eventId,alarmId" in a property. The key is "cal_event_subject_<code>", or
		// "cal_event_session_<code>" when the subject lacks a start or end time. A session-level
		// event is created only once; an existing key stops the method.
		Subject subject = subDao.findByCode(subCode);

		// アラーム時間
		int minutes = Integer.parseInt(GlobalPreferences.getInstance(
				getApplicationContext()).getAttribute("alarm_time", "-1"));
		int alarmFlg = minutes < 0 ? 0 : 1;
		// イベントマスタ設定
		DeviceCalendarInfo calInfo = new DeviceCalendarInfo();

		PropertyDao propDao = new PropertyDao(getApplicationContext());
		Property prop = new Property();
		// 日時・時刻が入っていない講演はセッションの登録を行う
		if (TextUtils.isEmpty(subject.getStartTime())
				|| TextUtils.isEmpty(subject.getEndTime())) {
			// すでに登録済みの場合は処理しない
			if (propDao.findByKey("cal_event_session_" + _session.getCode()) != null) {
				return;
			}
			calInfo.setTitle(StringUtils.stripHtmlTag(_session.getTitle()));
			calInfo.setStartTime(_session.getStartTime());
			calInfo.setEndTime(_session.getEndTime());
			prop.setKey("cal_event_session_" + _session.getCode());
		} else {
			calInfo.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
			calInfo.setStartTime(subject.getStartTime());
			calInfo.setEndTime(subject.getEndTime());
			prop.setKey("cal_event_subject_" + subject.getCode());
		}
		// placeマスタから会場情報取得
		PlaceDao placeDao = new PlaceDao(getApplicationContext());
		// The location comes from the session's place and is empty when the place is missing.
		Place place = placeDao.findById(_session.getPlaceId());

		// 共通設定
		calInfo.setEventDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd"));
		// The stored calendar id must be numeric, because it is parsed to an int here.
		calInfo.setCalID(Integer.parseInt(calID));
		calInfo.setHasAlarm(alarmFlg);
		calInfo.setEventLocation(place != null ? place.getScreenPlace() : "");
		calInfo.setDescription(getString(R.string.app_full_name));
		// カレンダー予定登録
		long eventId = DeviceCalendarUtils.insertEvent(getApplicationContext(),
				calInfo);
		String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(),
				eventId, minutes);

		// プロパティ登録
		prop.setValue(Long.toString(eventId) + ","+rmID);
		propDao.save(prop);
	}

	/**
	 * 選択したカレンダーへ登録されている予定を削除
	 *
	 * @param calID
	 *            String
	 * @param subCode
	 *            String
	 */
	private void deleteCalendar(String calID, String subCode) {
		SubjectDao subDao = new SubjectDao(getApplicationContext());
		Subject subject = subDao.findByCode(subCode);
		PropertyDao propDao = new PropertyDao(getApplicationContext());
		// Removes the subject's own event and alarm when they were recorded. Otherwise the
		// session-level event is removed, but only when no subject in the session is still
		// scheduled. Both callers save the subject status first, so that check sees the current
		// toggle.
		Property prop = propDao.findByKey("cal_event_subject_" + subject.getCode());
		if (prop != null) {
			// イベントに登録したアラームと通知も削除
			String[] ids = StringUtils.splitAndTrim(prop.getValue(), ",", 2);
			DeviceCalendarUtils.deleteAlarm(getApplicationContext(),
					ids[1]);
			DeviceCalendarUtils.deleteEvent(getApplicationContext(),
					Long.parseLong(ids[0]));
			propDao.delete(prop);
		} else {
			// 該当セッションに紐づき、スケジュールされた講演がない場合、セッション自体の登録済みカレンダはクリア
			SubjectStatusDao statusDao = new SubjectStatusDao(
					getApplicationContext(),
					ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> scheduleCodeList = statusDao
					.findScheduleCodeListBySessionCode(_session.getCode());
			// An empty list means nothing in the session is still scheduled, so the shared session
			// event can go.
			if (scheduleCodeList.size() == 0) {
				prop = propDao.findByKey("cal_event_session_" + _session.getCode());
				if (prop != null) {
					// イベントに登録したアラームと通知も削除
					String[] ids = StringUtils.splitAndTrim(prop.getValue(),
							",", 2);
					DeviceCalendarUtils.deleteAlarm(getApplicationContext(),
							ids[1]);
					DeviceCalendarUtils.deleteEvent(getApplicationContext(),
							Long.parseLong(ids[0]));
					propDao.delete(prop);
				}
			}
		}
	}

	/**
	 * コメントまたはファイルレベルを表示するSocialActivityを起動する
	 *
	 * @param socialMode
	 * @param subjectCode
	 */
	private void startConfitSocialActivity(String socialMode, String subjectCode) {

		Intent intent = null;

		// A logged-in user gets the social screen with the mode and subject code; comment mode
		// also asks for the comment window to open. A user who is not logged in goes to the login
		// screen.
		if (isLogin()) {
			// ログイン済み
			intent = new Intent(this, ConfitSocialActivity.class);
			// 画面種類（sharedFile or comment）を指定
			intent.putExtra("strCONFIT_SOCIAL_TYPE", socialMode);
			// 講演コードを指定
			intent.putExtra("strSubjectCode", subjectCode);

			if (socialMode.equals("comment")) {
				intent.putExtra("strOPEN_COMMENT_WINDOW", true);
			}

		} else {
			// 未ログイン
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
		}

		startActivity(intent);
	}

	/**
	 * Finds, off the UI thread, which subjects have supplementary materials, checking the cache
	 * first. It then marks each one in the page on the UI thread. It is started anew after every
	 * page load, so the marks are reapplied to each rebuilt document.
	 */
	private class GetSupplementTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(
				Void... params) {
			ArrayList<String> subjectsHaveSupplement =
					new ArrayList<String>();
			ConfitSubjectManager confitSubjectManager =
					new ConfitSubjectManager(SessionActivity.this);
			for (Subject subject : _subjects) {

				SubjectMaterials materials =
						confitSubjectManager.getMaterialsFromCacheFirst(subject.getCode());
				// Only subjects with non-empty materials are collected. Their codes drive one
				// appendSupplement call each.
				if (!materials.isEmpty()) {
					subjectsHaveSupplement.add(
							subject.getCode());
				}
			}
			return subjectsHaveSupplement;
		}

		@Override
		protected void onPostExecute(ArrayList<String> subjectsHaveSupplement) {
			for (String code : subjectsHaveSupplement) {
				// Runs on the UI thread. It passes the subject code and the localized label as two
				// single-quoted JavaScript string arguments.
				_webView.loadUrl("javascript:appendSupplement('"
						+ code + "','" + getString(R.string.program_subject_supplementary) + "')");
			}
		}
	}
}
