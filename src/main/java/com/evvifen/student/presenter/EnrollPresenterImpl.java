/*
 * Builds a StudentEnroll holding the requested id and, when that id belongs to the signed-in user,
 * the saved mobile number. It then passes the object to the view straight away, on the calling
 * thread.
 */
package com.evvifen.student.presenter;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.activities.EnrollView;
import com.evvifen.student.beans.StudentEnroll;
import com.evvifen.student.personal.UserInfoBean;

/**
 * Fills the enrolment form from the signed-in user's saved details, as the main version fills its
 * phone forms (its phone number); no file of the app or its server names a request for a
 * student's enrolment details, so none is sent.
 */
public class EnrollPresenterImpl implements EnrollPresenter {
    private final EnrollView view;

    public EnrollPresenterImpl(EnrollView view) {
        this.view = view;
    }

    @Override
    public void loadEnrollInfo(String userId, String type) {
        StudentEnroll enroll = new StudentEnroll();
        enroll.setUserId(userId);
        UserInfoBean user = CtoApplication.getInstance().getUserInfo();
        // A missing user, a null id or another user's id leaves the mobile unset, so only the id
        // reaches the form.
        if (user != null && userId != null && userId.equals(user.getUserId())) {
            enroll.setMobile(user.getMobile());
        }
        view.fillEnrollInfo(enroll);
    }
}
