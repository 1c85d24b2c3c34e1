/*
 * Shows the logged-in user's favourite courses in a pull-to-refresh, paged list and lets the user
 * delete them one at a time or as a batch. onViewCreated wires up the swipe layout, recycler and
 * retry view, then initData asks the presenter for page 1. The presenter answers through
 * onBusinessSuccess or onBusinessFailed, and scrollTo stores the page count that limits scroll
 * paging. Paging state lives in the inherited mPageCurrent, mPageTotal and mLoading, and
 * canScrollMore exposes mLoading so the presenter and this fragment both append rather than
 * replace. Deletes pass through a confirm dialog to presenter.deleteByIds; success comes back
 * through showEmptyView and failure through hideLoading.
 */
package com.evvifen.student.personal.favourite;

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
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class FavouriteFragment extends BaseFragment implements FavouriteAdapter.OnFavouriteItemCallback, ListEditListener, FavouriteContract.View<ArrayList<Course>> {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FavouriteAdapter adapter;
    private LoadingView loadingView;
    /* api for communicating with activity */
    private BaseFragment.FragmentCommunication communication;
    /**
     * Built once per fragment with this instance as its view, so every response callback comes
     * back here.
     */
    private final FavouriteContract.Presenter presenter = new FavouritePresenter(this);
    /**
     * Row to remove after a confirmed delete; -1 marks a batch delete, which reloads the list
     * instead of removing one row. confirmDelete sets it before the dialog opens, and
     * showEmptyView reads it when the response arrives.
     */
    private int deletePosition;
    /**
     * Placeholder returned by the activity when the first page is empty; it is kept so later
     * successes and failures can remove it again.
     */
    private View emptyView;


    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    /**
     * The target row is recorded first because the delete response arrives asynchronously and
     * showEmptyView must know which row it was. Only the OK button sends the request; cancel
     * leaves the list untouched.
     */
    private void confirmDelete(final String ids, int position) {
        deletePosition = position;

        CtoDialogManager.showConfirm(
                getActivity(),
                getString(R.string.sure_delete_notice),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                        presenter.deleteByIds(ids);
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
            // When online, every refresh restarts at page 1 and shows the spinner. When offline,
            // the retry view is shown instead and any loading dialog is closed.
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
    protected void initLoadingView(View fragmentView) {
        super.initLoadingView(fragmentView);
        loadingView = fragmentView.findViewById(R.id.LoadingView);

        try {

            // Tapping the loading view retries: it shows the dialog and runs the same initData
            // path as a pull-to-refresh.
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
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
    protected void initRecyclerView(View fragmentView) {
        super.initRecyclerView(fragmentView);
        recyclerView = fragmentView.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FavouriteAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Clearing first stops a repeated setup from stacking a second copy of the scroll listener
        // on the same recycler.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View fragmentView) {
        super.initSwipeView(fragmentView);
        swipeRefreshLayout = fragmentView.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int page, boolean isPaging) {
        // isPaging is not used; only the page number goes to the presenter. A logged-out user gets
        // a toast, and no request is sent.
        if (Constant.isLogin()) {
            presenter.loadNextPage(page);
        } else {
            showToast(-1, getString(R.string.relogin_notice));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The activity is an optional listener. If it does not implement the interface,
            // select-all and delete notifications are dropped.
            if (context instanceof BaseFragment.FragmentCommunication) {
                communication = (BaseFragment.FragmentCommunication) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String businessMsg, String code) {
        cancelLoadingDialog(mLoadingDialog);
        ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
        // A failed scroll page is undone: the footer is removed, the page counter steps back so
        // the same page is requested next time, and mLoading is cleared so scrolling can trigger
        // again. Example: if page 3 fails, mPageCurrent is left at 2.
        if (mLoading) {
            removeFooterView();
            mPageCurrent--;
            mLoading = false;
        }
        showSwipeRefresh(false);

        // An authentication error signs the user out and closes the host activity instead of
        // showing a message.
        if (isAuthError(code)) {
            logout();
            getActivity().finish();
        } else {
            String showMsg = TextUtils.isEmpty(businessMsg) ? getString(R.string.faile_try_again_later)
                    : businessMsg;
            showSnackbar(recyclerView, -1, showMsg, null);
            // The retry view replaces the list only when nothing is shown, so a failed later page
            // keeps the rows already loaded.
            if (adapter == null || adapter.getItemCount() < 1) {
                showNetWorkState(loadingView, recyclerView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        communication = null;
    }

    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        // The next page is requested when the last row is on screen, meaning visible rows plus the
        // first visible index reach the item count. Example: 20 items, first visible 14 and 6 on
        // screen gives 20 >= 20. This happens only if no page is in flight and mPageCurrent is
        // below mPageTotal.
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!mLoading && mPageCurrent < mPageTotal) {
            if ((mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                mLoading = true;
                int nextPage = mPageCurrent + 1;

                try {
                    // The counter moves forward before the request, and onBusinessFailed steps it
                    // back on failure. setLoading(true) shows the footer row that removeFooterView
                    // later clears.
                    mPageCurrent = nextPage;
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
        // Order matters: the swipe layout, recycler and loading view must exist before initData,
        // which uses all three.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();

        if (adapter.isLoading())
            adapter.setLoading(false);
    }

    @Override
    protected void showSwipeRefresh(boolean state) {
        super.showSwipeRefresh(state);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(state);
    }

    @Override
    public void onDeleteClick() {
        if ((adapter == null || adapter.getSelectedIds().size() == 0)) {
            CtoDialogManager.showToast(
                    getActivity(),
                    getString(R.string.please_select_which_to_delete));
            return;
        }

        // The selected ids become one comma-separated string, so a collection printing as [12, 40]
        // yields 12,40. Passing -1 marks the delete as a batch.
        confirmDelete(adapter.getSelectedIds().toString().replaceAll("\\[|\\]| ", ""), -1);
    }

    @Override
    public void onItemClick(String ids, int position) {
        confirmDelete(ids, position);
    }

    @Override
    public void onSelectAllChanged(boolean state) {
        // Passes the adapter's all-selected state on to the host activity when one is listening.
        if (communication != null)
            communication.onCommunicationState(state);
    }

    @Override
    public void onEditModeChanged(boolean inEdit) {
        try {
            adapter.setEditMode(inEdit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemCheckChanged(boolean isAllSelected) {

        try {
            // Driven from outside the list: true selects every row and false clears the selection.
            if (isAllSelected) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs after a delete succeeds. A batch delete reloads the list from page 1, while a single
     * delete removes just that row. An empty list then triggers a full reload from page 1.
     */
    @Override
    public void showEmptyView() {
        // The host activity is told of every successful delete, single or batch, before the list
        // changes.
        if (communication != null)
            communication.onCommunicate();

        if (deletePosition == -1) {
            initData();
        } else {
            adapter.removeItem(deletePosition);
        }
        if (adapter.getItemCount() < 1) {
            initData();
        }
        showSnackbar(recyclerView, R.string.delete_completed, null, null);
    }

    @Override
    public void hideLoading() {
        // Called by the presenter when a delete fails; it only shows the failure snackbar and
        // touches no loading indicator.
        showSnackbar(recyclerView, R.string.delete_failure, null, null);
    }

    @Override
    public void scrollTo(int pageTotal) {
            // Stores the server's page count, which is the upper bound onScrollLoading checks
            // before asking for another page.
            mPageTotal = pageTotal;
    }

    @Override
    public boolean canScrollMore() {
        // True while a scroll page is in flight. The presenter and onBusinessSuccess read it to
        // choose appending over replacing, so it must stay set until both have run.
        return mLoading;
    }

    @Override
    public void onBusinessSuccess(ArrayList<Course> list) {
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        // When paging, the incoming list already holds all loaded pages because the presenter
        // appends into its own list, so it replaces the adapter data after the footer is removed.
        // Otherwise it becomes the new list. A null first page shows the empty-state view and
        // clears the adapter, while a null later page leaves the existing rows in place.
        if (list != null) {
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
            if (canScrollMore()) {
                removeFooterView();
                adapter.replaceData(list);
            } else {
                adapter.setList(list);
            }
        } else if (mPageCurrent == 1) {
            emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((ViewGroup) getView(), emptyView, R.string.favourite_empty_notice);
            adapter.setList(null);
        }
        showSwipeRefresh(false);
        // Cleared last so that canScrollMore above still reported the paging state for this
        // response.
        mLoading = false;
    }

    @Override
    public void showShortVideos(ArrayList<FavouriteSvBean> videos) {

    }

    @Override
    public void showMessage(String errorMsg, String code) {

    }
}
