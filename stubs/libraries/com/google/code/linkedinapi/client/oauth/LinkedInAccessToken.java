// Stand-in for LinkedIn-J's LinkedInAccessToken: only the members this app calls; the real library
// signs in against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.client.oauth;

import java.util.Map;

/**
 * Holds the signed-in account's fields, decoded from the OAuth verifier.
 */
public class LinkedInAccessToken {

    private final Map<String, String> account;

    LinkedInAccessToken(Map<String, String> account) {
        this.account = account;
    }

    /**
     * The account field with the given name, or null when the account has none.
     */
    public String getAccountField(String name) {
        return account.get(name);
    }
}
