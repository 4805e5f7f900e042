// Stand-in for Google Play services' Api: only the members this app calls; the real library needs
// Google Play services on the device.
package com.google.android.gms.common.api;

/**
 * Names one API a GoogleApiClient can be built with; O is the type of its options.
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
