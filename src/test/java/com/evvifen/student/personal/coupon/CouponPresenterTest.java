/*
 * Drives CouponPresenter with a view that logs each callback into events, writing each coupon as
 * its status followed by its price. Tests wait for a given count and then compare the full list.
 * Coupons come from activating codes on the server as user 1001. The server's stored coupon
 * objects are edited directly to mark one used.
 */
package com.evvifen.student.personal.coupon;

import com.evvifen.student.AppRule;
import com.evvifen.student.personal.Mine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules the coupon pages rest on: the "usable" tab shows unused coupons, the other tab used and
 * expired ones; the full list puts usable ones first; a failed activation reaches the view with the
 * server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponPresenterTest {
    @Rule
    public AppRule app = new AppRule();

    private final List<String> events = new ArrayList<>();

    private final CouponContract.View<ArrayList<Coupon>> view = new CouponContract.View<ArrayList<Coupon>>() {
        @Override public void showCoupons(ArrayList<Coupon> data) { events.add("tab " + statuses(data)); }
        @Override public void closeCouponPage() { events.add("closed"); }
        @Override public void showActivateError(String errorMsg) { events.add("error " + errorMsg); }
        @Override public void onActivateSuccess() { events.add("activated"); }
        @Override public void scrollTo(int position) { }
        @Override public boolean canScrollMore() { return false; }
        @Override public void onBusinessSuccess(ArrayList<Coupon> data) { events.add("all " + statuses(data)); }
        @Override public void onBusinessFailed(String code, String errorMessage) { events.add("failed " + code); }
    };

    /**
     * Joins each coupon's status and price, separated by spaces and trimmed at the end. For
     * example, status 1 and price 10.00 read as 110.00.
     */
    private static String statuses(List<Coupon> coupons) {
        StringBuilder out = new StringBuilder();
        for (Coupon c : coupons) {
            out.append(c.getStatus()).append(c.getPrice()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Waits for at least n events rather than exactly n. An extra late callback then shows up in
     * the final comparison instead of stalling the wait.
     */
    private void waitEvents(int n) {
        AppRule.waitFor(() -> events.size() >= n);
    }

    @Test
    public void tabsSplitUsableFromUsedCouponsAndTheFullListPutsUsableFirst() {
        Mine.login(app, "13800000001");
        CouponPresenter presenter = new CouponPresenter(view);
        presenter.activateCoupon("STUDY50-2026-EDU-01");
        waitEvents(1);
        presenter.activateCoupon("LINUX10-2026-EDU-02");
        waitEvents(2);
        // The 50 coupon is used at a checkout.
        for (com.google.gson.JsonObject c : app.server.state().data("1001").coupons) {
            // batchId 802 marks that coupon on the server. Setting used to 1 there changes it
            // without any request from the app.
            if ("802".equals(c.get("batchId").getAsString())) {
                c.addProperty("used", "1");
            }
        }

        // Index 0 is the usable tab and index 1 the used-and-expired tab. So the first lists only
        // the 10 coupon (110.00), the second only the used 50 coupon (350.00).
        presenter.loadCouponsPage(false, null, 0);
        waitEvents(3);
        presenter.loadCouponsPage(false, null, 1);
        waitEvents(4);
        // loadCoupons reports everything through onBusinessSuccess, with the usable 10 coupon
        // ahead of the used 50 one.
        presenter.loadCoupons(false, null);
        waitEvents(5);
        assertEquals(List.of("activated", "activated", "tab 110.00", "tab 350.00", "all 110.00 350.00"), events);
    }

    @Test
    public void aRepeatedCodeIsRefusedWithTheServersMessage() {
        Mine.login(app, "13800000001");
        CouponPresenter presenter = new CouponPresenter(view);
        presenter.activateCoupon("STUDY50-2026-EDU-01");
        waitEvents(1);
        // The same code in lower case is refused as already used, and the server's own message
        // reaches showActivateError.
        presenter.activateCoupon("study50-2026-edu-01");
        waitEvents(2);
        assertEquals(List.of("activated", "error 该优惠码已使用"), events);
    }

    @Test
    public void loggedOutTheListFails() {
        // With nobody logged in, the page request fails. The recorded text is the code argument of
        // onBusinessFailed.
        new CouponPresenter(view).loadCouponsPage(false, null, 0);
        waitEvents(1);
        assertEquals(List.of("failed 请先登录"), events);
    }
}
