/*
 * Robolectric tests cover RegistrationActivity and the screens it leads to. They exercise form
 * sign-up followed by SetPasswordActivity, sign-up through the Facebook, Google and LinkedIn
 * flows, and the Firebase topic subscription on a local registrationComplete broadcast. They also
 * cover the terms and privacy links, field validation and the permission prompt. Most tests grant
 * the storage and contacts permissions before start, fill the form or answer the provider's
 * sign-in, then read the request the test server recorded under register. Rejections are checked
 * through the latest dialog's title and message, and success through the next started activity.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.linkedinUtils.LinkedInDialog;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.models.DeviceInfo;
import brabevia.gbacard.com.gbacard.models.GbaCardUser;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.webservices.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationActivityTest extends AppTestSupport {

    @Test
    public void registerWithEmailAndPhoneThenSetPasswordLandsHomeLoggedIn() {
        int n = unique();
        String email = "reg" + n + "@example.com";
        String phone = "0701" + n;
        // fillForm grants the three permissions first, so the click goes straight to validation
        // and the server call instead of the permission dialog.
        RegistrationActivity registration = fillForm(phone, email, "Ngozi", "Okafor");
        click(registration, R.id.registerButton);

        Map<String, String> sent = server.lastRequest("register");
        assertEquals(email, sent.get("primaryEmail"));
        assertEquals(phone, sent.get("primaryPhoneNumber"));
        assertEquals("Ngozi", sent.get("firstName"));
        // The plain form reports its sign-up option as Email even though a phone number is also
        // sent.
        assertEquals("Email", sent.get("signUpOption"));
        assertEquals(SetPasswordActivity.class.getName(), nextStarted(registration).getComponent().getClassName());
        // Registration finishes itself once SetPasswordActivity is started.
        assertTrue(registration.isFinishing());

        // SetPasswordActivity is started with an empty intent, so what it needs about the new user
        // must already be stored on the device.
        SetPasswordActivity setPassword = start(SetPasswordActivity.class, new Intent());
        type(setPassword, R.id.password, "pass" + n);
        type(setPassword, R.id.confirm_password, "pass" + n);
        click(setPassword, R.id.set_password_button);
        assertEquals(HomeActivity.class.getName(), nextStarted(setPassword).getComponent().getClassName());
        assertTrue(new Preferences(app).isLoggedIn());
        // Logging in with the phone number and the new password must return 1, showing the
        // password reached the server for this account.
        assertEquals(1, new WebService().loginWithPhoneNumberOrEmail(app, new GbaCardUser(phone, "pass" + n, new DeviceInfo(app))));
    }

    @Test
    public void registerWithFacebook() {
        int n = unique();
        RegistrationActivity registration = startGranted();
        click(registration, R.id.facebookIcon);
        // The result intent carries the provider's account data, and Facebook's full name goes
        // under name.
        answerSignIn(registration, new Intent().putExtra("id", "fb" + n)
                .putExtra("name", "Femi Ade").putExtra("email", "fb" + n + "@example.com"));
        // The last name sent is the last word of the full name: Femi Ade gives Ade.
        assertRegistered(registration, "Facebook", "fb" + n, "fb" + n + "@example.com", "Ade");
    }

    @Test
    public void registerWithGoogle() {
        int n = unique();
        RegistrationActivity registration = startGranted();
        click(registration, R.id.googlePlusIcon);
        // Google's account data uses displayName instead of name, and Gloria Uche is expected to
        // yield the last name Uche.
        answerSignIn(registration, new Intent().putExtra("id", "g" + n)
                .putExtra("displayName", "Gloria Uche").putExtra("email", "g" + n + "@example.com"));
        assertRegistered(registration, "Google", "g" + n, "g" + n + "@example.com", "Uche");
    }

    @Test
    public void registerWithLinkedIn() throws Exception {
        int n = unique();
        RegistrationActivity registration = startGranted();
        click(registration, R.id.linkedInIcon);
        LinkedInDialog dialog = null;
        // Keeps the last LinkedInDialog found among every dialog shown so far.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof LinkedInDialog) dialog = (LinkedInDialog) shown;
        }
        WebView web = dialog.findViewById(R.id.linkedin_web_view);
        // The profile fields are packed URL-encoded into oauth_verifier, and the test expects them
        // to reach the register request unchanged.
        String account = "id=li" + n + "&firstName=Lara&lastName=Bello&emailAddress=li" + n + "@example.com&headline=Data Manager at Nordlicht";
        // Feeding the callback URL to the dialog's WebViewClient replays the redirect that ends
        // the LinkedIn login.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LinkedInDialog.CALLBACK_URL
                + "?oauth_token=t" + n + "&oauth_verifier=" + URLEncoder.encode(account, "UTF-8"));
        idle();
        assertRegistered(registration, "LinkedIn", "li" + n, "li" + n + "@example.com", "Bello");
        // The headline Data Manager at Nordlicht is expected to split around the word at into
        // jobTitle Data Manager and companyName Nordlicht.
        assertEquals("Data Manager/Nordlicht", server.lastRequest("register").get("jobTitle") + "/" + server.lastRequest("register").get("companyName"));
        // The dialog must close once the callback has been handled.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registrationCompleteSubscribesToGlobalTopic() {
        RegistrationActivity registration = start(RegistrationActivity.class, new Intent());
        // The topic must not be subscribed before the broadcast, so the later check shows the
        // receiver did it.
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
        // The broadcast goes through LocalBroadcastManager, so only a receiver the activity
        // registered there can act on it.
        LocalBroadcastManager.getInstance(registration).sendBroadcast(new Intent("registrationComplete"));
        idle();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    @Test
    public void termsAndPrivacyLinksOpenWebViewOnThePassedUrl() {
        RegistrationActivity registration = start(RegistrationActivity.class, new Intent());
        // Both links are checked the same way: each must start WebViewActivity, and that activity
        // must load the URL carried by the intent it received.
        for (int link : new int[]{R.id.termsOfUse, R.id.privacyPolicy}) {
            click(registration, link);
            Intent opened = nextStarted(registration);
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            WebViewActivity page = start(WebViewActivity.class, opened);
            WebView web = page.findViewById(R.id.web_view);
            assertEquals(opened.getStringExtra("http://gbacard.com"), shadowOf(web).getLastLoadedUrl());
            if (link == R.id.privacyPolicy) {
                // For the privacy link the loaded address is also pinned to the privacy-policy
                // page.
                assertEquals("http://cardapp.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void registrationRejectsInvalidFieldsAndTakenEmail() {
        int n = unique();
        String taken = "taken" + n + "@example.com";
        Contact first = new Contact();
        first.setFirstName("Tayo");
        first.setLastName("Bassey");
        first.setPrimaryEmail(taken);
        assertEquals(1, new WebService().registerUser(app, first));
        // Snapshot of the last register request, used below to show that invalid input never
        // reaches the server.
        Map<String, String> before = server.lastRequest("register");

        // Phone 12 is the first field to fail, and the other fields are valid, so each message
        // below comes from the one field just changed.
        RegistrationActivity registration = fillForm("12", "ok" + n + "@example.com", "Ada", "Eze");
        assertRejected(registration, "Invalid Phone Number!", "Please provide a valid phone number");
        // A phone number with +, dashes, brackets and spaces is accepted, which lets validation
        // move on to the email.
        type(registration, R.id.phoneNumber, "+234-(803) 555-" + n);
        type(registration, R.id.email, "bad@");
        assertRejected(registration, "Invalid Email Address!",
                "Please provide a valid email address. \n Avoid Symbols such as ('?$%&#!*)");
        type(registration, R.id.email, "ok" + n + "@example.com");
        // A single letter padded with spaces is still rejected as too short.
        type(registration, R.id.firstName, " A ");
        assertRejected(registration, "Invalid First Name!", "Please provide a valid first name. \n(First Name too short)");
        type(registration, R.id.firstName, "Ada");
        type(registration, R.id.lastName, "E");
        assertRejected(registration, "Invalid Last Name!", "Please provide a valid last name. \n(Last Name too short)");
        // None of the four rejected attempts changed the last register request.
        assertEquals(before, server.lastRequest("register"));

        type(registration, R.id.lastName, "Eze");
        type(registration, R.id.email, taken);
        // With valid fields but a registered email, the request does go to the server, and the
        // server's refusal is shown as User Already Exist.
        assertRejected(registration, "User Already Exist!", "This Email Address/Phone Number is already registered .");
        assertEquals(taken, server.lastRequest("register").get("primaryEmail"));
    }

    @Test
    public void unreachableServiceGivesCodeZeroAndNoConnectionToast() throws Exception {
        int n = unique();
        Contact contact = new Contact();
        contact.setFirstName("Uju");
        contact.setLastName("Nna");
        contact.setPrimaryEmail("off" + n + "@example.com");
        RegistrationActivity registration = fillForm("0702" + n, "off" + n + "@example.com", "Uju", "Nna");
        offline(() -> {
            // Offline, WebService.registerUser returns 0 instead of a success code.
            assertEquals(0, new WebService().registerUser(app, contact));
            click(registration, R.id.registerButton);
        });
        assertEquals(app.getString(R.string.error_no_connection), toast());
        assertNull(nextStarted(registration));
        // No register request for this email was recorded, neither from the direct call nor from
        // the button.
        assertFalse(("off" + n + "@example.com").equals(server.lastRequest("register").get("primaryEmail")));
    }

    @Test
    public void cancelledOrDeniedPermissionsUnblockTheForm() {
        RegistrationActivity registration = start(RegistrationActivity.class, new Intent());
        // Without granted permissions the click shows the loading frame and an explanation dialog
        // instead of registering.
        click(registration, R.id.registerButton);
        assertEquals(View.VISIBLE, registration.findViewById(R.id.loading_frame).getVisibility());
        assertEquals("You need to grant access to Write To Storage, Read Contacts, Write Contacts", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining hides the loading frame again, and pressing Back below must do the same.
        assertEquals(View.GONE, registration.findViewById(R.id.loading_frame).getVisibility());
        click(registration, R.id.registerButton);
        ShadowDialog.getLatestDialog().cancel(); // Back
        idle();
        assertEquals(View.GONE, registration.findViewById(R.id.loading_frame).getVisibility());

        // Accepting the dialog this time leads to the permission request, which is answered below
        // by hand with every permission denied.
        click(registration, R.id.registerButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(registration).getLastRequestedPermission();
        // One PERMISSION_DENIED entry per requested permission keeps the results array the same
        // length as the permissions array.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        registration.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("Some Permission is still Denied", toast());
        assertEquals(View.GONE, registration.findViewById(R.id.loading_frame).getVisibility());
        // After denial the form container is visible and the loading frame hidden, so the form can
        // be submitted again.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.container).getVisibility());
    }

    /**
     * Grants storage access and both contacts permissions before start, so no permission dialog
     * appears.
     */
    private RegistrationActivity startGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        return start(RegistrationActivity.class, new Intent());
    }

    private RegistrationActivity fillForm(String phone, String email, String firstName, String lastName) {
        RegistrationActivity registration = startGranted();
        type(registration, R.id.phoneNumber, phone);
        type(registration, R.id.email, email);
        type(registration, R.id.firstName, firstName);
        type(registration, R.id.lastName, lastName);
        return registration;
    }

    /**
     * Takes the intent the sign-in icon launched for a result and returns it to the activity with
     * RESULT_OK and the given account extras, then idles so the registration that follows can run.
     */
    private static void answerSignIn(Activity activity, Intent account) {
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, account);
        idle();
    }

    /**
     * Checks the recorded register request for the provider's option, access id, email and last
     * name, and that SetPasswordActivity comes next.
     */
    private static void assertRegistered(Activity registration, String option, String accessId, String email, String lastName) {
        Map<String, String> sent = server.lastRequest("register");
        assertEquals(option, sent.get("signUpOption"));
        assertEquals(accessId, sent.get("socialMediaAccessId"));
        assertEquals(email, sent.get("primaryEmail"));
        assertEquals(lastName, sent.get("lastName"));
        assertEquals(SetPasswordActivity.class.getName(), nextStarted(registration).getComponent().getClassName());
    }

    /**
     * Clicks register and expects a dialog whose alertTitle view and message match, with no new
     * activity started.
     */
    private static void assertRejected(Activity registration, String title, String message) {
        click(registration, R.id.registerButton);
        TextView titleView = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals(title, titleView.getText().toString());
        assertEquals(message, dialogMessage());
        assertNull(nextStarted(registration));
    }
}
