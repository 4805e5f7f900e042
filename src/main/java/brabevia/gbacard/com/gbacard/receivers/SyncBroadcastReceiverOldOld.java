/*
 * Checks off the main thread whether the sync web service can be reached and how many contacts it
 * reports as unsynced, then starts SyncService when that count is above zero. goAsync keeps the
 * broadcast alive across the background task, and onPostExecute releases it after deciding. A
 * count of -1 stands for "not reachable" and produces a toast instead.
 */
package brabevia.gbacard.com.gbacard.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import brabevia.gbacard.com.gbacard.services.SyncService;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.webservices.WebService;

public class SyncBroadcastReceiverOldOld extends BroadcastReceiver {
    private ConnectionDetector connectionDetector;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Permitting everything removes StrictMode thread checks, such as detection of network
        // access, for the calling thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }// if so

        // Must be set before the task starts, because the inner task reads this outer field from
        // its background thread.
        connectionDetector = new ConnectionDetector(context);

        // the network calls run in the background; goAsync keeps the broadcast alive until they end
        new CheckUnsyncedRowsTask(context, goAsync()).execute();
    }

    public class CheckUnsyncedRowsTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private PendingResult pendingResult;

        /**
         * The PendingResult comes from goAsync and must be finished once, which onPostExecute
         * does.
         */
        public CheckUnsyncedRowsTask(Context context, PendingResult pendingResult) {
            this.context = context;
            this.pendingResult = pendingResult;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // -1 when the web service can't be reached
            if(connectionDetector.isURLReachable(context)) {

                Log.i("GBACARD", "BC Service Running");

                return new WebService().getCountOfContactsToBeSynced(context);
            }

            return -1;
        }

        @Override
        protected void onPostExecute(Integer countOfContactsToBeSynced) {
            super.onPostExecute(countOfContactsToBeSynced);

            if(countOfContactsToBeSynced != -1) {

                Log.i("GBACARD", "Sync Count: " + countOfContactsToBeSynced);

                // A count of zero means the server has nothing to sync, so no service is started.
                if(countOfContactsToBeSynced != 0) {

                    Intent syncService = new Intent(context, SyncService.class);

                    // send data to the intent
                    syncService.putExtra("syncIntentData", "Unsynced Rows Count " + countOfContactsToBeSynced);

                    // start the service
                    context.startService(syncService);
                } else{

                    Log.i("GBACARD", "Sync not needed");

                }// inner else

            } else{
                Toast.makeText(context, "Not connected to the internet", Toast.LENGTH_SHORT).show();
            }// outer else

            // Finishing releases the broadcast; after this the system may end the process, so it
            // comes after startService and the toast.
            pendingResult.finish();
        }
    }
}
