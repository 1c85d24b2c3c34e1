/*
 * Drives a RecyclerView of course rows plus an optional loading footer at the end. setCourseList
 * replaces the rows and the list status, and that status together with each course's reminder
 * status decides the row's button and start-time line. A Timer task can tick every course's
 * countdown down by one each second and post a message per row to a Handler. stopTimer cancels
 * that task, timer and pending messages. Clicks are reported through OnBookBtnClickListener or
 * open the course's detail page.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OneCourseAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Negative so it cannot collide with the course row type, which is 1.
   */
  private static final int VIEW_TYPE_FOOTER = -1;
  private final int itemViewType = 1;
  /**
   * Cached course count, refreshed only by getItemCount. getItemViewType and setLoading read this
   * cached value, so they rely on getItemCount having run since the list last changed.
   */
  private int itemCount = 0;
  private int imgRadius;

  private boolean loading = false;
  private final ArrayList<OneCourse> courses = new ArrayList<>();
  /**
   * List status that drives the button and start-time branches; "20" is the value checked for
   * both.
   */
  private String status = "10";

  private Context context;
  /**
   * Serializes removeItem calls that mutate the course list.
   */
  private final Object lock = new Object();
  private MyTask task;
  private Timer timer;
  private Handler handler;
  private OnBookBtnClickListener listener;

  public OneCourseAdapter(Context context) {
    this.context = context;
    this.imgRadius = context.getResources()
        .getDimensionPixelOffset(R.dimen.img_radius);
  }

  private void startTimer() {
    if (task == null) {
      task = new MyTask();
    }
    if (timer == null) {
      timer = new Timer();
    }

    // Runs at once and then every 1000 ms. A TimerTask can be scheduled only once, so stopTimer,
    // which nulls task and timer, must run before this is called again.
    timer.schedule(task, 0, 1000);
  }

  /**
   * 定时器内部类
   */
  class MyTask extends TimerTask {
    @Override
    public void run() {
      if (courses.isEmpty()) {
        return;
      }
      for (int i = 0, len = courses.size(); i < len; i++) {
        OneCourse course = courses.get(i);
        // The countdown is stored as a string of seconds, parsed, decremented and written back. A
        // non-numeric value throws NumberFormatException and ends the task.
        course.setCount_down_time("" + (Long.parseLong(course.getCount_down_time()) - 1));
        // Message code 1 is the one stopTimer removes; arg1 carries the course's index so the
        // receiver can update that row.
        Message message = handler.obtainMessage(1);
        message.arg1 = i;
        handler.sendMessage(message);
      }
    }
  }

  @Override public int getItemCount() {
    itemCount = courses.size();
    // With 10 courses and loading on, this returns 11 and the footer sits at position 10.
    return loading ? itemCount + 1 : itemCount;
  }

  @Override public int getItemViewType(int position) {
    // Positions at or past the cached course count are treated as the footer.
    if (position < itemCount) {
      return itemViewType;
    } else {
      return VIEW_TYPE_FOOTER;
    }
  }

  public boolean isLoading() {
    return loading;
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Footer and fallback holders get no data.
    if (holder.getItemViewType() == itemViewType) {
      bindItem((OneCourseViewHolder) holder, position);
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == itemViewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_one_course, parent, false);
      return new OneCourseViewHolder(view);
    } else if (viewType == VIEW_TYPE_FOOTER) {
      return new FooterLoadingViewHolder(
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.footer_loading_view_ll, parent, false));
    } else {
      // Fallback for unknown view types: an empty row with a plain view.
      return new RecyclerView.ViewHolder(new View(context)) {
      };
    }
  }

  //销毁
  public void stopTimer() {
    try {
      // Drops countdown messages already queued, so no ticks reach the rows after stopping.
      handler.removeMessages(1);
      if (task != null) {
        task.cancel();
      }
      task = null;
      if (timer != null) {
        timer.cancel();
        // purge clears cancelled tasks from the timer's queue. The timer is then discarded because
        // a cancelled Timer cannot schedule again.
        timer.purge();
        timer = null;
      }
    } catch (Exception e) {
      // Any exception during teardown is printed and swallowed, so callers never see it.
      e.printStackTrace();
    }
  }

  /**
   * Replaces rather than appends. A null result leaves the list empty, and the new status applies
   * to every row on the next bind.
   */
  void setCourseList(ArrayList<OneCourse> result, String status) {
    courses.clear();
    this.status = status;
    if (result != null) {
      courses.addAll(result);
    }
    notifyDataSetChanged();
  }

  public void updateRemindStatus(int position, String status) {
    // Changes the course object in place and rebinds that row, so the button reflects the new
    // reminder status. The position must be a valid index.
    courses.get(position).getSms_remind().setRemind_status(status);
    notifyItemChanged(position);
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
    if (loading) {
      // Uses the count cached by the last getItemCount, which is the footer's index: with 10
      // courses the footer is inserted or removed at 10.
      notifyItemInserted(itemCount);
    } else {
      notifyItemRemoved(itemCount);
    }
  }

  //删除position位置的条目
  public void removeItem(final int position) {
    synchronized (lock) {
      courses.remove(position);
      //更新UI
      new Handler().post(new Runnable() {
        @Override public void run() {
          notifyItemRemoved(position);//删除动画
          // Rebinding the rows after the removed one refreshes the positions their click listeners
          // captured. Removing index 1 of 5 leaves 4 items and refreshes 3 rows starting at 1.
          notifyItemRangeChanged(position, courses.size() - position); //更新被删掉item位置的后面item
        }
      });
    }
  }

  public void setOnBookBtnClickListener(OnBookBtnClickListener listener) {
    this.listener = listener;
  }

  /**
   * Callbacks to the screen for the reminder button and for countdowns that reach zero.
   */
  public interface OnBookBtnClickListener {

    void onRemindClick(int position, String remindId);  //提醒按钮点击的时候回调

    void onCountdownFinished(int position);  //课程倒计时完成时的时候回调
  }

  //绑定数据
  private void bindItem(OneCourseViewHolder holder, final int position) {
    // Course data and its nested info and reminder objects are read without null checks, so each
    // course must carry them.
    final OneCourse course = courses.get(position);
    Glide.with(context).load(course.getCourse_multi_info().getImage_url()).apply(
        new RequestOptions().transform(new RoundedCornersTransformation(context, imgRadius))).into(holder.ivImgCover);
    holder.tvTitle.setText(course.getCourse_multi_info().getTitle());
    holder.tvLecture.setText(course.getCourse_multi_info().getLec_name());

    String period = String.format(context.getString(R.string.course_period_format_text),
        course.getCourse_multi_info().getLesson_num());
    holder.tvCourseNum.setText(period);

    String studyNum = String.format(context.getResources().getString(R.string.student_count_format_2),
        course.getCourse_multi_info().getStudy_nums());
    holder.tvStudyNum.setText(studyNum);

    // Set on every bind because rows are recycled; the strike-through only shows when the old
    // price is visible.
    holder.tvOldPrice.getPaint().setStrikeThruText(true);  //给原价设置删除线

    // TextUtils.equals is null-safe, so two null prices count as equal and take the single-price
    // branch.
    if (TextUtils.equals(course.getPrice(), course.getCourse_multi_info().getPrice())) { //判断新课列表原价和现价是否相等
      holder.tvOldPrice.setVisibility(View.GONE);
      holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.primary_text));  //设置黑色字体
      holder.tvCurrentPrice.setText(String.format(context.getResources().getString(R.string.course_cur_price_format_text),
          course.getPrice()));
    } else {
      holder.tvOldPrice.setVisibility(View.VISIBLE);
      holder.tvCurrentPrice.setTextColor(context.getResources().getColor(R.color.color_CE323D));  //设置红色字体
      holder.tvCurrentPrice.setText(String.format(context.getResources().getString(R.string.course_cur_price_format_text),
          course.getPrice()));
      holder.tvOldPrice.setText(String.format(context.getResources().getString(R.string.course_old_price_format_text),
          course.getCourse_multi_info().getPrice()));
    }

    // Button choice goes in order: reminder status "1" gives a clickable reminder button, "-2" an
    // inert booked state, then list status "20" an inert starting-soon state. Otherwise the button
    // is hidden.
    String remind_status = course.getSms_remind().getRemind_status();
    if (TextUtils.equals("1", remind_status)) {
      holder.btnStatus.setVisibility(View.VISIBLE);
      holder.btnStatus.setTextColor(context.getResources().getColor(R.color.white));
      holder.btnStatus.setBackgroundResource(R.drawable.btn_corner_red_selector);
      holder.btnStatus.setText("提醒我");
      holder.btnStatus.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
          if (listener != null) {  //提醒Btn点击的时候回调
            // Sends the position captured at bind time and the course's reminder id; the position
            // is kept current by the rebinds that follow a removal.
            listener.onRemindClick(position, course.getSms_remind().getRemind_id());
          }
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
    } else if (TextUtils.equals("-2", remind_status)) {
      holder.btnStatus.setVisibility(View.VISIBLE);
      holder.btnStatus.setText("已预约提醒");
      holder.btnStatus.setTextColor(context.getResources().getColor(R.color.btn_auth_code_text_color));
      holder.btnStatus.setBackgroundResource(R.drawable.btn_corner_red_authcode_selector);
      // The listener is cleared because a recycled row may still carry the clickable listener from
      // an earlier bind.
      holder.btnStatus.setOnClickListener(null);
    } else if (TextUtils.equals("20", status)) {
      holder.btnStatus.setVisibility(View.VISIBLE);
      holder.btnStatus.setText("即将开始");
      holder.btnStatus.setTextColor(context.getResources().getColor(R.color.btn_auth_code_text_color));
      holder.btnStatus.setBackgroundResource(R.drawable.btn_corner_red_authcode_selector);
      holder.btnStatus.setOnClickListener(null);
    } else {
      holder.btnStatus.setVisibility(View.GONE);
    }
    bindStartTime(holder, course, position);
    holder.llContent.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        IntentUtils.startCourseDetailTracked(context, course.getCourse_id(), null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  /**
   * Fields are filled by ButterKnife.bind in the constructor, which requires every listed id in
   * the row layout.
   */
  static class OneCourseViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ll_content) LinearLayout llContent;
    @BindView(R.id.iv_img_cover) ImageView ivImgCover;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_lecture) TextView tvLecture;
    @BindView(R.id.tv_course_num) TextView tvCourseNum;
    @BindView(R.id.tv_study_num) TextView tvStudyNum;
    @BindView(R.id.tv_current_price) TextView tvCurrentPrice;
    @BindView(R.id.tv_old_price) TextView tvOldPrice;
    @BindView(R.id.btn_status) AppCompatButton btnStatus;
    @BindView(R.id.ll_end_date) LinearLayout llEndDate;
    @BindView(R.id.tv_limit_days) TextView tvLimitDays;
    @BindView(R.id.cdv_time) CountdownView cdvTime;
    @BindView(R.id.tv_start_time) TextView tvStartTime;

    OneCourseViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Splits seconds into days, hours, minutes and seconds: 90061 gives d=1, hh=1, mm=1, ss=1. Whole
   * days go to the separate label, which is hidden when there are none.
   */
  private void updateCountdown(long second, CountdownView cdvTime, TextView tvLimitDays, int position) {
    try {
      if (second > 0) {
        int ss = (int) (second % 60);
        int mm = (int) ((second / 60) % 60);
        int hh = (int) ((second / 3600) % 24);
        int d = (int) (second / 86400);
        if (d > 0) {
          tvLimitDays.setVisibility(View.VISIBLE);
          tvLimitDays.setText(d + "天");
        } else {
          tvLimitDays.setVisibility(View.GONE);
        }

        cdvTime.setHours(String.valueOf(hh));
        cdvTime.setMinutes(String.valueOf(mm));
        cdvTime.setSeconds(String.valueOf(ss));
      } else {
        // At zero or below it only reports to the listener and leaves the displayed digits as they
        // were, and it reports again on each call.
        if (listener != null) {  //当position倒计时结束的时候回调
          listener.onCountdownFinished(position);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void bindStartTime(OneCourseViewHolder holder, OneCourse course, int position) {
    if (TextUtils.equals("20", status)) {
      // The end-date block is hidden in both branches.
      holder.llEndDate.setVisibility(View.GONE);
      holder.tvStartTime.setVisibility(View.VISIBLE);
      // start_time is stored in seconds and multiplied by 1000 to give milliseconds for
      // formatting. A non-numeric value throws here during binding.
      holder.tvStartTime.setText("开始时间：" + StringUtils.formatDateTime(Long.parseLong(course.getStart_time()) * 1000));
    } else {
      holder.tvStartTime.setVisibility(View.GONE);
      holder.llEndDate.setVisibility(View.GONE);
    }
  }

}
