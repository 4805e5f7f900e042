// Stand-in for LinkedIn-J's LinkedInRequestToken: only the members this app calls; the real library
// signs in against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInRequestToken {

    private final String token;
    private final String authorizationUrl;

    LinkedInRequestToken(String token, String authorizationUrl) {
        this.token = token;
        this.authorizationUrl = authorizationUrl;
    }

    public String getToken() {
        return token;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }
}
