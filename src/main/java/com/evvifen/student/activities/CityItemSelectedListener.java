/*
 * Refills the county spinner from the area store for the city whose id is selected, then moves the
 * county choice back to the start.
 */
package com.evvifen.student.activities;

import android.widget.AdapterView;
import android.view.View;
import android.widget.ArrayAdapter;

import com.evvifen.student.beans.AreaBean;

/** The enrolment form's city spinner: picking a city lists its counties. */
class CityItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final StudentEnrollmentActivity activity;
    private final ArrayAdapter<AreaBean> countyAdapter;

    CityItemSelectedListener(StudentEnrollmentActivity activity, ArrayAdapter<AreaBean> countyAdapter) {
        this.activity = activity;
        this.countyAdapter = countyAdapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id is the adapter's item id, which is the city's area id through
        // ProvinceAdapter.getItemId, narrowed to int; the result replaces the form's county list.
        activity.counties = activity.areaDao.getCounties((int) id);
        // Clear followed by addAll refills the same adapter in place, so the spinner keeps its
        // adapter.
        countyAdapter.clear();
        countyAdapter.addAll(activity.counties);
        countyAdapter.notifyDataSetChanged();
        // Goes back to the first county, so the position chosen under the previous city does not
        // carry over.
        activity.countySpinner.setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
