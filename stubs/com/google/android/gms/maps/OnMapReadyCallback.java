// Stand-in for the Maps SDK's OnMapReadyCallback (stubs/): receives the map of a SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
