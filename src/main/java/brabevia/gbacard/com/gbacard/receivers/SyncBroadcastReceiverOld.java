package brabevia.gbacard.com.gbacard.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.notification.NotificationUtil;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.webservices.WebService;

public class SyncBroadcastReceiverOld extends BroadcastReceiver {

    private ConnectionDetector connectionDetector;
    private List<Contact> contactsList = new ArrayList<Contact>();
    public Context context;
    private Preferences pref;
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }// if so

        connectionDetector = new ConnectionDetector(context);
        pref = new Preferences(context);

        // the reachability check runs off the main thread; its answer comes back on it
        connectionDetector.checkURLReachable(context, new ConnectionDetector.OnURLReachabilityListener() {
            @Override
            public void onURLReachability(boolean reachable) {
                try {

                    if (reachable) { // if connected to the net

                        Log.i("GBACARD", "BC Service Running");

                        // retrieve appUserMySQLId
                        pref.getAppUserMySQLId();

                        // check if there is a record in the db with IsSyncedToOnlineDB == false, if so
                        // create new record in the server, if not
                        // check if there is a record in the db with IsSyncedToOnlineDB == true and update
                        // the record in the server's db with its MySQLId
                        final ContactsDatabaseHandler contactsDatabaseHandler = new ContactsDatabaseHandler(context);

                        // this returns a list of contacts
                       contactsList = contactsDatabaseHandler.getAllContactsFromSQLiteDB();

                        if (!(contactsList.size() == 0)){ // if there is contacts recrds in the sqlite db

                            Log.i("GBACARD", "Sync needed");

                            for (Contact contact : contactsList){
                                Log.i("GBACARD", "SyncedToOnlineDBStatus : " + contact.getIsSyncedToOnlineDBStatus());

                                if(contact.getIsSyncedToOnlineDBStatus().equalsIgnoreCase("TRUE")){
                                    Log.i("GBACARD", "UPDATING RECORD");
                                    updateContactRecordUsingMySQLId(contact);
                                    Log.i("GBACARD", "DONE UPDATING. FINISHING...");
                                }else if(contact.getIsSyncedToOnlineDBStatus().equalsIgnoreCase("FALSE")){
                                    Log.i("GBACARD", "INSERTING RECORD");
                                    insertNewContactRecordToMySQLDB(contact);
                                    Log.i("GBACARD", "DONE INSERTING. FINISHING...");
                                } else {
                                    Log.i("GBACARD", "UPDATING RECORD");
                                    updateContactRecordUsingMySQLId(contact);
                                    Log.i("GBACARD", "DONE INSERTING. FINISHING...");
                                }
                            }// for

                        } else{ // else

                            Log.i("GBACARD", "Contact list empty. No sync needed");

                        }// else

                    }// if so
                    else { // not connected to the net

                        // display not connected msg
                        Log.i("GBACARD", "No internet connection");
                    }// else
                } catch (Exception e) {

                    e.printStackTrace();
                }// try catch
            }
        });
    }

    public class UpdateNewContactToServerTask extends AsyncTask<Contact, Integer, Integer> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }// onPreExecute

        @Override
        protected Integer doInBackground(Contact... contacts) {
            int success = 0;

            Contact contact = contacts[0];

            try {

                // this returns 1 for successful sync and 0 for unsuccessful
                success = new WebService().updateContactToServer(context, contact);

            } catch (Exception e) {
                e.printStackTrace();
            }// try catch


            return success;
        }

        @Override
        protected void onPostExecute(Integer successValue) {
            super.onPostExecute(successValue);

            //----------------checking to know if contact was synced or not------------
            if (successValue == 0){
                Log.i("GBACARD", "Contact not synced (update)");
            }// if so
            else if(successValue == 1){

                Log.i("GBACARD", "Contact synced successfully (update)");

                count++;

                // the date and the notification are saved once every contact has been synced
                if (count == contactsList.size()) {
                    saveSyncDateAndShowNotification(context);
                }
            }// else if

        }// onPostExecute
    }

    public void updateContactRecordUsingMySQLId(Contact contact){
        try{
            new UpdateNewContactToServerTask().execute(contact);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class InsertNewContactToServerTask extends AsyncTask<Contact, Integer, Integer> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            Log.i("GBACARD", "pre execute");
        }// onPreExecute

        @Override
        protected Integer doInBackground(Contact... contacts) {
            int success = 0;

            try {
                Contact contact = contacts[0];

                Log.i("GBACARD", "in doInBg: " + contact);

                Log.i("GBACARD", "before web service");

                // this returns 1 for successful sync and 0 for unsuccessful
                success = new WebService().insertNewContactToServer(context, contact);

            } catch (Exception e) {
                e.printStackTrace();
            }// try catch


            return success;
        }

        @Override
        protected void onPostExecute(Integer successValue) {
            super.onPostExecute(successValue);

            //----------------checking to know if contact was synced or not------------
            if (successValue == 0){
                Log.i("GBACARD", "Contact not synced (insert)");
            }// if so
            else if(successValue == 1){


                Log.i("GBACARD", "Contact synced successfully (insert)");

                count++;

                // the date and the notification are saved once every contact has been synced
                if (count == contactsList.size()) {
                    saveSyncDateAndShowNotification(context);
                }
            }// else if

        }// onPostExecute
    }

    public void insertNewContactRecordToMySQLDB (Contact contact){
        try {
            Log.i("GBACARD", "inside ist mtd cntc: " + contact);

            new InsertNewContactToServerTask().execute(contact);

        } catch (Exception e) {
            e.printStackTrace();
        }// try catch
    }

    public void saveSyncDateAndShowNotification (Context context) {

        try{
            Date currentDate = new Date();
            String convertedDate = dateFormat.format(currentDate);
            Log.i("GBACARD", "Date of last sync : " + convertedDate);
            pref.saveLastSyncDate(convertedDate);

            NotificationUtil mNotificationUtil = new NotificationUtil(context);
            mNotificationUtil.showCustomNotification(context, "Sync Complete", "Sync Complete","Your contact cards have been synced successfully.");

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
