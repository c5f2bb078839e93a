/*
 * Shows the activity_vehicle_change_switch layout and nothing else; no extras, listeners or state
 * are handled here.
 */
package com.melrara.driver.activity.vehicle_change;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.nepal.R;

public class JalmeTroSwitchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_switch);
    }
}
