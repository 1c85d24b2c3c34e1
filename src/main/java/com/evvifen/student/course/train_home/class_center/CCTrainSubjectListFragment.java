/*
 * Shows one course's articles for one category as a paged list with pull-to-refresh, loading the
 * next page when scrolling stops at the end, and a per-item popup of management actions. Page 1
 * loads through initData, and further pages load through onScrollLoading. pageNo, loadingMore and
 * maxPage together decide whether a reply replaces the list or goes down the paged branch, and
 * where a failed page rolls back to. Management results (publish, delete, hide, type, essence,
 * top) show a toast and reload from page 1. Praise results instead patch the single item captured
 * in onStarClick.
 */
package com.evvifen.student.course.train_home.class_center;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.event.ClearDotEvent;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.viewpagerHeader.HeaderScrollHelper;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreenAndAppClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh listener, list view for the presenter, item click handler for the
 * adapter, and scroll container that hands its RecyclerView to the header scroll helper.
 */
@SensorsDataIgnoreTrackAppViewScreenAndAppClick
public class CCTrainSubjectListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CCTrainSbContract.View<ArrayList<CCTrainSubjectData.ListBean>>, CCTrainSubListAdapter.setItemClick, HeaderScrollHelper.ScrollableContainer {
    /**
     * The key string starts with a space, and newInstance and onCreate both read it through this
     * constant so that they match.
     */
    public static final String ARG_KEY_TAG = " TrainSubjectListFragment";
    /**
     * The presenter is built when the field initialises and keeps this fragment as its view, so
     * callbacks can reach it before any view exists.
     */
    private final CCTrainSbContract.Presenter presenter = new CCTrainSbPresenter(this);
    /**
     * maxPage is only ever written by scrollTo, and stays 0 until then. pageNo is the 1-based page
     * last requested.
     */
    private int maxPage, pageNo = 1;
    /**
     * This flag is true while a next-page request is pending. It blocks overlapping page loads and
     * selects the paged branch in onBusinessSuccess.
     */
    private boolean loadingMore;
    private CCTrainSubListAdapter adapter;
    private Snackbar snackbar;
    private LoadingView loadingView;
    private ContentLoadingProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<CCTrainSubjectData.ListBean> beanList;
    private PopupWindow popupWindow;

    private RelativeLayout emptyView;
    /**
     * Set by showPopMenu and read by onPopItemClick, so popup actions target the item whose menu
     * was opened.
     */
    private CCTrainSubjectData.ListBean selectedBean;
    private CCPopAdapter popAdapter;
    private RecyclerView privilegeRecyclerView;
    /**
     * The default "0" holds only when there are no arguments, because onCreate overwrites it from
     * the bundle.
     */
    private String categoryId = "0";

    private ArrayList<CCCategory> categories = new ArrayList<>();
    private String courseId;
    /**
     * Captured in onStarClick so that onPraiseSet knows which item and row to update when the
     * reply arrives.
     */
    private CCTrainSubjectData.ListBean praiseBean;
    private int praisePosition;



    /**
     * Stores the given count as the last page number, which onScrollLoading compares pageNo
     * against.
     */
    @Override
    public void scrollTo(int pageCount) {
        maxPage = pageCount;
    }

    /**
     * Returns the in-flight flag for a page request, which onBusinessSuccess uses to choose
     * between replacing the data and setting it.
     */
    @Override
    public boolean canScrollMore() {
        return loadingMore;
    }

    /**
     * fragment回调
     */
    public interface OnReportKindCallback {
        void onRefresh();
    }


    /**
     * The visibility check means calling this after every result, success or failure, is harmless
     * once the bar is already hidden.
     */
    private void hideProgressBar() {
        if (progressBar.isShown()) {
            progressBar.hide();
        }
    }

    /**
     * 过滤掉 tag_id 为 "0" 和 "-1" 的分类
     */
    private ArrayList<CCCategory> filterCategories(ArrayList<CCCategory> categories) {
        // Drops nulls and the tag ids "0" and "-1". For example, tags "0", "3" and "-1" leave only
        // "3".
        try {
            ArrayList<CCCategory> list = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                CCCategory bean = categories.get(i);
                if (bean != null) {
                    String tagId = bean.getTag_id();
                    if (!TextUtils.equals(tagId, "0") && !TextUtils.equals(tagId, "-1")) {
                        list.add(bean);
                    }
                }
            }
            return list;
        } catch (Exception ex) {
            // Any exception returns the input unchanged. A null input throws on size(), so it
            // comes back as null.
            return categories;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, "-----onCreateView-----");
        return inflater.inflate(R.layout.cc_my_subject_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a second registration when the view is recreated while the fragment
        // lives, because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view.setBackgroundResource(R.color.transparent);
        initSwipeView(view);
        initLoadingView(view);
        initRecyclerView(view);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than onDestroyView, so events that arrive
        // between those two still call initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected void removeFooterView() {
        // Clears the adapter's loading footer only if it is showing, so callers can invoke this
        // unconditionally.
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
    }

    public void reloadData() {
        initData();
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Resetting to page 1 makes every reload, retry and event start the list over.
        pageNo = 1;
        presenter.loadList(pageNo, courseId, categoryId);
    }


    @Override
    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.common_my_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CCTrainSubListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end-of-list check runs only when scrolling settles, not on every scroll
                // pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollLoading();
                }
            }
        });
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);
        emptyView = view.findViewById(R.id.rl_empty_coupon);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    initData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar = view.findViewById(R.id.content_loading_view);
        // The progress bar starts visible and is hidden by the first success or failure through
        // hideProgressBar.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Triggers when the last item is visible. Example: 10 items, first visible at 6, 4 visible
     * gives 6 + 4 >= 10. pageNo is advanced before the request, and a failure steps it back.
     */
    @Override
    protected void onScrollLoading() {
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // With maxPage still 0, pageNo < maxPage is false, so no further page is requested until
        // scrollTo supplies a count.
        if (!loadingMore && pageNo < maxPage && (visibleItemCount + firstVisiblePosition >= totalItemCount)) {
            loadingMore = true;
            pageNo++;
            try {
                adapter.setLoading(true);
                loadPage(pageNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBusinessFailed(String errorMsg, String errorCode) {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        removeFooterView();
        hideProgressBar();
        // On an auth error the code logs out and reloads from page 1 instead of showing an error
        // state.
        if (isAuthError(errorCode)) {
            logout();
            initData();
            return;
        }
        // A failure on the first page swaps in the network-state view. Later pages keep the list
        // and offer a retry snackbar.
        if (pageNo == 1) {
            showNetWorkState(loadingView, recyclerView);
        } else {
            // Undoes the increment made before the request, so a retry or the next scroll asks for
            // the same page again.
            pageNo--;
            String msg = TextUtils.isEmpty(errorMsg) ? getString(R.string.response_error_click_to_retry) : errorMsg;
            snackbar = showSnackBar(swipeRefreshLayout, msg, getString(R.string.retry_text), new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Advances pageNo again to retry the failed page. Setting loadingMore makes the
                    // success path take the paged branch.
                    loadingMore = true;
                    pageNo++;
                    adapter.setLoading(true);
                    loadPage(pageNo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so an argument bundle without this
            // key replaces the "0" default with null.
            categoryId = bundle.getString(ARG_KEY_TAG);
            courseId = bundle.getString("CourseId");
            // The unchecked cast relies on newInstance having stored an ArrayList under
            // "category".
            categories = (ArrayList<CCCategory>) bundle.getSerializable("category");
        }

    }

    @Override
    public void onRefresh() {
        initData();

        // The host is notified after the reload has been started.
        if (onReportKindCallback != null) {
            onReportKindCallback.onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host callback fires on every resume, not only on the first.
        if (onReportKindCallback != null) {
            onReportKindCallback.onRefresh();
        }


    }

    /**
     * 处理弹出菜单的操作项
     */
    private void onPopItemClick(int code) {
        // The popup is closed before acting, and it is closed even when no item is selected.
        if (popupWindow != null)
            popupWindow.dismiss();
        CCTrainSubjectData.ListBean bean = selectedBean;
        if (bean == null) {
            return;
        }
        String articleId = bean.getId();
        // Each code maps to one presenter call, with 1 and 2 passed as the on and off state for
        // top and essence. Codes outside 3 to 10 do nothing.
        switch (code) {
            case 3:
                presenter.setTop(courseId, articleId, 1);
                break;
            case 4:
                presenter.setTop(courseId, articleId, 2);
                break;
            case 5:
                presenter.setEssence(courseId, articleId, 1);
                break;
            case 6:
                presenter.setEssence(courseId, articleId, 2);
                break;
            case 7:
                presenter.hide(courseId, articleId);
                break;
            case 8:
                presenter.delete(courseId, articleId);
                break;
            case 9:
                // The item's numeric type is passed to the dialog as a string, to mark the current
                // category.
                int type = selectedBean.getType();
                showLocationDialog(courseId, articleId, type);
                break;
            case 10:
                presenter.publish(courseId, articleId);
                break;
        }
    }

    /**
     * 加载主题列表
     *
     * @param pageNo 页码
     */
    private void loadPage(int pageNo) {
        presenter.loadList(pageNo, courseId, categoryId);
    }

    @Override
    public void onBusinessSuccess(ArrayList<CCTrainSubjectData.ListBean> listBeans) {
        swipeRefreshLayout.setRefreshing(false);
        // Keeps a reference to the latest reply only. Earlier pages are not merged here.
        beanList = listBeans;
        setWaitGone(loadingView, recyclerView);
        // The click listener is set on every success, so it is in place once the first reply
        // arrives.
        adapter.setItemClickListener(this);

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        hideProgressBar();
        if (listBeans != null && listBeans.size() > 0) {
            // This branch must run before loadingMore is reset below. A next-page reply goes to
            // replaceData, and page 1 or a refresh goes to setList.
            if (canScrollMore()) {
                removeFooterView();
                adapter.replaceData(listBeans);
            } else {
                adapter.setList(listBeans);
            }
            emptyView.setVisibility(View.GONE);
        } else {
            // An empty reply leaves the adapter's data as it was and only shows the empty view
            // over it.
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
        // Reset last, so that the branch above still sees which kind of request this reply
        // answers.
        loadingMore = false;
    }

    @Override
    public void onPublished() {
        // Every management result shows its toast and then reloads from page 1 to pick up the
        // server's new ordering and state.
        CtoApplication.getInstance().showCenterToast("审核通过");
        initData();
    }

    @Override
    public void onDeleted() {
        CtoApplication.getInstance().showCenterToast("删除文章成功");
        initData();
    }

    @Override
    public void onTypeChanged() {
        CtoApplication.getInstance().showCenterToast("修改文章类型成功");
        initData();
    }

    @Override
    public void onHidden() {
        CtoApplication.getInstance().showCenterToast("下架文章成功");
        initData();
    }

    @Override
    public void onEssenceSet(int state) {
        if (state == 1) {
            CtoApplication.getInstance().showCenterToast("已设为精华");
        } else if (state == 2) {
            CtoApplication.getInstance().showCenterToast("已取消精华");
        }
        initData();
    }

    @Override
    public void onPraiseSet(int state) {
        // State 1 undoes a praise. The count is clamped at 0, so a praise_num of 0 stays 0 rather
        // than becoming -1. Any other state adds one.
        if (state == 1) {
            CtoApplication.getInstance().showCenterToast("取消点赞成功");
            praiseBean.setIs_praise(0);
            int praiseNum = praiseBean.getPraise_num() - 1;
            if (praiseNum < 0) {
                praiseNum = 0;
            }
            praiseBean.setPraise_num(praiseNum);
        } else {
            CtoApplication.getInstance().showCenterToast("点赞成功");
            praiseBean.setIs_praise(1);
            praiseBean.setPraise_num(praiseBean.getPraise_num() + 1);
        }
        // Only the captured row is redrawn, with no reload.
        adapter.notifyItemChanged(praisePosition);
    }

    @Override
    public void onTopSet(int state) {
        if (state == 1) {
            CtoApplication.getInstance().showCenterToast("已设为置顶");
        } else if (state == 2) {
            CtoApplication.getInstance().showCenterToast("已取消置顶");
        }
        initData();
    }

    /**
     * 显示分类对话框
     */
    private void showLocationDialog(String courseId, String articleId, int type) {
        Activity activity = getActivity();
        // No dialog is shown once the activity is gone or closing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        // The dialog receives the filtered copy, so the "0" and "-1" categories are never offered
        // as targets.
        ArrayList<CCCategory> categories = filterCategories(this.categories);
        new CCLocationDialog(categories, String.valueOf(type), activity, new CCLocationDialog.OnReportKindCallback() {
            @Override
            public void onLocationSelected(String feedback) {
                presenter.changeType(courseId, articleId, feedback);
            }
        }).show();
    }

    /**
     * Packs the three values under the keys that onCreate reads back.
     */
    public static CCTrainSubjectListFragment newInstance(String courseId, String categoryId, ArrayList<CCCategory> categories) {
        CCTrainSubjectListFragment fragment = new CCTrainSubjectListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY_TAG, categoryId);
        bundle.putString("CourseId", courseId);
        bundle.putSerializable("category", categories);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 查看文章详情
     */
    @Override
    public void onItemClick(String url, CCTrainSubjectData.ListBean bean, int position) {
        // If opening the page throws, the item is not marked read. The exception is only printed.
        try {
            IntentUtils.openWebviewPage(getActivity(), url, null, false);
            bean.setIs_read(1);
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    @Override
    public void onStarClick(int position, CCTrainSubjectData.ListBean bean) {
        // Stores the item and row before the request, because onPraiseSet needs them when the
        // reply arrives. The current is_praise value is sent as the state.
        this.praiseBean = bean;
        this.praisePosition = position;
        String contentId = bean.getId();
        int isStared = bean.getIs_praise();
        presenter.setPraise(courseId, contentId, isStared);
    }

    @Override
    public void onSettingClick(CCTrainSubjectData.ListBean itemData, ImageView imageView) {
        showPopMenu(itemData, imageView);
    }

    /**
     * 处理更多按钮
     */
    private void showPopMenu(CCTrainSubjectData.ListBean itemData, View anchor) {
        // Items without auth buttons get no menu, so authButton is non-null from here on.
        if (itemData == null || itemData.getAuth_button() == null) {
            return;
        }
        selectedBean = itemData;
        List<CCTrainSubjectData.ListBean.AuthButton> authButton = itemData.getAuth_button();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_manage_info_menu, null);
        privilegeRecyclerView = view.findViewById(R.id.rv_privilege);
        popAdapter = new CCPopAdapter(getActivity());
        privilegeRecyclerView.setLayoutManager(new NoScrollLayoutManager(getActivity()));
        privilegeRecyclerView.setAdapter(popAdapter);
        popAdapter.setListener(new CCPopAdapter.OnPrivilegeItemClickListener() {
            @Override
            public void onPrivilegeItemClick(int position) {
                // The row position reported by the pop adapter is used directly as the action code
                // in onPopItemClick.
                onPopItemClick(position);
            }
        });
        if (authButton != null && authButton.size() > 0) {
            popAdapter.setData(authButton);
        }

        // Exactly one button gets a 62 dp tall window. Any other count, including zero, gets 220
        // dp.
        if (authButton.size() == 1) {
            popupWindow = new PopupWindow(view,
                    DisplayUtil.dip2px(getActivity(), 120),
                    DisplayUtil.dip2px(getActivity(), 62),
                    true);
        } else {
            popupWindow = new PopupWindow(view,
                    DisplayUtil.dip2px(getActivity(), 120),
                    DisplayUtil.dip2px(getActivity(), 220),
                    true);
        }

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The negative y offset raises the popup 5 dp so it overlaps the bottom of the anchor.
        popupWindow.showAsDropDown(anchor, 0, DisplayUtil.dip2px(getActivity(), -5));
    }

    /**
     * Set by the host through setReportKindCallback. While it is null, the refresh and resume
     * notifications are skipped.
     */
    public OnReportKindCallback onReportKindCallback;

    public void setReportKindCallback(OnReportKindCallback onReportKindCallback) {
        this.onReportKindCallback = onReportKindCallback;
    }


    /**
     * Delivered on the main thread, so it can reload the list and touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearDotEvent(ClearDotEvent event) {
        System.out.println("DEMO--------onClearDotEvent-");
        initData();
    }


}
