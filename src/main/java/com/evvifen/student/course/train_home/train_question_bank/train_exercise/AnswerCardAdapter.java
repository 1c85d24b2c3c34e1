/*
 * Shows one numbered circle per question in an answer card grid and styles it as answered or
 * unanswered. Each bind reads the question's type from the bean list and looks up the answer
 * stored under the same position in the AnswerManage singleton, choosing the set, list or text
 * store by type. The day or night theme from the app's config prefs picks the unanswered colors.
 * Clicks are passed back as positions through the optional listener set by setListener.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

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
import com.evvifen.student.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.TreeSet;

public class AnswerCardAdapter extends RecyclerView.Adapter<AnswerCardAdapter.AnswerCarViewHolder> {
    private Context context;
    /**
     * The index in this list is also the key used in AnswerManage, so both must keep the same
     * order.
     */
    private List<DataBean> beans;
    /**
     * May be null; clicks are then only tracked.
     */
    private OnAnswerCardItemClickListener listener;

    public interface OnAnswerCardItemClickListener {
        void onItemClick(int position);
    }

    public AnswerCardAdapter(Context context, List<DataBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty card instead of failing.
        return beans == null ? 0 : beans.size();
    }

    public OnAnswerCardItemClickListener getListener() {
        return listener;
    }

    @Override
    @NonNull
    public AnswerCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_exam_num_item, parent, false);

        return new AnswerCarViewHolder(view);
    }

    public void setListener(OnAnswerCardItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerCarViewHolder holder, int position) {
        // Numbers are 1-based: position 0 shows "1".
        holder.tvChoice.setText("" + (position + 1));
        DataBean dataBean = this.beans.get(position);
        int question_type = dataBean.getQuestion_type();
        int answer_type = dataBean.getAnswer_type();
        // 当前主题："day" 或 "night"
        String theme = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
        // True when question_type is 1, 2, 3, 7, 8, 9, 11, 12 or 13, or is 10 with answer_type 1,
        // 2 or 3; those questions are read from the set store, all others from the list store.
        // Example: type 10 with answer_type 2 takes this branch, type 10 with answer_type 5 does
        // not.
        if (!(
                        question_type != 1 && question_type != 2 && question_type != 3 && question_type != 7 &&
                        question_type != 8 && question_type != 9 &&
                        question_type != 11 && question_type != 12 && question_type != 13 &&
                        (question_type != 10 || answer_type != 1) && (question_type != 10 || answer_type != 2) &&
                        (question_type != 10 || answer_type != 3))) {
            TreeSet<String> treeAnswer = AnswerManage.getInstance().getTreeAnswer(position);
            // A missing or empty set counts as unanswered.
            if (treeAnswer == null || treeAnswer.size() == 0) {
                byte b;
                // Maps the theme to 0 for day, 1 for night and -1 otherwise; the hash only narrows
                // the case, equals confirms it, and a mismatch falls through to the next check.
                switch (theme.hashCode()) {
                    case 99228:
                        if (theme.equals("day")) {
                            b = 0;
                            break;
                        }
                    case 104817688:
                        if (theme.equals("night")) {
                            b = 1;
                            break;
                        }
                    default:
                        b = -1;
                        break;
                }
                // For -1 no style is set, so a recycled holder keeps the colors from its previous
                // binding.
                switch (b) {
                    case 0:
                        holder.tvChoice.setTextColor(ContextCompat.getColor(this.context, R.color.color_008CFF));
                        holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice);
                        break;
                    case 1:
                        holder.tvChoice.setTextColor(ContextCompat.getColor(this.context, R.color.color_D2D3D5));
                        holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choiced_night);
                        break;
                }
            } else {
                // Answered circles look the same in both themes.
                holder.tvChoice.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choiced);
            }
        } else {
            List<String> answer = AnswerManage.getInstance().getListAnswer(position);
            // Types 5, 6 and 14, and type 10 with answer_type 5 or 6, go to the branch below,
            // which also accepts text answers; the rest are judged by the list alone.
            if (question_type != 5 && question_type != 6 && (question_type != 10 || answer_type != 5) && (question_type != 10 || answer_type != 6) && question_type != 14) {
                // The list counts as answered only when it is non-empty and passes
                // StringUtils.hasNoEmptyItems.
                if (answer == null || answer.size() == 0 || !StringUtils.hasNoEmptyItems(answer)) {

                    byte b;
                    switch (theme.hashCode()) {
                        case 99228:
                            if (theme.equals("day")) {
                                b = 0;
                                break;
                            }
                        case 104817688:
                            if (theme.equals("night")) {
                                b = 1;
                                break;
                            }
                        default:
                            b = -1;
                            break;
                    }
                    switch (b) {
                        case 0:
                            holder.tvChoice.setTextColor(ContextCompat.getColor(this.context, R.color.color_008CFF));
                            holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice);
                            break;
                        case 1:
                            holder.tvChoice.setTextColor(ContextCompat.getColor(this.context, R.color.color_D2D3D5));
                            holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choiced_night);
                            break;
                    }
                } else {
                    holder.tvChoice.setTextColor(this.context.getResources().getColor(R.color.white));
                    holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choiced);
                }
            } else {
                List<String> textAnswer = AnswerManage.getInstance().getTextAnswer(position);
                // Unanswered only when the list fails that check and the text list is also missing
                // or empty, so type 5 with an empty list but text ["x"] is shown as answered.
                if ((answer == null || answer.size() == 0 || !StringUtils.hasNoEmptyItems(answer)) && (textAnswer == null || textAnswer.size() == 0)) {
                    byte b;
                    switch (theme.hashCode()) {
                        case 99228:
                            if (theme.equals("day")) {
                                b = 0;
                                break;
                            }
                        case 104817688:
                            if (theme.equals("night")) {
                                b = 1;
                                break;
                            }
                        default:
                            b = -1;
                            break;
                    }
                    switch (b) {
                        case 0:
                            holder.tvChoice.setTextColor(ContextCompat.getColor(this.context, R.color.color_008CFF));
                            holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice);
                            break;
                        case 1:
                            holder.tvChoice.setTextColor(ContextCompat.getColor(this.context, R.color.color_D2D3D5));
                            holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choiced_night);
                            break;
                    }
                } else {
                    holder.tvChoice.setTextColor(this.context.getResources().getColor(R.color.white));
                    holder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choiced);
                }
            }
        }
        // The bind-time position is captured here, and the listener field is read at click time,
        // so a listener set after binding still receives clicks.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (AnswerCardAdapter.this.listener != null)
                    AnswerCardAdapter.this.listener.onItemClick(position);

                // Tracking runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 判断答案有没有作答，不作答就颜色一致
     */
    private boolean hasNonEmpty(List<String> list) {
        for (String str : list) {
            if (!TextUtils.isEmpty(str)) {

                return true;
            }
        }
        return false;
    }

    /**
     * ButterKnife.bind fills the two annotated fields through the generated binding class; both
     * stay null until then.
     */
    static class AnswerCarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_choice)
        TextView tvChoice;

        AnswerCarViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
