/*
 * Bottom-sheet dialog offering a single clear action. Tapping the top row calls onClear and then
 * closes the dialog, while the dismiss view only closes it. onCreate inflates the layout and wires
 * the clicks, and show() then stretches the window across the bottom of the screen.
 */
package com.evvifen.student.course.train_home.class_center;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evvifen.student.R;
import com.evvifen.student.views.dialog.CustomDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CCClearDialog extends CustomDialog {

    private OnReportKindCallback callback;

    public CCClearDialog(Context context, OnReportKindCallback onReportKindCallback) {
        super(context);
        this.callback = onReportKindCallback;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The content view must be set before initViews, because findViewById looks inside this
        // layout.
        setContentView(R.layout.cc_clear_dialog_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreate(bundle);
        getWindow().setWindowAnimations(R.style.PopuAnimationDown);
    }

    @Override
    public void show() {
        // Runs after super.show(), so the layout is in place. The window is then pinned to the
        // bottom, made full width and content height, and the decor padding is zeroed so the sheet
        // reaches the screen edges.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    private void initViews() {
        LinearLayout llTop = findViewById(R.id.ll_top);
        findViewById(R.id.report_dismiss).setOnClickListener(clickListener);
        llTop.setOnClickListener(clickListener);
    }


    public interface OnReportKindCallback {
        void onClear();
    }

    /**
     * One listener serves both views and chooses the action by view id. Clicks on any other id are
     * only tracked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.report_dismiss) {
                dismiss();
            } else if (id == R.id.ll_top) {
                // onClear runs before dismiss, so the caller reacts while the dialog is still
                // showing.
                callback.onClear();
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
}
