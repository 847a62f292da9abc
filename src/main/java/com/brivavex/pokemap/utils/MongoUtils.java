/*
 * Client for a remote MongoDB collection of pokemon sightings: create inserts one document per
 * Pokemon, and the two search methods query documents near a point whose expiresAt is still in the
 * future. The async methods run on AsyncTask, hold at most one search and one create task in
 * fields, cancel the earlier task when a new one starts, and report through the listener
 * interfaces in onPostExecute. syncSearch runs the same kind of query on the calling thread and
 * signals failure by returning null. The client is built in the constructor.
 */
package com.brivavex.pokemap.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.brivavex.pokemap.model.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;

public class MongoUtils {
    private String TAG = getClass().getSimpleName();

    private MongoClient mMongoClient = null;
    private MongoDatabase mDB = null;
    private MongoCollection mCollection = null;
    private AsyncTask mSearchTask;
    private AsyncTask mCreateTask;

    public MongoUtils() {
        // connect to mongodB
        List<ServerAddress> seeds = new ArrayList<ServerAddress>();
        seeds.add( new ServerAddress("mongo-host.example" , 45415 ));

        List<MongoCredential> credentials = new ArrayList<MongoCredential>();
        credentials.add( MongoCredential.createScramSha1Credential( "pokemap","pokemap_db", "PASSWORD_PLACEHOLDER".toCharArray()));

        MongoClientOptions.Builder optionsBuilder = new MongoClientOptions.Builder();
        // Connect, socket, pool-wait and server-selection timeouts are all 5000 ms, which bounds
        // how long a query blocks when the server is unreachable.
        optionsBuilder.connectTimeout(5000);
        optionsBuilder.socketTimeout(5000);
        optionsBuilder.maxWaitTime(5000);
        optionsBuilder.serverSelectionTimeout(5000);

        mMongoClient = new MongoClient(seeds, credentials, optionsBuilder.build());
        mDB = mMongoClient.getDatabase("pokemap_db");
        // Every query and insert below goes to this one collection.
        mCollection = mDB.getCollection("pokemons");
    }

    public void search(final MyServerSearchListener listener, final double lat, final double lon) {
        // A cancelled search never reaches its listener, because AsyncTask runs onCancelled
        // instead of onPostExecute after cancel, so only the latest search reports.
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
        }

        mSearchTask = new AsyncTask<Object, Void, ArrayList<Pokemon>>() {
            private Throwable mError;
            @Override
            protected ArrayList<Pokemon> doInBackground(Object... params) {
                ArrayList<Pokemon> list;
                MongoCursor<Document> cur = null;
                try {
                    // get data
                    BasicDBObject locationFilter = new BasicDBObject("$near", new double[] { lat, lon });
                    // $near on the coordinate pair stored in loc, given latitude first to match
                    // what create writes; syncSearch uses twice this $maxDistance.
                    locationFilter.put("$maxDistance", 0.004499640028797696);
                    BasicDBObject query = new BasicDBObject();
                    query.append("loc", locationFilter);
                    // Compared with System.currentTimeMillis(), so expiresAt must be stored in the
                    // same milliseconds for expired sightings to be left out.
                    query.append("expiresAt", new BasicDBObject("$gt", System.currentTimeMillis()));
                    cur = mCollection.find(query).iterator();
                    list = new ArrayList<>();
                    while (cur.hasNext()) {
                        // next document
                        Document doc = cur.next();

                        // deserialize
                        ArrayList<Double> loc = (ArrayList<Double>) doc.get("loc");
                        // loc index 0 is read as latitude and index 1 as longitude; id and
                        // expiresAt go through Number, so int and long stored values both work.
                        Pokemon pokemon = new Pokemon(((Number) doc.get("id")).longValue(), loc.get(0), loc.get(1), ((Number) doc.get("expiresAt")).longValue());

                        // print
                        Log.d(TAG, pokemon.toString());
                        list.add(pokemon);

                        // A cancelled task stops reading early, and its partial list is not
                        // delivered.
                        if (isCancelled()) {
                            break;
                        }
                    }
                } catch (Throwable err) {
                    Log.e(TAG, "ERROR:", err);
                    mError = err;
                    // Returning null with mError set sends onPostExecute to OnError; the finally
                    // block still closes the cursor.
                    return null;
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }

                return list;
            }
            @Override
            protected void onPostExecute(ArrayList<Pokemon> pokemons) {
                super.onPostExecute(pokemons);

                // Runs on the main thread; the outcome is decided by mError, not by the list,
                // which is empty when nothing matched.
                if (mError == null) {
                    listener.OnSuccess(pokemons);
                } else {
                    listener.OnError(mError);
                }
            }
        }.execute();
    }

    /**
     * Ensure you're not calling this from the main thread.
     */
    public ArrayList<Pokemon> syncSearch(double lat, double lon) {
        ArrayList<Pokemon> res;
        MongoCursor<Document> cur = null;
        try {
            // get data
            BasicDBObject locationFilter = new BasicDBObject("$near", new double[] { lat, lon });
            locationFilter.put("$maxDistance", 0.008999280057595392);
            BasicDBObject query = new BasicDBObject();
            query.append("loc", locationFilter);
            query.append("expiresAt", new BasicDBObject("$gt", System.currentTimeMillis()));
            cur = mCollection.find(query).iterator();
            res = new ArrayList<>();
            while (cur.hasNext()) {
                // next document
                Document doc = cur.next();

                // deserialize
                ArrayList<Double> loc = (ArrayList<Double>) doc.get("loc");
                Pokemon pokemon = new Pokemon(((Number) doc.get("id")).longValue(), loc.get(0), loc.get(1), ((Number) doc.get("expiresAt")).longValue());

                // print
                Log.d(TAG, pokemon.toString());
                res.add(pokemon);
            }
        } catch (Throwable err) {
            Log.e(TAG, "ERROR:", err);
            // Any failure, timeouts included, returns null, while no matches returns an empty
            // list, so callers must tell the two apart.
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return res;
    }

    public void create(final MyServerCreateListener listener, final Pokemon pokemon) {
        if (mCreateTask != null) {
            mCreateTask.cancel(true);
        }

        mCreateTask = new AsyncTask<Object, Void, Boolean>() {
            private Throwable mError;
            @Override
            protected Boolean doInBackground(Object... params) {

                // Writes the same fields that search reads back: id, expiresAt, and loc as
                // [latitude, longitude].
                try {
                    // SIMPLE INSERT
                    mCollection.insertOne(
                        new Document()
                                .append("id", pokemon.getId())
                                .append("expiresAt", pokemon.getExpiresAt())
                                .append("loc", Arrays.asList(pokemon.getLatitude(), pokemon.getLongitude()))
                    );
                } catch (Throwable err) {
                    Log.e(TAG, "ERROR:", err);
                    mError = err;

                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean res) {
                super.onPostExecute(res);

                // OnSuccess receives the pokemon passed in, and the Boolean result is not
                // consulted.
                if (mError == null) {
                    listener.OnSuccess(pokemon);
                } else {
                    listener.OnError(mError);
                }
            }
        }.execute();
    }

    public void cancel() {
        // Tasks that already finished are unaffected, and neither listener is called for a task
        // cancelled in time.
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
        }

        if (mCreateTask != null) {
            mCreateTask.cancel(true);
        }
    }

    public interface MyServerCreateListener {
        void OnSuccess(Pokemon pokemon);
        void OnError(Throwable err);
    }

    public interface MyServerSearchListener {
        void OnSuccess(ArrayList<Pokemon> pokemons);
        void OnError(Throwable err);
    }
}
