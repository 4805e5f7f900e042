/*
 * Builds and posts one status-bar notification whose tap opens HomeActivity, and clears all of the
 * app's notifications. Every post uses the same fixed id, so a new notification replaces the one
 * already shown instead of stacking up beside it.
 */
package brabevia.gbacard.com.gbacard.utils.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.activities.HomeActivity;

/**
 * Posts the app's notifications; tapping one opens the home screen.
 */
public class NotificationUtil {

    /**
     * Calling notify with an id that is already showing updates that notification in place, so
     * showCustomNotification never leaves more than one of its notifications in the status bar.
     */
    private static final int NOTIFICATION_ID = 200;

    private Context mContext;

    public NotificationUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Builds from the context argument, not from the context stored by the constructor.
     */
    public void showCustomNotification(Context context, String ticker, String title, String message) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.ic_icon_transparent);
        mBuilder.setTicker(ticker);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        // Auto-cancel removes the notification as soon as the user taps it.
        mBuilder.setAutoCancel(true);

        Intent intent = new Intent(context, HomeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call gets back the same
        // PendingIntent, with its extras refreshed, rather than a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Removes all of the app's notifications from the status bar.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Static, so it can be called without an instance; it cancels this app's notifications
        // only.
        notificationManager.cancelAll();
    }
}
