package com.evvifen.student.course.catalogue;

import android.app.Activity;
import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.course_list.RevisionNavigationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExploreP3Test {
    @Rule
    public AppRule app = new AppRule();

    static void dump(android.view.View v, String ind) {
        String txt = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + txt);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private void show(Activity a) {
        for (int i = 0; i < 40; i++) AppRule.waitFor(() -> true);
        System.out.println("SCREEN: " + AppRule.texts(a.getWindow().getDecorView()));
        System.out.println("LOG: " + app.server.requestLog());
    }

    @Test
    public void catalogue() throws Exception {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RevisionNavigationActivity.class);
        i.putExtra("oneId", "0"); i.putExtra("twoId", "0"); i.putExtra("condition", "0");
        Activity a = Robolectric.buildActivity(RevisionNavigationActivity.class, i).setup().get();
        show(a);
    }

    @Test
    public void search() throws Exception {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.evvifen.student.course.search.NewSearchActivity.class);
        Activity a = Robolectric.buildActivity(com.evvifen.student.course.search.NewSearchActivity.class, i).setup().get();
        show(a);
        android.widget.AutoCompleteTextView et = a.findViewById(com.evvifen.student.R.id.toolbar_search_et);
        et.setText("java");
        show(a);
        System.out.println("DROPDOWN: " + et.getAdapter().getCount() + " " + (et.getAdapter().getCount() > 0 ? et.getAdapter().getItem(0) : ""));
        a.findViewById(com.evvifen.student.R.id.toolbar_search_cancel_tv).performClick();
        show(a);
        dump(a.findViewById(com.evvifen.student.R.id.search_container), "");
    }

    @Test
    public void rank() throws Exception {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.evvifen.student.course.course_rank.CourseRankNewActivity.class);
        com.evvifen.student.utils.IntentUtils.putCourseRankExtras(0, 0, 3, 0, i);
        Activity a = Robolectric.buildActivity(com.evvifen.student.course.course_rank.CourseRankNewActivity.class, i).setup().get();
        show(a);
        com.google.android.material.tabs.TabLayout tl = a.findViewById(com.evvifen.student.R.id.course_package_tab);
        tl.getTabAt(3).select();
        show(a);
        a.findViewById(com.evvifen.student.R.id.tv_new_course_button).performClick();
        show(a);
    }
}
