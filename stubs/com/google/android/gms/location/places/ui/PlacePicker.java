// Stand-in for Play services' PlacePicker (stubs/): no map screen, no network. IntentBuilder gives the Intent of
// the picker screen (action "com.google.android.gms.location.places.ui.PICK_PLACE", with the bounds to show as
// the double[] extra "bounds" = {south, west, north, east}) to start for a result. A run or a test completes the
// pick by handing back to onActivityResult an Intent with the extras "lat" and "lon" (doubles) and "name"
// (String); getPlace reads it, and gives null when the Intent holds no "lat".
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra("lat"))
            return null;
        return new Place(new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0)), intent.getStringExtra("name"));
    }

    public static class IntentBuilder {

        private final Intent intent = new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            intent.putExtra("bounds", new double[]{bounds.southwest.latitude, bounds.southwest.longitude,
                    bounds.northeast.latitude, bounds.northeast.longitude});
            return this;
        }

        public Intent build(Activity activity) {
            return intent;
        }
    }
}
