/*
 * Settings menu drawn as a RecyclerView over a list of titled Settings rows. setUpViews creates
 * the adapter on the shared settingsList, and setUpSettings then fills that list and refreshes the
 * adapter. A touch listener dispatches on the row position to open the profile editor or the
 * invite screen, show the rate dialog, ask for feedback, or show the app version. Feedback is sent
 * by SendFeedbackTask only after the server is found reachable, and its result is reported in a
 * toast.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.adapters.SettingsAdapter;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.Settings;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.others.BaseActivity;
import brabevia.gbacard.com.gbacard.utils.others.PropertyUtil;
import brabevia.gbacard.com.gbacard.utils.others.RateUsUtil;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;
import brabevia.gbacard.com.gbacard.utils.views.MessageUtil;
import brabevia.gbacard.com.gbacard.utils.views.RecyclerItemClickListener;
import brabevia.gbacard.com.gbacard.webservices.WebService;

/**
 * The settings menu. The rows are handled by their position, so the order of the titles in
 * setUpSettings must match the switch in setUpListeners.
 */
public class SettingActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to SettingsAdapter, so rows added to it later show once the
     * adapter is notified.
     */
    private List<Settings> settingsList = new ArrayList<>();
    private ConnectionDetector connectionDetector;
    private Preferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Needed to make APIs call from the main UI thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // setUpViews must run before setUpSettings, which reaches the adapter through
        // recyclerView.getAdapter().
        setUpViews();
        setUpSettings();
        setUpListeners();
        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);
    }

    private void setUpViews() {
        recyclerView = (RecyclerView) findViewById(R.id.settings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SettingsAdapter(settingsList));
        connectionDetector = new ConnectionDetector(getApplicationContext());
        pref = new Preferences(getApplicationContext());
    }

    private void setUpSettings() {
        // Array index equals row position: 0 Edit Profile, 1 Invite a Friend, 2 Rate Us, 3 Send
        // Feedback, 4 About.
        String[] titles = {"Edit Profile", "Invite a Friend", "Rate Us", "Send Feedback", "About"};
        for (String title : titles) {
            Settings settings = new Settings();
            settings.setSettingTitle(title);
            settingsList.add(settings);
        }
        // The adapter was bound while the list was still empty, so it has to be told that rows
        // were added.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void setUpListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any position without a case does nothing.
                switch (position) {
                    case 0:
                        // EditUserProfileActivity compares previousScreen with the class name to
                        // come back here on save or cancel
                        Intent editIntent = new Intent(SettingActivity.this, EditUserProfileActivity.class);
                        // The stored user details go along so the editor opens already filled in.
                        editIntent.putExtra("contactDetail", pref.getUserDetails());
                        editIntent.putExtra("previousScreen", SettingActivity.class.getName());
                        startActivity(editIntent);
                        break;
                    case 1:
                        startActivity(new Intent(SettingActivity.this, InviteFriendActivity.class));
                        break;
                    case 2:
                        RateUsUtil.showRateUsDialogNow(SettingActivity.this);
                        break;
                    case 3:
                        showFeedbackDialog();
                        break;
                    case 4:
                        showAbout();
                        break;
                }
            }
        }));
    }

    private void showFeedbackDialog() {
        // Declared final so the dialog's click listener can read the typed text when Send is
        // pressed.
        final EditText feedbackBox = new EditText(this);
        feedbackBox.setHint(R.string.feedback_dialog_hint);

        new AlertDialog.Builder(this)
                .setTitle(R.string.feedback_dialog_title)
                .setView(feedbackBox)
                .setPositiveButton(R.string.feedback_dialog_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read only after the reachability answer comes back, and it
                        // is sent exactly as typed.
                        connectionDetector.checkURLReachable(SettingActivity.this, new ConnectionDetector.OnURLReachabilityListener() {
                            @Override
                            public void onURLReachability(boolean reachable) {
                                if (reachable) {
                                    new SendFeedbackTask().execute(feedbackBox.getText().toString());
                                } else {
                                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.feedback_dialog_cancel, null)
                .show();
    }

    private void showAbout() {
        try {
            // Any exception while reading the version is caught and logged, and then no About
            // alert is shown.
            MessageUtil.showAlert(this, "About", "Version " + PropertyUtil.getVersionNameProperty("versionName", this));
        }
        catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * The SendFeedbackTask returns 1 when the server stored the feedback and 0 otherwise
     */
    public class SendFeedbackTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... message) {
            // Stays 0 when sendFeedback throws, so the toast reports the feedback as not sent.
            int result = 0;
            try {
                result = new WebService().sendFeedback(SettingActivity.this, message[0]);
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
            Log.i("GBACARD", "sendFeedback result: " + result);
            // Only the code 1 counts as sent; every other value gives the "not sent" toast.
            Toast.makeText(SettingActivity.this, result == 1 ? "Feedback sent" : "Feedback not sent", Toast.LENGTH_SHORT).show();
        }
    }
}
