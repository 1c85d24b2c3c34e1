/*
 * Screen where a student rates a course on three star scores and writes a comment. It works in two
 * modes chosen by intent extras. In single-course mode the scores are either submitted for the
 * given course id or returned to the caller as a result. In multi-course mode the presenter first
 * loads the courses for a review id into a spinner that starts on a "select a course" placeholder.
 * Each successful submission removes that course until only the placeholder is left, and the
 * screen then finishes. Input checks run in submitReview before anything is sent.
 */
package com.evvifen.student.course.review;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 三指标评价
 */

public class ReviewActivity extends BaseCompatActivity
        implements View.OnClickListener, ReviewContract.View<ArrayList<Review>>,
        AdapterView.OnItemSelectedListener {

    /**
     * When true, the id extra is read and the review is submitted from this screen instead of
     * being handed back to the caller.
     */
    public static final String EXTRA_COMMIT_COMMENT_WHEN_CLOSE = "commit_comment_when_close";
    public static final String EXTRA_REVIEW_MULTI_COURSE = "review_multi_course";
    public static final String EXTRA_ID_KEY = "id_key";
    /**
     * Result code sent when a review is done or handed back. It is a local value of 148, not the
     * platform constant of the same name.
     */
    private static final int RESULT_OK = 148;
    /**
     * Result code, 272 in decimal, sent when showScores gets a special error code.
     */
    private static final int RESULT_NET_ERROR = 0x110;
    private LoadingView loadingView;
    private View commentContainer;
    private EditText assessDesc;
    private RatingBar tallyRating;
    private RatingBar expressionRating;
    private RatingBar serviceRating;
    private ReviewContract.Presenter presenter;
    /**
     * 是否在关闭界面的时候提交
     */
    private boolean commitCommentWhenClose;
    /**
     * 是否为多课程评价
     */
    private boolean multiCourse;
    /**
     * Set from the intent in single-course mode, or by the spinner selection in multi-course mode,
     * where "-1" means the placeholder is selected.
     */
    private String courseId;
    private String reviewId;
    private AppCompatSpinner courseSpinner;
    private ArrayList<ReviewCourse> courses;
    /**
     * Spinner index of the chosen course, used by showLoading to drop that course once it is
     * reviewed.
     */
    private int selectedPosition;
    private View courseNoticeView;

    private void initIntent() {
        Intent intent = getIntent();
        commitCommentWhenClose = intent.getBooleanExtra(
                EXTRA_COMMIT_COMMENT_WHEN_CLOSE, false);
        multiCourse = intent.getBooleanExtra(EXTRA_REVIEW_MULTI_COURSE, false);

        // The id extra means different things by mode: a review id to load courses from, or a
        // course id to submit against. Without commit-on-close neither is read, and courseId stays
        // null.
        if (commitCommentWhenClose) {
            if (multiCourse) {
                reviewId = intent.getStringExtra(EXTRA_ID_KEY);
            } else {
                courseId = intent.getStringExtra(EXTRA_ID_KEY);
            }
        }
    }

    private void setSpinnerPopupHeight(int height) {
        try {
            // Reads the platform Spinner's private mPopup field to resize its dropdown. Any
            // failure is printed and the popup keeps its default height.
            Field field = Spinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) field.get(courseSpinner);
            popupWindow.setHeight(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the three ratings and the comment text to the caller under fixed keys instead of
     * submitting them.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("rb_tally", tallyRating.getRating());
        intent.putExtra("rb_expression", expressionRating.getRating());
        intent.putExtra("rb_service", serviceRating.getRating());
        intent.putExtra("assess_desc", assessDesc.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void submitReviewWithCourse() {
        showLoading2();
        presenter.addReview(courseId,
                String.valueOf(tallyRating.getRating()),
                String.valueOf(expressionRating.getRating()),
                String.valueOf(serviceRating.getRating()),
                assessDesc.getText().toString());
    }

    private void loadCourses() {
        showLoading2();
        presenter.loadReviews(reviewId);
    }

    /**
     * 对多评价界面才有的下拉列表中的数据填充
     */
    private void populateCourseSpinner() {
        // Item ids are the parsed course ids, so onItemSelected gets the course id directly; the
        // placeholder's "-1" parses to -1.
        ArrayAdapter<ReviewCourse> courseAdapter = new ArrayAdapter<ReviewCourse>(ReviewActivity.this,
                R.layout.simple_spinner_dropdown_item, courses) {

            @Override
            public long getItemId(int position) {
                return Long.parseLong(courses.get(position).getCourseId());
            }
        };
        int itemDimenPixelSize = ViewUtils
                .getDimenPixelSize(ReviewActivity.this, R.dimen.dip_48);
        int height = ViewUtils.getScreenHeight(ReviewActivity.this);
        int popUpHeight = height / 2;
        // Caps the dropdown at half the screen when the items would be taller. For example, 20
        // items of 144px each need 2880px, more than 960px on a 1920px screen, so the height
        // becomes 960.
        if ((courses.size()) * itemDimenPixelSize > popUpHeight) {
            setSpinnerPopupHeight(popUpHeight);
        }
        courseSpinner.setAdapter(courseAdapter);
        courseSpinner.setOnItemSelectedListener(this);
    }

    private void submitReview() {
        String content = assessDesc.getText().toString();
        // Checks run in order, and only the first failure is reported: an empty comment, special
        // characters, any star rating left at zero, then a missing course choice.
        if ((TextUtils.isEmpty(content)) || (content.trim().equals(""))) {
            ViewUtils.showTextToast(getApplicationContext(), "评价不能为空！");
        } else if (StringUtils.containsSpecialChars(content)) {
            ViewUtils.showTextToast(getApplicationContext(),
                    "输入字符不能为特殊字符，请检查后重新输入");
        } else if (tallyRating.getRating() == 0
                || expressionRating.getRating() == 0
                || serviceRating.getRating() == 0) {
            ViewUtils.showTextToast(getApplicationContext(), "评价星星不能为空");
        } else {
            // In multi-course mode a null id or the "-1" placeholder means no course was picked,
            // so the spinner shakes and nothing is sent.
            if (multiCourse
                    && (courseId == null || "-1".equals(courseId))) {
                // 未选择课程, 提示
                ViewUtils.showTextToast(getApplicationContext(),
                        getString(R.string.review_course_select_notice));
                courseSpinner.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
            } else {
                hideKeyboard(assessDesc);
                // A known course id goes to the presenter. Otherwise, as in single-course mode
                // without commit-on-close, the data is returned to the caller.
                if ((commitCommentWhenClose && courseId != null)
                        || (multiCourse && courseId != null)) {
                    submitReviewWithCourse();
                } else {
                    finishWithResult();
                }
            }
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        // A special error code logs out and closes. Other failures show the network-state view,
        // whose tap handler from initListeners reloads the courses.
        if (isSpecialErrorCode(code)) {
            logout2();
            finish();
        } else {
            showNetStateView(loadingView, commentContainer);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commit_btn) {
            submitReview();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // The intent must be read first, because the multi-course branch below and the submit
        // logic depend on its flags.
        initIntent();
        presenter = new ReviewPresenter(this);
        setupTitleBar(getString(R.string.comment_title), true, false);
        commentContainer = findViewById(R.id.comment_container);
        AppCompatButton submitButton = (AppCompatButton) findViewById(R.id.commit_btn);
        submitButton.setOnClickListener(this);
        assessDesc = (EditText) findViewById(R.id.assess_desc);
        tallyRating = (RatingBar) findViewById(R.id.rb_tally);
        expressionRating = (RatingBar) findViewById(R.id.rb_expression);
        serviceRating = (RatingBar) findViewById(R.id.rb_service);
        courseSpinner = (AppCompatSpinner) findViewById(R.id.course_spinner);
        courseSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(assessDesc);
                return false;
            }
        });
        courseNoticeView = findViewById(R.id.select_course_notice);
        // Sets up the retry listener before loadCourses can fail and show the network-state view.
        initListeners();
        if (multiCourse) {
            courseNoticeView.setVisibility(View.VISIBLE);
            loadCourses();
        } else {
            courseSpinner.setVisibility(View.GONE);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        selectedPosition = position;
        // The id comes from the adapter's getItemId, so it is the course id parsed as a number and
        // turned back into text.
        courseId = String.valueOf(id);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    protected void initListeners() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loadCourses();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void showScores(String content, String code) {
        dismissDialog(loadingDialog);
        // A special error code closes the screen with the network-error result. Any other message,
        // or a fallback text when it is empty, is shown in a snackbar.
        if (isSpecialErrorCode(code)) {
            setResult(RESULT_NET_ERROR);
            finish();
        } else {
            if (TextUtils.isEmpty(content)) {
                content = getString(R.string.review_failed_text);
            }
            showSnackbar2(findViewById(android.R.id.content), -1, content, null);
        }
    }

    @Override
    protected void setupTitleBar(String title, boolean withBack, boolean withRightCorner) {
        // The title is set only when the text passes the validity check; the back button, when
        // shown, just finishes.
        if (CheckUtils.isValidText(title)) {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }
        View backBtn = findViewById(R.id.btn_back);
        if (withBack) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ReviewActivity.this.finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            backBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Runs after a successful submission: it shows the success toast and clears the comment
        // for the next course.
        dismissDialog(loadingDialog);
        showErrorToast(-1, getString(R.string.review_success));
        if (assessDesc != null) {
            assessDesc.setText("");
        }
        if (multiCourse) {
            courses.remove(selectedPosition);
            // A size of 1 means only the placeholder is left, since every real course has been
            // reviewed, so the screen finishes.
            if (courses.size() == 1) {
                setResult(RESULT_OK);
                finish();
            } else {
                populateCourseSpinner();
            }
        } else if (commitCommentWhenClose) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showCourses(ArrayList<ReviewCourse> result) {
        courseSpinner.setVisibility(View.VISIBLE);
        courseNoticeView.setVisibility(View.GONE);
        courses = result;
        if (courses != null) {

            ReviewCourse notice = new ReviewCourse();
            notice.setCourseId("-1");
            notice.setCourseTitle(getString(R.string.review_course_select_notice));
            // Inserted at index 0, so the spinner starts on the placeholder and courseId becomes
            // "-1" until the user picks a real course.
            courses.add(0, notice);
        }
        dismissDialog(loadingDialog);
        showContentView(loadingView, commentContainer);
        populateCourseSpinner();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void showTotal(int total) {

    }

    @Override
    public void onBusinessSuccess(ArrayList<Review> result) {

    }

    @Override
    public void showHeader(ReviewHeader header) {

    }

    @Override
    public void scrollTo(int position) {

    }

    @Override
    public boolean canScrollMore() {
        // This screen has no paged list to extend.
        return false;
    }

}
