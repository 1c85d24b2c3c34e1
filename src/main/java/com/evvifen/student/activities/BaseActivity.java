/*
 * Base class for older screens that splits creation into three hooks run after the platform's
 * onCreate, and offers helpers for config preferences and page-view statistics.
 */
package com.evvifen.student.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.dao.CommonPvRequest;

/**
 * The older screens' base (CommentActivity, LoaddingActivity, StudentEnrollmentActivity): onCreate
 * runs the screen's hooks in order, views, listeners, then data. A screen with the common title
 * bar sets it up in setupTitleBar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform setup runs first, so the hooks act on an initialised activity.
        super.onCreate(savedInstanceState);
        // initListeners runs after initViews so the views it wires already exist, and initData
        // runs last with both in place.
        initViews();
        initListeners();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    /**
     * Empty by default, so a screen without the common title bar does not need to override it.
     */
    protected void setupTitleBar(String title, boolean leftBtnVisiable, boolean rightBtnVisiable) {
    }

    /** A setting the app keeps in its config preferences; "" when unset. */
    protected String getPreferenceString(String key) {
        return CtoApplication.getInstance().getConfigPrefs().getString(key);
    }

    /** PV statistics of the shown screen, as CommonCompatActivity's; failures are printed only. */
    protected void requestPv(Activity activity) {
        try {
            // A new request is built with a null argument on each call, and any Exception it
            // throws is caught, so statistics cannot stop the screen.
            new CommonPvRequest(null).requstPvTask(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
