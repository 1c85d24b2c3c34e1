/*
 * Tests PersonalCenterPresenter directly against a recording view: each callback that matters
 * appends one short line to events. A test calls presenter methods, waits until the event count
 * reaches the expected total and then compares the whole list. Answers come from the shared
 * in-memory server, and answerCreditOpen swaps in the creditOpen reply before each credit call to
 * try each case.
 */
package com.evvifen.student.personal.center;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.course.featured.CouponWindowBean;
import com.evvifen.student.personal.Mine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules of the mine tab's presenter: the credit switch ("0" hides the credit entry, a missing
 * "open" is a failure), the first-order coupon window (offered, or refused once the user ordered),
 * and the personal centre's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterPresenterTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Filled by the anonymous view and read by the assertions. showNotice records nothing, so it
     * never changes a count that a test waits on.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each line names the callback and its key values. For example, a coupon window with price 20
     * and limit 99 records window 20/99.
     */
    private final PersonalCenterContract.View<PersonalCenter> view = new PersonalCenterContract.View<PersonalCenter>() {
        @Override public void showNotice(String title, String desc) { }
        @Override public void showFreeLiveCourse(String url) { events.add("live " + url); }
        @Override public void showCouponWindow(CouponWindowBean w) { events.add("window " + w.getCouponPrice() + "/" + w.getCouponPriceLimit()); }
        @Override public void showCouponError() { events.add("no window"); }
        @Override public void showCreditStatus(boolean open, String url) { events.add("credit " + open + " " + url); }
        @Override public void showMessage(String msg) { events.add("msg " + msg); }
        @Override public void hideLoading() { events.add("hide"); }
        @Override public void onBusinessSuccess(PersonalCenter data) { events.add("center " + data.getNickName() + " fav " + data.getLabelFav()); }
        @Override public void onBusinessFailed(String code, String msg) { events.add("failed"); }
    };

    private void answerCreditOpen(Object result) {
        // Replaces the other/creditOpen handler with one that always replies ok with result, so
        // the next loadCreditStatus sees exactly that body.
        app.server.register("other", "creditOpen", req -> Reply.ok(result));
    }

    @Test
    public void theCreditSwitchShowsOrHidesTheCreditEntry() {
        PersonalCenterPresenter presenter = new PersonalCenterPresenter(view);
        answerCreditOpen(Json.obj("open", "1", "credit_mall_url", "http://127.0.0.1/mall"));
        presenter.loadCreditStatus();
        // The first call gives one event: the credit entry shown with the mall address.
        AppRule.waitFor(() -> events.size() == 1);
        answerCreditOpen(Json.obj("open", "0", "free_live_course", "http://127.0.0.1/live"));
        presenter.loadCreditStatus();
        // With open set to 0, two events come at once, the free live course and the credit entry
        // hidden with a null url. The count therefore jumps from 1 to 3.
        AppRule.waitFor(() -> events.size() == 3);
        answerCreditOpen(Json.obj("credit_mall_url", "http://127.0.0.1/mall"));
        presenter.loadCreditStatus();
        // A body without open is reported as a failure, one event, bringing the count to 4.
        AppRule.waitFor(() -> events.size() == 4);
        assertEquals(List.of("credit true http://127.0.0.1/mall", "live http://127.0.0.1/live", "credit false null", "failed"), events);
    }

    @Test
    public void theFirstOrderWindowIsOfferedUntilTheUserOrders() {
        Mine.login(app, "13800000001");
        PersonalCenterPresenter presenter = new PersonalCenterPresenter(view);
        presenter.loadCouponWindow();
        AppRule.waitFor(() -> events.size() == 1);
        // A paid order written straight into user 1001's server data makes the second request
        // refuse the window.
        app.server.state().data("1001").orders.add(Json.obj("orderCode", "A1", "status", "paid"));
        presenter.loadCouponWindow();
        AppRule.waitFor(() -> events.size() == 2);
        assertEquals(List.of("window 20/99", "no window"), events);
    }

    @Test
    public void theCentreCountsTheUsersFavourites() {
        Mine.login(app, "13800000001");
        // Two favourite courses make the centre's favourite count 2.
        Mine.call(app, "user", "saveFavorite", "userId", "1001", "courseId", "101");
        Mine.call(app, "user", "saveFavorite", "userId", "1001", "courseId", "102");
        new PersonalCenterPresenter(view).loadPersonalCenter();
        AppRule.waitFor(() -> events.size() == 1);
        assertEquals(List.of("center 演示学员 fav 2"), events);
    }
}
