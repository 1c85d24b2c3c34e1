/*
 * Shows flash-sale time groups as tabs over a ViewPager, with one list fragment per group.
 * onCreate sets up the toolbar, tabs and pager, attaches a SeckillPresenter with this activity as
 * its parent view, and calls initData to request the groups. onGroupsLoaded builds a fragment and
 * a custom tab view for each group, wires the tab colors and selects the first pending group.
 * Failures show a retry snackbar. Each fragment gets this activity as its group listener, so
 * onGroupChanged reloads and rebuilds the tabs, and tabsBuilt makes a rebuild clear the old
 * fragments first.
 */
package com.evvifen.student.course.seckill;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 秒杀列表页
 *
 *
 */
public class SeckillActivity extends BaseCompatActivity implements View.OnClickListener,
        SeckillContract.SeckillParentView<ArrayList<SeckillTimeInfoNew>>,
        SeckillContract.SeckillGroupListener{

    private ViewPager viewPager;
    private FragmentStateAdapter pagerAdapter;
    private TabLayout tabLayout;
    private LoadingView loadingView;
    private Snackbar snackBar;
    private SeckillContract.Presenter presenter;
    /**
     * Set once tabs exist, so a later onGroupsLoaded clears pagerAdapter before adding fragments.
     */
    private boolean tabsBuilt;
    /**
     * Taken from the launching intent and handed to every list fragment.
     */
    private String pinnedCourseId;
    /**
     * Paints the newly selected page's tab red when the user swipes pages. Unselected tabs are
     * reset by the tab-selected listener set in onGroupsLoaded.
     */
    private final TabLayout.TabLayoutOnPageChangeListener pageChangeListener
            =new TabLayout.TabLayoutOnPageChangeListener(tabLayout){
        @Override
        public void onPageSelected(int position) {
            try{
                super.onPageSelected(position);
                setTabTextColor(R.color.price_red_color,tabLayout.getTabAt(position));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void initData(){
        // Shows the loading dialog before the group request; responses dismiss loadingDialog.
        showLoading2();
        presenter.loadGroups();
    }

    /**
     * Builds the two-line custom tab. A state other than pending, ending or waiting, such as
     * STATE_UNKNOWN or STATE_STOPPED, leaves stateStrId at 0, so the state text keeps whatever the
     * layout inflates.
     */
    private View createTabView(String timeText,int state){
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.seckill_tab_ll,null,false);
        TextView timeTv = v.findViewById(R.id.seckill_tab_time);
        TextView stateTv = v.findViewById(R.id.seckill_tab_state);
        timeTv.setText(timeText);
        int stateStrId=0;
        switch (state){
            case SeckillContract.STATE_PENDING:
                stateStrId=R.string.seckill_pending_str;
                break;
            case SeckillContract.STATE_ENDING:
                stateStrId=R.string.seckill_ending_notice;
                break;
            case SeckillContract.STATE_WAITING:
                stateStrId=R.string.seckill_waiting_notice;
                break;
        }
        if(stateStrId!=0) stateTv.setText(stateStrId);
        return v;
    }

    @Override
    public void onBusinessFailed(String msg, String rspCode) {
        dismissDialog(loadingDialog);
        // For special response codes the user is logged out and the groups are requested again at
        // once, with no snackbar.
        if(isSpecialErrorCode(rspCode)){
            logout2();
            presenter.loadGroups();
        }else {
            showNetStateView(loadingView, viewPager);
            msg = TextUtils.isEmpty(msg)?getString(R.string.faile_try_again_later):msg;
            snackBar = showSnackbarAction(viewPager, msg, getString(R.string.retry_text), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Only the toolbar back image is handled, but every click is still reported to the click
        // tracker.
        if(id==R.id.toolbar_back_img_common) supportFinishAfterTransition();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill);
        initListeners();
        findViewById(R.id.toolbar_back_img_common).setOnClickListener(this);
        ImageView titleImg = findViewById(R.id.toolbar_title_icon);
        Drawable iconDrawable = titleImg.getDrawable();
        // mutate gives this ImageView its own drawable state, so the tint does not spread to other
        // users of the same resource.
        if(iconDrawable!=null) iconDrawable = iconDrawable.mutate();
        if(iconDrawable!=null) iconDrawable.setColorFilter(0xFFFC5C60, PorterDuff.Mode.SRC_ATOP);
        tabLayout = findViewById(R.id.seckill_tab);
        // Fixed mode with fill gravity splits the width evenly across the tabs.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = findViewById(R.id.seckill_vp);
        pagerAdapter = new FragmentStateAdapter(getSupportFragmentManager());
        presenter = new SeckillPresenter().attachParentView(this);
        // Read before initData, so it is set by the time onGroupsLoaded builds fragments.
        pinnedCourseId = getIntent().getStringExtra("pinned_course_id");
        initData();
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
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onGroupChanged() {
        try{
            initData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs a tab whose custom view comes from createTabView. A tab with no custom view throws,
     * and the exception is caught and logged.
     */
    private void setTabTextColor(@ColorRes int colorId,TabLayout.Tab tab){
        try {
            View tabV = tab.getCustomView();
            TextView tv1 = tabV.findViewById(R.id.seckill_tab_time);
            TextView tv2 = tabV.findViewById(R.id.seckill_tab_state);
            tv1.setTextColor(getResources().getColor(colorId));
            tv2.setTextColor(getResources().getColor(colorId));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<SeckillTimeInfoNew> data) {

    }

    @Override
    public void onGroupsLoaded(ArrayList<SeckillTimeInfoNew> data,String title) {
        try {
            dismissDialog(loadingDialog);
            showContentView(loadingView, viewPager);
            if (snackBar != null && snackBar.isShown()) {
                snackBar.dismiss();
            }
            // A null or empty group list means the sale has stopped: a toast is shown and the
            // activity closes.
            if (data == null || data.size() == 0) {
                Toast.makeText(this, R.string.sec_has_stop, Toast.LENGTH_LONG).show();
                finish();
            } else {
                if(tabsBuilt) pagerAdapter.clear();
                SeckillListFragment fragment;
                int index=0;
                int defaultIndex=-1;
                for(SeckillTimeInfoNew item:data){
                    fragment = SeckillListFragment.newInstance(item.getSeckillId()+"",item.getSeckillTimeStr(),pinnedCourseId);
                    fragment.setGroupListener(this);
                    pagerAdapter.addFragment(fragment,item.getSeckillTimeStr());
                    // defaultIndex keeps the first pending group. For example, states 1, 2, 3 give
                    // defaultIndex 1; with no pending group it stays -1.
                    if(defaultIndex==-1&&Integer.valueOf(item.getState())==SeckillContract.STATE_PENDING){
                        defaultIndex=index;
                    }
                    index++;
                }
                // Keeps up to four pages on each side of the current one alive.
                viewPager.setOffscreenPageLimit(4);
                viewPager.setAdapter(pagerAdapter);

                // setupWithViewPager creates the tabs from the adapter titles, so the custom views
                // are set afterwards. Tab 0 is colored red by hand because the pager starts there.
                tabLayout.setupWithViewPager(viewPager);
                for(int i=0;i<data.size();i++){
                    SeckillTimeInfoNew item = data.get(i);
                    TabLayout.Tab t = tabLayout.getTabAt(i);
                    t.setCustomView(createTabView(item.getSeckillTimeStr(),item.getState()));
                    if(i==0) setTabTextColor(R.color.price_red_color,t);
                }
                tabsBuilt=true;

                try {
                    // Removing first keeps repeated rebuilds from adding the same listener twice.
                    viewPager.removeOnPageChangeListener(pageChangeListener);
                    viewPager.addOnPageChangeListener(pageChangeListener);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Switches pages on tab taps, painting the selected tab red and the deselected tab
                // the default color.
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        super.onTabSelected(tab);
                        setTabTextColor(R.color.price_red_color, tab);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        super.onTabUnselected(tab);
                        setTabTextColor(R.color.seckill_default, tab);
                    }
                });

                /*选中该组*/
                if(defaultIndex!=-1&&defaultIndex<tabLayout.getTabCount()) viewPager.setCurrentItem(defaultIndex,false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
