// Stand-in for the app's API server: course detail, chapters, reviews, downloads, video and live courses.
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Course detail (course-v2/course-info and the calls of its tabs), chapters (course/lessionList,
 * training-camp lessons and files), reviews, recommendations, video links (course/videoNew),
 * study time and live courses (broadcast/*). Answers come from the catalogue's "courses",
 * "lecturers", "trainCamps" and "lives" and from what the user did before (sign-ups, favourites,
 * cart, paid orders, reviews, watched time).
 * <p>
 * The files behind the links are generated here and served below /static/: a chapter's HLS video
 * (/static/video/ID/index.m3u8 and its segments seg0.ts...), its MP4 (/static/video/ID.mp4) and a
 * course file (/static/file/COURSE/FILE.pdf, a one-page PDF naming the file). Course files are
 * linked to a small file server beside the API ({@link FileServer}), which answers with the
 * header names and ranges download managers expect.
 * <p>
 * A course (or chapter) with "vod" "ali" or "tx" streams from that VOD service (videoNew answers
 * its video id and a play token); the others are HLS playlists served here.
 * <p>
 * Catalogue "lives": start_hours from now (rounded down to the hour) and minutes long, so a live
 * course is upcoming, on air or over; lesson_id names the recording played once it is over
 * (served like a chapter's video); each chat line is said "minute" minutes after the start.
 */
public final class DetailHandlers implements Part {

    /** One-yuan flash sale: purchases a user may make a day. */
    static final int SECKILL_PER_DAY = 1;

    /** Per-user sets and maps kept in {@link State.UserData#extra}. */
    static final String SIGNED = "detail.signedCourses";
    static final String PROGRESS = "detail.lessonProgress";
    static final String LIVE_APPLIED = "detail.liveApplied";
    static final String FOLLOWS = "detail.followedLecturers";
    /** Reviews of a course in {@link State#threads}: "course-review:ID". */
    static final String REVIEWS = "course-review:";
    /** Bytes of one HLS segment. */
    static final int SEGMENT_BYTES = 188 * 40;
    /** Seconds of video per HLS segment. */
    static final int SEGMENT_SECONDS = 300;
    static final int REVIEW_PAGE = 10;

    @Override
    public void install(StandInServer server) {
        Catalogue catalogue = server.catalogue();
        State state = server.state();

        server.registerFiles("/static/video/", path -> videoFile(catalogue, path));
        server.registerFiles("/static/file/", path -> courseFile(catalogue, path));

        // ------------------------------------------------------------ course detail

        server.register("course-v2", "course-info", req -> {
            JsonObject course = course(catalogue, req.require("courseId"));
            return Reply.ok(courseInfo(catalogue, state, req, course));
        });

        // Sign-up of a free course (also what "add to my lessons" does).
        server.register("course", "courseaddsign", req -> {
            String userId = requireUser(state, req);
            JsonObject course = course(catalogue, req.require("courseId"));
            if (!isFree(course)) {
                throw new ApiError(-1, "该课程需购买后学习");
            }
            if (!signed(state, userId).add(Json.str(course, "id"))) {
                throw new ApiError(-2, "您已报名该课程");
            }
            return Reply.envelope(0, "报名成功", new JsonObject());
        });

        server.register("course", "add-lesson-list", req -> {
            String userId = requireUser(state, req);
            JsonObject course = course(catalogue, req.require("courseId"));
            if (!isFree(course) && !owns(state, userId, course)) {
                throw new ApiError(-1, "该课程需购买后学习");
            }
            signed(state, userId).add(Json.str(course, "id"));
            return Reply.ok();
        });

        // The lowest price among the coupons the user can still take for a course type (3 = video course).
        registerShared(server, "coupon", "get-condition-coupon", req -> {
            JsonObject result = new JsonObject();
            double best = 0;
            for (JsonObject c : catalogue.list("coupons")) {
                if (!Json.str(c, "first_order").equals("true") && !taken(state, req.userId(), Json.str(c, "id"))) {
                    best = Math.max(best, number(Json.str(c, "amount")));
                }
            }
            result.addProperty("price", best > 0 ? money(best) : "");
            return Reply.ok(result);
        });

        // Coupons a course (or a lecturer's courses) can use, each with whether the user took it.
        server.register("coupon", "get-course-discount", req -> {
            String courseId = req.param("course_id");
            String lecturerId = req.param("lecture_id");
            JsonArray coupons = new JsonArray();
            for (JsonObject c : catalogue.list("coupons")) {
                if ("true".equals(Json.str(c, "first_order")) || !couponFits(catalogue, c, courseId, lecturerId)) {
                    continue;
                }
                coupons.add(couponJson(c, taken(state, req.userId(), Json.str(c, "id"))));
            }
            JsonArray promotions = new JsonArray();
            for (JsonObject p : catalogue.list("promotions")) {
                if (courseId.isEmpty() || contains(p.getAsJsonArray("course_ids"), courseId)) {
                    promotions.add(Json.obj("promotionId", Json.integer(p, "id", 0), "type", Json.str(p, "type_text"),
                            "rule", Json.str(p, "rule"), "isWhole", 0, "link", "去凑单"));
                }
            }
            return Reply.ok(Json.obj("couponInfo", coupons, "promotionInfo", promotions));
        });

        // Takes a coupon (batch) into the user's coupons.
        server.register("coupon", "get-coupon", req -> {
            String userId = requireUser(state, req);
            String batchId = req.require("batch_id");
            JsonObject coupon = catalogue.find("coupons", batchId);
            if (coupon == null) {
                throw new ApiError(-1, "优惠券不存在");
            }
            if (taken(state, userId, batchId)) {
                throw new ApiError(-2, "您已领取过该优惠券");
            }
            // the user's coupon, in the form the coupon list (user/coupon) reads
            long now = System.currentTimeMillis();
            JsonObject mine = new JsonObject();
            mine.addProperty("couponId", state.nextId());
            mine.addProperty("batchId", batchId);
            mine.addProperty("title", Json.str(coupon, "title"));
            mine.addProperty("price", Json.str(coupon, "amount"));
            mine.addProperty("minPrice", Json.str(coupon, "min_price"));
            mine.add("courseIds", coupon.has("course_ids") ? coupon.get("course_ids") : new JsonArray());
            mine.addProperty("form", "课程详情领取");
            mine.addProperty("addMillis", now);
            mine.addProperty("expireMillis", now + Json.integer(coupon, "days", 30) * 86400_000L);
            mine.addProperty("used", "0");
            mine.addProperty("firstCoupon", false);
            state.data(userId).coupons.add(mine);
            return Reply.envelope(0, "领取成功", new JsonObject());
        });

        // Best reviews shown in the intro: the newest four with content.
        server.register("course-v2", "essence-appraise-list", req -> {
            List<JsonObject> reviews = reviews(state, req.require("courseId"));
            JsonArray list = new JsonArray();
            for (int i = reviews.size() - 1; i >= 0 && list.size() < 4; i--) {
                JsonObject r = reviews.get(i);
                list.add(Json.obj("avatar", req.abs(Json.str(r, "avatar")), "userName", Json.str(r, "name"),
                        "content", Json.str(r, "content"), "time", Json.str(r, "time"),
                        "score", Json.str(r, "score"), "reply", new JsonArray()));
            }
            return Reply.ok(Json.obj("comentList", list));
        });

        server.register("course-v2", "pack-file-list", req -> {
            JsonObject course = course(catalogue, req.require("courseId"));
            int page = Math.max(1, req.intParam("page", 1));
            int size = Math.max(1, req.intParam("pageSize", 10));
            JsonArray all = files(course);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                JsonObject f = all.get(i).getAsJsonObject();
                String url = FileServer.url(catalogue, fileUrl(course, f));
                // the name and link, and the row of a chapter file by which the app opens it
                list.add(Json.obj("file", Json.str(f, "name"), "url", url, "file_name", Json.str(f, "name"),
                        "file_ext", extension(Json.str(f, "name")), "file_size", fileSize(fileBytes(course, f).length),
                        "work_file_url", url));
            }
            return Reply.ok(Json.obj("fileList", list, "itemTotal", all.size(),
                    "pageTotal", (all.size() + size - 1) / size));
        });

        // Other courses: the same lecturer's first, then the same category's.
        server.register("course-v2", "recommend-list", req -> {
            JsonObject course = course(catalogue, req.require("courseId"));
            JsonArray list = new JsonArray();
            for (JsonObject other : related(catalogue, course)) {
                list.add(courseBean(catalogue, req, other));
            }
            return Reply.ok(Json.obj("list", list));
        });

        registerShared(server, "course", "courserecomm", req -> {
            JsonObject course = course(catalogue, req.require("courseId"));
            JsonArray list = new JsonArray();
            for (JsonObject other : related(catalogue, course)) {
                list.add(courseBean(catalogue, req, other));
            }
            return Reply.ok(Json.obj("list", list, "pageTotal", 1));
        });

        // Packages that hold the course.
        registerShared(server, "course", "pack", req -> {
            String courseId = req.require("courseId");
            JsonArray packs = new JsonArray();
            for (JsonObject p : catalogue.list("packages")) {
                JsonArray ids = p.getAsJsonArray("course_ids");
                if (!contains(ids, courseId)) {
                    continue;
                }
                double total = 0;
                for (JsonElement id : ids) {
                    JsonObject c = catalogue.find("courses", id.getAsString());
                    total += c == null ? 0 : number(Json.str(c, "price"));
                }
                packs.add(Json.obj("packId", Json.str(p, "id"), "packTitle", Json.str(p, "title"),
                        "packPrice", Json.str(p, "price"), "totalPrice", money(total), "courseNum", String.valueOf(ids.size()),
                        "discount", money(total - number(Json.str(p, "price"))), "imgUrl", req.abs(Json.str(p, "img")),
                        "studyNum", Json.str(p, "students")));
            }
            return Reply.ok(Json.obj("packList", packs, "pageTotal", packs.size() == 0 ? 0 : 1));
        });

        // One-yuan seckill: a course's offer in the catalogue's "oneSeckills" runs from start_hours (from the
        // current hour) for "hours", as the one-yuan list times it. A user buys at most SECKILL_PER_DAY
        // of them a day; buying places an unpaid order at the offer's price.
        server.register("one-seckill", "today-can-buy-num", req ->
                Reply.ok(Json.obj("num", seckillLeft(state, requireUser(state, req), -1))));
        registerShared(server, "one-seckill", "incr-today-can-buy-num", req -> {
            String userId = requireUser(state, req);
            int left = seckillLeft(state, userId, -1);
            state.shared.put(seckillKey(userId), SECKILL_PER_DAY - left + 1);
            return Reply.ok(Json.obj("num", left - 1));
        });
        registerShared(server, "user-one-seckill", "can-buy", req ->
                Reply.ok(Json.obj("num", seckillLeft(state, requireUser(state, req), -1))));
        server.register("one-seckill", "buy", req -> {
            String userId = requireUser(state, req);
            JsonObject course = course(catalogue, req.require("course_id"));
            JsonObject offer = oneSeckill(catalogue, Json.str(course, "id"), System.currentTimeMillis() / 1000);
            if (offer == null) {
                throw new ApiError(-1, "该课程不在秒杀活动中");
            }
            if (owns(state, userId, course)) {
                throw new ApiError(-1, "您已购买该课程");
            }
            int left = seckillLeft(state, userId, -100);
            // the order as a quota order is placed (order/batchcreate), then priced at the offer
            Map<String, String> params = new LinkedHashMap<>(req.params());
            params.put("do", "order");
            params.put("m", "batchcreate");
            params.put("course", Json.arr(java.util.Collections.singletonList(Json.str(course, "id"))).toString());
            Reply made = server.dispatch(new Request(req.method, req.path, params, req.files(),
                    req.abs("/").replaceAll("/$", ""), req.remoteAddress));
            if (((JsonObject) made.body).get("success").getAsInt() != 0) {
                return made;
            }
            String price = Json.str(offer, "price");
            List<JsonObject> orders = state.data(userId).orders;
            JsonObject order = orders.get(orders.size() - 1);
            order.addProperty("payPrice", price);
            order.addProperty("oneSeckillId", Json.str(offer, "one_seckill_id"));
            order.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("price", price);
            JsonObject info = ((JsonObject) made.body).getAsJsonObject("result").getAsJsonObject("data");
            info.addProperty("pRmb", price);
            JsonObject gold = info.getAsJsonObject("gold");
            gold.addProperty("pGold", money(Math.min(number(price), number(Json.str(gold, "selfGold")))));
            state.shared.put(seckillKey(userId), SECKILL_PER_DAY - left + 1);
            return made;
        });

        // ------------------------------------------------------------ chapters

        registerShared(server, "course", "lessionList", req -> chapterList(catalogue, state, req));
        server.register("course", "lessionList-tidy", req -> chapterList(catalogue, state, req));

        // Lessons of a camp: trainCourseId is one of the camp's courses (its chapters) or a stage (its lessons).
        server.register("train", "lesson-list", req -> {
            JsonObject camp = camp(catalogue, req.require("trainId"));
            String part = req.require("trainCourseId");
            List<JsonObject> groups = campLessons(catalogue, state, req, camp, part);
            JsonArray lessons = flat(groups);
            JsonArray list = groups.size() == 1 ? lessons : Json.arr(groups);
            return Reply.ok(Json.obj("chapterList", list, "itemTotal", String.valueOf(lessons.size()),
                    "pageTotal", "1"));
        });

        // Files of a camp course, grouped by chapter.
        server.register("train", "train-file-list", req -> {
            JsonObject camp = camp(catalogue, req.require("trainId"));
            String courseId = req.param("courseId");
            JsonArray groups = new JsonArray();
            int count = 0;
            for (JsonObject course : campCourses(catalogue, camp)) {
                if (!courseId.isEmpty() && !courseId.equals(Json.str(course, "id")) && !stageHolds(camp, courseId, course)) {
                    continue;
                }
                for (JsonObject chapter : chapters(course)) {
                    JsonArray list = new JsonArray();
                    for (JsonElement e : files(course)) {
                        JsonObject f = e.getAsJsonObject();
                        if (Json.str(f, "chapter_id").equals(Json.str(chapter, "id"))) {
                            String url = FileServer.url(catalogue, fileUrl(course, f));
                            list.add(Json.obj("chapter_id", Json.str(chapter, "id"), "file_ext", extension(Json.str(f, "name")),
                                    "file_id", Json.integer(f, "id", 0), "file_name", Json.str(f, "name"),
                                    "file_size", fileSize(fileBytes(course, f).length), "file_url", url,
                                    "lesson_id", Json.str(chapter, "id"), "lesson_name", Json.str(chapter, "title"),
                                    "show_number", String.valueOf(++count), "work_file_url", url));
                        }
                    }
                    if (list.size() > 0) {
                        groups.add(Json.obj("chapter_id", Json.str(chapter, "id"), "chapter_name", Json.str(chapter, "title"),
                                "chapter_sort", String.valueOf(groups.size() + 1), "course_lesson_num", 1,
                                "course_lesson_period", duration(Json.integer(chapter, "duration", 0)), "list", list));
                    }
                }
            }
            return Reply.ok(Json.obj("count_item", String.valueOf(count), "count_page", 1, "current_page", 1,
                    "start_num", 0, "data", groups));
        });

        // Lessons of a camp stage (or course) to pick for download, with the camp's stages as modules.
        server.register("train", "download-list", req -> {
            JsonObject camp = camp(catalogue, req.require("trainId"));
            String part = req.param("trainCourseId");
            JsonArray modules = new JsonArray();
            int index = 0;
            for (JsonElement stage : camp.getAsJsonArray("stages")) {
                modules.add(Json.obj("moduleId", Json.str(stage.getAsJsonObject(), "id"), "moduleNumber", String.valueOf(++index)));
            }
            if (part.isEmpty() && modules.size() > 0) {
                part = Json.str(modules.get(0).getAsJsonObject(), "moduleId");
            }
            JsonArray lessons = flat(campLessons(catalogue, state, req, camp, part));
            JsonObject course = catalogue.find("courses", part);
            return Reply.ok(Json.obj("lessonList", lessons, "modules", modules,
                    "courseTitle", course != null ? Json.str(course, "title") : Json.str(camp, "title"),
                    "imgUrl", req.abs(Json.str(course != null ? course : camp, "img"))));
        });

        // ------------------------------------------------------------ reviews

        server.register("course", "appraiseList", req -> {
            String courseId = Json.str(course(catalogue, req.require("courseId")), "id");
            List<JsonObject> all = reviews(state, courseId);
            List<JsonObject> shown = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                // is_default 1: only the reviews people wrote (not the default good ones of silent buyers)
                if (!"1".equals(req.param("is_default")) || !Json.str(all.get(i), "content").isEmpty()) {
                    shown.add(all.get(i));
                }
            }
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * REVIEW_PAGE; i < Math.min(shown.size(), page * REVIEW_PAGE); i++) {
                JsonObject r = shown.get(i).deepCopy();
                r.addProperty("avatar", req.abs(Json.str(r, "avatar")));
                list.add(r);
            }
            double real = 0, show = 0, service = 0;
            for (JsonObject r : all) {
                real += number(Json.str(r, "realScore"));
                show += number(Json.str(r, "showScore"));
                service += number(Json.str(r, "serviceScore"));
            }
            int n = Math.max(1, all.size());
            JsonObject counts = Json.obj("numbers", String.valueOf(all.size()),
                    "realScore", oneDecimal(real / n), "showScore", oneDecimal(show / n),
                    "serviceScore", oneDecimal(service / n), "score", oneDecimal((real + show + service) / 3 / n));
            return Reply.ok(Json.obj("comentList", list, "countList", counts,
                    "courseDefaultAppraiseCount", all.size(),
                    "pageTotal", String.valueOf(Math.max(1, (shown.size() + REVIEW_PAGE - 1) / REVIEW_PAGE))));
        });

        // A review: scores 1-5 each, text required; only one per course and only by someone who may study it.
        server.register("course", "addAppraise", req -> {
            String userId = requireUser(state, req);
            JsonObject course = course(catalogue, req.require("courseId"));
            String content = req.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(-1, "请填写评价内容");
            }
            int real = score(req, "realScore");
            int show = score(req, "showScore");
            int service = score(req, "serviceScore");
            if (!owns(state, userId, course) && !isFree(course) && !vipStudies(state, userId, course)) {
                throw new ApiError(-2, "购买课程后才能评价");
            }
            List<JsonObject> reviews = reviews(state, Json.str(course, "id"));
            for (JsonObject r : reviews) {
                if (userId.equals(Json.str(r, "userId"))) {
                    throw new ApiError(-3, "您已评价过该课程");
                }
            }
            State.User user = state.user(userId);
            JsonObject review = Json.obj("userId", userId,
                    "avatar", user == null ? "" : user.avatar, "name", user == null ? userId : user.nickName,
                    "content", content, "time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                    "score", oneDecimal((real + show + service) / 3.0), "isVip", user != null && isVip(user),
                    "realScore", String.valueOf(real), "showScore", String.valueOf(show),
                    "serviceScore", String.valueOf(service), "reply", new JsonArray());
            reviews.add(review);
            return Reply.envelope(0, "评价成功", new JsonObject());
        });

        // The courses of a paid package order, to review one by one.
        server.register("package", "appraise", req -> {
            String userId = requireUser(state, req);
            String trade = req.require("tradeNumber");
            JsonObject order = null;
            for (JsonObject o : state.data(userId).orders) {
                if (trade.equals(Json.str(o, "orderCode"))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new ApiError(-1, "订单不存在");
            }
            JsonArray items = new JsonArray();
            for (JsonObject c : catalogue.list("courses")) {
                if (order.has("courseIds") && contains(order.getAsJsonArray("courseIds"), Json.str(c, "id"))) {
                    items.add(Json.obj("courseId", Json.str(c, "id"), "courseTitle", Json.str(c, "title")));
                }
            }
            return Reply.ok(Json.obj("itemList", items));
        });

        // ------------------------------------------------------------ video

        // The link of a chapter's video: free chapters for everyone, the rest for those who may study the course.
        server.register("course", "videoNew", req -> {
            String lessonId = req.require("videoId");
            Object[] found = chapterById(catalogue, lessonId);
            if (found == null) {
                throw new ApiError(-1, "视频不存在");
            }
            JsonObject course = (JsonObject) found[0];
            JsonObject chapter = (JsonObject) found[1];
            String userId = req.userId();
            boolean open = isFree(course) || Boolean.parseBoolean(Json.str(chapter, "free"))
                    || !userId.isEmpty() && (owns(state, userId, course) || vipStudies(state, userId, course)
                    || inOwnedCamp(catalogue, state, userId, course));
            if (!open) {
                if (userId.isEmpty()) {
                    throw new ApiError(-1, "请先登录");
                }
                throw new ApiError(-1, "购买课程后才能观看");
            }
            String id = Json.str(chapter, "id");
            String base = "/static/video/" + id + "/index.m3u8";
            JsonObject result = new JsonObject();
            String vod = Json.str(chapter, "vod").isEmpty() ? Json.str(course, "vod") : Json.str(chapter, "vod");
            if ("ali".equals(vod) || "tx".equals(vod)) {
                // a video of a VOD service: its id and a play token for this user (the SDK fetches it)
                result.addProperty("playType", "ali".equals(vod) ? 2 : 3);
                result.addProperty("vodVideoId", "vod-" + id);
                result.addProperty("vodPlayAuth", ClientCipher.md5Hex("play:" + userId + ":" + id));
                result.addProperty("region", "cn-shanghai");
            } else {
                // an HLS playlist on this server, its segments encrypted with the key
                result.addProperty("playType", 1);
                result.addProperty("key", ClientCipher.encodeAppKey(ClientCipher.md5Hex("video:" + id).substring(0, 16)));
                result.addProperty("lowUrl", req.abs(base));
                result.addProperty("highUrl", req.abs(base));
            }
            result.addProperty("imgUrl", req.abs(Json.str(course, "img")));
            result.addProperty("totalCount", String.valueOf(chapters(course).size()));
            JsonObject lecturer = catalogue.find("lecturers", Json.str(course, "lecturer_id"));
            result.addProperty("lecName", lecturer == null ? "" : Json.str(lecturer, "name"));
            result.addProperty("trySeeMp4Url", req.abs("/static/video/" + id + ".mp4"));
            result.addProperty("isSeventyFiveVideo", 0);
            result.addProperty("duration", Json.integer(chapter, "duration", 0));
            return Reply.ok(result);
        });

        // Buy state of a course while its video plays (isBuy 1 when the user may study the course).
        server.register("course", "batchOrCancel", req -> {
            Object[] found = chapterById(catalogue, req.param("lessionId"));
            JsonObject course = found != null ? (JsonObject) found[0] : catalogue.find("courses", req.param("courseId"));
            if (course == null) {
                throw new ApiError(-1, "课程不存在");
            }
            String userId = req.userId();
            boolean may = !userId.isEmpty() && (owns(state, userId, course) || vipStudies(state, userId, course));
            return Reply.ok(Json.obj("isBuy", may ? "1" : "0", "state", may ? "1" : "0", "endDate", ""));
        });

        // Where the user stopped in a lesson, for the player to resume.
        server.register("train", "lesson-time", req -> {
            String userId = requireUser(state, req);
            String lessonId = req.require("lessonId");
            JsonObject p = progress(state, userId).get(lessonId);
            Object[] found = chapterById(catalogue, lessonId);
            int total = found == null ? 0 : Json.integer((JsonObject) found[1], "duration", 0);
            return Reply.ok(Json.obj("lessonId", lessonId, "duration", String.valueOf(total),
                    "lastTime", p == null ? "0" : Json.str(p, "position")));
        });

        // Daily study check-in: 0 the first time a day, -1 with the day's watched seconds after that.
        server.register("user", "card", req -> {
            String userId = requireUser(state, req);
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            Map<String, Object> extra = state.data(userId).extra;
            int seconds = 0;
            for (JsonObject p : progress(state, userId).values()) {
                if (today.equals(Json.str(p, "day"))) {
                    seconds += Json.integer(p, "learned", 0);
                }
            }
            if (today.equals(extra.get("detail.cardDay"))) {
                return Reply.envelope(-1, "今日已打卡", Json.obj("duration", seconds));
            }
            extra.put("detail.cardDay", today);
            return Reply.envelope(0, "打卡成功，今日已学习" + seconds / 60 + "分钟", new JsonObject());
        });

        // Watched time of a lesson (the player reports it while and after playing).
        registerShared(server, "user", "save-study-log", req -> {
            String userId = requireUser(state, req);
            String lessonId = req.require("lessonId");
            recordStudy(state, userId, lessonId, req.intParam("progressDuration", 0),
                    req.intParam("totalDuration", 0), req.intParam("learningDuration", 0), req.param("uuid"));
            return Reply.ok();
        });

        // ------------------------------------------------------------ live courses

        server.register("broadcast", "list", req -> {
            long now = System.currentTimeMillis();
            JsonArray begin = new JsonArray();
            JsonArray recent = new JsonArray();
            JsonArray old = new JsonArray();
            List<JsonObject> past = new ArrayList<>();
            for (JsonObject live : catalogue.list("lives")) {
                long start = liveStart(live, now);
                long end = start + Json.integer(live, "minutes", 60) * 60_000L;
                if (now >= start && now < end) {
                    begin.add(masterLive(state, req, live, now));
                } else if (now < start) {
                    recent.add(masterLive(state, req, live, now));
                } else {
                    past.add(live);
                }
            }
            for (int i = 0; i < Math.min(10, past.size()); i++) {
                old.add(masterLive(state, req, past.get(i), now));
            }
            return Reply.ok(Json.obj("beginBroadcast", begin, "recentlyBroadcast", recent, "oldBroadcast", old));
        });

        server.register("broadcast", "oldbroadcast", req -> {
            long now = System.currentTimeMillis();
            int page = Math.max(1, req.intParam("page", 1));
            int size = Math.max(1, req.intParam("page_size", 10));
            List<JsonObject> past = new ArrayList<>();
            for (JsonObject live : catalogue.list("lives")) {
                if (liveStart(live, now) + Json.integer(live, "minutes", 60) * 60_000L <= now) {
                    past.add(live);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(past.size(), page * size); i++) {
                list.add(masterLive(state, req, past.get(i), now));
            }
            return Reply.ok(list);
        });

        server.register("broadcast", "view", req -> {
            JsonObject live = live(catalogue, req.require("id"));
            return Reply.ok(liveDetails(catalogue, state, req, live));
        });

        server.register("broadcast", "isapply", req -> {
            String userId = requireUser(state, req);
            JsonObject live = live(catalogue, req.require("id"));
            boolean applied = liveApplied(state, userId).contains(Json.str(live, "id"));
            return Reply.ok(Json.obj("is_apply", applied ? "1" : "0",
                    "operate_type", buttonType(live, System.currentTimeMillis())));
        });

        // Sign-up: before the start it records the sign-up (and answers the class group's QR code);
        // once signed up it sends to the live room, the recording or the linked course.
        registerShared(server, "broadcast", "apply", req -> {
            String userId = requireUser(state, req);
            JsonObject live = live(catalogue, req.require("id"));
            Set<String> applied = liveApplied(state, userId);
            long now = System.currentTimeMillis();
            JsonObject result = new JsonObject();
            if (applied.add(Json.str(live, "id"))) {
                result.addProperty("operate_type", "apply");
                result.addProperty("qr_image", req.abs("/static/live/" + Json.str(live, "id") + "-qr.png"));
                result.addProperty("button_type", "2");
                return Reply.envelope(0, "报名成功", result);
            }
            String type = operateType(live, true, now);
            result.addProperty("operate_type", type);
            if ("link_live_play".equals(type)) {
                State.User user = state.user(userId);
                result.add("live_info", Json.obj("domain", req.abs("/live"), "name", Json.str(live, "title"),
                        "number", Json.str(live, "room"), "studentToken", ClientCipher.md5Hex(userId + ":" + Json.str(live, "id")),
                        "user_id", Long.parseLong(userId)));
            } else if ("link_course_view".equals(type)) {
                result.addProperty("link_url", Json.str(live, "course_id"));
            }
            return Reply.ok(result);
        });

        // Names of the people who signed up (rolled in the detail page).
        server.register("broadcast", "applyuser", req -> {
            JsonObject live = live(catalogue, req.require("id"));
            JsonArray names = new JsonArray();
            for (Map.Entry<String, State.UserData> e : state.userData.entrySet()) {
                Object set = e.getValue().extra.get(LIVE_APPLIED);
                if (set instanceof Set && ((Set<?>) set).contains(Json.str(live, "id"))) {
                    State.User u = state.user(e.getKey());
                    names.add(Json.obj("nickname", u == null ? e.getKey() : u.nickName));
                }
            }
            return Reply.ok(names);
        });

        // The chat of a live course, newest first, ten a page.
        server.register("broadcast", "chat", req -> {
            JsonObject live = live(catalogue, req.require("id"));
            int page = Math.max(1, req.intParam("page", 1));
            int size = Math.max(1, req.intParam("page_size", 10));
            JsonArray all = live.has("chat") ? live.getAsJsonArray("chat") : new JsonArray();
            long start = liveStart(live, System.currentTimeMillis());
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
                JsonObject c = all.get(i).getAsJsonObject();
                list.add(Json.obj("avatar", req.abs(Json.str(c, "avatar")), "nick_name", Json.str(c, "name"),
                        "create_time", new SimpleDateFormat("HH:mm", Locale.CHINA)
                                .format(new Date(start + Json.integer(c, "minute", 0) * 60_000L)),
                        "content", Json.str(c, "content")));
            }
            return Reply.ok(Json.obj("list", list));
        });

        // Courses recommended beside a live course: its linked course, then the lecturer's others.
        server.register("broadcast", "recommend", req -> {
            JsonObject live = live(catalogue, req.require("id"));
            JsonArray list = new JsonArray();
            List<JsonObject> picks = new ArrayList<>();
            JsonObject linked = catalogue.find("courses", Json.str(live, "course_id"));
            if (linked != null) {
                picks.add(linked);
            }
            for (JsonObject c : catalogue.list("courses")) {
                if (Json.str(c, "lecturer_id").equals(Json.str(live, "lecturer_id")) && !Json.str(c, "id").equals(Json.str(live, "course_id"))) {
                    picks.add(c);
                }
            }
            for (JsonObject c : picks) {
                JsonObject lecturer = catalogue.find("lecturers", Json.str(c, "lecturer_id"));
                list.add(Json.obj("id", Json.str(c, "id"), "title", Json.str(c, "title"),
                        "lesson_num", String.valueOf(chapters(c).size()), "study_num", Json.str(c, "students"),
                        "price", Json.str(c, "price"), "original_price", Json.str(c, "old_price"),
                        "image", req.abs(Json.str(c, "img")), "is_vip", Boolean.parseBoolean(Json.str(c, "vip_free")) ? "1" : "0",
                        "new_price", Json.str(c, "price"), "act_des", "",
                        "lecturer_name", lecturer == null ? "" : Json.str(lecturer, "name"),
                        "url", "", "recommend_type", "1",
                        "save_price", money(number(Json.str(c, "old_price")) - number(Json.str(c, "price")))));
            }
            return Reply.ok(list);
        });

        // Follow / unfollow a lecturer.
        registerShared(server, "joint", "follow", req -> {
            String userId = requireUser(state, req);
            String id = req.require("id");
            if (!follows(state, userId).add(id)) {
                throw new ApiError(-1, "已关注");
            }
            return Reply.envelope(0, "关注成功", new JsonObject());
        });
        registerShared(server, "joint", "unfollow", req -> {
            String userId = requireUser(state, req);
            if (!follows(state, userId).remove(req.require("id"))) {
                throw new ApiError(-1, "尚未关注");
            }
            return Reply.envelope(0, "已取消关注", new JsonObject());
        });
    }

    /** Registers a method another part may also answer; the part listed first keeps it. */
    private static void registerShared(StandInServer server, String doName, String m, Handler handler) {
        if (!server.handles(doName, m)) {
            server.register(doName, m, handler);
        }
    }

    // ================================================================ course detail

    private static JsonObject courseInfo(Catalogue catalogue, State state, Request req, JsonObject course) {
        String id = Json.str(course, "id");
        String userId = req.userId();
        State.User user = state.user(userId);
        boolean owned = !userId.isEmpty() && owns(state, userId, course);
        boolean free = isFree(course);
        boolean vipCourse = Boolean.parseBoolean(Json.str(course, "vip_free"));
        boolean vipUser = user != null && isVip(user);
        List<JsonObject> chapters = chapters(course);
        int seconds = 0;
        boolean tryable = false;
        for (JsonObject ch : chapters) {
            seconds += Json.integer(ch, "duration", 0);
            tryable |= Boolean.parseBoolean(Json.str(ch, "free"));
        }
        JsonObject lecturer = catalogue.find("lecturers", Json.str(course, "lecturer_id"));
        int lecturerCourses = 0;
        for (JsonObject c : catalogue.list("courses")) {
            if (Json.str(c, "lecturer_id").equals(Json.str(course, "lecturer_id"))) {
                lecturerCourses++;
            }
        }
        List<JsonObject> reviews = reviews(state, id);
        boolean inCart = false;
        boolean favourite = false;
        if (!userId.isEmpty()) {
            State.UserData data = state.data(userId);
            for (JsonObject item : data.cart) {
                inCart |= id.equals(Json.str(item, "courseId"));
            }
            for (JsonObject item : data.favourites) {
                favourite |= id.equals(Json.str(item, "courseId"));
            }
        }

        JsonObject r = new JsonObject();
        r.addProperty("courseId", id);
        r.addProperty("courseTitle", Json.str(course, "title"));
        r.addProperty("imgUrl", req.abs(Json.str(course, "img")));
        r.addProperty("desc", Json.str(course, "summary"));
        r.addProperty("goldCoin", Json.str(course, "price"));
        r.addProperty("oldPrice", Json.str(course, "old_price"));
        r.addProperty("score", Json.str(course, "score"));
        r.addProperty("lessonNum", String.valueOf(chapters.size()));
        r.addProperty("hard", Json.str(course, "level"));
        r.addProperty("studyNums", String.valueOf(Json.integer(course, "students", 0) + signedCount(state, id)));
        r.addProperty("commentNum", String.valueOf(reviews.size()));
        r.addProperty("isFavorite", favourite ? "1" : "0");
        r.addProperty("isPay", owned ? "1" : "0");
        r.addProperty("origType", "3");
        r.addProperty("isVip", vipCourse ? "1" : "0");
        r.addProperty("userVip", vipUser ? "1" : "0");
        r.addProperty("vipStr", vipCourse ? "会员免费学" : "");
        r.addProperty("inCart", inCart ? "1" : "0");
        r.addProperty("tryAndSee", tryable && !owned && !free ? 1 : 0);
        r.addProperty("packFileCount", files(course).size());
        r.addProperty("lecId", Json.integer(course, "lecturer_id", 0));
        r.addProperty("durationStr", seconds / 60 + "分钟");
        r.addProperty("shareUrl", req.abs("/course/" + id));
        r.addProperty("signUp", free);
        r.addProperty("is_sale", "0");
        r.addProperty("directLabel", String.valueOf(chapters.size()));
        r.addProperty("appraiseLabel", reviews.isEmpty() ? "" : String.valueOf(reviews.size()));
        r.addProperty("teachingAims", Json.str(course, "summary"));
        r.addProperty("targetAudience", Json.str(course, "level") + "学员");
        boolean couponLeft = false;
        for (JsonObject c : catalogue.list("coupons")) {
            couponLeft |= !"true".equals(Json.str(c, "first_order")) && couponFits(catalogue, c, id, "")
                    && !taken(state, userId, Json.str(c, "id"));
        }
        r.addProperty("discountButton", couponLeft ? "领券" : "");
        // the running promotion the course is in, shown as the promotion bar
        for (JsonObject p : catalogue.list("promotions")) {
            if (contains(p.getAsJsonArray("course_ids"), id)
                    && CatalogueHandlers.promotionInfo(p).get("activityInProgress").getAsInt() == 1) {
                r.add("marchTip", Json.obj("left", Json.str(p, "type_text"), "right", Json.str(p, "rule"),
                        "isWhole", 0, "promotionId", Json.str(p, "id")));
                break;
            }
        }
        if (lecturer != null) {
            r.add("lecturerInfo", Json.obj("lecName", Json.str(lecturer, "name"), "lecUrl", req.abs(Json.str(lecturer, "avatar")),
                    "lecId", Json.str(lecturer, "id"), "score", Json.str(lecturer, "score"),
                    "studentNum", Json.integer(lecturer, "students", 0), "courseNum", lecturerCourses,
                    "goodRate", "", "desc", Json.str(lecturer, "intro"), "honor", Json.str(lecturer, "title"),
                    "isLecturer", "1"));
        }

        JsonObject offer = oneSeckill(catalogue, id, System.currentTimeMillis() / 1000);
        if (offer != null) {
            r.add("now_course_one_seckill", offer);
        }

        JsonArray left = new JsonArray();
        left.add(button(1, "下载", ""));
        if (vipCourse && !vipUser && !owned && !free) {
            left.add(button(2, "会员免费学", ""));
        } else if (tryable && !owned && !free) {
            left.add(button(3, "试看", ""));
        }
        JsonArray right = new JsonArray();
        if (owned || vipCourse && vipUser) {
            right.add(button(5, "开始学习", ""));
        } else if (free) {
            right.add(button(11, "立即报名", "免费课程"));
        } else if (offer != null && user != null) {
            // the running one-yuan offer, for a logged-in user (the daily limit is the user's)
            JsonObject kill = button(10, "1元秒杀", "");
            kill.add("seckillInfo", offer.deepCopy());
            right.add(kill);
        } else {
            right.add(inCart ? button(7, "去购物车", "") : button(6, "加入购物车", ""));
            right.add(button(8, "立即购买", ""));
        }
        r.add("leftButtonList", left);
        r.add("rightButtonList", right);
        return r;
    }

    /** The course's one-yuan offer running now (SecKillEntity's fields; times in Unix seconds), or null. */
    private static JsonObject oneSeckill(Catalogue catalogue, String courseId, long now) {
        for (JsonObject s : catalogue.list("oneSeckills")) {
            long start = CatalogueHandlers.seckillStart(s, now);
            long end = start + Json.integer(s, "hours", 24) * 3600L;
            if (courseId.equals(Json.str(s, "course_id")) && start <= now && now < end) {
                return Json.obj("one_seckill_id", Json.str(s, "id"), "course_id", courseId, "price", Json.str(s, "price"),
                        "price_show", new java.math.BigDecimal(Json.str(s, "price")).stripTrailingZeros().toPlainString(),
                        "start_time", String.valueOf(start), "end_time", String.valueOf(end),
                        "count_down_time", String.valueOf(end - now));
            }
        }
        return null;
    }

    /** Today's one-yuan buys of the user. */
    private static String seckillKey(String userId) {
        return "oneSeckill:" + userId + ":" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /** One-yuan buys the user has left today; none left fails the call with the given code. */
    private static int seckillLeft(State state, String userId, int code) {
        Object bought = state.shared.get(seckillKey(userId));
        int left = SECKILL_PER_DAY - (bought instanceof Integer ? (Integer) bought : 0);
        if (left <= 0) {
            throw new ApiError(code, "今天的秒杀购买次数已用完，明天再来吧");
        }
        return left;
    }

    private static JsonObject button(int showType, String title, String tips) {
        return Json.obj("showType", showType, "title", title, "tips", tips);
    }

    /** A course of the list shape the app's CourseBean reads. */
    static JsonObject courseBean(Catalogue catalogue, Request req, JsonObject c) {
        JsonObject lecturer = catalogue.find("lecturers", Json.str(c, "lecturer_id"));
        return Json.obj("course_id", Json.str(c, "id"), "title", Json.str(c, "title"), "image_url", req.abs(Json.str(c, "img")),
                "study_nums", Json.str(c, "students"), "lesson_nums", String.valueOf(chapters(c).size()),
                "introduction", Json.str(c, "summary"), "price", Json.str(c, "price"), "original_price", Json.str(c, "old_price"),
                "goldCoin", Json.str(c, "price"), "oldPrice", Json.str(c, "old_price"),
                "real_name", lecturer == null ? "" : Json.str(lecturer, "name"), "score_new", Json.str(c, "score"),
                "isVip", Boolean.parseBoolean(Json.str(c, "vip_free")) ? 1 : 0, "course_type", 1, "origType", 3,
                "save_price", money(number(Json.str(c, "old_price")) - number(Json.str(c, "price"))));
    }

    private static List<JsonObject> related(Catalogue catalogue, JsonObject course) {
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject c : catalogue.list("courses")) {
            if (Json.str(c, "id").equals(Json.str(course, "id"))) {
                continue;
            }
            if (Json.str(c, "lecturer_id").equals(Json.str(course, "lecturer_id"))) {
                same.add(c);
            } else if (Json.str(c, "cate_id").equals(Json.str(course, "cate_id"))) {
                near.add(c);
            }
        }
        same.addAll(near);
        return same;
    }

    private static JsonObject couponJson(JsonObject c, boolean taken) {
        double min = number(Json.str(c, "min_price"));
        return Json.obj("batch_id", Json.str(c, "id"), "batch_name", Json.str(c, "title"),
                "desc", min > 0 ? "满" + money(min) + "可用" : "无门槛", "price", Json.str(c, "amount"),
                "expire", "领取后" + Json.integer(c, "days", 30) + "天内有效", "price_limit", Json.str(c, "min_price"),
                "is_receive", taken ? 2 : 1, "open_status", "1",
                "scope_desc", c.has("course_ids") ? "指定课程可用" : "全场通用", "coupon_desc", Json.str(c, "title"));
    }

    private static boolean couponFits(Catalogue catalogue, JsonObject coupon, String courseId, String lecturerId) {
        if (!coupon.has("course_ids")) {
            return true;
        }
        for (JsonElement e : coupon.getAsJsonArray("course_ids")) {
            if (e.getAsString().equals(courseId)) {
                return true;
            }
            JsonObject c = catalogue.find("courses", e.getAsString());
            if (!lecturerId.isEmpty() && c != null && lecturerId.equals(Json.str(c, "lecturer_id"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean taken(State state, String userId, String couponId) {
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        for (JsonObject mine : state.data(userId).coupons) {
            if (couponId.equals(Json.str(mine, "batchId"))) {
                return true;
            }
        }
        return false;
    }

    // ================================================================ chapters

    private static Reply chapterList(Catalogue catalogue, State state, Request req) {
        JsonObject course = course(catalogue, req.require("courseId"));
        String userId = req.userId();
        boolean all = !userId.isEmpty() && (owns(state, userId, course) || vipStudies(state, userId, course)) || isFree(course);
        List<JsonObject> chapters = chapters(course);
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("pageSize", 2000));
        JsonArray lessons = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chapters.size(), page * size); i++) {
            lessons.add(chapterJson(state, req, course, chapters.get(i), i, all, "3", null));
        }
        JsonArray list;
        if ("1".equals(req.param("returnClassList"))) {
            // grouped: one group per course (the catalogue has no sections inside a course)
            int seconds = 0;
            for (JsonObject ch : chapters) {
                seconds += Json.integer(ch, "duration", 0);
            }
            list = new JsonArray();
            list.add(Json.obj("chapterId", Json.str(course, "id"), "chapterName", Json.str(course, "title"),
                    "lessonNum", String.valueOf(chapters.size()), "videoDuration", duration(seconds),
                    "videoDurationNew", seconds / 60 + "分钟", "classList", lessons));
        } else {
            list = lessons;
        }
        return Reply.ok(Json.obj("chapterList", list, "itemTotal", String.valueOf(chapters.size()),
                "pageTotal", String.valueOf(Math.max(1, (chapters.size() + size - 1) / size)),
                "updateTime", "已更新" + chapters.size() + "课时"));
    }

    /** A lesson of the shape the app's Chapter reads. isLook "0": the user may watch it. */
    private static JsonObject chapterJson(State state, Request req, JsonObject course, JsonObject ch, int index,
                                          boolean all, String origType, String moduleId) {
        String id = Json.str(ch, "id");
        boolean watch = all || Boolean.parseBoolean(Json.str(ch, "free"));
        JsonObject p = req.userId().isEmpty() ? null : progress(state, req.userId()).get(id);
        int total = Json.integer(ch, "duration", 0);
        int position = p == null ? 0 : Json.integer(p, "position", 0);
        String vod = Json.str(ch, "vod").isEmpty() ? Json.str(course, "vod") : Json.str(ch, "vod");
        int playType = "ali".equals(vod) ? 2 : "tx".equals(vod) ? 3 : 1;
        JsonObject o = Json.obj("lessonId", id, "lessonTitle", Json.str(ch, "title"), "duration", String.valueOf(total),
                "courseId", Json.str(course, "id"), "isLook", watch ? "0" : "1", "origType", origType,
                "playType", String.valueOf(playType), "aliPlay", playType, "type", "1",
                "download_url", req.abs("/static/video/" + id + "/index.m3u8"),
                "download_url_high_quality", req.abs("/static/video/" + id + "/index.m3u8"),
                "finishRate", total == 0 ? "0" : String.valueOf(Math.min(100, position * 100 / total)),
                "lastTime", String.valueOf(position), "indexInCoursedetail", index,
                "label", Boolean.parseBoolean(Json.str(ch, "free")) ? "试看" : "");
        if (moduleId != null) {
            o.addProperty("moduleId", moduleId);
        }
        return o;
    }

    /**
     * Lessons of a part of a camp, in groups: a course of the camp gives its chapters; a stage gives
     * the chapters of each of its courses and then its own lessons.
     */
    private static List<JsonObject> campLessons(Catalogue catalogue, State state, Request req, JsonObject camp, String part) {
        String userId = req.userId();
        boolean member = !userId.isEmpty() && inCamp(state, userId, camp);
        List<JsonObject> groups = new ArrayList<>();
        JsonObject course = catalogue.find("courses", part);
        if (course != null && campCourses(catalogue, camp).stream().anyMatch(c -> Json.str(c, "id").equals(part))) {
            groups.add(courseGroup(state, req, camp, course, member, part));
            return groups;
        }
        for (JsonElement s : camp.getAsJsonArray("stages")) {
            JsonObject stage = s.getAsJsonObject();
            if (!Json.str(stage, "id").equals(part)) {
                continue;
            }
            for (JsonElement id : stage.getAsJsonArray("course_ids")) {
                JsonObject c = catalogue.find("courses", id.getAsString());
                if (c != null) {
                    groups.add(courseGroup(state, req, camp, c, member, part));
                }
            }
            JsonArray lessons = new JsonArray();
            int i = 0;
            for (JsonElement l : stage.getAsJsonArray("lessons")) {
                JsonObject asCourse = Json.obj("id", Json.str(camp, "id"));
                lessons.add(chapterJson(state, req, asCourse, l.getAsJsonObject(), i++, member, "1", part));
            }
            if (lessons.size() > 0) {
                groups.add(Json.obj("chapterId", Json.str(stage, "id"), "chapterName", Json.str(stage, "title"),
                        "lessonNum", String.valueOf(lessons.size()), "classList", lessons));
            }
            return groups;
        }
        if ("-1".equals(part)) { // a live record's list: the camp's lives that have begun, as recordings
            JsonArray lessons = new JsonArray();
            for (JsonElement l : camp.has("lives") ? camp.getAsJsonArray("lives") : new JsonArray()) {
                Object[] found = chapterById(catalogue, Json.str(l.getAsJsonObject(), "id"));
                if (found != null) {
                    lessons.add(chapterJson(state, req, (JsonObject) found[0], (JsonObject) found[1], lessons.size(), member, "1", part));
                }
            }
            groups.add(Json.obj("chapterId", part, "chapterName", Json.str(camp, "title"), "classList", lessons));
            return groups;
        }
        throw new ApiError(-1, "课程不存在");
    }

    /** A course's chapters as lessons of the camp (their courseId is the camp's, as the player asks the camp's lists with it). */
    private static JsonObject courseGroup(State state, Request req, JsonObject camp, JsonObject course, boolean member, String part) {
        JsonArray lessons = new JsonArray();
        List<JsonObject> chapters = chapters(course);
        int seconds = 0;
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject lesson = chapterJson(state, req, course, chapters.get(i), i, member || isFree(course), "1", part);
            lesson.addProperty("courseId", Json.str(camp, "id"));
            lessons.add(lesson);
            seconds += Json.integer(chapters.get(i), "duration", 0);
        }
        return Json.obj("chapterId", Json.str(course, "id"), "chapterName", Json.str(course, "title"),
                "lessonNum", String.valueOf(chapters.size()), "videoDuration", duration(seconds), "classList", lessons);
    }

    private static JsonArray flat(List<JsonObject> groups) {
        JsonArray out = new JsonArray();
        for (JsonObject g : groups) {
            out.addAll(g.getAsJsonArray("classList"));
        }
        return out;
    }

    private static List<JsonObject> campCourses(Catalogue catalogue, JsonObject camp) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement s : camp.getAsJsonArray("stages")) {
            for (JsonElement id : s.getAsJsonObject().getAsJsonArray("course_ids")) {
                JsonObject c = catalogue.find("courses", id.getAsString());
                if (c != null && seen.add(id.getAsString())) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    private static boolean stageHolds(JsonObject camp, String stageId, JsonObject course) {
        for (JsonElement s : camp.getAsJsonArray("stages")) {
            JsonObject stage = s.getAsJsonObject();
            if (Json.str(stage, "id").equals(stageId) && contains(stage.getAsJsonArray("course_ids"), Json.str(course, "id"))) {
                return true;
            }
        }
        return false;
    }

    // ================================================================ live courses

    private static long liveStart(JsonObject live, long now) {
        // start_hours: hours from now (negative = in the past), rounded down to the hour
        long hour = 3600_000L;
        return now / hour * hour + Math.round(Double.parseDouble(Json.str(live, "start_hours").isEmpty() ? "0"
                : Json.str(live, "start_hours")) * hour);
    }

    private static String operateType(JsonObject live, boolean applied, long now) {
        long start = liveStart(live, now);
        long end = start + Json.integer(live, "minutes", 60) * 60_000L;
        if (!applied && now < end) {
            return "apply";
        }
        if (now >= end) {
            return Json.str(live, "course_id").isEmpty() ? "link_broadcast_view" : "link_course_view";
        }
        return now >= start ? "link_live_play" : "link_broadcast_view";
    }

    private static JsonObject masterLive(State state, Request req, JsonObject live, long now) {
        long start = liveStart(live, now);
        boolean applied = !req.userId().isEmpty() && liveApplied(state, req.userId()).contains(Json.str(live, "id"));
        JsonObject lecturer = Json.obj("name", Json.str(live, "lecturer_name"), "avatar", req.abs(Json.str(live, "lecturer_avatar")));
        return Json.obj("id", Json.str(live, "id"), "course_id", Json.str(live, "course_id"), "title", Json.str(live, "title"),
                "desc", Json.str(live, "desc"), "image_square", req.abs(Json.str(live, "img")),
                "image_rectangle", req.abs(Json.str(live, "img")),
                "start_cn", new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(start)),
                "day", new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(start)),
                "hour", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(start)),
                "apply_num", String.valueOf(applyCount(state, live)), "is_apply", applied ? "1" : "0",
                "button_type", buttonType(live, now), "lecturer_info", lecturer);
    }

    /** "begin" not started yet (is_apply tells whether signed up), "ing" on air, "end" over. */
    private static String buttonType(JsonObject live, long now) {
        long start = liveStart(live, now);
        long end = start + Json.integer(live, "minutes", 60) * 60_000L;
        if (now >= end) {
            return "end";
        }
        return now >= start ? "ing" : "begin";
    }

    private static JsonObject liveDetails(Catalogue catalogue, State state, Request req, JsonObject live) {
        long now = System.currentTimeMillis();
        long start = liveStart(live, now);
        long end = start + Json.integer(live, "minutes", 60) * 60_000L;
        boolean applied = !req.userId().isEmpty() && liveApplied(state, req.userId()).contains(Json.str(live, "id"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        JsonArray lecturers = new JsonArray();
        JsonObject lecturer = catalogue.find("lecturers", Json.str(live, "lecturer_id"));
        if (lecturer != null) {
            boolean followed = !req.userId().isEmpty() && follows(state, req.userId()).contains(Json.str(lecturer, "id"));
            lecturers.add(Json.obj("user_id", Json.str(lecturer, "id"), "avatar", req.abs(Json.str(lecturer, "avatar")),
                    "name", Json.str(lecturer, "name"), "is_main", "1", "honor_name", Json.str(lecturer, "title"),
                    "desc", Json.str(lecturer, "intro"), "lecturer_url", "", "is_follow", followed ? "1" : "0"));
        }
        JsonObject more = Json.obj("for_who", Json.str(live, "for_who"), "introduction", Json.str(live, "desc"),
                "outline", Json.str(live, "outline"));
        return Json.obj("id", Json.str(live, "id"), "course_id", Json.str(live, "course_id"), "title", Json.str(live, "title"),
                "desc", Json.str(live, "desc"), "start_time", format.format(new Date(start)), "end_time", format.format(new Date(end)),
                "url", "", "more_info", more, "image_community", req.abs(Json.str(live, "img")),
                "image_square", req.abs(Json.str(live, "img")), "image_rectangle", req.abs(Json.str(live, "img")),
                "times", new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(start)) + "-"
                        + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(end)), "apply_num", String.valueOf(applyCount(state, live)),
                "countdown_time", String.valueOf(Math.max(0, (start - now) / 1000)), "lesson_id", Json.str(live, "lesson_id"),
                "is_apply", applied ? "1" : "0", "button_type", buttonType(live, now), "lecturer_info", lecturers,
                "lesson_url", Json.str(live, "lesson_id").isEmpty() || now < end ? ""
                        : req.abs("/static/video/" + Json.str(live, "lesson_id") + "/index.m3u8"),
                "chat_count", String.valueOf(live.has("chat") ? live.getAsJsonArray("chat").size() : 0));
    }

    private static int applyCount(State state, JsonObject live) {
        int n = Json.integer(live, "apply_num", 0);
        for (State.UserData d : state.userData.values()) {
            Object set = d.extra.get(LIVE_APPLIED);
            if (set instanceof Set && ((Set<?>) set).contains(Json.str(live, "id"))) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject live(Catalogue catalogue, String id) {
        JsonObject live = catalogue.find("lives", id);
        if (live == null) {
            throw new ApiError(-1, "直播不存在");
        }
        return live;
    }

    // ================================================================ state

    @SuppressWarnings("unchecked")
    static Set<String> signed(State state, String userId) {
        return (Set<String>) state.data(userId).extra.computeIfAbsent(SIGNED, k -> new LinkedHashSet<String>());
    }

    @SuppressWarnings("unchecked")
    static Set<String> liveApplied(State state, String userId) {
        return (Set<String>) state.data(userId).extra.computeIfAbsent(LIVE_APPLIED, k -> new LinkedHashSet<String>());
    }

    @SuppressWarnings("unchecked")
    static Set<String> follows(State state, String userId) {
        return (Set<String>) state.data(userId).extra.computeIfAbsent(FOLLOWS, k -> new LinkedHashSet<String>());
    }

    /** Watched lessons by lesson id: position, duration, learned seconds, day. */
    @SuppressWarnings("unchecked")
    static Map<String, JsonObject> progress(State state, String userId) {
        return (Map<String, JsonObject>) state.data(userId).extra.computeIfAbsent(PROGRESS, k -> new LinkedHashMap<String, JsonObject>());
    }

    /** Records watched time; a report with the same uuid (the same playing) replaces the learned time it reported before. */
    static void recordStudy(State state, String userId, String lessonId, int position, int total, int learned, String uuid) {
        Map<String, JsonObject> all = progress(state, userId);
        JsonObject p = all.get(lessonId);
        if (p == null) {
            p = Json.obj("position", 0, "duration", total, "learned", 0, "uuid", "", "session", 0);
            all.put(lessonId, p);
        }
        int before = Json.integer(p, "learned", 0);
        int session = Json.integer(p, "session", 0);
        if (!uuid.isEmpty() && uuid.equals(Json.str(p, "uuid"))) {
            before -= session;
        }
        p.addProperty("learned", before + Math.max(0, learned));
        p.addProperty("session", Math.max(0, learned));
        p.addProperty("uuid", uuid);
        p.addProperty("position", Math.max(0, position));
        if (total > 0) {
            p.addProperty("duration", total);
        }
        p.addProperty("day", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        State.User user = state.user(userId);
        if (user != null) {
            int sum = 0;
            for (JsonObject q : all.values()) {
                sum += Json.integer(q, "learned", 0);
            }
            user.studySeconds = sum;
        }
    }

    static List<JsonObject> reviews(State state, String courseId) {
        return state.threads.computeIfAbsent(REVIEWS + courseId, k -> new ArrayList<>());
    }

    private static int signedCount(State state, String courseId) {
        int n = 0;
        for (State.UserData d : state.userData.values()) {
            Object set = d.extra.get(SIGNED);
            if (set instanceof Set && ((Set<?>) set).contains(courseId)) {
                n++;
            }
        }
        return n;
    }

    /** Signed up (free course) or bought: a paid (or free) order that holds the course. */
    static boolean owns(State state, String userId, JsonObject course) {
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        String id = Json.str(course, "id");
        if (signed(state, userId).contains(id) || PayHandlers.owned(state.data(userId), id)) {
            return true;
        }
        Object camps = state.shared.get(CampHandlers.STORE_KEY);
        if (camps instanceof CampHandlers.Store) {
            Set<String> given = ((CampHandlers.Store) camps).courses.get(userId);
            return given != null && given.contains(id);
        }
        return false;
    }

    /** Whether the user joined (bought) the camp. */
    static boolean inCamp(State state, String userId, JsonObject camp) {
        Object camps = state.shared.get(CampHandlers.STORE_KEY);
        if (camps instanceof CampHandlers.Store) {
            Map<String, Long> mine = ((CampHandlers.Store) camps).camps.get(userId);
            if (mine != null && mine.containsKey(Json.str(camp, "id"))) {
                return true;
            }
        }
        return PayHandlers.owned(state.data(userId), Json.str(camp, "id"));
    }

    private static boolean inOwnedCamp(Catalogue catalogue, State state, String userId, JsonObject course) {
        for (JsonObject camp : catalogue.list("trainCamps")) {
            if (inCamp(state, userId, camp)) {
                if (Json.str(camp, "id").equals(Json.str(course, "id"))) {
                    return true;
                }
                for (JsonObject c : campCourses(catalogue, camp)) {
                    if (Json.str(c, "id").equals(Json.str(course, "id"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A member (unexpired) studies member-free courses. */
    static boolean vipStudies(State state, String userId, JsonObject course) {
        State.User user = state.user(userId);
        return user != null && isVip(user) && Boolean.parseBoolean(Json.str(course, "vip_free"));
    }

    static boolean isVip(State.User user) {
        return user.vip && (user.vipExpireMillis == 0 || user.vipExpireMillis > System.currentTimeMillis());
    }

    private static String requireUser(State state, Request req) {
        String userId = req.userId();
        if (userId.isEmpty() || state.user(userId) == null) {
            throw new ApiError(-1, "请先登录");
        }
        return userId;
    }

    // ================================================================ catalogue helpers

    static JsonObject course(Catalogue catalogue, String id) {
        JsonObject course = catalogue.find("courses", id);
        if (course == null) {
            throw new ApiError(-1, "课程不存在");
        }
        return course;
    }

    private static JsonObject camp(Catalogue catalogue, String id) {
        JsonObject camp = catalogue.find("trainCamps", id);
        if (camp == null) {
            throw new ApiError(-1, "训练营不存在");
        }
        return camp;
    }

    static List<JsonObject> chapters(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        if (course.has("chapters")) {
            for (JsonElement e : course.getAsJsonArray("chapters")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** {course, chapter} of a course chapter or a camp lesson with this id, or null. */
    static Object[] chapterById(Catalogue catalogue, String lessonId) {
        for (JsonObject c : catalogue.list("courses")) {
            for (JsonObject ch : chapters(c)) {
                if (Json.str(ch, "id").equals(lessonId)) {
                    return new Object[]{c, ch};
                }
            }
        }
        for (JsonObject camp : catalogue.list("trainCamps")) {
            for (JsonElement s : camp.getAsJsonArray("stages")) {
                for (JsonElement l : s.getAsJsonObject().getAsJsonArray("lessons")) {
                    if (Json.str(l.getAsJsonObject(), "id").equals(lessonId)) {
                        JsonObject asCourse = Json.obj("id", Json.str(camp, "id"), "title", Json.str(camp, "title"),
                                "img", Json.str(camp, "img"), "price", Json.str(camp, "price"),
                                "lecturer_id", camp.getAsJsonArray("lecturer_ids").size() > 0
                                        ? camp.getAsJsonArray("lecturer_ids").get(0).getAsString() : "");
                        return new Object[]{asCourse, l.getAsJsonObject()};
                    }
                }
            }
            // a camp's live once it has begun: its recording (LivePlaybackActivity asks for it with origType 4)
            for (JsonElement l : camp.has("lives") ? camp.getAsJsonArray("lives") : new JsonArray()) {
                JsonObject live = l.getAsJsonObject();
                Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(Json.str(live, "start"), new java.text.ParsePosition(0));
                if (Json.str(live, "id").equals(lessonId) && start != null && start.getTime() <= System.currentTimeMillis()) {
                    JsonObject asCourse = Json.obj("id", Json.str(camp, "id"), "title", Json.str(camp, "title"),
                            "img", Json.str(camp, "img"), "price", Json.str(camp, "price"), "lecturer_id", "");
                    return new Object[]{asCourse, Json.obj("id", lessonId, "title", Json.str(live, "title"),
                            "duration", Json.integer(live, "duration", 0))};
                }
            }
        }
        for (JsonObject live : catalogue.list("lives")) {
            if (!Json.str(live, "lesson_id").isEmpty() && Json.str(live, "lesson_id").equals(lessonId)) {
                JsonObject asCourse = Json.obj("id", Json.str(live, "id"), "title", Json.str(live, "title"),
                        "img", Json.str(live, "img"), "price", "0.00", "lecturer_id", Json.str(live, "lecturer_id"));
                return new Object[]{asCourse, Json.obj("id", lessonId, "title", Json.str(live, "title"),
                        "duration", Json.integer(live, "minutes", 60) * 60, "free", true)};
            }
        }
        return null;
    }

    static boolean isFree(JsonObject course) {
        return Boolean.parseBoolean(Json.str(course, "free")) || number(Json.str(course, "price")) == 0;
    }

    private static JsonArray files(JsonObject course) {
        return course.has("files") ? course.getAsJsonArray("files") : new JsonArray();
    }

    private static String fileUrl(JsonObject course, JsonObject file) {
        return "/static/file/" + Json.str(course, "id") + "/" + Json.str(file, "id") + "." + extension(Json.str(file, "name"));
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean contains(JsonArray array, String value) {
        if (array == null) {
            return false;
        }
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A score of 1 to 5 stars (the app sends the rating bar's value, e.g. "4.0"). */
    private static int score(Request req, String name) {
        int v = (int) Math.round(number(req.param(name)));
        if (v < 1 || v > 5) {
            throw new ApiError(-1, "请为课程打分");
        }
        return v;
    }

    static double number(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String oneDecimal(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** "mm:ss" (or "h:mm:ss") of seconds. */
    static String duration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    private static String fileSize(int bytes) {
        return bytes < 1024 ? bytes + "B" : String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
    }

    // ================================================================ generated files

    /** /static/video/ID/index.m3u8, /static/video/ID/segN.ts, /static/video/ID.mp4 of a known lesson. */
    static byte[] videoFile(Catalogue catalogue, String path) {
        String rest = path.substring("/static/video/".length());
        if (rest.endsWith(".mp4") && !rest.contains("/")) {
            String id = rest.substring(0, rest.length() - 4);
            Object[] found = chapterById(catalogue, id);
            // The .mp4 answer is two segments' worth of the same generated packets, each starting
            // with the sync byte, not an MP4 container, so a player that expects an MP4 file's
            // boxes will not find them.
            return found == null ? null : pattern("mp4:" + id, SEGMENT_BYTES * 2);
        }
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String id = rest.substring(0, slash);
        String name = rest.substring(slash + 1);
        Object[] found = chapterById(catalogue, id);
        if (found == null) {
            return null;
        }
        int seconds = Json.integer((JsonObject) found[1], "duration", 0);
        int segments = Math.max(2, (seconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
        if (name.equals("index.m3u8")) {
            StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < segments; i++) {
                int len = i < segments - 1 ? SEGMENT_SECONDS : Math.max(1, seconds - SEGMENT_SECONDS * (segments - 1));
                m.append("#EXTINF:").append(len).append(".0,\n").append("seg").append(i).append(".ts\n");
            }
            m.append("#EXT-X-ENDLIST\n");
            return m.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (name.matches("seg\\d+\\.ts")) {
            int n = Integer.parseInt(name.substring(3, name.length() - 3));
            return n < segments ? pattern("ts:" + id + ":" + n, SEGMENT_BYTES) : null;
        }
        return null;
    }

    /** MPEG-TS-like bytes: packets of 188 bytes starting with the sync byte, filled from the seed. */
    static byte[] pattern(String seed, int length) {
        byte[] out = new byte[length];
        int h = seed.hashCode();
        for (int i = 0; i < length; i++) {
            if (i % 188 == 0) {
                out[i] = 0x47;
            } else {
                h = h * 1103515245 + 12345;
                out[i] = (byte) (h >>> 16);
            }
        }
        return out;
    }

    /** /static/file/COURSE/FILEID.EXT of a file the catalogue lists. */
    static byte[] courseFile(Catalogue catalogue, String path) {
        String[] parts = path.substring("/static/file/".length()).split("/");
        if (parts.length != 2) {
            return null;
        }
        JsonObject course = catalogue.find("courses", parts[0]);
        if (course == null) {
            return null;
        }
        for (JsonElement e : files(course)) {
            JsonObject f = e.getAsJsonObject();
            if (fileUrl(course, f).equals(path)) {
                return fileBytes(course, f);
            }
        }
        return null;
    }

    private static byte[] fileBytes(JsonObject course, JsonObject file) {
        String title = Json.str(course, "title") + " - " + Json.str(file, "name");
        // A file whose name does not end in .pdf is served as only the course title and file name
        // in UTF-8 text, whatever its extension says, so a document or archive link opens to that
        // line of text and not to a real file.
        if (!"pdf".equals(extension(Json.str(file, "name")))) {
            return title.getBytes(StandardCharsets.UTF_8);
        }
        return pdf("Course " + Json.str(course, "id") + " file " + Json.str(file, "id"));
    }

    /** A one-page PDF showing the line of (ASCII) text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Serves the course files (GET and HEAD of /static/file/..., also a "Range: bytes=N-" request)
     * on 127.0.0.1 with exactly spelled "Content-Length" / "Content-Range" headers: the JDK
     * HTTP server of the API rewrites header names ("Content-length"), which a download manager
     * reading the header map by name does not find. One server for the process; the files only
     * depend on the catalogue.
     */
    static final class FileServer {
        private static java.net.ServerSocket socket;

        /** The absolute link of a course file path on the file server (started on first use). */
        static synchronized String url(Catalogue catalogue, String path) {
            if (socket == null) {
                try {
                    socket = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                Thread accept = new Thread(() -> {
                    while (true) {
                        try {
                            java.net.Socket client = socket.accept();
                            Thread t = new Thread(() -> answer(catalogue, client), "file-server");
                            t.setDaemon(true);
                            t.start();
                        } catch (java.io.IOException e) {
                            return;
                        }
                    }
                }, "file-server-accept");
                accept.setDaemon(true);
                accept.start();
            }
            return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + path;
        }

        private static void answer(Catalogue catalogue, java.net.Socket client) {
            try (java.net.Socket c = client) {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
                String line = in.readLine();
                if (line == null) {
                    return;
                }
                String[] request = line.split(" ");
                long from = 0;
                boolean ranged = false;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("range:") && lower.contains("bytes=")) {
                        String spec = lower.substring(lower.indexOf("bytes=") + 6).trim();
                        int dash = spec.indexOf('-');
                        if (dash > 0) {
                            from = Long.parseLong(spec.substring(0, dash).trim());
                            ranged = true;
                        }
                    }
                }
                String path = request.length > 1 ? request[1].split("\\?")[0] : "";
                byte[] bytes = path.startsWith("/static/file/") ? courseFile(catalogue, path) : null;
                java.io.OutputStream out = c.getOutputStream();
                if (bytes == null || from > bytes.length) {
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                int start = (int) from;
                String head = (ranged ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length + "\r\n"
                        : "HTTP/1.1 200 OK\r\n") + "Accept-Ranges: bytes\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                        + (bytes.length - start) + "\r\nConnection: close\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(request[0])) {
                    out.write(bytes, start, bytes.length - start);
                }
                out.flush();
            } catch (Exception e) {
                // the client went away
            }
        }
    }
}
