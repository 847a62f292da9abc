package com.google.android.gms.maps.model;

/** Stand-in for the map library's ground overlay description. */
public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private LatLng location;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /**
     * Size and transparency are dropped, unlike the real options.
     */
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        this.location = location;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLng getLocation() {
        return location;
    }
}
