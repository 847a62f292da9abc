package com.pokegoapi.google.common.geometry;

/** Stand-in for the game client library's copy of S2: hands on to io.sgr's S2 library. */
public class S2LatLng extends com.google.common.geometry.S2LatLng {
    private S2LatLng(com.google.common.geometry.S2LatLng latLng) {
        super(latLng.lat(), latLng.lng());
    }

    public static S2LatLng fromDegrees(double latDegrees, double lngDegrees) {
        return new S2LatLng(com.google.common.geometry.S2LatLng.fromDegrees(latDegrees, lngDegrees));
    }
}
