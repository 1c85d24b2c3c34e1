/*
 * Exercises CheckoutNewActivity for a user logged in through Shop. openCheckout starts it via
 * IntentUtils.openCheckoutNew from Shop's host activity, then waits for the purchase protocol
 * title as the sign the page has loaded. seedCoupon writes a coupon straight into the user's
 * server state before the page opens, so the checkout request can see it. The screen and toasts
 * are then compared with the order the server created.
 */
package com.evvifen.student.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.evvifen.server.Json;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.paycenter.checkout.CheckoutNewActivity;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.IntentUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Checkout with the purchase protocol, coupons and the price; the order is created on the server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @Rule
    public AppRule app = new AppRule();

    private String uid;

    @Before
    public void login() {
        uid = Shop.login(app, "13800000001").getUserId();
    }

    @Test
    public void bestCouponProtocolAndPriceThenOrderCreated() {
        // A 20.00-off coupon with a 50.00 minimum; the two courses total 158.00, so it applies.
        seedCoupon("满50减20", "20.00", "50.00");
        CheckoutNewActivity co = openCheckout("101", "104");
        String shown = Shop.texts(co);
        assertTrue(shown, shown.contains("Java 入门到精通") && shown.contains("Linux 运维基础"));
        assertTrue(shown, shown.contains("-¥20.00"));
        assertTrue(shown, shown.contains("138.00"));          // 99 + 59 - 20
        assertTrue(shown, shown.contains("《课程购买协议》"));

        // Alipay is chosen, but committing without the protocol box checked must be refused with a
        // toast.
        co.findViewById(R.id.ll_alipay_payment).performClick();
        co.findViewById(R.id.ll_commit_order).performClick();
        AppRule.waitFor(() -> Shop.toasts().contains("请先勾选购买协议"));
        // Proves the refusal happened before any order request was sent.
        assertFalse(app.server.requestLog().toString().contains("to-buy/create"));

        ((CheckBox) co.findViewById(R.id.cb_contract)).setChecked(true);
        Shop.pause();
        co.findViewById(R.id.ll_commit_order).performClick();
        // The commit starts a next screen; the order itself is then read from the server.
        AppRule.nextStarted(co);
        JsonObject order = Shop.lastOrder(app, uid);
        assertEquals("unpaid", Json.str(order, "status"));
        assertEquals("138.00", Json.str(order, "payPrice"));
        assertEquals(List.of("101", "104"), Shop.strings(order.getAsJsonArray("courseIds")));
        assertEquals("7", order.getAsJsonArray("protocolIds").get(0).getAsString());
        // The order must carry the one seeded coupon, the one applied automatically above.
        assertEquals(Json.str(app.server.state().data(uid).coupons.get(0), "couponId"), Json.str(order, "couponId"));
    }

    @Test
    public void couponChosenOnCouponPageThatOrderDoesNotReachIsRefused() {
        // A 200.00 minimum against the 59.00 course makes the coupon unusable, so the page offers
        // none.
        seedCoupon("满200减30", "30.00", "200.00");
        CheckoutNewActivity co = openCheckout("104");
        assertTrue(Shop.texts(co).contains("暂无可用优惠券"));
        co.findViewById(R.id.ll_coupon).performClick();
        Intent couponPage = AppRule.nextStarted(co);
        Coupon coupon = new Coupon();
        coupon.setCouponId(Json.str(app.server.state().data(uid).coupons.get(0), "couponId"));
        coupon.setPrice("30.00");
        // Answers the coupon page's intent with result code 262 and the coupon under coupon_data,
        // as if it had been picked there.
        Shadows.shadowOf(co).receiveResult(couponPage, 262, new Intent().putExtra("coupon_data", coupon));
        AppRule.waitFor(() -> Shop.toasts().contains("订单满200.00元才能使用该优惠券"));
        // The refused coupon must not appear as a discount.
        assertFalse(Shop.texts(co).contains("-¥30.00"));
    }

    @Test
    public void alreadyBoughtCourseCannotBeCheckedOutAgain() {
        // Course 104 is already paid for, so opening checkout on it must produce a toast naming
        // the course.
        Shop.buyAndMarkPaid(app, uid, "104");
        Activity host = Shop.host();
        IntentUtils.openCheckoutNew(host, new String[]{"104"}, false, false);
        CheckoutNewActivity co = Shop.<CheckoutNewActivity>start(AppRule.nextStarted(host)).get();
        AppRule.waitFor(() -> Shop.toasts().contains("您已购买《Linux 运维基础》"));
    }

    @Test
    public void theProtocolsTitleOpensItsText() {
        CheckoutNewActivity co = openCheckout("101");
        android.widget.TextView desc = co.findViewById(R.id.tv_desc);
        android.text.Spanned text = (android.text.Spanned) desc.getText();
        // The description must hold exactly one clickable span, the protocol link. Its onClick is
        // called directly.
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(desc);
        Intent next = AppRule.nextStarted(co);
        assertEquals(com.evvifen.student.paycenter.checkout.ContractActivity.class.getName(), next.getComponent().getClassName());
        Activity contract = Shop.start(next).get();
        android.webkit.WebView web = contract.findViewById(R.id.about_web);
        // The shadow records the last loadDataWithBaseURL call; it stays null until the protocol
        // text arrives.
        AppRule.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("课程购买协议") && html.contains("课程内容仅供本人学习使用"));
    }

    private CheckoutNewActivity openCheckout(String... courseIds) {
        Activity host = Shop.host();
        IntentUtils.openCheckoutNew(host, courseIds, false, false);
        Intent next = AppRule.nextStarted(host);
        assertEquals(CheckoutNewActivity.class.getName(), next.getComponent().getClassName());
        CheckoutNewActivity co = Shop.<CheckoutNewActivity>start(next).get();
        AppRule.waitFor(() -> Shop.texts(co).contains("《课程购买协议》"));
        return co;
    }

    private void seedCoupon(String title, String price, String minPrice) {
        // Expiry is now plus 30 times 86400000 ms, which is thirty days.
        long now = System.currentTimeMillis();
        // couponId comes from the server's nextId, keeping it apart from other ids in that state.
        app.server.state().data(uid).coupons.add(Json.obj("couponId", app.server.state().nextId(), "batchId", "",
                "title", title, "price", price, "minPrice", minPrice, "courseIds", new JsonArray(), "form", "test",
                "addMillis", now, "expireMillis", now + 86400000L * 30, "used", "0", "firstCoupon", false));
    }
}
