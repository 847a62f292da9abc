/*
 * Tests MapMarkersUtils against a fresh GoogleMap for each test: gym icons and titles per team
 * number, a single start marker, removable search overlays, and the name fallback for pokemon
 * markers. The remove methods take no map, so MapMarkersUtils keeps its own record of what it
 * adds.
 */
package com.brivavex.pokemap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivavex.pokemap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapMarkersUtilsTest {
    private final GoogleMap map = new GoogleMap();
    private final Context context = RuntimeEnvironment.getApplication();
    private final LatLng pos = new LatLng(55.75, 37.61);

    @Test
    public void gymMarkersShowTheTeam() {
        int[] icons = { R.drawable.ic_gym, R.drawable.ic_mystic_large, R.drawable.ic_valor_large,
                R.drawable.ic_instinct_large, R.drawable.ic_gym };
        String[] titles = { "Gym", "Mystic Gym", "Valor Gym", "Instinct Gym", "Gym" };
        // Numbers 1 to 3 choose a team, while 0 and the out-of-range 7 both give the plain gym.
        int[] types = { 0, 1, 2, 3, 7 };
        for (int i = 0; i < types.length; i++) {
            MapMarkersUtils.addGymMarkerOnMap(map, context, pos, types[i]);
            // Each add appends to the map, so marker i is the one just added.
            Marker marker = map.getMarkers().get(i);
            assertEquals(titles[i], marker.getTitle());
            assertEquals(icons[i], marker.getOptions().getIcon().getResourceId());
        }

        // Empties the map without being handed it.
        MapMarkersUtils.removeAllGymMarkerFromMap();
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void oneStartMarkerAndRemovableSearchMarkers() {
        MapMarkersUtils.addStartPointMarkerOnMap(map, context, pos);
        // A second start point replaces the first, leaving one marker at latitude 1.
        MapMarkersUtils.addStartPointMarkerOnMap(map, context, new LatLng(1, 2));
        assertEquals(1, map.getMarkers().size());
        assertEquals(1, map.getMarkers().get(0).getPosition().latitude, 0);

        MapMarkersUtils.addFullSearchMarkerOnMap(map, pos);
        MapMarkersUtils.addSearchMarkerOnMap(map, pos);
        // The full-search overlay and the search overlay are ground overlays, not markers.
        assertEquals(2, map.getGroundOverlays().size());
        MapMarkersUtils.removeAllSearchMarkerFromMap();
        assertTrue(map.getGroundOverlays().isEmpty());
    }

    @Test
    public void pokemonMarkerFallsBackToUnknownName() {
        // For 152 the title falls back to the unknown_pokemon string.
        Marker marker = MapMarkersUtils.addPokemonMarkerOnMap(map, context, pos, 152);
        assertEquals(context.getString(R.string.unknown_pokemon), marker.getTitle());
    }
}
