/*
 * Holds UnknownAuth, an empty Serializable class that ReqData.unknown can carry.
 */
package com.brivavex.pokemap.pb;

import java.io.Serializable;

public class PokemonPB2 {
    public static class UnknownAuth implements Serializable {
    }
}
