/*
 * Drives the course detail screen under Robolectric against the server held by AppRule, checking
 * both what the screen shows and what the server stored for the user. Each test logs in (or stays
 * logged out) through DetailSupport, opens a course from a fresh main screen, waits for texts and
 * clicks views by id. It then asserts on the server's per-user state, its request log, or the
 * activity the click started. Server state is read for user "1001", the user the login in these
 * tests ends up as. Courses 101, 103 and 104 play the roles of a paid course, a free course, and a
 * paid course with a free chapter.
 */
package com.evvifen.student.course.detail;

import android.content.Intent;
import android.view.View;

import com.evvifen.server.Json;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.revision.RevisionCourseIntroFragment;
import com.evvifen.student.paycenter.checkout.CheckoutNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Course detail: intro, price, coupons, buy, try, sign up, add to cart, favourite. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    /**
     * JUnit builds a new test instance, and so a new AppRule, for every test method.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void paidCourseShowsIntroAndTakesCouponFavouriteCartAndBuy() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        // openCourse only waits for the intro tab's label, so the cart button's text is awaited
        // separately to know the bottom bar has loaded.
        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), "101");
        DetailSupport.waitForText(detail, "加入购物车");
        View introView = DetailSupport.fragment(detail, RevisionCourseIntroFragment.class).getView();
        // Each expected text gets its own wait, so a timeout names the first text that never
        // appeared.
        for (String shown : new String[]{"Java 入门到精通", "¥99.00", "从语法到面向对象、集合与并发，配套练习。", "王老师",
                "1.Java 开发环境安装指南.pdf"}) {   // the course's files come in a reply of their own
            DetailSupport.waitFor(() -> AppRule.texts(introView).contains(shown), shown + " in the intro");
        }

        // coupon: the dialog lists what the course can use; taking one puts it among the user's coupons
        DetailSupport.click(detail, R.id.rl_course_new_user1);
        DetailSupport.waitFor(() -> DetailSupport.dialog(detail).contains("学习码 全场立减 50 元"), "coupon dialog");
        // The take button lives in the dialog fragment's own view, so the search starts from the
        // first DialogFragment attached; get() throws if none is attached.
        DetailSupport.clickText(detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof androidx.fragment.app.DialogFragment).findFirst().get().getView(), "领券");
        DetailSupport.waitFor(() -> DetailSupport.dialog(detail).contains("已领取"), "coupon taken");
        // Taking the coupon must add exactly the offered batch to the user's coupons on the
        // server.
        assertEquals("802", Json.str(app.server.state().data("1001").coupons.get(0), "batchId"));

        // favourite on and off
        DetailSupport.click(detail, R.id.course_bar_favourite_btn);
        DetailSupport.waitFor(() -> app.server.state().data("1001").favourites.size() == 1, "favourite added");
        // Lets the first favourite request and its reply finish before the second click, so that
        // click is handled as removing the favourite.
        DetailSupport.settle();
        DetailSupport.click(detail, R.id.course_bar_favourite_btn);
        DetailSupport.waitFor(() -> app.server.state().data("1001").favourites.isEmpty(), "favourite removed");

        // add to cart: the cart holds the course and the button now leads to the cart
        DetailSupport.click(detail, R.id.course_bar_add_cart_btn);
        DetailSupport.waitFor(() -> app.server.state().data("1001").cart.size() == 1, "cart");
        DetailSupport.waitForText(detail, "去购物车");
        assertEquals("101", Json.str(app.server.state().data("1001").cart.get(0), "courseId"));

        // buy now goes to the checkout with this course
        Shadows.shadowOf(detail).clearNextStartedActivities();
        DetailSupport.click(detail, R.id.course_bar_buy_btn);
        Intent checkout = AppRule.nextStarted(detail);
        assertEquals(CheckoutNewActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout extras are only printed; only the target class is asserted.
        System.out.println("Checkout extras: " + checkout.getExtras());
    }

    @Test
    public void freeCourseSignsUpAndPaidCourseTriesItsFreeChapter() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        CoursePlayActivity free = DetailSupport.openCourse(DetailSupport.main(), "103");
        // For a free course the user has not joined, the sign-up text shows; clicking the study
        // buttons area must turn it into the start text.
        DetailSupport.waitForText(free, "立即报名");
        DetailSupport.click(free, R.id.ll_study_buttons);
        DetailSupport.waitForText(free, "开始学习");
        // The sign-up is confirmed in the server's own record, not only on screen.
        assertTrue(DetailHandlersAccess.signed(app.server, "1001").contains("103"));

        // A second main screen does not undo the login: newProcess resets nothing while the
        // application is the same one.
        CoursePlayActivity paid = DetailSupport.openCourse(DetailSupport.main(), "104");
        DetailSupport.waitForText(paid, "试看");
        DetailSupport.settle();
        DetailSupport.click(paid, R.id.ll_course_bottom_two_revision);
        // Trying the free chapter is proven by a video request for lesson 1041 in the server's
        // log, not by anything on screen.
        DetailSupport.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("course/videoNew") && l.contains("videoId=1041")),
                "the free chapter's video");
        // Page 1 of the detail's ViewPager being current shows the try button also moved the
        // screen to its second page.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) paid.findViewById(R.id.course_detail_view_pager)).getCurrentItem());
    }

    @Test
    public void loggedOutFavouriteAsksToLogIn() {
        // No login in this test, so the app has no user when the favourite button is clicked.
        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), "104");
        DetailSupport.waitForText(detail, "加入购物车");
        // Clearing the starts left by opening the course makes the next started intent the one
        // caused by the click.
        Shadows.shadowOf(detail).clearNextStartedActivities();
        DetailSupport.click(detail, R.id.course_bar_favourite_btn);
        Intent login = AppRule.nextStarted(detail);
        System.out.println("Login screen: " + login);
        assertTrue(login.getComponent().getClassName().contains("Login"));
        // No favourite save request may reach the server; the click must stop in the app and go to
        // the login screen instead.
        assertTrue(app.server.requestLog().stream().noneMatch(l -> l.startsWith("user/saveFavorite")));
    }
}
