/*
 * Connects the dialog's three text views to its fields and sends their clicks to onClick; unbind
 * undoes all of it. The constructor looks up each view by id in the inflated layout and fails if a
 * view is missing or of the wrong type. It keeps each view so that unbind can clear its listener.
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

public class DefinitionDialog_ViewBinding implements Unbinder {
    private DefinitionDialog target;

    private View viewSd;

    private View viewFullHd;

    private View viewCancel;

    @UiThread
    public DefinitionDialog_ViewBinding(final DefinitionDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_sd, "field 'tvSd' and method 'onClick'");
        target.tvSd = Utils.castView(view, R.id.tv_sd, "field 'tvSd'", TextView.class);
        viewSd = view;
        // DebouncingOnClickListener suppresses a click that arrives right after the previous one,
        // so a double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_full_hd, "field 'tvFullHd' and method 'onClick'");
        target.tvFullHd = Utils.castView(view, R.id.tv_full_hd, "field 'tvFullHd'", TextView.class);
        viewFullHd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DefinitionDialog target = this.target;
        // Clearing target first makes a second unbind throw, rather than fail later on views that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSd = null;
        target.tvFullHd = null;
        target.tvCancel = null;

        // Detaching the listeners stops late clicks from reaching a dialog whose views are gone.
        viewSd.setOnClickListener(null);
        viewSd = null;
        viewFullHd.setOnClickListener(null);
        viewFullHd = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

    }
}
