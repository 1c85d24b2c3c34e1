/*
 * Runs the member page under Robolectric against the test server in app.server: each test logs in
 * first, then reaches MemberActivity from the main screen's mine tab through openMemberPage, then
 * checks the page text, the coupon claim or a plan order. Effects that the page only hints at are
 * read back from app.server.state(), such as the user's coupons, orders and member type.
 * openMemberPage has to run after login, because the page loads its data for the logged-in user.
 */
package com.evvifen.student.pay;

import android.content.Intent;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.paycenter.member.MemberActivity;
import com.evvifen.student.paycenter.paycenter.PayCenterActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Member plans: the page, member courses, the monthly member coupons, a member order. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void memberSeesPlansAndCoursesAndClaimsTheMonthsCoupons() {
        // This account is shown with a member expiry date. The account used in the ordering test
        // is shown as not being a member.
        String uid = Shop.login(app, "13800000002").getUserId();
        MemberActivity page = openMemberPage();
        String shown = Shop.texts(page);
        // Passing shown as the assertion message makes a failure print the whole page text.
        assertTrue(shown, shown.contains("会员学员") && shown.contains("会员有效期至"));
        assertTrue(shown, shown.contains("年会员") && shown.contains("499.00") && shown.contains("季会员") && shown.contains("139.00"));
        assertTrue(shown, shown.contains("Java 入门到精通") && shown.contains("Python 数据分析实战"));
        assertTrue(shown, shown.contains("满50可用") && shown.contains("满1000可用"));

        page.findViewById(R.id.tv_coupon_get).performClick();
        // Waiting for the button's claimed text means the claim request has been answered before
        // the toast and the stored coupons are checked.
        AppRule.waitFor(() -> Shop.texts(page).contains("本月已领取，快去选课吧 >"));
        assertTrue(Shop.toasts().contains("本月礼券领取成功"));
        assertEquals(5, app.server.state().data(uid).coupons.size());
    }

    @Test
    public void couponsAlreadyClaimedElsewhereThisMonthAreRefusedWithAMessage() {
        String uid = Shop.login(app, "13800000002").getUserId();
        MemberActivity page = openMemberPage();
        // Marks the current month, in yyyy-MM form, as already claimed after the page has loaded.
        // The button is therefore still offered, and the refusal has to come from the server's
        // answer.
        app.server.state().data(uid).extra.put("memberCouponMonth", new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()));
        page.findViewById(R.id.tv_coupon_get).performClick();
        AppRule.waitFor(() -> Shop.toasts().contains("本月礼券已领取"));
        // A refused claim adds no coupons to the user's data.
        assertTrue(app.server.state().data(uid).coupons.isEmpty());
    }

    @Test
    public void orderingAPlanCreatesAnUnpaidMemberOrderAndPayingItStaysUnpaid() {
        String uid = Shop.login(app, "13800000001").getUserId();
        MemberActivity page = openMemberPage();
        assertTrue(Shop.texts(page).contains("您暂未开通会员"));
        page.findViewById(R.id.tv_middle_btn_buy).performClick();              // the first plan, 年度会员
        Intent toPay = AppRule.nextStarted(page);
        assertEquals(PayCenterActivity.class.getName(), toPay.getComponent().getClassName());
        // The order already exists on the server once the pay center is started, so it is created
        // by the plan tap and not by paying.
        JsonObject order = Shop.lastOrder(app, uid);
        assertEquals("member", Json.str(order, "kind"));
        assertEquals("601", Json.str(order, "goodsId"));
        assertEquals("499.00", Json.str(order, "payPrice"));

        PayCenterActivity pay = Shop.<PayCenterActivity>start(toPay).get();
        pay.findViewById(R.id.paycenter_alipay_container).performClick();
        pay.findViewById(R.id.paycenter_pay_confirm_btn).performClick();
        // The pay request is sent (payment/index), but the order stays unpaid and memberType stays
        // "0", so paying never turns this account into a member.
        AppRule.waitFor(() -> Shop.toasts().contains("支付未完成，订单待支付"));
        assertTrue(app.server.requestLog().toString().contains("payment/index"));
        assertEquals("unpaid", Json.str(Shop.lastOrder(app, uid), "status"));
        assertTrue(app.server.state().user(uid).memberType.equals("0"));
    }

    /** With no plan on sale, the page still shows its rules. */
    @Test
    public void pageWithoutPlansStillShowsItsRules() {
        Shop.login(app, "13800000001");
        // Replaces the vip-detail reply with empty plan and equity lists and a rules block with a
        // title and no items.
        app.server.register("member", "vip-detail", req -> Reply.ok(Json.obj("product", new JsonArray(),
                "equity", Json.obj("list", new JsonArray()), "rules", Json.obj("title", "会员规则说明", "list", new JsonArray()))));
        // The test passes only if openMemberPage's wait succeeds, so the empty lists must not stop
        // the rules title or the course names from showing.
        openMemberPage();
    }

    /** Opens the member page from the main screen's mine tab, and waits for its data. */
    private MemberActivity openMemberPage() {
        Intent next = Shop.fromMineTab(R.id.vip_center_item);
        // Fails at once if the mine-tab entry starts some other screen.
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        MemberActivity page = Shop.<MemberActivity>start(next).get();
        // Both the rules title and a course name must be on screen, so the page's data has
        // rendered before any test reads it or taps it.
        AppRule.waitFor(() -> Shop.texts(page).contains("会员规则说明") && Shop.texts(page).contains("Java 入门到精通"));
        return page;
    }
}
