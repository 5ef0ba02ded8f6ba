/*
 * Looks up a user's profile URL on the Confit server, using the token that was stored in
 * preferences when the object was created. getUrl builds a profile_exist request with
 * ConfitParameterBuilder, posts it through ConfitApi and returns the URL only when the reply
 * reports that the profile exists.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プロフィールのURLを取得する.
 */
public final class ConfitProfileManager {

  /** Context. */
  private Context _context;

  /** トークン. */
  private String _token;

  /**
   * コンストラクタ.
   * @param context Context
   */
  public ConfitProfileManager(Context context) {
    GlobalPreferences preferences = GlobalPreferences.getInstance(context);
    // The token is read only here, so a token stored after construction is not seen by this
    // instance.
    _token = preferences.getAttribute("user_token", null);
    _context = context;
  }

  /**
   * プロフィールのURLを取得する.
   * @param userCode ユーザコード
   * @return URL(無い場合は、空文字)
   */
  public String getUrl(String userCode) {
    // Without a token, no request is sent and the empty string is returned.
    if (TextUtils.isEmpty(_token)) {
      return "";
    }

    try {
      ConfitParameter param = ConfitParameterBuilder.getProfileExistParameter(_token, AppSetting.confitEventCode(), userCode);
      ConfitResult result = ConfitApi.post(param);
      if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
        JSONObject jsonObject = result.getData();

        // Only state 1 yields the URL. Any other state, a non-200 reply, or a missing field that
        // throws JSONException all end in the empty string.
        if (jsonObject.getInt("state") == 1) {
          return jsonObject.getString("profileUrl");
        }
      }
    } catch (JSONException e) {
      Logger.error("Unknown error=" + e);
    }

    return "";
  }

}
