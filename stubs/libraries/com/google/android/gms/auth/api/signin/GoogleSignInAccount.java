// Stand-in for Google Play services' GoogleSignInAccount: only the members this app calls; the real
// library needs Google Play services on the device.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String displayName;
    private final String id;
    private final String email;

    GoogleSignInAccount(String displayName, String id, String email) {
        this.displayName = displayName;
        this.id = id;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
