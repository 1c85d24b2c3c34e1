/*
 * Bottom-anchored dialog in which the user spends credits either as an amount typed into an input
 * field or as a fixed super credit amount shown in a second row. newInstance packs all settings
 * into the fragment arguments, onCreate reads them back into fields, and onCreateView binds the
 * views and calls setupViews. setupViews applies the initial selection, fills the labels and wires
 * the click and text listeners. selectNormalCredit and selectSuperCredit restyle both rows and set
 * superSelected, which the confirm handler reads to choose what it reports: superCredit with flag
 * 1, or the typed amount with flag 0. The dialog dismisses itself only after a successful report.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.utils.ScreenUtils;

import java.text.DecimalFormat;

public class ScoreInputDialog extends DialogFragment {

    public static final String TAG = "ConvertSuccDialog";
    Unbinder unbinder;

    /**
     * When null, pressing confirm neither reports nor dismisses.
     */
    private OnSendBtnClickListener clickListener;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_input)
    EditText tvInput;
    @BindView(R.id.btn_pay)
    AppCompatButton tvConfirm;
    /**
     * Upper limit for a typed amount and the value the input is reset to when the normal row is
     * tapped.
     */
    private int maxCredit;
    /**
     * Initial input value; setupViews rounds it to a whole number before showing it.
     */
    private float currentCredit;
    @BindView(R.id.iv_credit_check1)
    ImageView ivCheck;
    @BindView(R.id.iv_credit_check2)
    ImageView ivCheck1;
    /**
     * Written only by selectNormalCredit and selectSuperCredit; the confirm handler reads it to
     * decide between the fixed super amount and the typed amount.
     */
    private boolean superSelected;
    @BindView(R.id.tv_max_credit)
    TextView tvMaxCredit;
    @BindView(R.id.tv_max_money)
    TextView tvMaxMoney;
    @BindView(R.id.tv_tag1)
    TextView tvTag1;
    @BindView(R.id.tv_tag2)
    TextView tvTag2;
    @BindView(R.id.tv_tag3)
    TextView tvTag3;
    @BindView(R.id.tv_tag4)
    TextView tvTag4;
    @BindView(R.id.ll_credit)
    LinearLayout llCredit;
    @BindView(R.id.ll_credit1)
    LinearLayout llCredit1;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.rl_input)
    RelativeLayout rlInput;
    @BindView(R.id.tv_max_credit1)
    TextView tvMaxCredit1;
    @BindView(R.id.tv_max_money1)
    TextView tvMaxMoney1;
    @BindView(R.id.tv_tag11)
    TextView tvTag11;
    @BindView(R.id.tv_tag22)
    TextView tvTag22;
    @BindView(R.id.tv_tag33)
    TextView tvTag33;
    @BindView(R.id.tv_percent1)
    TextView tvPercent1;
    @BindView(R.id.ll_credit_tip)
    LinearLayout llCreditTip;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.sc_view)
    ScrollView scView;

    /**
     * Shown as a whole-number percentage; the fraction is truncated, not rounded.
     */
    private float superPercent;
    /**
     * Fixed amount sent when the super row is selected; the super option is usable only if
     * originalCredit is at least this value.
     */
    private int superCredit;
    private boolean canSuper;
    private int creditType;
    /**
     * Compared with superCredit to decide whether the super option is usable and which tip is
     * shown.
     */
    private int originalCredit;
    /**
     * When true, the super row is greyed out and tapping it only shows a toast.
     */
    private boolean superForbidden;

    private void setupViews() {
        try {
            // Math.round maps, for example, 12.5f to 13 and 12.4f to 12.
            int credit = Math.round(currentCredit);
            // The super row and its tip appear only when canSuper is true. creditType 1 preselects
            // the super option, when it is usable, and hides the amount input.
            if (canSuper) {
                // Needs all three conditions; otherwise the normal row starts selected even when
                // creditType is 1.
                if (creditType == 1 && !superForbidden && originalCredit >= superCredit) {
                    rlInput.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    selectSuperCredit();
                } else {
                    selectNormalCredit();
                }
                // Chooses the tip: "学分不足，不可使用" (not enough credit to use it) when originalCredit
                // is below superCredit, otherwise "学分超抵不可叠加使用优惠券" (super credit cannot be combined
                // with coupons).
                if (originalCredit < superCredit) {
                    tvTip.setText("学分不足，不可使用");
                } else {
                    tvTip.setText("学分超抵不可叠加使用优惠券");
                }
                llCreditTip.setVisibility(View.VISIBLE);
                llCredit1.setVisibility(View.VISIBLE);
            } else {
                llCredit1.setVisibility(View.GONE);
                llCreditTip.setVisibility(View.GONE);
            }
            // Greys out the super row whenever it cannot be used, even when canSuper has hidden
            // it; selectSuperCredit is never reached in these cases, so the greyed style is not
            // overwritten.
            if (superForbidden) {
                disableSuperCredit();
            } else if (originalCredit < superCredit) {
                disableSuperCredit();
            }
            try {
                tvMaxCredit.setText(String.valueOf(maxCredit));
                DecimalFormat df = new DecimalFormat("0.00");
                // One credit is shown as 0.01 of currency, for example maxCredit 1234 gives 12.34
                // and the label "￥12.34".
                String money = df.format((float) maxCredit * 0.01);
                tvMaxMoney.setText("￥" + money);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tvMaxCredit1.setText(String.valueOf(superCredit));
                DecimalFormat df = new DecimalFormat("0.00");
                String money = df.format((float) superCredit * 0.01);
                tvMaxMoney1.setText("￥" + money);
                // The cast truncates, so 33.9 is shown as "33%".
                int percent = (int) superPercent;
                tvPercent1.setText(percent + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The input gets the rounded currentCredit even when the super row was preselected and
            // the input row is hidden.
            String str = String.valueOf(credit);
            tvInput.setText(str);
            // Puts the cursor after the last character.
            tvInput.setSelection(str.length());

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {

                        if (clickListener != null) {
                            // With super selected the typed text is ignored and superCredit is
                            // reported with flag 1.
                            if (superSelected) {
                                clickListener.onConfirm(String.valueOf(superCredit),1);
                                dismiss();
                            } else {
                                String credit = tvInput.getText().toString().trim();
                                if (!TextUtils.isEmpty(credit)) {
                                    // parseInt throws on text that is not a whole number or is too
                                    // large for an int; the catch below swallows it, so nothing is
                                    // reported and the dialog stays open.
                                    int val = Integer.parseInt(credit);
                                    // For example, with maxCredit 100, entering 150 shows a toast
                                    // and keeps the dialog open, while 80 reports "80" with flag 0
                                    // and dismisses.
                                    if (val > maxCredit) {
                                        ViewUtils.showToast(SobotApp.getApplicationContext(), "不能超出可用学分");
                                    } else {
                                        clickListener.onConfirm(credit,0);
                                        dismiss();
                                    }
                                } else {
                                    // Empty or whitespace-only input is rejected with a toast
                                    // rather than reported.
                                    CtoApplication.getInstance().showToast("请输入有效学分");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Clearing the text also fires the watcher below, which shrinks the font to
                    // 16.
                    tvInput.setText("");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Selecting the normal row restores the input row and resets its value to maxCredit,
            // not to the initial currentCredit.
            llCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        selectNormalCredit();
                        rlInput.setVisibility(View.VISIBLE);
                        vLine.setVisibility(View.VISIBLE);
                        String str = String.valueOf(maxCredit);
                        tvInput.setText(str);
                        tvInput.setSelection(str.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            llCredit1.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        // Checks the same conditions as setupViews; the forbidden message wins
                        // when both apply.
                        if (superForbidden) {
                            CtoApplication.getInstance().showToast("学分超抵不可叠加使用优惠券");
                        } else if (originalCredit < superCredit) {
                            CtoApplication.getInstance().showToast("学分不足，不可使用");
                        } else {
                            // Hiding the input also hides the line above it, matching the
                            // preselected layout in setupViews.
                            selectSuperCredit();
                            rlInput.setVisibility(View.GONE);
                            vLine.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tvInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Uses the large 25 size while any text is present and drops back to 16 when
                    // the field is empty.
                    String temp = s.toString();
                    if (!TextUtils.isEmpty(temp) && temp.length() > 0) {
                        tvInput.setTextSize(25.0f);
                    } else {
                        tvInput.setTextSize(16.0f);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Highlights the normal credit option and deselects the super credit option.
    private void selectNormalCredit() {
        try {
            llCredit.setBackgroundResource(R.drawable.score_input_bg1);
            ivCheck.setImageResource(R.drawable.score_input_check);
            tvMaxCredit.setTextColor(Color.parseColor("#FFEC3D36"));
            tvMaxMoney.setTextColor(Color.parseColor("#FFEC3D36"));
            tvTag1.setTextColor(Color.parseColor("#FF333333"));
            tvTag2.setTextColor(Color.parseColor("#FF333333"));
            tvTag3.setTextColor(Color.parseColor("#FF333333"));
            tvTag4.setTextColor(Color.parseColor("#FF333333"));

            llCredit1.setBackgroundResource(R.drawable.score_input_bg2);
            ivCheck1.setImageResource(R.drawable.score_input_check2);
            tvMaxCredit1.setTextColor(Color.parseColor("#FFEC3D36"));
            tvMaxMoney1.setTextColor(Color.parseColor("#FFEC3D36"));
            tvTag11.setTextColor(Color.parseColor("#FF333333"));
            tvTag22.setTextColor(Color.parseColor("#FF333333"));
            tvTag33.setTextColor(Color.parseColor("#FF333333"));
            tvPercent1.setTextColor(Color.parseColor("#FF333333"));

            // From now on confirm reports the typed amount with flag 0.
            superSelected = false;

            // Re-applies the greyed style because the lines above restyled the super row as
            // selectable.
            if (superForbidden) {
                disableSuperCredit();
            } else if (originalCredit < superCredit) {
                disableSuperCredit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Highlights the super credit option and deselects the normal credit option.
    private void selectSuperCredit() {
        // Does not check superForbidden or originalCredit; both callers check them before calling.
        try {
            llCredit.setBackgroundResource(R.drawable.score_input_bg2);
            tvMaxCredit.setTextColor(Color.parseColor("#FFEC3D36"));
            tvMaxMoney.setTextColor(Color.parseColor("#FFEC3D36"));
            ivCheck.setImageResource(R.drawable.score_input_check2);
            tvTag1.setTextColor(Color.parseColor("#FF333333"));
            tvTag2.setTextColor(Color.parseColor("#FF333333"));
            tvTag3.setTextColor(Color.parseColor("#FF333333"));
            tvTag4.setTextColor(Color.parseColor("#FF333333"));

            llCredit1.setBackgroundResource(R.drawable.score_input_bg1);
            ivCheck1.setImageResource(R.drawable.score_input_check);
            tvMaxCredit1.setTextColor(Color.parseColor("#FFEC3D36"));
            tvMaxMoney1.setTextColor(Color.parseColor("#FFEC3D36"));
            tvTag11.setTextColor(Color.parseColor("#FF333333"));
            tvTag22.setTextColor(Color.parseColor("#FF333333"));
            tvTag33.setTextColor(Color.parseColor("#FF333333"));
            tvPercent1.setTextColor(Color.parseColor("#FF333333"));

            // From now on confirm reports superCredit with flag 1.
            superSelected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Greys out the super credit option.
    private void disableSuperCredit() {
        // Changes only the look of the super row, with half-transparent grey text; it leaves
        // superSelected unchanged.
        try {
            llCredit1.setBackgroundResource(R.drawable.score_input_bg2);
            ivCheck1.setImageResource(R.drawable.score_input_check1);
            tvMaxCredit1.setTextColor(Color.parseColor("#80333333"));
            tvMaxMoney1.setTextColor(Color.parseColor("#80333333"));
            tvTag11.setTextColor(Color.parseColor("#80333333"));
            tvTag22.setTextColor(Color.parseColor("#80333333"));
            tvTag33.setTextColor(Color.parseColor("#80333333"));
            tvPercent1.setTextColor(Color.parseColor("#80333333"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only the close button is routed here; the confirm button, clear icon and both rows get
     * listeners in setupViews.
     */
    @OnClick({R.id.iv_close})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default of 0 or false, so canSuper is false and
        // the super row stays hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys must match the ones written in newInstance.
            maxCredit = bundle.getInt("max_value",0);
            currentCredit = bundle.getFloat("current_value",0.0f);
            superCredit = bundle.getInt("mSuperValue",0);
            superPercent = bundle.getFloat("mSuperPercent",0.0f);
            canSuper = bundle.getBoolean("canSuper",false);
            creditType = bundle.getInt("creditType",0);
            originalCredit = bundle.getInt("mOriginalCredit",0);
            superForbidden = bundle.getBoolean("isSuperForbin",false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_score_input, container);
        // Binding has to come before setupViews, which reads and changes the bound views.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; listeners set in setupViews are attached directly and are
        // not tracked by the unbinder.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the window to the bottom at full screen width with content height, and removes
        // the decor padding so the layout can reach the screen edges.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.getDecorView().setClipToOutline(false);
                params.width = ScreenUtils.getScreenWidth(getActivity());
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            // Both back press and a tap outside the dialog dismiss it.
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);

        }
    }

    /**
     * isSuperForbin comes before originalCredit in the parameter list, while the bundle is written
     * in the other order; callers must follow the parameter order.
     */
    public static ScoreInputDialog newInstance(int maxValue, float currentValue,int superValue,float superPercent,boolean canSuper,int creditType,boolean isSuperForbin,int originalCredit) {
        ScoreInputDialog dialog = new ScoreInputDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("max_value", maxValue);
        bundle.putFloat("current_value",currentValue);
        bundle.putInt("mSuperValue",superValue);
        bundle.putFloat("mSuperPercent",superPercent);
        bundle.putBoolean("canSuper",canSuper);
        bundle.putInt("creditType",creditType);
        bundle.putInt("mOriginalCredit",originalCredit);
        bundle.putBoolean("isSuperForbin",isSuperForbin);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnSendBtnClickListener(OnSendBtnClickListener listener) {
        clickListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these overrides keeps the default fragment behaviour and only adds an analytics
        // tracking call.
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
     * The listener receives either the typed amount with flag 0 or superCredit as text with flag
     * 1.
     */
    public interface OnSendBtnClickListener {
        void onConfirm(String credit,int flag);
    }
}
