/*
 * Lets the user choose a password and send it to the server, then acts on the server's answer. A
 * click first runs valid, which shows its own alert and stops on bad input. It then shows the
 * progress view and checks that the server can be reached before SetPasswordTask calls
 * savePassword in the background. onPostExecute hides the progress and calls onPasswordSaved only
 * when the code is 1. Subclasses change the web call and the outcome by overriding savePassword
 * and onPasswordSaved, as ChangePasswordActivity does.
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
import android.widget.Toast;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.others.BaseActivity;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.ProgressBarUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

/**
 * Last step of registration: the new user chooses a password, and once the server has saved it
 * the user is logged in and taken to HomeActivity. ChangePasswordActivity reuses the screen with
 * its own web call and outcome.
 */
public class SetPasswordActivity extends BaseActivity {
    private EditText passwordBox, confirmPasswordBox;
    private Button setPasswordButton;

    private View container, mProgressView;
    private ProgressBarUtil progressBarUtil;
    private ConnectionDetector connectionDetector;
    /**
     * Used by onPasswordSaved to store the logged-in flag.
     */
    private Preferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Needed to make APIs call from the main UI thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // setUpViews must come before setUpListeners, since the click listener is set on the
        // button it finds.
        setUpViews();
        setUpListeners();
        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);
        this.progressBarUtil = new ProgressBarUtil();
    }

    private void setUpViews() {
        passwordBox = (EditText) findViewById(R.id.password);
        confirmPasswordBox = (EditText) findViewById(R.id.confirm_password);
        setPasswordButton = (Button) findViewById(R.id.set_password_button);
        container = findViewById(R.id.container);
        mProgressView = findViewById(R.id.loading_frame);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        pref = new Preferences(getApplicationContext());
    }

    private void setUpListeners() {
        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // valid shows its own alert, so the click just returns without showing the
                // progress view.
                if (!valid()) {
                    return;
                }
                // Hidden again either in the unreachable branch or in
                // SetPasswordTask.onPostExecute.
                progressBarUtil.showProgress(SetPasswordActivity.this, true, mProgressView, container);
                connectionDetector.checkURLReachable(SetPasswordActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {
                            // Only the first box is sent; valid has already checked that it
                            // matches the confirmation.
                            new SetPasswordTask().execute(passwordBox.getText().toString());
                        } else {
                            progressBarUtil.showProgress(SetPasswordActivity.this, false, mProgressView, container);
                            Toast.makeText(SetPasswordActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Both boxes must be filled and hold the same password
     */
    private boolean valid() {
        // Neither value is trimmed, so spaces count as characters and a box holding only spaces is
        // not treated as empty.
        String password = passwordBox.getText().toString();
        String confirmation = confirmPasswordBox.getText().toString();
        if (password.equals("") || confirmation.equals("")) {
            MessageUtil.showAlert(SetPasswordActivity.this, "Missing Password!", "Please enter the password and its confirmation.");
            return false;
        }
        if (!password.equals(confirmation)) {
            MessageUtil.showAlert(SetPasswordActivity.this, "Passwords Do Not Match!", "Please enter the same password in both boxes.");
            return false;
        }
        return true;
    }

    /**
     * Sends the password to the web service and returns its code
     */
    protected int savePassword(String password) {
        return new WebService().setUserPassword(this, password);
    }

    /**
     * The new user is logged in and lands on HomeActivity
     */
    protected void onPasswordSaved() {
        pref.setLoggedIn(true);
        startActivity(new Intent(SetPasswordActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * The SetPasswordTask returns 1 when the server saved the password and 0 otherwise
     */
    public class SetPasswordTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... password) {
            // Stays 0 if savePassword throws, which leads to the error alert.
            int result = 0;
            try {
                result = savePassword(password[0]);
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
            progressBarUtil.showProgress(SetPasswordActivity.this, false, mProgressView, container);
            Log.i("GBACARD", "Save password result: " + result);
            if (result == 1) {
                onPasswordSaved();
            }
            else {
                MessageUtil.showAlert(SetPasswordActivity.this, "An Error Occurred!", "The password could not be saved. Please try again.");
            }
        }
    }
}
