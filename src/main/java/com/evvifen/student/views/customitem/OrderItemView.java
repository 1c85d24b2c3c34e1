/*
 * Renders one order as a list row and routes its button taps to an OrderItemListener. The
 * constructors inflate the layout and cache its child views. Callers then fill the row through
 * bindOrder, bindStatus and the setters, which both update the views and keep the order's ids,
 * type and status in fields. onClick and onLongClick read those fields to pick a listener
 * callback, so a tap reports whatever was last bound. Some calls depend on earlier ones:
 * bindStatus reads the course type from setCourseType, and setReviewState reads the training flag
 * that bindOrder sets.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.Tools;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 订单条目视图
 */
public class OrderItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Top bar color for an unpaid order (status "0"); COLOR_DISABLED is used for the paid and
     * refunded states.
     */
    public static final int COLOR_ENABLED = 0xFF00B9F1;
    public static final int COLOR_DISABLED = 0xFFB6B6B6;

    /**
     * Callbacks raised by taps on the row; each one passes ids and flags read from this view's
     * fields at the moment of the tap.
     */
    public interface OrderItemListener {
        void onItemClick(String courseId, String orderType, boolean isPackage, String orderStatus, boolean payWay, String packageId);

        void onPay(String courseTitle, String orderId, String courseType);

        void onAppPay();

        void onCancelOrder(String orderId, String courseType);

        void onReviewAction(String id, boolean isPackage);

        void onCourseLongClick(String courseId);
    }

    private TextView typeLabel;

    private TextView titleView;
    private TextView stateView;
    private TextView oldPriceView;
    private TextView totalPriceView;
    private TextView authorView;
    private TextView orderIdView;
    private TextView dateView;
    private TextView expireView;

    private Button cancelButton;
    private Button payButton;
    private Button reviewButton;

    private View spaceView;

    private ImageView courseImage;
    private ImageView payStateIcon;

    private OrderItemListener listener;

    private String orderId;
    private boolean reviewable;
    private String orderType;
    private String courseId;
    private boolean approved;
    private String status;
    private String courseTitle;
    /**
     * Defaults to "3", the only value for which a paid order shows the review button, until
     * setCourseType replaces it.
     */
    private String courseType = "3";
    private View courseTypeIcon;

    private LinearLayout rightLayout;
    private View mobileVipView;

    private FrameLayout rootContainer;
    private View topColorView;
    private View topView;
    private View bottomView;
    //购买训练课的订单
    private boolean trainingCourse = false;
    /**
     * Package id received from bindStatus and passed on item clicks; the id from setPackageId is
     * kept in a separate field.
     */
    private String orderPackageId;
    private String packageId;
    private boolean isPackage;
    private String shortOrderId;
    /**
     * Set by setOrderDevice; the value 2 sends pay taps to onAppPay instead of onPay.
     */
    private int orderDevice;

    /**
     * All three constructors inflate the layout and wire the click listeners through initViews.
     */
    public OrderItemView(Context context) {
        super(context);
        initViews();
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void setReviewText(@StringRes int resId) {
        reviewButton.setText(resId);
    }

    private void setPayStateIconVisible(boolean visible) {
        payStateIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setCancelEnable(boolean enable) {
        cancelButton.setEnabled(enable);
    }

    private void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setPayEnable(boolean enable) {
        payButton.setEnabled(enable);
    }

    private void setPayVisible(boolean visible) {
        payButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setReviewEnable(boolean enable) {
        reviewButton.setEnabled(enable);
    }

    private void setReviewVisible(boolean visible) {
        // The spacer is toggled together with the review button so no gap is left when the button
        // is hidden.
        reviewButton.setVisibility(visible ? VISIBLE : GONE);
        spaceView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setRootViewEnable(boolean enable) {
        // Only the top bar's color shows the enabled state; the buttons are set separately by
        // bindStatus.
        if (topColorView != null) {
            topColorView.setBackgroundColor(enable ? COLOR_ENABLED : COLOR_DISABLED);
        }
    }

    private void setIsPackage(boolean isPackage) {
        this.isPackage = isPackage;
    }

    private void initViews() {
        // Inflates with attachToRoot true, so root is this LinearLayout and the later findViewById
        // calls search the same tree.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.order_custom_view_root, this, true);
        rootContainer = root.findViewById(R.id.order_custom_view_root_cv);
        topColorView = root.findViewById(R.id.order_custom_view_top_color);
        payStateIcon = findViewById(R.id.order_custom_item_pay_state_iv);
        courseImage = findViewById(R.id.order_custom_view_iv);
        orderIdView = findViewById(R.id.order_custom_view_root_id_tv);
        stateView = findViewById(R.id.order_custom_view_root_state_tv);
        // The middle area takes both taps (item click) and long presses; the outer container takes
        // long presses only.
        root.findViewById(R.id.order_custom_view_middle).setOnClickListener(this);
        root.findViewById(R.id.order_custom_view_middle).setOnLongClickListener(this);
        rootContainer.setOnLongClickListener(this);
        rightLayout = findViewById(R.id.ll_right);

        titleView = findViewById(R.id.order_custom_view_title_tv);
        oldPriceView = findViewById(R.id.order_custom_item_old_price_tv);
        authorView = findViewById(R.id.order_custom_item_author_tv);
        courseTypeIcon = findViewById(R.id.order_custom_item_course_type_iv);
        dateView = findViewById(R.id.order_custom_view_root_date_tv);
        cancelButton = findViewById(R.id.order_custom_view_root_cancel_btn);
        payButton = findViewById(R.id.order_custom_view_root_pay_btn);
        reviewButton = findViewById(R.id.order_custom_view_root_review_btn);
        spaceView = findViewById(R.id.order_custom_view_root_space);
        mobileVipView = findViewById(R.id.order_custom_view_mobile_vip);

        topView = findViewById(R.id.order_custom_view_top);
        bottomView = findViewById(R.id.order_custom_view_bottom_include);
        typeLabel = findViewById(R.id.order_custom_view_type);
        totalPriceView = findViewById(R.id.order_custom_view_total_price);
        expireView = findViewById(R.id.order_custom_view_bottom2);
        // The total price stays hidden until setTotalPrice receives a non-empty value.
        totalPriceView.setVisibility(GONE);

        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
    }

    /**
     * Stores the order's identity and picks the type label: "1" is a package, "2" a training
     * course, and "0" or any other value the course label. trainingCourse is reset first so a
     * reused row does not keep an earlier training flag.
     */
    public void bindOrder(@NonNull String orderId, boolean isPackage, String type, boolean isReviewable) {
        setIsPackage(isPackage);
        this.orderId = orderId;
        this.reviewable = isReviewable;
        this.orderType = type;
        this.trainingCourse = false;

        String showType = "";
        switch (type) {
            case "0":
                showType = getContext().getString(R.string.course_text);
                break;
            case "1":
                showType = getContext().getString(R.string.package_str_taocan);
                break;
            case "2":
                showType = getContext().getString(R.string.training_course);
                trainingCourse = true;
                break;
            default:
                showType = getContext().getString(R.string.course_text);
                break;
        }

        typeLabel.setText(showType);
        typeLabel.setVisibility(VISIBLE);


        // For example, orderId "A1" is inserted into the order_id_format_text resource string.
        orderIdView.setText(String.format(getContext().getString(R.string.order_id_format_text), orderId));
    }

    /**
     * Sets the state text and buttons from the status. "0" (unpaid) shows cancel and pay; "1"
     * (paid) hides both and shows review only for course type "3"; "5" shows approval or refund
     * text depending on payWay and hides all buttons. Any other status only hides the pay-state
     * icon and leaves the buttons as a previous bind left them.
     */
    public void bindStatus(@NonNull String orderStatus, boolean payWay, String packageId) {
        this.status = orderStatus;
        this.approved = payWay;
        this.orderPackageId = packageId;

        setPayStateIconVisible(false);
        switch (orderStatus) {
            case "0":
                setRootViewEnable(true);

                stateView.setText(R.string.has_hot_pay);
                stateView.setVisibility(VISIBLE);

                setReviewVisible(false);
                setCancelVisible(true);
                setCancelEnable(true);
                setPayVisible(true);
                payButton.setText(R.string.to_pay_order);
                setPayEnable(true);
                break;
            case "1":

                setRootViewEnable(false);

                stateView.setText(R.string.has_pay);
                stateView.setVisibility(VISIBLE);

                // Reads the course type, so setCourseType must run before this call; otherwise the
                // default "3" applies.
                setReviewVisible("3".equals(courseType));
                setCancelVisible(false);
                setCancelEnable(false);
                setPayVisible(false);
                break;
            case "5":
                setRootViewEnable(false);
                stateView.setText(approved ? R.string.has_approval : R.string.has_refund);
                stateView.setVisibility(VISIBLE);

                setReviewVisible(false);
                setCancelVisible(false);
                setPayVisible(false);

        }
    }

    @Deprecated
    public void setAvailableToDate(@NonNull String date) {
    }

    /**
     * The price is inserted into the checkout_course_price format string.
     */
    public void setCoursePrice(@NonNull String price) {
        String formatText = getResources().getString(R.string.checkout_course_price);
        oldPriceView.setText(String.format(formatText, price));
    }

    public void setOrderExpire(@NonNull String expireMsg) {
        // An empty message hides the line instead of showing a blank row.
        if (TextUtils.isEmpty(expireMsg)) {
            expireView.setVisibility(GONE);
        } else {
            expireView.setVisibility(VISIBLE);
            expireView.setText(expireMsg);
        }
    }

    public void setOrderDate(@NonNull String orderDate) {
        dateView.setText(String.format(getContext().getString(R.string.order_create_time_format), orderDate));
    }

    public void setCourseAuthor(@NonNull String author) {
        try {
            authorView.setText(author);
        } catch (Exception e) {
        }
    }

    public void setCourseId(@NonNull String id) {
        courseId = id;
    }

    public void setCourseTitle(@NonNull String title) {
        try {
            courseTitle = title;
            titleView.setText(title);
        } catch (Exception e) {
        }
    }

    public void setShortOrderId(String orderId) {
        shortOrderId = orderId;
    }

    public void setPackageId(String id) {
        packageId = id;
    }


    /**
     * Only type "1" shows the course type icon. The value is also passed to the cancel and pay
     * callbacks and is read by bindStatus.
     */
    public void setCourseType(String type) {
        this.courseType = type;
        if (TextUtils.isEmpty(type) || !"1".equals(type)) {
            courseTypeIcon.setVisibility(GONE);
        } else {
            courseTypeIcon.setVisibility(VISIBLE);
        }
    }

    public void setMobileVip(String type) {
        // An empty value or "0" hides the mobile VIP marker; any other value shows it.
        if (TextUtils.isEmpty(type) || "0".equals(type)) {
            mobileVipView.setVisibility(GONE);
        } else {
            //手机vip
            mobileVipView.setVisibility(VISIBLE);
        }
    }

    public void setCourseImageUrl(@NonNull String imgUrl) {
        try {
            // An empty URL skips loading and leaves whatever image the view already had.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(getContext())
                        .load(imgUrl)
                        .apply(new RequestOptions().fitCenter().dontAnimate())
                        .into(courseImage);
                // On large screens the image is resized to 150 by 90 dp and the right column to 90
                // dp high. The casts require those parent layout types, and any exception is
                // caught and printed.
                if (Tools.isLargeScreen(getContext())) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) courseImage.getLayoutParams();
                    lp.width = DisplayUtil.dipToPx(getContext(), 150.0F);
                    lp.height = DisplayUtil.dipToPx(getContext(), 90.0F);
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
                    linearLayoutParams.height = DisplayUtil.dipToPx(getContext(), 90.0F);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrderDevice(int device) {
        orderDevice = device;
        // 根据下单设备显示对应图标
        switch (device) {
            // Only the icon changes here. Device 2 also redirects the pay button to onAppPay, and
            // unlisted values get the PC icon, the same as 0.
            case 2:
                stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_iphone_16dp, 0, 0, 0);
                break;
            case 4:
            case 5:
                stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_android_16dp, 0, 0, 0);
                break;
            case 1:
            case 3:
                stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_pad_14dp, 0, 0, 0);
                break;

            default:
            case 0:
                stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_pc_14dp, 0, 0, 0);
                break;
        }
    }

    public void setOrderItemListener(OrderItemListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the top color bar, the header and the bottom bar.
     */
    public void setTopDecorVisible(boolean visible) {
        // The cast requires the container's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) rootContainer.getLayoutParams();
        if (visible) {
            // With the decor shown the container gets the dip_5 top margin; with it hidden the
            // margin drops to 0.
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_5);
            topColorView.setVisibility(VISIBLE);
            topView.setVisibility(VISIBLE);
            bottomView.setVisibility(VISIBLE);
        } else {
            lp.topMargin = 0;
            topColorView.setVisibility(GONE);
            topView.setVisibility(GONE);
            bottomView.setVisibility(GONE);
        }


    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a listener, a tap does nothing except the analytics tracking call at the end.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.order_custom_view_root_cancel_btn:
                    listener.onCancelOrder(orderId, courseType);
                    break;
                case R.id.order_custom_view_root_pay_btn:
                    // Device 2 uses the in-app pay callback, which takes no arguments; other
                    // devices pass the title, order id and course type to onPay.
                    if (orderDevice == 2)//移动端
                    listener.onAppPay();
                    else
                        listener.onPay(courseTitle, orderId, courseType);
                    break;
                case R.id.order_custom_view_root_review_btn:
                    // For training orders the review button opens the course through onItemClick,
                    // matching the view course text set in setReviewState. It tracks the click
                    // itself and returns, so the tracking call below is not reached a second time.
                    if (trainingCourse) {//购买训练课的订单
                        listener.onItemClick(courseId, orderType, isPackage, status, approved, orderPackageId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Reviewable orders and package orders are reviewed by order id with the
                    // package flag true; a single course is reviewed by course id with false.
                    if (reviewable)
                        listener.onReviewAction(orderId, true);
                    else {
                        if (isPackage)//套餐
                            listener.onReviewAction(orderId, true);
                        else
                            listener.onReviewAction(courseId, false);
                    }
                    break;
                case R.id.order_custom_view_middle:
                    // The middle area always reports isPackage as false, unlike the training
                    // branch above, which passes the stored flag.
                    listener.onItemClick(courseId, orderType, false, status, approved, orderPackageId);
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no listener is set, leaving the long press unhandled. With a listener
        // the press is consumed (true), even for view ids not listed.
        if (listener == null) return false;
        switch (v.getId()) {
            case R.id.order_custom_view_root_cv:
            case R.id.order_custom_view_middle:
                listener.onCourseLongClick(courseId);
                break;
        }
        return true;
    }

    public void setBottomVisible(boolean visible) {
        bottomView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTotalPrice(String total) {
        try {
            // An empty total hides the view, but the text is still set. For example, "12" is
            // wrapped as "￥12" in a font tag with a fixed color, placed into
            // total_price_str_format and parsed as HTML.
            if (TextUtils.isEmpty(total)) {
                totalPriceView.setVisibility(GONE);
            } else {
                totalPriceView.setVisibility(VISIBLE);
            }
            String content = "<font color=#de1414>￥" + total + "</font>";
            totalPriceView.setText(
                    Html.fromHtml(String.format(getResources().getString(R.string.total_price_str_format), content)));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //定义评价状态
    public void setReviewState(int state) {
        // States 0 and 1 both enable the button with the credit text, 2 disables it as reviewed,
        // and 3 offers an append; other values leave the button unchanged.
        switch (state) {
            case 0:
                setReviewEnable(true);
                setReviewText(R.string.review_state_text_credit);
                break;
            case 1:
                setReviewEnable(true);
                setReviewText(R.string.review_state_text_credit);
                break;
            case 2:
                setReviewEnable(false);
                setReviewText(R.string.review_state_text_reviewed);
                break;
            case 3:
                setReviewEnable(true);
                setReviewText(R.string.review_state_text_append);
                break;
        }

        // Training orders override any state with an enabled view course button, so bindOrder must
        // run before this call for the flag to be current.
        if (trainingCourse) {//训练课
            setReviewEnable(true);
            setReviewText(R.string.view_course);
        }
    }
}
