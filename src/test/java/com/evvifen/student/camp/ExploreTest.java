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
        MainActivity main = Steps.openStudyTab();
        Steps.waitText(main, "Java 后端工程师训练营");
        Steps.click(main, "Java 后端工程师训练营");
        CenterNoticeActivity notice = Steps.follow(main, CenterNoticeActivity.class);
        System.out.println("NOTICE: " + Steps.screen(notice));
        notice.findViewById(R.id.btn_entry_learn).performClick();
        TrainHomeActivity home = Steps.follow(notice, TrainHomeActivity.class);
        try { Steps.waitText(home, "阶段一"); } catch (Throwable t) { System.out.println("TIMEOUT " + t.getMessage()); }
        dump(home.getWindow().getDecorView(), "");
        for (String l : app.server.requestLog()) System.out.println("LOG " + l.substring(0, Math.min(160, l.length())));
    }

    static void dump(android.view.View v, String ind) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " #" + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
