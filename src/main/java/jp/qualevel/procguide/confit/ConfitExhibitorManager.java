package jp.qualevel.procguide.confit;

import android.content.Context;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * Uploads bookmark changes for exhibitors that have not been sent yet and runs a full status sync
 * when the server asks for one. sync calls sendExhibitors, which posts each unsent entry through
 * sendExhibitor and moves the stored last-sync time forward through updateLastSync. A state of 2
 * stops that loop and makes sync refresh the exhibitor status table through ConfitSyncManager. The
 * user token is read once in the constructor, so a token set or cleared later is not seen by the
 * same instance.
 */
public final class ConfitExhibitorManager {
	private static final String UPDATED_AT = "updatedAt";
	private static final String STATE_ERROR = "0";
	private static final String STATE_SUCCESS = "1";
	private static final String STATE_SYNC = "2";
	private static final String STATE = "state";
	private String _token;
	private Context _context;

	public ConfitExhibitorManager(Context context) {
		_context = context;
		//Tokenを取得
		_token  = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
	}

	/**
	 * 同期処理開始
	 */
	public boolean sync() {
		// Without a token nothing is sent and false is returned; the only other false comes from a
		// JSON failure during the server sync.
		if (_token == null) {
			return false;
		}
		
		// 順次同期を実行していく
		boolean result = false;
		String resultBookmark = sendExhibitors();
		if (STATE_SYNC.equals(resultBookmark)) {
			// サーバ側との同期を実行
			ConfitSyncManager confitSyncManager = new ConfitSyncManager(_context);
			try {
				confitSyncManager.updateExhibitorStatusDb(ConfitSyncManager.NORMAL);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * 事前登録ブースのアクションをConfitに送信する
	 * 
	 * @return
	 */
	private String sendExhibitors() {
		ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		// 未送信のbookmarkを1つずつ送信する
		for (ExhibitorStatus entity : exhibitorStatusDao.getNoSyncBookmarkList()) {
			SendResult result = sendExhibitor(entity);
			// 送信後flagを立てる
			// On state 0 the entry stays unsent and goes again on the next sync.
			if (!STATE_ERROR.equals(result.state)) {
				entity.setBookmarkSendFlg(ExhibitorStatus.TRUE);
				exhibitorStatusDao.save(entity);
			}

			if (result.state.equals(STATE_SUCCESS)) {
				// 更新成功
				updateLastSync(result.updatedAt);
			} else if (result.state.equals(STATE_SYNC)) {
				// State 2 ends the loop at once and leaves later entries for the next sync; the
				// entry just sent has already been flagged above.
				return STATE_SYNC;
			}
		}
		// Also reached when every send failed, since state 0 neither stops the loop nor changes
		// this return value.
		return STATE_SUCCESS;
	}

	/**
	 * 事前登録ブースのアクションをConfitに送信する、PostのAction部分 state:1更新成功 state:2同期実行
	 * state:0エラー
	 * 
	 * @param exhibitorStatus
	 * @return
	 */
	private SendResult sendExhibitor(ExhibitorStatus exhibitorStatus) {
		try {
			GlobalPreferences global = GlobalPreferences.getInstance(_context);
			// The stored last-sync value, "0" when none has been saved, is sent with each request.
			String lastSync = global.getAttribute("exhibitor_bookmark_last_sync", "0");
			ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUpdateExhibitorBookmarkParameter(_token, exhibitorStatus, lastSync, AppSetting.confitEventCode()));
			if (result.getResponseCode() == 200) {
				SendResult r = new SendResult();
				// A 200 answer must carry both state and updatedAt; a missing key throws
				// JSONException, and the entry then counts as an error.
				r.state = result.getData().getString(STATE);
				r.updatedAt = result.getData().getString(UPDATED_AT);
				return r;
			} else if (result.getResponseCode() == 404) {
				// データ更新フラグを立てる
				global.setAttribute("data_update_flg", "1");

			} else if (result.getResponseCode() == 401) {
				// 認証エラーの場合はトークンを削除する
				global.setAttribute("user_token", null);
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		// エラーの場合は、0をセットする
		SendResult r = new SendResult();
		r.state = STATE_ERROR;
		return r;
	}

	/**
	 * 最終同期時刻を更新する
	 * 
	 * @param currentUpdatedAt
	 */
	private void updateLastSync(String currentUpdatedAt) {
		GlobalPreferences global = GlobalPreferences.getInstance(_context);
		// The stored time only moves forward: with a stored 100, an updatedAt of 90 leaves 100,
		// while 120 replaces it.
		int lastSync = Integer.parseInt(global.getAttribute("exhibitor_bookmark_last_sync", "0"));
		int currentSync = Integer.parseInt(currentUpdatedAt);
		if (currentSync > lastSync) {
			global.setAttribute("exhibitor_bookmark_last_sync", String.valueOf(currentSync));
		}
	}

	/**
	 * 更新結果
	 * 
	 */
	private static class SendResult {
		String state;// 1: 成功; 2: 同期実行; 0: エラー
		String updatedAt;
	}

}
