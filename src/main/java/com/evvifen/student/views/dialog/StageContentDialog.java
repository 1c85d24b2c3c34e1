/*
 * Shows a text in a dialog fragment with one button that closes it. newInstance stores the text
 * both in the arguments and in a static field, and setupContent reads the arguments first and uses
 * the static field only when they are absent. The dialog closes on the button, on back or on a
 * touch outside. Its views are bound with ButterKnife in onCreateView and released in
 * onDestroyView.
 */
package com.evvifen.student.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StageContentDialog extends BaseDialogFragment {
    /**
     * The field is named like an image, but the layout binds a button here and it serves as the
     * close control.
     */
    @BindView(R.id.btn_left)
    AppCompatButton ivClose;
    @BindView(R.id.tv_error)
    TextView tvContent;

    /**
     * This field is static and shared by every instance, so it holds the text from the latest
     * newInstance call. The text shown is read from the fragment's arguments.
     */
    static String content = null;

    Unbinder unbinder;

    private void setupContent() {
        Bundle args = getArguments();
        // Arguments set by newInstance take priority; the static content is used only for an
        // instance created without arguments.
        tvContent.setText(args != null ? args.getString("content") : content);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The last call also overwrites the static content seen by every other instance.
     */
    public static StageContentDialog newInstance(String content) {
        StageContentDialog dialog = new StageContentDialog();
        StageContentDialog.content = content;
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content and the click listener are set before the view is returned, so the views
        // must be bound first.
        View view = inflater.inflate(R.layout.dialog_stage_content, container);
        unbinder = ButterKnife.bind(this, view);
        setupContent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls both view fields, so they must not be used after the view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Unlike SignSuccDialog, a touch outside the window also closes this one.
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }
}
