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
    private Screen() {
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
            throw new AssertionError("no \"" + text + "\" in: " + of(activity));
        }
    }

    /** Lets posted work and replies run for a while. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            AppRule.waitFor(() -> true);
        }
    }

    /** The first shown TextView whose text is exactly the text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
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
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRule.waitFor(() -> true);
    }

    /** The titles (texts of the given view id) of the rows a list shows, top to bottom. */
    static List<String> rows(RecyclerView list, int titleId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(titleId);
            if (title != null && title.getVisibility() == View.VISIBLE && title.getText().length() > 0) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** The first shown RecyclerView with the id below the root. */
    static RecyclerView shownList(View root, int id) {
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

    /** The page a ViewPager shows now (the child laid out where the pager has scrolled to). */
    static View currentPage(androidx.viewpager.widget.ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                return child;
            }
        }
        throw new AssertionError("no page shown");
    }
}
