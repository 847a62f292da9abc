package com.brivavex.pokemap.model.database;

/**
 * An item stored in the DB under its own uid
 */
public interface IIdentifiable {
    String getId();
    /**
     * DBRepository.save uses this value to find the existing document, so it must stay stable for
     * an item.
     */
    String getUId();
}
