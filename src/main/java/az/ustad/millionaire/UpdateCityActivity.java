/*
 * Lets the player pick a city, optionally inside a country, and saves it as their location.
 * ReadFile loads a country/city list from a raw JSON resource into countryItems. When that works,
 * the screen opens on the country list and choosing a country switches to its cities. Otherwise a
 * plain city list from string resources is used. onSave sends the combined choice to the web
 * service, caches it locally, and may then open a scores screen filtered by it.
 */
package az.ustad.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import az.ustad.millionaire.Model.CountryItem;
import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;
import az.ustad.millionaire.webmodel.PwmReqUpdateCity;
import az.ustad.millionaire.webmodel.PwmStatus;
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

public class UpdateCityActivity extends BaseActivity {

    ListView lvList;

    /**
     * Holds the chosen country when the JSON list loaded, or the chosen city in the plain-list
     * case; city holds an optional ", City" suffix. For example "France" and ", Paris" combine
     * into "France, Paris".
     */
    String Selected = null;
    Button btnCity;
    Button btnCountry;
    String city = "";

    /**
     * Stays null when the raw file can't be read, which switches every handler to the plain
     * string-array lists.
     */
    List<CountryItem> countryItems = null;

    public enum Tab {
        City,
        Country;
    }

    /**
     * Set by onSelectCity or onSelectCountry; onCreate calls one of them, so it is non-null before
     * any item click.
     */
    Tab activeTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilHelper.LoadSettings();

        setContentView(R.layout.activity_update_city);

        ReadFile();

        lvList = (ListView) findViewById(R.id.updatecity_lvList);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                view.setSelected(true);

                if (countryItems != null) {
                    // Picking a country switches to its city list
                    if (activeTab.equals(Tab.Country)) {
                        // The country becomes Selected, any earlier city suffix is cleared and the
                        // city tab opens. If that country has no cities, onSelectCity returns
                        // early and the list stays on countries.
                        Selected = (String) lvList.getItemAtPosition(position);
                        city = "";
                        btnCity.setText(Selected);
                        onSelectCity(null);
                    } else {
                        // The ", " prefix lets Selected + city read as "Country, City".
                        city = (String) lvList.getItemAtPosition(position);
                        city = ", " + city;
                    }
                } else
                    Selected =
                            (String) lvList.getItemAtPosition(position);

            }
        });

        btnCity = (Button) findViewById(R.id.updatecity_btnCity);
        btnCountry = (Button) findViewById(R.id.updatecity_btnOtherCountry);

        // The city button starts disabled and blank; it is labelled with the country once one is
        // picked.
        if (countryItems != null) {
            onSelectCountry(null);
            btnCity.setEnabled(false);
            btnCity.setText("");
        } else {
            onSelectCity(null);
        }
    }

    /**
     * Joins the lines with no separators and parses them as a list of CountryItem; an IOException
     * leaves countryItems null.
     */
    public void ReadFile() {
        try (InputStream is = this.getResources().openRawResource(R.raw.country);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line, combineString = "";
            while ((line = reader.readLine()) != null)
                combineString = combineString + line;

            Type listType = new TypeToken<ArrayList<CountryItem>>() {
            }.getType();
            countryItems = UtilHelper.gson.fromJson(combineString, listType);
        } catch (IOException ignored) {

        }
    }

    private void ShowScores() {
        Intent intent;
        // The football package opens the club screen; any other package opens the Facebook scores
        // screen. ListType and FilterType are passed through from this activity's own intent.
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_futbol))) {
            intent = new Intent(this, UpdateClubActivity.class);
        } else {
            intent = new Intent(this, FacebookScoresActivity.class);
        }
        intent.putExtra("ListType", getIntent().getStringExtra("ListType"));
        intent.putExtra("FilterType", getIntent().getStringExtra("FilterType"));
        intent.putExtra("FilterValue", Selected + city);
        startActivity(intent);
    }

    public void RefreshList(List<String> arr) {
        ArrayAdapter<String> adapter;

        adapter = new ArrayAdapter<>(
                this, R.layout.row_city_list, R.id.city_name, arr);

        // Single-choice mode lets the list keep the picked row highlighted.
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lvList.setAdapter(adapter);

    }

    public void onSelectCity(View v) {
        if (countryItems != null) {

            List<String> items = GetCities(countryItems, Selected);

            // An empty city list returns before the list, buttons or activeTab change.
            if (items.size() == 0) {
                return;
            }

            RefreshList(items);
        } else {
            RefreshList(UtilHelper.GetList(R.string.array_city));
        }

        btnCity.setBackgroundResource(R.drawable.scores_button);
        btnCountry.setBackgroundResource(0);

        activeTab = Tab.City;
    }

    public void onSelectCountry(View v) {
        if (countryItems != null) {

            // The string-array countries are cleared for the Azercell package, so only the file's
            // countries remain there.
            List<String> countries = UtilHelper.GetList(R.string.array_country);
            if (UtilHelper.GetPackageName().equals(getString(R.string.package_azercell))) {
                countries.clear();
            }


            List<String> data = GetCountries(countryItems);

            // Drop duplicates, then put the file's countries first
            for (int i = 0; i < countries.size(); i++) {
                if (data.contains(countries.get(i))) {
                    countries.remove(i);
                    i--;
                }
            }

            countries.addAll(0, data);

            RefreshList(countries);
        } else {
            RefreshList(UtilHelper.GetList(R.string.array_country));
        }

        btnCity.setBackgroundResource(0);
        btnCountry.setBackgroundResource(R.drawable.scores_button);

        activeTab = Tab.Country;
    }

    public void onSave(View v) {
        if (Selected == null) {
            Toast.makeText(this, getString(R.string.str_warningcity), Toast.LENGTH_LONG).show();
        } else {
            // The request runs asynchronously: caching, finishing and opening scores happen at
            // once without waiting for the reply, and the reply's message is not used.
            WebServiceClientVolley client = new WebServiceClientVolley();
            PwmReqUpdateCity data = new PwmReqUpdateCity();
            data.setAppId(UtilHelper.GetWebServiceAppId());
            data.setUserId(UtilHelper.GetUserId());
            data.setCityName(Selected + city);
            client.updateCity(data, new Response.Listener<PwmStatus>() {
                @Override
                public void onResponse(PwmStatus response) {
                    String s = response.getMessage();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UtilHelper.ShowMessage(getString(R.string.str_internetwarning));
                }
            });
            localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity, Selected + city);
            finish();
            String str = getIntent().getStringExtra("ReturnMain");
            // The scores screen opens unless the caller passed ReturnMain "1".
            if (!(str != null && str.equals("1")))
                ShowScores();
        }
    }

    /**
     * Returns the Cities list of the first country whose name matches exactly, or a new empty list
     * when none matches.
     */
    public List<String> GetCities(List<CountryItem> data, String countryName) {
        for (int i = 0; i < data.size(); ++i) {
            if (data.get(i).CountryName.equals(countryName))
                return data.get(i).Cities;
        }

        return new ArrayList<>();
    }

    /**
     * Country names in file order, with no removal of duplicates.
     */
    public List<String> GetCountries(List<CountryItem> data) {
        List<String> countries = new ArrayList<String>();
        for (int i = 0; i < data.size(); ++i) {
            countries.add(data.get(i).CountryName);
        }

        return countries;
    }
}
