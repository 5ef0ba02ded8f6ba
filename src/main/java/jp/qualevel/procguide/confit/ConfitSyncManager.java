/*
 * Pulls the user's bookmark, schedule and exhibitor-bookmark states from the Confit web API,
 * merges them into local status tables, and rebuilds device calendar events from the local
 * schedule. sync() checks connectivity, then runs the session, subject and exhibitor managers in
 * that order and stops at the first failure. updateStatusDb and updateExhibitorStatusDb fetch a
 * JSON list through getConfitData and overwrite the status of each locally known item whose stored
 * timestamp is not newer than the server's, or of every such item under OVERRIDE_ALL. They then
 * record the newest server timestamp through updateLastSync. syncCalendar finds the events it
 * created earlier through "cal_event_" properties, deletes them, and inserts fresh ones.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfitSyncManager {
    
    /**
     * Update modes for the status methods: NORMAL applies a server entry only when the local
     * status timestamp is not newer than the entry's, while OVERRIDE_ALL applies every entry whose
     * item exists locally.
     */
    public static final int NORMAL = 1;
    public static final int OVERRIDE_ALL = 2;
    
    /**
     * List types for updateStatusDb and getConfitData. updateStatusDb handles any value other than
     * BOOKMARK as schedule, but it writes a last-sync key only for BOOKMARK and SCHEDULE.
     */
    public static final int BOOKMARK = 1;
    public static final int SCHEDULE = 2;
    
    /**
     * Shares its value range with BOOKMARK and SCHEDULE because getConfitData picks the API
     * request from this single int.
     */
    public static final int EXHIBITOR_BOOKMARK = 3;
    
    /**
     * JSON keys read from each entry of the server's list response.
     */
    private static final String STATE = "state";
    private static final String UPDATED_AT = "updatedAt";
    private static final String SESSIONS = "sessions";
    private static final String SUBJECTS = "subjects";
    private static final String EXHIBITORS = "exhibitors";
    private static final String CODE = "code";

    private Context _context;

    public ConfitSyncManager(Context context) {
        _context = context;
    }
     
    /**
     * Returns false as soon as the device is offline or any manager reports failure. Later steps
     * are then skipped, so the exhibitor sync never runs after a session or subject failure.
     */
    boolean sync() {
        if (!DeviceUtils.isNetWorkConnected(_context)) {
            return(false);
        }
        if (!syncSessions()) {
            return(false);
        }
        if (!syncExhibitors()) {
            return(false);
        }
        return(true);
    }
    
    /**
     * The subject manager runs only after the session manager succeeds; a session failure skips
     * subjects entirely.
     */
    private boolean syncSessions() {
        ConfitSessionManager sessionManager = new ConfitSessionManager(_context);
        if (!sessionManager.sync()) {
            return(false);
        }
        
        ConfitSubjectManager subjectManager = new ConfitSubjectManager(_context);
        if (!subjectManager.sync()) {
            return(false);
        }
        
        return(true);
    }
    
    private boolean syncExhibitors() {
        ConfitExhibitorManager exhibitorManager = new ConfitExhibitorManager(_context);
        if (!exhibitorManager.sync()) {
            return(false);
        }
        
        return(true);
    }
   
    /**
     * Same as the two-argument form with NORMAL, so newer local changes are kept.
     */
    public void updateStatusDb(int type) throws JSONException {
        updateStatusDb(type, NORMAL);
    }

    /**
     * Both arrays are required: org.json's getJSONArray throws JSONException for a missing or
     * non-array key, and that exception propagates to the caller, as does a failed fetch from
     * getConfitData.
     */
    public void updateStatusDb(int type, int update_type) throws JSONException {

        Logger.debug("===================");
        Logger.debug("updateStatusDb");
        Logger.debug("===================");

        JSONObject jsonObject = getConfitData(type);

        // Starting at zero means an empty array yields the timestamp "0", which updateLastSync
        // never stores over a larger value.
        int subjectLastUpdated = 0;
        int sessionLastUpdated = 0;

        JSONArray subjectArray = jsonObject.getJSONArray(SUBJECTS);
        JSONArray sessionArray = jsonObject.getJSONArray(SESSIONS);

        // データ更新
        if (subjectArray != null && sessionArray != null) {
            // Finds the largest updatedAt in the list. For example, entries with 100, 250 and 180
            // give 250, stored as "250". Every status applied below gets this list-wide maximum
            // rather than its own entry's time.
            for (int i = 0; i < subjectArray.length(); i++) {
                  int updatedAt = subjectArray.getJSONObject(i).getInt(UPDATED_AT) ;
                  if (subjectLastUpdated < updatedAt) {
                      subjectLastUpdated = updatedAt;
                  }
            }
            String subjectLastUpdatedAt = String.valueOf(subjectLastUpdated);

            for (int i = 0; i < sessionArray.length(); i++) {
                  int updatedAt = sessionArray.getJSONObject(i).getInt(UPDATED_AT) ;
                  if (sessionLastUpdated < updatedAt) {
                      sessionLastUpdated = updatedAt;
                  }
           }
            String sessionLastUpdatedAt = String.valueOf(sessionLastUpdated); 

            // 更新する時間
            String now = String.valueOf(new Date().getTime());
            
            SessionDao sessionDao = new SessionDao(_context);
            SessionStatusDao sessionStatusDao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
            
            // セッションステータスの更新
            for (int i = 0; i < sessionArray.length(); i++) {
                JSONObject session = sessionArray.getJSONObject(i);
                String sessionCode = session.getString(CODE);
                SessionStatus sessionStatus = sessionStatusDao.find_by_code(sessionCode);
                Session ses = sessionDao.findByCode(sessionCode);
                if(ses != null){
                    if (sessionStatus == null) {
                        sessionStatus = new SessionStatus();
                        sessionStatus.setSeminarCode(sessionCode);
                    }
                    
                    if (type == BOOKMARK) {
                        // The <= lets equal timestamps overwrite. For example, local 250 against
                        // entry 250 is applied, while local 300 against entry 250 is kept unless
                        // the mode is OVERRIDE_ALL. The send flag is set to TRUE on every applied
                        // change.
                        if (sessionStatus.getBookmarkUpdatedAtLong() <= session.getInt(UPDATED_AT) || update_type == OVERRIDE_ALL) {
                            sessionStatus.setBookmarkFlg(session.getInt(STATE));
                            sessionStatus.setBookmarkUpdatedAt(sessionLastUpdatedAt);
                            sessionStatus.setBookmarkSendFlg(SessionStatus.TRUE);
                            sessionStatus.setBookmarkLastSave(now);
                            
                            sessionStatusDao.save(sessionStatus);
                        } 
                    } else {
                        if (sessionStatus.getScheduleUpdatedAtLong() <= session.getInt(UPDATED_AT) || update_type == OVERRIDE_ALL) {
                            sessionStatus.setScheduleFlg(session.getInt(STATE));
                            sessionStatus.setScheduleUpdatedAt(sessionLastUpdatedAt);
                            sessionStatus.setScheduleSendFlg(SessionStatus.TRUE);
                            sessionStatus.setScheduleLastSave(now);
                            
                            sessionStatusDao.save(sessionStatus);
                        }
                    }
                }
            }
            
            SubjectDao subjectDao = new SubjectDao(_context);
            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
            
            // Collects the parent session codes of every subject whose status changed, so each
            // session's flag can be recomputed once, after all of its subjects are saved; the set
            // removes duplicates.
            HashSet<String> sessionCodeSet = new HashSet<String>();
            
            // サブジェクトステータスの更新
            for (int i = 0; i < subjectArray.length(); i++) {
                JSONObject subject = subjectArray.getJSONObject(i);
                String subjectCode = subject.getString(CODE);

                SubjectStatus subjectStatus = subjectStatusDao.findByCode(subjectCode);
                
                Subject sub = subjectDao.findByCode(subjectCode);
                if(sub != null){
                    if (subjectStatus == null) {
                        // A new subject status takes its session code from the session whose id
                        // the subject row holds.
                        Session session = sessionDao.findById(sub.getSessionId());
                        subjectStatus = new SubjectStatus();
                        subjectStatus.setSessionCode(session.getCode());
                        subjectStatus.setSubjectCode(subjectCode);
                    }

                    if (type == BOOKMARK) {
                        if (subjectStatus.getBookmarkUpdatedAtLong() <= subject.getInt(UPDATED_AT) || update_type == OVERRIDE_ALL) {
                            sessionCodeSet.add(subjectStatus.getSessionCode());
                            
                            subjectStatus.setBookmarkFlg(subject.getInt(STATE));
                            subjectStatus.setBookmarkUpdatedAt(subjectLastUpdatedAt);
                            subjectStatus.setBookmarkSendFlg(SubjectStatus.TRUE);
                            subjectStatus.setBookmarkLastSave(now);
                            
                            subjectStatusDao.save(subjectStatus);
                        } 
                    } else {
                        if (subjectStatus.getScheduleUpdatedAtLong() <= subject.getInt(UPDATED_AT) || update_type == OVERRIDE_ALL) {
                            sessionCodeSet.add(subjectStatus.getSessionCode());

                            subjectStatus.setScheduleFlg(subject.getInt(STATE));
                            subjectStatus.setScheduleUpdatedAt(subjectLastUpdatedAt);
                            subjectStatus.setScheduleSendFlg(SubjectStatus.TRUE);
                            subjectStatus.setScheduleLastSave(now);

                            subjectStatusDao.save(subjectStatus);
                        }
                    }
                }                
            }
            
            // セッションステータスの更新
            for (String sessionCode : sessionCodeSet) {
                Session session = sessionDao.findByCode(sessionCode);
                if(session != null){
                    // A session with no status row gets one here, so the derived flag always has a
                    // row to compare against.
                    SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(session.getCode());                    
                    if (type == BOOKMARK) {
                        Integer flg = subjectStatusDao.getSessionBookmark(sessionCode);
                        if (!flg.equals(sessionStatus.getBookmarkFlg())) {
                            sessionStatus.setBookmarkFlg(flg);
                            sessionStatus.setBookmarkUpdatedAt(subjectLastUpdatedAt);
                            sessionStatus.setBookmarkSendFlg(SessionStatus.TRUE);
                            sessionStatus.setBookmarkLastSave(now);
                            sessionStatusDao.save(sessionStatus);
                        }
                    } else {
                        Integer flg = subjectStatusDao.getSessionSchedule(sessionCode);
                        if (!flg.equals(sessionStatus.getScheduleFlg())) {
                            sessionStatus.setScheduleFlg(flg);
                            sessionStatus.setScheduleUpdatedAt(subjectLastUpdatedAt);
                            sessionStatus.setScheduleSendFlg(SessionStatus.TRUE);
                            sessionStatus.setScheduleLastSave(now);
                            sessionStatusDao.save(sessionStatus);
                        }
                    }
                }
            }
            
            // Recorded only after all statuses are saved. A type other than BOOKMARK or SCHEDULE
            // updates statuses but leaves both last-sync keys untouched.
            if (type == BOOKMARK) {
                updateLastSync("subject_bookmark_last_sync", subjectLastUpdatedAt);
            } else if (type == SCHEDULE) {
                updateLastSync("subject_schedule_last_sync", subjectLastUpdatedAt);
            }
        }
    }

    /**
     * Same merge rule as updateStatusDb, applied to the single exhibitor list. It throws
     * JSONException when the fetch fails or "exhibitors" is absent.
     */
    public void updateExhibitorStatusDb(int update_type) throws JSONException {

        Logger.debug("===================");
        Logger.debug("updateExhibitorStatusDb");
        Logger.debug("===================");

        JSONObject jsonObject = getConfitData(EXHIBITOR_BOOKMARK);

        int exhibitorLastUpdated = 0;
        
        JSONArray exhibitorArray = jsonObject.getJSONArray(EXHIBITORS);

        // データ更新
        if (exhibitorArray != null) {
            // Same maximum scan as for subjects. Each applied exhibitor status gets the list-wide
            // maximum as its updatedAt.
            for (int i = 0; i < exhibitorArray.length(); i++) {
                  int updatedAt = exhibitorArray.getJSONObject(i).getInt(UPDATED_AT) ;
                  if (exhibitorLastUpdated < updatedAt) {
                      exhibitorLastUpdated = updatedAt;
                  }
            }
            String exhibitorLastUpdatedAt = String.valueOf(exhibitorLastUpdated);

            // 更新する時間
            String now = String.valueOf(new Date().getTime());
            
            ExhibitorDao exhibitorDao = new ExhibitorDao(_context);
            ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.ConfitDb);
            
            // 出展者ステータスの更新
            for (int i = 0; i < exhibitorArray.length(); i++) {
                JSONObject exhibitor = exhibitorArray.getJSONObject(i);
                String exhibitorCode = exhibitor.getString(CODE);

                ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(exhibitorCode);
                
                // Exhibitors unknown to the local Exhibitor table are skipped, so no status row is
                // created for them.
                Exhibitor exh = exhibitorDao.findByCode(exhibitorCode);
                if(exh != null){
                    if (exhibitorStatus == null) {
                        exhibitorStatus = new ExhibitorStatus();
                        exhibitorStatus.setExhibitorCode(exhibitorCode);
                    }

                    // <= lets equal timestamps overwrite; OVERRIDE_ALL applies regardless of the
                    // stored time.
                    if (exhibitorStatus.getBookmarkUpdatedAtLong() <= exhibitor.getInt(UPDATED_AT) || update_type == OVERRIDE_ALL) {
                        exhibitorStatus.setBookmarkFlg(exhibitor.getInt(STATE));
                        exhibitorStatus.setBookmarkUpdatedAt(exhibitorLastUpdatedAt);
                        exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.TRUE);
                        exhibitorStatus.setBookmarkLastSave(now);

                        exhibitorStatusDao.save(exhibitorStatus);
                    }
                }                
            }
            updateLastSync("exhibitor_bookmark_last_sync", exhibitorLastUpdatedAt);
        }
    }

    /**
     * Does nothing unless a calendar id is stored under "regist_calendar". Otherwise it removes
     * every event and alarm it recorded earlier, then inserts one event per scheduled subject or
     * session.
     */
    public void syncCalendar() {

        Logger.debug("===================");
        Logger.debug("syncCalendar");
        Logger.debug("===================");

        String calId = GlobalPreferences.getInstance(_context).getAttribute("regist_calendar");
        if (TextUtils.isEmpty(calId))
            return;
       
        PropertyDao propertyDao = new PropertyDao(_context);
        Property[] props = propertyDao.getProperties("cal_event_");
        if(props != null){
            for (Property prop : props) {
                // Values are written as "eventId,alarmId", so ids[0] is the event and ids[1] the
                // alarm. For example, "42,7" deletes alarm "7" and event 42. Deleting the property
                // afterwards stops the next run from replaying it.
                String[] ids = StringUtils.splitAndTrim(prop.getValue(), ",", 2);
                DeviceCalendarUtils.deleteAlarm(_context, ids[1]);
                DeviceCalendarUtils.deleteEvent(_context, Long.parseLong(ids[0]));                
                propertyDao.delete(prop);
            }
        }

        // The stored default "-1" disables the alarm flag, but alarmTime is still passed unchanged
        // to insertAlarm below.
        int alarmTime = Integer.parseInt(GlobalPreferences.getInstance(_context).getAttribute("alarm_time", "-1"));

        int alarmFlg = 1;
        if (alarmTime < 0) {
            alarmFlg = 0;
        }

        // session listの取得
        SessionDao sessionDao = new SessionDao(_context);
        SubjectDao subjectDao = new SubjectDao(_context);
        PlaceDao placeDao = new PlaceDao(_context);
        
        // One DeviceCalendarInfo is shared across a session's subjects. Only title, start and end
        // are overwritten per subject, while date, calendar, alarm flag, location and description
        // stay the same.
        for (Session session : sessionDao.scheduleList()) {
            Place place = placeDao.findById(session.getPlaceId());
            DeviceCalendarInfo calInfo = new DeviceCalendarInfo();
            calInfo.setEventDate(DateUtils.string2Date(session.getDate(), "yyyy/MM/dd"));
            calInfo.setCalID(Long.parseLong(calId));
            calInfo.setHasAlarm(alarmFlg);
            calInfo.setEventLocation(place != null ? place.getScreenPlace() : "");
            calInfo.setDescription(_context.getString(R.string.app_full_name));

            ArrayList<Subject> list = subjectDao.scheduleList(session.getId(), true);
            // Per-subject events are used only when the first listed subject has both a start and
            // an end time. Otherwise a single event covers the whole session with the session's
            // own times.
            if (list.size() > 0 && !TextUtils.isEmpty(list.get(0).getStartTime()) && !TextUtils.isEmpty(list.get(0).getEndTime())) {
                for (Subject subject : list) {

                    calInfo.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
                    calInfo.setStartTime(subject.getStartTime());
                    calInfo.setEndTime(subject.getEndTime());
                    
                    long eventId = DeviceCalendarUtils.insertEvent(_context, calInfo);
                    String alarmId = DeviceCalendarUtils.insertAlarm(_context, eventId, alarmTime);

                    Property prop = new Property();
                    // Both the "cal_event_subject_" and the "cal_event_session_" keys match the
                    // "cal_event_" prefix, which is how the next run finds these events to delete.
                    prop.setKey("cal_event_subject_" + subject.getCode());
                    prop.setValue(Long.toString(eventId) + ',' + alarmId);
                    propertyDao.save(prop);
                }
            } else {
                calInfo.setTitle(StringUtils.stripHtmlTag(session.getTitle()));
                calInfo.setStartTime(session.getStartTime());
                calInfo.setEndTime(session.getEndTime());
                long eventId = DeviceCalendarUtils.insertEvent(_context, calInfo);
                String alarmId = DeviceCalendarUtils.insertAlarm(_context, eventId, alarmTime);

                Property prop = new Property();
                prop.setKey("cal_event_session_" + session.getCode());
                prop.setValue(Long.toString(eventId) + ',' + alarmId);
                propertyDao.save(prop);
            }
        }            
    }
    
    /**
     * Any type other than BOOKMARK or EXHIBITOR_BOOKMARK requests the schedule list. Data is
     * returned for 200 and 401; any other response code, or no data, throws JSONException.
     */
    private JSONObject getConfitData(int type) throws JSONException {
        JSONObject jsonObject = null;

        // The token is null when none is stored; it is passed to the parameter builder as is.
        String token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
        String eventCode = AppSetting.confitEventCode();

        ConfitParameter parameter;
        if (type == BOOKMARK) {
            parameter = ConfitParameterBuilder.getBookmarkListParameter(token, eventCode);
        } else if (type == EXHIBITOR_BOOKMARK) {
            parameter = ConfitParameterBuilder.getExhibitorBookmarkListParameter(token, eventCode);
        } else {
            parameter = ConfitParameterBuilder.getScheduleListParameter(token, eventCode);
        }
        ConfitResult result = ConfitApi.post(parameter);

        // A 401 response still yields its data. Only a null data object ends in the exception
        // below.
        if (result.getResponseCode() == 200) {
            jsonObject = result.getData();
        } else if (result.getResponseCode() == 401) {
            jsonObject = result.getData();
        }
        if (jsonObject == null) {
            throw new JSONException("no list: " + result.getResponseCode());
        }
        return jsonObject;
    }
    
    /**
     * Keeps each stored last-sync value from going backwards. For example, stored "300" with new
     * "250" stays 300, while new "400" replaces it. Both values are parsed as int, and a missing
     * key counts as "0".
     */
    private void updateLastSync(String key, String lastSync) {

        GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
        int curLastSync = Integer.parseInt(preferences.getAttribute(key, "0"));
        int newLastSync = Integer.parseInt(lastSync);
        if (newLastSync > curLastSync) {
            preferences.setAttribute(key, String.valueOf(newLastSync));
        }
    }    
}
