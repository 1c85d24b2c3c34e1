/*
 * Collects every view with an id in a depth-first walk that includes the root, and picks the first
 * one actually on screen. A layout repeated across list rows or pager pages therefore resolves to
 * its visible copy.
 */
package com.evvifen.student.camp;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Finds views by id anywhere below a root (also inside lists and pager pages). */
final class Views {
    private Views() {
    }

    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    static View shown(View root, int id) {
        for (View v : all(root, id)) {
            // isShown also requires every ancestor to be visible; the method returns null when no
            // copy qualifies.
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
