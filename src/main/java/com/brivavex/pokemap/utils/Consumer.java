/*
 * Single-method callback that takes one value and returns nothing.
 */
package com.brivavex.pokemap.utils;

public interface Consumer<T> {

    void accept(T t);
}
