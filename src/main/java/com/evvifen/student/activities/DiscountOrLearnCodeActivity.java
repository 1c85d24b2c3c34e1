/*
 * Shows either the coupon list or the study code list in one container, chosen by the type passed
 * to start(); the same type sets the toolbar title. After a result for request code 33, whichever
 * fragment was shown reloads its data.
 */
package com.evvifen.student.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evvifen.student.R;
import com.evvifen.student.personal.coupon.CouponFragment;
import com.evvifen.student.personal.studycode.StudyCodeFragment;
import com.evvifen.student.views.ToolbarHelper;

public class DiscountOrLearnCodeActivity extends AppCompatActivity implements ToolbarHelper.ToolbarListener {

    private static final String START_KEY = "discount_or_learn_start_key";

    public static final int TYPE_DISCOUNT = 1;

    public static final int TYPE_LEARN_CODE = 2;

    private ToolbarHelper toolbarHelper;

    private int startType;

    private CouponFragment discountFragment;

    private StudyCodeFragment learnCodeFragment;

    private boolean editing = false;

    /**
     * Callers pass TYPE_DISCOUNT or TYPE_LEARN_CODE; any other value opens a screen with no
     * fragment and no title.
     */
    public static void start(Context context, int startType) {
        Intent intent = new Intent(context, DiscountOrLearnCodeActivity.class);
        intent.putExtra(START_KEY, startType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_or_learn_code);

        // Defaults to -1 when no type was given, which matches neither branch below.
        startType = getIntent().getIntExtra(START_KEY, -1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        toolbarHelper = new ToolbarHelper(toolbar, this);
        setupToolbar();


        if (startType == TYPE_DISCOUNT) {
            toolbarHelper.setTitle(R.string.discount_text);
            // A failure to create the fragment is only printed, leaving the container empty.
            try {
                showDiscountFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (startType == TYPE_LEARN_CODE) {
            toolbarHelper.setTitle(R.string.personal_center_learncode_text);
            try {
                showLearnCodeFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showLearnCodeFragment() throws Exception {
        learnCodeFragment = new StudyCodeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.discount_learncode_fragment_container, learnCodeFragment).commit();
    }

    private void showDiscountFragment() throws Exception {
        discountFragment = new CouponFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.discount_learncode_fragment_container, discountFragment).commit();
    }

    private void setupToolbar() {
        // All three toolbar areas start hidden, yet the right text is still set from editing so it
        // matches the flag.
        toolbarHelper.setLeftVisible(false);
        toolbarHelper.setCenterVisible(false);
        toolbarHelper.setRightVisible(false);
        refreshToolbarTitle();
    }

    private void refreshToolbarTitle() {
        // The right text follows editing: true shows edit_text and false shows finish_text.
        if (editing) {
            toolbarHelper.setRightText(R.string.edit_text);
        } else {
            toolbarHelper.setRightText(R.string.finish_text);
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onCenterClick() {
    }

    @Override
    public void onEditToggle() {
        // Each toggle flips editing and sets the text again.
        editing = !editing;
        refreshToolbarTitle();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33) {
            // Only the fragment matching startType is reloaded; its field stays null if creating
            // it failed.
            if (startType == TYPE_DISCOUNT) {
                if (discountFragment != null) {
                    discountFragment.reloadData();
                }
            } else if (startType == TYPE_LEARN_CODE) {
                if (learnCodeFragment != null) {
                    learnCodeFragment.refreshData();
                }
            }
        }
    }

    public interface Listener {}
}
