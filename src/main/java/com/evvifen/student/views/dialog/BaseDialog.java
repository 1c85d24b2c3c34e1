package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.R;

/**
 * Subclasses supply the layout and initViews. Views are already bound when initViews runs.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    protected Unbinder unbinder;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, or the views are not there to find.
        unbinder = ButterKnife.bind(this);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(getGravity());
        if (useWindowAnimation()) {
            window.setWindowAnimations(R.style.main_menu_animStyle);
        }
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs only once per instance, so views are bound again when the dialog is shown again.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null if onCreate never ran, for example when the dialog was never shown, or after an earlier detach.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected boolean useWindowAnimation() {
        return false;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }
}
