/*
 * Shows a dialog with no layout behind it. The dialog text comes from the intent extras built by
 * createIntent. The activity closes when the dialog's button is pressed.
 */
package com.melrara.driver.activity.driverfatigue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.nepal.R;

/**
 * The driver-fatigue push (GOT_FCM tag FATIGUE): tells the driver how long they have been driving
 * and asks them to take a break. Closes with its button.
 */
public class FatigueAlertActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, int hours, int minutes, String timeStr) {
        return new Intent(context, FatigueAlertActivity.class)
                .putExtra("hours", hours)
                .putExtra("minutes", minutes)
                .putExtra("time_str", timeStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int hours = getIntent().getIntExtra("hours", 0);
        int minutes = getIntent().getIntExtra("minutes", 0);
        String timeStr = getIntent().getStringExtra("time_str");
        // A non-empty time_str is shown as given. Otherwise hours and minutes fill
        // fatigue_alert_time, so hours 2 and minutes 15 are formatted into that string.
        String driven = timeStr != null && !timeStr.isEmpty() ? timeStr : getString(R.string.fatigue_alert_time, hours, minutes);
        // Not cancellable, so neither Back nor an outside tap closes it. Only the button does, and
        // it finishes the activity too.
        new AlertDialog.Builder(this)
                .setTitle(R.string.fatigue_alert_title)
                .setMessage(getString(R.string.fatigue_alert_message, driven))
                .setCancelable(false)
                .setPositiveButton(R.string.fatigue_alert_ok, (dialog, which) -> finish())
                .show();
    }
}
