/*
 * Binds the view fields of a CheckoutNewViewHolder to views looked up by id inside one item view,
 * and clears them again on unbind. The constructor fills every field at once. unbind first nulls
 * the stored target and then each field. A second unbind call finds no target and throws
 * IllegalStateException.
 */
package com.evvifen.student.paycenter.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.google.android.flexbox.FlexboxLayout;

public class CheckoutNewAdapter$CheckoutNewViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private CheckoutNewAdapter.CheckoutNewViewHolder target;

  @UiThread
  public CheckoutNewAdapter$CheckoutNewViewHolder_ViewBinding(CheckoutNewAdapter.CheckoutNewViewHolder target,
      View source) {
    this.target = target;

    // viewDivider is fetched as a plain View with no type check. The other fields use
    // findRequiredViewAsType, which also casts to the given class. The quoted field name goes into
    // the error that is raised when an id is missing from source.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.checkoutOrderCourseImgIv = Utils.findRequiredViewAsType(source, R.id.checkout_order_course_img_iv, "field 'checkoutOrderCourseImgIv'", ImageView.class);
    target.tvLectureName = Utils.findRequiredViewAsType(source, R.id.tv_lecture_name, "field 'tvLectureName'", TextView.class);
    target.llVipDis = Utils.findRequiredViewAsType(source, R.id.ll_vip_dis, "field 'llVipDis'", LinearLayout.class);
    target.tvVipDis = Utils.findRequiredViewAsType(source, R.id.tv_vip_dis, "field 'tvVipDis'", TextView.class);
    target.tvDiscountExtraTag = Utils.findRequiredViewAsType(source, R.id.tv_discount_extra_tag, "field 'tvDiscountExtraTag'", TextView.class);
    target.tvDiscountTag = Utils.findRequiredViewAsType(source, R.id.tv_discount_tag, "field 'tvDiscountTag'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    // The field ivTag is bound to the id course_custom_item_tag, so the field name and the id name
    // differ here.
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.course_custom_item_tag, "field 'ivTag'", ImageView.class);
    target.flexLayout = Utils.findRequiredViewAsType(source, R.id.flex_layout, "field 'flexLayout'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckoutNewAdapter.CheckoutNewViewHolder target = this.target;
    // Copying target into a local before clearing this.target lets the method mark itself unbound
    // first and still reach the holder's fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the holder keeps no references to the row's views after unbinding.
    target.viewDivider = null;
    target.tvTitle = null;
    target.checkoutOrderCourseImgIv = null;
    target.tvLectureName = null;
    target.llVipDis = null;
    target.tvVipDis = null;
    target.tvDiscountExtraTag = null;
    target.tvDiscountTag = null;
    target.tvOldPrice = null;
    target.tvCurrentPrice = null;
    target.llRoot = null;
    target.ivTag = null;
    target.flexLayout = null;
  }
}
