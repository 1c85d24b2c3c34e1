/*
 * Lists the user's short videos in two tabs, with paging, pull-to-refresh and a multi-select
 * delete mode. Judged by the empty-list texts, one tab holds likes and the other favourites.
 * onViewCreated wires the views and calls initData, which asks FavouritePresenter for page 1.
 * Results return through the FavouriteContract.View methods: showShortVideos delivers lists, while
 * showEmptyView and hideLoading report how a delete went. Scrolling to the end raises mPageCurrent
 * until mPageTotal, which scrollTo sets. Edit-mode and select-all changes pass between the host
 * activity and FavouriteSvAdapter through ListEditListener and FragmentCommunication.
 */
package com.evvifen.student.personal.favourite;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evvifen.student.utils.event.SvCancelEvent;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavouriteSvFragment extends BaseFragment implements FavouriteSvAdapter.OnFavouriteItemCallback, ListEditListener, FavouriteContract.View<ArrayList<Course>> {



    /**
     * Built with this fragment as its view, so its results arrive in this class's callbacks.
     */
    private final FavouriteContract.Presenter presenter = new FavouritePresenter(this);
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private FavouriteSvAdapter adapter;

    private View emptyNoticeView;
    /**
     * Row of a single-item delete awaiting confirmation, or -1 for a multi-select delete;
     * showEmptyView reads it to choose between removing one row and reloading.
     */
    private int pendingDeletePosition;
    private TextView tv_tag1;
    private TextView tv_tag2;
    /**
     * 2 selects the favourites tab and any other value the likes tab, in loadData, in the delete
     * dispatch and in the empty texts. It stays 0 until a tab is tapped, which loadData handles
     * like 1.
     */
    private int tabType;
    private RelativeLayout emptyCoupon;
    private TextView tvEmpty;
    private ArrayList<FavouriteSvBean> beans = new ArrayList<>();
    private BaseFragment.FragmentCommunication communication;

    private void initView(View contentView) {
        tv_tag1 = contentView.findViewById(R.id.tv_tag1);
        tv_tag2 = contentView.findViewById(R.id.tv_tag2);
        emptyCoupon = (RelativeLayout) contentView.findViewById(R.id.rl_empty_coupon);
        tvEmpty = (TextView) contentView.findViewById(R.id.tv_empty);


        // Styles this tab as active and the other as inactive, sets the adapter's source type to
        // 1, and reloads from page 1.
        tv_tag1.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                tv_tag1.setBackgroundResource(R.drawable.favourite_sv_drawable);
                tv_tag2.setBackgroundResource(R.drawable.favourite_sv_drawable1);
                tv_tag1.setTextColor(Color.parseColor("#DC3135"));
                tv_tag2.setTextColor(Color.parseColor("#666666"));
                tabType = 1;
                if (adapter != null) {
                    adapter.setType(tabType);
                }
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Mirror of the first tab with the styles swapped and type 2.
        tv_tag2.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                tv_tag1.setBackgroundResource(R.drawable.favourite_sv_drawable1);
                tv_tag2.setBackgroundResource(R.drawable.favourite_sv_drawable);
                tv_tag1.setTextColor(Color.parseColor("#666666"));
                tv_tag2.setTextColor(Color.parseColor("#DC3135"));
                tabType = 2;
                if (adapter != null) {
                    adapter.setType(tabType);
                }
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public static FavouriteSvFragment newInstance() {
        return new FavouriteSvFragment();
    }

    @Override
    protected void initData() {
        super.initData();

        // Offline, no request is sent: only the network state is shown and the loading dialog
        // closed. Any exception is printed and swallowed.
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                showSwipeRefresh(true);
                mPageCurrent = 1;
                loadData(mPageCurrent, false);
            } else {
                showNetWorkState(loadingView, recyclerView);
                cancelLoadingDialog(mLoadingDialog);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initLoadingView(View contentView) {
        super.initLoadingView(contentView);
        loadingView = (LoadingView) contentView.findViewById(R.id.LoadingView);
        try {
            // Retry shows the loading dialog and reruns initData, which checks the network again.
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View contentView) {
        super.initRecyclerView(contentView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FavouriteSvAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Clearing first keeps a repeated call from attaching mRecyclerScrollListener twice.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    protected void initSwipeView(View contentView) {
        super.initSwipeView(contentView);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById
                (R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected void loadData(int pageIndex, boolean loadMore) {
        // Tab 2 calls loadPage and any other tab refreshPage; when logged out, only a toast is
        // shown.
        if (Constant.isLogin()) {
            if (tabType==2){
                presenter.loadPage(pageIndex);
            }else {
                presenter.refreshPage(pageIndex);
            }
        } else {
            showToast(-1, getString(R.string.relogin_notice));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Stays null unless the host implements FragmentCommunication, and each use checks for
            // null.
            if (context instanceof BaseFragment.FragmentCommunication) {
                communication = (BaseFragment.FragmentCommunication) context;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String errorMessage, String errorCode) {
        cancelLoadingDialog(mLoadingDialog);
        ((BaseCompatActivity)getActivity()).removeEmptyView((ViewGroup) getView(), emptyNoticeView);
        // A failed load-more rolls the page back so the next scroll asks for the same page. A
        // failure on page 3 leaves mPageCurrent at 2, and the next trigger raises it to 3 again.
        if (mLoading) {
            removeFooterView();
            mLoading = false;
            if (mPageCurrent > 1) {
                mPageCurrent--;
            }
        }
        showSwipeRefresh(false);
        // Auth failures log out and close the activity before any message is shown.
        if (isAuthError(errorCode)) {
            logout();
            getActivity().finish();
            return;
        }
        String content = TextUtils.isEmpty(errorMessage) ? getString(R.string.faile_try_again_later) : errorMessage;
        showSnackbar(recyclerView, -1, content, null);

        // The network state replaces the list only when no rows are showing; otherwise the old
        // rows stay under the snackbar.
        if (adapter == null || adapter.getItemCount() < 1) {
            showNetWorkState(loadingView, recyclerView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.favourite_sv_fragment, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so calls made after detaching don't reach the old activity.
        communication = null;
    }

    @Override
    protected void onScrollLoading() {
        super.onScrollLoading();
        mChildCount = layoutManager.getChildCount();
        mItemCount = layoutManager.getItemCount();
        mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Loads more only when no load is running, pages remain and the last row is in view. With
        // 10 items, 4 on screen and the first visible at 6, 6 + 4 reaches 10 and the next page is
        // requested. The page is raised before the call.
        if (mLoading) {
        } else {
            if (mPageCurrent < mPageTotal) {
                if ((mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                    mLoading = true;
                    mPageCurrent++;
                    //try catch 捕获异常
                    try {
                        adapter.setLoading(true);
                        loadData(mPageCurrent, true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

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
        // EventBus rejects a second registration of the same subscriber, and the view can be
        // rebuilt for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // initData uses the swipe layout, recycler and loading view, and the tab listeners use the
        // adapter, so these are all set up first.
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initView(view);
        initData();
    }

    @Override
    protected void removeFooterView() {
        super.removeFooterView();
        // Keeps the adapter's loading flag in step with the removed footer.
        if (adapter.isLoading())
            adapter.setLoading(false);
    }



    @Override
    protected void showSwipeRefresh(boolean isShow) {
        super.showSwipeRefresh(isShow);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(isShow);
    }


    @Override
    public void onDeleteClick() {
        if (adapter == null || adapter.getSelectedIds().size() == 0) {
            CtoDialogManager.showToast(getActivity(), getString(R.string.please_select_which_to_delete));
        } else {
            // Set.toString gives "[a, b]", and stripping brackets and spaces leaves "a,b". A
            // single selected id has no comma and takes the one-item path, while -1 makes
            // showEmptyView reload the page afterwards.
            String deleteId = adapter.getSelectedIds().toString()
                    .replaceAll("\\[|\\]| ", "");
            showDeleteConfirm(deleteId, -1);
        }
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
        if (communication != null)
        communication.onCommunicationState(isSelectAll);
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        try {
            adapter.setEditMode(isEditMode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemCheckChanged(boolean isCheckedAll) {
        try {
            // true selects every row; false goes to the adapter's clearSelection.
            if (isCheckedAll) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void showDeleteConfirm(final String id, int position) {
        this.pendingDeletePosition = position;
        CtoDialogManager.showConfirm(getActivity(), getString(R.string.sure_delete_notice),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onClickOKButton() {
                        // The presenter call depends on tab and id count. On tab 2, several ids go
                        // to toggleFavourite and one to searchFavourites; on other tabs,
                        // removeFavourite and selectByIds. For example, "12,34" on tab 1 goes to
                        // removeFavourite.
                        if (tabType==2){
                            if (id.contains(",")) {//多个删除
                                presenter.toggleFavourite(id);
                            }else {
                                presenter.searchFavourites(id);//1个删除
                            }
                        }else {
                            if (id.contains(",")) {//多个删除
                                presenter.removeFavourite(id);
                            }else {
                                presenter.selectByIds(id);//1个删除
                            }
                        }


                    }

                    @Override
                    public void onClickCancelButton() {
                    }
                });
    }

    @Override
    public void onDeleteItem(String id,int position) {
        showDeleteConfirm(id,position);
    }


    @Override
    public void onBusinessSuccess(ArrayList<Course> course) {

    }

    @Override
    public void showShortVideos(ArrayList<FavouriteSvBean> data) {
        setWaitGone(loadingView,recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        // Null or empty data shows the empty layout with the favourites text on tab 2 and the
        // likes text otherwise.
        if (data==null||(data!=null&&data.size()==0)){
            emptyCoupon.setVisibility(View.VISIBLE);
            if (tabType==2) {
                tvEmpty.setText("没有收藏记录，快去收藏视频吧~");
            }else {
                tvEmpty.setText("没有点赞记录，快去点赞视频吧~");
            }
        }else {
            if (data != null) {
                emptyCoupon.setVisibility(View.GONE);
                beans = data;
                ((BaseCompatActivity) getActivity()).removeEmptyView(
                        (ViewGroup) getView(), emptyNoticeView);
                // canScrollMore returns mLoading, which onScrollLoading sets, so a load-more
                // result goes through replaceData and other loads through loadFinished.
                if (canScrollMore()) {
                    removeFooterView();
                    adapter.replaceData(data);
                } else {
                    adapter.loadFinished(data);
                }
            } else {
                if (mPageCurrent == 1) {
                    emptyNoticeView = ((BaseCompatActivity) getActivity())
                            .showEmptyDataWithTextRes((ViewGroup) getView(),
                                    emptyNoticeView, R.string.favourite_empty_notice);
                    adapter.loadFinished(null);

                }
            }
        }
        showSwipeRefresh(false);
        // Cleared last because the branch above reads it through canScrollMore.
        mLoading = false;
    }


    @Override
    public void showMessage(String errorMessage, String errorCode) {
    }

    @Override
    public void hideLoading() {
        showSnackbar(recyclerView, R.string.delete_failure, null, null);
    }

    @Override
    public void showEmptyView() {
        // The host is told first. A batch delete (position -1) then reloads the current page,
        // while a single delete removes just its row; if no rows remain, initData reloads page 1.
        if (communication != null) {
            communication.onCommunicate();
        }
        if (pendingDeletePosition == -1) {
            loadData(mPageCurrent, false);
        } else {
            adapter.removeItem3(pendingDeletePosition);
        }
        if (adapter.getItemCount() < 1) {
            initData();
        }
        showSnackbar(recyclerView, R.string.delete_completed, null, null);
    }

    @Override
    public void scrollTo(int pageTotal) {
        // Page count that onScrollLoading compares mPageCurrent against.
        this.mPageTotal = pageTotal;
    }

    @Override
    public boolean canScrollMore() {
        return mLoading;
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSvCancel(SvCancelEvent svCancelEvent) {
        try {
            if (svCancelEvent != null && !TextUtils.isEmpty(svCancelEvent.getMessage()))
        initData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
