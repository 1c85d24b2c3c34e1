/*
 * Shows a small dismissible dialog whose message comes from newInstance and whose confirm button
 * reports back through OnSendBtnClickListener. newInstance stores the message in a static field,
 * not in the fragment arguments, and onCreateView copies it into the bound TextView once that view
 * exists. The text shown is therefore whatever the most recent newInstance call set. The close
 * button only dismisses; confirm calls the listener and then dismisses, but only when a listener
 * has been set. Every click is also passed to the analytics tracker after it is handled.
 */
package com.evvifen.student.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuotaDialog extends BaseDialogFragment {

    public static final String TAG = "QuotaDialog";
    /**
     * Static, so one value is shared by every QuotaDialog; a newInstance call made before an
     * earlier dialog builds its view changes the text that dialog shows too.
     */
    static String quotaText;
    @BindView(R.id.iv_close)
    AppCompatButton ivClose;
    @BindView(R.id.btn_confirm)
    AppCompatButton ivConfirm;
    @BindView(R.id.tv_error)
    TextView tvContent;
    Unbinder unbinder;
    private OnSendBtnClickListener clickListener;

    private void updateContent() {
        // Needs the bound view, so this can only run after ButterKnife.bind in onCreateView.
        tvContent.setText(quotaText);
    }

    public static QuotaDialog newInstance(String quota) {
        QuotaDialog dialog = new QuotaDialog();
        quotaText = quota;
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick({R.id.iv_close, R.id.btn_confirm})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                // With no listener set, confirm leaves the dialog open and only the click tracking
                // below runs.
                if (clickListener != null) {
                    clickListener.onSendBtnClick();
                    dismiss();
                }
                break;
        }
        // Runs after the switch for either button, including after dismiss has been requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_quota, container);
        unbinder = ButterKnife.bind(this, view);
        updateContent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in onCreateView; the binding throws if unbind is called a second
        // time.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    public void setOnSendBtnClickListener(OnSendBtnClickListener listener) {
        clickListener = listener;
    }

    public interface OnSendBtnClickListener {
        void onSendBtnClick();
    }
}
