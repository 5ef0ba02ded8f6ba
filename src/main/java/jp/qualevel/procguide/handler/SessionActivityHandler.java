package jp.qualevel.procguide.handler;

/**
 * Actions of the session page. SessionActivityWebViewClient calls them for the links the page
 * holds.
 */
public interface SessionActivityHandler {

    /** 講演詳細へ（subject://subject/&lt;code&gt;、codeはURLエンコードのまま） */
    void onClickSeminarDetail(String code);

    /** アンケート送信後 */
    void onClickQuestionnaire();

    /** セッション全体のブックマーク */
    void onClickSessionBookmark();

    /** セッション全体のスケジュール */
    void onClickSessionSchedule();

    /** 講演のブックマーク（bookmark://subject/&lt;code&gt;） */
    void onClickSeminarDetailBookmark(String seminarDetailCode);

    /** 講演のスケジュール（schedule://subject/&lt;code&gt;） */
    void onClickSeminarDetailSchedule(String seminarDetailCode);

    /** 講演のコメント（comment://subject/&lt;code&gt;） */
    void onClickComment(String seminarDetailCode);

    /** 発表者（presenter://&lt;userCode&gt;/&lt;name&gt;） */
    void onClickPresenter(String userCode, String userName);

    /** その他のリンク */
    void onClickUrl(String url);
}
