/*
 * Shows one study package: a header with the package title, the lesson currently being studied and
 * lesson totals, then a list of its courses whose lessons are fetched on demand. onCreate reads
 * the package id from the intent, builds the header and list adapters, then initData asks the
 * presenter for the package. onSpecialLoaded fills the header and list, then opens lessons for the
 * current course or, failing that, the first course. Every lesson request first stores its row
 * index in currentPosition, and both lesson callbacks write their results into that row, so
 * results go to the row of the most recent request. Lesson clicks are routed by lesson type to the
 * player, the training rank screen or a notice toast.
 */
package com.evvifen.student.study_list.myPackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.MultiStateView;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, the course adapter's click listener and the retry listener of the
 * state view.
 */
public class MyPackageActivity extends BaseCompatActivity implements MyPackageContract.View, MyPackageAdapter.OnItemClickListener, MultiStateView.RefreshListener {

    @BindView(R.id.toolbar_back_img_common)
    ImageView toolbarBackImgCommon;
    @BindView(R.id.toolbar_title_text_common)
    TextView toolbarTitleTextCommon;
    @BindView(R.id.toolbar_right_img_common)
    ImageView toolbarRightImgCommon;
    @BindView(R.id.toolbar_right_tv_common)
    TextView toolbarRightTvCommon;
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.rv_package)
    RecyclerView rvPackage;
    @BindView(R.id.mv_state)
    MultiStateView mvState;

    private List<MultiItemEntity> items = new ArrayList<>();
    private MyPackageAdapter packageAdapter;
    private MyPackageContract.Presenter presenter;
    private SmartRecyclerAdapter headerAdapter;

    private View headerView;
    private TextView specialTitleText;
    private LinearLayout currentLearnLayout;
    private TextView currentLearnTitle;
    private Button continueButton;
    private TextView totalTimeText;

    /**
     * Read from the "id" extra; it stays -1 when the extra is absent, and initData then sends no
     * request.
     */
    private int packageId;

    /**
     * Row index of the course whose lessons were last requested; the lesson result callbacks read
     * it to pick the row to update.
     */
    private int currentPosition;

    /**
     * The presenter is created with this activity as its view before onCreate runs, so it already
     * exists when initData calls it.
     */
    public MyPackageActivity() {
        presenter = new MyPackagePresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_package);
        ButterKnife.bind(this);
        packageId = getIntent().getIntExtra("id", -1);
        // Sets the toolbar title and hides the right-side icon and text; it touches bound views,
        // so it must follow ButterKnife.bind.
        onResumeHook();
        // initView inflates headerView, so it must run before setHeaderView below, which would
        // otherwise receive null.
        initView();
        packageAdapter = new MyPackageAdapter(this);
        headerAdapter = new SmartRecyclerAdapter(packageAdapter);
        headerAdapter.setHeaderView(headerView);
        DividerItemDecoration decoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.transparent_divider), 10);
        rvPackage.addItemDecoration(decoration);
        rvPackage.setLayoutManager(new LinearLayoutManager(this));
        rvPackage.setAdapter(headerAdapter);
        packageAdapter.setItemClickListener(this);

        // Runs last so the adapters are attached before any presenter result can arrive.
        initData();
    }

    private void initData() {
        // When offline, the not-connected state is shown and nothing is requested; the state
        // view's retry reaches this check again through onRefresh.
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
            return;
        }
        if (packageId == -1) {
            return;
        }
        // The package id is sent as a string, e.g. 42 becomes "42".
        presenter.loadSpecial(Constant.getUserId(), packageId + "");
    }

    private void initView() {
        // Inflated with the RecyclerView's parent for layout parameters but not attached (false);
        // the header adapter places it as the list's first item.
        headerView = getLayoutInflater().inflate(R.layout.header_my_package, (ViewGroup) rvPackage.getParent(), false);
        specialTitleText = headerView.findViewById(R.id.tv_special_title);
        currentLearnLayout = headerView.findViewById(R.id.ll_current_learn);
        currentLearnTitle = headerView.findViewById(R.id.tv_current_learn_title);
        continueButton = headerView.findViewById(R.id.btn_continue_studying);
        totalTimeText = headerView.findViewById(R.id.tv_total_time);

        mvState.setRefreshListener(this);
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        // Only the message is shown, as a toast; errorCode is not used and the state view is left
        // unchanged.
        ViewUtils.showTextToast((Context) this, (CharSequence) errorMsg);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        toolbarTitleTextCommon.setText(getResources().getText(R.string.my_package));
        toolbarRightImgCommon.setVisibility(View.GONE);
        toolbarRightTvCommon.setVisibility(View.GONE);
    }

    @OnClick({R.id.toolbar_back_img_common})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The back icon is the only view bound to this handler; the click is passed to the
        // tracking helper after the activity is finished.
        int vID = view.getId();
        if (vID == R.id.toolbar_back_img_common) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onItemCollapsed(int position) {
        rvPackage.smoothScrollToPosition(position);
    }

    @Override
    public void onLessonsLoaded(LessonResult result) {
        // Replaces the lessons of the row at currentPosition, then closes the loading dialog
        // opened by showLoading2; a failure while closing is printed rather than thrown.
        packageAdapter.replaceLessons(currentPosition, result);
        try {
            dismissDialog(loadingDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpecialLoaded(final MySpecialModel specialModel) {
        mvState.setViewState(0);
        // bindHeader reads the title and outline without null checks, so the model must carry
        // both.
        bindHeader(specialModel.getSpecialInfo(), specialModel.getCurrent(), specialModel.getOutline());
        packageAdapter.setData(specialModel.getAll());
        // Chooses which course to expand. With a current entry whose course id is empty, nothing
        // is loaded. With a course id, its row is searched; e.g. a match at index 2 calls
        // onLoadLessons(2, row 2), and no match loads nothing. With no current entry and a
        // non-empty list, row 0 is loaded.
        if (specialModel.getCurrent() != null) {
            if (TextUtils.isEmpty(specialModel.getCurrent().getCourse_id())) {
                return;
            }
            int foundPos = specialModel.getAll() == null ? -1 : findCourseIndex(specialModel.getAll(), specialModel.getCurrent().getCourse_id());
            if (foundPos != -1) {
                onLoadLessons(foundPos, specialModel.getAll().get(foundPos));
            }
        } else if (!(specialModel.getAll() == null || specialModel.getAll().size() == 0)) {
            onLoadLessons(0, specialModel.getAll().get(0));
        }

    }

    /**
     * Linear search that returns the index of the first row whose course id equals course, or -1
     * when no row matches or the list is empty; TextUtils.equals also treats two nulls as equal.
     */
    private int findCourseIndex(List<MyPackageLevel0Item> list, String course) {
        int result = -1;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(course, list.get(i).getCourse_id())) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void onMoreLessonsLoaded(LessonResult result) {
        // Appends to the row at currentPosition. onLoadMore and onLoadLessons set that value
        // before sending the request.
        packageAdapter.appendLessons(currentPosition, result);
        try {
            dismissDialog(loadingDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindHeader(MySpecialModel.SpecialInfoEntity specialInfoEntity, final MySpecialModel.CurrentEntity currentEntity, MySpecialModel.OutlineEntity outlineEntity) {
        specialTitleText.setText(specialInfoEntity.getTitle());
        // The continue section is hidden when there is no current lesson, and the click listener
        // is only set when it is shown; that listener also reads the current entry's course title.
        if (currentEntity == null || currentEntity.getLesson() == null) {
            currentLearnLayout.setVisibility(View.GONE);
        } else {
            currentLearnLayout.setVisibility(View.VISIBLE);
            currentLearnTitle.setText(currentEntity.getLesson().getTitle());
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    openCurrentLesson(currentEntity.getLesson(), currentEntity.getCourse_id(), currentEntity.getCourse().getTitle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Produces text such as "共12节  " followed by the duration string from the outline.
        totalTimeText.setText("共" + outlineEntity.getAllLessonNum() + "节" + "  " + outlineEntity.getAllVideoDuration());
    }

    @Override
    public void onLoadLessons(int position, MyPackageLevel0Item item) {
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
            return;
        }
        try {
            showLoading2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set only after the network check passes, so an offline attempt leaves the previous row
        // target in place.
        this.currentPosition = position;
        // The third argument is "1" here for the first load of a course's lessons.
        presenter.loadLessons(Constant.getUserId(), item.getCourse_id(), "1");
    }

    @Override
    public void onLoadMore(int position, MyPackageLevel0Item item, int totalCount) {
        if (!CheckUtils.isNetworkAvailable(this)) {
            UIUtils.showNetState(mvState, UIUtils.NetState.NOTCONNECTED, "无网络");
            return;
        }
        try {
            showLoading2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.currentPosition = position;
        // The third argument is totalCount + 1 as a string, e.g. 10 lessons already shown gives
        // "11".
        presenter.loadLessons(Constant.getUserId(), item.getCourse_id(), (totalCount + 1) + "");
    }

    @Override
    public void onLessonClick(int position, final Lesson entity, MyPackageLevel0Item item) {
        // Only entries of type "lesson" respond. lesson_type "1" opens the player and "2" opens
        // the training rank screen with this course's id. Every other value, "3" included, shows
        // the same notice toast.
        if (TextUtils.equals("lesson", entity.getType())) {
            if (TextUtils.equals("1", entity.getLesson_type())) {
                openLesson(entity, item);
            } else if (TextUtils.equals("2", entity.getLesson_type())) {
                Intent intent = new Intent(this, TrainRankActivity.class);
                intent.putExtra("exam_type", 1);
                intent.putExtra("isTask", 1);
                intent.putExtra("courseName", entity.getTitle());
                intent.putExtra("trainId", item.getCourse_id());
                startActivity(intent);
            } else if (TextUtils.equals("3", entity.getLesson_type())) {
                CtoApplication.getInstance().showToastRes(R.string.introductions_notice);
            } else {
                CtoApplication.getInstance().showToastRes(R.string.introductions_notice);
            }
        }
    }

    private void openCurrentLesson(MySpecialModel.CurrentEntity.LessonEntity lessonEntity, String courseId, String courseName) {
        // For a logged-in user, the stored chapter for this lesson is looked up. It is reused only
        // when its state is 3; otherwise a fresh Chapter is filled.
        Chapter dbChapter = null;
        Chapter chapter = new Chapter();
        if (Constant.isLogin()) {
            dbChapter = new DbPresenter().queryChapter(lessonEntity.getLesson_id());
        }
        String videoDur = lessonEntity.getDt() + "";
        if (dbChapter != null && dbChapter.getState() == 3) {
            dbChapter.setDuration(videoDur);
            chapter = dbChapter;
        }
        // These setters run on whichever object was chosen, so a reused stored chapter still gets
        // its title, id, course and progress fields from the server entry.
        chapter.setTitle(lessonEntity.getTitle());
        chapter.setId(lessonEntity.getLesson_id());
        chapter.setUserId(Constant.getUserId());
        chapter.setCourse_id(courseId);
        chapter.setCourseName(courseName);
        chapter.setLastTime(String.valueOf(lessonEntity.getHtime()));
        chapter.setDuration(videoDur);
        chapter.setOrigType("3");
        // Opens playback for this course with origin "3", passing the prepared chapter.
        IntentUtils.openCoursePlayRecord(this, courseId, "3", true, chapter);
    }

    private void openLesson(Lesson lesson, MyPackageLevel0Item item) {
        Chapter dbChapter = null;
        Chapter chapter = new Chapter();
        if (Constant.isLogin()) {
            dbChapter = new DbPresenter().queryChapter(lesson.getLesson_id());
        }
        String videoDur = "";
        // Converts the duration to seconds. "12:05" gives 12 * 60 + 5 = 725; a single part such as
        // "90" is used as is; three or more parts leave it empty. A non-numeric minute or second
        // part makes Integer.valueOf throw NumberFormatException.
        if (lesson.getVideo_duration().split(":").length == 1) {
            videoDur = lesson.getVideo_duration().split(":")[0];
        } else if (lesson.getVideo_duration().split(":").length == 2) {
            int minute = Integer.valueOf(lesson.getVideo_duration().split(":")[0]);
            int sec = Integer.valueOf(lesson.getVideo_duration().split(":")[1]);
            videoDur = minute * 60 + sec + "";
        }
        if (dbChapter != null && dbChapter.getState() == 3) {
            dbChapter.setDuration(videoDur);
            chapter = dbChapter;
        }
        chapter.setTitle(lesson.getTitle());
        chapter.setId(lesson.getLesson_id());
        chapter.setUserId(Constant.getUserId());
        chapter.setCourse_id(item.getCourse_id());
        chapter.setCourseName(item.getTitle());
        // An htime of 1 is sent as "0"; any other value is passed through as text.
        chapter.setLastTime(lesson.getHtime() == 1 ? "0" : String.valueOf(lesson.getHtime()));
        chapter.setIsLook(lesson.getIs_look());
        chapter.setDuration(videoDur);
        chapter.setOrigType("3");
        IntentUtils.openCoursePlayRecord(this, item.getCourse_id(), "3", true, chapter);
    }
}
