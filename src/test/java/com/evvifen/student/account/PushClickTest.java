/*
 * Follows a push click from its entry point to the page it names. Each entry point must start
 * LoadingActivity. throughStart then builds that screen, builds the main screen it starts and
 * returns the intent the main screen starts for the expected page. Entry points covered are the
 * push library's click handler, the two vendor push activities and the vendor message page. The
 * pushes name a message-centre scheme, a web link on the test server or a course id.
 */
package com.evvifen.student.account;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.loading.LoadingActivity;
import com.evvifen.student.msg_push.MsgPushListActivity;
import com.evvifen.student.msg_push.UmPushActivity;
import com.evvifen.student.push.HandleUmPushActivity;
import com.evvifen.student.push.MfrMessageActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A push click opens the page the push names, through the start screen and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {
    @Rule
    public AppRule app = new AppRule();

    /** The start screen the push opened hands the push on to the main screen, which opens its page. */
    private static Intent throughStart(Intent toLoading, Class<?> page) {
        assertEquals(LoadingActivity.class.getName(), toLoading.getComponent().getClassName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, toLoading).setup().get();
        Intent toMain = Screens.started(loading, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        return Screens.started(main, page);
    }

    /**
     * The click handler starts the start screen from the application rather than an activity, so
     * the application's shadow is polled; the one-element array carries the result out of the
     * lambda.
     */
    private static Intent startedByApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        AppRule.waitFor(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aClickedNotificationOpensTheMessageCentreItsSchemeNames() throws Exception {
        // Consent given: the app starts its modules (the push click handler among them) as the
        // start screen does right after consent.
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        CtoApplication.getInstance().initModules();
        Screens.logIn("demo", "demo1234");
        // The scheme sits under extra in the message JSON.
        UMessage msg = new UMessage(new JSONObject("{\"body\":{\"title\":\"新消息\",\"text\":\"你有一条系统消息\"},"
                + "\"extra\":{\"scheme\":\"cto51://1004\"}}"));
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .launchApp(RuntimeEnvironment.getApplication(), msg);
        Intent toLoading = startedByApp();
        // The scheme is passed to the start screen under umeng_extras_param.
        assertEquals("cto51://1004", toLoading.getStringExtra("umeng_extras_param"));
        throughStart(toLoading, MsgPushListActivity.class);
    }

    @Test
    public void aVendorChannelPushOpensTheWebPageItsSchemeNames() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        String link = app.server.origin() + "/static/activity/yearend.html";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HandleUmPushActivity.class);
        // The vendor activity reads the whole message as a JSON string from the body extra.
        push.putExtra("body", "{\"body\":{\"title\":\"年终学习节\"},\"extra\":{\"scheme\":\"" + link + "\"}}");
        HandleUmPushActivity vendor = Robolectric.buildActivity(HandleUmPushActivity.class, push).setup().get();
        Intent toLoading = AppRule.nextStarted(vendor);
        // The vendor activity closes itself once it has handed the push on.
        assertTrue(vendor.isFinishing());
        Intent web = throughStart(toLoading, WebviewActivity.class);
        assertEquals(link, web.getStringExtra("URL_KEY"));
    }

    @Test
    public void aPushCarryingACourseOpensThatCourse() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), UmPushActivity.class);
        // The custom field is itself a JSON string nested in the body, carrying hrefType 2 and
        // courseId 102, which arrives as course_id on the course screen.
        push.putExtra("body", "{\"body\":{\"custom\":\"{\\\"hrefType\\\":\\\"2\\\",\\\"courseId\\\":\\\"102\\\"}\"}}");
        UmPushActivity vendor = Robolectric.buildActivity(UmPushActivity.class, push).setup().get();
        Intent toLoading = AppRule.nextStarted(vendor);
        Intent course = throughStart(toLoading, CoursePlayActivity.class);
        assertEquals("102", course.getStringExtra("course_id"));
    }

    /** A push with no custom field still opens the app at its start screen. */
    @Test
    public void aPushWithoutACustomFieldOpensTheStartScreen() {
        // The licence flag is not set here, and a push without custom still opens the start
        // screen.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), UmPushActivity.class);
        push.putExtra("body", "{\"body\":{\"title\":\"系统通知\",\"text\":\"欢迎加入\"}}");
        UmPushActivity vendor = Robolectric.buildActivity(UmPushActivity.class, push).setup().get();
        assertEquals(LoadingActivity.class.getName(), AppRule.nextStarted(vendor).getComponent().getClassName());
    }

    @Test
    public void theVendorMessagePageShowsTheRawMessage() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MfrMessageActivity.class);
        push.putExtra("body", "{\"body\":{\"title\":\"系统通知\",\"text\":\"欢迎加入\"}}");
        MfrMessageActivity page = Robolectric.buildActivity(MfrMessageActivity.class, push).setup().get();
        // The page's text is filled in asynchronously, so it is polled until it holds the message
        // text.
        AppRule.waitFor(() -> ((TextView) page.findViewById(R.id.tv)).getText().toString().contains("欢迎加入"));
    }
}
