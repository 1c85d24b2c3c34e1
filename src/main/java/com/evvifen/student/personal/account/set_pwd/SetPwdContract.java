package com.evvifen.student.personal.account.set_pwd;

import com.evvifen.student.BaseViewInterface;

/**
 * Pairs the set-password screen with its presenter.
 */
public interface SetPwdContract {
  interface Presenter {
    void commit();
  }

  /**
   * 设置页面公用的View
   *
   * @param <T> 成功时,返回的数据对象类型
   */
  interface View<T> extends BaseViewInterface<T> {
    /** 成功的状态码 */
    int successResultCode = 1;
    /** 携带的键名 */
    String resultKeyName = "RESULT_KEY";
    /**
     * Intent extra keys. startTagName takes TYPE_RESET or TYPE_CHANGE, and secureCodeName is read
     * on entry.
     */
    String startTagName = "start_tag";
    String secureCodeName = "secure_code";
    String oldPwdName = "old_pwd";
    String isMobileName = "is_mobile";
    String accountName = "account";

    /** 进入的是哪个设置页面: 忘记密码 */
    int TYPE_RESET = 1;
    /** 进入的是哪个设置页面: 修改密码 */
    int TYPE_CHANGE = 2;

    /**
     * Getters may return null; callers pass them on unchanged.
     */
    String getAccount();

    String getToken();

    String getTime();

    String getVerifyCode();

    String getSecureCode();

    String getOriginPwd();

    /**
     * start_tag
     * <blockquote>
     *
     * <ul>
     *
     * <li>{@link #TYPE_RESET} 忘记密码</li>
     *
     * <li>{@link #TYPE_CHANGE} 修改密码</li>
     *
     * </ul>
     *
     * </blockquote>
     */
    int getType();

    String getFirstPwd();

    String getRepeatPwd();
  }
}
