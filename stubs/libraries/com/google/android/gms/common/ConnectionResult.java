// Stand-in for Google Play services' ConnectionResult: only the members this app calls; the real
// library needs Google Play services on the device.
package com.google.android.gms.common;

public final class ConnectionResult {
}
