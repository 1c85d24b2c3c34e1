/*
 * Shows a flat list of Lesson records in a RecyclerView, with chapter headers and lessons sharing
 * one row layout. bindLesson hides one half of each row and fills the other. Data comes from the
 * constructor or setData, and setData replaces the list and redraws every row. A tap on a row's
 * content goes first to the optional OnItemClickLinstener, with the position and its Lesson, and
 * is then reported through SensorsDataAutoTrackHelper. There is a single view type, so every
 * holder holds both the header and the lesson views.
 */
package com.evvifen.student.study_list.myPackage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * The raw Adapter type means onBindViewHolder receives a plain ViewHolder and has to cast it.
 */
public class LessonAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stored as given, and may be null; getItemCount treats null as empty.
     */
    private List<Lesson> lessons;

    public LessonAdapter(Context context, List<Lesson> lessons) {
        this.context = context;
        this.lessons = lessons;
    }

    @Override
    public int getItemCount() {
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates LessonViewHolder, so this cast holds.
        LessonViewHolder viewHolder = (LessonViewHolder) holder;
        bindLesson(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is passed only so
        // the root's layout params resolve.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.rv_item_outline_plan_item, parent, false);
        LessonViewHolder viewHolder = new LessonViewHolder(inflate);
        return viewHolder;
    }

    public void setData(List<Lesson> data) {
        this.lessons = data;
        // Rebinds every visible row, with no per-item change animations.
        notifyDataSetChanged();
    }


    private LessonAdapter.OnItemClickLinstener onItemClickListener;

    public com.evvifen.student.study_list.myPackage.LessonAdapter.OnItemClickLinstener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(com.evvifen.student.study_list.myPackage.LessonAdapter.OnItemClickLinstener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickLinstener{
        void onItemClick(int position, Lesson bean);
    }

    /**
     * Holders are recycled between header and lesson rows, so each branch must set the visibility
     * of every view that the other branch changes.
     */
    private void bindLesson(LessonViewHolder viewHolder, int position) {
        Lesson myLesson = lessons.get(position);
        if (TextUtils.equals("chapter", myLesson.getType())) {
            viewHolder.rlChater.setVisibility(View.VISIBLE);
            viewHolder.llLesson.setVisibility(View.GONE);
            // For example, weight "3" and title "Intro" give "第3章  Intro".
            viewHolder.tvChaterTitle.setText("第"+ myLesson.getWeight() +"章  "+ myLesson.getTitle() );
            // For example, lesson_num "5" and video_duration "20:00" give "5节/20:00".
            viewHolder.tvTotalCourse.setText(myLesson.getLesson_num()+"节/"+myLesson.getVideo_duration());
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.rlChater.setVisibility(View.GONE);
            viewHolder.llLesson.setVisibility(View.VISIBLE);
            // There is no separator, so weight "1.2" and title "Setup" show as "1.2Setup".
            viewHolder.tvSubTitle.setText(myLesson.getWeight()+myLesson.getTitle());
            // Status 0 shows a grey label and the full duration in tvTime only.
            if (myLesson.getStudy_status() == 0) {//未学习
                viewHolder.tvStatus.setText("未学");
                viewHolder.tvStatus.setTextColor(
                        context.getResources().getColor(R.color.light_grey_color));
                viewHolder.tvHtime.setVisibility(View.GONE);
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setText(myLesson.getVideo_duration());
            }else if (myLesson.getStudy_status() == 1) {
                viewHolder.tvStatus.setText("已学");
                viewHolder.tvStatus.setTextColor(
                        context.getResources().getColor(R.color.color_049E57));
                viewHolder.tvHtime.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setVisibility(View.GONE);
                viewHolder.tvHtime.setText(myLesson.getVideo_duration());
            }else if (myLesson.getStudy_status() == 2){//学习中
                viewHolder.tvStatus.setText("学习中");
                viewHolder.tvStatus.setTextColor(
                        context.getResources().getColor(R.color.color_0086FF));
                viewHolder.tvHtime.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                viewHolder.tvHtime.setText(StringUtils.formatSeconds(myLesson.getHtime()));
                viewHolder.tvTime.setText("/"+myLesson.getVideo_duration());
            }

            // Only the last lesson row hides its divider. Header rows always hide it in the branch
            // above.
            if (position == lessons.size()-1) {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        // Captures this bind's position and myLesson. Each rebind of a recycled holder replaces
        // the previous listener.
        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,myLesson);
                }
                // Runs after the callback and also when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * Its fields are filled by ButterKnife.bind through LessonAdapter$LessonViewHolder_ViewBinding
     * and stay non-null until that binding is unbound.
     */
    static class LessonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_total_course)
        TextView tvTotalCourse;
        @BindView(R.id.rl_chater)
        RelativeLayout rlChater;
        @BindView(R.id.tv_chater_title)
        TextView tvChaterTitle;
        @BindView(R.id.tv_sub_title)
        TextView tvSubTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.ll_lesson)
        LinearLayout llLesson;
        @BindView(R.id.tv_htime)
        TextView tvHtime;

        @BindView(R.id.divider)
        View divider;

        LessonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
