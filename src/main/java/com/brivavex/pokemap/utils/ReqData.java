/*
 * Holds login request data, filled either as an endpoint with a token or as a user name with a
 * password. It is serializable to a string through StringUtils and can be cloned.
 */
package com.brivavex.pokemap.utils;

import android.util.Log;

import com.brivavex.pokemap.pb.PokemonPB2;

import java.io.IOException;
import java.io.Serializable;

public class ReqData implements Serializable, Cloneable {

    public static String TAG = ReqData.class.getSimpleName();

    public Provider provider;
    public String apiEndpoint;
    public String token;
    public PokemonPB2.UnknownAuth unknown;

    public String username;
    public String password;

    private ReqData() {}

    /**
     * Builds a token-based instance; username, password and unknown stay null.
     */
    public static ReqData apiEndpointReqData(Provider provider, String apiEndpoint, String token) {
        ReqData out = new ReqData();
        out.provider = provider;
        out.apiEndpoint = apiEndpoint;
        out.token = token;
        return out;
    }

    public ReqData(Provider provider, String username, String password) {
        this.provider = provider;
        this.username = username;
        this.password = password;
    }

    private String serialize() throws IOException {
        return StringUtils.toString(this);
    }

    /**
     * Returns null instead of throwing when the string cannot be read back as a ReqData, after
     * logging the cause.
     */
    private static ReqData deserialize(String s) throws IOException, ClassNotFoundException {
        ReqData res = null;
        try {
            res = (ReqData) StringUtils.fromString(s);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error while deserializing req data!", e);
        }
        return  res;
    }

    /**
     * Object.clone copies fields one by one, so the copy shares the same unknown object with the
     * original. ReqData implements Cloneable, so the catch is not reached.
     */
    @Override
    public ReqData clone() {
        try {
            return (ReqData) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new Error(ex);
        }
    }

}
