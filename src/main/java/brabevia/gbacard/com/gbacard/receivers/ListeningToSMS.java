/*
 * Reads incoming SMS broadcasts, joins their parts, and when the text starts with the GbaCard
 * marker, parses a name, phone, email and address into a Contact and stops the broadcast.
 * displayNotificationInActivity then posts a tappable notification that opens
 * ContactProfileActivity with that contact and the sender's number. playNotificationSound then
 * plays one of two raw sounds chosen by the date. onReceive fills the sender and
 * notificationManager fields that displayNotificationInActivity reads, so it has to run first.
 * Failures are printed and sent to the app's exception tracker, never rethrown.
 */
package brabevia.gbacard.com.gbacard.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.activities.ContactProfileActivity;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.others.Constants;

public class ListeningToSMS extends BroadcastReceiver {
    /**
     * Originating address of the first message part, set in onReceive and passed to the profile
     * screen as "senderPhoneNumber".
     */
    private String sender;
    private String name, phone, email, address;
    private Contact userContact;
    /**
     * Static, so the counter keeps counting across receiver instances in one process; it is
     * incremented before each use, so the first notification gets id 101.
     */
    private static int notificationId = 100;
    /**
     * Fetched anew on each onReceive; displayNotificationInActivity uses it without looking it up
     * itself.
     */
    private NotificationManager notificationManager;


    @Override
    public void onReceive(Context context, Intent intent) {

            try {
                Log.i("GBACARD", "SMS Listener is Listening");

                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                SmsMessage[] msgs = null;
                // The intent's action must be non-null here; a null action or a missing "pdus"
                // extra throws and ends in the outer catch.
                if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                    Bundle bundle = intent.getExtras();

                    if (bundle != null) {
                        //---retrieve the SMS message received---
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        msgs = new SmsMessage[pdus.length];

                        StringBuilder smsMessageBody = new StringBuilder();

                        for (int i = 0; i < msgs.length; i++) {
                            // Each PDU is one part of a possibly multipart message, so appending
                            // the bodies in order rebuilds the full text.
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                            smsMessageBody.append(msgs[i].getMessageBody().toString());
                        }

                        //---the sender is the first pdus element
                        sender = msgs[0].getOriginatingAddress().toString();

                        //---medium: GbaCard::(contact),(signature)---
                        String [] splitMessageBody = smsMessageBody.toString().split("::");
                        String medium = splitMessageBody[0];

                        // The marker is matched ignoring case; any other message leaves the
                        // broadcast untouched for other receivers.
                        if (medium.equalsIgnoreCase("gbacard")) {
                            // stop the sms message to other devices
                            abortBroadcast();

                            Log.i("GBACARD", "GbaCard message entered");

                            try {

                                // split the contact views from the rest of the msg
                                String contact = splitMessageBody[1];

                                // split the contact views into its individual constituents
                                String[] contactsMessage = contact.split(",");

                                // Fewer than four comma-separated fields throw
                                // ArrayIndexOutOfBoundsException here, which the inner catch turns
                                // into the "Contact not saved!" toast.
                                Log.i("GBACARD", "contactMessage[0]: " + contactsMessage[0]);
                                Log.i("GBACARD", "contactMessage[1]: " + contactsMessage[1]);
                                Log.i("GBACARD", "contactMessage[2]: " + contactsMessage[2]);
                                Log.i("GBACARD", "contactMessage[3]: " + contactsMessage[3]);


                                // split each message into its key and value
                                String[] nameArray = contactsMessage[0].split(":");
                                String[] phoneArray = contactsMessage[1].split(":");
                                String[] emailArray = contactsMessage[2].split(":");
                                String[] addressPlusSignatureArray = contactsMessage[3].split(":");

                                Log.i("GBACARD", "nameArray[0]: " + nameArray[0] + ".....nameArray[1]: " + nameArray[1]);
                                // Only the text between the first and second colon is kept and the
                                // key is ignored, so "Name:Ada" gives "Ada" and any further colon
                                // cuts the value short.
                                name = nameArray[1];

                                Log.i("GBACARD", "phoneArray[0]: " + phoneArray[0] + ".....phoneArray[1]: " + phoneArray[1]);
                                phone = phoneArray[1];

                                Log.i("GBACARD", "emailArray[0]: " + emailArray[0] + ".....emailArray[1]: " + emailArray[1]);
                                email = emailArray[1];

                                Log.i("GBACARD", "addressPlusSignatureArray[0]: " + addressPlusSignatureArray[0] + ".....addressPlusSignatureArray[1]: " + addressPlusSignatureArray[1]);
                                // The address part ends with a trailing "Sent …" phrase: "Lagos
                                // Sent via app" splits at the whole word "Sent" into "Lagos ",
                                // which trim turns into "Lagos".
                                address = (addressPlusSignatureArray[1].split("\\bSent\\b"))[0].trim();

                                // log the parsed contact details
                                Log.i("GBACARD", "Name: " + name);
                                Log.i("GBACARD", "Phone: " + phone);
                                Log.i("GBACARD", "Email: " + email);
                                Log.i("GBACARD", "Address: " + address);

                                // Setting up our contact details after receiving from sms:
                                userContact = new Contact();
                                userContact.setFullName(name);
                                userContact.setPrimaryPhoneNumber(phone);
                                userContact.setPrimaryEmail(email);
                                // The concatenated phone and email lists hold just the one value
                                // received.
                                userContact.setConcatenatedPhoneNumbers(phone);
                                userContact.setConcatenatedEmails(email);
                                userContact.setAddress(address);

                                displayNotificationInActivity(context, userContact);

                            } catch (Exception e) {
                                e.printStackTrace();
                                MyApplication.getInstance().trackException(e);
                                // The toast shows whatever of name, phone and email were set
                                // before the failure.
                                Toast.makeText(context, name + phone + email + " " + "Contact not saved!", Toast.LENGTH_SHORT).show();
                            }

                        } // if so

                    }// if so
                }// if so

            } catch (Exception e) {
                e.printStackTrace();

                MyApplication.getInstance().trackException(e);
            }// try catch
    }


    /**
     * Builds a high-priority, auto-cancelling notification for the parsed contact, posts it, then
     * plays the sound and logs a tracking event; any exception only stops the remaining steps.
     */
    public void displayNotificationInActivity(Context context, Contact contact){
        try{
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setTicker("New Contact Card");
            mBuilder.setContentTitle("You have received a new contact card");
            mBuilder.setContentText("Tap to save " + contact.getFullName() + "'s contact.");
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            // set small icon depending on the API level
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // From Lollipop on, small icons are drawn as a silhouette from their alpha
                // channel, which is why the transparent variant is used there.
                mBuilder.setSmallIcon(R.drawable.ic_icon_transparent);
            } else{
                mBuilder.setSmallIcon(R.drawable.logo3);
            }


            Intent myIntent = new Intent (context, ContactProfileActivity.class);
            myIntent.putExtra("receiveAndSend", "receiveAndSend");
            myIntent.putExtra("contactDetail", contact);
            myIntent.putExtra("senderPhoneNumber", sender); // send sender phone number to ContactProfileActivity to display in the "Sent by" textview

            // Using the fresh counter as the request code gives each notification its own
            // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier,
            // still-pending card.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, ++notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            // The same counter is the notification id, so each new card is added beside earlier
            // ones instead of replacing them.
            notificationManager.notify(notificationId, mBuilder.build());

            playNotificationSound(context);

            MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_RECEIVE_SMS, Constants.SMS_RECEIVED_ACTION, Constants.SMS_RECEIVED_LABEL);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the seasonal or regular sound by comparing now with the period bounds, e.g. 15
     * December is after the start and 5 January is before the end, so both get the seasonal sound,
     * while 1 June matches neither test.
     */
    public void playNotificationSound(Context context) {
        try {
            // the period runs from December 1 to January 10, so it spans the turn of the year
            if (getCurrentDate().after(getStartOfChristmasPeriod()) || getCurrentDate().before(getEndOfChristmasPeriod())) {

                Log.i("GBACARD", "IT IS CHRISTMAS PERIOD");

                // Builds an android.resource URI naming a raw resource in this app's own package.
                Uri defaultRingtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/christmas_notification");
                Ringtone r = RingtoneManager.getRingtone(context, defaultRingtoneUri);
                r.play();
            } // if so
            else {
                Log.i("GBACARD", "IT IS NOT CHRISTMAS PERIOD");

                Uri defaultRingtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
                Ringtone r = RingtoneManager.getRingtone(context, defaultRingtoneUri);
                r.play();
            }// else
        } catch (Exception e) {
            e.printStackTrace();

            MyApplication.getInstance().trackException(e);
        }// try catch
    }

    /**
     * Calendar.getInstance keeps the current year and clock time, so only the month and day
     * change; the same holds for the end of the period.
     */
    private static Calendar getStartOfChristmasPeriod() {
        Calendar calStartOfChristmasPeriod = Calendar.getInstance();
        calStartOfChristmasPeriod.set(Calendar.MONTH, Calendar.DECEMBER);
        calStartOfChristmasPeriod.set(Calendar.DAY_OF_MONTH, 1);

        return calStartOfChristmasPeriod;
    }

    private static Calendar getEndOfChristmasPeriod() {
        Calendar calEndOfChristmasPeriod = Calendar.getInstance();
        calEndOfChristmasPeriod.set(Calendar.MONTH, Calendar.JANUARY);
        calEndOfChristmasPeriod.set(Calendar.DAY_OF_MONTH, 10);

        return calEndOfChristmasPeriod;
    }

    public static Calendar getCurrentDate() {
        return Calendar.getInstance();
    }
}
