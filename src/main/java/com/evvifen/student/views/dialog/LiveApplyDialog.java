/*
 * Shows a full-screen, non-cancelable dialog that loads an image from a URL into a QR code view
 * and offers a close icon and a send button. newInstance stores the URL and live id in the
 * fragment arguments, onCreate reads them back, onCreateView inflates and binds the views and
 * starts the image load, and onStart resizes the window. A tap on send hands the URL, the id and
 * the image view to a listener set by the caller. The lifecycle overrides also report visibility
 * and clicks to the Sensors analytics helpers.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LiveApplyDialog extends DialogFragment {
    public static final String TAG = "LiveApplyDialog";
    public static final String IMG_URL_KEY = "img_url";
    public static final String LIVE_ID_KEY = "live_id";
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.btn_send_qr_code)
    AppCompatButton btnSendQrCode;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Set in onCreateView and used in onDestroyView, so it holds a value only while the view
     * exists.
     */
    Unbinder unbinder;
    private String imgUrl;
    private String liveId;
    /**
     * Held only in this field and not in the arguments, so after the fragment is recreated it is
     * null until set again, and send taps then do nothing but get tracked.
     */
    private OnSendBtnClickListener sendBtnClickListener;

    /**
     * Arguments survive fragment recreation, which is why the values go into the bundle rather
     * than straight into fields; onCreate copies them back.
     */
    public static LiveApplyDialog newInstance(String imgUrl, String liveId) {
        LiveApplyDialog dialog = new LiveApplyDialog();
        Bundle args = new Bundle();
        args.putString(IMG_URL_KEY, imgUrl);
        args.putString(LIVE_ID_KEY, liveId);
        dialog.setArguments(args);
        return dialog;
    }

    @OnClick({R.id.iv_close, R.id.btn_send_qr_code})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both bound views share this handler and are told apart by view id; the click is reported
        // to analytics after either branch.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_send_qr_code:
                if (null != sendBtnClickListener) {
                    sendBtnClickListener.onSendClick(imgUrl, liveId, ivQrCode);
                }
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, both imgUrl and liveId stay null.
        if (null != bundle) {
            imgUrl = bundle.getString(IMG_URL_KEY);
            liveId = bundle.getString(LIVE_ID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_follow_wx, container);
        // Binding has to come before the Glide call, because ivQrCode is assigned here.
        unbinder = ButterKnife.bind(this, root);
        Glide.with(this)
                .load(imgUrl)
                .into(ivQrCode);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then the window setup
        // is skipped.
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_translucent_color)));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setClipToOutline(false);
            // MATCH_PARENT in both directions, together with zero decor padding, makes the
            // translucent background cover the whole screen.
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);
            // Neither an outside touch nor back closes the dialog, which leaves the close icon as
            // the way out in this code.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    public LiveApplyDialog.OnSendBtnClickListener getSendBtnClickListener() {
        return sendBtnClickListener;
    }

    public void setSendBtnClickListener(LiveApplyDialog.OnSendBtnClickListener sendBtnClickListener) {
        this.sendBtnClickListener = sendBtnClickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these overrides runs the normal lifecycle step first and then passes the same
        // event to the Sensors fragment tracker.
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

    public interface OnSendBtnClickListener {
        /**
         * The image view is passed as well, so the handler can work with the image already loaded
         * into it.
         */
        void onSendClick(String imgUrl, String liveId, ImageView qrCode);
    }
}
