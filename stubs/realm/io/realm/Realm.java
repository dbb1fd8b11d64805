// Stand-in for Realm (its native library does not load on the JVM): the app only initialises it and
// keeps no Realm data.
package io.realm;

import android.content.Context;

public final class Realm {
    private static Context applicationContext;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
