/*
 * Shows the analysis of a finished training answer sheet, one question per page, and lets the user
 * send an error report for the question on screen. onCreate reads the intent extras, binds the
 * header views and asks the presenter to load the analysis. onBusinessSuccess stores the question
 * list and only then builds the ViewPager, whose adapter picks a fragment class from each
 * question's type. The page listener keeps questionId, erid and the position fields in step with
 * the visible page, and the report dialog and the test_time click read these fields. A report is
 * refused when the page's erid is non-zero or its index is already in submittedPositions, which
 * onErrorSubmitted fills after a successful submit.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.CodeAnswerFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.CompletionAnswerFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.JudgementAnswerFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.MultipleChoiceAnswerFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.ShortAnswerFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_choice.SingleChoiceAnswerFragment;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:training question bank analyse
 */
public class TrainAnswerActivity extends BaseCompatActivity implements AnswerContract.View<AnalyticalData>, View.OnClickListener {

    private ImageView backImg;
    private TextView titleView;
    private TextView testTimeView;
    private ViewPager viewPager;
    /**
     * Id of the question on the visible page, sent with an error report. It is set from question 0
     * after loading and then on every page selection.
     */
    private String questionId;
    private String answerId;
    private String examId;
    private String type;

    /**
     * Taken from the visible question. The click handler treats a non-zero value as a report
     * already existing for that question.
     */
    private int erid;
    private FragmentStatePagerAdapter pagerAdapter;
    private List<DataBean> questionList;
    /**
     * True only while the pager is in the dragging state, so the edge toasts fire for finger drags
     * and not for settling scrolls.
     */
    private boolean dragging;
    /**
     * Created during field initialization with this activity as its view, so load and submit
     * results come back through the AnswerContract.View callbacks below.
     */
    private AnswerContract.Presenter presenter = new AnswerPresenter(this);
    private SingleChoiceAnswerFragment currentFragment;
    /**
     * One-based twin of currentPosition. Both stay 0 until onPageSelected first runs.
     */
    private int currentPageNum;
    private int currentPosition;
    /**
     * Pager indices reported during this screen's lifetime. They are needed because erid in the
     * loaded data does not change after a submit.
     */
    private List<Integer> submittedPositions = new ArrayList<>();
    private void init() {
        backImg = (ImageView) findViewById(R.id.train_home_back_img);
        titleView = (TextView) findViewById(R.id.train_home_title);
        testTimeView = (TextView) findViewById(R.id.test_time);
        viewPager = (ViewPager) findViewById(R.id.exe_viewpager);
        backImg.setOnClickListener(this);
        testTimeView.setOnClickListener(this);

    }

    private void initData() {
        // Uses answerId and type from getIntentData, so it must run after that call. Results
        // arrive in onBusinessSuccess or onBusinessFailed.
        presenter.loadAnalytical("", answerId, type, "", 1);
    }

    /**
     * The adapter reads questionList directly, so this is called only once the list is set and
     * non-empty.
     */
    private void initViewPager() {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                // A list that is not loaded yet gives an empty pager instead of a
                // NullPointerException.
                return questionList == null ? 0 : questionList.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Maps question_type 1 to 6 to a fragment class. Any other value gets an empty page.
                // position + 1 is the one-based question number shown to the user, e.g. position 0
                // is question 1.
                int questionType = questionList.get(position).getQuestion_type();
                switch (questionType) {
                    case 1:
                        DataBean dataBean = questionList.get(position);
                        currentFragment = SingleChoiceAnswerFragment.newInstance(dataBean, position + 1);
                        return currentFragment;
                    case 2:
                        return MultipleChoiceAnswerFragment.newInstance(questionList.get(position), position + 1);
                    case 3:
                        return JudgementAnswerFragment.newInstance(questionList.get(position), position + 1);
                    case 4:
                        return CompletionAnswerFragment.newInstance(questionList.get(position), position + 1);
                    case 5:
                        return ShortAnswerFragment.newInstance(questionList.get(position), position + 1);
                    case 6:
                        return CodeAnswerFragment.newInstance(questionList.get(position), position + 1);
                    default:
                        return new Fragment();
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one. FragmentStatePagerAdapter
        // destroys pages farther away, and getItem is called again when they return, so a new
        // fragment is created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                /*监听左滑右滑问题*/
                if (questionList.size() > 0) {
                    // An offset of 0 pixels during a drag means the page did not move, because the
                    // user pulled against an edge. Example: with 5 questions on index 4,
                    // currentPageNum is 5, which equals the size, so the second toast shows.
                    if (currentPosition == 0 && dragging && i1 == 0) {
                        CtoApplication.getInstance().showCenterToast("当前是第一道题哦~");
                    } else {
                        if (currentPageNum == questionList.size() && dragging && i1 == 0) {
                            CtoApplication.getInstance().showCenterToast("没有更多题目了~");
                        }
                    }
                }

            }

            @Override
            public void onPageSelected(int i) {
                // The title shows the one-based index over the total. For example, i = 2 with 10
                // questions gives 3/10.
                titleView.setText("题目解析（" + (i + 1) + "/" + questionList.size() + "）");
                //每换一个fragment，就更换questionId
                questionId = "" + questionList.get(i).getQuestion_id();
                erid = questionList.get(i).getErid();
                currentPosition = i;
                currentPageNum = i + 1;

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                dragging = i == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // type and answer_id feed the load request, and exam_id is sent with each error report.
        type = intent.getStringExtra("type");
        answerId = intent.getStringExtra("answer_id");
        examId = intent.getStringExtra("exam_id");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_answer_layout);
        // Extras must be read before initData, which sends answerId and type.
        getIntentData();
        init();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBusinessSuccess(AnalyticalData analyticalData) {
        // With an empty list the pager is never set up and the title keeps its layout text.
        questionList = analyticalData.getQuestion().getData();
        if (questionList.size() > 0) {
            titleView.setText("题目解析（1/" + questionList.size() + "）");
            questionId = "" + questionList.get(0).getQuestion_id();
            erid = questionList.get(0).getErid();
            initViewPager();
        }
    }

    @Override
    public void onBusinessFailed(String tip, String code) {
        // Any load failure closes the screen without showing the tip.
        finish();
    }

    private void showFeedbackDialog() {
        final Dialog feedbackDialog = new Dialog(TrainAnswerActivity.this, R.style.dialog);
        feedbackDialog.setContentView(R.layout.jiucuo_layout);
        final EditText feedbackInput = feedbackDialog.findViewById(R.id.my_jiucuo);
        Button submitBtn = feedbackDialog.findViewById(R.id.submit);
        Button cancelBtn = feedbackDialog.findViewById(R.id.cancel);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = feedbackInput.getText().toString();
                // Whitespace-only input shows a toast and leaves the dialog open with its text.
                if (content.trim().equals("") || content == null) {
                    CtoApplication.getInstance().showCenterToast("请输入内容");
                } else {
                    //如果含有回车替换成<br>
                    if (content.contains("\n")) {
                        // Each line break becomes a <br/> tag, so "a\nb" is sent as "a<br/>b".
                        content = content.replace("\n", "<br/>");
                    }
                    // Reports the question on the visible page. The dialog closes right away,
                    // before the result arrives, and onErrorSubmitted records the page only on
                    // success.
                    presenter.submitError(examId, questionId, content);
                    feedbackInput.setText("");
                    feedbackDialog.dismiss();
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });
        // Touches outside the dialog don't close it, so it closes through the cancel button or a
        // submit.
        feedbackDialog.setCanceledOnTouchOutside(false);
        feedbackDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_home_back_img:
                finish();
                break;
            case R.id.test_time:
                // The network check runs first, so an offline tap never opens the dialog.
                if (!isNetworkConnected()) {
                    CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
                    return;
                }
                //看题目是否已经提交过
                if (erid == 0) {

                    // Linear scan of submittedPositions for the current pager index, which catches
                    // reports sent during this visit while erid is still 0.
                    int page = viewPager.getCurrentItem();
                    for (int i = 0; i < submittedPositions.size(); i++) {
                        if (page == submittedPositions.get(i)) {
                            CtoApplication.getInstance().showCenterToast("该题已经提交过纠错~");
                            return;
                        }
                    }
                    showFeedbackDialog();
                } else {
                    CtoApplication.getInstance().showCenterToast("该题已经提交过纠错~");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onErrorSubmitted(String msg) {
        // Records the pager's current item at the moment the result arrives.
        int page = viewPager.getCurrentItem();
        submittedPositions.add(page);
        CtoApplication.getInstance().showCenterToast(msg + "提交成功");
    }

    /**
     * The remaining view callbacks are left empty. This screen reacts only to load results and to
     * successful error submission.
     */
    @Override
    public void onCollectChanged(String message) {

    }

    @Override
    public void scrollTo(int position) {

    }

    @Override
    public void onErrorSubmittedAt(int count, String message) {

    }

    @Override
    public void onCanSubmitSuccess(CorrectErrCountBean countBean, String examid, int position) {

    }

    @Override
    public void onCanSubmitFailed(String message, String code) {

    }

    @Override
    public void onErrorSubmitFailed(String msg, String code) {

    }

    @Override
    public boolean canScrollMore() {
        // Always returns false.
        return false;
    }
}
