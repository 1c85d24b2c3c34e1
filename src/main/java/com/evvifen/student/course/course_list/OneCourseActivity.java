/*
 * Acts as the View of OneCourseListPresenter. It holds the current category, status, page and the
 * in-flight flag for a next page, and the presenter reads them through the getters whenever
 * loadCourses runs. A pull, a filter choice or a retry reloads page 1, while scrolling to the end
 * asks for page+1 until maxPage, which showCourseCount sets. Results arrive through
 * onBusinessSuccess or onBusinessFailed, and a reminder goes through the phone dialog to end in
 * setSelectedCategory or showMessage.
 */
package com.evvifen.student.course.course_list;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.AlertSettingDialogFragment;

import java.util.ArrayList;

/**
 * 一元秒杀课程列表：按分类和状态（进行中 / 即将开始）筛选，可预约开抢提醒
 */
public class OneCourseActivity extends BaseCompatActivity implements OneCourseListContract.View,
        OneKillFliterFragment.OnFilterChangeListener, OneCourseAdapter.OnBookBtnClickListener {

    /**
     * 状态：进行中
     */
    private static final String STATUS_ONGOING = "10";
    /**
     * 状态：即将开始
     */
    private static final String STATUS_UPCOMING = "20";

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.btn_share)
    ImageButton btnShare;
    @BindView(R.id.cb_sort)
    CheckBox cbSort;
    @BindView(R.id.cb_category)
    CheckBox cbCategory;
    @BindView(R.id.rv_course)
    RecyclerView mRecyclerView;
    @BindView(R.id.srl_course)
    SwipeRefreshLayout mSwipeRefreshView;
    @BindView(R.id.filter_container)
    FrameLayout mFilterContainer;
    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;
    @BindView(R.id.fl_content)
    FrameLayout flContent;

    /**
     * Created during field initialization, before onCreate, with this activity as its view.
     */
    private final OneCourseListContract.Presenter presenter = new OneCourseListPresenter(this);
    private OneCourseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private OneKillFliterFragment filterFragment;
    /**
     * Kept so that showMessage and setSelectedCategory can act on the open reminder dialog; each
     * reminder tap replaces it.
     */
    private AlertSettingDialogFragment remindDialog;
    /**
     * Kept so it can be handed back to showEmptyDataWithTextRes and removeEmptyView, which take
     * the earlier instance.
     */
    private View emptyView;

    /**
     * The starting filter is category "0" with the ongoing status. Both go to the filter fragment
     * when it is first built and are read by the presenter on every load.
     */
    private String categoryId = "0";
    private String categoryName;
    private String status = STATUS_ONGOING;
    /**
     * The category list comes with the course list; it is asked for until one has arrived.
     */
    private boolean categoriesPending = true;
    /**
     * True while a next page is being loaded; the presenter then appends instead of replacing.
     */
    private boolean loadingMore;
    /**
     * page is the last page asked for. maxPage stays 0 until showCourseCount runs, so no next page
     * can load before a reply has reported a count.
     */
    private int page = 1;
    private int maxPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_course);
        ButterKnife.bind(this);
        // Views and listeners come first, then the filter fragment, then the first load, because
        // the load's callbacks use the adapter, the refresh layout and the filter fragment.
        initView();
        setupFilterFragment(savedInstanceState);
        retryLoad();
    }

    private void initView() {
        // Nothing to share from this list.
        btnShare.setVisibility(View.GONE);
        mSwipeRefreshView.setColorSchemeResources(colorScheme);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull has already shown the layout's spinner; onBusinessSuccess and
                // onBusinessFailed both hide it.
                page = 1;
                presenter.loadCourses(page);
            }
        });
        adapter = new OneCourseAdapter(this);
        adapter.setOnBookBtnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        try {
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFilterFragment(Bundle savedInstanceState) {
        // After a recreation the manager restores the filter fragment, and fetching it by TAG
        // keeps that restored instance instead of building a new one.
        if (savedInstanceState != null) {
            filterFragment = (OneKillFliterFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, OneKillFliterFragment.TAG);
        }
        if (filterFragment == null) {
            filterFragment = OneKillFliterFragment.newInstance(categoryId, categoryName, status);
        }
        // The options and the listener are set on every create, because a restored fragment is a
        // new object and its setters have not been called.
        filterFragment.setSortList(createStatusOptions());
        filterFragment.setFilterChangeListener(this);
        // Replacing under the same TAG keeps exactly one filter fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.filter_container, filterFragment, OneKillFliterFragment.TAG)
                .commit();
    }

    /**
     * The two choices the sort checkbox offers, in display order; the chosen id becomes status and
     * is returned by getSortType.
     */
    private ArrayList<Category> createStatusOptions() {
        ArrayList<Category> options = new ArrayList<>();
        Category ongoing = new Category();
        ongoing.setCate_id(STATUS_ONGOING);
        ongoing.setCate_name("进行中");
        options.add(ongoing);
        Category upcoming = new Category();
        upcoming.setCate_id(STATUS_UPCOMING);
        upcoming.setCate_name("即将开始");
        options.add(upcoming);
        return options;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs a fragment that is added to this manager, so an unadded one is skipped
        // and a new one is built on the next create.
        if (filterFragment != null && filterFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, OneKillFliterFragment.TAG, filterFragment);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the adapter's timer before the activity goes away, so it no longer ticks.
        if (adapter != null) {
            adapter.stopTimer();
        }
        super.onDestroy();
    }

    private void retryLoad() {
        // The current page is loaded, which is 1 on the first call and after a reset. Without a
        // network the net state view is shown instead, and the loading view's click calls this
        // method again.
        if (CheckUtils.isNetworkAvailable(this)) {
            showLoading2();
            presenter.loadCourses(page);
        } else {
            showNetStateView(mLoadingView, mSwipeRefreshView);
        }
    }

    private void refreshFirstPage() {
        page = 1;
        presenter.loadCourses(page);
        // The spinner is shown by hand because no pull started this load.
        mSwipeRefreshView.setRefreshing(true);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleCount = layoutManager.getChildCount();
            int totalCount = layoutManager.getItemCount();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // Loads only when no page is in flight, page is still below maxPage and the last row
            // is in view. With 20 rows, the first visible row at 12 and 8 rows on screen, 12+8=20
            // is not below 20, so page 2 is asked for.
            if (loadingMore || page >= maxPage || visibleCount + firstVisible < totalCount) {
                return;
            }
            // Set before the request so that further scroll events skip until a reply clears the
            // flag; setLoading puts the adapter into its loading state.
            loadingMore = true;
            page++;
            adapter.setLoading(true);
            presenter.loadCourses(page);
        }
    };

    @OnClick({R.id.btn_back, R.id.btn_share, R.id.cb_sort, R.id.cb_category, R.id.filter_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.cb_sort:
                // Only one panel may be open at a time: checking sort unchecks category, and the
                // category case does the reverse.
                cbCategory.setChecked(false);
                if (cbSort.isChecked()) {
                    // The short status list wraps its content and is sized to the sort checkbox's
                    // width.
                    filterFragment.setContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    filterFragment.showSortFilter(cbSort.getWidth());
                    mFilterContainer.setVisibility(View.VISIBLE);
                } else {
                    mFilterContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_category:
                cbSort.setChecked(false);
                if (cbCategory.isChecked()) {
                    // The category list takes half the screen height.
                    filterFragment.setContainerHeight(Resources.getSystem().getDisplayMetrics().heightPixels / 2);
                    // For example, on a 1920-pixel-tall screen the list is 960 pixels high. It is
                    // placed from the category checkbox's left edge with that checkbox's width.
                    filterFragment.showCateFilter(cbCategory.getLeft(), cbCategory.getWidth());
                    mFilterContainer.setVisibility(View.VISIBLE);
                } else {
                    mFilterContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.filter_container:
                // A tap on the container closes the panel and clears both checkboxes.
                hideFilterPanel();
                break;
        }
    }

    private void hideFilterPanel() {
        mFilterContainer.setVisibility(View.GONE);
        // Both checkboxes are cleared so that the next tap on either one opens its panel again.
        cbSort.setChecked(false);
        cbCategory.setChecked(false);
    }

    @Override
    public void onCateSelected(String cateId, String cateName) {
        hideFilterPanel();
        // The choice is stored before the reload so the presenter reads it through getCategoryId;
        // the reload starts again from page 1.
        categoryId = cateId;
        categoryName = cateName;
        cbCategory.setText(cateName);
        refreshFirstPage();
    }

    @Override
    public void onSortSelected(String sortId, String sortName) {
        hideFilterPanel();
        // The chosen id becomes status, which the presenter reads through getSortType; the adapter
        // is also given it with the next list.
        status = sortId;
        cbSort.setText(sortName);
        refreshFirstPage();
    }

    @Override
    public void onRemindClick(int position, String remindId) {
        // Reminders need a login; without one the login screen opens and the tap goes no further.
        if (!Constant.isLogin()) {
            IntentUtils.openLoginOrOneKey(this, 1);
            return;
        }
        remindDialog = AlertSettingDialogFragment.newInstance();
        remindDialog.setOnRightBtnClickListener(new AlertSettingDialogFragment.OnRightBtnClickListener() {
            @Override
            public void onRightBtnClick(String phone) {
                // The phone entered in the dialog goes to the presenter with the row's remindId
                // and position. The outcome arrives through setSelectedCategory or showMessage.
                presenter.loadCourseList(phone, remindId, position);
            }
        });
        remindDialog.show(getSupportFragmentManager(), AlertSettingDialogFragment.TAG);
    }

    @Override
    public void onCountdownFinished(int position) {
        // The presenter hears the position before the row is removed, while the position still
        // points at the finished item.
        presenter.onPageChanged(position);
        adapter.removeItem(position);
    }

    @Override
    public void showCourseCount(int count) {
        // count is treated as the number of pages, and the scroll listener stops once page reaches
        // it.
        maxPage = count;
    }

    /**
     * A reminder could not be set; the message is shown in the phone dialog.
     */
    @Override
    public void showMessage(String msg, String code) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        // While the reminder dialog is attached, the error is shown inside it; otherwise it
        // appears as a snackbar over the list.
        if (remindDialog != null && remindDialog.isAdded()) {
            remindDialog.showError(msg);
        } else {
            showSnackbar2(mRecyclerView, -1, msg, null);
        }
    }

    @Override
    public void showCategories(ArrayList<Category> result) {
        // A null or empty list leaves categoriesPending true, so later loads keep asking for the
        // categories.
        if (result == null || result.isEmpty()) {
            return;
        }
        categoriesPending = false;
        filterFragment.setCateList(result);
    }

    @Override
    public String getSortType() {
        return status;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * The reminder for the row at position has been set.
     */
    @Override
    public void setSelectedCategory(int position) {
        if (remindDialog != null && remindDialog.isAdded()) {
            // The dialog is dismissed only if it is still attached, since the user may already
            // have closed it.
            remindDialog.dismiss();
        }
        // Only this row is updated in place; the list is not reloaded.
        adapter.updateRemindStatus(position, "-2");
    }

    @Override
    public boolean isCategoryChecked() {
        // Returns categoriesPending under this name.
        return categoriesPending;
    }

    @Override
    public boolean isSortChecked() {
        // Returns loadingMore under this name, so the presenter can tell a next-page load from a
        // first-page load.
        return loadingMore;
    }

    @Override
    public void onBusinessSuccess(ArrayList<OneCourse> courses) {
        // Both the loading dialog and the loading view give way to the list, whichever one this
        // load used.
        dismissDialog(loadingDialog);
        showContentView(mLoadingView, mSwipeRefreshView);
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
        // A null or empty result shows the empty view over the content, and the adapter still
        // receives that value.
        if (courses == null || courses.isEmpty()) {
            emptyView = showEmptyDataWithTextRes(flContent, emptyView, R.string.empty_data);
        } else if (emptyView != null) {
            removeEmptyView(flContent, emptyView);
        }
        adapter.setCourseList(courses, status);
        // Only a first-page load scrolls back to the top, so later pages leave the scroll position
        // where it was.
        if (page == 1) {
            mRecyclerView.scrollToPosition(0);
        }
        // Cleared only after the list is updated, so the next end-of-list scroll can ask for
        // another page.
        loadingMore = false;
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        // isSpecialErrorCode's codes log the user out and reload from page 1 without showing a
        // message.
        if (isSpecialErrorCode(code)) {
            logout2();
            page = 1;
            retryLoad();
            return;
        }
        // When a next page fails, page is stepped back: a failed page 3 returns page to 2, and the
        // next end-of-list scroll asks for 3 again.
        if (loadingMore) {
            // The failed page is asked for again on the next scroll.
            page--;
            loadingMore = false;
        }
        if (adapter.isLoading()) {
            adapter.setLoading(false);
        }
        mSwipeRefreshView.setRefreshing(false);
        // The net state view appears only when no rows are listed, so a failed refresh leaves the
        // old rows visible.
        if (adapter.getItemCount() == 0) {
            showNetStateView(mLoadingView, mSwipeRefreshView);
        }
        // A blank message falls back to the generic try-again string before the snackbar is shown.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        showSnackbar2(mRecyclerView, -1, msg, null);
    }
}
