/*
 * Shows a home-page card of flash-sale sessions: a countdown, a status line, and a tab strip over
 * a ViewPager with one CourseSeckillFragment per session. bindSeckills keeps up to three non-null
 * sessions in the shared seckills list. It points the countdown and status text at the first
 * session, then calls setupViewPager, which rebuilds the fragments, gives each tab a custom view
 * and opens the first session whose state is 2. Tab and page listeners then swap colors and
 * background drawables between selected and normal styling. Tapping the card posts
 * RefreshHomeEvent, logs analytics and opens the seckill screen.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course.seckill.CourseSeckillFragment;
import com.evvifen.student.course.seckill.SeckillTimeInfo;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.event.RefreshHomeEvent;
import com.evvifen.student.views.CountdownSecView;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class CourseSeckillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;
    private CountdownSecView countdownView;
    private TextView infoText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentStateAdapter adapter;
    /**
     * Becomes true after the first setupViewPager, so later calls clear the fragments already held
     * by the shared adapter before adding new ones.
     */
    private boolean bound = false;
    /**
     * Holds at most three non-null sessions from the last successful bind; bindSeckills compares
     * against it and setupViewPager reads it.
     */
    private ArrayList<Seckill> seckills = new ArrayList<Seckill>();

    CourseSeckillViewHolder(View itemView, Context context, CountdownSecView.OnTimerFinished listener) {
        super(itemView);
        this.context = context;
        itemView.setOnClickListener(this);
        countdownView = itemView.findViewById(R.id.ll_countdown);
        infoText = itemView.findViewById(R.id.tv_info);
        tabLayout = itemView.findViewById(R.id.tab_seckill);
        viewPager = itemView.findViewById(R.id.vp_seckill);
        countdownView.setOnTimerFinishListener(listener);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The context must be a MainActivity or the constructor throws ClassCastException; this
        // one adapter is reused on every rebind.
        adapter = new FragmentStateAdapter(((MainActivity)context).getSupportFragmentManager());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each step sits in one try, so a failure skips the steps after it, but trackViewOnClick
        // below still runs.
        try {
            EventBus.getDefault().post(new RefreshHomeEvent());
            BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页",
                    "中部", 6, "文字链", "天天秒杀", 1, "天天秒杀", -1);
            MobclickAgent.onEvent(itemView.getContext(), StringUtils.joinChars(Constant.PVRefer.refer010, Constant.PVRefer.refer055));
            IntentUtils.openReSeckill(context, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    void onCourseItemsUpdated(ArrayList<? extends ICourseItem> data) {

    }

    void onTimeUpdate(String time) {

    }

    private void showStateText(int state) {
        try {

            // Only state 2 counts as a running session; 1, 3 and any other value show the upcoming
            // text.
            if(state == 2){
                infoText.setText("本场仅剩");
            }else infoText.setText("即将开始");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the tab strip in step with page swipes and colors the newly selected tab red;
     * resetting the old tab is left to the tab-selected listener set in setupViewPager.
     */
    private final TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout){
        @Override
        public void onPageSelected(int position) {
            try {

                super.onPageSelected(position);
                setTabTextColor(R.color.price_red_color, tabLayout.getTabAt(position));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public void bindSeckills(ArrayList<Seckill> secArr) {
        try {

            // Skip rebinding when the session count is unchanged, unless a refresh was requested
            if(!Constant.Skecill && seckills != null && seckills.size() != 0){
                if(seckills.size() == secArr.size()) {
                    return;
                }else {
                    System.out.println("51CTO--------bindSecDetail-");
                }
            }
            seckills.clear();
            for(int i=0; i<secArr.size(); i++){
                // Caps the tabs at three, matching createTabView, which sizes each tab to a third
                // of the screen width.
                if(i >= 3) break;
                Seckill sec = secArr.get(i);
                if(sec != null) {
                    seckills.add(sec);
                }
            }
            // If secArr was empty or held only nulls, get(0) throws IndexOutOfBoundsException,
            // which the catch below swallows. seckills then stays empty, so the next call rebinds,
            // and Constant.Skecill is left unchanged.
            setCountdownTarget(seckills.get(0).getSecTimeTo());
            showStateText(seckills.get(0).getState());
            setupViewPager(seckills);
            // The flag is cleared only after a full bind, so a failed bind keeps forcing rebinds.
            if(Constant.Skecill){
                Constant.Skecill = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds from the seckills field rather than from its parameter; bindSeckills passes that same
     * list.
     */
    void setupViewPager(ArrayList<Seckill> seckillTimeList) {
        if(bound) {
            adapter.clear();
        }
        // Ends as the index of the first session in state 2, or -1 if none. Example: states 1, 2,
        // 3 give 1; states 3, 3, 3 give -1.
        int mCurrentPage = -1;
        int index = 0;
        for(Seckill sec: seckills) {
            CourseSeckillFragment fragment = CourseSeckillFragment.newInstance(sec.getTimeStr(), sec.getCourseList(), sec.getState());
            adapter.addFragment(fragment, sec.getTimeStr());
            if(mCurrentPage == -1){
                int state = Integer.valueOf(sec.getState());
                if(state == 2){
                    mCurrentPage = index;
                }
            }
            index++;
        }
        // Nav bar
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views can only be attached after setupWithViewPager has created one tab per page.
        // The tab of the initial page starts with the selected styling.
        int selectedTab = mCurrentPage != -1 ? mCurrentPage : 0;
        for(int i=0;i<seckills.size();i++) {
            Seckill sec = seckills.get(i);
            TabLayout.Tab tab;
            tab = tabLayout.getTabAt(i);
            tab.setCustomView(createTabView(sec.getTimeStr(), sec.getState()));
            // The drawable pair is chosen by Tools.useAlternateStyle; the selected tab gets a
            // seckill_tab_bg variant and the other tabs get a seckill_normal_bg variant.
            if(i == selectedTab) {
                setTabTextColor(R.color.price_red_color, tab);
                try {
                    ImageView iv_bg1 = tab.getCustomView().findViewById(R.id.iv_bg1);
                    if(Tools.useAlternateStyle(context)){
                        iv_bg1.setImageResource(R.drawable.seckill_tab_bg1);
                    }else {
                        iv_bg1.setImageResource(R.drawable.seckill_tab_bg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if(i != selectedTab){
                try {
                    ImageView iv_bg1 = tab.getCustomView().findViewById(R.id.iv_bg1);
                    if(Tools.useAlternateStyle(context)){
                        iv_bg1.setImageResource(R.drawable.seckill_normal_bg1);
                    }else {
                        iv_bg1.setImageResource(R.drawable.seckill_normal_bg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        bound = true;
        // The bounds check guards against a tab count smaller than the session index; with no
        // running session, no page change is requested here. Passing false switches pages without
        // animation.
        if (mCurrentPage != -1 && mCurrentPage < tabLayout.getTabCount()) {
            viewPager.setCurrentItem(mCurrentPage, false);
        }

        try {
            // Removing before adding stops repeated binds from registering the same field listener
            // twice.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setOnTabSelectedListener replaces the tab-selected listener set by an earlier bind; the
        // superclass call moves the pager to the tapped tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                setTabTextColor(R.color.price_red_color, tab);
                try {
                    ImageView iv_bg1 = tab.getCustomView().findViewById(R.id.iv_bg1);
                    if(Tools.useAlternateStyle(context)){
                        iv_bg1.setImageResource(R.drawable.seckill_tab_bg1);
                    }else {
                        iv_bg1.setImageResource(R.drawable.seckill_tab_bg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                // Unselected tabs get separate colors for the state and time text, while selected
                // tabs use red for both.
                setTabStateColor(R.color.seckill_default, tab);
                setTabTimeColor(R.color.seckill_bg, tab);
                try {
                    ImageView iv_bg1 = tab.getCustomView().findViewById(R.id.iv_bg1);
                    if(Tools.useAlternateStyle(context)){
                        iv_bg1.setImageResource(R.drawable.seckill_normal_bg1);
                    }else {
                        iv_bg1.setImageResource(R.drawable.seckill_normal_bg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private List<SeckillTimeInfo> createTimeInfoList() {
        List<SeckillTimeInfo> timeInfoList = new ArrayList<>();

        SeckillTimeInfo info1 = new SeckillTimeInfo();
        info1.setTimeStr("今日18点场");
        info1.setState("2");
        timeInfoList.add(info1);

        SeckillTimeInfo info2 = new SeckillTimeInfo();
        info2.setTimeStr("明日0点场");
        info2.setState("3");
        timeInfoList.add(info2);

        SeckillTimeInfo info3 = new SeckillTimeInfo();
        info3.setTimeStr("明日12点场");
        info3.setState("3");
        timeInfoList.add(info3);

        return timeInfoList;
    }

    /**
     * Both the time and state labels turn the given color; a tab without a custom view throws
     * inside the try, and the error is only printed.
     */
    private void setTabTextColor(@ColorRes int color, TabLayout.Tab tab) {
        try {
            View tabView = tab.getCustomView();
            TextView timeTextView = tabView.findViewById(R.id.seckill_tab_time);
            TextView stateTextView = tabView.findViewById(R.id.seckill_tab_state);

            timeTextView.setTextColor(ContextCompat.getColor(context, color));
            stateTextView.setTextColor(ContextCompat.getColor(context, color));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private View createTabView(String time, int state) {
        // Inflating with a null parent means the root's own layout params are not applied; only
        // rl_root's params are changed below.
        View tabView = LayoutInflater.from(context).inflate(R.layout.seckill_tab_new_ll, null, false);
        TextView timeTextView = tabView.findViewById(R.id.seckill_tab_time);
        TextView stateTextView = tabView.findViewById(R.id.seckill_tab_state);
        RelativeLayout rl_parent = tabView.findViewById(R.id.rl_root);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rl_parent.getLayoutParams();
        // Example: with a 1080 px screen and 23 dp at about 69 px, each tab is (1080 - 69) / 3 =
        // 337 px wide.
        int width = (ScreenUtils.getScreenWidth(context) - DisplayUtil.dip2px(context, 23)) / 3;
        lp.width = width;
        rl_parent.setLayoutParams(lp);

        timeTextView.setText(time);
        stateTextView.setVisibility(View.VISIBLE);

        // Stays 0 for any state other than 1, 2 or 3, so the state label keeps its layout text and
        // stays visible.
        int stateStrRes = 0;
        switch (state) {
            case 1://结束
                stateStrRes = R.string.seckill_ending_notice;
                break;
            case 2://正在抢购
                // A running session shows a fixed label in the time slot and hides the state line,
                // unlike states 1 and 3, which keep the time and add a notice.
                stateStrRes = R.string.seckill_pending_str;
                timeTextView.setText("正在抢购");
                stateTextView.setVisibility(View.GONE);
                break;
            case 3://未开始
                stateStrRes = R.string.seckill_waiting_notice;
                break;
        }
        if(stateStrRes != 0) stateTextView.setText(stateStrRes);

        return tabView;
    }

    private void setTabStateColor(@ColorRes int color, TabLayout.Tab tab) {
        try {
            View tabView = tab.getCustomView();
            TextView stateTextView = tabView.findViewById(R.id.seckill_tab_state);
            stateTextView.setTextColor(ContextCompat.getColor(context, color));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setTabTimeColor(@ColorRes int color, TabLayout.Tab tab) {
        try {
            View tabView = tab.getCustomView();
            TextView timeTextView = tabView.findViewById(R.id.seckill_tab_time);
            timeTextView.setTextColor(ContextCompat.getColor(context, color));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The string must parse as a long number of milliseconds; null or non-numeric input throws
     * inside the try and leaves the countdown target unchanged.
     */
    void setCountdownTarget(String time) {
        try {
            long targetMillis = Long.parseLong(time);
            countdownView.setTargetMillis(targetMillis);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
