// Stand-in for Aliyun player's factory (com.aliyun.player.AliPlayerFactory).
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    /**
     * The context is ignored in this stub; the Aliyun factory builds a native-backed player from
     * it.
     */
    public static AliPlayer createAliPlayer(Context context) {
        return new StandInAliPlayer();
    }
}
