/*
 * Shows one paged list of credit records, filtered by a type string from the fragment arguments
 * ("all" by default). onStart and pull-to-refresh reset the page to 1, and initData asks the
 * presenter for the current page. Results arrive in onDetailListLoaded: page 1 replaces the list
 * and later pages are appended. Scrolling the outer NestedScrollView to the end increments the
 * page and requests it after one second, bounded by mPageTotal from onPageError and guarded by
 * mLoading. On an auth failure the fragment logs out and retries once; on other failures it undoes
 * the page step.
 */
package com.evvifen.student.personal.credit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.personal.feedback.FeedBack;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 学习币详情 详情 内部列表
 */
public class CreditDetailListInternalFragment extends BaseFragment implements
        CreditDetailContract.CreditDetailViewInterface<FeedBack> {

    /**
     * Gives MobclickAgent the same page name in onResume and onPause.
     */
    private static final String TAG = CreditDetailListInternalFragment.class.getSimpleName();

    /**
     * At 1 a LinearLayoutManager is used, and that is the only branch that assigns the
     * layoutManager field the scroll listener reads.
     */
    private int columnCount = 1;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView emptyIconView;
    private TextView networkErrorView;
    private LoadingView loadingView;

    /**
     * Page 1 stores the delivered list itself, and later pages are appended to it.
     */
    private ArrayList<CreditDetailListBean> dataList = new ArrayList<>();

    private Handler handler = new Handler();

    private ImageView bearImageView;

    private CreditDetailAdapter adapter;
    private CreditDetailContract.CreditDetailPresenter presenter;
    /**
     * Allows only one logout-and-retry per run of failures; a successful load sets it back to
     * false.
     */
    private boolean authRetried = false;

    /**
     * Sent with every page request; onCreate replaces it with the value from the arguments.
     */
    private String type = "all";
    private LinearLayout tipsLayout;
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public CreditDetailListInternalFragment( ) {
    }

    @SuppressWarnings("unused")
    public static CreditDetailListInternalFragment newInstance( String type ) {
        CreditDetailListInternalFragment fragment = new CreditDetailListInternalFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * The scroll listener uses layoutManager, adapter and presenter, so it depends on
     * initRecyclerView and onCreate having run; onCreateView calls this last.
     */
    private void initView(View rootView){

        emptyIconView = rootView.findViewById(R.id.loading_view_progress_bar);
        networkErrorView = rootView.findViewById(R.id.network_erro);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.tv_tips);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // The list sits inside a NestedScrollView, so the end of the list is detected from
                // the scroll view's events, using the counts from the RecyclerView's layout
                // manager.
                mChildCount = layoutManager.getChildCount();
                mItemCount = layoutManager.getItemCount();
                mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


                // Does nothing while a request is in flight or once the current page has reached
                // mPageTotal.
                if (mLoading || mPageCurrent >= mPageTotal) { //防止重复加载

                } else {
                    // The end is reached when the visible children plus the first visible position
                    // cover all items, for example 10 + 10 >= 20.
                    if (mChildCount + mFirstVisibleItemPosition >= mItemCount) {

                        mLoading = true;
                        try {
                            // The page is increased before the request is sent; onBusinessFailed
                            // steps it back if the request fails.
                            mPageCurrent++;
                            adapter.setLoading(true);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads mPageCurrent when the delayed task runs, one second
                                    // after the increment.
                                    presenter.loadDetailPage( type, String.valueOf((mPageCurrent) ) );
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        });
    }

    /**
     * Does nothing if any of the needed views is not bound yet. Otherwise it hides the list and
     * shows the loading view with the text "没有记录" and the default credit image.
     */
    private void showEmptyState() {
        if (emptyIconView == null
                || networkErrorView == null
                || recyclerView == null
                || loadingView == null) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        networkErrorView.setText("没有记录");
        networkErrorView.setVisibility(View.VISIBLE);
        emptyIconView.setImageResource(R.drawable.credit_detail_default);
    }

    /**
     * Uses swipeRefreshLayout, so it may only run after initSwipeView; onStart comes after
     * onCreateView in the fragment lifecycle.
     */
    @Override
    protected void initData() {
        // The presenter normally comes from onCreate; this creates one if it is still missing.
        if( presenter == null){
            presenter = new CreditDetailListPresenter(this);
        }
        //单独的fragment,显示动画
        swipeRefreshLayout.setRefreshing(true);
        // mPageCurrent is not reset here; onSwipeRefresh and onStart reset it first.
        presenter.loadDetailPage(type, String.valueOf( mPageCurrent ));

    }

    @Override
    protected void initLoadingView(View rootView) {
        // Tapping the loading view reloads the current page, but only when a network connection is
        // available.
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (CheckUtils.isNetworkAvailable(getActivity())) {
                        initData();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        recyclerView =rootView.findViewById(R.id.common_recyclerview);
        final Context context = rootView.getContext();
        // With more than one column a GridLayoutManager is used instead, and the layoutManager
        // field is left unset.
        if (columnCount <= 1) {
            //单列 列表视图
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        // The adapter also shows the load-more footer, which setLoading turns on and off.
        adapter = new CreditDetailAdapter( getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter( adapter);

        //添加监听
        recyclerView.addOnScrollListener(mRecyclerScrollListener);

    }

    @Override
    protected void initSwipeView(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.common_swiperefresh);
        // Pull-to-refresh goes through mOnRefreshListener from BaseFragment.
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onBusinessSuccess(FeedBack data) {
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        // Stops the refresh spinner before deciding how to handle the failure.
        swipeRefreshLayout.setRefreshing(false);

        if (bearImageView != null) {
            bearImageView.setVisibility(View.GONE);
        }

        // On the first auth error, the fragment logs out and requests the same page again, then
        // returns before any error view or toast is shown; a second auth error in a row falls
        // through to the normal failure path.
        if (isAuthError(code) && !authRetried) {
            authRetried = true;
            logout();
            initData();
            return;
        }

        // Undoes a failed load-more: the footer is removed, the flag is cleared and the page steps
        // back. For example, a failed request for page 3 returns the counter to 2, so the next
        // scroll to the end asks for page 3 again.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
            mPageCurrent--;
        }
        showNetWorkState(loadingView, recyclerView);
        // A toast is shown only when there is a message and the fragment is visible to the user.
        if (!TextUtils.isEmpty(msg) && getUserVisibleHint()) {
            showToast(-1, msg);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new CreditDetailListPresenter( this);
        if (getArguments() != null) {
            // Falls back to "all" when the arguments have no "type" key.
            this.type = getArguments().getString("type", "all");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must be a FrameLayout for this cast to work.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_credit_detail_internal,
                container, false);

        // The recycler and swipe views are set up first, because the loading view and the scroll
        // listener use the views and adapter they create.
        initRecyclerView(view);
        initSwipeView(view);
        initLoadingView(view);

        initView( view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads from page 1, so pages added earlier are replaced when the fragment
        // comes back.
        mPageCurrent = 1;
        initData();
    }

    @Override
    protected void onSwipeRefresh() {
        mPageCurrent = 1;
        initData();
    }

    @Override
    protected void removeFooterView(){
        // Only turns the footer off if the adapter is showing it.
        if( this.adapter.isLoading()){
            adapter.setLoading( false );
        }
    }

    public void refreshData() throws Exception {
        initData();
    }

    @Override
    public int getLoadMoreType() {
        return mPageCurrent;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public void onStaticDetailLoaded(CreditDeitailStaticBean data) {

    }


    @Override
    public void onDetailListLoaded(ArrayList<CreditDetailListBean> data) {
        // A null or empty result goes to showEmptyState, which hides the list.
        if (data != null && data.size() != 0) {
            if (bearImageView != null) {
                bearImageView.setVisibility(View.GONE);
            }
            // The first page replaces the adapter's contents; later pages are appended, and the
            // adapter receives the whole list.
            if( mPageCurrent == 1){
                this.dataList = data;
                adapter.setList( dataList);
            }else {
                this.dataList.addAll(data);
                //还要移出footer
                if( mLoading){
                    this.removeFooterView();
                }
                adapter.replaceData(dataList);
            }

            // A page with fewer than 20 items (the page size) is taken as the last one, and the
            // "all loaded" tips are shown; for example, 7 items shows them and 20 hides them.
            if( data.size() < 20){
                //显示全部已加载
                tipsLayout.setVisibility( View.VISIBLE );
            }else {
                tipsLayout.setVisibility( View.GONE );
            }
            setWaitGone(loadingView, recyclerView);
        } else {
            try {
                showEmptyState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not data arrived, so the spinner stops and the next scroll or retry can
        // start.
        swipeRefreshLayout.setRefreshing(false);
        mLoading = false;
        authRetried = false;
    }

    @Override
    public void onPageError(int error) {
        // The value received here becomes mPageTotal, which the scroll listener uses as the upper
        // bound for the page number.
        mPageTotal = error;
    }

    /**
     * Creates the centred empty image once and adds it as the topmost child of the frame. Later
     * calls only show it again, and both the success and the failure callbacks hide it.
     */
    private void showEmptyView(FrameLayout frameLayout) {
        if (bearImageView == null) {
            bearImageView = new ImageView(getContext());
            bearImageView.setImageResource(R.drawable.ic_empty_bear_120dp);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            params.gravity = Gravity.CENTER;
            bearImageView.setLayoutParams(params);
            frameLayout.addView(bearImageView, frameLayout.getChildCount());
        } else {
            bearImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onScrollLoading() {

    }

}
