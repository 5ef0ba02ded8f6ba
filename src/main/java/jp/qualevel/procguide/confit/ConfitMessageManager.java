package jp.qualevel.procguide.confit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.handler.MessageCountHandler;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the message count in the background, using the token read at construction, and passes it
 * to the handler on the UI thread. The arguments given to execute are ignored. A non-200 status, a
 * failed request or a JSON error makes the count 0.
 */
public class ConfitMessageManager extends AsyncTask<Integer, Void, Integer> {

	
	private Context _context;
	private String _token;
	private MessageCountHandler _handler;

	public ConfitMessageManager(Context context, MessageCountHandler handler) {
		_context = context;
		_handler = handler;
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
	}

	/* 
	 * background
	 */
	@Override
	protected Integer doInBackground(Integer... params) {		
		ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getMessageCountParameter(_token, AppSetting.confitEventCode()));
		if (result.getResponseCode() == 200) {
			JSONObject data = result.getData();
			try {
				return data.getInt("count");
			} catch (JSONException e) {
				Log.d("JSONException", "ERROR:" + e);
			}
		}
		return 0;
	}

	/* 
	 * onPostExecute
	 */
	@Override
	protected void onPostExecute(Integer result) {
		//異常時は、0
		if(_handler != null){
			// The handler is optional; when none is set, the count is dropped.
			_handler.setMessageCount(result);
		}
	}
	
}
