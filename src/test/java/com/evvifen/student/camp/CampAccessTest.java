/*
 * Exercises the camp access check (TrainCheckActivity) as the app starts it, covering each way it
 * can go on: the sales page for a camp not bought, the entry notice on the first visit, the camp
 * home directly afterwards, and the device-limit dialog. Devices are added by dispatching start-up
 * requests straight to the fake server, so the limit depends only on how many distinct mac values
 * were reported before the check. checkIntent builds the intent with the app's own IntentUtils, so
 * the extras are those the app really sends.
 */
package com.evvifen.student.camp;

import android.content.Context;
import android.content.Intent;

import com.evvifen.server.Request;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_detail.TrainCheckActivity;
import com.evvifen.student.course.train_home.CenterNoticeActivity;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.foundation.activities.DeviceLimitDialogActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Check access and open a camp (TrainCheckActivity), with the device-limit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CampAccessTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aCampNotBoughtOpensItsSalesPage() throws Exception {
        // Only camp 301 is granted, while the camp tapped is checked as course 302 (see the isBuy
        // request below), so the check hands off to a web sales page and finishes.
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        MainActivity main = Steps.openStudyTab();
        Steps.waitText(main, "云原生运维训练营");

        Steps.click(main, "云原生运维训练营");
        TrainCheckActivity check = Steps.follow(main, TrainCheckActivity.class);
        Intent page = AppRule.nextStarted(check);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL_KEY"), page.getStringExtra("URL_KEY").contains("m=jumpwapview"));
        assertTrue(check.isFinishing());
        assertTrue(app.server.requestLog().stream().anyMatch(l -> l.startsWith("pxbtrain/isBuy") && l.contains("courseId=302")));
    }

    @Test
    public void aBoughtCampOpensTheEntryNoticeThenTheCampHomeDirectly() throws Exception {
        app.server.grantTrainCamp("1001", "302", 0);
        Steps.login("1001", "demo");

        // Camp 302 is granted, so on the first visit the check goes to the entry notice rather
        // than the home.
        TrainCheckActivity check = Steps.start(TrainCheckActivity.class, checkIntent("302"));
        CenterNoticeActivity notice = Steps.follow(check, CenterNoticeActivity.class);
        assertTrue(Steps.screen(notice), Steps.screen(notice).contains("欢迎加入云原生运维训练营班级"));
        assertTrue(check.isFinishing());

        notice.findViewById(R.id.btn_entry_learn).performClick();
        TrainHomeActivity home = Steps.follow(notice, TrainHomeActivity.class);
        Steps.waitText(home, "云原生运维训练营");

        // Entered once: the next check opens the camp home without the notice.
        TrainCheckActivity again = Steps.start(TrainCheckActivity.class, checkIntent("302"));
        Intent next = AppRule.nextStarted(again);
        assertEquals(TrainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", next.getStringExtra("course_id_key"));
        assertEquals("0", next.getStringExtra("is_special"));
    }

    @Test
    public void tooManyDevicesShowsTheDeviceLimitDialogAndReLoginLogsOut() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        // Three more devices report a start-up for the account, past the two the dialog's message
        // allows.
        for (String mac : new String[]{"aa:01", "aa:02", "aa:03"}) {
            startedOn(mac);
        }

        TrainCheckActivity check = Steps.start(TrainCheckActivity.class, checkIntent("301"));
        // The check is awaited until it finishes; the next started intent is then read from the
        // application's shadow, not from the activity's.
        AppRule.waitFor(check::isFinishing);
        Intent dialog = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceLimitDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(dialog.getStringExtra("message"), dialog.getStringExtra("message").contains("最多允许2台设备"));

        DeviceLimitDialogActivity limit = Steps.start(DeviceLimitDialogActivity.class, dialog);
        assertTrue(Steps.screen(limit), Steps.screen(limit).contains("最多允许2台设备"));
        limit.findViewById(R.id.dialog_activity_confirm_btn).performClick();
        // The dialog's confirm button logs the user out; the test waits until Constant.isLogin()
        // turns false and then expects the dialog screen to be finishing.
        AppRule.waitFor(() -> !Constant.isLogin());
        assertTrue(limit.isFinishing());
    }

    @Test
    public void withTheDevicesAllowedTheCheckPasses() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        // Two reported devices is within the limit, so the check passes to the notice and the user
        // stays logged in.
        startedOn("aa:01");
        startedOn("aa:02");
        TrainCheckActivity check = Steps.start(TrainCheckActivity.class, checkIntent("301"));
        Intent next = AppRule.nextStarted(check);
        assertEquals(CenterNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Constant.isLogin());
    }

    /** The intent the app builds to check a camp (IntentUtils.openTrainCheck), without a chapter. */
    private static Intent checkIntent(String campId) {
        // The app's helper starts the check on the application context; under Robolectric the
        // intent is only recorded, and it is taken back from the application's shadow.
        Context context = RuntimeEnvironment.getApplication();
        IntentUtils.openTrainCheck(context, campId, null);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The account was started on another device (its start-up report reaches the server). */
    private void startedOn(String mac) throws Exception {
        // These parameters make a GET to /api.php with do=index and m=startup, the start-up report
        // of user 1001 for the given mac. It is dispatched straight to the server with a local
        // address, so no app screen is involved.
        Map<String, String> params = new HashMap<>();
        params.put("do", "index");
        params.put("m", "startup");
        params.put("userId", "1001");
        params.put("mac", mac);
        app.server.dispatch(new Request("GET", "/api.php", params, new HashMap<>(), app.server.origin(), "127.0.0.1"));
    }
}
