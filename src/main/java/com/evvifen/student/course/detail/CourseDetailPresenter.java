/*
 * Implements the course detail requests and forwards each result to the single view it was built
 * with. Some requests go through helper classes (CourseDetailBusiness, FavouriteBusiness,
 * CartBusiness, LearnCodePresenter). Others build a sorted parameter map with a "do"/"m" pair and
 * the user id, add channel parameters and enqueue a GET on the base URL. A BaseResponseHandler
 * then routes the reply to a view callback. The only shared state written outside the view is the
 * global pay-type values, set by loadCourseDetail.
 */
package com.evvifen.student.course.detail;

import android.text.TextUtils;

import com.evvifen.student.cart.CartBusiness;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.personal.favourite.FavouriteBusiness;
import com.evvifen.student.personal.studycode.LearnCodePresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

class CourseDetailPresenter implements CourseDetailContract.Presenter {
	/**
	 * Every result ends up here; for the older tab this is a DetailViewJoin wrapping the
	 * DetailView.
	 */
	private final CourseDetailContract.View<CourseDesc> view;
	private final CourseDetailBusiness business;
	private final FavouriteBusiness favouriteBusiness;

	/**
	 * Set only by the DetailView constructor, so loadLearnCodes and bindLearnCode need an instance
	 * built that way; otherwise it stays null.
	 */
	private LearnCodePresenter learnCodes;

	CourseDetailPresenter(CourseDetailContract.View<CourseDesc> view) {
		this.view = view;
		business = new CourseDetailBusiness();
		favouriteBusiness = new FavouriteBusiness();

	}

	/** For the older course tab: its learn codes go through LearnCodePresenter. */
	CourseDetailPresenter(CourseDetailContract.DetailView detailView) {
		this(new DetailViewJoin(detailView));
		// The cast holds because this(...) has just stored the DetailViewJoin in view; its
		// learnCodeView is what LearnCodePresenter reports to.
		learnCodes = new LearnCodePresenter(((DetailViewJoin) view).learnCodeView);
	}

	@Override
	public void loadLearnCodes(String courseId) {
		// courseId is not forwarded; the LearnCodePresenter call takes no arguments.
		learnCodes.loadCoupons();
	}

	@Override
	public void bindLearnCode(String courseId, String learnCode) {
		learnCodes.bindLearnCode(learnCode);
	}

	@Override
    public void removeFavourite(String courseId) {
		favouriteBusiness.deleteFavourite(courseId, Constant.getUserId(),
				new RequestCallBack.ModelBaseCallBack() {
					@Override
					public void onBusinessFailed(String errorMsg,String errorCode) {
						// A failed removal goes to the generic failure callback, with no
						// favourite-specific one.
						view.onBusinessFailed(errorMsg,errorCode);
					}
					@Override
					public void onBusinessSuccess(Object bean) {
						view.onFavouriteRemoved();//取消收藏
					}
				});
	}

	@Override
    public void addSignCourse(final String signCourseId) {
		business.addSignCourse(signCourseId, Constant.getUserId(),
				new CourseDetailBusiness.AddSignCourseCallBack() {
					@Override
					public void onSignSuccess(String msg) {
						view.onSignCourseSuccess(msg);
					}
					@Override
					public void onSignFailed(String errorMsg, String errorCode) {
						// Only the message reaches the view; the error code is dropped here.
						view.onSignCourseFailed(errorMsg);
					}
				});
	}
	@Override
    public void incrTodayCanBuyNum() {
		// The same request shape is used by the other GET methods: a "do"/"m" pair plus the user
		// id, with channel parameters added just before enqueueing.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("do", "one-seckill");
		params.put("m", "incr-today-can-buy-num");
		params.put("userId", Constant.getUserId());
		BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				view.onTodayBuyCountIncremented();
			}
			@Override
			public void onError(String errorMsg, String errorCode) {
				view.onIncrBuyFailed(errorMsg,errorCode);
			}
		});
		
		HttpUtils.addChannelParams(params);
		// The call returns at once; the handler's callbacks run later, when the reply arrives.
		HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
	}
	@Override
    public void loadCoupon() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("do", "coupon");
		params.put("m", "get-condition-coupon");
		params.put("userId", Constant.getUserId());
		params.put("condition_type", "3");
		BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// optString gives an empty string when "price" is absent, so the view gets ""
					// rather than null.
					String price = jsonObject.optString("price");
					view.onCouponPrice(price);//加载优惠券
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String errorMsg, String errorCode) {
			}
		});
		
		HttpUtils.addChannelParams(params);
		HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
	}
	@Override
    public void loadTodayCanBuyNum() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("do", "one-seckill");
		params.put("m", "today-can-buy-num");
		params.put("userId", Constant.getUserId());
		BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				System.out.println("lwby-----onBusinessSuccess-obj---");
				view.onTodayCanBuy();
				
			}
			@Override
			public void onError(String errorMsg, String errorCode) {
				System.out.println("lwby-------msg onBusinessFailure--");
				view.onTodayCanBuyFailed(errorMsg);
			}
		});
		
		HttpUtils.addChannelParams(params);
		HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
	}

	@Override
	public void addFavourite(String courseId) {
		favouriteBusiness.addFavourite(courseId, Constant.getUserId(),
				new RequestCallBack.ModelBaseCallBack() {
					@Override
					public void onBusinessFailed(String errorMsg,String errorCode) {
						view.onBusinessFailed(errorMsg,errorCode);
					}
					@Override
					public void onBusinessSuccess(Object bean) {
						//收藏成功
						view.onFavouriteAdded();
					}
				});
	}

	@Override
	public void addToCart(String c_key) {
		CartBusiness cartBusiness = new CartBusiness();
		cartBusiness.addCourse(Constant.getUserId(), c_key, new RequestCallBack.MultiParamsCallBack<String>() {
			@Override
			public void onBusinessFailed(String errorMsg, String errorCode) {
				view.onCartFailed(errorMsg,errorCode);
			}
			@Override
			public void onMultiSuccess(String... params) {
				try {
					// Exactly two values map to title and info, e.g. ("3", "Course A") gives
					// onCartResult("3", "Course A"); any other count gives nulls.
					if (params.length == 2) {
						view.onCartResult(params[0], params[1]);
					}else {
						view.onCartResult(null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onBusinessSuccess(String bean) {
				// A plain success also reports nulls, so the view must handle a result without
				// title or info.
				view.onCartResult(null, null);
			}
		});
	}
	@Override
    public void checkCanBuy() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("do", "user-one-seckill");
		params.put("m", "can-buy");
		params.put("userId", Constant.getUserId());
		BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				System.out.println("lwby------obj---");
				view.onCanBuySuccess();
				
			}
			@Override
			public void onError(String errorMsg, String errorCode) {
				System.out.println("lwby---------");
				view.onCanBuyFailed(errorMsg);
			}
		});
		
		HttpUtils.addChannelParams(params);
		HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
	}

	@Override
	public void loadOrderInfo(String c_key) {
		// The order info comes from the seckill request; its failure reaches onOrderLoadFailed as
		// message first and code second.
		business.seckillCourse(c_key, Constant.getUserId(),
				new RequestCallBack.ModelBaseCallBack<OrderInfo>() {
					@Override
					public void onBusinessFailed(String errorMsg,String errorCode) {
						view.onOrderLoadFailed(errorMsg,errorCode);
					}
					@Override
					public void onBusinessSuccess(OrderInfo bean) {
						view.showOrderInfo(bean);
					}
				});
	}

	@Override
	public void loadCourseDetail(String c_key, String c_version) {
		Log.i("authMa:", "getCourseDetail_V2");
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("do", "course-v2");
		params.put("m", "course-info");
		params.put("userId", Constant.getUserId());
		params.put("courseId", c_key);
		BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				try {
					if (!TextUtils.isEmpty(obj.toString())) {
						// The whole reply is mapped onto CourseDesc by Gson field names before the
						// view is told.
						CourseDesc courseInfoModel = new Gson().fromJson(obj.toString(), CourseDesc.class);
						view.onBusinessSuccess(courseInfoModel);//课程详情
						view.showCourseInfo(null,null);
						
						// The pay-type ids are stored globally and read elsewhere; optInt falls
						// back to 109 and 105 when "wx" or "zf" is absent. If "payType" holds no
						// object, the catch below absorbs the exception, and this happens after
						// the view has already been updated.
						if (obj.has("payType")) {
							JSONObject payObj = obj.optJSONObject("payType");
							Constant.wxPayType = payObj.optInt("wx", 109);
							Constant.zfbPayType = payObj.optInt("zf", 105);
						}
					}
				} catch (Exception e) {
					// Parse failures are swallowed, so the view then receives neither success nor
					// failure.
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String errorMsg, String errorCode) {
				view.onBusinessFailed(errorMsg,errorCode);
			}
		});
		
		HttpUtils.addChannelParams(params);
		HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
	}

	@Override
	public void resetCourseSelection(String c_key, String c_select_version) {
	}

	@Override
	public void addLessonToList(final String c_key, String lesson_id) {
		business.addLessonList(c_key, lesson_id, Constant.getUserId(),
				new CourseDetailBusiness.AddLessonListCallBack() {
					@Override
					public void onBusinessFailed(String errorMsg,String errorCode) {
						// Failure uses the generic callback, while success has its own
						// onAddLessonSuccess.
						view.onBusinessFailed(errorMsg, errorCode);
					}
					@Override
					public void onLessonListAdded() {
						view.onAddLessonSuccess();//添加课程
					}
				});
	}
}
