/*
 * Login providers; anything but GOOGLE is handled as PTC.
 */
package com.brivavex.pokemap.utils;

public enum Provider {
    PTC, GOOGLE;
}
