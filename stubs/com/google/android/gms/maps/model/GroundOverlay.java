package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for the map library's ground overlay: kept on its map until removed. */
public final class GroundOverlay {
    private final List<GroundOverlay> map;
    private final GroundOverlayOptions options;

    public GroundOverlay(List<GroundOverlay> map, GroundOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    /**
     * The real overlay gives no options back.
     */
    public GroundOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.remove(this);
    }
}
