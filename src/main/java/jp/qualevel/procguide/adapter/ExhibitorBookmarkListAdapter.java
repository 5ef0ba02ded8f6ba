/*
 * Renders bookmarked exhibitors as list rows showing name, booth number, summary and a bookmark
 * icon. Each row's icon state is looked up in the exhibitor status table by the exhibitor's code
 * when the row is drawn, so it follows the stored bookmark flag rather than any field of the
 * Exhibitor item.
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

import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.jsap2015s.R;

/**
 * ブックマーク一覧画面用アダプタクラス
 *
 */
public final class ExhibitorBookmarkListAdapter extends ArrayAdapter<Exhibitor> {

    /** 展示会社Viewインフレーター */
    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     *
     * @param context          コンテキスト
     * @param exhibitorItems   展示会社
     */
    public ExhibitorBookmarkListAdapter(Context context, ArrayList<Exhibitor> exhibitorItems) {
        super(context, 0, exhibitorItems);

        // インフレーター生成
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null)
            _inflater.inflate(R.layout.exhibitor_item, null);

        Exhibitor exhibitorItem = getItem(position);

        // The row is inflated fresh here on each call, so every field set below starts from the
        // defaults in exhibitor_item.
        view = _inflater.inflate(R.layout.exhibitor_item, null);
        TextView exhibitorName = (TextView) view.findViewById(R.id.exhibitor_name);
        TextView exhibitorBoothNumber = (TextView) view.findViewById(R.id.exhibitor_booth_number);
        TextView summary = (TextView) view.findViewById(R.id.exhibitor_summary);
        LinearLayout exhibitorBookmark = (LinearLayout) view.findViewById(R.id.bookmark_icon);   //ブックマーク

        // Names may carry HTML markup, which Html.fromHtml turns into styled text.
        exhibitorName.setText(Html.fromHtml(exhibitorItem.getName()));
        if(!TextUtils.isEmpty(exhibitorItem.getBoothNumber())) {
            // The booth text is the localized label, a space, then the number, such as the label
            // followed by " A-12"; an empty number leaves the view at its layout default.
            exhibitorBoothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber) + " " + exhibitorItem.getBoothNumber());
        }
        if(!TextUtils.isEmpty(exhibitorItem.getSummary())){
            // The summary view is made visible only when there is summary text; toString drops the
            // HTML styling, so plain text is shown.
            summary.setVisibility(View.VISIBLE);
            summary.setText(Html.fromHtml(exhibitorItem.getSummary()).toString());
        }
        // A DAO is created for each row and queried by exhibitor code; a missing status row counts
        // as not bookmarked.
        ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(getContext());
		ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(exhibitorItem.getCode());
		if(exhibitorStatus != null && ExhibitorStatus.TRUE.equals(exhibitorStatus.getBookmarkFlg())){
			exhibitorBookmark.setVisibility(View.VISIBLE);
		}else{
			// GONE removes the icon's space entirely when no flag equal to ExhibitorStatus.TRUE is
			// stored.
			exhibitorBookmark.setVisibility(View.GONE);
		}

        return view;
    }
}
