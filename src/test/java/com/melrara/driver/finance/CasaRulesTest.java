/*
 * Checks two UI rules that need no server: ViewUtils.debounce disables a button and re-enables it
 * once the main looper has run for a second. TimeTypeAdapter starts with no selection, -1, and
 * records a tapped row's position. Both tests run under the plain Application, so none of the
 * app's start-up code runs.
 */
package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import adapter.TimeTypeAdapter;
import app.config.ViewUtils;

/** Guards the bank and statement screens rest on: the submit click guard, and no statement period chosen until one is tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MelraRaApplication is out of the build on main for now (location.LatLng2)
public class CasaRulesTest {

    @Test
    public void debouncedButtonTakesNoSecondTapUntilTheGuardPasses() {
        Button submit = new Button(RuntimeEnvironment.getApplication());
        // Disabling happens at once, so the first assertion needs no idle.
        ViewUtils.debounce(submit);
        assertFalse(submit.isEnabled());
        // Re-enabling shows it was scheduled on the main looper at or before 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(submit.isEnabled());
    }

    @Test
    public void noStatementPeriodIsSelectedUntilOneIsTapped() {
        // Two periods give rows 0 and 1.
        TimeTypeAdapter adapter = new TimeTypeAdapter(new ArrayList<>(Arrays.asList("Last month", "Last 3 months")),
                com.melrara.driver.nepal.R.layout.time_type_grid_item, RuntimeEnvironment.getApplication());
        assertEquals(-1, adapter.getSelectedPosition());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // measure with zero specs is unspecified in both directions. layout then gives a 400 by
        // 800 area, so both rows exist as children before one is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        // Child 1 is the second row, "Last 3 months", so the selection must become 1.
        list.getChildAt(1).performClick();
        assertEquals(1, adapter.getSelectedPosition());
    }
}
