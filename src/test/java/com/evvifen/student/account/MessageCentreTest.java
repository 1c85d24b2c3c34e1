/*
 * Opens the message centre from the bell on the home tab and on the video tab. The titles helper
 * reads every row through the list's own adapter. The tests check the unread badge, newest-first
 * order, clearing the badge after the list is seen, the empty state for a reply without a list,
 * and deleting a message by long press. Counts come from the test server's data: four messages for
 * vipuser and three for demo.
 */
package com.evvifen.student.account;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.shortVideo.SVHomeFragment;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.msg_push.MsgPushListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message centre from the bell on tabs 1 and 3: unread count, list, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    @Rule
    public AppRule app = new AppRule();

    /** The titles of all rows, bound by the list's own adapter (only some fit on the screen). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> titles(MsgPushListActivity list) {
        // A fresh holder is created and bound for every position, so rows scrolled off screen are
        // read too; an empty adapter gives an empty list.
        RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tv_title);
            // Rows whose layout has no tv_title are skipped, so the size counts titled rows only.
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void theHomeBellShowsTheUnreadCountAndOpensTheNewestFirstList() {
        Screens.logIn("vipuser", "vip12345");
        MainActivity main = Screens.main();
        TextView badge = (TextView) Screens.inFragment(main, HomeFragment.class, R.id.tv_msg_count);
        // The badge is filled in after a server reply, so the test waits for it to be shown with
        // vipuser's unread count of 4.
        AppRule.waitFor(() -> badge.isShown() && "4".equals(badge.getText().toString()));

        Screens.tap(Screens.inFragment(main, HomeFragment.class, R.id.ll_msg));
        MsgPushListActivity list = Screens.follow(main, MsgPushListActivity.class);
        // Polled until all four titles are bound, because the list loads asynchronously after the
        // screen opens.
        AppRule.waitFor(() -> titles(list).size() == 4);
        assertEquals(List.of("会员权益提醒", "年终学习节", "Java 入门到实战上新", "欢迎加入"), titles(list));

        list.finish();
        Screens.backToMain();
        // Once the list has been seen, the badge is hidden (INVISIBLE, not GONE) on the return to
        // the main screen.
        AppRule.waitFor(() -> badge.getVisibility() == View.INVISIBLE);
    }

    /** A list reply that carries no messages shows the empty list. */
    @Test
    public void aReplyWithoutAMessageListShowsTheEmptyList() {
        // Replaces the message/list handler with a reply that has a page count but no message
        // array.
        app.server.register("message", "list", req -> Reply.ok(Json.obj("pageTotal", "1")));
        Screens.logIn("demo", "demo1234");
        MainActivity main = Screens.main();
        Screens.tap(Screens.inFragment(main, HomeFragment.class, R.id.ll_msg));
        MsgPushListActivity list = Screens.follow(main, MsgPushListActivity.class);
        // The empty-state text on the list screen is the only sign checked; no row may be needed
        // for it.
        AppRule.waitFor(() -> AppRule.texts(list.getWindow().getDecorView()).contains("暂无数据"));
    }

    @Test
    public void aLongPressDeletesAMessageFromTheListOpenedOnTheVideoTab() {
        Screens.logIn("demo", "demo1234");
        MainActivity main = Screens.main();
        // The blog tab hosts SVHomeFragment, which carries its own bell.
        Screens.tab(main, "blog");
        Screens.tap(Screens.inFragment(main, SVHomeFragment.class, R.id.ll_msg));
        MsgPushListActivity list = Screens.follow(main, MsgPushListActivity.class);
        // Demo has three messages, one fewer than vipuser.
        AppRule.waitFor(() -> titles(list).size() == 3);

        RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        // The long press goes to the first visible row; the popup it opens is the application's
        // most recent one.
        rv.getChildAt(0).findViewById(R.id.ll_content).performLongClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicking the popup's content view confirms the delete.
        popup.getContentView().performClick();
        AppRule.waitFor(() -> titles(list).size() == 2);
        assertFalse(titles(list).contains("年终学习节"));
        // The delete request names message 9003, the id of the removed row on the test server.
        assertTrue(app.server.requestLog().stream().anyMatch(c -> c.startsWith("message/delete ") && c.contains("messageId=9003")));
    }
}
