/*
 * Robolectric tests that build three screens directly from intents and check their views, with no
 * server started. FontActivity lists its type samples. NightModeActivity stores night_mode and
 * restarts itself. GCMDialogActivity shows its intent extras and finishes on OK.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.nepal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SessionCache;

/** Screens started from their manifest entries: font preview, night-mode toggle, the news popup. */
@RunWith(RobolectricTestRunner.class)
public class DevScreensTest {

    @Test
    public void fontPreviewListsEveryTypeScaleSample() {
        FontActivity screen = Robolectric.buildActivity(FontActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.font_rv);
        // Expects twenty samples in the adapter. Idling the looper before reading row 0 gives the
        // RecyclerView a chance to lay out its children.
        assertEquals(20, list.getAdapter().getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("H1", ((TextView) list.getChildAt(0).findViewById(R.id.font_label_tv)).getText().toString());
    }

    @Test
    public void nightModeToggleStoresModeAndRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        NightModeActivity screen = Robolectric.buildActivity(NightModeActivity.class).setup().get();
        ((Switch) screen.findViewById(R.id.mySwitch)).setChecked(true);
        // Checking the switch saves "1" under night_mode at once and starts NightModeActivity
        // again.
        assertEquals("1", SessionCache.getString("night_mode", app));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(NightModeActivity.class.getName(), restart.getComponent().getClassName());

        // Building from the restart intent shows that the stored mode is read back into the
        // switch. Unchecking it then leaves night_mode reading as an empty string.
        NightModeActivity night = Robolectric.buildActivity(NightModeActivity.class, restart).setup().get();
        assertTrue(((Switch) night.findViewById(R.id.mySwitch)).isChecked());
        ((Switch) night.findViewById(R.id.mySwitch)).setChecked(false);
        assertEquals("", SessionCache.getString("night_mode", app));
    }

    @Test
    public void newsPopupShowsTitleAndMessageAndClosesOnOk() {
        // The popup takes its text from the title and message extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCMDialogActivity.class)
                .putExtra("title", "Fuel price").putExtra("message", "New rates from Monday");
        GCMDialogActivity screen = Robolectric.buildActivity(GCMDialogActivity.class, intent).setup().get();
        assertEquals("Fuel price", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("New rates from Monday", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
        screen.findViewById(R.id.btn_ok_gcm).performClick();
        // Pressing OK must finish the activity.
        assertTrue(screen.isFinishing());
    }
}
