/*
 * Binds each view field of a course row holder to the view with the matching id under the given
 * source view, and clears those fields again in unbind. The constructor fills every field through
 * Utils lookups that fail when an id is missing from the row layout or has an unexpected view
 * type, so the layout and the holder must stay in step. unbind must be called at most once per
 * binding: it drops the held target first, and a second call finds it null and throws.
 */
package com.evvifen.student.course.detail.revision;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.google.android.flexbox.FlexboxLayout;

public class RevisionRecommentAdapter$CourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private RevisionRecommentAdapter.CourseViewHolder target;

  @UiThread
  public RevisionRecommentAdapter$CourseViewHolder_ViewBinding(RevisionRecommentAdapter.CourseViewHolder target,
      View source) {
    this.target = target;

    // Each lookup passes a description naming the field, so a missing or mistyped view in the row
    // layout is reported against that field.
    target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutItem'", LinearLayout.class);
    target.layoutOne = Utils.findRequiredViewAsType(source, R.id.layout_one, "field 'layoutOne'", LinearLayout.class);
    target.flexboxTag = Utils.findRequiredViewAsType(source, R.id.course_item_sale_tag, "field 'flexboxTag'", FlexboxLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivLeftTag = Utils.findRequiredViewAsType(source, R.id.iv_left_tag, "field 'ivLeftTag'", ImageView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLessonNum = Utils.findRequiredViewAsType(source, R.id.tv_lesson_num, "field 'tvLessonNum'", TextView.class);
    target.tvCountLearn = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvCountLearn'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'tvDiscountPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvVipFree = Utils.findRequiredViewAsType(source, R.id.tv_vip_free, "field 'tvVipFree'", TextView.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
    target.ivDot1 = Utils.findRequiredViewAsType(source, R.id.iv_dot1, "field 'ivDot1'", ImageView.class);
    target.ivDot2 = Utils.findRequiredViewAsType(source, R.id.iv_dot2, "field 'ivDot2'", ImageView.class);
    // The divider is kept as a plain View, so only the id must exist and no type check is made.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // Field tryStudy is bound to id tv_try_study; because the names differ, renaming either one
    // means changing this line.
    target.tryStudy = Utils.findRequiredViewAsType(source, R.id.tv_try_study, "field 'tryStudy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the fields still be cleared after this.target is reset below.
    RevisionRecommentAdapter.CourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the holder's references to the row's views.
    target.layoutItem = null;
    target.layoutOne = null;
    target.flexboxTag = null;
    target.ivIcon = null;
    target.ivLeftTag = null;
    target.ivRightTag = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvLessonNum = null;
    target.tvCountLearn = null;
    target.tvScore = null;
    target.tvDiscountPrice = null;
    target.tvOriginalPrice = null;
    target.tvVipFree = null;
    target.space = null;
    target.ivDot1 = null;
    target.ivDot2 = null;
    target.line = null;
    target.tryStudy = null;
  }
}
