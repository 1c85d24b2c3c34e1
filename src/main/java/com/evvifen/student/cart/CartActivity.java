/*
 * Puts a new cart fragment into the whole content area on a fresh start and passes it the
 * close-after-payment flag from the intent. On a recreation it relies on the fragment manager to
 * restore the existing fragment.
 */
package com.evvifen.student.cart;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evvifen.student.foundation.activities.BaseCompatActivity;

/**
 * Hosts the cart (opened by IntentUtils.openCart). The fragment reads "course_id" from this
 * activity's intent; "close_when_pay_back" is handed to it as an argument. The fragment has its
 * own toolbar.
 */
public class CartActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // replacing it here would throw away the restored cart.
        if (savedInstanceState == null) {
            // Defaults to false when the caller did not set the extra.
            boolean closeWhenPayBack = getIntent().getBooleanExtra("close_when_pay_back", false);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, NewCartFragment.newInstance(closeWhenPayBack),
                            NewCartFragment.FRAGMENT_TAG)
                    .commit();
        }
    }
}
