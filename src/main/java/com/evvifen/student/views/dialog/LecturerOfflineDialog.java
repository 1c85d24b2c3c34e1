/*
 * Builds the offline notice from four arguments stored by newInstance and read back in
 * onCreateView, where ButterKnife binds the three text views. Empty button texts keep the layout's
 * own text, and onlySelect hides the sure button. onClick picks the action by view id: each button
 * tells its listener if one is set, then closes, while any other id only records the click. The
 * binding is released in onDestroyView, and touches outside never close the dialog.
 */
package com.evvifen.student.views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Tells the user that courses they chose are no longer on sale (layout dialog_lecturer_offline:
 * tv_msg, tv_sure, tv_select). "Sure" keeps the current choice, "select" picks other courses; each
 * closes the dialog after telling its listener. With onlySelect only the select button shows.
 */
public class LecturerOfflineDialog extends BaseDialogFragment {

    public static final String TAG = "LecturerOfflineDialog";

    /**
     * Keys shared by newInstance and onCreateView; both sides must use the same ones.
     */
    private static final String ARG_MSG = "msg";
    private static final String ARG_SURE = "sure_text";
    private static final String ARG_SELECT = "select_text";
    private static final String ARG_ONLY_SELECT = "only_select";

    TextView tvMsg;
    TextView tvSure;
    TextView tvSelect;

    private Unbinder unbinder;
    private OnSureListener onSureListener;
    private OnSelectListener onSelectListener;

    public interface OnSureListener {
        void onSure();
    }

    public interface OnSelectListener {
        void onSelect();
    }

    /**
     * @param msg        message shown
     * @param sureText   text of the "sure" button (null keeps the layout's text)
     * @param selectText text of the "select" button (null keeps the layout's text)
     * @param onlySelect whether only the "select" button shows
     */
    public static LecturerOfflineDialog newInstance(String msg, String sureText, String selectText, boolean onlySelect) {
        LecturerOfflineDialog dialog = new LecturerOfflineDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MSG, msg);
        args.putString(ARG_SURE, sureText);
        args.putString(ARG_SELECT, selectText);
        args.putBoolean(ARG_ONLY_SELECT, onlySelect);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSureListener(OnSureListener listener) {
        onSureListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lecturer_offline, container, false);
        // Must run before the text views below are used; the Unbinder is kept so onDestroyView can
        // release them.
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        tvMsg.setText(args.getString(ARG_MSG));
        String sureText = args.getString(ARG_SURE);
        String selectText = args.getString(ARG_SELECT);
        // TextUtils.isEmpty covers both null and an empty string, so either keeps the layout's
        // text.
        if (!TextUtils.isEmpty(sureText)) {
            tvSure.setText(sureText);
        }
        if (!TextUtils.isEmpty(selectText)) {
            tvSelect.setText(selectText);
        }
        // Defaults to false when missing, so both buttons show.
        boolean onlySelect = args.getBoolean(ARG_ONLY_SELECT, false);
        // Only the sure button is hidden; select stays visible in both cases.
        tvSure.setVisibility(onlySelect ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            // The listener runs before the dismiss, while the dialog is still attached.
            if (onSureListener != null) {
                onSureListener.onSure();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_select) {
            if (onSelectListener != null) {
                onSelectListener.onSelect();
            }
            dismissAllowingStateLoss();
        }
        // Recorded for every click, including ids neither branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never bound, and clearing the field keeps a second
        // call from unbinding twice, which ButterKnife rejects.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
