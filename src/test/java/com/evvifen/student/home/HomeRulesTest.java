package com.evvifen.student.home;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evvifen.server.ApiError;
import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.seckill.ReSeckillActivity;
import com.evvifen.student.foundation.FragmentVpNotfixedAdapter;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.views.CountdownSecView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the home jobs rest on: how the strip, the badge, the feed and the flash-sale list read odd replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HomeRulesTest {
    @Rule
    public AppRule app = new AppRule();

    /** Categories without an id or a name get no tab; a failed category call still leaves the two fixed pages. */
    @Test
    public void categoryStripSkipsNamelessCategoriesAndSurvivesFailure() {
        JsonArray manual = new JsonArray();
        manual.add(Json.obj("cate_id", "1", "cate_name", "编程开发"));
        manual.add(Json.obj("cate_id", "", "cate_name", "无编号"));
        manual.add(Json.obj("cate_id", "9", "cate_name", ""));
        app.server.register("index-v2", "get-parent-category", req -> Reply.ok(Json.obj("manualData", manual)));
        assertEquals(List.of("首页", "精品班", "编程开发"), strip(Home.openMain()));

        app.server.register("index-v2", "get-parent-category", req -> {
            throw new ApiError(-1, "分类暂不可用");
        });
        assertEquals(List.of("首页", "精品班"), strip(Home.openMain()));
    }

    /** The message badge: a count above nine shows dots, zero hides it. */
    @Test
    public void messageBadgeShowsDotsAboveNineAndHidesAtZero() {
        String[] count = {"12"};
        app.server.register("message", "count", req -> Reply.ok(Json.obj("count", count[0])));
        Home.openMain();
        Home.login(app, "13800000001");
        TextView badge = Home.openMain().findViewById(R.id.tv_msg_count);
        AppRule.waitFor(() -> "···".contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE);

        count[0] = "0";
        TextView again = Home.openMain().findViewById(R.id.tv_msg_count);
        Home.settle();
        assertEquals(View.INVISIBLE, again.getVisibility());
    }

    /** A feed reply of the wrong shape is dropped whole with the retry message; a failed call shows the server's reason. */
    @Test
    public void unreadableFeedShowsRetryMessage() {
        app.server.register("index-v2", "index-data", req -> Reply.ok(Json.obj("navigates", "broken", "banner",
                Json.arr(List.of(Json.obj("adId", Json.obj("nested", 1)))))));
        MainActivity main = Home.openMain();
        Home.waitForToast(main.getString(R.string.faile_try_again_later));
        assertTrue(!Home.texts(main).contains("讲师"));

        app.server.register("index-v2", "index-data", req -> {
            throw new ApiError(-1, "首页维护中");
        });
        Home.openMain();
        Home.waitForToast("首页维护中");
    }

    /** A session reply without a state is read as an ended session: no countdown, the ending notice. */
    @Test
    public void seckillListWithoutStateIsEnded() {
        app.server.register("seckill", "goodslist", req -> Reply.ok(Json.obj("courseList", new JsonArray())));
        Home.openMain();
        ReSeckillActivity sale = Home.start(new Intent(RuntimeEnvironment.getApplication(), ReSeckillActivity.class));
        String ending = sale.getString(R.string.seckill_ending_notice);
        Home.waitForText(sale, ending);
        View countdown = sale.findViewById(R.id.seckill_list_countdown);
        assertEquals(View.GONE, countdown.getVisibility());
    }

    /** A running session listed after a coming one: the page opens on it, and its tab, not the first, is highlighted. */
    @Test
    public void seckillHighlightsRunningSessionNotFirst() {
        app.server.register("seckill", "times-new", req -> Reply.ok(Json.obj("timesList", Json.arr(List.of(
                Json.obj("title", "即将开始", "seckillTimeStr", "20:00", "seckillTime", 3600, "state", 3, "seckillId", 2603),
                Json.obj("title", "抢购中", "seckillTimeStr", "10:00", "seckillTime", 3600, "state", 2, "seckillId", 2601))))));
        Home.openMain();
        ReSeckillActivity sale = Home.start(new Intent(RuntimeEnvironment.getApplication(), ReSeckillActivity.class));
        TabLayout tabs = sale.findViewById(R.id.seckill_tab);
        AppRule.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals(1, tabs.getSelectedTabPosition());
        TextView first = tabs.getTabAt(0).getCustomView().findViewById(R.id.seckill_tab_time);
        TextView running = tabs.getTabAt(1).getCustomView().findViewById(R.id.seckill_tab_time);
        assertEquals(sale.getColor(R.color.white), first.getCurrentTextColor());
        assertEquals(sale.getColor(R.color.price_red_color), running.getCurrentTextColor());
    }

    /** A count-down given both a cell background and a background colour shows that background in that colour. */
    @Test
    public void seckillCountdownCellsTakeTheBackgroundColour() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.countdownView_attr0, "@drawable/bg_search_hot_item")
                .addAttribute(R.attr.countdownView_attr1, "@color/price_red_color")
                .build();
        CountdownSecView countdown = new CountdownSecView(RuntimeEnvironment.getApplication(), attrs);
        GradientDrawable cell = (GradientDrawable) countdown.findViewById(R.id.countdown_sec_switcher).getBackground();
        assertEquals(countdown.getContext().getColor(R.color.price_red_color), cell.getColor().getDefaultColor());
    }

    /** A failed category fetch hands the category pager no list: it keeps the pages it has. */
    @Test
    public void categoryPagerKeepsItsPagesWhenGivenNoList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentVpNotfixedAdapter pager = new FragmentVpNotfixedAdapter(host.getSupportFragmentManager());
        pager.setCategories(List.of(new CategoryBean()));
        pager.setCategories(null);
        assertEquals(1, pager.getCount());
    }

    private static List<String> strip(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.home_tab);
        AppRule.waitFor(() -> tabs.getTabCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(AppRule.texts(tabs.getTabAt(i).getCustomView()).replace(" |", ""));
        }
        return names;
    }
}
