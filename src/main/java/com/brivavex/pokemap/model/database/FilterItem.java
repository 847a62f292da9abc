/*
 * Filter entry made of an id, a drawable resource id, a name and a selected flag, which persists
 * itself through one static DBRepository keyed by id. The static get, getAll and delete read or
 * remove stored entries, and save writes the current state, selected flag included, as JSON.
 */
package com.brivavex.pokemap.model.database;

import java.util.List;

public class FilterItem implements IIdentifiable {
    private static Class CLASS_NAME = FilterItem.class;
    /**
     * Shared by all instances and built from CLASS_NAME, so every entry is stored and looked up
     * under the FilterItem class.
     */
    static DBRepository<FilterItem> mRepository= new DBRepository<>(CLASS_NAME);

    public String id;
    public int drawableId;
    public String name;

    private boolean selected;

    public FilterItem(String id, int drawableId, String name, boolean selected) {
        this.id = id;
        this.drawableId = drawableId;
        this.name = name;
        this.selected = selected;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Repository ********************************************************************************/

    public void save() {
        mRepository.save(this);
    }

    public static FilterItem get(String uid) {
        return mRepository.get(uid);
    }

    public static List<FilterItem> getAll() {
        return mRepository.getAll();
    }

    public static void delete(String uid) {
        mRepository.delete(uid);
    }

    /** End of Repository *************************************************************************/

    public String getName() {
        return name;
    }
}
