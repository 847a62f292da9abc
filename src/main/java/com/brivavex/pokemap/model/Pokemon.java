package com.brivavex.pokemap.model;

public class Pokemon {
    private final long id;
    private final double latitude;
    private final double longitude;
    private final long expiresAt;

    public Pokemon(long id, double latitude, double longitude, long expires) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        expiresAt = expires;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Pokemon pokemon = (Pokemon) o;

        if (id != pokemon.id) return false;
        if (Double.compare(pokemon.latitude, latitude) != 0) return false;
        if (Double.compare(pokemon.longitude, longitude) != 0) return false;
        return expiresAt == pokemon.expiresAt;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (id ^ (id >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (expiresAt ^ (expiresAt >>> 32));
        return result;
    }
}
