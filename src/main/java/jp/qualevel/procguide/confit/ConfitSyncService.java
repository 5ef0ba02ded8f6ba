/*
 * Runs ConfitSyncManager.sync on a background HandlerThread each time the service is started,
 * reports the outcome to an optional client Handler, and stops itself. onCreate builds the thread
 * and handler, and onStartCommand queues one message per start that carries its startId.
 * handleMessage computes a SyncState, posts MSG_SYNC_FINISH or MSG_SYNC_ERROR, then calls stopSelf
 * with that startId. onDestroy shows a toast for the last result when a start asked for one, then
 * quits the looper.
 */
package jp.qualevel.procguide.confit;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

public class ConfitSyncService extends Service {   

    /**
     * What values are sent to the client's callback Handler after each sync run: OK sends FINISH,
     * while a network or other failure sends ERROR.
     */
    public static final int MSG_SYNC_FINISH = 1;
    public static final int MSG_SYNC_ERROR = 2;

    private Handler _callbackHandler;
    private ServiceHandler _serviceHandler;
    private Looper _serviceLooper;
    /**
     * Written on the worker thread inside a block synchronized on the service, and read on the
     * main thread in onDestroy.
     */
    private SyncState _syncResult;
    /**
     * Set by any start that asks for results and cleared in onDestroy, so one request enables the
     * toast for that service lifetime.
     */
    private boolean _showSyncResult;

    private IBinder _binder = new ConfitSyncBinder();
    
    public class ConfitSyncBinder extends Binder {
        public ConfitSyncService getService() {
            return(ConfitSyncService.this);
        }
    }

    private enum SyncState {
        OK,
        NetworkError,
        Error,
    }
    
    /**
     * A static class holding only a weak reference, so queued messages do not keep the service
     * strongly reachable; if the service is gone, the message is dropped.
     */
    private static final class ServiceHandler extends Handler {

        private final WeakReference<ConfitSyncService> _service;

        public ServiceHandler(Looper looper, ConfitSyncService service) {
            super(looper);
            _service = new WeakReference<ConfitSyncService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfitSyncService service = _service.get();
            if (service == null)
                return;
            
            synchronized (service) {
                service._syncResult = sync(service);
            }
            // With no client handler set, the result is kept only for the toast in onDestroy.
            if (service._callbackHandler != null) {
                if (service._syncResult == SyncState.OK) {
                    service._callbackHandler.sendEmptyMessage(MSG_SYNC_FINISH);
                } else {
                    service._callbackHandler.sendEmptyMessage(MSG_SYNC_ERROR);
                }
            }
            // Stop the service using the startId, so that we don't stop the
            // service in the middle of handling another job
            service.stopSelf(msg.arg1);
        }

        private SyncState sync(ConfitSyncService service) {

            SyncState result;
            // When the app does not use the Confit web API, sync counts as OK without checking the
            // network.
            if (!AppSetting.appUseConfitWeb()) {
                result = SyncState.OK;
            } else if (!DeviceUtils.isNetWorkConnected(service)) {
                // ネットワークに接続していない場合
                result = SyncState.NetworkError;
            } else {
                ConfitSyncManager manager = new ConfitSyncManager(service);
                boolean syncResult = manager.sync();
                if (syncResult) {
                    result = SyncState.OK;
                } else {
                    result = SyncState.Error;
                }
            }
            return(result);
        }
    }

    @Override
    public void onCreate() {

        // Messages run one at a time on this thread, so sync runs never overlap.
        HandlerThread thread = new HandlerThread("ConfitSyncThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        _serviceLooper = thread.getLooper();
        _serviceHandler = new ServiceHandler(_serviceLooper, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The startId rides in arg1 so that stopSelf stops the service only when this start is the
        // most recent one.
        Message msg = _serviceHandler.obtainMessage();
        msg.arg1 = startId;
        _serviceHandler.sendMessage(msg);
        // A sticky restart delivers a null intent
        if (intent != null && intent.getBooleanExtra("booleanSHOW_SYNC_RESULT", false)) {
            _showSyncResult = true;
        }
        // Requests a restart after the process is killed; that restart delivers a null intent.
        return(START_STICKY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public void onDestroy() {
        if (_showSyncResult) {
            if (_syncResult == SyncState.OK) {
                Toast.makeText(this, R.string.msg_synchronous_ok, Toast.LENGTH_SHORT).show();
            } else if (_syncResult == SyncState.NetworkError) {
                Toast.makeText(this, R.string.msg_not_connected, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.msg_synchronous_ng, Toast.LENGTH_SHORT).show();
            }
        }
        _showSyncResult = false;
        // Quitting the looper ends the worker thread and discards any sync messages still queued.
        _serviceLooper.quit();
    }
    
    public void setCallbackHandler(Handler callbackHandler) {
        _callbackHandler = callbackHandler;
    }
}
