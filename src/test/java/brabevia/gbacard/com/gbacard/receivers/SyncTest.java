/*
 * Drives the contact sync receivers and SyncService against the test server.
 * SyncBroadcastReceiverOld uploads local contacts, inserting unsynced rows and updating synced
 * ones. It then records the sync time and posts a notification, but only when the server accepts.
 * SyncBroadcastReceiverOldOld asks the server on a background task whether rows are waiting for
 * the user; if so, it starts SyncService, which pulls them into the local database marked as
 * synced.
 */
package brabevia.gbacard.com.gbacard.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.services.SyncService;
import brabevia.gbacard.com.gbacard.webservices.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTestSupport {

    @Test
    public void alarmInsertsNewCardsUpdatesSyncedOnesAndNotifies() {
        // Adds unique() to a large base so that the user id stays clear of the small fixed ids
        // used with logIn elsewhere, and contactsOf sees only this test's uploads.
        int userId = 700000 + unique();
        logIn(userId, "Ada Obi", "0803111", "ada@example.com");
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);
        int tunde = (int) db.addContactToSQLiteDB(card("Tunde Bello"));

        // The receiver is named explicitly, so the broadcast reaches it without an action.
        app.sendBroadcast(new Intent(app, SyncBroadcastReceiverOld.class));
        idle();
        Contact synced = db.getContactFromSQLiteDBById(tunde);
        // After upload the local row is marked TRUE and holds the server's id, which must match
        // the contactMysqlId the server stored.
        assertEquals("TRUE", synced.getIsSyncedToOnlineDBStatus());
        List<Map<String, String>> onServer = server.contactsOf(userId);
        assertEquals(1, onServer.size());
        assertEquals(String.valueOf(synced.getMySQLId()), onServer.get(0).get("contactMysqlId"));

        // Edits a synced row and adds an unsynced one, so the second run takes both paths: update
        // for the first row, insert for the second.
        synced.setFullName("Tunde Ade");
        db.updateContactFromSQLiteDBById(synced);
        db.addContactToSQLiteDB(card("Kemi Ola"));
        app.sendBroadcast(new Intent(app, SyncBroadcastReceiverOld.class));
        idle();
        assertEquals(String.valueOf(synced.getMySQLId()), server.lastRequest("update_contact_to_sync").get("contactMysqlId"));
        onServer = server.contactsOf(userId);
        assertEquals(2, onServer.size());
        // Index 0 is the updated row and index 1 is the newly inserted one.
        assertEquals("Tunde Ade", onServer.get(0).get("fullName"));
        assertEquals("Kemi Ola", onServer.get(1).get("fullName"));

        String lastSync = PreferenceManager.getDefaultSharedPreferences(app).getString("lastSyncDate", "");
        // The saved time must be two two-digit fields and a four-digit year joined by dashes, then
        // hours, minutes and seconds with two digits each.
        assertTrue(lastSync, lastSync.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // After two successful runs only one notification is present.
        assertEquals(1, notifications.size());
        assertEquals("Sync Complete", shadowOf(notifications.get(0)).getContentTitle().toString());
    }

    @Test
    public void refusedUploadShowsNoSyncCompleteAndSavesNoDate() {
        logIn(700000 + unique(), "Ada Obi", "0803111", "ada@example.com");
        Contact gone = card("Tunde Bello");
        gone.setIsSyncedToOnlineDBStatus("TRUE");
        gone.setMySQLId(999999); // no such row on the server, which refuses the update
        new ContactsDatabaseHandler(app).addContactToSQLiteDB(gone);

        app.sendBroadcast(new Intent(app, SyncBroadcastReceiverOld.class));
        idle();
        // The update is still attempted with the unknown id, and after the refusal nothing records
        // success.
        assertEquals("999999", server.lastRequest("update_contact_to_sync").get("contactMysqlId"));
        // The date key stays unset, so the lookup returns its default.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("lastSyncDate", ""));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void pendingServerRowsStartSyncServiceWhichPullsTheCards() throws Exception {
        int userId = 700000 + unique();
        logIn(userId, "Ada Obi", "0803111", "ada@example.com");
        Intent check = new Intent(app, SyncBroadcastReceiverOldOld.class);
        // getReceiverInfo throws if the receiver is not declared for the app, hence the throws
        // clause on the test.
        app.getPackageManager().getReceiverInfo(new ComponentName(app, SyncBroadcastReceiverOldOld.class), 0);
        app.sendBroadcast(check);
        idle();
        // With no rows for this user on the server, no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        // Puts a row straight onto the server rather than into the local database, so the server
        // has a pending row for this user.
        assertEquals(1, new WebService().insertNewContactToServer(app, card("Kemi Ola")));
        // the server is asked on the background executor, not on the main thread
        List<Runnable> background = new ArrayList<>();
        // Collecting the runnables holds the task until the test runs it by hand.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        app.sendBroadcast(check);
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        // Exactly one background task was queued, and nothing has started yet.
        assertEquals(1, background.size());
        background.get(0).run();
        // Idling after the task lets its main-thread result step run, which starts the service.
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        // The extra carries the pending count from the server's answer.
        assertEquals("Unsynced Rows Count 1", started.getStringExtra("syncIntentData"));

        // Runs the IntentService's work directly on this thread.
        Robolectric.buildIntentService(SyncService.class, started).create().handleIntent();
        List<Contact> local = new ContactsDatabaseHandler(app).getAllContactsFromSQLiteDB();
        assertEquals(1, local.size());
        assertEquals("Kemi Ola", local.get(0).getFullName());
        // The pulled row keeps the server's id and is marked as synced.
        assertEquals(server.contactsOf(userId).get(0).get("contactMysqlId"), String.valueOf(local.get(0).getMySQLId()));
        assertEquals("TRUE", local.get(0).getIsSyncedToOnlineDBStatus());
        // Background tasks now run inline, so the last check completes within idle; after the pull
        // it starts nothing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app.sendBroadcast(check);
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static Contact card(String fullName) {
        Contact contact = new Contact();
        contact.setFullName(fullName);
        // Each card gets a distinct phone number from unique().
        contact.setPrimaryPhoneNumber("0809" + unique());
        contact.setIsSyncedToOnlineDBStatus("FALSE");
        return contact;
    }
}
