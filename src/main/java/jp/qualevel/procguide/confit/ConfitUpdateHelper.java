/*
 * Checks a remote update status against dates stored as properties, and swaps a downloaded SQLite
 * file in as the app database. getUpdateStatusData fetches a ConfitResult through ConfitApi,
 * compares its updatedAt with the stored "web_update_date", and sets a popup flag once for each
 * new server value it sees. It returns the response JSON when an update is due and null otherwise.
 * replaceSQLiteData moves the current database aside, renames the downloaded file into its place,
 * checks it with DatabaseOpenHelper and puts the old file back if the check fails.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.db.ContextWrapWrapper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

import org.json.JSONObject;

/**
 * Confit用ユーティリティ
 */
public final class ConfitUpdateHelper {

	/** アップデートのタイプ */
	public static final String TYPE = "type";
	/** アップデートのタイプ：アップデート */
	public static final String UPDATE = "update";
	/** アップデートのタイプ：置換 */
	public static final String REPLACE = "replace";
	/** アップデートが必要な最終日時 */
	public static final String UPDATED_AT = "updatedAt";
	/** アップデートチェック用アクション */
	private static final String UPDATE_STATUS_ACTION = "update_status?eventCode=";

	/** Context */
	private Context _context;

	/**
	 * コンストラクタ。
	 * 
	 * @param context
	 *            Context
	 */
	public ConfitUpdateHelper(Context context) {
		_context = context;
	}

	/**
	 * 更新確認を行う
	 */
	public JSONObject getUpdateStatusData() {
		try {
			// HTTP communication
			ConfitResult result;
			// The source depends on AppSetting: either the web API action with the event code as a
			// query value, or the static JSON trigger URL with the event code appended.
			if (AppSetting.appUseConfitWeb()) {
				result = ConfitApi.get(UPDATE_STATUS_ACTION + AppSetting.confitEventCode());
			} else {
				result = ConfitApi.getByUrl(AppSetting.STATIC_JSON_TRIGGER_URL + AppSetting.confitEventCode());
			}

			// レスポンスコードチェック
			switch (result.getResponseCode()) {
			// Only a 200 response is examined; every other code goes to default, skips the checks
			// and returns null.
			case ConfitResult.RESPONSE_OK:
				// モデル値取得
				String strUpdatedAt = (String) result.getData().get(
						ConfitUpdateHelper.UPDATED_AT);
				PropertyDao pdao = new PropertyDao(_context.getApplicationContext());
				Property updateProperty = pdao.findByKey("web_update_date");
				// Both stored values default to an empty string when the property is missing, so
				// the parse below fails and falls back to 0.
				String updateTime = "";
				if (updateProperty != null) {
					updateTime = updateProperty.getValue();
				}
				Property latestUpdateProperty = pdao.findByKey("web_latest_update_date");
				String latestUpdateTime = "";
				if (latestUpdateProperty != null) {
					latestUpdateTime = latestUpdateProperty.getValue();
				}
				// A failed parse is logged and leaves 0, so with no stored date appTime is 0 and
				// any positive server value counts as newer.
				int appTime = 0;
				try {
					appTime = Integer.parseInt(updateTime);
				} catch (NumberFormatException e) {
					Logger.error("" + e);
				}
				int updatedAt = 0;
				try {
					updatedAt = Integer.parseInt(strUpdatedAt);
				} catch (NumberFormatException e) {
					Logger.error("" + e);
				}
				// Values compare as ints; for example a stored "1500" and a server "1600" give
				// 1500 < 1600, so an update is reported.
				if (appTime < updatedAt) {
					// "web_latest_update_date" remembers the last server value already announced,
					// so the popup flag is set only once per value, while the data is still
					// returned on each later check.
					if (!strUpdatedAt.equals(latestUpdateTime)) {
						// 新アップデートがありますポップアップ表示
						GlobalPreferences.getInstance(_context).setAttribute(
										"data_update_popup_flg", "1");
						// インターバルポップアップフラグチェック用の最新更新日時更新
						if (latestUpdateProperty == null) {
							// On the first announcement there is no stored property yet; the key
							// is set below in both cases, so a new object gets it too.
							latestUpdateProperty = new Property();
						}
						latestUpdateProperty.setKey("web_latest_update_date");
						latestUpdateProperty.setValue(strUpdatedAt);
						pdao.save(latestUpdateProperty);
					}
					return result.getData();
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Any exception from the request, the JSON access or the DAO is logged and ends in the
			// same null result as "no update".
			Logger.error("Unknown error = " + e);
		}
		return null;
	}

	/**
	 * DBを最新版に置換を実施する
	 * @throws IOException 更新データのDBが開けない場合
	 */
	public void replaceSQLiteData() throws IOException {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		Context context = new ContextWrapWrapper(_context);
	    // 旧DBのPATH取得
		File dbFile = context.getDatabasePath("procguide.db");
	    File backFile = context.getDatabasePath("procguide.db.bak");
		File downloadFile = new File(context.getFilesDir(), "ConfitAppVer131.sqlite");
		try {
			// The current file is renamed first so the download can take the name "procguide.db",
			// and the backup stays until the new file passes the check.
			dbFile.renameTo(backFile);
			downloadFile.renameTo(context.getDatabasePath("procguide.db"));
			// sqlite新DBの整合性確認
	        DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context);
			// On failure the backup is renamed back over dbFile to restore the previous database,
			// and the caller gets an IOException.
			if(!openHelper.checkDatabaseExists()){
				backFile.renameTo(dbFile);
				throw new IOException("更新データのsqliteファイルのオープンに失敗");
			}else{
				// The backup is removed only after the new database has passed the check.
				backFile.delete();
			}
		} finally {
			StreamUtils.close(is);
			StreamUtils.close(os);
		}
	}

}
