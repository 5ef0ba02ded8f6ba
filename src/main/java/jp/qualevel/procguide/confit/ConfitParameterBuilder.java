/*
 * Builds the request parameters for each Confit server action as static factory methods on a class
 * that cannot be instantiated. Every method creates a new ConfitParameter, sets an action name on
 * it, and puts named string values on it, usually the user token and event code plus whatever that
 * action needs. The session-based bookmark and schedule builders read their last-sync time from
 * GlobalPreferences and their event code from AppSetting. The subject and exhibitor builders take
 * both values from the caller instead. The two preference keys read here are the ones
 * ConfitSessionManager.updateLastSync writes after each successful send, so each session request
 * carries the newest server time seen so far.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Confit通信用のパラメータを取得する.
 */
public final class ConfitParameterBuilder {

  /** イベントコード. */
  public static final String EVENT_CODE = "eventCode";
  /** メールアドレスのキー. */
  private static final String EMAIL = "email";
  /** パスワードのキー. */
  private static final String PASSWORD = "password";
  /** ログイン名のキー. */
  private static final String LOGIN_NAME = "loginName";

  /** トークンのキー. */
  private static final String USER_TOKEN = "token";
  /** 状態のキー. */
  private static final String STATE = "state";

  /** ユーザーロケールのキー. */
  private static final String USER_LOCALE = "locale";
  /** ロケールのキー. */
  private static final String LOCALE = "strLocale";
  /** セッションコードのキー. */
  private static final String SESSION_CODE = "sessionCode";
  /** セミナーコードのキー. */
  public static final String SUBJECT_CODE = "subjectCode";
  /** 出展者コードのキー. */
  private static final String EXHIBITOR_CODE = "exhibitorCode";
  /** 最終同期時間のキー. */
  private static final String LAST_SYNC = "lastSync";
  /** コメントIDのキー. */
  private static final String COMMENT_ID = "commentID";
  /** 有効フラグのキー. */
  private static final String ENABLEFLG = "enableFlg";
  /** エンドポイントのキー. */
  private static final String ENDPOINT = "endPoint";
  /** ログインのAction. */
  private static final String LOGIN = "login";
  /** 参加者ログインのAction. */
  private static final String PARTICIPANT_LOGIN = "participant_login";
  /** メッセージのキー. */
  private static final String MESSAGE = "message";

  /** コメント投稿のAction. */
  private static final String POST_SUBJECT_COMMENT = "post_subject_comment";
  /** コメント削除のAction. */
  private static final String POST_DELETE_SUBJECT_COMMENT = "delete_subject_comment";
  /** 出展者ブックマーク更新のAction. */
  private static final String UPDATE_EXHIBITOR_BOOKMARK = "update_exhibitor_bookmark";

  /** 出展者のブックマーク一覧.のAction. */
  private static final String EXHIBITOR_BOOKMARK_LIST = "exhibitor_bookmarks";

  /** セミナーのブックマーク一覧.のAction. */
  private static final String BOOKMARK_LIST = "bk_list";

  /** セミナーのスケジュール一覧.のAction. */
  private static final String SCHEDULE_LIST = "entry_list";

  /** パスワード再発行のAction. */
  private static final String RESET_PASSWORD = "forgotpw";

  /** ユーザ情報のAction. */
  private static final String USER_DATA = "user_data";

  /** メッセージ受信のAction. */
  private static final String MESSAGE_COUNT = "not_read_message_count";

  /** ユーザエンドポイント更新のAction. */
  private static final String UPDATE_USER_ENDPOINT = "update_user_endpoint";

  /** セミナー資料のAction. */
  public static final String SUBJECT_MATERIAL = "subject_materials";

  /** セミナーブックマーク系のAction. */
  private static final String UPDATE_ALL_SUBJECT_BOOKMARK = "update_all_subject_bookmark";
  /**
   * Per-subject bookmark action, keyed by subject code; UPDATE_ALL_SUBJECT_BOOKMARK above is the
   * action the session-based builder sends with a session code.
   */
  private static final String UPDATE_SUBJECT_BOOKMARK = "update_subject_bookmark";
  /** セミナースケジュール系のAction. */
  private static final String UPDATE_ALL_SUBJECT_SCHEDULE = "update_all_subject_entry";
  /**
   * Per-subject schedule action used by getUpdateSubjectScheduleParameter;
   * UPDATE_ALL_SUBJECT_SCHEDULE goes with the session-based schedule builder.
   */
  private static final String UPDATE_SUBJECT_SCHEDULE = "update_subject_entry";
  /** BookmarkOnの状態値. */
  private static final String BOOKMARK_ADD = "1";
  /** BookmarkOffの状態値. */
  private static final String BOOKMARK_REMOVE = "0";
  /** ScheduleOnの状態値. */
  private static final String SCHEDULE_ADD = "1";
  /** ScheduleOffの状態値. */
  private static final String SCHEDULE_REMOVE = "0";
  /** 出展者マッチングのAction. */
  private static final String EXHIBITOR_MATCHING_FLG = "exhibitor_matching";
  /** ユーザ講演情報のAction. */
  private static final String AUTHOR_SCHEDULE = "author";
  /** プロフィールの存在確認のAction. */
  private static final String PROFILE_EXIST = "profile_exist";

  /**
   * 隠しコンストラクタ.
   */
  private ConfitParameterBuilder() {
    // Nothing to do.
  }

  /**
   * セミナーのブックマーク更新実行パラメータを返す.
   * @param token ユーザトークン
   * @param sessionStatus セミナー情報
   * @param context コンテキスト
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getUpdateSessionBookmarkParameter(String token, SessionStatus sessionStatus, Context context) {
    // A bookmark flag equal to SessionStatus.TRUE becomes state "1"; any other value, including a
    // null flag, becomes "0". A null sessionStatus throws a NullPointerException before any
    // parameter is built.
    String state = SessionStatus.TRUE.equals(sessionStatus.getBookmarkFlg()) ? BOOKMARK_ADD : BOOKMARK_REMOVE;
    // This is the bookmark sync time that ConfitSessionManager stores after successful sends;
    // until one has been stored, the default "0" is sent.
    String lastSync =
        GlobalPreferences.getInstance(context).getAttribute("subject_bookmark_last_sync", "0");
    // A fresh parameter object is created on every call, so the caller owns the result and nothing
    // is shared between requests.
    ConfitParameter param = new ConfitParameter();
    // Uses the all-subjects bookmark action, with a session code rather than a subject code naming
    // the target.
    param.setAction(UPDATE_ALL_SUBJECT_BOOKMARK);
    // The event code comes from AppSetting, not from a parameter, so this request always targets
    // the app's configured event.
    param.put(USER_TOKEN, token).put(SESSION_CODE, sessionStatus.getSeminarCode()).put(EVENT_CODE, AppSetting.confitEventCode())
        .put(STATE, state).put(LAST_SYNC, lastSync);
    return param;
  }

  /**
   * セミナーのブックマーク更新実行パラメータを返す.
   * @param token ユーザトークン
   * @param subjectStatus セミナー管理情報
   * @param lastSync セミナーブックマーク最終同期時間
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getUpdateSubjectBookmarkParameter(String token,
                                                                  SubjectStatus subjectStatus,
                                                                  String lastSync,
                                                                  String eventCode) {
    // The flag is mapped the same way as in the session version, but against SubjectStatus.TRUE: a
    // TRUE bookmark flag sends "1", and anything else sends "0".
    String state = SubjectStatus.TRUE.equals(subjectStatus.getBookmarkFlg()) ? BOOKMARK_ADD : BOOKMARK_REMOVE;
    ConfitParameter param = new ConfitParameter();
    param.setAction(UPDATE_SUBJECT_BOOKMARK);
    // lastSync and eventCode are passed through exactly as the caller gave them; nothing is read
    // from preferences here.
    param.put(USER_TOKEN, token).put(SUBJECT_CODE, subjectStatus.getSubjectCode()).put(EVENT_CODE, eventCode)
        .put(STATE, state).put(LAST_SYNC, lastSync);
    return param;
  }

  /**
   * セミナーのブックマーク一覧表示のパラメータを返す.
   * @param token ユーザトークン
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getBookmarkListParameter(String token,
                                                                  String eventCode) {
    ConfitParameter param = new ConfitParameter();
    // List actions send no subject or session code, only the caller's token and the event to list
    // for.
    param.setAction(BOOKMARK_LIST);
    param.put(USER_TOKEN, token).put(EVENT_CODE, eventCode);
    return param;
  }

  /**
   * セミナーのスケジュール更新実行パラメータを返す.
   * @param token ユーザトークン
   * @param sessionStatus セミナー情報
   * @param context コンテキスト
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getUpdateSessionScheduleParameter(String token, SessionStatus sessionStatus, Context context) {
    // A schedule flag equal to SessionStatus.TRUE sends "1", and anything else, null included,
    // sends "0".
    String state = SessionStatus.TRUE.equals(sessionStatus.getScheduleFlg())? SCHEDULE_ADD : SCHEDULE_REMOVE;
    // The schedule time has its own key, separate from the bookmark key, so the two kinds of sync
    // advance independently of each other.
    String lastSync =
        GlobalPreferences.getInstance(context).getAttribute("subject_schedule_last_sync", "0");
    ConfitParameter param = new ConfitParameter();
    param.setAction(UPDATE_ALL_SUBJECT_SCHEDULE);
    // As in the bookmark version, the session code names the target and the event code always
    // comes from AppSetting.
    param.put(USER_TOKEN, token).put(SESSION_CODE, sessionStatus.getSeminarCode()).put(EVENT_CODE, AppSetting.confitEventCode())
      .put(STATE, state).put(LAST_SYNC, lastSync);
    return param;
  }

  /**
   * セミナーのスケジュール更新実行パラメータを返す.
   * @param token ユーザトークン
   * @param subjectStatus セミナー管理情報
   * @param lastSync セミナースケジュール最終同期時間
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getUpdateSubjectScheduleParameter(String token,
                                                                  SubjectStatus subjectStatus,
                                                                  String lastSync,
                                                                  String eventCode) {
    // The subject's schedule flag maps to "1" only when it equals SubjectStatus.TRUE, and to "0"
    // otherwise.
    String state = SubjectStatus.TRUE.equals(subjectStatus.getScheduleFlg()) ? SCHEDULE_ADD : SCHEDULE_REMOVE;
    ConfitParameter param = new ConfitParameter();
    param.setAction(UPDATE_SUBJECT_SCHEDULE);
    // As with the subject bookmark builder, lastSync and eventCode come from the caller unchanged.
    param.put(USER_TOKEN, token).put(SUBJECT_CODE, subjectStatus.getSubjectCode()).put(EVENT_CODE, eventCode)
          .put(STATE, state).put(LAST_SYNC, lastSync);
    return param;
  }

  /**
   * セミナーのスケジュール一覧表示のパラメータを返す.
   * @param token ユーザトークン
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getScheduleListParameter(String token,
                                                                  String eventCode) {
    ConfitParameter param = new ConfitParameter();
    // Same shape as getBookmarkListParameter; only the action name differs.
    param.setAction(SCHEDULE_LIST);
    param.put(USER_TOKEN, token).put(EVENT_CODE, eventCode);
    return param;
  }

  /**
   * 出展者のブックマーク一覧表示のパラメータを返す.
   * @param token ユーザトークン
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getExhibitorBookmarkListParameter(String token,
                                                                  String eventCode) {
    ConfitParameter param = new ConfitParameter();
    // Same two keys as the seminar list builders; the action name alone selects exhibitor
    // bookmarks.
    param.setAction(EXHIBITOR_BOOKMARK_LIST);
    param.put(USER_TOKEN, token).put(EVENT_CODE, eventCode);
    return param;
  }

  /**
   * 出展者のマッチング情報取得のパラメータを返す.
   * @param eventCode イベントコード
   * @param exCode 出展者コード
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getExhibitorMatchingFlgParameter(String token,
                                                                 String eventCode,
                                                                 String exCode,
                                                                 String locale) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(EXHIBITOR_MATCHING_FLG);
    // The locale goes under the "strLocale" key, as in the password reset request; only
    // getUserDataParameter uses the "locale" key.
    param.put(USER_TOKEN, token).put(EVENT_CODE, eventCode).put(EXHIBITOR_CODE, exCode).put(LOCALE, locale);
    return param;
  }

  /**
   * ログイン情報のパラメータを返す.
   * @param email メールアドレス
   * @param password パスワード
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getLoginParameter(String email, String password,
                                                  String eventCode) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(LOGIN);
    // Login requests carry credentials and the event code but no user token.
    param.put(EMAIL, email).put(PASSWORD, password).put(EVENT_CODE, eventCode);
    return param;
  }

  /**
   * 参加者ログイン情報のパラメータを返す.
   * @param loginName ログイン名
   * @param password パスワード
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getParticLoginParameter(String loginName, String password,
                                                  String eventCode) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(PARTICIPANT_LOGIN);
    // Differs from getLoginParameter only in identifying the user by login name under "loginName"
    // and in using the participant_login action.
    param.put(LOGIN_NAME, loginName).put(PASSWORD, password).put(EVENT_CODE, eventCode);
    return param;
  }

  /**
   * パスワード再発行のパラメータを返す.
   * @param email メールアドレス
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getResetPasswordParameter(String email, String locale,
                                                  String eventCode) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(RESET_PASSWORD);
    // No token is sent; the email and the locale are the only user-specific values.
    param.put(EMAIL, email).put(EVENT_CODE, eventCode).put(LOCALE, locale);
    return param;
  }

  /**
   * ユーザーデータのパラメータを返す.
   * @param token トークン値
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getUserDataParameter(String token,
                                                     String eventCode, String locale) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(USER_DATA);
    // This is the one builder that sends its locale under "locale" rather than "strLocale".
    param.put(USER_TOKEN, token).put(EVENT_CODE, eventCode).put(USER_LOCALE, locale);
    return param;
  }

  /**
   * セミナーコメント登録のパラメータを返す.
   * @param token トークン値
   * @param subjectCode セミナーコード
   * @param comment コメント内容
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getPostSubjectCommentParameter(String token, String subjectCode,
                                                               String comment, String eventCode) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(POST_SUBJECT_COMMENT);
    // The comment text goes under the "message" key, and the subject code names the seminar it is
    // posted to.
    param.put(USER_TOKEN, token).put(EVENT_CODE, eventCode)
            .put(SUBJECT_CODE, subjectCode).put(MESSAGE, comment);
    return param;
  }

    /**
     * 出展者ブックマーク更新のパラメータを返す.
     * @param token ユーザトークン
     * @param exhibitorStatus 出展者管理情報
     * @param lastSync 出展者最終同期時間
     * @return Confit通信用のパラメータ
     */
    public static ConfitParameter getUpdateExhibitorBookmarkParameter(String token,
                                                                    ExhibitorStatus exhibitorStatus,
                                                                    String lastSync,
                                                                    String eventCode) {
    // The exhibitor's bookmark flag becomes "1" when it equals SubjectStatus.TRUE, and "0" for any
    // other value.
    String state = SubjectStatus.TRUE.equals(exhibitorStatus.getBookmarkFlg()) ? BOOKMARK_ADD : BOOKMARK_REMOVE;
    ConfitParameter param = new ConfitParameter();
    param.setAction(UPDATE_EXHIBITOR_BOOKMARK);
    // The target is named by exhibitor code, while lastSync and eventCode are taken from the
    // caller as given.
    param.put(USER_TOKEN, token).put(EXHIBITOR_CODE, exhibitorStatus.getExhibitorCode()).put(EVENT_CODE, eventCode)
                                .put(STATE, state).put(LAST_SYNC, lastSync);
    return param;
  }

  /**
   * セミナーコメント削除のパラメータを返す.
   * @param token トークン値
   * @param commentID コメントID
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getPostDeleteSubjectCommentParameter(String token, String eventCode,
                                                                     String commentID) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(POST_DELETE_SUBJECT_COMMENT);
    // A deletion names the comment only by its ID under "commentID"; no subject code is sent.
    param.put(USER_TOKEN, token).put(EVENT_CODE, eventCode).put(COMMENT_ID, commentID);
    return param;
  }

  /**
   * セミナー資料情報のパラメータを返す.
   * @param token トークン値
   * @param eventCode イベントコード
   * @param subjectCode セミナーコード
   */
  public static ConfitParameter getSubjectMaterialsParameter(String token,
                                                             String eventCode,
                                                             String subjectCode) {
    ConfitParameter param = new ConfitParameter();
    // SUBJECT_MATERIAL and SUBJECT_CODE are public, so other classes can use the same action name
    // and key.
    param.setAction(SUBJECT_MATERIAL);
    param.put(USER_TOKEN, token);
    param.put(EVENT_CODE, eventCode);
    param.put(SUBJECT_CODE, subjectCode);
    return param;
  }

  /**
   * プロフィール確認のパラメータを返す.
   * @param token トークン値
   * @param eventCode イベントコード
   * @param programUserCode ユーザコード
   */
  public static ConfitParameter getProfileExistParameter(String token,
                                                         String eventCode,
                                                         String programUserCode) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(PROFILE_EXIST);
    param.put(USER_TOKEN, token);
    param.put(EVENT_CODE, eventCode);
    // The profile being checked is named by the given user code, while the token identifies who is
    // asking.
    param.put("userCode", programUserCode);
    return param;
  }

  /**
   * ユーザ講演情報のパラメータを返す.
   * @param token トークン値
   * @param eventCode イベントコード
   */
  public static ConfitParameter getUserAuthorScheduleParameter(String token,
                                                               String eventCode) {
    ConfitParameter param = new ConfitParameter();
    // Only the token and event code are needed; the action name selects the user's own talk
    // schedule.
    param.setAction(AUTHOR_SCHEDULE);
    param.put(USER_TOKEN, token);
    param.put(EVENT_CODE, eventCode);
    return param;
  }

  /**
   * メッセージ受信のパラメータを返す.
   * @param token トークン値
   * @param eventCode イベントコード
   */
  public static ConfitParameter getMessageCountParameter(String token,
                                                         String eventCode) {
    ConfitParameter param = new ConfitParameter();
    // The unread-message count is requested with only the token and the event code.
    param.setAction(MESSAGE_COUNT);
    param.put(USER_TOKEN, token);
    param.put(EVENT_CODE, eventCode);
    return param;
  }

  /**
   * ユーザ用エンドポイント更新のパラメータを返す.
   * @param token ユーザトークン
   * @param endPoint エンドポイント
   * @param eventCode イベントコード
   * @param enableFlg 有効フラグ
   * @return Confit通信用のパラメータ
   */
  public static ConfitParameter getUpdateEndpointParameter(String token,
                                                           String endPoint,
                                                           String eventCode,
                                                           String enableFlg) {
    ConfitParameter param = new ConfitParameter();
    param.setAction(UPDATE_USER_ENDPOINT);
    // endPoint and enableFlg are passed through as given; this method does not check their values.
    param.put(USER_TOKEN, token)
         .put(ENDPOINT, endPoint)
         .put(EVENT_CODE, eventCode)
         .put(ENABLEFLG, enableFlg);
    return param;
  }
}
