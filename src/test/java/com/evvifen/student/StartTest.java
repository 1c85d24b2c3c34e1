/*
 * Checks the launch path end to end against the local server. The launcher intent resolves to
 * LoadingActivity, whose consent dialog carries two links, and agreeing starts MainActivity after
 * the app has called index/startup and index/getAppKey. On the main screen each tagged tab of the
 * bottom bar is clicked in turn and the fragment it shows is matched by index against shown, with
 * the study tab instead expected to start OneKeyLoginActivity. Each tab's texts are printed and
 * its window saved as tab- plus its tag.
 */
package com.evvifen.student;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvifen.student.course.course_list.RevisionNavigationFragment;
import com.evvifen.student.course.shortVideo.SVHomeFragment;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.loading.LoadingActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.personal.center.PersonalCenterFragment;
import com.evvifen.student.study.StudyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The program's start: launcher, consent, loading, then the main screen and its five tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void launcherConsentLoadingThenMainWithFiveTabs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());

        // Built directly rather than through AppRule.start, so this controller is not in SCREENS
        // and after() does not pause it.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        // The dialog is already up once setup returns, so LoadingActivity shows it while starting.
        android.app.Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", consent);
        System.out.println("Loading screen, consent: " + AppRule.texts(consent.getWindow().getDecorView()));
        // The two links of the consent text sit on the two document names.
        android.text.Spanned content = (android.text.Spanned) ((android.widget.TextView) consent.findViewById(R.id.tv_content)).getText();
        // getSpans over the whole text finds every ClickableSpan; exactly two must exist.
        android.text.style.ClickableSpan[] links = content.getSpans(0, content.length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        for (android.text.style.ClickableSpan link : links) {
            String named = content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString();
            // Each link must cover one name in 《 》 brackets and nothing more, with no bracket
            // inside the name.
            assertTrue(named, named.matches("《[^《》]+》"));
        }
        // performClick skips the checks Layouts.touch makes; this test follows the flow, not
        // whether the button can be reached.
        consent.findViewById(R.id.tv_agree).performClick();

        // Waits on the main looper until LoadingActivity starts its next screen, so by then the
        // start-up calls have been made.
        Intent toMain = AppRule.nextStarted(loading.get());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The start path asked the server for its settings and its session key.
        String calls = String.join("\n", app.server.requestLog());
        // The joined log is the failure message, so a missing call prints every request that did
        // arrive.
        assertTrue(calls, calls.contains("index/startup") && calls.contains("index/getAppKey"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        List<Object> tags = new ArrayList<>();
        List<View> tabViews = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Only tagged children count as tabs.
            if (tabs.getChildAt(i).getTag() != null) {
                tags.add(tabs.getChildAt(i).getTag());
                tabViews.add(tabs.getChildAt(i));
            }
        }
        // Order matters: index i of tags, tabViews and shown must all name the same tab.
        assertEquals(List.of("home", "course", "blog", "study", "mine"), tags);
        Class<?>[] shown = {HomeFragment.class, RevisionNavigationFragment.class, SVHomeFragment.class,
                StudyFragment.class, PersonalCenterFragment.class};
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).performClick();
            // Runs the fragment work the click posted before the fragments are looked up.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The study tab is for logged-in users: its fragment is made, and the login screen opens.
            boolean gated = "study".equals(tags.get(i));
            Fragment visible = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A gated tab's fragment exists but need not be visible, since the login screen
                // starts instead; the last match found wins.
                if ((gated || f.isVisible()) && shown[i].isInstance(f)) {
                    visible = f;
                }
            }
            assertNotNull("tab " + tags.get(i), visible);
            if (gated) {
                // Reads and removes the intent the study tab started.
                assertEquals(OneKeyLoginActivity.class.getName(),
                        Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
            // Drains the main looper so the texts and picture show the tab after its posted work.
            AppRule.waitFor(() -> true);
            System.out.println("Tab " + tags.get(i) + ": " + visible.getClass().getSimpleName() + ": "
                    + AppRule.texts(main.getWindow().getDecorView()));
            Layouts.picture(main.getWindow().getDecorView(), "tab-" + tags.get(i));
        }
    }
}
