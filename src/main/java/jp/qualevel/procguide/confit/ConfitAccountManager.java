/*
 * Keeps the Confit login token in memory and mirrors it in GlobalPreferences under "user_token".
 * Both login methods post through ConfitApi and store the token only after an HTTP 200 with a
 * non-empty token. logout clears the token and deletes the subject, session and exhibitor status
 * rows in both UserDb and ConfitDb. User info, author schedules and endpoint updates all need a
 * token. An endpoint update that gets a non-200 reply is saved to EndpointQueusDao, and
 * updateEndpointARNFromQueues later resends the saved entries.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public final class ConfitAccountManager {

    private GlobalPreferences _preferences;

    private String _token;
    private String _endpoint;
    private Context _context;
    
    /**
     * Token and endpoint are read once here; later preference changes made elsewhere are not seen
     * by this instance.
     */
    public ConfitAccountManager(final Context context) {
        _preferences = GlobalPreferences.getInstance(context);

        _token = _preferences.getAttribute("user_token", null);
        _endpoint = _preferences.getAttribute("gcm_EndpointArn", null);
        _context = context;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(_token);
    }

    public String getToken() {
        return _token;
    }

    public void setToken(final String token) {
       // Updates memory and preferences together so the two stay the same.
       _token = token;
       _preferences.setAttribute("user_token", _token);
    }


    /**
     * メールアドレスとパスワードを利用して、ログインを試みる。
     */
    public boolean login(final String mailAddress, final String password) {
        // When a token is already held it returns true at once, without checking the given
        // credentials.
        if (isLogin()) {
            return true;
        }

        try {
            ConfitResult result = ConfitApi.post(getLoginParam(mailAddress, password));
            if (result.getResponseCode() == HttpStatus.SC_OK) {
                // A missing "token" key throws JSONException, which is caught below, leaving the
                // result false.
                _token = result.getData().getString("token");
                if (TextUtils.isEmpty(_token)) {
                    return false;
                }

                _preferences.setAttribute("user_token", _token);
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }
        // A non-200 reply leaves the token empty, so this returns false.
        return isLogin();
    }

    private ConfitParameter getLoginParam(final String mailAddress, final String password) {
        return ConfitParameterBuilder.getLoginParameter(mailAddress, password, AppSetting.confitEventCode());
    }


    /**
     * 参加者コードと参加者用パスワードを利用して、ログインを試みる。
     * 取得したtokenと最終ログインをSharedPreferenceに登録する。
     */
    public boolean particLogin(final String userid, final String passwd) {
        if (isLogin()) {
            return true;
        }

        try {
            ConfitResult result = ConfitApi.post(getParticLoginParam(userid, passwd));
            if (result.getResponseCode() == HttpStatus.SC_OK) {
                _token = result.getData().getString("token");
                if (TextUtils.isEmpty(_token)) {
                    return false;
                }

                String lastLogin = result.getData().getString("lastLogin");

                // Token and last login time are saved together only after a non-empty token is
                // read.
                _preferences.setAttribute("user_token", _token);
                _preferences.setAttribute("last_login", lastLogin);
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }

        return isLogin();
    }

    private ConfitParameter getParticLoginParam(final String userid, final String passwd) {
        return ConfitParameterBuilder.getParticLoginParameter(userid, passwd, AppSetting.confitEventCode());
    }

    
    public boolean logout() {
        
        // The in-memory and stored token are cleared before the status tables are emptied.
        _preferences.setAttribute("user_token", null);
        _token = null;

        SubjectStatusDao ssd = new SubjectStatusDao(_context, DbType.UserDb);
        ssd.deleteAll();
        ssd = new SubjectStatusDao(_context, DbType.ConfitDb);
        ssd.deleteAll();

        SessionStatusDao sessd = new SessionStatusDao(_context, DbType.UserDb);
        sessd.deleteAll();
        sessd = new SessionStatusDao(_context, DbType.ConfitDb);
        sessd.deleteAll();
        
        ExhibitorStatusDao esd = new ExhibitorStatusDao(_context, DbType.UserDb);
        esd.deleteAll();
        esd = new ExhibitorStatusDao(_context, DbType.ConfitDb);
        esd.deleteAll();

        // Once the deletes finish this is true, because the token was set to null above.
        return !isLogin();
    }

    public boolean resetPassword(final String mailAddress) {
        try {
            final String lang;
            // Locale.JAPAN is ja_JP exactly; any other locale, plain Japanese included, gets "en".
            // getUserInfo also accepts plain Japanese.
            if (Locale.JAPAN.equals(Locale.getDefault())) {
                lang = "ja";
            } else {
                lang = "en";
            }
            ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getResetPasswordParameter(mailAddress, lang, AppSetting.confitEventCode()));
            if (result.getResponseCode() == HttpStatus.SC_OK) {
                String state = result.getData().getString("state");
                // Success only when the server's state is "sended"; a non-200 reply or a JSON
                // error gives false.
                return "sended".equals(state);
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }
        return false;
    }

    public ConfitUserInfo getUserInfo() {
        ConfitUserInfo userInfo = null;
        // Null when logged out, and also after a non-200 reply or any exception below.
        if (!isLogin()) {
            return null;
        }

        try {
            String lang = "ja";
            if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault())) {
                lang = "en";
            }

            ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUserDataParameter(_token, AppSetting.confitEventCode(), lang));
            if (result.getResponseCode() == HttpStatus.SC_OK) {
                String name = result.getData().getString("name");

                String imageUrl = result.getData().getString("image");
                userInfo = new ConfitUserInfo(name, getUserImage(imageUrl));
            }
        } catch (Exception e) {
            Logger.error("Unknown error=" + e);
        }

        return userInfo;
    }

    /**
     * Downloads the image into the app files directory as myprofile.png. It decodes the file
     * through FileUtils.loadBitmap with 100 and 100, deletes the file and wraps the bitmap. It
     * returns null for a non-200 status. The stream and the client's connection manager are closed
     * in finally on every path.
     */
    private Drawable getUserImage(final String url) throws IOException {
        Drawable image = null;

        HttpGet get = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        InputStream is = null;
        try {
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                is = response.getEntity().getContent();

                ContextWrapper cw = new ContextWrapper(_context);
                File file = new File(cw.getFilesDir() + "/" + "myprofile.png");
                FileUtils.createFileWithInputStream(is, file);

                final Bitmap bitmap = FileUtils.loadBitmap(file, 100, 100);
                 
                file.delete();

                image = new BitmapDrawable(_context.getResources(), bitmap);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            client.getConnectionManager().shutdown();
        }

        return image;
    }

    /**
     * ユーザに紐づくセッションと演題を取得する。
     */
    public UserSchedules getUserAuthorSchedule() {
        // An empty result is returned when logged out or on a non-200 reply.
        final UserSchedules result = new UserSchedules();

        if (!isLogin()) {
            return result;
        }

        final ConfitParameter param = ConfitParameterBuilder.getUserAuthorScheduleParameter(_token, AppSetting.confitEventCode());

        final ConfitResult response = ConfitApi.post(param);
        if (response.getResponseCode() != HttpStatus.SC_OK) {
            return result;
        }

        try {

            JSONArray jsonSessions = response.getData().getJSONArray("sessions");
            
            SessionDao sd = new SessionDao(_context);
            for (int i = 0; i < jsonSessions.length(); i++) {
                final String sessionCode = jsonSessions.getJSONObject(i).getString("code");
                // Sessions are looked up one by one and kept in the server's order.
                result.addSession(sd.findByCode(sessionCode));
            }

            JSONArray jsonSubs = response.getData().getJSONArray("subjects");

            List<String> subCodes = new ArrayList<String>();
            
            for (int i = 0; i < jsonSubs.length(); i++) {
                subCodes.add(jsonSubs.getJSONObject(i).getString("code"));
            }

            SubjectDao subdao = new SubjectDao(_context);
            // Subjects are loaded in one query ordered by date, so the server's order is not kept.
            final List<Subject> subjects = subdao.listByCodesOrderByDates(subCodes);
            for (int i=0; i < subjects.size();i++){
                result.addSubject(subjects.get(i));
            }
        } catch (JSONException e) {
            // A JSON error keeps whatever was added before it.
            Logger.error(e + "");
        }

        return result;
    }


    /**
     * EndPointARNの更新を行います。
     */
    public boolean updateEndpointARN(final String enableflg) {
        // Stays true when the preconditions below fail, so having nothing to send counts as
        // success.
        boolean result = true;

        // Needs an endpoint, a token, and both the participant and private-message settings turned
        // on.
        if (!StringUtils.isBlank(_endpoint) && !StringUtils.isBlank(_token) && AppSetting.appUseParticipant() && AppSetting.appUsePrivateMessage()) {

            try {
                ConfitResult response = ConfitApi.post(
                        ConfitParameterBuilder.getUpdateEndpointParameter(_token, _endpoint, AppSetting.confitEventCode(), enableflg));
                if (response.getResponseCode() == HttpStatus.SC_OK) {
                    final String state = response.getData().getString("state");
                    final boolean sendflg = "OK".equals(state);
                    // Only a 200 reply with state "OK" succeeds. A 200 with another state, or a
                    // JSON error, returns false without queueing.
                    if (sendflg) {
                        return result;
                    }
                } else {
                    // A non-200 reply stores the request so updateEndpointARNFromQueues can retry
                    // it.
                    EndpointQueusDao eqd = new EndpointQueusDao(_context);
                    eqd.save(_token, _endpoint, enableflg);
                }
            } catch (JSONException e) {

                Logger.error(e + "");
            }
            result = false;
        }
        return result;
    }


    /**
     * DBに登録されたキューを利用して、EndPointの更新を行います。
     */
    public void updateEndpointARNFromQueues(ArrayList<EndpointQueus> eqs) {

        for (int i = 0; i < eqs.size(); i++) {
            final EndpointQueus eq = eqs.get(i);
            // Any stored flag other than "0" is sent as "1".
            String enableFlg = "1";
            if (eq.getEnableFlg().equals("0")) {
                enableFlg = "0";
            }

            try {
                final ConfitResult response = ConfitApi.post(
                        ConfitParameterBuilder.getUpdateEndpointParameter(eq.getLoginToken(), eq.getEndpoint(), AppSetting.confitEventCode(), enableFlg));

                if (response.getResponseCode() == HttpStatus.SC_OK) {
                    final String state = response.getData().getString("state");
                    final boolean sendflg = "OK".equals(state);
                    // An entry is deleted only after a 200 reply with "OK"; every other entry
                    // stays queued for the next call.
                    if (sendflg) {
                        EndpointQueusDao eqd = new EndpointQueusDao(_context);
                        eqd.delete(eq);
                    }
                }
            } catch (JSONException e) {
                Logger.error(e + "");
            }

        }
    }
}
