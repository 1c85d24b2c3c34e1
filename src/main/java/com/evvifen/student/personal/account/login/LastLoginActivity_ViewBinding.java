/*
 * Connects LastLoginActivity's annotated fields to views found under a given root, and attaches
 * click listeners that forward to its onClick; unbind undoes all of it. The three clickable views
 * are also kept in fields so that unbind can remove their listeners. Unbind may run only once, and
 * a second call throws.
 */
package com.evvifen.student.personal.account.login;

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
import com.evvifen.student.views.CircleImageView;

public class LastLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private LastLoginActivity target;

    private View closeView;
    private View loginButtonView;
    private View otherLoginView;

    @UiThread
    public LastLoginActivity_ViewBinding(LastLoginActivity target) {
        // Uses the window's decor view as the root, so views are looked up across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        LastLoginActivity target = this.target;
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivClose = null;
        target.personalCenterUserheadIv = null;
        target.tvNickname = null;
        target.btnLogin = null;
        target.tvOtherLogin = null;

        // Listeners are cleared because each anonymous listener holds the activity through the
        // captured target.
        closeView.setOnClickListener(null);
        closeView = null;

        loginButtonView.setOnClickListener(null);
        loginButtonView = null;

        otherLoginView.setOnClickListener(null);
        otherLoginView = null;
    }

    @UiThread
    public LastLoginActivity_ViewBinding(final LastLoginActivity target, View source) {
        this.target = target;

        // A missing or wrongly typed view raises an error whose text uses this description naming
        // the field and method.
        View view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        closeView = view;
        // The debouncing listener filters out rapid repeated clicks before they reach the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The avatar and nickname views have no click handler, so only their fields are set.
        target.personalCenterUserheadIv = Utils.findRequiredViewAsType(source, R.id.personal_center_userhead_iv, "field 'personalCenterUserheadIv'", CircleImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", AppCompatButton.class);
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_other_login, "field 'tvOtherLogin' and method 'onClick'");
        target.tvOtherLogin = Utils.castView(view, R.id.tv_other_login, "field 'tvOtherLogin'", TextView.class);
        otherLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
