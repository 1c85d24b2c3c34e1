package com.evvifen.student.bank;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.TrainSubjectFragment;
import com.evvifen.student.course.train_home.train_question_bank.TrainSubjectListFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreBankTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void subjectTab() throws Exception {
        Bank.login("1001", "demo");
        AppCompatActivity a = Bank.host(TrainSubjectFragment.newInstance("301"));
        TrainSubjectListFragment list = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof TrainSubjectListFragment && list == null) list = (TrainSubjectListFragment) c;
            }
        }
        RecyclerView rv = list.getView().findViewById(R.id.common_my_recyclerview);
        rv.getChildAt(0).performClick();
        TrainRankActivity rank = Bank.follow(a, TrainRankActivity.class);
        System.out.println("RANK: " + Bank.texts(rank));
        rank.findViewById(R.id.two_button).performClick();
        Bank.settle();
        System.out.println("DIALOG: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        TrainExerciseActivity2 ex = Bank.follow(rank, TrainExerciseActivity2.class);
        System.out.println("EXAM: " + Bank.texts(ex));
        Bank.choose(ex, 0, "B");
        Bank.choose(ex, 1, "C");
        Bank.choose(ex, 2, "A", "C");
        Bank.choose(ex, 3, "B");
        Bank.choose(ex, 4, "B");
        System.out.println("EXAM5: " + Bank.texts(ex));
        ex.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CARD: " + Bank.texts(card.getWindow().getDecorView()));
        card.findViewById(R.id.tv_submit).performClick();
        Bank.settle();
        com.evvifen.student.course.train_home.train_question_bank.train_analytical.ResultActivity res = Bank.follow(ex, com.evvifen.student.course.train_home.train_question_bank.train_analytical.ResultActivity.class);
        System.out.println("RESULT: " + Bank.texts(res));
        res.findViewById(R.id.two_button).performClick();
        com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerNewActivity an = Bank.follow(res, com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerNewActivity.class);
        System.out.println("ANALYSIS: " + Bank.texts(an));
        System.out.println("LOG: " + app.server.requestLog());
    }
}
