/*
 * Binds MedalPopActivity's four views from its window and sends clicks on the close icon and the
 * receive area to onViewClicked. The two clickable views are also kept here, so unbind can remove
 * their listeners after the activity's fields have been nulled. The binding holds until unbind,
 * which works only once.
 */
package com.evvifen.student.study_list;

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

public class MedalPopActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings are gone.
   */
  private MedalPopActivity target;

  /**
   * Saved so that unbind can still reach the view after target.ivClose has been nulled.
   */
  private View viewIvClose;

  private View viewRelReceive;

  @UiThread
  public MedalPopActivity_ViewBinding(MedalPopActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedalPopActivity_ViewBinding(final MedalPopActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, and it only appears in the error raised
    // when the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debounced listener drops a repeat tap that arrives before the previous one is processed,
    // so finish is not triggered twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same handler as the close icon; onViewClicked tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.rel_receive, "field 'relReceive' and method 'onViewClicked'");
    target.relReceive = Utils.castView(view, R.id.rel_receive, "field 'relReceive'", RelativeLayout.class);
    viewRelReceive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The star image and caption are display-only and get no listener.
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'ivStar'", ImageView.class);
    target.tagText = Utils.findRequiredViewAsType(source, R.id.tag_text, "field 'tagText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalPopActivity target = this.target;
    // A second unbind throws rather than acting on an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.relReceive = null;
    target.ivStar = null;
    // Fields are cleared before listeners are removed, which is why the saved view references are
    // needed below.
    target.tagText = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewRelReceive.setOnClickListener(null);
    viewRelReceive = null;
  }
}
