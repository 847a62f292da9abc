/*
 * Generic typed layer over DBDocument: each object is stored as a JSON string under its uid and
 * the class given to the constructor, and read back with Gson. Writes go through save, which
 * either replaces an existing document's JSON or builds a new document. Every read fetches
 * DBDocument rows for mClazz and passes them through one of the two unwrap overloads. Failures in
 * save and in deserialisation are printed and not rethrown, so callers see a missing or null
 * result rather than an exception.
 */
package com.brivavex.pokemap.model.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Document repository
 *
 * @param <T>
 */
public class DBRepository<T> {
    /**
     * Class passed to every DBDocument lookup, query, count and delete, so one repository only
     * deals with one kind of object.
     */
    private final Class<T> mClazz;
    private Gson mGson = new Gson();

    public DBRepository(Class<T> clazz) {
        mClazz = clazz;
    }

    /**
     * Save as JSON in the DB. The object should implement IIdentifiable interface
     */
    public void save(IIdentifiable item) {
        try {
            // An existing document for this uid only gets its JSON replaced; otherwise a new
            // DBDocument is built from the item itself.
            DBDocument dbDocument = DBDocument.get(item.getUId(), mClazz);
            if (dbDocument != null) {
                // update
                Gson gson = new Gson();
                String json = gson.toJson(item);
                dbDocument.setData(json);
            } else {
                // create
                dbDocument = new DBDocument(item.getUId(), item);
            }

            // Both branches persist through the same call; any exception on the way is printed and
            // not rethrown.
            dbDocument.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a whole list of items
     * @param objs
     */
    public void saveAll(List<T> objs) {
        for (T item : objs) {
            // Each element is cast to IIdentifiable, so an element that does not implement it
            // throws ClassCastException after the earlier elements were already saved.
            save((IIdentifiable)item);
        }
    }

    /**
     * Retrieves single object
     *
     * @param uid
     */
    public @Nullable
    T get(String uid) {
        T res = null;

        // Yields null both when no document exists for uid and when its JSON cannot be turned back
        // into an object.
        DBDocument document = DBDocument.get(uid, mClazz);
        if (document != null) {
            res = unwrap(document);
        }

        return res;
    }

    /**
     * Retrieves the first object. Please note that the objects will be queried by uid as alphabetically ASC order.
     *  Therefore please use this call only if the objects are just 1 in the table
     */
    public @Nullable
    T getFirst() {
        T res = null;

        DBDocument document = DBDocument.getFirst(mClazz);
        if (document != null) {
            res = unwrap(document);
        }

        return res;
    }

    public @NonNull
    List<T> get(int offset, int limit) {
        List<T> res;

        List<DBDocument> documents = DBDocument.get(mClazz, offset, limit);
        res = unwrap(documents);

        return res;
    }

    public @NonNull
    List<T> getAll() {
        List<T> res;

        List<DBDocument> documents = DBDocument.get(mClazz);
        res = unwrap(documents);

        return res;
    }

    public @NonNull List<T> getBy(String field, String value) {
        List<T> res;

        List<DBDocument> documents = DBDocument.getBy(mClazz, field, value);
        res = unwrap(documents);

        return res;
    }

    public void deleteAll() {
        DBDocument.deleteAll(mClazz);
    }


    public void delete(String uid) {
        DBDocument.delete(mClazz, uid);
    }

    public long getCount() {
        return DBDocument.getCount(mClazz);
    }

    private @NonNull List<T> unwrap(List<DBDocument> documents) {
        List<T> res = new ArrayList<>();
        for (DBDocument document : documents) {
            try {
                // Deserialises with the class recorded on each document rather than mClazz; a
                // document whose class cannot be resolved is skipped, so the list can be shorter
                // than the rows found.
                res.add((T) mGson.fromJson(document.getData(), document.getClazz()));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    private @Nullable T unwrap(DBDocument document) {
        T res = null;
        if (document != null) {
            try {
                // Unlike the list overload, any exception here gives null.
                res = (T) mGson.fromJson(document.getData(), document.getClazz());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }
}
