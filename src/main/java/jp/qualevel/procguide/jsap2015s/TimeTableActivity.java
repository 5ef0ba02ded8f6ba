/*
 * Shows one day's sessions as a scrollable grid, with one column per place and time running down
 * from 06:00, under a place header that stays in place. onCreate works out pixel sizes, loads the
 * list of dates, picks the date to show and wires up touch and scroll syncing. onResume loads the
 * session list chosen by intent extras, starts a one-minute timer for the current-time bar when
 * the day is today, and runs CreateLayoutTask to build and attach the header and grid views. The
 * date, schedule-mode and prev/next actions all restart this activity with new extras and finish
 * the current one. The task reads _seminars and the bookmark and schedule code lists, and writes
 * _SeminarEarliestTime, which its last step reads for the first scroll.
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
import android.view.ViewGroup;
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
 * Each item view carries its session code as its tag and each header carries its place code, which
 * onClick reads back. The horizontal scroll callback keeps the header lined up with the grid.
 */
public final class TimeTableActivity extends CommonMenuActivity implements View.OnClickListener,HorizontalScrollViewListener {

	/** 開始時間 */
	private static final int START_HOUR = 6;
	/** 開始時間の分表現 */
	private static final int START_TIME = START_HOUR * 60;
	/** 縦軸本数 */
	private static final int COLUMN_VERTICAL_NUM = 19;
	/** 高さ計算の基準 (1時間あたりの分数) */
	private static final int HEIGHT_REGULATION = 60;

	/** タイムテーブル上段の高さ(px) */
	private int _lineUpperHeight;
	/** タイムテーブル下段の高さ(px) */
	private int _lineLowerHeight;
	/** タイムテーブルの各欄高さより縦軸各時間の高さを算出 */
	private int _columnHeight;
	/** タイムテーブルの各欄横幅(px) */
	private int _columnWidth;

	private ImageButton _preBtn;
	private ImageButton _nextBtn;
	private Button _allScheduleBtn;
	private Button _myScheduleBtn;

	private HorizontalScrollView _headerScrollView;
	private ObservableHorizontalScrollView _timetableHScrollView;
	private ScrollView _timetableVScrollView;

	private LinearLayout _headerLayout;
	private RelativeLayout _timetable;

	/**
	 * Current-time bar; only its top margin changes, and that margin comes from
	 * getNowTimeViewPositionY.
	 */
	private ImageView _nowTimeView;
	/**
	 * Created only in onResume when the shown date is today, and cancelled in onPause, so it stays
	 * null on other dates.
	 */
	private Timer _timer;
	/**
	 * Created on the UI thread so that timer ticks, which run on the timer's own thread, can post
	 * view updates back to it.
	 */
	private Handler _handler;

	/**
	 * CreateLayoutTask opens a new column each time the place id differs from the previous entry.
	 * Sessions of one place must therefore be adjacent, or that place gets several columns.
	 */
	private ArrayList<Session> _seminars;

	/**
	 * Both code lists are filled in CreateLayoutTask.doInBackground before any item is built, and
	 * createTableItemLayout reads them to show the bookmark and schedule icons.
	 */
	private ArrayList<String> _bookmarkSessionCodes;
	private ArrayList<String> _scheduleSessionCodes;

	/**
	 * Picks the poster list variants in onResume and is passed on in every restart intent.
	 */
	private boolean _showPoster = false;
	/**
	 * Uses the same "yyyy/MM/dd" form as the _uniqueDates entries and _today, so plain equals and
	 * indexOf work on it.
	 */
	private String _screenDate;
	private String _today;

	/**
	 * Last touch point of a drag; 0 means no drag is in progress, so the next event only records a
	 * start point.
	 */
	private float oldX = 0f;
	private float oldY = 0f;

	/**
	 * Display labels built in the same order as _uniqueDates, so one index picks the same day in
	 * both lists.
	 */
	private ArrayList<String> _screenDates = new ArrayList<>();
	private ArrayList<String> _uniqueDates = new ArrayList<>();

	/**
	 * Limits the initial scroll to the first layout pass of this instance; later resumes rebuild
	 * the views without moving the scroll position.
	 */
	private boolean _first = true;
	/**
	 * Starts at 24 and is lowered by createTableItemLayout to the smallest
	 * DateUtils.getNumberInHour value among the shown start times. onPostExecute multiplies it by
	 * _columnHeight to get the scroll target.
	 */
	private int _SeminarEarliestTime = 24;

	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

		// Display on Title Bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title feature requested above must be requested before setContentView, and
		// its layout is set right after.
		setContentView(R.layout.timetable);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.timetable_window_title);

		// 各欄高さ、横幅をdimenから取得
		_lineUpperHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_upper_height);
		// Both heights are then cut down to a multiple of 19 so the rows divide evenly. For
		// example, 400 becomes 399 and 300 becomes 285, which makes _columnHeight 684 / 19 = 36 px
		// per hour.
		_lineLowerHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_lower_height);

		// 各欄高さ(上段)は縦軸本数で割り切れる幅で指定
		_lineUpperHeight = _lineUpperHeight - _lineUpperHeight % COLUMN_VERTICAL_NUM;
		// 同(下段)
		_lineLowerHeight = _lineLowerHeight - _lineLowerHeight % COLUMN_VERTICAL_NUM;
		// 縦軸各時間の高さを算出 (明示的に割り切れない場合があるため上下段の和として取得)
		_columnHeight = (_lineLowerHeight + _lineUpperHeight) / COLUMN_VERTICAL_NUM;

		_columnWidth = getResources().getDimensionPixelSize(R.dimen.timetable_line_width);

		// サイドバーの高さ指定(縦軸)
		View sidebarUpper = findViewById(R.id.timetable_sidebar_upper);
		// The sidebars get the trimmed heights so their hour rows line up with the column
		// backgrounds, which are drawn with the same values.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)sidebarUpper.getLayoutParams();
		params.height = _lineUpperHeight;
		sidebarUpper.setLayoutParams(params);

		View sidebarLower = findViewById(R.id.timetable_sidebar_lower);
		LinearLayout.LayoutParams paramsLower = (LinearLayout.LayoutParams)sidebarLower.getLayoutParams();
		paramsLower.height = _lineLowerHeight;
		sidebarLower.setLayoutParams(paramsLower);

		// DBより日付一覧を取得
		SessionDao sessionDao= new SessionDao(this);
		// Code below reads the first and last entries, so at least one date must come back.
		_uniqueDates = sessionDao.uniqueDates();

		// 選択肢用画面表示向け日付一覧
		for (int i = 0; i < _uniqueDates.size(); i++) {
			Date date = DateUtils.string2Date(_uniqueDates.get(i), "yyyy/MM/dd");
			_screenDates.add(DateUtils.getScreenDate(date));
		}

		// 表示日付の決定 (指定があればその日付、なければ当日または最初の日付)
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		Calendar now = Calendar.getInstance();

		_today = sdf.format(now.getTime());

		_showPoster = getIntent().getBooleanExtra("booleanPOSTER", false);

		// An explicit strDATE extra wins. Otherwise today is used if its display label is among
		// the event dates, and failing that, the first date.
		if (getIntent().hasExtra("strDATE")) {
			_screenDate = getIntent().getStringExtra("strDATE");
		} else if (_screenDates.contains(DateUtils.getScreenDate(now.getTime()))) {
			_screenDate = _today;
		} else {
			_screenDate = _uniqueDates.get(0);
		}

    	Button button_date_change = (Button)findViewById(R.id.date_change_btn);
		Date date = DateUtils.string2Date(_screenDate, "yyyy/MM/dd");
		button_date_change.setText(DateUtils.getScreenDate(date));

		_timetable = (RelativeLayout)findViewById(R.id.btn_frame);
		_headerScrollView = (HorizontalScrollView)findViewById(R.id.header_scroll_view);
		_timetableHScrollView = (ObservableHorizontalScrollView)findViewById(R.id.timeline_hscroll_view);
		_timetableVScrollView = (ScrollView)findViewById(R.id.timeline_vscroll_view);
		_headerLayout = (LinearLayout)findViewById(R.id.header_layout);
		_nowTimeView = (ImageView)findViewById(R.id.nowbar_separator);

		_preBtn = (ImageButton)findViewById(R.id.pre_btn);
		_nextBtn = (ImageButton)findViewById(R.id.next_btn);


		_allScheduleBtn = (Button)findViewById(R.id.button_all_schedule);
		_myScheduleBtn = (Button)findViewById(R.id.button_my_schedule);

		// Hiding the arrows at either end keeps onPreBtnClick and onNextBtnClick from stepping
		// outside _uniqueDates.
		if (_screenDate.equals(_uniqueDates.get(_uniqueDates.size() - 1))) {
			_nextBtn.setVisibility(View.INVISIBLE);
		}
		if (_screenDate.equals(_uniqueDates.get(0))) {
			_preBtn.setVisibility(View.INVISIBLE);
		}

		_allScheduleBtn.setOnClickListener(this);
		_myScheduleBtn.setOnClickListener(this);

		// ヘッダ部分横スクロールを禁止
		_headerScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// スクロール同期処理(縦スクロール時)
		_timetableVScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (oldX == 0f || oldY == 0f) {
					oldX = event.getX();
					oldY = event.getY();
				}
				int x = (int)(oldX - event.getX());
				int y = (int)(oldY - event.getY());
				if (oldX != event.getX() && oldY != event.getY()) {
					// 前回スクロールとの差分を取得しスクロール位置を計算
					_timetableHScrollView.scrollBy(x, 0);
					_timetableVScrollView.scrollBy(0, y);

					oldX = event.getX();
					oldY = event.getY();
				}
				// Reset on release so the next touch seeds a fresh start point instead of jumping
				// by the distance between gestures.
				if (event.getAction() == MotionEvent.ACTION_UP){
					// タッチが離されたら前回位置をリセット
					oldX = 0f;
					oldY = 0f;
				}
				return false;
			}
		});
		// Copies every horizontal grid scroll onto the header.
		_timetableHScrollView.setHorizontalScrollViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)_nowTimeView.getLayoutParams();
		if (_screenDate.equals(_today)) {
			_nowTimeView.setLayoutParams(params);

			// 現在時刻セパレータを1分毎に更新(タイマ起動)
			_handler = new Handler();
			// Daemon timer whose first tick comes after 1 s and then every 60 s. Each tick posts
			// to _handler because views may only be changed on the UI thread.
			_timer = new Timer(true);
			_timer.schedule(new TimerTask() {
				public void run() {
					_handler.post(new Runnable() {
						public void run() {
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)_nowTimeView.getLayoutParams();
							int y = getNowTimeViewPositionY();
							params.setMargins(0, y, 0, 0);
							_nowTimeView.setLayoutParams(params);
						}
					});
				};
			}, 1000L, 60000L);
		} else {
			_nowTimeView.setVisibility(View.INVISIBLE);
		}

		SessionDao dao = new SessionDao(this);
		// Bookmark mode is checked first and ignores _showPoster, and it marks the all-schedule
		// button as selected. Schedule mode and the default all-places mode each choose a poster
		// or non-poster list.
		if (getIntent().hasExtra("booleanBOOKMARK") && getIntent().getBooleanExtra("booleanBOOKMARK", false)) {
			// ブックマークの一覧表示
			_seminars = dao.bookmarkListByDateSortPlace(_screenDate);
			_allScheduleBtn.setSelected(true);
		} else if (getIntent().hasExtra("booleanSCHEDULE") && getIntent().getBooleanExtra("booleanSCHEDULE", false)) {
			// スケジュールの一覧表示
			if (!_showPoster) {
				_seminars = dao.scheduleListByDateSortPlace(_screenDate);
			} else {
				_seminars = dao.schedulePosterListByDateSortPlace(_screenDate);
			}
			_myScheduleBtn.setSelected(true);
		} else {
			// 全会場一覧表示
			if (!_showPoster) {
				_seminars = dao.listByDateForTimeTable(_screenDate);
			} else {
				_seminars = dao.listPosterByDateForTimeTable(_screenDate);
			}
			_allScheduleBtn.setSelected(true);
		}
		// A new task runs on every resume; it clears the old views before adding new ones.
		new CreateLayoutTask().execute();
	}

    @Override
	protected void onPause() {
        super.onPause();
		// Null when the shown date is not today; onResume makes a new timer on return.
		if (_timer != null) {
			_timer.cancel();
		}
    }

    /** 現在時刻セパレータのマージンを計算し位置(View.setMargin用の値)を取得 */
    private int getNowTimeViewPositionY() {
		// Takes minutes since midnight minus START_TIME, scaled by _columnHeight per 60 minutes.
		// At 9:30 with 36 px per hour: (570 - 360) * 36 / 60 = 126. Times before 06:00 give a
		// negative margin.
		Calendar cal = Calendar.getInstance();
		int nowtime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		int topMarginStartPos = (nowtime - START_TIME) * _columnHeight;
		int topMarginPos = topMarginStartPos / HEIGHT_REGULATION;
		return topMarginPos;
    }

    /** 時刻形式の文字列 ＊時＊分 を分のみの値に変換 */
    private int getMinutes(String time) {
    	// Expects "H:mm"; "10:15" gives 615 - 360 = 255. A part that fails to parse leaves minutes
    	// at 0, so the result is -360.
    	int minutes = 0;
		try {
			minutes = Integer.parseInt(time.split(":")[0]) * 60
					+ Integer.parseInt(time.split(":")[1]);
		} catch (NumberFormatException nfe) {
		}
		return minutes - START_TIME;
    }

    @Override
	public void onClick(View v) {
    	Intent intent;
    	// Item and header views carry codes in their tags, set when they were built.
    	switch (v.getId()) {
        	case R.id.timetable_item_layout:
        		intent = new Intent(this, SessionActivity.class);
        		intent.putExtra("strSESSION_CODE", (String) v.getTag());
        		startActivity(intent);
				break;
        	case R.id.button_all_schedule:
        		// Does nothing when all sessions are already shown.
        		if (!isFinishing() && !_allScheduleBtn.isSelected()) {
        			switchSchedule(false);
				}
				break;
        	case R.id.button_my_schedule:
        		if (!isFinishing()) {
					// When web use is on and no one is logged in, opens the login screen and
					// leaves the mode unchanged.
					if (!isLogin() && AppSetting.appUseConfitWeb()) {
						intent = new Intent(this, LoginActivity.class);
						intent.putExtra("strLOGIN_OPARATION", true);
						startActivity(intent);
						break;
					}
					if (!_myScheduleBtn.isSelected()) {
						switchSchedule(true);
					}
				}
				break;
        	case R.id.timetable_header_item:
        		Intent boothIntent = new Intent(this, SessionBoothActivity.class);
        		boothIntent.putExtra("strSESSION_PLACECODE", (String)v.getTag());
        		startActivity(boothIntent);
        		break;
        	case R.id.timetable_poster_layout:
        		Intent pIntent = new Intent(this, SessionListActivity.class);

        		SessionDao sDao = new SessionDao(this);
        		// The poster tag holds a session code; that session's place, date and start time
        		// are passed on to the list screen.
        		Session session = sDao.findByCode((String)v.getTag());

        		pIntent.putExtra("strSESSION_PLACE", session.getPlaceId());
        		pIntent.putExtra("strSESSION_DATE", session.getDate());
        		pIntent.putExtra("strSESSION_START_TIME", session.getStartTime());
        		pIntent.putExtra("strPOSTER", true);
        		startActivity(pIntent);
        		break;

        	default:
        		break;
        }
    }

    /** 全スケジュール表示 / マイスケジュール表示の切替 */
    private void switchSchedule(boolean mySchedule) {
		// Restarts with the same date and poster flag. booleanBOOKMARK is not passed, so a
		// bookmark view ends up in the chosen mode.
		Intent checkScheduleIntent = new Intent(this, TimeTableActivity.class);
		checkScheduleIntent.putExtra("strDATE", _screenDate);
		checkScheduleIntent.putExtra("booleanSCHEDULE", mySchedule);
		checkScheduleIntent.putExtra("booleanPOSTER", _showPoster);

		startActivity(checkScheduleIntent);
		finish();

		if (mySchedule) {
			Toast.makeText(this, getString(R.string.program_timetable_schedule), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.msg_show_all), Toast.LENGTH_SHORT).show();
		}
    }

    /** 横スクロールを同期(スクロールバー位置) */
	@Override
	public void onHorizontalScrollChanged(ObservableHorizontalScrollView hScrollView, int x, int y, int oldx,
			int oldy) {
		// Only x is copied; the header never scrolls vertically.
		_headerScrollView.scrollTo(x, 0);
	}

  	/** ヘッダ部分生成 */
  	private LinearLayout createHeaderLayout(Place place) {
  		LinearLayout headerItemLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	  			.inflate(R.layout.timetable_header_item, null);

  		// A place whose screen name equals the my-schedule label gets its own header background.
  		if (getString(R.string.program_timetable_myschedule).equals(place.getScreenPlace())) {
			headerItemLayout.setBackgroundResource(R.drawable.timetable_mys_header_background);
		} else {
			headerItemLayout.setBackgroundResource(R.color.timetable_header_background);
		}

  		TextView headerPlace = (TextView) headerItemLayout.findViewById(R.id.header_place);
  		headerPlace.setWidth(_columnWidth - 1);
  		headerPlace.setText(place.getScreenPlace());

  		headerItemLayout.setLayoutParams(new LinearLayout.LayoutParams(
  				ViewGroup.LayoutParams.MATCH_PARENT,
  				ViewGroup.LayoutParams.MATCH_PARENT));

  		// 各ヘッダ選択時に会場画面を表示
  		// 会場なしセッションも考慮し値ありの場合のみ選択可能とする
  		if (place.getLx() != 0 || place.getLy() != 0) {
  			headerItemLayout.setOnClickListener(this);
		  	headerItemLayout.setTag(place.getPlaceCode());
  		}
  		return headerItemLayout;
  	}

  	/** 列背景(時間線)生成 (上段) */
  	private View createColumnUpperBackground(int tableXColumn) {
  		View bgImageView = new View(this);
  		bgImageView.setBackgroundResource(R.drawable.timetable_line_background_upper);
  		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineUpperHeight);
  		// Column n starts at (n - 1) * _columnWidth; with 200 px columns, column 3 starts at 400.
  		params.setMargins(_columnWidth * (tableXColumn - 1), 0, 0, 0);
  		bgImageView.setLayoutParams(params);
  		return bgImageView;
  	}

  	/** 列背景(時間線)生成 (下段) */
  	private View createColumnLowerBackground(int tableXColumn) {
  		View bgImageView = new View(this);
  		bgImageView.setBackgroundResource(R.drawable.timetable_line_background_lower);
  		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineLowerHeight);
  		// Same column position, pushed below the upper block by _lineUpperHeight.
  		params.setMargins(_columnWidth * (tableXColumn - 1), _lineUpperHeight, 0, 0);
  		bgImageView.setLayoutParams(params);
  		return bgImageView;
  	}

  	/** セッション情報を指定 タイムテーブル生成 */
  	@SuppressLint("NewApi")
	@SuppressWarnings ("deprecation")
	private LinearLayout createTableItemLayout(Session seminar, int tableXColumn) {
  		LinearLayout itemLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
  				.inflate(R.layout.timetable_item, null);
  		// setBackground exists from API 16; older versions use the deprecated
  		// setBackgroundDrawable.
  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
  			itemLayout.setBackground(createItemBackground(seminar));
  		} else {
  			itemLayout.setBackgroundDrawable(createItemBackground(seminar));
  		}

		if (_bookmarkSessionCodes.contains(seminar.getCode())) {
			itemLayout.findViewById(R.id.bookmark_icon).setVisibility(View.VISIBLE);
		} else {
			itemLayout.findViewById(R.id.bookmark_icon).setVisibility(View.GONE);
		}

		if (_scheduleSessionCodes.contains(seminar.getCode())) {
			itemLayout.findViewById(R.id.schedule_icon).setVisibility(View.VISIBLE);
		} else {
			itemLayout.findViewById(R.id.schedule_icon).setVisibility(View.GONE);
		}

		String code = "";
		// Prefixes the session code in brackets when AppSetting enables it; the title is then
		// parsed as HTML.
		if (AppSetting.sessionIdDisplay()) {
			code = "[" + seminar.getCode() + "] ";
		}

  		TextView sessionTitle = (TextView) itemLayout.findViewById(R.id.timetable_item_title);
  		sessionTitle.setText(Html.fromHtml(code + seminar.getTitle()));

  		TextView sessionSubtitle = (TextView) itemLayout.findViewById(R.id.timetable_item_subtitle);
  		if (!TextUtils.isEmpty(seminar.getSubTitle())) {
  			sessionSubtitle.setText(Html.fromHtml(seminar.getSubTitle()));
  		} else {
  			sessionSubtitle.setVisibility(View.GONE);
  		}

  		TextView seminarCategory = (TextView) itemLayout.findViewById(R.id.timetable_item_category);
  		if (AppSetting.categoryNameDisplay() && !TextUtils.isEmpty(seminar.getCategory())) {
  			seminarCategory.setText(seminar.getCategory());
  		} else {
  			seminarCategory.setVisibility(View.GONE);
  		}

  		TextView seminarOther = (TextView) itemLayout.findViewById(R.id.timetable_item_other);
  		if (!TextUtils.isEmpty(seminar.getListOther())) {
  			seminarOther.setText(seminar.getListOther());
  		} else {
  			seminarOther.setVisibility(View.GONE);
  		}

  		TextView sessionTime = (TextView) itemLayout.findViewById(R.id.timetable_item_time);
  		sessionTime.setText(seminar.getScreenStartTime() + " - " + seminar.getScreenEndTime());

  		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
  				RelativeLayout.LayoutParams.WRAP_CONTENT,
  				RelativeLayout.LayoutParams.WRAP_CONTENT);
  		// Position and size follow getMinutes, leaving 1 px of the cell free on each side. With
  		// 200 px columns, 36 px per hour, column 2 and a 09:30 to 11:00 slot: left is 201, top is
  		// 210 * 36 / 60 + 1 = 127, and height is (300 - 210) * 36 / 60 - 2 = 52. Integer division
  		// truncates.
  		params.setMargins(_columnWidth * (tableXColumn - 1) + 1,
  				(getMinutes(seminar.getStartTime()) * _columnHeight / HEIGHT_REGULATION) + 1, 1, 1);
  		params.height = ((getMinutes(seminar.getEndTime()) - getMinutes(seminar.getStartTime())) * _columnHeight / HEIGHT_REGULATION) - 2;
  		params.width = _columnWidth - 2;
  		itemLayout.setLayoutParams(params);
  		itemLayout.setOnClickListener(this);
  		itemLayout.setTag(seminar.getCode());
  		// Side effect that onPostExecute reads later for the first scroll.
  		int theStartTimeInHour = DateUtils.getNumberInHour(seminar.getStartTime(), START_HOUR);
  		if(theStartTimeInHour < _SeminarEarliestTime) {
  			_SeminarEarliestTime = theStartTimeInHour;
  		}
  		return itemLayout;
  	}

  	/** ポスターセッションの項目を生成 */
  	@SuppressLint("NewApi")
	@SuppressWarnings ("deprecation")
	private View createTableItemLayoutAsPoster(Session seminar, int tableXColumn) {
  		// Same sizing and colours as createTableItemLayout, but with a fixed poster title, no
  		// icons and no earliest-time update.
  		LinearLayout itemLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
  				.inflate(R.layout.timetable_poster_item, null);
  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
  			itemLayout.setBackground(createItemBackground(seminar));
  		} else {
  			itemLayout.setBackgroundDrawable(createItemBackground(seminar));
  		}

  		TextView sessionTime = (TextView) itemLayout.findViewById(R.id.timetable_item_time);
  		sessionTime.setText(seminar.getScreenStartTime() + " - " + seminar.getScreenEndTime());

  		TextView posterTitle = (TextView) itemLayout.findViewById(R.id.timetable_item_title);
  		posterTitle.setText(R.string.program_timetable_poster);

  		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
  				RelativeLayout.LayoutParams.WRAP_CONTENT,
  				RelativeLayout.LayoutParams.WRAP_CONTENT);
  		params.setMargins(_columnWidth * (tableXColumn - 1) + 1, (getMinutes(seminar.getStartTime()) * _columnHeight / HEIGHT_REGULATION) + 1, 1, 1);
  		params.height = ((getMinutes(seminar.getEndTime()) - getMinutes(seminar.getStartTime())) * _columnHeight / HEIGHT_REGULATION) - 2;
  		params.width = _columnWidth - 2;
  		itemLayout.setLayoutParams(params);
  		itemLayout.setOnClickListener(this);
  		itemLayout.setTag(seminar.getCode());
  		return itemLayout;
  	}


  	/** カテゴリまたはセクションに応じた色リソースで背景を生成 */
  	private Drawable createItemBackground(Session seminar) {
  		StateListDrawable backgroundSelector = new StateListDrawable();

  		String identifier_normal;
  		String identifier_pressed;
  		// Resource names can't contain '-', hence the replace. For example, category "A-1" looks
  		// up timetable_bg_normal_A_1.
  		if (AppSetting.isTimetableColorByCategory()) {
			identifier_normal = "timetable_bg_normal_" +
					seminar.getCategoryCode().replace("-", "_");
			identifier_pressed = "timetable_bg_pressed_" +
					seminar.getCategoryCode().replace("-", "_");
  		} else {
  			identifier_normal = "timetable_bg_normal_" + seminar.getSection1Sort();
  			identifier_pressed = "timetable_bg_pressed_" + seminar.getSection1Sort();
  		}

  		// getIdentifier returns 0 when no such color exists, so the default color is used instead.
  		int normalColorId = getResources().getIdentifier(identifier_normal, "color", getPackageName());
  		if (normalColorId == 0) {
  			normalColorId = R.color.timetable_bg_normal_default;
  		}
  		GradientDrawable itemNormal = new GradientDrawable();
  		itemNormal.setStroke(1, getResources().getColor(R.color.grey));
  		itemNormal.setColor(getResources().getColor(normalColorId));
  		// The negated attribute matches the not-pressed state, and the drawable below matches the
  		// pressed state. Both have a 1 px grey stroke.
  		backgroundSelector.addState(new int[] { -android.R.attr.state_pressed }, itemNormal);

  		int pressedColorId = getResources().getIdentifier(identifier_pressed, "color", getPackageName());
  		if (pressedColorId == 0) {
  			pressedColorId = R.color.timetable_bg_pressed_default;
  		}
  		GradientDrawable itemPressed = new GradientDrawable();
  		itemPressed.setStroke(1, getResources().getColor(R.color.grey));
  		itemPressed.setColor(getResources().getColor(pressedColorId));
  		backgroundSelector.addState(new int[] { android.R.attr.state_pressed }, itemPressed);
  		return backgroundSelector;
  	}

  	@Override
  	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA surface once the window exists.
		getWindow().setFormat(PixelFormat.RGBA_8888);
  	}

  	/** タイムテーブルの情報取得 描画処理 */
  	private class CreateLayoutTask extends AsyncTask<Void, Void, LayoutContainer> {
  		/**
  		 * Kept so onPostExecute can dismiss it.
  		 */
  		private ProgressDialog progressDialog = null;

  		@Override
  		protected void onPreExecute() {
  			progressDialog = new ProgressDialog(TimeTableActivity.this);
  			progressDialog.setMessage(getResources().getText(R.string.label_loading));
  			progressDialog.setIndeterminate(true);
  			progressDialog.show();

  			// 表示済みの時間線と表示情報は初期化
  			_headerLayout.removeAllViews();
  			_timetable.removeAllViews();
  		}

  		@Override
  		protected LayoutContainer doInBackground(Void... params) {
  			ArrayList<View> headerLayouts = new ArrayList<>();
  			ArrayList<View> tableItemLayouts = new ArrayList<>();

			// Loaded first because createTableItemLayout, called in the loop below, reads these
			// lists.
			SessionStatusDao ssDao = new SessionStatusDao(TimeTableActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
			_bookmarkSessionCodes = ssDao.findBookmarkCodeList(false);
			_scheduleSessionCodes = ssDao.findScheduleCodeList(false);

  			Long prePlaceId = null;
  			// Starts at 0 so the first place becomes column 1. Each new place adds a header and
  			// its upper and lower backgrounds before its sessions.
  			int tableXColumn = 0;

  			// 会場が変わるごとにヘッダと列を追加
  			if (_seminars != null) {
	  			for (int i = 0; i < _seminars.size(); i++) {
	  				Session seminar = _seminars.get(i);

  					if (prePlaceId == null || prePlaceId.compareTo(seminar.getPlaceId()) != 0) {
  						PlaceDao placeDao = new PlaceDao(TimeTableActivity.this);
  						Place place = placeDao.findById(seminar.getPlaceId());

  						prePlaceId = seminar.getPlaceId();
  						tableXColumn++;
  						headerLayouts.add(createHeaderLayout(place));
						tableItemLayouts.add(createColumnUpperBackground(tableXColumn));
						tableItemLayouts.add(createColumnLowerBackground(tableXColumn));
					}

  					if (!TextUtils.isEmpty("") && "".equals(seminar.getCategoryCode())) {
  						tableItemLayouts.add(createTableItemLayoutAsPoster(seminar, tableXColumn));
  					} else {
  						tableItemLayouts.add(createTableItemLayout(seminar, tableXColumn));
  					}
	  			}
  			}

  			LayoutContainer layoutContainer = new LayoutContainer();
			layoutContainer.headerLayouts = headerLayouts;
			layoutContainer.tableItemLayouts = tableItemLayouts;
  			return layoutContainer;
  		}

  		@Override
  		protected void onPostExecute(LayoutContainer result) {
  			// Views are attached on the UI thread in list order, so each column's backgrounds come
  			// before its sessions and are drawn under them.
  			for (View headerLayout : result.headerLayouts) {
  				_headerLayout.addView(headerLayout);
			}

  			for (View tableItemLayout : result.tableItemLayouts) {
  				_timetable.addView(tableItemLayout);
			}

  			progressDialog.dismiss();

  			if (_first) {
  				if (_screenDate.equals(_today)) {
  					// Today scrolls to 300 px above the current-time position; other days scroll
  					// to the earliest start row.
  					int y = getNowTimeViewPositionY() - 300;
  					_timetableVScrollView.scrollTo(0, y);
				} else {
					_timetableVScrollView.scrollTo(0, _SeminarEarliestTime * _columnHeight);
				}
  				_first = false;
			}
  		}
  	}

	/** AsyncTask用コンテナクラス */
	private static class LayoutContainer {
		/**
		 * Carries the built views from doInBackground to onPostExecute.
		 */
		ArrayList<View> headerLayouts;
		ArrayList<View> tableItemLayouts;
	}

	/** 日付選択ボタン タップ時処理 */
    public void onDateChangeBtnClick(View view) {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_date);
		// The dialog lists display labels; the chosen index picks the raw date from _uniqueDates,
		// which has the same order.
		final String[] dates = _screenDates.toArray(new String[0]);
		builder.setItems(dates, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(TimeTableActivity.this, TimeTableActivity.class);
				intent.putExtra("strDATE", _uniqueDates.get(which));
				// Keeps the current schedule mode and poster flag for the new day.
				intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
				intent.putExtra("booleanPOSTER", _showPoster);
				startActivity(intent);
				finish();
			}
		});
		builder.show();
	}

    public void onPreBtnClick(View view) {
    	Intent intent = new Intent(TimeTableActivity.this, TimeTableActivity.class);
    	// Steps one entry back in _uniqueDates; this button is hidden on the first date.
    	intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate) - 1));
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
		intent.putExtra("booleanPOSTER", _showPoster);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);
    }

    public void onNextBtnClick(View view) {
    	Intent intent = new Intent(TimeTableActivity.this, TimeTableActivity.class);
    	// Steps one entry forward, and is hidden on the last date. Each direction uses its own
    	// transition animation.
    	intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate) + 1));
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
		intent.putExtra("booleanPOSTER", _showPoster);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);
    }
}
