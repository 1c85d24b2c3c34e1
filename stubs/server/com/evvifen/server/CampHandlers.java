// Stand-in for the app's API server: training camps and the study tab.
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
 * The study tab (my camps, my video courses, daily sign card), access checks, the camp home
 * (basic info, stages, lives, report, notices, pop-ups), class Q&A, class-centre articles,
 * stories, mock exams, rankings, homework, and the camp catalogue lists. Camps come from the
 * catalogue's "trainCamps"; who may study a camp is kept in the state: the stand-in never sells,
 * so access is given only by grantCamp (a test's call on the server object, like
 * {@link StandInServer#markOrderPaid}) or by being one of the camp's "managers" (class teachers).
 */
public final class CampHandlers implements Part {

    static final String STORE_KEY = "camp";
    static final int PAGE_SIZE = 20;
    /** Minutes of study a day that earn the daily sign card. */
    static final int SIGN_CARD_MINUTES = 30;
    static final String QUESTION_ROOT = "0";

    /** The camps' part of the server state (in {@link State#shared} under {@link #STORE_KEY}). */
    static final class Store {
        /** userId -> campId -> millis the access was given. */
        final Map<String, Map<String, Long>> camps = new HashMap<>();
        /** userId -> video courses given (bought) and removed from "my courses". */
        final Map<String, Set<String>> courses = new HashMap<>();
        final Map<String, Set<String>> removedCourses = new HashMap<>();
        /** userId -> campIds whose home the user has entered. */
        final Map<String, Set<String>> entered = new HashMap<>();
        final Set<String> rankingJoined = new LinkedHashSet<>();
        /** userId -> days (yyyy-MM-dd) on which the sign card was earned; day of the last pop-up. */
        final Map<String, Set<String>> signDays = new HashMap<>();
        final Map<String, String> signPopDay = new HashMap<>();
        /** userId -> "campId:week" of study reports opened. */
        final Map<String, Set<String>> reportsOpened = new HashMap<>();
        /** userId -> notice template ids already shown in the class-notice pop-up. */
        final Map<String, Set<String>> noticesShown = new HashMap<>();
        /** "userId:campId" -> reason for not following the class. */
        final Map<String, String> notFollowReasons = new LinkedHashMap<>();
        /** userId -> live ids the user asked leave for. */
        final Map<String, Set<String>> leaves = new HashMap<>();
        /** "userId:campId" -> course ids whose study messages the user subscribed. */
        final Map<String, Set<String>> moduleMessages = new HashMap<>();
        /** campId -> questions and replies; campId -> articles (seeded from the catalogue). */
        final Map<String, List<JsonObject>> qa = new HashMap<>();
        final Map<String, List<JsonObject>> articles = new HashMap<>();
        /** userId -> article ids read. */
        final Map<String, Set<String>> articlesRead = new HashMap<>();
    }

    private final StandInServer server;

    /** The instance listed in {@link StandInServer#PARTS}; each server gets its own below. */
    public CampHandlers() {
        this(null);
    }

    private CampHandlers(StandInServer server) {
        this.server = server;
    }

    @Override
    public void install(StandInServer server) {
        server.state().shared.put(STORE_KEY, new Store());
        new CampHandlers(server).registerAll();
    }

    private void registerAll() {
        Catalogue catalogue = server.catalogue();
        State state = server.state();

        // ------------------------------------------------------------ study tab

        // My camps (a page of 20), camps to recommend, and the latest study record.
        server.register("pxbtrain", "study-train-new", req -> {
            State.User user = requireUser(req);
            List<JsonObject> mine = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject camp : catalogue.list("trainCamps")) {
                (hasCamp(user.userId, camp) ? mine : others).add(camp);
            }
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray packs = new JsonArray();
            for (JsonObject camp : page(mine, page, PAGE_SIZE)) {
                packs.add(packEntry(req, user.userId, camp));
            }
            JsonObject trains = paging(mine.size(), page, PAGE_SIZE);
            trains.add("packList", packs);
            trains.addProperty("message", mine.isEmpty() ? "暂未加入任何班级" : "");
            JsonArray recommends = new JsonArray();
            for (JsonObject camp : page(others, page, PAGE_SIZE)) {
                recommends.add(campCard(req, camp));
            }
            JsonObject recommend = paging(others.size(), page, PAGE_SIZE);
            recommend.add("pxbTrain", recommends);
            JsonObject result = new JsonObject();
            result.add("trains", trains);
            result.add("recommend", recommend);
            result.add("recentStudyLog", recentStudy(req, user.userId));
            return Reply.ok(result);
        });

        // My video courses (bought, not removed), else courses to recommend.
        server.register("pxbtrain", "study-course", req -> {
            State.User user = requireUser(req);
            int page = Math.max(1, req.intParam("page", 1));
            List<JsonObject> mine = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            Set<String> owned = ownedCourses(user.userId);
            for (JsonObject course : catalogue.list("courses")) {
                (owned.contains(Json.str(course, "id")) ? mine : others).add(course);
            }
            JsonArray packs = new JsonArray();
            for (JsonObject course : page(mine, page, PAGE_SIZE)) {
                JsonObject p = new JsonObject();
                p.addProperty("id", Json.str(course, "id"));
                p.addProperty("title", Json.str(course, "title"));
                p.addProperty("img_url", req.abs(Json.str(course, "img")));
                p.addProperty("is_special", "0");
                p.addProperty("lesson_nums", String.valueOf(chapters(course).size()));
                p.addProperty("course_count_dun", String.valueOf(Json.integer(course, "students", 0)));
                p.add("time_info", Json.obj("expire_status", 0, "msg", "永久有效"));
                packs.add(p);
            }
            JsonObject mineBlock = paging(mine.size(), page, PAGE_SIZE);
            mineBlock.add("packList", packs);
            JsonArray recommends = new JsonArray();
            for (JsonObject course : page(others, page, PAGE_SIZE)) {
                JsonObject lecturer = catalogue.find("lecturers", Json.str(course, "lecturer_id"));
                JsonObject r = new JsonObject();
                r.addProperty("courseId", Json.str(course, "id"));
                r.addProperty("courseTitle", Json.str(course, "title"));
                r.addProperty("imgUrl", req.abs(Json.str(course, "img")));
                r.addProperty("lecName", Json.str(lecturer, "name"));
                r.addProperty("lessonNum", String.valueOf(chapters(course).size()));
                r.addProperty("goldCoin", Json.str(course, "price"));
                r.addProperty("oldPrice", Json.str(course, "old_price"));
                r.addProperty("studentNum", String.valueOf(Json.integer(course, "students", 0)));
                r.addProperty("score", Json.str(course, "score"));
                r.addProperty("isVip", "true".equals(Json.str(course, "vip_free")) ? "1" : "0");
                r.addProperty("origType", "3");
                recommends.add(r);
            }
            JsonObject recommend = paging(others.size(), page, PAGE_SIZE);
            recommend.add("pxbTrain", recommends);
            JsonObject result = new JsonObject();
            result.add("course", mineBlock);
            result.add("recommend", recommend);
            result.add("recentStudyLog", recentStudy(req, user.userId));
            return Reply.ok(result);
        });

        // Removes a course from "my courses" (the purchase stays).
        server.register("pxbtrain", "del-course", req -> {
            State.User user = requireUser(req);
            String courseId = req.require("courseId");
            if (!ownedCourses(user.userId).contains(courseId)) {
                throw new ApiError(-1, "课程不在我的课程中");
            }
            set(store().removedCourses, user.userId).add(courseId);
            return Reply.ok();
        });

        // The daily sign card: today's study minutes against the target, days signed, the
        // ranking activity line and whether to pop the card up (once a day).
        server.register("user-app-sign", "sign-card-data", req -> {
            State.User user = requireUser(req);
            Store store = store();
            int todayMinutes = studySeconds(user) / 60;
            String today = day(System.currentTimeMillis());
            Set<String> days = set(store.signDays, user.userId);
            if (todayMinutes >= SIGN_CARD_MINUTES) {
                days.add(today);
            }
            boolean pop = !today.equals(store.signPopDay.get(user.userId));
            store.signPopDay.put(user.userId, today);
            JsonObject studyTime = new JsonObject();
            studyTime.addProperty("todayStudyTime", todayMinutes);
            studyTime.addProperty("todayStudyTimeShow", todayMinutes + "分钟");
            studyTime.addProperty("signCardTime", SIGN_CARD_MINUTES);
            studyTime.addProperty("signCardTimeShow", SIGN_CARD_MINUTES + "分钟");
            JsonObject result = new JsonObject();
            result.addProperty("redirectUrl", req.abs("/static/sign-card/index.html?uid=" + user.userId));
            result.add("studyTime", studyTime);
            result.addProperty("totalSignCardDays", String.valueOf(days.size()));
            result.addProperty("userActInfo", store.rankingJoined.contains(user.userId)
                    ? "已参加打卡挑战，已打卡" + days.size() + "天"
                    : "参加打卡挑战，每天学习" + SIGN_CARD_MINUTES + "分钟");
            result.addProperty("isPop", pop);
            result.addProperty("studyTab", ownedCourses(user.userId).isEmpty() || !campsOf(user.userId).isEmpty()
                    ? "train" : "course");
            return Reply.ok(result);
        });

        // Joins the sign-card ranking challenge; answers the challenge page.
        server.register("user-app-sign", "join-ranking-act", req -> {
            State.User user = requireUser(req);
            if (!store().rankingJoined.add(user.userId)) {
                throw new ApiError(-1, "您已参加打卡挑战");
            }
            return Reply.ok(Json.obj("redirectUrl", req.abs("/static/sign-card/ranking.html?uid=" + user.userId)));
        });

        // ------------------------------------------------------------ access

        // Whether the user may study the camp. The app reads the whole envelope: result "1" when
        // bought. success -3: the account studies on more devices than the camp allows (devices
        // counted from the start-up reports of the account).
        server.register("pxbtrain", "isBuy", req -> {
            JsonObject camp = requireCamp(catalogue, req.require("courseId"));
            State.User user = state.user(req.userId());
            if (user == null) {
                return Reply.ok("0");
            }
            int maxDevices = Json.integer(camp, "max_devices", 0);
            Set<String> devices = new LinkedHashSet<>();
            for (Map<String, String> d : state.devices) {
                if (user.userId.equals(d.get("userId")) && d.get("mac") != null && !d.get("mac").isEmpty()) {
                    devices.add(d.get("mac"));
                }
            }
            if (maxDevices > 0 && devices.size() > maxDevices) {
                throw new ApiError(-3, "您的账号已在" + devices.size() + "台设备上登录学习，本班级最多允许"
                        + maxDevices + "台设备，请在常用设备上重新登录");
            }
            return Reply.ok(hasCamp(user.userId, camp) ? "1" : "0");
        });

        // The camp's entry notice (the same answer for the study tab and the camp home).
        Handler centerNotice = req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            String campId = Json.str(camp, "id");
            JsonObject result = new JsonObject();
            result.addProperty("checkFlag", set(store().entered, user.userId).contains(campId));
            result.addProperty("userMessage", !"true".equals(Json.str(camp, "require_info")));
            result.addProperty("isSpecail", "true".equals(Json.str(camp, "is_special")));
            result.addProperty("isDoExercises", !"false".equals(Json.str(camp, "exercises")));
            result.add("train", Json.obj("trainId", Json.integer(camp, "id", 0), "name", Json.str(camp, "title")));
            result.addProperty("wejobData", "true".equals(Json.str(camp, "paper_materials")));
            return Reply.ok(result);
        };
        server.register("pxbtrain", "center-notice-new", centerNotice);
        server.register("pxbtrain", "center-notice", centerNotice);

        // ------------------------------------------------------------ camp home

        // Header of the camp home; entering it marks the entry notice done.
        server.register("train", "basic-info", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            String campId = Json.str(camp, "id");
            set(store().entered, user.userId).add(campId);
            long start = accessSince(user.userId, camp);
            long end = start + Json.integer(camp, "days", 0) * 86400000L;
            int lessons = 0;
            for (JsonObject stage : array(camp, "stages")) {
                lessons += array(stage, "lessons").size();
                for (JsonElement id : stage.getAsJsonArray("course_ids")) {
                    lessons += chapters(catalogue.find("courses", id.getAsString())).size();
                }
            }
            float scheduleProgress = Math.min(100f, Math.max(0f,
                    (System.currentTimeMillis() - start) * 100f / Math.max(1L, end - start)));
            JsonObject studyInfo = new JsonObject();
            studyInfo.addProperty("replaceTitle", "学习进度 " + Math.round(scheduleProgress) + "%");
            studyInfo.addProperty("scheduleProgress", scheduleProgress);
            studyInfo.addProperty("studyProgress", 0f);
            studyInfo.addProperty("suspendEndtime", "");
            studyInfo.addProperty("status", 1);
            JsonObject info = new JsonObject();
            info.addProperty("trainName", Json.str(camp, "title"));
            info.addProperty("masterName", Json.str(camp, "class_teacher"));
            info.addProperty("tutorName", Json.str(camp, "counsellor"));
            info.addProperty("serverEndtime", day(end));
            info.addProperty("watchEndtime", day(end + 365 * 86400000L));
            info.addProperty("examServiceEndTime", camp.has("exam") ? day(end) : "");
            info.addProperty("moduleNum", array(camp, "stages").size());
            info.addProperty("videoNum", lessons);
            info.addProperty("liveNum", array(camp, "lives").size());
            info.addProperty("examNum", camp.has("exam") ? 1 : 0);
            info.addProperty("fileNum", 0);
            info.addProperty("qrCodeBzr", req.abs("/static/train/" + campId + "/teacher-qr.png"));
            JsonObject result = new JsonObject();
            result.add("studyInfo", studyInfo);
            result.add("trainInfo", info);
            result.addProperty("study_share_url", req.abs("/static/train/" + campId + "/share.html?uid=" + user.userId));
            result.addProperty("user_subject", BankHandlers.subjectOf(camp));
            return Reply.ok(result);
        });

        // Stages (one page, 20 stages), the lesson to continue with, and the camp's stories.
        server.register("train", "module-stage-list", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            List<JsonObject> stages = array(camp, "stages");
            int page = Math.max(1, req.intParam("page", 1));
            long since = accessSince(user.userId, camp);
            JsonArray modules = new JsonArray();
            for (JsonObject stage : page(stages, page, PAGE_SIZE)) {
                boolean open = System.currentTimeMillis() >= since + Json.integer(stage, "open_days", 0) * 86400000L;
                JsonArray courses = new JsonArray();
                int index = 1;
                for (JsonElement id : stage.getAsJsonArray("course_ids")) {
                    JsonObject course = catalogue.find("courses", id.getAsString());
                    JsonObject c = new JsonObject();
                    c.addProperty("course_id", id.getAsString());
                    c.addProperty("moduleId", id.getAsString());
                    c.addProperty("name", Json.str(course, "title"));
                    c.addProperty("subStr", "共" + chapters(course).size() + "课时");
                    c.addProperty("index", index++);
                    c.addProperty("state", open ? 10 : 60);
                    c.addProperty("type", 1);
                    courses.add(c);
                }
                JsonObject s = new JsonObject();
                s.addProperty("name", Json.str(stage, "title"));
                s.addProperty("desc", Json.str(stage, "desc").isEmpty()
                        ? Json.str(stage, "title") : Json.str(stage, "desc"));
                s.add("course", courses);
                modules.add(s);
            }
            JsonObject result = new JsonObject();
            result.addProperty("pageTotal", pages(stages.size(), PAGE_SIZE));
            result.add("moduleList", modules);
            result.addProperty("isMsg", page < pages(stages.size(), PAGE_SIZE));
            JsonObject current = currentLesson(user.userId, camp);
            if (current != null) {
                result.add("current", current);
            }
            JsonArray stories = new JsonArray();
            for (JsonObject story : sortedStories(camp, "")) {
                stories.add(storyJson(req, story));
            }
            result.addProperty("story", stories.size() == 0 ? "" : stories.toString());
            return Reply.ok(result);
        });

        // Live lessons of the camp (not started lives may be asked leave for).
        server.register("train", "live-list", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            List<JsonObject> lives = array(camp, "lives");
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            int index = (page - 1) * PAGE_SIZE + 1;
            for (JsonObject live : page(lives, page, PAGE_SIZE)) {
                list.add(liveJson(user.userId, camp, live, index++));
            }
            JsonObject result = new JsonObject();
            result.addProperty("pageTotal", pages(lives.size(), PAGE_SIZE));
            result.add("liveList", list);
            return Reply.ok(result);
        });

        // Asks leave for a live that has not started.
        server.register("train", "user-leave", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            JsonObject live = null;
            for (JsonObject l : array(camp, "lives")) {
                if (Json.str(l, "id").equals(req.param("liveId"))) {
                    live = l;
                }
            }
            if (live == null) {
                throw new ApiError(-1, "直播不存在");
            }
            if (liveStarted(live)) {
                throw new ApiError(-1, "直播已开始，不能请假");
            }
            if (!set(store().leaves, user.userId).add(Json.str(live, "id"))) {
                throw new ApiError(-1, "您已请过假");
            }
            return Reply.ok();
        });

        // Subscribes the study messages of the listed courses (study mode).
        server.register("train", "add-module-msg", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            Set<String> ids = set(store().moduleMessages, user.userId + ":" + Json.str(camp, "id"));
            for (String id : req.param("courseIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            return Reply.ok(Json.obj("courseIds", String.join(",", ids)));
        });

        // Whether the user has bound the class's WeChat service account, and its QR code.
        server.register("pxbtrain", "wechat", req -> {
            State.User user = requireUser(req);
            JsonObject result = new JsonObject();
            result.addProperty("bind", false);
            result.addProperty("url", req.abs("/static/wechat/bind-" + user.userId + ".png"));
            return Reply.ok(result);
        });

        // The study report of this week: its page and whether it is new (not yet opened).
        server.register("train", "get-study-report-ajax", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            if (!hasCamp(user.userId, camp)) {
                throw new ApiError(-1, "暂无学习报告");
            }
            String key = Json.str(camp, "id") + ":" + week();
            JsonObject result = new JsonObject();
            result.addProperty("show", !set(store().reportsOpened, user.userId).contains(key));
            result.addProperty("url", req.abs("/static/train/" + Json.str(camp, "id") + "/report.html?week=" + week()));
            return Reply.ok(result);
        });

        // The user opened this week's study report.
        server.register("train", "click-study-report", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            set(store().reportsOpened, user.userId).add(Json.str(camp, "id") + ":" + week());
            return Reply.ok();
        });

        // The class-notice pop-up: the first notice not yet shown (then marked shown), and the key
        // of the follow-class request while the user has not answered it.
        server.register("train", "is-temp-pop", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            Set<String> shown = set(store().noticesShown, user.userId);
            JsonObject result = new JsonObject();
            result.addProperty("showClassNotice", 0);
            for (JsonObject notice : array(camp, "notices")) {
                if (shown.add(Json.str(notice, "id"))) {
                    result.addProperty("showClassNotice", 1);
                    result.add("trainTempList", Json.obj("temp_id", Json.str(notice, "id"),
                            "title", Json.str(notice, "title"), "temp_url", req.abs(Json.str(notice, "url"))));
                    break;
                }
            }
            JsonObject transfer = transfer(user.userId, camp);
            result.addProperty("transfer_user_key", transfer == null ? "" : Json.str(transfer, "key"));
            return Reply.ok(result);
        });

        // The entrance exam (and study plan), with the chapter practice links of the bank tab.
        server.register("train", "examine", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            String campId = Json.str(camp, "id");
            JsonObject exam = camp.has("entrance_exam") && camp.get("entrance_exam").isJsonObject()
                    ? camp.getAsJsonObject("entrance_exam") : null;
            JsonObject result = new JsonObject();
            result.addProperty("examine_id", exam == null ? 0 : Json.integer(exam, "id", 0));
            result.addProperty("examine_name", Json.str(exam, "title"));
            result.addProperty("examine_url", exam == null ? "" : req.abs(Json.str(exam, "url")) + "?uid=" + user.userId);
            result.addProperty("answer_id", exam == null ? 0 : answerCount(Json.str(exam, "id"), user.userId) > 0 ? 1 : 0);
            result.addProperty("plan_url", Json.str(camp, "plan_url").isEmpty() ? "" : req.abs(Json.str(camp, "plan_url")) + "?uid=" + user.userId);
            result.addProperty("has_mock", !array(camp, "mocks").isEmpty());
            result.addProperty("chapter_plus_url", req.abs("/static/train/" + campId + "/chapter-plus.html?uid=" + user.userId));
            result.addProperty("chapter_pro_url", req.abs("/static/train/" + campId + "/chapter-pro.html?uid=" + user.userId));
            return Reply.ok(result);
        });

        // Whether the camp has a mock exam the user has not taken yet.
        server.register("exam", "has-new", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            boolean fresh = false;
            for (JsonObject mock : array(camp, "mocks")) {
                fresh |= answerCount(Json.str(mock, "exam_id"), user.userId) == 0;
            }
            return Reply.ok(Json.obj("has_new", fresh ? 1 : 0));
        });

        // ------------------------------------------------------------ notices, follow class

        // The camp's notices (read once shown in the pop-up) and the follow-class request.
        server.register("train", "get-train-notice", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            Set<String> shown = set(store().noticesShown, user.userId);
            JsonArray temps = new JsonArray();
            for (JsonObject notice : array(camp, "notices")) {
                JsonObject t = new JsonObject();
                t.addProperty("temp_id", Json.str(notice, "id"));
                t.addProperty("tid", Json.str(notice, "id"));
                t.addProperty("title", Json.str(notice, "title"));
                t.addProperty("temp_url", req.abs(Json.str(notice, "url")));
                t.addProperty("train_temp_key", Json.str(camp, "id") + "-" + Json.str(notice, "id"));
                t.addProperty("is_read", shown.contains(Json.str(notice, "id")));
                temps.add(t);
            }
            JsonObject result = new JsonObject();
            result.add("trainTempList", temps);
            JsonObject transfer = camp.has("transfer") ? camp.getAsJsonObject("transfer") : null;
            if (transfer != null) {
                result.add("transferUser", Json.obj("train_temp_key", Json.str(transfer, "key"),
                        "title", Json.str(transfer, "title"),
                        "isShow", !store().notFollowReasons.containsKey(user.userId + ":" + Json.str(camp, "id"))));
            }
            return Reply.ok(result);
        });

        // The user will not follow the class: keeps the reason (one answer per camp).
        server.register("train", "apply-not-transfer", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            String reason = req.param("reason").trim();
            if (reason.isEmpty()) {
                throw new ApiError(-1, "请填写不关注的原因");
            }
            String key = user.userId + ":" + Json.str(camp, "id");
            if (store().notFollowReasons.containsKey(key)) {
                throw new ApiError(-1, "您已提交过原因");
            }
            store().notFollowReasons.put(key, reason);
            return Reply.ok();
        });

        // Announcements of the camp (its notices, newest first).
        server.register("train", "announce-list", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            List<JsonObject> notices = array(camp, "notices");
            notices.sort(Comparator.comparing((JsonObject n) -> Json.str(n, "date")).reversed());
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (JsonObject n : page(notices, page, PAGE_SIZE)) {
                list.add(Json.obj("title", Json.str(n, "title"), "date", Json.str(n, "date"), "url", req.abs(Json.str(n, "url"))));
            }
            JsonObject result = new JsonObject();
            result.addProperty("pageTotal", pages(notices.size(), PAGE_SIZE));
            result.add("list", list);
            return Reply.ok(result);
        });

        // ------------------------------------------------------------ class Q&A

        // Questions of the camp, newest first; isme "true": the user's own.
        server.register("qa", "list", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("train_id"));
            requireAccess(user, camp);
            boolean mine = "true".equals(req.param("isme"));
            List<JsonObject> questions = new ArrayList<>();
            for (JsonObject q : qa(Json.str(camp, "id"))) {
                if (QUESTION_ROOT.equals(Json.str(q, "pid")) && (!mine || user.userId.equals(Json.str(q, "author_id")))) {
                    questions.add(q);
                }
            }
            questions.sort(Comparator.comparingLong((JsonObject q) -> q.get("time").getAsLong()).reversed());
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray data = new JsonArray();
            for (JsonObject q : page(questions, page, PAGE_SIZE)) {
                data.add(qaJson(req, user.userId, q));
            }
            JsonObject result = new JsonObject();
            result.addProperty("count_item", String.valueOf(questions.size()));
            result.addProperty("count_page", pages(questions.size(), PAGE_SIZE));
            result.addProperty("current_page", page);
            result.add("data", data);
            return Reply.ok(result);
        });

        // A question with a page of its replies (order add_time or praise_num).
        server.register("qa", "detail", req -> {
            State.User user = requireUser(req);
            JsonObject question = findQa(req.require("qa_id"));
            if (question == null) {
                throw new ApiError(-1, "问题不存在");
            }
            if (!QUESTION_ROOT.equals(Json.str(question, "pid"))) {
                question = findQa(Json.str(question, "pid"));
            }
            requireAccess(user, requireCamp(catalogue, Json.str(question, "camp")));
            List<JsonObject> replies = replies(question);
            if ("praise_num".equals(req.param("order"))) {
                replies.sort(Comparator.comparingInt((JsonObject r) -> r.getAsJsonArray("praised_by").size()).reversed());
            }
            int size = Math.max(1, req.intParam("pageSize", PAGE_SIZE));
            int page = Math.max(1, req.intParam("page", 1));
            JsonObject result = qaJson(req, user.userId, question);
            JsonArray list = new JsonArray();
            for (JsonObject r : page(replies, page, size)) {
                list.add(qaJson(req, user.userId, r));
            }
            result.add("reply", list);
            result.addProperty("count_item", String.valueOf(replies.size()));
            result.addProperty("count_page", pages(replies.size(), size));
            result.addProperty("current_page", page);
            return Reply.ok(result);
        });

        // Asks a question in the camp.
        server.register("qa", "add", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("train_id"));
            requireAccess(user, camp);
            String title = req.param("title").trim();
            String content = req.param("content").trim();
            if (title.isEmpty()) {
                throw new ApiError(-1, "标题不能为空");
            }
            if (content.isEmpty()) {
                throw new ApiError(-1, "内容不能为空");
            }
            JsonObject q = newQa(Json.str(camp, "id"), QUESTION_ROOT, user.userId, title, content);
            return Reply.ok(Json.obj("qa_id", Json.str(q, "id")));
        });

        // Replies to a question (or to a reply: the answer joins its question).
        server.register("qa", "reply", req -> {
            State.User user = requireUser(req);
            JsonObject target = findQa(req.require("qa_pid"));
            if (target == null) {
                throw new ApiError(-1, "问题不存在");
            }
            requireAccess(user, requireCamp(catalogue, Json.str(target, "camp")));
            String content = req.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(-1, "回复内容不能为空");
            }
            boolean onQuestion = QUESTION_ROOT.equals(Json.str(target, "pid"));
            JsonObject reply = newQa(Json.str(target, "camp"), onQuestion ? Json.str(target, "id") : Json.str(target, "pid"),
                    user.userId, "", content);
            if (!onQuestion) {
                reply.addProperty("p_user_id", Json.str(target, "author_id"));
            }
            return Reply.ok(Json.obj("qa_id", Json.str(reply, "id")));
        });

        // Praises a question or reply (once per user).
        server.register("qa", "praise", req -> {
            State.User user = requireUser(req);
            JsonObject item = findQa(req.require("qa_id"));
            if (item == null) {
                throw new ApiError(-1, "内容不存在");
            }
            requireAccess(user, requireCamp(catalogue, Json.str(item, "camp")));
            JsonArray praised = item.getAsJsonArray("praised_by");
            for (JsonElement e : praised) {
                if (e.getAsString().equals(user.userId)) {
                    throw new ApiError(-1, "您已点过赞");
                }
            }
            praised.add(user.userId);
            return Reply.ok(Json.obj("praise_num", String.valueOf(praised.size())));
        });

        // ------------------------------------------------------------ class-centre articles

        // Article types with the number of articles the user has not read ("0": all).
        server.register("user-article", "app-article-type", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("train_id"));
            requireAccess(user, camp);
            List<JsonObject> visible = visibleArticles(user.userId, camp);
            Set<String> read = set(store().articlesRead, user.userId);
            JsonArray types = new JsonArray();
            types.add(typeJson("0", "全部", unread(visible, read, "0")));
            for (JsonObject t : array(camp, "article_types")) {
                types.add(typeJson(Json.str(t, "id"), Json.str(t, "name"), unread(visible, read, Json.str(t, "id"))));
            }
            return Reply.ok(Json.obj("manualData", types));
        });

        // Marks every article the user can see as read.
        server.register("user-article", "read-all", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("train_id"));
            requireAccess(user, camp);
            Set<String> read = set(store().articlesRead, user.userId);
            for (JsonObject a : visibleArticles(user.userId, camp)) {
                read.add(Json.str(a, "id"));
            }
            return Reply.ok();
        });

        // Articles of a type ("0": all): pinned first, then newest.
        server.register("user-article", "list", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("train_id"));
            requireAccess(user, camp);
            String type = req.param("type", "0");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : visibleArticles(user.userId, camp)) {
                if ("0".equals(type) || type.equals(Json.str(a, "type"))) {
                    list.add(a);
                }
            }
            list.sort(Comparator.comparing((JsonObject a) -> !a.get("top").getAsBoolean())
                    .thenComparing(Comparator.comparingLong((JsonObject a) -> a.get("time").getAsLong()).reversed()));
            int size = Math.max(1, req.intParam("page_size", PAGE_SIZE));
            int page = Math.max(1, req.intParam("page", 1));
            boolean manager = isManager(user.userId, camp);
            Set<String> read = set(store().articlesRead, user.userId);
            JsonArray data = new JsonArray();
            for (JsonObject a : page(list, page, size)) {
                data.add(articleJson(req, user.userId, manager, read, a));
            }
            JsonObject result = new JsonObject();
            result.addProperty("count_page", String.valueOf(pages(list.size(), size)));
            result.add("data", data);
            return Reply.ok(result);
        });

        // Pins (opt_type 1) or unpins (2) an article; class teachers only.
        server.register("user-article", "opt-top", req -> {
            JsonObject a = managedArticle(req, catalogue);
            a.addProperty("top", "1".equals(req.param("opt_type")));
            return Reply.ok();
        });

        // Marks (1) or unmarks (2) an article as essence; class teachers only.
        server.register("user-article", "opt-jinghua", req -> {
            JsonObject a = managedArticle(req, catalogue);
            a.addProperty("jinghua", "1".equals(req.param("opt_type")));
            return Reply.ok();
        });

        // Passes an article waiting for audit; class teachers only.
        server.register("user-article", "audit", req -> {
            JsonObject a = managedArticle(req, catalogue);
            if (a.get("published").getAsBoolean()) {
                throw new ApiError(-1, "文章已审核通过");
            }
            a.addProperty("published", true);
            return Reply.ok();
        });

        // Moves an article to another type; class teachers only.
        server.register("user-article", "change-type", req -> {
            JsonObject a = managedArticle(req, catalogue);
            JsonObject camp = requireCamp(catalogue, Json.str(a, "camp"));
            String type = req.param("type");
            boolean known = false;
            for (JsonObject t : array(camp, "article_types")) {
                known |= Json.str(t, "id").equals(type);
            }
            if (!known) {
                throw new ApiError(-1, "分类不存在");
            }
            a.addProperty("type", type);
            return Reply.ok();
        });

        // Takes an article down (members no longer see it); class teachers only.
        server.register("user-article", "down-article", req -> {
            JsonObject a = managedArticle(req, catalogue);
            a.addProperty("hidden", true);
            return Reply.ok();
        });

        // Deletes an article: its author or a class teacher.
        server.register("user-article", "del-article", req -> {
            State.User user = requireUser(req);
            JsonObject a = findArticle(req.require("article_id"));
            JsonObject camp = requireCamp(catalogue, Json.str(a, "camp"));
            if (!isManager(user.userId, camp) && !user.userId.equals(Json.str(a, "author_id"))) {
                throw new ApiError(-1, "没有操作权限");
            }
            store().articles.get(Json.str(camp, "id")).remove(a);
            return Reply.ok();
        });

        // Praises (opt_type 0) or takes back the praise (1) of an article.
        server.register("user-article", "opt-praise", req -> {
            State.User user = requireUser(req);
            JsonObject a = findArticle(req.require("article_id"));
            requireAccess(user, requireCamp(catalogue, Json.str(a, "camp")));
            JsonArray praised = a.getAsJsonArray("praised_by");
            boolean has = contains(praised, user.userId);
            if ("1".equals(req.param("opt_type"))) {
                if (!has) {
                    throw new ApiError(-1, "您还没有点赞");
                }
                JsonArray rest = new JsonArray();
                for (JsonElement e : praised) {
                    if (!e.getAsString().equals(user.userId)) {
                        rest.add(e);
                    }
                }
                a.add("praised_by", rest);
            } else {
                if (has) {
                    throw new ApiError(-1, "您已点过赞");
                }
                praised.add(user.userId);
            }
            return Reply.ok();
        });

        // ------------------------------------------------------------ stories, mocks, rankings, homework

        // Stories of the camp: sort "hot" by likes, else newest; own "1": the user's own.
        server.register("story", "list", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("train_id"));
            requireAccess(user, camp);
            List<JsonObject> stories = sortedStories(camp, req.param("sort"));
            if ("1".equals(req.param("own"))) {
                stories.removeIf(s -> !user.userId.equals(Json.str(s, "author_id")));
            }
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray data = new JsonArray();
            for (JsonObject s : page(stories, page, PAGE_SIZE)) {
                data.add(storyJson(req, s));
            }
            JsonObject result = new JsonObject();
            result.addProperty("pageTotal", String.valueOf(pages(stories.size(), PAGE_SIZE)));
            result.add("data", data);
            return Reply.ok(result);
        });

        // Mock exams of the camp, with the number of answers handed in.
        server.register("train", "mock", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            JsonArray list = new JsonArray();
            for (JsonObject mock : array(camp, "mocks")) {
                int mineDone = answerCount(Json.str(mock, "exam_id"), user.userId);
                JsonObject m = new JsonObject();
                m.addProperty("id", Json.str(mock, "id"));
                m.addProperty("title", Json.str(mock, "title"));
                m.addProperty("question_num", String.valueOf(questionCount(camp, Json.str(mock, "exam_id"))));
                m.addProperty("done_total", answerCount(Json.str(mock, "exam_id"), null));
                JsonArray buttons = new JsonArray();
                buttons.add(Json.obj("button_txt", mineDone > 0 ? "再考一次" : "开始考试", "button_txt_ext", "",
                        "button_url", req.abs("/static/mock/" + Json.str(mock, "id") + ".html?uid=" + user.userId)));
                m.add("button", buttons);
                list.add(m);
            }
            return Reply.ok(Json.obj("manualData", list));
        });

        // Study-time and praise rankings of the camp's students.
        server.register("train", "top-study", req -> ranking(req, catalogue, true));
        server.register("train", "top-praise", req -> ranking(req, catalogue, false));

        // Homework: the camp's exam under its stage, with the user's result.
        server.register("exam", "get-task-list", req -> {
            State.User user = requireUser(req);
            JsonObject camp = requireCamp(catalogue, req.require("trainId"));
            requireAccess(user, camp);
            List<JsonObject> groups = new ArrayList<>();
            JsonObject exam = camp.has("exam") ? camp.getAsJsonObject("exam") : null;
            List<JsonObject> stages = array(camp, "stages");
            if (exam != null && !stages.isEmpty()) {
                JsonObject stage = stages.get(0);
                for (JsonObject s : stages) {
                    if (Json.str(s, "id").equals(Json.str(exam, "stage_id"))) {
                        stage = s;
                    }
                }
                JsonObject best = bestAnswer(Json.str(exam, "id"), user.userId);
                int score = best == null ? -1 : Json.integer(best, "score", 0);
                boolean passed = score >= Json.integer(exam, "pass_score", 60);
                JsonObject item = new JsonObject();
                item.addProperty("exam_id", Json.str(exam, "id"));
                item.addProperty("exam_type", "1");
                item.addProperty("course_id", Json.str(stage, "id"));
                item.addProperty("course_name", Json.str(stage, "title"));
                item.addProperty("lesson_id", Json.str(exam, "id"));
                item.addProperty("lesson_name", Json.str(exam, "title"));
                item.addProperty("chapter_id", Json.str(stage, "id"));
                item.addProperty("number", "1");
                item.addProperty("question_num", String.valueOf(array(exam, "questions").size()));
                item.addProperty("score", best == null ? "" : String.valueOf(score));
                item.addProperty("is_pass", best == null ? "" : passed ? "1" : "0");
                item.addProperty("user_num", answerCount(Json.str(exam, "id"), null));
                item.addProperty("version", "");
                JsonObject group = new JsonObject();
                group.addProperty("course_id", Json.str(stage, "id"));
                group.addProperty("course_name", Json.str(stage, "title"));
                group.addProperty("sort", String.valueOf(stages.indexOf(stage) + 1));
                group.addProperty("permission", 1);
                group.addProperty("exam_num", 1);
                group.addProperty("pass_num", best != null && passed ? 1 : 0);
                JsonArray items = new JsonArray();
                items.add(item);
                group.add("list", items);
                groups.add(group);
            }
            int size = Math.max(1, req.intParam("pageSize", PAGE_SIZE));
            int page = Math.max(1, req.intParam("page", 1));
            JsonObject result = new JsonObject();
            result.addProperty("count_page", String.valueOf(pages(groups.size(), size)));
            result.add("data", Json.arr(page(groups, page, size)));
            return Reply.ok(result);
        });

        // ------------------------------------------------------------ camp catalogue

        // Categories that have camps.
        server.register("course-v2", "train-category", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : catalogue.list("categories")) {
                if (!campsOfCategory(catalogue, Json.str(c, "cate_id")).isEmpty()) {
                    list.add(Json.obj("cate_id", Json.str(c, "cate_id"), "cate_name", Json.str(c, "cate_name"),
                            "img_url", req.abs(Json.str(c, "cate_img"))));
                }
            }
            return Reply.ok(Json.obj("manualData", list));
        });

        // Camps of a category (wejob_pid; all without it).
        server.register("course-v2", "train-course-list", req -> {
            List<JsonObject> camps = req.has("wejob_pid") ? campsOfCategory(catalogue, req.param("wejob_pid"))
                    : catalogue.list("trainCamps");
            int size = Math.max(1, req.intParam("page_size", PAGE_SIZE));
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (JsonObject camp : page(camps, page, size)) {
                JsonObject c = new JsonObject();
                c.addProperty("course_id", Json.str(camp, "id"));
                c.addProperty("title", Json.str(camp, "title"));
                c.addProperty("image_url", req.abs(Json.str(camp, "img")));
                c.addProperty("price", Json.str(camp, "price"));
                c.addProperty("original_price", Json.str(camp, "old_price"));
                c.addProperty("oldPrice", Json.str(camp, "old_price"));
                c.addProperty("goldCoin", Json.str(camp, "price"));
                c.addProperty("study_nums", String.valueOf(Json.integer(camp, "students", 0) + students(camp)));
                c.addProperty("course_nums", String.valueOf(array(camp, "stages").size()));
                c.addProperty("lesson_nums", String.valueOf(array(camp, "stages").size()));
                c.addProperty("introduction", Json.str(camp, "summary"));
                c.addProperty("score_new", Json.str(camp, "score"));
                c.addProperty("course_type", 1);
                c.addProperty("origType", 1);
                list.add(c);
            }
            JsonObject result = new JsonObject();
            result.addProperty("pageTotal", String.valueOf(pages(camps.size(), size)));
            result.add("dataList", list);
            return Reply.ok(result);
        });

        // Camps of a category as course cards, with the category name as title.
        server.register("pxbtrain", "category-list", req -> {
            String cateId = req.param("cateId");
            JsonObject category = catalogue.findBy("categories", "cate_id", cateId);
            List<JsonObject> camps = cateId.isEmpty() || "0".equals(cateId) ? catalogue.list("trainCamps")
                    : campsOfCategory(catalogue, cateId);
            return Reply.ok(campCards(req, camps, category == null ? "全部班级" : Json.str(category, "cate_name")));
        });

        // All camps as course cards.
        server.register("pxbtrain", "list", req -> Reply.ok(campCards(req, catalogue.list("trainCamps"), "全部班级")));
    }

    // ---------------------------------------------------------------- test-only operations

    /**
     * Gives a user access to a camp, as a paid order would. Only tests call this (through
     * StandInServer.grantTrainCamp); no HTTP route leads here. Returns false for an
     * unknown user or camp. daysAgo moves the start of the access into the past.
     */
    static boolean grantCamp(StandInServer server, String userId, String campId, int daysAgo) {
        return new CampHandlers(server).grant(userId, campId, daysAgo);
    }

    /** Gives a user a video course, as a paid order would (tests only). */
    static boolean grantCourse(StandInServer server, String userId, String courseId) {
        return new CampHandlers(server).grantVideo(userId, courseId);
    }

    private boolean grant(String userId, String campId, int daysAgo) {
        synchronized (server.state()) {
            if (server.state().user(userId) == null || server.catalogue().find("trainCamps", campId) == null) {
                return false;
            }
            store().camps.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                    .put(campId, System.currentTimeMillis() - daysAgo * 86400000L);
            return true;
        }
    }

    private boolean grantVideo(String userId, String courseId) {
        synchronized (server.state()) {
            if (server.state().user(userId) == null || server.catalogue().find("courses", courseId) == null) {
                return false;
            }
            set(store().courses, userId).add(courseId);
            set(store().removedCourses, userId).remove(courseId);
            return true;
        }
    }

    // ---------------------------------------------------------------- rules

    private Store store() {
        return (Store) server.state().shared.get(STORE_KEY);
    }

    private State.User requireUser(Request req) {
        State.User user = server.state().user(req.userId());
        if (user == null) {
            throw new ApiError(-1, "请先登录");
        }
        return user;
    }

    private static JsonObject requireCamp(Catalogue catalogue, String id) {
        JsonObject camp = catalogue.find("trainCamps", id);
        if (camp == null) {
            throw new ApiError(-1, "班级不存在");
        }
        return camp;
    }

    private void requireAccess(State.User user, JsonObject camp) {
        if (!hasCamp(user.userId, camp) && !teaches(user, camp)) {
            throw new ApiError(-1, "您还未加入该班级");
        }
    }

    private boolean hasCamp(String userId, JsonObject camp) {
        Map<String, Long> mine = store().camps.get(userId);
        return (mine != null && mine.containsKey(Json.str(camp, "id"))) || isManager(userId, camp);
    }

    /** The camp's lecturers (its lecturer_ids) reach it too: they answer its class Q&A (T5 > manage class). */
    private boolean teaches(State.User user, JsonObject camp) {
        JsonObject entry = server.catalogue().findBy("users", "userId", user.userId);
        return user.lecturer && entry != null && camp.has("lecturer_ids")
                && contains(camp.getAsJsonArray("lecturer_ids"), Json.str(entry, "lecturerId"));
    }

    private static boolean isManager(String userId, JsonObject camp) {
        return camp.has("managers") && contains(camp.getAsJsonArray("managers"), userId);
    }

    private Map<String, Long> campsOf(String userId) {
        Map<String, Long> mine = store().camps.get(userId);
        return mine == null ? new HashMap<>() : mine;
    }

    private long accessSince(String userId, JsonObject camp) {
        Long since = campsOf(userId).get(Json.str(camp, "id"));
        return since == null ? System.currentTimeMillis() : since;
    }

    /** Courses given to the user, plus those of the user's paid orders, minus those removed. */
    private Set<String> ownedCourses(String userId) {
        Set<String> owned = new LinkedHashSet<>(set(store().courses, userId));
        for (JsonObject order : server.state().data(userId).orders) {
            if ("paid".equals(Json.str(order, "status"))) {
                for (String key : new String[]{"courseId", "course_id"}) {
                    if (!Json.str(order, key).isEmpty()) {
                        owned.add(Json.str(order, key));
                    }
                }
            }
        }
        owned.removeAll(set(store().removedCourses, userId));
        return owned;
    }

    /** Seconds the user has studied: the account's total and the study records kept here. */
    private int studySeconds(State.User user) {
        int seconds = user.studySeconds;
        for (JsonObject record : server.state().data(user.userId).studyRecords) {
            seconds += Json.integer(record, "learningDuration", 0);
        }
        return seconds;
    }

    private int students(JsonObject camp) {
        int n = 0;
        for (Map<String, Long> camps : store().camps.values()) {
            if (camps.containsKey(Json.str(camp, "id"))) {
                n++;
            }
        }
        return n;
    }

    private JsonObject transfer(String userId, JsonObject camp) {
        if (!camp.has("transfer") || store().notFollowReasons.containsKey(userId + ":" + Json.str(camp, "id"))) {
            return null;
        }
        return camp.getAsJsonObject("transfer");
    }

    private static boolean liveStarted(JsonObject live) {
        return System.currentTimeMillis() >= parseTime(Json.str(live, "start"));
    }

    /** Answers of an exam kept in the state (of one user, or of all when userId is null). */
    private int answerCount(String examId, String userId) {
        int n = 0;
        for (Map.Entry<String, State.UserData> e : server.state().userData.entrySet()) {
            if (userId == null || userId.equals(e.getKey())) {
                for (JsonObject a : e.getValue().answers) {
                    if (examId.equals(Json.str(a, "examId")) || examId.equals(Json.str(a, "exam_id"))) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    private JsonObject bestAnswer(String examId, String userId) {
        JsonObject best = null;
        for (JsonObject a : server.state().data(userId).answers) {
            if ((examId.equals(Json.str(a, "examId")) || examId.equals(Json.str(a, "exam_id")))
                    && (best == null || Json.integer(a, "score", 0) > Json.integer(best, "score", 0))) {
                best = a;
            }
        }
        return best;
    }

    private static int questionCount(JsonObject camp, String examId) {
        JsonObject exam = camp.has("exam") ? camp.getAsJsonObject("exam") : null;
        return exam != null && Json.str(exam, "id").equals(examId) ? array(exam, "questions").size() : 0;
    }

    // ---------------------------------------------------------------- Q&A and articles

    private List<JsonObject> qa(String campId) {
        List<JsonObject> list = store().qa.get(campId);
        if (list == null) {
            list = new ArrayList<>();
            store().qa.put(campId, list);
            JsonObject camp = server.catalogue().find("trainCamps", campId);
            for (JsonObject q : array(camp, "questions")) {
                JsonObject item = seedQa(campId, QUESTION_ROOT, q);
                list.add(item);
                for (JsonObject r : array(q, "replies")) {
                    list.add(seedQa(campId, Json.str(item, "id"), r));
                }
            }
        }
        return list;
    }

    private JsonObject seedQa(String campId, String pid, JsonObject src) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Json.str(src, "id"));
        item.addProperty("camp", campId);
        item.addProperty("pid", pid);
        item.addProperty("author_id", Json.str(src, "author_id"));
        item.addProperty("title", Json.str(src, "title"));
        item.addProperty("content", Json.str(src, "content"));
        item.addProperty("time", parseTime(Json.str(src, "time")));
        item.add("praised_by", new JsonArray());
        return item;
    }

    private JsonObject newQa(String campId, String pid, String userId, String title, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("id", server.state().nextId());
        item.addProperty("camp", campId);
        item.addProperty("pid", pid);
        item.addProperty("author_id", userId);
        item.addProperty("title", title);
        item.addProperty("content", content);
        item.addProperty("time", System.currentTimeMillis());
        item.add("praised_by", new JsonArray());
        qa(campId).add(item);
        return item;
    }

    private JsonObject findQa(String id) {
        for (JsonObject camp : server.catalogue().list("trainCamps")) {
            for (JsonObject q : qa(Json.str(camp, "id"))) {
                if (Json.str(q, "id").equals(id)) {
                    return q;
                }
            }
        }
        return null;
    }

    private List<JsonObject> replies(JsonObject question) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : qa(Json.str(question, "camp"))) {
            if (Json.str(question, "id").equals(Json.str(q, "pid"))) {
                out.add(q);
            }
        }
        out.sort(Comparator.comparingLong(q -> q.get("time").getAsLong()));
        return out;
    }

    private JsonObject qaJson(Request req, String viewer, JsonObject q) {
        State.User author = server.state().user(Json.str(q, "author_id"));
        JsonObject camp = server.catalogue().find("trainCamps", Json.str(q, "camp"));
        boolean teacher = isManager(Json.str(q, "author_id"), camp);
        boolean root = QUESTION_ROOT.equals(Json.str(q, "pid"));
        JsonObject o = new JsonObject();
        o.addProperty("qa_id", Json.str(q, "id"));
        o.addProperty("qa_pid", Json.str(q, "pid"));
        o.addProperty("qa_fid", root ? Json.str(q, "id") : Json.str(q, "pid"));
        o.addProperty("cate_id", Json.str(q, "camp"));
        o.addProperty("module_id", Json.str(q, "camp"));
        o.addProperty("module_pid", Json.str(q, "camp"));
        o.addProperty("module_name", camp == null ? "" : Json.str(camp, "title"));
        o.addProperty("title", Json.str(q, "title"));
        o.addProperty("user_id", Json.str(q, "author_id"));
        o.addProperty("username", author == null ? "" : author.nickName);
        o.addProperty("real_name", author == null ? "" : author.nickName);
        o.addProperty("headurl", author == null ? "" : req.abs(author.avatar));
        o.addProperty("role", teacher ? "2" : "1");
        o.addProperty("role_name", teacher ? "班主任" : "学员");
        o.addProperty("add_time", time(q.get("time").getAsLong()));
        int replies = root ? replies(q).size() : 0;
        o.addProperty("reply_num", String.valueOf(replies));
        o.addProperty("is_reply", replies > 0 ? "1" : "0");
        o.addProperty("reply_time", replies > 0 ? time(replies(q).get(replies - 1).get("time").getAsLong()) : "");
        o.addProperty("praise_num", String.valueOf(q.getAsJsonArray("praised_by").size()));
        o.addProperty("is_praise", contains(q.getAsJsonArray("praised_by"), viewer));
        o.addProperty("status", "1");
        o.addProperty("user_status", "1");
        o.addProperty("type", root ? "1" : "2");
        o.addProperty("highlight", "0");
        String pUser = Json.str(q, "p_user_id");
        State.User replied = pUser.isEmpty() ? null : server.state().user(pUser);
        o.addProperty("p_user_id", pUser);
        o.addProperty("p_username", replied == null ? "" : replied.nickName);
        o.addProperty("p_real_name", replied == null ? "" : replied.nickName);
        o.addProperty("p_role_name", "");
        o.add("qaContent", Json.obj("id", Json.str(q, "id"), "qa_id", Json.str(q, "id"), "content", Json.str(q, "content")));
        return o;
    }

    private List<JsonObject> articles(String campId) {
        List<JsonObject> list = store().articles.get(campId);
        if (list == null) {
            list = new ArrayList<>();
            store().articles.put(campId, list);
            for (JsonObject src : array(server.catalogue().find("trainCamps", campId), "articles")) {
                JsonObject a = new JsonObject();
                a.addProperty("id", Json.str(src, "id"));
                a.addProperty("camp", campId);
                a.addProperty("type", Json.str(src, "type"));
                a.addProperty("title", Json.str(src, "title"));
                a.addProperty("intro", Json.str(src, "intro"));
                a.addProperty("author_id", Json.str(src, "author_id"));
                a.addProperty("time", parseTime(Json.str(src, "time")));
                a.addProperty("views", Json.integer(src, "views", 0));
                a.addProperty("comments", Json.integer(src, "comments", 0));
                a.addProperty("url", Json.str(src, "url"));
                a.addProperty("published", !"false".equals(Json.str(src, "published")));
                a.addProperty("hidden", false);
                a.addProperty("top", false);
                a.addProperty("jinghua", false);
                a.add("praised_by", new JsonArray());
                list.add(a);
            }
        }
        return list;
    }

    private JsonObject findArticle(String id) {
        for (JsonObject camp : server.catalogue().list("trainCamps")) {
            for (JsonObject a : articles(Json.str(camp, "id"))) {
                if (Json.str(a, "id").equals(id)) {
                    return a;
                }
            }
        }
        throw new ApiError(-1, "文章不存在");
    }

    /** Members see published articles that are not taken down, and their own; teachers see all. */
    private List<JsonObject> visibleArticles(String userId, JsonObject camp) {
        boolean manager = isManager(userId, camp);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles(Json.str(camp, "id"))) {
            boolean own = userId.equals(Json.str(a, "author_id"));
            if (manager || own || (a.get("published").getAsBoolean() && !a.get("hidden").getAsBoolean())) {
                out.add(a);
            }
        }
        return out;
    }

    private JsonObject managedArticle(Request req, Catalogue catalogue) {
        State.User user = requireUser(req);
        JsonObject a = findArticle(req.require("article_id"));
        if (!isManager(user.userId, requireCamp(catalogue, Json.str(a, "camp")))) {
            throw new ApiError(-1, "没有操作权限");
        }
        return a;
    }

    private static String unread(List<JsonObject> articles, Set<String> read, String type) {
        int n = 0;
        for (JsonObject a : articles) {
            if (("0".equals(type) || type.equals(Json.str(a, "type"))) && !read.contains(Json.str(a, "id"))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    private static JsonObject typeJson(String id, String name, String unread) {
        return Json.obj("type_id", id, "type_name", name, "type_num", unread);
    }

    private JsonObject articleJson(Request req, String viewer, boolean manager, Set<String> read, JsonObject a) {
        State.User author = server.state().user(Json.str(a, "author_id"));
        JsonObject camp = server.catalogue().find("trainCamps", Json.str(a, "camp"));
        boolean published = a.get("published").getAsBoolean();
        boolean top = a.get("top").getAsBoolean();
        boolean jinghua = a.get("jinghua").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(a, "id"));
        o.addProperty("title", Json.str(a, "title"));
        o.addProperty("intro", Json.str(a, "intro"));
        o.addProperty("create_time", time(a.get("time").getAsLong()));
        o.addProperty("user_id", Json.str(a, "author_id"));
        o.addProperty("user_name", author == null ? "" : author.nickName);
        o.addProperty("user_face", author == null ? "" : req.abs(author.avatar));
        o.addProperty("type", Json.integer(a, "type", 0));
        o.addProperty("location", Json.str(a, "type"));
        o.addProperty("is_publish", published ? "1" : "0");
        o.addProperty("views_orgin", Json.integer(a, "views", 0));
        o.addProperty("praise_num_orgin", a.getAsJsonArray("praised_by").size());
        o.addProperty("comment_nums_orgin", Json.integer(a, "comments", 0));
        o.addProperty("is_praise", contains(a.getAsJsonArray("praised_by"), viewer) ? 1 : 0);
        o.addProperty("is_comment", 0);
        o.addProperty("role_id", isManager(Json.str(a, "author_id"), camp) ? 1 : 0);
        o.addProperty("url", req.abs(Json.str(a, "url")));
        o.addProperty("is_read", read.contains(Json.str(a, "id")) ? 1 : 0);
        o.addProperty("is_top", top ? 1 : 0);
        o.addProperty("is_jinghua", jinghua ? 1 : 0);
        JsonArray buttons = new JsonArray();
        if (manager) {
            buttons.add(button(top ? 4 : 3, top ? "取消置顶" : "置顶"));
            buttons.add(button(jinghua ? 6 : 5, jinghua ? "取消精华" : "设为精华"));
            if (!published) {
                buttons.add(button(10, "审核通过"));
            } else if (!a.get("hidden").getAsBoolean()) {
                buttons.add(button(7, "下架"));
            }
            buttons.add(button(9, "移动"));
        }
        if (manager || viewer.equals(Json.str(a, "author_id"))) {
            buttons.add(button(8, "删除"));
        }
        o.add("auth_button", buttons);
        return o;
    }

    private static JsonObject button(int menu, String text) {
        return Json.obj("btn_menu", menu, "btn_txt", text);
    }

    // ---------------------------------------------------------------- stories, lives, rankings

    private static List<JsonObject> sortedStories(JsonObject camp, String sort) {
        List<JsonObject> stories = array(camp, "stories");
        if ("hot".equals(sort)) {
            stories.sort(Comparator.comparingInt((JsonObject s) -> Json.integer(s, "likes", 0)).reversed());
        } else {
            stories.sort(Comparator.comparing((JsonObject s) -> Json.str(s, "time")).reversed());
        }
        return stories;
    }

    private JsonObject storyJson(Request req, JsonObject s) {
        State.User author = server.state().user(Json.str(s, "author_id"));
        JsonObject o = new JsonObject();
        o.addProperty("title", Json.str(s, "title"));
        o.addProperty("content", Json.str(s, "content"));
        o.addProperty("publish_author", author == null ? Json.str(s, "author") : author.nickName);
        o.addProperty("time", Json.str(s, "time"));
        o.addProperty("readNum", String.valueOf(Json.integer(s, "reads", 0)));
        o.addProperty("likeNum", String.valueOf(Json.integer(s, "likes", 0)));
        o.addProperty("story_url", req.abs(Json.str(s, "url")));
        return o;
    }

    private JsonObject liveJson(String userId, JsonObject camp, JsonObject live, int index) {
        boolean started = liveStarted(live);
        boolean leave = set(store().leaves, userId).contains(Json.str(live, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("courseId", Json.str(camp, "id"));
        o.addProperty("moduleId", "-1");
        o.addProperty("lessonId", Json.str(live, "id"));
        o.addProperty("type", 2);
        o.addProperty("name", Json.str(live, "title"));
        o.addProperty("state", leave ? 30 : started ? 4 : 10);
        o.addProperty("subStr", Json.str(live, "start"));
        o.addProperty("index", index);
        o.addProperty("duration", Json.integer(live, "duration", 0));
        o.addProperty("lastTime", 0);
        o.addProperty("live_type", "1");
        o.addProperty("web_live_url", "");
        o.addProperty("lessonType", 1);
        return o;
    }

    /** The lesson to continue with: the first lesson of the first open stage. */
    private JsonObject currentLesson(String userId, JsonObject camp) {
        long since = accessSince(userId, camp);
        for (JsonObject stage : array(camp, "stages")) {
            if (System.currentTimeMillis() < since + Json.integer(stage, "open_days", 0) * 86400000L) {
                continue;
            }
            for (JsonObject lesson : array(stage, "lessons")) {
                JsonArray courseIds = stage.getAsJsonArray("course_ids");
                JsonObject o = new JsonObject();
                o.addProperty("courseId", Json.str(camp, "id"));
                o.addProperty("moduleId", Json.str(stage, "id"));
                o.addProperty("lessonId", Json.str(lesson, "id"));
                o.addProperty("type", 1);
                o.addProperty("name", Json.str(lesson, "title"));
                o.addProperty("state", 10);
                o.addProperty("subStr", Json.str(stage, "title"));
                o.addProperty("index", 1);
                o.addProperty("duration", Json.integer(lesson, "duration", 0));
                o.addProperty("lastTime", 0);
                o.addProperty("finishRate", 0);
                o.addProperty("lessonType", 1);
                o.addProperty("fileCourseId", courseIds.size() == 0 ? "" : courseIds.get(0).getAsString());
                return o;
            }
        }
        return null;
    }

    private Reply ranking(Request req, Catalogue catalogue, boolean byStudy) {
        State.User user = requireUser(req);
        JsonObject camp = requireCamp(catalogue, req.require("trainId"));
        requireAccess(user, camp);
        String campId = Json.str(camp, "id");
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, Long>> e : store().camps.entrySet()) {
            State.User member = server.state().user(e.getKey());
            if (member == null || !e.getValue().containsKey(campId)) {
                continue;
            }
            int value;
            if (byStudy) {
                value = studySeconds(member);
            } else {
                value = 0;
                for (JsonObject q : qa(campId)) {
                    if (member.userId.equals(Json.str(q, "author_id"))) {
                        value += q.getAsJsonArray("praised_by").size();
                    }
                }
                for (JsonObject a : articles(campId)) {
                    if (member.userId.equals(Json.str(a, "author_id"))) {
                        value += a.getAsJsonArray("praised_by").size();
                    }
                }
            }
            rows.add(new Object[]{member, value});
        }
        rows.sort((a, b) -> Integer.compare((Integer) b[1], (Integer) a[1]));
        JsonArray data = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < rows.size(); i++) {
            State.User member = (State.User) rows.get(i)[0];
            int value = (Integer) rows.get(i)[1];
            JsonObject r = new JsonObject();
            r.addProperty("rank", i + 1);
            r.addProperty("avatar", req.abs(member.avatar));
            r.addProperty("name", member.nickName);
            r.addProperty("count", String.valueOf(byStudy ? value / 60 : value));
            r.addProperty("studyHourTime", byStudy ? value / 3600 : 0);
            r.addProperty("studyMinTime", byStudy ? value % 3600 / 60 : 0);
            r.addProperty("isVip", AccountHandlers.isVip(member) ? 1 : 0);
            data.add(r);
            if (member.userId.equals(user.userId)) {
                mine = r;
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        if (mine != null) {
            result.add("myData", mine);
        }
        return Reply.ok(result);
    }

    // ---------------------------------------------------------------- catalogue cards

    private JsonObject packEntry(Request req, String userId, JsonObject camp) {
        long since = accessSince(userId, camp);
        long end = since + Json.integer(camp, "days", 0) * 86400000L;
        boolean over = System.currentTimeMillis() > end;
        int lessons = 0;
        int courses = 0;
        for (JsonObject stage : array(camp, "stages")) {
            lessons += array(stage, "lessons").size();
            courses += stage.getAsJsonArray("course_ids").size();
        }
        JsonObject p = new JsonObject();
        p.addProperty("train_id", Json.str(camp, "id"));
        p.addProperty("name", Json.str(camp, "title"));
        p.addProperty("img_url", req.abs(Json.str(camp, "img")));
        p.addProperty("train_desc", Json.str(camp, "summary"));
        p.addProperty("train_duration", Json.integer(camp, "days", 0));
        p.addProperty("regend_time", since / 1000);
        p.addProperty("end_time", String.valueOf(end / 1000));
        p.addProperty("expiry", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(end)));
        p.addProperty("study_key", over ? "graduation" : "study_now");
        p.addProperty("study_name", over ? "结业" : "学习中");
        p.addProperty("train_course_num", courses);
        p.addProperty("train_video_num", lessons);
        p.addProperty("train_live_num", array(camp, "lives").size());
        p.addProperty("train_exam_num", camp.has("exam") ? 1 : 0);
        p.addProperty("train_file_num", 0);
        p.addProperty("url", "/center/wejob/user/index?train_id=" + Json.str(camp, "id"));
        p.addProperty("isSpecail", "true".equals(Json.str(camp, "is_special")));
        return p;
    }

    private JsonObject campCard(Request req, JsonObject camp) {
        JsonObject c = new JsonObject();
        c.addProperty("courseId", Json.str(camp, "id"));
        c.addProperty("courseTitle", Json.str(camp, "title"));
        c.addProperty("imgUrl", req.abs(Json.str(camp, "img")));
        c.addProperty("trainCourseNum", String.valueOf(array(camp, "stages").size()));
        c.addProperty("studyNums", String.valueOf(Json.integer(camp, "students", 0) + students(camp)));
        c.addProperty("price", Json.str(camp, "price"));
        c.addProperty("goldCoin", Json.str(camp, "price"));
        c.addProperty("oldPrice", Json.str(camp, "old_price"));
        c.addProperty("duration", String.valueOf(Json.integer(camp, "days", 0)));
        c.addProperty("durationStr", Json.integer(camp, "days", 0) + "天");
        c.addProperty("origType", "1");
        c.addProperty("lecName", "");
        c.addProperty("pxbUrl", req.abs("/static/train/" + Json.str(camp, "id") + "/index.html?appstudycenter"));
        return c;
    }

    private JsonObject campCards(Request req, List<JsonObject> camps, String title) {
        int size = Math.max(1, req.intParam("pageSize", PAGE_SIZE));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject camp : page(camps, page, size)) {
            list.add(campCard(req, camp));
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageTotal", String.valueOf(pages(camps.size(), size)));
        result.addProperty("message", title);
        result.add("pxbTrain", list);
        return result;
    }

    private static List<JsonObject> campsOfCategory(Catalogue catalogue, String cateId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject camp : catalogue.list("trainCamps")) {
            if (Json.str(camp, "cate_id").equals(cateId)) {
                out.add(camp);
            }
        }
        return out;
    }

    private JsonArray recentStudy(Request req, String userId) {
        JsonArray out = new JsonArray();
        List<JsonObject> records = server.state().data(userId).studyRecords;
        if (records.isEmpty()) {
            return out;
        }
        JsonObject r = records.get(records.size() - 1);
        String courseId = Json.str(r, "courseId").isEmpty() ? Json.str(r, "course_id") : Json.str(r, "courseId");
        JsonObject course = server.catalogue().find("courses", courseId);
        if (course == null) {
            return out;
        }
        String chapterId = Json.str(r, "chapterId").isEmpty() ? Json.str(r, "lessonId") : Json.str(r, "chapterId");
        String chapterName = "";
        for (JsonObject ch : chapters(course)) {
            if (Json.str(ch, "id").equals(chapterId)) {
                chapterName = Json.str(ch, "title");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("courseId", courseId);
        o.addProperty("courseTitle", Json.str(course, "title"));
        o.addProperty("chapterId", chapterId);
        o.addProperty("chapterName", chapterName);
        o.addProperty("imgUrl", req.abs(Json.str(course, "img")));
        o.addProperty("lastTime", String.valueOf(Json.integer(r, "lastTime", 0)));
        o.addProperty("totalTime", String.valueOf(Json.integer(r, "totalTime", 0)));
        o.addProperty("finishRate", String.valueOf(Json.integer(r, "finishRate", 0)));
        o.addProperty("lessonNums", String.valueOf(chapters(course).size()));
        o.addProperty("origType", "3");
        o.addProperty("moduleId", "");
        o.addProperty("fileCourseId", "");
        out.add(o);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> chapters(JsonObject course) {
        return array(course, "chapters");
    }

    static List<JsonObject> array(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(name) && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static <K> Set<String> set(Map<K, Set<String>> map, K key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.min(items.size(), (page - 1) * size);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    static int pages(int total, int size) {
        return Math.max(1, (total + size - 1) / size);
    }

    private static JsonObject paging(int total, int page, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("itemTotal", total);
        o.addProperty("page", page);
        o.addProperty("pageSize", size);
        o.addProperty("pageTotal", pages(total, size));
        return o;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" to millis (0 when empty or unreadable). */
    static long parseTime(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (Exception ignored) {
                // next pattern
            }
        }
        return 0;
    }

    private static String week() {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        return c.get(Calendar.YEAR) + "W" + c.get(Calendar.WEEK_OF_YEAR);
    }
}
