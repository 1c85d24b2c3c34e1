package com.evvifen.student.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.shortVideo.BottomCommentFragment;
import com.evvifen.student.course.shortVideo.JZMediaAliyun;
import com.evvifen.student.course.shortVideo.MyJzvdStdNoTitleNoClarity;
import com.evvifen.student.course.shortVideo.SVActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The short-video tab, its lists, the player (like, favourite) and the comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ShortVideoTest {
    @Rule
    public AppRule app = new AppRule();

    /** One tab per tag after "推荐"; a tag lists only its videos; a logged-in user sees the unread count. */
    @Test
    public void tagsListsAndUnreadBadge() {
        MainActivity main = Home.openMain();
        Home.login(app, "13800000001");
        openShortVideos(main);
        TabLayout tags = main.findViewById(R.id.course_package_tab);
        AppRule.waitFor(() -> tags.getTabCount() == 4);
        View svHome = Home.fragment(main, com.evvifen.student.course.shortVideo.SVHomeFragment.class).getView();
        android.widget.TextView badge = svHome.findViewById(R.id.tv_msg_count);
        AppRule.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(unread("1001"), badge.getText().toString());

        View all = page(main, 0);
        Home.waitForText(all, "三分钟看懂 Java 垃圾回收");
        assertTrue(AppRule.texts(all).contains("XSS 是怎么发生的"));

        tags.getTabAt(3).view.performClick();
        Home.settle();
        View ops = page(main, 3);
        Home.waitForText(ops, "Dockerfile 多阶段构建");
        String shown = AppRule.texts(ops);
        assertTrue(shown, shown.contains("一条命令排查端口占用") && !shown.contains("XSS 是怎么发生的"));
    }

    /** Following a video's author from the list marks the row and the server's follow list. */
    @Test
    public void followAuthorFromTheList() {
        MainActivity main = Home.openMain();
        String userId = Home.login(app, "13800000001").getUserId();
        openShortVideos(main);
        View all = page(main, 0);
        Home.waitForText(all, "Dockerfile 多阶段构建");
        Home.clickText(all, "关注");
        Home.waitForToast("关注成功");
        Home.waitForText(all, "你关注的讲师");
        assertTrue(follows(userId).contains("13"));
    }

    /** A list item opens the player on it; like and favourite toggle and are kept by the server. */
    @Test
    public void playLikeAndCollect() {
        MainActivity main = Home.openMain();
        String userId = Home.login(app, "13800000001").getUserId();
        SVActivity player = openPlayer(main, "Python 列表推导式一分钟上手");
        View item = currentItem(player);

        Home.clickText(item, "150");
        Home.waitForToast("点赞成功");
        Home.waitForText(item, "151");
        assertEquals(List.of("704"), svList(userId, "svLikes"));

        clickId(item, R.id.ll_collect);
        Home.waitForToast("收藏成功");
        assertEquals(List.of("704"), svList(userId, "svCollects"));

        Home.clickText(item, "151");
        Home.waitForToast("已取消点赞");
        assertTrue(svList(userId, "svLikes").isEmpty());
    }

    /** Comments: add one, reply to it, like it; the video's lecturer pins and deletes it. */
    @Test
    public void commentAddReplyLikePinDelete() {
        MainActivity main = Home.openMain();
        Home.login(app, "13800000001");
        SVActivity player = openPlayer(main, "Python 列表推导式一分钟上手");
        View item = currentItem(player);

        clickId(item, R.id.comment_input);
        publish("这个讲得清楚");
        Home.waitForToast("评论成功");
        assertEquals(1, app.server.state().threads.get("short-video:704").size());

        // whitespace only: the server's reason is shown and nothing is added
        clickId(item, R.id.comment_input);
        publish("   ");
        Home.waitForToast("评论内容不能为空");
        assertEquals(1, app.server.state().threads.get("short-video:704").size());

        BottomCommentFragment comments = openComments(player, item);
        View sheet = comments.getView();
        Home.waitForText(sheet, "这个讲得清楚");
        Home.clickText(sheet, "这个讲得清楚");
        publish("同意");
        Home.waitForText(sheet, "同意");
        JsonObject first = app.server.state().threads.get("short-video:704").get(0);
        assertEquals(1, app.server.state().threads.get("short-video-reply:" + first.get("comment_id").getAsString()).size());

        clickId(row(sheet), R.id.comment_avatar_container);
        AppRule.waitFor(() -> first.getAsJsonArray("likers").size() == 1);
        Home.waitForText(row(sheet), "1");

        // the video's lecturer pins the comment, then deletes it
        comments.dismiss();
        Home.login(app, "13800000003");
        comments = openComments(player, currentItem(player));
        View lecturerSheet = comments.getView();
        Home.waitForText(lecturerSheet, "这个讲得清楚");
        operate(lecturerSheet, R.id.tv_top);
        AppRule.waitFor(() -> first.get("is_top").getAsInt() == 1);

        operate(lecturerSheet, R.id.tv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRule.texts(confirm.getWindow().getDecorView()).contains("确定要删除吗?"));
        clickId(confirm.getWindow().getDecorView(), R.id.tv_submit);
        AppRule.waitFor(() -> app.server.state().threads.get("short-video:704").isEmpty());
    }

    /** A logged-in play that earns credit shows it on the float. */
    @Test
    public void earnedCreditShowsOnFloat() {
        MainActivity main = Home.openMain();
        Home.login(app, "13800000001");
        SVActivity player = openPlayer(main, "Python 列表推导式一分钟上手");
        android.widget.TextView earned = player.findViewById(R.id.fl_float).findViewById(R.id.tv_score_curr);
        assertEquals("0", earned.getText().toString());
        // Robolectric draws no hardware layers, so no texture view gets its surface: hand the video's one over as a device's window does
        android.view.TextureView video = ((cn.jzvd.Jzvd) currentItem(player).findViewById(R.id.mp_video)).textureView;
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), video.getWidth(), video.getHeight());
        AppRule.waitFor(() -> "5".contentEquals(earned.getText()) && earned.isShown());
        // leaving the screen stops the player; forget the played video (static)
        Home.leave(player);
        com.evvifen.student.utils.Constant.innerVideoId = null;
    }

    /** Closing the app while the first visit's promo is parsed, or in the half second before it shows: it is not shown over the closed screen. */
    @Test
    public void promoIsNotShownOverAClosedScreen() {
        Intent toMain = Home.openMain().getIntent();
        // no frames run the clock on (the half second) until the test moves it
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // left while the promo is parsed, then 100 ms after it was
        for (boolean parsed : new boolean[] {false, true}) {
            com.evvifen.student.CtoApplication.getInstance().getPreferences().putBoolean("sv_ad", false);
            MainActivity main = Home.start(toMain);
            android.view.ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if ("blog".equals(tabs.getChildAt(i).getTag())) {
                    tabs.getChildAt(i).performClick();
                }
            }
            if (parsed) {
                main.getSupportFragmentManager().executePendingTransactions();
                Home.pause(100);
            }
            Home.leave(main);
        }
        // the home tab's own pop-up ad (with its tag icon) may show meanwhile; the short videos' promo has none
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.svga_ad) != null && d.findViewById(R.id.iv_tag) == null));
    }

    /** A list video tells the list it has ended when it ends, not when it starts playing. */
    @Test
    public void listVideoReportsItsEndNotItsStart() {
        MainActivity main = Home.openMain();
        openShortVideos(main);
        View all = page(main, 0);
        Home.waitForText(all, "Python 列表推导式一分钟上手");
        MyJzvdStdNoTitleNoClarity video = all.findViewById(R.id.videoplayer);
        List<Integer> ended = new java.util.ArrayList<>();
        video.setJzVideoListener(new MyJzvdStdNoTitleNoClarity.JzVideoListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onCompletion(int position) {
                ended.add(position);
            }

            @Override
            public void retryPlay() {
            }
        });
        video.startVideo();
        // as in earnedCreditShowsOnFloat: hand the video its surface
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), video.getWidth(), video.getHeight());
        AppRule.waitFor(() -> video.state == cn.jzvd.Jzvd.STATE_PLAYING);
        Home.settle();
        assertTrue(ended.isEmpty());
        // the player reports the end of the video
        ((JZMediaAliyun) video.mediaInterface).onCompletion();
        AppRule.waitFor(() -> ended.size() == 1);
        video.reset();
    }

    /** Closing the first visit's promo with the back key brings the credit float back, as its close icon does. */
    @Test
    public void promoClosedByBackKeyBringsTheFloatBack() {
        MainActivity main = Home.openMain();
        Home.clickTab(main, "blog");
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.svga_ad) != null);
        Dialog promo = ShadowDialog.getLatestDialog();
        View floatView = Home.fragment(main, com.evvifen.student.course.shortVideo.SVHomeFragment.class).getView().findViewById(R.id.fl_float);
        assertEquals(View.GONE, floatView.getVisibility());
        promo.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(!promo.isShowing());
        assertEquals(View.VISIBLE, floatView.getVisibility());
    }

    /** A logged-in tap on the first visit's promo opens the player and brings the credit float back, as closing it does. */
    @Test
    public void promoTappedWhenLoggedInBringsTheFloatBack() {
        MainActivity main = Home.openMain();
        Home.login(app, "13800000001");
        Home.clickTab(main, "blog");
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.svga_ad) != null);
        Dialog promo = ShadowDialog.getLatestDialog();
        View floatView = Home.fragment(main, com.evvifen.student.course.shortVideo.SVHomeFragment.class).getView().findViewById(R.id.fl_float);
        clickId(promo.getWindow().getDecorView(), R.id.svga_ad);
        assertTrue(!promo.isShowing());
        assertEquals(SVActivity.class.getName(), Home.next(main).getComponent().getClassName());
        assertEquals(View.VISIBLE, floatView.getVisibility());
    }

    /** Swiping the tag pager to another page selects and styles that page's tab. */
    @Test
    public void swipingToAPageSelectsItsTab() {
        MainActivity main = Home.openMain();
        openShortVideos(main);
        TabLayout tags = main.findViewById(R.id.course_package_tab);
        AppRule.waitFor(() -> tags.getTabCount() == 4);
        Home.settle();
        ((ViewPager) main.findViewById(R.id.course_package_vp)).setCurrentItem(2);
        Home.settle();
        assertEquals(2, tags.getSelectedTabPosition());
        assertEquals(View.VISIBLE, tags.getTabAt(2).getCustomView().findViewById(R.id.view_tab).getVisibility());
    }

    /** Long-presses the first comment and picks an action of the menu that opens. */
    private static void operate(View sheet, int action) {
        Home.tapLater();
        row(sheet).findViewById(R.id.tv_expandable_textview).performLongClick();
        Home.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        clickId(menu.getWindow().getDecorView(), action);
    }

    private static View row(View sheet) {
        RecyclerView list = sheet.findViewById(R.id.comment_recycler);
        AppRule.waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    // ------------------------------------------------------------------ steps

    /** Opens the short-video tab and closes the promo its first visit shows over it. */
    private static void openShortVideos(MainActivity main) {
        Home.clickTab(main, "blog");
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.svga_ad) != null);
        Dialog promo = ShadowDialog.getLatestDialog();
        clickId(promo.getWindow().getDecorView(), R.id.iv_close);
        assertTrue(!promo.isShowing());
    }

    private static SVActivity openPlayer(MainActivity main, String title) {
        openShortVideos(main);
        View all = page(main, 0);
        Home.waitForText(all, title);
        Home.clickText(all, title);
        Intent toPlayer = Home.next(main);
        assertEquals(SVActivity.class.getName(), toPlayer.getComponent().getClassName());
        SVActivity player = Home.start(toPlayer);
        Home.waitForText(player, title);
        return player;
    }

    private static View currentItem(SVActivity player) {
        RecyclerView list = player.findViewById(R.id.rv_page2);
        AppRule.waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static void clickId(View root, int id) {
        Home.tapLater();
        root.findViewById(id).performClick();
        Home.settle();
    }

    private static BottomCommentFragment openComments(SVActivity player, View item) {
        clickId(item, R.id.ll_comment);
        return Home.fragment(player, BottomCommentFragment.class);
    }

    /** Types into the comment box on screen and publishes. */
    private static void publish(String text) {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.add_comment_et)).setText(text);
        Home.tapLater();
        box.findViewById(R.id.add_comment_publish).performClick();
        Home.settle();
    }

    private static View page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.course_package_vp);
        AppRule.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index
                && ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The unread count the stand-in answers for the user (the message centre's own rule). */
    private String unread(String userId) {
        try (java.io.InputStream in = new java.net.URL(app.server.baseUrl() + "?do=message&m=count&userId=" + userId).openStream()) {
            String body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result").get("count").getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Set<String> follows(String userId) {
        return (Set<String>) app.server.state().data(userId).extra.getOrDefault("detail.followedLecturers", new java.util.HashSet<String>());
    }

    @SuppressWarnings("unchecked")
    private List<String> svList(String userId, String key) {
        return (List<String>) app.server.state().data(userId).extra.getOrDefault(key, new java.util.ArrayList<String>());
    }
}
