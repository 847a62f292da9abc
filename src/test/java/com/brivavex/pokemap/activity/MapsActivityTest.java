/*
 * Robolectric tests that drive MapsActivity through its map gestures, against a local finds server
 * and a GameServer holding one signed-in account and seeded spawns. Each test seeds spawns, then
 * presses or drags on the captured map. It polls with Idle.until because scan results arrive from
 * a background thread through runOnUiThread. Markers are found by their title or by their icon
 * resource.
 */
package com.brivavex.pokemap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivavex.pokemap.Idle;
import com.brivavex.pokemap.R;
import com.brivavex.pokemap.model.Pokemon;
import com.brivavex.pokemap.utils.MongoUtils;
import com.brivavex.pokemap.utils.PokemonUtils;
import com.brivavex.pokemap.utils.Provider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pokegoapi.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.bwaldvogel.mongo.MongoServer;
import mongoserver.FindsServer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * Ten minutes (600000 ms) after the class loads, so seeded spawns and shared finds do not
     * expire during a test.
     */
    private static final long LATER = System.currentTimeMillis() + 600000;

    private MongoServer server;
    private ActivityController<MapsActivity> controller;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        server = FindsServer.start("pokemap_db", "pokemap", "PASSWORD_PLACEHOLDER");
        // reset drops the accounts and spawns left by earlier tests.
        GameServer.reset();
        GameServer.addAccount(GameServer.PTC, "misty", "starmie");
        // The API must be stored before the activity starts, because every search reads it through
        // MultidexApplication.getApi.
        MultidexApplication.storeApi(RuntimeEnvironment.getApplication(),
                PokemonUtils.reqApiSync(Provider.PTC, "misty", "starmie"));
        // setup() runs onCreate, which asks for the map. The extra getMapAsync here captures the
        // same map for the assertions.
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        ((SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map = m);
    }

    @After
    public void tearDown() {
        // Destroying first interrupts the scan and cancels MongoUtils work, before the server they
        // talk to is stopped.
        controller.destroy();
        server.shutdownNow();
    }

    /**
     * Returns the first marker with the given title, or null, so it can serve as a polling
     * condition.
     */
    private Marker marker(String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private Marker aimMarker() {
        Marker aim = null;
        for (Marker marker : map.getMarkers()) {
            if (marker.getOptions().getIcon().getResourceId() == R.drawable.ic_aim) {
                // Fails if two aim markers exist, which would mean a new search did not replace
                // the old start marker.
                assertTrue("one aim marker", aim == null);
                aim = marker;
            }
        }
        return aim;
    }

    @Test
    public void longPressMarksScanAndSharedFinds() throws Exception {
        GameServer.addSpawn(1, 25, 55.7501, 37.6101, LATER);
        // Another user's find, on the server before the long press
        final List<Pokemon> shared = new ArrayList<>();
        // Uses its own MongoUtils and is awaited, so the find is on the server before the long
        // press searches.
        new MongoUtils().create(new MongoUtils.MyServerCreateListener() {
            @Override
            public void OnSuccess(Pokemon pokemon) {
                shared.add(pokemon);
            }

            @Override
            public void OnError(Throwable err) {
            }
        }, new Pokemon(7, 55.752, 37.612, LATER));
        Idle.until(() -> !shared.isEmpty());

        map.longClick(new LatLng(55.75, 37.61));

        // Both must appear. One comes from the scan, and the other comes only from the server
        // search.
        Idle.until(() -> marker("Pikachu") != null && marker("Squirtle") != null);
        Marker pikachu = marker("Pikachu");
        assertEquals(R.drawable.ic_25, pikachu.getOptions().getIcon().getResourceId());
        assertEquals(55.7501, pikachu.getPosition().latitude, 0);
        assertEquals(55.75, aimMarker().getPosition().latitude, 0);
        int circles = 0;
        for (GroundOverlay overlay : map.getGroundOverlays()) {
            circles += overlay.getOptions().getImage().getResourceId() == R.drawable.ic_circle ? 1 : 0;
        }
        assertTrue(circles > 0);

        // The scan's own find is shared
        final MongoUtils mongo = new MongoUtils();
        // Polls the server because sharing runs asynchronously after the marker is drawn. The
        // match depends on Pokemon equality.
        Idle.until(() -> mongo.syncSearch(55.75, 37.61).contains(new Pokemon(25, 55.7501, 37.6101, LATER)));
    }

    @Test
    public void draggingTheAimMovesTheScan() throws Exception {
        GameServer.addSpawn(2, 133, 55.7601, 37.6201, LATER);
        map.longClick(new LatLng(55.75, 37.61));

        // Dragged straight after the long press, so the first scan is still running when the
        // second search interrupts it.
        map.drag(aimMarker(), new LatLng(55.76, 37.62));

        Idle.until(() -> marker("Eevee") != null);
        assertEquals(55.76, aimMarker().getPosition().latitude, 0);
        GroundOverlay fullSearch = null;
        for (GroundOverlay overlay : map.getGroundOverlays()) {
            // The loop keeps the last full-search overlay, and the assertion checks that it is
            // centred on the drop point.
            if (overlay.getOptions().getImage().getResourceId() == R.drawable.ic_full_circle) {
                fullSearch = overlay;
            }
        }
        assertEquals(55.76, fullSearch.getOptions().getLocation().latitude, 0);
    }
}
