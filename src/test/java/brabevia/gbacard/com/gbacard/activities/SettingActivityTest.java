/*
 * Drives the settings screen through its five list rows and checks what each row leads to. The
 * rows lead to the profile editor with the logged-in contact, the invite screen and its plain-text
 * share, a store page after a confirm dialog, a feedback request sent to the test server, and a
 * version dialog. Rows are tapped by position, so the tests depend on the row order Edit Profile,
 * Invite a Friend, Rate Us, Send Feedback, About.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.webservices.WebService;

import static brabevia.gbacard.com.gbacard.activities.HomeActivityTest.tap;
import static org.junit.Assert.assertEquals;

public class SettingActivityTest extends AppTestSupport {

    @Test
    public void settingsRowsOpenEditProfileInviteAndRateUs() {
        logIn(81, "Ada Obi", "0803081", "ada81@example.com");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        RecyclerView rows = settings.findViewById(R.id.settings_recycler_view);

        tap(rows, 0);
        Intent edit = nextStarted(settings);
        assertEquals(EditUserProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is told which screen opened it and gets the stored user as a serialized
        // Contact; the email shows it is the one passed to logIn.
        assertEquals(SettingActivity.class.getName(), edit.getStringExtra("previousScreen"));
        assertEquals("ada81@example.com", ((Contact) edit.getSerializableExtra("contactDetail")).getPrimaryEmail());

        tap(rows, 1);
        Intent invite = nextStarted(settings);
        assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
        // The captured intent is used to start the invite screen itself, so that its button can be
        // clicked.
        InviteFriendActivity inviteScreen = start(InviteFriendActivity.class, invite);
        click(inviteScreen, R.id.inviteButton);
        Intent share = nextStarted(inviteScreen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(app.getString(R.string.invite_message), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(rows, 2);
        // Rate Us asks first, and only the positive button leads to the market intent; idle lets
        // the click's posted work run before the started activity is read.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent rate = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=brabevia.gbacard.com.gbacard", rate.getDataString());
    }

    @Test
    public void feedbackReachesTheServerAndAboutShowsTheVersion() {
        int n = unique();
        Contact user = new Contact();
        user.setFirstName("Ada");
        user.setLastName("Obi");
        user.setPrimaryEmail("feedback" + n + "@example.com");
        user.setPrimaryPhoneNumber("0808" + n);
        // Registration through the web service must report 1 before the screen opens, since the
        // feedback request below is expected to carry the id held in Preferences.
        assertEquals(1, new WebService().registerUser(app, user));
        SettingActivity settings = start(SettingActivity.class, new Intent());
        RecyclerView rows = settings.findViewById(R.id.settings_recycler_view);

        tap(rows, 3);
        AlertDialog feedback = dialog();
        ((EditText) ((ViewGroup) feedback.findViewById(R.id.custom)).getChildAt(0)).setText("Lovely app " + n);
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Map<String, String> sent = server.lastRequest("send_feedback");
        assertEquals("Lovely app " + n, sent.get("feedbackMessage"));
        assertEquals(String.valueOf(new Preferences(app).getAppUserMySQLId()), sent.get("userId"));
        assertEquals("Feedback sent", toast());

        tap(rows, 4);
        // The About row opens a dialog whose message is the version text.
        assertEquals("Version 1.0", dialogMessage());
    }

    /**
     * Returns the most recent dialog shown in the test, cast to the support AlertDialog that the
     * settings rows open.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
