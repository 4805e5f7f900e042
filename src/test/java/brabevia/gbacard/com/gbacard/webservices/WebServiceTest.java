/*
 * Runs WebService calls against the server from AppTestSupport and checks their return codes and
 * what they leave in Preferences, the SQLite contacts store and the server's recorded requests.
 * Each test builds e-mails and phone numbers from unique() so its accounts differ from other
 * tests', and registers accounts through register, which asserts that registerUser returned 1. The
 * check calls answer 1 for not yet registered and 2 for found; the social login answers 1 on
 * success and 2 for an unknown access id.
 */
package brabevia.gbacard.com.gbacard.webservices;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.models.DeviceInfo;
import brabevia.gbacard.com.gbacard.models.GbaCardUser;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WebServiceTest extends AppTestSupport {
    /**
     * JUnit makes a new test instance for each test method, so this WebService is not shared
     * between tests.
     */
    private final WebService webService = new WebService();

    @Test
    public void emailChecksAndSocialMediaLogin() {
        int n = unique();
        String email = "social" + n + "@example.com";
        Contact probe = new Contact();
        probe.setPrimaryEmail(email);
        Contact phoneOnly = new Contact();
        phoneOnly.setPrimaryPhoneNumber("0806" + n);
        // Before registering, all three checks return 1, whether by e-mail alone or by a contact
        // carrying only an e-mail or only a phone number.
        assertEquals(1, webService.checkIfEmailExistOnServer(email));
        assertEquals(1, webService.checkIfEmailOrPhoneNumberExistOnServer(probe));
        assertEquals(1, webService.checkIfEmailOrPhoneNumberExistOnServer(phoneOnly));
        // registerUser sets the server id on the contact passed in; the test keeps it to compare
        // with the id stored by the later login.
        int userId = register("Ngozi", "Okafor", email, "0806" + n, "facebook", "fb-" + n).getId();
        assertEquals(2, webService.checkIfEmailExistOnServer(email));
        assertEquals(2, webService.checkIfEmailOrPhoneNumberExistOnServer(probe));
        assertEquals(2, webService.checkIfEmailOrPhoneNumberExistOnServer(phoneOnly));
        // The last recorded check came from phoneOnly, so with no e-mail the phone number is sent
        // in the emailOrPhoneNumber field.
        assertEquals("0806" + n, server.lastRequest("check_email_or_phone_number").get("emailOrPhoneNumber"));

        // Clears the default shared preferences (package name plus _preferences, mode 0 private)
        // written by the registration, so the stored id reads 0 and the failed login below can be
        // seen to store nothing; commit writes before returning.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
        Preferences pref = new Preferences(app);
        // An unknown access id gives 2 and leaves the stored MySQL id at 0.
        assertEquals(2, webService.loginWithSocialMedia(app, new GbaCardUser("fb-none" + n, null, new DeviceInfo(app))));
        assertEquals(0, pref.getAppUserMySQLId());
        assertEquals(1, webService.loginWithSocialMedia(app, new GbaCardUser("fb-" + n, null, new DeviceInfo(app))));
        assertEquals("fb-" + n, server.lastRequest("login_with_social_media").get("username"));
        // pref was built before the login yet sees the new id, so Preferences reads the store on
        // each get rather than once at construction.
        assertEquals(userId, pref.getAppUserMySQLId());
        Contact saved = pref.getUserDetails();
        // The full name is the first and last name joined by a space.
        assertEquals("Ngozi Okafor", saved.getFullName());
        assertEquals("Okafor", saved.getLastName());
        assertEquals(email, saved.getPrimaryEmail());
        assertEquals("facebook", saved.getSignUpOption());
        assertEquals("fb-" + n, saved.getSocialMediaAccessId());
    }

    @Test
    public void oneWordNameLogsInWithAnEmptyLastName() {
        int n = unique();
        String email = "mono" + n + "@example.com";
        register("Ngozi", "", email, "0811" + n, "facebook", "fb1-" + n);
        // setUserPassword is given only app and the password, so it runs before the preferences
        // holding the new registration are cleared.
        assertEquals(1, webService.setUserPassword(app, "pass" + n));
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();

        assertEquals(1, webService.loginWithPhoneNumberOrEmail(app, new GbaCardUser(email, "pass" + n, new DeviceInfo(app))));
        Contact saved = new Preferences(app).getUserDetails();
        // With an empty last name the full name is just "Ngozi", with no trailing space, and the
        // last name stays empty rather than null.
        assertEquals("Ngozi", saved.getFullName());
        assertEquals("Ngozi", saved.getFirstName());
        assertEquals("", saved.getLastName());
        assertEquals(1, webService.loginWithSocialMedia(app, new GbaCardUser("fb1-" + n, null, new DeviceInfo(app))));
        assertEquals("Ngozi", new Preferences(app).getUserDetails().getFirstName());
    }

    @Test
    public void profileUpdateAfterDeleteIsStoredAndFoundByPhone() {
        int n = unique();
        String phone = "0807" + n;
        Contact user = register("Bola", "Ade", "bola" + n + "@example.com", phone, "", "");
        user.setLastName("Adeyemi");
        user.setCompanyName("Acme");
        user.setJobTitle("Chef");
        // The changed last name, company and job title go to the server for the already registered
        // id and are also written to the stored user details.
        assertEquals(1, webService.updateUserProfileAfterDelete(app, user));
        Contact saved = new Preferences(app).getUserDetails();
        assertEquals("Adeyemi", saved.getLastName());
        assertEquals("Acme", saved.getCompanyName());

        Contact found = webService.getUserContactByPrimaryPhoneNumber(phone);
        assertEquals(user.getId(), found.getId());
        // The server rebuilds the full name from the new last name: Bola plus Adeyemi.
        assertEquals("Bola Adeyemi", found.getFullName());
        assertEquals("Acme", found.getCompanyName());
        assertEquals("Chef", found.getJobTitle());
        // A phone number nobody registered gives null, not an empty contact.
        assertNull(webService.getUserContactByPrimaryPhoneNumber("0000" + n));
    }

    @Test
    public void syncPullsAnotherUsersCardOnce() throws Exception {
        int n = unique();
        register("Emeka", "Nwosu", "emeka" + n + "@example.com", "0808" + n, "", "");
        // The last registration becomes the app's current user; its id, me, is what the sync sends
        // in update_sync_status.
        int me = register("Tunde", "Bello", "tunde" + n + "@example.com", "0809" + n, "", "").getId();
        // The sync takes an activity and ProgressDialogs built on it, so Robolectric supplies a
        // real activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);

        assertTrue(webService.syncMySQLDBToSQLite(activity, new ProgressDialog(activity)));
        assertEquals("Emeka Nwosu", db.getContactFromSQLiteDBByPrimaryPhoneNumber("0808" + n).getFullName());
        assertEquals(String.valueOf(me), server.lastRequest("update_sync_status").get("userId"));
        int count = db.getContactsCountFromSQLiteDB();

        // A second sync must add nothing: the card already pulled is not inserted again.
        webService.syncMySQLDBToSQLite(activity, new ProgressDialog(activity));
        assertEquals(count, db.getContactsCountFromSQLiteDB());

        ProgressDialog loader = new ProgressDialog(activity);
        // When the server cannot be reached the sync returns false and must not leave its dialog
        // showing.
        offline(() -> assertFalse(webService.syncMySQLDBToSQLite(activity, loader)));
        assertFalse(loader.isShowing());
    }

    @Test
    public void pendingCountAndDeleteContactById() {
        int n = unique();
        register("Musa", "Bala", "musa" + n + "@example.com", "0810" + n, "", "");
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);
        Contact first = null;
        for (String name : new String[]{"Ife Ola", "Uche Obi"}) {
            Contact card = new Contact();
            card.setFullName(name);
            // The local row id from addContactToSQLiteDB, a long cast to int, is set on the card
            // before it is sent to the server.
            card.setSqliteId((int) db.addContactToSQLiteDB(card));
            assertEquals(1, webService.insertNewContactToServer(app, card));
            if (first == null) first = card;
        }
        // Both inserted cards count as still to be synced.
        assertEquals(2, webService.getCountOfContactsToBeSynced(app));

        assertEquals(1, webService.deleteContactById(app, first));
        // Deleting the same card again returns 0, and the pending count drops by one only.
        assertEquals(0, webService.deleteContactById(app, first));
        assertEquals(1, webService.getCountOfContactsToBeSynced(app));
    }

    private Contact register(String first, String last, String email, String phone, String option, String accessId) {
        Contact user = new Contact();
        user.setFirstName(first);
        user.setLastName(last);
        user.setPrimaryEmail(email);
        user.setPrimaryPhoneNumber(phone);
        user.setSignUpOption(option);
        user.setSocialMediaAccessId(accessId);
        assertEquals(1, webService.registerUser(app, user));
        return user;
    }
}
