/*
 * Binds a Course into a list row built around CourseCustomItemView, in three variants.
 * bindEditable serves a selectable list and reports toggles, checks and long presses to a
 * CourseActionListener. bind gives a plain row that opens course detail, and bindWithoutAuthor
 * hides the author and shows the student count. All three share bindPrice, which follows the
 * header's price rules without the mobile VIP branch, and setter helpers that skip empty fields,
 * so a recycled row keeps its old value for those. The date-label views exist only when the
 * two-argument constructor is given showDate true, and setRecordTime tolerates their absence.
 */
package com.evvifen.student.adapter;

import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.beans.Course;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.ScoreViewUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.CourseCustomItemView;

public class CourseViewHolder extends RecyclerView.ViewHolder {

    final CourseCustomItemView customItemView;
    private final View dividerView;
    /**
     * This field and the two below are set only by the showDate constructor and stay null
     * otherwise.
     */
    private View recordTopLine;
    private View recordBottomLine;
    private TextView recordTimeLabel;
    /**
     * Last checked state passed to updateScoreDisplay.
     */
    private boolean checked;
    boolean checkMode = false;
    View itemView;
    /**
     * Set only by bindEditable; the lambdas read the field at event time, not at bind time.
     */
    CourseActionListener listener;
    Course course;

    public CourseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        customItemView = (CourseCustomItemView) itemView.findViewById(R.id.course_custom_item);
        dividerView = itemView.findViewById(R.id.label_split_line_bottom);

    }

    /**
     * The label is made visible at construction. If a lookup fails, the exception is printed and
     * the fields that were not assigned stay null.
     */
    public CourseViewHolder(View itemView, boolean showDate) {
        super(itemView);
        this.itemView = itemView;
        customItemView = (CourseCustomItemView) itemView.findViewById(R.id.course_custom_item);
        dividerView = itemView.findViewById(R.id.label_split_line_bottom);
        if (showDate) {
            try {
                recordBottomLine = itemView.findViewById(R.id.record_course_time_label_split_bottom);
                recordTopLine = itemView.findViewById(R.id.record_course_time_label_split_top);
                recordTimeLabel = (TextView) itemView.findViewById(R.id.record_course_time_label_tv);
                recordTimeLabel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The start time is passed raw here, not date-formatted as in bind. Each call replaces all
     * three listeners, so a recycled row reports the course it was last bound to.
     */
    public void bindEditable(final Course course, int position, CourseActionListener listener) {
        this.course = course;
        this.listener = listener;
        setAuthor(course.getAuthor());
        setImage(course.getImageUrl());
        setPeriodAndStartTime(course.getPeriod(), course.getStart_time(), isTrainingType(course.getOrig_type()));
        setTitle(course.getTitle());
        String score = course.getScore();
        // The score shows only for a non-empty score other than "0" whose orig_type is "1".
        boolean hasScore = !"0".equals(score) && !TextUtils.isEmpty(score) && "1".equals(course.getOrig_type());
        customItemView.setScoreVisibility(hasScore); //设置评分view显示或者隐藏
        customItemView.setCourseLevel(score);
        bindPrice(course);
        // A tap flips the editable state and reports the new value with the course id.
        customItemView.setOnClickListener(v -> {
            boolean currentStatusEditable = customItemView.isEditable();
            customItemView.setEditable(!currentStatusEditable);
            if (CourseViewHolder.this.listener != null) {
                CourseViewHolder.this.listener.onCourseStateChanged(course.getId(), !currentStatusEditable);
            }
        });

        // The score display and the callback both run only when a listener is set;
        // updateScoreDisplay shows the course score when checked and "0" when unchecked.
        customItemView.getCheckBox().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (CourseViewHolder.this.listener != null) {
                updateScoreDisplay(isChecked);
                CourseViewHolder.this.listener.onCourseChecked(course, isChecked);
            }
        });
        // The long press is consumed only when a listener exists; position is captured at bind
        // time.
        customItemView.setOnLongClickListener(view -> {
            if (CourseViewHolder.this.listener != null) {
                CourseViewHolder.this.listener.onCourseLongClick(course.getId(), position);
                return true;
            }
            return false;
        });

        customItemView.setCourseMobileVip(course.getIs_mobile_privilege());
    }


    /**
     * Adds a training tag and hides the score for training courses.
     */
    public void bind(Course course) {
        this.course = course;
        setAuthor(course.getAuthor());
        setImage(course.getImageUrl());
        // start_time is seconds, so it is multiplied by 1000L in long arithmetic. "1500000000"
        // becomes 1500000000000 ms, which would overflow an int. An empty or non-numeric value
        // throws, and it is not caught.
        setPeriodAndStartTime(course.getPeriod(), StringUtils.formatDate(Integer.parseInt(course.getStart_time()) * 1000L), isTrainingType(course.getOrig_type()));
        setTitle(course.getTitle());
        String score = course.getScore();
        customItemView.setTrainingTagVisible(isTrainingType(course.getOrig_type()));
        boolean hasScore = !"0".equals(score) && !TextUtils.isEmpty(score) && !isTrainingType(this.course.getOrig_type());
        customItemView.setScoreVisibility(hasScore); //设置评分view显示或者隐藏，职业培训课程不显示评分
        customItemView.setCourseLevel(score);
        this.bindPrice(course);
        customItemView.setOnClickListener(v -> {
            // The course id must parse as an int; the last argument is an empty string.
            CourseDetailNavigator.open(customItemView.getContext(), Integer.parseInt(course.getId()), course.getChannel_id(), course.getObject_id(), "");
        });
        customItemView.setCourseMobileVip(course.getIs_mobile_privilege());
    }

    /**
     * Uses getName for the title, not getTitle as in bind, and also shows the study count.
     */
    public void bindWithoutAuthor(Course course) {
        this.course = course;
        customItemView.setAuthorVisibility(false);
        setPeriodAndStartTime(course.getPeriod(), StringUtils.formatDate(Integer.parseInt(course.getStart_time()) * 1000L), "1".equals(course.getOrig_type()));
        setImage(course.getImageUrl());
        setTitle(course.getName());
        customItemView.setTrainingTagVisible(isTrainingType(course.getOrig_type()));
        String score = course.getScore();
        boolean hasScore = !"0".equals(score) && !TextUtils.isEmpty(score) && !isTrainingType(course.getOrig_type());
        customItemView.setScoreVisibility(hasScore); //设置评分view显示或者隐藏，职业培训课程不显示评分
        this.customItemView.setCourseLevel(score);
        this.bindPrice(course);
        this.customItemView.setOnClickListener(v -> {
            CourseDetailNavigator.open(this.customItemView.getContext(), Integer.parseInt(this.course.getId()), this.course.getChannel_id(), this.course.getObject_id(), "");
        });

        this.customItemView.setCourseStudentCountVisibility(true);
        this.customItemView.setCourseStudentCount(course.getStudyNum());
        customItemView.setCourseMobileVip(course.getIs_mobile_privilege());
    }

    /**
     * Return gold takes the old-price slot ahead of discount. An empty or "0" current price marks
     * the course free. The rebate shows only for a discount other than "0" and is hidden when the
     * old and current prices match. For example, old "50" and gold "50" hides the old price unless
     * it carries return gold.
     */
    private void bindPrice(Course course) {
        if (course.isFree()) {//免费课程
            this.customItemView.setFreeCourse(true);
        } else {
            this.customItemView.setFreeCourse(false);
            String old_price = course.getOld_price();
            String back_coin = course.getBack_coin();
            String discount = course.getDiscount();
            boolean topToBottom = false;
            if (!TextUtils.isEmpty(back_coin) && !"0".equals(back_coin)) {
                customItemView.setOldPriceVisiable(true);
                customItemView.setCourseReturnGold(back_coin);
                topToBottom = true;
            } else if (!TextUtils.isEmpty(discount) && !"0".equals(discount)) {
                customItemView.setOldPriceVisiable(true);
                customItemView.setCourseOldPrice(old_price);
            } else {
                customItemView.setOldPriceVisiable(false);
            }

            String gold_coin = course.getGold_coin();
            if (!TextUtils.isEmpty(gold_coin)) {//存在现价字段
                if ("0".equals(gold_coin)) {//现价等于0
                    customItemView.setFreeCourse(true);
                } else {
                    customItemView.setCoursePrice(gold_coin);
                }
            } else {//不存在现价字段
                customItemView.setFreeCourse(true);
            }
            //折扣
            if (!TextUtils.isEmpty(old_price) && !TextUtils.isEmpty(gold_coin)) {
                if (old_price.equals(gold_coin)) {//原价等于现价，不会出现折扣
                    customItemView.setOldPriceVisiable(topToBottom);
                    customItemView.setHasRebate(false);
                } else {//原价不等于现价
                    String discount2 = course.getDiscount();
                    if (!TextUtils.isEmpty(discount2) && !"0".equals(discount2)) {
                        customItemView.setCourseRebate(discount2);
                    } else {
                        customItemView.setHasRebate(false);
                    }
                }
            } else {//原价或现价为空
                //折扣
                String discount2 = course.getDiscount();
                if (!TextUtils.isEmpty(discount2) && !"0".equals(discount2)) {
                    customItemView.setCourseRebate(discount2);
                } else {
                    customItemView.setHasRebate(false);
                }
            }
        }
    }

    /**
     * Entities are decoded in the same order as the header title, so "&amp;lt;" ends as "<". A
     * null title throws, the exception is caught and printed, and the previous title is kept.
     */
    private void setTitle(String title) {
        try {
            String htmlTitle = title.replaceAll("&amp;", "&")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&apos;", "'")
                    .replaceAll("&nbsp;", " ");
            customItemView.setCourseTitle(htmlTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty URL leaves the previous image in place.
     */
    private void setImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            customItemView.setCourseImageUrl(imageUrl);
        }
    }

    /**
     * Both cases are gated on period being non-empty: a training course shows startTime instead of
     * period, so an empty period with a training type sets nothing.
     */
    private void setPeriodAndStartTime(String period, String startTime, boolean isTrain) {
        if (!TextUtils.isEmpty(period)) {
            if (isTrain) {
                customItemView.setTrainingStarTime(startTime);
            } else {
                customItemView.setCoursePeriod(period);
            }
        }
    }

    private void setPeriod(String period) {
        if (!TextUtils.isEmpty(period)) {
            customItemView.setCoursePeriod(period);
        }
    }

    private void setStartTime(String startTime) {
        if (!TextUtils.isEmpty(startTime)) {
            customItemView.setTrainingStarTime(startTime);
        }
    }

    /**
     * Only the exact string "1" counts; null and any other value are false.
     */
    private boolean isTrainingType(String origin) {
        return "1".equals(origin);
    }

    private void setAuthor(String author) {
        if (!TextUtils.isEmpty(author)) {
            customItemView.setCourseAuthor(author);
        }
    }

    /**
     * The score is written through ScoreViewUtils on the whole row view.
     */
    private void updateScoreDisplay(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            ScoreViewUtils.setScore(itemView, course.getScore());
        } else {
            ScoreViewUtils.setScore(itemView, "0");
        }
    }

    public void setDividerVisible(boolean visible) {
        this.dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A resId of 0 means no margin; otherwise the dimension's pixel size is applied left and
     * right, such as 16px giving (16, 0, 16, 0). Copying the current params keeps the width and
     * height.
     */
    public void setDividerMargin(@DimenRes int resId) {
        ViewGroup.MarginLayoutParams lps = new ViewGroup.MarginLayoutParams(this.dividerView.getLayoutParams());
        if (resId == 0) {
            lps.setMargins(0, 0, 0, 0);
        } else {
            int px = dividerView.getContext().getResources().getDimensionPixelSize(resId);
            lps.setMargins(px, 0, px, 0);
        }
        this.applyDividerParams(lps);
    }

    private void applyDividerParams(ViewGroup.MarginLayoutParams lps) {
        // Rebuilt as LinearLayout params from the margin params with gravity reset to NO_GRAVITY.
        LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(lps);
        dividerViewParams.gravity = Gravity.NO_GRAVITY;
        this.dividerView.setLayoutParams(dividerViewParams);
    }

    /**
     * Each view is null-checked because only the showDate constructor sets them. An empty date
     * only changes visibility and keeps the previous label text.
     */
    public void setRecordTime(boolean visible, String date) {
        if (this.recordBottomLine != null) {
            this.recordBottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.recordTopLine != null) {
            this.recordTopLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.recordTimeLabel != null) {
            this.recordTimeLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(date)) this.setRecordTimeText(date);
    }

    public void setRecordTimeText(@NonNull String date) {
        if (this.recordTimeLabel != null) {
            this.recordTimeLabel.setText(date);
        }
    }

    /**
     * Callbacks used only by bindEditable rows.
     */
    public interface CourseActionListener {

        /**
         * The second argument is the new editable state after a tap.
         */
        void onCourseStateChanged(String courseId, boolean checked);

        /**
         * @param course  the course whose checked state changed.
         * @param checked if the course checked.
         */
        void onCourseChecked(Course course, boolean checked);

        /**
         * position is the value passed to bindEditable, not re-read at press time.
         */
        void onCourseLongClick(String courseId, int position);
    }

    /**
     * Stores the flag and forwards it to the item view.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        if (customItemView != null) {
            customItemView.setCheckMode(checkMode);
        }

    }

    /**
     * If the state changes, the check listener set in bindEditable fires and reports
     * onCourseChecked as if the user had tapped.
     */
    public void setChecked2(boolean checked) {
        customItemView.getCheckBox().setChecked(checked);
    }

}
