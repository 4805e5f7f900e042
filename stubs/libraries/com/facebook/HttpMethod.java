// Stand-in for the Facebook SDK's HttpMethod: only the members this app calls; the real SDK needs an
// app id and Facebook's servers.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
