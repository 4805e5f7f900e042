// Stand-in for the Facebook SDK's LoginResult: only the members this app calls; the real SDK needs
// an app id and Facebook's servers.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
