/*
 * Round-trip tests for WildPokemon through an Android Parcel, and for ReqData through clone and
 * StringUtils.
 */
package com.brivavex.pokemap.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brivavex.pokemap.pb.PokemonPB2;
import com.brivavex.pokemap.utils.Provider;
import com.brivavex.pokemap.utils.ReqData;
import com.brivavex.pokemap.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerializationTest {

    @Test
    public void wildPokemonComesBackThroughAParcel() {
        Parcel in = Parcel.obtain();
        // Written in the order createFromParcel reads them: id, latitude, longitude, then the time
        // in milliseconds.
        in.writeInt(25);
        in.writeDouble(55.75);
        in.writeDouble(37.61);
        in.writeLong(90000);
        // Rewinds so reading starts at the first value rather than past the last write.
        in.setDataPosition(0);
        WildPokemon pokemon = WildPokemon.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        pokemon.writeToParcel(out, 0);
        out.setDataPosition(0);
        WildPokemon back = WildPokemon.CREATOR.createFromParcel(out);
        assertEquals(25, back.pokemonId);
        assertEquals(55.75, back.Latitude, 0);
        assertEquals(37.61, back.Longitude, 0);
        assertEquals(90000, back.timeTillHiddenMs);
    }

    @Test
    public void reqDataComesBackThroughStringUtils() throws Exception {
        ReqData data = ReqData.apiEndpointReqData(Provider.GOOGLE, "https://api.example/rpc", "token");
        // UnknownAuth is Serializable, so writeObject can carry it along with the ReqData.
        data.unknown = new PokemonPB2.UnknownAuth();
        // clone must return a distinct object, and it is the clone, not the original, that goes
        // through serialization.
        ReqData clone = data.clone();
        assertNotSame(data, clone);

        ReqData back = (ReqData) StringUtils.fromString(StringUtils.toString(clone));
        assertEquals(Provider.GOOGLE, back.provider);
        assertEquals("https://api.example/rpc", back.apiEndpoint);
        assertEquals("token", back.token);
        // Only presence is checked, since UnknownAuth has no fields.
        assertTrue(back.unknown != null);
    }
}
