/*
 * Reads and writes per-seminar and per-exhibitor social data on the Confit server. Counts are
 * fetched with ConfitApi.get on an action path that carries query parameters. Matching flags,
 * comment posting and comment deletion are sent with ConfitApi.post, using parameters from
 * ConfitParameterBuilder. Each method turns a non-200 reply or a JSON error into a neutral result:
 * 0, an empty or partial list, ERROR or false. The class holds no state, so its methods can be
 * called in any order.
 */
package jp.qualevel.procguide.confit;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confit通信のソーシャルデータを扱う.
 */
public class ConfitSocialManager {

  /**
   * ソーシャルデータの種別.
   */
  public enum SocialType {
    /** ブックマーク. */
    Bookmark,
    /** スケジュール. */
    Schedule,
    /** コメント. */
    Comment
  };

  /**
   * Outcome of postSubjectComment: SUCCESS for reply state 1, NOT_SHARE for state 9, and ERROR for
   * any other state, a non-200 reply or a JSON error.
   */
  public enum PostCommentResultState {
    /** 登録成功. */
    SUCCESS,
    /** 登録エラー. */
    ERROR,
    /** 共有不可. */
    NOT_SHARE
  }

  /**
   * セミナーに対するソーシャルデータの数を取得する.
   * @param type ソーシャルデータの種別
   * @param subjectCode セミナーコード
   * @return数
   */
  public int getSocialCount(SocialType type, String subjectCode, String eventCode) {
    try {
      // The action and both codes are joined into a single path string, and the codes are inserted
      // as given, with no URL encoding done in this class.
      ConfitResult result = ConfitApi.get(getAction(type, subjectCode, eventCode));
      if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
        // A 200 reply without an integer count throws and is reported as 0, the same as a failed
        // request, so 0 cannot tell an empty count from an error.
        return result.getData().getInt("count");
      }
    } catch (JSONException e) {
      Logger.error("Unknown error=" + e);
    }
    return 0;
  }

  /**
   * ソーシャルデータの種別からアクションを取得する.
   * @param type ソーシャルデータの種別
   * @param subjectCode セミナーコード
   * @param eventCode イベントコード
   * @return アクション
   */
  private String getAction(SocialType type, String subjectCode, String eventCode) {
    String action = "";
    switch (type) {
      case Bookmark:
        action = "subject_bookmark_count";
        break;

      case Schedule:
        action = "subject_entry_count";
        break;

      case Comment:
        action = "subject_comment_count";
        break;

      default:
        break;
    }

    // For example, Comment with subject "S1" and event "E1" gives
    // "subject_comment_count?subjectCode=S1&eventCode=E1".
    return  MessageFormat.format("{0}?subjectCode={1}&eventCode={2}",
                                  action,
                                  subjectCode,
                                  eventCode);
  }

  /**
   * 出展者のブックマーク数を取得する.
   * @param exhibitorCode 出展者コード
   * @param eventCode イベントコード
   * @return 数
   */
  public int getExhibitorCount(String exhibitorCode, String eventCode) {
    try {
      // Built like getAction's path, but with a fixed action name and the exhibitor code in place
      // of a subject code.
      String action = MessageFormat.format("exhibitor_bookmark_count?exhibitorCode={0}&eventCode={1}",
                                                                      exhibitorCode,
                                                                      eventCode);

      ConfitResult result = ConfitApi.get(action);
      if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
        return result.getData().getInt("count");
      }
    } catch (JSONException e) {
      Logger.error("Unknown error=" + e);
    }
    return 0;
  }

  /**
   * マッチング情報を取得する.
   * @param exhibitorCode 出展者コード
   * @param eventCode イベントコード
   * @return マッチング項目名の一覧
   */
  public List<String> getMatchingFlg(String exhibitorCode, String eventCode, String token, String locale) {
    List<String>list = new ArrayList<String>();
    try {
      ConfitParameter param = ConfitParameterBuilder.getExhibitorMatchingFlgParameter(token, eventCode, exhibitorCode, locale);
      ConfitResult result = ConfitApi.post(param);
      if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
        // Collects the "name" of each entry in "matchinglist", in order. If an entry fails to
        // parse, the catch returns the names that were added before it.
        JSONArray data = result.getData().getJSONArray("matchinglist");
        for (int index = 0; index < data.length(); index++) {
          JSONObject curData = data.getJSONObject(index);
          list.add(curData.getString("name"));
        }
        return list;
      }
    } catch (JSONException e) {
      Logger.error("Unknown error=" + e);
    }
    return list;
  }

  /**
   * セミナーコメントを登録する.
   * @param token ユーザトークン
   * @param eventCode イベントコード
   * @param subjectCode セミナーコード
   * @param comment コメント内容
   * @return 登録ステータス
   */
  public final PostCommentResultState postSubjectComment(String token, String eventCode, String subjectCode,
                                                          String comment) {
    try {
      ConfitParameter param = ConfitParameterBuilder.getPostSubjectCommentParameter(token, subjectCode,
                                                                                    comment, eventCode);
      ConfitResult result = ConfitApi.post(param);
      if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
        // The state is read as an int, so a non-numeric state goes to the catch and gives ERROR.
        int state = result.getData().getInt("state");
        switch (state) {
          case 1:
            return PostCommentResultState.SUCCESS;

          case 9:
            return PostCommentResultState.NOT_SHARE;

          default:
            break;
        }
      }
    } catch (JSONException e) {
      Logger.error("Unknown error=" + e);
    }
    return PostCommentResultState.ERROR;
  }

    /**
     * セミナーコメントを削除する.
     * @param token ユーザトークン
     * @param eventCode イベントコード
     * @param commentID コメントID
     * @return 削除成功時、true
     */
    public final boolean deleteSubjectComment(String token, String eventCode, String commentID) {
        try {
            ConfitParameter param = ConfitParameterBuilder.getPostDeleteSubjectCommentParameter(token, eventCode,
                    commentID);
            ConfitResult result = ConfitApi.post(param);
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Here the state is compared with the string "1"; any other value, a non-200 reply
                // or a JSON error gives false.
                return result.getData().getString("state").equals("1");
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }
        return false;
    }
}
