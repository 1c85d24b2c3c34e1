/*
 * Sends a not-follow reason through NotFollowPresenter and shows its result: the presenter is
 * created with this fragment as its view and later calls onSubmitSuccess or showError. The train
 * id and reason travel in the arguments, and the context is kept as the application context, set
 * in newInstance and again in onAttach, so a toast can still be shown for a late server answer
 * without holding the activity.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.NotFollowContract;
import com.evvifen.student.course.train_home.NotFollowPresenter;
import com.evvifen.student.utils.event.NotFollowReasonEvent;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the user to confirm not following the class (layout dialog_not_follow: btn_confirm,
 * btn_cancel). Confirming sends the reason (train/apply-not-transfer); on success a
 * NotFollowReasonEvent closes the screens of the follow flow, on failure the message is shown.
 */
public class NotFollowDialog extends BaseDialogFragment implements NotFollowContract.View {

    private static final String ARG_TRAIN_ID = "train_id";
    private static final String ARG_REASON = "reason";

    /**
     * Created with the fragment itself, so the presenter's answers come back to the two View
     * methods below.
     */
    private final NotFollowContract.Presenter presenter = new NotFollowPresenter(this);
    private Context context;
    private View confirmButton;

    public static NotFollowDialog newInstance(Context context, String trainId, String reason) {
        NotFollowDialog dialog = new NotFollowDialog();
        // The application context outlives the activity, so keeping it holds no screen in memory.
        dialog.context = context.getApplicationContext();
        Bundle args = new Bundle();
        args.putString(ARG_TRAIN_ID, trainId);
        args.putString(ARG_REASON, reason);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set again on attach, which also covers a fragment the system recreated without
        // newInstance.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_not_follow, container, false);
        // Final so the click handler can read it; missing arguments send a null id and reason.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Disabled until the server answers, so the reason is sent once.
                v.setEnabled(false);
                presenter.submitReason(args.getString(ARG_TRAIN_ID), args.getString(ARG_REASON));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onSubmitSuccess() {
        // Closes first, then posts the event for the follow-flow screens to finish.
        dismissAllowingStateLoss();
        EventBus.getDefault().post(new NotFollowReasonEvent());
    }

    @Override
    public void showError(String msg) {
        // Re-enables confirm so the user can retry; the button is null when the view was never
        // created.
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
        }
        // A null or empty message shows no toast, but the button is still re-enabled.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
