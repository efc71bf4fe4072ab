// Stand-in for the Maps SDK's CameraUpdateFactory (stubs/). There is no rendered view, so a bounds update
// centres on the bounds at the zoom where their larger span fills a 256-unit wide world map; padding is not applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, bounds.northeast.longitude - bounds.southwest.longitude);
        return new CameraUpdate(bounds.getCenter(), (float) (Math.log(360 / span) / Math.log(2)));
    }
}
