/*
 * Drives the training-camp catalogue under Robolectric on a tall 360dp-wide screen, against the
 * test server held by the AppRule rule. The first test opens the camp activity on its native page,
 * checks the category tab strip, then switches category and reads card titles from the ViewPager's
 * current page. The other two tests host the camp list fragment directly. They register server
 * replies before the fragment is added, so its first load already sees them. The rows helper
 * retries because list content arrives asynchronously after the server replies.
 */
package com.evvifen.student.course.catalogue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_list.TrainListFragment;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Training-camp catalogue by category (精品班 page of the home navigation, ads and links). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TrainCatalogueTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Collects the tv_title text of every row, letting pending work settle first. It tries up to
     * five times and stops at the first non-empty result, so it returns an empty list only when
     * all five attempts found no rows.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5 && rows.isEmpty(); i++) {
            Screen.settle();
            rows = Screen.allRows(list, R.id.tv_title);
        }
        return rows;
    }

    @Test
    public void campsPerCategory() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTrainActivity.class);
        // The nativePage extra is passed as the string "1", not as an int.
        open.putExtra("nativePage", "1");
        Activity camps = Robolectric.buildActivity(NewTrainActivity.class, open).setup().get();
        Screen.waitForText(camps, "Java 后端工程师训练营");
        Screen.settle();
        // The screen's whole text must begin with these tab labels in this order, so a reordered
        // or extra leading category fails.
        assertTrue(Screen.of(camps).startsWith("精品班 | 编程开发 | 云计算"));
        ViewPager pager = camps.findViewById(R.id.vp_train_package);
        // Only the page the ViewPager currently shows is searched, so the Java camp must be on the
        // category selected at launch.
        assertTrue(rows(Screen.currentPage(pager).findViewById(R.id.rv_course)).contains("Java 后端工程师训练营"));

        // After the tab switch the visible list must hold exactly this one camp, and the log must
        // show a train-course-list request carrying wejob_pid=3.
        Screen.click(camps, "云计算");
        assertEquals(Arrays.asList("云原生运维训练营"), rows(Screen.currentPage(pager).findViewById(R.id.rv_course)));
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course-v2/train-course-list") && r.contains("wejob_pid=3")));
    }

    /** Scrolling the camps away from the top hides the tab bar: its listener hears that the hiding, not a showing, is done. */
    @Test
    public void scrollingAwayFromTheTopReportsTheTabHidden() {
        // Forty cards give the list enough content for the 3000-pixel scroll below to move it off
        // the top.
        JsonArray cards = new JsonArray();
        for (int i = 0; i < 40; i++) {
            cards.add(Json.obj("courseId", String.valueOf(i), "courseTitle", "训练营 " + i));
        }
        // Registered before the fragment is added, so its first category-list load receives these
        // cards.
        app.server.register("pxbtrain", "category-list", req -> Reply.ok(Json.obj("pageTotal", "1", "message", "全部", "pxbTrain", cards)));
        List<String> heard = new ArrayList<>();
        TrainListFragment camps = TrainListFragment.newInstance("0", false);
        // Marked user-visible before it is attached.
        camps.setUserVisibleHint(true);
        // Only the completion callbacks record anything. showTab and hideTab are left empty, so
        // the assertion checks which completion was reported.
        camps.setTabHideListener(new TrainListFragment.TabHideInterface() {
            public void onShowComplete() { heard.add("shown"); }
            public void onHideComplete() { heard.add("hidden"); }
            public void showTab(int dx, int dy) { }
            public void hideTab(int dx, int dy) { }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, camps).commitNow();
        RecyclerView list = camps.getView().findViewById(R.id.common_recyclerview);
        // Waits until all 40 cards are bound before scrolling; scrolling a list that is still
        // empty would not move it.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 40);
        list.scrollBy(0, 3000);
        // Exactly one "hidden" entry and no "shown" entry may be heard.
        assertEquals(List.of("hidden"), heard);
    }

    /** A refresh that brings camps after an empty load takes the empty-state view away. */
    @Test
    public void campsAfterAnEmptyLoadTakeTheEmptyViewAway() {
        JsonArray cards = new JsonArray();
        cards.add(Json.obj("courseId", "1", "courseTitle", "训练营 1"));
        // The counter makes the first category-list reply empty and every later reply carry the
        // card. The first load therefore shows the empty state, and the next load brings data.
        AtomicInteger calls = new AtomicInteger();
        app.server.register("pxbtrain", "category-list", req -> Reply.ok(Json.obj("pageTotal", "1", "message", "全部",
                "pxbTrain", calls.getAndIncrement() == 0 ? new JsonArray() : cards)));
        TrainListFragment camps = TrainListFragment.newInstance("0", false);
        camps.setUserVisibleHint(true);
        BaseCompatActivity host = Robolectric.buildActivity(BaseCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, camps).commitNow();
        // Waits until the empty-state image exists in the view tree, which shows the first, empty
        // load was handled.
        AppRule.waitFor(() -> camps.getView().findViewById(R.id.empty_data_iv) != null);
        RecyclerView list = camps.getView().findViewById(R.id.common_recyclerview);
        // The test uses backToTop to start the second load.
        camps.backToTop();
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // findViewById still finds a view that is merely invisible, so this assertion requires the
        // empty image to be removed from the hierarchy.
        assertNull(camps.getView().findViewById(R.id.empty_data_iv));
    }
}
