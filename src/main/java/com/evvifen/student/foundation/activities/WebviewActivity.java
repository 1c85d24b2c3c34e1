/*
 * Hosts one web page in a WebView and lets the page call back into native screens. The URL comes
 * from the launching Intent and is passed through UrlGenerator unless its query already has both
 * "g=" and "t=". It is then loaded with a client that keeps the native title in step, routes
 * custom links to native screens, can serve images through WebViewImageLoader, and reads share
 * data after each page finishes. Intent boolean extras are read in onCreate before initWebSettings
 * and initData run, and they decide which controls appear. Page callbacks arrive through
 * CTOJavaScriptCallback and open mode dialogs that either start exercise activities directly or
 * ask the presenter to load or submit. The login state captured at start is compared again in
 * onResume, so a login change reloads the page with its history cleared.
 */
package com.evvifen.student.foundation.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.WebViewImageLoader;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CEGroupBean;
import com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise.CETrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHTrainAnswerNewActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_new_history.CHTrainExerciseActivity2;
import com.evvifen.student.foundation.ComponentMatcher;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.loading.SharedpreferenceUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.CTOJavaScriptCallback;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.CEModeDialogFragment;
import com.evvifen.student.views.dialog.CHModeDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebChromeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 包含WebView组件的Activity，实现JavaScript对android方法的调用.
 */
public class WebviewActivity extends BaseCompatActivity implements
        PopupWindow.OnDismissListener, CTOJavaScriptCallback.OnItemCallBack, CEWebTrainSbContract.View<ArrayList<CEGroupBean>> {

	/**
	 * Boolean Intent extra. When true, shouldInterceptRequest serves matching image URLs through
	 * WebViewImageLoader, and onPageFinished attaches a click handler to every img tag that calls
	 * the bridge's openImage.
	 */
	public static final String STANDALONE_IMAGE_LOADER_KEY = "standalone_imageLoader";
	/**
	 * Boolean Intent extra. When true, the title-bar back arrow steps back through WebView history
	 * before it finishes the activity, instead of finishing at once.
	 */
	public static final String AUTO_GOBACK_KEY = "auto_goback";
	/**
	 * Share fields parsed from CTOJavaScriptCallback.getShareInfo2() in onPageFinished.
	 * showShareDialog uses them only on blog-host URLs, and only when pageIsShareLink is set.
	 */
	private String pageShareTitle, pageShareDesc, pageShareImgUrl, pageShareLink;

	/**
	 * Only ever set to true, in onPageFinished, when the parsed share link equals the URL that
	 * just finished loading.
	 */
	private boolean pageIsShareLink;
	/**
	 * Static, so values written through setShareImageUrl and setShareDesc are shared by every
	 * instance of this activity. showShareDialog branches on which of the two are null.
	 */
	public static String shareImageUrl = null, shareDesc = null;
	/**
	 * Request code for the file chooser started in onShowFileChooser. onActivityResult delivers
	 * that result to uploadMessageArray.
	 */
	public static final int REQUEST_FILE_CHOOSER = 100;
	/**
	 * Request code for the single-Uri upload path that onActivityResult answers through
	 * uploadMessage.
	 */
	private static final int REQUEST_FILE_PICK = 2;
	public static final String CONSUME_CREDIT_KEY = "consume_credit";
	public static final String NO_SHARE_KEY = "no_share";
	public static final String HIDE_TOP_KEY = "hide_top";
	public static final String USER_SUBJECT_ID_KEY = "UserSubjectId";
	/**
	 * Required extra. loadUrlFromIntent shows a toast and finishes the activity when it is empty
	 * or is not a network URL.
	 */
	public static final String URL_EXTRA_KEY = "URL_KEY";
	/**
	 * Native title. When it is non-empty it takes priority over page titles in both
	 * onReceivedTitle and onPageFinished.
	 */
	public static final String TITLE_EXTRA_KEY = "TITLE_KEY";
	public static final String FROM_GIFT_KEY = "from_gift";

	/**
	 * webview实例.
	 */
	private WebView webView;

	
	/**
	 * 载入的URL
	 */
	private String currentUrl;
	
	/**
	 * 缓存url和网页标题
	 */
	private HashMap<String, String> titleCache = new HashMap<>();
	
	private TextView titleView;
	private String pageTitle, pageShareJson = null;
	
	/**
	 * Set by the finish button's click handler. The next back press shows the button again and
	 * clears the flag.
	 */
	private boolean finishPending = false; // 是否需要显示finish按钮


	private ImageView shareButton;
	private LinearLayout rootView;
	private boolean noShare;
	/**
	 * When true, the finish button is shown, and pull-to-refresh and the 100 initial zoom scale
	 * are disabled.
	 */
	private boolean consumeCredit;
	private boolean fromGift;
	private boolean hideTop;
	private String userSubjectId = "";
	private SwipeRefreshLayout swipeRefreshLayout;


	final Pattern imageUrlPattern = Pattern.compile(
			"(http|https)://\\S+.(jpg|png|gif|jpeg|webp|bmp|tiff)",
			Pattern.CASE_INSENSITIVE);

	private boolean standaloneImageLoader;
	private boolean autoGoBack;

	/**
	 * Set by reloadPage. The next onPageFinished clears WebView history once, so back cannot
	 * return to pages loaded before the reload.
	 */
	private boolean needClearHistoryFlag = false;

	/**
	 * Login state and user id captured in initData. onResume compares them with Constant to detect
	 * a login, a logout or an account switch.
	 */
	private boolean loggedIn;
	private String userId;

	private ValueCallback<Uri> uploadMessage;
	/**
	 * Callback handed over by onShowFileChooser. onActivityResult gives it one value and then
	 * nulls it, so a callback is answered only once.
	 */
	public ValueCallback<Uri[]> uploadMessageArray;
	private String shareTitle = "";
	private String shareUrl = "";
	/**
	 * Mode and process choices from CEModeDialogFragment. saveCEMode stores them before
	 * launchCEExercise starts the exercise screen.
	 */
	private boolean ceMode = false;
	private boolean ceProcess = false;
	/**
	 * Written together by the dialog handlers. The assembly handlers also copy sectionId into
	 * chapterId.
	 */
	private String sectionId = "";
	private String chapterId = "";
	/**
	 * Fallback share image for edu-host pages when no static shareImageUrl has been set.
	 */
	private String defaultShareImageUrl = "http://static.example/images/201807/26/ca98246ccd1e2901bab78e17206027cb.png";
	/**
	 * Built with this activity as the contract's View.
	 */
	private final CEWebTrainSbContract.Presenter presenter = new CEWebTrainSbPresenter(this);
	private TextView finishView;
	private RelativeLayout topLayout;
	private String courseName = "";
	/**
	 * Assigned at the end of onCreate. The dialog handlers read it when they build
	 * CEModeDialogFragment and when launchCEExercise saves the mode.
	 */
	private SharedpreferenceUtils sharedPreferenceUtils;

	/**
	 * 校验并载入指定的URL
	 */
	private void openUrl(String url) {
		// Applies the same rules as loadUrlFromIntent but takes the URL directly. An empty or
		// non-network URL shows a toast and finishes the activity.
		currentUrl = url;
		if (!TextUtils.isEmpty(currentUrl)) {
			if (URLUtil.isNetworkUrl(currentUrl)) {
				if(currentUrl.contains("?")) {
					if(currentUrl.contains("g=") && currentUrl.contains("t=")) {

					} else {
						currentUrl = new UrlGenerator().buildEduUrl(currentUrl);
					}
				}else {
					currentUrl = new UrlGenerator().buildEduUrl(currentUrl);
				}
				loadUrl(currentUrl);
			} else {
				ViewUtils.showTextToast(getApplicationContext(), (CharSequence) "链接无效");
				finish();
			}
		} else {
			ViewUtils.showTextToast(getApplicationContext(), (CharSequence) "链接为空");
			finish();
		}
	}

	/**
	 * Writes the static field that showShareDialog reads, so it affects share content for any
	 * instance.
	 */
	public static void setShareImageUrl(String url) {
		shareImageUrl = url;
	}

	/**
	 * Returns without loading for a null URL, or once onDestroy has cleared webView. Every load in
	 * this class passes the URL to JSHookAop.loadUrl before the real WebView.loadUrl.
	 */
	private void loadUrl(String url) {
		if (null == webView || null == url) {
			return;
		}
		Logger.log(Logger.Level.DEBUG, "url:"+url);
		JSHookAop.loadUrl(webView, url);
		webView.loadUrl(url);
	}

	public static void setShareDesc(String desc) {
		shareDesc = desc;
	}

	/**
	 * 显示分享对话框
	 */
	private void showShareDialog() {
		// Any exception while building share content is printed, and no dialog is set up.
		try{

			ShareTool shareTool = new ShareTool(this);
			shareTool.setSharePopListener(this);
			// Blog pages use the page's own share JSON only when it described the current link.
			// Otherwise they use the static image and description when both are set, and a default
			// description and drawable if not.
			if (currentUrl.contains("blog.example")){
				if(pageShareJson != null && pageIsShareLink){
					shareTool.setShareContent(pageShareTitle, pageShareDesc, pageShareImgUrl, pageShareLink);
				}else if(pageShareJson == null && shareImageUrl != null && shareDesc != null){
					shareTool.setShareContent(shareTitle, shareDesc, shareImageUrl, shareUrl);
				}else{
					// Used when page share data does not apply and either static value is missing.
					shareTool.setShareContent(shareTitle, getString(R.string.blog_share_default_desc), R.drawable.share_default, shareUrl);
				}
			}else if(currentUrl.contains("edu.example")){ //edu站的分享内容
				if (shareImageUrl != null && shareDesc == null){//设置分享图片
					shareTool.setShareContent(shareTitle, "我在ExampleEdu学习，赶快加入吧！", shareImageUrl, shareUrl);
				}else if (shareImageUrl == null && shareDesc != null){//设置分享文字
					shareTool.setShareContent(shareTitle, shareDesc, defaultShareImageUrl, shareUrl);
				}else if (shareImageUrl != null && shareDesc != null){//设置分享图片跟文字
					shareTool.setShareContent(shareTitle, shareDesc, shareImageUrl, shareUrl);
				}else{
					shareTool.setShareContent(shareTitle, "我在ExampleEdu学习，赶快加入吧！", defaultShareImageUrl, shareUrl);
				}
			}else{//其他站的分享内容
				if (shareImageUrl != null && shareDesc != null){
					shareTool.setShareContent(shareTitle, shareDesc, shareImageUrl, shareUrl);
				}else{
					shareTool.setShareContent(shareTitle, getString(R.string.ad_share_default_desc), R.drawable.share_default, shareUrl);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads the URL from the launching Intent rather than reloading currentUrl, so the page
	 * returns to its starting URL. The flag makes the next onPageFinished clear history.
	 */
	private void reloadPage() {
		needClearHistoryFlag = true;
		loadUrlFromIntent(getIntent());
	}

	/**
	 * 结束刷新状态并显示WebView.
	 */
	private void showWebView() {
		// Stops the pull-to-refresh spinner, because onRefresh only starts a load and never stops
		// the spinner itself.
		swipeRefreshLayout.setRefreshing(false);
		webView.setVisibility(View.VISIBLE);
        webView.invalidate();
		webView.requestFocus();
	}

	@Override
	public AssetManager getAssets() {
		// Returns the AssetManager of this activity's Resources instead of the inherited lookup.
		return this.getResources().getAssets();
	}

	/**
	 * Called from onCreate after initWebSettings, so the WebView clients are already attached when
	 * the first URL is requested.
	 */
	protected void initData() {
		loggedIn = Constant.isLogin();
		userId = Constant.getUserId();

		Intent intent = getIntent();

		// 设置原生标题
		pageTitle = intent.getStringExtra(TITLE_EXTRA_KEY);
		// Shows the back arrow and no preference button. When CheckUtils rejects the title, the
		// view keeps its current text, and page titles can fill it later.
		setupTitleBar(pageTitle, true, false);

		loadUrlFromIntent(intent);


		// 初始化js调用原生对象方法
		CTOJavaScriptCallback.register(this, webView, rootView, this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {

		// For request code 261, a true "result_ok_key" reloads currentUrl in place and keeps
		// history.
		if (requestCode == 261 && data != null) {

			if(data.getBooleanExtra("result_ok_key",false) && webView !=null){
				JSHookAop.loadUrl(webView,currentUrl);
				webView.loadUrl(currentUrl);
			}
		}
		// Result code 33 is checked whatever the request code. If the user is now logged in, the
		// login fields are refreshed and the page reloads from the Intent with history cleared.
		if (resultCode == 33 && Constant.isLogin()) {
			loggedIn = true;
			userId = Constant.getUserId();
			reloadPage();
		}
			// Both upload branches run only on Lollipop and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (requestCode == REQUEST_FILE_CHOOSER) {
					if (null == uploadMessageArray) {
						return;
					}
					// The parsed value goes to the callback even when it is null, and the callback
					// is then cleared.
					Uri[] result = WebChromeClient.FileChooserParams
							.parseResult(resultCode, data);
					uploadMessageArray.onReceiveValue(result);
					uploadMessageArray = null;
				} else if (requestCode == REQUEST_FILE_PICK) {// webview上传
					if (uploadMessage == null) {
						return;
					}
					Uri result = null;
					// A cancelled pick or missing data delivers null to the page.
					if (data != null && (resultCode == RESULT_OK)) {
						result = data.getData();
					}
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		
		// Brings back the finish button that its click handler hid, once the user backs out of the
		// page it opened.
		if (finishPending) {
			finishView.setVisibility(View.VISIBLE);
			finishPending = false;
		}

		// Back walks WebView history first and leaves the activity only when no history remains.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		titleView = (TextView)findViewById(R.id.tv_title);
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		finishView = (TextView)findViewById(R.id.tv_finish);
		webView = (WebView) findViewById(R.id.web_view);
		rootView = (LinearLayout) findViewById(R.id.ll_rootview);
		shareButton = (ImageView) findViewById(R.id.webview_share);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.web_view_swip_refresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_1_1,
				R.color.color_scheme_1_2, R.color.color_scheme_1_3,
				R.color.color_scheme_1_4);
		// Pull-to-refresh reloads currentUrl, which onPageFinished keeps in step with in-page
		// navigation.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadUrl(currentUrl);
			}
		});
		// 初始化扩展参数
		Intent intent = getIntent();
		if (intent != null) {
			fromGift = intent.getBooleanExtra(FROM_GIFT_KEY, false);
			noShare = intent.getBooleanExtra(NO_SHARE_KEY, false);
			consumeCredit = intent.getBooleanExtra(CONSUME_CREDIT_KEY, false);
			hideTop = intent.getBooleanExtra(HIDE_TOP_KEY, false);
			userSubjectId = intent.getStringExtra(USER_SUBJECT_ID_KEY);
			standaloneImageLoader = intent.getBooleanExtra(STANDALONE_IMAGE_LOADER_KEY, false);
			autoGoBack = intent.getBooleanExtra(AUTO_GOBACK_KEY,false);

			// Refresh is disabled for the gift flow here, and for consume-credit just below.
			swipeRefreshLayout.setEnabled(!fromGift);

			finishView.setVisibility(consumeCredit ? View.VISIBLE : View.GONE);
			if (consumeCredit) {
				swipeRefreshLayout.setEnabled(false);

				finishView.setText(R.string.consume_credit_record);
				finishView.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// Records that the next back press must show this button again.
						finishPending = true;
						finishView.setVisibility(View.INVISIBLE);
						String url = new UrlGenerator().buildConvertUrl();
						JSHookAop.loadUrl(webView,url);
						webView.loadUrl(url);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			// This visibility is overridden below by the noShare check.
			if(!consumeCredit && !fromGift){
				shareButton.setVisibility(View.VISIBLE);
			}
			if(hideTop){
				topLayout.setVisibility(View.GONE);
			}else{
				topLayout.setVisibility(View.VISIBLE);
			}

			// The "show_new_user_dialog" extra triggers onEffectEnd with a null first argument,
			// false and 1000L.
			if (intent.getBooleanExtra("show_new_user_dialog", false)) {
				onEffectEnd(null, false, 1000L);

			}

		}

		// 初始化webview参数
		initWebSettings();
		// 设置webview，原生标题数据
		initData();


		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showShareDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Final decision on the share button: it is shown unless noShare is set, even for
		// consume-credit or gift pages.
		if(noShare){
			shareButton.setVisibility(View.GONE);
		}else{
			shareButton.setVisibility(View.VISIBLE);
		}
		// Assigned last, after initData has already started the first load.
		sharedPreferenceUtils = SharedpreferenceUtils.getInstance(this);


	}

	/**
	 * webview destroy  removeView
	 */
	@Override
	protected void onDestroy() {
		try {

			// The WebView is detached from its parent before destroy(), so the view tree no longer
			// holds it. Any failure is printed and teardown continues.
			if (webView != null) {
				ViewGroup parent = (ViewGroup) webView.getParent();
				parent.removeView(webView);
				webView.destroy();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
		try {
			// Nulled after super.onDestroy, so later loadUrl calls return early.
			webView = null;
			titleCache.clear();
			titleCache = null;
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the Intent with history cleared whenever the login state or user id has
		// changed since it was captured.
		if(loggedIn != Constant.isLogin() ||  !Constant.getUserId().equals(userId)) {
			loggedIn = Constant.isLogin();
            userId = Constant.getUserId();
			reloadPage();
		}
		try{
			// Pages without the top bar reload on every resume, in addition to any reload
			// triggered above.
			if (hideTop){
				webView.reload();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void onDismiss() {

	}

	@Override
	public void onEntranceExamCompleted() {
		// Returns result code 279 with "needRefreshEntrance" set to true, then closes this page.
		try {
			Intent intent = new Intent();
			intent.putExtra("needRefreshEntrance", true);
			setResult(279, intent);
			finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void reset() {
		// Starts the exercise screen as a redo in assembly form, using the ids stored by the last
		// dialog.
		launchCEExercise(true, true);
	}

	@Override
	public void onCollectListClick(final String today, final String userSubject) {
		// Both choices need network. Without it a toast is shown and nothing is launched.
		CHModeDialogFragment dialogFragment = CHModeDialogFragment.newInstance(
				false);
		dialogFragment.setPayBtnClickListener(
				new CHModeDialogFragment.OnPayBtnClickListener() {
			@Override
			public void onConfirm(boolean mode) {
				System.out.println(
					"ExampleEdu---------onBtnClick" + mode + ":");
				if (mode) {
					// 答题模式
					if (CheckUtils.isNetworkAvailable(WebviewActivity.this)) {
						Intent intent = new Intent(WebviewActivity.this,
								CHTrainAnswerNewActivity.class);
						intent.putExtra("today", today);
						intent.putExtra("userSubject", userSubject);
						intent.putExtra("fromCorrect", false);
						intent.putExtra("mRepeat", true);
						startActivity(intent);
					}else{
						CtoApplication.getInstance().showToastRes(
							R.string.network_not_connected);
					}
				} else {
					// 练习模式
					if (CheckUtils.isNetworkAvailable(WebviewActivity.this)) {
						// Practice mode sets the global Constant.mMode before the exercise
						// activity starts.
						Constant.mMode = true;
						Intent intent = new Intent(WebviewActivity.this,
								CHTrainExerciseActivity2.class);
						intent.putExtra("today", today);
						intent.putExtra("userSubject", userSubject);
						intent.putExtra("fromCorrect", false);
						startActivity(intent);
					}else{
						CtoApplication.getInstance().showToastRes(
							R.string.network_not_connected);
					}
				}
			}
		});
		dialogFragment.show(getSupportFragmentManager(),
				"CHModeDialogFragment");
	}

	@Override
	public void onAssemblyContinue(String sectionId, String courseName) {
		// Stores ids for launchCEExercise, with sectionId doubling as chapterId. sectionId must be
		// a decimal integer string, because launchCEExercise passes it to Integer.valueOf.
		try {
			this.courseName = courseName;
			this.sectionId = sectionId;
			this.chapterId = sectionId;
			// The dialog is preselected with the stored CE_MODE value, which saveCEMode rewrites
			// on every launch.
			final CEModeDialogFragment dialogFragment = CEModeDialogFragment.newInstance(sharedPreferenceUtils.getBoolean(
				"CE_MODE"),
				true,
				false);
			dialogFragment.setListener(new CEModeDialogFragment.OnPayBtnClickListener() {
				@Override
				public void onSubmit(boolean mode, boolean process, int index) {
					System.out.println(
						"ExampleEdu---------onBtnClick" + mode + ":");
					ceMode = mode;
					ceProcess = process;
					// Continue starts the exercise directly as an assembly, not as a redo.
					launchCEExercise(false, true);
				}
			});
			dialogFragment.show(getSupportFragmentManager(),
				"CEModeDialogFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAssemblyRepeat(String sectionId, String courseName) {
		try {
			this.courseName = courseName;
			this.sectionId = sectionId;
			this.chapterId = sectionId;
			final CEModeDialogFragment dialogFragment = CEModeDialogFragment.newInstance(sharedPreferenceUtils.getBoolean(
				"CE_MODE"),
				true,
				false);
			dialogFragment.setListener(new CEModeDialogFragment.OnPayBtnClickListener() {
				@Override
				public void onSubmit(boolean mode, boolean process, int index) {
					// Repeat always forces process to true and asks the presenter to load the
					// section. Nothing is launched directly here.
					ceMode = mode;
					ceProcess = true;
					if (presenter != null) {
						presenter.load(sectionId);
					}
				}
			});
			dialogFragment.show(getSupportFragmentManager(),
				"CEModeDialogFragment");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCorrectListClick(final String highFrequency, final String userSubject) {
		// Same chooser as onCollectListClick, but it passes highFrequency and sets fromCorrect to
		// true.
		CHModeDialogFragment dialogFragment = CHModeDialogFragment.newInstance(
				false);
		dialogFragment.setPayBtnClickListener(
				new CHModeDialogFragment.OnPayBtnClickListener() {
					@Override
					public void onConfirm(boolean mode) {
						System.out.println(
								"ExampleEdu---------onBtnClick" + mode + ":");
						if (mode) {
							// 答题模式
							if (CheckUtils.isNetworkAvailable(WebviewActivity.this)) {
								Intent intent = new Intent(WebviewActivity.this,
										CHTrainAnswerNewActivity.class);
								intent.putExtra("highFrequency", highFrequency);
								intent.putExtra("userSubject", userSubject);
								intent.putExtra("fromCorrect", true);
								intent.putExtra("mRepeat", true);
								startActivity(intent);
							}else{
								CtoApplication.getInstance().showToastRes(
										R.string.network_not_connected);
							}
						} else {
							// 练习模式
							if (CheckUtils.isNetworkAvailable(WebviewActivity.this)) {
								Constant.mMode = true;
								Intent intent = new Intent(WebviewActivity.this,
										CHTrainExerciseActivity2.class);
								intent.putExtra("highFrequency", highFrequency);
								intent.putExtra("userSubject", userSubject);
								intent.putExtra("fromCorrect", true);
								startActivity(intent);
							}else{
								CtoApplication.getInstance().showToastRes(
										R.string.network_not_connected);
							}
						}
					}
				});
		dialogFragment.show(getSupportFragmentManager(),
				"CHModeDialogFragment");
	}

	/**
	 * WebView相关配置.
	 */
	protected void initWebSettings() {
		webView.requestFocus();
		webView.requestFocusFromTouch();

		// 设置初始缩放比例
		if(!consumeCredit && !fromGift) {
			// Pages in consume-credit or gift mode skip this and keep the WebView's default scale.
			webView.setInitialScale(100);
		}
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);// 设置支持javascript脚本
		setting.setDomStorageEnabled(true);// 设置适应Html5
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);

		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setUseWideViewPort(true);
		// Fixes text zoom at 100 percent, so the system font size does not rescale page text.
		setting.setTextZoom(100);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级

		// Appends an app token to the default user agent, so served pages can tell they run inside
		// this app.
		setting.setUserAgentString(setting.getUserAgentString() + " exampleedu_app");
		// Read once here. shouldInterceptRequest passes it to WebViewImageLoader for every
		// intercepted image.
		final int screenWidth = ViewUtils.getScreenWidth(this);
		final ComponentMatcher matcher = new ComponentMatcher();
		webView.setWebViewClient(new WebViewClient() {
			private long pageStartTime = -1;
			private long pageEndTime = -1;


			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getTitle();
				// Clearing history here, after the reload has committed, leaves the reloaded page
				// as the only history entry.
				if (needClearHistoryFlag) {
					needClearHistoryFlag = false;
					webView.clearHistory();
				}
				// Tracks in-page navigation, so refresh, sharing and result-driven reloads use the
				// page actually shown.
				currentUrl = url;
				if (webView == null) {
					return;
				}
				//隐藏加载提示
				showWebView();


				try {
					// A cached page title is reused only when no native title was passed in the
					// Intent.
					if(titleCache.get(url) != null && TextUtils.isEmpty(getIntent().getStringExtra(TITLE_EXTRA_KEY))){
						titleView.setText(titleCache.get(url));
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				//图片预览
				if (standaloneImageLoader) {
					// Attaches a click handler to each img that calls the bridge's openImage with
					// the image src and rendered size.
					final String jsfunc = "javascript:(function(){\n" +
							"    var imgTags = document.getElementsByTagName(\"img\");\n" +
							"    if (imgTags != null && imgTags.length > 0) {\n" +
							"        for (var i = 0; i < imgTags.length; i++) {\n" +
							"            var element = imgTags[i];\n" +
							"            element.onclick = function () {\n" +
							"                WebViewJavascriptBridge.openImage(element.src,element.clientWidth, element.clientHeight);\n" +
							"            };\n" +
							"        }\n" +
							"    }\n" +
							"})()";
					JSHookAop.loadUrl(webView,jsfunc);
					webView.loadUrl(jsfunc);
				}


				// =============分享相关操作
				pageShareJson = CTOJavaScriptCallback.getShareInfo2();
				try {
					JSONObject jsonObject = new JSONObject(pageShareJson);
					pageShareTitle = jsonObject.getString("title");
					pageShareDesc = jsonObject.getString("desc");
					pageShareImgUrl = jsonObject.getString("imgUrl");
					pageShareLink = jsonObject.getString("link");

					// Page share data counts only when its link exactly equals this URL.
					if(currentUrl.equals(pageShareLink)){
						pageIsShareLink = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 阅读分享图片
				final String jsFunc = "javascript:(function(){var objs = document.getElementsByTagName(\"img\");         WebViewJavascriptBridge.Image(objs[0].src);  })()";
				JSHookAop.loadUrl(webView,jsFunc);
				webView.loadUrl(jsFunc);
				// 阅读分享描述
				final String jsFuncDesc = "javascript:(function(){var str = document.getElementsByTagName(\"meta\")[\"description\"].getAttribute(\"content\");WebViewJavascriptBridge.Javavalue(str);})()";
				JSHookAop.loadUrl(webView,jsFuncDesc);
				webView.loadUrl(jsFuncDesc);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				//确保WebView可见
				if (webView.getVisibility() != View.VISIBLE) {
					webView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				//结束原生的刷新状态
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Ends the refresh spinner when a load fails.
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				swipeRefreshLayout.setRefreshing(false);
				Logger.log("WebView==onReceivedHttpError::::request==" + request);
				Logger.log("WebView==onReceivedHttpError::::error==errorResponse:" + errorResponse);
			}

			@Override
			public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
				// Leaves the choice to the user: the positive button calls handler.proceed(), the
				// negative button calls handler.cancel().
				Logger.log(Logger.Level.DEBUG, "onReceivedSslError:" + error.getPrimaryError());
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							WebviewActivity.this);

					builder.setMessage(R.string.notification_error_ssl_cert_invalid);

					builder.setPositiveButton(getResources().getText(R.string.continue_use),
										      new DialogInterface.OnClickListener() {
												@Override
												@SensorsDataInstrumented
												public void onClick(DialogInterface dialog, int which) {
													handler.proceed();
													SensorsDataAutoTrackHelper.trackDialog(dialog, which);
												}
											 });
					builder.setNegativeButton(getResources().getText(R.string.cancel),
									          new DialogInterface.OnClickListener() {
												  @Override
												  @SensorsDataInstrumented
												  public void onClick(DialogInterface dialog, int which) {
													  handler.cancel();
													  SensorsDataAutoTrackHelper.trackDialog(dialog, which);
												  }
											  });
					final AlertDialog dialog = builder.create();
					dialog.show();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				try {

					if (url.startsWith("weixin://")) {
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return true;
				}

				// A URL containing festivalAppLogin=android opens the login screen and closes this
				// page instead of loading.
				if (!TextUtils.isEmpty(url)
						&& url.contains("festivalAppLogin=android")) {
					IntentUtils.openLoginOrOneKey(WebviewActivity.this, 1);
					finish();
					return true;
				}
				Uri uri = Uri.parse(url);
				// Links that ComponentMatcher recognises, or that use the app's custom scheme, go
				// to native screens through IntentUtils.openRouter.
				if (matcher.isMatch(uri) ||
					!TextUtils.isEmpty(url) && url.startsWith("exampleedu://")) {
					IntentUtils.openRouter(WebviewActivity.this, uri);

					return true;
				}
				// Anything else falls back to default handling, which lets the WebView load the
				// URL itself.
				return super.shouldOverrideUrlLoading(view,url);

			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Applies only with standaloneImageLoader set. A null response from the loader
				// falls through to the normal network load.
				if (standaloneImageLoader)
				{
					// This local Matcher shadows the ComponentMatcher also named matcher, within
					// this method only.
					final Matcher matcher = imageUrlPattern.matcher(url);
					if (matcher.find()) {
						final WebResourceResponse response = WebViewImageLoader
								.getInstance().loadImage(url, screenWidth);
						if (null != response) {
							return response;
						}
					}
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				swipeRefreshLayout.setRefreshing(false);
				try {
					// The request URL is logged from Lollipop on; the error code and description
					// only from Marshmallow on.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						Logger.log("WebView==onReceivedError==url==" + request.getUrl().toString());
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							Logger.log("WebView==onReceivedError==error==code:" + error.getErrorCode() + "-desc:" + error.getDescription());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onCloseWindow(WebView view) {
				super.onCloseWindow(view);
				// A window.close() call from the page finishes the activity.
				finish();
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				try{
					// Each title is cached against the URL that produced it, and also becomes the
					// current share title and share URL.
					pageTitle = title;
					try{
						titleCache.put(view.getUrl(), title);
						shareUrl = view.getUrl();
						shareTitle = title;

					}catch (Exception e){
						e.printStackTrace();
					}


					//原生标题优先
					if(TextUtils.isEmpty(getIntent().getStringExtra(TITLE_EXTRA_KEY))){
						titleView.setText(pageTitle);
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// Stored so onActivityResult can answer it. The chooser offers only
						// openable image content.
						uploadMessageArray = filePathCallback;
						final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.addCategory(Intent.CATEGORY_OPENABLE);
						i.setType("image/*");
						WebviewActivity.this.startActivityForResult(Intent.createChooser(i,
														   "Image Chooser"),
													  REQUEST_FILE_CHOOSER);
					}
				}catch(Exception e){
					uploadMessageArray = null;
				}
				// Returns true in every case, telling the WebView that this class handles the
				// callback.
				return true;
			}
		});
	}



	/**
	 * Used both at startup and by reloadPage, so a reload always returns to the Intent's original
	 * URL.
	 */
	private void loadUrlFromIntent(Intent intent) {
		// 从Intent中尝试读取URL
		currentUrl = intent
				.getStringExtra(URL_EXTRA_KEY);
		if (!TextUtils.isEmpty(currentUrl)) {
			if (URLUtil.isNetworkUrl(currentUrl)) {
				if(currentUrl.contains("?")) {
					if(currentUrl.contains("g=") && currentUrl.contains("t=")) {

					} else {
						currentUrl = new UrlGenerator().buildEduUrl(currentUrl);
					}
				}else {
					currentUrl = new UrlGenerator().buildEduUrl(currentUrl);
				}
				loadUrl(currentUrl);
			} else {
				ViewUtils.showTextToast(getApplicationContext(), (CharSequence) "链接无效");
				finish();
			}
		} else {
			ViewUtils.showTextToast(getApplicationContext(), (CharSequence) "链接为空");
			finish();
		}

	}


	@Override
	public void onChapterHistoryContinue(String examId,
										 String section,
										 String sectionId,
										 String chapterId) {
		try {
			// section becomes courseName, and both ids are stored for launchCEExercise.
			this.courseName = section;
			this.sectionId = sectionId;
			this.chapterId = chapterId;
			final CEModeDialogFragment dialogFragment = CEModeDialogFragment.newInstance(sharedPreferenceUtils.getBoolean(
				"CE_MODE"),
																						 true,
																						 false);
			dialogFragment.setListener(new CEModeDialogFragment.OnPayBtnClickListener() {
				@Override
				public void onSubmit(boolean mode, boolean process, int index) {
					System.out.println(
						"ExampleEdu---------onBtnClick" + mode + ":");
					ceMode = mode;
					ceProcess = process;
					// If process is chosen, the presenter loads with sectionId passed as its first
					// and third arguments. Otherwise the exercise starts directly as a non-redo,
					// non-assembly run.
					if (ceProcess) {
						if (presenter != null) {
							presenter.load(sectionId, chapterId, sectionId);
						}
					}else{
						launchCEExercise(false, false);
					}
				}
			});
			dialogFragment.show(getSupportFragmentManager(),
				"CEModeDialogFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideContent() {
		// Starts a redo of a non-assembly exercise using the stored ids.
		launchCEExercise(true, false);
	}

	@Override
	public void onChapterHistoryRepeat(String examId,
									   String section,
									   String sectionId,
									   String chapterId) {
		try {
			this.courseName = section;
			this.sectionId = sectionId;
			this.chapterId = chapterId;
			final CEModeDialogFragment dialogFragment = CEModeDialogFragment.newInstance(sharedPreferenceUtils.getBoolean(
				"CE_MODE"),
																						 true,
																						 false);
			dialogFragment.setListener(new CEModeDialogFragment.OnPayBtnClickListener() {
				@Override
				public void onSubmit(boolean mode, boolean process, int index) {
					ceMode = mode;
					// Repeat always forces process to true and loads through the presenter with
					// the chapter ids.
					ceProcess = true;
					if (presenter != null) {
						presenter.load(sectionId, chapterId, sectionId);
					}
				}
			});
			dialogFragment.show(getSupportFragmentManager(),
					"CEModeDialogFragment");
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onHistoryContinue(String examId, String section, String sectionId) {
		try {
			// Submits through the presenter. Nothing is launched directly here.
			if (presenter != null) {
				presenter.submit(examId,
						sectionId,
						section);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void launchCEExercise(boolean isRepeat, boolean isAssembly) {
		// Saves the mode first, so the Constant flags and the stored CE_MODE are set before the
		// exercise screen starts.
		saveCEMode(ceMode, ceProcess);
		final Intent intent = new Intent(WebviewActivity.this,
				CETrainExerciseActivity2.class);
		intent.putExtra("courseName",
				courseName);
		intent.putExtra("permission", 1);
		intent.putExtra("isRedo",
				isRepeat);
		intent.putExtra("sectionId",
				sectionId);
		intent.putExtra("chapterId",
				chapterId);
		intent.putExtra("isAssembly", isAssembly);
		// Integer.valueOf(sectionId) requires a decimal integer string: "42" gives 42, while an
		// empty string throws NumberFormatException.
		intent.putExtra("assemblyId", Integer.valueOf(sectionId));
		startActivity(intent);
	}

	@Override
	protected void setupTitleBar(String title, boolean showBack, boolean showPref) {
		// Looks up tv_title again, the same view that the titleView field holds.
		final TextView tvTitle = findViewById(R.id.tv_title);
		if (CheckUtils.isValidText(title)) {
			tvTitle.setText(title);
		}

		final ImageView ibBack = findViewById(R.id.btn_back);
		if (showBack) {
			ibBack.setVisibility(View.VISIBLE);
			ibBack.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// With autoGoBack, the arrow walks WebView history like the system back key.
					// Otherwise it always closes the page.
					if(autoGoBack && webView.canGoBack()) {
						webView.goBack();
					}else {
						finish();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else {
			ibBack.setVisibility(View.GONE);
		}

	}

	private void saveCEMode(boolean mode, boolean process) {
		try {
			// The global flags come from the parameters, but the stored CE_MODE comes from the
			// ceMode field. The only caller passes ceMode and ceProcess, so the two agree.
			Constant.mMode = mode;
			Constant.mProcess = process;
			sharedPreferenceUtils.putBoolean(
				"CE_MODE", ceMode);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void showContent(int duration,
							String examId,
							String version,
							String courseName) {
		// Opens the exercise screen from history as a non-redo task, passing the duration as
		// useTime.
		Intent intent = new Intent(WebviewActivity.this,
				TrainExerciseActivity2.class);
		intent.putExtra("examId",
				examId);
		intent.putExtra("courseName",
				courseName);
		intent.putExtra("permission", 1);
		intent.putExtra("isTask", 1);
		intent.putExtra("exam_type", 0);
		intent.putExtra("isRedo", false);
		intent.putExtra("useTime", duration);
		intent.putExtra("version", version);
		intent.putExtra("fromHistory", true);
		startActivity(intent);
	}


}
