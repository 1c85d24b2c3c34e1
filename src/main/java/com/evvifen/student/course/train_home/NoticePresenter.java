/*
 * Loads training announcements page by page and keeps all pages together for the view.
 * requestNotice takes the course id and page number from the view and queues a GET. On success it
 * appends the parsed list to the shared notices field and passes that whole field to
 * onBusinessSuccess.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticePresenter implements TrainContract.INoticePresenter {

    private final TrainContract.INoticeListView view;
    /**
     * Grows across pages and goes to the view by reference on every success.
     */
    private final ArrayList<TrainNotice> notices = new ArrayList<>();

    public NoticePresenter(TrainContract.INoticeListView view) {
        this.view = view;
    }

    @Override
    public void requestNotice() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "announce-list");
        params.put("trainId", view.getCourseId());
        params.put("userId", Constant.getUserId());
        // getNoticeCount is the page number and is read again when the response arrives, so it
        // should not change while the request is in flight.
        params.put("page", String.valueOf(view.getNoticeCount()));
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // Page 1 empties the list and sends pageTotal, 0 if missing, to scrollTo; for
                    // example page 1 with 10 items gives 10, then page 2 with 10 more gives 20.
                    boolean isFirstPage = view.getNoticeCount() == 1;
                    if (isFirstPage) {
                        final int pageTotal = obj.optInt("pageTotal");
                        view.scrollTo(pageTotal);
                        notices.clear();
                    }
                    JSONArray array = obj.optJSONArray("list");
                    Gson gson = new Gson();
                    // A response without "list" leaves array null, so toString throws and the
                    // catch calls onBusinessFailed with null message and status.
                    ArrayList<TrainNotice> noticeList = gson.fromJson(array.toString(), new TypeToken<ArrayList<TrainNotice>>() {}.getType());
                    if (noticeList != null && noticeList.size() > 0) {
                        notices.addAll(noticeList);
                    }
                    view.onBusinessSuccess(notices);

                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String message, String is_success) {
                view.onBusinessFailed(message, is_success);
            }
        }));
    }
}
