/*
 * Shows one contact's details and lets the user call, text or email it, open its code field, and
 * pick menu actions that show a QR code, save to the device address book, edit, share or delete.
 * onCreate binds views in setUpViews, attaches click handlers in setUpListeners, then reads the
 * serialized Contact from the "contactDetail" extra and fills the screen through
 * setContactDetails. setContactDetails also builds the bundle, message and smsMessage fields that
 * later menu and share actions reuse, so those actions rely on it having run first. When the
 * intent also carries "receiveAndSend", smsExchangeProcess stores the received contact and asks
 * whether to text the user's own details back. Runtime permission requests use codes 122, 123 and
 * 124, which onRequestPermissionsResult matches to the pending call, SMS or address-book save.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import customfonts.MyTextView;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.contactExchange.BarcodeUtil;
import brabevia.gbacard.com.gbacard.utils.contactExchange.ContactUtil;
import brabevia.gbacard.com.gbacard.utils.contactExchange.EmailUtil;
import brabevia.gbacard.com.gbacard.utils.contactExchange.PhoneUtil;
import brabevia.gbacard.com.gbacard.utils.contactExchange.SMSUtil;
import brabevia.gbacard.com.gbacard.utils.images.ConvertImage;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.socials.SocialMediaUtils;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

public class ContactProfileActivity extends AppCompatActivity {

    /**
     * Comma-separated contact text. setContactDetails fills it with the shown contact's details,
     * and smsExchangeProcess replaces it with the user's own details whenever the launching intent
     * carries "receiveAndSend".
     */
    private String message;
    /**
     * Multi-line labelled text that the SMS and Email share options send; it stays null until
     * setContactDetails gets past the point where it is built.
     */
    private String smsMessage;
    /**
     * Created in onCreate and created again in smsExchangeProcess, where it supplies the user's
     * own details for the reply message.
     */
    private Preferences pref;
    private ContactUtil contactUtil;
    private SMSUtil smsUtil;
    private EmailUtil emailUtil;
    private PhoneUtil phoneUtil;
    private BarcodeUtil barcodeUtil;
    /**
     * Fields handed to the QR code builder; stays null when setContactDetails throws before
     * creating it, which onOptionsItemSelected checks before showing the code.
     */
    private Bundle bundle;
    private ConvertImage convertImage;
    private MyTextView textViewFullName;
    private MyTextView textViewPhoneNumber;
    private MyTextView textViewEmail;
    private MyTextView textViewAddress;
    /**
     * The listeners and the save-to-address-book action read their values back from these views,
     * mainly textViewPhoneNumber and textViewEmail, rather than from the contact object.
     */
    private MyTextView textViewCompanyName, textViewJobTitle, textViewCompanyWebsite, textViewNiboCode;
    private ImageView messageContact;
    private ImageView emailContact;
    private ImageView userPhotoImageView;
    private ImageView niboCodeIcon;
    private ImageView callContact;
    /**
     * The contact passed in through the "contactDetail" extra; null when the launching intent has
     * no such extra, in which case no details are written to the screen.
     */
    private Contact contact;
    /**
     * Loaded from the same string array resource the share dialog lists, so the clicked index
     * which maps onto the label text compared in the click handler.
     */
    private String[] inviteOptions;
    private ConnectionDetector connectionDetector;
    private LinearLayout phoneLayout, emailLayout, addressLayout,
            companyNameLayout, jobTitleLayout, companyWebsiteLayout, niboCodeLayout;
    /**
     * Every view made by addNewPhoneNumberTextView is added here; emailTextViewList collects the
     * views from addNewEmailTextView in the same way.
     */
    private List<MyTextView> phoneNumberTextViewList = new ArrayList<>();
    private List<MyTextView> emailTextViewList = new ArrayList<>();
    /**
     * Separators hidden together with their rows: view1 phone, view2 email, view3 company name,
     * view4 job title, view5 website and view6 address; the code row has no separator.
     */
    private View view1, view2, view3, view4, view5, view6;
    /**
     * Set from the "senderPhoneNumber" extra in smsExchangeProcess; it is the number the user's
     * details may be texted back to.
     */
    private String sendingPhoneNumber;
    private DisplayUtil displayUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: setUpViews must bind every field before setUpListeners attaches
        // handlers to them and before setContactDetails writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pref = new Preferences(getApplicationContext());

        // getSupportActionBar only returns the toolbar after setSupportActionBar above has
        // installed it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.greyish_blue);

        setUpViews();
        setUpListeners();

        connectionDetector = new ConnectionDetector(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra must hold a serialized Contact; a cast of any other type throws here, and
            // a missing extra leaves contact null so the screen keeps its layout defaults.
            contact = (Contact) intent.getSerializableExtra("contactDetail");
            if (contact != null) {
                // Both branches fill the screen first. The exchange branch then saves the contact
                // and overwrites message with the user's own details, so the order of these two
                // calls is fixed.
                if (intent.hasExtra("receiveAndSend")) {
                    setContactDetails(contact);
                    smsExchangeProcess(intent, contact);
                } else {
                    setContactDetails(contact);
                }
            }
        }
    }

    /**
     * Every later method uses these fields, so this must run before anything else touches them;
     * the casts assume the layout declares these views with matching types.
     */
    public void setUpViews() {
        textViewFullName = (MyTextView) findViewById(R.id.profile_fullName);
        textViewPhoneNumber = (MyTextView) findViewById(R.id.profile_phoneNumber);
        textViewEmail = (MyTextView) findViewById(R.id.profile_email);
        textViewAddress = (MyTextView) findViewById(R.id.profile_address);
        textViewCompanyName = (MyTextView) findViewById(R.id.profile_companyName);
        textViewJobTitle = (MyTextView) findViewById(R.id.profile_jobTitle);
        textViewCompanyWebsite = (MyTextView) findViewById(R.id.profile_companyWebsite);
        textViewNiboCode = (MyTextView) findViewById(R.id.profile_niboCode);
        callContact = (ImageView) findViewById(R.id.callIcon);
        messageContact = (ImageView) findViewById(R.id.messageIcon);
        emailContact = (ImageView) findViewById(R.id.emailIcon);
        userPhotoImageView = (ImageView) findViewById(R.id.profile_userPhoto);
        niboCodeIcon = (ImageView) findViewById(R.id.niboCodeIcon);

        phoneLayout = (LinearLayout) findViewById(R.id.phoneNumberLayout);
        emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
        addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
        companyNameLayout = (LinearLayout) findViewById(R.id.companyNameLayout);
        jobTitleLayout = (LinearLayout) findViewById(R.id.jobTitleLayout);
        companyWebsiteLayout = (LinearLayout) findViewById(R.id.companyWebsiteLayout);
        niboCodeLayout = (LinearLayout) findViewById(R.id.niboCodeLayout);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);
    }

    /**
     * Each icon reads the current text of its view at click time, so it acts on whatever
     * setContactDetails wrote. Empty text, which setContactDetails writes for any missing value,
     * shows a warning alert instead of acting.
     */
    public void setUpListeners() {
        callContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls only go through checkPermissionsBeforeCall, which may first ask for
                // CALL_PHONE and then finish the call in onRequestPermissionsResult under code
                // 122.
                if (!textViewPhoneNumber.getText().toString().equalsIgnoreCase("")) {
                    checkPermissionsBeforeCall();
                } else {
                    MessageUtil.showAlert(ContactProfileActivity.this, "Warning", "You cannot call an empty Phone Number. Please edit and enter a valid Phone Number.");
                }
            }
        });

        messageContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textViewPhoneNumber.getText().toString().equalsIgnoreCase("")) {
                    smsUtil = new SMSUtil();
                    // Only the primary number shown on screen is passed on, not the contact's
                    // other numbers.
                    smsUtil.sendSMSUsingPhoneNumber(ContactProfileActivity.this, textViewPhoneNumber.getText().toString());
                } else {
                    MessageUtil.showAlert(ContactProfileActivity.this, "Warning", "You cannot SMS an empty Phone Number. Please edit and enter a valid Phone Number.");
                }
            }
        });

        emailContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!textViewEmail.getText().toString().equalsIgnoreCase("")) {
                    emailUtil = new EmailUtil();
                    // Only the primary email shown on screen is used.
                    emailUtil.sendPlainEmail(ContactProfileActivity.this, textViewEmail.getText().toString());
                } else {
                    MessageUtil.showAlert(ContactProfileActivity.this, "Warning", "You cannot send an E-mail to an empty Email Address. Please edit and enter a valid Email Address.");
                }
            }
        });


        niboCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!textViewNiboCode.getText().toString().equalsIgnoreCase("")) {
                    SocialMediaUtils socialMediaUtils = new SocialMediaUtils();
                    // The displayed code text is handed to SocialMediaUtils.openNiboCode as it
                    // stands.
                    socialMediaUtils.openNiboCode(ContactProfileActivity.this, textViewNiboCode.getText().toString());
                } else {
                    MessageUtil.showAlert(ContactProfileActivity.this, "Warning", "You cannot open an empty Nibo Code. Please edit and enter a valid Nibo Code.");
                }
            }
        });
    }

    /**
     * Uses two separate try blocks so that a failure while decoding the photo does not stop the
     * text fields from filling. Every string field falls back to "" when null or empty, except the
     * full name, which falls back to "No Name"; a contact with only a phone number "555" therefore
     * shows "No Name", the number, and hides every other row.
     */
    public void setContactDetails(Contact contact) {
        try {
            convertImage = new ConvertImage();

            String encodedImage = contact.getEncodedImage();
            Log.i("GBACARD", "encodedImage: " + encodedImage);
            // A non-empty Base64 string is decoded into a bitmap; both an undecodable string and a
            // missing image set the placeholder as the view's background rather than its image.
            if (null != encodedImage && !"".equalsIgnoreCase(encodedImage)) {
                Bitmap bitmap = convertImage.base64ToBitmap(encodedImage);
                if (bitmap != null) {
                    userPhotoImageView.setImageBitmap(bitmap);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_user_icon_white);
                    userPhotoImageView.setBackground(drawable);
                }
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_user_icon_white);
                userPhotoImageView.setBackground(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // None of these locals can be null after the checks below, so the later
            // equalsIgnoreCase calls and string joins on them cannot meet null.
            String fullName, primaryEmail, primaryPhoneNumber, address, niboCode, companyName, jobTitle, companyWebsite, concatenatedPhoneNos, concatenatedEmails;

            // The name is the only field with a visible default; because it never ends up as "",
            // the name row is never hidden.
            if (contact.getFullName() != null && !contact.getFullName().equalsIgnoreCase("")) {
                fullName = contact.getFullName();
            } else {
                fullName = "No Name";
            }

            if (contact.getPrimaryEmail() != null && !contact.getPrimaryEmail().equalsIgnoreCase("")) {
                primaryEmail = contact.getPrimaryEmail();
            } else {
                primaryEmail = "";
            }

            if (contact.getPrimaryPhoneNumber() != null && !contact.getPrimaryPhoneNumber().equalsIgnoreCase("")) {
                primaryPhoneNumber = contact.getPrimaryPhoneNumber();
            } else {
                primaryPhoneNumber = "";
            }

            if (contact.getAddress() != null && !contact.getAddress().equalsIgnoreCase("")) {
                address = contact.getAddress();
            } else {
                address = "";
            }

            if (contact.getNiboCode() != null && !contact.getNiboCode().equalsIgnoreCase("")) {
                niboCode = contact.getNiboCode();
            } else {
                niboCode = "";
            }

            if (contact.getCompanyName() != null && !contact.getCompanyName().equalsIgnoreCase("")) {
                companyName = contact.getCompanyName();
            } else {
                companyName = "";
            }

            if (contact.getJobTitle() != null && !contact.getJobTitle().equalsIgnoreCase("")) {
                jobTitle = contact.getJobTitle();
            } else {
                jobTitle = "";
            }

            if (contact.getCompanyWebsite() != null && !contact.getCompanyWebsite().equalsIgnoreCase("")) {
                companyWebsite = contact.getCompanyWebsite();
            } else {
                companyWebsite = "";
            }

            if (contact.getConcatenatedPhoneNumbers() != null && !contact.getConcatenatedPhoneNumbers().equalsIgnoreCase("")) {
                concatenatedPhoneNos = contact.getConcatenatedPhoneNumbers();
            } else {
                concatenatedPhoneNos = "";
            }

            if (contact.getConcatenatedEmails() != null && !contact.getConcatenatedEmails().equalsIgnoreCase("")) {
                concatenatedEmails = contact.getConcatenatedEmails();
            } else {
                concatenatedEmails = "";
            }

            Log.i("GBACARD", "concatenatedPhoneNos: " + concatenatedPhoneNos);
            Log.i("GBACARD", "concatenatedEmails: " + concatenatedEmails);

            // Empty values are still written so the click listeners read "" and show their
            // warnings instead of acting on leftover text.
            textViewFullName.setText(fullName);

            textViewPhoneNumber.setText(primaryPhoneNumber);

            textViewEmail.setText(primaryEmail);

            textViewAddress.setText(address);

            textViewCompanyName.setText(companyName);

            textViewJobTitle.setText(jobTitle);

            textViewCompanyWebsite.setText(companyWebsite);

            textViewNiboCode.setText(niboCode);

            // Each empty field hides its row and its separator. Rows are only hidden here and
            // never set visible again, so they stay as the layout declares when a value is
            // present.
            if (primaryPhoneNumber.equalsIgnoreCase("")) {
                phoneLayout.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
            if (primaryEmail.equalsIgnoreCase("")) {
                emailLayout.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
            }
            if (companyName.equalsIgnoreCase("")) {
                companyNameLayout.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
            }
            if (jobTitle.equalsIgnoreCase("")) {
                jobTitleLayout.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
            }
            if (companyWebsite.equalsIgnoreCase("")) {
                companyWebsiteLayout.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
            }
            if (address.equalsIgnoreCase("")) {
                addressLayout.setVisibility(View.GONE);
                view6.setVisibility(View.GONE);
            }
            if (niboCode.equalsIgnoreCase("")) {
                niboCodeLayout.setVisibility(View.GONE);
            }

            // The bundle is passed to BarcodeUtil.createQRCcode when the QR code menu item is
            // chosen. If an exception is thrown before this point, bundle, message and smsMessage
            // keep their previous values, null on first load.
            bundle = new Bundle();
            // Keys as createQRCcode receives them; the company website goes under "data1" and the
            // address under "postal".
            bundle.putString("name", fullName);
            bundle.putString("email", primaryEmail);
            bundle.putString("phone", primaryPhoneNumber);
            bundle.putString("postal", address);
            bundle.putString("company", companyName);
            bundle.putString("job_title", jobTitle);
            bundle.putString("data1", companyWebsite);

            // For the name "Ann Lee", phone "555" and empty email and address, message is
            // "gbacardName:Ann Lee,Phone:555,Email:,Address:". smsMessage holds the same values,
            // one per line with labels.
            message = "gbacardName:" + fullName + ",Phone:" + primaryPhoneNumber + ",Email:" + primaryEmail + ",Address:" + address;
            smsMessage = "Name:" + fullName + "\nPhone:" + primaryPhoneNumber + "\nEmail:" + primaryEmail + "\nAddress:" + address;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the work to the UI thread so it may be called from any thread. The QR bitmap is built
     * from the given bundle, placed in the qrCode view of an inflated custom_dialog, and shown in
     * an alert; any exception is printed and no dialog appears.
     */
    public void showQRCode(final Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    barcodeUtil = new BarcodeUtil();
                    // Built before the dialog, so an exception from the QR builder skips the whole
                    // dialog rather than showing it empty.
                    Bitmap bitmap = barcodeUtil.createQRCcode(ContactProfileActivity.this, bundle);

                    AlertDialog.Builder alert = new AlertDialog.Builder(ContactProfileActivity.this);

                    LayoutInflater layoutInflater = getLayoutInflater();
                    // Inflated without a parent because the alert dialog supplies its own
                    // container once setView is called.
                    View dialogView = layoutInflater.inflate(R.layout.custom_dialog, null);
                    alert.setView(dialogView);

                    ImageView imageView = (ImageView) dialogView.findViewById(R.id.qrCode);
                    imageView.setImageBitmap(bitmap);

                    // The only button just dismisses; nothing is saved or changed.
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Options are matched by their label text, not their position, so an entry whose label is none
     * of "SMS", "Email" or "Bluetooth" does nothing when picked. SMS and Email need smsMessage
     * from setContactDetails, while Bluetooth uses the contact passed in.
     */
    public void showShareDialog(final Contact contact) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Send Your Contact By");

        // Read from the same resource id given to setItems, so the index which in the click
        // handler lines up with these labels.
        inviteOptions = getResources().getStringArray(R.array.sharing_options_contact);

        builder.setItems(R.array.sharing_options_contact, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inviteOptions[which].equalsIgnoreCase("SMS")) {
                    smsUtil = new SMSUtil();
                    smsUtil.sendOtherSMS(ContactProfileActivity.this, smsMessage);
                } else if (inviteOptions[which].equalsIgnoreCase("Email")) {
                    String emailSubject = "Contact";

                    // The subject falls back to "Contact" only when the name is null; an empty
                    // name gives an empty subject.
                    if (contact.getFullName() != null) {
                        emailSubject = contact.getFullName();
                    }

                    emailUtil = new EmailUtil();
                    // SMS and Email both send smsMessage, the multi-line text built in
                    // setContactDetails. Bluetooth instead builds a VCF from the contact object
                    // itself.
                    emailUtil.sendPlainEmailForProfile(ContactProfileActivity.this, emailSubject, smsMessage);
                } else if (inviteOptions[which].equalsIgnoreCase("Bluetooth")) {
                    contactUtil = new ContactUtil();
                    contactUtil.createVCFForBluetooth(ContactProfileActivity.this, contact);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids are distinct, so at most one of the separate checks below runs; the call always
        // falls through to super and returns its result.
        int id = item.getItemId();

        if (id == R.id.action_show_qrcode) {
            // bundle is null only when setContactDetails never reached the line that creates it.
            if (bundle != null) {
                showQRCode(bundle);
            } else {
                Log.i("GBACARD", "Bundle is null");
            }
        }
        if (id == R.id.action_save_to_address_book) {
            Log.i("GBACARD", "Contact : " + contact);

            // Only the first two space-separated words are used. For example, "Mary Ann Lee"
            // becomes first name "Mary" and last name "Ann", and "Cher" gets an empty last name.
            // A null name is taken as empty, so both name parts are empty.
            String[] name = (contact.getFullName() != null ? contact.getFullName() : "").split(" ");

            // single-word names have no last name part
            String lastName = name.length > 1 ? name[1] : "";

            Log.i("GBACARD", "Name[0] : " + name[0] + "...Name[1] : " + lastName);

            // The on-screen phone and email, not the stored ones, are saved, and the concatenated
            // fields are cut down to that single value. These changes are made on the contact
            // object this activity holds, not on a copy.
            contact.setFirstName(name[0]);
            contact.setLastName(lastName);
            contact.setPrimaryPhoneNumber(textViewPhoneNumber.getText().toString());
            contact.setConcatenatedPhoneNumbers(textViewPhoneNumber.getText().toString());
            contact.setPrimaryEmail(textViewEmail.getText().toString());
            contact.setConcatenatedEmails(textViewEmail.getText().toString());

            Log.i("GBACARD", "Email : " + textViewEmail.getText().toString());
            Log.i("GBACARD", "Phone : " + textViewPhoneNumber.getText().toString());

            // If the WRITE_CONTACTS permission is still needed, the save resumes under code 124
            // using the contact field, which is this same object, so the name split and phone
            // changes made above are kept.
            saveContactToAddressBook(contact);
        }
        if(id == R.id.action_edit_profile) {
            // The edit screen gets the contact under the same "contactDetail" key that onCreate
            // reads.
            Intent intent  = new Intent(ContactProfileActivity.this, EditContactProfileActivity.class);
            intent.putExtra("contactDetail", contact);
            startActivity(intent);
        }
        if (id == R.id.action_share) {
            // The share options read smsMessage, which setContactDetails builds; the Bluetooth
            // option uses this contact directly.
            showShareDialog(contact);
        }
        if (id == R.id.action_delete) {
            confirmDeleteDialog(contact);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On Android 6.0 (API 23) and later, WRITE_CONTACTS is checked at runtime; if it is missing,
     * permission is requested with code 124 and the method returns, leaving the save to
     * onRequestPermissionsResult, which uses the contact field instead of this parameter. Below
     * API 23 the permission is granted at install, so the contact is saved at once. Errors are
     * printed and reported through trackException.
     */
    public void saveContactToAddressBook(Contact contact) {
        try {
            Log.i("GBACARD", "checking CONTACTS Permission");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    Log.i("GBACARD", "Permission Needed");

                    requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
                            124);
                    return;
                } else {
                    Log.i("GBACARD", "Saving to address book");
                    new ContactUtil().createContact(ContactProfileActivity.this, contact);
                    Toast.makeText(ContactProfileActivity.this, "Contact Saved", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.i("GBACARD", "Permission Not Needed");

                Log.i("GBACARD", "Saving to address book");
                new ContactUtil().createContact(ContactProfileActivity.this, contact);
                Toast.makeText(ContactProfileActivity.this, "Contact Saved", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * The dialog is not cancelable, so only Delete or Cancel closes it. Delete removes the local
     * SQLite row right away on the UI thread, and the returned count picks the outcome: 0 shows an
     * error, 1 shows success, opens HomeActivity on the received-cards page and finishes this
     * screen, and any other count shows nothing and stays here.
     */
    public void confirmDeleteDialog(final Contact contact) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Warning");

        alertDialog.setMessage("Are sure you want to delete this contact?")
                .setCancelable(false)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            Log.i("GBACARD", "SQL ID: " + contact.getSqliteId());
                            int contactDeleted = new ContactsDatabaseHandler(ContactProfileActivity.this).deleteContactFromSQLiteDBById(contact);
                            if (contactDeleted == 0) {
                                Toast.makeText(ContactProfileActivity.this, "An error occurred deleting contact. Please try again", Toast.LENGTH_SHORT).show();
                            } else if (contactDeleted == 1) {
                                Toast.makeText(ContactProfileActivity.this, "Contact deleted Successfully", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(ContactProfileActivity.this, HomeActivity.class);
                                intent.putExtra(Constants.VIEW_PAGER_POSITION, Constants.RECEIVED_CARDS_POSITION);
                                startActivity(intent);
                                finish();
                            }
                        }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog deleteDialog = alertDialog.create();

        // show it
        deleteDialog.show();
    }


    /**
     * Deletes a contact through the web service first and removes the local SQLite row only when
     * the service returns 1. Run with execute(contact): a progress dialog shows before the
     * background work and is dismissed afterwards, and the result is handled the same way as in
     * confirmDeleteDialog.
     */
    public class DeleteContact extends AsyncTask<Contact, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(ContactProfileActivity.this, "Deleting", "Deleting contact. Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Contact... params) {
            // Only the first argument is used. deletionMessage stays 0 when the web call throws,
            // which shows the error toast.
            Contact contactDetail = params[0];
            int deletionMessage = 0;

            try {
                deletionMessage = new WebService().deleteContactById(ContactProfileActivity.this, contactDetail);

                if (deletionMessage == 1) {
                    Log.i("GBACARD", "SQL ID: " + contactDetail.getSqliteId());
                    // The local delete's own result is not checked; the task returns the web
                    // service's value.
                    new ContactsDatabaseHandler(ContactProfileActivity.this).deleteContactFromSQLiteDBById(contactDetail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
            }

            return deletionMessage;
        }

        @Override
        protected void onPostExecute(Integer message) {
            super.onPostExecute(message);

            // Dismissed before the toasts and navigation so the progress dialog does not outlive
            // the finished activity.
            dialog.dismiss();


            if (message == 0) {
                Toast.makeText(ContactProfileActivity.this, "An error occurred deleting contact. Please try again", Toast.LENGTH_SHORT).show();
            } else if (message == 1) {
                Toast.makeText(ContactProfileActivity.this, "Contact deleted Successfully", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(ContactProfileActivity.this, HomeActivity.class);
                intent.putExtra(Constants.VIEW_PAGER_POSITION, Constants.RECEIVED_CARDS_POSITION);
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Runs in a fixed order: store the received contact in SQLite, add it to the device address
     * book, build message from the user's own details, then ask whether to send it back. An
     * exception at any step skips the rest and is reported through trackException.
     */
    public void smsExchangeProcess(Intent srcIntent, Contact contact) {
        try {
            // saveContactToSQLite sets the new SQLite id on this object, which is also the contact
            // field, so later deletes can find the row.
            saveContactToSQLite(contact);

            sendingPhoneNumber = srcIntent.getStringExtra("senderPhoneNumber");

            Contact contactDetail = new Contact();
            // The whole full name goes into the first name with an empty last name, unlike the
            // menu save, which splits the name at spaces.
            contactDetail.setFirstName(contact.getFullName());
            contactDetail.setLastName("");
            contactDetail.setPrimaryEmail(contact.getPrimaryEmail());
            contactDetail.setPrimaryPhoneNumber(contact.getPrimaryPhoneNumber());
            contactDetail.setAddress(contact.getAddress());

            contactUtil = new ContactUtil();
            // The address-book entry here holds only name, email, phone and address.
            contactUtil.createContact(this, contactDetail);

            pref = new Preferences(this);
            Contact userContact = pref.getUserDetails();

            // Each user field defaults to "" so the message never contains "null".
            String firstName = "";
            String lastName = "";
            String primaryEmail = "";
            String primaryPhoneNumber = "";
            String address = "";


            if (userContact.getFirstName() != null) {
                firstName = userContact.getFirstName();
            }

            if (userContact.getLastName() != null) {
                lastName = userContact.getLastName();
            }


            if (userContact.getPrimaryEmail() != null) {
                primaryEmail = userContact.getPrimaryEmail();
            }
            if (userContact.getPrimaryPhoneNumber() != null) {
                primaryPhoneNumber = userContact.getPrimaryPhoneNumber();
            }
            if (userContact.getAddress() != null) {
                address = userContact.getAddress();
            }

            // First and last names are always joined with a space: first "Ann", empty last name
            // and phone "555" give "...Name:Ann ,Phone:555,Email:,Address:" after the fixed
            // prefix, with a trailing space after the name.
            message = "gbacard::Name:" + firstName + " " + lastName + ",Phone:" + primaryPhoneNumber +
                    ",Email:" + primaryEmail + ",Address:" + address;

            // The received contact's name is used only in the prompt; the reply goes to
            // sendingPhoneNumber, which is null if the intent had no "senderPhoneNumber" extra.
            askToSendSMSBack(contact.getFullName(), sendingPhoneNumber, message);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * The dialog cannot be dismissed by back or tapping outside, so the user must choose. Cancel
     * records an analytics event and closes; Send records a different event and passes the number
     * and message to sendContactExchangeSMS. The final message parameter, not the field, is what
     * the Send handler captures.
     */
    public void askToSendSMSBack(String name, final String senderPhoneNo, final String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Exchange Contact");

        alertDialog.setMessage("Do you want to send your contact to " + name + "?");
        alertDialog.setCancelable(false);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_RECEIVE_SMS,
                        Constants.CANCELLED_SEND_CONTACT_BACK_ACTION, Constants.CANCELLED_SEND_CONTACT_BACK_LABEL);
                dialog.dismiss();
            }
        });

        alertDialog.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("GBACARD", "SenderPhoneNo: " + senderPhoneNo);
                Log.i("GBACARD", "Message: " + message);

                MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_RECEIVE_SMS, Constants.SEND_CONTACT_BACK_ACTION, Constants.SEND_CONTACT_BACK_LABEL);

                smsUtil = new SMSUtil();
                smsUtil.sendContactExchangeSMS(ContactProfileActivity.this, senderPhoneNo, message);
            }
        });

        alertDialog.show();
    }

    // Granting PERMISSIONS
    private boolean checkPermissionsBeforeCall() {
        // Returns true when a CALL_PHONE request was started and the call now waits for code 122
        // in onRequestPermissionsResult, and false when the call was placed straight away.
        Log.i("GBACARD", "checking Call Permission");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Log.i("GBACARD", "Permission Needed");

                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        122);
                return true;
            } else {
                Log.i("GBACARD", "Performing Call");
                phoneUtil = new PhoneUtil();
                phoneUtil.callContact(ContactProfileActivity.this, textViewPhoneNumber.getText().toString());
            }
        } else {

            Log.i("GBACARD", "Permission Not Needed");

            Log.i("GBACARD", "Performing Call");
            phoneUtil = new PhoneUtil();
            phoneUtil.callContact(ContactProfileActivity.this, textViewPhoneNumber.getText().toString());
        }
        return false;
    }

    /**
     * Same pattern as checkPermissionsBeforeCall, for SEND_SMS with request code 123: returns true
     * while the request is pending and false once the displayed primary number has been passed to
     * SMSUtil.
     */
    private boolean checkPermissionsBeforeSMS() {

        Log.i("GBACARD", "checking SMS Permission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                Log.i("GBACARD", "Permission Needed");

                requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                        123);
                return true;
            } else {
                Log.i("GBACARD", "Performing SMS");
                smsUtil = new SMSUtil();
                smsUtil.sendSMSUsingPhoneNumber(ContactProfileActivity.this, textViewPhoneNumber.getText().toString());
            }
        } else {
            Log.i("GBACARD", "Permission Not Needed");

            Log.i("GBACARD", "Performing SMS");
            smsUtil = new SMSUtil();
            smsUtil.sendSMSUsingPhoneNumber(ContactProfileActivity.this, textViewPhoneNumber.getText().toString());
        }

        return false;
    }

    @Override
    // Handling the PERMISSIONS
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Each request asked for exactly one permission, so only the first result is checked; an
        // empty result array, as from an interrupted request, counts as a denial. Every handled
        // case returns, and only unknown codes reach super.
        switch (requestCode) {
            case 122: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    phoneUtil = new PhoneUtil();
                    // The number is read again from the view at grant time, so it reflects what is
                    // shown then.
                    phoneUtil.callContact(ContactProfileActivity.this, textViewPhoneNumber.getText().toString());
                } else {
                    Toast.makeText(ContactProfileActivity.this, "PHONE Permission Denied. Please allow it", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    smsUtil = new SMSUtil();
                    smsUtil.sendSMSUsingPhoneNumber(ContactProfileActivity.this, textViewPhoneNumber.getText().toString());
                } else {
                    Toast.makeText(ContactProfileActivity.this, "SMS Permission Denied. Please allow it", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 124: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Saves the contact field, which already carries the name and phone changes
                    // made in onOptionsItemSelected before the request.
                    new ContactUtil().createContact(ContactProfileActivity.this, contact);
                    Toast.makeText(ContactProfileActivity.this, "Contact Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ContactProfileActivity.this, "Read Contact Permission Denied. Please allow it", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }
    }

    /**
     * Builds a text view with the given id and text, 16 sp text and 10 px bottom padding, and
     * records it in phoneNumberTextViewList. It is not placed in any layout; the caller must add
     * the returned view to make it visible.
     */
    private MyTextView addNewPhoneNumberTextView(int id, String phoneNo) {
        MyTextView textView = new MyTextView(this);

        // set some properties of the text view
        textView.setId(id);
        textView.setText(phoneNo);
        textView.setTextSize(16);
        textView.setPadding(0, 0, 0, 10);
        textView.setTextColor(Color.parseColor("#181737"));

        // add the textview to the phoneNumberTextViewList
        phoneNumberTextViewList.add(textView);

        return textView;
    }

    /**
     * Same construction as addNewPhoneNumberTextView, recorded in emailTextViewList instead; the
     * caller must add the returned view to a layout.
     */
    private MyTextView addNewEmailTextView(int id, String email) {
        MyTextView textView = new MyTextView(this);

        // set some properties of the text view
        textView.setId(id);
        textView.setText(email);
        textView.setTextSize(16);
        textView.setPadding(0, 0, 0, 10);
        textView.setTextColor(Color.parseColor("#181737"));

        // add the textview to the emailTextViewList
        emailTextViewList.add(textView);

        return textView;
    }

    /**
     * Marks the contact as not yet synced with the string "FALSE" before inserting it, then stores
     * the value returned by the insert, cast from long to int, as its SQLite id. On failure the id
     * is left unchanged and the user sees "Contact Not Saved."
     */
    public void saveContactToSQLite(Contact contactDetail) {
        try {
            contactDetail.setIsSyncedToOnlineDBStatus("FALSE");

            contactDetail.setSqliteId((int) new ContactsDatabaseHandler(this).addContactToSQLiteDB(contactDetail));

            Toast.makeText(this, contactDetail.getFullName() + "'s Contact Saved Successfully.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
            Toast.makeText(this, "Contact Not Saved.", Toast.LENGTH_SHORT).show();
        }
    }
}
