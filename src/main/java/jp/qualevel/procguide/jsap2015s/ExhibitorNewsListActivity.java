/*
 * Pages through exhibitor news from the conference site with ConfitExhibitorNewsManager and shows
 * an item's name and plain text in a dialog when it is tapped. onCreate sets the manager's
 * conference and builds the list with a hidden more button in its footer. It starts a GetNewsTask
 * for the first page only when the device is online. Each task shows a progress dialog, fetches
 * one page off the main thread and appends it, marking items whose ids NewsInfoDao already holds
 * under NEWS_TYPE as read. The more button shows only while the manager reports further pages.
 */
package jp.qualevel.procguide.jsap2015s;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorNewsListAdapter;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 出展者お知らせ一覧画面<br>
 * 大会サイトから出展者のお知らせをページ単位で読み込み、開いたお知らせを既読にします。
 *
 */
public final class ExhibitorNewsListActivity extends CommonMenuActivity implements AdapterView.OnItemClickListener {

    /** The type under which NewsInfoDao keeps the read marks of exhibitor news (the top menu badge reads it). */
    private static final int NEWS_TYPE = 1;

    /**
     * Keeps the paging state between tasks: reload asks for the first page and next for the
     * following one, both called on the background thread.
     */
    private ConfitExhibitorNewsManager _manager;
    private ExhibitorNewsListAdapter _adapter;
    private Button _moreBtn;
    /**
     * Set in onPreExecute and dismissed and set to null in onPostExecute of whichever task is
     * running.
     */
    private ProgressDialog _progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminar_refine_list);
        setTitle(R.string.dashboard_menu_boothnews);

        _manager = new ConfitExhibitorNewsManager();
        _manager.setConference(AppSetting.confitEventCode());
        _adapter = new ExhibitorNewsListAdapter(this, new ArrayList<News>());

        // 次のページを読み込むボタン (最後のページでは非表示)
        _moreBtn = new Button(this);
        _moreBtn.setText(R.string.label_news_more);
        // Hidden until a successful load reports that more pages remain, so it never appears
        // offline or before the first page arrives.
        _moreBtn.setVisibility(View.GONE);
        _moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetNewsTask(false).execute();
            }
        });

        ListView listView = (ListView) findViewById(R.id.seminar_list);
        // Added before setAdapter, which older Android versions require for footer views; the
        // footer carries no data item.
        listView.addFooterView(_moreBtn);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);

        // Offline, no task starts, so the list stays empty and the more button stays hidden until
        // the screen is opened again.
        if (DeviceUtils.isNetWorkConnected(this)) {
            new GetNewsTask(true).execute();
        } else {
            Toast.makeText(this, R.string.msg_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        News news = (News) parent.getItemAtPosition(position);
        // The footer row has no data item, so getItemAtPosition gives null for it and the tap is
        // ignored.
        if (news == null) {
            return;
        }
        // The read mark is stored first, then the same object in the adapter is flagged, so the
        // row redraws as read without a reload.
        new NewsInfoDao(this).save(news, NEWS_TYPE, true);
        news.setAlreadyRead(News.TRUE);
        _adapter.notifyDataSetChanged();
        new AlertDialog.Builder(this)
                .setTitle(news.getName())
                .setMessage(news.getPlainMessage())
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    /**
     * Loads the first page (reload) or the next one, and adds its news to the list with their read
     * marks.
     */
    private class GetNewsTask extends AsyncTask<Void, Void, Boolean> {
        private final boolean _reload;

        GetNewsTask(boolean reload) {
            _reload = reload;
        }

        @Override
        protected void onPreExecute() {
            _progressDialog = new ProgressDialog(ExhibitorNewsListActivity.this);
            _progressDialog.setMessage(getText(R.string.label_loading));
            _progressDialog.setIndeterminate(true);
            _progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread; the Boolean reports whether the page was fetched.
            return _reload ? _manager.reload() : _manager.next();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed before the result is checked, so it also closes when the
            // load fails.
            if (_progressDialog != null && _progressDialog.isShowing()) {
                _progressDialog.dismiss();
            }
            _progressDialog = null;
            // On failure the list and the more button stay as they were; if the button was
            // visible, the same page can be requested again.
            if (!result) {
                Toast.makeText(ExhibitorNewsListActivity.this, R.string.msg_fail_connect, Toast.LENGTH_SHORT).show();
                return;
            }
            // getAlreadyReadList gives null when nothing has been read yet.
            ArrayList<String> readIds = new NewsInfoDao(ExhibitorNewsListActivity.this).getAlreadyReadList(NEWS_TYPE);
            // Each page is appended after the rows already shown; for example, a first page of 10
            // items and a second of 10 give 20 rows.
            for (News news : _manager.getNewsList()) {
                if (readIds != null && readIds.contains(news.getId())) {
                    news.setAlreadyRead(News.TRUE);
                }
                _adapter.add(news);
            }
            // isEndPage decides the button: after the last page it hides, so next is not requested
            // beyond it.
            _moreBtn.setVisibility(_manager.isEndPage() ? View.GONE : View.VISIBLE);
        }
    }
}
