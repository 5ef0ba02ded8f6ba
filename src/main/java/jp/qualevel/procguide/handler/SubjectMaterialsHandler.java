package jp.qualevel.procguide.handler;

/**
 * Receives the HTML fragment built by GetSubjectAttachedInfoTask from a subject's materials.
 */
public interface SubjectMaterialsHandler {

    /**
     * @param subjectMaterials 資料（インフォメーション、ファイル、引用）のHTML
     */
    void setSubjectMaterials(String subjectMaterials);
}
