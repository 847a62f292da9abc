/*
 * Tests MongoUtils' create, search and syncSearch against a FindsServer that the first test
 * starts. The helpers turn the listener callbacks into a list and wait with Idle.until for the
 * first callback, so each step ends before the next begins. With no server running, search must
 * report an error and syncSearch must give null.
 */
package com.brivavex.pokemap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavex.pokemap.Idle;
import com.brivavex.pokemap.model.Pokemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.bwaldvogel.mongo.MongoServer;
import mongoserver.FindsServer;

@RunWith(RobolectricTestRunner.class)
public class MongoUtilsTest {
    /**
     * Offset in latitude degrees: records at 0.1 and 0.9 of it must come back from search, and one
     * at 1.5 of it only from syncSearch.
     */
    private static final double RADIUS = 0.004499640028797696;

    private static void create(MongoUtils mongo, Pokemon pokemon) throws InterruptedException {
        // The first entry, a Pokemon or a Throwable, ends the wait; the assertion then fails the
        // test at once if create reported an error.
        final List<Object> results = new ArrayList<>();
        mongo.create(new MongoUtils.MyServerCreateListener() {
            @Override
            public void OnSuccess(Pokemon p) {
                results.add(p);
            }

            @Override
            public void OnError(Throwable err) {
                results.add(err);
            }
        }, pokemon);
        Idle.until(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof Pokemon);
    }

    private static List<Object> search(MongoUtils mongo, double lat, double lon) throws InterruptedException {
        final List<Object> results = new ArrayList<>();
        mongo.search(new MongoUtils.MyServerSearchListener() {
            @Override
            public void OnSuccess(ArrayList<Pokemon> pokemons) {
                results.add(pokemons);
            }

            @Override
            public void OnError(Throwable err) {
                results.add(err);
            }
        }, lat, lon);
        Idle.until(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void createThenSearchNearAndNotExpired() throws Exception {
        MongoServer server = FindsServer.start("pokemap_db", "pokemap", "PASSWORD_PLACEHOLDER");
        try {
            MongoUtils mongo = new MongoUtils();
            // 600000 ms is ten minutes ahead, so these records stay unexpired for the whole test.
            long later = System.currentTimeMillis() + 600000;
            Pokemon far = new Pokemon(16, 55.75 + RADIUS * 0.9, 37.61, later);
            Pokemon near = new Pokemon(25, 55.75 + RADIUS * 0.1, 37.61, later);
            create(mongo, far);
            create(mongo, near);
            // Expired a second ago, so both searches must leave it out.
            create(mongo, new Pokemon(19, 55.75, 37.61, System.currentTimeMillis() - 1000));
            create(mongo, new Pokemon(10, 55.75 + RADIUS * 1.5, 37.61, later));

            List<Pokemon> found = (List<Pokemon>) search(mongo, 55.75, 37.61).get(0);
            assertEquals(2, found.size());
            // Nearest first: near at 0.1 RADIUS comes before far at 0.9 RADIUS.
            assertEquals(near, found.get(0));
            assertEquals(far, found.get(1));

            // syncSearch reaches twice as far
            assertEquals(3, mongo.syncSearch(55.75, 37.61).size());
        } finally {
            // In finally so that a failed assertion still frees the fixed port for the next test.
            server.shutdownNow();
        }
    }

    @Test
    public void unreachableServerEndsInError() throws Exception {
        MongoUtils mongo = new MongoUtils();
        assertTrue(search(mongo, 55.75, 37.61).get(0) instanceof Throwable);
        assertNull(mongo.syncSearch(55.75, 37.61));
    }
}
