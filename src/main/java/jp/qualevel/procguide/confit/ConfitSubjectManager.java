/*
 * Sends locally stored bookmark and schedule changes that are not yet synced to the Confit server,
 * one item at a time. It keeps the newest server update time for each kind in global preferences,
 * and has ConfitSyncManager rebuild the local status table when the server reports changes made on
 * another device. It also fetches a subject's materials (info text, file entries, citations) from
 * the network, from a response cache, or cache-first, and parses them into SubjectMaterials. The
 * user token is read once at construction: sync needs it non-null, and material fetches need it
 * non-empty.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.Citation;
import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.FileCabinet;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfitSubjectManager {

    private Context _context;
    /**
     * Read only in the constructor, so a token stored after this instance is built is not seen by
     * it.
     */
    private String _token;

    /**
     * Keys read from the data of a 200 response to a bookmark or schedule update request.
     */
    private static final String STATE = "state";
    private static final String UPDATED_AT = "updatedAt";
    // エラー
    private static final String STATE_ERROR = "0";
    // 正常
    private static final String STATE_SUCCESS = "1";
    // 別端末で同期されたNoSyncが存在する可能性あり
    private static final String STATE_SYNC = "2";

    public ConfitSubjectManager(Context context) {
        this._context = context;
        this._token = GlobalPreferences.getInstance(context).getAttribute(
                "user_token", null);
    }

    /**
     * Returns true whenever the token is present and neither rebuild throws JSONException, because
     * sendSubjects never returns STATE_ERROR: items that fail to send do not make this false. They
     * only stay unsent for a later call.
     */
    public boolean sync() {
        boolean isFinish = false;
        //データベースに保存した予定、ブックマークの送信
        if (_token != null) {
            //syncStateが異なる場合は、もう一度同期をやり直す
            String resultBook = sendSubjects(StatusType.bookmark);
            // Bookmarks are sent before schedules, and both passes run even when the first one
            // already reports STATE_SYNC.
            String resultSche = sendSubjects(StatusType.schedule);

            // STATE_SYNC: the server reports changes made on another device, so the local status
            // table is rebuilt.
            if (STATE_SYNC.equals(resultBook)) {
                ConfitSyncManager manager = new ConfitSyncManager(_context);
                try {
                    // If the bookmark rebuild throws, the schedule rebuild is skipped and sync
                    // returns false.
                    manager.updateStatusDb(ConfitSyncManager.BOOKMARK);
                } catch (JSONException e) {
                    Logger.error("ERROR: " + e);
                    return isFinish;
                }
            }
            if (STATE_SYNC.equals(resultSche)) {
                ConfitSyncManager manager = new ConfitSyncManager(_context);
                try {
                    manager.updateStatusDb(ConfitSyncManager.SCHEDULE);
                } catch (JSONException e) {
                    Logger.error("ERROR: " + e);
                    return isFinish;
                }
            }
            isFinish = true;
        }
        return isFinish;
    }

    /**
     * Walks the unsent list of the given kind and returns STATE_SYNC at the first item the server
     * answers with it, so later items wait for the next call. An empty list, or a list whose items
     * all failed, still yields STATE_SUCCESS.
     */
    private String sendSubjects(StatusType statusType) {
        SubjectStatusDao dao = new SubjectStatusDao(_context,
                ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> list;
        SendResult result;
        if (statusType == StatusType.bookmark) {
            list = dao.bookmarkNoSyncList();
        } else {
            list = dao.scheduleNoSyncList();
        }

        for (SubjectStatus status : list) {
            result = sendSubject(status, statusType);
            // On STATE_ERROR the item stays unsent and goes again on the next sync.
            if (!STATE_ERROR.equals(result.state)) {
                if (statusType == StatusType.bookmark) {
                    status.setBookmarkSendFlg(SubjectStatus.TRUE);
                } else {
                    status.setScheduleSendFlg(SubjectStatus.TRUE);
                }
                // The item that triggered STATE_SYNC is also marked sent and saved before the
                // early return, so it is not sent again.
                dao.save(status);
            }
            // A state outside the three constants still marks the item sent, but it neither moves
            // the last-sync time nor stops the loop.
            if (result.state.equals(STATE_SUCCESS)) {
                //最終同期時間の更新
                updateLastSync(statusType, result.updatedAt);
            } else if (result.state.equals(STATE_SYNC)) {
                return STATE_SYNC;
            }
        }
        return STATE_SUCCESS;
    }

    /**
     * Uses the stored last-sync time for the kind ("0" if never stored) in the request. Only a 200
     * response with both keys present gives the server's state. A 404 sets data_update_flg, and
     * any other code or a JSONException (for example a missing key) returns a result whose state
     * is STATE_ERROR.
     */
    private SendResult sendSubject(SubjectStatus subjectStatus,
                                   StatusType statusType) {
        SendResult resultObj;

        try {
            // 予定ブックマーク送信
            GlobalPreferences global = GlobalPreferences.getInstance(_context);
            ConfitParameter parameter;
            ConfitResult result;

            if (statusType == StatusType.bookmark) {
                String lastSync = global.getAttribute(
                        "subject_bookmark_last_sync", "0");
                parameter = ConfitParameterBuilder
                        .getUpdateSubjectBookmarkParameter(_token,
                                subjectStatus, lastSync,
                                AppSetting.confitEventCode());
            } else {
                String lastSync = global.getAttribute(
                        "subject_schedule_last_sync", "0");
                parameter = ConfitParameterBuilder
                        .getUpdateSubjectScheduleParameter(_token,
                                subjectStatus, lastSync,
                                AppSetting.confitEventCode());
            }

            result = ConfitApi.post(parameter);

            if (result.getResponseCode() == 200) {
                resultObj = new SendResult();
                resultObj.state = result.getData().getString(STATE);
                resultObj.updatedAt = result.getData().getString(UPDATED_AT);
                return resultObj;
            } else if (result.getResponseCode() == 404) {
                //404のときはデータ更新フラグを立てる
                global.setAttribute("data_update_flg", "1");
            } else {
                result.getResponseCode();
            }

        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }

        resultObj = new SendResult();
        resultObj.state = STATE_ERROR;
        return resultObj;
    }

    //最終同期時間の更新
    private void updateLastSync(StatusType statusType, String resultDate) {
        String key;
        if (statusType == StatusType.bookmark) {
            key = "subject_bookmark_last_sync";
        } else {
            key = "subject_schedule_last_sync";
        }
        GlobalPreferences global = GlobalPreferences.getInstance(_context);
        // Only moves the stored time forward: with 1500 stored, a response of 1400 keeps 1500,
        // while 1600 stores "1600". Both values must be decimal text within int range, because
        // both go through Integer.parseInt.
        int lastSync = Integer.parseInt(global.getAttribute(key, "0"));
        int updateTime = Integer.parseInt(resultDate);
        if (updateTime > lastSync) {
            global.setAttribute(key, String.valueOf(updateTime));
        }
    }

    /**
     * Chooses the unsent list, the sent flag, the last-sync preference key and the request
     * builder.
     */
    private enum StatusType {
        bookmark, schedule
    }

    /**
     * updatedAt is filled only from a 200 response; error results carry just the state.
     */
    private static class SendResult {
        String state;
        String updatedAt;
    }


    /**
     * Passes false, so the request goes through ConfitApi.cachedPost rather than the cache-first
     * path.
     */
    public final SubjectMaterials getMaterials(String subjectCode) {
        return getMaterials(subjectCode, false);
    }

    /**
     * 教材情報取得
     *
     * @return subjectMaterials
     */
    private final SubjectMaterials getMaterials(String subjectCode, boolean canUseCache) {
        // Always returns an object, which stays empty when the token is empty, the result is null
        // or the code is not 200. A JSONException stops parsing where it occurs, keeping what was
        // already added, for example the info text and the first files.
        SubjectMaterials subjectMaterials = new SubjectMaterials();

        if (!TextUtils.isEmpty(_token)) {
            ConfitParameter parameter = ConfitParameterBuilder
                    .getSubjectMaterialsParameter(_token,
                            AppSetting.confitEventCode(), subjectCode);
            ConfitResult result;
            if (canUseCache) {
                result = ConfitApi.postFromCacheFirst(parameter, _context);
            } else {
                result = ConfitApi.cachedPost(parameter, _context);
            }

            if (result != null && result.getResponseCode() == 200) {
                JSONObject jsonObject = result.getData();
                try {
                    // Parsed in order: info, then files, then citations, so a missing "files"
                    // array also leaves citations empty. Each file entry needs code, title,
                    // explanation and type.
                    subjectMaterials.setInfo(jsonObject.getString("info"));
                    {
                        JSONArray jsonArr = jsonObject.getJSONArray("files");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            FileCabinet fileCabinet = new FileCabinet();
                            fileCabinet.setCode(jsonArr.getJSONObject(i).getString(
                                    "code"));
                            fileCabinet.setTitle(jsonArr.getJSONObject(i)
                                    .getString("title"));
                            fileCabinet.setExplanation(jsonArr.getJSONObject(i)
                                    .getString("explanation"));
                            fileCabinet.setType(jsonArr.getJSONObject(i)
                                    .getString("type"));
                            subjectMaterials.addFileCabinet(fileCabinet);
                        }
                    }
                    {
                        JSONArray jsonArr = jsonObject.getJSONArray("citations");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            Citation citation = new Citation();
                            citation.setTitle(jsonArr.getJSONObject(i).getString(
                                    "title"));
                            citation.setUrl(jsonArr.getJSONObject(i).getString("url"));
                            subjectMaterials.addCitation(citation);
                        }
                    }
                } catch (JSONException e) {
                    Logger.error("JSONException: " + e);
                }
            }
        }

        return subjectMaterials;
    }

    /**
     * Passes true, so ConfitApi.postFromCacheFirst serves the request.
     */
    public final SubjectMaterials getMaterialsFromCacheFirst(String subjectCode) {
        return getMaterials(subjectCode, true);
    }

    /**
     * Reads only through ConfitApi.getFromCache and parses like getMaterials, except that the file
     * type is not set here.
     */
    public SubjectMaterials getMaterialsFromCache(String subjectCode) {
        SubjectMaterials subjectMaterials = new SubjectMaterials();

        if (!TextUtils.isEmpty(_token)) {
            ConfitParameter parameter = ConfitParameterBuilder
                    .getSubjectMaterialsParameter(_token,
                            AppSetting.confitEventCode(), subjectCode);
            ConfitResult result = ConfitApi.getFromCache(parameter, _context);

            if (result != null && result.getResponseCode() == 200) {
                JSONObject jsonObject = result.getData();
                try {
                    subjectMaterials.setInfo(jsonObject.getString("info"));
                    {
                        JSONArray jsonArr = jsonObject.getJSONArray("files");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            FileCabinet fileCabinet = new FileCabinet();
                            fileCabinet.setCode(jsonArr.getJSONObject(i).getString(
                                    "code"));
                            fileCabinet.setTitle(jsonArr.getJSONObject(i)
                                    .getString("title"));
                            fileCabinet.setExplanation(jsonArr.getJSONObject(i)
                                    .getString("explanation"));
                            subjectMaterials.addFileCabinet(fileCabinet);
                        }
                    }
                    {
                        JSONArray jsonArr = jsonObject.getJSONArray("citations");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            Citation citation = new Citation();
                            citation.setTitle(jsonArr.getJSONObject(i).getString(
                                    "title"));
                            citation.setUrl(jsonArr.getJSONObject(i).getString("url"));
                            subjectMaterials.addCitation(citation);
                        }
                    }
                } catch (JSONException e) {
                    Logger.error("JSONException: " + e);
                }
            }
        }

        return subjectMaterials;
    }

}
