/*
 * Backs the alphabetical exhibitor list, whose items mix separator rows (getInitialFlg true,
 * carrying an initial) with exhibitor rows, and serves as a SectionIndexer for fast scrolling.
 * updateSections scans the items for separator rows and records each accepted initial together
 * with the position of its first separator. getSections rebuilds that index on each call, and the
 * two position lookups read the parallel lists it fills. getView chooses the separator or
 * exhibitor layout for each row.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.ExhibitorListItem;

/**
 * 展示会社一覧画面用のアダプタクラス
 *
 */
public final class ExhibitorListAdapter extends ArrayAdapter<ExhibitorListItem> implements SectionIndexer {
    /** 展示会社一覧項目 - セクション項目 */
    private ArrayList<String> _sections = new ArrayList<String>();
    /**
     * Parallel to _sections: entry k is the adapter position of the separator that starts section
     * k, so the values rise in list order.
     */
    private ArrayList<Integer> _positionsForSection = new ArrayList<Integer>();
    private LayoutInflater _inflater;
    /**
     * Maps a section code to its display name; supplied by the caller.
     */
    private HashMap<String, String> _exhibitorSections = new HashMap<String, String>();
    /**
     * Hiragana and katakana heads of the kana rows; an initial becomes a section when this string
     * contains it or when it starts with an uppercase ASCII letter.
     */
    private final static String AKASATANA = "あかさたなはまやらわアカサタナハマヤラワ";

    /**
     * コンストラクタ
     *
     * @param context          コンテキスト
     * @param exhibitorItems   展示会社一覧
     * @param exhibitorSections　展示会社カテゴリ
     */
    public ExhibitorListAdapter(Context context, ArrayList<ExhibitorListItem> exhibitorItems, HashMap<String, String> exhibitorSections) {
        super(context, 0, exhibitorItems);

        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _exhibitorSections = exhibitorSections;
        // セクション項目を作成
        updateSections();
    }

    /**
     * セクション項目の更新を行う
     *
     */
    private void updateSections() {
        // Both lists are cleared together so that their indices stay aligned.
        _sections.clear();
        _positionsForSection.clear();
        for (int i = 0 ; i < getCount (); i++) {
            ExhibitorListItem item = getItem(i);
            // Only separator rows are indexed, and a repeated initial keeps the position of its
            // first occurrence.
            if (item.getInitialFlg() && !_sections.contains(item.getInitial())) {
                // Example: separators "A" at 0, "か" at 4 and "#" at 9 give sections [A, か] and
                // positions [0, 4]; "#" fails both tests and gets no section entry.
                if  ((item.getInitial().charAt(0) >= 'A' && item.getInitial().charAt(0) <= 'Z') || AKASATANA.contains(item.getInitial())){
                    // 区切り項目追加
                    _sections.add(item.getInitial());
                    // 区切りに対する最初の検索した位置を設定
                    _positionsForSection.add(i);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ExhibitorListItem exhibitorItem = getItem(position);

        // getInitialFlg is a Boolean: false selects the exhibitor layout, and true selects the
        // separator layout in the else branch.
        if(exhibitorItem.getInitialFlg().equals(false)){
            view = _inflater.inflate(R.layout.exhibitor_item, null);
            TextView exhibitorName = (TextView) view.findViewById(R.id.exhibitor_name);
            TextView exhibitorBoothNumber = (TextView) view.findViewById(R.id.exhibitor_booth_number);
            TextView summary = (TextView) view.findViewById(R.id.exhibitor_summary);
            LinearLayout exhibitorBookmark = (LinearLayout) view.findViewById(R.id.bookmark_icon);   //ブックマーク
    
            /* 展示会社セクション */
            String exhibitorSec = "";
            String[] arrSectionCodes = new String[]{};
            if(!TextUtils.isEmpty(exhibitorItem.getExhibitor().getSectionCode())){
                arrSectionCodes = exhibitorItem.getExhibitor().getSectionCode().split(",");
            }
            for (int i=0; i<arrSectionCodes.length; i++){
                exhibitorSec += _exhibitorSections.get(arrSectionCodes[i]) + "  ";
            }
            
            exhibitorName.setText(Html.fromHtml(exhibitorItem.getExhibitor().getName()));
            if(!TextUtils.isEmpty(exhibitorItem.getExhibitor().getBoothNumber())) {
                // The booth text is the localized label, a space, then the number; an empty number
                // leaves the layout default.
                exhibitorBoothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber) + " " + exhibitorItem.getExhibitor().getBoothNumber());
            }
            if(!TextUtils.isEmpty(exhibitorItem.getExhibitor().getSummary())){
                // toString strips the HTML styling, so the summary is shown as plain text.
                summary.setText(Html.fromHtml(exhibitorItem.getExhibitor().getSummary()).toString());
            }
            // INVISIBLE hides the icon but, unlike GONE, keeps its space in the row.
            exhibitorBookmark.setVisibility(exhibitorItem.getBookmarkFlg() ? LinearLayout.VISIBLE : LinearLayout.INVISIBLE);
        }
        else{
            view = _inflater.inflate(R.layout.item_separator, null);
            TextView exhibitorIndex = (TextView) view.findViewById(R.id.separator_item);
            // Separator rows show their initial as the heading text.
            exhibitorIndex.setText(exhibitorItem.getInitial());
        }

        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        // section must lie between 0 and the section count minus one, since ArrayList.get throws
        // outside that range.
        return _positionsForSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The last section starting at or before position; rows above the first section give 0.
        int section = 0;
        // Example: with positions [0, 4, 9], position 6 stops at section 1 because 9 > 6, while
        // position 9 reaches section 2.
        while (section + 1 < _positionsForSection.size() && _positionsForSection.get(section + 1) <= position) {
            section++;
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        // Rebuilding here keeps the index in step with items added to or removed from the adapter
        // after construction.
        updateSections();
        return _sections.toArray(new String[0]);
    }
}
