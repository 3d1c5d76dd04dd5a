// Stand-in for Amazon Maps' com.amazon.geo.maps.MapActivity (the SDK is not served by any
// registry): the Activity that hosts a MapView.
package com.amazon.geo.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
