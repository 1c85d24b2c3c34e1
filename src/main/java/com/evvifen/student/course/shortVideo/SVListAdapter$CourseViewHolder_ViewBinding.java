/*
 * Connects each view field of an SVListAdapter.CourseViewHolder to its view in an inflated row,
 * and later releases those references. The constructor looks up each required view by id under the
 * given root and casts it to the field's type. It fails at once if any view is missing or has
 * another type. unbind then nulls the same fields so the holder no longer keeps the views alive,
 * and it may run only once per binding.
 */
package com.evvifen.student.course.shortVideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class SVListAdapter$CourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are set here; unbind sets this to null, and that null is how a second
   * unbind call is detected.
   */
  private SVListAdapter.CourseViewHolder target;

  @UiThread
  public SVListAdapter$CourseViewHolder_ViewBinding(SVListAdapter.CourseViewHolder target,
      View source) {
    this.target = target;

    // The video view is found under the videoplayer id but stored in ivCover; the quoted
    // description only feeds the error message.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'ivCover'", MyJzvdStdNoTitleNoClarity.class);
    target.rlCover = Utils.findRequiredViewAsType(source, R.id.rl_cover, "field 'rlCover'", RelativeLayout.class);
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_lecturer_header, "field 'ivPortrait'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvPlaycount = Utils.findRequiredViewAsType(source, R.id.tv_playcount, "field 'tvPlaycount'", TextView.class);
    target.llPlaycount = Utils.findRequiredViewAsType(source, R.id.ll_playcount, "field 'llPlaycount'", LinearLayout.class);
    target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'tvPublishTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVListAdapter.CourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails fast instead of touching a released
    // holder.
    this.target = null;

    target.ivCover = null;
    target.rlCover = null;
    target.ivPortrait = null;
    target.tvName = null;
    target.tvFollow = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvPlaycount = null;
    target.llPlaycount = null;
    target.tvPublishTime = null;
  }
}
