/*
 * Shows the answer area of a single question in a RecyclerView. For choice questions it draws
 * lettered rows with HTML option text; for other types it draws one or more plain panels. The
 * question's DataBean decides both the row count and the row type through its question_type and
 * answer_type, and onCreateViewHolder and onBindViewHolder branch on that type. Row taps go to an
 * OnChoiceItemClickListener with the question id and row position. chooseSingle and toggleOption
 * update the AnswerManage selection for a position, copy the answer into the bean on an io thread
 * and rebind every row, while image taps inside option HTML go to the OnImageItemClickListener.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

@SuppressWarnings("unused")
public class CDListAdapter extends RecyclerView.Adapter {

    /**
     * These are view-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. They are separate from the bean's question_type numbers, which
     * getItemViewType maps onto them.
     */
    private final int typeSingle = 1; // 单选
    private final int typeMulti = 2; // 多选
    private final int typeCompletion = 3; // 完形填空
    private final int typeCode = 4; // 代码题

    private final int typeBuDing = 5; //不定项选择

    /**
     * Either listener may be null, and every click handler checks before calling it.
     */
    OnChoiceItemClickListener choiceListener;
    OnImageItemClickListener imageListener;

    /**
     * These are row labels by position, so rows past the seventh get an empty label. chooseSingle
     * and toggleOption map indexes 0 to 6 to the same letters.
     */
    String[] optionLabels = {"A", "B", "C", "D", "E", "F", "G"};
    String[] spareLabels;

    private Context context;

    /**
     * This is the only question this adapter renders. It is read for counts and types, and
     * saveAnswer writes to it.
     */
    private DataBean bean;
    private int questionId, examId;

    private DbContract.Presenter dbPresenter;

    /**
     * This width is passed to HtmlHttpImageGlideGetter whenever option HTML is loaded.
     */
    private int contentWidth;

    private Handler handler = new Handler();

    public CDListAdapter(Context context, DataBean bean, int questionId, int examId) {
        this.context = context;

        this.bean = bean;
        this.questionId = questionId;
        this.examId = examId;

        dbPresenter = new DbPresenter();

        // Example: with widthPixels 1080 and dpToPx returning 240 for 80dp, contentWidth is 840.
        DisplayMetrics displayMetrics1 = context.getResources().getDisplayMetrics();
        contentWidth = displayMetrics1.widthPixels - ViewUtils.dpToPx(context, 80.0F);
    }

    /**
     * This constructor takes a caller-supplied content width instead of measuring the screen.
     */
    public CDListAdapter(Context context, DataBean bean, int questionId, int examId, int contentWidth) {
        this.context = context;

        this.bean = bean;
        this.questionId = questionId;
        this.examId = examId;
        this.contentWidth = contentWidth;

        dbPresenter = new DbPresenter();
    }


    /**
     * Keep this in step with getItemViewType: the one-panel cases here (question types 5, 6 and
     * 14, and type 10 with answer_type 5) are exactly those mapped to typeCode there. Type 4 shows
     * getFill_num panels, and every other type shows one row per option. A null option list gives
     * 0 in the option-based branches, so rows that read options are never bound against a null
     * list.
     */
    @Override
    public int getItemCount() {

        int question_type = bean.getQuestion_type();
        if (question_type == 5 || question_type == 6) {

            return 1;

        } else if (question_type == 4) {
            //完形填空

            return bean.getOption() == null ? 0 : bean.getFill_num();
        } else if (question_type == 10) {

            // Example: type 10 with answer_type 5 shows one code panel; with answer_type 2 and
            // three options it shows three rows.
            if (bean.getAnswer_type() == 5) {
                return 1;
            }

            return bean.getOption() == null ? 0 : bean.getOption().size();
        } else if (question_type == 14) {
            return 1;
        }
        return bean.getOption() == null ? 0 : bean.getOption().size();
    }

    /**
     * The result depends only on the bean, so every row of this adapter has the same view type.
     * For question_type 10, answer_type 2 gives typeMulti; answer_type 4 matches no branch, so the
     * initial typeSingle remains.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = typeSingle;
        int question_type = bean.getQuestion_type();
        switch (question_type) {
            case 2:
            case 12:
                viewType = typeMulti;
                break;
            case 4:
                viewType = typeCompletion;
                break;
            case 5:
            case 6:
            case 14:
                viewType = typeCode;
                break;
            case 10:
                int answer_type = bean.getAnswer_type();
                if (answer_type == 1 || answer_type == 3) {
                    viewType = typeSingle;
                } else if (answer_type == 2) {
                    viewType = typeMulti;
                } else if (answer_type == 5) {
                    viewType = typeCode;
                }
                break;

            case 7:
                viewType = typeBuDing;
                break;

            // Default sits with cases 1 and 3, so any unlisted question_type also yields
            // typeSingle.
            default:
            case 1:
            case 3:
                viewType = typeSingle;
                break;
        }
        return viewType;
    }

    /**
     * Multi, indefinite and single rows share single_choice_item2_list, while completion and code
     * panels share cd_list_answer_item. Each holder's field classes must match the view classes in
     * its layout, or binding throws. An unknown viewType falls through to SingleViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == typeMulti) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.single_choice_item2_list, viewGroup, false);
            return new MultyViewHolder(inflate);
        } else if (viewType == typeCompletion) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.cd_list_answer_item, viewGroup, false);
            return new CompletionViewHolder(inflate);
        } else if (viewType == typeCode) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.cd_list_answer_item, viewGroup, false);
            return new CodeViewHolder(inflate);
        } else if (viewType == typeBuDing) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.single_choice_item2_list, viewGroup, false);
            return new BuDingViewHolder(inflate);
        }


        View inflate = LayoutInflater.from(context).inflate(R.layout.single_choice_item2_list, viewGroup, false);
        return new SingleViewHolder(inflate);
    }


    /**
     * Branches on the holder's own view type rather than re-reading the bean, so each cast matches
     * the holder that onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        int itemViewType = viewHolder.getItemViewType();
        if (itemViewType == typeMulti) {
            MultyViewHolder holder = (MultyViewHolder) viewHolder;
            // Positions 0 to 6 get A to G, and position 7 or later gets an empty label. The option
            // object's toString() is rendered as HTML.
            holder.itemChoice.setText(position < optionLabels.length ? optionLabels[position] : "");
            renderHtml(bean.getOption().get(position).toString(), holder.itemChoiceText);

            // Tapping either the label or the text reports the bind-time position and questionId,
            // then passes the view to SensorsDataAutoTrackHelper.
            holder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(questionId, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(questionId, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });


        } else if (itemViewType == typeBuDing) {
            // This does the same work as the multi branch, because the indefinite-choice holder
            // has identical fields.
            BuDingViewHolder holder = (BuDingViewHolder) viewHolder;
            holder.itemChoice.setText(position < optionLabels.length ? optionLabels[position] : "");
            renderHtml(bean.getOption().get(position).toString(), holder.itemChoiceText);

            holder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(questionId, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(questionId, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });


        } else if (itemViewType == typeCompletion) {
            // Completion and code panels only get a background colour here, and nothing is read
            // from the bean.
            CompletionViewHolder holder = (CompletionViewHolder) viewHolder;
            ViewUtils.setBackgroundColorById(context, holder.llContent,
                    R.color.white,
                    R.color.color_111214);


        } else if (itemViewType == typeCode) {
            CodeViewHolder holder = (CodeViewHolder) viewHolder;
            ViewUtils.setBackgroundColorById(context, holder.llContent,
                    R.color.white,
                    R.color.color_111214);

        } else {
            // This branch is reached for typeSingle. The cast holds because onCreateViewHolder
            // returns a SingleViewHolder for that type and for any unmatched one.
            SingleViewHolder holder = (SingleViewHolder) viewHolder;
            holder.itemChoice.setText(position < optionLabels.length ? optionLabels[position] : "");
            renderHtml(bean.getOption().get(position).toString(), holder.itemChoiceText);

            holder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(questionId, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(questionId, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }

    }

    /**
     * When the text has a style block, only the part after the first "</style>" is loaded, so
     * "<style>p{}</style><p>x</p>" loads "<p>x</p>". If a second "</style>" follows, the text
     * after it is dropped by the split. The two branches set up the same spans and differ only in
     * the HTML passed to loadHtml.
     */
    private void renderHtml(String text, HtmlTextView view) {
        if (text.contains("</style>")) {

            String[] strings = text.split("</style>");
            String html2 = strings[1];
            // A mask of 0 turns off TextView's automatic link detection for this view.
            view.setAutoLinkMask(0);

            // New table and image span objects are created on every bind, and the table link text
            // is set to empty.
            view.setClickableTableSpan(new ClickableTableSpanImpl());
            DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
            drawTableLinkSpan.setTableLinkText("");
            view.setDrawTableLinkSpan(drawTableLinkSpan);
            ClickableImageSpanImpl clickableImage = new ClickableImageSpanImpl();

            view.setClickableImageSpan(clickableImage);
            view.loadHtml(html2, new HtmlHttpImageGlideGetter(view, null, true, contentWidth));
        } else {
            view.setAutoLinkMask(0);

            view.setClickableTableSpan(new ClickableTableSpanImpl());
            DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
            drawTableLinkSpan.setTableLinkText("");
            view.setDrawTableLinkSpan(drawTableLinkSpan);
            ClickableImageSpanImpl clickableImage = new ClickableImageSpanImpl();

            view.setClickableImageSpan(clickableImage);
            view.loadHtml(text, new HtmlHttpImageGlideGetter(view, null, true, contentWidth));
        }
        // The background is applied after loading in both branches, with two colour resources
        // passed to ViewUtils.
        ViewUtils.setBackgroundColorById(context, view,
                R.color.color_666666,
                R.color.color_B7B7B7);
    }

    /**
     * This runs on an RxJava io thread, so the shared bean is changed off the main thread. arryStr
     * is a JSON string array such as ["A","C"], parsed back into a list and stored as the user
     * answer together with the position, exam id and current user id. The subscriber ignores the
     * emitted value.
     */
    private void saveAnswer(int questionId, String arryStr, int pos) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateAnswer---ThreadId:" + Thread.currentThread().getId() +
                        "--ThreadName:" + Thread.currentThread().getName());

                List<String> list = new Gson().fromJson(arryStr, new TypeToken<List<String>>() {
                }.getType());
                bean.setUser_answer(list);
                bean.setCurrent_pos(pos);
                bean.setExam_id(examId);
                bean.setUserId(Constant.getUserId());

                // This is a composite key of the question, exam and user ids joined by
                // underscores, so question 12, exam 3 and user 45 give "12_3_45".
                bean.setId(questionId + "_" + examId + "_" + Constant.getUserId());

                emitter.onNext(true);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isHasSaved) throws Exception {

                    }
                });

    }

    /**
     * The stored selection for pos is copied from its TreeSet into a list in ascending order and
     * compared with bean.getAnswer(). List equality depends on order, so a stored {A, C} matches
     * [A, C] but not [C, A]. A missing or empty selection, a null or empty answer, and any
     * exception all give false.
     */
    private boolean isAnswerCorrect(int pos, DataBean bean) {
        try {

            TreeSet<String> standardAnswerSet = AnswerManage.getInstance().getTreeAnswer(pos);
            if (standardAnswerSet != null && standardAnswerSet.size() != 0) {

                List<String> user_answer = new ArrayList<>(standardAnswerSet);
                List<String> answer = bean.getAnswer();

                if (user_answer.size() != 0 && answer != null && answer.size() != 0) {
                    if (user_answer.equals(answer)) {
                        return true;
                    }
                }
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This returns true only when AnswerManage holds a non-empty selection for pos; any exception
     * gives false.
     */
    private boolean hasAnswer(int pos, DataBean originBean) {
        try {
            TreeSet<String> user_answer = AnswerManage.getInstance().getTreeAnswer(pos);
            if (user_answer != null && user_answer.size() != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setChoiceListener(OnChoiceItemClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setImageListener(OnImageItemClickListener imageListener) {
        this.imageListener = imageListener;
    }

    public OnChoiceItemClickListener getChoiceListener() {
        return choiceListener;
    }

    public OnImageItemClickListener getImageListener() {
        return imageListener;
    }

    /**
     * Within this adapter, only onImageClick is called, from ClickableImageSpanImpl.
     */
    public interface OnImageItemClickListener {
        void onCodeAnswer(CodeViewHolder holder, int position, int question_id, String code, int clusterSize);

        void onCodeClick(CodeViewHolder holder, int questionId);
        void onImageClick(String path);
    }


    /**
     * ButterKnife.bind fills the three annotated fields from itemView through
     * CDListAdapter$MultyViewHolder_ViewBinding. In single_choice_item2_list, ll_content must be a
     * RelativeLayout.
     */
    static class MultyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        MultyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This class is public and appears in OnImageItemClickListener's callback signatures. Its only
     * field is the LinearLayout ll_content from cd_list_answer_item.
     */
    public static class CodeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        LinearLayout llContent;

        CodeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * It has the same layout and field as CodeViewHolder; onBindViewHolder casts to this type for
     * typeCompletion rows.
     */
    static class CompletionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        LinearLayout llContent;

        CompletionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * This is the holder for typeSingle rows and for any unmatched view type. Its fields must
     * match single_choice_item2_list, as in MultyViewHolder.
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        @BindView(R.id.item_choice)
        TextView itemChoice;

        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        SingleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Its fields match SingleViewHolder one for one; it is created for question_type 7 through
     * typeBuDing.
     */
    @SuppressWarnings("unused")
    static class BuDingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        @BindView(R.id.item_choice)
        TextView itemChoice;

        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        BuDingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {

        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "getTableHtml--" + getTableHtml());
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * This class is non-static, so every instance, including those made by newInstance, reads the
     * adapter's current imageListener at click time. With no listener set, a click only logs the
     * URL.
     */
    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {

        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());

            if (imageListener != null) {
                imageListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * 单选选择题答案选中
     */
    public void chooseSingle(int questionId, int pos, int selectedItem) {

        // Replaces any earlier selection for pos with a one-letter set, so selectedItem 1 stores
        // {B} and passes ["B"] to saveAnswer. An index outside 0 to 6 leaves the label as the
        // empty string, which is stored as it is. AnswerManage is updated at once, while the bean
        // is updated later on the io thread.
        TreeSet<String> treeSet = new TreeSet<>();

        String answer = "";

        switch (selectedItem) {
            case 0:
                answer = "A";
                break;
            case 1:
                answer = "B";
                break;
            case 2:
                answer = "C";
                break;
            case 3:
                answer = "D";
                break;
            case 4:
                answer = "E";
                break;
            case 5:
                answer = "F";
                break;
            case 6:
                answer = "G";
                break;
        }

        treeSet.add(answer);


        // Gson writes the TreeSet as a JSON array in its sorted order.
        String arryStr = new Gson().toJson(treeSet);
        Logger.log(Logger.Level.DEBUG, "arryStr:" + arryStr);

        AnswerManage.getInstance().putTreeAnswer(pos, treeSet);

        saveAnswer(questionId, arryStr, pos);
        // Rebinds every row, not only the changed one.
        notifyDataSetChanged();
    }

    /**
     * 多选：切换选项的选中状态，全部取消时移除该题答案
     */
    public void toggleOption(int questionId, int pos, int selectedItem) {


        // Flips one letter in the stored selection for pos. With {A, C} stored, selectedItem 2
        // removes C and saves ["A"]. With the same set, selectedItem 1 adds B and saves
        // ["A","B","C"]. As in chooseSingle, an index outside 0 to 6 toggles the empty-string
        // label.
        TreeSet<String> treeSet = AnswerManage.getInstance().getTreeAnswer(pos);

        String answer = "";

        switch (selectedItem) {
            case 0:
                answer = "A";
                break;
            case 1:
                answer = "B";
                break;
            case 2:
                answer = "C";
                break;
            case 3:
                answer = "D";
                break;
            case 4:
                answer = "E";
                break;
            case 5:
                answer = "F";
                break;
            case 6:
                answer = "G";
                break;
        }

        // When there is no earlier selection, an empty set is started, so the first toggle adds
        // the letter.
        if (treeSet == null) {
            treeSet = new TreeSet<>();
        }

        if (treeSet.contains(answer)) {
            treeSet.remove(answer);
        } else {
            treeSet.add(answer);
        }

        // When the last letter is removed, the entry is dropped from AnswerManage and saveAnswer
        // is skipped.
        if (treeSet.size() != 0) {
            String arryStr = new Gson().toJson(treeSet);
            Logger.log(Logger.Level.DEBUG, "arryStr:" + arryStr);

            AnswerManage.getInstance().putTreeAnswer(pos, treeSet);

            saveAnswer(questionId, arryStr, pos);
        } else {
            AnswerManage.getInstance().removeTreeAnswer(pos);
        }

        // Rebinds every row after either branch.
        notifyDataSetChanged();

    }

    /**
     * 选择题选项监听;
     */
    public interface OnChoiceItemClickListener {
        /**
         * 选中
         */
        void onChoiceSelected(int questionId, int pos);

        /**
         * 取消选中
         */
        void onChoiceUnselected(int questionId, int pos);
    }
}
