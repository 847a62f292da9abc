package com.pokegoapi.exceptions;

/** Stand-in for the game client library's exception: the game server failed to answer. */
public class RemoteServerException extends Exception {
    public RemoteServerException(String message) {
        super(message);
    }
}
