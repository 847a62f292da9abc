package com.pokegoapi.api.map;

import POGOProtos.Map.Pokemon.MapPokemonOuterClass.MapPokemon;
import POGOProtos.Map.Pokemon.NearbyPokemonOuterClass.NearbyPokemon;

import java.util.Collection;

/** Stand-in for the game client library's answer to a map request. */
public class MapObjects {
    private final Collection<MapPokemon> catchablePokemons;
    private final Collection<NearbyPokemon> nearbyPokemons;

    MapObjects(Collection<MapPokemon> catchablePokemons, Collection<NearbyPokemon> nearbyPokemons) {
        this.catchablePokemons = catchablePokemons;
        this.nearbyPokemons = nearbyPokemons;
    }

    /** The stand-in answers every cell at once. */
    public boolean isComplete() {
        return true;
    }

    public Collection<MapPokemon> getCatchablePokemons() {
        return catchablePokemons;
    }

    public Collection<NearbyPokemon> getNearbyPokemons() {
        return nearbyPokemons;
    }
}
