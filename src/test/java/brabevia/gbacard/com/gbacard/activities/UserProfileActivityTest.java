/*
 * Checks the logged-in user's profile screen against details saved in Preferences. It covers shown
 * and hidden rows, the QR code in a dialog, and the intents started by the social icons, the edit
 * icon and the back arrow. Each test changes the Contact returned by logIn and saves it again
 * before starting the activity, so the screen reads the changed values. The QR code is checked by
 * decoding the shown bitmap with ZXing, not by comparing images.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserProfileActivityTest extends AppTestSupport {

    @Test
    public void profileShowsOwnDetailsHidesEmptyRowsAndShowsTheQrCode() throws Exception {
        Contact user = logIn(61, "Ada Obi", "0803061", "ada61@example.com");
        // Comma-separated values give one shown row per number or address, as shownRows counts
        // them.
        user.setConcatenatedPhoneNumbers("0803061,0809061");
        user.setConcatenatedEmails("ada61@example.com,ada@obi.ng");
        user.setCompanyName("Obi Works");
        new Preferences(app).saveUserDetails(user);
        UserProfileActivity profile = start(UserProfileActivity.class, new Intent());

        assertEquals("Ada Obi", text(profile, R.id.user_profile_fullName));
        assertEquals("Phone Numbers", text(profile, R.id.user_profile_phoneNumberHeader));
        assertEquals(Arrays.asList("0803061", "0809061"), shownRows(profile.findViewById(R.id.user_profile_phoneNumberLayout)));
        assertEquals(Arrays.asList("ada61@example.com", "ada@obi.ng"), shownRows(profile.findViewById(R.id.user_profile_emailLayout)));
        assertEquals("Obi Works", text(profile, R.id.user_profile_companyName));
        // No job title and no social handles were set, so both sections are expected to be GONE
        // rather than left blank.
        assertEquals(View.GONE, profile.findViewById(R.id.user_profile_jobTitleLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.socialMedia).getVisibility());

        click(profile, R.id.user_profile_showQRCode);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The bitmap is read back from the dialog's ImageView, which requires the image to have
        // been set as a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies every pixel as packed ARGB ints, row by row with a stride equal to the width, the
        // layout RGBLuminanceSource takes.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white and QRCodeReader decodes it; decode
        // throws if no code is found, which fails the test.
        String meCard = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // Passing the decoded text as the message shows it on failure; the card must open with the
        // name and only the first of the two phone numbers.
        assertTrue(meCard, meCard.startsWith("MECARD:N:Ada Obi;TEL:0803061;"));
        assertTrue(meCard, meCard.contains("ORG:Obi Works;"));
    }

    @Test
    public void profileOpensSocialLinksEditAndHome() {
        Contact user = logIn(62, "Ada Obi", "0803062", "ada62@example.com");
        user.getSocialMediaProfile().setTwitterHandle("adaobi");
        user.getSocialMediaProfile().setInstagramHandle("ada.insta");
        user.getSocialMediaProfile().setSnapchatHandle("adasnap");
        user.setNiboCode("NB62");
        new Preferences(app).saveUserDetails(user);
        UserProfileActivity profile = start(UserProfileActivity.class, new Intent());
        // Only the Facebook handle is left unset, so only that row is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.user_profile_facebookLayout).getVisibility());

        click(profile, R.id.twitterIcon);
        // Each icon starts a VIEW intent, which assertViewed checks and consumes in turn.
        assertViewed(profile, "https://twitter.com/adaobi");
        click(profile, R.id.instagramIcon);
        assertViewed(profile, "https://www.instagram.com/ada.insta");
        click(profile, R.id.snapchatIcon);
        assertViewed(profile, "https://www.snapchat.com/add/adasnap");
        click(profile, R.id.niboCodeIcon);
        assertViewed(profile, Constants.NIBO_CODE_URL + "NB62");

        click(profile, R.id.user_profile_editIcon);
        Intent edit = nextStarted(profile);
        assertEquals(EditUserProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(UserProfileActivity.class.getName(), edit.getStringExtra("previousScreen"));
        assertEquals("ada62@example.com", ((Contact) edit.getSerializableExtra("contactDetail")).getPrimaryEmail());

        // A fresh profile instance is started for the back-arrow check.
        UserProfileActivity again = start(UserProfileActivity.class, new Intent());
        click(again, R.id.user_profile_backArrow);
        Intent home = nextStarted(again);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default of -1 makes a missing position extra fail instead of matching.
        assertEquals(Constants.HOME_POSITION, home.getIntExtra(Constants.VIEW_PAGER_POSITION, -1));
        // Going back starts home at the home page position and also finishes the profile screen.
        assertTrue(again.isFinishing());
    }

    /**
     * Pops the next started intent, so calls must follow the clicks one for one.
     */
    private static void assertViewed(UserProfileActivity profile, String url) {
        Intent view = nextStarted(profile);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows shown under a header: the fixed row, or one added row per comma-separated value. */
    private static List<String> shownRows(ViewGroup layout) {
        List<String> rows = new ArrayList<>();
        // Index 0 is the header, so counting starts at 1; hidden children are skipped, so a fixed
        // row that is not shown does not count.
        for (int i = 1; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) rows.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
