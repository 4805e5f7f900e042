/*
 * Tests EditContactProfileActivity on a contact first stored in SQLite, so a save can be checked
 * against the same row. The tests edit fields, append e-mail rows and feed camera, gallery and
 * country-picker results back with receiveResult. They confirm or cancel dialogs and then read the
 * row, the toast and the next started activity. Helpers grant camera and storage permission on
 * every open and read the last child field of a list layout.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditContactProfileActivityTest extends AppTestSupport {

    @Test
    public void editingUpdatesTheRowAndReopensTheProfile() {
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);
        Contact contact = storedContact(db);
        EditContactProfileActivity edit = open(contact);
        // The second entry of "0803111,0809222" fills the last field of the phone list.
        assertEquals("0809222", text(lastField(edit, R.id.phoneNumberLinearLayout)));

        type(edit, R.id.fullName, "Emeka Okafor");
        // Adding an e-mail appends a field at the end of the layout, which lastField then fills.
        click(edit, R.id.addEmailImage);
        lastField(edit, R.id.emailLinearLayout).setText("eo@work.example");
        // Option 0 of the photo dialog is the camera. Its result returns a 4x4 thumbnail in the
        // "data" extra.
        Intent camera = pickPhoto(edit, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));

        click(edit, R.id.save_fab);
        assertEquals("Are sure you want to update this card?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the update, toast and navigation run.
        idle();

        Contact row = db.getContactFromSQLiteDBById(contact.getSqliteId());
        assertEquals("Emeka Okafor", row.getFullName());
        // The lists keep the stored order with added entries appended, and the second entry of
        // each becomes the secondary phone or e-mail.
        assertEquals("0803111,0809222", row.getConcatenatedPhoneNumbers());
        assertEquals("emeka@example.com,eo@work.example", row.getConcatenatedEmails());
        assertEquals("0809222/eo@work.example", row.getSecondaryPhoneNumber() + "/" + row.getSecondaryEmail());
        // The sync status and the MySQL id stored with the contact survive the edit.
        assertEquals("TRUE", row.getIsSyncedToOnlineDBStatus());
        assertEquals(7, row.getMySQLId());
        // A decoded width of 4 shows the camera thumbnail became the stored image.
        byte[] photo = Base64.decode(row.getEncodedImage(), Base64.DEFAULT);
        assertEquals(4, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
        assertEquals("Contact Profile Updated.", toast());
        Intent profile = nextStarted(edit);
        assertEquals(ContactProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Emeka Okafor", ((Contact) profile.getSerializableExtra("contactDetail")).getFullName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void invalidPhoneEmailOrNameIsRefusedAndCancelUnblocksTheForm() {
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);
        EditContactProfileActivity edit = open(storedContact(db));

        // Fields are fixed one at a time, and each bad value shows its own dialog. "12" is refused
        // while "+234 803 111" passes; "emeka@example", with no dot after the @, is refused; " E "
        // is refused as a name.
        type(edit, R.id.phoneNumber, "12");
        click(edit, R.id.save_fab);
        assertEquals("Please provide a valid phone number", dialogMessage());
        type(edit, R.id.phoneNumber, "+234 803 111");
        type(edit, R.id.email, "emeka@example");
        click(edit, R.id.save_fab);
        assertEquals("Please provide a valid email address", dialogMessage());
        type(edit, R.id.email, "emeka@example.com");
        type(edit, R.id.fullName, " E ");
        click(edit, R.id.save_fab);
        assertEquals("Please provide a valid full name", dialogMessage());
        type(edit, R.id.fullName, "Emeka Eze");
        click(edit, R.id.save_fab);
        // With valid input, the loading frame is shown while the confirmation dialog waits.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.loading_frame).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button hides the loading frame and shows the form container again.
        assertEquals(View.GONE, edit.findViewById(R.id.loading_frame).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.container).getVisibility());

        assertNull(nextStarted(edit));
        // The row still has its old name, so cancelling saved nothing.
        assertEquals("Emeka Obi", db.getAllContactsFromSQLiteDB().get(0).getFullName());
    }

    @Test
    public void galleryPhotoAndCountryFillTheForm() throws Exception {
        EditContactProfileActivity edit = open(storedContact(new ContactsDatabaseHandler(app)));
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        // The insert into Robolectric's MediaStore gives a URI, and the green PNG is written to
        // it. The gallery result then delivers that URI.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Bitmap picked = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = pickPhoto(edit, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // Pixel (2,2) being green shows the picked image is displayed.
        assertEquals(Color.GREEN, shownPhoto(edit).getPixel(2, 2));

        // The picker result "Ghana,GH" sets the country name and puts the calling code "+233" into
        // the phone field. A second pick of the same country keeps a number already typed.
        chooseCountry(edit, "Ghana,GH");
        assertEquals("Ghana", text(edit, R.id.selectedCountry));
        assertEquals("+233", text(edit, R.id.phoneNumber));
        type(edit, R.id.phoneNumber, "+233 24 111");
        chooseCountry(edit, "Ghana,GH");
        assertEquals("+233 24 111", text(edit, R.id.phoneNumber));
    }

    private Contact storedContact(ContactsDatabaseHandler db) {
        Contact contact = new Contact();
        contact.setFullName("Emeka Obi");
        contact.setPrimaryPhoneNumber("0803111");
        contact.setConcatenatedPhoneNumbers("0803111,0809222");
        contact.setPrimaryEmail("emeka@example.com");
        contact.setConcatenatedEmails("emeka@example.com");
        contact.setMySQLId(7);
        contact.setIsSyncedToOnlineDBStatus("TRUE");
        // The inserted row's id is stored on the contact so the edit updates that row.
        contact.setSqliteId((int) db.addContactToSQLiteDB(contact));
        return contact;
    }

    private EditContactProfileActivity open(Contact contact) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        return start(EditContactProfileActivity.class, new Intent().putExtra("contactDetail", contact));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static EditText lastField(Activity activity, int layoutId) {
        LinearLayout layout = activity.findViewById(layoutId);
        // Takes the last child of the layout, which is the field added most recently.
        return (EditText) layout.getChildAt(layout.getChildCount() - 1);
    }

    /**
     * Opens the photo dialog and clicks list position `option`; returns the intent it started.
     */
    private static Intent pickPhoto(EditContactProfileActivity edit, int option) {
        click(edit, R.id.changeImage);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        idle();
        return nextStarted(edit);
    }

    private static Bitmap shownPhoto(EditContactProfileActivity edit) {
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.userImage)).getDrawable()).getBitmap();
    }

    private static void chooseCountry(EditContactProfileActivity edit, String country) {
        click(edit, R.id.changeCountry);
        Intent picker = nextStarted(edit);
        assertEquals(CountrySelectionActivity.class.getName(), picker.getComponent().getClassName());
        // receiveResult acts as the picker returning RESULT_OK with the country extra.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("country", country));
    }
}
