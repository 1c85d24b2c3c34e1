/*
 * Shows one numbered circle per DataBean in a RecyclerView and reports taps to an optional
 * listener. onBindViewHolder sets the label from index and picks colours from the question type
 * and correctness. It also binds a click handler that passes the row position and the question's
 * number.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 订正页面题号列表
 *
 */
public class QuestionNumAdapter extends RecyclerView.Adapter<QuestionNumAdapter.QuestionNumViewHolder>{
    private Context context;
    /**
     * The list is kept by reference rather than copied, so changes made by its owner appear once
     * rows are rebound.
     */
    private List<DataBean> items;
    private OnItemClickListener itemClickListener;

    public QuestionNumAdapter(Context context, List<DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public QuestionNumViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the row root's XML layout params are dropped, so RecyclerView uses
        // its default layout params for the row.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_question_num, null, false);
        return new QuestionNumViewHolder(view);
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionNumViewHolder holder, int position) {
        final DataBean item = items.get(position);
        final int questionType = item.getQuestion_type();
        int answer_type = item.getAnswer_type();
        // Concatenating with an empty string turns the int into text; passing the int directly
        // would be taken as a string resource id.
        holder.itemNum.setText("" + item.getIndex());
        // 这些题型的题号不按对错着色
        if(questionType == 4 || questionType == 5 || questionType == 6 || questionType == 14 || (questionType == 10 && answer_type == 5)){
            ViewUtils.setTextColorByTheme(context, holder.itemNum, R.color.color_008CFF, R.color.color_D2D3D5);
            ViewUtils.setBackgroundResByTheme(holder.itemNum, R.drawable.circle_answer_choice, R.drawable.circle_answer_choice_night);
        }else {
            ViewUtils.setTextColorByTheme(context, holder.itemNum, R.color.white, R.color.white);
            // Only "1" counts as right; null or any other value gets the red background.
            if(TextUtils.equals("1", item.getIs_right())){
                ViewUtils.setBackgroundResByTheme(holder.itemNum, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
            } else {
                ViewUtils.setBackgroundResByTheme(holder.itemNum, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
            }
        }

        // The listener gets the position captured when the row was bound, and the question's
        // number rather than its index label.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, item.getNumber());
                }
                // The tap is tracked even when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * 题号列表监听
     */
    public interface OnItemClickListener {
        /**
         * ItemClick
         *
         * @param position item index
         */
        void onItemClick(int position, int selectIndex);
    }

    /**
     * ViewHolder
     */
    static class QuestionNumViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_num)
        TextView itemNum;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        QuestionNumViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills itemNum and llContent through the generated ViewBinding class
            // for this holder.
            ButterKnife.bind(this, itemView);
        }
    }
}
