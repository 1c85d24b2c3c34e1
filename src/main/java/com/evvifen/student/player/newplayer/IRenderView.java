/*
 * Implemented by the render views that AliyunRenderView chooses between. getView returns the view
 * to add to the layout, and the callback carries surface creation, size changes and destruction to
 * the player.
 */
package com.evvifen.student.player.newplayer;

import android.view.Surface;
import android.view.View;

/**
 * A view that gives the player a Surface to draw into and reports the surface's lifecycle.
 */
public interface IRenderView {

    View getView();

    void setRenderCallback(IRenderCallback renderCallback);

    interface IRenderCallback {
        void onSurfaceCreated(Surface surface);

        void onSizeChanged(int width, int height);

        void onSurfaceDestroyed();
    }
}
