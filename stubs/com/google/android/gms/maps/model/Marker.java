package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for the map library's marker: kept on its map until removed. */
public final class Marker {
    private final List<Marker> map;
    private final MarkerOptions options;
    private LatLng position;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.getTitle();
    }

    /**
     * The real marker gives no options back.
     */
    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        map.remove(this);
    }
}
