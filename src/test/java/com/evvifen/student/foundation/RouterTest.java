/*
 * Feeds view intents with different links to RouterActivity and checks the one activity it starts.
 * Web-scheme links with a path become a launcher intent (ACTION_MAIN) that names the target screen
 * in its cls extra. A web-scheme link without a path only brings the app up. App-scheme links
 * start their page directly, or the login screen when the page needs a signed-in user. The last
 * test follows a launcher intent through LoadingActivity and MainActivity to LiveDetailsActivity,
 * as on a cold start.
 */
package com.evvifen.student.foundation;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.master_live.LiveDetailsActivity;
import com.evvifen.student.course.seckill.ReSeckillActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.RouterActivity;
import com.evvifen.student.loading.LoadingActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Deep links: RouterActivity picks the screen from the link's scheme, path and type. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * setup runs onCreate, where routing happens; the result is null when the router started
     * nothing.
     */
    private Intent route(String link) {
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        return Shadows.shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void webLinksToCourseAndPackageGoThroughTheLauncherWithTheirScreen() {
        Intent course = route("edu1a2b3c://open/course?id=7");
        assertEquals(Intent.ACTION_MAIN, course.getAction());
        // The target travels as a ComponentName extra, not as the intent's own component.
        assertEquals(CoursePlayActivity.class.getName(), ((ComponentName) course.getParcelableExtra("cls")).getClassName());

        Intent pack = route("edu1a2b3c://open/pack?id=3");
        assertEquals(PackageDetailActivity.class.getName(), ((ComponentName) pack.getParcelableExtra("cls")).getClassName());

        // The app scheme only brings the app up.
        Intent plain = route("app://open");
        // A link that only brings the app up carries no cls extra.
        assertNull(plain.getParcelableExtra("cls"));
    }

    @Test
    public void appLinksOpenTheirPageAndLoginGatedOnesAskForLoginFirst() {
        // The page is chosen by the link's host number, with no login needed for this one.
        assertEquals(ReSeckillActivity.class.getName(), route("cto51://1005").getComponent().getClassName());
        // Credits need a logged-in user: the login screen opens instead.
        assertEquals(OneKeyLoginActivity.class.getName(), route("cto51://?pageType=1001").getComponent().getClassName());
    }

    @Test
    public void aWebLinkWithoutAPathBringsTheAppUpAndTheLoginLinkOnlyTheLogin() {
        // Without a path the link only launches the app, like the app scheme.
        assertEquals(Intent.ACTION_MAIN, route("https://portal.example").getAction());
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://portal.example/user/loginWap.html"))).setup().get();
        assertEquals(OneKeyLoginActivity.class.getName(), Shadows.shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        // The login link starts the login screen and nothing after it.
        assertNull(Shadows.shadowOf(router).getNextStartedActivity());
    }

    @Test
    public void aLinkWhileTheAppIsNotRunningOpensItsPageThroughTheLauncher() {
        // With the licence already agreed, LoadingActivity does not stop at the agreement dialog
        // seen on a first start.
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        Intent launch = route("edu1a2b3c://open/broadcast?id=203");
        // The system hands the launcher intent to the activity whose filter matches it.
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // Resolving through the package manager checks that the manifest filter sends the launcher
        // intent to LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), target.activityInfo.name);
        // The class is set explicitly so that the activity is built from this same intent with its
        // extras.
        launch.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        // The target is handed along: LoadingActivity starts MainActivity, and MainActivity starts
        // the live page for id 203.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRule.nextStarted(loading)).setup().get();
        LiveDetailsActivity live = Robolectric.buildActivity(LiveDetailsActivity.class, AppRule.nextStarted(main)).setup().get();
        // The live page has loaded when its title text appears.
        AppRule.waitFor(() -> AppRule.texts(live.getWindow().getDecorView()).contains("Web 安全入门公开课"));
    }
}
