/*
 * Binds AlertSettingDialogFragment's annotated fields to views found in source by id and routes
 * both buttons' clicks to the fragment's onClick. ButterKnife.bind in the fragment creates this
 * object and returns it as the Unbinder. Each lookup throws, naming the field, when a view is
 * missing or of the wrong type, so the layout must contain all four ids. unbind reverses the
 * binding once, clearing fields and listeners.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class AlertSettingDialogFragment_ViewBinding implements Unbinder {
    private AlertSettingDialogFragment target;

    /**
     * Kept so unbind can remove the click listeners, which hold a reference to the fragment.
     */
    private View btnLeftView;
    private View btnRightView;

    @UiThread
    public AlertSettingDialogFragment_ViewBinding(final AlertSettingDialogFragment target, View source) {
        this.target = target;

        View view;
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onClick'");
        target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", AppCompatButton.class);
        btnLeftView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks across every view that uses
        // it, so a double tap triggers onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", AppCompatButton.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlertSettingDialogFragment target = this.target;
        // A second call finds target already cleared and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.btnLeft = null;
        target.btnRight = null;
        target.tvError = null;

        // Removing the listeners drops the anonymous classes' captured reference to the fragment
        // from the views.
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;
    }
}
