/*
 * Shows a paged list of notices for the course id taken from the launching intent, with
 * pull-to-refresh and load-more on scroll. NoticePresenter reads the course id and the page number
 * through getCourseId and getNoticeCount, and answers through onBusinessSuccess, onBusinessFailed
 * and scrollTo, which stores the total page count. Scrolling runs initViews, which requests the
 * next page once the last row is visible; isLoadingMore marks that request and is reported by
 * canScrollMore so replies can tell a load-more from a full reload. Several overridden hooks do
 * other work than their names say: unregisterReceivers sets up the swipe layout, registerReceivers
 * builds the list, initViews checks for load-more and initData2 hides the loading row.
 */
package com.evvifen.student.course.train_home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class TrainNoticeActivity extends BaseCompatActivity implements
		SwipeRefreshLayout.OnRefreshListener, RecyclerViewItemListener.OnItemListener,
		TrainContract.INoticeListView
{
	private SwipeRefreshLayout swipeRefresh;
	private FrameLayout rootLayout;
    private LoadingView loadingView;
    private NoticeAdapter adapter;
    
    private TrainContract.INoticePresenter presenter;
    
    /**滑动辅助*/
    private LinearLayoutManager layoutManager;
    /**
     * One-based page number; it is raised before a load-more request so getNoticeCount already
     * reports the new page.
     */
    private int page = 1;
    /**
     * Total pages from the presenter's scrollTo; while it is 0, no load-more is ever started.
     */
    private int pageCount;
    /**
     * True from the load-more request until its reply or failure clears it, which blocks a second
     * request.
     */
    private boolean isLoadingMore;
    /**RecyclerView总条目数*/
    private int totalItemCount;
    /**当前屏幕显示的第一项条目索引*/
    private int firstVisiblePosition;
    /**RecyclerView当前显示的条目数*/
    private int visibleItemCount;

    private String courseId;
	private View emptyView;

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Refresh always restarts from page 1 and turns the spinner on; offline, only the network
		// state view is shown.
		if(isNetworkConnected()) {
			page = 1;
			onNetworkChanged(true);
			loadNotices();
		} else {
			showNetStateView(loadingView, swipeRefresh);
		}
	}

	/**
	 * 请求加载公告
	 */
	private void loadNotices() {
		presenter.requestNotice();
	}
	
	private void showLoadMoreFooter() {
		adapter.setLoading(true);
	}
	
	@Override
	public String getCourseId() {
		return courseId;
	}
	
	@Override
	public void onBusinessFailed(String msg, String errorCode) {
		// Special error codes end the screen with result 272 instead of showing an error.
		if(isSpecialErrorCode(errorCode)) {
			setResult(272);
            finish();
			return;
		}
		showErrorToast(-1, TextUtils.isEmpty(msg) ?
				getString(R.string.faile_try_again_later) : msg);
		// A failed load-more rolls the page back, e.g. 3 to 2, so the next scroll asks for page 3
		// again, and hides the loading row.
		if(canScrollMore()) {
			page --;
			initData2();
			isLoadingMore = false;
		} else {
			showNetStateView(loadingView, rootLayout);
		}
		onNetworkChanged(false);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the swipe layout, list, adapter, presenter and loading view must all
		// exist before initData, which touches them.
		setContentView(R.layout.activity_train_notice);
		rootLayout = findViewById(R.id.common_swipe_recycler_root_fl);
		Toolbar toolbar = findViewById(R.id.toolbar_common);
		ToolbarCommonOperatorImpl operator = new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback(){
            @Override
            public void onBackClick() {
                finish();
            }
        });
		operator.setTitleRes(R.string.notice);
		Intent itt = getIntent();
		if (itt != null)
			courseId = itt.getStringExtra("course_id_key");
		presenter = new NoticePresenter(this);
		// Sets up swipeRefresh, which onNetworkChanged in initData uses.
		unregisterReceivers(); //初始化SwipeRefreshLayout
		registerReceivers(); //初始化RecyclerView
		initListeners();
		initData();
	}
	
	@Override
    public void onRefresh() {
        initData();
    }

	@Override
	protected void initViews() {
		if(layoutManager == null)
			return;
		visibleItemCount = layoutManager.getChildCount();
		totalItemCount = layoutManager.getItemCount();
		firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
		// Triggers when the last row is on screen, e.g. 8 visible from index 12 of 20 items gives
		// 20 >= 20, and only if more pages remain.
		if(!isLoadingMore && page < pageCount && (visibleItemCount + firstVisiblePosition >= totalItemCount)) {
			isLoadingMore = true;
			int tempPage = page + 1;
			try {
				page = tempPage;
				showLoadMoreFooter();
				loadNotices();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void initData2() {
		adapter.setLoading(false);
	}

	@Override
	protected void initListeners() {
        loadingView = findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
           		// The loading view's retry reloads from page 1, like a pull-to-refresh.
           		initData();
           		SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
	}

	@Override
	protected void registerReceivers() {
        RecyclerView rv = findViewById(R.id.common_recyclerview);
        layoutManager = new LinearLayoutManager(getBaseContext());
		adapter = new NoticeAdapter(getBaseContext());
		rv.setLayoutManager(layoutManager);
		// Every scroll event rechecks whether the next page should load.
		rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                initViews();
            }
		});
        rv.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(getBaseContext(),
        		DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));  
        rv.addItemDecoration(decoration);
        rv.addOnItemTouchListener(new RecyclerViewItemListener(this));
	}

	@Override
	protected void unregisterReceivers() {
		swipeRefresh = findViewById(R.id.common_swiperefresh);
        swipeRefresh.setColorSchemeResources(colorScheme);
        swipeRefresh.setOnRefreshListener(this);
	}

	@Override
	public int getNoticeCount() {
		// Reports the current page number to the presenter.
		return page;
	}

	@Override
	public void onItemClick(int position) {
		// A tap on the loading row or past the data gets null and is ignored.
		TrainNotice notice = adapter.getNotice(position);
		if (notice == null)
			return;
		IntentUtils.openWebview(this, notice.getUrl(), getString(R.string.notice_detail));
	}
	
	@Override
	protected void onNetworkChanged(boolean changeState) {
		swipeRefresh.setRefreshing(changeState);
	}

	@Override
	public void onItemLongClick(int position) {
		
	}
	
	@Override
	public void onBusinessSuccess(ArrayList<TrainNotice> message) {
		// Swaps the first-load view for the list on the first successful reply.
		if(loadingView.isShown())
			showContentView(loadingView, new View[] {swipeRefresh});
		onNetworkChanged(false);
		// Only an empty first page shows the empty view; an empty later page leaves the list as it
		// is.
		if(message.size() == 0 && page == 1) {
			emptyView = showEmptyDataWithTextRes(rootLayout, emptyView, R.string.empty_data);
		} else if(emptyView != null && emptyView.isShown()) {
			removeEmptyView(rootLayout, emptyView);
		}
		// A load-more reply only hides the loading row and redraws: NoticePresenter has already
		// appended the page to its list, which the adapter holds since setList. Other replies
		// replace the list through setList.
		if(canScrollMore()) {
			initData2();
			isLoadingMore = false;
			adapter.notifyDataSetChanged();
		} else {
			adapter.setList(message);
		}
	}

	@Override
	public void scrollTo(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	public boolean canScrollMore() {
		return isLoadingMore;
	}

	private static class NoticeVH extends RecyclerView.ViewHolder {
		private final TextView titleView;
		private final TextView dateView;
		
		public NoticeVH(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.train_notice_title);
			dateView = itemView.findViewById(R.id.train_notice_date);
		}
		
		public void bind(TrainNotice notice) {
			titleView.setText(notice.getTitle());
			// The date string is read as seconds and scaled to milliseconds, e.g. "90" becomes
			// 90000.
			dateView.setText(StringUtils.formatDate(Long.parseLong(notice.getDate()) * 1000L));
		}
		
	}
	
	private class NoticeAdapter extends AbsRecyclerAdapter<ArrayList<TrainNotice>> {
	
		public NoticeAdapter(Context context) {
			super(context);
		}
	
		@Override
		protected int getHeaderCount() {
			return 0;
		}
	
		@Override
		public int getItemViewType(int position) {
			// The last row is the loading row while loading is set; every other row is a notice.
			if (loading && position == itemCount - 1)
				return TYPE_HEADER;
			return TYPE_FOOTER;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int viewHolderType = holder.getItemViewType();
			if(viewHolderType == TYPE_FOOTER) {
				((NoticeVH) holder).bind(data.get(position));
			}
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if(viewType == TYPE_FOOTER) {
				return createDataViewHolder(parent);
			} else if(viewType == TYPE_HEADER) {
				return createDefaultFooterViewHolder(parent);
			}
			// Types other than notice and loading rows are left to the base class.
			return super.onCreateViewHolder(parent, viewType);
		}
	
		@Override
		protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
			return new NoticeVH(LayoutInflater.from(context).inflate(
					R.layout.train_notice_item, parent, false));
		}
	
		TrainNotice getNotice(int position) {
			// Returns null for a missing or empty list or a position at or past its size.
			if (data == null || data.size() == 0 || data.size() <= position)
				return null;
			return data.get(position);
		}
		
	}
}
