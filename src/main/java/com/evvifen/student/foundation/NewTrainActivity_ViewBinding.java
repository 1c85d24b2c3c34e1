/*
 * ButterKnife binding for NewTrainActivity. The constructor finds each annotated view, casts it
 * into the activity's field and wires the four clickable views to its onClick through debouncing
 * listeners. unbind reverses all of that. The clickable views are also kept here so their
 * listeners can be removed without going back through the activity.
 */
package com.evvifen.student.foundation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class NewTrainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private NewTrainActivity target;

  private View backView;

  private View searchView;

  private View learnRecordView;

  private View msgView;

  @UiThread
  public NewTrainActivity_ViewBinding(NewTrainActivity target) {
    // An activity binds against its window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewTrainActivity_ViewBinding(final NewTrainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, using the given description to
    // name the field and method in the message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener forwards a click to doClick but ignores further clicks until the
    // main thread has handled the first, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onClick'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_learn_record, "field 'ivLearnRecord' and method 'onClick'");
    target.ivLearnRecord = Utils.castView(view, R.id.iv_learn_record, "field 'ivLearnRecord'", ImageView.class);
    learnRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_msg, "field 'llMsg' and method 'onClick'");
    target.llMsg = Utils.castView(view, R.id.ll_msg, "field 'llMsg'", LinearLayout.class);
    msgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMsgCount = Utils.findRequiredViewAsType(source, R.id.tv_msg_count, "field 'tvMsgCount'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTrainActivity target = this.target;
    // A second unbind throws rather than clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivSearch = null;
    target.ivLearnRecord = null;
    target.llMsg = null;
    target.tvMsgCount = null;
    target.flContainer = null;

    // Removing the listeners drops their hold on the activity, since each anonymous listener
    // captures target.
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    learnRecordView.setOnClickListener(null);
    learnRecordView = null;
    msgView.setOnClickListener(null);
    msgView = null;
  }
}
