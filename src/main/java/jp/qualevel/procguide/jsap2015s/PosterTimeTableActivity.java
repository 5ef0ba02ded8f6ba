/*
 * Draws one day of poster sessions as a grid: each place is a column, and each session is a box
 * whose top and height come from its start and end times counted in minutes after 6:00. onCreate
 * sizes the time sidebars, reads the poster dates and picks the date to show. onResume loads that
 * day's sessions (all, bookmarked or scheduled, chosen by intent extras), starts a per-minute
 * timer that moves the current-time bar when the date is today, and runs CreateLayoutTask. The
 * task builds header and cell views in doInBackground, then adds them and scrolls once in
 * onPostExecute. Changing the date or the filter starts a fresh copy of this activity with new
 * extras and finishes the current one.
 */
package jp.qualevel.procguide.jsap2015s;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.ui.HorizontalScrollViewListener;
import jp.qualevel.procguide.ui.ObservableHorizontalScrollView;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;

/**
 * ポスターセッションのタイムテーブル発表画面<br>
 */
public final class PosterTimeTableActivity extends CommonMenuActivity
		implements View.OnClickListener, HorizontalScrollViewListener {

    /** セッションの開始時刻（開始時刻6:0固定） */
    private static final int START_TIME = 360;

    /** セッションの開始時刻時を抜きしたもの（開始時刻6:0固定） */
    private static final int START_HOUR = 6;
	
	/** ヘッダー部分の項目の長さ */
	private int _columnWidth;
	
	/**
	 * Minutes per cell row: every Y position is minutes * _columnHeight / 60, so one row spans one
	 * hour. With _columnHeight 82, a session starting at 9:30 (210 minutes after 6:00) sits at 210
	 * * 82 / 60 = 287 px.
	 */
	private static final int HEIGHT_REGULATION = 60;
	
	/** １列の要素数 */
	private static final int COLUMN_VERTICAL_NUM = 19;
	
	/**
	 * Pixel height of the upper part of the grid, trimmed in onCreate to a multiple of
	 * COLUMN_VERTICAL_NUM.
	 */
	private int _lineUpperHeight;
	
	/**
	 * Pixel height of the lower part of the grid, trimmed in the same way as the upper part.
	 */
	private int _lineLowerHeight;
	
	private RelativeLayout _timetable;
	
	private HorizontalScrollView _headerScrollView;
	
	private ObservableHorizontalScrollView _timetableHScrollView;
	
	private ScrollView _timetableVScrollView;
	
	private LinearLayout _headerLayout;
	
	/**
	 * Height in pixels of one hour row. It is derived so that COLUMN_VERTICAL_NUM rows exactly
	 * fill the upper and lower parts together.
	 */
	private int _columnHeight;
	
	/**
	 * Bar that the timer in onResume moves to the current time. It is hidden on any date other
	 * than today.
	 */
	private ImageView _nowTimeView;
	
	/** 前回のタッチ位置 */
	private float oldX = 0;
	/**
	 * A value of zero in oldX or oldY means no drag is in progress; both are reset to zero on
	 * ACTION_UP.
	 */
	private float oldY = 0;

	/** 表示日付 (String: yyyy/MM/dd) */
	private String _screenDate;

	/** 今日の日付 yyyy/MM/dd */
	private String _today;
	
	/**
	 * Created in onResume only when today is shown, so it may be null when onPause checks it.
	 */
	private Timer _timer;
	
	/**
	 * Created on the UI thread in onResume, so runnables posted from the timer thread run there.
	 */
	private Handler _handler;
	
	private ImageButton _preBtn;
	private ImageButton _nextBtn;
	
	private Button _allScheduleBtn;
	private Button _myScheduleBtn;
	
	/** 表示する日付一覧 */
	private ArrayList<String> _screenDates = new ArrayList<String>();
	
	/** date code */
	private ArrayList<String> _uniquePosterDates= new ArrayList<String>();

	/**
	 * Filled in doInBackground before any cell is built, because createTableItemLayout reads both
	 * lists.
	 */
	private ArrayList<String> _bookmarkSessionCodes;
	private ArrayList<String> _scheduleSessionCodes;
	
	/**
	 * Sessions for the shown date. The order matters: the layout task opens a new column whenever
	 * the place id differs from that of the previous session.
	 */
	private ArrayList<Session> _seminars;
	
	/**
	 * Makes the automatic scroll in onPostExecute happen only after the first build.
	 */
	private boolean _first = true;

    /** 最も早いセッションの開始時刻（時）を保持 */
    private int _SeminarEarliestTime = 24;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Custom title must be requested before setContentView and set after it, so these calls
		// keep this order.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.timetable);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.timetable_window_title);
		
		// タイムテーブルの高さの単位（px)
		// 高さを１列の要素数の倍数に揃える
		_lineUpperHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_upper_height);
		_lineLowerHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_lower_height);

        // Trims each height down to a multiple of 19, e.g. 1000 px becomes 1000 - 1000 % 19 = 988.
        // With a lower height of 570 the cell height below is (988 + 570) / 19 = 82 with no
        // remainder.
        _lineUpperHeight = _lineUpperHeight - _lineUpperHeight % COLUMN_VERTICAL_NUM;
        _lineLowerHeight = _lineLowerHeight - _lineLowerHeight % COLUMN_VERTICAL_NUM;
		
        // セルの高さ
		_columnHeight = (_lineLowerHeight + _lineUpperHeight) / COLUMN_VERTICAL_NUM;
		
		// セルの幅
		_columnWidth = getResources().getDimensionPixelSize(R.dimen.timetable_line_width);
		
		// 時刻を表示する領域の高さを、表示リージョンの高さに合わせる
		View upperSidebar = findViewById(R.id.timetable_sidebar_upper);
		LinearLayout.LayoutParams upperParams = (LinearLayout.LayoutParams)upperSidebar.getLayoutParams();
		upperParams.height = _lineUpperHeight;
		upperSidebar.setLayoutParams(upperParams);
		
		View lowerSidebar = findViewById(R.id.timetable_sidebar_lower);
		LinearLayout.LayoutParams lowerParams = (LinearLayout.LayoutParams)lowerSidebar.getLayoutParams();
		lowerParams.height = _lineLowerHeight;
		lowerSidebar.setLayoutParams(lowerParams);

		// 表示に利用する日付取得
		SessionDao dao = new SessionDao(this);
		// Dates come as yyyy/MM/dd strings. _screenDates holds their display labels in the same
		// order, so an index into one list matches the other.
		_uniquePosterDates = dao.uniquePosterDates();
		for (String date : _uniquePosterDates) {
			Date screenDate = DateUtils.string2Date(date, "yyyy/MM/dd");
			_screenDates.add(DateUtils.getScreenDate(screenDate));
		}

		// 本日の日付を取得
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		Calendar now = Calendar.getInstance();
		_today = sdf.format(now.getTime());

		// 表示する日付を保持（タイムテーブル日付切替ボタン押下時）
		if (getIntent().hasExtra("strDATE")) {
			_screenDate = getIntent().getStringExtra("strDATE");
		// 本日(表示期間内)であれば本日を表示
		} else if (_screenDates.contains(DateUtils.getScreenDate(now.getTime()))) {
			_screenDate = _today;
		} else {
			// 本日日付が表示期間内でない場合は一番若い日付を表示
			_screenDate = _uniquePosterDates.get(0);
		}

		// 日付ボタン
		Button dateChangeButton = (Button) findViewById(R.id.date_change_btn);
		Date screenDate = DateUtils.string2Date(_screenDate, "yyyy/MM/dd");
		dateChangeButton.setText(DateUtils.getScreenDate(screenDate));
		
		_timetable = (RelativeLayout) findViewById(R.id.btn_frame);
		
		_headerScrollView = (HorizontalScrollView) findViewById(R.id.header_scroll_view);
		
		_timetableHScrollView = (ObservableHorizontalScrollView) findViewById(R.id.timeline_hscroll_view);
		
		_timetableVScrollView = (ScrollView) findViewById(R.id.timeline_vscroll_view);
		
		_headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		
		// 現在時刻の位置にいるcurrent
		_nowTimeView = (ImageView) findViewById(R.id.nowbar_separator);
		
		// 日付ボタン左
		_preBtn = (ImageButton) findViewById(R.id.pre_btn);
		// 日付ボタン右
		_nextBtn = (ImageButton) findViewById(R.id.next_btn);
		
		// 全件表示ボタン
		_allScheduleBtn = (Button) findViewById(R.id.button_all_schedule);
		_myScheduleBtn = (Button) findViewById(R.id.button_my_schedule);
		
		// 日付ボタン制御：最終日
		if (_screenDate.equals(_uniquePosterDates.get(_uniquePosterDates.size()-1))) {
			_nextBtn.setVisibility(View.INVISIBLE);
		}
		
		// 日付ボタン制御：初日
		if (_screenDate.equals(_uniquePosterDates.get(0))) {
			_preBtn.setVisibility(View.INVISIBLE);
		}
		
		_allScheduleBtn.setOnClickListener(this);
		_myScheduleBtn.setOnClickListener(this);
		
		// ヘッダーのタッチ操作を無効にする
		_headerScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Pans both scroll views by the finger's movement between events. It returns false, so the
		// vertical ScrollView also handles the event itself.
		_timetableVScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// The first event of a drag only records the position. Zero works as the marker,
				// so a touch exactly at x or y 0 counts as a new start.
				if (oldX == 0 || oldY == 0) {
					oldX = event.getX();
					oldY = event.getY();
				}
				
				// タッチされた位置と１つ前の位置で差を求める
				int moveX = (int)(oldX - event.getX());
				int moveY = (int)(oldY - event.getY());
				
				// タッチの位置に変化があれば処理する
				if(oldX != event.getX() && oldY != event.getY()) {
					_timetableHScrollView.scrollBy(moveX, 0);
					_timetableVScrollView.scrollBy(0, moveY);
					
					oldX = event.getX();
					oldY = event.getY();
				}
				// 離された時
				if (event.getAction() == MotionEvent.ACTION_UP){
					oldX = 0;
					oldY = 0;
				}
				return false;
			}
		});
		// Routes horizontal scrolls of the grid to onHorizontalScrollChanged, which keeps the
		// header aligned.
		_timetableHScrollView.setHorizontalScrollViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)_nowTimeView.getLayoutParams();
		if(_screenDate.equals(_today)) {
			// 現在の時を取得
			// 毎分メソッド呼び出し、ハンドラでUIスレッドに現在時刻の位置を表示
			_nowTimeView.setLayoutParams(params);
			_handler = new Handler();
			_timer = new Timer(true);
			// The first update comes after 1 second, then one every 60 seconds. The Timer is a
			// daemon, and its task runs on the timer thread.
			_timer.schedule(new TimerTask() {
	            @Override
	        public void run() {
	                // View changes are posted to the UI-thread handler instead of being made on
	                // the timer thread.
	                _handler.post(new Runnable() {
		                public void run() {
		    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)_nowTimeView.getLayoutParams();
		    				int y = getNowTimeViewPositionY();
		    				params.setMargins(0, y, 0, 0);
		    				_nowTimeView.setLayoutParams(params);
		                }
	                });
            }
	        }, 1000, 60000);
		} else {
			_nowTimeView.setVisibility(RelativeLayout.INVISIBLE);
		}
		
		SessionDao dao = new SessionDao(this);
		
		// booleanBOOKMARK true shows bookmarked sessions but marks the all button as selected.
		// booleanSCHEDULE true shows scheduled posters with the my-schedule button selected.
		// Otherwise all posters for the date are shown.
		if (getIntent().hasExtra("booleanBOOKMARK") 
				 && getIntent().getBooleanExtra("booleanBOOKMARK", false)) {
			_seminars = dao.bookmarkListByDateSortPlace(_screenDate);
			_allScheduleBtn.setSelected(true);
		} else if (getIntent().hasExtra("booleanSCHEDULE")
				&& getIntent().getBooleanExtra("booleanSCHEDULE", false)) {
			_seminars = dao.schedulePosterListByDateSortPlace(_screenDate);
			_myScheduleBtn.setSelected(true);
		} else {
			_seminars = dao.listPosterByDateForTimeTable(_screenDate);
			_allScheduleBtn.setSelected(true);
		}
		
		// Runs on every resume, so the grid is cleared and rebuilt each time the activity returns
		// to the foreground.
		new CreateLayoutTask().execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (_timer != null) {
			_timer.cancel();
		}
	}
	
	/**
	 * 現在時刻のY座標を返す。
	 *
	 * @return 現在時刻のY座標
	 */
	private int getNowTimeViewPositionY() {
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, e.g. 14:45 gives 885. That is 525 after 6:00, and with
		// _columnHeight 82 it maps to 525 * 82 / 60 = 717 px. Times before 6:00 give a negative Y.
		int nowtime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

		return (nowtime - START_TIME) * _columnHeight / HEIGHT_REGULATION;
	}

	/**
	 * 時間(00:00)を分に直した値を変えす<br>
	 *
	 * @param time 時間String(00:00)
	 * @return 時間を分に直した値
	 */
	private int getMinutes(String time) {
	    int minutes = 0;
		try {
		    // "9:30" gives 570, and then 210 after the subtraction below. A non-numeric part
		    // leaves minutes at 0, so the result becomes -360. A string without ':' throws
		    // ArrayIndexOutOfBoundsException, which is not caught.
		    minutes = (Integer.parseInt(time.split(":")[0]) * 60) + Integer.parseInt(time.split(":")[1]);
		} catch (NumberFormatException e){
		}
		minutes = minutes - START_TIME;
		
		return minutes;
	}
	/**
	 * 時間(00:00)を分の値を返す<br>
	 * 
	 * @param time 時間String(00:00)
	 * @return 分の部分の文字列
	 */
	private String getStringMinutes(String time) {
		return time.split(":")[1];
	}

	@Override
	public void onClick(View v) {
		// Cells carry a session code in their tag and header items carry a place code, so the id
		// selects how the tag is read.
		switch (v.getId()) {
			case R.id.timetable_item_layout:
				Intent intent = new Intent(this, SessionActivity.class);
				intent.putExtra("strSESSION_CODE", (String)v.getTag());
				startActivity(intent);
				break;

			case R.id.button_all_schedule:
				if (!isFinishing()) {
					// 全て表示
					if (!_allScheduleBtn.isSelected()) {						
						switchSchedule(false);
					}
				}
				break;
			case R.id.button_my_schedule:
				if (!isFinishing()) {
					// When the app uses the web service and nobody is logged in, the login screen
					// opens and the filter stays unchanged.
					if (!isLogin() && AppSetting.appUseConfitWeb()) {
						Intent loginIntent = new Intent(this, LoginActivity.class);
						loginIntent.putExtra("strLOGIN_OPARATION", true);
						startActivity(loginIntent);
					} else {
						// マイ・スケジュール表示
						if (!_myScheduleBtn.isSelected()) {
							switchSchedule(true);
						}
					}
				}
				break;
			// Reached only for places with coordinates, since createHeaderLayout attaches the
			// listener only then. Control then falls into default, which just breaks.
			case R.id.timetable_header_item:
				Intent boothIntent = new Intent(this, SessionBoothActivity.class);
				boothIntent.putExtra("strSESSION_PLACECODE", (String) v.getTag());
				startActivity(boothIntent);
			default:
				break;
		}
	}

	private void switchSchedule(boolean mySchedule) {
		// Restarts this activity on the same date with booleanSCHEDULE set to the choice. The new
		// intent has no booleanBOOKMARK, so false brings back the full poster list.
		Intent checkScheduleIntent = new Intent(this, PosterTimeTableActivity.class);
		checkScheduleIntent.putExtra("strDATE", _screenDate);
		checkScheduleIntent.putExtra("booleanSCHEDULE", mySchedule);
		startActivity(checkScheduleIntent);
		finish();
		if (mySchedule) {
			Toast.makeText(this,
					getString(R.string.program_timetable_schedule),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, 
					getString(R.string.msg_show_all), 
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * ヘッダーをタイムテーブルの横スクロールに追従させる<br>
	 */
	public void onHorizontalScrollChanged(ObservableHorizontalScrollView hScrollView, int x, int y, int oldx, int oldy) {
		// Only the x offset is copied, because the header never scrolls vertically.
		_headerScrollView.scrollTo(x, 0);
	}

	/**
	 * 日付変更ボタン<br>
	 */
	public void onDateChangeBtnClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_date);
		// Labels come from _screenDates, while the chosen index is looked up in
		// _uniquePosterDates. This works because both lists were filled in the same order.
		String[] availableDates = _screenDates.toArray(new String[]{});
		builder.setItems(availableDates, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(PosterTimeTableActivity.this, PosterTimeTableActivity.class);
				intent.putExtra("strDATE", _uniquePosterDates.get(which));
				// Carries the current filter to the new date. A bookmark view, however, comes back
				// as the full list.
				intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
				startActivity(intent);
				finish();
			}
		});
		builder.show();
	}
	
	/**
	 * 日付変更 前へ
	 *
	 *　@param v 日付変更前へボタン
	 */
	public void onPreBtnClick(View v) {
		Intent intent = new Intent(this, PosterTimeTableActivity.class);
		// For dates [A, B, C] shown at B, index 1 - 1 gives A. The previous button is hidden on A,
		// which keeps the index from going below zero.
		intent.putExtra("strDATE", _uniquePosterDates.get(_uniquePosterDates.indexOf(_screenDate) - 1));
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);
	}
	
	/**
	 * 日付変更 次へ<br>
	 *
	 *　@param v 日付変更次へボタン
	 */
	public void onNextBtnClick(View v) {
		Intent intent = new Intent(this, PosterTimeTableActivity.class);
		intent.putExtra("strDATE", _uniquePosterDates.get(_uniquePosterDates.indexOf(_screenDate) + 1));
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);
	}

	/**
	 * 会場をヘッダーに表示<br>
	 * @param place 会場
	 */
	private LinearLayout createHeaderLayout(Place place) {
		
		LinearLayout headerItemLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timetable_header_item, null);
		// The my-schedule column is recognised by comparing its display name with the string
		// resource, and it gets its own background.
		if (getString(R.string.program_timetable_myschedule).equals(place.getScreenPlace())) {
			// マイスケジュールの場合
			headerItemLayout.setBackgroundResource(R.drawable.timetable_mys_header_background);
		} else {
			headerItemLayout.setBackgroundResource(R.color.timetable_header_background);
		}
		TextView headerPlace = (TextView) headerItemLayout.findViewById(R.id.header_place);
		// One pixel narrower than the column, which leaves room for the border.
		headerPlace.setWidth(_columnWidth - 1);
		headerPlace.setText(place.getScreenPlace());
		
		headerItemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		// 座標を持つ会場のみ選択可
		if (!(place.getLx() == 0 && place.getLy() == 0)) {
			headerItemLayout.setOnClickListener(this);
			headerItemLayout.setTag(place.getPlaceCode());
		} 
		return headerItemLayout;
	}
	
	/**
	 * 上段の背景セル１列作成<br>
	 * @param tableXColumn
	 * @return
	 */
	private View createColumnUpperBackground(int tableXColumn) {
	    View bgImageView = new View(this);
	    bgImageView.setBackgroundResource(R.drawable.timetable_line_background_upper);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineUpperHeight);
        // Columns are numbered from 1: column 1 starts at 0 px, and column 3 at twice the column
        // width.
        params.setMargins(_columnWidth * (tableXColumn - 1), 0, 0, 0);
        bgImageView.setLayoutParams(params);
        
        return bgImageView;
	}
	/**
	 * 下段の背景セル１列作成<br>
	 * @param tableXColumn
	 * @return
	 */
	private View createColumnLowerBackground(int tableXColumn) {
		View bgImageView = new View(this);
		bgImageView.setBackgroundResource(R.drawable.timetable_line_background_lower);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineLowerHeight);
		// The top margin of the upper height puts this background directly under the upper one.
		params.setMargins(_columnWidth * (tableXColumn - 1), _lineUpperHeight, 0, 0);
        bgImageView.setLayoutParams(params);
        
        return bgImageView;
	}

	/**
	 * テーブル情報をタイムテーブルに表示・配置する<br>
	 *
	 * @param seminar セミナー情報
	 * @param tableXColumn X軸
	 */
	@SuppressLint("NewApi")
	private LinearLayout createTableItemLayout(Session seminar, int tableXColumn) {
		LinearLayout itemLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timetable_item, null);

		// 背景設定
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            itemLayout.setBackground(createItemBackground(seminar));
         } else{
            itemLayout.setBackgroundDrawable(createItemBackground(seminar));
         }
		 
		// ブックマークアイコン表示
		if (_bookmarkSessionCodes.contains(seminar.getCode())) {
			itemLayout.findViewById(R.id.bookmark_icon).setVisibility(View.VISIBLE);
		} else {
			itemLayout.findViewById(R.id.bookmark_icon).setVisibility(View.GONE);
		}
		
		// マイスケアイコン表示
		if (_scheduleSessionCodes.contains(seminar.getCode())) {
			itemLayout.findViewById(R.id.schedule_icon).setVisibility(View.VISIBLE);
		} else {
			itemLayout.findViewById(R.id.schedule_icon).setVisibility(View.GONE);
		}

		// 講演タイトル
		String code = "";
		// The session code in brackets is prefixed only when the setting allows. The combined text
		// is then parsed with Html.fromHtml, so markup in titles is rendered.
		if (AppSetting.sessionIdDisplay()) {
			code = "[" + seminar.getCode() + "] "; 
		}
		TextView sessionTitle  = (TextView) itemLayout.findViewById(R.id.timetable_item_title);
		if (!TextUtils.isEmpty(seminar.getTitle())) {
			sessionTitle.setText(Html.fromHtml(code + seminar.getTitle()));
		} else {
			sessionTitle.setVisibility(View.GONE);
		}
		// 講演サブタイトル
		TextView sessionSubtitle  = (TextView) itemLayout.findViewById(R.id.timetable_item_subtitle);
		if (!TextUtils.isEmpty(seminar.getSubTitle())) {
			sessionSubtitle.setText(Html.fromHtml(seminar.getSubTitle()));
		} else {
			sessionSubtitle.setVisibility(View.GONE);
		}
		// カテゴリ名
		TextView seminarCategory  = (TextView) itemLayout.findViewById(R.id.timetable_item_category);
		if (AppSetting.categoryNameDisplay() && !TextUtils.isEmpty(seminar.getCategory())) {
			seminarCategory.setText(seminar.getCategory());
		} else {
			seminarCategory.setVisibility(View.GONE);
		}
		
		// OPTION
		TextView seminarOther  = (TextView) itemLayout.findViewById(R.id.timetable_item_other);
		if (!TextUtils.isEmpty(seminar.getListOther())) {
			seminarOther.setText(seminar.getListOther());
		} else {
			seminarOther.setVisibility(View.GONE);
		}
		
		// 時間
		TextView sessionTime  = (TextView) itemLayout.findViewById(R.id.timetable_item_time);
		sessionTime.setText(seminar.getScreenStartTime() + " - " + seminar.getScreenEndTime());
		
		// セッションの長さに合わせた高さを算出
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// セッションの開始時間より、ウィジェットの表示座標Yを算出する（枠線分の余白１を加える）
		lp.setMargins(_columnWidth * (tableXColumn - 1) + 1, getMinutes(seminar.getStartTime()) * _columnHeight / HEIGHT_REGULATION + 1, 1, 1);
		lp.height = ((getMinutes(seminar.getEndTime()) - getMinutes(seminar.getStartTime()))) * _columnHeight / HEIGHT_REGULATION - 2; // セッションの長さに沿って、ウィジェットの高さを算出する
		lp.width = _columnWidth - 2;
		itemLayout.setLayoutParams(lp);

		itemLayout.setOnClickListener(this);

		itemLayout.setTag(seminar.getCode());
		
		// 一番開始時間の早いセッションの時間を保持
		int numberInHour = DateUtils.getNumberInHour(seminar.getStartTime(), START_HOUR);
		if (numberInHour < _SeminarEarliestTime) _SeminarEarliestTime = numberInHour;

		return itemLayout;
	}
	
	/**
	 * 背景色設定
	 * @param seminar
	 * @return 背景色Drawable
	 */
	private Drawable createItemBackground(Session seminar) {
        StateListDrawable backgroundSelector = new StateListDrawable();
        
        // 背景色取得
        String identifier_normal;
        String identifier_pressed;
        // Color resources are looked up by name, built from the category code with '-' turned into
        // '_' or from the section sort value. getIdentifier returns 0 when no such resource
        // exists, and the defaults are then used.
        if (AppSetting.isTimetableColorByCategory()) {
        	// カテゴリ毎に背景を変える
        	identifier_normal =  "timetable_bg_normal_" + seminar.getCategoryCode().replace("-", "_");
        	identifier_pressed =  "timetable_bg_pressed_" + seminar.getCategoryCode().replace("-", "_");
        } else {
        	identifier_normal =  "timetable_bg_normal_" + seminar.getSection1Sort();
        	identifier_pressed =  "timetable_bg_pressed_" + seminar.getSection1Sort();
        
        }
        // 背景色Normal
        int normalColorId = getResources().getIdentifier(identifier_normal, "color", getPackageName());
        if (normalColorId == 0) {
        	normalColorId = R.color.timetable_bg_normal_default;
        }
        GradientDrawable itemNormal = new GradientDrawable();
        itemNormal.setStroke(1, getResources().getColor(R.color.grey));
        itemNormal.setColor(getResources().getColor(normalColorId));
        // The negative attribute matches the not-pressed state, so the two entries cover pressed
        // and unpressed separately.
        backgroundSelector.addState(new int[] { -android.R.attr.state_pressed },
                itemNormal);
        // 背景色Pressed
        int pressedColorId = getResources().getIdentifier(identifier_pressed, "color", getPackageName());
        if (pressedColorId == 0) {
        	pressedColorId = R.color.timetable_bg_pressed_default;
        }
        GradientDrawable itemPressed = new GradientDrawable();
        itemPressed.setStroke(1, getResources().getColor(R.color.grey));
        itemPressed.setColor(getResources().getColor(pressedColorId));
        backgroundSelector.addState(new int[] { android.R.attr.state_pressed },
        		itemPressed);
        return backgroundSelector;
	}
	
	/**
	 * 各要素保持クラス
	 */
	private static class LayoutContainer {
		
		/**
		 * Carries the built views from doInBackground to onPostExecute, where they are attached.
		 */
		ArrayList<View> headerLayouts;
		
		ArrayList<View> tableItemLayouts;
		
	}
	
	/**
	 * 背景の画像等を非同期で作成・配置するAsyncTask
	 */
	private class CreateLayoutTask extends AsyncTask<Void, Void, LayoutContainer> {

		private ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute() {
	        // Runs on the UI thread before the background work: it shows the dialog and removes
	        // the previous grid so the rebuild does not stack views.
	        progressDialog = new ProgressDialog(PosterTimeTableActivity.this);
	        progressDialog.setMessage(getResources().getText(R.string.label_loading));
	        progressDialog.setIndeterminate(true);
	        progressDialog.show();
	        
	        // 再構築のため要素削除
	        _headerLayout.removeAllViews();
	        _timetable.removeAllViews();
		}
		
		@Override
		protected LayoutContainer doInBackground(Void... params) {
						
			ArrayList<View> headerLayouts = new ArrayList<View>();
		
			ArrayList<View> tableItemLayouts = new ArrayList<View>();
			
			// Bookmark and schedule codes come from the user database and must be loaded before
			// any cell is created.
			SessionStatusDao ssDao = new SessionStatusDao(PosterTimeTableActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
			_bookmarkSessionCodes = ssDao.findBookmarkCodeList(false);
			_scheduleSessionCodes = ssDao.findScheduleCodeList(false);
	
			Long prePlaceId = null;
			int tableXColumn = 0;
			
			if (_seminars != null) {
				for (int i=0; i < _seminars.size(); ++i) {
					Session seminar = _seminars.get(i);
					// A new column starts each time the place id changes. A place whose sessions
					// are not consecutive in the list therefore gets more than one column.
					if (prePlaceId == null || prePlaceId.compareTo(seminar.getPlaceId()) != 0) {
						PlaceDao placeDao = new PlaceDao(PosterTimeTableActivity.this);
						Place place = placeDao.findById(seminar.getPlaceId());
						
						prePlaceId = seminar.getPlaceId();
						
						++tableXColumn;
						// Backgrounds are added to the list before that column's cells.
						// RelativeLayout draws later children on top, so the cells appear over the
						// backgrounds.
						headerLayouts.add(createHeaderLayout(place));
						tableItemLayouts.add(createColumnUpperBackground(tableXColumn));
						tableItemLayouts.add(createColumnLowerBackground(tableXColumn));
					}
					tableItemLayouts.add(createTableItemLayout(seminar, tableXColumn));
				}
			}
			
			LayoutContainer layoutContainer = new LayoutContainer();
			layoutContainer.headerLayouts = headerLayouts;
			layoutContainer.tableItemLayouts = tableItemLayouts;
			
			return layoutContainer;
		}

		@Override
		protected void onPostExecute(LayoutContainer result) {
			// Views are attached here, on the UI thread, in the order they were built.
			for (View headerLayout : result.headerLayouts) {
				_headerLayout.addView(headerLayout);
			}
			for (View tableItemLayout : result.tableItemLayouts) {
				_timetable.addView(tableItemLayout);
			}
			
			progressDialog.dismiss();

			// 初回のみ描画の実行
			if (_first) {
				// 画面配置後にスクロールを行う
				if(_screenDate.equals(_today)) {
					//現在時刻位置へ表示
					int y = getNowTimeViewPositionY() - 300;
					_timetableVScrollView.scrollTo(0, y);
				} else {
					// earliestTimeへ表示
					_timetableVScrollView.scrollTo(0, _SeminarEarliestTime * _columnHeight);
				}
				_first = false;
			}
		}
	}
	
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Asks for a 32-bit RGBA window surface once the window is attached.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
}
