package com.pokegoapi.google.common.geometry;

/** Stand-in for the game client library's copy of S2: hands on to io.sgr's S2 library. */
public final class S2Cell {
    private final com.google.common.geometry.S2Cell cell;

    public S2Cell(S2CellId id) {
        cell = new com.google.common.geometry.S2Cell(id.cellId);
    }

    public S2Point getCenter() {
        return new S2Point(cell.getCenter());
    }
}
