/*
 * Pages through organizer news with ConfitNewsManager and shows an item's date and HTML message in
 * a dialog when it is tapped. onCreate points the manager at the intent's EVENT_CODE, as an event
 * code or as a conference depending on two AppSetting switches. It adds a more button as a
 * non-selectable footer and starts the first LoadNewsTask. Each task fetches one page in the
 * background and clears the list on a reload. It then appends the page with read marks from
 * NewsInfoDao and shows the more button only while pages remain.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.NewsListAdapter;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 主催者からのお知らせ一覧画面: ページごとに読み込み、押したお知らせを既読にして本文を表示する
 */
public class NewsListActivity extends CommonMenuActivity implements AdapterView.OnItemClickListener {

    private ConfitNewsManager _newsManager;
    private NewsListAdapter _adapter;
    /** 次のページの読み込みボタン (一覧の末尾) */
    private Button _moreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        setTitle(R.string.dashboard_menu_organizernews);

        // トップメニューの未読件数と同じ取得先
        _newsManager = new ConfitNewsManager();
        // getStringExtra gives null when the intent has no EVENT_CODE; the value is passed on
        // unchanged either way.
        String eventCode = getIntent().getStringExtra("EVENT_CODE");
        if (AppSetting.appUseConfitWeb() || AppSetting.appUseOrganizernewsFromWeb()) {
            _newsManager.setEventCode(eventCode);
        } else {
            _newsManager.setConference(eventCode);
        }

        ListView listView = (ListView) findViewById(R.id.news_list);
        _moreButton = new Button(this);
        _moreButton.setText(R.string.label_news_more);
        _moreButton.setVisibility(View.GONE);
        _moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadNewsTask(false).execute();
            }
        });
        // With isSelectable false the footer never raises onItemClick, so onItemClick does not
        // receive the footer's null data item.
        listView.addFooterView(_moreButton, null, false);
        _adapter = new NewsListAdapter(this, new ArrayList<News>());
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);

        // The first page is requested straight away; if it fails, the list stays empty and no
        // message is shown.
        new LoadNewsTask(true).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        News news = (News) parent.getItemAtPosition(position);
        // The two-argument save pairs with the no-argument getAlreadyReadList in the task, which
        // reads these marks back when a page loads.
        new NewsInfoDao(this).save(news, true);
        news.setAlreadyRead(News.TRUE);
        _adapter.notifyDataSetChanged();

        new AlertDialog.Builder(this)
                .setTitle(news.getCreateDate())
                .setMessage(Html.fromHtml(news.getMessage()))
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    /**
     * お知らせの1ページを読み込んで一覧の末尾に加える
     */
    private class LoadNewsTask extends AsyncTask<Void, Void, Boolean> {

        /** true: 先頭ページから読み直す, false: 次のページ */
        private final boolean _reload;

        LoadNewsTask(boolean reload) {
            _reload = reload;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return _reload ? _newsManager.reload() : _newsManager.next();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure nothing changes, even on a reload, so the rows already shown remain.
            if (!result) {
                return;
            }
            // Only a reload clears the list, so a next page is appended after the rows already
            // shown.
            if (_reload) {
                _adapter.clear();
            }
            // 既読一覧は、まだ1件も既読がなければ null
            ArrayList<String> readList = new NewsInfoDao(NewsListActivity.this).getAlreadyReadList();
            for (News news : _newsManager.getNewsList()) {
                if (readList != null && readList.contains(news.getId())) {
                    news.setAlreadyRead(News.TRUE);
                }
                _adapter.add(news);
            }
            _moreButton.setVisibility(_newsManager.isEndPage() ? View.GONE : View.VISIBLE);
        }
    }
}
