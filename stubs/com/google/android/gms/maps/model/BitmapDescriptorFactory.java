package com.google.android.gms.maps.model;

/** Stand-in for the map library's image factory. */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        // The real factory first needs the maps initialized.
        return new BitmapDescriptor(resourceId);
    }
}
