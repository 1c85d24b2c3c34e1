/*
 * Fetches one page of the user's threads or replies and keeps the results across calls.
 * loadPostList reads the tab from view.getPageNum() and sends a GET request. In the callback it
 * reports pageNum back through view.scrollTo. It then parses "list" into RelationBBS objects.
 * Those are appended to or replace the shared items list, depending on view.canScrollMore(). The
 * same items instance is always handed to onBusinessSuccess, so the view receives the full
 * accumulated list, not just the new page.
 */
package com.evvifen.student.bbs.ucenter;

import com.evvifen.student.bbs.BBSListEntity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostListPresenter implements BBSUcenterContract.PostListPresenter {

  private final BBSUcenterContract.PostListView<ArrayList<BBSListEntity>> view;
  /**
   * The one list reused across every page load. Appends and clears both act on it, so the view's
   * reference always sees the latest contents.
   */
  private final ArrayList<BBSListEntity> items = new ArrayList<>();

  public PostListPresenter(BBSUcenterContract.PostListView<ArrayList<BBSListEntity>> view) {
    this.view = view;
  }

  @Override
  public void loadPostList(int page) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("do", "post");
    params.put("userId", Constant.getUserId());
    params.put("page", String.valueOf(page));
    // Tab 1 asks for the user's threads and tab 2 for their replies. Any other value sends no "m"
    // parameter.
    int tabPos = view.getPageNum();
    if (tabPos == 1) {
      params.put("m", "mythread");
    } else if (tabPos == 2) {
      params.put("m", "myreply");
    }
    HttpUtils.addChannelParams(params);
    HttpUtils.enqueueGet(
        "http://bbs.forum.example/api/app.php",
        params,
        new BaseResponseHandler(
            new ResponseParser.ICallback() {
              @Override
              public void onSuccess(JSONObject json) {
                try {
                  String pageNum = json.optString("pageNum");
                  // A missing or non-numeric pageNum makes parseInt throw. The catch below then
                  // reports a failure with null message and code, and the list is never read.
                  view.scrollTo(Integer.parseInt(pageNum));
                  // A missing or null "list" reports success with null, not an empty list. The
                  // accumulated items are left untouched.
                  if (!json.has("list")) {
                    view.onBusinessSuccess(null);
                    return;
                  }
                  JSONArray array = json.optJSONArray("list");
                  if (array == null) {
                    view.onBusinessSuccess(null);
                    return;
                  }

                  // Gson fills RelationBBS fields by matching JSON keys to field names. Because
                  // RelationBBS implements BBSListEntity, the results can be added to items.
                  Type type = new TypeToken<ArrayList<RelationBBS>>() {}.getType();
                  ArrayList<RelationBBS> list = new Gson().fromJson(array.toString(), type);
                  // For paging, page 1 then page 2 gives page 1's items followed by page 2's. For
                  // a fresh load, the old items are dropped first, so a pull-to-refresh does not
                  // duplicate rows.
                  if (view.canScrollMore()) {
                    items.addAll(list);
                  } else {
                    items.clear();
                    items.addAll(list);
                  }
                  view.onBusinessSuccess(items);
                } catch (Exception e) {
                  e.printStackTrace();
                  view.onBusinessFailed(null, null);
                }
              }

              @Override
              public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
              }
            }));
  }
}
