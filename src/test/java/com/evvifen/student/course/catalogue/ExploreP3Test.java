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

    private Activity start(Class<? extends Activity> c, Intent i) {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        i.setClass(RuntimeEnvironment.getApplication(), c);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        show(a);
        return a;
    }

    @Test
    public void allCourses() throws Exception {
        start(com.evvifen.student.course.course_list.AllCourseActivity.class, new Intent());
    }

    @Test
    public void collectOrders() throws Exception {
        Intent i = new Intent(); i.putExtra("promotionId", "901"); i.putExtra("oneId", "0"); i.putExtra("twoId", "0"); i.putExtra("condition", "0");
        start(com.evvifen.student.course.course_list.CollectOrdersActivity.class, i);
    }

    @Test
    public void packages() throws Exception {
        Intent i = new Intent(); i.putExtra("cate_id_key", "3");
        start(com.evvifen.student.course_package.PackageListActivity.class, i);
        Intent j = new Intent(); j.putExtra("nativePage", "2");
        start(com.evvifen.student.foundation.NewTrainActivity.class, j);
        Intent k = new Intent(); k.putExtra("package_id", "501");
        start(com.evvifen.student.course_package.PackageDetailActivity.class, k);
    }

    @Test
    public void camps() throws Exception {
        Intent j = new Intent(); j.putExtra("nativePage", "1");
        start(com.evvifen.student.foundation.NewTrainActivity.class, j);
    }

    @Test
    public void mainCourseTab() throws Exception {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        com.evvifen.student.foundation.activities.MainActivity main = Robolectric.buildActivity(com.evvifen.student.foundation.activities.MainActivity.class).setup().get();
        android.view.ViewGroup tabs = main.findViewById(com.evvifen.student.R.id.bottom_tab_navigation);
        AppRule.waitFor(() -> true);
        for (int k = 0; k < tabs.getChildCount(); k++) System.out.println("TAG " + k + " " + tabs.getChildAt(k).getTag() + " " + tabs.getChildAt(k).getClass().getSimpleName());
        tabs.findViewWithTag("course").performClick();
        show(main);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof com.evvifen.student.course.course_list.RevisionNavigationFragment) dump(f.getView(), "");
    }
}
