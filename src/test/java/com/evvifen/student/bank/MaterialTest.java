/*
 * Runs one practice set from tag 2 of the question bank: it answers an indefinite-choice question
 * and a material question's sub-questions, hands in with ExamTest's helpers, and reads the result
 * and the full analysis. It relies on ExamTest.openExam to reach the rank page and on
 * ExamTest.submitFromAnswerCard to hand in, so it depends on their click paths.
 */
package com.evvifen.student.bank;

import androidx.appcompat.app.AppCompatActivity;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.ResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerNewActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** A practice set with an indefinite-choice question and a material question. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MaterialTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void materialSubQuestionsAreAnsweredHandedInAndAnalysed() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        // Position 1 of tag 2 is the practice set with three entries, the first an
        // indefinite-choice question worth 40 points.
        TrainRankActivity rank = ExamTest.openExam(host, "2", 1);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        assertTrue(Bank.texts(exam), Bank.texts(exam).contains("不定项选择题 | (40分) | 一般 | 1/3"));
        // Both letters of the indefinite-choice question stay chosen.
        Bank.choose(exam, 0, "A", "C");

        // The material question is shown before its sub-questions are answered; index 1 holds its
        // text and its first single-choice sub-question.
        Bank.show(exam, 1);
        String material = Bank.texts(exam);
        assertTrue(material, material.contains("材料题 | (30分) | 简单 | 2/3 | 某服务把用户会话存放在一个 HashMap 中"));
        assertTrue(material, material.contains("问题1 | [单选] | 应换用下列哪个类？"));
        Bank.choose(exam, 1, "B");
        Bank.choose(exam, 2, "A");
        // All answers are right, so the result reads 100% and a score of 100.
        ExamTest.submitFromAnswerCard(exam);

        ResultActivity result = Bank.follow(exam, ResultActivity.class);
        String report = Bank.texts(result);
        assertTrue(report, report.contains("100% | 正确率"));
        assertTrue(report, report.contains("100 | 得分"));

        // two_button here, not one_button, which ExamTest uses for the wrong-only analysis; the
        // full analysis has to contain the material question even though nothing was answered
        // wrong.
        result.findViewById(R.id.two_button).performClick();
        TrainAnswerNewActivity analysis = Bank.follow(result, TrainAnswerNewActivity.class);
        Bank.show(analysis, 1);
        String analysed = Bank.texts(analysis);
        assertTrue(analysed, analysed.contains("材料题 | 简单 | 某服务把用户会话存放在一个 HashMap 中"));
        assertTrue(analysed, analysed.contains("问题1 | [单选] | 应换用下列哪个类？"));
        assertTrue(analysed, analysed.contains("你的答案： | B | 正确答案： | B | 解析： | ConcurrentHashMap 支持多线程并发读写。"));
    }
}
