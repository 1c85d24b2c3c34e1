/*
 * Lists course reviews under an optional course-description header. The header at position 0
 * exists only while courseDesc is set, followed by one label row, then the reviews, and a loading
 * footer while loading. getHeaderCount and getDatasetCount store their results in mHeaderCount and
 * mDateSetCount, which the view-type and bind logic then read. expandedStates is handed to the
 * header holder on every bind, so its expanded or collapsed state survives rebinding.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.beans.Coment;
import com.evvifen.student.beans.CourseDesc;

import java.util.ArrayList;

public class ReviewRecyclerAdapter extends AbsRecyclerAdapter<ArrayList<Coment>> {

    private final int                 headerViewType = 6;
    private final SparseBooleanArray expandedStates  = new SparseBooleanArray();
    private CourseDesc      courseDesc;
    private ReviewItemCallback reviewItemCallback;
    private int                totalCount;

    public ReviewRecyclerAdapter(Context context) {
        super(context);

    }

    public void setCourseDesc(CourseDesc courseDesc) {
        this.courseDesc = courseDesc;
        notifyDataSetChanged();
    }

    /**
     * Swaps the description without a refresh, so the header row count only changes on the next
     * notify.
     */
    public void setCourseDescSilently(CourseDesc courseDesc) {
        this.courseDesc = courseDesc;
    }

    /**
     * Null or empty input keeps the previous count; a non-numeric string throws
     * NumberFormatException.
     */
    public void setTotalCount(String tc) {
        if (!TextUtils.isEmpty(tc)) totalCount = Integer.parseInt(tc);
    }

    /**
     * Set this before the label row is created, because createLabelViewHolder hands the current
     * callback to the holder once.
     */
    public void setReviewItemCallback(ReviewItemCallback callback) {
        this.reviewItemCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerViewType) return createHeaderViewHolder(parent);
        else if (viewType == ITEM_TYPE_LABEL_VIEW) return createLabelViewHolder(parent);
        else if (viewType == ITEM_TYPE_ITEM_VIEW) return getItemViewHolder(parent);
        // Any type that is not header, label or review becomes the loading footer.
        return getFooterLoadingViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == headerViewType) bindHeader((CourseIntroHeaderViewHolder) holder, position);
        else if (viewType == ITEM_TYPE_ITEM_VIEW) bindReview((ReviewViewHolder) holder, position);
        else if (viewType == ITEM_TYPE_LABEL_VIEW) bindLabel((ReviewLabelViewHolder) holder);
    }

    private void bindLabel(ReviewLabelViewHolder holder) {
        holder.setEmptyNoticeVisible(mDataSet != null && mDataSet.size() > 0);
    }

    private void bindReview(ReviewViewHolder holder, int index) {
        // Skips the header row (if any) and the label row. Example: with a header, position 2 maps
        // to review 0.
        holder.bind(mDataSet.get(index - 1 - mHeaderCount));
    }

    private void bindHeader(CourseIntroHeaderViewHolder holder, int position) {
        holder.bind(courseDesc, position, expandedStates);
    }

    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
        return new ReviewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.course_review_item_layout, parent, false));
    }


    private RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new CourseIntroHeaderViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.course_detail_name_header_ll, parent, false));
    }

    private RecyclerView.ViewHolder createLabelViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.review_list_header_ll, parent, false);
        return new ReviewLabelViewHolder(view, reviewItemCallback);
    }


    @Override
    public int getItemViewType(int position) {
        // With a header and no loading: position 0 is the header, 1 the label and 2 onward the
        // reviews.
        if (getHeaderCount() <= 0) return resolveItemViewType(position);
        if (position == 0) return headerViewType;
        return resolveItemViewType(position);
    }

    private int resolveItemViewType(int position) {
        // Relies on mDateSetCount as last stored by getDatasetCount; an empty count leaves only
        // the label type.
        if (mDateSetCount <= 0) return ITEM_TYPE_LABEL_VIEW;
        if (position == mHeaderCount) return ITEM_TYPE_LABEL_VIEW;
        return resolveContentViewType(position);
    }

    private int resolveContentViewType(int position) {
        if (!mLoading) return ITEM_TYPE_ITEM_VIEW;
        // While loading, the last position (mItemCount - 1) is the footer.
        return position == mItemCount - 1 ? ITEM_TYPE_LOADING_VIEW : ITEM_TYPE_ITEM_VIEW;
    }

    @Override
    protected int getHeaderCount() {
        mHeaderCount = courseDesc == null ? 0 : 1;
        return mHeaderCount;
    }

    @Override
    protected int getDatasetCount() {
        // Counts the label row along with the reviews. Example: 3 reviews give 4. With no list, it
        // is 1 when courseDesc is set and 0 otherwise.
        mDateSetCount = mDataSet == null ? courseDesc == null ? 0 : 1 : mDataSet.size() + 1;
        return mDateSetCount;
    }

    public interface ReviewItemCallback {
        void onWriteReviewClick();
    }
}
