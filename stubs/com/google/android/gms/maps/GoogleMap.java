package com.google.android.gms.maps;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map library's map, which needs Google Play services on a device to draw: it
 * keeps what is on the map, so that a run can read it and play a user's long press and drag.
 */
public final class GoogleMap {
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerDragListener onMarkerDragListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(groundOverlays, options);
        groundOverlays.add(overlay);
        return overlay;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    /**
     * The real GoogleMap offers no list of its markers; this getter, like getGroundOverlays,
     * longClick and drag, exists only in this stub.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<GroundOverlay> getGroundOverlays() {
        return groundOverlays;
    }

    /** Plays a user's long press on the map. */
    public void longClick(LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    /** Plays a user's drag of a draggable marker to a new point. */
    public void drag(Marker marker, LatLng to) {
        if (onMarkerDragListener != null && marker.getOptions().isDraggable()) {
            onMarkerDragListener.onMarkerDragStart(marker);
            marker.setPosition(to);
            // Fires onMarkerDrag once, where a real drag fires it again and again while the marker
            // moves.
            onMarkerDragListener.onMarkerDrag(marker);
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }
}
