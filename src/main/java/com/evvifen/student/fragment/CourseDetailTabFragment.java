/*
 * Course detail screen: a bottom action bar above a two-tab ViewPager whose first tab is either a
 * training-detail or a comment fragment and whose second tab is the chapter directory.
 * onViewCreated wires the bar buttons, builds the pager and calls loadInitialData, which fetches
 * course info through loadCourseInfo. The parsed CourseDesc is stored, pushed into the tabs and
 * the host activity, and sets isFree and isBought, which drive the buy button. Most bar actions
 * need courseDesc to be loaded, and several pass through login checks whose results come back
 * through onActivityResult request codes. The host activity is reached through the optional
 * DetailListener and ActivityCallback interfaces, which are cleared on detach.
 */
package com.evvifen.student.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.activities.ChoiceDownloadListActivity;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.Coupon;
import com.evvifen.student.beans.CourseDesc;
import com.evvifen.student.dao.CourseDao;
import com.evvifen.student.dialog.ConfirmDialog;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.settings.SystemInfo;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.JsonHelper;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.ShareBean;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.utils.http.ApiRequest;
import com.evvifen.student.utils.http.handler.ApiResponseHandle;
import com.evvifen.student.utils.JsonResponseHandler;
import com.evvifen.student.views.LearnCodeDialog;
import com.evvifen.student.views.LoadingView;

import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

public class CourseDetailTabFragment extends CommonFragment
		implements View.OnClickListener, Constant.LoginDialogCallBack, ShareBean.SharePopListener,LearnCodeDialog.LearnCodeListener {

	private static final String ARG_COURSE_ID = "arg_param_course_id";
	private static final String ARG_COURSE_TYPE = "arg_param_course_type";

	ViewPager viewPager;
	TabPagerAdapter pagerAdapter;
	private TabLayout tabLayout;
	DetailListener detailListener;
	private ActivityCallback activityCallback;
	private Button buyButton;
	private ImageButton favouriteButton;
	private ImageButton codeButton;
	private ImageButton mobileButton;
	private String courseId;
	/**
	 * Sent to the server as orig_type. "1" is treated as the training type throughout this class,
	 * and "3" is the default when no argument supplies a value.
	 */
	String courseType = "3";
	private ChapterDirFragment chapterDirFragment;

	LearnCodeDialog learnCodeDialog;

	ArrayList<Coupon> coupons;

	/**
	 * Separate from the inherited loadingDialog; dismissLoadingDialog closes this one after every
	 * course-info response.
	 */
	private Dialog loadingDialog2;

	LoadingView loadingView;

	/**
	 * True when is_pay parses to 0.
	 */
	boolean isFree;

	/**
	 * True when is_buy parses to 1.
	 */
	boolean isBought;

	CourseDesc courseDesc;

	/**
	 * Request codes that let onActivityResult tell a login started from the favourite button apart
	 * from one started from the buy button.
	 */
	private final static int REQUEST_LOGIN_FAVOURITE = 145;

	private final static int REQUEST_LOGIN_BUY = 146;

	/**
	 * Forwarded to the host through onBuyStateChanged. For bought non-training courses it decides
	 * whether the buy button is enabled.
	 */
	boolean isBuyable = false;

	public CourseDetailTabFragment() {

	}

	/**
	 * The id and type are stored as arguments so they survive re-creation of the fragment;
	 * onCreate reads them back.
	 */
	public static CourseDetailTabFragment newInstance(String courseId,String courseType,String param) {
		CourseDetailTabFragment fragment = new CourseDetailTabFragment();
		Bundle args = new Bundle();
		args.putString(ARG_COURSE_ID, courseId);
		args.putString(ARG_COURSE_TYPE, courseType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			courseId = args.getString(ARG_COURSE_ID);
			courseType = args.getString(ARG_COURSE_TYPE,"3");
		}

		// The host activity may implement either interface. When it does not, the field stays
		// null, so every use is null-checked.
		if(getActivity() instanceof DetailListener){
			detailListener = (DetailListener) getActivity();
		}
		if(getActivity() instanceof ActivityCallback){
			activityCallback = (ActivityCallback) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_course_detail_tab, container,
				false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs first so that loadingView exists before loadInitialData can call showLoadingState
		// on it.
		initViews(view);

		tabLayout = (TabLayout) view.findViewById(R.id.course_detail_tabs);
		viewPager = (ViewPager) view.findViewById(R.id.course_detail_view_pager);

		// bottom bar.
		view.findViewById(R.id.course_bar_download_btn)
				.setOnClickListener(this);
		view.findViewById(R.id.course_bar_share_btn).setOnClickListener(this);
		favouriteButton = (ImageButton) view
				.findViewById(R.id.course_bar_favourite_btn);
		favouriteButton.setOnClickListener(this);

		codeButton = (ImageButton) view.findViewById(R.id.course_bar_code_btn);
		codeButton.setOnClickListener(this);

		mobileButton = (ImageButton) view.findViewById(R.id.course_bar_mobile_btn);
		mobileButton.setOnClickListener(this);

		buyButton = (Button) view.findViewById(R.id.course_bar_buy_btn);
		buyButton.setOnClickListener(this);

		// Depends only on courseType, so the bar is laid out before any course data arrives.
		updateBarButtons();

		// The pager is built before loadInitialData so that pagerAdapter is non-null when the
		// response callback calls updateCourseDesc.
		setupPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);

		loadingDialog2 = DialogUtils.createLoadingDialog(getActivity());

		loadInitialData();
	}

	/**
	 * 更新底栏按钮的状态
	 */
	void updateBarButtons() {
		// Training courses show the phone button and hide the learn-code and favourite buttons;
		// all other types do the reverse.
		if ("1".equals(courseType)) {
			mobileButton.setVisibility(View.VISIBLE);
			codeButton.setVisibility(View.GONE);
			favouriteButton.setVisibility(View.GONE);
		} else {
			mobileButton.setVisibility(View.GONE);
			codeButton.setVisibility(View.VISIBLE);
			favouriteButton.setVisibility(View.VISIBLE);
		}


	}

	@Override
	protected void initViews(View base) {
		super.initViews(base);
		loadingView = (LoadingView) base.findViewById(R.id.LoadingView);

		// Tapping the error or empty view retries the whole initial load.
		loadingView.setClickListener(new LoadingView.OnClickReloadListener() {
			@Override
			public void onSurfaceViewClick() {
				loadInitialData();
			}
		});
	}

	@Override
	protected void loadInitialData() {
		super.loadInitialData();
		try {
			// When offline, no request is sent; the error state is shown straight away.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				loadCourseInfo(false);
			} else {
				dismissLoadingDialog();
				showLoadingState(loadingView, viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadCourseInfo(final boolean completeAction) {
		String[] parameters = { "do", "course", "m", "courseInfo", "courseId",
				courseId, "orig_type", courseType, "userId",
				SystemInfo.getUserName(), "devices", "iphone" };
		ArrayList<BasicNameValuePair> post = null;
		// With Pv parameters, the course id and the text "0" go to the generator along with the
		// fixed fields; otherwise the fixed fields are sent as they are.
		if (needPvParams) {
			post = buildPvParamsWithId(courseId, String.valueOf(0),
					parameters);
		} else {
			post = ApiRequest.buildParameters(parameters);
		}
		ApiResponseHandle businessResponseHandler = new ApiResponseHandle(
				String.class, new JsonResponseHandler() {
			@Override
			public void onFinish(boolean success, String response) {
				// Runs for every response, success or failure, before the result is checked.
				dismissLoadingDialog();
				if (success) {
					CourseDao courseDao = CourseDao
							.getInstance();
					CourseDesc courseDesc = courseDao.parseCourseDesc(
							response);
					if (courseDesc != null) {
						CourseDetailTabFragment.this.courseDesc = courseDesc;
						// update viewpager
						pagerAdapter.updateCourseDesc(courseDesc);
						ArrayList<Coupon> coupons = courseDesc
								.getCoupon_list();
						// Coupons are stored only when the list is non-empty, so an earlier list
						// survives a later response that has none. An already created learn-code
						// dialog is updated in place.
						if (coupons != null && !coupons.isEmpty()) {
							CourseDetailTabFragment.this.coupons = coupons;
							if (learnCodeDialog != null) {
								learnCodeDialog.setCoupons(coupons);
							}
						}

						// For example, is_pay "0" and is_buy "1" give isFree true and isBought
						// true, and updateBuyButton then shows the free state.
						isFree = NumberUtils.toInt(courseDesc.getIs_pay()) == 0;
						isBought = NumberUtils.toInt(courseDesc.getIs_buy()) == 1;
						updateBuyButton();
						// 更新课程数据
						if(detailListener != null){
							detailListener.onCourseLoaded(courseDesc);
							detailListener.onBuyStateChanged(isBuyable);
						}
						hideActivityLoading();
					} else {
						// A successful response that does not parse into a CourseDesc is shown as
						// the error state, without a toast.
						showLoadingState(loadingView, viewPager);
					}
				} else {
					showLoadingState(loadingView, viewPager);
					showToast(R.string.student_network_error_tip, null);
				}

			}
		});
		ApiRequest.post(getActivity(), post, businessResponseHandler,
				false);
	}

	final void dismissLoadingDialog() {
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.dismiss();
		}
	}

	/**
	 * The adapter relies on this order: index 0 holds the training-detail or comment fragment and
	 * index 1 the chapter directory. The comment fragment is created and linked to this fragment
	 * even when the training tab is used instead.
	 */
	private void setupPager(@NonNull ViewPager pager) {
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		chapterDirFragment = ChapterDirFragment.newInstance(courseId, courseType, 2);
		CommentFragment commentFragment = CommentFragment.newInstance(courseId);
		TrainingDetailFragment trainingDetailFragment = TrainingDetailFragment.newInstance(courseId);

		commentFragment.setDetailFragment(this);
		if(isTrainingType(courseType)){
			pagerAdapter.addFragment(trainingDetailFragment);
		}else{
			pagerAdapter.addFragment(commentFragment);
		}
		pagerAdapter.addFragment(chapterDirFragment);
		pager.setAdapter(pagerAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets an open learn-code dialog reload its state when the user returns to this screen.
		if(learnCodeDialog != null){
			learnCodeDialog.refresh();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that later callbacks do not reach an activity that is no longer attached.
		detailListener = null;
		activityCallback = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the favourite login reloads course info only if the login succeeded, and
		// always asks the activity to refresh.
		if (requestCode == REQUEST_LOGIN_FAVOURITE) {
			// 检查用户课程状态.
			if (Constant.isLogin()) {
				loadCourseInfo(false);
			}
			notifyActivityState(false,true);
		} else if(requestCode == REQUEST_LOGIN_BUY){
			// 登陆后购买
			refreshAfterLogin(true);
		} else if(requestCode == 33){
			refreshAfterLogin(false);
		}else if(requestCode == 149){
			notifyActivityState(false,true);
		}else if(resultCode == 148){
			notifyActivityState(false,true);
			// fragment启动的登陆，要在此接受登陆状态
			pagerAdapter.dispatchActivityResult(resultCode,data);
		}
	}

	/**
	 * 登陆成功后更新页面
	 */
	private void refreshAfterLogin(boolean updateBuyBtn) {
		// When the user is still logged out, the activity is told to refresh instead of a reload
		// being sent.
		if (Constant.isLogin()) {
			loadCourseInfo(updateBuyBtn);
		}else{
			notifyActivityState(false,true);
		}
	}

	private boolean isTrainingType(String courseType){
		return "1".equals(courseType);
	}

	final void shareCourseWithPrivilege() {
		hideActivityLoading();
		// Needs courseDesc and its mobile privilege to be non-null.
		IntentUtils.startPurchase(getActivity(), courseId, courseDesc.getName(),
				courseDesc.getDesc(), courseDesc.getMobile_privilege()
						.getDesc());
	}

	final void shareCourse(){
		hideActivityLoading();
		IntentUtils.startEnroll(getActivity(), courseId, courseDesc.getName(),
				courseDesc.getDesc());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.course_bar_download_btn:
				// 点击添加下载
				if ("1".equals(courseType)) {
					// 面授课程判断是否允许下载
					if (chapterDirFragment.isDownloadAllowed()) {
						startDownloadList();
						hideActivityLoading();
					} else {
						ViewUtils.showToast(getActivity(), getString(R.string.training_download_decline));
					}
				} else {
					startDownloadList();
					hideActivityLoading();
				}
				break;
			case R.id.course_bar_share_btn:
				showShareDialog();
				break;
			case R.id.course_bar_favourite_btn:
				toggleFavourite();
				break;
			case R.id.course_bar_code_btn:
				// 输入学习码
				if(Constant.isLoginHasCallback(getActivity(),this)) {
					// 已登陆
					if (isBought) {
						Toast.makeText(getActivity(), R.string.course_has_buy, Toast.LENGTH_SHORT)
								.show();
					} else {
						showLearnCodeDialog();
					}
				}else{
					hideActivityLoading();
				}
				break;
			case R.id.course_bar_mobile_btn:
				// 拨打咨询电话
				String number = "400-555-0100";
				// The action passed as the negative listener calls callService, which opens the
				// dialer with the number filled in; ACTION_DIAL does not place the call.
				ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
						getString(R.string.TIPS),
						number,
						getString(R.string.dail),
						getString(R.string.dismiss_text),
						new ConfirmDialog.OnNegativeListener() {
							@Override
							public void onNegativeClick() {
								callService();
							}
						});
				confirmDialog.showDialog();
				confirmDialog.setOutsideCancelable(false);
				hideActivityLoading();
				break;
			case R.id.course_bar_buy_btn:
				// 购买课程
				hideActivityLoading();
				// The login check uses REQUEST_LOGIN_BUY, so a login started here comes back
				// through onActivityResult and reloads course info. Once the check passes,
				// courseDesc must already be loaded.
				if (Constant.isLoginFromFragment(getActivity(), this, true, REQUEST_LOGIN_BUY,this)) {
					if(!isTrainingType(courseType)){
						IntentUtils.startPurchase(getActivity(), courseId,
								courseDesc.getName(), courseDesc.getDesc(),
								courseDesc.getMobile_privilege().getDesc());
					}else{
						IntentUtils.startEnroll(getActivity(), courseId,
								courseDesc.getName(), courseDesc.getDesc());
					}
				}
				break;
			default:
				break;
		}
	}

	final void callService(){
		Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4005550100"));
		startActivity(intentPhone);
	}

	private void showLearnCodeDialog() {
		// The dialog is created once and reused. A dialog that is already showing is dismissed and
		// then shown again anchored at the root view.
		if (learnCodeDialog == null) {
			learnCodeDialog = new LearnCodeDialog(getActivity(), -1, true);
			learnCodeDialog.setLearnCodeListener(this);
			learnCodeDialog.setNotice(R.string.input_learn_code_notice);
			learnCodeDialog.setInputText("");
		}
		if (learnCodeDialog.isDialogShowing()) {
			learnCodeDialog.dismissDialog();
		}
		learnCodeDialog.showAtView(viewPager.getRootView());
		if (coupons != null) {
			learnCodeDialog.setCoupons(coupons);
		}

		// Each time the dialog opens, the server-side order state is checked again.
		checkPurchaseStatus();
		hideActivityLoading();
	}

	/**
	 * 检查购买状态
	 */
	private void checkPurchaseStatus() {
		CourseDao.getInstance().checkOrderState(getActivity(),
				courseId, false, false,
				new CommonCallback() {
					@Override
					public void onFinish(boolean success) {
					}

					@Override
					public void onRetry() {
						checkPurchaseStatus();
					}
				});
	}

	private void startDownloadList(){
		// An exception from building the intent, for example when courseDesc is still null, is
		// printed and swallowed, and nothing opens.
		try {
			Intent intent = new Intent(getActivity(), ChoiceDownloadListActivity.class);
			intent.putExtra("course_name", courseDesc.getName());
			intent.putExtra("course_author", courseDesc.getTeacherInfo().getName());
			intent.putExtra("img_url", courseDesc.getImageUrl());
			intent.putExtra("course_id", courseDesc.getId());
			intent.putExtra("course_desc", courseDesc);
			intent.putExtra("isfrom_detail", true);
			intent.putExtra("is_free", isFree);
			intent.putExtra("is_buy", isBought);
			intent.putExtra("course_type",courseType);
			// Started with request code 149 so that onActivityResult can notify the activity when
			// the user returns.
			getActivity().startActivityFromFragment(this, intent, 149);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showShareDialog() {
		// When course info has not loaded yet, the call triggers a load instead of showing the
		// share content.
		if (courseDesc != null) {
			ShareBean share = new ShareBean(getActivity());
			share.setSharePopListener(this);
			// Training courses share the teacher's description as their text; other types share
			// the course description.
			if(isTrainingType(courseType)){
				share.setShareContent(courseDesc.getName(),
						courseDesc.getTeacherInfo().getDesc(), courseDesc.getImageUrl(),
						courseDesc.getShare_url());
			}else{
				share.setShareContent(courseDesc.getName(),
						courseDesc.getDesc(), courseDesc.getImageUrl(),
						courseDesc.getShare_url());
			}
			hideActivityLoading();
		} else {
			loadCourseInfo(false);
		}

	}

	private void hideActivityLoading(){
		if(activityCallback != null){
			activityCallback.hideLoading();
		}
	}

	private void notifyActivityState(boolean needFinish,boolean needRefresh){
		if(activityCallback != null){
			activityCallback.onLoginState(needFinish,needRefresh);
		}
	}

	// 关注页面逻辑
	private void toggleFavourite() {
		// The favourite request runs only when the login check passes. Otherwise the activity's
		// loading indicator is hidden.
		if (Constant.isLoginFromFragment(getActivity(), this, true, REQUEST_LOGIN_FAVOURITE,this)) {
			if (courseDesc != null) {
				// is_favorite "0" adds the favourite; any other value, such as "1", removes it.
				int isFavourite = NumberUtils.toInt(courseDesc.getIs_favorite());
				if (isFavourite == 0) {// add
					addFavourite(courseId);
				} else {// delete
					deleteFavourite(courseId);
				}
			} else {
				loadCourseInfo(false);
			}
		}else{
			hideActivityLoading();
		}
	}

	private void deleteFavourite(final String destCourseId) {
		ArrayList<BasicNameValuePair> post = null;
		post = ApiRequest.buildParameters("do", "user", "m", "delFavorite",
				"courseIds", destCourseId, "userId", SystemInfo.getUserName());
		ApiResponseHandle businessResponseHandler = new ApiResponseHandle(
				String.class, new JsonResponseHandler() {
			@Override
			public void onFinish(boolean success, String response) {
				// On success, the server's favorite flag is stored back as "1" or "0" and the icon
				// is updated to match.
				if (success) {
					// 成功/失败
					// 解析返回的response,是否关注,返回收藏状态，true:已收藏，false：未收藏
					JSONObject object = JsonHelper.parseObject(response);
					boolean isFavourite = JsonHelper
							.getBoolean(object, "favorite");
					courseDesc.setIs_favorite(isFavourite ? "1"
							: "0");
					updateFavouriteIcon(isFavourite);
				}
			}
		});
		ApiRequest.post(getActivity(), post, businessResponseHandler,
				false);
	}

	// 添加关注
	private void addFavourite(final String destCourseId) {
		ArrayList<BasicNameValuePair> post = null;
		post = ApiRequest.buildParameters("do", "user", "m", "saveFavorite",
				"courseId", destCourseId, "userId", SystemInfo.getUserName());
		ApiResponseHandle businessResponseHandler = new ApiResponseHandle(
				String.class, new JsonResponseHandler() {
			@Override
			public void onFinish(boolean success, String response) {
				// When the request reports no success, the response's favorite flag decides the
				// state. On success, the course is marked as a favourite directly.
				if (!success) {
					// 返回是否关注
					JSONObject object = JsonHelper.parseObject(response);
					boolean isFavourite = JsonHelper
							.getBoolean(object, "favorite");
					courseDesc.setIs_favorite(isFavourite ? "1"
							: "0");
					updateFavouriteIcon(isFavourite);
				} else {
					courseDesc.setIs_favorite("1");
					updateFavouriteIcon(true);
				}
			}
		});
		ApiRequest.post(getActivity(), post, businessResponseHandler,
				false);
	}

	private void updateFavouriteIcon(boolean isFavourite) {
		if (isFavourite) {
			favouriteButton.setImageResource(R.drawable.ic_favourite_press_25dp);
		} else {
			favouriteButton.setImageResource(R.drawable.ic_favourite_normal_25dp);
		}
	}

	/**
	 * Training courses only switch between the enroll label and a disabled enrolled label. Other
	 * types set the bought or unbought state first, and the free check at the end overrides both:
	 * when isFree and isBought are both true, the button ends up disabled with the free label and
	 * the learn-code button invisible.
	 */
	final void updateBuyButton() {
		if(isTrainingType(courseType)){
			buyButton.setVisibility(View.VISIBLE);
			if(isBought){
				buyButton.setEnabled(false);
				buyButton.setText("已报名");
			}else{
				buyButton.setEnabled(true);
				buyButton.setText(R.string.student_goto_enroll);
			}
		}else{
			if (isBought) {
				buyButton.setEnabled(isBuyable);
				buyButton.setVisibility(View.VISIBLE);
				buyButton.setText(R.string.purchased_text);

				// For a bought course, isBuyable re-enables the buy label and makes the learn-code
				// button non-clickable; otherwise the learn-code button stays clickable.
				if (isBuyable) {
					codeButton.setVisibility(View.VISIBLE);
					buyButton.setText(R.string.buy_text);
					codeButton.setImageResource(R.drawable.ic_learn_code_press_25dp);
					codeButton.setClickable(false);
				} else {
					codeButton.setVisibility(View.VISIBLE);
					codeButton.setImageResource(R.drawable.ic_learn_code_press_25dp);
					codeButton.setClickable(true);
				}
			} else {
				// 还未购买
				codeButton.setVisibility(View.VISIBLE);
				buyButton.setEnabled(true);
				buyButton.setText(R.string.buy_text);
			}

			// 免费课程禁用学习码兑换，以及购买
			if (isFree) {
				codeButton.setVisibility(View.INVISIBLE);
				buyButton.setEnabled(false);
				buyButton.setText(R.string.free_to_play);
				buyButton.setVisibility(View.VISIBLE);
			} else {
				buyButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onLearnCodeRetry() {
		checkPurchaseStatus();
	}

	@Override
	public void onLearnCodeBind(String learString) {
		// Binding is attempted only when the network is reachable. A retry re-checks the purchase
		// status rather than re-binding.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			CourseDao.getInstance().bindLearnCode(getActivity(), learString, courseId,
					false, true, new CommonCallback() {
						@Override
						public void onFinish(boolean success) {
						}

						@Override
						public void onRetry() {
							checkPurchaseStatus();
						}
					});
		} else {
			Toast.makeText(getActivity(), R.string.dlg_network_fail_content, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onLearnCodeError() {
		Toast.makeText(getActivity(),
				getString(R.string.binding_learn_code_error_notice_text),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Cancelling the learn-code dialog or closing the share popup tells the activity that nothing
	 * needs finishing or refreshing.
	 */
	@Override
	public void onLearnCodeCancel() {
		notifyActivityState(false,false);
	}

	@Override
	public void onSharePopDismiss() {
		notifyActivityState(false,false);
	}

	public void selectChapter(Chapter chapter) {
		if (chapterDirFragment != null) {
			chapterDirFragment.selectChapter(chapter);
		}
	}

	public void refreshChapterDir() {
		if (chapterDirFragment != null) {
			chapterDirFragment.refreshChapters();
		}
	}

	@Override
	public void onLoginCancel(boolean needNotifyActivity) {
		notifyActivityState(needNotifyActivity,false);
	}

	@Override
	public void onLoginShow() {
		hideActivityLoading();
	}

	public interface ActivityCallback{
		void onLoginState(boolean result,boolean loginFinish);
		void hideLoading();
	}

	public interface DetailListener{
		void onCourseLoaded(CourseDesc desc);
		void onBuyStateChanged(boolean isCanBuy);
	}

	/**
	 * Holds the tab fragments in insertion order. addFragment must be called before the adapter is
	 * set, because getCount reads the list, and a list that is still null gives 0 tabs.
	 */
	static class TabPagerAdapter extends FragmentPagerAdapter{
		private ArrayList<CommonFragment> fragments;

		/**
		 * Index 0 is cast to TrainingDetailFragment whenever it is not a CommentFragment. Index 1
		 * receives the paid flag: is_pay 0 gives false and any other value gives true. A missing
		 * second tab throws, and the exception is caught.
		 */
		public void updateCourseDesc(CourseDesc desc){
			CommonFragment fragment = fragments.get(0);
			if(fragment != null && fragment instanceof CommentFragment){
				((CommentFragment) fragment).setCourseDesc(desc);
			}else if(fragment != null){
				((TrainingDetailFragment) fragment).showCourse(desc);
			}
			try{
				CommonFragment chapterFragment = fragments.get(1);
				if(chapterFragment != null && chapterFragment instanceof ChapterDirFragment){
					((ChapterDirFragment) chapterFragment).setPaidCourse(NumberUtils.toInt(desc.getIs_pay()) == 0 ? false : true);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		public void addFragment(CommonFragment fragment){
			if(fragments == null){
				fragments = new ArrayList<>();
			}
			fragments.add(fragment);
		}

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return fragments.get(position).getTitle();
		}

		/**
		 * Only a CommentFragment in the first slot receives the result; any other fragment there
		 * ignores it.
		 */
		public void dispatchActivityResult(int requestCode,Intent intent){
			if(fragments != null){
				CommonFragment fragment = fragments.get(0);
				if(fragment != null && fragment instanceof CommentFragment){
					((CommentFragment) fragment).onLoginResult(requestCode,intent);
				}
			}
		}
	}
}
