// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served here): the player type the factory hands out.
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
