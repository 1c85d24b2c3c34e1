/*
 * Butter Knife's generated binder for CenterNoticeFromDetailActivity. The constructor looks up
 * each annotated view in a source view, assigns it to the activity's fields, and sends clicks on
 * three of them to the activity's onClick through debouncing listeners. unbind reverses this by
 * clearing the fields and the listeners, and it may run only once.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CenterNoticeFromDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private CenterNoticeFromDetailActivity target;

  /**
   * Kept only so that unbind can remove the click listener it attached.
   */
  private View rlRequiredFlagView;

  private View rlPaperMaterialsNoticeView;

  private View btnEntryLearn2View;

  @UiThread
  public CenterNoticeFromDetailActivity_ViewBinding(CenterNoticeFromDetailActivity target) {
    // For an activity the window's decor view is the source, so lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CenterNoticeFromDetailActivity_ViewBinding(final CenterNoticeFromDetailActivity target,
      View source) {
    this.target = target;

    // Required lookups throw if the id is absent or the view has the wrong type, and the message
    // names the field.
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_required_flag, "field 'rlRequiredFlag' and method 'onClick'");
    target.rlRequiredFlag = Utils.castView(view, R.id.rl_required_flag, "field 'rlRequiredFlag'", RelativeLayout.class);
    rlRequiredFlagView = view;
    // The debouncing listener drops a click that comes while an earlier one is still pending, so a
    // fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_paper_materials_notice, "field 'rlPaperMaterialsNotice' and method 'onClick'");
    target.rlPaperMaterialsNotice = Utils.castView(view, R.id.rl_paper_materials_notice, "field 'rlPaperMaterialsNotice'", RelativeLayout.class);
    rlPaperMaterialsNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llHaveData = Utils.findRequiredViewAsType(source, R.id.ll_have_data, "field 'llHaveData'", LinearLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_entry_learn2, "field 'btnEntryLearn2' and method 'onClick'");
    target.btnEntryLearn2 = Utils.castView(view, R.id.btn_entry_learn2, "field 'btnEntryLearn2'", AppCompatButton.class);
    btnEntryLearn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRequiredFlag = Utils.findRequiredViewAsType(source, R.id.tv_required_flag, "field 'tvRequiredFlag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterNoticeFromDetailActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCommon = null;
    target.rlRequiredFlag = null;
    target.rlPaperMaterialsNotice = null;
    target.llHaveData = null;
    target.llNoData = null;
    target.btnEntryLearn2 = null;
    target.tvRequiredFlag = null;

    // The listeners are removed so the views no longer hold a reference back to the activity.
    rlRequiredFlagView.setOnClickListener(null);
    rlRequiredFlagView = null;
    rlPaperMaterialsNoticeView.setOnClickListener(null);
    rlPaperMaterialsNoticeView = null;
    btnEntryLearn2View.setOnClickListener(null);
    btnEntryLearn2View = null;
  }
}
