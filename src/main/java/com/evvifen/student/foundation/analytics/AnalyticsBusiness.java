/*
 * Builds request-parameter maps for the study-log, offline-record, download-log and error-log
 * actions and sends each one as a GET to Constant.Address.baseUrl through HttpUtils. Every map
 * carries "do" and "m" keys that select the server action, and HttpUtils.addChannelParams is
 * applied before sending. uploadOfflineRecords and postErrorLog block the calling thread and
 * report success as a boolean, saveDownloadLog is queued with its outcome ignored, and
 * saveStudyLog picks blocking or queued by its isOnline flag. The class holds no fields, so calls
 * share no state.
 */
package com.evvifen.student.foundation.analytics;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计业务。
 * 上传缓存的log...
 */
public class AnalyticsBusiness {

	/**
	 * Sends one study-progress record. With isOnline false the request blocks the calling thread
	 * and the callback fires there. With true it is queued and the callback comes from the
	 * response handler. On the blocking path an exception is printed and reported as a failure;
	 * on the queued path it is only printed and the callback is never called.
	 */
	void saveStudyLog(String userId,
	                  String definition,
	                  String moduleId,
	                  String lessonId,
	                  String origType,
	                  String dt,
	                  String htime,
	                  String pt,
	                  String uuid,
	                  final boolean isOnline,
	                  final RequestCallBack.ModelBaseCallBack<String> callBack

	) {
		// A TreeMap keeps the parameters in key order; keys are unique, so a later put replaces an
		// earlier value.
		TreeMap<String, String> params = new TreeMap<>();
		params.put("do", "user");
		params.put("m", "save-study-log");

		params.put("definition", definition);
		// moduleId is left out of the request when null or empty; every other value is put exactly
		// as passed.
		if (!TextUtils.isEmpty(moduleId)) {
			params.put("moduleId", moduleId);
		}
		params.put("lessonId", lessonId);
		params.put("userId", userId);
		params.put("courseType", origType);
		params.put("totalDuration", dt);
		params.put("progressDuration", htime);
		params.put("learningDuration", pt);
		params.put("uuid", uuid);
		// Channel parameters go into the same map, so they are sent along with the action's own
		// values.
		HttpUtils.addChannelParams(params);

		// buildGetRequest returns the Response directly, so this branch waits for the server on
		// the caller's thread.
		if (!isOnline) {
			try {
				Response response = HttpUtils.buildGetRequest(Constant.Address.baseUrl, params);
				if (response.isSuccessful()) {
					ResponseParser parser = new ResponseParser(new ResponseParser.ICallback() {
						@Override
						public void onSuccess(JSONObject response) {
							callBack.onBusinessSuccess(response.toString());
						}

						@Override
						public void onError(String msg, String code) {
							// Parser errors on this blocking path report null message and code,
							// unlike the queued path.
							callBack.onBusinessFailed(null, null);
						}
					});
					// A body that is not JSON throws JSONException here, which the catch below
					// turns into a failure with null message and code.
					parser.handleResponse(new JSONObject(response.body().string()));
				} else {
					// A non-2xx HTTP status never reaches the parser and is reported as a failure
					// with null message and code.
					callBack.onBusinessFailed(null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callBack.onBusinessFailed(null, null);
			}
		} else {
			try {
				HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
					@Override
					public void onSuccess(JSONObject response) {
						callBack.onBusinessSuccess(response.toString());
					}

					@Override
					public void onError(String msg, String code) {
						// Only this queued path passes the parser's message and code through to
						// the caller.
						callBack.onBusinessFailed(msg, code);
					}
				}));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the JSON batch in pointInfoList with the device token as sessionId and returns true
	 * only when the body's "success" value reads as "0". The presenter deletes its local rows only
	 * on true, so false keeps them for a later try.
	 */
	@WorkerThread
	boolean uploadOfflineRecords(String list) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("do", "user");
		params.put("m", "saveStudyRecordOffline");
		params.put("userId", Constant.getUserId());
		params.put("sessionId", CtoApplication.getInstance().getDeviceToken());
		params.put("pointInfoList", list);

		HttpUtils.addChannelParams(params);

		try {
			Response response = HttpUtils.buildGetRequest(Constant.Address.baseUrl, params);
			if (response.isSuccessful()) {
				String body = response.body().string();
				try {
					JSONObject jsonObject = new JSONObject(body);
					// optString turns a numeric 0 into "0", so both {"success":"0"} and
					// {"success":0} count as success; a missing key gives "" and returns false.
					if ("0".equals(jsonObject.optString("success"))) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*保存课程/课件下载数据*/
	void saveDownloadLog(String courseId, String lessonId, String type) {

		TreeMap<String, String> params = new TreeMap<>();
		params.put("do", "index");
		params.put("m", "save-download-log");

		params.put("userId", Constant.getUserId());
		params.put("courseId", courseId);
		params.put("lessonIds", lessonId);
		params.put("type", type);

		HttpUtils.addChannelParams(params);

		// Both callbacks are empty, so a failed download-log request is neither retried nor
		// reported.
		HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
			@Override
			public void onSuccess(JSONObject response) {

			}

			@Override
			public void onError(String msg, String code) {

			}
		}));
	}

	/**
	 * 上传错误日志。
	 */
	@WorkerThread
	boolean postErrorLog(TreeMap<String, String> params) {
		// The map that is sent is the one addChannelParams returns, which is why params is
		// reassigned.
		params = HttpUtils.addChannelParams(params);

		try {
			Response response = HttpUtils.buildGetRequest(Constant.Address.baseUrl, params);
			if (response.isSuccessful()) {
				String body = response.body().string();
				try {
					JSONObject jsonObject = new JSONObject(body);
					if ("0".equals(jsonObject.optString("success"))) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
