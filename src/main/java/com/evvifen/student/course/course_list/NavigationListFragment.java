/*
 * A lazily created Android fragment that shows one top-level category's course list as a paged
 * list, with filters and sort controls. newInstance packs the starting filters into arguments, and
 * onCreate unpacks them into shared fields: sortId, priceSort, hardId, condition, plus categoryId
 * once a tab is chosen. Each reload or page request reads those fields and sends them to the
 * presenter. The presenter answers through onBusinessSuccess, showPageTotal and showConditions.
 * Views must be built before any filter click replays, because each click calls reloadData, which
 * touches the preload animation, the swipe layout and the adapter.
 */
package com.evvifen.student.course.course_list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.SensorsFocusHelper;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.NavigationChooseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NavigationListFragment extends BaseLazyFragment implements RevisonNavigationCourseContract.View {
    /**
     * categoryId stays unset until a category tab is tapped or preselected, and it goes unchanged
     * into every course request.
     */
    private String firstId, categoryId;
    private String courseType;
    private RecyclerView courseRecyclerView;
    /**
     * Tab index to click once when the tabs are first built; it is reset to 0 afterwards, so a
     * rebuild does not repeat the click.
     */
    private int secondIndex;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private NavigationCourseListAdapter courseListAdapter;
    private CourseTrainAdapter trainAdapter;
    /**
     * The presenter is created along with the fragment and holds this fragment as its view from
     * the start.
     */
    private final RevisonNavigationCourseContract.Presenter presenter = new RevisionNavigationCourseLPresenter(this);
    private LottieAnimationView preloadAnimationView;
    /**
     * May be replaced by null from the arguments, so readers check for null before use.
     */
    private List<RevisionNavigationCategoryBean.ChildList> childList = new ArrayList<>();
    private NavigationChooseBean chooseBean;
    /**
     * Decides whether the advertisement banner is set up or hidden in initView.
     */
    private boolean isFrom;

    /**
     * Stores every value under a fixed argument key that onCreate reads back. The list is cast to
     * Serializable, so at runtime it must be one (ArrayList is), or the cast throws.
     */
    public static NavigationListFragment newInstance(String courseType, List<RevisionNavigationCategoryBean.ChildList> childList, String firstId, int secondDex, String condition, String HardId, String sortId, boolean isFrom) {
        Bundle args = new Bundle();
        NavigationListFragment fragment = new NavigationListFragment();
        args.putString("courseType", courseType);
        args.putString("mFirstId", firstId);
        args.putSerializable("childList", (Serializable) childList);
        args.putInt("secondDex", secondDex);
        args.putString("condition", condition);
        args.putString("hardId", HardId);
        args.putString("sortId", sortId);
        args.putBoolean("isFrom", isFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returned by shouldRebuildView; it becomes true after any successful response, empty ones
     * included, and false again in onDestroyView.
     */
    private boolean dataLoaded = false;

    private LinearLayout firstContainer;
    private HorizontalScrollView categoryScrollView;
    private TextView condition1Text;
    private TextView condition2Text;
    private TextView condition3Text;
    private TextView condition4Text;
    private LinearLayout condition4Container;
    private ImageView priceIcon;
    private ImageView advertisement;

    private LinearLayoutManager layoutManager;
    private NavigationChooseDialog chooseDialog;
    /**
     * Sort codes used by the listeners: "0" general, "1" popular, "2" newest, "3" price.
     */
    private String sortId = "0";
    private String hardId = "0";
    private String condition = "0";
    /**
     * Price direction sent with every request: "1" goes with the up arrow and "0" with the down
     * arrow when price sorting is chosen.
     */
    private String priceSort = "0";
    /**
     * Created with the fragment; it posts the delayed padding change and is cleared and nulled in
     * onDestroyView.
     */
    private Handler handler = new Handler();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseType = arguments.getString("courseType");
            firstId = arguments.getString("mFirstId");
            secondIndex = arguments.getInt("secondDex");
            childList = (List<RevisionNavigationCategoryBean.ChildList>) arguments.getSerializable("childList");
            // These overwrite the "0" defaults, so an argument stored as null leaves the field
            // null; hardId is set back to "0" only when the filter dialog opens.
            condition = arguments.getString("condition");
            hardId = arguments.getString("hardId");
            sortId = arguments.getString("sortId");
            isFrom = arguments.getBoolean("isFrom");
            // "4" and "5" are price sorting with a preset direction
            if ("4".equals(sortId)) {
                // For example, sortId "4" arrives as sortId "3" with priceSort "1", and "5" as
                // sortId "3" with priceSort "0".
                sortId = "3";
                priceSort = "1";
            } else if ("5".equals(sortId)) {
                sortId = "3";
                priceSort = "0";
            }
        }
    }

    /**
     * Runs last in initLazyView, because the replayed clicks below reload data through views set
     * up by the other init methods.
     */
    private void initView(View view) {
        firstContainer = (LinearLayout) view.findViewById(R.id.ll_first_container);
        categoryScrollView = (HorizontalScrollView) view.findViewById(R.id.hor_Sview);
        LinearLayout mLlChoose = (LinearLayout) view.findViewById(R.id.ll_choose);
        condition1Text = (TextView) view.findViewById(R.id.tv_condition1);
        condition2Text = (TextView) view.findViewById(R.id.tv_condition2);
        condition3Text = (TextView) view.findViewById(R.id.tv_condition3);
        condition4Text = (TextView) view.findViewById(R.id.tv_condition4);
        condition4Container = (LinearLayout) view.findViewById(R.id.ll_condition4);
        priceIcon = (ImageView) view.findViewById(R.id.iv_navigation_price);
        advertisement = view.findViewById(R.id.iv_advertisement);

        mLlChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (!NoDoubleClickUtils.isFastClick()) {
                    // An empty or null difficulty id is normalised to "0" before it seeds the
                    // dialog.
                    if (TextUtils.isEmpty(hardId)) {
                        hardId = "0";
                    }
                    // A new dialog is built on each click, seeded with the current difficulty,
                    // condition and the options from showConditions; those options are still null
                    // if conditions have not arrived yet.
                    chooseDialog = NavigationChooseDialog.newInstance(hardId, condition, chooseBean);
                    chooseDialog.setBtnClickListener(new NavigationChooseDialog.OnBtnClickListener() {
                        @Override
                        public void onSelected(String mHardId, String mCondition) {
                            // The selection replaces both filters, and then the list reloads from
                            // page 1 behind the full-screen preload animation.
                            hardId = mHardId;
                            condition = mCondition;
                            reloadData(true);
                        }
                    });
                    chooseDialog.show(getFragmentManager(), "LiveApplyDialog");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Tabs are built only for a non-empty list; otherwise the scroll view keeps the visibility
        // set in its layout.
        if (childList != null && childList.size() != 0) {
            buildCategoryTabs(childList, "");
        }
        // Listeners must be attached before the performClick calls below, or those clicks would do
        // nothing.
        setConditionListeners();
        // Replaying the click restyles the labels and calls reloadData(true). For sortId "3", the
        // container listener sees "3" already set and flips priceSort: "1" from argument "4"
        // becomes "0" with the down arrow, and "0" from "5" becomes "1" with the up arrow. Sort
        // "0" replays no click.
        if ("1".equals(sortId)) {//热门
            condition2Text.performClick();
        } else if ("2".equals(sortId)) {//最新
            condition3Text.performClick();
        } else if ("3".equals(sortId)) {//价格
            condition4Container.performClick();
        }
        // The banner is hidden outright when the fragment was not created with isFrom set.
        if (isFrom) {
            initAdvertisement();
        } else {
            advertisement.setVisibility(View.GONE);
        }
    }

    private void setConditionListeners() {
        // Each of the first three labels follows the same pattern: set its sort code, make itself
        // bold #333333 and the others normal #666666, show the neutral price icon, then reload
        // from page 1.
        condition1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sortId = "0";//综合
                //重置
                condition1Text.setTextColor(Color.parseColor("#333333"));
                condition2Text.setTextColor(Color.parseColor("#666666"));
                condition3Text.setTextColor(Color.parseColor("#666666"));
                condition4Text.setTextColor(Color.parseColor("#666666"));

                condition1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                condition2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition4Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // priceSort is not reset here, so the last price direction still goes out with the
                // general, popular or newest request.
                priceIcon.setImageResource(R.drawable.navigation_price_sort);

                reloadData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        condition2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sortId = "1";//热门
                //设置颜色
                condition1Text.setTextColor(Color.parseColor("#666666"));
                condition2Text.setTextColor(Color.parseColor("#333333"));
                condition3Text.setTextColor(Color.parseColor("#666666"));
                condition4Text.setTextColor(Color.parseColor("#666666"));

                condition1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                condition3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition4Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                priceIcon.setImageResource(R.drawable.navigation_price_sort);

                reloadData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        condition3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sortId = "2";//最新
                //设置颜色
                condition1Text.setTextColor(Color.parseColor("#666666"));
                condition2Text.setTextColor(Color.parseColor("#666666"));
                condition3Text.setTextColor(Color.parseColor("#333333"));
                condition4Text.setTextColor(Color.parseColor("#666666"));

                condition1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition3Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                condition4Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                priceIcon.setImageResource(R.drawable.navigation_price_sort);

                reloadData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The price control highlights the fourth label and reloads, choosing the direction from
        // the sort that was active before this click.
        condition4Container.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Toggles the price direction when price sorting is already active
                if ("3".equals(sortId)) {
                    if ("1".equals(priceSort)) {
                        priceSort = "0";
                        priceIcon.setImageResource(R.drawable.navigation_price_down);
                    } else {
                        priceSort = "1";
                        priceIcon.setImageResource(R.drawable.navigation_price_up);
                    }
                } else {
                    // Switching to price from any other sort always starts with priceSort "1" and
                    // the up arrow.
                    priceSort = "1";
                    priceIcon.setImageResource(R.drawable.navigation_price_up);
                }
                // Assigned only after the check above, so the check sees the sort that was active
                // before this click.
                sortId = "3";//价格

                //设置颜色
                condition1Text.setTextColor(Color.parseColor("#666666"));
                condition2Text.setTextColor(Color.parseColor("#666666"));
                condition3Text.setTextColor(Color.parseColor("#666666"));
                condition4Text.setTextColor(Color.parseColor("#333333"));

                condition1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                condition4Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                reloadData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The banner shows only when both the image and the target link in Constant are non-empty;
     * Glide loads the image, and the list's bottom padding is enlarged after a delay.
     */
    private void initAdvertisement() {
        if (!TextUtils.isEmpty(Constant.toolBarAdv) && !TextUtils.isEmpty(Constant.toolBarUrl)) {
            advertisement.setVisibility(View.VISIBLE);
            Glide.with(this.getActivity()).load(Constant.toolBarAdv).into(advertisement);
            setBottomPaddingDelayed(true);
        } else {
            advertisement.setVisibility(View.GONE);
        }
        // The click listener is attached even when the banner is hidden; it opens
        // Constant.toolBarUrl in the in-app web view.
        advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                IntentUtils.openWebviewPage(getContext(), Constant.toolBarUrl, null, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Sets the list's bottom padding 3000 ms later: 108 dp when true, 54 dp when false. The
     * activity is checked only when the task is posted. The runnable keeps that activity for the
     * dp conversion, and onDestroyView removes the pending task.
     */
    private void setBottomPaddingDelayed(final boolean paddingDelayed) {
        try {
            final FragmentActivity activity = getActivity();
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paddingDelayed) {
                        courseRecyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(activity, 108));
                    } else {
                        courseRecyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(activity, 54));
                    }
                }
            }, 3 * 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 控制加载动画状态
     */
    private void togglePreloadAnimation(boolean isLoad) {
        // Showing only makes the view visible and relies on the looping playback started in
        // initPreloadAnimation. Hiding stops any running animation first.
        try {
            if (isLoad) {
                preloadAnimationView.setVisibility(View.VISIBLE);
            } else {
                if (preloadAnimationView.isAnimating()) {
                    preloadAnimationView.cancelAnimation();
                }
                preloadAnimationView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        // Returning true makes the base class use the lazy create, init and load hooks below.
        return true;
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);
        try {
            // Retry from the loading view uses reloadData(false): the preload animation is hidden,
            // so the swipe spinner shows instead.
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    reloadData(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initRecyclerView(View view) {
        // Sets up a vertical list whose adapter opens a different screen for each course type; the
        // inherited scroll listener is added last.
        courseRecyclerView = view.findViewById(R.id.rv_course);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        courseRecyclerView.setLayoutManager(layoutManager);
        courseListAdapter = new NavigationCourseListAdapter(getActivity());
        courseRecyclerView.setAdapter(courseListAdapter);
        courseListAdapter.setOnItemClickListener(new NavigationCourseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseBean courseBean) {
                // Types 1, 2, 3, 4 and 6 are routed; any other value does nothing on tap.
                switch (courseBean.getCourse_type()) {
                    case 1: {
                        //单视频
                        Intent mIntent = new Intent(getActivity(), CoursePlayActivity.class);
                        mIntent.putExtra("course_id", courseBean.getCourse_id());
                        // The origin type is passed as the string "3", not as an int.
                        mIntent.putExtra("orig_type", String.valueOf(3));
                        //跳转到课程播放
                        IntentUtils.startCourseDetailTrackedIntent(getActivity(), mIntent);
                    }
                    break;
                    case 2: {
                        //定级包
                        Intent mIntent = new Intent(getActivity(), PackageDetailActivity.class);
                        mIntent.putExtra("package_id", courseBean.getCourse_id());
                        IntentUtils.startPackageDetailTracked(getActivity(), mIntent);
                    }
                    break;
                    case 3: {
                        //定级题集
                        UrlGenerator mUrlGenerator = new UrlGenerator();

                        Intent mIntent = new Intent(getActivity(), WebviewActivity.class);
                        // The web view URL is built from the course id plus the "?applist" suffix,
                        // and the title comes from the course.
                        mIntent.putExtra("URL_KEY", mUrlGenerator.buildSuffixJumpUrl(courseBean.getCourse_id(), "?applist"));
                        mIntent.putExtra("TITLE_KEY", courseBean.getTitle());
                        mIntent.putExtra("consume_credit", false);
                        getActivity().startActivity(mIntent);
                    }
                    break;

                    case 4: {
                        //直播
                        UserInfoBean userInfo = CtoApplication.getInstance().getUserInfo();
                        // userkey stays empty when no user is signed in or the key is empty, so
                        // the URL then ends with an empty user_key value. The parameter is added
                        // with "&", so it joins a query already present in course_url.
                        String userkey = "";
                        if (null != userInfo) {
                            if (!TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                                userkey = CtoApplication.getInstance().getUserInfo().getUser_key();
                            }
                        }
                        IntentUtils.openWebviewPage(getActivity(), courseBean.getCourse_url() + "&user_key=" + userkey, null, false);
                    }
                    break;
                    case 6: {
                        //外链
                        IntentUtils.openWebviewPage(getActivity(), courseBean.getCourse_url(), null, false);
                    }
                    break;
                }
            }
        });

        courseRecyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // COLOR_SCHEME and mOnRefreshListener come from the base fragment, which calls
        // onSwipeRefresh on a pull.
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(final int page, final boolean isLoadmore) {
        // Every page request carries the full current filter state, and the last argument is
        // always "0". isLoadmore is not forwarded; the response path tells pages apart through
        // mLoading instead.
        presenter.loadCourses(page, firstId, categoryId, sortId, hardId, condition, priceSort, "0");

        // Filter conditions are requested again with every page, and each answer replaces
        // chooseBean.
        presenter.loadConditions();
    }


    @Override
    protected void onScrollLoading() {
        // A next page is fetched once the last visible row reaches the end of the list. For
        // example, 10 visible rows starting at position 25 with 35 items gives 35 >= 35, which
        // triggers a fetch if mPageCurrent is below mPageTotal. mLoading blocks repeats until
        // onBusinessSuccess clears it.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!mLoading && ((mPageCurrent < mPageTotal) && (mChildCount + mFirstVisibleItemPosition >= mItemCount))) {
            mLoading = true;
            int nextPage = mPageCurrent + 1;
            try {
                // The page number advances before the request and is not rolled back if loadData
                // throws.
                mPageCurrent = nextPage;
                courseListAdapter.setLoading(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        // A pull-to-refresh restarts at page 1 without the preload animation; the spinner is
        // already showing from the gesture.
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
    }

    @Override
    protected void removeFooterView() {
        // The adapter's loading flag doubles as the footer state, so both methods change it only
        // when it differs.
        if (courseListAdapter.isLoading()) {
            courseListAdapter.setLoading(false);
        }
    }

    @Override
    protected void showFooterView() {
        if (!courseListAdapter.isLoading()) {
            courseListAdapter.setLoading(true);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean isShow) {
        swipeRefreshLayout.setRefreshing(isShow);
    }

    /**
     * The base fragment rebuilds the view only after data has loaded at least once during this
     * view's life.
     */
    @Override
    public boolean shouldRebuildView() {
        return dataLoaded;
    }

    @Override
    public void loadLazyData() {
        reloadData(true);
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_course_list_navigation, container, false);
    }

    @Override
    public void initLazyView(View view) {
        // Order matters: initView replays filter clicks that need the swipe layout, the adapter,
        // the loading view and the animation view to exist already.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initPreloadAnimation(view);
        initView(view);
    }

    @Override
    public void onBusinessSuccess(ArrayList<CourseBean> courseBeen) {
        try {
            // Any response, empty or not, hides the loading placeholder and the preload animation.
            setWaitGone(loadingView, courseRecyclerView);
            togglePreloadAnimation(false);
            // A null or empty result ends loading, shows a no-courses message and still passes the
            // result to the adapter's loadFinished.
            if (courseBeen == null || courseBeen.size() == 0) {
                mLoading = false;
                dataLoaded = true;

                showSwipeRefresh(false);
                showSnackBar(courseRecyclerView, "暂无课程，请尝试筛选其他课程", null, null);
                courseListAdapter.loadFinished(courseBeen);

                return;
            }
            // isLoadMore reads mLoading, which only a scroll-triggered page sets, so that flag
            // must be cleared only after this branch. Later pages remove the footer and go through
            // replaceData, while page-1 loads go through loadFinished.
            if (isLoadMore()) {
                //Load은 Footer View를 제거한 다음 새로운 Data를 추가 적재
                removeFooterView();
                courseListAdapter.replaceData(courseBeen);

            } else {
                courseListAdapter.loadFinished(courseBeen);
            }
            mLoading = false;
            dataLoaded = true;
            showSwipeRefresh(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {

    }

    @Override
    public void showPromotionInfo(PromotionActivityBean bean) {

    }

    @Override
    public void showConditions(NavigationChooseBean NavigationChooseBean) {
        // Kept so the next filter dialog is seeded with these options.
        chooseBean = NavigationChooseBean;
    }

    /**
     * With isAll true, the preload animation covers the list; with false it is hidden, so isShown
     * is false and the swipe spinner appears. Offline, only the network state view is shown and
     * the page number stays unchanged. Any exception hides the animation again.
     */
    public void reloadData(boolean isAll) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                togglePreloadAnimation(isAll);
                if (!preloadAnimationView.isShown()) {
                    showSwipeRefresh(true);
                }
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, courseRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            togglePreloadAnimation(false);
        }
    }


    @Override
    public void showPageTotal(int total) {
        // Compared with mPageCurrent in onScrollLoading to stop paging after the last page.
        this.mPageTotal = total;
    }

    /**
     * The animation is sized to the full screen width with a height of 2.144 times the width. For
     * example, 1080 px wide gives int(2315.52) = 2315 px high. The layout params are cast to
     * RelativeLayout's, so any other parent throws, and the catch then skips the animation setup.
     */
    private void initPreloadAnimation(View parentView) {
        try {
            preloadAnimationView = parentView.findViewById(R.id.tab_animation_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) preloadAnimationView.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
            layoutParams.height = (int) (layoutParams.width * 2.144);
            preloadAnimationView.setLayoutParams(layoutParams);

            preloadAnimationView.setAnimation("courseListPreload.json");
            preloadAnimationView.setSpeed(1f);
            preloadAnimationView.loop(true);
            preloadAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoadMore() {
        return mLoading;
    }


    /**
     * Rebuilds the tab strip from scratch, one inflated tab per non-null entry. The first tab is
     * drawn as selected, and the strip is hidden when the list is empty. source is not read.
     */
    public void buildCategoryTabs(List<RevisionNavigationCategoryBean.ChildList> categoryBeans, String source) {
        try {
            //清空之前加进去的view
            firstContainer.removeAllViews();


            if (categoryBeans == null || categoryBeans.size() == 0) {
                categoryScrollView.setVisibility(View.GONE);
                return;
            } else {
                categoryScrollView.setVisibility(View.VISIBLE);
            }

            for (int position = 0; position < categoryBeans.size(); position++) {
                final RevisionNavigationCategoryBean.ChildList second = categoryBeans.get(position);
                if (second != null) {

                    // Inflated without a parent, so the layout params from the item's root are not
                    // applied until addView.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_text_rank, null);
                    LinearLayout mLlBg = (LinearLayout) view.findViewById(R.id.ll_bg);
                    TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);

                    if (position == 0) {
                        mLlBg.setBackgroundResource(R.drawable.shape_text_selected);
                        mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_DC3135));
                    } else {
                        mLlBg.setBackgroundResource(R.drawable.shape_text_normal);
                        mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
                    }
                    mTvTitle.setText(second.getName());
                    firstContainer.addView(view);

                    //点击 [二级分类]
                    final int clickId = position;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // A tap sets the category filter and updates the analytics property
                            // for the second-level category. It then reloads from page 1 and
                            // restyles every tab, so only the tapped one shows the selected
                            // background and red text.
                            NavigationListFragment.this.categoryId = second.getCate_id();
                            SensorsFocusHelper.getInstance().secondCourse = second.getName();
                            SensorsFocusHelper.registerCourseListProperties();
                            reloadData(true);
                            int mContainerCount = firstContainer.getChildCount();
                            for (int index = 0; index < mContainerCount; index++) {
                                View singleView = firstContainer.getChildAt(index);

                                LinearLayout mLlBg = (LinearLayout) singleView.findViewById(R.id.ll_bg);
                                TextView mTvTitle = (TextView) singleView.findViewById(R.id.tv_title);

                                if (index == clickId) {
                                    mLlBg.setBackgroundResource(R.drawable.shape_text_selected);
                                    mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_DC3135));
                                } else {
                                    mLlBg.setBackgroundResource(R.drawable.shape_text_normal);
                                    mTvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }


            // The preselected tab is clicked programmatically only for an index between 1 and size
            // minus 1. For example, secondIndex 2 with 5 tabs clicks the third tab, which sets
            // categoryId and reloads; index 0 is only styled, never clicked.
            if (secondIndex > 0 && secondIndex < categoryBeans.size()) {
                View childAt = firstContainer.getChildAt(secondIndex);
                childAt.performClick();
                secondIndex = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clearing dataLoaded makes shouldRebuildView return false when the view is created
            // again; the pending padding task is dropped with the handler.
            dataLoaded = false;
            handler.removeCallbacksAndMessages(null);
            handler = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            //注册二级分类相关埋点用户属性
            if (TextUtils.equals(SensorsFocusHelper.getInstance().subType, firstId)) {
                SensorsFocusHelper.registerCourseListProperties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            //解除二级分类相关埋点用户属性
            if (TextUtils.equals(SensorsFocusHelper.getInstance().subType, firstId)) {
                SensorsFocusHelper.unregisterVideoListProperties();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
