/*
 * Shows the entries of the time string array as a single-choice list, with a checked or unchecked
 * icon on each row. The selected position lives both in selectedIndex and in selectedFlags, and
 * selectItem keeps the two in step and rebinds every row. Row clicks only report their position to
 * the listener, so the caller decides whether to call selectItem.
 */
package com.evvifen.student.study_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {
  private Context context;
  private int selectedIndex;
  private OnItemClickLinstener listener;
  private List<String> items;
  /**
   * Holds one flag per row, indexed by adapter position, so the time array must hold no more than
   * seven entries.
   */
  private boolean[] selectedFlags = {true, false, false, false, false, false, false};

  public TimeAdapter(Context context, int index) {
    this.context = context;
    this.selectedIndex = index;
    this.items = Arrays.asList(context.getResources().getStringArray(R.array.time));
    // Replaces the array with all false first, so the default true at slot 0 does not survive;
    // with index 3, only slot 3 is set. An index outside 0..6 throws
    // ArrayIndexOutOfBoundsException.
    clearSelection();
    selectedFlags[index] = true;
  }

  private void clearSelection() {
    selectedFlags = new boolean[]{false, false, false, false, false, false, false};
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.rv_item_time, parent, false);
    return new TimeViewHolder(itemView);
  }

  public void selectItem(int position) {
    this.selectedIndex = position;
    clearSelection();
    selectedFlags[selectedIndex] = true;
    // Rebinds all rows so the previously checked row shows the unchecked icon again.
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickLinstener listener) {
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(TimeViewHolder holder, int position) {
    holder.tvTime.setText(items.get(position));
    if (selectedFlags[position]) {
      holder.ivCheckStatus.setImageResource(R.drawable.ic_checked_16dp);
    } else {
      holder.ivCheckStatus.setImageResource(R.drawable.ic_uncheck_16dp);
    }
    holder.llContent.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        if (null != listener) {
          listener.onItemClick(position);
        }
        // Reports the click to the analytics helper whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  public interface OnItemClickLinstener {
    void onItemClick(int position);
  }

  static class TimeViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_check_status)
    ImageView ivCheckStatus;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    TimeViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
