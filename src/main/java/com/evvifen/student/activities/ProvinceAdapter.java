/*
 * ArrayAdapter over area beans whose row text comes from the base adapter and whose item ids come
 * from the areas themselves.
 */
package com.evvifen.student.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evvifen.student.beans.AreaBean;

import java.util.ArrayList;

/**
 * The enrolment form's province spinner: each row shows an area's name, and its item id is the
 * area's id, which the form reads as the selected province (and, in its subclasses, city and county).
 */
class ProvinceAdapter extends ArrayAdapter<AreaBean> {

    ProvinceAdapter(StudentEnrollmentActivity activity, Context context, int resource, ArrayList<AreaBean> areas) {
        super(context, resource, areas);
    }

    @Override
    public long getItemId(int position) {
        // Spinner listeners receive this value as their id argument, and the area selection
        // listeners narrow it back to int.
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Reports the ids as stable, since each row's id is its area's id and not its position.
        return true;
    }
}
