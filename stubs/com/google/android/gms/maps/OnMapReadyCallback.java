package com.google.android.gms.maps;

/** Stand-in for the map library's callback. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
