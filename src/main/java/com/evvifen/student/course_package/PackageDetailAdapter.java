/*
 * Lays out a course package page as one RecyclerView list: a header with the package's base info
 * and banner, a "contains" label row, the package's courses, an expand/collapse arrow row when
 * there are more than three courses, and a footer of suggested-package tiles. getItemCount works
 * out the row total and caches it together with hasSuggest and arrowCount. getItemViewType then
 * reads those cached values to map positions to row types, so counting has to run before typing.
 * Tapping the arrow flips expanded and inserts or removes the rows past the third course. The
 * suggestion footer is filled once and refilled only after suggestLoaded is cleared.
 */
package com.evvifen.student.course_package;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.ArrowViewHolder;
import com.evvifen.student.foundation.TextLabelViewHolder;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CornerImageView;
import com.evvifen.student.views.text.ExpandableTextView;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class PackageDetailAdapter extends AbsRecyclerAdapter<ArrayList<ICourseItem>> implements ArrowViewHolder.ArrowListener {
    /**
     * Row types local to this adapter; TYPE_TEXT_LABEL and TYPE_FOOTER come from the base class,
     * and here TYPE_FOOTER rows hold courses.
     */
    private static final int TYPE_HEADER4 = 4;
    private static final int TYPE_FOOTER5 = 5;
    private static final int TYPE_ARROW = 6;

    /**
     * Only key 1 is used; it holds the expanded flag that drives the arrow's rotation.
     */
    private final SparseBooleanArray arrowStates = new SparseBooleanArray();
    /**
     * Handed to the header's expandable intro, keyed by adapter position, so the intro keeps its
     * expanded or collapsed state across rebinds.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();
    private PackageDetail.BaseInfoEntity baseInfo;
    private ArrayList<PackageDetail.SuggestPackage> suggestPackages;
    private boolean expanded;
    /**
     * True once the footer tiles are built; cleared by replaceData and by every arrow toggle so
     * the next footer bind rebuilds them.
     */
    private boolean suggestLoaded;
    /**
     * Written by hasSuggestPackages during getItemCount and read by getItemViewType.
     */
    private boolean hasSuggest;
    /**
     * Pixel width given to the footer for sizing its tiles; it is read when the footer holder is
     * created.
     */
    private int containerWidth;
    /**
     * Row total and arrow-row count from the last getItemCount call, reused by getItemViewType.
     */
    private int totalItems;
    private int arrowCount;
    /**
     * Overwritten on every course-row bind with the values of the course just bound.
     */
    private boolean isCoursePackage;
    private String coursePackageId;
    private CourseViewHolder.CoursePackageCallback callback;
    private ICourseItem courseItem;

    PackageDetailAdapter(Context context) {
        super(context);
    }

    /**
     * The footer captures containerWidth at creation, so later setContainerWidth calls do not
     * resize an existing footer.
     */
    private RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new PackageDetailFooter(LayoutInflater.from(context).inflate(R.layout.package_detail_footer,
                parent, false), containerWidth);
    }

    /**
     * Header row, every course and the suggestion footer; the label row and arrow row are added in
     * getItemCount.
     */
    private int getFixedItemCount() {
        return getHeaderCount() + getDataCount() + hasSuggestPackages();
    }

    /**
     * Returns 1 or 0 for the footer row and, as a side effect, refreshes hasSuggest for
     * getItemViewType.
     */
    private int hasSuggestPackages() {
        hasSuggest = suggestPackages != null && suggestPackages.size() > 0;
        return hasSuggest ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // No rows at all until base info is set, even if course data is present.
        if (baseInfo == null) {
            return 0;
        }
        // The extra 1 is the label row at position 1.
        totalItems = getFixedItemCount() + 1;
        arrowCount = dataSize > 3 ? 1 : 0;
        // while collapsed only the first three courses are shown, followed by the arrow row
        if (arrowCount > 0 && !expanded) {
            // Example: 5 courses with suggestions gives 1+5+1+1 = 8, collapsed 8-5+3 = 6, plus the
            // arrow 7 rows: header 0, label 1, courses 2-4, arrow 5, footer 6.
            totalItems = totalItems - dataSize + 3;
        }
        totalItems += arrowCount;
        itemCount = totalItems;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and 1 the label; the footer is last, the arrow sits just before
        // it (or last without a footer), and every other position is a course row.
        if (position == 0) {
            return TYPE_HEADER4;
        } else if (position == 1) {
            return TYPE_TEXT_LABEL;
        } else if (hasSuggest && position == totalItems - 1) {
            return TYPE_FOOTER5;
        } else if (arrowCount > 0 && position == totalItems - (hasSuggest ? 2 : 1)) {
            return TYPE_ARROW;
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER4) {
            PackageDetailHeader header = (PackageDetailHeader) holder;
            header.bind(baseInfo, position, expandStates);
            // The banner icon shows only when both the image and link are non-empty, but the click
            // listener below is set whenever banner info exists and opens toUrl in a web page.
            PackageDetail.TopBannerInfo topBannerInfo = baseInfo.getTopBannerInfo();
            if (topBannerInfo != null) {
                final String img = topBannerInfo.getImage_url();
                final String toUrl = topBannerInfo.getTo_url();
                if (!TextUtils.isEmpty(img) && !TextUtils.isEmpty(toUrl)) {
                    header.iconView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(img).into(header.iconView);
                } else {
                    header.iconView.setVisibility(View.GONE);
                }
                header.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        IntentUtils.openWebviewPage(context, toUrl, null, false);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else if (viewType == TYPE_TEXT_LABEL) {
            bindLabel((TextLabelViewHolder) holder);
        } else if (viewType == TYPE_FOOTER) {
            if (holder instanceof ItemDetail) {
                final ItemDetail itemDetail = (ItemDetail) holder;
                // Course rows start at position 2, so position - 2 is the index into data; e.g.
                // position 4 is the third course.
                isCoursePackage = this.data.get(position - 2).getIsCoursePackage();
                coursePackageId = this.data.get(position - 2).getCoursePackageId();

                String courseName = this.data.get(position - 2).getTitle();
                String studyNum = this.data.get(position - 2).getStudyNum();
                String totalChapters = this.data.get(position - 2).getPeriod();
                String imgUrl = this.data.get(position - 2).getImgUrl();
                String score = this.data.get(position - 2).getScore();
                // Each field below is written only when non-empty; an empty value leaves the
                // view's current text as it is.
                if (!TextUtils.isEmpty(courseName)) {
                    itemDetail.titleView.setText(courseName);
                }
                if (!TextUtils.isEmpty(studyNum)) {
                    // Two trailing spaces separate the study count from the chapter count shown
                    // next to it.
                    studyNum = String.format(itemDetail.itemView.getContext().getString(R.string.student_count_format),
                            studyNum) + "  ";
                    itemDetail.studyNumView.setText(studyNum);
                }
                if (!TextUtils.isEmpty(totalChapters)) {
                    totalChapters = String.format(itemDetail.itemView.getContext().getString(R.string.total_chapter_count),
                            totalChapters) + "  ";
                    itemDetail.hourView.setText(totalChapters);
                }
                if (!TextUtils.isEmpty(score)) {
                    // The score is shown with the 分 unit appended.
                    itemDetail.goodRepView.setText(score + "分");
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    Glide.with(context)
                            .load(imgUrl)
                            .apply(new RequestOptions().dontAnimate())
                            .into(itemDetail.courseImage);
                }
                itemDetail.itemView.setBackgroundResource(R.drawable.x_btn_selector_bg);
                itemDetail.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Falls back to the row view's context when the adapter has none.
                        Context context = PackageDetailAdapter.this.context == null ? itemDetail.itemView.getContext() : PackageDetailAdapter.this.context;
                        // Opens the tracked course detail for the course at the position captured
                        // when this row was bound.
                        IntentUtils.startCourseDetailTracked(context,data.get(position-2).getId(),data.get(position-2).getOrigType());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else if (viewType == TYPE_FOOTER5) {
            bindFooter((PackageDetailFooter) holder);
        } else if (viewType == TYPE_ARROW) {
            bindArrow((ArrowViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not matched here, including the base TYPE_FOOTER, gets an ItemDetail course
        // row.
        if (viewType == TYPE_HEADER4) {
            return new PackageDetailHeader(LayoutInflater.from(context).inflate(R.layout.package_detail_header,
                    parent, false));
        } else if (viewType == TYPE_TEXT_LABEL) {
            return createDefaultTextLabelViewHolder(parent);
        } else if (viewType == TYPE_ARROW) {
            // Passes this adapter as the arrow's listener.
            return new ArrowViewHolder(LayoutInflater.from(context).inflate(R.layout.arrow_label_layout,
                    parent, false), this);
        } else if (viewType == TYPE_FOOTER5) {
            return createFooterViewHolder(parent);
        } else {
            return new ItemDetail(LayoutInflater.from(context).inflate(R.layout.course_contain_item, parent, false));
        }
    }

    @Override
    public boolean isExpandable() {
        // Flips expanded and stores the new value under key 1 for the arrow's rotation.
        arrowStates.put(1, (expanded = !expanded));
        try {
            if (expanded) {
                // Cleared so the suggestion footer is rebuilt when it next binds.
                suggestLoaded = false;
                // Rows from position 5 on (header, label and three courses fill 0-4) are inserted
                // or removed, dataSize - 3 of them; e.g. 7 courses adds 4 rows at positions 5-8.
                notifyItemRangeInserted(5, dataSize - 3);
            } else {

                suggestLoaded = false;
                notifyItemRangeRemoved(5, dataSize - 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            suggestLoaded = false;
            notifyDataSetChanged();
        }
        // Returns true on every call, including after the fallback refresh.
        return true;
    }

    @Override
    public boolean isLoading3() {
        // Always reports that nothing is loading.
        return false;
    }

    @Override
    protected int getHeaderCount() {
        // The single header row exists only once base info is set.
        return baseInfo != null ? 1 : 0;
    }

    void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // Inflates the custom course layout into a CourseViewHolder bound to the adapter's
        // context.
        return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.course_custom_item_view_ll, parent, false), context);
    }

    void setBaseInfo(PackageDetail.BaseInfoEntity baseInfo) {
        this.baseInfo = baseInfo;
    }

    void setSuggestPackages(ArrayList<PackageDetail.SuggestPackage> suggestPackages) {
        this.suggestPackages = suggestPackages;
    }

    @Override
    public void replaceData(ArrayList<ICourseItem> data) {
        // Collapses the list and marks the footer for a rebuild before the base class swaps in the
        // new data.
        arrowStates.put(1, (expanded = false));
        suggestLoaded = false;
        super.replaceData(data);
    }

    /**
     * Holds the header views: banner icon, package name, summary line, lecturer, prices, privilege
     * text and expandable intro.
     */
    private static class PackageDetailHeader extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView baseInfoView;
        private final TextView lecView;
        private final TextView priceView;
        private final TextView oldPriceView;
        private final TextView privilegeView;
        private final ExpandableTextView introView;

        PackageDetailHeader(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_personal_up_11);
            nameView = (TextView) itemView.findViewById(R.id.package_detail_header_name);
            baseInfoView = (TextView) itemView.findViewById(R.id.package_detail_header_base_info);
            lecView = (TextView) itemView.findViewById(R.id.package_detail_header_lec);
            priceView = (TextView) itemView.findViewById(R.id.package_detail_header_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.package_detail_header_old_price);
            privilegeView = (TextView) itemView.findViewById(R.id.package_detail_header_privilege);
            introView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
        }

        /**
         * Fills the header from the package's base info; position and expandStates let the intro
         * restore its expanded state.
         */
        void bind(PackageDetail.BaseInfoEntity entity, int position, SparseBooleanArray expandStates) {
            nameView.setText(entity.getPackageName());
            String baseInfoString = String.format(itemView.getContext().getString(R.string.package_detail_base_info_format),
                    entity.getCourseCount(),entity.getChapterCount(),entity.getTotalDuration());
            // Builds the summary as HTML: a lead-in in color #d6e0fe, then the course count,
            // lesson count and total minutes in white, separated by non-breaking spaces.
            String baseInfo = "<font color=\"" + "#" + "d6e0fe" + "\">" + "套餐包括" + "&nbsp;&nbsp;" + "</font>" +
                    "<font color=\"" + "#" + "ffffff" + "\">" + entity.getCourseCount()+"套课程" + "&nbsp;&nbsp;"
                    + entity.getChapterCount()+"个课时"+"&nbsp;&nbsp;"+entity.getTotalDuration()+"分钟" + "</font>";
            baseInfoView.setText(Html.fromHtml(baseInfo));
            lecView.setText(entity.getLecName());
            priceView.setText(String.format(itemView.getContext().getString(R.string.course_cur_price_format_text),
                    entity.getPrice()));
            oldPriceView.setText(String.format(itemView.getContext().getString(R.string.course_cur_price_format_text),
                    entity.getOldPrice()));
            // The old price is drawn with strike-through next to the current price.
            oldPriceView.getPaint().setStrikeThruText(true);
            // The privilege line is hidden when empty and shown with its text otherwise.
            if (TextUtils.isEmpty(entity.getPrivilege())) {
                privilegeView.setVisibility(View.GONE);
            } else {
                privilegeView.setVisibility(View.VISIBLE);
                privilegeView.setText(String.valueOf(entity.getPrivilege()));
            }
            introView.setText(entity.getIntro(), expandStates, position);
        }
    }

    /**
     * Footer row that shows a fixed suggestion title and a flex layout of package image tiles
     * sized from the width it was given.
     */
    private static class PackageDetailFooter extends RecyclerView.ViewHolder {
        private final FlexboxLayout flexLayout;
        private final int width;

        PackageDetailFooter(View itemView, int width) {
            super(itemView);
            this.width = width;
            // Turns the shared label layout into a fixed, non-clickable suggestion title with a
            // blue left indicator and no top-line margins.
            itemView.findViewById(R.id.item_space).setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.findViewById(R.id.label_split_line_top).getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            TextView textView = (TextView) itemView.findViewById(R.id.label_text_tv);
            Drawable drawable = textView.getResources().getDrawable(R.drawable.vertical_indicator_corner_blue_0086ff);
            // Bounds must be set before setCompoundDrawables, which draws the drawable at its
            // bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setClickable(false);
            textView.setTextColor(itemView.getResources().getColor(R.color.primary_text));
            textView.setTextSize(15f);
            textView.setText(R.string.package_suggest);
            flexLayout = (FlexboxLayout) itemView.findViewById(R.id.package_detail_footer_flex);
        }

        void fillSuggestPackages(ArrayList<PackageDetail.SuggestPackage> suggestPackages) {
            // A null list returns early and leaves any existing tiles.
            if (suggestPackages == null) {
                return;
            }
            try {
                // Cleared first so repeated fills do not stack tiles.
                flexLayout.removeAllViews();
                int marginLeft = ViewUtils.getDimenPixelSize(itemView.getContext(), R.dimen.dip_15);
                int marginBottom = ViewUtils.getDimenPixelSize(itemView.getContext(), R.dimen.dip_15);
                // Two tiles per row with three margins: e.g. width 1080 and margin 45 give
                // (1080-135)/2 = 472 wide and 472*0.6 = 283 high.
                int itemWidth = (width - (marginLeft * 3)) / 2;
                int itemHeight = (int) (itemWidth * 0.6);
                int lastItemWidth = -1;
                int lastItemHeight = -1;
                try {
                    if (suggestPackages.size() >= 2) {
                        // Example: width 300 and margin 45 give itemWidth 82 and itemHeight 49;
                        // size 3 and rest 54 is at least 41, so each tile becomes 300/4 + 300%4 =
                        // 75 wide and (int)(75/82f*49) = 44 high.
                        int size = (int) (width / (float) itemWidth);
                        float rest = width % (float) itemWidth;
                        if (rest < ((float) itemWidth / 2)) {
                            //如果余数<宽度/2，不支持最后一个空间显示,否则将多余的空间合并到1个空间中显示
                        } else {
                            lastItemWidth = width / (size + 1) + width % (size + 1);
                            lastItemHeight = (int) (lastItemWidth / (float) itemWidth * itemHeight);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // One params object is shared by every tile, so the adjusted size, when set,
                // applies to all of them.
                ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(lastItemWidth > 0 ? lastItemWidth : itemWidth,
                        lastItemHeight > 0 ? lastItemHeight : itemHeight);
                params.setMargins(marginLeft, 0, 0, marginBottom);
                // Each tile loads the package image with rounded corners and opens that package's
                // detail page on tap.
                for (final PackageDetail.SuggestPackage suggestPackage : suggestPackages) {
                    CornerImageView imageView = new CornerImageView(itemView.getContext());
                    imageView.setRadius(16f);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setLayoutParams(params);
                    Glide.with(itemView.getContext())
                            .load(suggestPackage.getImgUrl())
                            .apply(new RequestOptions().fitCenter().dontAnimate())
                            .into(imageView);
                    imageView.setClickable(true);
                    imageView.setBackgroundResource(R.drawable.x_btn_selector_bg);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            IntentUtils.openPackageDetail(itemView.getContext(), suggestPackage.getPackId());
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    flexLayout.addView(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindArrow(ArrowViewHolder holder) {
        // Rotates the arrow according to the expanded flag stored under key 1.
        holder.bindRotation(arrowStates, 1);
    }

    private void bindFooter(PackageDetailFooter holder) {
        // Tiles are built only once; later binds keep the existing tiles until suggestLoaded is
        // cleared.
        if (!suggestLoaded) {
            holder.fillSuggestPackages(suggestPackages);
            suggestLoaded = true;
        }
    }

    private void bindCourse(CourseViewHolder holder, int position) {
        // Maps the row position to the course index by subtracting the header and label rows.
        holder.bindExtraInfo(data.get(position - 2));
    }

    private void bindLabel(TextLabelViewHolder holder) {
        // Styles the label row as a fixed, non-clickable "contains courses" title with a blue left
        // indicator and no item padding.
        holder.setLabelClickable(false);
        holder.setTextRes(R.string.package_contain_course);
        holder.setLeftDrawable(R.drawable.vertical_indicator_corner_blue_0086ff);
        holder.setTextColorRes(R.color.primary_text);
        holder.setItemPadding(0, 0, 0, 0);
        holder.setTextSizeRes(R.dimen.sp_15);
        holder.setItemSpaceVisible(true);
        holder.setTopLineMargins(0, 0, 0, 0);
        // Half-dip vertical and 10-dip horizontal padding around the label text.
        int labelPadding = ViewUtils.getDimenPixelSize(context, R.dimen.dip_0_5);
        int textPaddingLeft = ViewUtils.getDimenPixelSize(context, R.dimen.dip_10);
        holder.setLabelPadding(labelPadding, textPaddingLeft, labelPadding, textPaddingLeft);
    }

    /**
     * Course row showing the cover image, study count, chapter count, score and title.
     */
    private static class ItemDetail  extends RecyclerView.ViewHolder {
        private CornerImageView courseImage;
        private TextView studyNumView;
        private TextView hourView;
        private TextView goodRepView;
        private TextView titleView;

        public ItemDetail(View itemView) {
            super(itemView);
            courseImage = (CornerImageView) itemView.findViewById(R.id.course_custom_item_iv);
            studyNumView = (TextView) itemView.findViewById(R.id.total_study_num);
            hourView = (TextView) itemView.findViewById(R.id.total_hour);
            goodRepView = (TextView) itemView.findViewById(R.id.good_rep);
            titleView = (TextView) itemView.findViewById(R.id.course_custom_item_title);
        }
    }
}
