/*
 * Renders general news rows showing the creation date, the plain message and an unread mark,
 * reusing any row view passed in by the list.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.News;

/**
 * お知らせ一覧画面用のアダプタクラス
 *
 */
public final class NewsListAdapter extends ArrayAdapter<News> {

    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     *
     * @param context      コンテキスト
     * @param newsInfos    お知らせ
     */
    public NewsListAdapter(Context context, ArrayList<News> newsInfos) {
        super(context, 0, newsInfos);
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = _inflater.inflate(R.layout.news_item, null);
        }

        News news = getItem(position);

        // A null item leaves a recycled row showing its previous text.
        if (news != null) {

            //textviewに表示内容を設定
            TextView date      = (TextView) view.findViewById(R.id.newsinfo_date);
            TextView message   = (TextView) view.findViewById(R.id.newsinfo_message);

            date.setText(news.getCreateDate());
            message.setText(news.getPlainMessage());

            //閲覧済みマーク設定
            if (news.getAlreadyRead() == News.TRUE) {
                view.findViewById(R.id.unread_mark).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.unread_mark).setVisibility(View.VISIBLE);
            }

        }

        return view;
    }
}
