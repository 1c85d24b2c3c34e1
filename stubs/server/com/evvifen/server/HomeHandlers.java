// Stand-in for the app's API server: home tab (feed, category pages, flash sale), lecturers and short videos.
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The home feed and its cards, the per-category home pages, the flash sale, lecturers (list,
 * page, vote) and the short-video tab (tags, lists, playing, credits, likes, favourites,
 * comments). Answers come from the catalogue ("home", "courses", "lecturers", "shortVideos",
 * "lives", "trainCamps", "categories") and from the state the calls build.
 * <p>
 * Shared with other parts: follows are {@link DetailHandlers#follows}, live sign-ups
 * {@link DetailHandlers#LIVE_APPLIED}, short-video likes and favourites the lists of
 * {@link PersonalHandlers#SV_LIKES} / {@link PersonalHandlers#SV_COLLECTS}, credits
 * {@link State.User#score} with {@link PersonalHandlers#CREDIT_LOG}, comments
 * {@link State#threads} "short-video:ID". joint/follow, joint/unfollow, broadcast/apply,
 * message/count and user/save-study-log are answered by the parts that register them.
 * short-video/like and short-video/collect replace {@link PersonalHandlers}' answers (listed
 * after it in {@link StandInServer#PARTS}): the same lists, with the "msg" the player shows.
 */
public final class HomeHandlers implements Part {
    static final String SV_THREAD = "short-video:";
    static final String SV_REPLIES = "short-video-reply:";
    static final String SV_PLAYS = "home.svPlays";
    static final String SV_SCORE = "home.svScore";
    static final String VOTES = "home.lecturerVotes";
    static final String VOTED = "home.voted";
    static final String SECKILL_SOLD = "home.seckillSold";
    static final int PAGE = 10;
    static final long HOUR = 3600_000L;
    static final long DAY = 24 * HOUR;

    private Catalogue catalogue;
    private State state;

    @Override
    public void install(StandInServer server) {
        catalogue = server.catalogue();
        state = server.state();

        // ------------------------------------------------------------ featured feed

        server.register("index-v2", "index-data", req -> {
            JsonObject home = catalogue.object("home");
            JsonObject result = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement e : array(home, "banners")) {
                banners.add(ad(req, e.getAsJsonObject()));
            }
            result.add("banner", banners);
            if (home.has("singleAd")) {
                result.add("adl1List", Json.arr(List.of(ad(req, home.getAsJsonObject("singleAd")))));
            }
            JsonArray navigates = new JsonArray();
            for (JsonElement e : array(home, "navigates")) {
                JsonObject n = e.getAsJsonObject();
                navigates.add(Json.obj("index", Json.integer(n, "index", 0), "title", Json.str(n, "title"),
                        "imgUrl", req.abs(Json.str(n, "img")), "jumpLink", Json.str(n, "jumpLink"), "orignId", ""));
            }
            result.add("navigates", navigates);
            result.add("kingAdv", productAds(req, array(home, "kingAdv")));
            result.add("specialAdv", productAds(req, array(home, "specialAdv")));
            JsonObject live = nextLive(req);
            if (live != null) {
                result.add("broadcast", Json.arr(List.of(live)));
            }
            result.add("trainList", trainList(req));
            result.add("seckillList", seckillFeed(req));
            result.add("rankCourseList", rankCourseList());
            JsonArray hot = new JsonArray();
            JsonArray words = catalogue.config().has("hotWords") ? catalogue.config().getAsJsonArray("hotWords") : new JsonArray();
            for (int i = 0; i < words.size(); i++) {
                hot.add(Json.obj("keyword", words.get(i).getAsString(), "url", "", "is_red", i < 2 ? "1" : "0"));
            }
            result.add("hostSearch", hot);
            JsonObject recent = recentStudy(req);
            if (recent != null) {
                result.add("studyLog", recent);
            }
            List<JsonObject> best = new ArrayList<>(catalogue.list("courses"));
            best.sort(Comparator.comparingInt((JsonObject c) -> Json.integer(c, "students", 0)).reversed());
            JsonArray bestList = new JsonArray();
            JsonArray freeList = new JsonArray();
            for (JsonObject c : best) {
                bestList.add(course(req, c));
                if (Json.str(c, "free").equals("true")) {
                    freeList.add(course(req, c));
                }
            }
            result.add("bestList", bestList);
            result.add("freeList", freeList);
            return Reply.ok(result);
        });

        // The special-shaped ad shown under the icons.
        server.register("index-v2", "get-shaped-figure", req -> {
            JsonObject home = catalogue.object("home");
            JsonArray list = new JsonArray();
            if (home.has("shapedFigure")) {
                list.add(ad(req, home.getAsJsonObject("shapedFigure")));
            }
            return Reply.ok(Json.obj("manualData", list));
        });

        // The first-order coupon buoy: offered until the user has a paid order; a user holding the
        // coupon unused is told how many days it has left.
        server.register("coupon", "first-order-coupon-buoy", req -> {
            JsonObject batch = null;
            for (JsonObject c : catalogue.list("coupons")) {
                if (batch == null && "true".equals(Json.str(c, "first_order"))) {
                    batch = c;
                }
            }
            if (batch == null) {
                throw new ApiError(-1, "暂无首单优惠");
            }
            String batchId = Json.str(batch, "id");
            long now = System.currentTimeMillis();
            int expireDay = 0;
            long expireTime = now + Json.integer(batch, "days", 30) * DAY;
            String userId = loggedIn(req);
            if (!userId.isEmpty()) {
                State.UserData data = state.data(userId);
                for (JsonObject o : data.orders) {
                    if ("paid".equals(Json.str(o, "status"))) {
                        throw new ApiError(-1, "暂无首单优惠");
                    }
                }
                for (JsonObject c : data.coupons) {
                    if (batchId.equals(Json.str(c, "batchId"))) {
                        long expire = (long) Double.parseDouble(Json.str(c, "expireMillis").isEmpty() ? "0" : Json.str(c, "expireMillis"));
                        if ("1".equals(Json.str(c, "used")) || "true".equals(Json.str(c, "used")) || expire <= now) {
                            throw new ApiError(-1, "暂无首单优惠");
                        }
                        expireDay = (int) ((expire - now + DAY - 1) / DAY);
                        expireTime = expire;
                    }
                }
            }
            JsonObject buoy = catalogue.object("home").getAsJsonObject("couponBuoy");
            JsonObject result = new JsonObject();
            result.addProperty("batchId", Json.integer(batch, "id", 0));
            result.addProperty("expireDay", expireDay);
            result.addProperty("expireTime", expireTime / 1000);
            result.addProperty("msg", Json.str(batch, "title"));
            result.addProperty("buoyImg", req.abs(Json.str(buoy, "buoyImg")));
            result.addProperty("buoyTimeImg", req.abs(Json.str(buoy, "buoyTimeImg")));
            result.addProperty("batchUrl", req.abs("/activity/first-order-coupon?batchId=" + batchId));
            result.addProperty("couponPrice", (int) number(Json.str(batch, "amount")));
            result.addProperty("couponPriceLimit", (int) number(Json.str(batch, "min_price")));
            return Reply.ok(result);
        });

        // Blogs and columns blocks of the feed ("buss" names the blocks asked for).
        server.register("index", "indexcore", req -> {
            JsonObject result = new JsonObject();
            for (String buss : req.require("buss").split("\\|")) {
                if ("blog".equals(buss)) {
                    result.add("blogList", new JsonArray());
                } else if ("column".equals(buss)) {
                    result.add("column", Json.obj("data", new JsonArray(), "viewAll", ""));
                }
            }
            return Reply.ok(result);
        });

        // A page of the feed's course list.
        server.register("index", "indexlist", req -> {
            req.require("buss");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : catalogue.list("courses")) {
                rows.add(course(req, c));
            }
            int size = Math.max(1, req.intParam("pageSize", 6));
            JsonObject page = page(rows, req.intParam("page", 1), size, "list");
            return Reply.ok(Json.obj("newsList", page));
        });

        // ------------------------------------------------------------ category pages, boutique

        server.register("index-v2", "get-second-category", req -> {
            JsonObject cate = category(req.require("pid"));
            JsonArray first = new JsonArray();
            JsonArray second = new JsonArray();
            if (cate.has("sub")) {
                int i = 0;
                for (JsonElement e : cate.getAsJsonArray("sub")) {
                    JsonObject s = e.getAsJsonObject();
                    first.add(Json.obj("cate_id", Json.str(s, "cate_id"), "cate_name", Json.str(s, "cate_name"),
                            "cate_img", req.abs("/static/cate/" + Json.str(s, "cate_id") + ".png"), "sort", Json.integer(s, "sort", 0)));
                    second.add(Json.obj("cate_id", Json.str(s, "cate_id"), "cate_name", Json.str(s, "cate_name"),
                            "is_marked", i++ == 0 ? 1 : 0));
                }
            }
            return Reply.ok(Json.obj("cate_id", Json.str(cate, "cate_id"), "cate_name", Json.str(cate, "cate_name"),
                    "sub_cate1", first, "sub_cate2", second));
        });

        // The category page's topic pictures: one big (the category topic) and its two most
        // studied courses.
        server.register("category-list", "adv-list", req -> {
            JsonObject cate = category(req.require("pid"));
            String id = Json.str(cate, "cate_id");
            JsonArray big = new JsonArray();
            big.add(Json.obj("title", Json.str(cate, "cate_name") + "专题", "img_url", req.abs("/static/topic/cate-" + id + ".png"),
                    "url", req.abs("/static/topic/cate-" + id + ".html")));
            JsonArray small = new JsonArray();
            for (JsonObject c : coursesOf(id)) {
                if (small.size() < 2) {
                    small.add(Json.obj("title", Json.str(c, "title"), "img_url", req.abs(Json.str(c, "img")),
                            "url", req.abs("/static/course/" + Json.str(c, "id") + ".html")));
                }
            }
            return Reply.ok(Json.obj("big_pic_adv", big, "small_pic_adv", small));
        });

        // Most studied courses of each sub-category.
        server.register("category-list", "rank-course-list", req -> {
            JsonObject cate = category(req.require("pid"));
            JsonArray ranks = new JsonArray();
            if (cate.has("sub")) {
                for (JsonElement e : cate.getAsJsonArray("sub")) {
                    JsonObject s = e.getAsJsonObject();
                    JsonArray list = new JsonArray();
                    for (JsonObject c : coursesOf(Json.str(cate, "cate_id"))) {
                        if (Json.str(c, "sub_cate_id").equals(Json.str(s, "cate_id"))) {
                            list.add(Json.obj("course_id", Json.integer(c, "id", 0), "title", Json.str(c, "title")));
                        }
                    }
                    if (list.size() > 0) {
                        ranks.add(Json.obj("cate_id", Json.str(s, "cate_id"), "cate_name", Json.str(s, "cate_name"), "course_list", list));
                    }
                }
            }
            return Reply.ok(Json.obj("parent_cate_id", Json.str(cate, "cate_id"), "parent_cate_name", Json.str(cate, "cate_name"),
                    "rank_list", ranks));
        });

        // Lecturers teaching courses of the category, most studied first.
        server.register("category-list", "teacher-list", req -> {
            JsonObject cate = category(req.require("pid"));
            Map<String, Integer> students = new LinkedHashMap<>();
            for (JsonObject c : coursesOf(Json.str(cate, "cate_id"))) {
                students.merge(Json.str(c, "lecturer_id"), Json.integer(c, "students", 0), Integer::sum);
            }
            JsonArray list = new JsonArray();
            int sort = 1;
            for (Map.Entry<String, Integer> e : sorted(students)) {
                JsonObject lec = catalogue.find("lecturers", e.getKey());
                if (lec != null) {
                    list.add(Json.obj("user_id", e.getKey(), "nick_name", Json.str(lec, "name"),
                            "avatar_small", req.abs(Json.str(lec, "avatar")), "good_at_field", Json.str(lec, "title"),
                            "study_num", String.valueOf(e.getValue()), "sort", sort++));
                }
            }
            return Reply.ok(Json.obj("showTitle", Json.str(cate, "cate_name") + "名师", "teacherList", list));
        });

        // Course lists of the home pages: type 1 courses (of category pid when given), type 2 the
        // boutique classes (packages and training camps).
        server.register("index-v2", "index-course-list", req -> {
            String type = req.param("course_type", "1");
            String pid = req.param("pid");
            List<JsonObject> rows = new ArrayList<>();
            if ("2".equals(type)) {
                for (JsonObject p : catalogue.list("packages")) {
                    rows.add(packageBean(req, p));
                }
                for (JsonObject t : catalogue.list("trainCamps")) {
                    rows.add(trainBean(req, t));
                }
            } else {
                for (JsonObject c : catalogue.list("courses")) {
                    if (pid.isEmpty() || Json.str(c, "cate_id").equals(pid)) {
                        rows.add(courseBean(req, c));
                    }
                }
            }
            return Reply.ok(page(rows, req.intParam("page", 1), Math.max(1, req.intParam("size", 48)), "course_list"));
        });

        server.register("index-v2", "get-train-list", req -> Reply.ok(Json.obj("manualData", trainList(req))));

        // The boutique page's entries into the training catalogue, one per category.
        server.register("index-v2", "get-train-category", req -> {
            JsonArray list = new JsonArray();
            List<JsonObject> categories = new ArrayList<>(catalogue.list("categories"));
            categories.sort(Comparator.comparingInt(c -> Json.integer(c, "sort", 0)));
            for (JsonObject cate : categories) {
                list.add(Json.obj("cate_id", Json.str(cate, "cate_id"), "cate_name", Json.str(cate, "cate_name"),
                        "img_url", req.abs(Json.str(cate, "cate_img"))));
            }
            return Reply.ok(Json.obj("categoryList", list));
        });

        // ------------------------------------------------------------ flash sale

        server.register("seckill", "times-new", req -> {
            JsonArray times = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonObject s : sessions(now)) {
                times.add(Json.obj("title", statusText(s), "seckillTimeStr", new SimpleDateFormat("HH:mm", Locale.CHINA)
                                .format(new Date(s.get("start").getAsLong())),
                        "seckillTime", secondsLeft(s, now), "state", Json.integer(s, "state", 3),
                        "seckillId", Json.integer(s, "id", 0)));
            }
            return Reply.ok(Json.obj("tips", Json.str(catalogue.object("home").getAsJsonObject("seckill"), "tips"), "timesList", times));
        });

        server.register("seckill", "goodslist", req -> {
            long now = System.currentTimeMillis();
            JsonObject session = null;
            for (JsonObject s : sessions(now)) {
                if (Json.str(s, "id").equals(req.require("seckillId"))) {
                    session = s;
                }
            }
            if (session == null) {
                throw new ApiError(-1, "秒杀场次不存在");
            }
            List<JsonObject> courses = seckillCourses(req, session);
            String pinned = req.param("courseId");
            courses.sort(Comparator.comparingInt(c -> Json.str(c, "courseId").equals(pinned) ? 0 : 1));
            return Reply.ok(Json.obj("secState", String.valueOf(Json.integer(session, "state", 3)),
                    "secTimeTo", String.valueOf(secondsLeft(session, now)), "courseList", Json.arr(courses)));
        });

        // ------------------------------------------------------------ lecturers

        server.register("lecturer", "lecList", req -> {
            String keyword = req.param("keyWord").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject lec : catalogue.list("lecturers")) {
                if (keyword.isEmpty() || Json.str(lec, "name").contains(keyword) || Json.str(lec, "title").contains(keyword)) {
                    rows.add(lecturer(req, lec));
                }
            }
            int size = Math.max(1, req.intParam("pageSize", 20));
            JsonObject page = page(rows, req.intParam("page", 1), size, "lecturerList");
            page.addProperty("pageTotal", Json.str(page, "pageTotal"));
            return Reply.ok(page);
        });

        // The lecturer's page: profile, vote, short-video counts and a page of courses.
        server.register("lecturer", "lecDetail", req -> {
            JsonObject lec = lecturerEntry(req.require("lecId"));
            String id = Json.str(lec, "id");
            JsonObject result = lecturer(req, lec);
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject c : catalogue.list("courses")) {
                if (Json.str(c, "lecturer_id").equals(id)) {
                    courses.add(course(req, c));
                }
            }
            JsonObject page = page(courses, req.intParam("page", 1), PAGE, "courseList");
            result.add("courseList", page.get("courseList"));
            result.addProperty("pageTotal", Json.str(page, "pageTotal"));
            int videos = 0;
            int likes = 0;
            int plays = 0;
            for (JsonObject v : catalogue.list("shortVideos")) {
                if (Json.str(v, "lecturer_id").equals(id)) {
                    videos++;
                    likes += likeCount(v);
                    plays += playCount(v);
                }
            }
            result.addProperty("videoCount", videos);
            result.addProperty("likeCount", likes);
            result.addProperty("playCount", plays);
            result.addProperty("lecIdentity", courses.isEmpty() && videos > 0 ? "creator" : "lecturer");
            JsonObject vote = catalogue.object("home").getAsJsonObject("vote");
            if (vote != null) {
                result.add("voteInfo", Json.obj("show_vote", "1", "vote_adv_title", Json.str(vote, "title"),
                        "vote_nums", String.valueOf(votes().getOrDefault(id, 0)),
                        "activity_url", req.abs(Json.str(vote, "activity_url"))));
            }
            return Reply.ok(result);
        });

        // The tabs of the lecturer's page: courses, then short videos when there are any.
        server.register("lecturer", "lecdetail-cate", req -> {
            JsonObject lec = lecturerEntry(req.require("lecId"));
            String id = Json.str(lec, "id");
            JsonArray cate = new JsonArray();
            boolean courses = false;
            for (JsonObject c : catalogue.list("courses")) {
                courses |= Json.str(c, "lecturer_id").equals(id);
            }
            boolean videos = false;
            for (JsonObject v : catalogue.list("shortVideos")) {
                videos |= Json.str(v, "lecturer_id").equals(id);
            }
            if (courses) {
                cate.add(Json.obj("type", "course", "label", "课程", "child", new JsonArray()));
            }
            if (videos) {
                cate.add(Json.obj("type", "video", "label", "短视频", "child", new JsonArray()));
            }
            JsonObject result = lecturer(req, lec);
            result.add("cate", cate);
            return Reply.ok(result);
        });

        // One vote a day per user and lecturer.
        server.register("lecturer", "do-vote", req -> {
            String userId = requireUser(req);
            String id = Json.str(lecturerEntry(req.require("lecId")), "id");
            Set<String> voted = set(state.data(userId), VOTED);
            if (!voted.add(id + "@" + today())) {
                throw new ApiError(-1, "今天已经投过票了，明天再来吧");
            }
            votes().merge(id, 1, Integer::sum);
            return Reply.envelope(0, "投票成功", new JsonObject());
        });

        server.register("short-video", "lec-video-list", req -> {
            String lecId = Json.str(lecturerEntry(req.require("lec_id")), "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : catalogue.list("shortVideos")) {
                if (Json.str(v, "lecturer_id").equals(lecId)) {
                    rows.add(svListBean(req, v));
                }
            }
            return Reply.ok(page(rows, req.intParam("page", 1), PAGE, "list"));
        });

        // ------------------------------------------------------------ short videos

        // Tabs of the short-video home: the first shows every video, then one per tag.
        server.register("short-video", "list-tag", req -> {
            Map<String, String> tags = new java.util.TreeMap<>();
            for (JsonObject v : catalogue.list("shortVideos")) {
                tags.put(Json.str(v, "tag_id"), Json.str(v, "tag_name"));
            }
            JsonArray list = new JsonArray();
            list.add(Json.obj("tag_index_id", "0", "tag_name", Json.str(catalogue.object("home"), "svFirstTag"), "url", ""));
            for (Map.Entry<String, String> e : tags.entrySet()) {
                list.add(Json.obj("tag_index_id", e.getKey(), "tag_name", e.getValue(), "url", ""));
            }
            return Reply.ok(Json.obj("manualData", list));
        });

        server.register("short-video", "list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : videosOfTag(req.param("tid"))) {
                rows.add(svListBean(req, v));
            }
            return Reply.ok(page(rows, req.intParam("page", 1), PAGE, "list"));
        });

        server.register("short-video", "detail", req -> Reply.ok(svSingle(req, video(req.require("video_id")))));

        // The player's list, from the video the user opened on: the tag's list ("list"), the
        // lecturer's ("lec"), a search ("search") or the user's likes or favourites.
        server.register("short-video", "play-video-list", req -> {
            String source = req.param("source");
            List<JsonObject> all = new ArrayList<>();
            if ("lec".equals(source)) {
                for (JsonObject v : catalogue.list("shortVideos")) {
                    if (Json.str(v, "lecturer_id").equals(req.param("lec_id"))) {
                        all.add(v);
                    }
                }
            } else if ("search".equals(source)) {
                for (JsonObject v : catalogue.list("shortVideos")) {
                    if (Json.str(v, "title").toLowerCase(Locale.ROOT).contains(req.param("q").toLowerCase(Locale.ROOT))) {
                        all.add(v);
                    }
                }
            } else if ("like".equals(source) || "collect".equals(source)) {
                String userId = requireUser(req);
                for (String id : ids(state.data(userId), "like".equals(source) ? PersonalHandlers.SV_LIKES : PersonalHandlers.SV_COLLECTS)) {
                    JsonObject v = catalogue.find("shortVideos", id);
                    if (v != null) {
                        all.add(v);
                    }
                }
            } else {
                all.addAll(videosOfTag(req.param("tid")));
            }
            int start = Math.min(Math.max(0, req.intParam("offset", 0)), all.size());
            for (int i = 0; i < all.size(); i++) {
                if (Json.str(all.get(i), "id").equals(req.param("video_id"))) {
                    start = i;
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : all.subList(start, all.size())) {
                rows.add(svSingle(req, v));
            }
            JsonObject page = page(rows, req.intParam("page", 1), PAGE, "list");
            page.addProperty("pageSize", String.valueOf(PAGE));
            return Reply.ok(page);
        });

        // A play of a video: counted once its sign (from detail) checks out.
        server.register("short-video", "play", req -> {
            JsonObject v = video(req.require("lesson_id"));
            if (!playSign(Json.str(v, "id")).equals(req.param("video_sign"))) {
                throw new ApiError(-1, "播放签名错误");
            }
            plays().merge(Json.str(v, "id"), 1, Integer::sum);
            return Reply.ok(Json.obj("play_count", String.valueOf(playCount(v))));
        });

        // Credits earned today by watching short videos (0 when logged out).
        server.register("short-video", "play-score-count", req -> {
            String userId = loggedIn(req);
            return Reply.ok(Json.obj("score", userId.isEmpty() ? 0 : todayScore(state.data(userId))));
        });

        // A video watched to its end: item_score credits once per video a day, up to
        // today_max_score a day. The sign covers lesson_id, score_time and userId.
        server.register("short-video", "play-one", req -> {
            String userId = requireUser(req);
            JsonObject v = video(req.require("lesson_id"));
            String time = req.require("score_time");
            if (!validScoreSign(Json.str(v, "id"), time, userId, req.param("score_sign"))) {
                throw new ApiError(-1, "签名错误");
            }
            JsonObject rules = catalogue.config().has("shortVideoScore") ? catalogue.config().getAsJsonObject("shortVideoScore") : new JsonObject();
            int item = Json.integer(rules, "item_score", 5);
            int max = Json.integer(rules, "today_max_score", 50);
            State.UserData data = state.data(userId);
            Map<String, Object> day = scoreDay(data);
            @SuppressWarnings("unchecked")
            Set<String> watched = (Set<String>) day.get("videos");
            int today = (Integer) day.get("score");
            int add = watched.add(Json.str(v, "id")) ? Math.max(0, Math.min(item, max - today)) : 0;
            if (add > 0) {
                day.put("score", today + add);
                State.User user = state.user(userId);
                user.score += add;
                JsonObject row = Json.obj("amount", add, "credit_type", "96", "detail", "观看短视频",
                        "millis", System.currentTimeMillis(),
                        "log_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
                listOf(data, PersonalHandlers.CREDIT_LOG).add(row);
            }
            return Reply.ok(Json.obj("score", (Integer) day.get("score"), "add", add));
        });

        // Like / favourite a video (again to take it back); the reply's msg is shown.
        server.register("short-video", "like", req -> svToggle(req, PersonalHandlers.SV_LIKES, "点赞成功", "已取消点赞"));
        server.register("short-video", "collect", req -> svToggle(req, PersonalHandlers.SV_COLLECTS, "收藏成功", "已取消收藏"));

        // ------------------------------------------------------------ short-video comments

        // Pinned first, then newest first.
        server.register("short-video", "comment-list", req -> {
            JsonObject v = video(req.require("lesson_id"));
            List<JsonObject> all = new ArrayList<>(thread(SV_THREAD + Json.str(v, "id")));
            all.sort(Comparator.comparingInt((JsonObject c) -> -Json.integer(c, "is_top", 0))
                    .thenComparing(Comparator.comparingLong((JsonObject c) -> c.get("millis").getAsLong()).reversed()));
            int size = Math.max(1, req.intParam("page_size", PAGE));
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(commentView(req, v, all.get(i), true));
            }
            return Reply.ok(Json.obj("manualData", list, "total", all.size()));
        });

        server.register("short-video", "comment-child-list", req -> {
            JsonObject parent = findComment(req.require("comment_pid"));
            if (parent == null || !Json.str(parent, "pid").equals("0")) {
                throw new ApiError(-1, "评论不存在");
            }
            JsonObject v = video(Json.str(parent, "lesson_id"));
            List<JsonObject> replies = thread(SV_REPLIES + Json.str(parent, "comment_id"));
            int size = Math.max(1, req.intParam("page_size", PAGE));
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(replies.size(), page * size); i++) {
                list.add(commentView(req, v, replies.get(i), false));
            }
            return Reply.ok(Json.obj("manualData", list));
        });

        server.register("short-video", "comment-add", req -> {
            String userId = requireUser(req);
            JsonObject v = video(req.require("lesson_id"));
            if (Json.integer(catalogue.config(), "shortVideoComment", 1) != 1) {
                throw new ApiError(-1, "评论功能暂未开放");
            }
            String content = req.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(-1, "评论内容不能为空");
            }
            JsonObject c = newComment(userId, v, content, "0", null);
            thread(SV_THREAD + Json.str(v, "id")).add(c);
            JsonObject view = commentView(req, v, c, true);
            view.addProperty("msg", "评论成功");
            return Reply.ok(Json.obj("manualData", Json.arr(List.of(view))));
        });

        // A reply to a comment, or to a reply (kept under the same comment).
        server.register("short-video", "comment-reply", req -> {
            String userId = requireUser(req);
            JsonObject target = findComment(req.require("comment_id"));
            if (target == null) {
                throw new ApiError(-1, "评论不存在");
            }
            String content = req.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(-1, "回复内容不能为空");
            }
            String topId = Json.str(target, "pid").equals("0") ? Json.str(target, "comment_id") : Json.str(target, "pid");
            JsonObject v = video(Json.str(target, "lesson_id"));
            JsonObject reply = newComment(userId, v, content, topId, target);
            thread(SV_REPLIES + topId).add(reply);
            JsonObject view = commentView(req, v, reply, false);
            view.addProperty("msg", "回复成功");
            return Reply.ok(Json.obj("manualData", Json.arr(List.of(view))));
        });

        server.register("short-video", "comment-like", req -> {
            String userId = requireUser(req);
            JsonObject c = findComment(req.require("comment_id"));
            if (c == null) {
                throw new ApiError(-1, "评论不存在");
            }
            JsonArray likers = c.getAsJsonArray("likers");
            boolean liked = removeText(likers, userId);
            if (!liked) {
                likers.add(userId);
            }
            return Reply.ok(Json.obj("is_like", liked ? 0 : 1, "like_count", String.valueOf(likers.size())));
        });

        // Only the video's lecturer pins; one pinned comment per video.
        server.register("short-video", "comment-top", req -> {
            JsonObject c = ownedComment(req, true);
            for (JsonObject other : thread(SV_THREAD + Json.str(c, "lesson_id"))) {
                other.addProperty("is_top", 0);
            }
            c.addProperty("is_top", 1);
            return Reply.envelope(0, "置顶成功", new JsonObject());
        });

        server.register("short-video", "comment-top-cancel", req -> {
            JsonObject c = ownedComment(req, true);
            if (Json.integer(c, "is_top", 0) != 1) {
                throw new ApiError(-1, "该评论未置顶");
            }
            c.addProperty("is_top", 0);
            return Reply.envelope(0, "已取消置顶", new JsonObject());
        });

        // The author or the video's lecturer deletes; a comment goes with its replies.
        server.register("short-video", "comment-delete", req -> {
            JsonObject c = ownedComment(req, false);
            String id = Json.str(c, "comment_id");
            if (Json.str(c, "pid").equals("0")) {
                thread(SV_THREAD + Json.str(c, "lesson_id")).remove(c);
                state.threads.remove(SV_REPLIES + id);
            } else {
                thread(SV_REPLIES + Json.str(c, "pid")).remove(c);
            }
            return Reply.envelope(0, "删除成功", new JsonObject());
        });
    }

    // ================================================================ feed helpers

    private JsonObject ad(Request req, JsonObject a) {
        JsonObject url = a.has("url") ? a.getAsJsonObject("url").deepCopy() : new JsonObject();
        if (url.has("link")) {
            url.addProperty("link", req.abs(Json.str(url, "link")));
        }
        return Json.obj("adId", Json.str(a, "adId"), "title", Json.str(a, "title"), "imgUrl", req.abs(Json.str(a, "img")), "url", url);
    }

    private JsonArray productAds(Request req, JsonArray ads) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ads) {
            JsonObject a = e.getAsJsonObject();
            out.add(Json.obj("title", Json.str(a, "title"), "subtitle", Json.str(a, "subtitle"),
                    "url", Json.str(a, "url").isEmpty() ? "" : req.abs(Json.str(a, "url")), "img_url", req.abs(Json.str(a, "img")),
                    "jump_type", Json.str(a, "jump_type"), "native_page", Json.str(a, "native_page").isEmpty() ? null : Json.str(a, "native_page")));
        }
        return out;
    }

    /** The feed's live card: the one running now, else the next one, else the latest. */
    private JsonObject nextLive(Request req) {
        long now = System.currentTimeMillis();
        JsonObject pick = null;
        long pickKey = Long.MAX_VALUE;
        for (JsonObject live : catalogue.list("lives")) {
            long start = liveStart(live, now);
            long end = start + Json.integer(live, "minutes", 60) * 60_000L;
            long key = now >= start && now < end ? 0 : now < start ? start - now : DAY * 365 + (now - end);
            if (key < pickKey) {
                pickKey = key;
                pick = live;
            }
        }
        if (pick == null) {
            return null;
        }
        long start = liveStart(pick, now);
        long end = start + Json.integer(pick, "minutes", 60) * 60_000L;
        String userId = loggedIn(req);
        boolean applied = !userId.isEmpty() && DetailHandlers.liveApplied(state, userId).contains(Json.str(pick, "id"));
        int applies = Json.integer(pick, "apply_num", 0);
        for (State.UserData d : state.userData.values()) {
            Object set = d.extra.get(DetailHandlers.LIVE_APPLIED);
            if (set instanceof Set && ((Set<?>) set).contains(Json.str(pick, "id"))) {
                applies++;
            }
        }
        return Json.obj("id", Json.str(pick, "id"), "course_id", Json.str(pick, "course_id"), "title", Json.str(pick, "title"),
                "desc", Json.str(pick, "desc"), "image_square", req.abs(Json.str(pick, "img")),
                "image_rectangle", req.abs(Json.str(pick, "img")),
                "start_cn", new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(start)),
                "day", new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(start)),
                "hour", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(start)),
                "apply_num", String.valueOf(applies), "is_apply", applied ? "1" : "0",
                "button_type", now >= end ? "end" : now >= start ? "ing" : "begin",
                "lecturer_info", Json.obj("name", Json.str(pick, "lecturer_name"), "avatar", req.abs(Json.str(pick, "lecturer_avatar"))));
    }

    /** start_hours: hours from now (negative = in the past), from the start of the hour. */
    private static long liveStart(JsonObject live, long now) {
        String h = Json.str(live, "start_hours");
        return now / HOUR * HOUR + Math.round(Double.parseDouble(h.isEmpty() ? "0" : h) * HOUR);
    }

    private JsonArray trainList(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject t : catalogue.list("trainCamps")) {
            list.add(Json.obj("url", req.abs("/static/train/" + Json.str(t, "id") + ".html?from=app"),
                    "list_image", req.abs(Json.str(t, "img")), "name", Json.str(t, "title"),
                    "description", Json.str(t, "summary"), "now_price", Json.str(t, "price")));
        }
        return list;
    }

    /** Best sellers by students, new courses by id (newest first). */
    private JsonObject rankCourseList() {
        List<JsonObject> courses = catalogue.list("courses");
        List<JsonObject> sale = new ArrayList<>(courses);
        sale.sort(Comparator.comparingInt((JsonObject c) -> Json.integer(c, "students", 0)).reversed());
        List<JsonObject> fresh = new ArrayList<>(courses);
        fresh.sort(Comparator.comparingInt((JsonObject c) -> Json.integer(c, "id", 0)).reversed());
        JsonArray saleData = new JsonArray();
        JsonArray newData = new JsonArray();
        for (int i = 0; i < Math.min(5, courses.size()); i++) {
            saleData.add(Json.obj("course_id", Json.integer(sale.get(i), "id", 0), "title", Json.str(sale.get(i), "title")));
            newData.add(Json.obj("course_id", Json.integer(fresh.get(i), "id", 0), "title", Json.str(fresh.get(i), "title")));
        }
        return Json.obj("saleData", saleData, "newCourseData", newData);
    }

    /** The logged-in user's latest watched lesson (from the player's reports), or null. */
    private JsonObject recentStudy(Request req) {
        String userId = loggedIn(req);
        if (userId.isEmpty()) {
            return null;
        }
        JsonObject latest = null;
        String latestLesson = null;
        for (Map.Entry<String, JsonObject> e : DetailHandlers.progress(state, userId).entrySet()) {
            latest = e.getValue();
            latestLesson = e.getKey();
        }
        if (latest == null) {
            return null;
        }
        for (JsonObject c : catalogue.list("courses")) {
            for (JsonElement ch : c.has("chapters") ? c.getAsJsonArray("chapters") : new JsonArray()) {
                JsonObject chapter = ch.getAsJsonObject();
                if (Json.str(chapter, "id").equals(latestLesson)) {
                    int total = Json.integer(chapter, "duration", 0);
                    int position = Json.integer(latest, "position", 0);
                    return Json.obj("courseId", Json.integer(c, "id", 0), "courseTitle", Json.str(c, "title"),
                            "imgUrl", req.abs(Json.str(c, "img")), "lessonId", Json.integer(chapter, "id", 0),
                            "lessonTitle", Json.str(chapter, "title"), "lastTime", position, "totalTime", total,
                            "finishRate", total <= 0 ? 0 : Math.min(100, position * 100 / total), "origType", 0, "moduleId", 0);
                }
            }
        }
        return null;
    }

    /** A course as the feed's Course bean reads it. */
    private JsonObject course(Request req, JsonObject c) {
        JsonObject lec = catalogue.find("lecturers", Json.str(c, "lecturer_id"));
        boolean free = "true".equals(Json.str(c, "free"));
        return Json.obj("courseId", Json.str(c, "id"), "courseTitle", Json.str(c, "title"), "imgUrl", req.abs(Json.str(c, "img")),
                "goldCoin", Json.str(c, "price"), "price", Json.str(c, "price"), "oldPrice", Json.str(c, "old_price"),
                "studyNum", Json.str(c, "students"), "studentNum", Json.str(c, "students"), "studyNums", Json.str(c, "students"),
                "lessonNum", String.valueOf(chapters(c)), "score", Json.str(c, "score"), "desc", Json.str(c, "summary"),
                "name", lec == null ? "" : Json.str(lec, "name"), "isFree", free ? "1" : "0",
                "isVip", "true".equals(Json.str(c, "vip_free")) ? "1" : "0");
    }

    /** A course as the home pages' CourseBean reads it (course_type 1 opens the course). */
    private JsonObject courseBean(Request req, JsonObject c) {
        JsonObject lec = catalogue.find("lecturers", Json.str(c, "lecturer_id"));
        return Json.obj("course_id", Json.str(c, "id"), "course_type", 1, "title", Json.str(c, "title"),
                "image_url", req.abs(Json.str(c, "img")), "study_nums", Json.str(c, "students"),
                "lesson_nums", String.valueOf(chapters(c)), "introduction", Json.str(c, "summary"),
                "goldCoin", Json.str(c, "price"), "oldPrice", Json.str(c, "old_price"),
                "price", Json.str(c, "price"), "original_price", Json.str(c, "old_price"),
                "real_name", lec == null ? "" : Json.str(lec, "name"), "score_new", Json.str(c, "score"),
                "isVip", "true".equals(Json.str(c, "vip_free")) ? 1 : 0);
    }

    /** A package (course_type 2, opens the package page). */
    private JsonObject packageBean(Request req, JsonObject p) {
        int students = 0;
        JsonArray ids = p.has("course_ids") ? p.getAsJsonArray("course_ids") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject c = catalogue.find("courses", id.getAsString());
            students += c == null ? 0 : Json.integer(c, "students", 0);
        }
        return Json.obj("course_id", Json.str(p, "id"), "course_type", 2, "title", Json.str(p, "title"),
                "image_url", req.abs(Json.str(p, "img")), "course_nums", String.valueOf(ids.size()),
                "study_nums", String.valueOf(students), "introduction", Json.str(p, "summary"),
                "price", Json.str(p, "price"), "original_price", Json.str(p, "old_price"), "score_new", "",
                "save_price", String.format(Locale.US, "%.2f", number(Json.str(p, "old_price")) - number(Json.str(p, "price"))));
    }

    /** A training camp (course_type 4, opens its web page). */
    private JsonObject trainBean(Request req, JsonObject t) {
        return Json.obj("course_id", Json.str(t, "id"), "course_type", 4, "title", Json.str(t, "title"),
                "image_url", req.abs(Json.str(t, "img")), "course_url", req.abs("/static/train/" + Json.str(t, "id") + ".html?from=app"),
                "study_nums", Json.str(t, "students"), "introduction", Json.str(t, "summary"),
                "goldCoin", Json.str(t, "price"), "oldPrice", Json.str(t, "old_price"),
                "price", Json.str(t, "price"), "original_price", Json.str(t, "old_price"), "score_new", Json.str(t, "score"));
    }

    private static int chapters(JsonObject c) {
        return c.has("chapters") ? c.getAsJsonArray("chapters").size() : 0;
    }

    private JsonObject category(String id) {
        for (JsonObject c : catalogue.list("categories")) {
            if (Json.str(c, "cate_id").equals(id)) {
                return c;
            }
        }
        throw new ApiError(-1, "分类不存在");
    }

    /** Courses of a top category, most studied first. */
    private List<JsonObject> coursesOf(String cateId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : catalogue.list("courses")) {
            if (Json.str(c, "cate_id").equals(cateId)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject c) -> Json.integer(c, "students", 0)).reversed());
        return out;
    }

    // ================================================================ flash sale

    /**
     * The next showing of each daily session (today's, or tomorrow's once today's has ended), in
     * time order, with "start", "end" and "state": 2 running, 3 not started.
     */
    private List<JsonObject> sessions(long now) {
        JsonObject seckill = catalogue.object("home").getAsJsonObject("seckill");
        List<JsonObject> out = new ArrayList<>();
        if (seckill == null) {
            return out;
        }
        long length = Json.integer(seckill, "hours", 4) * HOUR;
        for (JsonElement e : seckill.getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(now);
            cal.set(Calendar.HOUR_OF_DAY, Json.integer(s, "hour", 0));
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long start = cal.getTimeInMillis();
            boolean tomorrow = start + length <= now;
            if (tomorrow) {
                start += DAY;
            }
            s.addProperty("start", start);
            s.addProperty("end", start + length);
            s.addProperty("state", now >= start ? 2 : 3);
            s.addProperty("timeStr", (tomorrow ? "明日" : "今日") + Json.integer(s, "hour", 0) + "点场");
            out.add(s);
        }
        out.sort(Comparator.comparingLong(s -> s.get("start").getAsLong()));
        return out;
    }

    private static String statusText(JsonObject session) {
        return Json.integer(session, "state", 3) == 2 ? "抢购中" : "即将开始";
    }

    /** Seconds to the end of a running session, or to the start of a coming one. */
    private static long secondsLeft(JsonObject session, long now) {
        long to = Json.integer(session, "state", 3) == 2 ? session.get("end").getAsLong() : session.get("start").getAsLong();
        return Math.max(0, (to - now) / 1000);
    }

    private List<JsonObject> seckillCourses(Request req, JsonObject session) {
        List<JsonObject> out = new ArrayList<>();
        Map<String, Integer> sold = soldCounts();
        int state = Json.integer(session, "state", 3);
        for (JsonElement e : session.getAsJsonArray("courses")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject c = catalogue.find("courses", Json.str(item, "course_id"));
            if (c == null) {
                continue;
            }
            JsonObject lec = catalogue.find("lecturers", Json.str(c, "lecturer_id"));
            int stock = Json.integer(item, "stock", 0);
            int bought = sold.getOrDefault(Json.str(session, "id") + ":" + Json.str(c, "id"), 0);
            out.add(Json.obj("courseId", Json.str(c, "id"), "imgUrl", req.abs(Json.str(c, "img")), "title", Json.str(c, "title"),
                    "payPrice", Json.str(item, "pay_price"), "oldPrice", Json.str(c, "price"),
                    "seckillNum", String.valueOf(stock), "hasBuy", bought,
                    "seckillState", state == 2 && bought >= stock ? 4 : state,
                    "lecStr", lec == null ? "" : Json.str(lec, "name")));
        }
        return out;
    }

    /** The feed's flash-sale card: each session with its courses. */
    private JsonArray seckillFeed(Request req) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject s : sessions(now)) {
            list.add(Json.obj("seckillId", Json.str(s, "id"), "timeStr", Json.str(s, "timeStr"),
                    "secTimeTo", String.valueOf(secondsLeft(s, now)), "state", Json.integer(s, "state", 3),
                    "statusText", Json.integer(s, "state", 3) == 2 ? "正在疯抢" : "即将开始",
                    "courseList", Json.arr(seckillCourses(req, s))));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Integer> soldCounts() {
        return (Map<String, Integer>) state.shared.computeIfAbsent(SECKILL_SOLD, k -> new HashMap<String, Integer>());
    }

    // ================================================================ lecturers

    private JsonObject lecturerEntry(String id) {
        JsonObject lec = catalogue.find("lecturers", id == null ? "" : id.trim());
        if (lec == null) {
            throw new ApiError(-1, "讲师不存在");
        }
        return lec;
    }

    /** A lecturer as the Lecturer / LecturerCate beans read it. */
    private JsonObject lecturer(Request req, JsonObject lec) {
        String id = Json.str(lec, "id");
        int courses = 0;
        Set<String> fields = new LinkedHashSet<>();
        Set<String> courseIds = new LinkedHashSet<>();
        for (JsonObject c : catalogue.list("courses")) {
            if (Json.str(c, "lecturer_id").equals(id)) {
                courses++;
                courseIds.add(Json.str(c, "id"));
                fields.add(Json.str(category(Json.str(c, "cate_id")), "cate_name"));
            }
        }
        boolean hasCoupon = false;
        for (JsonObject coupon : catalogue.list("coupons")) {
            if (coupon.has("course_ids")) {
                for (JsonElement e : coupon.getAsJsonArray("course_ids")) {
                    hasCoupon |= courseIds.contains(e.getAsString());
                }
            }
        }
        String userId = loggedIn(req);
        boolean followed = !userId.isEmpty() && DetailHandlers.follows(state, userId).contains(id);
        return Json.obj("lecId", Json.integer(lec, "id", 0), "lecName", Json.str(lec, "name"), "lecUrl", req.abs(Json.str(lec, "avatar")),
                "honor", Json.str(lec, "title"), "lecDuty", Json.str(lec, "title"), "desc", Json.str(lec, "intro"),
                "lecField", String.join("、", fields), "studentNum", Json.str(lec, "students"),
                "courseNum", String.valueOf(courses), "goodRate", (int) Math.round(number(Json.str(lec, "score")) * 10),
                "isFollow", followed ? 1 : 0, "hasCoupon", hasCoupon, "shareUrl", req.abs("/static/lecturer/" + id + ".html"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Integer> votes() {
        return (Map<String, Integer>) state.shared.computeIfAbsent(VOTES, k -> new HashMap<String, Integer>());
    }

    // ================================================================ short videos

    private JsonObject video(String id) {
        JsonObject v = catalogue.find("shortVideos", id == null ? "" : id.trim());
        if (v == null) {
            throw new ApiError(-1, "视频不存在");
        }
        return v;
    }

    /** Videos of a tag ("" or "0": all), newest (highest id) first. */
    private List<JsonObject> videosOfTag(String tid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : catalogue.list("shortVideos")) {
            if (tid.isEmpty() || "0".equals(tid) || Json.str(v, "tag_id").equals(tid)) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject v) -> Json.integer(v, "id", 0)).reversed());
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Integer> plays() {
        return (Map<String, Integer>) state.shared.computeIfAbsent(SV_PLAYS, k -> new HashMap<String, Integer>());
    }

    private int playCount(JsonObject v) {
        return Json.integer(v, "plays", 0) + plays().getOrDefault(Json.str(v, "id"), 0);
    }

    private int likeCount(JsonObject v) {
        return Json.integer(v, "likes", 0) + holders(PersonalHandlers.SV_LIKES, Json.str(v, "id"));
    }

    private int holders(String key, String id) {
        int n = 0;
        for (State.UserData d : state.userData.values()) {
            Object list = d.extra.get(key);
            if (list instanceof List && ((List<?>) list).contains(id)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject lecInfo(Request req, JsonObject v) {
        JsonObject lec = catalogue.find("lecturers", Json.str(v, "lecturer_id"));
        String userId = loggedIn(req);
        boolean followed = !userId.isEmpty() && DetailHandlers.follows(state, userId).contains(Json.str(v, "lecturer_id"));
        return Json.obj("avatar", lec == null ? "" : req.abs(Json.str(lec, "avatar")), "lec_name", lec == null ? "" : Json.str(lec, "name"),
                "lec_url", req.abs("/static/lecturer/" + Json.str(v, "lecturer_id") + ".html"),
                "user_id", Json.str(v, "lecturer_id"), "is_follow", followed ? 1 : 0);
    }

    /** A video as the lists' SVListBean reads it. */
    private JsonObject svListBean(Request req, JsonObject v) {
        String id = Json.str(v, "id");
        JsonObject info = lecInfo(req, v);
        return Json.obj("id", id, "lesson_id", id, "title", Json.str(v, "title"), "cover_image", req.abs(Json.str(v, "cover")),
                "video_mp4", req.abs(Json.str(v, "video")), "duration", Json.str(v, "duration"),
                "like_count", String.valueOf(likeCount(v)), "play_count", String.valueOf(playCount(v)),
                "collect_count", String.valueOf(holders(PersonalHandlers.SV_COLLECTS, id)),
                "comment_count", String.valueOf(thread(SV_THREAD + id).size()), "hot_tag", Json.str(v, "tag_name"),
                "tag_names", Json.str(v, "tag_name"), "tag_img", "", "cate_id", Json.str(v, "tag_id"), "status", "1",
                "user_id", Json.str(v, "lecturer_id"), "lec_name", Json.str(info, "lec_name"), "lec_info", info, "url", "");
    }

    /** A video as the player's SVSingleBean reads it, with the caller's like and favourite. */
    private JsonObject svSingle(Request req, JsonObject v) {
        String id = Json.str(v, "id");
        String userId = loggedIn(req);
        boolean liked = !userId.isEmpty() && ids(state.data(userId), PersonalHandlers.SV_LIKES).contains(id);
        boolean collected = !userId.isEmpty() && ids(state.data(userId), PersonalHandlers.SV_COLLECTS).contains(id);
        return Json.obj("id", id, "lesson_id", id, "title", Json.str(v, "title"), "cover_image", req.abs(Json.str(v, "cover")),
                "video_mp4", req.abs(Json.str(v, "video")), "duration_int", Json.integer(v, "duration", 0),
                "play_count", String.valueOf(playCount(v)), "like_count", likeCount(v),
                "collect_count", holders(PersonalHandlers.SV_COLLECTS, id), "comment_count", thread(SV_THREAD + id).size(),
                "isLike", liked ? 1 : 0, "isCollect", collected, "sign", playSign(id), "cate_id", Json.str(v, "tag_id"),
                "user_id", Json.str(v, "lecturer_id"), "status", "1", "lec_info", lecInfo(req, v));
    }

    private static String playSign(String id) {
        return ClientCipher.md5Hex("short-video-play:" + id);
    }

    /** md5(lesson_score-time_user_key) with the session key the app was given or a built-in one. */
    private boolean validScoreSign(String lessonId, String time, String userId, String sign) {
        List<String> keys = new ArrayList<>(state.appKeys.values());
        keys.addAll(AccountHandlers.clientKeys(catalogue));
        JsonArray builtIn = catalogue.object("home").has("videoSignKeys") ? catalogue.object("home").getAsJsonArray("videoSignKeys") : new JsonArray();
        builtIn.forEach(e -> keys.add(e.getAsString()));
        for (String key : keys) {
            if (ClientCipher.md5Hex(lessonId + "_" + time + "_" + userId + "_" + key).equalsIgnoreCase(sign)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> scoreDay(State.UserData data) {
        Map<String, Object> day = (Map<String, Object>) data.extra.get(SV_SCORE);
        if (day == null || !today().equals(day.get("day"))) {
            day = new HashMap<>();
            day.put("day", today());
            day.put("score", 0);
            day.put("videos", new LinkedHashSet<String>());
            data.extra.put(SV_SCORE, day);
        }
        return day;
    }

    private int todayScore(State.UserData data) {
        return (Integer) scoreDay(data).get("score");
    }

    private Reply svToggle(Request req, String key, String onMsg, String offMsg) {
        String userId = requireUser(req);
        String id = Json.str(video(req.require("lesson_id")), "id");
        List<String> ids = ids(state.data(userId), key);
        boolean on = !ids.remove(id);
        if (on) {
            ids.add(0, id);
        }
        return Reply.ok(Json.obj("status", on ? 1 : 0, "msg", on ? onMsg : offMsg));
    }

    // ================================================================ comments

    private List<JsonObject> thread(String key) {
        return state.threads.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private JsonObject findComment(String id) {
        for (Map.Entry<String, List<JsonObject>> e : state.threads.entrySet()) {
            if (e.getKey().startsWith(SV_THREAD) || e.getKey().startsWith(SV_REPLIES)) {
                for (JsonObject c : e.getValue()) {
                    if (Json.str(c, "comment_id").equals(id)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    private JsonObject newComment(String userId, JsonObject v, String content, String pid, JsonObject replyTo) {
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", state.nextId());
        c.addProperty("lesson_id", Json.str(v, "id"));
        c.addProperty("user_id", userId);
        c.addProperty("pid", pid);
        c.addProperty("content", content);
        c.addProperty("millis", System.currentTimeMillis());
        c.addProperty("is_top", 0);
        c.add("likers", new JsonArray());
        if (replyTo != null) {
            c.addProperty("receive_user_id", Json.str(replyTo, "user_id"));
            c.addProperty("receive_comment_id", Json.str(replyTo, "comment_id"));
        }
        return c;
    }

    /** The catalogue lecturer id of a user who is a lecturer, or "". */
    private String lecturerIdOf(String userId) {
        JsonObject u = catalogue.findBy("users", "userId", userId);
        return u == null ? "" : Json.str(u, "lecturerId");
    }

    private JsonObject userView(Request req, String userId, JsonObject v) {
        State.User u = state.user(userId);
        boolean author = !userId.isEmpty() && lecturerIdOf(userId).equals(Json.str(v, "lecturer_id"));
        return Json.obj("user_id", userId, "nick_name", u == null ? "" : u.nickName,
                "avatar", u == null ? "" : req.abs(u.avatar), "identity", author ? "lecturer" : "student");
    }

    /** A stored comment or reply as the viewer sees it (CommentSvBean / CommentSvBean.Child). */
    private JsonObject commentView(Request req, JsonObject v, JsonObject c, boolean withReplies) {
        String viewer = loggedIn(req);
        boolean owner = !viewer.isEmpty() && lecturerIdOf(viewer).equals(Json.str(v, "lecturer_id"));
        JsonArray likers = c.getAsJsonArray("likers");
        boolean liked = false;
        for (JsonElement e : likers) {
            liked |= e.getAsString().equals(viewer);
        }
        JsonObject out = Json.obj("comment_id", Json.str(c, "comment_id"), "lesson_id", Json.str(c, "lesson_id"),
                "user_id", Json.str(c, "user_id"), "lec_user_id", Json.str(v, "lecturer_id"), "pid", Json.str(c, "pid"),
                "content", Json.str(c, "content"), "is_top", Json.integer(c, "is_top", 0),
                "like_count", String.valueOf(likers.size()), "is_like", liked ? 1 : 0,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.get("millis").getAsLong())),
                "is_del", "0", "del_role", owner || Json.str(c, "user_id").equals(viewer) ? 1 : 0,
                "user", userView(req, Json.str(c, "user_id"), v));
        JsonArray tags = new JsonArray();
        if (lecturerIdOf(Json.str(c, "user_id")).equals(Json.str(v, "lecturer_id"))) {
            tags.add(Json.obj("text", "作者", "type", "1"));
        }
        out.add("tag", tags);
        if (c.has("receive_user_id")) {
            out.addProperty("receive_user_id", Json.str(c, "receive_user_id"));
            out.addProperty("receive_comment_id", Json.str(c, "receive_comment_id"));
            out.add("receive_user", userView(req, Json.str(c, "receive_user_id"), v));
        }
        if (withReplies) {
            List<JsonObject> replies = thread(SV_REPLIES + Json.str(c, "comment_id"));
            JsonArray first = new JsonArray();
            for (int i = 0; i < Math.min(2, replies.size()); i++) {
                first.add(commentView(req, v, replies.get(i), false));
            }
            out.addProperty("reply_count", String.valueOf(replies.size()));
            out.add("childReplayList", first);
            out.addProperty("top_role", owner ? 1 : 0);
        }
        return out;
    }

    /** The comment of comment_id that the caller may pin (lecturer) or delete (author or lecturer). */
    private JsonObject ownedComment(Request req, boolean pin) {
        String userId = requireUser(req);
        JsonObject c = findComment(req.require("comment_id"));
        if (c == null) {
            throw new ApiError(-1, "评论不存在");
        }
        boolean lecturer = lecturerIdOf(userId).equals(Json.str(video(Json.str(c, "lesson_id")), "lecturer_id"));
        if (pin ? !lecturer || !Json.str(c, "pid").equals("0") : !lecturer && !Json.str(c, "user_id").equals(userId)) {
            throw new ApiError(-1, pin ? "只有作者可以置顶评论" : "只能删除自己的评论");
        }
        return c;
    }

    private static boolean removeText(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    // ================================================================ common helpers

    /** The calling user's id when it names a known user, else "". */
    private String loggedIn(Request req) {
        String userId = req.userId();
        return state.user(userId) == null ? "" : userId;
    }

    private String requireUser(Request req) {
        String userId = loggedIn(req);
        if (userId.isEmpty()) {
            throw new ApiError(-1, "请先登录");
        }
        return userId;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(State.UserData data, String key) {
        return (List<String>) data.extra.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> listOf(State.UserData data, String key) {
        return (List<JsonObject>) data.extra.computeIfAbsent(key, k -> new ArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> set(State.UserData data, String key) {
        return (Set<String>) data.extra.computeIfAbsent(key, k -> new LinkedHashSet<String>());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static double number(String s) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return entries;
    }

    /** {"pageTotal": n, listName: [...]} of one page (pages from 1). */
    private static JsonObject page(List<JsonObject> rows, int page, int size, String listName) {
        int total = Math.max(1, (rows.size() + size - 1) / size);
        page = Math.max(1, page);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("pageTotal", total);
        out.add(listName, list);
        return out;
    }
}
