/*
 * Shows a bottom sheet with a wheel picker of scores in steps of 100, from 0 up to a maximum
 * passed in through the fragment arguments. The wheel opens on the current score when that score
 * is one of the steps. Confirm hands the selected text to an optional listener, and both buttons
 * dismiss the sheet. Cancelling by touch or back press is turned off in onStart. The sheet's drag
 * callback snaps any drag back to the collapsed state, so the buttons are the only way out. The
 * lifecycle and visibility overrides also report to an analytics tracking helper.
 */
package com.evvifen.student.views.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvifen.student.utils.Logger;
import com.evvifen.student.views.wheelview.adapter.ArrayWheelAdapter;
import com.evvifen.student.views.wheelview.widget.WheelView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ScoreSelectDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "ScoreSelectDialogFragment";
    public static final String KEY_MAX_VALUE   ="max_value";
    public static final String KEY_CURRENT_VALUE ="current_value";

    /**
     * Read from the arguments in onCreate; both default to 0 when no arguments or keys are
     * present.
     */
    private int maxValue;
    private int currentValue;

    Unbinder unbinder;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.wheel_score)
    WheelView wheelScore;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private BottomSheetBehavior<View> behavior;
    private OnBtnClickListener listener;

    private List<String> scoreList;

    /**
     * Installed in onStart; whenever the user starts dragging the sheet it is forced back to
     * collapsed, which keeps a downward swipe from hiding it.
     */
    private BottomSheetBehavior.BottomSheetCallback behaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {  //拖动中状态，将其恢复为折叠状态
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    };


    /**
     * Builds one entry per multiple of 100 up to maxValue, with maxValue/100 rounding down. For
     * example maxValue 350 gives maxNum 3 and the list "0","100","200","300", so 350 itself is not
     * offered. maxValue 0 gives just "0".
     */
    private ArrayList<String> buildScoreList() {
        int maxNum = maxValue/100;
        ArrayList<String> scoreList_ = new ArrayList<>();
        for (int i = 0; i < maxNum +1; i++) {
            scoreList_.add(""+ i*100);
        }
        return scoreList_;
    }

    /**
     * Matches currentValue as text against the list, so only an exact multiple of 100 within range
     * is found. For example 250, or any value above the maximum step, falls back to index 0, which
     * is the "0" entry.
     */
    private int findSelectedIndex() {
       if (scoreList!=null) {
           int pos = scoreList.indexOf(""+currentValue);
           if (pos != -1) return pos;
       }
        return 0;
    }

    /**
     * The adapter must be set before setWheelData. scoreList is built here because
     * findSelectedIndex reads that field, which is still null before this assignment.
     */
    private void setupWheel() {
        wheelScore.setWheelAdapter(new ArrayWheelAdapter(getContext())); // 文本数据源
        wheelScore.setWheelSize(5); // 显示数据个数
        WheelView.Skin skin = WheelView.Skin.Holo;
        wheelScore.setSkin(skin); // Holo皮肤
        scoreList = buildScoreList();
        wheelScore.setWheelData(scoreList); // 数据集合
        wheelScore.setSelection(findSelectedIndex());

        // Lets a tap on a visible row scroll that row into the selected position, besides
        // scrolling by drag.
        wheelScore.setClickToPosition(true);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor =Color.parseColor("#222222");
        style.selectedTextColor =Color.parseColor("#222222");
        style.textSize = 20;
        style.holoBorderColor =Color.parseColor("#EEEEEE");
        wheelScore.setStyle(style);
    }

    /**
     * Arguments travel in a Bundle rather than through a constructor, so the values survive the
     * fragment being recreated.
     */
    public static ScoreSelectDialogFragment newInstance(int maxValue, int currentValue) {
        ScoreSelectDialogFragment fragment = new ScoreSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MAX_VALUE, maxValue);
        args.putInt(KEY_CURRENT_VALUE, currentValue);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.tv_cancle, R.id.tv_confirm})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both buttons dismiss; only confirm reports a value, and only when a listener has been
        // set. The analytics click call runs after the switch for every click, including ids not
        // handled here.
        switch (view.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    Logger.log(Logger.Level.DEBUG, "item:"+wheelScore.getSelectionItem());
                    // The wheel is filled with Strings in setupWheel, so this cast matches the
                    // data. The listener receives text such as "300", not a number.
                    listener.onScoreSelected((String) wheelScore.getSelectionItem());
                }

                dismiss();
                break;
            default:

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            maxValue = args.getInt(KEY_MAX_VALUE, 0);
            currentValue = args.getInt(KEY_CURRENT_VALUE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupWheel runs only after ButterKnife.bind, because it uses wheelScore, which the
        // binding assigns.
        View view = inflater.inflate(R.layout.dialog_score_select, container);
        unbinder = ButterKnife.bind(this, view);
        setupWheel();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound views and throws if called twice; onCreateView binds again each
        // time the view is recreated.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        final View contentView = getView();
        // Turning off both kinds of cancel means back press and outside taps leave the sheet open.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Deferred with post so the content view is already attached to its bottom sheet
        // container, whose CoordinatorLayout params carry the BottomSheetBehavior. The field
        // behavior is set only here, and behaviorCallback uses it.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) contentView.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                ScoreSelectDialogFragment.this.behavior = (BottomSheetBehavior) behavior;
                ScoreSelectDialogFragment.this.behavior.setBottomSheetCallback(behaviorCallback);
                // Clears the container's background so only this layout's own background shows
                // behind the wheel.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any earlier attachment of this instance from the manager before showing it
            // again. Any exception from either step is printed and swallowed, so a failed show
            // leaves no dialog and no error for the caller.
            manager.beginTransaction().remove(this).commit();
            super.show(manager,tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnBtnClickListener {
        void onScoreSelected(String  score);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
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
