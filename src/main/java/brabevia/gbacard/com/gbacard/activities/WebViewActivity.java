package brabevia.gbacard.com.gbacard.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.utils.others.BaseActivity;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;

/**
 * Shows a web page inside the app. The address comes in the extra named "http://gbacard.com",
 * the key RegistrationActivity uses for the terms and privacy links.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);

        webView = (WebView) findViewById(R.id.web_view);
        // Links followed from the page open in this WebView, not in a browser
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("http://gbacard.com");
        Log.i("GBACARD", "WebView url: " + url);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
