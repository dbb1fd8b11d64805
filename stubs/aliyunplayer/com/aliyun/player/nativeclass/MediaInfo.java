// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served here): what is known of the prepared stream.
package com.aliyun.player.nativeclass;

import java.util.List;

public class MediaInfo {
    private final List<TrackInfo> mTrackInfos;

    public MediaInfo(List<TrackInfo> trackInfos) {
        mTrackInfos = trackInfos;
    }

    public List<TrackInfo> getTrackInfos() {
        return mTrackInfos;
    }
}
