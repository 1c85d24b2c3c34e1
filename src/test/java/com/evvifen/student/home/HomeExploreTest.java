package com.evvifen.student.home;

import android.view.View;

import com.evvifen.student.AppRule;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h3000dp")
public class HomeExploreTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void a() {
        MainActivity main = Home.openMain();
        Home.waitForText(main, "天天秒杀");
        View root = main.getWindow().getDecorView();
        Home.clickText(root, "天天秒杀");
        System.out.println("NEXT0: " + Shadows.shadowOf(main).getNextStartedActivity());
        Home.clickText(root, "更多");
        System.out.println("NEXT1: " + Shadows.shadowOf(main).getNextStartedActivity());
        Home.clickText(root, "Linux 排障实战直播");
        System.out.println("NEXT2: " + Shadows.shadowOf(main).getNextStartedActivity());
        android.widget.TextView tv = Home.textView(root, "Web 渗透测试入门");
        View v = tv;
        while (v != null) { System.out.println("UP " + v.getClass().getSimpleName() + " click=" + v.hasOnClickListeners()); v = v.getParent() instanceof View ? (View) v.getParent() : null; if (v != null && v.hasOnClickListeners()) { System.out.println("UP* " + v.getClass().getSimpleName()); break; } }
        Home.clickText(root, "Web 渗透测试入门");
        for (int i = 0; i < 20; i++) Home.settle();
        System.out.println("NEXT: " + Shadows.shadowOf(main).getNextStartedActivity());
        System.out.println("LOG: " + app.server.requestLog().subList(Math.max(0, app.server.requestLog().size() - 3), app.server.requestLog().size()));
    }
}
