/*
 * Robolectric tests of PlantsDbHelper. Opening it the first time creates plants.db with six
 * language tables of 85 plants each. queryPlants on the English table then filters by a group
 * code, a month and a search text. The group code picks the mode: 0 to 3 for one plant group, -1
 * for every plant of the month, -2 for a name search, -3 for everything.
 */
package com.selvofen.calendariolunarbiodinamico.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvofen.calendariolunarbiodinamico.lunar.Plant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlantsDbHelperTest {

    /**
     * The search text goes in as the fifth label, after the four group names. Every call opens a
     * fresh helper on the application context.
     */
    private static List<Plant> query(int group, int month, String search) {
        String[] labels = {"Fruit", "Leaf", "Root", "Flower", search};
        return new PlantsDbHelper(RuntimeEnvironment.getApplication()).queryPlants("plants_en", labels, group, month);
    }

    private static List<String> names(List<Plant> plants) {
        // Keeps the query's row order, which the exact list comparisons below rely on.
        return plants.stream().map(Plant::getName).toList();
    }

    @Test
    public void firstUseCreatesAndSeedsTheSixTables() {
        Context context = RuntimeEnvironment.getApplication();
        // The file must not exist yet, so the readable open below is what creates and seeds it.
        assertFalse(context.getDatabasePath("plants.db").exists());
        SQLiteDatabase db = new PlantsDbHelper(context).getReadableDatabase();
        for (String table : new String[]{"plants_pt", "plants_it", "plants_fr", "plants_es", "plants_en", "plants_de"}) {
            // DISTINCT ID counts each plant once even when it has more than one row in a table.
            try (Cursor c = db.rawQuery("SELECT COUNT(DISTINCT ID) FROM " + table, null)) {
                c.moveToFirst();
                assertEquals(table, 85, c.getInt(0));
            }
        }
    }

    @Test
    public void queryPlantsFiltersByMonthGroupOrNameOrNothing() {
        List<String> december = names(query(-1, 12, null));
        assertEquals(38, december.size());
        assertFalse(december.contains("Tomato"));

        // Group 0 in December must give exactly these names, in this order and spelling, as
        // stored.
        assertEquals(List.of("pumpkin", "Bean", "Melon", "Watermelon", "Cucumber", "Capsicum Kæpsɨkəm", "Okra"), names(query(0, 12, null)));
        assertEquals(18, query(3, 12, null).size());

        // The search is by name and ignores case: "lion's" finds "Lion's mouth" with its
        // apostrophe, and text that matches nothing gives an empty list.
        assertEquals(List.of("Tomato"), names(query(-2, 12, "to")));
        assertEquals(List.of("Lion's mouth"), names(query(-2, 12, "lion's")));
        assertTrue(query(-2, 12, "zzz").isEmpty());

        // Code -3 ignores the month and returns all 85 plants.
        assertEquals(85, query(-3, 12, null).size());
    }

    @Test
    public void phaseRatingsFollowThePlantGroup() {
        Map<String, String> ratings = new HashMap<>();
        // Folds every plant into one rating string per type; a type whose plants disagree
        // collapses to "mixed", so the expected map proves each type is uniform.
        for (Plant p : query(-3, 0, null)) ratings.merge(p.getType(), p.getPhaseStatuses(), (x, y) -> x.equals(y) ? x : "mixed");
        assertEquals(Map.of("FRUIT", "0;1;2;0", "LEAF", "0;1;1;0", "ROOT", "0;2;1;0", "FLOWER", "1;0;0;2"), ratings);
    }
}
