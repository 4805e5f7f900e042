/*
 * Static helpers over the app's default SharedPreferences, the same store that any other code
 * using the default preferences reads. Each setter opens an editor, writes one key and commits
 * synchronously before returning. Each getter reads one key and falls back to a fixed default when
 * the key is missing.
 */
package brabevia.gbacard.com.gbacard.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class SharedPreferencesHandler {

    public static SharedPreferences getSharedPreferences(Context Caller) {
        return PreferenceManager.getDefaultSharedPreferences(Caller);
    }

    public static void setStringValues(Context Caller, String key, String value) {
        Editor editor = getSharedPreferences(Caller).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringValues(Context Caller, String key) {
        SharedPreferences prefs = getSharedPreferences(Caller);
        // A missing key yields null, so callers must check for it before using the result.
        return prefs.getString(key, null);
    }

    public static void setIntValues(Context Caller, String key, int value) {
        Editor editor = getSharedPreferences(Caller).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A key stored under a different type makes getInt throw ClassCastException rather than return
     * the default.
     */
    public static int getIntValues(Context Caller, String key) {
        SharedPreferences prefs = getSharedPreferences(Caller);
        // A missing key and a stored 0 both return 0, so callers cannot tell them apart.
        return prefs.getInt(key, 0);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException before
     * anything is committed.
     */
    public static void setBooleanValues(Context Caller, String key,
                                               Boolean value) {
        Editor editor = getSharedPreferences(Caller).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanValues(Context Caller, String key) {
        SharedPreferences prefs = getSharedPreferences(Caller);
        // Missing keys read as false, the same as an explicitly stored false.
        return prefs.getBoolean(key, false);
    }

    public static long getLongValues(Context Caller, String key) {
        SharedPreferences prefs = getSharedPreferences(Caller);
        return prefs.getLong(key, 0);
    }

    /**
     * As with the Boolean setter, a null Long throws NullPointerException when it is unboxed.
     */
    public static void setLongValues(Context Caller, String key, Long value) {
        Editor editor = getSharedPreferences(Caller).edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
