/*
 * Helpers around the game API: logging in with retries, reading the bundled name list, and
 * building the S2 cell ids and sample points that map requests are made for. getCellIds supplies
 * the cell list that PokemonSearcher.retryGet sends with every map request.
 */
package com.brivavex.pokemap.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.brivavex.pokemap.R;
import com.pokegoapi.api.PokemonGo;
import com.pokegoapi.auth.PtcCredentialProvider;
import com.pokegoapi.exceptions.LoginFailedException;
import com.pokegoapi.exceptions.RemoteServerException;
import com.pokegoapi.google.common.geometry.S2Cell;
import com.pokegoapi.google.common.geometry.S2CellId;
import com.pokegoapi.google.common.geometry.S2LatLng;
import com.pokegoapi.google.common.geometry.S2Point;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

public class PokemonUtils {

    private static final String LOG_TAG = PokemonUtils.class.getSimpleName();

    /**
     * Restores the thread's interrupt flag so that code after the pause can still see the
     * interruption.
     */
    private static void sleep1000() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds an authenticated PokemonGo with a fresh OkHttpClient on every attempt. GOOGLE uses
     * CustomGoogleCredentialProvider; every other provider uses PTC, with the password cut to its
     * first 15 characters. A RemoteServerException is retried five times with 1 s pauses and then
     * rethrown; LoginFailedException is never retried.
     */
    public static PokemonGo reqApiSync(Provider provider, String userName, String password)
            throws RemoteServerException, LoginFailedException {

        int retryCount = 0;
        while (true) {
            try {
                final OkHttpClient client = new OkHttpClient();
                final PokemonGo pokemonGo;
                switch (provider) {
                    case GOOGLE:
                        pokemonGo = new PokemonGo(new CustomGoogleCredentialProvider(
                            client, userName, password
                        ), client);
                        break;
                    default:
                        pokemonGo = new PokemonGo(new PtcCredentialProvider(
                                client, userName, password.length() > 15 ?
                                    password.substring(0, 15) : password
                        ), client);
                }
                return pokemonGo;
            } catch (RemoteServerException e) {
                if (retryCount < 5) {
                    retryCount++;
                    sleep1000();
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Reads the raw pokemons resource as UTF-8 text in 1024-char chunks. On a read error it logs
     * and returns whatever was read so far, possibly an empty string.
     */
    public static String getPokemonNamesJSON(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.pokemons);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getLocalizedMessage());
            }
        }
        return writer.toString();
    }

    /**
     * Returns 21 level-15 S2 cell ids: the cell containing the point, then alternating neighbours
     * ten steps back and ten steps forward along the S2 cell order. For example, res[1] and res[2]
     * are one step back and forward, and res[19] and res[20] are ten steps away.
     */
    public static List<Long> getCellIds(double lat, double lng) {
        S2CellId cellId = S2CellId.fromLatLng(S2LatLng.fromDegrees(lat, lng)).parent(15);
        S2CellId prev = cellId.prev();
        S2CellId next = cellId.next();

        Long[] res = new Long[21];
        res[0] = cellId.id();
        for(int i = 1; i < 21; i += 2){
            res[i] = prev.id();
            res[i+1] = next.id();
            next = next.next();
            prev = prev.prev();
        }
        return Arrays.asList(res);
    }

    /**
     * Returns the centers, in degrees, of the four child cells one level below the level-15 cell
     * containing the point. The child ids are walked from childBegin up to, but not including,
     * childEnd.
     */
    public static List<LatLng> getSquarePoints(double latitude, double longitude) {
        S2LatLng s2LatLng = S2LatLng.fromDegrees(latitude, longitude);
        S2CellId parentId = S2CellId
                .fromLatLng(s2LatLng)
                .parent(15);
        S2CellId cellid = parentId.childBegin();
        S2CellId endid = parentId.childEnd();
        List<LatLng> res = new ArrayList<>();

        while (!cellid.equals(endid)) {
            S2Cell childcell = new S2Cell(cellid);
            S2Point center = childcell.getCenter();
            res.add(new LatLng(S2LatLng.latitude(center).degrees(),
                    S2LatLng.longitude(center).degrees()));
            cellid = cellid.next();
        }
        return res;
    }
}
