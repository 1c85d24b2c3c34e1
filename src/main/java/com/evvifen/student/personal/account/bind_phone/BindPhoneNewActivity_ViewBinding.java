/*
 * Fills BindPhoneNewActivity's annotated view fields and wires its clicks: the constructor looks
 * up each required view under the source view (the window's decor view by default), casts it and
 * assigns it to the activity. The close and send-code views get debouncing listeners that forward
 * to the activity's onClick. unbind clears the activity fields and listeners, and can run only
 * once per binding.
 */
package com.evvifen.student.personal.account.bind_phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.codeEditText.XEditText;

public class BindPhoneNewActivity_ViewBinding implements Unbinder {

    private BindPhoneNewActivity target;
    /**
     * The clickable views are kept here so unbind can remove their listeners after the activity
     * fields are cleared.
     */
    private View ivCloseView;
    private View sendCodeView;

    @UiThread
    public BindPhoneNewActivity_ViewBinding(BindPhoneNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindPhoneNewActivity_ViewBinding(final BindPhoneNewActivity activity, View source) {
        target = activity;
        // findRequiredView fails when the id is missing, and the description string names the
        // field and method in that failure's message.
        View view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        activity.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        // Looked up and cast in one step because no listener is needed for this view.
        activity.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phoneNum, "field 'tvPhoneNum'", XEditText.class);

        View view1 = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
        activity.btnSendCode = Utils.castView(view1, R.id.btn_send_code, "field 'btnSendCode'", AppCompatButton.class);
        sendCodeView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        activity.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BindPhoneNewActivity activity = target;
        // A second call finds target null and throws instead of clearing twice.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        activity.ivClose = null;
        activity.tvPhoneNum = null;
        activity.btnSendCode = null;
        activity.tvError = null;

        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
    }
}
