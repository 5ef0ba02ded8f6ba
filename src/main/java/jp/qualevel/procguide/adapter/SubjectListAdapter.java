/*
 * Renders a session detail list: a header row describing the session, followed by subject rows.
 * The header row shows schedule, place, optional category and an HTML title. A subject row builds
 * its title from an optional code, a classification label and the title text, shows time, speaker
 * with affiliation and notes, and sets bookmark and schedule icons. The subject code is also used
 * to read cached materials from ConfitSubjectManager, which decide the supplement icon. Rows for
 * withdrawn subjects are disabled through isEnabled.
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

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;

/**
 * isSwitchFlg() true marks the session header row. Every other item is a subject row built from
 * getSubjectItem().getSeminarDetail().
 */
public class SubjectListAdapter extends ArrayAdapter<SessionDetailItem> {
    private LayoutInflater _inflater;

	public SubjectListAdapter(Context context, ArrayList<SessionDetailItem> subjects) {
		super(context, 0, subjects);
		_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionDetailItem item = getItem(position);
		View view;
		if (item.isSwitchFlg() == true) {
			view = _inflater.inflate(R.layout.session_item, null);

			TextView scheduleView = (TextView)view.findViewById(R.id.session_schedule);
			TextView placeView = (TextView)view.findViewById(R.id.session_place);
			TextView programView = (TextView)view.findViewById(R.id.session_program);
			TextView titleView = (TextView)view.findViewById(R.id.session_title);
			TextView subTitleView = (TextView)view.findViewById(R.id.session_sub_title);

			// The schedule is built from the screen date, start time, " - " and end time, using a
			// literal dash here instead of DateUtils' between mark.
			Date date = DateUtils.string2Date(item.getSession().getDate(), "yyyy/MM/dd");
			scheduleView.setText(DateUtils.getScreenDate(date) + " " + item.getSession().getScreenStartTime() + " - " + item.getSession().getScreenEndTime());
			// getPlace() must be non-null for header rows; it is dereferenced without a check.
			placeView.setText(item.getPlace().getScreenPlace());
			// With the category setting off, the program view keeps its layout text.
			if (AppSetting.categoryNameDisplay()) {
				programView.setText(item.getSession().getCategory());
			}
			StringBuilder sbTitle = new StringBuilder();
			// The order is the red withdraw label, then the code, then the title. Code "S1" and
			// title "Intro" give "[S1]Intro", with no space after the bracket, unlike the session
			// list.
			if (item.getSession().getWithdrawFlg() == 1) {
				sbTitle.append("<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>");
			}
			if (AppSetting.sessionIdDisplay()) {
				sbTitle.append("[").append(item.getSession().getCode()).append("]");
			}
			titleView.setText(Html.fromHtml(sbTitle.append(item.getSession().getTitle()).toString()));
			if (!TextUtils.isEmpty(item.getSession().getSubTitle())) {
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setText(Html.fromHtml(item.getSession().getSubTitle()));
			} else {
				subTitleView.setVisibility(View.GONE);
			}

		} else {
			view = _inflater.inflate(R.layout.subject_list_item, null);
			SubjectListItem subjectListItem = item.getSubjectItem();
			TextView titleView = (TextView)view.findViewById(R.id.subject_title);
			TextView subtitleView = (TextView)view.findViewById(R.id.subject_subtitle);
			TextView timeView = (TextView)view.findViewById(R.id.subject_time);
			TextView speakerAndAffiliationView = (TextView)view.findViewById(R.id.subject_speaker_and_affilication);
			TextView otherView = (TextView)view.findViewById(R.id.subject_other);

			String kbn = "";
			// A classification matching none of the three constants leaves the label empty, so
			// only the code and title show.
			if (AppSetting.SUBJECT_CLASS1 == subjectListItem.getSeminarDetail().getClassification()) {
				kbn = getContext().getString(R.string.program_subject_classification1);
			} else if (AppSetting.SUBJECT_CLASS2 == subjectListItem.getSeminarDetail().getClassification()) {
				kbn = getContext().getString(R.string.program_subject_classification2);
			} else if (AppSetting.SUBJECT_CLASS3 == subjectListItem.getSeminarDetail().getClassification()) {
				kbn = getContext().getString(R.string.program_subject_classification3);
			}
			String title;
			if(AppSetting.subjectIdDisplay()){
				// Code "P-1", classification label K and title T give "[P-1]KT".
				title = "[" + subjectListItem.getSeminarDetail().getCode() + "]" + kbn + subjectListItem.getSeminarDetail().getTitle();
			} else {
				title = kbn + subjectListItem.getSeminarDetail().getTitle();
			}
			// The withdraw prefix is applied last, so it appears before the code.
			if (subjectListItem.getSeminarDetail().getWithdrawFlg() == 1) {
				title = "<FONT COLOR=\"" + getContext().getResources().getColor(R.color.red) + "\">" + getContext().getString(R.string.dashboard_menu_withdraw) + "</FONT>" + title;
			}
			titleView.setText(Html.fromHtml(title));
			if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getSubtitle())) {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(Html.fromHtml(subjectListItem.getSeminarDetail().getSubtitle()));
			} else {
				subtitleView.setVisibility(View.GONE);
			}

			if(!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getScreenStartEndTime())){
				timeView.setText(subjectListItem.getSeminarDetail().getScreenStartEndTime());
			} else {
				timeView.setVisibility(View.GONE);
			}

			// Adding a Spanned result to a String keeps only its plain text, so HTML styling in
			// speaker and affiliation is dropped. Speaker "A" with affiliation "B" gives "A(B)",
			// and affiliation alone gives "(B)". When both are empty, the view keeps its layout
			// text.
			String speakerAndAffiliationStr = "";
			if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getSpeaker())) {
				speakerAndAffiliationStr += Html.fromHtml(subjectListItem.getSeminarDetail().getSpeaker());
			}
			if (!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getAffiliation())) {
				speakerAndAffiliationStr += "(" + Html.fromHtml(subjectListItem.getSeminarDetail().getAffiliation()) + ")";
			}
			if (!TextUtils.isEmpty(speakerAndAffiliationStr)) {
				speakerAndAffiliationView.setText(speakerAndAffiliationStr);
			}

			if(!TextUtils.isEmpty(subjectListItem.getSeminarDetail().getOther())){
				otherView.setText(Html.fromHtml(subjectListItem.getSeminarDetail().getOther()));
			} else {
				otherView.setVisibility(View.GONE);
			}

			LinearLayout bookmarkView = (LinearLayout)view.findViewById(R.id.bookmark_icon);
			LinearLayout scheduleView = (LinearLayout)view.findViewById(R.id.schedule_icon);
			bookmarkView.setVisibility((subjectListItem.getBookmarkFlg() == true) ? View.VISIBLE : View.INVISIBLE);
			scheduleView.setVisibility((subjectListItem.getScheduleFlg() == true) ? View.VISIBLE : View.INVISIBLE);

			// A manager is created for every subject row, and getMaterialsFromCache must return a
			// non-null object because isEmpty is called on it.
			ConfitSubjectManager subjectConfitManager = new ConfitSubjectManager(getContext());
			String subjectId = subjectListItem.getSeminarDetail().getCode();
			SubjectMaterials subjectMaterials = subjectConfitManager.getMaterialsFromCache(subjectId);
			if (subjectMaterials.isEmpty()) {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
				view.findViewById(R.id.supplement_image).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.supplement_image).setVisibility(View.VISIBLE);
			}
			// This step runs after the materials check and sets the arrow again. For withdraw flag
			// 0 the arrow ends up visible even when the supplement icon is shown, so materials
			// affect only the supplement icon.
			if (subjectListItem.getSeminarDetail().getWithdrawFlg() == 0) {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.next_arrow_image).setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows and rows without a seminar detail are enabled; other rows are enabled only
		// for withdraw flag 0. For non-header rows, getSubjectItem() must be non-null.
		return getItem(position).isSwitchFlg() || (getItem(position).getSubjectItem().getSeminarDetail() == null) || (getItem(position).getSubjectItem().getSeminarDetail().getWithdrawFlg() == 0);
	}
}
