// Stand-in for Realm (its native library does not load on the JVM): the app only initialises it and
// keeps no Realm data.
package io.realm;

import android.content.Context;

public final class Realm {
    private Realm() {
    }

    /**
     * Does nothing here; Realm's init loads its native library and sets the default configuration.
     */
    public static void init(Context context) {
    }
}
