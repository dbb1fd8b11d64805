// Stand-in for Walle (the channel reader, not served here): reads the channel written into the APK's
// signing block; an app that was not packed with a channel has none.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** The channel string, or null when the APK carries none. */
    public static String getChannel(Context context) {
        // Always null here; Walle reads the APK signing block.
        return null;
    }
}
