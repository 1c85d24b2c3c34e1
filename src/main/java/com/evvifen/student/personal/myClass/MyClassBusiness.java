/*
 * Fetches one page of the user's packs with a signed GET and turns the JSON reply into callback
 * calls. loadPacks builds sorted query parameters, adds channel parameters and hands a response
 * handler to HttpUtils. The handler reports the page total, then the message, then the parsed list
 * or null.
 */
package com.evvifen.student.personal.myClass;

import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyClassBusiness {

	/**
	 * 获取套餐数据
	 */
	void loadPacks(String userId, String page, final MyClassCallBack.MyClassCallBackListBaseCallBack<ArrayList<PackModel>> callback) {
		TreeMap<String, String> map = new TreeMap<>();
		map.put("do", "pxbtrain");
		map.put("m", "user-train");
		map.put("userId", userId);
		map.put("page", String.valueOf(page));
		map = HttpUtils.addChannelParams(map);
		BaseResponseHandler netResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// The page total is reported before the list, so the view has the page count
					// when it handles the data. A non-numeric value throws and ends in
					// onBusinessFailed(null, null).
					if (response.has("pageTotal")) {
						callback.onListLoaded(-1, -1, Integer.parseInt(response.getString("pageTotal")));
					}
					callback.onMessage(response.getString("message"));
					String packList = null;
					if (response.has("packList")) {
						packList = response.getString("packList");
					}
					// When packList is absent or fails isValidText, success is reported with null,
					// which the presenter and fragment treat as no data.
					if (CheckUtils.isValidText(packList)) {
						ArrayList<PackModel> packs;
						Gson gson = new Gson();
						packs = gson.fromJson(packList, new TypeToken<ArrayList<PackModel>>() {
						}.getType());
						callback.onBusinessSuccess(packs);
					} else {
						callback.onBusinessSuccess(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onBusinessFailed(null, null);
				}
			}

			@Override
			public void onError(String errorMsg, String errorCode) {
				callback.onBusinessFailed(errorMsg, errorCode);
			}
		});
		HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, map, netResponseHandler);
	}
}
