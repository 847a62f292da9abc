/*
 * Tests FilterItem's static store: saving, looking up by id, updating, deleting, and field queries
 * through mRepository. The counts assume the table holds only the rows saved in that test.
 */
package com.brivavex.pokemap.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterItemTest {

    @Test
    public void saveGetUpdateAndDelete() {
        new FilterItem("25", 7, "Pikachu", false).save();
        new FilterItem("7", 8, "Squirtle", true).save();

        FilterItem pikachu = FilterItem.get("25");
        assertEquals("Pikachu", pikachu.getName());
        assertFalse(pikachu.isSelected());

        pikachu.setSelected(true);
        // Saving an existing id updates its row rather than adding one, so the count stays at 2.
        pikachu.save();
        assertEquals(2, FilterItem.getAll().size());
        assertTrue(FilterItem.get("25").isSelected());

        FilterItem.delete("25");
        // get returns null for a deleted id.
        assertNull(FilterItem.get("25"));
        assertEquals(1, FilterItem.getAll().size());
    }

    @Test
    public void getByMatchesAStringField() {
        new FilterItem("25", 7, "Pikachu", false).save();
        new FilterItem("26", 9, "Raichu", false).save();

        List<FilterItem> found = FilterItem.mRepository.getBy("name", "Raichu");
        assertEquals(1, found.size());
        assertEquals("26", found.get(0).getId());
        // getBy with the string 9 on drawableId finds nothing, even though Raichu was saved with
        // 9.
        assertTrue(FilterItem.mRepository.getBy("drawableId", "9").isEmpty());
    }
}
