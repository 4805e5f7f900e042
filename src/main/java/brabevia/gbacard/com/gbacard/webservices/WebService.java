/*
 * Wraps the app's calls to its remote server for registration, login, profile edits, password
 * recovery, feedback and contact sync. Most methods build a list of form name-value pairs, post it
 * through the shared JSONParser, log the JSON reply and read its integer "code", treating 1 as the
 * case that triggers follow-up work and falling back to 0, false or null when the code cannot be
 * read. The pref field is rebuilt from the caller's Context inside each method that needs it, and
 * most requests post getAppUserMySQLId as userId, a value stored by registerUser, both login
 * methods and sendConfirmationCodeByEmail through saveAppUserMySQLId. Successful replies are
 * copied into Contact objects and then into shared preferences, the device contact and vCard, or
 * the local SQLite contacts store. In the password recovery flow, sendConfirmationCodeByEmail runs
 * before confirmConfirmationCode and changePassword, since they post the id it saves.
 */
package brabevia.gbacard.com.gbacard.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.models.GbaCardUser;
import brabevia.gbacard.com.gbacard.models.SocialMediaProfile;
import brabevia.gbacard.com.gbacard.utils.contactExchange.ContactUtil;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    /**
     * One parser instance is shared by every request this object makes, so all endpoints go
     * through the same makeHttpRequest call with a URL, the method "POST" and the parameter list.
     */
    private JSONParser jsonParser = new JSONParser();

    /**
     * Not set by the constructor; each method that needs preferences assigns a fresh Preferences
     * built from its own Context before reading or writing the user id, so the field holds
     * whatever the last such call created.
     */
    private Preferences pref; //shared preferences


    /**
     * Does no setup, so an instance is usable at once; any Context-dependent state is created per
     * call by the methods below.
     */
    public WebService() {
    }

    /*
    |--------------------------------------------------------------------------
    | Function:: Register User.
    |--------------------------------------------------------------------------
    */
    public int registerUser(Context context, Contact newUserContact) {

        // The preferences are created first because the success branch below writes the saved
        // profile and the server user id through them.
        pref = new Preferences(context); //Get shared prefs
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> userParams = new ArrayList<NameValuePair>();
            // First and last name are passed as returned, with no empty-string fallback, unlike
            // the optional fields that follow.
            userParams.add(new BasicNameValuePair("firstName", newUserContact.getFirstName()));
            userParams.add(new BasicNameValuePair("lastName", newUserContact.getLastName()));
            // Each optional field is sent as "" when its getter returns null, so the server always
            // receives the key; a contact with no primary email, for example, still posts
            // primaryEmail as an empty value.
            userParams.add(new BasicNameValuePair("primaryEmail", newUserContact.getPrimaryEmail() != null ? newUserContact.getPrimaryEmail() : ""));
            userParams.add(new BasicNameValuePair("secondaryEmail", newUserContact.getSecondaryEmail() != null ? newUserContact.getSecondaryEmail() : ""));
            userParams.add(new BasicNameValuePair("concatenatedEmails", newUserContact.getConcatenatedEmails() != null ? newUserContact.getConcatenatedEmails() : ""));
            userParams.add(new BasicNameValuePair("primaryPhoneNumber", newUserContact.getPrimaryPhoneNumber() != null ? newUserContact.getPrimaryPhoneNumber() : ""));
            userParams.add(new BasicNameValuePair("secondaryPhoneNumber", newUserContact.getSecondaryPhoneNumber() != null ? newUserContact.getSecondaryPhoneNumber() : ""));
            userParams.add(new BasicNameValuePair("concatenatedPhoneNumbers", newUserContact.getConcatenatedPhoneNumbers() != null ? newUserContact.getConcatenatedPhoneNumbers() : ""));
            userParams.add(new BasicNameValuePair("address", newUserContact.getAddress() != null ? newUserContact.getAddress() : ""));
            userParams.add(new BasicNameValuePair("niboCode", newUserContact.getNiboCode() != null ? newUserContact.getNiboCode() : ""));
            // The password travels in the same form body as the profile fields; it is not hashed
            // or altered here.
            userParams.add(new BasicNameValuePair("password", newUserContact.getPassword() != null ? newUserContact.getPassword() : ""));
            userParams.add(new BasicNameValuePair("companyName", newUserContact.getCompanyName() != null ? newUserContact.getCompanyName() : ""));
            userParams.add(new BasicNameValuePair("jobTitle", newUserContact.getJobTitle() != null ? newUserContact.getJobTitle() : ""));
            userParams.add(new BasicNameValuePair("companyWebsite", newUserContact.getCompanyWebsite() != null ? newUserContact.getCompanyWebsite() : ""));
            userParams.add(new BasicNameValuePair("signUpOption", newUserContact.getSignUpOption() != null ? newUserContact.getSignUpOption() : ""));
            userParams.add(new BasicNameValuePair("socialMediaAccessId", newUserContact.getSocialMediaAccessId() != null ? newUserContact.getSocialMediaAccessId() : ""));
            // The last parameter; the server reply is parsed only after the full list is built,
            // and the order of keys in the list has no effect on how the reply is read.
            userParams.add(new BasicNameValuePair("firebaseRegId", newUserContact.getFirebaseRegId() != null ? newUserContact.getFirebaseRegId() : ""));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/register.php", "POST", userParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

            // Only a code of 1 causes local side effects; any other code, including 0 from a
            // failed parse, is returned to the caller with nothing saved on the device.
            if (code == 1) {

                // pick up register response parameter(s)
                int userId = responseJsonObject.getInt("userId");

                //combine the first and lastname to create a full name field
                String fullName = newUserContact.getFirstName() + " " + newUserContact.getLastName();

                // create variable to hold the new contact details for Shared Preferences and vCard i.e user's profile
                newUserContact.setId(userId);
                // The full name is built by plain concatenation, for example first name "Ada" and
                // last name "King" give "Ada King"; the same string is later used to build the
                // vCard.
                newUserContact.setFullName(fullName);

                // A new account has no social handles yet, so each one is set to "" rather than
                // left unset, giving the stored profile and the device contact defined values for
                // every handle.
                SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
                socialMediaProfile.setFacebookHandle("");
                socialMediaProfile.setTwitterHandle("");
                socialMediaProfile.setInstagramHandle("");
                socialMediaProfile.setLinkedinHandle("");
                socialMediaProfile.setSnapchatHandle("");
                socialMediaProfile.setGooglePlusHandle("");
                newUserContact.setSocialMediaProfile(socialMediaProfile);

                // The bio starts empty for the same reason; it is filled in later through
                // updateUserProfile.
                newUserContact.setUserBio("");

                //save the user details to shared preferences - for display in my profile etc
                pref.saveUserDetails(newUserContact);

                // The server's numeric id is stored separately from the profile; it is the value
                // other methods read back through getAppUserMySQLId and post as userId.
                pref.saveAppUserMySQLId(userId);

                //make or update the user's vCArd to be shared
                ContactUtil contactUtil = new ContactUtil();

                // The device contact is created from the completed profile, after the id, full
                // name, blank handles and bio have all been set on it.
                contactUtil.createContact(context,newUserContact);

                // The shareable vCard is built from the full name computed above, following the
                // device contact.
                contactUtil.createVCard(context,fullName);

            }


        } catch (JSONException e) {
            // A reply that is not valid JSON for these keys, or lacks "code" or "userId", lands
            // here; the method then returns whatever code had been read, which is 0 if reading
            // "code" itself failed.
            e.printStackTrace();
            // Failures are reported through the application's tracker as well as printed, so they
            // are recorded without being shown to the user.
            MyApplication.getInstance().trackException(e);
        }

        // Returns the server's code as is, so callers decide how to treat values other than 1.
        return code;
    }


    // Function to check for the registration
    public int checkIfPrimaryPhoneNumberExistOnServer(String primaryPhoneNumber) {
        // Stays 0 if the reply cannot be read, so a caller cannot tell a parse failure from a
        // server reply of 0.
        int code = 0;

        try {
            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // The number is posted exactly as given, with no trimming or null fallback.
            contactParams.add(new BasicNameValuePair("primaryPhoneNumber", primaryPhoneNumber));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/check_primary_phone_number.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // The meaning of each code value is decided by the server; this method only relays it.
        return code;
    }


    /**
     * Asks the server whether an email is already registered and relays the reply's code, with 0
     * when the reply cannot be read.
     */
    public int checkIfEmailExistOnServer(String primaryEmail) {
        int code = 0;

        try {
            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // The key here is "email", not "primaryEmail" as in the registration request.
            contactParams.add(new BasicNameValuePair("email", primaryEmail));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/check_if_email_exist.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;
    }


    /**
     * Sends one identifier for the new user, preferring the primary email and falling back to the
     * primary phone number, and returns the server's code for it.
     */
    public int checkIfEmailOrPhoneNumberExistOnServer(Contact newUserContact) {
        int code = 0;

        try {
            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // Left empty when the contact has neither a usable email nor phone number, so the
            // request then posts an empty emailOrPhoneNumber.
            String emailOrPhoneNumber = "";

            // check if users primary email/phone number is empty or not empty
            if (newUserContact.getPrimaryEmail() != null && !newUserContact.getPrimaryEmail().equalsIgnoreCase("")) {
                emailOrPhoneNumber = newUserContact.getPrimaryEmail();

            } else if (newUserContact.getPrimaryEmail() == null || newUserContact.getPrimaryEmail().equalsIgnoreCase("")) {

                // Reached when the email is null or empty; the phone number is used only if it too
                // is non-null and non-empty, so email "" with phone "555" sends "555", and both
                // missing keeps "".
                if (newUserContact.getPrimaryPhoneNumber() != null && !newUserContact.getPrimaryPhoneNumber().equalsIgnoreCase("")) {
                    emailOrPhoneNumber = newUserContact.getPrimaryPhoneNumber();
                }
            }

            // the primary email is sent, or the primary phone number when the email is missing
            contactParams.add(new BasicNameValuePair("emailOrPhoneNumber", emailOrPhoneNumber));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/check_email_or_phone_number.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;
    }


    /*
    |--------------------------------------------------------------------------
    | Function:: Update User Profile.
    |--------------------------------------------------------------------------
    */
    public int updateUserProfile(Context context, Contact editedMeetUpUserContact) {

        // Preferences are needed both to read the stored user id for the request and to save the
        // edited profile on success.
        pref = new Preferences(context); //Get shared prefs
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> userParams = new ArrayList<NameValuePair>();
            // This request carries the full profile, including the social handles and bio, unlike
            // updateUserProfileAfterDelete.
            userParams.add(new BasicNameValuePair("firstName", editedMeetUpUserContact.getFirstName()));
            userParams.add(new BasicNameValuePair("lastName", editedMeetUpUserContact.getLastName()));
            userParams.add(new BasicNameValuePair("primaryEmail", editedMeetUpUserContact.getPrimaryEmail() != null ? editedMeetUpUserContact.getPrimaryEmail() : ""));
            userParams.add(new BasicNameValuePair("secondaryEmail", editedMeetUpUserContact.getSecondaryEmail() != null ? editedMeetUpUserContact.getSecondaryEmail() : ""));
            userParams.add(new BasicNameValuePair("concatenatedEmails", editedMeetUpUserContact.getConcatenatedEmails() != null ? editedMeetUpUserContact.getConcatenatedEmails() : ""));
            userParams.add(new BasicNameValuePair("primaryPhoneNumber", editedMeetUpUserContact.getPrimaryPhoneNumber() != null ? editedMeetUpUserContact.getPrimaryPhoneNumber() : ""));
            userParams.add(new BasicNameValuePair("secondaryPhoneNumber", editedMeetUpUserContact.getSecondaryPhoneNumber() != null ? editedMeetUpUserContact.getSecondaryPhoneNumber() : ""));
            userParams.add(new BasicNameValuePair("concatenatedPhoneNumbers", editedMeetUpUserContact.getConcatenatedPhoneNumbers() != null ? editedMeetUpUserContact.getConcatenatedPhoneNumbers() : ""));
            // Address, company name, job title and company website are passed as returned, without
            // the "" fallback used for the email, phone and niboCode fields.
            userParams.add(new BasicNameValuePair("address", editedMeetUpUserContact.getAddress()));
            userParams.add(new BasicNameValuePair("niboCode", editedMeetUpUserContact.getNiboCode() != null ? editedMeetUpUserContact.getNiboCode() : ""));
            // The user is identified by the id stored at registration or login, not by any id on
            // the contact object.
            userParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));
            userParams.add(new BasicNameValuePair("companyName", editedMeetUpUserContact.getCompanyName()));
            userParams.add(new BasicNameValuePair("jobTitle", editedMeetUpUserContact.getJobTitle()));
            userParams.add(new BasicNameValuePair("companyWebsite", editedMeetUpUserContact.getCompanyWebsite()));
            // getSocialMediaProfile must return a non-null object here; a null profile throws
            // NullPointerException, which the JSONException handler below does not catch.
            userParams.add(new BasicNameValuePair("facebookHandle", editedMeetUpUserContact.getSocialMediaProfile().getFacebookHandle()));
            userParams.add(new BasicNameValuePair("twitterHandle", editedMeetUpUserContact.getSocialMediaProfile().getTwitterHandle()));
            userParams.add(new BasicNameValuePair("linkedinHandle", editedMeetUpUserContact.getSocialMediaProfile().getLinkedinHandle()));
            userParams.add(new BasicNameValuePair("instagramHandle", editedMeetUpUserContact.getSocialMediaProfile().getInstagramHandle()));
            userParams.add(new BasicNameValuePair("snapchatHandle", editedMeetUpUserContact.getSocialMediaProfile().getSnapchatHandle()));
            userParams.add(new BasicNameValuePair("googlePlusHandle", editedMeetUpUserContact.getSocialMediaProfile().getGooglePlusHandle()));
            // The bio is the last field posted and is passed as returned, like the handles.
            userParams.add(new BasicNameValuePair("userBio", editedMeetUpUserContact.getUserBio()));

            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/edit_profile.php", "POST", userParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

            // Save user details to Shared Prefs once the server has taken them
            if (code == 1) {
                // The local copy changes only after the server accepts the edit, so a failed
                // request leaves the stored profile as it was.
                pref.saveUserDetails(editedMeetUpUserContact);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;
    }


    /*
    |--------------------------------------------------------------------------
    | Function:: Update User Profile After delete
    |--------------------------------------------------------------------------
    */
    public int updateUserProfileAfterDelete(Context context, Contact editedMeetUpUserContact) {

        // Same pattern as updateUserProfile: the stored user id is read for the request and the
        // edited profile is saved on success.
        pref = new Preferences(context); //Get shared prefs
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> userParams = new ArrayList<NameValuePair>();
            // Only the name, contact fields, niboCode, userId and company fields are sent to this
            // endpoint; no social handles or bio are posted.
            userParams.add(new BasicNameValuePair("firstName", editedMeetUpUserContact.getFirstName()));
            userParams.add(new BasicNameValuePair("lastName", editedMeetUpUserContact.getLastName()));
            userParams.add(new BasicNameValuePair("primaryEmail", editedMeetUpUserContact.getPrimaryEmail() != null ? editedMeetUpUserContact.getPrimaryEmail() : ""));
            userParams.add(new BasicNameValuePair("secondaryEmail", editedMeetUpUserContact.getSecondaryEmail() != null ? editedMeetUpUserContact.getSecondaryEmail() : ""));
            userParams.add(new BasicNameValuePair("concatenatedEmails", editedMeetUpUserContact.getConcatenatedEmails() != null ? editedMeetUpUserContact.getConcatenatedEmails() : ""));
            userParams.add(new BasicNameValuePair("primaryPhoneNumber", editedMeetUpUserContact.getPrimaryPhoneNumber() != null ? editedMeetUpUserContact.getPrimaryPhoneNumber() : ""));
            userParams.add(new BasicNameValuePair("secondaryPhoneNumber", editedMeetUpUserContact.getSecondaryPhoneNumber() != null ? editedMeetUpUserContact.getSecondaryPhoneNumber() : ""));
            userParams.add(new BasicNameValuePair("concatenatedPhoneNumbers", editedMeetUpUserContact.getConcatenatedPhoneNumbers() != null ? editedMeetUpUserContact.getConcatenatedPhoneNumbers() : ""));
            userParams.add(new BasicNameValuePair("address", editedMeetUpUserContact.getAddress()));
            userParams.add(new BasicNameValuePair("niboCode", editedMeetUpUserContact.getNiboCode() != null ? editedMeetUpUserContact.getNiboCode() : ""));
            // The user is identified by the stored server id, as in updateUserProfile.
            userParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));
            userParams.add(new BasicNameValuePair("companyName", editedMeetUpUserContact.getCompanyName()));
            userParams.add(new BasicNameValuePair("jobTitle", editedMeetUpUserContact.getJobTitle()));
            // The final parameter; the whole edited contact, including any handles or bio it
            // holds, is still saved locally on success below, although only these fields were
            // posted.
            userParams.add(new BasicNameValuePair("companyWebsite", editedMeetUpUserContact.getCompanyWebsite()));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/edit_profile_after_delete.php", "POST", userParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

            // Save user details to Shared Prefs once the server has taken them
            if (code == 1) {
                // As in updateUserProfile, the preferences are written only when the server
                // replies with code 1.
                pref.saveUserDetails(editedMeetUpUserContact);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;
    }


    /**
     * Posts a feedback message tagged with the stored user id and returns the server's code, or 0
     * when the reply cannot be read.
     */
    public int sendFeedback(Context context, String message) {

        //Get shared prefs
        pref = new Preferences(context);

        // variable to hold webservice response code
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> userParams = new ArrayList<NameValuePair>();
            // Feedback is attributed to the user through the stored server id.
            userParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));
            // Leading and trailing spaces are removed before sending, so "  thanks  " is posted as
            // "thanks"; a null message throws NullPointerException, which is not caught here.
            userParams.add(new BasicNameValuePair("feedbackMessage", message.trim()));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/send_feedback.php", "POST", userParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;
    }


    /**
     * Downloads every contact stored on the server for this user and inserts each into the local
     * SQLite store, returning 1 on success and 0 when the reply or contact list cannot be read.
     */
    public int getAllUserContacts(Context context) {

        //Get shared prefs
        pref = new Preferences(context);

        // Declared outside the try only to hold the reply; it is used solely inside the try block.
        JSONObject responseJsonObject;

        // variable to hold webservice response code
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // Logs the stored user id before it is sent, to trace which account the download is
            // for.
            Log.i("GBACARD", "userId{}}{ in web service" + pref.getAppUserMySQLId());
            // The server returns the contacts belonging to this user id.
            contactParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));


            // getting JSON string from URL
            responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/get_all_user_contacts.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

            // if contacts have been fetched from mysql, add them to SQLite or do nothing if no data was returned
            if (code == 1) {

                // A nested handler so that a failure while reading the contact list can reset the
                // result to 0, separate from failures in the request itself.
                try {

                    // Getting Array of Contacts
                    JSONArray contactsResponseJsonArray = responseJsonObject.getJSONArray("contacts");
                    Log.i("GBACARD", "messageObj: " + contactsResponseJsonArray);


                    //loop through each contact and insert each contact to local SQLite db
                    for (int i = 0; i < contactsResponseJsonArray.length(); i++) {

                        // Each element of the "contacts" array is one contact row, read with the
                        // upper-case keys this endpoint returns.
                        JSONObject c = contactsResponseJsonArray.getJSONObject(i);
                        Log.i("GBACARD", "each messageObj: " + c.toString());

                        // create variable to hold contact and insert into SQLite db
                        Contact newContact = new Contact();

                        // add details to newContact
                        newContact.setId(Integer.parseInt(c.getString("ID").trim()));
                        // Every text field is trimmed before it is stored, so a value such as "
                        // Ada King " is saved as "Ada King".
                        newContact.setFullName(c.getString("FULL_NAME").trim());
                        newContact.setPrimaryPhoneNumber(c.getString("PRIMARY_PHONE_NUMBER").trim());
                        newContact.setSecondaryPhoneNumber(c.getString("SECONDARY_PHONE_NUMBER").trim());
                        newContact.setConcatenatedPhoneNumbers(c.getString("CONCATENATED_PHONE_NUMBERS").trim());
                        newContact.setPrimaryEmail(c.getString("PRIMARY_EMAIL").trim());
                        newContact.setSecondaryEmail(c.getString("SECONDARY_EMAIL").trim());
                        newContact.setConcatenatedEmails(c.getString("CONCATENATED_EMAILS").trim());
                        newContact.setAddress(c.getString("ADDRESS").trim());
                        newContact.setNiboCode(c.getString("NIBO_CODE").trim());
                        newContact.setCompanyName(c.getString("COMPANY_NAME").trim());
                        newContact.setJobTitle(c.getString("JOB_TITLE").trim());
                        newContact.setCompanyWebsite(c.getString("COMPANY_WEBSITE").trim());
                        newContact.setDateCreated(c.getString("DATE_CREATED").trim());
                        // The server's ID is used both as the contact's id and as its MySQL id, so
                        // both fields hold the same number for downloaded contacts.
                        newContact.setMySQLId(Integer.parseInt(c.getString("ID").trim()));
                        // Contacts arriving from the server are marked as already synced, since
                        // they came from the online database.
                        newContact.setIsSyncedToOnlineDBStatus("TRUE");

                        // The deleted flag is read as an integer and stored with the contact as
                        // is, so rows the server marks deleted are inserted locally too.
                        newContact.setIsDeleted(c.getInt("IS_DELETED"));


                        //create socialMediaProfile object and add it to newContact
                        SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
                        // The social handles arrive as flat fields on the same row and are grouped
                        // into a SocialMediaProfile before being attached.
                        socialMediaProfile.setFacebookHandle(c.getString("FACEBOOK_HANDLE").trim());
                        socialMediaProfile.setTwitterHandle(c.getString("TWITTER_HANDLE").trim());
                        socialMediaProfile.setInstagramHandle(c.getString("INSTAGRAM_HANDLE").trim());
                        socialMediaProfile.setLinkedinHandle(c.getString("LINKEDIN_HANDLE").trim());
                        socialMediaProfile.setSnapchatHandle(c.getString("SNAPCHAT_HANDLE").trim());
                        socialMediaProfile.setGooglePlusHandle(c.getString("GOOGLE_PLUS_HANDLE").trim());
                        newContact.setSocialMediaProfile(socialMediaProfile);

                        // After the bio is set, a new ContactsDatabaseHandler is created for each
                        // row and the contact is inserted one at a time.
                        newContact.setUserBio(c.getString("USER_BIO").trim());


                        // Inserting contact in SQLite DB
                        new ContactsDatabaseHandler(context).addContactToSQLiteDB(newContact);

                    }

                    // Reached only when every element was read and inserted without a
                    // JSONException.
                    Log.i("GBACARD", "Records added in web service");

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                    // Marks the whole download as failed, but contacts inserted before the failing
                    // element stay in SQLite; for example a bad third element leaves the first two
                    // stored and returns 0.
                    code = 0;
                }
            }


        } catch (Exception e) {
            // This handler catches any Exception, including errors raised outside the inner JSON
            // reading, and returns the code already read.
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // 1 means the contacts were fetched and inserted; any other server code means nothing was
        // inserted.
        return code;
    }


    /**
     * Looks up one contact on the server by primary phone number and returns it as a Contact, or
     * null when the server reports no success or anything fails.
     */
    public Contact getUserContactByPrimaryPhoneNumber(String primaryPhoneNumberOfContact) {

        // Stays null unless the server replies with code 1 and the contact is read fully.
        Contact newContact = null;

        try {

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // The number is trimmed before sending, so " 555 " is posted as "555"; a null argument
            // throws NullPointerException, which the general handler below turns into a null
            // result.
            contactParams.add(new BasicNameValuePair("primaryPhoneNumber", primaryPhoneNumberOfContact.trim()));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/get_contact_by_phone_number.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            int code = responseJsonObject.getInt("code");

            // Any code other than 1 returns null without reading the rest of the reply.
            if (code == 1) {

                // Getting JSONArray
                JSONArray contactsResponseJsonArray = responseJsonObject.getJSONArray("contact");

                // Only the first element of the "contact" array is read; any further matches are
                // ignored.
                JSONObject c = contactsResponseJsonArray.getJSONObject(0);

                newContact = new Contact();

                // add details to newContact
                newContact.setId(Integer.parseInt(c.getString("id").trim()));
                // This endpoint uses camelCase keys, unlike the upper-case keys read in
                // getAllUserContacts.
                newContact.setFullName(c.getString("fullName").trim());
                newContact.setPrimaryPhoneNumber(c.getString("primaryPhoneNumber").trim());
                newContact.setSecondaryPhoneNumber(c.getString("secondaryPhoneNumber").trim());
                newContact.setConcatenatedPhoneNumbers(c.getString("concatenatedPhoneNumbers").trim());
                newContact.setPrimaryEmail(c.getString("primaryEmail").trim());
                newContact.setSecondaryEmail(c.getString("secondaryEmail").trim());
                newContact.setConcatenatedEmails(c.getString("concatenatedEmails").trim());
                newContact.setAddress(c.getString("address").trim());
                newContact.setNiboCode(c.getString("niboCode").trim());
                newContact.setCompanyName(c.getString("companyName").trim());
                newContact.setJobTitle(c.getString("jobTitle").trim());
                newContact.setCompanyWebsite(c.getString("companyWebsite").trim());
                newContact.setDateCreated(c.getString("dateCreated").trim());


                //create socialMediaProfile object and add it to newContact
                SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
                socialMediaProfile.setFacebookHandle(c.getString("facebookHandle").trim());
                socialMediaProfile.setTwitterHandle(c.getString("twitterHandle").trim());
                socialMediaProfile.setInstagramHandle(c.getString("instagramHandle").trim());
                socialMediaProfile.setLinkedinHandle(c.getString("linkedinHandle").trim());
                socialMediaProfile.setSnapchatHandle(c.getString("snapchatHandle").trim());
                socialMediaProfile.setGooglePlusHandle(c.getString("googlePlusHandle").trim());
                newContact.setSocialMediaProfile(socialMediaProfile);

                newContact.setUserBio(c.getString("userBio").trim());
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
            // Resets the result so a partially filled contact is never returned after an error.
            newContact = null;
        }

        // Unlike getAllUserContacts, no MySQL id or sync status is set on the returned contact.
        return newContact;
    }


    /*
    |--------------------------------------------------------------------------
    | Function:: insert new Contact to mysql
    |--------------------------------------------------------------------------
    */
    public int insertNewContactToServer(Context context, Contact newContact) {

        //Shared Pref
        pref = new Preferences(context); //Get shared prefs

        //serverResponseCode to be returned
        int code = 0;

        try {

            // Logs the contact before the upload so the request can be traced against the reply
            // logged below.
            Log.i("GBACARD", "inside insrt webservice: " + newContact);

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // Contacts are sent with a single full name rather than the first and last name used
            // for the user's own profile.
            contactParams.add(new BasicNameValuePair("fullName", newContact.getFullName()));
            contactParams.add(new BasicNameValuePair("primaryEmail", newContact.getPrimaryEmail() != null ? newContact.getPrimaryEmail() : ""));
            contactParams.add(new BasicNameValuePair("secondaryEmail", newContact.getSecondaryEmail() != null ? newContact.getSecondaryEmail() : ""));
            contactParams.add(new BasicNameValuePair("concatenatedEmails", newContact.getConcatenatedEmails() != null ? newContact.getConcatenatedEmails() : ""));
            contactParams.add(new BasicNameValuePair("primaryPhoneNumber", newContact.getPrimaryPhoneNumber() != null ? newContact.getPrimaryPhoneNumber() : ""));
            contactParams.add(new BasicNameValuePair("secondaryPhoneNumber", newContact.getSecondaryPhoneNumber() != null ? newContact.getSecondaryPhoneNumber() : ""));
            contactParams.add(new BasicNameValuePair("concatenatedPhoneNumbers", newContact.getConcatenatedPhoneNumbers() != null ? newContact.getConcatenatedPhoneNumbers() : ""));
            contactParams.add(new BasicNameValuePair("address", newContact.getAddress()));
            contactParams.add(new BasicNameValuePair("niboCode", newContact.getNiboCode() != null ? newContact.getNiboCode() : ""));
            contactParams.add(new BasicNameValuePair("companyName", newContact.getCompanyName()));
            contactParams.add(new BasicNameValuePair("jobTitle", newContact.getJobTitle()));
            contactParams.add(new BasicNameValuePair("companyWebsite", newContact.getCompanyWebsite()));
            contactParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));
            // The local SQLite id is sent with the contact, alongside the owning user id.
            contactParams.add(new BasicNameValuePair("sqliteId", String.valueOf(newContact.getSqliteId())));

            // The deleted flag is sent as text, for example an int 1 is posted as "1".
            contactParams.add(new BasicNameValuePair("isDeleted", String.valueOf(newContact.getIsDeleted())));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/insert_new_contact_to_sync.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");


            // Only on success does the local row change; any other code leaves the contact
            // unsynced in SQLite.
            if (code == 1) {

                // The server returns the id it assigned to the new row, which links the local
                // contact to its online copy.
                int contactMysqlId = responseJsonObject.getInt("contactMysqlId");

                //update contact in SQLite contact db
                newContact.setMySQLId(contactMysqlId);
                // The contact is marked synced only after the server has confirmed the insert.
                newContact.setIsSyncedToOnlineDBStatus("TRUE");

                ContactsDatabaseHandler db = new ContactsDatabaseHandler(context);
                // The local row is updated by its id with the new MySQL id and sync status.
                db.updateContactFromSQLiteDBById(newContact);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // Returns the server's code, or 0 when the reply cannot be read.
        return code;
    }


    /*
        |--------------------------------------------------------------------------
        | Function:: Update Contact to MYSQL
        |--------------------------------------------------------------------------
        */
    public int updateContactToServer(Context context, Contact editedContact) {

        //Shared Pref
        pref = new Preferences(context); //Get shared prefs

        //serverResponseCode to be returned
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // Sends the edited contact with the same fields as insertNewContactToServer, plus its
            // MySQL id.
            contactParams.add(new BasicNameValuePair("fullName", editedContact.getFullName()));
            contactParams.add(new BasicNameValuePair("primaryEmail", editedContact.getPrimaryEmail() != null ? editedContact.getPrimaryEmail() : ""));
            contactParams.add(new BasicNameValuePair("secondaryEmail", editedContact.getSecondaryEmail() != null ? editedContact.getSecondaryEmail() : ""));
            contactParams.add(new BasicNameValuePair("concatenatedEmails", editedContact.getConcatenatedEmails() != null ? editedContact.getConcatenatedEmails() : ""));
            contactParams.add(new BasicNameValuePair("primaryPhoneNumber", editedContact.getPrimaryPhoneNumber() != null ? editedContact.getPrimaryPhoneNumber() : ""));
            contactParams.add(new BasicNameValuePair("secondaryPhoneNumber", editedContact.getSecondaryPhoneNumber() != null ? editedContact.getSecondaryPhoneNumber() : ""));
            contactParams.add(new BasicNameValuePair("concatenatedPhoneNumbers", editedContact.getConcatenatedPhoneNumbers() != null ? editedContact.getConcatenatedPhoneNumbers() : ""));
            contactParams.add(new BasicNameValuePair("address", editedContact.getAddress()));
            contactParams.add(new BasicNameValuePair("niboCode", editedContact.getNiboCode() != null ? editedContact.getNiboCode() : ""));
            contactParams.add(new BasicNameValuePair("companyName", editedContact.getCompanyName()));
            contactParams.add(new BasicNameValuePair("jobTitle", editedContact.getJobTitle()));
            contactParams.add(new BasicNameValuePair("companyWebsite", editedContact.getCompanyWebsite()));
            contactParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));

            // Both ids are posted, the local sqliteId and the server-side contactMysqlId from an
            // earlier insert.
            contactParams.add(new BasicNameValuePair("sqliteId", String.valueOf(editedContact.getSqliteId())));
            contactParams.add(new BasicNameValuePair("contactMysqlId", String.valueOf(editedContact.getMySQLId())));

            // The deleted flag travels with the edit, so this request can also carry a deletion.
            contactParams.add(new BasicNameValuePair("isDeleted", String.valueOf(editedContact.getIsDeleted())));

            // Logs the MySQL id being updated, for tracing against the reply.
            Log.i("GBACARD", "Contact Mysqlid: " + editedContact.getMySQLId());


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/update_contact_to_sync.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");


        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // Unlike insertNewContactToServer, success does not change the local row here; the caller
        // gets only the server's code.
        return code;
    }


    /**
     * Logs in with a username and password, and on success rebuilds the user's profile from the
     * server reply and saves it the same way registration does.
     */
    public int loginWithPhoneNumberOrEmail(Context context, GbaCardUser existingUserWithoutSocialMedia) {

        pref = new Preferences(context); //Get shared prefs
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
            // The username is sent as given, with no check here of whether it is an email or a
            // phone number.
            loginParams.add(new BasicNameValuePair("username", existingUserWithoutSocialMedia.getUsername()));
            loginParams.add(new BasicNameValuePair("password", existingUserWithoutSocialMedia.getPassword()));
            // getDeviceInfo must return a non-null object; its device, OS, IP and time fields are
            // all sent along with the credentials.
            loginParams.add(new BasicNameValuePair("deviceId", existingUserWithoutSocialMedia.getDeviceInfo().getDeviceId()));
            loginParams.add(new BasicNameValuePair("deviceName", existingUserWithoutSocialMedia.getDeviceInfo().getDeviceName()));
            loginParams.add(new BasicNameValuePair("osType", existingUserWithoutSocialMedia.getDeviceInfo().getOSType()));
            loginParams.add(new BasicNameValuePair("osVersion", existingUserWithoutSocialMedia.getDeviceInfo().getOSVersion()));
            loginParams.add(new BasicNameValuePair("ipAddress", existingUserWithoutSocialMedia.getDeviceInfo().getIpAddress()));
            loginParams.add(new BasicNameValuePair("loginTime", existingUserWithoutSocialMedia.getDeviceInfo().getCurrentTimeStamp()));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/login.php", "POST", loginParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

            // Local state changes only on code 1; a failed login leaves the stored profile and
            // user id untouched.
            if (code == 1) {

                // Getting JSONArray
                JSONArray userResponseJsonArray = responseJsonObject.getJSONArray("user");

                // Only the first element of the "user" array is read.
                JSONObject c = userResponseJsonArray.getJSONObject(0);

                // Create contact for the logged in user
                Contact loginUser = new Contact();

                // get user details and save to the contact before storing in shared pref
                String name = c.getString("fullName").trim();
                // The full name is split on single spaces; "Ada King" gives first "Ada" and last
                // "King", "Ada King Lovelace" keeps only "King" as the last name, and "Ada" alone
                // gives an empty last name.
                String[] parts = name.split(" ");
                String firstPart = parts[0];
                // The length check avoids an index error for one-word names; two spaces in a row,
                // as in "Ada  King", yield an empty second part, so the last name is "".
                String secondPart = parts.length > 1 ? parts[1] : "";


                // The id string is trimmed and parsed; a non-numeric id throws
                // NumberFormatException, which the JSONException handler below does not catch.
                loginUser.setId(Integer.parseInt(c.getString("id").trim()));
                loginUser.setFullName(c.getString("fullName").trim());
                loginUser.setFirstName(firstPart);
                loginUser.setLastName(secondPart);
                loginUser.setPrimaryPhoneNumber(c.getString("primaryPhoneNumber").trim());
                loginUser.setSecondaryPhoneNumber(c.getString("secondaryPhoneNumber").trim());
                loginUser.setConcatenatedPhoneNumbers(c.getString("concatenatedPhoneNumbers").trim());
                loginUser.setPrimaryEmail(c.getString("primaryEmail").trim());
                loginUser.setSecondaryEmail(c.getString("secondaryEmail").trim());
                loginUser.setConcatenatedEmails(c.getString("concatenatedEmails").trim());
                loginUser.setAddress(c.getString("address").trim());
                loginUser.setNiboCode(c.getString("niboCode").trim());
                loginUser.setCompanyName(c.getString("companyName").trim());
                loginUser.setJobTitle(c.getString("jobTitle").trim());
                loginUser.setCompanyWebsite(c.getString("companyWebsite").trim());
                loginUser.setSocialMediaAccessId(c.getString("socialMediaAccessId").trim());
                loginUser.setSignUpOption(c.getString("signUpOption").trim());
                // Sign-up option, social access id and Firebase id are restored as well, so the
                // saved profile matches what registration stores.
                loginUser.setFirebaseRegId(c.getString("firebaseRegId").trim());


                //create socialMediaProfile object and add it to newContact
                SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
                socialMediaProfile.setFacebookHandle(c.getString("facebookHandle").trim());
                socialMediaProfile.setTwitterHandle(c.getString("twitterHandle").trim());
                socialMediaProfile.setInstagramHandle(c.getString("instagramHandle").trim());
                socialMediaProfile.setLinkedinHandle(c.getString("linkedinHandle").trim());
                socialMediaProfile.setSnapchatHandle(c.getString("snapchatHandle").trim());
                socialMediaProfile.setGooglePlusHandle(c.getString("googlePlusHandle").trim());
                loginUser.setSocialMediaProfile(socialMediaProfile);

                loginUser.setUserBio(c.getString("userBio").trim());


                // The id is parsed a second time for the separate MySQL-id preference.
                int id = Integer.parseInt(c.getString("id").trim());

                // "punch in" to save user details to shared preferences
                pref.saveUserDetails(loginUser);

                // Saving the id here means later requests that post userId act for the account
                // just logged in.
                pref.saveAppUserMySQLId(id);

                //make or update the user's vCArd to be shared
                ContactUtil contactUtil = new ContactUtil();

                // The device contact and vCard are refreshed from the server's copy of the
                // profile, as after registration.
                contactUtil.createContact(context,loginUser);

                // The vCard is built from the trimmed full name returned by the server, not from
                // the split parts.
                contactUtil.createVCard(context,name);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // Returns the server's code, or 0 when the reply's code cannot be read.
        return code;
    }


    /**
     * Logs in an account created through a social network; it follows loginWithPhoneNumberOrEmail
     * except that no password is sent.
     */
    public int loginWithSocialMedia(Context context, GbaCardUser socialMediaUser) {

        pref = new Preferences(context); //Get shared prefs
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
            // Only the username identifies the user here, together with the device details below.
            loginParams.add(new BasicNameValuePair("username", socialMediaUser.getUsername()));
            loginParams.add(new BasicNameValuePair("deviceId", socialMediaUser.getDeviceInfo().getDeviceId()));
            loginParams.add(new BasicNameValuePair("deviceName", socialMediaUser.getDeviceInfo().getDeviceName()));
            loginParams.add(new BasicNameValuePair("osType", socialMediaUser.getDeviceInfo().getOSType()));
            loginParams.add(new BasicNameValuePair("osVersion", socialMediaUser.getDeviceInfo().getOSVersion()));
            loginParams.add(new BasicNameValuePair("ipAddress", socialMediaUser.getDeviceInfo().getIpAddress()));
            loginParams.add(new BasicNameValuePair("loginTime", socialMediaUser.getDeviceInfo().getCurrentTimeStamp()));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/login_with_social_media.php", "POST", loginParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

            // As with the password login, profile data is saved only on code 1.
            if (code == 1) {

                // Getting JSONArray
                JSONArray userResponseJsonArray = responseJsonObject.getJSONArray("user");

                JSONObject c = userResponseJsonArray.getJSONObject(0);

                // Create contact for the logged in user
                Contact loginUser = new Contact();

                // get user details and save to the contact before storing in shared pref
                String name = c.getString("fullName").trim();
                // The same single-space split as in the password login: "Ada King" gives "Ada" and
                // "King", a one-word name gives an empty last name.
                String[] parts = name.split(" ");
                String firstPart = parts[0];
                String secondPart = parts.length > 1 ? parts[1] : "";

                loginUser.setId(Integer.parseInt(c.getString("id").trim()));
                loginUser.setFullName(c.getString("fullName").trim());
                loginUser.setFirstName(firstPart);
                loginUser.setLastName(secondPart);
                loginUser.setPrimaryPhoneNumber(c.getString("primaryPhoneNumber").trim());
                loginUser.setSecondaryPhoneNumber(c.getString("secondaryPhoneNumber").trim());
                loginUser.setConcatenatedPhoneNumbers(c.getString("concatenatedPhoneNumbers").trim());
                loginUser.setPrimaryEmail(c.getString("primaryEmail").trim());
                loginUser.setSecondaryEmail(c.getString("secondaryEmail").trim());
                loginUser.setConcatenatedEmails(c.getString("concatenatedEmails").trim());
                loginUser.setAddress(c.getString("address").trim());
                loginUser.setNiboCode(c.getString("niboCode").trim());
                loginUser.setCompanyName(c.getString("companyName").trim());
                loginUser.setJobTitle(c.getString("jobTitle").trim());
                loginUser.setCompanyWebsite(c.getString("companyWebsite").trim());
                loginUser.setSocialMediaAccessId(c.getString("socialMediaAccessId").trim());
                loginUser.setSignUpOption(c.getString("signUpOption").trim());
                loginUser.setFirebaseRegId(c.getString("firebaseRegId").trim());


                //create socialMediaProfile object and add it to newContact
                SocialMediaProfile socialMediaProfile = new SocialMediaProfile();
                socialMediaProfile.setFacebookHandle(c.getString("facebookHandle").trim());
                socialMediaProfile.setTwitterHandle(c.getString("twitterHandle").trim());
                socialMediaProfile.setInstagramHandle(c.getString("instagramHandle").trim());
                socialMediaProfile.setLinkedinHandle(c.getString("linkedinHandle").trim());
                socialMediaProfile.setSnapchatHandle(c.getString("snapchatHandle").trim());
                socialMediaProfile.setGooglePlusHandle(c.getString("googlePlusHandle").trim());
                loginUser.setSocialMediaProfile(socialMediaProfile);

                loginUser.setUserBio(c.getString("userBio").trim());


                // Parsed again for the stored MySQL id; a non-numeric value throws
                // NumberFormatException, which is not caught here.
                int id = Integer.parseInt(c.getString("id").trim());

                // "punch in" to save user details to shared preferences
                pref.saveUserDetails(loginUser);
                pref.saveAppUserMySQLId(id);

                //make or update the user's vCArd to be shared
                ContactUtil contactUtil = new ContactUtil();

                contactUtil.createContact(context,loginUser);

                // The vCard uses the server's full name, as in the password login.
                contactUtil.createVCard(context,name);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;
    }


    /**
     * Downloads the server's user list, stores each user as a local contact through updateSQLite,
     * and returns whether the whole sync, including the server acknowledgement, succeeded.
     */
    public Boolean syncMySQLDBToSQLite(Context context, ProgressDialog loaderDialog) {

        // variable to record status of sync
        boolean syncMySQLToSQLiteDBStatus = false;

        try {

            // Created inside the try so a failure here is also caught and the dialog hidden.
            pref = new Preferences(context);

            // variable to hold list of contacts
            List<Contact> contacts = new ArrayList<>();

            // The dialog is shown before the network request, and each path below hides it before
            // returning.
            loaderDialog.show();

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // The user id tells the server which account's user list to send.
            contactParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));


            // get JSON string from URL to retrieve the users list
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/get_all_users.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            int code = responseJsonObject.getInt("code");

            // if users have been fetched from mysql, add them to SQLite
            if (code == 1) {

                try {

                    // Getting JSONArray
                    JSONArray allUsersResponseJsonArray = responseJsonObject.getJSONArray("allUsers");

                    // Each element of "allUsers" becomes one Contact, read with camelCase keys.
                    for (int i = 0; i < allUsersResponseJsonArray.length(); i++) {

                        JSONObject c = allUsersResponseJsonArray.getJSONObject(i);

                        // create variable to hold contact and insert into SQLite db
                        Contact newContact = new Contact();

                        // add details to newContact
                        newContact.setId(Integer.parseInt(c.getString("id").trim()));
                        newContact.setFullName(c.getString("fullName").trim());
                        newContact.setPrimaryPhoneNumber(c.getString("primaryPhoneNumber").trim());
                        newContact.setSecondaryPhoneNumber(c.getString("secondaryPhoneNumber").trim());
                        newContact.setConcatenatedPhoneNumbers(c.getString("concatenatedPhoneNumbers").trim());
                        newContact.setPrimaryEmail(c.getString("primaryEmail").trim());
                        newContact.setSecondaryEmail(c.getString("secondaryEmail").trim());
                        newContact.setConcatenatedEmails(c.getString("concatenatedEmails").trim());
                        newContact.setAddress(c.getString("address").trim());
                        newContact.setNiboCode(c.getString("niboCode").trim());
                        newContact.setCompanyName(c.getString("companyName").trim());
                        newContact.setJobTitle(c.getString("jobTitle").trim());
                        newContact.setCompanyWebsite(c.getString("companyWebsite").trim());
                        // Only these identity, contact and company fields are copied; no social
                        // handles, bio, MySQL id or sync status are set on synced users.
                        newContact.setDateCreated(c.getString("dateCreated").trim());

                        // The contacts are collected first and written to SQLite in one pass
                        // afterwards, so a parse failure part-way leaves the local store
                        // unchanged.
                        contacts.add(newContact);
                    }

                    // Hidden before updateSQLite runs, since that step shows its own Toast
                    // messages.
                    loaderDialog.hide();
                    // The result depends on both the local insert and the server acknowledgement
                    // inside updateSQLite.
                    syncMySQLToSQLiteDBStatus = updateSQLite(context, contacts);

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyApplication.getInstance().trackException(e);
                    // A parse failure in the list leaves the result false and nothing inserted.
                    loaderDialog.hide();
                }

            } else {
                // Any code other than 1 is reported to the user as a failed sync.
                loaderDialog.hide();
                // A long Toast is shown with the fixed text "Sync Failed"; the method then returns
                // false.
                Toast.makeText(context, "Sync Failed", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
            // Hides the dialog for any other exception, so it never stays on screen after an
            // error.
            loaderDialog.hide();
        }

        // True only when updateSQLite reported success.
        return syncMySQLToSQLiteDBStatus;
    }

    public void syncSQLiteDBToMySQL(Context context) {
    }

    /**
     * Inserts each downloaded contact into SQLite, then reports their ids to the server and
     * returns whether the server acknowledged them.
     */
    public Boolean updateSQLite(Context context, List<Contact> contactsListFromMySQL) {

        // create variable to hold sql insert status before returning
        boolean syncStatus;

        // list to hold the user ids of all contacts added
        List<Integer> receiverIdArray = new ArrayList<>();

        try {

            // Create object of ContactsDatabaseHandler to save contacts to local SQLite db
            ContactsDatabaseHandler contactsDB = new ContactsDatabaseHandler(context);

            // Contacts are inserted in list order through one database handler; an empty list
            // inserts nothing and still reports to the server.
            for (Contact contact : contactsListFromMySQL) {
                contactsDB.addContactToSQLiteDB(contact);

                // add user id of the user just added to arraylist

                int receiverId = contact.getId();
                // The id collected is the server id read from the "id" key, not a local SQLite id.
                receiverIdArray.add(receiverId);
            }


            // The server is told only after every contact has been inserted locally.
            syncStatus = updateSyncStatusInMySQL(context, receiverIdArray);
            if (syncStatus) {

                // Inform mysql db we have successfully synced and local sqlite db has been informed
                Toast.makeText(context, "MySQL DB has been informed about Sync activity", Toast.LENGTH_LONG).show();


            } else {

                // Shown when the server does not confirm, even though the contacts are already in
                // SQLite.
                Toast.makeText(context, "Error Occurred", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during insert or reporting makes the whole sync count as failed.
            syncStatus = false;
            MyApplication.getInstance().trackException(e);
        }

        return syncStatus;
    }

    /**
     * Sends the ids of newly stored contacts to the server as one comma-separated string and
     * returns true only when the server replies with code 1.
     */
    public Boolean updateSyncStatusInMySQL(Context context, List<Integer> receiverIdArray) {

        //shared preferences
        pref = new Preferences(context);

        // loop through each array and create a string with commas for every receiver id
        StringBuilder sb = new StringBuilder();

        // Joins the ids with commas, for example [4, 9, 12] gives "4,9,12"; an empty list gives
        // "".
        for (int s = 0; s < receiverIdArray.size(); s++) {

            // A comma goes before every id except the first, so there is no leading or trailing
            // comma.
            if (sb.length() > 0) sb.append(",");
            sb.append(String.valueOf(receiverIdArray.get(s)));
        }

        // convert string builder to string
        String receiverIdsInString = sb.toString();

        try {

            // Building Parameters
            List<NameValuePair> syncStatusParams = new ArrayList<NameValuePair>();
            syncStatusParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));
            // The joined ids travel as a single form value rather than as repeated parameters.
            syncStatusParams.add(new BasicNameValuePair("concatenatedReceiverUserIds", receiverIdsInString));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/update_sync_status.php", "POST", syncStatusParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            int code = responseJsonObject.getInt("code");

            // Any code other than 1 counts as not acknowledged.
            if (code == 1) {

                return true;

            } else {

                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // Reached only after a JSONException, so a reply that cannot be read also gives false.
        return false;
    }


    /**
     * Asks the server how many rows are still unsynced for this user and returns that count, or 0
     * on any failure.
     */
    public int getCountOfContactsToBeSynced(Context context) {

        //Get shared prefs
        pref = new Preferences(context);

        try {

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            contactParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));

            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/get_unsynced_row_count.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            int code = responseJsonObject.getInt("code");

            // The count is read only when the code is 1.
            if (code == 1) {

                // Get count value
                return responseJsonObject.getInt("count");

            } else {

                // A non-success code is only logged; the caller receives 0, the same as when
                // nothing needs syncing.
                Log.d("GBACARD", "Error getting count");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // 0 here covers both a failed request and a reply that cannot be read.
        return 0;
    }

    /**
     * Asks the server to delete one contact and returns the server's code, or 0 when the reply
     * cannot be read.
     */
    public int deleteContactById(Context context, Contact contactToBeDeleted) {

        //Get shared prefs
        pref = new Preferences(context);

        try {

            // Building Parameters
            List<NameValuePair> userParams = new ArrayList<NameValuePair>();
            // The contact is identified to the server by its local SQLite id plus the owning user
            // id, not by its MySQL id.
            userParams.add(new BasicNameValuePair("sqliteId", String.valueOf(contactToBeDeleted.getSqliteId())));
            userParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));

            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/delete_contact.php", "POST", userParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            return responseJsonObject.getInt("code");

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // Reached only after a JSONException; the local contact is not touched by this method.
        return 0;
    }

    /**
     * Starts password recovery by posting an email, then stores the user id from the reply so the
     * following confirmation and password calls can post it.
     */
    public int sendConfirmationCodeByEmail(Context context, String email) {

        //Get shared prefs
        pref = new Preferences(context);

        // variable to hold webservice response code
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // Only the email is sent; no stored user id is needed at this step.
            contactParams.add(new BasicNameValuePair("email", email));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/forgot_password.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");

            // save userId to shared prefs for easy getUserById reference
            int updatedUserId = Integer.parseInt(responseJsonObject.getString("userId"));

            // Reached only after userId was read and parsed; if the reply has no userId, a
            // JSONException skips the save below and the code already read is still returned.
            Log.d("GBACARD", "UserId from JSON: " + responseJsonObject.getString("userId"));
            Log.d("GBACARD", "UserId converted to int: " + updatedUserId);

            //update userId and set as sql id
            pref.saveAppUserMySQLId(updatedUserId);

        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;
    }

    /**
     * Checks a confirmation code against the user id saved by sendConfirmationCodeByEmail and
     * returns the server's code.
     */
    public int confirmConfirmationCode(Context context, String confirmationCode) {

        //get shared prefs
        pref = new Preferences(context);

        // variable to hold webservice response code
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            contactParams.add(new BasicNameValuePair("confirmationCode", confirmationCode));
            // The id posted here is the one stored during the email step.
            contactParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));

            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/confirm_confirmation_code.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");


        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;

    }

    /**
     * Posts a new password for the stored user id and returns the server's code, or 0 when the
     * reply cannot be read.
     */
    public int changePassword(Context context, String newPassword) {

        //Get shared prefs
        pref = new Preferences(context);

        // variable to hold webservice response code
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // The password is sent as given, with no trimming or null fallback.
            contactParams.add(new BasicNameValuePair("password", newPassword));
            contactParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/change_password.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");


        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return code;
    }


    /**
     * Posts a password to the same endpoint and with the same parameters as changePassword,
     * returning the server's code or 0.
     */
    public int setUserPassword(Context context, String askedPassword) {

        //Get shared prefs
        pref = new Preferences(context);

        // variable to hold webservice response code
        int code = 0;

        try {

            // Building Parameters
            List<NameValuePair> contactParams = new ArrayList<NameValuePair>();
            // The password is paired with the stored user id, as in changePassword.
            contactParams.add(new BasicNameValuePair("password", askedPassword));
            contactParams.add(new BasicNameValuePair("userId", String.valueOf(pref.getAppUserMySQLId())));


            // getting JSON string from URL
            JSONObject responseJsonObject = jsonParser.makeHttpRequest("http://www.contactsync.example/mobile_app/v2/change_password.php", "POST", contactParams);

            // Check log cat for JSON response
            Log.d("GBACARD", responseJsonObject.toString());

            // Get code value
            code = responseJsonObject.getInt("code");


        } catch (JSONException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        // The server's code is returned unchanged, so callers read success from the value 1.
        return code;
    }


}
