package com.evvifen.student.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h3000dp")
public class HomeExploreTest {
    @Rule
    public AppRule app = new AppRule();

    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup && indent.length() < 40) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void lecturer() {
        Home.openMain();
        RevisionLecturerDetailActivity page = Home.start(new Intent(RuntimeEnvironment.getApplication(), RevisionLecturerDetailActivity.class).putExtra("teacherId", "13"));
        Home.settle();
        dump(page.findViewById(R.id.view_pager), "");
        Home.clickText(page.getWindow().getDecorView(), "投票");
        System.out.println("NEXT: " + Shadows.shadowOf(page).getNextStartedActivity());
        System.out.println("LOG: " + app.server.requestLog());
    }
}
