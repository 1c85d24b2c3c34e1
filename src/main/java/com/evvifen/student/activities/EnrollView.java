/*
 * Declares what the enrolment presenter needs from its screen: a way to fill the form, a Context,
 * and a step that receives the checkout data.
 */
package com.evvifen.student.activities;

import android.content.Context;

import com.evvifen.student.beans.CheckoutBean;
import com.evvifen.student.beans.StudentEnroll;

/** The older enrolment form (StudentEnrollmentActivity) as its presenter (presenter.EnrollPresenter) sees it. */
public interface EnrollView {
    /** Fills the form with the student's known details. */
    void fillEnrollInfo(StudentEnroll enroll);

    Context getAppContext();

    void onCheckout(CheckoutBean checkoutBean);
}
