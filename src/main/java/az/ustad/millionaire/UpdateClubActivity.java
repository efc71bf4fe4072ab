/*
 * Lets the user pick a club, or, once country data is loaded, a country and then one of its
 * cities, all in one ListView, and saves the pick. Without country data the list shows club names
 * and a click sets Selected directly. With country data, a click in the country tab sets Selected
 * and switches the list to that country's cities. onSave caches Selected, sends it with the user's
 * login profile in a web request, finishes, and usually opens the scores screen with the extras
 * this activity was started with.
 */
package az.ustad.millionaire;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import az.ustad.millionaire.Model.CountryItem;
import az.ustad.millionaire.Service.BillingHelper;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;
import az.ustad.millionaire.webmodel.PwmReqUserLogin;
import az.ustad.millionaire.webmodel.PwmRespUserLogin;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpdateClubActivity extends BaseActivity {

    /**
     * The chosen club or country name; onSave refuses to go on while it is null.
     */
    String Selected = null;
    ListView lvList;
    /**
     * Holds ", " plus the clicked city name in the city tab, and is cleared whenever a new country
     * is clicked.
     */
    String city = "";
    /**
     * Country data parsed by ReadFile; while it is null the screen works in club mode and every
     * branch falls back to the club array.
     */
    List<CountryItem> countryItems = null;
    /**
     * Which list is shown; it is set only after a list is displayed, so it stays on the old tab
     * when a country has no cities.
     */
    Tab activeTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_update_club);

        lvList = (ListView) findViewById(R.id.updatecity_lvList);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With single-choice mode set in RefreshList, the highlight follows the last
                // clicked row.
                view.setSelected(true);
                if (countryItems != null) {
                    // onCreate always sets activeTab through one of the two select methods, so it
                    // is non-null here.
                    if (activeTab.equals(Tab.Country)) {
                        Selected = (String) lvList.getItemAtPosition(position);
                        city = "";
                        // Switches straight to the clicked country's cities; if it has none,
                        // onSelectCity returns early and the country list stays.
                        onSelectCity(null);
                    } else {
                        city = (String) lvList.getItemAtPosition(position);
                        city = ", " + city;
                    }
                } else {
                    Selected = (String) lvList.getItemAtPosition(position);
                }
            }
        });

        // Country mode starts on the country list, club mode on the club list shown through
        // onSelectCity.
        if (countryItems != null) {
            onSelectCountry(null);
        } else {
            onSelectCity(null);
        }
    }

    /**
     * Reads the raw country resource line by line, joining lines without separators, and parses
     * the JSON with Gson into the CountryItem list; an IOException leaves countryItems as it was.
     */
    public void ReadFile() {
        try {
            Resources res = getResources();
            InputStream in_s = res.openRawResource(R.raw.country);

            BufferedReader r = new BufferedReader(new InputStreamReader(in_s));
            StringBuilder total = new StringBuilder();
            String line;
            try {
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
            } finally {
                // Closing in finally releases the stream even when a read fails.
                r.close();
            }

            String json = total.toString();

            Type listType = new TypeToken<ArrayList<CountryItem>>() {
            }.getType();
            countryItems = UtilHelper.gson.fromJson(json, listType);

        } catch (IOException ex) {
        }
    }


    /**
     * Passes the three list-filter extras received by this activity on to the scores screen
     * unchanged.
     */
    private void ShowScores() {
        Intent i = new Intent(this, FacebookScoresActivity.class);
        i.putExtra("ListType", getIntent().getStringExtra("ListType"));
        i.putExtra("FilterType", getIntent().getStringExtra("FilterType"));
        i.putExtra("FilterValue", getIntent().getStringExtra("FilterValue"));
        startActivity(i);
    }

    public void RefreshList(List<String> items) {
        // Each row uses row_city_list and shows its string in the city_name view.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_city_list, R.id.city_name, items);

        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setAdapter(adapter);
    }

    public void onSelectCity(View view) {

        if (countryItems != null) {
            // GetCities returns an empty list for an unknown or null country; then neither the
            // list nor the tab changes.
            List<String> items = GetCities(countryItems, Selected);
            if (items.size() == 0)
                return;
            RefreshList(items);
        } else {
            RefreshList(UtilHelper.GetList(R.string.array_club));
        }
        activeTab = Tab.City;
    }

    public void onSelectCountry(View view) {

        if (countryItems != null) {
            // This list is changed in place below, so GetList must hand back a modifiable list.
            final List<String> items = UtilHelper.GetList(R.string.array_country);
            final List<String> countries = GetCountries(countryItems);

            // Move the countries known from the file to the top of the list
            for (int i = 0; i < items.size(); i++) {
                if (countries.contains(items.get(i))) {
                    items.remove(i);
                    // Stepping back after a removal rechecks the element that shifted into index
                    // i, so adjacent matches are not skipped.
                    i--;
                }
            }

            // Example: array [A, B, C] and file countries [C, D] leave [A, B] after removal, then
            // become [C, D, A, B]; file countries come first in file order, even ones missing from
            // the array.
            items.addAll(0, countries);
            RefreshList(items);
        } else {
            RefreshList(UtilHelper.GetList(R.string.array_country));
        }

        activeTab = Tab.Country;
    }

    public void onSave(View view) {
        if (Selected != null) {

            // The pick is cached before the request is sent, so it is kept even if the upload
            // fails.
            localDataHelper.SetData(LocalDataHelper.CacheClubName, Selected);

            WebServiceClientVolley webServiceClientVolley = new WebServiceClientVolley();
            PwmReqUserLogin userLogin = new PwmReqUserLogin();

            userLogin.setFbId(UtilHelper.GetFbId());
            userLogin.setGoogleId(UtilHelper.GetGoogleUserId());
            userLogin.setAppId(UtilHelper.GetWebServiceAppId());
            userLogin.setDeviceId(UtilHelper.GetDeviceId());
            userLogin.setUserEmail(UtilHelper.GetEmailAddress());

            // Example: user name "Ali" and pick "Neftchi" send "Ali#:Neftchi"; a one-character
            // pick sends the plain user name.
            if (Selected != null && Selected.length() > 1)
                userLogin.setUserName(UtilHelper.GetUsername() + "#:" + Selected);
            else
                userLogin.setUserName(UtilHelper.GetUsername());

            userLogin.setUserInfo(BillingHelper.GetUserBillingInfo());
            userLogin.setUserPhotoUrl(UtilHelper.GetPictureUrl());
            userLogin.setUserId(UtilHelper.GetUserId());

            // The request is fire-and-forget: the activity finishes before any reply arrives, and
            // an error only shows the internet warning.
            webServiceClientVolley.userLogin(userLogin, new Response.Listener<PwmRespUserLogin>() {
                @Override
                public void onResponse(PwmRespUserLogin response) {
                    if (response != null) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilHelper.ShowMessage(getString(R.string.str_internetwarning));
                }
            });

            // The scores screen opens unless the caller passed ReturnMain "1"; in that case
            // finishing alone returns to the caller.
            finish();
            String mycall = getIntent().getStringExtra("ReturnMain");
            if (mycall == null || !mycall.equals("1"))
                ShowScores();
        } else {
            Toast.makeText(this, getString(R.string.str_warningclub), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Linear search for the first entry whose CountryName equals the given name; it returns that
     * entry's own Cities list rather than a copy, so callers must not change it.
     */
    public List<String> GetCities(List<CountryItem> list, String country) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).CountryName.equals(country)) {
                return list.get(i).Cities;
            }
        }

        return new ArrayList<>();
    }

    /**
     * Country names in file order, duplicates kept.
     */
    public List<String> GetCountries(List<CountryItem> list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i).CountryName);
        }
        return items;
    }

    /**
     * The two lists the screen can show.
     */
    public static enum Tab {City, Country}
}
