/*
 * Runs LinkedIn's OAuth sign-in inside a dialog. onCreate asks the shared oAuthService for a
 * request token tied to CALLBACK_URL, keeps it in the static liToken and loads its authorization
 * URL into the WebView. LinkedInWebViewClient keeps every other link in that WebView until one
 * starts with CALLBACK_URL. It then hands the oauth_verifier to the listener and closes both this
 * dialog and the caller's progress dialog. The listener has to be set before that redirect, or the
 * verifier is dropped.
 */
package brabevia.gbacard.com.gbacard.linkedinUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.utils.others.Constants;

/**
 * Shows LinkedIn's authorization page in a WebView. When the page sends the browser to
 * CALLBACK_URL, the oauth_verifier it carries is handed to the OnVerifyListener and the dialog
 * closes. The caller exchanges liToken and the verifier for an access token through oAuthService.
 */
public class LinkedInDialog extends Dialog {
    /**
     * Matched by prefix, so the query string on the redirect does not stop the match. The same
     * value goes into the token request, which makes the authorization page redirect here.
     */
    public static final String CALLBACK_URL = "x-oauthflow-linkedin://litestcalback";

    public static final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance()
            .createLinkedInOAuthService(Constants.LINKEDIN_CONSUMER_KEY, Constants.LINKEDIN_CONSUMER_SECRET);
    public static final LinkedInApiClientFactory factory = LinkedInApiClientFactory
            .newInstance(Constants.LINKEDIN_CONSUMER_KEY, Constants.LINKEDIN_CONSUMER_SECRET);
    /**
     * Static and replaced by every onCreate, so with two dialogs only the last token requested is
     * kept.
     */
    public static LinkedInRequestToken liToken;

    private ProgressDialog progressDialog;
    private OnVerifyListener listener;

    public interface OnVerifyListener {
        void onVerify(String verifier);
    }

    public LinkedInDialog(Context context, ProgressDialog progressDialog) {
        super(context);
        this.progressDialog = progressDialog;
    }

    public void setVerifierListener(OnVerifyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_linkedin);

        WebView webView = (WebView) findViewById(R.id.linkedin_web_view);
        webView.setWebViewClient(new LinkedInWebViewClient());
        try {
            // This is a network call. If it or loadUrl throws, the exception is reported, the
            // WebView stays empty and no verifier ever arrives.
            liToken = oAuthService.getOAuthRequestToken(CALLBACK_URL);
            webView.loadUrl(liToken.getAuthorizationUrl());
        }
        catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Keeps LinkedIn's pages in the dialog and catches the redirect to CALLBACK_URL
     */
    private class LinkedInWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(CALLBACK_URL)) {
                // getQueryParameter gives null when the redirect has no oauth_verifier, and that
                // null is passed on as is.
                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                Log.i("GBACARD", "LinkedIn callback received");
                if (listener != null) {
                    listener.onVerify(verifier);
                }
                progressDialog.dismiss();
                dismiss();
                return true;
            }
            // Loading the URL here and returning true keeps the navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
        }
    }
}
