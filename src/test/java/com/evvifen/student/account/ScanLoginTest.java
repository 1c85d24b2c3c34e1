/*
 * Scans a PC login QR code from the mine tab and confirms it. The scan helper grants the camera
 * and taps scan, then feeds the content straight into the scanner's result callback. Codes from
 * showPcLoginQr are logged in as user 1001 on confirmation. Two codes in a row must both work. A
 * logged-out scan is turned away to one-key login. A code the server never showed is refused on
 * confirm, and the screen stays open.
 */
package com.evvifen.student.account;

import android.Manifest;

import com.evvifen.server.AccountMoreHandlers;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.personal.account.login.ScanLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Scanning the QR code of the PC web page logs the PC in as the app's user. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {
    @Rule
    public AppRule app = new AppRule();

    /** Mine tab > scan; the camera reads the given content. */
    private static void scan(MainActivity main, String content) {
        // The camera permission is granted before the tap, so the tap goes on to the scanner,
        // whose result callback is then called with the given content.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.tap(main.findViewById(R.id.tv_scan));
        QrManager.getInstance().getResultCallback().onScanSuccess(new ScanResult(content, 1), null);
        AppRule.waitFor(() -> true);
    }

    @Test
    public void confirmingTheScannedCodeLogsThePcIn() {
        Screens.logIn("demo", "demo1234");
        MainActivity main = Screens.main();
        Screens.tab(main, "mine");
        // Two separate codes are confirmed in turn, each tracked separately by the server, so a
        // second scan in the same session must work as well.
        String[] qr = {AccountMoreHandlers.showPcLoginQr(app.server), AccountMoreHandlers.showPcLoginQr(app.server)};
        for (String code : qr) {
            scan(main, code);
            ScanLoginActivity confirm = Screens.follow(main, ScanLoginActivity.class);
            Screens.click(confirm, R.id.btn_confirm);
            AppRule.waitFor(confirm::isFinishing);
            // pcLoginUser reports which app user confirmed the code, here demo's id 1001.
            assertEquals("1001", AccountMoreHandlers.pcLoginUser(app.server, code));
        }
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aStaleCodeIsRefusedAndALoggedOutScanAsksForLogin() {
        MainActivity main = Screens.main();
        Screens.tab(main, "mine");
        String qr = AccountMoreHandlers.showPcLoginQr(app.server);
        scan(main, qr);
        // While logged out, the scan result is turned away with a toast and leads to one-key
        // login, with no confirm screen.
        assertEquals("您的APP账号未登录", Screens.lastToast());
        Screens.follow(main, OneKeyLoginActivity.class);

        Screens.logIn("demo", "demo1234");
        // This token was never issued by showPcLoginQr, so the server refuses it on confirm.
        scan(main, "https://home.demoedu.example?token=not-shown-by-any-pc");
        ScanLoginActivity confirm = Screens.follow(main, ScanLoginActivity.class);
        Screens.click(confirm, R.id.btn_confirm);
        AppRule.waitFor(() -> "二维码已失效，请刷新后重新扫码".equals(Screens.lastToast()));
        assertFalse(confirm.isFinishing());
        // The earlier code, scanned while logged out, is still tied to no user.
        assertNull(AccountMoreHandlers.pcLoginUser(app.server, qr));
        // The log must show an api/scan-login request, so the refusal came from the server.
        assertTrue(app.server.requestLog().stream().anyMatch(c -> c.startsWith("api/scan-login ")));
    }
}
