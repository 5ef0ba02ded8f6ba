/*
 * Pushes locally changed session bookmark and schedule flags to the Confit server, and pulls fresh
 * status when the server asks for it. sync runs sendSessions for bookmarks and then for schedules.
 * sendSessions walks the DAO's list of unsent items, posts each one through sendSession and
 * records the server's updatedAt with updateLastSync. That stored time is read back by
 * ConfitParameterBuilder for the next request. A reply state of "2" makes sync refresh that kind
 * through ConfitSyncManager.updateStatusDb.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * Confitのセミナー情報マネージャ.
 */
public class ConfitSessionManager {

  /** ステータス(ブックマーク/スケジュール). */
  private static enum StatusType {
    /** ブックマーク */
    bookmark,
    /** スケジュール */
    schedule
  }

  /** 更新日時のキー. */
  private static final String UPDATED_AT = "updatedAt";

  /** 応答結果のキー. */
  private static final String STATE = "state";

  /** 応答結果:失敗. */
  private static final String STATE_ERROR = "0";
  /** 応答結果:成功. */
  private static final String STATE_SUCCESS = "1";
  /** 応答結果:要同期. */
  private static final String STATE_SYNC = "2";

  /** Context. */
  private Context _context;

  /** ユーザトークン. */
  private String _token;

  /**
   * コンストラクタ.
   * @param context Context
   */
  public ConfitSessionManager(Context context) {
    _context = context;
    _token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
  }

  /**
   * セミナー情報の同期処理.
   * @return 同期成功時、true
   */
  public boolean sync() {
          boolean result = false;
    if (_token != null) {
      // Both kinds are sent before either refresh runs, so a resync request for bookmarks does not
      // hold back the schedule send.
      String bmResult = sendSessions(StatusType.bookmark);
      String schResult = sendSessions(StatusType.schedule);
      // A "2" reply means the server wants a resync, so the local status for that kind is
      // refreshed from the server.
      if (STATE_SYNC.equals(bmResult)) {
        ConfitSyncManager syncManager = new ConfitSyncManager(_context);
      try {
          syncManager.updateStatusDb(ConfitSyncManager.BOOKMARK);
        } catch (JSONException e) {
          Logger.error("ERROR: " + e);
          // A JSON failure during the bookmark refresh returns false at once, so the schedule
          // refresh below is skipped.
          return result;
        }
      }
      if (STATE_SYNC.equals(schResult)) {
        ConfitSyncManager syncManager = new ConfitSyncManager(_context);
        try {
          syncManager.updateStatusDb(ConfitSyncManager.SCHEDULE);
        } catch (JSONException e) {
          Logger.error("ERROR: " + e);
          return result;
        }
      }
      // The result is true even when some items failed to send, because those failures only leave
      // items unsent for the next run; it is false only without a token or after a refresh error.
      result = true;
    }
    return result;
  }

  /**
   * セミナー情報の同期処理.
   * @param target 対象
   * @return 同期成功時、STATE_SUCCESS
   */
  private String sendSessions(StatusType target) {
    // The unsent lists and the per-item send flags live in the user database.
    SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
    ArrayList<SessionStatus> sessionStatusList;
    if (target == StatusType.bookmark) {
      sessionStatusList = dao.bookmark_no_sync_list();
    } else {
      sessionStatusList = dao.schedule_no_sync_list();
    }

    // The send flag is set and saved unless the reply is an error, so a failed item stays unsent
    // and goes again on the next sync.
    for (SessionStatus sessionStatus : sessionStatusList) {
      SendResult sendResult = sendSession(sessionStatus, target);
      if (!STATE_ERROR.equals(sendResult.state)) {
        if (target == StatusType.bookmark) {
          sessionStatus.setBookmarkSendFlg(SubjectStatus.TRUE);
        } else {
          sessionStatus.setScheduleSendFlg(SubjectStatus.TRUE);
        }
        dao.save(sessionStatus);
      }

      // A success moves the stored sync time forward. A "2" stops the loop at once, after this
      // item has already been flagged and saved, and leaves the rest unsent. An error moves on to
      // the next item.
      if (sendResult.state.equals(STATE_SUCCESS)) {
        updateLastSync(target, sendResult.updatedAt);
      } else if (sendResult.state.equals(STATE_SYNC)) {
        return STATE_SYNC;
      } else {
        // 失敗の場合は、後続の処理を継続する
        continue;
      }
    }

    return STATE_SUCCESS;
  }

  /**
   * セミナー管理情報の同期処理.
   * @param sessionStatus セミナー管理情報
   * @param target 対象
   */
  private SendResult sendSession(SessionStatus sessionStatus, StatusType target) {
    try {
      GlobalPreferences pref = GlobalPreferences.getInstance(_context);
      ConfitParameter param;
      if (target == StatusType.bookmark) {
        param = ConfitParameterBuilder.getUpdateSessionBookmarkParameter(_token, sessionStatus, _context);
      } else {
        param = ConfitParameterBuilder.getUpdateSessionScheduleParameter(_token, sessionStatus, _context);
      }

      ConfitResult result = ConfitApi.post(param);
      // Only a 200 reply is parsed, and it must hold both state and updatedAt; if either is
      // missing, getString throws and the item counts as an error.
      if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
        SendResult sendResult = new SendResult();
        sendResult.state = result.getData().getString(STATE);
        sendResult.updatedAt = result.getData().getString(UPDATED_AT);
        return sendResult;
      } else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
        // A 404 sets data_update_flg to "1" in preferences and then reports an error for this
        // item.
        pref.setAttribute("data_update_flg", "1");
      } else {
        result.getResponseCode();
      }
    } catch (JSONException e) {
      Logger.error("Unknown error=" + e);
    }

    // Every path that does not return a parsed reply ends here with state "0", so callers never
    // see a null state.
    SendResult sendResult = new SendResult();
    sendResult.state = STATE_ERROR;
    return sendResult;
  }

  /**
   * 最終同期時間の更新.
   * @param target 対象
   * @param updatedAt 更新日時
   */
  private void updateLastSync(StatusType target, String updatedAt) {
    String key;
    if (target == StatusType.bookmark) {
      key = "subject_bookmark_last_sync";
    } else {
      key = "subject_schedule_last_sync";
    }

    GlobalPreferences pref = GlobalPreferences.getInstance(_context);

    // Both times are parsed as int; a value that is not a whole number throws
    // NumberFormatException, which is not caught in this class.
    int lastSync = Integer.parseInt(pref.getAttribute(key, "0"));
    int newSync = Integer.parseInt(updatedAt);
    // The larger value is kept, so the stored time never moves back. For example, a stored "120"
    // with updatedAt "100" stays "120", while updatedAt "150" replaces it.
    if (newSync > lastSync) {
      pref.setAttribute(key, String.valueOf(newSync));
    }
  }

  /**
   * ホルダークラス.
   */
  private static class SendResult {

    /** 応答結果. */
    String state;

    /** 更新日時. */
    String updatedAt;
  }

}
