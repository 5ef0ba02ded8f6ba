/*
 * Holds one attached file of a document: its file code, title, explanation and MIME type. The
 * fields start null and are set and read through plain accessors that do no checks and no
 * conversion.
 */
package jp.qualevel.procguide.confit.model;

/**
 * キャビネット Model（資料の添付ファイル）
 */
public final class FileCabinet {

    /** ファイルコード */
    private String _code;
    /** タイトル */
    private String _title;
    /** 説明 */
    private String _explanation;
    /** MIMEタイプ（例: application/pdf） */
    private String _type;

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getExplanation() {
        return _explanation;
    }

    public void setExplanation(String explanation) {
        _explanation = explanation;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }
}
