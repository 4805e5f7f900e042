// Stand-in for Google Play services' GoogleApiClient: only the members this app calls; the real
// library needs Google Play services on the device.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * There is no Play services connection behind this client, so nothing can fail and nothing has to
 * be disconnected; sign-in goes through the intent from Auth.GoogleSignInApi.
 */
public class GoogleApiClient {

    GoogleApiClient() {
    }

    public void disconnect() {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
