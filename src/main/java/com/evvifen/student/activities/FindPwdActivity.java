/*
 * Password recovery screen with two tabs, recovery by phone and by email, shown in a ViewPager
 * under a toolbar. Of the toolbar callbacks only close does anything. When an activity started
 * from here returns result code 1 with a nonzero "RESULT_KEY", the same data is passed to this
 * screen's caller as RESULT_PWD_CHANGED and the screen closes.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.evvifen.student.R;
import com.evvifen.student.adapter.FragmentVpAdapter;
import com.evvifen.student.fragment.FindPwdEmailFrag;
import com.evvifen.student.fragment.FindPwdMobileFrag;
import com.evvifen.student.views.ToolbarHelper;

public class FindPwdActivity extends CommonCompatActivity implements ToolbarHelper.ToolbarListener {

    /**
     * Result code this screen hands to its caller when a recovery flow reports success.
     */
    public static final int RESULT_PWD_CHANGED = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar_common);
        ToolbarHelper helper=new ToolbarHelper(toolbar,this);
        helper.setTitle(R.string.find_pwd_text);

        ViewPager viewPager= (ViewPager) findViewById(R.id.activity_find_pwd_viewpager);
        TabLayout tabLayout= (TabLayout) findViewById(R.id.activity_find_pwd_tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        FragmentManager manager=getSupportFragmentManager();
        FragmentVpAdapter adapter=new FragmentVpAdapter(manager);
        adapter.addFragment(FindPwdMobileFrag.newInstance(),getString(R.string.find_pwd_by_phone));
        adapter.addFragment(FindPwdEmailFrag.newInstance(),getString(R.string.find_pwd_by_email));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new FindPwdPageChangeListener(this));
    }

    /**
     * The previous, next and reset callbacks are left empty; only onClose finishes the screen.
     */
    @Override
    public void onPrevious() {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onReset() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: result code 1 with RESULT_KEY 5 gives setResult(17, data) and finish; a missing
        // RESULT_KEY reads as 0 and the screen stays open.
        if(resultCode==1) {
            if (data != null) {
                int readCode=data.getIntExtra("RESULT_KEY", 0);
                if(readCode!=0){
                    setResult(FindPwdActivity.RESULT_PWD_CHANGED,data);
                    finish();
                }
            }
        }
    }
}
