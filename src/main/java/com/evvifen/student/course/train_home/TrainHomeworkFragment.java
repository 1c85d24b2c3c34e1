/*
 * Shows the homework tab for one training subject. It reads the subject id from its arguments,
 * asks the presenter for page 1 on creation, refresh and retry, and renders the results through
 * TrainHomeworkAdapter. The presenter side is reached through the TrainHwContract.View methods:
 * onBusinessSuccess fills the list or shows the empty view, onBusinessFailed steps the page back
 * and offers a retry, and scrollTo stores the last page. The page, maxPage and loading fields are
 * shared between scroll handling and these callbacks. A separate button opens a dialog that leads
 * to web pages for wrong answers, collections or history.
 */
package com.evvifen.student.course.train_home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHTrainExerciseActivity2;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.CDSelectDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class TrainHomeworkFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TrainHwContract.View<ArrayList<TrainHomeData.DataBean>> {
    /**
     * Bundle key for the subject id; newInstance writes it and onCreate reads it back.
     */
    public static final String ARG_TRAIN_ID = "TrainHomeworkFragment";
    private String subjectId;
    /**
     * 1-based; onScrollLoading and the retry action advance it before a request, and
     * onBusinessFailed steps it back.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    /**
     * Stays 0 until scrollTo sets it, so no further page is requested before then.
     */
    private int maxPage;
    private boolean loading;    //是否正在加载数据
    private TrainHomeworkAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    private ContentLoadingProgressBar loadingProgressBar;
    private Snackbar snackBar;
    private View footerView;
    /**
     * Empty by default and set through setHostSubjectId; it goes into the web page query and the
     * web view call.
     */
    private String hostSubjectId = "";
    private ImageView cdEnterView;//错题入口

    private final TrainHwContract.Presenter presenter = new TrainHwPresenter(this);
    private void hideLoadingProgress() {
        // Hides only when shown, since both the success and failure callbacks call this on every
        // result.
        if (loadingProgressBar.isShown()) {
            loadingProgressBar.hide();
        }
    }
    /**
     * 错题本按钮点击
     */
    private void showPaymentDialog() {

        try {

            CDSelectDialogFragment selectDialogFragment = CDSelectDialogFragment.newInstance();
            selectDialogFragment.setListener(new CDSelectDialogFragment.OnPayBtnClickListener() {
                @Override
                public void onPaymentSelected(CDSelectDialogFragment.PaymentType modType) {

                    String user_key = CtoApplication.getInstance().getUserKey();
                    String hwNebulaUrl = CtoApplication.getInstance().getShareBaseUrl() + "/n/user-center/";
                    // The chosen type picks the last path segment; a type outside these three
                    // cases leaves the path without one.
                    switch (modType) {
                        case Correct:
                            hwNebulaUrl += "wrong";
                            break;
                        case Collect:
                            hwNebulaUrl += "collection";
                            break;
                        case History:
                            hwNebulaUrl += "record";
                            break;
                    }
                    // The host subject id and the user key are appended as query parameters before
                    // the web view opens.
                    hwNebulaUrl = hwNebulaUrl + "?hostSubjectId=" + hostSubjectId + "&user_key=" + user_key;
                    IntentUtils.openWebviewHideTop(getActivity(), hwNebulaUrl, null, false, hostSubjectId);
                }
            });
            // The dialog is shown through the host activity's fragment manager; any exception
            // while building or showing it is only printed.
            selectDialogFragment.show(getActivity().getSupportFragmentManager(), "PaymentSelectDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores subjectId in the fragment arguments so onCreate can read it back when the fragment is
     * created or re-created.
     */
    public static TrainHomeworkFragment newInstance(String subjectId) {

        TrainHomeworkFragment fragment = new TrainHomeworkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TRAIN_ID, subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    private void startExerciseActivity(boolean fromCorrect) {
        Intent intent = new Intent(getActivity(), CHTrainExerciseActivity2.class);
        intent.putExtra("highFrequency","0");
        intent.putExtra("userSubject","240");
        intent.putExtra("fromCorrect",true);
        startActivity(intent);
    }

    private void loadPage(int aPage) {

        presenter.loadPage(aPage, subjectId);
    }

    @Override
    protected void initData() {
        page = 1;   //新数据总是从第一页开始
        // No loading flag is set here, so when this result arrives canScrollMore is false and
        // onBusinessSuccess takes the loadFinished path.
        presenter.loadPage(page, subjectId);
    }

    @Override
    protected void initLoadingView(@NonNull View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            // Tapping the loading view reloads from page 1.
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
        loadingProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.content_loading_view);
        // Starts visible; hideLoadingProgress clears it on the first result, success or failure.
        loadingProgressBar.setVisibility(View.VISIBLE);


    }
    @Override
    protected void initRecyclerView(@NonNull View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        recyclerView.setBackgroundResource(R.color.color_edf0f6);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrainHomeworkAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks for more pages only once scrolling stops, not on every scroll step.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    onScrollLoading();
                }
            }
        });
    }

    @Override
    protected void initSwipeView(@NonNull View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(this);

    }
    @Override
    public void onBusinessFailed(String msg, String statusCode) {
        swipeRefreshLayout.setRefreshing(false);
        // Clearing loading lets a later scroll request again.
        loading = false;
        // 需要 remove footer
        removeFooterView();
        // 无论如何都要隐藏 progress view
        hideLoadingProgress();
        // An auth error logs out and then reloads from page 1.
        if (isAuthError(statusCode)) {
            logout();
            initData();
        } else {
            // A first-page failure switches to the network-error state; a later page steps page
            // back so the failed page can be asked for again, e.g. failing page 3 leaves page at 2
            // and retry asks for 3 again.
            if (page == 1) {
                showNetWorkState(loadingView, recyclerView);
            } else {
                page -= 1;
                if (TextUtils.isEmpty(msg))
                    msg = getString(R.string.response_error_click_to_retry);

                // Kept in snackBar so that a later successful result can dismiss it.
                snackBar = showSnackBar(
                        swipeRefreshLayout,
                        msg,
                        getString(R.string.retry_text),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Retry advances page again to request the failed page, because
                                // the failure stepped it back.
                                loading = true;
                                adapter.setLoading(true);
                                page += 1;
                                loadPage(page);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments subjectId stays null and is passed to the presenter as null.
        if (arguments != null) {
            subjectId = arguments.getString(ARG_TRAIN_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.trainhome_homework_layout, container, false);
        return rootView;
    }

    @Override
    public void onRefresh() {
        initData();
    }
    @Override
    protected void onScrollLoading() {
        // Requests the next page when the visible rows reach the end, e.g. 6 visible children
        // starting at position 4 of 10 items gives 10 >= 10; loading blocks a second request until
        // a callback clears it, and page < maxPage stops after the last page.
        int visible = layoutManager.getChildCount();
        int total = layoutManager.getItemCount();
        int past = layoutManager.findFirstVisibleItemPosition();
        if (!loading && page < maxPage) {
            // 过滤出总数据数不满总条数，且显示数据加上显示的位置等于总数据数
            if ((visible + past) >= total) {
                // 做上拉加载动作
                loading = true;
                // page is advanced before the request, and onBusinessFailed steps it back on failure.
                page += 1;
                try {
                    adapter.setLoading(true);
                    loadPage(page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.transparent);
        cdEnterView = view.findViewById(R.id.iv_cd_enter);

        // The swipe layout, loading view and adapter are set up before initData so the result
        // callbacks find them in place.
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        initData();
        //点击cd
        cdEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showPaymentDialog();//错题本入口
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    @Override
    protected void removeFooterView() {
        // Turns the adapter's loading state off only when it is on.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }
    /**
     * 获取到数据
     */
    @Override
    public void onBusinessSuccess(ArrayList<TrainHomeData.DataBean>  listBean) {
        swipeRefreshLayout.setRefreshing(false);
        setWaitGone(loadingView,recyclerView);

        if (snackBar != null && snackBar.isShown()) {
            snackBar.dismiss();
        }
        // 无论如何都要隐藏 progress view
        hideLoadingProgress();
        // A null or empty result notifies the adapter without new data and shows the full empty
        // view; a non-empty result removes that empty view if it is showing.
        if ( listBean!= null && listBean.size() > 0) {
            // 正在加载时先移除 footer
            if (canScrollMore()) {
                removeFooterView();
                adapter.replaceData(listBean);
            } else {
                adapter.loadFinished(listBean);
            }
            // The host activity must be a BaseCompatActivity for the empty-view calls; they are
            // skipped once the fragment is detached.
            if (footerView != null && footerView.isShown() && getActivity() != null) {
                ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), footerView);
            }

        } else {
            adapter.notifyDataSetChanged();
            if (getActivity() != null) {
                footerView = ((BaseCompatActivity) getActivity())
                        .showEmptyDataFull((ViewGroup) getView(), footerView, R.drawable.no_work, R.string.no_work,1);
            }
        }
        // Handed to the adapter after each result, so module cards bound afterwards pass it on to
        // their row adapters.
        adapter.setTrainId(subjectId);
        // Cleared last, after the adapter has the new data, so a following scroll can ask for the
        // next page.
        loading = false;
    }
    public void setHostSubjectId(String hostSubjectId) {
        this.hostSubjectId = hostSubjectId;
    }

    @Override
    public void scrollTo(int maxPage) {
        // Stores the last page number that onScrollLoading may request.
        this.maxPage = maxPage;
    }

    @Override
    public boolean canScrollMore() {
        return loading;
    }
}
