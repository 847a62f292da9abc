package POGOProtos.Enums;

/** Stand-in for the game protocol's creature id: its number. */
public final class PokemonIdOuterClass {
    public static final class PokemonId {
        private final int number;

        public PokemonId(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        @Override
        public String toString() {
            // The real enum gives its name instead.
            return "#" + number;
        }
    }
}
