/*
 * Binds course-like items (ICourseItem, Course, SeckillCourse) into a CourseSeckillItemView inside
 * a RecyclerView row and sets up its click handling. Each bind variant stores the item in
 * courseItem and fills the image, title, tags and price through shared private helpers. It then
 * installs a click listener that routes to openCourse, openChapter or openCourseWithTrack. Those
 * methods read state left by the last bind (courseItem, isCoursePackage, coursePackageId) and
 * fields set through setters (referSource, keyWord, context). tagVisible and tagText are read
 * during bind, so setTag must run before binding. Checkbox and long-press handling is attached
 * only by bindWithCallback.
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
import com.evvifen.student.views.customitem.CourseSeckillItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseSeckillViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    private final CourseSeckillItemView courseView;
    /**
     * When true, a click in the bindWithCallback listener goes to the callback instead of opening
     * the course, and long-press does not reach the callback.
     */
    private boolean checkMode = false;
    /**
     * Holds the most recently bound item. Click handlers read this field at click time, so a
     * recycled holder acts on whatever was bound last.
     */
    private ICourseItem courseItem;
    private OnCourseItemCallback courseItemCallback;
    /**
     * Set by bind, bindWithKeyword and bindWithTrack. bindSearchResult, bindCourse and bindSeckill
     * leave it unchanged, so those paths see the value from an earlier bind.
     */
    private boolean isCoursePackage;
    /**
     * Assigned only in bindPackage. The open methods pass it to the package detail screen when
     * isCoursePackage is true.
     */
    private String coursePackageId;
    private CoursePackageCallback coursePackageCallback;
    /**
     * Read when a click happens, both for BuriedUtils reporting in bind's listener and for
     * MobclickAgent events in the open methods. A null value skips both.
     */
    private String referSource;
    /**
     * Together with tagText, this comes from setTag and is applied only to type-one items, in
     * bind, bindWithKeyword and bindWithTrack.
     */
    private boolean tagVisible;
    private String tagText;
    /**
     * The three time-label views are looked up only by the hasTimeLabel constructor. Otherwise
     * they stay null, and setTimeLabelVisible and setTimeLabel skip them.
     */
    private TextView timeLabelView;
    private View splitTopView;
    private View splitBottomView;
    /**
     * Added to the search-click tracking payloads as key_word when it is not empty.
     */
    private String keyWord;
    /**
     * When null, every navigation call falls back to rootView's context. MobclickAgent.onEvent
     * always receives this field as it is.
     */
    private Context context;

    /**
     * This constructor leaves the time-label views null, so later calls that show or hide the time
     * label have no effect for this holder.
     */
    public CourseSeckillViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        courseView = itemView.findViewById(R.id.course_custom_item);
    }

    /**
     * Passing hasTimeLabel = false gives the same holder as the other constructor, without a
     * context.
     */
    public CourseSeckillViewHolder(View itemView, boolean hasTimeLabel) {
        super(itemView);
        rootView = itemView;
        courseView = itemView.findViewById(R.id.course_custom_item);
        if (hasTimeLabel) {
            // If the layout lacks the label TextView, setVisibility throws a NullPointerException.
            // It is caught and printed, so the holder is still built, with whichever views were
            // found before the throw.
            try {
                splitBottomView = itemView.findViewById(R.id.record_course_time_label_split_bottom);
                splitTopView = itemView.findViewById(R.id.record_course_time_label_split_top);
                timeLabelView = itemView.findViewById(R.id.record_course_time_label_tv);
                timeLabelView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from the item view is printed and swallowed, so the remaining bind steps still
     * run.
     */
    private void bindTitle(String title) {
        try {
            courseView.setCourseTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null or empty URL leaves the image view unchanged, so a recycled row keeps the image from
     * its previous item.
     */
    private void bindImageUrl(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            courseView.setCourseImageUrl(imgUrl);
        }
    }

    /**
     * Hides the count when the study number is empty or exactly "0"; otherwise it shows the raw
     * string.
     */
    private void bindStudentCount(ICourseItem item) {
        if (TextUtils.isEmpty(item.getStudyNum()) || "0".equals(item.getStudyNum())) {
            courseView.setCourseStudentCountVisibility(false);
        } else {
            courseView.setCourseStudentCountVisibility(true);
            courseView.setCourseStudentCount(item.getStudyNum());
        }
    }

    /**
     * Chooses the price text and color. For a VIP item, the VIP string is shown in red. Otherwise
     * a current price of "0", "0.00" or empty shows the free label in red. For example, current
     * "99" with old empty or "99" shows one price in the primary text color. Current "49" with old
     * "99" shows both prices in red. A value such as "0.0" is not matched and is shown as a price.
     */
    private void bindPrice(ICourseItem item) {
        // 显示VIP 折扣的价格
        if (item.isVip()) {
            courseView.setPriceTexts(item.getVipStr(), null);
            courseView.setPriceColor(R.color.price_red_color);
        } else {
            // 非VIP
            String oldPriceStr = item.getOld_price();
            String curPriceStr = item.getGold_coin();
            // The empty check comes after the equals checks; each compares against a literal, so a
            // null curPriceStr only reaches TextUtils.isEmpty and falls through to the free
            // branch.
            if (!"0".equals(curPriceStr) &&
                    !"0.00".equals(curPriceStr) &&
                    !TextUtils.isEmpty(curPriceStr)) {
                if (TextUtils.isEmpty(oldPriceStr) || curPriceStr.equals(oldPriceStr)) {
                    courseView.setPriceColor(R.color.primary_text);
                    courseView.setPriceTexts(String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), curPriceStr), null);
                } else {
                    courseView.setPriceTexts(String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), curPriceStr),
                            String.format(rootView.getResources().getString(R.string.course_cur_price_format_text), oldPriceStr));
                    courseView.setPriceColor(R.color.price_red_color);
                }
            } else {
                String des = rootView.getResources().getString(R.string.free);
                courseView.setPriceColor(R.color.price_red_color);
                courseView.setPriceTexts(des, null);
            }
        }
    }

    /**
     * Only the exact string "1" counts. A null origType gives false.
     */
    private boolean isTypeOne(String origType) {
        return "1".equals(origType);
    }

    /**
     * Stores the package id that the open methods later use, and sets the package's course count
     * and study-number text as the first two tags.
     */
    private void bindPackage(ICourseItem item) {
        coursePackageId = item.getCoursePackageId();
        courseView.setTagTexts(String.format(rootView.getContext().getString(R.string.course_count_in_package), item.getCountInPackage()),
                buildStudyNumText(item), null, null);
    }

    /**
     * Search-result layout: prices and tags are hidden, and one left-aligned line joins the
     * chapter count, student count and good rate, skipping empty parts. For example, period "12",
     * studyNum "300" and an empty rate give the two formatted parts, each followed by two spaces.
     * The text therefore keeps a trailing double space.
     */
    public void bindSearchResult(ICourseItem item) {
        courseItem = item;
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        String rate = item.getGoodRate();
        String period = item.getPeriod();
        String studyNum = item.getStudyNum();
        // 组合三个结果，去掉为空的
        String extraString = "";
        // 共x节课
        if (!TextUtils.isEmpty(period)) {
            extraString += String.format(itemView.getContext().getString(R.string.total_chapter_count), period);
            extraString += "  ";
        }
        // 有x人在学
        if (!TextUtils.isEmpty(studyNum)) {
            extraString += String.format(itemView.getContext().getString(R.string.student_count_format), studyNum);
            extraString += "  ";
        }
        // 好评率x
        if (!TextUtils.isEmpty(rate)) {
            extraString += String.format(itemView.getContext().getString(R.string.good_rate_text), rate);
        }
        // Hides prices and tags before setting the extra text, so only the combined line shows
        // below the title.
        courseView.hidePricesAndTags();
        courseView.setBottomExtraText(extraString);
        courseView.setExtraGravity(Gravity.LEFT);

        // The click always calls openCourse, with no BuriedUtils reporting and no use of
        // referSource other than the MobclickAgent check inside openCourse.
        courseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openCourse();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Fills the card in one of three ways. Type-one items take precedence even when they are also
     * packages. Packages come next, and all remaining items show author, period and study number.
     * The click listener reports a BuriedUtils event chosen by referSource, then opens the course.
     * position is zero-based and is sent as position + 1.
     */
    public void bind(ICourseItem item, final int position) {
        courseItem = item;
        isCoursePackage = item.getIsCoursePackage();
        boolean isTypeOneVideo = isTypeOne(courseItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        applyRanking(item.getRanking());
        if (isTypeOneVideo) {
            bindTrainInfo();
            // Uses tagVisible and tagText as set by the last setTag call, so setTag has to run
            // before bind for this row.
            courseView.setCourseTagImage(tagVisible, tagText);
        } else if (isCoursePackage) {
            bindPackage(item);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        } else {
            courseView.setTagTexts(item.getAuthor(),
                    String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod()),
                    buildStudyNumText(item), null);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        }
        // set vip discount info
        courseView.setVipDiscountInfo(item.getVipDiscountInfo(), item.getSaleTag(), item.getPackTagText());
        courseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each case compares referSource with a value built by StringUtils.joinChars from
                // two constants, or with a literal. A value that matches none of them sends no
                // BuriedUtils event but still opens the course.
                if (referSource != null) {
                    if (TextUtils.equals(referSource, StringUtils.joinChars(Constant.PVRefer.refer021, Constant.PVRefer.refer200))) {
                        BuriedUtils.trackBannerClickWithImpressions("\u9996\u9875",
                                "APP\u9996\u9875",
                                "\u4e2d\u90e8",
                                8,
                                "banner",
                                "\u514d\u8d39\u597d\u8bfe",
                                2,
                                "\u8bfe\u7a0b\u4f4d" + (position + 1),
                                -1);
                    } else if (TextUtils.equals(referSource, StringUtils.joinChars(Constant.PVRefer.refer022, Constant.PVRefer.refer200))) {
                        BuriedUtils.trackBannerClickWithImpressions("\u9996\u9875",
                                "APP\u9996\u9875",
                                "\u5e95\u90e8",
                                9,
                                "banner",
                                "\u7cbe\u54c1\u73ed",
                                2,
                                "\u8bfe\u7a0b\u4f4d" + (position + 1),
                                -1);
                    } else if (TextUtils.equals(referSource, StringUtils.joinChars(Constant.PVRefer.refer023, Constant.PVRefer.refer200))) {
                        BuriedUtils.trackBannerClickWithImpressions("\u9996\u9875",
                                "APP\u9996\u9875",
                                "\u5e95\u90e8",
                                10,
                                "banner",
                                "\u597d\u8bfe\u4e0a\u65b0",
                                2,
                                "\u8bfe\u7a0b\u4f4d" + (position + 1),
                                -1);
                    } else if (TextUtils.equals("package", referSource)) {
                        BuriedUtils.trackBannerClickWithImpressions("\u8bfe\u7a0b\u8be6\u60c5\u9875",
                                "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                                "\u4e2d\u90e8",
                                7,
                                "banner",
                                "\u63a8\u8350",
                                1,
                                "\u6240\u5c5e\u8bfe\u7a0b" + (position + 1),
                                -1);
                    } else if (TextUtils.equals("course", referSource)) {
                        BuriedUtils.trackBannerClickWithImpressions("\u8bfe\u7a0b\u8be6\u60c5\u9875",
                                "\u89c6\u9891\u8bfe\u7a0b\u8be6\u60c5\u9875",
                                "\u4e2d\u90e8",
                                7,
                                "banner",
                                "\u63a8\u8350",
                                2,
                                "\u76f8\u5173\u8bfe\u7a0b" + (position + 1),
                                -1);
                    } else if (TextUtils.equals("allCourseList", referSource)) {
                        // This source uses the trackBannerClickWithCourses variant, which takes
                        // two trailing nulls instead of the -1 passed elsewhere.
                        BuriedUtils.trackBannerClickWithCourses("\u5217\u8868\u9875",
                                "APP\u5217\u8868\u9875",
                                "\u4e2d\u90e8",
                                4,
                                "banner",
                                "\u8bfe\u7a0b\u5217\u8868",
                                1,
                                "\u8bfe\u7a0b\u4f4d" + (position + 1),
                                null, null);
                    }
                }
                // Navigation always runs after any tracking call, whatever referSource holds.
                openCourse();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Course type info is only available through the wrapped Course. When there is none, the
        // type view keeps what it showed for the previous item.
        if (item.getCourse() != null) {
            Course.CourseTypeInfoEntity courseTypeInfo = item.getCourse().getCourseTypeInfo();
            bindCourseTypeInfo(courseTypeInfo);
        }
    }

    /**
     * A null info leaves the view's current type icon and message unchanged.
     */
    private void bindCourseTypeInfo(Course.CourseTypeInfoEntity info) {
        if (info != null) {
            courseView.setCourseTypeAndDeclare(info.getIcon(), info.getMsg());
        }
    }

    /**
     * Binds exactly like bind, but the click opens through openChapter with the keyword and sends
     * no BuriedUtils banner event. The keyword reaches the opened screen only for type-one items.
     */
    public void bindWithKeyword(ICourseItem item, final String keyword) {
        courseItem = item;
        isCoursePackage = item.getIsCoursePackage();
        boolean isTypeOneVideo = isTypeOne(courseItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        applyRanking(item.getRanking());
        if (isTypeOneVideo) {
            bindTrainInfo();
            courseView.setCourseTagImage(tagVisible, tagText);
        } else if (isCoursePackage) {
            bindPackage(item);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        } else {
            courseView.setTagTexts(item.getAuthor(),
                    String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod()),
                    buildStudyNumText(item), null);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        }
        // set vip discount info
        courseView.setVipDiscountInfo(item.getVipDiscountInfo(), item.getSaleTag(), item.getPackTagText());
        courseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openChapter(keyword);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (item.getCourse() != null) {
            Course.CourseTypeInfoEntity courseTypeInfo = item.getCourse().getCourseTypeInfo();
            bindCourseTypeInfo(courseTypeInfo);
        }
    }

    /**
     * Binds exactly like bind, but the click calls openCourseWithTrack. That method sends a
     * search-result event when track is true and passes classify and the zero-based position into
     * it.
     */
    public void bindWithTrack(ICourseItem item, final boolean track, final int position, final String classify) {
        courseItem = item;
        isCoursePackage = item.getIsCoursePackage();
        boolean isTypeOneVideo = isTypeOne(courseItem.getOrigType());
        bindImageUrl(item.getImgUrl());
        bindTitle(item.getTitle());
        applyRanking(item.getRanking());
        if (isTypeOneVideo) {
            bindTrainInfo();
            courseView.setCourseTagImage(tagVisible, tagText);
        } else if (isCoursePackage) {
            bindPackage(item);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        } else {
            courseView.setTagTexts(item.getAuthor(),
                    String.format(rootView.getContext().getString(R.string.course_period_format_text), item.getPeriod()),
                    buildStudyNumText(item), null);
            bindPrice(item);
            setCourseTagImage(item.getTagImgUrl());
        }
        // set vip discount info
        courseView.setVipDiscountInfo(item.getVipDiscountInfo(), item.getSaleTag(), item.getPackTagText());
        courseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openCourseWithTrack(track, position, classify);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (item.getCourse() != null) {
            Course.CourseTypeInfoEntity courseTypeInfo = item.getCourse().getCourseTypeInfo();
            bindCourseTypeInfo(courseTypeInfo);
        }
    }

    private void applyRanking(String ranking) {
        courseView.setRanking(ranking);
    }

    /**
     * Stores values used only when a later bind handles a type-one item; calling this after bind
     * does not refresh the view.
     */
    public void setTag(boolean isTextOrImage, String tag) {
        this.tagVisible = isTextOrImage;
        this.tagText = tag;
    }

    /**
     * Returns null for an empty or "0" study number, which setTagTexts receives as a missing tag.
     * For example, "1200" is passed into the student_count_format_2 template.
     */
    private String buildStudyNumText(ICourseItem item) {
        if (TextUtils.isEmpty(item.getStudyNum()) || "0".equals(item.getStudyNum())) {
            return null;
        } else {
            return String.format(rootView.getContext().getResources().getString(R.string.student_count_format_2), item.getStudyNum());
        }
    }

    public void setReferSource(String referSource) {
        this.referSource = referSource;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        courseView.setCourseImageScaleType(scaleType);
    }

    /**
     * Updates both the field read by the click listeners and the item view's own check-mode
     * display.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        if (courseView != null) courseView.setCheckMode(checkMode);
    }

    public void setCourseTagImage(String tagImageUrl) {
        courseView.setCourseTagImageUrl(tagImageUrl);
    }

    /**
     * Calls bind first and then replaces its click listener. Because of that, bind's
     * referSource-based BuriedUtils reporting never runs for rows bound here. The callback is
     * stored in a field, so the listeners always use the latest callback.
     */
    public void bindWithCallback(ICourseItem item, final int position, OnCourseItemCallback callback) {
        courseItem = item;
        bind(item, position);
        this.courseItemCallback = callback;
        courseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // In check mode, the callback receives the checkbox state as it is. This listener
                // does not toggle the checkbox.
                if (checkMode) {
                    if (courseItemCallback != null) {
                        courseItemCallback.onCourseClick(courseItem.getCourse(), courseView.getCheckBox().isChecked());
                    }
                } else {
                    openCourse();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // CompoundButton fires this listener on user taps and also when setChecked changes the
        // state in code. A call to setChecked during binding therefore also reaches
        // onCourseCheckedChange.
        courseView.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (courseItemCallback != null) {
                    courseItemCallback.onCourseCheckedChange(courseItem.getId(), isChecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // Returning true consumes the long press even in check mode. In that case the callback is
        // skipped and no click follows.
        courseView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!checkMode) {
                    if (courseItemCallback != null) {
                        courseItemCallback.onCourseLongClick(courseItem.getId(), position);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 上报搜索结果点击
     *
     * @param position 元素（卡片）所在的位置
     */
    private void trackSearchClickFull(int position, String classify) {
        try {
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                object.put("key_word", keyWord);
            }
            object.put("position_number", position + 1 + "");
            if (!TextUtils.isEmpty(classify)) {
                object.put("key_word_classify", classify);
            }
            if (courseItem != null) {
                object.put("course_id", courseItem.getId());
                object.put("course_name", courseItem.getTitle());
                boolean isFree = StringUtils.toFloat(courseItem.getGold_coin()) == 0;
                if (isFree) {
                    object.put("course_charge_type", "免费");
                } else {
                    object.put("course_charge_type", "付费");
                }
                object.put("original_price", StringUtils.toTwoDecimals(courseItem.getOld_price()));
                object.put("current_price", StringUtils.toTwoDecimals(courseItem.getGold_coin()));
                object.put("teacher_name", courseItem.getAuthor());
            }
            // The event is sent only if building the JSON did not throw; a JSONException is
            // printed and nothing is sent.
            BuriedUtils.track2("SearchResultClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload without the charge type and teacher name. openCourseWithTrack uses it for
     * course packages.
     */
    private void trackSearchClickWithPrice(int position, String classify) {
        try {
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                object.put("key_word", keyWord);
            }
            object.put("position_number", position + 1 + "");
            if (!TextUtils.isEmpty(classify)) {
                object.put("key_word_classify", classify);
            }
            if (courseItem != null) {
                object.put("course_id", courseItem.getId());
                object.put("course_name", courseItem.getTitle());
                object.put("original_price", StringUtils.toTwoDecimals(courseItem.getOld_price()));
                object.put("current_price", StringUtils.toTwoDecimals(courseItem.getGold_coin()));
            }
            BuriedUtils.track2("SearchResultClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Smallest variant, with only the original price among the course fields. openCourseWithTrack
     * uses it for type-one items.
     */
    private void trackSearchClickBasic(int position, String classify) {
        try {
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) {
                object.put("key_word", keyWord);
            }
            object.put("position_number", position + 1 + "");
            if (!TextUtils.isEmpty(classify)) {
                object.put("key_word_classify", classify);
            }
            if (courseItem != null) {
                object.put("course_id", courseItem.getId());
                object.put("course_name", courseItem.getTitle());
                object.put("original_price", StringUtils.toTwoDecimals(courseItem.getOld_price()));
            }
            BuriedUtils.track2("SearchResultClick", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routing order: packages first, calling the optional package callback before opening the
     * package detail. Next come type-one items, which open the train screen and log a fixed
     * MobclickAgent event. All others log referSource as a MobclickAgent event, unless it is null
     * or one of the three literal sources, and then open the course detail.
     */
    public void openCourse() {
        if (isCoursePackage) {
            if (coursePackageCallback != null) {
                coursePackageCallback.onPackageOpen();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
        } else {
            // courseItem must have been bound before this runs, because it is read without a null
            // check.
            if (isTypeOne(courseItem.getOrigType())) {
                IntentUtils.openTrainCheck(context == null ? rootView.getContext() : context, courseItem.getId(), null);
                MobclickAgent.onEvent(this.context, StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
            } else {
                if (referSource != null && !TextUtils.equals(referSource, "package") && !TextUtils.equals(referSource, "course") && !TextUtils.equals(referSource, "allCourseList")) {
                    MobclickAgent.onEvent(this.context, referSource);
                }
                IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, courseItem.getId(), courseItem.getOrigType());
            }
        }
    }


    /**
     * Same routing as openCourse, with a search-result event added when track is true. For
     * packages and type-one items the event is sent after navigation starts; for other items it is
     * sent before. Only the last branch opens the play screen instead of the detail screen, and it
     * passes track along.
     */
    public void openCourseWithTrack(boolean track, int position, String classify) {
        if (isCoursePackage) {
            if (coursePackageCallback != null) {
                coursePackageCallback.onPackageOpen();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
            if (track) {
                trackSearchClickWithPrice(position, classify);
            }
        } else {
            if (isTypeOne(courseItem.getOrigType())) {
                IntentUtils.openTrainCheck(context == null ? rootView.getContext() : context, courseItem.getId(), null);
                MobclickAgent.onEvent(this.context, StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
                if (track) {
                    trackSearchClickBasic(position, classify);
                }
            } else {
                if (referSource != null && !TextUtils.equals(referSource, "package") && !TextUtils.equals(referSource, "course") && !TextUtils.equals(referSource, "allCourseList")) {
                    MobclickAgent.onEvent(this.context, referSource);
                }
                if (track) {
                    trackSearchClickFull(position, classify);
                }
                IntentUtils.startCoursePlayTracked(context == null ? rootView.getContext() : context, courseItem.getId(), courseItem.getOrigType(), track);
            }
        }
    }

    /**
     * Differs from openCourse only for type-one items, which pass the keyword and a null Chapter
     * to the train screen. Other items ignore the keyword.
     */
    public void openChapter(String mKeyWord) {
        if (isCoursePackage) {
            if (coursePackageCallback != null) {
                coursePackageCallback.onPackageOpen();
            }
            IntentUtils.openPackageDetail(context == null ? rootView.getContext() : context, coursePackageId);
        } else {
            if (isTypeOne(courseItem.getOrigType())) {
                IntentUtils.openTrainCheckWithSuffix(context == null ? rootView.getContext() : context, courseItem.getId(), (Chapter) null, mKeyWord);
                MobclickAgent.onEvent(this.context, StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
            } else {
                if (referSource != null && !TextUtils.equals(referSource, "package") && !TextUtils.equals(referSource, "course") && !TextUtils.equals(referSource, "allCourseList")) {
                    MobclickAgent.onEvent(this.context, referSource);
                }
                IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, courseItem.getId(), courseItem.getOrigType());
            }
        }
    }

    public void setCoursePackageCallback(CoursePackageCallback coursePackageCallback) {
        this.coursePackageCallback = coursePackageCallback;
    }

    /**
     * Does nothing when the holder was built without time-label views.
     */
    private void setTimeLabel(@NonNull String label) {
        if (timeLabelView != null) {
            timeLabelView.setText(label);
        }
    }

    /**
     * Visibility is applied even when the label is empty. An empty or null label keeps the text
     * already shown, so a recycled row can show an older label.
     */
    public void setTimeLabelVisible(boolean visible, String label) {
        if (splitBottomView != null) {
            splitBottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (splitTopView != null) {
            splitTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (timeLabelView != null) {
            timeLabelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(label)) {
            setTimeLabel(label);
        }
    }

    /**
     * Through the checked-change listener installed by bindWithCallback, a change made here also
     * reaches onCourseCheckedChange.
     */
    public void setChecked(boolean checked) {
        courseView.getCheckBox().setChecked(checked);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * 课程回调接口
     */
    public interface OnCourseItemCallback {

        /**
         * 点击回调
         */
        void onCourseClick(Course course, boolean isChecked);

        /**
         * 长按回调
         */
        void onCourseLongClick(String courseId, int position);

        /**
         * 点击选择回调
         */
        void onCourseCheckedChange(String courseId, boolean isChecked);
    }

    /**
     * 打开课程包的回调接口
     */
    public interface CoursePackageCallback {
        // 打开课程包的回调
        void onPackageOpen();
    }

    /**
     * Used for type-one items. It puts the item's extra text in the first tag and builds a single
     * red price line. A null train mode shows the formatted gold-coin price. Otherwise a non-empty
     * study count shows the course count and study count, mode "1" shows the start time with a
     * suffix string, and any other mode shows the record-mode label with the duration.
     */
    private void bindTrainInfo() {
        courseView.setTagTexts(courseItem.getExtraText(), null, null, null);
        String price = null;
        try {
            // orig_type == 1
            String mode = courseItem.getTrainMode();
            if (mode == null) {
                // 显示价格
                price = String.format(CtoApplication.getInstance().getResources().getString(R.string.course_cur_price_format_text), courseItem.getGold_coin());
            } else {
                if (!TextUtils.isEmpty(courseItem.getStudyNums())) {
                    price = courseItem.getCourseNum() + "门课程" + "  " + courseItem.getStudyNums() + "人学习";
                } else if ("1".equals(mode)) {
                    // 显示开训时间
                    price = courseItem.getStartTimeStr() + rootView
                            .getContext()
                            .getString(R.string.start_train_str);
                } else {
                    // 显示时长
                    price = rootView
                            .getContext()
                            .getString(R.string.train_record_mode) + "  " + courseItem.getDurationStr();
                }
            }
        } catch (Resources.NotFoundException e) {
            // If a string resource is missing, price stays null and the price line is set to null.
            e.printStackTrace();
        }
        courseView.setPriceColor(R.color.price_red_color);
        courseView.setPriceTexts(price, null);
    }

    /**
     * Overrides the context used for navigation and MobclickAgent events; passing null makes
     * navigation use rootView's context again.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Binds a Course without ranking, tag image or course type info. Because isCoursePackage is
     * not read from the course here, the package branch follows the value left by an earlier bind
     * on this holder.
     */
    public void bindCourse(Course course) {
        courseItem = course;
        bindImageUrl(course.getImgUrl());
        bindTitle(course.getTitle());

        boolean isTypeOneVideo = isTypeOne(courseItem.getOrigType());
        if (isTypeOneVideo) {
            bindTrainInfo();
        } else {
            if (isCoursePackage) {
                bindPackage(course);
                bindPrice(course);
            } else {
                bindPrice(course);
                courseView.setTagTexts(null,
                        String.format(rootView.getContext().getString(R.string.course_period_format_text), course.getPeriod()),
                        buildStudyNumText(course),
                        null);
            }
        }
        // set vip discount info
        courseView.setVipDiscountInfo(course.getVipDiscountInfo(), course.getSaleTag(), course.getPackTagText());
        courseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openCourse();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bindSeckill(SeckillCourse seckillCourse) {
        courseItem = seckillCourse;
        // Tags and prices are hidden first; bindPrice then sets the price again, so only the price
        // shows alongside the seckill state and count.
        courseView.hideTagsAndPrices();
        bindImageUrl(seckillCourse.getImgUrl());
        bindTitle(seckillCourse.getTitle());
        bindPrice(seckillCourse);
        courseView.setSecState(seckillCourse.extraState());
        courseView.setSeckillNum(seckillCourse.getHasBuy());

        // The click always opens the course detail for the bound item. It skips the package and
        // type-one routing and sends no MobclickAgent event.
        courseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                IntentUtils.startCourseDetailTracked(context == null ? rootView.getContext() : context, courseItem.getId(), courseItem.getOrigType());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
