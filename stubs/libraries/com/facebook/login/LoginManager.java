// Stand-in for the Facebook SDK's LoginManager: only the members this app calls; the real SDK needs
// an app id and Facebook's servers.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * Starts the sign-in screen for a result and turns that result into the signed-in account. The
 * sign-in screen answers RESULT_OK with the extras "id", "name" and "email", or RESULT_CANCELED.
 */
public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, data, callback);
                    }
                });
    }

    /**
     * This stub ignores permissions, unlike the Facebook SDK, whose LoginManager asks the user to
     * grant them during sign-in.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        try {
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e("GBACARD", "No Facebook sign-in screen: " + e.getMessage());
            if (callback != null) {
                callback.onError(new FacebookException("No Facebook sign-in screen"));
            }
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }

        String id = (data != null) ? data.getStringExtra(EXTRA_ID) : null;
        if (resultCode != Activity.RESULT_OK || id == null) {
            if (callback != null) {
                callback.onError(new FacebookException("Facebook sign-in returned no account"));
            }
            return true;
        }

        String name = data.getStringExtra(EXTRA_NAME);
        String email = data.getStringExtra(EXTRA_EMAIL);
        AccessToken accessToken = new AccessToken(id, name, email);
        AccessToken.setCurrentAccessToken(accessToken);

        // The profile's first name is the name up to the first space, the last name the rest.
        String firstName = name;
        // For example "Ada Obi Eze" gives "Ada" and "Obi Eze"; the Facebook SDK does not split the
        // name, but takes first and last name from the account's Graph profile.
        String lastName = null;
        if (name != null && name.contains(" ")) {
            int space = name.indexOf(' ');
            firstName = name.substring(0, space);
            lastName = name.substring(space + 1);
        }
        Profile.setCurrentProfile(new Profile(id, firstName, lastName));

        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
