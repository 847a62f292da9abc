/*
 * Static helpers that draw pokemon, gym, search-area and start-point markers on a GoogleMap and
 * keep some of them in static fields for later removal. Search overlays go into mSearchMarkers and
 * gym markers into mGymMarkers, each emptied by its removeAll method; pokemon markers are returned
 * to the caller and not tracked. The start-point marker is held as a single instance. Because this
 * state is static, it is shared by every map and caller in the process.
 */
package com.brivavex.pokemap.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivavex.pokemap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MapMarkersUtils {
    /**
     * Markers for the gyms :)
     */
    public static final Integer GYM_IS_NEUTRAL = 0;
    /**
     * Gym team codes; addGymMarkerOnMap matches the values 1 to 3 with literal case labels, so
     * changing them here breaks that mapping.
     */
    public static final Integer GYM_IS_MYSTIC = 1;
    public static final Integer GYM_IS_VALOR = 2;
    public static final Integer GYM_IS_INSTINCT = 3;

    // yep, not the best, but keeps track of the gyms for future modification
    private static HashMap<Marker, Integer> mGymMarkers = new HashMap<>();

    // search markers
    private static ArrayList<GroundOverlay> mSearchMarkers = new ArrayList<>();

    // aim marker
    private static  Marker mStartMarker;

    public static Marker addPokemonMarkerOnMap(GoogleMap mMap, Context context, LatLng pos, long pokemonId) {
        // Stays the unknown name when the JSON cannot be parsed or has no key equal to the decimal
        // id, e.g. key "25" for pokemonId 25.
        String pokemonName = context.getString(R.string.unknown_pokemon);
        String pokemonsJSON = PokemonUtils.getPokemonNamesJSON(context);
        try {
            JSONObject jObject = new JSONObject(pokemonsJSON);
            pokemonName = jObject.getString(String.valueOf(pokemonId));
        } catch (JSONException e) {
            Log.e(MapMarkersUtils.class.getSimpleName(), e.getLocalizedMessage());
        }

        // The icon is found by a resource name built from the id, e.g. id 25 resolves drawable
        // ic_25 in the app package.
        int iconId = context.getResources().getIdentifier("ic_" + pokemonId, "drawable", context.getPackageName());

        // create marker
        Marker res = mMap.addMarker(new MarkerOptions()
                .position(pos)
                .title(pokemonName)
                .anchor(0.5f, 0.5f) // texture's centre point
                .icon(BitmapDescriptorFactory.fromResource(iconId))
                .flat(false));

        return res;
    }

    public static void addSearchMarkerOnMap(GoogleMap mMap, LatLng pos) {
        GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.ic_circle))
                .position(pos, 140, 140)
                .transparency(0.65f);

        // The overlay handle is kept so removeAllSearchMarkerFromMap can take it off the map;
        // position(pos, 140, 140) sizes it in meters around pos.
        mSearchMarkers.add(mMap.addGroundOverlay(overlayOptions));
    }

    public static void addFullSearchMarkerOnMap(GoogleMap mMap, LatLng pos) {
        // Same tracking as the small search marker, but 1200 m wide and nearly opaque; both kinds
        // are cleared together.
        GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromResource(R.drawable.ic_full_circle))
                .position(pos, 1200, 1200)
                .transparency(0.1f);

        mSearchMarkers.add(mMap.addGroundOverlay(overlayOptions));
    }

    public static void removeAllSearchMarkerFromMap() {
        for (GroundOverlay marker : mSearchMarkers) {
            marker.remove();
        }
        // Clearing after removal drops references to overlays no longer shown, so a second call
        // does nothing.
        mSearchMarkers.clear();
    }

    public static void addGymMarkerOnMap(GoogleMap mMap, Context context, LatLng pos, Integer type) {
        String gymStr = "Gym";
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_gym);
        // Defaults cover any type other than 1, 2 or 3: a plain "Gym" title, the ic_gym icon and
        // GYM_IS_NEUTRAL.
        Integer gymType = GYM_IS_NEUTRAL;

        // Example: type 2 gives the title "Valor Gym", the ic_valor_large icon, and stores
        // GYM_IS_VALOR against the marker.
        switch (type) {
            case 1: {
                bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_mystic_large);
                gymStr = "Mystic " + gymStr;
                gymType = GYM_IS_MYSTIC;
            } break;
            case 2: {
                bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_valor_large);
                gymStr = "Valor " + gymStr;
                gymType = GYM_IS_VALOR;
            } break;
            case 3: {
                bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_instinct_large);
                gymStr = "Instinct " + gymStr;
                gymType = GYM_IS_INSTINCT;
            } break;
            default: {
                bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_gym);
            }
        }


        // add
        Marker m = mMap.addMarker(new MarkerOptions()
                .position(pos)
                .title(gymStr)
                .icon(bd)
                .flat(false));

        // mark
        mGymMarkers.put(m, gymType);
    }

    public static void removeAllGymMarkerFromMap() {
        Set<Marker> markersSet = mGymMarkers.keySet();
        for (Marker marker: markersSet) {
            marker.remove();
        }
        // Every tracked gym marker has already been removed from the map before the tracking map
        // is emptied.
        mGymMarkers.clear();
    }

    /**
     * Just adds the marker for the starting point to scan
     * @param mMap
     * @param context
     * @param pos
     */
    public static void addStartPointMarkerOnMap(GoogleMap mMap, Context context, LatLng pos) {
        // Removing the previous marker keeps a single draggable start point on the map.
        if (mStartMarker != null) {
            mStartMarker.remove();
        }

        mStartMarker = mMap.addMarker(new MarkerOptions()
                .position(pos)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_aim))
                .draggable(true)
                .anchor(0.5f, 0.5f) // texture's centre point
                .flat(false));
    }
}
