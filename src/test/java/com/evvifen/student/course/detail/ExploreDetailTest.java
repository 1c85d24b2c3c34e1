package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreDetailTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void winvis() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        Activity main = DetailSupport.main();
        System.out.println("W main " + main.getWindow().getDecorView().getWindowVisibility());
        IntentUtils.startCourseDetailTracked(main, "103", "3");
        Intent next = AppRule.nextStarted(main);
        org.robolectric.android.controller.ActivityController<CoursePlayActivity> c = Robolectric.buildActivity(CoursePlayActivity.class, next);
        c.create();
        System.out.println("W created " + c.get().getWindow().getDecorView().getWindowVisibility());
        c.start().postCreate(null).resume();
        System.out.println("W resumed " + c.get().getWindow().getDecorView().getWindowVisibility());
        c.visible();
        System.out.println("W visible " + c.get().getWindow().getDecorView().getWindowVisibility());
        for (int i = 0; i < 10; i++) { AppRule.waitFor(() -> true); System.out.println("W " + i + " " + c.get().getWindow().getDecorView().getWindowVisibility()); }
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("W plain " + plain.getWindow().getDecorView().getWindowVisibility() + " detail " + c.get().getWindow().getDecorView().getWindowVisibility());
    }
}
