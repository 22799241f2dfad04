/*
 * Stand-in for the app's backend (https://api.learning.example/, data/network/ApiService):
 * the in-memory store. Seeded from one plain data file (stubs/backend/seed.json, or the path in
 * the system property "backend.seed"); holds accounts, access tokens, OTPs, the catalogue,
 * purchases, subscriptions, wallet, orders, bookmarks, watch progress, ratings, queries and
 * notifications, and the rules that decide who may watch what. Tests read and set state here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {

    /** An error answered as {statusCode, message} with this HTTP status. */
    public static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final int status;

        public ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject seed;
    final JsonObject appVersion;
    final List<JsonObject> standards, languages, plans, categories, tutors, courses, subCourses, videos,
            promoCodes, places;
    final JsonObject contactUs;
    final String terms;

    final List<JsonObject> accounts = new CopyOnWriteArrayList<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();          // token -> user id
    final Map<String, String> otps = new ConcurrentHashMap<>();            // mobile -> last OTP
    final Map<String, String> resetTokens = new ConcurrentHashMap<>();     // reset token -> user id
    final List<JsonObject> purchases = new CopyOnWriteArrayList<>();
    final List<JsonObject> subscriptions = new CopyOnWriteArrayList<>();
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();      // order id -> order
    final Map<String, JsonObject> gatewayPayments = new ConcurrentHashMap<>(); // confirmed paid ids
    final List<JsonObject> bookmarks = new CopyOnWriteArrayList<>();
    final Map<String, Double> watch = new ConcurrentHashMap<>();           // user|video -> percent
    final List<JsonObject> ratings = new CopyOnWriteArrayList<>();
    final List<JsonObject> queries = new CopyOnWriteArrayList<>();
    final List<JsonObject> callbackRequests = new CopyOnWriteArrayList<>();
    final List<JsonObject> offlineVideos = new CopyOnWriteArrayList<>();
    final List<JsonObject> notifications = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final Map<String, String> uploadTypes = new ConcurrentHashMap<>();
    final List<String> log = new CopyOnWriteArrayList<>();
    volatile String baseUrl = "http://127.0.0.1/";
    volatile String secureBaseUrl = "https://127.0.0.1/";

    Store(JsonObject seed) {
        this.seed = seed;
        appVersion = seed.getAsJsonObject("appVersion").deepCopy();
        standards = list("standards");
        languages = list("languages");
        plans = list("subscriptionPlans");
        categories = list("categories");
        tutors = list("tutors");
        courses = list("courses");
        subCourses = list("subCourses");
        videos = list("videos");
        promoCodes = list("promoCodes");
        places = list("places");
        contactUs = seed.getAsJsonObject("contactUs").deepCopy();
        terms = seed.get("terms").getAsString();
        for (JsonObject n : list("notifications")) {
            n.addProperty("userId", "all");
            notifications.add(n);
        }
        for (JsonObject a : list("accounts")) {
            a.addProperty("passwordHash", hash(a.remove("password").getAsString()));
            a.addProperty("createdAt", now());
            accounts.add(a);
        }
    }

    /** Reads the seed from the system property "backend.seed", else stubs/backend/seed.json. */
    static Store fromSeedFile() throws IOException {
        String p = System.getProperty("backend.seed");
        Path path = p != null ? Paths.get(p) : Paths.get("stubs", "backend", "seed.json");
        if (p == null && !Files.exists(path)) {
            path = Paths.get("seed.json");
        }
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new CopyOnWriteArrayList<>();
        JsonArray arr = seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : arr) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    // ---------------------------------------------------------------- public API for tests

    /** The account with this e-mail, mobile number or id (a live object), or null. */
    public JsonObject account(String emailMobileOrId) {
        if (emailMobileOrId == null) {
            return null;
        }
        String digits = digits(emailMobileOrId);
        for (JsonObject a : accounts) {
            if (emailMobileOrId.equalsIgnoreCase(str(a, "email")) || emailMobileOrId.equals(str(a, "_id"))
                    || (!digits.isEmpty() && digits.equals(digits(str(a, "mobile"))))) {
                return a;
            }
        }
        return null;
    }

    /** The last OTP sent to this mobile number (with or without country code), or null. */
    public String lastOtp(String mobile) {
        String d = digits(mobile);
        String otp = otps.get(d);
        if (otp == null) {
            for (Map.Entry<String, String> e : otps.entrySet()) {
                if (d.endsWith(e.getKey()) || e.getKey().endsWith(d)) {
                    otp = e.getValue();
                }
            }
        }
        return otp;
    }

    /** Sets the Android versions the version check reports. */
    public void setVersions(int latestAndroidVersion, int criticalAndroidVersion) {
        appVersion.addProperty("latestAndroidVersion", latestAndroidVersion);
        appVersion.addProperty("criticalAndroidVersion", criticalAndroidVersion);
    }

    /** Signs the account in, as the login call does, and returns its new access token. */
    public String signIn(String emailMobileOrId) {
        JsonObject a = account(emailMobileOrId);
        if (a == null) {
            throw new IllegalArgumentException("no account " + emailMobileOrId);
        }
        return issueToken(a);
    }

    /** The wallet balance of the account. */
    public double walletBalance(String emailMobileOrId) {
        return num(account(emailMobileOrId), "walletBalance");
    }

    public void setWalletBalance(String emailMobileOrId, double balance) {
        account(emailMobileOrId).addProperty("walletBalance", balance);
    }

    /**
     * A test's own call: the payment gateway confirms a payment as paid. The id may be an order
     * id from paytmInfo/payBillsRazorPay (amount then taken from the order when 0) or a gateway
     * payment id; a purchase paid other than from the wallet needs such a confirmed payment.
     */
    public void confirmGatewayPayment(String paymentOrOrderId, double amount) {
        JsonObject order = orders.get(paymentOrOrderId);
        if (order != null) {
            order.addProperty("paid", true);
            if (amount <= 0) {
                amount = num(order, "amount");
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", paymentOrOrderId);
        p.addProperty("amount", amount);
        p.addProperty("used", false);
        if (order != null) {
            p.addProperty("userId", str(order, "userId"));
        }
        gatewayPayments.put(paymentOrOrderId, p);
        log("gateway payment " + paymentOrOrderId + " confirmed paid, amount " + amount);
    }

    /** Orders created through paytmInfo / payBillsRazorPay, newest last. */
    public List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    public List<JsonObject> purchasesOf(String emailMobileOrId) {
        return byUser(purchases, userId(emailMobileOrId));
    }

    public List<JsonObject> subscriptionsOf(String emailMobileOrId) {
        return byUser(subscriptions, userId(emailMobileOrId));
    }

    /** A test's own call: a subscription bought earlier, running from now for the plan's months. */
    public void addSubscription(String emailMobileOrId, String standardId, String languageId, String planType) {
        JsonObject plan = null;
        for (JsonObject p : plans) {
            if (planType.equals(str(p, "type"))) {
                plan = p;
            }
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("_id", newId("sub"));
        sub.addProperty("userId", userId(emailMobileOrId));
        sub.addProperty("standardId", standardId);
        sub.addProperty("languageId", languageId);
        sub.addProperty("planType", planType);
        sub.addProperty("planName", str(plan, "name"));
        sub.addProperty("startDate", now());
        sub.addProperty("expiryDate", plusMonths((int) num(plan, "months")));
        subscriptions.add(sub);
    }

    public List<JsonObject> bookmarksOf(String emailMobileOrId) {
        return byUser(bookmarks, userId(emailMobileOrId));
    }

    /** A test's own call: a bookmark set earlier (type video, audio or pdf; a video or file id). */
    public void addBookmark(String emailMobileOrId, String type, String id) {
        JsonObject x = new JsonObject();
        x.addProperty("_id", newId("bm"));
        x.addProperty("userId", userId(emailMobileOrId));
        x.addProperty("type", type);
        x.addProperty("video".equals(type) ? "videoId" : "audioOrPdfId", id);
        x.addProperty("createdAt", now());
        x.addProperty("updatedAt", now());
        bookmarks.add(x);
    }

    /** A test's own call: a video the user saved offline earlier (as user/video_offline records it). */
    public void addOfflineVideo(String emailMobileOrId, String videoId) {
        JsonObject x = new JsonObject();
        x.addProperty("userId", userId(emailMobileOrId));
        x.addProperty("videoId", videoId);
        x.addProperty("videoname", str(video(videoId), "name"));
        x.addProperty("createdAt", now());
        offlineVideos.add(x);
    }

    /** A test's own call: a purchase paid earlier (kind course, subCourse or video). */
    public void addPurchase(String emailMobileOrId, String kind, String itemId) {
        JsonObject p = new JsonObject();
        p.addProperty("_id", newId("pur"));
        p.addProperty("userId", userId(emailMobileOrId));
        p.addProperty("kind", kind);
        p.addProperty("itemId", itemId);
        p.addProperty("paymentType", "wallet");
        p.addProperty("createdAt", now());
        purchases.add(p);
    }

    public List<JsonObject> ratings() {
        return Collections.unmodifiableList(ratings);
    }

    public List<JsonObject> queries() {
        return Collections.unmodifiableList(queries);
    }

    public List<JsonObject> callbackRequests() {
        return Collections.unmodifiableList(callbackRequests);
    }

    public List<JsonObject> offlineVideos() {
        return Collections.unmodifiableList(offlineVideos);
    }

    public Double watchPercentage(String emailMobileOrId, String videoId) {
        return watch.get(userId(emailMobileOrId) + "|" + videoId);
    }

    /** The stand-in's log (OTP messages and other events), oldest first. */
    public List<String> log() {
        return Collections.unmodifiableList(log);
    }

    /** A test's own call: the session of this access token expires (its requests get 401). */
    public void expireToken(String token) {
        tokens.remove(tokenOf(token));
    }

    /** Removes every notification (a test's own call, for an empty list). */
    public void clearNotifications() {
        notifications.clear();
    }

    /** Adds a notification for one user ("all" for everyone). */
    public void notify(String userIdOrAll, String title, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("_id", newId("ntf"));
        n.addProperty("userId", userIdOrAll);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("type", "general");
        n.addProperty("createdAt", now());
        notifications.add(n);
    }

    // ---------------------------------------------------------------- accounts, tokens, OTP

    private String userId(String emailMobileOrId) {
        JsonObject a = account(emailMobileOrId);
        return a == null ? emailMobileOrId : str(a, "_id");
    }

    private static List<JsonObject> byUser(List<JsonObject> from, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : from) {
            if (userId.equals(str(o, "userId"))) {
                out.add(o);
            }
        }
        return out;
    }

    String issueToken(JsonObject account) {
        String token = randomHex(24);
        tokens.put(token, str(account, "_id"));
        account.addProperty("accessToken", token);
        return token;
    }

    /** The account for an "authorization" header ("bearer <token>" or the bare token), or 401. */
    JsonObject requireUser(String authorization) {
        JsonObject a = userForToken(authorization);
        if (a == null) {
            throw new ApiException(401, authorization == null || authorization.isBlank()
                    ? "Access token is missing. Please sign in."
                    : "Your session has expired. Please sign in again.");
        }
        return a;
    }

    JsonObject userForToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        String t = authorization.trim();
        if (t.toLowerCase().startsWith("bearer ")) {
            t = t.substring(7).trim();
        }
        String id = tokens.get(t);
        return id == null ? null : account(id);
    }

    static String tokenOf(String authorization) {
        String t = authorization == null ? "" : authorization.trim();
        return t.toLowerCase().startsWith("bearer ") ? t.substring(7).trim() : t;
    }

    boolean checkPassword(JsonObject account, String password) {
        return account.has("passwordHash") && password != null
                && str(account, "passwordHash").equals(hash(password));
    }

    void setPassword(JsonObject account, String password) {
        account.addProperty("passwordHash", hash(password));
    }

    /** Generates an OTP for the number and writes it to the log instead of sending an SMS. */
    String sendOtp(String countryCode, String mobile, String purpose) {
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        otps.put(digits(mobile), otp);
        log("SMS to " + (countryCode == null ? "" : countryCode + " ") + mobile + ": your " + purpose
                + " code is " + otp);
        return otp;
    }

    boolean checkOtp(String mobile, String otp) {
        String expected = otps.get(digits(mobile));
        if (expected != null && expected.equals(otp == null ? null : otp.trim())) {
            otps.remove(digits(mobile));
            return true;
        }
        return false;
    }

    void log(String line) {
        String l = "[backend] " + line;
        log.add(l);
        System.out.println(l);
    }

    // ---------------------------------------------------------------- catalogue lookups

    static JsonObject byId(List<JsonObject> list, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (id.equals(str(o, "_id"))) {
                return o;
            }
        }
        return null;
    }

    JsonObject video(String id) {
        return byId(videos, id);
    }

    JsonObject subCourseOf(JsonObject video) {
        return byId(subCourses, str(video, "subCourseId"));
    }

    JsonObject courseOf(JsonObject video) {
        JsonObject sub = subCourseOf(video);
        return sub == null ? byId(courses, str(video, "courseId")) : byId(courses, str(sub, "courseId"));
    }

    JsonObject tutorOf(JsonObject course) {
        return course == null ? null : byId(tutors, str(course, "tutorId"));
    }

    List<JsonObject> videosOfCourse(String courseId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) {
            JsonObject c = courseOf(v);
            if (c != null && str(c, "_id").equals(courseId)) {
                out.add(v);
            }
        }
        return out;
    }

    List<JsonObject> videosOfSubCourse(String subCourseId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) {
            if (subCourseId.equals(str(v, "subCourseId"))) {
                out.add(v);
            }
        }
        return out;
    }

    /** The audio or PDF with this id, with "type" and "videoId" filled in, or null. */
    JsonObject file(String id) {
        for (JsonObject v : videos) {
            for (String kind : new String[]{"audios", "pdfs"}) {
                if (!v.has(kind)) {
                    continue;
                }
                for (JsonElement e : v.getAsJsonArray(kind)) {
                    JsonObject f = e.getAsJsonObject();
                    if (id != null && id.equals(str(f, "_id"))) {
                        JsonObject out = f.deepCopy();
                        out.addProperty("type", kind.equals("audios") ? "audio" : "pdf");
                        out.addProperty("videoId", str(v, "_id"));
                        return out;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- ownership rules

    boolean owns(String userId, String kind, String itemId) {
        for (JsonObject p : purchases) {
            if (userId.equals(str(p, "userId")) && kind.equals(str(p, "kind")) && itemId.equals(str(p, "itemId"))) {
                return true;
            }
        }
        return false;
    }

    JsonObject activeSubscription(String userId, String standardId, String languageId) {
        Instant now = Instant.now();
        for (JsonObject s : subscriptions) {
            if (userId.equals(str(s, "userId")) && (standardId == null || standardId.equals(str(s, "standardId")))
                    && (languageId == null || languageId.equals(str(s, "languageId")))
                    && Instant.parse(str(s, "expiryDate")).isAfter(now)) {
                return s;
            }
        }
        return null;
    }

    /** A free video, or one bought alone, with its subject or course, or under a subscription. */
    boolean canWatch(JsonObject user, JsonObject video) {
        if (!bool(video, "isPaid")) {
            return true;
        }
        if (user == null) {
            return false;
        }
        String uid = str(user, "_id");
        JsonObject course = courseOf(video);
        return owns(uid, "video", str(video, "_id"))
                || owns(uid, "subCourse", str(video, "subCourseId"))
                || (course != null && owns(uid, "course", str(course, "_id")))
                || (course != null && activeSubscription(uid, str(course, "standardId"), str(course, "languageId")) != null);
    }

    boolean ownsCourse(JsonObject user, JsonObject course) {
        if (user == null) {
            return false;
        }
        String uid = str(user, "_id");
        return owns(uid, "course", str(course, "_id"))
                || activeSubscription(uid, str(course, "standardId"), str(course, "languageId")) != null;
    }

    boolean ownsSubCourse(JsonObject user, JsonObject sub) {
        if (user == null) {
            return false;
        }
        JsonObject course = byId(courses, str(sub, "courseId"));
        return owns(str(user, "_id"), "subCourse", str(sub, "_id")) || (course != null && ownsCourse(user, course));
    }

    /** The promo with this alias or id, if it is active; null otherwise. */
    JsonObject promo(String aliasOrId) {
        if (aliasOrId == null) {
            return null;
        }
        for (JsonObject p : promoCodes) {
            if ((aliasOrId.equalsIgnoreCase(str(p, "alias")) || aliasOrId.equals(str(p, "_id"))) && bool(p, "active")) {
                return p;
            }
        }
        return null;
    }

    /** The price after the promo, or -1 if the amount is below the promo's minimum. */
    static double applyPromo(JsonObject promo, double amount) {
        if (amount < num(promo, "minAmount")) {
            return -1;
        }
        double off = promo.has("percentOff") ? amount * num(promo, "percentOff") / 100.0 : num(promo, "flatOff");
        if (promo.has("maxOff") && off > num(promo, "maxOff")) {
            off = num(promo, "maxOff");
        }
        return Math.max(0, Math.round((amount - off) * 100) / 100.0);
    }

    /**
     * Finds a confirmed, unused gateway payment among the ids in the payment details (a JSON
     * object from the gateway, or a bare id) that covers the amount; marks it used, or throws.
     */
    JsonObject consumeGatewayPayment(JsonObject user, String paymentDetails, double amount) {
        List<String> ids = new ArrayList<>();
        if (paymentDetails != null) {
            try {
                JsonElement e = JsonParser.parseString(paymentDetails);
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        if (en.getValue().isJsonPrimitive()) {
                            ids.add(en.getValue().getAsString());
                        }
                    }
                } else if (e.isJsonPrimitive()) {
                    ids.add(e.getAsString());
                }
            } catch (RuntimeException ex) {
                ids.add(paymentDetails.trim());
            }
        } else {
            // No reference sent: take the user's own paid orders.
            for (JsonObject o : orders.values()) {
                if (str(user, "_id").equals(str(o, "userId"))) {
                    ids.add(str(o, "_id"));
                }
            }
        }
        for (String id : ids) {
            JsonObject p = gatewayPayments.get(id);
            if (p != null && !bool(p, "used") && num(p, "amount") + 0.01 >= amount
                    && (!p.has("userId") || str(user, "_id").equals(str(p, "userId")))) {
                p.addProperty("used", true);
                return p;
            }
        }
        throw new ApiException(402, "Payment not received. Please complete the payment and try again.");
    }

    // ---------------------------------------------------------------- helpers

    String url(String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return pathOrUrl;
        }
        String b = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return b + (pathOrUrl.startsWith("/") ? pathOrUrl : "/" + pathOrUrl);
    }

    JsonObject image(String name) {
        JsonObject img = new JsonObject();
        img.addProperty("original", url("/files/images/" + name + ".png"));
        img.addProperty("thumbnail", url("/files/images/" + name + "_thumb.png"));
        return img;
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String k) {
        try {
            return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static String now() {
        return Instant.now().toString();
    }

    static String plusMonths(int months) {
        return ZonedDateTime.now(ZoneOffset.UTC).plusMonths(months).toInstant().toString();
    }

    static String newId(String prefix) {
        return prefix + "-" + randomHex(8);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("backend-salt:" + s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
