/*
 * Stand-in for the event's web service (a stub: the real server can't be had here).
 *
 * It runs on the JDK's own HTTP server and answers every call the app makes under the base URLs
 * of AppSetting, with the paths those URLs give:
 *   /guide/api/ex/<action>                       CONFIT_API_URL: login, likes and schedule sync, news, counts, ...
 *   /guide/event-img/updateZipfile/<event>       CONFIT_URL: the update zip
 *   /guide/event-img/<event>/attachedfile/<subject>/<file>[.pdf]   attached files of a subject
 *   /guide/img/user/<user>.png, /guide/img/exhibitor/<exhibitor>.png   user images, exhibitor logos
 *   /guide/profile/<user>                        profile pages (profile_exist's profileUrl)
 *   /guide/app/<page>                            CONFIT_URL: the pages of the app's WebViews (sign-up and the
 *                                                Facebook sign-in stand-in, messages, people search, comments,
 *                                                user lists, profile, sharing, mail address and password)
 *   /guide/exhibitor_bookmark_users              CONFIT_URL: who bookmarked an exhibitor (its WebView page)
 *   /pdf/<name>.pdf                              guidance PDFs (the path of dashboard_menu_submenu_info_url*)
 *   /proc/app/updatejson/<event>                 STATIC_JSON_TRIGGER_URL: the update trigger JSON
 *   /proc/download/updatezip/<event>.zip         STATIC_SQLITE_UPDATE_URL: the update zip
 * Users, passwords, tokens, likes and schedule entries (with their updatedAt), comments, news and
 * messages live in memory, loaded from the data file (eventdata.txt beside this file, whose codes
 * are those of the content database). The update zip holds ConfitAppVer131.sqlite, made from the
 * content database (one file, or the directory of its parts, joined in name order as the app does).
 *
 * Start: java stubs/eventservice/EventService.java <port> <data file> [<content db or parts dir>]
 * (or java -cp target/classes eventservice.EventService ...); tests call EventService.start(...).
 */
package eventservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves the app's HTTP calls from in-memory state that load reads once from the data file. The
 * constructor binds one synchronized handler to every path, so requests run one at a time over the
 * shared maps of users, tokens, sessions and rows. The handler merges query and body parameters
 * into one map, where a body value replaces a query value of the same name, and dispatches on the
 * path through route. API actions first check the event code and answer some actions, such as
 * login and the counts, before requiring a token issued by login or a sign-in page.
 */
public final class EventService {

    /** The file name the app looks for in the update zip (AppSetting.UPDATE_SQLITE_FILE_NAME). */
    private static final String UPDATE_SQLITE_FILE_NAME = "ConfitAppVer131.sqlite";

    private final HttpServer _server;
    private final File _content;
    private final SecureRandom _random = new SecureRandom();

    private String _eventCode;
    private int _pageSize = 10;
    /** Users by user code, tokens to users. */
    private final Map<String, User> _users = new LinkedHashMap<>();
    private final Map<String, User> _tokens = new HashMap<>();
    /** Session code to its subject codes, subject code to its session code. */
    private final Map<String, List<String>> _sessions = new LinkedHashMap<>();
    private final Map<String, String> _subjectSession = new HashMap<>();
    /** The other rows of the data file by kind (exhibitor, news, exnews, message, comment, ...). */
    private final Map<String, List<String[]>> _rows = new HashMap<>();
    private int _nextId = 1000;

    /** A user of the event site. */
    private static final class User {
        String code, loginName, email, password, nameJa, nameEn, lastLogin;
        boolean share, acceptMessages = true;
        List<String> sessions, subjects;
        /** Likes and entries: list ("bookmark", "entry", "exhibitor") + "/" + code to {state, updatedAt}. */
        final Map<String, int[]> marks = new LinkedHashMap<>();
        final List<String> endpoints = new ArrayList<>();
    }

    /** A reply: status, content type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private EventService(int port, File data, File content) throws IOException {
        _content = content;
        load(data);
        _server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        _server.createContext("/", this::handle);
    }

    /** Starts the service on localhost:port with the data file and the content database. */
    public static EventService start(int port, String dataFile, String contentDb) throws IOException {
        EventService service = new EventService(port, new File(dataFile), new File(contentDb));
        service._server.start();
        return service;
    }

    public void stop() {
        _server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: EventService <port> <data file> [<content db or parts dir>]");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "target/assets/dbfiles");
        System.out.println("event service on http://localhost:" + args[0] + "/");
    }

    // ---------------------------------------------------------------------------------------------
    // data file: one row a line, fields split by '|', '#' starts a comment line

    private void load(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
            case "event":
                _eventCode = f[1];
                break;
            case "pagesize":
                _pageSize = Integer.parseInt(f[1]);
                break;
            case "user": // user|code|loginName|email|password|name ja|name en|share|sessions|subjects
                User u = new User();
                u.code = f[1];
                u.loginName = f[2];
                u.email = f[3];
                u.password = f[4];
                u.nameJa = f[5];
                u.nameEn = f[6];
                u.share = "1".equals(f[7]);
                u.sessions = codes(f[8]);
                u.subjects = codes(f[9]);
                _users.put(u.code, u);
                break;
            case "session": // session|code|subject codes
                _sessions.put(f[1], codes(f[2]));
                for (String subject : codes(f[2])) {
                    _subjectSession.put(subject, f[1]);
                }
                break;
            case "mark": // mark|user|list|code|state|updatedAt
                _users.get(f[1]).marks.put(f[2] + "/" + f[3],
                        new int[] {Integer.parseInt(f[4]), Integer.parseInt(f[5])});
                break;
            default:
                _rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
                break;
            }
        }
    }

    private static List<String> codes(String field) {
        return field.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(field.split(",")));
    }

    private List<String[]> rows(String kind) {
        return _rows.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private String[] row(String kind, int field, String value) {
        for (String[] r : rows(kind)) {
            if (r[field].equals(value)) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), p);
            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/guide/";
            reply = route(exchange.getRequestURI().getPath(), p, base);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            p.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // the app puts GET values in unencoded
        }
    }

    private Reply route(String path, Map<String, String> p, String base) {
        if (path.startsWith("/guide/api/ex/")) {
            return api(path.substring("/guide/api/ex/".length()), p, base);
        }
        if (path.equals("/proc/app/updatejson/" + _eventCode)) {
            return updateStatus();
        }
        if (path.equals("/proc/download/updatezip/" + _eventCode + ".zip")
                || path.equals("/guide/event-img/updateZipfile/" + _eventCode)) {
            return updateZip();
        }
        String attached = "/guide/event-img/" + _eventCode + "/attachedfile/";
        if (path.startsWith(attached)) {
            return attachedFile(path.substring(attached.length()), p);
        }
        if (path.startsWith("/guide/app/")) {
            return page(path.substring("/guide/app/".length()), p, base);
        }
        String[] parts = path.split("/");
        if (path.startsWith("/guide/img/") && parts.length == 5 && parts[4].endsWith(".png")) {
            String code = parts[4].substring(0, parts[4].length() - 4);
            boolean known = "user".equals(parts[3]) ? _users.containsKey(code)
                    : "exhibitor".equals(parts[3]) && row("exhibitor", 1, code) != null;
            return known ? new Reply(200, "image/png", png(code)) : error(404, "no image");
        }
        if (path.startsWith("/guide/profile/") && parts.length == 4 && _users.containsKey(parts[3])) {
            User u = _users.get(parts[3]);
            return new Reply(200, "text/html; charset=UTF-8", ("<html><body><h1>" + u.nameJa + "</h1><p>"
                    + u.nameEn + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/pdf/") && parts.length == 3 && parts[2].endsWith(".pdf")) {
            String[] doc = row("doc", 1, parts[2].substring(0, parts[2].length() - 4));
            return doc != null ? new Reply(200, "application/pdf", pdf(doc[2])) : error(404, "no document");
        }
        if (path.equals("/guide/exhibitor_bookmark_users")) {
            return exhibitorBookmarkUsers(p, base);
        }
        return error(404, "not found");
    }

    // ---------------------------------------------------------------------------------------------
    // event API

    private Reply api(String action, Map<String, String> p, String base) {
        String event = p.containsKey("eventCode") ? p.get("eventCode") : p.get("conference");
        if (!_eventCode.equals(event)) {
            return error(404, "unknown event");
        }
        switch (action) {
        case "login":
            return login(find(3, p.get("email")), p.get("password"), false);
        case "participant_login":
            return login(find(2, p.get("loginName")), p.get("password"), true);
        case "forgotpw":
            User forgot = find(3, p.get("email"));
            if (forgot == null) {
                return ok("state", "not_found");
            }
            // the reset mail: the user finds it among the messages
            rows("message").add(new String[] {"message", forgot.code, "0", "password reset requested"});
            System.out.println("password reset mail to " + forgot.email);
            return ok("state", "sended");
        case "update_status":
            return updateStatus();
        case "notifications":
        case "exhibitor_notifications":
            return newsPage("notifications".equals(action) ? "news" : "exnews", p.get("dispPage"), base);
        case "n_counts":
        case "count_exhibitor_notification":
            return newsCount("n_counts".equals(action) ? "news" : "exnews");
        case "subject_bookmark_count":
        case "subject_entry_count":
        case "subject_comment_count":
            String subject = p.get("subjectCode");
            if (!_subjectSession.containsKey(subject)) {
                return error(404, "unknown subject");
            }
            if ("subject_comment_count".equals(action)) {
                return ok("count", comments(subject));
            }
            return ok("count", countMarks(("subject_bookmark_count".equals(action) ? "bookmark/" : "entry/") + subject));
        case "exhibitor_bookmark_count":
            if (row("exhibitor", 1, p.get("exhibitorCode")) == null) {
                return error(404, "unknown exhibitor");
            }
            return ok("count", countMarks("exhibitor/" + p.get("exhibitorCode")));
        default:
            break;
        }

        User u = p.get("token") == null ? null : _tokens.get(p.get("token"));
        if (u == null) {
            return error(401, "invalid token");
        }
        boolean ja = "ja".equals(p.get("locale")) || "ja".equals(p.get("strLocale"));
        switch (action) {
        case "user_data":
            return ok("name", ja ? u.nameJa : u.nameEn, "image", base + "img/user/" + u.code + ".png");
        case "author":
            return ok("sessions", codeList(u.sessions), "subjects", codeList(u.subjects));
        case "update_user_endpoint":
            u.endpoints.remove(p.get("endPoint"));
            if ("1".equals(p.get("enableFlg"))) {
                u.endpoints.add(p.get("endPoint"));
            }
            return ok("state", "OK");
        case "not_read_message_count":
            int unread = 0;
            for (String[] m : rows("message")) {
                unread += m[1].equals(u.code) && "0".equals(m[2]) ? 1 : 0;
            }
            return ok("count", unread);
        case "profile_exist":
            User other = _users.get(p.get("userCode"));
            return other == null ? ok("state", 0) : ok("state", 1, "profileUrl", base + "profile/" + other.code);
        case "update_all_subject_bookmark":
        case "update_all_subject_entry":
        case "update_subject_bookmark":
        case "update_subject_entry":
        case "update_exhibitor_bookmark":
            return updateMark(u, action, p);
        case "bk_list":
        case "entry_list":
            String list = "bk_list".equals(action) ? "bookmark" : "entry";
            return ok("sessions", marks(u, list, _sessions.keySet()), "subjects", marks(u, list, _subjectSession.keySet()));
        case "exhibitor_bookmarks":
            List<String> exhibitors = new ArrayList<>();
            for (String[] e : rows("exhibitor")) {
                exhibitors.add(e[1]);
            }
            return ok("exhibitors", marks(u, "exhibitor", exhibitors));
        case "subject_materials":
            return materials(p.get("subjectCode"));
        case "exhibitor_matching":
            if (row("exhibitor", 1, p.get("exhibitorCode")) == null) {
                return error(404, "unknown exhibitor");
            }
            List<Object> names = new ArrayList<>();
            for (String[] m : rows("matching")) {
                if (m[1].equals(p.get("exhibitorCode"))) {
                    names.add(map("name", ja ? m[2] : m[3]));
                }
            }
            return ok("matchinglist", names);
        case "post_subject_comment":
            if (!_subjectSession.containsKey(p.get("subjectCode"))) {
                return error(404, "unknown subject");
            }
            if (!u.share) {
                return ok("state", 9);
            }
            String message = p.get("message");
            if (message == null || message.trim().isEmpty()) {
                return ok("state", 0);
            }
            rows("comment").add(new String[] {"comment", String.valueOf(_nextId++), u.code, p.get("subjectCode"),
                    now(), message});
            return ok("state", 1);
        case "delete_subject_comment":
            String[] comment = row("comment", 1, String.valueOf(p.get("commentID")));
            if (comment == null || !comment[2].equals(u.code)) {
                return ok("state", "0");
            }
            rows("comment").remove(comment);
            return ok("state", "1");
        default:
            return error(404, "unknown action " + action);
        }
    }

    private User find(int field, String value) {
        for (User u : _users.values()) {
            if ((field == 2 ? u.loginName : u.email).equalsIgnoreCase(String.valueOf(value))) {
                return u;
            }
        }
        return null;
    }

    private Reply login(User u, String password, boolean participant) {
        if (u == null || !u.password.equals(password)) {
            return error(401, "wrong login name or password");
        }
        String token = newToken(u);
        String lastLogin = u.lastLogin == null ? now() : u.lastLogin;
        u.lastLogin = now();
        return participant ? ok("token", token, "lastLogin", lastLogin) : ok("token", token);
    }

    private String newToken(User u) {
        byte[] bytes = new byte[16];
        _random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        _tokens.put(token.toString(), u);
        return token.toString();
    }

    /**
     * A like or schedule entry sent by the app. The state is stored with the time as updatedAt;
     * a session-wide call sets every subject of the session, a subject call sets its session to
     * whether any of its subjects is set. The reply is "2" when this list changed on the server
     * after the client's lastSync (another device), so that the app pulls the whole list.
     */
    private Reply updateMark(User u, String action, Map<String, String> p) {
        String list = action.endsWith("_entry") ? "entry" : action.startsWith("update_exhibitor") ? "exhibitor" : "bookmark";
        String code = p.get(action.startsWith("update_all") ? "sessionCode"
                : "exhibitor".equals(list) ? "exhibitorCode" : "subjectCode");
        boolean known = action.startsWith("update_all") ? _sessions.containsKey(code)
                : "exhibitor".equals(list) ? row("exhibitor", 1, code) != null : _subjectSession.containsKey(code);
        String state = p.get("state");
        int lastSync;
        try {
            lastSync = Integer.parseInt(p.get("lastSync"));
        } catch (NumberFormatException e) {
            lastSync = -1;
        }
        if (!known || lastSync < 0 || !("0".equals(state) || "1".equals(state))) {
            return error(404, "parameter error");
        }
        int newest = 0;
        for (Map.Entry<String, int[]> e : u.marks.entrySet()) {
            if (e.getKey().startsWith(list + "/")) {
                newest = Math.max(newest, e.getValue()[1]);
            }
        }
        int updatedAt = (int) (System.currentTimeMillis() / 1000);
        int flag = Integer.parseInt(state);
        if (action.startsWith("update_all")) {
            u.marks.put(list + "/" + code, new int[] {flag, updatedAt});
            for (String subject : _sessions.get(code)) {
                u.marks.put(list + "/" + subject, new int[] {flag, updatedAt});
            }
        } else if ("exhibitor".equals(list)) {
            u.marks.put(list + "/" + code, new int[] {flag, updatedAt});
        } else {
            u.marks.put(list + "/" + code, new int[] {flag, updatedAt});
            String session = _subjectSession.get(code);
            int any = 0;
            for (String subject : _sessions.get(session)) {
                int[] m = u.marks.get(list + "/" + subject);
                any |= m == null ? 0 : m[0];
            }
            u.marks.put(list + "/" + session, new int[] {any, updatedAt});
        }
        return ok("state", newest > lastSync ? "2" : "1", "updatedAt", String.valueOf(updatedAt));
    }

    private List<Object> marks(User u, String list, Iterable<String> codes) {
        List<Object> result = new ArrayList<>();
        for (String code : codes) {
            int[] m = u.marks.get(list + "/" + code);
            if (m != null) {
                result.add(map("code", code, "state", m[0], "updatedAt", m[1]));
            }
        }
        return result;
    }

    private int countMarks(String key) {
        int count = 0;
        for (User u : _users.values()) {
            int[] m = u.marks.get(key);
            count += m != null && m[0] == 1 ? 1 : 0;
        }
        return count;
    }

    private int comments(String subject) {
        int count = 0;
        for (String[] c : rows("comment")) {
            count += c[3].equals(subject) ? 1 : 0;
        }
        return count;
    }

    private static List<Object> codeList(List<String> codes) {
        List<Object> result = new ArrayList<>();
        for (String code : codes) {
            result.add(map("code", code));
        }
        return result;
    }

    /** material|subject|info, file|subject|code|type|title|explanation, citation|subject|title|url */
    private Reply materials(String subject) {
        if (!_subjectSession.containsKey(subject)) {
            return error(404, "unknown subject");
        }
        String[] material = row("material", 1, subject);
        List<Object> files = new ArrayList<>();
        for (String[] f : rows("file")) {
            if (f[1].equals(subject)) {
                files.add(map("code", f[2], "title", f[4], "explanation", f[5], "type", f[3]));
            }
        }
        List<Object> citations = new ArrayList<>();
        for (String[] c : rows("citation")) {
            if (c[1].equals(subject)) {
                citations.add(map("title", c[2], "url", c[3]));
            }
        }
        return ok("info", material == null ? "" : material[2], "files", files, "citations", citations);
    }

    /** news|id|createDate|deleted|message and exnews|id|exhibitor|createDate|deleted|message, newest first. */
    private Reply newsPage(String kind, String dispPage, String base) {
        int page;
        try {
            page = Integer.parseInt(dispPage);
        } catch (NumberFormatException e) {
            return error(404, "parameter error");
        }
        List<String[]> live = liveNews(kind);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * _pageSize; i >= 0 && i < Math.min(live.size(), page * _pageSize); i++) {
            String[] n = live.get(i);
            if ("news".equals(kind)) {
                items.add(map("id", n[1], "message", n[4], "createDate", n[2]));
            } else {
                String[] exhibitor = row("exhibitor", 1, n[2]);
                items.add(map("id", n[1], "message", n[5], "createDate", n[3], "name", exhibitor[2],
                        "imageUrl", base + "img/exhibitor/" + n[2] + ".png"));
            }
        }
        return ok("notifications", items, "endFlg", page * _pageSize < live.size() ? "1" : "0");
    }

    private Reply newsCount(String kind) {
        List<Object> deleted = new ArrayList<>();
        for (String[] n : rows(kind)) {
            if ("1".equals(n["news".equals(kind) ? 3 : 4])) {
                deleted.add(map("code", n[1]));
            }
        }
        return ok("count", liveNews(kind).size(), "delCodes", deleted);
    }

    private List<String[]> liveNews(String kind) {
        List<String[]> live = new ArrayList<>();
        for (String[] n : rows(kind)) {
            if (!"1".equals(n["news".equals(kind) ? 3 : 4])) {
                live.add(n);
            }
        }
        return live;
    }

    /**
     * The page of the users who bookmarked an exhibitor (ConfitExhibitorSocialActivity), each
     * linked to the profile page; for a logged-in user (token) of this event only.
     */
    private Reply exhibitorBookmarkUsers(Map<String, String> p, String base) {
        if (!_eventCode.equals(p.get("eventCode")) || row("exhibitor", 1, String.valueOf(p.get("exhibitorCode"))) == null) {
            return error(404, "unknown event or exhibitor");
        }
        if (p.get("token") == null || !_tokens.containsKey(p.get("token"))) {
            return error(401, "invalid token");
        }
        boolean ja = "ja".equals(p.get("locale"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\" /></head><body><ul>");
        for (User u : _users.values()) {
            int[] m = u.marks.get("exhibitor/" + p.get("exhibitorCode"));
            if (m != null && m[0] == 1) {
                html.append("<li><a href=\"").append(base).append("profile/").append(u.code).append("\">")
                        .append(ja ? u.nameJa : u.nameEn).append("</a></li>");
            }
        }
        html.append("</ul></body></html>");
        return new Reply(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------
    // pages of the app's WebViews: a form posts back to its page with "save"; sign-up and the
    // Facebook sign-in stand-in end by opening weblogin://done?token=<token> in the app

    private Reply page(String page, Map<String, String> p, String base) {
        if (!_eventCode.equals(p.get("eventCode"))) {
            return html(404, "<p>unknown event</p>");
        }
        if ("signup".equals(page) || "facebook".equals(page)) {
            return signIn(page, p);
        }
        User u = p.get("token") == null ? null : _tokens.get(p.get("token"));
        if (u == null) {
            return html(401, "<p>ログインしてください。</p>");
        }
        boolean ja = !"en".equals(p.get("locale"));
        boolean save = p.containsKey("save");
        String subject = p.get("subjectCode");
        StringBuilder sb = new StringBuilder();
        switch (page) {
        case "inbox": // opening the inbox reads the messages
            for (String[] m : rows("message")) {
                if (m[1].equals(u.code)) {
                    sb.append("<li>").append("0".equals(m[2]) ? "<b>" + esc(m[3]) + "</b>" : esc(m[3])).append("</li>");
                    m[2] = "1";
                }
            }
            return html(200, sb.length() == 0 ? "<p>メッセージはありません。</p>" : "<ul>" + sb + "</ul>");
        case "account_search":
            String q = p.containsKey("q") ? p.get("q").trim() : "";
            for (User other : _users.values()) {
                if (!q.isEmpty() && other.share && (other.nameJa.contains(q)
                        || other.nameEn.toLowerCase().contains(q.toLowerCase()))) {
                    sb.append("<li><a href=\"").append(base).append("profile/").append(other.code).append("\">")
                            .append(esc(ja ? other.nameJa : other.nameEn)).append("</a></li>");
                }
            }
            return html(200, form(page, p, field("名前", "q", q, "search"), "検索") + "<ul>" + sb + "</ul>");
        case "comment":
            if (!_subjectSession.containsKey(subject)) {
                return html(404, "<p>unknown subject</p>");
            }
            for (String[] c : rows("comment")) {
                if (c[3].equals(subject)) {
                    User author = _users.get(c[2]);
                    sb.append("<li>").append(esc(ja ? author.nameJa : author.nameEn)).append(" ").append(c[4])
                            .append("<br>").append(esc(c[5]));
                    if (author == u) {
                        sb.append(" <a href=\"comment://delete/").append(c[1]).append("\">削除</a>");
                    }
                    sb.append("</li>");
                }
            }
            return html(200, "<p><a href=\"comment://post\">コメントする</a></p><ul>" + sb + "</ul>");
        case "entries":
        case "bookmarks": // users who share, with this subject scheduled or liked
            if (!_subjectSession.containsKey(subject)) {
                return html(404, "<p>unknown subject</p>");
            }
            for (User other : _users.values()) {
                int[] m = other.marks.get(("entries".equals(page) ? "entry/" : "bookmark/") + subject);
                if (other.share && m != null && m[0] == 1) {
                    sb.append("<li><a href=\"").append(base).append("profile/").append(other.code).append("\">")
                            .append(esc(ja ? other.nameJa : other.nameEn)).append("</a></li>");
                }
            }
            return html(200, "<ul>" + sb + "</ul>");
        case "message_setting":
            if (save) {
                u.acceptMessages = p.containsKey("accept");
            }
            return html(200, form(page, p, check("メッセージを受け取る", "accept", u.acceptMessages), "保存"));
        case "privacy":
            if (save) {
                u.share = p.containsKey("share");
            }
            return html(200, form(page, p, check("コメントとスケジュールを共有する", "share", u.share), "保存"));
        case "myprofile":
            if (save && !p.getOrDefault("nameJa", "").trim().isEmpty() && !p.getOrDefault("nameEn", "").trim().isEmpty()) {
                u.nameJa = p.get("nameJa").trim();
                u.nameEn = p.get("nameEn").trim();
                sb.append("<p>保存しました。</p>");
            }
            return html(200, sb + "<p><img src=\"" + base + "img/user/" + u.code + ".png\" width=\"100\"></p>"
                    + form(page, p, field("名前", "nameJa", u.nameJa, "text") + field("Name", "nameEn", u.nameEn, "text"), "保存"));
        case "emailchange":
            if (save) {
                User owner = find(3, p.get("email"));
                if (owner != null || !p.getOrDefault("email", "").contains("@")) {
                    sb.append("<p>このメールアドレスは使えません。</p>");
                } else {
                    u.email = p.get("email").trim();
                    sb.append("<p>変更しました。</p>");
                }
            }
            return html(200, sb + "<p>" + esc(u.email) + "</p>" + form(page, p, field("新しいメールアドレス", "email", "", "email"), "変更"));
        case "passchange":
            if (save) {
                if (!u.password.equals(p.get("current")) || p.getOrDefault("password", "").isEmpty()) {
                    sb.append("<p>パスワードが違います。</p>");
                } else {
                    u.password = p.get("password");
                    sb.append("<p>変更しました。</p>");
                }
            }
            return html(200, sb + form(page, p, field("現在のパスワード", "current", "", "password")
                    + field("新しいパスワード", "password", "", "password"), "変更"));
        default:
            return html(404, "<p>not found</p>");
        }
    }

    /** Sign-up makes a new user; the Facebook stand-in signs in the user whose e-mail and password are given. */
    private Reply signIn(String page, Map<String, String> p) {
        boolean signup = "signup".equals(page);
        String message = "";
        if (p.containsKey("save")) {
            User u = find(3, p.get("email"));
            String name = p.getOrDefault("name", "").trim();
            String password = p.getOrDefault("password", "");
            if (signup && u == null && !name.isEmpty() && p.getOrDefault("email", "").contains("@") && !password.isEmpty()) {
                u = new User();
                u.code = String.format("U%03d", _users.size() + 1);
                u.loginName = u.code;
                u.email = p.get("email").trim();
                u.password = password;
                u.nameJa = name;
                u.nameEn = name;
                u.share = true;
                u.sessions = new ArrayList<>();
                u.subjects = new ArrayList<>();
                _users.put(u.code, u);
            } else if (signup || u == null || !u.password.equals(password)) {
                u = null;
                message = signup ? "<p>入力内容を確認してください。</p>" : "<p>メールアドレスまたはパスワードが違います。</p>";
            }
            if (u != null) {
                String done = "weblogin://done?token=" + newToken(u);
                return new Reply(200, "text/html; charset=UTF-8", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                        + done + "\"></head><body><a href=\"" + done + "\">OK</a></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        }
        String fields = (signup ? field("名前", "name", "", "text") : "<p>Facebook (stand-in)</p>")
                + field("メールアドレス", "email", "", "email") + field("パスワード", "password", "", "password");
        return html(200, message + form(page, p, fields, signup ? "登録" : "ログイン"));
    }

    /** A form posting back to the page, with the hidden fields it was opened with. */
    private static String form(String page, Map<String, String> p, String fields, String button) {
        StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"").append(page).append("\">");
        for (String key : new String[] {"eventCode", "token", "locale", "clientId"}) {
            if (p.containsKey(key)) {
                sb.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(esc(p.get(key))).append("\">");
            }
        }
        return sb + fields + "<button name=\"save\" value=\"1\">" + button + "</button></form>";
    }

    private static String field(String label, String name, String value, String type) {
        return "<p><label>" + label + "<br><input type=\"" + type + "\" name=\"" + name + "\" value=\"" + esc(value) + "\"></label></p>";
    }

    private static String check(String label, String name, boolean checked) {
        return "<p><label><input type=\"checkbox\" name=\"" + name + "\" value=\"1\"" + (checked ? " checked" : "") + "> "
                + label + "</label></p>";
    }

    private static Reply html(int status, String body) {
        return new Reply(status, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------------------
    // content update and files

    /** The content database's parts (or the one file), in the order the app joins them. */
    private List<File> contentParts() {
        File[] parts = _content.isDirectory() ? _content.listFiles(File::isFile) : new File[] {_content};
        List<File> list = new ArrayList<>();
        if (parts != null) {
            for (File f : parts) {
                if (f.isFile()) {
                    list.add(f);
                }
            }
        }
        list.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    /** The update is as new as the content database: updatedAt is its time in seconds. */
    private Reply updateStatus() {
        long modified = 0;
        for (File f : contentParts()) {
            modified = Math.max(modified, f.lastModified());
        }
        if (modified == 0) {
            return error(404, "no content database");
        }
        return ok("type", "replace", "updatedAt", String.valueOf(modified / 1000));
    }

    private Reply updateZip() {
        List<File> parts = contentParts();
        if (parts.isEmpty()) {
            return error(404, "no content database");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(UPDATE_SQLITE_FILE_NAME));
            for (File part : parts) {
                zip.write(Files.readAllBytes(part.toPath()));
            }
            zip.closeEntry();
        } catch (IOException e) {
            return error(500, String.valueOf(e));
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    /** <subject>/<file>[.pdf]; a token, when the app sends one, must be valid. */
    private Reply attachedFile(String rest, Map<String, String> p) {
        if (p.containsKey("token") && !_tokens.containsKey(p.get("token"))) {
            return error(401, "invalid token");
        }
        String[] parts = rest.split("/");
        if (parts.length != 2) {
            return error(404, "not found");
        }
        String code = parts[1].endsWith(".pdf") ? parts[1].substring(0, parts[1].length() - 4) : parts[1];
        for (String[] f : rows("file")) {
            if (f[1].equals(parts[0]) && f[2].equals(code)) {
                if ("application/pdf".equals(f[3])) {
                    return new Reply(200, f[3], pdf(f[4] + " (" + f[1] + "/" + f[2] + ")"));
                } else if ("image/png".equals(f[3])) {
                    return new Reply(200, f[3], png(f[2]));
                }
                return new Reply(200, "text/html; charset=UTF-8", ("<html><body><h1>" + f[4] + "</h1><p>" + f[5]
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        }
        return error(404, "no such file");
    }

    /** A one-page PDF showing the text (characters outside ASCII are shown as '?'). */
    private static byte[] pdf(String text) {
        String shown = text.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1");
        String stream = "BT /F1 16 Tf 56 780 Td (" + shown + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A plain square image, its colour taken from the code. */
    private static byte[] png(String code) {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((code.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------------------------------------
    // JSON replies

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Reply ok(Object... keysAndValues) {
        return json(200, map(keysAndValues));
    }

    /** Errors are JSON objects too: the app parses every reply body. */
    private static Reply error(int status, String message) {
        return json(status, map("error", message));
    }

    private static Reply json(int status, Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return new Reply(status, "application/json; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sep);
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) value) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value == null) {
            sb.append("null");
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
