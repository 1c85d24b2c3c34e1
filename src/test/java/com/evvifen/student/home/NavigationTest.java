/*
 * Drives the category navigation screen under Robolectric. The home screen's category icon must
 * start NavigationActivity with can_back set. Once that activity has loaded its category tree from
 * the AppRule server, its lists and ranking rows are checked against what the server answered. The
 * tall 3000dp window gives the lists room to lay out, which shown relies on because it counts only
 * children with a nonzero height.
 */
package com.evvifen.student.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The category navigation screen from the home top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class NavigationTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void categoryIconOpensNavigation() {
        MainActivity main = Home.openMain();
        Home.pause(1100);
        main.findViewById(R.id.iv_category).performClick();
        // Home.next returns the intent the main screen asked to start; nothing is launched until
        // Home.start is called with it.
        Intent toNav = Home.next(main);
        assertEquals(NavigationActivity.class.getName(), toNav.getComponent().getClassName());
        // The default passed is false, so this holds only if the click put can_back as true.
        assertTrue(toNav.getBooleanExtra("can_back", false));

        NavigationActivity nav = Home.start(toNav);
        // the category tree (course/cidList): the first category's sub-categories and its camp
        Home.waitForText(nav, "Java 后端工程师训练营");
        // the top-level list, a row for each category, and every sub-category of the first after its "all"
        RecyclerView list = nav.findViewById(R.id.category_list_view);
        // shown skips zero-height children, so only rows that take room are compared, in child
        // order.
        assertEquals(List.of("编程开发", "网络安全", "云计算", "职业认证"), shown(list));
        assertEquals(List.of("全部", "Java", "Python"), shown(nav.findViewById(R.id.category_sub_flex_box)));
        // Log entries are matched by prefix, so any query after the path does not matter.
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course/cidList")));
        nav.findViewById(R.id.iv_back).performClick();
        // isFinishing turns true as soon as finish() runs, so no extra settling is needed before
        // this check.
        assertTrue(nav.isFinishing());
    }

    @Test
    public void theCategoryShowsItsRankings() {
        MainActivity main = Home.openMain();
        Home.pause(1100);
        main.findViewById(R.id.iv_category).performClick();
        NavigationActivity nav = Home.start(Home.next(main));
        Home.waitForText(nav, "Java 后端工程师训练营");
        // the fragment's own ranking row (the train rows hold one of the same id)
        ViewGroup root = (ViewGroup) nav.getSupportFragmentManager().getFragments().get(0).getView();
        LinearLayout rank = null;
        // A later match overwrites an earlier one, so the last direct child with that id wins. If
        // there is none, rank stays null and the visibility check throws NullPointerException.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.ll_rank) {
                rank = (LinearLayout) root.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, rank.getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rank.getChildCount(); i++) {
            // Each child of the ranking row must hold a tv_name TextView, or the cast fails.
            titles.add(((TextView) rank.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(List.of("销量榜", "新课榜"), titles);
    }

    /** The texts of the group's children that take room on the screen. */
    private static List<String> shown(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // A height is nonzero only after layout, so this depends on the screen having been
            // laid out.
            if (group.getChildAt(i).getHeight() > 0) {
                // Every child that takes room must be a TextView, or this throws
                // ClassCastException.
                out.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }
}
