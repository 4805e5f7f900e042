/*
 * Edits an existing contact card: onCreate reads the Contact in the "contactDetail" extra, fills
 * the form through setContactDetails and keeps the card's SQLite id, MySQL id and sync status. The
 * save button shows progress, checks URL reachability, runs valid() and asks for confirmation. OK
 * runs processEditing, which copies the form into contactPojo and hands it to UpdateContactCard;
 * that task writes it to SQLite in the background and then opens ContactProfileActivity with it.
 * Photo changes go through a permission check, an options dialog, then a camera or gallery result
 * that stores a Base64 image on contactPojo, which exists only when the extra held a contact.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.models.SocialMediaProfile;
import brabevia.gbacard.com.gbacard.utils.contactExchange.ContactUtil;
import brabevia.gbacard.com.gbacard.utils.images.ConvertImage;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.LayoutOperations;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.ProgressBarUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

public class EditContactProfileActivity extends AppCompatActivity {

    private ImageView userImage, selectedCountryFlag, addPhoneNumberImage, addEmailImage;

    private Intent intent;

    /**
     * Labels for the dialog in showSelectImageOptions. Its click handler matches the chosen label
     * against the same constants, so reordering this array changes only what the user sees, not
     * which action runs.
     */
    private CharSequence[] options = new CharSequence[]{Constants.TAKE_PHOTO, Constants.CHOOSE_FROM_GALLERY, Constants.CANCEL};

    private ContactUtil contactUtil;

    /**
     * The record being built for saving. onCreate creates it empty only when an incoming contact
     * exists. chooseGallery and chooseCamera set its encoded image, processEditing fills every
     * other field, and UpdateContactCard saves it and passes it to the next screen.
     */
    Contact contactPojo;

    private PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    private EditText phoneNumber, email, companyWebsite, facebookHandle,
            twitterHandle, instagramHandle, linkedinHandle, snapchatHandle,
            googlePlusHandle, fullName, address, niboCode, companyName, jobTitle;

    private TextView selectedCountry, changeCountry, changeUserImage, textViewPhoneNumberHeader, textViewEmailHeader;

    /**
     * The card as received in the intent. processEditing copies only its id into contactPojo, and
     * onBackPressed sends this unedited object back to ContactProfileActivity.
     */
    private Contact contact;

    private LinearLayout phoneNumberLinearLayout, emailLinearLayout;

    private FloatingActionButton saveFab;

    private int phoneNumberEditTextCounter;

    private int emailEditTextCounter;

    private StringBuilder phoneNumberStringBuilder, emailStringBuilder;

    /**
     * Every EditText made by addPhoneNumberEditText or setPhoneNumberInNewEditText is appended
     * here in creation order. emailEditTextList below does the same for the two email builders.
     */
    private List<EditText> phoneNumberEditTextList = new ArrayList<EditText>();

    private List<EditText> emailEditTextList = new ArrayList<EditText>();

    private Preferences pref;

    private WebService webService;

    /**
     * The current selection behind the phone prefix and the flag. It starts as ("Nigeria", "NG").
     * onActivityResult replaces it only when the returned region code differs, because
     * Country.equals compares codes alone.
     */
    private Country country;

    private ConvertImage convertImage;

    /**
     * Copied from the incoming contact in onCreate and written back onto contactPojo in
     * processEditing, so the saved record keeps the card's original ids and sync status.
     */
    private int sqliteId, mysqlId;

    private String mysqlSyncStatus;

    /**
     * Formats the capture time for camera file names as year-month-day, a space, then
     * hours:minutes:seconds. Two captures in the same second get the same name, and the second
     * write replaces the first file.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private FrameLayout loadingFrameLayout;

    private CoordinatorLayout coordinatorLayout;

    private ProgressBarUtil progressBarUtil;

    private ConnectionDetector connectionDetector;

    private DisplayUtil displayUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_contact_profile);

        // This is the default selection. The flag, country label and phone prefix are not
        // refreshed from it until displaySelectedCountry runs after a country is picked.
        country = new Country("Nigeria", "NG");

        // Handle Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be set before setContactDetails, which reads the stored user photo from it.
        // runOnUiThread runs that work at once here because onCreate is already on the UI thread.
        pref = new Preferences(getApplicationContext());

        // permitAll lifts StrictMode's thread checks, so disk and network work started from click
        // handlers and activity results runs on the UI thread without a policy violation. This
        // covers the JPEG write in chooseCamera.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Views are looked up first because setUpListeners attaches handlers to several of them
        // and setContactDetails writes into them.
        setUpViews();

        setUpListeners();

        intent = getIntent();

        if (intent != null) {
            // A missing extra leaves contact null, so no field is filled and contactPojo stays
            // null.
            contact = (Contact) intent.getSerializableExtra("contactDetail");

            if (contact != null) {
                setContactDetails(contact);

                Log.i("GBACARD", "SQLite Id: " + contact.getSqliteId());
                Log.i("GBACARD", "MySQL Id: " + contact.getMySQLId());
                Log.i("GBACARD", "Sync status: " + contact.getIsSyncedToOnlineDBStatus());

                sqliteId = contact.getSqliteId();

                mysqlId = contact.getMySQLId();

                mysqlSyncStatus = contact.getIsSyncedToOnlineDBStatus();

                // An empty Contact. The photo handlers and processEditing fill it field by field
                // instead of changing contact itself.
                contactPojo = new Contact();
            }
        }

        displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);

        // Created after the listeners are attached. The save handler reads it only when clicked,
        // and by then it is set.
        connectionDetector = new ConnectionDetector(getApplicationContext());
    }

    /**
     * Binds the form widgets from the layout set in onCreate, then creates the two StringBuilders
     * and the progress helper.
     */
    private void setUpViews(){
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);

        saveFab = (FloatingActionButton) findViewById(R.id.save_fab);

        email = (EditText) findViewById(R.id.email);

        fullName = (EditText) findViewById(R.id.fullName);

        address = (EditText) findViewById(R.id.address);

        niboCode = (EditText) findViewById(R.id.nibo_code);

        companyName = (EditText) findViewById(R.id.company_name);

        jobTitle = (EditText) findViewById(R.id.job_title);

        companyWebsite = (EditText) findViewById(R.id.company_website);

        facebookHandle = (EditText) findViewById(R.id.facebookHandle);

        twitterHandle = (EditText) findViewById(R.id.twitterHandle);

        instagramHandle = (EditText) findViewById(R.id.instagramHandle);

        snapchatHandle = (EditText) findViewById(R.id.snapchatHandle);

        googlePlusHandle = (EditText) findViewById(R.id.googlePlusHandle);

        linkedinHandle = (EditText) findViewById(R.id.linkedInHandle);

        phoneNumberLinearLayout = (LinearLayout) findViewById(R.id.phoneNumberLinearLayout);

        emailLinearLayout = (LinearLayout) findViewById(R.id.emailLinearLayout);

        addPhoneNumberImage = (ImageView) findViewById(R.id.addPhoneNumberImage);

        addEmailImage = (ImageView) findViewById(R.id.addEmailImage);

        selectedCountry = (TextView) findViewById(R.id.selectedCountry);

        changeCountry = (TextView) findViewById(R.id.changeCountry);

        changeUserImage = (TextView) findViewById(R.id.changeImage);

        textViewPhoneNumberHeader = (TextView) findViewById(R.id.phoneNumberHeader);

        textViewEmailHeader = (TextView) findViewById(R.id.emailHeader);

        selectedCountryFlag = (ImageView) findViewById(R.id.selectedCountryFlag);

        userImage = (ImageView) findViewById(R.id.userImage);

        phoneNumberStringBuilder = new StringBuilder();

        emailStringBuilder = new StringBuilder();

        loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_frame);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.container);

        progressBarUtil = new ProgressBarUtil();
    }

    private void setUpListeners(){
        // Set up a listener for the fab
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress shows at once, and each later path must hide it: the unreachable branch
                // below, valid() on failure, Cancel in the confirmation dialog, or the save task
                // when it finishes.
                progressBarUtil.showProgress(EditContactProfileActivity.this, true,
                        loadingFrameLayout, coordinatorLayout);

                // The check reports through a callback. Only a reachable result goes on to
                // validation and the confirmation dialog, so edits are not saved while the check
                // fails.
                connectionDetector.checkURLReachable(getApplicationContext(), new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {
                            if (valid()) {
                                showPreUpdateDialog();
                            }
                        } else {
                            progressBarUtil.showProgress(EditContactProfileActivity.this, false,
                                    loadingFrameLayout, coordinatorLayout);
                            Toast.makeText(EditContactProfileActivity.this, "Not connected to the internet",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        changeCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(EditContactProfileActivity.this, CountrySelectionActivity.class);
                // Request code 3 is matched in onActivityResult, which reads the chosen country
                // from the result.
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        changeUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean result is ignored. The method either shows the image options now or
                // asks for permissions first.
                checkPermissionsBeforeCameraAndGallery();
            }
        });

        addPhoneNumberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LayoutOperations receives this activity and the tapped image in order to add an
                // extra phone field. The email image below does the same for emails.
                LayoutOperations.addNewPhoneNumberEditText(EditContactProfileActivity.this, addPhoneNumberImage);
            }
        });

        addEmailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutOperations.addNewEmailEditText(EditContactProfileActivity.this, addEmailImage);
            }
        });

    }

    /**
     * Checks the phone, then the email, then the name, and stops at the first failure with an
     * alert for that field. The phone and name are trimmed but the email is not, so a leading or
     * trailing space makes the email pattern fail.
     */
    private boolean valid() {
        String phoneNo = phoneNumber.getText().toString().trim();
        String emailAddress = email.getText().toString();
        String fullNameStr = fullName.getText().toString().trim();

        boolean valid = true;

        // The whole string must match: an optional + with digits and dashes or dots, an optional
        // bracketed group, then a digit, one or more digits, dashes, spaces or dots, and a closing
        // digit. "0803 123 4567" passes. "+44" alone fails because too few characters remain after
        // the optional group. "+234 803 123 4567" fails because a space may not follow the leading
        // code.
        if (!phoneNo.matches("(\\+[0-9]+[\\-\\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])")) {
            MessageUtil.showAlert(this, "Invalid Phone Number!",
                    "Please provide a valid phone number");

            valid = false;
        } else if (!emailAddress.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            MessageUtil.showAlert(this, "Invalid Email Address!",
                    "Please provide a valid email address");

            valid = false;
        } else if (!(fullNameStr.length() >= 2)) {
            MessageUtil.showAlert(this, "Invalid Full Name!",
                    "Please provide a valid full name");

            valid = false;
        }

        // Only a failure hides the progress here. On success it stays visible while the
        // confirmation dialog is open, until OK's save or Cancel hides it.
        if (!valid){
            progressBarUtil.showProgress(this, false, loadingFrameLayout, coordinatorLayout);
        }

        return valid;
    }

    /**
     * Fills the form from a stored contact. For each phone number and email beyond the first, it
     * adds an extra field through LayoutOperations.
     */
    public void setContactDetails(final Contact contact) {
        // Posted to the UI thread. Null or empty values become "". A new Contact holds an empty
        // social media profile, so a card without handles still fills every field.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.i("GBACARD", "Full name: " + contact.getFullName());

                    // Each field gets the stored value or an empty string. The same null-or-empty
                    // test repeats for every field below.
                    fullName.setText(contact.getFullName() != null && !contact.getFullName().equalsIgnoreCase("") ?
                            contact.getFullName() : "");

                    address.setText(contact.getAddress() != null && !contact.getAddress().equalsIgnoreCase("") ?
                            contact.getAddress() : "");

                    niboCode.setText(contact.getNiboCode() != null && !contact.getNiboCode().equalsIgnoreCase("") ?
                            contact.getNiboCode() : "");

                    companyName.setText(contact.getCompanyName() != null && !contact.getCompanyName().equalsIgnoreCase("") ?
                            contact.getCompanyName() : "");

                    jobTitle.setText(contact.getJobTitle() != null && !contact.getJobTitle().equalsIgnoreCase("") ?
                            contact.getJobTitle() : "");

                    companyWebsite.setText(contact.getCompanyWebsite() != null && !contact.getCompanyWebsite().equalsIgnoreCase("") ?
                            contact.getCompanyWebsite() : "");

                    // getSocialMediaProfile() is dereferenced for each handle. If it returned
                    // null, the catch below would stop the filling, and phone, email and photo
                    // would be left unset.
                    facebookHandle.setText(contact.getSocialMediaProfile().getFacebookHandle() != null &&
                            !contact.getSocialMediaProfile().getFacebookHandle().equalsIgnoreCase("") ?
                            contact.getSocialMediaProfile().getFacebookHandle() : "");

                    twitterHandle.setText(contact.getSocialMediaProfile().getTwitterHandle() != null &&
                            !contact.getSocialMediaProfile().getTwitterHandle().equalsIgnoreCase("") ?
                            contact.getSocialMediaProfile().getTwitterHandle() : "");

                    instagramHandle.setText(contact.getSocialMediaProfile().getInstagramHandle() != null &&
                            !contact.getSocialMediaProfile().getInstagramHandle().equalsIgnoreCase("") ?
                            contact.getSocialMediaProfile().getInstagramHandle() : "");

                    linkedinHandle.setText(contact.getSocialMediaProfile().getLinkedinHandle() != null &&
                            !contact.getSocialMediaProfile().getLinkedinHandle().equalsIgnoreCase("") ?
                            contact.getSocialMediaProfile().getLinkedinHandle() : "");

                    snapchatHandle.setText(contact.getSocialMediaProfile().getSnapchatHandle() != null &&
                            !contact.getSocialMediaProfile().getSnapchatHandle().equalsIgnoreCase("") ?
                            contact.getSocialMediaProfile().getSnapchatHandle() : "");

                    googlePlusHandle.setText(contact.getSocialMediaProfile().getGooglePlusHandle() != null &&
                            !contact.getSocialMediaProfile().getGooglePlusHandle().equalsIgnoreCase("") ?
                            contact.getSocialMediaProfile().getGooglePlusHandle() : "");

                    String primaryPhoneNo = contact.getPrimaryPhoneNumber() != null &&
                            !contact.getPrimaryPhoneNumber().equalsIgnoreCase("") ?
                            contact.getPrimaryPhoneNumber() : "";

                    String primaryEmail = contact.getPrimaryEmail() != null &&
                            !contact.getPrimaryEmail().equalsIgnoreCase("") ?
                            contact.getPrimaryEmail() : "";

                    Log.i("GBACARD", "primaryPhoneNo: " + primaryPhoneNo);

                    Log.i("GBACARD", "primaryEmail: " + primaryEmail);

                    // The primary number goes in the main field. Index 0 of the split is skipped,
                    // and each later entry gets its own field. For "0801,0802,0803" the main field
                    // shows getPrimaryPhoneNumber(), and two added fields get 0802 and 0803. With
                    // "0801," the header still becomes plural, but split drops the empty tail, so
                    // no field is added. An empty list leaves the main field untouched.
                    if (contact.getConcatenatedPhoneNumbers() != null && !contact.getConcatenatedPhoneNumbers().equalsIgnoreCase("")) {
                        if (contact.getConcatenatedPhoneNumbers().contains(",")) {
                            phoneNumber.setText(primaryPhoneNo);

                            textViewPhoneNumberHeader.setText("Phone Numbers:");

                            String[] splitConcatenatedPhoneNos = contact.getConcatenatedPhoneNumbers().split(",");

                            for (int i = 1; i < splitConcatenatedPhoneNos.length; i++) {
                                Log.i("GBACARD", "splitConcatenatedPhoneNos: " + splitConcatenatedPhoneNos[i]);

                                LayoutOperations.setPhoneNumberInNewEditText(EditContactProfileActivity.this,
                                        splitConcatenatedPhoneNos[i]);
                            }

                        } else {

                            phoneNumber.setText(primaryPhoneNo);

                        }
                    }

                    // Emails follow the same rule as phone numbers. The primary email fills the
                    // main field, the header becomes plural only when a comma is present, and
                    // entries from index 1 onward each get an added field.
                    if (contact.getConcatenatedEmails() != null && !contact.getConcatenatedEmails().equalsIgnoreCase("")) {
                        if (contact.getConcatenatedEmails().contains(",")) {

                            email.setText(primaryEmail);

                            textViewEmailHeader.setText("Emails:");

                            String[] splitConcatenatedEmails = contact.getConcatenatedEmails().split(",");

                            for (int i = 1; i < splitConcatenatedEmails.length; i++) {
                                Log.i("GBACARD", "splitConcatenatedEmails: " + splitConcatenatedEmails[i]);

                                LayoutOperations.setEmailInNewEditText(EditContactProfileActivity.this,
                                        splitConcatenatedEmails[i]);
                            }

                        } else {

                            email.setText(primaryEmail);

                        }
                    }

                    // A stored photo is only logged here. The default card icon is set as the
                    // background only when no photo is stored.
                    Bitmap bitmap = pref.getUserPhoto();

                    if (bitmap != null) {
                        Log.i("GBACARD", "userImage: " + bitmap);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.business_card_icon);
                        userImage.setBackground(drawable); // fall back to the default card icon
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Log exception to console
                    MyApplication.getInstance().trackException(e);
                }
            }
        });

    }

    /**
     * Shows a three-item dialog on the UI thread. Take photo starts the camera with request code
     * 5, and gallery starts a picker with code 6. onActivityResult sends these results on to
     * chooseCamera and chooseGallery.
     */
    public void showSelectImageOptions() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditContactProfileActivity.this);
                builder.setTitle("Add Company Logo or Photo!");

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals(Constants.TAKE_PHOTO)) {
                            // No output file is passed, so the camera returns only a small bitmap
                            // in the "data" extra, which chooseCamera reads.
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent,
                                    5);
                        } else if (options[item]
                                .equals(Constants.CHOOSE_FROM_GALLERY)) {
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(intent,
                                    6);

                        } else if (options[item].equals(Constants.CANCEL)) {
                            dialog.dismiss();
                        }
                    }
                });

                builder.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                // A camera result without data is dropped before chooseCamera reads its extras.
                if (data == null) return;
                chooseCamera(data);
            } else if (requestCode == 6) {
                chooseGallery(data);
            } else if (requestCode == 3) {
                if (data == null) return;

                // The "country" extra is split on commas, and the second piece is taken as the
                // region code, so a value like "Ghana,GH" yields "GH". A value without a comma
                // makes parts[1] throw.
                String fullDescription = data.getStringExtra("country");
                String[] parts = fullDescription.split(",");

                String countryCode = parts[1];

                String countryZipCode = CountrySelectionActivity.GetCountryZipCode(countryCode);

                // The name slot receives the trimmed value from GetCountryZipCode, and
                // displaySelectedCountry shows that value as the country label.
                Country returnedCountry = new Country(countryZipCode.trim(), countryCode.trim());

                // Country.equals compares only codes. Picking the region that is already selected
                // returns early and keeps whatever phone number was typed.
                if (country.equals(returnedCountry)) return;

                country = returnedCountry;

                displaySelectedCountry();
            }
        }
    }

    /**
     * Finds the flag drawable by the lowercase code, so "GH" looks up drawable/gh. getIdentifier
     * gives 0 when no such drawable exists.
     */
    void displaySelectedCountry() {
        selectedCountryFlag.setImageResource(
                getResources().getIdentifier(
                        "drawable/" + country.code.toLowerCase(), null, getPackageName()));
        selectedCountry.setText(country.name);

        // Replaces the typed number with + and the calling code for the region, such as "+44" for
        // "GB". libphonenumber returns 0 for an unknown region, which gives "+0".
        phoneNumber.setText(String.format("+%d", phoneNumberUtil.getCountryCodeForRegion(country.code)));
    }

    /**
     * Resolves the picked content URI to a file path through the MediaStore DATA column, decodes
     * that file at full size, shows it and stores its Base64 form on contactPojo. The image is
     * encoded twice, once to store it and once for the log line.
     */
    @SuppressWarnings("deprecation")
    public void chooseGallery(Intent data) {
        try {

            Bitmap bitmap;
            // Let's read picked image data - its URI
            Uri pickedImage = data.getData();
            // Let's read picked image path using content resolver
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(pickedImage, filePath, null, null,
                    null);
            // If the query returns no rows, getString throws and the outer catch logs it. The
            // finally block still closes the cursor.
            cursor.moveToFirst();
            String imagePath;
            try {
                imagePath = cursor.getString(cursor
                        .getColumnIndex(filePath[0]));
            } finally {
                cursor.close();
            }

            bitmap = BitmapFactory.decodeFile(imagePath);
            userImage.setImageBitmap(bitmap);

            convertImage = new ConvertImage();
            // The Base64 string is what carries the new photo into the saved record.
            // processEditing never reads userImage.
            contactPojo.setEncodedImage(convertImage.BitmapToBase64(bitmap));

            Log.i("GBACARD", "convImg: " + convertImage.BitmapToBase64(bitmap));
        } catch (Exception e) {
            e.printStackTrace();

            // Log exception to console
            MyApplication.getInstance().trackException(e);
        } catch (OutOfMemoryError e) {
            // A picture too large for memory is logged and the card keeps its stored photo.
            e.printStackTrace();
        }
    }

    /**
     * Saves the camera thumbnail from the "data" extra as a quality-90 JPEG named by the current
     * time. It then reads the file back through ConvertImage, shows that bitmap and stores its
     * Base64 form on contactPojo, so the saved card carries the re-read image.
     */
    @SuppressWarnings("deprecation")
    public void chooseCamera(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().getParcelable("data");

        String timeStamp = dateFormat.format(new Date());

        // mkdirs also creates missing parent folders. Its result is ignored; if the folder still
        // cannot be made, opening the stream throws FileNotFoundException, which is caught below.
        new File(Constants.CAPTURED_IMAGES_PATH).mkdirs(); // Don't forget to make directory

        String imagePath = Constants.CAPTURED_IMAGES_PATH + timeStamp + ".jpg";

        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(imagePath);
            try {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90,
                        fOut);
            } finally {
                fOut.close();
            }

            convertImage = new ConvertImage();
            Bitmap bitmap = convertImage.convertFileToBitmap(imagePath);
            userImage.setImageBitmap(bitmap); // Display captured image in the view

            contactPojo.setEncodedImage(convertImage.BitmapToBase64(bitmap));

            Log.i("GBACARD", "convImg: " + convertImage.BitmapToBase64(bitmap));
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            // Log exception to console
            MyApplication.getInstance().trackException(e);
        } catch (IOException e) {
            e.printStackTrace();

            // Log exception to console
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Posts the confirmation to the UI thread, so it works whichever thread the reachability
     * callback runs on.
     */
    public void showPreUpdateDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                // show alert dialog here
                AlertDialog.Builder builder = new AlertDialog.Builder(EditContactProfileActivity.this);
                builder.setTitle("Warning");
                // setCancelable(false) blocks dismissal by back or an outside touch. OK shows the
                // progress again before processEditing starts the save; Cancel hides it.
                builder.setMessage("Are sure you want to update this card?")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        progressBarUtil.showProgress(EditContactProfileActivity.this,
                                                true, loadingFrameLayout, coordinatorLayout);

                                        processEditing();
                                    }
                                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressBarUtil.showProgress(EditContactProfileActivity.this,
                                        false, loadingFrameLayout, coordinatorLayout);
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    /**
     * Builds a phone field with the given id and returns it without adding it to any layout. The
     * hint number is id + 2, so id 0 gets "Phone Number 2". Each field is also appended to
     * phoneNumberEditTextList.
     */
    private EditText addPhoneNumberEditText(int id) {
        EditText editText = new EditText(EditContactProfileActivity.this);

        editText.setId(id);

        editText.setHint("Phone Number " + (id + 2));

        editText.setInputType(InputType.TYPE_CLASS_PHONE);

        phoneNumberEditTextList.add(editText);

        return editText;
    }

    /**
     * Same as addPhoneNumberEditText, with the number already filled in.
     */
    private EditText setPhoneNumberInNewEditText(int id, String phoneNo) {
        EditText editText = new EditText(EditContactProfileActivity.this);

        editText.setId(id);

        editText.setHint("Phone Number " + (id + 2));

        editText.setInputType(InputType.TYPE_CLASS_PHONE);

        editText.setText(phoneNo);

        phoneNumberEditTextList.add(editText);

        return editText;
    }

    /**
     * The email counterpart of addPhoneNumberEditText. Id 0 gets the hint "Email 2", and the field
     * is appended to emailEditTextList.
     */
    private EditText addEmailEditText(int id) {
        EditText editText = new EditText(EditContactProfileActivity.this);

        editText.setId(id);

        editText.setHint("Email " + (id + 2));

        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        emailEditTextList.add(editText);

        return editText;
    }

    /**
     * Same as addEmailEditText, with the address already filled in.
     */
    private EditText setEmailInNewEditText(int id, String emailAddress) {
        EditText editText = new EditText(EditContactProfileActivity.this);

        editText.setId(id);

        editText.setHint("Email " + (id + 2));

        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        editText.setText(emailAddress);

        emailEditTextList.add(editText);

        return editText;
    }

    /**
     * Copies the form into contactPojo and starts UpdateContactCard. Each stored list is the main
     * field, a comma, then what LayoutOperations returns for the extra fields, and the secondary
     * value is the second comma piece. If the main number is 0801 and LayoutOperations returns
     * "0802,0803", the list is "0801,0802,0803" and the secondary number is 0802.
     */
    private void processEditing() {
        try {
            // Only the id comes from the original contact. Everything else is read from the form
            // or from the fields captured in onCreate.
            contactPojo.setId(contact.getId());

            String concatenatedPhoneNos = phoneNumber.getText().toString() + "," + LayoutOperations.displayAllPhoneNumbers(this);

            Log.i("GBACARD", "concatenatedPhoneNos: " + concatenatedPhoneNos);

            String concatenatedEmails = email.getText().toString() + "," + LayoutOperations.displayAllEmails(this);

            Log.i("GBACARD", "concatenatedEmails: " + concatenatedEmails);

            contactPojo.setPrimaryEmail(email.getText().toString());

            if (!concatenatedEmails.equalsIgnoreCase("")) {
                String[] concatenatedEmailsArray = concatenatedEmails.split(",");

                contactPojo.setSecondaryEmail(concatenatedEmailsArray.length > 1 ? concatenatedEmailsArray[1] : "");
            } else {
                contactPojo.setSecondaryEmail("");
            }
            contactPojo.setConcatenatedEmails(concatenatedEmails);


            contactPojo.setPrimaryPhoneNumber(phoneNumber.getText().toString());

            if (!concatenatedPhoneNos.equalsIgnoreCase("")) {
                String[] concatenatedPhoneNoArray = concatenatedPhoneNos.split(",");

                contactPojo.setSecondaryPhoneNumber(concatenatedPhoneNoArray.length > 1 ? concatenatedPhoneNoArray[1] : "");
            } else {
                contactPojo.setSecondaryPhoneNumber("");
            }

            contactPojo.setConcatenatedPhoneNumbers(concatenatedPhoneNos);


            contactPojo.setFullName(fullName.getText().toString());

            contactPojo.setAddress(address.getText().toString());

            contactPojo.setNiboCode(niboCode.getText().toString());

            contactPojo.setCompanyName(companyName.getText().toString());

            contactPojo.setJobTitle(jobTitle.getText().toString());

            contactPojo.setCompanyWebsite(companyWebsite.getText().toString());

            contactPojo.setSqliteId(sqliteId);

            contactPojo.setIsSyncedToOnlineDBStatus(mysqlSyncStatus);

            contactPojo.setMySQLId(mysqlId);

            // A new profile is built from the six handle fields and replaces the one on the
            // incoming contact.
            SocialMediaProfile socialMediaProfile = new SocialMediaProfile();

            socialMediaProfile.setFacebookHandle(facebookHandle.getText().toString());

            socialMediaProfile.setGooglePlusHandle(googlePlusHandle.getText().toString());

            socialMediaProfile.setInstagramHandle(instagramHandle.getText().toString());

            socialMediaProfile.setLinkedinHandle(linkedinHandle.getText().toString());

            socialMediaProfile.setSnapchatHandle(snapchatHandle.getText().toString());

            socialMediaProfile.setTwitterHandle(twitterHandle.getText().toString());

            contactPojo.setSocialMediaProfile(socialMediaProfile);

            UpdateContactCard updateContactCard = new UpdateContactCard();

            // The database write runs off the UI thread. If anything above throws, the catch logs
            // it and no task starts.
            updateContactCard.execute(contactPojo);
        } catch (Exception e) {
            e.printStackTrace();

            // Log exception to console
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Writes one contact to SQLite on a worker thread. Back on the UI thread, onPostExecute acts
     * on the returned code: 0 and 2 show error alerts, and 1 shows a toast, hides the progress and
     * moves on.
     */
    public class UpdateContactCard extends AsyncTask<Contact, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Contact... params) {
            // Only the first argument is used, and processEditing passes exactly one contact.
            Contact updateContactPojo = params[0];

            try {
                Log.i("GBACARD", "SQLite Id: " + updateContactPojo.getSqliteId());
                Log.i("GBACARD", "MySQL Id: " + updateContactPojo.getMySQLId());
                Log.i("GBACARD", "Sync status: " + updateContactPojo.getIsSyncedToOnlineDBStatus());

                // update in SQLite DB
                ContactsDatabaseHandler db = new ContactsDatabaseHandler(EditContactProfileActivity.this);

                db.updateContactFromSQLiteDBById(updateContactPojo);

            } catch (Exception e) {
                // Exceptions from the update are logged and tracked here instead of being passed
                // to onPostExecute.
                e.printStackTrace();

                // Log exception to console
                MyApplication.getInstance().trackException(e);
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (result == 0) {
                progressBarUtil.showProgress(EditContactProfileActivity.this, false,
                        loadingFrameLayout, coordinatorLayout);
                MessageUtil.showAlert(EditContactProfileActivity.this, "An Error Occurred!",
                        "Error Updating Contact's Profile.");
            } else if (result == 1) {
                Toast.makeText(getApplicationContext(), "Contact Profile Updated.",
                        Toast.LENGTH_SHORT).show();

                progressBarUtil.showProgress(EditContactProfileActivity.this, false,
                        loadingFrameLayout, coordinatorLayout);

                // The next screen gets the edited contactPojo. finish() removes this screen, so
                // pressing back does not return to the form.
                Intent intent = new Intent(EditContactProfileActivity.this, ContactProfileActivity.class);
                intent.putExtra("contactDetail", contactPojo);
                startActivity(intent);
                finish();
            } else if (result == 2) {
                MessageUtil.showAlert(EditContactProfileActivity.this, "Error!",
                        "An Error Occurred.");
            }
        }
    }

    /**
     * Pairs a display name with a region code. equals and hashCode use only the code, so two
     * instances with the same code and different names are equal and hash alike.
     */
    private class Country {
        String name;
        String code;

        public Country(String name, String code) {
            this.name = name;
            this.code = code;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Country country = (Country) o;

            // The comparison is null-safe: two null codes count as equal, and one null code counts
            // as different.
            return !(code != null ? !code.equals(country.code) : country.code != null);

        }

        @Override
        public int hashCode() {
            return code != null ? code.hashCode() : 0;
        }
    }

    /**
     * The default back handling finishes this screen. The profile screen is then reopened with the
     * unedited contact, so unsaved changes are dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(EditContactProfileActivity.this, ContactProfileActivity.class);
        intent.putExtra("contactDetail", contact);
        startActivity(intent);
    }

    /**
     * This will check for all the camera and storage permissions before allowing user to take photos.
     */
    private boolean checkPermissionsBeforeCameraAndGallery() {
        Log.i("GBACARD", "checking Permissions");
        // From API 23, collects each camera or storage permission that is not granted, and shows
        // the image options at once only if none is missing. The method returns true when a
        // request or its dialog is pending, and false when the options dialog was shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            final List<String> permissionsList = new ArrayList<>();

            // We start with checking for android camera
            if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("Camera");

            // Then we check for android read external storage
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read From Gallery");

            // permissionsNeeded holds labels for ungranted permissions where addPermission
            // returned false, meaning the system advises no rationale. On a first run with camera
            // ungranted and storage granted, permissionsList holds CAMERA, permissionsNeeded holds
            // "Camera", and the dialog reads "You need to grant access to Camera". OK then
            // requests the list with code 121. If no label was collected, the request goes out
            // with no dialog.
            if (permissionsList.size() > 0) {
                Log.i("GBACARD", "Permissions Needed");
                if (permissionsNeeded.size() > 0) {
                    // Need Rationale
                    String message = "You need to grant access to " + permissionsNeeded.get(0);
                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        message = message + ", " + permissionsNeeded.get(i);
                    showMessageOKCancel(message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // requestPermissions exists only from API 23, so the call is
                                    // guarded again inside the listener.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                                121);
                                    }
                                }
                            });
                    return true;
                } else {
                    // No Rationale needed here
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            121);
                    return true;
                }
            } else {
                Log.i("GBACARD", "Show Select Image Options");
                showSelectImageOptions();
                return false;
            }
        }

        // Below API 23, permissions are granted at install, so the options show at once.
        Log.i("GBACARD", "Permissions Not Needed");
        Log.i("GBACARD", "Show Select Image Options");
        showSelectImageOptions();
        return false;
    }

    /**
     * This will add the permission to the permissions list, so that it will be passed to ActivityCompat to
     * be requested from the user
     *
     * @param permissionsList
     * @param permission
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Adds the permission to permissionsList whenever it is not granted. Returns false only
        // when it is not granted and shouldShowRequestPermissionRationale is false. On older APIs
        // nothing is added and it returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * This is the callback method after requestPermissions are executed
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 90 closes the screen unless the first result is a grant, and an empty result array
        // also closes it. Code 121 decides whether to show the image options.
        switch (requestCode) {
            case 90:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // Permission denied, close the screen
                finish();
                return;
            case 121:
                // Both permissions start as granted, and the loop then overwrites only those
                // present in the response, because a request may hold just the one that was
                // missing. If camera alone was requested and denied, CAMERA becomes denied while
                // storage keeps its default, so the toast shows.
                Map<String, Integer> permissionsResultMap = new HashMap<>();
                permissionsResultMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                permissionsResultMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    permissionsResultMap.put(permissions[i], grantResults[i]);
                // Check for each and every permission
                if (permissionsResultMap.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && permissionsResultMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.i("GBACARD", "Show Select Image Options");
                    showSelectImageOptions();
                } else {

                    Toast.makeText(this, "Some Permission is still Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * This method helps to show AlertDialog
     *
     * @param message
     * @param okListener
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only closes the dialog. OK runs the given listener.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Creates the CONTACT_IMAGES_PATH folder first, then writes the whole byte buffer to a file of
     * the given name in it. mkdir makes only the last folder, so its parent must already exist. An
     * existing file of the same name is overwritten.
     */
    private void copyImageToGbacardFolderOld(String newFileName, byte[] inputBuffer) {
        try {
            //create output directory if it doesn't exist
            File dir = new File(Constants.CONTACT_IMAGES_PATH);
            if (!dir.exists()) {
                dir.mkdir();
            }

            File file = new File(Constants.CONTACT_IMAGES_PATH + newFileName);
            file.createNewFile();

            OutputStream out = new FileOutputStream(file);
            out.write(inputBuffer);

            out.close();

        } catch (Exception e) {
            e.printStackTrace();

            // Log exception to console
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Creates the images folder and an empty destination file, then copies the file at
     * contactPhotoFilePath into it through copyFile. Errors are logged and tracked.
     */
    private void copyImageToGbacardFolder(String newFileName, String contactPhotoFilePath) {
        try {
            //create output directory if it doesn't exist
            File dir = new File(Constants.CONTACT_IMAGES_PATH);
            if (!dir.exists()) {
                dir.mkdir();
            }

            File file = new File(Constants.CONTACT_IMAGES_PATH + newFileName);
            file.createNewFile();

            File source = new File(contactPhotoFilePath);
            source.createNewFile();

            copyFile(source, file);

        } catch (Exception e) {
            e.printStackTrace();

            // Log exception to console
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Does nothing when the source is absent. Otherwise the destination stream truncates the
     * target, and transferFrom copies source.size() bytes starting at position 0.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }
        FileChannel source = null;
        FileChannel destination = null;
        // The input stream opens before the output stream, so an unreadable source throws before
        // the destination is truncated.
        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null) {
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null) {
            source.close();
        }
        if (destination != null) {
            destination.close();
        }
    }
}
