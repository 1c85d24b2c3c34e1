/*
 * Shows one course entry as a row made of a check box, cover image, title, price, rebate,
 * struck-through old price, author, period, level, student count, a training tag and a mobile VIP
 * badge, all taken from one inflated layout. Each constructor calls init, which binds the child
 * views and then pushes the XML attribute values through the same public setters that callers use
 * later, so XML and runtime values follow one path. Several setters write to the same child view,
 * so the last call decides what shows: the old-price view doubles as the return-gold line, and the
 * period view doubles as the training texts.
 */
package com.evvifen.student.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;

public class CourseCustomItemView extends LinearLayout {

    private CheckBox checkBox;


    private ImageView courseImage;
    private TextView title;
    private TextView currentPrice;
    private TextView rebate;
    private TextView oldPrice;
    private TextView author;
    private TextView period;
    private TextView level;
    private TextView studentCount;
    private ImageView trainingTag;
    private View mobileVip; // 移动端会员标签
    private boolean editable; // 编辑模式下点选的状态

    public CourseCustomItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public CourseCustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CourseCustomItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * 隐藏可选控件
     */
    public void hideOptionalViews() {
        // Only visibility changes here, so a later setFreeCourse(false) or setHasRebate(true)
        // shows the rebate and old price again; call this after those setters when a compact row
        // is wanted.
        courseImage.setVisibility(GONE);
        rebate.setVisibility(GONE);
        oldPrice.setVisibility(GONE);
        author.setVisibility(GONE);
        level.setVisibility(GONE);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // With attachToRoot true the inflated layout becomes a child of this view, and every
        // lookup below searches that tree; an id missing from the layout leaves its field null for
        // all later setters.
        LinearLayout rl = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.course_custom_item_rl, this, true);

        checkBox = (CheckBox) rl.findViewById(R.id.course_custom_item_cb);
        courseImage = (ImageView) rl.findViewById(R.id.course_custom_item_iv);
        title = (TextView) rl.findViewById(R.id.course_custom_item_title);
        currentPrice = (TextView) rl.findViewById(R.id.course_custom_item_current_price_tv);
        rebate = (TextView) rl.findViewById(R.id.course_custom_item_rebate_tv);
        oldPrice = (TextView) rl.findViewById(R.id.course_custom_item_old_price_tv);
        // Strike-through is switched on here and again in setCourseOldPrice, because
        // setCourseReturnGold clears it on this same view.
        oldPrice.getPaint().setStrikeThruText(true);
        author = (TextView) rl.findViewById(R.id.course_custom_item_author_tv);
        period = (TextView) rl.findViewById(R.id.course_custom_item_period_tv);
        level = (TextView) rl.findViewById(R.id.course_custom_item_level_tv);
        studentCount = (TextView) rl.findViewById(R.id.course_custom_item_student_count_tv);
        trainingTag = (ImageView) rl.findViewById(R.id.course_custom_item_training_tv);
        mobileVip = rl.findViewById(R.id.course_custom_item_mobile_vip);

        // Load attributes
        TypedArray attributes = null;

        try {

            // When attrs is null, as from the one-argument constructor, the reads below fall back
            // to their defaults unless the theme or style supplies values.
            attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CourseCustomItemView, defStyle, 0);
            String titleValue = attributes.getString(0);
            // Missing numeric attributes default to -1, which String.valueOf turns into the text
            // "-1"; for example, an item with no price attribute shows the price format filled
            // with -1 until setCoursePrice is called again.
            int priceValue = attributes.getInteger(1, -1);
            int oldPriceValue = attributes.getInteger(2,-1);
            int periodValue = attributes.getInteger(5,-1);
            String authorValue = attributes.getString(4);
            boolean isFreeValue = attributes.getBoolean(6,false);
            String levelValue = attributes.getString(9);
            boolean checkMode = attributes.getBoolean(10,false);
            int rebateValue = attributes.getInteger(3,-1);


            if (null != titleValue) {
                setCourseTitle(titleValue);
            }
            if (null != authorValue) {
                setCourseAuthor(authorValue);
            }
            if (null != levelValue) {
                setCourseLevel(levelValue);
            }

            // Price is set before setFreeCourse because a free course overwrites this text with
            // the free-course string and recolors it; reversing the order would show the number
            // instead.
            setCoursePrice(String.valueOf(priceValue));
            setCourseOldPrice(String.valueOf(oldPriceValue));
            setCoursePeriod(String.valueOf(periodValue));
            setFreeCourse(isFreeValue);
            setCheckMode(checkMode);
            setCourseRebate(String.valueOf(rebateValue));


        } catch (Exception e) {
            // A failure while reading attributes is only logged, leaving the views as the layout
            // declared them; the finally block still recycles the array, which must not be touched
            // afterwards.
            e.printStackTrace();
        }finally {
            if (null != attributes) {
                attributes.recycle();
            }
        }
    }

    public void setCourseTitle(@NonNull String courseTitle) {

        try {
            // The title may carry HTML markup, which fromHtml renders as styled text; if parsing
            // throws, the raw string is shown instead.
            title.setText(Html.fromHtml(courseTitle));
        }catch (Exception e){
            title.setText(courseTitle);
        }
    }

    public void setCheckMode(boolean model) {
        checkBox.setVisibility(model ? VISIBLE : GONE);
    }

    /**
     * Exposed so callers can read the check box or attach listeners; whether it is visible is
     * controlled by setCheckMode.
     */
    public CheckBox getCheckBox() {
        return checkBox;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCourseImageUrl(@NonNull String url) {

        // A null or empty URL leaves the current image in place; otherwise the placeholder shows
        // while Glide loads, and the image is decoded at a fixed 267 by 200 pixel size, fitted
        // inside, with no fade.
        if (!TextUtils.isEmpty(url)) {

            Glide.with(getContext()).load(url).placeholder(R.drawable.ico_course_default).fitCenter().override(267, 200).dontAnimate().into(courseImage);
        }
    }

    public void setTrainingTagVisible(boolean v) {

        trainingTag.setVisibility(v ? VISIBLE : GONE);
    }

    public void setCoursePrice(@NonNull String price) {
        currentPrice.setText(String.format(getResources().getString(R.string.course_cur_price_format_text), price));
    }

    public void setCourseRebate(@NonNull String rebate) {

        // The rebate view is shown for any non-empty string and hidden for an empty one; the text
        // is formatted in both cases.
        setHasRebate(!TextUtils.isEmpty(rebate));
        this.rebate.setText(String.format(getResources().getString(R.string.course_rebate_format_text), rebate));
    }

    public void setCourseOldPrice(@NonNull String oldPrice) {

        this.oldPrice.getPaint().setStrikeThruText(true);
        this.oldPrice.setText(String.format(getResources().getString(R.string.course_old_price_format_text), oldPrice));
    }
    public void setCourseReturnGold(@NonNull String num) {

        // Reuses the old-price view for a return-gold line, so strike-through is switched off;
        // setCourseOldPrice switches it back on.
        this.oldPrice.getPaint().setStrikeThruText(false);
        this.oldPrice.setText(String.format(getResources().getString(R.string.course_item_return_gold_format), num));
    }

    public void setCourseAuthor(@NonNull String author) {
        try {
            // Same HTML-first, plain-text fallback as setCourseTitle.
            this.author.setText(Html.fromHtml(author));
        }catch (Exception e){
            this.author.setText(author);
        }
    }

    public void setCoursePeriod(@NonNull String period) {
        // setCoursePeriod, setTrainingPeriod and setTrainingStarTime all write this one view, so
        // whichever runs last is what the row shows.
        this.period.setText(String.format(getResources().getString(R.string.course_period_format_text), period));
    }

    /**
     * The training resource is filled with two arguments, format and period, in that order; the
     * annotation silences lint's check that the arguments match the format string.
     */
    @SuppressLint("StringFormatMatches")
    public void setTrainingPeriod(@NonNull String format, String period) {
        this.period.setText(String.format(getResources().getString(R.string.training_period_format_text), format, period));
    }

    public void setTrainingStarTime(@NonNull String specString) {
        this.period.setText(String.format(getResources().getString(R.string.training_start_time_text), specString));
    }

    public void setCourseLevel(@NonNull String level) {
        this.level.setText(level);
    }

    public void setFreeCourse(boolean free) {

        // Only the free branch changes the price text; switching back to paid restores the red
        // color and shows the rebate and old price, but the free label stays until setCoursePrice
        // is called again.
        if (free) {

            currentPrice.setTextColor(getResources().getColor(R.color.primary));
            currentPrice.setText(getResources().getString(R.string.free_course));
            rebate.setVisibility(GONE);
            oldPrice.setVisibility(GONE);
        }else {

            currentPrice.setTextColor(getResources().getColor(R.color.price_red_color));
            rebate.setVisibility(VISIBLE);
            oldPrice.setVisibility(VISIBLE);
        }
    }

    public void setHasRebate(boolean hasRebate) {
        rebate.setVisibility(hasRebate ? VISIBLE : GONE);
    }

    public void setOldPriceVisiable(boolean hasRebate) {
        oldPrice.setVisibility(hasRebate ? VISIBLE : GONE);
    }

    public void setScoreVisibility(boolean visibility) {

        level.setVisibility(visibility? VISIBLE : GONE);
    }

    public void setAuthorVisibility(boolean visibility) {

        author.setVisibility(visibility? VISIBLE : GONE);
    }

    public void setPeriodVisibility(boolean visibility) {
        period.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setCourseStudentCountVisibility(boolean visibility) {
        studentCount.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setCourseStudentCount(String countText) {

        studentCount.setText(String
                .format(studentCount.getContext().getResources()
                .getString(R.string.lecturer_course_item_student_count_format_text), countText));
    }

    public void setCourseMobileVip(String isMobileVip) {
        // Null, empty or "0" hides the badge; any other string, such as "1", shows it.
        if (TextUtils.isEmpty(isMobileVip) || "0".equals(isMobileVip)) {
            mobileVip.setVisibility(View.GONE);
        }else {
            mobileVip.setVisibility(View.VISIBLE);
        }
    }
}
