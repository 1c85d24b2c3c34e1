/*
 * Wires the views of one CreditAdapter.CreditViewHolder to its item layout and later clears them.
 * The constructor finds each view by resource id inside the item root and assigns it to the
 * matching holder field. unbind nulls those same fields and drops the holder reference. The
 * constructor must run first, and unbind may run only once per binding.
 */
package com.evvifen.student.personal.credit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CornerImageView;

public class CreditAdapter$CreditViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null here means the bindings were already
     * cleared.
     */
    private CreditAdapter.CreditViewHolder holder;

    @UiThread
    public CreditAdapter$CreditViewHolder_ViewBinding(CreditAdapter.CreditViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredViewAsType fails with an exception if the id is absent from source or the
        // view is not of the given class; the quoted text names the field in that error.
        holder.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", CornerImageView.class);
        holder.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
        holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        holder.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
        holder.rlBottomBtn = Utils.findRequiredViewAsType(source, R.id.rl_bottom_btn, "field 'rlBottomBtn'", RelativeLayout.class);
        // The class passed here must match the field type declared in CreditViewHolder, ImageView
        // for this field.
        holder.tvLotteryBtn = Utils.findRequiredViewAsType(source, R.id.tv_lottery_btn, "field 'tvLotteryBtn'", ImageView.class);
        holder.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'ivHot'", ImageView.class);
        holder.tvConvert = Utils.findRequiredViewAsType(source, R.id.tv_convert, "field 'tvConvert'", ImageView.class);
        holder.tvGoldNum = Utils.findRequiredViewAsType(source, R.id.tv_gold_num, "field 'tvGoldNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be nulled before the views are cleared; a second
        // unbind then finds null and throws.
        CreditAdapter.CreditViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        // Nulling each field releases the holder's references to the item views.
        holder.ivBg = null;
        holder.rlBg = null;
        holder.tvName = null;
        holder.tvIntro = null;
        holder.rlBottomBtn = null;
        holder.tvLotteryBtn = null;
        holder.ivHot = null;
        holder.tvConvert = null;
        holder.tvGoldNum = null;
    }
}
