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
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.ProgressBarUtil;
import brabevia.gbacard.com.gbacard.webservices.WebService;

/**
 * Last step of password recovery: saves the new password and sends the user back to
 * LoginActivity to log in with it.
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText passwordBox, confirmPasswordBox;
    private Button changePasswordButton;

    private View container, mProgressView;
    private ProgressBarUtil progressBarUtil;
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Needed to make APIs call from the main UI thread
        if (Build.VERSION.SDK_INT > 9)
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
        passwordBox = (EditText) findViewById(R.id.new_password);
        confirmPasswordBox = (EditText) findViewById(R.id.confirm_new_password);
        changePasswordButton = (Button) findViewById(R.id.change_password_button);
        container = findViewById(R.id.container);
        mProgressView = findViewById(R.id.loading_frame);
        connectionDetector = new ConnectionDetector(getApplicationContext());
    }

    private void setUpListeners() {
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!valid()) {
                    return;
                }
                progressBarUtil.showProgress(ChangePasswordActivity.this, true, mProgressView, container);
                if (connectionDetector.isURLReachable(ChangePasswordActivity.this)) {
                    new ChangePasswordTask().execute(passwordBox.getText().toString());
                }
                else {
                    progressBarUtil.showProgress(ChangePasswordActivity.this, false, mProgressView, container);
                    Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both boxes must be filled and hold the same password
     */
    private boolean valid() {
        String password = passwordBox.getText().toString();
        String confirmation = confirmPasswordBox.getText().toString();
        if (password.equals("") || confirmation.equals("")) {
            MessageUtil.showAlert(ChangePasswordActivity.this, "Missing Password!", "Please enter the password and its confirmation.");
            return false;
        }
        if (!password.equals(confirmation)) {
            MessageUtil.showAlert(ChangePasswordActivity.this, "Passwords Do Not Match!", "Please enter the same password in both boxes.");
            return false;
        }
        return true;
    }

    /**
     * The ChangePasswordTask returns 1 when the server saved the password and 0 otherwise
     */
    public class ChangePasswordTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... password) {
            int result = 0;
            try {
                result = new WebService().changePassword(ChangePasswordActivity.this, password[0]);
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
            progressBarUtil.showProgress(ChangePasswordActivity.this, false, mProgressView, container);
            Log.i("GBACARD", "changePassword result: " + result);
            if (result == 1) {
                Toast.makeText(ChangePasswordActivity.this, "Password changed", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else {
                MessageUtil.showAlert(ChangePasswordActivity.this, "An Error Occurred!", "The password could not be changed. Please try again.");
            }
        }
    }
}
