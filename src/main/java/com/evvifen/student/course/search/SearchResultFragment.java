/*
 * Shows search results for one keyword as five tabbed pages in a ViewPager, each a
 * SearchResultListFragment for one search type, with a hit count beside each tab title. The
 * keyword goes from the newInstance arguments into onCreate, then into every page and into the
 * presenter's count request, which is made once the view exists. The presenter answers through
 * showSearchCount, which writes the counts into the tabs' custom views. Selecting a tab swaps the
 * title styling and records the selected title as an analytics property; these properties are
 * registered on resume and dropped on pause.
 */
package com.evvifen.student.course.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.SensorsFocusHelper;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 搜索结果页面中的多个Tab页面列表。
 *
 * Use the {@link SearchResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchResultFragment extends BaseFragment implements NewSearchContract.FView {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private RelativeLayout loadingLayout;

    /**
     * Holds the five pages in tab order; the pager adapter reads this same list.
     */
    private List<Fragment> mFragments;
    private NewSearchPresenter mPresenter;

    /**
     * Replaced in onCreate by the argument value, which is null when newInstance was given an
     * empty key.
     */
    private String searchKey = "";

    private final static String searchKeyArg = "search_key";

    /**
     * Titles follow the page order built in initView and the counts set in showSearchCount, so
     * index i labels tab i.
     */
    private final String[] tabTitles = new String[]{"综合", "精品班", "短视频", "套餐", "讲师"};

    public SearchResultFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SearchResultFragment.
     */
    public static SearchResultFragment newInstance(String searchKey) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        // An empty or null key stores nothing, so onCreate's getString returns null instead of
        // keeping the empty default.
        if (!TextUtils.isEmpty(searchKey)) {
            args.putString(searchKeyArg, searchKey);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchKey = getArguments().getString(searchKeyArg);
        }
        // Created before the view so it is ready when onViewCreated asks for counts.
        mPresenter = new NewSearchPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_search_result, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so search list properties stay registered only while this fragment
        // is in the foreground.
        SensorsFocusHelper.unregisterBasicProperties();
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsFocusHelper.registerSearchListProperties();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // Counts are requested after initView because showSearchCount writes into the tab custom
        // views that initView creates.
        mPresenter.loadSearchCount(searchKey);
    }

    private void initView(View view) {
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        loadingLayout = view.findViewById(R.id.rl_loading);
        mFragments = new ArrayList<>();

        // The order of these pages sets the tab order: comprehensive, train, short video, package,
        // lecturer, matching tabTitles.
        mFragments.add(SearchResultListFragment.newInstance(
                SearchResultListFragment.SearchType.COMPREHENSIVE.getValue(), searchKey, ""));
        mFragments.add(SearchResultListFragment.newInstance(
                SearchResultListFragment.SearchType.TRAIN.getValue(), searchKey, ""));
        mFragments.add(SearchResultListFragment.newInstance(
                SearchResultListFragment.SearchType.SHORT_VIDEO.getValue(), searchKey, ""));
        mFragments.add(SearchResultListFragment.newInstance(
                SearchResultListFragment.SearchType.COURSE_PACKAGE.getValue(), searchKey, ""));
        mFragments.add(SearchResultListFragment.newInstance(
                SearchResultListFragment.SearchType.LECTURER.getValue(), searchKey, ""));

        // With five pages, a limit of 4 keeps every other page alive on each side of the selected
        // one, so switching tabs does not rebuild a page.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new SearchResultPagerAdapter(getChildFragmentManager(), mFragments));

        // Creates one tab per adapter page, so for a title index at or past the page count
        // getTabAt returns null and setCustomView fails.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(createTabView(tabTitles[i]));
            // The first tab is styled by hand because setupWithViewPager has already selected it
            // before the listener is added, so onTabSelected never runs for it.
            if (i == 0) {
                updateTabStyle(tab, true);
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // The bounds check guards the tabTitles index, and the try block keeps an
                    // analytics error from stopping the style update and tracking below.
                    if (tabTitles.length > tab.getPosition()) {
                        // Stores the selected tab's title as the analytics course field, then
                        // registers the search list properties again with that value.
                        SensorsFocusHelper.getInstance().defaultCourse =  tabTitles[tab.getPosition()];
                        SensorsFocusHelper.registerSearchListProperties();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateTabStyle(tab, true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Inflated with no parent; TabLayout attaches it once it is set as the tab's custom view.
     */
    private View createTabView(String text) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_search_result_tab, null, false);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(text);
        return view;
    }

    /**
     * Needs a custom view from createTabView; tv_num is recoloured along with the title so a shown
     * count follows the selected state.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        TextView titleView = customView.findViewById(R.id.tv_title);
        TextView tabCount = customView.findViewById(R.id.tv_num);
        View indicator = customView.findViewById(R.id.indicator);
        if (selected) {
            titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            titleView.setTextColor(getResources().getColor(R.color.black_333333));
            tabCount.setTextColor(getResources().getColor(R.color.color_555555));
            indicator.setVisibility(View.VISIBLE);
        } else {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleView.setTextColor(getResources().getColor(R.color.light_grey_color));
            tabCount.setTextColor(getResources().getColor(R.color.light_grey_color));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showSearchCount(int comprehensive, int shortVideo, int train, int course, int lecturer) {
        // The parameter order differs from the tab order: train goes to tab 1 and shortVideo to
        // tab 2.
        setTabCount(Objects.requireNonNull(mTabLayout.getTabAt(0)), comprehensive);
        setTabCount(Objects.requireNonNull(mTabLayout.getTabAt(1)), train);
        setTabCount(Objects.requireNonNull(mTabLayout.getTabAt(2)), shortVideo);
        setTabCount(Objects.requireNonNull(mTabLayout.getTabAt(3)), course);
        setTabCount(Objects.requireNonNull(mTabLayout.getTabAt(4)), lecturer);
    }

    /**
     * tv_num is made visible every time a count is set, so a count of 0 shows as "0".
     */
    private void setTabCount(TabLayout.Tab tab, int count) {
        View customView = tab.getCustomView();
        TextView tabCount = customView.findViewById(R.id.tv_num);
        tabCount.setVisibility(View.VISIBLE);
        tabCount.setText(String.valueOf(count));
    }

}
