/*
 * Wraps SharedPreferencesHandler with typed getters and setters for the app user's state: the
 * login flag, the server id, the push registration id, the sign-up method, the sync interval and
 * last sync, and the profile and photo. Each value lives under its own key constant. The profile
 * is stored as Base64 text of its Java-serialized form, and the photo as Base64 PNG text made by
 * ConvertImage. checkLogin reads the login flag and sends the user to LoginActivity when it is
 * false.
 */
package brabevia.gbacard.com.gbacard.utils.preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import brabevia.gbacard.com.gbacard.activities.LoginActivity;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.images.ConvertImage;

/**
 * The app user's settings and state, stored through SharedPreferencesHandler.
 */
public class Preferences {
    /**
     * These strings name the stored entries, so renaming one leaves any value saved under the old
     * name unreachable.
     */
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_APP_USER_MYSQL_ID = "appUserMySQLId";
    private static final String KEY_FIREBASE_REG_ID = "firebaseRegId";
    private static final String KEY_REGISTRATION_OPTION = "registrationOption";
    private static final String KEY_SYNC_INTERVAL = "syncInterval";
    private static final String KEY_USER_DETAILS = "userDetails";
    private static final String KEY_USER_PHOTO = "userPhoto";
    private static final String KEY_USER_PICTURE_PATH = "userPicturePath";
    private static final String KEY_LAST_SYNC_DATE = "lastSyncDate";

    // One day, used when no interval has been stored
    private static final long DEFAULT_SYNC_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * Used for every store access and to start LoginActivity.
     */
    private Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    public boolean isLoggedIn() {
        return SharedPreferencesHandler.getBooleanValues(context, KEY_IS_LOGGED_IN);
    }

    public void setLoggedIn(boolean loggedIn) {
        SharedPreferencesHandler.setBooleanValues(context, KEY_IS_LOGGED_IN, loggedIn);
    }

    /**
     * Sends a user who is not logged in to the login screen.
     */
    public void checkLogin() {
        if (!isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets the login screen start when this is not an Activity context, such as
            // the application context. CLEAR_TOP drops any activities above an existing
            // LoginActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public int getAppUserMySQLId() {
        return SharedPreferencesHandler.getIntValues(context, KEY_APP_USER_MYSQL_ID);
    }

    public void saveAppUserMySQLId(int id) {
        SharedPreferencesHandler.setIntValues(context, KEY_APP_USER_MYSQL_ID, id);
    }

    public String getFirebaseRegID() {
        return SharedPreferencesHandler.getStringValues(context, KEY_FIREBASE_REG_ID);
    }

    public String getRegistrationOption() {
        return SharedPreferencesHandler.getStringValues(context, KEY_REGISTRATION_OPTION);
    }

    public void setRegistrationOption(String registrationOption) {
        SharedPreferencesHandler.setStringValues(context, KEY_REGISTRATION_OPTION, registrationOption);
    }

    public long getSyncInterval() {
        long syncInterval = SharedPreferencesHandler.getLongValues(context, KEY_SYNC_INTERVAL);
        // A stored 0 counts as unset and is replaced by the one-day default: 24 × 60 × 60 × 1000 =
        // 86,400,000 ms. An interval of zero therefore can't be kept.
        return syncInterval != 0 ? syncInterval : DEFAULT_SYNC_INTERVAL;
    }

    public void saveLastSyncDate(String lastSyncDate) {
        SharedPreferencesHandler.setStringValues(context, KEY_LAST_SYNC_DATE, lastSyncDate);
    }

    /**
     * The user's profile is stored whole, as the Base64 of its serialized form.
     */
    public void saveUserDetails(Contact contact) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // writeObject throws NotSerializableException if any object in the Contact graph can't
            // be serialized. The catch then logs the error, and the value saved earlier stays in
            // place.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(contact);
            // Closing flushes the object stream's buffered data into bytes before toByteArray
            // reads it.
            out.close();
            // NO_WRAP keeps the text on one line, and getUserDetails decodes it with the same
            // flag.
            SharedPreferencesHandler.setStringValues(context, KEY_USER_DETAILS, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Returns the saved profile, or an empty one when none is saved.
     */
    public Contact getUserDetails() {
        // Starting from an empty Contact means the caller still gets a Contact when nothing is
        // saved or when decoding throws.
        Contact contact = new Contact();
        String userDetails = SharedPreferencesHandler.getStringValues(context, KEY_USER_DETAILS);
        if (userDetails != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(userDetails, Base64.NO_WRAP)));
                // Text that isn't a serialized Contact, or a Contact class whose serialized form
                // no longer matches, throws here. The catch then leaves the empty default in
                // place.
                contact = (Contact) in.readObject();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
            }
        }
        return contact;
    }

    public void saveUserPhoto(Bitmap userPhoto) {
        // userPhoto must not be null, because BitmapToBase64 calls compress on it.
        SharedPreferencesHandler.setStringValues(context, KEY_USER_PHOTO, new ConvertImage().BitmapToBase64(userPhoto));
    }

    public Bitmap getUserPhoto() {
        String userPhoto = SharedPreferencesHandler.getStringValues(context, KEY_USER_PHOTO);
        // base64ToBitmap also returns null for text it can't decode, so a null result means either
        // no photo is saved or the saved one is unreadable.
        return userPhoto != null ? new ConvertImage().base64ToBitmap(userPhoto) : null;
    }

    public void saveUserPicturePath(String path) {
        SharedPreferencesHandler.setStringValues(context, KEY_USER_PICTURE_PATH, path);
    }

    public String getUserPicturePath() {
        return SharedPreferencesHandler.getStringValues(context, KEY_USER_PICTURE_PATH);
    }
}
