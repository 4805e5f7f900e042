// Stand-in for LinkedIn-J's LinkedInOAuthServiceFactory: only the members this app calls; the real
// library signs in against LinkedIn's OAuth 1.0a service, which is gone.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

    private static final LinkedInOAuthServiceFactory INSTANCE = new LinkedInOAuthServiceFactory();

    private LinkedInOAuthServiceFactory() {
    }

    public static LinkedInOAuthServiceFactory getInstance() {
        return INSTANCE;
    }

    public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
        return new LinkedInOAuthService();
    }
}
