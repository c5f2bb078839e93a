/*
 * Offers two ways to add a location, but only manual entry acts: it opens DHireAddLocationActivity
 * with the PRE_ACTIVITY value this screen received. The back icon uses that value to reopen the
 * screen that sent it, with 2 going to the add-home-done screen and 3 to the saved-locations
 * screen. Any other value leaves the user here.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class DHireAddMoreLocationsActivity extends BaseActivity {

    private Context context;
    private CardView selectFromListCard;
    private CardView enterManuallyCard;
    private ImageView goBackImageView;
    private int preActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_more_locations);

        context = this;
        preActivity = getIntent().getIntExtra("PRE_ACTIVITY", -1);
        selectFromListCard = findViewById(R.id.select_from_list_cv);
        // The select-from-list card is dimmed to 60% opacity and gets an empty click listener, so
        // a tap on it does nothing.
        selectFromListCard.setAlpha(0.6f);

        enterManuallyCard = findViewById(R.id.enter_location_manually_cv);
        selectFromListCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        enterManuallyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DHireAddMoreLocationsActivity.this, DHireAddLocationActivity.class);
                // Forwarding preActivity lets DHireAddLocationActivity's back icon return here
                // with the same value, so a 2 comes back as 2.
                intent.putExtra("PRE_ACTIVITY", preActivity);
                startActivity(intent);
            }
        });

        // If the go back icon is clicked
        goBackImageView = findViewById(R.id.go_back);
        goBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (preActivity) {
                    case 2:
                        startActivity(new Intent(context, DHireAddHomeDoneActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(context, DHireSavedLocationsActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
