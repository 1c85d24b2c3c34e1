/*
 * Shows teachers as rows of avatar, name, field of expertise and learner count, and each row opens
 * that teacher's lecturer page when tapped. setTeachers swaps in a new list and redraws every row.
 * onCreateViewHolder inflates a row, and TeacherViewHolder binds its views through ButterKnife.
 * onBindViewHolder then fills the row from the TeacherBean at that position. Until setTeachers
 * runs, the list is null and the adapter reports no rows.
 */
package com.evvifen.student.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.CustomImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {
    private Context context;
    /**
     * Holds the caller's list by reference. It stays null until setTeachers is called.
     */
    private List<TeacherBean> teacherList;

    public TeacherAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind can index into it before data arrives.
        return teacherList == null ? 0 : teacherList.size();
    }

    @NonNull
    @Override
    public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_teacher_lineup, parent, false);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
        TeacherBean teacherBean = teacherList.get(position);

        // dontAnimate skips the crossfade so a recycled row switches avatars at once. The default
        // avatar shows until the load completes.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .placeholder(R.drawable.ic_personal_default_72dp);
        Glide.with(context).load(teacherBean.getAvatar_small()).apply(options).into(holder.ivIcon);

        holder.tvName.setText(teacherBean.getNick_name());
        holder.tvPosition.setText(teacherBean.getGood_at_field());
        // The study count is a string, so "12" becomes "12人学习" by plain concatenation.
        holder.tvCountLearn.setText(teacherBean.getStudy_num() + "人学习");

        //跳转
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //跳转到讲师主页
                IntentUtils.openLecturerDetail(context, Integer.parseInt(teacherBean.getUser_id()), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setTeachers(List<TeacherBean> teachers) {
        this.teacherList = teachers;
        // Every row is redrawn because the new list may differ at any position.
        notifyDataSetChanged();
    }

    static class TeacherViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        CustomImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.tv_count_learn)
        TextView tvCountLearn;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;

        TeacherViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView, which must contain all five ids.
            ButterKnife.bind(this, itemView);
        }
    }

}
