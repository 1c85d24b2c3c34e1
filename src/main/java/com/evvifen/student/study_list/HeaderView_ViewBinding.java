/*
 * Wires a HeaderView's child views into its fields and sends clicks on four of them to the view's
 * single onViewClicked handler. The constructor looks up each id under the source view, casts it
 * to the declared widget type and stores it on the target. It also keeps the four clickable views
 * in this object's own fields. After unbind has cleared the target's fields, those saved
 * references are still there to detach the listeners. The binding is one-shot: unbind may run
 * once, and a second call throws.
 */
package com.evvifen.student.study_list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;

/**
 * Created for one HeaderView; the instance keeps the lookups and listeners it set up so it can
 * undo them later.
 */
public class HeaderView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so a null value here marks the bindings as already
   * cleared.
   */
  private HeaderView target;

  /**
   * Holds the medal view separately from target.ivMedal because unbind nulls the target fields
   * before it removes listeners.
   */
  private View viewIvMedal;

  private View viewLlAlreadyDownload;

  private View viewLlStudyRecord;

  private View viewBtnGofind;

  /**
   * The HeaderView is itself the search root, since it is passed as both the target and the source
   * view.
   */
  @UiThread
  public HeaderView_ViewBinding(HeaderView target) {
    this(target, target);
  }

  @UiThread
  public HeaderView_ViewBinding(final HeaderView target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error that Butter Knife raises when the id is missing
    // or has the wrong type, so construction fails instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_medal, "field 'ivMedal' and method 'onViewClicked'");
    target.ivMedal = Utils.castView(view, R.id.iv_medal, "field 'ivMedal'", ImageView.class);
    viewIvMedal = view;
    // Debouncing drops a repeat click that arrives before the previous one has been handled; every
    // clicked view routes to the same onViewClicked, which tells them apart by the View argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_totalTime, "field 'tvTotalTime'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_lastTime, "field 'tvLastTime'", TextView.class);
    target.tvTodayTime = Utils.findRequiredViewAsType(source, R.id.tv_todayTime, "field 'tvTodayTime'", TextView.class);
    // Same pattern as the medal view: the field is stored, a reference is saved for unbind, and a
    // click listener is attached.
    view = Utils.findRequiredView(source, R.id.ll_already_download, "field 'llAlreadyDownload' and method 'onViewClicked'");
    target.llAlreadyDownload = Utils.castView(view, R.id.ll_already_download, "field 'llAlreadyDownload'", LinearLayout.class);
    viewLlAlreadyDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_study_record, "field 'llStudyRecord' and method 'onViewClicked'");
    target.llStudyRecord = Utils.castView(view, R.id.ll_study_record, "field 'llStudyRecord'", LinearLayout.class);
    viewLlStudyRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gofind, "field 'btnGofind' and method 'onViewClicked'");
    target.btnGofind = Utils.castView(view, R.id.btn_gofind, "field 'btnGofind'", Button.class);
    viewBtnGofind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining lookups are display-only views that get no listener, so nothing extra is saved
    // for them.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.ivThumbup = Utils.findRequiredViewAsType(source, R.id.iv_thumbup, "field 'ivThumbup'", ImageView.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", CircleImageView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv2, "field 'iv2'", CircleImageView.class);
    target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv3'", CircleImageView.class);
    target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv4'", CircleImageView.class);
    target.tvStudynum = Utils.findRequiredViewAsType(source, R.id.tv_studynum, "field 'tvStudynum'", TextView.class);
    target.recyList = Utils.findRequiredViewAsType(source, R.id.recy_list, "field 'recyList'", RecyclerView.class);
    target.llStudyList = Utils.findRequiredViewAsType(source, R.id.ll_studyList, "field 'llStudyList'", LinearLayout.class);
    // emptyView is bound as a plain View with no cast, so its field accepts any widget type.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.llToayList = Utils.findRequiredViewAsType(source, R.id.ll_toayList, "field 'llToayList'", LinearLayout.class);
    target.tvStudyPlan = Utils.findRequiredViewAsType(source, R.id.tv_study_plan, "field 'tvStudyPlan'", TextView.class);
    target.tvDodayList = Utils.findRequiredViewAsType(source, R.id.tv_dodayList, "field 'tvDodayList'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", RelativeLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderView target = this.target;
    // Guards against double unbinding; the check runs before anything is cleared, so a second call
    // changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that any later unbind call hits the guard above.
    this.target = null;

    // Nulling every bound field lets the widgets be released even if the HeaderView object lives
    // on.
    target.ivMedal = null;
    target.tvTotalTime = null;
    target.tvLastTime = null;
    target.tvTodayTime = null;
    target.llAlreadyDownload = null;
    target.llStudyRecord = null;
    target.btnGofind = null;
    target.progress = null;
    target.tvProgress = null;
    target.ivThumbup = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.tvStudynum = null;
    target.recyList = null;
    target.llStudyList = null;
    target.emptyView = null;
    target.llToayList = null;
    target.tvStudyPlan = null;
    target.tvDodayList = null;
    target.ivHeader = null;
    target.cardView = null;

    // Listeners are removed through the saved references because target.ivMedal and the others are
    // already null at this point.
    viewIvMedal.setOnClickListener(null);
    viewIvMedal = null;
    viewLlAlreadyDownload.setOnClickListener(null);
    viewLlAlreadyDownload = null;
    viewLlStudyRecord.setOnClickListener(null);
    viewLlStudyRecord = null;
    viewBtnGofind.setOnClickListener(null);
    viewBtnGofind = null;
  }
}
