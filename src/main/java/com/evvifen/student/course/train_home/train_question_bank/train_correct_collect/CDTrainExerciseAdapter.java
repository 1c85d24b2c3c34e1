/*
 * Displays one exercise question as RecyclerView rows. Choice-style questions get one lettered row
 * per option. Fill-in and programming types get a single "look answer" row. The question's type
 * fields in DataBean decide both the row count and the row layout. Rows read the chosen letters
 * from the AnswerManage singleton, keyed by the question's position. Taps go through
 * selectSingleAnswer or toggleAnswer, which rewrite that letter set, store it in the DataBean via
 * saveAnswer and redraw every row. Listeners installed by the host hear about picks, automatic
 * moves to the next question, and image taps.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.htmlTextView.ClickableImageSpan;
import com.evvifen.student.views.htmlTextView.ClickableTableSpan;
import com.evvifen.student.views.htmlTextView.DrawTableLinkSpan;
import com.evvifen.student.views.htmlTextView.HtmlHttpImageGlideGetter;
import com.evvifen.student.views.htmlTextView.HtmlTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CDTrainExerciseAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType returns these codes and both onCreateViewHolder and onBindViewHolder branch
     * on them. The values only need to be distinct.
     */
    private final int viewTypeDefault = 1;//单选题
    private final int viewTypeMulty = 2;//多选题
    private final int viewTypeCompletion = 3;//填空题
    private final int viewTypeCode = 4;//程序设计
    private final int viewTypeBuDing = 5;//不定项
    private Context context;
    /**
     * Row index maps to an option letter here. The switches in selectSingleAnswer and toggleAnswer
     * use the same mapping for indexes 0 to 6, so row 2 is always "C".
     */
    String[] choiceLetters = {"A", "B", "C", "D", "E", "F", "G"};
    String[] optionTexts;
    OnChoiceItemClickListener choiceItemClickListener;
    OnImageItemClickListener imageItemClickListener;
    private DataBean dataBean;
    /**
     * This is the question's index in the whole exercise, not a row index. It keys the
     * AnswerManage answer set, and it is passed back to listeners.
     */
    private int position;
    /**
     * Used by saveAnswer as the exam id on the DataBean and as part of its composite record id.
     */
    private int examId;
    /**
     * Width in pixels given to the HTML image getter when option HTML is rendered.
     */
    private int contentWidth;
    /**
     * new Handler() attaches to the looper of the thread that builds the adapter. The delayed
     * next-question callbacks run on that thread.
     */
    private Handler handler = new Handler();
    private DbContract.Presenter dbPresenter;

    /**
     * The caller supplies the pixel width used to lay out option images.
     */
    public CDTrainExerciseAdapter(Context context, DataBean dataBean, int position, int examId, int contentWidth) {
        this.context = context;
        this.dataBean = dataBean;
        this.position = position;
        this.examId = examId;
        this.contentWidth = contentWidth;
        dbPresenter = new DbPresenter();
    }

    public CDTrainExerciseAdapter(Context context, DataBean dataBean, int position, int examId) {
        this.context = context;
        this.dataBean = dataBean;
        this.position = position;
        this.examId = examId;
        dbPresenter = new DbPresenter();
        // The width is the screen width minus 80 dp of margin. For example, a 1080 px screen where
        // 80 dp converts to 240 px gives 840.
        contentWidth = this.context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(this.context, 80);
    }

    @Override
    public int getItemCount() {
        // Types 5, 6, 15, 4 and 14 show exactly one row whatever their options. getItemViewType
        // maps each of them to a single-row layout.
        if (dataBean.getQuestion_type() == 5 || dataBean.getQuestion_type() == 6 || dataBean.getQuestion_type() == 15) {
            return 1;
        } else if (dataBean.getQuestion_type() == 4) {
            return 1;
        } else if (dataBean.getQuestion_type() == 10) {
            // Type 10 has one row only when answer_type is 5, which getItemViewType renders as a
            // code row. Otherwise it has one row per option.
            if (dataBean.getAnswer_type() == 5) {
                return 1;
            }
            return dataBean.getOption() == null ? 0 : dataBean.getOption().size();
        } else if (dataBean.getQuestion_type() == 14) {
            return 1;
        }
        // All other types list their options. A null option list gives zero rows and nothing is
        // bound.
        return dataBean.getOption() == null ? 0 : dataBean.getOption().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Multiple-choice, BuDing and single-choice rows share single_choice_item2, and completion
        // and code rows share ce_answer_item. Only the holder class differs, which selects the
        // branch in onBindViewHolder.
        if (viewType == viewTypeMulty) {
            View multy = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
            return new MultyViewHolder(multy);
        } else if (viewType == viewTypeCompletion) {
            View view = LayoutInflater.from(context).inflate(R.layout.ce_answer_item, parent, false);
            return new CompletionViewHolder(view);
        } else if (viewType == viewTypeCode) {
            View view = LayoutInflater.from(context).inflate(R.layout.ce_answer_item, parent, false);
            return new CodeViewHolder(view);
        } else if (viewType == viewTypeBuDing) {
            View multy = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
            return new BuDingViewHolder(multy);
        }
        View singly = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
        return new SingleViewHolder(singly);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the question, never on the row, so every row of one adapter
        // gets the same layout.
        int type = dataBean.getQuestion_type();
        switch (type) {
            case 10:
                // For type 10, answer_type 2 gives multiple choice, answer_type 5 gives a code row
                // (matching getItemCount's single row), and anything else falls back to single
                // choice.
                if (dataBean.getAnswer_type() == 2) {
                    return viewTypeMulty;
                } else if (dataBean.getAnswer_type() == 5) {
                    return viewTypeCode;
                }
                return viewTypeDefault;
            case 2:
            case 12:
                return viewTypeMulty;
            case 4:
                return viewTypeCompletion;
            case 5:
            case 6:
            case 15:
                return viewTypeCode;
            case 14:
                return viewTypeCode;
            case 7:
                return viewTypeBuDing;
            // Type 1 and any unlisted type are treated as single choice.
            default:
                return viewTypeDefault;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int clickPosition) {
        // The branch uses the holder's own type, so each cast matches the holder class
        // onCreateViewHolder created for it.
        int type = holder.getItemViewType();
        if (type == viewTypeMulty) {
            final MultyViewHolder multyViewHolder = (MultyViewHolder) holder;

            // When there are more options than letters, rows from index 7 onward return before any
            // letter, colour or click listener is set.
            if (clickPosition >= choiceLetters.length) {
                return;
            }
            multyViewHolder.itemChoice.setText(choiceLetters[clickPosition]);
            // The letter set belongs to the question at this adapter's position. A row is
            // highlighted when the set holds its letter: for example, {A, C} highlights rows 0 and
            // 2.
            TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeSet != null && treeSet.contains(choiceLetters[clickPosition])) {
                multyViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.white));
                multyViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_square_choiced);
            } else {
                //切换主题
                String themeMode = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
                // Only "day" and "night" are handled. With any other mode, a recycled row keeps
                // the colour and background it had before.
                switch (themeMode) {
                    case "day":
                        multyViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.color_008CFF));
                        multyViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_square_choice);
                        break;
                    case "night":
                        multyViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.color_D2D3D5));
                        multyViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_square_choice_night);
                        break;
                }
            }
            // Each option object is rendered as HTML through its toString.
            renderHtml(dataBean.getOption().get(clickPosition).toString(), multyViewHolder.itemChoiceText);
            multyViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once the DataBean marks the question confirmed, taps change nothing. Before
                    // that, each tap on the letter or the text switches this letter in or out of
                    // the set.
                    if (isConfirmed(position, dataBean)) {
                        return;
                    }
                    toggleAnswer(dataBean.getQuestion_id(), position, clickPosition);
                }
            });
            multyViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConfirmed(position, dataBean)) {
                        return;
                    }
                    toggleAnswer(dataBean.getQuestion_id(), position, clickPosition);
                }
            });
        } else if (type == viewTypeCompletion) {
            CompletionViewHolder completionViewHolder = (CompletionViewHolder) holder;
            // Fill-in rows only have their theme colours applied. No option content is bound here.
            ViewUtils.setBackgroundColorByTheme(context, completionViewHolder.llContent, R.color.white, R.color.color_111214);
            ViewUtils.setBackgroundResByTheme(completionViewHolder.rlBg, R.drawable.ce_zhuguan_bg_drawable, R.drawable.ce_zhuguan_bg_drawable_bg);
            ViewUtils.setTextColorByTheme(context, completionViewHolder.tvTitle, R.color.black_333333, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, completionViewHolder.tvContent,  R.color.light_grey_color, R.color.light_grey_color);
            ViewUtils.setBackgroundColorByTheme(context, completionViewHolder.vLine, R.color.color_EBEBEB,  R.color.course_detail_sec_bg_disable);

            completionViewHolder.tvLookAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the answer as revealed on the shared DataBean before telling the host.
                    // clickPosition is 0 here because getItemCount gives these types a single row.
                    dataBean.setBlankShow("1");
                    if (choiceItemClickListener != null) {
                        choiceItemClickListener.onAnswerSelected(position, clickPosition);
                    }
                }
            });

        } else if (type == viewTypeCode) {
            CodeViewHolder codeViewHolder = (CodeViewHolder) holder;
            // Code rows get the same theming as fill-in rows and the same reveal-then-notify tap
            // handling.
            ViewUtils.setBackgroundColorByTheme(context, codeViewHolder.llContent, R.color.white, R.color.color_111214);
            ViewUtils.setBackgroundResByTheme(codeViewHolder.rlBg, R.drawable.ce_zhuguan_bg_drawable, R.drawable.ce_zhuguan_bg_drawable_bg);
            ViewUtils.setTextColorByTheme(context, codeViewHolder.tvTitle, R.color.black_333333, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, codeViewHolder.tvContent,  R.color.light_grey_color, R.color.light_grey_color);
            ViewUtils.setBackgroundColorByTheme(context, codeViewHolder.vLine, R.color.color_EBEBEB,  R.color.course_detail_sec_bg_disable);

            codeViewHolder.tvLookAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataBean.setBlankShow("1");
                    if (choiceItemClickListener != null) {
                        choiceItemClickListener.onAnswerSelected(position, clickPosition);
                    }
                }
            });

        } else if (type == viewTypeBuDing) {
            // BuDing rows use the multiple-choice toggle rule but show their own selected and
            // unselected icons.
            final BuDingViewHolder multyViewHolder = (BuDingViewHolder) holder;

            if (clickPosition >= choiceLetters.length) {
                return;
            }
            multyViewHolder.itemChoice.setText(choiceLetters[clickPosition]);
            TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeSet != null && treeSet.contains(choiceLetters[clickPosition])) {
                // ContextCompat.getColor resolves the colour through the context's theme, whereas
                // the other branches use the Resources.getColor call.
                multyViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context, R.color.white));
                multyViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_select);
            } else {
                String themeMode = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
                switch (themeMode) {
                    case "day":
                        multyViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context, R.color.color_008CFF));
                        multyViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_normal);
                        break;
                    case "night":
                        multyViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                        multyViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_normal_night);
                        break;
                }
            }
            renderHtml(dataBean.getOption().get(clickPosition).toString(), multyViewHolder.itemChoiceText);
            multyViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConfirmed(position, dataBean)) {
                        return;
                    }
                    toggleAnswer(dataBean.getQuestion_id(), position, clickPosition);
                }
            });
            multyViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConfirmed(position, dataBean)) {
                        return;
                    }
                    toggleAnswer(dataBean.getQuestion_id(), position, clickPosition);
                }
            });
        } else {
            // A single-choice tap writes the answer immediately. No confirmation step is needed.
            final SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
            if (clickPosition >= choiceLetters.length) {
                return;
            }
            singleViewHolder.itemChoice.setText(choiceLetters[clickPosition]);

            TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeSet != null && treeSet.contains(choiceLetters[clickPosition])) {
                singleViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.white));
                singleViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_choiced);
            } else {
                //切换主题
                String themeMode = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
                switch (themeMode) {
                    case "day":
                        singleViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.color_008CFF));
                        singleViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_choice);
                        break;
                    case "night":
                        singleViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.color_D2D3D5));
                        singleViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_choice_night);
                        break;
                }
            }

            renderHtml(dataBean.getOption().get(clickPosition).toString(), singleViewHolder.itemChoiceText);
            singleViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any stored letter locks the question, so only the first tap counts. This
                    // differs from the multiple-choice rows, which stay editable until confirmed.
                    if (hasAnswer(position, dataBean)) {
                        return;
                    }
                    // The answer set is written first so that both onAnswerSelected and the
                    // following isAnswerCorrect check see the new pick.
                    selectSingleAnswer(dataBean.getQuestion_id(), position, clickPosition);
                    if (choiceItemClickListener != null) {
                        choiceItemClickListener.onAnswerSelected(position, clickPosition);
                    }
                    // Only a correct pick moves on automatically, 300 ms later. A wrong pick stays
                    // on the question so the result can be shown.
                    if (isAnswerCorrect(position, dataBean)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is checked again inside the delayed task because it
                                // may have been replaced or cleared during the delay.
                                if (choiceItemClickListener != null) {
                                    choiceItemClickListener.onNextQuestion(position, clickPosition);
                                }
                            }
                        }, 300);
                    }
                }
            });
            singleViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasAnswer(position, dataBean)) {
                        return;
                    }
                    selectSingleAnswer(dataBean.getQuestion_id(), position, clickPosition);
                    if (choiceItemClickListener != null) {
                        choiceItemClickListener.onAnswerSelected(position, clickPosition);
                    }
                    if (isAnswerCorrect(position, dataBean)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (choiceItemClickListener != null) {
                                    choiceItemClickListener.onNextQuestion(position, clickPosition);
                                }
                            }
                        }, 300);
                    }
                }
            });
        }
    }

    public OnImageItemClickListener getImageItemClickListener() {
        return imageItemClickListener;
    }

    public OnChoiceItemClickListener getChoiceItemClickListener() {
        return choiceItemClickListener;
    }

    /**
     * Returns true when the question's stored set holds at least one letter. Any exception from
     * the lookup counts as "no answer". The dataBean argument is not read.
     */
    private boolean hasAnswer(int position, DataBean dataBean) {
        try {
            TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeSet != null && treeSet.size() != 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only a flag value of 1 counts as confirmed, and an exception counts as not confirmed. The
     * position argument is not read.
     */
    private boolean isConfirmed(int position, DataBean dataBean) {
        try {
            int hasConfirmed = dataBean.isHasConfirmed();
            return hasConfirmed == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setChoiceItemClickListener(OnChoiceItemClickListener choiceItemClickListener) {
        this.choiceItemClickListener = choiceItemClickListener;
    }

    public void setImageItemClickListener(OnImageItemClickListener imageItemClickListener) {
        this.imageItemClickListener = imageItemClickListener;
    }

    /**
     * Compares the chosen letters with the DataBean's answer list. Both must be non-empty, and
     * List.equals requires the same length and the same elements in the same order. Example: {A}
     * against [A] is correct, while {A} against [B] or against an empty key is not. Any exception
     * yields false.
     */
    private boolean isAnswerCorrect(int position, DataBean dataBean) {
        try {
            TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
            if (treeSet == null || treeSet.size() == 0) {
                return false;
            }
            // The TreeSet is copied into a list, so the letters come out in sorted order, e.g. A
            // before C.
            List<String> answers = new ArrayList<>(treeSet);
            List<String> trueAnswers = dataBean.getAnswer();
            if (answers == null || answers.size() == 0) {
                return false;
            }
            if (trueAnswers == null || trueAnswers.size() == 0) {
                return false;
            }
            if (answers.equals(trueAnswers)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads option HTML into the text view with table and image tap handling, and scales images to
     * contentWidth.
     */
    private void renderHtml(String html, HtmlTextView textView) {
        // When a style block is present, only the text from the first </style> up to the next one
        // (or to the end) is loaded, so the style block is not shown.
        if (html.contains("</style>")) {
            String[] splits = html.split("</style>");
            String content = splits[1];
            // An auto-link mask of 0 stops the view from turning URLs in the text into links.
            // Table and image taps go to the inner span classes instead.
            textView.setAutoLinkMask(0);
            textView.setClickableTableSpan(new ClickableTableSpanImpl());
            DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
            drawTableLinkSpan.setTableLinkText("");
            textView.setDrawTableLinkSpan(drawTableLinkSpan);
            textView.setClickableImageSpan(new ClickableImageSpanImpl());
            textView.loadHtml(content, new HtmlHttpImageGlideGetter(textView, null, true, contentWidth));
        } else {
            textView.setAutoLinkMask(0);
            textView.setClickableTableSpan(new ClickableTableSpanImpl());
            DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
            drawTableLinkSpan.setTableLinkText("");
            textView.setDrawTableLinkSpan(drawTableLinkSpan);
            textView.setClickableImageSpan(new ClickableImageSpanImpl());
            textView.loadHtml(html, new HtmlHttpImageGlideGetter(textView, null, true, contentWidth));
        }
        //适配多主题、多字号
        ViewUtils.setTextSizeFromSetting(textView);
        // Size and theme colour are set after the HTML is loaded in either branch, so every option
        // picks up the current setting.
        ViewUtils.setTextColorByTheme(context, textView, R.color.color_666666,R.color.color_B7B7B7);

    }

    /**
     * Replaces the question's answer with a new one-letter set instead of adding to the old one,
     * so a single-choice answer never holds two letters. Example: click 2 stores {C}, which
     * serialises as ["C"].
     */
    public void selectSingleAnswer(int questionId, int position, int click) {
        TreeSet<String> set = new TreeSet<>();
        String option = "";
        switch (click) {
            case 0:
                option = "A";
                break;
            case 1:
                option = "B";
                break;
            case 2:
                option = "C";
                break;
            case 3:
                option = "D";
                break;
            case 4:
                option = "E";
                break;
            case 5:
                option = "F";
                break;
            case 6:
                option = "G";
                break;
        }
        set.add(option);
        // Gson writes the set as a JSON array of strings, and saveAnswer parses it back into a
        // List<String>.
        String arryStr = new Gson().toJson(set);
        Logger.log(Logger.Level.DEBUG, "arryStr:" + arryStr);
        AnswerManage.getInstance().putTreeAnswer(position, set);
        saveAnswer(questionId, arryStr, position);
        // Every row is redrawn, not just the tapped one, because the highlight on the previously
        // chosen row must also change.
        notifyDataSetChanged();
    }

    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {

        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            Logger.log(Logger.Level.DEBUG, "getTableHtml--" + getTableHtml());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Image taps forward the image URL to the host's image listener when one is set, then report
     * the click to the analytics tracker.
     */
    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {

        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());
            if (imageItemClickListener != null) {
                imageItemClickListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }


    /**
     * ButterKnife.bind fills the annotated fields through the matching _ViewBinding class. The
     * inflated layout must contain every bound id, or binding throws.
     */
    static class MultyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        MultyViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }

    /**
     * Same views as the multiple-choice holder. The separate class lets onBindViewHolder pick the
     * single-choice branch.
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        SingleViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }

    /**
     * Same views as the other choice holders. The separate class routes rows to the BuDing branch
     * and its icons.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        BuDingViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }

    /**
     * Public because it appears as a parameter type in the public OnImageItemClickListener
     * methods.
     */
    public static class CodeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_look_answer)
        TextView tvLookAnswer;

        @BindView(R.id.rl_bg)
        RelativeLayout rlBg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.vline)
        View vLine;



        CodeViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }

    /**
     * Same bound views as CodeViewHolder. The separate class routes fill-in rows to their own
     * branch.
     */
    static class CompletionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_look_answer)
        TextView tvLookAnswer;

        @BindView(R.id.rl_bg)
        RelativeLayout rlBg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.vline)
        View vLine;



        CompletionViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }

    /**
     * onAnswerSelected receives the question position and the tapped row. onNextQuestion fires
     * only 300 ms after a correct single-choice pick.
     */
    public interface OnChoiceItemClickListener {
        void onAnswerSelected(int position, int clickItem);

        void onNextQuestion(int position, int clickItem);
    }

    /**
     * onImageClick receives the URL of an image tapped inside option HTML.
     */
    public interface OnImageItemClickListener {
        void onImageClick(String imgUrl);

        void onCodeItemClick(CodeViewHolder viewHolder, int position);

        void onCodeItemOptionClick(CodeViewHolder viewHolder, int position, int clickItem, String option,int type);
    }

    /**
     * Switches one letter in or out of the question's set and saves the result. Example: {A, C}
     * with click 2 gives {A}, and {A} with click 0 gives an empty set.
     */
    public void toggleAnswer(int questionId, int position, int click) {
        TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(position);
        String arryStr = "";
        String option = "";
        switch (click) {
            case 0:
                option = "A";
                break;
            case 1:
                option = "B";
                break;
            case 2:
                option = "C";
                break;
            case 3:
                option = "D";
                break;
            case 4:
                option = "E";
                break;
            case 5:
                option = "F";
                break;
            case 6:
                option = "G";
                break;
        }
        // A question with no stored answer starts from an empty set.
        if (treeSet == null) {
            treeSet = new TreeSet<>();
        }
        if (treeSet.contains(option)) {
            treeSet.remove(option);
        } else {
            treeSet.add(option);
        }
        // A non-empty set is put back into AnswerManage under this question's position.
        if (treeSet.size() != 0) {
            arryStr = new Gson().toJson(treeSet);
            Logger.log(Logger.Level.DEBUG, "arryStr:" + arryStr);
            AnswerManage.getInstance().putTreeAnswer(position, treeSet);
            saveAnswer(questionId, arryStr, position);
        } else {
            // An empty set removes the entry, so hasAnswer and the row highlights see no answer.
            // An empty JSON array "[]" is still saved, which clears the user answer on the
            // DataBean.
            AnswerManage.getInstance().removeTreeAnswer(position);
            saveAnswer(questionId, new Gson().toJson(treeSet), position);
        }
        notifyDataSetChanged();
    }

    /**
     * Parses the JSON answer back into a list and writes it to the shared DataBean, together with
     * the position, exam id, user id and a composite id, on an io-scheduler thread. The emitted
     * value is ignored. Because this runs off the calling thread, code that reads the DataBean
     * right after a tap may still see the old answer.
     */
    private void saveAnswer(int questionId, String answers, int position) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateAnswer---ThreadId:" + Thread.currentThread().getId() + "--ThreadName:" + Thread.currentThread().getName());
                List<String> list = new Gson().fromJson(answers, new TypeToken<List<String>>() {
                }.getType());
                dataBean.setUser_answer(list);
                dataBean.setCurrent_pos(position);

                dataBean.setExam_id(examId);
                dataBean.setUserId(Constant.getUserId());
                // The composite id is question, exam and user joined by underscores. Example:
                // question 12 in exam 3 gives "12_3_" followed by the user id.
                dataBean.setId(questionId + "_" + examId + "_" + Constant.getUserId());
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean aBoolean) throws Exception {
                    }
                });
    }

}
