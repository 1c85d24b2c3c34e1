/*
 * Drives the numbered answer-card grid of a chapter exercise. Each cell shows its question's
 * 1-based number, is coloured by answer state, and reports its position to an optional listener
 * when tapped. Objective question types take their state from the item's isRight value. Other
 * types ask the AnswerManage singleton, by the same position, whether answers are stored there.
 * Constant.mMode picks the palette and the day or night theme preference styles cells with no
 * state.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 答题页面中答案卡片的 RecyclerView 布局适配
 */
public class CEAnswerCardAdapter extends RecyclerView.Adapter<CEAnswerCardAdapter.AnswerCarViewHolder> {

    /**
     * Used to inflate rows and to resolve colours.
     */
    private Context context;
    /**
     * 保存题目答案的数组
     */
    private List<DataBean> dataList = new ArrayList<>();
    private OnAnswerCardItemClickListener itemClickListener;


    public CEAnswerCardAdapter(Context context, List<DataBean> lists) {
        this.context = context;
        // The caller's list is kept as passed, not copied, and may be null; getItemCount then
        // reports 0.
        dataList = lists;
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public OnAnswerCardItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @NonNull
    @Override
    public AnswerCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ce_rv_exam_num_item, parent, false);
        AnswerCarViewHolder answerCarViewHolder = new AnswerCarViewHolder(rootView);
        return answerCarViewHolder;
    }

    public void setItemClickListener(OnAnswerCardItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerCarViewHolder answerCarViewHolder, int position) {
        // 显示题目序号（从 1 开始）
        answerCarViewHolder.tvChoice.setText(position + 1 + "");

        DataBean dataBean = dataList.get(position);
        int question_type = dataBean.getQuestion_type();//问题类型
        int answer_type = dataBean.getAnswer_type();//答案类型
        //显示的模式 白天夜晚
        String themePrefence = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
        // Types 1, 2, 3, 7, 8, 9, 11, 12 and 13 always take the isRight path; type 10 takes it
        // only with answer_type 1, 2 or 3. For example, type 10 with answer_type 4, or type 5,
        // goes to the AnswerManage branch.
        if (question_type == 1 || question_type == 2 || question_type == 3 || question_type == 7 ||
                question_type == 8 || question_type == 9 || question_type == 11 || question_type == 12 ||
                question_type == 13 || (question_type == 10 && answer_type == 1) || (question_type == 10 && answer_type == 2)
                || (question_type == 10 && answer_type == 3)) {
            int isRight = dataBean.getIsRight();
            // Without mMode, isRight 1 and 2 get the same blue circle, so the card only separates
            // cells with a state from cells without one.
            if (!Constant.mMode) {
                // isRight is an int turned into text, so the int 1 matches "1"; every other value
                // falls to the themed neutral style.
                if (TextUtils.equals("1", String.valueOf(isRight))) {
                    ViewUtils.setTextColorByTheme(context, answerCarViewHolder.tvChoice, R.color.white, R.color.color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(answerCarViewHolder.tvChoice, R.drawable.circle_answer_choice_blue, R.drawable.circle_answer_choice_blue);
                } else if (TextUtils.equals("2", String.valueOf(isRight))) {
                    ViewUtils.setTextColorByTheme(context, answerCarViewHolder.tvChoice, R.color.white, R.color.color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(answerCarViewHolder.tvChoice, R.drawable.circle_answer_choice_blue, R.drawable.circle_answer_choice_blue);
                } else {
                    switch (themePrefence) {
                        case "day":
                            answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_555555));
                            answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black);
                            break;
                        case "night":
                            answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                            answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                            break;
                    }
                }
            } else {
                // With mMode, isRight 1 and 2 get distinct green and red drawables, each with its
                // own day and night variant.
                if (TextUtils.equals("1", String.valueOf(isRight))) {
                    ViewUtils.setTextColorByTheme(context, answerCarViewHolder.tvChoice, R.color.white, R.color.color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(answerCarViewHolder.tvChoice, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
                } else if (TextUtils.equals("2", String.valueOf(isRight))) {
                    ViewUtils.setTextColorByTheme(context, answerCarViewHolder.tvChoice, R.color.white, R.color.color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(answerCarViewHolder.tvChoice, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
                } else {
                    switch (themePrefence) {
                        case "day":
                            answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_555555));
                            answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black);
                            break;
                        case "night":
                            answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                            answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                            break;
                    }
                }
            }
        } else {
            // The adapter position is used as the AnswerManage index, so the card order must match
            // the order in which answers were stored.
            if (Constant.mMode) {
                List<String> list = AnswerManage.getInstance().getListAnswer(position);
                // A cell counts as answered only if the list is non-null and non-empty, and
                // StringUtils.hasNoEmptyItems accepts it.
                if (list != null && list.size() != 0 && StringUtils.hasNoEmptyItems(list)) {
                    ViewUtils.setTextColorByTheme(context, answerCarViewHolder.tvChoice, R.color.color_27C841, R.color.color_009E5F);
                    ViewUtils.setBackgroundResByTheme(answerCarViewHolder.tvChoice, R.drawable.circle_answer_zhuguan_drawable, R.drawable.circle_answer_zhuguan_drawable_night);
                } else {
                    switch (themePrefence) {
                        case "day":
                            answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_555555));
                            answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black);
                            break;
                        case "night":
                            answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                            // In this branch, unanswered night cells use
                            // circle_answer_choiced_night, not the
                            // circle_answer_choice_black_night used for objective types.
                            answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choiced_night);
                            break;
                    }
                }
            } else {
                List<String> list = AnswerManage.getInstance().getListAnswer(position);
                if (list != null && list.size() != 0 && StringUtils.hasNoEmptyItems(list)) {
                    ViewUtils.setTextColorByTheme(context, answerCarViewHolder.tvChoice, R.color.white, R.color.color_D2D3D5);
                    ViewUtils.setBackgroundResByTheme(answerCarViewHolder.tvChoice, R.drawable.circle_answer_choice_blue, R.drawable.circle_answer_choice_blue);
                } else {
                    switch (themePrefence) {
                        case "day":
                            answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_555555));
                            answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black);
                            break;
                        case "night":
                            answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                            answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choiced_night);
                            break;
                    }
                }
            }
        }

        // 设置点击监听
        answerCarViewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                // Tracking runs after the listener check on every click, whether or not a listener
                // is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 答案卡片条目
     */
    static class AnswerCarViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled in by ButterKnife.bind in the constructor, through the generated binding class.
         */
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_choice)
        TextView tvChoice;

        AnswerCarViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Returns true at the first non-empty entry; an empty list gives false.
     */
    private boolean hasAnswer(List<String> myAnswers) {
        for (String myAnswer : myAnswers) {
            if (!TextUtils.isEmpty(myAnswer)){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断题目的作答是否正确
     *
     * @param position 指定的题目位置
     * @return 是否正确
     */
    private boolean isAnswerCorrect(int position, DataBean dataBean) {

        try {
            // The TreeSet yields the chosen answers in sorted order, so the equals check below is
            // order-sensitive. Picking B then A gives [A, B], which matches [A, B] but not [B, A].
            // Any exception yields false.
            TreeSet<String> treeAnswer = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeAnswer == null || treeAnswer.size() == 0) {
                return false;
            }
            List<String> myAnswers = new ArrayList<>(treeAnswer);
            List<String> rightAnswers = dataBean.getAnswer();
            return myAnswers.size() != 0 && rightAnswers != null && rightAnswers.size() != 0 && myAnswers.equals(rightAnswers);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Receives the adapter position of the tapped card.
     */
    public interface OnAnswerCardItemClickListener {
        void onItemClick(int position);
    }
}
