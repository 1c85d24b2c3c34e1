/*
 * Drives the order list through the real screens: orders are placed through the app's own checkout
 * with Shop.buy, then OrderListActivity is opened from the mine tab with openMyOrders. Each test
 * checks what the list shows and which requests reach app.server, such as sub-order expansion,
 * cancelling and paying again. A few tests instead override a server reply or start the checkout
 * or main screen directly. uid comes from the @Before login, and openMyOrders waits until no call
 * is under way, so taps made right after it are not refused.
 */
package com.evvifen.student.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.paycenter.checkout.FreeOrderActivity;
import com.evvifen.student.paycenter.order_list.OrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My orders: the list, an order's sub-orders, cancelling, paying again. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by login before each test and used to read this user's orders from the server state.
     */
    private String uid;

    @Before
    public void login() {
        uid = Shop.login(app, "13800000001").getUserId();
    }

    @Test
    public void listShowsPaidAndUnpaidOrdersAndLoadsAllSubOrders() {
        // The free course's order is placed first, so it sits below the later unpaid order in the
        // list.
        Shop.buy(app, uid, "103");                              // free: completed at once
        // One unpaid order holding four courses. Its code is later matched against the
        // child-orders request.
        String unpaid = Shop.buy(app, uid, "101", "102", "104", "105");
        OrderListActivity list = openMyOrders();
        String shown = Shop.texts(list);
        assertTrue(shown, shown.contains("待支付") && shown.contains("Java 入门到精通") && shown.contains("Linux 运维基础"));
        assertFalse(shown, shown.contains("Docker 容器实战"));  // the list brings three sub-orders

        ((View) list.findViewById(R.id.arrow_label_iv).getParent()).performClick();
        AppRule.waitFor(() -> Shop.texts(list).contains("Docker 容器实战"));
        // Expanding asks the server for the rest of the sub-orders, and the request names the
        // order by its number.
        assertTrue(app.server.requestLog().toString().contains("user/childorders"));
        assertTrue(app.server.requestLog().toString().contains("orderNumber=" + unpaid));

        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        // Scrolling to the last item binds the older free order, which shows as paid.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);     // the older order below
        AppRule.waitFor(() -> Shop.texts(list).contains("Web 渗透测试入门"));
        assertTrue(Shop.texts(list).contains("已支付"));
    }

    @Test
    public void cancellingAnUnpaidOrderRemovesIt() {
        String code = Shop.buy(app, uid, "104");
        OrderListActivity list = openMyOrders();
        // Cancelling goes through a confirmation dialog, and its right button confirms.
        list.findViewById(R.id.order_custom_view_root_cancel_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        // Once the only order is cancelled, the list shows its empty text.
        AppRule.waitFor(() -> Shop.texts(list).contains("还没有订单"));
        // The cancelled order stays in the server's data with status cancelled and the same code,
        // so cancelling does not delete it.
        assertEquals("cancelled", Json.str(Shop.lastOrder(app, uid), "status"));
        assertEquals(code, Json.str(Shop.lastOrder(app, uid), "orderCode"));
    }

    @Test
    public void payingAgainLeavesTheOrderUnpaidAndAnOrderPaidMeanwhileSaysSo() {
        String code = Shop.buy(app, uid, "104");
        OrderListActivity list = openMyOrders();
        // The first attempt goes through to-buy/pay and ends with the unpaid toast, leaving the
        // order unpaid.
        payWithAlipay(list);
        AppRule.waitFor(() -> Shop.toasts().contains("支付未完成，订单待支付"));
        assertTrue(app.server.requestLog().toString().contains("to-buy/pay"));
        assertEquals("unpaid", Json.str(Shop.lastOrder(app, uid), "status"));

        // markOrderPaid answers true only for an order the server holds.
        assertTrue(app.server.markOrderPaid(code));                // paid on another device
        // Waits past the app's double-tap guard, otherwise the second pay tap would be ignored.
        Shop.pause();
        payWithAlipay(list);
        // The second attempt meets an order that is now paid, and the app says so.
        AppRule.waitFor(() -> Shop.toasts().contains("订单已支付"));
    }

    @Test
    public void freeCourseOrderShowsTheFreeOrderPage() {
        android.app.Activity host = Shop.host();
        // Course 103 is free, so the checkout opened for it leads to FreeOrderActivity rather than
        // to a pay screen.
        com.evvifen.student.utils.IntentUtils.openCheckoutNew(host, new String[]{"103"}, false, false);
        android.app.Activity co = Shop.start(AppRule.nextStarted(host)).get();
        // Waiting for the agreement bracket means the checkout data has loaded before the box is
        // ticked.
        AppRule.waitFor(() -> Shop.texts(co).contains("《"));
        ((android.widget.CheckBox) co.findViewById(R.id.cb_contract)).setChecked(true);
        co.findViewById(R.id.ll_commit_order).performClick();
        Intent next = AppRule.nextStarted(co);
        assertEquals(FreeOrderActivity.class.getName(), next.getComponent().getClassName());
        // The free-order screen gets share info whose title contains the course name.
        com.evvifen.student.paycenter.checkout.ShareInfo share = next.getParcelableExtra("share_info_key");
        assertTrue(share.getTitle(), share.getTitle().contains("Web 渗透测试入门"));
        FreeOrderActivity free = Shop.<FreeOrderActivity>start(next).get();
        assertFalse(free.isFinishing());
        // A free order is stored with status free, not paid or unpaid.
        assertEquals("free", Json.str(Shop.lastOrder(app, uid), "status"));
    }

    @Test
    public void mainScreenOpensMyOrdersWhenAskedTo() {
        org.robolectric.android.controller.ActivityController<com.evvifen.student.foundation.activities.MainActivity> main = Shop.main();
        // Delivers a new intent carrying TO_ORDER_LIST_EXTRA to the running main screen, which
        // answers by starting the order list.
        main.newIntent(new Intent(main.get(), com.evvifen.student.foundation.activities.MainActivity.class)
                .putExtra(com.evvifen.student.foundation.activities.MainActivity.TO_ORDER_LIST_EXTRA, true));
        Intent next = AppRule.nextStarted(main.get());
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An order that the server sends without its sub-order list does not keep the others from showing. */
    @Test
    public void anOrderWithoutSubOrdersLeavesTheListShown() {
        // bare has no detail array and comes before full in the list reply, so it is handled
        // first.
        JsonObject bare = Json.obj("tradeNumber", "T2", "payPrice", "10.00", "payStatus", "1", "goodType", "3");
        JsonObject full = Json.obj("tradeNumber", "T1", "payPrice", "99.00", "payStatus", "1", "goodType", "3",
                "detail", Json.arr(List.of(Json.obj("name", "Java 入门到精通", "tradeNumber", "T1", "payPrice", "99.00"))));
        app.server.register("user", "buylist", req -> Reply.ok(Json.obj("itemList", Json.arr(List.of(bare, full)), "itemTotal", "2", "pageTotal", "1")));
        // The later order's sub-order name still shows, so the missing detail did not stop the
        // list from rendering.
        assertTrue(Shop.texts(openMyOrders()).contains("Java 入门到精通"));
    }

    /** Taps the order's pay button, picks Alipay in the pay sheet and pays. */
    private static void payWithAlipay(OrderListActivity list) {
        list.findViewById(R.id.order_custom_view_root_pay_btn).performClick();
        // The sheet is a dialog fragment that appears some time after the tap, so it is polled
        // until one is added.
        AppRule.waitFor(() -> sheet(list) != null);
        View sheet = sheet(list).getDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.cb_alipay).performClick();
        sheet.findViewById(R.id.btn_pay).performClick();
    }

    /**
     * Answers the first added DialogFragment whose dialog exists, or null when none is showing
     * yet, which is what the wait in payWithAlipay relies on.
     */
    private static DialogFragment sheet(OrderListActivity list) {
        List<Fragment> fragments = list.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Opens my orders from the main screen's mine tab, and waits for the list. */
    private OrderListActivity openMyOrders() {
        Intent next = Shop.fromMineTab(R.id.personal_center_buy_record);
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        OrderListActivity list = Shop.<OrderListActivity>start(next).get();
        // First waits for the buylist request, then for either rows or the empty text, so both a
        // filled list and an empty one count as loaded.
        AppRule.waitFor(() -> app.server.requestLog().toString().contains("user/buylist"));
        AppRule.waitFor(() -> {
            ViewGroup rv = list.findViewById(R.id.common_recyclerview);
            return rv.getChildCount() > 0 || Shop.texts(list).contains("还没有订单");
        });
        // The list refuses to expand an order ("please wait") while a list request is still answering.
        AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        // The list is now rendered and idle, ready for taps.
        return list;
    }
}
