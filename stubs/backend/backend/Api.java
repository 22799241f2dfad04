/*
 * Stand-in for the app's backend (https://api.learning.example/, data/network/ApiService): the
 * endpoints. Each ApiService path is routed here and does its work on the Store; the shapes of
 * `data` are those the app's model classes (data/model/**) read. Also answers the maps
 * geocode/json call and Vimeo's me/videos/{id} look-up from the same data.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.Store.bool;
import static backend.Store.byId;
import static backend.Store.digits;
import static backend.Store.num;
import static backend.Store.str;

final class Api {

    private final Store s;
    private final Backend b;

    Api(Store store, Backend backend) {
        this.s = store;
        this.b = backend;
    }

    private static Backend.Reply ok(String message, JsonElement data) {
        return new Backend.Reply(message == null ? "Success" : message, data);
    }

    private static Store.ApiException bad(String message) {
        return new Store.ApiException(400, message);
    }

    private static String need(Http.Req r, String name) {
        String v = r.p(name);
        if (v == null) {
            throw bad(name + " is required");
        }
        return v;
    }

    private JsonObject auth(Http.Req r) {
        return s.requireUser(r.header("authorization"));
    }

    void register() {
        // maps
        b.route("POST", "/geocode/json", this::geocode);
        b.route("GET", "/geocode/json", this::geocode);
        // user
        b.route("POST", "/user/accessTokenLogin", this::accessTokenLogin);
        b.route("POST", "/user/login", this::login);
        b.route("GET", "/user/getContactUs", r -> ok("Success", contactInfo()));
        b.route("POST", "/user/logout", this::logout);
        b.route("PUT", "/user/resendOTP", this::resendOtp);
        b.route("PUT", "/user/resetPassword", this::resetPassword);
        b.route("PUT", "/user/verifyForgotPasswordOTP", this::verifyForgotPasswordOtp);
        b.route("POST", "/social/login", this::socialLogin);
        b.route("POST", "/user/uploadFile", this::uploadFile);
        b.route("PUT", "/user/changePassword", this::changePassword);
        b.route("PUT", "/user/updatePhoneNumber", this::updatePhoneNumber);
        b.route("PUT", "/user/verifyMobileOTP", this::verifyMobileOtp);
        b.route("GET", "/user/forgotPasswordMobile", this::forgotPasswordMobile);
        b.route("GET", "/notification/getAllNotification", this::notifications);
        b.route("POST", "/user/video_offline", this::saveOffline);
        b.route("PUT", "/user/deleteofflinevideo", this::deleteOffline);
        // customer
        b.route("POST", "/customer/registerFromEmail", this::register);
        b.route("GET", "/customer/getProfile", r -> ok("Success", userJson(auth(r), false)));
        b.route("PUT", "/customer/updateProfile", this::updateProfile);
        b.route("GET", "/customer/getCategoryAndTrendingVideos", this::categoryAndTrending);
        b.route("GET", "/customer/getCategory", this::category);
        b.route("GET", "/customer/getCategoryView", this::categoryView);
        b.route("POST", "/customer/submitAQuery", this::submitQuery);
        b.route("POST", "/customer/bookMark", this::bookMark);
        b.route("GET", "/customer/getMyBookmark", this::myBookmarks);
        b.route("GET", "/customer/getMyPurchases", this::myPurchases);
        b.route("GET", "/customer/callBackOrBecomeATutor", this::callBack);
        b.route("GET", "/customer/getStandard", this::standards);
        b.route("PUT", "/customer/updateStandardLanguage", this::updateStandardLanguage);
        b.route("GET", "/customer/getPdfAllDetails", this::pdfAllDetails);
        // catalogue
        b.route("GET", "/course/getCourseView", this::courseView);
        b.route("GET", "/course/getCourseVideos", this::courseVideos);
        b.route("GET", "/student/subCourseVideos", this::subCourseVideos);
        b.route("GET", "/tutor/getTutorVideos", this::tutorVideos);
        b.route("GET", "/student/globalSearch", this::search);
        b.route("GET", "/video/getVideoView", this::videoView);
        b.route("GET", "/video/getfreeVideo", this::freeVideo);
        b.route("GET", "/video/getPaidVideo", this::paidVideo);
        b.route("POST", "/video/setWatchPercentage", this::setWatchPercentage);
        b.route("POST", "/review/giveReviewAndRating", this::rate);
        // subscriptions, purchases, wallet
        b.route("POST", "/student/currentSubscription", this::currentSubscription);
        b.route("POST", "/student/alreadyCustomerSubscribe", this::alreadyOwned);
        b.route("POST", "/student/alreadySubscribe", this::alreadySubscribed);
        b.route("POST", "/student/addCustSubscribe", this::addSubscription);
        b.route("POST", "/student/subscribeVideos", this::subscribeVideos);
        b.route("POST", "/student/paytmInfo", this::paytmInfo);
        b.route("PUT", "/student/payBillsRazorPay", this::razorpayOrder);
        b.route("POST", "/student/addCostToWalletRazor", this::addToWallet);
        b.route("POST", "/promo/checkPromo", this::checkPromo);
        b.route("POST", "/appVersion/checkCriticalAppVersions", this::checkVersion);
    }

    /** Vimeo's video look-up: GET [me/]videos/{vimeoId}. */
    static Backend.Handler prefixRoute(Backend backend, Http.Req req) {
        // Any GET on /videos/{id} or /me/videos/{id} is answered here without looking at the
        // authorization header. Vimeo's API needs an access token on every request and refuses one
        // without it.
        if (!"GET".equals(req.method)) {
            return null;
        }
        // The /me prefix is simply dropped, so /me/videos/{id} finds any stored video with that
        // Vimeo id. In Vimeo's API that path only returns videos that belong to the authenticated
        // account.
        String p = req.path.startsWith("/me/") ? req.path.substring(3) : req.path;
        if (p.startsWith("/videos/")) {
            String vimeoId = p.substring("/videos/".length());
            return r -> new Backend.Reply(null, vimeoVideo(backend.store(), vimeoId));
        }
        return null;
    }

    // ================================================================= accounts

    /** The account as the app's LoginResponse (data.model.loginResponse) reads it. */
    JsonObject userJson(JsonObject a, boolean withToken) {
        JsonObject u = new JsonObject();
        u.addProperty("_id", str(a, "_id"));
        String token = str(a, "accessToken");
        if (token != null && (withToken || s.tokens.containsKey(token))) {
            u.addProperty("accessToken", token);
        }
        u.addProperty("name", str(a, "name"));
        u.addProperty("lastName", str(a, "lastName"));
        u.addProperty("email", str(a, "email"));
        u.addProperty("mobile", str(a, "mobile"));
        u.addProperty("countryCode", str(a, "countryCode"));
        u.addProperty("phoneVerified", bool(a, "isPhoneVerified"));
        u.addProperty("emailVerified", bool(a, "isEmailVerified"));
        if (a.has("image")) {
            u.add("image", a.get("image").deepCopy());
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("standardId", str(a, "standardId"));
        customer.addProperty("languageId", str(a, "languageId"));
        customer.addProperty("walletBalance", num(a, "walletBalance"));
        u.add("customer", customer);
        if (a.has("address")) {
            JsonObject ca = new JsonObject();
            ca.addProperty("address", str(a, "address"));
            ca.addProperty("latitude", num(a, "latitude"));
            ca.addProperty("longitude", num(a, "longitude"));
            u.add("customerAddress", ca);
        }
        JsonObject std = byId(s.standards, str(a, "standardId"));
        if (std != null) {
            JsonObject sv = new JsonObject();
            sv.addProperty("_id", str(std, "_id"));
            sv.addProperty("name", str(std, "standardName"));
            u.add("standardValue", sv);
        }
        JsonObject lang = byId(s.languages, str(a, "languageId"));
        if (lang != null) {
            JsonObject lv = new JsonObject();
            lv.addProperty("_id", str(lang, "_id"));
            lv.addProperty("name", str(lang, "languageName"));
            u.add("language", lv);
        }
        JsonArray contacts = new JsonArray();
        JsonObject c = new JsonObject();
        c.addProperty("mobile", str(a, "mobile"));
        c.addProperty("countryCode", str(a, "countryCode"));
        contacts.add(c);
        u.add("contacts", contacts);
        u.add("socialAccounts", a.has("socialAccounts") ? a.get("socialAccounts").deepCopy() : new JsonArray());
        return u;
    }

    private void recordDevice(JsonObject a, Http.Req r) {
        for (String k : new String[]{"deviceType", "deviceToken", "deviceID", "appVersion"}) {
            if (r.p(k) != null) {
                a.addProperty(k, r.p(k));
            }
        }
    }

    private Backend.Reply accessTokenLogin(Http.Req r) {
        JsonObject a = auth(r);
        recordDevice(a, r);
        a.addProperty("accessToken", Store.tokenOf(r.header("authorization")));
        return ok("Success", userJson(a, true));
    }

    private Backend.Reply login(Http.Req r) {
        String password = need(r, "password");
        String email = r.p("email");
        String mobile = r.p("primaryMobile", r.p("mobile"));
        if (email == null && mobile == null) {
            throw bad("Enter your e-mail or mobile number");
        }
        JsonObject a = null;
        for (JsonObject x : s.accounts) {
            if ((email != null && email.trim().equalsIgnoreCase(str(x, "email")))
                    || (email == null && !digits(mobile).isEmpty() && digits(mobile).equals(digits(str(x, "mobile"))))) {
                a = x;
            }
        }
        if (a == null) {
            throw bad(email != null ? "No account is registered with this e-mail" : "No account is registered with this mobile number");
        }
        if (!s.checkPassword(a, password)) {
            throw bad("Incorrect password");
        }
        recordDevice(a, r);
        s.issueToken(a);
        if (!bool(a, "isPhoneVerified")) {
            s.sendOtp(str(a, "countryCode"), str(a, "mobile"), "verification");
        }
        return ok("Logged in successfully", userJson(a, true));
    }

    private Backend.Reply logout(Http.Req r) {
        auth(r);
        s.tokens.remove(Store.tokenOf(r.header("authorization")));
        return ok("Logged out successfully", new JsonObject());
    }

    private Backend.Reply socialLogin(Http.Req r) {
        String type = need(r, "socialType");
        String id = need(r, "socialID");
        JsonObject found = null;
        for (JsonObject a : s.accounts) {
            if (a.has("socialAccounts")) {
                for (JsonElement e : a.getAsJsonArray("socialAccounts")) {
                    JsonObject sa = e.getAsJsonObject();
                    if (type.equalsIgnoreCase(str(sa, "socialType")) && id.equals(str(sa, "socialID"))) {
                        found = a;
                    }
                }
            }
            if (found == null && "Truecaller".equalsIgnoreCase(type) && r.p("mobile") != null
                    && digits(r.p("mobile")).equals(digits(str(a, "mobile")))) {
                found = a;
            }
        }
        if (found == null) {
            // The app reads 455 as "no account yet": it shows the message and goes to sign-up.
            throw new Store.ApiException(455, "No account is linked to this " + type + " login. Please sign up first.");
        }
        recordDevice(found, r);
        s.issueToken(found);
        if (!bool(found, "isPhoneVerified")) {
            s.sendOtp(str(found, "countryCode"), str(found, "mobile"), "verification");
            return ok("Please verify your mobile number", userJson(found, true));
        }
        return ok("Logged in successfully", userJson(found, true));
    }

    private Backend.Reply register(Http.Req r) {
        String email = need(r, "email").trim();
        String mobile = need(r, "mobile").trim();
        String name = need(r, "name").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw bad("Enter a valid e-mail address");
        }
        if (digits(mobile).length() < 6) {
            throw bad("Enter a valid mobile number");
        }
        for (JsonObject a : s.accounts) {
            if (email.equalsIgnoreCase(str(a, "email"))) {
                throw bad("This e-mail is already registered");
            }
            if (digits(mobile).equals(digits(str(a, "mobile")))) {
                throw bad("This mobile number is already registered");
            }
        }
        String password = r.p("password");
        JsonArray social = null;
        if (r.p("socialAccounts") != null) {
            try {
                social = JsonParser.parseString(r.p("socialAccounts")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw bad("socialAccounts is not valid");
            }
        }
        if (password == null && social == null) {
            throw bad("password is required");
        }
        if (password != null && password.length() < 6) {
            throw bad("The password must have at least 6 characters");
        }
        JsonObject a = new JsonObject();
        a.addProperty("_id", Store.newId("usr"));
        int sp = name.indexOf(' ');
        a.addProperty("name", sp > 0 ? name.substring(0, sp) : name);
        a.addProperty("lastName", sp > 0 ? name.substring(sp + 1) : r.p("lastName", ""));
        a.addProperty("email", email);
        a.addProperty("countryCode", r.p("countryCode", "+91"));
        a.addProperty("mobile", mobile);
        a.addProperty("isPhoneVerified", false);
        a.addProperty("isEmailVerified", false);
        a.addProperty("walletBalance", 0.0);
        a.addProperty("createdAt", Store.now());
        if (byId(s.standards, r.p("standardId")) != null) {
            a.addProperty("standardId", r.p("standardId"));
        }
        if (byId(s.languages, r.p("languageId")) != null) {
            a.addProperty("languageId", r.p("languageId"));
        }
        if (r.p("address") != null) {
            a.addProperty("address", r.p("address"));
            a.addProperty("latitude", parse(r.p("latitude")));
            a.addProperty("longitude", parse(r.p("longitude")));
        }
        if (r.p("referralCode") != null) {
            a.addProperty("referralCode", r.p("referralCode"));
        }
        JsonObject image = jsonObject(r.p("image"));
        if (image != null) {
            a.add("image", image);
        }
        if (password != null) {
            s.setPassword(a, password);
        }
        a.add("socialAccounts", social == null ? new JsonArray() : social);
        recordDevice(a, r);
        s.accounts.add(a);
        s.issueToken(a);
        s.sendOtp(str(a, "countryCode"), mobile, "verification");
        s.log("registered " + email);
        return ok("Registered successfully. Enter the code sent to your mobile number.", userJson(a, true));
    }

    private Backend.Reply resendOtp(Http.Req r) {
        JsonObject a = auth(r);
        String mobile = r.p("mobile", str(a, "mobile"));
        if (!digits(mobile).equals(digits(str(a, "mobile")))) {
            throw bad("This mobile number does not belong to your account");
        }
        s.sendOtp(str(a, "countryCode"), str(a, "mobile"), "verification");
        return ok("A new code has been sent to your mobile number", new JsonObject());
    }

    private Backend.Reply verifyMobileOtp(Http.Req r) {
        JsonObject a = auth(r);
        String otp = need(r, "OTPCode");
        if (!s.checkOtp(str(a, "mobile"), otp)) {
            throw bad("The code is not valid");
        }
        a.addProperty("isPhoneVerified", true);
        if (byId(s.standards, r.p("standardId")) != null) {
            a.addProperty("standardId", r.p("standardId"));
        }
        if (byId(s.languages, r.p("languageId")) != null) {
            a.addProperty("languageId", r.p("languageId"));
        }
        return ok("Mobile number verified", userJson(a, true));
    }

    private Backend.Reply updatePhoneNumber(Http.Req r) {
        JsonObject a = auth(r);
        String newMobile = need(r, "newMobile");
        if (digits(newMobile).length() < 6) {
            throw bad("Enter a valid mobile number");
        }
        for (JsonObject x : s.accounts) {
            if (x != a && digits(newMobile).equals(digits(str(x, "mobile")))) {
                throw bad("This mobile number is already registered");
            }
        }
        a.addProperty("mobile", newMobile);
        if (r.p("countryCode") != null) {
            a.addProperty("countryCode", r.p("countryCode"));
        }
        a.addProperty("isPhoneVerified", false);
        s.sendOtp(str(a, "countryCode"), newMobile, "verification");
        return ok("Mobile number updated. Enter the code sent to the new number.", userJson(a, false));
    }

    private JsonObject accountByMobile(String mobile) {
        for (JsonObject a : s.accounts) {
            if (!digits(mobile).isEmpty() && digits(mobile).equals(digits(str(a, "mobile")))) {
                return a;
            }
        }
        return null;
    }

    private Backend.Reply forgotPasswordMobile(Http.Req r) {
        String mobile = need(r, "mobile");
        JsonObject a = accountByMobile(mobile);
        if (a == null) {
            throw bad("No account is registered with this mobile number");
        }
        s.sendOtp(r.p("countryCode", str(a, "countryCode")), str(a, "mobile"), "password reset");
        return ok("A code has been sent to your mobile number", new JsonObject());
    }

    private Backend.Reply verifyForgotPasswordOtp(Http.Req r) {
        String mobile = need(r, "mobile");
        JsonObject a = accountByMobile(mobile);
        if (a == null) {
            throw bad("No account is registered with this mobile number");
        }
        if (!s.checkOtp(str(a, "mobile"), need(r, "OTPCode"))) {
            throw bad("The code is not valid");
        }
        String token = Store.randomHex(16);
        s.resetTokens.put(token, str(a, "_id"));
        JsonObject d = new JsonObject();
        d.addProperty("passwordResetToken", token);
        d.addProperty("user_name", str(a, "name"));
        return ok("Code verified", d);
    }

    private Backend.Reply resetPassword(Http.Req r) {
        String token = need(r, "passwordResetToken");
        String password = need(r, "newPassword");
        String uid = s.resetTokens.get(token);
        if (uid == null) {
            throw bad("The reset link has expired. Please ask for a new code.");
        }
        if (password.length() < 6) {
            throw bad("The password must have at least 6 characters");
        }
        s.resetTokens.remove(token);
        s.setPassword(s.account(uid), password);
        return ok("Your password has been reset. Please sign in.", new JsonObject());
    }

    private Backend.Reply changePassword(Http.Req r) {
        JsonObject a = auth(r);
        String oldPassword = need(r, "oldPassword");
        String newPassword = need(r, "newPassword");
        if (!s.checkPassword(a, oldPassword)) {
            throw bad("The old password is incorrect");
        }
        if (newPassword.length() < 6) {
            throw bad("The password must have at least 6 characters");
        }
        s.setPassword(a, newPassword);
        return ok("Password changed successfully", new JsonObject());
    }

    private Backend.Reply updateProfile(Http.Req r) {
        JsonObject a = auth(r);
        if (r.p("email") != null) {
            String email = r.p("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw bad("Enter a valid e-mail address");
            }
            for (JsonObject x : s.accounts) {
                if (x != a && email.equalsIgnoreCase(str(x, "email"))) {
                    throw bad("This e-mail is already registered");
                }
            }
            if (!email.equalsIgnoreCase(str(a, "email"))) {
                a.addProperty("email", email);
                a.addProperty("isEmailVerified", false);
            }
        }
        if (r.p("mobile") != null && !digits(r.p("mobile")).equals(digits(str(a, "mobile")))) {
            for (JsonObject x : s.accounts) {
                if (x != a && digits(r.p("mobile")).equals(digits(str(x, "mobile")))) {
                    throw bad("This mobile number is already registered");
                }
            }
            a.addProperty("mobile", r.p("mobile"));
            a.addProperty("isPhoneVerified", false);
            s.sendOtp(r.p("countryCode", str(a, "countryCode")), r.p("mobile"), "verification");
        }
        if (r.p("countryCode") != null) {
            a.addProperty("countryCode", r.p("countryCode"));
        }
        if (r.p("name") != null) {
            String name = r.p("name").trim();
            int sp = name.indexOf(' ');
            a.addProperty("name", sp > 0 ? name.substring(0, sp) : name);
            if (sp > 0) {
                a.addProperty("lastName", name.substring(sp + 1));
            }
        }
        if (r.p("lastName") != null) {
            a.addProperty("lastName", r.p("lastName"));
        }
        if (r.p("address") != null) {
            a.addProperty("address", r.p("address"));
            a.addProperty("latitude", parse(r.p("latitude")));
            a.addProperty("longitude", parse(r.p("longitude")));
        }
        JsonObject image = jsonObject(r.p("image"));
        if (image != null) {
            a.add("image", image);
        } else if (r.p("image") != null) {
            JsonObject img = new JsonObject();
            img.addProperty("original", r.p("image"));
            img.addProperty("thumbnail", r.p("image"));
            a.add("image", img);
        }
        return ok("Profile updated", userJson(a, false));
    }

    private Backend.Reply uploadFile(Http.Req r) {
        if (r.parts.isEmpty()) {
            throw bad("No file was uploaded");
        }
        Http.Part part = r.parts.values().iterator().next();
        String original = part.fileName == null ? part.name : part.fileName;
        String safe = original.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = Store.randomHex(6) + "_" + safe;
        s.uploads.put(name, part.bytes);
        s.uploadTypes.put(name, part.contentType == null ? "application/octet-stream" : part.contentType);
        s.log("upload " + name + " (" + part.bytes.length + " bytes)");
        JsonObject img = new JsonObject();
        img.addProperty("original", s.url("/files/uploads/" + name));
        img.addProperty("thumbnail", s.url("/files/uploads/" + name));
        return ok("File uploaded", img);
    }

    private Backend.Reply standards(Http.Req r) {
        JsonObject d = new JsonObject();
        JsonArray std = new JsonArray();
        s.standards.forEach(x -> std.add(x.deepCopy()));
        JsonArray lang = new JsonArray();
        s.languages.forEach(x -> lang.add(x.deepCopy()));
        d.add("standard", std);
        d.add("language", lang);
        return ok("Success", d);
    }

    private Backend.Reply updateStandardLanguage(Http.Req r) {
        JsonObject a = auth(r);
        String std = need(r, "standard");
        String lang = need(r, "language");
        if (byId(s.standards, std) == null) {
            throw bad("Unknown class");
        }
        if (byId(s.languages, lang) == null) {
            throw bad("Unknown language");
        }
        a.addProperty("standardId", std);
        a.addProperty("languageId", lang);
        return ok("Class and language updated", userJson(a, false));
    }

    /** Contact details and the terms (content), as the app's ContactInfo reads them. */
    private JsonObject contactInfo() {
        JsonObject c = s.contactUs.deepCopy();
        c.addProperty("content", s.terms);
        return c;
    }

    private Backend.Reply callBack(Http.Req r) {
        JsonObject a = auth(r);
        String type = r.p("type", "callBack");
        JsonObject q = new JsonObject();
        q.addProperty("_id", Store.newId("cb"));
        q.addProperty("userId", str(a, "_id"));
        q.addProperty("type", type);
        q.addProperty("mobile", str(a, "mobile"));
        q.addProperty("createdAt", Store.now());
        s.callbackRequests.add(q);
        s.log("call-back request (" + type + ") from " + str(a, "email"));
        return ok(type.toLowerCase(Locale.ROOT).contains("tutor")
                ? "Thank you for your interest. Our team will contact you soon."
                : "Your request has been received. We will call you back soon.", q);
    }

    private Backend.Reply submitQuery(Http.Req r) {
        JsonObject a = auth(r);
        String doubt = need(r, "doubts");
        JsonObject q = new JsonObject();
        q.addProperty("_id", Store.newId("qry"));
        q.addProperty("userId", str(a, "_id"));
        q.addProperty("doubts", doubt);
        q.addProperty("type", r.p("type", "general"));
        for (String k : new String[]{"timeVideo", "videoId", "audioOrPdfId"}) {
            if (r.p(k) != null) {
                q.addProperty(k, r.p(k));
            }
        }
        q.addProperty("createdAt", Store.now());
        s.queries.add(q);
        return ok("Your query has been submitted. Our tutor will reply soon.", q);
    }

    private Backend.Reply notifications(Http.Req r) {
        JsonObject a = auth(r);
        String uid = str(a, "_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : s.notifications) {
            if ("all".equals(str(n, "userId")) || uid.equals(str(n, "userId"))) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparing((JsonObject n) -> str(n, "createdAt")).reversed());
        int unread = 0;
        for (JsonObject n : mine) {
            if (!readBy(n, uid)) {
                unread++;
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : page(mine, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(n, "_id"));
            o.addProperty("title", str(n, "title"));
            o.addProperty("message", str(n, "message"));
            o.addProperty("type", str(n, "type"));
            o.addProperty("date", str(n, "createdAt"));
            o.addProperty("createdAt", str(n, "createdAt"));
            o.addProperty("isRead", readBy(n, uid));
            list.add(o);
            if (!n.has("readBy")) {
                n.add("readBy", new JsonArray());
            }
            if (!readBy(n, uid)) {
                n.getAsJsonArray("readBy").add(uid);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("notificationCount", mine.size());
        d.addProperty("unreadNotificationCount", unread);
        d.add("notifications", list);
        return ok("Success", d);
    }

    private static boolean readBy(JsonObject n, String uid) {
        if (!n.has("readBy")) {
            return false;
        }
        for (JsonElement e : n.getAsJsonArray("readBy")) {
            if (uid.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private Backend.Reply checkVersion(Http.Req r) {
        int app = r.i("appVersion", 0);
        JsonObject d = s.appVersion.deepCopy();
        int latest = (int) num(d, "latestAndroidVersion");
        int critical = (int) num(d, "criticalAndroidVersion");
        boolean forced = app > 0 && app < critical;
        boolean optional = app > 0 && app < latest;
        d.addProperty("isForceUpdate", forced);
        d.addProperty("isUpdateAvailable", optional);
        return ok(forced ? "Please update the app to continue" : optional ? "A new version is available" : "The app is up to date", d);
    }

    /**
     * Reverse geocoding here ignores any API key and answers with at most one result: the nearest
     * entry of the store's places, however far away it is. So ZERO_RESULTS comes only when that
     * list is empty. Google's Geocoding API refuses a request without a valid key with
     * REQUEST_DENIED, and it can return several results, or ZERO_RESULTS for a point with no known
     * address.
     */
    private Backend.Reply geocode(Http.Req r) {
        String latlng = r.p("latlng");
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        double lat;
        double lng;
        try {
            String[] ll = latlng.split(",");
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            out.add("results", results);
            out.addProperty("status", "INVALID_REQUEST");
            out.addProperty("error_message", "Invalid request. Invalid 'latlng' parameter.");
            return new Backend.Reply(null, out);
        }
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject p : s.places) {
            double d = distanceKm(lat, lng, num(p, "lat"), num(p, "lng"));
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        if (best != null) {
            JsonObject res = new JsonObject();
            res.addProperty("formatted_address", str(best, "formatted_address"));
            JsonObject geometry = new JsonObject();
            JsonObject loc = new JsonObject();
            loc.addProperty("lat", num(best, "lat"));
            loc.addProperty("lng", num(best, "lng"));
            geometry.add("location", loc);
            res.add("geometry", geometry);
            res.addProperty("place_id", "place-" + Math.abs(str(best, "formatted_address").hashCode()));
            results.add(res);
        }
        out.add("results", results);
        out.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return new Backend.Reply(null, out);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // ================================================================= catalogue

    /** The user named by the token if one is sent, else by studentId/userID/userId, else null. */
    private JsonObject optionalUser(Http.Req r) {
        JsonObject a = s.userForToken(r.header("authorization"));
        if (a == null) {
            for (String k : new String[]{"studentId", "userID", "userId"}) {
                if (r.p(k) != null && s.account(r.p(k)) != null) {
                    return s.account(r.p(k));
                }
            }
        }
        return a;
    }

    private static <T> List<T> page(List<T> all, Http.Req r) {
        int skip = Math.max(0, r.i("skip", 0));
        int limit = r.i("limit", 0);
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        if (skip >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(skip, (int) Math.min(all.size(), (long) skip + limit)));
    }

    /** Courses matching the request's standardId/languageId filters (when sent). */
    private List<JsonObject> coursesFor(Http.Req r, String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.courses) {
            if (categoryId != null && !categoryId.equals(str(c, "categoryID"))) {
                continue;
            }
            if (r.p("standardId") != null && byId(s.standards, r.p("standardId")) != null
                    && !r.p("standardId").equals(str(c, "standardId"))) {
                continue;
            }
            if (r.p("languageId") != null && byId(s.languages, r.p("languageId")) != null
                    && !r.p("languageId").equals(str(c, "languageId"))) {
                continue;
            }
            out.add(c);
        }
        return out;
    }

    private JsonObject courseCard(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(c, "_id"));
        o.addProperty("courseName", str(c, "courseName"));
        o.add("image", s.image(str(c, "_id")));
        o.addProperty("courseCost", num(c, "courseCost"));
        o.addProperty("currency", str(c, "currency"));
        o.addProperty("isPaid", bool(c, "isPaid"));
        o.addProperty("categoryID", str(c, "categoryID"));
        return o;
    }

    private String thumb(JsonObject video) {
        return s.url("/files/images/" + str(video, "_id") + "_thumb.png");
    }

    private String tutorFullName(JsonObject t) {
        return t == null ? "" : str(t, "name") + " " + str(t, "lastName");
    }

    private Backend.Reply categoryAndTrending(Http.Req r) {
        JsonObject d = new JsonObject();
        JsonArray cats = new JsonArray();
        for (JsonObject c : s.categories) {
            if (coursesFor(r, str(c, "_id")).isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(c, "_id"));
            o.addProperty("categoryName", str(c, "categoryName"));
            o.add("image", s.image(str(c, "_id")));
            cats.add(o);
        }
        JsonArray trending = new JsonArray();
        for (JsonObject v : s.videos) {
            JsonObject course = s.courseOf(v);
            if (!bool(v, "isTrending") || course == null || !coursesFor(r, null).contains(course)) {
                continue;
            }
            JsonObject t = s.tutorOf(course);
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(v, "_id"));
            o.addProperty("title", str(v, "name"));
            o.addProperty("name", t == null ? null : str(t, "name"));
            o.addProperty("lastName", t == null ? null : str(t, "lastName"));
            o.addProperty("thumbnailUrl", thumb(v));
            o.addProperty("courseName", str(course, "courseName"));
            o.addProperty("isPaid", bool(v, "isPaid"));
            o.addProperty("videoCost", num(v, "videoCost"));
            o.addProperty("duration", (int) num(v, "duration"));
            trending.add(o);
        }
        d.add("categoryList", cats);
        d.add("trendingVideos", trending);
        return ok("Success", d);
    }

    private Backend.Reply category(Http.Req r) {
        String categoryId = r.p("categoryId");
        JsonArray out = new JsonArray();
        if (categoryId != null) {
            JsonObject c = byId(s.categories, categoryId);
            if (c == null) {
                throw new Store.ApiException(404, "Category not found");
            }
            JsonObject o = new JsonObject();
            o.addProperty("_id", categoryId);
            o.addProperty("categoryName", str(c, "categoryName"));
            JsonArray courses = new JsonArray();
            coursesFor(r, categoryId).forEach(x -> courses.add(courseCard(x)));
            o.add("courses", courses);
            o.addProperty("totalCourses", coursesFor(r, categoryId).size());
            // The app pages the rows (skip = rows it holds): one category is one row.
            page(List.of(o), r).forEach(out::add);
        } else {
            for (JsonObject c : page(s.categories, r)) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", str(c, "_id"));
                o.addProperty("categoryName", str(c, "categoryName"));
                JsonArray courses = new JsonArray();
                coursesFor(r, str(c, "_id")).forEach(x -> courses.add(courseCard(x)));
                o.add("courses", courses);
                out.add(o);
            }
        }
        return ok("Success", out);
    }

    private Backend.Reply categoryView(Http.Req r) {
        String categoryId = need(r, "categoryId");
        if (byId(s.categories, categoryId) == null) {
            throw new Store.ApiException(404, "Category not found");
        }
        boolean first = r.i("skip", 0) == 0;
        List<JsonObject> courses = coursesFor(r, categoryId);
        List<JsonObject> subjects = new ArrayList<>();
        List<JsonObject> tutors = new ArrayList<>();
        for (JsonObject c : courses) {
            for (JsonObject sc : s.subCourses) {
                if (str(c, "_id").equals(str(sc, "courseId"))) {
                    subjects.add(sc);
                }
            }
            JsonObject t = s.tutorOf(c);
            if (t != null && !tutors.contains(t)) {
                tutors.add(t);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalcourse", courses.size());
        d.addProperty("totalsubject", subjects.size());
        d.addProperty("totaltutor", tutors.size());
        JsonArray ca = new JsonArray();
        if (first || r.b("scrollCourse")) {
            page(courses, r).forEach(c -> ca.add(courseCard(c)));
        }
        JsonArray sa = new JsonArray();
        if (first || r.b("scrollSubject")) {
            for (JsonObject sc : page(subjects, r)) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", str(sc, "_id"));
                o.addProperty("subCourseName", str(sc, "subcourseName"));
                o.addProperty("subcourseName", str(sc, "subcourseName"));
                o.add("image", s.image(str(sc, "_id")));
                o.addProperty("courseId", str(sc, "courseId"));
                sa.add(o);
            }
        }
        JsonArray ta = new JsonArray();
        if (first || r.b("scrollTutors")) {
            for (JsonObject t : page(tutors, r)) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", str(t, "_id"));
                o.addProperty("name", str(t, "name"));
                o.addProperty("lastName", str(t, "lastName"));
                o.add("image", s.image(str(t, "_id")));
                o.addProperty("tutorRating", num(t, "tutorRating"));
                ta.add(o);
            }
        }
        d.add("course", ca);
        d.add("subject", sa);
        d.add("tutor", ta);
        return ok("Success", d);
    }

    private boolean rated(JsonObject user, String videoId) {
        if (user == null) {
            return false;
        }
        for (JsonObject x : s.ratings) {
            if (str(user, "_id").equals(str(x, "userId")) && videoId.equals(str(x, "videoId"))) {
                return true;
            }
        }
        return false;
    }

    private double videoRating(String videoId) {
        double sum = 0;
        int n = 0;
        for (JsonObject x : s.ratings) {
            if (videoId.equals(str(x, "videoId"))) {
                sum += num(x, "rating");
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private double courseRating(JsonObject course) {
        double sum = 0;
        int n = 0;
        for (JsonObject v : s.videosOfCourse(str(course, "_id"))) {
            double rt = videoRating(str(v, "_id"));
            if (rt > 0) {
                sum += rt;
                n++;
            }
        }
        JsonObject t = s.tutorOf(course);
        return n == 0 ? num(t, "tutorRating") : Math.round(sum / n * 10) / 10.0;
    }

    private Backend.Reply courseView(Http.Req r) {
        JsonObject c = byId(s.courses, need(r, "courseId"));
        if (c == null) {
            throw new Store.ApiException(404, "Course not found");
        }
        JsonObject user = optionalUser(r);
        JsonObject t = s.tutorOf(c);
        JsonObject cat = byId(s.categories, str(c, "categoryID"));
        JsonObject d = new JsonObject();
        d.addProperty("_id", str(c, "_id"));
        d.addProperty("courseName", str(c, "courseName"));
        d.addProperty("chapterDifficulty", (int) num(c, "chapterDifficulty"));
        d.addProperty("courseOverView", str(c, "courseOverView"));
        d.addProperty("courseCost", num(c, "courseCost"));
        d.addProperty("currency", str(c, "currency"));
        d.addProperty("isPaid", bool(c, "isPaid"));
        d.addProperty("showButton", bool(c, "isPaid") && !s.ownsCourse(user, c));
        d.addProperty("categoryID", str(c, "categoryID"));
        d.addProperty("categoryName", str(cat, "categoryName"));
        d.addProperty("tutorId", str(c, "tutorId"));
        d.addProperty("tutorUserId", str(t, "userId"));
        d.addProperty("tutorName", str(t, "name"));
        d.addProperty("tutorlastName", str(t, "lastName"));
        d.addProperty("rating", courseRating(c));
        d.add("image", s.image(str(c, "_id")));
        JsonArray vids = new JsonArray();
        for (JsonObject v : s.videosOfCourse(str(c, "_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("videiId", str(v, "_id"));
            o.addProperty("name", str(v, "name"));
            o.addProperty("description", str(v, "description"));
            o.addProperty("duration", (int) num(v, "duration"));
            o.addProperty("subCourseId", str(v, "subCourseId"));
            o.add("image", s.image(str(v, "_id")));
            o.addProperty("isPaid", bool(v, "isPaid"));
            o.addProperty("videoCost", num(v, "videoCost"));
            o.addProperty("isRated", rated(user, str(v, "_id")));
            o.addProperty("canWatch", s.canWatch(user, v));
            vids.add(o);
        }
        d.add("videos", vids);
        JsonArray others = new JsonArray();
        for (JsonObject o2 : s.courses) {
            if (o2 != c && str(c, "categoryID").equals(str(o2, "categoryID"))) {
                JsonObject o = courseCard(o2);
                o.addProperty("courseOverView", str(o2, "courseOverView"));
                o.addProperty("isDelete", false);
                o.addProperty("__v", 0);
                o.addProperty("createdAt", "2024-01-01T00:00:00.000Z");
                o.addProperty("updatedAt", "2024-01-01T00:00:00.000Z");
                others.add(o);
            }
        }
        d.add("otherCourse", others);
        return ok("Success", d);
    }

    /** One video as the course-videos, subject-videos and tutor-videos lists read it. */
    private JsonObject videoCard(JsonObject v, JsonObject user) {
        JsonObject course = s.courseOf(v);
        JsonObject sub = s.subCourseOf(v);
        JsonObject t = s.tutorOf(course);
        JsonObject cat = course == null ? null : byId(s.categories, str(course, "categoryID"));
        JsonObject o = new JsonObject();
        o.addProperty("videoId", str(v, "_id"));
        o.addProperty("name", str(v, "name"));
        o.addProperty("videoDescption", str(v, "description"));
        o.addProperty("image", thumb(v));
        o.addProperty("courseName", str(course, "courseName"));
        o.addProperty("subcourseName", str(sub, "subcourseName"));
        o.addProperty("categoryName", str(cat, "categoryName"));
        o.addProperty("tutorName", str(t, "name"));
        o.addProperty("tutorLastName", str(t, "lastName"));
        o.addProperty("isPaid", bool(v, "isPaid"));
        o.addProperty("videoCost", num(v, "videoCost"));
        o.addProperty("isRated", rated(user, str(v, "_id")));
        o.addProperty("showButton", !s.canWatch(user, v));
        o.addProperty("duration", (int) num(v, "duration"));
        return o;
    }

    private Backend.Reply courseVideos(Http.Req r) {
        JsonObject c = byId(s.courses, need(r, "courseId"));
        if (c == null) {
            throw new Store.ApiException(404, "Course not found");
        }
        JsonObject user = optionalUser(r);
        List<JsonObject> all = s.videosOfCourse(str(c, "_id"));
        JsonArray list = new JsonArray();
        page(all, r).forEach(v -> list.add(videoCard(v, user)));
        JsonObject course = new JsonObject();
        course.addProperty("_id", str(c, "_id"));
        course.addProperty("courseName", str(c, "courseName"));
        course.add("videoDetails", list);
        JsonObject d = new JsonObject();
        d.addProperty("count", all.size());
        d.add("course", course);
        return ok("Success", d);
    }

    private Backend.Reply subCourseVideos(Http.Req r) {
        String id = need(r, "subCourseId");
        JsonObject user = optionalUser(r);
        List<JsonObject> subs = new ArrayList<>();
        JsonObject one = byId(s.subCourses, id);
        if (one != null && (r.b("isSubCourse") || byId(s.courses, id) == null)) {
            subs.add(one);
        } else {
            for (JsonObject sc : s.subCourses) {
                if (id.equals(str(sc, "courseId"))) {
                    subs.add(sc);
                }
            }
            if (subs.isEmpty() && byId(s.courses, id) == null) {
                throw new Store.ApiException(404, "Subject not found");
            }
        }
        JsonArray arr = new JsonArray();
        for (JsonObject sc : page(subs, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(sc, "_id"));
            o.addProperty("subcourseName", str(sc, "subcourseName"));
            o.addProperty("subcourseCost", fmt(num(sc, "subcourseCost")));
            o.addProperty("subjectCurrency", str(sc, "currency"));
            o.addProperty("isSubjectPaid", num(sc, "subcourseCost") > 0);
            o.addProperty("showButton", num(sc, "subcourseCost") > 0 && !s.ownsSubCourse(user, sc));
            JsonArray vids = new JsonArray();
            s.videosOfSubCourse(str(sc, "_id")).forEach(v -> vids.add(videoCard(v, user)));
            o.add("videoDetail", vids);
            arr.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", subs.size());
        d.add("subjects", arr);
        return ok("Success", d);
    }

    private Backend.Reply tutorVideos(Http.Req r) {
        JsonObject t = byId(s.tutors, need(r, "tutorId"));
        if (t == null) {
            throw new Store.ApiException(404, "Tutor not found");
        }
        JsonObject user = optionalUser(r);
        List<JsonObject> vids = new ArrayList<>();
        for (JsonObject v : s.videos) {
            JsonObject c = s.courseOf(v);
            if (c != null && str(t, "_id").equals(str(c, "tutorId")) && coursesFor(r, null).contains(c)) {
                vids.add(v);
            }
        }
        JsonObject tutor = new JsonObject();
        tutor.addProperty("_id", str(t, "_id"));
        tutor.addProperty("name", str(t, "name"));
        tutor.addProperty("lastName", str(t, "lastName"));
        tutor.addProperty("tutorRating", num(t, "tutorRating"));
        tutor.add("image", s.image(str(t, "_id")));
        JsonArray list = new JsonArray();
        page(vids, r).forEach(v -> list.add(videoCard(v, user)));
        tutor.add("videoDetail", list);
        JsonObject d = new JsonObject();
        d.addProperty("count", vids.size());
        d.add("tutor", tutor);
        return ok("Success", d);
    }

    private Backend.Reply search(Http.Req r) {
        String term = r.p("matchCriteria", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        if (!term.isEmpty()) {
            addHits(hits, s.categories, "categoryName", "category", term);
            addHits(hits, s.courses, "courseName", "course", term);
            addHits(hits, s.subCourses, "subcourseName", "subCourse", term);
        }
        JsonArray arr = new JsonArray();
        page(hits, r).forEach(arr::add);
        JsonObject d = new JsonObject();
        d.addProperty("count", hits.size());
        d.add("data", arr);
        return ok(hits.isEmpty() ? "No results found" : "Success", d);
    }

    private static void addHits(List<JsonObject> into, List<JsonObject> from, String field, String value, String term) {
        for (JsonObject x : from) {
            String name = str(x, field);
            if (name != null && name.toLowerCase(Locale.ROOT).contains(term)) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", str(x, "_id"));
                o.addProperty("Name", name);
                o.addProperty("value", value);
                into.add(o);
            }
        }
    }

    private boolean bookmarked(JsonObject user, String type, String id) {
        if (user == null) {
            return false;
        }
        for (JsonObject bm : s.bookmarks) {
            if (str(user, "_id").equals(str(bm, "userId")) && type.equals(str(bm, "type"))
                    && (id.equals(str(bm, "videoId")) || id.equals(str(bm, "audioOrPdfId")))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject fileJson(JsonObject f, JsonObject user) {
        String type = str(f, "type");
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(f, "_id"));
        o.addProperty("name", str(f, "name"));
        o.addProperty("type", type);
        o.addProperty("videoId", str(f, "videoId"));
        o.addProperty("url", s.url("/files/" + ("audio".equals(type) ? "audios/" + str(f, "_id") + ".mp3" : "pdfs/" + str(f, "_id") + ".pdf")));
        o.addProperty("bookmark", bookmarked(user, type, str(f, "_id")));
        o.addProperty("isDelete", false);
        o.addProperty("__v", 0);
        o.addProperty("createdAt", "2024-01-01T00:00:00.000Z");
        o.addProperty("updatedAt", "2024-01-01T00:00:00.000Z");
        return o;
    }

    private List<JsonObject> files(JsonObject v, String kind) {
        List<JsonObject> out = new ArrayList<>();
        if (v.has(kind)) {
            for (JsonElement e : v.getAsJsonArray(kind)) {
                out.add(s.file(str(e.getAsJsonObject(), "_id")));
            }
        }
        return out;
    }

    private JsonObject videoDetails(JsonObject v, JsonObject user, Http.Req r) {
        JsonObject course = s.courseOf(v);
        JsonObject t = s.tutorOf(course);
        JsonObject d = new JsonObject();
        d.addProperty("_id", str(v, "_id"));
        d.addProperty("videoName", str(v, "name"));
        d.addProperty("videoDesc", str(v, "description"));
        d.addProperty("adminDescription", str(v, "description"));
        d.addProperty("videoImage", thumb(v));
        d.addProperty("duration", (int) num(v, "duration"));
        d.addProperty("isPaid", bool(v, "isPaid"));
        d.addProperty("videoCost", num(v, "videoCost"));
        d.addProperty("showButton", !s.canWatch(user, v));
        d.addProperty("bookmark", bookmarked(user, "video", str(v, "_id")));
        d.addProperty("isRated", rated(user, str(v, "_id")));
        d.addProperty("subCourseId", str(v, "subCourseId"));
        d.addProperty("courseId", str(course, "_id"));
        d.addProperty("courseName", str(course, "courseName"));
        d.addProperty("courseCurrency", str(course, "currency"));
        d.addProperty("tutorId", str(t, "_id"));
        d.addProperty("tutorUserId", str(t, "userId"));
        d.addProperty("tutorName", str(t, "name"));
        d.addProperty("tutorLastName", str(t, "lastName"));
        d.addProperty("tutorRating", num(t, "tutorRating"));
        d.add("tutorImage", s.image(str(t, "_id")));
        List<JsonObject> audios = files(v, "audios");
        List<JsonObject> pdfs = files(v, "pdfs");
        d.addProperty("audioCount", audios.size());
        d.addProperty("pdfCount", pdfs.size());
        JsonArray aa = new JsonArray();
        JsonArray pa = new JsonArray();
        if (r != null) {
            (r.b("isAudio") || r.p("isAudio") == null ? page(audios, r) : new ArrayList<JsonObject>())
                    .forEach(f -> aa.add(fileJson(f, user)));
            (r.b("isPdf") || r.p("isPdf") == null ? page(pdfs, r) : new ArrayList<JsonObject>())
                    .forEach(f -> pa.add(fileJson(f, user)));
        }
        d.add("audio", aa);
        d.add("pdf", pa);
        return d;
    }

    private Backend.Reply videoView(Http.Req r) {
        JsonObject v = s.video(need(r, "videoId"));
        if (v == null) {
            throw new Store.ApiException(404, "Video not found");
        }
        return ok("Success", videoDetails(v, optionalUser(r), r));
    }

    private Backend.Reply pdfAllDetails(Http.Req r) {
        JsonObject user = auth(r);
        String id = need(r, "fileID");
        JsonObject f = s.file(id);
        if (f == null) {
            throw new Store.ApiException(404, "File not found");
        }
        JsonObject v = s.video(str(f, "videoId"));
        if (!s.canWatch(user, v)) {
            throw new Store.ApiException(403, "Buy this video to open its files");
        }
        JsonObject d = videoDetails(v, user, null);
        JsonArray one = new JsonArray();
        one.add(fileJson(f, user));
        d.add("audio".equals(str(f, "type")) ? "audio" : "pdf", one);
        d.addProperty("fileType", str(f, "type"));
        return ok("Success", d);
    }

    /** The oEmbed-style video info the app keeps with each video (uri is Vimeo's /videos/{id}). */
    private JsonObject videoInfo(JsonObject v) {
        JsonObject course = s.courseOf(v);
        JsonObject t = s.tutorOf(course);
        long vimeoId = (long) num(v, "vimeoId");
        JsonObject vi = new JsonObject();
        vi.addProperty("type", "video");
        vi.addProperty("version", "1.0");
        vi.addProperty("provider_name", "Vimeo");
        vi.addProperty("provider_url", "https://vimeo.com/");
        vi.addProperty("title", str(v, "name"));
        vi.addProperty("author_name", tutorFullName(t));
        vi.addProperty("author_url", s.url("/tutors/" + str(t, "_id")));
        vi.addProperty("is_plus", "0");
        vi.addProperty("account_type", "basic");
        vi.addProperty("html", "<iframe src=\"" + s.url("/files/videos/" + str(v, "_id") + ".mp4") + "\" width=\"1280\" height=\"720\"></iframe>");
        vi.addProperty("width", 1280);
        vi.addProperty("height", 720);
        vi.addProperty("duration", (int) num(v, "duration"));
        vi.addProperty("description", str(v, "description"));
        vi.addProperty("thumbnail_url", thumb(v));
        vi.addProperty("thumbnail_width", 640);
        vi.addProperty("thumbnail_height", 360);
        vi.addProperty("thumbnail_url_with_play_button", thumb(v));
        vi.addProperty("upload_date", "2024-01-01 10:00:00");
        vi.addProperty("video_id", vimeoId);
        vi.addProperty("uri", "/videos/" + vimeoId);
        return vi;
    }

    private JsonObject videoResponse(JsonObject v, JsonObject user) {
        JsonObject course = s.courseOf(v);
        JsonObject d = new JsonObject();
        d.addProperty("_id", str(v, "_id"));
        d.addProperty("__v", 0);
        d.addProperty("subCourseId", str(v, "subCourseId"));
        d.addProperty("courseId", str(course, "_id"));
        d.addProperty("tutorId", str(course, "tutorId"));
        d.addProperty("videoCost", num(v, "videoCost"));
        d.addProperty("isTrending", bool(v, "isTrending"));
        d.addProperty("isPaid", bool(v, "isPaid"));
        d.add("videoInfo", videoInfo(v));
        d.addProperty("videoUrl", s.url("/files/videos/" + str(v, "_id") + ".mp4"));
        d.addProperty("createdAt", "2024-01-01T00:00:00.000Z");
        d.addProperty("updatedAt", "2024-01-01T00:00:00.000Z");
        Double pct = user == null ? null : s.watch.get(str(user, "_id") + "|" + str(v, "_id"));
        d.addProperty("percentageWatched", pct == null ? 0.0 : pct);
        return d;
    }

    private Backend.Reply freeVideo(Http.Req r) {
        JsonObject v = s.video(need(r, "videoId"));
        if (v == null) {
            throw new Store.ApiException(404, "Video not found");
        }
        JsonObject user = optionalUser(r);
        if (!s.canWatch(user, v)) {
            throw new Store.ApiException(403, "This is a paid video. Buy it to watch.");
        }
        return ok("Success", videoResponse(v, user));
    }

    private Backend.Reply paidVideo(Http.Req r) {
        JsonObject user = auth(r);
        JsonObject v = s.video(need(r, "videoId"));
        if (v == null) {
            throw new Store.ApiException(404, "Video not found");
        }
        if (!s.canWatch(user, v)) {
            throw new Store.ApiException(403, "You have not bought this video yet");
        }
        return ok("Success", videoResponse(v, user));
    }

    /** Vimeo's video object, with a playable file link served by the stand-in over https, as Vimeo's are. */
    static JsonObject vimeoVideo(Store s, String vimeoId) {
        for (JsonObject v : s.videos) {
            if (String.valueOf((long) num(v, "vimeoId")).equals(vimeoId)) {
                JsonObject o = new JsonObject();
                o.addProperty("uri", "/videos/" + vimeoId);
                o.addProperty("name", str(v, "name"));
                o.addProperty("description", str(v, "description"));
                o.addProperty("link", "https://vimeo.com/" + vimeoId);
                o.addProperty("duration", (int) num(v, "duration"));
                o.addProperty("width", 1280);
                o.addProperty("height", 720);
                JsonArray files = new JsonArray();
                for (String q : new String[]{"sd", "hd"}) {
                    JsonObject f = new JsonObject();
                    f.addProperty("quality", q);
                    f.addProperty("type", "video/mp4");
                    f.addProperty("width", q.equals("sd") ? 640 : 1280);
                    f.addProperty("height", q.equals("sd") ? 360 : 720);
                    f.addProperty("link", s.secureBaseUrl + "files/videos/" + str(v, "_id") + ".mp4");
                    f.addProperty("size", Media.mp4(str(v, "_id")).length);
                    files.add(f);
                }
                o.add("files", files);
                o.add("download", files.deepCopy());
                return o;
            }
        }
        throw new Store.ApiException(404, "The requested video couldn't be found.");
    }

    private Backend.Reply setWatchPercentage(Http.Req r) {
        JsonObject a = auth(r);
        String videoId = need(r, "videoId");
        if (s.video(videoId) == null) {
            throw new Store.ApiException(404, "Video not found");
        }
        double pct = parse(need(r, "percentage"));
        if (pct < 0 || pct > 100) {
            throw bad("percentage must be between 0 and 100");
        }
        s.watch.put(str(a, "_id") + "|" + videoId, pct);
        JsonObject d = new JsonObject();
        d.addProperty("videoId", videoId);
        d.addProperty("percentageWatched", pct);
        return ok("Progress saved", d);
    }

    private Backend.Reply rate(Http.Req r) {
        JsonObject a = auth(r);
        String videoId = need(r, "videoID");
        if (s.video(videoId) == null) {
            throw new Store.ApiException(404, "Video not found");
        }
        double rating = parse(need(r, "rating"));
        if (rating < 1 || rating > 5) {
            throw bad("Rating must be between 1 and 5");
        }
        s.ratings.removeIf(x -> str(a, "_id").equals(str(x, "userId")) && videoId.equals(str(x, "videoId")));
        JsonObject x = new JsonObject();
        x.addProperty("_id", Store.newId("rev"));
        x.addProperty("userId", str(a, "_id"));
        x.addProperty("videoId", videoId);
        x.addProperty("rating", rating);
        x.addProperty("review", r.p("review", ""));
        x.addProperty("createdAt", Store.now());
        s.ratings.add(x);
        return ok("Thank you for your review", x);
    }

    private Backend.Reply bookMark(Http.Req r) {
        JsonObject a = auth(r);
        String type = need(r, "type").toLowerCase(Locale.ROOT);
        boolean on = r.b("bookMark");
        String videoId = r.p("videoId");
        String fileId = r.p("audioOrPdfId");
        String id = videoId != null ? videoId : fileId;
        if (id == null) {
            throw bad("videoId or audioOrPdfId is required");
        }
        if (videoId != null ? s.video(videoId) == null : s.file(fileId) == null) {
            throw new Store.ApiException(404, "Nothing to bookmark with this id");
        }
        s.bookmarks.removeIf(x -> str(a, "_id").equals(str(x, "userId")) && type.equals(str(x, "type"))
                && (id.equals(str(x, "videoId")) || id.equals(str(x, "audioOrPdfId"))));
        if (on) {
            JsonObject x = new JsonObject();
            x.addProperty("_id", Store.newId("bm"));
            x.addProperty("userId", str(a, "_id"));
            x.addProperty("type", type);
            x.addProperty(videoId != null ? "videoId" : "audioOrPdfId", id);
            x.addProperty("createdAt", Store.now());
            x.addProperty("updatedAt", Store.now());
            s.bookmarks.add(x);
        }
        JsonObject d = new JsonObject();
        d.addProperty("bookMark", on);
        return ok(on ? "Bookmarked" : "Bookmark removed", d);
    }

    private Backend.Reply myBookmarks(Http.Req r) {
        JsonObject a = auth(r);
        String type = r.p("type", "video").toLowerCase(Locale.ROOT);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject x : s.bookmarks) {
            if (str(a, "_id").equals(str(x, "userId")) && type.equals(str(x, "type"))) {
                mine.add(x);
            }
        }
        JsonArray arr = new JsonArray();
        for (JsonObject x : page(mine, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(x, "_id"));
            o.addProperty("userId", str(x, "userId"));
            o.addProperty("type", type);
            o.addProperty("bookMark", true);
            o.addProperty("createdAt", str(x, "createdAt"));
            o.addProperty("updatedAt", str(x, "updatedAt"));
            if (x.has("videoId")) {
                JsonObject v = s.video(str(x, "videoId"));
                JsonObject vo = new JsonObject();
                vo.addProperty("_id", str(v, "_id"));
                vo.add("videoInfo", videoInfo(v));
                o.add("videoId", vo);
            } else {
                JsonObject f = s.file(str(x, "audioOrPdfId"));
                JsonObject fo = fileJson(f, a);
                o.add("audioOrPdfId", fo);
            }
            arr.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", mine.size());
        d.add("bookmarkDetails", arr);
        return ok("Success", d);
    }

    private Backend.Reply saveOffline(Http.Req r) {
        JsonObject a = auth(r);
        String videoId = need(r, "videoId");
        JsonObject v = s.video(videoId);
        JsonObject f = s.file(videoId);
        if (v == null && f != null) {
            // the app reports downloaded audios and PDFs here too, by their own id
            v = s.video(str(f, "videoId"));
        }
        if (v == null) {
            throw new Store.ApiException(404, "Video not found");
        }
        if (!s.canWatch(a, v)) {
            throw new Store.ApiException(403, "Buy this video to save it offline");
        }
        s.offlineVideos.removeIf(x -> str(a, "_id").equals(str(x, "userId")) && videoId.equals(str(x, "videoId")));
        JsonObject x = new JsonObject();
        x.addProperty("userId", str(a, "_id"));
        x.addProperty("videoId", videoId);
        x.addProperty("videoname", r.p("videoname", str(f != null ? f : v, "name")));
        x.addProperty("createdAt", Store.now());
        s.offlineVideos.add(x);
        return ok("Video saved for offline viewing", x);
    }

    private Backend.Reply deleteOffline(Http.Req r) {
        JsonObject a = auth(r);
        String videoId = need(r, "videoId");
        boolean removed = s.offlineVideos.removeIf(x -> str(a, "_id").equals(str(x, "userId")) && videoId.equals(str(x, "videoId")));
        if (!removed) {
            throw new Store.ApiException(404, "This video is not saved offline");
        }
        return ok("Offline video deleted", new JsonObject());
    }

    // ================================================================= buying

    private Backend.Reply currentSubscription(Http.Req r) {
        JsonObject a = auth(r);
        JsonObject sub = s.activeSubscription(str(a, "_id"), null, null);
        JsonObject d = new JsonObject();
        d.addProperty("status", sub != null);
        if (sub != null) {
            JsonObject sd = new JsonObject();
            sd.addProperty("_id", str(sub, "_id"));
            sd.addProperty("planType", str(sub, "planType"));
            sd.addProperty("planName", str(sub, "planName"));
            sd.addProperty("startDate", str(sub, "startDate"));
            sd.addProperty("expiryDate", str(sub, "expiryDate"));
            sd.addProperty("amount", num(sub, "amount"));
            JsonObject std = byId(s.standards, str(sub, "standardId"));
            JsonObject so = new JsonObject();
            so.addProperty("_id", str(std, "_id"));
            so.addProperty("name", str(std, "standardName"));
            so.addProperty("standardName", str(std, "standardName"));
            sd.add("standards", so);
            JsonObject lang = byId(s.languages, str(sub, "languageId"));
            sd.addProperty("languageName", str(lang, "languageName"));
            d.add("data", sd);
        }
        return ok(sub != null ? "Success" : "You have no active subscription", d);
    }

    private Backend.Reply alreadySubscribed(Http.Req r) {
        JsonObject a = auth(r);
        String std = need(r, "standardId");
        boolean active = s.activeSubscription(str(a, "_id"), std, r.p("languageId")) != null;
        JsonObject d = new JsonObject();
        // status: whether the user may subscribe (the app's CheckSubScriptionValidationResponse).
        d.addProperty("status", !active);
        d.addProperty("message", active ? "You already have an active subscription for this class" : "No active subscription for this class");
        return ok(str(d, "message"), d);
    }

    private static List<String> idList(String raw) {
        List<String> out = new ArrayList<>();
        if (raw == null) {
            return out;
        }
        for (String p : raw.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    private Backend.Reply alreadyOwned(Http.Req r) {
        JsonObject a = auth(r);
        List<String> owned = new ArrayList<>();
        for (String id : idList(r.p("videoId"))) {
            JsonObject v = s.video(id);
            if (v != null && bool(v, "isPaid") && s.canWatch(a, v)) {
                owned.add(str(v, "name"));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("aleradyExist", !owned.isEmpty());
        d.addProperty("message", owned.isEmpty() ? "None of these videos is bought yet"
                : "You already own " + String.join(", ", owned) + ". Buy the others?");
        return ok(str(d, "message"), d);
    }

    private Backend.Reply checkPromo(Http.Req r) {
        auth(r);
        String alias = need(r, "alias");
        double amount = parse(need(r, "amount"));
        JsonObject p = s.promo(alias);
        if (p == null) {
            throw bad("Invalid promo code");
        }
        double price = Store.applyPromo(p, amount);
        if (price < 0) {
            throw bad("This promo code needs a minimum amount of " + fmt(num(p, "minAmount")));
        }
        JsonObject d = new JsonObject();
        d.addProperty("promoID", str(p, "_id"));
        d.addProperty("alias", str(p, "alias"));
        d.addProperty("amount", price);
        d.addProperty("discount", Math.round((amount - price) * 100) / 100.0);
        return ok("Promo code applied", d);
    }

    /** Takes the amount from the wallet, or consumes a confirmed gateway payment; else throws. */
    private void pay(JsonObject a, String paymentType, String paymentDetails, double amount) {
        if (amount <= 0) {
            return;
        }
        if ("innerWallet".equalsIgnoreCase(paymentType) || "wallet".equalsIgnoreCase(paymentType)) {
            double balance = num(a, "walletBalance");
            if (balance + 1e-9 < amount) {
                throw new Store.ApiException(402, "Insufficient wallet balance. Please add money to your wallet.");
            }
            a.addProperty("walletBalance", Math.round((balance - amount) * 100) / 100.0);
        } else {
            s.consumeGatewayPayment(a, paymentDetails, amount);
        }
    }

    private Backend.Reply subscribeVideos(Http.Req r) {
        JsonObject a = auth(r);
        String paymentType = need(r, "paymentType");
        String uid = str(a, "_id");
        List<String[]> items = new ArrayList<>(); // kind, id, name
        double price = 0;
        if (r.p("courseId") != null) {
            JsonObject c = byId(s.courses, r.p("courseId"));
            if (c == null) {
                throw new Store.ApiException(404, "Course not found");
            }
            if (s.owns(uid, "course", str(c, "_id"))) {
                throw bad("You have already bought this course");
            }
            items.add(new String[]{"course", str(c, "_id"), str(c, "courseName")});
            price = num(c, "courseCost");
        } else if (r.p("subCourseId") != null) {
            JsonObject sc = byId(s.subCourses, r.p("subCourseId"));
            if (sc == null) {
                throw new Store.ApiException(404, "Subject not found");
            }
            if (s.ownsSubCourse(a, sc)) {
                throw bad("You have already bought this subject");
            }
            items.add(new String[]{"subCourse", str(sc, "_id"), str(sc, "subcourseName")});
            price = num(sc, "subcourseCost");
        } else {
            List<String> ids = idList(r.p("videoId"));
            if (ids.isEmpty()) {
                throw bad("Choose something to buy");
            }
            for (String id : ids) {
                JsonObject v = s.video(id);
                if (v == null) {
                    throw new Store.ApiException(404, "Video not found: " + id);
                }
                // Free videos and those the user can already watch are not charged again.
                if (bool(v, "isPaid") && !s.canWatch(a, v)) {
                    items.add(new String[]{"video", id, str(v, "name")});
                    price += num(v, "videoCost");
                }
            }
            if (items.isEmpty()) {
                throw bad("You already own these videos");
            }
        }
        String promoApplied = r.p("promoApplied");
        price = withPromo(promoApplied, price);
        double sent = r.p("amount") == null ? price : parse(r.p("amount"));
        if (sent + 0.01 < price) {
            throw bad("The amount does not match the price (" + fmt(price) + ")");
        }
        pay(a, paymentType, r.p("paymentDetails"), price);
        JsonArray bought = new JsonArray();
        for (String[] it : items) {
            JsonObject p = new JsonObject();
            p.addProperty("_id", Store.newId("pur"));
            p.addProperty("userId", uid);
            p.addProperty("kind", it[0]);
            p.addProperty("itemId", it[1]);
            p.addProperty("name", it[2]);
            p.addProperty("amount", items.size() == 1 ? price : -1);
            p.addProperty("totalPaid", price);
            p.addProperty("paymentType", paymentType);
            if (promoApplied != null) {
                p.addProperty("promoApplied", promoApplied);
            }
            p.addProperty("createdAt", Store.now());
            s.purchases.add(p);
            bought.add(p);
        }
        s.notify(uid, "Purchase successful", "You bought " + items.size() + " item(s) for " + fmt(price) + ".");
        JsonObject d = new JsonObject();
        d.add("purchases", bought);
        d.addProperty("amount", price);
        d.addProperty("walletBalance", num(a, "walletBalance"));
        d.addProperty("balance", num(a, "walletBalance"));
        return ok("Purchase successful", d);
    }

    /** The price after the applied promo (its id or alias), to the paisa; an unknown or unmet promo is refused. */
    private double withPromo(String promoApplied, double price) {
        if (promoApplied != null) {
            JsonObject p = s.promo(promoApplied);
            if (p == null || Store.applyPromo(p, price) < 0) {
                throw bad("Invalid promo code");
            }
            price = Store.applyPromo(p, price);
        }
        return Math.round(price * 100) / 100.0;
    }

    private Backend.Reply addSubscription(Http.Req r) {
        JsonObject a = auth(r);
        JsonObject std = byId(s.standards, need(r, "standardId"));
        if (std == null) {
            throw bad("Unknown class");
        }
        String langId = r.p("languageId", str(a, "languageId"));
        if (byId(s.languages, langId) == null) {
            throw bad("Unknown language");
        }
        String type = need(r, "type");
        JsonObject plan = null;
        for (JsonObject p : s.plans) {
            if (type.equals(str(p, "type")) || type.equalsIgnoreCase(str(p, "name"))) {
                plan = p;
            }
        }
        if (plan == null || !std.has(str(plan, "type"))) {
            throw bad("Unknown subscription plan");
        }
        if (s.activeSubscription(str(a, "_id"), str(std, "_id"), langId) != null) {
            throw bad("You already have an active subscription for this class");
        }
        String promoApplied = r.p("promoApplied");
        double price = withPromo(promoApplied, parse(str(std, str(plan, "type"))));
        double sent = r.p("amount") == null ? price : parse(r.p("amount"));
        if (sent + 0.01 < price) {
            throw bad("The amount does not match the plan price (" + fmt(price) + ")");
        }
        pay(a, need(r, "paymentType"), r.p("paymentDetails"), price);
        JsonObject sub = new JsonObject();
        sub.addProperty("_id", Store.newId("sub"));
        sub.addProperty("userId", str(a, "_id"));
        sub.addProperty("standardId", str(std, "_id"));
        sub.addProperty("languageId", langId);
        sub.addProperty("planType", str(plan, "type"));
        sub.addProperty("planName", str(plan, "name"));
        sub.addProperty("amount", price);
        sub.addProperty("paymentType", r.p("paymentType"));
        if (promoApplied != null) {
            sub.addProperty("promoApplied", promoApplied);
        }
        sub.addProperty("startDate", Store.now());
        sub.addProperty("expiryDate", Store.plusMonths((int) num(plan, "months")));
        s.subscriptions.add(sub);
        s.notify(str(a, "_id"), "Subscription active", "Your " + str(plan, "name") + " plan for "
                + str(std, "standardName") + " is active.");
        JsonObject d = sub.deepCopy();
        d.addProperty("walletBalance", num(a, "walletBalance"));
        return ok("Subscription successful", d);
    }

    private JsonObject newOrder(JsonObject a, String gateway, double amount, String purpose) {
        if (amount <= 0) {
            throw bad("Enter a valid amount");
        }
        JsonObject o = new JsonObject();
        o.addProperty("_id", ("razorpay".equals(gateway) ? "order_" : "ORD") + Store.randomHex(7));
        o.addProperty("userId", str(a, "_id"));
        o.addProperty("gateway", gateway);
        o.addProperty("amount", amount);
        o.addProperty("purpose", purpose);
        o.addProperty("paid", false);
        o.addProperty("createdAt", Store.now());
        s.orders.put(str(o, "_id"), o);
        return o;
    }

    private Backend.Reply paytmInfo(Http.Req r) {
        JsonObject a = auth(r);
        double amount = parse(need(r, "amount"));
        JsonObject o = newOrder(a, "paytm", amount, r.p("purpose", "purchase"));
        JsonObject d = new JsonObject();
        d.addProperty("MID", "LEARNSTAND0001");
        d.addProperty("ORDER_ID", str(o, "_id"));
        d.addProperty("CUST_ID", str(a, "_id"));
        d.addProperty("INDUSTRY_TYPE_ID", "Retail");
        d.addProperty("CHANNEL_ID", "WAP");
        d.addProperty("TXN_AMOUNT", fmt(amount));
        d.addProperty("WEBSITE", "APPSTAGING");
        d.addProperty("CALLBACK_URL", s.url("/paytm/callback?ORDER_ID=" + str(o, "_id")));
        d.addProperty("EMAIL", str(a, "email"));
        d.addProperty("MOBILE_NO", str(a, "mobile"));
        d.addProperty("CHECKSUMHASH", Store.hash(str(o, "_id") + "|" + fmt(amount) + "|" + str(a, "_id")));
        return ok("Success", d);
    }

    private Backend.Reply razorpayOrder(Http.Req r) {
        JsonObject a = auth(r);
        double amount = parse(need(r, "amount"));
        JsonObject o = newOrder(a, "razorpay", amount, r.p("purpose", "Add money to wallet"));
        JsonObject req = new JsonObject();
        req.addProperty("id", str(o, "_id"));
        req.addProperty("order_id", str(o, "_id"));
        req.addProperty("amount", fmt(amount));
        req.addProperty("amount_paise", Math.round(amount * 100));
        req.addProperty("currency", "INR");
        req.addProperty("status", "created");
        req.addProperty("purpose", str(o, "purpose"));
        req.addProperty("buyer_name", r.p("buyerName"));
        req.addProperty("email", r.p("email", str(a, "email")));
        req.addProperty("phone", r.p("phone", str(a, "mobile")));
        // The gateway's page for this request (the app opens it as an Instamojo page). Payment
        // pages are not rebuilt: the stand-in serves none, so nothing is paid there (back cancels).
        req.addProperty("longurl", s.url("/gateway/pay/" + str(o, "_id")));
        JsonObject d = new JsonObject();
        d.addProperty("success", true);
        d.add("payment_request", req);
        return ok("Order created", d);
    }

    private Backend.Reply addToWallet(Http.Req r) {
        JsonObject a = auth(r);
        String paymentId = r.p("payment_id", r.p("razorpay_payment_id"));
        if (paymentId == null) {
            throw bad("Payment not received: no payment id");
        }
        String status = r.p("payment_status", "SUCCESS");
        if (!"SUCCESS".equalsIgnoreCase(status) && !"captured".equalsIgnoreCase(status)) {
            throw bad("Payment was not successful");
        }
        for (JsonObject o : s.orders.values()) {
            if (paymentId.equals(str(o, "paymentId"))) {
                throw bad("This payment has already been added to your wallet");
            }
        }
        // The amount field may carry the order id (as the app sends it); the order knows the amount.
        JsonObject order = null;
        for (String k : new String[]{"order_id", "razorpay_order_id", "amount"}) {
            JsonObject o = r.p(k) == null ? null : s.orders.get(r.p(k));
            if (o != null && str(a, "_id").equals(str(o, "userId"))) {
                order = o;
            }
        }
        // Only a payment the gateway confirmed (Store.confirmGatewayPayment) is credited.
        JsonObject gp = s.gatewayPayments.get(paymentId);
        if ((gp == null || bool(gp, "used")) && (order == null || !bool(order, "paid"))) {
            throw new Store.ApiException(402, "Payment not received. Please complete the payment and try again.");
        }
        if (gp != null) {
            gp.addProperty("used", true);
        }
        double amount;
        if (order != null) {
            if (order.has("paymentId")) {
                throw bad("This order has already been paid");
            }
            amount = num(order, "amount");
        } else {
            amount = num(gp, "amount");
            if (amount <= 0) {
                throw bad("Enter a valid amount");
            }
            // The user's open Razorpay order for this amount (from payBillsRazorPay), else a new one.
            for (JsonObject o : s.orders.values()) {
                if (str(a, "_id").equals(str(o, "userId")) && "razorpay".equals(str(o, "gateway"))
                        && !o.has("paymentId") && Math.abs(num(o, "amount") - amount) < 0.01
                        && (order == null || str(o, "createdAt").compareTo(str(order, "createdAt")) > 0)) {
                    order = o;
                }
            }
            if (order == null) {
                order = newOrder(a, "razorpay", amount, "Add money to wallet");
            }
        }
        order.addProperty("paymentId", paymentId);
        order.addProperty("paid", true);
        order.addProperty("used", true);
        double balance = Math.round((num(a, "walletBalance") + amount) * 100) / 100.0;
        a.addProperty("walletBalance", balance);
        s.notify(str(a, "_id"), "Wallet credited", fmt(amount) + " has been added to your wallet.");
        JsonObject d = new JsonObject();
        d.addProperty("balance", balance);
        d.addProperty("amount", amount);
        return ok(fmt(amount) + " added to your wallet", d);
    }

    private Backend.Reply myPurchases(Http.Req r) {
        JsonObject a = auth(r);
        String kind = r.b("isCourse") ? "course" : r.b("isSubCourse") ? "subCourse" : "video";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.purchasesOf(str(a, "_id"))) {
            if (!kind.equals(str(p, "kind"))) {
                continue;
            }
            List<JsonObject> vids;
            if (kind.equals("course")) {
                vids = s.videosOfCourse(str(p, "itemId"));
            } else if (kind.equals("subCourse")) {
                vids = s.videosOfSubCourse(str(p, "itemId"));
            } else {
                vids = new ArrayList<>();
                vids.add(s.video(str(p, "itemId")));
            }
            for (JsonObject v : vids) {
                JsonObject course = s.courseOf(v);
                JsonObject row = new JsonObject();
                row.addProperty("_id", str(p, "_id"));
                row.addProperty("courseName", str(course, "courseName"));
                row.addProperty("courseID", str(course, "_id"));
                row.addProperty("createdAt", str(p, "createdAt"));
                JsonObject vo = new JsonObject();
                vo.addProperty("videoID", str(v, "_id"));
                vo.addProperty("isPaid", bool(v, "isPaid"));
                vo.addProperty("videoCost", num(v, "videoCost"));
                vo.addProperty("isTrending", bool(v, "isTrending"));
                Double pct = s.watch.get(str(a, "_id") + "|" + str(v, "_id"));
                vo.addProperty("percentageWatch", pct == null ? 0.0 : pct);
                vo.add("videoInfo", videoInfo(v));
                row.add("video", vo);
                rows.add(row);
            }
        }
        JsonArray arr = new JsonArray();
        page(rows, r).forEach(arr::add);
        JsonObject d = new JsonObject();
        d.addProperty("count", rows.size());
        d.add("purchaseDetails", arr);
        return ok("Success", d);
    }

    // ================================================================= helpers

    private static double parse(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw bad("Not a number: " + v);
        }
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d);
    }

    private static JsonObject jsonObject(String raw) {
        if (raw == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(raw);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
