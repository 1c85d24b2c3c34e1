/*
 * Shows one promotion's course list in a lazily loaded page, with a strip of category chips, four
 * sort labels (the fourth toggles price order) and a filter dialog. User actions write the shared
 * filter fields (cateId, sortId, hardId, condition, priceSortOrder) and then call refreshData,
 * which resets paging to page 1 and calls loadData. loadData asks the presenter for the course
 * page, the filter conditions and the promotion banner. The presenter answers through the View
 * callbacks: onBusinessSuccess fills the adapter, showPageTotal caps paging, showConditions stores
 * the dialog data and showPromotionInfo fills the banner. Arguments written by newInstance are
 * read in onCreate, and initLazyView must bind every view before initView, because initView can
 * already trigger a reload.
 */
package com.evvifen.student.course.course_list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.CountdownCollectOrdersView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.MarqueeTextView;
import com.evvifen.student.views.dialog.NavigationChooseDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectOrdersItemFragment extends BaseLazyFragment implements RevisonNavigationCourseContract.View{

    private RecyclerView recyclerView;
    /**
     * Built with this fragment as its view, so every result the presenter produces comes back
     * through the View methods below.
     */
    private final RevisonNavigationCourseContract.Presenter presenter = new RevisionNavigationCourseLPresenter(this);
    private LoadingView loadingView;
    private NavigationCourseListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Set true by the first course result and reset in onDestroyView; shouldRebuildView returns
     * it.
     */
    private boolean dataLoaded = false;

    private String promotionId;//活动id
    private String courseType;//课程类型
    private String firstCategoryId;
    private String cateId;
    /**
     * Index of a category chip to select once when the strip is first built; showCategories clears
     * it after use.
     */
    private int secondIndex;
    /**
     * Starts empty, but onCreate replaces it with the argument, which is null when the key is
     * absent.
     */
    private List<RevisionNavigationCategoryBean.ChildList> childList = new ArrayList<>();

    private ProgressBar contentLoadingView;

    private ImageView priceImage;//价格排序箭头

    private TextView condition1Text;
    private TextView condition2Text;
    private TextView condition3Text;
    private TextView condition4Text;//价格
    private LinearLayout condition4Layout;

    /**
     * sortId "0" to "2" are the first three labels and "3" is price sorting; bundle.getString in
     * onCreate returns null for a missing key, replacing these defaults.
     */
    private String sortId = "0";//排序
    private String hardId = "0";//难易
    private String condition = "0";
    /**
     * Only meaningful while sortId is "3": "1" is shown with the up arrow, "0" with the down
     * arrow.
     */
    private String priceSortOrder = "0";
    private LinearLayout firstContainer;
    /**
     * Null until showConditions runs; it is passed as-is to the filter dialog.
     */
    private NavigationChooseBean chooseBean;
    private LinearLayout promotionLayout;
    private TextView discountStatusText;
    private TextView startTimeText;
    private TextView endText;
    private TextView endDayText;
    private CountdownCollectOrdersView countdownView;
    private MarqueeTextView discountTagText;
    private NavigationChooseDialog chooseDialog;
    private HorizontalScrollView horizontalScrollView;

    private void initView(View view) {
        firstContainer = view.findViewById(R.id.ll_first_container);
        horizontalScrollView = view.findViewById(R.id.horizontal_scroll_view);

        promotionLayout = view.findViewById(R.id.ll_promotion_activity);
        discountStatusText = view.findViewById(R.id.tv_discount_status);
        startTimeText = view.findViewById(R.id.tv_start_time);
        endText = view.findViewById(R.id.tv_end_text);
        endDayText = view.findViewById(R.id.tv_end_day);
        countdownView = view.findViewById(R.id.ll_countdown);
        discountTagText = view.findViewById(R.id.tv_discount_tag);

        LinearLayout chooseLayout = view.findViewById(R.id.ll_choose);

        condition1Text = view.findViewById(R.id.tv_condition1);
        condition2Text = view.findViewById(R.id.tv_condition2);
        condition3Text = view.findViewById(R.id.tv_condition3);
        condition4Text = view.findViewById(R.id.tv_condition4);
        condition4Layout = view.findViewById(R.id.ll_condition4);
        priceImage = view.findViewById(R.id.iv_navigation_price);

        // The dialog is rebuilt on every tap from the current hardId, condition and chooseBean, so
        // it opens on the present selection; onSelected writes both values back before reloading.
        chooseLayout.setOnClickListener(v -> {
            chooseDialog = NavigationChooseDialog.newInstance(hardId, condition, chooseBean);
            chooseDialog.setBtnClickListener(new NavigationChooseDialog.OnBtnClickListener() {
                @Override
                public void onSelected(String hardId, String condition) {
                    CollectOrdersItemFragment.this.hardId = hardId;
                    CollectOrdersItemFragment.this.condition = condition;
                    refreshData(true);
                }
            });
            chooseDialog.show(getFragmentManager(), "LiveApplyDialog");
        });

        // Chips come from the arguments at view creation; with no categories the strip is left as
        // the layout defines it.
        if (childList != null && childList.size() != 0) {
            showCategories(childList, "");
        }

        // Listeners must be bound before performClick, or the simulated click would do nothing;
        // sortId "1" or "2" from the arguments gets the same styling and reload as a real tap.
        bindSortListeners();
        if ("1".equals(sortId)) {
            condition2Text.performClick();
        } else if ("2".equals(sortId)) {
            condition3Text.performClick();
        }
    }

    /**
     * Each of the first three handlers sets its sort code, makes its own label dark and bold,
     * makes the others grey and normal, resets the price arrow to neutral and reloads with the
     * content spinner.
     */
    private void bindSortListeners() {
        condition1Text.setOnClickListener(v -> {
            sortId = "0";
            condition1Text.setTextColor(Color.parseColor("#333333"));
            condition2Text.setTextColor(Color.parseColor("#666666"));
            condition3Text.setTextColor(Color.parseColor("#666666"));
            condition4Text.setTextColor(Color.parseColor("#666666"));
            condition1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            condition2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition4Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            priceImage.setImageResource(R.drawable.navigation_price_sort);
            refreshData(true);
        });

        condition2Text.setOnClickListener(v -> {
            sortId = "1";
            condition1Text.setTextColor(Color.parseColor("#666666"));
            condition2Text.setTextColor(Color.parseColor("#333333"));
            condition3Text.setTextColor(Color.parseColor("#666666"));
            condition4Text.setTextColor(Color.parseColor("#666666"));
            condition1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            condition3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition4Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            priceImage.setImageResource(R.drawable.navigation_price_sort);
            refreshData(true);
        });

        condition3Text.setOnClickListener(v -> {
            sortId = "2";
            condition1Text.setTextColor(Color.parseColor("#666666"));
            condition2Text.setTextColor(Color.parseColor("#666666"));
            condition3Text.setTextColor(Color.parseColor("#333333"));
            condition4Text.setTextColor(Color.parseColor("#666666"));
            condition1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition3Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            condition4Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            priceImage.setImageResource(R.drawable.navigation_price_sort);
            refreshData(true);
        });

        // Price sorting toggles. Coming from another sort, the first tap always gives "1" (up
        // arrow); while price is already active, taps alternate "1" to "0" (down) and back to "1".
        condition4Layout.setOnClickListener(v -> {
            if (!"3".equals(sortId)) {
                priceSortOrder = "1";
                priceImage.setImageResource(R.drawable.navigation_price_up);
            } else {
                if ("1".equals(priceSortOrder)) {
                    priceSortOrder = "0";
                    priceImage.setImageResource(R.drawable.navigation_price_down);
                } else {
                    priceSortOrder = "1";
                    priceImage.setImageResource(R.drawable.navigation_price_up);
                }
            }

            // sortId is set only after the check above, because that check needs to know whether
            // price sorting was already active.
            sortId = "3";
            condition1Text.setTextColor(Color.parseColor("#666666"));
            condition2Text.setTextColor(Color.parseColor("#666666"));
            condition3Text.setTextColor(Color.parseColor("#666666"));
            condition4Text.setTextColor(Color.parseColor("#333333"));
            condition1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            condition4Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            refreshData(true);
        });
    }

    /**
     * Wrapped so that a call made before contentLoadingView is bound logs the exception instead of
     * crashing.
     */
    private void setContentLoadingVisible(boolean isVisible) {
        try {
            if (isVisible) {
                contentLoadingView.setVisibility(View.VISIBLE);
            } else {
                contentLoadingView.setVisibility(View.GONE);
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
    protected void initLoadingView(View view) {
        // A retry from the loading view reloads without the content spinner, so refreshData shows
        // the swipe indicator instead.
        loadingView = view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(v -> refreshData(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rv_course);
        // Kept in a field because getLayoutManager and onScrollLoading both read it.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NavigationCourseListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Routes by course type: 1 opens course playback with orig_type "3", 2 opens the package
        // detail, 3 opens a web page whose URL is built from the course id with the "?applist"
        // suffix, 4 and 6 open the item's own course_url, and any other type does nothing.
        adapter.setOnItemClickListener(bean -> {
            switch (bean.getCourse_type()) {
                case 1:
                    Intent courseIntent = new Intent(getActivity(), CoursePlayActivity.class);
                    courseIntent.putExtra("course_id", bean.getCourse_id());
                    courseIntent.putExtra("orig_type", "3");
                    IntentUtils.startCourseDetailTrackedIntent(getActivity(), courseIntent);
                    break;

                case 2:
                    Intent packageIntent = new Intent(getActivity(), PackageDetailActivity.class);
                    packageIntent.putExtra("package_id", bean.getCourse_id());
                    IntentUtils.startPackageDetailTracked(getActivity(), packageIntent);
                    break;

                case 4:
                    IntentUtils.openWebviewPage(getActivity(), bean.getCourse_url(), null, false);
                    break;

                case 3:

                    UrlGenerator generator = new UrlGenerator();
                    Intent webviewIntent = new Intent(getActivity(), WebviewActivity.class);
                    webviewIntent.putExtra("URL_KEY", generator.buildSuffixJumpUrl(bean.getCourse_id(), "?applist"));
                    webviewIntent.putExtra("TITLE_KEY", bean.getTitle());
                    webviewIntent.putExtra("consume_credit", false);
                    getActivity().startActivity(webviewIntent);
                    break;
                case 6:
                    IntentUtils.openWebviewPage(getActivity(), bean.getCourse_url(), null, false);
                    break;

            }
        });
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int pageIndex, boolean isCache) {
        // isCache is not used; every page request, including load-more pages, also refetches the
        // conditions and the promotion info. The current filter fields are sent, so a change made
        // before the call applies to it.
        presenter.loadCourses(pageIndex, firstCategoryId, cateId, sortId, hardId, condition,priceSortOrder,promotionId);
        presenter.loadConditions();
        presenter.loadPromotionInfo(promotionId);
    }



    /**
     * 上拉加载时，判断是哪种加载事件
     */
    @Override
    protected void onScrollLoading() {
        // Loads the next page once the last item is visible. Example: 10 items, 6 children shown,
        // first visible position 4 gives 6 + 4 >= 10, so page 2 is requested if mPageCurrent is
        // below mPageTotal.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        layoutManager.findLastVisibleItemPosition();
        if (!mLoading && mPageCurrent < mPageTotal && (mChildCount + mFirstVisibleItemPosition >= mItemCount)) {
            // mLoading blocks repeat requests while scrolling continues, and it also marks the
            // result as a load-more page for onBusinessSuccess.
            mLoading = true;
            mPageCurrent++;
            try {
                // The footer is shown before the request; onBusinessSuccess removes it on the
                // load-more path.
                adapter.setLoading(true);
                loadData(mPageCurrent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onSwipeRefresh() {
        // Pull-to-refresh restarts at page 1 without the content spinner, since the swipe
        // indicator is already showing.
        mPageCurrent = 1;
        loadData(mPageCurrent, false);
    }


    @Override
    protected void removeFooterView() {
        // Both footer methods check the current state first, so repeated calls don't reset the
        // adapter's loading flag again.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showFooterView() {

        if (!adapter.isLoading()) {
            adapter.setLoading(true);
        }

    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    public boolean shouldRebuildView() {
        return dataLoaded;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void loadLazyData() {
        refreshData(true);
    }

    /**
     * isLoadMore returns mLoading, which only scroll paging sets, so paged results go to
     * replaceData and fresh loads to loadFinished. mLoading must be cleared after that check, not
     * before it.
     */
    @Override
    public void onBusinessSuccess(ArrayList<CourseBean> loadCourses) {
        try {
            setWaitGone(loadingView, recyclerView);
            setContentLoadingVisible(false);
            if (loadCourses != null && loadCourses.size() != 0) {
                if (isLoadMore()) {
                    removeFooterView();
                    adapter.replaceData(loadCourses);
                } else {
                    adapter.loadFinished(loadCourses);
                }
                mLoading = false;
                dataLoaded = true;
                showSwipeRefresh(false);
            } else {
                mLoading = false;
                dataLoaded = true;
                showSwipeRefresh(false);
                showSnackBar(recyclerView, "暂无课程，请尝试筛选其他课程", null, null);
                adapter.loadFinished(loadCourses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }


    /**
     * Always restarts at page 1. With the content spinner requested the swipe indicator is
     * skipped; isShown is false when the spinner or an ancestor is hidden, so the swipe indicator
     * shows instead. When offline, no request is made and the network state view appears.
     */
    public void refreshData(boolean showContentLoadingView) {

        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                mPageCurrent = 1;
                setContentLoadingVisible(showContentLoadingView);
                if (!contentLoadingView.isShown()) {
                    showSwipeRefresh(true);
                }
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the reload hides the content spinner so it does not stay
            // visible.
            setContentLoadingVisible(false);

        }
    }

    private void initContentLoadingView(View view) {
        contentLoadingView = view.findViewById(R.id.content_loading_view);
    }

    /**
     * Order matters: the swipe view, list, loading views and spinner must exist before initView,
     * because initView may call performClick and showCategories, which reload data and use them.
     */
    @Override
    public void initLazyView(View view) {
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initContentLoadingView(view);
        initView(view);
    }

    /**
     * Every value goes into the arguments so it survives fragment recreation. The list is cast to
     * Serializable at runtime, so passing a list type that is not Serializable throws
     * ClassCastException.
     */
    public static CollectOrdersItemFragment newInstance(String promotionId, String courseType, List<RevisionNavigationCategoryBean.ChildList> childList, String mFirstId, int secondDex, String condition, String hardId, String sortId) {
        CollectOrdersItemFragment fragment = new CollectOrdersItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("promotionId", promotionId);
        bundle.putString("courseType", courseType);
        bundle.putString("mFirstId", mFirstId);
        bundle.putSerializable("childList", (Serializable) childList);
        bundle.putInt("secondDex", secondDex);
        bundle.putString("condition",condition);
        bundle.putString("hardId",hardId);
        bundle.putString("sortId",sortId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view is built, so the filter fields and categories are set before
        // initLazyView uses them; getInt gives 0 for a missing secondDex, which means no
        // preselection.
        Bundle bundle = getArguments();
        if (bundle != null) {
            promotionId = bundle.getString("promotionId");
            courseType = bundle.getString("courseType");
            firstCategoryId = bundle.getString("mFirstId");
            secondIndex = bundle.getInt("secondDex");
            childList = (List<RevisionNavigationCategoryBean.ChildList>) bundle.getSerializable("childList");
            condition = bundle.getString("condition");
            hardId = bundle.getString("hardId");
            sortId = bundle.getString("sortId");

        }
    }

    @Override
    public void showPageTotal(int pageTotal) {
        // Upper bound for paging; onScrollLoading stops requesting once mPageCurrent reaches it.
        mPageTotal = pageTotal;
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_collect_orders_item, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view gone, shouldRebuildView returns false until the next successful course
        // result.
        dataLoaded = false;
    }


    /**
     * Rebuilds the chip strip from scratch each call and hides it when the list is null or empty.
     * The first chip is only highlighted, not clicked, so cateId keeps its earlier value (null at
     * start) until a chip is tapped.
     */
    public void showCategories(List<RevisionNavigationCategoryBean.ChildList> downCategoryBeans, String extra) {
        try {
            firstContainer.removeAllViews();
            if (downCategoryBeans == null || downCategoryBeans.size() == 0) {
                horizontalScrollView.setVisibility(View.GONE);
                return;
            }
            horizontalScrollView.setVisibility(View.VISIBLE);

            for (int i = 0; i < downCategoryBeans.size(); i++) {
                RevisionNavigationCategoryBean.ChildList cb = downCategoryBeans.get(i);
                if (cb != null) {

                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_text_rank, null);
                    LinearLayout llBg = view.findViewById(R.id.ll_bg);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    if (i == 0) {
                        llBg.setBackgroundResource(R.drawable.shape_text_selected);
                        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_DC3135));
                    } else {
                        llBg.setBackgroundResource(R.drawable.shape_text_normal);
                        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
                    }
                    tvTitle.setText(cb.getName());
                    firstContainer.addView(view);
                    final int position = i;
                    // A tap stores the chip's category id, reloads, then restyles every chip by
                    // position so that only the tapped one stays highlighted.
                    view.setOnClickListener(v -> {
                        cateId=cb.getCate_id();
                        refreshData(true);
                        int count=firstContainer.getChildCount();
                        for (int j=0;j<count;j++){
                            View jView=firstContainer.getChildAt(j);
                            LinearLayout ll=jView.findViewById(R.id.ll_bg);
                            TextView tv=jView.findViewById(R.id.tv_title);
                            if (j==position){
                                ll.setBackgroundResource(R.drawable.shape_text_selected);
                                tv.setTextColor(ContextCompat.getColor(getContext(),R.color.color_DC3135));
                            }else{
                                ll.setBackgroundResource(R.drawable.shape_text_normal);
                                tv.setTextColor(ContextCompat.getColor(getContext(),R.color.black_333333));
                            }
                        }

                    });
                }
            }
            // Preselection clicks a chip only for an index from 1 to size-1, since index 0 is
            // already highlighted; resetting it to 0 stops later rebuilds from clicking again.
            if (secondIndex > 0 && secondIndex < downCategoryBeans.size()) {
                firstContainer.getChildAt(secondIndex).performClick();
                secondIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isLoadMore() {
        return mLoading;
    }

    @Override
    public void showConditions(NavigationChooseBean chooseBean) {
        // Only stored; the filter dialog reads it the next time it is opened.
        this.chooseBean = chooseBean;
    }

    @Override
    public void showPromotionInfo(PromotionActivityBean promotionActivityBean) {
        if (promotionActivityBean != null) {
            // The banner is shown only for a non-zero activity id, but its texts are filled either
            // way.
            promotionLayout.setVisibility(promotionActivityBean.getActivityId() != 0? View.VISIBLE : View.GONE);

            discountStatusText.setText(promotionActivityBean.getTypeText());

            startTimeText.setText(promotionActivityBean.getStartStr());
            endText.setText(promotionActivityBean.getEndText());

            // A negative time difference leaves the countdown target unchanged.
            if (promotionActivityBean.getTimeDiff() >= 0) {
                countdownView.setTargetMillis(promotionActivityBean.getTimeDiff());
            }

            discountTagText.setText(promotionActivityBean.getRule());

            // While the activity is running (1), the start time is hidden. With dayDiff 3 the end
            // line shows the days-left string formatted with 3; with 0 or less it shows the end
            // text and the countdown. Otherwise only the start time shows.
            if (promotionActivityBean.getActivityInProgress() == 1) {
                startTimeText.setVisibility(View.GONE);
                if (promotionActivityBean.getDayDiff() > 0) {
                    String limiEdDays = getString(R.string.discount_limit_days);
                    limiEdDays = String.format(limiEdDays, promotionActivityBean.getDayDiff());
                    endDayText.setText(limiEdDays);

                    endText.setVisibility(View.GONE);
                    endDayText.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.GONE);
                } else {
                    endText.setVisibility(View.VISIBLE);
                    endDayText.setVisibility(View.GONE);
                    countdownView.setVisibility(View.VISIBLE);
                }
            } else {
                startTimeText.setVisibility(View.VISIBLE);
                endText.setVisibility(View.GONE);
                endDayText.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
            }
        } else {
            // A null result hides the whole banner and leaves its texts as they were.
            promotionLayout.setVisibility(View.GONE);
        }
    }
}
