/*
 * Reports connectivity through a statically held application context.
 */
package com.brivavex.pokemap.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    private static Context sContext;

    public static void init(Context context) {
        // The application context outlives every activity, so holding it statically keeps no
        // screen alive.
        sContext = context.getApplicationContext();
    }

    /**
     * init must run first. With no active network the result is false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
