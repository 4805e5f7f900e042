/*
 * Tests EditUserProfileActivity against the web service replacement. A save sends an edit_profile
 * request and stores the new details in Preferences. It also applies a device-contact batch and
 * returns to the screen named in the "previousScreen" extra. Other tests cover the order of field
 * validation and the permission prompts before saving or changing the photo. They also cover
 * gallery and camera photos, an unreachable service, the country picker, and cancel or back. Users
 * are logged in through Preferences or registered with the server using unique numbers, since the
 * server is shared by the whole run.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.webservices.WebService;

import static brabevia.gbacard.com.gbacard.activities.UserProfileActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditUserProfileActivityTest extends AppTestSupport {
    /**
     * The three permissions a save needs, in the order the permission request must match.
     */
    private static final String[] EDIT_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    @Test
    public void savingUpdatesDeviceContactServerAndPreferencesThenReturns() {
        // A user registered with the server, so edit_profile can succeed for it.
        Contact user = registeredUser();
        String phone = user.getPrimaryPhoneNumber(), email = user.getPrimaryEmail();
        shadowOf(app).grantPermissions(EDIT_PERMISSIONS);
        EditUserProfileActivity edit = start(EditUserProfileActivity.class, editIntent(user, SettingActivity.class));
        assertEquals(phone, text(edit, R.id.phoneNumber));

        type(edit, R.id.company_name, "Obi Works");
        type(edit, R.id.lastName, "Boateng");
        click(edit, R.id.addPhoneNumberImage);
        // The second number is built from the first, e.g. "0809" + "08075" gives "080908075", so
        // it stays unique per run.
        lastField(edit, R.id.phoneNumberLinearLayout).setText("0809" + phone);
        click(edit, R.id.addEmailImage);
        lastField(edit, R.id.emailLinearLayout).setText("work." + email);
        click(edit, R.id.save_fab);
        assertEquals("Are sure you want to update your profile?", dialogMessage());
        confirm();

        // lastRequest returns the form fields of the latest edit_profile call the server received.
        Map<String, String> sent = server.lastRequest("edit_profile");
        assertEquals(String.valueOf(user.getId()), sent.get("userId"));
        // Lists are comma-joined with the primary entry first and the added one after it.
        assertEquals(phone + ",0809" + phone, sent.get("concatenatedPhoneNumbers"));
        assertEquals(email + ",work." + email, sent.get("concatenatedEmails"));
        assertEquals("Obi Works", sent.get("companyName"));
        assertEquals("0809" + phone + "/work." + email, sent.get("secondaryPhoneNumber") + "/" + sent.get("secondaryEmail"));
        Contact saved = new Preferences(app).getUserDetails();
        assertEquals("Obi Works", saved.getCompanyName());
        assertEquals(phone + ",0809" + phone, saved.getConcatenatedPhoneNumbers());
        // The device-contact batch holds both numbers in this order.
        assertEquals(Arrays.asList(phone, "0809" + phone), devicePhoneNumbers());
        assertEquals("Profile Updated.", toast());
        Intent back = nextStarted(edit);
        assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(edit.isFinishing());
        // A fresh HomeActivity shows the new last name on its first card, read from the saved
        // details.
        RecyclerView cards = start(HomeActivity.class, new Intent()).findViewById(R.id.home_recycler_view);
        assertEquals("Ada Boateng", ((TextView) cards.getChildAt(0).findViewById(R.id.fullName)).getText().toString());
    }

    @Test
    public void invalidFieldsAreRefusedOneAtATime() {
        Contact user = logIn(71, "Ada Obi", "0803071", "ada71@example.com");
        EditUserProfileActivity edit = start(EditUserProfileActivity.class, editIntent(user, SettingActivity.class));

        // assertRefused sets one bad value, checks its message and restores a good one, so each
        // check has only that field invalid.
        assertRefused(edit, R.id.phoneNumber, "12", "0803071", "Please provide a valid phone number");
        assertRefused(edit, R.id.email, "ada71@example", "ada71@example.com", "Please provide a valid email address");
        assertRefused(edit, R.id.firstName, " A ", "Ada", "Please provide a valid first name");
        assertRefused(edit, R.id.lastName, "O", "Obi", "Please provide a valid last name");
        assertRefused(edit, R.id.company_website, "obi works & co", "www.obiworks.com", "Please provide a valid website URL");
        // With every field valid, the confirmation dialog appears.
        click(edit, R.id.save_fab);
        assertEquals("Are sure you want to update your profile?", dialogMessage());
    }

    @Test
    public void permissionsAreAskedBeforeSavingAndBeforeChangingThePhoto() {
        Contact user = logIn(72, "Ada Obi", "0803072", "ada72@example.com");
        EditUserProfileActivity edit = start(EditUserProfileActivity.class, editIntent(user, SettingActivity.class));
        // With no permissions granted, confirming the save shows a dialog naming the three missing
        // permissions. Confirming that dialog requests them.
        click(edit, R.id.save_fab);
        confirm();
        assertEquals("You need to grant access to Write To Storage, Read Contacts, Write Contacts", dialogMessage());
        confirm();
        ShadowActivity.PermissionsRequest request = shadowOf(edit).getLastRequestedPermission();
        assertArrayEquals(EDIT_PERMISSIONS, request.requestedPermissions);
        // One denied result gives a toast and hides the loading frame.
        edit.onRequestPermissionsResult(request.requestCode, EDIT_PERMISSIONS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Some Permission is still Denied", toast());
        assertEquals(View.GONE, edit.findViewById(R.id.loading_frame).getVisibility());

        click(edit, R.id.save_fab);
        confirm();
        // The loading frame is visible after the confirmation; the negative button of the latest
        // dialog hides it again.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.loading_frame).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(View.GONE, edit.findViewById(R.id.loading_frame).getVisibility());

        click(edit, R.id.save_fab);
        confirm();
        // Calls onPostExecute with 2 directly, and that result shows the error dialog and hides
        // the loading frame.
        edit.new UpdateProfile().onPostExecute(2);
        assertEquals("An Error Occurred.", dialogMessage());
        assertEquals(View.GONE, edit.findViewById(R.id.loading_frame).getVisibility());

        // With camera and gallery permission missing, the change-photo click only shows the
        // permission dialog.
        click(edit, R.id.changeImage);
        assertEquals("You need to grant access to Camera, Read From Gallery", dialogMessage());
    }

    @Test
    public void photoOptionsOpenGalleryOrCameraAndThePictureBecomesTheUserPhoto() throws Exception {
        Contact user = logIn(74, "Ada Obi", "0803074", "ada74@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditUserProfileActivity edit = start(EditUserProfileActivity.class, editIntent(user, SettingActivity.class));
        click(edit, R.id.changeImage);
        chooseOption(1);
        Intent chooser = nextStarted(edit);
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // The picked file is written to the cache directory and returned as a file URI.
        // Preferences then hold its path and a 6-pixel-wide photo.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), new Preferences(app).getUserPicturePath());
        assertEquals(6, new Preferences(app).getUserPhoto().getWidth());

        click(edit, R.id.changeImage);
        chooseOption(0);
        Intent camera = nextStarted(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 40x30 camera thumbnail becomes the stored photo, hence the width of 40.
        Intent taken = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, taken);
        assertEquals(40, new Preferences(app).getUserPhoto().getWidth());
    }

    @Test
    public void unreachableServiceAtSaveSaysNotConnectedAndWritesNothing() throws Exception {
        Contact user = logIn(75, "Ada Obi", "0803075", "ada75@example.com");
        shadowOf(app).grantPermissions(EDIT_PERMISSIONS);
        EditUserProfileActivity edit = start(EditUserProfileActivity.class, editIntent(user, SettingActivity.class));
        type(edit, R.id.company_name, "Offline Works");
        // The click runs with the proxy at a closed port. The failure happens at the save click,
        // before any confirmation dialog, and leaves no contact operations, no saved company name
        // and no navigation.
        offline(() -> click(edit, R.id.save_fab));
        assertEquals("Not connected to the internet", toast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty());
        assertNull(new Preferences(app).getUserDetails().getCompanyName());
        assertNull(nextStarted(edit));
    }

    @Test
    public void countryPickerSetsTheCallingCodeAndCancelOrBackReturn() {
        Contact user = logIn(73, "Ada Obi", "0803073", "ada73@example.com");
        EditUserProfileActivity edit = start(EditUserProfileActivity.class, editIntent(user, SettingActivity.class));
        click(edit, R.id.changeCountry);
        Intent pick = nextStarted(edit);
        // The picker is started with the very intent the edit screen sent, and its result intent
        // is passed back.
        CountrySelectionActivity picker = start(CountrySelectionActivity.class, pick);
        ListView countries = picker.findViewById(R.id.country_list);
        for (int i = 0; i < countries.getCount(); i++) {
            // Clicks the row whose item equals "Ghana".
            if ("Ghana".equals(countries.getItemAtPosition(i))) countries.performItemClick(null, i, i);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Ghana", text(edit, R.id.selectedCountry));
        assertEquals("+233", text(edit, R.id.phoneNumber));

        // Cancel returns to the screen named in previousScreen and finishes the edit screen.
        shadowOf(edit).clickMenuItem(R.id.action_cancel);
        assertEquals(SettingActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
        assertTrue(edit.isFinishing());

        EditUserProfileActivity fromProfile = start(EditUserProfileActivity.class, editIntent(user, UserProfileActivity.class));
        // Back also returns to the previous screen, here UserProfileActivity.
        fromProfile.onBackPressed();
        assertEquals(UserProfileActivity.class.getName(), nextStarted(fromProfile).getComponent().getClassName());
    }

    /** A logged-in user the server knows. */
    private Contact registeredUser() {
        int n = unique();
        Contact contact = new Contact();
        contact.setFirstName("Ada");
        contact.setLastName("Obi");
        contact.setPrimaryEmail("edit" + n + "@example.com");
        contact.setPrimaryPhoneNumber("0807" + n);
        // registerUser must return 1. The contact returned below is read back from Preferences, so
        // it carries the id and fields stored there.
        assertEquals(1, new WebService().registerUser(app, contact));
        new Preferences(app).setLoggedIn(true);
        return new Preferences(app).getUserDetails();
    }

    /** The profile as the app hands it over: its single phone and e-mail are also the lists. */
    private Intent editIntent(Contact user, Class<?> previousScreen) {
        // Each single phone and e-mail is copied into the concatenated list fields.
        user.setConcatenatedPhoneNumbers(user.getPrimaryPhoneNumber());
        user.setConcatenatedEmails(user.getPrimaryEmail());
        return new Intent(app, EditUserProfileActivity.class).putExtra("contactDetail", user)
                .putExtra("previousScreen", previousScreen.getName());
    }

    /**
     * Sets the bad value, saves, checks the dialog message, then restores the good value.
     */
    private static void assertRefused(EditUserProfileActivity edit, int field, String bad, String good, String message) {
        type(edit, field, bad);
        click(edit, R.id.save_fab);
        assertEquals(message, dialogMessage());
        type(edit, field, good);
    }

    /**
     * Typed as TextView so it works for any field kind in the list layout.
     */
    private static TextView lastField(Activity activity, int layoutId) {
        ViewGroup layout = activity.findViewById(layoutId);
        return (TextView) layout.getChildAt(layout.getChildCount() - 1);
    }

    /**
     * Clicks the positive button of the latest dialog and idles the looper.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks list position `position` in the latest dialog and idles the looper.
     */
    private static void chooseOption(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    /** The phone numbers in the device-contact batch the app applied. */
    private List<String> devicePhoneNumbers() {
        List<ContentProviderOperation> ops = shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        List<String> numbers = new ArrayList<>();
        // Starts at 1, skipping the first operation. Back references are resolved against a result
        // with count 1 so each row's values can be read.
        for (int i = 1; i < ops.size(); i++) {
            ContentValues row = ops.get(i).resolveValueBackReferences(new ContentProviderResult[]{new ContentProviderResult(1)}, i);
            // Only rows with the phone MIME type contribute numbers, kept in batch order.
            if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(Phone.MIMETYPE))) numbers.add(row.getAsString(Phone.NUMBER));
        }
        return numbers;
    }
}
