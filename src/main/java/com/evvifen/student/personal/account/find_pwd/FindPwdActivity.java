/*
 * Hosts password recovery as two swipeable pages, phone then email, in a ViewPager tied to a
 * TabLayout under the common toolbar. The toolbar's back action closes the screen. When a
 * returning activity reports result code 1 and a nonzero "RESULT_KEY" extra, this screen hands
 * that same intent to its own caller with RESULT_PWD_RESET and finishes.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.google.android.material.tabs.TabLayout;

public class FindPwdActivity extends BaseCompatActivity implements ToolbarCommonOperatorImpl.CommonToolbarCallback {


    /**
     * Result code this activity reports to its caller after a successful reset relayed from a
     * child screen.
     */
    public static final int RESULT_PWD_RESET = 17;

    private void setupPages(ViewPager viewPager) {
        FragmentVpAdapter adapter = new FragmentVpAdapter(getSupportFragmentManager());
        // Pages are added phone first, then email, each with a string resource as its label.
        adapter.addFragment(FindPwdMobileFragment.newInstance(), getString(R.string.find_pwd_by_phone));
        adapter.addFragment(FindPwdEmailFragment.newInstance(), getString(R.string.find_pwd_by_email));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass. A missing extra reads as the default 0, so the result is ignored
        // and this screen stays open.
        if (resultCode == 1
                && data != null && data.getIntExtra("RESULT_KEY", 0) != 0) {
            this.setResult(RESULT_PWD_RESET, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_pwd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        ToolbarCommonOperatorImpl toolbarOperator = new ToolbarCommonOperatorImpl(toolbar, this);
        toolbarOperator.setTitleRes(R.string.find_pwd_text);

        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_find_pwd_viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_find_pwd_tabs);
        setupPages(viewPager);
        // Runs after setAdapter, so the tabs are built from the two pages already in the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightImgClick() {

    }

    @Override
    public void onRightTextClick() {

    }
}
