/*
 * Shows the coupon page when started with COUPON_MODE and decides what result to hand back on
 * exit. onCreate reads the start type and wires the shared toolbar helper with this activity as
 * its callback. In coupon mode it also puts a RevisionCouponAllFragment into the container. The
 * toolbar's right-hand text then asks that fragment's inner fragment to open its activation popup.
 * The hardware back key and the toolbar back arrow both end in exitPage, which reports result 262
 * only when the launching intent carried FROM_CART_CHECKOUT_KEY.
 */
package com.evvifen.student.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.coupon.RevisionCouponAllFragment;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;

public class CouponLearnCodeActivity extends BaseCompatActivity implements ToolbarCommonOperatorImpl.CommonToolbarCallback {

    /**
     * Values for START_TYPE_KEY. onCreate acts only on COUPON_MODE; any other value, including the
     * -1 default for a missing extra, leaves just the toolbar set up.
     */
    public static final int COUPON_MODE = 1;
    public static final int LEARN_CODE_MODE = 2;
    public static final String START_TYPE_KEY = "coupon_or_learn_start_key";


    private ToolbarCommonOperatorImpl toolbarOperator;
    private int startType;
    private RevisionCouponAllFragment couponFragment;
    private boolean isEditing = false;
    public static final String FROM_CART_CHECKOUT_KEY = "from_cart_checkout_key";

    /**
     * Launches the page with the given start type but never sets FROM_CART_CHECKOUT_KEY, so pages
     * opened this way finish without result 262.
     */
    public static void start(Context context, int startType) {
        Intent intent = new Intent(context, CouponLearnCodeActivity.class);
        intent.putExtra(START_TYPE_KEY, startType);
        context.startActivity(intent);
    }

    private void initToolbar() {
        toolbarOperator.setTitleClickable(false);
        toolbarOperator.setRightImgVisible(false);
        toolbarOperator.setRightTextVisible(true);
        toolbarOperator.setRightText("激活优惠券");
    }

    private void updateEditButtonText() {
        if (isEditing) {
            toolbarOperator.setRightTextRes(R.string.edit_text);
        } else {
            toolbarOperator.setRightTextRes(R.string.finish_text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_or_learn_code);
        startType = getIntent().getIntExtra(START_TYPE_KEY, -1);
        toolbarOperator = new ToolbarCommonOperatorImpl((Toolbar) findViewById(R.id.toolbar_common), this);
        initToolbar();
        if (startType == COUPON_MODE) {
            toolbarOperator.setTitleRes(R.string.discount_text);
            toolbarOperator.setTitleTextSize(18.0f);
            try {
                showCouponFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showCouponFragment() throws Exception {
        couponFragment = new RevisionCouponAllFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.discount_learncode_fragment_container, couponFragment)
                .commit();
    }


    /**
     * Consumes the back key by returning true, so the page cannot finish without going through
     * exitPage.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        // The launching intent itself is handed back as the result data, so the caller gets its
        // own extras back.
        if (getIntent().getBooleanExtra(FROM_CART_CHECKOUT_KEY, false)) {
            // result code expected by the cart checkout page
            setResult(262, getIntent());
        }
        finish();
    }

    @Override
    public void onBackClick() {
        exitPage();
    }

    @Override
    public void onRightImgClick() {

    }

    @Override
    public void onRightTextClick() {
        try {
            // Both levels are checked, so a tap does nothing outside coupon mode, where
            // couponFragment stays null, or when the outer fragment exposes no inner fragment.
            if (couponFragment != null&&couponFragment.getAllFragment()!=null) {
                couponFragment.getAllFragment().showActivePopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleClick() {

    }
}
