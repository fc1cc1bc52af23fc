/*
 * Replacement for the two servers the app talks to, which can't be had here: the app's own API
 * (retrofit/ApiService: CryptLib-encrypted JSON and multipart POSTs under /api/) and the
 * third-party short-video API (feed, challenge search and challenge videos under /aweme/v1/).
 * Written from the app's calls. State is kept in memory; uploaded files are served back under
 * /files/. Tests start it with new ApiServer(), point the app at apiUrl() and hostUrl(), and
 * stop() it; main() runs it on its own.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves three URL prefixes from one in-memory store: /api/ takes CryptLib-encrypted JSON or
 * multipart POSTs, /aweme/v1/ takes plain GET queries, and /files/ hands back stored uploads.
 * Handlers run on a thread pool, and each one holds the instance lock only while it reads or
 * changes state. The public seeding and inspection methods use the same lock.
 */
public class ApiServer {
    /** The key literals the app's callers encrypt with; each request is answered with its own. */
    private static final String[] KEYS = {"YOUR_ENCRYPTION_KEY", "ENCRYPTION_KEY_PLACEHOLDER",
            "YOUR_CRYPT_KEY", "YOUR_SECRET_KEY", "YOUR_RESPONSE_KEY"};
    /** Items per page_no of the app's lists; page 1 is the first (a page_no below 1 counts as 1). */
    public static final int PAGE_SIZE = 10;

    public static class User {
        public final String id;
        /**
         * loginThrough is "1" for email accounts, and forgot_password accepts only those.
         * Third-party accounts keep the login_through value they signed in with and have an empty
         * password.
         */
        public String token, email, password, tempPassword = "", displayName, loginThrough,
                thirdpartyId = "", profilePic = "", deviceType = "", deviceToken = "";
        /** Liked video ids, oldest like first. */
        public final Set<String> liked = new LinkedHashSet<>();
        /**
         * Video ids hidden from this user's /api/ list results; the /aweme/v1/ feed does not
         * consult it.
         */
        public final Set<String> blocked = new HashSet<>();

        User(String id) {
            this.id = id;
        }
    }

    /**
     * One stored upload. created is set once and is reported as both the created and the updated
     * date.
     */
    public static class Video {
        public final String id, userId, title, hashtag, videoUrl, thumbUrl, created;

        Video(String id, String userId, String title, String hashtag, String videoUrl, String thumbUrl) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.hashtag = hashtag;
            this.videoUrl = videoUrl;
            this.thumbUrl = thumbUrl;
            // Formatted in the JVM's default time zone, to the second.
            this.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
    }

    public static class Report {
        public final String userId, videoId, text;

        Report(String userId, String videoId, String text) {
            this.userId = userId;
            this.videoId = videoId;
            this.text = text;
        }
    }

    /**
     * One multipart field or one stored file. When a part has no Content-Type line, type stays
     * octet-stream, and file() sends type as the response's Content-Type.
     */
    private static class Part {
        String name, filename, type = "application/octet-stream";
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A request the server turns down: answered with status_code 0 and this message. */
    private static class Fail extends Exception {
        Fail(String msg) {
            super(msg);
        }
    }

    /**
     * Keyed by id in creation order. byEmail scans these values linearly rather than keeping an
     * email index.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Keyed by id in upload order; the lists reverse this order to show the newest first.
     */
    private final Map<String, Video> videos = new LinkedHashMap<>();
    /** Lower-case hashtag -> {cid, name as first written}, in the order tags first appeared. */
    private final Map<String, String[]> challenges = new LinkedHashMap<>();
    /**
     * Stored name to file, as built by store(). Its size also makes each profile picture's name
     * unique.
     */
    private final Map<String, Part> files = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<String> bugReports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final CryptLib crypt;
    private final HttpServer http;
    /**
     * A cached pool gives each concurrent exchange its own thread, which is why shared state is
     * guarded by synchronized(this).
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Both counters are pre-incremented, so the first user and the first video get id "1". Ids are
     * never reused.
     */
    private int lastUserId, lastVideoId;
    /** An endpoint whose next call answers HTTP 500, as a failing server does (null: none). */
    public volatile String failOnce;

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public ApiServer() throws Exception {
        crypt = new CryptLib();
        // Port 0 lets the OS pick a free port; hostUrl() reads the actual port back from the bound
        // address.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every context goes through serve(), so an uncaught exception becomes a 500 and the
        // exchange is always closed.
        http.createContext("/api/", ex -> serve(ex, this::api));
        http.createContext("/aweme/v1/", ex -> serve(ex, this::aweme));
        http.createContext("/files/", ex -> serve(ex, this::file));
        // The executor must be set before start(), or the server would use its default
        // single-thread dispatch.
        http.setExecutor(executor);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer();
        System.out.println("app API: " + server.apiUrl());
        System.out.println("third-party hosts: " + server.hostUrl());
        // Joining the current thread never returns, which keeps the process alive while the HTTP
        // threads serve.
        Thread.currentThread().join();
    }

    public void stop() {
        // stop(0) does not wait for exchanges in progress, and shutdownNow() then interrupts any
        // that are still running.
        http.stop(0);
        executor.shutdownNow();
    }

    /** The app's base URL, ending in "/". */
    public String apiUrl() {
        return hostUrl() + "/api/";
    }

    /** What replaces the third-party hosts (scheme, address and port, no trailing "/"). */
    public String hostUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Seeds an email account for tests. A taken email throws IllegalArgumentException here, where
     * signup answers status_code 0. loginThrough "1" makes forgot_password work for the account.
     */
    public synchronized User addUser(String email, String password, String displayName) {
        if (byEmail(email) != null)
            throw new IllegalArgumentException("email taken: " + email);
        User u = newUser(email, displayName, "1");
        u.password = password;
        return u;
    }

    /** Adds a video by userId, its files served like uploaded ones. */
    public synchronized Video addVideo(String userId, String title, String hashtag, byte[] video, byte[] thumb) {
        // Stored names come out as "video<id>_video.mp4" and "thumb<id>_thumb.jpg", the same
        // scheme that uploads use.
        return storeVideo(userId, title, hashtag, part("video.mp4", "video/mp4", video),
                part("thumb.jpg", "image/jpeg", thumb));
    }

    public synchronized User user(String email) {
        return byEmail(email);
    }

    public synchronized List<Report> reports() {
        // Returns a copy, so requests that arrive later don't change a list a test is holding.
        return new ArrayList<>(reports);
    }

    public synchronized List<String> bugReports() {
        return new ArrayList<>(bugReports);
    }

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    /**
     * Any exception from a handler, including a runtime one such as a JSONException, is logged and
     * answered as a 500 carrying the exception's text.
     */
    private void serve(HttpExchange ex, Handler handler) throws IOException {
        try {
            handler.handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; passing 0 would make it send a chunked
        // response.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void plain(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- the app's API ----

    private void api(HttpExchange ex) throws Exception {
        // The checks run in this order: method, then the id header, then failOnce. This means a
        // failOnce call is consumed only by a well-formed POST.
        if (!"POST".equals(ex.getRequestMethod())) {
            plain(ex, 405, "POST only");
            return;
        }
        // The id header must equal this fixed value exactly; any other value or a missing header
        // gets 403.
        if (!"teldevio.in".equals(ex.getRequestHeaders().getFirst("id"))) {
            plain(ex, 403, "missing id header");
            return;
        }
        // For example, "/api/login" gives "login". A deeper path such as "login/x" reaches
        // call()'s default case and gets 404.
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        // The check runs before the body is read, and the field is cleared so that only one call
        // fails. The field is volatile because tests set it from their own thread.
        if (name.equals(failOnce)) {
            failOnce = null;
            plain(ex, 500, "server error");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String answer;
        // Decoding, calling and encrypting all run under the lock, so each request's state changes
        // happen as one step. The reply itself is written after the lock is released.
        synchronized (this) {
            String key = null;
            JSONObject result;
            // Multipart bodies arrive unencrypted, but their replies are still encrypted under a
            // key fixed for each endpoint.
            if (name.equals("update_profile_pic") || name.equals("upload_video")) {
                Map<String, Part> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                if (parts == null) {
                    plain(ex, 400, "multipart/form-data expected");
                    return;
                }
                key = name.equals("upload_video") ? "YOUR_RESPONSE_KEY" : "YOUR_ENCRYPTION_KEY";
                result = call(name, null, parts);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JSONObject request = null;
                // Keys are tried in array order. The first one whose decryption parses as a JSON
                // object wins and is reused to encrypt the reply. A throw from either decryption
                // or parsing moves on to the next key.
                for (String k : KEYS) {
                    try {
                        request = new JSONObject(crypt.decryptCipherTextWithRandomIV(text, k));
                        key = k;
                        break;
                    } catch (Exception wrongKey) {
                        // try the next key
                    }
                }
                if (request == null) {
                    plain(ex, 400, "body is not a CryptLib ciphertext under a known key");
                    return;
                }
                result = call(name, request, null);
            }
            // result is null only from call()'s default case. A Fail still arrives here as a JSON
            // result, so it is answered 200 with status_code 0.
            if (result == null) {
                plain(ex, 404, "no such endpoint: " + name);
                return;
            }
            answer = crypt.encryptPlainTextWithRandomIV(result.toString(), key);
        }
        plain(ex, 200, answer);
    }

    /**
     * Exactly one of r and parts is non-null, depending on the endpoint. Only a Fail turns into
     * status_code 0; any other exception propagates to serve() and becomes a 500.
     */
    private JSONObject call(String name, JSONObject r, Map<String, Part> parts) throws Exception {
        try {
            switch (name) {
                case "signup":
                    return ok("Signup successfully", userJson(signup(r), ""));
                case "login":
                    return login(r);
                case "forgot_password":
                    return forgotPassword(r);
                case "login_by_thirdparty":
                    return ok("Login successfully", userJson(thirdparty(r), ""));
                case "report_bug":
                    // Bug reports need no user_id or user_token.
                    bugReports.add(required(r, "bug_text"));
                    return ok("Bug reported", null);
                case "update_profile":
                    return ok("Profile updated", userJson(updateProfile(r), ""));
                case "update_password":
                    return updatePassword(r);
                case "block_video":
                    // The user is checked before the video, so a bad token wins over a bad video
                    // id. Blocking the same video twice has no further effect because blocked is a
                    // set.
                    auth(r, true).blocked.add(video(r).id);
                    return ok("Video blocked", null);
                case "report_video": {
                    User u = auth(r, true);
                    // reporting_text is optional and stored as "" when absent. Repeated reports
                    // are all kept.
                    reports.add(new Report(u.id, video(r).id, r.optString("reporting_text")));
                    return ok("Video reported", null);
                }
                case "like_dislike":
                    return likeDislike(r);
                case "list_video":
                case "list_hashtag_video":
                case "list_profile_video":
                case "list_my_like_video":
                    return list(name, r);
                case "update_profile_pic":
                    return updateProfilePic(parts);
                case "upload_video":
                    return uploadVideo(parts);
                default:
                    return null;
            }
        } catch (Fail f) {
            return new JSONObject().put("status_code", 0).put("msg", f.getMessage());
        }
    }

    /**
     * When info is null, the "info" key is left out entirely rather than sent as JSON null.
     */
    private static JSONObject ok(String msg, Object info) throws Exception {
        JSONObject o = new JSONObject().put("status_code", 1).put("msg", msg);
        return info == null ? o : o.put("info", info);
    }

    private static String required(JSONObject r, String key) throws Fail {
        // A missing key or a blank value fails. optString turns a JSON number into its text, so 5
        // and "5" both pass, and the value comes back trimmed.
        String value = r.optString(key, "").trim();
        if (value.isEmpty())
            throw new Fail(key + " is required");
        return value;
    }

    /**
     * The match ignores case. Users with an empty email, such as third-party accounts created
     * without one, are skipped, so an empty lookup never matches anyone.
     */
    private User byEmail(String email) {
        for (User u : users.values())
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email))
                return u;
        return null;
    }

    private User newUser(String email, String displayName, String loginThrough) {
        User u = new User(String.valueOf(++lastUserId));
        u.email = email;
        u.displayName = displayName;
        u.loginThrough = loginThrough;
        u.token = newToken();
        users.put(u.id, u);
        return u;
    }

    /**
     * 16 random bytes printed as 32 lowercase hex characters.
     */
    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02x", x));
        return s.toString();
    }

    /**
     * The user named by user_id and user_token. With required false, a request carrying neither
     * is anonymous (null); one carrying either must match.
     */
    private User auth(JSONObject r, boolean required) throws Fail {
        return auth(r.optString("user_id", ""), r.optString("user_token", ""), required);
    }

    /**
     * With required false and both values empty, the caller is anonymous. Otherwise the id must
     * exist and the token must equal the user's current one; login replaces tokens, so older
     * tokens stop working.
     */
    private User auth(String id, String token, boolean required) throws Fail {
        if (!required && id.isEmpty() && token.isEmpty())
            return null;
        User u = users.get(id);
        if (u == null || !u.token.equals(token))
            throw new Fail("Invalid user or token");
        return u;
    }

    private Video video(JSONObject r) throws Fail {
        Video v = videos.get(r.optString("video_auto_id", ""));
        if (v == null)
            throw new Fail("Video not found");
        return v;
    }

    /**
     * A key that is absent keeps the stored value; a key that is present, even empty, overwrites
     * it.
     */
    private static void device(User u, JSONObject r) {
        u.deviceToken = r.optString("device_token", u.deviceToken);
        u.deviceType = r.optString("device_type", u.deviceType);
    }

    private User signup(JSONObject r) throws Fail {
        String email = required(r, "email");
        String password = required(r, "password");
        if (byEmail(email) != null)
            throw new Fail("Email already registered");
        User u = newUser(email, r.optString("display_name", ""), "1");
        u.password = password;
        device(u, r);
        return u;
    }

    /**
     * The email is checked for presence before the password. A non-empty temporary password is
     * accepted in place of the real one, and only then is it echoed in temp_password. Every
     * successful login issues a new token.
     */
    private JSONObject login(JSONObject r) throws Exception {
        User u = byEmail(required(r, "email"));
        String password = required(r, "password");
        boolean temp = u != null && !u.tempPassword.isEmpty() && u.tempPassword.equals(password);
        if (u == null || !(temp || password.equals(u.password)))
            throw new Fail("Invalid email or password");
        u.token = newToken();
        device(u, r);
        return ok("Login successfully", userJson(u, temp ? u.tempPassword : ""));
    }

    private JSONObject forgotPassword(JSONObject r) throws Exception {
        User u = byEmail(required(r, "email"));
        if (u == null || !"1".equals(u.loginThrough))
            throw new Fail("Email not registered");
        // The temporary password is the first 8 hex characters of a fresh token, and it replaces
        // any earlier one. It is only stored here; tests can read it through user(email). It stays
        // valid until update_password clears it.
        u.tempPassword = newToken().substring(0, 8);
        return ok("A temporary password has been sent to your email", null);
    }

    /**
     * An account matches when both thirdparty_id and login_through agree. The loop does not stop
     * at the first match, so the last matching user is the one used. A new account keeps the token
     * newUser issued, while an existing one gets a new token.
     */
    private User thirdparty(JSONObject r) throws Fail {
        String id = required(r, "thirdparty_id");
        String through = required(r, "login_through");
        User found = null;
        for (User u : users.values())
            if (id.equals(u.thirdpartyId) && through.equals(u.loginThrough))
                found = u;
        if (found == null) {
            found = newUser(r.optString("email", ""), r.optString("display_name", ""), through);
            found.password = "";
            found.thirdpartyId = id;
            found.profilePic = r.optString("profile_pic", "");
        } else {
            found.token = newToken();
        }
        device(found, r);
        return found;
    }

    private User updateProfile(JSONObject r) throws Fail {
        User u = auth(r, true);
        // The email defaults to the current one and is trimmed. The collision check skips the user
        // itself, so resending your own email passes.
        String email = r.optString("email", u.email).trim();
        User other = byEmail(email);
        if (other != null && other != u)
            throw new Fail("Email already registered");
        u.email = email;
        u.displayName = r.optString("display_name", u.displayName);
        // The password changes only when a non-empty one is sent. Of the device fields, only
        // device_token is updated here; device_type is left as it was.
        if (!r.optString("password", "").isEmpty())
            u.password = r.optString("password");
        u.deviceToken = r.optString("device_token", u.deviceToken);
        return u;
    }

    private JSONObject updatePassword(JSONObject r) throws Exception {
        User u = auth(r, true);
        String old = required(r, "temp_password");
        String fresh = required(r, "new_password");
        // temp_password may hold either the temporary password or the current real one. A
        // successful change clears the temporary password.
        if (!(old.equals(u.tempPassword) || old.equals(u.password)))
            throw new Fail("Wrong temporary password");
        u.password = fresh;
        u.tempPassword = "";
        return ok("Password changed", null);
    }

    private JSONObject likeDislike(JSONObject r) throws Exception {
        User u = auth(r, true);
        String id = video(r).id;
        // "1" adds the like and "2" removes it, and repeating either one is a no-op. Because liked
        // is a LinkedHashSet, re-liking a liked video keeps its original position.
        switch (r.optString("action")) {
            case "1":
                u.liked.add(id);
                return ok("Video liked", null);
            case "2":
                u.liked.remove(id);
                return ok("Video unliked", null);
            default:
                throw new Fail("action must be 1 or 2");
        }
    }

    private JSONObject list(String name, JSONObject r) throws Exception {
        // Only list_my_like_video requires a user. The other lists allow anonymous callers, who
        // then see no blocking and get like_by_me "0".
        User viewer = auth(r, name.equals("list_my_like_video"));
        List<Video> all = new ArrayList<>();
        if (name.equals("list_my_like_video")) {
            // Inserting each like at the front puts the most recent like first; for example,
            // liking 3 and then 7 lists [7, 3].
            for (String id : viewer.liked)
                all.add(0, videos.get(id));
        } else {
            all.addAll(videos.values());
            Collections.reverse(all);
        }
        String tag = null;
        if (name.equals("list_hashtag_video")) {
            // Only the first tag is used: "#Dance #fun" searches for "Dance". Text made only of
            // '#', commas and spaces gives "", and "" matches no video because tags() never yields
            // an empty tag.
            List<String> asked = tags(required(r, "video_hashtag"));
            tag = asked.isEmpty() ? "" : asked.get(0);
        }
        String owner = name.equals("list_profile_video") ? required(r, "profile_user_id") : null;
        List<Video> shown = new ArrayList<>();
        for (Video v : all) {
            // The viewer's blocks, the tag and the owner filters all apply before paging, so
            // hidden videos never take up a page slot.
            if (viewer != null && viewer.blocked.contains(v.id))
                continue;
            if (tag != null && !hasTag(v, tag))
                continue;
            if (owner != null && !owner.equals(v.userId))
                continue;
            shown.add(v);
        }
        int page;
        try {
            // page_no may arrive as a number or as a string, and values below 1 count as 1. Page 2
            // covers indices 10 through 19 of the filtered list.
            page = Math.max(1, Integer.parseInt(r.optString("page_no", "1").trim()));
        } catch (NumberFormatException e) {
            throw new Fail("page_no must be a number");
        }
        JSONArray info = new JSONArray();
        // A page past the end yields an empty info array, which is still answered with status_code
        // 1 and "No more videos".
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(shown.size(), page * PAGE_SIZE); i++)
            info.put(videoJson(shown.get(i), viewer));
        return ok(info.length() == 0 ? "No more videos" : "Videos found", info);
    }

    private JSONObject updateProfilePic(Map<String, Part> parts) throws Exception {
        // The multipart endpoints read user_id and user_token from form fields rather than from
        // JSON.
        User u = auth(text(parts, "user_id"), text(parts, "user_token"), true);
        Part pic = parts.get("profile_pic");
        if (pic == null || pic.data.length == 0)
            throw new Fail("profile_pic is required");
        // files.size() makes every upload get a new name. Earlier pictures remain stored and keep
        // being served at their old URLs.
        u.profilePic = store("profile" + u.id + "_" + files.size(), pic);
        return ok("Profile picture updated", userJson(u, ""));
    }

    private JSONObject uploadVideo(Map<String, Part> parts) throws Exception {
        User u = auth(text(parts, "user_id"), text(parts, "user_token"), true);
        Part video = parts.get("video"), thumb = parts.get("video_thumb");
        if (video == null || video.data.length == 0 || thumb == null || thumb.data.length == 0)
            throw new Fail("video and video_thumb are required");
        // The title and hashtag parts are optional and become "" when they are missing.
        Video v = storeVideo(u.id, text(parts, "video_title"), text(parts, "video_hashtag"), video, thumb);
        return ok("Video uploaded successfully", videoJson(v, u));
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? "" : p.text().trim();
    }

    /**
     * Only tests can reach the IllegalArgumentException, because upload_video authenticates first.
     * Each tag is registered once under its lower-case form, with cid set to the map's size plus
     * one. For example, "#Dance #fun" followed later by "#dance" leaves dance={1,"Dance"} and
     * fun={2,"fun"}.
     */
    private Video storeVideo(String userId, String title, String hashtag, Part video, Part thumb) {
        if (!users.containsKey(userId))
            throw new IllegalArgumentException("no user " + userId);
        String id = String.valueOf(++lastVideoId);
        Video v = new Video(id, userId, title, hashtag, store("video" + id, video), store("thumb" + id, thumb));
        videos.put(id, v);
        for (String tag : tags(hashtag))
            if (!challenges.containsKey(tag.toLowerCase(Locale.ROOT)))
                challenges.put(tag.toLowerCase(Locale.ROOT), new String[]{String.valueOf(challenges.size() + 1), tag});
        return v;
    }

    /** Keeps the file and gives the URL it is served at. */
    private String store(String prefix, Part p) {
        // Characters outside letters, digits, '.', '_' and '-' become '_'. A repeated name
        // replaces the earlier file under the same URL.
        String name = prefix + "_" + (p.filename == null ? "file" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, p);
        return hostUrl() + "/files/" + name;
    }

    private static Part part(String filename, String type, byte[] data) {
        Part p = new Part();
        p.filename = filename;
        p.type = type;
        p.data = data;
        return p;
    }

    /** The tags of a hashtag text such as "#dance,#fun" or "#Dance #fun": "dance", "fun". */
    private static List<String> tags(String text) {
        List<String> tags = new ArrayList<>();
        // A leading '#' produces an empty first piece, which is skipped. For example,
        // "#dance,#fun" splits into "", "dance" and "fun".
        for (String t : text.split("[#,\\s]+"))
            if (!t.isEmpty())
                tags.add(t);
        return tags;
    }

    private static boolean hasTag(Video v, String tag) {
        // Case is ignored, so a tag searched as "dance" also matches "#Dance".
        for (String t : tags(v.hashtag))
            if (t.equalsIgnoreCase(tag))
                return true;
        return false;
    }

    private static JSONObject userJson(User u, String tempPassword) throws Exception {
        // user_role is always "1", and the stored password is returned as it is. temp_password is
        // filled only by a login that used the temporary password.
        return new JSONObject().put("user_id", u.id).put("user_token", u.token).put("user_role", "1")
                .put("login_through", u.loginThrough).put("display_name", u.displayName)
                .put("email", u.email).put("password", u.password).put("temp_password", tempPassword)
                .put("thirdparty_id", u.thirdpartyId).put("profile_pic", u.profilePic)
                .put("device_type", u.deviceType).put("device_token", u.deviceToken);
    }

    private JSONObject videoJson(Video v, User viewer) throws Exception {
        User by = users.get(v.userId);
        // The download and view counts are always "0" and active is always "1". like_by_me is
        // computed per viewer, and an anonymous caller always gets "0".
        return new JSONObject().put("video_auto_id", v.id).put("video_upload_by", v.userId)
                .put("video_title", v.title).put("video_hashtag", v.hashtag)
                .put("video_thumb_url", v.thumbUrl).put("video_url", v.videoUrl)
                .put("video_total_downloads", "0").put("video_total_views", "0")
                .put("video_is_active", "1").put("video_created_date", v.created)
                .put("video_updated_date", v.created).put("display_name", by.displayName)
                .put("profile_pic", by.profilePic)
                .put("like_by_me", viewer != null && viewer.liked.contains(v.id) ? "1" : "0");
    }

    /** Parts of a multipart/form-data body by name, or null when it is not one. */
    private static Map<String, Part> multipart(String contentType, byte[] body) {
        // The check ignores case, and the boundary parameter is required; without it the body is
        // not treated as multipart.
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
            return null;
        int b = contentType.indexOf("boundary=");
        if (b < 0)
            return null;
        // The boundary runs up to the next ';' with quotes removed, so 'multipart/form-data;
        // boundary="xyz"; a=b' gives xyz.
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps each character to exactly one byte, so the delimiter can be matched byte
        // for byte against binary file data.
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            // Each part's headers start after the delimiter and its CRLF. The closing
            // "--boundary--" has no delimiter after it, so the loop stops there because next is
            // negative.
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            // Parsing stops at a part whose header block is unterminated or runs past the next
            // delimiter. Parts read before that one are kept.
            if (next < 0 || headEnd < 0 || headEnd > next)
                break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-type:"))
                    p.type = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.filename = param(line, "filename");
                }
            }
            // The data ends 2 bytes before the next delimiter, which drops the CRLF that comes in
            // front of it.
            p.data = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
            // Parts without a name are dropped. When two parts share a name, the later one wins.
            if (p.name != null)
                parts.put(p.name, p);
            at = next;
        }
        return parts;
    }

    private static String param(String header, String name) {
        for (String piece : header.split(";")) {
            // Keys are compared whole, so asking for "name" does not match filename=.
            String[] kv = piece.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equalsIgnoreCase(name))
                return kv[1].replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---- uploaded files ----

    private void file(HttpExchange ex) throws IOException {
        Part p;
        synchronized (this) {
            // Only the map lookup is locked; the part's bytes are written after the lock is
            // released. An unknown name and a non-GET request both get 404.
            p = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (p == null || !"GET".equals(ex.getRequestMethod()))
            plain(ex, 404, "not found");
        else
            send(ex, 200, p.type, p.data);
    }

    // ---- the third-party short-video API ----

    private void aweme(HttpExchange ex) throws Exception {
        // Each name and value is URL-decoded. A pair without '=' gets an empty value, and a
        // repeated name keeps the last value.
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
            }
        String path = ex.getRequestURI().getPath();
        JSONObject answer;
        synchronized (this) {
            List<Object> items = new ArrayList<>();
            String listKey = "aweme_list";
            if (path.equals("/aweme/v1/feed/") || path.equals("/aweme/v1/challenge/aweme/")) {
                String tag = null;
                // ch_id is matched against stored cids. An unknown id leaves tag as "", which
                // matches no video, so the list comes back empty. The plain feed keeps tag null
                // and lists every video, newest first.
                if (path.contains("challenge")) {
                    tag = "";
                    for (String[] c : challenges.values())
                        if (c[0].equals(q.get("ch_id")))
                            tag = c[1];
                }
                List<Video> newest = new ArrayList<>(videos.values());
                Collections.reverse(newest);
                for (Video v : newest)
                    if (tag == null || hasTag(v, tag))
                        items.add(v);
            } else if (path.equals("/aweme/v1/challenge/search/")) {
                listKey = "challenge_list";
                // The '#' is removed and the keyword lower-cased, then matched as a substring of
                // the lower-case tag keys. An empty keyword matches every challenge, listed in
                // order of first appearance.
                String keyword = q.getOrDefault("keyword", "").replace("#", "").trim().toLowerCase(Locale.ROOT);
                for (Map.Entry<String, String[]> c : challenges.entrySet())
                    if (c.getKey().contains(keyword))
                        items.add(c.getValue());
            } else {
                plain(ex, 404, "not found");
                return;
            }
            // cursor falls back to max_cursor. With 25 items, cursor 20 and the default count of
            // 20, items 20 to 24 are returned, end is 25 and has_more is 0.
            int cursor = number(q.getOrDefault("cursor", q.get("max_cursor")), 0);
            int count = number(q.get("count"), 20);
            JSONArray list = new JSONArray();
            for (int i = cursor; i < Math.min(items.size(), cursor + count); i++) {
                Object item = items.get(i);
                list.put(item instanceof Video ? awemeJson((Video) item) : challengeJson((String[]) item));
            }
            // end counts only the items actually returned, so a cursor past the end gives end
            // equal to cursor and has_more 0.
            int end = cursor + list.length();
            answer = new JSONObject().put(listKey, list).put("has_more", end < items.size() ? 1 : 0)
                    .put("cursor", end).put("max_cursor", end).put("min_cursor", cursor);
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int number(String s, int fallback) {
        try {
            // A missing value gives the fallback, a negative one is clamped to 0, and an
            // unparseable one also gives the fallback.
            return s == null ? fallback : Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject urls(String url) throws Exception {
        JSONArray list = new JSONArray();
        // An empty URL, such as a user with no profile picture, gives an empty url_list rather
        // than a list holding "".
        if (!url.isEmpty())
            list.put(url);
        return new JSONObject().put("url_list", list);
    }

    private static JSONObject challengeJson(String[] c) throws Exception {
        // c holds the cid and the tag as first spelled, as stored by storeVideo.
        return new JSONObject().put("challenge_info", new JSONObject().put("cid", c[0]).put("cha_name", c[1]));
    }

    private JSONObject awemeJson(Video v) throws Exception {
        User by = users.get(v.userId);
        // desc carries the hashtag text, and the music block carries the video title and the
        // uploader's display name. unique_id is the display name, not the user id.
        return new JSONObject().put("aweme_id", v.id).put("desc", v.hashtag).put("share_url", v.videoUrl)
                .put("video", new JSONObject().put("play_addr", urls(v.videoUrl))
                        .put("play_addr_264", urls(v.videoUrl)).put("cover", urls(v.thumbUrl))
                        .put("origin_cover", urls(v.thumbUrl)))
                .put("author", new JSONObject().put("uid", by.id).put("unique_id", by.displayName)
                        .put("signature", "").put("avatar_medium", urls(by.profilePic)))
                .put("music", new JSONObject().put("title", v.title).put("owner_nickname", by.displayName));
    }
}
