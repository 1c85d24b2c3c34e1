/*
 * Loads course package categories and shows each one as a custom-styled tab over a ViewPager page
 * holding a NewPackageListFragment, preselecting the tab whose id matches a requested category id.
 * onCreate reads that id from the arguments, and onViewCreated binds the views, creates the
 * adapter and starts the load through the presenter. The result comes back through
 * onBusinessSuccess, which builds the pages and tabs, or onBusinessFailed, which logs out and
 * retries on an auth error and otherwise shows the network state view. The dataLoaded flag is
 * shared with setUserVisibleHint so the request is made once, and selectCategory can switch tabs
 * after loading. onStart and onStop time each visible session for a MobclickAgent event.
 */
package com.evvifen.student.course_package;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.R;
import com.evvifen.student.course.train_list.TrainCategory;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PackageHomeFragment extends BaseFragment implements BaseViewInterface<ArrayList<TrainCategory>>, PackageListFragment.TabHideInterface {
    private LoadingView loadingView;
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String CATE_ID_KEY = "cate_id_key";
    /**
     * Requested category id; null or empty means no preselection. selectCategory overwrites it,
     * and indexOfCateId reads it.
     */
    private String cateId;
    public static final String TAG = "PackageHomeFragment";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ContentLoadingProgressBar loadingProgressBar;
    private FragmentStateAdapter pagerAdapter;
    /**
     * Built at field initialisation with this fragment as its view, so results arrive through the
     * BaseViewInterface callbacks below.
     */
    final RevisionPackageContract.CategoryPresenter presenter = new RevisionPackageCategoryPresenter(this);
    /**
     * Stays null until onBusinessSuccess runs, which is why selectCategory checks it before
     * searching.
     */
    private ArrayList<TrainCategory> categories;
    private long pageStartTime; //页面打开时间，用于计算页面打开时长


    //根据cate_id获取对应的index，未获取到为-1
    private int indexOfCateId() {
        // Callers must have set categories first. With ids "3","7" and cateId "7" the loop returns
        // 1; with cateId "" every comparison is skipped and the result is -1.
        boolean hasCateId = cateId != null && !"".equals(cateId);
        for (int i = 0; i < categories.size(); i++) {
            TrainCategory category = categories.get(i);
            if (hasCateId && category.getCate_id().equals(cateId)) {
                return i;
            }
        }
        return -1;
    }

    private int pendingIndex;



    @Override
    protected void initData() {
        // Any exception is printed and swallowed, so a failed start leaves the current views
        // unchanged.
        try{
            if (CheckUtils.isNetworkAvailable(getContext())) {
                presenter.loadCategories();
            } else {
                // The spinner is hidden before the offline state is shown so the two do not appear
                // together.
                loadingProgressBar.hide();
                showNetWorkState(loadingView, viewPager);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected void initLoadingView(View v) {
        // 加载
        loadingView = v.findViewById(R.id.LoadingView);
        try{
            // Tapping the loading view retries the whole load through initData.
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

    private View createTabView(String text) {
        // Inflated without a parent; the returned view becomes the tab's custom view, which
        // updateTabStyle restyles later.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
        TextView tv = view.findViewById(R.id.tv_title);
        tv.setText(text);
        return view;
    }

    /**
     * The id goes into the arguments rather than a field so onCreate can read it back when the
     * fragment is recreated.
     */
    public static PackageHomeFragment newInstance(String cateId) {
        Bundle args = new Bundle();
        PackageHomeFragment fragment = new PackageHomeFragment();
        args.putString(CATE_ID_KEY, cateId);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean dataLoaded;

    @Override
    public void onBusinessFailed(String message, String code) {
        loadingProgressBar.hide();
        // On an expired session the user is logged out and the category request is sent again
        // instead of showing the error view.
        if (isAuthError(code)) { //session失效,token无效

            logout();

            initData();
            return;
        }
        showNetWorkState(loadingView, viewPager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString(CATE_ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_package_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The elapsed milliseconds since onStart are cast to int and sent as the event value.
        MobclickAgent.onEventValue(getContext(),
                new String(Constant.PVRefer.packageHomeRefer),
                null,
                (int) (System.currentTimeMillis() - pageStartTime));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadingView(view);
        tabLayout = view.findViewById(R.id.course_package_tab);
        viewPager = view.findViewById(R.id.course_package_vp);
        loadingProgressBar = view.findViewById(R.id.content_loading_view);
        // The child fragment manager makes the pages belong to this fragment.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());
        initData();
        // Setting the flag after the first load keeps setUserVisibleHint from requesting the
        // categories a second time.
        dataLoaded = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // dataLoaded keeps this from loading again once the data has been requested; nothing is
        // loaded from here before the view exists.
        if (isVisibleToUser && !dataLoaded && loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingProgressBar.show();
            initData();
            dataLoaded = true;
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<TrainCategory> data) {
        setWaitGone(loadingView, viewPager);
        loadingProgressBar.hide();
        // Stored before indexOfCateId, which reads this field rather than the parameter.
        categories = data;
        int size = data.size();
        int index = indexOfCateId();
        for (int i = 0; i < size; i++) {
            TrainCategory category = data.get(i);
            NewPackageListFragment fragment = NewPackageListFragment.newInstance("2", category.getCate_id());
            pagerAdapter.addFragment(fragment, category.getCate_name());
            // Pages and tabs are added in the same loop, so tab i always shows page i.
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(category.getCate_name())));
        }
        // Keeps two pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // onTabSelected does not call super; it switches the page itself without animation and
        // then restyles the tab. onTabUnselected keeps the default handling and only restyles.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(),false);
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab.getCustomView() != null) {
                    updateTabStyle(tab, false);
                }
            }
        });
        // With a matching id the pager jumps to it; otherwise the first category is used. An empty
        // list selects nothing.
        if (index != -1) {
            viewPager.setCurrentItem(index,false);
            final TabLayout.Tab tab = tabLayout.getTabAt(index);
            //延迟选中tab
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab.select();
                }
            }, 100);
            if (tab.getCustomView() != null) {
                updateTabStyle(tab, true);
            }
        }else if (size > 0) {
            viewPager.setCurrentItem(0,false);
            final TabLayout.Tab tab = tabLayout.getTabAt(0);
            //延迟选中tab
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab.select();
                }
            }, 100);
            if (tab.getCustomView() != null) {
                updateTabStyle(tab, true);
            }
        }
    }

    /**
     * The tab hide and scroll callbacks from PackageListFragment are accepted but do nothing here.
     */
    @Override
    public void onTabHide() {

    }

    @Override
    public void onTabShow() {

    }



    @Override
    public void onTabScrollDown(int verticalOffset, int verticalOffsetLimit) {

    }

    @Override
    public void onTabScrollUp(int verticalOffset, int verticalOffsetLimit) {

    }


    public void selectCategory(String cateId) {
        // The id is kept even when categories are not loaded yet, so a later onBusinessSuccess
        // preselects it.
        this.cateId = cateId;
        if (categories != null) {
            int index = indexOfCateId();
            if (index != -1) {
                // Only the tab is selected here; the page change follows from the listener's
                // onTabSelected when select() runs.
                final TabLayout.Tab tab = tabLayout.getTabAt(index);
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tab.select();
                    }
                }, 100);
                if (tab.getCustomView() != null) {
                    tab.getCustomView().setActivated(true);
                }
            }
        }
    }

    /**
     * @param tab 要设置样式的tab
     * @param isSelected true:选中状态
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Callers check that the custom view is non-null. Selected tabs get 18sp medium dark text
        // and a visible indicator, and unselected tabs get 16sp normal grey text. The indicator is
        // made INVISIBLE rather than GONE so the tab keeps its height.
        View v = tab.getCustomView();
        if (isSelected) {
            TextView tv = v.findViewById(R.id.tv_title);
            View view = v.findViewById(R.id.view_tab);
            //设置外观
            tv.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
            tv.setTextSize(18);
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.shape_home_tab_bg);
        } else {
            TextView tv = v.findViewById(R.id.tv_title);
            View view = v.findViewById(R.id.view_tab);
            //设置外观
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
            tv.setTextSize(16);
            view.setVisibility(View.INVISIBLE);
            view.setBackgroundResource(R.drawable.shape_home_tab_bg);
        }
    }


}
