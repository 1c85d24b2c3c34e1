/*
 * Checks how PayCenterBusiness.handleResponse reads a pay-again answer by passing it hand-written
 * JSON bodies, with no network or screens. read wraps each body in a callback that records either
 * the success object or "failed: " plus the message, and it asserts that exactly one callback
 * fired.
 */
package com.evvifen.student.pay;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayCenterBusiness;
import com.evvifen.student.paycenter.paycenter.PayOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How the pay-again answer (to-buy/pay) is read: pay data, an offline lecturer, or a failure with its message. */
@RunWith(RobolectricTestRunner.class)
public class PayAnswerTest {

    @Test
    public void payDataOfTheOrderComesThroughAsAPayOrder() throws Exception {
        // A success code of 0 with result.status success and a data object yields a PayOrder
        // carrying the order code and the pay type.
        Object got = read("{\"success\":0,\"msg\":\"\",\"result\":{\"status\":\"success\",\"data\":"
                + "{\"orderCode\":\"2026A\",\"dueMoney\":\"59.00\",\"result\":{\"type\":\"alipay\",\"order_info_string\":\"x\"}}}}").get(0);
        PayOrder order = (PayOrder) got;
        assertEquals("2026A", order.getOrderCode());
        assertEquals("alipay", order.getResult().getType());
    }

    @Test
    public void anOfflineLecturerComesThroughWithTheMessageAsItsTip() throws Exception {
        // Success code -9999 yields a LecturerOffline whose tip is the top-level msg and whose
        // flag and button text come from result.
        LecturerOffline offline = (LecturerOffline) read("{\"success\":-9999,\"msg\":\"课程已下架\",\"result\":"
                + "{\"all_course_offline\":1,\"btn_text\":\"选择好课\"}}").get(0);
        assertEquals("课程已下架", offline.getTipMsg());
        assertEquals(1, offline.getAll_course_offline());
        assertEquals("选择好课", offline.getBtn_text());
    }

    @Test
    public void failuresCarryTheServersMessage() throws Exception {
        // A non-zero success code fails with the top-level msg.
        assertEquals("failed: 订单已支付", read("{\"success\":-1,\"msg\":\"订单已支付\"}").get(0));
        // Code 0 with result.status fail fails with result.message, not with msg.
        assertEquals("failed: 余额支付未完成，订单待支付",
                read("{\"success\":0,\"result\":{\"status\":\"fail\",\"message\":\"余额支付未完成，订单待支付\"}}").get(0));
        // status success without data still fails, and the message is null because the body
        // carries none.
        assertEquals("failed: null", read("{\"success\":0,\"result\":{\"status\":\"success\"}}").get(0));
        // With no result at all the call fails; only the prefix is checked, since the message is
        // not fixed.
        assertTrue(read("{\"success\":0}").get(0).toString().startsWith("failed: "));
    }

    private static List<Object> read(String body) throws Exception {
        List<Object> got = new ArrayList<>();
        new PayCenterBusiness().handleResponse(new JSONObject(body), new RequestCallBack.ModelBaseCallBack<Object>() {
            @Override
            public void onBusinessSuccess(Object data) {
                got.add(data);
            }

            @Override
            public void onBusinessFailed(String message, String code) {
                got.add("failed: " + message);
            }
        });
        // Exactly one outcome per body: a missing or doubled callback fails here.
        assertEquals(1, got.size());
        return got;
    }
}
