/*
 * Provides the helpers the catalogue tests share: logging in, reading a window's texts, waiting
 * for text, clicking by visible text, and reading a list's row titles. Text and list searches walk
 * only visible views, depth first, so hidden subtrees never match and the first match in layout
 * order wins. rows reads only the children currently attached. allRows instead scrolls to each
 * adapter position and forces a layout, so rows off screen are bound and read too. settle advances
 * the main looper in small steps and sleeps real time between them, so replies from other threads
 * can be posted.
 */
package com.evvifen.student.course.catalogue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.AppRule;

import java.util.ArrayList;
import java.util.List;

/** What the catalogue tests look at and click on a screen. */
final class Screen {
    /**
     * Static helpers only; no instances.
     */
    private Screen() {
    }

    /** Logs in with the code the stand-in "sent" to the phone, through AccountBusiness as the login screen does; the user id. */
    static String login(AppRule app, String mobile) {
        // A code is first sent for the mobile, then read back with lastCode and passed as the
        // password argument of loginByPassword.
        app.server.state().sendCode(mobile, "3");
        // The reference holds either the user bean or a "failed: " string and is shared between
        // the callback and the waiting test thread.
        java.util.concurrent.atomic.AtomicReference<Object> done = new java.util.concurrent.atomic.AtomicReference<>();
        new com.evvifen.student.personal.AccountBusiness().loginByPassword(mobile, app.server.lastCode(mobile),
                new com.evvifen.student.foundation.RequestCallBack.ModelBaseCallBack<com.evvifen.student.personal.UserInfoBean>() {
                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        done.set("failed: " + msg);
                    }

                    @Override
                    public void onBusinessSuccess(com.evvifen.student.personal.UserInfoBean user) {
                        done.set(user);
                    }
                });
        AppRule.waitFor(() -> done.get() != null);
        // Anything other than a UserInfoBean means the failure callback ran, and the test fails
        // with its message.
        if (!(done.get() instanceof com.evvifen.student.personal.UserInfoBean)) {
            throw new AssertionError(done.get());
        }
        // The id is read from Constant after the login, not from the returned bean.
        return com.evvifen.student.utils.Constant.getUserId();
    }

    /** The texts of the activity's window, in layout order. */
    static String of(Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    /** Idles until the window shows the text. */
    static void waitForText(Activity activity, String text) {
        try {
            AppRule.waitFor(() -> of(activity).contains(text));
        } catch (AssertionError e) {
            // On timeout the whole window text goes into the message, so a failure shows what was
            // actually on screen.
            throw new AssertionError("no \"" + text + "\" in: " + of(activity));
        }
    }

    /** Lets a second of the app's time pass (posted work runs, replies arrive). */
    static void settle() {
        // 20 steps of 50 ms advance the looper by 1000 ms. The 20 ms sleeps add about 400 ms of
        // wall time for work running on other threads.
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first shown TextView whose text is exactly the text, or null. */
    static TextView findText(View root, String text) {
        // A view that is not VISIBLE ends the search, so the children of a hidden parent are never
        // examined.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to match, so a label that only contains the text is
        // not found.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text as a person would: the view itself or its nearest clickable parent. */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in: " + AppRule.texts(root));
        }
        // Climbs to the nearest clickable ancestor. If none exists, it stops at the topmost view
        // and clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRule.waitFor(() -> true);
    }

    /** The titles (texts of the given view id) of the rows a list shows, top to bottom. */
    static List<String> rows(RecyclerView list, int titleId) {
        List<String> out = new ArrayList<>();
        // Only children attached right now are read, so rows scrolled out of view are missing;
        // allRows reads those too.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(titleId);
            // Rows with no title view, a hidden title or an empty title are skipped.
            if (title != null && title.getVisibility() == View.VISIBLE && title.getText().length() > 0) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** The first shown RecyclerView with the id below the root. */
    static RecyclerView shownList(View root, int id) {
        // Mirrors findText: hidden subtrees are skipped and the first matching RecyclerView in
        // depth-first order is returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof RecyclerView && root.getId() == id) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the page a ViewPager shows now. */
    static View currentPage(androidx.viewpager.widget.ViewPager pager) {
        // Assumes the pager's adapter is a FragmentStatePagerAdapter; the fragment for the current
        // position must already have a view, or the test fails.
        androidx.fragment.app.FragmentStatePagerAdapter adapter = (androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter();
        View page = adapter.getItem(pager.getCurrentItem()).getView();
        if (page == null) {
            throw new AssertionError("no page shown");
        }
        return page;
    }

    /** The titles of all rows of a list (or each row's texts for id 0), top to bottom, scrolling through it as a person would. */
    static List<String> allRows(RecyclerView list, int titleId) {
        List<String> out = new ArrayList<>();
        // A list with no adapter counts as empty and yields an empty list.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            // Measuring at the list's current size with EXACTLY and laying it out at the same
            // bounds binds the item at i right away, without waiting for a frame.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // The holder is null when position i was not laid out; such a position adds nothing.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Title id 0 means the row's joined texts are wanted instead of a single title.
            if (holder != null && titleId == 0) {
                out.add(AppRule.texts(holder.itemView));
                continue;
            }
            TextView title = holder == null ? null : holder.itemView.findViewById(titleId);
            if (title != null && title.getVisibility() == View.VISIBLE && title.getText().length() > 0) {
                out.add(title.getText().toString());
            }
        }
        // Scrolls back to the top, so later clicks by text find the first rows attached.
        list.scrollToPosition(0);
        return out;
    }
}
