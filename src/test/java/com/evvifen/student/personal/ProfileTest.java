/*
 * Drives the profile screen of the demo account under Robolectric, first for the account details
 * shown and then for a change of avatar. Each test logs in, opens the mine tab and taps the
 * avatar, which starts PersonalDetailActivity. The avatar test has no real gallery or crop screen:
 * it answers their results by hand through ShadowActivity and writes the image files itself. It
 * then waits on the in-memory server's user record and on the app's cached user info.
 */
package com.evvifen.student.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.detail.PersonalDetailActivity;
import com.evvifen.student.utils.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertTrue;

/** The profile page and the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Shared entry for both tests. Waiting for the nickname first makes sure the user info has
     * loaded before the avatar tap, whose started Intent nextStarted picks up and Mine.start
     * brings up.
     */
    private PersonalDetailActivity openProfile() {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.waitForText(main, "演示学员");
        Mine.click(main, R.id.personal_center_userhead_iv);
        return Mine.start(AppRule.nextStarted(main));
    }

    @Test
    public void theProfileShowsTheAccount() {
        PersonalDetailActivity profile = openProfile();
        Mine.waitForText(profile, "demo");
        String shown = Mine.texts(profile);
        // The login phone 13800000001 must appear masked as 138****0001, with the first three and
        // last four digits kept. The whole screen text is the assertion message, so a failure
        // shows what was displayed.
        assertTrue(shown, shown.contains("138****0001") && shown.contains("demo@example.com"));
    }

    @Test
    public void aPickedAndCroppedPhotoBecomesTheAvatar() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app fixed its picture folder (Constant) under the external storage of the first test
        // run in this JVM: let the storage be there again.
        File appDir = new File(Constant.IMAGE_HEAD_FILE_PATH).getParentFile();
        appDir.mkdirs();
        // Pointing the shadow external storage at the folder above the app's directory makes the
        // storage path the app asks for match Constant's fixed path again.
        ShadowEnvironment.setExternalStorageDirectory(appDir.getParentFile().toPath());
        // The camera and storage permissions are granted up front, so the chooser does not stop on
        // a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalDetailActivity profile = openProfile();
        // The server's avatar before the change, the baseline that the later wait compares
        // against.
        String before = app.server.state().user("1001").avatar;

        Mine.click(profile, R.id.personal_info_head);
        // The photo chooser is a PopupWindow, read through the application shadow once it has
        // appeared.
        AppRule.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow choice = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.choice_pic_from_local_btn).performClick();
        AppRule.waitFor(() -> true);

        // The gallery hands back a photo; the crop screen writes its output where it is told.
        ShadowActivity shadow = Shadows.shadowOf(profile);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File photo = png(new File(Constant.IMAGE_HEAD_FILE_PATH, "picked.png"));
        // The picked file is handed back as a content Uri under the app's capture FileProvider
        // authority.
        Uri picked = FileProvider.getUriForFile(profile, "com.evvifen.student.capture.fileprovider", photo);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Receiving the pick result makes the profile start the crop activity for result. Its
        // EXTRA_OUTPUT Uri tells where the cropped file is expected.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the output Uri's last path segment is used, so the cropped file lands in Constant's
        // head-image folder under the name the app chose.
        png(new File(Constant.IMAGE_HEAD_FILE_PATH, output.getLastPathSegment()));
        // The crop result carries no Intent, so the file written just above is its only output.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The upload counts as done once the server's stored avatar path differs from the
        // baseline.
        AppRule.waitFor(() -> !before.equals(app.server.state().user("1001").avatar));
        // The app keeps the new picture's address for the user.
        String uploaded = app.server.origin() + app.server.state().user("1001").avatar;
        // The cached user info must hold the server origin joined with the stored path, not the
        // bare path.
        AppRule.waitFor(() -> uploaded.equals(com.evvifen.student.CtoApplication.getInstance().getUserInfo().getAvater()));
    }

    /**
     * Creates any missing parent folders and writes a fixed twelve-byte sequence, overwriting an
     * existing file. The File is returned so the caller can build a Uri from it.
     */
    private static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0});
        }
        return file;
    }
}
