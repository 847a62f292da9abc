/*
 * Public constructor here; generated protobuf messages use a builder instead.
 */
package POGOProtos.Map.Pokemon;

import POGOProtos.Enums.PokemonIdOuterClass.PokemonId;

/** Stand-in for the game protocol's creature that is near but not catchable. */
public final class NearbyPokemonOuterClass {
    public static final class NearbyPokemon {
        private final long encounterId;
        private final PokemonId pokemonId;

        public NearbyPokemon(long encounterId, PokemonId pokemonId) {
            this.encounterId = encounterId;
            this.pokemonId = pokemonId;
        }

        public long getEncounterId() {
            return encounterId;
        }

        public PokemonId getPokemonId() {
            return pokemonId;
        }
    }
}
