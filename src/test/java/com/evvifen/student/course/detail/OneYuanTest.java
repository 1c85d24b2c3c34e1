/*
 * Drives the course detail's one-yuan offer end to end against the test server held by the
 * AppRule. The first test walks from the home screen's single-course entry through the course list
 * into course 104's detail. There it checks that the offer replaces the add-to-cart button, and
 * that clicking it creates one unpaid order at 1.00 and opens a pay center showing that price
 * rather than 69.00. The second test first spends the day's one purchase with a direct server call
 * on course 102, so clicking 104's offer shows the limit dialog and adds no order. The private
 * click and find helpers locate a view by its exact text and click it or its nearest clickable
 * ancestor.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.server.Json;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.OneCourseActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.paycenter.paycenter.PayCenterActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The one-yuan seckill of a course: its offer on the detail, buying it at the offer's price, the daily limit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OneYuanTest {
    /**
     * JUnit makes a new test-class instance, and so a new AppRule, for each test method.
     */
    @Rule
    public AppRule app = new AppRule();

    /** Home icon "单课" → a running offer's course: the detail shows the offer, buying it places an unpaid ¥1.00 order. */
    @Test
    public void runningOfferOnTheDetailIsBoughtAtItsPrice() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.onWifi();
        // MainActivity is built here directly so that the test reaches the course through the home
        // icon's click path.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailSupport.waitForText(main, "单课");
        click(main.getWindow().getDecorView(), "单课");
        // Robolectric records a started activity without launching it, so each next screen is
        // built by the test from the intent nextStarted returns.
        Intent list = AppRule.nextStarted(main);
        assertEquals(OneCourseActivity.class.getName(), list.getComponent().getClassName());
        Activity one = DetailSupport.start(list);
        DetailSupport.waitForText(one, "Linux 运维基础");
        click(one.findViewById(R.id.rv_course), "Linux 运维基础");
        Intent course = AppRule.nextStarted(one);
        // The detail is identified only by the string extra course_id, so the list row with this
        // title must carry id 104.
        assertEquals("104", course.getStringExtra("course_id"));

        CoursePlayActivity detail = DetailSupport.start(course);
        // The offer button shows only after the detail's data has loaded, so the test polls for it
        // before reading it.
        DetailSupport.waitFor(() -> detail.findViewById(R.id.ll_onekill_buttons).isShown(), "the one-yuan button");
        String offer = AppRule.texts(detail.findViewById(R.id.ll_onekill_buttons));
        assertTrue(offer, offer.contains("¥1.00"));
        assertTrue(detail.findViewById(R.id.rl_onekill_ad).isShown());
        // While an offer runs, the add-to-cart button must be hidden and the offer takes its
        // place.
        assertTrue(!detail.findViewById(R.id.course_bar_add_cart_btn).isShown());

        // Earlier starts from the detail are dropped so that nextStarted below returns the intent
        // from the offer click.
        Shadows.shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.ll_onekill_buttons).performClick();
        Intent toPay = AppRule.nextStarted(detail);
        assertEquals(PayCenterActivity.class.getName(), toPay.getComponent().getClassName());
        // The server keys data by user id; 1001 is the account this login signs into, and exactly
        // one order means one click placed one order.
        List<JsonObject> orders = app.server.state().data("1001").orders;
        assertEquals(1, orders.size());
        assertEquals("1.00", Json.str(orders.get(0), "payPrice"));
        assertEquals("unpaid", Json.str(orders.get(0), "status"));
        // courseIds is compared as its JSON text, so it must be an array holding the id as a
        // string.
        assertEquals("[\"104\"]", orders.get(0).get("courseIds").toString());

        PayCenterActivity pay = DetailSupport.start(toPay);
        DetailSupport.waitForText(pay, "1.00");
        // The whole screen text is the failure message, and the course's regular price must not
        // appear anywhere on the pay screen.
        assertTrue(DetailSupport.screen(pay), !DetailSupport.screen(pay).contains("69.00"));
    }

    /** With today's one-yuan buy used up elsewhere, the offer's button shows the limit and places no order. */
    @Test
    public void dailyLimitReachedShowsTheMessageAndPlacesNoOrder() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        // This buy of course 102 goes straight to the server before the app opens, using up
        // today's one purchase; success 0 is how the reply reports it worked.
        org.json.JSONObject bought = DetailSupport.call(app.server, "one-seckill", "buy", "userId", "1001", "course_id", "102");
        assertEquals(bought.toString(), 0, bought.getInt("success"));
        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), "104");
        DetailSupport.waitFor(() -> detail.findViewById(R.id.ll_onekill_buttons).isShown(), "the one-yuan button");
        detail.findViewById(R.id.ll_onekill_buttons).performClick();
        DetailSupport.waitFor(() -> DetailSupport.dialog(detail).contains("今天的秒杀购买次数已用完，明天再来吧"), "the limit message");
        // Still one order, and it is 102's, so the click on 104 placed nothing.
        assertEquals(1, app.server.state().data("1001").orders.size());
        assertEquals("[\"102\"]", app.server.state().data("1001").orders.get(0).get("courseIds").toString());
    }

    /** Clicks the shown view with exactly this text (or its nearest clickable parent). */
    private static void click(View root, String text) {
        // If the text sits on a plain label, the loop below climbs to the row that handles the
        // click.
        View v = find(root, text);
        if (v == null) {
            // The message lists every text in the tree so that a failure shows what was on screen.
            throw new AssertionError("no \"" + text + "\" in: " + AppRule.texts(root));
        }
        // The climb stops at the root, whose parent is not a View; a root that is not clickable is
        // then clicked as it is.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRule.waitFor(() -> true);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string; contentEquals compares characters, so styled text matches too.
     */
    private static View find(View root, String text) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree, so hidden
        // copies of a text are never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
