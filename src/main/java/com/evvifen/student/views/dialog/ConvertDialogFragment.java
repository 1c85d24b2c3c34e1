/*
 * Shows a prize from a PrizeCheckBean as a bottom sheet that cannot be dragged away or cancelled
 * by the back key or an outside touch. newInstance puts the bean into the fragment arguments and
 * onCreate reads it back. onCreateView then inflates the layout, binds the views through
 * ButterKnife and fills them in initData. The pay button passes the prize id to the registered
 * listener and then dismisses; the close icon only dismisses. Views are unbound in onDestroyView,
 * so the view fields are valid only between onCreateView and onDestroyView.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.personal.credit.PrizeCheckBean;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 兑换积分商品Dialog
 */
public class ConvertDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "ConvertDialogFragment";
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_icon)
    ImageView ivCover;
    @BindView(R.id.btn_pay)
    AppCompatButton btnPay;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_description)
    TextView tvDes;
    @BindView(R.id.tv_credit)
    TextView tvCredit;
    @BindView(R.id.tv_credit1)
    TextView tvCredit1;
    @BindView(R.id.tv_des1)
    TextView tvDes1;
    @BindView(R.id.tv_des2)
    TextView tvDes2;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private PrizeCheckBean prizeCheckBean;
    /**
     * Set from outside after creation and not stored in the arguments, so it is absent after the
     * system recreates the fragment.
     */
    private OnPayBtnClickListener payBtnClickListener;


    /**
     * Needs the views bound first and does nothing without a bean; any failure while filling views
     * is caught and printed, so the sheet still opens.
     */
    private void initData() {
        try {
            if (prizeCheckBean == null) {
                return;
            }
            // The cover loads only for a non-empty image URL; otherwise the layout's default image
            // stays.
            if (!TextUtils.isEmpty(prizeCheckBean.getPrize_img())){
                Glide.with(getActivity())
                        .load(prizeCheckBean.getPrize_img())
                        .into(ivCover);
            }
            tvName.setText(prizeCheckBean.getPrize_name());
            if(prizeCheckBean.getPrize_des()!=null){
                // Only the first two description entries are shown; extra entries are ignored, and
                // a missing second entry leaves tvDes2 unchanged.
                if(prizeCheckBean.getPrize_des().size()>=1){
                    tvDes1.setText(prizeCheckBean.getPrize_des().get(0));
                }
                if(prizeCheckBean.getPrize_des().size()>=2){
                    tvDes2.setText(prizeCheckBean.getPrize_des().get(1));
                }
            }

            if(prizeCheckBean.getPrize_rule()!=null){
                List<String> rule = prizeCheckBean.getPrize_rule();
                StringBuilder sb = new StringBuilder();
                // Each rule line gets its own trailing newline, so ["a", "b"] becomes "a\nb\n".
                for (int i = 0; i < rule.size(); i++) {
                    sb.append(rule.get(i) + "\n");
                }
                tvDes.setText(sb.toString());
            }

            tvCredit.setText(prizeCheckBean.getPrize_credit() + "学分");
            tvCredit1.setText(prizeCheckBean.getPrize_credit());
            // Status 0 shows the grey background and the bean's status text; any other status
            // shows the red button labelled 确定.
            if (prizeCheckBean.getPrize_status() == 0) {
                btnPay.setBackgroundResource(R.drawable.convert_gray_btn);
                btnPay.setText(prizeCheckBean.getPrize_status_txt());
            } else {
                btnPay.setBackgroundResource(R.drawable.btn_corner_red_selector);
                btnPay.setText("确定");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The key must match the one used in newInstance.
            prizeCheckBean = (PrizeCheckBean) arguments.getSerializable("prizeCheckBean");
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_convert, container);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this, rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and click listeners; it relies on onCreateView having set
        // unbinder.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        final View rootView = getView();
        if (getDialog() != null){
            // Back key and outside touch are both disabled, leaving the two buttons as the only
            // ways to close.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }

        // Posted so it runs after the view has been placed in the bottom sheet's container, whose
        // CoordinatorLayout params hold the BottomSheetBehavior.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) rootView.getParent();
                CoordinatorLayout.Behavior beh = ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();
                bottomSheetBehavior = (BottomSheetBehavior<View>) beh;
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                // Clearing the container's background lets the inflated layout's own background
                // show.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    @SensorsDataInstrumented
    @OnClick({R.id.btn_pay, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                if(payBtnClickListener!=null){
                    // A null id is passed when no bean was supplied.
                    String id = prizeCheckBean!=null?prizeCheckBean.getPrize_id():null;
                    payBtnClickListener.onPayButtonClick(id);
                }
                // The sheet closes after a pay click whether or not a listener is set.
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in the runnable posted from onStart and null before that runs.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Any drag snaps the sheet back to collapsed, so the user cannot swipe it
                    // away.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            };


    /**
     * Hides the soft keyboard for the window that v belongs to; v must be attached so it has a
     * window token.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager inputMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Passing the bean through arguments lets it be restored when the system recreates the
     * fragment.
     */
    public static ConvertDialogFragment newInstance(PrizeCheckBean prizeCheckBean) {
        ConvertDialogFragment dialogFragment = new ConvertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("prizeCheckBean", prizeCheckBean);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setOnPayBtnClickListener(OnPayBtnClickListener onPayBtnClickListener) {
        this.payBtnClickListener = onPayBtnClickListener;
    }

    /**
     * Receives the prize id, or null when no bean was given.
     */
    public interface OnPayBtnClickListener {
        public void onPayButtonClick(String prize_id);
    }

    /**
     * Each of these lifecycle overrides calls the superclass first and then reports the event to
     * the Sensors Data fragment tracker.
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
