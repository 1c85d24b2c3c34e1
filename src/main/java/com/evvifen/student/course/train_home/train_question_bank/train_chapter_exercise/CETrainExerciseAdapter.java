/*
 * Renders one exercise question as list rows, chosen by the question's type. The rows are lettered
 * option rows for single, multi or indefinite choice, one text field per fill-in blank, or a
 * single typed-answer row with an image strip. Every row reads and writes the user's answer
 * through the AnswerManage singleton, keyed by the question index held in position. A click stores
 * the new answer there, hands it to saveAnswer to update the bean on an io thread, and rebinds all
 * rows. checkAnswer then records whether it is right. Hosts react through the choice and image
 * listener interfaces.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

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

/**
 * The adapter holds a single DataBean question, so getItemViewType is the same for every row and
 * only the row index varies.
 */
public class CETrainExerciseAdapter extends RecyclerView.Adapter {


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. Each code selects a layout and a holder class.
     */
    private final int viewTypeSingle = 1;
    private final int viewTypeMulty = 2;
    private final int viewTypeCompletion = 3;
    private final int viewTypeCode = 4;
    private final int viewTypeBuDing = 5;
    /**
     * Option letters by row index, in the same A to G order as the switches in selectSingleChoice
     * and toggleMultiChoice. Rows at index 7 or above have no letter, and the choice branches of
     * onBindViewHolder leave them unbound.
     */
    String[] optionLabels = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    /**
     * May be null; every call site checks it before use.
     */
    OnChoiceItemClickListener choiceListener;
    /**
     * May be null; checked before each image callback.
     */
    OnImageItemClickListener imageListener;
    /**
     * One slot per fill-in blank. It is replaced with a fresh array on every completion bind, and
     * the text watchers write into whichever array is current when they fire.
     */
    String[] completionAnswers;
    private Context context;
    /**
     * The question being shown. Its question_type and answer_type decide the row count and view
     * type, and the background save methods write answer fields into it.
     */
    private DataBean bean;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the adapter.
     * It delays onChoiceConfirmed by 300 ms.
     */
    private Handler handler = new Handler();
    /**
     * Index of the question within the exercise, not a row index. It is the key into AnswerManage
     * and is stored as the bean's current_pos.
     */
    private int position;
    /**
     * Becomes the bean's exam_id and the middle part of the bean id built in the save methods.
     */
    private int examId;

    //----------数据库操作用-----------
    private DbContract.Presenter dbPresenter;

    /**
     * Width handed to the HTML image getter in loadHtml.
     */
    private int imageWidth;

    /**
     * The image width is the screen width in pixels minus 80 dp. For example, a 1080 px screen
     * where ViewUtils.dpToPx(context, 80) gives 240 yields 840.
     */
    public CETrainExerciseAdapter(Context context, DataBean bean, int position, int examId) {
        this.context = context;
        this.bean = bean;
        this.position = position;
        this.examId = examId;
        dbPresenter = new DbPresenter();
        imageWidth = context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(context, 80);
    }

    /**
     * Same as the other constructor, but the caller supplies the image width instead of deriving
     * it from the screen.
     */
    public CETrainExerciseAdapter(Context context, DataBean bean, int position, int examId, int imageWidth) {
        this.context = context;
        this.bean = bean;
        this.position = position;
        this.examId = examId;
        this.imageWidth = imageWidth;
        dbPresenter = new DbPresenter();
    }

    public OnImageItemClickListener getImageListener() {
        return imageListener;
    }

    public OnChoiceItemClickListener getChoiceListener() {
        return choiceListener;
    }

    /**
     * Receives single-choice click and confirm events; may be left unset.
     */
    public void setChoiceListener(OnChoiceItemClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setImageListener(OnImageItemClickListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * 检测答案是否正确
     *
     * @param position   下标
     * @param bean       数据
     * @return true表示答案正确,false表示无答案或者答案错误
     */
    private boolean checkAnswer(int position, DataBean bean) {
        // The sorted answer set is copied into a list and compared with bean.getAnswer() by
        // List.equals, so element order matters. A stored {"C","A"} becomes [A, C] and matches an
        // answer list [A, C] but not [C, A]. A match sets isRight to 1 and returns true.
        try {
            TreeSet<String> tree = AnswerManage.getInstance().getTreeAnswer(position);
            if (tree != null && tree.size() != 0) {
                List list = new ArrayList(tree);
                List oldlist = bean.getAnswer();
                if (list.size() == 0 || oldlist == null || oldlist.size() == 0
                        || !list.equals(oldlist)) {
                    bean.setIsRight(2);
                    return false;
                } else {
                    bean.setIsRight(1);
                    return true;
                }
            }
            // No stored answer, or an empty set, counts as wrong: isRight becomes 2.
            bean.setIsRight(2);
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any exception above also ends here, marking the answer wrong.
        bean.setIsRight(2);
        return false;
    }

    /**
     * 判断是否已经确认提交
     *
     * @param position
     * @param bean
     * @return true 已经确认提交 false 未提交
     */
    private boolean isConfirmed(int position, DataBean bean) {
        // Only a flag value of 1 counts as confirmed. The result depends on the bean alone, and
        // any exception reads as not confirmed.
        try {
            int isConfirm = bean.isHasConfirmed();
            return isConfirm == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 判断当前题目是否已有答案
     *
     * @param position
     * @param bean
     * @return true 已有答案 false 无答案
     */
    private boolean hasAnswer(int position, DataBean bean) {
        try {
            // True once AnswerManage holds a non-empty set for this question index, whether the
            // answer is right or wrong.
            TreeSet<String> tree = AnswerManage.getInstance().getTreeAnswer(position);
            return tree != null && tree.size() != 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 单选切换
     * @param question_id
     * @param position
     * @param n
     */
    public void selectSingleChoice(int question_id, int position, int n) {
        // Maps row n to its option letter: for example, n = 2 gives "C". For n outside 0 to 6 no
        // case matches and textType keeps its initial value.
        String textType = "";
        switch (n) {
            case 0:
                textType = "A";
                break;
            case 1:
                textType = "B";
                break;
            case 2:
                textType = "C";
                break;
            case 3:
                textType = "D";
                break;
            case 4:
                textType = "E";
                break;
            case 5:
                textType = "F";
                break;
            case 6:
                textType = "G";
                break;
        }
        // A new set replaces any earlier choice, so a single-choice answer holds one letter. For n
        // = 2, the JSON stored is ["C"].
        TreeSet<String> answer = new TreeSet<>();
        answer.add(textType);
        //1、把答案存入答案管理器中
        String arryStr = new Gson().toJson(answer);
        Logger.log(Logger.Level.DEBUG, "arryStr:" + arryStr);
        // Stored before saving and rebinding, so the notifyDataSetChanged below redraws the rows
        // with the new letter highlighted and the old one cleared.
        AnswerManage.getInstance().putTreeAnswer(position, answer);
        //2、把答案异步写入题目数据
        saveAnswer(question_id, arryStr, position);
        // Rebinds every row, since choosing one letter changes the look of the previously chosen
        // one as well.
        notifyDataSetChanged();
    }

    /**
     * 多选切换
     * @param question_id
     * @param position
     * @param n
     */
    public void toggleMultiChoice(int question_id, int position, int n) {
        // Same row-to-letter mapping as selectSingleChoice: 0 is "A" through 6 is "G".
        String textType = "";
        switch (n) {
            case 0:
                textType = "A";
                break;
            case 1:
                textType = "B";
                break;
            case 2:
                textType = "C";
                break;
            case 3:
                textType = "D";
                break;
            case 4:
                textType = "E";
                break;
            case 5:
                textType = "F";
                break;
            case 6:
                textType = "G";
                break;
        }
        // Starts from the set AnswerManage returns for this question, or from an empty set when
        // none is stored yet.
        TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
        if (answer == null) {
            answer = new TreeSet<>();
        }
        // Toggles one letter. With {A, C} stored, n = 2 gives {A}, and n = 1 gives {A, B, C}.
        if (answer.contains(textType)) {
            answer.remove(textType);
        } else {
            answer.add(textType);
        }
        // Only emptiness decides the branch here. A non-empty set is stored back and saved as
        // JSON, such as ["A","B"].
        if (answer != null && answer.size() != 0) {
            //1、把答案存入答案管理器中
            String arryStr = new Gson().toJson(answer);
            Logger.log(Logger.Level.DEBUG, "arryStr:" + arryStr);
            AnswerManage.getInstance().putTreeAnswer(position, answer);
            //2、把答案异步写入题目数据
            saveAnswer(question_id, arryStr, position);
        } else {
            //3、把答案从答案管理器中删除
            AnswerManage.getInstance().removeTreeAnswer(position);
            // When the last letter is unticked, the entry leaves AnswerManage but "[]" is still
            // saved. The bean's user_answer then becomes an empty list rather than keeping the old
            // letters.
            saveAnswer(question_id, new Gson().toJson(answer), position);
        }

        // Rebinds all rows so each letter's highlight matches the new set.
        notifyDataSetChanged();
    }

    /**
     * 把图片保存到本地
     * @param question_id
     * @param imgs
     * @param position
     */
    private void saveImgs(int question_id, String imgs, int position) {
        // Runs on an io-scheduler thread. It stamps the bean with position, exam and user, parses
        // the JSON image list into answer_imgs, and saves the whole bean through dbPresenter. The
        // subscriber does nothing with the emitted value.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateImgs---ThreadId:" + Thread.currentThread().getId() + "--ThreadName:" + Thread.currentThread().getName());
                bean.setCurrent_pos(position);
                bean.setExam_id(examId);
                bean.setUserId(Constant.getUserId());
                // The id joins question, exam and user ids with underscores. For example, question
                // 12, exam 3 and user 7 give "12_3_7".
                bean.setId(question_id + "_" + examId + "_" + Constant.getUserId());
                Gson gson = new Gson();
                //解析图片列表
                List<String> answerImgs = gson.fromJson(imgs
                        , new TypeToken<List<String>>() {
                        }.getType());
                // imgs is a JSON array of image strings, such as the one built from the image
                // adapter's data in onDeleteClick.
                bean.setAnswer_imgs(answerImgs);
                // The save happens after all fields are set, so the stored row carries the new id
                // and image list together.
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
     * 在后台把答案写入题目数据
     *
     * @param ans JSON数组字符串
     */
    private void saveAnswer(int question_id, String ans, int position) {
        // Runs on an io-scheduler thread and only updates fields of the in-memory bean. Unlike
        // saveImgs, it does not call dbPresenter, and its subscriber ignores the result.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Logger.log(Logger.Level.DEBUG, "saveOrUpdateAnswer---ThreadId:" + Thread.currentThread().getId() + "--ThreadName:" + Thread.currentThread().getName());

                Gson gson = new Gson();
                //解析答案列表
                List<String> user_answer = gson.fromJson(ans
                        , new TypeToken<List<String>>() {
                        }.getType());
                bean.setUser_answer(user_answer);
                bean.setCurrent_pos(position);
                bean.setExam_id(examId);
                bean.setUserId(Constant.getUserId());
                // Same id scheme as saveImgs, so both methods address the same bean id for one
                // question, exam and user.
                bean.setId(question_id + "_" + examId + "_" + Constant.getUserId());
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Types 5, 6 and 15 show a single typed-answer row, matching the code view type chosen for
        // them.
        if (bean.getQuestion_type() == 5 || bean.getQuestion_type() == 6 || bean.getQuestion_type() == 15) {
            //简答题
            return 1;
        }
        // Fill-in type 4 shows one row per blank, taken from fill_num, but only when an option
        // list exists. Otherwise no later check matches type 4 until the final one, which returns
        // 0.
        if (bean.getQuestion_type() == 4) {
            if (bean.getOption() != null) {
                return bean.getFill_num();
            }
        }
        // Type 10 shows one row when answer_type is 5 and otherwise one row per option. With no
        // option list, it falls through to the final check and returns 0.
        if (bean.getQuestion_type() == 10) {
            if (bean.getAnswer_type() == 5) {
                return 1;
            }
            if (bean.getOption() != null) {
                return bean.getOption().size();
            }
        }
        // Type 14 also shows one typed-answer row.
        if (bean.getQuestion_type() == 14) {
            //简答题
            return 1;
        }
        // Every other type shows one row per option; with no options there are no rows.
        if (bean.getOption() != null) {
            return bean.getOption().size();
        }
        return 0;
    }

    /**
     * 根据题型返回条目布局类型
     */
    @Override
    public int getItemViewType(int position) {
        // Depends only on the question, never on the row position. Every row in one adapter
        // therefore gets the same view type and holder class.
        switch (bean.getQuestion_type()) {
            case 1:
            case 3:
                return viewTypeSingle;
            case 12:
            case 2:
                return viewTypeMulty;
            case 4:
                return viewTypeCompletion;
            case 7:
                return viewTypeBuDing;
            case 10:
                // For type 10, answer_type picks the layout. Any value other than 1, 2, 3 or 5
                // breaks out to the single-choice default below.
                int answer_type = bean.getAnswer_type();
                if (answer_type == 1 || answer_type == 3) {
                    return viewTypeSingle;
                } else if (answer_type == 2) {
                    return viewTypeMulty;
                } else if (answer_type == 5) {//代码题
                    return viewTypeCode;
                }
                break;
            case 15:
                return viewTypeCode;
            case 5:
                //简答题
                return viewTypeCode;
            case 6:
                //简答题
                return viewTypeCode;
            case 14:
                //简答题
                return viewTypeCode;
        }
        // Unlisted question types, and unmatched type-10 answer types, are drawn as single-choice
        // rows.
        return viewTypeSingle;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Multi, indefinite and single choice inflate the same option layout. Only the holder
        // class differs, and that class steers onBindViewHolder's branch and drawables.
        if (i == viewTypeMulty) {
            View view = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, viewGroup, false);
            return new CETrainExerciseAdapter.MultyViewHolder(view);
        } else if (i == viewTypeCompletion) {
            View view = LayoutInflater.from(context).inflate(R.layout.completion_item, viewGroup, false);
            return new CETrainExerciseAdapter.CompletionViewHolder(view);
        } else if (i == viewTypeCode) {
            // The typed-answer layout carries the editor and the image list, so it is used for
            // both code and short-answer questions.
            View view = LayoutInflater.from(context).inflate(R.layout.answer_item, viewGroup, false);
            return new CETrainExerciseAdapter.CodeViewHolder(view);
        } else if (i == viewTypeBuDing) {
            View view = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, viewGroup, false);
            return new CETrainExerciseAdapter.BuDingViewHolder(view);
        }
        // Any other view type, including viewTypeSingle, falls back to a single-choice row.
        View view = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, viewGroup, false);
        return new CETrainExerciseAdapter.SingleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        // index is the row, meaning an option or blank. The field position is the question index
        // used for every AnswerManage lookup.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == viewTypeMulty) {

            CETrainExerciseAdapter.MultyViewHolder multyViewHolder = (CETrainExerciseAdapter.MultyViewHolder) holder;
            // Rows beyond the seventh have no letter and are left unbound.
            if (index >= optionLabels.length) {
                return;
            }
            multyViewHolder.itemChoice.setText(optionLabels[index]);
            // A row looks selected when its letter is in the stored set for this question.
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);

            //更新选项选择状态
            if (answer != null && answer.contains(optionLabels[index])) {
                multyViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.white));
                multyViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_square_choiced);
            } else {
                // Only the "day" and "night" theme values restyle an unselected option; any other
                // value skips the restyle.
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
            // Shows the option's HTML for this row. getItemCount returns the option count for
            // these types, so index stays within the list.
            loadHtml(bean.getOption().get(index).toString(), multyViewHolder.itemChoiceText);
            // The letter and the option text toggle the same choice. Clicks are ignored once the
            // bean is confirmed. toggleMultiChoice rebinds every row, and checkAnswer then sets
            // isRight from the updated set.
            multyViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConfirmed(position, bean)) {
                        return;
                    }
                    toggleMultiChoice(bean.getQuestion_id(), position, index);
                    checkAnswer(position, bean);
                }


            });
            multyViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConfirmed(position, bean)) {
                        return;
                    }
                    //切换选择状态
                    toggleMultiChoice(bean.getQuestion_id(), position, index);
                    //检测答案
                    checkAnswer(position, bean);
                }

            });

        } else if (itemViewType == viewTypeBuDing) {
            // Indefinite choice follows the multi-choice flow, with any number of letters toggled
            // in one set, but uses its own drawables.
            BuDingViewHolder buDingViewHolder = (BuDingViewHolder) holder;
            if (index >= optionLabels.length) {
                return;
            }
            buDingViewHolder.itemChoice.setText(optionLabels[index]);
            // The highlight is read from the same AnswerManage set that toggleMultiChoice changes.
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
            //更新选项选择状态
            if (answer != null && answer.contains(optionLabels[index])) {
                buDingViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context, R.color.white));
                buDingViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_select);
            } else {
                switch (CtoApplication.getInstance().getConfigPrefs().getTheme()) {
                    case "day":
                        buDingViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context, R.color.color_008CFF));
                        buDingViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_normal);
                        break;
                    case "night":
                        buDingViewHolder.itemChoice.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                        buDingViewHolder.itemChoice.setBackgroundResource(R.drawable.icon_non_directional_normal_night);
                        break;
                }
            }

            loadHtml(bean.getOption().get(index).toString(), buDingViewHolder.itemChoiceText);
            // After confirmation the click does nothing. Otherwise the letter is toggled, all rows
            // are rebound, and isRight is recomputed.
            buDingViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConfirmed(position, bean)) {
                        return;
                    }
                    //切换选择状态
                    toggleMultiChoice(bean.getQuestion_id(), position, index);
                    //检测答案
                    checkAnswer(position, bean);
                }
            });
            // The option text behaves exactly like the letter.
            buDingViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConfirmed(position, bean)) {
                        return;
                    }
                    //切换选择状态
                    toggleMultiChoice(bean.getQuestion_id(), position, index);
                    //检测答案
                    checkAnswer(position, bean);
                }

            });

        } else if (itemViewType == viewTypeCompletion) {
            CETrainExerciseAdapter.CompletionViewHolder completionViewHolder = (CETrainExerciseAdapter.CompletionViewHolder) holder;
            // Each blank accepts at most 200 characters.
            completionViewHolder.compEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

            // With more than one blank, each row is labelled through the tiankong string with a
            // 1-based number, so row 0 shows 1. A single blank hides the label.
            if (bean.getFill_num() > 1) {
                completionViewHolder.compNum.setText(String.format(context.getResources().getString(R.string.tiankong), index + 1));
            } else {
                completionViewHolder.compNum.setVisibility(View.GONE);
            }
            //解决使用eiditText在使用ViewHolder时，由于addTextChangedListener导致数据错乱的问题。
            if (completionViewHolder.compEditor.getTag() instanceof TextWatcher) {
                // The watcher from the previous bind lives in the editor's tag and is removed
                // before setText runs below. Otherwise setText would fire it and write this row's
                // stored text into the slot of the blank the holder showed before.
                completionViewHolder.compEditor.removeTextChangedListener((TextWatcher) completionViewHolder.compEditor.getTag());
            }

            // Each bind replaces completionAnswers with a new array copied from the stored list,
            // so earlier watchers write into a replaced array.
            List answer = AnswerManage.getInstance().getListAnswer(position);
            //更新EditText文字内容
            if (answer != null && answer.size() != 0) {
                completionAnswers = (String[]) answer.toArray(new String[answer.size()]);
                // An empty or null slot shows an empty editor.
                if (completionAnswers[index] == null || TextUtils.isEmpty(completionAnswers[index])) {
                    completionViewHolder.compEditor.setText("");
                } else {
                    completionViewHolder.compEditor.setText(completionAnswers[index]);
                }
            } else {
                // With no stored answers, the array gets one null slot per row and is filled in as
                // blanks are typed.
                completionAnswers = new String[getItemCount()];
                completionViewHolder.compEditor.setText("");
            }
            // Background and text size follow the app settings before the theme-specific colors
            // below.
            ViewUtils.setBackgroundByTheme(context, completionViewHolder.llContent);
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
            /**
             * 为编辑器添加文字监听事件，编辑后，自动保存答案
             */
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Writes this row's text into its slot, then saves the whole array to the bean
                    // in the background and to AnswerManage, so a rebind reads it back. For
                    // example, with ["x", null] stored, typing "y" in row 1 saves ["x","y"].
                    completionAnswers[index] = editable.toString();
                    Logger.log(Logger.Level.DEBUG, "afterTextChanged---answer:" + Arrays.toString(completionAnswers));
                    String arryStr = new Gson().toJson(completionAnswers);
                    Logger.log(Logger.Level.DEBUG, "afterTextChanged---arryStr:" + arryStr);
                    //把答案异步写入题目数据
                    saveAnswer(bean.getQuestion_id(), arryStr, position);

                    AnswerManage.getInstance()
                            .putListAnswer(position, Arrays.asList(completionAnswers));
                }
            };
            // Attached after setText, so filling the editor during the bind does not count as an
            // edit. The tag lets the next bind find and remove this watcher.
            completionViewHolder.compEditor.addTextChangedListener(textWatcher);
            completionViewHolder.compEditor.setTag(textWatcher);
            //根据焦点切换输入框背景
            completionViewHolder.compEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The editor frame shows a highlighted border while focused and the plain one
                    // otherwise.
                    if (b) {
                        completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_square_choice);
                    } else {
                        completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                    }
                }
            });

            /**
             * 解决文本域内容过多滑动的冲突
             */
            completionViewHolder.compEditor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While a finger is on the editor, the parent is asked not to intercept
                    // touches, so long text scrolls inside the editor. ACTION_UP hands
                    // interception back. Returning false leaves normal EditText handling in place.
                    if (v.getId() == R.id.comp_editor) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });
        } else if (itemViewType == viewTypeCode) {
            // This view type always has exactly one row, because getItemCount returns 1 for every
            // question type that maps to it, so index is 0 here.
            CodeViewHolder completionViewHolder = (CodeViewHolder) holder;

            completionViewHolder.compNum.setText("我的答案");
            // A local array, unlike the fill-in branch's field. Each bind's watcher keeps its own
            // copy.
            String[] completionAnswers;
            List answer = AnswerManage.getInstance().getListAnswer(position);
            //更新EditText文字内容
            if (answer != null && answer.size() != 0) {
                // Previously typed text is restored from AnswerManage's list for this question.
                completionAnswers = (String[]) answer.toArray(new String[answer.size()]);
                if (completionAnswers[index] == null || TextUtils.isEmpty(completionAnswers[index])) {
                    completionViewHolder.compEditor.setText("");
                } else {
                    completionViewHolder.compEditor.setText(completionAnswers[index]);
                }
            } else {
                completionAnswers = new String[getItemCount()];
                completionViewHolder.compEditor.setText("");
            }
            ViewUtils.setBackgroundByTheme(context, completionViewHolder.llContent);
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
            /**
             * 为编辑器添加文字监听事件，编辑后，自动保存答案
             */
            String[] finalCompletionAnswers = completionAnswers;
            // The anonymous watcher needs an effectively final reference, and completionAnswers is
            // assigned in two branches, hence the extra local.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Saves the typed text to the bean in the background and to AnswerManage on
                    // each edit.
                    finalCompletionAnswers[index] = editable.toString();
                    String arryStr = new Gson().toJson(finalCompletionAnswers);
                    Logger.log(Logger.Level.DEBUG, "afterTextChanged---arryStr:" + arryStr);
                    //把答案异步写入题目数据
                    saveAnswer(bean.getQuestion_id(), arryStr, position);

                    AnswerManage.getInstance()
                            .putListAnswer(position, Arrays.asList(finalCompletionAnswers));
                }
            };
            // Swaps the previous bind's watcher, found in the tag, for this one.
            if (completionViewHolder.compEditor.getTag() instanceof TextWatcher) {
                completionViewHolder.compEditor.removeTextChangedListener((TextWatcher) completionViewHolder.compEditor.getTag());
            }
            completionViewHolder.compEditor.addTextChangedListener(textWatcher);
            completionViewHolder.compEditor.setTag(textWatcher);
            //根据焦点切换输入框背景
            completionViewHolder.compEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        // The frame drawable switches with focus.
                        completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice_night);
                    } else {
                        completionViewHolder.editRe.setBackgroundResource(R.drawable.circle_answer_no_choice);
                    }
                }
            });

            /**
             * 解决文本域内容过多滑动的冲突
             */
            completionViewHolder.compEditor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same scrolling hand-off as in the fill-in branch.
                    if (v.getId() == R.id.comp_editor) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });

            // Images scroll horizontally below the editor.
            completionViewHolder.rvImgs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // The adapter is null only on the holder's first bind, because setAdapter runs below
            // on every bind. The spacing decoration is therefore added once and not stacked on
            // each rebind.
            if (completionViewHolder.rvImgs.getAdapter() == null) {
                DividerItemDecoration decoration = new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), ViewUtils.dpToPx(context, 5));
                completionViewHolder.rvImgs.addItemDecoration(decoration);
            }


            // The attached images come from AnswerManage's text-answer store for this question,
            // and a new image adapter is built on every bind.
            List<String> answer1 = AnswerManage.getInstance().getTextAnswer(position);
            TrainExerciseImgAdapter imgAdapter = new TrainExerciseImgAdapter(context, answer1);
            completionViewHolder.rvImgs.setAdapter(imgAdapter);
            imgAdapter.setImageClickListener(new TrainExerciseImgAdapter.ImageClickListener() {
                // Inside these callbacks, position is the image index. The question index is read
                // as CETrainExerciseAdapter.this.position.
                @Override
                public void onImageClick(int position, String url) {
                    if (imageListener != null) {
                        imageListener.onImageItemClick(completionViewHolder, CETrainExerciseAdapter.this.position, position, url, examId);
                    }
                }

                @Override
                public void onDeleteClick(int position) {
                    // Removes the image from the strip, then saves the remaining list both to the
                    // database through saveImgs and to AnswerManage.
                    imgAdapter.removeData(position);
                    String arryStr = new Gson().toJson(imgAdapter.getData());
                    Logger.log(Logger.Level.DEBUG, "imgs:" + arryStr);
                    //把图片异步保存到数据库中
                    saveImgs(bean.getQuestion_id(), arryStr, CETrainExerciseAdapter.this.position);

                    AnswerManage.getInstance()
                            .putTextAnswer(CETrainExerciseAdapter.this.position, imgAdapter.getData());
                }

                @Override
                public void onAddClick() {
                    if (imageListener != null) {
                        // This position is not shadowed here, so it is the question index.
                        imageListener.onImageAdd(completionViewHolder, position);
                    }
                }

            });

        } else {

            // Single-choice rows, also used for any unmatched type.
            SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
            if (index >= optionLabels.length) {
                return;
            }
            singleViewHolder.itemChoice.setText(optionLabels[index]);
            // The stored set holds at most one letter when written by selectSingleChoice.
            TreeSet<String> answer = AnswerManage.getInstance().getTreeAnswer(position);
            //更新选项选择状态
            if (answer != null && answer.contains(optionLabels[index])) {
                singleViewHolder.itemChoice.setTextColor(context.getResources().getColor(R.color.white));
                singleViewHolder.itemChoice.setBackgroundResource(R.drawable.circle_answer_choiced);
            } else {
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

            loadHtml(bean.getOption().get(index).toString(), singleViewHolder.itemChoiceText);
            singleViewHolder.itemChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //考试模式下，已有答案则不再响应
                    /**
                     *是否考试模式，true 考试模式 false 非考试模式
                     */
                    if (Constant.mMode) {
                        // Exam mode: the first stored answer locks the question, and later clicks
                        // are ignored. onChoiceClicked fires right away. onChoiceConfirmed follows
                        // 300 ms later, and only when checkAnswer finds the answer right.
                        if (hasAnswer(position, bean)) {
                            return;
                        }
                        //1、选择新答案
                        selectSingleChoice(bean.getQuestion_id(), position, index);
                        if (choiceListener != null) {
                            choiceListener.onChoiceClicked(position, index);
                        }
                        //2、检测答案,非错误答案->提交答案
                        if (checkAnswer(position, bean)) {
                            // Posted through handler, so the confirm callback runs 300 ms later on
                            // the handler's looper.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (choiceListener != null) {
                                        choiceListener.onChoiceConfirmed(position, index);
                                    }
                                }
                            }, 300);
                        }
                    } else {
                        // Outside exam mode, the choice can change until the bean is committed.
                        // Every click is confirmed after 300 ms, right or wrong, and
                        // onChoiceClicked is not called.
                        if (bean.isCommitted() == 1) {
                            return;
                        }
                        //非考试模式
                        //选择新答案
                        selectSingleChoice(bean.getQuestion_id(), position, index);

                        // isRight is updated here even though the result does not gate the confirm
                        // below.
                        checkAnswer(position, bean);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (choiceListener != null) {
                                    choiceListener.onChoiceConfirmed(position, index);
                                }
                            }
                        }, 300);
                    }
                }

            });
            singleViewHolder.itemChoiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the option text follows the exam-mode rules in every mode. It is
                    // ignored once any answer exists and confirmed only when right.
                    if (hasAnswer(position, bean)) {
                        return;
                    }
                    //1、选择新答案
                    selectSingleChoice(bean.getQuestion_id(), position, index);
                    if (choiceListener != null) {
                        choiceListener.onChoiceClicked(position, index);
                    }
                    //2、检测答案,非错误答案->提交答案
                    if (checkAnswer(position, bean)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (choiceListener != null) {
                                    choiceListener.onChoiceConfirmed(position, index);
                                }
                            }
                        }, 300);
                    }
                }
            });

        }

    }

    private void loadHtml(String htmlText, HtmlTextView htmlTextView) {
        // When the HTML contains a closing style tag, only the segment after the first one is
        // rendered. For example, "<style>p{}</style><p>x</p>" renders "<p>x</p>". Apart from that
        // choice, both branches configure the view identically.
        try {
            if (htmlText.contains("</style>")) {
                String[] split = htmlText.split("</style>");
                // Auto-link detection is turned off, so only the HTML's own spans handle clicks.
                htmlTextView.setAutoLinkMask(0);
                final String html = split[1];
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setLinkText("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                // The image span forwards clicks on embedded images to
                // imageListener.onImageUrlClick.
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                // imageWidth is handed to the Glide-based getter that fetches images inside the
                // HTML.
                htmlTextView.loadHtml(html, new HtmlHttpImageGlideGetter(htmlTextView, null, true, imageWidth));
            } else {
                htmlTextView.setAutoLinkMask(0);
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setLinkText("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                htmlTextView.loadHtml(htmlText, new HtmlHttpImageGlideGetter(htmlTextView, null, true, imageWidth));
            }
            //按设置和主题调整字体与颜色
            ViewUtils.setTextSizeFromSetting(htmlTextView);
            ViewUtils.setBackgroundColorByTheme(context, htmlTextView
                    , R.color.color_666666, R.color.color_B7B7B7);
        } catch (Exception ex) {
            // Any failure, including a null htmlText, is only printed, and the view keeps whatever
            // it showed before.
            ex.printStackTrace();
        }
    }

    /**
     * Single-choice events for the host. onChoiceClicked fires in the exam-mode path right after
     * selection, and onChoiceConfirmed 300 ms after a selection that qualifies.
     */
    public interface OnChoiceItemClickListener {

        /**
         * position is the question index; choice is the option row, 0 for "A".
         */
        void onChoiceClicked(int position, int choice);

        /**
         * Same arguments as onChoiceClicked. It is posted with a 300 ms delay.
         */
        void onChoiceConfirmed(int position, int choice);
    }

    /**
     * onImageItemClick, onDeleteClick handling and onImageAdd serve the typed-answer row's image
     * strip. onImageUrlClick comes from images inside option HTML.
     */
    public interface OnImageItemClickListener {

        /**
         * position is the question index and imageIndex is the image's index in the image list.
         */
        void onImageItemClick(CodeViewHolder viewHolder, int position, int imageIndex, String url, int examId);

        /**
         * Receives the URL of an image tapped inside rendered option HTML.
         */
        void onImageUrlClick(String url);

        /**
         * Asks the host to add an image for the question index given. The holder is passed along
         * so the host can reach its image list.
         */
        void onImageAdd(CodeViewHolder viewHolder, int position);

    }

    //判断单选的ViewHolder
    static class SingleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        RelativeLayout llContent;
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;

        SingleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    //判断多选的ViewHolder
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

    //不定向选择的ViewHolder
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


    //判断填空题的ViewHolder,此处使用EditText进行填空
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
     * Public because OnImageItemClickListener hands this holder to the host, and rvImgs is public
     * for the host to use.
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


        /**
         * Binding fills all five fields, including the image RecyclerView.
         */
        CodeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {

        @Override
        public ClickableTableSpan newInstance() {
            // Returns another instance of this subclass, so copies keep this click behaviour.
            return new ClickableTableSpanImpl();
        }

        @Override
        public void onClick(View widget) {
            // A table click is only logged.
            Logger.log(Logger.Level.DEBUG, "getTableHtml--" + getTableHtml());
        }
    }

    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {

        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        /**
         * Logs the tapped image URL and passes it to the image listener when one is set.
         */
        @Override
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());
            if (imageListener != null) {
                imageListener.onImageUrlClick(getImgUrl());
            }
        }
    }

}
