package jp.qualevel.procguide.jsap2015s;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.Locale;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 会場マップ画面
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SessionBoothActivity extends CommonMenuActivity {
    /**
     * 指定なし時のズーム率
     */
    private static final double INITIAL_SCALE_NORMAL = 1.0;

    /**
     * セミナー個別の場合のズーム率
     */
    private static final double INITIAL_SCALE_SEMINAR = 2.0;

    /**
     * WebView（画像を表示）
     */
    private WebView _webView;

    /**
     * 表示するセミナー情報
     */
    private Session _seminar = null;

    /**
     * 表示するブースの場所情報
     */
    private Place _place = null;

    /**
     * プログレスダイアログ
     */
    private ProgressDialog _progressDialog = null;

    /**
     * 初回の描画処理かどうか
     */
    private boolean _first = true;

    /**
     * 表示するブースのXY座標
     */
    private int _markerPositionX = 0;
    private int _markerPositionY = 0;

    /**
     * インジケーター幅・高さ
     */
    private int _markerWidth;
    /**
     * Marker size in pixels from dimension resources; it sets the img size and anchors the image's
     * bottom centre on the place point.
     */
    private int _markerHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booth);
        setTitle(R.string.eventinfo_programmap);

        // インジケーターの表示サイズを取得
        _markerWidth = this.getResources().getDimensionPixelSize(R.dimen.marker_width);
        _markerHeight = this.getResources().getDimensionPixelSize(R.dimen.marker_height);

        // Intentからセミナー情報を取得する
        Intent intent = this.getIntent();

        // Intentが持っているセミナー情報を取得
        if (intent.hasExtra("SESSION")) {
            _seminar = (Session) intent.getSerializableExtra("SESSION");

            // SessionからPlaceを特定する
            PlaceDao placeDao = new PlaceDao(this);
            // Looks up the place by the session's place id.
            _place = placeDao.findById(_seminar.getPlaceId());
        }

        // 場所コードを利用してマーカーの場所を取得
        if (intent.hasExtra("strSESSION_PLACECODE")) {
            // This check runs after the session branch, so when both extras are present the place
            // code wins.
            String placeCode = intent.getStringExtra("strSESSION_PLACECODE");

            PlaceDao placeDao = new PlaceDao(this);
            _place = placeDao.findByCode(placeCode);
        }

        // 場所が特定できた場合
        if (_place != null) {
            // Lx and Ly are pixel offsets within the tiled map, the same space used by the marker
            // img and the initial scroll.
            _markerPositionX = _place.getLx();
            _markerPositionY = _place.getLy();
        }

        // 画面生成
        _webView = (WebView) findViewById(R.id.booth_map);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport lets the page's viewport meta tag set the width and the scales.
        webSettings.setUseWideViewPort(true);
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                _progressDialog = new ProgressDialog(SessionBoothActivity.this);
                _progressDialog.setMessage(getResources().getText(R.string.label_loading));
                _progressDialog.setIndeterminate(true);
                _progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog created in onPageStarted is dismissed and released here.
                _progressDialog.dismiss();
                _progressDialog = null;
            }
        });

        // 背景画像を含むHTMLを組み立てる
        _webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);

        // Without a place no listener is set, so the map opens at its top-left corner.
        if (_place != null) {
            // 初期表示位置の設定
            _webView.setPictureListener(new WebView.PictureListener() {
                @Override
                public void onNewPicture(WebView wv, Picture pic) {
                    // 初回のみ
                    if (_first) {
                        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        // Map coordinates are multiplied by the current scale, and half the
                        // display size is subtracted to centre the point. For example, x 1000 at
                        // scale 2.0 on a display 1080 wide scrolls to 2000 - 540 = 1460.
                        double scale = _webView.getScale();
                        // セミナーの場所に移動
                        _webView.scrollTo((int) (_markerPositionX * scale - display.getWidth() / 2.0),
                                        (int) (_markerPositionY * scale - display.getHeight() / 2.0));
                        _first = false;
                    }
                }
            });
        }
    }

    /*
     * 画面に表示する背景を構築し、HTMLとして組み上げる
     */
    private String buildBackgroundHtml() {
        final int WIDTH_PARTS_COUNT;
        final int HEIGHT_PARTS_COUNT;

        // ファイル構成
        String path;
        // Locale.JAPANESE is language only and Locale.JAPAN is ja_JP, so both defaults get the
        // Japanese tiles; the grid size is the same in both branches and only the path differs.
        if (Locale.getDefault().equals(Locale.JAPANESE) || Locale.getDefault().equals(Locale.JAPAN)) {
            WIDTH_PARTS_COUNT = 4;
            HEIGHT_PARTS_COUNT = 5;
            path = "map_files/map";
        } else {
            WIDTH_PARTS_COUNT = 4;
            HEIGHT_PARTS_COUNT = 5;
            path = "map_en/map_en";
        }

        // 動的な値はすべて変数に格納して文字列連結
        String BACKGROUND_PARTS_FILENAME_PREFIX = path + "-";
        String BACKGROUND_PARTS_FILENAME_SUFFIX = ".png";
        // Two-digit indexes, so tile i=0, j=2 becomes "map_files/map-01-03.png".
        DecimalFormat df = new DecimalFormat("00");

        // WebViewの最大表示スケール
        final int WEBVIEW_RATE_MAX = 2000;

        double INITIAL_SCALE;
        // Base scale from DeviceUtils; it also becomes the viewport minimum-scale.
        double scale = DeviceUtils.getWebViewScale(this, WEBVIEW_RATE_MAX);
        // 背景パーツ1枚の幅・高さ
        int MAP_PARTS_IMAGE_SIZE_WIDTH = 500;
        int MAP_PARTS_IMAGE_SIZE_HEIGHT = 540;

        if (_place == null) {
            INITIAL_SCALE = scale * INITIAL_SCALE_NORMAL;
        } else {
            // With a place, the page starts at twice the base scale, e.g. a base of 0.5 gives
            // initial-scale 1.0.
            INITIAL_SCALE = scale * INITIAL_SCALE_SEMINAR;
        }

        // HTML構文としての表記とVM指定
        String html = "<!DOCTYPE html><html><head>"
                + "<meta charset=\"UTF-8\" /><meta name=\"viewport\" content=\"width=device-width, minimum-scale=" + scale
                + ", initial-scale=" + INITIAL_SCALE + ", user-scalable=yes\" />"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />"
                + "<script src=\"html_files/booth.js\"></script>" + "<style type=\"text/css\"></style>" + "</head><body>";

        // 背景パーツの張り付け。
        // 「FILENAME_PREFIX」+「x+1」+「-」+「y+1」+「FILENAME_SUFFIX」の画像を縦横に敷き詰めていく
        html += "<div style=\"position:relative\">";
        // Columns i and rows j lay out a 4 by 5 grid of 500 by 540 tiles, covering 2000 by 2700
        // pixels; tile (i, j) sits at left 500*i and top 540*j.
        for (int i = 0; i < WIDTH_PARTS_COUNT; i++) {
            for (int j = 0; j < HEIGHT_PARTS_COUNT; j++) {
                html += "<div style=\"position:absolute;" + "top:" + MAP_PARTS_IMAGE_SIZE_HEIGHT * j + "px; " + "left:"
                        + MAP_PARTS_IMAGE_SIZE_WIDTH * i + "px\">" + "<img src=\""
                        + BACKGROUND_PARTS_FILENAME_PREFIX + df.format(i + 1) + "-" + df.format(j + 1)
                        + BACKGROUND_PARTS_FILENAME_SUFFIX + "\" /></div>";
            }
        }

        // The marker's top is y minus its height and its left is x minus half its width, so the
        // image's bottom centre sits on the point; for x 1000 and width 40, left is 980.
        if (_place != null) {
            // マーカーの表示
            html += "<img id=\"marker\" style=\"position:absolute;" + "top:" + (_markerPositionY - _markerHeight) + "px;" + "left:"
                    + (_markerPositionX - _markerWidth / 2) + "px\" "
                    + "src=\"html_files/marker.png\" width=\"" + _markerWidth + "\" height=\"" + _markerHeight + "\" />";
        }

        html += "</body></html>";
        return html;
    }
}
