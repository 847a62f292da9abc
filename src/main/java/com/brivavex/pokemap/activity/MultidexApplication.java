/*
 * At start, builds the preferences helper, initialises NetworkHelper and opens the database
 * helper, in that order. It also keeps the signed-in PokemonGo API in memory for the screens that
 * follow.
 */
package com.brivavex.pokemap.activity;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.brivavex.pokemap.model.database.HelperFactory;
import com.brivavex.pokemap.utils.NetworkHelper;
import com.brivavex.pokemap.utils.PrefsHelper;
import com.pokegoapi.api.PokemonGo;

public class MultidexApplication extends MultiDexApplication {
    // The pro edition shows the login without an own account
    public static final boolean PRO_VERSION = false;

    /**
     * Static, so getPrefHelper needs no context. It is null until onCreate has run.
     */
    private static PrefsHelper sPrefHelper;

    // The signed-in API, for the map screen
    private PokemonGo mApi;

    @Override
    public void onCreate() {
        super.onCreate();
        sPrefHelper = new PrefsHelper(this);
        NetworkHelper.init(this);
        HelperFactory.setHelper(this);
    }

    @Override
    public void onTerminate() {
        HelperFactory.releaseHelper();
        super.onTerminate();
    }

    public static PrefsHelper getPrefHelper() {
        return sPrefHelper;
    }

    /**
     * storeApi and getApi both cast the application context, so the app must run as
     * MultidexApplication. getApi returns null until storeApi has been called.
     */
    public static void storeApi(Context context, PokemonGo api) {
        ((MultidexApplication) context.getApplicationContext()).mApi = api;
    }

    public static PokemonGo getApi(Context context) {
        return ((MultidexApplication) context.getApplicationContext()).mApi;
    }
}
