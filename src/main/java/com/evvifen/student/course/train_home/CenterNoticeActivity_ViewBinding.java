/*
 * Binds CenterNoticeActivity's annotated fields to views in its layout and sends clicks on the two
 * notice rows and two entry buttons to the activity's onClick. The constructor finds each required
 * view, casts it to the field's type, and sets a DebouncingOnClickListener on each clickable view.
 * The clickable views are also kept here so unbind can detach them later. unbind nulls every bound
 * field, removes the listeners, and may run only once.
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

public class CenterNoticeActivity_ViewBinding implements Unbinder {
  private CenterNoticeActivity target;

  /**
   * Kept only so unbind can remove the click listeners these four views hold.
   */
  private View requiredFlagView;
  private View paperMaterialsView;
  private View entryLearnView;
  private View entryLearn2View;

  @UiThread
  public CenterNoticeActivity_ViewBinding(CenterNoticeActivity target) {
    // Uses the window's decor view as the lookup root, so it must run after setContentView has
    // inflated the layout, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CenterNoticeActivity_ViewBinding(final CenterNoticeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    // findRequiredView throws if the id is absent and castView throws if the view has another
    // type; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.rl_required_flag, "field 'rlRequiredFlag' and method 'onClick'");
    target.rlRequiredFlag = Utils.castView(view, R.id.rl_required_flag, "field 'rlRequiredFlag'", RelativeLayout.class);
    requiredFlagView = view;
    // DebouncingOnClickListener drops a click that follows closely on another, so a fast double
    // tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_paper_materials_notice, "field 'rlPaperMaterialsNotice' and method 'onClick'");
    target.rlPaperMaterialsNotice = Utils.castView(view, R.id.rl_paper_materials_notice, "field 'rlPaperMaterialsNotice'", RelativeLayout.class);
    paperMaterialsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_entry_learn, "field 'btnEntryLearn' and method 'onClick'");
    target.btnEntryLearn = Utils.castView(view, R.id.btn_entry_learn, "field 'btnEntryLearn'", AppCompatButton.class);
    entryLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout containers and text views take no clicks, so only their fields are set.
    target.llHaveData = Utils.findRequiredViewAsType(source, R.id.ll_have_data, "field 'llHaveData'", LinearLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_entry_learn2, "field 'btnEntryLearn2' and method 'onClick'");
    target.btnEntryLearn2 = Utils.castView(view, R.id.btn_entry_learn2, "field 'btnEntryLearn2'", AppCompatButton.class);
    entryLearn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRequiredFlag = Utils.findRequiredViewAsType(source, R.id.tv_required_flag, "field 'tvRequiredFlag'", TextView.class);
    target.tvRequiredFlagNew = Utils.findRequiredViewAsType(source, R.id.tv_required_flag_new, "field 'tvRequiredFlagNew'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterNoticeActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCommon = null;
    target.rlRequiredFlag = null;
    target.rlPaperMaterialsNotice = null;
    target.btnEntryLearn = null;
    target.llHaveData = null;
    target.llNoData = null;
    target.btnEntryLearn2 = null;
    target.tvRequiredFlag = null;
    target.tvRequiredFlagNew = null;

    // Removing the listeners leaves the views with no reference to listeners that capture the
    // activity.
    requiredFlagView.setOnClickListener(null);
    requiredFlagView = null;
    paperMaterialsView.setOnClickListener(null);
    paperMaterialsView = null;
    entryLearnView.setOnClickListener(null);
    entryLearnView = null;
    entryLearn2View.setOnClickListener(null);
    entryLearn2View = null;
  }
}
