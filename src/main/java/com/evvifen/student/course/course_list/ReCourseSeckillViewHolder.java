/*
 * Fills one custom course row in a RecyclerView with a regular course, a course package, a
 * training schedule, a flash-sale course or a bottom-text summary, and routes clicks to the
 * matching screen with analytics. The bind methods mostly follow one pattern. Each stores the item
 * in currentItem, fills image and title, and picks a layout from origType and the package flag. It
 * then attaches a click listener that calls openCourse, openCourseWithTrack or openChapter. Those
 * open methods read state left by the last bind (currentItem, isCoursePackage, coursePackageId)
 * and values from the setters, so setters and a bind must come before a click.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.seckill.SeckillCourse;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.customitem.ReCourseSeckillItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewHolder that binds course items into a ReCourseSeckillItemView.
 * */
public class ReCourseSeckillViewHolder extends RecyclerView.ViewHolder {
    /**
     * The item view passed in; it supplies resources for formatting and is the fallback Context
     * whenever the context field is null.
     */
    private final View rootView;
    /**
     * The row view that every bind writes into; both constructors look it up by
     * R.id.course_custom_item, so the layout must contain that id.
     */
    private final ReCourseSeckillItemView courseItemView;
    /**
     * Item from the most recent bind call; the click handlers read its id and origType when the
     * click happens, so after a rebind a click acts on the newer item.
     */
    private ICourseItem currentItem;
    /**
     * Set from the item by bind, bindWithClickArgs and bindWithClassify; bindCourse and
     * bindSeckill leave it unchanged, and every open method checks it before any other branch.
     */
    private boolean isCoursePackage;
    /**
     * When true, a click bound by bindWithCallback reports a check instead of opening, and long
     * press is not forwarded.
     */
    private boolean isCheckMode;
    /**
     * Assigned only in bindPackage; openPackageDetail receives whatever value it last stored.
     */
    private String coursePackageId;
    /**
     * Supplied by setRightTag and read only on the training-schedule branch of the bind methods,
     * so setRightTag must come before the bind to show up.
     */
    private boolean rightTagShown;
    private String rightTagText;
    private CoursePackageCallback coursePackageCallback;
    /**
     * Names the list hosting this row; bind's click handler matches it for banner tracking, and
     * the open methods send other non-null values to Umeng as the event id.
     */
    private String pageSource;
    /**
     * Added to SearchResultClick events only when non-empty.
     */
    private String keyWord;
    private OnCourseItemCallback courseItemCallback;
    /**
     * Set only by the two-argument constructor or setContext; when null, navigation falls back to
     * rootView's context.
     */
    private Context context;

    /**
     * These three views are looked up only by the showRecordTime constructor; with the other
     * constructor they stay null and the record-time methods do nothing.
     */
    private TextView recordTimeLabel;
    private View recordTimeSplitTop;
    private View recordTimeSplitBottom;

    /**
     * Leaves the record-time views null, so rows built this way never show a record time label.
     */
    public ReCourseSeckillViewHolder(View itemView,Context context) {
        super(itemView);
        this.isCheckMode = false;
        this.context=context;
        this.rootView = itemView;
        courseItemView = itemView.findViewById(R.id.course_custom_item);
    }

    private void bindRanking(String ranking){
        courseItemView.setRanking(ranking);
    }

    /**
     * Ignores the text when no label was looked up.
     */
    private void setRecordTimeText(@NonNull String timeText){
        if(recordTimeLabel!=null){
            recordTimeLabel.setText(timeText);
        }
    }



    /**
     * The count shows only when it is non-empty and not exactly "0"; the test is string equality,
     * so a value like "00" is still shown.
     */
    private void bindStudyNum(ICourseItem item) {
        if (!TextUtils.isEmpty(item.getStudyNum()) && !"0".equals(item.getStudyNum())) {
            courseItemView.setCourseStudentCountVisibility(true);
            courseItemView.setCourseStudentCount(item.getStudyNum());
        } else {
            courseItemView.setCourseStudentCountVisibility(false);
        }
    }

    /**
     * An empty or null URL skips the call, so the image view keeps whatever it already holds.
     */
    private void bindImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            courseItemView.setCourseImageUrl(imageUrl);
        }
    }

    /**
     * Any exception from the title setter is printed and swallowed, so the rest of the bind still
     * runs.
     */
    private void bindTitle(String content) {
        try {
            courseItemView.setCourseTitle(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty or "0" count, so setCourseTags gets no student-count tag; a count
     * such as "120" is formatted through student_count_format_2.
     */
    private String formatStudyCount(ICourseItem item) {
        if (TextUtils.isEmpty(item.getStudyNum()) || "0".equals(item.getStudyNum())) {
            return null;
        }
        return String.format(rootView.getContext().getResources().getString(R.string.student_count_format_2), item.getStudyNum());
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Binds the standard row, and on click first sends a banner event chosen by pageSource, then
     * opens through openCourse.
     */
    public void bind(final ICourseItem item, final int position) {
        currentItem = item;
        isCoursePackage = item.getIsCoursePackage();

        // The training check comes before the package check, so an item with origType "1" uses the
        // training layout even when it is also a package.
        boolean isTrainingSchedule = isOnlineType(currentItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        bindRanking(item.getRanking());
        if(isTrainingSchedule){
            bindTrainInfo();
            // Uses rightTagShown and rightTagText, which only setRightTag fills.
            courseItemView.setCourseTagImage(rightTagShown, rightTagText);
        }else if (isCoursePackage) {
            bindPackage(item);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        } else {
            // Regular course tags: author, formatted period and the optional student count.
            courseItemView.setCourseTags(item.getAuthor(),
                    String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod()),
                    formatStudyCount(item), null);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        }
        // Runs on all three branches, so discount and sale tags appear for training items too.
        courseItemView.setVipDiscountInfo(item.getVipDiscountInfo(), item.getSaleTag(), item.getPackTagText());
        courseItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Banner events are sent only for a non-null pageSource, and always before
                // openCourse starts navigation.
                if (pageSource != null) {

                    // The first three cases compare against pairs of joined constants; position is
                    // zero-based, so the row at position 0 reports slot index 1.
                    if (TextUtils.equals(pageSource, StringUtils.joinChars(Constant.PVRefer.refer021, Constant.PVRefer.refer200))) {
                        BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "中部", 8, "banner", "免费好课", 2, "课程位" + (position + 1), -1);
                    } else if (TextUtils.equals(pageSource, StringUtils.joinChars(Constant.PVRefer.refer022, Constant.PVRefer.refer200))) {
                        BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "底部", 9, "banner", "精品班", 2, "课程位" + (position + 1), -1);
                    } else if (TextUtils.equals(pageSource, StringUtils.joinChars(Constant.PVRefer.refer023, Constant.PVRefer.refer200))) {
                        BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页", "底部", 10, "banner", "好课上新", 2, "课程位" + (position + 1), -1);
                    } else if (TextUtils.equals("package", pageSource)) {

                        //详情页-套餐<推荐>
                        BuriedUtils.trackBannerClickWithImpressions("课程详情页", "视频课程详情页", "中部", 7, "banner", "推荐", 1, "所属课程" + (position + 1), -1);

                    } else if (TextUtils.equals("course", pageSource)) {
                        //详情页-相关课程<推荐>
                        BuriedUtils.trackBannerClickWithImpressions("课程详情页", "视频课程详情页", "中部", 7, "banner", "推荐", 2, "相关课程" + (position + 1), -1);
                    } else if (TextUtils.equals("allCourseList", pageSource)) {//列表页 课程列表 课程位置

                        // List pages use the course-specific BuriedUtils call instead of the
                        // impression one used by the other sources.
                        BuriedUtils.trackBannerClickWithCourses("列表页", "APP列表页", "中部", 4, "banner", "课程列表", 1, "课程位" + (position + 1), null, null);

                    }
                }
                // Navigation runs for every click, whether or not a banner event matched.
                ReCourseSeckillViewHolder.this.openCourse();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The course-type icon and message are set only when the item wraps a Course;
        // bindCourseType also skips null type info.
        if (item.getCourse() != null) {
            bindCourseType(item.getCourse().getCourseTypeInfo());
        }
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * VIP items show only their VIP string. Otherwise an empty or zero price shows the free label.
     * A different original price shows both prices in red, and anything else shows one price in
     * the primary text color.
     */
    private void bindPrice(ICourseItem item) {
        if (item.isVip()) {
            courseItemView.setPrices(item.getVipStr(), null);
            courseItemView.setPriceColor(R.color.price_red_color);
            return;
        }
        String old = item.getOld_price();
        String current = item.getGold_coin();
        // Only these three literal forms count as free; another zero spelling such as "0.0" falls
        // through to a formatted price.
        if ("0".equals(current) || "0.00".equals(current) || TextUtils.isEmpty(current)) {
            final String free = rootView.getResources().getString(R.string.free);
            courseItemView.setPriceColor(R.color.price_red_color);
            courseItemView.setPrices(free, null);
        } else if (!TextUtils.isEmpty(old) && !current.equals(old)) {
            courseItemView.setPrices(String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), current),
                    String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), old));
            courseItemView.setPriceColor(R.color.price_red_color);
        } else {
            courseItemView.setPriceColor(R.color.primary_text);
            courseItemView.setPrices(String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), current),
                    null);
        }

    }

    /**
     * Builds a SearchResultClick event with keyword, 1-based position, classify type, id, title
     * and original price; openCourseWithTrack uses it for training items. A JSONException is
     * printed and the event is not sent.
     */
    private void trackSearchClick(int position, String type) {

        try {
            JSONObject searchParams = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                searchParams.put("key_word", keyWord);
            }

            // Sent as a string; position 0 becomes "1".
            searchParams.put("position_number", "" + (position + 1));
            if (!TextUtils.isEmpty(type)) {
                searchParams.put("key_word_classify", type);
            }
            if (currentItem != null) {
                searchParams.put("course_id", currentItem.getId());
                searchParams.put("course_name", currentItem.getTitle());
                searchParams.put("original_price", StringUtils.toTwoDecimals(currentItem.getOld_price()));
            }
            BuriedUtils.track2("SearchResultClick", searchParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Training layout: the extra text is the only tag, and the price slot holds a status line
     * instead of a price, chosen in the steps below.
     */
    private void bindTrainInfo() {
        courseItemView.setCourseTags(currentItem.getExtraText(), null, null,null);
        String lab = null;
        try {
            String trainMode = currentItem.getTrainMode();
            if(trainMode==null){
                // A null trainMode shows the gold-coin price, formatted through the application's
                // resources rather than rootView's.
                lab = String.format(CtoApplication.getInstance().getResources()
                        .getString(R.string.course_cur_price_format_text), currentItem.getGold_coin());
            }else {

                // A non-empty study count wins over the mode and yields a course-count plus
                // learner-count line.
                if(!TextUtils.isEmpty(currentItem.getStudyNums())){
                    lab =currentItem.getCourseNum()  + "门课程" + "  " + currentItem.getStudyNums() + "人学习";
                }else {
                    // Mode "1" shows the start time plus a suffix; any other non-null mode shows
                    // the record-mode label and the duration.
                    lab = "1".equals(trainMode)
                            ? currentItem.getStartTimeStr() + (rootView.getContext().getString(R.string.start_train_str))
                            : rootView.getContext().getString(R.string.train_record_mode) + "  " + currentItem.getDurationStr();
                }
            }

        } catch (Resources.NotFoundException e) {
            // If a resource lookup throws, lab stays null and setPrices receives null.
            e.printStackTrace();
        }
        // Red is applied whichever branch produced the label.
        courseItemView.setPriceColor(R.color.price_red_color);
        courseItemView.setPrices(lab,null);
    }

    /**
     * Does not set context, so navigation uses rootView's context unless setContext is called
     * later.
     */
    public ReCourseSeckillViewHolder(View itemView,boolean showRecordTime){
        super(itemView);

        this.rootView = itemView;
        courseItemView = itemView.findViewById(R.id.course_custom_item);

        if(showRecordTime){
            try {
                recordTimeSplitBottom = itemView.findViewById(R.id.record_course_time_label_split_bottom);
                recordTimeSplitTop = itemView.findViewById(R.id.record_course_time_label_split_top);
                recordTimeLabel = itemView.findViewById(R.id.record_course_time_label_tv);
                // The label is shown at once, while the split views keep their layout visibility
                // until setRecordTimeVisible; if a lookup returns null, the exception is printed
                // and construction continues.
                recordTimeLabel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // origType "1" marks a training course
    private boolean isOnlineType(String type){
        // Compares by string equality, so a null origType counts as not a training item.
        return "1".equals(type);
    }
    /**
     * Same event as trackSearchClick plus current_price; openCourseWithTrack uses it when a
     * package is opened.
     */
    private void trackSearchClickWithPrice(int position, String type) {
        try {
            JSONObject searchParams = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                searchParams.put("key_word", keyWord);
            }
            searchParams.put("position_number", "" + (position + 1));
            if (!TextUtils.isEmpty(type)) {
                searchParams.put("key_word_classify", type);
            }
            if (currentItem != null) {
                searchParams.put("course_id", currentItem.getId());
                searchParams.put("course_name", currentItem.getTitle());
                searchParams.put("original_price", StringUtils.toTwoDecimals(currentItem.getOld_price()));
                searchParams.put("current_price", StringUtils.toTwoDecimals(currentItem.getGold_coin()));
            }
            BuriedUtils.track2("SearchResultClick", searchParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package tags: the course count inside the package, then the optional student count. It also
     * stores the package id that the open methods pass to openPackageDetail.
     */
    private void bindPackage(ICourseItem item) {

        coursePackageId = item.getCoursePackageId();
        String studyCount = formatStudyCount(item);
        String packCount = String.format(rootView.getContext().getString(R.string.course_count_in_package), item.getCountInPackage());

        courseItemView.setCourseTags(packCount, studyCount, null, null);
    }

    /**
     * Same layout as bind, but the click hands shouldTrack, position and type to
     * openCourseWithTrack and sends no pageSource banner event.
     */
    public void bindWithClickArgs(final ICourseItem item, final boolean shouldTrack, final int position, final String type) {
        currentItem = item;

        isCoursePackage = item.getIsCoursePackage();
        boolean isScheduledCourse = isOnlineType(currentItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        bindRanking(item.getRanking());
        if(isScheduledCourse){
            bindTrainInfo();
            courseItemView.setCourseTagImage(rightTagShown, rightTagText);
        }else if (isCoursePackage) {
            bindPackage(item);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        } else {
            courseItemView.setCourseTags(item.getAuthor(),
                    String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod()),
                    formatStudyCount(item), null);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        }
        courseItemView.setVipDiscountInfo(item.getVipDiscountInfo(), item.getSaleTag(), item.getPackTagText());
        courseItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openCourseWithTrack(shouldTrack, position, type);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (item.getCourse() != null) {
            bindCourseType(item.getCourse().getCourseTypeInfo());
        }
    }

    public void setCourseTagImage(String tagImage) {
        courseItemView.setCourseTagImageUrl(tagImage);
    }

    /**
     * Each view is toggled only if it was found, and the text changes only when timeText is
     * non-empty, so passing empty keeps the previous text.
     */
    public void setRecordTimeVisible(boolean visible,String timeText){
        if(recordTimeSplitBottom!=null){
            recordTimeSplitBottom.setVisibility(visible?View.VISIBLE:View.GONE);
        }
        if(recordTimeSplitTop!=null){
            recordTimeSplitTop.setVisibility(visible?View.VISIBLE:View.GONE);
        }
        if(recordTimeLabel!=null){
            recordTimeLabel.setVisibility(visible?View.VISIBLE:View.GONE);
        }
        if(!TextUtils.isEmpty(timeText)){
            setRecordTimeText(timeText);
        }
    }

    /**
     * When this changes the state, the CompoundButton listener set in bindWithCallback also fires
     * and reports onCheckedChanged2.
     */
    public void setCheckBoxChecked(boolean checked) {
        courseItemView.getCheckBox().setChecked(checked);
    }

    /**
     * Same layout as bind, but the click opens through openChapter, which passes classify as the
     * suffix for training items.
     */
    public void bindWithClassify(final ICourseItem item, final String classify) {
        currentItem = item;

        isCoursePackage = item.getIsCoursePackage();
        boolean isTrainingSchedule = isOnlineType(currentItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        bindRanking(item.getRanking());
        if(isTrainingSchedule){
            bindTrainInfo();
            courseItemView.setCourseTagImage(rightTagShown, rightTagText);
        }else if (isCoursePackage) {
            bindPackage(item);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        } else {
            courseItemView.setCourseTags(item.getAuthor(),
                    String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod()),
                    formatStudyCount(item), null);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        }
        courseItemView.setVipDiscountInfo(item.getVipDiscountInfo(), item.getSaleTag(), item.getPackTagText());
        courseItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openChapter(classify);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (item.getCourse() != null) {
            bindCourseType(item.getCourse().getCourseTypeInfo());
        }
    }

    /**
     * Null type info leaves the view's current type icon and message unchanged.
     */
    private void bindCourseType(Course.CourseTypeInfoEntity courseTypeInfo) {
        if (courseTypeInfo != null) {
            courseItemView.setCourseTypeAndDeclare(courseTypeInfo.getIcon(), courseTypeInfo.getMsg());
        }
    }

    /**
     * Binds a raw Course without ranking, tag image or course-type info. isCoursePackage is not
     * read from the course here, so the branch uses the value left by an earlier bind, or false on
     * a fresh holder.
     */
    public void bindCourse(final Course course) {
        currentItem = course;
        bindImageUrl(course.getImgUrl());
        bindTitle(course.getTitle());
        if(isOnlineType(currentItem.getOrigType())){
            bindTrainInfo();
        }else if (isCoursePackage) {
            bindPackage(course);
            bindPrice(course);
        } else {
            bindPrice(course);
            // Unlike bind, the author tag is left empty.
            courseItemView.setCourseTags(null,
                    String.format(rootView.getContext().getString(R.string.course_period_format_text), course.getPeriod()),
                    formatStudyCount(course), null);
        }
        courseItemView.setVipDiscountInfo(course.getVipDiscountInfo(), course.getSaleTag(), course.getPackTagText());
        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openCourse();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Flash-sale layout: the view switches to its seckill state and the price goes through
     * bindPrice. extraState drives both the sale state and, via String.valueOf, the right tag
     * text. The click goes straight to course detail without openCourse, so the package and
     * training branches never apply.
     */
    public void bindSeckill(final SeckillCourse course) {
        currentItem = course;
        courseItemView.showSeckillState();
        bindImageUrl(course.getImgUrl());
        bindTitle(course.getTitle());
        bindPrice(course);
        courseItemView.setSecState(course.extraState());
        courseItemView.setSeckillNum(course.getHasBuy());
        courseItemView.setRightTag(String.valueOf(course.extraState()));
        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, currentItem.getId(), currentItem.getOrigType());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Replaces tags and prices with one left-aligned line built from period, student count and
     * good rate, skipping each empty part. For example, period "12", an empty count and rate "98"
     * produce the formatted period, two spaces, then the formatted rate.
     */
    public void bindBottomText(ICourseItem item) {
        currentItem = item;
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        String goodRate = item.getGoodRate();
        String period = item.getPeriod();
        String studentCount = item.getStudyNum();
        String bottomText = "";
        if (!TextUtils.isEmpty(period)) {
            period = String.format(itemView.getContext().getString(R.string.total_chapter_count), period);
            bottomText += period + "  ";
        }
        if (!TextUtils.isEmpty(studentCount)) {
            studentCount = String.format(itemView.getContext().getString(R.string.student_count_format), studentCount);
            bottomText += studentCount + "  ";
        }
        if (!TextUtils.isEmpty(goodRate)) {
            goodRate = String.format(itemView.getContext().getString(R.string.good_rate_text), goodRate);
            bottomText += goodRate;
        }
        courseItemView.hideTagsAndPrices();
        courseItemView.setBottomExtraText(bottomText);
        courseItemView.setExtraGravity(Gravity.LEFT);
        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openCourse();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * bind attaches its own click listener first; the setOnClickListener below replaces it, so
     * rows bound here send no pageSource banner event. The listeners read courseItemCallback when
     * an event happens, not when they are attached.
     */
    public void bindWithCallback(ICourseItem item, final int position, OnCourseItemCallback callback) {
        currentItem = item;
        bind(item, position);
        courseItemCallback = callback;
        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In check mode the click reports the checkbox's current state together with the
                // wrapped Course, which can be null since bind itself checks getCourse for null.
                if (isCheckMode) {
                    if (courseItemCallback != null) {
                        courseItemCallback.onCourseChecked(currentItem.getCourse(), courseItemView.getCheckBox().isChecked());
                    }
                } else {
                    openCourse();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        courseItemView.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (courseItemCallback != null) {
                    courseItemCallback.onCheckedChanged2(currentItem.getId(), isChecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        courseItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isCheckMode && courseItemCallback != null) {
                    courseItemCallback.onItemLongPress(currentItem.getId(), position);
                }
                // Returning true consumes the long press in both modes, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Routes by the package flag first, then training origType, and otherwise opens course detail;
     * for packages the callback is notified before the package screen opens.
     */
    public void openCourse() {
        if (isCoursePackage) {
            if (coursePackageCallback != null) {
                coursePackageCallback.onPackageOpen();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
        } else if (isOnlineType(currentItem.getOrigType())) {
            IntentUtils.openTrainCheck(context == null ? rootView.getContext() : context, currentItem.getId(),
                    null);
            // This event uses the context field directly, not the rootView fallback used for
            // navigation.
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer070,Constant.PVRefer.refer071));
        } else {
            // The three literal sources get no Umeng event here; bind's click handler sends
            // BuriedUtils events for them, and any other non-null source becomes the Umeng event
            // id.
            if (pageSource != null && !TextUtils.equals(pageSource, "package") && !TextUtils.equals(pageSource, "course") && !TextUtils.equals(pageSource, "allCourseList")) {
                MobclickAgent.onEvent(context, pageSource);
            }
            IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, currentItem.getId(), currentItem.getOrigType());
        }
    }

    /**
     * Same routing as openCourse, but each branch sends its own search event when shouldTrack is
     * set, and plain courses open the play screen with shouldTrack instead of the detail screen.
     */
    public void openCourseWithTrack(boolean shouldTrack, int position, String type) {
        if (isCoursePackage) {
            if (coursePackageCallback != null) {
                coursePackageCallback.onPackageOpen();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
            if (shouldTrack) {
                trackSearchClickWithPrice(position, type);
            }
        } else if (isOnlineType(currentItem.getOrigType())) {
            IntentUtils.openTrainCheck(context == null ? rootView.getContext() : context, currentItem.getId(),
                    null);
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer070,Constant.PVRefer.refer071));
            if (shouldTrack) {
                trackSearchClick(position, type);
            }
        } else {
            if (pageSource != null && !TextUtils.equals(pageSource, "package") && !TextUtils.equals(pageSource, "course") && !TextUtils.equals(pageSource, "allCourseList")) {
                MobclickAgent.onEvent(context, pageSource);
            }
            // For plain courses the search event is sent before navigation; for packages and
            // training items it comes after.
            if (shouldTrack) {
                trackSearchClickWithTeacher(position, type);
            }
            IntentUtils.startCoursePlayTracked(context == null ? rootView.getContext() : context, currentItem.getId(), currentItem.getOrigType(), shouldTrack);
        }
    }

    /**
     * Fullest search event: adds a charge type from StringUtils.toFloat(gold coin) == 0, the
     * current price and the author as teacher. For example, "0.00" gets the first label and "9.9"
     * the second.
     */
    private void trackSearchClickWithTeacher(int position, String type) {
        try {
            JSONObject searchParams = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                searchParams.put("key_word", keyWord);
            }
            searchParams.put("position_number", "" + (position + 1));
            if (!TextUtils.isEmpty(type)) {
                searchParams.put("key_word_classify", type);
            }
            if (currentItem != null) {
                searchParams.put("course_id", currentItem.getId());
                searchParams.put("course_name", currentItem.getTitle());
                boolean free = StringUtils.toFloat(currentItem.getGold_coin()) == 0;
                if (free) {
                    searchParams.put("course_charge_type", "免费");
                } else {
                    searchParams.put("course_charge_type", "付费");
                }
                searchParams.put("original_price", StringUtils.toTwoDecimals(currentItem.getOld_price()));
                searchParams.put("current_price", StringUtils.toTwoDecimals(currentItem.getGold_coin()));
                searchParams.put("teacher_name", currentItem.getAuthor());
            }
            BuriedUtils.track2("SearchResultClick", searchParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like openCourse, except training items open with type as the suffix; the cast on null picks
     * the Chapter overload of openTrainCheckWithSuffix.
     */
    public void openChapter(String type) {
        if (isCoursePackage) {
            if (coursePackageCallback != null) {
                coursePackageCallback.onPackageOpen();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
        } else if (isOnlineType(currentItem.getOrigType())) {
            IntentUtils.openTrainCheckWithSuffix(context == null ? rootView.getContext() : context, currentItem.getId(),
                    (Chapter) null,type);
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer070,Constant.PVRefer.refer071));
        } else {
            if (pageSource != null && !TextUtils.equals(pageSource, "package") && !TextUtils.equals(pageSource, "course") && !TextUtils.equals(pageSource, "allCourseList")) {
                MobclickAgent.onEvent(context, pageSource);
            }
            IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, currentItem.getId(), currentItem.getOrigType());
        }
    }

    /**
     * Used only by bindWithCallback: click while in check mode, checkbox state change, and long
     * press outside check mode.
     */
    public interface OnCourseItemCallback {
        void onCourseChecked(Course course, boolean isChecked);

        void onCheckedChanged2(String id, boolean isChecked);

        void onItemLongPress(String id, int position);
    }

    /**
     * Read only on the training branch of the bind methods, so it affects the next bind, not a row
     * already shown.
     */
    public void setRightTag(boolean shown, String text) {
        rightTagShown = shown;
        rightTagText = text;
    }


    public void setImageScaleType(ImageView.ScaleType scaleType) {
        courseItemView.setCourseImageScaleType(scaleType);
    }

    /**
     * The flag is read when an event happens, so bindWithCallback's handlers follow it without a
     * rebind; the view's own check UI switches here.
     */
    public void setCheckMode(boolean checkMode) {
        isCheckMode = checkMode;
        if (courseItemView != null) {
            courseItemView.setCheckMode(checkMode);
        }
    }


    public void setCoursePackageCallback(CoursePackageCallback coursePackageCallback) {
        this.coursePackageCallback = coursePackageCallback;
    }

    /**
     * Replaces the navigation context and also the context passed to Umeng events.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Called just before a package detail screen opens from openCourse, openCourseWithTrack or
     * openChapter.
     */
    public interface CoursePackageCallback {
        void onPackageOpen();
    }
}
