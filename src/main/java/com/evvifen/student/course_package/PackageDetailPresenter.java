/*
 * Fetches a course package's detail and hands its parts to the view. loadDetail sends a signed GET
 * with the package id, user id and channel params. On success the JSON is parsed with Gson, and
 * the view gets the base info, then the suggested packages, then the course list. Any exception
 * while doing so is reported through the same onError path as a request failure.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class PackageDetailPresenter implements PackageContract.DetailPresenter {
    private final PackageContract.PackageDetailView view;

    PackageDetailPresenter(PackageContract.PackageDetailView view) {
        this.view = view;
    }

    @Override
    public void loadDetail(String packId) {
        // A TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "package");
        params.put("m", "view");
        params.put("packId", packId);
        params.put("userId", Constant.getUserId());

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Parses the whole response into PackageDetail, then copies its course
                    // entities into an ICourseItem list for the view.
                    PackageDetail detail = new Gson().fromJson(result.toString(), PackageDetail.class);
                    ArrayList<PackageDetail.CourseEntity> courseEntities = detail.getBaseInfo().getCourseEntities();
                    ArrayList<ICourseItem> list = new ArrayList<>();
                    list.addAll(courseEntities);
                    view.showBaseInfo(detail.getBaseInfo());
                    view.showSuggestPackages(detail.getSuggestPackages());
                    view.onBusinessSuccess(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors or missing fields, such as absent base info or course list, are
                    // reported as a failure with null message and code.
                    onError(null, null);
                }
            }

            @Override
            public void onError(final String msg,final String code) {
                view.onBusinessFailed(msg,code);
            }
        });
        // Channel params are merged into the request params before the signed GET to the base
        // address.
        TreeMap<String, String> par = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, par, handler);
    }
}
