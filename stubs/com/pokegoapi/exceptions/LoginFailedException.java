package com.pokegoapi.exceptions;

/** Stand-in for the game client library's exception: a sign-in was refused. */
public class LoginFailedException extends Exception {
    public LoginFailedException(String message) {
        super(message);
    }
}
