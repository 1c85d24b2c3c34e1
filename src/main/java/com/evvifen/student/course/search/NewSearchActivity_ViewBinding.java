/*
 * Connects the search screen's views to fields on NewSearchActivity and sends clicks on four of
 * them to its single onClick method. The constructor looks up each view by resource id under a
 * root view, casts it to the field's type and stores it on the activity. unbind later clears the
 * same fields and detaches the listeners. The binding must exist before the activity uses those
 * fields, and unbind may run only once.
 */
package com.evvifen.student.course.search;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class NewSearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private NewSearchActivity target;

  /**
   * Clickable views are also held here so that unbind can remove their listeners after the
   * activity's fields have been cleared.
   */
  private View btnBackView;

  private View ivClearView;

  private View toolbarSearchTvView;

  private View ivLabelClearView;

  @UiThread
  public NewSearchActivity_ViewBinding(NewSearchActivity target) {
    // Uses the window's decor view as the lookup root, so every id below must exist somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewSearchActivity_ViewBinding(final NewSearchActivity target, View source) {
    this.target = target;

    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search_container, "field 'searchContainer'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    // The description string only feeds the error Butter Knife raises when the id is not found. A
    // missing required view makes the whole binding fail.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // All four listeners forward to the same target.onClick, which has to tell the views apart
    // itself. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.toolbar_search_et, "field 'searchEt'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchEtImg = Utils.findRequiredViewAsType(source, R.id.search_et_img, "field 'searchEtImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_search_cancel_tv, "field 'toolbarSearchTv' and method 'onClick'");
    target.toolbarSearchTv = Utils.castView(view, R.id.toolbar_search_cancel_tv, "field 'toolbarSearchTv'", TextView.class);
    toolbarSearchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", RelativeLayout.class);
    target.llKeyword = Utils.findRequiredViewAsType(source, R.id.ll_keyword, "field 'llKeyword'", LinearLayout.class);
    target.tvKeyword = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'tvKeyword'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_search_no_tv, "field 'toolbar'", Toolbar.class);
    // Bound as a plain View with no cast, so a widget of any type with this id is accepted.
    target.placeHolder = Utils.findRequiredView(source, R.id.search_place_holder, "field 'placeHolder'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.search_root, "field 'rootView'", RelativeLayout.class);
    // This view gets a click handler but no activity field. Only the local holder keeps it, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_label_clear, "method 'onClick'");
    ivLabelClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSearchActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchContainer = null;
    target.recyclerView = null;
    target.btnBack = null;
    target.searchEt = null;
    target.ivClear = null;
    target.searchEtImg = null;
    target.toolbarSearchTv = null;
    target.layoutSearch = null;
    target.llKeyword = null;
    target.tvKeyword = null;
    target.toolbar = null;
    target.placeHolder = null;
    target.rootView = null;

    // Clearing the listeners removes the anonymous classes' references back to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    toolbarSearchTvView.setOnClickListener(null);
    toolbarSearchTvView = null;
    ivLabelClearView.setOnClickListener(null);
    ivLabelClearView = null;
  }
}
