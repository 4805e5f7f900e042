/*
 * Runs the screen where users edit their own profile and save it to the device and a remote
 * service. onCreate fills the form from the "contactDetail" extra. The user can pick a country,
 * which sets the flag and dialling prefix, change the photo through the camera or gallery once
 * permissions are granted, and add extra phone and email rows. Saving runs in a fixed order:
 * reachability check, valid(), confirmation dialog, loading overlay, permission check,
 * processEditing, then the UpdateProfile task. The overlay shown at confirmation is hidden again
 * on each path that ends without a successful save. The photo and its path are kept in
 * Preferences.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.wooplr.spotlight.utils.SpotlightSequence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.models.SocialMediaProfile;
import brabevia.gbacard.com.gbacard.utils.contactExchange.ContactUtil;
import brabevia.gbacard.com.gbacard.utils.files.FilesManager;
import brabevia.gbacard.com.gbacard.utils.images.ConvertImage;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.LayoutOperations;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.ProgressBarUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

public class EditUserProfileActivity extends AppCompatActivity {

    /**
     * Assigned inside UpdateProfile.doInBackground, so a fresh WebService is built on the
     * background thread for each save.
     */
    private WebService webService;
    private EditText phoneNumber, email, firstName, lastName, address, niboCode, companyName, jobTitle, companyWebsite;
    private EditText facebookHandle, twitterHandle, instagramHandle, snapchatHandle, googlePlusHandle, linkedinHandle;
    private LinearLayout phoneNumberLinearLayout, emailLinearLayout;
    private ImageView addPhoneNumberImage, addEmailImage;
    /**
     * Holds the launching intent; the listeners and dialog handlers declare their own local
     * intents, which shadow this field.
     */
    private Intent intent;
    /**
     * The contact received at launch. determinePreviousScreen passes this object back to the
     * previous screen; the edited values built in processEditing live in a separate local Contact.
     */
    private Contact contact;
    private FloatingActionButton saveFab;
    private ContactUtil contactUtil;
    private Preferences pref;
    private ImageView userImage;
    private ConvertImage convertImage;
    private TextView changeUserImage, changeCountry;
    private CoordinatorLayout coordinatorLayout;
    private ConnectionDetector connectionDetector;
    private DisplayUtil displayUtil;
    private ProgressBarUtil progressBarUtil;
    private FrameLayout loadingFrameLayout;
    /**
     * Fully qualified class name of the screen to return to, read from the "previousScreen" extra.
     * determinePreviousScreen calls a method on it, so the launching intent must supply it.
     */
    String previousScreen;
    /**
     * Row order of the photo source dialog. The click handler matches the chosen row by its text
     * against these constants, not by its index.
     */
    private CharSequence[] options = {Constants.TAKE_PHOTO, Constants.CHOOSE_FROM_GALLERY, Constants.CANCEL};
    /**
     * Shared libphonenumber instance, used only to turn a region code into its calling code, e.g.
     * "GB" gives 44.
     */
    private PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    /**
     * Names captured photos by the current time to the second, so two captures within the same
     * second map to the same file path.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TextView textViewPhoneNumberHeader;
    private TextView textViewEmailHeader;
    /**
     * Starting country; it is replaced only when the country picker returns a different code,
     * because equality compares the code alone.
     */
    private Country country = new Country("Nigeria", "NG");
    private TextView selectedCountry;
    private ImageView selectedCountryFlag;

    /**
     * Order matters here: views must be looked up before listeners are attached and before
     * setContactDetails writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //get preferences
        pref = new Preferences(getApplicationContext());

        // Relaxes the thread policy for the UI thread, where the camera photo is written and read
        // back.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Must run before setUpListeners and setContactDetails, which both use the view fields it
        // assigns.
        setUpViews();

        setUpListeners();

        intent = getIntent();

        // With no contact extra the form stays empty, and the phone and email rows keep their
        // default headers.
        if (intent != null) {

            contact = (Contact) intent.getSerializableExtra("contactDetail");
            previousScreen = intent.getStringExtra("previousScreen");

            if (contact != null) {
                // Runs on the UI thread already, so its runOnUiThread body executes right away,
                // before the helpers below are created; it does not use them.
                setContactDetails(contact);
            }
        }

        //set statusBar Color
        displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);

        // Created after the listeners are attached. This works because the listeners read
        // progressBarUtil and connectionDetector only when clicked, after onCreate has returned.
        progressBarUtil = new ProgressBarUtil();

        connectionDetector = new ConnectionDetector(getApplicationContext());
    }

    /**
     * Binds every form view to its field; all later methods assume these are non-null.
     */
    private void setUpViews() {
        phoneNumber = findViewById(R.id.phoneNumber);
        saveFab = findViewById(R.id.save_fab);
        email = findViewById(R.id.email);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        address = findViewById(R.id.address);
        niboCode = findViewById(R.id.nibo_code);
        companyName = findViewById(R.id.company_name);
        jobTitle = findViewById(R.id.job_title);
        companyWebsite = findViewById(R.id.company_website);
        facebookHandle = findViewById(R.id.facebookHandle);
        twitterHandle = findViewById(R.id.twitterHandle);
        instagramHandle = findViewById(R.id.instagramHandle);
        snapchatHandle = findViewById(R.id.snapchatHandle);
        googlePlusHandle = findViewById(R.id.googlePlusHandle);
        linkedinHandle = findViewById(R.id.linkedInHandle);
        phoneNumberLinearLayout = findViewById(R.id.phoneNumberLinearLayout);
        emailLinearLayout = findViewById(R.id.emailLinearLayout);
        addPhoneNumberImage = findViewById(R.id.addPhoneNumberImage);
        addEmailImage = findViewById(R.id.addEmailImage);
        selectedCountry = findViewById(R.id.selectedCountry);
        changeCountry = findViewById(R.id.changeCountry);
        changeUserImage = findViewById(R.id.changeImage);
        textViewPhoneNumberHeader = findViewById(R.id.phoneNumberHeader);
        textViewEmailHeader = findViewById(R.id.emailHeader);
        selectedCountryFlag = findViewById(R.id.selectedCountryFlag);
        userImage = findViewById(R.id.userImage);
        loadingFrameLayout = findViewById(R.id.loading_frame);
        coordinatorLayout = findViewById(R.id.container);

        //Hide soft keyboard after use
        View view = getCurrentFocus();
        // The keyboard is hidden only if some view already holds focus; otherwise nothing happens.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    private void setUpListeners() {
        // Pressing save only starts the reachability check; validation and the confirmation dialog
        // run later, from its callback.
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The save path requires the reachability check to pass before validation or the
                // confirmation dialog runs. The check runs off the UI thread.
                connectionDetector.checkURLReachable(getApplicationContext(), new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        // When the service is unreachable the form is left untouched and nothing
                        // is saved.
                        if (reachable) {

                            // valid() shows its own alert on failure, so nothing more is needed
                            // here.
                            if (valid()) {
                                showDialog();
                            }

                        } else {
                            Toast.makeText(EditUserProfileActivity.this, "Not connected to the internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Request code 3 ties the country picker's result to the country branch in
        // onActivityResult.
        changeCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditUserProfileActivity.this, CountrySelectionActivity.class);
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }
        });

        // The photo source dialog appears only after the camera and storage permissions are
        // granted, either now or in onRequestPermissionsResult.
        changeUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsBeforeCameraAndGallery();
            }
        });

        // LayoutOperations receives the add icon as an anchor for the new input row; the extra
        // rows are read back in processEditing through displayAllPhoneNumbers.
        addPhoneNumberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutOperations.addNewPhoneNumberEditText(EditUserProfileActivity.this, addPhoneNumberImage);
            }
        });

        addEmailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutOperations.addNewEmailEditText(EditUserProfileActivity.this, addEmailImage);
            }
        });

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so at most one alert is shown
     * per save attempt.
     */
    private boolean valid() {

        String regexPhone = "(\\+[0-9]+[\\-\\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])";
        String regexEmail = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        String regexWebSite = "^(http:\\/\\/|https:\\/\\/)?(www.)?([a-zA-Z0-9]+).[a-zA-Z0-9]*.[a-z]*$";

        boolean validity = true;

        // The phone is trimmed before matching, so surrounding spaces are allowed; the whole
        // string must match, e.g. "+234 803 000 0000".
        if (!phoneNumber.getText().toString().trim().matches(regexPhone)) {
            MessageUtil.showAlert(EditUserProfileActivity.this, "Invalid Phone Number!", "Please provide a valid phone number");
            validity = false;
        } else if (!email.getText().toString().matches(regexEmail)) {
            MessageUtil.showAlert(EditUserProfileActivity.this, "Invalid Email Address!", "Please provide a valid email address");
            validity = false;
        } else if (firstName.getText().toString().trim().length() < 2) {
            MessageUtil.showAlert(EditUserProfileActivity.this, "Invalid First Name!", "Please provide a valid first name");
            validity = false;
        } else if (lastName.getText().toString().trim().length() < 2) {
            MessageUtil.showAlert(EditUserProfileActivity.this, "Invalid Last Name!", "Please provide a valid last name");
            validity = false;
        } else if (companyWebsite.getText().toString().length() > 0) {
            if (!companyWebsite.getText().toString().matches(regexWebSite)) {
                MessageUtil.showAlert(EditUserProfileActivity.this, "Invalid Company Website!", "Please provide a valid website URL");
                validity = false;
            }
        }

        // Makes sure the loading overlay is hidden whenever validation fails, so the form stays
        // usable.
        if (!validity) {
            progressBarUtil.showProgress(EditUserProfileActivity.this, false, loadingFrameLayout, coordinatorLayout);
        }
        return validity;
    }

    /**
     * Copies a contact into the form on the UI thread; any exception is logged and tracked, and
     * the fields set before it keep their values.
     */
    public void setContactDetails(final Contact contact) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    String first_name = "";
                    String last_name = "";
                    String address = "";
                    String nibo_code = "";
                    String companyName = "";
                    String jobTitle = "";
                    String companyWebsite = "";
                    String facebookHandle = "";
                    String twitterHandle = "";
                    String instagramHandle = "";
                    String linkedinHandle = "";
                    String snapchatHandle = "";
                    String googlePlusHandle = "";
                    String primaryPhoneNo = "";
                    String primaryEmail = "";

                    // Each text field follows the same rule: a null or empty value becomes "", so
                    // setText never receives null.
                    if ((contact.getFirstName() != null) && (!contact.getFirstName().equalsIgnoreCase(""))) {
                        first_name = contact.getFirstName();
                    }

                    firstName.setText(first_name);

                    if ((contact.getLastName() != null) && (!contact.getLastName().equalsIgnoreCase(""))) {
                        last_name = contact.getLastName();
                    }

                    lastName.setText(last_name);

                    if ((contact.getAddress() != null) &&
                            (!contact.getAddress().equalsIgnoreCase(""))) {
                        address = contact.getAddress();
                    }

                    EditUserProfileActivity.this.address.setText(address);

                    if ((contact.getNiboCode() != null) &&
                            (!contact.getNiboCode().equalsIgnoreCase(""))) {
                        nibo_code = contact.getNiboCode();
                    }

                    niboCode.setText(nibo_code);


                    if ((contact.getCompanyName() != null) &&
                            (!contact.getCompanyName().equalsIgnoreCase(""))) {
                        companyName = contact.getCompanyName();
                    }

                    EditUserProfileActivity.this.companyName.setText(companyName);

                    if ((contact.getJobTitle() != null) &&
                            (!contact.getJobTitle().equalsIgnoreCase(""))) {
                        jobTitle = contact.getJobTitle();
                    }

                    EditUserProfileActivity.this.jobTitle.setText(jobTitle);


                    if ((contact.getCompanyWebsite() != null) &&
                            (!contact.getCompanyWebsite().equalsIgnoreCase(""))) {
                        companyWebsite = contact.getCompanyWebsite();
                    }

                    EditUserProfileActivity.this.companyWebsite.setText(companyWebsite);

                    // The contact must carry a social media profile. Otherwise this call throws,
                    // and the social, phone, email and photo fields below are left unset.
                    if ((contact.getSocialMediaProfile().getFacebookHandle() != null) &&
                            (!contact.getSocialMediaProfile().getFacebookHandle().equalsIgnoreCase(""))) {
                        facebookHandle = contact.getSocialMediaProfile().getFacebookHandle();
                    }

                    EditUserProfileActivity.this.facebookHandle.setText(facebookHandle);

                    if ((contact.getSocialMediaProfile().getTwitterHandle() != null) &&
                            (!contact.getSocialMediaProfile().getTwitterHandle().equalsIgnoreCase(""))) {
                        twitterHandle = contact.getSocialMediaProfile().getTwitterHandle();
                    }

                    EditUserProfileActivity.this.twitterHandle.setText(twitterHandle);


                    if ((contact.getSocialMediaProfile().getInstagramHandle() != null) &&
                            (!contact.getSocialMediaProfile().getInstagramHandle().equalsIgnoreCase(""))) {
                        instagramHandle = contact.getSocialMediaProfile().getInstagramHandle();
                    }

                    EditUserProfileActivity.this.instagramHandle.setText(instagramHandle);

                    if ((contact.getSocialMediaProfile().getLinkedinHandle() != null) &&
                            (!contact.getSocialMediaProfile().getLinkedinHandle().equalsIgnoreCase(""))) {
                        linkedinHandle = contact.getSocialMediaProfile().getLinkedinHandle();
                    }

                    EditUserProfileActivity.this.linkedinHandle.setText(linkedinHandle);

                    if ((contact.getSocialMediaProfile().getSnapchatHandle() != null) &&
                            (!contact.getSocialMediaProfile().getSnapchatHandle().equalsIgnoreCase(""))) {
                        snapchatHandle = contact.getSocialMediaProfile().getSnapchatHandle();
                    }

                    EditUserProfileActivity.this.snapchatHandle.setText(snapchatHandle);

                    if ((contact.getSocialMediaProfile().getGooglePlusHandle() != null) &&
                            (!contact.getSocialMediaProfile().getGooglePlusHandle().equalsIgnoreCase(""))) {
                        googlePlusHandle = contact.getSocialMediaProfile().getGooglePlusHandle();
                    }

                    EditUserProfileActivity.this.googlePlusHandle.setText(googlePlusHandle);

                    // The primary values go into the main phone and email fields; the concatenated
                    // lists decide whether extra rows are added.
                    if ((contact.getPrimaryPhoneNumber() != null) && (!contact.getPrimaryPhoneNumber().equalsIgnoreCase(""))) {
                        primaryPhoneNo = contact.getPrimaryPhoneNumber();
                    }

                    if ((contact.getPrimaryEmail() != null) && (!contact.getPrimaryEmail().equalsIgnoreCase(""))) {
                        primaryEmail = contact.getPrimaryEmail();
                    }

                    Log.i("GBACARD", "primaryPhoneNo: " + primaryPhoneNo);
                    Log.i("GBACARD", "primaryEmail: " + primaryEmail);

                    // The main phone field is filled only when the concatenated list is non-empty;
                    // a contact with a primary number but an empty list leaves the field blank.
                    if ((contact.getConcatenatedPhoneNumbers() != null) && (!contact.getConcatenatedPhoneNumbers().equalsIgnoreCase(""))) {

                        if (contact.getConcatenatedPhoneNumbers().contains(",")) {

                            phoneNumber.setText(primaryPhoneNo);

                            textViewPhoneNumberHeader.setText("Phone Numbers:");

                            String[] splitConcatenatedPhoneNos = contact.getConcatenatedPhoneNumbers().split(",");

                            // Index 0 is skipped because the main field already shows the primary
                            // number. For "111,222,333", two extra rows are added, holding "222"
                            // and "333".
                            for (int i = 1; i < splitConcatenatedPhoneNos.length; i++) {

                                Log.i("GBACARD", "splitConcatenatedPhoneNos: " + splitConcatenatedPhoneNos[i]);
                                LayoutOperations.setPhoneNumberInNewEditText(EditUserProfileActivity.this, splitConcatenatedPhoneNos[i]);
                            }

                        } else {
                            phoneNumber.setText(primaryPhoneNo);
                        }

                    }

                    // Emails follow the same rule as phones: the primary goes in the main field
                    // and each list entry after the first gets its own row.
                    if ((contact.getConcatenatedEmails() != null) && (!contact.getConcatenatedEmails().equalsIgnoreCase(""))) {

                        if (contact.getConcatenatedEmails().contains(",")) {

                            email.setText(primaryEmail);

                            textViewEmailHeader.setText("Emails:");

                            String[] splitConcatenatedEmails = contact.getConcatenatedEmails().split(",");

                            for (int i = 1; i < splitConcatenatedEmails.length; i++) {

                                Log.i("GBACARD", "splitConcatenatedEmails: " + splitConcatenatedEmails[i]);
                                LayoutOperations.setEmailInNewEditText(EditUserProfileActivity.this, splitConcatenatedEmails[i]);
                            }

                        } else {
                            email.setText(primaryEmail);
                        }

                    }

                    // Uses the stored photo when Preferences has one and falls back to the default
                    // icon otherwise. The icon is set as the background, while a photo is set as
                    // the image.
                    if (pref.getUserPhoto() != null) {
                        Bitmap userPhoto = pref.getUserPhoto();
                        if (userPhoto != null) {
                            Log.i("GBACARD", "userImage: " + userPhoto);
                            userImage.setImageBitmap(userPhoto);
                        }
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_user_icon);
                        userImage.setBackground(drawable);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }

            }
        });

    }

    /**
     * Builds the photo source dialog on the UI thread. Camera results come back with request code
     * 5 and gallery results with 6.
     */
    public void showSelectImageOptions() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditUserProfileActivity.this);
                builder.setTitle("Add Company Logo or Photo!");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (options[which].equals(Constants.TAKE_PHOTO)) {

                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Asks the camera app to stay in portrait; camera apps are free to
                            // ignore this extra.
                            takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                            startActivityForResult(takePictureIntent, 5);

                        } else if (options[which].equals(Constants.CHOOSE_FROM_GALLERY)) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // The chooser lets the user pick which app supplies the image; a
                            // picked image comes back as a content URI in the result intent.
                            startActivityForResult(Intent.createChooser(intent, "Select an Image"), 6);

                        } else if (options[which].equals(Constants.CANCEL)) {
                            dialog.dismiss();
                        }
                    }
                });

                builder.show();
            }
        });

    }

    /**
     * Dispatches on the request code: 3 is the country picker, 5 the camera, 6 the gallery. Other
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // processGalleryOrCamera runs for every successful result; for code 3 it matches no case
        // and does nothing.
        if (resultCode == RESULT_OK) {
            processGalleryOrCamera(getApplicationContext(), requestCode, resultCode, intent);
        }

        // For a camera result both blocks run: processGalleryOrCamera first logs a path, then
        // chooseCamera saves and shows the thumbnail. Gallery results are handled entirely in the
        // first block.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 5:
                    // A camera app that returns no intent leaves the current photo unchanged.
                    if (intent == null)
                        return;
                    chooseCamera(intent);
                    break;
                case 3:

                    if (intent == null)
                        return;

                    // The picker returns a comma-separated string, and the second element is used
                    // as the region code, so the string must contain at least one comma.
                    String[] detail = intent.getStringExtra("country").split(",");

                    // The country name is taken from CountrySelectionActivity.GetCountryZipCode
                    // for that code; both parts are trimmed.
                    Country newCountry = new Country(CountrySelectionActivity.GetCountryZipCode(detail[1]).trim(), detail[1].trim());

                    // Picking the same code again returns early, so the phone field keeps whatever
                    // the user typed.
                    if (country.equals(newCountry))
                        return;

                    country = newCountry;
                    displaySelectedCountry();
                    break;
            }
        }
    }

    /**
     * Shows the chosen country and resets the phone field to its dialling prefix, discarding the
     * number typed so far.
     */
    void displaySelectedCountry() {
        // Looks up the flag drawable by the lowercased code, e.g. "GB" becomes "drawable/gb";
        // getIdentifier returns 0 when no such drawable exists.
        int imgResID = getResources().getIdentifier("drawable/" + country.code.toLowerCase(), null, getPackageName());
        selectedCountryFlag.setImageResource(imgResID);
        selectedCountry.setText(country.name);
        // For region "GB", getCountryCodeForRegion returns 44, so the field becomes "+44".
        phoneNumber.setText(String.format("+%d", phoneNumberUtil.getCountryCodeForRegion(country.code)));
    }

    /**
     * Resolves the file behind a camera or gallery result. Only the gallery case updates the photo
     * here; camera thumbnails are saved by chooseCamera.
     */
    public void processGalleryOrCamera(Context context, int requestCode, int resultCode, Intent data) {

        String imagePath;

        switch (requestCode) {

            case 5:

                // A camera app may return the image as a URI; FilesManager turns it into a file
                // path.
                if (data != null && data.getData() != null) {
                    imagePath = FilesManager.getPath(context, data.getData());
                    Log.i("GBACARD", "imagePath(camera): " + imagePath);

                } else {

                    // no uri returned, look up the most recently taken image instead
                    try {
                        // Asks only for a few columns; column index 1 is DATA, the file path read
                        // below.
                        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.MIME_TYPE};
                        // Sorting by DATE_TAKEN descending puts the newest image in the first row.
                        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

                        // moveToFirst returns false on an empty result, so a device with no images
                        // logs nothing.
                        if (cursor != null && cursor.moveToFirst()) {
                            String filePath = cursor.getString(1);

                            File file = new File(filePath);
                            if (file.exists())
                                Log.i("GBACARD", "imagePath(camera): " + file.getPath());
                        }
                        // The cursor is closed whether or not the query returned a row.
                        if (cursor != null)
                            cursor.close();

                    } catch (Exception e) {
                        Log.i("GBACARD", "error" + e);
                    }

                }

                break;

            // The gallery result must carry a data URI; it is turned into a path and decoded into
            // a bitmap.
            case 6:
                imagePath = FilesManager.getPath(context, data.getData());
                Log.i("GBACARD", "imagePath(gallery): " + imagePath);

                // The same bitmap is shown and stored, and its path is saved too, so
                // setContactDetails can restore it on a later visit.
                Bitmap picked = new ConvertImage().convertFileToBitmap(imagePath);
                userImage.setImageBitmap(picked);
                pref.saveUserPhoto(picked);
                pref.saveUserPicturePath(imagePath);
                break;

        }
    }

    /**
     * Saves the camera thumbnail as a JPEG, reloads it from disk, shows it, and stores both the
     * bitmap and its path in Preferences.
     */
    public void chooseCamera(Intent data) {

        // Without an output URI, camera apps return a small bitmap under the "data" extra; a
        // missing extra makes this call throw.
        Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");

        // The file name is the current time in "yyyy-MM-dd HH:mm:ss" form, so names sort by
        // capture time.
        String fileName = dateFormat.format(new Date());

        File imageFile = new File(Constants.CAPTURED_IMAGES_PATH);
        imageFile.mkdirs();

        // The directory constant is joined directly to the name, so it has to end with a path
        // separator.
        String path = Constants.CAPTURED_IMAGES_PATH + fileName + ".jpg";

        try {

            FileOutputStream outputStream = new FileOutputStream(path);

            try {
                // Writes JPEG at quality 90; the finally block closes the stream even when
                // compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            } finally {
                outputStream.close();
            }

            convertImage = new ConvertImage();
            // The bitmap is read back from the saved file, so the photo shown and stored is the
            // compressed one.
            Bitmap compressedMap = convertImage.convertFileToBitmap(path);
            userImage.setImageBitmap(compressedMap);

            //save the User image as Bitmap into the Preferences
            pref.saveUserPhoto(compressedMap);

            pref.saveUserPicturePath(path);
            Log.i("GBACARD", "imagePath: " + pref.getUserPicturePath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        } catch (IOException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

    }

    /**
     * Builds the confirmation dialog on the UI thread, since the reachability callback that leads
     * here may arrive on another thread.
     */
    public void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(EditUserProfileActivity.this);
                builder.setTitle("Warning");
                // Not cancelable, so Back or a tap outside cannot dismiss it; only OK or Cancel
                // closes it.
                builder.setMessage("Are sure you want to update your profile?").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The overlay is shown before the permission check. It is hidden
                                // again when a permission is denied or its prompt cancelled, or in
                                // UpdateProfile.onPostExecute.
                                progressBarUtil.showProgress(EditUserProfileActivity.this, true, loadingFrameLayout, coordinatorLayout);

                                checkPermissionsBeforeProcessingEdit();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
        });

    }


    /**
     * Builds a new Contact from the form and starts UpdateProfile. Exceptions before the task
     * starts are logged and tracked.
     */
    private void processEditing() {

        try {

            // Joins the main number with the extra rows. With "0803" in the main field and one
            // extra row "0805", the result is "0803,0805".
            String concatenatedPhoneNos = phoneNumber.getText().toString() + "," + LayoutOperations.displayAllPhoneNumbers(EditUserProfileActivity.this);
            Log.i("GBACARD", "concatenatedPhoneNos: " + concatenatedPhoneNos);

            String concatenatedEmails = email.getText().toString() + "," + LayoutOperations.displayAllEmails(EditUserProfileActivity.this);
            Log.i("GBACARD", "concatenatedEmails: " + concatenatedEmails);

            Contact contact = new Contact();
            contact.setFirstName(firstName.getText().toString());
            contact.setLastName(lastName.getText().toString());

            contact.setPrimaryEmail(email.getText().toString());

            // For "0803,0805" the split gives two elements and the secondary becomes "0805". If
            // the extras are empty, the string ends in a comma, which split drops, so there is one
            // element and the secondary is "".
            if (!concatenatedEmails.equalsIgnoreCase("")) {
                String[] splitConcatenatedEmails = concatenatedEmails.split(",");
                contact.setSecondaryEmail(splitConcatenatedEmails.length > 1 ? splitConcatenatedEmails[1] : "");
            } else {
                contact.setSecondaryEmail("");
            }

            contact.setConcatenatedEmails(concatenatedEmails);

            contact.setPrimaryPhoneNumber(phoneNumber.getText().toString());

            if (!concatenatedPhoneNos.equalsIgnoreCase("")) {
                String[] splitConcatenatedPhoneNos = concatenatedPhoneNos.split(",");
                contact.setSecondaryPhoneNumber(splitConcatenatedPhoneNos.length > 1 ? splitConcatenatedPhoneNos[1] : "");
            } else {
                contact.setSecondaryPhoneNumber("");
            }

            // The full joined list is stored, so setContactDetails can rebuild the extra rows from
            // it on the next edit.
            contact.setConcatenatedPhoneNumbers(concatenatedPhoneNos);

            contact.setNiboCode(niboCode.getText().toString());
            contact.setAddress(address.getText().toString());
            contact.setCompanyName(companyName.getText().toString());
            contact.setJobTitle(jobTitle.getText().toString());
            contact.setCompanyWebsite(companyWebsite.getText().toString());

            SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
            socialMediaProfile.setFacebookHandle(facebookHandle.getText().toString());
            socialMediaProfile.setGooglePlusHandle(googlePlusHandle.getText().toString());
            socialMediaProfile.setInstagramHandle(instagramHandle.getText().toString());
            socialMediaProfile.setLinkedinHandle(linkedinHandle.getText().toString());
            socialMediaProfile.setSnapchatHandle(snapchatHandle.getText().toString());
            socialMediaProfile.setTwitterHandle(twitterHandle.getText().toString());

            contact.setSocialMediaProfile(socialMediaProfile);
            // The bio is always sent empty; this form has no bio field.
            contact.setUserBio("");

            // Runs the device and network work off the UI thread; onPostExecute hides the overlay
            // for result codes 0, 1 and 2.
            new UpdateProfile().execute(contact);

        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);

        }

    }

    /**
     * super finishes this activity first; determinePreviousScreen then starts the previous screen,
     * and only if previousScreen matches one of its two cases.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //go back to previous activity
        determinePreviousScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_contact_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Cancel in the toolbar returns without saving; super still gets the item afterwards.
        if (id == R.id.action_cancel) {
            determinePreviousScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    //----------------------------------Marshmallow Permissions Section----------------------------------//

	/*
     * Requesting and Granting Permissions for Android Marshmallow Devices
	 */

    //Permissions Needed For...
    // 1. Select Image (Gallery & Camera)
    // 2. Contact Operations

    private final int REQUEST_CODE_ASK_PERMISSIONS_PROFILE_EDIT = 120;
    private final int REQUEST_CODE_CAMERA_GALLERY_PERMISSIONS = 121;

    /**
     * Starts the edit only once storage and contacts permissions are held. It returns true when a
     * request is pending or on pre-M devices, and false when the edit ran right away on M or
     * later.
     */
    private boolean checkPermissionsBeforeProcessingEdit() {
        Log.i("GBACARD", "checking Permissions");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //required permissions
            final List<String> permissionsList = new ArrayList<String>();
            List<String> permissionsStringList = new ArrayList<String>();

            // addPermission adds a missing permission to permissionsList, and returns false only
            // when no rationale is due, so only those permissions get a label here.
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsStringList.add("Write To Storage");
            }

            if (!addPermission(permissionsList, Manifest.permission.READ_CONTACTS)) {
                permissionsStringList.add("Read Contacts");
            }

            if (!addPermission(permissionsList, Manifest.permission.WRITE_CONTACTS)) {
                permissionsStringList.add("Write Contacts");
            }

            // permissionsList holds every missing permission; if it is empty the edit runs at
            // once.
            if (permissionsList.size() > 0) {

                Log.i("GBACARD", "Permissions Needed");

                // When labels exist, an explanation dialog comes first and its OK button sends the
                // request; otherwise the request is sent directly.
                if (permissionsStringList.size() > 0) {

                    String message = "You need to grant access to " + permissionsStringList.get(0);

                    for (int i = 1; i < permissionsStringList.size(); i++) {
                        message = message + ", " + permissionsStringList.get(i);
                    }

                    showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_PERMISSIONS_PROFILE_EDIT);
                            }
                        }
                    });

                    // The overlay stays up while the dialog is open; showMessageOKCancel hides it
                    // if the user declines.
                    return true;
                }

                // Reached when every missing permission has a rationale due; the result arrives in
                // onRequestPermissionsResult under code 120.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS_PROFILE_EDIT);

                return true;

            } else {
                // Everything is already granted, so no permission callback will come and the edit
                // runs here.
                Log.i("GBACARD", "Performing Profile Edit");
                processEditing();
                return false;
            }
        }

        // Before Android M, permissions are granted at install time, so no runtime check is
        // needed.
        Log.i("GBACARD", "Permissions Not Needed");
        Log.i("GBACARD", "Performing Profile Edit");

        processEditing();
        return true;
    }

    /**
     * Same flow as checkPermissionsBeforeProcessingEdit, but for camera and storage reads; success
     * opens the photo source dialog instead of saving.
     */
    private boolean checkPermissionsBeforeCameraAndGallery() {
        Log.i("GBACARD", "checking Permissions");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //required permissions
            final List<String> permissionsList = new ArrayList<String>();
            List<String> permissionsStringList = new ArrayList<String>();

            if (!addPermission(permissionsList, Manifest.permission.CAMERA)) {
                permissionsStringList.add("Camera");
            }

            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsStringList.add("Read From Gallery");
            }

            if (permissionsList.size() > 0) {

                Log.i("GBACARD", "Permissions Needed");

                if (permissionsStringList.size() > 0) {

                    String message = "You need to grant access to " + permissionsStringList.get(0);

                    for (int i = 1; i < permissionsStringList.size(); i++) {
                        message = message + ", " + permissionsStringList.get(i);
                    }

                    showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_CAMERA_GALLERY_PERMISSIONS);
                            }
                        }
                    });

                    return true;
                }

                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_CAMERA_GALLERY_PERMISSIONS);

                return true;

            } else {
                Log.i("GBACARD", "Show Select Image Options");
                showSelectImageOptions();
                return false;
            }
        }

        Log.i("GBACARD", "Permissions Not Needed");
        Log.i("GBACARD", "Show Select Image Options");

        showSelectImageOptions();
        return false;
    }


    /**
     * Returns true when the permission is granted or when a rationale should be shown, and false
     * when it is missing with no rationale due. Android reports no rationale on the first request
     * and after the user chose not to be asked again.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }


    /**
     * Handles the answers to this class's permission requests; unknown codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {


            case REQUEST_CODE_ASK_PERMISSIONS_PROFILE_EDIT:

                // Initial
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Each entry is seeded with PERMISSION_GRANTED. The results only
                // list the permissions that were actually requested, and those already held were
                // never requested, so they count as granted. If the result arrays come back empty,
                // all three count as granted and the edit goes ahead.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check that all required permissions are granted
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        ) {

                    // process the edit
                    Log.i("GBACARD", "Performing Profile Edit");
                    // Every permission is granted or was already held, so the edit proceeds and
                    // the overlay stays until onPostExecute.
                    processEditing();

                } else {
                    // The overlay was shown when the user confirmed, so it is hidden here before
                    // telling the user.
                    progressBarUtil.showProgress(EditUserProfileActivity.this, false, loadingFrameLayout, coordinatorLayout);
                    Toast.makeText(this, "Some Permission is still Denied", Toast.LENGTH_SHORT).show();
                }

                break;

            // Results of the camera and gallery request; no overlay is shown for this path, so a
            // denial only shows a toast.
            case REQUEST_CODE_CAMERA_GALLERY_PERMISSIONS:

                // Initial
                Map<String, Integer> imagePerms = new HashMap<String, Integer>();
                // Seeded as granted for the same reason as above: permissions already held were
                // never requested and do not appear in the results.
                imagePerms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                imagePerms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    imagePerms.put(permissions[i], grantResults[i]);

                // Check that all required permissions are granted
                if (imagePerms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && imagePerms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        ) {

                    // show select image option
                    Log.i("GBACARD", "Show Select Image Options");
                    // Opens the source dialog only when both the camera and storage reads are
                    // granted.
                    showSelectImageOptions();

                } else {
                    Toast.makeText(this, "Some Permission is still Denied", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

            // Closes this screen when the first result is a denial, or when the results are empty
            // because the request was interrupted.
            case 90:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    finish();
                break;

        }


    }

    /**
     * Shows the explanation dialog for a permission request; the caller's listener sends the
     * actual request when OK is pressed.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(EditUserProfileActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                // Cancel hides the loading overlay that a confirmed update shows.
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressBarUtil.showProgress(EditUserProfileActivity.this, false, loadingFrameLayout, coordinatorLayout);
                    }
                })
                // closing the prompt with Back hides the overlay too
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressBarUtil.showProgress(EditUserProfileActivity.this, false, loadingFrameLayout, coordinatorLayout);
                    }
                })
                .create()
                .show();
    }

    /**
     * Introduces the photo and save controls one after the other through the SpotlightSequence
     * library.
     */
    private void setUpSpotlight() {

        try {

            Handler handler = new Handler(Looper.getMainLooper());

            // The 400 ms delay on the main looper gives the views time to be laid out before the
            // spotlights are placed on them.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The last argument of each addSpotlight call is a string key for that step:
                    // "changeAvatar" and "updateProfile".
                    SpotlightSequence.getInstance(EditUserProfileActivity.this, null)
                            .addSpotlight(changeUserImage, "Change Avatar", "Click to change your Avatar", "changeAvatar")
                            .addSpotlight(saveFab, "Save", "Click here to save your profile information", "updateProfile")
                            .startSequence();


                }
            }, 400);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns to the screen named by previousScreen and finishes this one. If the name matches
     * neither case, nothing is started here.
     */
    private void determinePreviousScreen() {

        // Compares against full class names, so the caller has to pass getName() of its class, not
        // the simple name.
        if (previousScreen.equalsIgnoreCase(SettingActivity.class.getName())) {

            Intent intent = new Intent(EditUserProfileActivity.this, SettingActivity.class);
            // Sends back the contact that came in with the launching intent.
            intent.putExtra("contactDetail", contact);
            startActivity(intent);
            finish();

        } else if (previousScreen.equalsIgnoreCase(UserProfileActivity.class.getName())) {

            Intent intent = new Intent(EditUserProfileActivity.this, UserProfileActivity.class);
            intent.putExtra("contactDetail", contact);
            startActivity(intent);
            finish();
        }

    }

    //---------------------------------- Web Services Section ----------------------------------//

    public class UpdateProfile extends AsyncTask<Contact, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Writes the contact to the device, builds a vCard named "First Last", then sends the
         * update to the service. Any exception turns into result 0.
         */
        @Override
        protected Integer doInBackground(Contact... params) {

            Contact contact = params[0];
            Integer result = 0;

            try {
                contactUtil = new ContactUtil();
                contactUtil.createContact(EditUserProfileActivity.this, contact);
                // With first name "Ada" and last name "Lee", the vCard name is "Ada Lee".
                contactUtil.createVCard(EditUserProfileActivity.this, contact.getFirstName() + " " + contact.getLastName());
                webService = new WebService();
                // The service's return value becomes the result handled in onPostExecute.
                result = webService.updateUserProfile(EditUserProfileActivity.this, contact);

            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
                result = 0;
            }

            return result;
        }

        /**
         * Runs on the UI thread. Code 0 means failure, 1 success, and 2 another error; for any
         * other value the overlay stays visible.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Result 0 also covers exceptions thrown in doInBackground.
            if (result == 0) {
                progressBarUtil.showProgress(EditUserProfileActivity.this, false, loadingFrameLayout, coordinatorLayout);
                MessageUtil.showAlert(EditUserProfileActivity.this, "An Error Occurred!", "Error Updating Profile.");

            } else if (result == 1) {

                Toast.makeText(getApplicationContext(), "Profile Updated.", Toast.LENGTH_SHORT).show();

                progressBarUtil.showProgress(EditUserProfileActivity.this, false, loadingFrameLayout, coordinatorLayout);

                //go back to previous activity
                determinePreviousScreen();
            } else if( result == 2){
                progressBarUtil.showProgress(EditUserProfileActivity.this, false, loadingFrameLayout, coordinatorLayout);
                MessageUtil.showAlert(EditUserProfileActivity.this, "Error!", "An Error Occurred.");
            }

        }
    }

    /**
     * A country's display name and region code; two countries count as the same whenever their
     * codes match.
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

            // Compares only the code, so countries with the same code and different names are
            // equal; two null codes are equal too.
            return !(code != null ? !code.equals(country.code) : country.code != null);

        }

        @Override
        public int hashCode() {
            // Hashes the code alone, matching equals; a null code hashes to 0.
            return code != null ? code.hashCode() : 0;
        }
    }
}
