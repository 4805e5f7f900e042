/*
 * Writes a Contact out of the app in three ways. createContact inserts it into the device address
 * book as one ContentProvider batch. createVCard exports the provider's own vCard of an existing
 * device contact to VCARD_PATH. createVCFForBluetooth writes vCard 3.0 text to SHARED_VCARD_PATH
 * and offers it for sending. The address-book insert and the vCard text share getDisplayName,
 * splitValues and valueOf, so the name and the phone and e-mail lists are chosen the same way in
 * both. Each public method catches its own exceptions, logs them and reports them through
 * MyApplication, returning nothing to the caller.
 */
package brabevia.gbacard.com.gbacard.utils.contactExchange;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.Contact;

/**
 * Saves contacts to the device's address book and writes vCard files for sharing.
 */
public class ContactUtil {

    // The user's own vCard: <external storage>/GbaCard/<full name>.vcf
    public static final String VCARD_PATH = Environment.getExternalStorageDirectory() + File.separator + "GbaCard" + File.separator;

    // vCards of received contacts shared by Bluetooth: <external storage>/GbaCard/Contacts/<name>.vcf
    public static final String SHARED_VCARD_PATH = VCARD_PATH + "Contacts" + File.separator;

    /**
     * Inserts the contact into the device's contacts in one batch: the raw contact, the display
     * name, every phone number and e-mail, the company and job title, the address and the website.
     * Empty values are skipped.
     */
    public void createContact(Context context, Contact contact) {
        // Any failure while building or applying the batch is caught below. The caller gets no
        // signal that the contact was not saved.
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // This raw contact insert must stay first in ops. Every data row links to it through
            // back-reference index 0 in newData. Null account type and name leave it tied to no
            // account.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            // For example, with no fullName, firstName "Ann" and no lastName, the name is "Ann".
            // When both names are blank it is "", and no name row is added.
            String displayName = getDisplayName(contact);
            if (!displayName.equals("")) {
                ops.add(newData(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                        .build());
            }

            // Every number is stored as mobile. For example, the list "555, 777" gives two rows,
            // and primaryPhoneNumber is then ignored.
            for (String phoneNumber : splitValues(contact.getConcatenatedPhoneNumbers(), contact.getPrimaryPhoneNumber())) {
                ops.add(newData(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }

            // Every e-mail is stored with the work type, chosen by the same list-or-single rule as
            // the phones.
            for (String email : splitValues(contact.getConcatenatedEmails(), contact.getPrimaryEmail())) {
                ops.add(newData(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .build());
            }

            String company = valueOf(contact.getCompanyName());
            String jobTitle = valueOf(contact.getJobTitle());
            // Company and title share one organization row, which is added when either is present.
            // A missing one is simply left off the row.
            if (!company.equals("") || !jobTitle.equals("")) {
                ContentProviderOperation.Builder organization = newData(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                if (!company.equals("")) {
                    organization.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company);
                }
                if (!jobTitle.equals("")) {
                    organization.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle);
                }
                ops.add(organization.build());
            }

            String address = valueOf(contact.getAddress());
            if (!address.equals("")) {
                ops.add(newData(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                        .build());
            }

            String website = valueOf(contact.getCompanyWebsite());
            if (!website.equals("")) {
                ops.add(newData(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Website.URL, website)
                        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK)
                        .build());
            }

            // The contacts provider applies the rows in the order of ops. A permission or provider
            // error thrown here ends up in the catch below.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Log.i("GBACARD", "Contact saved to address book: " + displayName);

        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    // An insert into the new raw contact's data, of the given kind
    private ContentProviderOperation.Builder newData(String mimeType) {
        // Back reference 0 takes the ID produced by the first operation of the batch, the raw
        // contact insert.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /**
     * Finds the device contact with the given display name (the newest one when there are several)
     * and exports its vCard to VCARD_PATH/<fullName>.vcf, ready for sharing.
     */
    public void createVCard(Context context, String fullName) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();

            // The name must match exactly. Sorting by _ID descending makes the first row the one
            // with the highest ID.
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.LOOKUP_KEY},
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?",
                    new String[]{fullName},
                    ContactsContract.Contacts._ID + " DESC");

            // With no match there is no file and no exception, only a log line.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.i("GBACARD", "No device contact named " + fullName + ", vCard not created");
                return;
            }

            // Column 0 is the lookup key, the only column in the projection.
            String lookupKey = cursor.getString(0);
            // The provider builds the vCard text itself from the contact's stored data.
            Uri vCardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

            AssetFileDescriptor fileDescriptor = contentResolver.openAssetFileDescriptor(vCardUri, "r");
            InputStream inputStream = fileDescriptor.createInputStream();

            // mkdirs returns false without failing when the folder already exists. Writing under
            // external storage needs the storage permission.
            File dir = new File(VCARD_PATH);
            dir.mkdirs();
            // Names are made safe for the file system, so "A/B" becomes "A_B.vcf". An existing
            // file of that name is overwritten.
            File file = new File(dir, fileName(fullName) + ".vcf");

            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            inputStream.close();
            fileDescriptor.close();

            Log.i("GBACARD", "vCard created: " + file.getPath());

        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        } finally {
            // Runs on every path, including the early return when nothing matched.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes the contact as a vCard 3.0 file to SHARED_VCARD_PATH/<name>.vcf and sends it by
     * Bluetooth. Without a Bluetooth app the user picks another app to send it with.
     */
    public void createVCFForBluetooth(Context context, Contact contact) {
        try {
            String displayName = getDisplayName(contact);

            File dir = new File(SHARED_VCARD_PATH);
            dir.mkdirs();
            // A contact with no name is saved as "contact.vcf". Two contacts with the same name
            // share one file, and the second overwrites the first.
            File file = new File(dir, fileName(displayName.equals("") ? "contact" : displayName) + ".vcf");

            // UTF-8 is named explicitly so that accented names survive whatever the platform
            // default is.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(buildVCard(contact));
            writer.close();

            Log.i("GBACARD", "vCard created: " + file.getPath());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/x-vcard");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // Limiting the intent to this package makes startActivity throw
            // ActivityNotFoundException when that app is absent, which leads to the fallback
            // below.
            intent.setPackage("com.android.bluetooth");

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.i("GBACARD", "No Bluetooth app, choosing another app to send the vCard");
                // Clearing the package lets the chooser list every app that accepts text/x-vcard.
                intent.setPackage(null);
                context.startActivity(Intent.createChooser(intent, "Send Contact By"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Builds the vCard 3.0 text of the contact.
     */
    private String buildVCard(Contact contact) {
        String displayName = getDisplayName(contact);
        String firstName = valueOf(contact.getFirstName());
        String lastName = valueOf(contact.getLastName());

        StringBuilder vCard = new StringBuilder();
        // Every line ends in CRLF, as vCard requires.
        vCard.append("BEGIN:VCARD\r\n");
        vCard.append("VERSION:3.0\r\n");
        // FN is always written, even when the name is empty.
        vCard.append("FN:").append(escape(displayName)).append("\r\n");

        // N is family;given;additional;prefix;suffix. A contact with only a full name keeps it
        // whole as the given name.
        if (!firstName.equals("") || !lastName.equals("")) {
            // For example, first "Ann" and last "Lee" give "N:Lee;Ann;;;". A full name "Ann Lee"
            // alone gives "N:;Ann Lee;;;".
            vCard.append("N:").append(escape(lastName)).append(";").append(escape(firstName)).append(";;;\r\n");
        } else {
            vCard.append("N:;").append(escape(displayName)).append(";;;\r\n");
        }

        for (String phoneNumber : splitValues(contact.getConcatenatedPhoneNumbers(), contact.getPrimaryPhoneNumber())) {
            vCard.append("TEL;TYPE=CELL:").append(escape(phoneNumber)).append("\r\n");
        }

        for (String email : splitValues(contact.getConcatenatedEmails(), contact.getPrimaryEmail())) {
            vCard.append("EMAIL;TYPE=INTERNET:").append(escape(email)).append("\r\n");
        }

        // valueOf has already ruled out null here, so the trim on the next line cannot fail.
        if (!valueOf(contact.getCompanyName()).equals("")) {
            vCard.append("ORG:").append(escape(contact.getCompanyName().trim())).append("\r\n");
        }
        if (!valueOf(contact.getJobTitle()).equals("")) {
            vCard.append("TITLE:").append(escape(contact.getJobTitle().trim())).append("\r\n");
        }
        if (!valueOf(contact.getAddress()).equals("")) {
            // The whole address goes in the street part of ADR
            vCard.append("ADR;TYPE=WORK:;;").append(escape(contact.getAddress().trim())).append(";;;;\r\n");
        }
        if (!valueOf(contact.getCompanyWebsite()).equals("")) {
            // Unlike the other values, the URL is written without escape, so any comma or
            // semicolon in it is kept as is.
            vCard.append("URL:").append(contact.getCompanyWebsite().trim()).append("\r\n");
        }

        vCard.append("END:VCARD\r\n");
        return vCard.toString();
    }

    /**
     * The full name, or first and last name when there is no full name.
     */
    private String getDisplayName(Contact contact) {
        if (contact.getFullName() != null && !contact.getFullName().trim().equals("")) {
            return contact.getFullName().trim();
        }
        // The trim drops the joining space when either part is empty, so "Ann" plus "" gives
        // "Ann", and two empty parts give "".
        return (valueOf(contact.getFirstName()) + " " + valueOf(contact.getLastName())).trim();
    }

    /**
     * The non-empty values of a comma separated list, or the single value when the list is empty.
     */
    private List<String> splitValues(String concatenated, String single) {
        List<String> values = new ArrayList<String>();
        if (concatenated != null && !concatenated.trim().equals("")) {
            for (String value : concatenated.split(",")) {
                if (!value.trim().equals("")) {
                    values.add(value.trim());
                }
            }
        } else if (single != null && !single.trim().equals("")) {
            values.add(single.trim());
        }
        return values;
    }

    private String valueOf(String value) {
        // Callers compare the result with "", so null, empty and spaces-only input all count as
        // absent.
        return value == null ? "" : value.trim();
    }

    // Escapes the characters that have a meaning in vCard 3.0 text values
    private String escape(String value) {
        // Backslash is replaced first so that the backslashes added for commas and semicolons are
        // not doubled. For example, "A;B" becomes "A\;B". The value must not be null.
        return value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
    }

    // Characters that can't be part of a file name are replaced
    private String fileName(String name) {
        // Each of \ / : * ? " < > | becomes "_", so "Ann: CEO" gives "Ann_ CEO".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
