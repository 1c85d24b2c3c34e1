/*
 * A single mutable flag that is false until set. @Keep keeps it from being renamed or removed by
 * shrinking.
 */
package com.evvifen.student.player.newplayer;

import androidx.annotation.Keep;

/**
 * UI state of a player screen that outlives its controller views.
 */
@Keep
public class PlayerStateBean {
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
