// Stand-in for the Facebook SDK's FacebookException: only the members this app calls; the real SDK
// needs an app id and Facebook's servers.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
