/*
 * Shows a map on which a long press, or the end of any marker drag, starts a search at that point.
 * Each search replaces the one before it. It interrupts the running PokemonSearcher, redraws the
 * start and full-search markers, asks MongoUtils for finds others have shared, and runs a scan on
 * a background thread. Scan results and scan positions are posted back with runOnUiThread, so the
 * map and the set of marked pokemons are changed from the UI thread. A scan find that is new to
 * the map is marked and then shared through MongoUtils.create. onDestroy stops the searcher and
 * cancels MongoUtils work.
 */
package com.brivavex.pokemap.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.brivavex.pokemap.R;
import com.brivavex.pokemap.model.Pokemon;
import com.brivavex.pokemap.utils.Consumer;
import com.brivavex.pokemap.utils.MapMarkersUtils;
import com.brivavex.pokemap.utils.MongoUtils;
import com.brivavex.pokemap.utils.PokemonSearcher;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pokegoapi.exceptions.LoginFailedException;
import com.pokegoapi.exceptions.RemoteServerException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private String TAG = MapsActivity.class.getSimpleName();

    // Half the full search overlay's 1200 m
    private static final double SEARCH_RADIUS = 600;

    /**
     * Null until onMapReady runs. The listeners that start searches are set only there, so
     * startSearch always has a map.
     */
    private GoogleMap mMap;
    private MongoUtils mMongoUtils;
    /**
     * Holds the latest searcher only so that the next search, or onDestroy, can interrupt it.
     */
    private PokemonSearcher mSearcher;

    // Pokemons already marked on the map
    private final Set<Pokemon> mMarkedPokemons = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Created before the map is requested, so it exists by the time the first search can
        // start.
        mMongoUtils = new MongoUtils();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back later, and no search can start before it.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                startSearch(point);
            }
        });
        // Every marker whose drag ends restarts the search from its new position. The drag-start
        // and in-drag callbacks do nothing.
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                startSearch(marker.getPosition());
            }
        });
    }

    private void startSearch(final LatLng point) {
        // The running scan, if there is one, is interrupted before this search draws its markers.
        if (mSearcher != null) {
            mSearcher.interrupt();
        }
        // Clears the previous search's overlays. addStartPointMarkerOnMap keeps a single start
        // marker, as MapMarkersUtilsTest checks.
        MapMarkersUtils.removeAllSearchMarkerFromMap();
        MapMarkersUtils.addStartPointMarkerOnMap(mMap, this, point);
        MapMarkersUtils.addFullSearchMarkerOnMap(mMap, point);

        // What others found here
        mMongoUtils.search(new MongoUtils.MyServerSearchListener() {
            @Override
            public void OnSuccess(ArrayList<Pokemon> pokemons) {
                for (Pokemon pokemon : pokemons) {
                    // Finds from the server are only marked, never shared again. One that is
                    // already on the map is skipped.
                    markPokemon(pokemon);
                }
            }

            @Override
            public void OnError(Throwable err) {
                Toast.makeText(MapsActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
        }, point.latitude, point.longitude);

        // A thread of its own: AsyncTask's serial executor would hold MongoUtils' tasks until the scan ends
        final PokemonSearcher searcher = new PokemonSearcher(MultidexApplication.getApi(this));
        // The thread runs the final local searcher, not the field, so a later search that replaces
        // mSearcher does not change which searcher this thread drives.
        mSearcher = searcher;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    searcher.findPokemons(point.latitude, point.longitude, SEARCH_RADIUS,
                            new Consumer<Pokemon>() {
                                @Override
                                public void accept(final Pokemon pokemon) {
                                    // accept runs on the scan thread, and posting the work keeps
                                    // map and set changes on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only a pokemon new to the map is shared. A scan find
                                            // equal to a shared find that is already marked is not
                                            // uploaded again.
                                            if (markPokemon(pokemon)) {
                                                sharePokemon(pokemon);
                                            }
                                        }
                                    });
                                }
                            },
                            new Consumer<LatLng>() {
                                @Override
                                public void accept(final LatLng ll) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each position the scan reports gets a search overlay
                                            // on the map.
                                            MapMarkersUtils.addSearchMarkerOnMap(mMap, ll);
                                        }
                                    });
                                }
                            });
                } catch (LoginFailedException | RemoteServerException e) {
                    // A login or server failure ends the scan with a log entry and a toast.
                    // Markers drawn so far stay on the map.
                    Log.e(TAG, "Scan failed", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MapsActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    // Marks a pokemon that is not on the map yet
    private boolean markPokemon(Pokemon pokemon) {
        // Set.add returns false for a pokemon equal, by Pokemon's equals and hashCode, to one
        // already marked. The set is never cleared, so this holds across searches.
        if (!mMarkedPokemons.add(pokemon)) {
            return false;
        }
        MapMarkersUtils.addPokemonMarkerOnMap(mMap, this,
                new LatLng(pokemon.getLatitude(), pokemon.getLongitude()), pokemon.getId());
        return true;
    }

    private void sharePokemon(Pokemon pokemon) {
        // Sharing runs without waiting for a result, and success and failure are only logged.
        mMongoUtils.create(new MongoUtils.MyServerCreateListener() {
            @Override
            public void OnSuccess(Pokemon pokemon) {
                Log.d(TAG, "Shared " + pokemon.getId());
            }

            @Override
            public void OnError(Throwable err) {
                Log.e(TAG, "Can't share", err);
            }
        }, pokemon);
    }

    @Override
    protected void onDestroy() {
        // Stops the scan thread's searcher and any pending MongoUtils requests before the activity
        // goes away.
        if (mSearcher != null) {
            mSearcher.interrupt();
        }
        mMongoUtils.cancel();
        super.onDestroy();
    }
}
