/*
 * Tests PokemonSearcher against GameServer: each test signs in a fresh PTC account, places spawns,
 * runs one scan and checks what the callbacks collected. checkCatchable and checkNear run on a
 * thread of their own until their line appears in the log under the tag "search".
 */
package com.brivavex.pokemap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivavex.pokemap.model.Pokemon;
import com.google.android.gms.maps.model.LatLng;
import com.pokegoapi.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PokemonSearcherTest {
    private static final double LAT = 55.75;
    private static final double LNG = 37.61;
    /**
     * Ten minutes ahead, fixed when the class loads, so every spawn stays unexpired during a run.
     */
    private static final long LATER = System.currentTimeMillis() + 600000;

    private PokemonSearcher searcher;
    private final List<Pokemon> found = new ArrayList<>();
    private final List<LatLng> ticks = new ArrayList<>();

    // Keeps the finds and stops the scan at the first one: each map request after the first waits 5 s
    private final Consumer<Pokemon> onPokemon = new Consumer<Pokemon>() {
        @Override
        public void accept(Pokemon pokemon) {
            found.add(pokemon);
            searcher.interrupt();
        }
    };
    private final Consumer<LatLng> onSearchTick = new Consumer<LatLng>() {
        @Override
        public void accept(LatLng ll) {
            ticks.add(ll);
        }
    };

    @Before
    public void setUp() throws Exception {
        // GameServer keeps accounts, tokens and spawns in statics, so without this reset an
        // earlier test's spawns would show up here.
        GameServer.reset();
        // GameServer.signIn refuses any account that was not registered first.
        GameServer.addAccount(GameServer.PTC, "misty", "starmie");
        searcher = new PokemonSearcher(PokemonUtils.reqApiSync(Provider.PTC, "misty", "starmie"));
    }

    /**
     * Lets the scan lambda throw checked exceptions, which Runnable cannot.
     */
    private interface Scan {
        void run() throws Exception;
    }

    // Runs a scan on a thread of its own and interrupts it once the log holds the message
    private void runUntilLogged(final Scan scan, String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            try {
                scan.run();
            } catch (Exception e) {
                // This ends only the worker thread; the test itself then fails through the log
                // check below.
                throw new AssertionError(e);
            }
        });
        thread.start();
        // Polls at most 400 times, 25 ms apart, so about 10 s in all.
        for (int i = 0; i < 400 && !logged(message); i++) {
            Thread.sleep(25);
        }
        // Stops the scan whether or not the line came; join then waits for it to end before the
        // final check.
        searcher.interrupt();
        thread.join();
        assertTrue(message, logged(message));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("search")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void findFarPokemonsFindsAtTheCenterFirst() throws Exception {
        // 0.0001° of latitude is about 11 m, inside Map's 70 m catchable range from the center.
        GameServer.addSpawn(1, 25, LAT + 0.0001, LNG, LATER);

        searcher.findFarPokemons(LAT, LNG, onPokemon, onSearchTick);

        assertEquals(1, found.size());
        assertEquals(new Pokemon(25, LAT + 0.0001, LNG, LATER), found.get(0));
        assertEquals(LAT, ticks.get(0).latitude, 0);
    }

    @Test
    public void findNearPokemonsWalksTheCircleToANearOne() throws Exception {
        // 140 m east: near from the center, catchable from the circle's first point
        double lng = LNG + PokemonSearcher.lngsOnM(LAT) * 140;
        // 140 m is beyond Map's 70 m catchable range but within its 200 m nearby range, so the
        // request at the center sees it only as near.
        GameServer.addSpawn(2, 133, LAT, lng, LATER);

        searcher.findNearPokemons(LAT, LNG, onPokemon, onSearchTick);

        assertEquals(1, found.size());
        assertEquals(133, found.get(0).getId());
        assertEquals(2, ticks.size());
        assertEquals(lng, ticks.get(1).longitude, 1e-9);
    }

    @Test
    public void checkCatchableLogsTheAngle() throws Exception {
        GameServer.addSpawn(3, 7, LAT, LNG, LATER);
        runUntilLogged(() -> searcher.checkCatchable(LAT, LNG), "Pokemon found at angle 0.0");
    }

    @Test
    public void checkNearLogsTheDistance() throws Exception {
        GameServer.addSpawn(4, 7, LAT, LNG, LATER);
        runUntilLogged(() -> searcher.checkNear(LAT, LNG), "near pokemon found at 190 latitude meters");
    }
}
