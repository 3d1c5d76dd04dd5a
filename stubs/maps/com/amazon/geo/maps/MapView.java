// Stand-in for Amazon Maps' com.amazon.geo.maps.MapView (the SDK is not served by any registry).
// It renders no map: it shows a plain placeholder and keeps the overlays, centre, zoom and
// satellite mode the app gives it, so that they can be read back. Like the real view it is a
// ViewGroup, so overlays may add views (balloons) to it.
package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private boolean satellite;
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC8));
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setSatellite(boolean satellite) {
        this.satellite = satellite;
    }

    public boolean isSatellite() {
        return satellite;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }
}
