package com.google.android.gms.maps.model;

/** Stand-in for the map library's image: the drawable resource it is made from. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The real descriptor exposes no resource id.
     */
    public int getResourceId() {
        return resourceId;
    }
}
