/*
 * Drives the cart screen under Robolectric against the server in app.server. Each test first logs
 * in and adds courses 101 and 104 through the app's own cart call, then opens the cart from the
 * main screen's mine tab. Rows are found by walking the view tree for CourseItemViewCart views and
 * matching a title. After each tap the test waits on the shown text, mostly the checkout label's
 * count, before acting again. Outcomes are read both from the screen and from the server's
 * per-user state, such as its cart list and request log.
 */
package com.evvifen.student.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.evvifen.server.Catalogue;
import com.evvifen.server.Json;
import com.evvifen.server.StandInServer;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.cart.CartActivity;
import com.evvifen.student.paycenter.checkout.CheckoutNewActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.customitem.CourseItemViewCart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cart (opened as the mine tab and the course detail open it), checking, deleting, checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Owns the server: tests read its state and request log, and one test replaces it.
     */
    @Rule
    public AppRule app = new AppRule();

    private String uid;

    @Before
    public void loginAndFillCart() {
        uid = Shop.login(app, "13800000001").getUserId();
        // Each add answers the cart's count and total. Course 101 alone is 99.00, and adding 104
        // makes 158.00, so 104 costs 59.00.
        assertArrayEquals(new String[]{"1", "99.00"}, Shop.addToCart(uid, "101"));
        assertArrayEquals(new String[]{"2", "158.00"}, Shop.addToCart(uid, "104"));
    }

    @Test
    public void checkOneCourseSeeItsPriceAndGoToCheckout() {
        CartActivity cart = openCart();
        String shown = Shop.texts(cart);
        assertTrue(shown, shown.contains("Java 入门到精通") && shown.contains("Linux 运维基础"));
        // Nothing starts checked, so the checkout label counts zero.
        assertTrue(shown, shown.contains("结算(0)"));

        checkBoxOf(cart, "Java 入门到精通").performClick();
        // The check is answered asynchronously, so the test waits for the count before reading the
        // totals.
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(1)"));
        shown = Shop.texts(cart);
        // Course 101 shows at 99.00 against an original 199.00, and the discount line is the
        // difference: 199.00 - 99.00 = 100.00.
        assertTrue(shown, shown.contains("合计：¥99.00") && shown.contains("原价：¥199.00") && shown.contains("已优惠：¥100.00"));

        checkBoxOf(cart, "Linux 运维基础").performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(2)"));
        assertTrue(Shop.texts(cart).contains("合计：¥158.00"));

        // Shop.pause advances both the wall clock and the main looper, so the commit tap is not
        // taken as a repeat of the earlier taps.
        Shop.pause();
        cart.findViewById(R.id.checkout_order_commit_btn).performClick();
        Intent next = AppRule.nextStarted(cart);
        assertEquals(CheckoutNewActivity.class.getName(), next.getComponent().getClassName());
        // The checkout receives the checked ids in cart order.
        assertEquals(List.of("101", "104"), List.of(next.getStringArrayExtra("course_ids")));
    }

    @Test
    public void deleteTheCheckedCourseInEditMode() {
        CartActivity cart = openCart();
        checkBoxOf(cart, "Linux 运维基础").performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(1)"));
        // The toolbar's right text switches the cart into edit mode, where the bottom delete
        // button shows.
        cart.findViewById(R.id.toolbar_right_tv_common).performClick();
        View delete = cart.findViewById(R.id.record_or_favourite_bottom_del_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppRule.waitFor(() -> !Shop.texts(cart).contains("Linux 运维基础"));
        assertTrue(Shop.texts(cart).contains("Java 入门到精通"));
        List<String> inCart = new ArrayList<>();
        // The deletion must reach the server and not only the list: only 101 stays in the user's
        // cart there.
        for (JsonObject entry : app.server.state().data(uid).cart) {
            inCart.add(Json.str(entry, "courseId"));
        }
        assertEquals(List.of("101"), inCart);
    }

    @Test
    public void checkingACourseLeavesOneWhoseIdIsPartOfItsIdUnchecked() throws IOException {
        // Builds a catalogue with an extra course copied from the fourth course, whose id "10" is
        // a prefix of "101".
        JsonObject root = JsonParser.parseReader(new FileReader(Catalogue.SOURCE_FILE, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject course10 = root.getAsJsonArray("courses").get(3).getAsJsonObject().deepCopy();
        course10.addProperty("id", "10");                    // "10" is part of "101"
        course10.addProperty("title", "Linux 运维进阶");
        root.getAsJsonArray("courses").add(course10);
        // The running server is replaced by one serving that catalogue. Listening on port 0 takes
        // any free port, so the app's base URL must point at it before any request; then login and
        // cart filling are redone against it.
        app.server.stop();
        app.server = new StandInServer(new Catalogue(root));
        app.server.listen(0);
        Constant.Address.baseUrl = app.server.baseUrl();
        uid = Shop.login(app, "13800000001").getUserId();
        Shop.addToCart(uid, "101");
        Shop.addToCart(uid, "10");
        CartActivity cart = openCart();
        checkBoxOf(cart, "Java 入门到精通").performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(1)"));
        // Runs any work still queued on the main looper, so a late update that checked the second
        // row would show before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) checkBoxOf(cart, "Java 入门到精通")).isChecked());
        assertFalse(((CheckBox) checkBoxOf(cart, "Linux 运维进阶")).isChecked());
    }

    @Test
    public void theBottomBoxClearsCoursesCheckedOneByOne() {
        CartActivity cart = openCart();
        checkBoxOf(cart, "Java 入门到精通").performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(1)"));
        checkBoxOf(cart, "Linux 运维基础").performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(2)"));
        // Checking every row one by one also checks the bottom box; clicking that box clears them
        // all and the count drops to 0.
        CheckBox all = cart.findViewById(R.id.record_or_favourite_bottom_check_box);
        assertTrue(all.isChecked());
        all.performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(0)"));
        assertFalse(all.isChecked());
    }

    @Test
    public void confirmingTheCheckTipLeavesNoCourseShownChecked() {
        CartActivity cart = openCart();
        checkBoxOf(cart, "Java 入门到精通").performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(1)"));
        checkBoxOf(cart, "Linux 运维基础").performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("结算(2)"));
        // Removes 104 from the server's cart behind the app's back, so the check on checkout finds
        // a checked course that is no longer there.
        app.server.state().data(uid).cart.removeIf(e -> "104".equals(Json.str(e, "courseId")));
        Shop.pause();
        cart.findViewById(R.id.checkout_order_commit_btn).performClick();
        AppRule.waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag("LecturerOfflineDialog") != null);
        // Lets the dialog fragment build its dialog before its confirm button is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("LecturerOfflineDialog"))
                .getDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming drops the missing course from the list and leaves the remaining course
        // unchecked, with the count back at 0.
        AppRule.waitFor(() -> !Shop.texts(cart).contains("Linux 运维基础"));
        assertFalse(((CheckBox) checkBoxOf(cart, "Java 入门到精通")).isChecked());
        assertTrue(Shop.texts(cart).contains("结算(0)"));
    }

    @Test
    public void checkoutOrDeleteWithNothingCheckedSaysSo() {
        CartActivity cart = openCart();
        Shop.pause();
        cart.findViewById(R.id.checkout_order_commit_btn).performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("请先选择要结算的课程"));
        cart.findViewById(R.id.toolbar_right_tv_common).performClick();
        cart.findViewById(R.id.record_or_favourite_bottom_del_btn).performClick();
        AppRule.waitFor(() -> Shop.texts(cart).contains("请先选择要删除的课程"));
        // Neither prompt touches the server: both entries remain and no cart/check request was
        // made.
        assertEquals(2, app.server.state().data(uid).cart.size());
        assertFalse(app.server.requestLog().toString().contains("cart/check"));
    }

    @Test
    public void theDetailsAddToCartRefusesFreeAndBoughtCoursesAndKeepsOneEntryACourse() {
        // Adding 101 again keeps one entry per course, so the count and total stay at 2 and
        // 158.00.
        assertArrayEquals(new String[]{"2", "158.00"}, Shop.addToCart(uid, "101"));
        assertArrayEquals(new String[]{"error", "免费课程无需加入购物车"}, Shop.addToCart(uid, "103"));
        // Buying 105 and marking it paid makes it a bought course, which the add then refuses.
        Shop.buyAndMarkPaid(app, uid, "105");
        assertArrayEquals(new String[]{"error", "您已购买该课程"}, Shop.addToCart(uid, "105"));
        assertEquals(2, app.server.state().data(uid).cart.size());
    }

    /** Opens the cart from the main screen's mine tab, and waits for its list. */
    private CartActivity openCart() {
        // Asserts the mine tab's cart entry starts CartActivity, runs that intent to resumed and
        // waits until the list shows course 101.
        Intent toCart = Shop.fromMineTab(R.id.personal_center_cart);
        assertEquals(CartActivity.class.getName(), toCart.getComponent().getClassName());
        CartActivity cart = Shop.<CartActivity>start(toCart).get();
        AppRule.waitFor(() -> Shop.texts(cart).contains("Java 入门到精通"));
        return cart;
    }

    /**
     * Returns the check box of the first row whose texts contain title, so a title contained in an
     * earlier row's texts would match that row; no match fails the test.
     */
    private static View checkBoxOf(Activity activity, String title) {
        List<CourseItemViewCart> rows = new ArrayList<>();
        find(activity.getWindow().getDecorView(), rows);
        for (CourseItemViewCart row : rows) {
            if (AppRule.texts(row).contains(title)) {
                return row.getCheckBox();
            }
        }
        throw new AssertionError("no cart row " + title);
    }

    /**
     * Collects rows depth first; a row's own children are not searched.
     */
    private static void find(View v, List<CourseItemViewCart> out) {
        if (v instanceof CourseItemViewCart) {
            out.add((CourseItemViewCart) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
