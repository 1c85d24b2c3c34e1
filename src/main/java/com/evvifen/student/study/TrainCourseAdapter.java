/*
 * Shows one scrolling list that mixes enrolled course rows, an optional row saying all courses are
 * loaded, an empty-state row, a recommend title and recommend rows, plus a loading footer.
 * getItemCount rebuilds a position-to-type table on every call and stores the row count in
 * itemCount. getItemViewType, the bind methods and the notify calls in setFooterVisible and
 * appendRecommends all read that table and count, so they assume getItemCount ran after the last
 * data change. Course clicks go to the registered listener, while recommend clicks open a page
 * directly through openRecommend.
 */
package com.evvifen.student.study;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TrainCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * View type ids handed to RecyclerView; the footer's -1 is never stored in viewTypes but is
     * returned for any position at or past itemCount.
     */
    private int TYPE_FOOTER = -1;
    private int TYPE_COURSE = 2;
    private int TYPE_RECOMMEND = 5;
    private int TYPE_RECOMMEND_TITLE = 6;
    private int TYPE_EMPTY = 7;
    private int TYPE_NO_MORE = 8;
    /**
     * Maps row position to view type. getItemCount overwrites entries from 0 upward, and entries
     * past the current itemCount may remain from a longer earlier list but are never read.
     */
    private final SparseIntArray viewTypes = new SparseIntArray(20);
    /**
     * Number of rows without the footer, as computed by the last getItemCount call.
     * getItemViewType, setFooterVisible, appendRecommends and bindRecommend all read it.
     */
    private int itemCount = 0;

    private ArrayList<TrainData.PackListEntity> courses;
    private ArrayList<TrainRecomment.PxbTrainEntity> recommends;
    /**
     * Total number of courses reported by the caller; when the loaded courses reach exactly this
     * count, a no-more row follows them.
     */
    private int totalNum;

    public TrainCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * When true, one footer row is added after the itemCount rows.
     */
    private boolean footerVisible;

    private RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new FooterLoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.footer_loading_view_ll, parent, false));
    }

    private RecyclerView.ViewHolder createCourseViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_train_course, parent, false);
        return new TrainCourseViewHolder(view);
    }

    private RecyclerView.ViewHolder createNoMoreViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_total_data, parent, false);
        return new NoMoreViewHolder(view);
    }

    private RecyclerView.ViewHolder createRecommendTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_recomment_title, parent, false);
        return new RecommentTitleViewHolder(view);
    }

    private RecyclerView.ViewHolder createRecommendViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_train_recomment, parent, false);
        return new RecommentViewHolder(view);
    }

    private RecyclerView.ViewHolder createEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_empty_data_study_train, parent, false);
        return new EmptyViewHolder(view);
    }


    /**
     * Rows go in a fixed order: courses, the no-more row when courses.size() equals totalNum, the
     * empty row only when there are recommends but no courses, the recommend title, then the
     * recommends. For example, 3 courses with totalNum 3 and 2 recommends give course rows 0 to 2,
     * no-more at 3, title at 4 and recommends at 5 and 6, so itemCount is 7 and a visible footer
     * makes 8. With neither courses nor recommends nothing is shown, not even the empty row.
     */
    @Override
    public int getItemCount() {
        itemCount = 0;
        if (courses !=null && courses.size()>0) {
            for (int i=0;i<courses.size();i++) {
                viewTypes.put(itemCount++, TYPE_COURSE);
            }
            if (courses.size() == totalNum) {
                viewTypes.put(itemCount++, TYPE_NO_MORE);
            }
        }
        if (recommends != null && recommends.size()>0) {
            if (courses == null || courses.size() == 0) {
                //空页面
                viewTypes.put(itemCount++, TYPE_EMPTY);
            }
            //推荐标题
            viewTypes.put(itemCount++, TYPE_RECOMMEND_TITLE);
            for (int i=0;i<recommends.size();i++) {
                viewTypes.put(itemCount++, TYPE_RECOMMEND);
            }
        }
        //加载更多
        if (footerVisible) {
            return itemCount+1;
        }
        return itemCount;
    }

    /**
     * Relies on the table from the last getItemCount call; positions at or past itemCount are the
     * footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < itemCount) {
            return viewTypes.get(position);
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The title and footer rows have no case here, so nothing in them is set per position.
        int itemType = holder.getItemViewType();
        if (itemType == TYPE_COURSE) {
            // Course rows start at position 0, so bindCourse uses the position as the list index
            // directly.
            bindCourse((TrainCourseViewHolder) holder, position);
        } else if (itemType == TYPE_RECOMMEND) {
            bindRecommend((RecommentViewHolder) holder, position);
        } else if (itemType == TYPE_EMPTY) {
            bindEmpty((EmptyViewHolder) holder, position);
        } else if (itemType == TYPE_NO_MORE) {
            bindNoMore((NoMoreViewHolder) holder, position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COURSE) {
            return createCourseViewHolder(parent);
        } else if (viewType == TYPE_FOOTER) {
            return createFooterViewHolder(parent);
        } else if (viewType == TYPE_RECOMMEND) {
            return createRecommendViewHolder(parent);
        } else if (viewType == TYPE_RECOMMEND_TITLE) {
            return createRecommendTitleViewHolder(parent);
        } else if (viewType == TYPE_EMPTY) {
            return createEmptyViewHolder(parent);
        } else if (viewType == TYPE_NO_MORE) {
            return createNoMoreViewHolder(parent);
        }

        // An unknown view type gets a holder around a blank View, so creation never returns null.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    /**
     * A null or empty list is ignored and the previous courses are kept. Otherwise the whole list
     * is redrawn, since the rows after the courses move with their count.
     */
    public void setCourses(ArrayList<TrainData.PackListEntity> courses) {
        if (courses != null && courses.size() != 0) {
            this.courses = courses;
            Logger.log(Logger.Level.DEBUG, "mList.size():" + this.courses.size());
            notifyDataSetChanged();
        }
    }

    public interface OnCourseClickListener {
        void onCourseClick(String trainId);
    }

    public void setOnCourseClickListener(OnCourseClickListener courseClickListener) {
        this.courseClickListener = courseClickListener;
    }

    private OnCourseClickListener courseClickListener;

    /**
     * Replaces courses, recommends and totalNum together and redraws everything; unlike
     * setCourses, null or empty lists are stored as given, which hides their rows.
     */
    public void setData(ArrayList<TrainData.PackListEntity> data, ArrayList<TrainRecomment.PxbTrainEntity> recommends, int totalNum) {
        this.courses = data;
        this.recommends = recommends;
        this.totalNum = totalNum;

        Logger.log(Logger.Level.DEBUG, "totalNum:" + totalNum);
        notifyDataSetChanged();
    }

    /**
     * Only the exact string "1" counts; null or any other value sends openRecommend to the course
     * detail branch.
     */
    private boolean isOnlineType(String orgType) {
        return "1".equals(orgType);
    }

    /**
     * The footer sits at position itemCount, so the insert or removal is reported there; itemCount
     * must match the rows currently shown for the change to line up.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        if (footerVisible) {
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount);
        }
    }

    /**
     * When recommends is still null, the caller's list is kept as is and later appends grow that
     * same list. Example: with no courses and no recommends yet, appending 4 reports 6 rows at 0
     * (empty row, title, 4 recommends); once getItemCount has set itemCount to 6, a following
     * append of 3 reports 3 rows at 6.
     */
    public void appendRecommends(ArrayList<TrainRecomment.PxbTrainEntity> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        if (recommends == null) {
            recommends = data;
        } else {
            recommends.addAll(data);
        }
        // itemCount still holds the row count from before this append, so the new rows start just
        // past the rows shown earlier. The first recommends also bring the title row, and the
        // empty row when there are no courses.
        notifyItemRangeInserted(itemCount, recommends.size() > data.size() ? data.size()
                : data.size() + (courses == null || courses.size() == 0 ? 2 : 1));
    }

    /**
     * Each holder below fills its annotated fields through ButterKnife.bind, using the ids listed,
     * which throws if any of them is missing from the inflated layout.
     */
    static class TrainCourseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_module)
        TextView tvModule;
        @BindView(R.id.tv_course)
        TextView tvCourse;
        @BindView(R.id.tv_task)
        TextView tvTask;
        @BindView(R.id.tv_reference)
        TextView tvReference;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_validity_date)
        TextView tvValidityDate;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        TrainCourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class RecommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_course)
        ImageView ivCourse;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_info)
        TextView tvInfo;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        RecommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class RecommentTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        RecommentTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.empty_data_iv)
        ImageView emptyDataIv;
        @BindView(R.id.empty_data_tv)
        TextView emptyDataTv;

        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        NoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void bindCourse(TrainCourseViewHolder holder, int position) {
        final TrainData.PackListEntity data = courses.get(position);
        holder.tvTitle.setText(data.getName());
        holder.tvModule.setText(data.getTrain_course_num() + "模块");

        holder.tvCourse.setText(data.getTrain_video_num() + "视频");

        holder.tvTask.setText(data.getTrain_exam_num() + "作业");

        holder.tvReference.setText(data.getTrain_file_num() + "资料");
        // Both branches set visibility because holders are reused; otherwise a row shown after a
        // special course would keep the task and reference views hidden.
        if (data.isSpecail()) {
            holder.tvTask.setVisibility(View.GONE);
            holder.tvReference.setVisibility(View.GONE);
        } else {
            holder.tvTask.setVisibility(View.VISIBLE);
            holder.tvReference.setVisibility(View.VISIBLE);
        }

        holder.tvStatus.setText(data.getStudy_name());
        holder.tvValidityDate.setText("视频有效期：" + data.getExpiry());

        // The listener captures this row's data, so a click reports the train id of the course
        // last bound to the holder; with no listener set, only the click tracking runs.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (courseClickListener != null) {
                    courseClickListener.onCourseClick(data.getTrain_id());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Recommend rows are the last rows before the footer, so the first one is at itemCount -
     * recommends.size(), whether or not the no-more or empty row is shown.
     */
    private void bindRecommend(RecommentViewHolder holder, int position) {

        // Example: itemCount 7 with 2 recommends puts the first recommend at position 5, so
        // position 6 gives index 1.
        int index = position - (itemCount - recommends.size());
        // An index outside the list leaves the recycled views unchanged instead of throwing.
        if (index >= recommends.size()  || index < 0) {
            return;
        }

        final TrainRecomment.PxbTrainEntity recommend = recommends.get(index);

        if (!TextUtils.isEmpty(recommend.getImgUrl())) {
            Glide.with(context)
                    .load(recommend.getImgUrl())
                    .into(holder.ivCourse);
        }
        holder.tvTitle.setText(recommend.getCourseTitle());

        // Shows the course count and the learner count; for example 5 and 120 give "5门课程  120人学习".
        holder.tvInfo.setText(recommend.getTrainCourseNum() + "门课程  " + recommend.getStudyNums() + "人学习");

        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openRecommend(recommend);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindEmpty(EmptyViewHolder holder, int position) {
        holder.emptyDataTv.setText("暂未加入任何班级");
        holder.emptyDataIv.setImageResource(R.drawable.ic_train_empty);
    }

    private void bindNoMore(NoMoreViewHolder holder, int position) {
        // Uses totalNum, not the loaded course count; the two are equal whenever this row exists,
        // because getItemCount adds it only then.
        holder.tvTitle.setText("已加入" + totalNum + "个班级");
    }


    public void openRecommend(TrainRecomment.PxbTrainEntity recommendObject) {
        // The "1" type opens the train page with the fixed suffix and records an analytics event;
        // every other type, null included, opens course detail with the type passed along.
        if (isOnlineType(recommendObject.getOrigType())) {
            IntentUtils.openTrainCheckWithSuffix(context, recommendObject.getCourseId(), (Chapter) null, "?appstudycenter");
            MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer070, Constant.PVRefer.refer071));
        } else {
            IntentUtils.startCourseDetailTracked(context, recommendObject.getCourseId(), recommendObject.getOrigType());
        }
    }
}
