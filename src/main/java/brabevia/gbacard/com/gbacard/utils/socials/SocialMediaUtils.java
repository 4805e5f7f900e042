/*
 * Each opener appends the given handle or code to a fixed base address and passes the result to
 * openUrl. openUrl fires an ACTION_VIEW intent, so the browser or an app that handles the address
 * opens it.
 */
package brabevia.gbacard.com.gbacard.utils.socials;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import brabevia.gbacard.com.gbacard.utils.others.Constants;

/**
 * Opens social media profiles and Nibo codes on the web (or in the app that handles the address).
 */
public class SocialMediaUtils {

    /**
     * The handle is appended exactly as given, so a leading @ or spaces end up in the path.
     */
    public void openTwitterProfile(Context context, String twitterHandle) {
        openUrl(context, "https://twitter.com/" + twitterHandle);
    }

    public void openInstagramProfile(Context context, String instagramHandle) {
        openUrl(context, "https://www.instagram.com/" + instagramHandle);
    }

    public void openSnapchatProfile(Context context, String snapchatHandle) {
        openUrl(context, "https://www.snapchat.com/add/" + snapchatHandle);
    }

    public void openNiboCode(Context context, String niboCode) {
        openUrl(context, Constants.NIBO_CODE_URL + niboCode);
    }

    private void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Nothing here catches ActivityNotFoundException, so it reaches the caller when no app can
        // handle the address.
        context.startActivity(intent);
    }
}
