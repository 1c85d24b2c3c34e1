package com.evvifen.student.foundation;

/**
 * 请求结果回调
 */

public interface RequestCallBack {

    /**
     * Model层请求结果回调
     *
     * @param <T> 请求结果类型(泛型)
     */
    interface ModelBaseCallBack<T> {

        /**
         * 业务成功
         * @param data : 泛型
         */
        void onBusinessSuccess(T data);

        /**
         * 业务失败
         * @param msg : error message
         * @param code : error code
         */
        void onBusinessFailed(String msg, String code);
    }

    /**
     * 带有返回码的数据回调
     * @param <T> 数据
     */
    interface CodeCallBack<T> extends ModelBaseCallBack<T> {

        /**
         * 业务处理成功, 根据code不同定义,处理细节
         */
        void onSuccessWithCode(T data,int code);

        /**
         * 业务处理失败, 根据code不同定义,处理细节
         * @param msg : error message
         * @param errorCode : error code
         * @param code : 返回码
         */
        void onFailedWithCode(String msg, String errorCode,int code,T data);
    }



    /**
     * 打卡
     * @param <T> 请求结果类型(泛型)
     */
    interface PunchCardCallBack<T> extends ModelBaseCallBack<T> {
        /**
         * The punch was refused (success -1): the data and the server's message. The base success
         * and failure callbacks still apply.
         */
        void onPunchCardFailed(T data, String msg);
    }

    /**
     * 三方登录
     * @param <T> 请求结果类型(泛型)
     * @param <P> 用户信息
     */
    interface ThirdLoginCallBack<T, P> extends ModelBaseCallBack<T> {

        /**
         * 三方登录
         * @param info 用户信息
         */
        void onThirdLogin(P info);
    }

    /**
     * 生成订单
     * @param <T> 请求结果类型(泛型)
     * @param <P> 支付信息
     */
    interface OrderCommitCallBack<T, P> {

        /**
         * 业务成功
         * @param data : 泛型
         */
        void onBusinessSuccess(T data);

        /**
         * 业务失败
         * @param msg : error message
         * @param code : error code
         */
        void onBusinessFailed(String msg, String code);

        /**
         * 生成订单
         * @param payInfo : P类型
         */
        void onOrderCommit(P payInfo);
    }

    /**
     * 多个参数
     * @param <T> 请求结果类型(泛型)
     */
    interface MultiParamsCallBack<T> extends ModelBaseCallBack<T> {

        /**
         * 业务成功
         * @param datas : T类型
         */
        void onMultiSuccess(T... datas);
    }


    /**
     * 带有分页信息的请求结果回调接口
     * @param <T> 请求结果类型(泛型)
     */
    interface BusinessListBaseCallBack<T> extends ModelBaseCallBack<T> {

        /**
         * Paging figures for the list just loaded: page size, current page index and total item
         * count. These come in addition to the base success and failure callbacks.
         */
        void onListLoaded(int pageSize, int pageIndex, int totalCount);
    }

}
