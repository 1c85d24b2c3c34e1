// Stand-in for the app's API server: the personal centre (coupons, credits, favourites, records, feedback, classes).
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The "mine" tab's calls. Data comes from the catalogue ("coupons", "courses", "shortVideos",
 * "trainCamps", "users" and the "personal" block) and is kept per user in {@link State.UserData}:
 * course favourites in {@code favourites} ({courseId, millis}), coupons in {@code coupons}
 * ({couponId, batchId, used, ...}); learn records are the player's lesson progress that
 * user/save-study-log keeps ({@link DetailHandlers#progress}); the rest under
 * {@code extra}: {@link #SIGN_DAYS} (dates of the daily sign, yyyy-MM-dd), {@link #CREDIT_LOG},
 * {@link #SV_LIKES} / {@link #SV_COLLECTS} (short-video ids, newest first), {@link #USED_CODES},
 * {@link #WINDOW_CLOSED}; the camps a user joined and their questions come from the camp part's
 * store ({@link CampHandlers}) or, without it, from the catalogue. Credits are the
 * user's {@code score}. Feedback is kept by user id (or device id when logged out) in
 * {@code state.shared} under {@link #FEEDBACK}.
 */
public final class PersonalHandlers implements Part {

    public static final String SIGN_DAYS = "signDays";
    public static final String CREDIT_LOG = "creditLog";
    public static final String SV_LIKES = "svLikes";
    public static final String SV_COLLECTS = "svCollects";
    public static final String USED_CODES = "usedCouponCodes";
    public static final String WINDOW_CLOSED = "firstOrderWindowClosed";
    public static final String TRAINS = "trains";
    public static final String FEEDBACK = "feedback";

    private static final int PAGE_SIZE = 10;
    private static final long DAY = 86400000L;

    private Catalogue catalogue;
    private State state;

    @Override
    public void install(StandInServer server) {
        catalogue = server.catalogue();
        state = server.state();

        // ---------------------------------------------------------------- coupons and codes

        server.register("user", "coupon", req -> {
            State.UserData data = state.data(user(req).userId);
            JsonArray noUsed = new JsonArray();
            JsonArray hasUsed = new JsonArray();
            for (JsonObject c : data.coupons) {
                JsonObject shown = couponView(c);
                (Json.integer(shown, "status", 1) == 1 ? noUsed : hasUsed).add(shown);
            }
            return Reply.ok(Json.obj("noUsed", noUsed, "hasUsed", hasUsed));
        });

        // Coupons usable for the courses of a checkout (course = {"key": [courseId, ...]}).
        server.register("order", "ordercoupons", req -> {
            State.UserData data = state.data(user(req).userId);
            List<String> keys = new ArrayList<>();
            try {
                JsonObject course = com.google.gson.JsonParser.parseString(req.param("course", "{}")).getAsJsonObject();
                if (course.has("key")) {
                    course.getAsJsonArray("key").forEach(e -> keys.add(e.getAsString().trim()));
                }
            } catch (RuntimeException e) {
                throw new ApiError(-1, "参数错误");
            }
            double total = 0;
            for (String key : keys) {
                JsonObject c = catalogue.find("courses", key);
                if (c != null) {
                    total += Double.parseDouble(Json.str(c, "price"));
                }
            }
            JsonArray noUsed = new JsonArray();
            JsonArray hasUsed = new JsonArray();
            for (JsonObject c : data.coupons) {
                JsonObject shown = couponView(c);
                boolean fits = Json.integer(shown, "status", 1) == 1 && total >= number(c, "minPrice")
                        && appliesTo(c, keys);
                (fits ? noUsed : hasUsed).add(shown);
            }
            return Reply.ok(Json.obj("noUsed", noUsed, "hasUsed", hasUsed));
        });

        // A learn code adds its coupon once per user; an unknown code is refused.
        server.register("user", "addcoupon", req -> {
            State.User user = user(req);
            String code = req.param("coupon").trim();
            if (code.isEmpty()) {
                throw new ApiError(-1, "请输入优惠码");
            }
            JsonObject entry = null;
            for (JsonElement e : personal().getAsJsonArray("couponCodes")) {
                if (Json.str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                throw new ApiError(-1, "优惠码无效，请检查后重新输入");
            }
            State.UserData data = state.data(user.userId);
            TreeSet<String> used = set(data, USED_CODES);
            String normal = Json.str(entry, "code");
            if (used.contains(normal)) {
                throw new ApiError(-2, "该优惠码已使用");
            }
            used.add(normal);
            JsonObject coupon = grantCoupon(data, Json.str(entry, "coupon_id"), "优惠码 " + normal);
            return Reply.ok(Json.obj("couponId", Json.str(coupon, "couponId")));
        });

        // The first-order coupon offered to a user who has not ordered yet (logged out too).
        server.register("coupon", "first-order-coupon-window", req -> {
            JsonObject window = personal().getAsJsonObject("couponWindow");
            JsonObject batch = catalogue.find("coupons", Json.str(window, "coupon_id"));
            String userId = req.userId();
            if (!userId.isEmpty()) {
                State.UserData data = state.data(userId);
                if (Boolean.TRUE.equals(data.extra.get(WINDOW_CLOSED)) || !data.orders.isEmpty()
                        || hasBatch(data, Json.str(batch, "id"))) {
                    throw new ApiError(-1, "暂无首单优惠");
                }
            }
            int days = Json.integer(batch, "days", 30);
            JsonObject result = new JsonObject();
            result.addProperty("batchId", Json.integer(batch, "id", 0));
            result.addProperty("couponPrice", (int) number(batch, "amount"));
            result.addProperty("couponPriceLimit", (int) number(batch, "min_price"));
            result.addProperty("expireDay", days);
            result.addProperty("expireTime", (System.currentTimeMillis() + days * DAY) / 1000);
            result.addProperty("msg", Json.str(window, "msg"));
            result.addProperty("windowImg", req.abs(Json.str(window, "windowImg")));
            result.addProperty("windowTipImg", req.abs(Json.str(window, "windowTipImg")));
            result.addProperty("batchUrl", req.abs(Json.str(window, "batchUrl")));
            return Reply.ok(result);
        });

        server.register("coupon", "close-first-order-coupon", req -> {
            state.data(user(req).userId).extra.put(WINDOW_CLOSED, Boolean.TRUE);
            return Reply.ok();
        });

        // ---------------------------------------------------------------- favourite courses, learn plan

        server.register("user", "favorite", req -> {
            State.UserData data = state.data(user(req).userId);
            List<JsonObject> courses = new ArrayList<>();
            for (int i = data.favourites.size() - 1; i >= 0; i--) {
                JsonObject fav = data.favourites.get(i);
                JsonObject c = catalogue.find("courses", Json.str(fav, "courseId"));
                if (c != null) {
                    courses.add(courseJson(req, c, fav));
                }
            }
            return Reply.ok(page(courses, req.intParam("page", 1), "courseList", "pageTotal"));
        });

        server.register("user", "saveFavorite", req -> {
            State.UserData data = state.data(user(req).userId);
            String courseId = req.require("courseId").trim();
            if (catalogue.find("courses", courseId) == null) {
                throw new ApiError(-1, "课程不存在");
            }
            if (findFavourite(data, courseId) == null) {
                data.favourites.add(Json.obj("courseId", courseId, "millis", System.currentTimeMillis()));
            }
            return Reply.ok();
        });

        server.register("user", "delFavorite", req -> {
            State.UserData data = state.data(user(req).userId);
            int removed = 0;
            for (String id : req.require("courseIds").split(",")) {
                JsonObject fav = findFavourite(data, id.trim());
                if (fav != null) {
                    data.favourites.remove(fav);
                    removed++;
                }
            }
            if (removed == 0) {
                throw new ApiError(-1, "收藏不存在");
            }
            return Reply.ok();
        });

        // The learn plan: favourite courses the user may study free now (free courses, and
        // member-free ones while the membership lasts).
        server.register("user", "coursefreetime", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            boolean vip = AccountHandlers.isVip(user);
            List<JsonObject> courses = new ArrayList<>();
            for (int i = data.favourites.size() - 1; i >= 0; i--) {
                JsonObject fav = data.favourites.get(i);
                JsonObject c = catalogue.find("courses", Json.str(fav, "courseId"));
                if (c == null) {
                    continue;
                }
                boolean free = "true".equals(Json.str(c, "free"));
                if (!free && !(vip && "true".equals(Json.str(c, "vip_free")))) {
                    continue;
                }
                JsonObject course = courseJson(req, c, fav);
                course.addProperty("Free_state", free ? "1" : "2");
                course.addProperty("start_time", date(number(fav, "millis") > 0 ? (long) number(fav, "millis") : System.currentTimeMillis()));
                course.addProperty("end_time", free ? "" : date(user.vipExpireMillis));
                courses.add(course);
            }
            JsonObject result = page(courses, req.intParam("page", 1), "courseList", "pageTotal");
            result.addProperty("message", "还没有学习计划，收藏免费课程后会出现在这里");
            return Reply.ok(result);
        });

        // ---------------------------------------------------------------- learn records

        // One row per course, the course of the lesson studied last first (the player's progress
        // kept by DetailHandlers: lessonId -> {position, duration, learned, day}).
        server.register("user", "study", req -> {
            Map<String, JsonObject> progress = DetailHandlers.progress(state, user(req).userId);
            List<Map.Entry<String, JsonObject>> lessons = new ArrayList<>(progress.entrySet());
            java.util.Collections.reverse(lessons);
            Map<String, JsonObject> byCourse = new LinkedHashMap<>();
            for (Map.Entry<String, JsonObject> lesson : lessons) {
                String[] where = lessonOf(lesson.getKey());
                if (where != null && !byCourse.containsKey(where[0])) {
                    byCourse.put(where[0], recordJson(req, lesson.getValue(), where));
                }
            }
            return Reply.ok(page(new ArrayList<>(byCourse.values()), req.intParam("page", 1), "itemList", "pageTotal"));
        });

        // ids are record SIDs, the lesson ids of the rows (the app also sends a row's chapterId,
        // the same value): the progress of every lesson of those rows' courses goes.
        server.register("user", "delstudylog-v2", req -> {
            Map<String, JsonObject> progress = DetailHandlers.progress(state, user(req).userId);
            List<String> ids = new ArrayList<>();
            for (String id : req.require("ids").split(",")) {
                String[] where = lessonOf(id.trim());
                if (where != null) {
                    ids.add(where[0]);
                }
            }
            int before = progress.size();
            progress.keySet().removeIf(lessonId -> {
                String[] where = lessonOf(lessonId);
                return where != null && ids.contains(where[0]);
            });
            if (before == progress.size()) {
                throw new ApiError(-1, "学习记录不存在");
            }
            return Reply.ok();
        });

        // ---------------------------------------------------------------- short-video likes and favourites

        server.register("short-video", "like-list", req -> svList(req, SV_LIKES));
        server.register("short-video", "collect-list", req -> svList(req, SV_COLLECTS));
        server.register("short-video", "like", req -> svToggle(req, SV_LIKES));
        server.register("short-video", "collect", req -> svToggle(req, SV_COLLECTS));
        server.register("short-video", "batch-un-like", req -> svRemove(req, SV_LIKES));
        server.register("short-video", "batch-un-collect", req -> svRemove(req, SV_COLLECTS));

        // ---------------------------------------------------------------- credits

        server.register("user-app-sign", "index-info", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            JsonObject p = personal();
            JsonObject banner = p.getAsJsonObject("creditBanner").deepCopy();
            banner.addProperty("img", req.abs(Json.str(banner, "img")));
            banner.addProperty("url", req.abs(Json.str(banner, "url")));
            JsonObject result = new JsonObject();
            result.add("banner", banner);
            result.add("rules", p.getAsJsonArray("creditRules").deepCopy());
            result.add("sign", signInfo(data));
            int expiring = expiringCredits(data, user);
            result.addProperty("overdueTips", expiring > 0 ? expiring + "学分将于30天内过期" : "暂无即将过期的学分");
            result.addProperty("credit", user.score);
            return Reply.ok(result);
        });

        // The daily sign: once a day; the reward follows the day of the 7-day streak cycle.
        server.register("user-app-sign", "sign", req -> Reply.ok(sign(user(req))));

        server.register("user-app-sign", "task-list", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            JsonArray tasks = new JsonArray();
            for (JsonElement e : personal().getAsJsonArray("creditTasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                boolean done = taskDone(user.userId, data, Json.integer(task, "credit_type", 0));
                task.addProperty("signed", done);
                task.addProperty("credit", "+" + Json.str(task, "credit"));
                task.addProperty("img", req.abs(Json.str(task, "img")));
                if (done) {
                    task.addProperty("jumpText", "已完成");
                }
                tasks.add(task);
            }
            return Reply.ok(Json.obj("manualData", tasks));
        });

        server.register("user-app-sign", "prize-list", req -> {
            user(req);
            JsonArray prizes = new JsonArray();
            for (JsonElement e : personal().getAsJsonArray("creditPrizes")) {
                JsonObject prize = e.getAsJsonObject().deepCopy();
                prize.addProperty("prize_cover_img", req.abs(Json.str(prize, "prize_cover_img")));
                if (prize.has("link")) {
                    JsonObject link = prize.getAsJsonObject("link");
                    link.addProperty("url", req.abs(Json.str(link, "url")));
                }
                prize.remove("rules");
                prizes.add(prize);
            }
            return Reply.ok(Json.obj("manualData", prizes));
        });

        server.register("user-app-sign", "nav-list", req -> {
            user(req);
            JsonArray tiles = new JsonArray();
            for (JsonElement e : personal().getAsJsonArray("creditExchange")) {
                JsonObject tile = e.getAsJsonObject().deepCopy();
                tile.addProperty("url", req.abs(Json.str(tile, "url")));
                tiles.add(tile);
            }
            return Reply.ok(Json.obj("manualData", tiles));
        });

        // A prize's detail; prize_status 1 = the user's credits are enough.
        server.register("user-app-sign", "prize-info", req -> {
            State.User user = user(req);
            JsonObject prize = prize(req.require("prize_id"));
            int cost = Json.integer(prize, "prize_credit", 0);
            JsonObject result = new JsonObject();
            result.addProperty("prize_id", Json.str(prize, "prize_id"));
            result.addProperty("prize_name", Json.str(prize, "prize_name"));
            result.addProperty("prize_img", req.abs(Json.str(prize, "prize_cover_img")));
            result.addProperty("prize_credit", String.valueOf(cost));
            boolean enough = user.score >= cost;
            result.addProperty("prize_status", enough ? 1 : 0);
            result.addProperty("prize_status_txt", enough ? "确定" : "学分不足");
            JsonArray des = new JsonArray();
            des.add(Json.str(prize, "prize_des"));
            des.add("当前学分 " + user.score);
            result.add("prize_des", des);
            result.add("prize_rule", prize.has("rules") ? prize.getAsJsonArray("rules") : new JsonArray());
            return Reply.ok(result);
        });

        // Exchanges credits for a prize: a coupon goes to the user's coupons, member days extend
        // the membership.
        server.register("user-app-sign", "prize-exchange", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            JsonObject prize = prize(req.require("prize_id"));
            String type = Json.str(prize, "type");
            int cost = Json.integer(prize, "prize_credit", 0);
            if ("lottery".equals(type)) {
                throw new ApiError(-1, "该奖品请在活动页参与");
            }
            if (user.score < cost) {
                throw new ApiError(-1, "学分不足，还差" + (cost - user.score) + "学分");
            }
            addCredit(user, data, -cost, "2", "兑换 " + Json.str(prize, "prize_name"));
            if ("coupon".equals(type)) {
                grantCoupon(data, Json.str(prize, "coupon_id"), "学分兑换");
            } else if ("vip".equals(type)) {
                long from = AccountHandlers.isVip(user) ? user.vipExpireMillis : System.currentTimeMillis();
                user.vip = true;
                user.vipExpireMillis = from + Json.integer(prize, "days", 0) * DAY;
            }
            JsonObject result = new JsonObject();
            result.addProperty("prize_id", Json.integer(prize, "prize_id", 0));
            result.addProperty("prize_name", Json.str(prize, "prize_name"));
            result.addProperty("prize_des", Json.str(prize, "prize_des"));
            result.addProperty("prize_img", req.abs(Json.str(prize, "prize_cover_img")));
            result.addProperty("prize_type", type);
            return Reply.ok(result);
        });

        server.register("user-app-sign", "credit-index", req -> {
            State.User user = user(req);
            int expiring = expiringCredits(state.data(user.userId), user);
            JsonObject result = new JsonObject();
            result.addProperty("user_credit", String.valueOf(user.score));
            result.addProperty("course_money", String.format(Locale.US, "%.2f", user.score / 100.0));
            result.addProperty("expire_time_status", expiring > 0);
            result.addProperty("expire_time_txt", expiring > 0 ? expiring + "学分将于30天内过期" : "");
            return Reply.ok(result);
        });

        // type all | increase | reduce; newest first.
        server.register("user-app-sign", "credit-log", req -> {
            State.UserData data = state.data(user(req).userId);
            String type = req.param("type", "all");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> log = list(data, CREDIT_LOG);
            for (int i = log.size() - 1; i >= 0; i--) {
                JsonObject row = log.get(i);
                int amount = Json.integer(row, "amount", 0);
                if (("increase".equals(type) && amount < 0) || ("reduce".equals(type) && amount > 0)) {
                    continue;
                }
                JsonObject shown = new JsonObject();
                shown.addProperty("credit", (amount > 0 ? "+" : "") + amount);
                shown.addProperty("credit_type", Json.str(row, "credit_type"));
                shown.addProperty("detail", Json.str(row, "detail"));
                shown.addProperty("log_time", Json.str(row, "log_time"));
                rows.add(shown);
            }
            int size = Math.max(1, req.intParam("pageSize", 20));
            JsonObject result = pageOf(rows, req.intParam("page", 1), size, "dateList", "pageTotal");
            return Reply.ok(result);
        });

        // ---------------------------------------------------------------- feedback

        server.register("user", "tick", req -> {
            String content = req.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(-1, "反馈内容不能为空");
            }
            String owner = req.userId().isEmpty() ? req.param("deviceId") : req.userId();
            if (owner.isEmpty()) {
                throw new ApiError(-1, "缺少参数 userId");
            }
            JsonObject row = new JsonObject();
            row.addProperty("tickTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            row.addProperty("content", content);
            row.addProperty("contact", req.param("contact"));
            row.addProperty("phoneModel", req.param("phoneModel"));
            row.addProperty("os", req.param("os"));
            row.addProperty("reply", "");
            feedback(owner).add(row);
            return Reply.ok();
        });

        // page and offset (rows per page); count = rows on this page, total = number of pages.
        server.register("user", "feedbackList", req -> {
            String owner = req.userId();
            List<JsonObject> rows = new ArrayList<>(feedback(owner.isEmpty() ? req.param("deviceId") : owner));
            java.util.Collections.reverse(rows);
            int size = Math.max(1, req.intParam("offset", PAGE_SIZE));
            JsonObject result = pageOf(rows, req.intParam("page", 1), size, "data", "total");
            result.addProperty("count", result.has("data") ? result.getAsJsonArray("data").size() : 0);
            return Reply.ok(result);
        });

        // ---------------------------------------------------------------- classes

        // Training camps the user has joined (bought or listed under extra "trains").
        server.register("pxbtrain", "user-train", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            List<JsonObject> packs = new ArrayList<>();
            for (JsonObject camp : catalogue.list("trainCamps")) {
                if (!joined(user.userId, data, camp)) {
                    continue;
                }
                JsonObject pack = new JsonObject();
                pack.addProperty("train_id", Json.str(camp, "id"));
                pack.addProperty("name", Json.str(camp, "title"));
                pack.addProperty("img_url", req.abs(Json.str(camp, "img")));
                pack.addProperty("train_desc", Json.str(camp, "summary"));
                pack.addProperty("train_duration", Json.str(camp, "days") + "天");
                pack.addProperty("regend_time", "");
                pack.addProperty("study_key", "1");
                pack.addProperty("study_name", "学习中");
                pack.addProperty("url", "");
                packs.add(pack);
            }
            JsonObject result = page(packs, req.intParam("page", 1), "packList", "pageTotal");
            result.addProperty("message", "还没有加入训练营");
            return Reply.ok(result);
        });

        // The classes (training camps) a lecturer teaches, with their open questions.
        installStudyList(server);

        server.register("qa", "lecturer-course", req -> {
            JsonObject me = lecturer(req);
            List<JsonObject> classes = new ArrayList<>();
            for (JsonObject camp : taughtCamps(me)) {
                String id = Json.str(camp, "id");
                int waiting = 0;
                List<JsonObject> questions = questions(id);
                for (JsonObject q : questions) {
                    if (!replied(q)) {
                        waiting++;
                    }
                }
                JsonObject c = new JsonObject();
                c.addProperty("train_id", id);
                c.addProperty("name", Json.str(camp, "title"));
                c.addProperty("train_msg", Json.str(camp, "summary"));
                c.addProperty("img_url", req.abs(Json.str(camp, "img")));
                c.addProperty("train_price", Json.str(camp, "price"));
                c.addProperty("train_duration", Json.str(camp, "days"));
                c.addProperty("student_num", Json.str(camp, "students"));
                c.addProperty("question_num", String.valueOf(questions.size()));
                c.addProperty("wait_num", String.valueOf(waiting));
                c.addProperty("wait_video_num", "0");
                c.addProperty("wait_exam_num", "0");
                classes.add(c);
            }
            return Reply.ok(page(classes, req.intParam("page", 1), "data", "count_page"));
        });

        // All questions asked in the lecturer's classes, newest first.
        server.register("qa", "all-list", req -> {
            JsonObject me = lecturer(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject camp : taughtCamps(me)) {
                for (JsonObject q : questions(Json.str(camp, "id"))) {
                    JsonObject row = q.deepCopy();
                    row.addProperty("train_name", Json.str(camp, "title"));
                    row.addProperty("headurl", req.abs(Json.str(q, "headurl")));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> Json.str(b, "add_time").compareTo(Json.str(a, "add_time")));
            return Reply.ok(page(rows, req.intParam("page", 1), "data", "count_page"));
        });
    }

    // ---------------------------------------------------------------- study list (learn-list)

    /**
     * The study list (study_list/*, which no screen opens yet): the courses the user has studied,
     * in the order saved by learn-list/save-setting, with the weekly days and daily minutes of the
     * plan; lesson times come from the player's progress.
     */
    private void installStudyList(StandInServer server) {
        server.register("learn-list", "overview", req -> {
            State.User user = user(req);
            Map<String, JsonObject> progress = DetailHandlers.progress(state, user.userId);
            String today = date(System.currentTimeMillis());
            int total = 0;
            int todays = 0;
            int last = 0;
            for (JsonObject p : progress.values()) {
                int learned = Json.integer(p, "learned", 0);
                total += learned;
                last = learned;
                if (today.equals(Json.str(p, "day"))) {
                    todays += learned;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("lastMinutes", last / 60);
            result.addProperty("todayMinutes", todays / 60);
            result.addProperty("totalMinutes", total / 60);
            result.addProperty("studyHours", Math.round(total / 360.0) / 10.0);
            result.addProperty("done", todays / 60 >= Json.integer(plan(user.userId), "time", 30));
            return Reply.ok(result);
        });

        // Today's lessons: the next lesson not yet finished of each planned course.
        server.register("learn-list", "today", req -> {
            State.User user = user(req);
            Map<String, JsonObject> progress = DetailHandlers.progress(state, user.userId);
            JsonArray data = new JsonArray();
            boolean allDone = true;
            for (String courseId : plannedCourses(user.userId)) {
                JsonObject c = catalogue.find("courses", courseId);
                for (JsonElement e : c.getAsJsonArray("chapters")) {
                    JsonObject ch = e.getAsJsonObject();
                    JsonObject p = progress.get(Json.str(ch, "id"));
                    boolean finished = p != null && Json.integer(p, "position", 0) >= Json.integer(ch, "duration", 1) * 9 / 10;
                    if (!finished) {
                        allDone = false;
                        int d = Json.integer(ch, "duration", 0);
                        data.add(Json.obj("name", Json.str(ch, "title"), "type", "video", "url", req.abs(Json.str(ch, "video")),
                                "time", String.format(Locale.US, "%02d:%02d", d / 60, d % 60), "date", date(System.currentTimeMillis()),
                                "status", p == null ? 0 : 1, "finished", false));
                        break;
                    }
                }
            }
            int studiedToday = 0;
            String today = date(System.currentTimeMillis());
            JsonArray avatars = new JsonArray();
            for (State.User other : state.users.values()) {
                for (JsonObject p : DetailHandlers.progress(state, other.userId).values()) {
                    if (today.equals(Json.str(p, "day"))) {
                        studiedToday++;
                        if (avatars.size() < 3) {
                            avatars.add(req.abs(other.avatar));
                        }
                        break;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("finished", allDone);
            result.add("users", Json.obj("avatars", avatars, "count", String.valueOf(studiedToday)));
            result.add("data", data);
            return Reply.ok(result);
        });

        // The study day's clock-in: the days clocked in and the share text.
        server.register("learn-list", "day-sign", req -> {
            State.User user = user(req);
            TreeSet<String> days = set(state.data(user.userId), "learnListDays");
            long now = System.currentTimeMillis();
            days.add(date(now));
            int todayMinutes = 0;
            for (JsonObject p : DetailHandlers.progress(state, user.userId).values()) {
                if (date(now).equals(Json.str(p, "day"))) {
                    todayMinutes += Json.integer(p, "learned", 0) / 60;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("signed", true);
            result.addProperty("tips", "已坚持学习" + days.size() + "天");
            result.addProperty("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(now)));
            result.addProperty("time", String.valueOf(todayMinutes));
            result.addProperty("finishCount", days.size());
            result.add("shareData", Json.obj("title", "我在坚持学习", "content", "今天学习了" + todayMinutes + "分钟"));
            return Reply.ok(result);
        });

        // The planned courses with their progress, a page at a time.
        server.register("learn-list", "record", req -> {
            State.User user = user(req);
            Map<String, JsonObject> progress = DetailHandlers.progress(state, user.userId);
            List<JsonObject> rows = new ArrayList<>();
            for (String courseId : plannedCourses(user.userId)) {
                JsonObject c = catalogue.find("courses", courseId);
                JsonArray chapters = c.getAsJsonArray("chapters");
                int done = 0;
                int position = 0;
                for (int i = 0; i < chapters.size(); i++) {
                    JsonObject p = progress.get(Json.str(chapters.get(i).getAsJsonObject(), "id"));
                    if (p != null) {
                        position = i;
                        if (Json.integer(p, "position", 0) >= Json.integer(chapters.get(i).getAsJsonObject(), "duration", 1) * 9 / 10) {
                            done++;
                        }
                    }
                }
                rows.add(Json.obj("type", 1, "imageUrl", req.abs(Json.str(c, "img")), "title", Json.str(c, "title"),
                        "lessonCount", chapters.size(), "homeworkCount", 0, "progress", chapters.size() == 0 ? 0 : done * 1f / chapters.size(),
                        "tips", "已学" + done + "/" + chapters.size() + "节", "stageCount", 0, "sectionCount", chapters.size(),
                        "periodCount", chapters.size(), "position", position));
            }
            int page = Math.max(1, req.intParam("page", 1));
            JsonObject paged = pageOf(rows, page, PAGE_SIZE, "data", "pages");
            JsonObject result = new JsonObject();
            result.addProperty("total", rows.size());
            result.addProperty("finished", page >= Json.integer(paged, "pages", 0));
            result.add("data", paged.has("data") ? paged.get("data") : new JsonArray());
            return Reply.ok(result);
        });

        server.register("learn-list", "setting", req -> {
            JsonObject plan = plan(user(req).userId);
            return Reply.ok(Json.obj("weeks", Json.str(plan, "weeks"), "time", Json.str(plan, "time")));
        });

        server.register("learn-list", "course-list", req -> {
            State.User user = user(req);
            List<JsonObject> rows = new ArrayList<>();
            int sort = 1;
            for (String courseId : plannedCourses(user.userId)) {
                rows.add(Json.obj("courseId", courseId, "mainId", courseId, "courseType", "3", "sortNumber", String.valueOf(sort++),
                        "title", Json.str(catalogue.find("courses", courseId), "title")));
            }
            int page = Math.max(1, req.intParam("page", 1));
            JsonObject paged = pageOf(rows, page, PAGE_SIZE, "list", "pages");
            paged.addProperty("page", String.valueOf(page));
            paged.addProperty("hasNext", page < Json.integer(paged, "pages", 0));
            paged.remove("pages");
            return Reply.ok(paged);
        });

        // order = [{mainId, sortNumber}], weeks = "1,3,5" (1 = Monday), time = minutes a day.
        server.register("learn-list", "save-setting", req -> {
            State.User user = user(req);
            String weeks = req.param("weeks");
            if (!weeks.matches("[1-7](,[1-7])*")) {
                throw new ApiError(-1, "请选择学习日");
            }
            int minutes = req.intParam("time", 0);
            if (minutes <= 0) {
                throw new ApiError(-1, "请选择每日学习时长");
            }
            JsonObject plan = plan(user.userId);
            plan.addProperty("weeks", weeks);
            plan.addProperty("time", String.valueOf(minutes));
            if (req.has("order")) {
                List<JsonObject> order = new ArrayList<>();
                try {
                    com.google.gson.JsonParser.parseString(req.param("order")).getAsJsonArray().forEach(e -> order.add(e.getAsJsonObject()));
                } catch (RuntimeException e) {
                    throw new ApiError(-1, "参数错误");
                }
                order.sort((a, b) -> Integer.compare(Json.integer(a, "sortNumber", 0), Json.integer(b, "sortNumber", 0)));
                JsonArray ids = new JsonArray();
                order.forEach(o -> ids.add(Json.str(o, "mainId")));
                plan.add("order", ids);
            }
            return Reply.ok();
        });

        // A package ("special") the user studies: its courses, lesson totals and where the user is.
        server.register("learn-list", "my-special", req -> {
            State.User user = user(req);
            JsonObject pack = catalogue.find("packages", req.require("specialId"));
            if (pack == null) {
                throw new ApiError(-1, "专题不存在");
            }
            Map<String, JsonObject> progress = DetailHandlers.progress(state, user.userId);
            JsonArray all = new JsonArray();
            int lessons = 0;
            int seconds = 0;
            JsonObject current = null;
            for (JsonElement id : pack.getAsJsonArray("course_ids")) {
                JsonObject c = catalogue.find("courses", id.getAsString());
                int courseSeconds = 0;
                JsonArray chapters = c.getAsJsonArray("chapters");
                for (JsonElement e : chapters) {
                    JsonObject ch = e.getAsJsonObject();
                    courseSeconds += Json.integer(ch, "duration", 0);
                    if (progress.containsKey(Json.str(ch, "id"))) {
                        current = Json.obj("user_id", user.userId, "special_id", Json.str(pack, "id"), "course_id", Json.str(c, "id"),
                                "is_special", "1", "learn_lesson_number", String.valueOf(chapters.size()),
                                "course", Json.obj("course_id", Json.str(c, "id"), "title", Json.str(c, "title"), "url", req.abs(Json.str(c, "img")),
                                        "lesson_nums", String.valueOf(chapters.size())),
                                "lesson", Json.obj("lesson_id", Json.str(ch, "id"), "title", Json.str(ch, "title"), "url", req.abs(Json.str(ch, "video")),
                                        "htime", Json.str(progress.get(Json.str(ch, "id")), "position"), "dt", Json.str(ch, "duration")));
                    }
                }
                lessons += chapters.size();
                seconds += courseSeconds;
                all.add(Json.obj("course_id", Json.str(c, "id"), "title", Json.str(c, "title"), "url", req.abs(Json.str(c, "img")),
                        "lesson_num", String.valueOf(chapters.size()), "video_duration", String.valueOf(courseSeconds)));
            }
            JsonObject result = new JsonObject();
            result.add("specialInfo", Json.obj("special_id", Json.str(pack, "id"), "title", Json.str(pack, "title")));
            result.add("outline", Json.obj("allLessonNum", String.valueOf(lessons), "allVideoDuration", String.valueOf(seconds)));
            result.add("all", all);
            if (current != null) {
                result.add("current", current);
            }
            return Reply.ok(result);
        });

        server.register("learn-list", "lesson-list", req -> {
            State.User user = user(req);
            JsonObject c = catalogue.find("courses", req.require("courseId"));
            if (c == null) {
                throw new ApiError(-1, "课程不存在");
            }
            Map<String, JsonObject> progress = DetailHandlers.progress(state, user.userId);
            List<JsonObject> rows = new ArrayList<>();
            int n = 1;
            for (JsonElement e : c.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                JsonObject p = progress.get(Json.str(ch, "id"));
                rows.add(Json.obj("lesson_id", Json.str(ch, "id"), "chapter_id", Json.str(ch, "id"), "title", Json.str(ch, "title"),
                        "lesson_num", String.valueOf(n), "sorted", String.valueOf(n), "weight", String.valueOf(n++), "type", "1",
                        "lesson_type", "1", "url", req.abs(Json.str(ch, "video")), "video_duration", Json.str(ch, "duration"),
                        "htime", p == null ? "0" : Json.str(p, "position"), "is_look", p == null ? "0" : "1",
                        "study_status", p == null ? "0" : "1", "describe", ""));
            }
            int page = Math.max(1, req.intParam("page", 1));
            JsonObject paged = pageOf(rows, page, PAGE_SIZE, "lessonList", "pageCount");
            paged.addProperty("page", String.valueOf(page));
            paged.addProperty("currentPage", String.valueOf(page));
            return Reply.ok(paged);
        });
    }

    /** The user's plan settings (extra "learnListPlan"): weeks, time, order of course ids. */
    private JsonObject plan(String userId) {
        return (JsonObject) state.data(userId).extra.computeIfAbsent("learnListPlan",
                k -> Json.obj("weeks", "1,2,3,4,5", "time", "30"));
    }

    /** Courses studied (player progress), in the saved order first. */
    private List<String> plannedCourses(String userId) {
        java.util.LinkedHashSet<String> studied = new java.util.LinkedHashSet<>();
        for (String lessonId : DetailHandlers.progress(state, userId).keySet()) {
            String[] where = lessonOf(lessonId);
            if (where != null) {
                studied.add(where[0]);
            }
        }
        List<String> out = new ArrayList<>();
        JsonObject plan = plan(userId);
        if (plan.has("order")) {
            for (JsonElement e : plan.getAsJsonArray("order")) {
                if (studied.contains(e.getAsString()) && !out.contains(e.getAsString())) {
                    out.add(e.getAsString());
                }
            }
        }
        for (String id : studied) {
            if (!out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers: users

    private State.User user(Request req) {
        State.User user = state.user(req.userId());
        if (user == null) {
            throw new ApiError(-1, "请先登录");
        }
        return user;
    }

    private JsonObject lecturer(Request req) {
        State.User user = user(req);
        JsonObject entry = catalogue.findBy("users", "userId", user.userId);
        if (!user.lecturer || entry == null || Json.str(entry, "lecturerId").isEmpty()) {
            throw new ApiError(-1, "您还不是讲师");
        }
        return entry;
    }

    private JsonObject personal() {
        return catalogue.object("personal");
    }

    // ---------------------------------------------------------------- helpers: coupons

    private JsonObject grantCoupon(State.UserData data, String batchId, String source) {
        JsonObject batch = catalogue.find("coupons", batchId);
        if (batch == null) {
            throw new ApiError(-1, "优惠券已下架");
        }
        long now = System.currentTimeMillis();
        long expire = now + Json.integer(batch, "days", 30) * DAY;
        JsonObject c = new JsonObject();
        c.addProperty("couponId", state.nextId());
        c.addProperty("batchId", batchId);
        c.addProperty("title", Json.str(batch, "title"));
        c.addProperty("price", Json.str(batch, "amount"));
        c.addProperty("minPrice", Json.str(batch, "min_price"));
        c.add("courseIds", batch.has("course_ids") ? batch.get("course_ids") : new JsonArray());
        c.addProperty("form", source);
        c.addProperty("addMillis", now);
        c.addProperty("expireMillis", expire);
        c.addProperty("used", "0");
        c.addProperty("firstCoupon", "true".equals(Json.str(batch, "first_order")));
        data.coupons.add(c);
        return c;
    }

    /** A stored coupon as the app's Coupon bean reads it; status 1 usable, 2 expired, 3 used. */
    private static JsonObject couponView(JsonObject c) {
        boolean used = "1".equals(Json.str(c, "used")) || "true".equals(Json.str(c, "used"));
        long expire = (long) number(c, "expireMillis");
        int status = used ? 3 : expire > 0 && expire < System.currentTimeMillis() ? 2 : 1;
        double min = number(c, "minPrice");
        boolean scoped = c.has("courseIds") && c.get("courseIds").isJsonArray() && c.getAsJsonArray("courseIds").size() > 0;
        JsonObject o = new JsonObject();
        o.addProperty("couponId", Json.str(c, "couponId"));
        o.addProperty("price", Json.str(c, "price"));
        o.addProperty("priceTo", min > 0 ? Json.str(c, "minPrice") : "0");
        o.addProperty("coupType", scoped ? "指定课程" : "全场通用");
        o.addProperty("type", scoped ? 2 : 1);
        o.addProperty("typeId", 0);
        o.addProperty("typeOneId", 0);
        o.addProperty("expiryDate", expire > 0 ? date(expire) : "");
        o.addProperty("form", Json.str(c, "form"));
        o.addProperty("useTime", Json.str(c, "useTime"));
        o.addProperty("status", status);
        o.addProperty("lasts", expire > 0 ? date(expire) : "");
        o.addProperty("firstCoupon", "true".equals(Json.str(c, "firstCoupon")));
        o.addProperty("limitStrNew", min > 0 ? "满" + trim(Json.str(c, "minPrice")) + "元可用" : "无门槛");
        o.addProperty("useRule", Json.str(c, "title"));
        o.addProperty("scope_url", "");
        return o;
    }

    private static boolean appliesTo(JsonObject coupon, List<String> courseIds) {
        if (!coupon.has("courseIds") || !coupon.get("courseIds").isJsonArray() || coupon.getAsJsonArray("courseIds").size() == 0) {
            return true;
        }
        for (JsonElement e : coupon.getAsJsonArray("courseIds")) {
            if (courseIds.contains(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasBatch(State.UserData data, String batchId) {
        for (JsonObject c : data.coupons) {
            if (batchId.equals(Json.str(c, "batchId"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- helpers: courses and records

    private static JsonObject findFavourite(State.UserData data, String courseId) {
        for (JsonObject fav : data.favourites) {
            if (courseId.equals(Json.str(fav, "courseId"))) {
                return fav;
            }
        }
        return null;
    }

    private JsonObject courseJson(Request req, JsonObject c, JsonObject fav) {
        JsonObject lecturer = catalogue.find("lecturers", Json.str(c, "lecturer_id"));
        JsonObject o = new JsonObject();
        o.addProperty("courseId", Json.str(c, "id"));
        o.addProperty("courseTitle", Json.str(c, "title"));
        o.addProperty("imgUrl", req.abs(Json.str(c, "img")));
        o.addProperty("price", Json.str(c, "price"));
        o.addProperty("oldPrice", Json.str(c, "old_price"));
        o.addProperty("lecName", Json.str(lecturer, "name"));
        o.addProperty("studyNum", Json.str(c, "students"));
        o.addProperty("score", Json.str(c, "score"));
        o.addProperty("lessonNum", String.valueOf(c.has("chapters") ? c.getAsJsonArray("chapters").size() : 0));
        o.addProperty("isFree", "true".equals(Json.str(c, "free")) ? "1" : "0");
        o.addProperty("desc", Json.str(c, "summary"));
        o.addProperty("origType", "3");
        long millis = (long) number(fav, "millis");
        o.addProperty("dateTime", millis > 0 ? date(millis) : "");
        o.addProperty("dateCategory", millis > 0 ? dayCategory(millis) : "");
        return o;
    }

    /** {courseId, lessonId, lesson title, lesson index, lesson count} of a study record, or null. */
    private String[] lessonOf(String lessonId) {
        for (JsonObject c : catalogue.list("courses")) {
            JsonArray chapters = c.has("chapters") ? c.getAsJsonArray("chapters") : new JsonArray();
            for (int i = 0; i < chapters.size(); i++) {
                JsonObject ch = chapters.get(i).getAsJsonObject();
                if (Json.str(ch, "id").equals(lessonId)) {
                    return new String[]{Json.str(c, "id"), lessonId, Json.str(ch, "title"), String.valueOf(i + 1),
                            String.valueOf(chapters.size()), Json.str(ch, "duration")};
                }
            }
        }
        return null;
    }

    private JsonObject recordJson(Request req, JsonObject progress, String[] where) {
        JsonObject c = catalogue.find("courses", where[0]);
        long total = (long) number(progress, "duration");
        if (total <= 0) {
            total = Long.parseLong(where[5]);
        }
        long position = (long) number(progress, "position");
        JsonObject o = new JsonObject();
        o.addProperty("SID", where[1]);
        o.addProperty("courseId", where[0]);
        o.addProperty("courseTitle", Json.str(c, "title"));
        o.addProperty("chapterId", where[1]);
        o.addProperty("chapterName", where[2]);
        o.addProperty("imgUrl", req.abs(Json.str(c, "img")));
        o.addProperty("lastTime", String.valueOf(position));
        o.addProperty("totalTime", String.valueOf(total));
        o.addProperty("finishRate", String.valueOf(total > 0 ? Math.min(100, position * 100 / total) : 0));
        o.addProperty("lessonNums", where[4]);
        o.addProperty("origType", "3");
        o.addProperty("moduleId", "");
        o.addProperty("fileCourseId", "");
        o.addProperty("dateCategory", dayCategory(Json.str(progress, "day")));
        o.addProperty("studyDevice", "手机");
        return o;
    }

    private static String dayCategory(String day) {
        if (day.isEmpty() || day.equals(date(System.currentTimeMillis()))) {
            return "今天";
        }
        if (day.equals(date(System.currentTimeMillis() - DAY))) {
            return "昨天";
        }
        return "更早";
    }

    private static String dayCategory(long millis) {
        String day = date(millis);
        if (day.equals(date(System.currentTimeMillis()))) {
            return "今天";
        }
        if (day.equals(date(System.currentTimeMillis() - DAY))) {
            return "昨天";
        }
        return "更早";
    }

    // ---------------------------------------------------------------- helpers: short videos

    private Reply svList(Request req, String key) {
        State.UserData data = state.data(user(req).userId);
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids(data, key)) {
            JsonObject v = catalogue.find("shortVideos", id);
            if (v == null) {
                continue;
            }
            JsonObject lec = catalogue.find("lecturers", Json.str(v, "lecturer_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("lesson_id", id);
            o.addProperty("title", Json.str(v, "title"));
            o.addProperty("cover_image", req.abs(Json.str(v, "cover")));
            o.addProperty("url", req.abs(Json.str(v, "video")));
            o.addProperty("duration", Json.str(v, "duration"));
            o.addProperty("play_count", Json.str(v, "plays"));
            o.addProperty("comment_count", String.valueOf(state.threads.getOrDefault("short-video:" + id, new ArrayList<>()).size()));
            o.addProperty("hot_tag", Json.str(v, "tag_name"));
            o.addProperty("tag_img", "");
            o.addProperty("publish_time", "");
            o.addProperty("user_id", Json.str(v, "lecturer_id"));
            o.addProperty("lec_name", Json.str(lec, "name"));
            o.add("lec_info", Json.obj("avatar", req.abs(Json.str(lec, "avatar")), "lec_name", Json.str(lec, "name"),
                    "user_id", Json.str(v, "lecturer_id")));
            rows.add(o);
        }
        return Reply.ok(page(rows, req.intParam("page", 1), "list", "pageTotal"));
    }

    /** Like / favourite one short video, or take it back when it is already there. */
    private Reply svToggle(Request req, String key) {
        State.UserData data = state.data(user(req).userId);
        String id = req.require("lesson_id").trim();
        if (catalogue.find("shortVideos", id) == null) {
            throw new ApiError(-1, "视频不存在");
        }
        List<String> ids = ids(data, key);
        boolean on = !ids.remove(id);
        if (on) {
            ids.add(0, id);
        }
        return Reply.ok(Json.obj("status", on ? 1 : 0));
    }

    private Reply svRemove(Request req, String key) {
        State.UserData data = state.data(user(req).userId);
        List<String> ids = ids(data, key);
        int removed = 0;
        for (String id : req.require("lesson_ids").split(",")) {
            if (ids.remove(id.trim())) {
                removed++;
            }
        }
        if (removed == 0) {
            throw new ApiError(-1, "记录不存在");
        }
        return Reply.ok();
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(State.UserData data, String key) {
        return (List<String>) data.extra.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    // ---------------------------------------------------------------- helpers: credits

    @SuppressWarnings("unchecked")
    private static TreeSet<String> set(State.UserData data, String key) {
        return (TreeSet<String>) data.extra.computeIfAbsent(key, k -> new TreeSet<String>());
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> list(State.UserData data, String key) {
        return (List<JsonObject>) data.extra.computeIfAbsent(key, k -> new ArrayList<JsonObject>());
    }

    private void addCredit(State.User user, State.UserData data, int amount, String creditType, String detail) {
        user.score += amount;
        JsonObject row = new JsonObject();
        row.addProperty("amount", amount);
        row.addProperty("credit_type", creditType);
        row.addProperty("detail", detail);
        row.addProperty("millis", System.currentTimeMillis());
        row.addProperty("log_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        list(data, CREDIT_LOG).add(row);
    }

    /**
     * Signs the user in for today: refused when already signed; the reward follows the day of the
     * 7-day streak cycle. The mine tab's user/sign keeps the same days.
     */
    private JsonObject sign(State.User user) {
        State.UserData data = state.data(user.userId);
        TreeSet<String> days = set(data, SIGN_DAYS);
        String today = date(System.currentTimeMillis());
        if (days.contains(today)) {
            throw new ApiError(-1, "今天已经签到过了");
        }
        days.add(today);
        int streak = streak(days);
        int dayOfCycle = (streak - 1) % 7 + 1;
        int credit = signCredit(dayOfCycle);
        addCredit(user, data, credit, "6", "每日签到");
        JsonObject result = new JsonObject();
        result.addProperty("credit", credit);
        result.addProperty("daysType", dayOfCycle);
        result.addProperty("tips", "已连续签到" + streak + "天");
        return result;
    }

    private int signCredit(int dayOfCycle) {
        JsonArray rewards = personal().getAsJsonArray("signCredits");
        return rewards.get(Math.min(dayOfCycle, rewards.size()) - 1).getAsInt();
    }

    /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
    private static int streak(TreeSet<String> days) {
        long day = System.currentTimeMillis();
        if (!days.contains(date(day))) {
            day -= DAY;
        }
        int n = 0;
        while (days.contains(date(day))) {
            n++;
            day -= DAY;
        }
        return n;
    }

    /**
     * The 7 days of the current streak cycle: type 1 signed, 4 today not signed yet, 3 the
     * seventh (gift) day ahead, 2 another day ahead.
     */
    private JsonObject signInfo(State.UserData data) {
        TreeSet<String> days = set(data, SIGN_DAYS);
        String today = date(System.currentTimeMillis());
        boolean signedToday = days.contains(today);
        int streak = streak(days);
        int done = streak % 7;
        if (signedToday && done == 0) {
            done = 7;
        }
        // The cycle's first day: today minus the days already signed in this cycle.
        long first = System.currentTimeMillis() - (signedToday ? done - 1 : done) * DAY;
        JsonArray calendar = new JsonArray();
        for (int i = 0; i < 7; i++) {
            long d = first + i * DAY;
            int type;
            if (i < done) {
                type = 1;
            } else if (date(d).equals(today)) {
                type = 4;
            } else {
                type = i == 6 ? 3 : 2;
            }
            calendar.add(Json.obj("credit", signCredit(i + 1), "date", new SimpleDateFormat("MM.dd", Locale.US).format(new Date(d)),
                    "type", type));
        }
        JsonObject sign = new JsonObject();
        sign.add("calendarList", calendar);
        sign.addProperty("continuousDays", streak);
        sign.addProperty("continuousTips", signedToday ? "今日已签到" : "今日还未签到");
        sign.addProperty("todayIsSign", signedToday);
        return sign;
    }

    private boolean taskDone(String userId, State.UserData data, int creditType) {
        String today = date(System.currentTimeMillis());
        switch (creditType) {
            case 6:
                return set(data, SIGN_DAYS).contains(today);
            case 110:
                for (JsonObject p : DetailHandlers.progress(state, userId).values()) {
                    if (today.equals(Json.str(p, "day"))) {
                        return true;
                    }
                }
                return false;
            case 96:
                return !ids(data, SV_LIKES).isEmpty() || !ids(data, SV_COLLECTS).isEmpty();
            case 24:
                for (JsonObject o : data.orders) {
                    if ("paid".equals(Json.str(o, "status"))) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** Credits earned more than 11 months ago and not spent since: they lapse within 30 days. */
    private static int expiringCredits(State.UserData data, State.User user) {
        long limit = System.currentTimeMillis() - 335 * DAY;
        int old = 0;
        for (JsonObject row : list(data, CREDIT_LOG)) {
            if (number(row, "millis") < limit && Json.integer(row, "amount", 0) > 0) {
                old += Json.integer(row, "amount", 0);
            }
        }
        return Math.min(old, user.score);
    }

    private JsonObject prize(String prizeId) {
        for (JsonElement e : personal().getAsJsonArray("creditPrizes")) {
            if (Json.str(e.getAsJsonObject(), "prize_id").equals(prizeId.trim())) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(-1, "奖品不存在");
    }

    // ---------------------------------------------------------------- helpers: feedback, classes

    @SuppressWarnings("unchecked")
    private List<JsonObject> feedback(String owner) {
        Map<String, List<JsonObject>> all = (Map<String, List<JsonObject>>) state.shared.computeIfAbsent(FEEDBACK,
                k -> new LinkedHashMap<String, List<JsonObject>>());
        return all.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    /**
     * Joined: the camp was bought or given (the camp part's store, CampHandlers), the user manages
     * it, or it is listed under extra "trains".
     */
    private boolean joined(String userId, State.UserData data, JsonObject camp) {
        String campId = Json.str(camp, "id");
        Object store = state.shared.get(CampHandlers.STORE_KEY);
        if (store instanceof CampHandlers.Store) {
            Map<String, Long> camps = ((CampHandlers.Store) store).camps.get(userId);
            if (camps != null && camps.containsKey(campId)) {
                return true;
            }
        }
        if (camp.has("managers")) {
            for (JsonElement e : camp.getAsJsonArray("managers")) {
                if (e.getAsString().equals(userId)) {
                    return true;
                }
            }
        }
        Object trains = data.extra.get(TRAINS);
        return trains instanceof java.util.Collection && ((java.util.Collection<?>) trains).contains(campId);
    }

    private List<JsonObject> taughtCamps(JsonObject lecturerUser) {
        String lecturerId = Json.str(lecturerUser, "lecturerId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject camp : catalogue.list("trainCamps")) {
            if (camp.has("lecturer_ids")) {
                for (JsonElement e : camp.getAsJsonArray("lecturer_ids")) {
                    if (e.getAsString().equals(lecturerId)) {
                        out.add(camp);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Questions asked in a training camp as the class pages list them: those the camp part keeps
     * (CampHandlers' store, items with pid "0" and their replies), else the catalogue's.
     */
    private List<JsonObject> questions(String trainId) {
        List<JsonObject> items = new ArrayList<>();
        Object store = state.shared.get(CampHandlers.STORE_KEY);
        List<JsonObject> kept = store instanceof CampHandlers.Store ? ((CampHandlers.Store) store).qa.get(trainId) : null;
        if (kept != null) {
            items.addAll(kept);
        } else {
            JsonObject camp = catalogue.find("trainCamps", trainId);
            if (camp != null && camp.has("questions")) {
                for (JsonElement e : camp.getAsJsonArray("questions")) {
                    JsonObject q = e.getAsJsonObject().deepCopy();
                    q.addProperty("pid", CampHandlers.QUESTION_ROOT);
                    items.add(q);
                    if (q.has("replies")) {
                        for (JsonElement r : q.getAsJsonArray("replies")) {
                            JsonObject reply = r.getAsJsonObject().deepCopy();
                            reply.addProperty("pid", Json.str(q, "id"));
                            items.add(reply);
                        }
                    }
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : items) {
            if (!CampHandlers.QUESTION_ROOT.equals(Json.str(q, "pid"))) {
                continue;
            }
            int replies = 0;
            for (JsonObject r : items) {
                if (Json.str(q, "id").equals(Json.str(r, "pid"))) {
                    replies++;
                }
            }
            State.User author = state.user(Json.str(q, "author_id"));
            JsonObject row = new JsonObject();
            row.addProperty("qa_id", Json.str(q, "id"));
            row.addProperty("qa_pid", "0");
            row.addProperty("module_pid", trainId);
            row.addProperty("user_id", Json.str(q, "author_id"));
            row.addProperty("username", author == null ? "" : author.nickName);
            row.addProperty("headurl", author == null ? "" : author.avatar);
            row.addProperty("title", Json.str(q, "title"));
            row.add("qaContent", Json.obj("content", Json.str(q, "content"), "imageUrl", "", "audioUrl", ""));
            row.addProperty("add_time", qaTime(q));
            row.addProperty("reply_num", String.valueOf(replies));
            row.addProperty("is_reply", replies > 0 ? "1" : "0");
            out.add(row);
        }
        return out;
    }

    private static String qaTime(JsonObject q) {
        String time = Json.str(q, "time");
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    private static boolean replied(JsonObject q) {
        return "1".equals(Json.str(q, "is_reply")) || Json.integer(q, "reply_num", 0) > 0;
    }

    // ---------------------------------------------------------------- helpers: paging, numbers

    private static JsonObject page(List<JsonObject> rows, int page, String listKey, String totalKey) {
        return pageOf(rows, page, PAGE_SIZE, listKey, totalKey);
    }

    private static JsonObject pageOf(List<JsonObject> rows, int page, int size, String listKey, String totalKey) {
        int pages = (rows.size() + size - 1) / size;
        int from = Math.max(0, (page - 1) * size);
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            items.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        if (items.size() > 0) {
            // An empty page carries no list: the app shows its empty notice for a missing one.
            result.add(listKey, items);
        }
        result.addProperty(totalKey, String.valueOf(pages));
        return result;
    }

    private static double number(JsonObject o, String key) {
        try {
            String s = Json.str(o, key);
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(String price) {
        return price.endsWith(".00") ? price.substring(0, price.length() - 3) : price;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
