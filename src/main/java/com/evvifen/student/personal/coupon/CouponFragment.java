/*
 * Shows the user's coupons in a refreshable list and lets the user activate a new coupon by code.
 * When opened from cart checkout, it lets the user pick one coupon to return to the calling
 * screen. onViewCreated reads the launch intent before building the swipe view, list and loading
 * view, then shows the first-coupon dialog and loads data. Loading goes through initData, which
 * either asks the presenter for coupons or shows the offline state, and the presenter answers
 * through the CouponContract.View callbacks. The add button opens a bottom popup whose submitted
 * code goes to the presenter, and a successful activation triggers a reload.
 */
package com.evvifen.student.personal.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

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

public class CouponFragment extends BaseFragment
        implements View.OnClickListener, ActivePopuper.OnActiveCallBack,
        CouponContract.View<ArrayList<Coupon>>, CouponViewHolder.OnCouponClickListener {

    private ActivePopuper activePopup;
    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingView loadingView;
    private CouponAdapter couponAdapter;
    /**
     * Built when the fragment object is constructed, with this fragment as its view, so it exists
     * before any view callback runs.
     */
    private final CouponContract.Presenter presenter = new CouponPresenter(this);

    /**
     * Filled from the activity intent in onViewCreated; true puts the list into selection mode and
     * hides the add button.
     */
    private boolean fromCartCheckout;
    private String courseId;
    private String usedCouponId;

    /**
     * The popup is built once and reused; if it is already showing, it is cancelled before being
     * shown again at the bottom of the root view.
     */
    private void showActivePopup() {
        if (activePopup == null) {
            activePopup = new ActivePopuper(getActivity(), 19);
            activePopup.setErrorResId(R.string.active_coupon_error_notice_text);
            activePopup.setActiveCallBack(this);
            activePopup.setTitleRes(R.string.active_coupon_text);
            activePopup.setHintRes(R.string.active_coupon_hint_notice_text);
        }
        if (activePopup.isShowing()) {
            activePopup.cancel();
        }
        activePopup.showAtBottom(addButton.getRootView());
    }

    private void requestCoupons() {
        presenter.loadCoupons(fromCartCheckout, courseId);
    }

    /**
     * Slides the button down by its height plus bottom margin, so a 56 px button with a 16 px
     * margin moves 72 px, fully below its resting place; showAddButton moves it back when the
     * popup is dismissed.
     */
    private void hideAddButton() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addButton.getLayoutParams();
        addButton.animate().translationY(addButton.getHeight() + params.bottomMargin).
                setInterpolator(new AccelerateInterpolator(3.0f)).start();
    }

    private void showFirstCouponDialog() {
        // The dialog needs both a stored image and a link; if either is empty, nothing is shown
        // and the presenter is not notified.
        if (TextUtils.isEmpty(Constant.couponWindowImg) || TextUtils.isEmpty(Constant.couponWindowUrl)) {
            return;
        }
        final String img = Constant.couponWindowImg;
        final String couponUrl = Constant.couponWindowUrl;
        final FirstCouponDialog couponDialog = FirstCouponDialog.newInstance(img, couponUrl);
        couponDialog.setOnSendBtnClickListener(new FirstCouponDialog.OnSendBtnClickListener() {
            @Override
            public void onSend(String text) {
                IntentUtils.openWebviewPage(getActivity(), couponUrl, null, false);
            }
        });
        couponDialog.show(getFragmentManager(), "FirstCouponDialog");
        // The presenter is notified right after the dialog is asked to show.
        if (presenter != null) {
            presenter.onCouponWindowShown();
        }
    }

    private void showAddButton() {
        addButton.animate().translationY(0).
                setInterpolator(new DecelerateInterpolator(3.0f)).start();
    }

    private void activateCoupon(@NonNull String activateCode) {
        presenter.activateCoupon(activateCode);
    }

    @Override
    protected void initData() {
        // Without a network no request is made: the offline state is shown and the loading dialog
        // and refresh spinner are cleared, so a retry has to come from the loading view, a swipe
        // or onResume.
        if (CheckUtils.isNetworkAvailable(getActivity())) {
            requestCoupons();
        } else {
            showNetWorkState(loadingView, recyclerView);
            cancelLoadingDialog(mLoadingDialog);
            showSwipeRefresh(false);
        }
    }

    @Override
    protected void initLoadingView(View baseView) {
        loadingView = (LoadingView) baseView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A retry from the loading view shows the loading dialog first, then repeats
                    // initData.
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
    protected void initRecyclerView(View baseView) {
        recyclerView = (RecyclerView) baseView.findViewById(R.id.common_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Display mode 1 is handed to every coupon row the adapter binds.
        couponAdapter = new CouponAdapter(getActivity(), 1);
        couponAdapter.setSelectionMode(fromCartCheckout, this);
        // hasUsed is true, so the row whose id matches the intent's used_coupon starts checked; a
        // null id checks no row, since equals against null is false.
        couponAdapter.setSelectedCouponId(usedCouponId, true);
        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected void initSwipeView(@NonNull View baseView) {
        swipeRefresh = (SwipeRefreshLayout) baseView.findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(COLOR_SCHEME);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    public void onBusinessFailed(String businessMsg, String businessCode) {
        cancelLoadingDialog(mLoadingDialog);
        // When isAuthError accepts the code, the whole activity finishes; any other failure shows
        // the empty-coupon notice and stops the refresh spinner.
        if (isAuthError(businessCode)) {
            getActivity().finish();
        } else {
            showSnackbar(recyclerView, R.string.coupon_null_notice, null, null);
            showSwipeRefresh(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add_discount_or_learncode:
                hideAddButton();
                showActivePopup();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_or_learn_code, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Catching Error as well keeps a page-tracking failure from escaping the lifecycle
            // callback.
            MobclickAgent.onPageEnd("CouponFragment");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onResume also reloads after onViewCreated has loaded, so the first display requests
            // coupons twice when the network is up.
            initData();
            MobclickAgent.onPageStart("CouponFragment");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (activePopup != null) {
            // Each resume lets an existing popup refresh from the clipboard; before the popup is
            // first opened, nothing happens here.
            activePopup.refreshFromClipboard();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addButton = (FloatingActionButton) view.findViewById(R.id.fab_add_discount_or_learncode);
        addButton.setOnClickListener(this);
        Intent intent = getActivity().getIntent();
        // These intent values must be read before initRecyclerView, which passes fromCartCheckout
        // and usedCouponId to the adapter.
        fromCartCheckout = intent.getBooleanExtra("from_cart_checkout_key", false);
        if (fromCartCheckout) {
            addButton.setVisibility(View.GONE);
        }
        courseId = intent.getStringExtra("course_id");
        usedCouponId = intent.getStringExtra("used_coupon");
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        showSwipeRefresh(true);
        showFirstCouponDialog();
        initData();
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(show);
        }
    }

    public void reloadData() {
        initData();
    }

    @Override
    public void onDismissed() {
        showAddButton();
    }

    @Override
    public void onBusinessSuccess(ArrayList<Coupon> data) {
        showSwipeRefresh(false);
        // A non-empty list replaces the adapter's rows. An empty one keeps the old rows and shows
        // the empty notice. null changes neither, but the spinner and loading dialog are still
        // stopped.
        if (data != null && couponAdapter != null && data.size() > 0) {
            couponAdapter.setCoupons(data);
        } else if (data != null && data.size() == 0) {
            showSnackbar(recyclerView, R.string.coupon_null_notice, null, null);
        }
        cancelLoadingDialog(mLoadingDialog);
    }

    @Override
    public void showCoupons(ArrayList<Coupon> data) {

    }

    @Override
    public void onCodeSubmitted(String activateCode) {
        // Activation is attempted only with a network; otherwise the popup stays open and a
        // snackbar explains why.
        if (CheckUtils.isNetworkAvailable(getContext())) {
            activateCoupon(activateCode);
        } else {
            showSnackbar(recyclerView, R.string.network_not_connected, null, null);
        }
    }

    @Override
    public void onActivateSuccess() {
        showSnackbar(recyclerView, R.string.active_success, null, null);
        if (activePopup != null) {
            activePopup.cancel();
        }
        // After activation the list reloads through requestCoupons directly, without the network
        // check in initData.
        showSwipeRefresh(true);
        requestCoupons();
    }

    @Override
    public void closeCouponPage() {
        // Closing is posted as a CouponCloseEvent on the default EventBus for whichever subscriber
        // handles it; the fragment does not finish itself.
        EventBus.getDefault().post(new CouponCloseEvent());
    }

    @Override
    public void showActivateError(String errorMsg) {
        // An empty message falls back to the retry text, and the error appears only if the popup
        // has been created.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.active_failed_retry);
        }
        if (activePopup != null) {
            activePopup.setErrorText(errorMsg);
        }
    }

    @Override
    public void scrollTo(int position) {

    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    @Override
    public void onCouponClick(final Coupon coupon) {
        // Only checkout mode reacts to clicks. The choice is written onto the activity's own
        // intent: a coupon adds its id and data, and both selecting and clearing set
        // has_select_or_cancel.
        if (fromCartCheckout) {
            final Intent data = getActivity().getIntent();
            if (coupon != null) {
                data.putExtra("coupon", coupon.getCouponId());
                data.putExtra("coupon_data", coupon);
            }
            data.putExtra("has_select_or_cancel", true);
            if (coupon != null) {
                // A chosen coupon is returned with result code 262 and the activity finishes after
                // 300 ms. A cleared selection finishes nothing and only stores the updated intent
                // back on the activity.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().setResult(262, data);
                        getActivity().finish();
                    }
                }, 300);
            } else {
                getActivity().setIntent(data);
            }
        }
    }
}
