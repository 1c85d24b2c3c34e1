/*
 * Shows the paged reviews of one course in a pull-to-refresh list and reacts to the results the
 * presenter sends back through the ReviewContract.View callbacks. onCreate reads the course id and
 * the first-load flag from the arguments. onViewCreated sets up the views and may then load page
 * one. Scrolling near the end raises the inherited mPageCurrent and asks for the next page, and
 * scrollTo records the page total. The write-review path needs a login and one of four access
 * flags set by setCourseDesc. The returned ratings go through handleReviewResult to the presenter,
 * and showLoading then reloads page one.
 */
package com.evvifen.student.course.review;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>
 * 视频评价
 */
public class ReviewFragment extends BaseFragment implements ReviewAdapter.OnItemCallBack, ReviewContract.View<ArrayList<Review>> {

    /**
     * The host activity, not this fragment, starts ReviewActivity with this code, so the result
     * arrives in the activity's onActivityResult; handleReviewResult takes the returned Intent.
     */
    public static final int REQUEST_REVIEW = 0x94;

    /**
     * onCreate reads this key with a default of true, so only an explicit false skips the first
     * load.
     */
    public static final String INIT_DATA_KEY = "init_data";

    private String courseId;
    /**
     * When false, onViewCreated loads nothing and the list stays empty until initData runs, for
     * example through reloadData or a swipe.
     */
    private boolean shouldInitData;
    private CourseDesc courseDesc;
    private ReviewAdapter adapter;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private Constant.LoginDialogCallBack loginCallBack;
    /**
     * Built during field initialisation with this fragment as its view; each request answers
     * through onBusinessSuccess, onBusinessFailed, showTotal, scrollTo, showHeader or showLoading.
     */
    private final ReviewContract.Presenter presenter = new ReviewPresenter(this);

    // ======== 是否全免的判断 ===============
    private boolean isVipFree;//是否Vip 免费
    /**
     * All four flags stay false until setCourseDesc runs, and onWriteReviewClick opens the review
     * screen when any one of them is true.
     */
    private boolean isPaid;// 是否支付过
    private boolean isFreeByCoin;// 是否需要coin
    private boolean isFreeTime;// 是否Free Time

    /**
     * Holds the view returned by showEmptyDataFull so the next call can reuse it and hideEmptyView
     * can remove it.
     */
    private View emptyView;
    /**
     * Set by showTotal; the list footer is shown only while this is above zero.
     */
    private int reviewCount = 0;


    private void startReviewActivity() {
        Intent intent = new Intent(getActivity(), ReviewActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_REVIEW);
    }

    private void hideEmptyView() {
        if (emptyView != null && getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
        }
    }

    private void hideAdapterFooter(){
        if (adapter.isShowFooter()){
            adapter.setShowFooter(false);
        }
    }

    /**
     * The current emptyView is passed in and the returned view replaces it, so repeated calls keep
     * a single empty view.
     */
    private void showEmptyView() {
        if (getActivity() instanceof BaseCompatActivity)
            emptyView = ((BaseCompatActivity) getActivity())
                    .showEmptyDataFull((ViewGroup) getView(), emptyView,
                            R.drawable.ic_review_empty_47dp, R.string.review_empty, 0);
    }

    /**
     * If a load-more was pending, the page increment from onScrollLoading is undone, so a failed
     * request for page 3 sets mPageCurrent back to 2 and the next scroll asks for page 3 again. On
     * an auth error the user is logged out and page one is requested again. The network-state view
     * replaces the list only when it holds no items, so reviews already shown stay visible.
     */
    private void handleLoadFailure(String code) {
        //请求失败
        if (mLoading){
            removeFooterView();
            mLoading = false;
            mPageCurrent--;
        }
        showSwipeRefresh(false);
        if (isAuthError(code)) {
            logout();
            initData();
            return;
        }
        if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    public static ReviewFragment newInstance(String courseId, boolean initData) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putString("course_id", courseId);
        args.putBoolean(INIT_DATA_KEY, initData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 免费FreeTime 且符合可免费条件
     *
     * @param courseDesc 课程详情实体
     * @return true 为免费
     */
    private boolean isFreeTimeCourse(CourseDesc courseDesc) {
        // All three values must equal "1". A null getFreeTime makes isFree false, and the && then
        // stops before getIsFreeTimeSign is called on the null.
        final boolean isFree = courseDesc.getFreeTime() != null &&
                TextUtils.equals("1", courseDesc.getFreeTime().getIsFreeTime());
        final boolean isFreeSign = isFree &&
                TextUtils.equals("1", courseDesc.getFreeTime().getIsFreeTimeSign());
        final String isMemberCondition = courseDesc.getIsMemberCondition();
        return isFree && isFreeSign &&
                TextUtils.equals("1", isMemberCondition);
    }

    @Override
    public CharSequence getTitle() {
        return CtoApplication.getInstance().getString(R.string.review_text);
    }

    @Override
    protected void initData() {
        // With no network the page counter is left unchanged and the network-state view is shown.
        // Any exception only stops the refresh spinner.
        try {
            if (CheckUtils.isNetworkAvailable(CtoApplication.getInstance())) {
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
            }
        } catch (Exception e) {
            showSwipeRefresh(false);
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            // Tapping the loading view retries the first-page load.
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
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
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReviewAdapter(getActivity());
        adapter.setItemCallBack(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The shared scroll listener leads to onScrollLoading, which uses the layoutManager set
        // above.
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View view) {
        super.initSwipeView(view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int page, boolean isLoadMore) {
        // isLoadMore is ignored. The page goes out as a string, and the third argument is always
        // "0".
        presenter.filterReviews(courseId, String.valueOf(page), "0");
    }

    @Override
    public void onBusinessFailed(String error, String code) {
        // An auth error returns right after logout, so no toast is shown and no load state is
        // reset.
        if (isAuthError(code)) {
            logout();
            return;
        }
        if (!TextUtils.isEmpty(error) && !isAuthError(code)) {
            ViewUtils.showToast(getActivity(), error);
        }
        hideEmptyView();
        handleLoadFailure(code);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // courseId may stay null here; setCourseDesc replaces it later with the id of the
            // course.
            courseId = args.getString("course_id", null);
            shouldInitData = args.getBoolean(INIT_DATA_KEY, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        // More is requested when the visible rows reach the end. For example, 10 visible children,
        // first visible position 15 and 25 items gives 25 >= 25, so the next page loads. When no
        // pages remain, the footer is shown instead, if there are reviews.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!mLoading) {
            if (mPageCurrent < mPageTotal) {
                if (mChildCount + mFirstVisibleItemPosition >= mItemCount) {
                    mLoading = true;
                    // The page is raised before the request; handleLoadFailure lowers it again if
                    // the request fails.
                    mPageCurrent++;
                    try {
                        adapter.setLoading(true);
                        loadData(mPageCurrent, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (reviewCount > 0) {
                    adapter.setShowFooter(true);
                }
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        super.onSwipeRefresh();
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The swipe view, adapter and loading view must exist before initData, because its
        // callbacks use all three.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        if (shouldInitData) {
            initData();
        }
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        // Besides the base class cleanup, turns off the adapter's loading row.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean isShow) {
        super.showSwipeRefresh(isShow);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isShow);
        }
    }

    @Override
    public void onReviewClick() {
        IntentUtils.openMember(getActivity());
    }

    @Override
    public void onFooterClick() {
        IntentUtils.openReviewList(getActivity(), courseId);
    }

    public void onWriteReviewClick() {
        // loginCallBack is dereferenced without a null check, so setLoginCallBack or setCallback
        // must be called first. Both a refused login and a permitted review call onCancelled; a
        // logged-in user without access only gets a toast.
        if (Constant.isLoginHasCallback(getActivity(), loginCallBack)) {
            if (isPaid || isVipFree || isFreeByCoin || isFreeTime) {
                loginCallBack.onCancelled();
                startReviewActivity();
            } else {
                ViewUtils.showToast(getActivity(),"需购买后方可评价");
            }
        } else {
            loginCallBack.onCancelled();
        }
    }

    public void reloadData() {
        initData();
    }

    @Override
    public void onBusinessSuccess(ArrayList<Review> reviewArrayList) {
        try {
            setWaitGone(loadingView, recyclerView);
            // canScrollMore returns mLoading, so a load-more result goes to replaceData and a
            // first-page or refresh result goes to setList. An empty or null list hides the
            // recycler and shows the empty view. The finally block always stops the spinner and
            // clears a pending load-more.
            if (reviewArrayList != null && reviewArrayList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                hideEmptyView();
                if (canScrollMore()) {
                    removeFooterView();
                    adapter.replaceData(reviewArrayList);
                } else {
                    adapter.setList(reviewArrayList);
                    hideAdapterFooter();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                showEmptyView();
            }
        } catch (Exception e) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            // A null code is never treated as an auth error here, so this path never logs the user
            // out.
            handleLoadFailure(null);
        } finally {
            showSwipeRefresh(false);
            if (mLoading){
                removeFooterView();
                mLoading = false;
            }
        }
    }

    @Override
    public void showTotal(int total) {
        this.reviewCount = total;
        // The adapter gets the total count for its footer, and scrollTo and onScrollLoading check
        // it before showing that footer.
        adapter.setFooterCount(reviewCount);
    }

    @Override
    public void showScores(String error, String code) {
        if (isAuthError(code)) {
            return;
        }
        if (!TextUtils.isEmpty(error)) {
            ViewUtils.showToast(getActivity(), error);
        } else {
            ViewUtils.showToast(getActivity(),getString(R.string.review_failed));
        }
    }

    public void handleReviewResult(Intent data) {
        if (data == null) {
            return;
        }
        // A missing rating extra defaults to 1, and a missing description stays null.
        submitReview(
                data.getFloatExtra("rb_tally", 1),
                data.getFloatExtra("rb_expression", 1),
                data.getFloatExtra("rb_service", 1),
                data.getStringExtra("assess_desc")
        );
    }

    private void submitReview(float rateTally, float rateExpression, float rateService, String content) {
        presenter.addReview(courseId, String.valueOf(rateTally), String.valueOf(rateExpression),
                String.valueOf(rateService), String.valueOf(content));
    }

    public void setCourseDesc(CourseDesc courseDesc) {
        this.courseDesc = courseDesc;
        // Replaces any courseId from the arguments. isPaid is true when getIsPay converts to a
        // nonzero int. isFreeByCoin is true when getGoldCoin converts to 0 through
        // StringUtils.toFloat. courseDesc must not be null, since it is dereferenced at once.
        this.courseId = courseDesc.getId();
        this.isVipFree = courseDesc.isVipUser() && courseDesc.isVip();
        this.isPaid = StringUtils.toInt(courseDesc.getIsPay()) != 0;
        this.isFreeByCoin = StringUtils.toFloat(courseDesc.getGoldCoin()) == 0;
        this.isFreeTime = isFreeTimeCourse(courseDesc);
    }

    public void setLoginCallBack(Constant.LoginDialogCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    /** The older course tab's login callbacks, handed the login results this page reports. */
    public void setCallback(final Constant.LoginListener callback) {
        // Adapts the listener: a login result goes to onHostStateChanged and a cancel goes to
        // onHideLoading.
        setLoginCallBack(new Constant.LoginDialogCallBack() {
            @Override
            public void onLoginResult(boolean isLogin) {
                callback.onHostStateChanged(isLogin);
            }

            @Override
            public void onCancelled() {
                callback.onHideLoading();
            }
        });
    }

    @Override
    public void showCourses(ArrayList<ReviewCourse> reviewCourses) {

    }

    @Override
    public void scrollTo(int page) {
        // Records the page total. If the current page is already the last, for example page 1 of
        // 1, the footer is shown when there are reviews.
        mPageTotal = page;
        if (mPageCurrent >= mPageTotal) {
            if (reviewCount > 0) {
                adapter.setShowFooter(true);
            }
        }
    }

    @Override
    public boolean canScrollMore() {
        // True only while a load-more request is pending, which is how onBusinessSuccess tells a
        // next-page result from a first-page result.
        return mLoading;
    }

    @Override
    public void showHeader(ReviewHeader header) {
        // The adapter gets the header even when it is null. The score reaches CoursePlayActivity
        // only when it is non-empty and that activity is the host.
        adapter.setHeader(header);
        if (header != null && !TextUtils.isEmpty(header.getScore()) && getActivity() != null && getActivity()
                instanceof CoursePlayActivity) {
            ((CoursePlayActivity) getActivity()).updateScore(header.getScore());
        }
    }

    @Override
    public void showLoading() {
        try {
            // Called after a review is added: reloads from page one so the new review appears,
            // then shows the success toast.
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.showToast(getActivity(),getString(R.string.review_success));
    }

    public void onJsonLoaded(JSONObject object) {

    }
}
