// Stand-in for the app's API server: the question bank (exams, chapter practice, wrong-answer and collection books).
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The question bank of the training camps. Questions, exams and chapters come from each camp of
 * the catalogue: its "exam" and its "bank" block (tags, more exams, more questions, chapters with
 * sections, explanation videos). What a user does is kept per user: exam answers (also in
 * {@link State.UserData#answers}, one object per submitted exam with "examId" and "score"), saved
 * progress, chapter practice, the wrong-answer book (every question answered wrong, with how often),
 * the collection book and error reports. Submitted answers are scored here against the catalogue.
 */
public final class BankHandlers implements Part {

    /** Question types as the app numbers them. */
    static final int SINGLE = 1;
    static final int MULTIPLE = 2;
    static final int JUDGE = 3;
    static final int INDEFINITE = 7;
    /** A sub-question of a material question: answer_type tells its own kind (1 to 3 as above). */
    static final int MATERIAL = 10;

    /** A wrong question answered wrong this often is a "high-frequency" one. */
    static final int HIGH_FREQUENCY = 2;

    private StandInServer server;
    private Index index;

    @Override
    public void install(StandInServer server) {
        this.server = server;
        this.index = new Index(server.catalogue());
        installExams();
        installChapters();
        installBooks();
        installHistory();
        installCommon();
    }

    // ================================================================ catalogue index

    static final class Question {
        int id;
        String campId;
        int type;
        String title;
        List<String> options = new ArrayList<>();
        List<String> answer = new ArrayList<>();
        String analyze;
        int score;
        int difficulty;
        String videoId;
        int answerType;
        /** Of a material's sub-question: the material text, its id and the sub-question's place in it. */
        String material;
        String parentId;
        int sort;
    }

    static final class Exam {
        String id;
        String campId;
        String tagId;
        String title;
        int minutes;
        int submitLimit;
        List<Integer> questionIds = new ArrayList<>();
    }

    static final class Section {
        String id;
        String chapterId;
        String campId;
        String name;
        int sort;
        List<Integer> questionIds = new ArrayList<>();
    }

    static final class Chapter {
        String id;
        String campId;
        String name;
        int sort;
        List<Section> sections = new ArrayList<>();

        List<Integer> questionIds() {
            List<Integer> ids = new ArrayList<>();
            for (Section s : sections) {
                ids.addAll(s.questionIds);
            }
            return ids;
        }
    }

    /** Everything the bank reads from the catalogue, by id. */
    /** The camp's question-bank subject: its bank's subject_id, else the camp's id. */
    static String subjectOf(JsonObject camp) {
        JsonObject bank = camp.has("bank") ? camp.getAsJsonObject("bank") : new JsonObject();
        return Json.str(bank, "subject_id").isEmpty() ? Json.str(camp, "id") : Json.str(bank, "subject_id");
    }

    static final class Index {
        final Map<Integer, Question> questions = new LinkedHashMap<>();
        final Map<String, Exam> exams = new LinkedHashMap<>();
        final Map<String, Chapter> chapters = new LinkedHashMap<>();
        final Map<String, Section> sections = new LinkedHashMap<>();
        final Map<String, JsonObject> videos = new LinkedHashMap<>();
        final Map<String, JsonArray> tags = new LinkedHashMap<>();
        final Map<String, String> subjects = new LinkedHashMap<>();
        final Map<String, Long> endTimes = new HashMap<>();

        Index(Catalogue catalogue) {
            for (JsonObject camp : catalogue.list("trainCamps")) {
                String campId = Json.str(camp, "id");
                JsonObject bank = camp.has("bank") ? camp.getAsJsonObject("bank") : new JsonObject();
                JsonObject campExam = camp.has("exam") ? camp.getAsJsonObject("exam") : null;
                String examTag = Json.str(bank, "exam_tag").isEmpty() ? "1" : Json.str(bank, "exam_tag");
                if (bank.has("tags")) {
                    tags.put(campId, bank.getAsJsonArray("tags"));
                } else {
                    JsonArray t = new JsonArray();
                    t.add(Json.obj("tag_id", examTag, "name", "测验"));
                    tags.put(campId, t);
                }
                subjects.put(campId, subjectOf(camp));
                if (!Json.str(bank, "end_time").isEmpty()) {
                    endTimes.put(campId, Long.parseLong(Json.str(bank, "end_time")));
                }
                if (campExam != null) {
                    Exam exam = new Exam();
                    exam.id = Json.str(campExam, "id");
                    exam.campId = campId;
                    exam.tagId = examTag;
                    exam.title = Json.str(campExam, "title");
                    exam.minutes = Json.integer(campExam, "minutes", 0);
                    exam.submitLimit = Json.integer(campExam, "submit_limit", 0);
                    for (JsonElement q : campExam.getAsJsonArray("questions")) {
                        exam.questionIds.add(addQuestion(q.getAsJsonObject(), campId).id);
                    }
                    exams.put(exam.id, exam);
                }
                for (JsonObject q : list(bank, "questions")) {
                    addQuestion(q, campId);
                }
                for (JsonObject e : list(bank, "exams")) {
                    Exam exam = new Exam();
                    exam.id = Json.str(e, "id");
                    exam.campId = campId;
                    exam.tagId = Json.str(e, "tag_id");
                    exam.title = Json.str(e, "title");
                    exam.minutes = Json.integer(e, "minutes", 0);
                    exam.submitLimit = Json.integer(e, "submit_limit", 0);
                    exam.questionIds.addAll(ids(e.getAsJsonArray("question_ids")));
                    exams.put(exam.id, exam);
                }
                int chapterSort = 0;
                for (JsonObject c : list(bank, "chapters")) {
                    Chapter chapter = new Chapter();
                    chapter.id = Json.str(c, "id");
                    chapter.campId = campId;
                    chapter.name = Json.str(c, "name");
                    chapter.sort = ++chapterSort;
                    int sectionSort = 0;
                    for (JsonObject s : list(c, "sections")) {
                        Section section = new Section();
                        section.id = Json.str(s, "id");
                        section.chapterId = chapter.id;
                        section.campId = campId;
                        section.name = Json.str(s, "name");
                        section.sort = ++sectionSort;
                        section.questionIds.addAll(ids(s.getAsJsonArray("question_ids")));
                        chapter.sections.add(section);
                        sections.put(section.id, section);
                    }
                    chapters.put(chapter.id, chapter);
                }
                for (JsonObject v : list(bank, "videos")) {
                    videos.put(Json.str(v, "id"), v);
                }
            }
        }

        private Question addQuestion(JsonObject q, String campId) {
            String type = Json.str(q, "type");
            if ("material".equals(type)) {
                // Each sub-question is a question of its own that carries the material text.
                Question sub = null;
                int sort = 0;
                for (JsonObject s : list(q, "questions")) {
                    sub = addQuestion(s, campId);
                    sub.answerType = sub.type;
                    sub.type = MATERIAL;
                    sub.material = Json.str(q, "material");
                    sub.parentId = Json.str(q, "id");
                    sub.sort = ++sort;
                }
                return sub;
            }
            Question question = new Question();
            question.id = Integer.parseInt(Json.str(q, "id"));
            question.campId = campId;
            question.type = "multiple".equals(type) ? MULTIPLE : "judge".equals(type) ? JUDGE
                    : "indefinite".equals(type) ? INDEFINITE : SINGLE;
            question.title = Json.str(q, "title");
            for (JsonElement o : q.getAsJsonArray("options")) {
                // "B. extends" shows as "extends": the app draws the letter itself.
                question.options.add(o.getAsString().replaceFirst("^[A-Z][.、．]\\s*", ""));
            }
            for (char c : Json.str(q, "answer").toCharArray()) {
                question.answer.add(String.valueOf(c));
            }
            question.analyze = Json.str(q, "analyze");
            question.score = Json.integer(q, "score", 0);
            question.difficulty = Json.integer(q, "difficulty", 3);
            question.videoId = Json.str(q, "video");
            questions.put(question.id, question);
            return question;
        }

        private static List<JsonObject> list(JsonObject o, String name) {
            List<JsonObject> out = new ArrayList<>();
            if (o.has(name) && o.get(name).isJsonArray()) {
                for (JsonElement e : o.getAsJsonArray(name)) {
                    out.add(e.getAsJsonObject());
                }
            }
            return out;
        }

        private static List<Integer> ids(JsonArray array) {
            List<Integer> out = new ArrayList<>();
            for (JsonElement e : array) {
                out.add(Integer.parseInt(e.getAsString()));
            }
            return out;
        }

        Chapter chapterOf(int questionId) {
            for (Chapter c : chapters.values()) {
                for (Section s : c.sections) {
                    if (s.questionIds.contains(questionId)) {
                        return c;
                    }
                }
            }
            return null;
        }
    }

    // ================================================================ per-user state

    /** One scored submission: an exam, a section or chapter practice, or a book practice. */
    static final class Submission {
        String id;
        String kind;
        String refId;
        String title;
        long time;
        int useTime;
        int score;
        int totalScore;
        List<Integer> questionIds = new ArrayList<>();
        Map<Integer, List<String>> answers = new LinkedHashMap<>();
        Map<Integer, Boolean> right = new LinkedHashMap<>();

        int rightCount() {
            int n = 0;
            for (Boolean b : right.values()) {
                n += b ? 1 : 0;
            }
            return n;
        }

        String percent() {
            return questionIds.isEmpty() ? "0%" : (rightCount() * 100 / questionIds.size()) + "%";
        }
    }

    static final class Wrong {
        int count;
        long addTime;
        long lastTime;
    }

    /** Saved progress of a practice or exam: its answers (as the app sent them) and position. */
    static final class Progress {
        JsonArray answer = new JsonArray();
        int index;
        String questionId = "";
        int time;
    }

    static final class Assembly {
        String id;
        String chapterId;
        List<Integer> questionIds = new ArrayList<>();
    }

    static final class UserBank {
        final Map<String, Progress> progress = new HashMap<>();
        final List<Submission> submissions = new ArrayList<>();
        final Map<Integer, Wrong> wrong = new LinkedHashMap<>();
        final Map<Integer, Long> collect = new LinkedHashMap<>();
        /** Chapter practice: the latest result of each question practised in a section. */
        final Map<String, Map<Integer, Boolean>> practised = new HashMap<>();
        final Map<String, Assembly> assemblies = new LinkedHashMap<>();
        final Set<String> autoRemove = new HashSet<>();
        String lastChapterId = "";
    }

    /** Error reports of all users: question id, user, text. */
    static final class Reports {
        final List<JsonObject> list = new ArrayList<>();
    }

    private UserBank bank(String userId) {
        Map<String, Object> extra = server.state().data(userId).extra;
        UserBank b = (UserBank) extra.get("bank");
        if (b == null) {
            b = new UserBank();
            extra.put("bank", b);
        }
        return b;
    }

    private Reports reports() {
        Reports r = (Reports) server.state().shared.get("bank.reports");
        if (r == null) {
            r = new Reports();
            server.state().shared.put("bank.reports", r);
        }
        return r;
    }

    /** The calling user (userId, uid or user_id); the bank needs a login. */
    private State.User user(Request req) {
        String id = req.userId();
        if (id.isEmpty()) {
            id = req.param("user_id");
        }
        State.User user = server.state().user(id);
        if (user == null) {
            throw new ApiError(-1, "请先登录");
        }
        return user;
    }

    private Exam exam(String id) {
        Exam exam = index.exams.get(id);
        if (exam == null) {
            throw new ApiError(-1, "试卷不存在");
        }
        return exam;
    }

    private Section section(String id) {
        Section s = index.sections.get(id);
        if (s == null) {
            throw new ApiError(-1, "章节不存在");
        }
        return s;
    }

    private Question question(String id) {
        Question q = null;
        try {
            q = index.questions.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
            // unknown below
        }
        if (q == null) {
            throw new ApiError(-1, "题目不存在");
        }
        return q;
    }

    // ================================================================ exams

    private void installExams() {
        // Tags of a camp's bank and its exams (of one tag when tagId is sent), paged.
        server.register("exam", "get-exercises-list", req -> {
            user(req);
            String campId = req.require("trainId");
            JsonArray tags = index.tags.get(campId);
            if (tags == null) {
                throw new ApiError(-1, "班级不存在");
            }
            List<JsonObject> items = new ArrayList<>();
            for (Exam e : index.exams.values()) {
                if (e.campId.equals(campId) && (!req.has("tagId") || e.tagId.equals(req.param("tagId")))) {
                    items.add(Json.obj("exam_id", e.id, "title", e.title,
                            "question_num", String.valueOf(e.questionIds.size()), "user_num", examUsers(e.id)));
                }
            }
            JsonObject result = page(items, req.intParam("page", 1), req.intParam("pageSize", 20), "list");
            result.add("tag_list", tags.deepCopy());
            result.add("mini_program", new JsonArray());
            return Reply.ok(result);
        });

        // The exam's best scores, one line per user (best first), and the caller's own line.
        server.register("exam", "get-score-rank", req -> {
            State.User me = user(req);
            Exam exam = exam(req.require("examId"));
            List<Map.Entry<String, JsonObject>> best = bestPerUser(exam.id);
            int limit = Math.max(1, req.intParam("limit", 10));
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray list = new JsonArray();
            JsonObject my = Json.obj("user_name", me.nickName, "avatar", req.abs(me.avatar), "max_score", "无", "rank", "未上榜");
            for (int i = 0; i < best.size(); i++) {
                State.User u = server.state().user(best.get(i).getKey());
                String score = Json.str(best.get(i).getValue(), "score");
                if (i >= (page - 1) * limit && i < page * limit) {
                    list.add(Json.obj("user_id", u.userId, "user_name", u.nickName, "avatar", req.abs(u.avatar),
                            "max_score", score, "rank", i + 1));
                }
                if (u.userId.equals(me.userId)) {
                    my.addProperty("max_score", score);
                    my.addProperty("rank", String.valueOf(i + 1));
                }
            }
            return Reply.ok(Json.obj("current_page", String.valueOf(page), "data", Json.obj("my", my, "list", list)));
        });

        // The caller's results of an exam: status 1 before the first submission, 4 after it.
        server.register("exam", "get-user-best-score2", req -> {
            State.User me = user(req);
            Exam exam = exam(req.require("examId"));
            List<Submission> mine = submissions(me.userId, "exam", exam.id);
            Submission best = null;
            for (Submission s : mine) {
                if (best == null || s.score > best.score) {
                    best = s;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("answer_id", mine.isEmpty() ? "" : mine.get(mine.size() - 1).id);
            result.addProperty("brush_num", String.valueOf(mine.size()));
            result.addProperty("correct_rate", best == null ? "" : best.percent());
            result.addProperty("len_time", best == null ? "" : best.useTime + "分钟");
            result.addProperty("question_num", String.valueOf(exam.questionIds.size()));
            result.addProperty("total_score", best == null ? "" : String.valueOf(best.score));
            result.addProperty("status", mine.isEmpty() ? 1 : 4);
            result.addProperty("submitLimitNum", exam.submitLimit);
            return Reply.ok(result);
        });

        // Whether the camp's bank may still be practised (status 0 after its end time).
        server.register("exam", "check-exam-end-time", req -> {
            user(req);
            String campId = req.param("train_id", req.param("trainId"));
            Long end = index.endTimes.get(campId);
            boolean open = end == null || System.currentTimeMillis() / 1000 < end;
            return Reply.ok(Json.obj("status", open ? "1" : "0", "msg", open ? "" : "题库练习已截止，不能再刷题"));
        });

        // Saved progress of an exam (ids); is_delete true when there is none.
        server.register("exam", "get-process", req -> {
            State.User me = user(req);
            String examId = req.param("ids", req.param("id"));
            Progress p = bank(me.userId).progress.get("exam:" + examId);
            JsonObject result = new JsonObject();
            if (p == null) {
                result.addProperty("time", 0);
                result.addProperty("is_delete", true);
            } else {
                result.addProperty("index", Math.max(1, p.index));
                result.add("answer", p.answer.deepCopy());
                result.addProperty("time", p.time);
                result.addProperty("is_delete", false);
            }
            return Reply.ok(result);
        });

        server.register("exam", "save-process", req -> {
            State.User me = user(req);
            Exam exam = exam(req.require("id"));
            Progress p = new Progress();
            p.answer = answers(req.param("answer"));
            p.index = req.intParam("index", 1);
            p.questionId = req.param("qid");
            p.time = req.intParam("diff_time", 0);
            bank(me.userId).progress.put("exam:" + exam.id, p);
            return Reply.ok(Json.obj("is_save", true));
        });

        server.register("exam", "save-process-reset", req -> {
            State.User me = user(req);
            bank(me.userId).progress.remove("exam:" + req.require("id"));
            return Reply.ok();
        });

        // One page (size 10) of an exam's questions, without answers, plus the order of all of them.
        server.register("exam", "get-question-list2-page", req -> {
            State.User me = user(req);
            Exam exam = exam(req.require("examId"));
            int page = Math.max(1, req.intParam("page", 1));
            int size = Math.max(1, req.intParam("size", 10));
            JsonObject result = new JsonObject();
            result.add("totalOrder", order(exam.questionIds));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(exam.questionIds.size(), page * size); i++) {
                data.add(bean(index.questions.get(exam.questionIds.get(i)), i + 1, me.userId, false));
            }
            result.add("question", Json.obj("data", data));
            JsonObject examine = new JsonObject();
            examine.addProperty("exam_id", Integer.parseInt(exam.id));
            examine.addProperty("title", exam.title);
            examine.addProperty("total_question", exam.questionIds.size());
            examine.addProperty("len_time", exam.minutes);
            examine.addProperty("submit_limit_num", String.valueOf(exam.submitLimit));
            examine.addProperty("type", 0);
            result.add("examine", examine);
            return Reply.ok(result);
        });

        // Submits an exam: scores it, keeps it and puts the wrong answers in the wrong-answer book.
        Handler submit = req -> {
            State.User me = user(req);
            Exam exam = exam(req.require("examId"));
            JsonArray answers = answers(req.param("questionInfo"));
            if (answers.size() == 0) {
                throw new ApiError(-1, "未作答，请作答后提交");
            }
            List<Submission> before = submissions(me.userId, "exam", exam.id);
            if (exam.submitLimit > 0 && before.size() >= exam.submitLimit) {
                throw new ApiError(-1, "提交次数已达上限");
            }
            Submission s = score(me.userId, "exam", exam.id, exam.title, exam.questionIds, answers, req.intParam("useTime", 0));
            bank(me.userId).progress.remove("exam:" + exam.id);
            JsonObject record = Json.obj("examId", exam.id, "answer_id", s.id, "score", s.score,
                    "trainId", exam.campId, "time", s.time);
            server.state().data(me.userId).answers.add(record);
            return Reply.ok(Json.obj("answer_id", s.id));
        };
        server.register("exam", "answer-result2", submit);
        server.register("exam", "answer-result", submit);

        // Score report of one submitted exam.
        server.register("exam", "answer-report", req -> {
            State.User me = user(req);
            Submission s = submission(me.userId, req.require("answerId"));
            JsonObject summary = new JsonObject();
            summary.addProperty("score", String.valueOf(s.score));
            summary.addProperty("brush_num", String.valueOf(submissions(me.userId, s.kind, s.refId).size()));
            summary.addProperty("right_percent", s.percent());
            summary.addProperty("title", s.title);
            summary.addProperty("cost_time", s.useTime + "分钟");
            summary.addProperty("examId", s.refId);
            summary.addProperty("answer_question_type", 0);
            JsonArray list = new JsonArray();
            for (int i = 0; i < s.questionIds.size(); i++) {
                Question q = index.questions.get(s.questionIds.get(i));
                List<String> a = s.answers.get(q.id);
                JsonObject item = new JsonObject();
                item.addProperty("index", i + 1);
                item.addProperty("is_right", Boolean.TRUE.equals(s.right.get(q.id)) ? "1" : "0");
                item.addProperty("question_id", String.valueOf(q.id));
                item.addProperty("question_type", String.valueOf(q.type));
                item.addProperty("answer_type", String.valueOf(q.answerType));
                item.addProperty("show_type_name", typeName(q.type));
                item.addProperty("user_answer", a == null ? "" : String.join(",", a));
                item.addProperty("result", Boolean.TRUE.equals(s.right.get(q.id)) ? 1 : 0);
                list.add(item);
            }
            return Reply.ok(Json.obj("summary", summary, "noSubject", list));
        });

        // Answer analysis of a submission, a page at a time: type 1 only the wrong questions.
        server.register("exam", "parse-question-list2-page", req -> {
            State.User me = user(req);
            Submission s = submission(me.userId, req.require("answerId"));
            List<Integer> ids = filter(s, req.param("type"));
            JsonObject result = analysisPage(me.userId, s, ids, req, "question", "data");
            Exam exam = index.exams.get(s.refId);
            JsonObject examine = new JsonObject();
            examine.addProperty("answer_id", Integer.parseInt(s.id));
            examine.addProperty("examine_id", Integer.parseInt(s.refId));
            examine.addProperty("is_read", 1);
            examine.addProperty("len_time", exam == null ? 0 : exam.minutes);
            examine.addProperty("proposal", "");
            examine.addProperty("title", s.title);
            examine.addProperty("total_question", ids.size());
            result.add("examine", examine);
            return Reply.ok(result);
        });

        // The explanation video of a question.
        server.register("exam", "get-mp4-free-info", req -> {
            user(req);
            JsonObject video = index.videos.get(req.require("videoId"));
            if (video == null) {
                throw new ApiError(-1, "视频不存在");
            }
            return Reply.ok(Json.obj("url", req.abs(Json.str(video, "url")), "duration", Json.integer(video, "duration", 0)));
        });
    }

    // ================================================================ chapter practice

    private void installChapters() {
        // Chapters of a camp with their sections and the caller's progress in each.
        server.register("exam", "chapter-list", req -> {
            State.User me = user(req);
            String campId = req.require("trainId");
            UserBank b = bank(me.userId);
            JsonArray list = new JsonArray();
            for (Chapter c : index.chapters.values()) {
                if (!c.campId.equals(campId)) {
                    continue;
                }
                JsonArray children = new JsonArray();
                int all = 0;
                int done = 0;
                int right = 0;
                int times = 0;
                for (Section s : c.sections) {
                    JsonObject child = progressItem(s.id, c.id, s.name, s.sort, s.questionIds, b.practised.get(s.id),
                            submissions(me.userId, "section", s.id).size());
                    child.addProperty("is_finish", Json.integer(child, "do_question_num", 0) >= s.questionIds.size() ? 1 : 0);
                    children.add(child);
                    all += s.questionIds.size();
                    done += Json.integer(child, "do_question_num", 0);
                    right += Json.integer(child, "right_question_num", 0);
                    times += Json.integer(child, "do_subject_num", 0);
                }
                JsonObject group = new JsonObject();
                group.addProperty("id", c.id);
                group.addProperty("pid", "0");
                group.addProperty("sort", String.valueOf(c.sort));
                group.addProperty("name", c.name);
                group.addProperty("all_question_num", all);
                group.addProperty("do_question_num", done);
                group.addProperty("right_question_num", right);
                group.addProperty("right_question_rent", done == 0 ? "0%" : (right * 100 / done) + "%");
                group.addProperty("do_subject_num", times);
                group.add("child", children);
                list.add(group);
            }
            JsonObject result = new JsonObject();
            result.addProperty("subject_id", 0);
            result.addProperty("last_chapter_id", b.lastChapterId.isEmpty() ? 0 : Integer.parseInt(b.lastChapterId));
            result.add("list", list);
            result.addProperty("count_page", 1);
            return Reply.ok(result);
        });

        // The question a saved section practice stopped at ("" when none is saved).
        server.register("exam", "section-progress", req -> {
            State.User me = user(req);
            Section s = section(req.require("sectionId"));
            Progress p = bank(me.userId).progress.get("section:" + s.id);
            return Reply.ok(Json.obj("question_id", p == null ? "" : p.questionId));
        });

        // The chapter's practice set not yet submitted (0 when none).
        server.register("exam/chapter", "has-progress", req -> {
            State.User me = user(req);
            Chapter c = chapter(req.require("chapterId"));
            String id = "0";
            for (Assembly a : bank(me.userId).assemblies.values()) {
                if (a.chapterId.equals(c.id) && bank(me.userId).progress.containsKey("assembly:" + a.id)) {
                    id = a.id;
                }
            }
            return Reply.ok(Json.obj("assembly_id", id));
        });

        // A new practice set of num questions of the chapter (those not yet answered right first).
        server.register("exam/chapter", "assembly", req -> {
            State.User me = user(req);
            Chapter c = chapter(req.require("chapterId"));
            UserBank b = bank(me.userId);
            List<Integer> todo = new ArrayList<>();
            List<Integer> rest = new ArrayList<>();
            for (Section s : c.sections) {
                Map<Integer, Boolean> seen = b.practised.get(s.id);
                for (Integer q : s.questionIds) {
                    (seen != null && Boolean.TRUE.equals(seen.get(q)) ? rest : todo).add(q);
                }
            }
            todo.addAll(rest);
            int num = req.intParam("num", todo.size());
            Assembly a = new Assembly();
            a.id = server.state().nextId();
            a.chapterId = c.id;
            a.questionIds.addAll(todo.subList(0, num <= 0 ? todo.size() : Math.min(num, todo.size())));
            b.assemblies.put(a.id, a);
            b.progress.put("assembly:" + a.id, new Progress());
            return Reply.ok(Json.obj("assembly_id", a.id));
        });

        server.register("exam/chapter", "section-questions-page", req -> {
            State.User me = user(req);
            Section s = section(req.require("sectionId"));
            bank(me.userId).lastChapterId = s.chapterId;
            return Reply.ok(practicePage(me.userId, "section:" + s.id, s.name, s.questionIds, req));
        });

        server.register("exam/chapter", "chapter-questions-page", req -> {
            State.User me = user(req);
            Assembly a = assembly(me.userId, req.require("assemblyId"));
            bank(me.userId).lastChapterId = a.chapterId;
            return Reply.ok(practicePage(me.userId, "assembly:" + a.id, chapter(a.chapterId).name, a.questionIds, req));
        });

        server.register("exam/chapter", "save-section-progress", req -> {
            State.User me = user(req);
            Section s = section(req.require("sectionId"));
            bank(me.userId).progress.put("section:" + s.id, progress(req));
            return Reply.ok();
        });

        server.register("exam/chapter", "save-chapter-progress", req -> {
            State.User me = user(req);
            Assembly a = assembly(me.userId, req.require("assemblyId"));
            bank(me.userId).progress.put("assembly:" + a.id, progress(req));
            return Reply.ok();
        });

        // Submits a section practice: scored, kept, wrong answers into the wrong-answer book.
        server.register("exam/chapter", "task-submit", req -> {
            State.User me = user(req);
            Section s = section(req.require("sectionId"));
            Submission sub = practiceSubmit(me.userId, "section", s.id, s.name, s.questionIds, req);
            practised(me.userId, s.id, sub);
            return Reply.ok(Json.obj("submit_id", sub.id));
        });

        server.register("exam/chapter", "submit", req -> {
            State.User me = user(req);
            Assembly a = assembly(me.userId, req.require("assemblyId"));
            Submission sub = practiceSubmit(me.userId, "assembly", a.id, chapter(a.chapterId).name, a.questionIds, req);
            for (Section s : chapter(a.chapterId).sections) {
                practised(me.userId, s.id, sub);
            }
            return Reply.ok(Json.obj("submit_id", sub.id));
        });

        server.register("exam/chapter", "practise-res", req -> {
            State.User me = user(req);
            Submission sub = submission(me.userId, req.require("submitId"));
            Section s = index.sections.get(sub.refId);
            return Reply.ok(practiceReport(me.userId, sub, s == null ? "" : s.chapterId, sub.refId,
                    s == null ? sub.questionIds.size() : s.questionIds.size()));
        });

        server.register("exam/chapter", "chapter-practise-res", req -> {
            State.User me = user(req);
            Assembly a = assembly(me.userId, req.require("assemblyId"));
            Submission sub = latest(me.userId, "assembly", a.id);
            return Reply.ok(practiceReport(me.userId, sub, a.chapterId, "", a.questionIds.size()));
        });

        server.register("exam/chapter", "section-question-analyze-page", req -> {
            State.User me = user(req);
            Submission sub = submission(me.userId, req.require("submitId"));
            return Reply.ok(analysisPage(me.userId, sub, filter(sub, req.param("type")), req, "data", "question"));
        });

        server.register("exam/chapter", "chapter-question-analyze-page", req -> {
            State.User me = user(req);
            Submission sub = latest(me.userId, "assembly", assembly(me.userId, req.require("assemblyId")).id);
            return Reply.ok(analysisPage(me.userId, sub, filter(sub, req.param("type")), req, "data", "question"));
        });

        // Starts a section (or a chapter's practice set) over: saved progress and results go.
        server.register("exam/chapter", "reset-practise-log", req -> {
            State.User me = user(req);
            Section s = section(req.require("sectionId"));
            bank(me.userId).progress.remove("section:" + s.id);
            bank(me.userId).practised.remove(s.id);
            return Reply.ok();
        });

        server.register("exam/chapter", "reset-chapter-practise-log", req -> {
            State.User me = user(req);
            Assembly a = assembly(me.userId, req.require("assemblyId"));
            bank(me.userId).progress.put("assembly:" + a.id, new Progress());
            return Reply.ok();
        });
    }

    private Chapter chapter(String id) {
        Chapter c = index.chapters.get(id);
        if (c == null) {
            throw new ApiError(-1, "章节不存在");
        }
        return c;
    }

    private Assembly assembly(String userId, String id) {
        Assembly a = bank(userId).assemblies.get(id);
        if (a == null) {
            throw new ApiError(-1, "组卷不存在");
        }
        return a;
    }

    private static JsonObject progressItem(String id, String pid, String name, int sort, List<Integer> questionIds,
                                           Map<Integer, Boolean> results, int times) {
        int done = 0;
        int right = 0;
        if (results != null) {
            for (Integer q : questionIds) {
                if (results.containsKey(q)) {
                    done++;
                    right += results.get(q) ? 1 : 0;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("pid", pid);
        o.addProperty("sort", String.valueOf(sort));
        o.addProperty("name", name);
        o.addProperty("all_question_num", questionIds.size());
        o.addProperty("do_question_num", done);
        o.addProperty("right_question_num", right);
        o.addProperty("right_question_rent", done == 0 ? "0%" : (right * 100 / done) + "%");
        o.addProperty("do_subject_num", times);
        return o;
    }

    /** A page of practice questions (with answers and analysis) and the saved progress. */
    private JsonObject practicePage(String userId, String key, String title, List<Integer> ids, Request req) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("size", 10));
        JsonObject result = new JsonObject();
        result.add("totalOrder", order(ids));
        JsonArray questions = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            questions.add(bean(index.questions.get(ids.get(i)), i + 1, userId, true));
        }
        result.add("data", Json.obj("question", questions, "title", title, "total_question", ids.size()));
        Progress p = bank(userId).progress.get(key);
        if (p != null && p.answer.size() > 0) {
            result.add("progress", Json.obj("answer", p.answer.deepCopy(), "index", String.valueOf(Math.max(1, p.index))));
        }
        return result;
    }

    private Progress progress(Request req) {
        Progress p = new Progress();
        p.answer = answers(req.param("answer"));
        p.index = req.intParam("questionIndex", 1);
        p.questionId = req.param("questionId");
        return p;
    }

    private Submission practiceSubmit(String userId, String kind, String refId, String title, List<Integer> ids, Request req) {
        JsonArray answers = answers(req.param("answer"));
        if (answers.size() == 0) {
            throw new ApiError(-1, "未作答，请作答后提交");
        }
        Submission sub = score(userId, kind, refId, title, ids, answers, req.intParam("examTime", 0));
        bank(userId).progress.remove(kind + ":" + refId);
        return sub;
    }

    private void practised(String userId, String sectionId, Submission sub) {
        Section s = index.sections.get(sectionId);
        Map<Integer, Boolean> results = bank(userId).practised.computeIfAbsent(sectionId, k -> new HashMap<>());
        for (Map.Entry<Integer, Boolean> e : sub.right.entrySet()) {
            if (s.questionIds.contains(e.getKey()) && sub.answers.containsKey(e.getKey())) {
                results.put(e.getKey(), e.getValue());
            }
        }
    }

    private JsonObject practiceReport(String userId, Submission sub, String chapterId, String sectionId, int all) {
        JsonObject o = new JsonObject();
        o.addProperty("all_num", String.valueOf(all));
        o.addProperty("answer_num", sub.answers.size());
        o.addProperty("already_num", sub.answers.size());
        o.addProperty("exam_name", sub.title);
        o.addProperty("exam_time", sub.useTime);
        o.addProperty("right_num", sub.rightCount());
        o.addProperty("right_rent", sub.answers.isEmpty() ? 0 : sub.rightCount() * 100 / sub.answers.size());
        o.addProperty("submit_id", sub.id);
        o.addProperty("chapter_id", chapterId);
        o.addProperty("section_id", sectionId);
        o.addProperty("is_finish", sub.answers.size() >= sub.questionIds.size() ? 1 : 0);
        JsonArray list = new JsonArray();
        for (Integer q : sub.questionIds) {
            JsonObject item = new JsonObject();
            item.addProperty("user_id", userId);
            item.addProperty("question_id", String.valueOf(q));
            item.addProperty("submit_id", sub.id);
            item.addProperty("chapter_id", chapterId);
            item.addProperty("is_right", !sub.answers.containsKey(q) ? "2" : sub.right.get(q) ? "1" : "0");
            item.addProperty("type", String.valueOf(index.questions.get(q).type));
            list.add(item);
        }
        o.add("question", list);
        return o;
    }

    // ================================================================ wrong-answer and collection books

    private void installBooks() {
        server.register("exam-wrong", "wrong-list", req -> {
            State.User me = user(req);
            List<Integer> ids = wrongIds(me.userId, req.param("trainId"), "1".equals(req.param("all")), "1".equals(req.param("highFrequency")));
            return Reply.ok(bookList(me.userId, ids, req, "错题集"));
        });

        server.register("exam-wrong", "wrong-list-page", req -> {
            State.User me = user(req);
            List<Integer> ids = wrongIds(me.userId, req.param("trainId"), "1".equals(req.param("all")), "1".equals(req.param("highFrequency")));
            return Reply.ok(bookPage(me.userId, ids, req));
        });

        server.register("exam-wrong", "count", req -> {
            State.User me = user(req);
            boolean all = "1".equals(req.param("all"));
            return Reply.ok(Json.obj("total", wrongIds(me.userId, req.param("trainId"), all, false).size(),
                    "high_frequency", wrongIds(me.userId, req.param("trainId"), all, true).size()));
        });

        // Practice of wrong questions: a right answer leaves the book when auto-remove is on.
        server.register("exam-wrong", "submit", req -> {
            State.User me = user(req);
            bookSubmit(me.userId, "wrong", req.param("trainId"), req.param("answer"), 0);
            return Reply.ok();
        });

        server.register("exam-wrong", "remove", req -> {
            State.User me = user(req);
            return Reply.ok(Json.obj("removed", removeWrong(me.userId, req.param("questionIds", req.param("question_ids")))));
        });

        // type 1 turns auto-remove on, 2 off.
        server.register("exam-wrong", "auto-remove-switch", req -> {
            State.User me = user(req);
            String type = req.require("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new ApiError(-1, "参数错误");
            }
            Set<String> on = bank(me.userId).autoRemove;
            if ("1".equals(type)) {
                on.add(req.param("trainId"));
            } else {
                on.remove(req.param("trainId"));
            }
            return Reply.ok(Json.obj("is_open", on.contains(req.param("trainId")) ? 1 : 0));
        });

        server.register("exam-wrong", "switch-config", req -> {
            State.User me = user(req);
            return Reply.ok(Json.obj("is_open", bank(me.userId).autoRemove.contains(req.param("trainId")) ? 1 : 0));
        });

        server.register("exam-collect", "count", req -> {
            State.User me = user(req);
            return Reply.ok(Json.obj("total", collectIds(me.userId, req.param("trainId"), false).size(),
                    "today", collectIds(me.userId, req.param("trainId"), true).size()));
        });

        server.register("exam-collect", "list", req -> {
            State.User me = user(req);
            return Reply.ok(bookList(me.userId, collectIds(me.userId, req.param("trainId"), "1".equals(req.param("today"))), req, "收藏夹"));
        });

        server.register("exam-collect", "list-page", req -> {
            State.User me = user(req);
            return Reply.ok(bookPage(me.userId, collectIds(me.userId, req.param("trainId"), "1".equals(req.param("today"))), req));
        });

        server.register("exam-collect", "submit", req -> {
            State.User me = user(req);
            bookSubmit(me.userId, "collect", req.param("trainId"), req.param("answer"), 0);
            return Reply.ok();
        });

        // type 1 collects the question, 2 takes it out of the collection.
        server.register("exam-collect", "operate", req -> {
            State.User me = user(req);
            Question q = question(req.require("questionId"));
            String type = req.require("type");
            if ("1".equals(type)) {
                bank(me.userId).collect.put(q.id, System.currentTimeMillis());
            } else if ("2".equals(type)) {
                bank(me.userId).collect.remove(q.id);
            } else {
                throw new ApiError(-1, "参数错误");
            }
            return Reply.ok();
        });

        // Saved position of a book practice (by train and chapter), and starting it over.
        server.register("exam", "save-section-progress", req -> {
            State.User me = user(req);
            bank(me.userId).progress.put("book:" + req.param("trainId") + ":" + req.param("sectionId"), progress(req));
            return Reply.ok();
        });

        server.register("exam", "reset-practise-log", req -> {
            State.User me = user(req);
            String prefix = "book:" + req.param("trainId") + ":";
            bank(me.userId).progress.keySet().removeIf(k -> k.startsWith(prefix));
            return Reply.ok();
        });

        server.register("exam", "task-submit", req -> {
            State.User me = user(req);
            JsonArray answers = answers(req.param("answer"));
            if (answers.size() == 0) {
                throw new ApiError(-1, "未作答，请作答后提交");
            }
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : answers) {
                ids.add(question(Json.str(e.getAsJsonObject(), "id")).id);
            }
            Submission sub = score(me.userId, "task", req.param("sectionId"), "练习", ids, answers, req.intParam("examTime", 0));
            return Reply.ok(Json.obj("submit_id", sub.id));
        });
    }

    private List<Integer> wrongIds(String userId, String campId, boolean all, boolean high) {
        List<Map.Entry<Integer, Wrong>> entries = new ArrayList<>(bank(userId).wrong.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue().lastTime, a.getValue().lastTime));
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Wrong> e : entries) {
            Question q = index.questions.get(e.getKey());
            if ((all || campId.isEmpty() || q.campId.equals(campId)) && (!high || e.getValue().count >= HIGH_FREQUENCY)) {
                ids.add(q.id);
            }
        }
        return ids;
    }

    private List<Integer> collectIds(String userId, String campId, boolean today) {
        // Latest collected first.
        List<Map.Entry<Integer, Long>> entries = new ArrayList<>(bank(userId).collect.entrySet());
        java.util.Collections.reverse(entries);
        String day = day(System.currentTimeMillis());
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : entries) {
            Question q = index.questions.get(e.getKey());
            if ((campId.isEmpty() || q.campId.equals(campId)) && (!today || day.equals(day(e.getValue())))) {
                ids.add(q.id);
            }
        }
        return ids;
    }

    private int removeWrong(String userId, String idList) {
        if (idList.trim().isEmpty()) {
            throw new ApiError(-1, "请选择要移除的错题");
        }
        int n = 0;
        for (String id : idList.split(",")) {
            if (!id.trim().isEmpty() && bank(userId).wrong.remove(question(id).id) != null) {
                n++;
            }
        }
        return n;
    }

    /** A page of a book as wrong-list / exam-collect list answer it. */
    private JsonObject bookList(String userId, List<Integer> ids, Request req, String title) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("pageSize", 10));
        JsonArray questions = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            questions.add(bookBean(userId, ids.get(i), i + 1));
        }
        JsonObject result = new JsonObject();
        result.add("pagination", Json.obj("hasNextPage", page * size < ids.size(), "total", ids.size()));
        result.add("data", Json.obj("question", questions, "title", title, "total_question", ids.size()));
        return result;
    }

    /** A page of a book for its practice screen: the order of all (orderTotal) and one page. */
    private JsonObject bookPage(String userId, List<Integer> ids, Request req) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("pageSize", 10));
        JsonArray questions = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            questions.add(bookBean(userId, ids.get(i), i + 1));
        }
        JsonObject result = new JsonObject();
        result.add("orderTotal", order(ids));
        result.add("data", Json.obj("question", questions));
        result.add("pagination", Json.obj("hasNextPage", page * size < ids.size(), "total", ids.size()));
        return result;
    }

    private JsonObject bookBean(String userId, int questionId, int number) {
        JsonObject o = bean(index.questions.get(questionId), number, userId, true);
        Wrong w = bank(userId).wrong.get(questionId);
        Long collected = bank(userId).collect.get(questionId);
        long added = w != null ? w.addTime : collected != null ? collected : 0;
        o.addProperty("add_time", added == 0 ? "" : time(added));
        o.addProperty("wrong_num", w == null ? 0 : w.count);
        o.addProperty("train_id", index.questions.get(questionId).campId);
        return o;
    }

    /** Scores a book practice (every answered question); returns the submission. */
    private Submission bookSubmit(String userId, String kind, String refId, String answerJson, int useTime) {
        JsonArray answers = answers(answerJson);
        if (answers.size() == 0) {
            throw new ApiError(-1, "未作答，请作答后提交");
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : answers) {
            ids.add(question(Json.str(e.getAsJsonObject(), "id")).id);
        }
        Submission sub = score(userId, kind, refId, "wrong".equals(kind) ? "错题练习" : "收藏练习", ids, answers, useTime);
        bank(userId).progress.remove(kind + ":" + refId);
        return sub;
    }

    // ================================================================ homework / history by subject

    private void installHistory() {
        for (String kind : new String[]{"user-wrong", "collect"}) {
            String doName = "exam/" + kind;
            boolean wrong = "user-wrong".equals(kind);

            // Questions of the subject in the book (high_frequency / today narrow it), with answers.
            server.register(doName, "detail", req -> {
                State.User me = user(req);
                List<Integer> ids = subjectIds(me.userId, req.require("user_subject"), wrong,
                        "1".equals(req.param(wrong ? "high_frequency" : "today")));
                int page = Math.max(1, req.intParam("page", 1));
                int size = Math.max(1, req.intParam("pageSize", 20));
                JsonArray lists = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
                    lists.add(bookBean(me.userId, ids.get(i), i + 1));
                }
                return Reply.ok(Json.obj("pagination", Json.obj("hasNextPage", page * size < ids.size(), "total", ids.size()),
                        "lists", lists));
            });

            server.register(doName, "get-progress", req -> {
                State.User me = user(req);
                Progress p = bank(me.userId).progress.get(kind + ":" + req.require("user_subject"));
                return Reply.ok(Json.obj("lists", p == null ? new JsonArray() : p.answer.deepCopy()));
            });

            server.register(doName, "save-progress", req -> {
                State.User me = user(req);
                Progress p = new Progress();
                p.answer = answers(req.param("answer"));
                bank(me.userId).progress.put(kind + ":" + req.require("user_subject"), p);
                return Reply.ok();
            });

            server.register(doName, "submit", req -> {
                State.User me = user(req);
                String subject = req.require("user_subject");
                Submission sub = bookSubmit(me.userId, kind, subject, req.param("answer"), req.intParam("exam_time", 0));
                return Reply.ok(Json.obj("submit_id", sub.id));
            });

            // The latest practice of the subject's book: counts and each question with its result.
            server.register(doName, "report", req -> {
                State.User me = user(req);
                String subject = req.require("user_subject");
                Submission sub = latest(me.userId, kind, subject);
                JsonObject o = new JsonObject();
                int right = sub.rightCount();
                o.addProperty("submit_id", sub.id);
                o.addProperty("section_id", subject);
                o.addProperty("chapter_id", "");
                o.addProperty("all_num", String.valueOf(sub.questionIds.size()));
                o.addProperty("already_num", sub.answers.size());
                o.addProperty("answer_num", sub.answers.size());
                o.addProperty("right_num", right);
                o.addProperty("wrong_num", sub.answers.size() - right);
                o.addProperty("right_total", right);
                o.addProperty("right_rent", sub.answers.isEmpty() ? 0 : right * 100 / sub.answers.size());
                o.addProperty("right_percent", sub.answers.isEmpty() ? 0 : right * 100 / sub.answers.size());
                o.addProperty("exam_name", sub.title);
                o.addProperty("exam_time", sub.useTime);
                o.addProperty("is_finish", 1);
                JsonArray lists = new JsonArray();
                for (int i = 0; i < sub.questionIds.size(); i++) {
                    int q = sub.questionIds.get(i);
                    JsonObject item = analysisBean(me.userId, sub, q, i + 1);
                    item.addProperty("user_id", me.userId);
                    item.addProperty("submit_id", sub.id);
                    item.addProperty("chapter_id", "");
                    lists.add(item);
                }
                o.add("lists", lists);
                o.add("data", lists.deepCopy());
                return Reply.ok(o);
            });
        }

        server.register("exam/user-wrong", "remove", req -> {
            State.User me = user(req);
            return Reply.ok(Json.obj("removed", removeWrong(me.userId, req.param("question_ids", req.param("questionIds")))));
        });
    }

    private List<Integer> subjectIds(String userId, String subject, boolean wrong, boolean narrow) {
        List<Integer> ids = new ArrayList<>();
        for (Integer q : wrong ? wrongIds(userId, "", true, narrow) : collectIds(userId, "", narrow)) {
            if (subject.equals(index.subjects.get(index.questions.get(q).campId))) {
                ids.add(q);
            }
        }
        return ids;
    }

    // ================================================================ shared by all screens

    private void installCommon() {
        server.register("exam/collect", "add", req -> {
            State.User me = user(req);
            bank(me.userId).collect.put(question(req.require("qid")).id, System.currentTimeMillis());
            return Reply.ok();
        });

        server.register("exam/collect", "remove", req -> {
            State.User me = user(req);
            bank(me.userId).collect.remove(question(req.require("qid")).id);
            return Reply.ok();
        });

        // How many error reports the caller already sent about the question.
        server.register("exam", "can-submit-error", req -> {
            State.User me = user(req);
            Question q = question(req.require("questionId"));
            int n = 0;
            for (JsonObject r : reports().list) {
                if (Json.str(r, "questionId").equals(String.valueOf(q.id)) && Json.str(r, "userId").equals(me.userId)) {
                    n++;
                }
            }
            return Reply.ok(Json.obj("num", n));
        });

        server.register("exam", "error-submit", req -> {
            State.User me = user(req);
            Question q = question(req.require("questionId"));
            String info = req.param("errorInfo").trim();
            if (info.isEmpty()) {
                throw new ApiError(-1, "请填写纠错内容");
            }
            reports().list.add(Json.obj("questionId", String.valueOf(q.id), "userId", me.userId,
                    "examId", req.param("examId"), "errorInfo", info, "time", System.currentTimeMillis() / 1000));
            return Reply.ok();
        });
    }

    // ================================================================ scoring

    /** Parses the app's answer list: [{"id": questionId, "answer": [...]}, ...] ([] when absent). */
    static JsonArray answers(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(-1, "答案格式错误");
        }
    }

    /** Whether the letters chosen are exactly the right ones (order and case aside). */
    static boolean isRight(Question q, List<String> chosen) {
        Set<String> a = new TreeSet<>();
        for (String s : chosen) {
            if (s != null && !s.trim().isEmpty()) {
                a.add(s.trim().toUpperCase(Locale.ROOT));
            }
        }
        return !a.isEmpty() && a.equals(new TreeSet<>(q.answer));
    }

    /**
     * Scores the answers sent for the given questions (others count as not answered), keeps the
     * submission and updates the wrong-answer book: a wrong answer enters it (or counts again), a
     * right one leaves it when the user turned auto-remove on for the question's camp.
     */
    private Submission score(String userId, String kind, String refId, String title, List<Integer> ids,
                             JsonArray answers, int useTime) {
        UserBank b = bank(userId);
        Submission s = new Submission();
        s.id = server.state().nextId();
        s.kind = kind;
        s.refId = refId;
        s.title = title;
        s.time = System.currentTimeMillis();
        s.useTime = useTime;
        s.questionIds.addAll(ids);
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            int qid = question(Json.str(a, "id")).id;
            List<String> chosen = new ArrayList<>();
            if (a.has("answer") && a.get("answer").isJsonArray()) {
                for (JsonElement c : a.getAsJsonArray("answer")) {
                    chosen.add(c.getAsString());
                }
            }
            if (ids.contains(qid) && !chosen.isEmpty()) {
                s.answers.put(qid, chosen);
            }
        }
        for (Integer qid : ids) {
            Question q = index.questions.get(qid);
            s.totalScore += q.score;
            List<String> chosen = s.answers.get(qid);
            boolean right = chosen != null && isRight(q, chosen);
            s.right.put(qid, right);
            if (right) {
                s.score += q.score;
                if (b.autoRemove.contains(q.campId)) {
                    b.wrong.remove(qid);
                }
            } else if (chosen != null) {
                Wrong w = b.wrong.get(qid);
                if (w == null) {
                    w = new Wrong();
                    w.addTime = s.time;
                    b.wrong.put(qid, w);
                }
                w.count++;
                w.lastTime = s.time;
            }
        }
        b.submissions.add(s);
        return s;
    }

    private List<Submission> submissions(String userId, String kind, String refId) {
        List<Submission> out = new ArrayList<>();
        for (Submission s : bank(userId).submissions) {
            if (s.kind.equals(kind) && s.refId.equals(refId)) {
                out.add(s);
            }
        }
        return out;
    }

    private Submission submission(String userId, String id) {
        for (Submission s : bank(userId).submissions) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        throw new ApiError(-1, "答题记录不存在");
    }

    private Submission latest(String userId, String kind, String refId) {
        List<Submission> list = submissions(userId, kind, refId);
        if (list.isEmpty()) {
            throw new ApiError(-1, "还没有提交记录");
        }
        return list.get(list.size() - 1);
    }

    /** Users who submitted the exam. */
    private int examUsers(String examId) {
        int n = 0;
        for (String userId : server.state().userData.keySet()) {
            n += submissions(userId, "exam", examId).isEmpty() ? 0 : 1;
        }
        return n;
    }

    /** Each user's best submission of the exam, best score first (the earlier one first on a tie). */
    private List<Map.Entry<String, JsonObject>> bestPerUser(String examId) {
        List<Map.Entry<String, JsonObject>> out = new ArrayList<>();
        for (String userId : new ArrayList<>(server.state().userData.keySet())) {
            Submission best = null;
            for (Submission s : submissions(userId, "exam", examId)) {
                if (best == null || s.score > best.score) {
                    best = s;
                }
            }
            if (best != null) {
                out.add(new java.util.AbstractMap.SimpleEntry<>(userId, Json.obj("score", String.valueOf(best.score), "time", best.time,
                        "seq", Long.parseLong(best.id))));
            }
        }
        out.sort((a, b) -> {
            int c = Integer.compare(Json.integer(b.getValue(), "score", 0), Json.integer(a.getValue(), "score", 0));
            return c != 0 ? c : Long.compare(a.getValue().get("seq").getAsLong(), b.getValue().get("seq").getAsLong());
        });
        return out;
    }

    // ================================================================ JSON the app reads

    static String typeName(int type) {
        return type == MULTIPLE ? "多选题" : type == JUDGE ? "判断题" : type == INDEFINITE ? "不定项选择题"
                : type == MATERIAL ? "材料题" : "单选题";
    }

    /** A question as the exercise screens read it (DataBean); answer and analysis only when asked. */
    private JsonObject bean(Question q, int number, String userId, boolean withAnswer) {
        JsonObject o = new JsonObject();
        o.addProperty("question_id", q.id);
        o.addProperty("question_type", q.type);
        o.addProperty("answer_type", q.answerType);
        o.addProperty("show_type_name", typeName(q.type));
        o.addProperty("question_title", q.title);
        if (q.material != null) {
            o.addProperty("material_text", q.material);
            o.addProperty("new_parent_id", q.parentId);
            o.addProperty("sort_son", String.valueOf(q.sort));
        }
        o.add("option", Json.arr(q.options));
        o.addProperty("score", String.valueOf(q.score));
        o.addProperty("difficulty_id", q.difficulty);
        o.addProperty("fill_num", 0);
        o.addProperty("number", number);
        o.addProperty("index", number);
        o.addProperty("collect", bank(userId).collect.containsKey(q.id) ? "1" : "0");
        o.addProperty("source", "");
        o.addProperty("analyze_video_id", q.videoId.isEmpty() ? "0" : q.videoId);
        if (withAnswer) {
            o.add("answer", Json.arr(q.answer));
            o.addProperty("analyze", q.analyze);
        }
        return o;
    }

    /** The order of all questions (number and type only; the titles come page by page). */
    private JsonArray order(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            Question q = index.questions.get(ids.get(i));
            a.add(Json.obj("question_id", q.id, "question_type", q.type, "answer_type", q.answerType, "number", i + 1, "index", i + 1));
        }
        return a;
    }

    /** A question of a submission with the right answer, the user's answer and whether it was right. */
    private JsonObject analysisBean(String userId, Submission s, int questionId, int number) {
        JsonObject o = bean(index.questions.get(questionId), number, userId, true);
        List<String> a = s.answers.get(questionId);
        o.add("user_answer", Json.arr(a == null ? new ArrayList<String>() : a));
        o.addProperty("is_right", Boolean.TRUE.equals(s.right.get(questionId)) ? 1 : 0);
        o.addProperty("question_type_name", typeName(index.questions.get(questionId).type));
        return o;
    }

    /** Questions of a submission: type 1 the wrong ones (answered or not), else all. */
    private static List<Integer> filter(Submission s, String type) {
        List<Integer> ids = new ArrayList<>();
        for (Integer q : s.questionIds) {
            if (!("1".equals(type) || "wrong".equals(type)) || !Boolean.TRUE.equals(s.right.get(q))) {
                ids.add(q);
            }
        }
        return ids;
    }

    /** One analysis page: totalOrder and the page under outer.inner (question.data or data.question). */
    private JsonObject analysisPage(String userId, Submission s, List<Integer> ids, Request req, String outer, String inner) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("size", 10));
        JsonObject result = new JsonObject();
        result.add("totalOrder", order(ids));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            data.add(analysisBean(userId, s, ids.get(i), i + 1));
        }
        result.add(outer, Json.obj(inner, data));
        return result;
    }

    private static JsonObject page(List<JsonObject> items, int page, int size, String name) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            list.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.add(name, list);
        o.addProperty("count_item", items.size());
        o.addProperty("count_page", String.valueOf(Math.max(1, (items.size() + size - 1) / size)));
        o.addProperty("current_page", page);
        return o;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
    }
}
