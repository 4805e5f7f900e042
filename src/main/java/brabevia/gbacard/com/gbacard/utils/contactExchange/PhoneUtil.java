package brabevia.gbacard.com.gbacard.utils.contactExchange;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places phone calls. The caller checks the CALL_PHONE permission first.
 */
public class PhoneUtil {

    public void callContact(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }
}
