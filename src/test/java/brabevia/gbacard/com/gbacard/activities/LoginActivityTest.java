/*
 * Robolectric tests for LoginActivity cover three things. They check what a start does to the
 * RateThisApp launch counter and to a user who is already logged in. They check how credentials
 * typed into the form are judged against the test server. They also check that the reachability
 * check behind the login button runs off the main thread. A helper registers a user through
 * WebService and then wipes the default preferences, so the activity starts logged out while the
 * server still knows the account.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.Intent;
import android.content.SharedPreferences;

import com.kobakei.ratethisapp.RateThisApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestSupport {

    @Test
    public void startSetsUpRateUsAndSendsALoggedInUserHome() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        SharedPreferences rateUs = app.getSharedPreferences("RateThisApp", 0);
        // RateThisApp keeps its own counter in the RateThisApp preferences file, and a single
        // start is expected to leave launch_times at 1.
        assertEquals(1, rateUs.getInt("launch_times", 0));
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());

        // Once a session exists, a fresh LoginActivity must forward to HomeActivity and finish
        // itself.
        logIn(41, "Ada Obi", "0803111", "ada41@example.com");
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateUsIsOfferedOnTheSeventhLaunchWithTheAppsTexts() {
        RateThisApp.init(new RateThisApp.Config(7, 10)); // the library's own thresholds until the app sets its own
        // Presetting the counter to 6 makes this start the seventh counted launch, the one
        // expected to show the dialog with the app's own rate_message text.
        app.getSharedPreferences("RateThisApp", 0).edit().putInt("launch_times", 6).commit();
        start(LoginActivity.class, new Intent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.rate_message), dialogMessage());
    }

    @Test
    public void loginWithEmailOrPhoneAndPassword() {
        int n = unique();
        String email = "login" + n + "@example.com";
        String phone = "0805" + n;
        int userId = registerWithPassword("Chi", "Eze", email, phone, "secret1");

        LoginActivity login = start(LoginActivity.class, new Intent());
        // A wrong password with the phone number must neither start another screen nor mark the
        // user as logged in.
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_button);
        assertNull(nextStarted(login));
        assertFalse(new Preferences(app).isLoggedIn());

        type(login, R.id.login_username, email);
        type(login, R.id.login_password, "secret1");
        click(login, R.id.login_button);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        Preferences pref = new Preferences(app);
        assertTrue(pref.isLoggedIn());
        assertEquals(userId, pref.getAppUserMySQLId());
        assertEquals("Chi Eze", pref.getUserDetails().getFullName());
        // The typed email is sent to the server under the username key.
        assertEquals(email, server.lastRequest("login").get("username"));
    }

    @Test
    public void loginButtonLeavesTheReachabilityCheckToTheBackground() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected in the list instead of running, so the state can be checked
        // right after the click and the background step run by hand afterwards.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_username, "nobody@example.com");
        type(login, R.id.login_password, "secret1");
        offline(() -> {
            click(login, R.id.login_button);
            // No toast yet shows the click only queued the check; running the queued task while
            // still offline and then idling delivers its result on the main thread, which shows
            // the no-connection toast.
            assertNull(toast());
            background.remove(0).run();
            idle();
        });
        assertEquals(app.getString(R.string.error_no_connection), toast());
    }

    /**
     * Registers the user and sets the password through WebService, each call expected to return 1,
     * and returns the server user id read from Preferences.
     */
    private int registerWithPassword(String first, String last, String email, String phone, String password) {
        brabevia.gbacard.com.gbacard.models.Contact contact = new brabevia.gbacard.com.gbacard.models.Contact();
        contact.setFirstName(first);
        contact.setLastName(last);
        contact.setPrimaryEmail(email);
        contact.setPrimaryPhoneNumber(phone);
        brabevia.gbacard.com.gbacard.webservices.WebService webService = new brabevia.gbacard.com.gbacard.webservices.WebService();
        assertEquals(1, webService.registerUser(app, contact));
        assertEquals(1, webService.setUserPassword(app, password));
        // The id is read first because the following clear wipes the default preferences file,
        // leaving the next LoginActivity with no saved session.
        int userId = new Preferences(app).getAppUserMySQLId();
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
        return userId;
    }
}
