/*
 * Shows the user's pushed system messages in a paged, pull-to-refresh list, and a long press on an
 * item lets the user delete it. The activity is the view side of a presenter pair: it asks the
 * presenter to load the page held in page. The presenter replies through onBusinessSuccess,
 * onBusinessFailed, scrollTo, showUnreadCount and showMessage. Reaching the bottom of the list
 * raises page and sets loadingMore until a reply arrives, while a refresh or a new intent resets
 * page to 1. While the delete popup is open, the custom layout manager blocks list scrolling.
 */
package com.evvifen.student.msg_push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.settings.SettingsActivity;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class MsgPushListActivity extends BaseCompatActivity
        implements ToolbarCommonOperatorImpl.CommonToolbarCallback,
        SwipeRefreshLayout.OnRefreshListener, MsgPushContract.View<ArrayList<MsgPushModel>>,
        MsgPushAdapter.MsgItemOnLongClickListener {
    /**
     * Intent extra key that onCreate reads into fromSource.
     */
    public static final String FROM_KEY = "from";
    @BindView(R.id.toolbar_back_img_common)
    ImageView toolbarBackImgCommon;
    @BindView(R.id.toolbar_title_text_common)
    TextView toolbarTitleTextCommon;
    @BindView(R.id.toolbar_right_img_common)
    ImageView toolbarRightImgCommon;
    @BindView(R.id.toolbar_right_tv_common)
    TextView toolbarRightTvCommon;
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.common_recyclerview)
    RecyclerView commonRecyclerview;
    @BindView(R.id.common_my_recyclerview)
    RecyclerView commonMyRecyclerview;
    @BindView(R.id.common_swiperefresh)
    SwipeRefreshLayout mSwipeView;
    @BindView(R.id.content_loading_view)
    ContentLoadingProgressBar contentLoadingView;
    @BindView(R.id.loading_view_progress_bar)
    ImageView loadingViewProgressBar;
    @BindView(R.id.network_erro)
    TextView networkErro;
    @BindView(R.id.loading_state_bar)
    RelativeLayout loadingStateBar;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;

    @BindView(R.id.common_swipe_recycler_root_fl)
    FrameLayout mSwipeRoot;


    /**
     * 消息来源
     */
    private String fromSource;
    /**
     * 当前加载的页
     */
    private int page = 1;
    /**
     * 总页数
     */
    private int maxPage;
    /**
     * Kept as a field so initViews can read scroll positions and the delete popup can switch
     * scrolling off and back on.
     */
    private ScrollLinearLayoutManager layoutManager;
    /**
     * 分页加载标识
     */
    private boolean loadingMore;
    /**
     * Scratch values that initViews rewrites on each scroll event for its bottom-of-list test.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;

    /**
     * 空页面
     */
    private View emptyView;


    private MsgPushAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Built with this activity as its view while the fields are initialised, before onCreate runs,
     * so it already exists for every callback below.
     */
    private MsgPushContract.Presenter presenter = new MsgPushPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg_list);
        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout, and initView uses them right after.
        ButterKnife.bind(this);
        fromSource = getIntent().getStringExtra(FROM_KEY);
        initView();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest one; the list
        // is then reloaded from page 1.
        setIntent(intent);
        initData();
    }


    /**
     * Full reload. With a connection it resets to page 1, shows the refresh spinner, requests data
     * and clears the app's notifications. Without one it shows the network-state view and sends no
     * request.
     */
    private void initData() {
        if (isNetworkConnected()) {
            page = 1;//刷新时重置分页
            onNetworkChanged(true);
            loadData();
            cancelNotifications();
        } else {
            showNetStateView(mLoadingView, mSwipeView);
        }
    }

    private void initView() {

        mSwipeRoot.setBackgroundColor(getResources().getColor(R.color.divider_light_3));

        ToolbarCommonOperatorImpl operator = new ToolbarCommonOperatorImpl(toolbarCommon, this);
        operator.setTitleRes(R.string.system_messages);
        operator.setRightImgRes(R.drawable.ic_settings_16dp);
        operator.setRightImgVisible(true);

        adapter = new MsgPushAdapter(this);
        layoutManager = new ScrollLinearLayoutManager(MsgPushListActivity.this);
        commonRecyclerview.setLayoutManager(layoutManager);
        commonRecyclerview.setAdapter(adapter);
        // Each scroll callback runs the bottom-of-list check in initViews.
        commonRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                initViews();
            }
        });

        mSwipeView.setColorSchemeResources(colorScheme);
        mSwipeView.setOnRefreshListener(this);
        adapter.setLongClickListener(this);
    }


    /**
     * cancelAll removes every notification this app has posted, not only message ones.
     */
    private void cancelNotifications() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * 加载消息数据
     */
    private void loadData() {
        presenter.loadMessages();
    }


    /**
     * Turns on the adapter's loading footer while the next page is requested; initData2 turns it
     * off again.
     */
    private void showLoadMoreFooter() {
        adapter.setLoading(true);
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        // Error codes accepted by isSpecialErrorCode close the screen with result code 272 and
        // skip all other handling.
        if (isSpecialErrorCode(errorCode)) {
            setResult(272);
            finish();
            return;
        }
        showErrorToast(-1, TextUtils.isEmpty(errorMsg) ? getString(R.string.faile_try_again_later) : errorMsg);
        // Example: if the request for page 3 fails, page goes back to 2, so the next scroll to the
        // bottom asks for page 3 again.
        if (canScrollMore()) {//加载更多失败时需要重置下一页页码
            page -= 1;
            initData2();//隐藏加载更多的view
            loadingMore = false;
        } else {
            // A failed full load, with no paged request in flight, covers the list with the
            // network-state view.
            showNetStateView(mLoadingView, mSwipeRoot);
        }
        onNetworkChanged(false);
    }

    @Override
    public void onRefresh() {
        initData();
    }


    /**
     * 顶部返回按钮
     */
    @Override
    public void onBackClick() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightImgClick() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onRightTextClick() {

    }

    /**
     * 滑动到底部时加载下一页
     */
    @Override
    protected void initViews() {
        // A next page is requested only when no paged request is in flight and page is below
        // maxPage. maxPage starts at 0 until scrollTo sets it, so no paging happens before then.
        // Bottom test: 10 attached children with the first visible at position 40 and 50 items
        // gives 50 >= 50, so the next page is requested.
        if (layoutManager != null) {
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (!loadingMore && page < maxPage) {
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) { //滑动到底部
                    loadingMore = true;
                    try {
                        // page is raised before loadData, and onBusinessFailed lowers it again if
                        // the request fails.
                        page += 1;
                        showLoadMoreFooter();
                        loadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void initData2() {
        // Hides the footer only if it is showing, so calling this after a full load does nothing.
        if (adapter.isLoading()) {
            adapter.setLoading(false);//加载更多完成，隐藏加载更多布局
        }
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        // Dismisses the dialog opened when a delete starts and removes the adapter item at the
        // index passed in.
        try {
            dismissDialog(loadingDialog);
            adapter.removeItem(unreadCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUnreadCount() {
        // Reports the current page number through the view contract.
        return page;
    }

    @Override
    public void showMessage(String message, String code) {
        try {
            dismissDialog(loadingDialog);
            showErrorToast(-1, TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onNetworkChanged(boolean isRefreshing) {
        // The flag only drives the swipe layout's spinner.
        mSwipeView.setRefreshing(isRefreshing);
    }

    @Override
    public void onBusinessSuccess(ArrayList<MsgPushModel> data) {
        if (mLoadingView.isShown()) {
            showContentView(mLoadingView, mSwipeView);
        }
        onNetworkChanged(false);

        // Only an empty first page shows the empty view; any other reply removes it if it is on
        // screen. showEmptyDataWithTextRes returns the view, which is kept so it can be removed
        // later.
        if (data.size() == 0 && page == 1) {
            emptyView = showEmptyDataWithTextRes(mSwipeRoot, emptyView, R.string.empty_data);
        } else {
            if (emptyView != null && emptyView.isShown()) {
                removeEmptyView(mSwipeRoot, emptyView);
            }
        }
        // If a next-page request was in flight, the footer and flag are cleared. The presenter's
        // list already holds every page loaded so far, so the adapter's copy is replaced either way.
        if (canScrollMore()) {
            initData2();
            loadingMore = false;
            adapter.replaceData(data);
        } else {
            adapter.replaceData(data);
        }
    }


    /**
     * Builds a popup over the pressed item; tapping it deletes that message. A new PopupWindow is
     * made on every long press and stored in popupWindow so the click handler can dismiss it.
     */
    private void showDeletePopup(View targetView, final int position, final String messageId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_msg_delete, null);
        // measure(0, 0) passes unspecified specs, so the popup view gets its natural size before
        // it is shown and that size can be used to place it.
        popupView.measure(0, 0);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager
                .LayoutParams.WRAP_CONTENT);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tap handler: closes the popup, shows a progress message, then passes the list
                // position and message id to the presenter.
                Logger.log(Logger.Level.DEBUG, "onClick---pos:" + position);
                popupWindow.dismiss();
                showLoadingWithMessage("正在删除...");
                presenter.deleteMessage(position, messageId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Because a background is set, outside-touchable plus focusable lets a tap outside the
        // popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        Logger.log(Logger.Level.DEBUG, "height:" + popupWindow.getContentView().getMeasuredHeight() + "--width:" +
                popupWindow.getContentView().getMeasuredWidth());

        // Gravity.TOP + Gravity.CENTER_HORIZONTAL adds disjoint bit flags, which equals OR-ing
        // them. The y value puts the popup's top three quarters of its height above the item's
        // top: item top 800 px and popup height 120 px give 800 - 90 = 710.
        popupWindow.showAtLocation(targetView, Gravity.TOP + Gravity.CENTER_HORIZONTAL, popupWindow
                .getContentView().getMeasuredWidth() / 2, location[1] - popupWindow.getContentView()
                .getMeasuredHeight() * 3 / 4);
        //显示PopupWindow

        layoutManager.setScrollEnabled(false);//禁用RecyclerView 的滑动
        // Dismissal by any route, including the delete tap, switches scrolling back on.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutManager.setScrollEnabled(true);
            }
        });

    }


    @Override
    public void onItemLongClick(final View v, final int position, final String messageId) {
        showDeletePopup(v, position, messageId);
    }

    @Override
    public void scrollTo(int maxPage) {
        // Stores the page count that initViews uses as the paging limit.
        this.maxPage = maxPage;
    }

    @Override
    public boolean canScrollMore() {
        // True only while a next-page request is in flight, which lets the reply handlers tell a
        // paged load from a full one.
        return loadingMore;
    }


    /**
     * Linear layout manager whose scrolling can be switched off on both axes; each axis still
     * needs the base class to allow it.
     */
    public class ScrollLinearLayoutManager extends LinearLayoutManager {


        private boolean scrollEnabled = true;

        public ScrollLinearLayoutManager(Context context) {
            super(context);
        }

        public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public ScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int
                defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }
    }
}
