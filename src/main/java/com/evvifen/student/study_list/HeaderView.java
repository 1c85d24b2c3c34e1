/*
 * Builds the header of the study list, with several parts. It shows learning-time totals, and
 * gives shortcuts to study records, downloads and a medal wall. It also holds a today's-list card
 * with progress, up to four learner avatars and a RecyclerView of items. Construction inflates the
 * layout into this view, binds the views and sets up the list adapter. The host then pushes data
 * through getLearnTime, setDaySignFinishNum, setEmptyViewVisible and bindData. Actions that need a
 * login ask the host through the CallBack given to setOperCallBack, which is also told when
 * bindData has filled the list.
 */
package com.evvifen.student.study_list;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownloadActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.learnrecord.LearnRecord;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HeaderView extends FrameLayout {
    /**
     * Extra keys sent to DownloadActivity by the download shortcut: chapter-list mode false,
     * from-home true.
     */
    public static final String CHAPTER_LIST_MODE = "chapter_list_mode";
    public static final String FROM_HOME = "from_home";
    @BindView(R.id.tv_study_plan)
    TextView tvStudyPlan;
    @BindView(R.id.iv_medal)
    ImageView ivMedal;
    @BindView(R.id.tv_totalTime)
    TextView tvTotalTime;
    @BindView(R.id.ll_study_record)
    LinearLayout llStudyRecord;
    @BindView(R.id.tv_lastTime)
    TextView tvLastTime;
    @BindView(R.id.ll_already_download)
    LinearLayout llAlreadyDownload;
    @BindView(R.id.tv_todayTime)
    TextView tvTodayTime;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.iv_header)
    RelativeLayout ivHeader;
    @BindView(R.id.iv2)
    CircleImageView iv2;
    @BindView(R.id.iv1)
    CircleImageView iv1;
    @BindView(R.id.iv3)
    CircleImageView iv3;
    @BindView(R.id.iv4)
    CircleImageView iv4;
    @BindView(R.id.tv_studynum)
    TextView tvStudynum;
    @BindView(R.id.tv_dodayList)
    TextView tvDodayList;
    @BindView(R.id.btn_gofind)
    Button btnGofind;
    @BindView(R.id.iv_thumbup)
    ImageView ivThumbup;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.ll_toayList)
    LinearLayout llToayList;
    @BindView(R.id.recy_list)
    RecyclerView recyList;
    @BindView(R.id.ll_studyList)
    LinearLayout llStudyList;
    @BindView(R.id.emptyView)
    View emptyView;
    LinearLayout llContainer;
    private StudyListAdapter adapter;

    private CallBack callBack;

    /**
     * Kept from the constructor. The go-find branch casts it to MainActivity, so that branch works
     * only when this view is created with a MainActivity context.
     */
    private Context context;

    public HeaderView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 跳转学习记录
     */
    private void openStudyRecord() {
        IntentUtils.openRecordOrFavourite(context, 1, false);
    }

    /**
     * Each of the three times shows as hours and minutes when lastConverter is true, and as "--"
     * otherwise. For example, 75 total minutes becomes "1时15分".
     */
    public void getLearnTime(boolean lastConverter, LearnTimeInfo info) {
        tvTotalTime.setText(lastConverter ? formatDuration(info.getTotalMinutes()) : "--");
        tvLastTime.setText(lastConverter ? formatDuration(info.getLastMinutes()) :"--");
        tvTodayTime.setText(lastConverter ? formatDuration(info.getTodayMinutes()) :"--");
    }

    @OnClick({R.id.btn_gofind, R.id.ll_study_record, R.id.ll_already_download, R.id.iv_medal})
    public void onViewClicked(View view) {
        // Go-find, study record and medal wall first check the login. When logged out, each calls
        // onLoginRequired if a callback is set and otherwise does nothing. The download shortcut
        // opens without a check.
        switch (view.getId()) {
            case R.id.btn_gofind:
            case R.id.cardView:
                if (Constant.isLogin()) {
                    ((MainActivity) context).switchTab("home");
                } else {
                    if (callBack != null)
                        callBack.onLoginRequired();
                }
                break;
            case R.id.ll_study_record:
                if (Constant.isLogin()) {
                    openStudyRecord();
                    MobclickAgent.onEvent(getContext(), StringUtils.joinChars(Constant.PVRefer.refer080, Constant.PVRefer.refer082));
                } else {
                    if (callBack != null)
                        callBack.onLoginRequired();
                }
                break;
            case R.id.iv_medal:
                if (Constant.isLogin()) {
                    Intent intent = new Intent(context, MedalWallActivity.class);
                    // Sends the last value given to setDaySignFinishNum, or 0 if it was never set.
                    intent.putExtra("finishnum", finishNum);
                    context.startActivity(intent);
                } else {
                    if (callBack != null)
                        callBack.onLoginRequired();
                }
                break;
            case R.id.ll_already_download:
                Intent intent = new Intent(context, DownloadActivity.class);
                intent.putExtra(CHAPTER_LIST_MODE, false);
                intent.putExtra(FROM_HOME, true);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Sign-in finish count, kept only to hand to the medal wall screen.
     */
    int finishNum;

    public void setDaySignFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    /**
     * Shows either the empty view or the study list, never both at once.
     */
    public void setEmptyViewVisible(boolean isShow) {
        emptyView.setVisibility(isShow ? VISIBLE : GONE);
        llStudyList.setVisibility(isShow ? GONE : VISIBLE);
    }

    public void setOperCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every creation path inflates the layout and binds the views.
     */
    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so binding v fills this
        // HeaderView's fields from the inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.study_list_header, this, true);
        ButterKnife.bind(v);
        // Must come after binding, since recyList is not set until then.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyList.setLayoutManager(linearLayoutManager);
        adapter = new StudyListAdapter(R.layout.study_list_item);
        recyList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's time field chooses the action. "1" opens a learning record, "2" opens
                // homework with the item's status as id, and "3" opens course detail; any other
                // value does nothing. For "1", the record takes status as course id, type as
                // chapter id, date as name and name as original type.
                final StudyListBean.DataBean item = (StudyListBean.DataBean) adapter.getItem(position);
                String time = item.getTime();
                switch (time) {
                    case "1":
                        LearnRecord record = new LearnRecord();
                        record.setCourseId(String.valueOf(item.getStatus()));
                        record.setChapterId(item.getType());
                        record.setName(item.getDate());
                        record.setOrigType(item.getName());
                        openLearnRecord(record);
                        break;
                    case "2":
                        Intent intent = new Intent(context, HomeWorkActivity.class);
                        intent.putExtra("id", item.getStatus());
                        context.startActivity(intent);
                        break;
                    case "3":
                        IntentUtils.startCourseDetailTracked(context, String.valueOf(item.getStatus()), String.valueOf(item.getName()));
                        break;
                }

            }
        });
    }

    private boolean isTrueFlag(String time) {
        if ("1".equals(time)) {
            return true;
        } else {
            return false;
        }
    }

    public void bindData(StudyListBean bean) {
        // An unfinished bean hides the whole today card and skips everything else, so onDataLoaded
        // is not called.
        if (!bean.isFinished()) {
            llToayList.setVisibility(GONE);
        } else {
            llToayList.setVisibility(VISIBLE);
            // The first value of the completion stats drives the bar. At exactly 100 the thumbs-up
            // replaces the text; at 60, the bar shows 60 and the second value appears as text.
            progress.setProgress(bean.getCompletionStats().first);
            if (bean.getCompletionStats().first == 100) {
                tvProgress.setVisibility(GONE);
                ivThumbup.setVisibility(VISIBLE);
            } else {
                tvProgress.setVisibility(VISIBLE);
                ivThumbup.setVisibility(GONE);
                tvProgress.setText(bean.getCompletionStats().second);
            }
            // Up to four avatar URLs. A slot without one is loaded with null, which clears it.
            List<String> avatars = bean.getUsers().getAvatars();
            Glide.with(context).load(avatars.size() > 0 ? avatars.get(0) : null).into(iv1);
            Glide.with(context).load(avatars.size() > 1 ? avatars.get(1) : null).into(iv2);
            Glide.with(context).load(avatars.size() > 2 ? avatars.get(2) : null).into(iv3);
            Glide.with(context).load(avatars.size() > 3 ? avatars.get(3) : null).into(iv4);
            tvStudynum.setText(bean.getUsers().getCount());
            // The list is replaced with this bean's items before the callback fires, so the host
            // sees the filled list.
            adapter.setNewData(bean.getData());
            if (callBack != null) {
                callBack.onDataLoaded();
            }
        }
    }

    /**
     * 时间格式化
     */
    public String formatDuration(int duration) {
        // Splits minutes into whole hours and the remainder; for example, 135 gives h 2 and m 15,
        // shown as "2时15分".
        int h = (int) Math.floor(duration / 60);
        int m = (duration % 60);
        return h + "时" + m + "分";
    }

    /**
     * 打开学习记录对应的章节
     */
    private void openLearnRecord(LearnRecord record) {
        // A second tap that comes too fast is ignored before any database lookup.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        Chapter chapter = new Chapter();
        Chapter savedChapter = null;
        // A saved chapter is looked up only for logged-in users, so a logged-out user always gets
        // a fresh Chapter.
        if (Constant.isLogin()) {
            savedChapter = new DbPresenter().queryChapter(record.getChapterId());
        }
        // A saved chapter is reused only in state 3, keeping its stored fields. The setters below
        // then overwrite the listed fields on whichever chapter is used, duration included.
        if (savedChapter != null && savedChapter.getState() == 3) {
            savedChapter.setDuration(String.valueOf(record.getTotalTime()));
            chapter = savedChapter;
        }
        chapter.setTitle(record.getChapterName());
        chapter.setId(record.getChapterId());
        chapter.setUserId(Constant.getUserId());
        chapter.setCourse_id(record.getCourseId());
        chapter.setCourseName(record.getCourseTitle());
        chapter.setImg_url(record.getImgUrl());
        chapter.setLastTime(String.valueOf(record.getLastTime()));
        chapter.setFinishRate(record.getFinishRate());
        chapter.setIsLook("0");
        chapter.setDuration(String.valueOf(1));
        String origType = record.getOrigType();
        if ("4".equals(origType)) {
            // type 4 is opened as type 1
            record.setModuleId("-1");
            chapter.setType("1");
            origType = "1";
        } else if ("1".equals(origType)) {
            // Other types keep the chapter's existing type and are opened through the play-record
            // path.
            chapter.setType("1");
        }
        chapter.setOrigType(origType);
        // This is read after the type-4 branch, so a type-4 record carries module id "-1" into the
        // chapter.
        chapter.setModuleId(record.getModuleId());
        // Type 1 goes to openTrainCheck. If that throws, the play-record path is tried instead, so
        // a type-1 record still opens a screen.
        try {
            if ("1".equals(origType)) {
                IntentUtils.openTrainCheck(context, record.getCourseId(), chapter);
            } else {
                IntentUtils.openCoursePlayRecord(context, record.getCourseId(), origType, true, chapter);
            }
        } catch (Exception e) {
            IntentUtils.openCoursePlayRecord(context, record.getCourseId(), origType, true, chapter);
        }
    }

    /**
     * Hooks the host implements; being package-private, it can be implemented only within this
     * package.
     */
    interface CallBack {

        //登陆方法回调
        void onLoginRequired();

        //数据加载完成回调
        void onDataLoaded();
    }
}
