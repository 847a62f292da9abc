/*
 * Each method wraps the io.sgr result in a new S2CellId, and equality goes through the wrapped id.
 */
package com.pokegoapi.google.common.geometry;

/** Stand-in for the game client library's copy of S2: hands on to io.sgr's S2 library. */
public final class S2CellId {
    final com.google.common.geometry.S2CellId cellId;

    private S2CellId(com.google.common.geometry.S2CellId cellId) {
        this.cellId = cellId;
    }

    public static S2CellId fromLatLng(S2LatLng latLng) {
        return new S2CellId(com.google.common.geometry.S2CellId.fromLatLng(latLng));
    }

    public long id() {
        return cellId.id();
    }

    public S2CellId parent(int level) {
        return new S2CellId(cellId.parent(level));
    }

    public S2CellId prev() {
        return new S2CellId(cellId.prev());
    }

    public S2CellId next() {
        return new S2CellId(cellId.next());
    }

    public S2CellId childBegin() {
        return new S2CellId(cellId.childBegin());
    }

    public S2CellId childEnd() {
        return new S2CellId(cellId.childEnd());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof S2CellId && cellId.equals(((S2CellId) o).cellId);
    }

    @Override
    public int hashCode() {
        return cellId.hashCode();
    }
}
