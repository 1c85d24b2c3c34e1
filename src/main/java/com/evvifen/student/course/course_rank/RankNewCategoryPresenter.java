/*
 * Requests the course-rank category list from the server and hands the parsed RankCategoryBean to
 * the view given to the constructor. loadCategories builds the query and enqueues an asynchronous
 * GET. The anonymous callback converts the JSON body with Gson, then calls the view's success
 * method, or forwards the failure. The view is the only receiver of results, and no other state is
 * kept between calls. createLocalCategoryJson builds a JSONObject from an embedded literal instead
 * of the network.
 */
package com.evvifen.student.course.course_rank;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.category.CategoryBusiness;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class RankNewCategoryPresenter implements CourseRankNewContract.CategoryPresenter {
    private final CategoryBusiness categoryBusiness;
    /**
     * Receives either onBusinessSuccess with the parsed bean, which may be null, or
     * onBusinessFailed with the message and error code from the handler.
     */
    private final BaseViewInterface<RankCategoryBean> view;

    RankNewCategoryPresenter(BaseViewInterface<RankCategoryBean> view) {
        this.view = view;
        categoryBusiness = new CategoryBusiness();
    }

    @Override
    public void loadCategories() {
        // Iterating a TreeMap yields keys in sorted order, so the parameters come out in the same
        // order whatever order they were put in.
        TreeMap<String, String> params = new TreeMap<>();
        // The do and m values are what distinguish this request from the other calls to the same
        // base URL in this code.
        params.put("do", "course-v2");
        params.put("m", "rank-category");
        // Called after the request-specific entries are put, so the channel parameters land in the
        // same map before it is handed to enqueueGet.
        HttpUtils.addChannelParams(params);
        // enqueueGet returns at once; the outcome arrives later through the BaseResponseHandler,
        // which passes it to onSuccess or onError of the wrapped callback.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // serializeNulls affects only Gson's toJson output, so it does not change how
                    // fromJson reads the response below.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The anonymous TypeToken subclass captures RankCategoryBean as a Type; for
                    // this non-generic bean it resolves to the same type as
                    // RankCategoryBean.class.
                    TypeToken<RankCategoryBean> typeToken =
                            new TypeToken<RankCategoryBean>(){};
                    Type type = typeToken.getType();

                    // A null response is not treated as an error: bean stays null and the view
                    // still gets onBusinessSuccess(null), so views must handle a null bean.
                    RankCategoryBean bean = null;
                    if (response != null) {
                        bean = gson.fromJson(response.toString(),type);
                    }

                    // This call sits inside the try, so an exception from the view's handler is
                    // caught and only printed, as is a Gson parse error; in either case the view
                    // gets no failure callback.
                    view.onBusinessSuccess(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String errCode) {
                // Forwards the message and error code unchanged.
                view.onBusinessFailed(msg, errCode);
            }
        }));
    }

    /**
     * Builds a cate_list array of top-level categories with pid 0, each with an optional childList
     * whose entries carry the parent's cate_id as pid, plus a rank_type array of t_id and title
     * entries. For example, the entry with cate_id 236 has children 237 and 238, both with pid
     * 236.
     */
    private JSONObject createLocalCategoryJson() {
        JSONObject object = null;
        try {
            object = new JSONObject("{\"cate_list\":[{\"cate_id\":0,\"cate_name\":\"全部\",\"pid\":0},{\"cate_id\":236,\"cate_name\":\"区块链\",\"pid\":0,\"childList\":[{\"cate_id\":237,\"cate_name\":\"基本原理\",\"pid\":236},{\"cate_id\":238,\"cate_name\":\"数字货币\",\"pid\":236}]},{\"cate_id\":120,\"cate_name\":\"大数据\",\"pid\":0,\"childList\":[{\"cate_id\":122,\"cate_name\":\"大数据系统\",\"pid\":120},{\"cate_id\":121,\"cate_name\":\"数据可视化\",\"pid\":120},{\"cate_id\":123,\"cate_name\":\"数据挖掘与分析\",\"pid\":120},{\"cate_id\":125,\"cate_name\":\"其他\",\"pid\":120}]},{\"cate_id\":61,\"cate_name\":\"云计算\",\"pid\":0,\"childList\":[{\"cate_id\":66,\"cate_name\":\"OpenStack\",\"pid\":61},{\"cate_id\":81,\"cate_name\":\"虚拟化\",\"pid\":61},{\"cate_id\":63,\"cate_name\":\"云平台\",\"pid\":61}]},{\"cate_id\":11,\"cate_name\":\"后端开发\",\"pid\":0,\"childList\":[{\"cate_id\":78,\"cate_name\":\"Python\",\"pid\":11},{\"cate_id\":14,\"cate_name\":\"Java\",\"pid\":11},{\"cate_id\":12,\"cate_name\":\"C\\/C++\\/C#\",\"pid\":11},{\"cate_id\":25,\"cate_name\":\"PHP\",\"pid\":11},{\"cate_id\":13,\"cate_name\":\".Net\",\"pid\":11},{\"cate_id\":187,\"cate_name\":\"R语言\",\"pid\":11}]},{\"cate_id\":101,\"cate_name\":\"前端开发\",\"pid\":0,\"childList\":[{\"cate_id\":103,\"cate_name\":\"Html\\/CSS\",\"pid\":101},{\"cate_id\":102,\"cate_name\":\"JavaScript\",\"pid\":101},{\"cate_id\":104,\"cate_name\":\"jQuery\",\"pid\":101},{\"cate_id\":105,\"cate_name\":\"其他\",\"pid\":101}]},{\"cate_id\":34,\"cate_name\":\"移动开发\",\"pid\":0,\"childList\":[{\"cate_id\":86,\"cate_name\":\"HTML5\",\"pid\":34},{\"cate_id\":35,\"cate_name\":\"Android\",\"pid\":34},{\"cate_id\":37,\"cate_name\":\"iOS\",\"pid\":34},{\"cate_id\":142,\"cate_name\":\"微信开发\",\"pid\":34}]},{\"cate_id\":126,\"cate_name\":\"游戏开发\",\"pid\":0,\"childList\":[{\"cate_id\":55,\"cate_name\":\"Unity3D\",\"pid\":126},{\"cate_id\":85,\"cate_name\":\"Cocos2d-x\",\"pid\":126}]},{\"cate_id\":241,\"cate_name\":\"测试\",\"pid\":0,\"childList\":[{\"cate_id\":133,\"cate_name\":\"功能测试\",\"pid\":241}]},{\"cate_id\":131,\"cate_name\":\"研发管理\",\"pid\":0,\"childList\":[{\"cate_id\":112,\"cate_name\":\"项目管理\",\"pid\":131},{\"cate_id\":161,\"cate_name\":\"其他\",\"pid\":131}]},{\"cate_id\":47,\"cate_name\":\"运维\",\"pid\":0,\"childList\":[{\"cate_id\":48,\"cate_name\":\"Linux\",\"pid\":47},{\"cate_id\":54,\"cate_name\":\"Windows\",\"pid\":47},{\"cate_id\":119,\"cate_name\":\"其他\",\"pid\":47}]},{\"cate_id\":15,\"cate_name\":\"数据库\",\"pid\":0,\"childList\":[{\"cate_id\":17,\"cate_name\":\"MySQL\",\"pid\":15},{\"cate_id\":16,\"cate_name\":\"Oracle\",\"pid\":15},{\"cate_id\":52,\"cate_name\":\"SQL Server\",\"pid\":15},{\"cate_id\":164,\"cate_name\":\"NoSQL\",\"pid\":15}]},{\"cate_id\":19,\"cate_name\":\"服务器\",\"pid\":0,\"childList\":[{\"cate_id\":20,\"cate_name\":\"Exchange\",\"pid\":19},{\"cate_id\":65,\"cate_name\":\"Windows Server\",\"pid\":19},{\"cate_id\":75,\"cate_name\":\"Lync\",\"pid\":19}]},{\"cate_id\":40,\"cate_name\":\"考试认证\",\"pid\":0,\"childList\":[{\"cate_id\":44,\"cate_name\":\"软考\",\"pid\":40},{\"cate_id\":89,\"cate_name\":\"华为认证\",\"pid\":40},{\"cate_id\":41,\"cate_name\":\"思科认证\",\"pid\":40}]},{\"cate_id\":1,\"cate_name\":\"网络技术\",\"pid\":0,\"childList\":[{\"cate_id\":3,\"cate_name\":\"网络管理\",\"pid\":1},{\"cate_id\":70,\"cate_name\":\"路由交换\",\"pid\":1}]},{\"cate_id\":144,\"cate_name\":\"物联网\",\"pid\":0,\"childList\":[{\"cate_id\":116,\"cate_name\":\"通讯技术\",\"pid\":144},{\"cate_id\":146,\"cate_name\":\"单片机\",\"pid\":144}]},{\"cate_id\":71,\"cate_name\":\"项管\\/ERP\",\"pid\":0,\"childList\":[{\"cate_id\":72,\"cate_name\":\"项目管理\",\"pid\":71}]},{\"cate_id\":90,\"cate_name\":\"办公软件\",\"pid\":0,\"childList\":[{\"cate_id\":91,\"cate_name\":\"Excel\",\"pid\":90},{\"cate_id\":93,\"cate_name\":\"PPT\",\"pid\":90}]},{\"cate_id\":150,\"cate_name\":\"运营营销\",\"pid\":0,\"childList\":[{\"cate_id\":185,\"cate_name\":\"新媒体运营\",\"pid\":150},{\"cate_id\":109,\"cate_name\":\"电商运营\",\"pid\":150},{\"cate_id\":107,\"cate_name\":\"内容创作\",\"pid\":150}]},{\"cate_id\":204,\"cate_name\":\"职业发展\",\"pid\":0,\"childList\":[{\"cate_id\":209,\"cate_name\":\"职场管理\",\"pid\":204}]},{\"cate_id\":203,\"cate_name\":\"金融\\/财会\",\"pid\":0,\"childList\":[{\"cate_id\":206,\"cate_name\":\"财务管理\",\"pid\":203}]},{\"cate_id\":22,\"cate_name\":\"兴趣教学\",\"pid\":0,\"childList\":[{\"cate_id\":50,\"cate_name\":\"多媒体\",\"pid\":22},{\"cate_id\":79,\"cate_name\":\"其他\",\"pid\":22}]},{\"cate_id\":286,\"cate_name\":\"安全1\",\"pid\":0,\"childList\":[{\"cate_id\":293,\"cate_name\":\"CTF\",\"pid\":286}]}],\"rank_type\":[{\"t_id\":3,\"title\":\"销量榜\"},{\"t_id\":1,\"title\":\"新课榜\"}]}");
        } catch (JSONException e) {
            // If parsing fails, the exception is printed and null is returned, so callers must
            // check for null.
            e.printStackTrace();
        }
        return object;
    }
}
