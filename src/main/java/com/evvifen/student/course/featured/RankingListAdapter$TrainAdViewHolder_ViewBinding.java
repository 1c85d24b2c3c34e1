/*
 * Binds the twelve view fields of a RankingListAdapter.TrainAdViewHolder to views looked up by id
 * under a source view, and clears them again. The constructor stores the holder and fills each
 * field through Utils.findRequiredViewAsType, which throws if a view is missing or has the wrong
 * type. unbind nulls the same fields and drops the holder reference, so a second call fails
 * instead of silently doing nothing.
 */
package com.evvifen.student.course.featured;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class RankingListAdapter$TrainAdViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private RankingListAdapter.TrainAdViewHolder target;

  @UiThread
  public RankingListAdapter$TrainAdViewHolder_ViewBinding(RankingListAdapter.TrainAdViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required, so the item layout must contain all twelve ids with matching view
    // types, or the holder cannot be built.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_ranking_title, "field 'tvTitle'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_ranking_root, "field 'llRoot'", LinearLayout.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", LinearLayout.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", LinearLayout.class);
    target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll3, "field 'll3'", LinearLayout.class);
    target.ll4 = Utils.findRequiredViewAsType(source, R.id.ll4, "field 'll4'", LinearLayout.class);
    target.ll5 = Utils.findRequiredViewAsType(source, R.id.ll5, "field 'll5'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingListAdapter.TrainAdViewHolder target = this.target;
    // A second unbind finds target null and throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llRoot = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.ll4 = null;
    target.ll5 = null;
  }
}
