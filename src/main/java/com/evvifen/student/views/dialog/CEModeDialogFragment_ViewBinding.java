/*
 * Wires a CEModeDialogFragment to its inflated layout. The constructor looks up each view by id
 * inside the source view, casts it to the type of the matching field and stores it on the target.
 * For the seven clickable views it also installs a debouncing listener that forwards the click to
 * the target's onClick. unbind undoes this: it clears the target's view fields and detaches the
 * listeners, and it works only once, since a second call throws. The constructor has to run before
 * anything reads the bound fields.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.NumberSelectorView;

public class CEModeDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; once it is null it marks the bindings as cleared.
   */
  private CEModeDialogFragment target;

  /**
   * This and the other six view fields keep the clickable views, so unbind can still detach their
   * listeners after the target's fields are nulled.
   */
  private View viewIvClose;

  private View viewIvCloseTop;

  private View viewIvEnter;

  private View viewTvProcess1;

  private View viewTvProcess2;

  private View viewTvMode1;

  private View viewTvMode2;

  @UiThread
  public CEModeDialogFragment_ViewBinding(final CEModeDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'tvClose' and method 'onClick'");
    target.tvClose = Utils.castView(view, R.id.iv_close, "field 'tvClose'", TextView.class);
    viewIvClose = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not call
    // onClick twice back to back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_top, "field 'ivCloseTop' and method 'onClick'");
    target.ivCloseTop = Utils.castView(view, R.id.iv_close_top, "field 'ivCloseTop'", ImageView.class);
    viewIvCloseTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvTips has no click handler, so it is bound in a single call and is not kept for listener
    // removal.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_enter, "field 'tvEnter' and method 'onClick'");
    target.tvEnter = Utils.castView(view, R.id.iv_enter, "field 'tvEnter'", TextView.class);
    viewIvEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode1, "field 'tvMode1' and method 'onClick'");
    target.tvMode1 = Utils.castView(view, R.id.tv_mode1, "field 'tvMode1'", TextView.class);
    viewTvMode1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode2, "field 'tvMode2' and method 'onClick'");
    target.tvMode2 = Utils.castView(view, R.id.tv_mode2, "field 'tvMode2'", TextView.class);
    viewTvMode2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_process1, "field 'tvProcess1' and method 'onClick'");
    target.tvProcess1 = Utils.castView(view, R.id.tv_process1, "field 'tvProcess1'", TextView.class);
    viewTvProcess1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_process2, "field 'tvProcess2' and method 'onClick'");
    target.tvProcess2 = Utils.castView(view, R.id.tv_process2, "field 'tvProcess2'", TextView.class);
    viewTvProcess2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three views are bound without listeners; numberSelector must be a NumberSelectorView
    // in the layout or the cast fails.
    target.llQuesNum = Utils.findRequiredViewAsType(source, R.id.ll_questionNum, "field 'llQuesNum'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.numberSelector = Utils.findRequiredViewAsType(source, R.id.numberSelector, "field 'numberSelector'", NumberSelectorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared first, so a repeated unbind reaches the null
    // check and throws instead of clearing twice.
    CEModeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the old view hierarchy.
    target.tvClose = null;
    target.ivCloseTop = null;
    target.tvTips = null;
    target.tvEnter = null;
    target.tvMode1 = null;
    target.tvMode2 = null;
    target.tvProcess1 = null;
    target.tvProcess2 = null;
    target.llQuesNum = null;
    target.llBottom = null;
    target.numberSelector = null;

    // Detaching matters because each anonymous listener captured target; a click arriving after
    // unbind would otherwise still call onClick.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvCloseTop.setOnClickListener(null);
    viewIvCloseTop = null;
    viewIvEnter.setOnClickListener(null);
    viewIvEnter = null;
    viewTvMode1.setOnClickListener(null);
    viewTvMode1 = null;
    viewTvMode2.setOnClickListener(null);
    viewTvMode2 = null;
    viewTvProcess1.setOnClickListener(null);
    viewTvProcess1 = null;
    viewTvProcess2.setOnClickListener(null);
    viewTvProcess2 = null;
  }
}
