/*
 * Drives a RecyclerView of practice questions, one card per DataBean, choosing a plain exercise
 * card, a BuDing card or a draggable material card from each item's question_type. Each bind
 * builds a fresh CHTrainExerciseAdapter for the options and wraps it in a SmartRecyclerAdapter
 * with an inflated header and either an answer-analysis footer or a confirm footer. HTML for
 * titles, answers and analysis passes through setHtmlText. The footer that appears depends on
 * Constant.mMode, the answer type, flags on the DataBean, and the answer stored for that position
 * in AnswerManage. Clicks from the inner adapter and image spans are relayed to the host's
 * SingleItemClickListener and ImageClickListener, either of which may be null.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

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
import com.evvifen.student.course.shortVideo.MyJzvdStdNoTitleNoClarity;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerImgAdapter;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerMultiAdapter;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.video_parse.VideoParseBean;
import com.evvifen.student.course.train_home.train_question_bank.video_parse.VideoParserManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.Utils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.DragLinearLayout;
import com.evvifen.student.views.htmlTextView.ClickableImageSpan;
import com.evvifen.student.views.htmlTextView.ClickableTableSpan;
import com.evvifen.student.views.htmlTextView.DrawTableLinkSpan;
import com.evvifen.student.views.htmlTextView.HtmlHttpImageGlideGetter;
import com.evvifen.student.views.htmlTextView.HtmlTextView;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 题目适配器
 */

public class CHTrainExerciseAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        CHTrainExerciseAdapter.OnChoiceItemClickListener, CHTrainExerciseAdapter.OnImageItemClickListener
        , MyJzvdStdNoTitleNoClarity.JzVideoListener {

    /**
     * Passed unchanged into every CHTrainExerciseAdapter built during binding.
     */
    private int sourceType;
    private Context context;
    /**
     * Read once from display metrics at construction. The HTML widths are derived from it, so a
     * later change of screen width is not picked up by this instance.
     */
    private int screenWidth;
    private SingleItemClickListener singleItemClickListener;
    private ImageClickListener imageClickListener;
    /**
     * Set only through setData and null until then; getItemCount reports zero in that state.
     */
    private List<DataBean> dataList;
    /**
     * The three view-type codes are distinct and non-zero. SparseIntArray returns 0 for a position
     * it does not hold, and onCreateViewHolder sends that code to its placeholder holder.
     */
    private int viewTypeBuDing = 1;
    private int viewTypeExercise = 2;
    private int viewTypeMatrail = 3;
    /**
     * Position-to-view-type table, rebuilt inside getItemCount and read by getItemViewType and
     * getViewType. Rebuilds overwrite entries but never remove them.
     */
    private SparseIntArray viewTypes = new SparseIntArray(20);
    private int statusBarHeight;
    /**
     * Screen width less a 20dp margin; for a 1080px screen at density 3 this is 1080 - 60 = 1020.
     */
    private int contentWidth;
    private int navBarHeight;
    /**
     * Scratch counter, reset and refilled on every getItemCount call; it ends equal to
     * dataList.size().
     */
    private int itemCount = 0;
    /**
     * Bound to the looper of the thread that constructs the adapter; it runs the 300 ms delayed
     * auto-advance posted by the confirm buttons.
     */
    private Handler handler = new Handler();
    /**
     * Holds the wrapper built by the most recent bind of any card type, so it refers to whichever
     * position was bound last, not to a particular visible card.
     */
    private SmartRecyclerAdapter smartAdapter;
    /**
     * 45dp converted to pixels, for example 135 at density 3.
     */
    private int collapsedHeight;

    public CHTrainExerciseAdapter2(Context context, int source_type) {
        this.context = context;
        this.sourceType = source_type;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Status and navigation bar heights are captured once here, like screenWidth, and are not
        // refreshed later.
        this.statusBarHeight = UIUtils.getStatusBarHeight(context);
        this.contentWidth = screenWidth - ViewUtils.dpToPx(context, 20f);
        this.navBarHeight = UIUtils.getNavigationBarHeight(context);
        this.collapsedHeight = ViewUtils.dpToPx(context, 45f);
    }

    /**
     * 创建材料题卡片
     */
    private RecyclerView.ViewHolder createMatrailHolder(ViewGroup parent) {
        // With a null root the layout_* attributes on rv_drag_item's root are not applied;
        // RecyclerView supplies default params when the view is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_drag_item, null, false);
        return new MatrailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Each call walks the whole list and rewrites viewTypes, so getItemViewType answers
        // correctly only for positions counted here. RecyclerView asks for the count before it
        // asks for view types.
        itemCount = 0;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                int questionType = dataList.get(i).getQuestion_type();
                // Mapping: question_type 7 gives the BuDing card, 8 through 14 give the material
                // card, and every other value, unknown ones included, gives the exercise card. For
                // example, question types [1, 7, 10] yield view types [2, 1, 3].
                if (questionType == 7) {
                    viewTypes.put(itemCount, viewTypeBuDing);
                } else if (questionType == 10 || questionType == 11 || questionType == 12
                        || questionType == 13 || questionType == 14 || questionType == 9 || questionType == 8) {
                    viewTypes.put(itemCount, viewTypeMatrail);
                } else {
                    viewTypes.put(itemCount, viewTypeExercise);
                }
                itemCount++;
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the table filled by getItemCount; a position that has not been counted returns 0.
        return viewTypes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own type rather than recomputing it from the data, so each
        // cast matches the holder that onCreateViewHolder created.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == viewTypeExercise) {
            bindExerciseHolder((ExerciseViewHolder) holder, position);
        } else if (itemViewType == viewTypeBuDing) {
            bindBuDingHolder((BuDingViewHolder) holder, position);
        } else if (itemViewType == viewTypeMatrail) {
            bindMatrailHolder((MatrailViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeBuDing) {
            return createBuDingHolder(parent);
        } else if (viewType == viewTypeExercise) {
            return createExerciseHolder(parent);
        } else if (viewType == viewTypeMatrail) {
            return createMatrailHolder(parent);
        }
        // Any other code, such as the 0 returned for an uncounted position, gets a holder around
        // an empty View so RecyclerView still has something to show. onBindViewHolder matches none
        // of its branches for it.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    public void setData(List<DataBean> dataList) {
        // The caller's list is kept by reference, not copied. notifyDataSetChanged makes
        // RecyclerView call getItemCount again, which rebuilds the view-type table for the new
        // contents.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public ImageClickListener getImageClickListener() {
        return imageClickListener;
    }

    public DataBean getItem(int position) {
        // Throws if setData has not been called or if the position is outside the list.
        return dataList.get(position);
    }

    public int getViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public void onItemClick(int position) {
        if (imageClickListener != null) {
            imageClickListener.onAnswerClick(dataList.get(position), position);
        }
    }


    /**
     * 创建题目卡片
     */
    private RecyclerView.ViewHolder createExerciseHolder(ViewGroup parent) {
        // The exercise and BuDing cards share the rv_train_exercise_item layout and differ only in
        // how they are bound.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        return new ExerciseViewHolder(view);
    }

    /**
     * 创建不定项卡片
     */
    private RecyclerView.ViewHolder createBuDingHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        return new BuDingViewHolder(view);
    }

    public SingleItemClickListener getSingleItemClickListener() {
        return singleItemClickListener;
    }

    @Override
    public void onChoiceSelected(int pos, int adapterPosition) {
        // Only the option-level pos is passed on; adapterPosition is dropped.
        if (singleItemClickListener != null) {
            singleItemClickListener.onItemConfirmed(pos);
        }
    }

    @Override
    public void onAutoNext(int position, int parent_pos) {
        // Only position is forwarded; parent_pos is not passed on.
        if (singleItemClickListener != null) {
            singleItemClickListener.onAutoNext(position);
        }
    }

    @Override
    public void onImageUrlClick(String url) {
        if (imageClickListener != null) {
            imageClickListener.onImageUrlClick(url);
        }
    }

    @Override
    public void onImageClick(CHTrainExerciseAdapter.CodeViewHolder codeViewHolder, final int position, int code_pos, String url, int num) {
        if (imageClickListener != null) {
            // The inner adapter's code-image click is relayed with all five values unchanged.
            imageClickListener.onCodeImageClick(codeViewHolder, position, code_pos, url, num);
        }
    }

    @Override
    public void onAddClick(CHTrainExerciseAdapter.CodeViewHolder codeViewHolder, final int position) {
        if (imageClickListener != null) {
            imageClickListener.onCodeClick(codeViewHolder, position);
        }
    }

    public void setSingleItemClickListener(SingleItemClickListener singleItemClickListener) {
        this.singleItemClickListener = singleItemClickListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * 绑定题目卡片
     */
    private void bindExerciseHolder(final ExerciseViewHolder holder, final int position) {
        // Each bind rebuilds the inner option adapter and its header and footer views from
        // scratch, so no view state survives a rebind. Answer state lives instead in AnswerManage,
        // keyed by position, and in flags on the DataBean.
        final DataBean dataBean = dataList.get(position);
        // A new inner adapter per bind means the option list reflects dataBean and position
        // exactly as they are at bind time.
        CHTrainExerciseAdapter adapter = new CHTrainExerciseAdapter(context, dataBean, position, sourceType);
        smartAdapter = new SmartRecyclerAdapter(adapter);

        // Inflated against the inner RecyclerView's parent with attachToRoot false. It takes its
        // layout params from that parent but is added only when it becomes the
        // SmartRecyclerAdapter header.
        View currentHeader = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header_ce, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rl_header = currentHeader.findViewById(R.id.rl_header);
        TextView tv_type = currentHeader.findViewById(R.id.tv_type);
        TextView tv_num_score = currentHeader.findViewById(R.id.tv_num_score);
        TextView tv_difficult = currentHeader.findViewById(R.id.tv_difficult);
        TextView tv_current_postion = currentHeader.findViewById(R.id.tv_current_postion);
        HtmlTextView tv_title = currentHeader.findViewById(R.id.tv_title);

        ViewUtils.setBackgroundByTheme(context, holder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rl_header);
        ViewUtils.setTextColorByTheme(context, tv_type, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_num_score, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, tv_current_postion, R.color.black_333333, R.color.color_D2D3D5);

        // Only the type name is filled here; difficulty, position and title are set further down,
        // after the footer is chosen.
        tv_type.setText(dataBean.getShow_type_name());

        smartAdapter.setHeaderView(currentHeader);

        // The analysis footer is built on every bind, even when it ends up unused, because
        // bindVideoPlayer at the end of this method always fills it.
        View mFooterView = LayoutInflater.from(context)
                .inflate(R.layout.ch_footer_answer_analytic, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);

        LinearLayout ll_answer_card = mFooterView.findViewById(R.id.ll_answer_card);
        View line = mFooterView.findViewById(R.id.line);
        LinearLayout ll_your_answer = mFooterView.findViewById(R.id.ll_your_answer);
        TextView tv_your_answer_title = mFooterView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tv_your_answer = mFooterView.findViewById(R.id.tv_your_answer);
        RelativeLayout ll_right_answer = mFooterView.findViewById(R.id.ll_right_answer);
        TextView tv_right_answer_title = mFooterView.findViewById(R.id.tv_right_answer_title);
        TextView tv_player_title = mFooterView.findViewById(R.id.tv_player_title);
        HtmlTextView tv_right_answer = mFooterView.findViewById(R.id.tv_right_answer);
        TextView tv_analytic_title = mFooterView.findViewById(R.id.tv_analytic_title);
        HtmlTextView htv_analytic = mFooterView.findViewById(R.id.htv_analytic);

        RecyclerView rv_img = mFooterView.findViewById(R.id.rv_img);
        RecyclerView rv_multi_completion = mFooterView.findViewById(R.id.rv_multi_completion);

        ViewUtils.setBackgroundByTheme(context, ll_answer_card);

        ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
        ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_player_title);
        ViewUtils.setTextSizeFromSetting(tv_analytic_title);


        rv_img.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (rv_img.getAdapter() == null) {
            rv_img.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }
        // Answer images scroll horizontally with a transparent 5-unit divider; clicking one calls
        // onImageUrlClick directly.
        TrainAnswerImgAdapter answerImgAdapter = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
        rv_img.setAdapter(answerImgAdapter);
        answerImgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String url) {
                if (imageClickListener != null) {
                    imageClickListener.onImageUrlClick(url);
                }
            }
        });

        rv_multi_completion.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        if (rv_multi_completion.getAdapter() == null) {
            rv_multi_completion.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }
        // The multi-blank list receives both the expected answers and the user's answers. It is
        // shown only for a fill-in question of type 4 with more than one answer, as decided
        // further down.
        TrainAnswerMultiAdapter answerMultiAdapter = new TrainAnswerMultiAdapter(context, dataBean.getAnswer(), dataBean.getUser_answer(), true);
        rv_multi_completion.setAdapter(answerMultiAdapter);

        // The confirm footer is a second candidate footer. At most one of the two is attached,
        // depending on the branch taken below.
        View mFooterConfirmView = LayoutInflater.from(context)
                .inflate(R.layout.footer_confirm_layout, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);

        TextView tv_multi_confirm = mFooterConfirmView.findViewById(R.id.tv_multi_confirm);

        LinearLayout lcCommitAnswerCard = mFooterConfirmView.findViewById(R.id.ll_answer_card);

        ViewUtils.setBackgroundByTheme(context, lcCommitAnswerCard);

        // Confirm path: with no stored answer it only shows a toast and changes nothing. Otherwise
        // it marks the DataBean confirmed and reports the confirmation, and only when the answer
        // matches exactly does it ask for the next question 300 ms later. The card is not rebound
        // here, so the footer changes only on a later bind.
        tv_multi_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // position is the outer list index captured when this card was bound;
                    // AnswerManage is keyed by that same index.
                    TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
                    if (answer == null || answer.size() == 0) {
                        CtoApplication.getInstance().showCenterToast("请先作答");
                        return;
                    }
                    // Later binds read hasConfirmed == 1 to show the analysis footer instead of
                    // this confirm footer.
                    dataBean.setHasConfirmed(1);
                    if (singleItemClickListener != null) {
                        singleItemClickListener.onItemConfirmed(position);
                    }
                    if (isAnswerCorrect(position, dataBean)) {
                        // The Runnable checks the listener again when it runs, because it may have
                        // been cleared during the delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (singleItemClickListener != null) {
                                    singleItemClickListener.onAutoNext(position);
                                }
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The same question_type drives several later choices: HTML-empty rendering, the
        // reference-only layout, and the multi-blank list.
        int question_type = dataBean.getQuestion_type();

        ll_right_answer.setVisibility(View.VISIBLE);

        boolean isNeedHtmlView = false;
        //问答题
        if (question_type == 5 || question_type == 6) {
            // For types 5 and 6 an empty user answer can render as an empty string instead of the
            // fallback text, provided answer images exist; see fillAnswerHtml.
            isNeedHtmlView = true;
        }

        // True when at least one entry is present in the answer image list.
        boolean isAnswerUrlEmpty = false;
        if (dataBean.getAnswer_imgs_uni() != null && dataBean.getAnswer_imgs_uni().size() > 0) {
            isAnswerUrlEmpty = true;
        }
        // The TreeSet keeps the user's choices sorted, so the shown answer is in natural string
        // order. Choices C then A display as "AC".
        TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
        if (answer != null && answer.size() != 0) {
            // The available width is the screen width minus the measured title label and 19dp; see
            // computeContentWidth.
            fillAnswerHtml(tv_your_answer, new ArrayList<>(answer), computeContentWidth(context, measureTextWidth(tv_your_answer_title), 19), isNeedHtmlView, isAnswerUrlEmpty);
        }
        // The reference answer is always filled; a null list shows the fallback text from
        // fillAnswerHtml.
        fillAnswerHtml(tv_right_answer, dataBean.getAnswer(), computeContentWidth(context, measureTextWidth(tv_right_answer_title), 19), false, false);

        //问答题和填空只显示参考答案
        if (question_type == 4 || question_type == 5 || question_type == 6 || question_type == 15) {
            // Types 4, 5, 6 and 15 hide the user's row and relabel the reference row. The BuDing
            // binder and the 8/9 material branch use a narrower check on 5 or 6 only.
            ll_your_answer.setVisibility(View.GONE);
            tv_right_answer_title.setText("参考答案：");
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
        } else {//正常题号你的答案和正确答案都显示
            ll_your_answer.setVisibility(View.VISIBLE);
            tv_right_answer_title.setText("正确答案：");
            // Coloring compares the rendered text of both rows, not the lists. User ["A","C"] and
            // reference ["A","C"] both render "AC", and the user row turns green. An empty
            // reference always turns the user row red.
            String yourAnswer = tv_your_answer.getText().toString();
            String rightAnswer = tv_right_answer.getText().toString();
            if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.equals(yourAnswer)) {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
            } else {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
            }
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
        }
        if (dataBean.getAnalyze() != null) {
            // The analysis width uses the same 19dp rule, measured against the analysis title.
            int width = computeContentWidth(context, measureTextWidth(tv_analytic_title), 19);
            setHtmlText(dataBean.getAnalyze(), htv_analytic, width);
            ViewUtils.setTextColorByTheme(context, htv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }

        // A fill-in question with several blanks swaps the two answer rows for the per-blank list.
        // This comes after the row visibility set above, so it wins.
        if (question_type == 4 && dataBean.getAnswer() != null && dataBean.getAnswer().size() > 1) {
            rv_multi_completion.setVisibility(View.VISIBLE);
            ll_your_answer.setVisibility(View.GONE);
            ll_right_answer.setVisibility(View.GONE);
        } else {
            rv_multi_completion.setVisibility(View.GONE);
        }

        // Footer choice: answer types 2 and 12 need an explicit confirm. Other types show the
        // analysis once answered when mMode is on, or once committed when it is off. With mMode
        // off the confirm footer is never attached here.
        int answer_type = dataBean.getAnswer_type();
        if (Constant.mMode) {
            // Read again from AnswerManage; it holds the same value as the answer fetched above
            // for this position.
            TreeSet<String> treeAnswer = AnswerManage.getInstance().getTreeAnswer(position);
            if (answer_type == 2 || answer_type == 12 || (question_type == 10 && answer_type == 2)) {
                //是否已经确认
                if (dataBean.isHasConfirmed() == 1) {
                    smartAdapter.setFooterView(mFooterView);
                } else {
                    smartAdapter.setFooterView(mFooterConfirmView);
                }
            } else {
                // blankShow "1" both asks the host to fetch an answer for this holder and shows
                // the analysis footer at once.
                if (isBlankQuestion(dataBean)) {
                    if (singleItemClickListener != null) {
                        singleItemClickListener.onExerciseNeedsAnswer(holder, position);
                    }
                    smartAdapter.setFooterView(mFooterView);
                } else if (treeAnswer != null && treeAnswer.size() != 0) {
                    smartAdapter.setFooterView(mFooterView);
                } else {
                    // Passing null leaves the card without any footer, neither analysis nor
                    // confirm.
                    smartAdapter.setFooterView(null);
                }
            }
        } else {
            if (answer_type == 2 || answer_type == 12 || (question_type == 10 && answer_type == 2)) {
                //是否已经确认
                if (dataBean.isHasConfirmed() == 1) {
                    smartAdapter.setFooterView(mFooterView);
                } else {
                    smartAdapter.setFooterView(null);
                }
            } else {
                // With mMode off, non-confirm types reveal the analysis only after the DataBean is
                // committed.
                if (dataBean.isCommitted() == 1) {
                    smartAdapter.setFooterView(mFooterView);
                } else {
                    smartAdapter.setFooterView(null);
                }
            }
        }

        // A new LinearLayoutManager is set on every bind, replacing any earlier one on a recycled
        // holder.
        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        // The adapter is attached just below, so on a recycled holder getAdapter is already
        // non-null and the 20-unit divider is not added a second time.
        if (holder.rvTrainExerciseItem.getAdapter() == null) {
            holder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        holder.rvTrainExerciseItem.setAdapter(smartAdapter);

        // Routes the inner adapter's choice and image events to the forwarding methods of this
        // class.
        adapter.setChoiceItemListener(this);
        adapter.setImageItemListener(this);

        String questionTitle = dataBean.getQuestion_title();
        if (questionTitle != null) {
            // The question title gets the screen width less 30dp; a null title is skipped here.
            setHtmlText(questionTitle, tv_title, screenWidth - ViewUtils.dpToPx(context, 30));
        }
        //设置难度
        switch (dataBean.getDifficulty_id()) {
            // Difficulty ids 1 to 5 set both a label and a badge drawable. Any other id leaves the
            // freshly inflated header's default text and background.
            case 1:
                tv_difficult.setText("轻松");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                tv_difficult.setText("简单");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                tv_difficult.setText("一般");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                tv_difficult.setText("较难");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                break;
            case 5:
                tv_difficult.setText("困难");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
        }

        //设置问题下标
        SpannableStringBuilder fictionSb = new SpannableStringBuilder();
        // Builds "n/total" with a one-based n and colors only n. Position 8 of 20 gives "9/20"
        // with one colored character; position 9 gives "10/20" with two.
        fictionSb.append((position + 1) + "/" + dataList.size());
        fictionSb.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0,
                String.valueOf(position + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_current_postion.setText(fictionSb);

        // Fills the video area inside the analysis footer whether or not that footer was attached
        // above.
        bindVideoPlayer(mFooterView, position);
    }

    /**
     * 绑定解析视频
     */
    private void bindVideoPlayer(View mFooterView, int position) {
        try {
            // A non-numeric video id throws NumberFormatException in the check below, and the
            // outer catch swallows it. The cover then keeps the visibility it has in the layout
            // and no fetch starts.
            DataBean dataBean = dataList.get(position);
            RelativeLayout video_cover = mFooterView.findViewById(R.id.rl_player_cover);
            // A null id, or one that parses to 0, hides the video area and returns before anything
            // is fetched.
            if ((dataBean.getAnalyze_video_id() == null || Integer.valueOf(dataBean.getAnalyze_video_id()) == 0)) {
                video_cover.setVisibility(View.GONE);
                return;
            }
            video_cover.setVisibility(View.VISIBLE);
            MyJzvdStdNoTitleNoClarity player = mFooterView.findViewById(R.id.video_player);
            TextView tv_time = mFooterView.findViewById(R.id.tv_time);
            TextView tv_playcount = mFooterView.findViewById(R.id.tv_playcount);
            LinearLayout ll_playcount = mFooterView.findViewById(R.id.ll_playcount);
            try {
                // The cover is the screen width less 32dp wide, with height at 0.6 of that. On a
                // 1080px screen at density 3 this is 1080 - 96 = 984 wide and (int)(984 * 0.6) =
                // 590 tall. The cast needs a RelativeLayout parent; a failure is only logged.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_cover.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth(context) - DisplayUtil.dpToPx(context, 32);
                layoutParams.height = (int) (layoutParams.width * 0.6);
                video_cover.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // INVISIBLE rather than GONE keeps the play-count row's space in the layout.
            ll_playcount.setVisibility(View.INVISIBLE);

            player.posterImageView.setImageResource(R.drawable.answer_player_cover);
            // The callback may arrive after this footer has been replaced by a later bind; it
            // writes to the player and time view captured here. The duration text is set only when
            // it is non-empty.
            VideoParserManager.fetchVideoInfo(dataBean.getAnalyze_video_id(), new VideoParserManager.OnVideoInfoFetchedListener() {
                @Override
                public void onVideoInfoFetched(String videoId, VideoParseBean bean) {
                    try {
                        String time = Utils.formatDuration(bean.getDuration());
                        if (!TextUtils.isEmpty(time)) {
                            tv_time.setText(time);
                        }
                        String playUrl = bean.getUrl();
                        if (!TextUtils.isEmpty(playUrl)) {
                            // An empty fetched URL still sets up the player, with a fixed constant
                            // address instead.
                            player.setUp(playUrl, "", 0);
                        } else {
                            player.setUp("https://v9.video.example", "", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tags the player with the outer position and makes this adapter its listener;
            // retryPlay and onCompletion here are empty.
            player.setPos(position);
            player.setJzVideoListener(this);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定不定项卡片
     */
    private void bindBuDingHolder(final BuDingViewHolder holder, final int position) {
        // Built the same way as bindExerciseHolder, but the footer choice ignores the answer type
        // and there is no multi-blank list. Only the confirmed flag and mMode decide the footer.
        final DataBean dataBean = dataList.get(position);
        CHTrainExerciseAdapter adapter = new CHTrainExerciseAdapter(context, dataBean, position, sourceType);
        smartAdapter = new SmartRecyclerAdapter(adapter);

        // As in the exercise binder, the header is inflated against the inner list's parent but
        // not attached until setHeaderView near the end.
        View currentHeader = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header_ce, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rl_header = currentHeader.findViewById(R.id.rl_header);
        TextView tv_type = currentHeader.findViewById(R.id.tv_type);
        TextView tv_num_score = currentHeader.findViewById(R.id.tv_num_score);
        TextView tv_difficult = currentHeader.findViewById(R.id.tv_difficult);
        TextView tv_current_postion = currentHeader.findViewById(R.id.tv_current_postion);
        HtmlTextView tv_title = currentHeader.findViewById(R.id.tv_title);

        ViewUtils.setBackgroundByTheme(context, holder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rl_header);
        ViewUtils.setTextColorByTheme(context, tv_type, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_num_score, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, tv_current_postion, R.color.black_333333, R.color.color_D2D3D5);

        View mFooterView = LayoutInflater.from(context)
                .inflate(R.layout.ch_footer_answer_analytic, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);

        LinearLayout ll_answer_card = mFooterView.findViewById(R.id.ll_answer_card);
        View line = mFooterView.findViewById(R.id.line);
        LinearLayout ll_your_answer = mFooterView.findViewById(R.id.ll_your_answer);
        TextView tv_your_answer_title = mFooterView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tv_your_answer = mFooterView.findViewById(R.id.tv_your_answer);
        RelativeLayout ll_right_answer = mFooterView.findViewById(R.id.ll_right_answer);
        TextView tv_right_answer_title = mFooterView.findViewById(R.id.tv_right_answer_title);
        TextView tv_player_title = mFooterView.findViewById(R.id.tv_player_title);
        HtmlTextView tv_right_answer = mFooterView.findViewById(R.id.tv_right_answer);
        TextView tv_analytic_title = mFooterView.findViewById(R.id.tv_analytic_title);
        HtmlTextView htv_analytic = mFooterView.findViewById(R.id.htv_analytic);
        RecyclerView rv_img = mFooterView.findViewById(R.id.rv_img);

        ViewUtils.setBackgroundByTheme(context, ll_answer_card);

        ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
        ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_player_title);
        ViewUtils.setTextSizeFromSetting(tv_analytic_title);


        rv_img.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (rv_img.getAdapter() == null) {
            rv_img.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }
        TrainAnswerImgAdapter answerImgAdapter = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
        rv_img.setAdapter(answerImgAdapter);
        answerImgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String url) {
                if (imageClickListener != null) {
                    imageClickListener.onImageUrlClick(url);
                }
            }
        });


        // The confirm footer behaves exactly like the exercise one: a toast with no answer;
        // otherwise confirm, report, and auto-advance after 300 ms on an exact match.
        View mFooterConfirmView = LayoutInflater.from(context)
                .inflate(R.layout.footer_confirm_layout, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);

        TextView tv_multi_confirm = mFooterConfirmView.findViewById(R.id.tv_multi_confirm);

        LinearLayout lcCommitAnswerCard = mFooterConfirmView.findViewById(R.id.ll_answer_card);

        ViewUtils.setBackgroundByTheme(context, lcCommitAnswerCard);

        tv_multi_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
                    if (answer == null || answer.size() == 0) {
                        CtoApplication.getInstance().showCenterToast("请先作答");
                        return;
                    }
                    dataBean.setHasConfirmed(1);
                    if (singleItemClickListener != null) {
                        singleItemClickListener.onItemConfirmed(position);
                    }
                    if (isAnswerCorrect(position, dataBean)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (singleItemClickListener != null) {
                                    singleItemClickListener.onAutoNext(position);
                                }
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        int question_type = dataBean.getQuestion_type();

        ll_right_answer.setVisibility(View.VISIBLE);

        boolean isNeedHtmlView = false;
        //问答题
        if (question_type == 5 || question_type == 6) {
            isNeedHtmlView = true;
        }

        boolean isAnswerUrlEmpty = false;
        if (dataBean.getAnswer_imgs_uni() != null && dataBean.getAnswer_imgs_uni().size() > 0) {
            isAnswerUrlEmpty = true;
        }
        // Sorted user choices from AnswerManage for this position; rendering is skipped when none
        // are stored.
        TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
        if (answer != null && answer.size() != 0) {
            fillAnswerHtml(tv_your_answer, new ArrayList<>(answer), computeContentWidth(context, measureTextWidth(tv_your_answer_title), 19), isNeedHtmlView, isAnswerUrlEmpty);
        }
        fillAnswerHtml(tv_right_answer, dataBean.getAnswer(), computeContentWidth(context, measureTextWidth(tv_right_answer_title), 19), false, false);

        //问答题只显示参考答案
        if (question_type == 5 || question_type == 6) {
            // Here only types 5 and 6 switch to the reference-only layout; type 4 and 15 questions
            // still show both rows.
            ll_your_answer.setVisibility(View.GONE);
            tv_right_answer_title.setText("参考答案：");
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
        } else {//正常题号你的答案和正确答案都显示
            ll_your_answer.setVisibility(View.VISIBLE);
            tv_right_answer_title.setText("正确答案：");
            String yourAnswer = tv_your_answer.getText().toString();
            String rightAnswer = tv_right_answer.getText().toString();
            if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.equals(yourAnswer)) {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
            } else {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
            }
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
        }
        if (dataBean.getAnalyze() != null) {
            int width = computeContentWidth(context, measureTextWidth(tv_analytic_title), 19);
            setHtmlText(dataBean.getAnalyze(), htv_analytic, width);
            ViewUtils.setTextColorByTheme(context, htv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }

        //已确认
        if (dataBean.isHasConfirmed() == 1) {
            // A confirmed card shows the analysis. An unconfirmed one shows the confirm button
            // when mMode is on and no footer otherwise.
            smartAdapter.setFooterView(mFooterView);
        } else {//未确定
            if (Constant.mMode) {
                smartAdapter.setFooterView(mFooterConfirmView);
            } else {
                smartAdapter.setFooterView(null);
            }
        }

        //设置类型、难度、序号
        tv_type.setText(dataBean.getShow_type_name());
        //设置难度
        switch (dataBean.getDifficulty_id()) {
            case 1:
                // Same 1-to-5 difficulty mapping as the exercise card; other ids keep the layout
                // defaults.
                tv_difficult.setText("轻松");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                tv_difficult.setText("简单");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                tv_difficult.setText("一般");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                tv_difficult.setText("较难");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                break;
            case 5:
                tv_difficult.setText("困难");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
        }

        //设置问题下标
        SpannableStringBuilder fictionSb = new SpannableStringBuilder();
        // Same "n/total" position text, with only the one-based n colored.
        fictionSb.append((position + 1) + "/" + dataList.size());
        fictionSb.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0,
                String.valueOf(position + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_current_postion.setText(fictionSb);

        //设置问题标题
        int width = screenWidth - ViewUtils.dpToPx(context, 30);
        // Unlike the exercise binder, a null title is passed straight through; setHtmlText returns
        // early on null.
        setHtmlText(dataBean.getQuestion_title(), tv_title, width);

        // The header is attached only after all its views are filled, unlike the exercise binder,
        // which attaches it before the footer work.
        smartAdapter.setHeaderView(currentHeader);

        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        if (holder.rvTrainExerciseItem.getAdapter() == null) {
            holder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        // The divider guard above relies on this call: once an adapter is set, a rebind of the
        // same holder skips adding another decoration.
        holder.rvTrainExerciseItem.setAdapter(smartAdapter);

        adapter.setChoiceItemListener(this);
        adapter.setImageItemListener(this);
        bindVideoPlayer(mFooterView, position);
    }

    /**
     * 绑定材料题卡片
     */
    private void bindMatrailHolder(final MatrailViewHolder holder, final int position) {
        // The shared fields are rendered straight into holder views, and then the method branches.
        // Types other than 8 and 9 show the material text in the top area and put a question
        // header in the options list. Types 8 and 9 put the question title in the top area with no
        // header. Both branches rebuild the inner adapter and footers as the other binders do.
        final DataBean dataBean = dataList.get(position);
        int question_type = dataBean.getQuestion_type();

        holder.tvType.setText(dataBean.getShow_type_name());

        //设置问题下标
        SpannableStringBuilder fictionSb = new SpannableStringBuilder();
        // Same "n/total" position text as the other cards, written to the holder's own view.
        fictionSb.append((position + 1) + "/" + dataList.size());
        fictionSb.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0,
                String.valueOf(position + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvCurrentPostion.setText(fictionSb);

        // The sub-question number from sort_son is appended after the fixed label.
        holder.tvQuestionNum.setText("问题" + dataBean.getSort_son());

        // For types 8 and 9 the else branch below runs instead, and the answer-type label is
        // hidden.
        if (question_type != 8 && question_type != 9) {
            holder.tvQuestionType.setVisibility(View.VISIBLE);
            int answer_type = dataBean.getAnswer_type();
            //设置作答类型
            String questionTypeText;
            // Answer types 1 to 5 map to a bracketed label; any other value, 12 included, gives an
            // empty label.
            switch (answer_type) {
                case 1:
                    questionTypeText = "[单选]";
                    break;
                case 2:
                    questionTypeText = "[多选]";
                    break;
                case 3:
                    questionTypeText = "[判断]";
                    break;
                case 4:
                    questionTypeText = "[填空]";
                    break;
                case 5:
                    questionTypeText = "[问答]";
                    break;
                default:
                    questionTypeText = "";
                    break;
            }
            holder.tvQuestionType.setText(questionTypeText);

            //设置材料内容
            int width = screenWidth - ViewUtils.dpToPx(context, 30);
            // In this branch tvTitle shows the material text, not the question title.
            setHtmlText(dataBean.getMaterial_text(), holder.tvTitle, width);

            CHTrainExerciseAdapter adapter = new CHTrainExerciseAdapter(context, dataBean, position, sourceType);
            // The smartAdapter field is overwritten here too, so after this bind it refers to this
            // card's wrapper.
            smartAdapter = new SmartRecyclerAdapter(adapter);

            //设置问题标题
            View currentHeader = LayoutInflater.from(context)
                    .inflate(R.layout.header_matrial_title, (ViewGroup) holder.rvOptions.getParent(), false);
            HtmlTextView htv_title = currentHeader.findViewById(R.id.htv_title);
            // The question title sits in the options header, laid out 20dp narrower than the
            // screen, against 30dp for the material text.
            setHtmlText(dataBean.getQuestion_title(), htv_title, screenWidth - ViewUtils.dpToPx(context, 20));
            smartAdapter.setHeaderView(currentHeader);

            View mFooterView = LayoutInflater.from(context)
                    .inflate(R.layout.ch_footer_answer_analytic, (ViewGroup) holder.rvOptions.getParent(), false);

            LinearLayout ll_answer_card = mFooterView.findViewById(R.id.ll_answer_card);
            View line = mFooterView.findViewById(R.id.line);
            LinearLayout ll_your_answer = mFooterView.findViewById(R.id.ll_your_answer);
            TextView tv_your_answer_title = mFooterView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tv_your_answer = mFooterView.findViewById(R.id.tv_your_answer);
            RelativeLayout ll_right_answer = mFooterView.findViewById(R.id.ll_right_answer);
            TextView tv_right_answer_title = mFooterView.findViewById(R.id.tv_right_answer_title);
            TextView tv_player_title = mFooterView.findViewById(R.id.tv_player_title);
            HtmlTextView tv_right_answer = mFooterView.findViewById(R.id.tv_right_answer);
            TextView tv_analytic_title = mFooterView.findViewById(R.id.tv_analytic_title);
            HtmlTextView htv_analytic = mFooterView.findViewById(R.id.htv_analytic);

            ViewUtils.setBackgroundByTheme(context, ll_answer_card);

            ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
            ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_player_title);
            ViewUtils.setTextSizeFromSetting(tv_analytic_title);

            RecyclerView rv_img = mFooterView.findViewById(R.id.rv_img);
            rv_img.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (rv_img.getAdapter() == null) {
                rv_img.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
            }
            TrainAnswerImgAdapter answerImgAdapter = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
            rv_img.setAdapter(answerImgAdapter);
            answerImgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageUrlClick(url);
                    }
                }
            });

            View mFooterConfirmView = LayoutInflater.from(context)
                    .inflate(R.layout.footer_confirm_layout, (ViewGroup) holder.rvOptions.getParent(), false);

            TextView tv_multi_confirm = mFooterConfirmView.findViewById(R.id.tv_multi_confirm);

            LinearLayout lcCommitAnswerCard = mFooterConfirmView.findViewById(R.id.ll_answer_card);

            ViewUtils.setBackgroundByTheme(context, lcCommitAnswerCard);

            // Confirm handling matches the other cards: a toast with no answer; otherwise set
            // hasConfirmed, report, and auto-advance after 300 ms on an exact match.
            tv_multi_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
                        if (answer == null || answer.size() == 0) {
                            CtoApplication.getInstance().showCenterToast("请先作答");
                            return;
                        }
                        dataBean.setHasConfirmed(1);
                        if (singleItemClickListener != null) {
                            singleItemClickListener.onItemConfirmed(position);
                        }
                        if (isAnswerCorrect(position, dataBean)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (singleItemClickListener != null) {
                                        singleItemClickListener.onAutoNext(position);
                                    }
                                }
                            }, 300);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            boolean isNeedHtmlView = false;
            // HTML-empty rendering applies to type 10 with answer type 5, or to any type 14
            // question.
            if ((question_type == 10 && answer_type == 5) || question_type == 14) {
                isNeedHtmlView = true;
            }

            boolean isAnswerUrlEmpty = false;
            // Both answer_imgs and answer_imgs_uni must be non-null and non-empty, a stricter test
            // than the other binders use.
            if (dataBean.getAnswer_imgs() != null && dataBean.getAnswer_imgs_uni() != null && dataBean.getAnswer_imgs_uni().size() > 0 && dataBean.getAnswer_imgs().size() != 0) {
                isAnswerUrlEmpty = true;
            }

            // This one fetch feeds both the user's answer row and the mMode footer test below.
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
            if (answer != null && answer.size() != 0) {
                fillAnswerHtml(tv_your_answer, new ArrayList<>(answer), computeContentWidth(context, measureTextWidth(tv_your_answer_title), 19), isNeedHtmlView, isAnswerUrlEmpty);
            }
            fillAnswerHtml(tv_right_answer, dataBean.getAnswer(), computeContentWidth(context, measureTextWidth(tv_right_answer_title), 19), false, false);
            // Here the reference-only layout depends on answer_type 5 rather than on
            // question_type.
            if (answer_type == 5) {//问答题只显示参考答案

                ll_your_answer.setVisibility(View.GONE);
                tv_right_answer_title.setText("参考答案：");
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
            } else {//正常题号你的答案和正确答案都显示
                ll_your_answer.setVisibility(View.VISIBLE);
                tv_right_answer_title.setText("正确答案：");
                String yourAnswer = tv_your_answer.getText().toString();
                String rightAnswer = tv_right_answer.getText().toString();
                if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.equals(yourAnswer)) {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
                } else {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
                }
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
            }
            if (dataBean.getAnalyze() != null) {
                int width1 = computeContentWidth(context, measureTextWidth(tv_analytic_title), 19);
                setHtmlText(dataBean.getAnalyze(), htv_analytic, width1);
                ViewUtils.setTextColorByTheme(context, htv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }

            // Same footer decision tree as the exercise card, except that the blankShow request
            // goes through onMatrailNeedsAnswer.
            if (Constant.mMode) {
                if (answer_type == 2 || answer_type == 12 || (question_type == 10 && answer_type == 2)) {
                    //是否已经确认
                    if (dataBean.isHasConfirmed() == 1) {
                        smartAdapter.setFooterView(mFooterView);
                    } else {
                        smartAdapter.setFooterView(mFooterConfirmView);
                    }
                } else {
                    // With mMode on, blankShow "1" requests an answer for this holder and shows
                    // the analysis at once.
                    if (isBlankQuestion(dataBean)) {
                        if (singleItemClickListener != null) {
                            singleItemClickListener.onMatrailNeedsAnswer(holder, position);
                        }
                        smartAdapter.setFooterView(mFooterView);
                    } else if (answer != null && answer.size() != 0) {
                        smartAdapter.setFooterView(mFooterView);
                    } else {
                        smartAdapter.setFooterView(null);
                    }
                }
            } else {
                if (answer_type == 2 || answer_type == 12 || (question_type == 10 && answer_type == 2)) {
                    //是否已经确认
                    if (dataBean.isHasConfirmed() == 1) {
                        smartAdapter.setFooterView(mFooterView);
                    } else {
                        smartAdapter.setFooterView(null);
                    }
                } else {
                    // With mMode off, answer types other than 2 and 12 reveal the analysis only
                    // after the DataBean is committed.
                    if (dataBean.isCommitted() == 1) {
                        smartAdapter.setFooterView(mFooterView);
                    } else {
                        smartAdapter.setFooterView(null);
                    }
                }
            }


            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            // Stops dividers from stacking on a recycled holder, because the adapter is set right
            // after this check.
            if (holder.rvOptions.getAdapter() == null) {
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(smartAdapter);

            adapter.setChoiceItemListener(this);
            adapter.setImageItemListener(this);

            bindVideoPlayer(mFooterView, position);
        } else {
            //设置问题标题
            int width = screenWidth - ViewUtils.dpToPx(context, 30);
            // Types 8 and 9: the question title takes the top area, and the type label is hidden.
            setHtmlText(dataBean.getQuestion_title(), holder.tvTitle, width);

            holder.tvQuestionType.setVisibility(View.GONE);

            // No header is set on this wrapper, so the option list starts directly with the
            // options.
            CHTrainExerciseAdapter adapter = new CHTrainExerciseAdapter(context, dataBean, position, sourceType);
            smartAdapter = new SmartRecyclerAdapter(adapter);

            View mFooterView = LayoutInflater.from(context)
                    .inflate(R.layout.ch_footer_answer_analytic, (ViewGroup) holder.rvOptions.getParent(), false);

            LinearLayout ll_answer_card = mFooterView.findViewById(R.id.ll_answer_card);
            View line = mFooterView.findViewById(R.id.line);
            LinearLayout ll_your_answer = mFooterView.findViewById(R.id.ll_your_answer);
            TextView tv_your_answer_title = mFooterView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tv_your_answer = mFooterView.findViewById(R.id.tv_your_answer);
            RelativeLayout ll_right_answer = mFooterView.findViewById(R.id.ll_right_answer);
            TextView tv_right_answer_title = mFooterView.findViewById(R.id.tv_right_answer_title);
            TextView tv_player_title = mFooterView.findViewById(R.id.tv_player_title);
            HtmlTextView tv_right_answer = mFooterView.findViewById(R.id.tv_right_answer);
            TextView tv_analytic_title = mFooterView.findViewById(R.id.tv_analytic_title);
            HtmlTextView htv_analytic = mFooterView.findViewById(R.id.htv_analytic);
            RecyclerView rv_img = mFooterView.findViewById(R.id.rv_img);

            ViewUtils.setBackgroundByTheme(context, ll_answer_card);

            ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
            ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_player_title);
            ViewUtils.setTextSizeFromSetting(tv_analytic_title);


            rv_img.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (rv_img.getAdapter() == null) {
                rv_img.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
            }
            TrainAnswerImgAdapter answerImgAdapter = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
            rv_img.setAdapter(answerImgAdapter);
            answerImgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageUrlClick(url);
                    }
                }
            });

            ll_right_answer.setVisibility(View.VISIBLE);

            boolean isNeedHtmlView = false;
            //问答题
            if (question_type == 5 || question_type == 6) {
                isNeedHtmlView = true;
            }

            boolean isAnswerUrlEmpty = false;
            if (dataBean.getAnswer_imgs_uni() != null && dataBean.getAnswer_imgs_uni().size() > 0) {
                isAnswerUrlEmpty = true;
            }
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
            if (answer != null && answer.size() != 0) {
                fillAnswerHtml(tv_your_answer, new ArrayList<>(answer), computeContentWidth(context, measureTextWidth(tv_your_answer_title), 19), isNeedHtmlView, isAnswerUrlEmpty);
            }
            fillAnswerHtml(tv_right_answer, dataBean.getAnswer(), computeContentWidth(context, measureTextWidth(tv_right_answer_title), 19), false, false);

            //问答题只显示参考答案
            if (question_type == 5 || question_type == 6) {
                // Types 5 and 6 show only the reference row, as in the BuDing binder.
                ll_your_answer.setVisibility(View.GONE);
                tv_right_answer_title.setText("参考答案：");
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
            } else {//正常题号你的答案和正确答案都显示
                ll_your_answer.setVisibility(View.VISIBLE);
                tv_right_answer_title.setText("正确答案：");
                String yourAnswer = tv_your_answer.getText().toString();
                String rightAnswer = tv_right_answer.getText().toString();
                if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.equals(yourAnswer)) {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
                } else {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
                }
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
            }
            if (dataBean.getAnalyze() != null) {
                int width1 = computeContentWidth(context, measureTextWidth(tv_analytic_title), 19);
                setHtmlText(dataBean.getAnalyze(), htv_analytic, width1);
                ViewUtils.setTextColorByTheme(context, htv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }

            // This footer logic ignores mMode and the answer type. A stored answer shows the
            // analysis first; failing that, blankShow "1" requests an answer and shows the
            // analysis; otherwise there is no footer.
            TreeSet<String> treeAnswer = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeAnswer != null && treeAnswer.size() != 0) {
                smartAdapter.setFooterView(mFooterView);
            } else if (isBlankQuestion(dataBean)) {
                if (singleItemClickListener != null) {
                    singleItemClickListener.onMatrailNeedsAnswer(holder, position);
                }
                smartAdapter.setFooterView(mFooterView);
            } else {
                smartAdapter.setFooterView(null);
            }

            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }

            // setAdapter comes after the guard above, so the first bind of a holder adds exactly
            // one divider.
            holder.rvOptions.setAdapter(smartAdapter);

            adapter.setChoiceItemListener(this);
            adapter.setImageItemListener(this);
            bindVideoPlayer(mFooterView, position);
        }


        // Theme styling and difficulty are applied after either branch, so both branches share
        // them.
        ViewUtils.setBackgroundColorByTheme(context, holder.slidingLayout, R.color.color_F0F5F9, R.color.color_111214);
        ViewUtils.setBackgroundByTheme(context, holder.llTopLayout);
        ViewUtils.setBackgroundByTheme(context, holder.rlHeader);
        ViewUtils.setBackgroundByTheme(context, holder.dragView);

        ViewUtils.setBackgroundColorByTheme(context, holder.dragLine, R.color.color_CBCBCB, R.color.color_393D45);
        ViewUtils.setTextColorByTheme(context, holder.tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, holder.tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, holder.tvCurrentPostion, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, holder.tvQuestionNum, R.color.black_333333, R.color.white);
        // These drawables have separate "night" variants chosen by ViewUtils.
        ViewUtils.setBackgroundResByTheme(holder.tvQuestionNum, R.drawable.corner_stroke_333333, R.drawable.corner_stroke_night_333333);
        ViewUtils.setBackgroundResByTheme(holder.ivDrag, R.drawable.icon_drag, R.drawable.icon_drag_night);
        ViewUtils.setBackgroundColorByTheme(context, holder.tvTitle, R.color.color_F0F5F9, R.color.color_111214);
        //设置难度
        switch (dataBean.getDifficulty_id()) {
            // Same 1-to-5 difficulty mapping as the other cards; other ids leave the holder's
            // previous text and badge, because this holder view is recycled.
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
        // Sizes are recomputed on every touch event because heights change as the card moves.
        // heightDrag is the handle height less 20dp. The range is the sliding area minus
        // heightDrag and the top bar: 1600 - (120 - 60) - 100 = 1440 px. It is passed with the
        // event to the DragLinearLayout.
        holder.rlDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //得到Drag的高度
                final int heightDrag = holder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                //得到滚动父布局的高度
                final int heightSliding = holder.slidingLayout.getHeight();
                //得到拖动的布局的高度
                int heightDragLayout = holder.dragLayout.getHeight();

                //计算拖动范围
                final int range = heightSliding - heightDrag - holder.rlTop.getHeight();

                int headerHeight = holder.rlHeader.getHeight();
                Logger.d("headerHeight===========" + headerHeight);

                Logger.d("heightDrag===========" + heightDrag);
                Logger.d("heightDragLayout===========" + heightDragLayout);
                Logger.d("heightSliding===========" + heightSliding);
                //根据范围动态改变布局位置
                holder.dragLayout.onDrag(range, v, event);
                // When the sliding area minus the card height is less than the header height minus
                // heightDrag, the card's size is pinned: height at its current value and width at
                // match parent.
                if (heightSliding - heightDragLayout < headerHeight - heightDrag) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = heightDragLayout;
                    holder.dragLayout.setLayoutParams(layoutParams);
                }
                // Returning true marks every event on the handle as consumed by this listener.
                return true;
            }
        });

        // On each position change the scroll view's bottom margin becomes the space below the
        // card's top edge, minus heightDrag. A sliding height of 1600, top of 1000 and heightDrag
        // of 60 give 540.
        holder.dragLayout.setTouchListener(new DragLinearLayout.TouchListener() {
            @Override
            public void onPositionChanged(int left, int top, int right, int bottom) {
                //得到Drag的高度
                final int heightDrag = holder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                //得到滚动父布局的高度
                final int heightSliding = holder.slidingLayout.getHeight();
                //得到拖动的布局的高度
                int heightDragLayout = holder.dragLayout.getHeight();
                Logger.d("top===========" + top);
                //让ScrollView重新布局来适应不同布局改变带来的变化
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                layoutParams.bottomMargin = (heightSliding - top - heightDrag);
                holder.nestedSv.setLayoutParams(layoutParams);
            }
        });
        // The initial margin sync is posted, so it reads heights after the next layout pass.
        updateNestedMargin(holder);
        holder.rlDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                // The click moves the card back to a 400dp top margin and syncs the scroll view's
                // margin again.
                layoutParams.topMargin = DisplayUtil.dpToPx(context, 400);
                holder.dragLayout.setLayoutParams(layoutParams);
                updateNestedMargin(holder);
            }
        });
        // With the keyboard flag set the card moves fully up, to top margin 0. Otherwise it moves
        // to 400dp only when not already there, which skips a needless layout request.
        if (Constant.sExerciseKeyboardShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dpToPx(context, 0);
            holder.dragLayout.setLayoutParams(layoutParams);
            updateNestedMargin(holder);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            if (layoutParams.topMargin != DisplayUtil.dpToPx(context, 400)) {
                layoutParams.topMargin = DisplayUtil.dpToPx(context, 400);
                holder.dragLayout.setLayoutParams(layoutParams);
                updateNestedMargin(holder);
            }
        }
    }

    private void updateNestedMargin(MatrailViewHolder holder) {
        // Posted to the sliding layout's queue so the heights are read after the pending layout
        // pass.
        holder.slidingLayout.post(new Runnable() {
            @Override
            public void run() {
                //设置布局滚动
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                // The bottom margin is the card height minus the handle height plus 20dp: 900 -
                // 120 + 60 = 840 at density 3.
                layoutParams.bottomMargin = holder.dragLayout.getHeight() - holder.rlDrag.getHeight() + DisplayUtil.dpToPx(context, 20);
                holder.nestedSv.setLayoutParams(layoutParams);
            }
        });
    }


    /**
     * 填充答案html
     */
    private void fillAnswerHtml(HtmlTextView htmlTextView, List<String> yourAnswers, int width, boolean isNeedHtmlView, boolean isAnswerUrlEmpty) {
        try {
            // The fallback "无" is used for a null list, or one whose joined text is blank, unless
            // both flags are true, which turn it into an empty string.
            String htmlResult = "无";
            if (yourAnswers == null) {
                if (isNeedHtmlView && isAnswerUrlEmpty) {
                    htmlResult = "";
                }
            } else {
                //将答案字符串连接在一起
                StringBuffer sb = new StringBuffer("");
                // Items are joined with no separator, and the whole is trimmed at both ends, so
                // ["A", "B "] becomes "AB".
                for (int i = 0; i < yourAnswers.size(); i++) {
                    sb.append(yourAnswers.get(i));
                }
                String answer = sb.toString().trim();
                if (!TextUtils.isEmpty(answer)) {
                    htmlResult = sb.toString().trim();
                } else {
                    if (isNeedHtmlView && isAnswerUrlEmpty) {
                        htmlResult = "";
                    }
                }
            }
            // An exception while rendering is logged and leaves the view as it was.
            setHtmlText(htmlResult, htmlTextView, width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置html文本
     */
    private void setHtmlText(String html, HtmlTextView tv_analytic, int width) {
        // A null html leaves the view's current content in place; the later size and color
        // settings are skipped too.
        if (html == null) {
            return;
        }
        try {
            // Content with a closing style tag keeps only the piece between the first such tag and
            // the next one. For example, "<style>x</style><p>Q</p>" renders "<p>Q</p>". With
            // nothing after the tag, split drops the trailing empty piece, the index throws, and
            // the catch leaves the view unchanged.
            if (html.contains("</style>")) {
                String[] split = html.split("</style>");
                html = split[1];
                tv_analytic.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                // A fresh table span with empty link text is set on every call.
                drawTableLinkSpan.setTableLinkText("");
                tv_analytic.setDrawTableLinkSpan(drawTableLinkSpan);
                tv_analytic.setClickableImageSpan(new ClickableImageSpanImpl());
                // The image getter receives the width computed by the caller for this view.
                tv_analytic.setHtml(html, new HtmlHttpImageGlideGetter(tv_analytic, null, true, width));
            } else {
                tv_analytic.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setTableLinkText("");
                tv_analytic.setDrawTableLinkSpan(drawTableLinkSpan);
                tv_analytic.setClickableImageSpan(new ClickableImageSpanImpl());
                tv_analytic.setHtml(html, new HtmlHttpImageGlideGetter(tv_analytic, null, true, width));
            }
            // Size and color are applied after setHtml. A color a caller sets beforehand is
            // overridden, while the answer and analysis colors the binders apply afterwards take
            // effect.
            ViewUtils.setTextSizeFromSetting(tv_analytic);
            ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.color_666666,
                    R.color.color_B7B7B7);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(Context context) {
        // Needs an Activity context; any other Context fails the cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int computeContentWidth(Context context, int tvWidth, int marLeft) {
        // Example: a 1080px screen, a title measured at 210px, and 19dp = 57px at density 3 give
        // 813px.
        return screenWidth - tvWidth - ViewUtils.dpToPx(context, marLeft);
    }

    /**
     * 测量文本宽度
     */
    private int measureTextWidth(TextView tvTitle) {
        // Measuring with UNSPECIFIED in both directions gives the label's natural width whether or
        // not it has been laid out yet.
        int specMode1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 宽度不限
        int specMode2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 高度不限
        tvTitle.measure(specMode1, specMode2);
        return tvTitle.getMeasuredWidth();
    }

    /**
     * 判断blankShow是否为1
     */
    private boolean isBlankQuestion(DataBean dataBean) {
        // Only the exact string "1" counts; null or any other value, " 1" included, gives false.
        return dataBean != null && dataBean.getBlankShow() != null && "1".equals(dataBean.getBlankShow());
    }

    /**
     * Order-sensitive list equality between the sorted user answers and the stored answer list.
     * User {C, A} becomes [A, C], which matches [A, C] but not [C, A]. A missing or empty answer
     * on either side gives false, and any exception is logged and treated as false.
     */
    private boolean isAnswerCorrect(int position, DataBean data) {
        try {
            boolean b = false;
            TreeSet<String> treeAnswer = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeAnswer == null || treeAnswer.size() == 0) {
                return false;
            }
            //查看答案是否正确
            List<String> answer1 = new ArrayList<>(treeAnswer);
            List<String> answer2 = data.getAnswer();
            if (answer1.size() != 0 && answer2 != null && answer2.size() != 0 && answer1.equals(answer2)) {
                b = true;
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The player callbacks arrive here through setJzVideoListener in bindVideoPlayer and have no
     * effect in this adapter.
     */
    @Override
    public void retryPlay() {

    }

    @Override
    public void onCompletion(int pos) {

    }

    /**
     * Holder for exercise cards; ButterKnife.bind fills both fields through the matching
     * _ViewBinding class.
     */
    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Same fields and layout as ExerciseViewHolder; the separate class keeps the view types apart
     * for the casts in onBindViewHolder.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;


        BuDingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the draggable material card; ButterKnife fills its nineteen fields in the
     * constructor.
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
        @BindView(R.id.rv_options)
        RecyclerView rvOptions;
        @BindView(R.id.tv_collapse_status)
        TextView tvCollapseStatus;
        @BindView(R.id.rl_top)
        RelativeLayout rlTop;

        MatrailViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 单条事件回调
     */
    public interface SingleItemClickListener {

        /**
         * 单选完成 or 多选or填空确定答案
         */
        void onItemConfirmed(int position);

        /**
         * 发现题目未作答，需要请求答案
         */
        void onExerciseNeedsAnswer(ExerciseViewHolder holder, int position);

        /**
         * 发现题目未作答，需要请求答案
         */
        void onMatrailNeedsAnswer(MatrailViewHolder holder, int position);

        /**
         * 单条事件回调完自动进入下一条
         */
        void onAutoNext(int position);
    }

    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {

        @Override
        public ClickableTableSpan newInstance() {
            // newInstance returns a fresh span of the same class.
            return new ClickableTableSpanImpl();
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Image clicks log the URL and forward it to onImageUrlClick. As an inner class, the span
     * reads the adapter's listener at click time.
     */
    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {
        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        public void onClick(View view) {
            // 点击图片回调
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());
            if (imageClickListener != null) {
                imageClickListener.onImageUrlClick(getImgUrl());
            }
        }
    }

    /**
     * Host callbacks for image and answer events; every call site in this adapter checks for a
     * null listener first.
     */
    public interface ImageClickListener {

        void onImageUrlClick(String imgUrl);

        void onCodeClick(CHTrainExerciseAdapter.CodeViewHolder holder, int dataPostion);

        void onCodeImageClick(CHTrainExerciseAdapter.CodeViewHolder holder, int pos, int index, String url, int pageSize);

        void onAnswerClick(DataBean dataBean, int position);
    }
}
