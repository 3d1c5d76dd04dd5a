// Stand-in for Amazon Maps' com.amazon.geo.maps.Overlay (the SDK is not served by any registry):
// something drawn over a MapView.
package com.amazon.geo.maps;

public abstract class Overlay {

    /** Called with the tapped point; true when the overlay handled the tap. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
