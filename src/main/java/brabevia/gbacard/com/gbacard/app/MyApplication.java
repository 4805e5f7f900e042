package brabevia.gbacard.com.gbacard.app;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application. Analytics is an outside service: events and exceptions are written to
 * the log under "GBACARD".
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackException(Exception e) {
        Log.e("GBACARD", "Exception: " + e, e);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("GBACARD", "Event: " + category + " / " + action + " / " + label);
    }
}
