package jp.qualevel.procguide.confit.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * コンテンツごとの資料Model
 */
public final class SubjectMaterials {

    /** Type */
    public static final String TYPE = "type";
    /** Title */
    public static final String TITLE = "title";
    /** Explanation */
    public static final String EXPLANATION = "explanation";
    /** Url */
    public static final String URL = "url";
    /** Info */
    public static final String INFO = "info";
    /** Files */
    public static final String FILES = "files";
    /** Citations */
    public static final String CITATIONS = "citations";
    /** Code */
    public static final String CODE = "code";

    /** キャビネット Model */
    private List<FileCabinet> _fileCabinets = new ArrayList<FileCabinet>();
    /** 引用 Model */
    private List<Citation> _citations = new ArrayList<Citation>();

    /** インフォメーションテキスト */
    private String _info;

    /**
     * インフォメーション取得
     * @return _info インフォメーション
     */
    public String getInfo() {
        return _info;
    }

    /**
     * インフォメーション設定
     * @param info インフォメーション
     */
    public void setInfo(String info) {
        _info = info;
    }

    /**
     * キャビネットModelリスト取得
     * @return _fileCabinets キャビネットModelリスト
     */
    public List<FileCabinet> getFileCabinets() {
        // Returns the live list, so caller changes are seen by isEmpty.
        return _fileCabinets;
    }

    /**
     * キャビネットModelリストをセット
     * @param fileCabinets キャビネットModelリスト
     */
    public void setFileCabinets(List<FileCabinet> fileCabinets) {
        // Replaces the list reference, so later addFileCabinet calls add to the caller's list.
        // Passing null makes addFileCabinet and isEmpty throw NullPointerException.
        _fileCabinets = fileCabinets;
    }

    /**
     * キャビネットModelを追加
     * @param fileCabinet キャビネットModel
     */
    public void addFileCabinet(FileCabinet fileCabinet) {
        _fileCabinets.add(fileCabinet);
    }

    /**
     * 引用Model取得
     * @return _citations　引用Modelリスト
     */
    public List<Citation> getCitations() {
        return _citations;
    }

    /**
     * 引用Modelリストをセット
     * @param citations 引用Modelリスト
     */
    public void setCitations(List<Citation> citations) {
        // Same rule as setFileCabinets: the caller's list is kept, and null breaks addCitation and
        // isEmpty.
        _citations = citations;
    }

    /**
     * 引用Modelを追加
     * @param citation 引用Model
     */
    public void addCitation(Citation citation) {
        _citations.add(citation);
    }

    /**
     * データが空かどうかを判定する
     * @return boolean データが無い場合true
     */
    public boolean isEmpty() {
        // Empty only when all three are absent. TextUtils.isEmpty treats both null and "" info as
        // absent, and a single cabinet or citation makes the result false.
        return (TextUtils.isEmpty(_info) &&
                _fileCabinets.size() == 0 &&
                _citations.size() == 0);
    }

}
