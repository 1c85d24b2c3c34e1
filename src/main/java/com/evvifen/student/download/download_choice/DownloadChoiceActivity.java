/*
 * Lets a signed-in user pick chapters of one course and queue them for offline download through a
 * bound download service. Intent extras seed the course details and whether the screen was opened
 * from a detail page. Each onResume reloads the stored chapter records, then asks the presenter
 * for either the chapter list or the course modules; the results come back through the view
 * callbacks and fill the adapter. Selection changes return through onCheckChanged, which relabels
 * the bottom buttons. Confirming runs a permission request, a storage check, a 50-record cap and a
 * network check before the chosen map goes to the service binder, which is bound only between
 * onStart and onStop.
 */
package com.evvifen.student.download.download_choice;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.private_service.PrivateService;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.FileBean;
import com.evvifen.student.course.chapter.FileNoTitleBean;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.download.DownloadService;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.analytics.AnalyticsPresenter;
import com.evvifen.student.receiver.DownloadCapabilitiesReceiver;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.file.StorageUtil;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.DefinitionDialog;
import com.evvifen.student.views.dialog.DialogLoading;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as the presenter's view, the adapter's selection callback and the capability receiver's
 * listener. The presenter is built with this instance in a field initializer, so it exists before
 * onCreate runs.
 */
public class DownloadChoiceActivity extends BaseCompatActivity implements View.OnClickListener,
		DownloadChoiceAdapter.CheckCallback, DownloadChoiceContract.View<ArrayList<Chapter>>, DownloadCapabilitiesReceiver.Listener {
	
	/**
	 * Passed to setResult in onBackPressed, along with the launching intent.
	 */
	public static final int RESULT_CODE_BACK = 0x95;

	/**
	 * Extra keys read in initIntent; the course ID key is read again in onNewIntent to detect a
	 * switch of course.
	 */
	public static final String EXTRA_COURSE_NAME = "course_name";
	public static final String EXTRA_COURSE_AUTHOR = "course_author";
	public static final String EXTRA_COURSE_DESC = "course_desc";
	public static final String EXTRA_IMG_URL = "img_url";
	public static final String EXTRA_COURSE_ID = "course_id";
	public static final String EXTRA_ISFROM_DETAIL = "isfrom_detail";
	public static final String EXTRA_IS_FREE = "is_free";
	public static final String EXTRA_IS_BUY = "is_buy";
	public static final String EXTRA_COURSE_TYPE = "course_type";
	
	private String courseName;
	private String courseAuthor;
	private String imgUrl;
	private String courseId;
	/**
	 * This default is overwritten in initIntent by the extra, which gives null when the intent
	 * lacks it.
	 */
	private String courseType = "3";
	/**
	 * Together with isCourseChanged, decides whether a load or a pull-to-refresh asks for the
	 * chapter list or for the course modules.
	 */
	private boolean isFromDetail;
	/**
	 * isBuy or isFree is handed to the adapter with every chapter list; both flags are overwritten
	 * when showCourseDesc receives course details.
	 */
	private boolean isBuy;
	private boolean isFree;

	private LoadingView loadingView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private DownloadChoiceAdapter adapter;
	private LinearLayout rootLayout;
	private View bottomRoot;
	private LinearLayout definitionLayout;
	private TextView definitionText;
	private Button allButton;
	private Button confirmButton;
	/**
	 * Holds the empty view while it may be in the layout; non-null means it must be removed before
	 * chapters are shown again.
	 */
	private View noDataView;

	/**
	 * Created in initIntent; it supplies the stored chapters for this course and the total record
	 * count used for the download cap.
	 */
	private DbContract.Presenter dbPresenter;
	private DownloadChoiceContract.Presenter presenter = new DownloadChoicePresenter(this);
	private AnalyticsPresenter analyticsPresenter = new AnalyticsPresenter();

	/**
	 * Shared by the loading dialog and the queueing dialog. Each new show replaces the reference,
	 * so dismissLoadingDialog closes only the most recent one.
	 */
	private DialogLoading loadingDialog2;
	/**
	 * Requested on every confirm before any download starts.
	 */
	String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private DownloadCapabilitiesReceiver capabilitiesReceiver;

	/**
	 * Set by onNewIntent when a different course ID arrives. While true, loads use loadData
	 * instead of loadChapterList.
	 */
	private boolean isCourseChanged = false;
	/**
	 * Tracks the service connection. onSuccess and onFullUpdate skip their reload while this is
	 * false, and onStop unbinds only when it is true.
	 */
	private boolean isServiceBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// rootLayout is looked up first because the empty view is later added to it. initIntent
		// runs before initView so that dbPresenter exists by the time onResume calls initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_choice_list);
		rootLayout = (LinearLayout) findViewById(R.id.download_choice_root);

		initIntent();
		initView();

		// Created here but registered only in onStart and unregistered in onStop.
		capabilitiesReceiver = new DownloadCapabilitiesReceiver(this, getApplicationContext());
		// Must run after initView, which is where definitionText is found.
		updateDefinitionText();
	}

	/**
	 * Called from onResume and from the loading view's retry click, so data reloads each time the
	 * screen returns to the foreground. The dialog is closed later by a result callback, or here
	 * in the catch block.
	 */
	private void initData() {
		try {
			loadingDialog2 = CtoDialogManager.showLoadingCancelable(this, getString(R.string.loading_source), true);
			// Gives the adapter the stored records for this course and type before the remote
			// request is made.
			loadChapters();
			// A detail-page launch for the same course asks for the chapter list directly;
			// otherwise the modules are requested.
			if (isFromDetail && !isCourseChanged) {
				loadChapterList();
			} else {
				loadData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}
			dismissLoadingDialog();
		}
	}

	/**
	 * Any exception is only logged. dbPresenter is created inside the same try block, so it is set
	 * only if reading the extras did not throw.
	 */
	private void initIntent() {
		try {
			Intent intent = getIntent();
			courseName = intent.getStringExtra(EXTRA_COURSE_NAME);
			courseAuthor = intent.getStringExtra(EXTRA_COURSE_AUTHOR);
			imgUrl = intent.getStringExtra(EXTRA_IMG_URL);
			courseId = intent.getStringExtra(EXTRA_COURSE_ID);
			isFromDetail = intent.getBooleanExtra(EXTRA_ISFROM_DETAIL, false);
			isBuy = intent.getBooleanExtra(EXTRA_IS_BUY, false);
			isFree = intent.getBooleanExtra(EXTRA_IS_FREE, false);
			courseType = intent.getStringExtra(EXTRA_COURSE_TYPE);

			dbPresenter = new DbPresenter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Bound in onStart and unbound in onStop. The binder it stores is the one startMultiDownload
	 * hands the chapters to.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			isServiceBound = false;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			downloadBinder = (DownloadService.MyBinder) service;
			isServiceBound = true;
		}
	};

	private DownloadService.MyBinder downloadBinder;
	/**
	 * True only when free time is on, its sign flag is on and the member condition is on, each
	 * compared with the string "1". When there is no free time entity, isFreeTime stays false and
	 * the second check short-circuits before reading that entity again.
	 */
	private boolean isFreeCourse(CourseDesc courseDesc) {
        boolean isFreeTime = false;
        CourseDesc.FreeTimeEntity freeTime = courseDesc.getFreeTime();
        if (freeTime != null) {
            isFreeTime = TextUtils.equals(courseDesc.getFreeTime().getIsFreeTime(), "1");
        }
        boolean isFreedTimeSign = isFreeTime && TextUtils.equals("1", courseDesc.getFreeTime().getIsFreeTimeSign());
        String isMemberCondition = courseDesc.getIsMemberCondition();
        return isFreeTime && isFreedTimeSign && TextUtils.equals("1", isMemberCondition);
    }

	/**
	 * BIND_AUTO_CREATE creates the service when needed. The binder arrives later through the
	 * connection callback, so downloadBinder can still be null right after this call.
	 */
	private void bindDownloadService() {
		try {
			Intent intent = new Intent(this, DownloadService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list and adapter are built (in registerReceivers) and the bottom buttons are found
	 * before any selection callback can reach onCheckChanged.
	 */
	private void initView() {
		initTitleBar(getString(R.string.title_activity_choice_download_list), true);
		initDefinitionViews();
		initSwipeRefresh();
		registerReceivers();
		initBottomBar();
		initListeners();
	}

	private void initDefinitionViews() {
		definitionLayout = (LinearLayout) findViewById(R.id.ll_definition);
		definitionText = (TextView) findViewById(R.id.tv_definition);
		definitionLayout.setOnClickListener(this);
		definitionText.setOnClickListener(this);
	}

	@Override
	protected void registerReceivers() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView_download_choice);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		adapter = new DownloadChoiceAdapter();
		adapter.setCheckCallback(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * Downloads only if storage permission is granted; a refusal shows a toast and queues nothing.
	 */
	private void requestPermissionThenDownload() {
		new RxPermissions(this)
				.request(storagePermissions)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean grant) throws Exception {
						if (grant) {
							downloadSelectedChapters();
						} else {
							showToast2(-1, getString(R.string.permission_refuse_tips));
						}
					}
				});
	}

	/**
	 * Taken on API 23 and later when the permission is not yet held. After a grant, it initializes
	 * the private service with a file in the media directory's encrypt folder before downloading.
	 */
	private void requestPermissionInitServiceThenDownload() {
		new RxPermissions(this)
				.request(storagePermissions)
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean grant) throws Exception {
						if (grant) {
							String mediaDir = FileUtils.getMediaDir(DownloadChoiceActivity.this) + FileUtils.ENCRYPT_DIR;
							String initPath = mediaDir + "encryptedApp.dat";
							PrivateService.initService(getApplicationContext(), initPath);
							downloadSelectedChapters();
						} else {
							showToast2(-1, getString(R.string.permission_refuse_tips));
						}
					}
				});
	}

	/**
	 * Callers catch the declared exception and stop the refresh spinner or show the network error
	 * state.
	 */
	public void loadChapterList() throws Exception {
		presenter.downloadSelected();
	}

	/**
	 * The steps run in order: login, a non-empty selection, free space, then the record cap. Each
	 * failing step shows its own toast and stops, except a missing login, which returns silently.
	 */
	private void downloadSelectedChapters() {
		try {
			// The selected map is ordered by ascending key, which decides which chapters are kept
			// when only part of the selection can be downloaded.
			TreeMap<Integer, Chapter> chapterTreeMap = adapter.getSelectedMap();
			if (Constant.isLogin(this)) {
				int size = chapterTreeMap.size();
				if (size > 0) {
					try {
						// The saved location chooses which storage is checked. When location 1 has
						// an SD card size of 0, the toast reports removed storage rather than a
						// lack of space.
						boolean hasEnoughSpace = FileUtils.hasEnoughSpace(CtoApplication.getInstance().getNormalPrefs().getSaveLocation());
						if (!hasEnoughSpace) {
							if (CtoApplication.getInstance().getNormalPrefs().getSaveLocation() == 1
									&& StorageUtil.getSdCardAvailableSize() == 0L) {
								CtoApplication.getInstance().showToastRes(R.string.notice_download_faile_by_storage_removed);
							} else {
								CtoApplication.getInstance().showToastRes(R.string.notice_download_faile_by_space_shortage);
							}
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Caps stored records at 50. With 45 stored and 8 selected, 5 remain and
					// downloadPartial keeps the first 5 selected chapters. With 50 or more stored,
					// the limit toast is shown, formatted with 50.
					int downloadedCount = dbPresenter.countAllRecords();
					long remainPermitDownloadCount = 50 - downloadedCount;
					if (remainPermitDownloadCount > 0) {
						downloadPartial(remainPermitDownloadCount, size, chapterTreeMap);
					} else {
						if (downloadedCount == 0) {
							downloadPartial(50L, size, chapterTreeMap);
						} else {
							Toast.makeText(this, String.format(getResources().getString(R.string.download_count_over_than_limit_notice), 50), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
				ViewUtils.showTextToast(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
				}
			}
		} catch (Exception e) {
			// Any failure shows the empty-selection toast and closes the loading dialog.
			e.printStackTrace();
			ViewUtils.showTextToast(getApplicationContext(), getString(R.string.notice_choice_chapter_null));
			dismissLoadingDialog();
		}
	}

	private void dismissLoadingDialog() {
		try {
			// Checks for null and for visibility, so calls repeated from several callbacks do
			// nothing once the dialog is gone.
			if (loadingDialog2 != null && loadingDialog2.isShowing()) {
				loadingDialog2.dismiss();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListeners() {
		loadingView = (LoadingView) findViewById(R.id.LoadingView);
		try {
			loadingView.setClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					try {
						initData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Used on a fresh open, or when onNewIntent reports a different course.
	 */
	private void loadData() {
		presenter.loadModules();
	}
	
	/**
	 * Queries stored chapters by course ID and type. Runs on every initData, and again after
	 * onSuccess and onFullUpdate while the service is bound.
	 */
	private void loadChapters() {
		List<Chapter> latestChapters = dbPresenter.queryChaptersByCourseAndUser(courseId, courseType);
		adapter.setLatestChapters(latestChapters);
	}
	
	private void initBottomBar() {
		bottomRoot = findViewById(R.id.download_choice_bottom_root);
		allButton = (Button) findViewById(R.id.download_choice_all_btn);
		allButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.download_confirm_btn);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Maps the saved preference to a label: 0 gives standard and 2 gives super definition. Every
	 * other value, including 1, gives high definition.
	 */
	private void updateDefinitionText() {
		int videoDefinition = CtoApplication.getInstance().getConfigPrefs().getVideoDefinition();
		if (videoDefinition == 0) {
			definitionText.setText("标清");
		} else if (videoDefinition == 2) {
			definitionText.setText("超清");
		} else {
			definitionText.setText("高清");
		}
	}

	@Override
	public String getCourseId() {
		return courseId;
	}

	@Override
	public String getOrigType() {
		return courseType;
	}

	@Override
	public void onSuccess() {
		try {
			if(!isServiceBound) {
				return;
			}
			loadChapters();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFullUpdate() {
		try {
			if(!isServiceBound) {
				return;
			}
			loadChapters();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissLoadingDialog();
	}
	
	/**
	 * Hides the loading view and shows the list; showLoadingState does the reverse.
	 */
	private void showRecyclerView() {
		try {
			loadingView.setVisibility(View.GONE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A pull uses the same branch as initData but skips the stored-chapter reload and the loading
	 * dialog.
	 */
	private void initSwipeRefresh() {
		try {
			swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.choice_download_swiperefresh);
			swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1,
					R.color.color_scheme_1_2, R.color.color_scheme_1_3,
					R.color.color_scheme_1_4);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					try {
						if (isFromDetail && !isCourseChanged) {
							loadChapterList();
						} else {
							loadData();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 33 is handled here; all other results are left to the base class.
		if (requestCode == 33 && isNotPaid(data)) {
			onEffectEnd(null, false, 1000L);
		}
	}

	@Override
	public void onBackPressed() {
		// Returns the launching intent with RESULT_CODE_BACK so the caller can tell a back press
		// apart from other exits.
		setResult(RESULT_CODE_BACK, getIntent());
		super.onBackPressed();
	}

	@Override
	public void onBusinessFailed(String message, String code) {
		if (noDataView != null) {
			bottomRoot.setVisibility(View.VISIBLE);
			removeEmptyView(rootLayout, noDataView);
		}
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
		dismissLoadingDialog();
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.faile_try_again_later);
		}
		if (isSpecialErrorCode(code)) {
			logout2();
			finish();
			return;
		}
		showSnackbar2(swipeRefreshLayout, -1, message, null);
	}

	@Override
	public void onProgress(String msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, coming back from another screen or from a new intent
		// refreshes both the stored and the remote chapters.
		initData();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		// The finish text opens the download list when the screen came from a detail page;
		// otherwise it just closes this screen.
		if (id == R.id.tv_finish) {
			if (isFromDetail) {
				IntentUtils.openDownloadActivity(this, true, false, null, null);
			} else {
				finish();
			}
		} else if (id == R.id.download_choice_all_btn) {
			if (adapter != null) {
				adapter.toggleSelectAll();
			}
		} else if (id == R.id.download_confirm_btn) {
			onConfirmDownloadClicked();
		} else if (id == R.id.ll_definition || id == R.id.tv_definition) {
			// A fast second tap is ignored but is still reported to the click tracker before
			// returning.
			if (NoDoubleClickUtils.isFastDoubleClick()) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			DefinitionDialog definitionDialog = new DefinitionDialog();
			definitionDialog.setOnClickListener(new DefinitionDialog.OnClickListener() {
				@Override
				public void onQualitySelected(int type) {
					// This callback changes only the label. Any non-zero type shows super
					// definition and 0 shows standard; updateDefinitionText reads the preference
					// again only in onCreate.
					if (type != 0) {
						definitionText.setText("超清");
					} else {
						definitionText.setText("标清");
					}
				}
			});
			definitionDialog.show(getSupportFragmentManager(), DefinitionDialog.TAG);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void onConfirmDownloadClicked() {
		try {
			// On API 23 and later, without storage permission, the path that also initializes the
			// private service is taken. An exception falls back to the plain path.
			if(Build.VERSION.SDK_INT >= 23 &&
					ContextCompat.checkSelfPermission(DownloadChoiceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
				requestPermissionInitServiceThenDownload();
			} else {
				requestPermissionThenDownload();
			}
		} catch (Exception e) {
			requestPermissionThenDownload();
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckChanged(boolean checked, TreeMap<Integer, Chapter> map) {
		try {
			if (allButton != null) {
				// With 4 chapters selected out of 4 selectable, the button switches to its
				// deselect label and all are marked selected, even when checked is false. Fewer
				// selected, or an empty map, restores the select-all label.
				if (checked || (map.size() != 0 && map.size() == adapter.getSelectableCount())) {
					allButton.setText("反选");
					adapter.setAllSelected(true);
				} else {
					adapter.setAllSelected(false);
					allButton.setText("全选");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null map only skips the count text. Otherwise the count shows in the download label,
		// for example 4 for four chapters.
		if (map != null) {
			confirmButton.setText(String.format("下载（%d）", map.size()));
		}
	}

	private void showLoadingState(LoadingView.NetState netState) {
		try {
			// Hides the list and shows the loading view with the image for the given network
			// state.
			swipeRefreshLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setImageOnNetChange(netState);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showChapters(ArrayList<Chapter> data) {

	}

	@Override
	public void showCourseDesc(CourseDesc courseDesc) {
		if (courseDesc != null) {
			courseName = courseDesc.getName();
			courseAuthor = courseDesc.getLecturerInfo().getName();
			imgUrl = courseDesc.getImageUrl();
			boolean isVipCourseAndBuyVip=courseDesc.isVip() && courseDesc.isVipUser();
			isBuy = StringUtils.parseInt(courseDesc.getIsPay()) != 0 || isVipCourseAndBuyVip;
			boolean isFreeCourse = StringUtils.parseFloat(courseDesc.getGoldCoin()) == 0.0F && !courseDesc.isVip()||isFreeCourse(courseDesc);
			isFree = isFreeCourse;
			try {
				loadChapterList();
			} catch (Exception e) {
				e.printStackTrace();
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
				showNetError();
			}
		}
	}

	@Override
	public String getSortOrder() {
		return "2000";
	}

	@Override
	public String getStartTag() {
		return null;
	}

	@Override
	public String getModuleId() {
		return null;
	}

	@Override
	public String getTrainId() {
		return null;
	}

	@Override
	public void scrollTo(int moduleId) {

	}

	@Override
	public int getPageType() {
		return 1;
	}

	@Override
	public void showFile(FileBean data) {

	}

	@Override
	public void showFileNoTitle(FileNoTitleBean data) {

	}

	@Override
	public boolean canScrollMore() {
		return false;
	}

	/**
	 * An empty list hides the bottom bar and shows the empty view. The first non-empty result
	 * after that restores the bar and removes the empty view. The finally block always stops the spinner
	 * and closes the dialog.
	 */
	@Override
	public void onBusinessSuccess(ArrayList<Chapter> data) {
		// The list is shown before the data check, so even an empty result hides the loading view.
		showRecyclerView();
		try {
			if (data == null || data.size() == 0) {
				bottomRoot.setVisibility(View.GONE);
				noDataView = showEmptyDataWithTextRes(rootLayout, noDataView, -1);
			} else {
				if (noDataView != null) {
					bottomRoot.setVisibility(View.VISIBLE);
					removeEmptyView(rootLayout, noDataView);
					// Re-attaches the recycler view to the refresh layout if removing the empty
					// view left it without a parent.
					if (recyclerView.getParent() == null) {
						swipeRefreshLayout.addView(recyclerView);
					}
				}
				// preset data
				int size = data.size();
				// Every chapter gets the course name, author, image, the total as text and its
				// position. With 3 chapters the total is "3" and the positions run from 0 to 2.
				for (int i = 0; i < size; i++) {
					data.get(i).setCourseName(courseName);
					data.get(i).setCourseAuthor(courseAuthor);
					data.get(i).setImg_url(imgUrl);
					data.get(i).setChapterTotalCount(String.valueOf(size));
					data.get(i).setIndexInCoursedetail(i);
				}
			}
			// Runs for empty results too, passing the bought-or-free flag set in initIntent or
			// showCourseDesc.
			adapter.setChapters(data, isBuy || isFree);
		} catch (Exception e) {
			Logger.logException(e);
			showNetError();
		} finally {
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}
			dismissLoadingDialog();
		}
	}

	private void showNetError() {
		// Picks the failure image by connectivity: a connected device shows the response-failure
		// image, otherwise the not-connected image.
		if(CheckUtils.isNetworkAvailable(getApplicationContext())) {
			showLoadingState(LoadingView.NetState.RESPONSE_FAILURE);
		} else {
			showLoadingState(LoadingView.NetState.NOTCONNECTED);
		}
	}

	/**
	 * Also turns the finish text into the link to the download list; onClick handles its tap.
	 */
	protected void initTitleBar(String title, boolean isBackEnable) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (CheckUtils.isValidText(title)) {
			tv_title.setText(title);
		}

		View btn_back = findViewById(R.id.btn_back);
		if (isBackEnable) {
			btn_back.setVisibility(View.VISIBLE);
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					finish();
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
		} else {
			btn_back.setVisibility(View.GONE);
		}
		TextView tvFinish = (TextView) findViewById(R.id.tv_finish);
		tvFinish.setText(R.string.check_download_list);
		tvFinish.setVisibility(View.VISIBLE);
		tvFinish.setOnClickListener(this);
	}

	/**
	 * On Wi-Fi it logs the download and queues the chapters at once. On mobile data it either says
	 * mobile downloads are disabled or asks for confirmation before queueing. With no network it
	 * shows a toast.
	 */
	private void downloadChapters(final TreeMap<Integer, Chapter> chapterTreeMap) {
		List<Chapter> cList = new ArrayList<Chapter>();
		final StringBuilder fileIDs = new StringBuilder();

		if (CheckUtils.isWifiConnected(CtoApplication.getInstance())) {
			for (Map.Entry<Integer, Chapter> entry : chapterTreeMap.entrySet()) {
				Chapter chapter = entry.getValue();
				chapter.getCourseId();
				chapter.getId();
				chapter.getOrigType();
				cList.add(chapter);
			}

			// Chapter IDs 3 and 7 build "3,7,", and the trailing comma is then cut to give "3,7".
			for (int i = 0; i < cList.size(); i++) {
				fileIDs.append(cList.get(i).getId().toString() + ",");
			}
			String s = "";
			if (!TextUtils.isEmpty(fileIDs.toString())) {
				if (fileIDs.toString().contains(",")) {
					int i = fileIDs.toString().lastIndexOf(",");
					s = fileIDs.substring(0, i);
				}
			}
            
			// Reading the first element needs a non-empty list. downloadSelectedChapters checks
			// the size first, and downloadPartial keeps at least one entry whenever the remaining
			// count is positive.
			analyticsPresenter.saveDownloadLog(cList.get(0).getCourseId().toString(), s, cList.get(0).getOrigType() + "");
			loadingDialog2 = CtoDialogManager.showLoadingCancelable(this, getString(R.string.adding_to_download_queue), true);
			startMultiDownload(chapterTreeMap);
		} else if (CheckUtils.isMobileNetworkConnected(CtoApplication.getInstance())) {
			if (!CtoApplication.getInstance().getConfigPrefs().isMobileNetworkDownloadAllowed()) {
				// With mobile downloads disabled, this dialog only informs; both callbacks are
				// empty, so nothing is queued.
				new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.config_unable_download_in_mobile_network),
						getString(R.string.sure_text), null, new ConfirmDialog.Callback() {
					@Override
					public void onClickOKButton() {

					}

					@Override
					public void onClickCancelButton() {

					}
				}).show();
			} else {
				new ConfirmDialog(this, getString(R.string.confirm), getString(R.string.download_in_mobile_network),
						getString(R.string.continue_download), getString(R.string.dismiss_text), new ConfirmDialog.Callback() {
					@Override
					public void onClickOKButton() {
						loadingDialog2 = CtoDialogManager.showLoadingCancelable(DownloadChoiceActivity.this, getString(R.string.adding_to_download_queue), true);
						startMultiDownload(chapterTreeMap);
					}

					@Override
					public void onClickCancelButton() {
					}
				}).show();
			}
		} else {
			ViewUtils.showTextToast(getApplicationContext(), getString(R.string.network_not_connected));
		}
	}

	private void startMultiDownload(final TreeMap<Integer, Chapter> chaptersMap) {
		// Needs a login and a bound binder. The queued toast in the finally block appears even if
		// multiDownload throws.
		if (Constant.isLogin(DownloadChoiceActivity.this)) {
			newChapterMap(chaptersMap);
			if (downloadBinder != null) {
				try {
					downloadBinder.multiDownload(chaptersMap);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ViewUtils.showTextToast(getApplicationContext(), "已加入下载队列");
				}
			} else {
				ViewUtils.showTextToast(getApplicationContext(), getString(R.string.notice_unbind_filetransfer_service));
			}
		} else {
			ViewUtils.showTextToast(getApplicationContext(), getString(R.string.dlg_login_content));
		}
	}

	/**
	 * 强制校验下载数量 当下载的数量超过校验数量时，只允许下载剩余的可下载数量课程
	 *
	 * @param remainPermitDownloadCount 剩余的可下载课程数量
	 * @param size                      想要下载的课程实际数量
	 * @param chaptersMap               下载列表
	 */
	private void downloadPartial(long remainPermitDownloadCount, int size, TreeMap<Integer, Chapter> chaptersMap) {
		// Iteration follows ascending keys. With 3 remaining and keys 2, 5, 9 and 12 selected,
		// only keys 2, 5 and 9 are kept.
		if (remainPermitDownloadCount < size) {//计算剩余的可下载数量小于想要下载的课程数量
			int i = 0;
			TreeMap<Integer, Chapter> tempTreemap = new TreeMap<>();
			for (Map.Entry<Integer, Chapter> entry : chaptersMap.entrySet()) {
				if (i >= remainPermitDownloadCount) {
					break;
				}
				tempTreemap.put(entry.getKey(), entry.getValue());
				i++;
			}
			if (tempTreemap.size() <= remainPermitDownloadCount) {
				Logger.logMessage("tempTreemapSize===" + tempTreemap.size());
				downloadChapters(tempTreemap);
			}
		} else {
			downloadChapters(chaptersMap);
		}
	}

	private TreeMap<Integer, Chapter> newChapterMap(TreeMap<Integer, Chapter> chaptersMap) {
		TreeMap<Integer, Chapter> newMap = new TreeMap<Integer, Chapter>();
		return newMap;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only records whether the course changed. The reload itself happens in onResume, which
		// follows onNewIntent.
		String incomingCourseId = intent.getStringExtra(EXTRA_COURSE_ID);
		if (!courseId.equals(incomingCourseId)) {
			courseId = incomingCourseId;
			isCourseChanged = true;
		} else {
			isCourseChanged = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Binding and receiver registration here are paired with the unbind and unregister in
		// onStop.
		bindDownloadService();
		try {
            capabilitiesReceiver.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Clearing the binder after unbinding keeps startMultiDownload from reaching the
			// service once the screen has stopped; it reports the unbound state instead.
			if(isServiceBound) {
				unbindService(serviceConnection);
				downloadBinder = null;
				isServiceBound = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			capabilitiesReceiver.unregister();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		swipeRefreshLayout = null;
		confirmButton = null;
		allButton = null;
	}

}
