/*
 * Feeds hand-built SMS_RECEIVED broadcasts to the app's receiver and follows what it does with
 * card texts. A text in the card format raises a notification whose intent opens
 * ContactProfileActivity. Opening it stores the contact locally as unsynced, writes it to the
 * address book, and offers to text the user's own card back. Other texts are passed on to later
 * receivers, while card texts stop at the app, and each card gets its own notification with its
 * own extras.
 */
package brabevia.gbacard.com.gbacard.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.activities.ContactProfileActivity;
import brabevia.gbacard.com.gbacard.activities.EditContactProfileActivity;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListeningToSMSTest extends AppTestSupport {
    /**
     * Card text in the format the receiver parses: a prefix, then comma-separated Name, Phone,
     * Email and Address fields.
     */
    private static final String CARD = "GbaCard::Name:Tunde Bello,Phone:0809777,Email:tunde@example.com,Address:12 Marina Lagos";

    @Test
    public void cardSmsNotifiesAndOpeningItSavesTheContactAndSendsOwnCardBack() {
        logIn(71, "Ada Obi", "0803111", "ada@example.com");
        // the host has no SMS service to name the default subscription, so SmsManager.divideMessage would throw
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        // Ordered, so receivers run one after another and the app's receiver can stop the
        // broadcast from going further.
        app.sendOrderedBroadcast(sms("+2348097770000", CARD), null);
        idle();

        List<Notification> notifications = notifications();
        assertEquals(1, notifications.size());
        // The saved intent inside the notification's PendingIntent is what tapping the
        // notification would start.
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ContactProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("+2348097770000", open.getStringExtra("senderPhoneNumber"));
        assertTrue(open.hasExtra("receiveAndSend"));
        // The whole parsed card travels as a serialized Contact, including the address, the last
        // field.
        assertEquals("12 Marina Lagos", ((Contact) open.getSerializableExtra("contactDetail")).getAddress());

        ContactProfileActivity profile = start(ContactProfileActivity.class, open);
        assertEquals("Tunde Bello", ((TextView) profile.findViewById(R.id.profile_fullName)).getText().toString());
        // Opening the profile is what saves the row, which starts out unsynced as FALSE.
        Contact row = new ContactsDatabaseHandler(app).getAllContactsFromSQLiteDB().get(0);
        assertEquals("0809777", row.getPrimaryPhoneNumber());
        assertEquals("FALSE", row.getIsSyncedToOnlineDBStatus());
        // Address-book writes show up as content provider operations batched against the contacts
        // authority.
        String addressBook = shadowOf(profile.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        assertTrue(addressBook, addressBook.contains("Tunde Bello") && addressBook.contains("0809777"));

        // The send-back offer names the contact taken from the card.
        assertEquals("Do you want to send your contact to Tunde Bello?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+2348097770000", sent.getDestinationAddress());
        // The reply is the logged-in user's own card, sent to the sender's number; Address is
        // empty because logIn gave the user none.
        assertEquals("gbacard::Name:Ada Obi,Phone:0803111,Email:ada@example.com,Address:", sent.getText());

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_profile));
        // The edit menu item starts the editor; starting it from the captured intent shows the
        // card's phone and email.
        EditContactProfileActivity edit = start(EditContactProfileActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals("0809777 tunde@example.com", ((TextView) edit.findViewById(R.id.phoneNumber)).getText()
                + " " + ((TextView) edit.findViewById(R.id.email)).getText());
        // Delete asks first, and the stored row is gone only after confirming.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new ContactsDatabaseHandler(app).getAllContactsFromSQLiteDB().isEmpty());
    }

    @Test
    public void onlyCardTextsAreTakenAndKeptFromOtherApps() {
        // An array cell, so the anonymous receiver can change the count.
        int[] passedOn = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passedOn[0]++;
            }
        }, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // This text contains Name: but not the card prefix, so it is not taken as a card and
        // reaches the second receiver.
        app.sendOrderedBroadcast(sms("5550001", "Lunch at noon? Name:Bola"), null);
        idle();
        assertEquals(1, passedOn[0]);
        assertEquals(0, notifications().size());

        app.sendOrderedBroadcast(sms("5550001", CARD), null);
        idle();
        // The card raises a notification, and the count stays at 1 because the broadcast is
        // stopped before the second receiver.
        assertEquals(1, passedOn[0]);
        assertEquals(1, notifications().size());
    }

    @Test
    public void twoCardsGiveTwoNotificationsEachOpeningItsOwnContact() {
        app.sendOrderedBroadcast(sms("+2348097770000", CARD), null);
        idle();
        // A second sender with a different name, so the two notifications can be told apart.
        app.sendOrderedBroadcast(sms("+2348055550000", CARD.replace("Tunde Bello", "Kemi Ola")), null);
        idle();

        List<Notification> notifications = notifications();
        assertEquals(2, notifications.size());
        Set<String> opened = new HashSet<>();
        for (Notification notification : notifications) {
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            opened.add(((Contact) open.getSerializableExtra("contactDetail")).getFullName() + " " + open.getStringExtra("senderPhoneNumber"));
        }
        // Compared as sets so that the order of the notifications does not matter.
        assertEquals(new HashSet<>(Arrays.asList("Tunde Bello +2348097770000", "Kemi Ola +2348055550000")), opened);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** An SMS-DELIVER as the radio hands it over: service-centre address, then the TPDU. */
    private static Intent sms(String sender, String text) {
        // Builds a deliver-format PDU for the given sender and text; encodedMessage holds only the
        // TPDU.
        SmsMessage.SubmitPdu deliver = SmsMessage.getSmsPdu(1, SmsManager.STATUS_ON_ICC_READ, null,
                sender, text, System.currentTimeMillis());
        byte[] tpdu = deliver.encodedMessage;
        // One extra leading byte is left at 0, the length of an empty service-centre address, so
        // the TPDU starts at offset 1.
        byte[] pdu = new byte[tpdu.length + 1];
        System.arraycopy(tpdu, 0, pdu, 1, tpdu.length);
        // The pdus extra is an array of byte arrays, one per message part; here there is a single
        // part.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new byte[][]{pdu});
    }
}
