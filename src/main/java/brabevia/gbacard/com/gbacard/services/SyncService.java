package brabevia.gbacard.com.gbacard.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.webservices.WebService;

/**
 * Started by SyncBroadcastReceiverOldOld when the server has rows for this user that the phone
 * has not got yet; pulls the user's cards from the server on the service's worker thread.
 */
public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                Log.i("GBACARD", "SyncService: " + intent.getStringExtra("syncIntentData"));
            }
            int code = new WebService().getAllUserContacts(this);
            Log.i("GBACARD", "SyncService result: " + code);
        }
        catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }
}
