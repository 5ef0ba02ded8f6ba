/*
 * Binds SessionListItem entries to list rows, choosing per position between a separator row that
 * shows getSepItem() text and a session row. A session row looks up its place through PlaceDao,
 * builds an HTML title and a " / "-joined category and section line, and sets the bookmark,
 * schedule and arrow icons from the item's flags. isEnabled uses the same withdraw flag as the
 * arrow icon, so rows for withdrawn sessions cannot be clicked. Every getView call inflates a new
 * view and ignores convertView.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.StringUtils;

public class SessionListAdapter extends ArrayAdapter<SessionListItem> {
	private LayoutInflater _inflater;

	public SessionListAdapter(Context context, ArrayList<SessionListItem> sessionItems) {
		// Resource id 0 goes to the superclass because getView inflates its own layouts.
		super(context, 0, sessionItems);
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionListItem item = getItem(position);
		View view;

		// getSepFlg() returns a Boolean object and must not be null here; true selects the
		// separator layout in the else branch.
		if (item.getSepFlg().equals(false)) {
			view = _inflater.inflate(R.layout.seminar_item, null);
			TextView titleView = (TextView)view.findViewById(R.id.seminar_title);
			TextView subtitleView = (TextView)view.findViewById(R.id.seminar_subtitle);
			TextView categoryAndSectionView = (TextView)view.findViewById(R.id.seminar_category_and_section);
			TextView dateView = (TextView)view.findViewById(R.id.seminar_date);
			TextView placeView = (TextView)view.findViewById(R.id.seminar_place);
			LinearLayout bookmarkView = (LinearLayout)view.findViewById(R.id.bookmark_icon);
			LinearLayout scheduleView = (LinearLayout)view.findViewById(R.id.schedule_icon);
			TextView otherView = (TextView)view.findViewById(R.id.seminar_other);

			Session session = item.getSession();
			// A new PlaceDao is created and queried on every getView call, so the place is read
			// again each time the row is drawn.
			PlaceDao placeDao = new PlaceDao(getContext());
			Place place = placeDao.findById(session.getPlaceId());
			// The session date string is expected in yyyy/MM/dd form.
			Date date = DateUtils.string2Date(session.getDate(), "yyyy/MM/dd");

			String title = "";
			// With the ID setting on, code "A1" and title "Intro" give "[A1] Intro"; a withdrawn
			// session then gets the red withdraw label placed in front of the whole string.
			if (AppSetting.sessionIdDisplay()) {
				title += "[" + session.getCode() + "] ";
			}
			title +=  session.getTitle();
			if (session.getWithdrawFlg() == 1) {
				title = "<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>" + title;
			}
			titleView.setText(Html.fromHtml(title));
			// An empty subtitle leaves the view at the visibility set in the layout.
			if (!TextUtils.isEmpty(session.getSubTitle())) {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(Html.fromHtml(session.getSubTitle()));
			}

			
			//プログラム情報の設定
			String categoryAndSection = "";
			// Parts are joined left to right, and " / " is added only when both the text built so
			// far and the next part are non-empty. For example, category "Oral", section1 empty
			// and section2 "B" give "Oral / B"; with the category setting off, the same values
			// give "B".
			if(AppSetting.categoryNameDisplay()) {
				categoryAndSection = StringUtils.fillNull(session.getCategory());
			}
			if (!TextUtils.isEmpty(categoryAndSection) && !TextUtils.isEmpty(session.getSection1())) {
				categoryAndSection += " / ";
			}
			categoryAndSection += StringUtils.fillNull(session.getSection1());
			if (!TextUtils.isEmpty(categoryAndSection) && !TextUtils.isEmpty(session.getSection2())) {
				categoryAndSection += " / ";
			}
			categoryAndSection += StringUtils.fillNull(session.getSection2());
			categoryAndSectionView.setText(categoryAndSection);

			// Produces the screen date, a space, then the start and end times joined by DateUtils'
			// between mark.
			String dateStr = DateUtils.getScreenDate(date) + " " + session.getScreenStartTime() + DateUtils.getTimeBetweenMark() + session.getScreenEndTime();
			dateView.setText(dateStr);

			// A missing place row and an empty place name are handled the same way: the place line
			// is removed.
			if (place == null || TextUtils.isEmpty(place.getScreenPlace())) {
				placeView.setVisibility(View.GONE);
			} else {
				placeView.setText(place.getScreenPlace());
			}

			if(!TextUtils.isEmpty(session.getListOther())){
				otherView.setText(Html.fromHtml(session.getListOther()));
			} else {
				otherView.setVisibility(View.GONE);
			}


			// INVISIBLE rather than GONE keeps the icon space, so row layouts line up whether or
			// not an icon is shown.
			if (item.getBookmarkFlg() == true) {
				bookmarkView.setVisibility(View.VISIBLE);
			} else {
				bookmarkView.setVisibility(View.INVISIBLE);
			}

			if (item.getScheduleFlg() == true) {
				scheduleView.setVisibility(View.VISIBLE);
			} else {
				scheduleView.setVisibility(View.INVISIBLE);
			}
			// The arrow shows only for withdraw flag 0, which matches the rule isEnabled uses.
			if (session.getWithdrawFlg() == 0) {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
			}
		} else {
			view = _inflater.inflate(R.layout.item_separator, null);
			TextView sepItem = (TextView)view.findViewById(R.id.separator_item);
			sepItem.setText(item.getSepItem());
		}

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Separator rows and items without a session are always enabled. Otherwise only withdraw
		// flag 0 enables the row, so a withdrawn session row (flag 1) cannot be clicked.
		return (getItem(position).getSepFlg() || (getItem(position).getSession() == null) || (getItem(position).getSession().getWithdrawFlg() == 0));
	}

}
