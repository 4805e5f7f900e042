// Stand-in for Google Play services' GoogleSignInOptions: only the members this app calls; the real
// library needs Google Play services on the device.
package com.google.android.gms.auth.api.signin;

/**
 * The options the app asks for. The stand-in's sign-in screen always returns the account's e-mail,
 * so they are only carried along.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean emailRequested;

    private GoogleSignInOptions(boolean emailRequested) {
        this.emailRequested = emailRequested;
    }

    public static final class Builder {

        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            this.emailRequested = options.emailRequested;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested);
        }
    }
}
