/*
 * Shows one numbered circle per question in a RecyclerView and reports taps on them. Each row's
 * number, text color and background come from the question's type, its is_right value and the
 * app's day or night theme mode. Taps go to an optional listener with the row position and the
 * question's number. The list passed in is held as is, so changes to it only appear after the
 * adapter is notified.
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
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
import com.evvifen.student.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CEQuestionNumAdapter extends RecyclerView.Adapter<CEQuestionNumAdapter.QuestionNumViewHolder> {


    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * The empty list is replaced by the constructor argument, which may be null; in that case
     * getItemCount reports 0.
     */
    private List<DataBean> questionList = new ArrayList<>();

    public CEQuestionNumAdapter(Context context,
                                List<DataBean> questionList) {
        this.context = context;
        this.questionList = questionList;
    }

    @Override
    public int getItemCount() {
        return questionList == null ? 0 : questionList.size();
    }

    @NonNull
    @Override
    public QuestionNumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view1 = LayoutInflater.from(context).inflate(R.layout.rv_item_question_num, null, false);
        return new QuestionNumViewHolder(view1);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionNumViewHolder viewHolder,
                                 final int position) {

        // position indexes questionList directly, so the list must not shrink without notifying
        // the adapter.
        final DataBean bean = questionList.get(position);
        int question_type = bean.getQuestion_type();
        int answer_type = bean.getAnswer_type();
        // The circle shows getIndex, while clicks report getNumber, so the two values need not
        // match.
        viewHolder.itemNum.setText(bean.getIndex() + "");
        String themeMode = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
        String is_right = bean.getIs_right();

        // && binds tighter than ||, so type 10 joins this group only with answer_type 5, while
        // types 4, 5, 6 and 14 join it for any answer type. Here is_right values 1 and 2 both get
        // the same themed colors.
        if (question_type == 4 //主管单选
                || question_type == 5 //主管多选
                || question_type == 6 //主观判断
                || question_type == 14   //选择情景问答
                || question_type == 10 && answer_type == 5) { //填空
            if (!TextUtils.isEmpty(is_right) && ("1".equals(is_right) || "2".equals(is_right))) {
                ViewUtils.setTextColorByTheme(context, viewHolder.itemNum, R.color.color_27C841, R.color.color_009E5F);
                ViewUtils.setBackgroundResByTheme(viewHolder.itemNum, R.drawable.circle_answer_zhuguan_drawable, R.drawable.circle_answer_zhuguan_drawable_night);
            } else {
                // The black circle is set before the switch, so a theme mode other than day or
                // night still gets a background.
                viewHolder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black);
                switch (themeMode) {
                    case "day":
                        viewHolder.itemNum.setTextColor(ContextCompat.getColor(context, R.color.color_555555));
                        viewHolder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black);
                        break;
                    case "night":
                        viewHolder.itemNum.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                        viewHolder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                        break;
                }
            }
        } else {
            // Other types show white text on a green circle for is_right 1 and a red circle for 2.
            // Any other value, null included, takes the themed neutral style, which replaces the
            // white text color.
            ViewUtils.setTextColorByTheme(context, viewHolder.itemNum, R.color.white, R.color.white);
            if (TextUtils.equals("1", bean.getIs_right())) {
                ViewUtils.setBackgroundResByTheme(viewHolder.itemNum, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
            } else if (TextUtils.equals("2", bean.getIs_right())) {
                ViewUtils.setBackgroundResByTheme(viewHolder.itemNum, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
            } else {
                switch (themeMode) {
                    case "day":
                        viewHolder.itemNum.setTextColor(ContextCompat.getColor(context, R.color.color_555555));
                        viewHolder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black);
                        break;
                    case "night":
                        viewHolder.itemNum.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                        viewHolder.itemNum.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                        break;
                }
            }
        }

        // The listener is read at click time, so one set after binding still works. The position
        // reported is the one captured when this row was bound.
        viewHolder.llContent.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, bean.getNumber());
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int number);
    }

    /**
     * The fields are package-visible so the binding class can assign them.
     */
    static class QuestionNumViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_num)
        TextView itemNum;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        QuestionNumViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
