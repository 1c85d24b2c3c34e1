package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.server.StandInServer;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.ChapterFragment;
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

    static void dump(String tag, Activity a) {
        System.out.println(tag + ": " + DetailSupport.screen(a));
    }

    static void tree(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t
            + (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? " items=" + ((RecyclerView) v).getAdapter().getItemCount() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount() && i < 8; i++) tree(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
    }

    @Test
    public void chapterTab() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        CoursePlayActivity d = DetailSupport.openCourse(DetailSupport.main(), "104");
        ((ViewPager) d.findViewById(R.id.course_detail_view_pager)).setCurrentItem(1);
        DetailSupport.settle();
        ChapterFragment cf = DetailSupport.fragment(d, ChapterFragment.class);
        System.out.println("CHAPTER FRAGMENT: " + AppRule.texts(cf.getView()));
        RecyclerView r = findRecycler(cf.getView());
        System.out.println("RECYCLER " + r + " items " + (r == null ? 0 : r.getAdapter().getItemCount()) + " children " + (r == null ? 0 : r.getChildCount()));
        if (r != null) for (int i = 0; i < r.getChildCount(); i++) System.out.println(" child " + i + " " + AppRule.texts(r.getChildAt(i)) + " click=" + r.getChildAt(i).hasOnClickListeners());
        if (r != null && r.getChildCount() > 2) r.getChildAt(2).performClick();
        DetailSupport.settle();
        System.out.println("TOAST " + DetailSupport.lastToast());
        if (r != null && r.getChildCount() > 1) r.getChildAt(1).performClick();
        DetailSupport.settle();
        DetailSupport.settle();
        System.out.println("TOAST2 " + DetailSupport.lastToast());
        System.out.println("LOG: " + String.join("\n", app.server.requestLog()));
    }

    @Test
    public void campLesson() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        java.lang.reflect.Method g = Class.forName("com.evvifen.server.CampHandlers").getDeclaredMethod("grantCamp", StandInServer.class, String.class, String.class, int.class);
        g.setAccessible(true);
        System.out.println("GRANT " + g.invoke(null, app.server, "1001", "301", 3));
        Activity main = DetailSupport.main();
        IntentUtils.openTrainPlayWithFile(main, "301", "3011", null, null, "101");
        Intent next = AppRule.nextStarted(main);
        Activity tp = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        DetailSupport.settle();
        DetailSupport.settle();
        dump("TRAINPLAY", tp);
        System.out.println("FRAGMENTS " + ((androidx.fragment.app.FragmentActivity) tp).getSupportFragmentManager().getFragments());
        androidx.fragment.app.FragmentActivity fa = (androidx.fragment.app.FragmentActivity) tp;
        tree(tp.getWindow().getDecorView(), "");
        System.out.println("CHAPTERS " + AppRule.texts(DetailSupport.fragment(fa, com.evvifen.student.course.chapter.ChapterTrainFragment.class).getView()));
        View files = DetailSupport.fragment(fa, com.evvifen.student.course.chapter.FileFragment.class).getView();
        System.out.println("FILES " + AppRule.texts(files));
        RecyclerView fr = findRecycler(files);
        if (fr != null) for (int i = 0; i < fr.getChildCount(); i++) System.out.println(" file " + i + " " + AppRule.texts(fr.getChildAt(i)) + " click=" + fr.getChildAt(i).hasOnClickListeners());
        if (fr != null && fr.getChildCount() > 1) fr.getChildAt(1).performClick();
        DetailSupport.settle();
        Intent pdf = org.robolectric.Shadows.shadowOf(tp).getNextStartedActivity();
        System.out.println("PDF NEXT " + pdf + " " + (pdf == null ? "" : pdf.getExtras()));
        if (pdf != null) {
            Activity pa = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(pdf.getComponent().getClassName()), pdf).setup().get();
            for (int i = 0; i < 5; i++) DetailSupport.settle();
            dump("PDF", pa);
        }
        System.out.println("LOG: " + String.join("\n", app.server.requestLog()));
    }
}
