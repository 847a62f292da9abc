/*
 * A credential provider that signs in through GameServer once, in its constructor, and returns
 * that same token every time it is asked.
 */
package com.brivavex.pokemap.utils;

import com.pokegoapi.GameServer;
import com.pokegoapi.auth.CredentialProvider;
import com.pokegoapi.exceptions.LoginFailedException;
import com.pokegoapi.exceptions.RemoteServerException;

import okhttp3.OkHttpClient;

/**
 * Signs a Google account in and keeps its token
 */
public class CustomGoogleCredentialProvider extends CredentialProvider {
    private final String mTokenId;

    public CustomGoogleCredentialProvider(OkHttpClient client, String username, String password)
            throws LoginFailedException, RemoteServerException {
        // A refused sign-in throws here, so no provider exists without a token.
        mTokenId = GameServer.signIn(GameServer.GOOGLE, username, password);
    }

    @Override
    public String getTokenId() {
        return mTokenId;
    }
}
