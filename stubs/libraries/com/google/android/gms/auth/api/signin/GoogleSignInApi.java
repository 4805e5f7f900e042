// Stand-in for Google Play services' GoogleSignInApi: only the members this app calls; the real
// library needs Google Play services on the device.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * The sign-in screen is started with the intent from getSignInIntent and answers with the account
 * in the result intent's extras "displayName", "id" and "email".
 */
public class GoogleSignInApi {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(SIGN_IN_ACTION);
    }

    /**
     * The result is a success only when the data carries an account id.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status("Sign in cancelled or failed"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL));
        return new GoogleSignInResult(account, new Status("Signed in"));
    }
}
