/*
 * Binds one expandable order row in a RecyclerView. The row has a header with the total price, the
 * creation date and cancel, pay and review buttons, above a nested vertical list driven by its own
 * OrderExpandAdapter. The constructor wires the three buttons to onClick and builds the nested
 * adapter with the same item listener and expand-change listener. bind fills the header from an
 * OrderItem and keeps the trade number and the item that onClick later reads. bindDetails,
 * updateDetails, setPosition and refresh pass child rows, the expand position and collapse
 * requests through to the nested adapter, and bindDetails also sets the status that decides which
 * pay callback a pay click fires.
 */
package com.evvifen.student.paycenter.order_list;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.OrderItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class OrderExpandVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView totalPriceView;
    private final TextView dateView;
    private final Button cancelButton;
    private final Button payButton;
    private final Button reviewButton;
    private final View spaceView;

    private final OrderItemView.OrderItemListener listener;

    /**
     * Trade number from the last bind; sent with cancel clicks.
     */
    private String tradeNumber;
    private final OrderExpandAdapter subAdapter;
    /**
     * Row index last given to setPosition; -1 until then.
     */
    private int position = -1;
    private OrderItem orderItem;
    /**
     * Parsed status from bindDetails, 0 until it runs; a value of 2 makes a pay click call
     * onAppPay instead of onPay.
     */
    private int orderStatus;


    OrderExpandVH(@NonNull View itemView, OrderItemView.OrderItemListener listener, OrderExpandAdapter.OnExpandChangeListener expandChangeListener) {
        super(itemView);

        this.listener = listener;

        totalPriceView = itemView.findViewById(R.id.order_custom_view_total_price);
        dateView = itemView.findViewById(R.id.order_custom_view_root_date_tv);
        cancelButton = itemView.findViewById(R.id.order_custom_view_root_cancel_btn);
        payButton = itemView.findViewById(R.id.order_custom_view_root_pay_btn);
        reviewButton = itemView.findViewById(R.id.order_custom_view_root_review_btn);
        spaceView = itemView.findViewById(R.id.order_custom_view_root_space);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        RecyclerView subRecyclerView = itemView.findViewById(R.id.sub_recycler_view);
        subRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        // The nested adapter gets this holder's listener, so child rows report actions to the same
        // receiver as the header buttons.
        subAdapter = new OrderExpandAdapter(itemView.getContext(), listener, expandChangeListener);
        subRecyclerView.setAdapter(subAdapter);

    }

    private void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    private void setPayButtonVisible(boolean visible) {
        payButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setReviewVisible(boolean reviewVisible) {
        reviewButton.setVisibility(reviewVisible ? View.VISIBLE : View.GONE);
        // The space view is toggled together with the review button, so it disappears whenever the
        // button does.
        spaceView.setVisibility(reviewVisible  ? View.VISIBLE : View.GONE);
    }
    private void setDate(String dateStr) {
        dateView.setText(String.format(dateView.getResources().getString(R.string.order_create_time_format), dateStr));

    }

    private void setTotalPrice(String totalPriceStr) {
        try {
            // The price is wrapped in a red font tag with a yen sign and the whole label is parsed
            // as HTML, so only the price shows in red; a missing format resource is caught and
            // leaves the previous text in place.
            totalPriceView.setText(Html.fromHtml(String.format(totalPriceView.getResources().getString(R.string.total_price_str_format), "<font color=#de1414> ￥" + totalPriceStr + "</font>")));
        } catch (Resources.NotFoundException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch reads state left by bind and bindDetails, so a click before those calls
        // sends a null trade number or uses the default status.
        switch (v.getId()) {
            case R.id.order_custom_view_root_cancel_btn:
                try {
                    if (listener != null)
                        listener.onCancelOrder(tradeNumber, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.order_custom_view_root_pay_btn:
                // Status 2 goes to onAppPay; any other status pays for the order, named after its
                // first detail entry, with the channel from getPayChannel.
                if (orderStatus == 2) {
                    listener.onAppPay();
                } else {
                    String channelId = getPayChannel();
                    listener.onPay(orderItem.getDetail().get(0).getName(), tradeNumber, channelId);
                }
                break;
            case R.id.order_custom_view_root_review_btn:
                try {
                    if (listener != null)
                        listener.onReviewAction(orderItem.getTradeNumber(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Click tracking runs after every branch, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private String getPayChannel() {
        return null;
    }

    /**
     * All steps run in order inside one try block, so a failure such as a non-numeric appraise
     * status skips the child count and key updates that follow.
     */
    public void bind(OrderItem orderItem) {
        this.orderItem = orderItem;
        try {
            setTotalPrice(this.orderItem.getPayPrice());
            setDate(this.orderItem.getDateTime());
            setTradeNumber(this.orderItem.getTradeNumber());
            setPayState(this.orderItem.getPayStatus());
            setReviewState(Integer.parseInt(this.orderItem.getAppraiseStatus()));
            // The child count only changes when the count text passes isDigitsOnly; otherwise the
            // nested adapter keeps its previous count.
            if (TextUtils.isDigitsOnly(this.orderItem.getCount())) {
                subAdapter.setChildCount(Integer.parseInt(this.orderItem.getCount()));
            }
            // The trade number becomes the nested adapter's key.
            subAdapter.setKey(this.orderItem.getTradeNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCancelButtonVisible(boolean cancelButtonVisible) {
        cancelButton.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * Appraise status 0, 1 and 3 keep the button enabled, each with its own label, while 2
     * disables it and shows the reviewed text; any other value changes nothing.
     */
    public void setReviewState(int reviewState) {
        switch (reviewState) {
            case 0:
                setReviewEnabled(true);
                setReviewText(R.string.review_state_text_empty);
                break;
            case 1:
                setReviewEnabled(true);
                setReviewText(R.string.review_state_text_enable);
                break;
            case 2:
                setReviewEnabled(false);
                setReviewText(R.string.review_state_text_reviewed);
                break;
            case 3:
                setReviewEnabled(true);
                setReviewText(R.string.review_state_text_append);
            default:
                break;
        }
    }

    private void setReviewEnabled(boolean reviewEnabled) {
        reviewButton.setEnabled(reviewEnabled);
    }

    private void setReviewText(@StringRes int resId) {
        reviewButton.setText(resId);
    }

    private void setPayEnabled(boolean payEnabled) {
        payButton.setEnabled(payEnabled);
    }

    /**
     * Stored and forwarded to the nested adapter as its expand position.
     */
    public void setPosition(int position) {
        this.position = position;
        subAdapter.setExpandPosition(this.position);
    }


    /**
     * "1" shows review and hides and disables cancel and pay; "0" hides review and shows enabled
     * cancel and pay buttons, with the to-pay label on pay. Other values leave the buttons as an
     * earlier bind set them, which carries over when a holder is recycled.
     */
    public void setPayState(@NonNull String payState) {
        switch (payState) {
            case "1":
                setReviewVisible(true);
                setCancelButtonVisible(false);
                setCancelEnabled(false);

                setPayButtonVisible(false);

                break;
            case "0":
                setReviewVisible(false);
                setCancelButtonVisible(true);
                setCancelEnabled(true);

                setPayButtonVisible(true);
                payButton.setText(R.string.to_pay_order);
                setPayEnabled(true);

                break;
        }
    }

    private void setCancelEnabled(boolean cancelEnabled) {
        cancelButton.setEnabled(cancelEnabled);
    }

    /**
     * The details are copied into a new list before they reach the nested adapter. An empty or
     * null status counts as 3, and a non-numeric status throws NumberFormatException from
     * parseInt.
     */
    public void bindDetails(ArrayList<OrderItem.DetailEntity> detail, String status, int goodType, SparseBooleanArray appraiseStatusMap) {
        ArrayList<OrderItem.DetailEntity> detailEntities = new ArrayList<>();
        detailEntities.addAll(detail);
        this.orderStatus = Integer.parseInt(TextUtils.isEmpty(status) ? "3" : status);
        subAdapter.bindData(detailEntities, goodType, appraiseStatusMap);
    }

    void updateDetails(ArrayList<OrderItem.DetailEntity> details) {
        subAdapter.updateDetails(details);
    }

    /**
     * Collapses the nested list through its adapter.
     */
    void refresh() {
        subAdapter.collapse();
    }
}
