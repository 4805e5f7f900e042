package brabevia.gbacard.com.gbacard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import server.WebServiceReplacement;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the web service's replacement runs on the proxy port the build reserved (one
 * server for the whole run, so each test uses data of its own), AsyncTasks run their background
 * work at once and post their results to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestSupport {
    protected static WebServiceReplacement server;
    private static int unique;
    protected Application app;

    @Before
    public void setUpHost() {
        if (server == null) {
            server = WebServiceReplacement.start(Integer.parseInt(System.getProperty("http.proxyPort")));
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    /** A number no other test has used, for e-mails and phone numbers the server hasn't seen. */
    protected static int unique() {
        return ++unique;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the dialog shown last (support or framework AlertDialog). */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    /** Runs the action with the web service unreachable: the proxy points at a closed local port. */
    protected static void offline(Runnable action) throws IOException {
        String proxyPort = System.getProperty("http.proxyPort");
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        try {
            action.run();
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves a logged-in user with the given details, as login does. */
    protected Contact logIn(int userId, String fullName, String phone, String email) {
        Contact user = new Contact();
        user.setId(userId);
        user.setFullName(fullName);
        user.setFirstName(fullName.split(" ")[0]);
        user.setLastName(fullName.split(" ")[1]);
        user.setPrimaryPhoneNumber(phone);
        user.setPrimaryEmail(email);
        Preferences pref = new Preferences(app);
        pref.saveUserDetails(user);
        pref.saveAppUserMySQLId(userId);
        pref.setLoggedIn(true);
        return user;
    }
}
