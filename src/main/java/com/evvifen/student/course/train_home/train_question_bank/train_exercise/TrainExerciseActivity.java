/*
 * Runs one timed or untimed exam sitting. The exam id from the launching intent goes to
 * TrainExercisePresenter, and on success each question becomes a ViewPager page, built from a
 * fragment chosen by question type. Answers live in the shared SingleChoiceList and
 * TrainSingleTreeMap instances. The answer card and collectAnswers read snapshots of these stores,
 * and collectAnswers turns them into a Gson JSON map that is passed to ResultActivity. A
 * java.util.Timer ticks once a second into countdownHandler, which counts remainingMinutes and
 * remainingSeconds down, while every start and stop goes through setTimerRunning and
 * timerControlHandler. userPaused keeps onResume from restarting the clock while the card or a
 * dialog has paused it, and each path that leaves for results or ranking clears both answer stores
 * first.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.ResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.analyData;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.CodeFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.CompletionFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.JudgementFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.MultipleChoiceFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.ShortFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.SingleChoiceFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * The class is the view that TrainExercisePresenter reports to through onBusinessSuccess and
 * onBusinessFailed. It also implements the pager callback interfaces of SingleChoiceFragment and
 * JudgementFragment.
 */
@Deprecated
public class TrainExerciseActivity extends BaseCompatActivity implements TrainExerciseContract.View<ExerciseData> ,
        View.OnClickListener,SingleChoiceFragment.setPagerSize,JudgementFragment.setJudgePagerSize{

    private ImageView answerDot,backImage;
    private TextView testTimeView;
    private TextView titleView;
    private ViewPager exerciseViewPager;
    /**
     * 1-based number of the selected page, set only in onPageSelected. It is compared with
     * questions.size() to detect a drag past the last question.
     */
    private int currentPageNumber;
    private FragmentPagerAdapter pagerAdapter;
    private List<DataBean> questions;
    private LinearLayout answerCardLayout;
    private ImageView answerCardClose;
    private GridView answerGrid;
    private TextView submitView;
    /**
     * 0-based index of the selected page; 0 means the first question.
     */
    private int currentPosition;
    private RelativeLayout timeNoticeLayout,rootView;
    private ImageView floatButton;
    /**
     * Snapshot of the choiceList answers taken by loadAnswerCard. Each entry carries a question
     * id, a type and one choice, and a multiple-choice question can have several entries.
     */
    private ArrayList<AnswerBean> answers;
    /**
     * Snapshot of the singleTreeMap cache. Each key splits on commas into question id, question
     * type and blank count, and each value maps a blank number to the text entered.
     */
    private TreeMap<String,HashMap<Integer,String>> answerRecords;
    /**
     * remainingMinutes starts at -1, so ticks that arrive before the exam loads only hide the time
     * view. finishCount counts the ticks spent at 00:00.
     */
    int finishCount,remainingMinutes=-1,remainingSeconds=0;
    private TrainExercisePresenter presenter;
    private String examId; //试卷id
    /**
     * elapsedTime is in whole minutes and is computed only at submit or time-up.
     */
    private int elapsedTime,examType;
    private String courseName, trainId;
    /**
     * Set by collectAnswers; it is true when the answer map has as many keys as there are
     * questions.
     */
    private boolean allAnswered;
    private int permission;
    private int isTask;
    private SingleChoiceList choiceList;
    private TrainSingleTreeMap singleTreeMap;
    private String examTitle;
    /**
     * Rebuilt on every collectAnswers call. Each key is a type prefix followed by the question id,
     * and each value is a list of answer strings.
     */
    private HashMap<String, List<String>> submitMap;
    /**
     * True only while the user's finger drags the pager, so setCurrentItem calls never trigger the
     * edge checks in onPageScrolled.
     */
    private boolean isPageDragging;
    /**
     * Null until the presenter succeeds; submitAnswers does nothing while it is null.
     */
    private ExamineBean examine;
    /**
     * Answer JSON captured when the clock reaches 00:00, then sent from the time-up dialog.
     */
    private String questionInfo;
    /**
     * totalMinutes is the exam length taken from examine, and 0 means the exam is untimed.
     */
    private int totalMinutes = 0,examMode;
    /**
     * A cancelled Timer cannot schedule again, so every stop sets this field to null and
     * startTimer makes a new one.
     */
    Timer timer;
    TimerTask timerTask;
    boolean userPaused = false;//是否是用户暂停
    boolean openedFromFloat = false;//是否是从浮动按钮跳转到答题卡界面

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_exercise_activity);
        // The intent must be read first, because loadExercise needs examId.
        readIntent();
        choiceList = SingleChoiceList.getInstance();
        singleTreeMap = TrainSingleTreeMap.getInstance();
        presenter = new TrainExercisePresenter(this);
        presenter.loadExercise(examId);
        // init binds the views used by the later callbacks. It sets questions to an empty list
        // until onBusinessSuccess replaces it.
        init();
        // initFloatButton needs rootView, which init has just bound.
        initFloatButton();
    }

    private void init() {
        answerDot = (ImageView) findViewById(R.id.answer_dot);
        answerDot.setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.train_home_back_img);
        testTimeView = (TextView) findViewById(R.id.test_time);
        titleView = (TextView) findViewById(R.id.train_home_title);
        exerciseViewPager = (ViewPager) findViewById(R.id.exe_viewpager);
        answerCardLayout = (LinearLayout) findViewById(R.id.answer_card_layout);
        answerCardClose = (ImageView) findViewById(R.id.answer_card_close);
        answerGrid = (GridView) findViewById(R.id.answer_grid);
        submitView = (TextView) findViewById(R.id.answer_submit);
        timeNoticeLayout = (RelativeLayout) findViewById(R.id.time_click_notice);
        rootView = (RelativeLayout) findViewById(R.id.rootView); //获得根节点View
        answerDot.setOnClickListener(this);
        backImage.setOnClickListener(this);
        answerCardClose.setOnClickListener(this);
        submitView.setOnClickListener(this);
        timeNoticeLayout.setOnClickListener(this);

        questions = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        // Countdown messages already queued can still arrive after the timer stops. With
        // remainingMinutes at -1 they only hide the time view, instead of counting or opening the
        // time-up dialog.
        remainingMinutes = -1;
        remainingSeconds = -1;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key leaves without the dialogs that clear the shared answer stores.
        choiceList.clearAnswers();
        singleTreeMap.clearCache();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The clock stops whenever the screen leaves the foreground, so time spent away is not
        // counted.
        setTimerRunning(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (! userPaused ){  //如果是用户暂停，则不重新启动计时器
            setTimerRunning(true);
        }
        super.onResume();
    }

    /**
     * Elapsed time is whole minutes used, never less than 1. For example, 30 total with 28 left
     * gives 2, and an untimed exam gives 0 - 0, raised to 1. The shared answer stores are cleared
     * before leaving so the next exam starts empty. When the user is not logged in, nothing is
     * cleared and the screen stays open. Before the exam has loaded nothing is submitted.
     */
    private void submitAnswers(String info){
        if (examine == null) {
            return;
        }
        if (Constant.isLogin()) {
            elapsedTime = totalMinutes - remainingMinutes;
            elapsedTime = elapsedTime < 1 ? 1 : elapsedTime;
            choiceList.clearAnswers();
            singleTreeMap.clearCache();
            Intent intent = new Intent(this, ResultActivity.class);
            // The id sent to ResultActivity comes from the loaded examine, not from the launching
            // intent.
            intent.putExtra("examId", ""+ examine.getExam_id());
            intent.putExtra("questionInfo", info);
            intent.putExtra("time", "" + elapsedTime);
            startActivity(intent);
            CtoApplication.getInstance().showCenterToast("已提交");
            finish();
        }else {
            CtoApplication.getInstance().showCenterToast("未登录");
            return;
        }
    }

    /**
     *收集答案
     */
    private String collectAnswers() {
        // First pass: collect the distinct question ids in answers, in first-seen order. newList
        // stays empty when answers is null or empty, so the grouping loop below never touches
        // answers in that case.
        ArrayList<Integer> choiceRids = new ArrayList<>();
        submitMap = new HashMap<>();
        ArrayList newList = new ArrayList();
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                int question_id = answers.get(i).getQuestion_id();
                choiceRids.add(question_id);
            }
            newList = removeDuplicates(choiceRids);
        }
        // Groups the multiple-choice entries (type 2) by question. For id 7 with entries "C" then
        // "A", tempList is sorted after each add, so "gc7" ends as ["A","C"].
        for (int i = 0; i < newList.size(); i++) {
            ArrayList<String> tempList = new ArrayList<>();
            for (int j = 0; j < answers.size(); j++) {
                int question_id = answers.get(j).getQuestion_id();
                int type = answers.get(j).getType();
                if ((int)newList.get(i) == question_id && type == 2) {
                    String choice = answers.get(j).getChoice();
                    tempList.add(choice);
                    Collections.sort(tempList);
                    submitMap.put("gc" + newList.get(i), tempList);
                }
            }
        }

        // Types 1 and 3 keep one choice per question under "gr" and "gj". A later entry for the
        // same id replaces an earlier one, so with "A" then "B" recorded for id 3, "gr3" is ["B"].
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                int type = answers.get(i).getType();
                String choice = answers.get(i).getChoice();
                int question_id = answers.get(i).getQuestion_id();
                switch (type) {
                    case 1:
                        ArrayList<String> singleList = new ArrayList<>();
                        singleList.add(choice);
                        submitMap.put("gr" + question_id, singleList);
                        break;
                    case 2:
                        break;
                    case 3:
                        ArrayList<String> temp = new ArrayList<>();
                        temp.add(choice);
                        submitMap.put("gj" + question_id, temp);
                        break;
                }
            }
        }
        // Types 4, 5 and 6 come from the cache. For example, the key "12,4,3" gives question 12,
        // type 4 and three blanks.
        if (answerRecords != null) {
            for (Map.Entry<String, HashMap<Integer, String>> entry : answerRecords.entrySet()) {
                String key = entry.getKey();
                String[] split = key.split(",");
                String questionId = split[0];
                String questionType = split[1];
                String blankCount = split[2];
                Integer id = Integer.valueOf(questionId);
                Integer bl = Integer.valueOf(blankCount);
                HashMap<Integer, String> blKV = entry.getValue();
                ArrayList<String> blArray = new ArrayList<>();
                for (Integer bgs : blKV.keySet()) {
                    int bid = bgs;
                    int type = Integer.valueOf(questionType);
                    switch (type) {
                        case 4:
                            // A type 4 question is added only when every blank has an entry. With
                            // three blanks and {1:a, 2:b, 3:c} it becomes "gf12": [a, b, c] in
                            // blank order; with two entries nothing is put, so it counts as
                            // unanswered. The size check fills blArray only once, although the
                            // loop visits each blank key.
                            if (blKV.size() == bl) {
                                if (blArray.size() < bl) {
                                    for (int c = 0; c < bl ; c++) {
                                        blArray.add(blKV.get(c + 1));
                                    }
                                }
                                submitMap.put("gf" + id, blArray);
                            }
                            break;
                        case 5:  //简答题
                            ArrayList<String> temp = new ArrayList<>();
                            // Newlines become "<br/>", so multi-line text is sent as one string.
                            // Each blank key rewrites "gq" plus the id, so only the last value
                            // written remains.
                            if (blKV.get(bid).contains("\n")) {
                                String modifiedString = blKV.get(bid).replace("\n","<br/>");
                                temp.add(modifiedString);
                            }else {
                                temp.add(blKV.get(bid));
                            }
                            submitMap.put("gq" + id, temp);
                            break;
                        // Handled the same way as type 5, but stored under "gp".
                        case 6:
                            ArrayList<String> mtemp = new ArrayList<>();
                            if (blKV.get(bid).contains("\n")) {
                                String modifiedString = blKV.get(bid).replace("\n","<br/>");
                                mtemp.add(modifiedString);
                            }else {
                                mtemp.add(blKV.get(bid));
                            }
                            submitMap.put("gp" + id, mtemp);
                            break;
                    }
                }
            }
        }
        // Keys are one per question id and prefix. So 10 questions with 9 keys leaves allAnswered
        // false, and onClick then shows the type "3" confirm dialog.
        if (submitMap.size() == questions.size()){
            allAnswered = true;
        } else {
            allAnswered = false;
        }
        // Gson writes the map as a JSON object of string arrays, for example
        // {"gr3":["B"],"gf12":["a","b","c"]}. The HashMap's iteration order decides the key order.
        Gson gson = new Gson();
        String s = gson.toJson(submitMap);
        Logger.log(Logger.Level.DEBUG,"s:"+s);
        return s;
    }

    private void setupViewPager() {
        // The adapter reads questions on every call, so it is built only after onBusinessSuccess
        // has set the list.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return questions == null ? 0 : questions.size();
            }

            @Override
            public Fragment getItem(int position) {
                // The number shown in each fragment is 1-based (position + 1). A type outside 1 to
                // 6 gets an empty Fragment, so page indexes still match question indexes.
                switch (questions.get(position).getQuestion_type()) {
                    case 1: // 单项选择题
                        return SingleChoiceFragment.newInstance(questions.get(position), position + 1);
                    case 2: // 多项选择题
                        return MultipleChoiceFragment.newInstance(questions.get(position), position + 1);
                    case 3: // 判断题
                        return JudgementFragment.newInstance(questions.get(position), position + 1);
                    case 4: // 完形填空
                        return CompletionFragment.newInstance(questions.get(position), position + 1);
                    case 5:// 简答题
                        return ShortFragment.newInstance(questions.get(position), position + 1);
                    case 6://  算法编程题
                        return CodeFragment.newInstance(questions.get(position), position + 1);
                }
                return new Fragment();
            }
        };
        exerciseViewPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side alive, so nearby fragments are not rebuilt while the user
        // swipes.
        exerciseViewPager.setOffscreenPageLimit(3);
        exerciseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // A drag on the first page that leaves it unmoved (offset 0) is a swipe back past
                // question 1, and it shows a toast.
                if (questions.size() > 1 && currentPosition == 0 && isPageDragging && positionOffsetPixels == 0) {
                    CtoApplication.getInstance().showCenterToast("当前是第一道题哦~");
                }
                // The same unmoved drag on the last page opens the answer card and pauses the
                // clock. userPaused stops onResume from restarting the clock while the card is
                // open.
                if (currentPageNumber == questions.size() && isPageDragging && positionOffsetPixels == 0) {
                    loadAnswerCard();
                    userPaused = true;
                    toggleAnswerCard(true);
                    setTimerRunning(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Hiding the keyboard on each page change keeps input from a text question from
                // staying open over the next page.
                currentPageNumber = position + 1;
                currentPosition = position;
                hideKeyboard(TrainExerciseActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isPageDragging = ViewPager.SCROLL_STATE_DRAGGING == state;
            }
        });
    }

    private void initFloatButton() {
        // attach is given rootView and returns the button view. The view is kept so
        // toggleAnswerCard can hide it while the card is up.
        floatButton = FloatDragView.attach(this, rootView, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadAnswerCard();
                userPaused = true;
                openedFromFloat = true;
                toggleAnswerCard(true);
                setTimerRunning(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        examId = intent.getStringExtra("examId");
        // examType and examMode are both read from "exam_type", so they always hold the same
        // value.
        examType = intent.getIntExtra("exam_type",0);
        // courseName, permission, trainId and isTask are only forwarded to TrainRankActivity, and
        // isTask falls back to -1 when absent.
        courseName = intent.getStringExtra("courseName");
        permission = intent.getIntExtra("permission",0);
        trainId = intent.getStringExtra("trainId");
        isTask = intent.getIntExtra("isTask",-1);
        examMode = intent.getIntExtra("exam_type",0);
    }

    /**
     *加载答案卡
     */
    private void loadAnswerCard() {
        // The card shows a snapshot: both stores are read now, and a new adapter redraws the grid.
        // collectAnswers reads these same fields, so before the card first opens both are null and
        // it yields an empty map.
        answers = choiceList.getAnswers();
        answerRecords = singleTreeMap.getCache();

        answerGrid.setAdapter(new AnswerCardAdapter());
    }

    private void startTimer(){
        // The Timer is reused if present. Cancelling the old task first means two tasks never tick
        // at once, which would double the clock's speed.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        // The task runs on the Timer's own thread, so it only posts a message, and
        // countdownHandler changes the views on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                countdownHandler.sendMessage(message);
            }
        };
        if (timer != null  && timerTask != null) {
            // Delay 0 and period 1000 ms: the first tick comes at once, then one follows each
            // second.
            timer.schedule(timerTask,0,1000);  //开始计时器
        }
    }

    private void stopTimer() {
        // Both fields are set to null so the next startTimer builds a fresh Timer; scheduling on a
        // cancelled Timer throws IllegalStateException.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     *在有序列表中去掉重复元素
     */
    public ArrayList removeDuplicates(ArrayList list){
        // Keeps the first occurrence of each element in input order, so [5, 3, 5] gives [5, 3];
        // the input need not be sorted. The contains check makes the cost quadratic in the list
        // size.
        ArrayList newList=new ArrayList();
        for(Iterator iter=list.iterator();iter.hasNext();)
        {
            Object o=iter.next();
            if(!newList.contains(o))
            {
                newList.add(o);
            }
        }
        return newList;
    }

    @Override
    public void onBusinessSuccess(ExerciseData data) {
        // examine is set first, because submitAnswers and the time-up dialog read its exam id.
        examine = data.getExamine();
        questions = data.getQuestion().getData();
        // Ticks before this point saw remainingMinutes at -1 and hid the time view. showExamInfo
        // shows it again for timed exams and sets the values the next tick counts from.
        showExamInfo(examine);
        setupViewPager();
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        try {
            // A null or empty message falls back to the string resource. Any exception while
            // showing the toast is printed and swallowed.
            String msg =
                    TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later)
                            : message;
            CtoApplication.getInstance().showCenterToast(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnswerChoiced(int position) {
        // Only positions above 0 move the pager; 0 or a negative index is ignored.
        if (position > 0) {
            exerciseViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageAdvance(int position) {
        // Follows the same rule as onAnswerChoiced.
        if (position > 0) {
            exerciseViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void showAnalysis(analyData data) {
        // Only clears the shared stores; the analysis data is not read.
        choiceList.clearAnswers();
        singleTreeMap.clearCache();
    }

    @Override
    public void scrollTo(int position) {

    }

    @Override
    public boolean canScrollMore() {
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_click_notice:
                // Tapping the time notice pauses the clock and shows the exam length. The dialog's
                // button resumes the clock.
                userPaused = true;
                showTimeUpDialog(false);
                setTimerRunning(false);
                break;
            case R.id.train_home_back_img:
                // The back arrow opens the exit dialog (type "1") with the clock paused. Cancel
                // resumes the clock, and confirm clears the stores and opens TrainRankActivity.
                userPaused = true;
                showAnswerDialog(true,"1");
                setTimerRunning(false);
                break;
            case R.id.answer_card_close:
                // Closing the card clears userPaused, so later onResume calls restart the clock.
                userPaused = false;
                toggleAnswerCard(false);
                setTimerRunning(true);
                break;
            case R.id.answer_submit:
                // Submitting needs a network connection. Without one only a toast is shown, and
                // the card stays open.
                if (isNetworkConnected()) {
                    String info = collectAnswers();
                    // A fully answered exam is submitted at once; otherwise the type "3" dialog
                    // asks for confirmation.
                    if (allAnswered) {
                        submitAnswers(info);
                    }else {
                        showAnswerDialog(false,"3");
                    }
                } else {
                    CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void hideKeyboard(Context context) {
        // context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Only a focused view gives a window token to hide the keyboard from; with
                        // no focus nothing is done.
                        if(activity.getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }
                    }
                }
        );
    }


    /************************************  答题卡 *************************** ************************ */

    class AnswerCardAdapter extends BaseAdapter {
        /**
         * Overwritten on every getView with the 1-based cell number. The click listener uses the
         * method parameter instead, so each cell keeps its own index.
         */
        private int position;

        @Override
        public int getCount() {
            return questions ==null ? 0 : questions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Each call inflates a new view and ignores convertView, so no styling from a reused
            // cell carries over.
            convertView = View.inflate(TrainExerciseActivity.this, R.layout.single_choice_head_item, null);
            myViewHolder holder = new myViewHolder();
            holder.choiceText = (TextView) convertView.findViewById(R.id.item_choice);

            convertView.setTag(holder);

            this.position = position + 1;
            holder.choiceText.setTextColor(getResources().getColor(R.color.color_0286FF));
            holder.choiceText.setText(String.valueOf(this.position));
            // Each cell starts as a plain number, and the loops below change its background and
            // text color when the question counts as answered.
            int question_id = questions.get(position).getQuestion_id(); //题目id
            // Any entry in answers with this question id marks the cell, whatever its type.
            if (answers != null && answers.size() > 0) {
                for (int i = 0; i < answers.size(); i++) {
                    int question_id1 = answers.get(i).getQuestion_id();
                    if (question_id1 == question_id) {
                        holder.choiceText.setBackgroundResource(R.drawable.circle_answer_choiced);
                        holder.choiceText.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }

            if (answerRecords != null) {
                for (Map.Entry<String, HashMap<Integer, String>> entry : answerRecords.entrySet()) {
                    String key = entry.getKey();
                    String[] split = key.split(",");
                    String questionId = split[0];
                    String blankCount = split[2];
                    int id = Integer.valueOf(questionId);
                    int bl = Integer.valueOf(blankCount);
                    HashMap<Integer,String> blKV = entry.getValue();
                    for (Integer bgs : blKV.keySet()) {
                        String choices = blKV.get(bgs);
                        // A record marks the cell when it belongs to this question, has as many
                        // entries as blanks, and at least one entry is non-empty. For key "12,4,2"
                        // with {1:"", 2:"x"}, the cell is marked.
                        if (id == question_id && bl == blKV.size() && !choices.equals("")) {
                            holder.choiceText.setBackgroundResource(R.drawable.circle_answer_choiced);
                            holder.choiceText.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }

            holder.choiceText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    toggleAnswerCard(false);
                    userPaused = false;
                    setTimerRunning(true);
                    // position is the 0-based grid index, the same as the pager index, so the tap
                    // jumps straight to that question and resumes the clock.
                    exerciseViewPager.setCurrentItem(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            return convertView;
        }

    }
    class myViewHolder {
        private TextView choiceText;
    }

    /**
     * 切换答题卡状态
     *
     */
    private void toggleAnswerCard(boolean show) {
        if (show) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.answer_up);
            // Showing the card hides the keyboard, so it is not left open over the card.
            hideKeyboard(this);
            answerCardLayout.setVisibility(View.VISIBLE);
            answerCardLayout.startAnimation(anim);
            // The float button is hidden while the card is open and shown again when it closes.
            floatButton.setVisibility(View.GONE);
        } else {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.answer_close);
            answerCardLayout.setVisibility(View.GONE);
            floatButton.setVisibility(View.VISIBLE);
            answerCardLayout.startAnimation(anim);
        }
    }

    /**
     * type chooses the text and buttons: "0" is the time-over prompt, "1" the exit confirm and "3"
     * a submit with unanswered questions. Any other value shows a single OK button.
     */
    private void showAnswerDialog(boolean isCancelable, final String type) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.my_answer_dialog);
        TextView dialogContent = (TextView) dialog.findViewById(R.id.dialog_content);
        if (type.equals("0")) {
            dialogContent.setText("您的答题时间结束,是否提交试卷?");
        }else if (type.equals("1")) {
            dialogContent.setText(getResources().getString(R.string.answer_notice));
        }else {
            dialogContent.setText("题目尚未完成，提交后不可更改");
        }

        Button sure = (Button) dialog.findViewById(R.id.dialog_sure);
        Button cancle = (Button) dialog.findViewById(R.id.dialog_cancle);

        if (type.equals("0")) {
            sure.setText("提交");
            cancle.setText("退出");
        }else if (type.equals("1")){
            sure.setText(getResources().getString(R.string.answer_ok));
            cancle.setText(getResources().getString(R.string.answer_cancel));
        }else if (type.equals("3")){
            sure.setText("提交");
            cancle.setText("取消");
        }else {
            sure.setText("确定");
            cancle.setVisibility(View.GONE);
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // For "0" both buttons only dismiss. For "3", confirm collects and submits
                // whatever allAnswered is.
                if (type.equals("0")){
                    dialog.dismiss();
                }else if (type.equals("3")){
                    String info = collectAnswers();
                    submitAnswers(info);
                }else {
                    // Every other type, including "1", clears the shared stores and leaves for
                    // TrainRankActivity with the launch extras.
                    choiceList.clearAnswers();
                    singleTreeMap.clearCache();
                    Intent intent = new Intent(TrainExerciseActivity.this, TrainRankActivity.class);
                    intent.putExtra("examId", examId);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("permission", permission);
                    intent.putExtra("trainId", trainId);
                    intent.putExtra("isTask", isTask);
                    intent.putExtra("exam_type", examType);
                    // This second put under "exam_type" replaces the first; both values came from
                    // the same extra.
                    intent.putExtra("exam_type", examMode);
                    startActivity(intent);
                    finish();
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (type.equals("0")){
                    dialog.dismiss();
                }else if (type.equals("1")){
                    // Cancelling the exit dialog is the only cancel branch that resumes the clock;
                    // the other types leave it paused.
                    userPaused = false;
                    setTimerRunning(true);
                    dialog.dismiss();
                }else {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        final boolean finalIsCancelable = isCancelable;
        // Returning true consumes every key, so the exit dialog (true) ignores the back key. With
        // false the key falls through, and back cancels the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return finalIsCancelable;
            }
        });
        dialog.show();
    }

    /**
     *参加考试提示
     */
    private void showTimeUpDialog(boolean end) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.answer_time_dialog);
        TextView submit = (TextView) dialog.findViewById(R.id.question_submit);
        TextView notice = (TextView) dialog.findViewById(R.id.question_notice);
        TextView answerSubmit = (TextView) dialog.findViewById(R.id.answer_submit);
        // end false is the start-of-exam notice and end true the time-up notice. Both put
        // totalMinutes into a formatted resource string.
        if (!end) {
            submit.setText(getResources().getString(R.string.answer_time));
            notice.setText(String.format(getResources().getString(R.string.answer_content), totalMinutes));
        }else {
            submit.setText(getResources().getString(R.string.submit_answer));
            notice.setText(String.format(getResources().getString(R.string.submit_content), totalMinutes));
        }

        answerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // Every close resumes the clock. In the time-up case the screen then finishes, and
                // onDestroy stops the clock again.
                userPaused = false;
                setTimerRunning(true);
                // For time-up, this sends the JSON and the elapsed minutes saved by
                // countdownHandler, not a fresh collection.
                if (end) {
                    choiceList.clearAnswers();
                    singleTreeMap.clearCache();
                    Intent intent = new Intent(TrainExerciseActivity.this, ResultActivity.class);
                    intent.putExtra("examId", "" + examine.getExam_id());
                    intent.putExtra("questionInfo", questionInfo);
                    intent.putExtra("time", "" + elapsedTime);
                    startActivity(intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only the button can close this dialog, so the clock cannot stay paused behind a notice
        // that was dismissed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private void showExamInfo(ExamineBean examine) {
        // len_time is in minutes and remainingSeconds stays 0, so the first tick of a 30-minute
        // exam shows 29:59.
        totalMinutes = examine.getLen_time();
        remainingMinutes = examine.getLen_time();
        String title = examine.getTitle();
        titleView.setText("" + title);
        // An untimed exam (0) keeps the notice and the time views hidden, and its first tick at
        // 00:00 hides the notice.
        if (totalMinutes != 0) {
            timeNoticeLayout.setVisibility(View.VISIBLE);
            testTimeView.setVisibility(View.VISIBLE);
        }
    }

    private void setTimerRunning(boolean isRunning) {
        // Starts and stops go through timerControlHandler, so they run on the main thread in the
        // order requested.
        Message message = new Message();
        if(isRunning){
            message.what = 1;
            timerControlHandler.sendMessage(message);
        } else {
            message.what = 0;
            timerControlHandler.sendMessage(message);
        }
    }

    //计时器操作的handler
    private Handler timerControlHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0: //暂停计时器
                    stopTimer();
                    break;
                case 1: //启动计时器
                    startTimer();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Three cases: negative minutes (not yet loaded or destroyed) hide the time view, zero
            // minutes counts down the last minute and finishes, and positive minutes count
            // normally.
            if (remainingMinutes < 0){
                testTimeView.setVisibility(View.GONE);
            }else if (remainingMinutes == 0) {
                // At 00:00 the answers and elapsed minutes are frozen. finishCount lets this
                // happen once, even if the timer is later restarted.
                if (remainingSeconds == 0) {
                    finishCount++;
                    if (finishCount == 1) {
                        // remainingMinutes is 0 here, so elapsedTime is the full length: 30 for a
                        // 30-minute exam, and 1 for an untimed one.
                        elapsedTime = totalMinutes - remainingMinutes;
                        questionInfo = collectAnswers();
                        elapsedTime = elapsedTime < 1 ? 1 : elapsedTime;
                        if (totalMinutes != 0) {
                            showTimeUpDialog(true);
                        }else {
                            //无限时，隐藏提示
                            timeNoticeLayout.setVisibility(View.GONE);
                        }
                    }
                    testTimeView.setText("00:00");
                    // The timer is dropped here, so the next startTimer creates a new one.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                }else {
                    // In the last minute the minutes part is always 0, so only the seconds are
                    // padded: 5 seconds shows 00:05.
                    remainingSeconds--;
                    if (remainingSeconds >= 10) {
                        testTimeView.setText("0" + remainingMinutes +":"+ remainingSeconds);
                    }else {
                        testTimeView.setText("0" + remainingMinutes +":0"+ remainingSeconds);
                    }
                }
            }else {
                // On a rollover, 12:00 becomes 11:59. Minutes under 10 get a leading 0, so 10:00
                // becomes 09:59.
                if (remainingSeconds == 0) {
                    remainingSeconds = 59;
                    remainingMinutes--;
                    if (remainingMinutes >= 10) {
                        testTimeView.setText(remainingMinutes +":"+ remainingSeconds);
                    }else {
                        testTimeView.setText("0" + remainingMinutes +":"+ remainingSeconds);
                    }
                }else {
                    // Both parts are padded to two digits, so 9 minutes 5 seconds shows 09:05.
                    remainingSeconds--;
                    if (remainingSeconds >= 10) {
                        if (remainingMinutes >= 10) {
                            testTimeView.setText(remainingMinutes +":"+ remainingSeconds);
                        }else {
                            testTimeView.setText("0" + remainingMinutes +":"+ remainingSeconds);
                        }
                    }else {
                        if (remainingMinutes >= 10) {
                            testTimeView.setText(remainingMinutes +":0"+ remainingSeconds);
                        }else {
                            testTimeView.setText("0" + remainingMinutes +":0"+ remainingSeconds);
                        }
                    }
                }
            }
        }
    };

}
