/*
 * Shows one practice question per RecyclerView row, choosing among three row layouts from each
 * item's question type, and fills each row with a nested options list wrapped by
 * SmartRecyclerAdapter with a header and either an answer-and-analysis footer, a confirm footer or
 * none. getItemCount rebuilds the position-to-view-type table that getItemViewType and
 * onCreateViewHolder read, so counting has to happen before types are requested. Each bind reads
 * the user's selection from AnswerManage by position, compares it with DataBean.getAnswer, and
 * chooses the footer from the answer type, Constant.mMode and the item's confirmed or committed
 * flags. Choices, image taps, span clicks and confirm presses are all forwarded to the two
 * listener interfaces the host sets.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * This adapter is also the choice and image listener of every inner CETrainExerciseAdapter it
 * creates, and the listener of the analysis video player, so all of those report back through this
 * one instance.
 */
public class CETrainExerciseAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CETrainExerciseAdapter.OnChoiceItemClickListener, CETrainExerciseAdapter.OnImageItemClickListener, MyJzvdStdNoTitleNoClarity.JzVideoListener {
    private Context context;
    private int exerciseMode;

    private int screenWidth;
    private int titleBarHeight;
    private int statusBarHeight;
    private int contentWidth;
    private int dragMinHeight;

    /**
     * Position-to-row-type table written only by getItemCount; entries are overwritten in place
     * and never removed, and a position with no entry reads back as 0, which matches none of the
     * three type codes.
     */
    private SparseIntArray viewTypes = new SparseIntArray(20);
    private List<DataBean> dataList;
    /**
     * Scratch counter for getItemCount, reset to 0 at the start of every call.
     */
    private int itemCount = 0;
    private ImageClickListener imageListener;
    private SingleItemClickListener singleItemListener;
    /**
     * Replaced by a new wrapper on every bind, so at any moment it refers only to the row bound
     * most recently; each row keeps its own wrapper through its RecyclerView.
     */
    private SmartRecyclerAdapter smartAdapter;
    /**
     * The no-argument Handler attaches to the looper of the thread that builds the adapter; the
     * delayed auto-advance runnables posted from the confirm buttons run there.
     */
    private Handler handler = new Handler();
    /**
     * Row type codes used by getItemCount, onCreateViewHolder and onBindViewHolder; any other
     * value falls through to the blank placeholder row and no binding.
     */
    private int viewTypeBuDing = 1;
    private int viewTypeExercise = 2;
    private int viewTypeMatrail = 3;

    /**
     * Screen width is read once here; content and title widths later subtract fixed dp margins
     * from this stored value and do not re-read the display.
     */
    public CETrainExerciseAdapter2(Context context, int mode) {
        this.context = context;
        this.exerciseMode = mode;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        //返回标题栏的高度
        titleBarHeight = UIUtils.getTitleBarHeight(context);
        contentWidth = screenWidth - ViewUtils.dpToPx(context, 20);
        //返回状态栏的高度
        statusBarHeight = UIUtils.getStatusBarHeight(context);
        dragMinHeight = ViewUtils.dpToPx(context, 135 - 90);
    }

    /**
     * Inflates without attaching to a parent; the holder constructor then binds its views through
     * ButterKnife.
     */
    private RecyclerView.ViewHolder createMatrailViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.rv_drag_item, null, false);
        return new MatrailViewHolder(inflate);
    }

    /**
     * Walks the whole list on every call and records a row type per index: question type 7 gives
     * the BuDing row, types 8 to 14 except 7 give the material row, anything else gives the
     * exercise row. Example: types [7, 3, 10] store 0→1, 1→2, 2→3 and return 3. A null or empty
     * list returns 0 and leaves earlier entries in the table untouched.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        itemCount = 0;
        if (dataList != null && dataList.size() > 0) {
            // 按题型记录每个位置的视图类型
            for (int index = 0; index < dataList.size(); index++) {
                int questionType = dataList.get(index).getQuestion_type();
                if (questionType == 7) {
                    viewTypes.put(itemCount, viewTypeBuDing);
                } else if (questionType == 10 || questionType == 11 || questionType == 12 || questionType == 13 || questionType == 14 || questionType == 9 || questionType == 8) {
                    viewTypes.put(itemCount, viewTypeMatrail);
                } else {
                    viewTypes.put(itemCount, viewTypeExercise);
                }
                itemCount++;
            }
            count = itemCount;
        }
        return count;
    }

    /**
     * Reads the table getItemCount fills, so an entry is only current once the count has been
     * taken over the latest list.
     */
    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    /**
     * Dispatches on the holder's own type rather than on the table, so each cast matches the class
     * onCreateViewHolder built for that type; the placeholder holder matches no branch and is left
     * as is.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int holderType = holder.getItemViewType();
        if (holderType == viewTypeExercise) {
            bindExerciseViewHolder((ExerciseViewHolder) holder, position);
        } else if (holderType == viewTypeBuDing) {
            bindBuDingViewHolder((BuDingViewHolder) holder, position);
        } else if (holderType == viewTypeMatrail) {
            bindMatrailViewHolder((MatrailViewHolder) holder, position);
        }
    }

    /**
     * Builds the holder class for the given type code; the three flag checks run in order and the
     * first match returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean flag = viewType == viewTypeBuDing;
        if (flag) {
            return createBuDingViewHolder(parent);
        }

        flag = viewType == viewTypeExercise;
        if (flag) {
            return createExerciseViewHolder(parent);
        }

        flag = viewType == viewTypeMatrail;
        if (flag) {
            return createMatrailViewHolder(parent);
        }

        // Fallback for an unknown code, such as the 0 read for an unrecorded position: an empty
        // View with no binding.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    /**
     * Stores the caller's list reference itself and refreshes all rows, so later changes the
     * caller makes to that list show at the next count and bind.
     */
    public void setData(List<DataBean> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public ImageClickListener getImageListener() {
        return imageListener;
    }

    /**
     * Throws if no list was set or the position is outside the list.
     */
    public DataBean getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Same table lookup as getItemViewType, exposed for the host.
     */
    public int getViewType(int position) {
        return viewTypes.get(position);
    }

    /**
     * Inner-adapter callback: the tag is used as a list index to fetch the DataBean handed to the
     * image listener along with it.
     */
    @Override
    public void onItemClick(int tag) {
        if (imageListener != null) {
            imageListener.onDataItemClick(dataList.get(tag), tag);
        }
    }

    /**
     * Exercise and BuDing rows inflate the same layout; they differ only in which binding method
     * fills them.
     */
    private RecyclerView.ViewHolder createExerciseViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        ExerciseViewHolder viewHolder = new ExerciseViewHolder(inflate);
        return viewHolder;
    }

    private RecyclerView.ViewHolder createBuDingViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        BuDingViewHolder viewHolder = new BuDingViewHolder(inflate);
        return viewHolder;
    }

    public SingleItemClickListener getSingleItemListener() {
        return singleItemListener;
    }

    /**
     * The chosen option value is not passed on; the host is only told which position was answered.
     */
    @Override
    public void onChoiceClicked(int position, int choice) {
        if (singleItemListener != null) {
            singleItemListener.onConfirmClick(position);
        }
    }

    public void setSingleItemListener(SingleItemClickListener listener) {
        singleItemListener = listener;
    }

    public void setImageListener(ImageClickListener l) {
        imageListener = l;
    }

    /**
     * Creates a new inner options adapter, header and both footers every time the row is bound, so
     * nothing from a recycled holder's previous question survives except its RecyclerView and the
     * decoration added on first use.
     */
    private void bindExerciseViewHolder(ExerciseViewHolder holder, final int position) {
        final DataBean dataBean = dataList.get(position);
        CETrainExerciseAdapter adapter = new CETrainExerciseAdapter(context, dataBean, position, exerciseMode);
        smartAdapter = new SmartRecyclerAdapter(adapter);

        // Passing the list's parent without attaching lets LayoutInflater give the header layout
        // params for that parent while SmartRecyclerAdapter decides where it goes.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header_ce, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rlHeaderBackground = header.findViewById(R.id.rl_header);
        TextView tvType = header.findViewById(R.id.tv_type);
        TextView tvScore = header.findViewById(R.id.tv_num_score);
        TextView tvDifficult = header.findViewById(R.id.tv_difficult);
        TextView tvCurrentPosition = header.findViewById(R.id.tv_current_postion);
        HtmlTextView tvTitle = header.findViewById(R.id.tv_title);

        ViewUtils.setBackgroundByTheme(context, holder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rlHeaderBackground);
        ViewUtils.setTextColorByTheme(context, tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tvScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, tvCurrentPosition, R.color.black_333333, R.color.color_D2D3D5);
        tvType.setText(dataBean.getShow_type_name());
        smartAdapter.setHeaderView(header);

        // Analysis footer: the user's answer, the right or reference answer, answer images,
        // analysis HTML and the optional analysis video.
        View footer = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);

        LinearLayout ll_answer_card = footer.findViewById(R.id.ll_answer_card);
        View view_line = footer.findViewById(R.id.line);
        LinearLayout ll_your_answer = footer.findViewById(R.id.ll_your_answer);
        TextView tv_your_answer_title = footer.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tv_your_answer = footer.findViewById(R.id.tv_your_answer);

        RelativeLayout ll_right_asnwer = footer.findViewById(R.id.ll_right_answer);
        TextView tv_right_answer_title = footer.findViewById(R.id.tv_right_answer_title);
        TextView tv_player_title = footer.findViewById(R.id.tv_player_title);
        HtmlTextView tv_right_answer = footer.findViewById(R.id.tv_right_answer);

        TextView tv_analytic_title = footer.findViewById(R.id.tv_analytic_title);
        HtmlTextView tv_analytic = footer.findViewById(R.id.htv_analytic);
        RecyclerView rv_img = footer.findViewById(R.id.rv_img);

        ViewUtils.setBackgroundByTheme(context, ll_answer_card);
        ViewUtils.setBackgroundColorByTheme(context, view_line, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);

        ViewUtils.setTextBold(tv_your_answer_title);
        ViewUtils.setTextBold(tv_right_answer_title);
        ViewUtils.setTextBold(tv_player_title);
        ViewUtils.setTextBold(tv_analytic_title);

        // The spacing decoration is added only while the list has no adapter, so re-binding a list
        // that already holds one does not stack another decoration.
        rv_img.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        if (rv_img.getAdapter() == null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5);
            rv_img.addItemDecoration(itemDecoration);
        }
        // Answer images scroll horizontally; a tapped image URL goes straight to the image
        // listener.
        TrainAnswerImgAdapter adapter1 = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
        rv_img.setAdapter(adapter1);
        adapter1.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String url) {
                if (imageListener != null) {
                    imageListener.onImageClick(url);
                }
            }
        });

        // Confirm footer, shown in place of the analysis before the answer is confirmed; its
        // button acts on whatever AnswerManage holds for this position at click time.
        View footerConfirm = LayoutInflater.from(context).inflate(R.layout.footer_confirm_layout, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        TextView tv_multi_confirm = footerConfirm.findViewById(R.id.tv_multi_confirm);
        LinearLayout ll_answer_card_confirm = footerConfirm.findViewById(R.id.ll_answer_card);
        ViewUtils.setBackgroundByTheme(context, ll_answer_card_confirm);
        // An empty or missing selection only shows a toast. Otherwise the item is marked
        // confirmed, the host is told through onConfirmClick so it can redraw, and a correct
        // answer posts onAutoNext to run 300 ms later. Exceptions are printed and swallowed, and
        // the click is tracked in every case.
        tv_multi_confirm.setOnClickListener((View v) -> {
            try {
                TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
                if (treeSet != null && treeSet.size() != 0) {
                    dataBean.setHasConfirmed(1);
                    if (singleItemListener != null) {
                        singleItemListener.onConfirmClick(position);
                    }
                    boolean answerCorrect = isAnswerCorrect(position, dataBean);
                    if (answerCorrect) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (singleItemListener != null) {
                                    singleItemListener.onAutoNext(position);
                                }
                            }
                        }, 300);
                    }
                } else {
                    CtoApplication.getInstance().showCenterToast("请先作答");
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        int questionType = dataBean.getQuestion_type();
        ll_right_asnwer.setVisibility(View.VISIBLE);
        // Question types 5 and 6 show a reference answer; together with answer images this makes
        // an empty user answer load as an empty string instead of the placeholder text.
        boolean isHasReference = questionType == 5 || questionType == 6;
        List<String> answer_imgs_uni = dataBean.getAnswer_imgs_uni();
        boolean flag = answer_imgs_uni != null && answer_imgs_uni.size() > 0;

        // The user's answer is rendered only when AnswerManage holds a non-empty set for this
        // position; otherwise the view keeps the text of the freshly inflated footer.
        TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
        if (treeSet != null && treeSet.size() != 0) {
            int titleTvWidth1 = measureTextWidth(tv_your_answer_title);
            // Each answer gets the screen width minus its title's measured width and 19 dp, so
            // content sized from this value fits beside the title.
            setAnswerText(tv_your_answer, new ArrayList<>(treeSet), calcContentWidth(context, titleTvWidth1, 19), isHasReference, flag);
        }

        int titleTvWidth2 = measureTextWidth(tv_right_answer_title);
        setAnswerText(tv_right_answer, dataBean.getAnswer(), calcContentWidth(context, titleTvWidth2, 19), false, false);

        // Reference-answer types hide the user's row and use one neutral colour pair for both
        // answers.
        if (questionType == 5 || questionType == 6) {
            ll_your_answer.setVisibility(View.GONE);
            tv_right_answer_title.setText("参考答案：");
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
        } else {
            ll_your_answer.setVisibility(View.VISIBLE);
            tv_right_answer_title.setText("正确答案：");
            // Correctness for display is judged from the rendered text of the two views: equal and
            // non-empty gives the user's answer the same colour pair as the right answer, anything
            // else, including no answer, gives it the other pair.
            String userAnswer = tv_your_answer.getText().toString();
            String rightAnswer = tv_right_answer.getText().toString();
            if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.equals(userAnswer)) {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
            } else {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
            }
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
        }

        // Colours are set after setHtmlContent because that method applies its own theme colour,
        // which would otherwise override this one.
        if (dataBean.getAnalyze() != null) {
            setHtmlContent(dataBean.getAnalyze(), tv_analytic, calcContentWidth(context, measureTextWidth(tv_analytic_title), 19));
            ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }

        // Footer choice with Constant.mMode set: answer types 2 and 12 show the analysis once
        // confirmed and the confirm footer before that; a blank-show item calls onExerciseBound
        // and shows the analysis; otherwise the analysis shows only when a selection exists.
        // Without mMode, types 2 and 12 need the confirmed flag and all others need the committed
        // flag, else there is no footer. Example: answer type 1, mMode off, committed 0 gives no
        // footer.
        int answerType = dataBean.getAnswer_type();
        if (Constant.mMode) {
            TreeSet<String> treeSet1 = AnswerManage.getInstance().getTreeAnswer(position);
            if (answerType == 2 || answerType == 12 || (questionType == 10 && answerType == 2)) {
                if (dataBean.isHasConfirmed() == 1) {
                    smartAdapter.setFooterView(footer);
                } else {
                    smartAdapter.setFooterView(footerConfirm);
                }
            } else if (isBlankShow(dataBean)) {
                if (singleItemListener != null) {
                    singleItemListener.onExerciseBound(holder, position);
                }
                smartAdapter.setFooterView(footer);
            } else if (treeSet1 == null || treeSet1.size() == 0) {
                smartAdapter.setFooterView(null);
            } else {
                smartAdapter.setFooterView(footer);
            }
        } else if (answerType == 2 || answerType == 12 || (questionType == 10 && answerType == 2)) {
            if (dataBean.isHasConfirmed() == 1) {
                smartAdapter.setFooterView(footer);
            } else {
                smartAdapter.setFooterView(null);
            }
        } else {
            if (dataBean.isCommitted() == 1) {
                smartAdapter.setFooterView(footer);
            } else {
                smartAdapter.setFooterView(null);
            }
        }

        // A fresh LinearLayoutManager is set on each bind, replacing the one from the holder's
        // previous question.
        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        if (holder.rvTrainExerciseItem.getAdapter() == null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20);
            holder.rvTrainExerciseItem.addItemDecoration(itemDecoration);
        }
        holder.rvTrainExerciseItem.setAdapter(smartAdapter);

        // The inner adapter reports choices and image events back here, and this class forwards
        // them to the host's listeners.
        adapter.setChoiceListener(this);
        adapter.setImageListener(this);

        String questionTitle = dataBean.getQuestion_title();
        if (questionTitle != null) {
            // Title content width is the screen width minus 30 dp.
            setHtmlContent(questionTitle, tvTitle, screenWidth - ViewUtils.dpToPx(context, 30));
        }

        // Difficulty ids 1 to 5 each set a label and a badge drawable; any other id leaves the
        // header as inflated.
        switch (dataBean.getDifficulty_id()) {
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

        // The counter reads position+1 over the list size with only the leading number coloured:
        // position 9 of 12 shows 10/12, with the span covering its first two characters.
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        int currentPosition = position + 1;
        spannableText.append(currentPosition + "/" + dataList.size());
        spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0, String.valueOf(currentPosition).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCurrentPosition.setText(spannableText);

        // Runs last, on the same footer instance that may have been installed above.
        setupAnalyzeVideo(footer, position);
    }

    /**
     * The video area is shown only when the item's video id parses to a non-zero integer; a null
     * id or 0 hides it. A non-numeric id throws NumberFormatException during the check, which is
     * caught, so the area keeps the visibility the layout declares and no player is set up.
     */
    private void setupAnalyzeVideo(View footer, int position) {
        try {
            final DataBean dataBean = dataList.get(position);
            RelativeLayout rl_player_cover = footer.findViewById(R.id.rl_player_cover);
            if (dataBean.getAnalyze_video_id() == null || Integer.valueOf(dataBean.getAnalyze_video_id()) == 0) {
                rl_player_cover.setVisibility(View.GONE);
            } else {
                rl_player_cover.setVisibility(View.VISIBLE);
                //video
                final MyJzvdStdNoTitleNoClarity video_player = footer.findViewById(R.id.video_player);
                final TextView time = footer.findViewById(R.id.tv_time);
                TextView tv_playcount = footer.findViewById(R.id.tv_playcount);
                final LinearLayout ll_playcount = footer.findViewById(R.id.ll_playcount);
                try {
                    // The cover is the screen width less 32 dp wide, with height 0.6 of that
                    // width: if the width works out to 984 px, the height is 590 (the cast
                    // truncates 590.4). Any failure here is printed and the default size is kept.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_player_cover.getLayoutParams();
                    layoutParams.width = ScreenUtils.getScreenWidth(context) - DisplayUtil.dpToPx(context, 32);
                    layoutParams.height = (int) (layoutParams.width * 0.6);
                    rl_player_cover.setLayoutParams(layoutParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The play count stays hidden and a fixed poster is shown until the fetched info
                // sets up the player.
                ll_playcount.setVisibility(View.INVISIBLE);
                video_player.posterImageView.setImageResource(R.drawable.answer_player_cover);

                // When the info arrives, the duration is shown if it formats to non-empty text,
                // and the player is set up with the fetched URL, or with a fixed fallback URL when
                // that URL is empty; exceptions inside the callback are only printed.
                VideoParserManager.fetchVideoInfo(dataBean.getAnalyze_video_id(), new VideoParserManager.OnVideoInfoFetchedListener() {
                    @Override
                    public void onVideoInfoFetched(String videoId, VideoParseBean videoInfo) {
                        try {
                            String videoTime = Utils.formatDuration(videoInfo.getDuration());
                            if (!TextUtils.isEmpty(videoTime)) {
                                time.setText(videoTime);
                            }
                            String videoUrl = videoInfo.getUrl();
                            if (!TextUtils.isEmpty(videoUrl)) {
                                video_player.setUp(videoUrl, "", 0);
                            } else {
                                video_player.setUp("https://v9.example", "", 0);
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
                // Giving the player this row's position lets its callbacks to this adapter
                // identify the row.
                video_player.setPos(position);
                video_player.setJzVideoListener(CETrainExerciseAdapter2.this);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void retryPlay() {

    }

    @Override
    public void onCompletion(int position) {

    }

    /**
     * Same header and footer construction as bindExerciseViewHolder, but the footer depends only
     * on the confirmed flag: confirmed shows the analysis, otherwise the confirm footer appears
     * under Constant.mMode and nothing appears without it. The title is set without a null check
     * because setHtmlContent returns early on null, and the header is attached only after it is
     * filled.
     */
    private void bindBuDingViewHolder(BuDingViewHolder holder, final int position) {
        final DataBean dataBean = dataList.get(position);
        CETrainExerciseAdapter adapter = new CETrainExerciseAdapter(context, dataBean, position, exerciseMode);
        smartAdapter = new SmartRecyclerAdapter(adapter);

        View header = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header_ce, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rlHeaderBackground = header.findViewById(R.id.rl_header);
        TextView tvType = header.findViewById(R.id.tv_type);
        TextView tvScore = header.findViewById(R.id.tv_num_score);
        TextView tvDifficult = header.findViewById(R.id.tv_difficult);
        TextView tvCurrentPosition = header.findViewById(R.id.tv_current_postion);
        HtmlTextView tvTitle = header.findViewById(R.id.tv_title);

        ViewUtils.setBackgroundByTheme(context, holder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rlHeaderBackground);
        ViewUtils.setTextColorByTheme(context, tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tvScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, tvCurrentPosition, R.color.black_333333, R.color.color_D2D3D5);

        View footer = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);

        LinearLayout ll_answer_card = footer.findViewById(R.id.ll_answer_card);
        View view_line = footer.findViewById(R.id.line);
        LinearLayout ll_your_answer = footer.findViewById(R.id.ll_your_answer);
        TextView tv_your_answer_title = footer.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tv_your_answer = footer.findViewById(R.id.tv_your_answer);

        RelativeLayout ll_right_asnwer = footer.findViewById(R.id.ll_right_answer);
        TextView tv_right_answer_title = footer.findViewById(R.id.tv_right_answer_title);
        TextView tv_player_title = footer.findViewById(R.id.tv_player_title);
        HtmlTextView tv_right_answer = footer.findViewById(R.id.tv_right_answer);

        TextView tv_analytic_title = footer.findViewById(R.id.tv_analytic_title);
        HtmlTextView tv_analytic = footer.findViewById(R.id.htv_analytic);
        RecyclerView rv_img = footer.findViewById(R.id.rv_img);

        ViewUtils.setBackgroundByTheme(context, ll_answer_card);
        ViewUtils.setBackgroundColorByTheme(context, view_line, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);

        ViewUtils.setTextBold(tv_your_answer_title);
        ViewUtils.setTextBold(tv_right_answer_title);
        ViewUtils.setTextBold(tv_player_title);
        ViewUtils.setTextBold(tv_analytic_title);

        rv_img.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        if (rv_img.getAdapter() == null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5);
            rv_img.addItemDecoration(itemDecoration);
        }
        TrainAnswerImgAdapter adapter1 = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
        rv_img.setAdapter(adapter1);
        adapter1.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String url) {
                if (imageListener != null) {
                    imageListener.onImageClick(url);
                }
            }
        });

        View footerConfirm = LayoutInflater.from(context).inflate(R.layout.footer_confirm_layout, (ViewGroup) holder.rvTrainExerciseItem.getParent(), false);
        TextView tv_multi_confirm = footerConfirm.findViewById(R.id.tv_multi_confirm);
        LinearLayout ll_answer_card_confirm = footerConfirm.findViewById(R.id.ll_answer_card);
        ViewUtils.setBackgroundByTheme(context, ll_answer_card_confirm);
        // Same confirm flow as the exercise row: no selection gives a toast, otherwise the item is
        // confirmed and a correct answer auto-advances after 300 ms.
        tv_multi_confirm.setOnClickListener((View v) -> {
            try {
                TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
                if (treeSet != null && treeSet.size() != 0) {
                    dataBean.setHasConfirmed(1);
                    if (singleItemListener != null) {
                        singleItemListener.onConfirmClick(position);
                    }
                    boolean answerCorrect = isAnswerCorrect(position, dataBean);
                    if (answerCorrect) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (singleItemListener != null) {
                                    singleItemListener.onAutoNext(position);
                                }
                            }
                        }, 300);
                    }
                } else {
                    CtoApplication.getInstance().showCenterToast("请先作答");
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        int questionType = dataBean.getQuestion_type();
        ll_right_asnwer.setVisibility(View.VISIBLE);
        boolean isHasReference = questionType == 5 || questionType == 6;
        List<String> answer_imgs_uni = dataBean.getAnswer_imgs_uni();
        boolean flag = answer_imgs_uni != null && answer_imgs_uni.size() > 0;

        // The selection set is copied into a list in its sorted order before being joined for
        // display.
        TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
        if (treeSet != null && treeSet.size() != 0) {
            List answerList = new ArrayList(treeSet);
            int titleTvWidth1 = measureTextWidth(tv_your_answer_title);
            setAnswerText(tv_your_answer, answerList, calcContentWidth(context, titleTvWidth1, 19), isHasReference, flag);
        }

        int titleTvWidth2 = measureTextWidth(tv_right_answer_title);
        setAnswerText(tv_right_answer, dataBean.getAnswer(), calcContentWidth(context, titleTvWidth2, 19), false, false);

        if (questionType == 5 || questionType == 6) {
            ll_your_answer.setVisibility(View.GONE);
            tv_right_answer_title.setText("参考答案：");
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
        } else {
            ll_your_answer.setVisibility(View.VISIBLE);
            tv_right_answer_title.setText("正确答案：");
            String userAnswer = tv_your_answer.getText().toString();
            String rightAnswer = tv_right_answer.getText().toString();
            if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.equals(userAnswer)) {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
            } else {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
            }
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
        }

        if (dataBean.getAnalyze() != null) {
            setHtmlContent(dataBean.getAnalyze(), tv_analytic, calcContentWidth(context, measureTextWidth(tv_analytic_title), 19));
            ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }

        // Unlike the exercise row, no blank-show or committed check applies here.
        if (dataBean.isHasConfirmed() == 1) {
            smartAdapter.setFooterView(footer);
        } else {
            if (Constant.mMode) {
                smartAdapter.setFooterView(footerConfirm);
            } else {
                smartAdapter.setFooterView(null);
            }
        }

        tvType.setText(dataBean.getShow_type_name());
        switch (dataBean.getDifficulty_id()) {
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

        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        int currentPosition = position + 1;
        spannableText.append(currentPosition + "/" + dataList.size());
        spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0, String.valueOf(currentPosition).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCurrentPosition.setText(spannableText);

        // The title gets the same screen-width-minus-30-dp width as in the exercise row.
        int width = screenWidth - ViewUtils.dpToPx(context, 30);
        setHtmlContent(dataBean.getQuestion_title(), tvTitle, width);

        smartAdapter.setHeaderView(header);

        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        if (holder.rvTrainExerciseItem.getAdapter() == null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20);
            holder.rvTrainExerciseItem.addItemDecoration(itemDecoration);
        }
        holder.rvTrainExerciseItem.setAdapter(smartAdapter);

        adapter.setChoiceListener(this);
        adapter.setImageListener(this);

        setupAnalyzeVideo(footer, position);
    }

    /**
     * Fills the material row, whose own views hold the type, counter, difficulty and main text;
     * the options, and for most types a question header and footers, go through a new inner
     * adapter. Question types 8 and 9 take a branch with the question title as main text, no type
     * label and no confirm footer. All other types show the material text as main text and put the
     * question title in a header of the options list. Drag handling, theme colours and the panel
     * position are then set up for both branches.
     */
    private void bindMatrailViewHolder(final MatrailViewHolder holder, final int position) {
        final DataBean dataBean = dataList.get(position);
        int questionType = dataBean.getQuestion_type();
        holder.tvType.setText(dataBean.getShow_type_name());
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        spannableText.append((position + 1) + "/" + dataList.size());
        spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#0286FF")), 0, String.valueOf(position + 1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvCurrentPostion.setText(spannableText);
        // The sub-question number label comes from getSort_son.
        holder.tvQuestionNum.setText("问题" + dataBean.getSort_son());

        if (questionType != 8 && questionType != 9) {
            holder.tvQuestionType.setVisibility(View.VISIBLE);
            int answerType = dataBean.getAnswer_type();
            String typeLabel;
            // Answer types 1 to 5 each get a bracketed label; any other type sets an empty label.
            switch (answerType) {
                case 1:
                    typeLabel = "[单选]";
                    break;
                case 2:
                    typeLabel = "[多选]";
                    break;
                case 3:
                    typeLabel = "[判断]";
                    break;
                case 4:
                    typeLabel = "[填空]";
                    break;
                case 5:
                    typeLabel = "[问答]";
                    break;
                default:
                    typeLabel = "";
                    break;
            }
            holder.tvQuestionType.setText(typeLabel);
            String htmlContent = dataBean.getMaterial_text();
            int width = screenWidth - ViewUtils.dpToPx(context, 30);
            setHtmlContent(htmlContent, holder.tvTitle, width);
            CETrainExerciseAdapter adapter = new CETrainExerciseAdapter(context, dataBean, position, exerciseMode);
            smartAdapter = new SmartRecyclerAdapter(adapter);

            // The question title sits in a header of the options list, 20 dp narrower than the
            // screen, while the main text above shows the material.
            View header = LayoutInflater.from(context).inflate(R.layout.header_matrial_title, (ViewGroup) holder.rvOptions.getParent(), false);
            HtmlTextView htvTitle = header.findViewById(R.id.htv_title);
            setHtmlContent(dataBean.getQuestion_title(), htvTitle, screenWidth - ViewUtils.dpToPx(context, 20));
            smartAdapter.setHeaderView(header);

            View footer = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvOptions.getParent(), false);
            LinearLayout ll_answer_card = footer.findViewById(R.id.ll_answer_card);
            View view_line = footer.findViewById(R.id.line);
            LinearLayout ll_your_answer = footer.findViewById(R.id.ll_your_answer);
            TextView tv_your_answer_title = footer.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tv_your_answer = footer.findViewById(R.id.tv_your_answer);
            RelativeLayout ll_right_asnwer = footer.findViewById(R.id.ll_right_answer);
            TextView tv_right_answer_title = footer.findViewById(R.id.tv_right_answer_title);
            TextView tv_player_title = footer.findViewById(R.id.tv_player_title);
            HtmlTextView tv_right_answer = footer.findViewById(R.id.tv_right_answer);

            TextView tv_analytic_title = footer.findViewById(R.id.tv_analytic_title);
            HtmlTextView tv_analytic = footer.findViewById(R.id.htv_analytic);

            ViewUtils.setBackgroundByTheme(context, ll_answer_card);
            ViewUtils.setBackgroundColorByTheme(context, view_line, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);

            ViewUtils.setTextBold(tv_your_answer_title);
            ViewUtils.setTextBold(tv_right_answer_title);
            ViewUtils.setTextBold(tv_player_title);
            ViewUtils.setTextBold(tv_analytic_title);

            RecyclerView rv_img = footer.findViewById(R.id.rv_img);
            rv_img.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            if (rv_img.getAdapter() == null) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5);
                rv_img.addItemDecoration(itemDecoration);
            }
            TrainAnswerImgAdapter adapter1 = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
            rv_img.setAdapter(adapter1);
            adapter1.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if (imageListener != null) {
                        imageListener.onImageClick(url);
                    }
                }
            });

            View footerConfirm = LayoutInflater.from(context).inflate(R.layout.footer_confirm_layout, (ViewGroup) holder.rvOptions.getParent(), false);
            TextView tv_multi_confirm = footerConfirm.findViewById(R.id.tv_multi_confirm);
            LinearLayout ll_answer_card_confirm = footerConfirm.findViewById(R.id.ll_answer_card);
            ViewUtils.setBackgroundByTheme(context, ll_answer_card_confirm);
            tv_multi_confirm.setOnClickListener((View v) -> {
                try {
                    TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
                    if (treeSet != null && treeSet.size() != 0) {
                        dataBean.setHasConfirmed(1);
                        if (singleItemListener != null) {
                            singleItemListener.onConfirmClick(position);
                        }
                        boolean answerCorrect = isAnswerCorrect(position, dataBean);
                        if (answerCorrect) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (singleItemListener != null) {
                                        singleItemListener.onAutoNext(position);
                                    }
                                }
                            }, 300);
                        }
                    } else {
                        CtoApplication.getInstance().showCenterToast("请先作答");
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // In this branch the reference-answer case is question type 10 with answer type 5, or
            // question type 14.
            boolean isHasReference = (questionType == 10 && answerType == 5) || questionType == 14;
            // Answer images count only when both image lists are non-null and non-empty.
            boolean flag = dataBean.getAnswer_imgs() != null && dataBean.getAnswer_imgs_uni() != null
                    && dataBean.getAnswer_imgs_uni().size() > 0 && dataBean.getAnswer_imgs().size() != 0;

            TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeSet != null && treeSet.size() != 0) {
                int titleTvWidth1 = measureTextWidth(tv_your_answer_title);
                setAnswerText(tv_your_answer, new ArrayList<>(treeSet), calcContentWidth(context, titleTvWidth1, 19), isHasReference, flag);
            }

            int titleTvWidth2 = measureTextWidth(tv_right_answer_title);
            setAnswerText(tv_right_answer, dataBean.getAnswer(), calcContentWidth(context, titleTvWidth2, 19), false, false);

            // Here the reference layout is chosen by answer type 5 rather than by question type.
            if (answerType == 5) {
                ll_your_answer.setVisibility(View.GONE);
                tv_right_answer_title.setText("参考答案：");
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
            } else {
                ll_your_answer.setVisibility(View.VISIBLE);
                tv_right_answer_title.setText("正确答案：");
                String userAnswer = tv_your_answer.getText().toString();
                String rightAnswer = tv_right_answer.getText().toString();
                if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.equals(userAnswer)) {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
                } else {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
                }
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
            }

            if (dataBean.getAnalyze() != null) {
                setHtmlContent(dataBean.getAnalyze(), tv_analytic, calcContentWidth(context, measureTextWidth(tv_analytic_title), 19));
                ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }

            // Same footer rules as the exercise row, except that a blank-show item calls
            // onMatrailBound instead of onExerciseBound.
            if (Constant.mMode) {
                if (answerType == 2 || answerType == 12 || (questionType == 10 && answerType == 2)) {
                    if (dataBean.isHasConfirmed() == 1) {
                        smartAdapter.setFooterView(footer);
                    } else {
                        smartAdapter.setFooterView(footerConfirm);
                    }
                } else if (isBlankShow(dataBean)) {
                    if (singleItemListener != null) {
                        singleItemListener.onMatrailBound(holder, position);
                    }
                    smartAdapter.setFooterView(footer);
                } else if (treeSet == null || treeSet.size() == 0) {
                    smartAdapter.setFooterView(null);
                } else {
                    smartAdapter.setFooterView(footer);
                }
            } else {
                if (answerType == 2 || answerType == 12 || (questionType == 10 && answerType == 2)) {
                    if (dataBean.isHasConfirmed() == 1) {
                        smartAdapter.setFooterView(footer);
                    } else {
                        smartAdapter.setFooterView(null);
                    }
                } else {
                    if (dataBean.isCommitted() == 1) {
                        smartAdapter.setFooterView(footer);
                    } else {
                        smartAdapter.setFooterView(null);
                    }
                }
            }

            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20);
                holder.rvOptions.addItemDecoration(itemDecoration);
            }
            holder.rvOptions.setAdapter(smartAdapter);

            adapter.setChoiceListener(this);
            adapter.setImageListener(this);

            setupAnalyzeVideo(footer, position);
        } else {
            // Types 8 and 9: the question title is the main text, and no header is added to the
            // options list.
            String htmlContent = dataBean.getQuestion_title();
            int width = screenWidth - ViewUtils.dpToPx(context, 30);
            setHtmlContent(htmlContent, holder.tvTitle, width);
            holder.tvQuestionType.setVisibility(View.GONE);
            CETrainExerciseAdapter adapter = new CETrainExerciseAdapter(context, dataBean, position, exerciseMode);
            smartAdapter = new SmartRecyclerAdapter(adapter);

            View footer = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) holder.rvOptions.getParent(), false);

            LinearLayout ll_answer_card = footer.findViewById(R.id.ll_answer_card);
            View view_line = footer.findViewById(R.id.line);
            LinearLayout ll_your_answer = footer.findViewById(R.id.ll_your_answer);
            TextView tv_your_answer_title = footer.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tv_your_answer = footer.findViewById(R.id.tv_your_answer);

            RelativeLayout ll_right_asnwer = footer.findViewById(R.id.ll_right_answer);
            TextView tv_right_answer_title = footer.findViewById(R.id.tv_right_answer_title);
            TextView tv_player_title = footer.findViewById(R.id.tv_player_title);
            HtmlTextView tv_right_answer = footer.findViewById(R.id.tv_right_answer);

            TextView tv_analytic_title = footer.findViewById(R.id.tv_analytic_title);
            HtmlTextView tv_analytic = footer.findViewById(R.id.htv_analytic);
            RecyclerView rv_img = footer.findViewById(R.id.rv_img);

            ViewUtils.setBackgroundByTheme(context, ll_answer_card);
            ViewUtils.setBackgroundColorByTheme(context, view_line, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);

            ViewUtils.setTextBold(tv_your_answer_title);
            ViewUtils.setTextBold(tv_right_answer_title);
            ViewUtils.setTextBold(tv_player_title);
            ViewUtils.setTextBold(tv_analytic_title);

            rv_img.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            if (rv_img.getAdapter() == null) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5);
                rv_img.addItemDecoration(itemDecoration);
            }
            TrainAnswerImgAdapter adapter1 = new TrainAnswerImgAdapter(context, dataBean.getAnswer_imgs_uni());
            rv_img.setAdapter(adapter1);
            adapter1.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if (imageListener != null) {
                        imageListener.onImageClick(url);
                    }
                }
            });

            int questionType1 = dataBean.getQuestion_type();
            ll_right_asnwer.setVisibility(View.VISIBLE);
            boolean isHasReference = questionType1 == 5 || questionType1 == 6;
            List<String> answer_imgs_uni = dataBean.getAnswer_imgs_uni();
            boolean flag = answer_imgs_uni != null && answer_imgs_uni.size() > 0;

            TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeSet != null && treeSet.size() != 0) {
                int titleTvWidth1 = measureTextWidth(tv_your_answer_title);
                setAnswerText(tv_your_answer, new ArrayList<>(treeSet), calcContentWidth(context, titleTvWidth1, 19), isHasReference, flag);
            }

            int titleTvWidth2 = measureTextWidth(tv_right_answer_title);
            setAnswerText(tv_right_answer, dataBean.getAnswer(), calcContentWidth(context, titleTvWidth2, 19), false, false);

            if (questionType1 == 5 || questionType1 == 6) {
                ll_your_answer.setVisibility(View.GONE);
                tv_right_answer_title.setText("参考答案：");
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
            } else {
                ll_your_answer.setVisibility(View.VISIBLE);
                tv_right_answer_title.setText("正确答案：");
                String userAnswer = tv_your_answer.getText().toString();
                String rightAnswer = tv_right_answer.getText().toString();
                if (!TextUtils.isEmpty(rightAnswer) && rightAnswer.equals(userAnswer)) {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
                } else {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
                }
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
            }

            if (dataBean.getAnalyze() != null) {
                setHtmlContent(dataBean.getAnalyze(), tv_analytic, calcContentWidth(context, measureTextWidth(tv_analytic_title), 19));
                ViewUtils.setTextColorByTheme(context, tv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }

            // The footer depends only on the stored selection: with one the analysis shows;
            // without one a blank-show item still shows it after onMatrailBound is called, and any
            // other item shows none.
            TreeSet<String> treeSet1 = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeSet1 == null || treeSet1.size() == 0) {
                if (isBlankShow(dataBean)) {
                    if (singleItemListener != null) {
                        singleItemListener.onMatrailBound(holder, position);
                    }
                    smartAdapter.setFooterView(footer);
                } else {
                    smartAdapter.setFooterView(null);
                }
            } else {
                smartAdapter.setFooterView(footer);
            }

            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if (holder.rvOptions.getAdapter() == null) {
                DividerItemDecoration itemDecoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20);
                holder.rvOptions.addItemDecoration(itemDecoration);
            }
            holder.rvOptions.setAdapter(smartAdapter);

            adapter.setChoiceListener(this);
            adapter.setImageListener(this);

            setupAnalyzeVideo(footer, position);
        }

        // Theme colours and backgrounds for the holder's own views are reapplied on every bind, so
        // a recycled row follows the current theme.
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
        ViewUtils.setBackgroundResByTheme(holder.ivDrag, R.drawable.icon_drag, R.drawable.icon_drag_night);
        ViewUtils.setBackgroundColorByTheme(context, holder.tvTitle, R.color.color_F0F5F9, R.color.color_111214);

        switch (dataBean.getDifficulty_id()) {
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

        // Dragging the handle: heightDrag is the handle height less 20 dp, and the drag limit is
        // the sliding area height minus heightDrag minus the top bar. Example with 20 dp as 60 px:
        // sliding 1800, handle 120, top bar 200 gives heightDrag 60 and a limit of 1540, which is
        // passed to the drag layout with the event.
        holder.rlDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int heightDrag = holder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                int heightSliding = holder.slidingLayout.getHeight();
                int heightDragLayout = holder.dragLayout.getHeight();
                int maxTop = heightSliding - heightDrag - holder.rlTop.getHeight();
                int headerHeight = holder.rlHeader.getHeight();
                Logger.log("headerHeight===========" + headerHeight);
                Logger.log("heightDrag===========" + heightDrag);
                Logger.log("heightDragLayout===========" + heightDragLayout);
                Logger.log("heightSliding===========" + heightSliding);
                holder.dragLayout.onDrag(maxTop, view, motionEvent);
                // When the space left above the panel drops below the header height minus
                // heightDrag, the panel's current height is written into its layout params with
                // full width, fixing its size at the value measured during this touch.
                if (heightSliding - heightDragLayout < headerHeight - heightDrag) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = heightDragLayout;
                    holder.dragLayout.setLayoutParams(layoutParams);
                }
                // Returning true consumes every touch event on the handle.
                return true;
            }
        });
        // Each reported panel position resizes the scroll view above it: bottom margin = sliding
        // height - top - heightDrag, so with sliding 1800, top 1000 and heightDrag 60 the margin
        // is 740.
        holder.dragLayout.setTouchListener(new DragLinearLayout.TouchListener() {
            @Override
            public void onPositionChanged(int position, int top, int left, int bottom) {
                int heightDrag = holder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                int heightSliding = holder.slidingLayout.getHeight();
                holder.dragLayout.getHeight();

                Logger.log("top===========" + top);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                layoutParams.bottomMargin = heightSliding - top - heightDrag;
                holder.nestedSv.setLayoutParams(layoutParams);
            }
        });
        // The margin needs measured heights, so it is recomputed after layout through the posted
        // runnable.
        adjustNestedScrollMargin(holder);
        // A click drops the panel back to a 400 dp top margin and recomputes the scroll view
        // margin.
        holder.rlDrag.setOnClickListener((View v) -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dpToPx(context, 400);
            holder.dragLayout.setLayoutParams(layoutParams);
            adjustNestedScrollMargin(holder);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // With Constant.sExerciseKeyboardShow set, the panel moves to the top; otherwise it goes
        // to 400 dp, and the layout params are reapplied and the margin recomputed only when the
        // current margin differs, which spares a relayout on each ordinary bind.
        if (Constant.sExerciseKeyboardShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dpToPx(context, 0);
            holder.dragLayout.setLayoutParams(layoutParams);
            adjustNestedScrollMargin(holder);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
            if (layoutParams.topMargin != DisplayUtil.dpToPx(context, 400)) {
                layoutParams.topMargin = DisplayUtil.dpToPx(context, 400);
                holder.dragLayout.setLayoutParams(layoutParams);
                adjustNestedScrollMargin(holder);
            }
        }
    }

    /**
     * 布局完成后，按拖动布局的高度调整 nestedScrollView 的底部边距
     */
    private void adjustNestedScrollMargin(MatrailViewHolder holder) {
        // Posted to the sliding layout so it runs after the pending layout pass, when real heights
        // exist. Bottom margin = panel height - handle height + 20 dp: with a 900 px panel, a 120
        // px handle and 20 dp as 60 px it is 840.
        holder.slidingLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams nestedSvParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                nestedSvParams.bottomMargin = holder.dragLayout.getHeight() - holder.rlDrag.getHeight() + DisplayUtil.dpToPx(context, 20);
                holder.nestedSv.setLayoutParams(nestedSvParams);
            }
        });
    }

    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {

        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Image span that logs the image URL at debug level and passes it to the host's image
     * listener, then records the click.
     */
    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {

        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());

            if (imageListener != null) {
                imageListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Joins all answers with no separator and trims the result: ["A", "C"] becomes AC. A null
     * list, or one whose joined text is blank, gives the placeholder text, unless the item has a
     * reference answer together with answer images, in which case an empty string is loaded. The
     * imageListHeight argument receives the content widths the callers compute. Any exception is
     * printed and leaves the view as it was.
     */
    private void setAnswerText(HtmlTextView htmlTextView, List<String> answerList, int imageListHeight, boolean isHasReference, boolean hasAnswerImage) {
        try {
            String answer = "无";
            if (answerList != null) {
                StringBuffer answerStr = new StringBuffer("");
                for (String strAnswer : answerList) {
                    answerStr.append(strAnswer);
                }
                if (!TextUtils.isEmpty(answerStr.toString().trim())) {
                    answer = answerStr.toString().trim();
                } else if (isHasReference && hasAnswerImage) {
                    answer = "";
                }
            } else if (isHasReference && hasAnswerImage) {
                answer = "";
            }
            setHtmlContent(answer, htmlTextView, imageListHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null content leaves the view untouched. Content containing a closing style tag is split on
     * it and only the second piece is loaded, so anything after a second such tag is dropped; if
     * nothing follows the tag, the split yields one piece and the index error is caught, so
     * nothing is loaded. Every call installs new table, table-link and image span handlers before
     * loading, then sets bold text and this method's theme colour, so a caller that needs another
     * colour must set it after this call.
     */
    private void setHtmlContent(String content, HtmlTextView htmlTextView, int imageListHeight) {
        if (content == null) {
            return;
        }
        try {
            if (content.contains("</style>")) {
                String[] html = content.split("</style>");
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setLinkText("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                htmlTextView.loadHtml(html[1], new HtmlHttpImageGlideGetter(htmlTextView, null, true, imageListHeight));
            } else {
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setLinkText("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                htmlTextView.loadHtml(content, new HtmlHttpImageGlideGetter(htmlTextView, null, true, imageListHeight));
            }
            ViewUtils.setTextBold(htmlTextView);
            ViewUtils.setTextColorByTheme(context, htmlTextView, R.color.color_666666, R.color.color_B7B7B7);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Casts the context to Activity, so any other Context throws ClassCastException.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Width left for content beside a title: screen width - title width - dpValue in pixels. With
     * a 1080 px screen, a 200 px title and 19 dp as 57 px, the result is 823.
     */
    private int calcContentWidth(Context context, int titleTvWidth, int dpValue) {
        return screenWidth - titleTvWidth - ViewUtils.dpToPx(context, dpValue);
    }

    /**
     * Measures with no size limit, so the result is the width the view wants for its current text
     * and padding, not its laid-out width.
     */
    private int measureTextWidth(TextView textView) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        return textView.getMeasuredWidth();
    }

    /**
     * Advances at once, without the 300 ms delay the confirm buttons use.
     */
    @Override
    public void onChoiceConfirmed(int position, int choice) {
        if (singleItemListener != null) {
            singleItemListener.onAutoNext(position);
        }
    }

    @Override
    public void onImageUrlClick(String imageUrl) {
        if (imageListener != null) {
            imageListener.onImageClick(imageUrl);
        }
    }

    /**
     * Forwards a tap inside a code block, with the inner holder and child position, to
     * onCodeBlockClick.
     */
    @Override
    public void onImageItemClick(CETrainExerciseAdapter.CodeViewHolder holder, int position, int childPosition, String type, int answerType) {
        if (imageListener != null) {
            imageListener.onCodeBlockClick(holder, position, childPosition, type, answerType);
        }
    }

    /**
     * Forwards an image-add request from a code block to onCodeClick.
     */
    @Override
    public void onImageAdd(CETrainExerciseAdapter.CodeViewHolder holder, int position) {
        if (imageListener != null) {
            imageListener.onCodeClick(holder, position);
        }
    }

    /**
     * Holder for the draggable material row; ButterKnife.bind fills these fields through the
     * matching binding class, and any id missing from the inflated layout makes construction
     * throw.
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

        MatrailViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Exercise row holder; its layout is the one BuDing rows also use.
     */
    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;

        ExerciseViewHolder(View holder) {
            super(holder);
            ButterKnife.bind(this, holder);
        }
    }

    /**
     * Same two views as ExerciseViewHolder, kept as a separate class so onBindViewHolder can route
     * BuDing rows to their own binding method.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        BuDingViewHolder(View holder) {
            super(holder);
            ButterKnife.bind(this, holder);
        }
    }

    /**
     * True only when getBlankShow returns the string "1"; a null bean or null value gives false.
     */
    private boolean isBlankShow(DataBean dataBean) {
        if (dataBean != null && dataBean.getBlankShow() != null) {
            if ("1".equals(dataBean.getBlankShow())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selection set is sorted, so it matches only a right answer listed in the same order: a
     * selection {C, A} becomes [A, C], which equals a right answer [A, C] but not [C, A]. Any
     * exception counts as wrong.
     */
    private boolean isAnswerCorrect(int position, DataBean dataBean) {
        try {
            TreeSet<String> userTree = AnswerManage.getInstance().getTreeAnswer(position);
            if (userTree == null || userTree.size() == 0) {
                return false;
            }
            List<String> userAnswer = new ArrayList<>(userTree);
            List<String> rightAnswer = dataBean.getAnswer();
            if (userAnswer.size() != 0 && rightAnswer != null && rightAnswer.size() != 0 && userAnswer.equals(rightAnswer)) {
                return true;
            }
            return false;
        } catch (Exception error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Host callbacks for image taps in HTML, answer images and inner images, for code-block image
     * events, and for item taps together with their DataBean.
     */
    public interface ImageClickListener {
        void onImageClick(String url);

        /**
         * 代码块中的图片点击事件
         */
        void onCodeClick(CETrainExerciseAdapter.CodeViewHolder holder, int position);

        void onCodeBlockClick(CETrainExerciseAdapter.CodeViewHolder holder, int position, int childPosition, String answer, int edit);

        void onDataItemClick(DataBean bean, int position);
    }

    /**
     * Host callbacks: onConfirmClick after a confirm or choice, onAutoNext to move on, and the two
     * bound callbacks fired during binding for blank-show items, handing over the holder so the
     * host can adjust it.
     */
    public interface SingleItemClickListener {
        void onConfirmClick(int position);

        void onExerciseBound(ExerciseViewHolder holder, int position);

        void onAutoNext(int position);

        void onMatrailBound(MatrailViewHolder holder, int position);
    }

}
