/*
 * Shows the stored user's details on a profile card. onCreate inflates the layout, looks up the
 * views, attaches click handlers and then fills every field from the Contact that
 * Preferences.getUserDetails() returns. Filling replaces nulls with empty strings and splits
 * comma-joined phone and email lists into extra text views. It also hides each section whose value
 * is empty and builds a Bundle keyed with contact-insert extras. The QR icon's click handler later
 * reads that Bundle, turns it into a bitmap with BarcodeUtil and shows the bitmap in a dialog.
 * Other handlers open the home screen or the editor, or open a stored handle through
 * SocialMediaUtils.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wooplr.spotlight.utils.SpotlightSequence;

import customfonts.MyTextView;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.contactExchange.BarcodeUtil;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.socials.SocialMediaUtils;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;

/**
 * All view fields are assigned in setUpViews, which onCreate runs before setUpListeners and
 * setContactDetails, so both of those can rely on the fields being set.
 */
public class UserProfileActivity extends AppCompatActivity {

    /**
     * Phone section container: extra number views are appended here when there are several
     * numbers, and the whole layout is hidden when the concatenated number string is empty.
     */
    private LinearLayout phoneNumberLinearLayout;
    /**
     * Single-number view: shows the primary number when the list has no comma, and is hidden when
     * the list has one so that the appended views take its place.
     */
    private MyTextView textViewPhoneNumber;
    private MyTextView textViewFullName;
    private MyTextView textViewAddress;
    private MyTextView textViewNiboCode;
    private MyTextView textViewEmail;
    private MyTextView textViewCompanyName;
    private MyTextView textViewJobTitle;
    private MyTextView textViewCompanyWebsite;
    /**
     * Both header views keep their layout text unless the matching concatenated list contains a
     * comma, in which case they get a plural label.
     */
    private MyTextView textViewEmailHeader;
    private MyTextView textViewPhoneNumberHeader;
    private MyTextView textViewFacebookHandle;
    private MyTextView textViewTwitterHandle;
    private MyTextView textViewInstagramHandle;
    private MyTextView textViewLinkedInHandle;
    private MyTextView textViewSnapchatHandle;
    private MyTextView textViewGooglePlusHandle;
    /**
     * Label for the social section; it is hidden only when all six handles are empty.
     */
    private MyTextView socialMedia;
    private LinearLayout instagramLayout;
    private LinearLayout facebookLayout;
    private LinearLayout googlePlusLayout;
    private LinearLayout linkedinLayout;
    private LinearLayout twitterLayout;
    private LinearLayout snapchatLayout;
    private LinearLayout emailLinearLayout;
    private LinearLayout companyNameLayout;
    private LinearLayout jobTitleLayout;
    private LinearLayout companyWebsiteLayout;
    private LinearLayout addressLayout;
    private LinearLayout niboCodeLayout;
    /**
     * view1 to view7 are hidden together with a section: view1 phone, view2 email, view3 company,
     * view4 job title, view5 website, view6 address and view7 the social label.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    private ImageView showQRCodeImageView;
    /**
     * Each phone view created by addNewPhoneNumberTextView is added here in creation order, and
     * emailTextViewList does the same for email views.
     */
    private List<MyTextView> phoneNumberTextViewList;
    private List<MyTextView> emailTextViewList;
    private ImageView userPhotoImageView;
    /**
     * Null until setContactDetails loads it from preferences; the edit handler sends this object
     * to the editor.
     */
    private Contact contact;
    private DisplayUtil displayUtil;
    private ImageView editIcon;
    /**
     * Replaced by a new instance on every showQRCode call.
     */
    private BarcodeUtil barcodeUtil;
    /**
     * Filled at the end of setContactDetails and read by the QR click handler; it stays null if
     * setContactDetails threw before reaching that point.
     */
    private Bundle bundle;
    /**
     * Created in onCreate before setContactDetails runs and before any click can happen, so every
     * reader finds it set.
     */
    private Preferences pref;

    private ImageView backArrow;

    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView instagramIcon;
    private ImageView linkedinIcon;
    private ImageView snapchatIcon;
    private ImageView googlePlusIcon;
    private ImageView niboCodeIcon;

    /**
     * Initialize variables
     */
    public UserProfileActivity() {
        // The lists are created here so that they already exist when setContactDetails adds views
        // to them.
        phoneNumberTextViewList = new ArrayList<>();
        emailTextViewList = new ArrayList<>();
    }

    /**
     * Android lifecycle
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setUpViews, because findViewById searches the layout set here.
        setContentView(R.layout.activity_user_profile);

        pref = new Preferences(getApplicationContext());


        displayUtil = new DisplayUtil();
        // Colors the status bar for this screen before any content is filled.
        displayUtil.setStatusBarColor(UserProfileActivity.this, R.color.greyish_blue);

        // Set up method
        setUpViews();

        // Listener Method
        setUpListeners();

        // Set user details into the Views
        setContactDetails();
    }

    /**
     * Initialize views
     */
    private void setUpViews() {

        // Each lookup relies on the id being in activity_user_profile; findViewById returns null
        // for a missing id, and the first call made on that field would then throw.
        textViewPhoneNumber = (MyTextView) findViewById(R.id.user_profile_phoneNumber);
        textViewEmail = (MyTextView) findViewById(R.id.user_profile_email);
        textViewFullName = (MyTextView) findViewById(R.id.user_profile_fullName);
        textViewAddress = (MyTextView) findViewById(R.id.user_profile_address);
        textViewNiboCode = (MyTextView) findViewById(R.id.user_profile_nibo_code);

        textViewCompanyName = (MyTextView) findViewById(R.id.user_profile_companyName);
        textViewJobTitle = (MyTextView) findViewById(R.id.user_profile_jobTitle);
        textViewCompanyWebsite = (MyTextView) findViewById(R.id.user_profile_companyWebsite);

        textViewPhoneNumberHeader = (MyTextView) findViewById(R.id.user_profile_phoneNumberHeader);
        textViewEmailHeader = (MyTextView) findViewById(R.id.user_profile_emailHeader);

        /** Social media profile handles */
        textViewFacebookHandle = (MyTextView) findViewById(R.id.user_profile_textView_facebookHandle);
        textViewTwitterHandle = (MyTextView) findViewById(R.id.user_profile_textView_twitterHandle);
        textViewInstagramHandle = (MyTextView) findViewById(R.id.user_profile_textView_instagramHandle);
        textViewLinkedInHandle = (MyTextView) findViewById(R.id.user_profile_textView_linkedInHandle);
        textViewSnapchatHandle = (MyTextView) findViewById(R.id.user_profile_textView_snapchatHandle);
        textViewGooglePlusHandle = (MyTextView) findViewById(R.id.user_profile_textView_googlePlusHandle);

        /** Linear layouts */
        phoneNumberLinearLayout = (LinearLayout) findViewById(R.id.user_profile_phoneNumberLayout);
        emailLinearLayout = (LinearLayout) findViewById(R.id.user_profile_emailLayout);

        companyNameLayout = (LinearLayout) findViewById(R.id.user_profile_companyNameLayout);
        jobTitleLayout = (LinearLayout) findViewById(R.id.user_profile_jobTitleLayout);
        companyWebsiteLayout = (LinearLayout) findViewById(R.id.user_profile_companyWebsiteLayout);
        addressLayout = (LinearLayout) findViewById(R.id.user_profile_addressLayout);
        niboCodeLayout = (LinearLayout) findViewById(R.id.user_profile_nibo_code_Layout);

        /** Social media linear layouts */
        facebookLayout = (LinearLayout) findViewById(R.id.user_profile_facebookLayout);
        twitterLayout = (LinearLayout) findViewById(R.id.user_profile_twitterLayout);
        instagramLayout = (LinearLayout) findViewById(R.id.user_profile_instagramLayout);
        linkedinLayout = (LinearLayout) findViewById(R.id.user_profile_linkedInLayout);
        snapchatLayout = (LinearLayout) findViewById(R.id.user_profile_snapchatLayout);
        googlePlusLayout = (LinearLayout) findViewById(R.id.user_profile_googlePlusLayout);

        /** Views */
        view1 = findViewById(R.id.user_profile_view1);
        view2 = findViewById(R.id.user_profile_view2);
        view3 = findViewById(R.id.user_profile_view3);
        view4 = findViewById(R.id.user_profile_view4);
        view5 = findViewById(R.id.user_profile_view5);
        view6 = findViewById(R.id.user_profile_view6);
        view7 = findViewById(R.id.user_profile_view7);


        /** Text/Label views */
        socialMedia = (MyTextView) findViewById(R.id.socialMedia);

        // ImageViews
        showQRCodeImageView = (ImageView) findViewById(R.id.user_profile_showQRCode);
        userPhotoImageView = (ImageView) findViewById(R.id.user_profile_userPhoto);
        backArrow = (ImageView) findViewById(R.id.user_profile_backArrow);
        editIcon = (ImageView) findViewById(R.id.user_profile_editIcon);

        /** Social media profile Icons */
        facebookIcon = (ImageView) findViewById(R.id.facebookIcon);
        twitterIcon = (ImageView) findViewById(R.id.twitterIcon);
        instagramIcon = (ImageView) findViewById(R.id.instagramIcon);
        linkedinIcon = (ImageView) findViewById(R.id.linkedinIcon);
        snapchatIcon = (ImageView) findViewById(R.id.snapchatIcon);
        googlePlusIcon = (ImageView) findViewById(R.id.googlePlusIcon);
        niboCodeIcon = (ImageView) findViewById(R.id.niboCodeIcon);
    }


    /**
     * Handle click events of views
     */
    private void setUpListeners() {

        // Returns to HomeActivity instead of popping the back stack, passing the home page index
        // so the pager opens there.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(UserProfileActivity.this, HomeActivity.class);
                intent.putExtra(Constants.VIEW_PAGER_POSITION, Constants.HOME_POSITION);
                startActivity(intent);
                // Finishing removes this screen, so going back from home does not return here.
                finish();
            }
        });

        // Opens the editor with the loaded contact and this class's name, then finishes. The
        // editor therefore starts a new instance of this screen rather than returning to this one.
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(UserProfileActivity.this, EditUserProfileActivity.class);
                // Sent under the key contactDetail; it is null if setContactDetails threw before
                // loading the contact.
                intent.putExtra("contactDetail", contact);
                // The full class name is sent under previousScreen.
                intent.putExtra("previousScreen", UserProfileActivity.class.getName());
                startActivity(intent);
                finish();
            }
        });

        showQRCodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A null bundle means setContactDetails failed before building it, so the click
                // only writes a log line.
                if (bundle != null) {
                    showQRCode(bundle);
                } else {

                    Log.i("GBACARD", "Bundle is null");
                }

            }
        });

        /**
         * Facebook
         */
        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        /**
         * Opens the user's contact detail on Twitter
         */
        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The handle is read from preferences when the icon is clicked, not from the
                // contact field, and SocialMediaUtils decides how to open it.
                String twitterHandle = pref.getUserDetails().getSocialMediaProfile().getTwitterHandle();
                new SocialMediaUtils().openTwitterProfile(UserProfileActivity.this, twitterHandle);
            }
        });


        /**
         * Opens the user's contact detail on Instagram
         */
        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String instagramHandle = pref.getUserDetails().getSocialMediaProfile().getInstagramHandle();
                // Same pattern as the Twitter icon: the Instagram handle is read from preferences
                // at click time and handed to SocialMediaUtils.
                new SocialMediaUtils().openInstagramProfile(UserProfileActivity.this, instagramHandle);
            }
        });


        /**
         * LinkedIn
         */
        linkedinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        /**
         * Opens the user's contact detail on Snapchat
         */
        snapchatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String snapchatHandle = pref.getUserDetails().getSocialMediaProfile().getSnapchatHandle();
                // The Snapchat handle is fetched from preferences on each click before being
                // passed on.
                new SocialMediaUtils().openSnapchatProfile(UserProfileActivity.this, snapchatHandle);
            }
        });

        /**
         * Google+
         */
        googlePlusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        /**
         * Opens the user's nibo code
         */
        niboCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String niboCode = pref.getUserDetails().getNiboCode();
                // The nibo code comes straight from the stored details at click time, with no null
                // check here.
                new SocialMediaUtils().openNiboCode(UserProfileActivity.this, niboCode);
            }
        });
    }


    /**
     * Set user detail onto the view
     */
    public void setContactDetails() {

        // runOnUiThread runs the runnable at once when it is called on the UI thread, as it is
        // from onCreate, so contact and bundle are set before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Any exception stops the remaining steps; views already filled keep their text,
                // and later sections stay visible with their layout defaults.
                try {

                    // Get user details
                    contact = pref.getUserDetails();

                    String fName, lName, priEmail, secEmail, concatEmails, priPhoneNo, secPhoneNo, concatPhoneNos,
                            address, niboCode, companyName, jobTitle, companyWebsite,
                            facebookHandle, twitterHandle, instagramHandle, linkedinHandle, snapchatHandle, googlePlusHandle;

                    // Every value becomes an empty string when null, so the emptiness checks
                    // further down never meet null.
                    fName = contact.getFirstName() != null ? contact.getFirstName() : "";
                    lName = contact.getLastName() != null ? contact.getLastName() : "";
                    priEmail = contact.getPrimaryEmail() != null ? contact.getPrimaryEmail() : "";
                    secEmail = contact.getSecondaryEmail() != null ? contact.getSecondaryEmail() : "";
                    concatEmails = contact.getConcatenatedEmails() != null ? contact.getConcatenatedEmails() : "";
                    priPhoneNo = contact.getPrimaryPhoneNumber() != null ? contact.getPrimaryPhoneNumber() : "";
                    secPhoneNo = contact.getSecondaryPhoneNumber() != null ? contact.getSecondaryPhoneNumber() : "";
                    concatPhoneNos = contact.getConcatenatedPhoneNumbers() != null ? contact.getConcatenatedPhoneNumbers() : "";
                    address = contact.getAddress() != null ? contact.getAddress() : "";
                    niboCode = contact.getNiboCode() != null ? contact.getNiboCode() : "";
                    companyName = contact.getCompanyName() != null ? contact.getCompanyName() : "";
                    jobTitle = contact.getJobTitle() != null ? contact.getJobTitle() : "";
                    companyWebsite = contact.getCompanyWebsite() != null ? contact.getCompanyWebsite() : "";
                    // Each handle becomes "" when it is null or empty. getSocialMediaProfile()
                    // itself is called without a check, so a null profile throws here and the
                    // catch below skips everything that follows, including building the bundle.
                    facebookHandle = (contact.getSocialMediaProfile().getFacebookHandle() != null && !contact.getSocialMediaProfile().getFacebookHandle().equalsIgnoreCase("")) ? contact.getSocialMediaProfile().getFacebookHandle() : "";
                    twitterHandle = (contact.getSocialMediaProfile().getTwitterHandle() != null && !contact.getSocialMediaProfile().getTwitterHandle().equalsIgnoreCase("")) ? contact.getSocialMediaProfile().getTwitterHandle() : "";
                    instagramHandle = (contact.getSocialMediaProfile().getInstagramHandle() != null && !contact.getSocialMediaProfile().getInstagramHandle().equalsIgnoreCase("")) ? contact.getSocialMediaProfile().getInstagramHandle() : "";
                    linkedinHandle = (contact.getSocialMediaProfile().getLinkedinHandle() != null && !contact.getSocialMediaProfile().getLinkedinHandle().equalsIgnoreCase("")) ? contact.getSocialMediaProfile().getLinkedinHandle() : "";
                    snapchatHandle = (contact.getSocialMediaProfile().getSnapchatHandle() != null && !contact.getSocialMediaProfile().getSnapchatHandle().equalsIgnoreCase("")) ? contact.getSocialMediaProfile().getSnapchatHandle() : "";
                    googlePlusHandle = (contact.getSocialMediaProfile().getGooglePlusHandle() != null && !contact.getSocialMediaProfile().getGooglePlusHandle().equalsIgnoreCase("")) ? contact.getSocialMediaProfile().getGooglePlusHandle() : "";

                    // Both parts are always joined with a space; first name "Jane" with no last
                    // name gives "Jane ", and two empty names give a single space.
                    String fullName = fName + " " + lName;

                    textViewFullName.setText(fullName);
                    textViewAddress.setText(address);
                    textViewNiboCode.setText(niboCode);
                    textViewCompanyName.setText(companyName);
                    textViewJobTitle.setText(jobTitle);
                    textViewCompanyWebsite.setText(companyWebsite);

                    textViewFacebookHandle.setText(facebookHandle);
                    textViewTwitterHandle.setText(twitterHandle);
                    textViewLinkedInHandle.setText(linkedinHandle);
                    textViewInstagramHandle.setText(instagramHandle);
                    textViewSnapchatHandle.setText(snapchatHandle);
                    textViewGooglePlusHandle.setText(googlePlusHandle);


                    /**
                     * Check if user has primary and secondary phone number
                     */
                    if (contact.getConcatenatedPhoneNumbers() != null && !contact.getConcatenatedPhoneNumbers().equalsIgnoreCase("")) {

                        // A comma is taken to mean several numbers; without one, the single view
                        // shows the primary number instead of the concatenated string.
                        if (contact.getConcatenatedPhoneNumbers().contains(",")) {

                            // No trimming is done: "111,222" gives "111" and "222", while "111,
                            // 222" gives "222" with a leading space. Trailing empty parts are
                            // dropped by split, so "111," yields one view under the plural header.
                            String[] phoneNumbers = contact.getConcatenatedPhoneNumbers().split(",");
                            textViewPhoneNumber.setVisibility(View.GONE);
                            textViewPhoneNumberHeader.setText("Phone Numbers");

                            // The loop index becomes the view id, so the appended views get ids 0,
                            // 1 and so on in the order they were split.
                            for (int i = 0; i < phoneNumbers.length; i++) {

                                phoneNumberLinearLayout.addView(addNewPhoneNumberTextView(i, phoneNumbers[i]));
                                Log.i("GBACARD", "Count (i): " + i + "...No: " + phoneNumbers[i]);
                            }

                        } else {

                            // This shows the primary number, not the concatenated value, and an
                            // empty primary leaves the single view blank.
                            textViewPhoneNumber.setText(contact.getPrimaryPhoneNumber() != null && !contact.getPrimaryPhoneNumber().equalsIgnoreCase("") ? contact.getPrimaryPhoneNumber() : "");
                        }
                    }


                    /**
                     * Check if user has primary and secondary email
                     */
                    if (contact.getConcatenatedEmails() != null && !contact.getConcatenatedEmails().equalsIgnoreCase("")) {

                        if (contact.getConcatenatedEmails().contains(",")) {

                            String[] emails = contact.getConcatenatedEmails().split(",");
                            textViewEmail.setVisibility(View.GONE);
                            textViewEmailHeader.setText("Emails");

                            for (int i = 0; i < emails.length; i++) {

                                emailLinearLayout.addView(addNewEmailTextView(i, emails[i]));
                                Log.i("GBACARD", "Count (i): " + i + "...No: " + emails[i]);
                            }

                        } else {

                            textViewEmail.setText(contact.getPrimaryEmail() != null && !contact.getPrimaryEmail().equalsIgnoreCase("") ? contact.getPrimaryEmail() : "");
                        }
                    }

                    // Show the saved user photo, or the default icon if none is saved
                    Bitmap userPhoto = pref.getUserPhoto();
                    // A stored bitmap goes in as the image; otherwise the default icon is set as
                    // the background, so it does not occupy the image slot.
                    if (userPhoto != null) {

                        userPhotoImageView.setImageBitmap(userPhoto);

                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_user_icon_white);
                        userPhotoImageView.setBackground(drawable);
                    }


                    /** Hide fields that are not available */
                    if (concatPhoneNos.equalsIgnoreCase("")) {

                        phoneNumberLinearLayout.setVisibility(View.GONE);
                        view1.setVisibility(View.GONE);
                    }
                    if (concatEmails.equalsIgnoreCase("")) {

                        emailLinearLayout.setVisibility(View.GONE);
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
                    // Unlike the other sections, the nibo code has no paired view to hide.
                    if (niboCode.equalsIgnoreCase("")) {

                        niboCodeLayout.setVisibility(View.GONE);
                    }


                    /** Hide social media fields that are not available */
                    if (facebookHandle.equalsIgnoreCase("")) {

                        facebookLayout.setVisibility(View.GONE);
                    }
                    if (twitterHandle.equalsIgnoreCase("")) {

                        twitterLayout.setVisibility(View.GONE);
                    }
                    if (instagramHandle.equalsIgnoreCase("")) {

                        instagramLayout.setVisibility(View.GONE);
                    }
                    if (linkedinHandle.equalsIgnoreCase("")) {

                        linkedinLayout.setVisibility(View.GONE);
                    }
                    if (snapchatHandle.equalsIgnoreCase("")) {

                        snapchatLayout.setVisibility(View.GONE);
                    }
                    if (googlePlusHandle.equalsIgnoreCase("")) {

                        googlePlusLayout.setVisibility(View.GONE);
                    }

                    // The label and view7 go only when every handle is empty; a single handle
                    // keeps them shown.
                    if (facebookHandle.equalsIgnoreCase("") && twitterHandle.equalsIgnoreCase("") &&
                            instagramHandle.equalsIgnoreCase("") && linkedinHandle.equalsIgnoreCase("") &&
                            snapchatHandle.equalsIgnoreCase("") && googlePlusHandle.equalsIgnoreCase("")) {

                        socialMedia.setVisibility(View.GONE);
                        view7.setVisibility(View.GONE);
                    }

                    // The Bundle uses the contacts-insert extra keys with the null-safe primary
                    // and secondary values, not the concatenated lists.
                    bundle = new Bundle();
                    bundle.putString(ContactsContract.Intents.Insert.NAME, fName + " " + lName);
                    bundle.putString(ContactsContract.Intents.Insert.EMAIL, priEmail);
                    bundle.putString(ContactsContract.Intents.Insert.SECONDARY_EMAIL, secEmail);
                    bundle.putString(ContactsContract.Intents.Insert.PHONE, priPhoneNo);
                    bundle.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, secPhoneNo);
                    bundle.putString(ContactsContract.Intents.Insert.POSTAL, address);
                    bundle.putString(ContactsContract.Intents.Insert.COMPANY, companyName);
                    bundle.putString(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
                    // The website is stored under the raw key "data1" rather than a
                    // ContactsContract constant; BarcodeUtil receives it along with the other
                    // entries.
                    bundle.putString("data1", companyWebsite);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Besides printing the trace, the error is reported through the application's
                    // trackException.
                    MyApplication.getInstance().trackException(e);
                }
            }
        });
    }

    /**
     * Add new Telephone number view to the layout
     *
     * @return myTextView
     */
    private MyTextView addNewPhoneNumberTextView(int id, String value) {
        // Builds the view without attaching it; the caller adds the returned view to
        // phoneNumberLinearLayout.
        MyTextView myTextView = new MyTextView(this);
        // id is the loop index from the caller, used directly as the view id.
        myTextView.setId(id);
        myTextView.setText(value);
        // TextView.setTextSize(float) treats 16 as scaled pixels, while the bottom padding of 10
        // below is in raw pixels.
        myTextView.setTextSize(16);
        myTextView.setPadding(0, 0, 0, 10);
        myTextView.setTextColor(Color.parseColor("#181737"));
        // The view is kept in the list before it is returned, so the list order matches the split
        // order.
        phoneNumberTextViewList.add(myTextView);
        return myTextView;
    }

    /**
     * Add new Email view to the layout
     *
     * @return myTextView
     */
    private MyTextView addNewEmailTextView(int id, String value) {
        // Same construction as the phone view, but recorded in emailTextViewList; the caller
        // appends it to emailLinearLayout.
        MyTextView myTextView = new MyTextView(this);
        myTextView.setId(id);
        myTextView.setText(value);
        myTextView.setTextSize(16);
        myTextView.setPadding(0, 0, 0, 10);
        myTextView.setTextColor(Color.parseColor("#181737"));
        emailTextViewList.add(myTextView);
        return myTextView;
    }


    /**
     * OnClick of the QR Code ImageView, opens the QR Code Dialog
     */
    public void showQRCode(final Bundle bundle) {

        // Clicks already arrive on the UI thread, so this runnable runs at once; the wrapper only
        // matters if the method is called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    barcodeUtil = new BarcodeUtil();
                    // The bitmap is built from every entry in the bundle built by
                    // setContactDetails; a failure here is caught below and no dialog appears.
                    Bitmap bitmap = barcodeUtil.createQRCcode(UserProfileActivity.this, bundle);

                    AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileActivity.this);

                    // Get the layout inflater
                    LayoutInflater inflater = getLayoutInflater();

                    // Inflate the layout to get the view
                    View dialogView = inflater.inflate(R.layout.custom_dialog, null);

                    // Set alert dialog view
                    builder.setView(dialogView);

                    ImageView qrCode = (ImageView) dialogView.findViewById(R.id.qrCode);
                    // The bitmap must be set on the inflated view before create, since the dialog
                    // shows this same view instance.
                    qrCode.setImageBitmap(bitmap);

                    // Add OK button
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            // Ok only dismisses the dialog, and a new bitmap and dialog are built
                            // on the next click.
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = builder.create();

                    // create builds the dialog from the builder's settings, and show then displays
                    // it.
                    alertDialog.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Failures are reported through the same trackException call that
                    // setContactDetails uses.
                    MyApplication.getInstance().trackException(ex);
                }
            }
        });
    }


    /**
     * Set up spotlight
     */
    private void setUpSpotlight() {

        try {

            // Bound to the main looper, so the spotlight code runs on the UI thread whatever
            // thread calls this method.
            Handler handler = new Handler(Looper.getMainLooper());
            // The sequence starts 400 milliseconds after posting, not immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Spotlights run in the order they are added, first the edit icon and then the
                    // QR icon; each has a title, a description and a string id.
                    SpotlightSequence.getInstance(UserProfileActivity.this, null)
                            .addSpotlight(editIcon, "Update Profile", "Click to edit your profile", "editProfile")
                            .addSpotlight(showQRCodeImageView, "QR Code", "Click here to show your QR Code", "showQRCode")
                            .startSequence();
                }
            }, 400);

        } catch (Exception ex) {
            // This catch only covers creating the Handler and posting to it; an exception inside
            // run happens later and is not caught here.
            ex.printStackTrace();
        }
    }
}
