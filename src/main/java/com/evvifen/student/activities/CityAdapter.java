/*
 * Reuses ProvinceAdapter unchanged for cities, so each row's item id is the city's area id, which
 * is used to load that city's counties.
 */
package com.evvifen.student.activities;

import android.content.Context;

import com.evvifen.student.beans.AreaBean;

import java.util.ArrayList;

/** The enrolment form's city spinner, rows and ids as in ProvinceAdapter. */
class CityAdapter extends ProvinceAdapter {

    CityAdapter(StudentEnrollmentActivity activity, Context context, int resource, ArrayList<AreaBean> areas) {
        super(activity, context, resource, areas);
    }
}
