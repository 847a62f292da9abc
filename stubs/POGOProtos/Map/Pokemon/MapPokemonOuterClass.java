/*
 * Holds a catchable creature's fields, set once through a public constructor, where generated
 * protobuf messages use a builder instead.
 */
package POGOProtos.Map.Pokemon;

import POGOProtos.Enums.PokemonIdOuterClass.PokemonId;

/** Stand-in for the game protocol's catchable creature on the map. */
public final class MapPokemonOuterClass {
    public static final class MapPokemon {
        private final long encounterId;
        private final PokemonId pokemonId;
        private final double latitude;
        private final double longitude;
        private final long expirationTimestampMs;

        public MapPokemon(long encounterId, PokemonId pokemonId, double latitude, double longitude,
                          long expirationTimestampMs) {
            this.encounterId = encounterId;
            this.pokemonId = pokemonId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.expirationTimestampMs = expirationTimestampMs;
        }

        public long getEncounterId() {
            return encounterId;
        }

        public PokemonId getPokemonId() {
            return pokemonId;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getExpirationTimestampMs() {
            return expirationTimestampMs;
        }
    }
}
