/*
 * Collects a recovery email, validates it, and asks the server to mail a confirmation code. On
 * success it opens EnterConfirmationCodeActivity with the address as the "recoveryEmail" extra. A
 * click stores the field text in email, shows the progress overlay and checks reachability. If
 * valid() passes, an analytics event is sent, and sendConfirmationCode shows the overlay again,
 * rechecks reachability and runs SendConfirmationCodeTask. Each path that ends (invalid input, no
 * connection or a finished task) hides the overlay.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.ProgressBarUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Set on each click and read again in onPostExecute, where it becomes the extra handed to the
     * next screen.
     */
    private String email;
    private EditText recoveryEmail;
    private Button continueButton;

    private View container, mProgressView;
    private ProgressBarUtil progressBarUtil;
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setUpViews();
        setUpListeners();
        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);
        this.progressBarUtil = new ProgressBarUtil();
    }

    private void setUpViews() {
        recoveryEmail = (EditText) findViewById(R.id.recoveryEmail);
        continueButton = (Button) findViewById(R.id.continue_button);
        container = findViewById(R.id.container);
        mProgressView = findViewById(R.id.loading_frame);
        connectionDetector = new ConnectionDetector(getApplicationContext());
    }

    private void setUpListeners() {
        //Continue Button click listener
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Captured at click time. valid() reads the field again, while the task and the
                // forwarded extra use this stored copy.
                email = recoveryEmail.getText().toString();
                progressBarUtil.showProgress(ForgotPasswordActivity.this, true, mProgressView, container);
                connectionDetector.checkURLReachable(ForgotPasswordActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {
                            // An invalid address gets its alert and its overlay hiding inside
                            // valid(), so this branch needs nothing else.
                            if (valid()) {
                                //Send GA Event
                                MyApplication.getInstance().trackEvent(Constants.EVENT_CATEGORY_FORGOT_PASSWORD, Constants.FORGOT_PASSWORD_ACTION, Constants.FORGOT_PASSWORD_LABEL);
                                //Send the confirmation code to the user's email
                                ForgotPasswordActivity.this.sendConfirmationCode(email);
                            }
                        } else {
                            progressBarUtil.showProgress(ForgotPasswordActivity.this, false, mProgressView, container);
                            Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private boolean valid() {
        boolean isValid = true;
        String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        if(!recoveryEmail.getText().toString().matches(EMAIL_REGEX)) {
            MessageUtil.showAlert(ForgotPasswordActivity.this, "Invalid Email Address!", "Please provide a valid email address");
            isValid = false;
        }
        // Hiding the overlay here undoes the show from the click handler on the failing path.
        if (!isValid) {
            progressBarUtil.showProgress(ForgotPasswordActivity.this, false, mProgressView, container);
        }
        return isValid;
    }

    /**
     * Method that sends a confirmation code to the supplied email
     */
    public void sendConfirmationCode (String email) {
        // The overlay is shown again and reachability is rechecked, so this method does not depend
        // on the click handler's earlier check.
        progressBarUtil.showProgress(ForgotPasswordActivity.this, true, mProgressView, container);
        connectionDetector.checkURLReachable(ForgotPasswordActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
            @Override
            public void onURLReachability(boolean reachable) {
                if (reachable) {
                    // The parameter email is passed to the task, but onPostExecute forwards the
                    // activity field of the same name.
                    new SendConfirmationCodeTask().execute(email);
                } else {
                    progressBarUtil.showProgress(ForgotPasswordActivity.this, false, mProgressView, container);
                    Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The SendConfirmationCodeTask returns one of the following integers depending on the case
     * 1. User has a valid email and a confirmation code is successfully sent to the mail ---> Result = 1
     * 2. User has a valid mail but there is an error and confirmation code is not sent ---> Result = 2
     * 3. User does not exist and has an invalid mail ---> Result = 3
     */
    public class SendConfirmationCodeTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String ... userEmail) {
            // Stays 0 when the argument is null or the web service throws. Code 0 is not among the
            // documented codes, and it shows the same message as code 2.
            int result = 0;
            try {
                if (userEmail[0] != null) {
                    result = new WebService().sendConfirmationCodeByEmail(ForgotPasswordActivity.this, userEmail[0]);
                }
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
            // The overlay is hidden first for every result, including values outside 0 to 3, which
            // show nothing else.
            progressBarUtil.showProgress(ForgotPasswordActivity.this, false, mProgressView, container);
            if (result == 0) {
                Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.error_sending_confirmation_code_mail), Toast.LENGTH_SHORT).show();
            }
            else if (result == 1) {
                Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.mail_sent_successfully), Toast.LENGTH_SHORT).show();
                //Redirect to the Confirmation Code Activity
                Intent intent = new Intent(ForgotPasswordActivity.this, EnterConfirmationCodeActivity.class);
                Log.i("GBACARD", "email before intent: " + email);
                // The key "recoveryEmail" matches the key EnterConfirmationCodeActivity reads in
                // its onCreate.
                intent.putExtra("recoveryEmail", email);
                startActivity(intent);
            }
            else if (result == 2) {
                Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.error_sending_confirmation_code_mail), Toast.LENGTH_SHORT).show();
            }
            else if (result == 3) {
                Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.error_no_user_found), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
