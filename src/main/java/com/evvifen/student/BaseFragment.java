/*
 * Base class for the app's fragments. It supplies empty hooks for the toolbar, loading view, swipe
 * refresh, recycler and loadData for subclasses to fill, plus shared helpers for loading dialogs,
 * network-state views, app config, snackbars, toasts and the soft keyboard. Paging state is shared
 * by two listeners: the RecyclerView scroll listener asks onSimplestScrollLoading for the next
 * page once the list end is visible, and the swipe-refresh listener restarts at page 1, both
 * through loadData. RxJava subscriptions added with addSubscription are disposed in onDestroy, and
 * the lifecycle and visibility callbacks pass to the analytics tracking helper after calling
 * super.
 */
package com.evvifen.student;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.views.dialog.OneKeyLoginSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * the base fragment
 */
public class BaseFragment extends Fragment {

    /**
     * Resource ids of a shared layout with a swipe-refresh container, a recycler view and a
     * loading view, for subclasses that inflate that layout.
     */
    protected static final int SWIPREFRESH_RECYCLER_LAYOUT = R.layout.common_swiprefresh_recycler;
    protected static final int COMMON_SWIP_REFRESH_ID = R.id.common_swiperefresh;
    protected static final int COMMON_RECYCLER_VIEW_ID = R.id.common_recyclerview;
    protected static final int COMMON_LOADING_VIEW_ID = R.id.LoadingView;
    protected final int[] COLOR_SCHEME = new int[]{R.color.color_scheme_1_1, R.color.color_scheme_1_2,
            R.color.color_scheme_1_3, R.color.color_scheme_1_4,};
    /**
     * Pages are 1-based. onSwipeRefresh resets this to 1, and onSimplestScrollLoading raises it by
     * one before requesting the next page.
     */
    protected int mPageCurrent = 1;
    /**
     * The total page of the request
     */
    protected int mPageTotal;
    /**
     * The visible child number of RecyclerView
     */
    protected int mChildCount, mItemCount, mFirstVisibleItemPosition;
    /**
     * load More or refresh;
     */
    protected boolean mLoading;
    /**
     * Created on the first showLoadingDialog call and then reused by both overloads, so every
     * later call shows the same dialog instance.
     */
    protected DialogLoading mLoadingDialog;
    /** The older fragments' page-view flag: set on resume, cleared once the page's data has arrived. */
    protected boolean doPvOrVv;
    private boolean mIsVisible;
    /**
     * In order to manage the reference between the activity/View and the subscriber
     * so that the activity, fragment would not memory leak
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * initialize toolbar
     */
    protected void initToolBar(View v) {

    }

    /**
     * in case there is no toolbar's title
     */
    public CharSequence getTitle() {
        return null;
    }

    /**
     * initialize LoadingView
     */
    protected void initLoadingView(View v) {

    }

    /**
     * initialize swiperefreshlayout
     *
     * @param v the view
     */
    protected void initSwipeView(View v) {
    }

    /**
     * initialize recyclerview
     */
    protected void initRecyclerView(View v) {

    }

    /**
     * load more ,show footer view
     */
    protected void showFooterView() {

    }

    /**
     * remove footer view
     */
    protected void removeFooterView() {

    }


    /**
     * refresh data
     */
    protected void initData() {

    }


    /**
     * show refresh icon
     *
     * @param refresh whether need to refresh
     */
    protected void showSwipeRefresh(boolean refresh) {

    }



    /**
     * The default null turns onSimplestScrollLoading into a no-op. A subclass must return its
     * recycler's manager to get scroll paging.
     */
    protected LinearLayoutManager getLayoutManager() {
        return null;
    }


    /**
     * load data
     */
    protected void loadData(int page, boolean isLoadMore) {
    }

    private void onVisible() {
        onLazyLoad();
    }

    private void onInvisible() {

    }

    private void onLazyLoad() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * When there is no dialog yet, one is created only while attached to an activity. An existing
     * dialog that is showing is cancelled and then shown again, so each call restarts it. When
     * detached with no dialog, nothing happens.
     */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null && getActivity() != null) {
            mLoadingDialog =
                    CtoDialogManager.showLoading
                            (getActivity());
        } else if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Returns early only when there is neither a dialog nor an activity. A null message leaves the
     * dialog's previous text in place.
     */
    protected void showLoadingDialog(String message) {
        if (mLoadingDialog == null && getActivity() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = CtoDialogManager.showLoadingWithMessage(getActivity(), message);
        } else {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        }
        if (message != null) {
            mLoadingDialog.setMessage(message);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Uses the application instance, not the activity, so the check also works while the fragment
     * is detached.
     */
    protected boolean isNetCon() {
        return
                CheckUtils.isNetConnected
                        (CtoApplication.getInstance());
    }

    /**
     * Hides the content view and shows the loading view in the given state. Any exception, such as
     * a null view, is printed and swallowed.
     */
    protected void SetNetError(LoadingView.NetState mType, LoadingView mLoadingView, View mView) {
        try {
            mView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setImageOnNetChange(mType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reverse of SetNetError: it shows the content and hides the loading view, and it skips
     * whichever argument is null.
     */
    protected void setWaitGone(LoadingView mLoadingView, View mView) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the network is up, the failure is shown as a response failure; otherwise it is shown as
     * not connected.
     */
    protected void showNetWorkState(LoadingView mLoadingView, View mView) {
        if (CheckUtils.isNetConnected(getActivity())) {
            SetNetError(LoadingView.NetState.RESPONSE_FAILURE, mLoadingView, mView);
        } else {
            SetNetError(LoadingView.NetState.NOTCONNECTED, mLoadingView, mView);
        }
    }

    /**
     * Every config getter and setter here goes through the application's shared config object.
     */
    protected boolean getConfigBoolean(String key) {
        return
                CtoApplication.getInstance()
                        .getConfig().getBoolean(key);
    }

    protected void setConfigBoolean(String key, boolean value) {
        CtoApplication.getInstance()
                .getConfig().putBoolean(key, value);
    }

    protected String getConfigString(String key) {
        return
                CtoApplication.getInstance()
                        .getConfig().getString(key);
    }

    protected void setConfigString(String key, String value) {
        CtoApplication.getInstance()
                .getConfig().putString(key, value);
    }

    /**
     * Only the exact code "-3" counts as an auth error; a null code gives false.
     */
    protected boolean isAuthError(String errorCode) {
        return "-3".equals(errorCode);
    }

    /**
     * Page view of a screen (page name as the title, kind "1": the common kind), sent as the older
     * screens' statistics request with the common fields ({@link PvParameterGenerate}); a failure
     * is printed and ignored.
     */
    protected void doCommonPv(String page, String kind) {
        try {
            String[] pairs = new PvParameterGenerate().generatePvParameter(new String[]{"title", page, "kind", kind});
            RequestHelper.sendRequest(getActivity(), RequestHelper.buildParams(pairs), new HttpResponseHandler(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the host activity is a BaseCompatActivity.
     */
    protected void logout() {
        if (getActivity() != null && getActivity() instanceof BaseCompatActivity)
            ((BaseCompatActivity) getActivity()).logout2();
    }

    /**
     * Using the snack bar to show the notice / information to the user
     */
    protected Snackbar showSnackBar(View view, String message, String actionText, View.OnClickListener listener) {
        return ViewUtils.showSnackbarWithAction(view, message, actionText, listener);
    }


    protected void showSnackbar(@NonNull View view, @StringRes int message, String actionText, Snackbar.Callback callback) {
        ViewUtils.showSnackbar(view, message, actionText, callback);
    }

    /**
     * The composite is created lazily. Once onDestroy has disposed it, RxJava's
     * CompositeDisposable disposes anything added later right away.
     */
    public void addSubscription(Disposable subscription) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposal runs after super.onDestroy, so every subscription registered during the
        // fragment's life ends here.
        unsubscribe();
    }

    /**
     * Using the Toast the show the notice / information to the user
     */
    public void showToast(int resId, String text) {
        ViewUtils.showMessageToast(getContext(), resId, text);
    }

    /**
     * Works on any dialog passed in, not only mLoadingDialog, and ignores null or hidden dialogs.
     */
    protected void cancelLoadingDialog(Dialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * When detached, getActivity() is null; the resulting exception is caught and printed, and the
     * keyboard stays as it is.
     */
    public void hideInputMethod(@NonNull EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showOneKeyLoginDialog(OneKeyLoginSheetDialogFragment.DialogType type) {
        OneKeyLoginSheetDialogFragment dialogFragment =
                OneKeyLoginSheetDialogFragment.newInstance(type);
        // Shown through getFragmentManager() under a fixed tag.
        dialogFragment.show(getFragmentManager(), "OneKeyLoginSheetDialogFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Each tracked lifecycle callback calls super first and then reports to the analytics
        // helper.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    /**
     * Communication between a container fragment and its child fragments.
     */
    public interface FragmentCommunication {
        /**
         * Initialize and show the content of the fragment
         */
        void onCommunicate();

        /**
         * @param connect whether its connected or not
         */
        void onCommunicationState(boolean connect);
    }

    /**
     * 滑动监听器
     * 可以设置自定义滚动监听
     */
    final protected RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        // On every scroll delta, the three hooks run in this order. The first two are empty here;
        // the third does the paging.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onScrollLoading();
            onScrollLoading(dx, dy);
            onSimplestScrollLoading();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    protected void onScrollLoading() {

    }

    protected void onScrollLoading(int dx, int dy) {

    }

    /**
     * Reads the counts from the layout manager and requests the next page when the last item is on
     * screen. For example, with 5 children visible, the first visible at 15 and 20 items, 5 + 15
     * >= 20 holds, so page mPageCurrent + 1 loads if it is still below mPageTotal.
     */
    protected void onSimplestScrollLoading() {
        LinearLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            mChildCount = layoutManager.getChildCount();
            mItemCount = layoutManager.getItemCount();
            mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // mLoading blocks repeat requests while one is pending. Nothing in this class clears
            // it, so a subclass must reset it when the page arrives, or no further page loads.
            if (!mLoading && mPageCurrent < mPageTotal &&
                    (mChildCount + mFirstVisibleItemPosition >= mItemCount)) {
                //set loading boolean true to avoid duplicate request
                mLoading = true;
                //show footer view
                int nextPage = mPageCurrent + 1;
                try {
                    // The page is advanced before loadData, so the call receives the new number.
                    // If loadData throws, the page stays advanced and mLoading stays true.
                    mPageCurrent = nextPage;
                    showFooterView();
                    loadData(mPageCurrent, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Swipe to refresh the data if necessary
     */
    protected void onSwipeRefresh() {
        // With a connection, it restarts at page 1 with isLoadMore false. Offline, it only shows a
        // toast and leaves the page unchanged.
        if (CheckUtils.isNetConnected(getActivity())) {
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        } else {
            Toast.makeText(getContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to onSwipeRefresh so that subclasses can override the refresh by overriding that
     * method.
     */
    protected final SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            onSwipeRefresh();
        }
    };

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint() returns the value super has just stored, so this branch follows
        // isVisibleToUser.
        if (getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);

    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the created view to the analytics helper once the view hierarchy exists.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);

    }
}
