// Stand-in for Aliyun player's AliPlayer interface (com.aliyun.player.AliPlayer).
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
