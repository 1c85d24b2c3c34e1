/*
 * Renders one order as a card. Setters fill in the title, price, author, dates and image, and
 * setPayState chooses which buttons and badges show. The setters also store the ids, course type
 * and device that onClick and onLongClick later pass to the OrderItemListener, so each event
 * reports the values from the row's most recent bind. Call setCourseType before setPayState and
 * setAvailableToDate, because both read the stored courseType when deciding whether to show the
 * review button or the always-available text. Pay, cancel and review presses and taps on the
 * middle area reach the listener by view id, and long presses on the card or the middle area
 * report the course id.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;

public class OrderItemCustomView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private TextView titleText;
    private TextView oldPriceText;
    private TextView stateText;
    private TextView dateText;
    private TextView validityText;
    private TextView orderIdText;
    private TextView authorText;

    private ImageView courseImage;
    private CardView rootCardView;
    private ImageView payStateImage;
    private View courseTypeIcon;
    private View vipView;
    private Button cancelButton;
    private Button payButton;
    private Button reviewButton;
    private View spaceView;

    /**
     * Receives every click and long-click event; while it is null, onClick does nothing and
     * onLongClick returns false.
     */
    private OrderItemListener orderItemListener;

    /**
     * Full order id, passed to onPay; the cancel callback gets shortOrderId instead.
     */
    private String orderId;
    private String shortOrderId;
    private String courseType;
    private String courseId;
    private String courseTitle;
    /**
     * Last value given to setOrderDevice; onClick checks it for 2 to send the pay button to
     * onMobilePay instead of onPay.
     */
    private int device;
    /**
     * ARGB card background colours: the enabled one is used only in the payable state, the
     * disabled one for the paid and cancelled states.
     */
    public static final int COLOR_ENABLED = 0xFF00B9F1;
    public static final int COLOR_DISABLED = 0xFFB6B6B6;

    /**
     * Changes only the card background, not its enabled flag, so the card's long-click listener
     * still fires when it looks disabled.
     */
    private void setRootViewEnable(boolean enable) {
        if (rootCardView != null)
            rootCardView.setCardBackgroundColor(enable ? COLOR_ENABLED : COLOR_DISABLED);
    }

    public void setCourseId(@NonNull String id) {
        courseId = id;
    }

    /**
     * The formatted text goes through Html.fromHtml, so markup in the format resource is rendered
     * as styling around the id.
     */
    public void setOrderId(@NonNull String id) {
        orderId = id;
        orderIdText.setText(Html.fromHtml(String.format(getContext().getString(R.string.order_id_format_text), id)));
    }

    public void setShortOrderId(String orderId) {
        shortOrderId = orderId;
    }

    /**
     * Only the exact value "1" shows the type icon; null, empty or any other value hides it. The
     * stored value is also read by setPayState, setAvailableToDate and the click callbacks.
     */
    public void setCourseType(String courseType) {
        this.courseType = courseType;
        if (!TextUtils.isEmpty(courseType) && "1".equals(courseType))
            courseTypeIcon.setVisibility(VISIBLE);
        else
            courseTypeIcon.setVisibility(GONE);
    }

    /**
     * An empty url skips the load and leaves the image view as it was; otherwise Glide shows the
     * default course drawable until the image, fitted to a 267 by 200 target, replaces it without
     * animation.
     */
    public void setCourseImageUrl(@NonNull String url) {
        if (!TextUtils.isEmpty(url))
            Glide.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.ico_course_default)
                    .fitCenter()
                    .override(267, 200)
                    .dontAnimate()
                    .into(courseImage);
    }

    /**
     * The raw title is stored before parsing, so onPay receives it unchanged; if Html.fromHtml
     * throws, the plain string is shown instead.
     */
    public void setCourseTitle(@NonNull String title) {

        try {
            courseTitle = title;
            titleText.setText(Html.fromHtml(title));
        } catch (Exception e) {

            titleText.setText(title);

        }
    }

    public void setCoursePrice(@NonNull String price) {
        oldPriceText.setText(String.format(getResources().getString(R.string.checkout_course_price), price));
    }

    /**
     * Uses the same fallback as setCourseTitle: markup is rendered when it parses, otherwise the
     * text is set as given. The author is not stored for any callback.
     */
    public void setCourseAuthor(@NonNull String author) {
        try {

            authorText.setText(Html.fromHtml(author));

        } catch (Exception e) {

            authorText.setText(author);

        }

    }

    public void setOrderDate(@NonNull String date) {
        dateText.setText(String.format(getContext().getString(R.string.order_create_time_format), date));
    }

    /**
     * Always makes the validity line visible. Any date other than empty or "0" is shown through
     * the format resource. For empty or "0", the always-available text appears only when
     * courseType is "3"; otherwise the line keeps the text it already had.
     */
    public void setAvailableToDate(@NonNull String date) {
        validityText.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(date) && !"0".equals(date)) {
            validityText.setText(String.format(getContext().getString(R.string.course_available_time_to_format), date));
        } else {
            if ("3".equals(courseType))
                validityText.setText(R.string.course_available_time_always);
        }
    }

    /**
     * Hides the pay-state image first, then configures the card for one of three state strings.
     * Any other string changes nothing else, so all other views keep their previous state.
     */
    public void setPayState(@NonNull String state) {

        setPayStateVisible(false);

        switch (state) {

            // Payable state: enabled card colour, state label shown, cancel and pay buttons
            // visible and enabled, review button hidden.
            case "待付款":

                setRootViewEnable(true);

                stateText.setText(state);
                stateText.setVisibility(VISIBLE);

                setReviewVisible(false);
                setCancelButtonVisible(true);
                setCancelEnable(true);
                setPayButtonVisible(true);
                payButton.setText(R.string.to_pay_order);
                setPayEnable(true);

                break;
            // Paid state: cancel and pay buttons and the state label hidden, the pay-state image
            // shown, and the review button visible only when courseType is "3".
            case "已付款":

                setRootViewEnable(false);

                stateText.setVisibility(GONE);

                setReviewVisible("3".equals(courseType));
                setCancelButtonVisible(false);
                setCancelEnable(false);
                setPayButtonVisible(false);
                setPayStateVisible(true);
                break;
            // Cancelled state: the same as the paid state, except that neither the review button
            // nor the pay-state image appears.
            case "已取消":

                setRootViewEnable(false);

                stateText.setVisibility(GONE);

                setReviewVisible(false);
                setCancelButtonVisible(false);
                setCancelEnable(false);
                setPayButtonVisible(false);
                break;

        }

    }

    private void setPayStateVisible(boolean visible) {
        payStateImage.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setPayButtonVisible(boolean visible) {
        payButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setPayEnable(boolean payEnable) {
        payButton.setEnabled(payEnable);
    }

    private void setCancelEnable(boolean cancelEnable) {
        cancelButton.setEnabled(cancelEnable);
    }

    private void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets only the review button's label and enabled flag; its visibility comes from setPayState.
     * States 0, 1 and 3 leave the button pressable with different labels, 2 disables it, and any
     * other value changes nothing.
     */
    public void setReviewState(int state) {
        switch (state) {

            case 1:

                setReviewEnable(true);
                setReviewText(R.string.review_state_text_enable);

                break;
            case 3:

                setReviewEnable(true);
                setReviewText(R.string.review_state_text_append);

                break;
            case 0:

                setReviewEnable(true);
                setReviewText(R.string.review_state_text_empty);

                break;
            case 2:

                setReviewEnable(false);
                setReviewText(R.string.review_state_text_reviewed);

                break;
        }

    }

    private void setReviewText(@StringRes int resId) {
        reviewButton.setText(resId);
    }

    private void setReviewEnable(boolean enable) {
        reviewButton.setEnabled(enable);
    }

    /**
     * The space view is toggled together with the review button, so both appear and disappear as a
     * pair.
     */
    private void setReviewVisible(boolean visible) {
        reviewButton.setVisibility(visible ? VISIBLE : GONE);
        spaceView.setVisibility(visible ? VISIBLE : GONE);
    }


    public OrderItemCustomView(Context context) {
        super(context);
        initViews();
    }

    public OrderItemCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderItemCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Because attachToRoot is true, the layout's views become children of this view and the
        // returned itemView is this view itself, so calling findViewById on this finds the same
        // views.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_custom_view_root, this, true);
        rootCardView = (CardView) itemView.findViewById(R.id.order_custom_view_root_cv);
        payStateImage = (ImageView) findViewById(R.id.order_custom_item_pay_state_iv);
        orderIdText = (TextView) findViewById(R.id.order_custom_view_root_id_tv);
        stateText = (TextView) findViewById(R.id.order_custom_view_root_state_tv);
        View middleView = findViewById(R.id.order_custom_view_middle);
        // The middle area gets both click and long-click listeners, while the card gets only
        // long-click; onClick and onLongClick switch on these view ids.
        middleView.setOnClickListener(this);
        middleView.setOnLongClickListener(this);
        rootCardView.setOnLongClickListener(this);
        courseImage = (ImageView) findViewById(R.id.order_custom_view_iv);
        titleText = (TextView) findViewById(R.id.order_custom_view_title_tv);
        oldPriceText = (TextView) findViewById(R.id.order_custom_item_old_price_tv);
        authorText = (TextView) findViewById(R.id.order_custom_item_author_tv);
        courseTypeIcon = findViewById(R.id.order_custom_item_course_type_iv);
        dateText = (TextView) findViewById(R.id.order_custom_view_root_date_tv);
        validityText = (TextView) findViewById(R.id.order_custom_view_root_validity_peroid_tv);
        cancelButton = (Button) findViewById(R.id.order_custom_view_root_cancel_btn);
        payButton = (Button) findViewById(R.id.order_custom_view_root_pay_btn);
        reviewButton = (Button) findViewById(R.id.order_custom_view_root_review_btn);
        spaceView = findViewById(R.id.order_custom_view_root_space);
        vipView = findViewById(R.id.order_custom_view_mobile_vip);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);

    }

    /**
     * Stores the device for onClick and puts a matching drawable at the left of the state label.
     * Values 1 and 3 share the ic_record_pad_14dp drawable, and 2 and any unlisted value share
     * ic_record_iphone_16dp.
     */
    public void setOrderDevice(int device) {
        this.device = device;
        switch (device) {

            case 2:

                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_iphone_16dp, 0, 0, 0);

                break;

            case 0:

                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_pc_14dp, 0, 0, 0);

                break;

            case 1:
            case 3:


                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_pad_14dp, 0, 0, 0);

                break;

            case 4:

                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_android_16dp, 0, 0, 0);

                break;
            default:

                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_iphone_16dp, 0, 0, 0);

                break;

        }

    }

    public void setOrderItemListener(OrderItemListener listener) {
        orderItemListener = listener;
    }

    /**
     * Does nothing without a listener. For the pay button, device 2 calls onMobilePay with no
     * arguments and breaks out before onPay. Every other device calls onPay with the stored title,
     * full order id and course type. Cancel passes the short order id, not the full one.
     */
    @Override
    public void onClick(View v) {

        if (orderItemListener != null) {
            switch (v.getId()) {

                case R.id.order_custom_view_root_pay_btn:

                    if (device == 2) {
                        orderItemListener.onMobilePay();
                        break;
                    }

                    orderItemListener.onPay(courseTitle, orderId, courseType);

                    break;
                case R.id.order_custom_view_root_cancel_btn:

                    orderItemListener.onCancel(shortOrderId, courseType);

                    break;
                case R.id.order_custom_view_root_review_btn:

                    orderItemListener.onReview(courseId);

                    break;
                case R.id.order_custom_view_middle:
                    
                    orderItemListener.onCourseClick(courseId, courseType);
                    
                    break;
            }

        }

    }

    /**
     * Returning true consumes the long press, so the middle area's click does not also fire. With
     * no listener it returns false and the press is left unhandled.
     */
    @Override
    public boolean onLongClick(View v) {

        if (orderItemListener == null)
            return false;

        switch (v.getId()) {

            case R.id.order_custom_view_root_cv:
            case R.id.order_custom_view_middle:
                orderItemListener.onCourseLongClick(courseId);
                break;
        }
        return true;

    }

    /**
     * Any non-empty value other than "0" shows the badge; null, empty or "0" hides it.
     */
    public void setMobileVip(String isMobileVip) {
        if (!TextUtils.isEmpty(isMobileVip) && !"0".equals(isMobileVip))
            vipView.setVisibility(VISIBLE);
        else
            vipView.setVisibility(GONE);
    }

    /**
     * Callbacks for user actions on one order row; each receives the values the setters stored
     * before the event.
     */
    public interface OrderItemListener {
        void onPay(String courseTitle, String orderId, String courseType);

        void onCancel(String orderId, String courseType);

        void onReview(String courseId);

        void onCourseClick(String courseId, String courseType);

        void onCourseLongClick(String courseId);

        void onMobilePay();
    }

}
