// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served here): the player's settings.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** The Referer header sent with the stream's requests. */
    public String mReferrer = "";
}
