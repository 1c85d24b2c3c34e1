/*
 * Shows a page from the intent's URL in a WebView, with pull-to-refresh and a loading/error
 * overlay. Links ending in .apk are not loaded but passed to the system DownloadManager, subject
 * to the current network and a mobile-download setting. initViews binds views and applies the gift
 * and credit flags, initData validates the URL and either loads it or finishes, and initSettings
 * configures the WebView and its clients. Back presses walk the WebView history before leaving.
 * onDestroy detaches and destroys the WebView before calling super.
 */
package com.evvifen.student.activities;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.dialog.ConfirmDialog;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.ToastUtils;
import com.evvifen.student.utils.WebViewUtils;

import java.util.HashMap;

public class WebviewActivity extends BaseActivity {


	WebView webView;
	SwipeRefreshLayout refreshLayout;
	private FrameLayout extras;
	HashMap<String, String> loadingLayout = new HashMap<String, String>();
	private ProgressBar progressBar;
	private TextView messageText;
	TextView finishText;
	String url, title;

	TextView titleText;

	public static final String EXTRA_URL = "URL_KEY";
	public static final String EXTRA_TITLE = "TITLE_KEY";
	public static final String EXTRA_FROM_GIFT = "from_gift";
	public static final String EXTRA_CONSUME_CREDIT = "consume_credit";

	/**
	 * Stops the refresh indicator, hides the overlay and progress bar, and shows the page with
	 * focus.
	 */
	final void showContent() {

		refreshLayout.setRefreshing(false);
		extras.setVisibility(View.GONE);

		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webView.invalidate();
		webView.requestFocus();
	}

	/**
	 * Shows the overlay with its message and stops the progress bar, while leaving the WebView
	 * visible beneath.
	 */
	private void showError() {
		refreshLayout.setRefreshing(false);
		extras.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}



	@Override
	protected void initViews() {
		this.setContentView(R.layout.webview_activity);
		titleText = (TextView) findViewById(R.id.tv_title);
		finishText = (TextView) findViewById(R.id.tv_finish);
				
		messageText = (TextView) findViewById(R.id.tv_msg);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		extras = (FrameLayout) findViewById(R.id.fl_loading);
		webView = (WebView) findViewById(R.id.web_view);
		refreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.web_view_swip_refresh);
		refreshLayout.setColorSchemeResources(
                R.color.color_scheme_1_1,R.color.color_scheme_1_2,
                R.color.color_scheme_1_3,R.color.color_scheme_1_4);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		
		Intent intent = this.getIntent();
		if(intent != null){
			// The gift flag disables pull-to-refresh. The credit flag disables it as well whatever
			// the gift flag says, and turns finishText into a link to the consumption record.
			boolean fromGift = intent.getBooleanExtra(EXTRA_FROM_GIFT, false);
			refreshLayout.setEnabled(!fromGift);
			boolean consumeCredit = intent.getBooleanExtra(EXTRA_CONSUME_CREDIT, false);
			finishText.setVisibility(consumeCredit ? View.VISIBLE : View.GONE);
			if(consumeCredit){
				refreshLayout.setEnabled(false);
				finishText.setText(R.string.consume_credit_record);
				finishText.setOnClickListener(new ConsumeRecordClickListener(this));
			}
		}
	}

	@Override
	protected void initTitleBar(String title, boolean showBackBtn,
			boolean showMenuBtn) {
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		if (NetworkUtils.isNotEmpty(title)) {
			tvTitle.setText(title);
		}
		ImageView btnBack = (ImageView) this.findViewById(R.id.btn_back);
		// The back button uses a close icon and is shown only when showBackBtn is true.
		btnBack.setImageResource(R.drawable.ic_close_white_24dp);
		if (showBackBtn) {
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new CloseClickListener(this));
		} else {
			btnBack.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		url = this.getIntent().getStringExtra(EXTRA_URL);
		title = this.getIntent().getStringExtra(EXTRA_TITLE);

		this.initTitleBar(title, true, false);

		// A literal "null" string counts as empty, and only network URLs as judged by
		// URLUtil.isNetworkUrl are handled. finish() does not return early, so WebViewUtils.setup
		// still runs after either rejection.
		if (TextUtils.isEmpty(url) || url.equals("null")) {
			ToastUtils.show(this.getApplicationContext(), "链接为空");
			this.finish();
		} else if (URLUtil.isNetworkUrl(url)) {
			handleUrl(url);
		} else {
			ToastUtils.show(this.getApplicationContext(), "链接无效");
			this.finish();
		}
		WebViewUtils.setup(this, webView);

	}

	final void handleUrl(String url) {

		// The decision rests only on the suffix. On Wi-Fi the download starts at once. On mobile
		// data only, a confirm dialog appears unless the config allows mobile downloads. With no
		// connection, only a toast is shown.
		if (url.endsWith(".apk")) {
			if (NetworkUtils.isWifiConnected(CtoApplication.getInstance())) {
				downloadApk(url, CtoApplication.getInstance().getConfig().isMobileDownloadAllowed());
			} else if (NetworkUtils.isMobileConnected(this.getApplicationContext())) {
				if (!CtoApplication.getInstance().getConfig().isMobileDownloadAllowed()) {
					ConfirmDialog confirmDialog = new ConfirmDialog(this,
							this.getString(R.string.confirm), this.getString(R.string.download_apk_notice), this.getString(R.string.ok), this.getString(R.string.not), new DownloadConfirmListener(this, url));
					confirmDialog.show();
				} else {
					downloadApk(url, true);
				}
			} else {
				ToastUtils.show(this.getApplicationContext(),
						this.getString(R.string.network_isnot_connected));
			}
		} else {
			webView.loadUrl(url);
		}
	}

	private void downloadApk(String url, boolean isDownloadNetwork) {
		DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Request request = new Request(Uri.parse(url));
		// The file name is the last path segment; for example, ".../files/app.apk" is saved as
		// "app.apk" in the public Downloads directory.
		String[] tempArr = url.split("/");
		String fileName = tempArr[tempArr.length - 1];
		request.allowScanningByMediaScanner();
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Allows either network when mobile download is permitted, otherwise queues the download
		// for Wi-Fi only.
		request.setAllowedNetworkTypes(isDownloadNetwork ? (Request.NETWORK_MOBILE | Request.NETWORK_WIFI)
				: Request.NETWORK_WIFI);
		dm.enqueue(request);
		Toast.makeText(this, R.string.start_downlad_file_from_web,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initSettings() {
		webView.requestFocus();
		webView.requestFocusFromTouch();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even if it is stale; a
		// pull-to-refresh does not change this mode.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setAppCacheEnabled(true);
		settings.setUseWideViewPort(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new PageWebChromeClient(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		onActivityResumed(this);
	}

    boolean consumeShown = false;
	@Override
	public void onBackPressed() {
		// When consumeShown is set, the first back press restores finishText and clears the flag,
		// then still navigates back.
		if(consumeShown){
			finishText.setVisibility(View.VISIBLE);
			consumeShown = false;
		}
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is removed from its parent before destroy. A null parent throws, which is
		// caught, so super.onDestroy still runs.
		try {
			if (webView != null) {
				ViewGroup viewGroup = (ViewGroup) webView.getParent();
				viewGroup.removeView(webView);
				webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		try {
			webView = null;
			loadingLayout.clear();
			loadingLayout = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 261:
			// reload the page when the started screen reports success
			if(data != null && data.getBooleanExtra("result_ok_key", false)){
				// The WebView is null after onDestroy, so a result arriving then is ignored;
				// otherwise the original intent URL is loaded again.
				if(webView != null){
					webView.loadUrl(url);
				}
			}
			break;
		default:
			break;
		}
	}

}
