/*
 * Exercises the forecast cache against the Robolectric application's database: the current row
 * with id 0 is read on its own, while the forecast list is read only as the whole set of ids 1 to
 * 5.
 */
package com.dortatra.dhakacityweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class ForecastDatabaseTest {
    /**
     * Robolectric gives each test a new application, so each test starts with an empty cache,
     * which the first assertNull relies on.
     */
    private final ForecastDatabase database = new ForecastDatabase(RuntimeEnvironment.getApplication());

    /**
     * Sets only id, details and day, so saving and reading have to cope with the other fields left
     * null.
     */
    private void save(int id, String description) {
        WeatherData row = new WeatherData();
        row.setId(id);
        row.setDetails(description);
        row.setDay("3");
        database.saveForecast(row);
    }

    @Test
    public void currentRowIsNullUntilSavedAndSavingAgainUpdatesIt() {
        assertNull(database.readCurrent());

        save(0, "haze");
        save(0, "mist");

        assertEquals("mist", database.readCurrent().getDetails());
        assertEquals("3", database.readCurrent().getDay());
        assertNull(database.readForecastList());
        // Fails if CloseGuard recorded a cursor left unclosed by the reads above.
        assertTrue(ShadowCloseGuard.getErrors().stream().noneMatch(e -> e.getMessage().contains("Cursor")));
    }

    @Test
    public void forecastListIsNullWhileOneDayIsMissing() {
        for (int id = 1; id <= 4; id++) save(id, "day " + id);
        assertNull(database.readForecastList());

        save(5, "day 5");
        assertNotNull(database.readForecastList());
        assertEquals("day 5", database.readForecastList().get(4).getDetails());
    }
}
