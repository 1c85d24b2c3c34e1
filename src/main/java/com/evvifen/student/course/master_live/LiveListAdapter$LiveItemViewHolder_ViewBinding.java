/*
 * Wires the thirteen views of a live or replay row into LiveItemViewHolder fields and releases
 * them again. The constructor finds each id under the row view, checks its type and assigns it.
 * unbind sets every field back to null so the holder no longer references the views.
 */
package com.evvifen.student.course.master_live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class LiveListAdapter$LiveItemViewHolder_ViewBinding implements Unbinder {
  private LiveListAdapter.LiveItemViewHolder target;

  @UiThread
  public LiveListAdapter$LiveItemViewHolder_ViewBinding(LiveListAdapter.LiveItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view is not of the
    // given class, and the message includes the quoted field name. A layout that drops one of
    // these ids therefore fails when the holder is created.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
    target.ivCoverImg = Utils.findRequiredViewAsType(source, R.id.iv_cover_img, "field 'ivCoverImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivLectureImg = Utils.findRequiredViewAsType(source, R.id.iv_lecture_img, "field 'ivLectureImg'", ImageView.class);
    target.btnReserve = Utils.findRequiredViewAsType(source, R.id.btn_reserve, "field 'btnReserve'", AppCompatButton.class);
    target.tvLectureName = Utils.findRequiredViewAsType(source, R.id.tv_lecture_name, "field 'tvLectureName'", TextView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", RelativeLayout.class);
    target.rlTag = Utils.findRequiredViewAsType(source, R.id.rl_tag, "field 'rlTag'", RelativeLayout.class);
    // Field names and ids differ here: ivTag comes from iv_tag_ing and tvTag from tv_tag_predict,
    // so renaming either side means updating this mapping.
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.iv_tag_ing, "field 'ivTag'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag_predict, "field 'tvTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveListAdapter.LiveItemViewHolder target = this.target;
    // Clearing target first makes the binding single-use; a repeated unbind throws instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvTime = null;
    target.llLeft = null;
    target.ivCoverImg = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.ivLectureImg = null;
    target.btnReserve = null;
    target.tvLectureName = null;
    target.llRight = null;
    target.rlTag = null;
    target.ivTag = null;
    target.tvTag = null;
  }
}
