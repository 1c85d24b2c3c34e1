/*
 * Shows the training home screen: a tab strip over a pager, with one list fragment per training
 * category. Loading starts in onViewCreated through initData, which asks the category presenter
 * for data when the network is up. The presenter answers through onBusinessSuccess or
 * onBusinessFailed. On success each category becomes a pager page and a custom tab, and the tab
 * matching cateId is selected after a short delay; cateId comes from the arguments or later from
 * selectCate. A tab-selection listener keeps the pager page and each tab's active look in step,
 * and the bound views are released through the Unbinder in onDestroyView.
 */
package com.evvifen.student.course.train_list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.NoSlidingViewPager;
import com.evvifen.student.views.TrainTabView;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TrainNewHomeFragment extends BaseFragment implements BaseViewInterface<ArrayList<TrainCategory>>, TrainListFragment.TabHideInterface {
    @BindView(R.id.network_erro)
    TextView networkErro;
    @BindView(R.id.loading_view_progress_bar)
    ImageView loadingViewProgressBar;
    @BindView(R.id.loading_state_bar)
    RelativeLayout loadingStateBar;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.train_loading_view)
    ContentLoadingProgressBar mLoadingProgressBar;
    Unbinder unbinder;

    public static final String TAG = "TrainNewHomeFragment";

    /**
     * Built with this fragment as its view, so results come back through onBusinessSuccess or
     * onBusinessFailed.
     */
    private TrainNewContract.CategoryPresenter presenter = new TrainCategoryPresenter(this);

    @BindView(R.id.vp_train_package)
    NoSlidingViewPager mViewPager;
    @BindView(R.id.tab_train_package)
    TabLayout mTabLayout;
    /**
     * Tab strip height in pixels, recorded once on the first layout pass after onViewCreated; it
     * stays 0 until then.
     */
    private int tabHeight;


    /**
     * First category's page and tab, kept so the first tab's click handler can recolor its text
     * and ask that fragment to reload.
     */
    private NewTrainListFragment firstFragment;
    private TrainTabView firstTabView;


    /**
     * Set once a load has been started, so later visibility changes do not start another load.
     */
    private boolean loadRequested;
    /**
     * Wall-clock milliseconds taken at the latest onStart; onStop subtracts it to get the time on
     * screen.
     */
    private long startTime;

    /**
     * Created in onViewCreated from the child fragment manager; onBusinessSuccess appends one page
     * per category to it rather than replacing pages.
     */
    private FragmentStateAdapter pagerAdapter;

    public static final String CATE_ID_KEY = "cate_id_key";

    /**
     * Category to open, read from the arguments in onCreate or set by selectCate; null, empty or
     * "0" count as none for the back button and the tab text color.
     */
    private String cateId;

    /**
     * Last successful result; findCateIndex searches it, and selectCate does nothing while it is
     * null.
     */
    private ArrayList<TrainCategory> categories;

    public static TrainNewHomeFragment newInstance(String cateId) {

        Bundle args = new Bundle();

        TrainNewHomeFragment fragment = new TrainNewHomeFragment();
        // Stored in the arguments Bundle so the id is kept when the fragment is recreated and is
        // read back in onCreate.
        args.putString(CATE_ID_KEY, cateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Any exception here is printed and swallowed. When offline, the spinner is hidden and the
        // network state is shown over the pager; tapping the loading view runs initData again to
        // retry.
        try {
            if (CheckUtils.isNetworkAvailable(getContext())) {
                presenter.load();
            } else {
                mLoadingProgressBar.hide();
                showNetWorkState(mLoadingView, mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View rootView) {
        try {
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        mLoadingProgressBar.hide();
        // When isAuthError accepts the code, the session is dropped with logout and the load is
        // retried at once; any other failure shows the error state.
        if (isAuthError(errorCode)) {
            logout();
            initData();
        } else {
            showNetWorkState(mLoadingView, mViewPager);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null) {
            cateId = arguments.getString(CATE_ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_train_new_home, container, false);
        // Fills the @BindView fields from the inflated layout; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until the next onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onShowComplete() {

    }

    @Override
    public void showTab(int tabHeight, int animDuration) {

    }

    @Override
    public void hideTab(int tabHeight, int animDuration) {

    }

    @Override
    public void onHideComplete() {

    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Milliseconds since onStart. The int cast wraps after 2147483647 ms, about 24.8 days.
        long usedTime = System.currentTimeMillis() - startTime;
        MobclickAgent.onEventValue(getContext(), new String(Constant.PVRefer.refer2), null, (int) usedTime);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadingView(view);
        initData();
        // Marks a load as started so setUserVisibleHint does not start a second one.
        loadRequested = true;
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());

        ViewTreeObserver viewTreeObserver = mTabLayout.getViewTreeObserver();
        // One-shot listener: on the first global layout it removes itself and reads the tab
        // strip's height, which is only known once the strip has been measured.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                tabHeight = mTabLayout.getHeight();
            }
        });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment becomes visible, no load has started, and views are bound.
        // mLoadingProgressBar is null before onCreateView binds it and again after unbind.
        if (isVisibleToUser && !loadRequested && mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mLoadingProgressBar.show();
            initData();

            loadRequested = true;
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<TrainCategory> data) {
        setWaitGone(mLoadingView, mViewPager);
        mLoadingProgressBar.hide();
        categories = data;

        // 加载fragment
        int count = data.size();
        // findCateIndex searches the categories field, so that field must be assigned before this
        // call.
        int cateIndex = findCateIndex();

        for (int i = 0; i < count; i++) {
            TrainCategory trainCategory = data.get(i);
            if (i == 0) {
                // The first page shows a back button only for a real cateId. For example, "12"
                // gives true, while "0", "" or null give false; every later page always gets true.
                boolean showBackButton = !TextUtils.isEmpty(cateId) && !"0".equals(cateId);
                firstFragment = NewTrainListFragment.newInstance("2", trainCategory.getCate_id(), showBackButton);
                pagerAdapter.addFragment(firstFragment, trainCategory.getCate_name());
                // A -1 from findCateIndex (no match) becomes 0 here, so without a cateId the first
                // tab is created in the selected style.
                cateIndex = cateIndex == -1 ? 0 : cateIndex;
                firstTabView = createTabView(cateIndex == i, trainCategory.getCate_name(), trainCategory.getImg_url());
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(firstTabView));
            } else {
                NewTrainListFragment trainListFragment = NewTrainListFragment.newInstance("2", trainCategory.getCate_id(), true);
                pagerAdapter.addFragment(trainListFragment, trainCategory.getCate_name());
                TabLayout.Tab newTab = mTabLayout.newTab();
                cateIndex = cateIndex == -1 ? 0 : cateIndex;
                TrainTabView trainTabView = createTabView(cateIndex == i, trainCategory.getCate_name(), trainCategory.getImg_url());
                mTabLayout.addTab(newTab.setCustomView(trainTabView));
            }
        }

        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);

        // onTabSelected skips the superclass and switches the page without a smooth scroll, then
        // marks the tab active; unselecting clears it. Every custom view comes from createTabView,
        // so the TrainTabView casts hold.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), false);
                if (tab.getCustomView() != null) {
                    ((TrainTabView) tab.getCustomView()).setActive(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                View customView = tab.getCustomView();
                if (customView != null) {
                    ((TrainTabView) customView).setActive(false);
                }
            }
        });
        TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
        // Replaces the first tab view's click listener. The new listener turns the first tab's
        // text red and reloads the first fragment with the index flag when isIndex reports false.
        if (tabAt != null && tabAt.view != null) {
            tabAt.view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (firstTabView != null && firstTabView.getText() != null) {
                        firstTabView.getText().setTextColor(getResources().getColor(R.color.red_E1493C));
                    }

                    if (!firstFragment.isIndex()) {
                        firstFragment.reloadWithIndex(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Any non-empty list has already turned -1 into a real index. An empty list leaves -1 and
        // a count of 0, so neither branch runs and no tab is selected.
        if (cateIndex != -1) {
            mViewPager.setCurrentItem(cateIndex, false);
            final TabLayout.Tab tabAt1 = mTabLayout.getTabAt(cateIndex);
            // The tab is selected 100 ms later; the listener above then moves the pager and marks
            // the tab active. setActivated below applies at once.
            mTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabAt1.select();
                }
            },100);
            if (tabAt1.getCustomView() != null) {
                tabAt1.getCustomView().setActivated(true);
            }
        } else if (count > 0) {
            mViewPager.setCurrentItem(0, false);
            final TabLayout.Tab tabAt1 = mTabLayout.getTabAt(0);
            mTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabAt1.select();
                }
            },100);
            if (tabAt1.getCustomView() != null) {
                tabAt1.getCustomView().setActivated(true);
            }
        }
    }

    /**
     * Returns the first position whose cate_id equals cateId, or -1 when cateId is null or empty
     * or nothing matches. For example, cateId "7" over ids "3","7","7" gives 1. categories must be
     * non-null.
     */
    private int findCateIndex() {
        boolean showPage = cateId != null && !"".equals(cateId);
        for (int i = 0; i < categories.size(); i++) {
            TrainCategory trainCategory = categories.get(i);
            if (showPage && trainCategory.getCate_id().equals(cateId)) {
                return i;
            }
        }
        return -1;
    }

    public void selectCate(String newCateId) {
        // The id is kept even before any data arrive, so onBusinessSuccess uses it once the
        // categories load.
        this.cateId = newCateId;
        if (categories != null) {
            int cateIndex = findCateIndex();
            // An id missing from the loaded categories leaves the current selection unchanged.
            if (cateIndex != -1) {
                final TabLayout.Tab tabAt1 = mTabLayout.getTabAt(cateIndex);
                mTabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabAt1.select();
                    }
                },100);
                if (tabAt1.getCustomView() != null) {
                    tabAt1.getCustomView().setActivated(true);
                }
            }
        }
    }

    private TrainTabView createTabView(boolean selected, String tabText, String imgUrl) {
        final TrainTabView tabView = new TrainTabView(getContext());
        // Glide loads the icon from imgUrl, tied to this fragment's lifecycle.
        RequestBuilder<Drawable> builder = Glide.with(this).load(imgUrl);
        if (selected) {
            // Only the selected tab gets this listener. When its image is ready, its text turns
            // red if cateId is set and not "0", and otherwise uses the primary text color.
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves the failure to Glide's own handling; the text color
                    // is not changed.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (!TextUtils.isEmpty(cateId) && !"0".equals(cateId)) {
                        tabView.getText().setTextColor(getResources().getColor(R.color.red_E1493C));

                    } else {
                        tabView.getText().setTextColor(getResources().getColor(R.color.primary_text));
                    }

                    // Returning false lets Glide still place the drawable into the icon view.
                    return false;
                }

                private void activateTabDelayed() {
                    tabView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabView.setActive(true);
                        }
                    }, 500);
                }


            }).into(tabView.getIcon());
        } else {
            builder.into(tabView.getIcon());
            tabView.setActive(false);
        }
        tabView.setText(tabText);


        return tabView;
    }
}
