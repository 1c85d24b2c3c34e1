/*
 * Base for per-screen setups of the number-auth helper's login page. setDialogType stores the
 * page's purpose and at once runs the subclass's configAuthPage, which works from dialogType and
 * the two references. After release(), activity and authHelper are null, so configAuthPage must
 * not assume they are set.
 */
package com.evvifen.student.views.oneKeyLogin;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Configuration of the one-key auth page shown by the number-auth SDK for one screen. The dialog
 * type (1 login, 2 bind phone) is set before the page is requested; release() closes the page and
 * drops the references when the screen is done with it.
 */
public abstract class AuthPageConfig {

    protected Activity activity;
    protected PhoneNumberAuthHelper authHelper;
    protected int dialogType;

    protected AuthPageConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.authHelper = authHelper;
    }

    /** Sets what the page is for and configures the page for it. */
    public void setDialogType(int dialogType) {
        // Stored before configAuthPage runs, so the subclass sees the new type.
        this.dialogType = dialogType;
        configAuthPage();
    }

    /** Applies the page configuration for the current dialog type. */
    protected abstract void configAuthPage();

    /** Closes the auth page and forgets the screen and the helper. */
    public void release() {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
        authHelper = null;
        activity = null;
    }
}
