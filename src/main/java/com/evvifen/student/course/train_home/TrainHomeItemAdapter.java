/*
 * Binds the inner list of exam rows shown under one module card. Each row gets a numbered title,
 * question and participant counts, a score, a pass label and a practice-or-homework tag. Tapping a
 * row opens TrainRankActivity with that row's exam fields, plus the permission and train id from
 * the constructor and fixed task flags. The list given to the constructor is kept as is and read
 * by position on every bind and every click, so it should not change without the adapter being
 * refreshed.
 */
package com.evvifen.student.course.train_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Uses the base ViewHolder type but only ever creates myViewHolder, which is why the cast in
 * onBindViewHolder holds.
 */
public class TrainHomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned straight from the constructor argument; a null list makes getItemCount return 0, so
     * no bind reads it.
     */
    private List<TrainHomeData.DataBean.ListBean> dataList;
    private Context context;
    private String trainId;
    private int permission;
    /**
     * Module number from the parent card; it forms the first part of every row title.
     */
    private int sort;

    public TrainHomeItemAdapter(Context context, List<TrainHomeData.DataBean.ListBean> stringList, int permission, String trainId, int sort) {
        this.context = context;
        this.dataList = stringList;
        this.permission = permission;
        this.trainId = trainId;
        this.sort = sort;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        myViewHolder myHolder = (myViewHolder) viewHolder;
        // Row numbers are 1-based, so position 0 yields "-1"; with sort 2 and lesson name X the
        // title reads "2-1 X".
        final String num = "-" +(position+1);
        myHolder.titleView.setText(sort+num+" "+dataList.get(position).getLesson_name());
        // The two branches differ only in the participant text: counts above 999 show "999+", so
        // 1000 shows "999+" while 999 shows "999".
        if(dataList.get(position).getUser_num()>999){
            myHolder.questionNumView.setText("总题数: " + dataList.get(position).getQuestion_num());
            myHolder.userNumView.setText("参与: " + "999+");
            myHolder.scoreView.setText("分数: "+dataList.get(position).getScore());
            String exam_type= dataList.get(position).getExam_type();
            String is_pass=dataList.get(position).getIs_pass();
            // The pass label appears only when is_pass is non-empty; exactly "1" gets the pass
            // text and drawable, and any other non-empty value gets the not-passed text and
            // drawable.
            if (!TextUtils.isEmpty(is_pass)){
                if(is_pass.equals("1")){
                    myHolder.passStatusView.setText("通过");
                    myHolder.passStatusView.setBackgroundResource(R.drawable.homework_pass_shape1);
                    myHolder.passStatusView.setTextColor(Color.parseColor("#FF0B964E"));
                }
                else {
                    myHolder.passStatusView.setText("未通过");
                    myHolder.passStatusView.setBackgroundResource(R.drawable.homework_pass_shape);
                    myHolder.passStatusView.setTextColor(Color.parseColor("#FFE74838"));
                }
                // Visibility is set in both directions because holders are recycled; setting only
                // one would keep the previous row's state.
                myHolder.passStatusView.setVisibility(View.VISIBLE);
            }else {
                myHolder.passStatusView.setVisibility(View.GONE);
            }

            // The score line is hidden when the score is null or empty, even though its text was
            // already set above.
            if(!TextUtils.isEmpty(dataList.get(position).getScore())){
                myHolder.scoreView.setVisibility(View.VISIBLE);
            }else {
                myHolder.scoreView.setVisibility(View.GONE);
            }

            // Only an exam_type of exactly "1" is tagged as homework; null, empty or any other
            // value is tagged as practice.
            if(TextUtils.isEmpty(exam_type)||!exam_type.equals("1")){
                myHolder.homeworkTagView.setText("练习");
            }else {
                myHolder.homeworkTagView.setText("作业");
            }
        }
        else {

            myHolder.questionNumView.setText("总题数: " + dataList.get(position).getQuestion_num());
            myHolder.userNumView.setText("参与: " + dataList.get(position).getUser_num());
            myHolder.scoreView.setText("分数: "+ dataList.get(position).getScore());
            String exam_type= dataList.get(position).getExam_type();
            String is_pass=dataList.get(position).getIs_pass();
            if (!TextUtils.isEmpty(is_pass)){
                if(is_pass.equals("1")){
                    myHolder.passStatusView.setText("通过");
                    myHolder.passStatusView.setBackgroundResource(R.drawable.homework_pass_shape1);
                    myHolder.passStatusView.setTextColor(Color.parseColor("#FF0B964E"));
                }
                else {
                    myHolder.passStatusView.setText("未通过");
                    myHolder.passStatusView.setBackgroundResource(R.drawable.homework_pass_shape);
                    myHolder.passStatusView.setTextColor(Color.parseColor("#FFE74838"));
                }
                myHolder.passStatusView.setVisibility(View.VISIBLE);
            }else {
                myHolder.passStatusView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(dataList.get(position).getScore())){
                myHolder.scoreView.setVisibility(View.VISIBLE);
            }else {
                myHolder.scoreView.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(exam_type)||!exam_type.equals("1")){
                myHolder.homeworkTagView.setText("练习");
            }else {
                myHolder.homeworkTagView.setText("作业");
            }
        }

        // A new listener replaces the one from the holder's previous row on each bind; it captures
        // position and reads the list at that index only when tapped.
        myHolder.itemView.setBackgroundResource(R.drawable.x_btn_selector_bg);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String examId = dataList.get(position).getExam_id();
                String courseName = dataList.get(position).getLesson_name();
                String examType=dataList.get(position).getExam_type();
                String version=dataList.get(position).getVersion();

                Intent intent = new Intent(context, TrainRankActivity.class);
                intent.putExtra("examId", examId);
                intent.putExtra("courseName", courseName);
                intent.putExtra("permission", permission);
                intent.putExtra("trainId", trainId);
                // isTask and isFromHomework are the same for every row; only the exam fields,
                // permission and train id vary.
                intent.putExtra("isTask",1);
                // The rank screen receives exam_type as an Integer parsed from the row's string
                // field, and no exam_type when that field is null or empty. version is sent as ""
                // when it is null or empty.
                if (!TextUtils.isEmpty(examType)) {
                    intent.putExtra("exam_type",Integer.valueOf(examType));
                }
                intent.putExtra("version",TextUtils.isEmpty(version)?"":version);
                intent.putExtra("isFromHomework",true);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the RecyclerView applies layout params
        // and attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.train_second_item, viewGroup, false);
        return new myViewHolder(itemView);
    }

    /**
     * Looks up the six row views once per created holder from train_second_item, so each bind only
     * sets text, style and visibility.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView questionNumView;
        private TextView userNumView;
        private TextView scoreView;
        private TextView passStatusView;//通过状态
        private TextView homeworkTagView;//作业标签

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView =  itemView.findViewById(R.id.two_title);
            questionNumView = itemView.findViewById(R.id.three_desc_tag1);
            userNumView =  itemView.findViewById(R.id.three_desc_tag2);
            scoreView =itemView.findViewById(R.id.three_desc_tag3);
            passStatusView=itemView.findViewById(R.id.three_desc_tag5);
            homeworkTagView=itemView.findViewById(R.id.tv_homework_tag);
        }
    }
}
