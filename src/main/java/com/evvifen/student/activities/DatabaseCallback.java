/*
 * Chains LoaddingActivity's start-up: once the saved user has loaded, the version check starts,
 * and the loaded user is not passed on.
 */
package com.evvifen.student.activities;

import com.evvifen.student.dao.UserInfoLoader;
import com.evvifen.student.personal.UserInfoBean;

/** LoaddingActivity's saved-user load: once it is done, the version check runs. */
class DatabaseCallback implements UserInfoLoader.Callback {
    private final LoaddingActivity activity;

    DatabaseCallback(LoaddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(UserInfoBean userInfo) {
        activity.checkUpdate();
    }
}
