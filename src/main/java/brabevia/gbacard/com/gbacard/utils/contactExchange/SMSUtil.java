package brabevia.gbacard.com.gbacard.utils.contactExchange;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import brabevia.gbacard.com.gbacard.app.MyApplication;

/**
 * Opens the SMS app and sends the contact exchange SMS.
 */
public class SMSUtil {

    /**
     * Opens the SMS app on a new message to the given number.
     */
    public void sendSMSUsingPhoneNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Opens the SMS app with the given text as the message, for the user to pick the recipient.
     */
    public void sendOtherSMS(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }

    /**
     * Sends the message to the number straight away, e.g. the user's own card as
     * "gbacard::Name:..,Phone:..,Email:..,Address:..". A message longer than one SMS is sent in parts.
     */
    public void sendContactExchangeSMS(Context context, String phoneNumber, String message) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(message);

            if (parts.size() > 1) {
                smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
            } else {
                smsManager.sendTextMessage(phoneNumber, null, message, null, null);
            }

            Log.i("GBACARD", "Contact exchange SMS sent to " + phoneNumber);
            Toast.makeText(context, "Contact Sent", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
            Toast.makeText(context, "Contact not sent. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
