/*
 * Loads notifications from the Confit API page by page, filtered either by event code or by
 * conference, and counts them. The two setters exclude each other: each clears the other field, so
 * both action builders use the filter set last. reload and next set the page number and call
 * update. On a 200 answer, update replaces the held list with that page and stores endFlg for
 * isEndPage.
 */
package jp.qualevel.procguide.confit;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * お知らせを取得するマネージャのクラス
 *
 */
public final class ConfitNewsManager {
	// アクションを指定
	private static final String NEWS_ACTION = "notifications?dispPage={0}&{1}={2}";
	/**
	 * The first placeholder takes the filter name, EVENT_PARAM or CONFERENCE_PARAM, and the second
	 * takes its value.
	 */
	private static final String COUNT_ACTION = "n_counts?{0}={1}";
	
	private static final String EVENT_PARAM = "eventCode";
	private static final String CONFERENCE_PARAM = "conference";
	
	private String _eventCode;
	private String _conference;
	
	private int _dispPage;
	private String _endFlg;
	private ArrayList<News> _newsList = new ArrayList<News>();
	
	/**
	 * お知らせをconfitから最先頭から取得
	 * 
	 * @return
	 */
	public boolean reload() {
		_dispPage = 1;
		return update();
	}

	/**
	 * 次のお知らせをconfitから取得
	 * 
	 * @return
	 */
	public boolean next() {
		// The page is advanced before the request and is not rolled back when update fails.
		_dispPage++;
		return update();
	}
	
	/**
	 * お知らせ件数の取得
	 * 
	 * @return
	 */
	public int getCount() {
		try {
			ConfitResult result = ConfitApi.get(getNewsCountAction());
			if (result.getResponseCode() == 200) {
				return result.getData().getInt("count");
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return 0;
	}
	
	public void setEventCode(String eventCode){
		_eventCode = eventCode;
		_conference = null;
	}
	public void setConference(String conference){
		_conference = conference;
		_eventCode = null;
	}

	public boolean isEndPage() {
		// A missing or "0" endFlg means the last page, so this is true before any successful load.
		if(_endFlg == null || _endFlg.equals("0")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * お知らせを取得し、ArrayListで格納して返す
	 * @return
	 */
	public ArrayList<News> getNewsList() {
		return _newsList;
	}
	
	/**
	 * @return
	 */
	private boolean update() {
		ArrayList<News> list = new ArrayList<News>();
		try{
			ConfitResult result = ConfitApi.get(getNewsAction());
			if (result.getResponseCode() == 200) {
				JSONArray notifications = result.getData().getJSONArray("notifications");
				for (int i = 0; i < notifications.length(); i++) {
					JSONObject notification = notifications.getJSONObject(i);
					News news = News.valueOf(notification);
					//それぞれのお知らせをリスト(ArrayList)に追加
					if (news != null) {
						list.add(news);
					}
				}
				// Only the current page is kept, and items that News.valueOf turns into null are
				// skipped.
				_newsList = list;
				_endFlg = result.getData().getString("endFlg");
				return true;
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return false;
	}

	/**
	 * お知らせを取得するアクションを指定
	 * 
	 * @return
	 */
	private String getNewsAction() {
		if (_eventCode != null) {
			// For example, after setEventCode("E1") and reload, this gives
			// "notifications?dispPage=1&eventCode=E1".
			return MessageFormat.format(NEWS_ACTION, _dispPage,EVENT_PARAM, _eventCode);
		}else if(_conference != null){
			return MessageFormat.format(NEWS_ACTION, _dispPage,CONFERENCE_PARAM, _conference);
		}
		return null;
	}
	
	/**
	 * お知らせ件数を取得するアクションを指定
	 * @return
	 */
	private String getNewsCountAction() {
		if (_eventCode != null) {
			return MessageFormat.format(COUNT_ACTION,EVENT_PARAM,_eventCode);
		}else if(_conference != null){
			return MessageFormat.format(COUNT_ACTION,CONFERENCE_PARAM,_conference);
		}
		return null;
	}
	
	
	/**
	 * 未読お知らせ件数取得
	 * @param readNewsIdList
	 * @return
	 */
	public int getCountUnread(ArrayList<String> readNewsIdList) {
		try {
			ConfitResult result = ConfitApi.get(getNewsCountAction());
			if (result.getResponseCode() == 200) {
				// The read ids are subtracted, then each deleted code that is also read is added
				// back so it is not subtracted twice. For example, a count of 10 with four read
				// ids, one of them deleted, gives 7. Without read ids, the server count is
				// returned as is.
				int totalCount = result.getData().getInt("count");
				JSONArray delCodes = result.getData().getJSONArray("delCodes");
				
				if (readNewsIdList != null && !readNewsIdList.isEmpty()) {
					//未参照件数の算出
					totalCount = totalCount - readNewsIdList.size();
					//削除になった既読のお知らせを足し戻す(2重マイナスを防ぐ為)
					if (delCodes != null && delCodes.length() > 0) {
						for (int i = 0; i < delCodes.length(); i++) {
							JSONObject delCode = delCodes.getJSONObject(i);
							String newsId = delCode.getString("code");
							if (readNewsIdList.contains(newsId)) {
								totalCount++;
							}
						}
					}
				}
				return totalCount;
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return 0;
	}

	
}
