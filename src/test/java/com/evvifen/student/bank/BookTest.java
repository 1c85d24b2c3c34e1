/*
 * Robolectric tests of the wrong-answer and collection books against the AppRule server, logged in
 * as user 1001 in camp 301. Helpers build the shared state. takeExamWithTwoWrong sits exam 401
 * from the camp bank, openBooks starts CDTrainListActivity directly with the extras its callers
 * send, page finds a book fragment and practise opens a row's practice screen. Each test drives
 * the UI and then checks both the text shown through Bank.texts and the server's counters read
 * through Bank.api. The last two tests remove the active network, one before the books open and
 * one after.
 */
package com.evvifen.student.bank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.ResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDCollectFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDCorrectFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDTrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDTrainListActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHTrainAnswerNewActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHTrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wrong-answer book, the collection book and re-doing them from the web history pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BookTest {
    @Rule
    public AppRule app = new AppRule();

    /** Takes exam 401 in the app with the first two answers wrong. */
    static void takeExamWithTwoWrong(AppCompatActivity host) {
        // Opens the first exam of tag 1; two_button on its rank page starts it.
        TrainRankActivity rank = ExamTest.openExam(host, 0);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        // The answers run B, C, A+C, A, B when set against the all-right submission seeded for
        // user 1002 in ExamTest. Only questions 0 and 1 differ from it, so exactly these two end
        // up wrong.
        Bank.choose(exam, 0, "A");
        Bank.choose(exam, 1, "B");
        Bank.choose(exam, 2, "A", "C");
        Bank.choose(exam, 3, "A");
        Bank.choose(exam, 4, "B");
        // Hands in through the answer card and waits for the result screen, so the wrong answers
        // are recorded before the books are opened.
        ExamTest.submitFromAnswerCard(exam);
        Bank.follow(exam, ResultActivity.class);
    }

    /** The wrong-answer and collection book as the class centre and the practice report open it. */
    static CDTrainListActivity openBooks(boolean chooseCollect) {
        // Every extra the callers send is put, empty where these tests do not care. trainId
        // selects camp 301, and chooseCollect is true only for the collection test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CDTrainListActivity.class);
        intent.putExtra("examId", "");
        intent.putExtra("courseName", "");
        intent.putExtra("permission", "");
        intent.putExtra("trainId", "301");
        intent.putExtra("isTask", "");
        intent.putExtra("exam_type", "");
        intent.putExtra("isRedo", false);
        intent.putExtra("version", "");
        intent.putExtra("sectionId", "");
        intent.putExtra("chapterId", "");
        intent.putExtra("chooseCollect", chooseCollect);
        // setup takes the activity through create, start and resume. Bank.settle is called before
        // returning, so callers read the pages after it has run.
        CDTrainListActivity books = Robolectric.buildActivity(CDTrainListActivity.class, intent).setup().get();
        Bank.settle();
        return books;
    }

    static <T extends Fragment> T page(CDTrainListActivity books, Class<T> type) {
        // Returns the first top-level fragment of the requested class. A missing page fails the
        // test instead of returning null.
        for (Fragment f : books.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static CDTrainExerciseActivity2 practise(CDTrainListActivity books, Fragment page, int row) {
        RecyclerView list = page.getView().findViewById(R.id.rv_exam);
        // getChildAt counts laid-out child views, not adapter positions, so row must be one that
        // is currently on screen. The click goes to the row's header.
        list.getChildAt(row).findViewById(R.id.rl_header).performClick();
        return Bank.follow(books, CDTrainExerciseActivity2.class);
    }

    @Test
    public void wrongAnswersOfAnExamGoToTheWrongBookToPractiseAndRemove() {
        Bank.login("1001", "demo");
        takeExamWithTwoWrong(Bank.campBank(app.server, "1001", "301"));

        CDTrainListActivity books = openBooks(false);
        CDCorrectFragment wrong = page(books, CDCorrectFragment.class);
        String list = Bank.texts(wrong.getView());
        // After takeExamWithTwoWrong, the header shows two questions in all and none in the
        // frequent count.
        assertTrue(list, list.contains("全部错题(2) | 高频错题(0)"));
        assertTrue(list, list.contains("Java 中用于继承类的关键字是？"));

        // Auto-remove on: a question answered right in practice leaves the book.
        wrong.getView().findViewById(R.id.settings_pull).performClick();
        Bank.settle();
        assertTrue(((SwitchCompat) wrong.getView().findViewById(R.id.settings_pull)).isChecked());
        // The switch is also checked on the server: is_open in switch-config for user 1001 and
        // train 301 must be 1.
        assertEquals(1, Bank.api(app.server, "exam-wrong", "switch-config", "userId", "1001", "trainId", "301").get("is_open").getAsInt());

        CDTrainExerciseActivity2 practice = practise(books, wrong, 0);
        String first = Bank.texts(practice);
        assertTrue(first, first.contains("1/2"));
        // The text of the first screen decides which answer set is used, because the order of the
        // two questions is read from the page, not assumed.
        Bank.choose(practice, 0, first.contains("继承类") ? "B" : "C");
        Bank.choose(practice, 1, first.contains("继承类") ? "A" : "B");
        // train_bottom3 opens the answer card, and its tv_submit hands in.
        practice.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        Bank.settle();
        assertEquals("提交成功", Bank.lastToast());
        assertTrue(practice.isFinishing());
        // With auto-remove on, the header now shows one in all and one in the frequent count.
        assertTrue(Bank.texts(wrong.getView()), Bank.texts(wrong.getView()).contains("全部错题(1) | 高频错题(1)"));

        // The one still wrong is taken out by hand.
        practice = practise(books, wrong, 0);
        // train_bottom4 asks to remove the current question. Confirming empties the book, which is
        // checked through the exam-wrong count for camp 301.
        practice.findViewById(R.id.train_bottom4).performClick();
        Bank.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_submit).performClick();
        Bank.settle();
        assertEquals(0, Bank.api(app.server, "exam-wrong", "count", "userId", "1001", "trainId", "301").get("total").getAsInt());
    }

    @Test
    public void theWrongBookShowsEachQuestionsRightAnswerAndAnalysis() {
        Bank.login("1001", "demo");
        takeExamWithTwoWrong(Bank.campBank(app.server, "1001", "301"));
        String list = Bank.texts(page(openBooks(false), CDCorrectFragment.class).getView());
        // Each row shows its right answer and its analysis in sequence.
        assertTrue(list, list.contains("正确答案： | B | 解析： | 类继承用 extends，实现接口用 implements。"));
    }

    @Test
    public void aQuestionCollectedInAnExamIsInTheCollectionBook() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        TrainRankActivity rank = ExamTest.openExam(host, 0);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        // Bank.show moves to a question index, and train_bottom1 collects that question, so
        // questions 3 and 4 are collected.
        Bank.show(exam, 3);
        exam.findViewById(R.id.train_bottom1).performClick();
        Bank.settle();
        Bank.show(exam, 4);
        exam.findViewById(R.id.train_bottom1).performClick();
        Bank.settle();

        CDTrainListActivity books = openBooks(true);
        CDCollectFragment collected = page(books, CDCollectFragment.class);
        String list = Bank.texts(collected.getView());
        // Both were collected today, so the total and the today count are each 2.
        assertTrue(list, list.contains("全部收藏(2) | 今日收藏(2)"));
        assertTrue(list, list.contains("Linux 中查看当前目录的命令是？"));

        CDTrainExerciseActivity2 practice = practise(books, collected, 0);
        assertTrue(Bank.texts(practice), Bank.texts(practice).contains("1/2 | Linux 中查看当前目录的命令是？"));
        assertEquals("已收藏", ((TextView) practice.findViewById(R.id.tv_bottom_collect)).getText().toString());
        // Tapping collect on a question already collected removes it, which leaves one on the
        // server.
        practice.findViewById(R.id.train_bottom1).performClick();
        Bank.settle();
        assertEquals("取消收藏", Bank.lastToast());
        assertEquals(1, Bank.api(app.server, "exam-collect", "count", "userId", "1001", "trainId", "301").get("total").getAsInt());

        // Practising the collection: an answer is needed before handing in; a wrong one goes to
        // the wrong-answer book.
        practice.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("未进行作答，请作答后提交！", Bank.lastToast());
        Bank.choose(practice, 0, "A");
        practice.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        Bank.settle();
        assertEquals("提交成功", Bank.lastToast());
        // The handed-in answer is added to the wrong-answer book of camp 301, so its count becomes
        // 1.
        assertEquals(1, Bank.api(app.server, "exam-wrong", "count", "userId", "1001", "trainId", "301").get("total").getAsInt());
    }

    @Test
    public void redoTheWrongQuestionsFromTheHistoryPageResumingSavedAnswers() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        takeExamWithTwoWrong(host);
        // Reaches the history through the bank tab's iv_cd_enter and the first entry of the dialog
        // that follows, which opens a WebviewActivity.
        Bank.bankTab(host).getView().findViewById(R.id.iv_cd_enter).performClick();
        Bank.settle();
        Bank.dialogFragment(host).getDialog().findViewById(R.id.ll_cd_enter1).performClick();
        WebviewActivity web = Bank.follow(host, WebviewActivity.class);

        // The wrong-answer page of subject 240 (this camp) asks to practise its questions.
        Bank.bridge(web).handleCorrectListClick("0", "240");
        Bank.settle();
        Bank.dialogFragment(web).getDialog().findViewById(R.id.iv_enter).performClick();
        CHTrainExerciseActivity2 redo = Bank.follow(web, CHTrainExerciseActivity2.class);
        // The redo screen opens at 1/2 on the inheritance question.
        assertTrue(Bank.texts(redo), Bank.texts(redo).contains("错题集 | 单选题 | 一般 | 1/2 | Java 中用于继承类的关键字是？"));
        Bank.choose(redo, 0, "B");

        // Leaving keeps the answer; coming back restores it.
        redo.findViewById(R.id.train_home_back_img).performClick();
        Bank.settle();
        // Confirming the leave dialog saves the single answer as progress for user_subject 240,
        // which exam/user-wrong get-progress then lists.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        Bank.settle();
        assertEquals(1, Bank.api(app.server, "exam/user-wrong", "get-progress", "userId", "1001", "user_subject", "240")
                .getAsJsonArray("lists").size());
        Bank.bridge(web).handleCorrectListClick("0", "240");
        Bank.settle();
        Bank.dialogFragment(web).getDialog().findViewById(R.id.iv_enter).performClick();
        redo = Bank.follow(web, CHTrainExerciseActivity2.class);
        // Reopening restores that one saved answer into the shared AnswerManage instance.
        assertEquals(1, AnswerManage.getInstance().countAnswers());

        Bank.choose(redo, 1, "C");
        redo.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        CHResultActivity result = Bank.follow(redo, CHResultActivity.class);
        String report = Bank.texts(result);
        // Both questions answered and both right: total 2, answered 2 and 100%.
        assertTrue(report, report.contains("总题数 | 2 | 已答 | 2 | 100% | 正确率"));

        result.findViewById(R.id.two_button).performClick();
        CHTrainAnswerNewActivity analysis = Bank.follow(result, CHTrainAnswerNewActivity.class);
        // The analysis pairs the user's answer with the right one for the first question.
        assertTrue(Bank.texts(analysis), Bank.texts(analysis).contains("你的答案： | B | 正确答案： | B"));
    }

    @Test
    public void twoQuickTabTapsLeaveTheBooksOnTheLastTab() {
        Bank.login("1001", "demo");
        CDTrainListActivity books = openBooks(false);
        TabLayout tabs = books.findViewById(R.id.activity_feed_tabs);
        ViewPager pager = books.findViewById(R.id.activity_feed_viewpager);
        // Tab 1 and then tab 0 are selected before anything settles. The listener is added only
        // after both selections, so any page change made while settling fails the test, and the
        // pager must end on 0.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                throw new AssertionError("the books flipped to page " + position);
            }
        });
        Bank.settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theWrongBookOpenedOfflineOffersItsRetryView() {
        Bank.login("1001", "demo");
        // With no active network info, the book opens while offline.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CDCorrectFragment wrong = page(openBooks(false), CDCorrectFragment.class);
        // The fragment's network_erro view must show the retry text.
        assertEquals(wrong.getString(R.string.net_work_error_click_to_retry),
                ((TextView) wrong.getView().findViewById(R.id.network_erro)).getText().toString());
    }

    @Test
    public void theAnswerCardOfAPracticeOpenedOfflineDoesNotCrash() {
        Bank.login("1001", "demo");
        takeExamWithTwoWrong(Bank.campBank(app.server, "1001", "301"));
        CDTrainListActivity books = openBooks(false);
        CDCorrectFragment wrong = page(books, CDCorrectFragment.class);

        // The network is cut only after the book has loaded, so the practice screen and its answer
        // card open offline. The test passes if the practice screen is still running.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CDTrainExerciseActivity2 practice = practise(books, wrong, 0);
        practice.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        assertTrue(!practice.isFinishing());
    }
}
