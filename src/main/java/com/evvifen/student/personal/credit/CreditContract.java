/*
 * Declares the two sides of the credit page. The Presenter is the side the view calls to load
 * credit data, videos, courses, prizes, tasks and exchange lists, and to sign in, create orders,
 * check prizes and exchange them. The View receives each result through a matching callback, and
 * failures arrive as a message and code. onDestroy is the Presenter's hook for page teardown.
 */
package com.evvifen.student.personal.credit;

import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.paycenter.member.MemberBaseBean;
import com.evvifen.student.paycenter.member.NewCourseBean;

import java.util.ArrayList;

public interface CreditContract {

    interface View {

        boolean isLoggedIn();

        void hideProgress();

        /**
         * This takes the same message and code as onBusinessFailed.
         */
        void showTip(String msg, String code);

        void onCreditLoaded(CreditBaseBean creditBaseBean);

        void onVideoListLoaded(ArrayList<SVListBean> list);

        void onMemberLoaded(MemberBaseBean memberBaseBean);

        void onCourseListLoaded(ArrayList<NewCourseBean> list);

        void onPrizeListLoaded(ArrayList<CreditPrizeBean> list);

        void onTaskListLoaded(ArrayList<CreditTaskBean> list);

        void onExchangeListLoaded(ArrayList<CreditExchangeBean> list);

        void onBusinessFailed(String msg, String code);

        void onSignSucceeded(SignSuccBean signSuccData);

        void onOrderCreated(OrderInfo data);

        /**
         * Only an int type is passed; the interface fixes no set of values for it.
         */
        void onStatusChanged(int type);

        void onPrizeChecked(PrizeCheckBean data);

        void onConvertSucceeded(ConvertSuccBean data);

    }

    interface Presenter {

        void loadVideos(String tag);

        void loadMore();

        void loadData();

        void loadCourses();

        void loadPrizes();

        void loadTasks();

        /**
         * The exchange list load and exchangePrize both take a token string supplied by the
         * caller.
         */
        void loadExchange(String token);

        void signIn();

        void createOrder(String id);

        void checkPrize();

        /**
         * Takes the prize id as an int, while CreditAdapter's listener reports ids as strings, so
         * the caller must convert between the two.
         */
        void exchangePrize(int id, String token);

        void loadSignInfo();

        void onDestroy();


    }
}
