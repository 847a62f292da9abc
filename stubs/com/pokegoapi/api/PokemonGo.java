package com.pokegoapi.api;

import com.pokegoapi.GameServer;
import com.pokegoapi.api.map.Map;
import com.pokegoapi.auth.CredentialProvider;
import com.pokegoapi.exceptions.LoginFailedException;
import com.pokegoapi.exceptions.RemoteServerException;

import okhttp3.OkHttpClient;

/** Stand-in for the game client library's API: a signed-in account at a location. */
public class PokemonGo {
    private final Map map = new Map(this);
    private double latitude;
    private double longitude;

    public PokemonGo(CredentialProvider credentialProvider, OkHttpClient client)
            throws LoginFailedException, RemoteServerException {
        if (!GameServer.isSignedIn(credentialProvider.getTokenId())) {
            throw new LoginFailedException("Token refused");
        }
    }

    /**
     * Altitude is dropped here; the real API keeps it.
     */
    public void setLocation(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Map getMap() {
        return map;
    }
}
