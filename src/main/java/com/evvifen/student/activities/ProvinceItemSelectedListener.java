/*
 * Refills the city spinner for the chosen province, then loads the counties of the first city
 * straight away.
 */
package com.evvifen.student.activities;

import android.widget.AdapterView;
import android.view.View;
import android.widget.ArrayAdapter;

import com.evvifen.student.beans.AreaBean;

/**
 * The enrolment form's province spinner: picking a province lists its cities, and the counties of
 * its first city.
 */
class ProvinceItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final StudentEnrollmentActivity activity;
    private final ArrayAdapter<AreaBean> cityAdapter;

    ProvinceItemSelectedListener(StudentEnrollmentActivity activity, ArrayAdapter<AreaBean> cityAdapter) {
        this.activity = activity;
        this.cityAdapter = cityAdapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id is the province's area id through ProvinceAdapter.getItemId, narrowed to int; the
        // result replaces the form's city list.
        activity.cities = activity.areaDao.getCities((int) id);
        cityAdapter.clear();
        cityAdapter.addAll(activity.cities);
        cityAdapter.notifyDataSetChanged();
        // Moving to position 0 may not fire the city listener if that position was already
        // selected, so the counties are loaded directly below.
        activity.citySpinner.setSelection(0);
        // With no cities, the county list stays as it was.
        if (!activity.cities.isEmpty()) {
            // Calls a new CityItemSelectedListener by hand with the first city's id, refilling the
            // county spinner's own adapter; the view argument is null, which that listener never
            // reads.
            new CityItemSelectedListener(activity, (ArrayAdapter<AreaBean>) activity.countySpinner.getAdapter())
                    .onItemSelected(activity.citySpinner, null, 0, activity.cities.get(0).getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
