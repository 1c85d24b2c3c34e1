package com.evvifen.student.course.featured_articles;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Loads the featured articles through the main version's blog list request: index/indexcore with
 * the "blog" block, as FeaturedPresenter.loadMoreItems sends it.
 */
public class FeaturedArticlesPresenterImpl implements FeaturedArticlesContract.FeaturedArticlesPresenter {

    private final FeaturedArticlesContract.FeaturedArticlesView view;

    public FeaturedArticlesPresenterImpl(FeaturedArticlesContract.FeaturedArticlesView view) {
        this.view = view;
    }

    /**
     * The reply carries the whole blog list and no page count, so the view is told 0 pages: it
     * asks for no further page.
     */
    @Override
    public void loadArticles(int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "indexcore");
        params.put("buss", "blog");
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ArrayList<FeaturedArticlesBean> articles = new ArrayList<>();
                JSONArray blogList = result == null ? null : result.optJSONArray("blogList");
                if (blogList != null) {
                    articles = new Gson().fromJson(blogList.toString(),
                            new TypeToken<ArrayList<FeaturedArticlesBean>>() {
                            }.getType());
                }
                view.onArticlesLoaded(0, articles);
            }

            @Override
            public void onError(String msg, String code) {
                view.onLoadFailed(msg);
            }
        }));
    }
}
