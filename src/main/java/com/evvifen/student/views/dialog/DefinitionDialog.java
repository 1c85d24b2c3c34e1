/*
 * Bottom-anchored picker for two playback qualities, stored as 0 (standard) or 2 (full HD). When
 * the view is created, ButterKnife binds the three text views and initData highlights the option
 * that matches the definition saved in the config prefs. Tapping either option saves the new value
 * to those prefs, then reports it to the optional OnClickListener, then dismisses. Cancel only
 * dismisses. The lifecycle overrides just forward events to the analytics tracker after calling
 * super.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DefinitionDialog extends DialogFragment {

    public static final String TAG = DefinitionDialog.class.getSimpleName();

    @BindView(R.id.tv_sd)
    TextView tvSd;
    @BindView(R.id.tv_full_hd)
    TextView tvFullHd;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    Unbinder unbinder;
    //0代表标清，2代表超清
    private int quality = 2;
    private OnClickListener listener;

    /**
     * Highlights the saved option in #1181EB and greys the other in #333333. Any nonzero stored
     * value counts as full HD, so both 2 and 1 highlight tvFullHd; only exactly 0 highlights tvSd.
     * The views must already be bound.
     */
    private void initData() {
        if (CtoApplication.getInstance().getConfigPrefs().getDefinition() != 0) {
            tvSd.setTextColor(Color.parseColor("#333333"));
            tvFullHd.setTextColor(Color.parseColor("#1181EB"));
        } else {
            tvSd.setTextColor(Color.parseColor("#1181EB"));
            tvFullHd.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * The bundle is empty because the dialog reads its state from the config prefs, not from
     * arguments.
     */
    public static DefinitionDialog newInstance() {
        DefinitionDialog dialog = new DefinitionDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_definition, container);
        // Binding must come before initData, which uses tvSd and tvFullHd. The Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, inflate);
        initData();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views and click listeners taken in onCreateView. The binding throws if it
        // is unbound twice, so this relies on one bind per view lifecycle.
        this.unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the window is styled
        // only when one exists. Zero decor padding plus MATCH_PARENT width make the sheet span the
        // screen at the bottom, as tall as its content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window                  window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView()
                    .setPadding(0, 0, 0, 0);
            window.getDecorView()
                    .setClipToOutline(false);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
    }

    @Override
    public int getTheme() {
        // DialogFragment passes this theme to the dialog it builds in onCreateDialog.
        return R.style.alert_dialog;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.tv_full_hd, R.id.tv_sd, R.id.tv_cancel})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Cancel only dismisses; nothing is saved or reported.
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case R.id.tv_full_hd:
                quality = 2;
                tvSd.setTextColor(Color.parseColor("#333333"));
                tvFullHd.setTextColor(Color.parseColor("#1181EB"));
                break;
            case R.id.tv_sd:
                quality = 0;
                tvSd.setTextColor(Color.parseColor("#1181EB"));
                tvFullHd.setTextColor(Color.parseColor("#333333"));
                break;
        }
        // The value is saved before the listener runs, so a listener that reads getDefinition()
        // already sees it. Example: tapping tv_sd sets quality to 0, stores 0, then calls
        // onQualitySelected(0).
        CtoApplication.getInstance().getConfigPrefs().setDefinition(quality);
        if (listener != null) {
            listener.onQualitySelected(quality);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Receives the chosen quality, 0 or 2, after it has been saved.
     */
    public interface OnClickListener {
        void onQualitySelected(int definition);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each lifecycle override below calls super first, then notifies the analytics tracker.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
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
}
