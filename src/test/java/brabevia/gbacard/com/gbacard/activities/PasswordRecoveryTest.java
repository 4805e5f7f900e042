/*
 * End-to-end Robolectric tests of password recovery. ForgotPasswordActivity mails a code,
 * EnterConfirmationCodeActivity shows a masked email and checks the code, and
 * ChangePasswordActivity sets the new password and returns to login. Each step's started intent is
 * passed straight to the next activity, so its extras carry the recovery email along. Users are
 * registered through WebService beforehand, the code is read back from the test server, and
 * WebService logins at the end show which password works.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;


import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.models.DeviceInfo;
import brabevia.gbacard.com.gbacard.models.GbaCardUser;
import brabevia.gbacard.com.gbacard.webservices.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PasswordRecoveryTest extends AppTestSupport {

    @Test
    public void recoverPasswordWithMailedCodeThenLogInWithTheNewOne() {
        int n = unique();
        // The local part starts with p and ends with x, so the masked form has known first and
        // last characters around the middle that depends on n.
        String local = "pw" + n + "x";
        String email = local + "@example.com";
        registerWithPassword(email, "old" + n);

        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent());
        type(forgot, R.id.recoveryEmail, email);
        click(forgot, R.id.continue_button);
        assertEquals(app.getString(R.string.mail_sent_successfully), toast());
        Intent next = nextStarted(forgot);
        assertEquals(EnterConfirmationCodeActivity.class.getName(), next.getComponent().getClassName());

        EnterConfirmationCodeActivity confirm = start(EnterConfirmationCodeActivity.class, next);
        // Masking keeps the first and last characters of the local part and of the domain name
        // before .com and stars the rest: for n = 7 the local part pw7x becomes p**x and example
        // becomes e*****e, giving p**x@e*****e.com.
        assertEquals("p" + "*".repeat(local.length() - 2) + "x@e*****e.com", shown(confirm));
        // The code is the one the test server recorded as mailed to this address.
        type(confirm, R.id.confirmation_codeBox, server.lastConfirmationCode(email));
        click(confirm, R.id.confirm_button);
        next = nextStarted(confirm);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        ChangePasswordActivity change = start(ChangePasswordActivity.class, next);
        type(change, R.id.password, "new" + n);
        type(change, R.id.confirm_password, "new" + n);
        click(change, R.id.set_password_button);
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        // The new password must log in with code 1, while the replaced one now returns 2.
        assertEquals(1, login(email, "new" + n));
        assertEquals(2, login(email, "old" + n));
    }

    @Test
    public void recoveryRefusesUnknownEmailWrongCodeAndNoConnection() throws Exception {
        int n = unique();
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent());
        type(forgot, R.id.recoveryEmail, "nobody" + n + "@example.com");
        click(forgot, R.id.continue_button);
        // An address the server does not know gives the error_no_user_found toast and no next
        // screen.
        assertEquals(app.getString(R.string.error_no_user_found), toast());
        assertNull(nextStarted(forgot));

        String email = "wrong" + n + "@example.com";
        registerWithPassword(email, "old" + n);
        // The code is sent directly through WebService and the confirmation screen is started with
        // a hand-built intent holding recoveryEmail, skipping ForgotPasswordActivity.
        assertEquals(1, new WebService().sendConfirmationCodeByEmail(app, email));
        EnterConfirmationCodeActivity confirm = start(EnterConfirmationCodeActivity.class,
                new Intent().putExtra("recoveryEmail", email));
        // Appending 9 makes the typed code differ from the mailed one.
        type(confirm, R.id.confirmation_codeBox, server.lastConfirmationCode(email) + "9");
        click(confirm, R.id.confirm_button);
        assertEquals("Please enter the correct Confirmation Code sent to your mail.", dialogMessage());
        assertNull(nextStarted(confirm));

        type(confirm, R.id.confirmation_codeBox, server.lastConfirmationCode(email));
        // The correct code sent while offline must fail with the no-connection toast, and the
        // loading overlay must be hidden again so the form stays usable.
        offline(() -> click(confirm, R.id.confirm_button));
        assertEquals(app.getString(R.string.error_no_connection), toast());
        assertEquals(View.GONE, confirm.findViewById(R.id.loading_frame).getVisibility());
        assertNull(nextStarted(confirm));
    }

    @Test
    public void malformedRecoveryEmailIsShownUnmasked() {
        EnterConfirmationCodeActivity confirm = start(EnterConfirmationCodeActivity.class,
                new Intent().putExtra("recoveryEmail", "no-at-sign"));
        // generateHashedEmail returns an empty string when there is no @, and the screen is
        // expected to fall back to the raw address rather than show nothing.
        assertEquals("", confirm.generateHashedEmail("no-at-sign"));
        assertEquals("no-at-sign", shown(confirm));
    }

    private static String shown(EnterConfirmationCodeActivity confirm) {
        return ((TextView) confirm.findViewById(R.id.hashedEmail)).getText().toString();
    }

    /**
     * Returns the raw WebService login code, so callers can compare the success and rejection
     * values.
     */
    private int login(String username, String password) {
        return new WebService().loginWithPhoneNumberOrEmail(app, new GbaCardUser(username, password, new DeviceInfo(app)));
    }

    /** Registers a user on the server with a password, then leaves the device logged out. */
    private void registerWithPassword(String email, String password) {
        Contact contact = new Contact();
        contact.setFirstName("Ife");
        contact.setLastName("Oni");
        contact.setPrimaryEmail(email);
        WebService webService = new WebService();
        assertEquals(1, webService.registerUser(app, contact));
        assertEquals(1, webService.setUserPassword(app, password));
        // Clearing the default preferences file removes the session that registration left behind,
        // while the account stays on the server.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
    }
}
