/*
 * Connects a ScoreSelectDialogFragment to its layout. The constructor finds the cancel and confirm
 * views, stores them on the fragment and routes their debounced clicks to the fragment's onClick.
 * It also binds the WheelView. unbind nulls the three fields, detaches both listeners and throws
 * if it runs a second time.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.wheelview.widget.WheelView;

public class ScoreSelectDialogFragment_ViewBinding implements Unbinder {
    private ScoreSelectDialogFragment target;

    /**
     * Kept apart from the fragment's fields so their listeners can still be removed in unbind
     * after those fields are cleared.
     */
    private View viewTvCancle;
    private View viewTvConfirm;

    @UiThread
    public ScoreSelectDialogFragment_ViewBinding(final ScoreSelectDialogFragment target, View source) {
        this.target = target;

        View view;
        // Cancel and confirm share one onClick, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onClick'");
        target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
        viewTvCancle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The wheel gets no listener here; the fragment reads its selection directly when confirm
        // is clicked.
        target.wheelScore = Utils.findRequiredViewAsType(source, R.id.wheel_score, "field 'wheelScore'", WheelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreSelectDialogFragment target = this.target;
        // Guards against a double unbind, since this.target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancle = null;
        target.tvConfirm = null;
        target.wheelScore = null;

        viewTvCancle.setOnClickListener(null);
        viewTvCancle = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
    }
}
