/*
 * Exercises the credit page reached from the home tab's sign-in entry: daily signing, the task
 * list, the short-video grid, the prize grid, exchanging a prize and the credit log. The demo
 * student shows 860 credits. Signing brings that to 865, the first prize costs 300 (leaving 560),
 * and the second prize is 640 credits out of reach. openCredits waits for a prize name so the page
 * data has loaded; dialog, tapPrize and shownImage then read the dialogs and RecyclerView rows the
 * page builds.
 */
package com.evvifen.student.personal;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.credit.CreditActivity;
import com.evvifen.student.personal.credit.CreditDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Credits: daily sign, tasks, prizes, exchange, the credit log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CreditsTest {
    @Rule
    public AppRule app = new AppRule();

    /** The home tab's sign-in button opens the credit page. */
    private CreditActivity openCredits() {
        Mine.login(app, "13800000001");
        // Consent is set before the main screen is built, as openMineTab does, because this path
        // starts on the home tab instead.
        com.evvifen.student.CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Mine.clickTab(main, "home");
        Mine.click(main, R.id.ll_sign_in);
        CreditActivity credits = Mine.start(AppRule.nextStarted(main));
        Mine.waitForText(credits, "10元课程券");
        return credits;
    }

    private static DialogFragment dialog(CreditActivity activity, String tag) {
        // A one-element array lets the lambda keep the fragment it found. The wait retries the
        // lookup until the tag appears, so the cast never sees null.
        Fragment[] found = new Fragment[1];
        AppRule.waitFor(() -> (found[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null);
        return (DialogFragment) found[0];
    }

    /** Taps the prize tile at the position of the exchange grid (0 is the lottery). */
    private static void tapPrize(CreditActivity credits, int position) {
        RecyclerView grid = credits.findViewById(R.id.rv_credit);
        // Waits past the app's one-second double-tap guard before tapping.
        Mine.pause(1100);
        // Position 0 is the lottery, so exchangeable prizes start at 1. A view holder exists only
        // for a row that has been laid out.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_bg).performClick();
        AppRule.waitFor(() -> true);
    }

    private static int shownImage(RecyclerView tasks, int position) {
        // Returns the drawable resource the row's finish icon was created from, via Robolectric's
        // shadow, so the done and to-do states can be compared by id.
        android.widget.ImageView done = tasks.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_middle_finish1);
        return org.robolectric.Shadows.shadowOf(done.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dailySignAddsTheDaysCreditsAndCompletesTheTask() {
        CreditActivity credits = openCredits();
        // 860 is the balance before signing.
        Mine.waitForText(credits, "860");
        // The task list asked for at the start comes first, so it can't land after the sign's.
        RecyclerView tasks = credits.findViewById(R.id.rv_task);
        // Waiting for the adapter lets the first task request finish before the sign triggers its
        // own reload.
        AppRule.waitFor(() -> tasks.getAdapter() != null);

        Mine.click(credits, R.id.tv_credit_sign);
        dialog(credits, "SignSuccDialog");
        // 860 plus 5 for the sign. The server value is checked before the screen, so a change that
        // only shows on screen cannot pass.
        AppRule.waitFor(() -> app.server.state().user("1001").score == 865);
        Mine.waitForText(credits, "865");

        // The task list marks the sign task done, the study task not yet.
        Mine.click(credits, R.id.tv_credit_tag2);
        Mine.waitForText(credits, "学习一节课");
        // The list reloaded by the sign may come after the tab's text shows.
        AppRule.waitFor(() -> shownImage(tasks, 0) == R.drawable.credit_middle_finished);
        assertEquals(R.drawable.credit_middle_tofinish, shownImage(tasks, 1));
    }

    /** The grid under the header lists the short videos, newest first, each with its sized cover and play count. */
    @Test
    public void theVideoGridShowsTitlesAndPlayCounts() {
        CreditActivity credits = openCredits();
        RecyclerView grid = credits.findViewById(R.id.rv_list);
        // Scrolls so that position 2 gets laid out; the wait below holds until its view holder
        // exists.
        grid.scrollToPosition(2);
        AppRule.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        View unplayed = grid.findViewHolderForAdapterPosition(1).itemView;
        View played = grid.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(AppRule.texts(unplayed).contains("Dockerfile 多阶段构建"));
        // The unplayed video hides its play count, while the played one shows its count as a plain
        // number.
        assertFalse(unplayed.findViewById(R.id.tv_playcount).isShown());
        assertTrue(AppRule.texts(played).contains("Python 列表推导式一分钟上手"));
        assertTrue(played.findViewById(R.id.tv_playcount).isShown());
        assertEquals("2100", ((TextView) played.findViewById(R.id.tv_playcount)).getText().toString());
        View cover = played.findViewById(R.id.rl_cover);
        // The cover's height must be its width times 0.6, truncated to an int: a cover 300 pixels
        // wide must be 180 high.
        assertEquals((int) (cover.getWidth() * 0.6), cover.getHeight());
    }

    /** The catalogue's three prizes (the lottery first) each fill one tile. */
    @Test
    public void eachPrizeIsShownOnce() {
        CreditActivity credits = openCredits();
        RecyclerView grid = credits.findViewById(R.id.rv_credit);
        // Three tiles, the lottery plus two prizes; a prize shown twice would raise the count.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPrizeIsExchangedForCreditsAndLogged() {
        CreditActivity credits = openCredits();
        tapPrize(credits, 1);
        DialogFragment confirm = dialog(credits, "ConvertDialogFragment");
        // Lets the clock run 100 ms before the pay button is pressed.
        Mine.pause(100);
        confirm.getView().findViewById(R.id.btn_pay).performClick();
        dialog(credits, "ConvertSuccDialog");
        // 860 minus the prize's 300 leaves 560, and the exchange also stores exactly one coupon.
        assertEquals(560, app.server.state().user("1001").score);
        assertEquals(1, app.server.state().data("1001").coupons.size());

        // The credit log lists the exchange.
        Mine.click(credits, R.id.ll_total_credit);
        // The log screen is started from the credit activity, so nextStarted reads that activity's
        // intents.
        CreditDetailActivity log = Mine.start(AppRule.nextStarted(credits));
        Mine.waitForText(log, "兑换 10元课程券");
        assertTrue(Mine.texts(log), Mine.texts(log).contains("-300"));
    }

    @Test
    public void aPrizeBeyondTheCreditsIsRefused() {
        CreditActivity credits = openCredits();
        tapPrize(credits, 2);
        DialogFragment confirm = dialog(credits, "ConvertDialogFragment");
        // The confirm dialog already shows the shortage before pay is pressed.
        assertTrue(AppRule.texts(confirm.getView()).contains("学分不足"));
        confirm.getView().findViewById(R.id.btn_pay).performClick();
        // Pressing pay anyway must give a toast naming the 640 missing credits, and the balance
        // and coupons must stay unchanged.
        AppRule.waitFor(() -> Mine.toast().contains("学分不足，还差640学分"));
        assertEquals(860, app.server.state().user("1001").score);
        assertTrue(app.server.state().data("1001").coupons.isEmpty());
    }
}
