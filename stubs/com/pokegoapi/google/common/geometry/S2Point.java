package com.pokegoapi.google.common.geometry;

/** Stand-in for the game client library's copy of S2: hands on to io.sgr's S2 library. */
public class S2Point extends com.google.common.geometry.S2Point {
    S2Point(com.google.common.geometry.S2Point point) {
        super(point.get(0), point.get(1), point.get(2));
    }
}
