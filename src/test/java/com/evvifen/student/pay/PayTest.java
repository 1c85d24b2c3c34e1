/*
 * Pays for courses from the checkout screen under Robolectric, with the server in app.server
 * recording each order. Each test logs in, opens the checkout for given course ids from a bare
 * host activity and ticks the agreement box. It commits after Shop.pause so the tap counts. Alipay
 * hands off to the order list, and WeChat's reported result is checked against the server. Balance
 * payment first requires setting a pay password through a dialog. Order status is read back from
 * the server's per-user order list.
 */
package com.evvifen.student.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evvifen.server.Json;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.paycenter.checkout.CheckoutNewActivity;
import com.evvifen.student.paycenter.checkout.PaySuccessActivity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.text.CustomNewEditView;
import com.evvifen.student.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Paying from the checkout. Payment is billing: the stand-in leaves every order unpaid and
 * the app shows that; only the test's own markOrderPaid makes the WeChat check succeed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Owns the server whose state, request log and handlers the tests read or wrap.
     */
    @Rule
    public AppRule app = new AppRule();

    private String uid;

    @Before
    public void login() {
        uid = Shop.login(app, "13800000001").getUserId();
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndOpensMyOrders() {
        CheckoutNewActivity co = openCheckout("104");
        co.findViewById(R.id.ll_alipay_payment).performClick();
        commit(co);
        Intent next = AppRule.nextStarted(co);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.TO_ORDER_LIST_EXTRA, false));
        // The order for course 104 exists but stays unpaid, at 59.00.
        assertEquals("unpaid", Json.str(Shop.lastOrder(app, uid), "status"));
        assertEquals("59.00", Json.str(Shop.lastOrder(app, uid), "payPrice"));
    }

    @Test
    public void wechatResultIsCheckedAndOnlyAMarkedOrderCountsAsPaid() {
        CheckoutNewActivity co = openCheckout("101");
        commit(co);                                              // WeChat is the default
        // Committing sends a to-buy/check request, and the app toasts that WeChat must be
        // installed. An order has still been created, and its code is kept for marking it paid.
        AppRule.waitFor(() -> app.server.requestLog().toString().contains("to-buy/check"));
        AppRule.waitFor(() -> Shop.toasts().contains(co.getString(R.string.warning_install_wx)));
        String code = Json.str(Shop.lastOrder(app, uid), "orderCode");

        // A success result from WeChat alone is not enough: the app asks the server, toasts that
        // the order is unpaid, and the status stays unpaid.
        wechatReportsSuccess();
        AppRule.waitFor(() -> Shop.toasts().contains("订单尚未支付"));
        assertEquals("unpaid", Json.str(Shop.lastOrder(app, uid), "status"));

        // Once the server has the order paid, the same report opens PaySuccessActivity with a
        // success toast.
        assertTrue(app.server.markOrderPaid(code));
        wechatReportsSuccess();
        Intent next = AppRule.nextStarted(co);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Shop.toasts().contains("支付成功"));
        // Starting that screen must not finish it at once.
        assertFalse(Shop.start(next).get().isFinishing());
    }

    @Test
    public void balanceNeedsAPayPasswordThenStaysUnpaid() {
        CheckoutNewActivity co = openCheckout("104");
        ((CheckBox) co.findViewById(R.id.cb_balance)).setChecked(true);  // 120 covers 59: WeChat is dropped
        // With no pay password yet, checking the balance shows the prompt to set one, and
        // committing opens its dialog.
        AppRule.waitFor(() -> Shop.texts(co).contains("设置支付密码"));
        commit(co);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRule.texts(dialog.getWindow().getDecorView()).contains("设置支付密码"));
        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_phone_number)).setEditContent("13800000001");
        dialog.findViewById(R.id.set_pwd_send_vcode_btn).performClick();
        // The server must have recorded a code for the phone and logged the appGetCheckCode
        // request, so the code read next is the one just sent.
        AppRule.waitFor(() -> app.server.lastCode("13800000001") != null
                && app.server.requestLog().toString().contains("appGetCheckCode"));
        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_first)).setEditContent("abcd1234");
        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_repeat)).setEditContent("abcd1234");
        ((EditText) dialog.findViewById(R.id.set_pwd_vcode_et)).setText(app.server.lastCode("13800000001"));
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppRule.waitFor(() -> Shop.toasts().contains("支付密码设置成功"));

        // Wraps the server's own create handler, so order creation works as before while each
        // request's method is recorded.
        com.evvifen.server.Handler create = Shop.handler(app, "to-buy", "create");
        List<String> methods = new ArrayList<>();     // the pay password goes in a form body, not the URL
        app.server.register("to-buy", "create", req -> {
            methods.add(req.method);
            return create.handle(req);
        });
        ((EditText) co.findViewById(R.id.et_pay_password)).setText("wrong1234");
        commit(co);
        // A wrong pay password is refused with a toast, and no order is made.
        AppRule.waitFor(() -> Shop.toasts().contains("支付密码错误"));
        assertTrue(app.server.state().data(uid).orders.isEmpty());

        ((EditText) co.findViewById(R.id.et_pay_password)).setText("abcd1234");
        commit(co);
        // The right password creates the order, yet balance payment is reported incomplete and the
        // order stays unpaid; both creates used POST.
        AppRule.waitFor(() -> Shop.toasts().contains("余额支付未完成，订单待支付"));
        assertEquals("unpaid", Json.str(Shop.lastOrder(app, uid), "status"));
        assertEquals(List.of("POST", "POST"), methods);
    }

    @Test
    public void payPasswordMistakesAreNamedAndNothingIsSet() {
        CheckoutNewActivity co = openCheckout("104");
        ((CheckBox) co.findViewById(R.id.cb_balance)).setChecked(true);
        AppRule.waitFor(() -> Shop.texts(co).contains("设置支付密码"));
        commit(co);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_first)).setEditContent("abcd1234");
        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_repeat)).setEditContent("abcd12345");
        // Each confirm breaks one rule at a time. First the repeat differs (abcd1234 against
        // abcd12345), then the matching 12345678 has no letters, then everything is valid except
        // the code, which was never sent.
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppRule.waitFor(() -> Shop.toasts().contains(co.getString(R.string.pay_pwd_repeat_match_notice)));

        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_first)).setEditContent("12345678");
        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_repeat)).setEditContent("12345678");
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppRule.waitFor(() -> Shop.toasts().contains("支付密码须为8-16位字母和数字组合"));

        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_first)).setEditContent("abcd1234");
        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_repeat)).setEditContent("abcd1234");
        ((CustomNewEditView) dialog.findViewById(R.id.set_pwd_phone_number)).setEditContent("13800000001");
        ((EditText) dialog.findViewById(R.id.set_pwd_vcode_et)).setText("123456");
        dialog.findViewById(R.id.btn_confirm).performClick();      // a code was never requested
        AppRule.waitFor(() -> Shop.toasts().contains(co.getString(R.string.notice_get_correct_vcode)));
        // No attempt reaches setPayPwd, and the user has no pay password on the server.
        assertFalse(app.server.requestLog().toString().contains("setPayPwd"));
        assertTrue(app.server.state().data(uid).extra.get("payPwd") == null);
    }

    /** WeChat hands its pay result to the app's WXPayEntryActivity, which relays it. */
    private static void wechatReportsSuccess() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // Error code 0 is the WeChat SDK's success code; the entry activity passes the result on
        // and must finish itself.
        resp.errCode = 0;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    private static void commit(Activity co) {
        Shop.pause();
        co.findViewById(R.id.ll_commit_order).performClick();
    }

    private CheckoutNewActivity openCheckout(String... ids) {
        Activity host = Shop.host();
        IntentUtils.openCheckoutNew(host, ids, false, false);
        // The checkout is run from the intent openCheckoutNew started from host; the agreement
        // text showing means the page has loaded.
        CheckoutNewActivity co = Shop.<CheckoutNewActivity>start(AppRule.nextStarted(host)).get();
        AppRule.waitFor(() -> Shop.texts(co).contains("《课程购买协议》"));
        ((CheckBox) co.findViewById(R.id.cb_contract)).setChecked(true);
        return co;
    }
}
