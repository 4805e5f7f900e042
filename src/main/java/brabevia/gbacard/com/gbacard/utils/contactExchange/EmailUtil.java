package brabevia.gbacard.com.gbacard.utils.contactExchange;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import brabevia.gbacard.com.gbacard.app.MyApplication;

/**
 * Opens the user's e-mail app.
 */
public class EmailUtil {

    /**
     * Opens a new e-mail to the given address.
     */
    public void sendPlainEmail(Context context, String emailAddress) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        startEmailApp(context, intent);
    }

    /**
     * Opens a new e-mail with the given subject and text, for the user to pick the recipient.
     */
    public void sendPlainEmailForProfile(Context context, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startEmailApp(context, intent);
    }

    private void startEmailApp(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
            Toast.makeText(context, "There is no email app installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
