/*
 * Sets up the trip list screen. It makes a toolbar the action bar, attaches the navigation drawer
 * with the trip list entry marked, and has a past-trips row that opens TripHistoryActivity.
 */
package com.melrara.driver.activity.triplist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import app.config.DrawerMenu;

public class TripListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_list);

        final Toolbar legacy_toolbar = (Toolbar) findViewById(R.id.id_trip_list_toolbar);

        legacy_toolbar.setTitle(R.string.m_trip_list);
        setSupportActionBar(legacy_toolbar);

        // Called after setSupportActionBar, so the drawer receives the toolbar while it is already
        // acting as the action bar; tripListId identifies this screen to the drawer.
        DrawerMenu.showDrawer(this, legacy_toolbar, DrawerMenu.tripListId);



        LinearLayout btn_tripHistory = findViewById(R.id.pastTripsBtn);

        btn_tripHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tripListIntent = new Intent(TripListActivity.this, TripHistoryActivity.class);
                startActivity(tripListIntent);
            }
        });

    }

}
