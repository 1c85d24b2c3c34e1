/*
 * Loads the signed-in user from the application and passes the email and mobile to the view. With
 * no user nothing changes, and any exception is printed and ignored.
 */
package com.evvifen.student.personal.account.modify_pwd;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.UserInfoBean;

public class ModifyPwdPresenter implements ModifyPwdContract.Presenter {

	private final ModifyPwdContract.View view;

	ModifyPwdPresenter(ModifyPwdContract.View view) {
		this.view = view;
	}

	@Override
	public void load() {
		try {
			UserInfoBean userInfoBean = CtoApplication.getInstance().getUserInfo();
			if(userInfoBean == null) return;
			view.setEmail(userInfoBean.getEmail());
			view.setMobile(userInfoBean.getMobile());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
