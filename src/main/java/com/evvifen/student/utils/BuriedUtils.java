/*
 * Builds analytics events as JSON property maps and sends each one through track2, which is the
 * single point where events reach the shared Sensors Data SDK instance. Each typed method creates
 * a fresh JSONObject, fills a fixed set of keys from its arguments, skips some optional ones, and
 * sends it under a fixed event name. If building throws JSONException, the exception is printed
 * and the event is dropped, since track2 is the last step inside the try. The short methods at the
 * end forward their arguments unchanged to track2, trackLogin or trackBannerClickWithImpressions.
 */
package com.evvifen.student.utils;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and builds its own JSONObject, so calls do not share
 * data.
 */
public class BuriedUtils {

    /**
     * 上传事件
     *
     * @param eventType 上传事件类型
     */
    public static void track2(final String eventType, final JSONObject jsonObject) {
        //向神策上传数据
        SensorsDataAPI.sharedInstance().track(eventType, jsonObject);
    }

    /**
     * 登录埋点
     *
     * @param page_type 页面类型
     * @param login_type      登录方式
     */
    public static void trackLogin(final String page_type, final String login_type) {
        // JSONObject.put is declared to throw JSONException, so the whole build sits in one try.
        // One failing put cancels the Login_X event instead of sending it with missing properties.
        try {
            JSONObject json = new JSONObject();
            // platform_type and product_name are fixed values that only the login event carries;
            // none of the banner, message or live events set them.
            json.put("platform_type", "Android");
            json.put("product_name", "示例课堂APP");
            //平台区分
            json.put("platform_X", "3");
            // The login method is stored under banner_name_X, not under a login key. Reports on
            // how users logged in must read that property.
            json.put("page_type_X", page_type);
            json.put("banner_name_X", login_type);

            //添加通用属性
            json.put("$url", "");

            //定义，指向神策
            track2("Login_X", json);
        } catch (JSONException e) {
            // The failure is only printed, and callers get no signal that the event was not sent.
            e.printStackTrace();
        }
    }

    /**
     * Banner点击埋点
     *
     * @param page_type          页面类型
     * @param banner_belong_area banner所属区域
     * @param banner_position    banner位置（相对banner所属区域来说）
     * @param banner_rank        同一位置上多个banner时的顺序
     * @param banner_type        banner所属类型
     * @param banner_name        banner_name
     * @param banner_id          banner_id
     * @param categoryName       banner所属category，为空时不上传
     * @param impressions        banner曝光次数，为-1时不上传
     */
    public static void trackBannerClickWithImpressions(final String page_type,
                                                       final String banner_belong_area,
                                                       final String banner_position, final int banner_rank,
                                                       final String banner_type, final String banner_name,
                                                       final int banner_id, final String categoryName, final int impressions) {
        // Both banner variants send the event name BannerClick. This one adds an optional category
        // and impression count on top of the shared base properties.
        try {
            JSONObject json = new JSONObject();

            json.put("page_type", page_type);
            json.put("banner_belong_area", banner_belong_area);
            //banner位置（相对banner所属区域来说）
            json.put("banner_position", banner_position);
            //同一位置上多个banner时的顺序
            json.put("banner_rank", banner_rank);
            //banner所属类型
            json.put("banner_type", banner_type);
            json.put("banner_name", banner_name);
            // banner_rank and banner_id are put as ints, so they reach the SDK as numbers, while
            // banner_position is a string.
            json.put("banner_id", banner_id);
            //banner所属category
            if (!TextUtils.isEmpty(categoryName)) {
                // The category goes under first_course, the same key that
                // trackBannerClickWithCourses uses for firstCourse, so both variants feed one
                // property. A null or zero-length name leaves the key out; a name of spaces is
                // still sent.
                json.put("first_course", categoryName);
            }
            //banner曝光次数
            if (impressions != -1) {
                // -1 is the only value that omits the count. For example, impressions 0 is sent as
                // Impressions=0 and impressions 5 as Impressions=5. The key starts with a capital
                // I, unlike the other keys.
                json.put("Impressions", impressions);
            }

            //定义，指向神策
            track2("BannerClick", json);
        } catch (JSONException e) {
            // Any JSONException here means no BannerClick is sent for this call.
            e.printStackTrace();
        }
    }

    /**
     * Banner点击埋点
     *
     * @param page_type          页面类型
     * @param banner_belong_area banner所属区域
     * @param banner_position    banner位置（相对banner所属区域来说）
     * @param banner_rank        同一位置上多个banner时的顺序
     * @param banner_type        banner所属类型
     * @param banner_name        banner_name
     * @param banner_id          banner_id
     */
    public static void trackBannerClickWithCourses(final String page_type, final String banner_belong_area,
                                                   final String banner_position, final int banner_rank,
                                                   final String banner_type, final String banner_name,
                                                   final int banner_id, final String firstCourse,
                                                   final String secondCourse, final String thirdCourse) {
        // Sends the same base properties as trackBannerClickWithImpressions, but with up to three
        // course levels instead of a category and impression count. No Impressions key is ever
        // sent from here.
        try {
            JSONObject json = new JSONObject();

            //页面类型
            json.put("page_type", page_type);
            json.put("banner_belong_area", banner_belong_area);
            //banner位置（相对banner所属区域来说）
            json.put("banner_position", banner_position);
            //同一位置上多个banner时的顺序
            json.put("banner_rank", banner_rank);
            //banner所属类型
            json.put("banner_type", banner_type);
            json.put("banner_name", banner_name);
            json.put("banner_id", banner_id);
            //banner所属category
            if (!TextUtils.isEmpty(firstCourse)) {
                // Each level is checked on its own, so a missing first level does not block the
                // others. For example, (null, "B", "") sends only second_course=B.
                json.put("first_course", firstCourse);
            }
            if (!TextUtils.isEmpty(secondCourse)) {
                json.put("second_course", secondCourse);
            }
            if (!TextUtils.isEmpty(thirdCourse)) {
                json.put("third_course", thirdCourse);
            }

            //定义，指向神策
            track2("BannerClick", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 消息中心埋点
     *
     * @param Message_open  消息中心打开入口
     * @param Message_style 消息样式
     */
    public static void trackMessageCenter(final String Message_open, final String Message_style) {
        try {
            JSONObject json = new JSONObject();
            // The keys keep the capitalised parameter names exactly, so the property names in the
            // analytics data are Message_open and Message_style.
            json.put("Message_open", Message_open);
            json.put("Message_style", Message_style);

            //定义，指向神策
            track2("MessageCenterView", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * “申请上课”埋点
     *
     * @param click_type_live    点击类型
     * @param source_style       来源
     * @param activity_ID_live   直播_ID
     * @param activity_name_live 直播名称
     * @param lecture_name_live  讲座名称
     */
    public static void trackApplyLive(final String click_type_live, final String source_style,
                                      final String activity_ID_live, final String activity_name_live,
                                      final String lecture_name_live) {
        try {
            JSONObject json = new JSONObject();
            json.put("click_type_live", click_type_live);
            // source_style is renamed to source_style_live, and lecture_name_live is sent as
            // activity_lecture_name_live. The property names therefore differ from two of the
            // parameter names.
            json.put("source_style_live", source_style);
            json.put("activity_ID_live", activity_ID_live);
            json.put("activity_name_live", activity_name_live);
            json.put("activity_lecture_name_live", lecture_name_live);

            //定义，指向神策
            track2("ClickApplyLive", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * “回放”页面
     *
     * @param source_style           来源
     * @param activity_ID_PlayBack   直播_ID
     * @param activity_name_PlayBack 直播名称
     * @param lecture_name_PlayBack  讲座名称
     */
    public static void trackPlayBack(final String source_style, final String activity_ID_PlayBack,
                                     final String activity_name_PlayBack, final String lecture_name_PlayBack) {
        try {
            JSONObject json = new JSONObject();
            // Every key gets the _PlayBack suffix so these properties stay separate from the _live
            // ones in trackApplyLive.
            json.put("source_style_PlayBack", source_style);
            json.put("activity_ID_PlayBack", activity_ID_PlayBack);
            json.put("activity_name_PlayBack", activity_name_PlayBack);
            json.put("activity_lecture_name_PlayBack", lecture_name_PlayBack);

            //定义，指向神策
            track2("ClickPlayBack", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Names the callers use.

    public static void track(String eventType, JSONObject jsonObject) {
        // Sends the caller's JSONObject exactly as given, with no properties added.
        track2(eventType, jsonObject);
    }

    /**
     * Same as track: the event name and properties are entirely up to the caller.
     */
    public static void trackEvent(String eventType, JSONObject jsonObject) {
        track2(eventType, jsonObject);
    }

    /**
     * Overloading picks this version for two String arguments, so trackEvent(a, b) records Login_X
     * rather than a generic event.
     */
    public static void trackEvent(String page_type, String login_type) {
        trackLogin(page_type, login_type);
    }

    /**
     * This nine-argument trackEvent, like trackElementClick and trackClick below, records
     * BannerClick with the same rules: an empty category is dropped and -1 impressions is omitted.
     */
    public static void trackEvent(String page_type, String banner_belong_area, String banner_position, int banner_rank,
                                  String banner_type, String banner_name, int banner_id, String categoryName, int impressions) {
        trackBannerClickWithImpressions(page_type, banner_belong_area, banner_position, banner_rank, banner_type,
                banner_name, banner_id, categoryName, impressions);
    }

    /**
     * Same forwarding as the nine-argument trackEvent.
     */
    public static void trackElementClick(String page_type, String banner_belong_area, String banner_position, int banner_rank,
                                         String banner_type, String banner_name, int banner_id, String categoryName, int impressions) {
        trackBannerClickWithImpressions(page_type, banner_belong_area, banner_position, banner_rank, banner_type,
                banner_name, banner_id, categoryName, impressions);
    }

    /**
     * Same forwarding as the nine-argument trackEvent.
     */
    public static void trackClick(String page_type, String banner_belong_area, String banner_position, int banner_rank,
                                  String banner_type, String banner_name, int banner_id, String categoryName, int impressions) {
        trackBannerClickWithImpressions(page_type, banner_belong_area, banner_position, banner_rank, banner_type,
                banner_name, banner_id, categoryName, impressions);
    }
}
