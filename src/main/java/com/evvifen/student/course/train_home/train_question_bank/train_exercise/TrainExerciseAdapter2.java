/*
 * Feeds a RecyclerView of training questions, one page per DataBean, and picks one of three
 * layouts by question type. getItemCount classifies each bean into viewTypes, getItemViewType and
 * onCreateViewHolder read that map, and onBindViewHolder fills the holder. Each bind builds a
 * fresh nested TrainExerciseAdapter for the options list, often wrapped by a SmartRecyclerAdapter
 * with a header. Titles and material text pass through loadHtmlText into an HtmlTextView. Material
 * pages add a draggable panel whose position sets the bottom margin of the scrolling text above
 * it, and clicks from nested adapters and HTML spans are relayed to two outside listeners.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.evvifen.student.R;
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

import java.util.List;

/**
 * Implements TrainExerciseAdapter's two callback interfaces so that every nested options adapter
 * built here reports back to this object, which forwards each call to the matching outer listener.
 */
public class TrainExerciseAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TrainExerciseAdapter.OnChoiceItemClickListener, TrainExerciseAdapter.OnImageItemClickListener {

    private Context context;
    /**
     * mode is passed unchanged into every TrainExerciseAdapter; this class never branches on it.
     */
    private int mode;
    // 不定项
    private int viewTypeBuDing = 1;
    /**
     * The type codes 1, 2 and 3 are stored in viewTypes and compared in onCreateViewHolder and
     * onBindViewHolder. Code 0 is not used, so a position absent from the map falls through to the
     * placeholder holder.
     */
    private int viewTypeExercise = 2;

    private int viewTypeMatrail = 3;
    /**
     * This list is set only by setData. While it is null, getItemCount reports zero.
     */
    private List<DataBean> dataList;

    private TrainExerciseAdapter2.SingleItemClickListener singleItemClickListener;

    /**
     * Receives the choice index that nested adapters pass to onChoiceClick; the position argument
     * is not forwarded.
     */
    public interface SingleItemClickListener {
        public void onItemClick2(int position);
    }

    public SingleItemClickListener getSingleItemClickListener() {
        return singleItemClickListener;
    }

    public void setSingleItemClickListener(SingleItemClickListener singleItemClickListener) {
        this.singleItemClickListener = singleItemClickListener;
    }

    /**
     * onImageClick gets image URLs both from nested adapters and from tapped images in HTML
     * titles. The two code methods carry TrainExerciseAdapter's code-item events.
     */
    public interface ImageClickListener {
        public void onImageClick(String url);
        public void onCodeClick(TrainExerciseAdapter.CodeViewHolder holder, int posi);
        public void onCodeContentClick(TrainExerciseAdapter.CodeViewHolder holder, int posi, int cursorStart, String content, int start);

    }

    private TrainExerciseAdapter2.ImageClickListener imageClickListener;

    public ImageClickListener getImageClickListener() {
        return imageClickListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Maps adapter position to type code. getItemCount rewrites it on every call, and the capacity
     * of 20 only presizes the array.
     */
    private SparseIntArray viewTypes = new SparseIntArray(20);

    private int itemCount = 0;

    /**
     * Display sizes are read once here from the context's resources. screenWidth therefore keeps
     * its constructor value even if the window size changes later.
     */
    public TrainExerciseAdapter2(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        statusBarHeight = UIUtils.getStatusBarHeight(context);
        contentWidth = screenWidth - ViewUtils.dpToPx(context, 20);
        navigationHeight = UIUtils.getNavigationBarHeight(context);
        dragMinHeight = ViewUtils.dpToPx(context, 45);
    }

    private RecyclerView.ViewHolder createExerciseHolder(ViewGroup parent) {
        // Inflating with a null root gives the item root no parent layout params; the parent
        // argument is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        ExerciseViewHolder holder = new ExerciseViewHolder(view);
        return holder;
    }

    private RecyclerView.ViewHolder createMatrailHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_drag_item, null, false);
        MatrailViewHolder holder = new MatrailViewHolder(view);
        return holder;
    }

    private SmartRecyclerAdapter smartAdapter;

    /**
     * A static nested class holds no reference to the adapter. ButterKnife.bind fills the two
     * annotated fields through the matching ViewBinding class.
     */
    static
    class ExerciseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;


        ExerciseViewHolder(View view) {
            super(view);
            butterknife.ButterKnife.bind(this, view);
        }

    }

    private RecyclerView.ViewHolder createBuDingHolder( ViewGroup parent) {
        // Uses the same layout as the exercise holder, so the two types differ only in how they
        // are bound.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        BuDingViewHolder holder = new BuDingViewHolder(view);
        return holder;
    }

    static
    class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        BuDingViewHolder(View view) {
            super(view);
            butterknife.ButterKnife.bind(this, view);
        }

    }

    static
    class MatrailViewHolder extends RecyclerView.ViewHolder{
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

        // 选项
        @BindView(R.id.rv_options)
        RecyclerView rvOptions;

        MatrailViewHolder(View view) {
            super(view);
            butterknife.ButterKnife.bind(this, view);
        }
    }


    /**
     * Besides counting, this rebuilds viewTypes. Question type 7 maps to BuDing (1), types 8 to 14
     * map to Matrail (3), and anything else maps to Exercise (2). For example, types [1, 7, 10]
     * give {0:2, 1:1, 2:3} and a count of 3.
     */
    @Override
    public int getItemCount() {
        itemCount = 0;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                int questionType = dataList.get(i).getQuestion_type();
                if (questionType == 7) {
                    viewTypes.put(itemCount, viewTypeBuDing);
                } else if (questionType == 10 || questionType == 11 || questionType == 12 || questionType == 13 || questionType == 14
                || questionType == 9 || questionType == 8) {
                    viewTypes.put(itemCount, viewTypeMatrail);
                } else {
                    viewTypes.put(itemCount, viewTypeExercise);
                }
                itemCount++;
            }
        }
        // itemCount always ends equal to dataList.size(), or 0 when the list is null.
        return itemCount;
    }

    /**
     * This reads the map filled by getItemCount, so it is current only after getItemCount has run
     * for the present list. An unknown position returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    /**
     * Dispatches on the holder's own type, so the placeholder holder created for code 0 matches no
     * branch and stays empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        int viewType = holder.getItemViewType();
        if ( viewType == viewTypeExercise) {
            bindExerciseHolder((ExerciseViewHolder) holder, i);
        } else if (viewType == viewTypeBuDing) {
            bindBuDingHolder((BuDingViewHolder) holder, i);
        } else if (viewType == viewTypeMatrail) {
            bindMatrailHolder((MatrailViewHolder)holder, i);
        }
    }

    /**
     * i is the code returned by getItemViewType. Each known code inflates its own layout, and the
     * anonymous holder around a bare View covers any other value.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if ( i == viewTypeBuDing) {
            return createBuDingHolder( parent);
        } else if (i == viewTypeExercise) {
            return createExerciseHolder( parent);
        } else if (i == viewTypeMatrail) {
            return createMatrailHolder(parent);
        } else {
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
    }

    /**
     * Only the reference is kept. Changes made to the list afterwards appear only after another
     * notify call.
     */
    public void setData(List<DataBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    public DataBean getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Returns the same value as getItemViewType, for callers outside RecyclerView.
     */
    public int getViewType(int position) {
        return viewTypes.get(position);
    }


    /**
     * Every bind creates a new TrainExerciseAdapter and SmartRecyclerAdapter and stores the latter
     * in smartAdapter. The field therefore always holds the adapter of the most recently bound
     * page.
     */
    private void bindExerciseHolder(TrainExerciseAdapter2.ExerciseViewHolder holder, int i) {
        final DataBean bean = dataList.get(i);
        TrainExerciseAdapter trainExerciseAdapter = new TrainExerciseAdapter(context, bean, i, mode);
        smartAdapter = new SmartRecyclerAdapter(trainExerciseAdapter);
        // The header is inflated against the inner list's parent only to get layout params.
        // attachToRoot is false, and SmartRecyclerAdapter shows it as the list header.
        View headView = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header, (ViewGroup)holder.rvTrainExerciseItem.getParent(), false);

        RelativeLayout rlHeader = headView.findViewById(R.id.rl_header);
        TextView tvType = headView.findViewById(R.id.tv_type);
        TextView tvNumScore = headView.findViewById(R.id.tv_num_score);
        TextView tvDifficult = headView.findViewById(R.id.tv_difficult);
        TextView tvCurrentPostion = headView.findViewById(R.id.tv_current_postion);

        HtmlTextView tvTitle = headView.findViewById(R.id.tv_title);

        // Background and text colours switch between two resources according to the current theme;
        // the first colour of each pair is passed first.
        ViewUtils.setBackgroundByTheme(context, holder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rlHeader);
        ViewUtils.setTextColorByTheme(context, tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, tvCurrentPostion, R.color.black_333333, R.color.color_D2D3D5);

        // The score is shown in parentheses followed by the points character, for example "(5分)"
        // for a score of 5.
        tvNumScore.setText("(" + bean.getScore() + "分)");
        tvType.setText(bean.getShow_type_name());

        smartAdapter.setHeaderView(headView);
        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        // A null adapter means this holder is being bound for the first time. The divider is added
        // only then, so a recycled holder does not stack a new decoration on every bind.
        if (holder.rvTrainExerciseItem.getAdapter() == null) {
            holder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        holder.rvTrainExerciseItem.setAdapter(smartAdapter);
        // The listeners are set after setAdapter. Events from the nested adapter reach
        // onChoiceClick and the image and code callbacks below.
        trainExerciseAdapter.setChoiceListener(this);
        trainExerciseAdapter.setImageListener(this);



        String title = bean.getQuestion_title();
        // A null title is skipped. Images in the title may be at most screenWidth minus 30dp wide.
        if (title != null) {
            loadHtmlText(title, tvTitle, screenWidth - ViewUtils.dpToPx(context, 30));
        }

        int difficult = bean.getDifficulty_id();
        // Difficulty ids 1 to 5 each pick a label and a coloured background. Any other id leaves
        // the freshly inflated header's default text.
        switch (difficult) {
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
            default:
                break;
        }
        // Builds "position/total" and colours only the position digits. For i=9 with 12 items the
        // text is "10/12", and the span covers characters 0 to 2.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append((i +1) + "/" + dataList.size());
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0, String.valueOf(i + 1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCurrentPostion.setText(stringBuilder);
    }

    /**
     * Same flow as bindExerciseHolder, except that the title is loaded without a null check. A
     * null title throws inside loadHtmlText and is caught there.
     */
    private void bindBuDingHolder(TrainExerciseAdapter2.BuDingViewHolder holder, int i) {
        DataBean bean = dataList.get(i);
        final TrainExerciseAdapter trainExerciseAdapter = new TrainExerciseAdapter(context, bean, i, mode);
        smartAdapter = new SmartRecyclerAdapter(trainExerciseAdapter);
        View headView = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header, (ViewGroup)holder.rvTrainExerciseItem.getParent(), false);

        RelativeLayout rlHeader = headView.findViewById(R.id.rl_header);
        TextView tvType = headView.findViewById(R.id.tv_type);
        TextView tvNumScore = headView.findViewById(R.id.tv_num_score);
        TextView tvDifficult = headView.findViewById(R.id.tv_difficult);
        TextView tvCurrentPostion = headView.findViewById(R.id.tv_current_postion);
        final HtmlTextView tvTitle = headView.findViewById(R.id.tv_title);

        ViewUtils.setBackgroundByTheme(context, holder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rlHeader);
        ViewUtils.setTextColorByTheme(context, tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, tvCurrentPostion, R.color.black_333333, R.color.color_D2D3D5);

        tvNumScore.setText("(" + bean.getScore() + "分)");
        tvType.setText(bean.getShow_type_name());
        int difficult = bean.getDifficulty_id();
        switch (difficult) {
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
            default:
                break;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append((i +1) + "/" + dataList.size());
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0, String.valueOf(i + 1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCurrentPostion.setText(stringBuilder);

        // The same 30dp inset as the exercise title, here computed before loading.
        int maxWidth = screenWidth - ViewUtils.dpToPx(context, 30);

        loadHtmlText(bean.getQuestion_title(), tvTitle, maxWidth);

        smartAdapter.setHeaderView(headView);
        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        if (holder.rvTrainExerciseItem.getAdapter() == null) {
            holder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        holder.rvTrainExerciseItem.setAdapter(smartAdapter);
        trainExerciseAdapter.setChoiceListener(this);
        trainExerciseAdapter.setImageListener(this);
    }

    /**
     * Material pages reuse the holder's own header views instead of a fresh header, so every text
     * set here replaces the value from the previous bind of this holder.
     */
    private void bindMatrailHolder(final TrainExerciseAdapter2.MatrailViewHolder holder, final int i) {
        final DataBean bean = dataList.get(i);
        int qType = bean.getQuestion_type();

        holder.tvType.setText(bean.getShow_type_name());
        holder.tvNumScore.setText("(" + bean.getScore() + "分)");
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append((i +1) + "/" + dataList.size());
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0, String.valueOf(i + 1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvCurrentPostion.setText(stringBuilder);
        // The label is the question text followed by the bean's sort_son value.
        holder.tvQuestionNum.setText("问题" + bean.getSort_son());

        TrainExerciseAdapter trainExerciseAdapter;
        // Types 8 and 9 show the question title in the scrolling area, hide the answer-type tag,
        // and attach the options adapter directly without a header.
        if (qType == 8 || qType == 9) {
            String title = bean.getQuestion_title();
            int maxWidth = screenWidth - ViewUtils.dpToPx(context, 30);
            loadHtmlText(title, holder.tvTitle, maxWidth);
            holder.tvQuestionType.setVisibility(View.GONE);
            holder.tvNumScore.setText("(" + bean.getScore() + "分)");

            trainExerciseAdapter = new TrainExerciseAdapter(context, bean, i, mode);

            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(trainExerciseAdapter);
            trainExerciseAdapter.setChoiceListener(this);
            trainExerciseAdapter.setImageListener(this);

        } else {
            // Types 10 to 14 show an answer-type tag, put the material text in the scrolling area
            // and place the question title in a header above the options.
            holder.tvQuestionType.setVisibility(View.VISIBLE);
            int answerType = bean.getAnswer_type();
            String type = "";
            // Answer types 1 to 5 map to bracketed tags. Any other value sets an empty string,
            // which clears the old tag.
            switch (answerType) {
                case 1:
                    type = "[单选]";
                    break;
                case 2:
                    type = "[多选]";
                    break;
                case 3:
                    type = "[判断]";
                    break;
                case 4:
                    type = "[填空]";
                    break;
                case 5:
                    type = "[问答]";
                    break;
                default:
                    break;
            }
            holder.tvQuestionType.setText(type);

            String matrialText = bean.getMaterial_text();
            int maxWidth = screenWidth - ViewUtils.dpToPx(context, 30);
            loadHtmlText(matrialText, holder.tvTitle, maxWidth);

            trainExerciseAdapter = new TrainExerciseAdapter(context, bean, i, mode);
            smartAdapter = new SmartRecyclerAdapter(trainExerciseAdapter);
            // The header layout is inflated with the options list's parent for its params and is
            // handed to SmartRecyclerAdapter as the list header.
            View headView = LayoutInflater.from(context).inflate(R.layout.header_matrial_title, (ViewGroup)holder.rvOptions.getParent(), false);
            HtmlTextView htmlTextView = headView.findViewById(R.id.htv_title);
            // The header title is given screenWidth minus 20dp, 10dp more than the material text
            // above it.
            int width = screenWidth - ViewUtils.dpToPx(context, 20);
            loadHtmlText(bean.getQuestion_title(), htmlTextView, width);
            smartAdapter.setHeaderView(headView);


            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(smartAdapter);
            trainExerciseAdapter.setChoiceListener(this);
            trainExerciseAdapter.setImageListener(this);
        }



        // All theme-dependent colours and drawables are applied on every bind, so a recycled
        // holder picks up a theme change.
        ViewUtils.setBackgroundColorByTheme(context, holder.slidingLayout, R.color.color_F0F5F9, R.color.color_111214);
        ViewUtils.setBackgroundByTheme(context,holder.llTopLayout);
        ViewUtils.setBackgroundByTheme(context, holder.rlHeader);
        ViewUtils.setBackgroundByTheme(context, holder.dragView);
        ViewUtils.setBackgroundColorByTheme(context, holder.dragLine, R.color.color_CBCBCB, R.color.color_393D45);
        ViewUtils.setTextColorByTheme(context, holder.tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, holder.tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, holder.tvCurrentPostion, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, holder.tvQuestionNum, R.color.black_333333, R.color.white);
        ViewUtils.setBackgroundResByTheme(holder.tvQuestionNum, R.drawable.corner_stroke_333333, R.drawable.corner_stroke_night_333333);
        ViewUtils.setBackgroundResByTheme(holder.ivDrag, R.drawable.icon_drag, R.drawable.icon_drag_night);
        ViewUtils.setBackgroundColorByTheme(context, holder.tvTitle, R.color.color_F0F5F9, R.color.color_111214);



        // Unlike the freshly inflated headers, these views are reused. An id outside 1 to 5 keeps
        // whatever label this holder showed before.
        int difficult = bean.getDifficulty_id();
        switch (difficult) {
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
            default:
                break;
        }

        // Heights are read on every touch event, because the layout can change while the user
        // drags.
        holder.rlDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The drag handle's height, reduced by 20dp.
                int heightDrag = holder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                int heightSliding = holder.slidingLayout.getHeight();
                int heightDragLayout = holder.dragLayout.getHeight();
                // The space below the top bar left for the panel. For a sliding height of 1600, a
                // handle height of 60 and a top bar of 100, the value passed to onDrag is 1440.
                int dragRight = heightSliding - heightDrag - holder.rlTop.getHeight();

                int headerHeight = holder.rlHeader.getHeight();

                Logger.log("headerHeight===========" + headerHeight);
                Logger.log("heightDrag===========" + heightDrag);
                Logger.log("heightDragLayout===========" + heightDragLayout);
                Logger.log("heightSliding===========" + heightSliding);

                holder.dragLayout.onDrag(dragRight, v, event);
                // When the panel is taller than the room left under the header, its current height
                // is written into fixed layout params at full width.
                if (heightSliding - heightDragLayout < headerHeight - heightDrag) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = heightDragLayout;
                    holder.dragLayout.setLayoutParams(params);
                }
                // Returning true consumes every touch on the handle.
                return true;
            }
        });
        // Called as the panel moves. t is its new top, which sets how far the scroll view must
        // stop above the bottom.
        holder.dragLayout.setTouchListener(new DragLinearLayout.TouchListener() {
            @Override
            public void onPositionChanged(int l, int t, int oldl, int oldt) {
                int heightDrag = holder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                int heightSliding = holder.slidingLayout.getHeight();
                int heightDragLayout = holder.dragLayout.getHeight();

                Logger.log("top===========" + t);

                RelativeLayout.LayoutParams nestedParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                // Makes the scroll view end at the handle. For a sliding height of 1600, t=900 and
                // a handle height of 60, the bottom margin is 640.
                nestedParams.bottomMargin = heightSliding - t - heightDrag;
                holder.nestedSv.setLayoutParams(nestedParams);
            }
        });

        // Sets the starting margin from the measured panel height once layout has run.
        updateNestedMargin(holder);

        // A click puts the panel back at 400dp from the top and recomputes the margin of the text
        // above.
        holder.rlDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                params.topMargin = DisplayUtil.dpToPx(context, 400);
                holder.dragLayout.setLayoutParams(params);

                updateNestedMargin(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Constant.sExerciseKeyboardShow is a shared static flag. When it is set, the panel is
        // placed at the very top.
        if (Constant.sExerciseKeyboardShow) {
            // 键盘弹出
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(context, 0);
            holder.dragLayout.setLayoutParams(params);

            updateNestedMargin(holder);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            // With the keyboard hidden, the panel is moved to 400dp only if it sits elsewhere.
            // This avoids a layout request when nothing changes.
            if (params.topMargin != DisplayUtil.dpToPx(context, 400)) {
                params.topMargin = DisplayUtil.dpToPx(context, 400);
                holder.dragLayout.setLayoutParams(params);

                updateNestedMargin(holder);
            }
        }
    }

    /**
     * Posting to slidingLayout defers the calculation until after the pending layout pass, because
     * getHeight returns 0 on views that have not been laid out.
     */
    private void updateNestedMargin(final MatrailViewHolder holder) {
        holder.slidingLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams nestedParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                // The margin is the panel height minus the handle height plus 20dp. For example,
                // 900 - 80 + 40 gives 860 when 20dp equals 40px.
                nestedParams.bottomMargin = (holder.dragLayout.getHeight() - holder.rlDrag.getHeight() + DisplayUtil.dpToPx(context, 20));
                holder.nestedSv.setLayoutParams(nestedParams);
            }
        });
    }

    /**
     * Installs fresh table, table-link and image span handlers on the view, then loads the HTML
     * with an image getter limited to maxWidth.
     */
    private void loadHtmlText(String title, HtmlTextView textView, int maxWidth) {
        try {
            // Only the text after the first "</style>" is kept. For "<style>a</style><p>Q</p>"
            // that is "<p>Q</p>". When nothing follows the tag, split returns a single element,
            // and index 1 throws into the catch below.
            if (title.contains("</style>")) {
                title = title.split("</style>")[1];
                textView.setClickableTableSpan(new com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseAdapter2.ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setContent("");

                textView.setDrawTableLinkSpan(drawTableLinkSpan);

                textView.setClickableImageSpan(new com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseAdapter2.ClickableImageSpanImpl());
                textView.loadHtml(title, new HtmlHttpImageGlideGetter(textView, null, true, maxWidth));
            } else {
                textView.setClickableTableSpan(new com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseAdapter2.ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setContent("");

                textView.setDrawTableLinkSpan(drawTableLinkSpan);

                textView.setClickableImageSpan(new com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseAdapter2.ClickableImageSpanImpl());
                textView.loadHtml(title, new HtmlHttpImageGlideGetter(textView, null, true, maxWidth));
            }

            // Text style and theme colour are applied after loading. Any exception above also
            // skips them.
            ViewUtils.setHtmlTextStyle(textView);
            ViewUtils.setTextColorByTheme(context, textView, R.color.color_666666, R.color.color_B7B7B7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * screenWidth is the base for every HTML image width limit in this class, with 20dp or 30dp
     * subtracted.
     */
    private int screenWidth;
    private int statusBarHeight;
    private int contentWidth;

    /**
     * 获取屏幕的宽度（px）
     *
     * @param context 上下文
     * @return 屏幕宽px
     */
    private int getScreenWidth(Context context) {
        // Measures through the Activity's window manager, so context must be an Activity or the
        // cast throws ClassCastException.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private int navigationHeight;
    private int dragMinHeight;

    /**
     * Only index goes to onItemClick2; position is dropped. Nothing happens when no listener is
     * set.
     */
    @Override
    public void onChoiceClick(int index, int position) {
        if (singleItemClickListener != null) {
            singleItemClickListener.onItemClick2(index);
        }
    }

    /**
     * An image preview from a nested adapter goes to the same onImageClick as a tapped HTML image.
     */
    @Override
    public void onPreviewImage(String src) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick(src);
        }
    }

    /**
     * The code-content event is forwarded with all five arguments to onCodeContentClick; the
     * method names differ between the two interfaces.
     */
    @Override
    public void onImageClick(TrainExerciseAdapter.CodeViewHolder holder, int posi, int cursorStart, String content, int start) {
        if (imageClickListener != null) {
            imageClickListener.onCodeContentClick(holder, posi, cursorStart, content, start);
        }
    }

    /**
     * The add event of a code item goes to onCodeClick.
     */
    @Override
    public void onAddClick(TrainExerciseAdapter.CodeViewHolder holder, int posi) {
        if (imageClickListener != null) {
            imageClickListener.onCodeClick(holder, posi);
        }
    }

    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan  {
        @Override
        public ClickableImageSpan newInstance() {
            return new com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseAdapter2.ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());
            if (imageClickListener!= null) {
                imageClickListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }


    }

    /**
     * Its onClick only reports the tap to the analytics helper and does not notify any listener.
     */
    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseAdapter2.ClickableTableSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

}
