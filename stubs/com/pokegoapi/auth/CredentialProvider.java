package com.pokegoapi.auth;

import com.pokegoapi.exceptions.LoginFailedException;
import com.pokegoapi.exceptions.RemoteServerException;

/** Stand-in for the game client library's credential provider: gives a signed-in account's token. */
public abstract class CredentialProvider {
    public abstract String getTokenId() throws LoginFailedException, RemoteServerException;
}
