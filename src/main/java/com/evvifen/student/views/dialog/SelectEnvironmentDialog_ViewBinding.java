/*
 * Binds the radio group, its three buttons and the confirm button of a SelectEnvironmentDialog
 * with ButterKnife. Clicks on the confirm button go to onViewClicked through a debouncing
 * listener. unbind() clears the fields and the listener and may be called only once.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class SelectEnvironmentDialog_ViewBinding implements Unbinder {
    private SelectEnvironmentDialog target;

    private View viewTvSure;

    @UiThread
    public SelectEnvironmentDialog_ViewBinding(SelectEnvironmentDialog target) {
        // Searches the dialog's window decor view, so the dialog's layout must already be set in
        // its window when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectEnvironmentDialog_ViewBinding(SelectEnvironmentDialog target, View source) {
        this.target = target;

        View view;
        target.rgSelectEnvironment = Utils.findRequiredViewAsType(source, R.id.rg_select_environment, "field 'rgSelectEnvironment'", RadioGroup.class);
        target.rbTest = Utils.findRequiredViewAsType(source, R.id.rb_test, "field 'rbTest'", RadioButton.class);
        target.rbPre = Utils.findRequiredViewAsType(source, R.id.rb_pre, "field 'rbPre'", RadioButton.class);
        target.rbRelease = Utils.findRequiredViewAsType(source, R.id.rb_release, "field 'rbRelease'", RadioButton.class);
        // The confirm button has no field on the dialog; it is kept only in viewTvSure so that
        // unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
        viewTvSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectEnvironmentDialog target = this.target;
        // Throws on a second call, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rgSelectEnvironment = null;
        target.rbTest = null;
        target.rbPre = null;
        target.rbRelease = null;

        // Detaching the listener releases the anonymous class that holds the dialog passed to the
        // constructor.
        viewTvSure.setOnClickListener(null);
        viewTvSure = null;
    }
}
