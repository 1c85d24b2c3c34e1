/*
 * Binds the close button, the confirm button, both texts and the background layout of a
 * SignSuccDialog with ButterKnife. Clicks on both buttons go to the dialog's onClick through
 * debouncing listeners. unbind() clears the fields and the two listeners and may be called only
 * once.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class SignSuccDialog_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields are filled; it is set to null on unbind, which also marks the
     * binding as used up.
     */
    private SignSuccDialog target;

    private View viewIvClose;

    private View viewBtnConfirm;

    @UiThread
    public SignSuccDialog_ViewBinding(SignSuccDialog target, View source) {
        this.target = target;

        View view;
        // Each button is looked up once, stored as a typed field and kept as a plain View for
        // later listener removal.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The confirm id is bound to a TextView field, so the layout must use a TextView or a
        // subclass for it, or castView throws.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'ivConfirm' and method 'onClick'");
        target.ivConfirm = Utils.castView(view, R.id.btn_confirm, "field 'ivConfirm'", TextView.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The text and background views need no listener, so they are kept only on the dialog.
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        target.mTvCredit = Utils.findRequiredViewAsType(source, R.id.tv_credit, "field 'mTvCredit'", TextView.class);
        target.mRlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'mRlBg'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignSuccDialog target = this.target;
        // The guard makes a repeat unbind fail at once instead of clearing a dialog that may have
        // been rebound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.ivConfirm = null;
        target.mTvTips = null;
        target.mTvCredit = null;
        target.mRlBg = null;

        // Both listeners are removed because each anonymous class holds the dialog captured in the
        // constructor.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
    }
}
