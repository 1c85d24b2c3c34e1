/*
 * Shows the logged-in user's packs in a pull-to-refresh list that loads page by page.
 * onViewCreated sets up the swipe layout, the list and the loading view, then calls initData,
 * which resets to page 1 and asks the presenter for it. The presenter's callbacks set the page
 * total and the empty text, then onBusinessSuccess or onBusinessFailed update the adapter, the
 * footer and the empty view. mLoading, mPageCurrent and mPageTotal, shared with the base fragment,
 * track whether a next-page load is in flight and which page it is for.
 */
package com.evvifen.student.personal.myClass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class MyClassFragment extends BaseFragment implements MyClassContract.View<ArrayList<PackModel>>, MyClassAdapter.OnItemClickListener {

	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayoutManager layoutManager;
	private LoadingView loadingView;
	private MyClassAdapter adapter;
	private View emptyView;
	private final MyClassContract.Presenter presenter = new MyClassPresenter(this);
	private int emptyImageRes = R.drawable.ic_empty_bear_120dp;
	private String emptyText = "";

	/**
	 * Any exception here, such as from a fragment with no activity, is only logged.
	 */
	private void notifyTrainListAndFinish() {
		try {
			RxBus.getInstance().post(new EventModel("event_train_list"));
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		try {
			// Offline, the network state view is shown and no request is made; tapping the loading
			// view retries through initData.
			if (CheckUtils.isNetworkAvailable(getActivity())) {
				showSwipeRefresh(true);
				mPageCurrent = 1;
				loadData(mPageCurrent, false);
			} else {
				showNetWorkState(loadingView, recyclerView);
				cancelLoadingDialog(mLoadingDialog);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initLoadingView(View rootView) {
		super.initLoadingView(rootView);
		loadingView = rootView.findViewById(R.id.LoadingView);
		try {
			loadingView.setClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					showLoadingDialog();
					initData();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initRecyclerView(View rootView) {
		super.initRecyclerView(rootView);
		recyclerView = rootView.findViewById(R.id.common_recyclerview);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MyClassAdapter(getActivity());
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		// Clearing first keeps a single scroll listener if the list is set up again.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(mRecyclerScrollListener);
		adapter.setOnItemClickListener(this);
	}

	@Override
	protected void initSwipeView(View swipeView) {
		super.initSwipeView(swipeView);
		swipeRefreshLayout = swipeView.findViewById(R.id.common_swiperefresh);
		swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
		swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
	}

	@Override
	protected void loadData(int page, boolean loadMore) {
		// Without a login, only a notice is shown and the presenter is not called.
		if (Constant.isLogin()) { // 已经登录
			presenter.loadPage(page);
		} else {
			showToast(-1, getString(R.string.relogin_notice));
		}
	}

	@Override
	public void onBusinessFailed(String message, String errorCode) {
		cancelLoadingDialog(mLoadingDialog);
		((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
		// A failed next-page load drops the footer and steps mPageCurrent back, so the next scroll
		// asks for the same page again. For example, a failure on page 3 leaves mPageCurrent at 2.
		if (mLoading) {
			removeFooterView();
			mPageCurrent--;
			mLoading = false;
		}
		showSwipeRefresh(false);
		// An auth error logs out and closes the screen before any snackbar is shown.
		if (isAuthError(errorCode)) {
			logout();
			getActivity().finish();
			return;
		}
		message = TextUtils.isEmpty(message) ? getString(R.string.faile_try_again_later) : message;
		showSnackbar(recyclerView, -1, message, null);

		// The network state view replaces the list only when the list shows nothing yet.
		if (adapter == null || adapter.getItemCount() < 1) {
			showNetWorkState(loadingView, recyclerView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
	}

	@Override
	protected void onScrollLoading() {
		super.onScrollLoading();
		mChildCount = layoutManager.getChildCount();
		mItemCount = layoutManager.getItemCount();
		mFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
		// A next page loads when none is in flight, more pages remain and the last item is
		// visible. With 5 rows on screen starting at position 15 of 20 items, 5 + 15 >= 20, so
		// page 2 follows page 1 when mPageTotal is at least 2.
		if (!mLoading && mPageCurrent < mPageTotal && (mChildCount + mFirstVisibleItemPosition) >= mItemCount) {
			mLoading = true;
			int nextPage = mPageCurrent + 1;
			try {
				mPageCurrent = nextPage;
				adapter.setLoading(true);
				loadData(mPageCurrent, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSwipeRefresh() {
		initData();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData uses the loading view and the list, so it runs after the three setup calls.
		initSwipeView(view);
		initRecyclerView(view);
		initLoadingView(view);
		initData();
	}

	@Override
	protected void removeFooterView() {
		super.removeFooterView();
		if (adapter.isLoading()) {
			adapter.setLoading(false);
		}
	}

	@Override
	protected void showSwipeRefresh(boolean isRefresh) {
		super.showSwipeRefresh(isRefresh);
		if (swipeRefreshLayout != null)
			swipeRefreshLayout.setRefreshing(isRefresh);
	}

	@Override
	public void onBusinessSuccess(ArrayList<PackModel> data) {
		setWaitGone(loadingView, recyclerView);
		cancelLoadingDialog(mLoadingDialog);
		if (data != null) {
			((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
			// canScrollMore is still true here during a next-page load, because mLoading is
			// cleared only at the end. The presenter then passes the whole accumulated list, which
			// replaces the adapter data.
			if (canScrollMore()) {
				removeFooterView();
				adapter.replaceData(data);
			} else {
				adapter.loadFinished(data);
			}
		} else {
			// A null list on page 1 shows the empty view with the server message as its text, and
			// tapping that text posts the train list event and closes the activity. A null list on
			// a later page leaves the adapter as it is.
			if (mPageCurrent == 1) { // 为第一页数据
				emptyView = ((BaseCompatActivity) getActivity()).showEmptyDataWithText((ViewGroup) getView(), emptyView, emptyImageRes, emptyText);
				emptyView.findViewById(R.id.empty_data_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						notifyTrainListAndFinish();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				adapter.loadFinished(null);
			}
		}
		showSwipeRefresh(false);
		mLoading = false;
	}

	@Override
	public void onItemClick(String trainId) {
		IntentUtils.openTrainHome(getContext(), trainId);
	}

	@Override
	public void scrollTo(int pageCount) {
		// Stores the server's total page count, which bounds onScrollLoading.
		this.mPageTotal = pageCount;
	}

	@Override
	public boolean canScrollMore() {
		// True while a next-page load is in flight, which makes the presenter append instead of
		// replace.
		return mLoading;
	}

	@Override
	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}
}
