package com.britelio;

import android.content.res.Resources;

import com.britelio.library.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * Stands in for a white-label app's override of the supplier_id string: the library ships "0";
 * a branded build ships its supplier's id.
 */
@Implements(Resources.class)
public class BrandedResources extends ShadowResources {

    @RealObject
    private Resources resources;

    /** The supplier the build is branded for (the server has 503 at one location, 501 at several). */
    protected String supplierId() {
        return "503";
    }

    @Implementation
    protected String getString(int id) {
        return id == R.string.supplier_id ? supplierId() : resources.getText(id).toString();
    }
}
