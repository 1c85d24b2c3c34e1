/*
 * Runs a guide shown as a ViewPager of images with a row of dot indicators, where the last page
 * offers a start button and, for users not logged in, login and register buttons. initViews builds
 * the pages and indicators, onPageSelected keeps dots and buttons in step with the page, and
 * account screens report back through onActivityResult. onResume clears the cache directory while
 * a stored flag is still 0.
 */
package com.evvifen.student.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvifen.student.R;
import com.evvifen.student.adapter.ViewPagerAdapter;
import com.evvifen.student.utils.AccountUtils;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtils;
import com.evvifen.student.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 这是一个引导页，显示应用的功能，并接受用户登录或者注册
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private Button startButton;
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;
    private View registerButton;
    private View loginButton;

    /**
     * Inflates one guide page around an image; fitXY stretches the image to fill the page, which
     * only the closing page uses.
     */
    public static View createGuideView(Context context, int resourceId, boolean fitXY) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.guide_image_container, null, false);
        ImageView img = (ImageView) view.findViewById(R.id.guide_image_container_iv);
        if (fitXY) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(layoutParams);
        }
        img.setImageResource(resourceId);
        return view;
    }

    /**
     * finish() drops the guide from the back stack, so Back from the main screen doesn't return
     * here.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        updateIndicators(index);
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.guide_activity);
        pageViews = new ArrayList<View>();
        View sampleOne = createGuideView(this, R.drawable.guide_1_front, false);
        View sampleTwo = createGuideView(this, R.drawable.guide_2_front, false);
        View sampleThree = createGuideView(this, R.drawable.guide_3_front, false);
        View sampleLastOne = createGuideView(this, R.drawable.guide_end_540dp, true);
        pageViews.add(sampleOne);
        pageViews.add(sampleTwo);
        pageViews.add(sampleThree);
        // The closing page is only added when not logged in, so a logged-in user sees three pages
        // and the start button appears on the third.
        if (!Constant.isLogin()) {
            pageViews.add(sampleLastOne);
        }
        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        registerButton = findViewById(R.id.guide_to_register);
        registerButton.setOnClickListener(this);

        loginButton = findViewById(R.id.guide_to_login);
        loginButton.setOnClickListener(this);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // One dot per page, each a 10dp square with a 5dp left margin except the first; the
        // disabled dot marks the current page, starting with page 0.
        indicators = new ImageView[pageViews.size()];
        indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
        try {
            
            int left = DisplayUtils.dip2px(this, 10);
            int right = DisplayUtils.dip2px(this, 5);
            
            for (int i = 0; i < indicators.length; i++) {
            	ImageView imageView = new ImageView(this);
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(left, left);
				imageView.setLayoutParams(params);
				imageView.setImageResource(R.drawable.page_indicator_bg);
                if (i != 0) {
                    params.leftMargin = right;
                }
                indicatorLayout.addView(imageView);
                indicators[i] = imageView;
                indicators[i].setEnabled(true);
            }
            indicators[0].setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Deletes the cache directory only while the stored isFirstLoad value is 0 and an SD card
        // is present; the 10020 written next is nonzero, so later resumes skip the deletion.
        if (getIntPref("isFirstLoad") == 0 && CommonUtils.hasSdCard()) {
            File cache = new File(FileUtils.getCachePath());
            if (cache.exists()) {
                FileUtils.deleteFile(cache);
            }
        }

        putIntPref("isFirstLoad", 10020);
        onPageResumed(this);
    }

    public void updateIndicators(int selectedId) {
        // Re-enables every dot and disables the selected one; the last page shows the start
        // button, plus login and register only when not logged in, and any other page hides all
        // three.
        for (ImageView indicator : indicators) {
            indicator.setEnabled(true);
        }
        indicators[selectedId].setEnabled(false);
        boolean lastPage = selectedId == indicators.length - 1;
        startButton.setVisibility(lastPage ? View.VISIBLE : View.GONE);
        if (lastPage) {
            if (Constant.isLogin()) {
                loginButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
            } else {
                loginButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);
            }
        } else {
            loginButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result for request code 33 arrives and the user is now logged in, go straight to
        // the main screen.
        if (requestCode == 33) {
            if (Constant.isLogin()) {
                goToMain();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Register and login open the account page with different mode arguments; start goes to
        // the main screen.
        switch (view.getId())
        {
            case R.id.guide_to_register:
                AccountUtils.openAccountPage(this, 2, true);
                break;
            case R.id.guide_to_login:
                AccountUtils.openAccountPage(this, 1, true);
                break;
            case R.id.btn_start:
                goToMain();
                break;
            default:
                break;
        }
    }
}
