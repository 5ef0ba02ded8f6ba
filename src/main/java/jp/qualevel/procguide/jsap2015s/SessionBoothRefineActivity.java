/*
 * Shows the venue map with a marker for each place from uniquePointPlaces, and lets a tap on a
 * marker open that place's session list. buildBackgroundHtml lays out 25 tiles and adds one
 * clickable img per place, each passing the place id to the page's onMarkerClick. The
 * JavascriptObj registered as "nativeIF" receives that id, reloads the Place and builds a dialog,
 * then shows it through runOnUiThread. Choosing the all-sessions entry starts SessionListActivity
 * with the place's coordinates and name.
 */
package jp.qualevel.procguide.jsap2015s;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;

public class SessionBoothRefineActivity extends CommonMenuActivity {
    private WebView _webView;
    private ArrayList<Place> _places = null;

    /**
     * Tile and marker sizes in pixels. Tiles are placed at multiples of these values, so they join
     * without gaps only if the images have this size.
     */
    final int MAP_PART_WIDTH = 200;
    final int MAP_PART_HEIGHT = 163;
    final int MARKER_WIDTH = 23;
    final int MARKER_HEIGHT = 35;
    private ProgressDialog progressDialog = null;

    /**
     * minimum-scale 0.2 allows zooming out to a fifth; unlike the single-booth map, this viewport
     * does not set width=device-width.
     */
    private static final String HTML_PREFIX = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><meta name=\"viewport\" content=\"minimum-scale="
            + 0.2 + "\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" /><script src=\"html_files/booth.js\"></script></head><body>"
            + "<div style=\"position:relative\">";

    private static final String HTML_SUFFIX = "</body></html>";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booth);
        setTitle(R.string.eventinfo_programmap);

        PlaceDao placeDao = new PlaceDao(this);
        // Places are read once here, before buildBackgroundHtml needs them for the markers.
        _places = placeDao.uniquePointPlaces();

        _webView = (WebView) findViewById(R.id.booth_map);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // マーカーのonclickからページのonMarkerClickを経て呼ばれる
        _webView.addJavascriptInterface(new JavascriptObj(), "nativeIF");

        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog = new ProgressDialog(SessionBoothRefineActivity.this);
                progressDialog.setMessage(getResources().getText(R.string.label_loading));
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
                progressDialog = null;
            }

        });

        _webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);
        // Starts the page at 100 percent zoom.
        _webView.setInitialScale(100);
    }

    private String buildBackgroundHtml() {
        // 5 by 5 tiles of 200 by 163 pixels cover 1000 by 815; for example, tile i=2, j=4 is
        // map-03-05.png at left 400, top 652.
        final int WIDTH_PARTS_COUNT = 5;
        final int HEIGHT_PARTS_COUNT = 5;

        final String BACKGROUND_PARTS_FILENAME_PREFIX = "map_files/map-";
        final String BACKGROUND_PARTS_FILENAME_SUFFIX = ".png";
        DecimalFormat df = new DecimalFormat("00");
        StringBuffer sBuffer = new StringBuffer(HTML_PREFIX);

        // 背景パーツの張り付け
        for (int i = 0; i < WIDTH_PARTS_COUNT; i++) {
            for (int j = 0; j < HEIGHT_PARTS_COUNT; j++) {
                sBuffer.append("<div style=\"position:absolute;top:").append(j * MAP_PART_HEIGHT);
                sBuffer.append("px; left:").append(i * MAP_PART_WIDTH).append("px\">");
                sBuffer.append("<img src=\"").append(BACKGROUND_PARTS_FILENAME_PREFIX);
                sBuffer.append(df.format(i + 1)).append("-");
                sBuffer.append(df.format(j + 1)).append(BACKGROUND_PARTS_FILENAME_SUFFIX).append("\" /></div>");
            }
        }

        if (_places != null && _places.size() != 0) {
            for (int i = 0; i < _places.size(); i++) {
                Place place = _places.get(i);
                // Integer division makes the half width 11, so a place at lx 400 gets left 389.0;
                // the value is a double, so the CSS carries ".0".
                double markerX = place.getLx() - MARKER_WIDTH / 2;
                // The top is the point minus the full marker height, so the image's bottom edge
                // rests on the place point.
                double markerY = place.getLy() - MARKER_HEIGHT;

                sBuffer.append("<img class=\"marker\" style=\"position:absolute;");
                sBuffer.append("top:").append(markerY).append("px;");
                sBuffer.append("left:").append(markerX).append("px\" ");
                sBuffer.append("src=\"html_files/marker.png\" width=\"").append(MARKER_WIDTH);
                sBuffer.append("\" height=\"").append(MARKER_HEIGHT).append("\" onclick=\"onMarkerClick('");
                // The place id goes into the page as a quoted string and comes back through
                // onMarkerClick, where Long.parseLong turns it back into an id.
                sBuffer.append(place.getId()).append("');\" />");
            }
        }

        sBuffer.append(HTML_SUFFIX);

        return sBuffer.toString();
    }

    public class JavascriptObj {
        @JavascriptInterface
        public void onMarkerClick(String code) {
            PlaceDao dao = new PlaceDao(SessionBoothRefineActivity.this);
            // A code that is not numeric makes parseLong throw NumberFormatException before any
            // dialog is built.
            final Place place = dao.findById(Long.parseLong(code));

            final AlertDialog.Builder ab = new AlertDialog.Builder(SessionBoothRefineActivity.this);
            ab.setTitle(place.getPlace());
            ab.setItems(R.array.seminar_booth_refine_click_dialog, new DialogInterface.OnClickListener() {
                // Item labels are read when the listener is created, so which indexes them
                // directly; entries are matched by text, and only the all-sessions label starts
                // navigation.
                String[] items = getResources().getStringArray(R.array.seminar_booth_refine_click_dialog);
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (items[which].equals(getString(R.string.program_list_allsession))) {
                        // セッション一覧へ遷移
                        Intent intent = new Intent(SessionBoothRefineActivity.this, SessionListActivity.class);
                        // The session list receives the place as its map coordinates and display
                        // name rather than as an id.
                        intent.putExtra("intPOINTX", place.getLx());
                        intent.putExtra("intPOINTY", place.getLy());
                        intent.putExtra("strSESSION_PLACE", place.getPlace());

                        SessionBoothRefineActivity.this.startActivity(intent);
                    }
                }
            });

            // ブリッジの呼び出しはUIスレッド外で届くため、ダイアログはUIスレッドで表示する
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ab.show();
                }
            });
        }
    }
}
