/*
 * Shows the signed-in user's study records in a pull-to-refresh list and fetches them from the
 * server one page at a time as the user scrolls. onViewCreated binds the swipe layout, then the
 * recycler with its adapter and scroll listener, then the loading view, and only then requests
 * page 1. Each request posts the user id, auth token and page number, and ResponseCallback parses
 * the JSON array and either replaces or appends to records. Both result paths end in
 * finishLoading, which clears the spinners and shows the loading state when no records are held.
 * The inherited page, pageCount and isLoading fields keep scroll-triggered loads in step, and
 * check-mode, select-all and delete actions go to the adapter or to a confirmation dialog.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.adapter.RecordRecyclerAdapter;
import com.evvifen.student.beans.StudyRecord;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.views.LoadingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class LearnRecordFragment extends CommonFragment implements RecordRecyclerAdapter.CheckAllCallback, RecordActions {
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayoutManager layoutManager;
	RecyclerView recyclerView;
	LoadingView loadingView;
	ArrayList<StudyRecord> records;
	RecordRecyclerAdapter adapter;
	CommonCallback listener;

	public static LearnRecordFragment newInstance() {
		return new LearnRecordFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These steps must run before loadInitialData, because the request path touches
		// swipeRefreshLayout, and the response callbacks use adapter and recyclerView.
		onToolbarCreated(view);
		onFooterCreated(view);
		initViews(view);
		loadInitialData();
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
		try {
			loadingView.setClickListener(new RetryClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadInitialData() {
		try {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				setUserVisible(true);
				// Page 1 is requested with loadMore false, so its response replaces the list
				// instead of appending to it.
				page = 1;
				loadPage(page, false);
			} else {
				// With no network, no request is made, and the loading view is shown with its
				// retry listener.
				showLoadingState(loadingView, recyclerView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setUserVisible(boolean show) {
		super.setUserVisible(show);
		// swipeRefreshLayout is only assigned in onToolbarCreated, so calls made before that skip
		// the spinner.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(show);
		}
	}

	@Override
	protected void onToolbarCreated(View view) {
		super.onToolbarCreated(view);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
		swipeRefreshLayout.setColorSchemeResources(colorSchemeRes);
		swipeRefreshLayout.setOnRefreshListener(refreshListener);
	}

	@Override
	protected void onFooterCreated(View view) {
		super.onFooterCreated(view);
		recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new RecordRecyclerAdapter(getActivity(), this);
		recyclerView.setAdapter(adapter);
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(scrollListener3);
	}

	final void checkLoadMore() {
		// isLoadingMore holds the number of child views currently laid out, not a flag.
		isLoadingMore = layoutManager.getChildCount();
		total = layoutManager.getItemCount();
		lastItem = layoutManager.findFirstVisibleItemPosition();
		// For example, with 5 children shown, the first visible at position 15 and 20 items, 5 +
		// 15 >= 20, so the next page loads if no load is running and page < pageCount.
		if ((!isLoading) && (page < pageCount) && (isLoadingMore + lastItem >= total)) {
			// Set before the request so further scroll events cannot start a duplicate load;
			// finishLoading clears it.
			isLoading = true;
			try {
				page++;
				adapter.showBottomLoadingView(true);
				loadPage(page, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private RecyclerView.OnScrollListener scrollListener3 = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			checkLoadMore();
		}
	};

	@Override
	protected void loadPage(int page, boolean loadMore) {
		// The server reads values by position: index 5 is the user id, 7 the auth token and 11 the
		// page number.
		String param[] = {"", "", "", "", "", Constant.getUserId(), "", CtoApplication.getInstance().getAuthToken(),
				"", "", "", String.valueOf(page)};
		ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> nvps = needPvParams ? buildPvParams(param) : RequestHelper.buildParams(param);
		// Each request gets its own ResponseCallback, which records whether it was a load-more and
		// for which page.
		RecordCallback callback = new RecordCallback(LearnRecordFragment.this, String.class, new ResponseCallback(this, loadMore, page));
		RequestHelper.post(getContext(), nvps, callback, needPvParams);
	}

	private class ResponseCallback implements RecordCallback.ResponseCallback {

		private boolean loadMore;
		private int page;
		private LearnRecordFragment f;

		private ResponseCallback(LearnRecordFragment f, boolean loadMore, int page) {
			this.loadMore = loadMore;
			this.page = page;
			this.f = f;
		}

		@Override
		public void onSuccess(boolean isSuccess, int code, String message, String data) {
			try {
				if (isSuccess) {
					if ((data != null)) {
						try {
							f.loadRecords(data, loadMore);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The layout animation plays only when the first page arrives.
						if (page <= 1) {
							recyclerView.scheduleLayoutAnimation();
						}

					}
				} else {
					// A failed load-more rolls the fragment's page counter back, so the next
					// scroll asks for the same page again.
					if (loadMore) {
						f.page--;
					}
					if (adapter.isLoading()) {
						adapter.showBottomLoadingView(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (adapter.isLoading()) {
					adapter.showBottomLoadingView(false);
				}
			}
			// Runs after success, a failed result or a caught exception, so the spinners are
			// always reset.
			f.finishLoading();
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			if (loadMore) {
				f.page--;
			}
			f.finishLoading();
		}
	}

	private void loadRecords(@NonNull String result, boolean isLoadMore) {
		Gson gson = new Gson();
		// A load-more appends the parsed page to records, creating the list if needed, while a
		// first load replaces records and reinitialises the adapter.
		if (isLoadMore) {
			ArrayList<StudyRecord> list = gson.fromJson(result, new TypeToken<ArrayList<StudyRecord>>() {
			}.getType());
			if (records == null) {
				records = new ArrayList<>();
			}
			// Removes the bottom loading row before the adapter gets the longer list.
			onRefreshStarted();
			records.addAll(list);
			adapter.refreshDataSet(records);
		} else {
			records = gson.fromJson(result, new TypeToken<ArrayList<StudyRecord>>() {
			}.getType());
			adapter.initData(records);
		}
	}

	final void finishLoading() {
		// The bottom loader is hidden only when a load-more was running.
		if (isLoading) {
			onRefreshStarted();
			isLoading = false;
		}
		setUserVisible(false);
		// A null or empty list shows the loading view, which offers a retry.
		if (records == null || records.size() < 1) {
			showLoadingState(loadingView, recyclerView);
		}
	}

	@Override
	protected void onRefreshStarted() {
		if (adapter.isLoading()) {
			adapter.showBottomLoadingView(false);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The listener is kept only if the host implements CommonCallback; otherwise
			// onCheckAllChanged does nothing.
			if (context instanceof CommonCallback) {
				listener = (CommonCallback) context;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onCheckAllChanged(boolean isChecked) {
		if (listener != null) {
			listener.onFinish(isChecked);
		}
	}

	/**
	 * A record is deleted by its special chapter id when one is set, otherwise by its normal id,
	 * and its position goes along to the dialog listener.
	 */
	@Override
	public void onRecordChecked(String normalChapterId, String specialChapterId, int position) {
		// 单个删除
		if ("".equals(specialChapterId)) {
			confirmDelete(normalChapterId, "", position);
		} else {
			confirmDelete("", specialChapterId, position);
		}
	}

	@Override
	public void onSelectAllChanged(boolean isSelectAll) {
		try {
			if (isSelectAll) {
				adapter.selectAll();
			} else {
				adapter.resetSelection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckModeChanged(boolean isCheckMode) {
		try {
			adapter.setCheckMode(isCheckMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDeleteClicked() {
		// 批量删除
		if (adapter == null || adapter.getNormalChapterIds().size() + adapter.getSpecialChapterIds().size() == 0) {
			DialogUtils.showTip(getActivity(), getString(R.string.please_select_which_to_delete));
			return;
		}
		// Both selections are passed as list strings, and position -1 marks a batch delete.
		confirmDelete(adapter.getNormalChapterIds().toString().replaceAll("", ""),
				adapter.getSpecialChapterIds().toString().replaceAll("", ""), -1);
	}

	private void confirmDelete(
			final String normalChapterIds, final String specialChapterIds, final int adapterPosition) {
		DialogUtils.showConfirm(getActivity(), getString(R.string.sure_delete_notice),
				new DeleteConfirmListener(this, normalChapterIds, specialChapterIds, adapterPosition));
	}
}
