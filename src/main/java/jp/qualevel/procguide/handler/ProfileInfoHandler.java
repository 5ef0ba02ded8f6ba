package jp.qualevel.procguide.handler;

/**
 * Receives the profile URL looked up by GetProfileInfoTask, on the UI thread.
 */
public interface ProfileInfoHandler {

    /**
     * @param url プロフィールURL（公開されていない場合は空文字）
     */
    void setProfileUrl(String url);
}
