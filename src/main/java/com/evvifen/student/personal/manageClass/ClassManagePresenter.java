/*
 * Fetches the class list and the content list one page at a time and passes the parsed models to
 * the view. Each load puts its query parameters in a sorted map, adds the channel parameters and
 * enqueues a signed GET. The callback reports count_page to the view, parses the data field with
 * Gson, and then appends to or replaces the list it keeps. The view's canScrollMore answer, read
 * when the reply arrives, decides between append and replace. The two lists are held apart, so
 * loading one does not change the other.
 */
package com.evvifen.student.personal.manageClass;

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

public class ClassManagePresenter implements ClassManageContract.Presenter{
    /**
     * Receives both the class-list results and the content-list results.
     */
    private ClassManageContract.View<ArrayList<ClassModel>> view;
    /**
     * Rows gathered across pages. It is replaced by a fresh list when canScrollMore is false and
     * extended when it is true.
     */
    private ArrayList<ClassModel> classList = new ArrayList<>();
    private ArrayList<ContentModel> contentList = new ArrayList<>();

    public ClassManagePresenter(ClassManageContract.View<ArrayList<ClassModel>> view){
        this.view= view;
    }

    @Override
    public void loadClassList(int page) {
        // TreeMap keeps the parameters sorted by key before they are passed to the signed request.
        TreeMap<String,String> map = new TreeMap<>();
        map.put("do","qa");
        map.put("m","lecturer-course");
        map.put("userId",Constant.getUserId());
        map.put("page",String.valueOf(page));
        map = HttpUtils.addChannelParams(map);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback(){
            @Override
            public void onSuccess(JSONObject result) {
                try{
                    if(result.has("count_page")){
                        // count_page arrives as a string and is parsed to an int. A non-numeric
                        // value throws, and the catch below turns that into onBusinessFailed(null,
                        // null).
                        view.scrollTo(Integer.parseInt(result.getString("count_page")));
                    }
                    String data = null;
                    if(result.has("data")){
                        data = result.getString("data");
                    }

                    // When data fails this check, including when the key was absent and data
                    // stayed null, success is reported with null rather than a list, so the view
                    // has to accept null.
                    if(CheckUtils.isValidText(data)){
                        ArrayList<ClassModel> list = new Gson().fromJson(data,new TypeToken<ArrayList<ClassModel>>(){}.getType());

                        // Example: a first reply with 10 rows, then a second reply with 10 rows
                        // while canScrollMore is true, gives 20 rows. If canScrollMore is false on
                        // the second reply, only its 10 rows remain.
                        if(view.canScrollMore())
                            classList.addAll(list);
                        else
                            classList= list;

                        // The same list object is handed over on each appended page, so the view
                        // holds a list that keeps growing.
                        view.onBusinessSuccess(classList);
                    }
                    else{
                        view.onBusinessSuccess(null);
                    }

                }catch (Exception e){
                    // Any parse or JSON error reaches the view as a failure with a null message
                    // and a null code.
                    e.printStackTrace();
                    view.onBusinessFailed(null,null);
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // Request or server errors pass their message and code straight to the view.
                view.onBusinessFailed(errorMsg,errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,map,handler);
    }

    @Override
    public void loadContentList(int page) {
        TreeMap<String,String> map = new TreeMap<>();
        map.put("do","qa");
        map.put("m","all-list");
        map.put("userId",Constant.getUserId());
        // Like the class request, this one sends the page number.
        map.put("page",String.valueOf(page));
        map = HttpUtils.addChannelParams(map);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback(){
            @Override
            public void onSuccess(JSONObject result) {
                try{

                    // Same steps as loadClassList, but the rows build contentList and the results
                    // go to onContentLoaded and onContentFailed.
                    if(result.has("count_page")){
                        view.scrollTo(Integer.parseInt(result.getString("count_page")));
                    }
                    String data = null;
                    if(result.has("data")){
                        data = result.getString("data");
                    }

                    if(CheckUtils.isValidText(data)){
                        ArrayList<ContentModel> list = new Gson().fromJson(data,new TypeToken<ArrayList<ContentModel>>(){}.getType());

                        // Appends for follow-on pages, the same way as the class list.
                        if(view.canScrollMore())
                            contentList.addAll(list);
                        else
                            contentList= list;

                        view.onContentLoaded(contentList);
                    }
                    else{
                        view.onContentLoaded(null);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    view.onContentFailed(null,null);
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onContentFailed(errorMsg,errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,map,handler);
    }
}
