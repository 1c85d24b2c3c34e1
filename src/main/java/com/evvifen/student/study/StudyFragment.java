/*
 * Hosts a two-page ViewPager (a video course page and a training course page) linked to a
 * TabLayout whose custom tab views are restyled on selection, and resizes the header background
 * image for each page. onViewCreated wires it in order: reuse child fragments saved by
 * onSaveInstanceState or create new ones, build the adapter, attach the tabs, style them, then
 * schedule a delayed tab selection and set up an optional toolbar image. Callers steer the
 * selected tab through setPendingTabIndex with restoreTabSelection, showVideoTab or
 * selectFirstTabOnce, each posting the selection 100 ms later and checking tabStudy for null
 * because onDestroyView clears the bound views.
 */
package com.evvifen.student.study;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.google.android.material.tabs.TabLayout;

public class StudyFragment extends BaseFragment {
    public static final String TAG = StudyFragment.class.getSimpleName();

    @BindView(R.id.iv_history)
    LinearLayout ivHistory;

    @BindView(R.id.iv_bg)
    ImageView ivBg;

    @BindView(R.id.tab_study)
    TabLayout tabStudy;

    @BindView(R.id.iv_download)
    LinearLayout ivDownload;

    @BindView(R.id.vp_study)
    ViewPager vpStudy;

    @BindView(R.id.tv_count)
    TextView tvCount;

    Unbinder unbinder;

    private VideoCourseFragment videoCourseFragment;
    private TrainCourseFragment trainCourseFragment;
    private FragmentVpAdapter pagerAdapter;
    
    /**
     * Read only by restoreTabSelection, where 1 selects tab 0 and any other value selects tab 1.
     */
    private int pendingTabIndex = 0; 
    /**
     * Set true only inside the delayed runnable of selectFirstTabOnce and never reset in this
     * class, so that selection runs at most once per fragment instance.
     */
    private boolean firstTabSelected = false;
    private android.widget.ImageView toolBarImage;

    private void initTabs() {
        // Assumes the two tabs already exist from setupWithViewPager; called earlier, getTabAt
        // returns null and setCustomView throws.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabStudy.getTabAt(i);
            String title = (String) pagerAdapter.getPageTitle(i);
            tab.setCustomView(createTabView(title));
            
            // Only tab 0 is styled as selected here, because the listener below is not yet
            // attached when setupWithViewPager selects the first tab; tab 1 keeps the tab_item
            // look until it is first unselected.
            if (i == 0) {
                styleTab(tab, true); 
            }
        }

        tabStudy.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab, true);
                // Unselection only restyles; the background changes when the newly selected tab
                // reports in, which covers both directions.
                updateBackground(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initToolBarAdv() {
        // The image shows only when both the image address and the click URL are non-empty;
        // setListBottomPadding is called only in that case, and never with false here.
        if (!TextUtils.isEmpty(Constant.toolBarAdv) && !TextUtils.isEmpty(Constant.toolBarUrl)) {
            toolBarImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(Constant.toolBarAdv).into(toolBarImage);
            if (videoCourseFragment != null) {
                videoCourseFragment.setListBottomPadding(true);
            }
        }else{
            toolBarImage.setVisibility(View.GONE);
        }

        // The listener is set in both branches, but a GONE view receives no clicks; the URL is
        // read from Constant at click time, not when the listener is set.
        toolBarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.openWebviewPage(getContext(), Constant.toolBarUrl, null,false);
            }
        });
    }

    private void styleTab(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (selected) {
            TextView tvTitle = customView.findViewById(R.id.tv_title);
            View viewTab = customView.findViewById(R.id.view_tab);

            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tvTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.black_333333));
            // setTextSize(float) takes sp, so a selected title is 18sp against 16sp when
            // unselected.
            tvTitle.setTextSize(18);

            viewTab.setVisibility(View.VISIBLE);
        } else {
            TextView tvTitle = customView.findViewById(R.id.tv_title);
            View viewTab = customView.findViewById(R.id.view_tab);

            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.third_text));
            tvTitle.setTextSize(16);

            // INVISIBLE rather than GONE keeps the indicator's space, so the tab height stays the
            // same when the selection moves.
            viewTab.setVisibility(View.INVISIBLE);
        }
    }

    private View createTabView(String title) {
        // Inflating with a null root means the layout_ attributes on the tab_item root are not
        // applied at inflation.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return view;
    }

    @OnClick({R.id.iv_history, R.id.iv_download})
    public void onClick(View v) {
        // Both buttons are gated on Constant.isLogin(); a logged-out user goes to the login screen
        // instead of the requested page.
        switch (v.getId()) {
            case R.id.iv_download:
                if (!Constant.isLogin()) {
                    gotoLogin();
                } else {
                    openDownload();
                }
                break;
            case R.id.iv_history:
                if (!Constant.isLogin()) {
                    gotoLogin();
                } else {
                    openHistory();
                }
                break;
        }
    }

    private void openHistory(){
        IntentUtils.openRecordOrFavourite(getActivity(),1,false);
    }

    private void openDownload() {
        IntentUtils.openDownloadNew(getActivity(), false,true,null,null);
    }

    private void gotoLogin() {
        IntentUtils.openLoginOrOneKey(getActivity(),1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study,container,false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every @BindView field, which is why the delayed runnables and updateCount
        // check tabStudy or tvCount for null.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager fragmentManager = getChildFragmentManager();
        // The keys are the child fragments' TAG constants, the same keys onViewCreated reads back;
        // saveFragment skips fragments that are null or not added.
        saveFragment(outState,fragmentManager,videoCourseFragment.TAG,videoCourseFragment);
        saveFragment(outState,fragmentManager,trainCourseFragment.TAG,trainCourseFragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolBarImage = view.findViewById(R.id.iv_11);

        if (savedInstanceState != null) {
            // Reusing the fragments the child FragmentManager restored keeps these fields pointing
            // at the instances it already holds, rather than at new ones.
            videoCourseFragment = (VideoCourseFragment)getChildFragmentManager().getFragment(savedInstanceState,VideoCourseFragment.TAG);
            trainCourseFragment = (TrainCourseFragment)getChildFragmentManager().getFragment(savedInstanceState,TrainCourseFragment.TAG);
        }

        pagerAdapter = new FragmentVpAdapter(getChildFragmentManager());

        if (videoCourseFragment == null) {
            videoCourseFragment = new VideoCourseFragment();
        }

        if (trainCourseFragment == null) {
            trainCourseFragment = new TrainCourseFragment();
        }

        pagerAdapter.addFragment(videoCourseFragment,"视频课");
        pagerAdapter.addFragment(trainCourseFragment,this.getString(R.string.train_course));

        // A limit of 2 keeps both pages attached, so switching tabs destroys neither page's view.
        vpStudy.setOffscreenPageLimit(2);
        vpStudy.setAdapter(pagerAdapter);
        // The built-in indicator is hidden by giving it height 0; each custom tab view shows its
        // own view_tab instead.
        tabStudy.setSelectedTabIndicatorHeight(0);
        // setupWithViewPager rebuilds the tabs from the adapter titles, so initTabs must run after
        // it to find both tabs.
        tabStudy.setupWithViewPager(vpStudy);
        initTabs();

        // Child 0 of the TabLayout is taken to be the LinearLayout strip holding the tab views,
        // and dividers are drawn between the tabs with 20dp divider padding.
        LinearLayout tabs = (LinearLayout) tabStudy.getChildAt(0);
        tabs.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabs.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.study_tab_divider));
        tabs.setDividerPadding(ViewUtils.dpToPx(getContext(), 20));

        restoreTabSelection();

        initToolBarAdv();
    }

    public void restoreTabSelection() {
        tabStudy.postDelayed(new Runnable() {
            @Override
            public void run() {
                // tabStudy is null if the view was destroyed during the 100 ms delay.
                if (tabStudy != null) {
                    // Example: after setPendingTabIndex(1), tab 0 is selected and the video page
                    // refreshed; with the default 0, tab 1 is selected and nothing is refreshed.
                    if (pendingTabIndex == 1) {
                        tabStudy.getTabAt(0).select();
                        if (videoCourseFragment != null) {
                            videoCourseFragment.refreshData(true);
                        }
                    } else {
                        tabStudy.getTabAt(1).select();
                    }
                }
            }
        }, 100);
    }
    
    public void showVideoTab() {
        if (tabStudy != null) {
            tabStudy.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tabStudy != null) {
                        tabStudy.getTabAt(0).select();
                        
                    }
                }
            }, 100);
        }
        // The refresh runs at once, before the delayed selection, and runs even when tabStudy is
        // null.
        if (videoCourseFragment != null) {
            videoCourseFragment.refreshData(true);
        }
    }
    
    public void selectFirstTabOnce() {
        try {
            // A repeat call returns here only after the first runnable has run; each call made
            // within the 100 ms window posts another selection.
            if (firstTabSelected) {
                return; 
            }
            
            tabStudy.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tabStudy != null) {
                        firstTabSelected = true; 
                        tabStudy.getTabAt(0).select();
                        if (videoCourseFragment != null) {
                            videoCourseFragment.refreshData(true);
                        }
                    }
                }
            }, 100);
            
        }catch (Exception e){
            // Catches the NullPointerException thrown when tabStudy is already null at posting
            // time, such as after onDestroyView.
            e.printStackTrace();
        }
    }
    
    public void setPendingTabIndex(int index) {
        // The value is only stored and takes effect at the next restoreTabSelection, which
        // onViewCreated calls.
        this.pendingTabIndex = index;
    }

    private void updateBackground(TabLayout.Tab tab) {
        try {
            if (tab.getPosition() == 1) {
                // The cast assumes ivBg sits in a RelativeLayout; any exception, including one
                // from a null ivBg, is printed and the background is left as it was.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
                // Tab 1 gets an 80dp background and any other position 380dp, each with its own
                // drawable.
                params.height = DisplayUtil.dip2px(getActivity(), 80);
                ivBg.setLayoutParams(params);

                ivBg.setImageResource(R.drawable.study_check_bg_all1);
            }else{
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
                params.height = DisplayUtil.dip2px(getActivity(), 380);
                ivBg.setLayoutParams(params);

                ivBg.setImageResource(R.drawable.study_check_bg_all);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新数量显示，小于等于0时隐藏
     */
    public void updateCount(long count) {
        // A call made before onCreateView or after onDestroyView finds tvCount null and does
        // nothing. Example: 3 shows "3", while 0 or -2 hides the view.
        if (tvCount == null) return;
        
        if (count > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(count));
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }

    private void saveFragment(Bundle outState,FragmentManager fragmentManager,String key , Fragment fragment) {
        if (fragmentManager == null) {
            return;
        }

        if (key == null) {
            return;
        }

        // putFragment throws IllegalStateException for a fragment that is not in the manager, so
        // an unadded fragment is skipped and not restored.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        fragmentManager.putFragment(outState,key,fragment);
    }
}
