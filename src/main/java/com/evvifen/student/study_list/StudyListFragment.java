/*
 * Runs the study-list screen: study items with a completion bar and avatars, learn-time totals,
 * and paged study records shown in sections, under a toolbar that fades to white as the page
 * scrolls. Loading starts only once the fragment is both resumed and visible. initData then either
 * shows the empty zone to a signed-out user or calls reloadData, which resets paging and asks the
 * presenter for fresh data. The show* methods implement the view contract handed to the presenter;
 * they fill the views and end the refresh or load-more gesture. pageIndex, hasMore and learnState
 * are shared by these methods and the listeners.
 */
package com.evvifen.student.study_list;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.learnrecord.LearnRecord;
import com.evvifen.student.study_list.myPackage.MyPackageActivity;
import com.evvifen.student.study_list.settings.ListSettingActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StudyListFragment extends BaseFragment implements StudyListContract.IView {

    @BindView(R.id.tv_studynum)     TextView tv_studynum;
    @BindView(R.id.ll_already_download)
    LinearLayout llAlreadyDownload;
    @BindView(R.id.ll_study_record)
    LinearLayout llStudyRecord;

    private static final int MODE_NONE = 0;
    @BindView(R.id.iv_thumbup)
    ImageView ivThumbup;
    @BindView(R.id.listZone)
    View listZone;
    @BindView(R.id.iv1)
    CircleImageView iv_avator1;
    @BindView(R.id.iv2)
    CircleImageView iv_avator2;
    @BindView(R.id.iv3)
    CircleImageView iv_avator3;
    @BindView(R.id.iv4)
    CircleImageView iv_avator4;
    @BindView(R.id.recy_list)
    RecyclerView recy_list;
    @BindView(R.id.recy_plan)
    RecyclerView recy_plan;
    @BindView(R.id.nestedScrollView)        NestedScrollView nestedScrollView;
    @BindView(R.id.refreshLayout)           SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_title)                TextView tvTitle;
    @BindView(R.id.tv_adjust)               TextView tvAdjust;
    @BindView(R.id.tv_progress)             TextView tv_progress;
    @BindView(R.id.toolbar)                 Toolbar toolbar;
    @BindView(R.id.progress)                ProgressBar progressBar;
    @BindView(R.id.iv_medal)                ImageView ivMedal;
    @BindView(R.id.tv_totalTime)            TextView tvTotalTime;
    @BindView(R.id.tv_lastTime)             TextView tvLastTime;
    @BindView(R.id.tv_todayTime)            TextView tvTodayTime;
    @BindView(R.id.ll_studyList)
    View                        ll_studyList;
    @BindView(R.id.ll_studyPlan)            View ll_studyPlan;
    @BindView(R.id.tv_study_plan)           TextView tvStudyPlan;

    @BindView(R.id.emptyZone)               View emptyZone;
    @BindView(R.id.btn_gofind)              Button btn_gofind;

    Unbinder unbinder;
    @BindView(R.id.fl_contain)
    FrameLayout fl_contain;

    /**
     * Set by each page of study records. When it is false, load-more ends at once instead of
     * requesting another page.
     */
    private boolean hasMore;

    /**
     * Scroll distance in NestedScrollView pixels over which the toolbar goes from transparent to
     * opaque white. Past this distance it stays fully white.
     */
    private int scrollThreshold = 500;
    private StudyListPresenter presenter;
    public static final String TAG = StudyListFragment.class.getSimpleName();

    // 调色板，可以由 float 计算颜色
    final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Page of study records last requested. It starts at 1, reloadData resets it to 1, load-more
     * raises it, and showError lowers it again when a later page fails. showStudyRecords uses it
     * to tell a first page from an appended one.
     */
    private int pageIndex = 1;

    private StudyListAdapter studyListAdapter;
    private StudyPlanAdapter studyPlanAdapter;

    public static final String CHAPTER_LIST_MODE = "chapter_list_mode";
    public static final String FROM_HOME = "from_home";



    /**
     * Message for handler. While the fragment is visible and every study item is finished,
     * handling it calls presenter.release().
     */
    private static final int MSG_AUTO_LOAD = 100;
    /**
     * Opaque ARGB end points of the toolbar and title colour fade.
     */
    private static final int COLOR_WHITE = 0xffffffff;
    private static final int COLOR_BLACK = 0xff000000;

    private ImmersionBar immersionBar;

    /**
     * Builds three guide pages on the guide_bg colour and shows them in order under the label
     * "guide1". Their highlights are given empty RectF areas rather than views.
     */
    private void showGuide() {
        int color = getActivity().getResources().getColor(R.color.guide_bg);
        GuidePage guidePage1 = GuidePage.newInstance()
            .addHighLight(new RectF(), HighLight.Shape.RECTANGLE, new RelativeGuide(R.layout.view_guide_simple1, Gravity.CENTER))
            .setBackgroundColor(color);
        GuidePage guidePage2 = GuidePage.newInstance()
            .addHighLight(new RectF(), HighLight.Shape.RECTANGLE, new RelativeGuide(R.layout.view_guide_simple2, Gravity.CENTER))
            .setBackgroundColor(color);
        GuidePage guidePage3 = GuidePage.newInstance()
            .addHighLight(new RectF(), HighLight.Shape.RECTANGLE)
            .setLayoutRes(R.layout.view_guide_simple3, new int[]{})
            .setBackgroundColor(color);
        NewbieGuide.with(this).setLabel("guide1")
            .addGuidePage(guidePage1).addGuidePage(guidePage2).addGuidePage(guidePage3).show();
    }

    /**
     * Wires both RecyclerViews, their item clicks and the page scroll listener. It needs the bound
     * views and creates the adapters that the show* methods fill, so onViewCreated calls it after
     * binding.
     */
    private void setupRecyclerViews() {
        // 设置 学习清单 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        recy_list.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not scroll by itself; the NestedScrollView
        // scrolls the whole page, and its scroll events are what drive updateToolbarAlpha.
        recy_list.setNestedScrollingEnabled(false);
        studyListAdapter = new StudyListAdapter(R.layout.study_list_item);
        recy_list.setAdapter(studyListAdapter);
        studyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's getTime() string picks the action. "1" resumes a learn record, "2"
                // opens homework with getStatus() as "id", and "3" starts a live session from
                // status and name. Any other value does nothing.
                StudyListBean.DataBean data = (StudyListBean.DataBean) adapter.getItem(position);
                switch (data.getTime()) {
                    case "1" :
                        // The record is filled from the item: status becomes the course id, type
                        // the chapter id, date the name, and name the original type, which
                        // resumeLearnRecord later uses to choose the screen.
                        LearnRecord localData = new LearnRecord();
                        localData.setCourseId(String.valueOf(data.getStatus()));
                        localData.setChapterId(data.getType());
                        localData.setName(data.getDate());
                        localData.setOrigType(data.getName());
                        resumeLearnRecord(localData);
                    break;
                    case "2" :
                        Intent intent = new Intent(getActivity(), HomeWorkActivity.class);
                        intent.putExtra("id", data.getStatus());
                        startActivity(intent);
                    break;
                    case "3" :
                            IntentUtils.startLive(getActivity(), String.valueOf(data.getStatus()), String.valueOf(data.getName()));
                    break;
                }
            }
        });


        LinearLayoutManager studyPlanLM = new LinearLayoutManager(getActivity());
        studyPlanLM.setSmoothScrollbarEnabled(true);
        recy_plan.setLayoutManager(studyPlanLM);
        recy_plan.setHasFixedSize(true);
        recy_plan.setNestedScrollingEnabled(false);
        // 加载学习计划
        studyPlanAdapter = new StudyPlanAdapter(R.layout.study_plan_item, R.layout.study_plan_item_header);
        recy_plan.setAdapter(studyPlanAdapter);
        studyPlanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Section headers are skipped. For a record, getType() picks the screen and
                // getPosition() is passed as the course, package or live-course id. Types other
                // than 1, 2 and 3 do nothing.
                MySection item = ((MySection) adapter.getItem(position));
                if(item.isHeader) return;
                StudyRecordBean.DataBean data = item.t;
                switch (data.getType()) {
                    case 1 :
                        IntentUtils.startCourseActivity(getActivity(), String.valueOf(data.getPosition()), (Chapter) null);
                        break;
                    case 2 :
                        Intent intent = new Intent(getActivity(), MyPackageActivity.class);
                        intent.putExtra("id", data.getPosition());
                        startActivity(intent);
                        break;
                    case 3 :
                        IntentUtils.startLiveCourse(getActivity(), String.valueOf(data.getPosition()), "", true);
                        break;
                }
            }
        });

        // ScrollView 滚动事件监听
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateToolbarAlpha(scrollY);
            }
        });
    }

    /**
     * 当条件满足时检查数据状态处理加载
     */
    private void loadDataIfReady() {
        // Both flags are needed. onResume sets needsDataLoad and setUserVisibleHint sets
        // isVisibleToUser, so whichever comes second triggers the load. Clearing the flag before
        // initData stops the other trigger from loading a second time until the next onResume.
        if (isVisibleToUser && needsDataLoad) {
            needsDataLoad = false;
            initData();
        }
    }

    public static StudyListFragment newInstance() {
        StudyListFragment fragment = new StudyListFragment();
        return fragment;
    }

    private int learnState; // 学习状态，取值见 STATE_* 常量
    /**
     * reloadData sets STATE_RESET. showStudyList moves to STATE_IN_PROGRESS or STATE_ALL_DONE and
     * leaves the state unchanged for an empty list.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_ALL_DONE = 1;
    private static final int STATE_IN_PROGRESS = 2;

    /**
     * Mirrors the last setUserVisibleHint value. It gates both data loading and the auto-load
     * message.
     */
    private boolean isVisibleToUser;
    private boolean needsDataLoad;
    // 自动加载消息处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Hidden fragments ignore the message, and release() runs only after showStudyList
                // has found every item finished. The message is sent from showStudyList and again
                // each time the fragment becomes visible, so the check repeats on every return to
                // this screen.
                case MSG_AUTO_LOAD : if (isVisibleToUser) { // 正在显示 fragment
                    if (learnState == STATE_ALL_DONE) {
                        presenter.release();
                    }
                }
                    break;
            }
        }
    };

    private void openChapterList() {
        IntentUtils.startLearnRecords(getActivity(), 1, false);
    }

    /**
     * Every signed-out branch of onViewClicked ends here, starting sign-in with request code 33.
     */
    private void gotoSignIn() {
        Intent it = new Intent(getActivity(), SignInActivity.class);
        startActivityForResult(it, 33);
    }

    @Override
    protected void initData() {
        super.initData();
        if (!Constant.isLogin()) {
            listZone.setVisibility(View.GONE);
            emptyZone.setVisibility(View.VISIBLE);
            showLearnTime(false, null);
            refreshLayout.setEnableLoadMore(false);
        } else {
            reloadData();
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    protected void initSwipeView(View view) {
        super.initSwipeView(view);

        // 设置 下拉刷新
        int color_1 = getActivity().getResources().getColor(R.color.color_scheme_1_1);
        int color_2 = getActivity().getResources().getColor(R.color.color_scheme_1_2);
        int color_3 = getActivity().getResources().getColor(R.color.color_scheme_1_3);
        int color_4 = getActivity().getResources().getColor(R.color.color_scheme_1_4);
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()).setColorSchemeColors(color_1, color_2, color_3, color_4));
        // 设置 footer
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                String tag = TAG;
                if (Constant.isLogin()) {
                    reloadData();
                } else {
                    // Signed out, there is nothing to load, so the refresh animation is just ended
                    // after a 2000 ms delay.
                    refreshLayout.finishRefresh(2000);
                }
            }
        });

        // 上拉加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request, so showStudyRecords treats the
                // reply as a later page and appends it. showError lowers the number again if that
                // request fails with position 3.
                if (hasMore) {
                    pageIndex++;
                    presenter.switchTab(pageIndex);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_study_list,
            container, false);

        // Binds every @BindView field and the @OnClick handler to this root. The Unbinder is kept
        // so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind the view
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume marks the data as stale, but the load itself still waits until the fragment
        // is visible.
        needsDataLoad = true;
        loadDataIfReady();
    }

    @OnClick({R.id.iv_medal, R.id.tv_adjust, R.id.ll_study_record, R.id.ll_already_download, R.id.cardView, R.id.btn_gofind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_gofind:
            case R.id.cardView:
                if (Constant.isLogin()) {
                    ((MainActivity)getActivity()).switchTab("home");
                } else {
                    gotoSignIn();
                }
                break;
            case R.id.iv_medal : if (Constant.isLogin()) {
                startActivity(new Intent(getActivity(), MedalWallActivity.class));
            } else {
                gotoSignIn();
            }
                break;
            case R.id.ll_already_download: startActivity(new Intent(getActivity(), StudyDownloadActivity.class));
                break;
            case R.id.ll_study_record: if (Constant.isLogin()) {
                openChapterList();
                // Logs an analytics event whose id is the study-list and learn-record page
                // constants joined together.
                MobclickAgent.onEvent(getContext(), StringUtils.concat(Constant.PVRefer.STUDY_LIST, Constant.PVRefer.LEARN_RECORD));
            } else {
                gotoSignIn();
            }
                break;
            case R.id.tv_adjust: if (Constant.isLogin()) {
                startActivity(new Intent(getActivity(), ListSettingActivity.class));
            } else {
                gotoSignIn();
            }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. The bar must exist before updateToolbarAlpha uses it, the presenter
        // before any refresh or load-more listener calls it, and the adapters from
        // setupRecyclerViews before any show* method fills them.
        super.onViewCreated(view, savedInstanceState);

        // 状态栏透明和间距处理
        immersionBar = ImmersionBar.with(this);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        // 创建 presenter
        presenter = new StudyListPresenter(getActivity(), this);
        initSwipeView(view);
        setupRecyclerViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the fragment is attached. In that case only the flag is stored, and
        // loading waits for onResume.
        this.isVisibleToUser = isVisibleToUser;
        String s = "===" + isVisibleToUser;

        // 再次切换到 studylist 界面处理
        if (getActivity() == null) return;

        // On becoming visible, a signed-in user gets the guide and the auto-load check is sent.
        // The toolbar is recoloured for the current scroll position, because scroll events were
        // ignored while hidden. Any load left pending by onResume then runs.
        if (isVisibleToUser) {
            if(Constant.isLogin()){
                showGuide();
            }
            handler.sendEmptyMessage(MSG_AUTO_LOAD);
            updateToolbarAlpha(nestedScrollView.getScrollY());

            loadDataIfReady();
        }
    }

    /**
     * Resets learnState and paging, then asks the presenter to refresh, load the study list and
     * fetch page 1 of the records. Resetting pageIndex first makes showStudyRecords replace the
     * records rather than append to them.
     */
    protected void reloadData() {
        learnState = STATE_RESET;
        pageIndex = 1;
        presenter.refresh();
        presenter.loadStudyList();
        presenter.switchTab(pageIndex);
    }

    /**
     * Splits minutes into hours and minutes: 135 gives 135 / 60 = 2 and 135 % 60 = 15, so "2时15分",
     * and 59 gives "0时59分". The division is already integer, so Math.floor leaves it as is.
     */
    public String formatDuration(int duration) {
        return (int) Math.floor(duration / 60) + "时" + duration % 60 + "分";
    }

    @Override
    public void showError(int position, String error) {
        ViewUtils.showToast(getActivity(), error);
        if (position == 3) {
            if (pageIndex > 1) {
                pageIndex--;
                refreshLayout.finishLoadMore(false);
            }
        }
    }

  /**
     * 根据滚动位置改变 Toolbar 颜色变化渐变透明度
     * @param scrollY 滚过的距离
     */
    public void updateToolbarAlpha(float scrollY) {
        // 取消因为setUserVisibleVisible而触发的滚动事件
        if (!getUserVisibleHint()) return;

        int barColor;
        int textColor;

        // Three ranges, with scrollThreshold 500. At 0 the bar is fully transparent, with white
        // text and light status-bar icons. Above 500 it is opaque white, with black text and dark
        // icons. In between, only the colours blend and the status bar is left as it was.
        if (scrollY == 0) {
            immersionBar.statusBarDarkFont(false).navigationBarColor(R.color.white).init();
            textColor = COLOR_WHITE;
            barColor = 0;
        } else if (scrollY > scrollThreshold) {
            immersionBar.statusBarDarkFont(true).navigationBarColor(R.color.white).init();
            barColor = COLOR_WHITE;
            textColor = COLOR_BLACK;
        } else {
            // fraction -> [0, 1]
            float fraction = scrollY / scrollThreshold;
            // scrollY is a float, so the division keeps its fraction. At 250 the fraction is 0.5,
            // giving a half-transparent white bar and grey text between white and black. At
            // exactly 500 the fraction is 1, giving opaque white and black.
            barColor = (int)argbEvaluator.evaluate(fraction, 0, COLOR_WHITE);
            textColor = (int)argbEvaluator.evaluate(scrollY / scrollThreshold, COLOR_WHITE, COLOR_BLACK);
        }

        tvTitle.setTextColor(textColor);
        tvAdjust.setTextColor(textColor);
        toolbar.setBackgroundColor(barColor);
    }

    @Override
    public void showLearnTime(boolean enable, LearnTimeInfo learnTime) {
        refreshLayout.finishRefresh();
        tvTotalTime.setText(enable ? formatDuration(learnTime.getTotalMinutes()) : "--");
        tvLastTime.setText(enable ? formatDuration(learnTime.getLastMinutes()) : "--");
        tvTodayTime.setText(enable ? formatDuration(learnTime.getTodayMinutes()) : "--");
    }

    @Override
    public void showStudyList(StudyListBean data) {

        refreshLayout.finishRefresh();
        // When data.isFinished() is false, only the study-list block is hidden and the rest of the
        // page is left as it was. Otherwise, completionStats.first sets the progress bar: exactly
        // 100 swaps the text for the thumbs-up image, and any lower value shows
        // completionStats.second as text.
        if (data.isFinished()) {
            listZone.setVisibility(View.VISIBLE);
            ll_studyList.setVisibility(View.VISIBLE);
            emptyZone.setVisibility(View.GONE);
            progressBar.setProgress(data.getCompletionStats().first);
            if (data.getCompletionStats().first == 100) {
                tv_progress.setVisibility(View.GONE);
                ivThumbup.setVisibility(View.VISIBLE);
            } else {
                tv_progress.setVisibility(View.VISIBLE);
                ivThumbup.setVisibility(View.GONE);
                tv_progress.setText(data.getCompletionStats().second);
            }
            // Up to four avatar URLs, one per avatar view. A view without one is loaded with null,
            // which clears it.
            List<String> avatars = data.getUsers().getAvatars();
            Glide.with(getActivity()).load(avatars.size() > 0 ? avatars.get(0) : null).into(iv_avator1);
            Glide.with(getActivity()).load(avatars.size() > 1 ? avatars.get(1) : null).into(iv_avator2);
            Glide.with(getActivity()).load(avatars.size() > 2 ? avatars.get(2) : null).into(iv_avator3);
            Glide.with(getActivity()).load(avatars.size() > 3 ? avatars.get(3) : null).into(iv_avator4);

            tv_studynum.setText(data.getUsers().getCount());

            // Replaces the adapter's items with this response; this list is never paged.
            studyListAdapter.setNewData(data.getData());

            // The first unfinished item sets STATE_IN_PROGRESS and stops the loop. Only when every
            // item is finished does the last pass leave STATE_ALL_DONE. For example, finished then
            // unfinished gives in progress.
            for (StudyListBean.DataBean datum : data.getData()) {
                if (!datum.isFinished()) {
                    learnState = STATE_IN_PROGRESS;
                    break;
                } else {
                    learnState = STATE_ALL_DONE;
                }
            }

            // if all done, start
            if (learnState == STATE_ALL_DONE) {
                handler.sendEmptyMessage(MSG_AUTO_LOAD);
            }

        } else {
            ll_studyList.setVisibility(View.GONE);
        }

    }

    @Override
    public void showStudyRecords(List<StudyRecordBean.DataBean> data, boolean hasMore) {
        this.hasMore = hasMore;
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (pageIndex == 1 && (data == null || data.size() == 0)) {
            emptyZone.setVisibility(View.VISIBLE);
            listZone.setVisibility(View.GONE);
        } else {
            emptyZone.setVisibility(View.GONE);
            listZone.setVisibility(View.VISIBLE);
            ll_studyPlan.setVisibility(View.VISIBLE);
            // Page 1 builds sections from scratch, so a refresh drops the old records. Later pages
            // hand buildSections the adapter's current sections together with the new records.
            if (pageIndex == 1) {
                studyPlanAdapter.setNewData(presenter.buildSections(new ArrayList<>(), data));
            } else {
                List<MySection> result = presenter.buildSections(studyPlanAdapter.getData() == null ? new ArrayList<>() : studyPlanAdapter.getData(), data);
                studyPlanAdapter.setNewData(result);
            }

            // When hasMore is false, old footers are removed first so exactly one footer view
            // shows, and load-more is marked as having no more data. Otherwise the footer is
            // removed and load-more is offered again.
            if (!hasMore) {
                View view= getLayoutInflater().inflate(R.layout.footer_view, (ViewGroup) recy_plan.getParent(), false);
                studyPlanAdapter.removeAllFooterView();
                studyPlanAdapter.addFooterView(view);
                refreshLayout.setNoMoreData(true);
            } else {
                studyPlanAdapter.removeAllFooterView();
                refreshLayout.setNoMoreData(false);
            }
        }
    }

    @Override
    public void showDaySign(DaySignBean data) {
        String signDate = CtoApplication.getInstance().getNormalPrefs().getSignDate();
        if (!data.getTime().equals(signDate)) {
            if (data.isSigned()) {
                Intent intent = new Intent(getActivity(), MedalPopActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), CompletePopActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
            // 保存签到日期
            CtoApplication.getInstance().getNormalPrefs().setSignDate(data.getTime());
        }
    }


    /**
     * Builds a Chapter from the record and opens the matching course screen, ignoring a fast
     * repeat tap. For a signed-in user, the chapter is looked up locally by chapter id and kept
     * only when it is found with state 3. Otherwise a fresh Chapter is used. The record's fields
     * are copied onto it either way.
     */
    private void resumeLearnRecord(LearnRecord learnRecord) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        Chapter chapter = new Chapter();
        if (Constant.isLogin()) {
            chapter = new DbPresenter().queryChapter(learnRecord.getChapterId());
        }

        if (chapter != null && chapter.getState() == 3) {
            chapter.setDuration(String.valueOf(learnRecord.getTotalTime()));
        } else {
            chapter = new Chapter();
        }
        chapter.setTitle(learnRecord.getChapterName());
        chapter.setId(learnRecord.getChapterId());
        chapter.setUserId(Constant.getUserId());
        chapter.setCourse_id(learnRecord.getCourseId());
        chapter.setCourseName(learnRecord.getCourseTitle());
        chapter.setImg_url(learnRecord.getImgUrl());
        chapter.setLastTime(String.valueOf(learnRecord.getLastTime()));
        chapter.setFinishRate(learnRecord.getFinishRate());
        chapter.setIsLook("0");
        chapter.setDuration(String.valueOf(1));

        // Original type "4" is opened as type "1" with module id "-1". Type "1" stays "1" and also
        // sets the chapter type. Any other type passes through unchanged and is opened by type.
        String origType = learnRecord.getOrigType();
        if ("4".equals(origType)) {
            learnRecord.setModuleId("-1");
            origType = "1";
            chapter.setType("1");
        } else if ("1".equals(origType)) {
            origType = "1";
            chapter.setType("1");
        }
        chapter.setOrigType(origType);
        chapter.setModuleId(learnRecord.getModuleId());
        // Any exception while opening the course screen falls back to opening by type with the
        // same course id, type and chapter.
        try {
            if ("1".equals(origType)) {
                IntentUtils.startCourseActivity(getActivity(), learnRecord.getCourseId(), chapter);
            } else {
                IntentUtils.startCourseByType(getActivity(), learnRecord.getCourseId(), origType, true, chapter);
            }
        } catch (Exception e) {
            IntentUtils.startCourseByType(getActivity(), learnRecord.getCourseId(), origType, true, chapter);
        }
    }

}
