/*
 * Backs the booth search list, which interleaves separator rows carrying an initial with exhibitor
 * rows showing a name and a booth number, and acts as a SectionIndexer for fast scrolling.
 * updateSections fills two parallel lists from the separator rows. getSections rebuilds them on
 * each call, and the two position lookups read them.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.ExhibitorListItem;

/**
 * ブース検索画面用のアダプタクラス
 *
 */
public final class SearchBoothListAdapter extends ArrayAdapter<ExhibitorListItem> implements SectionIndexer {
    /** 展示会社一覧項目 - セクション項目 */
    private ArrayList<String> _sections = new ArrayList<String>();
    /**
     * Parallel to _sections: entry k is the adapter position of the separator that starts section
     * k.
     */
    private ArrayList<Integer> _positionsForSection = new ArrayList<Integer>();
    private LayoutInflater _inflater;
    /**
     * Hiragana and katakana heads of the kana rows; an initial found in this string, or one
     * starting with an uppercase ASCII letter, becomes a section.
     */
    private final static String AKASATANA = "あかさたなはまやらわアカサタナハマヤラワ";

    /**
     * コンストラクタ
     *
     * @param context          コンテキスト
     * @param exhibitorItems   展示会社一覧
     */
    public SearchBoothListAdapter(Context context, ArrayList<ExhibitorListItem> exhibitorItems) {
        super(context, 0, exhibitorItems);

        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // セクション項目を作成
        updateSections();
    }

    /**
     * セクション項目の更新を行う
     *
     */
    private void updateSections() {
        _sections.clear();
        _positionsForSection.clear();
        for (int i = 0 ; i < getCount (); i++) {
            ExhibitorListItem item = getItem(i);
            // Only separator rows are indexed, and a repeated initial keeps its first position.
            if (item.getInitialFlg() && !_sections.contains(item.getInitial())) {
                // Example: separators "B" at 0 and "さ" at 3 give sections [B, さ] and positions [0,
                // 3]; an initial such as "#" gets no entry.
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

        // getInitialFlg is a Boolean: false selects the booth row layout, and true selects the
        // separator layout.
        if(exhibitorItem.getInitialFlg().equals(false)){
            view = _inflater.inflate(R.layout.booth_list_item, null);
            TextView exhibitorName = (TextView) view.findViewById(R.id.exhibitor_name);
            exhibitorName.setText(Html.fromHtml(exhibitorItem.getExhibitor().getName()));
            TextView exhibitorBoothNumber = (TextView) view.findViewById(R.id.exhibitor_booth_number);
            // Here the booth number is shown alone, without a label; an empty number leaves the
            // layout default.
            if(!TextUtils.isEmpty(exhibitorItem.getExhibitor().getBoothNumber())){
                exhibitorBoothNumber.setText(exhibitorItem.getExhibitor().getBoothNumber());
            }
        }
        else{
            view = _inflater.inflate(R.layout.item_separator, null);
            TextView exhibitorIndex = (TextView) view.findViewById(R.id.separator_item);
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
        // Example: with positions [0, 3, 8], position 5 stays at section 1 because 8 > 5, while
        // position 8 reaches section 2.
        while (section + 1 < _positionsForSection.size() && _positionsForSection.get(section + 1) <= position) {
            section++;
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        // Rebuilding on each call keeps the index in step with the adapter's current items.
        updateSections();
        return _sections.toArray(new String[0]);
    }
}
