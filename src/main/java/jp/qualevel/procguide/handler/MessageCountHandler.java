package jp.qualevel.procguide.handler;

/**
 * Receives the unread message count fetched by ConfitMessageManager, on the UI thread.
 */
public interface MessageCountHandler {

    /**
     * @param count 未読メッセージ件数（取得失敗時は0）
     */
    void setMessageCount(Integer count);
}
