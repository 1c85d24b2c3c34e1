/*
 * Fills one course row of a RecyclerView from an ICourseItem and decides where a tap on that row
 * leads. Each public bind variant stores the item in currentItem, pushes image, title, price and
 * labels into the CourseItemView, then installs a click listener. The variants differ only in what
 * that listener does: a plain open, an open with search analytics, a chapter open with a text
 * suffix, or check-mode selection. Click handlers read currentItem, isCoursePackage,
 * coursePackageId, pageSource and keyWord at the moment of the tap. Navigation goes through
 * IntentUtils, and analytics goes through BuriedUtils and MobclickAgent.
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
import com.evvifen.student.views.customitem.CourseItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The holder is reused across rows, and each field keeps its value until a later call overwrites
 * it. For example, coursePackageId is written only by bindPackage, so other bind paths leave an
 * earlier item's value in place.
 */
public class CourseViewHolder extends RecyclerView.ViewHolder {

    /**
     * These callbacks are raised only by the listeners that bindWithCallback installs: a long
     * press outside check mode, a checkbox change, and a tap in check mode.
     */
    public interface OnCourseItemCallback {
        /**
         * Receives the item id and the adapter position captured when bindWithCallback ran.
         */
        void onCourseLongPress(String id, int position);

        /**
         * Fired by the checkbox listener, which also runs when setCheckBoxChecked changes the
         * state in code, because a CompoundButton notifies its listener on every checked-state
         * change.
         */
        void onCourseCheckChanged(String id, boolean isChecked);

        /**
         * Receives currentItem.getCourse() and the checkbox state read at tap time; the bind
         * methods treat getCourse() as possibly null.
         */
        void onCourseSelected(Course course, boolean isChecked);
    }

    /**
     * Notified just before openCourse, openCourseWithTrack or openChapter opens a package detail
     * page.
     */
    public interface CoursePackageCallback {
        void onCoursePackageClick();
    }

    /**
     * The custom row view that receives all bound data and listeners; either constructor looks it
     * up once by id.
     */
    private final CourseItemView courseItemView;
    /**
     * The three time-label views are looked up only by the record-course constructor and stay null
     * otherwise, so setLabelVisibility null-checks each one.
     */
    private TextView timeLabelText;
    private View timeLabelSplitTop;
    private View timeLabelSplitBottom;
    /**
     * The last bound item. Click handlers read this field when tapped rather than a captured copy,
     * so they act on the most recent bind.
     */
    private ICourseItem currentItem;
    private final View rootView;
    /**
     * Read by the bindWithCallback listeners at event time, so calling setCheckMode changes tap
     * behavior without rebinding.
     */
    private boolean checkMode = false;
    /**
     * Passed to IntentUtils.openPackageDetail when isCoursePackage is true; only bindPackage
     * assigns it.
     */
    private String coursePackageId;
    private OnCourseItemCallback courseItemCallback;
    /**
     * Compared at tap time against several fixed sources to choose the analytics event; null skips
     * all page-source tracking.
     */
    private String pageSource;

    /**
     * 是否是课程包
     */
    private boolean isCoursePackage;
    /**
     * Optional; when null, package taps only navigate.
     */
    private CoursePackageCallback coursePackageCallback;

    /**
     * Search term added to SearchResultClick payloads as key_word when non-empty.
     */
    private String keyWord;

    //次要信息是否显示
    private boolean secondaryFlag;
    /**
     * Read together with secondaryFlag at bind time and passed to setTagImage, but only for orig
     * type "1" items.
     */
    private String secondaryText;
    /**
     * Stays null with the record-course constructor until setContext is called. Navigation calls
     * then fall back to rootView's context, while MobclickAgent.onEvent receives this field as it
     * is.
     */
    private Context context;

    /**
     * Constructor for ordinary rows. The layout must contain R.id.course_custom_item, and the
     * time-label fields stay null.
     */
    public CourseViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        courseItemView = itemView.findViewById(R.id.course_custom_item);
    }

    private void bindRanking(final String ranking) {
        courseItemView.setRanking(ranking);
    }

    // 学习人数为空或为 "0" 时隐藏
    private void bindStudentCount(ICourseItem item) {
        if (!TextUtils.isEmpty(item.getStudyNum()) && !"0".equals(item.getStudyNum())) {
            courseItemView.setCourseStudentCountVisibility(true);
            courseItemView.setCourseStudentCount(item.getStudyNum());
        } else {
            courseItemView.setCourseStudentCountVisibility(false);
        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Binds with the generic tap behavior: an analytics event chosen by pageSource, then
     * openCourse. Orig type "1" items show train info, packages show their course count, and other
     * courses show author, period and student count. All items then get VIP discount info and,
     * when a Course is attached, its type icon and message.
     */
    public void bind(final ICourseItem item, final int position) {
        //填充数据
        currentItem = item;
        // Stored in the field so that openCourse, which runs later on tap, branches on this item's
        // package flag.
        isCoursePackage = item.getIsCoursePackage();
        boolean isOrigTypeOne = isOrigTypeOne(currentItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        bindRanking(item.getRanking());
        if (isOrigTypeOne) {
            // bindTrainInfo reads currentItem rather than item, so currentItem must be assigned
            // before this call.
            bindTrainInfo();
            courseItemView.setTagImage(secondaryFlag, secondaryText);
        } else {
            if (isCoursePackage) {
                bindPackage(item);
                bindPrice(item);
                setTagImageUrl(item.getTagImgUrl());
            } else {
                String courseItemCount = String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod());
                courseItemView.setLabels(item.getAuthor(), courseItemCount, formatStudentCount(item), null);
                bindPrice(item);
                setTagImageUrl(item.getTagImgUrl());
            }
        }
        //VIP优惠等信息
        courseItemView.setVipDiscount(item.getVipDiscountInfo(), item.getSaleTag(),item.getPackTagText());

        // A view holds a single click listener, so this replaces whatever listener an earlier bind
        // installed.
        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // position is the value captured at bind time, and slot labels are 1-based:
                // position 0 reports "课程位1".
                if (pageSource != null) {
                    // The first three sources are built by joining two PVRefer constants, and the
                    // rest are literal strings. At most one branch fires per tap, and an unmatched
                    // source sends no BuriedUtils event.
                    if (TextUtils.equals(pageSource, StringUtils.joinChars(Constant.PVRefer.refer021, Constant.PVRefer.refer200))) {
                        //APP首页--中部推荐位
                        BuriedUtils.trackBannerClickWithImpressions("首页",
                                "APP首页",
                                "中部",
                                8,
                                "banner",
                                "免费好课",
                                2,
                                "课程位"+(position+1),-1);
                    } else if (TextUtils.equals(pageSource, StringUtils.joinChars(Constant.PVRefer.refer022, Constant.PVRefer.refer200))) {
                        //APP首页--底部推荐位
                        BuriedUtils.trackBannerClickWithImpressions("首页",
                                "APP首页",
                                "底部",
                                9,
                                "banner",
                                "精品班",
                                2,
                                "课程位"+(position+1),-1);
                    } else if (TextUtils.equals(pageSource, StringUtils.joinChars(Constant.PVRefer.refer023, Constant.PVRefer.refer200))) {
                        //APP首页--底部推荐位
                        BuriedUtils.trackBannerClickWithImpressions("首页",
                                "APP首页",
                                "底部",
                                10,
                                "banner",
                                "好课上新",
                                2,
                                "课程位"+(position+1),-1);
                    } else if (TextUtils.equals("package", pageSource)) {
                        //视频课程详情页--中部推荐
                        BuriedUtils.trackBannerClickWithImpressions("课程详情页",
                                "视频课程详情页",
                                "中部",
                                7,
                                "banner",
                                "推荐",
                                1,
                                "所属课程"+(position+1),-1);
                    } else if (TextUtils.equals("course", pageSource)) {
                        //视频课程详情页--中部推荐
                        BuriedUtils.trackBannerClickWithImpressions("课程详情页",
                                "视频课程详情页",
                                "中部",
                                7,
                                "banner",
                                "推荐",
                                2,
                                "相关课程"+(position+1),-1);

                    } else if (TextUtils.equals("allCourseList", pageSource)) {
                        // Unlike the other branches, this one uses trackBannerClickWithCourses and
                        // passes two trailing nulls.
                        BuriedUtils.trackBannerClickWithCourses("列表页",
                                "APP列表页",
                                "中部",
                                4,
                                "banner",
                                "课程列表",
                                1,
                                "课程位"+(position+1),
                                null,
                                null);
                    }
                }
                // Navigation runs whether or not pageSource matched, and always after the tracking
                // call.
                openCourse();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Type icon and message are set only when a Course with type info exists; otherwise no
        // call resets them.
        if (item.getCourse() != null) {
            bindCourseTypeInfo(item.getCourse().getCourseTypeInfo());
        }

    }

    /**
     * Read when a row is tapped, not when it is bound, so it can be set before or after bind.
     */
    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Chooses one of four price displays. VIP items show getVipStr() in red. A gold_coin of "0",
     * "0.00", empty or null shows the free string in red and returns early, while other spellings
     * such as "0.0" take the priced path. Otherwise, gold_coin "99" with old_price "199" shows
     * both formatted prices in red, and an empty old_price or one equal to "99" shows only the
     * current price in primary text color.
     */
    private void bindPrice(final ICourseItem item) {

        if (item.isVip()) {
            courseItemView.setPrices(item.getVipStr(), null);
            courseItemView.setPriceColor(R.color.price_red_color);
        } else {
            String old_price = item.getOld_price();
            String gold_coin = item.getGold_coin();

            // The equals calls run first and TextUtils.isEmpty also covers null, so gold_coin is
            // non-null past this check.
            if ("0".equals(gold_coin) || "0.00".equals(gold_coin) || TextUtils.isEmpty(gold_coin)) {
                String valueFree = rootView.getResources().getString(R.string.free);
                courseItemView.setPriceColor(R.color.price_red_color);
                courseItemView.setPrices(valueFree, null);
                return;
            }

            // Because of the early return above, gold_coin cannot be null here, so calling equals
            // on it cannot throw.
            if (!TextUtils.isEmpty(old_price) && !gold_coin.equals(old_price)) {
                courseItemView.setPrices(String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), gold_coin),
                        String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), old_price));
                courseItemView.setPriceColor(R.color.price_red_color);
            } else {
                courseItemView.setPriceColor(R.color.primary_text);
                courseItemView.setPrices(String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), gold_coin), null);
            }

        }
    }


    /**
     * Builds a SearchResultClick payload with keyword, 1-based position, category, course id,
     * title and original price. Optional keys are left out when empty. A JSONException only prints
     * its stack trace, so navigation still happens. openCourseWithTrack uses this for orig type
     * "1" items.
     */
    private void trackSearchClick(int position, String searchCategory) {
        try {
            //搜索结果点击
            JSONObject searchResultClickObj = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                searchResultClickObj.put("key_word", keyWord);
            }
            searchResultClickObj.put("position_number", "" + (position + 1));
            if (!TextUtils.isEmpty(searchCategory)) {
                searchResultClickObj.put("key_word_classify", searchCategory);
            }
            if (currentItem != null) {
                searchResultClickObj.put("course_id", currentItem.getId());
                searchResultClickObj.put("course_name", currentItem.getTitle());
                searchResultClickObj.put("original_price", StringUtils.toTwoDecimals(currentItem.getOld_price()));
            }
            BuriedUtils.track2("SearchResultClick", searchResultClickObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the price slot for orig type "1" items with a schedule or price line, and uses
     * getExtraText() as the only label. A null train mode shows the formatted gold coin. Otherwise
     * a non-empty getStudyNums() takes priority and shows course count plus learners; mode "1"
     * shows start time plus start_train_str; any other mode shows train_record_mode and the
     * duration.
     */
    private void bindTrainInfo() {
         courseItemView.setLabels(currentItem.getExtraText(), null, null, null);
        String trainModeText = null;
        try {
            String trainMode = currentItem.getTrainMode();
            if (trainMode == null) {
                // Formats through the application's resources rather than rootView's, unlike the
                // other branches.
                trainModeText = String.format(CtoApplication.getInstance().getResources().getString(R.string.course_cur_price_format_text), currentItem.getGold_coin());
            } else {
                if (!TextUtils.isEmpty(currentItem.getStudyNums())){
                    //课程包数目_学习人数
                    trainModeText = currentItem.getCourseNum() +"门课程  " + currentItem.getStudyNums()+"人学习";
                }else if ("1".equals(trainMode)) {
                    trainModeText = currentItem.getStartTimeStr() + rootView.getContext().getString(R.string.start_train_str);
                } else {
                    trainModeText = rootView.getContext().getString(R.string.train_record_mode) + "  " + currentItem.getDurationStr();
                }
            }

        } catch (Resources.NotFoundException e) {
            // If a resource lookup fails, trainModeText stays null and null is passed to
            // setPrices.
            e.printStackTrace();
        }
        // The red price color applies in every branch, including the null text left after a failed
        // lookup.
        courseItemView.setPriceColor(R.color.price_red_color);
        courseItemView.setPrices(trainModeText, null);
    }

    /**
     * Constructor for rows that can show a time label; context stays null, so navigation uses the
     * item view's context. If the layout lacks the label text view, setVisibility throws, and the
     * catch leaves the two split views set and timeLabelText null.
     */
    public CourseViewHolder(@NonNull View itemView, boolean isRecordCourse) {
        super(itemView);
        rootView = itemView;
        courseItemView = itemView.findViewById(R.id.course_custom_item);
        if (isRecordCourse){
            try {
                timeLabelSplitBottom = itemView.findViewById(R.id.record_course_time_label_split_bottom);
                timeLabelSplitTop = itemView.findViewById(R.id.record_course_time_label_split_top);
                timeLabelText = itemView.findViewById(R.id.record_course_time_label_tv);
                timeLabelText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null-safe: "1".equals(null) is false, so an item without an orig type does not count as type
     * "1".
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isOrigTypeOne(String origType) {
        if ("1".equals(origType)) {
            return true;
        }
        return false;
    }

    /**
     * Same payload as trackSearchClick plus current_price taken from gold_coin;
     * openCourseWithTrack uses it for package results.
     */
    private void trackSearchClickWithPrice(int position, String searchCategory) {
        try {
            //搜索结果点击
            JSONObject searchResultClickObj = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                searchResultClickObj.put("key_word", keyWord);
            }
            searchResultClickObj.put("position_number", "" + (position + 1));
            if (!TextUtils.isEmpty(searchCategory)) {
                searchResultClickObj.put("key_word_classify", searchCategory);
            }
            if (currentItem != null) {
                searchResultClickObj.put("course_id", currentItem.getId());
                searchResultClickObj.put("course_name", currentItem.getTitle());
                searchResultClickObj.put("original_price", StringUtils.toTwoDecimals(currentItem.getOld_price()));
                searchResultClickObj.put("current_price", StringUtils.toTwoDecimals(currentItem.getGold_coin()));
            }
            BuriedUtils.track2("SearchResultClick", searchResultClickObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package taps rely on this having run for the current item, since it supplies the id they
     * open. Labels are the in-package course count and the formatted student count, which is null
     * when there is no count.
     */
    private void bindPackage(ICourseItem item) {
        coursePackageId = item.getCoursePackageId();
        String courseCountText = String.format(rootView.getContext().getString(R.string.course_count_in_package), item.getCountInPackage());
        courseItemView.setLabels(courseCountText, formatStudentCount(item), null, null);
    }

    /**
     * Same display logic as bind, but a tap goes to openCourseWithTrack so search results can log
     * SearchResultClick; no pageSource banner tracking runs.
     */
    public void bindWithClickArgs(final ICourseItem item, final boolean trackSearchEvent, final int position, String searchCategory) {
        //填充数据
        currentItem = item;
        isCoursePackage = item.getIsCoursePackage();
        boolean isOrigTypeOne = isOrigTypeOne(currentItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        bindRanking(item.getRanking());
        if (isOrigTypeOne) {
            bindTrainInfo();
            courseItemView.setTagImage(secondaryFlag, secondaryText);
        } else {
            if (isCoursePackage) {
                bindPackage(item);
                bindPrice(item);
                setTagImageUrl(item.getTagImgUrl());
            } else {
                String courseItemCount = String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod());
                courseItemView.setLabels(item.getAuthor(), courseItemCount, formatStudentCount(item), null);
                bindPrice(item);
                setTagImageUrl(item.getTagImgUrl());
            }
        }
        //VIP优惠等信息
        courseItemView.setVipDiscount(item.getVipDiscountInfo(), item.getSaleTag(),item.getPackTagText());

        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // trackSearchEvent, position and searchCategory are the values captured when this
                // bind ran.
                openCourseWithTrack(trackSearchEvent, position, searchCategory);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (item.getCourse() != null) {
            bindCourseTypeInfo(item.getCourse().getCourseTypeInfo());
        }

    }

    public void setTagImageUrl(String tagImgUrl) {
        courseItemView.setCourseTagImageUrl(tagImgUrl);
    }

    /**
     * Shows or hides the three time-label views together and skips any that are missing. An empty
     * or null timeLabelStr leaves the previous text, so a recycled row keeps its old label unless
     * a new one is passed.
     */
    public void setLabelVisibility(boolean isShowTimeLabel, String timeLabelStr) {
        if (timeLabelSplitBottom != null) {
            timeLabelSplitBottom.setVisibility(isShowTimeLabel ? View.VISIBLE : View.GONE);
        }
        if (timeLabelSplitTop != null) {
            timeLabelSplitTop.setVisibility(isShowTimeLabel ? View.VISIBLE : View.GONE);
        }
        if (timeLabelText != null) {
            timeLabelText.setVisibility(isShowTimeLabel ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(timeLabelStr)) {
            setTimeLabel(timeLabelStr);
        }
    }


    private void setTimeLabel(@NonNull String timeLabelStr) {
        if (timeLabelText != null) {
            timeLabelText.setText(timeLabelStr);
        }
    }


    /**
     * A change made here also fires the checkbox listener from bindWithCallback and so calls
     * onCourseCheckChanged; setting the value it already has does not.
     */
    public void setCheckBoxChecked(boolean isChecked) {
        courseItemView.getCheckBox().setChecked(isChecked);
    }

    /**
     * Same display logic as bind, but a tap calls openChapter with text, which changes the
     * destination only for orig type "1" items.
     */
    public void bindWithText(final ICourseItem item, final String text) {
        //填充数据
        currentItem = item;
        isCoursePackage = item.getIsCoursePackage();
        boolean isOrigTypeOne = isOrigTypeOne(currentItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        bindRanking(item.getRanking());
        if (isOrigTypeOne) {
            bindTrainInfo();
            courseItemView.setTagImage(secondaryFlag, secondaryText);
        } else {
            if (isCoursePackage) {
                bindPackage(item);
                bindPrice(item);
                setTagImageUrl(item.getTagImgUrl());
            } else {
                String courseItemCount = String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod());
                courseItemView.setLabels(item.getAuthor(), courseItemCount, formatStudentCount(item), null);
                bindPrice(item);
                setTagImageUrl(item.getTagImgUrl());
            }
        }
        //VIP优惠等信息
        courseItemView.setVipDiscount(item.getVipDiscountInfo(), item.getSaleTag(),item.getPackTagText());

        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openChapter(text);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (item.getCourse() != null) {
            bindCourseTypeInfo(item.getCourse().getCourseTypeInfo());
        }

    }

    /**
     * A null entity leaves the type and declaration untouched.
     */
    private void bindCourseTypeInfo(Course.CourseTypeInfoEntity courseTypeInfoEntity) {
        if (courseTypeInfoEntity != null){
            courseItemView.setTypeAndDeclare(courseTypeInfoEntity.getIcon(),courseTypeInfoEntity.getMsg());
        }
    }

    /**
     * Lighter bind for a Course, without ranking, tag image, author label or course type info.
     * isCoursePackage is not refreshed here, so the package branch follows the value an earlier
     * bind left (false on a new holder).
     */
    public void bindCourse(final Course course) {
        currentItem = course;
        bindImageUrl(course.getImgUrl());
        bindTitle(course.getTitle());
        if (isOrigTypeOne(currentItem.getOrigType())){
            bindTrainInfo();
        }else {
            if (isCoursePackage){
                bindPackage(course);
                bindPrice(course);
            }else {
                bindPrice(course);
                String courseItemCount = String.format(rootView.getContext().getString(R.string.course_period_format_text), course.getPeriod());
                courseItemView.setLabels(null, courseItemCount, formatStudentCount(course), null);
            }
        }
        //VIP优惠等信息
        courseItemView.setVipDiscount(course.getVipDiscountInfo(), course.getSaleTag(),course.getPackTagText());

        // A tap goes straight to openCourse with no banner tracking, though openCourse may still
        // send its MobclickAgent event.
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
     * Switches the view to seckill mode and binds only image, title, price, state and seckill
     * count. A tap always opens course detail, regardless of the package flag.
     */
    public void bindSeckillCourse(SeckillCourse seckillCourse) {
        currentItem = seckillCourse;
        courseItemView.showSeckillMode();
        bindImageUrl(seckillCourse.getImgUrl());
        bindTitle(seckillCourse.getTitle());
        bindPrice(seckillCourse);
        courseItemView.setSecState(seckillCourse.extraState());
        courseItemView.setSeckillNum(seckillCourse.getSeckillNum());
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
     * Hides price and labels and shows one left-aligned line instead. Each part is added only when
     * non-empty, and every part except the rate gets two trailing spaces. For example, period
     * "12", studyNum "300" and an empty goodRate give the chapter text, two spaces, the student
     * text and two trailing spaces.
     */
    public void bindExtraInfo(final ICourseItem item) {
        currentItem = item;
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        String goodRate = item.getGoodRate();
        String period = item.getPeriod();
        String studyNum = item.getStudyNum();
        String extraText = "";
        if (!TextUtils.isEmpty(period)) {
            extraText += (String.format(itemView.getContext().getString(R.string.total_chapter_count), period) + "  ");
        }
        if (!TextUtils.isEmpty(studyNum)) {
            extraText += (String.format(itemView.getContext().getString(R.string.student_count_format), studyNum) + "  ");
        }
        if (!TextUtils.isEmpty(goodRate)) {
            extraText += String.format(itemView.getContext().getString(R.string.good_rate_text), goodRate);
        }
        courseItemView.hidePriceAndLabels();
        courseItemView.setBottomExtraText(extraText);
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
     * Calls bind first and then replaces bind's click listener, so this order matters: calling
     * bind afterwards would drop check-mode handling. The checkbox and long-click listeners are
     * reinstalled on every call.
     */
    public void bindWithCallback(final ICourseItem item, final int position, OnCourseItemCallback courseItemCallback) {
        currentItem = item;
        bind(item, position);
        this.courseItemCallback = courseItemCallback;
        courseItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In check mode a tap reports the selection using the checkbox state at that
                // moment; this listener does not toggle the box.
                if (checkMode) {
                    //选中事件
                    if (CourseViewHolder.this.courseItemCallback != null) {
                        CourseViewHolder.this.courseItemCallback.onCourseSelected(currentItem.getCourse(),
                                courseItemView.getCheckBox().isChecked());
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
                if (CourseViewHolder.this.courseItemCallback != null) {
                    //复选框事件
                    CourseViewHolder.this.courseItemCallback.onCourseCheckChanged(currentItem.getId(), isChecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        courseItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true even when nothing is reported, so every long press is consumed and
                // no click follows it.
                if (!checkMode && CourseViewHolder.this.courseItemCallback != null) {
                    //长按事件
                    CourseViewHolder.this.courseItemCallback.onCourseLongPress(currentItem.getId(), position);
                }
                return true;
            }
        });
    }

    /**
     * Returns null for an empty or "0" count so setLabels gets no student label. For example, "0"
     * gives null, while "25" gives the student_count_format_2 text.
     */
    private String formatStudentCount(ICourseItem item) {
        if (!TextUtils.isEmpty(item.getStudyNum()) && !"0".equals(item.getStudyNum())) {
            return String.format(rootView.getContext().getResources().getString(R.string.student_count_format_2), item.getStudyNum());
        } else {
            return null;
        }
    }

    /**
     * Dispatches three ways on the current item. Packages notify the optional callback and open
     * package detail by coursePackageId. Orig type "1" items open course detail with a null orig
     * type and log a fixed MobclickAgent event. Other courses log pageSource as an event unless it
     * is null or one of the three literal sources, then open course detail with the item's orig
     * type.
     */
    public void openCourse() {
        if (isCoursePackage){
            if (coursePackageCallback != null){
                coursePackageCallback.onCoursePackageClick();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
        } else if (isOrigTypeOne(currentItem.getOrigType())) {
            IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, currentItem.getId(), null);
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
        } else {
            // The joined refer021/022/023 sources are not excluded here, so those taps send both
            // the BuriedUtils banner event from bind and this MobclickAgent event.
            if (pageSource != null && !TextUtils.equals(pageSource, "package") && !TextUtils.equals(pageSource, "course") && !TextUtils.equals(pageSource, "allCourseList")

            ) {
                MobclickAgent.onEvent(context, pageSource);
            }
            IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, currentItem.getId(), currentItem.getOrigType());
        }
    }

    /**
     * Mirrors openCourse for search results, and each branch logs its own SearchResultClick
     * variant when trackSearchEvent is true. Regular courses open the play screen through
     * startCoursePlayTracked instead of course detail, and the flag is passed along.
     */
    public void openCourseWithTrack(boolean trackSearchEvent, int position, String searchCategory) {
        if (isCoursePackage){
            if (coursePackageCallback != null){
                coursePackageCallback.onCoursePackageClick();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
            if (trackSearchEvent) {
                trackSearchClickWithPrice(position, searchCategory);
            }

        } else if (isOrigTypeOne(currentItem.getOrigType())) {
            IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext(): context, currentItem.getId(), null);
            MobclickAgent.onEvent(context,
                    StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
            if (trackSearchEvent) {
                trackSearchClick(position, searchCategory);
            }
        } else {
            if (pageSource != null && !TextUtils.equals(pageSource, "package") && !TextUtils.equals(pageSource, "course") && !TextUtils.equals(pageSource, "allCourseList")) {
                MobclickAgent.onEvent(context, pageSource);
            }
            // Here tracking runs before navigation, while the package and orig type "1" branches
            // navigate first.
            if (trackSearchEvent) {
                trackSearchClickWithCharge(position, searchCategory);
            }
            IntentUtils.startCoursePlayTracked(context == null ? rootView.getContext() : context, currentItem.getId(), currentItem.getOrigType(), trackSearchEvent);
        }
    }

    /**
     * Adds course_charge_type and teacher_name to the search payload. Free versus paid is decided
     * by comparing StringUtils.toFloat of gold_coin with 0, a numeric test rather than bindPrice's
     * string checks.
     */
    private void trackSearchClickWithCharge(int position, String searchCategory) {
        try {
            //搜索结果点击
            JSONObject searchResultClickObj = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                searchResultClickObj.put("key_word", keyWord);
            }
            searchResultClickObj.put("position_number", "" + (position + 1));
            if (!TextUtils.isEmpty(searchCategory)) {
                searchResultClickObj.put("key_word_classify", searchCategory);
            }
            if (currentItem != null) {
                searchResultClickObj.put("course_id", currentItem.getId());
                searchResultClickObj.put("course_name", currentItem.getTitle());
                boolean isFreeCourse = StringUtils.toFloat(currentItem.getGold_coin()) == 0f;
                if (isFreeCourse) {
                    searchResultClickObj.put("course_charge_type", "免费");
                } else {
                    searchResultClickObj.put("course_charge_type", "付费");
                }
                searchResultClickObj.put("original_price", StringUtils.toTwoDecimals(currentItem.getOld_price()));
                searchResultClickObj.put("current_price", StringUtils.toTwoDecimals(currentItem.getGold_coin()));
                searchResultClickObj.put("teacher_name", currentItem.getAuthor());
            }
            BuriedUtils.track2("SearchResultClick", searchResultClickObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves like openCourse, except that orig type "1" items open openTrainCheckWithSuffix with
     * the passed text.
     */
    public void openChapter(String text) {
        if (isCoursePackage){
            if (coursePackageCallback != null){
                coursePackageCallback.onCoursePackageClick();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
        } else if (isOrigTypeOne(currentItem.getOrigType())) {
            // The cast selects the overload whose parameter is a Chapter.
            IntentUtils.openTrainCheckWithSuffix(context == null ? rootView.getContext() : context, currentItem.getId(), (Chapter) null, text);
            MobclickAgent.onEvent(context,
                    StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
        } else {
            if (pageSource != null && !TextUtils.equals(pageSource, "package") && !TextUtils.equals(pageSource, "course") && !TextUtils.equals(pageSource, "allCourseList")) {
                MobclickAgent.onEvent(context, pageSource);
            }
            IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, currentItem.getId(), currentItem.getOrigType());
        }
    }

    /**
     * No call is made for an empty URL, so the view's image is not updated for such items.
     */
    private void bindImageUrl(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            courseItemView.setCourseImageUrl(imgUrl);
        }
    }

    /**
     * Any exception from setting the title is printed and swallowed, so the rest of the bind
     * continues.
     */
    private void bindTitle(String title) {
        try {
            courseItemView.setCourseTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Read only at bind time and only for orig type "1" items, so it must be called before bind to
     * affect the row.
     */
    public void setSecondaryInfo(boolean secondaryFlag, String secondaryText) {
        this.secondaryFlag = secondaryFlag;
        this.secondaryText = secondaryText;
    }

    public void setImageScaleType(ImageView.ScaleType centerCrop) {
        courseItemView.setCourseImageScaleType(centerCrop);
    }

    /**
     * Stores the flag for the bindWithCallback listeners and forwards it to the view.
     */
    public void setCheckMode(boolean isCheckMode) {
        checkMode = isCheckMode;
        if (courseItemView != null) {
            courseItemView.setCheckMode(isCheckMode);
        }
    }

    public void setCoursePackageCallback(CoursePackageCallback coursePackageCallback) {
        this.coursePackageCallback = coursePackageCallback;
    }

    /**
     * Supplies a context after the record-course constructor; while it is null, navigation uses
     * rootView's context.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
