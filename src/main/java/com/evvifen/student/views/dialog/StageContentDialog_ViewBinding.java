/*
 * Binds the close button and the text view of a StageContentDialog with ButterKnife and nulls them
 * again on unbind. No click listener is set here; the dialog adds its own.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class StageContentDialog_ViewBinding implements Unbinder {
    private StageContentDialog target;

    @UiThread
    public StageContentDialog_ViewBinding(StageContentDialog target, View source) {
        this.target = target;

        // Throws if either id is missing from the layout or has another type.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'ivClose'", AppCompatButton.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StageContentDialog target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.tvContent = null;
    }
}
