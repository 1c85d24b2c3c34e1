/*
 * Fetches a video's URL and duration from the server by video ID and keeps each result in a static
 * map, so later requests for the same ID are answered from memory. A cache hit calls the listener
 * synchronously. A miss enqueues a GET request, and the response callback caches the result before
 * calling the listener. Callers get no callback for an empty ID or a failed request.
 */
package com.evvifen.student.course.train_home.train_question_bank.video_parse;

import android.text.TextUtils;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class VideoParserManager {

   /**
    * Shared by all callers and keyed by video ID; the code here only adds entries.
    */
   public static HashMap<String, VideoParseBean> videoInfoCache = new HashMap<>();

   public static void fetchVideoInfo(String videoId, final OnVideoInfoFetchedListener listener) {
      if (TextUtils.isEmpty(videoId)) {
         return;
      }
      if (videoInfoCache.containsKey(videoId)) {
         if (listener != null) {
            listener.onVideoInfoFetched(videoId, videoInfoCache.get(videoId));
         }
         return;
      }

      // 获取视频URL参数
      TreeMap<String, String> textMap = new TreeMap<>();
      // A TreeMap keeps the query parameters sorted by key.
      textMap.put("do", "exam");
      textMap.put("m", "get-mp4-free-info");
      textMap.put("videoId", videoId);
      textMap.put("userId", Constant.getUserId());
      //其他需要的参数
      HttpUtils.addChannelParams(textMap);
      HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, textMap, new BaseResponseHandler(new ResponseParser.ICallback() {
         @Override
         public void onSuccess(JSONObject data) {

            System.out.println("ExampleCo--------getVideoInfo-");

            try {
               // optString and optInt give "" and 0 for missing fields, and a bean built from them
               // is still cached.
               String url = data.optString("url");
               int duration = data.optInt("duration");

               VideoParseBean bean = new VideoParseBean();
               bean.setUrl(url);
               bean.setDuration(duration);
               videoInfoCache.put(videoId, bean);

               if (listener != null) {
                  listener.onVideoInfoFetched(videoId, bean);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onError(String msg, String code) {

         }
      }));
   }

   public interface OnVideoInfoFetchedListener {
      void onVideoInfoFetched(String videoId, VideoParseBean bean);
   }
}
