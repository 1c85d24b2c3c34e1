// Stand-in for the app's API server: the data the app's calls create (users, codes, carts, orders...).
package com.evvifen.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the calls create, kept in memory for the life of the server. Handlers run one at a
 * time (the server holds the state's lock while a handler runs), so no further locking is needed
 * inside handlers.
 */
public final class State {

    /** A registered account. */
    public static final class User {
        public String userId;
        public String userName;
        public String nickName;
        public String mobile = "";
        public String email = "";
        public String passwordHash = "";
        public String avatar = "";
        public String sign = "";
        public boolean vip;
        public long vipExpireMillis;
        public String memberType = "0";
        public boolean lecturer;
        public int gold;
        public int score;
        public int studySeconds;
        /** Session key handed out at login (user_key); "" before the first login. */
        public String userKey = "";
        public long createdMillis = System.currentTimeMillis();

        public boolean checkPassword(String password) {
            return !passwordHash.isEmpty() && passwordHash.equals(hashPassword(userId, password));
        }

        public void setPassword(String password) {
            passwordHash = hashPassword(userId, password);
        }
    }

    /** A verification code sent to a phone or mail address. */
    public static final class Code {
        public final String account;
        public final String code;
        public final String purpose;
        public final long sentMillis;
        public boolean used;

        Code(String account, String code, String purpose, long sentMillis) {
            this.account = account;
            this.code = code;
            this.purpose = purpose;
            this.sentMillis = sentMillis;
        }
    }

    /**
     * Per-user collections shared by the parts: each entry a JSON object whose fields the owning
     * part chooses (user/index counts them). Orders carry "orderCode" and "status"
     * ("unpaid" until a test calls {@link StandInServer#markOrderPaid(String)}).
     */
    public static final class UserData {
        public final List<JsonObject> favourites = new ArrayList<>();
        public final List<JsonObject> studyRecords = new ArrayList<>();
        public final List<JsonObject> cart = new ArrayList<>();
        public final List<JsonObject> orders = new ArrayList<>();
        public final List<JsonObject> coupons = new ArrayList<>();
        public final List<JsonObject> answers = new ArrayList<>();
        /** Free-form per-user state of a part, by the part's own key. */
        public final Map<String, Object> extra = new HashMap<>();
    }

    /** Codes stay valid this long. */
    public static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(100000);

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Code> codes = new HashMap<>();
    public final List<Code> sentCodes = new ArrayList<>();
    public final Map<String, UserData> userData = new HashMap<>();
    /** Session keys handed out by index/getAppKey, by the request time they answered. */
    public final Map<String, String> appKeys = new LinkedHashMap<>();
    /** Device reports of index/startup, newest last. */
    public final List<Map<String, String>> devices = new ArrayList<>();
    /** Comments (or any other list) by target, e.g. "short-video:701". */
    public final Map<String, List<JsonObject>> threads = new HashMap<>();
    /** Free-form global state of a part, by the part's own key. */
    public final Map<String, Object> shared = new HashMap<>();

    /** A new unique number (as text), increasing. */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Random lowercase hex of the given length. */
    public String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    public String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public UserData data(String userId) {
        UserData d = userData.get(userId);
        if (d == null) {
            d = new UserData();
            userData.put(userId, d);
        }
        return d;
    }

    public User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    /** The user whose user name, mobile or email is the given account, or null. */
    public User findByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equals(u.userName) || account.equals(u.mobile) || account.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    public User findByMobile(String mobile) {
        for (User u : users.values()) {
            if (!u.mobile.isEmpty() && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Creates and stores a user with a fresh id. */
    public User createUser(String userName, String password) {
        User u = new User();
        u.userId = nextId();
        u.userName = userName;
        u.nickName = userName;
        u.avatar = "/static/avatar/" + u.userId + ".png";
        if (password != null) {
            u.setPassword(password);
        }
        users.put(u.userId, u);
        return u;
    }

    /** Sends (records) a new code for the account and returns it. */
    public Code sendCode(String account, String purpose) {
        Code c = new Code(account, randomDigits(6), purpose, System.currentTimeMillis());
        codes.put(account, c);
        sentCodes.add(c);
        return c;
    }

    /**
     * Checks and uses up the latest code sent to the account: false when none was sent, it is
     * expired or used, or it differs.
     */
    public boolean useCode(String account, String code) {
        Code c = codes.get(account);
        if (c == null || c.used || code == null || !c.code.equals(code.trim())
                || System.currentTimeMillis() - c.sentMillis > CODE_LIFETIME_MILLIS) {
            return false;
        }
        c.used = true;
        return true;
    }

    /** Finds an order of any user by its orderCode, or null. */
    public JsonObject findOrder(String orderCode) {
        for (UserData d : userData.values()) {
            for (JsonObject o : d.orders) {
                if (orderCode.equals(Json.str(o, "orderCode"))) {
                    return o;
                }
            }
        }
        return null;
    }

    static String hashPassword(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
