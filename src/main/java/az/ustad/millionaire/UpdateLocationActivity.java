/*
 * Lets the user choose their location with the Play Services place picker and saves the chosen
 * place. The picker opens centred on the cached location, or on a default from string resources.
 * onLocation opens the picker, and onActivityResult takes the chosen place and calls saveLocation.
 * saveLocation uploads the coordinates and name, caches the coordinates for the next picker,
 * finishes, and usually opens the scores screen.
 */
package az.ustad.millionaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import az.ustad.millionaire.Service.LocalDataHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.Util.BaseActivity;
import az.ustad.millionaire.webmodel.PwmReqUpdateLocation;
import az.ustad.millionaire.webmodel.PwmStatus;
import az.ustad.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class UpdateLocationActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Set in onActivityResult; saveLocation reads it and is called only once it is non-null.
     */
    Place place = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_update_location);
    }

    /**
     * Forwards the three filter extras to the scores screen and also finishes this activity.
     */
    private void ShowScores() {
        Intent i = new Intent(this, FacebookScoresActivity.class);
        i.putExtra("ListType", getIntent().getStringExtra("ListType"));
        i.putExtra("FilterType", getIntent().getStringExtra("FilterType"));
        i.putExtra("FilterValue", getIntent().getStringExtra("FilterValue"));
        startActivity(i);
        finish();
    }

    public void onLocation(View v) {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        String lat = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);
        String lon = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon);
        LatLngBounds.Builder bound = new LatLngBounds.Builder();

        // A cached latitude is expected to come with a parsable cached longitude, since
        // saveLocation writes both.
        if (lat != null && !lat.isEmpty()) {
            bound.include(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
        } else {
            // The default centre is not added as a point itself; the four corners below still give
            // a box around it.
            lat = getString(R.string.str_location_lat);
            lon = getString(R.string.str_location_lon);
        }

        // Bounds of roughly 0.05 degrees around the point
        bound.include(new LatLng(Double.valueOf(lat) + 0.05, Double.valueOf(lon) + 0.05));
        bound.include(new LatLng(Double.valueOf(lat) - 0.05, Double.valueOf(lon) - 0.05));
        bound.include(new LatLng(Double.valueOf(lat) + 0.05, Double.valueOf(lon) - 0.05));
        bound.include(new LatLng(Double.valueOf(lat) - 0.05, Double.valueOf(lon) + 0.05));

        // Example: centre 40.40, 49.80 gives a box from 40.35 to 40.45 in latitude and 49.75 to
        // 49.85 in longitude, and the picker opens on that area.
        builder.setLatLngBounds(bound.build());

        // Any failure to build or start the picker intent is swallowed, so the tap then does
        // nothing.
        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (Exception e) {

        }
    }

    /**
     * Requires place to be set. The response listener reads the status message without acting on
     * it.
     */
    public void saveLocation() {
        WebServiceClientVolley webServiceClientVolley = new WebServiceClientVolley();
        PwmReqUpdateLocation updateLocation = new PwmReqUpdateLocation();

        updateLocation.setAppId(UtilHelper.GetWebServiceAppId());
        updateLocation.setUserId(UtilHelper.GetUserId());
        // Coordinates are sent as decimal strings, in the same form that is cached below.
        updateLocation.setLocationLat(String.valueOf(place.getLatLng().latitude));
        updateLocation.setLocationLon(String.valueOf(place.getLatLng().longitude));
        updateLocation.setLocationName(String.valueOf(place.getName()));

        webServiceClientVolley.updateLocation(updateLocation, new Response.Listener<PwmStatus>() {
            @Override
            public void onResponse(PwmStatus response) {
                response.getMessage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilHelper.ShowMessage(getString(R.string.str_internetwarning));
            }
        });

        // The cache is written right away without waiting for the server, so the next picker opens
        // around this place even if the upload fails (the error listener then shows the internet
        // warning).
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLon, String.valueOf(place.getLatLng().longitude));
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLat, String.valueOf(place.getLatLng().latitude));

        finish();
        // The scores screen opens unless the caller passed ReturnMain "1"; otherwise finishing
        // alone returns to the caller.
        String mycall = getIntent().getStringExtra("ReturnMain");
        if (mycall == null || !mycall.equals("1"))
            ShowScores();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or another request code is ignored, leaving place and the cache
        // untouched.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                place = PlacePicker.getPlace(this, data);
                // A missing place after an OK result shows a warning instead of saving.
                if (place != null)
                    saveLocation();
                else
                    Toast.makeText(this, getString(R.string.str_warninglocation), Toast.LENGTH_LONG).show();
            }
        }
    }
}
