/*
 * Renders exhibitor news rows with an icon, sender name, creation date, plain message and an
 * unread mark. The icon is fetched from the item's image URL through a single ImageDownloader that
 * all rows of this adapter share. The text fields are filled directly from the News item.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.task.ImageDownloader;
import jp.qualevel.procguide.util.Logger;

/**
 * 展示会社お知らせ一覧画面用のアダプタクラス
 *
 */
public final class ExhibitorNewsListAdapter extends ArrayAdapter<News> {

    /**
     * One downloader per adapter, reused by every getView call.
     */
    private final ImageDownloader imageDownloader = new ImageDownloader();

    private LayoutInflater _inflater;

    /**
     * コンストラクタ
     *
     * @param context      コンテキスト
     * @param newsInfos    お知らせ
     */
    public ExhibitorNewsListAdapter(Context context, ArrayList<News> newsInfos) {
        super(context, 0, newsInfos);
        _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = _inflater.inflate(R.layout.exhibitor_news_item, null);
        }

        News news = getItem(position);

        // A null item returns the view unchanged, so a recycled row keeps its previous content.
        if (news != null) {
            ImageView imageIcon   = (ImageView) view.findViewById(R.id.image_icon);
            // A reused row drops the previous item's picture and its pending download.
            imageIcon.setImageDrawable(null);
            imageIcon.setTag(null);
            // Rows with no image URL keep the cleared, empty icon.
            if(!TextUtils.isEmpty(news.getImageUrl())) {
                try {
                    URL url = new URL(news.getImageUrl());
                    // URLs whose path starts with the default profile image prefix are not
                    // downloaded, so the icon stays empty for them.
                    if (!url.getPath().startsWith("/sticky/default_profile_images/default_profile")) {
                        imageDownloader.download(news.getImageUrl(), imageIcon);
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged; the text fields below are still filled.
                    Logger.error("error: " + e.getMessage());
                }
            }

            //textviewに表示内容を設定
            TextView name      = (TextView) view.findViewById(R.id.newsinfo_name);
            TextView date      = (TextView) view.findViewById(R.id.newsinfo_date);
            TextView message   = (TextView) view.findViewById(R.id.newsinfo_message);

            name.setText(news.getName());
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
