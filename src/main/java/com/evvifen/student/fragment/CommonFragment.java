/*
 * Base fragment that gives subclasses shared paging state, empty lifecycle hooks to override, and
 * helpers for toasts, the application-wide cache, loading and error views, dialogs and hiding the
 * keyboard. Subclasses implement loadPage, loadInitialData and initViews. refreshData resets page
 * to 1 and calls loadPage only when the network is reachable. Every onResume sets needPvParams
 * back to true, and subclasses read it to choose between the Pv-augmented parameter builders and
 * plain ApiRequest parameters. Toasts and cache access go through the CtoApplication singleton,
 * not the fragment's own context.
 */
package com.evvifen.student.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.dao.CommonPvRequest;
import com.evvifen.student.foundation.PvParameterGenerate;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.views.dialog.DialogLoading;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.http.ApiRequest;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

public class CommonFragment extends Fragment {
	/**
	 * Current page number, 1-based; refreshData sets it back to 1 before it reloads.
	 */
	protected int page = 1;

	protected boolean isLoading;

	protected int isLoadingMore;

	protected DialogLoading loadingDialog;

	protected int lastItem, total, pageCount;

	/**
	 * Set to true again on every onResume; subclasses check it to decide whether request
	 * parameters pass through buildPvParams or buildPvParamsWithId.
	 */
	protected boolean needPvParams = true;

	/**
	 * Resource ids of the shared swipe-refresh and recycler layout and its child views, for
	 * subclasses that inflate that layout.
	 */
	protected static final int LAYOUT_SWIPE_RECYCLER =R.layout.common_swiprefresh_recycler;

	protected static final int SWIPE_REFRESH_ID = R.id.common_swiperefresh;

	protected static final int RECYCLER_ID = R.id.common_recyclerview;

	protected static final int LOADING_VIEW_ID = R.id.LoadingView;

	protected final int[] colorSchemeRes = new int[] { R.color.color_scheme_1_1,
			R.color.color_scheme_1_2, R.color.color_scheme_1_3,
			R.color.color_scheme_1_4 };

	protected void initData() {

	}
	protected void initViews(View base){

	}

	/**
	 * 大小改变
	 */
	protected void onSizeChanged(int w, int h) {

	}

	protected void onToolbarCreated(View view) {

	}

	protected void onContentCreated(View view){

	}
	protected void onFooterCreated(View view) {

	}

	/**
	 * Both listeners are created with this fragment when the fields are initialised, so they exist
	 * before any view does.
	 */
	protected final RecyclerView.OnScrollListener scrollListener = new AnimationListener(
			this);

	protected final SwipeRefreshLayout.OnRefreshListener refreshListener = new CheckoutView(
			this);

	/**
	 * 刷新
	 */
	protected void refreshData() {
		// When offline, only a toast is shown and page is left unchanged.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			page = 1;
			loadPage(page, false);
		} else {
			Toast.makeText(getContext(), R.string.network_isnot_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	protected void loadInitialData() {

	}

	protected void loadPage(int page, boolean loadMore) {
	}

	protected void setUserVisible(boolean visible) {

	}

	protected void onRefreshStarted() {
	}

	/**
	 * A resId of -1 means arg is shown as raw text, and nothing is shown when arg is null or
	 * empty. Otherwise the string resource is shown, and when arg is non-null it is used as the
	 * format argument; for example, a resource "Hello %s" with arg "Ann" shows "Hello Ann".
	 */
	protected void showToast(int resId, String arg) {
		if (resId == -1) {
			if (arg != null && !TextUtils.isEmpty(arg)) {
				Toast.makeText(CtoApplication.getInstance(), arg, Toast.LENGTH_SHORT).show();
			}
		} else {
			if (arg != null) {
				Toast.makeText(CtoApplication.getInstance(),
						String.format(getString(resId), arg), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(CtoApplication.getInstance(), getString(resId),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		needPvParams = true;
	}

	protected String getStringCache(String key) {
		return CtoApplication.getInstance().getCache()
				.getString(key);
	}

	protected void putStringCache(String key, String value) {
		CtoApplication.getInstance().getCache()
				.putString(key, value);
	}

	protected void putBooleanCache(String key, boolean value) {
		CtoApplication.getInstance().getCache()
				.putBoolean(key, value);

	}

	protected boolean getBooleanCache(String key) {
		return CtoApplication.getInstance().getCache()
				.getBoolean(key);
	}

	/**
	 * A reachable network gives the RESPONSE_FAILURE image and an unreachable one gives
	 * NOTCONNECTED; in both cases the content is hidden and the loading view is shown.
	 */
	protected void showLoadingState(LoadingView loadingView, View contentView) {
		// 判断网络状态改变图片
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			setLoadingState(LoadingView.NetState.RESPONSE_FAILURE,
					loadingView, contentView);
		} else {
			// 网络不可用
			setLoadingState(
					LoadingView.NetState.NOTCONNECTED,loadingView,contentView);
		}
	}

	protected void setLoadingState(LoadingView.NetState state,LoadingView loadingView, View contentView){
		// Any exception, such as the NullPointerException from a null view, is printed and
		// swallowed, so the views may be left only partly switched.
		try {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setImageOnNetChange(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Either view may be null, and each non-null one is switched independently.
	 */
	protected void showContent(LoadingView loadingView, View contentView) {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	protected ArrayList<BasicNameValuePair> buildPvParams(
			final String[] params) {
		ArrayList<BasicNameValuePair> post = null;
		PvParameterGenerate generate = new PvParameterGenerate();
		// The generator's output is used only when its length is even, because ApiRequest takes
		// alternating name and value entries: 6 entries give 3 pairs. An odd-length result or any
		// exception falls back to the unchanged params.
		try {
			String[] parameters = generate.generatePvParameter(params);
			if (parameters.length % 2 == 0) {
				post = ApiRequest.buildParameters(parameters);
			} else {
				post = ApiRequest.buildParameters(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			post = ApiRequest.buildParameters(params);
		}
		return post;
	}

	protected ArrayList<BasicNameValuePair> buildPvParamsWithId(
			String id, String text, final String[] params) {
		ArrayList<BasicNameValuePair> post = null;
		PvParameterGenerate generate = new PvParameterGenerate();
		// Same fallback rules as buildPvParams, with id and text also handed to the generator.
		try {
			String[] parameters = generate.generatePvParameter(id,
					text, params);
			if (parameters.length % 2 == 0) {
				post = ApiRequest.buildParameters(parameters);
			} else {
				post = ApiRequest.buildParameters(params);
			}

		} catch (Exception e) {
			e.printStackTrace();
			post = ApiRequest.buildParameters(params);
		}
		return post;
	}

	protected void requestPv(Context context) {
		try {
			CommonPvRequest commonPvRequest = new CommonPvRequest(null);
			commonPvRequest.requstPvTask(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideKeyboard(@NonNull EditText editText) {
		try {
			// getActivity() is null while the fragment is detached; the resulting exception is
			// caught here.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default tab title; TabPagerAdapter.getPageTitle uses the value that subclasses return.
	 */
	public CharSequence getTitle() {
		return null;
	}

	protected void dismissDialog(Dialog dialog){
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	protected void showLoadingDialog(){
		// One dialog is created lazily and then reused. If it is already showing it is cancelled
		// and shown again, so repeated calls leave a single visible dialog.
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createLoadingDialog(getActivity());
		} else if(loadingDialog.isShowing()){
			loadingDialog.cancel();
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}

	/**
	 * Result callback that CourseDao operations report to; onRetry is the hook callers use to
	 * re-issue a request.
	 */
	public interface CommonCallback{
		void onFinish(boolean success);
		void onRetry();
	}
}
