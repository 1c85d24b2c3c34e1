/*
 * Keeps Sensors analytics super-properties in step with list pages, and caches per-item "fields"
 * JSON fetched from the server. The register methods read the singleton's public filter strings at
 * call time and register them, so later events carry those values until the matching unregister
 * call. fetchFields answers from the cache when it can. Otherwise it sends a GET and posts a
 * one-second timeout on the singleton's Handler, and whichever of success, error or timeout runs
 * first calls the completion once. The completion carries no data, so callers then read the result
 * with getCachedDetail.
 */
package com.evvifen.student.utils;

import android.os.Handler;

import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SensorsFocusHelper {
    private static final String TAG = "SFHelper_tag";
    private static SensorsFocusHelper instance = null;
    /**
     * Keyed by pid; cacheDetail adds or replaces entries, and nothing here removes them. The other
     * two caches follow the same rule for their own types.
     */
    private Map<String, JSONObject> courseDetailCache = new HashMap<>();
    private Map<String, JSONObject> shortVideoCache = new HashMap<>();
    private Map<String, JSONObject> packageDetailCache = new HashMap<>();
    private SFCallback callback;
    /**
     * These public filter values are read each time a register method runs, so set them before
     * registering. With the defaults, registerCourseListProperties sends first_course "全部" and
     * second_course "".
     */
    public String tag = "全部";
    public String firstCourse = "全部";
    public String secondCourse = "";
    public String subType = "";
    public String defaultCourse = "综合";
    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, and the fetch
     * timeout runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Registers page_name together with values from the tag field as super properties. Any
     * exception is printed and swallowed, so callers cannot tell whether registration happened.
     */
    public static void registerVideoListProperties(){
        JSONObject properties = new JSONObject();
        try {
            properties.put("page_name", "edu_video_list");
            properties.put("tag", getInstance().tag);
            properties.put("first_course", getInstance().tag);
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each unregister variant removes a different set of keys. This one drops page_name,
     * first_course and second_course but leaves tag.
     */
    public static void unregisterVideoListProperties() {
        try {
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("page_name");
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("first_course");
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("second_course");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterBasicProperties() {
        try {
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("page_name");
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("first_course");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops page_name, tag and first_course, but not second_course.
     */
    public static void unregisterVideoProperties() {
        try {
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("page_name");
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("tag");
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("first_course");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerSearchListProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("page_name", "edu_course_list");
            // Uses defaultCourse ("综合" unless changed) rather than firstCourse.
            properties.put("first_course", getInstance().defaultCourse);
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
            String message = "注册SearchList-----" + properties.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerCourseListProperties(){
        JSONObject properties = new JSONObject();
        try {
            properties.put("page_name", "edu_course_list");
            properties.put("first_course", getInstance().firstCourse);
            properties.put("second_course", getInstance().secondCourse);
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily on the first call. Every static method goes through it, so all callers share
     * the same caches and filter values.
     */
    public static SensorsFocusHelper getInstance() {
        if (instance == null) {
            instance = new SensorsFocusHelper();
        }
        return instance;
    }

    /**
     * Returns null when the pid is not cached or when sfType is null.
     */
    public static JSONObject getCachedDetail(String pid, SFType sfType) {
        try {
            if (sfType == SFType.COURSEDETAIL) {
                return getInstance().courseDetailCache.get(pid);
            }else if (sfType == SFType.SHORTVIDEO) {
                return getInstance().shortVideoCache.get(pid);
            }else if (sfType == SFType.PACKEGEDETAIL){
                return getInstance().packageDetailCache.get(pid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes into the singleton's caches whichever instance it is called on. A second call with
     * the same pid and type replaces the earlier detail.
     */
    public void cacheDetail(String pid, JSONObject detail, SFType sfType){
        try {
            if (sfType == SFType.COURSEDETAIL) {
                SensorsFocusHelper.getInstance().courseDetailCache.put(pid, detail);
            }else if (sfType == SFType.SHORTVIDEO){
                SensorsFocusHelper.getInstance().shortVideoCache.put(pid, detail);
            }else if (sfType == SFType.PACKEGEDETAIL){
                SensorsFocusHelper.getInstance().packageDetailCache.put(pid, detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchFields(final String id, final SFType type, final SFCallback completion) {
        try {
            // A null or empty id completes at once and sends no request.
            if (id == null || id.length() == 0){
                if (completion != null) {
                    completion.onComplete();
                }
                return;
            }
            // The TreeMap keeps the query parameters sorted by key.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("do", "schema");
            params.put("m", "fields");
            params.put("userId", Constant.getUserId());
            params.put("type", SensorsFocusHelper.getInstance().typeName(type));
            params.put("pid", id);

            // A cached detail completes at once with no request. A pid and type are fetched again
            // on each call until a response carrying fields has been cached.
            if (SensorsFocusHelper.getCachedDetail(id, type) != null) {
                if (completion != null) {
                    completion.onComplete();
                }
                return;
            }

            // From here on, done lets the success and error paths together run completion at
            // most once.
            final boolean[] done = {false};
            // Runs after one second unless a callback has removed it first. It completes but
            // caches nothing, so a late success still fills the cache without calling completion a
            // second time.
            final Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    if (!done[0]) {
                        if (completion != null) {
                            completion.onComplete();
                        }
                        done[0] = true;
                    }
                }
            };
            BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try{
                        // Cancels this request's one-second timeout posted below.
                        SensorsFocusHelper.getInstance().handler.removeCallbacks(timeout);
                        // Only the "fields" object is cached. Without it, completion still runs,
                        // and the next call for this pid sends another request.
                        JSONObject detail = result.optJSONObject("fields");
                        if (detail != null) {
                           SensorsFocusHelper.getInstance().cacheDetail(id, detail, type);
                        }
                        if (!done[0]) {
                            if (completion != null) {
                                completion.onComplete();
                            }
                            done[0] = true;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        // A failure while handling the result falls through to onError, which
                        // still completes if nothing has completed yet.
                        this.onError(null, null);
                    }
                }

                @Override
                public void onError(String errmsg, String errcode) {
                    SensorsFocusHelper.getInstance().handler.removeCallbacks(timeout);
                    if (!done[0]) {
                        if (completion != null) {
                            completion.onComplete();
                        }
                        done[0] = true;
                    }
                }
            });
            HttpUtils.addChannelParams(params);
            // The timeout is posted after the request is queued. If a response arrives first,
            // removeCallbacks finds nothing to remove, but done already stops the later timeout
            // from completing again.
            HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);

            // Fall back to the callback if no response arrives within a second
            SensorsFocusHelper.getInstance().handler.postDelayed(timeout, 1000);

        } catch (Exception e) {
            // Any exception while building or sending the request completes straight away.
            e.printStackTrace();
            if (completion != null) {
                completion.onComplete();
            }
        }
    }

    /**
     * After completion, getCachedDetail(id, type) is still null if the request failed, returned no
     * fields, or has not answered yet.
     */
    public interface SFCallback {
        void onComplete();
    }

    public enum SFType {
        COURSEDETAIL, SHORTVIDEO, PACKEGEDETAIL
    }

    /**
     * Maps each type to the server's type parameter; for example, SHORTVIDEO gives "videoDetail".
     * A null type gives an empty string.
     */
    public String typeName(SFType sfType) {
        if (sfType == SFType.COURSEDETAIL) {
            return "courseDetail";
        }else if (sfType == SFType.SHORTVIDEO) {
            return "videoDetail";
        }else if (sfType == SFType.PACKEGEDETAIL) {
            return "specialDetail";
        }
        return "";
    }

}
