/*
 * Lets a new user register by typing their details or by signing in with Google, Facebook or
 * LinkedIn, then sends the resulting Contact to the server. Each sign-up path first shows the
 * progress overlay, stores its option name in Preferences and runs the runtime-permission check.
 * Once permissions are granted, performRegistration reads that stored name back and, after a
 * reachability check, starts the matching flow. Each flow fills a Contact and passes it to
 * RegistrationTask, whose server code either shows an alert or opens SetPasswordActivity and
 * closes this screen. A local broadcast receiver, registered from onResume to onPause, reacts to
 * messaging registration and push events.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.linkedinUtils.LinkedInDialog;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.contactExchange.ContactUtil;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.notification.NotificationUtil;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.ProgressBarUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because setUpGoogleAPIClient passes this activity to
 * enableAutoManage as the listener, so Google client connection failures arrive in
 * onConnectionFailed.
 */
public class RegistrationActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    //Request codes for Google sign in and runtime permissions
    private static final int RC_SIGN_IN = 9001;
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the dialog opened from
     * checkPermissionsBeforeRegister.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 120;

    /**
     * Built once in setUpGoogleAPIClient and auto-managed against this activity's lifecycle;
     * performRegistration gets the Google sign-in intent from it.
     */
    private GoogleApiClient mGoogleApiClient;
    private EditText phoneNumber;
    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private Button registerButton;
    private ImageView facebookIcon;
    private ImageView linkedInIcon;
    private ImageView googlePlusIcon;
    private SignInButton googleSignInButton;
    private TextView termsOfUseTextView;
    private TextView privacyPolicyTextView;
    private ContactUtil contactUtil;
    private ConnectionDetector connectionDetector;
    /**
     * Written by RegistrationTask on its background thread with the Contact being sent, so it
     * holds the most recent registration attempt.
     */
    Contact contactPojo;
    private FrameLayout loadingFrameLayout;
    private CoordinatorLayout coordinatorLayout;
    private ProgressBarUtil progressBarUtil;
    private DisplayUtil displayUtil;
    /**
     * Carries the chosen registration option across the permission round trip: the click handlers
     * write it and performRegistration reads it, possibly after the system permission dialog
     * returns.
     */
    private Preferences pref;
    /**
     * Created in setUpFirebaseBroadcastReceiver during onCreate, so it already exists when
     * onResume registers it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    //Facebook Login
    CallbackManager callbackManager;

    //Linked In Login
    final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance()
            .createLinkedInOAuthService(Constants.LINKEDIN_CONSUMER_KEY, Constants.LINKEDIN_CONSUMER_SECRET);
    /**
     * Built from the same consumer key and secret as the OAuth service above; onVerify uses it to
     * create the LinkedIn API client once an access token exists.
     */
    final LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance(Constants.LINKEDIN_CONSUMER_KEY, Constants.LINKEDIN_CONSUMER_SECRET);
    LinkedInApiClient linkedInApiClient;
    /**
     * Filled in onVerify after the user approves in the LinkedIn dialog; null until then.
     */
    LinkedInAccessToken linkedInAccessToken = null;
    LinkedInRequestToken liToken;


    /**
     * Initialisation order matters: the views must exist before listeners are attached, and the
     * Facebook callback manager must exist before the login callback is registered on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises the Facebook SDK with the application context before any Facebook login or
        // Graph call on this screen.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = new Preferences(getApplicationContext());

        // Shared between registerFaceBookCallback, which attaches the login callback, and
        // onActivityResult, which forwards results into it.
        callbackManager = CallbackManager.Factory.create();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The listener and Facebook setup below reference these views and the callback manager, so
        // this call order has to stay.
        setUpViews();
        setUpListeners();
        registerFaceBookCallback();
        // Must run before onResume so the receiver is non-null when it is registered.
        setUpFirebaseBroadcastReceiver();
        setUpGoogleAPIClient();


        //Instantiate contactUtil
        contactUtil = new ContactUtil();

        //Instantiate Objects
        progressBarUtil = new ProgressBarUtil();
        displayUtil = new DisplayUtil();

        //Change the color of the status bar
        displayUtil.setStatusBarColor(RegistrationActivity.this, R.color.colorPrimary);

        //Initialize connection detector
        connectionDetector = new ConnectionDetector(getApplicationContext());

        // Logs the messaging registration id currently stored in Preferences; every registration
        // path copies that same value into the Contact.
        Log.i("GBACARD", "firebaseId: " + pref.getFirebaseRegID());
    }

    /**
     * Initialize views
     */
    private void setUpViews() {
        // Plain view lookups; the form fields read here are later read by valid and
        // signUpWithEmailAndPhoneNumber.
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        email = (EditText) findViewById(R.id.email);
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        registerButton = (Button) findViewById(R.id.registerButton);
        loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_frame);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.container);

        termsOfUseTextView = (TextView) findViewById(R.id.termsOfUse);
        privacyPolicyTextView = (TextView) findViewById(R.id.privacyPolicy);

        facebookIcon = (ImageView) findViewById(R.id.facebookIcon);
        googlePlusIcon = (ImageView) findViewById(R.id.googlePlusIcon);
        linkedInIcon = (ImageView) findViewById(R.id.linkedInIcon);

        googleSignInButton = (SignInButton) findViewById(R.id.btn_sign_in);
        // The Google sign-in button and the Google icon both lead to signUpWithGooglePlus, so
        // either starts the same flow.
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);

    }

    /**
     * Set up on click listeners
     */
    private void setUpListeners() {
        // Form registration uses the same pattern as the social buttons: show the overlay, record
        // the option, then check permissions, which in turn reaches performRegistration.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarUtil.showProgress(RegistrationActivity.this, true, loadingFrameLayout, coordinatorLayout);
                // This string must match a case label in performRegistration exactly; a mismatch
                // falls into its empty default branch and nothing starts.
                pref.setRegistrationOption("Email");
                checkPermissionsBeforeRegister();
            }
        });

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Facebook icon only records the option here; the actual Facebook login starts
                // in performRegistration after permissions and reachability pass.
                signUpWithFacebook();
            }
        });

        googlePlusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpWithGooglePlus();
            }
        });

        // Like the other icons, LinkedIn sign-up starts later, from performRegistration, once
        // permissions are granted.
        linkedInIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpWithLinkedIn();
            }
        });

        // Shares the handler with the Google icon above.
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpWithGooglePlus();
            }
        });

        termsOfUseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationActivity.this, WebViewActivity.class);
                intent.putExtra("http://gbacard.com", "http://cardapp.example/privacy-policy.html");
                RegistrationActivity.this.startActivity(intent);
            }
        });

        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationActivity.this, WebViewActivity.class);
                intent.putExtra("http://gbacard.com", "http://cardapp.example/privacy-policy.html");
                RegistrationActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Marks the registration as Facebook and enters the permission check; the login window opens
     * later from performRegistration.
     */
    public void signUpWithFacebook() {
        progressBarUtil.showProgress(RegistrationActivity.this, true, loadingFrameLayout, coordinatorLayout);
        pref.setRegistrationOption("Facebook");
        checkPermissionsBeforeRegister();
    }

    /**
     * Marks the registration as Google and enters the permission check; the sign-in intent is
     * started later from performRegistration.
     */
    public void signUpWithGooglePlus() {
        progressBarUtil.showProgress(RegistrationActivity.this, true, loadingFrameLayout, coordinatorLayout);
        pref.setRegistrationOption("Google");
        checkPermissionsBeforeRegister();
    }

    /**
     * Receives the Google result from onActivityResult; on success builds a Contact from the
     * account and starts RegistrationTask, otherwise shows a toast and hides the overlay.
     */
    private void handleGoogleSignUpResult(GoogleSignInResult result) {
        Log.d("GBACARD", "handleGoogleSignUpResult:" + result.isSuccess());
        // The overlay stays up on success because RegistrationTask hides it once the server
        // answers.
        if (result.isSuccess()) {
            try {
                // Signed in successfully
                GoogleSignInAccount acct = result.getSignInAccount();

                //Get Name and Email
                String name = acct.getDisplayName();
                String googleId = acct.getId();
                String email = acct.getEmail();
                // The display name is split on single spaces; the first piece becomes the first
                // name and the second the last name, so "Ada Lovelace" gives "Ada" and "Lovelace",
                // and anything after a second space is not stored.
                String[] splitName = name.split(" ");

                Log.e("GBACARD", "Google Id: " + googleId + ", First Name: " + splitName[0].trim() +
                        ", Last name: " + splitName[1].trim() + ", Email: " + email.trim());

                //Create a contact object
                Contact contact = new Contact();

                //Store data to contact object
                contact.setFirstName(splitName[0].trim());
                // An exception in this block, such as from a name with no second piece, is printed
                // and reported to the tracker by the catch below.
                contact.setLastName(splitName[1].trim());
                contact.setPrimaryEmail(email.trim());
                contact.setConcatenatedEmails(email.trim());
                contact.setSocialMediaAccessId(googleId);
                contact.setSignUpOption("Google");
                // Copies the messaging registration id kept in Preferences so the server can
                // associate this device with the new user.
                contact.setFirebaseRegId(pref.getFirebaseRegID());

                //Set the nibo code
                contact.setNiboCode("");

                //Tracker
                MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_REGISTER, Constants.GOOGLE_PLUS_REGISTER_ACTION, Constants.GOOGLE_PLUS_REGISTER_LABEL);

                //Register user asynchronously
                RegistrationTask registrationTask = new RegistrationTask();
                // The network call runs in RegistrationTask's background thread; its onPostExecute
                // handles the outcome.
                registrationTask.execute(contact);


            } catch (Exception e) {
                // Failures are reported to the application's exception tracker as well as printed.
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
            }
        } else {
            // Sign in failed
            Toast.makeText(this, getResources().getString(R.string.error_sign_up_with_google), Toast.LENGTH_SHORT).show();
            // Hides the overlay the Google click showed, since no RegistrationTask will run to
            // hide it.
            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
        }
    }

    /**
     * Prepares the Google client used later in performRegistration; it requests the email in
     * addition to the default id and profile.
     */
    private void setUpGoogleAPIClient() {
        try {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();


        } catch (Exception e) {
            // If building the client fails, mGoogleApiClient stays null and the exception is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Attaches the Facebook login callback to callbackManager; LoginManager delivers it when
     * onActivityResult forwards the login activity's result.
     */
    public void registerFaceBookCallback() {

        Log.i("GBACARD", "facebook register callback");
        // Success triggers a Graph request for the user's fields; cancel and error both show the
        // same Facebook error toast and hide the overlay.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i("GBACARD", "Success");

                        // The current profile is only logged; the Contact is built from the Graph
                        // response below, not from this profile.
                        Profile profile = Profile.getCurrentProfile();
                        Log.i("GBACARD", "profile : " + profile);
                        if (profile != null) {
                            String imageUrl = profile.getProfilePictureUri(400, 400).toString();
                            Log.i("GBACARD", "FaceBook ID: " + profile.getId() +
                                    ", First Name: " + profile.getFirstName() +
                                    ", Last name: " + profile.getLastName() +
                                    ", Image: " + imageUrl);

                        }

                        // Asks the Graph API for the signed-in user's own record using the token
                        // the login just produced; the answer arrives in onCompleted.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        try {
                                            //show progress
                                            progressBarUtil.showProgress(RegistrationActivity.this, true, loadingFrameLayout, coordinatorLayout);

                                            // Registration needs the id, name and email fields
                                            // from the JSON object returned by this request.
                                            Log.i("GBACARD", "JSON_OBJECT: " + object.toString());
                                            // JSONObject.getString throws JSONException when a key
                                            // is absent, so a missing name, email or id lands in
                                            // the catch below and aborts registration with a
                                            // toast.
                                            String name = (object.getString("name") != null) ?
                                                    object.getString("name") : "";

                                            String email = (object.getString("email") != null) ?
                                                    object.getString("email") : "";

                                            String id = (object.getString("id") != null) ?
                                                    object.getString("id") : "";
                                            Log.i("GBACARD", "FaceBook ID: " + id +
                                                    ", Name: " + name +
                                                    ", Email: " + email);

                                            // Same split as the Google flow: the first
                                            // space-separated piece is the first name and the
                                            // second is the last name.
                                            String[] splitName = name.split(" ");


                                            //Create a contact object
                                            Contact contact = new Contact();

                                            //Store data to contact object
                                            contact.setFirstName(splitName[0].trim());
                                            // Only JSONException is caught here, so the catch's
                                            // toast and overlay reset cover missing fields.
                                            contact.setLastName(splitName[1].trim());
                                            contact.setPrimaryEmail(email.trim());
                                            contact.setConcatenatedEmails(email.trim());
                                            contact.setSocialMediaAccessId(id.trim());
                                            contact.setSignUpOption("Facebook");
                                            contact.setFirebaseRegId(pref.getFirebaseRegID());

                                            //Set the nibo code
                                            contact.setNiboCode("");

                                            //Tracker
                                            MyApplication.getInstance().trackEvent(
                                                    Constants.EVENT_CATEGORY_REGISTER,
                                                    Constants.FACEBOOK_REGISTER_ACTION,
                                                    Constants.FACEBOOK_REGISTER_LABEL);

                                            //Register user asynchronously
                                            RegistrationTask registrationTask = new RegistrationTask();
                                            // Hands the Contact to RegistrationTask, which hides
                                            // the overlay when the server answers.
                                            registrationTask.execute(contact);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            MyApplication.getInstance().trackException(e);
                                            // Tells the user Facebook sign-up failed and hides the
                                            // overlay, since no registration task was started.
                                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_sign_up_with_facebook), Toast.LENGTH_SHORT).show();
                                            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                                        }
                                    }
                                });
                        // Limits the Graph response to these fields; the callback reads id, name
                        // and email.
                        Bundle parameters = new Bundle();
                        // "email" must be listed here for the callback's getString("email") to
                        // find it, and the login requests the email permission in
                        // performRegistration.
                        parameters.putString("fields", "id,name,link,email,picture");
                        request.setParameters(parameters);
                        // Runs the request off the UI thread; onCompleted is called back when it
                        // finishes.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login ends the attempt the same way as an error: toast plus
                        // overlay hidden.
                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_sign_up_with_facebook), Toast.LENGTH_SHORT).show();
                        progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Same handling as cancel; the exception itself is not logged.
                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_sign_up_with_facebook), Toast.LENGTH_SHORT).show();
                        progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                    }
                }
        );
    }

    /**
     * Marks the registration as LinkedIn and enters the permission check; the dialog opens later
     * from performRegistration.
     */
    public void signUpWithLinkedIn() {
        progressBarUtil.showProgress(RegistrationActivity.this, true, loadingFrameLayout, coordinatorLayout);
        pref.setRegistrationOption("LinkedIn");
        checkPermissionsBeforeRegister();
    }

    /**
     * Opens LinkedInDialog and, once it reports a verifier, exchanges it for an access token,
     * reads the user's profile and registers a Contact built from it.
     */
    public void performLinkedInSignUp() {
        try {

            ProgressDialog progressDialog = new ProgressDialog(RegistrationActivity.this);

            // The progress dialog is given to LinkedInDialog and shown below, after the verifier
            // listener is attached.
            LinkedInDialog linkedInDialog = new LinkedInDialog(RegistrationActivity.this, progressDialog);
            linkedInDialog.show();
            // onVerify receives the OAuth verifier from the dialog; the token exchange and profile
            // read happen inside it.
            linkedInDialog.setVerifierListener(new LinkedInDialog.OnVerifyListener() {
                @Override
                @SuppressLint("NewApi")
                public void onVerify(String verifier) {
                    try {
                        // Uses the request token and OAuth service held statically by
                        // LinkedInDialog, since the verifier belongs to that dialog's request
                        // token.
                        linkedInAccessToken = LinkedInDialog.oAuthService.getOAuthAccessToken(LinkedInDialog.liToken, verifier);
                        LinkedInDialog.factory.createLinkedInApiClient(linkedInAccessToken);
                        // This client, built from the activity's own factory with the new token,
                        // is the one used for the profile read.
                        linkedInApiClient = factory.createLinkedInApiClient(linkedInAccessToken);

                        // Requests only the listed profile fields; fields not listed come back
                        // null on the Person.
                        Person profile = linkedInApiClient.getProfileForCurrentUser(EnumSet.of(ProfileField.ID, ProfileField.FIRST_NAME, ProfileField.PHONE_NUMBERS, ProfileField.LAST_NAME, ProfileField.HEADLINE, ProfileField.INDUSTRY, ProfileField.PICTURE_URL, ProfileField.DATE_OF_BIRTH, ProfileField.LOCATION_NAME, ProfileField.MAIN_ADDRESS, ProfileField.LOCATION_COUNTRY, ProfileField.EMAIL_ADDRESS));

                        // A null profile ends the attempt with a toast and hides the overlay.
                        if (profile != null) {
                            //Log profile data
                            Log.i("GBACARD", "FName: " + profile.getFirstName() + "...LName: " + profile.getLastName() + "...ID: " + profile.getId() + "....Headline: " + profile.getHeadline() + "....Email: " + profile.getEmailAddress() + "....location: " + profile.getLocation());

                            //Declare parameters and initialize
                            String firstName = (profile.getFirstName() != null) ?
                                    profile.getFirstName() : "";

                            // Missing names, id or email become empty strings, so the Contact
                            // never receives null for these four fields.
                            String lastName = (profile.getLastName() != null) ?
                                    profile.getLastName() : "";

                            // The LinkedIn member id is stored as the social media access id, as
                            // the other social flows do with their ids.
                            String id = (profile.getId() != null)?
                                    profile.getId() : "";

                            String email = (profile.getEmailAddress() != null) ?
                                    profile.getEmailAddress() : "";

                            //Create a contact object
                            Contact contact = new Contact();

                            //Store data to contact object
                            contact.setFirstName(firstName);
                            contact.setLastName(lastName);
                            contact.setPrimaryEmail(email);
                            contact.setConcatenatedEmails(email);
                            contact.setSocialMediaAccessId(id);
                            contact.setSignUpOption("LinkedIn");
                            contact.setFirebaseRegId(pref.getFirebaseRegID());

                            //Set the nibo code
                            contact.setNiboCode("");

                            // When the headline contains " at ", the text before the first match
                            // becomes the job title and the next piece the company, so "Engineer
                            // at Example Co" gives "Engineer" and "Example Co".
                            if(profile.getHeadline() != null && profile.getHeadline().contains(" at ")) {

                                String[] jobCompanySplit = profile.getHeadline().split(" at ");

                                Log.i("GBACARD", "jobTitle: " + jobCompanySplit[0].trim() + ",,,,,companyName: " + jobCompanySplit[1].trim());

                                contact.setJobTitle(jobCompanySplit[0].trim());
                                contact.setCompanyName(jobCompanySplit[1].trim());
                            }

                            //Set phone number
                            if (profile.getLocation().getContactInfo() != null) {
                                // A null first phone becomes an empty string before it is stored
                                // as both primary and concatenated phone numbers.
                                String phone = (profile.getLocation().getContactInfo().getPhone1() != null) ?
                                        profile.getLocation().getContactInfo().getPhone1() :
                                        "";

                                Log.i("GBACARD", ".....phone: " + phone);

                                contact.setPrimaryPhoneNumber(phone);
                                contact.setConcatenatedPhoneNumbers(phone);
                            }

                            //Tracker
                            MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_REGISTER, Constants.LINKEDIN_REGISTER_ACTION, Constants.LINKEDIN_REGISTER_LABEL);

                            //Register user asynchronously
                            RegistrationTask registrationTask = new RegistrationTask();
                            // RegistrationTask hides the overlay when the server answers.
                            registrationTask.execute(contact);

                        } else {
                            // LinkedIn returned no profile for the current user.
                            Log.e("GBACARD", "Person is null");
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_sign_up_with_linked_in), Toast.LENGTH_SHORT).show();
                            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                        }

                    } catch (Exception e) {
                        // Failures inside onVerify are logged and tracked only; no toast is shown
                        // and the overlay is not hidden here.
                        Log.e("GBACARD", "error to get verifier");
                        MyApplication.getInstance().trackException(e);
                        e.printStackTrace();
                    }
                }
            });


            // Shown on top of the LinkedIn dialog; it can be cancelled by the user.
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(true);
            progressDialog.show();

        } catch (Exception e) {
            // Covers failures opening the dialog: the error is tracked, a toast shown and the
            // overlay hidden.
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_sign_up_with_linked_in), Toast.LENGTH_SHORT).show();
            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
        }
    }

    /**
     * Computes a SHA digest of each signing certificate of the package named below and shows it
     * Base64-encoded without line breaks, in the log and as a long toast.
     */
    public void generateHashkey() {
        try {
            // GET_SIGNATURES fills info.signatures with the certificates the package was signed
            // with.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "brabevia.gbacard.com.gbacard",
                    PackageManager.GET_SIGNATURES);
            // One digest is produced per certificate, so a package with several signers gives
            // several hashes.
            for (Signature signature : info.signatures) {
                // "SHA" selects the SHA-1 message digest; a provider without it raises
                // NoSuchAlgorithmException, caught below.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("GBACARD", "generatedhash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                Toast.makeText(this, "generatedhash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP), Toast.LENGTH_LONG).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Name not found", e.getMessage(), e);
            MyApplication.getInstance().trackException(e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("Error", e.getMessage(), e);
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Builds a Contact from the form fields and starts RegistrationTask; runOnUiThread makes the
     * EditText reads and AsyncTask.execute happen on the UI thread whatever thread calls it.
     */
    private void signUpWithEmailAndPhoneNumber() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //Create a contact object
                    Contact contact = new Contact();

                    //Store data to contact object
                    contact.setFirstName(firstName.getText().toString());
                    // Form values are stored as typed; valid trims only for its length and phone
                    // checks, so surrounding spaces in names and email reach the server.
                    contact.setLastName(lastName.getText().toString());
                    contact.setPrimaryEmail(email.getText().toString());
                    contact.setConcatenatedEmails(email.getText().toString());
                    contact.setPrimaryPhoneNumber(phoneNumber.getText().toString());
                    contact.setConcatenatedPhoneNumbers(phoneNumber.getText().toString());
                    // Fields the form does not collect are set to empty strings rather than left
                    // unset.
                    contact.setAddress("");
                    contact.setNiboCode("");
                    contact.setPassword("");
                    contact.setCompanyName("");
                    contact.setJobTitle("");
                    contact.setCompanyWebsite("");
                    contact.setSignUpOption("Email");
                    // Same messaging registration id as the social flows.
                    contact.setFirebaseRegId(pref.getFirebaseRegID());

                    //Tracker
                    MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_REGISTER, Constants.EMAIL_REGISTER_ACTION, Constants.EMAIL_REGISTER_LABEL);

                    //Register user asynchronously
                    RegistrationTask registrationTask = new RegistrationTask();
                    // RegistrationTask hides the overlay and shows the result once the server
                    // answers.
                    registrationTask.execute(contact);


                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }
            }
        });
    }

    /**
     * Called through enableAutoManage when the Google client cannot connect; it only shows a
     * toast.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, getResources().getString(R.string.error_connection_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both social login flows return here: the Facebook callback manager gets every result, and
     * Google results are picked out by RC_SIGN_IN.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Facebook login
        callbackManager.onActivityResult(requestCode, resultCode, data);

        //Google sign in
        if (requestCode == RC_SIGN_IN) {
            // Only Google results get past the check above; every other request code is left to
            // the Facebook callback manager.
            Log.i("GBACARD", "requestCode: " + requestCode);
            Log.i("GBACARD", "RC_SIGN_IN: " + RC_SIGN_IN);
            // Decodes the sign-in intent returned by the Google sign-in activity into a result
            // with a status and, on success, an account.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.i("GBACARD", "result: " + result.getStatus().getStatusMessage());
            // handleGoogleSignUpResult starts registration or reports failure.
            handleGoogleSignUpResult(result);
        }

    }

    /**
     * Validate form
     */
    private boolean valid() {
        // Runs the checks in order phone, email, first name, last name and alerts only for the
        // first one that fails.
        boolean valid = true;
        // The email is not trimmed, so a trailing space makes the pattern below fail.
        String emailAddress = email.getText().toString();

        // The phone is trimmed before matching, so surrounding spaces are accepted.
        String phone = phoneNumber.getText().toString().trim();

        // Optional country part of "+" and digits with optional "-" or "." after it, optional area
        // code in parentheses, then a number of at least three characters starting and ending with
        // a digit. "+1-(555) 123-4567" matches as "+1-", "(555) " and "123-4567"; "07" fails
        // because the last part needs three characters.
        String pattern = "(\\+[0-9]+[\\-\\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])";

        // String.matches requires the whole string to match, so extra text before or after the
        // number fails.
        if (!phone.matches(pattern)) {
            valid = false;
            MessageUtil.showAlert(RegistrationActivity.this, "Invalid Phone Number!", "Please provide a valid phone number");
        } else if (!emailAddress.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            valid = false;
            MessageUtil.showAlert(RegistrationActivity.this, "Invalid Email Address!", "Please provide a valid email address. \n Avoid Symbols such as ('?$%&#!*)");
        } else if (firstName.getText().toString().trim().length() < 2) {
            // Names need at least two characters after trimming, so "A" or " A " is rejected.
            valid = false;
            MessageUtil.showAlert(RegistrationActivity.this, "Invalid First Name!", "Please provide a valid first name. \n(First Name too short)");
        } else if (lastName.getText().toString().trim().length() < 2) {
            valid = false;
            MessageUtil.showAlert(RegistrationActivity.this, "Invalid Last Name!", "Please provide a valid last name. \n(Last Name too short)");
        }

        // On failure the overlay shown by the register click is hidden so the user can correct the
        // form.
        if (!valid)
            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);

        return valid;

    }

    /**
     * Asks the user to confirm their details; OK starts signUpWithEmailAndPhoneNumber, Cancel only
     * closes the dialog.
     */
    public void showPreRegistrationDialog() {
        // Posted to the UI thread because dialogs must be built and shown there.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                        builder.setTitle("Confirm");
                        builder.setMessage("Are sure your details are correct?").setCancelable(
                                false).setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Confirmation leads straight to building the Contact and
                                        // sending it.
                                        signUpWithEmailAndPhoneNumber();
                                    }
                                }).setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancelling only dismisses the dialog; the progress
                                        // overlay is not touched here.
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });

    }

    /**
     * Asks the server whether a phone number is already taken and, depending on the answer, shows
     * the confirmation dialog or an alert.
     */
    public class CheckPhoneNumberBeforeRegistrationTask extends
            AsyncTask<String, Integer, Integer> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // A blocking "Checking" dialog stays up for the whole server call.
            dialog = ProgressDialog.show(RegistrationActivity.this, "Checking",
                    "Checking. Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Zero is the result when the number is null or the call throws, so both count as an
            // error in onPostExecute.
            int serverResponse = 0;
            String primaryPhoneNumber = params[0];
            // A null phone skips the server call and returns the default of zero.
            if (primaryPhoneNumber != null) {
                try {
                    WebService webService = new WebService();
                    // The server answers 1 when the number is free and 2 when it is already
                    // registered, as onPostExecute reads them.
                    serverResponse = webService.checkIfPrimaryPhoneNumberExistOnServer(primaryPhoneNumber);

                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }
            }

            // Handed to onPostExecute on the UI thread.
            return serverResponse;
        }

        @Override
        protected void onPostExecute(Integer serverResponse) {
            super.onPostExecute(serverResponse);
            // Dismissed before any alert or dialog so the two never overlap.
            dialog.dismiss();

            // Zero covers both a server error and a failed or skipped call.
            if (serverResponse == 0) {
                MessageUtil.showAlert(RegistrationActivity.this, "An Error Occurred!", "Error validating Phone Number");
            } else if (serverResponse == 1) {
                // A free number moves on to the confirmation dialog.
                showPreRegistrationDialog();
            } else if (serverResponse == 2) {
                // The number belongs to another user, so registration stops here.
                MessageUtil.showAlert(RegistrationActivity.this, "Duplicate Phone Number!", "Another user is registered with this phone number");
            }

        }
    }

    /**
     * Revokes the app's Facebook permissions with a DELETE request and logs out of the Facebook
     * login manager when that request completes.
     */
    public void disconnectFromFacebook() {

        Log.i("GBACARD", "Disconnecting from facebook");

        // With no current access token there is nothing to revoke.
        if (AccessToken.getCurrentAccessToken() == null) {
            //Already logged out
            Log.i("GBACARD", "Facebook Already Disconnected");
            return;
        }

        // Deleting the "/me/permissions/" edge removes the app's granted permissions for the user.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                // Logout runs inside the callback, after the revoke request has finished.
                LoginManager.getInstance().logOut();

            }
        }).executeAsync();

        // Logged as soon as the request is queued; the revoke itself completes later.
        Log.i("GBACARD", "Facebook Disconnected");

    }

    /**
     * On Android M and later, collects the storage and contact permissions not yet granted and
     * asks for them; once all are granted it calls performRegistration. Returns false only on M
     * and later when everything is already granted, true in every other path.
     */
    private boolean checkPermissionsBeforeRegister() {

        Log.i("GBACARD", "checking Permissions");

        // Before M, permissions are granted at install time, so registration starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Prefix for the rationale dialog; the labels collected below are appended to it.
            String message = "You need to grant access to ";

            // Labels for permissions the system says need an explanation, as decided by
            // addPermission.
            List<String> permissionsNeeded = new ArrayList<>();
            // Every permission not yet granted; this array is what requestPermissions asks for.
            final List<String> permissionsList = new ArrayList<>();

            // addPermission returns false only for a denied permission that needs a rationale, so
            // only those add a label here.
            if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write To Storage");

            if (!addPermission(permissionsList, android.Manifest.permission.READ_CONTACTS))
                permissionsNeeded.add("Read Contacts");

            if (!addPermission(permissionsList, android.Manifest.permission.WRITE_CONTACTS))
                permissionsNeeded.add("Write Contacts");

            // An empty list means all three permissions are already granted.
            if (permissionsList.size() > 0) {
                Log.i("GBACARD", "Permissions Needed");
                // When any rationale is needed, the request is only made after the user presses OK
                // in the explanation dialog.
                if (permissionsNeeded.size() > 0) {

                    // Need Rationale
                    message = message + permissionsNeeded.get(0);
                    // Joins the labels with commas, so two labels give "You need to grant access
                    // to Read Contacts, Write Contacts".
                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        message = message + ", " + permissionsNeeded.get(i);


                    // Cancel or Back in this dialog hides the overlay through showMessageOKCancel,
                    // and no permission request is made.
                    showMessageOKCancel(message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Repeats the version check because requestPermissions on the
                                    // activity exists only from M.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                                REQUEST_CODE_ASK_PERMISSIONS);
                                    }
                                }
                            });

                    // The answer arrives later in onRequestPermissionsResult, which calls
                    // performRegistration when all are granted.
                    return true;
                }
                // No explanation is needed, so the system permission dialog opens directly.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);

                return true;
            }

            // Everything already granted: registration continues without a permission dialog.
            Log.i("GBACARD", "Performing Registration");
            performRegistration();

            // On M and later, false marks the path where registration started immediately.
            return false;
        }

        // Below M runtime permission checks do not apply.
        Log.i("GBACARD", "Permissions Not Needed");

        Log.i("GBACARD", "Performing Registration");
        performRegistration();

        // Below M registration starts immediately, yet the method returns true here, unlike the
        // granted case on M and later.
        return true;
    }

    /**
     * Adds a denied permission to the list and returns whether a rationale should be shown for it;
     * returns true for granted permissions and below M, so those add no label to the caller's
     * list.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //Check if permission is granted
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                //Add permission to list of denied permission
                permissionsList.add(permission);
                // Check for Rationale Option
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        // Granted or pre-M permissions count as needing no rationale.
        return true;

    }

    /**
     * Handles the permission dialog opened from checkPermissionsBeforeRegister and continues
     * registration only if all three permissions are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:

                // Each permission starts as granted so ones left out of the request, because they
                // were already granted, still pass the check below.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // For example, if only the two contact permissions were requested and both
                // granted, the storage entry keeps this default and registration goes ahead.
                perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check that all permissions are granted
                if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {


                    // The option saved before the permission dialog still selects the flow in
                    // performRegistration.
                    Log.i("GBACARD", "Performing Registration");
                    performRegistration();


                } else {
                    // Any denied permission ends the attempt: the overlay is hidden and a toast
                    // shown.
                    progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                    Toast.makeText(this, "Some Permission is still Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }

    /**
     * Cancel, or Back, closes the prompt and hides the progress overlay the sign-up showed.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // OK runs the caller's listener, which requests the permissions.
        new AlertDialog.Builder(RegistrationActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                    }
                })
                // closing the prompt with Back hides the overlay too
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                    }
                })
                .create()
                .show();
    }

    /**
     * Starts the flow matching the option stored in Preferences, but only after ConnectionDetector
     * reports the checked address reachable; otherwise hides the overlay and shows a no-connection
     * toast.
     */
    public void performRegistration() {

        //Get Registration Option
        String registrationOption = pref.getRegistrationOption();

        Log.i("GBACARD", "RegistrationOption: " + registrationOption);

        // The option strings are written by the click handlers and must match these labels
        // exactly.
        switch (registrationOption) {

            case "Google":
                // The Google sign-in activity is started from the reachability callback, and its
                // result comes back through onActivityResult with RC_SIGN_IN.
                connectionDetector.checkURLReachable(RegistrationActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {

                            //Disconnect API
                            if (mGoogleApiClient != null) {
                                // The client is disconnected before the sign-in intent is
                                // requested from it.
                                mGoogleApiClient.disconnect();
                            }

                            // Builds the Google account chooser intent from the client set up in
                            // setUpGoogleAPIClient.
                            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                            startActivityForResult(signInIntent, RC_SIGN_IN);

                        } else {
                            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;

            case "Facebook":
                connectionDetector.checkURLReachable(RegistrationActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {
                            Log.i("GBACARD", "Sign up with facebook");
                            // Opens Facebook login asking for profile, friends and email; the
                            // email permission lets the Graph request in registerFaceBookCallback
                            // read the email field.
                            LoginManager.getInstance().logInWithReadPermissions(RegistrationActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
                        } else {
                            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            case "LinkedIn":
                connectionDetector.checkURLReachable(RegistrationActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {
                            // Opens the LinkedIn dialog; the profile read and registration happen
                            // in its verifier callback.
                            performLinkedInSignUp();
                        } else {
                            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            case "Email":
                connectionDetector.checkURLReachable(RegistrationActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {
                            // The form is validated only after reachability passes; a failed check
                            // hides the overlay inside valid.
                            if (valid()) {
                                signUpWithEmailAndPhoneNumber();
                            }
                        } else {
                            progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            // An unknown option starts nothing, and the overlay shown earlier is left as it is.
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        // Registration runs only while the activity is in the foreground; onPause removes both
        // registrations.
        super.onResume();

        // The same receiver is registered for two actions, and onReceive tells them apart by the
        // intent action.
        try {
            // register registration complete receiver
            LocalBroadcastManager.getInstance(RegistrationActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));

            // register new push message receiver
            // by doing this, the activity will be notified each time a new message arrives
            LocalBroadcastManager.getInstance(RegistrationActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));

            // clear the notification area when the app is opened
            NotificationUtil.clearNotifications(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    @Override
    protected void onPause() {
        try {
            // Unregistering the receiver once removes it for both filters registered in onResume.
            LocalBroadcastManager.getInstance(RegistrationActivity.this).unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
        super.onPause();
    }

    /**
     * Builds the receiver that subscribes to the "global" messaging topic when registration
     * completes and logs incoming push messages.
     */
    public void setUpFirebaseBroadcastReceiver() {
        Log.i("GBACARD", "Setting up firebase broadcast receiver");

        try {
            // The action names checked here must match the IntentFilter actions registered in
            // onResume.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {

                // Runs on the main thread for local broadcasts; only the two registered actions
                // reach it.
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.i("GBACARD", "firebase broadcast received");
                    // checking for type intent filter
                    if (intent.getAction().equals("registrationComplete")) {
                        //subscribing to global topic
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                        // Logs the registration id stored in Preferences at the time the
                        // completion broadcast arrives.
                        Log.i("GBACARD", "firebaseId: " + pref.getFirebaseRegID());
                        Log.i("GBACARD", "Subscribing to TOPIC GLOBAL");
                    } else if (intent.getAction().equals("pushNotification")) {
                        // new push notification is received
                        String message = intent.getStringExtra("message");
                        Log.i("GBACARD", "Push notification: " + message);
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Sends the Contact to the server off the UI thread and reacts to the numeric answer on the UI
     * thread.
     */
    private class RegistrationTask extends
            AsyncTask<Contact, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Contact... params) {
            // Stays zero when the Contact is null or the call throws, which onPostExecute shows as
            // an error.
            int serverResponse = 0;
            // Keeps the Contact in the activity's field as well as using it for the call.
            contactPojo = params[0];

            if (contactPojo != null) {
                try {
                    WebService webService = new WebService();
                    // The server answers 1 for a created user and 2 when the email or phone is
                    // already registered, as onPostExecute reads them.
                    serverResponse = webService.registerUser(RegistrationActivity.this, contactPojo);

                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                }
            }

            return serverResponse;
        }

        @Override
        protected void onPostExecute(Integer serverResponse) {
            super.onPostExecute(serverResponse);

            // Each handled answer first hides the overlay the sign-up path showed.
            if (serverResponse == 0) {
                progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                MessageUtil.showAlert(RegistrationActivity.this, "An Error Occurred!", "Error Creating User.");
            } else if (serverResponse == 1) {
                progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                // A new user continues to SetPasswordActivity.
                Intent intent = new Intent(RegistrationActivity.this, SetPasswordActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from
                // SetPasswordActivity does not return here.
                RegistrationActivity.this.finish();
            } else if (serverResponse == 2) {
                progressBarUtil.showProgress(RegistrationActivity.this, false, loadingFrameLayout, coordinatorLayout);
                // A duplicate email or phone ends the attempt with an alert and leaves the form as
                // it is.
                MessageUtil.showAlert(RegistrationActivity.this, "User Already Exist!", "This Email Address/Phone Number is already registered .");
            }
        }
    }
}
