/*
 * Declares the contract between the course detail screens and CourseDetailPresenter. View receives
 * the parsed course, the order info and one callback per request outcome, usually split into a
 * success and a failure method. Presenter lists the requests a screen can start. DetailView is a
 * second view shape for the older tab; CourseDetailPresenter adapts it into a View through
 * DetailViewJoin.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.paycenter.checkout.OrderInfo;

import org.json.JSONObject;

import java.util.ArrayList;

interface CourseDetailContract {
	interface View<T> extends BaseViewInterface<T> {
		/**
		 * CourseDetailPresenter calls this with two nulls, right after onBusinessSuccess has
		 * delivered the parsed CourseDesc, so implementations must read the course from that
		 * earlier call rather than from these arguments.
		 */
		void showCourseInfo(JSONObject courseJson,JSONObject couponJson);
		void showOrderInfo(OrderInfo orderInfo);
		/**
		 * CourseDetailPresenter passes the message as the first argument and the code as the
		 * second.
		 */
		void onOrderLoadFailed(String msg, String errorCode);
		void onAddLessonSuccess();
		/**
		 * Both arguments are null unless the cart reply carried exactly two values.
		 */
		void onCartResult(String title, String info);
		void onCartFailed(String msg, String errorCode);
		void onTodayCanBuy();
		void onTodayCanBuyFailed(String msg);
		void onCouponPrice(String price);
		void onFavouriteAdded();
		void onFavouriteRemoved();
		void onSeckillFailed(String msg, String errorCode);
		/**
		 * Receives the message passed to the business success callback, not the id that was sent.
		 */
		void onSignCourseSuccess(String signCourse);
		void onSignCourseFailed(String msg);
		void onCanBuySuccess();
		void onCanBuyFailed(String msg);
		void onIncrBuyFailed(String msg, String errorCode);
		void onTodayBuyCountIncremented();
	}

	interface Presenter {
		/**
		 * 获取课程详情
		 */
		void loadCourseDetail(String c_key, String version);
		void resetCourseSelection(String c_key, String c_version);
		void loadOrderInfo(String c_key);
		void addLessonToList(String c_key, String lesson_id);
		void addToCart(String c_key);
		void loadTodayCanBuyNum();
		void incrTodayCanBuyNum();
		void loadCoupon();
		void addFavourite(String courseId);
		void removeFavourite(String courseId);
		
		void addSignCourse(String signCourseId);
		void checkCanBuy();
		/** The older course tab's learn codes (LearnCodePresenter's requests). */
		void loadLearnCodes(String courseId);
		void bindLearnCode(String courseId, String learnCode);
	}

	/**
	 * The older course tab (CourseDetailTabFragment). CourseDetailPresenter reaches it through
	 * DetailViewJoin.
	 */
	interface DetailView extends BaseViewInterface<Object> {
		void onLearnCodeList(ArrayList data);
		void onLearnCodeError(String code);
		void onLearnCodeBound(String title);
		void onFailedWithMessage(String msg, String errCode);
		void onFavoriteAddFailed();
		void onFavoriteAddSuccess();
		void onCartAddSuccess(String total, String courseName);
		void onCartAddFailed(String msg, String errCode);
		boolean isDocumentVisible();
	}
}
