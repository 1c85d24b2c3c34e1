package com.evvifen.student.camp;

import android.app.Activity;
import android.view.ViewGroup;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.CenterNoticeActivity;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ExploreTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void campHome() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), TrainHomeActivity.class).putExtra("course_id_key", "301");
        TrainHomeActivity home = Steps.start(TrainHomeActivity.class, i);
        try { Steps.waitText(home, "阶段二"); } catch (Throwable t) { System.out.println("TIMEOUT " + t.getMessage()); }
        for (int k = 0; k < 20; k++) AppRule.waitFor(() -> true);
        System.out.println("SCREEN " + Steps.screen(home));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : AppRule.texts(d.getWindow().getDecorView())));
        dump(home.getWindow().getDecorView(), "");
        for (String l : app.server.requestLog()) System.out.println("LOG " + l.substring(0, Math.min(120, l.length())));
    }

    static void dump(android.view.View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " #" + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
