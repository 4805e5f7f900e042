/*
 * Home screen with two tabs, "Home" and "Received Cards", backed by ViewPagerAdapter, plus a
 * settings menu and a repeating sync alarm for logged-in users. onCreate builds the tabs and
 * selects the one named by the VIEW_PAGER_POSITION extra. When pref reports a login, it calls
 * setUpSync, which runs BroadCastReceiverTask to schedule SyncBroadcastReceiverOld through
 * AlarmManager. The sync interval is read from preferences and handed to AlarmManager as
 * milliseconds.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Calendar;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.adapters.ViewPagerAdapter;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.receivers.SyncBroadcastReceiverOld;
import brabevia.gbacard.com.gbacard.utils.network.ConnectionDetector;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;

public class HomeActivity extends AppCompatActivity {
    private Preferences pref;
    private ProgressDialog pDialog;
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the login checks at the end of onCreate and the sync task both
        // read it.
        pref = new Preferences(this);

        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);

        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Needed to make APIs call from the main UI thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Log.i("GBACARD", "Home Activity");

        // onCreate already runs on the UI thread, and runOnUiThread executes the runnable
        // immediately in that case, so the tabs exist before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Getting the reference of views
                final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                tabLayout.addTab(tabLayout.newTab().setText("Home"));
                tabLayout.addTab(tabLayout.newTab().setText("Received Cards"));
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FAFAFA"));
                final ViewPager viewPager = (ViewPager) findViewById(R.id.container);
                // The page count comes from the tab count, 2 here, so tabs and pages stay
                // one-to-one. The tabs must be added before this line.
                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(adapter);
                // The two listeners keep both views in step: swiping a page selects its tab, and
                // selecting a tab moves the pager.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        Log.i("GBACARD", "tab.getPosition(): " + tab.getPosition());
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                Intent intent = getIntent();
                if (intent != null) {
                    // Defaults to 0, the "Home" tab, when the extra is absent.
                    int viewPagerPosition = intent.getIntExtra(Constants.VIEW_PAGER_POSITION, 0);
                    showTabByIndex(tabLayout, viewPager, viewPagerPosition);
                    Log.i("GBACARD", "viewPagerPosition: " + viewPagerPosition);
                }
            }
        });

        this.connectionDetector = new ConnectionDetector(HomeActivity.this);

        //Only set up sync if user is still logged in
        if (pref.isLoggedIn()) {
            setUpSync();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Any other item goes to the superclass.
            startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method that sets up the syncing of data using alarm manager
     */
    private void setUpSync() {
        Log.i("GBACARD", "Setup sync");

        // isLoggedIn is read again after checkLogin, so scheduling proceeds only if the login
        // still holds once checkLogin has run.
        this.pref.checkLogin();
        if (this.pref.isLoggedIn()) {
            //Start syncing
            new BroadCastReceiverTask().execute();
        }
    }

    /**
     * Method that sets a tab of the TabLayout (tabs) to be selected using the position of the required tab
     */
    private void showTabByIndex(TabLayout tabLayout, final ViewPager viewPager, int index) {
        try {
            // getTabAt returns null for an index outside 0 to 1, so an out-of-range extra leaves
            // the current selection unchanged.
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass of AsyncTask. Used to start the GbaCard sync.
     * 1. Gets the sync frequency from the preferences and uses it set sync
     */
    public class BroadCastReceiverTask extends AsyncTask<String, String, String> {

        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String[] params) {
            try {
                //Start the sync
                Log.i("GBACARD", "SYNC STARTED!!!!");
                // The interval is read each time the task runs, so a changed preference takes
                // effect at the next scheduling.
                long syncFrequency = pref.getSyncInterval();

                //Create intent and pending intent
                Intent myIntent = new Intent(HomeActivity.this, SyncBroadcastReceiverOld.class);
                PendingIntent pendingIntent;
                // Request code 0 and FLAG_UPDATE_CURRENT make each launch reuse the same
                // PendingIntent. setRepeating with an equal PendingIntent replaces the existing
                // alarm rather than adding a second one.
                pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                //Get alarm manager
                AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
                Log.i("GBACARD", "syncFrequency: " + syncFrequency);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The first trigger is today at 22:00, keeping the current seconds and
                // milliseconds. If the activity starts after that, say at 23:15, the time is
                // already past and AlarmManager fires at once, then repeats every syncFrequency
                // milliseconds.
                calendar.set(Calendar.HOUR_OF_DAY, 22);
                calendar.set(Calendar.MINUTE, 0);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), syncFrequency, pendingIntent);
            }
            catch (Exception e) {
                e.printStackTrace();
                MyApplication.getInstance().trackException(e);
            }
            // Nothing is returned, and onPostExecute only calls the superclass.
            return null;
        }

        @Override
        public void onPostExecute(String content) {
            super.onPostExecute(content);
        }
    }
}
