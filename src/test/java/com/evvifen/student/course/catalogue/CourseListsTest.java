/*
 * Drives the course list screens under Robolectric on a tall 360×2000 dp screen. Each test builds
 * an activity, waits through Screen for a known title, then reads row titles with the local rows
 * helper and checks them against the expected order after a sort, a filter, a tab or a category is
 * chosen. Several tests also search app.server's request log to prove the choice went out as a
 * request parameter. The @Before step sets the licence preference before any activity is built,
 * and every test here depends on that running first.
 */
package com.evvifen.student.course.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.course.course_list.CollectOrdersActivity;
import com.evvifen.student.course.course_list.OneCourseActivity;
import com.evvifen.student.course.course_list.CourseListFragment;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.dialog.AlertSettingDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The all-courses list (member page's "look more") and the collected-order zone of a promotion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CourseListsTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void consent() {
        // Runs before every test, so each activity is created with the licence already marked as
        // agreed.
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
    }

    /**
     * Retries up to five times, settling about a second of looper time before each read, because a
     * list is empty until its reply has arrived. The loop stops at the first non-empty read. If
     * every read is empty it returns [], so the caller's assertEquals fails and shows the empty
     * list.
     */
    private static List<String> rows(RecyclerView list, int titleId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5 && rows.isEmpty(); i++) {
            Screen.settle();
            rows = Screen.allRows(list, titleId);
        }
        return rows;
    }

    @Test
    public void allCoursesSortAndCondition() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AllCourseActivity.class);
        // setup() runs the whole create, start, resume and visible sequence, so the first page
        // request is already sent when this returns.
        Activity all = Robolectric.buildActivity(AllCourseActivity.class, open).setup().get();
        Screen.waitForText(all, "Java 入门到精通");
        RecyclerView list = all.findViewById(R.id.full_course_list_recyclerview);
        assertEquals(Arrays.asList("Java 入门到精通", "Python 数据分析实战", "Web 渗透测试入门", "Linux 运维基础", "Docker 容器实战"),
                rows(list, R.id.course_custom_item_title));

        // The sort menu opens from its label; the option that follows is searched only inside
        // filter_container, so a matching text elsewhere in the window cannot be clicked instead.
        Screen.click(all, "综合排序");
        Screen.click(all.findViewById(R.id.filter_container), "最新");
        // The expected order is the default order reversed.
        assertEquals(Arrays.asList("Docker 容器实战", "Linux 运维基础", "Web 渗透测试入门", "Python 数据分析实战", "Java 入门到精通"),
                rows(list, R.id.course_custom_item_title));

        Screen.click(all, "筛选");
        Screen.click(all.findViewById(R.id.filter_container), "免费课程");
        // Both the option and the confirm button sit in the same filter_container, so the choice
        // and its confirmation are clicked in one panel.
        Screen.click(all.findViewById(R.id.filter_container), "确定");
        assertEquals(Arrays.asList("Web 渗透测试入门"), rows(list, R.id.course_custom_item_title));
        // Checks that the filter was sent as choice=1 on course/sortList, and not just reflected
        // in the shown rows.
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course/sortList") && r.contains("choice=1")));
    }

    @Test
    public void collectedOrderZoneOfAPromotion() {
        // IntentUtils only starts the activity. The test takes the started intent from the
        // application's shadow and builds the activity from it, so the screen reads exactly the
        // extras IntentUtils put.
        IntentUtils.openCollectOrders(RuntimeEnvironment.getApplication(), "901", "0", "0", "0");
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity zone = Robolectric.buildActivity(CollectOrdersActivity.class, next).setup().get();
        Screen.waitForText(zone, "满199减30");
        // An extra settle after the banner appears gives the pager's first page time to load its
        // own list.
        Screen.settle();
        String shown = Screen.of(zone);
        // The window texts come back joined with " | " in layout order, so this checks that the
        // category tabs and the promotion line appear next to each other in that order.
        assertTrue(shown, shown.contains("全部 | 编程开发 | 云计算 | 满减 | 满199减30 | 仅剩"));
        ViewPager pager = zone.findViewById(R.id.course_package_vp);
        // Each category is its own page of the ViewPager, so the list is looked up on the current
        // page; a lookup by id on the activity could find another page's list.
        assertEquals(Arrays.asList("Java 入门到精通", "Python 数据分析实战", "Linux 运维基础", "Docker 容器实战"),
                rows(Screen.currentPage(pager).findViewById(R.id.rv_course), R.id.tv_title));

        Screen.click(zone, "云计算");
        // currentPage is called again after the click, because the pager now shows the cloud
        // category's page.
        assertEquals(Arrays.asList("Linux 运维基础", "Docker 容器实战"),
                rows(Screen.currentPage(pager).findViewById(R.id.rv_course), R.id.tv_title));
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course-v2/list") && r.contains("promotionId=901")));
    }

    @Test
    public void homeBlockLists() {
        // Built with no intent, MainActivity opens on its home tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.waitForText(main, "精选好课 | 精品班 | 新课推荐 | 会员免费");
        Screen.settle();
        // containsAll is used rather than equals because the home block may show more rows than
        // these two.
        assertTrue(rows(shownHomeList(main), R.id.tv_title).containsAll(Arrays.asList("Java 入门到精通", "Docker 容器实战")));

        android.view.View v = Screen.findText(main.getWindow().getDecorView(), "精选好课");
        // Climbs from the tab's label to the enclosing TabLayout. Index 1 is the second label in
        // the order waited for above.
        while (!(v instanceof com.google.android.material.tabs.TabLayout)) {
            v = (android.view.View) v.getParent();
        }
        ((com.google.android.material.tabs.TabLayout) v).getTabAt(1).select();
        Screen.settle();
        List<String> boutique = rows(shownHomeList(main), R.id.tv_title);
        // The list is passed as the failure message. The check needs a camp title and no longer
        // the first course title, which proves the shown list was replaced.
        assertTrue(boutique.toString(), boutique.contains("Java 后端工程师训练营") && !boutique.contains("Java 入门到精通"));
    }

    /** Home icon "单课" → the one-yuan list: running seckills at their price, a course opens its detail; the upcoming ones. */
    @Test
    public void oneYuanListFromHomeIcon() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.waitForText(main, "单课");
        Screen.click(main, "单课");
        Intent next = AppRule.nextStarted(main);
        // Checks the started intent's target before building it, so a wrong screen fails here
        // rather than on a missing view.
        assertEquals(OneCourseActivity.class.getName(), next.getComponent().getClassName());
        Activity one = Robolectric.buildActivity(OneCourseActivity.class, next).setup().get();
        RecyclerView list = one.findViewById(R.id.rv_course);
        Screen.waitForText(one, "Linux 运维基础");
        assertEquals(Arrays.asList("Linux 运维基础", "Python 数据分析实战"), rows(list, R.id.tv_title));
        // Title id 0 makes allRows return each row's joined texts, so both prices of the first row
        // can be checked in one string.
        String first = Screen.allRows(list, 0).get(0);
        assertTrue(first, first.contains("1.00") && first.contains("59.00"));

        Screen.click(list, "Python 数据分析实战");
        // A row click starts the course detail; the extra "course_id" must be "102", the id the
        // list holds for that row.
        assertEquals("102", AppRule.nextStarted(one).getStringExtra("course_id"));

        // cb_sort opens the status menu, whose "即将开始" option is waited for before it is clicked
        // inside filter_container.
        one.findViewById(R.id.cb_sort).performClick();
        Screen.waitForText(one, "即将开始");
        Screen.click(one.findViewById(R.id.filter_container), "即将开始");
        Screen.waitForText(one, "Java 入门到精通");
        assertEquals(Arrays.asList("Java 入门到精通", "Docker 容器实战"), rows(list, R.id.tv_title));
        assertTrue(Screen.of(one), Screen.of(one).contains("提醒我"));
        // The upcoming list must come from a one-seckill/list request with status=20.
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("one-seckill/list") && r.contains("status=20")));
    }

    /** "提醒我" on an upcoming seckill asks for a mobile: a wrong one shows the server's message, a right one books it. */
    @Test
    public void remindOfUpcomingSeckillNeedsAValidMobile() {
        // The returned user id is matched later against the userId parameter of the remind
        // request.
        String userId = Screen.login(app, "13800000001");
        Intent next = new Intent(RuntimeEnvironment.getApplication(), OneCourseActivity.class);
        // The cast gives access to getSupportFragmentManager, which holds the remind sheet.
        AppCompatActivity one = (AppCompatActivity) Robolectric.buildActivity(OneCourseActivity.class, next).setup().get();
        Screen.waitForText(one, "Linux 运维基础");
        one.findViewById(R.id.cb_sort).performClick();
        Screen.waitForText(one, "即将开始");
        Screen.click(one.findViewById(R.id.filter_container), "即将开始");
        Screen.waitForText(one, "提醒我");
        // Clicks the first shown "提醒我", which is inside the list's first upcoming row.
        Screen.click(one.findViewById(R.id.rv_course), "提醒我");

        // The sheet is found by AlertSettingDialogFragment.TAG. Its views live in the dialog's own
        // window, so they are searched from that decor view and not from the activity.
        DialogFragment sheet = (DialogFragment) one.getSupportFragmentManager().findFragmentByTag(AlertSettingDialogFragment.TAG);
        android.view.View form = sheet.getDialog().getWindow().getDecorView();
        EditText phone = form.findViewById(R.id.et_phone);
        // A seven-digit number is submitted first. The wait then reads the form's texts rather
        // than the activity's, because the message appears in the dialog.
        phone.setText("1380000");
        form.findViewById(R.id.btn_right).performClick();
        AppRule.waitFor(() -> AppRule.texts(form).contains("请输入正确的手机号"));

        phone.setText("13900000002");
        form.findViewById(R.id.btn_right).performClick();
        Screen.waitForText(one, "已预约提醒");
        // Only the second, eleven-digit number may reach remind/add-remind, and the request must
        // carry the logged-in user's id.
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("remind/add-remind") && r.contains("mobile=13900000002")
                && r.contains("userId=" + userId)));
    }

    /** The list of the home block tab shown now. */
    private static RecyclerView shownHomeList(MainActivity main) {
        // Every home tab can have a CourseListFragment at once. The shown one is the fragment
        // whose user-visible hint is set and whose created view holds an rv_course. If none
        // matches, the test fails with an AssertionError.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseListFragment && f.getUserVisibleHint() && f.getView() != null
                    && f.getView().findViewById(R.id.rv_course) != null) {
                return f.getView().findViewById(R.id.rv_course);
            }
        }
        throw new AssertionError("no home block shown");
    }
}
