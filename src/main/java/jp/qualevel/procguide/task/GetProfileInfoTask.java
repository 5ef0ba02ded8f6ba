/*
 * Looks up a profile URL in the background and hands it to a handler on the main thread.
 * doInBackground passes the first execute() argument to a ConfitProfileManager built from the
 * stored context, and onPostExecute forwards whatever string comes back.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;

import jp.qualevel.procguide.confit.ConfitProfileManager;
import jp.qualevel.procguide.handler.ProfileInfoHandler;

/**
 * <p>
 * タイトル：GetProfileInfoTask
 * </p>
 * <p>
 * 機能概要：プロフィール取得クラス
 * </p>
 * 
 */
public final class GetProfileInfoTask extends AsyncTask<String, Void, String> {

	/** _context **/
	private Context _context;
	/** ハンドラ **/
	private ProfileInfoHandler _handler = null;

	/**
	 * <p>
	 * 機能概要：コンストラクタ
	 * </p>
	 * 
	 * @param context
	 */
	public GetProfileInfoTask(Context context, ProfileInfoHandler argHandler) {
		
		super();
		this._context = context;
		this._handler = argHandler;
	}

	@Override
	protected String doInBackground(String...params) {
		
		ConfitProfileManager profileManager = new ConfitProfileManager(_context);
		return profileManager.getUrl(params[0]);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String argResult) {

		// A null handler is allowed, and the looked-up URL is then simply dropped.
		if (_handler != null) {
			
			_handler.setProfileUrl(argResult);
		}
	}
}
