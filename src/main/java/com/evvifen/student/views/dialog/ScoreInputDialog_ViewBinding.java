/*
 * Binds a ScoreInputDialog to its inflated layout. The constructor looks up each required child
 * view by id, casts it to the field's declared type and stores it on the target. It also gives the
 * close icon a debounced click listener that forwards to the target's onClick. unbind reverses
 * this: it nulls every bound field and detaches that listener, and it may run only once per
 * binding object.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class ScoreInputDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog being bound; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private ScoreInputDialog target;

  /**
   * Keeps the close icon separately so unbind can remove its click listener after the target's own
   * field has already been nulled.
   */
  private View viewIvClose;

  @UiThread
  public ScoreInputDialog_ViewBinding(ScoreInputDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the source
    // layout, so a layout change that drops this view breaks binding immediately rather than
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap on
    // close reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field called tvConfirm is an AppCompatButton taken from the btn_pay id, not from a text
    // view id; changing either the layout id or the field type must keep the two in step.
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'tvConfirm'", AppCompatButton.class);
    target.tvInput = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'tvInput'", EditText.class);
    target.rlInput = Utils.findRequiredViewAsType(source, R.id.rl_input, "field 'rlInput'", RelativeLayout.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.scView = Utils.findRequiredViewAsType(source, R.id.sc_view, "field 'scView'", ScrollView.class);
    target.tvMaxCredit = Utils.findRequiredViewAsType(source, R.id.tv_max_credit, "field 'tvMaxCredit'", TextView.class);
    target.tvMaxMoney = Utils.findRequiredViewAsType(source, R.id.tv_max_money, "field 'tvMaxMoney'", TextView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_credit_check1, "field 'ivCheck'", ImageView.class);
    target.tvMaxCredit1 = Utils.findRequiredViewAsType(source, R.id.tv_max_credit1, "field 'tvMaxCredit1'", TextView.class);
    target.tvMaxMoney1 = Utils.findRequiredViewAsType(source, R.id.tv_max_money1, "field 'tvMaxMoney1'", TextView.class);
    target.tvPercent1 = Utils.findRequiredViewAsType(source, R.id.tv_percent1, "field 'tvPercent1'", TextView.class);
    target.ivCheck1 = Utils.findRequiredViewAsType(source, R.id.iv_credit_check2, "field 'ivCheck1'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.llCredit = Utils.findRequiredViewAsType(source, R.id.ll_credit, "field 'llCredit'", LinearLayout.class);
    target.llCredit1 = Utils.findRequiredViewAsType(source, R.id.ll_credit1, "field 'llCredit1'", LinearLayout.class);
    target.llCreditTip = Utils.findRequiredViewAsType(source, R.id.ll_credit_tip, "field 'llCreditTip'", LinearLayout.class);
    target.tvTag1 = Utils.findRequiredViewAsType(source, R.id.tv_tag1, "field 'tvTag1'", TextView.class);
    target.tvTag2 = Utils.findRequiredViewAsType(source, R.id.tv_tag2, "field 'tvTag2'", TextView.class);
    target.tvTag3 = Utils.findRequiredViewAsType(source, R.id.tv_tag3, "field 'tvTag3'", TextView.class);
    target.tvTag4 = Utils.findRequiredViewAsType(source, R.id.tv_tag4, "field 'tvTag4'", TextView.class);
    target.tvTag11 = Utils.findRequiredViewAsType(source, R.id.tv_tag11, "field 'tvTag11'", TextView.class);
    target.tvTag22 = Utils.findRequiredViewAsType(source, R.id.tv_tag22, "field 'tvTag22'", TextView.class);
    target.tvTag33 = Utils.findRequiredViewAsType(source, R.id.tv_tag33, "field 'tvTag33'", TextView.class);
    // vLine is bound as a plain View with no cast, so any view type under v_line is accepted.
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreInputDialog target = this.target;
    // A second unbind throws instead of silently doing nothing, because this.target is already
    // null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvConfirm = null;
    target.tvInput = null;
    target.rlInput = null;
    target.ivClear = null;
    target.scView = null;
    target.tvMaxCredit = null;
    target.tvMaxMoney = null;
    target.ivCheck = null;
    target.tvMaxCredit1 = null;
    target.tvMaxMoney1 = null;
    target.tvPercent1 = null;
    target.ivCheck1 = null;
    target.tvTip = null;
    target.llCredit = null;
    target.llCredit1 = null;
    target.llCreditTip = null;
    target.tvTag1 = null;
    target.tvTag2 = null;
    target.tvTag3 = null;
    target.tvTag4 = null;
    target.tvTag11 = null;
    target.tvTag22 = null;
    target.tvTag33 = null;
    target.vLine = null;

    // Clearing the listener drops the anonymous class's reference to the dialog, so the view no
    // longer keeps it reachable.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
