/*
 * Shows a popup after sign-in with a tip text, a "+credit" amount and a background chosen by type,
 * and closes itself after about six seconds. newInstance puts the three values in the arguments,
 * onCreate reads them back, and onCreateView binds the views and fills them before it starts a
 * countdown shown on the confirm button. onStart places the window 100 dp from the top with a
 * width of 270 dp. onDestroyView unbinds the views and cancels the timer, so no tick writes to
 * cleared fields.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SignSuccDialog extends BaseDialogFragment {
    /**
     * Tag string available to callers of show().
     */
    public static final String TAG = "SignSuccDialog";
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.btn_confirm)
    TextView ivConfirm;
    @BindView(R.id.tv_credit)
    TextView mTvCredit;
    @BindView(R.id.rl_bg)
    RelativeLayout mRlBg;
    Unbinder unbinder;

    /**
     * Stored by setOnSendBtnClickListener; no code in this class calls it.
     */
    private OnSendBtnClickListener listener;
    /**
     * Set by startCountDown and cancelled and cleared in onDestroyView or by the timer's own
     * dismiss.
     */
    private CountDownTimer countDownTimer;
    private String tips;
    private int credit;
    private int type;

    /**
     * The values travel in the arguments bundle rather than the constructor, so they can be read
     * again in onCreate when the fragment is rebuilt.
     */
    public static SignSuccDialog newInstance(String tips, int credit, int type) {
        SignSuccDialog dialog = new SignSuccDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        bundle.putInt("credit", credit);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        mTvTips.setText(tips);
        // For credit 5 the text reads "+5"; a negative credit such as -3 shows "+-3".
        mTvCredit.setText("+" + credit);
        // type 2 uses the alternate background
        if (type == 2) {
            mRlBg.setBackgroundResource(R.drawable.sign_succ_bg1);
        } else {
            mRlBg.setBackgroundResource(R.drawable.sign_succ_bg);
        }
    }

    private void setupViews() {
        initData();
        startCountDown();
    }

    /**
     * Confirm and close do the same thing; either click dismisses with state loss allowed, so it
     * works even after the activity state has been saved.
     */
    @OnClick({R.id.btn_confirm, R.id.iv_close})
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                dismissAllowingStateLoss();
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tips stays null and credit and type stay 0, which selects the default
        // background.
        Bundle extras = getArguments();
        if (extras != null) {
            tips = extras.getString("tips", null);
            credit = extras.getInt("credit", 0);
            type = extras.getInt("type", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated into the container directly, and the views are filled and the
        // timer started before the view is returned.
        View view = inflater.inflate(R.layout.dialog_sign_succ, container);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and the timer is cancelled here so that a pending
        // onTick cannot call setText on a null field.
        unbinder.unbind();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back closes the dialog, but a touch outside it does not.
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            if (window != null && window.getAttributes() != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The offset is measured from the top edge because the gravity is set to TOP
                // below; for example 100 dp is 300 px at a density of 3.
                attributes.y = DisplayUtil.dpToPx(getContext(), 100.0F);
                attributes.x = 0;
                attributes.width = DisplayUtil.dpToPx(getActivity(), 270.0F);
                window.setAttributes(attributes);
                // show() is called again here, after the new size and offset have been applied to
                // the window.
                dialog.show();
                window.setGravity(Gravity.TOP);
            }
        }

    }

    /**
     * Removes any previously added instance of this fragment before showing it.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any earlier add of this instance is removed before showing it again; any exception
            // is printed and swallowed, so the dialog may then not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnSendBtnClickListener(OnSendBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnSendBtnClickListener {
        void onSendButtonClick(int second);
    }

    private void startCountDown() {
        try {
            // Runs for 6000 ms with a tick every 1000 ms; the first tick comes right after start
            // with just under 6000 ms left.
            countDownTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished > 0) {
                        // Integer division rounds down, so 5980 ms shows 5 and 4990 ms shows 4.
                        long second = millisUntilFinished / 1000;
                        if (second > 0) {
                            ivConfirm.setText(String.format(getString(R.string.count_down_format_text3), second));
                        } else {
                            // A tick with under 1000 ms left gives 0 seconds, so the dialog closes
                            // here, before onFinish.
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                    }
                }

                @Override
                public void onFinish() {
                    dismissDialog();
                }

                // Cancelling first stops further ticks and onFinish, so a dismiss from the timer
                // runs only once.
                void dismissDialog() {
                    cancel();
                    dismissAllowingStateLoss();
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
