// Stand-in for LinkedIn-J's LinkedInOAuthService: only the members this app calls; the real library
// signs in against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.client.oauth;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The sign-in page sends the browser to callbackUrl?oauth_token=..&oauth_verifier=.. and the
 * verifier is the signed-in account itself, as URL-encoded form data:
 * id=..&firstName=..&lastName=..&emailAddress=..&headline=..&phone=..
 */
public class LinkedInOAuthService {

    private static final String AUTHORIZATION_URL = "https://www.linkedin.com/uas/oauth/authenticate?oauth_token=";

    LinkedInOAuthService() {
    }

    public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
        String token = UUID.randomUUID().toString();
        return new LinkedInRequestToken(token, AUTHORIZATION_URL + token);
    }

    /**
     * Decodes the verifier's form data into the access token's account fields.
     */
    public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
        Map<String, String> account = new HashMap<>();
        if (oauthVerifier != null) {
            for (String pair : oauthVerifier.split("&")) {
                int equals = pair.indexOf('=');
                if (equals <= 0) {
                    continue;
                }
                try {
                    account.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e("GBACARD", "LinkedIn verifier: " + e.getMessage());
                }
            }
        }
        return new LinkedInAccessToken(account);
    }
}
