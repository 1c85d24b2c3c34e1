/*
 * Exercises chapter practice in the camp's bank: the chapter tab lists chapters and sections with
 * progress, a section opens a practice, and handing it in leads to a result page and an analysis
 * page. The progress helper reads the server's chapter-list API, so each step is checked against
 * the stored numbers as well as the screen. 重新答题 and the history web page both clear a section
 * before it opens again. Two more tests cover failure paths: an analysis the server refuses to
 * load, and upload callbacks that arrive after the practice has been left.
 */
package com.evvifen.student.bank;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CEResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainAnswerNewActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainSubjectListFragment;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.views.MultiStateView;
import com.evvifen.server.Reply;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chapter practice of the camp's bank: chapters and sections with progress, practice, result, reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ChapterTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Switches the bank tab to its chapter_practise page, then finds the chapter list among the
     * tab's child fragments by type; throws if it is not there.
     */
    static CETrainSubjectListFragment chapters(AppCompatActivity host) {
        Bank.bankPage(host, "chapter_practise");
        for (Fragment c : Bank.bankTab(host).getChildFragmentManager().getFragments()) {
            if (c instanceof CETrainSubjectListFragment) {
                return (CETrainSubjectListFragment) c;
            }
        }
        throw new AssertionError("no chapter tab");
    }

    /** Progress of one section as the chapter list reports it: "done/right". */
    String progress(String sectionId) {
        JsonObject list = Bank.api(app.server, "exam", "chapter-list", "userId", "1001", "trainId", "301");
        for (com.google.gson.JsonElement g : list.getAsJsonArray("list")) {
            for (com.google.gson.JsonElement c : g.getAsJsonObject().getAsJsonArray("child")) {
                JsonObject s = c.getAsJsonObject();
                if (s.get("id").getAsString().equals(sectionId)) {
                    return s.get("do_question_num").getAsInt() + "/" + s.get("right_question_num").getAsInt();
                }
            }
        }
        throw new AssertionError("no section " + sectionId);
    }

    @Test
    public void practiseASectionThenResultAnalysisAndStartOver() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        CETrainSubjectListFragment tab = chapters(host);
        String list = Bank.texts(tab.getView());
        assertTrue(list, list.contains("第1章 Java 基础 | 进度：0/7 | 1.1 关键字与类型 | 进度：0/3"));
        assertTrue(list, list.contains("第2章 Linux 与容器"));

        ExpandableListView sections = tab.getView().findViewById(R.id.expand_list_id);
        // Flat position 1 is the first section, since the text above shows chapter 1 expanded with
        // its header at position 0 and section 1.1 right after it.
        sections.performItemClick(sections.getChildAt(1), 1, sections.getItemIdAtPosition(1));
        Bank.settle();
        Bank.dialogFragment(host).getDialog().findViewById(R.id.iv_enter).performClick();
        CETrainExerciseActivity2 practice = Bank.follow(host, CETrainExerciseActivity2.class);
        assertTrue(Bank.texts(practice), Bank.texts(practice).contains("1.1 关键字与类型 | 单选题 | 一般 | 1/3"));
        // Three answers with one wrong: 2 of 3 right is 66.67%, which the result shows as 66%, so
        // the rate is cut off and not rounded.
        Bank.choose(practice, 0, "B");
        Bank.choose(practice, 1, "A");
        Bank.choose(practice, 2, "B");
        practice.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(Bank.texts(card).contains("1 | 2 | 3 | 交卷"));
        card.findViewById(R.id.tv_submit).performClick();
        Bank.settle();

        CEResultActivity result = Bank.follow(practice, CEResultActivity.class);
        String report = Bank.texts(result);
        assertTrue(report, report.contains("总题数 | 3 | 已答 | 3 | 66% | 正确率"));
        assertTrue(report, report.contains("2 | 答对"));
        // Section 55011 is 1.1, which now has three questions done and two right.
        assertEquals("3/2", progress("55011"));

        // one_button opens the wrong-answer analysis, which holds only the single wrong question,
        // with A given and C correct.
        result.findViewById(R.id.one_button).performClick();
        CETrainAnswerNewActivity analysis = Bank.follow(result, CETrainAnswerNewActivity.class);
        String wrong = Bank.texts(analysis);
        assertTrue(wrong, wrong.contains("（1/1）"));
        assertTrue(wrong, wrong.contains("下列哪个不是 Java 基本类型？"));
        assertTrue(wrong, wrong.contains("你的答案： | A | 正确答案： | C"));

        // "重新答题": the section's results are cleared and the practice opens again.
        result.findViewById(R.id.tv_continue_answer).performClick();
        Bank.settle();
        CETrainExerciseActivity2 again = Bank.follow(result, CETrainExerciseActivity2.class);
        // The practice reopens with isRedo true, and the section's stored progress is back to 0/0.
        assertTrue(again.getIntent().getBooleanExtra("isRedo", false));
        assertEquals("0/0", progress("55011"));
    }

    @Test
    public void redoASectionFromThePracticeHistoryWebPage() {
        Bank.login("1001", "demo");
        // Stores saved progress for section 55012 at question index 2 with one answer, so the redo
        // below has saved state to clear.
        Bank.api(app.server, "exam/chapter", "save-section-progress", "userId", "1001", "sectionId", "55012",
                "questionIndex", "2", "questionId", "4014", "answer", "[{\"id\":4013,\"answer\":[\"A\"]}]");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        Bank.bankTab(host).getView().findViewById(R.id.iv_cd_enter).performClick();
        Bank.settle();
        Bank.dialogFragment(host).getDialog().findViewById(R.id.ll_cd_enter3).performClick();
        WebviewActivity web = Bank.follow(host, WebviewActivity.class);

        // The history page's "practise again" button of section 1.2.
        Bank.bridge(web).handleChapterHistoryRepeat("1", "1.2 面向对象与集合", "55012", "5501");
        Bank.settle();
        Bank.dialogFragment(web).getDialog().findViewById(R.id.iv_enter).performClick();
        Bank.settle();
        CETrainExerciseActivity2 practice = Bank.follow(web, CETrainExerciseActivity2.class);
        // The saved answer of the section is gone.
        assertTrue(app.server.requestLog().toString().matches(".*exam/chapter/reset-practise-log \\{[^}]*sectionId=55012.*"));
        assertTrue(!Bank.api(app.server, "exam/chapter", "section-questions-page", "userId", "1001", "sectionId", "55012")
                .has("progress"));
        assertTrue(practice.getIntent().getBooleanExtra("isRedo", false));
        assertTrue(Bank.texts(practice), Bank.texts(practice).contains("1.2 面向对象与集合 | 多选题"));
        // The practice starts at 1/4 and not at the saved index 2.
        assertTrue(Bank.texts(practice), Bank.texts(practice).contains("1/4"));
    }

    @Test
    public void anAnalysisThatFailsToLoadShowsTheRetryPage() {
        Bank.login("1001", "demo");
        // Only this endpoint is made to reply with failure code 1, so loading the analysis fails
        // while everything else still answers.
        app.server.register("exam/chapter", "section-question-analyze-page", req -> Reply.fail(1, "服务器繁忙"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CETrainAnswerNewActivity.class);
        intent.putExtra("type", "wrong");
        intent.putExtra("answer_id", "1");
        intent.putExtra("sectionId", "55011");
        intent.putExtra("trainId", "301");
        intent.putExtra("version", "");
        CETrainAnswerNewActivity analysis = AppRule.start(intent);
        Bank.settle();
        MultiStateView state = analysis.findViewById(R.id.mv_state);
        // The failure must show MultiStateView's error view.
        assertEquals(android.view.View.VISIBLE, state.getView(MultiStateView.VIEW_STATE_ERROR).getVisibility());
    }

    @Test
    public void leavingThePracticeWhileAnImageUploadsDoesNotCrash() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        CETrainSubjectListFragment tab = chapters(host);
        ExpandableListView sections = tab.getView().findViewById(R.id.expand_list_id);
        sections.performItemClick(sections.getChildAt(1), 1, sections.getItemIdAtPosition(1));
        Bank.settle();
        Bank.dialogFragment(host).getDialog().findViewById(R.id.iv_enter).performClick();
        // The practice is started from the intent the host sent, so the test holds the activity
        // itself and can take it away with AppRule.leave.
        CETrainExerciseActivity2 practice = AppRule.start(AppRule.nextStarted(host));
        Bank.settle();
        AppRule.leave(practice);
        // The upload ends after the page is gone.
        practice.onProgress("content://img", 0.5f);
        practice.onUploadFailed("上传失败", "content://img", "1");
        Bank.settle();
    }
}
