/*
 * Shows the training home content as one RecyclerView: lecturer rows come first, then one card per
 * module from the loaded data. The row count and the mapping from position to lecturer or module
 * index come from getDataCount and getItemViewType. Each module card hosts a nested
 * TrainHomeItemAdapter built from that module's lesson list, module number and permission, plus
 * the train id set through setTrainId. The data, dataSize, context and view-type constants used
 * here come from AbsRecyclerAdapter.
 */
package com.evvifen.student.course.train_home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.lecturer.LecturerViewHolder;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.evvifen.student.utils.NumberUtils;

import java.util.ArrayList;

/**
 * Implements the lecturer click listener so each lecturer holder can report taps back to this
 * adapter.
 */
public class TrainHomeworkAdapter extends AbsRecyclerAdapter<ArrayList<TrainHomeData.DataBean>> implements LecturerViewHolder.OnLecturerItemClickListener {

    /**
     * Set through setLecturers; null counts as no lecturer rows.
     */
    private ArrayList<Lecturer> lecturers;
    /**
     * Recomputed in getDataCount; binding uses it as the offset between adapter positions and
     * module indices.
     */
    private int lecturerCount; //讲师条目数
    private String trainId;
    private CourseViewHolder.CoursePackageCallback packageCallback;  //回调
    public TrainHomeworkAdapter(Context context){super(context);}

    @Override
    protected int getHeaderCount() {
        // No header rows, so position 0 is the first lecturer when there are any.
        return 0;
    }
    @Override
    public int getItemViewType(int position) {
        // Positions below lecturerCount are lecturer rows (TYPE_LOADING), positions from
        // lecturerCount up to dataSize are module cards (TYPE_FOOTER), and any position at or past
        // dataSize gets TYPE_HEADER, which onCreateViewHolder inflates as the loading footer. With
        // 2 lecturers and 3 modules, dataSize is 5: positions 0-1 are lecturers, 2-4 modules and 5
        // the footer.
        if (position < dataSize) {
            if (position < lecturerCount) {
                return TYPE_LOADING;
            }else {
                return TYPE_FOOTER;
            }
        } else {
            return TYPE_HEADER;
        }
    }
    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The base class binds first; the holder's view type then chooses which branch below fills
        // in the content.
        super.onBindViewHolder(holder, i);
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER) {
            // The module index is the position minus the lecturer rows, e.g. position 3 with 2
            // lecturers reads data index 1.
            TrainHomeData.DataBean dataBean=data.get(i-lecturerCount);
            detailViewHolder myViewHolder = (detailViewHolder) holder;
            // The same module number feeds the header string and the nested adapter's title
            // prefix.
            int num= NumberUtils.toInt(dataBean.getSort());
            myViewHolder.moduleView.setText(String.format(context.getResources().getString(R.string.moudle),num));
            myViewHolder.chapterTitleView.setText(""+dataBean.getCourse_name());
            // A fresh layout manager and a new nested adapter are made on every bind, so a
            // recycled card never shows the previous module's rows; nested scrolling is switched
            // off for the inner list.
            myViewHolder.itemRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            myViewHolder.itemRecyclerView.setNestedScrollingEnabled(false);
            myViewHolder.itemRecyclerView.setFocusableInTouchMode(false);
            int permission= dataBean.getPermission();
            myViewHolder.itemRecyclerView.setAdapter(new TrainHomeItemAdapter(
                    context,
                    dataBean.getList(),
                    permission,trainId,num));
            try{
                myViewHolder.totalNumView.setText(String.valueOf(dataBean.getExam_num()));
                myViewHolder.passNumView.setText(String.valueOf(dataBean.getPass_num()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(viewType == TYPE_LOADING){
            LecturerViewHolder lecturerViewHolder = (LecturerViewHolder) holder;
            // Lecturer rows index lecturers directly by position, which matches because no header
            // rows come before them.
            lecturerViewHolder.bind(context, lecturers.get(i));
            lecturerViewHolder.setItemClickListener(this);

            // Only the first lecturer row has both spaces shown.
            if(i == 0){
                lecturerViewHolder.setSpaceVisible(true, true);
            }else{
                lecturerViewHolder.setSpaceVisible(false, false);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;

        // TYPE_HEADER is the row past the data and gets the loading footer layout, TYPE_LOADING
        // gets a lecturer holder, and every other type, module cards included, goes to
        // createDataViewHolder.
        if (i == TYPE_HEADER) {
            viewHolder = createFooterViewHolder(viewGroup, R.layout.footer_loading_view_ll);
        }
        else if(i == TYPE_LOADING){
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lecturer_custom_item_view_ll, viewGroup, false);
            viewHolder = new LecturerViewHolder(itemView);
        }
        else {
            viewHolder = createDataViewHolder(viewGroup);
        }

        return viewHolder ;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_first_item, parent, false);
        return new detailViewHolder(itemView);
    }

    private static class detailViewHolder extends RecyclerView.ViewHolder{

        private TextView moduleView;
        private TextView chapterTitleView;
        private RecyclerView itemRecyclerView;
        private TextView passNumView;
        private TextView totalNumView;

        public detailViewHolder(View itemView) {
            super(itemView);
            moduleView=itemView.findViewById(R.id.hw_module);
            chapterTitleView=itemView.findViewById(R.id.hw_chapter_title);
            itemRecyclerView=itemView.findViewById(R.id.two_item_recycle);
            passNumView=itemView.findViewById(R.id.tv_pass_num);
            totalNumView=itemView.findViewById(R.id.tv_total_num);
        }
    }
    /**
     * 数据大小
     */
    @Override
    protected int getDataCount() {

        // Besides returning the count, this writes dataSize and lecturerCount, which
        // getItemViewType and onBindViewHolder read; e.g. 3 modules and 2 lecturers give
        // lecturerCount 2 and a count of 5.
        if(data != null){
            dataSize = data.size();
        }else{
            dataSize = 0;
        }

        if(lecturers != null){
            lecturerCount = lecturers.size();
            dataSize += lecturerCount;
        }else{
            lecturerCount = 0;
        }
        return dataSize;
    }

    /**
     * Does not notify the adapter; the new count is picked up the next time getDataCount runs.
     */
    public void setLecturers(ArrayList<Lecturer> lecturers) {
        this.lecturers = lecturers;
    }
    public void setTrainId(String trainId){
        this.trainId=trainId;
    }

    public void setPackageCallback(CourseViewHolder.CoursePackageCallback packageCallback) {
        this.packageCallback = packageCallback;
    }

    @Override
    public void onItemClick(int teacherId) {
        Intent intent = new Intent(context, RevisionLecturerDetailActivity.class);
        intent.putExtra("teacherId", String.valueOf(teacherId));
        context.startActivity(intent);
    }
}
