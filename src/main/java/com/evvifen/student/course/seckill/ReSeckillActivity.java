/*
 * Hosts the flash-sale screen: a tab strip of time slots over a ViewPager, with one
 * ReSeckillListFragment per slot. initData asks the presenter for the slot groups. Its callback
 * onGroupsLoaded rebuilds the pager, the custom tab views and the tab listeners, while
 * onBusinessFailed offers a retry. Slot fragments call back through onGroupChanged, which reloads
 * every group. Tab selection drives both the tab text colour and the page background image.
 */
package com.evvifen.student.course.seckill;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.CountdownSecView;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class ReSeckillActivity extends BaseCompatActivity implements View.OnClickListener,
        SeckillContract.SeckillParentView<ArrayList<SeckillTimeInfoNew>>,
        SeckillContract.SeckillGroupListener
{
    private SeckillContract.Presenter presenter;
    private LoadingView loadingView;
    private FragmentStateAdapter pagerAdapter;
    private Snackbar snackbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView bgImage;

    /**
     * Becomes true after the first successful build. Later reloads then clear the old fragments
     * from the adapter before adding new ones.
     */
    private boolean tabsInitialized;
    /**
     * Passed unchanged to every slot fragment. It is null when the launching intent carries no
     * such extra.
     */
    private String pinnedCourseId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, which is why it comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmersionBar.with(this).transparentStatusBar().init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_re);
        // initListeners looks up views by id, so it has to come after setContentView.
        initListeners();
        findViewById(R.id.toolbar_back_img_common).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.seckill_tab);
        bgImage = (ImageView)findViewById(R.id.iv_bg1);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager = (ViewPager) findViewById(R.id.seckill_vp);
        pagerAdapter = new FragmentStateAdapter(getSupportFragmentManager());
        presenter = new SeckillPresenter().attachParentView(this);

        // Read before initData so the first group load can already pass it to the slot fragments.
        pinnedCourseId = getIntent().getStringExtra("pinned_course_id");

        initData();
    }
    private void initData(){
        // The loading dialog shown here is closed again in both onGroupsLoaded and
        // onBusinessFailed.
        showLoading2();
        presenter.loadGroups();
    }

    @Override
    public void onBusinessSuccess(ArrayList<SeckillTimeInfoNew> data) {

    }
    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        // For these codes the user is logged out and the load is retried at once, without showing
        // the error view or the snackbar.
        if (isSpecialErrorCode(code)) {
            logout2();
            presenter.loadGroups();
            return;
        }
        showNetStateView(loadingView, viewPager);
        if (TextUtils.isEmpty(msg))
            msg = getString(R.string.faile_try_again_later);


        // The snackbar is kept in a field so a later successful load can dismiss it. Its retry
        // action repeats the full load.
        snackbar = showSnackbarAction(
                viewPager,
                msg,
                getString(R.string.retry_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_back_img_common) {
            supportFinishAfterTransition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void initListeners() {
        loadingView = findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onGroupChanged() {
        try {
            initData();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Recolours both text lines of a tab's custom view. A tab without a custom view throws inside
     * the try and is left unchanged.
     */
    private void setTabTextColor(@ColorRes int color, TabLayout.Tab tab) {
        try {
            View tabView = tab.getCustomView();
            LinearLayout llTop = (LinearLayout)tabView.findViewById(R.id.ll1);
            LinearLayout llBottom = (LinearLayout)tabView.findViewById(R.id.ll2);
            TextView titleTxt = tabView.findViewById(R.id.seckill_tab_time);
            TextView stateTxt = tabView.findViewById(R.id.seckill_tab_state);
            titleTxt.setTextColor(getResources().getColor(color));
            stateTxt.setTextColor(getResources().getColor(color));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onGroupsLoaded(ArrayList<SeckillTimeInfoNew> stinList, String selectedSeckillId) {
        try {
            dismissDialog(loadingDialog);
            showContentView(loadingView, viewPager);

            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
            // An empty or missing group list ends the screen with a toast instead of showing an
            // empty pager.
            if (stinList==null||stinList.size()==0) {
                Toast.makeText(ReSeckillActivity.this, R.string.sec_has_stop, Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            if (tabsInitialized) {
                pagerAdapter.clear();
            }
            // Picks the first group whose state is 2 as the page to open. For example, states 1,
            // 2, 2 select index 1; with no state 2, the pager stays on page 0.
            int selectedPosition = -1;
            int index = 0;
            ReSeckillListFragment seckillListFragment;
            for (SeckillTimeInfoNew stin : stinList) {
                seckillListFragment =
                        ReSeckillListFragment.newInstance(String.valueOf(stin.getSeckillId()),
                                stin.getSeckillTimeStr(),
                                pinnedCourseId);
                seckillListFragment.setGroupListener(this);
                pagerAdapter.addFragment(seckillListFragment, stin.getSeckillTimeStr());
                if (selectedPosition == -1) {
                    int state = Integer.valueOf(stin.getState());
                    if(state==2) selectedPosition = index;
                }
                index++;
            }

            // A limit of 4 on each side keeps up to nine pages alive, so with nine or fewer slots
            // no fragment is destroyed while swiping.
            viewPager.setOffscreenPageLimit(4);//保留4页
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager builds the tabs from the adapter's page titles, so the custom
            // views must be attached after this call.
            tabLayout.setupWithViewPager(viewPager);

            // Tabs are matched to groups by index. This relies on the adapter holding one page per
            // group, in the same order.
            int i = 0;
            for (SeckillTimeInfoNew stin: stinList) {
                final TabLayout.Tab tabAt = tabLayout.getTabAt(i); //获取到tab
                String statusDesc =  stin.getTitle();
                final  long startTime = stin.getSeckillTime();
                tabAt.setCustomView(createTabView(stin.getSeckillTimeStr(), stin.getState(),statusDesc,startTime));
                // The first tab starts in the highlight colour. Later colour changes come from the
                // selection listeners.
                if(i==0){
                    setTabTextColor(R.color.price_red_color, tabAt);
                }
                i++;
            }
            tabsInitialized = true;

            try {
                // Removing the listener before adding it stops repeated reloads from registering
                // it twice.
                viewPager.removeOnPageChangeListener(pageChangeListener);
                viewPager.addOnPageChangeListener(pageChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Replaces any earlier selection listener. The ViewPagerOnTabSelectedListener base
            // moves the pager when a tab is tapped, and the overrides add the colour and
            // background changes.
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    super.onTabSelected(tab);
                    setTabTextColor(R.color.color_FF5C05,tab);
                    //更换背景图
                    updateTabBackground(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                    setTabTextColor(R.color.white,tab);
                }
            });

            // The bounds check guards against a tab count that differs from the group count.
            // Smooth scrolling is off, so the chosen page shows directly.
            if (selectedPosition != -1 && selectedPosition < tabLayout.getTabCount()) {
                viewPager.setCurrentItem(selectedPosition, false);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Keeps the tab indicator in step with swipes and paints the newly shown tab in the highlight
     * colour.
     */
    private final TabLayout.TabLayoutOnPageChangeListener pageChangeListener =
            new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
        @Override
        public void onPageSelected(int position) {
            try {
                super.onPageSelected(position);
                setTabTextColor(R.color.price_red_color,tabLayout.getTabAt(position));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    };

    /**
     * Always reads the tag icon and tag text from the first tab's view, whichever tab was
     * selected. Positions 0, 1 and 2 each set their own background; higher positions leave the
     * current one as it is.
     */
    private void updateTabBackground(TabLayout.Tab tab) {
        try {
            View tabView = tabLayout.getTabAt(0).getCustomView();
            ImageView iv = (ImageView)tabView.findViewById(R.id.iv_tag1);
            TextView tv = (TextView)tabView.findViewById(R.id.tv_tag1);
            int position = tab.getPosition();
            if (position == 0) {
                bgImage.setBackgroundResource(R.drawable.seckill_bg11);
                tv.setTextColor(Color.parseColor("#FA323C"));
                iv.setImageResource(R.drawable.seckill_img4);
            } else if (position == 1) {
                bgImage.setBackgroundResource(R.drawable.seckill_bg12);
                tv.setTextColor(Color.parseColor("#ffffff"));
                iv.setImageResource(R.drawable.seckill_img5);
            } else if (position == 2) {
                bgImage.setBackgroundResource(R.drawable.seckill_bg13);
                tv.setTextColor(Color.parseColor("#ffffff"));
                iv.setImageResource(R.drawable.seckill_img5);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds one tab. State 1 shows the top row with a countdown to the given time; any other
     * state shows the bottom row. Empty texts keep the layout's defaults.
     */
    private View createTabView(String displayTime, int state ,String status ,long time) {
        //初始化tab自定义view
        View view = LayoutInflater.from(this).inflate(R.layout.seckill_tab_ll_re,null,false);
        LinearLayout llTop = (LinearLayout)view.findViewById(R.id.ll1);
        LinearLayout llBottom =(LinearLayout)view.findViewById(R.id.ll2);
        CountdownSecView countView=( CountdownSecView)view.findViewById(R.id.ll_countdown);
        TextView titleText = (TextView) view.findViewById(R.id.seckill_tab_time);
        TextView statusText = (TextView) view.findViewById(R.id.seckill_tab_state);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_tag1);

        if(state==1){
            llTop.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(status)) {
                tvLeft.setText(status);
            }
            try {
                countView.setTargetMillis(time);//传入时间就行，毫秒
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        else{
            llTop.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(status)) {
            statusText.setText(status);
        }
        if (!TextUtils.isEmpty(displayTime)) {
            titleText.setText(displayTime);
        }
        return view;
    }
}
