/*
 * Shows the exhibition floor as a WebView page built in code. The page holds an 8 by 5 grid of 500
 * px floor tiles, with one absolutely positioned div per mapped exhibitor, styled by bookmark
 * state. JavascriptObj is exposed to the page as "nativeIF"; it loads the exhibitor for a clicked
 * code and opens a bottom dialog with details, co-exhibitor paging, a detail link and a bookmark
 * toggle. A bookmark change is saved through ExhibitorStatusDao, pushed into the page with a
 * JavaScript call, and followed by starting ConfitSyncService, which the activity also binds
 * between onStart and onStop. An exhibitor passed in the "EXHIBITOR" extra is selected
 * automatically once the map has loaded.
 */
package jp.qualevel.procguide.jsap2015s;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.PictureListener;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler.OnConfitSyncFinishListener;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * ブース配置図画面
 */
@SuppressLint("SetJavaScriptEnabled")
public final class BoothActivity extends CommonMenuActivity implements OnClickListener, OnConfitSyncFinishListener {
	/** 会場横のパーツ数 **/
	private static final int WIDTH_PARTS_COUNT = 8;
	/** 会場Y軸のパーツ数 **/
	private static final int HEIGHT_PARTS_COUNT = 5;
	/** 1パートの横幅 **/
	private static final int MAP_PART_WIDTH = 500;
	/** 1パートの高さ **/
	private static final int MAP_PART_HEIGHT = 500;
	
	/** 出展社検索 */
	private static final int	SEARCH_EXHIBITOR = 1;
	
	/**
	 * Created in onPageStarted and dismissed and nulled in onPageFinished, so it lives for exactly
	 * one page load.
	 */
	private ProgressDialog _progressDialog = null;
	private WebView _webView;
	/**
	 * One-shot guard so the picture listener selects the preselected exhibitor only on the first
	 * picture drawn, not on every redraw.
	 */
	private boolean _first = true;
	/**
	 * Holds the exhibitor from the intent extra at first, then is replaced on each booth click
	 * through the JS bridge; onScaleChanged re-scrolls to whichever is current.
	 */
	private Exhibitor _exhibitor = null;
	/**
	 * Holds the most recently built booth dialog; a new one is created for every click.
	 */
	private Dialog _dialog;
	/**
	 * Position of the shown exhibitor within the comma-separated co-exhibitor list; the arrow
	 * handlers keep it within 0..length-1, and the detail and bookmark buttons use it to pick
	 * their target.
	 */
	private int _coExhibitorNum = 0;
	/**
	 * Code of the booth whose dialog was last cancelled; the next dialog for a different booth
	 * removes that booth's highlight.
	 */
	private String _beforeClickCode;
	/**
	 * Loaded once in onCreate, before buildBackgroundHtml reads it to place the booth divs.
	 */
	private ArrayList<Exhibitor> _mapExhibitors = new ArrayList<Exhibitor>();

	/**
	 * Only assigned when appUseConfitWeb() is true; it otherwise stays null.
	 */
	private ConfitSyncService _service = null;
	/**
	 * onStop unbinds only when this is true, so unbindService is never called for a failed bind.
	 */
	private boolean _bound;
	/**
	 * On connect, gives the service a ConfitSyncCallbackHandler that reports back to
	 * onConfitSyncFinish; on disconnect, clears it.
	 */
	private ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			if (AppSetting.appUseConfitWeb()) {
				_service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
		        _service.setCallbackHandler(new ConfitSyncCallbackHandler(BoothActivity.this));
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
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws; setFeatureInt
		// then needs the content to be set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.booth);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.booth_window_title);
		
		if (getIntent().hasExtra("EXHIBITOR")) {
			_exhibitor = (Exhibitor) getIntent().getSerializableExtra("EXHIBITOR");
		}
		
		TextView title = (TextView) findViewById(R.id.window_title);
		title.setText(getString(R.string.dashboard_menu_exhibitor_map));
		
		_webView = (WebView) findViewById(R.id.booth_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Software rendering is used only when an exhibitor is preselected on API 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && _exhibitor != null) {
			_webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		JavascriptObj jsObj = new JavascriptObj(this);
		// The page's scripts reach JavascriptObj's annotated method as window.nativeIF.
		_webView.addJavascriptInterface(jsObj, "nativeIF");
		
		Button searchBoothButton = (Button) findViewById(R.id.search_boothnumber_btn);
		searchBoothButton.setVisibility(View.VISIBLE);
		searchBoothButton.setOnClickListener(this);
		
		ExhibitorDao exhibitorDao = new ExhibitorDao(this);
		_mapExhibitors = exhibitorDao.listForMap();
		// With no mapped booths, there is nothing to search, so the search button is hidden.
		if (_mapExhibitors.size() == 0) {
			findViewById(R.id.search_boothnumber_btn).setVisibility(View.GONE);
		}
		
		_webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        super.onPageStarted(view, url, favicon);
		        
				_progressDialog = new ProgressDialog(BoothActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
		    }

			public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        _progressDialog.dismiss();
				_progressDialog = null;
				// On API 12 and above, the preselected exhibitor is clicked once loading finishes.
				// Older versions use the picture listener below instead; the two version checks
				// are complementary, so exactly one path runs.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && _exhibitor != null) {
					view.loadUrl("javascript:onExhibitorClick('" + _exhibitor.getCode() + "')");
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				//ダイアログ表示中は選択中の出展者へスクロールし直す
				if (_dialog != null && _dialog.isShowing() && _exhibitor != null) {
					scrollToExhibitor(_exhibitor);
				}
			}
		});
		
		// Fits the whole map width, 8 × 500 = 4000 px, to the screen; the result becomes the
		// viewport scale.
		double scale = DeviceUtils.getWebViewScale(this, WIDTH_PARTS_COUNT * MAP_PART_WIDTH);
		String viewPortScale = String.valueOf(scale);
		
		// The asset base URL makes the relative html_files/ and floor_files/ paths resolve to the
		// app's assets.
		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(viewPortScale), "text/html", "utf-8", null);
		
		// 古いバージョンでは最初の描画時に出展者を選択する
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 && _exhibitor != null) {
			_webView.setPictureListener(new PictureListener() {
				@Override
				public void onNewPicture(WebView wv, Picture pic) {
					// Cleared before loading the URL, so the click runs once even though further
					// pictures keep arriving.
					if (_first) {
						_first = false;
						_webView.loadUrl("javascript:onExhibitorClick('" + _exhibitor.getCode() + "')");
					}
				}
			});
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// インテントを実装して、ConfitSyncServiceにバインドさせます。
		_bound = bindService(new Intent(this, ConfitSyncService.class),
				_connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// サービスからの接続を解除します。
		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}
	
	/**
	 * Returns the complete map page. The scale is used as both minimum-scale and initial-scale, so
	 * the user can zoom in but never out past the initial fit.
	 */
	private String buildBackgroundHtml(String scale) {
		// Pads tile indices to two digits: column 0, row 0 gives hall-01-01.png, and column 7, row
		// 4 gives hall-08-05.png.
		final DecimalFormat df = new DecimalFormat("00");
		
		StringBuilder htmlBuilder = new StringBuilder(10000);
		// The container is 4000 × 2500 px, and every tile and booth is positioned absolutely
		// inside it.
		htmlBuilder.append("<!DOCTYPE html><html><head>")
			.append("<meta charset=\"UTF-8\" />")
			.append("<meta name=\"viewport\" content=\"width=device-width, minimum-scale=")
			.append(scale).append(", initial-scale=").append(scale)
			.append(", user-scalable=yes\" />")
			.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />")
			.append("<script src=\"html_files/booth.js\"></script></head>")
			.append("<body>").append("<div id=\"whole_screen\" style=\"position:relative;width:")
			.append(MAP_PART_WIDTH * WIDTH_PARTS_COUNT).append("px;")
			.append("height:").append(MAP_PART_HEIGHT * HEIGHT_PARTS_COUNT).append("px;")
			.append("\">");
		
		// Tile (i, j) sits at left 500·i, top 500·j, giving 40 tiles that exactly cover the
		// container.
		for (int i = 0; i < WIDTH_PARTS_COUNT; i++) {
			for (int j = 0; j < HEIGHT_PARTS_COUNT; j++) {
				htmlBuilder
					.append("<div style=\"position:absolute;top:")
					.append(MAP_PART_HEIGHT * j).append("px; left:")
					.append(MAP_PART_WIDTH * i).append("px\">")
					.append("<img src=\"floor_files/hall")
					.append("-").append(df.format(i + 1)).append("-")
					.append(df.format(j + 1)).append(".png\" /></div>");
			}
		}
		ExhibitorStatusDao esDao = new ExhibitorStatusDao(this);
		ArrayList<String> bookmarkCodes = esDao.findBookmarkCodeList();
		for (int i = 0; i < _mapExhibitors.size(); i++) {
			Exhibitor mapExhibitor = _mapExhibitors.get(i);
			// Size comes from the corner coordinates: lx 100 and rx 160 give a width of 60.
			int width = mapExhibitor.getRx() - mapExhibitor.getLx();
			int height = mapExhibitor.getRy() - mapExhibitor.getLy();
			//共同出展者の場合、コード順的に最初の出展者のみボタンを表示させるようにする
			int zIndex = 0;
			// Example: with co-exhibitor list "A2,A1", only A2 gets z-index 100, and A1 keeps 0
			// and lies beneath. Booths with an empty list always get 100.
			if (TextUtils.isEmpty(mapExhibitor.getCoexhibitor()) || mapExhibitor.getCode().equals(mapExhibitor.getCoexhibitor().split(",")[0])) {
				zIndex = 100;
			}
			htmlBuilder
				.append("<div id=\"exhibitor_").append(mapExhibitor.getCode()).append("\"")
				.append(" class=\"");
				// The initial class reflects saved bookmarks; later changes are made in place via
				// setBookmarkColor/removeBookmarkColor calls rather than by rebuilding the page.
				if (bookmarkCodes.contains(mapExhibitor.getCode())) {
					htmlBuilder.append("bookmark");
				} else {
					htmlBuilder.append("default");
				}
				htmlBuilder.append("\"");
				// The inline onClick passes the code, lx, ly and width as quoted strings; the
				// native-side calls to onExhibitorClick pass the code alone.
				htmlBuilder.append(" style=\"position:absolute;top:")
					.append(mapExhibitor.getLy()).append("px;").append("left: ")
					.append(mapExhibitor.getLx()).append("px;width:")
					.append(width).append("px;height:").append(height).append("px; z-index:").append(zIndex).append(";\"")
					.append(" onClick=\"onExhibitorClick('")
					.append(mapExhibitor.getCode()).append("','")
					.append(mapExhibitor.getLx()).append("','")
					.append(mapExhibitor.getLy()).append("','")
					.append(width).append("');\">")
					.append(" </div>");
		}
		htmlBuilder.append("</div></body></html>");
		return htmlBuilder.toString();
	}

	/**
	 * Wraps all work in runOnUiThread because it is reached from the JavascriptInterface method,
	 * which WebView invokes off the UI thread.
	 */
	private void showExhibitorDialog(final Exhibitor exhibitor) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Scrolls before building the dialog, so the booth sits above the area the dialog
				// will cover.
				scrollToExhibitor(exhibitor);

				if (!TextUtils.isEmpty(_beforeClickCode)
						&& !exhibitor.getCode().equals(_beforeClickCode)) {
					_webView.loadUrl("javascript:removeHighlighColor('"
							+ _beforeClickCode + "')");
				}

				_dialog = new Dialog(BoothActivity.this,
						R.style.BoothDialogTheme);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final LinearLayout boothDialog = (LinearLayout) inflater.inflate(R.layout.booth_dialog, null);

				Button detailBtn = (Button) boothDialog.findViewById(R.id.booth_dialog_detail);
				Button cancelBtn = (Button) boothDialog.findViewById(R.id.dialog_cancel_btn);
				final ImageButton leftArrow = (ImageButton) boothDialog.findViewById(R.id.left_arrow);
				TextView coExhibitorLabel = (TextView) boothDialog.findViewById(R.id.booth_coexhibitor_label);
				final ImageButton rightArrow = (ImageButton) boothDialog.findViewById(R.id.right_arrow);

				// Arrows and the co-exhibitor label start hidden and are shown only when the
				// exhibitor has a co-exhibitor list.
				leftArrow.setVisibility(View.INVISIBLE);
				coExhibitorLabel.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);

				if (!TextUtils.isEmpty(exhibitor.getCoexhibitor())) {
					final String[] coExhibitorCodes = exhibitor.getCoexhibitor().split(",");

					// Finds the clicked code's position: for "B1,B2,B3" and code B2 the index is
					// 1, so both arrows become visible.
					for (int index = 0; index < coExhibitorCodes.length; index++) {						
						if (exhibitor.getCode().equals(coExhibitorCodes[index])) {
							_coExhibitorNum = index;
							break;
						}
					}

					if (_coExhibitorNum > 0) {
						leftArrow.setVisibility(View.VISIBLE);
					}
					if (_coExhibitorNum < coExhibitorCodes.length - 1) {
						rightArrow.setVisibility(View.VISIBLE);
					}
					coExhibitorLabel.setVisibility(View.VISIBLE);

					// Advances one entry, clamps at the last index, hides the right arrow at the
					// end, and always re-shows the left one.
					rightArrow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							_coExhibitorNum++;
							if (_coExhibitorNum > coExhibitorCodes.length - 1) {
								_coExhibitorNum = coExhibitorCodes.length - 1;
							}

							leftArrow.setVisibility(View.VISIBLE);
							//一番右まで来た場合、右矢印は表示させない
							if (_coExhibitorNum == coExhibitorCodes.length - 1) {
								rightArrow.setVisibility(View.INVISIBLE);
							} else {
								rightArrow.setVisibility(View.VISIBLE);
							}

							// Only the dialog contents switch to the looked-up co-exhibitor; the
							// captured exhibitor stays the clicked one, so the other buttons look
							// up the current entry again by index.
							ExhibitorDao exhibitorDao = new ExhibitorDao(
									BoothActivity.this);
							Exhibitor screenExhibitor = exhibitorDao
									.findByCode(coExhibitorCodes[_coExhibitorNum]);

							updateExhibitorDialog(boothDialog, screenExhibitor);
						}
					});

					leftArrow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Mirror of the right arrow: steps back, clamps at 0, hides the left
							// arrow at the start, and always re-shows the right one.
							_coExhibitorNum--;

							if (_coExhibitorNum < 0) {
								_coExhibitorNum = 0;
							}

							//一番左まで来た場合、左矢印は表示させない
							rightArrow.setVisibility(View.VISIBLE);
							if (_coExhibitorNum <= 0) {
								leftArrow.setVisibility(View.INVISIBLE);
							} else {
								leftArrow.setVisibility(View.VISIBLE);
							}

							ExhibitorDao exhibitorDao = new ExhibitorDao(getApplicationContext());
							Exhibitor screenExhibitor = exhibitorDao.findByCode(coExhibitorCodes[_coExhibitorNum]);

							updateExhibitorDialog(boothDialog, screenExhibitor);
						}
					});
				}

				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						_dialog.cancel();
					}
				});

				detailBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling first fires the cancel listener, so the map margin is reset
						// and the highlight code is recorded before ExhibitorActivity opens.
						_dialog.cancel();

						Intent intent = new Intent(BoothActivity.this,
								ExhibitorActivity.class);

						// Without co-exhibitors the clicked exhibitor is passed; otherwise it is
						// the entry currently paged to.
						if (TextUtils.isEmpty(exhibitor.getCoexhibitor())) {
							intent.putExtra("EXHIBITOR", exhibitor);
						} else {
							String[] coExhibitorCodes = exhibitor
									.getCoexhibitor().split(",");
							ExhibitorDao exhibitorDao = new ExhibitorDao(
									getApplicationContext());
							Exhibitor coExhibitor = exhibitorDao
									.findByCode(coExhibitorCodes[_coExhibitorNum]);
							intent.putExtra("EXHIBITOR", coExhibitor);
						}

						startActivity(intent);
					}
				});

				final Button bookmarkBtn = (Button) boothDialog
						.findViewById(R.id.booth_dialog_bookmark);
				// The button's tag, set by updateExhibitorDialog, holds the current state; a click
				// writes the opposite bookmark flag, flips the text and tag, recolors the booth,
				// and then starts ConfitSyncService.
				bookmarkBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Exhibitor targetExhibitor;
						if (TextUtils.isEmpty(exhibitor.getCoexhibitor())) {
							targetExhibitor = exhibitor;
						} else {
							String[] coExhibitorCodes = exhibitor
									.getCoexhibitor().split(",");
							ExhibitorDao exhibitorDao = new ExhibitorDao(
									getApplicationContext());
							targetExhibitor = exhibitorDao
									.findByCode(coExhibitorCodes[_coExhibitorNum]);
						}
						String bookmarkCode = targetExhibitor.getCode();
						// The save time is stored as epoch milliseconds in string form.
						String now = String.valueOf(new Date().getTime());
						if ("add_bookmark".equals(bookmarkBtn.getTag())) {
							ExhibitorStatusDao esDao = new ExhibitorStatusDao(
									BoothActivity.this);
							ExhibitorStatus status = esDao
									.findByCode(bookmarkCode);
							// A status row is created when the exhibitor has none yet; the
							// exhibitor code is set on it explicitly.
							if (status == null) {
								status = new ExhibitorStatus();
							}
							status.setBookmarkFlg(ExhibitorStatus.TRUE);
							status.setExhibitorCode(bookmarkCode);
							status.setBookmarkSendFlg(ExhibitorStatus.FALSE);
							status.setBookmarkLastSave(now);
							esDao.save(status);
							bookmarkBtn.setText(R.string.btn_remove_bookmark);
							bookmarkBtn.setTag("remove_bookmark");
							_webView.loadUrl("javascript:setBookmarkColor('"
									+ bookmarkCode + "')");
						} else if ("remove_bookmark".equals(bookmarkBtn
								.getTag())) {
							ExhibitorStatusDao esDao = new ExhibitorStatusDao(
									BoothActivity.this);
							ExhibitorStatus status = esDao
									.findByCode(bookmarkCode);
							if (status == null) {
								status = new ExhibitorStatus();
							}
							status.setBookmarkFlg(ExhibitorStatus.FALSE);
							status.setExhibitorCode(bookmarkCode);
							status.setBookmarkSendFlg(ExhibitorStatus.FALSE);
							status.setBookmarkLastSave(now);
							esDao.save(status);
							bookmarkBtn.setText(R.string.btn_add_bookmark);
							bookmarkBtn.setTag("add_bookmark");
							_webView.loadUrl("javascript:removeBookmarkColor('"
									+ bookmarkCode + "')");
						}
						startService(new Intent(BoothActivity.this,
								ConfitSyncService.class));
					}
				});

				// Fills the text and bookmark state for the clicked exhibitor before the dialog is
				// shown.
				updateExhibitorDialog(boothDialog, exhibitor);

				_dialog.setContentView(boothDialog);
				_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Passes the map size, 4000 and 2500, and the booth code to the page's
						// initMargin.
						_webView.loadUrl("javascript:initMargin("
								+ MAP_PART_WIDTH * WIDTH_PARTS_COUNT
								+ ","
								+ MAP_PART_HEIGHT
								* HEIGHT_PARTS_COUNT
								+ ",'"
								+ exhibitor.getCode() + "')");
						_beforeClickCode = exhibitor.getCode();
					}
				});

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				// The dialog takes 95% of the screen width: a 1080 px screen gives 1026.
				int dialogWidth = (int) (metrics.widthPixels * 0.95);

				WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
				lp.width = dialogWidth;
				lp.gravity = Gravity.BOTTOM;
				// With bottom gravity, y is an offset up from the bottom edge: a 900 px WebView
				// lifts the dialog 300 px.
				lp.y = _webView.getHeight() / 3;
				_dialog.getWindow().setAttributes(lp);
				_dialog.setCanceledOnTouchOutside(true);
				_dialog.show();
			}

			// Refreshes the dialog for one exhibitor. Name and summary are rendered as HTML. The
			// bookmark button's text and tag come from the stored status, and the button is hidden
			// when Confit web is used without a login.
			private void updateExhibitorDialog(final LinearLayout boothDialog, Exhibitor screenExhibitor) {
				TextView title = (TextView) boothDialog.findViewById(R.id.booth_dialog_title);
				TextView summary = (TextView) boothDialog.findViewById(R.id.booth_dialog_summary);
				TextView boothNumberLabel = (TextView) boothDialog.findViewById(R.id.booth_dialog_boothnumnber_label);
				TextView boothNumber = (TextView) boothDialog.findViewById(R.id.booth_dialog_boothnumnber);
				Button bookmarkBtn = (Button) boothDialog.findViewById(R.id.booth_dialog_bookmark);

				title.setText(Html.fromHtml(screenExhibitor.getName()));
				if (!TextUtils.isEmpty(screenExhibitor.getSummary())) {
					summary.setText(Html.fromHtml(screenExhibitor.getSummary()));
				} else {
					// The summary is cleared explicitly, because the same view is reused when
					// paging between co-exhibitors.
					summary.setText("");
				}
				if (!TextUtils.isEmpty(screenExhibitor.getBoothNumber())) {
					boothNumberLabel.setVisibility(View.VISIBLE);
				} else {
					boothNumberLabel.setVisibility(View.INVISIBLE);
				}
				boothNumber.setText(screenExhibitor.getBoothNumber());
				ExhibitorStatusDao esDao = new ExhibitorStatusDao(
						BoothActivity.this);
				ExhibitorStatus es = esDao.findByCode(screenExhibitor.getCode());

				if (es != null
						&& es.getBookmarkFlg() == ExhibitorStatus.TRUE) {
					bookmarkBtn.setText(R.string.btn_remove_bookmark);
					bookmarkBtn.setTag("remove_bookmark");
				} else {
					bookmarkBtn.setText(R.string.btn_add_bookmark);
					bookmarkBtn.setTag("add_bookmark");
				}

				if (AppSetting.appUseConfitWeb() && !isLogin()) {
					bookmarkBtn.setVisibility(View.INVISIBLE);
				} else {
					bookmarkBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_boothnumber_btn:
			// The picked exhibitor comes back in onActivityResult under request code
			// SEARCH_EXHIBITOR.
			startActivityForResult(new Intent(this, SearchBoothTabActivity.class), SEARCH_EXHIBITOR);
			break;
		default:break;
		}
	}
	
	/**
	 * Scrolls so the booth is horizontally centred and its top lands two thirds down the visible
	 * area. WebView pixels are divided by the scale to get page pixels, and a fixed 5000 is added
	 * to both coordinates. Example: lx 1000, width 60, a 1000 px wide view at scale 0.5 (2000 page
	 * px) gives x = 5000 + 1000 + 30 − 1000 = 5030.
	 */
	private void scrollToExhibitor(Exhibitor exhibitor) {
		final double MARGIN = 5000.0;
		double exhibitorLx = exhibitor.getLx();
		double exhibitorWidth = exhibitor.getRx() - exhibitorLx;
		double exhibitorLy = exhibitor.getLy();

		double windowWidth = _webView.getWidth() / _webView.getScale();
		double windowHeight = _webView.getHeight() / _webView.getScale();

		double pointX = MARGIN + exhibitorLx + (exhibitorWidth / 2) - (windowWidth / 2);
		double pointY = MARGIN + exhibitorLy - (windowHeight * (2.0 / 3.0));

		_webView.loadUrl("javascript:window.scrollTo(" + Math.ceil(pointX) + ", " + Math.ceil(pointY) + ")");
	}
	
    public final class JavascriptObj {
		private BoothActivity activity;
        public JavascriptObj(Activity activity) {
            this.activity = (BoothActivity) activity;
        }
        @JavascriptInterface
        public void onExhibitorClick(String exhibitorCode) {
    		ExhibitorDao exhibitorDao = new ExhibitorDao(BoothActivity.this);
            // Stored in the activity field so that a later zoom re-scrolls to this booth.
            _exhibitor = exhibitorDao.findByCode(exhibitorCode);
            activity.showExhibitorDialog(_exhibitor);
        }
    }

	/**
	 * The sync callback needs no action on this screen.
	 */
	@Override
	public void onConfitSyncFinish(boolean isFinished) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode){
		case SEARCH_EXHIBITOR:
			if(RESULT_OK == resultCode) {
				// The activity restarts itself with the chosen exhibitor and finishes, so onCreate
				// rebuilds the map with that booth preselected.
				final Exhibitor exhibitor = (Exhibitor) data.getSerializableExtra("EXHIBITOR");
				Intent intent = new Intent(BoothActivity.this, BoothActivity.class);
				intent.putExtra("EXHIBITOR", exhibitor);
				startActivity(intent);
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
}
