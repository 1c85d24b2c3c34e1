/*
 * Robolectric tests for the settings page reached from the mine tab of the main activity. Each
 * test builds a fresh page through openSettings, taps one entry and checks the result: the page it
 * starts, a file gone from the cache folder, the login flag and user id after signing out, or the
 * address an update dialog hands to its callback. The fields main and opened keep the activity and
 * intent behind the settings page, so a later step can return its result to that same activity.
 */
package com.evvifen.student.personal;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.settings.AboutActivity;
import com.evvifen.student.personal.settings.SettingDownloadPathActivity;
import com.evvifen.student.personal.settings.SettingsActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.dialog.DialogUpdate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Settings: about, download path, clear cache, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingsTest {
    /**
     * JUnit applies rules only from public fields; the same instance is handed to the login helper
     * in openSettings.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by openSettings and null before it runs; the log-out test delivers the settings result
     * back to this activity.
     */
    private MainActivity main;
    /**
     * The intent that started the settings page; receiveResult needs it to match the result to its
     * request.
     */
    private Intent opened;

    /**
     * Robolectric only records started intents, so the intent main started from the settings row
     * is taken right after the click and launched by hand with Mine.start.
     */
    private SettingsActivity openSettings() {
        Mine.login(app, "13800000001");
        main = Mine.openMineTab();
        Mine.click(main, R.id.settings_center_item);
        opened = AppRule.nextStarted(main);
        return Mine.start(opened);
    }

    @Test
    public void aboutShowsTheServersText() {
        SettingsActivity settings = openSettings();
        Mine.click(settings, R.id.settings_about_us);
        AboutActivity about = Mine.start(AppRule.nextStarted(settings));
        WebView web = about.findViewById(R.id.about_web);
        // Before the page loads, getLastLoadDataWithBaseURL is null, the ternary yields a null
        // String, String.valueOf turns it into "null", contains fails and waitFor keeps polling.
        AppRule.waitFor(() -> String.valueOf(Shadows.shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data).contains("关于我们"));
        TextView back = about.findViewById(R.id.btn_back);
        assertEquals("返回", back.getText().toString());
        // A height above zero proves layout has run, not just that the button's visibility is set.
        assertTrue(back.isShown() && back.getHeight() > 0);
        back.performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theDownloadPathPageOffersTheStorages() {
        SettingsActivity settings = openSettings();
        Mine.click(settings, R.id.set_save_path);
        Intent next = AppRule.nextStarted(settings);
        // Mine.start's generic result is assigned to SettingDownloadPathActivity, so checking the
        // class first gives a clear failure instead of a ClassCastException.
        assertEquals(SettingDownloadPathActivity.class.getName(), next.getComponent().getClassName());
        SettingDownloadPathActivity page = Mine.start(next);
        String shown = Mine.texts(page);
        // The collected page text is the failure message, so a miss shows what was actually on
        // screen.
        assertTrue(shown, shown.contains("机身存储") && shown.contains("外置存储"));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        SettingsActivity settings = openSettings();
        File cached = new File(settings.getCacheDir(), "img-cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 64 KiB of zeros give the cache folder real content that clearing has to remove.
            out.write(new byte[64 * 1024]);
        }
        Mine.click(settings, R.id.settings_clear_cache);
        // Both the file's removal and the success toast must hold in the same poll.
        AppRule.waitFor(() -> !cached.exists() && Mine.toast().contains(Mine.string(R.string.clear_cache_success)));
    }

    @Test
    public void logOutReturnsTheMineTabToItsLoggedOutState() {
        SettingsActivity settings = openSettings();
        Mine.click(settings, R.id.my_sign_in_btn);
        assertFalse(Constant.isLogin());
        // Signing out also finishes the settings page, which is what sets the result read below.
        assertTrue(settings.isFinishing());
        // The settings page's result brings the mine tab back to "not logged in".
        Shadows.shadowOf(main).receiveResult(opened,
                Shadows.shadowOf(settings).getResultCode(), Shadows.shadowOf(settings).getResultIntent());
        Mine.waitForText(main, Mine.string(R.string.has_not_login));
        assertEquals(View.GONE, main.findViewById(R.id.personal_center_sign_tv).getVisibility());
    }

    @Test
    public void logOutForgetsTheUsersId() {
        SettingsActivity settings = openSettings();
        Mine.click(settings, R.id.my_sign_in_btn);
        // 1001 is the id the test server keys this account's data under, as the grant calls in
        // PlayerTest use.
        assertNotEquals("1001", CtoApplication.getInstance().getLoginUserId());
    }

    /** Tapping update on an update prompt the user may decline hands its download address to the callback. */
    @Test
    public void updatePromptHandsOnTheAddressWhenTheUserUpdates() {
        SettingsActivity settings = openSettings();
        // A one-element array lets the lambda write a value; "none" marks that the callback has
        // not run yet.
        String[] handed = {"none"};
        DialogUpdate update = new DialogUpdate(settings, "新版本", "http://127.0.0.1/app.apk", false);
        update.setVersionUpdateCallBack(url -> handed[0] = url);
        update.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
        // Waits for the callback before comparing, since it need not run inside performClick.
        AppRule.waitFor(() -> !"none".equals(handed[0]));
        assertEquals("http://127.0.0.1/app.apk", handed[0]);
    }
}
