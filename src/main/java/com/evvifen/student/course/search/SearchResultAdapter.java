/*
 * Builds a search result list that mixes lecturer, course and short-video rows, with an optional
 * two-row header and a trailing footer. getItemViewType maps each position to a view type. Header
 * rows come first when showHeader is set, data rows are typed by the class of the object at
 * position minus the header count, and positions past the data are the footer. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands data holders to bindLecturer,
 * bindCourse or bindSv. Those methods fill the row and attach a click listener that opens a screen
 * and records analytics using the constructor's keyword and search type.
 */
package com.evvifen.student.course.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.shortVideo.SVActivity;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.RoundedCornersTransformation;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data list may hold only SearchLecturerBean, SVListBean or SearchCourseBean objects. Any
 * other object is typed as a course row and then cast to SearchCourseBean in bindCourse.
 */
public class SearchResultAdapter extends AbsRecyclerAdapter<ArrayList<Object>> {

    /**
     * View type ids are returned by getItemViewType and matched in onCreateViewHolder.
     * viewTypeFooter is not matched there, so it reaches the default footer branch.
     */
    private final int viewTypeNoMatch = 1;
    private final int viewTypeRecommendTitle = 2;
    private final int viewTypeLecturer = 3;
    private final int viewTypeCourse = 4;
    private final int viewTypeFooter = 5;
    private final int viewTypeSv = 6;

    /**
     * When true, positions 0 and 1 are header rows, and every data index is the adapter position
     * minus two.
     */
    private boolean showHeader;
    /**
     * The search text is sent as extra q to the short-video screen and as key_word in click
     * analytics, where it is added only when not empty.
     */
    private String keyWord;

    /**
     * trackCourseClick compares this against the SearchResultListFragment.SearchType values to
     * choose the key_word_classify label.
     */
    private int searchType;

    public SearchResultAdapter(Context context, int searchType, String keyWord) {
        super(context);
        this.searchType = searchType;
        this.keyWord = keyWord;
    }

    /**
     * Example with showHeader true and 3 data items: the header count is 2, positions 0 and 1 are
     * header rows, positions 2 to 4 read data[0] to data[2], and position 5 is the footer. With
     * showHeader false, position 0 reads data[0], because the position tests also require
     * showHeader.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount() + getHeaderCount()) {
            if (position == 0 && showHeader) {
                return viewTypeNoMatch;
            } else if (position == 1 && showHeader) {
                return viewTypeRecommendTitle;
            } else {
                Object obj = data.get(position - getHeaderCount());
                if (obj instanceof SearchLecturerBean) {
                    return viewTypeLecturer;
                }else if (obj instanceof SVListBean){
                    return viewTypeSv;
                }
                // Any object that is neither a lecturer nor a short video gets the course layout.
                return viewTypeCourse;
            }
        } else {
            return viewTypeFooter;
        }
    }

    /**
     * No-match, recommend-title and footer holders have nothing to bind, so only the three data
     * holder types are dispatched.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LecturerViewHolder) {
            bindLecturer((LecturerViewHolder) holder, position);
        } else if (holder instanceof CourseViewHolder) {
            bindCourse((CourseViewHolder) holder, position);
        }else if (holder instanceof SvViewHolder){
            bindSv((SvViewHolder)holder,position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeNoMatch) {
            return new NoMatchViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_search_no_match, parent, false));
        } else if (viewType == viewTypeRecommendTitle) {
            return new RecommendTitleViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_head, parent, false));
        } else if (viewType == viewTypeLecturer) {
            return new LecturerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_search_lecturer, parent, false));
        } else if (viewType == viewTypeCourse) {
            return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_search_course, parent, false));
        }else if (viewType==viewTypeSv){
            return new SvViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_search_sv,parent,false));
        }
        // getItemViewType can only produce viewTypeFooter here, and it uses the base adapter's
        // default footer holder.
        return createDefaultFooterViewHolder(parent);
    }

    // The header consists of the no-match notice and the recommend title
    @Override
    protected int getHeaderCount() {
        // Every bind method subtracts this count from the adapter position to get the data index.
        return showHeader ? 2 : 0;
    }

    /**
     * This only stores the flag and does not notify the list. The change shows after the next
     * refresh, such as the notifyDataSetChanged in addData.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * This appends to the existing rows rather than replacing them. A null list still triggers a
     * full refresh.
     */
    public void addData(ArrayList<Object> data) {
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The row layout depends on course_type. Type 7 shows the short-video style row with cover,
     * time, play count and lecturer. Type 3 shows a one-line desc. Types 1 and 2 show the price
     * block with tags. Any other type hides both desc and the price block. Each branch sets the
     * visibility of every toggled view because holders are reused between rows.
     */
    private void bindCourse(CourseViewHolder holder, final int position) {
        final SearchCourseBean bean = (SearchCourseBean) data.get(position - getHeaderCount());
        // The icon is hidden when tag_img is empty, so a reused holder does not keep showing the
        // previous row's icon.
        if (!TextUtils.isEmpty(bean.getTag_img())) {
            holder.courseTypeIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(bean.getTag_img()).into(holder.courseTypeIcon);
        } else {
            holder.courseTypeIcon.setVisibility(View.GONE);
        }
        holder.title.setText(bean.getTitle());
        if (bean.getCourse_type() == 7){
            bindCourseInfo(bean,holder);
            holder.centerTag.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.countLearn.setVisibility(View.VISIBLE);
            holder.desc.setVisibility(View.VISIBLE);
            holder.courseLayout.setVisibility(View.GONE);
        }else{
            // Rows other than short videos load image_url, with corners rounded to the
            // search_img_radius dimension.
            Glide.with(context).load(bean.getImage_url()).apply(new RequestOptions()
                    .transform(new RoundedCornersTransformation(
                            context,
                            context.getResources().getDimensionPixelOffset(R.dimen.search_img_radius))))
                    .into(holder.coverImage);
            holder.centerTag.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.countLearn.setVisibility(View.GONE);
            if (bean.getCourse_type() == 3) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.courseLayout.setVisibility(View.GONE);
                // Example: real_name X and study_nums 120 give "X • 120人学习".
                String lecturerIntro = bean.getReal_name() + " • " + bean.getStudy_nums() + "人学习";
                holder.desc.setText(lecturerIntro);
            } else {
                holder.desc.setVisibility(View.GONE);
                holder.courseLayout.setVisibility(View.VISIBLE);
                if (bean.getCourse_type() == 1) {
                    // Example: X, 120 and score_new 4.8 give "X • 120人学习 • 4.8分".
                    String lecturerIntro = bean.getReal_name() + " • " + bean.getStudy_nums()
                            + "人学习 • " + bean.getScore_new() + "分";
                    holder.lecturerName.setText(lecturerIntro);
                    bindPriceText(bean, holder.realPrice, holder.oldPrice);
                    ViewUtils.showCourseTags(context, holder.flexLayout, bean.getVipDiscountInfo(), bean.getSaleTag(), null);
                } else if (bean.getCourse_type() == 2) {
                    // Example: course_nums 12 and study_nums 120 give "12课时 • 120人学习".
                    String lecturerIntro = bean.getCourse_nums() + "课时 • "
                            + bean.getStudy_nums() + "人学习";
                    holder.lecturerName.setText(lecturerIntro);
                    bindPriceText(bean, holder.realPrice, holder.oldPrice);
                    // showCourseTags receives null rather than an empty array when there is no
                    // discount string.
                    String[] discountTags = null;
                    if (!TextUtils.isEmpty(bean.getDiscountStr())) {
                        discountTags = new String[]{bean.getDiscountStr()};
                    }
                    ViewUtils.showCourseTags(context, holder.flexLayout, bean.getVipDiscountInfo(), discountTags, null);
                } else {
                    // Course types other than 1, 2, 3 and 7 undo the VISIBLE set just above, so
                    // neither desc nor the price block shows.
                    holder.desc.setVisibility(View.GONE);
                    holder.courseLayout.setVisibility(View.GONE);
                }
            }
        }

        // The listener captures the bean and the position from bind time. The short-video extra
        // offset is the raw adapter position with header rows included, while the analytics calls
        // subtract the header count.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Short-video courses open SVActivity with source "one" and are not reported
                // through trackCourseClick.
                if (bean.getCourse_type() == 7){
                    String id = bean.getId();
                    Intent intent = new Intent(context, SVActivity.class);
                    intent.putExtra("mPopComment",0);
                    intent.putExtra("source","one");
                    intent.putExtra("offset",position);
                    intent.putExtra("fromVideoId",id);
                    intent.putExtra("q",keyWord);
                    IntentUtils.startShortVideoTracked(context, intent);
                }else {
                    // Type 2 opens the package detail screen and type 3 opens the training check.
                    // Every other type, including 1, goes to course play with origType sent as a
                    // string.
                    if (bean.getCourse_type() == 2) {
                        IntentUtils.openPackageDetail(context, bean.getCourse_id());
                    } else if (bean.getCourse_type() == 3) {
                        IntentUtils.openTrainCheck(context, bean.getCourse_id(), (Chapter) null);
                        MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
                    } else {
                        //课程
                        IntentUtils.startCoursePlayTracked(context, bean.getCourse_id(), "" + bean.getOrigType(), true);
                    }
                    // Only clicks on courses other than short videos reach this event, and they
                    // report the data index.
                    trackCourseClick(bean, position - getHeaderCount());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Fills the type 7 course row from the short-video fields of the course bean. Each value is
     * written only when non-empty, so an empty value leaves the view's current text. Any exception
     * is printed and swallowed, which leaves a partly bound row rather than stopping the list.
     */
    private void bindCourseInfo(SearchCourseBean bean,CourseViewHolder holder){
        try {
            String imgUrl = bean.getCover_image();
            String title = bean.getTitle();
            String time = bean.getDuration();
            String countLearn = bean.getPlay_count();
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions()
                                .transform(new RoundedCornersTransformation(
                                        context,
                                        context.getResources().getDimensionPixelOffset(R.dimen.search_img_radius))))
                        .into(holder.coverImage);
            }
            if (!TextUtils.isEmpty(title)) holder.title.setText(title);
            if (!TextUtils.isEmpty(time)) holder.time.setText(time);
            // Example: play_count "350" is shown as "350次播放".
            if (!TextUtils.isEmpty(countLearn)) holder.countLearn.setText(countLearn + "次播放");
            String lecturer = bean.getLec_name();
            if (!TextUtils.isEmpty(lecturer)) holder.desc.setText(lecturer);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Uses the same field-by-field pattern as bindCourseInfo for SVListBean rows. The cast is
     * inside the try, so if it fails the error is printed and the row gets neither data nor a
     * click listener.
     */
    private void bindSv(SvViewHolder holder, final int position){
        try {
            final SVListBean bean = (SVListBean) data.get(position - getHeaderCount());
            String imgUrl = bean.getCover_image();
            String title = bean.getTitle();
            String time = bean.getDuration();
            String countLearn = bean.getPlay_count();
            String levelTag = bean.getTag_img();
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(context).load(imgUrl).placeholder(R.drawable.sv_default).into(holder.ivIcon);
            }
            if (!TextUtils.isEmpty(title)) holder.tvTitle.setText(title);
            if (!TextUtils.isEmpty(time)) holder.tvTime.setText(time);
            if (!TextUtils.isEmpty(countLearn)) holder.tvCountLearn.setText(countLearn + "次播放");
            String lecturer = bean.getLec_name();
            if (!TextUtils.isEmpty(lecturer)) holder.tvLecName.setText(lecturer);
            // The level tag image goes into the right-hand tag view, and animation is turned off
            // so the tag appears at once.
            if (!TextUtils.isEmpty(levelTag)){
                Glide.with(context).load(levelTag).apply(new RequestOptions()
                        .placeholder(R.drawable.sv_default)
                        .dontAnimate())
                        .into(holder.ivRightTag);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String id = bean.getId();
                    Intent intent = new Intent(context,SVActivity.class);
                    intent.putExtra("mPopComment",0);
                    // Rows from this method send source "search", while short-video courses from
                    // bindCourse send "one". offset is the raw adapter position with header rows
                    // included.
                    intent.putExtra("source","search");
                    intent.putExtra("offset",position);
                    intent.putExtra("fromVideoId",id);
                    intent.putExtra("q",keyWord);
                    IntentUtils.startShortVideoTracked(context, intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Sends a SearchResultClick event for a course row. position is the data index and is reported
     * one-based, so data index 0 becomes position_number "1".
     */
    private void trackCourseClick(SearchCourseBean bean, int position) {
        try {
            JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) obj.put("key_word", keyWord);
            obj.put("position_number", "" + (position + 1));
            // A searchType that matches none of COMPREHENSIVE, COURSE_PACKAGE or LECTURER falls
            // through to the last label.
            obj.put("key_word_classify", searchType == SearchResultListFragment.SearchType.COMPREHENSIVE.getValue() ? "综合"
                    : searchType == SearchResultListFragment.SearchType.COURSE_PACKAGE.getValue() ? "套餐"
                        : searchType == SearchResultListFragment.SearchType.LECTURER.getValue() ? "讲师" : "精品班"
            );
            if (bean != null) {
                obj.put("course_id", bean.getCourse_id());
                obj.put("course_name", bean.getTitle());
                // original_price is added only when oldPrice is non-empty, and it is formatted to
                // two decimals.
                if (!TextUtils.isEmpty(bean.getOldPrice())) {
                    obj.put("original_price", StringUtils.toTwoDecimals(bean.getOldPrice()));
                }
                // Type 1 adds the charge type from goldCoin read as a float, where 0 selects the
                // free label. It also adds current price and teacher name. Type 2 adds only
                // current price, and other types add neither.
                if (bean.getCourse_type() == 1) {
                    obj.put("course_charge_type", StringUtils.toFloat(bean.getGoldCoin()) == 0 ? "免费" : "付费");
                    if (!TextUtils.isEmpty(bean.getGoldCoin())) {
                        obj.put("current_price", StringUtils.toTwoDecimals(bean.getGoldCoin()));
                    }
                    obj.put("teacher_name", bean.getReal_name());
                } else if (bean.getCourse_type() == 2) {
                    if (!TextUtils.isEmpty(bean.getGoldCoin())) {
                        obj.put("current_price", StringUtils.toTwoDecimals(bean.getGoldCoin()));
                    }
                }
            }
            BuriedUtils.track2("SearchResultClick", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks what the two price views show. VIP rows show vipStr in red and hide the old price.
     * Other rows read original_price and price for type 2, and oldPrice and goldCoin otherwise.
     */
    private void bindPriceText(SearchCourseBean bean, TextView realPrice, TextView oldPrice) {
        if ("1".equals(bean.getIsVip())) {
            realPrice.setTextColor(context.getResources().getColor(R.color.color_DC3135));
            realPrice.setText(bean.getVipStr());
            oldPrice.setVisibility(View.GONE);
        }else {
            String ooldPrice = bean.getOldPrice();
            String ggoldCoin = bean.getGoldCoin();
            if (bean.getCourse_type() == 2){
                ooldPrice = bean.getOriginal_price();
                ggoldCoin = bean.getPrice();
            }
            // Only the exact strings "0" and "0.00", or an empty value, count as free. "0.0", for
            // example, goes to the priced branch.
            if ("0".equals(ggoldCoin) || "0.00".equals(ggoldCoin) || TextUtils.isEmpty(ggoldCoin)) {
                String realFreeText = context.getResources().getString(R.string.free);
                realPrice.setTextColor(context.getResources().getColor(R.color.color_DC3135));
                realPrice.setText(realFreeText);
                oldPrice.setVisibility(View.GONE);
            } else {
                // Both prices show only when the old price is non-empty and differs as a string
                // from the current one. Example: "99" against "199" shows both, and "99" against
                // "99.0" also shows both. Equal strings show only the current price in the primary
                // text colour.
                if (!TextUtils.isEmpty(ooldPrice) && !ggoldCoin.equals(ooldPrice)) {
                    realPrice.setTextColor(context.getResources().getColor(R.color.color_DC3135));
                    realPrice.setText(String.format(context.getResources().getString(R.string.course_cur_price_format_text), ggoldCoin));
                    oldPrice.setVisibility(View.VISIBLE);
                    oldPrice.setText(String.format(context.getResources().getString(R.string.course_cur_price_format_text), ooldPrice));
                }else {
                    realPrice.setTextColor(context.getResources().getColor(R.color.primary_text));
                    realPrice.setText(String.format(
                            context.getResources().getString(R.string.course_cur_price_format_text), ggoldCoin));
                    oldPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The avatar is circle-cropped, with a default head placeholder while it loads or when it
     * fails.
     */
    private void bindLecturer(LecturerViewHolder holder, final int position) {
        final SearchLecturerBean bean = (SearchLecturerBean) data.get(position - getHeaderCount());
        Glide.with(context).load(bean.getLecUrl()).apply(new RequestOptions()
                .placeholder(R.drawable.icon_default_head)
                .circleCrop())
                .into(holder.avatar);
        String level = context.getResources().getString(R.string.lecturer_level_certificated);
        String level1 = context.getResources().getString(R.string.lecturer_level_intermediate);
        String level2 = context.getResources().getString(R.string.lecturer_level_advanced);
        String level3 = context.getResources().getString(R.string.lecturer_level_superfine);
        String level4 = context.getResources().getString(R.string.lecturer_level_gold);
        int resId = R.drawable.ic_certificated_lecturer_15dp;
        // The honor text is matched against five lecturer level strings. An honor that matches
        // none keeps the certificated icon, the same as the certificated level.
        if (!level.equals(bean.getHonor())) {
            if (level1.equals(bean.getHonor())) {
                resId = R.drawable.ic_intermediate_lecturer_15dp;
            } else if (level2.equals(bean.getHonor())) {
                resId = R.drawable.ic_advanced_lecturer_15dp;
            } else if (level3.equals(bean.getHonor())) {
                resId = R.drawable.ic_superfine_lecturer_15dp;
            } else if (level4.equals(bean.getHonor())) {
                resId = R.drawable.ic_gold_lecturer_15dp;
            }
        }
        holder.levelTag.setImageResource(resId);
        holder.name.setText(bean.getLecName());
        holder.desc.setText(bean.getDesc());
        // The click opens the lecturer detail screen with teacherId, then reports the data index,
        // which is the position minus the header count.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(context, RevisionLecturerDetailActivity.class);
                intent.putExtra("teacherId", bean.getLecId());
                context.startActivity(intent);
                trackLecturerClick(bean, position - getHeaderCount());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A position of -1 leaves position_number out of the event. Any other position is sent
     * one-based, and the classify label is always the lecturer label.
     */
    private void trackLecturerClick(SearchLecturerBean bean, int position) {
        try {
            JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(keyWord)) obj.put("key_word", keyWord);
            if (position != -1) {
                obj.put("position_number", "" + (position + 1));
            }
            obj.put("key_word_classify", "讲师");
            if (bean != null) {
                obj.put("teacher_id", bean.getLecId());
                obj.put("teacher_name", bean.getLecName());
                obj.put("teacher_level", bean.getHonor());
            }
            BuriedUtils.track2("SearchResultClick", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This adapter builds every holder in onCreateViewHolder above, so this hook returns null.
     */
    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * The no-match and recommend-title header rows are fixed layouts with nothing to bind.
     */
    private static class NoMatchViewHolder extends RecyclerView.ViewHolder {

        public NoMatchViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class RecommendTitleViewHolder extends RecyclerView.ViewHolder {

        public RecommendTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The views are looked up once when the holder is created and reused for every lecturer row
     * bound to it.
     */
    private static class LecturerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatar;
        private final ImageView levelTag;
        private final TextView name;
        private final TextView desc;

        public LecturerViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            levelTag = itemView.findViewById(R.id.iv_level_tag);
            name = itemView.findViewById(R.id.tv_name);
            desc = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Holds the views for every course row variant, and bindCourse switches groups on and off by
     * course_type.
     */
    private static class CourseViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverImage;
        private final ImageView courseTypeIcon;
        private final TextView title;

        private final RelativeLayout courseLayout;
        private final TextView lecturerName;
        private final TextView realPrice;
        private final TextView oldPrice;
        private final FlexboxLayout flexLayout;

        private final TextView desc;
        private final View splitLine;
        private final ImageView centerTag;
        private final TextView time;
        private final TextView countLearn;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_img);
            courseTypeIcon = itemView.findViewById(R.id.iv_course_type);
            title = itemView.findViewById(R.id.tv_title);
            courseLayout = itemView.findViewById(R.id.rl_course);
            lecturerName = itemView.findViewById(R.id.tv_lecture);
            realPrice = itemView.findViewById(R.id.tv_real_price);
            oldPrice = itemView.findViewById(R.id.tv_old_price);
            flexLayout = itemView.findViewById(R.id.flex_layout);
            desc = itemView.findViewById(R.id.tv_desc);
            splitLine = itemView.findViewById(R.id.split_line);
            centerTag = itemView.findViewById(R.id.iv_center_tag);
            time = itemView.findViewById(R.id.tv_time);
            countLearn = itemView.findViewById(R.id.tv_count_learn);

            // The strike-through is set once on the paint here, so every old price that
            // bindPriceText shows is crossed out.
            oldPrice.getPaint().setStrikeThruText(true);
        }
    }

    /**
     * ButterKnife.bind fills these fields through the generated
     * SearchResultAdapter$SvViewHolder_ViewBinding class, which assigns them directly. They must
     * therefore stay non-private.
     */
    static class SvViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_left_tag)
        ImageView ivLeftTag;
        @BindView(R.id.iv_right_tag)
        ImageView ivRightTag;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_count_learn)
        TextView tvCountLearn;
        @BindView(R.id.tv_lecture_name)
        TextView tvLecName;
        SvViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
