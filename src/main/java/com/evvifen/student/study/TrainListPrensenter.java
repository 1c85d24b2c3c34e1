/*
 * Loads a user's study-center listing and hands it to a view. loadPage sends a GET with the
 * action, module, user id and page number plus channel parameters, parses the JSON reply with Gson
 * into TrainListData, and merges its packs and recommendations into lists kept on the presenter
 * before calling showData and showLearnRecords. loadCourses fetches a notice for a keyword through
 * a CenterNoticeBusiness and forwards the result or failure to the view. Both methods report only
 * through the view given at construction. Page 1 has to be loaded before later pages, because a
 * later page's packs are added to the list left by earlier calls.
 */
package com.evvifen.student.study;

import com.evvifen.student.course.train_home.CenterNotice;
import com.evvifen.student.course.train_home.CenterNoticeBusiness;
import com.evvifen.student.course.train_home.ICenterNoticeBusiness;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one view. packList and pxbTrainList carry state from one loadPage reply to
 * the next, so the same instance must handle every page of a listing.
 */
public class TrainListPrensenter implements TrainCourseContract.ListPresenter {

    /**
     * Set once in the constructor. Every callback below calls it directly, for data and for errors
     * alike.
     */
    private TrainCourseContract.View view;
    /**
     * Used only by loadCourses. The constructor creates it, so each presenter has its own
     * CenterNoticeBusiness.
     */
    private ICenterNoticeBusiness noticeBusiness;

    /**
     * These hold the data last passed to the view. The response handler swaps in the lists parsed
     * from the response by reference, except that a later page's packs are added to packList. The
     * casts rely on Gson building java.util.ArrayList for List fields.
     */
    private ArrayList<TrainData.PackListEntity> packList = new ArrayList<>();
    /**
     * Replaced whole by each recommend page that has entries and never added to, so the view sees
     * only the latest such page.
     */
    private ArrayList<TrainRecomment.PxbTrainEntity> pxbTrainList = new ArrayList<>();


    /**
     * The view is stored as given. The notice business is built here, so loadCourses can run right
     * after construction.
     */
    public TrainListPrensenter(TrainCourseContract.View view) {
        this.view = view;
        noticeBusiness = new CenterNoticeBusiness();
    }

    @Override
    public void loadPage(final int page) {
        // A TreeMap keeps the keys in sorted order, so the map handed to addChannelParams iterates
        // as do, m, page, userId.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "study-train-new");
        params.put("userId", Constant.getUserId());
        // The page is turned into text by concatenation, so 2 becomes "2". There is no range
        // check: 0 or a negative page is sent as is, and its reply is merged as a later page
        // because it is not 1.
        params.put("page", page+"");
        // The returned map is the one that is sent, so any parameter added to params after this
        // line would not go out.
        TreeMap<String, String> finalParams = HttpUtils.addChannelParams(params);
        // The callbacks read page from this call, which is why it is final. Replies are merged in
        // the order they arrive: if page 2 answers before page 1, page 1 then replaces packList
        // and page 2's packs are gone. Callers should wait for a reply before asking for the next
        // page.
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass yields the Type that Gson uses to build a
                    // TrainListData.
                    Type trainDataType = new TypeToken<TrainListData>(){}.getType();
                    // The org.json object is turned back into a string for Gson. Any exception
                    // thrown from here to the end of the block, from parsing or from the getter
                    // chains, lands in the catch below.
                    TrainListData data = gson.fromJson(response.toString(), trainDataType);

                    //处理我的微职位数据
                    if (data.getTrains().getPackList() != null && data.getTrains().getPackList().size() != 0) {
                        // For example, page 1 with 5 packs makes packList those same 5. Page 2
                        // with 3 more then brings it to 8.
                        if (page == 1) {
                            //覆盖老数据
                            packList = (ArrayList<TrainData.PackListEntity>) data.getTrains().getPackList();
                        } else {
                            // A later page is added to the packs of the pages before it.
                            packList.addAll(data.getTrains().getPackList());
                        }
                    } else {
                        // An empty or null pack list clears the old packs only on page 1. On a
                        // later page the packs from earlier pages stay.
                        if (page == 1) {
                            //当为第一页的时候且接口没有返回更多新内容，需要覆盖之前的数据
                            packList.clear();
                        }
                    }
                    //处理推荐课程数据
                    if (data.getRecommend().getPxbTrain() != null && data.getRecommend().getPxbTrain().size() != 0) {
                        // Reached only for a recommend page that has entries, and before showData.
                        // An empty page skips scrollTo and keeps the previous pxbTrainList.
                        view.scrollTo(data.getRecommend().getPageTotal());
                        //覆盖老数据
                        pxbTrainList = (ArrayList<TrainRecomment.PxbTrainEntity>) data.getRecommend().getPxbTrain();
                    }

                    // The view gets every pack loaded so far and the latest non-empty recommend
                    // page. The item total always comes from the trains block, even when that
                    // block's list was empty.
                    view.showData(packList,pxbTrainList,data.getTrains().getItemTotal());
                    //处理学习提醒的数据
                    view.showLearnRecords(data.getRecentStudyLog());
                } catch (Exception e) {
                    // A parse or data failure reaches the view with a null message and code,
                    // unlike server errors, which carry both. packList may already have been
                    // changed by this reply before the exception.
                    e.printStackTrace();
                    view.onBusinessFailed(null,null);
                }
            }

            // Here the view gets nothing from showData or showLearnRecords, only the failure.
            @Override
            public void onError(String message, String code) {
                // Server or transport failures pass their own message and code straight to the
                // view.
                view.onBusinessFailed(message,code);
            }
        });
        // The handler built above receives the reply to this request, at the base address with the
        // channel-extended parameters.
        HttpUtils.enqueueGet(Constant.Address.baseUrl, finalParams, responseHandler);

    }

    /**
     * Parses a fixed JSON literal with the same trains, recommend and recentStudyLog blocks that
     * onSuccess reads. Nothing in this class calls it.
     */
    private JSONObject mockTrainJson(){
        JSONObject object = null;
        try {
            object = new JSONObject("{\"trains\":{\"packList\":[{\"img_url\":\"https:\\/\\/img.example\\/images\\/201901\\/16\\/9318c4e90d4c40451c629b5fb0e9a1dc.png\",\"name\":\"测试绑定微职位\",\"train_duration\":50,\"train_id\":\"349\",\"url\":\"\\/center\\/wejob\\/user\\/index?train_id=349\",\"train_desc\":\"测试绑定微职位测试绑定微职位\",\"end_time\":\"1866556799\",\"study_key\":\"graduation\",\"study_name\":\"结业\",\"train_course_num\":3,\"train_video_num\":4,\"train_exam_num\":3,\"train_file_num\":1,\"isSpecail\":false,\"expiry\":\"2029\\/02\\/23\"},{\"img_url\":\"https:\\/\\/img.example\\/images\\/201812\\/20\\/4c3626f332089147bd753db0cebe08af.jpg\",\"name\":\"测试代买微职位\",\"train_duration\":10,\"train_id\":\"339\",\"url\":\"\\/center\\/wejob\\/user\\/index?train_id=339\",\"train_desc\":\"测试代买微职位\",\"end_time\":\"1861027199\",\"study_key\":\"personal_study\",\"study_name\":\"个性化学习\",\"train_course_num\":3,\"train_video_num\":4,\"train_exam_num\":3,\"train_file_num\":1,\"isSpecail\":false,\"expiry\":\"2028\\/12\\/21\"},{\"img_url\":\"https:\\/\\/img.example\\/images\\/201812\\/19\\/c63f3e01ae5c9d8e7b822b96fa9a56eb.jpg\",\"name\":\"我来新建一个微职位2\",\"train_duration\":3,\"train_id\":\"313\",\"url\":\"\\/center\\/wejob\\/user\\/index?train_id=313\",\"train_desc\":\"这里是简介哦\",\"end_time\":\"1860940799\",\"study_key\":\"study_now\",\"study_name\":\"学习中\",\"train_course_num\":3,\"train_video_num\":5,\"train_exam_num\":2,\"train_file_num\":1,\"isSpecail\":false,\"expiry\":\"2028\\/12\\/20\"},{\"img_url\":\"https:\\/\\/img.example\\/images\\/201607\\/891aaab3974878d39b43801858971bbadd968c.jpg\",\"name\":\"直通名企：Python高级自动化开发工程师微职位11\",\"train_duration\":40,\"train_id\":\"94\",\"url\":\"\\/center\\/wejob\\/user\\/index?train_id=94\",\"train_desc\":\"进名企拿高薪  |  零元学九折秒  \",\"end_time\":\"1858003199\",\"study_key\":\"personal_study\",\"study_name\":\"个性化学习\",\"train_course_num\":26,\"train_video_num\":1248,\"train_exam_num\":52,\"train_file_num\":27,\"isSpecail\":false,\"expiry\":\"2028\\/11\\/16\"},{\"img_url\":\"https:\\/\\/img.example\\/images\\/201807\\/13\\/5aaa7664f8b1ab52964754da24b0a1e4.jpg\",\"name\":\"demo0713定期开班微职位1高薪就业\",\"train_duration\":null,\"train_id\":\"257\",\"url\":\"\\/center\\/wejob\\/user\\/index?train_id=257\",\"train_desc\":\"77\",\"end_time\":\"1785254399\",\"study_key\":\"graduation\",\"study_name\":\"结业\",\"train_course_num\":3,\"train_video_num\":6,\"train_exam_num\":3,\"train_file_num\":1,\"isSpecail\":false,\"expiry\":\"2026\\/07\\/28\"}],\"itemTotal\":5,\"page\":1,\"pageSize\":20,\"pageTotal\":1,\"message\":\"暂未加入任何班级\"},\"recommend\":{\"itemTotal\":\"47\",\"pageTotal\":3,\"pageSize\":20,\"page\":1,\"pxbTrain\":[{\"courseTitle\":\"APP精品班2\",\"trainCourseNum\":\"10\",\"studyNums\":\"56\",\"courseId\":\"836\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202207\\/13\\/aa1b161200388697bd8331f9a00191f8.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/836?appstudycenter\"},{\"courseTitle\":\"0417自测精品班AA\",\"trainCourseNum\":\"1\",\"studyNums\":\"7\",\"courseId\":\"888\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202304\\/17\\/294c8ac8dcc2b0d6a606aaa3cf3e97f5.png\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/888?appstudycenter\"},{\"courseTitle\":\"其他分类测试精品班\",\"trainCourseNum\":\"3\",\"studyNums\":\"41\",\"courseId\":\"999\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202312\\/25\\/fd3d461bdb29a65c23b24257a0f34fc0.png\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/999?appstudycenter\"},{\"courseTitle\":\"含教材费测试班级\",\"trainCourseNum\":\"1\",\"studyNums\":\"15\",\"courseId\":\"981\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202311\\/10\\/857b7c2d8f54d4cf2f17c916881bb5e3.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/981?appstudycenter\"},{\"courseTitle\":\"DD测试精品班0609002\",\"trainCourseNum\":\"1\",\"studyNums\":\"15\",\"courseId\":\"896\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202305\\/05\\/6ff31b13dcb2284c6aeb03a05f335e16.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/896?appstudycenter\"},{\"courseTitle\":\"测试客观题同步啊啊111\",\"trainCourseNum\":\"1\",\"studyNums\":\"24\",\"courseId\":\"986\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202311\\/20\\/08fc6d1200f688396e6cda88ec320d83.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/986?appstudycenter\"},{\"courseTitle\":\"测试1110-id4\",\"trainCourseNum\":\"1\",\"studyNums\":\"7\",\"courseId\":\"983\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202311\\/10\\/3c522ed7bdae3b0ea595820124d3b635.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/983?appstudycenter\"},{\"courseTitle\":\"1111111\",\"trainCourseNum\":\"2\",\"studyNums\":\"14\",\"courseId\":\"1003\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202401\\/17\\/0dc37fb029bb967c7a432bd5ae631ab2.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/1003?appstudycenter\"},{\"courseTitle\":\"测试1110-id3\",\"trainCourseNum\":\"1\",\"studyNums\":\"16\",\"courseId\":\"982\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202311\\/10\\/6f9a8841d3b483bc1e90da703cde1850.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/982?appstudycenter\"},{\"courseTitle\":\"测试班级007\",\"trainCourseNum\":\"1\",\"studyNums\":\"31\",\"courseId\":\"892\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202304\\/21\\/5e16755385f455f9bed8705363813014.png\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/892?appstudycenter\"},{\"courseTitle\":\"学情报告精品班学情报告精品班学情报告精品班学情报告精品班11\",\"trainCourseNum\":\"8\",\"studyNums\":\"47\",\"courseId\":\"865\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202303\\/10\\/29010095d08582b7edd5358d00dc2b76.gif\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/865?appstudycenter\"},{\"courseTitle\":\"邮寄货品测试00122222211\",\"trainCourseNum\":\"2\",\"studyNums\":\"36\",\"courseId\":\"1005\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202401\\/30\\/116eadf5944ae17e2d7809dbaad9a00c.png\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/1005?appstudycenter\"},{\"courseTitle\":\"学情报告精品班2222\",\"trainCourseNum\":\"2\",\"studyNums\":\"21\",\"courseId\":\"987\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202311\\/20\\/101e49c31f8a3679c003a908ae23586d.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/987?appstudycenter\"},{\"courseTitle\":\"精品班-006-0929\",\"trainCourseNum\":\"4\",\"studyNums\":\"85\",\"courseId\":\"846\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202209\\/29\\/02525d78c4f0a4424961baae27e462df.jpeg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/846?appstudycenter\"},{\"courseTitle\":\"p试卷作答明细1023-o\",\"trainCourseNum\":\"2\",\"studyNums\":\"15\",\"courseId\":\"977\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202310\\/10\\/4758045a396f92339126797099e7a122.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/977?appstudycenter\"},{\"courseTitle\":\"g试卷作答明细专用-k\",\"trainCourseNum\":\"1\",\"studyNums\":\"1\",\"courseId\":\"972\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202310\\/10\\/4758045a396f92339126797099e7a122.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/972?appstudycenter\"},{\"courseTitle\":\"教材图书003》《教材图书002》\",\"trainCourseNum\":\"1\",\"studyNums\":\"9\",\"courseId\":\"976\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202310\\/10\\/4758045a396f92339126797099e7a122.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/976?appstudycenter\"},{\"courseTitle\":\"随便取个标题好了\",\"trainCourseNum\":\"1\",\"studyNums\":\"1\",\"courseId\":\"980\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202311\\/06\\/773142fae38555c21d60dacea618a7df.png\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/980?appstudycenter\"},{\"courseTitle\":\"教材图书003》《证书001》\",\"trainCourseNum\":\"2\",\"studyNums\":\"3\",\"courseId\":\"959\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202310\\/10\\/4758045a396f92339126797099e7a122.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/959?appstudycenter\"},{\"courseTitle\":\"《教材图书001》《教材图书002》\",\"trainCourseNum\":\"1\",\"studyNums\":\"18\",\"courseId\":\"957\",\"origType\":1,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202310\\/10\\/4758045a396f92339126797099e7a122.jpg\",\"lecName\":\"\",\"pxbUrl\":\"https:\\/\\/edu.example\\/px\\/\\/957?appstudycenter\"}]},\"recentStudyLog\":[{\"dateCategory\":\"本周\",\"videoTime\":1716452491,\"courseTitle\":\"测试动态学习计划-tester\",\"isVip\":0,\"imgUrl\":\"https:\\/\\/img.example\\/images\\/202204\\/19\\/101c29b5460a430e33a02f4381a7a359.png\",\"lessonId\":201042,\"courseId\":797,\"moduleId\":3162,\"lessonTitle\":\"视频课时111\",\"finishRate\":0,\"studyDevice\":\"iPhone\",\"lastTime\":0,\"totalTime\":1198,\"origType\":1,\"sid\":\"65d8a4b0378f9835570896d3\",\"fileCourseId\":11270,\"lessonNums\":0}]}");
        } catch (JSONException e) {
            // A malformed literal is only logged, and the method goes on to return null.
            e.printStackTrace();
        }
        // This is null when parsing failed, so a caller must check it before use.
        return object;
    }

    @Override
    public void loadCourses(final String keyword){
        // Passes the current user id and the keyword. The keyword is captured, so showNotice gets
        // back the same keyword this call asked for, even if later calls used others.
        noticeBusiness.fetchCenterNotice(Constant.getUserId(), keyword, new RequestCallBack.ModelBaseCallBack<CenterNotice>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                // Failures here go to showMessage rather than onBusinessFailed as in loadPage, and
                // msg and code are passed as the business reports them.
                view.showMessage(msg,code);
            }

            @Override
            public void onBusinessSuccess(CenterNotice data) {
                view.showNotice(data,keyword);
            }
        });
    }


}
