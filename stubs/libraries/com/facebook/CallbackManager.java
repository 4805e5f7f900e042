// Stand-in for the Facebook SDK's CallbackManager: only the members this app calls; the real SDK
// needs an app id and Facebook's servers.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /**
     * Returns true when the result belonged to a registered Facebook request.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
