/*
 * Shows the user's purchase orders in a paged, pull-to-refresh list and lets them pay, delete,
 * expand or open each order. The activity drives an OrderPresenter and also acts as its view.
 * loadPayRecord asks the presenter for a page, and callbacks such as showData, showTab and
 * onBusinessFailed report back, updating the shared page, maxPage, isLoading and canRequest state.
 * A payment starts in a payment-type dialog and goes through the presenter. It then finishes
 * either on the WeChat path, whose result arrives as a local broadcast, or on the Alipay path,
 * whose result arrives on PayHandler. The Alipay success branch and the presenter's pay-success
 * callbacks end in refreshAfterPaySuccess, which reloads the list.
 */
package com.evvifen.student.paycenter.order_list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.paycenter.checkout.CheckoutNewActivity;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.PayUtil;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.customitem.OrderItemView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.DialogCommonStyle;
import com.evvifen.student.views.dialog.LecturerOfflineDialog;
import com.evvifen.student.views.dialog.PaymentSelectDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The activity is both the presenter's view and the listener for the adapter's item and expand
 * events; onCreate builds the toolbar, list and refresh views before the first request.
 */
public class OrderListActivity extends BaseCompatActivity implements ToolbarCommonOperatorImpl.CommonToolbarCallback,
    OrderContract.View<ArrayList<OrderItem>>, OrderItemView.OrderItemListener, OrderExpandAdapter.OnExpandChangeListener {
  /**
   * Result code that reloads the list from page 1 when a started activity returns it.
   */
  public static final int RESULT_REFRESH_CODE = 0x101;
  private Toast toast;
  private LoadingView loadingView;
  private RecyclerView recyclerView;
  private OrderAdapter adapter;
  private LinearLayoutManager layoutManager;
  private SwipeRefreshLayout swipeRefreshLayout;
  private TextView protocolTextView;

  /**
   * Created during field initialisation, so it already exists when onCreate issues the first
   * request.
   */
  private final OrderContract.Presenter presenter = new OrderPresenter(this);

  /**
   * True while a paging request from loadNextPageIfNeeded is in flight; loadPayRecord sets it from
   * its second argument, and showData and onBusinessFailed clear it.
   */
  private boolean isLoading = false;
  /**
   * Gate for actions that start a request: loadPayRecord and the expand and delete paths set it
   * false, and the success and failure callbacks set it true again; onExpandChanged refuses to act
   * while it is false.
   */
  private boolean canRequest;

  private View emptyView;
  private FrameLayout parentLayout;

  /**
   * One-based page last requested; reset to 1 on refresh and rolled back by one in
   * onBusinessFailed when a paging request fails.
   */
  private int page = 1;
  /**
   * Page count reported through showTab; it stays 0 until then, so no further page is requested
   * before the first response.
   */
  private int maxPage;

  /**
   * Only the result code picks the action; requestCode and data are ignored.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      // RESULT_REFRESH_CODE and 148 both reload from page 1, 0x110 closes this screen, and any
      // other code leaves the list unchanged.
      switch (resultCode) {
        case RESULT_REFRESH_CODE:
          page = 1;
          loadPayRecord(page, false, false);
          break;

        case 148:
          page = 1;
          loadPayRecord(page, false, false);
          break;

        case 0x110:
          finish();
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Undoes the in-flight state before reporting: the spinner stops, a failed paging request rolls
   * page back (page 3 becomes 2, so the next scroll asks for 3 again), and the adapter's loading
   * footer is removed.
   */
  @Override public void onBusinessFailed(String msg, String code) {
    dismissDialog(loadingDialog);
    onNetworkChanged(false);
    if (isLoading && page > 1) page--;
    isLoading = false;
    initData2();

    // A special error code ends the session and closes the screen without showing the message.
    if (isSpecialErrorCode(code)) {
      logout2();
      finish();
      return;
    }

    if (!TextUtils.isEmpty(msg)) {
      Snackbar.make(swipeRefreshLayout, msg, Snackbar.LENGTH_SHORT)
              .show();
    }

    // The network state view replaces the list only when no rows are shown yet; with existing rows
    // the snackbar alone reports the failure.
    if (adapter.getItemCount() == 0) {
      showNetStateView(loadingView, swipeRefreshLayout);
    }

    canRequest = true;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.buy_history_activity);

    // Created before any payment can start, since showPayDialog passes it to the Alipay call.
    payHandler = new PayHandler(this);

    // The WeChat payment result comes in as a local broadcast with this action and is handled by
    // payResultReceiver; onDestroy unregisters it.
    final IntentFilter filter = new IntentFilter();
    filter.addAction("wechat_pay_cast_action");
    LocalBroadcastManager.getInstance(getApplicationContext())
            .registerReceiver(payResultReceiver, filter);

    ToolbarCommonOperatorImpl toolbarCommonOperator = new ToolbarCommonOperatorImpl((Toolbar) findViewById(R.id.toolbar_common), this);
    toolbarCommonOperator.setTitleRes(R.string.buy_record);
    toolbarCommonOperator.setRightImgRes(R.drawable.ic_customer_service_gray);
    toolbarCommonOperator.setRightImgVisible(true);

    // The toolbar's right text is used as a link to the user's agreement page, opened in
    // WebviewActivity.
    protocolTextView = findViewById(R.id.toolbar_right_tv_common);
    protocolTextView.setVisibility(View.VISIBLE);
    protocolTextView.setText("我的协议");
    protocolTextView.setOnClickListener(new View.OnClickListener() {
      @Override @SensorsDataInstrumented public void onClick(View view) {
        openWebPage("https://edu.example/center/user/agreement/my-protocol");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });

    parentLayout = findViewById(R.id.common_swipe_recycler_root_fl);
    parentLayout.setBackgroundColor(getResources().getColor(R.color.app_bg_color));

    // unregisterReceivers sets up swipeRefreshLayout and registerReceivers sets up recyclerView,
    // adapter and layoutManager; both must run before the first loadPayRecord, whose callbacks use
    // them, and initListeners must run before the offline branch below uses loadingView.
    unregisterReceivers();
    registerReceivers();
    initListeners();

    // Starting offline shows the network state view, whose click listener retries the current
    // page.
    if (CheckUtils.isNetworkAvailable(this)) {
      loadPayRecord(page, false, false);
    } else {
      showNetStateView(loadingView, swipeRefreshLayout);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Pending Alipay messages are dropped so none is handled after the activity is gone.
    if (payHandler != null) {
      payHandler.removeCallbacksAndMessages(null);
      payHandler = null;
    }

    // The receiver reference is cleared even if unregistering throws.
    try {
      LocalBroadcastManager.getInstance(getApplicationContext())
              .unregisterReceiver(payResultReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      payResultReceiver = null;
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // Reloads the current page each time the screen returns to the foreground, including right
    // after onCreate, in non-paging mode so the refresh spinner shows.
    loadPayRecord(page, false, false);
  }

  @Override public void onBackClick() {
    finish();
  }

  @Override public void onTitleClick() {

  }

  @Override public void onRightImgClick() {  // 客服界面
    startConsult(this, null, null);
  }

  @Override public void onRightTextClick() {

  }

  /**
   * Asks for confirmation first; only the right button sends the request, and the left one just
   * closes the dialog.
   */
  @Override public void onCancelOrder(String orderId, String failText) {

    DialogCommonStyle dlgOrderFailed = new DialogCommonStyle(this,
            getString(R.string.delete_order_notice),
            "",
            getString(R.string.cancel),
            getString(R.string.confirm));

    dlgOrderFailed.setOnButtonClickListener(new DialogCommonStyle.OnButtonClickListener() {
      @Override public void onLeftClick() { }

      @Override public void onRightClick() {
        // Blocks expand actions until a presenter callback answers.
        canRequest = false;
        presenter.requestPay(orderId, TextUtils.isEmpty(failText) ? "3" : failText); // 删除订单
      }
    });
    dlgOrderFailed.show();
  }

  @Override public void onAppPay() {   // 可能是 IOS APP 支付的订单，不能支付
    new ConfirmDialog(this,
                      getString(R.string.TIPS),
                      getString(R.string.pay_ios_order_decline_notice),
                      getString(R.string.i_known),
                      null,
                      null).show();
  }

  /**
   * Only orderId is used; orderSn and orderSource are ignored.
   */
  @Override public void onPay(String orderSn, String orderId, String orderSource) {
    showPaymentSelector(orderId);
  }

  /**
   * Presenter success callback: closes the loading dialog, shows the pay-success toast and reloads
   * the current page.
   */
  @Override public void showProgress() {
    dismissDialog(loadingDialog);

    Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT)
            .show();

    refreshAfterPaySuccess(); // 支付成功刷新列表
  }

  /**
   * Called from the scroll listener on every scroll event, so each scroll rechecks whether the
   * next page should be loaded.
   */
  @Override protected void initViews() {
    super.initViews();

    loadNextPageIfNeeded(false);
  }

  /**
   * The parameter only drives the pull-to-refresh spinner; it does not change the isLoading field.
   */
  @Override protected void onNetworkChanged(boolean isLoading) {
    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(isLoading);
  }

  /**
   * Only reopens canRequest; the rows themselves arrive through showData.
   */
  @Override public void onBusinessSuccess(ArrayList<OrderItem> orderItems) {
    canRequest = true;
  }

  /**
   * Sets the limit that loadNextPageIfNeeded and showEmptyView compare page against.
   */
  @Override public void showTab(int pageCount) {
    maxPage = pageCount;
  }

  /**
   * Removes the loading footer that loadNextPageIfNeeded added to the adapter.
   */
  @Override protected void initData2() {
    if (adapter.isLoading()) {
      adapter.setLoading(false);
    }
  }

  @Override public void onReviewAction(String courseIds, boolean isPackage) { // 评论
    IntentUtils.openReview(this, courseIds, true, isPackage);
  }

  @Override public void showEmptyView() {
    // The check runs 200 ms later and reads page and maxPage at that moment. Passing true makes
    // showData scroll back to the top.
    recyclerView.postDelayed(new Runnable() {
      @Override public void run() {
        // loadNextPageIfNeeded still checks isLoading and that the last row is visible, so more is
        // requested only when the rows do not fill the screen or the user is already at the end.
        if (page < maxPage) loadNextPageIfNeeded(true);
      }
    }, 200L);
  }

  /**
   * PayHandler, passed here, treats messages whose what is 1 as Alipay results.
   */
  @Override public void showPayDialog(PayOrder payOrder) { // 跳转支付宝支付界面
    dismissDialog(loadingDialog);
    PayUtil.payWithAlipay(this,
                          payOrder.getResult().getOrder_info_string(),
                          payOrder.getResult().getOrder_info_sign(),
                          payHandler);
  }

  /**
   * On success this behaves like showProgress; on failure it shows the presenter's message and
   * leaves the list as it is.
   */
  @Override public void showToast(boolean isSuccess, String message) {
    dismissDialog(loadingDialog);
    if (isSuccess) {
      Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT)
              .show();
      refreshAfterPaySuccess();
    } else {
      ViewUtils.showTextToast(getApplicationContext(),message);
    }
  }

  /**
   * loadingView is looked up here, so this must run before any path that shows or hides it.
   */
  @Override protected void initListeners() {
    loadingView = findViewById(R.id.LoadingView);
    try {
      loadingView.setClickListener(new View.OnClickListener() {
        @Override @SensorsDataInstrumented public void onClick(View v) {
          // A retry keeps the current page number instead of resetting to 1.
          showLoading2();
          loadPayRecord(page, false, false);
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Presenter-driven full reload from the first page.
   */
  @Override public void showLoadingView() {
    page = 1;
    loadPayRecord(page, false, false);
  }

  @Override protected void registerReceivers() {
    recyclerView = findViewById(R.id.common_recyclerview);
    adapter = new OrderAdapter(this, this, this);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.addOnScrollListener(scrollListener);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  @Override protected void unregisterReceivers() {
    super.unregisterReceivers();

    // 下拉刷新
    swipeRefreshLayout = findViewById(R.id.common_swiperefresh);
    swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1,
            R.color.color_scheme_1_2,
            R.color.color_scheme_1_3,
            R.color.color_scheme_1_4);
    // Pull-to-refresh always restarts paging from page 1.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        page = 1;
        loadPayRecord(page, false, false);
      }
    });
  }

  /**
   * Packages open their detail screen. Other orders are first checked for status "5" and then open
   * the train check screen when isApiCourse is "2", or the course detail screen otherwise.
   */
  @Override public void onItemClick(String orderId, String isApiCourse, boolean isPackage, String orderStatus, boolean isFinanceAudit, String cancelMsg) {
    if (isPackage) { // 点击套餐直接进入套餐详情界面
      IntentUtils.openPackageDetail(this, orderId);
    } else {
      if ("5".equals(orderStatus)) { // 该订单已退款
        if (!TextUtils.isEmpty(cancelMsg)) { // 有原因
          ViewUtils.showReusableToast(getApplicationContext(),cancelMsg);
        } else {
          // With no reason text, the toast says the finance audit is pending when isFinanceAudit
          // is true, or that the order is refunded otherwise.
          ViewUtils.showReusableToast(getApplicationContext(),"该订单" + (isFinanceAudit ? "财务正在审批中" : "已退款"));
        }
        return;
      }

      if ("2".equals(isApiCourse)) {
        IntentUtils.openTrainCheck(this, orderId, (Chapter) null);
      } else {
        IntentUtils.startCourseDetailTracked(this, orderId, "3");
      }
    }
  }

  @Override public void onCourseLongClick(String chapterId) {

  }

  // 展开面板点击具体课程
  @Override public boolean onExpandChanged(String orderNum, boolean isExpand, int position, boolean isClick) {
    // menu 展开时，收起  如果菜单已经展开，但此时为点击展开事件，不做任何操作
    // 若菜单没有展开，但此时不是用户点击操作，不做任何操作

    try {
      // Returns false while a request is pending or the device is offline, and true otherwise,
      // including when an exception is caught below.
      if (!canRequest) {
        showErrorToast(R.string.please_wait, null);
        return false;
      }

      if (!CheckUtils.isNetworkAvailable(getApplicationContext())) {
        showErrorToast(R.string.network_not_connected, null);
        return false;
      }

      if (position != -1) {
        if (isExpand) {
          // Expanding raises the touch slop to the paging value, so small drags inside the panel
          // are less likely to scroll the list.
          recyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
          if (isClick) {
            // Only a click-triggered expand sends a request; canRequest stays false until a
            // presenter callback sets it back.
            canRequest = false;
            // 加载列表数据
            presenter.deleteOrder(orderNum);
          }
        } else {
          // 如果收齐面板，将item定位到recyclerView的顶部
          recyclerView.scrollToPosition(position);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * findViewHolderForAdapterPosition returns null when the row is off screen, so in that case only
   * the adapter data is updated.
   */
  @Override public void showOrderItems(int position, ArrayList<OrderItem> orderItems, ArrayList<OrderItem.DetailEntity> detailList) {
    // 更新主Item数据
    adapter.updateDetail(position, detailList);
    // 更新副Item数据
    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
    if (viewHolder instanceof OrderExpandVH) {
      ((OrderExpandVH) viewHolder).updateDetails(detailList);
    }
    canRequest = true;
  }

  /**
   * Failure reply for an expand request: a special code logs the user out, otherwise the message
   * is shown and the visible panel is refreshed.
   */
  @Override public void showPageInfo(int position, String msg, String code) {
    if (isSpecialErrorCode(code)) {
      logout2();
      finish();
      return;
    }

    if (!TextUtils.isEmpty(msg)) {
      Snackbar.make(swipeRefreshLayout, msg, Snackbar.LENGTH_SHORT)
              .show();
    }

    // 刷新副布局中的数据
    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
    if (viewHolder instanceof OrderExpandVH) {
      ((OrderExpandVH) viewHolder).refresh();
    }

    canRequest = true;
  }

  /**
   * Without WeChat installed only a warning is shown and no payment starts.
   */
  @Override public void showPayOrder(PayOrder payOrder) {
    dismissDialog(loadingDialog);

    if (PayUtil.isWechatInstalled(this)) {
      PayUtil.payWithWechat(this, payOrder);
    } else {
      ViewUtils.showTextToast(getApplicationContext(), getString(R.string.warning_install_wx));
    }
  }

  /**
   * hasOrder is not read; the message is shown only when non-null.
   */
  @Override public void showStatusMessage(String message, boolean hasOrder) {
    if (message != null) {
      ViewUtils.showTextToast(getApplicationContext(),message);
    }
    dismissDialog(loadingDialog);
  }


  /**
   * A null lecturerOffline only closes the loading dialog.
   */
  @Override public void showLecturerOffline(final LecturerOffline lecturerOffline, final String orderId) {
    dismissDialog(loadingDialog);

    if (lecturerOffline != null) {
      final LecturerOfflineDialog tipDialog = LecturerOfflineDialog.newInstance(
              lecturerOffline.getTipMsg(), null,
              lecturerOffline.getBtn_text(), true);
      tipDialog.setOnSureListener(new LecturerOfflineDialog.OnSureListener() {
        // The sure button adds no action of its own.
        @Override public void onSure() {
        }
      });

      tipDialog.setOnSelectListener(new LecturerOfflineDialog.OnSelectListener() {
        @Override
        public void onSelect() {
          // When all courses are offline, course type 0 opens the revision navigation with pid,
          // and any other type opens NewTrainActivity with pid as cateId, where an empty pid
          // becomes "0" in both cases. Otherwise the presenter is asked for the listed course ids
          // and type.
          if (1 == lecturerOffline.getAll_course_offline()) {
            if (lecturerOffline.getCourse_type() == 0) {
              String pidStr = "0";
              if (!TextUtils.isEmpty(lecturerOffline.getPid())) {
                pidStr = lecturerOffline.getPid();
              }
              IntentUtils.openRevisionNavigation(OrderListActivity.this, pidStr, "0", "0");
            } else {
              Intent intent = new Intent(OrderListActivity.this, NewTrainActivity.class);
              String cateId = "0";
              if (!TextUtils.isEmpty(lecturerOffline.getPid())) {
                cateId = lecturerOffline.getPid();
              }
              intent.putExtra("cateId", cateId);
              intent.putExtra("nativePage", "2");
              startActivity(intent);
            }
          } else {
            String courseIds = lecturerOffline.getCourse_ids();
            int courseType = lecturerOffline.getCourse_type();

            presenter.loadExpandList(orderId, courseIds, courseType);
          }
        }
      });

      tipDialog.show(getSupportFragmentManager(), LecturerOfflineDialog.TAG);
    }
  }

  /**
   * 显示支付方式选择dialog
   * @param orderId id
   */
  private void showPaymentSelector(final String orderId) {
    final PaymentSelectDialogFragment fragment = PaymentSelectDialogFragment.newInstance();
    fragment.setOnPayBtnClickListener(new PaymentSelectDialogFragment.OnPayBtnClickListener() {
      @Override
      public void onPayTypeSelected(PaymentSelectDialogFragment.PaymentType paymentType) {
        // Each choice passes the matching Constant pay type as a string; any other value does
        // nothing.
        switch (paymentType) {
          case WxPay:
            // 去微信支付
            startPayment(String.valueOf(Constant.wxPayType), orderId);
            break;
          case AliPay:
            // 支付宝支付
            startPayment(String.valueOf(Constant.zfbPayType), orderId);
            break;
          default:
            break;
        }
      }
    });
    fragment.show(getSupportFragmentManager(), "PaymentSelectDialogFragment");
  }

  /**
   * Reads the WeChat result extras, and errCode defaults to -3 when absent. A successful payment
   * shows the loading dialog before the presenter call; a failed one shows a toast only for code
   * -2, and other codes are silent.
   */
  private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
      try {
        boolean payResult = intent.getBooleanExtra("wechat_pay_result_state_key", false);
        int errCode = intent.getIntExtra("wechat_pay_result_code_key", -3);
        if (payResult) {
          showLoading2();
          presenter.cancelOrder(null); // 当订单提交成功，刷新此列表
        } else {
          if (errCode == -2) {
            ViewUtils.showResToast(getApplicationContext(),R.string.pay_failure);
          }
        }
      } catch (Exception e) {
        // An error also closes the loading dialog that the success branch may have opened.
        e.printStackTrace();
        dismissDialog(loadingDialog);
      }
    }
  };

  /**
   * Snapshot of the layout manager, taken by loadNextPageIfNeeded on each check.
   */
  private int childCount, itemCount, firstVisibleItem;

  /**
   * Only onScrolled matters: each scroll event goes through initViews to
   * loadNextPageIfNeeded(false).
   */
  private RecyclerView.OnScrollListener scrollListener =
          new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView_, int newState) {
              super.onScrollStateChanged(recyclerView_, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
              super.onScrolled(recyclerView, dx, dy);
              initViews();
            }
          };

  /**
   * Requests the next page when the last row is on screen. Example: 6 visible rows starting at
   * position 14 of 20 gives 6 + 14 = 20 >= 20, so with page 1 and maxPage 3, page becomes 2, the
   * footer is added and page 2 is requested. isLoading stays true until showData or
   * onBusinessFailed, so further scrolls do not request again.
   */
  private void loadNextPageIfNeeded(boolean isFinishLoadFirstPage) {
    childCount = layoutManager.getChildCount();
    itemCount = layoutManager.getItemCount();
    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
    if (!isLoading && page < maxPage && childCount + firstVisibleItem >= itemCount) {
      isLoading = true;
      page++;
      try {
        adapter.setLoading(true);
        loadPayRecord(page, true, isFinishLoadFirstPage);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void loadPayRecord(int page, boolean sameMonth, boolean isFinishLoadFirstPage) {
    // sameMonth is stored as isLoading: true marks a paging request, which skips the refresh
    // spinner because the adapter footer shows progress instead.
    isLoading = sameMonth;
    if (!isLoading) onNetworkChanged(true); // 调出首次加载动画
    canRequest = false;
    presenter.loadOrders(page, isFinishLoadFirstPage);
  }


  /**
   * Reloads from page 1 and, when ids holds course ids, opens checkout for them with request code
   * 4 and marks a package when courseType is 1. "12,34" becomes two ids, "12" becomes one, and a
   * null or empty string opens nothing.
   */
  @Override
  public void showOrderMessage(String ids, int courseType) {
    page = 1;
    loadPayRecord(page, false, false);

    List<String> courseIds = new ArrayList<>();
    try {
      if (!TextUtils.isEmpty(ids)) {
        if (ids.contains(",")) {
          courseIds.addAll(Arrays.asList(ids.split(",")));
        } else {
          courseIds.add(ids);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (!courseIds.isEmpty()) {
      Intent intent = new Intent(OrderListActivity.this, CheckoutNewActivity.class);
      intent.putExtra("course_ids", courseIds.toArray(new String[0]));
      intent.putExtra("is_course_package", courseType == 1);
      startActivityForResult(intent, 4);
    }
  }

  /**
   * Reports whether a paging request is in flight, not whether more pages remain.
   */
  @Override public boolean hasMoreItems() {
    return isLoading;
  }

  /**
   * The footer is cleared only after a paging request. The list scrolls to the top when the
   * request came from showEmptyView or only one row is laid out. The empty view appears only when
   * page 1 returns no orders.
   */
  @Override public void showData(ArrayList<OrderItem> result, boolean isFinishLoadFirstPage) {
    showContentView(loadingView, new View[]{swipeRefreshLayout});

    adapter.replaceData(result);
    if (isLoading) {
      initData2();
    }

    dismissDialog(loadingDialog);
    isLoading = false;
    onNetworkChanged(false);
    // scroll to top
    try {
      if (isFinishLoadFirstPage || layoutManager.getChildCount() == 1) {
        recyclerView.scrollToPosition(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    canRequest = true;
    // 请求结束
    // 如果为第一页且没有订单
    if (page == 1 && (result == null || result.isEmpty())) {
      emptyView = showEmptyDataWithTextRes(parentLayout, emptyView, R.string.order_empty_notice);
    } else {
      removeEmptyView(parentLayout, emptyView);
    }
  }

  /**
   * Static with a weak reference so queued messages do not keep a finished activity alive;
   * onDestroy also clears its queue.
   */
  private static class PayHandler extends Handler {

    private WeakReference<OrderListActivity> activityRef;
    public PayHandler(OrderListActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        case 1: {
          try {
            // msg.obj is cast to a String map; a wrong type throws and is only logged by the catch
            // below.
            OrderListActivity.PayResult payResult = new OrderListActivity.PayResult((Map<String, String>) msg.obj);

            String resultInfo = payResult.getResultStatus();
            // resultStatus 为“9000”代表支付成功

            Logger.log(Logger.Level.DEBUG, "resultStatus:" + resultInfo + "--payResult:" + payResult);
            // Any status other than "9000" counts as failure; the memo is shown when present,
            // otherwise the generic failure string.
            if (TextUtils.equals(resultInfo, "9000")) {
              Toast.makeText(activityRef.get(), R.string.pay_success, Toast.LENGTH_SHORT)
                      .show();

              activityRef.get().refreshAfterPaySuccess(); // 支付成功刷新列表
            } else {

              // 错误提示信息
              String memo = payResult.getMemo();
              if (TextUtils.isEmpty(memo)) {
                Toast.makeText(activityRef.get(), R.string.pay_failure, Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(activityRef.get(), memo, Toast.LENGTH_SHORT).show();
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }
      }
    }
  }

  /**
   * payWay is the pay type string from showPaymentSelector; the loading dialog stays up until a
   * presenter callback closes it.
   */
  private void startPayment(final String payWay, final String orderId) {
    if (CheckUtils.isNetworkAvailable(getApplicationContext())) {

      showLoading2();
      presenter.refundOrder(payWay, orderId);
    } else {
      showErrorToast(-1,getString(R.string.network_not_connected));
    }
  }

  private PayHandler payHandler;
  /**
   * Copies the three known keys from the raw result; other keys are ignored, and a null map leaves
   * every field null.
   */
  public static class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
      if (rawResult == null) {
        return;
      }

      for (String key : rawResult.keySet()) {
        if (TextUtils.equals(key, "resultStatus")) {
          resultStatus = rawResult.get(key);
        } else if (TextUtils.equals(key, "result")) {
          result = rawResult.get(key);
        } else if (TextUtils.equals(key, "memo")) {
          memo = rawResult.get(key);
        }
      }
    }

    @Override
    public String toString() {
      return "resultStatus={" + resultStatus + "};memo={" + memo
              + "};result={" + result + "}";
    }

    /**
     * @return the memo
     */
    public String getMemo() {
      return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
      return result;
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
      return resultStatus;
    }
  }

  /**
   * The address reaches WebviewActivity under the "URL_KEY" extra.
   */
  private void openWebPage(String url) {
    Intent intent = new Intent(OrderListActivity.this, WebviewActivity.class);
    intent.putExtra("URL_KEY", url);
    startActivity(intent);
  }

  /**
   * 支付成功后刷新订单列表
   */
  private void refreshAfterPaySuccess() {
    // Reloads the current page rather than page 1, and does nothing when offline.
    if (CheckUtils.isNetworkAvailable(OrderListActivity.this)) {
      loadPayRecord(page, false, false);
    }
  }
}
