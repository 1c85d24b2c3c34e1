/*
 * Binds the views of a SeckillShareDialog with ButterKnife. The constructor looks up a title, a
 * price, a poster container and three image buttons inside the given root view and stores them in
 * the dialog's fields. It routes clicks on the close and both share buttons to the dialog's single
 * onClick method. unbind() reverses this once, so the dialog must not touch those fields after it
 * runs.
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

public class SeckillShareDialog_ViewBinding implements Unbinder {
    /**
     * Dialog that receives the bound views; it is set to null by unbind() and doubles as the
     * "already unbound" flag.
     */
    private SeckillShareDialog target;

    /**
     * The clickable views are kept here as well as on the target so that unbind() can still remove
     * their listeners after the target's fields have been cleared.
     */
    private View viewIvClose;

    private View viewIvWechat;

    private View viewIvWechatFriends;

    @UiThread
    public SeckillShareDialog_ViewBinding(SeckillShareDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, using the quoted text in the message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.rlPoster = Utils.findRequiredViewAsType(source, R.id.rl_poster, "field 'rlPoster'", RelativeLayout.class);
        // findRequiredView and castView are split here because the same view is needed both as an
        // ImageView field and as a View for the listener.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewIvClose = view;
        // Every button forwards to target.onClick(v), so the dialog tells the buttons apart by
        // v.getId(); the debouncing listener drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wechat, "field 'ivWechat' and method 'onClick'");
        target.ivWechat = Utils.castView(view, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
        viewIvWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wechat_friends, "field 'ivWechatFriends' and method 'onClick'");
        target.ivWechatFriends = Utils.castView(view, R.id.iv_wechat_friends, "field 'ivWechatFriends'", ImageView.class);
        viewIvWechatFriends = view;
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
        SeckillShareDialog target = this.target;
        // A second unbind() call fails here instead of clearing fields of a dialog that may have
        // been rebound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvPrice = null;
        target.rlPoster = null;
        target.ivClose = null;
        target.ivWechat = null;
        target.ivWechatFriends = null;

        // Removing the listeners drops the anonymous classes, which hold the dialog reference
        // captured in the constructor.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewIvWechat.setOnClickListener(null);
        viewIvWechat = null;
        viewIvWechatFriends.setOnClickListener(null);
        viewIvWechatFriends = null;
    }
}
