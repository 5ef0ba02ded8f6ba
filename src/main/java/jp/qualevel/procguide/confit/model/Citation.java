/*
 * Holds one citation link of a document: its title and URL, set and read through plain accessors
 * with no checks.
 */
package jp.qualevel.procguide.confit.model;

/**
 * 引用 Model（資料の引用リンク）
 */
public final class Citation {

    /** タイトル */
    private String _title;
    /** URL */
    private String _url;

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        _url = url;
    }
}
