/*
 * Binds one live session (MasterLive) into a header card: date, lecturer avatar and name, rounded
 * cover, reservation count, and a reserve button whose text and style depend on the session state.
 * Constructors store the context and call initView, which inflates the layout and caches the child
 * views. setData must come after that and may be called again to rebind. Button clicks go to the
 * OnReserveBtnClickListener set with setmListener, and clicks on the image area open the live
 * details screen directly.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.featured.MasterLive;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LiveHeaderItem extends LinearLayout {

    /**
     * Kept from the constructor and used in setData for Glide, resource lookups and opening the
     * details screen.
     */
    private Context context;
    private TextView dateTv;
    private ImageView lectureIv;
    private TextView lectureName;
    private ImageView coverImg;
    private RelativeLayout tagLayout;
    private ImageView tagIcon;
    private TextView tagText;
    private TextView reservedNum;
    private AppCompatButton reserveBtn;
    private RelativeLayout imgRoot;

    private OnReserveBtnClickListener listener;

    public LiveHeaderItem(Context context) {
        super(context);
        this.context = context;
        initView(null, 0);
    }

    public LiveHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs, 0);
    }

    public LiveHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView(attrs, defStyleAttr);
    }

    public void setData(MasterLive masterLive) {

        // Corner radius in pixels from the dip_6 dimension; RoundedCorners runs after CenterCrop,
        // so the corners are rounded on the already cropped image.
        int cornerRadius = coverImg.getContext().getResources().getDimensionPixelOffset(R.dimen.dip_6);
        dateTv.setText(masterLive.getStart_cn());
        // The live-status icon is loaded as an animated GIF on every bind, though only the "ing"
        // branch makes it visible.
        Glide.with(this.context).asGif().load(R.drawable.ic_live_status_white).into(tagIcon);
        // The avatar is requested at 100 by 100 pixels and circle-cropped, with a default person
        // placeholder while loading.
        Glide.with(lectureIv.getContext()).load(masterLive.getLecturer_info().getAvatar())
                .apply(new RequestOptions()
                .override(100, 100)
                .placeholder(R.drawable.ic_personal_default_72dp)
                .circleCrop()).into(lectureIv);
        lectureName.setText(masterLive.getLecturer_info().getName());
        Glide.with(coverImg.getContext())
                .load(masterLive.getImage_rectangle())
                .apply(new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(cornerRadius)))
                .into(coverImg);
        reservedNum.setText(String.format(context.getResources().getString(R.string.reserved_num), masterLive.getApply_num()));

        final String buttonType = masterLive.getButton_type();
        final String isApply = masterLive.getIs_apply();
        // For "begin", the button shows a details label when is_apply is "1" and a reserve label
        // otherwise, with the tag text visible. For "ing", the animated icon shows, an in-progress
        // label replaces the date, and the button reads enter live. Any other button_type changes
        // neither the button nor the tag views, so they keep their previous state.
        if (TextUtils.equals(buttonType, "begin")) {
            if (TextUtils.equals(isApply, "1")) {
                reserveBtn.setText("查看详情");
                reserveBtn.setTextColor(context.getResources().getColor(R.color.btn_auth_code_text_color));
                reserveBtn.setBackgroundResource(R.drawable.btn_corner_red_authcode_selector);
            } else {
                reserveBtn.setText("预约直播");
                reserveBtn.setTextColor(context.getResources().getColor(R.color.color_CE323D));
                reserveBtn.setBackgroundResource(R.drawable.btn_corner_color_white);
            }
            tagLayout.setVisibility(VISIBLE);
            tagText.setVisibility(VISIBLE);
            tagIcon.setVisibility(GONE);
        } else if (TextUtils.equals(buttonType, "ing")) {
            reserveBtn.setText("进入直播");
            tagLayout.setVisibility(VISIBLE);
            tagText.setVisibility(GONE);
            tagIcon.setVisibility(VISIBLE);
            dateTv.setText("进行中");
            reserveBtn.setTextColor(context.getResources().getColor(R.color.color_CE323D));
            reserveBtn.setBackgroundResource(R.drawable.btn_corner_color_white);
        }
        // Both listeners are replaced on every bind and capture this call's masterLive, buttonType
        // and isApply, so a click reports the most recently bound session.
        reserveBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a registered listener, a click neither reports the id nor records the
                // apply event; the Sensors click tracking below runs in both cases.
                if (listener != null) {
                    listener.onReserveClick(masterLive.getId());

                    // Apply events are recorded only for logged-in users: for "begin" only when
                    // not yet reserved, and for "ing" as entering the live, both with the list
                    // page as source.
                    if (Constant.isLogin()) {
                        if (TextUtils.equals(buttonType, "begin")) {
                            if (!TextUtils.equals(isApply, "1")) { // 未预约
                                BuriedUtils.trackApplyLive("预约直播", "列表页", masterLive.getId(), masterLive.getTitle(), masterLive.getLecturer_info().getName());
                            }
                        } else if (TextUtils.equals(buttonType, "ing")) {
                            BuriedUtils.trackApplyLive("进入直播", "列表页", masterLive.getId(), masterLive.getTitle(), masterLive.getLecturer_info().getName());
                        }
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imgRoot.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opening the details screen depends on neither the listener nor the login state.
                IntentUtils.openLiveDetails(context, masterLive.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setmListener(OnReserveBtnClickListener mListener) {
        this.listener = mListener;
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_live_header, this, true);
        dateTv = view.findViewById(R.id.tv_date);
        lectureIv = view.findViewById(R.id.iv_lecture);
        lectureName = view.findViewById(R.id.tv_lecture_name);
        coverImg = view.findViewById(R.id.iv_cover_img);
        tagLayout = view.findViewById(R.id.rl_tag);
        tagIcon = view.findViewById(R.id.iv_tag);
        tagText = view.findViewById(R.id.tv_tag);
        reservedNum = view.findViewById(R.id.tv_reserved_num);
        reserveBtn = view.findViewById(R.id.btn_reserve);
        imgRoot = view.findViewById(R.id.rl_img_root);
    }

    /**
     * Receives the bound session's id on a button click; the same callback serves the reserve,
     * details and enter actions.
     */
    public interface OnReserveBtnClickListener {
        void onReserveClick(String id);
    }
}
