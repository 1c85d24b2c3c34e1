package com.evvifen.student.bank;

import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.TrainSubjectFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainSubjectListFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CEResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainAnswerNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreCeTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void chapter() throws Exception {
        Bank.login("1001", "demo");
        AppCompatActivity a = Bank.host(TrainSubjectFragment.newInstance("301"));
        CETrainSubjectListFragment ce = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof CETrainSubjectListFragment) ce = (CETrainSubjectListFragment) c;
        System.out.println("CE: " + Bank.texts(ce.getView()));
        ExpandableListView list = ce.getView().findViewById(R.id.expand_list_id);
        System.out.println("groups " + list.getExpandableListAdapter().getGroupCount() + " children " + list.getChildCount());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Bank.settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("frag " + f);
        DialogFragment d = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) d = (DialogFragment) f;
        System.out.println("MODE: " + (d == null ? null : Bank.texts(d.getDialog().getWindow().getDecorView())));
        d.getDialog().findViewById(R.id.iv_enter).performClick();
        Bank.settle();
        CETrainExerciseActivity2 ex = Bank.follow(a, CETrainExerciseActivity2.class);
        System.out.println("EX: " + Bank.texts(ex));
        Bank.choose(ex, 0, "B");
        Bank.choose(ex, 1, "A");
        Bank.choose(ex, 2, "B");
        System.out.println("EX3: " + Bank.texts(ex));
        ex.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CARD: " + Bank.texts(card.getWindow().getDecorView()));
        card.findViewById(R.id.tv_submit).performClick();
        Bank.settle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CONFIRM: " + Bank.texts(confirm.getWindow().getDecorView()));
        if (confirm != card && confirm.findViewById(R.id.tv_submit) != null) { confirm.findViewById(R.id.tv_submit).performClick(); Bank.settle(); }
        CEResultActivity res = Bank.follow(ex, CEResultActivity.class);
        System.out.println("RESULT: " + Bank.texts(res));
        res.findViewById(R.id.one_button).performClick();
        CETrainAnswerNewActivity an = Bank.follow(res, CETrainAnswerNewActivity.class);
        System.out.println("ANALYSIS: " + Bank.texts(an));
        System.out.println("LOG: " + app.server.requestLog());
    }
}
