/*
 * Lets the user pick a country from the regions libphonenumber supports and returns the pick to
 * the calling screen. loadCountries builds two parallel lists, region codes and display names,
 * both ordered by name, before the list view is bound to the names. A tap uses the row position to
 * read the matching entry from both lists, sets it as the result and closes the screen.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.utils.others.BaseActivity;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;

/**
 * Lists the countries libphonenumber knows, sorted by name. A tap returns the extra "country"
 * as "Name,CODE" (e.g. "Ghana,GH") to the calling screen.
 */
public class CountrySelectionActivity extends BaseActivity {
    /**
     * Parallel lists: countryNames.get(i) is always the display name of countryCodes.get(i), so
     * one position from the list view finds both.
     */
    private ListView countryListView;
    private List<String> countryCodes = new ArrayList<>();
    private List<String> countryNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);

        loadCountries();

        countryListView = (ListView) findViewById(R.id.country_list);
        // The adapter shows countryNames, so a row's position is also its index into countryCodes.
        countryListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countryNames));
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Joins name and code with a comma, so a pick of row i for "GH" returns
                // "Ghana,GH".
                intent.putExtra("country", countryNames.get(position) + "," + countryCodes.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Fills countryCodes and countryNames with the supported regions, in the order of the names
     */
    private void loadCountries() {
        // The supported regions are copied into a list so they can be sorted.
        List<String> codes = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                // Codes are ordered by their display names, not by the codes themselves, ignoring
                // case, so the names list comes out alphabetical.
                return GetCountryZipCode(first).compareToIgnoreCase(GetCountryZipCode(second));
            }
        });
        for (String code : codes) {
            countryCodes.add(code);
            countryNames.add(GetCountryZipCode(code));
        }
    }

    /**
     * Returns the display name of the country with the given region code, e.g. "Nigeria" for "NG"
     */
    public static String GetCountryZipCode(String code) {
        // The locale carries only a country, so getDisplayCountry gives that country's name in the
        // device's default language.
        return new Locale("", code.trim()).getDisplayCountry();
    }
}
