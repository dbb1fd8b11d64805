// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served here): one track (quality) of the stream.
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public final int index;

    public TrackInfo(int index) {
        this.index = index;
    }
}
