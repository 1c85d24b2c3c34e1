// Stand-in for the app's API server: the rest of the account calls (passwords, binding, one-key and
// third-party login, avatar, PC scan login, daily sign), the message centre, app switches and forums.
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Account calls besides those of {@link AccountHandlers}, message/*, other/* and the forum list.
 * Codes come from api/sendCode (or api/send-email-code) and are checked against the state.
 * Third-party accounts are kept as bindings "platform:openid" to a user id. A PC login QR code is
 * made by {@link #showPcLoginQr(StandInServer)}, which stands in for the PC web page.
 */
public final class AccountMoreHandlers implements Part {

    /** Per-user flag (UserData.extra): the account needs an SMS code at password login. */
    static final String PWD_PROTECT = "pwdProtect";
    private static final String MESSAGES = "messages";
    private static final String UNBIND_TOKENS = "unbindTokens";
    private static final String BINDINGS = "thirdBindings";
    private static final String RESET_TOKENS = "resetTokens";
    private static final String CARRIER_TOKENS = "carrierTokens";
    private static final String PC_LOGINS = "pcLogins";
    private static final int MESSAGES_PER_PAGE = 10;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    @Override
    public void install(StandInServer server) {
        Catalogue catalogue = server.catalogue();
        State state = server.state();
        List<String> keys = AccountHandlers.clientKeys(catalogue);
        int minLength = Json.integer(catalogue.config(), "minPasswordLength", 6);

        // ---------------------------------------------------------------- passwords

        // Whether a login also needs an SMS code (status "1"), and the number it goes to.
        server.register("api", "isproduct", req -> {
            State.User user = state.findByAccount(req.param("username").trim());
            boolean needsCode = user != null && isProtected(state, user) && !user.mobile.isEmpty();
            return Reply.ok(Json.obj("status", needsCode ? "1" : "0", "mobile", needsCode ? user.mobile : ""));
        });

        // A mail code; the address comes encoded with the time t (or plain).
        server.register("api", "send-email-code", req -> {
            String email = decodedOrPlain(req.require("email"), req.param("t"), keys).trim();
            if (!EMAIL.matcher(email).matches()) {
                throw new ApiError(-1, "邮箱格式不正确");
            }
            if (state.findByAccount(email) == null) {
                throw new ApiError(-2, "该邮箱未绑定账号");
            }
            state.sendCode(email, "email");
            return Reply.ok();
        });

        // Checks (without using it up) the code sent to a phone or mail address.
        server.register("api", "check-code", req -> {
            if (!codeMatches(state, req.param("account").trim(), req.param("code"))) {
                throw new ApiError(-1, "验证码错误或已过期");
            }
            return Reply.ok();
        });

        // Whether a phone ("mob") or mail address ("ema") belongs to an account; sent encoded.
        server.register("api", "check-bind", req -> {
            String account = decodedOrPlain(req.require("account"), req.param("t"), keys).trim();
            boolean email = "ema".equals(req.param("type"));
            State.User user = email ? state.findByAccount(account) : state.findByMobile(account);
            if (user == null || (email && !account.equalsIgnoreCase(user.email))) {
                throw new ApiError(-2, email ? "该邮箱未绑定账号" : "该手机号未绑定账号");
            }
            return Reply.ok();
        });

        // The current password of the account, both sent encoded with t.
        server.register("api", "check-oldpass", req -> {
            String time = req.param("t");
            State.User user = findEncoded(state, req.param("username"), time, keys);
            String password = ClientCipher.decodeField(req.param("oldpwd"), time, keys);
            if (user == null || password == null || !user.checkPassword(password)) {
                throw new ApiError(-1, "原密码错误");
            }
            return Reply.ok();
        });

        // Step one of finding a password: the code sent to the phone gives a reset token.
        server.register("api", "findPass", req -> {
            if ("email".equals(req.param("type"))) {
                String email = req.param("email").trim();
                State.User user = state.findByAccount(email);
                if (user == null || !email.equalsIgnoreCase(user.email)) {
                    throw new ApiError(-2, "该邮箱未绑定账号");
                }
                state.sendCode(email, "reset-mail");
                return Reply.ok(Json.obj("msg", "重置密码的邮件已发送至 " + email));
            }
            String mobile = req.require("mobile").trim();
            State.User user = state.findByMobile(mobile);
            if (user == null) {
                throw new ApiError(-2, "该手机号未注册");
            }
            if (!state.useCode(mobile, req.param("code"))) {
                throw new ApiError(-1, "验证码错误或已过期");
            }
            String token = state.randomHex(32);
            map(state, RESET_TOKENS).put(token, user.userId);
            return Reply.ok(Json.obj("code", token));
        });

        // Step two: the new password (URL-encoded by the app) with the reset token.
        server.register("api", "resetPass", req -> {
            String userId = map(state, RESET_TOKENS).get(req.param("code"));
            State.User user = state.user(userId);
            if (user == null) {
                throw new ApiError(-1, "重置链接已失效，请重新找回密码");
            }
            String password = AccountHandlers.urlDecoded(req.param("newpwd"));
            checkNewPassword(password, AccountHandlers.urlDecoded(req.param("newrepwd")), minLength);
            user.setPassword(password);
            map(state, RESET_TOKENS).remove(req.param("code"));
            return Reply.ok();
        });

        // A new password (encoded with t) for the phone or mail account the code was sent to.
        server.register("api", "resetpass-by-code", req -> {
            String account = req.require("account").trim();
            State.User user = "1".equals(req.param("isMobile")) ? state.findByMobile(account) : state.findByAccount(account);
            if (user == null) {
                throw new ApiError(-2, "账号不存在");
            }
            String password = ClientCipher.decodeField(req.param("newpwd"), req.param("t"), keys);
            if (password == null) {
                throw new ApiError(-1, "请求已过期，请重试");
            }
            checkNewPassword(password, password, minLength);
            if (!state.useCode(account, req.param("code"))) {
                throw new ApiError(-1, "验证码错误或已过期");
            }
            user.setPassword(password);
            return Reply.ok();
        });

        // Changing the password of a logged-in user: old password, new one twice (URL-encoded).
        server.register("api", "updatePass", req -> {
            State.User user = state.findByAccount(req.require("username"));
            if (user == null) {
                throw new ApiError(-2, "账号不存在");
            }
            if (!user.checkPassword(AccountHandlers.urlDecoded(req.param("oldpwd")))) {
                throw new ApiError(-1, "原密码错误");
            }
            String password = AccountHandlers.urlDecoded(req.param("newpwd"));
            checkNewPassword(password, AccountHandlers.urlDecoded(req.param("newrepwd")), minLength);
            user.setPassword(password);
            return Reply.ok();
        });

        // ---------------------------------------------------------------- phone binding

        server.register("api", "bindMobile", req -> {
            State.User user = requireUser(state, req);
            String oldMobile = req.param("oldMobile").trim();
            if (!oldMobile.isEmpty() && !oldMobile.equals(user.mobile)) {
                throw new ApiError(-1, "原手机号不正确");
            }
            bindMobile(state, user, req.require("newMobile").trim(), req.param("code"));
            return Reply.ok();
        });

        server.register("api", "set-bind-mobile", req -> {
            State.User user = requireUser(state, req);
            bindMobile(state, user, req.require("mobile").trim(), req.param("code"));
            return Reply.ok(Json.obj("mobile", user.mobile));
        });

        // ---------------------------------------------------------------- one-key (carrier) login

        // The carrier's token names a phone number; tokens come from the carrier's service only.
        server.register("api", "dypns", req -> {
            // A token resolves here only if something has already put it in the shared
            // carrierTokens map, and only once, because remove takes it out; no carrier service is
            // asked, whereas the app's server has the carrier's service turn the token into the
            // phone number.
            String mobile = map(state, CARRIER_TOKENS).remove(req.require("token"));
            if (mobile == null) {
                throw new ApiError(-1, "本机号码认证失败，请使用短信验证码登录");
            }
            State.User user = state.findByMobile(mobile);
            if (user == null) {
                user = state.createUser(AccountHandlers.freeUserName(state, "学员" + mobile.substring(mobile.length() - 4)), null);
                user.mobile = mobile;
            }
            return Reply.ok(AccountHandlers.login(user, req, state));
        });

        server.register("api", "dypns-bind", req -> {
            State.User user = requireUser(state, req);
            String mobile = map(state, CARRIER_TOKENS).remove(req.require("token"));
            if (mobile == null) {
                throw new ApiError(-1, "本机号码认证失败，请使用短信验证码绑定");
            }
            State.User owner = state.findByMobile(mobile);
            if (owner != null && owner != user) {
                throw new ApiError(-2, "该手机号已绑定其他账号");
            }
            user.mobile = mobile;
            return Reply.ok(Json.obj("mobile", mobile));
        });

        // ---------------------------------------------------------------- third-party login

        // A platform identity (platform + openid) logs in to the account bound to it. Without a
        // binding the answer is success 1 (bind first); with a phone and code, or an account and
        // password, the identity is bound (a phone without account gets a new account). An account
        // that already has another identity of the platform answers -100001 with a token for
        // api/third-unbind.
        server.register("api", "third-register", req -> {
            String platform = req.require("platform");
            String openid = req.require("openid");
            String bindingKey = platform + ":" + openid;
            Map<String, String> bindings = map(state, BINDINGS);
            State.User bound = state.user(bindings.get(bindingKey));
            State.User user;
            if (req.has("mobile")) {
                String mobile = req.param("mobile").trim();
                if (!codeMatches(state, mobile, req.param("code"))) {
                    throw new ApiError(-1, "验证码错误或已过期");
                }
                user = state.findByMobile(mobile);
                if (user == null) {
                    if (bound != null) {
                        throw new ApiError(-2, "该第三方账号已绑定其他账号");
                    }
                    user = state.createUser(AccountHandlers.freeUserName(state, req.param("nickName", "学员" + mobile.substring(mobile.length() - 4))), null);
                    user.mobile = mobile;
                    user.nickName = req.param("nickName", user.userName);
                }
            } else if (req.has("username")) {
                String time = req.param("t", req.param("time"));
                user = findEncoded(state, req.param("username"), time, keys);
                String password = ClientCipher.decodeField(req.param("password"), time, keys);
                if (user == null || password == null || !user.checkPassword(password)) {
                    throw new ApiError(-1, "用户名或密码错误");
                }
            } else {
                if (bound == null) {
                    return Reply.envelope(1, "请绑定账号", null);
                }
                return Reply.ok(AccountHandlers.login(bound, req, state));
            }
            if (bound != null && bound != user) {
                throw new ApiError(-2, "该第三方账号已绑定其他账号");
            }
            String other = bindingOf(bindings, platform, user.userId);
            if (other != null && !other.equals(bindingKey)) {
                String t = state.randomHex(16);
                map(state, UNBIND_TOKENS).put(user.userId + ":" + platform, t);
                throw new ApiError(-100001, "该账号已绑定其他第三方账号", Json.obj("t", t, "userId", user.userId));
            }
            if (req.has("mobile")) {
                state.useCode(req.param("mobile").trim(), req.param("code"));
            }
            bindings.put(bindingKey, user.userId);
            return Reply.ok(AccountHandlers.login(user, req, state));
        });

        // Removes the account's identity of a platform, with the token -100001 handed out.
        server.register("api", "third-unbind", req -> {
            State.User user = requireUser(state, req);
            String platform = req.require("type");
            String t = map(state, UNBIND_TOKENS).get(user.userId + ":" + platform);
            if (t == null || !t.equals(req.param("t"))) {
                throw new ApiError(-1, "解绑请求已失效");
            }
            map(state, UNBIND_TOKENS).remove(user.userId + ":" + platform);
            String key = bindingOf(map(state, BINDINGS), platform, user.userId);
            if (key != null) {
                map(state, BINDINGS).remove(key);
            }
            return Reply.ok();
        });

        // ---------------------------------------------------------------- avatar, PC login, sign

        server.register("api", "upAvatar", req -> {
            State.User user = requireUser(state, req);
            Request.Upload file = req.files().isEmpty() ? null : req.files().values().iterator().next();
            if (file == null || file.data.length == 0) {
                throw new ApiError(-1, "请选择头像图片");
            }
            // Only the upload's length is checked; its bytes are never kept, so the returned
            // avatarUrl points at no stored image, whereas the app's server stores the picture it
            // links to.
            user.avatar = "/static/avatar/" + user.userId + "-" + state.nextId() + ".png";
            return Reply.ok(Json.obj("avatarUrl", req.abs(user.avatar), "msg", "头像上传成功"));
        });

        // The app sends its user id and the QR code's token, encoded with t.
        server.register("api", "scan-login", req -> {
            String plain = ClientCipher.decodeField(req.require("token"), req.param("t"), keys);
            int cut = plain == null ? -1 : plain.indexOf('_');
            State.User user = cut < 0 ? null : state.user(plain.substring(0, cut));
            JsonObject pc = cut < 0 ? null : pcLogins(state).get(plain.substring(cut + 1));
            if (user == null) {
                throw new ApiError(-1, "请先登录");
            }
            if (pc == null || !"waiting".equals(Json.str(pc, "status"))) {
                throw new ApiError(-1, "二维码已失效，请刷新后重新扫码");
            }
            pc.addProperty("status", "confirmed");
            pc.addProperty("userId", user.userId);
            return Reply.ok();
        });

        // The daily sign of the mine tab; the top-level msg is what the app shows.
        server.register("user", "sign", req -> {
            State.User user = requireUser(state, req);
            if (signedToday(state, user)) {
                throw new ApiError(-1, "今天已经签到过了");
            }
            signDays(state, user).add(AccountHandlers.date(System.currentTimeMillis()));
            int gold = Json.integer(catalogue.config(), "signGold", 0);
            user.gold += gold;
            return Reply.envelope(0, "签到成功，获得" + gold + "金币", new JsonObject());
        });

        // ---------------------------------------------------------------- app switches

        server.register("other", "creditOpen", req -> {
            JsonObject credit = catalogue.config().has("credit") ? catalogue.config().getAsJsonObject("credit") : new JsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("open", Json.str(credit, "open").isEmpty() ? "0" : Json.str(credit, "open"));
            if (!Json.str(credit, "mallUrl").isEmpty()) {
                result.addProperty("credit_mall_url", req.abs(Json.str(credit, "mallUrl")));
            }
            if (!Json.str(credit, "freeLiveCourse").isEmpty()) {
                result.addProperty("free_live_course", req.abs(Json.str(credit, "freeLiveCourse")));
            }
            return Reply.ok(result);
        });

        server.register("other", "about", req -> Reply.ok(Json.str(catalogue.config(), "about")));

        // ---------------------------------------------------------------- message centre

        server.register("message", "count", req -> {
            int unread = 0;
            for (JsonObject m : messages(state, catalogue, requireUser(state, req))) {
                if (!"1".equals(Json.str(m, "read"))) {
                    unread++;
                }
            }
            return Reply.ok(Json.obj("count", String.valueOf(unread)));
        });

        // A page (from 1) of the user's messages, newest first; the page shown counts as read.
        server.register("message", "list", req -> {
            List<JsonObject> all = messages(state, catalogue, requireUser(state, req));
            int pageTotal = Math.max(1, (all.size() + MESSAGES_PER_PAGE - 1) / MESSAGES_PER_PAGE);
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * MESSAGES_PER_PAGE; i < Math.min(all.size(), page * MESSAGES_PER_PAGE); i++) {
                JsonObject m = all.get(i);
                m.addProperty("read", "1");
                JsonObject item = m.deepCopy();
                item.remove("read");
                item.remove("to");
                item.addProperty("sendImgUrl", req.abs(Json.str(m, "sendImgUrl")));
                JsonObject url = item.has("url") ? item.getAsJsonObject("url") : new JsonObject();
                if (!Json.str(url, "link").isEmpty()) {
                    url.addProperty("link", req.abs(Json.str(url, "link")));
                }
                item.add("url", url);
                list.add(item);
            }
            return Reply.ok(Json.obj("pageTotal", String.valueOf(pageTotal), "messageList", list));
        });

        server.register("message", "delete", req -> {
            List<JsonObject> all = messages(state, catalogue, requireUser(state, req));
            for (Iterator<JsonObject> it = all.iterator(); it.hasNext(); ) {
                if (Json.str(it.next(), "messageId").equals(req.param("messageId"))) {
                    it.remove();
                    return Reply.ok();
                }
            }
            throw new ApiError(-1, "消息不存在或已删除");
        });

        server.register("message", "reduce", req -> {
            for (JsonObject m : messages(state, catalogue, requireUser(state, req))) {
                m.addProperty("read", "1");
            }
            return Reply.ok();
        });

        // ---------------------------------------------------------------- forums and attachments

        // Level 0: groups with their childList; 1: the groups; 2 and 3: every sub-forum.
        server.register("plate", "index", req -> {
            int level = req.intParam("level", 0);
            JsonArray list = new JsonArray();
            for (JsonObject group : catalogue.list("forums")) {
                if (level == 0) {
                    list.add(group.deepCopy());
                } else if (level == 1) {
                    JsonObject g = group.deepCopy();
                    g.remove("childList");
                    list.add(g);
                } else if (group.has("childList")) {
                    group.getAsJsonArray("childList").forEach(c -> list.add(c.deepCopy()));
                }
            }
            return Reply.ok(Json.obj("list", list));
        });

        Handler upload = req -> {
            State.User user = requireUser(state, req);
            Request.Upload file = req.files().isEmpty() ? null : req.files().values().iterator().next();
            if (file == null || file.data.length == 0) {
                throw new ApiError(-1, "请选择要上传的文件");
            }
            String name = file.fileName == null || file.fileName.isEmpty() ? "file" : file.fileName;
            // As with upAvatar, the file's bytes are dropped and the returned url leads to nothing
            // stored, whereas the app's server keeps the uploaded file.
            String path = "/static/upload/" + user.userId + "/" + state.nextId() + "-" + name;
            return Reply.ok(Json.obj("name", name, "url", req.abs(path)));
        };
        server.register("post", "upload", upload);
        server.register("upload", "upload-file", upload);
    }

    // ---------------------------------------------------------------- test-only operations

    /**
     * A new PC login QR code ("waiting"), as the PC web page shows it; returns the QR code's
     * content (a link carrying the token). No HTTP route leads here.
     */
    public static String showPcLoginQr(StandInServer server) {
        synchronized (server.state()) {
            String token = server.state().randomHex(20);
            pcLogins(server.state()).put(token, Json.obj("status", "waiting"));
            return "https://home.demoedu.example?token=" + token;
        }
    }

    /** The user id a PC login QR code was confirmed for, or null while it waits. */
    public static String pcLoginUser(StandInServer server, String qrContent) {
        synchronized (server.state()) {
            String token = qrContent.substring(qrContent.indexOf("token=") + "token=".length());
            JsonObject pc = pcLogins(server.state()).get(token);
            return pc == null || !"confirmed".equals(Json.str(pc, "status")) ? null : Json.str(pc, "userId");
        }
    }

    /** The openid of the platform identity bound to the user, or null. */
    public static String boundOpenid(StandInServer server, String platform, String userId) {
        synchronized (server.state()) {
            String key = bindingOf(map(server.state(), BINDINGS), platform, userId);
            return key == null ? null : key.substring(platform.length() + 1);
        }
    }

    // ---------------------------------------------------------------- helpers

    static boolean isProtected(State state, State.User user) {
        return Boolean.TRUE.equals(state.data(user.userId).extra.get(PWD_PROTECT));
    }

    static boolean signedToday(State state, State.User user) {
        return signDays(state, user).contains(AccountHandlers.date(System.currentTimeMillis()));
    }

    /** The days the user signed (yyyy-MM-dd), shared with the credit page's sign. */
    @SuppressWarnings("unchecked")
    private static TreeSet<String> signDays(State state, State.User user) {
        return (TreeSet<String>) state.data(user.userId).extra.computeIfAbsent(PersonalHandlers.SIGN_DAYS, k -> new TreeSet<String>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(State state, String name) {
        return (Map<String, String>) state.shared.computeIfAbsent(name, k -> new HashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> pcLogins(State state) {
        return (Map<String, JsonObject>) state.shared.computeIfAbsent(PC_LOGINS, k -> new LinkedHashMap<String, JsonObject>());
    }

    /** The user's messages (a copy of the catalogue's, made on first use), newest first. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> messages(State state, Catalogue catalogue, State.User user) {
        return (List<JsonObject>) state.data(user.userId).extra.computeIfAbsent(MESSAGES, k -> {
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject m : catalogue.list("messages")) {
                if ("all".equals(Json.str(m, "to")) || user.userId.equals(Json.str(m, "to"))) {
                    own.add(m.deepCopy());
                }
            }
            own.sort((a, b) -> Json.str(b, "sendTime").compareTo(Json.str(a, "sendTime")));
            return own;
        });
    }

    private static State.User requireUser(State state, Request req) {
        State.User user = state.user(req.userId());
        if (user == null) {
            throw new ApiError(-1, "请先登录");
        }
        return user;
    }

    /** The user of an account name sent encoded with the time (as the login screens send it). */
    private static State.User findEncoded(State state, String sent, String time, List<String> keys) {
        for (String account : AccountHandlers.accountCandidates(sent, time, keys)) {
            State.User user = state.findByAccount(account);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    private static String decodedOrPlain(String sent, String time, List<String> keys) {
        String plain = ClientCipher.decodeField(sent, time, keys);
        return plain == null ? sent : plain;
    }

    private static boolean codeMatches(State state, String account, String code) {
        State.Code c = state.codes.get(account);
        return c != null && !c.used && code != null && c.code.equals(code.trim())
                && System.currentTimeMillis() - c.sentMillis <= State.CODE_LIFETIME_MILLIS;
    }

    private static void checkNewPassword(String password, String repeat, int minLength) {
        if (password == null || password.length() < minLength) {
            throw new ApiError(-1, "密码至少" + minLength + "位");
        }
        if (!password.equals(repeat)) {
            throw new ApiError(-1, "两次输入的密码不一致");
        }
    }

    private static void bindMobile(State state, State.User user, String mobile, String code) {
        if (!MOBILE.matcher(mobile).matches()) {
            throw new ApiError(-1, "手机号格式不正确");
        }
        State.User owner = state.findByMobile(mobile);
        if (owner != null && owner != user) {
            throw new ApiError(-2, "该手机号已绑定其他账号");
        }
        if (!state.useCode(mobile, code)) {
            throw new ApiError(-1, "验证码错误或已过期");
        }
        user.mobile = mobile;
    }

    /** The binding key "platform:openid" the user has for the platform, or null. */
    private static String bindingOf(Map<String, String> bindings, String platform, String userId) {
        for (Map.Entry<String, String> e : bindings.entrySet()) {
            if (e.getKey().startsWith(platform + ":") && e.getValue().equals(userId)) {
                return e.getKey();
            }
        }
        return null;
    }
}
