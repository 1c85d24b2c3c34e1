/*
 * Reuses ProvinceAdapter unchanged for counties, so each row's item id is the county's area id and
 * the ids are reported as stable.
 */
package com.evvifen.student.activities;

import android.content.Context;

import com.evvifen.student.beans.AreaBean;

import java.util.ArrayList;

/** The enrolment form's county spinner, rows and ids as in ProvinceAdapter. */
class CountyAdapter extends ProvinceAdapter {

    CountyAdapter(StudentEnrollmentActivity activity, Context context, int resource, ArrayList<AreaBean> areas) {
        super(activity, context, resource, areas);
    }
}
