/*
 * A bottom-sheet dialog fragment that asks for a phone number, prefilled from the application's
 * current user info. onCreateView inflates the layout, binds the annotated fields with ButterKnife
 * and then wires the input, so the fields exist before initPhoneInput runs; onDestroyView releases
 * the binding. onStart makes the dialog non-cancelable and, once the view is attached, installs a
 * callback that snaps the sheet back to collapsed whenever it is dragged, so users cannot swipe it
 * away. The left button dismisses it; the right button hands the current text to a listener
 * registered with setOnRightBtnClickListener, and the caller can report problems back through
 * showError.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.personal.UserInfoBean;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AlertSettingDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "AlertSettingDialogFragment";
    @BindView(R.id.et_phone)
    AppCompatEditText etPhone;
    @BindView(R.id.btn_left)
    AppCompatButton btnLeft;
    @BindView(R.id.btn_right)
    AppCompatButton btnRight;
    @BindView(R.id.tv_error)
    TextView tvError;
    Unbinder unbinder;
    /**
     * Assigned only inside the runnable posted from onStart, so it is null until that runnable has
     * run.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Any drag is answered by collapsing again, which keeps the sheet from being hidden by
            // swiping.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    private void initPhoneInput() {
        UserInfoBean userInfoBean = CtoApplication.getInstance().getUserInfo();
        String mobile = "";
        // getUserInfo may return null, for instance with no logged-in user; the field then stays
        // empty and TextUtils.isEmpty also covers a null mobile.
        if (userInfoBean != null) {
            mobile = userInfoBean.getMobile();
        }
        if (!TextUtils.isEmpty(mobile)) {
            etPhone.setText(mobile);
            // Puts the cursor after the prefilled number so typing appends.
            etPhone.setSelection(mobile.length());
        }
        // The watcher is added after the prefill, so setting the stored number neither clears an
        // error nor hides the keyboard.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so typing or pasting clears the
                // error message while pure deletions leave it shown.
                if (count > 0) {
                    showError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Eleven characters is the length at which the keyboard is hidden; the check runs
                // after every edit, so returning to eleven digits hides it again.
                if (s.length() == 11) {
                    hideKeyboard(etPhone);
                }
            }
        });

    }

    public AlertSettingDialogFragment() {
    }

    public static AlertSettingDialogFragment newInstance() {
        AlertSettingDialogFragment fragment = new AlertSettingDialogFragment();
        return fragment;
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                // Without a registered listener the right button does nothing and the dialog stays
                // open.
                if (rightBtnListener != null)
                    rightBtnListener.onRightBtnClick(etPhone.getText().toString());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alert_setting, container);
        unbinder = ButterKnife.bind(this, view);
        initPhoneInput();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        final View contentView = getView();
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Posting waits until the content view has been attached inside the bottom-sheet
        // container, whose CoordinatorLayout params carry the BottomSheetBehavior needed below.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) contentView.getParent();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                bottomSheetBehavior = (BottomSheetBehavior) behavior;
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                // Clears the sheet container's background so only the inflated layout's own
                // background shows.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The fragment is removed in a separate transaction before showing; any exception from
            // either step is printed and swallowed, so the dialog is then simply not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showError(String msg) {
        // Null or empty text hides the error view instead of showing a blank line.
        if (!TextUtils.isEmpty(msg)) {
            tvError.setText(msg);
            tvError.setVisibility(View.VISIBLE);
        } else {
            tvError.setVisibility(View.GONE);
        }
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public interface OnRightBtnClickListener {
        void onRightBtnClick(String phone);
    }

    private OnRightBtnClickListener rightBtnListener;

    public void setOnRightBtnClickListener(OnRightBtnClickListener rightListener) {
        rightBtnListener = rightListener;
    }
    
}
