/*
 * Shows a bottom-sheet dialog where the user picks one of two modes and one of two process
 * options, then confirms. newInstance stores the starting mode in the arguments, and onCreate
 * copies it into ceMode. onCreateView inflates the layout, binds the views with ButterKnife and
 * paints the mode buttons. onClick flips ceMode or processTwoSelected and restyles the pair that
 * was tapped. The confirm button passes ceMode to the registered OnPayBtnClickListener and then
 * closes the sheet. onStart attaches a drag-blocking callback to the sheet's behavior after
 * layout, and the remaining lifecycle overrides forward to Sensors analytics tracking.
 */
package com.evvifen.student.views.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CHModeDialogFragment extends BottomSheetDialogFragment {
    /**
     * These views are valid only between ButterKnife.bind in onCreateView and unbind in
     * onDestroyView.
     */
    @BindView(R.id.iv_close)
    TextView tvClose;
    @BindView(R.id.iv_close_top)
    ImageView ivCloseTop;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_enter)
    TextView tvEnter;
    @BindView(R.id.tv_mode1)
    TextView tvMode1;
    @BindView(R.id.tv_mode2)
    TextView tvMode2;
    @BindView(R.id.tv_process1)
    TextView tvProcess1;
    @BindView(R.id.tv_process2)
    TextView tvProcess2;

    public static final String TAG = "CHModeDialogFragment";
    /**
     * true means tvMode1 is the selected button, false means tvMode2; the confirm callback
     * receives this value.
     */
    private boolean ceMode = false;
    private boolean processTwoSelected = false;
    /**
     * Stays null until the runnable posted in onStart runs.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;
    Unbinder unbinder;
    private OnPayBtnClickListener payBtnClickListener;


    // Dragging snaps the sheet back to collapsed
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only STATE_DRAGGING triggers an action; every other state leaves the sheet as it is.
            switch (newState) {
                case BottomSheetBehavior.STATE_DRAGGING:
                    // Forcing COLLAPSED as soon as a drag starts stops the user from pulling the
                    // sheet into another state.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Called once from onCreateView after binding, so the buttons reflect the mode passed to
     * newInstance.
     */
    private void refreshModeViews() {
        if (ceMode) {
            showAnswerModeUi();
        } else {
            showPracticeModeUi();
        }
    }

    private void showAnswerModeUi() {
        // Any exception, such as a NullPointerException if the views are not bound, is only
        // printed and the UI stays as it was.
        try {
            tvTips.setText("*背题模式：直接显示答案解析");
            // The selected button gets #008cff text and the select drawable, and the other gets
            // #333333 and the unselect drawable; showPracticeModeUi swaps the pair.
            tvMode1.setTextColor(Color.parseColor("#008cff"));
            tvMode2.setTextColor(Color.parseColor("#333333"));
            tvMode1.setBackgroundResource(R.drawable.ce_mode_dialog_mode_select);
            tvMode2.setBackgroundResource(R.drawable.ce_mode_dialog_mode_unselect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPracticeModeUi() {
        try {
            tvTips.setText("*练习模式：每答完一题立即显示答案和解析");
            tvMode1.setTextColor(Color.parseColor("#333333"));
            tvMode2.setTextColor(Color.parseColor("#008cff"));
            tvMode1.setBackgroundResource(R.drawable.ce_mode_dialog_mode_unselect);
            tvMode2.setBackgroundResource(R.drawable.ce_mode_dialog_mode_select);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boolean travels in the arguments bundle, which the fragment framework keeps across
     * recreation, and onCreate reads it back under the same "ceMode" key.
     */
    public static CHModeDialogFragment newInstance(boolean ceMode) {
        CHModeDialogFragment instance = new CHModeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ceMode", ceMode);
        instance.setArguments(bundle);
        return instance;
    }

    @OnClick({R.id.iv_close, R.id.iv_close_top, R.id.iv_enter, R.id.tv_mode1, R.id.tv_mode2, R.id.tv_process1, R.id.tv_process2})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both close buttons only dismiss. The mode and process buttons change state without
        // closing.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_close_top:
                dismiss();
                break;
            case R.id.iv_enter:
                // With no listener set, tapping confirm neither reports the mode nor closes the
                // sheet.
                if (payBtnClickListener != null) {
                    payBtnClickListener.onConfirm(ceMode);
                    dismiss();
                }
                break;
            case R.id.tv_mode1:
                ceMode = true;
                showAnswerModeUi();
                break;
            case R.id.tv_mode2:
                ceMode = false;
                showPracticeModeUi();
                break;
            // The process buttons use the same two styles as the mode buttons. They change only
            // processTwoSelected and do not affect ceMode.
            case R.id.tv_process1:
                processTwoSelected = false;
                tvProcess1.setTextColor(Color.parseColor("#008cff"));
                tvProcess2.setTextColor(Color.parseColor("#333333"));
                tvProcess1.setBackgroundResource(R.drawable.ce_mode_dialog_mode_select);
                tvProcess2.setBackgroundResource(R.drawable.ce_mode_dialog_mode_unselect);
                break;
            case R.id.tv_process2:
                processTwoSelected = true;
                tvProcess1.setTextColor(Color.parseColor("#333333"));
                tvProcess2.setTextColor(Color.parseColor("#008cff"));
                tvProcess1.setBackgroundResource(R.drawable.ce_mode_dialog_mode_unselect);
                tvProcess2.setBackgroundResource(R.drawable.ce_mode_dialog_mode_select);
                break;
        }
        // Runs after every handled id, including the dismissing ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, ceMode keeps its default of false, which selects tvMode2.
            ceMode = bundle.getBoolean("ceMode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ch_mode, container);
        // The returned Unbinder is kept so onDestroyView can release exactly this binding.
        unbinder = ButterKnife.bind(this, view);
        refreshModeViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must pair with the bind in onCreateView, because a second unbind on the same Unbinder
        // throws.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        View contentView = getView();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }

        // Posted so it runs after layout, when the content sits inside the bottom-sheet container.
        // The casts throw if the parent's layout params are not CoordinatorLayout params carrying
        // a BottomSheetBehavior.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) contentView.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                bottomSheetBehavior = (BottomSheetBehavior) behavior;
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                // Clears the container's background so only the inflated layout's own background
                // shows.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager before showing it again. Any exception, such
            // as committing after state has been saved, is printed, and the dialog is then simply
            // not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before the user taps confirm, or that tap does nothing.
     */
    public void setPayBtnClickListener(OnPayBtnClickListener payBtnClickListener) {
        this.payBtnClickListener = payBtnClickListener;
    }

    /**
     * Like the following overrides, this calls super first and then reports the lifecycle event to
     * the Sensors analytics helper.
     */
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

    /**
     * Receives the mode flag that was selected when confirm was tapped.
     */
    public interface OnPayBtnClickListener {
        void onConfirm(boolean ceMode);
    }
}
