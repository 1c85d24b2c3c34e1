/*
 * Hosts a single CreditDetailListFragment in fl_container of activity_credit_detail, with no title
 * bar and a transparent status bar with dark icons.
 */
package com.evvifen.student.personal.credit;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.gyf.barlibrary.ImmersionBar;

public class CreditDetailActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmersionBar.with(this).statusBarDarkFont(true).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_detail);
        initData();
    }


    private void initData() {
        // replace is used, so when onCreate reruns after recreation, a fresh fragment takes the
        // place of any restored one in fl_container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, CreditDetailListFragment.newInstance()).commit();
    }
}
