/*
 * Looks up the exercise screen's views by resource id inside a root view, stores them in the
 * activity's fields, and routes taps on eight of them to the activity's single onClick(View),
 * which must therefore tell the clicked views apart itself. The constructor does all binding at
 * once, so the layout must already be the content view before it runs. unbind() then clears every
 * field and detaches the eight listeners, and may be called only once per binding. Each clickable
 * view is also kept in a private field here, so its listener can still be removed after the
 * activity's field is nulled.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;
import com.evvifen.student.views.MultiStateView;

public class CDTrainExerciseActivity2_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value afterwards marks the binding as
   * cleared.
   */
  private CDTrainExerciseActivity2 target;

  /**
   * This and the next seven private fields each hold one clickable view, kept only so unbind() can
   * detach its listener.
   */
  private View backImgView;

  private View timeClickNoticeView;

  private View ivSettingsView;

  private View ivFloatView;

  private View llBottom1View;

  private View llBottom2View;

  private View llBottom3View;

  private View llBottom4View;

  /**
   * Binds against the window's decor view, so every id is searched in the whole window content.
   */
  @UiThread
  public CDTrainExerciseActivity2_ViewBinding(CDTrainExerciseActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CDTrainExerciseActivity2_ViewBinding(final CDTrainExerciseActivity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this description if the id is missing
    // from source; the castView that follows throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.train_home_back_img, "field 'trainHomeBackImg' and method 'onClick'");
    target.trainHomeBackImg = Utils.castView(view, R.id.train_home_back_img, "field 'trainHomeBackImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener ignores clicks from any debouncing listener until a re-enable task
    // posted on the first click has run, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields without a click handler use findRequiredViewAsType, which does the lookup and the
    // type check in one call.
    target.trainHomeTitle = Utils.findRequiredViewAsType(source, R.id.train_home_title, "field 'trainHomeTitle'", TextView.class);
    target.testTime = Utils.findRequiredViewAsType(source, R.id.test_time, "field 'testTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_click_notice, "field 'timeClickNotice' and method 'onClick'");
    target.timeClickNotice = Utils.castView(view, R.id.time_click_notice, "field 'timeClickNotice'", RelativeLayout.class);
    timeClickNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onClick'");
    target.ivSettings = Utils.castView(view, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
    ivSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.toolbars = Utils.findRequiredViewAsType(source, R.id.toolbars, "field 'toolbars'", LinearLayout.class);
    target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", MyRecycleView.class);
    view = Utils.findRequiredView(source, R.id.iv_float, "field 'ivFloat' and method 'onClick'");
    target.ivFloat = Utils.castView(view, R.id.iv_float, "field 'ivFloat'", ImageView.class);
    ivFloatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.mvState = Utils.findRequiredViewAsType(source, R.id.mv_state, "field 'mvState'", MultiStateView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // line and llBottomLine are bound as plain View, so no type is checked for them.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.llBottomLine = Utils.findRequiredView(source, R.id.ll_bottom_line, "field 'llBottomLine'");
    target.llBottomBg = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bg, "field 'llBottomBg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.train_bottom1, "field 'llBottom1' and method 'onClick'");
    target.llBottom1 = Utils.castView(view, R.id.train_bottom1, "field 'llBottom1'", LinearLayout.class);
    llBottom1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.train_bottom2, "field 'llBottom2' and method 'onClick'");
    target.llBottom2 = Utils.castView(view, R.id.train_bottom2, "field 'llBottom2'", LinearLayout.class);
    llBottom2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.train_bottom3, "field 'llBottom3' and method 'onClick'");
    target.llBottom3 = Utils.castView(view, R.id.train_bottom3, "field 'llBottom3'", LinearLayout.class);
    llBottom3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.train_bottom4, "field 'llBottom4' and method 'onClick'");
    target.llBottom4 = Utils.castView(view, R.id.train_bottom4, "field 'llBottom4'", LinearLayout.class);
    llBottom4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The first bottom icon and label come from ids named for collecting, while the other three
    // use the train_bottom numbering; a layout change must keep these exact ids.
    target.ivBottom1 = Utils.findRequiredViewAsType(source, R.id.iv_bottom_collect, "field 'ivBottom1'", ImageView.class);
    target.ivBottom2 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom2, "field 'ivBottom2'", ImageView.class);
    target.ivBottom3 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom3, "field 'ivBottom3'", ImageView.class);
    target.ivBottom4 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom4, "field 'ivBottom4'", ImageView.class);
    target.tvBottom1 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_collect, "field 'tvBottom1'", TextView.class);
    target.tvBottom2 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom2, "field 'tvBottom2'", TextView.class);
    target.tvBottom3 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom3, "field 'tvBottom3'", TextView.class);
    target.tvBottom4 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom4, "field 'tvBottom4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CDTrainExerciseActivity2 target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds references to the views.
    target.trainHomeBackImg = null;
    target.trainHomeTitle = null;
    target.testTime = null;
    target.timeClickNotice = null;
    target.ivTime = null;
    target.ivSettings = null;
    target.toolbar = null;
    target.toolbars = null;
    target.rvExam = null;
    target.ivFloat = null;
    target.rootView = null;
    target.mvState = null;
    target.rlContent = null;
    target.line = null;
    target.llBottomLine = null;
    target.llBottomBg = null;
    target.llBottom1 = null;
    target.llBottom2 = null;
    target.llBottom3 = null;
    target.llBottom4 = null;
    target.ivBottom1 = null;
    target.ivBottom2 = null;
    target.ivBottom3 = null;
    target.ivBottom4 = null;
    target.tvBottom1 = null;
    target.tvBottom2 = null;
    target.tvBottom3 = null;
    target.tvBottom4 = null;

    // Listeners are removed through the private view fields because the activity's fields were
    // nulled just above.
    backImgView.setOnClickListener(null);
    backImgView = null;
    timeClickNoticeView.setOnClickListener(null);
    timeClickNoticeView = null;
    ivSettingsView.setOnClickListener(null);
    ivSettingsView = null;
    ivFloatView.setOnClickListener(null);
    ivFloatView = null;
    llBottom1View.setOnClickListener(null);
    llBottom1View = null;
    llBottom2View.setOnClickListener(null);
    llBottom2View = null;
    llBottom3View.setOnClickListener(null);
    llBottom3View = null;
    llBottom4View.setOnClickListener(null);
    llBottom4View = null;
  }
}
