/*
 * Unchecked exception carrying no data; only its type identifies it.
 */
package com.brivavex.pokemap.utils;

public class AuthExpiredEx extends RuntimeException {
}
