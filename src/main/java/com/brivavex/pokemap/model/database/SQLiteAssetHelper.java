/*
 * An abstract ORMLite helper whose constructor passes the context through a copy step before the
 * superclass constructor can open the database.
 */
package com.brivavex.pokemap.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An ORMLite open helper on a pre-packaged database: the first time, assets/databases/<name> is
 * copied to the app's database path before the database opens.
 */
public abstract class SQLiteAssetHelper extends OrmLiteSqliteOpenHelper {

    public SQLiteAssetHelper(Context context, String name, CursorFactory factory, int version) {
        // copyDatabase is a static call inside the super arguments because Java allows no
        // statement before super(). This is how the copy runs before the open.
        super(copyDatabase(context, name), name, factory, version);
    }

    private static Context copyDatabase(Context context, String name) {
        File file = context.getDatabasePath(name);
        // An existing file is never overwritten, so a later asset with the same name does not
        // replace an installed database.
        if (!file.exists()) {
            // The databases directory may not exist yet on a fresh install.
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open("databases/" + name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, and only the n bytes just read are
                // written.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A failed copy makes the constructor throw, so no helper is built.
                throw new IllegalStateException("Can't copy the pre-packaged database " + name, e);
            }
        }
        return context;
    }

    /**
     * The pre-packaged file is at the current version; there is nothing to upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
