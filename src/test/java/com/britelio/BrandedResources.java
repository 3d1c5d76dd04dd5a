package com.britelio;

import android.content.res.Resources;

import com.britelio.library.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * Stands in for a white-label app's override of the supplier_id string (DESIGN.md §4): the
 * library ships "0"; a branded build ships its supplier's id.
 */
@Implements(Resources.class)
public class BrandedResources extends ShadowResources {

    static String supplierId = "503";

    @RealObject
    private Resources resources;

    @Implementation
    protected String getString(int id) {
        return id == R.string.supplier_id ? supplierId : resources.getText(id).toString();
    }
}
