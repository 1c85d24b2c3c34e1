/*
 * Offers two ways in from a bottom sheet: the one-key button opens the one-key screen with the
 * sheet's type value, and the other-way link opens the bind-phone screen or the SMS-code login,
 * chosen by the same type. The type lives in the arguments and is read through getType at each
 * tap, falling back to LOGIN. Every button closes the sheet after acting, and a tap with no
 * activity attached only closes it.
 */
package com.evvifen.student.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.personal.account.bind_phone.BindPhoneNewActivity;
import com.evvifen.student.utils.IntentUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Bottom sheet offering the one-key (carrier number) flow, or the SMS-code flow with another
 * number, for logging in or for binding a phone (layout dialog_one_key_login: btn_one_key,
 * tv_other_way, iv_close).
 */
public class OneKeyLoginSheetDialogFragment extends BottomSheetDialogFragment {

    private static final String ARG_TYPE = "dialog_type";

    /** What the sheet is for; the value is the one-key screen's dialog type. */
    public enum DialogType {
        /**
         * The number is what openLoginOrOneKey receives: LOGIN sends 1 and BIND_PHONE sends 2.
         */
        LOGIN(1), BIND_PHONE(2);

        private final int value;

        DialogType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static OneKeyLoginSheetDialogFragment newInstance(DialogType type) {
        OneKeyLoginSheetDialogFragment fragment = new OneKeyLoginSheetDialogFragment();
        Bundle args = new Bundle();
        // A null type is stored as LOGIN, so the arguments always hold a type.
        args.putSerializable(ARG_TYPE, type == null ? DialogType.LOGIN : type);
        fragment.setArguments(args);
        return fragment;
    }

    private DialogType getType() {
        Bundle args = getArguments();
        // Missing arguments, a missing key or a value of another type all give LOGIN; for example
        // a Bundle without the key returns null here and LOGIN below.
        Object type = args == null ? null : args.getSerializable(ARG_TYPE);
        return type instanceof DialogType ? (DialogType) type : DialogType.LOGIN;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_one_key_login, container, false);
        view.findViewById(R.id.btn_one_key).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // getActivity is null once the sheet is detached; then nothing opens but the sheet
                // still closes.
                Activity activity = getActivity();
                if (activity != null) {
                    IntentUtils.openLoginOrOneKey(activity, getType().getValue());
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.tv_other_way).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    // BIND_PHONE opens BindPhoneNewActivity directly; LOGIN goes to the SMS-code
                    // login.
                    if (getType() == DialogType.BIND_PHONE) {
                        activity.startActivity(new android.content.Intent(activity, BindPhoneNewActivity.class));
                    } else {
                        IntentUtils.openLoginByAuthCode(activity);
                    }
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
