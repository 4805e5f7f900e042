package brabevia.gbacard.com.gbacard.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether the web service can be reached.
 */
public class ConnectionDetector {
    private static final String WEB_SERVICE_HOST = "http://www.contactsync.example/";

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * True when a network is connected and the web service's host answers over HTTP within a few
     * seconds.
     */
    public boolean isURLReachable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(WEB_SERVICE_HOST).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            return responseCode > 0;
        } catch (Exception e) {
            Log.e("GBACARD", "Web service not reachable: " + e);
            return false;
        }
    }

    /**
     * Called on the UI thread with the answer of checkURLReachable.
     */
    public interface OnURLReachabilityListener {
        void onURLReachability(boolean reachable);
    }

    /**
     * Runs isURLReachable off the UI thread and hands its answer to the listener on the UI thread.
     */
    public void checkURLReachable(final Context context, final OnURLReachabilityListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return isURLReachable(context);
            }

            @Override
            protected void onPostExecute(Boolean reachable) {
                listener.onURLReachability(reachable);
            }
        }.execute();
    }
}
