/*
 * Shows one numbered circle per question on an answer card and styles each one by whether, and
 * how, the question was answered. For the objective question types, the state comes from the
 * DataBean's isRight value. For every other type, it comes from the answers AnswerManage holds for
 * that adapter position. Constant.mMode picks between green and red right/wrong styling and a
 * single blue answered style. The skin mode from the app's config prefs picks the day or night
 * resources. A tap on a row is reported through OnAnswerCardItemClickListener with that row's
 * position.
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
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 答题卡
 */
public class CHAnswerCardAdapter extends RecyclerView.Adapter<CHAnswerCardAdapter.AnswerCarViewHolder> {

    private Context context;
    /**
     * The constructor replaces this default with the caller's list reference, so changes the
     * caller makes to that list are seen on the next bind.
     */
    private List<DataBean> dataList = new ArrayList<>();
    private OnAnswerCardItemClickListener itemClickListener;

    public CHAnswerCardAdapter(Context context, List<DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so RecyclerView never asks for a bind in that case.
        return dataList == null ? 0 : dataList.size();
    }

    public OnAnswerCardItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @NonNull
    @Override
    public AnswerCarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Every item uses this single layout; the int argument is not read.
        View view = LayoutInflater.from(context).inflate(R.layout
                        .ce_rv_exam_num_item,
                viewGroup, false);
        return new AnswerCarViewHolder(view);
    }

    /**
     * 设置条目的点击事件
     */
    public void setItemClickListener(OnAnswerCardItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerCarViewHolder holder, int position) {
        // Numbers are 1-based: position 0 shows "1" and position 9 shows "10".
        holder.tvChoice.setText("" + (position + 1));
        DataBean dataBean = dataList.get(position);
        int questionType = dataBean.getQuestion_type();
        int answerType = dataBean.getAnswer_type();
        //用户当前的皮肤
        String theme = CtoApplication.getInstance().getConfigPrefs().getSkinMode();
        // These types are judged from isRight. Type 10 qualifies only with answer type 1, 2 or 3;
        // for example, type 10 with answer type 4 falls to the AnswerManage branch.
        if (questionType == 1 || questionType == 2 || questionType == 3 || questionType == 7 ||
                questionType == 8 || questionType == 9 || questionType == 11 || questionType == 12 ||
                questionType == 13 || (questionType == 10 && answerType == 1) ||
                (questionType == 10 && answerType == 2) || (questionType == 10 && answerType == 3)) {
            int isRight = dataBean.getIsRight();
            // With mMode set, a right answer shows green, a wrong one red, and anything else the
            // neutral unanswered circle.
            if (Constant.mMode) {
                // 答对
                if (TextUtils.equals("1", String.valueOf(isRight))) {
                    ViewUtils.setTextColorByTheme(context, holder.tvChoice, R.color.white, R.color
                            .color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(holder.tvChoice, R.drawable
                                    .circle_green_drawable_day,
                            R.drawable.circle_green_drawable);
                }
                // 答错
                else if (TextUtils.equals("2", String.valueOf(isRight))) {
                    ViewUtils.setTextColorByTheme(context, holder.tvChoice, R.color.white, R.color
                            .color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(holder.tvChoice, R.drawable
                                    .circle_red_drawable_day,
                            R.drawable.circle_red_drawable);
                }
                //未作答
                else {
                    switch (theme) {
                        case "day": {
                            holder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color
                                    .color_555555));
                            holder.tvChoice.setBackgroundResource(R.drawable
                                    .circle_answer_choice_black);
                            break;
                        }
                        case "night": {
                            holder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color
                                    .color_D2D3D5));
                            holder.tvChoice.setBackgroundResource(R.drawable
                                    .circle_answer_choice_black_night);
                            break;
                        }
                    }
                }
            } else {
                //已作答
                if (TextUtils.equals("1", String.valueOf(isRight))) {
                    ViewUtils.setTextColorByTheme(context, holder.tvChoice, R.color.white, R.color
                            .color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(holder.tvChoice, R.drawable
                                    .circle_answer_choice_blue,
                            R.drawable.circle_answer_choice_blue);
                }
                //已作答
                else if (TextUtils.equals("2", String.valueOf(isRight))) {
                    ViewUtils.setTextColorByTheme(context, holder.tvChoice, R.color.white, R.color
                            .color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(holder.tvChoice, R.drawable
                                    .circle_answer_choice_blue,
                            R.drawable.circle_answer_choice_blue);
                } else {
                    switch (theme) {
                        case "day": {
                            holder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color
                                    .color_555555));
                            holder.tvChoice.setBackgroundResource(R.drawable
                                    .circle_answer_choice_black);
                            break;
                        }
                        case "night": {
                            holder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color
                                    .color_D2D3D5));
                            holder.tvChoice.setBackgroundResource(R.drawable
                                    .circle_answer_choice_black_night);
                            break;
                        }
                    }
                }
            }
        } else {
            // AnswerManage is read by adapter position, so its entries must line up with the order
            // of dataList.
            List<String> strings = AnswerManage.getInstance().getListAnswer(position);
            // The answer counts as missing when the list is null or empty, or when
            // StringUtils.hasNoEmptyItems rejects it.
            if (strings == null || strings.size() == 0 || !StringUtils.hasNoEmptyItems(strings)) {
                switch (theme) {
                    case "day": {
                        holder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color
                                .color_555555));
                        holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black);
                        break;
                    }
                    case "night": {
                        holder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color
                                .color_D2D3D5));
                        // For unanswered non-objective questions, night mode uses
                        // circle_answer_choiced_night, unlike the circle_answer_choice_black_night
                        // used in the objective branch.
                        holder.tvChoice.setBackgroundResource(R.drawable
                                .circle_answer_choiced_night);
                        break;
                    }
                }

            } else {
                // Answered non-objective questions show the green zhuguan style with mMode set,
                // and the same blue as answered objective ones without it.
                if (Constant.mMode) {
                    ViewUtils.setTextColorByTheme(context, holder.tvChoice, R.color.color_27C841,
                            R.color.color_009E5F);
                    ViewUtils.setBackgroundResByTheme(holder.tvChoice, R.drawable
                                    .circle_answer_zhuguan_drawable,
                            R.drawable.circle_answer_zhuguan_drawable_night);
                } else {
                    ViewUtils.setTextColorByTheme(context, holder.tvChoice, R.color.white, R.color
                            .color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(holder.tvChoice, R.drawable
                                    .circle_answer_choice_blue,
                            R.drawable.circle_answer_choice_blue);
                }
            }
        }
        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks; the position is the one captured when this row was bound.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * 检查答案是否有任何作答
     */
    private boolean hasAnyAnswer(List<String> answerList) {
        // Returns true at the first non-empty entry. An empty list gives false; a null list throws
        // from the loop.
        for (String s : answerList) {
            if (!TextUtils.isEmpty(s)) return true;
        }
        return false;
    }



    /**
     * 判断是否正确
     * 比较作答与正确答案是否相同（用equals），相同返回true，否则返回false
     */
    private boolean isAnswerCorrect(int position, DataBean dataBean) {
        try {
            // The TreeSet holds the student's answers in sorted order. Copying it into a list
            // makes List.equals compare element by element in that order. Example: {"B","A"}
            // becomes ["A","B"], which matches a correct answer ["A","B"] but not ["B","A"].
            TreeSet treeAnswer = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeAnswer == null || treeAnswer.size() == 0) {
                return false;
            }
            List student = new ArrayList<>(treeAnswer);
            //正确答案
            List<String> teacher = dataBean.getAnswer();
            // A null or empty correct-answer list gives false, even when the student did answer.
            if (student.size() != 0 && teacher != null && teacher.size() != 0
                    && student.equals(teacher)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure, including a ClassCastException from the raw TreeSet, is treated as not
            // correct.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 答题卡条目的点击事件
     */
    public interface OnAnswerCardItemClickListener {
        void onItemClick(int position);
    }

    static class AnswerCarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_choice)
        TextView tvChoice;

        AnswerCarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
