/*
 * Checks PokemonUtils' cell and point helpers directly against the S2 library, and checks that the
 * names resource loads through Robolectric's application and parses as JSON.
 */
package com.brivavex.pokemap.utils;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.geometry.S2CellId;
import com.google.common.geometry.S2LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PokemonUtilsTest {

    @Test
    public void cellIdsStartAtThePointsCellAndSurroundIt() {
        S2CellId cell = S2CellId.fromLatLng(S2LatLng.fromDegrees(55.75, 37.61)).parent(15);
        List<Long> ids = PokemonUtils.getCellIds(55.75, 37.61);
        assertEquals(21, ids.size());
        // The set has the same size, so no cell id is listed twice.
        assertEquals(21, new HashSet<>(ids).size());
        // The point's own level-15 cell comes first, then its neighbours along the S2 curve,
        // alternating before and after it.
        assertEquals(cell.id(), (long) ids.get(0));
        assertEquals(cell.prev().id(), (long) ids.get(1));
        assertEquals(cell.next().id(), (long) ids.get(2));
        assertEquals(cell.prev().prev().id(), (long) ids.get(3));
    }

    @Test
    public void squarePointsAreTheCellsChildren() {
        List<LatLng> points = PokemonUtils.getSquarePoints(55.75, 37.61);
        assertEquals(4, points.size());
        S2CellId cell = S2CellId.fromLatLng(S2LatLng.fromDegrees(55.75, 37.61)).parent(15);
        for (LatLng ll : points) {
            // Each point's level-15 parent must be the same cell as the center's.
            assertEquals(cell, S2CellId.fromLatLng(S2LatLng.fromDegrees(ll.latitude, ll.longitude)).parent(15));
        }
    }

    @Test
    public void pokemonNamesAreReadFromRaw() throws Exception {
        JSONObject names = new JSONObject(PokemonUtils.getPokemonNamesJSON(RuntimeEnvironment.getApplication()));
        assertEquals(151, names.length());
        // The keys are the numbers, written as strings.
        assertEquals("Pikachu", names.getString("25"));
    }
}
