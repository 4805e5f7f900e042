/*
 * Exercises the app's local stores on the shared test context app: a property read by key, the
 * shared-preferences helper's typed setters and getters with their defaults for unknown keys, and
 * the Preferences wrapper's user details, sync interval and photo. The last test checks the
 * defaults before saving anything, so those first assertions must stay ahead of the saves.
 */
package brabevia.gbacard.com.gbacard.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.others.PropertyUtil;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.preferences.SharedPreferencesHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StorageUtilsTest extends AppTestSupport {

    @Test
    public void versionNameIsReadFromTheAsset() throws Exception {
        // The property versionName is expected to read as the text "1.0".
        assertEquals("1.0", PropertyUtil.getVersionNameProperty("versionName", app));
    }

    @Test
    public void sharedPreferencesKeepValuesAndDefaultMissingKeys() {
        SharedPreferencesHandler.setStringValues(app, "s", "text");
        SharedPreferencesHandler.setIntValues(app, "i", 7);
        SharedPreferencesHandler.setBooleanValues(app, "b", true);
        // 1L << 40 is 1,099,511,627,776, beyond the int range, so the check below fails if the
        // long passes through 32 bits.
        SharedPreferencesHandler.setLongValues(app, "l", 1L << 40);
        assertEquals("text", SharedPreferencesHandler.getStringValues(app, "s"));
        assertEquals(7, SharedPreferencesHandler.getIntValues(app, "i"));
        assertTrue(SharedPreferencesHandler.getBooleanValues(app, "b"));
        assertEquals(1L << 40, SharedPreferencesHandler.getLongValues(app, "l"));

        // Keys never written give null for strings, 0 for ints and longs and false for booleans,
        // without throwing.
        assertNull(SharedPreferencesHandler.getStringValues(app, "none"));
        assertEquals(0, SharedPreferencesHandler.getIntValues(app, "none"));
        assertFalse(SharedPreferencesHandler.getBooleanValues(app, "none"));
        assertEquals(0, SharedPreferencesHandler.getLongValues(app, "none"));
    }

    @Test
    public void preferencesKeepUserDetailsSyncIntervalAndPhoto() {
        Preferences pref = new Preferences(app);
        // Even with nothing saved, the returned contact's social media profile is not null, so its
        // handles can be read directly.
        assertNotNull(pref.getUserDetails().getSocialMediaProfile());
        // The default is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        assertEquals(24 * 60 * 60 * 1000L, pref.getSyncInterval());
        assertNull(pref.getUserPhoto());

        Contact user = new Contact();
        user.setId(5);
        user.setFullName("Ada Obi");
        user.setCompanyName("Acme");
        user.getSocialMediaProfile().setTwitterHandle("ada_tw");
        pref.saveUserDetails(user);
        Contact saved = pref.getUserDetails();
        assertEquals(5, saved.getId());
        assertEquals("Ada Obi", saved.getFullName());
        assertEquals("Acme", saved.getCompanyName());
        assertEquals("ada_tw", saved.getSocialMediaProfile().getTwitterHandle());

        // Writing the key syncInterval through the low-level helper changes what Preferences
        // reports, so both use the same store and key.
        SharedPreferencesHandler.setLongValues(app, "syncInterval", 60000L);
        assertEquals(60000L, pref.getSyncInterval());

        // A 4 × 3 red bitmap; after saving and reading, its size and the pixel at (2, 1) must come
        // back unchanged.
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        pref.saveUserPhoto(photo);
        Bitmap read = pref.getUserPhoto();
        assertEquals(4, read.getWidth());
        assertEquals(3, read.getHeight());
        assertEquals(Color.RED, read.getPixel(2, 1));
    }
}
