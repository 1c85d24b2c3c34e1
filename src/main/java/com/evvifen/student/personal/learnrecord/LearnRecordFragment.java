/*
 * Shows the user's recent learning records in a pull-to-refresh list that loads more pages as the
 * user scrolls. The host can put the list into edit mode to select and delete records. Loading
 * goes through LearnRecordPresenter, which calls back onBusinessSuccess, onBusinessFailed and
 * scrollTo. While a load-more request is in flight mLoading is set, and through canScrollMore it
 * tells the presenter to append rather than replace. Deletes from a long press or the host's
 * delete action pass a confirmation dialog and reload the list on success, with outcomes reported
 * to a FragmentCommunication host if there is one.
 */
package com.evvifen.student.personal.learnrecord;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.ListEditListener;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 最近学习
 *
 */
public class LearnRecordFragment extends BaseFragment
        implements LearnRecordAdapter.OnRecordItemCallback,
        ListEditListener,
        LearnRecordContract.View<ArrayList<LearnRecord>> {
    /**
     * The host activity, set only when it implements FragmentCommunication and cleared on detach.
     * Every use checks it for null.
     */
    private FragmentCommunication communication;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private LearnRecordAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    /**
     * Every scroll event, in either direction, checks whether the next page is due.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            loadNextPageIfNeeded();
        }
    };
    /**
     * Created with the fragment, before any view exists. It reaches the views only through
     * callbacks.
     */
    private final LearnRecordContract.Presenter presenter = new LearnRecordPresenter(this);

    /**
     * Loads the next page once the last visible row reaches the end of the list. For example, 10
     * visible rows starting at position 15 in a 25-item list gives 25 >= 25. mLoading is set
     * before the request so later scroll events do nothing until a response clears it. The page
     * number is raised first so that a failure can roll it back.
     */
    private void loadNextPageIfNeeded() {
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!mLoading && mPageCurrent < mPageTotal) {
            if ((mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                mLoading = true;
                try {
                    mPageCurrent++;
                    adapter.setLoading(true);
                    loadData(mPageCurrent, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the OK button sends the delete; cancel does nothing here.
     */
    private void confirmDelete(final String deleteIds) {
        CtoDialogManager.showConfirm(getActivity(), getString(R.string.sure_delete_notice), new ConfirmDialog.Callback() {
            @Override
            public void onClickOKButton() {

                presenter.deleteRecords(deleteIds);
            }

            @Override
            public void onClickCancelButton() {

            }
        });
    }

    /**
     * Restarts from page 1 as a replacing load. When offline, it shows the network state view in
     * place of the list and cancels the loading dialog.
     */
    @Override
    protected void initData() {
        try {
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
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // Retry from the loading view reruns the whole first-page load.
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
        adapter = new LearnRecordAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // Existing listeners are removed first, so calling this again never adds a second scroll
        // listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void initSwipeView(View rootView) {
        super.initSwipeView(rootView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    /**
     * The load-more flag is not passed on; the presenter tells append from replace through
     * canScrollMore.
     */
    @Override
    protected void loadData(int pageNum, boolean isLoadMore) {
        presenter.loadPage(pageNum);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof FragmentCommunication) {
                communication = (FragmentCommunication) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        // A failed load-more removes the footer and steps the page back, so the next scroll asks
        // for the same page again.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
            mPageCurrent--;
        }
        showSwipeRefresh(false);
        // An empty list is replaced by the network state view; rows already shown stay.
        if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(loadingView, recyclerView);
        }
        cancelLoadingDialog(mLoadingDialog);
        // On an auth error the user is logged out and the first page is reloaded.
        if (isAuthError(code)) {
            logout();
            initData();
        } else {
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.faile_try_again_later);
            }
            showSnackbar(recyclerView, -1, message, null);
            ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), emptyView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        communication = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The views are set up before initData, which needs recyclerView and loadingView for its
     * offline path and the adapter for responses.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        super.showSwipeRefresh(show);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(show);
        }
    }

    @Override
    public void onDeleteClick() {
        if (adapter == null || adapter.getSelectedIds().size() == 0) {
            CtoDialogManager.showToast(getActivity(), getString(R.string.please_select_which_to_delete));
            return;
        }
        // Joins the selected ids with commas: the set's text form "[a, b]" loses its brackets and
        // spaces and becomes "a,b".
        confirmDelete(adapter.getSelectedIds().toString().replaceAll("\\[|\\]| ", ""));
    }

    @Override
    public void onBusinessSuccess(ArrayList<LearnRecord> result) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        if (result != null) {
            // An empty first page shows the empty notice instead of rows.
            if (result.size() == 0 && mPageCurrent == 1) {
                emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((FrameLayout) getView(), emptyView, R.string.learn_record_empty_notice);
            } else {
                // The presenter sends the whole accumulated list, so a load-more replaces the
                // adapter data rather than appending to it. canScrollMore reads mLoading, which is
                // cleared only at the end of this method, so this branch must run before that.
                if (canScrollMore()) {
                    removeFooterView();
                     adapter.replaceData(result);
                } else {
                    adapter.loadFinished(result);
                }
                ((BaseCompatActivity) getActivity()).removeEmptyView((FrameLayout) getView(), emptyView);
            }

        } else {

            // A null result means a replacing response with no items. On page 1 the empty notice
            // is shown; on later pages only the loading state is cleared.
            if (mPageCurrent == 1) {
                adapter.loadFinished(null);
                showSnackbar(recyclerView, R.string.study_record_empty_notice, null, null);
                emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((FrameLayout) getView(), emptyView, R.string.learn_record_empty_notice);
            }
        }
        mLoading = false;
        showSwipeRefresh(false);
    }

    /**
     * Tells the host, then reloads: page 1 if the list is empty or later pages are loaded,
     * otherwise the current page as a non-load-more request.
     */
    @Override
    public void onDeleteSuccess() {
        if (communication != null) {
            communication.onCommunicate();
        }
        if (adapter.getItemCount() < 1 || mPageCurrent > 1) {
            initData();
        } else {
            loadData(mPageCurrent, false);
        }
        showSnackbar(recyclerView, R.string.delete_completed, null, null);

    }

    @Override
    public void onDeleteFailure() {
        showSnackbar(recyclerView, R.string.delete_failure, null, null);
    }

    @Override
    public void onSelectAllStateChanged(boolean isSelectAll) {
        // Forwarded to the host, if there is one.
        if (communication != null) {
            communication.onCommunicationState(isSelectAll);
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Errors, such as the adapter not being created yet, are only logged.
        try {
            adapter.setEditMode(editMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemCheckChanged(boolean checkAll) {
        try {
            // true selects every loaded record; false clears the selection only when the adapter's
            // select-all flag is off.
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
    public void onDeleteRequest(String chapterId, String sid, int position) {

        // A long press deletes just that record, identified by its chapter id, after confirmation.
        confirmDelete(chapterId);

    }

    /**
     * Stores the total page count reported by the presenter; loadNextPageIfNeeded stops paging
     * once mPageCurrent reaches it.
     */
    @Override
    public void scrollTo(int pageTotal) {
        mPageTotal = pageTotal;
    }

    /**
     * In the code here, mLoading is set true only by loadNextPageIfNeeded, so this is true while a
     * load-more request is in flight. The presenter appends in that case and replaces otherwise.
     */
    @Override
    public boolean canScrollMore() {
        return mLoading;
    }
}
