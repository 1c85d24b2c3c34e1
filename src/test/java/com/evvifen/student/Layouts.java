/*
 * Judges laid-out views the way a finger meets them: which clickable views, fields and check boxes
 * exist, whether each has a size, whether its middle lies on the window and whether a touch there
 * would reach it rather than a view laid over it. controls gathers the shown controls, fault
 * judges one by finding the topmost touch-taking view at its middle with target, and faults joins
 * the two into lines. touch refuses a view fault rejects and otherwise sends a down and an up at
 * its middle through the root. print, picture, name and describe render windows and views for logs
 * and screenshots.
 */
package com.evvifen.student;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What a person on a small phone meets: each control's size and place, and whether a touch on it reaches it. */
public final class Layouts {
    private Layouts() {
    }

    /** The controls on a window (views with a click listener, fields, check boxes) that can't be used, one line each. */
    public static List<String> faults(View root) {
        List<String> faults = new ArrayList<>();
        for (View control : controls(root)) {
            String fault = fault(control);
            if (fault != null) {
                faults.add(fault + ": " + describe(control));
            }
        }
        return faults;
    }

    /** Every shown view with its size and place, for a person reading the log. */
    public static String print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each level of nesting adds two spaces to the indent; hidden views are left out with all
        // their children.
        StringBuilder out = new StringBuilder(indent).append(describe(view)).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(print(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }

    /** Touches the middle of a view through its window, as a finger would. */
    public static void touch(View view) {
        // A view that fault rejects throws here, so a test can't touch what the checks refuse.
        String fault = fault(view);
        if (fault != null) {
            throw new AssertionError(fault + ": " + describe(view));
        }
        int[] at = middle(view);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time and point, making a tap, not a press or drag; both go to
            // the root so every view on the way can intercept them as in a real dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
            view.getRootView().dispatchTouchEvent(event);
            // Events come from a shared pool; recycle returns each once it has been dispatched.
            event.recycle();
        }
        // Runs the work the tap posted, such as the click View posts on the up event, before the
        // caller looks at the result.
        AppRule.waitFor(() -> true);
    }

    /** Why a control can't be used ("0 px", "off the screen", "covered by ..."), or null. */
    public static String fault(View control) {
        View root = control.getRootView();
        // Checked first: a zero-size view has no middle to touch and no shown area.
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            return "0 px";
        }
        int[] at = middle(control);
        Rect shown = new Rect();
        // Off the screen when the view is clipped away entirely, when its middle falls outside its
        // shown part, or when the middle lies beyond the window's right or bottom edge.
        if (!control.getGlobalVisibleRect(shown) || !shown.contains(at[0], at[1])
                || at[0] >= root.getWidth() || at[1] >= root.getHeight()) {
            // A row or page that scrolls out of sight comes back when scrolled.
            return scroller(control) != null ? null : "off the screen";
        }
        // The view a touch at the middle would reach; the control passes when that view is the
        // control or inside it, when both sit in one video player, or when the control is in a
        // scroller and that view lies outside the scroller.
        View target = target(root, at[0], at[1]);
        if (target != null && (isWithin(target, control) || isWithin(control, target) && !takesTouch(target)
                || player(target) != null && player(target) == player(control)
                || scroller(control) != null && !isWithin(target, scroller(control)))) {
            // A video player lays its own controls in layers, the topmost taking the touch for them; a row
            // under a bar that lies over its list scrolls out from under it.
            return null;
        }
        // A null target means nothing at the middle takes touches, the control included.
        return "covered by " + (target == null ? "nothing" : describe(target));
    }

    private static View player(View view) {
        // Starts at the view itself, so a player counts as its own player; the climb ends where
        // the parent chain leaves the view tree.
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof cn.jzvd.Jzvd) {
                return (View) p;
            }
        }
        return null;
    }

    /** The nearest list, scrolling view or pager a view lies in, or null. */
    private static View scroller(View view) {
        // Starts at the parent, so a list is not its own scroller and an off-screen list stays off
        // the screen.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                    || p instanceof RecyclerView || p instanceof AbsListView || p instanceof ViewPager
                    || p instanceof androidx.viewpager2.widget.ViewPager2) {
                return (View) p;
            }
        }
        return null;
    }

    /** The view a touch at this window point goes to: the topmost one that takes touches. */
    private static View target(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect box = new Rect();
        // A view whose shown part misses the point is passed over with its whole subtree.
        if (!view.getGlobalVisibleRect(box) || !box.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first, as later children draw over earlier ones; the
            // first that yields a taker wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // A parent gets the touch only when no child at the point takes it.
        return takesTouch(view) ? view : null;
    }

    private static boolean takesTouch(View view) {
        // A view with a click listener counts even when it is not marked clickable.
        return view.isClickable() || view.isLongClickable() || view.hasOnClickListeners();
    }

    /** Whether a view is the outer one or lies inside it. */
    public static boolean isWithin(View view, View outer) {
        // Climbs parents from the view itself, so a view counts as within itself.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** The shown controls of a window: views with a click listener, fields and check boxes. */
    public static List<View> controls(View root) {
        return controls(root, new ArrayList<>());
    }

    private static List<View> controls(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // A control is listed even when an ancestor is one too, so nested clickable views are each
        // checked.
        if (view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static int[] middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Integer halves in window coordinates: a 101 x 40 view at 10,300 has its middle at
        // 60,320.
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A picture of a window under target/screenshots, for a person to look at. */
    public static void picture(View root, String name) throws java.io.IOException {
        // The root must already be laid out, since a bitmap needs a width and height of at least
        // 1.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Saved under the buildDir system property, or under target when it is unset; mkdirs does
        // nothing when the folder exists.
        File dir = new File(System.getProperty("buildDir", "target"), "screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A view's id name, or its class's name where it has none. */
    public static String name(View view) {
        try {
            // An id with no resource entry, such as one set in code, throws NotFoundException and
            // falls back to the class name below.
            return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return view.getClass().getSimpleName();
        }
    }

    private static String describe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Gives, for example, Button btn_ok "OK" 120x48 at 40,500: class, id name, text for text
        // views, size in px and top-left corner in the window.
        return view.getClass().getSimpleName() + " " + name(view) + text + " " + view.getWidth() + "x" + view.getHeight()
                + " at " + at[0] + "," + at[1];
    }
}
