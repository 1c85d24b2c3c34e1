// Stand-in for the app's API server: accounts (login, SMS codes, registration, the user's own page).
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * api/login, api/mobile-login, api/sendCode, api/register and user/index. Users come from the
 * catalogue's "users" (demo accounts) and from registrations; codes "sent" by api/sendCode are
 * kept in the state (a test reads them with {@link StandInServer#lastCode(String)}).
 */
public final class AccountHandlers implements Part {

    /** Purposes of api/sendCode (its checkMobile value). */
    static final String CODE_REGISTER = "1";
    static final String CODE_FIND_PASSWORD = "2";

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    @Override
    public void install(StandInServer server) {
        Catalogue catalogue = server.catalogue();
        State state = server.state();
        loadDemoUsers(catalogue, state);

        // Password login. username and password come encoded with the request time (t or time).
        server.register("api", "login", req -> {
            List<String> keys = clientKeys(catalogue);
            String time = req.param("t", req.param("time"));
            State.User user = null;
            for (String account : accountCandidates(req.param("username"), time, keys)) {
                user = state.findByAccount(account);
                if (user != null) {
                    break;
                }
            }
            String password = ClientCipher.decodeField(req.param("password"), time, keys);
            if (user == null || password == null || !user.checkPassword(password)) {
                throw new ApiError(-1, "用户名或密码错误");
            }
            if (AccountMoreHandlers.isProtected(state, user) && !state.useCode(user.mobile, req.param("code"))) {
                throw new ApiError(-1, "账号已开启登录保护，请输入短信验证码");
            }
            return Reply.ok(login(user, req, state));
        });

        // SMS login: the latest code sent to the mobile; a new number gets a new account.
        server.register("api", "mobile-login", req -> {
            String mobile = req.require("mobile").trim();
            if (!state.useCode(mobile, req.param("code"))) {
                throw new ApiError(-1, "验证码错误或已过期");
            }
            State.User user = state.findByMobile(mobile);
            if (user == null) {
                user = state.createUser(freeUserName(state, "学员" + mobile.substring(mobile.length() - 4)), null);
                user.mobile = mobile;
            }
            return Reply.ok(login(user, req, state));
        });

        // Sends a 6-digit code. checkMobile 1: number must be new (register, bind); 2: number must
        // be registered (find password); 5 and 6: answers the account bound to the number ("0"
        // when none).
        server.register("api", "sendCode", req -> {
            String mobile = req.require("mobile").trim();
            if (!MOBILE.matcher(mobile).matches()) {
                throw new ApiError(-1, "手机号格式不正确");
            }
            String purpose = req.param("checkMobile", "0");
            State.User owner = state.findByMobile(mobile);
            if (CODE_REGISTER.equals(purpose) && owner != null) {
                throw new ApiError(-2, "该手机号已注册");
            }
            if (CODE_FIND_PASSWORD.equals(purpose) && owner == null) {
                throw new ApiError(-2, "该手机号未注册");
            }
            state.sendCode(mobile, purpose);
            JsonObject result = new JsonObject();
            if ("5".equals(purpose) || "6".equals(purpose)) {
                result.addProperty("bind", owner == null ? "0" : owner.userName);
            }
            return Reply.ok(result);
        });

        // Registration by mobile (with the code sent to it) or by email.
        server.register("api", "register", req -> {
            String type = req.param("registerType", "mobile");
            String password = urlDecoded(req.param("password"));
            int minLength = Json.integer(catalogue.config(), "minPasswordLength", 6);
            String mobile = req.param("mobile").trim();
            String email = req.param("email").trim();
            if ("email".equals(type)) {
                if (!EMAIL.matcher(email).matches()) {
                    throw new ApiError(-1, "邮箱格式不正确");
                }
                if (state.findByAccount(email) != null) {
                    throw new ApiError(-2, "该邮箱已注册");
                }
            } else {
                if (!MOBILE.matcher(mobile).matches()) {
                    throw new ApiError(-1, "手机号格式不正确");
                }
                if (state.findByMobile(mobile) != null) {
                    throw new ApiError(-2, "该手机号已注册");
                }
            }
            if (password.length() < minLength) {
                throw new ApiError(-1, "密码至少" + minLength + "位");
            }
            String userName = req.param("username").trim();
            if (userName.isEmpty()) {
                userName = freeUserName(state, "email".equals(type) ? email.substring(0, email.indexOf('@'))
                        : "学员" + mobile.substring(mobile.length() - 4));
            } else if (state.findByAccount(userName) != null) {
                throw new ApiError(-2, "用户名已存在");
            }
            if (!"email".equals(type) && !state.useCode(mobile, req.param("code"))) {
                throw new ApiError(-1, "验证码错误或已过期");
            }
            State.User user = state.createUser(userName, password);
            if ("email".equals(type)) {
                user.email = email;
            } else {
                user.mobile = mobile;
            }
            JsonObject result = new JsonObject();
            result.addProperty("userId", user.userId);
            result.addProperty("userName", user.userName);
            return Reply.ok(result);
        });

        // The user's own page: profile and the counts of what the user has (orders, favourites,
        // coupons, cart).
        server.register("user", "index", req -> {
            State.User user = state.user(req.userId());
            if (user == null) {
                throw new ApiError(-1, "请先登录");
            }
            State.UserData data = state.data(user.userId);
            int paidOrders = 0;
            for (JsonObject order : data.orders) {
                if ("paid".equals(Json.str(order, "status"))) {
                    paidOrders++;
                }
            }
            int unusedCoupons = 0;
            for (JsonObject coupon : data.coupons) {
                if (!"1".equals(Json.str(coupon, "used")) && !"true".equals(Json.str(coupon, "used"))) {
                    unusedCoupons++;
                }
            }
            int studySeconds = user.studySeconds;
            for (JsonObject record : data.studyRecords) {
                studySeconds += Json.integer(record, "learningDuration", 0);
            }
            boolean vip = isVip(user);
            JsonObject result = new JsonObject();
            result.addProperty("avatar", req.abs(user.avatar));
            result.addProperty("nickName", user.nickName);
            result.addProperty("sign", AccountMoreHandlers.signedToday(state, user) ? "1" : "0");
            result.addProperty("gold", String.valueOf(user.gold));
            result.addProperty("score", String.valueOf(user.score));
            result.addProperty("studyTime", String.valueOf(studySeconds / 60));
            result.addProperty("isVip", vip ? "1" : "0");
            result.addProperty("vipExpireDate", vip ? date(user.vipExpireMillis) : "");
            result.addProperty("labelScore", String.valueOf(user.score));
            result.addProperty("labelBuy", String.valueOf(paidOrders));
            result.addProperty("labelFav", String.valueOf(data.favourites.size()));
            result.addProperty("labelCoupon", String.valueOf(unusedCoupons));
            result.addProperty("cartNum", String.valueOf(data.cart.size()));
            result.addProperty("freeTimeNum", "0");
            JsonObject column = new JsonObject();
            column.addProperty("buyNum", paidOrders);
            column.addProperty("jumpUrl", "");
            result.add("column", column);
            JsonArray roles = new JsonArray();
            if (user.lecturer) {
                roles.add(Json.obj("role_id", "2"));
            }
            result.add("role", roles);
            result.add("bbs", Json.obj("allowPost", "1"));
            return Reply.ok(result);
        });
    }

    /** The user as the app stores it after a login; issues a new user_key. */
    public static JsonObject userJson(State.User user, Request req) {
        boolean vip = isVip(user);
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.userId);
        o.addProperty("userName", user.userName);
        o.addProperty("nickName", user.nickName);
        o.addProperty("avater", req.abs(user.avatar));
        o.addProperty("mobile", user.mobile);
        o.addProperty("email", user.email);
        o.addProperty("user_key", user.userKey);
        o.addProperty("isVip", vip ? "1" : "0");
        o.addProperty("is_vip", vip ? "1" : "0");
        o.addProperty("vipExpireDate", vip ? date(user.vipExpireMillis) : "");
        o.addProperty("memberType", user.memberType);
        o.addProperty("isLec", user.lecturer ? "1" : "0");
        o.addProperty("gold", String.valueOf(user.gold));
        o.addProperty("score", String.valueOf(user.score));
        return o;
    }

    public static boolean isVip(State.User user) {
        return user.vip && user.vipExpireMillis > System.currentTimeMillis();
    }

    static JsonObject login(State.User user, Request req, State state) {
        user.userKey = state.randomHex(32);
        return userJson(user, req);
    }

    /** The account names a login may mean: decoded, its Base64 content, and the value as sent. */
    static List<String> accountCandidates(String sent, String time, List<String> keys) {
        List<String> out = new ArrayList<>();
        String decoded = ClientCipher.decodeField(sent, time, keys);
        if (decoded != null) {
            String inner = ClientCipher.base64Text(decoded);
            if (inner != null && !inner.isEmpty() && inner.chars().noneMatch(c -> c < 0x20 || c == 0xfffd)) {
                out.add(inner);
            }
            out.add(decoded);
        }
        out.add(sent);
        return out;
    }

    static List<String> clientKeys(Catalogue catalogue) {
        List<String> keys = new ArrayList<>();
        JsonObject config = catalogue.config();
        if (config.has("clientKeys")) {
            config.getAsJsonArray("clientKeys").forEach(e -> keys.add(e.getAsString()));
        }
        return keys;
    }

    private static void loadDemoUsers(Catalogue catalogue, State state) {
        for (JsonObject u : catalogue.list("users")) {
            State.User user = new State.User();
            user.userId = Json.str(u, "userId");
            user.userName = Json.str(u, "userName");
            user.nickName = Json.str(u, "nickName").isEmpty() ? user.userName : Json.str(u, "nickName");
            user.mobile = Json.str(u, "mobile");
            user.email = Json.str(u, "email");
            user.avatar = Json.str(u, "avatar");
            user.sign = Json.str(u, "sign");
            user.vip = "true".equals(Json.str(u, "vip"));
            user.vipExpireMillis = System.currentTimeMillis() + Json.integer(u, "vipDays", 0) * 86400000L;
            user.memberType = Json.str(u, "memberType").isEmpty() ? "0" : Json.str(u, "memberType");
            user.lecturer = "true".equals(Json.str(u, "lecturer"));
            user.gold = Json.integer(u, "gold", 0);
            user.score = Json.integer(u, "score", 0);
            user.setPassword(Json.str(u, "password"));
            state.users.put(user.userId, user);
            if ("true".equals(Json.str(u, "pwdProtect"))) {
                state.data(user.userId).extra.put(AccountMoreHandlers.PWD_PROTECT, Boolean.TRUE);
            }
        }
    }

    static String freeUserName(State state, String base) {
        String name = base;
        for (int i = 2; state.findByAccount(name) != null; i++) {
            name = base + i;
        }
        return name;
    }

    /** The app URL-encodes the register password before sending it; undo that once. */
    static String urlDecoded(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
