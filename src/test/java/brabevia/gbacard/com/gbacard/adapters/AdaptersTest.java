/*
 * Exercises three list adapters, directly or through their screen. It checks name filtering in
 * ContactUserAdapter, row colours for selected contacts in ContactFragmentAdapter, and the titles
 * the settings list shows. Rows are read by building or binding views and reading their TextViews,
 * so the tests follow the layouts' view ids.
 */
package brabevia.gbacard.com.gbacard.adapters;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brabevia.gbacard.com.gbacard.AppTestSupport;
import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.activities.SettingActivity;
import brabevia.gbacard.com.gbacard.models.Contact;

import static org.junit.Assert.assertEquals;

public class AdaptersTest extends AppTestSupport {

    @Test
    public void contactUserAdapterFiltersBySubstringIgnoringCaseAndEmptyRestoresAll() {
        // Wrapped in an ArrayList, which, unlike Arrays.asList, can be cleared and refilled if the
        // adapter filters in place.
        List<Contact> shown = new ArrayList<>(Arrays.asList(person("John", "Smith"), person("Ada", "Obi"), person("Joan", "Smithers")));
        ContactUserAdapter adapter = new ContactUserAdapter(shown, app);

        adapter.filter("SMITH");
        assertEquals(Arrays.asList("John Smith", "Joan Smithers"), names(adapter));
        // "hn s" spans the end of the first name, the space and the start of the last name, so
        // matching runs against the full name string.
        adapter.filter("hn s");
        assertEquals(Arrays.asList("John Smith"), names(adapter));
        adapter.filter("zz");
        assertEquals(0, adapter.getCount());
        // An empty query brings back all three contacts in their original order.
        adapter.filter("");
        assertEquals(Arrays.asList("John Smith", "Ada Obi", "Joan Smithers"), names(adapter));
    }

    @Test
    public void contactFragmentAdapterColoursSelectedAndNormalRows() {
        Contact picked = person("Ada", "Obi");
        Contact other = person("Bola", "Ade");
        // The selected list holds the same instance as the first row.
        ContactFragmentAdapter adapter = new ContactFragmentAdapter(app, Arrays.asList(picked, other), new ArrayList<>(Arrays.asList(picked)));
        ContactFragmentAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals(ContextCompat.getColor(app, R.color.list_item_selected_state), background(row));
        assertEquals("Ada Obi", row.fullName.getText().toString());
        // Rebinding the same holder to an unselected contact must reset the colour rather than
        // keep the selected one.
        adapter.onBindViewHolder(row, 1);
        assertEquals(ContextCompat.getColor(app, R.color.list_item_normal_state), background(row));
        assertEquals("Bola Ade", row.fullName.getText().toString());
    }

    @Test
    public void settingsAdapterShowsTheSettingTitles() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        RecyclerView rows = settings.findViewById(R.id.settings_recycler_view);
        List<String> titles = new ArrayList<>();
        // getChildCount counts only rows laid out on screen, so this relies on all five settings
        // fitting.
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.setting_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Edit Profile", "Invite a Friend", "Rate Us", "Send Feedback", "About"), titles);
    }

    private static Contact person(String first, String last) {
        Contact contact = new Contact();
        contact.setFirstName(first);
        contact.setLastName(last);
        contact.setFullName(first + " " + last);
        return contact;
    }

    private List<String> names(ContactUserAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes getView inflate a new row each time.
            names.add(((TextView) adapter.getView(i, null, new FrameLayout(app)).findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }

    private static int background(ContactFragmentAdapter.MyViewHolder row) {
        // The row background is expected to be a plain ColorDrawable.
        return ((ColorDrawable) row.relativeLayout_listitem.getBackground()).getColor();
    }
}
