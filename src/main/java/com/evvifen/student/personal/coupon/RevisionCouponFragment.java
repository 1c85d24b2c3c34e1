/*
 * Displays the user's coupons in a pull-to-refresh list and lets them activate new ones by code.
 * The presenter delivers loaded coupons to showCoupons or onBusinessSuccess, and delivers failures
 * to onBusinessFailed. When the host activity was opened from cart checkout, tapping a coupon
 * writes it into the activity's intent and returns it as a result. Otherwise, tapping opens the
 * coupon's scope page. The floating button slides off screen while the activation popup is open
 * and slides back when the popup is dismissed. A successful activation closes the popup and
 * reloads the list.
 */
package com.evvifen.student.personal.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.event.CouponCloseEvent;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.FirstCouponDialog;
import com.evvifen.student.views.popupwindow.ActivePopuper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RevisionCouponFragment extends BaseFragment
        implements
        View.OnClickListener,
        ActivePopuper.OnActiveCallBack,
        CouponContract.View<ArrayList<Coupon>>,
        CouponViewHolder.OnCouponClickListener {

    /**
     * 「添加折扣」
     */
    private FloatingActionButton addFab;

    /**
     * 无优惠券时的空画面
     */
    private RelativeLayout emptyView;

    /**
     * 绑定controller
     */
    private final CouponContract.Presenter presenter =
            new CouponPresenter(this);

    /**
     * 下拉刷新器
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 加载控制器
     */
    private LoadingView loadingView;

    private RecyclerView recyclerView;

    /**
     * 激活码窗口
     */
    private ActivePopuper activePopuper;

    /**
     * 课程ID
     */
    private String courseId;

    private CouponAdapter couponAdapter;

    /**
     * 判断是否通过购物车跳转到优惠券页选择优惠券使用的标志
     */
    private boolean fromCartCheckout;

    /**
     * 已使用优惠券
     */
    private String usedCoupon;

    /**
     * 为true时不展示优惠券列表
     */
    private boolean isSuper;

    /**
     * true为已选择优惠券
     */
    private boolean isSelectedCoupon;

    /**
     * List variant passed to the presenter. It stays 0 until onCreate reads it from the arguments,
     * and 0 is also the only value that shows the first-coupon dialog.
     */
    private int type = 0;


    /**
     * Stores the type in the fragment arguments rather than a field, so Android restores it when
     * it recreates the fragment.
     */
    public static RevisionCouponFragment newInstance(int type) {

        RevisionCouponFragment fragment = new RevisionCouponFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initData() {

        // Loads only when online. Offline, it shows the network state in the loading view and
        // clears both progress indicators so neither keeps spinning.
        if (CheckUtils.isNetworkAvailable(getActivity())) {

            loadCoupons();

        } else {

            showNetWorkState(loadingView, recyclerView);

            showSwipeRefresh(false);

            cancelLoadingDialog(mLoadingDialog);
        }
    }

    @Override
    protected void initLoadingView(View view) {

        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);

        try {

            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // The retry tap on the loading view shows the blocking dialog and runs the
                    // same network-checked load.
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
    protected void initRecyclerView(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);


        // The adapter reads fromCartCheckout, usedCoupon and isSelectedCoupon here, so those
        // fields must already be filled from the intent before this runs.
        couponAdapter = new CouponAdapter(getActivity(), 1);

        couponAdapter.setSelectionMode(fromCartCheckout, this);

        couponAdapter.setSelectedCouponId(usedCoupon, isSelectedCoupon);

        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected void initSwipeView(@NonNull View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);

        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                initData();
            }
        });
    }

    @Override
    public void onBusinessFailed(String msg, String code) {

        cancelLoadingDialog(mLoadingDialog);

        // An auth failure closes the whole activity. Any other failure shows the empty-coupon
        // notice and stops the refresh spinner.
        if (isAuthError(code)) {

            getActivity().finish();

        } else {
            showSnackbar(recyclerView, R.string.coupon_null_notice, null, null);

            showSwipeRefresh(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // The button hides first and the popup shows second. onDismissed later brings the button
        // back.
        if (v.getId() == R.id.fab_add_discount_or_learncode) {

            hideAddButton();

            showActivePopup();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to 0 when the argument is absent.
            type = args.getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_revision_coupon, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Ends the analytics page that onResume starts. Catching Error as well keeps a failing
            // analytics SDK from crashing the lifecycle.
            MobclickAgent.onPageEnd("CouponFragment");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Reloads every time the fragment returns to the foreground, on top of the load in
            // onViewCreated.
            initData();

            MobclickAgent.onPageStart("CouponFragment");

        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if (activePopuper != null) {

            // Gives an already-created activation popup the chance to pick up a code from the
            // clipboard when the user returns.
            activePopuper.refreshFromClipboard();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addFab = (FloatingActionButton) view.findViewById(R.id.fab_add_discount_or_learncode);

        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty_coupon);

        addFab.setOnClickListener(this);

        // These extras come from the host activity's intent, not the fragment arguments. They must
        // be read before initRecyclerView, which hands them to the adapter.
        Intent intent = getActivity().getIntent();

        fromCartCheckout = intent.getBooleanExtra("from_cart_checkout_key", false);

        courseId = intent.getStringExtra("course_id");

        usedCoupon = intent.getStringExtra("used_coupon");

        isSuper = intent.getBooleanExtra("mIsSuper", false);

        isSelectedCoupon = intent.getBooleanExtra("isSelectedCoupon", false);

        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);

        // Starts the spinner before the first load. Every success, failure and offline path turns
        // it off again.
        showSwipeRefresh(true);

        if (type == 0) {
            showFirstCouponDialog();
        }

        initData();
    }

    @Override
    protected void showSwipeRefresh(boolean swipeState) {

        // Null-guarded because this can be called before initSwipeView has run.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(swipeState);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<Coupon> coupons) {

        showSwipeRefresh(false);

        // A non-empty list replaces the adapter contents. An empty list only shows a notice. A
        // null list changes nothing beyond hiding the progress indicators.
        if (coupons != null && couponAdapter != null && coupons.size() > 0) {

            couponAdapter.setCoupons(coupons);

        } else if (coupons != null && coupons.size() == 0) {

            showSnackbar(recyclerView, R.string.coupon_null_notice, null, null);
        }

        cancelLoadingDialog(mLoadingDialog);
    }

    @Override
    public void showCoupons(ArrayList<Coupon> coupons) {

        showSwipeRefresh(false);

        // In super mode, the list is discarded so the empty view shows whatever arrived.
        if (isSuper) {
            coupons = null;
        }

        // A non-empty list hides the empty view. Null or empty shows it.
        if (coupons != null && couponAdapter != null && coupons.size() > 0) {

            couponAdapter.setCoupons(coupons);
            emptyView.setVisibility(View.GONE);

        } else if (coupons == null || coupons != null
                && coupons.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        cancelLoadingDialog(mLoadingDialog);
    }


    @Override
    public void closeCouponPage() {

        // The page is not closed here. A close event goes on the default EventBus for whichever
        // subscriber handles it.
        EventBus.getDefault().post(new CouponCloseEvent());
    }

    @Override
    public void showActivateError(String error) {

        // Falls back to the generic retry message when the presenter supplies no text. If the
        // popup was never created, the error is dropped.
        if (TextUtils.isEmpty(error)) {
            error = getString(R.string.active_failed_retry);
        }

        if (activePopuper != null) {
            activePopuper.showErrorText(error);
        }
    }

    @Override
    public void onCouponClick(final Coupon coupon) {

        // Checkout mode: the chosen coupon's id and the full object travel back through the
        // activity's own intent, and has_select_or_cancel is always set.
        if (fromCartCheckout) {

            final Intent intent = getActivity().getIntent();

            //获取优惠券参数id,特殊处理传入优惠券
            if (coupon != null) {

                intent.putExtra("coupon", coupon.getCouponId());
                intent.putExtra("coupon_data", coupon);

            }

            intent.putExtra("has_select_or_cancel", true);

            // A real selection finishes the activity with result code 262 after 300 ms. A null
            // coupon is a cancel: the updated intent stays on the activity and the page remains
            // open.
            if (coupon != null) {

                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getActivity().setResult(262, intent);

                        getActivity().finish();
                    }
                }, 300L);

            } else {

                getActivity().setIntent(intent);
            }

        } else {

            if (coupon != null) {
                final String url = coupon.getScope_url();
                // Outside checkout, only status 1 acts. It opens the scope URL in a webview, or
                // the navigation page when the URL is empty. Status 2 and any other status do
                // nothing.
                switch (coupon.getStatus()) {
                    case 1:
                        if (!TextUtils.isEmpty(url)) {
                            IntentUtils.openWebviewPage(getActivity(), url, null, false);
                        }else {
                            IntentUtils.openRevisionNavigation(getActivity(),"0","0","0");
                        }
                        break;
                    case 2:
                        break;
                }
            }
        }

    }

    @Override
    public boolean canScrollMore() {
        // Reports no further content to load, and scrollTo below is a no-op.
        return false;
    }

    @Override
    public void scrollTo(int position) {

    }

    private void loadCoupons() {

        // The cart flag, course id and type decide which coupon page the presenter requests.
        presenter.loadCouponsPage(fromCartCheckout, courseId, type);
    }

    public void showActivePopup() {

        // The popup is built once and reused, so its callback and texts are configured only on
        // first use.
        if (activePopuper == null) {

            activePopuper = new ActivePopuper(getActivity(), 19);

            activePopuper.setErrorResId(R.string.active_coupon_error_notice_text);

            activePopuper.setActiveCallBack(this);

            activePopuper.setTitleRes(R.string.active_coupon_text);

            activePopuper.setHintRes(R.string.active_coupon_hint_notice_text);
        }

        // Cancels a popup that is still showing before showing it again, so it is never shown
        // twice.
        if (activePopuper.isShowing()) {

            activePopuper.cancel();
        }

        activePopuper.showAtBottom(addFab.getRootView());

    }

    @Override
    public void onCodeSubmitted(String code) {

        // Checks connectivity before sending the code. Offline, only a snackbar appears and the
        // popup stays open.
        if (CheckUtils.isNetworkAvailable(getContext())) {

            activateCoupon(code);

        } else {

            showSnackbar(recyclerView, R.string.network_not_connected, null, null);
        }
    }

    @Override
    public void onDismissed() {

        showAddButton();
    }

    @Override
    public void onActivateSuccess() {

        showSnackbar(recyclerView, R.string.active_success, null, null);

        // Closes the popup, which leads to onDismissed restoring the button, then shows the
        // spinner and reloads so the new coupon appears.
        if (activePopuper != null) {
            activePopuper.cancel();
        }

        showSwipeRefresh(true);

        loadCoupons();
    }

    private void activateCoupon(@NonNull String code) {

        presenter.activateCoupon(code);
    }

    private void hideAddButton() {

        // Slides the button down by its height plus its bottom margin so it fully leaves the
        // screen. For example, a height of 56 px and a bottom margin of 16 px gives a 72 px move.
        // The accelerating curve makes it speed up as it exits.
        final ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) addFab.getLayoutParams();

        addFab.animate()
                .translationY(addFab.getHeight() + layoutParams.bottomMargin)
                .setInterpolator(new AccelerateInterpolator(3F))
                .start();

    }

    private void showFirstCouponDialog() {
        // Shows nothing unless both the image and the link are set.
        if (TextUtils.isEmpty(Constant.couponWindowImg) || TextUtils.isEmpty(Constant.couponWindowUrl)) {
            return;
        }
        final String img_url = Constant.couponWindowImg;
        final String url = Constant.couponWindowUrl;
        final FirstCouponDialog dialog = FirstCouponDialog.newInstance(img_url, url);
        dialog.setOnSendBtnClickListener(new FirstCouponDialog.OnSendBtnClickListener() {
            @Override
            public void onSend(String code) {
                // Pressing the dialog's send button opens the configured link and ignores the code
                // it receives.
                IntentUtils.openWebviewPage(getActivity(), url, null, false);
            }
        });
        dialog.show(getFragmentManager(), "FirstCouponDialog");
        // Tells the presenter the dialog has been shown, only after show() has been called.
        if (presenter != null) {
            presenter.onCouponWindowShown();
        }
    }

    private void showAddButton() {

        // Returns the button to its resting position, decelerating as it arrives.
        addFab.animate().translationY(0F)
                .setInterpolator(new DecelerateInterpolator(3F))
                .start();
    }

    /**
     * Public entry point for other code to trigger the same network-checked load.
     */
    public void reload() {
        initData();
    }
}
