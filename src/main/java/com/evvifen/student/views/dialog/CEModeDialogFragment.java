/*
 * Shows a bottom sheet where the user picks one of two modes, one of two processes and, for
 * assembly sheets, a question count, then submits the choice to a listener. newInstance stores the
 * initial mode and the hideBottom and isAssembly flags as arguments, onCreate copies them into
 * fields, and onCreateView binds the views, applies those flags and sizes the number selector from
 * questionCount. onClick updates ceMode and isProcessTwo together with their highlight styling,
 * and the enter view passes both, with the selector value, to onSubmit. onStart hooks a callback
 * that undoes any drag of the sheet.
 */
package com.evvifen.student.views.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.evvifen.student.views.customitem.NumberSelectorView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CEModeDialogFragment extends BottomSheetDialogFragment {

    public static final String fragmentTag = "CEModeDialogFragment";

    @BindView(R.id.iv_close)
    TextView tvClose;
    @BindView(R.id.iv_close_top)
    ImageView ivCloseTop;
    @BindView(R.id.tv_mode1)
    TextView tvMode1;
    @BindView(R.id.tv_mode2)
    TextView tvMode2;
    @BindView(R.id.iv_enter)
    TextView tvEnter;
    @BindView(R.id.tv_process1)
    TextView tvProcess1;
    @BindView(R.id.tv_process2)
    TextView tvProcess2;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_questionNum)
    LinearLayout llQuesNum;
    @BindView(R.id.numberSelector)
    NumberSelectorView numberSelector;

    Unbinder unbinder;

    private BottomSheetBehavior<View> behavior;
    /**
     * true selects tvMode2 through showPracticeMode, false selects tvMode1 through showExamMode;
     * the value is passed unchanged to onSubmit.
     */
    private boolean ceMode = false;
    /**
     * Not taken from the arguments, so each instance begins with process one until tv_process2 is
     * tapped.
     */
    private boolean isProcessTwo = false;
    private boolean hideBottom = false;
    private boolean isAssembly = false;
    /**
     * Not stored in the arguments, so a re-created fragment sees 0 until setQuestionCount is
     * called again.
     */
    private int questionCount = 0;
    private OnPayBtnClickListener listener;

    /**
     * The model argument is stored under the ceMode key; all three flags go into arguments so that
     * onCreate can read them back.
     */
    public static CEModeDialogFragment newInstance(boolean model, boolean hideBottom, boolean isAssembly) {
        CEModeDialogFragment fragment = new CEModeDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("ceMode", model);
        args.putBoolean("hideBottom", hideBottom);
        args.putBoolean("isAssembly", isAssembly);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.iv_close, R.id.iv_enter, R.id.tv_process1, R.id.tv_process2, R.id.tv_mode1, R.id.tv_mode2, R.id.iv_close_top})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:

                dismiss();
                break;
            case R.id.iv_close_top:

                dismiss();
                break;
            case R.id.tv_mode1:
                // Only the flag and the highlight change here; nothing is reported until the enter
                // view is tapped.
                ceMode = false;
                showExamMode();
                break;
            case R.id.tv_mode2:
                ceMode = true;
                showPracticeMode();
                break;
            case R.id.tv_process1:
                isProcessTwo = false;
                // The count row reacts only on assembly sheets: process one hides it with
                // INVISIBLE, which keeps its space, and process two shows it.
                if (isAssembly) {
                    if (llQuesNum != null) {
                        llQuesNum.setVisibility(View.INVISIBLE);
                    }
                }
                // The selected button gets #008cff text and the select drawable, and the other
                // gets #333333 and the unselect drawable, the same styling that the mode buttons
                // use.
                tvProcess1.setTextColor(Color.parseColor("#008cff"));
                tvProcess2.setTextColor(Color.parseColor("#333333"));
                tvProcess1.setBackgroundResource(R.drawable.ce_mode_dialog_mode_select);
                tvProcess2.setBackgroundResource(R.drawable.ce_mode_dialog_mode_unselect);
                break;
            case R.id.tv_process2:
                isProcessTwo = true;
                if (isAssembly) {
                    if (llQuesNum != null) {
                        llQuesNum.setVisibility(View.VISIBLE);
                    }
                }
                tvProcess1.setTextColor(Color.parseColor("#333333"));
                tvProcess2.setTextColor(Color.parseColor("#008cff"));
                tvProcess1.setBackgroundResource(R.drawable.ce_mode_dialog_mode_unselect);
                tvProcess2.setBackgroundResource(R.drawable.ce_mode_dialog_mode_select);
                break;
            case R.id.iv_enter:
                // With no listener the tap neither reports nor dismisses; the count falls back to
                // 0 only when the selector isn't bound.
                if (listener != null) {
                    listener.onSubmit(ceMode, isProcessTwo, numberSelector != null ? numberSelector.getValue() : 0);
                    dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or keys leave every flag false: exam mode, bottom row shown and no
        // count row.
        Bundle args = getArguments();
        if (args != null) {
            ceMode = args.getBoolean("ceMode", false);
            hideBottom = args.getBoolean("hideBottom", false);
            isAssembly = args.getBoolean("isAssembly", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ce_mode, container);
        unbinder = ButterKnife.bind(this, view);
        // Both calls read the fields bound just above; updateNumberSelector uses whatever
        // questionCount was set before the view was created.
        applyVisibility();
        updateNumberSelector();
        return view;
    }

    /**
     * Sets mode styling from ceMode and hides llBottom when hideBottom is true. The count row is
     * GONE on non-assembly sheets; on assembly sheets it is VISIBLE only when hideBottom is true.
     * For example, isAssembly true with hideBottom false gives a GONE row until process two is
     * tapped.
     */
    private void applyVisibility() {
        if (ceMode) {
            showPracticeMode();
        } else {
            showExamMode();
        }
        if (hideBottom) {
            if (llBottom != null) {
                llBottom.setVisibility(View.GONE);
            }
        }
        if (!isAssembly) {
            if (llQuesNum != null) {
                llQuesNum.setVisibility(View.GONE);
            }
        } else {
            if (llQuesNum != null) {
                llQuesNum.setVisibility(hideBottom ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showExamMode() {
        // Any exception, such as a call made while the views are null after unbind, is printed and
        // ignored instead of crashing.
        try {
            tvTips.setText("*考试模式：提交试卷后显示成绩与解析");
            tvMode1.setTextColor(Color.parseColor("#008cff"));
            tvMode2.setTextColor(Color.parseColor("#333333"));
            tvMode1.setBackgroundResource(R.drawable.ce_mode_dialog_mode_select);
            tvMode2.setBackgroundResource(R.drawable.ce_mode_dialog_mode_unselect);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showPracticeMode() {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; setQuestionCount's null check covers calls made after this
        // point and before the view exists.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        final View view = getView();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Runs after the view sits inside the sheet container, whose CoordinatorLayout params hold
        // the BottomSheetBehavior stored in behavior; the callback reads that field only after
        // this assignment.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                CEModeDialogFragment.this.behavior = (BottomSheetBehavior<View>) behavior;
                CEModeDialogFragment.this.behavior.setBottomSheetCallback(bottomSheetCallback);
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Drops any earlier add of this instance before showing it; failures are printed and
            // the sheet stays hidden.
            manager.beginTransaction().remove(CEModeDialogFragment.this).commit();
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
                        CEModeDialogFragment.this.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    /**
     * Before the view exists this only stores the count for onCreateView; afterwards it resizes
     * the selector at once.
     */
    public void setQuestionCount(int count) {
        this.questionCount = count;
        if (numberSelector != null) {
            updateNumberSelector();
        }
    }

    /**
     * Counts below 10 fix min, max and value to the count: 5 gives 5..5 at 5, and 0 gives 0..0 at
     * 0. From 10 to 99 the range is 10..count with the value at count, so 42 gives 10..42 at 42.
     * At 100 or more the range caps at 10..100 with the value 100, so 250 gives 10..100 at 100.
     */
    private void updateNumberSelector() {
        if (questionCount < 10) {
            numberSelector.setMaxValue(questionCount);
            numberSelector.setMinValue(questionCount);
            numberSelector.setValue(questionCount);
        } else {
            if (questionCount >= 100) {
                numberSelector.setMaxValue(100);
                numberSelector.setMinValue(10);
                numberSelector.setValue(100);
            } else {
                numberSelector.setMaxValue(questionCount);
                numberSelector.setMinValue(10);
                numberSelector.setValue(questionCount);
            }

        }
    }

    public void setListener(OnPayBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnPayBtnClickListener {
        void onSubmit(boolean ceMode, boolean isProcessTwo, int count);
    }

    /**
     * These lifecycle overrides call super first and then report the event to the analytics
     * helper.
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
