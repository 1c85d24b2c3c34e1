/*
 * Shows a list of master lives in a RecyclerView fed by a LiveListContract presenter, with
 * swipe-to-refresh, paged loading near the end of the list, and EventBus scroll events. The first
 * load runs the first time the fragment becomes visible to the user. A refresh resets page to 1,
 * while scroll paging increments page and sets mLoading until onBusinessSuccess or
 * onBusinessFailed clears it. Reserve and live taps need a login, then ask the presenter for live
 * data, and the presenter's callbacks close the loading dialog and open details or an apply
 * dialog. That dialog's send action saves the image and shares it to WeChat, recording shareUrl so
 * retryPendingShare can hand it to the presenter once.
 */
package com.evvifen.student.course.master_live;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.featured.LiveInfo;
import com.evvifen.student.course.featured.MasterLive;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.event.RecyclerScrollEvent;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.customitem.LiveHeaderItem;
import com.evvifen.student.views.dialog.LiveApplyDialog;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the list view for the presenter, and also listens for header reserve taps and adapter
 * button taps.
 */
public class LiveFragment extends BaseFragment implements LiveListContract.View<List<MasterLive>>,
        LiveHeaderItem.OnReserveBtnClickListener, LiveListAdapter.OnBtnClickListener {
    public static final String TAG = "LiveFragment";
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSwiprefreshView;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar mContentLoading;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    Unbinder unbinder;
    private LiveListAdapter adapter;
    /**
     * Built at field initialisation with this fragment as its view, so it exists before any view
     * is created or any load starts.
     */
    private LiveListContract.Presenter presenter = new LiveListPresenter(this);

    private LinearLayoutManager layoutManager;
    private View footerView;
    /**
     * Page index that starts at 1. Refreshes reset it to 1, onScrollLoading increments it, and a
     * failed paged load in onBusinessFailed steps it back.
     */
    private int page = 1;
    /**
     * Written only by shouldLoadMore. onScrollLoading requests another page only while this is
     * true.
     */
    private boolean hasMore;

    /**
     * Latches that let each scroll direction post a single RecyclerScrollEvent until the direction
     * reverses. Both start true, so the first scroll in either direction posts.
     */
    private boolean hideEventAllowed = true, showEventAllowed = true;
    /**
     * Makes the visibility-triggered load run only once in the fragment's lifetime.
     */
    private boolean hasLoaded;
    /**
     * Set when a share to WeChat starts. retryPendingShare reads it and then clears it.
     */
    boolean sharePending;
    /**
     * Share link captured from the apply dialog at share time, for later use by retryPendingShare.
     */
    String shareUrl;
    /**
     * Kept in a field so the Glide callback can dismiss the dialog after the image has been saved.
     */
    LiveApplyDialog applyDialog;
    private Disposable disposable;

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        // Retry taps on the loading view pass false, so the content progress bar is hidden rather
        // than shown.
        mLoadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                refreshData(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void initSwipeView(View view) {
        mSwiprefreshView.setColorSchemeResources(COLOR_SCHEME);
        mSwiprefreshView.setOnRefreshListener(mOnRefreshListener);

        // Offsets the refresh spinner so it ends 10 px below the action bar height. For example,
        // an action_bar_size of 168 px puts the spinner's end at 178 px.
        int actionBarSize = ViewUtils.getDimenPixelSize(getActivity(), R.dimen.action_bar_size);
        mSwiprefreshView.setProgressViewOffset(false, 0, actionBarSize + 10);
    }

    private void initRecyclerView2() {
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Converts 20 dp to pixels for the transparent gap between items. At a density of 3.0 this
        // gives 60 px.
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getResources().getDrawable(R.drawable.transparent_divider), dividerHeight));
        adapter = new LiveListAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        // One listener drives both paging through onScrollLoading and header show/hide events
        // through dispatchScrollEvent.
        mRecyclerView.addOnScrollListener(scrollListener);
        adapter.setOnBtnClickListener(this);
    }

    @Override
    protected void loadData(int flag, boolean clear) {
        // The clear argument is ignored. flag carries the page number set in onScrollLoading.
        presenter.loadPage(flag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_list, container, false);
        // The Unbinder is kept so onDestroyView can null out the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates the adapter and attaches the listeners before any load triggered by visibility
        // or refresh can deliver data.
        initRecyclerView2();
        initSwipeView(view);
        initLoadingView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        if (!hasLoaded) {
            refreshData(true);
            hasLoaded = true;
        }
    }

    /**
     * isFirst decides whether the content progress bar is shown during the request. With no
     * network, the loading view shows the network state and no request is sent. If an exception
     * occurs, the progress bar is hidden.
     */
    private void refreshData(boolean isFirst) {
        try {
            if (CheckUtils.isNetworkAvailable(getActivity())) {
                page = 1;
                showContentLoading(isFirst);
                presenter.refresh();
            } else {
                showNetWorkState(mLoadingView, mRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showContentLoading(false);
        }
    }

    private void showContentLoading(boolean show) {
        try {
            if (show) {
                mContentLoading.setVisibility(View.VISIBLE);
            } else {
                mContentLoading.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onScrollLoading() {
        if (layoutManager != null) {
            mChildCount = layoutManager.getChildCount();
            mItemCount = layoutManager.getItemCount();
            mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // 一次可见 item 数量 + 第一个可见 item 位置 >= 总数量
            if (!mLoading && hasMore && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
                if (!isNetCon()) {
                    return;
                }
                // Set before the request so further scroll callbacks cannot start a second load.
                // onBusinessSuccess or onBusinessFailed clears it.
                mLoading = true;
                try {
                    page++;
                    // Shows the footer before the request. Both onBusinessSuccess and the failure
                    // path hide it again through removeFooterView.
                    adapter.setShowFooter(true);
                    loadData(page, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void removeFooterView() {
        adapter.setShowFooter(false);
    }

    @Override
    public boolean shouldLoadMore(boolean hasMore) {
        this.hasMore = hasMore;
        return hasMore;
    }

    @Override
    protected void onSwipeRefresh() {
        if (CheckUtils.isNetworkAvailable(getActivity())) {
            page = 1;
            presenter.refresh();
        } else {
            showToast(-1, (getResources().getString(R.string.network_not_connected)));
        }
    }

    @Override
    protected void showSwipeRefresh(final boolean refresh) {
        if (mSwiprefreshView != null) {
            mSwiprefreshView.setRefreshing(refresh);
        }
    }

    @Override
    public void onBusinessSuccess(List<MasterLive> data) {
        removeFooterView();
        adapter.appendReplays(data);
        mLoading = false;
    }

    @Override
    public void showLiveList(MasterLive first, List<MasterLive> forecasts, List<MasterLive> replayList) {
        setWaitGone(mLoadingView, mRecyclerView);
        showContentLoading(false);
        showSwipeRefresh(false);
        if (getActivity() instanceof BaseCompatActivity) {
            if ((forecasts == null || forecasts.size() == 0) && (replayList == null || replayList.size() == 0)) {
                footerView = ((BaseCompatActivity) getActivity()).showEmptyDataWithTextRes((ViewGroup) getView(), footerView, -1);
                return;
            }
            ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), footerView);
            adapter.setData(first, forecasts, replayList);
        }
    }

    @Override
    public void onBusinessFailed(String failMsg, String code) {
        showNetWorkState(mLoadingView, mRecyclerView);
        showSwipeRefresh(false);
        showContentLoading(false);
        if (mLoading) {
            mLoading = false;
            page--;
            removeFooterView();
        }
        if (TextUtils.isEmpty(failMsg)) {
            failMsg = getString(R.string.faile_try_again_later);
        }
        if (getUserVisibleHint()) {
            showSnackbar(mRecyclerView, -1, failMsg, null);
        }
    }

    /**
     * 处理直播列表item事件
     *
     * @param status 1成功
     * @param type   直播状态
     */
    @Override
    public void showError(String status, String type) {
        // Only status "1" with type "begin" or "ing" shows the toast; every other combination
        // is ignored.
        if (TextUtils.equals("1", status)) {
            if (TextUtils.equals("begin", type) || TextUtils.equals("ing", type)) {
                ViewUtils.showReserveSuccessToast(getActivity(), type);
            }
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onScrollLoading();
            dispatchScrollEvent(dy);
        }
    };

    /**
     * 滑动过程事件分发
     *
     * @param dy 正数向上滑（手指向上），负数向下滑
     */
    private void dispatchScrollEvent(int dy) {
        // For example, a scroll with dy 12 posts false once, and further positive dy values post
        // nothing until a dy of 0 or less posts true once. A dy of 0 takes the second branch.
        if (dy > 0) {
            showEventAllowed = true;
            if (hideEventAllowed) {
                EventBus.getDefault().post(new RecyclerScrollEvent(false));
                hideEventAllowed = false;
            }
        } else {
            hideEventAllowed = true;
            if (showEventAllowed) {
                EventBus.getDefault().post(new RecyclerScrollEvent(true));
                showEventAllowed = false;
            }
        }
    }

    /**
     * Flow of a send tap: request the storage permission, load sendUrl as a bitmap into the
     * dialog's image view, save it to the gallery, dismiss the dialog, then share the saved file
     * to WeChat.
     */
    private void showApplyDialog(String cover, String lid) {
        applyDialog = LiveApplyDialog.newInstance(cover, lid);
        applyDialog.setSendBtnClickListener(new LiveApplyDialog.OnSendBtnClickListener() {
            @Override
            public void onSendClick(String sendUrl, String shareUrl, ImageView imageView) {
                // RxPermissions emits true only when every listed permission is granted.
                new RxPermissions(getActivity()).request(permissions)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Glide.with(LiveFragment.this)
                                            .asBitmap()
                                            .load(sendUrl)
                                            .into(new BitmapImageViewTarget(imageView) {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    super.onResourceReady(resource, transition);

                                                    // The image is saved and the dialog dismissed before
                                                    // the WeChat check, so the picture reaches the
                                                    // gallery even when WeChat is not installed.
                                                    String path = FileUtils.saveBitmapToGallery(getActivity(), resource);
                                                    applyDialog.dismiss();

                                                    if (!CheckUtils.isWeChatAvailable(CtoApplication.getInstance())) {
                                                        showToast(-1, getString(R.string.not_installed_wx));
                                                        return;
                                                    }

                                                    ShareTool shareTool = new ShareTool(getActivity());

                                                    // An empty save path skips sharing without any
                                                    // message.
                                                    if (!TextUtils.isEmpty(path)) {
                                                        // Records the pending share before handing off to
                                                        // WeChat, so retryPendingShare has the link when the
                                                        // user returns.
                                                        sharePending = true;
                                                        LiveFragment.this.shareUrl = shareUrl;
                                                        UMShareListener listener = new UMShareListener() {

                                                            @Override
                                                            public void onStart(SHARE_MEDIA share_media) {
                                                                Logger.log(Logger.Level.DEBUG, "share----onStart");
                                                            }

                                                            @Override
                                                            public void onResult(SHARE_MEDIA share_media) {
                                                                Logger.log(Logger.Level.DEBUG, "share----onResult");
                                                            }

                                                            @Override
                                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                                Logger.log(Logger.Level.DEBUG, "share----onError");
                                                            }

                                                            @Override
                                                            public void onCancel(SHARE_MEDIA share_media) {
                                                                Logger.log(Logger.Level.DEBUG, "share----onCancel");
                                                            }
                                                        };
                                                        // 分享图片到微信
                                                        shareTool.shareImgToWx(new File(path), sendUrl, listener);
                                                    }
                                                }
                                            });
                                } else {
                                    showToast(-1, getString(R.string.permission_refuse_tips));
                                }
                            }
                        });

            }
        });
        applyDialog.show(getFragmentManager(), "LiveApplyDialog");
    }

    /**
     * Permission list requested by the apply dialog's send action.
     */
    String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public void onReserveClick(String lid) {
        if (Constant.isLogin()) {
            reserveLive(lid);
        } else {
            gotoLogin();
        }
    }

    @Override
    public void onLiveClick(String lid, String liveType) {
        if (Constant.isLogin()) {
            reserveLive(lid);
        } else {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        // Opens the login screen with request code 1.
        IntentUtils.openLoginOrOneKey(getActivity(), 1);
    }

    /**
     * Shows the loading dialog before calling the presenter. Each presenter callback below cancels
     * it.
     */
    private void reserveLive(String lid) {
        if (isNetCon()) {
            showLoadingDialog();
            presenter.loadLiveInfo(lid);
        } else {
            ViewUtils.showTextToast(getActivity().getApplicationContext(),
                    getString(R.string.network_not_connected));
        }
    }

    @Override
    public void showMessage(String lid, String liveType) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            IntentUtils.openLiveDetails(getActivity(), lid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    @Override
    public void scrollTo(int i) {

    }

    @Override
    public void showSnackbar3(String msg, String code) {
        cancelLoadingDialog(mLoadingDialog);
        if (isAuthError(code)) {
            logout();
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        ViewUtils.showTextToast(getActivity(), msg);
    }

    @Override
    public void showReserveSuccess(String lid) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            IntentUtils.openLiveDetails(getActivity(), lid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAlert(String msg, String code) {

    }

    @Override
    public void showLiveDetail(String cover, String liveName, String lid) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            showApplyDialog(cover, lid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLiveInfo(LiveInfo liveInfo) {
        try {
            cancelLoadingDialog(mLoadingDialog);
            handleLiveInfo(liveInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLiveInfo(LiveInfo liveInfo) {

    }

    /**
     * Clears sharePending even when shareUrl is empty, so each recorded share is retried at most
     * once.
     */
    public void retryPendingShare() {
        try {
            if (sharePending) {
                if (!TextUtils.isEmpty(shareUrl)) {
                    presenter.loadMore(shareUrl);
                }
                sharePending = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
