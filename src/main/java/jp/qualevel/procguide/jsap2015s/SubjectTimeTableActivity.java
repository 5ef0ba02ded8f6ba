/*
 * Shows the talks running at this minute as a time grid with one column per venue, on the same
 * scale as the full timetable. onCreate fixes the pixel scale and makes the header follow the
 * grid's horizontal scroll. onResume queries the talks that overlap the current minute, rebuilds
 * the headers, column backgrounds and talk boxes, and moves the current-time separator. Every
 * vertical position is (minutes after 6:00) * _columnHeight / 60, so START_TIME, getMinutes and
 * the separator must share that origin. Tapping a box opens SubjectActivity with the Subject
 * stored in the box's tag.
 */
package jp.qualevel.procguide.jsap2015s;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectTimeTableCondition;
import jp.qualevel.procguide.ui.HorizontalScrollViewListener;
import jp.qualevel.procguide.ui.ObservableHorizontalScrollView;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 発表中の講演<br>
 * 今行われている講演を会場ごとの列に、TimeTableActivity と同じ枠で表示する。
 */
public final class SubjectTimeTableActivity extends CommonMenuActivity
		implements View.OnClickListener, HorizontalScrollViewListener {

	/** 開始時間 (TimeTableActivity と同じく 6:00 起点) */
	private static final int START_TIME = 6 * 60;
	/** 縦軸本数 */
	private static final int COLUMN_VERTICAL_NUM = 19;

	/**
	 * Sidebar section heights in pixels, rounded down in onCreate to multiples of
	 * COLUMN_VERTICAL_NUM so that their sum divides into equal rows.
	 */
	private int _lineUpperHeight;
	private int _lineLowerHeight;
	/**
	 * Pixels per hour of the grid; every vertical position is minutes * _columnHeight / 60, so one
	 * row spans one hour.
	 */
	private int _columnHeight;
	/**
	 * Width of one venue column; column n, counted from 1, starts at _columnWidth * (n - 1).
	 */
	private int _columnWidth;

	private HorizontalScrollView _headerScrollView;
	private ScrollView _timetableVScrollView;
	private LinearLayout _headerLayout;
	private RelativeLayout _timetable;
	/**
	 * Separator that each onResume moves to the current time.
	 */
	private View _nowTimeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable);
		setTitle(R.string.dashboard_menu_now);

		// 各欄高さ、横幅 (TimeTableActivity と同じ計算)
		_lineUpperHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_upper_height);
		_lineLowerHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_lower_height);
		// Truncating each height to a multiple of 19 makes their sum divide evenly, e.g. 500 and
		// 300 become 494 and 285, and (494 + 285) / 19 gives 41 pixels per hour.
		_lineUpperHeight = _lineUpperHeight - _lineUpperHeight % COLUMN_VERTICAL_NUM;
		_lineLowerHeight = _lineLowerHeight - _lineLowerHeight % COLUMN_VERTICAL_NUM;
		_columnHeight = (_lineLowerHeight + _lineUpperHeight) / COLUMN_VERTICAL_NUM;
		_columnWidth = getResources().getDimensionPixelSize(R.dimen.timetable_line_width);

		View sidebarUpper = findViewById(R.id.timetable_sidebar_upper);
		// The sidebar parts get the same rounded heights as the upper and lower column backgrounds
		// built in onResume.
		sidebarUpper.getLayoutParams().height = _lineUpperHeight;
		View sidebarLower = findViewById(R.id.timetable_sidebar_lower);
		sidebarLower.getLayoutParams().height = _lineLowerHeight;

		// 全会場 / マイスケジュールの切替はこの画面にはない
		findViewById(R.id.button_all_schedule).setVisibility(View.GONE);
		findViewById(R.id.button_my_schedule).setVisibility(View.GONE);

		_timetable = (RelativeLayout) findViewById(R.id.btn_frame);
		_headerScrollView = (HorizontalScrollView) findViewById(R.id.header_scroll_view);
		_timetableVScrollView = (ScrollView) findViewById(R.id.timeline_vscroll_view);
		_headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		_nowTimeView = findViewById(R.id.nowbar_separator);

		// ヘッダは表の横スクロールに追従させ、指では動かさない
		_headerScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		((ObservableHorizontalScrollView) findViewById(R.id.timeline_hscroll_view))
				.setHorizontalScrollViewListener(this);
	}

	/**
	 * Rebuilds the whole grid on every resume, so the view follows the clock each time the screen
	 * comes back.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onResume() {
		super.onResume();

		// 端末の時計の現在時刻 (Time は minSdkVersion 14 から使える)
		Time now = new Time();
		now.setToNow();
		// Minutes since midnight, e.g. 14:30 gives 870.
		int nowMinutes = now.hour * 60 + now.minute;

		// 今の1分間に重なる講演: 今始まった講演は含み、今終わった講演は含まない
		SubjectTimeTableCondition condition = new SubjectTimeTableCondition();
		// Time.month counts from 0, hence the + 1 in the query date.
		condition.setDate(String.format(Locale.ENGLISH, "%04d/%02d/%02d", now.year, now.month + 1, now.monthDay));
		condition.setStartTime(String.format(Locale.ENGLISH, "%02d:%02d", nowMinutes / 60, nowMinutes % 60));
		// The one-minute window ends at nowMinutes + 1; at 23:59 this formats as 24:00 because the
		// hour is not wrapped.
		condition.setEndTime(String.format(Locale.ENGLISH, "%02d:%02d", (nowMinutes + 1) / 60, (nowMinutes + 1) % 60));
		ArrayList<SessionDetailItem> items = new SubjectDao(this).timetableList(condition);

		SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		// Subject codes the user has flagged; each box looks its code up in these lists to decide
		// whether the bookmark and schedule icons show.
		ArrayList<String> bookmarkCodes = statusDao.findBookmarkCodeList(false);
		ArrayList<String> scheduleCodes = statusDao.findScheduleCodeList(false);

		// Clearing first keeps a repeated onResume from stacking a second set of headers and
		// boxes.
		_headerLayout.removeAllViews();
		_timetable.removeAllViews();

		// 会場が変わるごとにヘッダと列を追加 (一覧は会場順)
		Long prePlaceId = null;
		int tableXColumn = 0;
		for (SessionDetailItem item : items) {
			// A new column starts only when the place id differs from the previous item's, so
			// items of one venue must be adjacent; a venue that appears again later gets a second
			// column.
			if (prePlaceId == null || prePlaceId.compareTo(item.getSession().getPlaceId()) != 0) {
				prePlaceId = item.getSession().getPlaceId();
				// Columns are counted from 1, which the (tableXColumn - 1) offsets in the builders
				// rely on.
				tableXColumn++;
				_headerLayout.addView(createHeaderLayout(item.getPlace()));
				// Two background pieces per column: the upper one from 0 to _lineUpperHeight and
				// the lower one directly below it, matching the sidebar heights.
				_timetable.addView(createColumnBackground(tableXColumn, R.drawable.timetable_line_background_upper, 0, _lineUpperHeight));
				_timetable.addView(createColumnBackground(tableXColumn, R.drawable.timetable_line_background_lower, _lineUpperHeight, _lineLowerHeight));
			}
			// The box is added after its column backgrounds, so the RelativeLayout draws it on top
			// of them.
			_timetable.addView(createTableItemLayout(item, tableXColumn,
					bookmarkCodes.contains(item.getSubject().getCode()),
					scheduleCodes.contains(item.getSubject().getCode())));
		}
		// With no talks the grid stays empty and only this toast appears; the separator is still
		// placed below.
		if (items.isEmpty()) {
			Toast.makeText(this, R.string.msg_nohit_search_session, Toast.LENGTH_SHORT).show();
		}

		// 現在時刻セパレータを置き、その位置までスクロール
		final int y = (nowMinutes - START_TIME) * _columnHeight / 60;
		// y uses the same origin as getMinutes, e.g. 870 minutes at 41 pixels per hour gives (870
		// - 360) * 41 / 60 = 348 after integer division; before 6:00 the value is negative.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
		params.setMargins(0, y, 0, 0);
		_nowTimeView.setLayoutParams(params);
		// Posted so that the scroll runs after this call returns and the rebuilt layout is in
		// place, not against the old content.
		_timetableVScrollView.post(new Runnable() {
			@Override
			public void run() {
				// Leaves the separator 300 pixels below the top edge, e.g. y = 348 scrolls to 48.
				_timetableVScrollView.scrollTo(0, y - 300);
			}
		});
	}

	/** 講演枠タップ時に講演詳細を表示 */
	@Override
	public void onClick(View v) {
		// The tag is the Subject set in createTableItemLayout; only talk boxes register this
		// listener.
		Intent intent = new Intent(this, SubjectActivity.class);
		intent.putExtra("SUBJECT", (Subject) v.getTag());
		startActivity(intent);
	}

	/** 横スクロールを同期(スクロールバー位置) */
	@Override
	public void onHorizontalScrollChanged(ObservableHorizontalScrollView hScrollView, int x, int y, int oldx,
			int oldy) {
		_headerScrollView.scrollTo(x, 0);
	}

	/** ヘッダ部分生成 */
	private LinearLayout createHeaderLayout(Place place) {
		LinearLayout headerItemLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.timetable_header_item, null);
		headerItemLayout.setBackgroundResource(R.color.timetable_header_background);
		TextView headerPlace = (TextView) headerItemLayout.findViewById(R.id.header_place);
		headerPlace.setWidth(_columnWidth - 1);
		headerPlace.setText(place.getScreenPlace());
		headerItemLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return headerItemLayout;
	}

	/** 列背景(時間線)生成 */
	private View createColumnBackground(int tableXColumn, int backgroundId, int top, int height) {
		View bgImageView = new View(this);
		bgImageView.setBackgroundResource(backgroundId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, height);
		// The left margin puts the piece in its column, e.g. column 3 starts at 2 * _columnWidth.
		params.setMargins(_columnWidth * (tableXColumn - 1), top, 0, 0);
		bgImageView.setLayoutParams(params);
		return bgImageView;
	}

	/** 講演の枠を生成 (位置と高さは講演の時間から) */
	@SuppressWarnings("deprecation")
	private LinearLayout createTableItemLayout(SessionDetailItem item, int tableXColumn,
			boolean bookmark, boolean schedule) {
		Subject subject = item.getSubject();
		LinearLayout itemLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.timetable_item, null);
		itemLayout.setBackgroundDrawable(createItemBackground(item.getSession()));

		itemLayout.findViewById(R.id.bookmark_icon).setVisibility(bookmark ? View.VISIBLE : View.GONE);
		itemLayout.findViewById(R.id.schedule_icon).setVisibility(schedule ? View.VISIBLE : View.GONE);

		// The code prefix stays empty unless the setting turns code display on; the prefix is then
		// parsed as HTML together with the title.
		String code = "";
		if (AppSetting.subjectIdDisplay()) {
			code = "[" + subject.getCode() + "] ";
		}
		TextView title = (TextView) itemLayout.findViewById(R.id.timetable_item_title);
		title.setText(Html.fromHtml(code + subject.getTitle()));

		TextView speaker = (TextView) itemLayout.findViewById(R.id.timetable_item_subtitle);
		// Talks without a speaker drop the subtitle line instead of showing it empty.
		if (!TextUtils.isEmpty(subject.getSpeaker())) {
			speaker.setText(Html.fromHtml(subject.getSpeaker()));
		} else {
			speaker.setVisibility(View.GONE);
		}
		itemLayout.findViewById(R.id.timetable_item_category).setVisibility(View.GONE);
		itemLayout.findViewById(R.id.timetable_item_other).setVisibility(View.GONE);

		TextView time = (TextView) itemLayout.findViewById(R.id.timetable_item_time);
		time.setText(subject.getScreenStartTime() + " - " + subject.getScreenEndTime());

		// start is in minutes after 6:00, e.g. 10:00 gives 240.
		int start = getMinutes(subject.getStartTime());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The +1 and -2 leave a one-pixel gap inside the column on every side; at 41 pixels per
		// hour, 10:00 puts the top at 240 * 41 / 60 + 1 = 165.
		params.setMargins(_columnWidth * (tableXColumn - 1) + 1, (start * _columnHeight / 60) + 1, 1, 1);
		// Height follows the duration, e.g. 10:00 to 11:30 gives 90 * 41 / 60 - 2 = 59 pixels
		// after integer division.
		params.height = ((getMinutes(subject.getEndTime()) - start) * _columnHeight / 60) - 2;
		params.width = _columnWidth - 2;
		itemLayout.setLayoutParams(params);
		itemLayout.setOnClickListener(this);
		itemLayout.setTag(subject);
		return itemLayout;
	}

	/** 時刻形式の文字列 ＊時＊分 を 6:00 からの分に変換 */
	private int getMinutes(String time) {
		int minutes = 0;
		try {
			// Expects H:MM or HH:MM; "10:05" gives 605 before the offset is subtracted.
			minutes = Integer.parseInt(time.split(":")[0]) * 60
					+ Integer.parseInt(time.split(":")[1]);
		} catch (NumberFormatException nfe) {
		}
		// If either part is not numeric, minutes stays at 0 and the result is -360, which places
		// the box above the top of the grid.
		return minutes - START_TIME;
	}

	/** カテゴリまたはセクションに応じた色リソースで背景を生成 (TimeTableActivity と同じ) */
	@SuppressWarnings("deprecation")
	private Drawable createItemBackground(Session session) {
		String suffix;
		// The suffix picks colour resources by name, taken either from the category code or from
		// the value of getSection1Sort.
		if (AppSetting.isTimetableColorByCategory()) {
			// Hyphens become underscores because resource names cannot contain hyphens, e.g. "A-1"
			// looks up timetable_bg_normal_A_1.
			suffix = session.getCategoryCode().replace("-", "_");
		} else {
			suffix = String.valueOf(session.getSection1Sort());
		}
		int normalColorId = getResources().getIdentifier("timetable_bg_normal_" + suffix, "color", getPackageName());
		// getIdentifier returns 0 when no resource of that name exists, so an unknown suffix falls
		// back to the default colours.
		if (normalColorId == 0) {
			normalColorId = R.color.timetable_bg_normal_default;
		}
		int pressedColorId = getResources().getIdentifier("timetable_bg_pressed_" + suffix, "color", getPackageName());
		if (pressedColorId == 0) {
			pressedColorId = R.color.timetable_bg_pressed_default;
		}
		GradientDrawable itemNormal = new GradientDrawable();
		itemNormal.setStroke(1, getResources().getColor(R.color.grey));
		itemNormal.setColor(getResources().getColor(normalColorId));
		GradientDrawable itemPressed = new GradientDrawable();
		itemPressed.setStroke(1, getResources().getColor(R.color.grey));
		itemPressed.setColor(getResources().getColor(pressedColorId));

		StateListDrawable backgroundSelector = new StateListDrawable();
		// The first entry matches any state that is not pressed and the second the pressed state;
		// both share the one-pixel grey border.
		backgroundSelector.addState(new int[] { -android.R.attr.state_pressed }, itemNormal);
		backgroundSelector.addState(new int[] { android.R.attr.state_pressed }, itemPressed);
		return backgroundSelector;
	}
}
