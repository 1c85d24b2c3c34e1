/*
 * Shows a full-screen share dialog built around a poster view that holds the course title and
 * formatted price from the fragment arguments. Tapping one of the two share icons passes the
 * poster view and the matching share target to an optional listener. These taps leave the dialog
 * open, and only the close icon dismisses it. Touch-outside and back-press cancelling are turned
 * off in onStart. Lifecycle and visibility callbacks are also reported to an analytics tracking
 * helper.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SeckillShareDialog extends DialogFragment {
    public static final String TAG = "SeckillShareDialog";

    public static final String KEY_COURSE_PRICE ="course_price";
    public static final String KEY_COURSE_TITLE ="course_title";

    Unbinder unbinder;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_wechat_friends)
    ImageView ivWechatFriends;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;
    @BindView(R.id.rl_poster)
    RelativeLayout rlPoster;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    private OnBtnClickListener listener;

    /**
     * Called from onCreateView after binding, so the views exist and onCreate has already copied
     * the arguments. A null or empty price or title leaves whatever text the layout defines.
     */
    private void bindData () {
        if (!TextUtils.isEmpty(coursePrice))
          tvPrice.setText(String.format(getString(R.string.course_cur_price_format_text), coursePrice));

        if (!TextUtils.isEmpty(courseTitle))
            tvTitle.setText(courseTitle);
        int backId;
        if (!TextUtils.equals("https://www.school.example", "https://www.school.example")) {
            backId = R.drawable.ic_seckill_poster_test_bg;
        } else {
            backId = R.drawable.ic_seckill_poster_online_bg;
        }
        // rlPoster is also the view handed to the share listener, so its background becomes part
        // of what is shared.
        rlPoster.setBackgroundResource(backId);
    }

    public static SeckillShareDialog newInstance(String coursePrice, String courseTitle) {
        SeckillShareDialog fragment = new SeckillShareDialog();
        Bundle args = new Bundle();
        args.putString(KEY_COURSE_PRICE, coursePrice);
        args.putString(KEY_COURSE_TITLE, courseTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The analytics click call after the switch runs for every click, whichever branch was taken.
     */
    @OnClick({R.id.iv_close, R.id.iv_wechat_friends, R.id.iv_wechat})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_wechat_friends:
                if (listener != null) {
                    // The listener gets the poster layout as a View despite the parameter's name;
                    // turning it into an image is up to the listener. No listener means the tap
                    // only records the click.
                    listener.onShare(rlPoster, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.iv_wechat:
                if (listener != null) {
                    listener.onShare(rlPoster, SHARE_MEDIA.WEIXIN);
                }
                break;
            default:

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Filled in onCreate from the arguments and null when no arguments exist; bindData treats null
     * the same as empty.
     */
    private String coursePrice;
    private String courseTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            coursePrice = args.getString(KEY_COURSE_PRICE);
            courseTitle = args.getString(KEY_COURSE_TITLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated into the container given by the dialog machinery, and bindData
        // fills it once ButterKnife has assigned the fields.
        View view = inflater.inflate(R.layout.dialog_seckill_share_wx, container);
        unbinder = ButterKnife.bind(this, view);
        bindData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must pair with the bind in onCreateView; unbinding twice throws.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog() ;
        if (dialog != null) {

            // The window is only changed when a dialog exists, which is not the case if the
            // fragment is embedded as a plain view.
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_translucent_color)));

            WindowManager.LayoutParams params = window.getAttributes();

            // Removing the decor view's padding and outline clipping, along with MATCH_PARENT on
            // both axes below, lets the translucent background cover the whole screen edge to
            // edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setClipToOutline(false);

            //设置窗口大小，这里我们使窗口填充屏幕，使dialogFragment真正全屏
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(params);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

    }

    public interface OnBtnClickListener {
        void onShare(View bitmap, SHARE_MEDIA shareMedia);
    }

    public void setOnBtnClickListener(SeckillShareDialog.OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
