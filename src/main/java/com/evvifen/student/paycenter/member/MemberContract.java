/*
 * Pairs a View and a Presenter for the membership page. Presenter methods take at most a product
 * id and return nothing, so results come back through View callbacks such as showMemberInfo, which
 * receives a whole MemberBaseBean.
 */
package com.evvifen.student.paycenter.member;

import com.evvifen.student.paycenter.checkout.OrderInfo;

import java.util.ArrayList;

public interface MemberContract {

    interface View {
        void showMemberInfo(MemberBaseBean memberIntro);

        void showDialog(String errorMsg, String code);

        void showCourses(ArrayList<NewCourseBean> courseList);

        /**
         * 订单信息
         */
        void showOrderInfo(OrderInfo orderInfo);

        void hideProgress();
    }

    interface Presenter {

        /**
         * 根据产品id购买对应的会员服务
         */
        void purchaseProduct(String memberProductId);

        void checkout();

        void loadCoupons();

        void loadOrderInfo();

        void loadMemberInfo();

    }
}
