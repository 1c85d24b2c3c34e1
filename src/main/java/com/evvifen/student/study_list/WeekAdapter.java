/*
 * Shows the entries of the week string array as a multi-choice list, marking chosen rows with a
 * visible check icon. Selection is held in dayFlags, which is seeded from the day numbers passed
 * to the constructor and flipped by toggleDay. getSelectedDays turns the flags back into day
 * numbers 1..7 in the caller's own list. Row clicks only report their position, so the caller must
 * call toggleDay for the selection to change.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {
  private Context context;
  /**
   * This is the same list object the constructor received; getSelectedDays clears and refills it,
   * so the caller's list changes too.
   */
  private ArrayList<Integer> selectedDays;
  private List<String> dayNames;
  private onItemClickListener listener;
  // index 0 holds day 7, indices 1..6 hold days 1..6
  private boolean[] dayFlags = {false, false, false, false, false, false, false};

  public WeekAdapter(Context context, ArrayList<Integer> days) {
    this.context = context;
    this.selectedDays = days;
    // days must not be null, since applyDays reads its size.
    applyDays(days);
    this.dayNames = Arrays.asList(context.getResources().getStringArray(R.array.week));
  }

  @Override
  public int getItemCount() {
    return dayNames.size();
  }

  public onItemClickListener getListener() {
    return listener;
  }

  /**
   * For example, flags true at indices 2 and 0 give [2, 7]: days 1..6 come out in ascending order
   * and day 7 comes last. If the list is null, a new one is made.
   */
  public ArrayList<Integer> getSelectedDays() {
    if (selectedDays == null) {
      selectedDays = new ArrayList<>();
    }
    selectedDays.clear();
    for (int i = 1; i < dayFlags.length; i++) {
      if (dayFlags[i]) {
        selectedDays.add(i);
      }
    }
    if (dayFlags[0]) {
      selectedDays.add(7);
    }
    return selectedDays;
  }

  /**
   * Values outside 1..7 are ignored, and duplicates set the same flag again; flags are only set
   * here, never cleared.
   */
  private void applyDays(List<Integer> days) {
    for (int i = 0; i < days.size(); i++) {
      switch (days.get(i)) {
        case 1:
          dayFlags[1] = true;
          break;
        case 2:
          dayFlags[2] = true;
          break;
        case 3:
          dayFlags[3] = true;
          break;
        case 4:
          dayFlags[4] = true;
          break;
        case 5:
          dayFlags[5] = true;
          break;
        case 6:
          dayFlags[6] = true;
          break;
        case 7:
          dayFlags[0] = true;
          break;
      }
    }
  }

  @Override
  public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.rv_item_week, parent, false);
    return new WeekViewHolder(itemView);
  }

  public void toggleDay(int position) {
    // position is a row index, so row 0 toggles day 7. Each row flips independently of the others.
    if (dayFlags[position]) {
      dayFlags[position] = false;
    } else {
      dayFlags[position] = true;
    }
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(onItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(WeekViewHolder holder, int position) {
    holder.tvWeek.setText(dayNames.get(position));
    // Uses GONE rather than INVISIBLE, so an unselected row reserves no space for the icon.
    if (dayFlags[position]) {
      holder.ivCheckStatus.setVisibility(View.VISIBLE);
    } else {
      holder.ivCheckStatus.setVisibility(View.GONE);
    }
    holder.llContent.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  public interface onItemClickListener {
    void onItemClick(int position);
  }

  static class WeekViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.iv_check_status)
    ImageView ivCheckStatus;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    WeekViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
