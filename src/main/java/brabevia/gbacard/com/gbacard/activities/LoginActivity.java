/*
 * Entry screen that either forwards a logged-in user to HomeActivity or collects credentials and
 * logs in. A login click checks the fields, shows the progress view and asks ConnectionDetector
 * whether the server can be reached. When it can, LoginTask sends the credentials and device
 * details in the background. Its result then hides the progress and either stores the logged-in
 * flag and opens HomeActivity or shows a failure alert. The flag stored in Preferences is what
 * skips this screen on the next start.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.DeviceInfo;
import brabevia.gbacard.com.gbacard.models.GbaCardUser;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.others.BaseActivity;
import brabevia.gbacard.com.gbacard.utils.others.RateUsUtil;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.ProgressBarUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

/**
 * Launcher screen. A logged-in user goes straight on to HomeActivity; anyone else logs in with
 * an e-mail address or phone number and a password, or follows the register and forgot-password
 * links.
 */
public class LoginActivity extends BaseActivity {
    private EditText usernameBox, passwordBox;
    private Button loginButton;
    private TextView registerLink, forgotPasswordLink;

    private View container, mProgressView;
    private ProgressBarUtil progressBarUtil;
    private ConnectionDetector connectionDetector;
    /**
     * Holds the logged-in flag, read at start and set after a successful login.
     */
    private Preferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set up Rate Us on every start
        RateUsUtil.setUpRateUsDialog(this);

        pref = new Preferences(this);
        // The return stops the rest of onCreate, so no layout is inflated and no listeners are
        // bound for a screen that is already finishing.
        if (pref.isLoggedIn()) {
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Needed to make APIs call from the main UI thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // setUpViews must run first, because the listeners are attached to the views it looks up.
        setUpViews();
        setUpListeners();
        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);
        this.progressBarUtil = new ProgressBarUtil();
    }

    private void setUpViews() {
        usernameBox = (EditText) findViewById(R.id.login_username);
        passwordBox = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        registerLink = (TextView) findViewById(R.id.register_link);
        forgotPasswordLink = (TextView) findViewById(R.id.forgot_password_link);
        container = findViewById(R.id.container);
        mProgressView = findViewById(R.id.loading_frame);
        connectionDetector = new ConnectionDetector(getApplicationContext());
    }

    private void setUpListeners() {
        //Login Button click listener
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the username is trimmed; the password is sent exactly as typed, spaces
                // included.
                String username = usernameBox.getText().toString().trim();
                String password = passwordBox.getText().toString();
                // After trimming, a username of only spaces counts as empty and stops the login
                // here.
                if (username.equals("") || password.equals("")) {
                    MessageUtil.showAlert(LoginActivity.this, "Missing Details!", "Please enter your e-mail address or phone number and your password.");
                    return;
                }
                // The progress view shown here is hidden on both outcomes: in the unreachable
                // branch below, or in LoginTask.onPostExecute.
                progressBarUtil.showProgress(LoginActivity.this, true, mProgressView, container);
                connectionDetector.checkURLReachable(LoginActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {
                            // The order of the arguments matters: doInBackground reads the
                            // username at index 0 and the password at index 1.
                            new LoginTask().execute(username, password);
                        } else {
                            progressBarUtil.showProgress(LoginActivity.this, false, mProgressView, container);
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        registerLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    /**
     * The LoginTask returns the web service code: 1 when the user is logged in, anything else
     * when the login failed
     */
    public class LoginTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... credentials) {
            // Starts at 0, so an exception while logging in leaves a non-1 result and ends in the
            // failure alert.
            int result = 0;
            try {
                // The device details are sent together with the credentials in one user object.
                GbaCardUser user = new GbaCardUser(credentials[0], credentials[1], new DeviceInfo(LoginActivity.this));
                result = new WebService().loginWithPhoneNumberOrEmail(LoginActivity.this, user);
            }
            catch (Exception e) {
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressBarUtil.showProgress(LoginActivity.this, false, mProgressView, container);
            Log.i("GBACARD", "Login result: " + result);
            // Only the code 1 logs the user in; every other value, including the 0 from a caught
            // exception, shows the same alert.
            if (result == 1) {
                pref.setLoggedIn(true);
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            }
            else {
                MessageUtil.showAlert(LoginActivity.this, "Login Failed!", "Wrong e-mail address/phone number or password.");
            }
        }
    }
}
