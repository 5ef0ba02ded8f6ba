package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * <p>
 * タイトル：GetMessageCountTask
 * </p>
 * <p>
 * 機能概要：通知、メッセージ数獲得機能
 * </p>
 * 
 */
public final class GetMessageCountTask extends AsyncTask<String, Void, Integer> {

	/** _context **/
	private Context _context;

	/**
	 * <p>
	 * 機能概要：コンストラクタ
	 * </p>
	 * 
	 * @param context
	 */
	public GetMessageCountTask(Context context) {
		super();
		_context = context;
	}

	/**
	 * Takes the context's monitor and releases it at once, then returns null, so onPostExecute
	 * always receives a null count.
	 */
	@Override
	protected Integer doInBackground(String... params) {

		// 共有化問題対策
		synchronized (_context) {
		}
		return null;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Integer argResult) {
	}
}
