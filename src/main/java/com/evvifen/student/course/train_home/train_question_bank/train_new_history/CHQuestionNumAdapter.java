/*
 * Fills a RecyclerView answer sheet with one numbered circle per DataBean, coloring each by its
 * question type, its is_right value and the day/night theme string from the app's config prefs.
 * onCreateViewHolder inflates rv_item_question_num and binds its views through
 * QuestionNumViewHolder. onBindViewHolder sets the 1-based number and the circle's look, then
 * attaches a click listener that forwards to the OnItemClickListener given to
 * setOnItemClickListener. The constructor keeps the caller's list by reference, so changing that
 * list and notifying the adapter changes what is shown.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * descibe：答题卡适配器
 */
public class CHQuestionNumAdapter extends RecyclerView.Adapter<CHQuestionNumAdapter.QuestionNumViewHolder>{

    private List<DataBean> dataList = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;

    /**
     * The caller's list replaces the default empty ArrayList; a null list is tolerated by
     * getItemCount, which then reports zero rows.
     */
    public CHQuestionNumAdapter(Context context, List<DataBean> list) {
        this.context = context;
        this.dataList = list;
    }

    @Override
    public int getItemCount() {
        return dataList==null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public QuestionNumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row is not attached here; RecyclerView attaches the
        // returned holder's view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_question_num,null,false);
        QuestionNumViewHolder holder = new QuestionNumViewHolder(view);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionNumViewHolder holder, final int position) {
        final DataBean data = dataList.get(position);

        int type = data.getQuestion_type();
        int questionModel = data.getAnswer_type();

        //题号
        holder.itemNum.setText((position + 1) + "");
        // Read once per bind; in the ungraded cases below only the exact values "day" and "night"
        // set a text color and circle, and any other value leaves the row as it was.
        String theme = CtoApplication.getInstance().getConfigPrefs().getSystemEncryptPrefs();

        String isRight = data.getIs_right();
        // Every question type except 4, 5, 6, 14 and 15, and except type 10 combined with
        // answer_type 5, takes this branch and is colored by correctness. For example, type 10
        // with answer_type 3 lands here, while type 10 with answer_type 5 goes to the else branch.
        if (type != 4 && type != 5
                && type != 6 && type != 14
                && !(type == 10 && questionModel == 5)
                && type != 15) {
            ViewUtils.setBackgroundColorByTheme(this.context, holder.itemNum, R.color.white, R.color.white);
            if (TextUtils.equals("1", data.getIs_right())) {//回答正确
                ViewUtils.setBackgroundResByTheme(holder.itemNum, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
            } else if (TextUtils.equals("2", data.getIs_right())) {//回答错误
                ViewUtils.setBackgroundResByTheme(holder.itemNum, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
            } else {
                // An is_right other than "1" or "2", null included, falls through to this neutral
                // circle.
                switch (theme) {
                    case "day":
                        holder.itemNum.setTextColor(ContextCompat.getColor(this.context, R.color.color_555555));
                        holder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black);
                        break;
                    case "night":
                        holder.itemNum.setTextColor(ContextCompat.getColor(this.context, R.color.color_D2D3D5));
                        holder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                        break;
                }
            }
        } else {//判断主观题是否有评卷
            // In this branch "1" and "2" are not told apart: either value shows the same graded
            // circle.
            if (!TextUtils.isEmpty(isRight) &&
                    ("1".equals(isRight) || "2".equals(isRight))) {
                //优先展示评卷结果的切图
                ViewUtils.setBackgroundColorByTheme(this.context, holder.itemNum, R.color.color_27C841, R.color.color_009E5F);
                ViewUtils.setBackgroundResByTheme(holder.itemNum, R.drawable.circle_answer_zhuguan_drawable, R.drawable.circle_answer_zhuguan_drawable_night);
            } else {
                holder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black);
                switch (theme) {
                    case "day":
                        holder.itemNum.setTextColor(ContextCompat.getColor(this.context, R.color.color_555555));
                        holder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black);
                        break;
                    case "night":
                        holder.itemNum.setTextColor(ContextCompat.getColor(this.context, R.color.color_D2D3D5));
                        holder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                        break;
                }
            }
        }
        // position and data are captured when the row is bound, so a click reports the index and
        // number from this row's last bind. The click is passed to the tracking helper whether or
        // not a listener is set.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(itemClickListener != null)
                    itemClickListener.onItemClick(position,data.getNumber());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * ButterKnife.bind fills itemNum and llContent from the item view when the holder is built.
     */
    static class QuestionNumViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_num)
        TextView itemNum;
        @BindView(R.id.ll_content)
        LinearLayout llContent;


        QuestionNumViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnItemClickListener{
        /**
         * position is the 0-based adapter index, and number is DataBean.getNumber(), not the
         * displayed position + 1.
         */
        void onItemClick(int position, int number);
    }


}
