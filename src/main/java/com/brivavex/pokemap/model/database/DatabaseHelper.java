package com.brivavex.pokemap.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of your database. This class also usually provides
 * the DAOs used by the other classes.
 */
public class DatabaseHelper extends SQLiteAssetHelper {

    // name of the database file
    private static final String DATABASE_NAME = "pokeradar_db";

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    // the DAO object we use to access the DBDocument table
    private Dao<DBDocument, Integer> mDBDocumentDao = null;

    /**
     * Opens the database file DATABASE_NAME at version 1.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // do nothing. We assume there is a pre-packaged database
    }

    /**
     * Returns the Database Access Object (DAO) for our DBDocument class. It will create it or just give the cached
     * value.
     */
    public Dao<DBDocument, Integer> getDBDocumentDao() throws SQLException {
        // The DAO is created on first use and reused until close().
        if (mDBDocumentDao == null) {
            mDBDocumentDao = getDao(DBDocument.class);
        }

        return mDBDocumentDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        super.close();
        // Cleared after closing, so the next getDBDocumentDao() call builds a new DAO.
        mDBDocumentDao = null;
    }
}
