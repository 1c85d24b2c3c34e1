/*
 * Drives a paged list of practice questions in which each page holds its own inner list. For every
 * DataBean the outer adapter picks one of three holders by question type. Each bind builds a
 * CDTrainExerciseAdapter, wraps it in a SmartRecyclerAdapter, and adds an HTML question header
 * plus a footer that is a confirm button, an answer-and-analysis card, or nothing. The user's
 * selections are read from the AnswerManage singleton by position and compared with the bean's
 * answer list, both to colour the result and to decide whether to move on. Inner-adapter events
 * are forwarded to the host's SingleItemClickListener and ImageClickListener, and material-type
 * pages also get a draggable panel that adjusts a NestedScrollView margin.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerImgAdapter;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.DragLinearLayout;
import com.evvifen.student.views.htmlTextView.ClickableImageSpan;
import com.evvifen.student.views.htmlTextView.ClickableTableSpan;
import com.evvifen.student.views.htmlTextView.DrawTableLinkSpan;
import com.evvifen.student.views.htmlTextView.HtmlHttpImageGlideGetter;
import com.evvifen.student.views.htmlTextView.HtmlTextView;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Registers itself as the choice and image listener on every inner CDTrainExerciseAdapter it
 * creates, so all inner events pass through the forwarding methods further down.
 */
public class CDTrainExerciseAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CDTrainExerciseAdapter.OnChoiceItemClickListener, CDTrainExerciseAdapter.OnImageItemClickListener {
    /**
     * Holds the caller's list reference as given to setData; it is null until then, and every bind
     * indexes it by adapter position.
     */
    private List<DataBean> dataList;
    /**
     * The three view-type codes start at 1 because SparseIntArray.get returns 0 for an absent key,
     * and 0 then maps to the empty placeholder holder.
     */
    private int viewTypeBuDing = 1;
    private int viewTypeExercise = 2;
    private int viewTypeMatrail = 3;
    /**
     * Maps adapter position to view-type code. It is filled only in getItemCount and never
     * cleared, so after the list shrinks, old entries past the new count remain but are not read
     * for valid positions. The initial capacity of 20 grows as needed.
     */
    private SparseIntArray viewTypes = new SparseIntArray(20);
    private SingleItemClickListener singleItemClickListener;
    private ImageClickListener imageClickListener;
    private Context context;
    private int examId;
    /**
     * Reassigned on every bind, so it refers only to the wrapper built for the most recently bound
     * page, not the one currently on screen.
     */
    private SmartRecyclerAdapter smartAdapter;//HeaderView->CDTrainExerciseAdapter->FooterView

    /**
     * Pixel sizes cached once at construction; screenWidth is the base for every HTML render width
     * computed below.
     */
    private int screenWidth;
    private int actionBarHeight;
    private int statusBarHeight;
    private int dragHandleHeight;
    private int contentWidth;

    /**
     * All sizes are read from the given Context's resources here and are not refreshed later, so a
     * later change in display width is not reflected in the cached values.
     */
    public CDTrainExerciseAdapter2(Context context, int examId) {
        this.context = context;
        this.examId = examId;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        actionBarHeight = UIUtils.getActionBarHeight(context);
        // Screen width minus 20dp; for example, 1080 px at density 3 gives 1080 − 60 = 1020.
        contentWidth = screenWidth - ViewUtils.dpToPx(context,20);
        statusBarHeight = UIUtils.getStatusBarHeight(context);
        // A fixed 45dp converted to pixels, about 135 px at density 3.
        dragHandleHeight = ViewUtils.dpToPx(context, 45f);
    }

    @Override
    public int getItemCount() {
        // Reset on every call because the view-type map is rebuilt from scratch each time the
        // count is asked for.
        itemCount = 0;
        // A null or empty list yields 0 and leaves the map untouched.
        if (dataList != null && dataList.size() > 0)
            for (int i = 0; i < dataList.size(); i++) {
                // Example: question types [1, 7, 9] produce {0: exercise, 1: buding, 2: material}
                // and a count of 3.
                switch (dataList.get(i).getQuestion_type()) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        // Types 8 to 14 all share the material holder with its drag panel; the
                        // bind method splits 8 and 9 from the rest later.
                        viewTypes.put(itemCount, viewTypeMatrail);
                        break;
                    case 7:
                        viewTypes.put(itemCount, viewTypeBuDing);
                        break;
                    // Any type not listed above, including unknown codes, gets the plain exercise
                    // holder.
                    default:
                        viewTypes.put(itemCount, viewTypeExercise);
                        break;
                }
                itemCount++;
            }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on getItemCount having filled the map for the current data; a position with no
        // entry returns 0.
        return viewTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Dispatches on the codes set in getItemCount. Any other value, such as 0 for a missing
        // entry, creates a holder around an empty View, which onBindViewHolder then leaves
        // unbound.
        if (viewType == viewTypeBuDing)
            return createBuDingViewHolder(parent);
        else if (viewType == viewTypeExercise)
            return createExerciseViewHolder(parent);
        else if (viewType == viewTypeMatrail)
            return createMatrailViewHolder(parent);
        else
            return new RecyclerView.ViewHolder(new View(context)){
            };
    }

    private RecyclerView.ViewHolder createExerciseViewHolder(ViewGroup parent) {
        // Inflated without a parent and not attached; the RecyclerView attaches the view itself
        // when the holder is used.
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        ExerciseViewHolder holder = new ExerciseViewHolder(viewHolder);
        return holder;
    }

    private RecyclerView.ViewHolder createMatrailViewHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.rv_drag_item, null, false);
        MatrailViewHolder holder = new MatrailViewHolder(viewHolder);
        return holder;
    }

    private RecyclerView.ViewHolder createBuDingViewHolder(ViewGroup parent) {
        // Uses the same layout as the exercise holder; the two differ only in how their bind
        // methods choose headers and footers.
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        BuDingViewHolder holder = new BuDingViewHolder(viewHolder);
        return holder;
    }

    /**
     * Holds the inner list that shows one question's options through a SmartRecyclerAdapter, plus
     * the container that receives the theme background.
     */
    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        /**
         * ButterKnife.bind fills both fields from the view at construction, so they are non-null
         * by the time bindExerciseViewHolder runs.
         */
        ExerciseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the fixed header, the material text pane and the draggable panel whose inner options
     * list rvOptions receives the per-question SmartRecyclerAdapter.
     */
    static class MatrailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_top_content)
        LinearLayout llTopLayout;
        @BindView(R.id.rl_header)
        RelativeLayout rlHeader;
        @BindView(R.id.sliding_layout)
        RelativeLayout slidingLayout;
        @BindView(R.id.drag_layout)
        DragLinearLayout dragLayout;
        @BindView(R.id.iv_drag)
        ImageView ivDrag;
        @BindView(R.id.rl_drag)
        RelativeLayout rlDrag;
        @BindView(R.id.nested_sv)
        NestedScrollView nestedSv;
        @BindView(R.id.drag_view)
        LinearLayout dragView;
        @BindView(R.id.drag_line)
        View dragLine;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_num_score)
        TextView tvNumScore;
        @BindView(R.id.tv_difficult)
        TextView tvDifficult;
        @BindView(R.id.tv_current_postion)
        TextView tvCurrentPostion;
        @BindView(R.id.tv_title)
        HtmlTextView tvTitle;
        @BindView(R.id.tv_question_num)
        TextView tvQuestionNum;
        @BindView(R.id.tv_question_type)
        TextView tvQuestionType;
        @BindView(R.id.tv_collapse_status)
        TextView tvCollapseStatus;
        @BindView(R.id.rl_top)
        RelativeLayout rlTop;
        @BindView(R.id.rv_options)
        RecyclerView rvOptions;

        MatrailViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Same two fields as ExerciseViewHolder; it is a separate class so onBindViewHolder can cast
     * to the bind routine for type 7.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        BuDingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the type the holder was created with, so each cast below matches the class built in
        // onCreateViewHolder; placeholder holders match no branch and are left alone.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == viewTypeExercise)
            bindExerciseViewHolder((ExerciseViewHolder) holder, position);
        else if (itemViewType == viewTypeBuDing) {
            bindBuDingViewHolder((BuDingViewHolder) holder, position);
        } else if (itemViewType == viewTypeMatrail)
            bindMatrailViewHolder((MatrailViewHolder) holder, position);
    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built the
     * adapter; it is used only for the delayed move to the next question.
     */
    private Handler handler = new Handler();
    /**
     * Written by getItemCount; it holds the count from the latest call.
     */
    private int itemCount;

    /**
     * Triggers a full rebind, which first re-runs getItemCount to rebuild the view-type map for
     * the new list.
     */
    public void setData(List<DataBean> datas) {
        this.dataList = datas;
        notifyDataSetChanged();
    }

    public ImageClickListener getImageClickListener() {
        return imageClickListener;
    }

    /**
     * No bounds or null check; this throws if setData has not been called or if the position is
     * outside the list.
     */
    public DataBean getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Same lookup as getItemViewType, exposed for callers outside the RecyclerView.
     */
    public int getViewType(int position) {
        return viewTypes.get(position);
    }

    /**
     * The selected answer value is dropped; the host only learns the position and must read the
     * selection from AnswerManage itself.
     */
    @Override
    public void onAnswerSelected(int position, int selectedAnswer) {
        if (singleItemClickListener != null) {
            singleItemClickListener.onAnswerSelected(position);
        }
    }

    /**
     * Builds one standard question page: a header with type, difficulty, progress and title, plus
     * a footer chosen from the answer and confirmation state. All header and footer views are
     * freshly inflated on each bind, so nothing carries over from the holder's previous question
     * except its RecyclerView decorations.
     */
    private void bindExerciseViewHolder(final ExerciseViewHolder viewHolder, final int position) {
        final DataBean dataBean = dataList.get(position);
        // A new inner adapter is made for each bind and keeps this position, which it uses as its
        // key for recording answers.
        final CDTrainExerciseAdapter trainExerciseAdapter = new CDTrainExerciseAdapter(context, dataBean, position, examId);
        smartAdapter = new SmartRecyclerAdapter(trainExerciseAdapter);
        //设置HeaderView
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header, (ViewGroup) viewHolder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rlHeader = headerView.findViewById(R.id.rl_header);
        TextView tvType = headerView.findViewById(R.id.tv_type);
        TextView tvNumScore = headerView.findViewById(R.id.tv_num_score);
        TextView tvDifficult = headerView.findViewById(R.id.tv_difficult);
        TextView persent_complete_tv = headerView.findViewById(R.id.tv_current_postion);
        HtmlTextView question_title = headerView.findViewById(R.id.tv_title);
        ViewUtils.setBackgroundByTheme(context, viewHolder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rlHeader);
        ViewUtils.setTextColorByTheme(context, tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, persent_complete_tv, R.color.black_333333, R.color.color_D2D3D5);
        tvType.setText(dataBean.getShow_type_name());
        // The header is set before the text fields below are filled; they still show because the
        // views are referenced, not copied.
        smartAdapter.setHeaderView(headerView);
        //设置FooterView
        View answerAnalyticView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) viewHolder.rvTrainExerciseItem.getParent(), false);
        LinearLayout ll_answer_card = answerAnalyticView.findViewById(R.id.ll_answer_card);
        View line = answerAnalyticView.findViewById(R.id.line);
        LinearLayout ll_your_answer = answerAnalyticView.findViewById(R.id.ll_your_answer);
        TextView tv_your_answer_title = answerAnalyticView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tv_your_answer = answerAnalyticView.findViewById(R.id.tv_your_answer);
        RelativeLayout ll_right_answer = answerAnalyticView.findViewById(R.id.ll_right_answer);
        TextView tv_right_answer_title = answerAnalyticView.findViewById(R.id.tv_right_answer_title);
        HtmlTextView tv_right_answer = answerAnalyticView.findViewById(R.id.tv_right_answer);
        TextView tv_analytic_title = answerAnalyticView.findViewById(R.id.tv_analytic_title);
        HtmlTextView tv_analytic = answerAnalyticView.findViewById(R.id.htv_analytic);
        RecyclerView img_recycler_view = answerAnalyticView.findViewById(R.id.rv_img);
        ViewUtils.setBackgroundByTheme(context, ll_answer_card);
        ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
        //设置字体
        ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_analytic_title);
        //题目解析图片
        img_recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The footer was just inflated, so its image list never has an adapter yet; this check
        // always passes and exactly one divider is added.
        if (img_recycler_view.getAdapter() == null) {
            img_recycler_view.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }
        final TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
        img_recycler_view.setAdapter(imgAdapter);
        imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String url) {
                // Image taps from the analysis images go straight to the host listener, the same
                // as taps on images inside HTML spans.
                if (imageClickListener != null) imageClickListener.onImageClick(url);
            }
        });

        //确定布局
        View confirmView = LayoutInflater.from(context).inflate(R.layout.footer_confirm_layout, (ViewGroup) viewHolder.rvTrainExerciseItem.getParent(), false);
        TextView tvMultiConfirm = confirmView.findViewById(R.id.tv_multi_confirm);
        LinearLayout confirm_ll_answer_card = confirmView.findViewById(R.id.ll_answer_card);
        ViewUtils.setBackgroundByTheme(context, confirm_ll_answer_card);
        tvMultiConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // On tap, the current selection is read fresh from AnswerManage. An empty
                // selection only shows a toast asking the user to answer first. Otherwise the
                // question is marked confirmed, the host is told, and a correct answer schedules
                // the move to the next question.
                try {
                    TreeSet<String> selectedAnswers = AnswerManage.getInstance().getTreeAnswer(position);
                    if (selectedAnswers == null || selectedAnswers.size() == 0) {
                        CtoApplication.getInstance().showCenterToast("请先作答");
                    } else {
                        // Set before notifying, so any rebind that follows picks the analysis
                        // footer instead of the confirm view.
                        dataBean.setHasConfirmed(1);
                        if (singleItemClickListener != null)
                            singleItemClickListener.onAnswerSelected(position);
                        boolean isAnswerRight = isAnswerCorrect(position, dataBean);
                        if (isAnswerRight)
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (singleItemClickListener != null)
                                        singleItemClickListener.onNextQuestion(position);

                                }
                            }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        int question_type = dataBean.getQuestion_type();
        ll_your_answer.setVisibility(View.VISIBLE);
        ll_right_answer.setVisibility(View.VISIBLE);
        // Question types 5 and 6 are treated as free-answer: they use the reference-answer heading
        // and neutral colours, and with answer images they may show an empty "your answer".
        boolean isNewQuestionByType = question_type == 5 || question_type == 6;
        boolean hasRightAnswerImages = dataBean.getAnswer_imgs_uni() != null && dataBean.getAnswer_imgs_uni().size() > 0;
        // Read again at bind time, so a page rebound after answering shows the stored selection;
        // with no selection, the "your answer" view keeps its layout default text.
        TreeSet<String> selectedAnswers = AnswerManage.getInstance().getTreeAnswer(position);
        if (selectedAnswers != null && selectedAnswers.size() != 0) {
            List<String> selectedAnswerList = new ArrayList<String>(selectedAnswers);
            // The answer text gets the screen width minus its heading's natural width minus 19dp,
            // so text and heading fit on one row.
            int widthForContent = computeContentWidth(context, measureTextWidth(tv_your_answer_title), 19);
            renderAnswerList(tv_your_answer, selectedAnswerList, widthForContent, isNewQuestionByType, hasRightAnswerImages);
        }
        int widthForContent = computeContentWidth(context, measureTextWidth(tv_right_answer_title), 19);
        // Both flags are false, so a null or blank answer list always renders the placeholder "无"
        // rather than an empty string.
        renderAnswerList(tv_right_answer, dataBean.getAnswer(), widthForContent, false, false);
        // Correctness colouring compares the rendered texts, which are the concatenated answer
        // strings; the colour calls here run after renderHtml's default grey and so replace it.
        if (question_type != 5 && question_type != 6) {
            //您的答案和正确答案文字颜色
            tv_right_answer_title.setText("正确答案：");
            String your_answer = tv_your_answer.getText().toString();
            String right_answer = tv_right_answer.getText().toString();
            // Example: selection {"A","C"} renders "AC"; answer ["A","C"] also renders "AC", so
            // the user's text turns green. A selection of {"A"} gives "A", which does not match,
            // so it turns red.
            if (!TextUtils.isEmpty(right_answer) && right_answer.equals(your_answer)) {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
            } else {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
            }
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
        } else {
            // Types 5 and 6 have no single right answer, so both texts stay neutral grey under a
            // reference-answer heading.
            tv_right_answer_title.setText("参考答案：");
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
        }
        //答案解析
        if (dataBean.getAnalyze() != null) {
            int analyticsWidth = computeContentWidth(context, measureTextWidth(tv_analytic_title), 19);
            renderHtml(dataBean.getAnalyze(), tv_analytic, analyticsWidth);
            ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }
        int answer_type = dataBean.getAnswer_type();
        TreeSet<String> selectedAnswer = AnswerManage.getInstance().getTreeAnswer(position);
        // Answer types 2 and 12 use explicit confirmation: the analysis footer appears only after
        // confirm; until then the confirm button is shown. The question_type 10 clause adds no
        // case beyond answer type 2.
        if (answer_type == 2 || answer_type == 12 || (question_type == 10 && answer_type == 2)) {
            if (dataBean.isHasConfirmed() == 1)
                smartAdapter.setFooterView(answerAnalyticView);
            else {
                smartAdapter.setFooterView(confirmView);
            }
        } else {
            // For any other answer type, a question whose blankShow is "1" always shows the
            // analysis; other questions show it once any selection exists, and otherwise have no
            // footer.
            if (isBlankQuestion(dataBean)) {
                if (singleItemClickListener != null)
                    singleItemClickListener.onExerciseHolderBound(viewHolder, position);
                smartAdapter.setFooterView(answerAnalyticView);
            } else if (selectedAnswer != null && selectedAnswer.size() != 0) {
                smartAdapter.setFooterView(answerAnalyticView);
            } else {
                // Clearing the footer matters because the SmartRecyclerAdapter is new; without
                // this call an unanswered question would simply show no card.
                smartAdapter.setFooterView(null);
            }
        }
        viewHolder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.rvTrainExerciseItem.setHasFixedSize(true);
        // A recycled holder's inner list still has the adapter from its previous bind, so the
        // divider is added only on the holder's first bind and does not pile up.
        if (viewHolder.rvTrainExerciseItem.getAdapter() == null) {
            viewHolder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        viewHolder.rvTrainExerciseItem.setAdapter(smartAdapter);
        // The listeners are attached after setAdapter; they are read only when the user interacts,
        // which happens after this bind returns.
        trainExerciseAdapter.setChoiceItemClickListener(this);
        trainExerciseAdapter.setImageItemClickListener(this);
        String questionTitle = dataBean.getQuestion_title();
        // The question title is rendered at screen width minus 30dp; a null title leaves the
        // header's title view unchanged.
        if (questionTitle != null) {
            renderHtml(questionTitle, question_title, screenWidth - ViewUtils.dpToPx(context, 30f));
        }
        int difficulty_id = dataBean.getDifficulty_id();
        // Difficulty 1 to 5 picks a label and badge; any other id leaves the freshly inflated
        // header's default text and background.
        switch (difficulty_id) {
            case 1:
                tvDifficult.setText("轻松");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                tvDifficult.setText("简单");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                tvDifficult.setText("一般");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                tvDifficult.setText("较难");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                break;
            case 5:
                tvDifficult.setText("困难");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
        }
        // Example: position 8 of 20 items gives "9/20" with the first character coloured; position
        // 9 gives "10/20" and the span covers two characters, because its length comes from the
        // digits of position + 1.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append((position + 1) + "/" + dataList.size());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0286FF"));
        builder.setSpan(foregroundColorSpan, 0, String.valueOf(position + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        persent_complete_tv.setText(builder);
    }

    /**
     * Builds a type-7 page with the same header and answer card as the standard page, but its
     * footer depends only on whether the question was confirmed, and it never calls
     * onExerciseHolderBound.
     */
    private void bindBuDingViewHolder(final BuDingViewHolder viewHolder, final int position) {
        final DataBean dataBean = dataList.get(position);
        final CDTrainExerciseAdapter trainExerciseAdapter = new CDTrainExerciseAdapter(context, dataBean, position, examId);
        smartAdapter = new SmartRecyclerAdapter(trainExerciseAdapter);
        //设置HeaderView
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header, (ViewGroup) viewHolder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rlHeader = headerView.findViewById(R.id.rl_header);
        TextView tvType = headerView.findViewById(R.id.tv_type);
        TextView tvNumScore = headerView.findViewById(R.id.tv_num_score);
        TextView tvDifficult = headerView.findViewById(R.id.tv_difficult);
        TextView persent_complete_tv = headerView.findViewById(R.id.tv_current_postion);
        HtmlTextView tvTitle = headerView.findViewById(R.id.tv_title);
        ViewUtils.setBackgroundByTheme(context, viewHolder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rlHeader);
        ViewUtils.setTextColorByTheme(context, tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, persent_complete_tv, R.color.black_333333, R.color.color_D2D3D5);
        //设置FooterView
        View answerAnalyticView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) viewHolder.rvTrainExerciseItem.getParent(), false);
        LinearLayout ll_answer_card = answerAnalyticView.findViewById(R.id.ll_answer_card);
        View line = answerAnalyticView.findViewById(R.id.line);
        LinearLayout ll_your_answer = answerAnalyticView.findViewById(R.id.ll_your_answer);
        TextView tv_your_answer_title = answerAnalyticView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tv_your_answer = answerAnalyticView.findViewById(R.id.tv_your_answer);
        RelativeLayout ll_right_answer = answerAnalyticView.findViewById(R.id.ll_right_answer);
        TextView tv_right_answer_title = answerAnalyticView.findViewById(R.id.tv_right_answer_title);
        HtmlTextView tv_right_answer = answerAnalyticView.findViewById(R.id.tv_right_answer);
        TextView tv_analytic_title = answerAnalyticView.findViewById(R.id.tv_analytic_title);
        HtmlTextView tv_analytic = answerAnalyticView.findViewById(R.id.htv_analytic);
        RecyclerView img_recycler_view = answerAnalyticView.findViewById(R.id.rv_img);
        ViewUtils.setBackgroundByTheme(context, ll_answer_card);
        ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
        //设置字体
        ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_analytic_title);
        //题目解析图片
        img_recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (img_recycler_view.getAdapter() == null) {
            img_recycler_view.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }
        final TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
        img_recycler_view.setAdapter(imgAdapter);
        imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String url) {
                if (imageClickListener != null) imageClickListener.onImageClick(url);
            }
        });

        //确定布局
        View confirmView = LayoutInflater.from(context).inflate(R.layout.footer_confirm_layout, (ViewGroup) viewHolder.rvTrainExerciseItem.getParent(), false);
        TextView tvMultiConfirm = confirmView.findViewById(R.id.tv_multi_confirm);
        LinearLayout confirm_ll_answer_card = confirmView.findViewById(R.id.ll_answer_card);
        ViewUtils.setBackgroundByTheme(context, confirm_ll_answer_card);
        // Same confirm flow as the standard page: an empty selection shows a toast, otherwise the
        // question is marked confirmed, the host is notified, and a correct answer advances after
        // 300 ms.
        tvMultiConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    TreeSet<String> selectedAnswers = AnswerManage.getInstance().getTreeAnswer(position);
                    if (selectedAnswers == null || selectedAnswers.size() == 0) {
                        CtoApplication.getInstance().showCenterToast("请先作答");
                    } else {
                        dataBean.setHasConfirmed(1);
                        if (singleItemClickListener != null)
                            singleItemClickListener.onAnswerSelected(position);
                        boolean isAnswerRight = isAnswerCorrect(position, dataBean);
                        if (isAnswerRight)
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (singleItemClickListener != null)
                                        singleItemClickListener.onNextQuestion(position);

                                }
                            }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        int question_type = dataBean.getQuestion_type();
        ll_your_answer.setVisibility(View.VISIBLE);
        ll_right_answer.setVisibility(View.VISIBLE);
        boolean isNewQuestionByType = question_type == 5 || question_type == 6;
        boolean hasRightAnswerImages = dataBean.getAnswer_imgs_uni() != null && dataBean.getAnswer_imgs_uni().size() > 0;
        TreeSet<String> selectedAnswers = AnswerManage.getInstance().getTreeAnswer(position);
        if (selectedAnswers != null && selectedAnswers.size() != 0) {
            List<String> selectedAnswerList = new ArrayList<String>(selectedAnswers);
            int widthForContent = computeContentWidth(context, measureTextWidth(tv_your_answer_title), 19);
            renderAnswerList(tv_your_answer, selectedAnswerList, widthForContent, isNewQuestionByType, hasRightAnswerImages);
        }
        int widthForContent = computeContentWidth(context, measureTextWidth(tv_right_answer_title), 19);
        renderAnswerList(tv_right_answer, dataBean.getAnswer(), widthForContent, false, false);
        if (question_type != 5 && question_type != 6) {
            //您的答案和正确答案文字颜色
            tv_right_answer_title.setText("正确答案：");
            String your_answer = tv_your_answer.getText().toString();
            String right_answer = tv_right_answer.getText().toString();
            if (!TextUtils.isEmpty(right_answer) && right_answer.equals(your_answer)) {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
            } else {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
            }
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
        } else {
            tv_right_answer_title.setText("参考答案：");
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
        }
        //答案解析
        if (dataBean.getAnalyze() != null) {
            int analyticsWidth = computeContentWidth(context, measureTextWidth(tv_analytic_title), 19);
            renderHtml(dataBean.getAnalyze(), tv_analytic, analyticsWidth);
            ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }
        // Unlike the standard page, answer type and blankShow are ignored here: an unconfirmed
        // type-7 question always shows the confirm button.
        if (dataBean.isHasConfirmed() == 1)
            smartAdapter.setFooterView(answerAnalyticView);
        else {
            smartAdapter.setFooterView(confirmView);
        }
        tvType.setText(dataBean.getShow_type_name());
        int difficulty_id = dataBean.getDifficulty_id();
        switch (difficulty_id) {
            case 1:
                tvDifficult.setText("轻松");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                tvDifficult.setText("简单");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                tvDifficult.setText("一般");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                tvDifficult.setText("较难");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                break;
            case 5:
                tvDifficult.setText("困难");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append((position + 1) + "/" + dataList.size());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0286FF"));
        builder.setSpan(foregroundColorSpan, 0, String.valueOf(position + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        persent_complete_tv.setText(builder);
        //设置试题内容部分
        int width = screenWidth - ViewUtils.dpToPx(context, 30f);
        renderHtml(dataBean.getQuestion_title(), tvTitle, width);
        // The header is attached only after its fields are filled, the reverse of the order in
        // bindExerciseViewHolder; both orders work because the views are referenced.
        smartAdapter.setHeaderView(headerView);
        viewHolder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.rvTrainExerciseItem.setHasFixedSize(true);
        if (viewHolder.rvTrainExerciseItem.getAdapter() == null) {
            viewHolder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        viewHolder.rvTrainExerciseItem.setAdapter(smartAdapter);
        trainExerciseAdapter.setChoiceItemClickListener(this);
        trainExerciseAdapter.setImageItemClickListener(this);
    }

    /**
     * Builds a material page in two variants. Types 8 and 9 show the question title in the upper
     * pane and options with an answer card below. Other material types show the shared material
     * text in the upper pane, put the sub-question title in a header above the options, and may
     * use a confirm button. Both then apply theme colours, difficulty, and the drag-panel touch
     * handling that sizes the scroll pane.
     */
    private void bindMatrailViewHolder(final MatrailViewHolder holder, final int position) {
        final DataBean dataBean = dataList.get(position);
        int question_type = dataBean.getQuestion_type();
        holder.tvType.setText(dataBean.getShow_type_name());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append((position + 1) + "/" + dataList.size());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0286FF"));
        builder.setSpan(foregroundColorSpan, 0, String.valueOf(position + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvCurrentPostion.setText(builder);
        // Labels the sub-question with its sort_son value after the fixed prefix.
        holder.tvQuestionNum.setText("问题" + dataBean.getSort_son());
        if (question_type != 8 && question_type != 9) {
            holder.tvQuestionType.setVisibility(View.VISIBLE);
            int answer_type = dataBean.getAnswer_type();
            String textType;
            // Answer types 1 to 5 get a bracketed label; any other value clears the label so a
            // recycled holder does not keep the previous one.
            switch (answer_type) {
                case 1:
                    textType = "[单选]";
                    break;
                case 2:
                    textType = "[多选]";
                    break;
                case 3:
                    textType = "[判断]";
                    break;
                case 4:
                    textType = "[填空]";
                    break;
                case 5:
                    textType = "[问答]";
                    break;
                default:
                    textType = "";
                    break;
            }
            holder.tvQuestionType.setText(textType);
            //设置材料题内容部分
            String material_text = dataBean.getMaterial_text();
            int widthText = screenWidth - ViewUtils.dpToPx(context, 30f);
            renderHtml(material_text, holder.tvTitle, widthText);
            final CDTrainExerciseAdapter trainExerciseAdapter = new CDTrainExerciseAdapter(context, dataBean, position, examId);
            smartAdapter = new SmartRecyclerAdapter(trainExerciseAdapter);
            //设置header
            View headerView = LayoutInflater.from(context).inflate(R.layout.header_matrial_title, (ViewGroup) holder.rvOptions.getParent(), false);
            HtmlTextView htvTitle = headerView.findViewById(R.id.htv_title);
            int width0 = screenWidth - ViewUtils.dpToPx(context, 20f);
            renderHtml(dataBean.getQuestion_title(), htvTitle, width0);
            smartAdapter.setHeaderView(headerView);
            //设置FooterView
            View answerAnalyticView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvOptions.getParent(), false);
            LinearLayout ll_answer_card = answerAnalyticView.findViewById(R.id.ll_answer_card);
            View line = answerAnalyticView.findViewById(R.id.line);
            LinearLayout ll_your_answer = answerAnalyticView.findViewById(R.id.ll_your_answer);
            TextView tv_your_answer_title = answerAnalyticView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tv_your_answer = answerAnalyticView.findViewById(R.id.tv_your_answer);
            RelativeLayout ll_right_answer = answerAnalyticView.findViewById(R.id.ll_right_answer);
            TextView tv_right_answer_title = answerAnalyticView.findViewById(R.id.tv_right_answer_title);
            HtmlTextView tv_right_answer = answerAnalyticView.findViewById(R.id.tv_right_answer);
            TextView tv_analytic_title = answerAnalyticView.findViewById(R.id.tv_analytic_title);
            HtmlTextView tv_analytic = answerAnalyticView.findViewById(R.id.htv_analytic);
            ViewUtils.setBackgroundByTheme(context, ll_answer_card);
            ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
            //设置字体
            ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_analytic_title);
            //题目解析图片
            RecyclerView img_recycler_view = answerAnalyticView.findViewById(R.id.rv_img);
            img_recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (img_recycler_view.getAdapter() == null) {
                img_recycler_view.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
            }
            final TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
            img_recycler_view.setAdapter(imgAdapter);
            imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if (imageClickListener != null) imageClickListener.onImageClick(url);

                }
            });
            //确定布局
            View confirmView = LayoutInflater.from(context).inflate(R.layout.footer_confirm_layout, (ViewGroup) holder.rvOptions.getParent(), false);
            TextView tvMultiConfirm = confirmView.findViewById(R.id.tv_multi_confirm);
            LinearLayout confirm_ll_answer_card = confirmView.findViewById(R.id.ll_answer_card);
            ViewUtils.setBackgroundByTheme(context, confirm_ll_answer_card);
            // Same confirm flow as the other pages, keyed by this page's position in AnswerManage.
            tvMultiConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        TreeSet<String> selectedAnswers = AnswerManage.getInstance().getTreeAnswer(position);
                        if (selectedAnswers == null || selectedAnswers.size() == 0) {
                            CtoApplication.getInstance().showCenterToast("请先作答");
                        } else {
                            dataBean.setHasConfirmed(1);
                            if (singleItemClickListener != null)
                                singleItemClickListener.onAnswerSelected(position);
                            boolean isAnswerRight = isAnswerCorrect(position, dataBean);
                            if (isAnswerRight)
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (singleItemClickListener != null)
                                            singleItemClickListener.onNextQuestion(position);

                                    }
                                }, 300);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // && binds tighter than ||, so this reads (type 10 and answer type 5) or type 14.
            boolean isNewQuestionByType = question_type == 10 && answer_type == 5 || question_type == 14;
            // Stricter than the other pages: both answer_imgs and answer_imgs_uni must be
            // non-null, and both lists non-empty.
            boolean hasRightAnswerImages = (dataBean.getAnswer_imgs() != null && dataBean.getAnswer_imgs_uni() != null && dataBean.getAnswer_imgs_uni().size() > 0) && (dataBean.getAnswer_imgs().size() != 0);
            TreeSet<String> selectedAnswers = AnswerManage.getInstance().getTreeAnswer(position);
            if (selectedAnswers != null && selectedAnswers.size() != 0) {
                List<String> selectedAnswerList = new ArrayList<String>(selectedAnswers);
                int widthForContent = computeContentWidth(context, measureTextWidth(tv_your_answer_title), 19);
                renderAnswerList(tv_your_answer, selectedAnswerList, widthForContent, isNewQuestionByType, hasRightAnswerImages);
            }
            int widthForContent = computeContentWidth(context, measureTextWidth(tv_right_answer_title), 19);
            renderAnswerList(tv_right_answer, dataBean.getAnswer(), widthForContent, false, false);
            // Here the reference-answer styling follows answer type 5 rather than question types 5
            // and 6 as on the other pages.
            if (answer_type == 5) {
                tv_right_answer_title.setText("参考答案：");
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
            } else {
                tv_right_answer_title.setText("正确答案：");
                //您的答案和正确答案文字颜色
                String your_answer = tv_your_answer.getText().toString();
                String right_answer = tv_right_answer.getText().toString();
                if (!TextUtils.isEmpty(right_answer) && right_answer.equals(your_answer)) {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
                } else {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
                }
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
            }
            if (dataBean.getAnalyze() != null) {
                int analyticsWidth = computeContentWidth(context, measureTextWidth(tv_analytic_title), 19);
                renderHtml(dataBean.getAnalyze(), tv_analytic, analyticsWidth);
                ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }
            // Same footer rules as the standard page, except that blank questions notify
            // onMatrailHolderBound with this material holder.
            if (answer_type == 2 || answer_type == 12 || (question_type == 10 && answer_type == 2)) {
                if (dataBean.isHasConfirmed() == 1)
                    smartAdapter.setFooterView(answerAnalyticView);
                else {
                    smartAdapter.setFooterView(confirmView);
                }
            } else {
                if (isBlankQuestion(dataBean)) {
                    if (singleItemClickListener != null)
                        singleItemClickListener.onMatrailHolderBound(holder, position);
                    smartAdapter.setFooterView(answerAnalyticView);
                } else if (selectedAnswers != null && selectedAnswers.size() != 0) {
                    smartAdapter.setFooterView(answerAnalyticView);
                } else {
                    smartAdapter.setFooterView(null);
                }
            }
            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(smartAdapter);
            trainExerciseAdapter.setChoiceItemClickListener(this);
            trainExerciseAdapter.setImageItemClickListener(this);
        } else {
            int width = screenWidth - ViewUtils.dpToPx(context, 30f);
            renderHtml(dataBean.getQuestion_title(), holder.tvTitle, width);
            holder.tvQuestionType.setVisibility(View.GONE);
            final CDTrainExerciseAdapter trainExerciseAdapter = new CDTrainExerciseAdapter(context, dataBean, position, examId);
            smartAdapter = new SmartRecyclerAdapter(trainExerciseAdapter);
            //设置FooterView
            View answerAnalyticView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvOptions.getParent(), false);
            LinearLayout ll_answer_card = answerAnalyticView.findViewById(R.id.ll_answer_card);
            View line = answerAnalyticView.findViewById(R.id.line);
            LinearLayout ll_your_answer = answerAnalyticView.findViewById(R.id.ll_your_answer);
            TextView tv_your_answer_title = answerAnalyticView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tv_your_answer = answerAnalyticView.findViewById(R.id.tv_your_answer);
            RelativeLayout ll_right_answer = answerAnalyticView.findViewById(R.id.ll_right_answer);
            TextView tv_right_answer_title = answerAnalyticView.findViewById(R.id.tv_right_answer_title);
            HtmlTextView tv_right_answer = answerAnalyticView.findViewById(R.id.tv_right_answer);
            TextView tv_analytic_title = answerAnalyticView.findViewById(R.id.tv_analytic_title);
            HtmlTextView tv_analytic = answerAnalyticView.findViewById(R.id.htv_analytic);
            RecyclerView img_recycler_view = answerAnalyticView.findViewById(R.id.rv_img);
            ViewUtils.setBackgroundByTheme(context, ll_answer_card);
            ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
            //设置字体
            ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_analytic_title);
            //题目解析图片
            img_recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (img_recycler_view.getAdapter() == null) {
                img_recycler_view.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
            }
            final TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
            img_recycler_view.setAdapter(imgAdapter);
            imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if (imageClickListener != null) imageClickListener.onImageClick(url);

                }
            });
            // Same value as question_type; in this branch it is 8 or 9, so the 5/6 tests are
            // false, isNewQuestionByType is false, and the correct-answer colouring applies.
            int question_type1 = dataBean.getQuestion_type();
            ll_your_answer.setVisibility(View.VISIBLE);
            ll_right_answer.setVisibility(View.VISIBLE);
            boolean isNewQuestionByType = question_type1 == 5 || question_type1 == 6;
            boolean hasRightAnswerImages = dataBean.getAnswer_imgs_uni() != null && dataBean.getAnswer_imgs_uni().size() > 0;
            TreeSet<String> selectedAnswers = AnswerManage.getInstance().getTreeAnswer(position);
            if (selectedAnswers != null && selectedAnswers.size() != 0) {
                List<String> selectedAnswerList = new ArrayList<String>(selectedAnswers);
                int widthForContent = computeContentWidth(context, measureTextWidth(tv_your_answer_title), 19);
                renderAnswerList(tv_your_answer, selectedAnswerList, widthForContent, isNewQuestionByType, hasRightAnswerImages);
            }
            int widthForContent = computeContentWidth(context, measureTextWidth(tv_right_answer_title), 19);
            renderAnswerList(tv_right_answer, dataBean.getAnswer(), widthForContent, false, false);
            if (question_type1 != 5 && question_type1 != 6) {
                //您的答案和正确答案文字颜色
                tv_right_answer_title.setText("正确答案：");
                String your_answer = tv_your_answer.getText().toString();
                String right_answer = tv_right_answer.getText().toString();
                if (!TextUtils.isEmpty(right_answer) && right_answer.equals(your_answer)) {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
                } else {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
                }
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
            } else {
                tv_right_answer_title.setText("参考答案：");
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
            }
            //答案解析
            if (dataBean.getAnalyze() != null) {
                int analyticsWidth = computeContentWidth(context, measureTextWidth(tv_analytic_title), 19);
                renderHtml(dataBean.getAnalyze(), tv_analytic, analyticsWidth);
                ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }
            // Here a recorded selection is checked before blankShow, so an answered question shows
            // the analysis without notifying onMatrailHolderBound.
            TreeSet<String> selectedAnswer = AnswerManage.getInstance().getTreeAnswer(position);
            if (selectedAnswer != null && selectedAnswer.size() != 0) {
                smartAdapter.setFooterView(answerAnalyticView);
            } else {
                if (isBlankQuestion(dataBean)) {
                    if (singleItemClickListener != null)
                        singleItemClickListener.onMatrailHolderBound(holder, position);
                    smartAdapter.setFooterView(answerAnalyticView);
                } else {
                    smartAdapter.setFooterView(null);
                }
            }
            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(smartAdapter);
            trainExerciseAdapter.setChoiceItemClickListener(this);
            trainExerciseAdapter.setImageItemClickListener(this);
        }
        // Theme colours are applied to the fixed holder views on every bind, so a recycled holder
        // picks up the current theme.
        ViewUtils.setBackgroundColorByTheme(context, holder.slidingLayout, R.color.color_F0F5F9, R.color.color_111214);
        ViewUtils.setBackgroundByTheme(context, holder.llTopLayout);
        ViewUtils.setBackgroundByTheme(context, holder.rlHeader);
        ViewUtils.setBackgroundByTheme(context, holder.dragView);
        ViewUtils.setBackgroundColorByTheme(context, holder.dragLine, R.color.color_CBCBCB, R.color.color_393D45);
        ViewUtils.setTextColorByTheme(context, holder.tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, holder.tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, holder.tvCurrentPostion, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, holder.tvQuestionNum, R.color.black_333333, R.color.white);
        ViewUtils.setBackgroundResByTheme(holder.tvQuestionNum, R.drawable.corner_stroke_333333, R.drawable.corner_stroke_night_333333);
        ViewUtils.setBackgroundResByTheme((View) holder.ivDrag, R.drawable.icon_drag, R.drawable.icon_drag_night);
        ViewUtils.setBackgroundColorByTheme(context, (View) holder.tvTitle, R.color.color_F0F5F9, R.color.color_111214);
        // These views belong to the recycled holder, so a difficulty id outside 1 to 5 leaves
        // whatever the previous question set.
        int difficulty_id = dataBean.getDifficulty_id();
        switch (difficulty_id) {
            case 1:
                holder.tvDifficult.setText("轻松");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                holder.tvDifficult.setText("简单");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                holder.tvDifficult.setText("一般");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                holder.tvDifficult.setText("较难");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                break;
            case 5:
                holder.tvDifficult.setText("困难");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
        }
        // Touches on the drag handle are passed to the drag layout with a limit derived from
        // current view heights; heights are read on each event, so they reflect the current
        // layout.
        holder.rlDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The usable handle height is the handle minus 20dp, about 90 px for a 150 px
                // handle at density 3.
                int maxDragTop = holder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                int heightSliding = holder.slidingLayout.getHeight();
                int heightDragLayout = holder.dragLayout.getHeight();
                // Example: sliding area 1800, maxDragTop 90, top bar 200 gives a drag position of
                // 1510 passed to onDrag.
                int draggingPosition = heightSliding - maxDragTop - holder.rlTop.getHeight();
                int headerHeight = holder.rlHeader.getHeight();
                Logger.log("headerHeight===========" + headerHeight);
                Logger.log("heightDrag===========" + maxDragTop);
                Logger.log("heightDragLayout===========" + heightDragLayout);
                Logger.log("heightSliding===========" + heightSliding);
                holder.dragLayout.onDrag(draggingPosition, v, event);
                // When the space left above the panel is smaller than the header height minus
                // maxDragTop, the panel's height is pinned to its current value, so it keeps its
                // size rather than being stretched by its layout rules.
                if ((heightSliding - heightDragLayout) < (headerHeight - maxDragTop)) {
                    RelativeLayout.LayoutParams nestedSVParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                    nestedSVParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    nestedSVParams.height = heightDragLayout;
                    holder.dragLayout.setLayoutParams(nestedSVParams);
                }
                // Returning true consumes every event on the handle here.
                return true;
            }
        });
        // As the panel moves, the scroll pane's bottom margin follows its top edge so the passage
        // is not hidden behind the panel.
        holder.dragLayout.setTouchListener(new DragLinearLayout.TouchListener() {
            @Override
            public void onPositionChanged(int index, int top, int start, int end) {
                int maxDragTop = holder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                int heightSliding = holder.slidingLayout.getHeight();
                holder.dragLayout.getHeight();
                Logger.log("top===========" + top);
                RelativeLayout.LayoutParams nestedSVParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                // Example: sliding height 1800, panel top 1000, maxDragTop 90 gives a bottom
                // margin of 710.
                nestedSVParams.bottomMargin = (heightSliding - top) - maxDragTop;
                holder.nestedSv.setLayoutParams(nestedSVParams);
            }
        });
        // Run once per bind so the margin matches the panel size even before any drag.
        adjustNestedScrollMargin(holder);
        holder.rlDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Resets the panel to 400dp from the top and recomputes the scroll margin for the
                // new position.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                layoutParams.topMargin = DisplayUtil.dpToPx(context, 400);
                holder.dragLayout.setLayoutParams(layoutParams);
                adjustNestedScrollMargin(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A global flag decides the starting panel position: with the keyboard shown, the panel
        // goes to the top so the input stays visible; otherwise it returns to 400dp.
        if (Constant.sExerciseKeyboardShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dpToPx(context, 0);
            holder.dragLayout.setLayoutParams(layoutParams);
            adjustNestedScrollMargin(holder);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            // The params are reapplied only when the margin differs, which avoids an extra layout
            // request on rebinding.
            if (layoutParams.topMargin != DisplayUtil.dpToPx(context, 400)) {
                layoutParams.topMargin = DisplayUtil.dpToPx(context, 400);
                holder.dragLayout.setLayoutParams(layoutParams);
                adjustNestedScrollMargin(holder);
            }
        }
    }

    /**
     * Posted to the sliding layout so it runs after the pending layout pass, when the panel and
     * handle report their real heights.
     */
    private void adjustNestedScrollMargin(final MatrailViewHolder viewHolder) {
        viewHolder.slidingLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams nestedSVParams = (RelativeLayout.LayoutParams) viewHolder.nestedSv.getLayoutParams();
                // Example: panel height 900, handle 150, 20dp at density 3 = 60 gives a bottom
                // margin of 900 − 150 + 60 = 810.
                nestedSVParams.bottomMargin = viewHolder.dragLayout.getHeight() - viewHolder.rlDrag.getHeight() + DisplayUtil.dpToPx(context, 20);
                viewHolder.nestedSv.setLayoutParams(nestedSVParams);
            }
        });
    }

    //渲染答案列表
    private void renderAnswerList(HtmlTextView tv_view, List<String> ts, int width, boolean isNewQuestionByType, boolean hasAnswerImg) {
        // Joins answer strings with no separator and renders the result as HTML; any exception is
        // printed and the view is left unchanged.
        try {
            // Used when the list is null or only whitespace, unless the free-answer-with-images
            // case below applies.
            String answer = "无";
            if (ts != null) {
                StringBuffer sb = new StringBuffer("");
                // Example: ["A", "C"] becomes "AC"; [" ", ""] trims to empty and falls to the
                // checks below.
                for (String t : ts) {
                    sb.append(t);
                }
                if (!TextUtils.isEmpty(sb.toString().trim())) {
                    answer = sb.toString().trim();
                } else if (isNewQuestionByType && hasAnswerImg) {
                    answer = "";
                }
            } else if (isNewQuestionByType && hasAnswerImg) {
                answer = "";
            }
            renderHtml(answer, tv_view, width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads HTML into the view with table and image span handlers, images fetched through Glide at
     * the given width, then applies the user's text size and a default grey. Callers that want
     * another colour set it after this call.
     */
    private void renderHtml(String html, HtmlTextView tv_view, int width) {
        try {

            // Only the part between the first "</style>" and any second one is rendered. If
            // nothing follows the tag, split drops the trailing empty string, split[1] throws, and
            // the catch leaves the view unchanged.
            if (html.contains("</style>")) {
                String[] split = html.split("</style>");
                String h = split[1];
                tv_view.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                // The table link text is set to empty, so tables are drawn without a visible link
                // label.
                drawTableLinkSpan.setTableLinkText("");
                tv_view.setDrawTableLinkSpan(drawTableLinkSpan);
                tv_view.setClickableImageSpan(new ClickableImageSpanImpl());
                // The width argument is the pixel width passed to the Glide image getter for
                // images in the content.
                tv_view.loadHtml(h, new HtmlHttpImageGlideGetter(tv_view, null, true, width));
            } else {
                tv_view.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setTableLinkText("");
                tv_view.setDrawTableLinkSpan(drawTableLinkSpan);
                tv_view.setClickableImageSpan(new ClickableImageSpanImpl());
                tv_view.loadHtml(html, new HtmlHttpImageGlideGetter(tv_view, null, true, width));
            }
            // Applied after loading so the size and colour cover the newly set text.
            ViewUtils.setTextSizeFromSetting(tv_view);
            ViewUtils.setTextColorByTheme(context, tv_view, R.color.color_666666, R.color.color_B7B7B7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {

        @Override
        public ClickableImageSpan newInstance() {
            // Returns a fresh instance of this subclass so that copies keep this click behaviour.
            return new ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "imgclick" + "--url:" + getImgUrl());
            // Sends the tapped image's URL to the host; with no listener set, only the log and
            // tracking calls happen.
            if (imageClickListener != null) imageClickListener.onImageClick(getImgUrl());
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * Table spans get only click tracking; no other action is taken on a tap.
     */
    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {

        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * Casts the Context to Activity, so it throws ClassCastException if given any other Context.
     */
    private int getWindowWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Returns the cached screen width minus the measured label width minus a dp margin converted
     * with this.context. Example: 1080 − 200 − 57 (19dp at density 3) = 823 px.
     */
    private int computeContentWidth(Context mActivity, int analyze_tv_localWidth, int right_and_margin) {
        return screenWidth - analyze_tv_localWidth - ViewUtils.dpToPx(this.context, right_and_margin);
    }

    /**
     * Measures with UNSPECIFIED in both directions, so the result is the label's natural
     * single-line width, available even before the view is laid out.
     */
    private int measureTextWidth(TextView textView) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(w, h);
        return textView.getMeasuredWidth();
    }

    /**
     * Callbacks to the host screen for answer progress and for access to holders during binding.
     */
    public interface SingleItemClickListener {
        /**
         * Called after a tap in an inner adapter and after a successful confirm.
         */
        void onAnswerSelected(int position);

        /**
         * Called during binding for standard questions whose blankShow is "1", before the footer
         * is set.
         */
        void onExerciseHolderBound(ExerciseViewHolder viewHolder, int position);

        /**
         * Called during binding for material questions whose blankShow is "1".
         */
        void onMatrailHolderBound(MatrailViewHolder viewHolder, int position);

        /**
         * Asks the host to advance; after a confirm this comes through the handler 300 ms later,
         * and inner adapters may request it directly.
         */
        void onNextQuestion(int position);

    }

    /**
     * Forwards only the position; the myAnswer argument is not passed on.
     */
    @Override
    public void onNextQuestion(int position, int myAnswer) {
        if (singleItemClickListener != null) {
            singleItemClickListener.onNextQuestion(position);
        }
    }

    @Override
    public void onImageClick(String url) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick(url);
        }
    }

    /**
     * Code-option events are sent to the image listener, because it is the interface that declares
     * the code-item callbacks.
     */
    @Override
    public void onCodeItemOptionClick(CDTrainExerciseAdapter.CodeViewHolder viewHolder, int questionPosition, int questionType, String answerValue, int currentCodePosition) {
        if (imageClickListener != null) {
            imageClickListener.onCodeItemOptionClick(viewHolder, questionPosition, questionType, answerValue, currentCodePosition);
        }
    }

    @Override
    public void onCodeItemClick(CDTrainExerciseAdapter.CodeViewHolder viewHolder, int answerStatus) {
        if (imageClickListener != null) {
            imageClickListener.onCodeItemClick(viewHolder, answerStatus);
        }
    }

    public SingleItemClickListener getSingleItemClickListener() {
        return singleItemClickListener;
    }

    /**
     * May be set at any time for tap callbacks, since they read the field when fired, but it must
     * be set before binding for the during-bind callbacks to arrive.
     */
    public void setSingleItemClickListener(SingleItemClickListener singleItemClickListener) {
        this.singleItemClickListener = singleItemClickListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Returns true only when blankShow is exactly the string "1"; a null bean, a null value or any
     * other string gives false.
     */
    private boolean isBlankQuestion(DataBean questionListBean) {
        if (questionListBean != null && questionListBean.getBlankShow() != null) {
            if ("1".equals(questionListBean.getBlankShow())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Host callbacks for image taps and for code-question items coming from the inner adapters.
     */
    public interface ImageClickListener {
        void onImageClick(String imageUrl);

        void onCodeItemOptionClick(CDTrainExerciseAdapter.CodeViewHolder viewHolder, int questionPosition, int questionType, String answerValue, int currentCodePosition);

        void onCodeItemClick(CDTrainExerciseAdapter.CodeViewHolder viewHolder, int answerStatus);

    }

    /**
     * Reports whether the stored selection matches the bean's answer list exactly. The selection
     * comes from a TreeSet, so it is in sorted order, and List.equals compares element by element
     * in order. Example: selection {"C","A"} becomes ["A","C"], which matches an answer of
     * ["A","C"] but not ["C","A"].
     */
    private boolean isAnswerCorrect(int position, DataBean dataBean) {
        try {
            TreeSet<String> selectedAnswers = AnswerManage.getInstance().getTreeAnswer(position);
            if (selectedAnswers == null || selectedAnswers.size() == 0) return false;
            List<String> myAnsers = new ArrayList<String>(selectedAnswers);
            List<String> answers = dataBean.getAnswer();
            // An empty or missing answer list counts as wrong, so confirming such a question never
            // triggers the automatic advance.
            if (myAnsers.size() == 0 || answers == null || answers.size() == 0)
                return false;
            if (myAnsers.equals(answers)) return true;
        } catch (Exception e) {
            // Any exception is printed and treated as a wrong answer.
            e.printStackTrace();
        }
        return false;
    }
}
