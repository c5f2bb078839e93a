/*
 * Robolectric tests, run without a server, of two things: CountriesResponse lookups on a
 * two-country JSON list, and where LocationStore takes a position from. The order is the live
 * tracker state first, then the fix stored in preferences, else a zero position.
 */
package com.melrara.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.location.LocationTracker;
import location.LocationStore;
import response.CountriesResponse;

/** The rules of the shared classes the screens rest on: country lookups and the position fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void countryLookupsGoByNameCodeAndFallBackToEmpty() throws Exception {
        // org.json accepts single-quoted JSON. The second country has only its code, so its
        // missing fields exercise the fallbacks.
        String json = "[{'name_code':'np','phone_example':'9800000000','cities':[{'id':'1','name':'Kathmandu'}]},{'name_code':'lk'}]";
        CountriesResponse response = new CountriesResponse();
        response.setCountries(new JSONArray(json));
        // The code lookup ignores case here: "NP" finds the "np" entry, while the absent code "IN"
        // gives an empty string.
        assertEquals("9800000000", CountriesResponse.getPhoneExample(response.getCountries(), "NP"));
        assertEquals("", CountriesResponse.getPhoneExample(response.getCountries(), "IN"));
        assertEquals("Kathmandu", CountriesResponse.filterCities(json, "np").get(0).getName());
        // Unreadable JSON yields an empty city list rather than an exception.
        assertTrue(CountriesResponse.filterCities("unreadable", "np").isEmpty());
        // With no plate fields, the pattern falls back to ".*" and the length limit to
        // Integer.MAX_VALUE, so any plate passes.
        assertEquals(".*", response.getCountry("lk").getPlatePattern());
        assertEquals(Integer.MAX_VALUE, response.getCountry("lk").getPlateMaxLength());
    }

    @Test
    public void positionComesFromTheTrackerThenTheStoredFixThenNone() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing before init keeps an earlier test's state from supplying a position. With
        // nothing stored, the latitude reads 0.0.
        LocationStore.clear();
        LocationStore.init(app);
        assertEquals(0.0, LocationStore.getLocation(app).latitude, 0);
        LocationTracker tracker = new LocationTracker(app);
        Location fix = new Location("gps");
        fix.setLatitude(27.7154);
        fix.setLongitude(85.3123);
        tracker.onLocationChanged(fix);
        // assertSame shows that after a fix the store hands back the tracker's own state object.
        assertSame(tracker.getState(), LocationStore.getLocation(app));
        LocationStore.clear();
        // After clear, even a null context still yields the fix saved earlier, latitude 27.7154.
        assertEquals(27.7154, LocationStore.getLocation(null).latitude, 0);
        // commit writes the corrupt value before the read. Unreadable stored text falls back to
        // the zero position.
        app.getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putString("MyLocation", "{unreadable").commit();
        assertEquals(0.0, LocationStore.getLocation(null).latitude, 0);
    }
}
