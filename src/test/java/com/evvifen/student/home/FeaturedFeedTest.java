/*
 * Robolectric tests that drive the main screen's featured feed against the test server held by the
 * AppRule rule. Each test opens MainActivity through the Home helpers and waits for feed text,
 * because the feed fills in only after the server answers. It then taps a card or view and checks
 * the Intent that Home.next returns: its target class and extras. Some tests first edit the
 * server's catalogue, a user's orders or study log, or the static Constant.showActivityTabBar flag
 * before opening the screen, so that the screen loads the changed data. The flag is put back in a
 * finally block.
 */
package com.evvifen.student.home;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.AppRule;
import com.evvifen.student.course.course_rank.CourseRankNewActivity;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.master_live.LiveDetailsActivity;
import com.evvifen.student.course.seckill.ReSeckillActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.server.Json;
import com.evvifen.student.views.viewpager.AdvertiseViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The featured feed on the home tab, its cards, each opening its screen, and the coupon buoy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class FeaturedFeedTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method. Its server field
     * is used to edit the served data and to read the request log.
     */
    @Rule
    public AppRule app = new AppRule();

    /** The feed shows icons, live, entries, camps, flash sale, ranking and picked courses. */
    @Test
    public void feedShowsItsCards() {
        MainActivity main = Home.openMain();
        // Waits for one card's text before reading the whole screen, since the cards appear only
        // once the feed reply is applied.
        Home.waitForText(main, "精选好课");
        String feed = Home.texts(main);
        // The list mixes icon titles, a live card, camps, flash sale, ranking and courses. Each
        // must occur somewhere in the joined text; their order is not checked.
        for (String card : new String[]{"讲师", "VIP课程", "免费课程", "礼包", "Linux 排障实战直播", "销量榜", "云原生专题",
                "Java 后端工程师训练营", "天天秒杀", "课程排行榜", "Web 渗透测试入门", "Docker 容器实战"}) {
            assertTrue(card + " in " + feed, feed.contains(card));
        }
        // flash-sale sessions in time order, the running one first or the next one coming
        assertTrue(feed, feed.matches(".*(今日|明日)\\d+点场.*"));
    }

    /** Cards open their screens: flash sale, ranking, live, a course, a camp page. */
    @Test
    public void cardsOpenTheirScreens() {
        MainActivity main = Home.openMain();
        Home.waitForText(main, "天天秒杀");
        // Taps search from the decor view, so a card anywhere in the window can be matched by its
        // text.
        View root = main.getWindow().getDecorView();

        Home.clickText(root, "天天秒杀");
        // Each tap's started screen is checked before the next tap is made.
        assertEquals(ReSeckillActivity.class.getName(), Home.next(main).getComponent().getClassName());

        // The ranking card is reached through its "更多" link, not through its title.
        Home.clickText(root, "更多");
        assertEquals(CourseRankNewActivity.class.getName(), Home.next(main).getComponent().getClassName());

        Home.clickText(root, "Linux 排障实战直播");
        Intent live = Home.next(main);
        assertEquals(LiveDetailsActivity.class.getName(), live.getComponent().getClassName());

        Home.clickText(root, "Web 渗透测试入门");
        Intent course = Home.next(main);
        assertEquals(CoursePlayActivity.class.getName(), course.getComponent().getClassName());
        // The course id travels as the string "103", not as a number.
        assertEquals("103", course.getStringExtra("course_id"));

        Home.clickText(root, "Java 后端工程师训练营");
        Intent camp = Home.next(main);
        assertEquals(WebviewActivity.class.getName(), camp.getComponent().getClassName());
        // The camp link is checked as a substring of the extras' string form, so neither the
        // extra's key nor the URL's host matters.
        assertTrue(String.valueOf(camp.getExtras()), String.valueOf(camp.getExtras()).contains("/static/train/301.html"));
    }

    /** A banner's web link gets the session key on the app's own server only. */
    @Test
    public void bannerWebLinkGetsTheKeyOnlyOnTheAppsServer() {
        // Each pair is {link served, URL expected}. A relative link is resolved against the server
        // origin and gets user_key appended after its own query with '&'. A link to another host
        // must come through unchanged.
        String[][] links = {{"/static/ad.html?id=1", app.server.origin() + "/static/ad.html?id=1&user_key="},
                {"https://other.example/ad?id=1", "https://other.example/ad?id=1"}};
        for (String[] link : links) {
            // Every banner gets the same link, so whichever banner the pager shows at the tap
            // yields the same URL.
            for (JsonElement banner : app.server.catalogue().object("home").getAsJsonArray("banners")) {
                banner.getAsJsonObject().add("url", Json.obj("hrefType", "5", "link", link[0]));
            }
            // The screen is reopened each round so that it reads the banners as just edited.
            MainActivity main = Home.openMain();
            AppRule.waitFor(() -> main.findViewById(R.id.view_pager_advertise) != null);
            Home.tapLater();
            ((AdvertiseViewPager) main.findViewById(R.id.view_pager_advertise)).onSingleTouch();
            assertEquals(link[1], Home.next(main).getStringExtra("URL_KEY"));
        }
    }

    /** The home ad's web link to another host opens without the session key. */
    @Test
    public void homeAdLinkToAnotherHostGetsNoKey() {
        // Copies the intent of a plain launch so the same component is reused, then adds the three
        // home-ad extras: an image on the server and a link to another host.
        Intent toMain = new Intent(Home.openMain().getIntent()).putExtra("has_home_ad", true)
                .putExtra("home_ad_img", app.server.origin() + "/static/home/ad-21.png").putExtra("home_ad_link", "https://other.example/ad?id=1");
        MainActivity main = Home.start(toMain);
        // Waits for a dialog that holds the iv_ad view, so an earlier dialog is not mistaken for
        // the ad.
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_ad) != null);
        Home.tapLater();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ad).performClick();
        // The expected URL is the link exactly as served, with no user_key added.
        assertEquals("https://other.example/ad?id=1", Home.next(main).getStringExtra("URL_KEY"));
    }

    /** The first-order coupon floats for a new user; once the user has paid an order it is gone. */
    @Test
    public void couponBuoyOnlyBeforeTheFirstPaidOrder() {
        MainActivity main = Home.openMain();
        View buoy = main.findViewById(R.id.rl_floating);
        // Before any login the buoy must become visible.
        AppRule.waitFor(() -> buoy.getVisibility() == View.VISIBLE);

        Home.login(app, "13800000001");
        JsonObject paid = new JsonObject();
        paid.addProperty("orderCode", "T1");
        paid.addProperty("status", "paid");
        // A paid order is added straight into user 1001's server state rather than being placed
        // through the app.
        app.server.state().data("1001").orders.add(paid);
        MainActivity again = Home.openMain();
        // Waits until the buoy request for user 1001 is logged, so the screen checked is the one
        // that asked after the paid order existed.
        AppRule.waitFor(() -> app.server.requestLog().stream()
                .anyMatch(r -> r.startsWith("coupon/first-order-coupon-buoy") && r.contains("userId=1001")));
        // Waiting for a feed card gives the buoy reply time to be applied before visibility is
        // read.
        Home.waitForText(again, "天天秒杀");
        assertEquals(View.GONE, again.findViewById(R.id.rl_floating).getVisibility());
    }

    /** After watching part of a lesson, the home screen offers to continue it; the card opens that course. */
    @Test
    public void recentStudyCardContinuesTheLastLesson() {
        Home.openMain();
        Home.login(app, "13800000001");
        // Progress 376 of a total of 940 gives 376 / 940 = 0.4, which the card must show as
        // "已学习40%".
        Home.call(app, "user", "save-study-log", "userId", "1001", "lessonId", "1012", "progressDuration", "376",
                "totalDuration", "940", "learningDuration", "376", "uuid", "u1");
        // A new main screen is opened so the card is built from the saved log.
        MainActivity main = Home.openMain();
        View card = main.findViewById(R.id.rl_homepage_recent);
        AppRule.waitFor(() -> card.getVisibility() == View.VISIBLE);
        String shown = AppRule.texts(card);
        assertTrue(shown, shown.contains("Java 入门到精通") && shown.contains("第2章 变量、类型与运算")
                && shown.contains("已学习40%") && shown.contains("继续学习"));

        Home.tapLater();
        card.performClick();
        Intent course = Home.next(main);
        assertEquals(CoursePlayActivity.class.getName(), course.getComponent().getClassName());
        // The card opens course 101, the course of lesson 1012, not the lesson id itself.
        assertEquals("101", course.getStringExtra("course_id"));
    }

    /** In a promotion the icon row drops the ranking entry: a row bound again to the same list shows the same icons. */
    @Test
    @SuppressWarnings("unchecked")
    public void promotionIconRowBindsTheSameListAgain() {
        JsonArray navigates = new JsonArray();
        // The ranking icon sits at index 2 so the promotion row has an entry to drop from the
        // middle.
        String[] titles = {"讲师", "VIP课程", "课程排行榜", "礼包"};
        for (int i = 0; i < titles.length; i++) {
            navigates.add(Json.obj("index", i, "title", titles[i], "img", "/static/home/nav-" + i + ".png"));
        }
        app.server.catalogue().object("home").add("navigates", navigates);
        // This static flag switches the feed into promotion mode for the screen opened below.
        Constant.showActivityTabBar = "1";
        try {
            MainActivity main = Home.openMain();
            Home.waitForText(main, "折上满减");
            RecyclerView feed = main.findViewById(R.id.feature_fl_recyclerview);
            // Finds the adapter position of the row that holds the promotion text.
            View row = feed.findContainingItemView(Home.textView(feed, "折上满减"));
            int position = feed.getChildAdapterPosition(row);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) feed.getAdapter();
            RecyclerView.ViewHolder again = adapter.createViewHolder(feed, adapter.getItemViewType(position));
            // A second holder is bound at the same position. If a bind changed the list it reads,
            // the second row would show different icons and the texts would differ.
            adapter.bindViewHolder(again, position);
            assertEquals(AppRule.texts(row), AppRule.texts(again.itemView));
        } finally {
            // Restored in finally so that later tests see the default even when an assertion
            // fails.
            Constant.showActivityTabBar = "0";
        }
    }
}
