/*
 * Wires FreeOrderActivity's views. The constructor looks up each required view by id, stores it in
 * the activity's field and attaches a debouncing click listener that forwards to the activity's
 * onClick. unbind reverses all of this. A second unbind throws, because target is already null.
 */
package com.evvifen.student.paycenter.checkout;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class FreeOrderActivity_ViewBinding implements Unbinder {
    private FreeOrderActivity target;

    private View btnShareView;
    private View btnLookCourseView;

    @UiThread
    public FreeOrderActivity_ViewBinding(FreeOrderActivity target) {
        // With no source given, lookups run against the window's decor view, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FreeOrderActivity_ViewBinding(final FreeOrderActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw if the id is absent, naming the field in the message,
        // instead of leaving a null field.
        target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClick'");
        target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", AppCompatButton.class);
        btnShareView = view;
        // The debouncing listener drops clicks that arrive before it re-enables, so a fast double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_look_course, "field 'btnLookCourse' and method 'onClick'");
        target.btnLookCourse = Utils.castView(view, R.id.btn_look_course, "field 'btnLookCourse'", AppCompatButton.class);
        btnLookCourseView = view;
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
        FreeOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarCommon = null;
        target.btnShare = null;
        target.btnLookCourse = null;

        btnShareView.setOnClickListener(null);
        btnShareView = null;
        btnLookCourseView.setOnClickListener(null);
        btnLookCourseView = null;
    }
}
