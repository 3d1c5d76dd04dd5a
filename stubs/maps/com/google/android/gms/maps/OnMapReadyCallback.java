// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (Play services are not
// served as jars): told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
