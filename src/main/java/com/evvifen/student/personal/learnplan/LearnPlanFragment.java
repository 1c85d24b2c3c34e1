/*
 * Shows the user's learn-plan courses in a swipe-to-refresh list that loads further pages as the
 * user scrolls to the end. Loads go through LearnPlanPresenter, which calls back into
 * onBusinessSuccess, onBusinessFailed, setMessage and scrollTo. The paging state mPageCurrent,
 * mPageTotal and mLoading comes from BaseFragment and reaches the presenter through canScrollMore.
 * The host activity drives edit mode and select-all through ListEditListener and hears selection
 * and delete results through FragmentCommunication. Deletes pass a confirm dialog before reaching
 * the presenter.
 */
package com.evvifen.student.personal.learnplan;

import android.content.Context;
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
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.ListEditListener;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class LearnPlanFragment extends BaseFragment
        implements LearnPlanAdapter.OnLearnPlanItemCallback, ListEditListener,
                   LearnPlanContract.View<ArrayList<Course>> {
    private       LearnPlanAdapter   adapter;
    private       LoadingView        loadingView;
    private       RecyclerView       recyclerView;
    private       SwipeRefreshLayout swipeRefreshLayout;
    private       View               emptyView;
    private       LinearLayoutManager layoutManager;
    private final LearnPlanContract.Presenter presenter = new LearnPlanPresenter(this);
    private       FragmentCommunication communication;
    /**
     * Filled from the server message on each list load and shown as the empty-state text.
     */
    private String emptyMessage  = "";
    private int    emptyImageRes = R.drawable.ic_empty_bear_120dp;
    /**
     * Row position of the delete awaiting confirmation and the server reply; -1 marks a batch
     * delete of the selected ids.
     */
    private int pendingDeletePosition;

    private void goToCourseList() {
        IntentUtils.openRevisionNavigation(getContext(), "0", "0", "0");
    }

    /**
     * The position is stored before the dialog opens because the reply arrives later, in
     * onDeleteSuccess. Cancelling leaves it set but sends nothing.
     */
    private void confirmDelete(final String courseIds, final int position) {
        pendingDeletePosition = position;
        CtoDialogManager.showConfirm(getActivity(),
                                   getString(R.string.sure_delete_notice),
                                   new ConfirmDialog.Callback() {
                                       @Override
                                       public void onClickOKButton() {
                                           presenter.deleteCourse(courseIds);
                                       }

                                       @Override
                                       public void onClickCancelButton() {

                                       }
                                   });
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Offline, the network-state view replaces the list and no request is made. Online,
            // paging restarts at page 1.
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                showSwipeRefresh(true);
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
                cancelLoadingDialog(mLoadingDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View rootView) {
        super.initLoadingView(rootView);
        loadingView = (LoadingView) rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Retrying from the loading view reloads from page 1 behind a progress dialog.
                    showLoadingDialog();
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LearnPlanAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Clearing first keeps re-initialisation from stacking duplicate scroll listeners.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View rootView) {
        super.initSwipeView(rootView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int page, boolean loadMore) {
        if (Constant.isLogin()) {
            presenter.loadPage(page);
        } else {
            showToast(-1, getString(R.string.relogin_notice));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is used only when it implements FragmentCommunication; otherwise selection
            // and delete notices go nowhere.
            if (context instanceof FragmentCommunication) {
                communication = (FragmentCommunication) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
        // A failed load-more rolls the page counter back, for example from 3 to 2, so the next
        // scroll asks for page 3 again.
        if (mLoading) {
            removeFooterView();
            mPageCurrent--;
            mLoading = false;
        }
        showSwipeRefresh(false);
        // An auth error code logs out and closes the activity instead of showing a message.
        if (isAuthError(errorCode)) {
            logout();
            getActivity().finish();
        } else {
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.faile_try_again_later);
            }
            showSnackbar(recyclerView, -1, errorMsg, null);
            // The network-state view replaces the list only when nothing is shown yet.
            if (null == adapter || adapter.getItemCount() < 1) {
                showNetWorkState(loadingView, recyclerView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later callbacks don't reach a detached host.
        communication = null;
    }

    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Triggers when another page exists and the last visible row reaches the end. For example,
        // 8 visible rows from index 12 over 20 items gives 20 >= 20. mLoading is set before the
        // request, so the presenter appends and repeated scroll events don't send a second
        // request.
        if (!mLoading && mPageCurrent < mPageTotal) {
            if ((mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                mLoading = true;
                mPageCurrent++;
                try {
                    adapter.setLoading(true);
                    loadData(mPageCurrent, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSwipeRefresh() {
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before initData, which uses the swipe layout, the loading view and the
        // list.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        super.showSwipeRefresh(show);
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(show);
        }
    }

    @Override
    public void onDeleteClick() {
        if (null == adapter || adapter.getSelectedIds().size() == 0) {
            CtoDialogManager.showToast(getActivity(),
                                       getString(R.string.please_select_which_to_delete));
            return;
        }

        // Set.toString gives a form like [a, b]; the regex strips brackets and spaces to leave a,b
        // for the server. The -1 position marks this as a batch delete.
        confirmDelete(adapter.getSelectedIds()
                             .toString()
                             .replaceAll("\\[|\\]| ", ""), -1);
    }

    @Override
    public void onBusinessSuccess(ArrayList<Course> courses) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        // Non-null means a page arrived. On load-more the presenter passes its whole accumulated
        // list, so the adapter replaces its data rather than appending to it.
        if (null != courses) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
            if (canScrollMore()) {
                removeFooterView();
                adapter.replaceData(courses);
            } else {
                adapter.loadFinished(courses);
            }
        } else if (mPageCurrent == 1) {
            emptyView =
                    ((BaseCompatActivity) getActivity()).showEmptyDataWithText((ViewGroup)getView(),
                            emptyView,
                            emptyImageRes,
                            emptyMessage);


            emptyView.findViewById(R.id.empty_data_tv)
                     .setOnClickListener(new View.OnClickListener() {
                         @SensorsDataInstrumented
                         @Override
                         public void onClick(View v) {
                             goToCourseList();
                             SensorsDataAutoTrackHelper.trackViewOnClick(v);
                         }
                     });
            adapter.loadFinished(null);
        }

        showSwipeRefresh(false);
        // Reset last, because canScrollMore above reads mLoading to pick between replace and
        // finish.
        mLoading = false;
    }

    @Override
    public void onDeleteRequested(String courseId, int position) {
        confirmDelete(courseId, position);
    }

    @Override
    public void onDeleteFailed() {
        showSnackbar(recyclerView, R.string.delete_failure, null, null);
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        if (null != communication) {
            communication.onCommunicationState(selectAll);
        }
    }

    @Override
    public void onEditModeChanged(boolean edit) {
        try {
            adapter.setEditMode(edit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemCheckChanged(boolean checkAll) {
        try {
            // true selects every loaded course; false goes through clearSelection.
            if (checkAll) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteSuccess() {
        if (null != communication) {
            communication.onCommunicate();
        }
        // A batch delete reloads the current page without load-more, so the presenter replaces its
        // list with just that page. A single delete removes one row in place.
        if (pendingDeletePosition == -1) {
            loadData(mPageCurrent, false);
        } else {
            adapter.removeItem4(pendingDeletePosition);
        }
        // An emptied list triggers a fresh load from page 1, which can bring up the empty view.
        if (adapter.getItemCount() < 1) {
            initData();
        }
        showSnackbar(recyclerView, R.string.delete_completed, null, null);
    }

    @Override
    public void setMessage(String message) {
        this.emptyMessage = message;
    }

    @Override
    public void scrollTo(int total) {
        // Page total from the reply's pageTotal; onScrollLoading stops asking once mPageCurrent
        // reaches it.
        mPageTotal = total;
    }

    @Override
    public boolean canScrollMore() {
        // True only while a load-more request is pending, which is how the presenter tells an
        // append from a replace.
        return mLoading;
    }
}
