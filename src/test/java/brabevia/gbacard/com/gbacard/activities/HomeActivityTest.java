/*
 * Robolectric tests that start HomeActivity after a test login and check its two tabs, the sync
 * alarm it schedules, the settings menu item, and that tapping a row in either list opens the
 * right screen. Data is seeded through Preferences and the two SQLite handlers before start.
 * Results are read from views, from the shadow AlarmManager and from the next started intent. The
 * tap helper drives rows with raw touch events rather than performClick, so the rows must already
 * be laid out when it runs.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.databaseHandlers.BusinessCardsDatabaseHandler;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.receivers.SyncBroadcastReceiverOld;
import brabevia.gbacard.com.gbacard.utils.others.Constants;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestSupport {

    @Test
    public void homeShowsTheRequestedTabSetsTheSyncAlarmAndOpensSettings() {
        logIn(51, "Ada Obi", "0803051", "ada51@example.com");
        HomeActivity home = start(HomeActivity.class, new Intent()
                .putExtra(Constants.VIEW_PAGER_POSITION, Constants.RECEIVED_CARDS_POSITION));

        TabLayout tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.container);
        assertEquals(2, tabs.getTabCount());
        assertEquals(2, pager.getAdapter().getCount());
        // The requested position must be applied to both the tab strip and the pager.
        assertEquals(Constants.RECEIVED_CARDS_POSITION, tabs.getSelectedTabPosition());
        assertEquals(Constants.RECEIVED_CARDS_POSITION, pager.getCurrentItem());

        // Starting the activity is expected to schedule a repeating alarm whose interval matches
        // the stored sync interval and whose PendingIntent targets SyncBroadcastReceiverOld;
        // getNextScheduledAlarm reads the first one queued.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(new Preferences(app).getSyncInterval(), alarm.getIntervalMs());
        assertEquals(SyncBroadcastReceiverOld.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Clicking the settings item through the shadow activity must launch SettingActivity.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void homeTabShowsTheUsersCardAndATapOpensTheProfile() {
        Contact user = logIn(52, "Ada Obi", "0803052", "ada52@example.com");
        // The company name is changed on the returned Contact and saved again before start, so the
        // row can only show Obi Works if the home tab reads the stored details.
        user.setCompanyName("Obi Works");
        new Preferences(app).saveUserDetails(user);
        HomeActivity home = start(HomeActivity.class, new Intent());

        // With only the logged-in user set up, exactly one business card is expected in the local
        // database, and row 0 of the home list shows it.
        assertEquals(1, new BusinessCardsDatabaseHandler(app).getAllBusinessCardsFromSQLiteDB().size());
        RecyclerView cards = home.findViewById(R.id.home_recycler_view);
        View row = cards.getChildAt(0);
        assertEquals("Ada Obi", ((TextView) row.findViewById(R.id.fullName)).getText().toString());
        assertEquals("Obi Works", ((TextView) row.findViewById(R.id.companyName)).getText().toString());

        tap(cards, 0);
        assertEquals(UserProfileActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void receivedCardsTabListsStoredContactsAndATapOpensTheContact() {
        logIn(53, "Ada Obi", "0803053", "ada53@example.com");
        ContactsDatabaseHandler contacts = new ContactsDatabaseHandler(app);
        contacts.addContactToSQLiteDB(contact("Zik Azikiwe", "Zik Ltd"));
        contacts.addContactToSQLiteDB(contact("Bola Ade", "Ade & Sons"));
        HomeActivity home = start(HomeActivity.class, new Intent()
                .putExtra(Constants.VIEW_PAGER_POSITION, Constants.RECEIVED_CARDS_POSITION));

        RecyclerView cards = home.findViewById(R.id.received_cards_recycler_view);
        assertEquals(2, cards.getChildCount());
        // Bola Ade is expected first although it was stored second, so the list is not in
        // insertion order; row 1 is then Zik Azikiwe with Zik Ltd.
        assertEquals("Bola Ade", ((TextView) cards.getChildAt(0).findViewById(R.id.fullName)).getText().toString());
        assertEquals("Zik Ltd", ((TextView) cards.getChildAt(1).findViewById(R.id.companyName)).getText().toString());

        tap(cards, 1);
        Intent opened = nextStarted(home);
        assertEquals(ContactProfileActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen receives the tapped contact as a Serializable extra under
        // contactDetail, and tapping index 1 must carry Zik Azikiwe, not the first row.
        assertEquals("Zik Azikiwe", ((Contact) opened.getSerializableExtra("contactDetail")).getFullName());
    }

    /**
     * Builds an unsaved Contact with only a name and a company, which is enough for the
     * received-cards rows.
     */
    private static Contact contact(String fullName, String company) {
        Contact contact = new Contact();
        contact.setFullName(fullName);
        contact.setCompanyName(company);
        return contact;
    }

    /** Down and up at the row's centre, after the double-tap timeout (else a second tap is a double tap). */
    static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        View row = list.getChildAt(position);
        // The centre is taken in the RecyclerView's own coordinates because the events go to the
        // list, not the row; a row at left 0 with width 720 gives x = 360.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down by 50 ms at the same point, so the pair reads as one short press with no
        // movement.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards lets the work the tap triggered finish before the caller inspects the
        // next started activity.
        idle();
    }
}
