/*
 * Two scroll helpers for lists of Jzvd players. One picks a fully visible player to start; the
 * other releases the current player once it leaves view. Both read visibility from
 * getLocalVisibleRect, and at most one player is started per call.
 */
package com.evvifen.student.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

/**
 * Starts and stops the list players of a RecyclerView as it scrolls.
 */
public class AutoPlayUtils {

    /**
     * Starts the first player in the visible range (first..last positions) that is fully on
     * screen, unless it is already playing.
     */
    public static void autoPlayInList(RecyclerView recyclerView, int jzvdId, int firstVisiblePosition, int lastVisiblePosition) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        // Child i is taken as the row at firstVisiblePosition + i; for positions 3..5, the loop
        // checks children 0, 1 and 2.
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }
            View view = child.findViewById(jzvdId);
            if (view instanceof Jzvd) {
                Jzvd player = (Jzvd) view;
                Rect rect = new Rect();
                player.getLocalVisibleRect(rect);
                int videoHeight = player.getHeight();
                // Fully visible means the visible rect spans the whole height, e.g. 0..400 for a
                // player 400 pixels high. A player cut by 50 at the top has top 50 and is skipped.
                if (rect.top == 0 && rect.bottom == videoHeight) {
                    if (player.state == Jzvd.STATE_NORMAL || player.state == Jzvd.STATE_ERROR) {
                        player.startButton.performClick();
                    }
                    // Returns even when the player is already playing, so no later fully visible
                    // player in the range gets started.
                    return;
                }
            }
        }
    }

    /**
     * Releases the current list player once less than percent (0..1) of it is still visible, or
     * its row has left the visible positions.
     */
    public static void releaseIfScrolledOut(int firstVisiblePosition, int lastVisiblePosition, float percent) {
        Jzvd current = Jzvd.CURRENT_JZVD;
        // A fullscreen player is left alone.
        if (current == null || current.screen == Jzvd.SCREEN_FULLSCREEN) {
            return;
        }
        int position = current.positionInList;
        // A negative positionInList skips the row check and falls through to the visibility test.
        if (position >= 0 && (position < firstVisiblePosition || position > lastVisiblePosition)) {
            Jzvd.releaseAllVideos();
            return;
        }
        Rect rect = new Rect();
        current.getLocalVisibleRect(rect);
        int height = current.getHeight();
        // With percent 0.5 and height 400, the player is released when the visible top passes 200
        // or the visible bottom falls below 200; a zero height skips the test.
        if (height > 0 && (rect.top > height * (1 - percent) || rect.bottom < height * percent || rect.bottom <= 0)) {
            Jzvd.releaseAllVideos();
        }
    }
}
