/*
 * Shows the learner's study screen: a header with learn time, study list and day-sign data, above
 * a paged, sectioned list of study records that opens a course, package or detail screen when
 * tapped. The presenter is created in onViewCreated and answers through the show callbacks, which
 * fill the header and adapter. initData runs on every resume and either clears the screen for a
 * logged-out user or restarts loading from page one. Scrolling the list fades the toolbar from
 * transparent to white and the title text from white to black.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.study_list.myPackage.MyPackageActivity;
import com.evvifen.student.study_list.settings.ListSettingActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.recyclerview.CustomLoadMoreView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class StudyListFragment2 extends BaseFragment
        implements
        StudyListContract.IView,
        HeaderView.CallBack {

    private static final int MSG_LOAD_DATA = 100;
    /**
     * Colours are raw ARGB ints, not resource ids, because ArgbEvaluator and setBackgroundColor
     * take raw colours; transparent has zero alpha.
     */
    private static final int COLOR_WHITE = 0xffffffff;
    private static final int COLOR_TRANSPARENT = 0x00000000;
    private static final int COLOR_BLACK = 0xFF000000;
    private static final int STATE_IDLE = 0;

    private static final int STATE_READY = 1;
    private static final int STATE_FINISHED = 2;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rel_title)
    RelativeLayout relTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_adjust)
    TextView tvAdjust;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    Unbinder unbinder;

    // 业务相关
    private StudyListPresenter presenter;
    private StudyPlanAdapter adapter;
    private HeaderView headerView;

    /**
     * The 1-based page of study records last requested; load-more raises it before asking, and
     * showError steps it back when that later page fails.
     */
    private int pageIndex;
    // idle / ready / done

    private int state;
    /**
     * Holds the last setUserVisibleHint value so the handler can check it when its message is
     * handled.
     */
    private boolean isUserVisible;
    // 用于累计列表滚动距离
    private View scrollTarget = new View(CtoApplication.getInstance());
    /**
     * Pixels of accumulated scroll over which the toolbar fades. scrollTarget is a detached view
     * whose scrollY holds the running total, since scrollBy adds each dy to it.
     */
    private int scrollThreshold = 500;
    private ImmersionBar immersionBar;

    /**
     * MSG_LOAD_DATA is sent both when the page becomes visible and when showStudyList leaves state
     * READY. presenter.release() runs only if both hold when the message is handled, so whichever
     * of the two events comes last triggers it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_DATA) {
                if (isUserVisible && state == STATE_READY) {
                    presenter.release();
                }
            }
        }
    };

    /**
     * Only called from setUserVisibleHint for a logged-in user. Builds three guide pages sharing
     * the guide_bg colour and shows them in order under the label guide1; each highlight uses an
     * empty RectF.
     */
    private void showGuide() {
        int bgColor = getActivity()
                .getResources()
                .getColor(R.color.guide_bg);

        GuidePage page1 = GuidePage
                .newInstance()
                .addHighLight(new RectF(), HighLight.Shape.RECTANGLE, new RelativeGuide(R.layout.view_guide_simple1, Gravity.CENTER))
                .setBackgroundColor(bgColor);
        GuidePage page2 = GuidePage
                .newInstance()
                .addHighLight(new RectF(), HighLight.Shape.RECTANGLE, new RelativeGuide(R.layout.view_guide_simple2, Gravity.CENTER))
                .setBackgroundColor(bgColor);

        GuidePage page3 = GuidePage
                .newInstance()
                .addHighLight(new RectF(), HighLight.Shape.RECTANGLE)
                .setLayoutRes(R.layout.view_guide_simple3, new int[]{})
                .setBackgroundColor(bgColor);

        NewbieGuide
                .with(this)
                .setLabel("guide1")
                .addGuidePage(page1)
                .addGuidePage(page2)
                .addGuidePage(page3)
                .show();
    }


    public static StudyListFragment2 newInstance() {
        return new StudyListFragment2();
    }


    @Override
    protected void initData() {
        super.initData();
        // A logged-out user gets the header's empty state and an empty list with no requests; a
        // logged-in user reloads from page one. onResume calls this, so it runs on every return to
        // the foreground and needs the headerView and adapter created by initRecyclerView.
        if (!Constant.isLogin()) {
            showLearnTime(false, null);
            headerView.setEmptyViewVisible(true);
            adapter.setNewData(new ArrayList<>());
        } else {
            refreshData();
        }
    }

    // 滑动时标题栏渐变
    @Override
    public void initRecyclerView(View root) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StudyPlanAdapter(R.layout.study_plan_item, R.layout.study_plan_item_header);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        headerView = new HeaderView(getActivity());
        headerView.setOperCallBack(this);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MySection item = (MySection) adapter.getItem(position);
                // Section headers carry no record, so taps on them do nothing.
                if (item.isHeader) return;
                StudyRecordBean.DataBean t = item.t;
                // The record type picks the destination, with the record's position used as the
                // id: 1 opens the course, 2 opens the package screen with an id extra, 3 opens the
                // detail screen. Any other type does nothing.
                int type = t.getType();
                switch (type) {
                    case 1:
                        IntentUtils.startCourseActivity(getActivity(), String.valueOf(t.getPosition()), (Chapter) null);
                        break;
                    case 2:
                        Intent intent = new Intent(getActivity(), MyPackageActivity.class);
                        intent.putExtra("id", t.getPosition());
                        startActivity(intent);
                        break;
                    case 3:
                        IntentUtils.startDetailActivity(getActivity(), String.valueOf(t.getPosition()), "");
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request so showStudyRecords sees pageIndex above
                // 1 and appends.
                pageIndex += 1;
                presenter.switchTab(pageIndex);
            }
        }, recyclerView);
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls made while the page is hidden are not added to the running total.
                if (!getUserVisibleHint()) return;
                scrollTarget.scrollBy(0, dy);
                float scrollY = scrollTarget.getScrollY();
                int argb;
                int txtColor;
                // At 0 the bar is transparent with white text and light status-bar icons; above
                // the threshold it is opaque white with black text and a dark status-bar font. In
                // between, both colours are interpolated and the status bar is left as it was.
                // Example: scrollY 250 gives fraction 0.5, halfway between each pair; scrollY of
                // exactly 500 still takes the interpolation branch with fraction 1.0.
                if (scrollY == 0) {
                    immersionBar
                            .statusBarDarkFont(false)
                            .navigationBarColor(R.color.white)
                            .init();
                    argb = COLOR_TRANSPARENT;
                    txtColor = COLOR_WHITE;
                } else if (scrollY > scrollThreshold) {
                    immersionBar
                            .statusBarDarkFont(true)
                            .navigationBarColor(R.color.white)
                            .init();

                    argb = COLOR_WHITE;
                    txtColor = COLOR_BLACK;
                } else {
                    float fraction = scrollY / scrollThreshold;
                    argb = (int) argbEvaluator.evaluate(fraction, COLOR_TRANSPARENT, COLOR_WHITE);
                    txtColor = (int) argbEvaluator.evaluate(fraction, COLOR_WHITE, COLOR_BLACK);
                }
                tvTitle.setTextColor(txtColor);
                tvAdjust.setTextColor(txtColor);
                toolbar.setBackgroundColor(argb);
                String message = "  scrolly=" + scrollY;
            }
        });
    }

    @Override
    protected void initSwipeView(View root) {
        super.initSwipeView(root);
        refreshLayout.setColorSchemeResources(COLOR_SCHEME);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // For a logged-out user pull-to-refresh only stops the spinner.
                if (Constant.isLogin()) {
                    refreshData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_study_list_fragment2, container, false);
        // The fields must be bound here because onViewCreated and initRecyclerView use them; the
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; unbinding a second time throws.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @OnClick(R.id.tv_adjust)
    public void onViewClicked(View view) {
        // A logged-out user is sent to sign-in instead of the list settings screen.
        if (view.getId() == R.id.tv_adjust) {
            if (!Constant.isLogin()) {
                onLoginRequired();
            } else {
                getActivity().startActivity(new Intent(getActivity(), ListSettingActivity.class));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: immersionBar and presenter must exist before the scroll and refresh
        // callbacks fire. initRecyclerView creates the adapter and headerView that initData in
        // onResume uses.
        immersionBar = ImmersionBar.with(this);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        presenter = new StudyListPresenter(getActivity(), this);
        initSwipeView(view);
        initRecyclerView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // Hints can arrive before the fragment is attached. The flag is still recorded for the
        // handler, but nothing else runs.
        if (getActivity() == null) return;
        if (isVisibleToUser) {
            if (Constant.isLogin()) {
                showGuide();
            }
            // The handler rechecks visibility and state when it handles the message.
            handler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    }

    @Override
    public void onDataLoaded() {
        // Redraws the whole list without touching paging or refresh state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoginRequired() {
        startActivityForResult(new Intent(getActivity(), SignInActivity.class), 33);
    }

    protected void refreshData() {
        // Resetting to IDLE and page 1 before the requests makes the next showStudyRecords replace
        // the list instead of appending. It also keeps an old READY from triggering release.
        state = STATE_IDLE;
        pageIndex = 1;
        presenter.refresh();
        presenter.loadStudyList();
        presenter.switchTab(pageIndex);
    }

    @Override
    public void showError(int errorCode, String message) {
        refreshLayout.setRefreshing(false);
        ViewUtils.showToast(getActivity(), message);
        // Only error code 3 on a page after the first undoes the load-more increment, so the next
        // load-more asks for the same page again. For example, a failed page 3 leaves pageIndex at
        // 2, and the retry requests 3.
        if (errorCode == 3 && pageIndex > 1) {
            pageIndex -= 1;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showLearnTime(boolean isLearnTimeValid, LearnTimeInfo info) {
        refreshLayout.setRefreshing(false);
        // initData calls this with false and null for a logged-out user.
        headerView.getLearnTime(isLearnTimeValid, info);
    }

    @Override
    public void showStudyList(StudyListBean bean) {
        headerView.setEmptyViewVisible(false);
        refreshLayout.setRefreshing(false);
        headerView.bindData(bean);
        // state ends as READY only if every entry is finished. It becomes FINISHED as soon as one
        // unfinished entry appears. An empty list keeps the previous value, which is IDLE after
        // refreshData. Example: [finished, unfinished] sets READY, then FINISHED, and stops.
        for (StudyListBean.DataBean data : bean.getData()) {
            if (!data.isFinished()) {
                state = STATE_FINISHED;
                break;
            } else {
                state = STATE_READY;
            }
        }
        if (state == STATE_READY) {
            handler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    }

    @Override
    public void showStudyRecords(List<StudyRecordBean.DataBean> list, boolean hasMore) {
        if (list == null || list.size() == 0) {
            headerView.setEmptyViewVisible(true);
        } else {
            headerView.setEmptyViewVisible(false);
        }
        // Page 1 builds sections from an empty list. Later pages pass the adapter's current
        // sections so buildSections extends them.
        if (pageIndex == 1) {
            List<MySection> sectionList = presenter.buildSections(new ArrayList<>(), list);
            adapter.setNewData(sectionList);
        } else {
            List<MySection> data = presenter.buildSections(adapter.getData() == null ? new ArrayList<>() : adapter.getData(), list);
            adapter.setNewData(data);
        }
        // loadMoreEnd stops further load-more requests. loadMoreComplete lets the next scroll to
        // the bottom ask for pageIndex + 1.
        if (!hasMore) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showDaySign(DaySignBean bean) {
        headerView.setDaySignFinishNum(bean.getFinishCount());
        String time = CtoApplication.getInstance().getNormalPrefs().getDaySignDate();

        // The pop-up appears once per distinct time value, because the stored date is updated
        // afterwards. Later calls with the same time only update the finish count. A signed day
        // opens the medal pop-up and otherwise the completion pop-up, each given the bean as the
        // data extra.
        if (!bean.getTime().equals(time)) {
            if (bean.isSigned()) {
                Intent intent = new Intent(getActivity(), MedalPopActivity.class);
                intent.putExtra("data", bean);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), CompletePopActivity.class);
                intent.putExtra("data", bean);
                startActivity(intent);
            }
            CtoApplication.getInstance().getNormalPrefs().setDaySignDate(bean.getTime());
        }
    }

}
