/*
 * Closes the enrolment screen on a tap of its back button by finishing the activity it was built
 * with.
 */
package com.evvifen.student.activities;

import android.view.View;

/** The enrolment form's back button: closes the form. */
class BackClickListener implements View.OnClickListener {
    private final StudentEnrollmentActivity activity;

    BackClickListener(StudentEnrollmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
