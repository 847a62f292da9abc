package com.pokegoapi.auth;

import com.pokegoapi.GameServer;
import com.pokegoapi.exceptions.LoginFailedException;
import com.pokegoapi.exceptions.RemoteServerException;

import okhttp3.OkHttpClient;

/** Stand-in for the game client library's PTC sign-in, answered by the stand-in's GameServer. */
public class PtcCredentialProvider extends CredentialProvider {
    private final String tokenId;

    public PtcCredentialProvider(OkHttpClient client, String username, String password)
            throws LoginFailedException, RemoteServerException {
        // The client argument is ignored here.
        tokenId = GameServer.signIn(GameServer.PTC, username, password);
    }

    @Override
    public String getTokenId() {
        return tokenId;
    }
}
