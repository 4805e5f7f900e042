// Stand-in for the Facebook SDK's AccessToken: only the members this app calls; the real SDK needs
// an app id and Facebook's servers.
package com.facebook;

/**
 * The signed-in account as handed back by the sign-in screen: id, name and e-mail.
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final String name;
    private final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
