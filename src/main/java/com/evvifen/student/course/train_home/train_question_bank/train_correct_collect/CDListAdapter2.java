/*
 * Shows a list of questions, one row per DataBean, where most rows hold a nested list of that
 * question's options wrapped with header and footer views. getItemCount sorts each question into
 * one of three row kinds by question_type and caches the kind per position; getItemViewType,
 * onCreateViewHolder and onBindViewHolder then read that cache. Each bind builds a new
 * CDListAdapter inside a SmartRecyclerAdapter, and fills the footer with the student's stored
 * answer from AnswerManage, the correct or reference answer and the analysis, all drawn through
 * renderHtml. Material rows add a draggable panel that resizes the scroll view above it.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerImgAdapter;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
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
 * Registers itself as the choice and image listener of every nested CDListAdapter it creates, so
 * option, image and code events from the rows arrive here and are passed on to
 * singleItemClickListener or imageClickListener.
 */
public class CDListAdapter2 extends AbsRecyclerAdapter<List<DataBean>> implements CDListAdapter.OnChoiceItemClickListener, CDListAdapter.OnImageItemClickListener {
    private ImageClickListener imageClickListener;
    /**
     * Holds the wrapper built by the most recent bind; every bind method replaces it, so it refers
     * to the last row bound, not to any particular row.
     */
    private SmartRecyclerAdapter smartAdapter;
    private SingleItemClickListener singleItemClickListener;
    private Context mContext;
    /**
     * Display width in pixels, read once in the constructor; every HTML width this adapter passes
     * to renderHtml is derived from it by subtracting margins.
     */
    private int screenWidth;
    /**
     * Passed unchanged into each CDListAdapter a bind creates.
     */
    private int mode;
    /**
     * The three row kinds returned by getItemViewType; the value 0, which SparseIntArray.get
     * yields for a position never written, matches none of them.
     */
    private int viewTypeBuDing = 1;
    private int viewTypeExercise = 2;
    private int viewTypeMatrail = 3;
    /**
     * Maps adapter position to row kind; getItemCount writes one entry per question on each call,
     * and the array grows past the initial capacity of 20 as needed.
     */
    private SparseIntArray itemTypes = new SparseIntArray(20);
    private int itemCount = 0;
    private List<DataBean> dataList = new ArrayList<>();
    private int contentWidth;
    private int screenHeight;
    private int minDragHeight;
    private int statusBarHeight;

    /**
     * Implemented by the owner to receive image URLs and code-question events; CDListAdapter's
     * code callbacks reach it through onCodeClick and onCodeAnswer.
     */
    public interface ImageClickListener {
        void onImageClick(String imageUrl);

        void onCodeViewClick(CDListAdapter.CodeViewHolder holder, int position);

        void onCodeItemClick(CDListAdapter.CodeViewHolder holder, int position, int pos, String code, int stuSubmitCodeLength);
    }

    /**
     * Receives the adapter position of a row whose header or title was tapped, or in which an
     * option was selected.
     */
    public interface SingleItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Screen metrics are read once here; the bind methods reuse the cached pixel values instead of
     * measuring the display again.
     */
    public CDListAdapter2(Context context, int mode) {
        super(context);
        this.mContext = context;
        this.mode = mode;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.statusBarHeight = UIUtils.getStatusBarHeight(this.mContext);
        this.contentWidth = this.screenWidth - ViewUtils.dp2px(this.mContext, 20.0f);
        this.screenHeight = UIUtils.getScreenHeight(this.mContext);
        this.minDragHeight = ViewUtils.dp2px(this.mContext, 45.0f);
    }

    /**
     * Inflates with a null root and attachToRoot false, so the parent argument plays no part and
     * the row root gets no layout params from it. BuDing rows share the layout of exercise rows
     * and differ only in their holder class and bind method.
     */
    private RecyclerView.ViewHolder createBuDingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.cd_rv_train_exercise_item, (ViewGroup) null, false);
        BuDingViewHolder holder = new BuDingViewHolder(view);
        return holder;
    }

    /**
     * The drag layout supplies all views MatrailViewHolder binds, including the sliding area, the
     * drag bar and the option list.
     */
    private RecyclerView.ViewHolder createMatrailViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.cd_list_rv_drag_item, (ViewGroup) null, false);
        return new MatrailViewHolder(view);
    }

    /**
     * Walks dataList, writes a row kind for each position and returns the number of questions.
     * Example: question types [7, 3, 10] give itemTypes {0→1, 1→2, 2→3} and a count of 3. A null
     * or empty list returns 0 and writes nothing to itemTypes.
     */
    @Override
    public int getItemCount() {
        this.itemCount = 0;
        if (this.dataList != null && this.dataList.size() > 0) {
            for (int i = 0; i < this.dataList.size(); i++) {
                int questionType = this.dataList.get(i).getQuestion_type();
                if (questionType == 7) {
                    this.itemTypes.put(this.itemCount, this.viewTypeBuDing);
                } else if (questionType == 10 || questionType == 11 || questionType == 12 || questionType == 13 || questionType == 14 || questionType == 9 || questionType == 8) {
                    this.itemTypes.put(this.itemCount, this.viewTypeMatrail);
                } else {
                    // Any type not listed above, for example 3, takes the exercise layout.
                    this.itemTypes.put(this.itemCount, this.viewTypeExercise);
                }
                this.itemCount++;
            }
        }
        return this.itemCount;
    }

    /**
     * Relies on getItemCount having run since the list changed; a position it never wrote returns
     * 0, which onCreateViewHolder turns into an empty placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        return this.itemTypes.get(position);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Dispatches on the holder's own type rather than the position; the casts hold because
     * onCreateViewHolder creates the matching holder class for each type. Holders of any other
     * type are left unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == this.viewTypeExercise) {
            bindExerciseViewHolder((ExerciseViewHolder) holder, position);
        } else if (viewType == this.viewTypeBuDing) {
            bindBuDingViewHolder((BuDingViewHolder) holder, position);
        } else if (viewType == this.viewTypeMatrail) {
            bindMatrailViewHolder((MatrailViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == this.viewTypeBuDing) {
            return createBuDingViewHolder(parent);
        }
        if (viewType == this.viewTypeExercise) {
            return createDataViewHolder(parent);
        }
        if (viewType == this.viewTypeMatrail) {
            return createMatrailViewHolder(parent);
        }
        return new RecyclerView.ViewHolder(new View(this.mContext)) {
        };
    }

    /**
     * Keeps the caller's list object itself rather than a copy; notifyDataSetChanged makes
     * RecyclerView recount through getItemCount and rebind rows. A null list shows as zero rows
     * because getItemCount checks for null.
     */
    public void setData(List<DataBean> questionList) {
        this.dataList = questionList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.cd_rv_train_exercise_item, (ViewGroup) null, false);
        return new ExerciseViewHolder(view);
    }

    /**
     * Indexes dataList directly, so the list must be non-null and the position below its size.
     */
    public DataBean getDataBean(int position) {
        return this.dataList.get(position);
    }

    public ImageClickListener getImageClickListener() {
        return this.imageClickListener;
    }

    public SingleItemClickListener getSingleItemClickListener() {
        return this.singleItemClickListener;
    }

    /**
     * Same lookup as getItemViewType, for callers outside RecyclerView.
     */
    public int getViewType(int position) {
        return this.itemTypes.get(position);
    }

    public void setSingleItemClickListener(SingleItemClickListener singleItemClickListener) {
        this.singleItemClickListener = singleItemClickListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Builds a complete nested list for one exercise row: a new option adapter, a header with
     * type, source, time and title, and a footer with the stored answer, the correct or reference
     * answer, the analysis and answer images. Header and footer are inflated anew on every bind,
     * so a recycled holder keeps none of the previous row's views. position is also the key for
     * reading the student's answer from AnswerManage.
     */
    private void bindExerciseViewHolder(ExerciseViewHolder holder, final int position) {
        final DataBean bean = this.dataList.get(position);
        CDListAdapter adapter = new CDListAdapter(this.mContext, bean, position, this.mode);
        this.smartAdapter = new SmartRecyclerAdapter(adapter);
        // Inflated against the inner list's parent only so the header gets layout params of that
        // parent's type; attachToRoot false leaves adding it to SmartRecyclerAdapter.
        View headerView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_new_question_type_header_cd_list, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rlHeader = (RelativeLayout) headerView.findViewById(R.id.rl_header);
        TextView tvType = (TextView) headerView.findViewById(R.id.tv_type);
        TextView tvNumScore = (TextView) headerView.findViewById(R.id.tv_num_score);
        TextView tvCurrentPostion = (TextView) headerView.findViewById(R.id.tv_current_postion);
        HtmlTextView tvTitle = (HtmlTextView) headerView.findViewById(R.id.tv_title);
        ViewUtils.setDayNightTextColor(this.mContext, tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setDayNightTextColor(this.mContext, tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setDayNightTextColor(this.mContext, tvCurrentPostion, R.color.color_666666, R.color.color_D2D3D5);
        tvType.setText(bean.getShow_type_name());
        // position is captured at bind time; the header and the title both report that value, and
        // nothing is called when no listener is set.
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (CDListAdapter2.this.singleItemClickListener != null) {
                    CDListAdapter2.this.singleItemClickListener.onItemClick(position);
                }
                // Records the click with the Sensors Data analytics SDK after the listener has
                // run.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (CDListAdapter2.this.singleItemClickListener != null) {
                    CDListAdapter2.this.singleItemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.smartAdapter.setHeaderView(headerView);
        View footView = LayoutInflater.from(this.mContext).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        LinearLayout llAnswerCard = (LinearLayout) footView.findViewById(R.id.ll_answer_card);
        View lineTitle = footView.findViewById(R.id.line);
        LinearLayout llYourAnswer = (LinearLayout) footView.findViewById(R.id.ll_your_answer);
        TextView myAnswerTitle = (TextView) footView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView myAnswer = (HtmlTextView) footView.findViewById(R.id.tv_your_answer);
        RelativeLayout llRightAnswer = (RelativeLayout) footView.findViewById(R.id.ll_right_answer);
        TextView rightAnswerText = (TextView) footView.findViewById(R.id.tv_right_answer_title);
        HtmlTextView rightAnswer = (HtmlTextView) footView.findViewById(R.id.tv_right_answer);
        TextView analyticTitle = (TextView) footView.findViewById(R.id.tv_analytic_title);
        HtmlTextView htvAnalytic = (HtmlTextView) footView.findViewById(R.id.htv_analytic);
        RecyclerView rvImg = (RecyclerView) footView.findViewById(R.id.rv_img);
        ViewUtils.applyDayNightBackground(this.mContext, llAnswerCard);
        ViewUtils.setDayNightBackgroundColor(this.mContext, lineTitle, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setDayNightTextColor(this.mContext, myAnswerTitle, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setDayNightTextColor(this.mContext, rightAnswerText, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setDayNightTextColor(this.mContext, analyticTitle, R.color.color_666666, R.color.color_CFD0D2);
        rvImg.setLayoutManager(new LinearLayoutManager(this.mContext, RecyclerView.HORIZONTAL, false));
        // The footer was inflated just above, so this image list has no adapter yet and receives
        // its divider exactly once.
        if (rvImg.getAdapter() == null) {
            rvImg.addItemDecoration(new DividerItemDecoration(this.mContext.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }
        // Answer images come from getAnswer_imgs_uni; tapping one forwards its URL to
        // imageClickListener when one is set.
        TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(this.mContext, bean.getAnswer_imgs_uni());
        rvImg.setAdapter(imgAdapter);
        imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String imgUrl) {
                if (CDListAdapter2.this.imageClickListener != null) {
                    CDListAdapter2.this.imageClickListener.onImageClick(imgUrl);
                }
            }
        });
        int questionType = bean.getQuestion_type();
        // Type 4 hides both the student's answer and the correct answer, leaving the analysis and
        // images.
        if (questionType == 4) {
            llYourAnswer.setVisibility(View.GONE);
            llRightAnswer.setVisibility(View.GONE);
        } else {
            llYourAnswer.setVisibility(View.VISIBLE);
            llRightAnswer.setVisibility(View.VISIBLE);
            boolean hasBlankImgs = false;
            // Types 5 and 6 are special: when the stored answer joins to blank text and answer
            // images exist, renderAnswers shows nothing instead of "无".
            boolean isSpecial = questionType == 5 || questionType == 6;
            if (bean.getAnswer_imgs_uni() != null && bean.getAnswer_imgs_uni().size() > 0) {
                hasBlankImgs = true;
            }
            // The stored answer is a TreeSet, so its parts are joined in natural string order; for
            // example {"C", "A"} renders as "AC". With no stored answer the student's answer view
            // keeps whatever the freshly inflated footer holds.
            TreeSet<String> tree = AnswerManage.getInstance().getTreeAnswer(position);
            if (tree != null && tree.size() != 0) {
                List<String> treeList = new ArrayList<>(tree);
                // The width beside the label is found by measuring the label at its natural size
                // and subtracting it and a 19 dp margin from the screen width.
                int contentWidth = calcContentWidth(this.mContext, measureTextWidth(myAnswerTitle), 19);
                renderAnswers(myAnswer, treeList, contentWidth, isSpecial, hasBlankImgs);
            }
            // The correct answer is always rendered with both flags false, so an empty one shows
            // "无".
            renderAnswers(rightAnswer, bean.getAnswer(), calcContentWidth(this.mContext, measureTextWidth(rightAnswerText), 19), false, false);
        }
        // Types 5 and 6 label the answer as a reference answer and colour both answers grey, with
        // no right or wrong marking.
        if (questionType == 5 || questionType == 6) {
            rightAnswerText.setText("参考答案：");
            ViewUtils.setDayNightTextColor(this.mContext, myAnswer, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setDayNightTextColor(this.mContext, rightAnswer, R.color.color_666666, R.color.color_D2D3D5);
        } else {
            rightAnswerText.setText("正确答案：");
            // Marking compares the text both views hold after renderAnswers, so this must stay
            // after those calls. Example: stored {"A", "C"} and answer ["A", "C"] both read "AC",
            // so the student's answer turns green; "AB" against "AC" turns it red.
            String myAnswerStr = myAnswer.getText().toString();
            String rightAnswerStr = rightAnswer.getText().toString();
            if (!TextUtils.isEmpty(rightAnswerStr) && rightAnswerStr.equals(myAnswerStr)) {
                ViewUtils.setDayNightTextColor(this.mContext, myAnswer, R.color.color_68D279, R.color.color_009E5F);
            } else {
                ViewUtils.setDayNightTextColor(this.mContext, myAnswer, R.color.color_FF5559, R.color.color_B63845);
            }
            ViewUtils.setDayNightTextColor(this.mContext, rightAnswer, R.color.color_68D279, R.color.color_009E5F);
        }
        // The analysis is rendered only when present; otherwise htvAnalytic keeps what the
        // inflated footer holds.
        if (bean.getAnalyze() != null) {
            int contentWidth2 = calcContentWidth(this.mContext, measureTextWidth(analyticTitle), 19);
            renderHtml(bean.getAnalyze(), htvAnalytic, contentWidth2);
            ViewUtils.setDayNightTextColor(this.mContext, htvAnalytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }
        this.smartAdapter.setFooterView(footView);
        // The layout manager is replaced on every bind, but the divider is added only on the
        // first: the check must run before setAdapter, because afterwards this holder's list
        // always has an adapter.
        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(this.mContext));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        if (holder.rvTrainExerciseItem.getAdapter() == null) {
            holder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(this.mContext.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        holder.rvTrainExerciseItem.setAdapter(this.smartAdapter);
        // Registering this adapter routes CDListAdapter's choice and image events back through
        // onChoiceSelected and onImageClick.
        adapter.setChoiceListener(this);
        adapter.setImageListener(this);
        String questionTitle = bean.getQuestion_title();
        if (questionTitle != null) {
            // The title is rendered at the screen width less 30 dp, and only when it is not null.
            renderHtml(questionTitle, tvTitle, this.screenWidth - ViewUtils.dp2px(this.mContext, 30.0f));
        }
        tvNumScore.setText(bean.getSource());
        tvCurrentPostion.setText(bean.getAdd_time());
    }

    /**
     * Binds a question of type 7: the same header and nested option list as an exercise row, with
     * the type, source and time texts, but no answer footer.
     */
    private void bindBuDingViewHolder(BuDingViewHolder holder, final int position) {
        final DataBean bean = this.dataList.get(position);
        CDListAdapter adapter = new CDListAdapter(this.mContext, bean, position, this.mode);
        this.smartAdapter = new SmartRecyclerAdapter(adapter);
        View headerView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_new_question_type_header_cd_list, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rlHeader = (RelativeLayout) headerView.findViewById(R.id.rl_header);
        TextView tvType = (TextView) headerView.findViewById(R.id.tv_type);
        TextView tvNumScore = (TextView) headerView.findViewById(R.id.tv_num_score);
        TextView tvCurrentPostion = (TextView) headerView.findViewById(R.id.tv_current_postion);
        HtmlTextView tvTitle = (HtmlTextView) headerView.findViewById(R.id.tv_title);
        ViewUtils.setDayNightTextColor(this.mContext, tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setDayNightTextColor(this.mContext, tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setDayNightTextColor(this.mContext, tvCurrentPostion, R.color.color_666666, R.color.color_D2D3D5);
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (CDListAdapter2.this.singleItemClickListener != null) {
                    CDListAdapter2.this.singleItemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (CDListAdapter2.this.singleItemClickListener != null) {
                    CDListAdapter2.this.singleItemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvType.setText(bean.getShow_type_name());
        tvNumScore.setText(bean.getSource());
        tvCurrentPostion.setText(bean.getAdd_time());
        int questionTitleWidth = this.screenWidth - ViewUtils.dp2px(this.mContext, 30.0f);
        renderHtml(bean.getQuestion_title(), tvTitle, questionTitleWidth);
        this.smartAdapter.setHeaderView(headerView);
        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(this.mContext));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        // Same guard as for exercise rows: the divider is added only while the inner list still
        // has no adapter, which is before the holder's first bind.
        if (holder.rvTrainExerciseItem.getAdapter() == null) {
            holder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(this.mContext.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        holder.rvTrainExerciseItem.setAdapter(this.smartAdapter);
        adapter.setChoiceListener(this);
        adapter.setImageListener(this);
    }

    /**
     * Binds a material row. Types 8 and 9 put the question title in the top pane and give the
     * option list only an answer footer; types 10 to 14 put the material text in the top pane,
     * show a sub-question tag, and render the question title as the list's header. The drag panel,
     * colours, difficulty badge and click and touch listeners are then set the same way for every
     * material row.
     */
    private void bindMatrailViewHolder(final MatrailViewHolder holder, final int position) {
        final DataBean bean = this.dataList.get(position);
        int questionType = bean.getQuestion_type();
        holder.tvType.setText(bean.getShow_type_name());
        holder.tvCurrentPostion.setText(bean.getAdd_time());
        holder.tvNumScore.setText(bean.getSource());
        // sort_son follows the fixed prefix "问题"; for example 2 gives "问题2".
        holder.tvQuestionNum.setText("问题" + bean.getSort_son());
        if (questionType == 8 || questionType == 9) {
            String questionTitle = bean.getQuestion_title();
            int questionTitleWidth = this.screenWidth - ViewUtils.dp2px(this.mContext, 30.0f);
            renderHtml(questionTitle, holder.tvTitle, questionTitleWidth);
            // Types 8 and 9 show no answer-type tag beside the number.
            holder.tvQuestionType.setVisibility(View.GONE);
            CDListAdapter adapter = new CDListAdapter(this.mContext, bean, position, this.mode);
            this.smartAdapter = new SmartRecyclerAdapter(adapter);
            // From here to the adapter hookup this branch follows the exercise footer logic, using
            // rvOptions as the inner list.
            View footView = LayoutInflater.from(this.mContext).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvOptions.getParent(), false);
            LinearLayout llAnswerCard = (LinearLayout) footView.findViewById(R.id.ll_answer_card);
            View lineTitle = footView.findViewById(R.id.line);
            LinearLayout llYourAnswer = (LinearLayout) footView.findViewById(R.id.ll_your_answer);
            TextView myAnswerTitle = (TextView) footView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView myAnswer = (HtmlTextView) footView.findViewById(R.id.tv_your_answer);
            RelativeLayout llRightAnswer = (RelativeLayout) footView.findViewById(R.id.ll_right_answer);
            TextView rightAnswerText = (TextView) footView.findViewById(R.id.tv_right_answer_title);
            HtmlTextView rightAnswer = (HtmlTextView) footView.findViewById(R.id.tv_right_answer);
            TextView analyticTitle = (TextView) footView.findViewById(R.id.tv_analytic_title);
            HtmlTextView htvAnalytic = (HtmlTextView) footView.findViewById(R.id.htv_analytic);
            RecyclerView rvImg = (RecyclerView) footView.findViewById(R.id.rv_img);
            ViewUtils.applyDayNightBackground(this.mContext, llAnswerCard);
            ViewUtils.setDayNightBackgroundColor(this.mContext, lineTitle, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setDayNightTextColor(this.mContext, myAnswerTitle, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setDayNightTextColor(this.mContext, rightAnswerText, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setDayNightTextColor(this.mContext, analyticTitle, R.color.color_666666, R.color.color_CFD0D2);
            rvImg.setLayoutManager(new LinearLayoutManager(this.mContext, RecyclerView.HORIZONTAL, false));
            if (rvImg.getAdapter() == null) {
                rvImg.addItemDecoration(new DividerItemDecoration(this.mContext.getResources().getDrawable(R.drawable.transparent_divider), 5));
            }
            TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(this.mContext, bean.getAnswer_imgs_uni());
            rvImg.setAdapter(imgAdapter);
            imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String imgUrl) {
                    if (CDListAdapter2.this.imageClickListener != null) {
                        CDListAdapter2.this.imageClickListener.onImageClick(imgUrl);
                    }
                }
            });
            int questionType2 = bean.getQuestion_type();
            if (questionType2 == 4) {
                llYourAnswer.setVisibility(View.GONE);
                llRightAnswer.setVisibility(View.GONE);
            } else {
                llYourAnswer.setVisibility(View.VISIBLE);
                llRightAnswer.setVisibility(View.VISIBLE);
                boolean hasBlankImgs = false;
                boolean isSpecial2 = questionType2 == 5 || questionType2 == 6;
                if (bean.getAnswer_imgs_uni() != null && bean.getAnswer_imgs_uni().size() > 0) {
                    hasBlankImgs = true;
                }
                TreeSet<String> tree = AnswerManage.getInstance().getTreeAnswer(position);
                if (tree != null && tree.size() != 0) {
                    List<String> treeList = new ArrayList<>(tree);
                    int contentWidth = calcContentWidth(this.mContext, measureTextWidth(myAnswerTitle), 19);
                    renderAnswers(myAnswer, treeList, contentWidth, isSpecial2, hasBlankImgs);
                }
                renderAnswers(rightAnswer, bean.getAnswer(), calcContentWidth(this.mContext, measureTextWidth(rightAnswerText), 19), false, false);
            }
            if (questionType2 == 5 || questionType2 == 6) {
                rightAnswerText.setText("参考答案：");
                ViewUtils.setDayNightTextColor(this.mContext, myAnswer, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setDayNightTextColor(this.mContext, rightAnswer, R.color.color_666666, R.color.color_D2D3D5);
            } else {
                rightAnswerText.setText("正确答案：");
                String myAnswerStr = myAnswer.getText().toString();
                String rightAnswerStr = rightAnswer.getText().toString();
                if (!TextUtils.isEmpty(rightAnswerStr) && rightAnswerStr.equals(myAnswerStr)) {
                    ViewUtils.setDayNightTextColor(this.mContext, myAnswer, R.color.color_68D279, R.color.color_009E5F);
                } else {
                    ViewUtils.setDayNightTextColor(this.mContext, myAnswer, R.color.color_FF5559, R.color.color_B63845);
                }
                ViewUtils.setDayNightTextColor(this.mContext, rightAnswer, R.color.color_68D279, R.color.color_009E5F);
            }
            if (bean.getAnalyze() != null) {
                int contentWidth2 = calcContentWidth(this.mContext, measureTextWidth(analyticTitle), 19);
                renderHtml(bean.getAnalyze(), htvAnalytic, contentWidth2);
                ViewUtils.setDayNightTextColor(this.mContext, htvAnalytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }
            this.smartAdapter.setFooterView(footView);
            holder.rvOptions.setLayoutManager(new LinearLayoutManager(this.mContext));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(this.mContext.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(this.smartAdapter);
            adapter.setChoiceListener(this);
            adapter.setImageListener(this);
        } else {
            // For types 10 to 14 the tag comes from answer_type 1 to 5: single choice, multiple
            // choice, true or false, fill in the blank, and question and answer. Any other value
            // leaves the tag empty.
            holder.tvQuestionType.setVisibility(View.VISIBLE);
            String questionTypeText = "";
            int answerType = bean.getAnswer_type();
            switch (answerType) {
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
            }
            holder.tvQuestionType.setText(questionTypeText);
            String questionText = bean.getMaterial_text();
            int materialTitleWidth = this.screenWidth - ViewUtils.dp2px(this.mContext, 30.0f);
            // The material text fills the top pane at screen width less 30 dp, while the question
            // itself goes into the list header below at screen width less 20 dp.
            renderHtml(questionText, holder.tvTitle, materialTitleWidth);
            CDListAdapter adapter2 = new CDListAdapter(this.mContext, bean, position, this.mode);
            this.smartAdapter = new SmartRecyclerAdapter(adapter2);
            View headerView = LayoutInflater.from(this.mContext).inflate(R.layout.header_matrial_title, (ViewGroup) holder.rvOptions.getParent(), false);
            HtmlTextView htvTitle = (HtmlTextView) headerView.findViewById(R.id.htv_title);
            int headerTitleWidth = this.screenWidth - ViewUtils.dp2px(this.mContext, 20.0f);
            renderHtml(bean.getQuestion_title(), htvTitle, headerTitleWidth);
            this.smartAdapter.setHeaderView(headerView);
            // Only the header title is clickable here; a tap reports the bound position.
            htvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (CDListAdapter2.this.singleItemClickListener != null) {
                        CDListAdapter2.this.singleItemClickListener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            View footView2 = LayoutInflater.from(this.mContext).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvOptions.getParent(), false);
            LinearLayout llAnswerCard2 = (LinearLayout) footView2.findViewById(R.id.ll_answer_card);
            View lineTitle2 = footView2.findViewById(R.id.line);
            LinearLayout llYourAnswer2 = (LinearLayout) footView2.findViewById(R.id.ll_your_answer);
            TextView myAnswerTitle2 = (TextView) footView2.findViewById(R.id.tv_your_answer_title);
            HtmlTextView myAnswer2 = (HtmlTextView) footView2.findViewById(R.id.tv_your_answer);
            RelativeLayout llRightAnswer2 = (RelativeLayout) footView2.findViewById(R.id.ll_right_answer);
            TextView rightAnswerText2 = (TextView) footView2.findViewById(R.id.tv_right_answer_title);
            HtmlTextView rightAnswer2 = (HtmlTextView) footView2.findViewById(R.id.tv_right_answer);
            TextView analyticTitle2 = (TextView) footView2.findViewById(R.id.tv_analytic_title);
            HtmlTextView htvAnalytic2 = (HtmlTextView) footView2.findViewById(R.id.htv_analytic);
            ViewUtils.applyDayNightBackground(this.mContext, llAnswerCard2);
            ViewUtils.setDayNightBackgroundColor(this.mContext, lineTitle2, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setDayNightTextColor(this.mContext, myAnswerTitle2, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setDayNightTextColor(this.mContext, rightAnswerText2, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setDayNightTextColor(this.mContext, analyticTitle2, R.color.color_666666, R.color.color_CFD0D2);
            // Type 14 is always special; type 10 only when answer_type is 5. isSpecial matters
            // only when the stored answer joins to blank text, as with {""}: a special question
            // with answer images then renders nothing instead of "无".
            boolean isSpecial;
            if (questionType != 14) {
                isSpecial = questionType == 10 && answerType == 5;
            } else {
                isSpecial = true;
            }
            // Answer images count only when both image lists are non-null and non-empty.
            boolean hasBlankImgs2 = bean.getAnswer_imgs() != null && bean.getAnswer_imgs_uni() != null && bean.getAnswer_imgs_uni().size() > 0 && bean.getAnswer_imgs().size() != 0;
            TreeSet<String> tree2 = AnswerManage.getInstance().getTreeAnswer(position);
            if (tree2 != null && tree2.size() != 0) {
                List<String> treeList2 = new ArrayList<>(tree2);
                int contentWidth3 = calcContentWidth(this.mContext, measureTextWidth(myAnswerTitle2), 19);
                renderAnswers(myAnswer2, treeList2, contentWidth3, isSpecial, hasBlankImgs2);
            }
            renderAnswers(rightAnswer2, bean.getAnswer(), calcContentWidth(this.mContext, measureTextWidth(rightAnswerText2), 19), false, false);
            // Here label and colouring follow answer_type, not question_type: answer type 5 is
            // shown grey as a reference answer, any other is marked green or red by comparing the
            // rendered texts.
            if (answerType == 5) {
                rightAnswerText2.setText("参考答案：");
                ViewUtils.setDayNightTextColor(this.mContext, myAnswer2, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setDayNightTextColor(this.mContext, rightAnswer2, R.color.color_666666, R.color.color_D2D3D5);
            } else {
                rightAnswerText2.setText("正确答案：");
                String myAnswerStr2 = myAnswer2.getText().toString();
                String rightAnswerStr2 = rightAnswer2.getText().toString();
                if (!TextUtils.isEmpty(rightAnswerStr2) && rightAnswerStr2.equals(myAnswerStr2)) {
                    ViewUtils.setDayNightTextColor(this.mContext, myAnswer2, R.color.color_68D279, R.color.color_009E5F);
                } else {
                    ViewUtils.setDayNightTextColor(this.mContext, myAnswer2, R.color.color_FF5559, R.color.color_B63845);
                }
                ViewUtils.setDayNightTextColor(this.mContext, rightAnswer2, R.color.color_68D279, R.color.color_009E5F);
            }
            if (bean.getAnalyze() != null) {
                int contentWidth4 = calcContentWidth(this.mContext, measureTextWidth(analyticTitle2), 19);
                renderHtml(bean.getAnalyze(), htvAnalytic2, contentWidth4);
                ViewUtils.setDayNightTextColor(this.mContext, htvAnalytic2, R.color.content_txt_3, R.color.color_B7B7B7);
            }
            this.smartAdapter.setFooterView(footView2);
            holder.rvOptions.setLayoutManager(new LinearLayoutManager(this.mContext));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(this.mContext.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(this.smartAdapter);
            adapter2.setChoiceListener(this);
            adapter2.setImageListener(this);
        }
        // These colours apply to every material row, whichever branch ran above.
        ViewUtils.applyDayNightBackground(this.mContext, holder.dragView);
        ViewUtils.setDayNightBackgroundColor(this.mContext, holder.dragLine, R.color.color_CBCBCB, R.color.color_393D45);
        ViewUtils.setDayNightTextColor(this.mContext, holder.tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setDayNightTextColor(this.mContext, holder.tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setDayNightTextColor(this.mContext, holder.tvCurrentPostion, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setDayNightTextColor(this.mContext, holder.tvQuestionNum, R.color.black_333333, R.color.white);
        ViewUtils.setDayNightBackgroundResource(holder.tvQuestionNum, R.drawable.corner_stroke_333333, R.drawable.corner_stroke_night_333333);
        ViewUtils.setDayNightImageResource(holder.ivDrag, R.drawable.icon_drag, R.drawable.icon_drag_night);
        ViewUtils.setDayNightBackgroundColor(this.mContext, (View) holder.tvTitle, R.color.white, R.color.color_111214);
        // Difficulty ids 1 to 5 each get a label and badge drawable; any other id leaves
        // tvDifficult's text and background as they were.
        int difficultyId = bean.getDifficulty_id();
        switch (difficultyId) {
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
        // Header and title taps both report the bound position; the println lines only write a
        // marker to standard output.
        holder.rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                System.out.println("APP---------llTopLayout");
                if (CDListAdapter2.this.singleItemClickListener != null) {
                    CDListAdapter2.this.singleItemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                System.out.println("APP---------tvTitle");
                if (CDListAdapter2.this.singleItemClickListener != null) {
                    CDListAdapter2.this.singleItemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Recomputes the geometry on every touch event, since view heights are known only after
        // layout. heightDrag is the drag bar's height less 20 dp, and maxTopMargin is what is left
        // of the sliding area after the drag bar and rlTop. Example: sliding 1600 px, rlDrag 120
        // px with 20 dp as 60 px, and rlTop 100 px give heightDrag 60 and maxTopMargin 1440, which
        // is passed to dragLayout.onDrag.
        holder.rlDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int heightDrag = holder.rlDrag.getHeight() - DisplayUtil.dip2px(CDListAdapter2.this.mContext, 20.0f);
                int heightSliding = holder.slidingLayout.getHeight();
                int heightDragLayout = holder.dragLayout.getHeight();
                int maxTopMargin = (heightSliding - heightDrag) - holder.rlTop.getHeight();
                int headerHeight = holder.rlHeader.getHeight();
                Logger.print("headerHeight===========" + headerHeight);
                Logger.print("heightDrag===========" + heightDrag);
                Logger.print("heightDragLayout===========" + heightDragLayout);
                Logger.print("heightSliding===========" + heightSliding);
                holder.dragLayout.onDrag(maxTopMargin, v, event);
                int line = headerHeight - heightDrag;
                if (heightSliding - heightDragLayout < line) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = heightDragLayout;
                    holder.dragLayout.setLayoutParams(params);
                }
                // Returning true claims the whole gesture for this listener.
                return true;
            }
        });
        // Each time the drag layout moves, the scroll view's bottom margin is set so the scroll
        // view ends at the drag bar. Example: sliding 1600, top 900 and heightDrag 60 give a
        // bottom margin of 640.
        holder.dragLayout.setTouchListener(new DragLinearLayout.TouchListener() {
            @Override
            public void onPositionChanged(int left, int top, int right, int bottom) {
                int heightDrag = holder.rlDrag.getHeight() - DisplayUtil.dip2px(CDListAdapter2.this.mContext, 20.0f);
                int heightSliding = holder.slidingLayout.getHeight();
                holder.dragLayout.getHeight();
                Logger.print("top===========" + top);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                params.bottomMargin = (heightSliding - top) - heightDrag;
                holder.nestedSv.setLayoutParams(params);
            }
        });
        resetMatrailViewHolder(holder);
        // A tap on the drag bar sets the drag layout's top margin to 400 dp.
        holder.rlDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                params.topMargin = DisplayUtil.dip2px(CDListAdapter2.this.mContext, 400.0f);
                holder.dragLayout.setLayoutParams(params);
                CDListAdapter2.this.resetMatrailViewHolder(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Joins the strings with no separator, trims the result and renders it as HTML. A null list or
     * a blank result gives "无", or an empty string when isSpecial and hasBlanImgs are both true.
     * Example: ["A", "C"] renders "AC". Any exception from joining or rendering is printed and not
     * rethrown.
     */
    private void renderAnswers(HtmlTextView view, List<String> treeList, int width, boolean isSpecial, boolean hasBlanImgs) {
        String answerParseStr;
        try {
            if (treeList != null) {
                StringBuffer builder = new StringBuffer("");
                for (String ansertree : treeList) {
                    builder.append(ansertree);
                }
                if (!TextUtils.isEmpty(builder.toString().trim())) {
                    answerParseStr = builder.toString().trim();
                } else if (isSpecial && hasBlanImgs) {
                    answerParseStr = "";
                } else {
                    answerParseStr = "无";
                }
            } else if (isSpecial && hasBlanImgs) {
                answerParseStr = "";
            } else {
                answerParseStr = "无";
            }
            renderHtml(answerParseStr, view, width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs fresh table, table-link and image spans on the view, loads the HTML with an
     * HtmlHttpImageGlideGetter given contentWidth, then sets the day and night text colour. Both
     * branches differ only in the text they load.
     */
    private void renderHtml(String htmlStr, HtmlTextView view, int contentWidth) {
        // With a style block present, split[1] is the text after the first "</style>", up to any
        // second one, so the style rules are not loaded. Example: "<style>p{}</style><p>x</p>"
        // loads "<p>x</p>".
        if (htmlStr.contains("</style>")) {
            String[] split = htmlStr.split("</style>");
            String htmlContent = split[1];
            view.setClickableTableSpan(new ClickableTableSpanImpl());
            DrawTableLinkSpan dtl = new DrawTableLinkSpan();
            dtl.setTableLinkText("");
            view.setDrawTableLinkSpan(dtl);
            view.setClickableImageSpan(new ClickableImageSpanImpl());
            view.loadHtml(htmlContent, new HtmlHttpImageGlideGetter(view, null, true, contentWidth));
        } else {
            view.setClickableTableSpan(new ClickableTableSpanImpl());
            DrawTableLinkSpan dtl2 = new DrawTableLinkSpan();
            dtl2.setTableLinkText("");
            view.setDrawTableLinkSpan(dtl2);
            view.setClickableImageSpan(new ClickableImageSpanImpl());
            view.loadHtml(htmlStr, new HtmlHttpImageGlideGetter(view, null, true, contentWidth));
        }
        // Set last, so each rendered view starts grey; callers that want another colour set it
        // after this call, as the answer marking does.
        ViewUtils.setDayNightTextColor(this.mContext, view, R.color.color_666666, R.color.color_B7B7B7);
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity mActivity = (Activity) context;
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Pixels left for HTML beside a label: screen width less the label's measured width less
     * margin dp. Example: screen 1080 px, label 200 px, and 19 dp as 57 px give 823 px. Every
     * caller passes 19.
     */
    private int calcContentWidth(Context context, int answerTextWidth, int margin) {
        return (this.screenWidth - answerTextWidth) - ViewUtils.dp2px(this.mContext, (float) margin);
    }

    private int measureTextWidth(TextView textView) {
        // The label is measured at its natural width whatever the layout allows.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, widthMeasureSpec);
        return textView.getMeasuredWidth();
    }

    /**
     * subPosition is dropped; only the row position reaches the listener, the same call a header
     * tap makes.
     */
    @Override
    public void onChoiceSelected(int position, int subPosition) {
        if (this.singleItemClickListener != null) {
            this.singleItemClickListener.onItemClick(position);
        }
    }

    @Override
    public void onChoiceUnselected(int position, int subPosition) {
    }

    @Override
    public void onImageClick(String imageUrl) {
        if (this.imageClickListener != null) {
            this.imageClickListener.onImageClick(imageUrl);
        }
    }

    /**
     * Forwards CDListAdapter's code answer to onCodeItemClick, with subPosition passed as pos.
     */
    @Override
    public void onCodeAnswer(CDListAdapter.CodeViewHolder holder, int position, int subPosition, String code, int stuSubmitCodeLength) {
        if (this.imageClickListener != null) {
            this.imageClickListener.onCodeItemClick(holder, position, subPosition, code, stuSubmitCodeLength);
        }
    }

    @Override
    public void onCodeClick(CDListAdapter.CodeViewHolder holder, int position) {
        if (this.imageClickListener != null) {
            this.imageClickListener.onCodeViewClick(holder, position);
        }
    }

    /**
     * True only when blankShow equals the string "1"; a null bean or null value gives false.
     */
    private boolean isBlankShow(DataBean answerBean) {
        return answerBean != null && answerBean.getBlankShow() != null && "1".equals(answerBean.getBlankShow());
    }

    private void resetMatrailViewHolder(MatrailViewHolder holder) {
    }

    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {
        @Override
        public ClickableImageSpan newInstance() {
            ClickableImageSpanImpl spanImpl = new ClickableImageSpanImpl();
            return spanImpl;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());
            if (CDListAdapter2.this.imageClickListener != null) {
                CDListAdapter2.this.imageClickListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Table taps are only recorded for analytics; nothing else is done with them.
     */
    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {
        ClickableTableSpanImpl() {
        }

        @Override
        public ClickableTableSpan newInstance() {
            ClickableTableSpanImpl spanImpl = new ClickableTableSpanImpl();
            return spanImpl;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * Fields are filled by ButterKnife.bind through CDListAdapter2$MatrailViewHolder_ViewBinding,
     * which ButterKnife finds from this class's name; the fields must stay non-private so that
     * class can write them.
     */
    static class MatrailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.drag_layout)
        DragLinearLayout dragLayout;
        @BindView(R.id.drag_line)
        View dragLine;
        @BindView(R.id.drag_view)
        LinearLayout dragView;
        @BindView(R.id.iv_drag)
        ImageView ivDrag;
        @BindView(R.id.ll_top_content)
        LinearLayout llTopLayout;
        @BindView(R.id.nested_sv)
        NestedScrollView nestedSv;
        @BindView(R.id.rl_drag)
        RelativeLayout rlDrag;
        @BindView(R.id.rl_header)
        RelativeLayout rlHeader;
        @BindView(R.id.rl_top)
        RelativeLayout rlTop;
        @BindView(R.id.rv_options)
        RecyclerView rvOptions;
        @BindView(R.id.sliding_layout)
        RelativeLayout slidingLayout;
        @BindView(R.id.tv_collapse_status)
        TextView tvCollapseStatus;
        @BindView(R.id.tv_current_postion)
        TextView tvCurrentPostion;
        @BindView(R.id.tv_difficult)
        TextView tvDifficult;
        @BindView(R.id.tv_num_score)
        TextView tvNumScore;
        @BindView(R.id.tv_question_num)
        TextView tvQuestionNum;
        @BindView(R.id.tv_question_type)
        TextView tvQuestionType;
        @BindView(R.id.tv_title)
        HtmlTextView tvTitle;
        @BindView(R.id.tv_type)
        TextView tvType;

        MatrailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Filled through CDListAdapter2$BuDingViewHolder_ViewBinding; the binds use
     * rvTrainExerciseItem to host the nested option list with its header.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;

        BuDingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Filled through CDListAdapter2$ExerciseViewHolder_ViewBinding; the binds use
     * rvTrainExerciseItem to host the option list with its header and answer footer.
     */
    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
