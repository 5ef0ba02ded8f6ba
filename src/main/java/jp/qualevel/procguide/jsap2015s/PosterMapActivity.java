/*
 * Builds an HTML page of the poster venue map and shows it in a WebView. onCreate uses the intent
 * extras to pick one of three cases and feeds each board it finds to addBoard. addBoard appends an
 * absolutely positioned div to the shared _boards buffer and records a marker point for the first
 * marked board. Only after all boards are added does buildHtml tile the background images and
 * append the boards, plus a marker image if a point was recorded. When the page finishes loading,
 * the client scrolls that point to the middle of the view. Both buildHtml and the scroll read
 * state that addBoard must have filled first.
 */
package jp.qualevel.procguide.jsap2015s;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import jp.qualevel.procguide.dao.PosterLocationDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectLocationDao;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectLocation;

/**
 * ポスター会場マップ画面
 * <p>
 * 会場マップの上にポスター掲示板を描く。講演（SUBJECT）またはセッション（SESSION）が渡された場合は
 * その掲示板を強調してマーカーを置き、渡されない場合はポスター日程のすべての掲示板を描いて
 * スケジュール登録済みのものを強調する。
 */
@SuppressLint("SetJavaScriptEnabled")
public final class PosterMapActivity extends CommonMenuActivity {

    /** 背景パーツの枚数と大きさ（会場マップと同じ） */
    private static final int WIDTH_PARTS_COUNT = 4;
    /**
     * With 4 columns of 500 px and 5 rows of 540 px, the tiled background covers 2000 by 2700 px.
     * Board coordinates are pixels in this same container.
     */
    private static final int HEIGHT_PARTS_COUNT = 5;
    private static final int MAP_PARTS_IMAGE_SIZE_WIDTH = 500;
    private static final int MAP_PARTS_IMAGE_SIZE_HEIGHT = 540;

    private WebView _webView;
    /**
     * Holds board divs in the order addBoard is called. Where boards overlap, later ones are drawn
     * over earlier ones.
     */
    private final StringBuilder _boards = new StringBuilder();
    /** 強調した最初の掲示板の中心（マーカー位置）。無ければnull */
    private int[] _markerPoint = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booth);
        setTitle(R.string.eventinfo_postermap);

        Intent intent = getIntent();
        PosterLocationDao posterDao = new PosterLocationDao(this);
        SubjectLocationDao subjectLocationDao = new SubjectLocationDao(this);

        // This branch also reads SESSION and uses it without a check, so callers passing SUBJECT
        // must pass SESSION as well.
        if (intent.hasExtra("SUBJECT")) {
            // 講演のポスター
            Subject subject = (Subject) intent.getSerializableExtra("SUBJECT");
            Session session = (Session) intent.getSerializableExtra("SESSION");
            // The subject board is added first and marked, so it takes _markerPoint. The session
            // boards added after it are drawn unmarked.
            addSubjectBoard(subjectLocationDao.findBySubjectCode(subject.getCode()), true);
            for (PosterLocation location : posterDao.listBySessionCodes(Collections.singletonList(session.getCode()))) {
                addBoard(location.getSessionCode(), location.getLx(), location.getLy(), location.getRx(), location.getRy(), false);
            }
        } else if (intent.hasExtra("SESSION")) {
            // セッションのポスターとその講演の掲示板
            Session session = (Session) intent.getSerializableExtra("SESSION");
            for (PosterLocation location : posterDao.listBySessionCodes(Collections.singletonList(session.getCode()))) {
                // Every board of the session is marked, and the first one returned sets the marker
                // position.
                addBoard(location.getSessionCode(), location.getLx(), location.getLy(), location.getRx(), location.getRy(), true);
            }
            ArrayList<SubjectLocation> subjectLocations = subjectLocationDao
                    .findBySubjects(new SubjectDao(this).listBySeminarId(session.getId()));
            // findBySubjects may return null, in which case only the session boards are shown.
            // Subject boards here are unmarked, so the marker stays on the first session board, or
            // there is none if the session has no boards.
            if (subjectLocations != null) {
                for (SubjectLocation location : subjectLocations) {
                    addSubjectBoard(location, false);
                }
            }
        } else {
            // ポスター日程のすべての掲示板。スケジュール登録済みのセッションを強調
            SessionDao sessionDao = new SessionDao(this);
            // Boards of every poster date go into one page. A board is marked only when its
            // session code is among that date's scheduled sessions, so the marker lands on the
            // first scheduled board met.
            for (String date : sessionDao.uniquePosterDates()) {
                ArrayList<String> scheduled = new ArrayList<String>();
                for (Session session : sessionDao.schedulePosterListByDate(date)) {
                    scheduled.add(session.getCode());
                }
                for (PosterLocation location : posterDao.listBySessionCodes(sessionDao.codesForPoster(date))) {
                    addBoard(location.getSessionCode(), location.getLx(), location.getLy(), location.getRx(), location.getRy(),
                            scheduled.contains(location.getSessionCode()));
                }
            }
        }

        _webView = (WebView) findViewById(R.id.booth_map);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Scrolling waits until loading has finished, so the page content it scrolls over is
        // already in place.
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 強調した掲示板を画面中央へ
                if (_markerPoint != null) {
                    // Centres the marker point in the view. With _markerPoint (1200, 800) in a 600
                    // by 1000 view, the page scrolls to (900, 300).
                    view.loadUrl("javascript:window.scrollTo(" + (_markerPoint[0] - view.getWidth() / 2) + ", "
                            + (_markerPoint[1] - view.getHeight() / 2) + ")");
                }
            }
        });
        // The asset base URL lets the relative map_files/ and html_files/ image paths resolve
        // against the app's assets folder.
        _webView.loadDataWithBaseURL("file:///android_asset/", buildHtml(), "text/html", "utf-8", null);
    }

    /**
     * Skips a null location, so a subject without a stored board adds nothing and sets no marker.
     */
    private void addSubjectBoard(SubjectLocation location, boolean marked) {
        if (location != null) {
            addBoard(location.getSubjectCode(), location.getLx(), location.getLy(), location.getRx(), location.getRy(), marked);
        }
    }

    /**
     * 掲示板（左上lx,ly 右下rx,ry）を1つ描く
     */
    private void addBoard(String code, int lx, int ly, int rx, int ry, boolean marked) {
        // Width and height are the corner differences. For lx=100, ly=200, rx=160, ry=280 the div
        // is 60 by 80 px at left 100, top 200. The code is used both in the id and as the visible
        // label.
        _boards.append("<div id=\"poster_").append(code).append("\" class=\"poster").append(marked ? " marked" : "")
                .append("\" style=\"left:").append(lx).append("px;top:").append(ly).append("px;width:")
                .append(rx - lx).append("px;height:").append(ry - ly).append("px\">").append(code).append("</div>");
        // Only the first marked board sets the marker. Its point is the horizontal centre on the
        // top edge, e.g. (130, 200) for the board above.
        if (marked && _markerPoint == null) {
            _markerPoint = new int[] {(lx + rx) / 2, ly};
        }
    }

    private String buildHtml() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\" />"
                + "<style type=\"text/css\">body{margin:0}"
                + ".poster{position:absolute;box-sizing:border-box;border:1px solid #555555;"
                + "background:rgba(255,255,255,0.7);color:#333333;font-size:10px;overflow:hidden}"
                + ".marked{border:2px solid #CC3300;background:rgba(255,153,0,0.7)}</style>"
                + "</head><body><div style=\"position:relative\">");

        // 背景パーツ（map_files/map-列-行.png）を敷き詰める
        DecimalFormat df = new DecimalFormat("00");
        // Column i runs across and row j runs down, each tile offset by its full size. The
        // two-digit format turns column 1, row 3 into map-01-03.png.
        for (int i = 0; i < WIDTH_PARTS_COUNT; i++) {
            for (int j = 0; j < HEIGHT_PARTS_COUNT; j++) {
                html.append("<div style=\"position:absolute;top:").append(MAP_PARTS_IMAGE_SIZE_HEIGHT * j)
                        .append("px;left:").append(MAP_PARTS_IMAGE_SIZE_WIDTH * i).append("px\">")
                        .append("<img src=\"map_files/map-").append(df.format(i + 1)).append("-")
                        .append(df.format(j + 1)).append(".png\" /></div>");
            }
        }
        // Boards come after the tiles in the same relative container, so they draw over the map.
        html.append(_boards);

        if (_markerPoint != null) {
            // The marker image is placed so its bottom centre sits on the point. For a 40 by 60 px
            // marker at (130, 200), the image goes at left 110, top 140.
            int markerWidth = getResources().getDimensionPixelSize(R.dimen.marker_width);
            int markerHeight = getResources().getDimensionPixelSize(R.dimen.marker_height);
            html.append("<img id=\"marker\" style=\"position:absolute;top:").append(_markerPoint[1] - markerHeight)
                    .append("px;left:").append(_markerPoint[0] - markerWidth / 2).append("px\" src=\"html_files/marker.png\" width=\"")
                    .append(markerWidth).append("\" height=\"").append(markerHeight).append("\" />");
        }
        html.append("</div></body></html>");
        return html.toString();
    }
}
