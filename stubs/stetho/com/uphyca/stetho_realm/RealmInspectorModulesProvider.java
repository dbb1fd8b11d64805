// Stand-in for stetho_realm (Realm pages for Stetho, not served here): it builds the provider and
// inspects nothing.
package com.uphyca.stetho_realm;

import android.content.Context;

public final class RealmInspectorModulesProvider {
    private RealmInspectorModulesProvider() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public RealmInspectorModulesProvider build() {
            return new RealmInspectorModulesProvider();
        }
    }
}
