/*
 * Declares three asynchronous server queries, for a string switch value, the about text and a
 * version check, each answering through a RequestCallBack.ModelBaseCallBack rather than a return
 * value.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.RequestCallBack;

import java.util.HashMap;

public interface IFeatureControlBusiness {
    /**
     * 判断积分城开关状态
     */
    void getCreditOpen(RequestCallBack.ModelBaseCallBack<String> callback);

    /**
     * 获取关于页面信息
     */
    void getAbout(RequestCallBack.ModelBaseCallBack<String> callback);

    /**
     * 检查版本
     * @param versionName 客户端版本名
     */
    void checkVersion(String versionName, String alineId, RequestCallBack.ModelBaseCallBack<HashMap<String, String>> callback);
}
