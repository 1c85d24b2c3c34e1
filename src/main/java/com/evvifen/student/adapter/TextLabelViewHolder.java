/*
 * Wraps one text label row with a divider line above and below it, and lets the adapter restyle
 * the row on every bind: text, colour, left icon, gravity, padding, which dividers show and the
 * bottom divider's side margins. Taps on the label are forwarded to an OnMoreClickListener when
 * one is set. Whether taps happen at all is decided through setTextClickable.
 */
package com.evvifen.student.adapter;

import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;

public class TextLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  /**
   * Null until setClickListener runs; until then onClick does nothing.
   */
  private OnMoreClickListener listener;
  private final TextView labelText;
  private final View bottomLine;
  private final View topLine;

  public TextLabelViewHolder(View itemView) {
    super(itemView);

    labelText = (TextView) itemView.findViewById(R.id.label_text_tv);
    bottomLine = itemView.findViewById(R.id.label_split_line_bottom);
    topLine = itemView.findViewById(R.id.label_split_line_top);
    // Registering the listener also makes the label clickable, so rows that must not respond call
    // setTextClickable(false) when bound.
    labelText.setOnClickListener(this);
  }

  public void setTextRes(@StringRes int textRes) {
    labelText.setText(textRes);
  }

  public void setText(@NonNull final String text) {
    labelText.setText(text);
  }

  public void setTextClickable(boolean clickable) {
    labelText.setClickable(clickable);
  }

  public void setTextColorRes(@ColorRes int colorRes) {
    // noinspection deprecation
    labelText.setTextColor(labelText.getResources().getColor(colorRes));
  }

  public void setLeftDrawable(@DrawableRes int drawableRes) {
    // A resource id of 0 removes the left drawable.
    labelText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
  }

  public void setDrawablePadding(int padding) {
    labelText.setCompoundDrawablePadding(padding);
  }

  public void setClickListener(OnMoreClickListener listener) {
    this.listener = listener;
  }

  /**
   * 设置分割线是否显示
   */
  public void setDividerVisibility(final boolean showTop, final boolean showBottom) {
    topLine.setVisibility(showTop ? View.VISIBLE : View.GONE);
    bottomLine.setVisibility(showBottom ? View.VISIBLE : View.GONE);
  }

  /**
   * 设置文字对齐方式
   */
  public void setGravity(int gravity) {
    labelText.setGravity(gravity);
  }

  /**
   * 文字居左垂直居中
   */
  public void setLeftCenterGravity() {
    labelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
  }

  public void setTextPadding(final int l, final int t, final int r, final int b) {
    labelText.setPadding(l, t, r, b);
  }

  public void setDefaultTextPadding() {
    // Resolves dip_10 to pixels and applies the same value to all four sides.
    int padding = DisplayUtil.getDimensionPixelSize(labelText.getContext(), R.dimen.dip_10);
    labelText.setPadding(padding, padding, padding, padding);
  }

  public void setDividerMargin(@DimenRes int dimenRes) {
    // The copy starts from the divider's current width and height; all four margins are then set
    // explicitly below.
    ViewGroup.MarginLayoutParams layout = new ViewGroup.MarginLayoutParams(bottomLine.getLayoutParams());
    // A dimenRes of 0 means no side margins. Otherwise the same pixel value goes on left and
    // right, as with R.dimen.dip_10 for course rows.
    if(dimenRes == 0) {
      layout.setMargins(0, 0, 0, 0);
    } else {
      int px = DisplayUtil.getDimensionPixelSize(bottomLine.getContext(), dimenRes);
      layout.setMargins(px, 0, px, 0);
    }
    applyDividerParams(layout);
  }

  private void applyDividerParams(ViewGroup.MarginLayoutParams layout) {
    // Both setDividerMargin and resetDividerMargin end here, giving the bottom divider
    // LinearLayout params with gravity reset to NO_GRAVITY.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout);
    params.gravity = Gravity.NO_GRAVITY;
    bottomLine.setLayoutParams(params);
  }

  public void resetDividerMargin() {
    ViewGroup.MarginLayoutParams layout = new ViewGroup.MarginLayoutParams(bottomLine.getLayoutParams());
    layout.setMargins(0, 0, 0, 0);
    applyDividerParams(layout);
  }

  @Override
  public void onClick(View view) {
    if (listener != null) {
      listener.onMoreClick();
    }
  }

  /**
   * Implemented by the adapter to react to taps on the label text.
   */
  public interface OnMoreClickListener {
    void onMoreClick();
  }
}
