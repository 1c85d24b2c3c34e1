/*
 * Shows the answer area of one exam question as RecyclerView rows and records what the user
 * enters. getItemCount and getItemViewType read question_type and answer_type from the DataBean to
 * choose lettered choice rows, one row per fill-in blank, or one free-answer row with an image
 * strip. Answers are kept in the AnswerManage singleton under questionIndex, which the binds read
 * back, and persisted by saveOrUpdateAnswer or saveOrUpdateImgs, which copy them into the shared
 * bean and save it through dbPresenter on a background scheduler. Choice taps call
 * notifyDataSetChanged so every row redraws from AnswerManage; caller-set listeners hear of single
 * picks and image actions.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class TrainExerciseAdapter extends RecyclerView.Adapter{

    /**
     * Row view types, compared in onCreateViewHolder and onBindViewHolder; getItemViewType maps
     * the question's own type numbers onto these five codes.
     */
    private final int typeSingle=1;//单选
    private final int typeMulti=2;//多选
    private final int typeCompletion=3;//填空
    private final int typeCode=4;//编程
    private final int typeBuDing=5;//不定向选择
    private Context context;
    /**
     * The question being answered: choice rows read its option list, and the save methods write
     * the user's answer, position, exam, user and id into this same object before saving it.
     */
    private DataBean bean;
    /**
     * Position of this question; the binds and click handlers use it as the AnswerManage key and
     * pass it to saves and listeners.
     */
    private int questionIndex;
    /**
     * Row letters; choice rows at position 7 or later return from onBindViewHolder unbound because
     * the array stops at G.
     */
    String[] choices = new String[]{"A","B","C","D","E","F","G"};
    private int examId;
    /**
     * Fill-in answers, reassigned by every completion bind from AnswerManage; each TextWatcher
     * writes into whichever array the field holds when its text changes, not a copy taken at bind
     * time.
     */
    String[] answers;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; it delays the single-choice callback.
     */
    private Handler handler = new Handler();
    /**
     * Created in both constructors; its saveEntity and updateIndexRange calls run on background
     * schedulers.
     */
    private DbContract.Presenter dbPresenter;

    /**
     * Width given to HtmlHttpImageGlideGetter for images inside option HTML.
     */
    private int imageWidth;

    /**
     * Takes imageWidth from the caller; the other constructor derives it.
     */
    public TrainExerciseAdapter(Context context, DataBean bean, int questionIndex, int examId, int imageWidth) {
        this.context=context;
        this.bean=bean;
        this.questionIndex=questionIndex;
        this.examId=examId;
        this.imageWidth=imageWidth;
        this.dbPresenter = new DbPresenter();
    }



    /**
     * Derives imageWidth as the screen width in pixels less ViewUtils.dpToPx(context, 80); for
     * example, on a 1080-pixel-wide screen where that call returns 240, images get 840 pixels.
     */
    public TrainExerciseAdapter(Context context, DataBean bean, int questionIndex, int examId) {
        this.context=context;
        this.bean=bean;
        this.questionIndex=questionIndex;
        this.examId=examId;
        this.dbPresenter = new DbPresenter();
        this.imageWidth=context.getResources().getDisplayMetrics().widthPixels-ViewUtils.dpToPx(context,80.0F);
    }

    /**
     * Row count by question_type: 5, 6, 14 and 15 give one answer row; 4 gives fill_num rows, one
     * per blank, but only if the option list is non-null; 10 gives one row when answer_type is 5,
     * else one per option; every other type gives one row per option, or 0 when options are null.
     * For example, type 4 with fill_num 3 shows three blanks, and type 1 with four options shows
     * four lettered rows.
     */
    @Override
    public int getItemCount() {
        int question_type = bean.getQuestion_type();
        if(question_type==5||question_type==6||question_type==15){
            return 1;
        }else if(question_type==4){//补充题
            return bean.getOption()!=null?bean.getFill_num():0;
        }else if(question_type==10){
            int answerType = bean.getAnswer_type();
            if(answerType==5){
                return 1;
            }else{
                return bean.getOption()!=null?bean.getOption().size():0;
            }
        }else if(question_type==14){//程序题
            return  1;
        }
        else {
            return bean.getOption()!=null?bean.getOption().size():0;
        }
    }

    /**
     * Chooses the layout family from question_type: 2 and 12 are multiple choice, 7 is BuDing, 4
     * is fill-in, and 5, 6, 14 and 15 are free answers. Type 10 follows answer_type: 1 or 3
     * single, 2 multiple, 5 free answer, and any other value falls through the break to single, as
     * do all unlisted question types. Every row of a question gets the same type because position
     * is not read.
     */
    @Override
    public int getItemViewType(int position) {

        int question_type = bean.getQuestion_type();
        switch (question_type){
            case 2:
            case 12://多选
                return typeMulti;
            case 7://不定项选择
                return typeBuDing;
            case 4://填空
                return typeCompletion;
            case 10:
                int answerType = bean.getAnswer_type();
                if(answerType==1||answerType==3){
                    return typeSingle;
                }else if(answerType==2){
                    return typeMulti;
                }else if(answerType==5){
                    return typeCode;
                }
                break;
            case 5:
            case 6:
            case 14:
            case 15:
                return typeCode;
        }
        return typeSingle;
    }

    /**
     * Three of the five view types share single_choice_item2; only the holder class differs, which
     * decides the drawables and click handling in onBindViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if(viewType==typeMulti){
            itemView = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
            return new MultyViewHolder(itemView);
        }
        else if(viewType==typeCompletion){
            itemView = LayoutInflater.from(context).inflate(R.layout.completion_item, parent, false);
            return new CompletionViewHolder(itemView);
        }
        else if(viewType==typeCode){
            itemView = LayoutInflater.from(context).inflate(R.layout.answer_item, parent, false);
            return new CodeViewHolder(itemView);
        } else if(viewType == typeBuDing){
            itemView = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
            return  new BuDingViewHolder(itemView);
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
            return new SingleViewHolder(itemView);
        }
    }

    /**
     * Set through setChoiceListener; it may stay null, and every call site checks it first.
     */
    OnChoiceItemClickListener choiceListener;

    public TrainExerciseAdapter.OnImageItemClickListener getImageListener() {
        return imageListener;
    }

    public TrainExerciseAdapter.OnChoiceItemClickListener getChoiceListener() {
        return choiceListener;
    }

    /**
     * Calls dbPresenter.updateIndexRange(examId, questionId) on the io scheduler and ignores the
     * result; toggleMultiChoice calls this once the last letter of a question is cleared.
     */
    private void deleteQuestionById(int questionId) {
        Observable.<Boolean>create(emitter -> {
            Logger.log(Logger.Level.DEBUG, "deleteQuestionById---ThreadId:"+Thread.currentThread().getId()+"--ThreadName:"+Thread.currentThread().getName());
            this.dbPresenter.updateIndexRange(examId,questionId);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        });
    }

    /**
     * Told of a single-choice pick 300 ms after it is stored, with the question index and the
     * option row.
     */
    public interface OnChoiceItemClickListener{
        void onChoiceClick(int qustionPos,int optionPos);
    }

    public void setChoiceListener(TrainExerciseAdapter.OnChoiceItemClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Implemented by the caller for the free-answer row's image strip: onAddClick and onImageClick
     * receive the CodeViewHolder, which exposes its public rvImgs, and onImageClick gets examId as
     * cat_id; onPreviewImage comes from images tapped inside option HTML.
     */
    public interface OnImageItemClickListener {
        void onAddClick(CodeViewHolder holder, int qustionPos);

        void onImageClick(CodeViewHolder holder, int qustionPos, int imgPos, String url, int cat_id);

        void onPreviewImage(String url);
    }

    /**
     * Replaces the question's answer with one letter: ii 0 to 6 maps to A to G, and the binds only
     * wire rows below choices.length, so from there ii stays in that range. pos is the
     * AnswerManage key, passed questionIndex by the binds. Picking row 2 stores {C}, saves the
     * JSON ["C"] and redraws every row so the old letter loses its highlight.
     */
    public void selectSingleChoice(int questionId,int pos,int ii) {
        String selectChoice = "";
        TreeSet<String> answerSet =  new TreeSet<>();
                switch(ii){
                    case 0:
                        selectChoice="A";
                        break;
                    case 1:
                        selectChoice="B";
                        break;
                    case 2:
                        selectChoice="C";
                        break;
                    case 3:
                        selectChoice="D";
                        break;
                    case 4:
                        selectChoice="E";
                        break;
                    case 5:
                        selectChoice="F";
                        break;
                    case 6:
                        selectChoice="G";
                        break;
                }

                answerSet.add(selectChoice);
                Gson gson = new Gson();
                String arryStr=gson.toJson(answerSet);
                Logger.log(Logger.Level.DEBUG, "arryStr:"+arryStr);
        AnswerManage.getInstance().putTreeAnswer(pos, answerSet);
        saveOrUpdateAnswer(questionId,arryStr,pos);
                notifyDataSetChanged();
    }

    public void setImageListener(TrainExerciseAdapter.OnImageItemClickListener onImageItemClickListener) {
        this.imageListener = onImageItemClickListener;
    }

    OnImageItemClickListener imageListener;

    /**
     * Binds one row by its view type. Choice rows draw their letter from AnswerManage's set for
     * questionIndex and load option HTML; fill-in and free-answer rows refill the EditText from
     * AnswerManage's list and attach a new TextWatcher that saves each change; the free-answer row
     * also gets a fresh image strip adapter.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int pos) {

        int viewType = holder.getItemViewType();
        if(viewType==typeMulti){

            MultyViewHolder multyViewHolder = (MultyViewHolder) holder;
            final int j=pos;
            // Rows past G have no letter, so they are left unbound.
            if(pos>=choices.length)return;
            multyViewHolder.itemChoice.setText(choices[j]);
            TreeSet<String> treeAnswer =  AnswerManage.getInstance().getTreeAnswer(questionIndex);

            // A letter found in the stored set is drawn as chosen; otherwise only the "day" and
            // "night" themes set a style here.
            if(treeAnswer!=null&& treeAnswer.contains(choices[j])){
                multyViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.white));
                multyViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_square_choiced);
            }else{
                switch (CtoApplication.getInstance().getConfigPrefs().getTheme()) {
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

            // Row pos shows option pos of the bean through toString, so option order must match
            // the A to G letters.
            String htmlText = bean.getOption().get(pos).toString();
            setHtmlText(htmlText,multyViewHolder.itemChoiceText);
            // The letter and the option text both toggle the same letter, so either can be tapped.
            multyViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    toggleMultiChoice(bean.getQuestion_id(),questionIndex,j);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            multyViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    toggleMultiChoice(bean.getQuestion_id(),questionIndex,j);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else if(viewType==typeBuDing){
            // Same flow as multiple choice, including toggleMultiChoice, but drawn with the
            // icon_non_directional drawables.
            BuDingViewHolder multyViewHolder = (BuDingViewHolder) holder;
            final int j=pos;
            if(pos>=choices.length)return;
            multyViewHolder.itemChoice.setText(choices[j]);
            TreeSet<String> treeAnswer =  AnswerManage.getInstance().getTreeAnswer(questionIndex);

            if(treeAnswer!=null&& treeAnswer.contains(choices[j])){
                multyViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context, R.color.white));
                multyViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_select);
            }else{
                switch (CtoApplication.getInstance().getConfigPrefs().getTheme()) {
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
            String htmlText = bean.getOption().get(pos).toString();
            setHtmlText(htmlText,multyViewHolder.itemChoiceText);
            multyViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    toggleMultiChoice(bean.getQuestion_id(),questionIndex,j);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            multyViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    toggleMultiChoice(bean.getQuestion_id(),questionIndex,j);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else if(viewType==typeCompletion){
            CompletionViewHolder completionViewHolder = (CompletionViewHolder) holder;
            // Each blank accepts at most 200 characters.
            completionViewHolder.compEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            // Blanks are numbered only when the question has more than one: with fill_num 3, row 0
            // shows the tiankong string formatted with 1. With a single blank the label is hidden.
            if(bean.getFill_num()>1){
                completionViewHolder.compNum.setText(String.format(context.getResources().getString(R.string.tiankong),pos+1));
            }else{
                completionViewHolder.compNum.setVisibility(View.GONE);
            }
            // The watcher from this holder's previous bind is kept in the tag; removing it before
            // setText stops the refill from saving into the old row's slot, and stops watchers
            // from piling up on recycled holders.
            if (completionViewHolder.compEditor.getTag() instanceof TextWatcher) {
                completionViewHolder.compEditor.removeTextChangedListener((TextWatcher) completionViewHolder.compEditor.getTag());
            }
            List<String> list_answers  = AnswerManage.getInstance().getListAnswer(questionIndex);
            // With no stored answers a fresh array of getItemCount() nulls is made, three when the
            // count is 3, and the box is cleared.
            if(list_answers==null||list_answers.size()==0){
                answers = new String[getItemCount()];
                completionViewHolder.compEditor.setText("");
            }else{
                // A stored list must hold at least pos + 1 entries, since answers[pos] is read
                // directly; a null or empty entry clears the box.
                answers=list_answers.toArray(new String[list_answers.size()]);
                if(answers[pos]!=null&& !TextUtils.isEmpty(answers[pos])){
                    completionViewHolder.compEditor.setText(answers[pos]);
                }else{
                    completionViewHolder.compEditor.setText("");
                }
            }
            ViewUtils.setBackgroundByTheme(context,completionViewHolder.llContent);
            ViewUtils.setTextSizeFromSetting(completionViewHolder.compEditor);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Attached after the refill above, so loading the stored text does not trigger
                    // it. The edited blank's slot is set and the whole array is saved; typing 42
                    // into the second of three empty blanks ends by saving a three-entry JSON
                    // array whose middle entry is "42".
                    answers[pos] = s.toString();
                    Logger.log(Logger.Level.DEBUG, "afterTextChanged---answer:"+Arrays.toString(answers));
                    Gson gson = new Gson();
                    String arryStr=gson.toJson(answers);
                    Logger.log(Logger.Level.DEBUG, "afterTextChanged---arryStr:"+arryStr);
                    saveOrUpdateAnswer(bean.getQuestion_id(),arryStr,questionIndex);
                    // Arrays.asList wraps the array without copying, so AnswerManage receives a
                    // list backed by answers.
                    AnswerManage.getInstance().putListAnswer(questionIndex,Arrays.asList(answers));
                }
            };
            completionViewHolder.compEditor.addTextChangedListener(textWatcher);
                    // Kept in the tag so the next bind of this holder can remove it.
                    completionViewHolder.compEditor.setTag(textWatcher);
                    // Focus outlines the blank with circle_answer_square_choice; losing focus sets
                    // circle_answer_no_choice.
                    completionViewHolder.compEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if(b){
                                completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_square_choice);
                            }else{
                                completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                            }
                        }
                    });
                    // While a finger is on the editor, the parent list is asked not to intercept
                    // touches so the editor keeps the gesture; ACTION_UP releases that. Returning
                    // false lets the EditText still handle the event itself.
                    completionViewHolder.compEditor.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (view.getId() == R.id.comp_editor) {
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    view.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                            }
                            return false;
                        }
                    });

            // Sets the number color and the unfocused outline for the day or night theme.
            switch (CtoApplication.getInstance().getConfigPrefs().getTheme()) {
                case "day":
                    completionViewHolder.compNum.setTextColor(ContextCompat.getColor(context, R.color.black_333333));
                    completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                    break;
                case "night":
                    completionViewHolder.compNum.setTextColor(ContextCompat.getColor(context, R.color.white));
                    completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice_night);
                    break;
            }
        }else if(viewType==typeCode){

            CodeViewHolder completionViewHolder = (CodeViewHolder) holder;
            // The row always carries this fixed label instead of a blank number.
            completionViewHolder.compNum.setText("我的答案");

            List<String> list_answers  = AnswerManage.getInstance().getListAnswer(questionIndex);
            // kept local: the code answer does not share the adapter's answers array
            String[] codeAnswers;
            // Free-answer types have one row, so an empty store gives a one-slot array and pos is
            // 0.
            if(list_answers==null||list_answers.size()==0){
                codeAnswers = new String[getItemCount()];
                completionViewHolder.compEditor.setText("");
            }else{
                codeAnswers=list_answers.toArray(new String[list_answers.size()]);
                if(codeAnswers[pos]!=null&& !TextUtils.isEmpty(codeAnswers[pos])){
                    completionViewHolder.compEditor.setText(codeAnswers[pos]);
                }else{
                    completionViewHolder.compEditor.setText("");
                }
            }
            ViewUtils.setBackgroundByTheme(context,completionViewHolder.llContent);
            ViewUtils.setTextSizeFromSetting(completionViewHolder.compEditor);
            switch (CtoApplication.getInstance().getConfigPrefs().getTheme()) {
                case "day":
                    completionViewHolder.compNum.setTextColor(ContextCompat.getColor(context, R.color.black_333333));
                    completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                    break;
                case "night":
                    completionViewHolder.compNum.setTextColor(ContextCompat.getColor(context, R.color.white));
                    completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice_night);
                    break;
            }
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The captured local array gets the edit, and the whole array is saved and
                    // stored, e.g. ["print(1)"] for the one row.
                    codeAnswers[pos] = s.toString();
                    Gson gson = new Gson();
                    String arryStr=gson.toJson(codeAnswers);
                    Logger.log(Logger.Level.DEBUG, "afterTextChanged---arryStr:"+arryStr);
                    saveOrUpdateAnswer(bean.getQuestion_id(),arryStr,questionIndex);
                    AnswerManage.getInstance().putListAnswer(questionIndex,Arrays.asList(codeAnswers));
                }
            };
            // Drops the watcher left by this holder's previous bind before attaching the new one.
            if(completionViewHolder.compEditor.getTag() instanceof TextWatcher){
                completionViewHolder.compEditor.removeTextChangedListener((TextWatcher) completionViewHolder.compEditor.getTag());
            }
            completionViewHolder.compEditor.addTextChangedListener(textWatcher);
                completionViewHolder.compEditor.setTag(textWatcher);
                completionViewHolder.compEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(b){
                            completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice_night);
                        }else{
                            completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                        }
                    }
                });
                // Same touch handling as the fill-in editor.
                completionViewHolder.compEditor.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (view.getId() == R.id.comp_editor) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        return false;
                    }
                });


            // A new horizontal layout manager is set on every bind.
            completionViewHolder.rvImgs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The adapter is null only on this holder's first bind, because one is set just below,
            // so the 5 dp spacing decoration is added once instead of once per rebind.
            if(completionViewHolder.rvImgs.getAdapter()==null){
                completionViewHolder.rvImgs.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), ViewUtils.dpToPx(context,5.0F)));
            }
            // The strip lists AnswerManage's image entries for the question and is rebuilt on each
            // bind with a new TrainExerciseImgAdapter.
            List<String> textAnswer=AnswerManage.getInstance().getTextAnswer(questionIndex);
            final TrainExerciseImgAdapter trainExerciseImgAdapter = new TrainExerciseImgAdapter(context,textAnswer);
            completionViewHolder.rvImgs.setAdapter(trainExerciseImgAdapter);
            trainExerciseImgAdapter.setImageClickListener(new TrainExerciseImgAdapter.ImageClickListener() {
                @Override
                public void onImageClick(int adapterPos, String imgUrl) {
                    if(imageListener!=null) imageListener.onImageClick(completionViewHolder,questionIndex,adapterPos,imgUrl,examId);
                }

                @Override
                public void onDeleteClick(int adapterPos) {
                    // Deleting calls removeData on the strip's adapter, saves its getData() as
                    // JSON through saveOrUpdateImgs and stores the same list in AnswerManage, so a
                    // rebind shows the strip without the deleted entry.
                    trainExerciseImgAdapter.removeData(adapterPos);
                    Gson gson = new Gson();
                    String imgs=gson.toJson(trainExerciseImgAdapter.getData());
                    Logger.log(Logger.Level.DEBUG, "imgs:"+imgs);
                    saveOrUpdateImgs(bean.getQuestion_id(),imgs,questionIndex);
                    AnswerManage.getInstance().putTextAnswer(questionIndex, trainExerciseImgAdapter.getData());
                }

                @Override
                public void onAddClick() {
                    // Adding is left to the caller, which gets this holder to reach its image
                    // strip.
                    if(imageListener!=null) imageListener.onAddClick(completionViewHolder,questionIndex);
                }
            });
        }
        else{
            SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
            final int i=pos;
            // Rows past G are left unbound, as for multiple choice.
            if(pos>=choices.length)return;
            singleViewHolder.itemChoice.setText(choices[i]);
            TreeSet<String> treeAnswer =  AnswerManage.getInstance().getTreeAnswer(questionIndex);
            // The letter in the stored set is drawn with circle_answer_choiced; otherwise the day
            // or night style applies.
            if(treeAnswer!=null&& treeAnswer.contains(choices[i])){
                singleViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.white));
                singleViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_choiced);
            }else{
                switch (CtoApplication.getInstance().getConfigPrefs().getTheme()) {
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
            String htmlText = bean.getOption().get(pos).toString();
            setHtmlText(htmlText,singleViewHolder.itemChoiceText);

            singleViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    selectSingleChoice(bean.getQuestion_id(),questionIndex,i);

                    // The listener hears of the pick 300 ms later through handler, after the
                    // answer is stored and a redraw is requested; the same delay applies to taps
                    // on the option text.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(choiceListener!=null) choiceListener.onChoiceClick(questionIndex,i);
                        }
                    },300);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            singleViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    selectSingleChoice(bean.getQuestion_id(),questionIndex,i);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(choiceListener!=null) choiceListener.onChoiceClick(questionIndex,i);
                        }
                    },300);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Loads option HTML into the view with clickable tables and images, images sized by
     * imageWidth, then applies the text size setting and theme colors. Auto-link detection is
     * switched off with a mask of 0. Any exception is printed and swallowed.
     */
    private void setHtmlText(String htmlText, HtmlTextView htmlTextView) {
        try{
            // Text holding a style block keeps only what follows the first </style>:
            // "<style>p{}</style><p>x</p>" becomes "<p>x</p>". If nothing follows, split drops the
            // trailing empty part, split[1] throws, and the catch below prints it.
            if(htmlText.contains("</style>")){//处理含有style标签的邪恶的字符串
                String[] split = htmlText.split("</style>");
                int parseInt = 0;
                htmlTextView.setAutoLinkMask(parseInt);
                htmlText = split[1];
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setContent("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                HtmlHttpImageGlideGetter imageGlideGetter = new HtmlHttpImageGlideGetter(htmlTextView, null, true, imageWidth);
                htmlTextView.loadHtml(htmlText,imageGlideGetter);
            }else{
                int parseInt = 0;
                htmlTextView.setAutoLinkMask(parseInt);
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setContent("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                HtmlHttpImageGlideGetter imageGlideGetter = new HtmlHttpImageGlideGetter(htmlTextView, null, true, imageWidth);
                htmlTextView.loadHtml(htmlText,imageGlideGetter);
            }
            ViewUtils.setTextSizeFromSetting(htmlTextView);
            ViewUtils.setBackgroundColorByTheme(context,htmlTextView, R.color.color_666666, R.color.color_B7B7B7);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Choice row holder; ButterKnife.bind fills its fields through the matching _ViewBinding
     * class.
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;
        SingleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    static class MultyViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        MultyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class BuDingViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        BuDingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Fill-in row holder; the adapter keeps its TextWatcher in compEditor's tag between binds.
     */
    static class CompletionViewHolder extends RecyclerView.ViewHolder{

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
     * OnImageItemClickListener passes this holder to the caller, which reaches the image strip
     * through the public rvImgs.
     */
    public static class CodeViewHolder extends RecyclerView.ViewHolder{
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

    /**
     * Adds the letter for row ii to the question's set if absent, removes it if present, then
     * saves or deletes and redraws every row. pos is the AnswerManage key. TreeSet keeps letters
     * sorted, so tapping C then A saves ["A","C"]; tapping both again empties the set.
     */
    public void toggleMultiChoice(int questionId,int pos,int ii) {
        String selectChoice = "";
        // The set returned by AnswerManage is the one toggled; a new set is made only when it
        // returns null.
        TreeSet<String> answerSet=AnswerManage.getInstance().getTreeAnswer(pos);
        switch(ii){
            case 0:
                selectChoice="A";
                break;
            case 1:
                selectChoice="B";
                break;
            case 2:
                selectChoice="C";
                break;
            case 3:
                selectChoice="D";
                break;
            case 4:
                selectChoice="E";
                break;
            case 5:
                selectChoice="F";
                break;
            case 6:
                selectChoice="G";
                break;

        }
        if(answerSet==null) answerSet= new TreeSet<>();
        if(answerSet.contains(selectChoice)){
                answerSet.remove(selectChoice);
            }else{
                answerSet.add(selectChoice);
            }
        // An emptied set is not saved; it is removed from AnswerManage and deleteQuestionById runs
        // instead.
        if(answerSet.size()!=0){
            Gson gson = new Gson();
            String  arryStr=gson.toJson(answerSet);
            Logger.log(Logger.Level.DEBUG, "arryStr:"+arryStr);
            AnswerManage.getInstance().putTreeAnswer(pos, answerSet);
            saveOrUpdateAnswer(questionId,arryStr,pos);
        }else{
            AnswerManage.getInstance().removeTreeAnswer(pos);
            deleteQuestionById(questionId);
        }

        notifyDataSetChanged();
    }

    /**
     * Runs on the single scheduler thread, so saves happen in call order, and writes into the
     * shared bean before saving it. The id joins question, exam and user, e.g. 12, 3 and 100 give
     * "12_3_100".
     */
    private void saveOrUpdateAnswer(int questionId, String arryStr, int pos) {
        // arryStr must be a JSON array of strings; it is parsed back into list form and kept
        // beside the raw text, and current_pos takes the passed question index.
        Observable.<Boolean>create(emitter -> {
            Logger.log(Logger.Level.DEBUG, "saveOrUpdateAnswer---ThreadId:"+Thread.currentThread().getId()+"--ThreadName:"+Thread.currentThread().getName());
            Gson gson = new Gson();
            List<String> listAnswer=gson.fromJson(arryStr,new TypeToken<List<String>>(){}.getType());
            bean.setUser_answer(listAnswer);
            bean.setUser_answer_string(arryStr);
            bean.setCurrent_pos(pos);
            bean.setExam_id(examId);
            bean.setUserId(Constant.getUserId());
            bean.setId(questionId+"_"+examId+"_"+Constant.getUserId());
            // The whole bean is saved as one entity, including any image list set on it earlier.
            this.dbPresenter.saveEntity(bean);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.single()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        });
    }

    /**
     * Saves the image list the same way as saveOrUpdateAnswer, on the same single scheduler so
     * both kinds of save keep call order, and under the same question_exam_user id; imgs must be a
     * JSON array of strings.
     */
    private void saveOrUpdateImgs(int questionId, String imgs, int pos) {
        Observable.<Boolean>create(emitter -> {
            Logger.log(Logger.Level.DEBUG, "saveOrUpdateImgs---ThreadId:"+Thread.currentThread().getId()+"--ThreadName:"+Thread.currentThread().getName());
            bean.setCurrent_pos(pos);
            bean.setExam_id(examId);
            bean.setUserId(Constant.getUserId());
            bean.setId(questionId+"_"+examId+"_"+Constant.getUserId());
            Gson gson = new Gson();
            List<String> imgsList= gson.fromJson(imgs,new TypeToken<List<String>>(){}.getType());
            bean.setAnswer_imgs(imgsList);
            bean.setAnswer_imgs_string(imgs);
            this.dbPresenter.saveEntity(bean);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.single()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        });
    }

    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {

        public ClickableImageSpanImpl() {
        }
        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:"+getImgUrl());
            if(imageListener!=null) imageListener.onPreviewImage(getImgUrl());
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * Table span for option HTML; a tap only logs the table HTML and records the click.
     */
    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {
        public ClickableTableSpanImpl() {
        }
        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();

        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "getTableHtml--"+getTableHtml());
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }
}
