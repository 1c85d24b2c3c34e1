/*
 * Shows a bottom sheet with a close button and three entries, each reporting one PaymentType to a
 * caller-supplied listener before the sheet closes. The ButterKnife binding fills the view fields
 * and routes every click to onClick, which maps the clicked view id to Correct, Collect or
 * History. onStart finds the sheet's BottomSheetBehavior on a later main-thread pass and hooks
 * bottomSheetCallback to it, so drags are undone. The lifecycle overrides also forward events to
 * the analytics tracking helper.
 */
package com.evvifen.student.views.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class CDSelectDialogFragment extends BottomSheetDialogFragment {


    /**
     * Values passed to OnPayBtnClickListener.onPaymentSelected; each one maps to exactly one entry
     * view in onClick.
     */
    public enum PaymentType {
        Correct, //错题
        Collect, //收藏
        History, //记录
    }

    public static final String fragmentTag = "CDSelectDialogFragment";

    @BindView(R.id.iv_close)
    TextView tvClose;

    @BindView(R.id.ll_cd_enter1)
    LinearLayout llEnter1;
    @BindView(R.id.ll_cd_enter2)
    LinearLayout llEnter2;
    @BindView(R.id.ll_cd_enter3)
    LinearLayout llEnter3;

    Unbinder unbinder;

    /**
     * Assigned only by the runnable posted from onStart; bottomSheetCallback reads it, which works
     * because the callback is registered right after this field is assigned.
     */
    private BottomSheetBehavior<View> behavior;

    /**
     * Null until setListener is called; with no listener, tapping an entry does nothing and the
     * sheet stays open.
     */
    private OnPayBtnClickListener listener;

    public static CDSelectDialogFragment newInstance()
    {
        return new CDSelectDialogFragment();
    }

    /**
     * Receives clicks from all four bound views through the generated binding; the close view
     * dismisses without needing a listener, while each entry first notifies the listener and only
     * then dismisses.
     */
    @OnClick({R.id.iv_close, R.id.ll_cd_enter1, R.id.ll_cd_enter2, R.id.ll_cd_enter3})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_close:
            {
                dismiss();
            }
                break;
            case R.id.ll_cd_enter1:
            {
                if (listener != null)
                {
                    listener.onPaymentSelected(PaymentType.Correct);
                    dismiss();
                }
            }
            break;
            case R.id.ll_cd_enter2:
            {
                if (listener != null)
                {
                    listener.onPaymentSelected(PaymentType.Collect);
                    dismiss();
                }
            }
            break;
            case R.id.ll_cd_enter3:
            {
                if (listener != null)
                {
                    listener.onPaymentSelected(PaymentType.History);
                    dismiss();
                }
            }
            break;
        }
        // Runs for every click after the switch, including clicks that have already dismissed the
        // sheet.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two-argument inflate attaches to container only when container is non-null;
        // ButterKnife.bind must follow it so that applyVisibility sees bound fields.
        View view = inflater.inflate(R.layout.dialog_cd_method_select, container);
        unbinder = ButterKnife.bind(this, view);
        applyVisibility();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the binding throws IllegalStateException if
        // it is unbound a second time.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        final View view = getView();
        // Lets a tap outside the sheet or the back key close it.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Posted so the lookup runs after the content view has been placed in the sheet container,
        // whose CoordinatorLayout params carry the BottomSheetBehavior that the cast below
        // expects.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                CDSelectDialogFragment.this.behavior = (BottomSheetBehavior<View>) behavior;
                CDSelectDialogFragment.this.behavior.setBottomSheetCallback(bottomSheetCallback);
                // Clears the container's background so only the inflated layout's own background
                // shows.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this instance from the manager first so a repeated show doesn't add it
            // twice; any exception is printed and swallowed, and the sheet is then not shown.
            manager.beginTransaction().remove(CDSelectDialogFragment.this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Snaps the sheet back to collapsed as soon as the user starts dragging it
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        CDSelectDialogFragment.this.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    /**
     * A later call replaces the earlier listener; only the listener set at tap time is notified.
     */
    public void setListener(OnPayBtnClickListener listener) {
        this.listener = listener;
    }

    private void applyVisibility() {
    }

    public interface OnPayBtnClickListener {
        void onPaymentSelected(PaymentType type);
    }
    /**
     * This and the following lifecycle overrides call super first and then report the event to the
     * analytics helper.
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
}
