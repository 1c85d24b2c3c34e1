/*
 * Drives AccountBusiness and CheckCodeBusiness directly against the local server, without any
 * screen. Outcome and Codes catch the callbacks of one call and run the main looper through
 * AppRule.waitFor until one arrives. login encodes its fields as the password login screen does
 * and returns the finished Outcome. The tests cover refused and accepted logins, the extra phone
 * code a protected account needs, and how code requests treat new and registered numbers, reading
 * and changing the server's state through app.server.
 */
package com.evvifen.student.account;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.CheckCodeBusiness;
import com.evvifen.student.personal.account.login.PwdProtectModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the login screens rest on: AccountBusiness logins and CheckCodeBusiness codes against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountBusinessTest {
    @Rule
    public AppRule app = new AppRule();

    /** Success value or failure message of one call. */
    private static final class Outcome<T> implements RequestCallBack.ModelBaseCallBack<T> {
        /**
         * Filled by whichever of the two callbacks arrives; done is what await waits on.
         */
        T data;
        String failure;
        boolean done;

        @Override
        public void onBusinessSuccess(T value) {
            data = value;
            done = true;
        }

        @Override
        public void onBusinessFailed(String msg, String code) {
            failure = msg;
            done = true;
        }

        Outcome<T> await() {
            // Fails at the 30 s waitFor deadline if neither callback arrives.
            AppRule.waitFor(() -> done);
            return this;
        }
    }

    /** Password login as AccountPwdLoginActivity sends it (fields encoded with the request time). */
    private static Outcome<UserInfoBean> login(String account, String password, String code, String mobile) {
        // Seconds since the epoch; the same value encodes both fields and is also sent as the
        // request time.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        EncryFunctionOne cipher = new EncryFunctionOne();
        Outcome<UserInfoBean> outcome = new Outcome<>();
        // The account is Base64-encoded before process and the password is not; the plain password
        // is passed as well, and code and mobile stay null for an unprotected account.
        new AccountBusiness().loginWithAuthToken(cipher.process(Base64Utils.encode(account), time, "YOUR_LOGIN_KEY", 2),
                cipher.process(password, time, "YOUR_LOGIN_KEY", 2), password, time, false, code, mobile, outcome);
        return outcome.await();
    }

    @Test
    public void aGoodPasswordLogsInAndStoresTheUserAndABadOneIsRefused() {
        // The refused try comes first, so the logged-out check sees no session left by the good
        // login.
        Outcome<UserInfoBean> bad = login("demo", "demo12345", null, null);
        assertEquals("用户名或密码错误", bad.failure);
        assertFalse(Screens.loggedIn());

        Outcome<UserInfoBean> good = login("demo", "demo1234", null, null);
        assertNull(good.failure);
        assertEquals("1001", good.data.getUserId());
        assertTrue(Screens.loggedIn());
        assertEquals("1001", CtoApplication.getInstance().getLoginUserId());
        assertEquals("demo", CtoApplication.getInstance().getNormalPrefs().getLastLoginName());
        // The server has also kept a non-empty key for the logged-in user.
        assertTrue(app.server.state().user("1001").userKey.length() > 0);
    }

    @Test
    public void aProtectedAccountAlsoNeedsTheCodeSentToItsPhone() {
        // Marks the account with id 1002 as protected in the server's state before any call reads
        // it.
        app.server.state().data("1002").extra.put("pwdProtect", Boolean.TRUE);
        Outcome<PwdProtectModel> protect = new Outcome<>();
        new AccountBusiness().getPwdProtectInfo("vipuser", protect);
        // await returns the same Outcome, so protect.data already holds the reply on the next
        // line.
        assertEquals("1", protect.await().data.getStatus());
        assertEquals("13800000002", protect.data.getMobile());
        Outcome<PwdProtectModel> plain = new Outcome<>();
        new AccountBusiness().getPwdProtectInfo("demo", plain);
        assertEquals("0", plain.await().data.getStatus());

        // The right password without a code is refused with the protection message.
        assertEquals("账号已开启登录保护，请输入短信验证码", login("vipuser", "vip12345", null, null).failure);
        Codes sent = new Codes();
        // Type 3 asks for the code the login below uses; the server's lastCode hands back the one
        // it sent to that number.
        new CheckCodeBusiness().sendMobileCode("13800000002", 3, sent);
        sent.await();
        Outcome<UserInfoBean> withCode = login("vipuser", "vip12345", app.server.lastCode("13800000002"), "13800000002");
        assertEquals("1002", withCode.data.getUserId());
    }

    /** Callbacks of CheckCodeBusiness.sendMobileCode. */
    private static final class Codes implements RequestCallBack.CodeCallBack<String> {
        /**
         * Set only by onSuccessWithCode; a plain onBusinessSuccess leaves it null.
         */
        String bind;
        String failure;
        boolean done;

        @Override
        public void onSuccessWithCode(String data, int type) {
            bind = data;
            done = true;
        }

        @Override
        public void onFailedWithCode(String msg, String code, int type, String data) {
            failure = msg;
            done = true;
        }

        @Override
        public void onBusinessSuccess(String data) {
            done = true;
        }

        @Override
        public void onBusinessFailed(String msg, String code) {
            failure = msg;
            done = true;
        }

        Codes await() {
            AppRule.waitFor(() -> done);
            return this;
        }
    }

    @Test
    public void codeRequestsTellNewNumbersFromRegisteredOnes() {
        Codes forNew = new Codes();
        new CheckCodeBusiness().sendMobileCode("13900000051", 5, forNew);
        // Type 5 succeeds for both numbers and the data tells them apart: "0" for a new number,
        // the account name for a registered one.
        assertEquals("0", forNew.await().bind);
        Codes forRegistered = new Codes();
        new CheckCodeBusiness().sendMobileCode("13800000001", 5, forRegistered);
        assertEquals("demo", forRegistered.await().bind);

        Codes register = new Codes();
        new CheckCodeBusiness().sendMobileCode("13800000001", 1, register);
        // Type 1 refuses a registered number and type 2 an unregistered one, each with its own
        // message.
        assertEquals("该手机号已注册", register.await().failure);
        Codes find = new Codes();
        new CheckCodeBusiness().sendMobileCode("13900000051", 2, find);
        assertEquals("该手机号未注册", find.await().failure);
    }
}
