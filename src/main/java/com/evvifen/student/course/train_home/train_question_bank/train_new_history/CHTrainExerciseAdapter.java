/*
 * Renders the answer area of one question in a RecyclerView and picks the row kind from the
 * question type held in the DataBean. Single, multiple and indefinite choice show lettered rows,
 * fill-in questions show one editor per blank, and the remaining types show a single editor with
 * an image strip. Current answers live in the AnswerManage singleton, keyed by questionIndex. Taps
 * and edits update that store first, then serialize the answer with Gson and copy it into the bean
 * on an io thread. Choice taps regrade the bean through checkAnswer and redraw every row, and the
 * caller receives selection, auto-advance and image events through two listener interfaces.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseImgAdapter;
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
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static com.evvifen.student.utils.Logger.Level.DEBUG;

/**
 * This is a raw RecyclerView.Adapter, so every bind casts the holder according to the view type it
 * reports.
 */
public class CHTrainExerciseAdapter extends RecyclerView.Adapter  {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. They are not the bean's question_type numbers; getItemViewType maps those
     * onto these ids.
     */
    private final int TYPE_SINGLE = 1;
    private final int TYPE_MULTY = 2;
    private final int TYPE_COMPLETION = 3;
    private final int TYPE_CODE = 4;
    private final int TYPE_BUDING = 5;   //不定项选题

    /**
     * Maps row position to option letter. Binds at position 7 or above return before touching the
     * row, so at most seven options get a letter.
     */
    String[] LETTERS = {"A", "B", "C", "D", "E","F","G"};
    /**
     * Answers of the fill-in question, one slot per blank. Every fill-in bind reassigns this
     * field, and the text watchers read it when text changes, so all blank rows write into the
     * array from the latest bind.
     */
    String[] completionAnswers;

    private Context context;
    /**
     * The question being shown. Row counts, types and correct answers are read from it, and user
     * answers, the grading result and save fields are written back into it.
     */
    private DataBean bean;
    /**
     * Key into AnswerManage for this question's stored answer; it is also saved into the bean as
     * its current position.
     */
    private int questionIndex;
    /**
     * Stored in the bean, used in its composite id, and passed on to onImageClick.
     */
    private int examId ;

    OnChoiceItemClickListener choiceListener;

    OnImageItemClickListener imageListener;

    /**
     * Used only by saveOrUpdateImgs to persist the bean.
     */
    private DbContract.Presenter dbPresenter;

    /**
     * Bound to the looper of the thread that constructs the adapter; it runs the delayed
     * onAutoNext calls.
     */
    private Handler handler = new Handler();
    /**
     * Width handed to HtmlHttpImageGlideGetter for images inside option HTML.
     */
    private int imageWidth;

    public CHTrainExerciseAdapter(Context context, DataBean bean, int questionIndex,int examId1) {
        this.context = context;
        this.bean = bean;
        this.questionIndex = questionIndex;
        this.examId = examId1;

        this.dbPresenter = new DbPresenter();

        // Screen width in pixels minus 80 dp (5 × 16), converted to pixels by ViewUtils.dpToPx.
        imageWidth = context.getResources().getDisplayMetrics().widthPixels-ViewUtils.dpToPx(context,5*16);
    }


    /**
     * @param imgWidth  图片的显示宽度
     * */
    public CHTrainExerciseAdapter(Context context, DataBean bean, int questionIndex, int examId1, int imgWidth) {
        this.context = context;
        this.bean = bean;
        this.questionIndex = questionIndex;
        this.examId = examId1;
        // Uses the caller's width as given instead of deriving it from the screen.
        this.imageWidth = imgWidth;

        this.dbPresenter = new DbPresenter();
    }

    @Override
    public int getItemCount() {
        // Row count by question type. Types 5, 6, 14 and 15 give one editor row. Type 4 gives one
        // row per correct answer, that is per blank, so an answer list of three entries gives
        // three rows. Type 10 gives one row when answer_type is 5 and one row per option
        // otherwise. Any other type gives one row per option. A null or empty list counts as zero
        // rows.
        int type_op = bean.getQuestion_type();
        if(type_op==5 || type_op ==6|| type_op ==15){
            return 1;
        }else if(type_op ==4){
            List<String> answer  = bean.getAnswer();
            return answer !=null&&answer.size()>0?answer.size():0;
        }else if(type_op ==10){
            if(bean.getAnswer_type() ==5) {
                return 1;
            }else{
                return bean.getOption() != null ? bean.getOption().size() : 0;
            }
        }else if(type_op==14){
            return  1;
        }else{
            return bean.getOption() != null ? bean.getOption().size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the bean, so every row of one question is the same kind. For
        // question type 10, answer_type 2 gives TYPE_MULTY, answer_type 5 gives TYPE_CODE, and any
        // other answer_type gives TYPE_SINGLE.
        int questionType = bean.getQuestion_type();
        switch (questionType){
            case 2:
            case 12:
                return TYPE_MULTY;
            case 4:
                return TYPE_COMPLETION;
            case 5:
            case 6:
            case 14:
            case 15:
                return TYPE_CODE;
            case 7:
                return TYPE_BUDING;
            case 10:
                int answerType = bean.getAnswer_type();
                if(answerType ==1||answerType==3) return TYPE_SINGLE;
                else if(answerType ==2) return TYPE_MULTY; //多选，根据answer_type判断
                else if (answerType == 5 ) return TYPE_CODE;
                else return  TYPE_SINGLE;
            default:
                return TYPE_SINGLE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Single, multiple and indefinite choice share the single_choice_item2 layout and differ
        // only in holder class and drawables. Any view type not matched here falls through to a
        // single-choice row.
        if(viewType ==TYPE_MULTY){
            View v = LayoutInflater.from(context).inflate(R.layout.single_choice_item2,parent,false);
            return new MultyViewHolder(v);
        }else if(viewType==TYPE_COMPLETION){
            View v = LayoutInflater.from(context).inflate(R.layout.completion_item,parent,false);
            return new CompletionViewHolder(v);
        }else  if(viewType ==TYPE_CODE){
            View v = LayoutInflater.from(context).inflate(R.layout.answer_item,parent,false);
            return new CodeViewHolder(v);
        }else if(viewType==TYPE_BUDING){
            View v = LayoutInflater.from(context).inflate(R.layout.single_choice_item2,parent,false);
            return new BuDingViewHolder(v);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.single_choice_item2,parent,false);
        return new SingleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Branches on the view type the holder reports, which is the value getItemViewType
        // returned when the holder was created.
        int viewType = holder.getItemViewType();
        if (viewType ==TYPE_MULTY){
            final MultyViewHolder multyViewHolder = (MultyViewHolder)holder;
            // Positions beyond the letter table leave the row unbound.
            if(position>=LETTERS.length) return;
            multyViewHolder.itemChoice.setText(LETTERS[position]);

            //判断是否答案为选中这个选项
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(questionIndex);
            // A letter found in the stored set gets white text and the selected drawable.
            // Otherwise the look follows the theme mode, and a mode other than day or night keeps
            // whatever color and background the view already had.
            if(answer!=null&&answer.contains(LETTERS[position])){
                multyViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.white));
                multyViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_square_choiced);
            }else{
                switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()){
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

            // Option text is HTML. The list is non-null here because getItemCount counts
            // multiple-choice rows from it.
            String text = bean.getOption().get(position).toString();
            loadHtml(text,multyViewHolder.itemChoiceText);

            // Tapping the letter or the option text has the same effect. Once the bean reports it
            // is confirmed, taps are ignored. Otherwise the letter is toggled in the stored set
            // and the question is regraded, which sets the bean's isRight to 1 or 2.
            multyViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQuestionConfirmed(questionIndex, bean)) {
                        return;
                    }

                    toggleMultiChoice(bean.getQuestion_id(), questionIndex, position);
                    checkAnswer(questionIndex, bean);
                }
            });

            multyViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQuestionConfirmed(questionIndex, bean)) {
                        return;
                    }

                    toggleMultiChoice(bean.getQuestion_id(), questionIndex, position);
                    checkAnswer(questionIndex, bean);
                }
            });

        }
        else if(viewType==TYPE_BUDING){
            // Indefinite choice behaves exactly like multiple choice, toggling letters and
            // regrading on each tap, but uses its own selected and normal icons.
            final BuDingViewHolder buDingViewHolder = (BuDingViewHolder)holder;
            if(position>=LETTERS.length) return;
            buDingViewHolder.itemChoice.setText(LETTERS[position]);

            //判断是否答案为选中这个选项
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(questionIndex);

            if(answer!=null&&answer.contains(LETTERS[position])){
                buDingViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context,R.color.white));
                buDingViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_select);
            }else{
                switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()){
                    case "day":
                        buDingViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context,R.color.color_008CFF));
                        buDingViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_normal);
                        break;

                    case "night":
                        buDingViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context,R.color.color_D2D3D5));
                        buDingViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_normal_night);
                        break;
                }
            }

            String text = bean.getOption().get(position).toString();
            loadHtml(text,buDingViewHolder.itemChoiceText);

            buDingViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQuestionConfirmed(questionIndex, bean)) {
                        return;
                    }

                    toggleMultiChoice(bean.getQuestion_id(), questionIndex, position);
                    checkAnswer(questionIndex, bean);
                }
            });

            buDingViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQuestionConfirmed(questionIndex, bean)) {
                        return;
                    }

                    toggleMultiChoice(bean.getQuestion_id(), questionIndex, position);
                    checkAnswer(questionIndex, bean);
                }
            });


        }else if(viewType == TYPE_COMPLETION){
            // One row per blank; position is that blank's index into the answer arrays.
            final CompletionViewHolder completionHolder = (CompletionViewHolder)holder;
            //设置填空题输入长度
            completionHolder.compEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            List<String> answer  = bean.getAnswer();
            int answerItemCount = answer !=null&&answer.size()>0?answer.size():0;
            // The numbered label shows only when there is more than one blank. With three blanks,
            // position 0 shows the tiankong string formatted with 1.
            if(answerItemCount>1){
                completionHolder.compNum.setText(String.format(context.getResources().getString(R.string.tiankong),position+1));
            }else{
                completionHolder.compNum.setVisibility(View.GONE);
            }
            //重置editeText原先内容
            if(completionHolder.compEditor.getTag() instanceof  TextWatcher){
                // The old watcher is removed before setText below. Otherwise a watcher left from
                // an earlier bind of this recycled editor would write the restored text back into
                // storage.
                completionHolder.compEditor.removeTextChangedListener((TextWatcher) completionHolder.compEditor.getTag());
            }

            // Restores the stored text for this blank; a null or empty slot clears the editor.
            List answerStr = AnswerManage.getInstance().getListAnswer(questionIndex);

            if(answerStr!=null&&answerStr.size()!=0){
                completionAnswers = (String[]) answerStr.toArray(new String[answerStr.size()]);
                if(completionAnswers[position]==null||TextUtils.isEmpty(completionAnswers[position])){
                    completionHolder.compEditor.setText("");
                }else{
                    completionHolder.compEditor.setText(completionAnswers[position]);
                }
            }else{
                // With no stored answers yet, the code starts an empty array sized to the blank
                // count, so the first keystroke fills only its own slot.
                completionAnswers = new String[getItemCount()];
                completionHolder.compEditor.setText("");
            }

            ViewUtils.setBackgroundByTheme(context,completionHolder.llContent);

            ViewUtils.setTextSizeFromSetting(completionHolder.compEditor);

            switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()){
                case "day":
                    completionHolder.compNum.setTextColor(ContextCompat.getColor(context,R.color.black_333333));

                    completionHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);

                    break;

                case "night":
                    completionHolder.compNum.setTextColor(ContextCompat.getColor(context,R.color.white));

                    completionHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice_night);

                    break;
            }

            // After each edit the watcher writes the text into its slot of completionAnswers and
            // serializes the whole array, for example ["cat", null] when only the first of two
            // blanks is filled. It hands the JSON to saveOrUpdateAnswer and stores the same array
            // in AnswerManage as a fixed-size list view.
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    completionAnswers[position] = s.toString();
                    Logger.log(DEBUG,"afterTextChanged---answer:"+ Arrays.toString(completionAnswers));
                    String answerStr = new Gson().toJson(completionAnswers);
                    Logger.log(DEBUG,"afterTextChanged---arryStr:"+ answerStr);
                    saveOrUpdateAnswer(bean.getQuestion_id(),answerStr,questionIndex);

                    AnswerManage.getInstance().putListAnswer(questionIndex, Arrays.asList(completionAnswers));
                }
            };

            // Added after setText, so restoring the text does not save it again.
            completionHolder.compEditor.addTextChangedListener(watcher);

            // 记录当前监听，复用时先移除
            completionHolder.compEditor.setTag(watcher);
            // Highlights the editor frame while the editor has focus and restores the plain frame
            // when focus leaves.
            completionHolder.compEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    if(b){
                        completionHolder.editRe.setBackgroundResource(R.drawable.circle_answer_square_choice);
                    }else{
                        completionHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                    }
                }
            });
            // While a finger is down in the editor, the parent is asked not to intercept touches,
            // so a drag scrolls the editor's text rather than the list. ACTION_UP releases that
            // request. Returning false lets the EditText still handle the event normally.
            completionHolder.compEditor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == R.id.comp_editor) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });
        }else if(viewType ==TYPE_CODE){
            // A single row with a text editor plus an image strip. Position is 0 because
            // getItemCount gives one row for every type that maps here.
            final CodeViewHolder codeViewHolder = (CodeViewHolder)holder;

            codeViewHolder.compNum.setText("我的答案");

            // Same restore as for blanks, but the array is local and captured by this row's
            // watcher.
            List answerStr = AnswerManage.getInstance().getListAnswer(questionIndex);
            String[] answers;
            if(answerStr!=null&&answerStr.size()!=0){
                answers = (String[]) answerStr.toArray(new String[answerStr.size()]);
                if(answers[position]==null||TextUtils.isEmpty(answers[position])){
                    codeViewHolder.compEditor.setText("");
                }else{
                    codeViewHolder.compEditor.setText(answers[position]);
                }
            }else{
                answers = new String[getItemCount()];
                codeViewHolder.compEditor.setText("");
            }

            ViewUtils.setBackgroundByTheme(context,codeViewHolder.llContent);

            ViewUtils.setTextSizeFromSetting(codeViewHolder.compEditor);
            switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()){
                case "day":
                    codeViewHolder.compNum.setTextColor(ContextCompat.getColor(context,R.color.black_333333));

                    codeViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                    break;

                case "night":
                    codeViewHolder.compNum.setTextColor(ContextCompat.getColor(context,R.color.white));

                    codeViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice_night);
                    break;
            }

            // Saves the edited text the same way a blank does: into the slot, then as JSON into
            // the bean, then into AnswerManage.
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    answers[position] = s.toString();

                    String answerStr = new Gson().toJson(answers);
                    Logger.log(DEBUG,"afterTextChanged---arryStr:"+ answerStr);
                    saveOrUpdateAnswer(bean.getQuestion_id(),answerStr,questionIndex);

                    AnswerManage.getInstance().putListAnswer(questionIndex, Arrays.asList(answers));
                }
            };
            // Drops the watcher from an earlier bind so only one watcher writes into this editor.
            if(codeViewHolder.compEditor.getTag() instanceof  TextWatcher){
                codeViewHolder.compEditor.removeTextChangedListener((TextWatcher) codeViewHolder.compEditor.getTag());
            }

            codeViewHolder.compEditor.addTextChangedListener(watcher);
            // 记录当前监听，复用时先移除
            codeViewHolder.compEditor.setTag(watcher);

            codeViewHolder.compEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    if(b){
                        codeViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice_night);
                    }else{
                        codeViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                    }
                }
            });
            codeViewHolder.compEditor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == R.id.comp_editor) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });


            //图片答案
            codeViewHolder.rvImgs.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

            // The divider is added only while the list has no adapter, which means before the
            // first bind of this holder. Later binds reuse that divider instead of stacking
            // another decoration.
            if(codeViewHolder.rvImgs.getAdapter() ==null){
                codeViewHolder.rvImgs.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider),ViewUtils.dpToPx(context,5)));
            }
            // Every bind builds a new image adapter from the image list in AnswerManage.
            List<String> imgs = AnswerManage.getInstance().getTextAnswer(questionIndex);
            final TrainExerciseImgAdapter adapter = new TrainExerciseImgAdapter(context,imgs);
            codeViewHolder.rvImgs.setAdapter(adapter);
            // Image and add taps go to imageListener together with this holder. A delete is
            // handled here: the image is removed, the remaining list is saved to the bean as JSON,
            // and the list is stored in AnswerManage.
            adapter.setImageClickListener(new TrainExerciseImgAdapter.ImageClickListener() {
                @Override
                public void onImageClick(int position, String url) {
                    if(imageListener!=null){
                        imageListener.onImageClick(codeViewHolder,questionIndex,position,url,examId);
                    }
                }

                @Override
                public void onAddClick() {
                    if(imageListener!=null){
                        imageListener.onAddClick(codeViewHolder,questionIndex);
                    }
                }

                @Override
                public void onDeleteClick(int position) {
                    adapter.removeData(position);
                    String imgs = new Gson().toJson(adapter.getData());
                    Logger.log(Logger.Level.DEBUG,"imgs:"+imgs);
                    saveOrUpdateImgs(bean.getQuestion_id(),imgs,questionIndex);

                    AnswerManage.getInstance().putTextAnswer(questionIndex,adapter.getData());
                }
            });
        }else {
            // Single choice: selecting a letter replaces the stored answer.
            final SingleViewHolder singleViewHolder = (SingleViewHolder)holder;
            if(position>=LETTERS.length) return;
            singleViewHolder.itemChoice.setText(LETTERS[position]);

            //判断是否答案为选中这个选项
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(questionIndex);
            if(answer!=null&&answer.contains(LETTERS[position])){
                singleViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.white));
                singleViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_choiced);
            }else{
                switch (CtoApplication.getInstance().getConfigPrefs().getThemeMode()){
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

            String text = bean.getOption().get(position).toString();

            loadHtml(text,singleViewHolder.itemChoiceText);

            // In Constant.mMode a letter tap is ignored once any answer exists. Otherwise the
            // choice is stored, onChoiceSelected fires, the question is graded, and onAutoNext is
            // posted 300 ms later only when the answer is right. Outside that mode, the tap is
            // ignored once the bean is committed. There onChoiceSelected never fires, and
            // onAutoNext is posted after 300 ms whether or not the answer is right.
            singleViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constant.mMode) {
                        if (hasAnswer(questionIndex, bean)) {
                            return;
                        }

                        saveSingleChoice(bean.getQuestion_id(), questionIndex, position);

                        if (choiceListener != null) {
                            choiceListener.onChoiceSelected(questionIndex, position);
                        }

                        if (checkAnswer(questionIndex, bean)) {

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (choiceListener != null) {
                                        choiceListener.onAutoNext(questionIndex, position);
                                    }
                                }
                            }, 300L);

                        }
                    } else {
                        if (bean.isCommitted() == 1) {
                            return;
                        }

                        saveSingleChoice(bean.getQuestion_id(), questionIndex, position);
                        checkAnswer(questionIndex, bean);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (choiceListener != null) {
                                    choiceListener.onAutoNext(questionIndex, position);
                                }
                            }
                        }, 300L);
                    }

                }
            });

            // Tapping the option text follows the Constant.mMode path above whatever the mode is.
            singleViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasAnswer(questionIndex, bean)) {
                        return;
                    }

                    saveSingleChoice(bean.getQuestion_id(), questionIndex, position);

                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(questionIndex, position);
                    }

                    if (checkAnswer(questionIndex, bean)) {

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (choiceListener != null) {
                                    choiceListener.onAutoNext(questionIndex, position);
                                }
                            }
                        }, 300L);

                    }
                }
            });
        }

    }


    public OnImageItemClickListener getImageItemListener() {
        return imageListener;
    }

    public OnChoiceItemClickListener getChoiceItemListener() {
        return choiceListener;
    }
    /**
     * True only when isHasConfirmed() returns 1; if reading it throws, the question counts as not
     * confirmed.
     */
    private boolean isQuestionConfirmed(int index,DataBean dataBean){
        boolean isConfirm = false;
        try {
            isConfirm = dataBean.isHasConfirmed()==1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConfirm;
    }

    /**
     * True when the stored set for index holds at least one letter; a thrown exception counts as
     * unanswered.
     */
    private boolean hasAnswer(int index,DataBean dataBean){
        boolean isAnswered = false;
        try {
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(index);
            isAnswered = !(answer==null || answer.size()==0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAnswered;
    }

    public void setChoiceItemListener(OnChoiceItemClickListener l){
        this.choiceListener = l;
    }
    public void setImageItemListener(OnImageItemClickListener l){
        imageListener = l;
    }
    /**
     * 判断此题是否做对，默认false
     *
     * @return 如果做对了，返回true 否则false
     */
    private boolean checkAnswer(int questionIndex, DataBean bean) {
        boolean isRight = false;

        try {
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(questionIndex);

            // An empty selection is graded wrong (2).
            if (answer == null || answer.size() == 0) {
                bean.setIsRight(2);
                return isRight;
            }

            // A TreeSet iterates in ascending order, so this list is sorted, and List.equals then
            // needs the bean's correct answers in that same order. A selection of {C, A} becomes
            // [A, C], which matches [A, C] but not [C, A].
            List<String> arrayAnswer = new ArrayList<>(answer);

            List<String> arrayRightAnswer = bean.getAnswer();

            if (arrayAnswer.size() != 0) {
                if (arrayRightAnswer != null && arrayRightAnswer.size() != 0) {
                    isRight = arrayAnswer.equals(arrayRightAnswer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean.setIsRight(2);
        }

        // The bean's isRight is 1 for right and 2 for wrong or unanswered.
        if (isRight) {
            bean.setIsRight(1);
        } else {
            bean.setIsRight(2);
        }

        return isRight;
    }

    /**
     * Builds a one-letter set from choice; for example 1 gives [B], and a choice outside 0 to 6
     * stores an empty string. The set replaces the question's entry in AnswerManage and its JSON
     * goes to saveOrUpdateAnswer. Redrawing all rows then moves the highlight to the new letter.
     */
    public void saveSingleChoice(int questionId,int questionIndex,int choice){

        TreeSet<String> answerStr1 = new TreeSet<>();
        String letter = "";
        switch (choice){
            case 0: letter = "A";break;
            case 1: letter = "B";break;
            case 2: letter = "C";break;
            case 3: letter = "D";break;
            case 4: letter = "E";break;
            case 5: letter = "F";break;
            case 6: letter = "G";break;

        }
        answerStr1.add(letter);

        String answerStr = new Gson().toJson(answerStr1);
        Logger.log(DEBUG,"arryStr:"+answerStr);
        AnswerManage.getInstance().putTreeAnswer(questionIndex,answerStr1);

        saveOrUpdateAnswer(questionId,answerStr,questionIndex);

        notifyDataSetChanged();
    }

    private void saveOrUpdateImgs(final int qid, final String imgs, final int position){
        // On an io thread, this fills in the bean's position, exam and user, and builds its id as
        // questionId_examId_userId. For question 12 in exam 3 that is 12_3_ followed by the user
        // id. It parses the image JSON back into a list, stores it on the bean and saves the bean
        // through dbPresenter. The subscriber ignores the emitted value.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.log(DEBUG,"saveOrUpdateImgs---ThreadId:"+Thread.currentThread().getId()
                        +"--ThreadName:"+Thread.currentThread().getName());
                bean.setCurrent_pos(position);
                bean.setExam_id(examId);
                bean.setUserId(Constant.getUserId());
                bean.setId(qid+"_"+examId+"_"+Constant.getUserId());
                List<String> answerStr = new Gson().fromJson(imgs,new TypeToken<List<String>>(){}.getType());
                bean.setAnswer_imgs(answerStr);
                dbPresenter.saveEntity(bean);
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        });
    }

    /**
     * Renders option HTML into textview with table and image spans, then applies the text size
     * setting and theme colors. Any exception is printed and the remaining steps are skipped.
     */
    private void loadHtml(String html,HtmlTextView textview){
        try {
            // When the HTML contains a style block, only the text between the first </style> and
            // any next one is rendered. If nothing follows the tag, split yields one element,
            // indexing [1] throws, and the catch below skips the rest.
            if (html.contains("</style>")) {
                String[] split = html.split("</style>");
                textview.setAutoLinkMask(0);
                html = split[1];
                textview.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan tableLinkSpan = new DrawTableLinkSpan();
                tableLinkSpan.setLinkText("");
                textview.setDrawTableLinkSpan(tableLinkSpan);
                textview.setClickableImageSpan(new ClickableImageSpanImpl());
                // Inline images are scaled to imageWidth.
                textview.loadHtml(html, new HtmlHttpImageGlideGetter(textview, null, true,imageWidth));

            } else {
                textview.setAutoLinkMask(0);
                textview.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan tableLinkSpan = new DrawTableLinkSpan();
                tableLinkSpan.setLinkText("");
                textview.setDrawTableLinkSpan(tableLinkSpan);
                textview.setClickableImageSpan(new ClickableImageSpanImpl());
                textview.loadHtml(html, new HtmlHttpImageGlideGetter(textview, null, true,imageWidth));
            }

            // 字体
            ViewUtils.setTextSizeFromSetting(textview);
            ViewUtils.setBackgroundColorByTheme(context, textview, R.color.color_666666, R.color.color_B7B7B7);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveOrUpdateAnswer(final int qid, final String arryStr, final int position){
        // On an io thread, this parses arryStr back into a list of strings and writes it into the
        // bean, together with the position, exam, user and the questionId_examId_userId id. The
        // subscriber ignores the result. Because this runs asynchronously, the bean can briefly
        // lag behind AnswerManage.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.log(DEBUG,"saveOrUpdateAnswer---ThreadId:"+Thread.currentThread().getId()
                        +"--ThreadName:"+Thread.currentThread().getName());
                List<String> answerStr = new Gson().fromJson(arryStr,new TypeToken<List<String>>(){}.getType());
                bean.setUser_answer(answerStr);
                bean.setCurrent_pos(position);
                bean.setExam_id(examId);
                bean.setUserId(Constant.getUserId());
                bean.setId(qid+"_"+examId+"_"+Constant.getUserId());
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        });
    }

    /**
     * A second tap on a letter removes it. For example, {A, C} followed by a tap on C gives {A}.
     * Removing the last letter drops the stored entry, so hasAnswer becomes false, and the
     * question data is saved with an empty answer.
     */
    public void toggleMultiChoice(int qid,int questionIndex, int position) {
        String letter="";
        // Positions map to letters the same way as in saveSingleChoice.
        TreeSet<String> multItems = AnswerManage.getInstance().getTreeAnswer(questionIndex);
        switch (position){
            case 0: letter = "A";break;
            case 1: letter = "B";break;
            case 2: letter = "C";break;
            case 3: letter = "D";break;
            case 4: letter = "E";break;
            case 5: letter = "F";break;
            case 6: letter = "G";break;
        }
        // With no stored set yet, a new one is started.
        if(multItems==null) multItems = new TreeSet<>();
        if(multItems.contains(letter)){
            multItems.remove(letter);
        }else{
            multItems.add(letter);
        }

        // A non-empty set is stored back and saved as JSON, such as [A, C].
        if(multItems.size()!=0){
            String arryStr = new Gson().toJson(multItems);
            Logger.log(DEBUG,"arryStr:"+arryStr);
            AnswerManage.getInstance().putTreeAnswer(questionIndex,multItems);
            saveOrUpdateAnswer(qid,arryStr,questionIndex);
        }else{
            AnswerManage.getInstance().removeTreeAnswer(questionIndex);
            saveOrUpdateAnswer(qid,new Gson().toJson(multItems),questionIndex);
        }

        // Redraws every row so each letter's style matches the new set.
        notifyDataSetChanged();
    }

    /**
     * Callbacks for single-choice rows: onChoiceSelected fires right after the choice is stored,
     * and onAutoNext fires 300 ms after a tap that should advance.
     */
    public interface OnChoiceItemClickListener{

        void onChoiceSelected(int questionIndex, int position);

        void onAutoNext(int questionIndex, int position);
    }
    /**
     * onImageClick and onAddClick come from the answer image strip and carry the row's holder;
     * onImageUrlClick comes from images tapped inside option HTML.
     */
    public interface OnImageItemClickListener{
        void onImageClick(CodeViewHolder viewHolder, int questionIndex, int position, String url,int exams_id);
        void onAddClick(CodeViewHolder viewHolder,int questionIndex);

        void onImageUrlClick(String url);
    }



    /**
     * 单选题ViewHolder
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        SingleViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields through the matching _ViewBinding class,
            // which throws if the row lacks any of the ids.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 多选题ViewHolder
     */
    static class MultyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        MultyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * 不定项ViewHolder
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        BuDingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * 填空题ViewHolder
     */
    static class CompletionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.comp_num)
        TextView compNum;
        @BindView(R.id.comp_editor)
        EditText compEditor;
        @BindView(R.id.edit_re)
        RelativeLayout editRe;

        CompletionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Public, like rvImgs, so code outside this package that receives it through
     * OnImageItemClickListener callbacks can use it.
     */
    public static class CodeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.comp_num)
        TextView compNum;
        @BindView(R.id.comp_editor)
        EditText compEditor;
        @BindView(R.id.edit_re)
        RelativeLayout editRe;
        @BindView(R.id.rv_img)
        public RecyclerView rvImgs;

        CodeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }


    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan{

        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        public void onClick(View v) {
            Logger.log(DEBUG,"getTableHtml--"+getTableHtml());
        }
    }

    /**
     * Image span for option HTML; a tap passes the image URL to imageListener when one is set.
     */
    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan{

        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        public void onClick(View v) {
            Logger.log(DEBUG,"imgclick--url:"+getImgUrl());
            if(imageListener!=null){
                imageListener.onImageUrlClick(getImgUrl());
            }
        }
    }
}
