// Stand-in for the app's API server: course catalogue, filters, search, rankings, course lists and packages.
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The catalogue part: every answer is built from the catalogue's categories, courses,
 * lecturers, packages, training camps, short videos, course filters and promotions, filtered,
 * sorted and paged as the request asks. Searches are counted in the state, so the hot words
 * follow what people search for.
 */
public final class CatalogueHandlers implements Part {

    /** State key: keyword -> number of searches (LinkedHashMap, first searched first). */
    static final String SEARCHES = "catalogue.searches";

    private Catalogue catalogue;
    private State state;

    @Override
    public void install(StandInServer server) {
        catalogue = server.catalogue();
        state = server.state();

        // ------------------------------------------------------------ categories and filters
        server.register("course-v2", "course-category", req -> {
            Set<String> only = null;
            if (req.has("promotionId")) {
                JsonObject promotion = promotion(req.param("promotionId"));
                only = new LinkedHashSet<>();
                for (JsonObject c : promotionCourses(promotion)) {
                    only.add(Json.str(c, "cate_id"));
                }
            }
            return Reply.ok(Json.obj("manualData", navigationTree(only)));
        });

        server.register("course-v2", "get-conditions", req -> {
            JsonObject filters = catalogue.object("courseFilters");
            JsonObject result = new JsonObject();
            for (String group : new String[]{"hard", "choice"}) {
                JsonArray items = new JsonArray();
                for (JsonElement e : array(filters, group)) {
                    JsonObject f = e.getAsJsonObject();
                    items.add(Json.obj("filter_id", Json.str(f, "id"), "name", Json.str(f, "name")));
                }
                result.add(group, items);
            }
            return Reply.ok(result);
        });

        server.register("course-v2", "promotion-info", req -> Reply.ok(promotionInfo(promotion(req.require("promotionId")))));

        // Catalogue list: category (pid/cid), difficulty (hard), condition (choice), sort, promotion.
        server.register("course-v2", "list", req -> {
            List<JsonObject> list = courses();
            if (req.has("promotionId")) {
                list = promotionCourses(promotion(req.param("promotionId")));
            }
            list = filterByCategory(list, req.param("pid"), req.param("cid"));
            list = filterByConditions(list, req.param("hard"), req.param("choice"));
            sortCourses(list, req.param("sort"), req.param("asc"));
            return Reply.ok(page(req, list, "pageSize", 20, c -> courseBean(req, c)));
        });

        // Category tree of the home navigation screen (course/cidList).
        server.register("course", "cidList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject cate : categories()) {
                String id = Json.str(cate, "cate_id");
                JsonObject item = new JsonObject();
                item.addProperty("firCateId", id);
                item.addProperty("firCateName", Json.str(cate, "cate_name"));
                item.addProperty("cateUrl", req.abs(Json.str(cate, "cate_img")));
                item.addProperty("count", String.valueOf(filterByCategory(courses(), id, "").size()));
                // The list opens with the category's "all" entry, which the screen shows as 全部.
                JsonArray subs = new JsonArray();
                subs.add(Json.obj("cid", "0", "name", "全部"));
                for (JsonElement e : array(cate, "sub")) {
                    JsonObject sub = e.getAsJsonObject();
                    subs.add(Json.obj("cid", Json.str(sub, "cate_id"), "name", Json.str(sub, "cate_name")));
                }
                item.add("subCategoryList", subs);
                JsonArray trains = new JsonArray();
                for (JsonObject camp : catalogue.list("trainCamps")) {
                    if (id.equals(Json.str(camp, "cate_id"))) {
                        JsonObject t = new JsonObject();
                        t.addProperty("courseId", Json.str(camp, "id"));
                        t.addProperty("courseTitle", Json.str(camp, "title"));
                        t.addProperty("imgUrl", req.abs(Json.str(camp, "img")));
                        t.addProperty("lessonNum", String.valueOf(campLessons(camp)));
                        t.addProperty("real_name", lecturerNames(array(camp, "lecturer_ids")));
                        t.addProperty("goldCoin", Json.str(camp, "price"));
                        trains.add(t);
                    }
                }
                item.add("pxbTrainInfo", trains);
                for (JsonObject pack : catalogue.list("packages")) {
                    if (id.equals(Json.str(pack, "cate_id"))) {
                        item.add("packInfo", Json.obj("imgUrl", req.abs(Json.str(pack, "img"))));
                        break;
                    }
                }
                JsonArray ranking = new JsonArray();
                for (JsonObject type : catalogue.list("rankTypes")) {
                    ranking.add(Json.obj("title", Json.str(type, "title"), "type", Json.str(type, "t_id"),
                            "firstCateId", id, "childCateId", "0"));
                }
                item.add("rankingInfo", ranking);
                out.add(item);
            }
            return Reply.ok(Json.obj("categoryList", out));
        });

        // Category list (id/name); free=3 asks for the categories that have packages.
        server.register("course", "cates", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject cate : categories()) {
                String id = Json.str(cate, "cate_id");
                if ("3".equals(req.param("free")) && packagesOf(id).isEmpty()) {
                    continue;
                }
                JsonArray children = new JsonArray();
                for (JsonElement e : array(cate, "sub")) {
                    JsonObject sub = e.getAsJsonObject();
                    children.add(Json.obj("id", Json.str(sub, "cate_id"), "name", Json.str(sub, "cate_name"),
                            "cate_id", Json.str(sub, "cate_id"), "cate_name", Json.str(sub, "cate_name")));
                }
                out.add(Json.obj("id", id, "name", Json.str(cate, "cate_name"), "cate_id", id,
                        "cate_name", Json.str(cate, "cate_name"), "childList", children));
            }
            return Reply.ok(Json.obj("itemTotal", String.valueOf(out.size()), "categoryList", out));
        });

        // All-courses screen: category, difficulty, condition and sort, with the filter choices.
        server.register("course", "sortList", req -> {
            String cateId = req.param("cateId");
            List<JsonObject> list = courses();
            if (!cateId.isEmpty() && !"0".equals(cateId) && !"-1".equals(cateId)) {
                List<JsonObject> inCate = new ArrayList<>();
                for (JsonObject c : list) {
                    if (cateId.equals(Json.str(c, "cate_id")) || cateId.equals(Json.str(c, "sub_cate_id"))) {
                        inCate.add(c);
                    }
                }
                list = inCate;
            }
            list = filterByConditions(list, req.param("hard"), req.param("choice"));
            String sort = req.param("sort");
            sortCourses(list, sort, "3".equals(sort) ? "1" : "");
            JsonObject result = page(req, list, "pageSize", 20, c -> course(req, c));
            result.add("courseList", result.remove("dataList"));
            JsonObject filters = catalogue.object("courseFilters");
            JsonArray cateList = new JsonArray();
            for (JsonObject cate : categories()) {
                JsonArray children = new JsonArray();
                for (JsonElement e : array(cate, "sub")) {
                    JsonObject sub = e.getAsJsonObject();
                    children.add(Json.obj("id", Json.str(sub, "cate_id"), "name", Json.str(sub, "cate_name")));
                }
                cateList.add(Json.obj("id", Json.str(cate, "cate_id"), "name", Json.str(cate, "cate_name"),
                        "childList", children));
            }
            result.add("conditionList", Json.obj(
                    "filterList", Json.obj("hard", idNames(array(filters, "hard")), "choice", idNames(array(filters, "choice"))),
                    "sortList", Json.obj("sort", idNames(array(filters, "sort"))),
                    "cateList", cateList));
            result.addProperty("topTip", "");
            return Reply.ok(result);
        });

        // Courses recommended beside a course: same category or lecturer first, then the most studied.
        register(server, "course", "courserecomm", req -> {
            JsonObject course = catalogue.find("courses", req.param("courseId"));
            List<JsonObject> list = courses();
            list.removeIf(c -> Json.str(c, "id").equals(req.param("courseId")));
            list.sort(Comparator.comparingInt((JsonObject c) -> related(course, c, req.param("lecId")))
                    .thenComparingInt(c -> -Json.integer(c, "students", 0)));
            JsonObject result = page(req, list, "pageSize", 10, c -> course(req, c));
            result.add("courseList", result.remove("dataList"));
            return Reply.ok(result);
        });

        // ------------------------------------------------------------ search
        server.register("course-v2", "hot-search", req -> {
            List<String> words = new ArrayList<>();
            Map<String, Integer> searches = searches();
            List<Map.Entry<String, Integer>> counted = new ArrayList<>(searches.entrySet());
            counted.sort((a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<String, Integer> e : counted) {
                words.add(e.getKey());
            }
            for (JsonElement e : array(catalogue.config(), "hotWords")) {
                if (!words.contains(e.getAsString())) {
                    words.add(e.getAsString());
                }
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < words.size() && i < 10; i++) {
                out.add(Json.obj("keyword", words.get(i), "url", "", "is_red", i == 0 ? 1 : 0));
            }
            return Reply.ok(Json.obj("manualData", out));
        });

        // Titles that contain what was typed, the typed part marked.
        server.register("course-v2", "search-suggest", req -> {
            String input = req.param("userInput").trim();
            JsonArray marked = new JsonArray();
            if (!input.isEmpty()) {
                List<String> titles = new ArrayList<>();
                for (String list : new String[]{"courses", "packages", "trainCamps", "shortVideos"}) {
                    for (JsonObject o : catalogue.list(list)) {
                        titles.add(Json.str(o, "title"));
                    }
                }
                for (String title : titles) {
                    int at = title.toLowerCase(Locale.ROOT).indexOf(input.toLowerCase(Locale.ROOT));
                    if (at >= 0 && marked.size() < 10) {
                        marked.add(title.substring(0, at) + "<font color=\"#0086ff\">"
                                + title.substring(at, at + input.length()) + "</font>" + title.substring(at + input.length()));
                    }
                }
            }
            return Reply.ok(Json.obj("marked", marked));
        });

        // Result counts per tab; counts the search for the hot words.
        server.register("course-v2", "search-count", req -> {
            String kw = req.param("keyWord").trim();
            int courses = matching("courses", kw).size();
            int packages = matching("packages", kw).size();
            int camps = matching("trainCamps", kw).size();
            int videos = matching("shortVideos", kw).size();
            int lecturers = matchingLecturers(kw).size();
            if (!kw.isEmpty() && courses + packages + camps + videos + lecturers > 0) {
                searches().merge(kw, 1, Integer::sum);
            }
            return Reply.ok(Json.obj("total", courses + packages + camps + videos, "videoTotal", videos,
                    "trainItemTotal", camps, "packTotal", packages, "lecTotal", lecturers));
        });

        // Results of one tab: 1 all kinds, 2 packages, 3 lecturers, 4 training camps, 7 short videos;
        // lecId keeps the items of that lecturer (all of them when no keyword is given).
        server.register("course-v2", "search-list", req -> {
            String kw = req.param("keyWord").trim();
            String lecId = req.param("lecId");
            int type = req.intParam("type", 1);
            List<JsonObject> items = new ArrayList<>();
            if (type == 1) {
                for (JsonObject c : found("courses", kw, lecId)) {
                    items.add(searchBean(courseBean(req, c)));
                }
            }
            if (type == 1 || type == 4) {
                for (JsonObject camp : found("trainCamps", kw, lecId)) {
                    items.add(searchBean(trainBean(req, camp)));
                }
            }
            if (type == 1 || type == 2) {
                for (JsonObject p : found("packages", kw, lecId)) {
                    items.add(searchBean(packageBean(req, p)));
                }
            }
            if (type == 1 || type == 7) {
                for (JsonObject v : found("shortVideos", kw, lecId)) {
                    JsonObject sv = shortVideo(req, v);
                    if (type == 1) {
                        sv.addProperty("course_type", 7);
                    }
                    items.add(sv);
                }
            }
            if (type == 3) {
                for (JsonObject lec : matchingLecturers(kw)) {
                    items.add(lecturerBean(req, lec));
                }
            }
            JsonObject result = page(req, items, "pageSize", 20, o -> o);
            if (type == 1) {
                List<JsonObject> lecturers = matchingLecturers(kw);
                result.add("recommendTeacherList", lecturers.isEmpty() ? new JsonObject() : lecturerBean(req, lecturers.get(0)));
            }
            if (items.isEmpty()) {
                List<JsonObject> top = courses();
                sortCourses(top, "1", "");
                JsonArray recommend = new JsonArray();
                for (int i = 0; i < top.size() && i < 4; i++) {
                    recommend.add(searchBean(courseBean(req, top.get(i))));
                }
                result.add("recommendList", recommend);
            }
            return Reply.ok(result);
        });

        // ------------------------------------------------------------ rankings
        server.register("course-v2", "rank-category", req -> {
            JsonArray cateList = new JsonArray();
            cateList.add(Json.obj("cate_id", 0, "cate_name", "全部", "pid", 0));
            for (JsonObject cate : categories()) {
                int id = Json.integer(cate, "cate_id", 0);
                JsonArray children = new JsonArray();
                children.add(Json.obj("cate_id", id, "cate_name", "全部", "pid", id));
                for (JsonElement e : array(cate, "sub")) {
                    children.add(Json.obj("cate_id", Json.integer(e.getAsJsonObject(), "cate_id", 0),
                            "cate_name", Json.str(e.getAsJsonObject(), "cate_name"), "pid", id));
                }
                cateList.add(Json.obj("cate_id", id, "cate_name", Json.str(cate, "cate_name"), "pid", 0, "childList", children));
            }
            JsonArray types = new JsonArray();
            for (JsonObject t : catalogue.list("rankTypes")) {
                types.add(Json.obj("t_id", Json.integer(t, "t_id", 0), "title", Json.str(t, "title")));
            }
            return Reply.ok(Json.obj("cate_list", cateList, "rank_type", types));
        });

        // Ranked courses of a category: type 3 by students (sales), type 1 newest first.
        server.register("course-v2", "rank-course", req -> {
            List<JsonObject> list = filterByCategory(courses(), req.param("pid"), req.param("cid"));
            sortCourses(list, "1".equals(req.param("type")) ? "2" : "1", "");
            return Reply.ok(page(req, list, "pageSize", 20, c -> courseBean(req, c)));
        });

        // ------------------------------------------------------------ packages
        server.register("course-v2", "package-category", req -> Reply.ok(Json.obj("manualData", campOrPackageCategories(req, "packages"))));

        register(server, "course-v2", "package-list", req -> {
            List<JsonObject> list = packagesOf(req.param("parent_id"));
            return Reply.ok(page(req, list, "pageSize", 20, p -> packageBean(req, p)));
        });

        // Packages of a category (cid) in price order (o=ASC/DESC), as "packList".
        server.register("package", "packagelist", req -> {
            List<JsonObject> list = packagesOf(req.param("cid"));
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> number(Json.str(p, "price")));
            list.sort("DESC".equalsIgnoreCase(req.param("o")) ? byPrice.reversed() : byPrice);
            JsonObject result = page(req, list, "pageSize", 20, p -> pack(req, p));
            result.add("packList", result.remove("dataList"));
            return Reply.ok(result);
        });

        // Packages that hold a course (course detail's package tab).
        register(server, "course", "pack", req -> {
            String courseId = req.param("courseId");
            JsonArray out = new JsonArray();
            for (JsonObject p : catalogue.list("packages")) {
                for (JsonElement id : array(p, "course_ids")) {
                    if (id.getAsString().equals(courseId)) {
                        out.add(pack(req, p));
                    }
                }
            }
            return Reply.ok(Json.obj("pageTotal", out.size() == 0 ? 0 : 1, "packList", out));
        });

        // ------------------------------------------------------------ one-yuan seckill list
        // status 10: running now, 20: starting later; parent_cate_id narrows to a category (0: all).
        server.register("one-seckill", "list", req -> {
            boolean upcoming = "20".equals(req.param("status", "10"));
            String cate = req.param("parent_cate_id", "0");
            long now = System.currentTimeMillis() / 1000;
            Set<String> reminded = reminds(req.userId());
            Set<String> cateIds = new LinkedHashSet<>();
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject s : catalogue.list("oneSeckills")) {
                JsonObject c = catalogue.find("courses", Json.str(s, "course_id"));
                long start = seckillStart(s, now);
                long end = start + Json.integer(s, "hours", 24) * 3600L;
                if (c == null || now >= end || (now < start) != upcoming) {
                    continue;
                }
                cateIds.add(Json.str(c, "cate_id"));
                if (cate.isEmpty() || "0".equals(cate) || cate.equals(Json.str(c, "cate_id"))) {
                    shown.add(oneSeckill(req, s, c, start, end, now, reminded));
                }
            }
            JsonArray cates = new JsonArray();
            cates.add(Json.obj("cate_id", "0", "cate_name", "全部"));
            for (JsonObject c : categories()) {
                if (cateIds.contains(Json.str(c, "cate_id"))) {
                    cates.add(Json.obj("cate_id", Json.str(c, "cate_id"), "cate_name", Json.str(c, "cate_name")));
                }
            }
            JsonObject paged = page(req, shown, "pageSize", 20, o -> o);
            return Reply.ok(Json.obj("pageTotal", paged.get("pageTotal"), "category_list", cates,
                    "lists", paged.get("dataList")));
        });

        // A text message to the given mobile when an upcoming seckill starts.
        server.register("remind", "add-remind", req -> {
            String userId = req.userId();
            if (userId.isEmpty() || state.user(userId) == null) {
                throw new ApiError(-1, "请先登录");
            }
            JsonObject s = catalogue.find("oneSeckills", req.require("id"));
            long now = System.currentTimeMillis() / 1000;
            if (s == null || seckillStart(s, now) <= now) {
                throw new ApiError(-1, "该秒杀已开始或不存在");
            }
            if (!req.param("mobile").matches("1\\d{10}")) {
                throw new ApiError(-1, "请输入正确的手机号");
            }
            reminds(userId).add(Json.str(s, "id"));
            return Reply.ok(Json.obj("remind_id", Json.str(s, "id"), "mobile", req.param("mobile")));
        });

        server.register("package", "view", req -> {
            String packId = req.require("packId");
            JsonObject p = catalogue.find("packages", packId);
            if (p == null) {
                throw new ApiError(-1, "套餐不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("packId", packId);
            info.addProperty("packTitle", Json.str(p, "title"));
            List<JsonObject> inPack = packCourses(p);
            int lessons = 0;
            int seconds = 0;
            Set<String> lecturers = new LinkedHashSet<>();
            JsonArray packCourse = new JsonArray();
            for (JsonObject c : inPack) {
                lessons += array(c, "chapters").size();
                for (JsonElement ch : array(c, "chapters")) {
                    seconds += Json.integer(ch.getAsJsonObject(), "duration", 0);
                }
                lecturers.add(Json.str(c, "lecturer_id"));
                JsonObject entity = new JsonObject();
                entity.addProperty("courseId", Json.str(c, "id"));
                entity.addProperty("courseTitle", Json.str(c, "title"));
                entity.addProperty("imgUrl", req.abs(Json.str(c, "img")));
                entity.addProperty("lessionNums", String.valueOf(array(c, "chapters").size()));
                entity.addProperty("duration", String.valueOf((durationOf(c) + 59) / 60));
                entity.addProperty("studyNums", Json.str(c, "students"));
                entity.addProperty("score", Json.str(c, "score"));
                entity.addProperty("goodRate", Json.str(c, "score"));
                packCourse.add(entity);
            }
            JsonArray lecIds = new JsonArray();
            lecturers.forEach(lecIds::add);
            info.add("packCourse", packCourse);
            info.addProperty("courseNum", String.valueOf(inPack.size()));
            info.addProperty("lessionNums", String.valueOf(lessons));
            info.addProperty("durationNums", String.valueOf((seconds + 59) / 60));
            info.addProperty("lecName", lecturerNames(lecIds));
            info.addProperty("mLecId", lecturers.isEmpty() ? "" : lecturers.iterator().next());
            info.addProperty("packPrice", Json.str(p, "price"));
            info.addProperty("totalPrice", coursesTotal(p));
            info.addProperty("discountStr", "立省" + money(number(coursesTotal(p)) - number(Json.str(p, "price"))) + "元");
            info.addProperty("packDesc", Json.str(p, "summary"));
            info.addProperty("isBuy", bought(req.userId(), packId) ? "1" : "0");
            info.addProperty("tips", "");
            info.addProperty("isComplete", "1");
            info.addProperty("imgUrl", req.abs(Json.str(p, "img")));
            info.addProperty("marchTip", "");
            JsonArray others = new JsonArray();
            for (JsonObject o : catalogue.list("packages")) {
                if (!packId.equals(Json.str(o, "id"))) {
                    others.add(Json.obj("packId", Json.str(o, "id"), "packTitle", Json.str(o, "title"),
                            "imgUrl", req.abs(Json.str(o, "img"))));
                }
            }
            return Reply.ok(Json.obj("pack", info, "desc", Json.str(p, "summary"), "commentList", others));
        });
    }

    /** Registers a method another part may also answer; the part listed first keeps it. */
    private static void register(StandInServer server, String doName, String m, Handler handler) {
        if (!server.handles(doName, m)) {
            server.register(doName, m, handler);
        }
    }

    // ---------------------------------------------------------------- catalogue reading

    private List<JsonObject> courses() {
        return catalogue.list("courses");
    }

    private List<JsonObject> categories() {
        List<JsonObject> list = catalogue.list("categories");
        list.sort(Comparator.comparingInt(c -> Json.integer(c, "sort", 0)));
        return list;
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static boolean bool(JsonObject o, String name) {
        return "true".equals(Json.str(o, name)) || "1".equals(Json.str(o, name));
    }

    private static double number(String s) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String minutes(int seconds) {
        return (seconds + 59) / 60 + "分钟";
    }

    private static int durationOf(JsonObject course) {
        int seconds = 0;
        for (JsonElement ch : array(course, "chapters")) {
            seconds += Json.integer(ch.getAsJsonObject(), "duration", 0);
        }
        return seconds;
    }

    private String lecturerName(String id) {
        JsonObject lec = catalogue.find("lecturers", id);
        return lec == null ? "" : Json.str(lec, "name");
    }

    private String lecturerNames(JsonArray ids) {
        List<String> names = new ArrayList<>();
        for (JsonElement id : ids) {
            names.add(lecturerName(id.getAsString()));
        }
        return String.join("、", names);
    }

    private static int campLessons(JsonObject camp) {
        int n = 0;
        for (JsonElement stage : array(camp, "stages")) {
            n += array(stage.getAsJsonObject(), "lessons").size() + array(stage.getAsJsonObject(), "course_ids").size();
        }
        return n;
    }

    private List<JsonObject> packCourses(JsonObject pack) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : array(pack, "course_ids")) {
            JsonObject c = catalogue.find("courses", id.getAsString());
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    private String coursesTotal(JsonObject pack) {
        double total = 0;
        for (JsonObject c : packCourses(pack)) {
            total += number(Json.str(c, "price"));
        }
        return money(total);
    }

    /** Packages of a top-level category ("" or "0" = all). */
    private List<JsonObject> packagesOf(String cateId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : catalogue.list("packages")) {
            if (cateId.isEmpty() || "0".equals(cateId) || cateId.equals(Json.str(p, "cate_id"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** "全部" and then each category that has items in the given list (packages or training camps). */
    private JsonArray campOrPackageCategories(Request req, String list) {
        JsonArray out = new JsonArray();
        out.add(Json.obj("cate_id", "0", "cate_name", "全部", "img_url", ""));
        for (JsonObject cate : categories()) {
            String id = Json.str(cate, "cate_id");
            boolean has = false;
            for (JsonObject item : catalogue.list(list)) {
                has |= id.equals(Json.str(item, "cate_id"));
            }
            if (has) {
                out.add(Json.obj("cate_id", id, "cate_name", Json.str(cate, "cate_name"),
                        "img_url", req.abs(Json.str(cate, "cate_img"))));
            }
        }
        return out;
    }

    /**
     * The catalogue's category tree as the course tab reads it: "全部" first, then each top-level
     * category whose child list starts with "全部" (the parent's own id). Only categories in
     * {@code only} when it is given.
     */
    private JsonArray navigationTree(Set<String> only) {
        JsonArray out = new JsonArray();
        out.add(Json.obj("cate_id", "0", "name", "全部", "pid", "0", "childList", new JsonArray()));
        for (JsonObject cate : categories()) {
            String id = Json.str(cate, "cate_id");
            if (only != null && !only.contains(id)) {
                continue;
            }
            JsonArray children = new JsonArray();
            children.add(Json.obj("cate_id", id, "name", "全部", "pid", id));
            for (JsonElement e : array(cate, "sub")) {
                JsonObject sub = e.getAsJsonObject();
                children.add(Json.obj("cate_id", Json.str(sub, "cate_id"), "name", Json.str(sub, "cate_name"), "pid", id));
            }
            out.add(Json.obj("cate_id", id, "name", Json.str(cate, "cate_name"), "pid", "0", "childList", children));
        }
        return out;
    }

    /** pid: top-level category ("0"/"" = all); cid: sub-category (empty, "0", "null" or pid = the whole pid). */
    private static List<JsonObject> filterByCategory(List<JsonObject> list, String pid, String cid) {
        List<JsonObject> out = new ArrayList<>();
        boolean allTop = pid.isEmpty() || "0".equals(pid);
        boolean allSub = cid.isEmpty() || "0".equals(cid) || "null".equals(cid) || cid.equals(pid);
        for (JsonObject c : list) {
            if ((allTop || pid.equals(Json.str(c, "cate_id"))) && (allSub || cid.equals(Json.str(c, "sub_cate_id")))) {
                out.add(c);
            }
        }
        return out;
    }

    /** hard: difficulty filter id ("0"/"" = any); choice: condition filter id ("0"/"" = any). */
    private List<JsonObject> filterByConditions(List<JsonObject> list, String hard, String choice) {
        JsonObject filters = catalogue.object("courseFilters");
        String level = null;
        String rule = null;
        for (JsonElement e : array(filters, "hard")) {
            if (Json.str(e.getAsJsonObject(), "id").equals(hard)) {
                level = Json.str(e.getAsJsonObject(), "name");
            }
        }
        for (JsonElement e : array(filters, "choice")) {
            if (Json.str(e.getAsJsonObject(), "id").equals(choice)) {
                rule = Json.str(e.getAsJsonObject(), "rule");
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list) {
            boolean ok = level == null || level.equals(Json.str(c, "level"));
            if ("free".equals(rule)) {
                ok &= bool(c, "free");
            } else if ("vip_free".equals(rule)) {
                ok &= bool(c, "vip_free");
            } else if ("paid".equals(rule)) {
                ok &= !bool(c, "free");
            }
            if (ok) {
                out.add(c);
            }
        }
        return out;
    }

    /** sort: 0 catalogue order, 1 most studied, 2 newest (highest id), 3 price (asc "1" low to high). */
    private static void sortCourses(List<JsonObject> list, String sort, String asc) {
        if ("1".equals(sort)) {
            list.sort(Comparator.comparingInt((JsonObject c) -> -Json.integer(c, "students", 0)));
        } else if ("2".equals(sort)) {
            list.sort(Comparator.comparingLong((JsonObject c) -> -Long.parseLong(Json.str(c, "id"))));
        } else if ("3".equals(sort)) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(c -> number(Json.str(c, "price")));
            list.sort("1".equals(asc) ? byPrice : byPrice.reversed());
        }
    }

    /** 0 when c shares the course's sub-category, 1 its category or lecturer, 2 otherwise. */
    private static int related(JsonObject course, JsonObject c, String lecId) {
        if (course != null && Json.str(course, "sub_cate_id").equals(Json.str(c, "sub_cate_id"))) {
            return 0;
        }
        boolean sameCate = course != null && Json.str(course, "cate_id").equals(Json.str(c, "cate_id"));
        boolean sameLecturer = !lecId.isEmpty() && lecId.equals(Json.str(c, "lecturer_id"));
        return sameCate || sameLecturer ? 1 : 2;
    }

    /** page/pageSize paging: {page, pageSize, itemTotal, pageTotal, dataList}. */
    private static <T> JsonObject page(Request req, List<T> items, String sizeName, int defaultSize,
                                       java.util.function.Function<T, JsonObject> map) {
        int size = Math.max(1, req.intParam(sizeName, defaultSize));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
            data.add(map.apply(items.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("page", page);
        result.addProperty("pageSize", size);
        result.addProperty("itemTotal", items.size());
        result.addProperty("pageTotal", (items.size() + size - 1) / size);
        result.add("dataList", data);
        return result;
    }

    private static JsonArray idNames(JsonArray filters) {
        JsonArray out = new JsonArray();
        for (JsonElement e : filters) {
            out.add(Json.obj("id", Json.str(e.getAsJsonObject(), "id"), "name", Json.str(e.getAsJsonObject(), "name")));
        }
        return out;
    }

    // ---------------------------------------------------------------- search

    @SuppressWarnings("unchecked")
    private Map<String, Integer> searches() {
        return (Map<String, Integer>) state.shared.computeIfAbsent(SEARCHES, k -> new LinkedHashMap<String, Integer>());
    }

    private static boolean contains(String text, String kw) {
        return text.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
    }

    /** Items of a catalogue list whose title contains the keyword (none for an empty keyword). */
    private List<JsonObject> matching(String list, String kw) {
        List<JsonObject> out = new ArrayList<>();
        if (kw.isEmpty()) {
            return out;
        }
        for (JsonObject o : catalogue.list(list)) {
            if (contains(Json.str(o, "title"), kw)) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Items of a catalogue list whose title contains the keyword and, when lecId is given, that
     * the lecturer teaches (then an empty keyword keeps all of the lecturer's items).
     */
    private List<JsonObject> found(String list, String kw, String lecId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : kw.isEmpty() && !lecId.isEmpty() ? catalogue.list(list) : matching(list, kw)) {
            if (lecId.isEmpty() || lecturersOf(o).contains(lecId)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Lecturer ids of a course, short video, training camp (lecturer_ids) or package (its courses). */
    private Set<String> lecturersOf(JsonObject item) {
        Set<String> ids = new LinkedHashSet<>();
        if (item.has("lecturer_id")) {
            ids.add(Json.str(item, "lecturer_id"));
        }
        for (JsonElement id : array(item, "lecturer_ids")) {
            ids.add(id.getAsString());
        }
        for (JsonObject c : packCourses(item)) {
            ids.add(Json.str(c, "lecturer_id"));
        }
        return ids;
    }

    /** Lecturers whose name or title contains the keyword. */
    private List<JsonObject> matchingLecturers(String kw) {
        List<JsonObject> out = new ArrayList<>();
        if (kw.isEmpty()) {
            return out;
        }
        for (JsonObject lec : catalogue.list("lecturers")) {
            if (contains(Json.str(lec, "name"), kw) || contains(Json.str(lec, "title"), kw)) {
                out.add(lec);
            }
        }
        return out;
    }

    /** A list item as the search result rows read it (same fields plus id/lec_name). */
    private static JsonObject searchBean(JsonObject bean) {
        bean.addProperty("id", Json.str(bean, "course_id"));
        bean.addProperty("lec_name", Json.str(bean, "real_name"));
        bean.addProperty("isVip", Json.str(bean, "isVip"));
        return bean;
    }

    private static JsonObject lecturerBean(Request req, JsonObject lec) {
        return Json.obj("lecId", Json.str(lec, "id"), "lecName", Json.str(lec, "name"),
                "lecUrl", req.abs(Json.str(lec, "avatar")), "desc", Json.str(lec, "intro"), "honor", Json.str(lec, "title"));
    }

    private JsonObject shortVideo(Request req, JsonObject v) {
        int seconds = Json.integer(v, "duration", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(v, "id"));
        o.addProperty("title", Json.str(v, "title"));
        o.addProperty("cover_image", req.abs(Json.str(v, "cover")));
        o.addProperty("video_mp4", req.abs(Json.str(v, "video")));
        o.addProperty("lec_name", lecturerName(Json.str(v, "lecturer_id")));
        o.addProperty("duration", String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        o.addProperty("play_count", Json.str(v, "plays"));
        o.addProperty("like_count", Json.str(v, "likes"));
        o.addProperty("cate_id", Json.str(v, "tag_id"));
        o.addProperty("tag_names", Json.str(v, "tag_name"));
        return o;
    }

    // ---------------------------------------------------------------- list items

    /** A course as a CourseBean (course_type 1). */
    private JsonObject courseBean(Request req, JsonObject c) {
        boolean free = bool(c, "free");
        boolean vipFree = bool(c, "vip_free");
        JsonObject o = new JsonObject();
        o.addProperty("course_id", Json.str(c, "id"));
        o.addProperty("course_type", 1);
        o.addProperty("title", Json.str(c, "title"));
        o.addProperty("image_url", req.abs(Json.str(c, "img")));
        o.addProperty("study_nums", Json.str(c, "students"));
        o.addProperty("lesson_nums", String.valueOf(array(c, "chapters").size()));
        o.addProperty("course_nums", String.valueOf(array(c, "chapters").size()));
        o.addProperty("introduction", Json.str(c, "summary"));
        o.addProperty("price", Json.str(c, "price"));
        o.addProperty("original_price", Json.str(c, "old_price"));
        o.addProperty("goldCoin", free ? "0" : Json.str(c, "price"));
        o.addProperty("oldPrice", Json.str(c, "old_price"));
        o.addProperty("save_price", money(number(Json.str(c, "old_price")) - number(Json.str(c, "price"))));
        o.addProperty("real_name", lecturerName(Json.str(c, "lecturer_id")));
        o.addProperty("isVip", vipFree && !free ? 1 : 0);
        o.addProperty("vipStr", vipFree && !free ? "会员免费" : "");
        o.addProperty("score_new", Json.str(c, "score"));
        o.addProperty("origType", 3);
        o.add("saleTag", new JsonArray());
        return o;
    }

    /** A package as a CourseBean (course_type 2). */
    private JsonObject packageBean(Request req, JsonObject p) {
        int lessons = 0;
        JsonArray lecIds = new JsonArray();
        for (JsonObject c : packCourses(p)) {
            lessons += array(c, "chapters").size();
            if (!lecIds.contains(c.get("lecturer_id"))) {
                lecIds.add(c.get("lecturer_id"));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("course_id", Json.str(p, "id"));
        o.addProperty("course_type", 2);
        o.addProperty("title", Json.str(p, "title"));
        o.addProperty("image_url", req.abs(Json.str(p, "img")));
        o.addProperty("study_nums", Json.str(p, "students"));
        o.addProperty("course_nums", String.valueOf(lessons));
        o.addProperty("lesson_nums", String.valueOf(lessons));
        o.addProperty("introduction", Json.str(p, "summary"));
        o.addProperty("price", Json.str(p, "price"));
        o.addProperty("original_price", coursesTotal(p));
        o.addProperty("goldCoin", Json.str(p, "price"));
        o.addProperty("oldPrice", coursesTotal(p));
        o.addProperty("save_price", money(number(coursesTotal(p)) - number(Json.str(p, "price"))));
        o.addProperty("discountStr", "立省" + money(number(coursesTotal(p)) - number(Json.str(p, "price"))) + "元");
        o.addProperty("real_name", lecturerNames(lecIds));
        o.addProperty("isVip", 0);
        o.addProperty("score_new", "");
        o.add("saleTag", new JsonArray());
        return o;
    }

    /** A training camp as a CourseBean (course_type 3). */
    private JsonObject trainBean(Request req, JsonObject camp) {
        JsonObject o = new JsonObject();
        o.addProperty("course_id", Json.str(camp, "id"));
        o.addProperty("course_type", 3);
        o.addProperty("title", Json.str(camp, "title"));
        o.addProperty("image_url", req.abs(Json.str(camp, "img")));
        o.addProperty("study_nums", Json.str(camp, "students"));
        o.addProperty("lesson_nums", String.valueOf(campLessons(camp)));
        o.addProperty("course_nums", String.valueOf(campLessons(camp)));
        o.addProperty("introduction", Json.str(camp, "summary"));
        o.addProperty("price", Json.str(camp, "price"));
        o.addProperty("original_price", Json.str(camp, "old_price"));
        o.addProperty("goldCoin", Json.str(camp, "price"));
        o.addProperty("oldPrice", Json.str(camp, "old_price"));
        o.addProperty("save_price", money(number(Json.str(camp, "old_price")) - number(Json.str(camp, "price"))));
        o.addProperty("real_name", lecturerNames(array(camp, "lecturer_ids")));
        o.addProperty("isVip", 0);
        o.addProperty("score_new", "");
        o.add("saleTag", new JsonArray());
        return o;
    }

    /** A course as the older Course bean reads it (all-courses list, recommendations). */
    private JsonObject course(Request req, JsonObject c) {
        boolean free = bool(c, "free");
        JsonObject o = new JsonObject();
        o.addProperty("courseId", Json.str(c, "id"));
        o.addProperty("courseTitle", Json.str(c, "title"));
        o.addProperty("name", Json.str(c, "title"));
        o.addProperty("imgUrl", req.abs(Json.str(c, "img")));
        o.addProperty("desc", Json.str(c, "summary"));
        o.addProperty("lecName", lecturerName(Json.str(c, "lecturer_id")));
        o.addProperty("studyNum", Json.str(c, "students"));
        o.addProperty("studentNum", Json.str(c, "students"));
        o.addProperty("studyNums", Json.str(c, "students"));
        o.addProperty("lessonNum", String.valueOf(array(c, "chapters").size()));
        o.addProperty("durationStr", minutes(durationOf(c)));
        o.addProperty("score", Json.str(c, "score"));
        o.addProperty("goodRate", Json.str(c, "score"));
        o.addProperty("price", Json.str(c, "price"));
        o.addProperty("goldCoin", free ? "0" : Json.str(c, "price"));
        o.addProperty("oldPrice", Json.str(c, "old_price"));
        o.addProperty("isFree", free ? "1" : "0");
        o.addProperty("freeState", free ? "1" : "0");
        o.addProperty("isVip", bool(c, "vip_free") ? "1" : "0");
        o.addProperty("vipStr", bool(c, "vip_free") && !free ? "会员免费" : "");
        o.addProperty("hard", Json.str(c, "level"));
        o.addProperty("origType", "3");
        return o;
    }

    /** A package as the Package bean reads it. */
    private JsonObject pack(Request req, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("packId", Json.str(p, "id"));
        o.addProperty("packTitle", Json.str(p, "title"));
        o.addProperty("packPrice", Json.str(p, "price"));
        o.addProperty("totalPrice", coursesTotal(p));
        o.addProperty("courseNum", String.valueOf(array(p, "course_ids").size()));
        o.addProperty("discount", money(number(coursesTotal(p)) - number(Json.str(p, "price"))));
        o.addProperty("discountStr", "立省" + money(number(coursesTotal(p)) - number(Json.str(p, "price"))) + "元");
        o.addProperty("imgUrl", req.abs(Json.str(p, "img")));
        JsonArray lecIds = new JsonArray();
        for (JsonObject c : packCourses(p)) {
            if (!lecIds.contains(c.get("lecturer_id"))) {
                lecIds.add(c.get("lecturer_id"));
            }
        }
        o.addProperty("lecName", lecturerNames(lecIds));
        o.addProperty("studyNum", Json.str(p, "students"));
        return o;
    }

    /** True when one of the user's paid orders holds the package (its packId, or an item with that id). */
    private boolean bought(String userId, String packId) {
        if (userId.isEmpty() || !state.userData.containsKey(userId)) {
            return false;
        }
        for (JsonObject order : state.data(userId).orders) {
            if (!"paid".equals(Json.str(order, "status"))) {
                continue;
            }
            if (packId.equals(Json.str(order, "packId"))) {
                return true;
            }
            for (JsonElement item : array(order, "items")) {
                if (item.isJsonObject() && (packId.equals(Json.str(item.getAsJsonObject(), "packId"))
                        || packId.equals(Json.str(item.getAsJsonObject(), "package_id")))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- one-yuan seckills

    /** Start (Unix seconds) of a seckill: start_hours (may be negative) from the current hour. */
    static long seckillStart(JsonObject s, long now) {
        return now - now % 3600 + Json.integer(s, "start_hours", 0) * 3600L;
    }

    /** Ids of the seckills the user asked to be reminded of (none without a user). */
    @SuppressWarnings("unchecked")
    private Set<String> reminds(String userId) {
        if (userId.isEmpty() || state.user(userId) == null) {
            return new LinkedHashSet<>();
        }
        return (Set<String>) state.data(userId).extra.computeIfAbsent("catalogue.reminds", k -> new LinkedHashSet<String>());
    }

    /** A seckill as OneCourse reads it: seckill price and times, the user's reminder, the course. */
    private JsonObject oneSeckill(Request req, JsonObject s, JsonObject c, long start, long end, long now, Set<String> reminded) {
        boolean upcoming = now < start;
        String remind = !upcoming ? "0" : reminded.contains(Json.str(s, "id")) ? "-2" : "1";
        JsonObject info = new JsonObject();
        info.addProperty("course_id", Json.str(c, "id"));
        info.addProperty("title", Json.str(c, "title"));
        info.addProperty("price", Json.str(c, "price"));
        info.addProperty("image_url", req.abs(Json.str(c, "img")));
        info.addProperty("parent_cate_id", Json.str(c, "cate_id"));
        info.addProperty("cate_id", Json.str(c, "sub_cate_id"));
        info.addProperty("is_vip", bool(c, "vip_free") ? "1" : "0");
        info.addProperty("lesson_num", String.valueOf(array(c, "chapters").size()));
        info.addProperty("study_nums", Json.str(c, "students"));
        info.addProperty("duration", String.valueOf(durationOf(c)));
        info.addProperty("lec_name", lecturerName(Json.str(c, "lecturer_id")));
        JsonObject o = new JsonObject();
        o.addProperty("one_seckill_id", Json.str(s, "id"));
        o.addProperty("course_id", Json.str(c, "id"));
        o.addProperty("price", Json.str(s, "price"));
        o.addProperty("start_time", String.valueOf(start));
        o.addProperty("end_time", String.valueOf(end));
        o.addProperty("count_down_time", String.valueOf(upcoming ? start - now : end - now));
        o.addProperty("is_online", "1");
        o.add("sms_remind", Json.obj("remind_id", Json.str(s, "id"), "remind_status", remind, "remind_msg", ""));
        o.add("course_multi_info", info);
        return o;
    }

    // ---------------------------------------------------------------- promotions

    private JsonObject promotion(String id) {
        JsonObject p = catalogue.find("promotions", id);
        if (p == null) {
            throw new ApiError(-1, "活动不存在");
        }
        return p;
    }

    private List<JsonObject> promotionCourses(JsonObject promotion) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : array(promotion, "course_ids")) {
            JsonObject c = catalogue.find("courses", id.getAsString());
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    /** The promotion's times, counted from today: start_days (may be negative) and days it lasts. */
    static JsonObject promotionInfo(JsonObject p) {
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        long today = now - Math.floorMod(now + java.util.TimeZone.getDefault().getOffset(now), day);
        long start = today + Json.integer(p, "start_days", 0) * day;
        long end = start + Json.integer(p, "days", 1) * day;
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        SimpleDateFormat shortFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        boolean running = now >= start && now < end;
        JsonObject o = new JsonObject();
        o.addProperty("activityId", Json.integer(p, "id", 0));
        o.addProperty("title", Json.str(p, "title"));
        o.addProperty("startTime", full.format(start));
        o.addProperty("endTime", full.format(end));
        o.addProperty("isWholeCourse", false);
        o.addProperty("startStr", shortFormat.format(start) + "开始");
        o.addProperty("endStr", shortFormat.format(end) + "结束");
        o.addProperty("maxDiscountLabel", Json.str(p, "max_discount"));
        o.addProperty("rule", Json.str(p, "rule"));
        o.addProperty("dayDiff", running ? (int) ((end - now) / day) : 0);
        o.addProperty("activityInProgress", running ? 1 : 0);
        o.addProperty("endText", "距结束");
        o.addProperty("typeText", Json.str(p, "type_text"));
        o.addProperty("timeDiff", running ? end - now : start - now);
        return o;
    }
}
