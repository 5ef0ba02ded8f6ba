/*
 * Carries one news message, optionally with an exhibitor name and image, built from a JSON object
 * and read back for display. The two factory methods differ only in which keys they require:
 * valueOf reads id, message and createDate, while exhibitorValueOf also reads name and imageUrl.
 * Both mark the result unread and return null instead of throwing when any required key cannot be
 * read. getPlainMessage turns the HTML message into display text.
 */
package jp.qualevel.procguide.model;

import android.text.Html;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新情報&ブックマークの最新情報リスト用Model.<br>
 *
 */
public final class News implements Serializable {

    /** true. */
    public static final int TRUE = 1;

    /** false. */
    public static final int FALSE = 0;

    /**
     * Identifier kept as the string read from the JSON id key.
     */
    private String _id;

    /** メッセージ. */
    private String _message;

    /** 作成日. */
    private String _createDate;

    /** 既読フラグ. */
    private int _alreadyRead;

    /** 最新情報&ブックマークの最新情報に紐づく出展者名. */
    private String _name;

    /** 最新情報&ブックマークの最新情報に紐づく画像ファイル名. */
    private String _imageUrl;

    /**
     * 出展者名と画像を含むJSONObjectからインスタンスの生成.<br>
     * @param json 最新情報JSONObject
     * @return News最新情報インスタンス
     */
    public static News exhibitorValueOf(JSONObject json) {
        // The catch block discards this instance on failure, so a caller gets either an object
        // with every required key set or null, never a partly filled one.
        News news = new News();
        try {
            news.setId(json.getString("id"));
            news.setMessage(json.getString("message"));
            news.setCreateDate(json.getString("createDate"));
            news.setName(json.getString("name"));
            news.setImageUrl(json.getString("imageUrl"));
            // Freshly parsed news always starts unread; TRUE and FALSE are the 1 and 0 stored in
            // _alreadyRead.
            news.setAlreadyRead(FALSE);
        } catch (JSONException e) {
            // Any missing required key lands here and turns the result into null, so callers must
            // check for null.
            news = null;
        }
        return news;
    }

    /**
     * JSONObjectからインスタンスの生成.<br>
     * @param json 最新情報JSONObject
     * @return News最新情報インスタンス
     */
    public static News valueOf(JSONObject json) {
        News news = new News();
        try {
            news.setId(json.getString("id"));
            news.setMessage(json.getString("message"));
            news.setCreateDate(json.getString("createDate"));
            // Leaves name and imageUrl null, unlike exhibitorValueOf.
            news.setAlreadyRead(FALSE);
        } catch (JSONException e) {
            news = null;
        }
        return news;
    }

    /**
     * メッセージの取得.<br>
     * @return メッセージ
     */
    public String getMessage() {
        return _message;
    }

    /**
     * HTMLを除去したplain文字列取得.<br>
     * 「br」タグを改行に置換し、Html.fromHtmlによりタグを除去する<br>
     */
    public String getPlainMessage() {
        // brタグを置換する。
        String tmpMessage = _message.replaceAll("<[bB][rR] */* *>", "\n");
        // The regex above matches br tags in any letter case with optional spaces and slash, e.g.
        // "<br>", "<BR/>" and "<br />", replacing each with "\n"; Html.fromHtml then parses the
        // rest as HTML and toString drops the markup. A null _message throws NullPointerException
        // at replaceAll.
        return Html.fromHtml(tmpMessage).toString();
    }

    /**
     * メッセージの設定.<br>
     * @param message メッセージ
     */
    public void setMessage(String message) {
        this._message = message;
    }

    /**
     * @return _createDate
     */
    public String getCreateDate() {
        return _createDate;
    }

    /**
     * @param createDate セットする _createDate
     */
    public void setCreateDate(String createDate) {
        this._createDate = createDate;
    }

    /**
     * 既読フラグの取得.<br>
     * @return _alreadyRead 既読フラグ
     */
    public int getAlreadyRead() {
        // Holds TRUE (1) or FALSE (0); the setter accepts any int without checking.
        return _alreadyRead;
    }

    /**
     * 既読フラグの設定.<br>
     * @param alreadyRead セットする 既読フラグ
     */
    public void setAlreadyRead(int alreadyRead) {
        this._alreadyRead = alreadyRead;
    }

    /**
     * 最新情報&ブックマークの最新情報に紐づく出展者名の取得.<br>
     * @return _name
     */
    public String getName() {
        return _name;
    }

    /**
     * 最新情報&ブックマークの最新情報に紐づく出展者名の設定.<br>
     * @param name セットする 最新情報&ブックマークの最新情報に紐づく出展者名
     */
    public void setName(String name) {
        this._name = name;
    }

    /**
     * 最新情報&ブックマークの最新情報に紐づく画像ファイル名の取得.<br>
     * @return _imageUrl
     */
    public String getImageUrl() {
        return _imageUrl;
    }

    /**
     * 最新情報&ブックマークの最新情報に紐づく画像ファイル名の設定.<br>
     * @param imageUrl セットする 最新情報&ブックマークの最新情報に紐づく画像ファイル名
     */
    public void setImageUrl(String imageUrl) {
        this._imageUrl = imageUrl;
    }

    /**
     * idを取得します.
     *
     * @return id
     */
    public String getId() {
        return _id;
    }

    /**
     * idを設定します.
     *
     * @param id
     *            id
     */
    public void setId(String id) {
        this._id = id;
    }
}
