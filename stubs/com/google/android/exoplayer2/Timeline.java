// Stand-in for ExoPlayer 2.x's Timeline (com.google.android.exoplayer2.Timeline): windows of the prepared media.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            throw new IndexOutOfBoundsException();
        }
    };

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
        public long defaultPositionUs;
        public long durationUs = C.TIME_UNSET;

        public Window set(boolean isSeekable, boolean isDynamic, long defaultPositionUs, long durationUs) {
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.defaultPositionUs = defaultPositionUs;
            this.durationUs = durationUs;
            return this;
        }

    }

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window);

    /**
     * setIds is ignored, since Window here has no id fields to fill.
     */
    public final Window getWindow(int windowIndex, Window window, boolean setIds) {
        return getWindow(windowIndex, window);
    }
}
