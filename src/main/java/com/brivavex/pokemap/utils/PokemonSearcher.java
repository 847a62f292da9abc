/*
 * Runs map scans against the game API by moving the API's reported location and then fetching map
 * objects there. Every fetch goes through retryGet, which spaces requests at least 5 s apart,
 * repeats incomplete results and retries server errors. Each search method then reads the result
 * inside a callback. The searches cover different point patterns: a single point, a circle of
 * eight points, two nested circles, or hexagonal rings up to a radius. Found catchable encounters
 * are reported once each through onPokemon, and every visited point through onSearchTick.
 * interrupt() sets a shared flag that stops the retry loop and every point loop.
 */
package com.brivavex.pokemap.utils;

import POGOProtos.Map.Pokemon.MapPokemonOuterClass.MapPokemon;
import POGOProtos.Map.Pokemon.NearbyPokemonOuterClass.NearbyPokemon;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.brivavex.pokemap.model.Pokemon;
import com.pokegoapi.api.PokemonGo;
import com.pokegoapi.api.map.MapObjects;
import com.pokegoapi.exceptions.LoginFailedException;
import com.pokegoapi.exceptions.RemoteServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PokemonSearcher {

    private static final double PI = Math.PI;
    private static final double PI2 = PI / 2;
    private static final double PI4 = PI / 4;

    /**
     * Angles in radians, measured from east going counterclockwise as getCircle uses them (sin
     * moves latitude, cos moves longitude): first the four axes east, north, west, south, then the
     * four diagonals.
     */
    private static final double[] ANGLES = new double[] {
        0, PI2, PI, 3 * PI / 2, PI4, 3 * PI4, 5 * PI4, 7 * PI4
    };

    // Degrees of latitude per meter
    public static final double LATS_ON_M = 8.993216059187306e-06;

    /**
     * Longitude degrees per meter at the given latitude: meridians converge, so LATS_ON_M is
     * divided by cos(lat). At lat 60 the cosine is 0.5, giving twice LATS_ON_M, and the value
     * grows without bound toward the poles.
     */
    public static double lngsOnM(double lat) {
        return LATS_ON_M / Math.cos(Math.PI * lat / 180);
    }

    private final PokemonGo api;

    /**
     * Volatile so that interrupt() called from another thread is seen by the loops here. Once set
     * it is never cleared, so the searcher stays stopped for good.
     */
    private volatile boolean mInterrupted = false;

    public PokemonSearcher(PokemonGo api) {
        this.api = api;
    }

    /**
     * Time of the last map fetch in ms, shared by all searches on this instance. The initial -1
     * makes the first cooldown's sleepTime negative, so the first request goes out without
     * waiting.
     */
    private long lastGetTime = -1;

    /**
     * Sleeps only the part of cd that has not yet passed since lastGetTime. For example, with cd
     * 5000 and a fetch 3200 ms ago, it sleeps 1800 ms. An interrupted sleep sets mInterrupted
     * instead of rethrowing, and the caller's fetch still runs in that pass.
     */
    private void cooldown(long cd) {
        final long sleepTime = lastGetTime + cd - System.currentTimeMillis();
        if (sleepTime > 0) {
            try { Thread.sleep(sleepTime); } catch (InterruptedException e) { mInterrupted = true; }
        }
    }

    /**
     * Fetches map objects for the 21 cells around the API's current location and hands the result
     * to onMapObjects exactly once, or never if interrupted first. Up to two extra fetches 1 s
     * apart are made while the result is incomplete. A RemoteServerException is retried five times
     * (six attempts in all) and then rethrown; LoginFailedException passes straight through.
     */
    private void retryGet(Consumer<MapObjects> onMapObjects)
            throws RemoteServerException, LoginFailedException {
        int retryCount = 0;
        while (!mInterrupted) {
            try {
                cooldown(5000);
                final List<Long> cellIds = PokemonUtils.getCellIds(
                    api.getLatitude(), api.getLongitude()
                );
                MapObjects mo = api.getMap().getMapObjects(cellIds);
                lastGetTime = System.currentTimeMillis();
                for (int i = 0; !mo.isComplete() && i < 2; i++) {
                    cooldown(1000);
                    mo = api.getMap().getMapObjects(cellIds);
                    lastGetTime = System.currentTimeMillis();
                }
                onMapObjects.accept(mo);
                return;
            } catch (RemoteServerException ex) {
                // Stamping the failure time makes the next attempt wait the full 5 s cooldown as
                // well.
                lastGetTime = System.currentTimeMillis();
                if (retryCount < 5) {
                    retryCount++;
                } else {
                    throw ex;
                }
            }
        }
    }

    /**
     * Takes the first catchable encounter seen at (lat, lng). It then moves to eight points 70 m
     * around that encounter's own position and logs, per angle, whether the same encounter id is
     * still listed as catchable there. The one-element arrays let the anonymous callbacks write
     * results back to this method.
     */
    public void checkCatchable(double lat, double lng)
        throws RemoteServerException, LoginFailedException {

        final boolean[] found = { false };
        final long[] encId = { 0 };
        final double[] latLng = { 0, 0 };
        api.setLocation(lat, lng, 0);
        retryGet(new Consumer<MapObjects>() {
            @Override
            public void accept(MapObjects mo) {
                if (!mo.getCatchablePokemons().isEmpty()) {
                    MapPokemon p = mo.getCatchablePokemons().iterator().next();
                    encId[0] = p.getEncounterId();
                    latLng[0] = p.getLatitude();
                    latLng[1] = p.getLongitude();
                    found[0] = true;
                }
            }
        });

        // found stays false both when nothing was catchable and when retryGet was interrupted
        // before calling back.
        if (!found[0]) {
            Log.d("search", "No pokemon at " + lat + ", " + lng);
            return;
        }

        final LatLng[] circle = getCircle(latLng[0], latLng[1], 70, ANGLES);
        for (int i = 0; i < ANGLES.length; i++) {
            // Converted to degrees only for the log, so the order reads 0, 90, 180, 270, 45, 135,
            // 225, 315.
            final double angle = ANGLES[i] / Math.PI * 180;
            api.setLocation(circle[i].latitude, circle[i].longitude, 0);
            retryGet(new Consumer<MapObjects>() {
                @Override
                public void accept(MapObjects mo) {
                    for (MapPokemon p : mo.getCatchablePokemons()) {
                        if (p.getEncounterId() == encId[0]) {
                            Log.d("search", "Pokemon found at angle " + angle);
                            return;
                        }
                    }
                    Log.d("search", "No pokemon at angle " + angle);
                }
            });
        }
    }

    /**
     * Takes the first catchable encounter at (lat, lng). For offsets of 190, 200 and 210 m, it
     * probes a point that far north and then a point that far east of it, logging whether the
     * encounter id appears in the nearby list there. This makes six fetches, each at least 5 s
     * apart.
     */
    public void checkNear(double lat, double lng)
            throws RemoteServerException, LoginFailedException {
        final long[] encId = new long[1];
        final LatLng[] ll = new LatLng[1];
        api.setLocation(lat, lng, 0);
        retryGet(new Consumer<MapObjects>() {
            @Override
            public void accept(MapObjects mo) {
                final Collection<MapPokemon> catchable = mo.getCatchablePokemons();
                if (!catchable.isEmpty()) {
                    final MapPokemon p = catchable.iterator().next();
                    ll[0] = new LatLng(p.getLatitude(), p.getLongitude());
                    encId[0] = p.getEncounterId();
                }
            }
        });

        if (ll[0] == null) {
            Log.d("search", "no pokemons");
            return;
        }

        Log.d("search", "found pokemon at " + ll[0].latitude + ", " + ll[0].longitude);
        for (final int m : new int[]{ 190, 200, 210 }) {
            final double newLat = ll[0].latitude + LATS_ON_M * m;
            api.setLocation(newLat, ll[0].longitude, 0);
            retryGet(new Consumer<MapObjects>() {
                @Override
                public void accept(MapObjects mapObjects) {
                    for (NearbyPokemon pokemon : mapObjects.getNearbyPokemons()) {
                        if (pokemon.getEncounterId() == encId[0]) {
                            Log.d("search", "near pokemon found at "+m+" latitude meters");
                            return;
                        }
                    }
                    Log.d("search", "near pokemon not found at "+m+" latitude meters");
                }
            });
            // The east offset uses the encounter's latitude to convert meters to longitude
            // degrees, so it is the same ground distance as the north step.
            final double newLng = ll[0].longitude + lngsOnM(ll[0].latitude) * m;
            api.setLocation(ll[0].latitude, newLng, 0);
            retryGet(new Consumer<MapObjects>() {
                @Override
                public void accept(MapObjects mapObjects) {
                    for (NearbyPokemon pokemon : mapObjects.getNearbyPokemons()) {
                        if (pokemon.getEncounterId() == encId[0]) {
                            Log.d("search", "near pokemon found at "+m+" longitude meters");
                            return;
                        }
                    }
                    Log.d("search", "near pokemon not found at "+m+" longitude meters");
                }
            });
        }
    }

    public void interrupt() {
        mInterrupted = true;
    }

    /**
     * Returns one point per angle at dist meters from the center, in the same order as angles. For
     * example, angle PI2 with dist 70 gives lat + 70 * LATS_ON_M and an unchanged longitude, since
     * cos(PI2) is 0. The longitude scale is taken at the center latitude.
     */
    private LatLng[] getCircle(double lat, double lng, double dist, double[] angles) {
        final double dLat = LATS_ON_M * dist;
        final double dLng = lngsOnM(lat) * dist;
        final LatLng[] out = new LatLng[angles.length];
        for (int i = 0; i < angles.length; i++) {
            out[i] = new LatLng(lat + Math.sin(angles[i]) * dLat, lng + Math.cos(angles[i]) * dLng);
        }
        return out;
    }

    /**
     * Spaces pointsCount angles evenly, starting due north and stepping 2π/pointsCount
     * counterclockwise. For example, 4 gives north, west, south, east. Zero or negative counts
     * throw before any division.
     */
    private LatLng[] getCircle(double lat, double lng, double dist, int pointsCount) {
        if (pointsCount <= 0) {
            throw new IllegalArgumentException("Points count <= 0: " + pointsCount);
        }
        final double[] angles = new double[pointsCount];
        final double step = PI / pointsCount * 2;
        for (int i = 0; i < pointsCount; i++) {
            angles[i] = PI2 + i * step;
        }
        return getCircle(lat, lng, dist, angles);
    }

    /**
     * Runs findNearPokemons at the center and then at the eight points 400 m out. Each inner run
     * keeps its own found set, so an encounter seen from two centers is reported twice.
     */
    public void findFarPokemons(double lat, double lng, Consumer<Pokemon> onPokemon, Consumer<LatLng> onSearchTick)
        throws RemoteServerException, LoginFailedException {

        findNearPokemons(lat, lng, onPokemon, onSearchTick);

        final LatLng[] circle = getCircle(lat, lng, 400, ANGLES);
        for (LatLng ll : circle) {
            if (mInterrupted) {
                break;
            }
            findNearPokemons(ll.latitude, ll.longitude, onPokemon, onSearchTick);
        }
    }

    /**
     * The first fetch at the center records every nearby encounter in nears and reports each
     * catchable one. Reported ids are removed from nears and added to found, so no id is reported
     * twice in this call. Each of the eight points 140 m around is then fetched only while nears
     * is non-empty. Otherwise the point is just ticked without a request, and whatever remains in
     * nears at the end is logged as not found.
     */
    public void findNearPokemons(double lat, double lng, Consumer<Pokemon> onPokemon, Consumer<LatLng> onSearchTick)
            throws RemoteServerException, LoginFailedException {

        final Map<Long, NearbyPokemon> nears = new HashMap<>();
        final Set<Long> found = new HashSet<>();

        api.setLocation(lat, lng, 0);
        retryGet(new Consumer<MapObjects>() {
            @Override
            public void accept(MapObjects mo) {
                StringBuilder sb = new StringBuilder("Searching for:");
                for (NearbyPokemon near : mo.getNearbyPokemons()) {
                    sb.append("\n").append(near.getPokemonId());
                    nears.put(near.getEncounterId(), near);
                }
                if (!nears.isEmpty()) {
                    Log.d("search", sb.toString());
                } else {
                    Log.d("search", "No near pokemons");
                }
                for (MapPokemon catc : mo.getCatchablePokemons()) {
                    if (!found.contains(catc.getEncounterId())) {
                        Log.d("search", catc.getPokemonId() + " found.");
                        nears.remove(catc.getEncounterId());
                        found.add(catc.getEncounterId());
                        onPokemon.accept(new Pokemon(catc.getPokemonId().getNumber(),
                                catc.getLatitude(), catc.getLongitude(), catc.getExpirationTimestampMs()));
                    }
                }
            }
        });

        onSearchTick.accept(new LatLng(lat, lng));
        for (LatLng ll : getCircle(lat, lng, 140, ANGLES)) {
            if (mInterrupted) {
                break;
            }
            if (nears.isEmpty()) {
                onSearchTick.accept(ll);
                continue;
            }
            api.setLocation(ll.latitude, ll.longitude, 0);
            retryGet(new Consumer<MapObjects>() {
                @Override
                public void accept(MapObjects mo) {
                    for (MapPokemon catc : mo.getCatchablePokemons()) {
                        if (!found.contains(catc.getEncounterId())) {
                            Log.d("search", catc.getPokemonId() + " found.");
                            nears.remove(catc.getEncounterId());
                            found.add(catc.getEncounterId());
                            onPokemon.accept(new Pokemon(catc.getPokemonId().getNumber(),
                                    catc.getLatitude(), catc.getLongitude(),
                                    catc.getExpirationTimestampMs()));
                        }
                    }
                }
            });
            onSearchTick.accept(ll);
        }

        for (NearbyPokemon near : nears.values()) {
            Log.d("search", near.getPokemonId() + " not found.");
        }
    }

    /**
     * Moves dist meters from 'from' in direction angle, with the same east-based angle convention
     * as getCircle. The longitude scale uses the new latitude rather than the start latitude.
     */
    private static LatLng jump(LatLng from, double angle, double dist) {
        final double newLat = from.latitude + LATS_ON_M * dist * Math.sin(angle);
        final double newLng = from.longitude + lngsOnM(newLat) * dist * Math.cos(angle);
        return new LatLng(newLat, newLng);
    }

    // Hexagonal rings of points around the center until the search radius is covered
    private static List<LatLng> getSixAnglesFill(double lat, double lng, double searchRadius) {
        // Ring i starts i * _2h due north and walks six sides of i steps each. The first heading
        // is 330 degrees, and each side turns a further 60 degrees clockwise, so each ring adds 6i
        // points and its last step returns to the start without adding it again. Rings keep
        // growing until the first ring whose radius exceeds searchRadius, and that ring is
        // included. For example, with searchRadius 200, ring 1 is at about 121 m and ring 2 at
        // about 242 m, giving 1 + 6 + 12 = 19 points. A radius of zero or less still yields 7
        // points.
        final List<LatLng> out = new ArrayList<>();
        final LatLng baseLl = new LatLng(lat, lng);
        out.add(baseLl);
        final double _2h = 140 * Math.cos(PI / 6);
        for (int i = 1; true; i++) {
            double radius = _2h * i;
            LatLng ll = jump(baseLl, PI2, radius);
            double stepAngle = 2 * PI - PI / 6;
            for (int j = 0; j < 6; j++) {
                for (int k = 0; k < i; k++) {
                    out.add(ll);
                    ll = jump(ll, stepAngle, _2h);
                }
                stepAngle -= PI / 3;
            }
            if (radius > searchRadius) {
                break;
            }
        }
        return out;
    }

    /**
     * Visits every point of the hexagonal fill in order, reporting each catchable encounter id
     * once across the whole scan and ticking each point after its fetch. At 5 s per fetch, 19
     * points take at least 90 s.
     */
    public void findPokemons(double lat, double lng, double searchRadius,
                             Consumer<Pokemon> onPokemon, Consumer<LatLng> onSearchTick)
            throws RemoteServerException, LoginFailedException {

        final Set<Long> found = new HashSet<>();
        for (LatLng ll : getSixAnglesFill(lat, lng, searchRadius)) {
            if (mInterrupted) {
                break;
            }
            api.setLocation(ll.latitude, ll.longitude, 0);
            retryGet(new Consumer<MapObjects>() {
                @Override
                public void accept(MapObjects mo) {
                    for (MapPokemon catc : mo.getCatchablePokemons()) {
                        if (!found.contains(catc.getEncounterId())) {
                            Log.d("search", catc.getPokemonId() + " found.");
                            found.add(catc.getEncounterId());
                            onPokemon.accept(new Pokemon(catc.getPokemonId().getNumber(),
                                    catc.getLatitude(), catc.getLongitude(),
                                    catc.getExpirationTimestampMs()));
                        }
                    }
                }
            });
            onSearchTick.accept(ll);
        }
    }
}
