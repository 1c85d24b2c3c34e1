/*
 * Wires a MyClassViewHolder to the views of one inflated item row and later detaches them. The
 * constructor looks up four views by id and stores them in the holder's fields. unbind clears
 * those fields and its own holder reference, so each binding can be unbound once; a second call
 * throws.
 */
package com.evvifen.student.personal.myClass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CornerImageView;

public class MyClassAdapter$MyClassViewHolder_ViewBinding implements Unbinder {
  private MyClassAdapter.MyClassViewHolder holder;

  @UiThread
  public MyClassAdapter$MyClassViewHolder_ViewBinding(MyClassAdapter.MyClassViewHolder holder,
      View view) {
    this.holder = holder;

    // Each lookup casts to the given type and fails, naming the quoted field, when the id is
    // missing from the row layout.
    holder.ivCourseIg = Utils.findRequiredViewAsType(view, R.id.iv_course_ig, "field 'ivCourseIg'", CornerImageView.class);
    holder.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    holder.tvStatus = Utils.findRequiredViewAsType(view, R.id.tv_status, "field 'tvStatus'", TextView.class);
    holder.llContent = Utils.findRequiredViewAsType(view, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyClassAdapter.MyClassViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivCourseIg = null;
    holder.tvTitle = null;
    holder.tvStatus = null;
    holder.llContent = null;
  }
}
