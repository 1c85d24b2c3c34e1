package com.evvifen.student.bank;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.TrainSubjectFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDTrainListActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_correct_collect.CDTrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHTrainExerciseActivity2;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.net.CTOJavaScriptCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ExploreBookTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void books() throws Exception {
        Bank.api(app.server, "exam", "answer-result2", "userId", "1001", "examId", "401", "useTime", "3",
                "questionInfo", "[{\"id\":4011,\"answer\":[\"A\"]},{\"id\":4012,\"answer\":[\"B\"]},{\"id\":4013,\"answer\":[\"A\",\"C\"]}]");
        Bank.api(app.server, "exam/collect", "add", "userId", "1001", "qid", "4014");
        Bank.login("1001", "demo");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CDTrainListActivity.class);
        i.putExtra("trainId", "301"); i.putExtra("chooseCollect", false); i.putExtra("examId", ""); i.putExtra("sectionId", ""); i.putExtra("chapterId", ""); i.putExtra("version", ""); i.putExtra("courseName", "");
        CDTrainListActivity list = Robolectric.buildActivity(CDTrainListActivity.class, i).setup().get();
        Bank.settle();
        System.out.println("CDLIST: " + Bank.texts(list));
        androidx.recyclerview.widget.RecyclerView rv = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            System.out.println("frag " + f + " " + (f.getView() == null ? null : Bank.texts(f.getView())));
            if (rv == null && f.getView() != null) rv = f.getView().findViewById(R.id.rv_exam);
        }
        System.out.println("rv " + rv.getChildCount());
        rv.getChildAt(0).findViewById(R.id.rl_header).performClick();
        Bank.settle();
        CDTrainExerciseActivity2 ex = Bank.follow(list, CDTrainExerciseActivity2.class);
        System.out.println("CDEX: " + Bank.texts(ex));

        AppCompatActivity host = Bank.host(TrainSubjectFragment.newInstance("301"));
        host.findViewById(R.id.iv_cd_enter).performClick();
        Bank.settle();
        DialogFragment d = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) d = (DialogFragment) f;
        d.getDialog().findViewById(R.id.ll_cd_enter1).performClick();
        Bank.settle();
        WebviewActivity web = Bank.follow(host, WebviewActivity.class);
        WebView wv = null;
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>(); q.add(web.getWindow().getDecorView());
        while (!q.isEmpty()) { android.view.View v = q.poll(); if (v instanceof WebView) { wv = (WebView) v; break; } if (v instanceof android.view.ViewGroup) for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) q.add(((android.view.ViewGroup) v).getChildAt(k)); }
        System.out.println("WEB url " + Shadows.shadowOf(wv).getLastLoadedUrl());
        CTOJavaScriptCallback bridge = (CTOJavaScriptCallback) Shadows.shadowOf(wv).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.handleCorrectListClick("0", "240");
        Bank.settle();
        DialogFragment m = null;
        for (Fragment f : web.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) m = (DialogFragment) f;
        System.out.println("CHMODE: " + Bank.texts(m.getDialog().getWindow().getDecorView()));
        m.getDialog().findViewById(R.id.iv_enter).performClick();
        Bank.settle();
        CHTrainExerciseActivity2 ch = Bank.follow(web, CHTrainExerciseActivity2.class);
        System.out.println("CHEX: " + Bank.texts(ch));
        Bank.choose(ch, 0, "B");
        Bank.settle();
        System.out.println("CHEX1: " + Bank.texts(ch));
        Bank.choose(ch, 1, "C");
        ch.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CHCARD: " + Bank.texts(card.getWindow().getDecorView()));
        card.findViewById(R.id.tv_submit).performClick();
        Bank.settle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CHCONFIRM: " + Bank.texts(confirm.getWindow().getDecorView()));
        if (confirm != card && confirm.findViewById(R.id.tv_submit) != null) { confirm.findViewById(R.id.tv_submit).performClick(); Bank.settle(); }
        com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHResultActivity res = Bank.follow(ch, com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHResultActivity.class);
        System.out.println("CHRESULT: " + Bank.texts(res));
        System.out.println("LOG: " + app.server.requestLog());
    }
}
