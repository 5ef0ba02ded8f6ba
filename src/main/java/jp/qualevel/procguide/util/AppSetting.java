/*
 * Loads the app's feature switches, menu layouts and other per-event parameters once, from an XML
 * resource on the class path, and exposes them through static getters next to fixed constants and
 * preference key names. On first initialization of the class, the static block builds a loader
 * that reads and normalizes the resource text into a DOM document. It then copies each named
 * string or array into one private holder object. The getters only read that holder, and several
 * turn stored label strings or "0"/"1"/"2" codes into booleans or string resource ids. A missing
 * key or an unreadable file stops class initialization with an exception.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import jp.qualevel.procguide.jsap2015s.R;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * アプリの設定用定数クラス
 *
 */
public final class AppSetting {
    /**
     * Resolved by the class loader relative to the class path root, so there is no leading slash;
     * the constructor of the file loader reads it once.
     */
    private static final String PATH_PARAMETERS = "res/raw/app_setting_raw.xml";
    public static final boolean ANALYTICS_FLG = true; // アナリティクス有効化フラグ
    public static final String AUTHORITY = "jp.qualevel.procguide.jsap2015s.AssetFile";
    /**
     * Read from a JVM system property when the class is initialized, with the literal as fallback.
     * Because the value is not a compile-time constant, reading it triggers the static block below
     * and so loads the settings file.
     */
    public static final String CONFIT_URL = System.getProperty("procguide.confit.url", "https://events.example/guide/");
    public static final String CONFIT_API_URL = System.getProperty("procguide.confit.api.url", "https://events.example/guide/api/ex/");
    public static final String CONFIT_ABOUT_URL = "http://apps.example/";
    public static final String FACEBOOK_CLIENT_ID = "YOUR_FACEBOOK_APP_ID"; // FACEBOOK_CLIENT ID
    /**
     * Key names used for stored flags. Their values are plain strings and play no part in the XML
     * loading.
     */
    public static final String DATA_UPDATE_FLG = "data_update_flg"; // アプリDB更新フラグ
    public static final String DATA_UPDATE_POPUP_FLG = "data_update_popup_flg"; // アプリDB更新フラグ
    public static final String LAST_LOGIN = "last_login"; // CONFITログインフラグ
    public static final String FONT_SIZE_SMALL = "FONT_SIZE_SMALL"; // フォント設定（小）
    public static final String FONT_SIZE_MEDIUM = "FONT_SIZE_MEDIUM"; // フォント設定（中）
    public static final String FONT_SIZE_LARGE = "FONT_SIZE_LARGE"; // フォント設定（大）
    public static final String DISPLAY_LANG = "display_lang"; // 表示言語設定

    /**
     * Paired with GCM_ENDPOINT_ARN below: one key stores whether the endpoint already exists, the
     * other stores its token.
     */
    public static final String ENDPOINT_FLG = "endpointArn_flg"; // Endpoint作成済みフラグ
    public static final String GCM_ENDPOINT_ARN = "gcm_EndpointArn"; // Endpoint用のトークン

    public static final String QUESTIONNAIRE_URL = "http://survey.example/procguide/questionnaire.php"; // アクセス先URL
    public static final String QUESTIONNAIRE_TOKEN = "YOUR_QUESTIONNAIRE_TOKEN"; // トークン
    public static final String QUESTIONNAIRE_EVENT_ID= "JSA2012"; // アンケートイベントID

    /**
     * データベースファイル名
     */
    public static final String DB_NAME = "procguide.db";

    /**
     * 真偽値を表す文字列
     */
    public static final String TRUE = "1";
    /**
     * Matches the loader's encoding below, where a setting counts as true only when its text
     * equals "1".
     */
    public static final String FALSE = "0";

    // 更新用データベースファイル名
    public static final String UPDATE_SQLITE_FILE_NAME = "ConfitAppVer131.sqlite";

    /**
     * サービス側で連携しているtwitterのアイコン画像のパスのprefix
     */
    public static final String TWITTER_STICKY_PATH_PREFIX = "/sticky/default_profile_images/default_profile";

    /**
     * データ更新URL
     */
    public static final String STATIC_JSON_TRIGGER_URL = System.getProperty("procguide.update.json.url", "https://updates.example/proc/app/updatejson/");
    public static final String STATIC_SQLITE_UPDATE_URL = System.getProperty("procguide.update.zip.url", "https://updates.example/proc/download/updatezip/");

    // 各カテゴリのパラメータ
    public static final int EACH_CATEGORY_SHOW_ONLY_SECTION1 = 0;

    public static final int EACH_PLACE_TO_GO_BOOTH_REFINE_ACTIVITY = 0;

    /**
     * プログラム区分のID
     */
    public static final int SUBJECT_CLASS1 = 1;
    public static final int SUBJECT_CLASS2 = 2;
    public static final int SUBJECT_CLASS3 = 3;
    public static final int SUBJECT_CLASS4 = 4;
    public static final int SUBJECT_CLASS5 = 5;
    public static final int SUBJECT_CLASS6 = 6;
    public static final int SUBJECT_CLASS7 = 7;
    public static final int SUBJECT_CLASS8 = 8;
    public static final int SUBJECT_CLASS9 = 9;

    /**
     * ポスター部のカテゴリコード
     */
    public static final String POSTER_CATEGORY_CODE = "";

    /**
     * フォントサイズの倍率
     */
    public static final double SCALE_FONT_SIZE_SMALL = 1.0;
    /**
     * Multipliers applied to a base size. For example, a base of 20 gives 20 with the small scale,
     * 22 with medium and 23.6 with large.
     */
    public static final double SCALE_FONT_SIZE_MEDIUM = 1.1;
    public static final double SCALE_FONT_SIZE_LARGE = 1.18;

    /**
     * ユーザートークン
     */
    public static final String USER_TOKEN = "user_token";

    /**
     * SharedPreference key ex. AppSetting.PREF_ALARM_TIME
     */
    // アラーム時刻
    public static final String PREF_ALARM_TIME = "alarm_time";
    // パスワード設定済み
    public static final String PREF_PASSWORD = "password_configured";
    // 詳細情報表示のパスワード設定済み
    public static final String PREF_DETAIL_PASSWORD = "detail_password_configured";
    // フォントサイズ設定
    public static final String PREF_FONT_SIZE = "font_size";
    // カレンダー登録設定
    public static final String PREF_REGIST_CALENDAR = "regist_calendar";

    /**
     * Assigned exactly once in the static block and never reassigned in this class. Every getter
     * reads from this single instance.
     */
    private static final AppSettingParameters _parameters;

    /**
     * Holds Android string resource ids, not text. It is a static non-constant field, so reading
     * it also triggers class initialization.
     */
    public static final Integer[] OUTLINE_CATEGORY_MENU_LIST = {
            R.string.dashboard_menu_outline,
    };

    /**
     * Plain holder for parsed settings. Most flags are stored as booleans, but the schedule, like
     * and exhibitor bookmark settings stay raw strings because their getters need to tell "1", "2"
     * and other values apart.
     */
    private static final class AppSettingParameters {
        private String[] _topMenuList;
        private String[] session_category_menu_list;
        private String[] exhibitor_category_menu_list;
        private String[] exhibitor_detail_category_list;
        private String[] search_menu_list;
        private String[] search_advanced_list;
        private String[] exhibitor_search_list;
        private boolean app_use_confitweb;
        private boolean app_use_participant;
        private boolean app_use_currentlecture;
        private boolean app_use_private_message;
        private boolean app_use_talent_search;
        private boolean app_use_switch_lang;
        private boolean app_use_performerlink;
        private boolean app_use_share;
        private boolean app_abstract_certification;
        private boolean app_abstract_login;
        private String app_use_schedulelist;
        private String app_use_goodlist;
        private boolean app_use_commentlist;
        private String app_use_exhibookmarklist;
        private boolean app_use_postermap;
        private boolean app_use_materials;
        private boolean app_use_exhibitor_matchingflg;
        private boolean app_use_news_organizer;
        private boolean app_use_news_exhibitor;
        private boolean app_use_organizernews_from_web;
        private String abstract_password;
        private String event_code;
        private boolean session_id_display;
        private boolean subject_id_display;
        private boolean category_name_display;
        private boolean app_timetable_color;
        private boolean is_top_menu_style_list; // ダッシュボードでリスト表示かどうか
        private boolean login_display; // ログイン画面の表示/非表示
        private int banner_duration;
        private String banner_url1;
        private String banner_url2;
        private String banner_url3;
        private String twitter_hashtag;
        private String platform_arn_android;
    }

    /**
     * 設定値ファイル読み込み用XPath設定クラス
     */
    private static class AppSettingParametersFileLoader {
        /**
         * Both fields are set in the constructor and then shared by getString and getStringArray
         * for every lookup made in the static block.
         */
        private XPath _xpath;
        private Document _document;

        public AppSettingParametersFileLoader() {
            try {
                // If the resource is not found this stream is null, and the reader constructor
                // then throws NullPointerException, which the catch below wraps.
                InputStream is = AppSettingParametersFileLoader.class.getClassLoader().getResourceAsStream(PATH_PARAMETERS);
                // Decodes with the platform default charset, so the Japanese key and label text in
                // the file must match that encoding for the lookups and label comparisons to
                // succeed.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder text = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are appended without any separator, because readLine drops line
                    // terminators. Text that ends one line and starts the next is therefore joined
                    // directly.
                    text.append(line);
                }
                br.close();

                String normalizedText;
                normalizedText = text.toString().replaceAll("[\n\r]", "");
                // Removes whitespace between tags so that getStringArray's child node lists hold
                // only the item elements. Without this, indentation would show up as extra
                // whitespace text nodes and produce blank array entries.
                normalizedText = normalizedText.replaceAll(">\\s+<", "><");
                // The non-greedy pattern does not span line breaks, but the text is already a
                // single line here, so comments over several lines are removed too. This keeps
                // comment nodes out of array child lists.
                normalizedText = normalizedText.replaceAll("<!--.*?-->", "");

                InputSource source = new InputSource(new StringReader(normalizedText));

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                _document = builder.parse(source);

                XPathFactory xfactory = XPathFactory.newInstance();
                _xpath = xfactory.newXPath();

                is.close();
            } catch (Exception e) {
                // Any failure while reading or parsing becomes an unchecked exception. Thrown from
                // the static block, it surfaces as ExceptionInInitializerError when the class is
                // first used.
                throw new RuntimeException(e);
            }
        }

        public String getString(String key) {
            Node node;
            try {
                // The key is placed inside a single-quoted attribute predicate, so a key
                // containing an apostrophe breaks the expression and takes the exception path.
                // NODE returns the first match in document order, so if a name appears twice the
                // first one wins.
                node = (Node) _xpath.evaluate("/resources/string[@name='" + key + "']", _document, XPathConstants.NODE);
            } catch (XPathExpressionException e) {
                throw new RuntimeException("設定ファイルの値の指定の仕方が間違っている.キー:" + key);
            }
            if (node == null) {
                throw new RuntimeException("設定ファイルに値が見つからない.キー:" + key);
            }

            // Returns the concatenated text of all descendants. An element that exists but has no
            // text yields an empty string, never null.
            return node.getTextContent();
        }

        public String[] getStringArray(String key) {
            Node node;
            try {
                node = (Node) _xpath.evaluate("/resources/array[@name='" + key + "']", _document, XPathConstants.NODE);
            } catch (XPathExpressionException e) {
                throw new RuntimeException("設定ファイルの値の指定の仕方が間違っている. キー:" + key);
            }
            if (node == null) {
                // A missing array is fatal in the same way as a missing string: the exception ends
                // class initialization.
                throw new RuntimeException("設定ファイルに値が見つからない.アプリ終了. キー:" + key);
            }

            NodeList list = node.getChildNodes();
            // One slot per child node. For an array element with two child elements whose texts
            // are A and B, the result is {"A", "B"}. An empty array element yields a zero-length
            // array.
            String[] values = new String[list.getLength()];
            for (int i = 0; i < list.getLength(); i++) {
                Node item = list.item(i);
                values[i] = item.getTextContent();
            }
            return values;
        }
    }

    // 設定値ファイルから各パラメータを読み込む
    static {
        // Order matters only in that the loader must parse the document before any lookup. Every
        // value below is required, and the first missing key stops initialization.
        AppSettingParametersFileLoader loader = new AppSettingParametersFileLoader();
        _parameters = new AppSettingParameters();

        _parameters._topMenuList = loader.getStringArray("top_menu_list");
        // Array keys are looked up by name exactly as written here, including these Japanese
        // names, and must appear that way in the resource.
        _parameters.session_category_menu_list = loader.getStringArray("セッション一覧");
        _parameters.exhibitor_category_menu_list = loader.getStringArray("exhibitor_category_menu_list");
        _parameters.exhibitor_detail_category_list = loader.getStringArray("exhibitor_detail_category_list");
        _parameters.search_menu_list = loader.getStringArray("search_menu_list");
        _parameters.search_advanced_list = loader.getStringArray("講演検索");
        _parameters.exhibitor_search_list = loader.getStringArray("出展者検索");
        // Only the exact text "1" gives true. Any other value, such as "true", " 1" or an empty
        // string, gives false.
        _parameters.app_use_participant = "1".equals(loader.getString("app_use_participant"));
        _parameters.app_use_currentlecture = "1".equals(loader.getString("app_use_currentlecture"));
        _parameters.app_use_private_message = "1".equals(loader.getString("app_use_private_message"));
        _parameters.app_use_talent_search = "1".equals(loader.getString("app_use_talent_search"));
        _parameters.app_use_switch_lang = "1".equals(loader.getString("app_use_switch_lang"));
        _parameters.app_use_performerlink = "1".equals(loader.getString("app_use_performerlink"));
        _parameters.app_abstract_certification = "1".equals(loader.getString("app_abstract_certification"));
        _parameters.app_use_confitweb = "1".equals(loader.getString("app_use_confitweb"));
        _parameters.app_abstract_login = "1".equals(loader.getString("app_abstract_login"));
        _parameters.app_use_share = "1".equals(loader.getString("app_use_share"));
        // Kept as text because showScheduleNumberWithList and showScheduleNumberWithoutList
        // compare it against "1" and "2" separately.
        _parameters.app_use_schedulelist = loader.getString("app_use_schedulelist");
        _parameters.app_use_goodlist = loader.getString("app_use_goodlist");
        _parameters.app_use_commentlist = "1".equals(loader.getString("app_use_commentlist"));
        _parameters.app_use_exhibookmarklist = loader.getString("app_use_exhibookmarklist");
        _parameters.app_use_postermap = "1".equals(loader.getString("app_use_postermap"));
        _parameters.app_use_materials = "1".equals(loader.getString("app_use_materials"));
        _parameters.app_use_exhibitor_matchingflg = "1".equals(loader.getString("app_use_exhibitor_matchingflg"));
        _parameters.app_use_news_organizer = "1".equals(loader.getString("app_use_news_organizer"));
        _parameters.app_use_news_exhibitor = "1".equals(loader.getString("app_use_news_exhibitor"));
        _parameters.app_use_organizernews_from_web = "1".equals(loader.getString("app_use_organizernews_from_web"));
        _parameters.abstract_password = loader.getString("abstract_password");
        _parameters.event_code = loader.getString("event_code");
        _parameters.session_id_display = "1".equals(loader.getString("session_id_display"));
        _parameters.subject_id_display = "1".equals(loader.getString("subject_id_display"));
        _parameters.category_name_display = "1".equals(loader.getString("category_name_display"));
        // Unlike the other flags, this one is true when the configured value is "0". Any other
        // value makes isTimetableColorByCategory return false.
        _parameters.app_timetable_color = "0".equals(loader.getString("app_timetable_color"));
        // The resource key is dashboard_design, although the field and its getter use a different
        // name.
        _parameters.is_top_menu_style_list = "1".equals(loader.getString("dashboard_design"));
        _parameters.login_display = "1".equals(loader.getString("login_display"));
        // Parsed at load time, so a non-numeric or empty value throws NumberFormatException and
        // stops initialization.
        _parameters.banner_duration = Integer.parseInt(loader.getString("banner_duration"));
        _parameters.banner_url1 = loader.getString("banner_url1");
        _parameters.banner_url2 = loader.getString("banner_url2");
        _parameters.banner_url3 = loader.getString("banner_url3");
        _parameters.twitter_hashtag = loader.getString("twitter_hashtag");
        _parameters.platform_arn_android = loader.getString("platform_arn_android");
    }

    // 設定ファイルに記載されたトップのメニュー
    public static String[] topMenuList() {
        // Returns the stored array itself, so any change a caller makes to its elements is seen by
        // every later caller.
        return _parameters._topMenuList;
    }

    public static ArrayList<Integer> sessionCategoryMenuListIds() {
        String[] list = _parameters.session_category_menu_list;
        ArrayList<Integer> idList = new ArrayList<>();
        // Each known label maps to a string resource id, and unknown labels are skipped, so the
        // result can be shorter than the array. For example, {"日程別", "X", "すべて"} gives two ids.
        for (String item : list) {
            if ("プログラム別".equals(item)) {
                idList.add(R.string.program_list_eachprogram);
            } else if ("分類別".equals(item)) {
                idList.add(R.string.program_list_eachcategory);
            } else if ("日程別".equals(item)) {
                idList.add(R.string.program_list_eachdate);
            } else if ("会場別".equals(item)) {
                idList.add(R.string.program_list_eachplace);
            } else if ("すべて".equals(item)) {
                idList.add(R.string.program_list_allsession);
            }
        }
        return idList;
    }

    /**
     * Same mapping as sessionCategoryMenuListIds except that "すべて" is not matched, so it is
     * dropped. For example, {"日程別", "すべて"} gives one id here and two there.
     */
    public static ArrayList<Integer> sessionTabList() {
        String[] list = _parameters.session_category_menu_list;
        ArrayList<Integer> idList = new ArrayList<>();
        for (String item : list) {
            if ("プログラム別".equals(item)) {
                idList.add(R.string.program_list_eachprogram);
            } else if ("分類別".equals(item)) {
                idList.add(R.string.program_list_eachcategory);
            } else if ("日程別".equals(item)) {
                idList.add(R.string.program_list_eachdate);
            } else if ("会場別".equals(item)) {
                idList.add(R.string.program_list_eachplace);
            }
        }
        return idList;
    }

    public static int[] searchMenuList() {
        // The result always has the same length as the configured list. A label that matches none
        // of the branches leaves its slot at the int default of 0.
        int[] list = new int[_parameters.search_menu_list.length];
        for (int x = 0; x < list.length; x++) {
            if ("座長からさがす".equals(_parameters.search_menu_list[x])) {
                list[x] = R.string.label_search_presenter;
            } else if ("発表者からさがす".equals(_parameters.search_menu_list[x])) {
                list[x] = R.string.label_search_author;
            } else if ("日時からさがす".equals(_parameters.search_menu_list[x])) {
                list[x] = R.string.label_search_date;
            } else if ("分類からさがす".equals(_parameters.search_menu_list[x])) {
                list[x] = R.string.label_search_section;
            } else if ("プログラムからさがす".equals(_parameters.search_menu_list[x])) {
                list[x] = R.string.label_search_program;
            } else if ("条件を指定してさがす".equals(_parameters.search_menu_list[x])) {
                list[x] = R.string.label_search_advanced;
            }
        }
        return list;
    }

    public static String[] searchAdvancedList() {
        return _parameters.search_advanced_list;
    }

    public static String[] exhibitorSearchList() {
        return _parameters.exhibitor_search_list;
    }

    public static String[] exhibitorCategoryMenuList() {
        return _parameters.exhibitor_category_menu_list;
    }

    public static ArrayList<Integer> exhibitorDetailCategoryListIds() {
        String[] list = _parameters.exhibitor_detail_category_list;
        ArrayList<Integer> idList = new ArrayList<>();
        // Only the three known labels produce ids, in configured order. Unknown labels and
        // duplicates are kept or skipped exactly as the loop finds them, so a repeated label
        // yields a repeated id.
        for (String item : list) {
            if ("すべて".equals(item)) {
                idList.add(R.string.exhibitor_exhibition_all);
            } else if ("分類別".equals(item)) {
                idList.add(R.string.exhibitor_eachcategory);
            } else if ("ゾーン別".equals(item)) {
                idList.add(R.string.exhibitor_eachzone);
            }
        }
        return idList;
    }

    // CONFITマイページの遷移
    public static boolean appUseConfitWeb() {
        return _parameters.app_use_confitweb;
    }

    // 参加者リストの表示/非表示
    public static boolean appUseParticipant() {
        return _parameters.app_use_participant;
    }

    // 実況中継の表示/非表示
    public static boolean appUseCurrentlecture() {
        return _parameters.app_use_currentlecture;
    }

    // メッセージ（プライベート）の表示/非表示
    public static boolean appUsePrivateMessage() {
        return _parameters.app_use_private_message;
    }

    // 人材検索リストの表示/非表示
    public static boolean appUseTalentSearch() {
        return _parameters.app_use_talent_search;
    }

    // 言語切替の表示/非表示
    public static boolean appUseSwitchLang() {
        return _parameters.app_use_switch_lang;
    }

    // CONFIT 座長リンクの表示/非表示
    public static boolean appUsePerformerlink() {
        return _parameters.app_use_performerlink;
    }

    // 講演検索のログイン制限（認証あり）
    public static boolean appAbstractCertification() {
        return _parameters.app_abstract_certification;
    }

    // 講演検索のログイン制限（パスワード）
    public static boolean appAbstractLogin() {
        return _parameters.app_abstract_login;
    }

    // 共有ボタンの表示/非表示
    public static boolean appUseShare() {
        return _parameters.app_use_share;
    }

    // スケジュールリストボタン_N数表記
    public static boolean showScheduleNumberWithList() {
        // Three-way setting: "1" selects this form, "2" selects the form in the next method, and
        // any other value makes both methods return false.
        return "1".equals(_parameters.app_use_schedulelist);
    }

    // スケジュールリストボタン_N数非表記
    public static boolean showScheduleNumberWithoutList() {
        return "2".equals(_parameters.app_use_schedulelist);
    }

    // いいねボタンの表示/非表示
    public static boolean showLikeButton() {
        // True for every value except "0", so "1", "2" and unknown values all show the button. The
        // next two methods then separate "1" from "2".
        return !"0".equals(_parameters.app_use_goodlist);
    }

    // いいねボタンの表示/非表示（表記あり）
    public static boolean showLikeNumberWithList() {
        return "1".equals(_parameters.app_use_goodlist);
    }

    // いいねボタンの表示/非表示（表記なし）
    public static boolean showLikeNumberWithoutList() {
        return "2".equals(_parameters.app_use_goodlist);
    }

    // 「コメント数」の表示/非表示
    public static boolean appUseCommentlist() {
        return _parameters.app_use_commentlist;
    }

    // 出展者ブックマークリスト_N数表記
    public static boolean showExhibitorBookmarkNumberWithList() {
        // Same three-way encoding as the schedule setting: "1" here, "2" in the next method,
        // neither for any other value.
        return "1".equals(_parameters.app_use_exhibookmarklist);
    }

    // 出展者ブックマークリスト_N数非表記
    public static boolean showExhibitorBookmarkNumberWithoutList() {
        return "2".equals(_parameters.app_use_exhibookmarklist);
    }

    // 「ポスター」メニューの表示/非表示
    public static boolean appUsePostermap() {
        return _parameters.app_use_postermap;
    }

    // 「お役立ち情報」メニューの表示/非表示
    public static boolean appUseMaterials() {
        return _parameters.app_use_materials;
    }

    // 「出展者マッチング」機能の表示/非表示
    public static boolean appUseExhibitorMatchingflg() {
        return _parameters.app_use_exhibitor_matchingflg;
    }

    // 「主催者からのお知らせ」機能の表示/非表示
    public static boolean appUseNewsOrganizer() {
        return _parameters.app_use_news_organizer;
    }

    // 「出展者からのお知らせ」機能の表示/非表示
    public static boolean appUseNewsExhibitor() {
        return _parameters.app_use_news_exhibitor;
    }

    // 「主催者からのお知らせ」をWebで確認する機能の表示/非表示
    public static boolean appUseOrganizernewsFromWeb() {
        return _parameters.app_use_organizernews_from_web;
    }

    // 講演検索のパスワード
    public static String abstractPassword() {
        return _parameters.abstract_password;
    }

    // CONFITのイベントコード
    public static String confitEventCode() {
        return _parameters.event_code;
    }

    // 講演IDを表示するかどうか
    public static boolean sessionIdDisplay() {
        return _parameters.session_id_display;
    }

    // subjectのIDを表示するかどうか
    public static boolean subjectIdDisplay() {
        return _parameters.subject_id_display;
    }

    // カテゴリー名を頭につけて表示するかどうか
    public static boolean categoryNameDisplay() {
        return _parameters.category_name_display;
    }

    // タイムテーブルの色分けをカテゴリーにするか（セッションにするか）
    // true:カテゴリーの色分け false:セッションの色分け
    public static boolean isTimetableColorByCategory() {
        // Reflects the inverted mapping at load time, so a configured "0" means coloring by
        // category.
        return _parameters.app_timetable_color;
    }

    /**
     * pushnews enabled?
     */
    public static boolean appUsePushnews() {
        // TextUtils.isEmpty is true for null or a zero-length string. Since the loader returns
        // text or throws, this is true exactly when the configured value has at least one
        // character.
        return !TextUtils.isEmpty(_parameters.platform_arn_android);
    }

    public static boolean isTopMenuStyleList() {
        return _parameters.is_top_menu_style_list;
    }

    public static boolean showLoginAtStart() {
        return _parameters.login_display;
    }

    public static int bannerDuration() {
        // Returns the integer parsed at load time. The unit is whatever the caller interprets it
        // as.
        return _parameters.banner_duration;
    }

    public static String twitterHashtag() {
        return _parameters.twitter_hashtag;
    }

    public static String bannerUrl1() {
        return _parameters.banner_url1;
    }

    public static String bannerUrl2() {
        return _parameters.banner_url2;
    }

    public static String bannerUrl3() {
        return _parameters.banner_url3;
    }

    public static String platformArn() {
        // Returns the raw configured value, including an empty one. Callers can check
        // appUsePushnews before using it.
        return _parameters.platform_arn_android;
    }
}
