/*
 * Shows a bottom-anchored, full-width menu of actions on a comment: pin or unpin, reply, delete,
 * report and dismiss. The constructor stores three int flags and a callback. onCreate sets the
 * content and calls initViews, which hides or relabels the pin and delete entries from those
 * flags. show then docks the window at the bottom. Every tap goes through clickListener, which
 * invokes the matching callback method, or a toast for report, and then closes the dialog.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 评论举报Dialog
 */

public class CommentOperateDialog extends CustomDialog {
    /**
     * Must be non-null whenever the pin, reply or delete entries can be tapped, since
     * clickListener calls it without a check.
     */
    private OnReportKindCallback callback;
    /**
     * canDelete, canTop and topped count as true only when exactly 1; 0, negatives and any other
     * value count as false.
     */
    private int canDelete;
    private int canTop;
    private int topped;

    public CommentOperateDialog(int topped, int canDelete, int canTop, Context context, OnReportKindCallback callback) {
        super(context);
        this.callback = callback;
        this.canDelete = canDelete;
        this.canTop = canTop;
        this.topped = topped;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content is set before initViews because findViewById there needs the inflated
        // layout.
        setContentView(R.layout.comment_operate_dialog_layout);

        initViews();

        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.PopuAnimationDown);
    }

    @Override
    public void show() {
        // Attributes are changed after super.show and applied through setAttributes. Zeroing the
        // decor padding lets the MATCH_PARENT width reach the screen edges.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置显示位置
        params.gravity = Gravity.BOTTOM;
        // 设置横向全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为包裹内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    private void initViews() {
        View report_dismiss = findViewById(R.id.report_dismiss);
        View reply = findViewById(R.id.tv_reply);

        report_dismiss.setOnClickListener(clickListener);
        reply.setOnClickListener(clickListener);

        TextView topView = (TextView) findViewById(R.id.tv_top);
        TextView deleteView = (TextView) findViewById(R.id.tv_delete);
        TextView jubaoView = (TextView) findViewById(R.id.tv_jubao);

        topView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        jubaoView.setOnClickListener(clickListener);

        // A hidden entry keeps its listener but cannot be tapped while GONE.
        if (canDelete != 1) {
            deleteView.setVisibility(View.GONE);
        }

        if (canTop != 1) {
            topView.setVisibility(View.GONE);
        }

        // The label depends on topped: 1 shows the unpin text and anything else shows the pin
        // text, so the same tv_top button serves both actions through onTop.
        if (topped == 1) {
            topView.setText("取消置顶");
        } else {
            topView.setText("置顶");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int id = view.getId();
            // Each branch closes the dialog after its action, so at most one action runs per
            // opening.
            if (id == R.id.report_dismiss) { // 直接退出
                dismiss();
            } else if (id == R.id.tv_top) {
                callback.onTop();
                dismiss();
            } else if (id == R.id.tv_reply) {
                callback.onReply();
                dismiss();
            } else if (id == R.id.tv_delete) {
                callback.onDelete();
                dismiss();
            } else if (id == R.id.tv_jubao) {
                // Reporting only shows a confirmation toast; no callback method is called for it.
                CtoApplication.getInstance().showCenterToast("提交成功,我们将尽快受理");
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * The dialog uses this to hand the chosen action back to its caller.
     */
    public interface OnReportKindCallback {
        void onTop();

        void onReply();

        void onDelete();
    }

}
