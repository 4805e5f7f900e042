/*
 * Holds the app-wide fixed values: the labels of the photo picker options, the external-storage
 * image folders, the extra key and tab indexes of the home pager, the social sign-in credentials,
 * the base address of Nibo codes, and the analytics event names. Every member is static final, so
 * callers read the values straight from the class without creating an instance.
 */
package brabevia.gbacard.com.gbacard.utils.others;

import android.os.Environment;

import java.io.File;

public class Constants {

    //Photo options
    public static final String TAKE_PHOTO = "Take Photo";
    /**
     * These labels are what the user sees as the choices of the photo picker.
     */
    public static final String CHOOSE_FROM_GALLERY = "Choose from Gallery";
    public static final String CANCEL = "Cancel";

    //Image folders, each ending with a separator
    public static final String CAPTURED_IMAGES_PATH = Environment.getExternalStorageDirectory() + File.separator + "GbaCard" + File.separator + "Captured Images" + File.separator;
    /**
     * Both folder paths are built once, when the class is first loaded, from the external storage
     * root. Because each path ends with a separator, a caller can append a file name directly, as
     * in CONTACT_IMAGES_PATH + "photo.png".
     */
    public static final String CONTACT_IMAGES_PATH = Environment.getExternalStorageDirectory() + File.separator + "GbaCardContactImages" + File.separator;

    //Home tabs: the extra's key and the tab indexes
    public static final String VIEW_PAGER_POSITION = "viewPagerPosition";
    /**
     * The value sent under VIEW_PAGER_POSITION picks the starting tab: 0 opens home and 1 opens
     * the received cards.
     */
    public static final int HOME_POSITION = 0;
    public static final int RECEIVED_CARDS_POSITION = 1;

    //LinkedIn application credentials, issued with the app's LinkedIn registration
    public static final String LINKEDIN_CONSUMER_KEY = "linkedin-consumer-key";
    public static final String LINKEDIN_CONSUMER_SECRET = "linkedin-consumer-secret";

    //Base address of Nibo codes
    public static final String NIBO_CODE_URL = "http://www.nibo.example/";

    //Analytics categories, actions and labels
    public static final String EVENT_CATEGORY_REGISTER = "Register";
    /**
     * Each category is followed by the action and label pairs that are reported under it.
     */
    public static final String EMAIL_REGISTER_ACTION = "Register with Email";
    public static final String EMAIL_REGISTER_LABEL = "Email Registration";
    public static final String FACEBOOK_REGISTER_ACTION = "Register with Facebook";
    public static final String FACEBOOK_REGISTER_LABEL = "Facebook Registration";
    public static final String GOOGLE_PLUS_REGISTER_ACTION = "Register with Google";
    public static final String GOOGLE_PLUS_REGISTER_LABEL = "Google Registration";
    public static final String LINKEDIN_REGISTER_ACTION = "Register with LinkedIn";
    public static final String LINKEDIN_REGISTER_LABEL = "LinkedIn Registration";

    /**
     * Events for the rating prompt, one pair for each of its three answers.
     */
    public static final String EVENT_CATEGORY_RATE_US = "Rate Us";
    public static final String RATE_NOW_ACTION = "Rate Now";
    public static final String RATE_NOW_LABEL = "Rate Now Clicked";
    public static final String NO_ACTION = "No Thanks";
    public static final String NO_LABEL = "No Thanks Clicked";
    public static final String LATER_ACTION = "Later";
    public static final String LATER_LABEL = "Later Clicked";

    /**
     * Reported when the user asks for a password-reset confirmation code.
     */
    public static final String EVENT_CATEGORY_FORGOT_PASSWORD = "Forgot Password";
    public static final String FORGOT_PASSWORD_ACTION = "Send Confirmation Code";
    public static final String FORGOT_PASSWORD_LABEL = "Confirmation Code Requested";

    /**
     * Events for an incoming contact-card SMS and for whether the user then sent their own card
     * back or declined to.
     */
    public static final String EVENT_CATEGORY_RECEIVE_SMS = "Receive SMS";
    public static final String SMS_RECEIVED_ACTION = "SMS Received";
    public static final String SMS_RECEIVED_LABEL = "Contact Card Received";
    public static final String SEND_CONTACT_BACK_ACTION = "Send Contact Back";
    public static final String SEND_CONTACT_BACK_LABEL = "Contact Sent Back";
    public static final String CANCELLED_SEND_CONTACT_BACK_ACTION = "Cancelled Send Contact Back";
    public static final String CANCELLED_SEND_CONTACT_BACK_LABEL = "Contact Not Sent Back";
}
