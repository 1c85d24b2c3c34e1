/*
 * Builds a coupon pop-up from two strings kept in the fragment arguments: newInstance stores the
 * image address and the link, and onCreateView reads them back, loads the image with Glide and
 * wires the two taps. The listener is a plain field read only at tap time, so it may be set any
 * time before the user taps. Touches outside never close the dialog; only the two buttons do.
 */
package com.evvifen.student.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * First-order coupon pop-up: the coupon picture (iv_coupon) with a close button (iv_close), layout
 * dialog_first_coupon. Tapping the picture hands the coupon link to the listener and closes.
 */
public class FirstCouponDialog extends BaseDialogFragment {

    /**
     * Keys shared by newInstance and onCreateView; renaming one side alone makes the dialog read
     * null.
     */
    private static final String ARG_IMG = "img_url";
    private static final String ARG_URL = "url";

    private OnSendBtnClickListener listener;

    public interface OnSendBtnClickListener {
        /** @param url the coupon's link */
        void onSend(String url);
    }

    /**
     * Keeps both values in the arguments rather than in fields, so they are there again when the
     * system recreates the fragment.
     */
    public static FirstCouponDialog newInstance(String imgUrl, String url) {
        FirstCouponDialog dialog = new FirstCouponDialog();
        Bundle args = new Bundle();
        args.putString(ARG_IMG, imgUrl);
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSendBtnClickListener(OnSendBtnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_first_coupon, container, false);
        // Missing arguments fall back to an empty Bundle, giving a null link and an empty image
        // load instead of a crash.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String url = args.getString(ARG_URL);
        ImageView couponImage = view.findViewById(R.id.iv_coupon);
        Glide.with(this).load(args.getString(ARG_IMG)).into(couponImage);
        couponImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener the tap only closes the dialog and the link is dropped.
                if (listener != null) {
                    listener.onSend(url);
                }
                // Closes even after the host has saved its state, where a plain dismiss would
                // throw.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then nothing is set.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }
}
