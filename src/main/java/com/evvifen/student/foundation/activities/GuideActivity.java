/*
 * Onboarding screen that shows two guide images in a ViewPager, with page indicators. A start
 * button appears only on the last page and opens MainActivity. While the pages are shown, onCreate
 * sends a startup request through LoadingPresenter with screen size, a tablet flag, the network
 * type and a MAC value. The showIndexAd callback stores home ad data, which gotoMain forwards if
 * it has arrived by then. A result for request code 33 while logged in also leads to MainActivity.
 * Every activity started from here and finish() use slide animations.
 */
package com.evvifen.student.foundation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;
import com.evvifen.student.course.featured.Advertise;
import com.evvifen.student.loading.LoadingContract;
import com.evvifen.student.loading.LoadingPresenter;
import com.evvifen.student.loading.SharedpreferenceUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ViewUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseCompatActivity implements  ViewPager.OnPageChangeListener, View.OnClickListener,LoadingContract.AdView {


    private View startButton;
    private ImageView[] indicators;
    /**
     * Both codes stay "0" in the shown code, so itemIDs is sent as "0,0".
     */
    private String secondCode = "0";
    private String firstCode = "0";
    private SharedpreferenceUtils preferences;
    private String homeAdImg;
    private String homeAdLink;
    private String homeAdMiniProgramLink;
    /**
     * Stays false until showIndexAd reports an index ad, so leaving before the startup response
     * arrives forwards no ad extras.
     */
    private boolean hasHomeAd;

    /**
     * Builds the MainActivity intent and finishes this screen; isDialog sets show_new_user_dialog.
     */
    private void gotoMain(boolean isDialog){
        final Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        intent.putExtra("show_new_user_dialog", isDialog);
        intent.putExtra("show_new_position", 8);
        if(hasHomeAd){
            intent.putExtra("has_home_ad", true);
            intent.putExtra("home_ad_img", homeAdImg);
            intent.putExtra("home_ad_link", homeAdLink);
            intent.putExtra("home_ad_miniprogramLink", homeAdMiniProgramLink);
        }
        // The incoming extras are added after this method's own extras, so any matching key in the
        // launching intent overwrites the value set above.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Inflates a guide page around one drawable; with adaptScreen the image is stretched with
     * FIT_XY to fill its parent, and both callers pass false, keeping the layout's own sizing.
     */
    public static View createGuideImageView(Context context, int imageResId, boolean adaptScreen) {
        //noinspection ConstantConditions
        View v = LayoutInflater.from(context).inflate(R.layout.guide_image_container, null, false);
        //noinspection ConstantConditions
        ImageView aniRoot = (ImageView) v.findViewById(R.id.guide_image_container_iv);
        if (adaptScreen) {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            aniRoot.setScaleType(ImageView.ScaleType.FIT_XY);
            aniRoot.setLayoutParams(linearLayoutParams);
        }

        aniRoot.setImageResource(imageResId);
        return v;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 33 counts, and only when the user is now logged in; isNotPaid(data)
        // decides whether MainActivity shows the new-user dialog.
        if(requestCode == 33 && Constant.isLogin()) {
            gotoMain(isNotPaid(data));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            gotoMain(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_stay);
        setContentView(R.layout.guide_activity);
        preferences = SharedpreferenceUtils.getInstance(this);
        // From Lollipop on, the status and navigation bars are made translucent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        ArrayList<View> otherViews = new ArrayList<>();
        View guide1 = createGuideImageView(this, R.drawable.guide_1_front, false);
        View guide2 = createGuideImageView(this, R.drawable.guide_2_front, false);
        otherViews.add(guide1);
        otherViews.add(guide2);
        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(otherViews);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // init page indicators.
        indicators = new ImageView[otherViews.size()];
        try {
            int indicatorSize = ViewUtils.getDimenPixelSize(this, R.dimen.guide_indicator_size);
            int indicatorMargin = ViewUtils.getDimenPixelSize(this, R.dimen.guide_indicator_margin);
            for (int i = 0; i < indicators.length; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                imageView.setLayoutParams(lp);
                imageView.setImageResource(R.drawable.page_indicator_bg);
                if (i != 0) {
                    lp.leftMargin = indicatorMargin;
                }
                indicators[i] = imageView;
                indicators[i].setEnabled(true);
            }
            indicators[0].setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoadingPresenter presenter=new LoadingPresenter(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();//获取屏幕信息
        int screenWidth = dm.widthPixels;//屏幕宽度
        int screenHeight = dm.heightPixels;//屏幕高度

        boolean isTablet = ViewUtils.isTablet(this);

        // The request sends "1" for tablets and "0" otherwise.
        String tType = "0";
        if (isTablet) {
            tType = "1";
        }
        String networkType = CheckUtils.getNetworkType2(this);
        String macAddress = "";
        // On Wi-Fi a cached MAC is reused; if none is cached, the device MAC is read and cached
        // when non-empty. Off Wi-Fi the value "noWiFi" is sent.
        if (networkType.equals("wifi")) {
            macAddress = preferences.getString("MAC_ID_KEY");
            if (macAddress.equals("")) {
                macAddress = CheckUtils.getMacAddress(this);
                if (macAddress != null && !macAddress.equals("")) {
                    preferences.putString("MAC_ID_KEY", macAddress);
                }
            }
        } else {
            macAddress = "noWiFi";
        }

        String itemIDs = firstCode + "," +secondCode;
        // The "" + concatenation turns a null value into the text "null".
        presenter.requestStartup(String.valueOf(screenWidth), String.valueOf(screenHeight), tType, "" + networkType, "" + macAddress,itemIDs);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicators(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes isFirstLoad each time the screen resumes.
        saveInt("isFirstLoad", 10550);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies to every activity started from here, including MainActivity from gotoMain.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * Enables every indicator, then disables the selected one. With two pages, position 1 is the
     * last, which shows the start button, while position 0 hides it.
     */
    public void updateIndicators(int itemNum) {
        for (ImageView iv : indicators) {
            iv.setEnabled(true);
        }
        indicators[itemNum].setEnabled(false);
        boolean isLast = (itemNum == (indicators.length - 1));
        startButton.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAd(String url1, String url2, int adposition) {

    }

    @Override
    public void showIndexAd(boolean hasIndexAd, String url1, String url2, int adPosition,String miniProgramLink,Advertise.AdvertiseURL newVersionPluginLink) {

        // Only stored here; gotoMain forwards these values if it runs after this callback.
        hasHomeAd = hasIndexAd;
        homeAdImg = url1;
        homeAdLink = url2;
        homeAdMiniProgramLink = miniProgramLink;
    }

    @Override
    public void hideAd() {

    }

    @Override
    public void setVersionIds(String firstVersionId, String secondVersionId) {

    }
}
