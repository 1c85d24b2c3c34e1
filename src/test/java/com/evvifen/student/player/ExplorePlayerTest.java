package com.evvifen.student.player;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.server.StandInServer;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.detail.DetailSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExplorePlayerTest {
    @Rule
    public AppRule app = new AppRule();

    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
    }

    @Test
    public void play() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        java.lang.reflect.Method g = Class.forName("com.evvifen.server.CampHandlers").getDeclaredMethod("grantCourse", StandInServer.class, String.class, String.class);
        g.setAccessible(true);
        System.out.println("GRANT " + g.invoke(null, app.server, "1001", "101"));
        CoursePlayActivity d = DetailSupport.openCourse(DetailSupport.main(), "101");
        for (int i = 0; i < 10; i++) DetailSupport.settle();
        PlayerFragment pf = DetailSupport.fragment(d, PlayerFragment.class);
        System.out.println("PLAYER TREE " + DetailSupport.tree(pf.getView()));
        System.out.println("PF CHILD " + pf.getChildFragmentManager().getFragments());
        ((ViewPager) d.findViewById(R.id.course_detail_view_pager)).setCurrentItem(1);
        DetailSupport.settle();
        ChapterFragment cf = DetailSupport.fragment(d, ChapterFragment.class);
        RecyclerView r = findRecycler(cf.getView());
        for (int i = 0; i < r.getChildCount(); i++) System.out.println(" child " + i + " " + AppRule.texts(r.getChildAt(i)));
        r.getChildAt(2).performClick();
        for (int i = 0; i < 10; i++) DetailSupport.settle();
        System.out.println("LOG: " + String.join("\n", app.server.requestLog()));
        System.out.println("TOAST " + DetailSupport.lastToast());
    }
}
