package com.brivavex.pokemap.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WildPokemon implements Parcelable {

    public int pokemonId = 7;
    public double Latitude = 3;
    public double Longitude = 4;
    public long timeTillHiddenMs = 11;

    protected WildPokemon(Parcel in) {
        pokemonId = in.readInt();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        timeTillHiddenMs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pokemonId);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeLong(timeTillHiddenMs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WildPokemon> CREATOR = new Creator<WildPokemon>() {
        @Override
        public WildPokemon createFromParcel(Parcel in) {
            return new WildPokemon(in);
        }

        @Override
        public WildPokemon[] newArray(int size) {
            return new WildPokemon[size];
        }
    };
}
