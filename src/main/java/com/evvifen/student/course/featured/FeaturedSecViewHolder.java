/*
 * Shows one home-feed row with a title, a countdown and a sideways strip of course cards. The host
 * calls setTitle, setCountdownTime, setTabIndex and bindCourses, and setTabIndex must come before
 * bindCourses. This is because bindCourses hands the current tabIndex to SeckillFeatureAdapter as
 * the status that picks each card's badge. Tapping the row or its more button logs analytics and
 * opens the seckill page with no course id, while tapping a card in CourseVerticalVH opens it with
 * that card's id and a slot label. Each setter catches and prints its own exceptions, so a bad
 * value leaves the row partly filled instead of ending the bind.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.VCourseView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

class FeaturedSecViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;
    private final CountdownView countdown;
    private final TextView titleText;

    private final SeckillFeatureAdapter adapter;
    private final RecyclerView recyclerView;

    /**
     * Starts at 0 and changes only through setTabIndex; it reaches the adapter as the card status,
     * where only 1 and 2 set a badge.
     */
    private int tabIndex;


    /**
     * This instance listens to both the whole row and the more button, so both taps take the same
     * path through onClick. The caller supplies the timer-finished callback and decides what
     * happens when the countdown ends.
     */
    FeaturedSecViewHolder(View itemView, Context context, CountdownView.OnTimerFinished onTimerFinishListener) {
        super(itemView);
        this.context = context;

        itemView.setOnClickListener(this);

        titleText = itemView.findViewById(R.id.nav_seckill_text);

        countdown = itemView.findViewById(R.id.nav_seckill_countdown);
        countdown.setOnTimerFinishListener(onTimerFinishListener);

        View moreSecBtn = itemView.findViewById(R.id.more_seckill_btn);
        moreSecBtn.setOnClickListener(this);

        recyclerView = itemView.findViewById(R.id.common_recycler_view);
        // A horizontal, non-reversed layout makes the course cards scroll sideways inside the
        // vertical feed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SeckillFeatureAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Reports the tap to BuriedUtils with fixed slot values and a fixed label; a card tap
        // makes the same call with 2 and a per-card label instead.
        BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页","中部", 6,
                        "文字链", "天天秒杀", 1, "天天秒杀",
                        -1);

        MobclickAgent.onEvent(itemView.getContext(), StringUtils.joinChars(Constant.PVRefer.refer010,
                Constant.PVRefer.refer055));
        // A null course id opens the seckill page without a particular course, unlike a card tap.
        IntentUtils.openReSeckill(context, null);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces every card with the given list, and a null list empties the strip. The status used
     * is whatever tabIndex holds at this moment.
     */
    void bindCourses(ArrayList<? extends ICourseItem> courses) {
        try {
            adapter.updateItems(courses, tabIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is parsed as a whole number. Null or non-numeric text is caught and printed, and
     * the countdown is then not started.
     */
    void setCountdownTime(String time) {
        try {
            countdown.startCountdown(Long.parseLong(time), false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setTitle(String title) {
        try {
            titleText.setText(title);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only non-null, digit-only text is parsed: "2" sets tabIndex to 2, while null or "2a" keeps
     * the previous value.
     */
    void setTabIndex(String tabIndex) {
        if (tabIndex != null && TextUtils.isDigitsOnly(tabIndex)) {
            this.tabIndex = Integer.parseInt(tabIndex);
        }
    }


    /**
     * Holds the course references plus one status shared by every card, and rebinds all cards
     * whenever either changes.
     */
    private static class SeckillFeatureAdapter extends RecyclerView.Adapter<CourseVerticalVH> {

        private final ArrayList<ICourseItem> items = new ArrayList<>();
        private int seckillStatus;

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Clearing before adding keeps the list from mixing old and new courses;
         * notifyDataSetChanged then rebinds every visible card with the new status.
         */
        void updateItems(ArrayList<? extends ICourseItem> courses, int status) {
            items.clear();
            if (courses != null)
                items.addAll(courses);
            this.seckillStatus = status;
            notifyDataSetChanged();
        }

        @Override
        public CourseVerticalVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CourseVerticalVH(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_course_item, parent, false));

        }

        @Override
        public void onBindViewHolder(CourseVerticalVH holder, int position) {
            // Passes the adapter position so the card can build its one-based slot label when
            // tapped.
            holder.bindItem(items.get(position), seckillStatus, position);
        }
    }

    /**
     * Keeps the id and position from the last bindItem, so a recycled holder reports the course it
     * shows now rather than an earlier one.
     */
    static class CourseVerticalVH extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final VCourseView courseView;
        private String courseId;
        private String courseTitle;
        private int position;

        CourseVerticalVH(View itemView) {
            super(itemView);
            courseView = itemView.findViewById(R.id.sec_course_item);
            courseView.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // A holder that was never bound has no id, so the tap is only reported to the click
            // tracker and nothing opens.
            if (courseId == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            MobclickAgent.onEvent(itemView.getContext(), StringUtils.joinChars(Constant.PVRefer.refer025,
                    Constant.PVRefer.refer055));
            IntentUtils.openReSeckill(courseView.getContext(), courseId);

            // The label is one-based: the first card, at position 0, gets the suffix 1.
            String courseIndex = "课程位" + (position + 1);
            BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页","中部", 6,
                    "banner", "天天秒杀", 2, courseIndex,
                            -1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Stores id, title and position for onClick, then fills the card view. The same price
         * format string serves both the current price (gold coin) and the old price.
         */
        void bindItem(ICourseItem item, int status, int position) {
            this.courseId = item.getId();
            this.courseTitle = item.getTitle();

            this.position = position;

            courseView.setCourseImg(item.getImgUrl());
            courseView.setCourseName(item.getTitle());

            String curPriceText = courseView.getResources().getString(R.string.course_cur_price_format_text);
            String formattedPriceText = String.format(curPriceText, item.getGold_coin());
            courseView.setCoursePrice(formattedPriceText);

            formattedPriceText = String.format(curPriceText, item.getOld_price());
            courseView.setOldPrice(formattedPriceText);

            // Status 1 gives a white-on-red badge and 2 a white-on-blue one; any other status
            // leaves the badge as an earlier bind of this recycled view set it.
            if (status == 1) {
                courseView.setStatusColor(R.color.white);
                courseView.setStatusBg(R.drawable.circle_red_drawable);
                courseView.setStatusText(R.string.seckill_now);
            }

            else if (status == 2) {
                courseView.setStatusColor(R.color.white);
                courseView.setStatusBg(R.drawable.circle_blue_drawable);
                courseView.setStatusText(R.string.seckill_waiting_notice);
            }
        }
    }
}
