/*
 * Shows one exhibitor's detail page in a WebView and lets the user step to the neighbouring
 * exhibitor in whichever list the screen was opened from. onCreate reads the exhibitor and its
 * list context from intent extras, builds the page from an HTML asset template through
 * buildExhibitorHTML, and works out the previous and next entries from notes, a search or filter,
 * bookmarks or a co-exhibitor group. Once the page has loaded, ExhibitorWebViewClient starts
 * background tasks for the bookmark count and matching flags, and pushes their results and the
 * bookmark state into the page through javascript: URLs. Links in the page use custom schemes that
 * lead back into the activity. A bound ConfitSyncService reports finished syncs to
 * onConfitSyncFinish, which fetches the count again.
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
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * The lint warning is suppressed because onCreate turns JavaScript on, and every page update below
 * is a javascript: call into the loaded template.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class ExhibitorActivity extends CommonMenuActivity implements
		ConfitSyncCallbackHandler.OnConfitSyncFinishListener {
	/**
	 * _exhibitor is the entry on screen. A neighbour is null when there is none in that direction
	 * or its lookup failed, and a null neighbour disables its button.
	 */
	private Exhibitor _exhibitor, _previousExhibitor, _nextExhibitor;
	private String _zone;
	private String _coexhibitorCode;
	private WebView _webView;
	private ExhibitorStatus _exhibitorStatus;
	private Button _previousBtn, _nextBtn;
	private String _searchword = null;
	private String _exhibitionCode = null;
	private SearchExhibitorCondition _searchCondition;
	private boolean _onlyBookmark = false;
	/**
	 * Replaced in onCreate by the intent's list, which may be null. A null or empty list together
	 * with an empty search word selects the unfiltered list sources.
	 */
	private ArrayList<String> _exhibitorSectionCodes = new ArrayList<String>();
	/**
	 * _service is set only when Confit web is in use. _bound records whether onStop must call
	 * unbindService.
	 */
	private ConfitSyncService _service = null;
	private boolean _bound;
	/**
	 * Filled by buildExhibitorHTML only when language switching is on. Otherwise it stays null,
	 * and GetMatchingFlgTask falls back to the device locale.
	 */
	private String _displayLang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three positions start at -1. In the filtered-list branch an exhibitor that is not in
		// the list keeps current at -1, so previous is -2 (none), next is 0 (the first entry) and
		// the title reads "0 / N".
		int previousExhibitorPosition = -1, nextExhibitorPosition = -1, currentExhibitorPosition = -1;
		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, so
		// that the custom title layout holding window_title is used.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// タイトルバー表示
		setContentView(R.layout.exhibitor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.exhibitor_window_title);
		ArrayList<Exhibitor> exhibitors = null;
		Intent intent = getIntent();

		if (intent != null) {
			_exhibitor = (Exhibitor) intent
					.getSerializableExtra("EXHIBITOR");
			_searchword = intent
					.getStringExtra("strSEARCHWORD");
			_searchCondition = (SearchExhibitorCondition) intent
					.getSerializableExtra("SEARCH_CONDITION");
			_exhibitorSectionCodes = intent
					.getStringArrayListExtra("strEXHIBITOR_SECTIONS");
			_onlyBookmark = intent.getBooleanExtra(
					"booleanBOOKMARK", false);
			_coexhibitorCode = intent
					.getStringExtra("strCOEXHIBITOR_CODE");
			_zone = intent
					.getStringExtra("strEXHIBITOR_ZONE");
			String prevScreen = intent
					.getStringExtra("strPREVIOUS_SCREEN");

			// The display language is stored on the exhibitor before loadWebViewContent, so the
			// page is built with it. When switching is off, the switch button is removed instead.
			if (AppSetting.appUseSwitchLang()) {
				// GlobalPreferencesから言語設定読み込み
				GlobalPreferences gp = GlobalPreferences
						.getInstance(getApplicationContext());
				String displayLang = gp
						.getAttribute(
								"display_lang",
								Locale.JAPANESE.getLanguage());
				_exhibitor.setDisplayLang(displayLang);
			} else {
				View switchLangBtn = findViewById(R.id.switch_lang_btn);
				switchLangBtn.setVisibility(View.GONE);
			}

			// JavaScript has to be on for the bookmarkCheck, bookmarkCount and insertMatchingFlg
			// calls sent through loadUrl. The custom client intercepts page links and issues those
			// calls once loading finishes.
			_webView = (WebView) findViewById(R.id.exhibitor);
			_webView.getSettings().setJavaScriptEnabled(true);
			_webView.getSettings().setBuiltInZoomControls(true);
			_webView.getSettings().setSupportZoom(true);
			_webView.setWebViewClient(new ExhibitorWebViewClient());
			// Loading starts here, but WebViewClient callbacks run on this same main thread.
			// onPageFinished therefore comes only after onCreate returns, and by then
			// _exhibitorStatus below has been set.
			loadWebViewContent();

			// Makes sure a status record exists for this exhibitor code, creating and saving a
			// fresh one on first view, because onPageFinished and onClickBookmark read its
			// bookmark flag. The object returned by save is the one kept.
			ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);
			_exhibitorStatus = exhibitorStatusDao.findByCode(_exhibitor.getCode());
			if (_exhibitorStatus == null) {
				_exhibitorStatus = new ExhibitorStatus();
				_exhibitorStatus.setExhibitorCode(_exhibitor.getCode());
				_exhibitorStatus = exhibitorStatusDao.save(_exhibitorStatus);
			}

			ExhibitorDao edao = new ExhibitorDao(this);

			// Opened from the notes screen: the neighbours are the exhibitor notes in the DAO's
			// sort order, matched on target code. Example: found at index 1 of 3, the title is "2
			// / 3", previous is index 0 and next is index 2. Not found, the loop ends at 3, so the
			// title reads "4 / 3" and previous is the last note.
			if (prevScreen != null
					&& prevScreen
							.equals("NOTE")) {
				NoteDao notedao = new NoteDao(this);
				// 1: 展示企業のメモ
				ArrayList<Note> notelist = notedao
						.listSortByTarget(Note.EXHIBITOR_TARGET);
				// 見つからなければ件数と同じ位置になる
				for (currentExhibitorPosition = 0; currentExhibitorPosition < notelist
						.size(); currentExhibitorPosition++) {
					if (notelist.get(currentExhibitorPosition).getTargetCode()
							.equals(_exhibitor.getCode())) {
						break;
					}
				}
				previousExhibitorPosition = currentExhibitorPosition - 1;
				nextExhibitorPosition = currentExhibitorPosition + 1;
				if (previousExhibitorPosition >= 0) {
					_previousExhibitor = edao.findByCode(notelist.get(
							previousExhibitorPosition).getTargetCode());
				}
				if (nextExhibitorPosition < notelist.size()) {
					_nextExhibitor = edao.findByCode(notelist.get(
							nextExhibitorPosition).getTargetCode());
				}
				TextView txtWindowTitle = (TextView) findViewById(R.id.window_title);
				txtWindowTitle.setText(new StringBuilder()
						.append((currentExhibitorPosition + 1)).append(" / ")
						.append(notelist.size()).toString());
			} else {
				// Without a co-exhibitor code, the list source is chosen by priority: a search
				// word or section filter first, then bookmarks only, then a saved search
				// condition, then a zone, then every exhibitor.
				if (_coexhibitorCode == null) {
					if (TextUtils.isEmpty(_searchword)
							&& (_exhibitorSectionCodes == null || _exhibitorSectionCodes
									.size() == 0)) {
						if (_onlyBookmark) {
							exhibitors = edao.bookmarkList();
						} else {
							if (_searchCondition != null) {
								exhibitors = edao.search(_searchCondition);
							} else {
								if (_zone != null) {
									exhibitors = edao.listByZone(_zone);
								} else {
									exhibitors = edao.list();
								}
							}
						}
					} else {
						exhibitors = edao.listRefineBySearchWord(_searchword,
								_exhibitionCode, _exhibitorSectionCodes, _zone);
					}
					// This branch matches on database id, while the note and co-exhibitor branches
					// compare codes.
					long currentExhibitorId = _exhibitor.getId();
					for (int i = 0; i < exhibitors.size(); i++) {
						if (exhibitors.get(i).getId() == currentExhibitorId) {
							currentExhibitorPosition = i;
							break;
						}
					}

					previousExhibitorPosition = currentExhibitorPosition - 1;
					nextExhibitorPosition = currentExhibitorPosition + 1;

					if (previousExhibitorPosition >= 0) {
						_previousExhibitor = exhibitors
								.get(previousExhibitorPosition);
					}

					if (nextExhibitorPosition < exhibitors.size()) {
						_nextExhibitor = exhibitors.get(nextExhibitorPosition);
					}

					TextView txtWindowTitle = (TextView) findViewById(R.id.window_title);
					// ArrayListから、現在のElementのIndexと前後を取得する。
					// 件数をタイトルに設定
					txtWindowTitle.setText(new StringBuilder()
							.append((currentExhibitorPosition + 1))
							.append(" / ").append(exhibitors.size()).toString());
				} else {
					// Co-exhibitor mode: the group is the comma-separated coexhibitor field of the
					// exhibitor named by _coexhibitorCode, in stored order, and each neighbour is
					// loaded by code. Example: "A,B,C" while viewing B gives index 1, previous A,
					// next C and title "2 / 3". When the field is null nothing is set, so both
					// buttons stay disabled.
					Exhibitor originExhibitor = edao
							.findByCode(_coexhibitorCode);
					if (originExhibitor.getCoexhibitor() != null) {
						String[] coexhibitors = originExhibitor
								.getCoexhibitor().split(",");

						// 見つからなければ件数と同じ位置になる
						for (currentExhibitorPosition = 0; currentExhibitorPosition < coexhibitors.length; currentExhibitorPosition++) {
							if (coexhibitors[currentExhibitorPosition]
									.equals(_exhibitor.getCode())) {
								break;
							}
						}

						previousExhibitorPosition = currentExhibitorPosition - 1;
						nextExhibitorPosition = currentExhibitorPosition + 1;

						if (previousExhibitorPosition >= 0) {
							_previousExhibitor = edao
									.findByCode(coexhibitors[previousExhibitorPosition]);
						} else {
							_previousExhibitor = null;
						}

						if (nextExhibitorPosition < coexhibitors.length) {
							_nextExhibitor = edao
									.findByCode(coexhibitors[currentExhibitorPosition + 1]);
						} else {
							_nextExhibitor = null;
						}

						TextView txtWindowTitle = (TextView) findViewById(R.id.window_title);
						// ArrayListから、現在のElementのIndexと前後を取得する。
						// 件数をタイトルに設定
						txtWindowTitle.setText(new StringBuilder()
								.append((currentExhibitorPosition + 1))
								.append(" / ").append(coexhibitors.length)
								.toString());

					}
				}
			}
			// The click handlers below can run only while a neighbour exists, because its button
			// is disabled otherwise.
			_previousBtn = (Button) findViewById(R.id.previous_btn);
			if (_previousExhibitor == null) {
				_previousBtn.setEnabled(false);
			}

			_nextBtn = (Button) findViewById(R.id.next_btn);
			if (_nextExhibitor == null) {
				_nextBtn.setEnabled(false);
			}

			if (_exhibitor.getLx() == 0 && _exhibitor.getLy() == 0
					&& _exhibitor.getRx() == 0 && _exhibitor.getRy() == 0) {
				// ブースの配置が無ければブースボタンは非表示
				findViewById(R.id.booth_btn).setVisibility(View.GONE);
			}
		}

		// Adds the exhibitor code to the screen name. Without an intent, _exhibitor stays null and
		// the name is left unchanged.
		if (_exhibitor != null) {
			setScreenName(new StringBuilder().append(getScreenName())
					.append(" ").append(_exhibitor.getCode()).toString());
		}
	}

	/**
	 * Rebuilds the whole page from the template on every call, so it picks up the current language
	 * and font-size preferences. The asset base URL lets relative references in the template
	 * resolve under html_files.
	 */
	private void loadWebViewContent() {
		String html = buildExhibitorHTML(_exhibitor);
		_webView.loadDataWithBaseURL(
				"file:///android_asset/html_files/", html, "text/html",
				"utf-8", null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// バインドする
		Intent intent = new Intent(this, ConfitSyncService.class);
		// The return value of bindService is kept, so onStop unbinds only a binding that was
		// actually made. BIND_AUTO_CREATE creates the service if it is not running.
		_bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// バインドを解除する
		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}

	/**
	 * When Confit web is on, the service gets a callback handler built around this activity, which
	 * delivers sync results to onConfitSyncFinish. The handler is detached again on disconnect.
	 */
	private ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// サービスに接続された時にサービスを取得
			if (AppSetting.appUseConfitWeb()) {
				_service = ((ConfitSyncService.ConfitSyncBinder) binder)
						.getService();
				_service
						.setCallbackHandler(new ConfitSyncCallbackHandler(
								ExhibitorActivity.this));
			}
			_bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if (AppSetting.appUseConfitWeb()) {
				_service.setCallbackHandler(null);
			}
			_bound = false;
		}
	};

	/**
	 * Fetches this exhibitor's bookmark count for the event off the main thread. onPostExecute
	 * passes the Integer, concatenated directly as a numeric literal, to the page's bookmarkCount
	 * function.
	 */
	private class GetExhibitionCountTask extends
			AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			ConfitSocialManager socialManager = new ConfitSocialManager();
			return socialManager.getExhibitorCount(_exhibitor.getCode(),
					AppSetting.confitEventCode());
		}

		protected void onPostExecute(Integer result) {
			_webView.loadUrl("javascript:bookmarkCount(" + result + ")");
		}
	}

	/**
	 * Fetches matching flags for this exhibitor using the stored login token and a language code,
	 * then inserts them as a labelled block through insertMatchingFlg.
	 */
	private class GetMatchingFlgTask extends
			AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			ConfitAccountManager accountManager = new ConfitAccountManager(
					ExhibitorActivity.this);
			String token = accountManager.getToken();
			String lang;
			// Picks the language by this order: _displayLang when set, otherwise the device
			// locale. Locale.JAPANESE equals only a bare "ja" locale and Locale.JAPAN only ja_JP,
			// so ja_JP gives "ja", while en_US or any other locale gives "en".
			if (_displayLang != null) {
				lang = _displayLang;
			} else {
				// 端末のロケールから言語を判定
				Locale current = Locale.getDefault();
				if (current.equals(Locale.JAPANESE)
						|| current.equals(Locale.JAPAN)) {
					lang = Locale.JAPANESE.getLanguage();
				} else {
					lang = Locale.ENGLISH.getLanguage();
				}
			}
			ConfitSocialManager manager = new ConfitSocialManager();
			return manager.getMatchingFlg(_exhibitor.getCode(),
					AppSetting.confitEventCode(), token, lang);
		}

		protected void onPostExecute(List<String> result) {
			// An empty result inserts nothing. Each flag is HTML-encoded into its own span, for
			// example "A&B" becomes <span class="matchflag">A&amp;B</span>. The spans are wrapped
			// under the localized heading, and the whole block is escaped for a single-quoted
			// JavaScript argument.
			if (result.size() > 0) {
				String matchFlgData = "";
				for (int i = 0; i < result.size(); i++) {
					matchFlgData += "<span class=\"matchflag\">"
							+ TextUtils.htmlEncode(String.valueOf(result.get(i)))
							+ "</span>";
				}
				String matchingFlgHTML;
				matchingFlgHTML = "<h2 class=\"ex-label\">"
						+ getString(R.string.exhibitor_matching_label)
						+ "</h2>" + "<div class=\"ex-cntnt\">" + matchFlgData
						+ "</div>";
				_webView.loadUrl("javascript:insertMatchingFlg('"
						+ escapeJavaScriptString(matchingFlgHTML) + "')");
			}
		}
	}

	private static String escapeJavaScriptString(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\'':
				out.append("\\'");
				break;
			case '"':
				out.append("\\\"");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '%':
				out.append("\\u0025");
				break;
			case '\u2028':
				out.append("\\u2028");
				break;
			case '\u2029':
				out.append("\\u2029");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	private class ExhibitorWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The count is fetched when Confit web is on and the count is shown with the list, or
			// whenever the without-list setting is on. Matching flags also need a logged-in user.
			// The bookmark checkbox is always set from the locally stored status, whatever the
			// network state.
			if ((AppSetting.appUseConfitWeb() && AppSetting
					.showExhibitorBookmarkNumberWithList())
					|| (AppSetting.showExhibitorBookmarkNumberWithoutList())) {
				new GetExhibitionCountTask().execute();
			}
			if (isLogin() && AppSetting.appUseConfitWeb()) {
				new GetMatchingFlgTask().execute();
			}
			if (_exhibitorStatus.getBookmarkFlg().equals(
					ExhibitorStatus.TRUE)) {
				_webView.loadUrl("javascript:bookmarkCheck(true)");
			} else {
				_webView.loadUrl("javascript:bookmarkCheck(false)");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);

			if ("bkuserlist".equals(uri
					.getScheme())) {
				onClickBookmarkList();
			} else if ("ex-bkm".equals(uri.getScheme())) {
				onClickBookmark();
			} else if ("coexhibitor".equals(uri
					.getScheme())) {
				onClickCoexhibitor(uri);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		private void onClickCoexhibitor(Uri uri) {
			// 共同出展企業の詳細画面へ遷移
			ExhibitorDao edao = new ExhibitorDao(ExhibitorActivity.this);
			String exhibitorCode = uri.getLastPathSegment();
			Exhibitor exhibitor = edao.findByCode(exhibitorCode);
			Intent nextIntent = new Intent(ExhibitorActivity.this,
					ExhibitorActivity.class);
			nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			nextIntent.putExtra("EXHIBITOR",
					exhibitor);
			nextIntent.putExtra(
					"strCOEXHIBITOR_CODE",
					exhibitorCode);
			ExhibitorActivity.this.startActivity(nextIntent);
			ExhibitorActivity.this.finish();
			overridePendingTransition(R.anim.list_open_exit,
					R.anim.list_open_enter);
		}

		private void onClickBookmark() {
			// With Confit web on and no login, the login screen opens and the bookmark is left
			// unchanged. Otherwise the flag is toggled, the save time is recorded in epoch
			// milliseconds, the send flag is reset to FALSE and the record is saved.
			if (!isLogin() && AppSetting.appUseConfitWeb()) {
				Intent intent = new Intent(ExhibitorActivity.this,
						LoginActivity.class);
				intent.putExtra(
						"strLOGIN_OPARATION",
						true);
				ExhibitorActivity.this.startActivity(intent);
			} else {
				Date now = new Date();
				String dateString = String.valueOf(now.getTime());
				ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(
						ExhibitorActivity.this);
				// The test is against FALSE, so any other stored flag value counts as bookmarked
				// and is cleared.
				if (_exhibitorStatus.getBookmarkFlg().equals(
						ExhibitorStatus.FALSE)) {
					_exhibitorStatus.setBookmarkFlg(ExhibitorStatus.TRUE);
					_exhibitorStatus.setBookmarkLastSave(dateString);
					_exhibitorStatus
							.setBookmarkSendFlg(ExhibitorStatus.FALSE);
					exhibitorStatusDao.save(_exhibitorStatus);

					Toast.makeText(
							ExhibitorActivity.this,
							getString(R.string.msg_exhibit_bookmark_added),
							Toast.LENGTH_SHORT).show();
					// The status is read back after saving, so the in-memory object matches the
					// database before the page checkbox is updated.
					_exhibitorStatus = exhibitorStatusDao.findByCode(_exhibitor.getCode());
					_webView.loadUrl("javascript:bookmarkCheck(true)");
				} else {
					_exhibitorStatus.setBookmarkFlg(ExhibitorStatus.FALSE);
					_exhibitorStatus.setBookmarkLastSave(dateString);
					_exhibitorStatus
							.setBookmarkSendFlg(ExhibitorStatus.FALSE);
					exhibitorStatusDao.save(_exhibitorStatus);

					Toast.makeText(
							ExhibitorActivity.this,
							getString(R.string.msg_exhibit_bookmark_deleted),
							Toast.LENGTH_SHORT).show();
					_exhibitorStatus = exhibitorStatusDao.findByCode(_exhibitor.getCode());
					_webView.loadUrl("javascript:bookmarkCheck(false)");
				}
				// The sync service is started after every change. A sync it reports as finished
				// reaches onConfitSyncFinish, which fetches a new count.
				startService(new Intent(ExhibitorActivity.this,
						ConfitSyncService.class));
			}
		}

		/**
		 * Shows the users who bookmarked this exhibitor when logged in. Otherwise it opens the
		 * login screen with the same login-operation extra that onClickBookmark uses.
		 */
		private void onClickBookmarkList() {
			Intent intent;
			ConfitAccountManager accountManager = new ConfitAccountManager(
					ExhibitorActivity.this);
			if (accountManager.isLogin()) {
				intent = new Intent(ExhibitorActivity.this,
						ConfitExhibitorSocialActivity.class);
				intent.putExtra(
						"strExhibitorCode",
						_exhibitor.getCode());
			} else {
				intent = new Intent(ExhibitorActivity.this,
						LoginActivity.class);
				intent.putExtra(
						"strLOGIN_OPARATION",
						true);
			}
			ExhibitorActivity.this.startActivity(intent);
		}
	}

	/**
	 * Reads the template asset and replaces each $_NAME_$ placeholder with exhibitor data or a
	 * localized label, blanking a label when its value is empty. As a side effect it refreshes
	 * _displayLang, which GetMatchingFlgTask reads. Exhibitor values pass through
	 * Matcher.quoteReplacement because replaceAll would otherwise treat $ and \ in them as group
	 * references.
	 */
	private String buildExhibitorHTML(Exhibitor exhibitor) {
		// テンプレートHTML取得
		AssetManager assetManager = getResources().getAssets();
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {

			// GlobalPreferencesから言語設定読み込み
			GlobalPreferences gp = GlobalPreferences
					.getInstance(getApplicationContext());
			if (AppSetting.appUseSwitchLang()) {
				_displayLang = gp.getAttribute(
						"display_lang",
						Locale.JAPANESE.getLanguage());
			}

			is = assetManager.open("html_files/exhibitor.html");
			// readLine strips line terminators and the lines are appended with nothing between
			// them, so the template becomes a single line. On IOException the error is logged, and
			// whatever was read, possibly nothing, is still used.
			br = new BufferedReader(new InputStreamReader(is));
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}
		} catch (IOException e) {
			Logger.error(e.getMessage());
		} finally {
			StreamUtils.close(br);
			StreamUtils.close(is);
		}
		// Font sizes map to viewport scales: small gives 1.0, medium 1.1 and large 1.18. An unset
		// preference gives 1.0, matching the menu's default of small. An unrecognised value leaves
		// the string empty, so no initial-scale is set.
		String initialScale = "";
		// GlobalPreferencesから文字サイズ設定読み込み
		GlobalPreferences gp = GlobalPreferences
				.getInstance(getApplicationContext());
		String fontSize = gp.getAttribute(
				"font_size", null);
		if (fontSize != null) {
			if (fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
				initialScale = "initial-scale=1.0,";
			} else if (fontSize
					.compareTo("FONT_SIZE_MEDIUM") == 0) {
				initialScale = "initial-scale=1.1,";
			} else if (fontSize
					.compareTo("FONT_SIZE_LARGE") == 0) {
				initialScale = "initial-scale=1.18,";
			}
		} else {
			// 文字サイズ設定が無ければ等倍
			initialScale = "initial-scale=1.0,";
		}

		// プレースホルダを置き換え
		String preparedHTML = sb.toString();
		// Masking with 0xFFFFFF drops the alpha byte of the ARGB resource color so it prints as a
		// six-digit CSS hex color. Example: 0xFF1A2B3C becomes #1A2B3C.
		preparedHTML = preparedHTML.replaceAll("\\$_BASE_COLOR_\\$", String
				.format("#%06X",
						0xFFFFFF & getResources().getColor(R.color.base_color)));
		preparedHTML = preparedHTML.replaceAll("\\$_INITIAL_SCALE_\\$",
				initialScale);
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_\\$",
				Matcher.quoteReplacement(exhibitor.getName()));
		// bookmarkのボタン、リスト、数のHTMLを作る
		if (AppSetting.showExhibitorBookmarkNumberWithList()) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("<ul class=\"ex-tool clear\">");
			strBuilder.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
			strBuilder.append("<span class=\"spimg sp-bkm\"></span>")
					.append(getString(R.string.label_exhibitor_bookmark))
					.append("</a></li>");
			if (AppSetting.appUseConfitWeb()) {
				strBuilder.append("<li class=\"tool-cunt\"><p><a class=\"bkm-cnt cntbox\" href=\"#\">");
				// bk_count shows 0 until GetExhibitionCountTask calls bookmarkCount with the
				// fetched number.
				strBuilder.append("<span class=\"bkm-num\"><span id=\"bk_count\">0</span>");
				strBuilder.append(getString(R.string.label_person));
				strBuilder.append("</span>");
				strBuilder.append(getString(R.string.label_schedule_person));
				strBuilder.append("</a></p></li>");
			}
			strBuilder.append("</ul>");
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_BOOKMARK_\\$", strBuilder.toString());
		} else if (AppSetting.showExhibitorBookmarkNumberWithoutList()) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("<ul class=\"ex-tool clear\">");
			strBuilder.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
			strBuilder.append("<span class=\"spimg sp-bkm\"></span>")
					.append(getString(R.string.label_exhibitor_bookmark))
					.append("</a></li>");
			if (AppSetting.appUseConfitWeb()) {
				strBuilder.append("<li class=\"tool-cunt\"><p><span class=\"cntbox\" >");
				strBuilder.append("<span class=\"bkm-num\"><span id=\"bk_count\">0</span>");
				strBuilder.append(getString(R.string.label_person));
				strBuilder.append("</span>").append(
						getString(R.string.label_schedule_person));
				strBuilder.append("</span></p></li>");
			}
			strBuilder.append("</ul>");
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_BOOKMARK_\\$", strBuilder.toString());
		} else {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("<ul class=\"ex-tool clear\">");
			strBuilder.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
			strBuilder.append("<span class=\"spimg sp-bkm\"></span>")
					.append(getString(R.string.label_exhibitor_bookmark))
					.append("</a></li>");
			strBuilder.append("</ul>");
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_BOOKMARK_\\$", strBuilder.toString());
		}

		// The booth label and value are both blanked when there is no booth number, so no empty
		// label is left on the page.
		if (!TextUtils.isEmpty(exhibitor.getBoothNumber())) {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_BOOTH_LABEL_\\$",
					getString(R.string.exhibitor_list_boothnumber));
			preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_BOOTH_\\$",
					Matcher.quoteReplacement(exhibitor.getBoothNumber()));
		} else {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_BOOTH_LABEL_\\$", "");
			preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_BOOTH_\\$",
					"");
		}

		// The address label is shown when either the zip code or the address is present.
		if (TextUtils.isEmpty(exhibitor.getZipcode())
				&& TextUtils.isEmpty(exhibitor.getAddress())) {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_ADDRESS_LABEL_\\$", "");
		} else {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_ADDRESS_LABEL_\\$",
					getString(R.string.exhibitor_detail_address));
		}
		preparedHTML = preparedHTML.replaceAll(
				"\\$_EXHIBITOR_CONTENTS_LABEL_\\$",
				getString(R.string.exhibitor_detail_summary));
		preparedHTML = preparedHTML.replaceAll(
				"\\$_CONTACT_DEPARTMENT_LABEL_\\$",
				getString(R.string.exhibitor_detail_department));
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_TEL_LABEL_\\$",
				getString(R.string.exhibitor_detail_tel));
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_FAX_LABEL_\\$",
				getString(R.string.exhibitor_detail_fax));
		preparedHTML = preparedHTML.replaceAll(
				"\\$_EXHIBITOR_EMAIL_LABEL_\\$",
				getString(R.string.exhibitor_detail_email));
		preparedHTML = preparedHTML.replaceAll(
				"\\$_EXHIBITOR_TWITTER_LABEL_\\$",
				getString(R.string.exhibitor_detail_twitter));
		preparedHTML = preparedHTML.replaceAll(
				"\\$_EXHIBITOR_FACEBOOK_LABEL_\\$",
				getString(R.string.exhibitor_detail_facebook));

		String[] coexhibitors = StringUtils.fillNull(exhibitor.getCoexhibitor())
				.split(",");
		StringBuilder coexhibitorsLinks = new StringBuilder();
		for (int i = 0; i < coexhibitors.length; i++) {
			ExhibitorDao dao = new ExhibitorDao(this);
			Exhibitor ex = dao.findByCode(coexhibitors[i]);
			if (ex != null) {
				// 表示している企業は表示しない
				if (!ex.getCode().equals(_exhibitor.getCode())) {
					coexhibitorsLinks.append("<li><a href='")
							.append("coexhibitor")
							.append("://exhibitor/")
							.append(ex.getCode())
							.append("'>")
							.append(ex.getName())
							.append(" &gt;</a></li>");
				}
			}
		}
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_PARTNER_\\$",
				Matcher.quoteReplacement(coexhibitorsLinks.toString()));
		// The partner heading appears only when at least one link was built.
		if (TextUtils.isEmpty(coexhibitorsLinks.toString())) {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_PARTNER_LABEL_\\$", "");
		} else {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_PARTNER_LABEL_\\$",
					getString(R.string.exhibitor_detail_partner));
		}

		// Joins the names of the sections that were found with ", " and skips unknown codes.
		// Example: S1 found as "Robots", S2 missing and S3 found as "Sensors" give "Robots,
		// Sensors".
		String[] sectionCodes = StringUtils.fillNull(exhibitor.getSectionCode()).split(
				",");
		StringBuilder sections = new StringBuilder();
		for (int i = 0; i < sectionCodes.length; i++) {
			SectionDao secDao = new SectionDao(this);
			Section s = secDao.findByCode(sectionCodes[i]);
			if (s != null) {
				if (sections.length() > 0)
					sections.append(", ");
				sections.append(s.getName());
			}
		}
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_SECTION_\\$",
				Matcher.quoteReplacement(sections.toString()));

		// When a booth number is shown, the zone label is prefixed with " / " so it reads as a
		// continuation of the booth line. With no zone the label is blanked.
		String zone = StringUtils.fillNull(exhibitor.getZone());
		if (!"".equals(zone)) {
			if (TextUtils.isEmpty(exhibitor.getBoothNumber())) {
				preparedHTML = preparedHTML.replaceAll(
						"\\$_EXHIBITOR_ZONE_LABEL_\\$",
						getString(R.string.exhibitor_list_zone));
			} else {
				preparedHTML = preparedHTML.replaceAll(
						"\\$_EXHIBITOR_ZONE_LABEL_\\$",
						" / " + getString(R.string.exhibitor_list_zone));
			}
		} else {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_ZONE_LABEL_\\$", "");
		}
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_ZONE_\\$", Matcher.quoteReplacement(zone));

		if (TextUtils.isEmpty(sections.toString())) {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_SECTION_LABEL_\\$", "");
		} else {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_SECTION_LABEL_\\$",
					getString(R.string.exhibitor_category));
		}
		String summary = StringUtils.fillNull(exhibitor.getSummary());
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_CONTENTS_\\$",
				Matcher.quoteReplacement(summary));

		// Each URL fills both its value placeholder and its label placeholder, so an empty URL
		// blanks both. The general URL heading appears if either URL is present.
		String url1 = StringUtils.fillNull(exhibitor.getUrl1());
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_URL_\\$", Matcher.quoteReplacement(url1));
		if (!TextUtils.isEmpty(url1)) {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_URL_LABEL_\\$", Matcher.quoteReplacement(url1));
		} else {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_URL_LABEL_\\$", "");
		}

		String url2 = StringUtils.fillNull(exhibitor.getUrl2());
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_URL2_\\$", Matcher.quoteReplacement(url2));
		if (!TextUtils.isEmpty(url2)) {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_URL2_LABEL_\\$", Matcher.quoteReplacement(url2));
		} else {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_URL2_LABEL_\\$", "");
		}

		if (TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2)) {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_URL_GENERAL_LABEL_\\$", "");
		} else {
			preparedHTML = preparedHTML.replaceAll(
					"\\$_EXHIBITOR_URL_GENERAL_LABEL_\\$",
					getString(R.string.exhibitor_detail_url1));
		}

		String zipCode = StringUtils.fillNull(exhibitor.getZipcode());
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_ZIPCODE_\\$",
				Matcher.quoteReplacement(zipCode));

		String address = StringUtils.fillNull(exhibitor.getAddress());
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_ADDRESS_\\$",
				Matcher.quoteReplacement(address));

		String tel = StringUtils.fillNull(exhibitor.getTel());
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_TEL_\\$", Matcher.quoteReplacement(tel));

		String email = StringUtils.fillNull(exhibitor.getEmail());
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_EMAIL_\\$",
				Matcher.quoteReplacement(email));

		String fax = StringUtils.fillNull(exhibitor.getFax());
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_FAX_\\$", Matcher.quoteReplacement(fax));

		String contactDep = StringUtils.fillNull(exhibitor.getContactDep());
		preparedHTML = preparedHTML.replaceAll("\\$_CONTACT_DEPARTMENT_\\$",
				Matcher.quoteReplacement(contactDep));

		// The Twitter link shows the URL itself as its text. The Facebook link below uses the
		// exhibitor name as its text.
		if (!TextUtils.isEmpty(exhibitor.getTwitterUrl())) {
			String twitterUrl = StringUtils.fillNull(exhibitor
					.getTwitterUrl());
			String twitterLink = "<a href=\"" + twitterUrl + "\">"
					+ twitterUrl + "</a>";
			preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_TWITTER_\\$",
					Matcher.quoteReplacement(twitterLink));
		} else {
			preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_TWITTER_\\$",
					"");
		}

		String facebookUrl = StringUtils.fillNull(exhibitor.getFacebookUrl());
		String facebookLink = "";
		if (!TextUtils.isEmpty(facebookUrl)) {
			facebookLink = "<a href=\"" + facebookUrl + "\">"
					+ exhibitor.getName() + "</a>";
		}
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_FACEBOOK_\\$",
				Matcher.quoteReplacement(facebookLink));

		// The logo is an image with a remote source, so it is added only when DeviceUtils reports
		// a network connection. Otherwise the placeholder is blanked.
		String logoSrc = "";
		if (!TextUtils.isEmpty(exhibitor.getLogoUrl())
				&& DeviceUtils.isNetWorkConnected(this)) {
			logoSrc = "<img src=\"" + exhibitor.getLogoUrl() + "\" />";
		}
		preparedHTML = preparedHTML.replaceAll("\\$_EXHIBITOR_LOGO_\\$",
				Matcher.quoteReplacement(logoSrc));
		return preparedHTML;
	}

	/**
	 * Shares plain text made of the app URL, the app name, and the exhibitor name plus hashtag.
	 * Html.fromHtml turns any markup or entities in the name into plain characters before the
	 * result is appended.
	 */
	public void onShareBtnClick(View view) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		String sendText = new StringBuilder()
				.append(getString(R.string.app_fb_url)).append(" ")
				.append(getString(R.string.app_full_name)).append(" / ")
				.append(Html.fromHtml(new StringBuilder()
						.append(_exhibitor.getName()).append(" ")
						.append(AppSetting.twitterHashtag()).toString()))
				.toString();

		sendIntent.putExtra(Intent.EXTRA_TEXT, sendText);
		startActivity(Intent.createChooser(sendIntent,
				getString(R.string.label_share)));
	}

	/**
	 * The booth button that leads here is hidden in onCreate when all four booth coordinates are
	 * zero.
	 */
	public void onBoothBtnClick(View view) {
		Intent intent = new Intent(this, BoothActivity.class);
		intent.putExtra("EXHIBITOR",
				_exhibitor);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	public void onNoteBtnClick(View view) {
		Intent intent = new Intent(this, NoteActivity.class);
		intent.putExtra("EXHIBITOR",
				_exhibitor);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * Copies all the original extras and replaces only EXHIBITOR, so the new instance rebuilds the
	 * same neighbour list one step back. The isFinishing check stops a second tap from starting
	 * another instance while this one is closing.
	 */
	public void onPreviousBtnClick(View view) {
		if (!isFinishing()) {
			// 前の展示企業を表示する
			Intent intent = new Intent(this, ExhibitorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(getIntent().getExtras());
			intent.putExtra("EXHIBITOR",
					_previousExhibitor);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
		}
	}

	/**
	 * setTheme is applied before the PopupMenu is built. The Japanese item is checked when the
	 * stored language is unset or anything but English. Choosing an item saves the preference,
	 * sets it on the exhibitor and rebuilds the page through loadWebViewContent.
	 */
	public void onSwitchLangBtnClick(View view) {
		setTheme(R.style.Theme_AppCompat_Light);
		PopupMenu popup = new PopupMenu(this, view);
		popup.inflate(R.menu.languages);
		GlobalPreferences gp = GlobalPreferences
				.getInstance(getApplicationContext());
		String lang = gp.getAttribute(
				"display_lang",
				Locale.JAPANESE.getLanguage());
		if (Locale.ENGLISH.getLanguage().equals(lang)) {
			popup.getMenu().findItem(R.id.lang_en).setChecked(true);
		} else {
			popup.getMenu().findItem(R.id.lang_ja).setChecked(true);
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean result = false;
				switch (item.getItemId()) {
				case R.id.lang_ja:
					GlobalPreferences gp = GlobalPreferences
							.getInstance(getApplicationContext());
					gp.setAttribute("display_lang", Locale.JAPANESE.getLanguage());
					_exhibitor.setDisplayLang(Locale.JAPANESE.getLanguage());
					loadWebViewContent();
					result = true;
					break;
				case R.id.lang_en:
					gp = GlobalPreferences
							.getInstance(getApplicationContext());
					gp.setAttribute("display_lang", Locale.ENGLISH.getLanguage());
					_exhibitor.setDisplayLang(Locale.ENGLISH.getLanguage());
					loadWebViewContent();
					result = true; 
					break;
				}
				return result;
			}
		});
		popup.show();
	}

	/**
	 * An unset preference counts as small, which matches the 1.0 scale that buildExhibitorHTML
	 * uses for a missing value. Choosing a size saves it and rebuilds the page, and the rebuild
	 * reads the new size.
	 */
	public void onSwitchFontSizeBtnClick(android.view.View view) {
		setTheme(R.style.Theme_AppCompat_Light);
		PopupMenu popup = new PopupMenu(this, view);
		popup.inflate(R.menu.font_sizes);
		GlobalPreferences gp = GlobalPreferences
				.getInstance(getApplicationContext());
		String fontSize = gp.getAttribute(
				"font_size",
				"FONT_SIZE_SMALL");
		if ("FONT_SIZE_SMALL".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_small).setChecked(true);
		} else if ("FONT_SIZE_MEDIUM".equals(
				fontSize)) {
			popup.getMenu().findItem(R.id.font_size_medium).setChecked(true);
		} else if ("FONT_SIZE_LARGE".equals(
				fontSize)) {
			popup.getMenu().findItem(R.id.font_size_large).setChecked(true);
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				boolean result = false;
				switch (item.getItemId()) {
				case R.id.font_size_small:
					GlobalPreferences gp = GlobalPreferences
							.getInstance(getApplicationContext());
					gp.setAttribute("font_size",
							"FONT_SIZE_SMALL");
					loadWebViewContent();
					result = true;
					break;
				case R.id.font_size_medium:
					gp = GlobalPreferences
							.getInstance(getApplicationContext());
					gp.setAttribute("font_size",
							"FONT_SIZE_MEDIUM");
					loadWebViewContent();
					result = true;
					break;
				case R.id.font_size_large:
					gp = GlobalPreferences
							.getInstance(getApplicationContext());
					gp.setAttribute("font_size",
							"FONT_SIZE_LARGE");
					loadWebViewContent();
					result = true;
					break;
				}
				return result;
			}
		});
		popup.show();
	}

	/**
	 * Mirrors onPreviousBtnClick one step forward, with the opposite slide animation.
	 */
	public void onNextBtnClick(View view) {
		if (!isFinishing()) {
			Intent intent = new Intent(this, ExhibitorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(getIntent().getExtras());
			intent.putExtra("EXHIBITOR",
					_nextExhibitor);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.downslide_exit,
					R.anim.downslide_enter);
		}
	}

	/**
	 * Called through the callback handler set on the bound service. Only a finished sync starts a
	 * new count fetch; false is ignored.
	 */
	@Override
	public void onConfitSyncFinish(boolean isFinished) {
		if (isFinished) {
			// ブックマーク数を再取得
			new GetExhibitionCountTask().execute();
		}
	}
}
