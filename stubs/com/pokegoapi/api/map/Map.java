/*
 * Answers from the local GameServer spawn list, where the client library sends a request to the
 * game's servers.
 */
package com.pokegoapi.api.map;

import POGOProtos.Enums.PokemonIdOuterClass.PokemonId;
import POGOProtos.Map.Pokemon.MapPokemonOuterClass.MapPokemon;
import POGOProtos.Map.Pokemon.NearbyPokemonOuterClass.NearbyPokemon;

import com.google.common.geometry.S2LatLng;
import com.pokegoapi.GameServer;
import com.pokegoapi.api.PokemonGo;
import com.pokegoapi.exceptions.LoginFailedException;
import com.pokegoapi.exceptions.RemoteServerException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game client library's map: answers from the GameServer's unexpired spawns in
 * the cells asked for, catchable within 70 m of the API's location, nearby within 200 m.
 */
public class Map {
    private static final double CATCHABLE_METERS = 70;
    private static final double NEARBY_METERS = 200;

    private final PokemonGo api;

    public Map(PokemonGo api) {
        this.api = api;
    }

    public MapObjects getMapObjects(List<Long> cellIds) throws LoginFailedException, RemoteServerException {
        final S2LatLng here = S2LatLng.fromDegrees(api.getLatitude(), api.getLongitude());
        final List<MapPokemon> catchable = new ArrayList<>();
        final List<NearbyPokemon> nearby = new ArrayList<>();
        for (GameServer.Spawn spawn : GameServer.getSpawns()) {
            if (spawn.expiresMs <= System.currentTimeMillis() || !cellIds.contains(spawn.cellId)) {
                continue;
            }
            double meters = here.getEarthDistance(S2LatLng.fromDegrees(spawn.latitude, spawn.longitude));
            PokemonId pokemonId = new PokemonId(spawn.pokemonNumber);
            // A spawn 150 m off goes to nearby; 250 m, nowhere.
            if (meters <= CATCHABLE_METERS) {
                catchable.add(new MapPokemon(spawn.encounterId, pokemonId, spawn.latitude,
                        spawn.longitude, spawn.expiresMs));
            } else if (meters <= NEARBY_METERS) {
                nearby.add(new NearbyPokemon(spawn.encounterId, pokemonId));
            }
        }
        return new MapObjects(catchable, nearby);
    }
}
