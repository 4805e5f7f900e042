package brabevia.gbacard.com.gbacard.utils.views;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brabevia.gbacard.com.gbacard.R;

/**
 * Adds extra phone number and e-mail fields to the edit screens and reads them back.
 * The extra fields live in the activity's phoneNumberLinearLayout and emailLinearLayout and are
 * told apart from any other child by their tag.
 */
public class LayoutOperations {

    private static final String PHONE_NUMBER_TAG = "extraPhoneNumber";
    private static final String EMAIL_TAG = "extraEmail";

    /**
     * Adds an empty phone number field. The ImageView is the add button that was clicked.
     */
    public static EditText addNewPhoneNumberEditText(Activity activity, ImageView addImage) {
        return addPhoneNumberField(activity, "");
    }

    /**
     * Adds a phone number field holding the given number.
     */
    public static EditText setPhoneNumberInNewEditText(Activity activity, String phoneNumber) {
        return addPhoneNumberField(activity, phoneNumber);
    }

    /**
     * Adds an empty e-mail field. The ImageView is the add button that was clicked.
     */
    public static EditText addNewEmailEditText(Activity activity, ImageView addImage) {
        return addEmailField(activity, "");
    }

    /**
     * Adds an e-mail field holding the given address.
     */
    public static EditText setEmailInNewEditText(Activity activity, String email) {
        return addEmailField(activity, email);
    }

    /**
     * Returns the numbers in the added phone fields joined by commas, e.g. "0803,0805";
     * empty fields are left out and no field gives "".
     */
    public static String displayAllPhoneNumbers(Activity activity) {
        return joinFieldTexts((ViewGroup) activity.findViewById(R.id.phoneNumberLinearLayout), PHONE_NUMBER_TAG);
    }

    /**
     * Returns the addresses in the added e-mail fields joined by commas; empty fields are left
     * out and no field gives "".
     */
    public static String displayAllEmails(Activity activity) {
        return joinFieldTexts((ViewGroup) activity.findViewById(R.id.emailLinearLayout), EMAIL_TAG);
    }

    private static EditText addPhoneNumberField(Activity activity, String phoneNumber) {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.phoneNumberLinearLayout);

        EditText editText = new EditText(activity);
        editText.setTag(PHONE_NUMBER_TAG);

        // The fixed field counts as number one, so the first added field is "Phone Number 2"
        editText.setHint("Phone Number " + (countFields(layout, PHONE_NUMBER_TAG) + 2));
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setText(phoneNumber);

        layout.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private static EditText addEmailField(Activity activity, String email) {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.emailLinearLayout);

        EditText editText = new EditText(activity);
        editText.setTag(EMAIL_TAG);

        editText.setHint("Email " + (countFields(layout, EMAIL_TAG) + 2));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setText(email);

        layout.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private static int countFields(ViewGroup layout, String tag) {
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (tag.equals(layout.getChildAt(i).getTag())) {
                count++;
            }
        }
        return count;
    }

    private static String joinFieldTexts(ViewGroup layout, String tag) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (tag.equals(child.getTag())) {
                String text = ((EditText) child).getText().toString().trim();
                if (!text.equals("")) {
                    if (texts.length() > 0) {
                        texts.append(",");
                    }
                    texts.append(text);
                }
            }
        }
        return texts.toString();
    }
}
