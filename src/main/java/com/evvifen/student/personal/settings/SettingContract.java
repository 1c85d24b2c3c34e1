/*
 * Update-check contract: the presenter starts the check, the view shows an update or
 * latest-version notice.
 */
package com.evvifen.student.personal.settings;

public interface SettingContract {
    interface View  {
        void showUpdate(String desc,String link,boolean mandatory);
        void showLatestVersion();
    }

    interface Presenter{
        void checkUpdate();
    }
}
