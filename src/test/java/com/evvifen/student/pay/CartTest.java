package com.evvifen.student.pay;

import android.app.Activity;
import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.cart.CartActivity;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void cartFromMineTab() {
        String uid = Shop.login(app, "13800000001").getUserId();
        System.out.println("ADD " + String.join(",", Shop.addToCart(uid, "101")));
        System.out.println("ADD " + String.join(",", Shop.addToCart(uid, "104")));
        Activity host = Shop.host();
        IntentUtils.openCart(host, null, false);
        Intent toCart = AppRule.nextStarted(host);
        assertEquals(CartActivity.class.getName(), toCart.getComponent().getClassName());
        CartActivity cart = Shop.<CartActivity>start(toCart).get();
        AppRule.waitFor(() -> app.server.requestLog().toString().contains("usercart2"));
        AppRule.waitFor(() -> true);
        System.out.println("CART: " + Shop.texts(cart));
        System.out.println("LOG: " + app.server.requestLog());
    }
}
