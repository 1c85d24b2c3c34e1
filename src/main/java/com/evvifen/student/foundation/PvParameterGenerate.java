/*
 * Builds key/value maps of tracking parameters. Each public generator starts from a full set of
 * fields filled with "0" or with current device, user and channel values. It then sets the fields
 * it is given and finally lays the caller's map over the result, so caller entries win. Page-view
 * calls use the common set with kind 1; video calls use a smaller set with kind 3. The
 * generatePvParameter overloads turn such a map into a flat name/value array with the caller's
 * pairs first.
 */
package com.evvifen.student.foundation;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 打点参数生成工具.
 */

public class PvParameterGenerate {
    private static final String DEVICE_TYPE = "android";

    /**
     * Values written under the kind key to tell common records from playback records.
     */
    private interface Kind {
        int common = 1; // 公共埋点
        int play = 3; // 播放埋点
    }

    private interface Field {
        String kind = "kind";
        String sessionid = "sessionid";
        String userId = "userId";
        String cookieId = "cookieId";
        String courseId = "courseId";
        String refers = "refer";
        String cur = "cur";
        String title = "title";
        String ip = "ip";
        String rmId = "rmId";
        String cardId = "cardId";
        String packId = "packId";
        String lecId = "lecId";
        String vid = "vid";
        String levelId = "levelId";
        String ifnew = "ifnew";
        String adId = "adId";
        String userAgent = "Useragent";
        String timestamp = "Timestamp";
        String cookieidOther = "cookieidOther";
        String dev = "dev";
        String duration = "duration";
        String ifree = "ifree";
    }

    /**
     * Unlike the common set, the cookie id here comes from getDeviceId2. No sessionid, timestamp,
     * courseId or lecId is set.
     */
    private void fillVideoParams(TreeMap<String, String> params, String defValue) {
        params.put(Field.kind, String.valueOf(Kind.play));
        params.put(Field.cookieId, getDeviceId2());
        params.put(Field.userId,
                   Constant.isLogin() ? Constant.getUserId() : defValue);
        params.put(Field.vid, defValue);
        params.put(Field.cardId, defValue);
        params.put(Field.packId, defValue);
        params.put(Field.ifree, defValue);
        params.put(Field.duration, defValue);
        params.put(Field.title, defValue);
        params.put(Field.userAgent, CtoApplication.getInstance().getChannelCode());
        params.put(Field.dev, DEVICE_TYPE);
        params.put(Field.ip, defValue);
        params.put(Field.refers, defValue);
        params.put(Field.cur, defValue);
    }

    /**
     * 通用方法, 已弃用, 建议使用细分业务方法
     */
    @Deprecated
    public TreeMap<String, String> generateParams(TreeMap<String, String> params) {
        // Common fields only, then the caller's map on top.
        TreeMap<String, String> result = new TreeMap<>();
        String defValue = String.valueOf(0);
        fillCommonParams(result, defValue);
        return mergeParams(result, params);
    }

    /**
     * 从refer参数列表 生成总参数列表
     */
    public TreeMap<String, String> generateParamsWithRefer(TreeMap<String, String> params,
                                                           String... refers) {
        TreeMap<String, String> result = new TreeMap<>();
        String defValue = String.valueOf(0);
        fillCommonParams(result, defValue);
        // Two or more refers set the title from the first and the refer from the second, ignoring
        // the rest. A single non-empty one sets only the refer. At least one argument is needed,
        // since refers[0] is read whenever fewer than two are passed.
        if (refers.length > 1) {
            result.put(Field.title, refers[0]);
            result.put(Field.refers, refers[1]);
        } else if(!TextUtils.isEmpty(refers[0])) {
            result.put(Field.refers, refers[0]);
        }
        return mergeParams(result, params);
    }

    /**
     * 带课程和章节id 生成总参数列表
     */
    public TreeMap<String, String> generateCourseParams(String courseId, String lecId,
                                                        TreeMap<String, String> params) {
        TreeMap<String, String> result = new TreeMap<>();
        String defValue = String.valueOf(0);
        fillCommonParams(result, defValue);
        // These override the "0" defaults, and the caller's map can still override them in
        // mergeParams.
        result.put(Field.lecId, lecId);
        result.put(Field.courseId, courseId);
        return mergeParams(result, params);
    }

    public TreeMap<String, String> generateVideoParams(String vid, String ifree, String duration,
                                                       String userId, TreeMap<String, String> params) {
        TreeMap<String, String> result = new TreeMap<>();
        String defaultValue = String.valueOf(0);
        fillVideoParams(result, defaultValue);
        result.put(Field.vid, vid);
        result.put(Field.ifree, ifree);
        result.put(Field.duration, duration);
        // The userId argument replaces the logged-in id set by fillVideoParams, even when the
        // argument is null.
        result.put(Field.userId, userId);
        return mergeParams(result, params);
    }

    /**
     * The older screens' form: the caller's flat {name, value, ...} array followed by the common
     * fields it does not name itself (an odd last entry is dropped).
     */
    public String[] generatePvParameter(String[] params) {
        // A fresh empty map is passed, so generateParams adds no caller entries before the pairs
        // are applied.
        return withPairs(generateParams(new TreeMap<String, String>()), params);
    }

    /** As above, with the course id and lecture id set. */
    public String[] generatePvParameter(String courseId, String lecId, String[] params) {
        return withPairs(generateCourseParams(courseId, lecId, new TreeMap<String, String>()), params);
    }

    /**
     * Each caller name removes the generated entry with the same key, so the caller's value is the
     * one that appears; duplicate caller names are all kept. The remaining entries follow in
     * TreeMap order, where uppercase keys such as "Timestamp" and "Useragent" sort before
     * lowercase ones. Example: {"cur","home"} gives "cur","home", then "Timestamp", …,
     * "Useragent", …, "adId", "cardId", and so on.
     */
    private String[] withPairs(TreeMap<String, String> generated, String[] params) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            generated.remove(params[i]);
            result.add(params[i]);
            result.add(params[i + 1]);
        }
        for (Map.Entry<String, String> entry : generated.entrySet()) {
            result.add(entry.getKey());
            result.add(entry.getValue());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Mutates and returns base. putAll replaces any key of the same name, so params takes
     * precedence and must be non-null.
     */
    private TreeMap<String, String> mergeParams(TreeMap<String, String> base,
                                                TreeMap<String, String> params) {
        base.putAll(params);
        return base;
    }

    /**
     * 填充公共埋点参数
     */
    private void fillCommonParams(TreeMap<String, String> result, String defValue) {
        result.put(Field.kind, String.valueOf(Kind.common));
        result.put(Field.sessionid,
                   CtoApplication.getInstance().generateUniqueToken(CtoApplication.getInstance().getDeviceToken()));
        // A null or empty device token is recorded as "0".
        result.put(Field.cookieId,
                   TextUtils.isEmpty(CtoApplication.getInstance().getDeviceToken()) ? defValue : CtoApplication.getInstance()
                           .getDeviceToken());
        //用户id
        result.put(Field.userId,
                   Constant.isLogin() ? Constant.getUserId() : defValue);

        result.put(Field.courseId, defValue);
        result.put(Field.refers, defValue);
        result.put(Field.cur, defValue);
        result.put(Field.title, defValue);
        result.put(Field.ip, defValue);
        result.put(Field.rmId, defValue);
        result.put(Field.packId, defValue);
        result.put(Field.cardId, defValue);
        result.put(Field.lecId, defValue);
        result.put(Field.vid, defValue);
        result.put(Field.levelId, defValue);
        result.put(Field.ifnew, defValue);
        result.put(Field.adId, defValue);
        result.put(Field.userAgent, CtoApplication.getInstance().getChannelCode());
        result.put(Field.timestamp, String.valueOf(System.currentTimeMillis()));//毫秒级
        result.put(Field.cookieidOther, defValue);
        result.put(Field.dev, DEVICE_TYPE);
    }

    /**
     获取设备ID, 为空时使用Android ID
     */
    private String getDeviceId2() {
        String deviceId = null;
        try {
            // Reading the telephony id throws SecurityException without the phone-state
            // permission. That case, like a null or empty id, falls back to ANDROID_ID.
            deviceId = ((TelephonyManager) CtoApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(CtoApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
