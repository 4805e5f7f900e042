// Stand-in for the Facebook SDK's FacebookSdk: only the members this app calls; the real SDK needs
// an app id and Facebook's servers.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Nothing has to be set up for the stand-in; the call is kept so the app's start-up order stays
     * the same.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
