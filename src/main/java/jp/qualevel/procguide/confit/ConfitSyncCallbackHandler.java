/*
 * Turns the sync service's finish and error messages into a single true or false callback on a
 * listener held by weak reference. The handler therefore does not keep the listener alive, and
 * once the listener has been collected the message is dropped.
 */
package jp.qualevel.procguide.confit;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ConfitSyncCallbackHandler extends Handler {
    private WeakReference<OnConfitSyncFinishListener> _client;

    public ConfitSyncCallbackHandler(OnConfitSyncFinishListener client) {
        this._client = new WeakReference<OnConfitSyncFinishListener>(client);
    }

    public interface OnConfitSyncFinishListener {
    	/**
    	 * 
    	 * @param result	同期が完了したならtrue
    	 */
        void onConfitSyncFinish(boolean result);
    }

    @Override
    public void handleMessage(Message message) {
        // Codes other than the two sync messages go to the default Handler handling, and no
        // callback is made.
        switch (message.what) {
            // 同期完了
            case ConfitSyncService.MSG_SYNC_FINISH:
                callback(true);
                break;
            // 同期未完了
            case ConfitSyncService.MSG_SYNC_ERROR:
                callback(false);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    private void callback(boolean finish) {
        OnConfitSyncFinishListener client = _client.get();
        if (client != null) {
            client.onConfitSyncFinish(finish);
        }
    }
}
