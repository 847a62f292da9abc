package com.pokegoapi;

import com.google.common.geometry.S2CellId;
import com.google.common.geometry.S2LatLng;
import com.pokegoapi.exceptions.LoginFailedException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the location game's servers and its PTC and Google sign-in, which can't be had
 * here: the stand-in's own static entry. A run registers accounts and wild spawns; sign-in and
 * map requests answer from them.
 */
public final class GameServer {
    public static final String PTC = "ptc";
    public static final String GOOGLE = "google";

    /** A wild creature, where it is and until when (epoch ms). */
    public static final class Spawn {
        public final long encounterId;
        public final int pokemonNumber;
        public final double latitude;
        public final double longitude;
        public final long expiresMs;
        public final long cellId;

        Spawn(long encounterId, int pokemonNumber, double latitude, double longitude, long expiresMs) {
            this.encounterId = encounterId;
            this.pokemonNumber = pokemonNumber;
            this.latitude = latitude;
            this.longitude = longitude;
            this.expiresMs = expiresMs;
            cellId = S2CellId.fromLatLng(S2LatLng.fromDegrees(latitude, longitude)).parent(15).id();
        }
    }

    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final List<Spawn> SPAWNS = new CopyOnWriteArrayList<>();

    private GameServer() {}

    public static void addAccount(String provider, String name, String password) {
        ACCOUNTS.put(provider + ":" + name, password);
    }

    public static void addSpawn(long encounterId, int pokemonNumber, double lat, double lng, long expiresMs) {
        SPAWNS.add(new Spawn(encounterId, pokemonNumber, lat, lng, expiresMs));
    }

    public static void reset() {
        ACCOUNTS.clear();
        TOKENS.clear();
        SPAWNS.clear();
    }

    /** Signs a registered account in and gives its token. */
    public static String signIn(String provider, String name, String password) throws LoginFailedException {
        if (password == null || !password.equals(ACCOUNTS.get(provider + ":" + name))) {
            throw new LoginFailedException("Wrong name or password for " + provider + " account " + name);
        }
        String token = provider + ":" + UUID.randomUUID();
        TOKENS.add(token);
        return token;
    }

    public static boolean isSignedIn(String token) {
        return TOKENS.contains(token);
    }

    public static List<Spawn> getSpawns() {
        return SPAWNS;
    }
}
