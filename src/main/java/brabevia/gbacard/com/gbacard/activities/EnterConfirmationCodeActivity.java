/*
 * Lets a user enter the confirmation code mailed during password recovery and, once the server
 * accepts it, moves on to ChangePasswordActivity. onCreate wires the views and the button
 * listener, then shows a masked form of the "recoveryEmail" extra passed in by
 * ForgotPasswordActivity. A click shows the progress overlay, checks server reachability, and only
 * then runs ConfirmConfirmationCodeTask, whose onPostExecute hides the overlay and either alerts
 * or navigates. The click path and the task share the progress view, container and progressBarUtil
 * fields, so all three must be set before any click is handled.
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
import android.widget.TextView;
import android.widget.Toast;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.ProgressBarUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

public class EnterConfirmationCodeActivity extends AppCompatActivity {
    private String recoveryEmail;
    private TextView textViewHashedEmail;
    private Button confirmButton;
    private EditText confirmationCodeBox;

    private View container, mProgressView;
    private ProgressBarUtil progressBarUtil;
    private ConnectionDetector connectionDetector;
    private Preferences pref;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_confirmation_code);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Relaxes the main thread's policy to permit everything, including network and disk
        // access.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setUpViews();
        setUpListeners();
        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);
        // progressBarUtil is created after setUpListeners, but it is only read inside the click
        // handler, so it exists by the time a click is delivered.
        this.progressBarUtil = new ProgressBarUtil();

        // Get the intent and extract the required stuff
        Intent intent = getIntent();
        if (intent != null) {
            recoveryEmail = intent.getStringExtra("recoveryEmail");
            // generateHashedEmail returns an empty string for a null, malformed or dotless-domain
            // address, and in that case the raw extra is shown instead of a mask.
            String hashedEmail = generateHashedEmail(recoveryEmail);
            textViewHashedEmail.setText(hashedEmail == null || hashedEmail.equalsIgnoreCase("") ? recoveryEmail : hashedEmail);
        }
    }

    public void setUpViews() {
        textViewHashedEmail = (TextView) findViewById(R.id.hashedEmail);
        confirmationCodeBox = (EditText) findViewById(R.id.confirmation_codeBox);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        container = findViewById(R.id.container);
        mProgressView = findViewById(R.id.loading_frame);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        pref = new Preferences(getApplicationContext());
    }

    public void setUpListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressBarUtil.showProgress(EnterConfirmationCodeActivity.this, true, mProgressView, container);
                // Each branch must hide the overlay. The unreachable branch does it below, and the
                // reachable branch leaves it to the task's onPostExecute.
                connectionDetector.checkURLReachable(EnterConfirmationCodeActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                    @Override
                    public void onURLReachability(boolean reachable) {
                        if (reachable) {
                            String confirmationCode = confirmationCodeBox.getText().toString();
                            //Check if the confirmationCode is valid or not
                            confirmConfirmationCode(confirmationCode);
                        } else {
                            progressBarUtil.showProgress(EnterConfirmationCodeActivity.this, false, mProgressView, container);
                            Toast.makeText(EnterConfirmationCodeActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Method that checks the supplied confirmation code
     */
    public void confirmConfirmationCode(String confirmationCode) {
        // A new task instance is created on each call, because an AsyncTask instance can be
        // executed only once.
        new ConfirmConfirmationCodeTask().execute(confirmationCode);
    }

    /**
     * The ConfirmConfirmationCodeTask returns 1 when the confirmation code is accepted
     * and 0 when it is invalid or the check failed
     */
    public class ConfirmConfirmationCodeTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... confirmationCode) {
            // Result stays 0 when the argument is null or the web service call throws, so both
            // cases show the same "invalid code" alert as a rejected code.
            int result = 0;
            try {
                if (confirmationCode[0] != null) {
                    result = new WebService().confirmConfirmationCode(EnterConfirmationCodeActivity.this, confirmationCode[0]);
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
            progressBarUtil.showProgress(EnterConfirmationCodeActivity.this, false, mProgressView, container);
            // Only 0 and 1 are handled. Any other value just hides the overlay and leaves the user
            // on this screen.
            if (result == 0) {
                MessageUtil.showAlert(EnterConfirmationCodeActivity.this, "Invalid Confirmation Code", "Please enter the correct Confirmation Code sent to your mail.");
            }
            else if (result == 1) {
                // No extras are added, so this intent carries neither the email nor the code, and
                // this activity stays on the back stack.
                Intent intent = new Intent(EnterConfirmationCodeActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Method that generates the hashed email
     */
    public String generateHashedEmail(String rawEmail) {
        StringBuilder stringBuilder = null;
        try {
            stringBuilder = new StringBuilder();

            // A null address throws here, and an address without "@" throws when emailSplit[1] is
            // read. Both cases end in the catch with an empty result.
            String[] emailSplit = rawEmail.split("@");
            stringBuilder.append(emailSplit[0].substring(0, 1));
            for (int i = 0; i < emailSplit[0].length() - 2; i++) {
                stringBuilder.append("*");
            }
            stringBuilder.append(emailSplit[0].substring(emailSplit[0].length() - 1, emailSplit[0].length()));
            stringBuilder.append("@");

            // The dot is escaped because split takes a regular expression. A domain with no dot
            // leaves secondSplit[0] equal to the whole domain, and the later substring then starts
            // past its end and throws.
            String[] secondSplit = emailSplit[1].split("\\.");
            StringBuilder secondStringBuilder = new StringBuilder();
            secondStringBuilder.append(secondSplit[0].substring(0, 1));
            for (int i = 0; i < secondSplit[0].length() - 2; i++) {
                secondStringBuilder.append("*");
            }
            secondStringBuilder.append(secondSplit[0].substring(secondSplit[0].length() - 1, secondSplit[0].length()));

            stringBuilder.append(secondStringBuilder.toString());
            stringBuilder.append(".");
            // Every part after the first dot is kept, so "example.co.uk" ends in ".co.uk".
            stringBuilder.append(emailSplit[1].substring(secondSplit[0].length() + 1));

            Log.i("GBACARD", "Final stringBuilder: " + stringBuilder.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
            // Returning "" rather than null lets onCreate fall back to showing the raw address.
            return "";
        }
        return stringBuilder.toString();
    }
}
