/*
 * Tests the mine tab. Logged out, it shows the not-logged-in text and sends taps to login; logged
 * in, it shows the profile and allows one sign-in per day. A new user sees the first-order coupon
 * tip and popup only once, and a recreated main screen keeps a single visible tab page. The static
 * coupon window fields are cleared before each test because they outlive an activity. The server's
 * per-user extra map records the sign days and whether the coupon window was closed.
 */
package com.evvifen.student.personal;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evvifen.server.PersonalHandlers;
import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.dialog.FirstCouponDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The "mine" tab: user info, daily sign-in, first-order coupon popup; logged out it offers login. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void noCouponWindowYet() {
        Constant.couponWindowImg = null;
        Constant.couponWindowUrl = null;
    }

    @Test
    public void loggedOutTheTabOffersLogin() {
        MainActivity main = Mine.openMineTab();
        Mine.waitForText(main, Mine.string(R.string.has_not_login));
        // The sign button is hidden while logged out.
        assertEquals(View.GONE, main.findViewById(R.id.personal_center_sign_tv).getVisibility());

        Mine.click(main, R.id.personal_center_username_tv);
        Intent next = AppRule.nextStarted(main);
        assertEquals(OneKeyLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInTheTabShowsTheUserAndSignsInOncePerDay() {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.waitForText(main, "演示学员");
        // Besides the name, the profile's figure 120 must appear on the tab.
        assertTrue(Mine.texts(main), Mine.texts(main).contains("120"));
        assertEquals(Mine.string(R.string.personal_center_unsign_text),
                ((android.widget.TextView) main.findViewById(R.id.personal_center_sign_tv)).getText().toString());

        Mine.click(main, R.id.personal_center_sign_tv);
        // Only the start of the toast is compared with the success text.
        AppRule.waitFor(() -> Mine.toast().startsWith("签到成功"));
        android.widget.TextView sign = main.findViewById(R.id.personal_center_sign_tv);
        AppRule.waitFor(() -> Mine.string(R.string.sign_success_text).equals(sign.getText().toString()));
        // The button is disabled after success, so this screen offers no second sign on the same
        // day.
        assertFalse(sign.isEnabled());
        @SuppressWarnings("unchecked")
        Set<String> days = (Set<String>) app.server.state().data("1001").extra.get(PersonalHandlers.SIGN_DAYS);
        // Exactly one day must be recorded: today, formatted as yyyy-MM-dd by the test machine's
        // clock.
        assertEquals(Set.of(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())), days);
    }

    @Test
    public void aNewUserGetsTheFirstOrderCouponPopupOnce() {
        // User 1002 is the new account that has not yet closed the coupon window.
        Mine.login(app, "13800000002");
        MainActivity main = Mine.openMineTab();
        AppRule.waitFor(() -> main.findViewById(R.id.rl_coupon_tag).getVisibility() == View.VISIBLE);
        // The popup image URL is kept in Constant and must end in the first-order image path.
        assertTrue(Constant.couponWindowImg.endsWith("/static/coupon/first-order.png"));

        Mine.click(main, R.id.personal_center_discount_code);
        CouponLearnCodeActivity coupons = Mine.start(AppRule.nextStarted(main));
        AppRule.waitFor(() -> coupons.getSupportFragmentManager().getFragments().size() > 0);
        Fragment[] popup = new Fragment[1];
        // The dialog may sit in a nested fragment manager, so findDialog is retried until it turns
        // up.
        AppRule.waitFor(() -> (popup[0] = findDialog(coupons)) != null);
        assertNotNull(popup[0]);
        // Waits until the server has marked user 1002's coupon window as closed, which keeps it
        // from being offered again.
        AppRule.waitFor(() -> Boolean.TRUE.equals(app.server.state().data("1002").extra.get(PersonalHandlers.WINDOW_CLOSED)));

        // Shown once: the next visit of the tab hides the coupon tip.
        MainActivity again = Mine.openMineTab();
        // A freshly built main screen asks the server again; with the window closed, the tip must
        // be hidden and the static image cleared.
        AppRule.waitFor(() -> again.findViewById(R.id.rl_coupon_tag).getVisibility() == View.GONE && Constant.couponWindowImg == null);
    }

    @Test
    public void aRecreatedMainScreenShowsOneTabPage() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Mine.clickTab(controller.get(), "mine");
        // Recreation restores the fragments saved by the old instance. The count below fails if
        // new tab pages are added without hiding the restored ones.
        controller.recreate();
        AppRule.waitFor(() -> true);
        long shown = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_container && !f.isHidden()).count();
        assertEquals(1, shown);
    }

    /**
     * Searches each top fragment, each of its children, the manager each child was added to, and
     * each child's own children, returning the first FirstCouponDialog found or null.
     */
    private static Fragment findDialog(CouponLearnCodeActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // The child's own manager is searched too, since a dialog shown from that child
                // can sit there.
                if (child.getFragmentManager() != null) {
                    for (Fragment d : child.getFragmentManager().getFragments()) {
                        if (d instanceof FirstCouponDialog) {
                            return d;
                        }
                    }
                }
                for (Fragment d : child.getChildFragmentManager().getFragments()) {
                    if (d instanceof FirstCouponDialog) {
                        return d;
                    }
                }
            }
            if (f instanceof FirstCouponDialog) {
                return f;
            }
        }
        return null;
    }
}
