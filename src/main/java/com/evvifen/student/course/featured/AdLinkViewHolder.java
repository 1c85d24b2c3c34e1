/*
 * Shows one advertisement image in a RecyclerView row whose root view is itself the image, and
 * sends a tap to a destination chosen by the ad's link type. bind stores the ad data and loads the
 * picture, and setLayoutMode sizes the row for the top or middle slot and records which slot it
 * is. onClick reads the fields both of them set, to pick the tracking label and the target screen.
 */
package com.evvifen.student.course.featured;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.RevisionNavigationActivity;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.JumpHomeEvent;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CornerImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class AdLinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Pixel size of the dip_5 dimension, used in setLayoutMode both as the margin unit and as the
     * corner radius.
     */
    private final int baseMargin;
    /**
     * 110dp in pixels; the row height in the middle slot.
     */
    private final int collapsedHeight;
    private final int expandedHeight;
    /**
     * Display width in pixels, from which the top-slot height is derived.
     */
    private final int screenWidth;
    private Context context;
    private Advertise.AdvertiseURL advertiseUrl;
    private String defaultLink;
    private String subTitle;
    private String description;
    private boolean inMiddle;

    public AdLinkViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        baseMargin = itemView.getResources().getDimensionPixelOffset(R.dimen.dip_5);
        collapsedHeight = ViewUtils.dpToPx(itemView.getContext(), 110.0F);
        expandedHeight = ViewUtils.dpToPx(itemView.getContext(), 154.0F);
        screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Rapid repeat taps are still reported to the analytics helper, but they skip the banner
        // event and navigation.
        if (NoDoubleClickUtils.isFastDoubleClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // inMiddle, set by setLayoutMode, only changes the slot label and ad position name passed
        // to the banner event.
        if (inMiddle) {
            BuriedUtils.trackBannerClickWithImpressions("首页","APP首页",
                    "中部", 12, "图片", "广告位", 3, "广告位2", -1);
        } else {
            BuriedUtils.trackBannerClickWithImpressions("首页","APP首页",
                    "顶部", 12, "图片", "广告位", 3, "广告位1", -1);
        }
        // A null ad or an empty link type falls back to opening defaultLink in a web view; any
        // link type not matched below opens the ad's own link instead.
        if (advertiseUrl != null && !(TextUtils.isEmpty(advertiseUrl.getHrefType()))) {
            int hrefType = StringUtils.toInt(advertiseUrl.getHrefType());
            if (hrefType == 1) {
                Intent intent = new Intent(context, RevisionNavigationActivity.class);
                // Each extra is added only when its id is non-empty, so the next screen sees an
                // absent key rather than an empty string.
                if (!TextUtils.isEmpty(advertiseUrl.getFirCateId())) {
                    intent.putExtra("oneId", advertiseUrl.getFirCateId());
                }
                if (!TextUtils.isEmpty(advertiseUrl.getClass_two())) {
                    intent.putExtra("twoId", advertiseUrl.getClass_two());
                }
                if (!TextUtils.isEmpty(advertiseUrl.getSortId())) {
                    intent.putExtra("sortId", advertiseUrl.getSortId());
                }
                if (!TextUtils.isEmpty(advertiseUrl.getHardId())) {
                    intent.putExtra("hardId", advertiseUrl.getHardId());
                }
                if (!TextUtils.isEmpty(advertiseUrl.getChoiceId())) {
                    intent.putExtra("condition", advertiseUrl.getChoiceId());
                }
                context.startActivity(intent);
            } else if (hrefType == 2) {
                // 课程详情
                String origType = advertiseUrl.getOrigType();
                // An empty origType passes "3" as the course-detail type.
                if (TextUtils.isEmpty(origType)) {
                    IntentUtils.startCourseDetailTracked(context, advertiseUrl.getCourseId(), "3");
                } else {
                    int type = 0;
                    // A value that doesn't parse leaves type at 0 and so also ends up as "3"; for
                    // example "1" is passed through unchanged, while "2" or "x" becomes "3".
                    try {
                        type = Integer.parseInt(origType);
                    } catch (NumberFormatException exc) {
                        exc.printStackTrace();
                    }
                    if (type == 1 || type == 3) {
                        // type等于1或3,使用type
                        IntentUtils.startCourseDetailTracked(context, advertiseUrl.getCourseId(), origType);
                    } else {
                        // 使用默认的type "3"
                        IntentUtils.startCourseDetailTracked(context, advertiseUrl.getCourseId(), "3");
                    }
                }
            } else if (hrefType == 6) {
                // 培训计划
                String packId = advertiseUrl.getPackId();
                // The empty check comes first because TextUtils.isDigitsOnly returns true for an
                // empty string; a value like "12a" shows the invalid-pack toast instead of opening
                // the package.
                if (TextUtils.isEmpty(packId) || !TextUtils.isDigitsOnly(packId)) {
                    ViewUtils.showToast(context, context.getString(R.string.invalid_pack_id));
                } else {
                    IntentUtils.openPackageDetail(context, packId);
                }
            } else if (hrefType == 7) {
                String packCateId = advertiseUrl.getPackCateId();
                // Link types 7 and 8 open the same screen and differ only in which id goes into
                // cateId and in the nativePage value; packCateId is put even when it is null.
                Intent intent = new Intent(context, NewTrainActivity.class);
                intent.putExtra("cateId", packCateId);
                intent.putExtra("nativePage", "2");
                context.startActivity(intent);
            } else if (hrefType == 8) {
                Intent intent = new Intent(context, NewTrainActivity.class);
                intent.putExtra("cateId", advertiseUrl.getFirCateId());
                intent.putExtra("nativePage", "1");
                context.startActivity(intent);
            } else if (hrefType == 9) {
                // The cast requires the holder's context to be an Activity; a logged-out user is
                // sent to login instead.
                if (Constant.isLogin()) {
                    IntentUtils.openMember((Activity) context);
                } else {
                    IntentUtils.openLoginOrOneKey((Activity) context,1);
                }
            } else if (hrefType == 10) {
                IntentUtils.openCollectOrders(context, advertiseUrl.getActivityId(),
                        "0", "0", "0");
            } else if (hrefType == 11) {
                if (Constant.isLogin()) {
                    IntentUtils.openCreditActivity((Activity) context);
                } else {
                    IntentUtils.openLoginOrOneKey((Activity) context,1);
                }
            } else if (hrefType == 12) {
                // The home screen is started first and the event is posted after it; EventBus
                // delivers it only to subscribers registered at the moment of posting.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                EventBus.getDefault().post(new JumpHomeEvent(3));
            } else {
                IntentUtils.openWebviewPage(itemView.getContext(), advertiseUrl.getLink(), null, false);
            }
        } else {
            IntentUtils.openWebviewPage(itemView.getContext(), defaultLink, null, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bind(Advertise.AdvertiseURL advertiseUrl, String image, String defaultLink,
              String subTitle, String description) {
        // Kept for onClick; each bind replaces the previous ad, so a recycled row routes by its
        // current data.
        this.advertiseUrl = advertiseUrl;
        this.defaultLink = defaultLink;
        this.subTitle = subTitle;
        this.description = description;

        // Load failures, such as the root view not being an ImageView, are printed and swallowed,
        // so the row still gets its click listener.
        try {
            // An empty image leaves whatever the view showed before.
            if (!TextUtils.isEmpty(image)) {
                // Only the all-lowercase or all-uppercase .gif suffix loads as animated; a
                // mixed-case name like a.Gif loads as a still image.
                if (image.endsWith(".gif") || image.endsWith(".GIF")) {
                    Glide.with(itemView.getContext())
                            .asGif()
                            .load(image)
                            .transform( new MultiTransformation(new RoundedCorners(15)))
                            .into((ImageView) itemView);
                } else {
                    Glide.with(itemView.getContext())
                            .load(image)
                            .transform(new MultiTransformation(new RoundedCorners(15)))
                            .into((ImageView) itemView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        itemView.setOnClickListener(this);
    }

    public void setLayoutMode(boolean inMiddle) {
        CornerImageView itemView = (CornerImageView) this.itemView;
        // The casts require a CornerImageView root with MarginLayoutParams; the params are changed
        // in place.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        this.inMiddle = inMiddle;
        if (inMiddle) {
            // Middle slot: side margins of twice baseMargin and the fixed collapsed height.
            layoutParams.leftMargin = baseMargin * 2;
            layoutParams.rightMargin = layoutParams.leftMargin;
            itemView.setRadius(baseMargin);
            layoutParams.height = collapsedHeight;
        } else {
            // Top slot: height is screen width divided by 3.6, e.g. a 1080px-wide screen gives
            // 300px, with no side margins.
            layoutParams.height = (int) (screenWidth / 3.6);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            itemView.setRadius(baseMargin);
        }
    }

    /**
     * Overrides the radius set by setLayoutMode, so call it afterwards for the value to stick.
     */
    public void setCornerRadius(float radius) {
        CornerImageView imageView = (CornerImageView) itemView;
        imageView.setRadius(radius);
    }
}
