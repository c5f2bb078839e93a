/*
 * Inflates a fixed layout and adds no behaviour of its own.
 */
package com.melrara.driver.activity.vehicle_change;

import android.os.Bundle;

import com.melrara.driver.nepal.R;

public class JalmeTroAboutActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_about);

    }
}
