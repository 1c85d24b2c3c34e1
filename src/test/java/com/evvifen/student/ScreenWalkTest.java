/*
 * Walks the app from its launcher intent by real touches, checking every control it meets with
 * Layouts and saving a print and a picture of each screen and dialog. The test starts the loading
 * screen, accepts consent, opens the main screen and touches each tagged tab. touchEach then
 * touches every usable control of the resulting screen and inspects any new dialog or screen.
 * opened pops the intents an activity has started, sets up the ones for this app's screens and,
 * with once, looks at each screen class only the first time, tracked in seen. look waits for the
 * app's HTTP calls to settle and adds its findings to faults, which must be empty at the end.
 */
package com.evvifen.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.loading.LoadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The walk from the start by touch on a phone of 360 x 740 dp: the consent dialog, each tab, and each screen or
 * dialog that a touch on a tab (or on the screen a tab opens) brings up. Every control on them has a size, lies on
 * the screen and takes the touch at its middle; each screen is printed and drawn to target/screenshots/walk-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Every fault met on the walk, prefixed with its step name; asserted only at the end so one
     * run reports them all.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Class names of screens already looked at through opened with once, so a screen reached from
     * several controls is walked once.
     */
    private final Set<String> seen = new LinkedHashSet<>();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsShownAndReached() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoadingActivity loading = AppRule.start(launch);
        Dialog consent = ShadowDialog.getLatestDialog();
        look("consent", consent.getWindow().getDecorView());
        // A real touch, so a covered or off-screen agree button fails the test here.
        Layouts.touch(consent.findViewById(R.id.tv_agree));
        MainActivity main = AppRule.start(AppRule.nextStarted(loading));
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        // Children without a tag are not tabs and are passed over.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            Object tab = tabs.getChildAt(i).getTag();
            if (tab != null) {
                Layouts.touch(tabs.getChildAt(i));
                // The study tab is for logged-in users: its touch opens the login screen instead.
                Activity gate = opened(main, "tab-" + tab, false);
                // Controls are touched on the screen the tab started when there is one, else on
                // the main screen.
                touchEach(gate == null ? main : gate, "tab-" + tab);
                if (gate != null) {
                    AppRule.leave(gate);
                }
            }
        }
        // The failure message lists every fault, one per line.
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** Looks at the screen (or the one it hands on to by itself), then touches each control in sight and looks at what it opens. */
    private void touchEach(Activity screen, String name) throws Exception {
        // A screen that started another on its own is not examined itself; the one it started is
        // walked and then left.
        Activity handedOn = opened(screen, name, false);
        if (handedOn != null) {
            touchEach(handedOn, name + "-" + handedOn.getClass().getSimpleName());
            AppRule.leave(handedOn);
            return;
        }
        look(name, screen.getWindow().getDecorView());
        for (View control : Layouts.controls(screen.getWindow().getDecorView())) {
            // Skips controls look has already reported, ones an earlier touch detached, and the
            // tab bar, which the test's own loop touches.
            if (Layouts.fault(control) != null || !control.isAttachedToWindow() || Layouts.isWithin(control, screen.findViewById(R.id.bottom_tab_navigation))) {
                continue;
            }
            // Kept so a dialog that was already up is not taken for one this touch opened.
            Dialog before = ShadowDialog.getLatestDialog();
            // Each touch gets open guards, so it is not dropped as a quick repeat of the touch
            // before it.
            AppRule.freshTapGuards();
            Layouts.touch(control);
            String step = name + "-" + Layouts.name(control);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != before && dialog != null && dialog.isShowing()) {
                look(step, dialog.getWindow().getDecorView());
                // Dismissed so it covers no later control.
                dialog.dismiss();
            }
            // Follows a chain of screens, each started by the one before, leaving each in turn;
            // with once the chain stops at a class already seen.
            for (Activity next = opened(screen, step, true); next != null; ) {
                Activity after = opened(next, step + "-" + next.getClass().getSimpleName(), true);
                AppRule.leave(next);
                next = after;
            }
            // A touch that started one kind of screen twice leaves no second one for the next touch.
            while (Shadows.shadowOf(screen).getNextStartedActivity() != null) {
                AppRule.waitFor(() -> true);
            }
        }
    }

    /** The screen a touch started (or null), set up; with once, only the first of each kind, looked at. */
    private Activity opened(Activity from, String step, boolean once) throws Exception {
        Intent next;
        // Intents without a component or for another package are dropped and the loop goes on to
        // the next one.
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(from.getPackageName())) {
                Activity screen = AppRule.start(next);
                // Without once the screen is handed back unexamined and not added to seen; the
                // caller looks at it.
                if (!once) {
                    return screen;
                }
                if (seen.add(screen.getClass().getName())) {
                    look(step + "-" + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
                    return screen;
                }
                // A kind already seen is closed and the next queued intent is tried.
                AppRule.leave(screen);
            }
        }
        return null;
    }

    private void look(String name, View root) throws Exception {
        // Three waits, because a reply can start a further call after the count first reaches
        // zero.
        for (int round = 0; round < 3; round++) {
            AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        }
        assertNotNull(name, root);
        List<String> found = Layouts.faults(root);
        System.out.println("Screen " + name + (found.isEmpty() ? "" : ", faults:\n  " + String.join("\n  ", found))
                + "\n" + Layouts.print(root, "  "));
        // The file is named walk- plus the step; a later step with the same name overwrites it.
        Layouts.picture(root, "walk-" + name);
        for (String fault : found) {
            faults.add(name + ": " + fault);
        }
    }
}
