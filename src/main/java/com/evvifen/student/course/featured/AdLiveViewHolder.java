/*
 * Fills a live-session card: the constructor looks up its child views, and bind writes the
 * session's text, cover and status icons. bind then sets the action button's label, style and tap
 * behaviour from the session's button_type. Taps on the reserve button and the view-all text go to
 * a listener given through setListener, along with banner tracking. The card itself and an ended
 * session's button open the live details directly. Without a listener, the first two taps do
 * nothing but the analytics call.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AdLiveViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private LinearLayout rootLayout;
    private ImageView liveImage;
    private TextView dateText;
    private TextView viewLiveText;
    private TextView titleText;
    private TextView contentText;
    private TextView reservedNumText;
    private AppCompatButton reserveButton;
    private OnLiveBtnClickListener listener;
    private ImageView coverImage;

    private RelativeLayout tagLayout;
    private ImageView ingTagImage;
    private TextView predictTagText;

    public AdLiveViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        // Views are found once here and reused on every bind of this holder.
        rootLayout = itemView.findViewById(R.id.ll_root);
        liveImage = itemView.findViewById(R.id.iv_live);
        dateText = itemView.findViewById(R.id.tv_live_date);
        viewLiveText = itemView.findViewById(R.id.tv_view_live);
        titleText = itemView.findViewById(R.id.tv_title);
        contentText = itemView.findViewById(R.id.tv_content);
        reservedNumText = itemView.findViewById(R.id.tv_reserved_num);
        reserveButton = itemView.findViewById(R.id.btn_reserve);
        coverImage = itemView.findViewById(R.id.iv_live_cover_img);

        tagLayout = itemView.findViewById(R.id.rl_tag);
        ingTagImage = itemView.findViewById(R.id.iv_tag_ing);
        predictTagText = itemView.findViewById(R.id.tv_tag_predict);
    }

    public void bind(final MasterLive live) {

        // Both animated status icons are reloaded on every bind; the white one sits in the tag
        // shown for a session in progress.
        Glide.with(context).asGif().load(R.drawable.ic_live_status).into(liveImage);
        Glide.with(context).asGif().load(R.drawable.ic_live_status_white).into(ingTagImage);
        dateText.setText(live.getStart_cn());
        titleText.setText(live.getTitle());
        contentText.setText(live.getDesc());
        // The reserved_num format string receives the apply count as its argument.
        reservedNumText.setText(String.format(context.getResources().getString(R.string.reserved_num), live.getApply_num()));

        String squareImage = live.getImage_square();
        int corner = context.getResources().getDimensionPixelOffset(R.dimen.img_radius);
        // With no square image, the cover keeps whatever a recycled card last showed.
        if (!TextUtils.isEmpty(squareImage)) {
            Glide.with(context)
                    .load(squareImage)
                    .apply(new RequestOptions().transform(new RoundedCornersTransformation(context, corner)))
                    .into(coverImage);
        }

        final String buttonType = live.getButton_type();
        final String isApply = live.getIs_apply();
        // Not-started session: an already-applied user (is_apply "1") gets the auth-code style,
        // anyone else the red reserve style.
        if (TextUtils.equals(buttonType, "begin")) {
            if (TextUtils.equals(isApply, "1")) {
                reserveButton.setText("查看详情");
                reserveButton.setTextColor(context.getResources().getColor(R.color.btn_auth_code_text_color));
                reserveButton.setBackgroundResource(R.drawable.btn_corner_red_authcode_selector);
            } else {
                reserveButton.setText("预约直播");
                reserveButton.setTextColor(context.getResources().getColor(R.color.white));
                reserveButton.setBackgroundResource(R.drawable.btn_corner_red_selector);
            }
            reserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener gets the id whatever the apply state; the caller decides what
                    // the tap means.
                    if (listener != null) {
                        listener.onReserveClick(live.getId());

                        // buttonType is always "begin" inside this branch, so tracking depends on
                        // being logged in and not having applied.
                        if (Constant.isLogin() && TextUtils.equals(buttonType, "begin")
                                && !TextUtils.equals(isApply, "1")) {

                            BuriedUtils.trackApplyLive("预约直播", "首页", live.getId(),
                                    live.getTitle(), live.getLecturer_info().getName());
                            BuriedUtils.trackBannerClickWithImpressions("首页",
                                    "APP首页", "中部", 1,
                                    "文字链", "大咖直播", 1, "预约直播", -1);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // A not-started session shows the text tag and hides the animated one.
            tagLayout.setVisibility(View.VISIBLE);
            predictTagText.setVisibility(View.VISIBLE);
            ingTagImage.setVisibility(View.GONE);

        } else if (TextUtils.equals(buttonType, "ing")) {
            reserveButton.setText("进入直播");
            reserveButton.setTextColor(context.getResources().getColor(R.color.white));
            reserveButton.setBackgroundResource(R.drawable.btn_corner_red_selector);
            reserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReserveClick(live.getId());

                        // Unlike the not-started case, tracking needs only a login and ignores the
                        // apply state.
                        if (Constant.isLogin()) {
                            BuriedUtils.trackApplyLive("进入直播", "首页", live.getId(),
                                    live.getTitle(), live.getLecturer_info().getName());
                            BuriedUtils.trackBannerClickWithImpressions("首页",
                                    "APP首页", "中部", 1,
                                    "文字链", "大咖直播", 1, "进入直播", -1);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tagLayout.setVisibility(View.VISIBLE);
            predictTagText.setVisibility(View.GONE);
            ingTagImage.setVisibility(View.VISIBLE);

            // Overwrites the start date set earlier in bind.
            dateText.setText("进行中");
        } else if (TextUtils.equals(buttonType, "end")) {
            reserveButton.setText("已结束");
            reserveButton.setTextColor(context.getResources().getColor(R.color.btn_auth_code_text_color));
            reserveButton.setBackgroundResource(R.drawable.btn_corner_red_authcode_selector);
            // An ended session skips the listener and opens the details screen itself.
            reserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    IntentUtils.openLiveDetails(context, live.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Any button_type other than the three handled leaves the button and tag as an earlier
            // bind set them.
            tagLayout.setVisibility(View.GONE);
        }

        viewLiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tracking fires only when a listener exists, so a missing listener also drops the
                // event.
                if (listener != null) {
                    listener.onViewAllClick();
                    BuriedUtils.trackBannerClickWithImpressions("首页","APP首页",
                            "顶部", 1, "文字链", "大咖直播", 1, "查看全部", -1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Tapping elsewhere on the card opens the live details for this session.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                IntentUtils.openLiveDetails(context, live.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Read at click time, not at bind time, so it must be set before the card is tapped.
     */
    public void setListener(OnLiveBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the view-all text and for the action button in its not-started and in-progress
     * states.
     */
    interface OnLiveBtnClickListener{
        void onViewAllClick();

        void onReserveClick(String liveId);
    }
}
