/*
 * Robolectric tests open ContactProfileActivity with a Contact in the "contactDetail" extra. They
 * act on it by clicking views or by calling onOptionsItemSelected directly. Then they check the
 * intents it queues, its dialogs and toasts, the content-provider operations and the SQLite rows.
 * Every action is followed by idling the main looper, so work the screen posts finishes before the
 * assertions run.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.others.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactProfileActivityTest extends AppTestSupport {

    @Test
    public void showsPhotoAndStartsCallSmsEmailAndNibo() {
        // An 8x8 bitmap filled red is PNG-compressed and Base64-encoded into the contact's image.
        // Reading pixel (3,3) back shows the screen decoded and displayed it.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Contact contact = contact("Ngozi Ade");
        contact.setEncodedImage(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        // Granted before the screen opens; the ACTION_CALL assertion below relies on it.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactProfileActivity profile = open(contact);

        assertEquals(Color.RED, bitmap(profile.findViewById(R.id.profile_userPhoto)).getPixel(3, 3));

        click(profile, R.id.callIcon);
        // getNextStartedActivity removes the intent it returns, so each assertion sees the intent
        // from the click just before it.
        assertIntent(nextStarted(profile), Intent.ACTION_CALL, "tel:0803555");
        click(profile, R.id.messageIcon);
        assertIntent(nextStarted(profile), Intent.ACTION_SENDTO, "smsto:0803555");
        click(profile, R.id.emailIcon);
        assertIntent(nextStarted(profile), Intent.ACTION_SENDTO, "mailto:ngozi@example.com");
        click(profile, R.id.niboCodeIcon);
        // The code "NB42" is appended to Constants.NIBO_CODE_URL to form the viewed URI.
        assertIntent(nextStarted(profile), Intent.ACTION_VIEW, Constants.NIBO_CODE_URL + "NB42");
    }

    @Test
    public void emptyDetailsAreHiddenAndTheirActionsWarn() {
        // A contact with only a full name, so it has no phone, e-mail or Nibo code.
        Contact contact = new Contact();
        contact.setFullName("Solo");
        ContactProfileActivity profile = open(contact);

        assertEquals(View.GONE, profile.findViewById(R.id.phoneNumberLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.niboCodeLayout).getVisibility());
        click(profile, R.id.callIcon);
        assertTrue(dialogMessage().startsWith("You cannot call an empty Phone Number"));
        // No activity is queued after the warning dialog.
        assertNull(nextStarted(profile));
    }

    @Test
    public void menuShowsQrCodeAndSavesToAddressBook() throws Exception {
        ContactProfileActivity profile = open(contact("Ngozi Ade"));

        menu(profile, R.id.action_show_qrcode);
        // The QR image is taken from the latest dialog and its pixels are decoded with ZXing. Only
        // the MECARD prefix is checked, so the fields after the e-mail may vary.
        Bitmap qr = bitmap(ShadowDialog.getLatestDialog().findViewById(R.id.qrCode));
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text is the failure message, so a mismatch shows what was encoded.
        assertTrue(text, text.startsWith("MECARD:N:Ngozi Ade;TEL:0803555;EMAIL:ngozi@example.com;"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        menu(profile, R.id.action_save_to_address_book);
        assertEquals("Contact Saved", toast());
        // The shadow resolver records the batch applied to the contacts authority, and its string
        // form is searched for the name and the number.
        String ops = shadowOf(profile.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        assertTrue(ops, ops.contains("Ngozi Ade") && ops.contains("0803555"));

        // A contact with a null full name shows "No Name" and can still be saved.
        ContactProfileActivity noName = open(contact(null));
        assertEquals("No Name", ((TextView) noName.findViewById(R.id.profile_fullName)).getText().toString());
        menu(noName, R.id.action_save_to_address_book);
        assertEquals("Contact Saved", toast());
    }

    @Test
    public void menuEditsAndSharesBySmsEmailAndBluetoothVCard() throws Exception {
        ContactProfileActivity profile = open(contact("Ngozi Ade"));

        menu(profile, R.id.action_edit_profile);
        Intent edit = nextStarted(profile);
        assertEquals(EditContactProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("0803555", ((Contact) edit.getSerializableExtra("contactDetail")).getPrimaryPhoneNumber());

        // Share options by position: 0 is SMS, 1 is e-mail and 2 is a Bluetooth vCard, as the
        // assertions below show.
        share(profile, 0);
        Intent sms = nextStarted(profile);
        // The SMS has no recipient; the details travel in the sms_body extra.
        assertIntent(sms, Intent.ACTION_SENDTO, "smsto:");
        assertTrue(sms.getStringExtra("sms_body").startsWith("Name:Ngozi Ade\nPhone:0803555"));
        share(profile, 1);
        Intent email = nextStarted(profile);
        assertEquals("Ngozi Ade", email.getStringExtra(Intent.EXTRA_SUBJECT));
        share(profile, 2);
        Intent bluetooth = nextStarted(profile);
        assertEquals(Intent.ACTION_SEND + " text/x-vcard", bluetooth.getAction() + " " + bluetooth.getType());
        Uri vcf = bluetooth.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream extra is a file URI. The vCard is read from its path, and the check requires
        // CRLF line endings.
        String vCard = new String(Files.readAllBytes(new File(vcf.getPath()).toPath()), "UTF-8");
        assertTrue(vCard, vCard.contains("FN:Ngozi Ade\r\n") && vCard.contains("TEL;TYPE=CELL:0803555\r\n"));
    }

    @Test
    public void deleteRemovesTheRowAndReturnsToReceivedCards() {
        Contact contact = contact("Ngozi Ade");
        ContactsDatabaseHandler db = new ContactsDatabaseHandler(app);
        // The row is inserted first and its id is set on the contact, so the delete targets that
        // row.
        contact.setSqliteId((int) db.addContactToSQLiteDB(contact));
        ContactProfileActivity profile = open(contact);

        menu(profile, R.id.action_delete);
        assertEquals("Are sure you want to delete this contact?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the deletion and the navigation to HomeActivity
        // complete.
        idle();

        assertTrue(db.getAllContactsFromSQLiteDB().isEmpty());
        Intent home = nextStarted(profile);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default of -1 makes a missing position extra fail the check.
        assertEquals(Constants.RECEIVED_CARDS_POSITION, home.getIntExtra(Constants.VIEW_PAGER_POSITION, -1));
        assertTrue(profile.isFinishing());
    }

    /**
     * Gives a contact with phone, e-mail and Nibo code; fullName may be null.
     */
    private static Contact contact(String fullName) {
        Contact contact = new Contact();
        contact.setFullName(fullName);
        contact.setPrimaryPhoneNumber("0803555");
        contact.setPrimaryEmail("ngozi@example.com");
        contact.setNiboCode("NB42");
        return contact;
    }

    private static ContactProfileActivity open(Contact contact) {
        return start(ContactProfileActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("contactDetail", contact));
    }

    private static void menu(ContactProfileActivity profile, int id) {
        // The RoboMenuItem carries only the id, so menu inflation is bypassed.
        profile.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /**
     * Opens the share dialog, then clicks list position `option` in the latest dialog.
     */
    private static void share(ContactProfileActivity profile, int option) {
        menu(profile, R.id.action_share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        idle();
    }

    private static Bitmap bitmap(ImageView view) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertIntent(Intent intent, String action, String uri) {
        assertEquals(action, intent.getAction());
        // Compares the whole data URI as a string.
        assertEquals(uri, intent.getData().toString());
    }
}
