/*
 * Opens NewTrainActivity with nativePage "1" and checks the camps it lists per category. Camps are
 * read from the vp_train_package pager's current page through a retrying rows helper. Choosing a
 * category must both swap the list and send the category's id to the camp list request.
 */
package com.evvifen.student.course.catalogue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.NewTrainActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Training-camp catalogue by category (精品班 page of the home navigation, ads and links). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TrainCatalogueTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Retries up to five settle-and-read rounds; the title id is fixed to tv_title.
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
        // There is no @Before in this class, so the licence is set inline before the activity is
        // built.
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTrainActivity.class);
        open.putExtra("nativePage", "1");
        Activity camps = Robolectric.buildActivity(NewTrainActivity.class, open).setup().get();
        Screen.waitForText(camps, "Java 后端工程师训练营");
        Screen.settle();
        // startsWith means the page title and the categories are the window's first texts, in this
        // order.
        assertTrue(Screen.of(camps).startsWith("精品班 | 编程开发 | 云计算"));
        ViewPager pager = camps.findViewById(R.id.vp_train_package);
        assertTrue(rows(Screen.currentPage(pager).findViewById(R.id.rv_course)).contains("Java 后端工程师训练营"));

        Screen.click(camps, "云计算");
        // currentPage is looked up again after the click, because the pager moved to the cloud
        // category's page.
        assertEquals(Arrays.asList("云原生运维训练营"), rows(Screen.currentPage(pager).findViewById(R.id.rv_course)));
        // The cloud category must be requested as wejob_pid=3 on course-v2/train-course-list.
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course-v2/train-course-list") && r.contains("wejob_pid=3")));
    }
}
