/*
 * Keeps one ORMLite DatabaseHelper in a static field. setHelper obtains it from OpenHelperManager,
 * and releaseHelper gives it back and clears the field.
 */
package com.brivavex.pokemap.model.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Holds the app's one DatabaseHelper
 */
public class HelperFactory {
    private static DatabaseHelper sHelper;

    /**
     * Null before setHelper and after releaseHelper.
     */
    public static DatabaseHelper getHelper() {
        return sHelper;
    }

    public static void setHelper(Context context) {
        sHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public static void releaseHelper() {
        OpenHelperManager.releaseHelper();
        sHelper = null;
    }
}
