package jp.qualevel.procguide.confit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * お気に入りModel
 */
public final class UserSchedules implements Serializable {

    /** お気に入りセッションリスト */
    private List<Session> _sessions = new ArrayList<Session>();

    /** お気に入りコンテンツリスト */
    private List<Subject> _subjects = new ArrayList<Subject>();

    /**
     * お気に入りセッションリスト取得
     * @return sessions お気に入りセッションリスト
     */
    public List<Session> getSessions() {
        // Returns the live list; changes by the caller are counted by size().
        return _sessions;
    }

    /**
     * お気に入りセッションを追加
     * @param session お気に入りセッション
     */
    public void addSession(Session session) {
        // No duplicate check is made, so adding the same session twice counts twice in size().
        _sessions.add(session);
    }

    /**
     * お気に入りコンテンツリスト取得
     * @return subjects お気に入りコンテンツリスト
     */
    public List<Subject> getSubjects() {
        return _subjects;
    }

    /**
     * お気に入りコンテンツを追加
     * @param subject お気に入りコンテンツ
     */
    public void addSubject(Subject subject) {
        _subjects.add(subject);
    }

    /**
     * お気に入りの件数取得
     * @return size お気に入りセッションとコンテンツの合計件数
     */
    public int size() {
        // Sum of both lists. For example, 2 sessions and 3 subjects give 5.
        return _subjects.size() + _sessions.size();
    }

}
