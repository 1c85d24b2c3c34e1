/*
 * Adapts the course-detail presenter's View callbacks to the narrower DetailView that it holds.
 * Each callback either forwards its arguments to a renamed DetailView method or has an empty body.
 * The learnCodeView field does the same for study-code results, so one DetailView gets both
 * streams. Both adapters read the same view field, which is set once in the constructor.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.personal.studycode.LearnCodeContract;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hands CourseDetailPresenter's callbacks, and LearnCodePresenter's through learnCodeView, on to
 * the older course tab's DetailView. The tab has no part in the other jobs of the main screen, so
 * those callbacks do nothing.
 */
class DetailViewJoin implements CourseDetailContract.View<CourseDesc> {
	/**
	 * Shared by this class and the anonymous learnCodeView; it is final and assigned before either
	 * can be called.
	 */
	private final CourseDetailContract.DetailView view;

	/**
	 * The inner instance reads the enclosing view on each call. It turns a numeric error code into
	 * a string and passes null to onLearnCodeBound on a bind success, since that callback brings
	 * no data.
	 */
	final LearnCodeContract.View learnCodeView = new LearnCodeContract.View() {
		@Override
		public void onBusinessSuccess(Object data) {
			// The data object is cast to a raw ArrayList without a check, so any other type throws
			// ClassCastException here.
			view.onLearnCodeList((ArrayList) data);
		}

		@Override
		public void onBusinessFailed(String msg, String errorCode) {
			view.onLearnCodeError(errorCode);
		}

		@Override
		public void onBindSuccess() {
			view.onLearnCodeBound(null);
		}

		@Override
		public void onError(int errCode) {
			view.onLearnCodeError(String.valueOf(errCode));
		}

		@Override
		public void onBindFailed(String message) {
			view.onFailedWithMessage(message, null);
		}

		@Override
		public boolean isSelfHandled() {
			return false;
		}

		@Override
		public boolean shouldDoPvOrVv() {
			// Page-view or video-view reporting is allowed only while the wrapped view reports its
			// document as visible.
			return view.isDocumentVisible();
		}
	};

	DetailViewJoin(CourseDetailContract.DetailView view) {
		this.view = view;
	}

	@Override
	public void onBusinessSuccess(CourseDesc data) {
		view.onBusinessSuccess(data);
	}

	@Override
	public void onBusinessFailed(String msg, String errorCode) {
		view.onBusinessFailed(msg, errorCode);
	}

	@Override
	public void onCartResult(String total, String info) {
		view.onCartAddSuccess(total, info);
	}

	@Override
	public void onCartFailed(String msg, String errorCode) {
		view.onCartAddFailed(msg, errorCode);
	}

	@Override
	public void onFavouriteAdded() {
		view.onFavoriteAddSuccess();
	}

	/**
	 * The course info, order, coupon, sign-up and buy-limit callbacks have no DetailView
	 * counterpart, so the tab drops these results.
	 */
	@Override
	public void showCourseInfo(JSONObject courseJson, JSONObject couponJson) {
	}

	@Override
	public void showOrderInfo(OrderInfo orderInfo) {
	}

	@Override
	public void onOrderLoadFailed(String msg, String errorCode) {
	}

	@Override
	public void onAddLessonSuccess() {
	}

	@Override
	public void onTodayCanBuy() {
	}

	@Override
	public void onTodayCanBuyFailed(String msg) {
	}

	@Override
	public void onCouponPrice(String price) {
	}

	@Override
	public void onFavouriteRemoved() {
		view.onFavoriteAddFailed();
	}

	@Override
	public void onSeckillFailed(String msg, String errorCode) {
	}

	@Override
	public void onSignCourseSuccess(String signCourse) {
	}

	@Override
	public void onSignCourseFailed(String msg) {
	}

	@Override
	public void onCanBuySuccess() {
	}

	@Override
	public void onCanBuyFailed(String msg) {
	}

	@Override
	public void onIncrBuyFailed(String msg, String errorCode) {
	}

	@Override
	public void onTodayBuyCountIncremented() {
	}
}
