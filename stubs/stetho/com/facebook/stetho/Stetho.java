// Stand-in for Stetho (the Chrome developer-tools bridge, not served here): it takes the set-up and
// opens no inspector.
package com.facebook.stetho;

import android.content.Context;

/**
 * initialize starts nothing here, unlike Stetho, which opens its dumpapp and DevTools servers.
 */
public final class Stetho {
    private Stetho() {
    }

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static Object defaultDumperPluginsProvider(Context context) {
        return new Object();
    }

    public static void initialize(Initializer initializer) {
    }

    public static final class Initializer {
    }

    public static final class InitializerBuilder {
        public InitializerBuilder enableDumpapp(Object dumperPluginsProvider) {
            return this;
        }

        public InitializerBuilder enableWebKitInspector(Object inspectorModulesProvider) {
            return this;
        }

        public Initializer build() {
            return new Initializer();
        }
    }
}
