package com.melrara.driver.activity.driverfatigue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
        String driven = timeStr != null && !timeStr.isEmpty() ? timeStr : hours + " h " + minutes + " min";
        new AlertDialog.Builder(this)
                .setTitle("Time for a break")
                .setMessage("You have been driving for " + driven + ". Please take a rest before your next trip.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> finish())
                .show();
    }
}
