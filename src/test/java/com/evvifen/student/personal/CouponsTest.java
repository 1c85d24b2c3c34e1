/*
 * Tests the coupon and learn-code screen. Valid codes entered in the activation popup must add
 * coupons to the list and to user 1001's server data. An unknown code must show the server's
 * refusal, and a code of the wrong length must be rejected on the phone without a request.
 * openCoupons logs in and waits for the empty-list text; enterCode taps the toolbar action, fills
 * the latest popup and confirms.
 */
package com.evvifen.student.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coupons and learn codes: the list, adding a code; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CouponsTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void noFirstOrderPopup() {
        Constant.couponWindowImg = null;
        Constant.couponWindowUrl = null;
    }

    private CouponLearnCodeActivity openCoupons() {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.click(main, R.id.personal_center_discount_code);
        CouponLearnCodeActivity coupons = Mine.start(AppRule.nextStarted(main));
        // Waiting for the empty message ensures the first load has finished, so later waits see
        // only what the codes add.
        Mine.waitForText(coupons, "暂无优惠券");
        return coupons;
    }

    /** Opens "activate coupon", types the code, confirms; returns the popup's content. */
    private static View enterCode(CouponLearnCodeActivity coupons, String code) {
        Mine.click(coupons, R.id.toolbar_right_tv_common);
        // The popup is taken as Robolectric's latest PopupWindow on the application, so this must
        // run right after the tap that opens it.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.active_pop_code_et)).setText(code);
        content.findViewById(R.id.active_pop_confirm_btn).performClick();
        // A condition that is already true just lets pending main-looper work and responses run
        // once.
        AppRule.waitFor(() -> true);
        return content;
    }

    @Test
    public void learnCodesAddTheirCouponsToTheList() {
        CouponLearnCodeActivity coupons = openCoupons();

        enterCode(coupons, "STUDY50-2026-EDU-01");
        Mine.waitForText(coupons, "满199元可用");
        enterCode(coupons, "LINUX10-2026-EDU-02");
        Mine.waitForText(coupons, "无门槛");
        assertTrue(Mine.texts(coupons).contains("满199元可用"));
        // Two codes must give two coupons on the server, which proves both requests stored a
        // coupon and not only the screen changed.
        assertEquals(2, app.server.state().data("1001").coupons.size());
    }

    @Test
    public void aWrongCodeIsRefusedWithAMessage() {
        CouponLearnCodeActivity coupons = openCoupons();

        View popup = enterCode(coupons, "WRONG00-0000-EDU-00");
        AppRule.waitFor(() -> AppRule.texts(popup).contains("优惠码无效"));
        // A code of the wrong length does not leave the phone.
        int calls = app.server.requestLog().size();
        View again = enterCode(coupons, "SHORT");
        assertTrue(AppRule.texts(again), AppRule.texts(again).contains(Mine.string(R.string.active_coupon_error_notice_text)));
        // Equal counts prove that the short code sent no request.
        assertEquals(calls, app.server.requestLog().size());
        assertTrue(app.server.state().data("1001").coupons.isEmpty());
    }
}
