/*
 * Fills the view fields of a MyPackageViewHolder from its item view and clears them again. The
 * constructor looks up each of the seven views by id under source, checks its type and stores it
 * on the holder. unbind nulls the same fields and the stored target, so it may run only once per
 * binding.
 */
package com.evvifen.student.study_list.myPackage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

public class MyPackageAdapter$MyPackageViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. It becomes null after unbind, which is how a second unbind is detected.
     */
    private MyPackageAdapter.MyPackageViewHolder target;

    @UiThread
    public MyPackageAdapter$MyPackageViewHolder_ViewBinding(MyPackageAdapter.MyPackageViewHolder target,
                                                            View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or the view is of another class, and
        // the quoted field name goes into that error message.
        target.llItemTop = Utils.findRequiredViewAsType(source, R.id.ll_item_top,
                "field 'llItemTop'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title,
                "field 'tvTitle'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time,
                "field 'tvTime'", TextView.class);
        target.rlArrow = Utils.findRequiredViewAsType(source, R.id.rl_arrow,
                "field 'rlArrow'", RelativeLayout.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow,
                "field 'ivArrow'", ImageView.class);
        target.rvLesson = Utils.findRequiredViewAsType(source, R.id.rv_lesson,
                "field 'rvLesson'", RecyclerView.class);
        target.llExpand = Utils.findRequiredViewAsType(source, R.id.ll_expand,
                "field 'llExpand'", ExpandableLinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MyPackageAdapter.MyPackageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Dropping these references lets the views be collected while the holder object itself
        // lives on.
        target.llItemTop = null;
        target.tvTitle = null;
        target.tvTime = null;
        target.rlArrow = null;
        target.ivArrow = null;
        target.rvLesson = null;
        target.llExpand = null;
    }
}
