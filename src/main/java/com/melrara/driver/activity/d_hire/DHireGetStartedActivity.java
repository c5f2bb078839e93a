/*
 * Entry screen that styles the skip text, then wires three controls to navigation. The
 * enter-home-location button logs an analytics event and opens the add-location screen with
 * PRE_ACTIVITY 1. Skip logs its own event and opens the home screen. The back icon also opens the
 * home screen, but it logs nothing.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import app.tracking.AnalyticsLogger;

public class DHireGetStartedActivity extends BaseActivity
{
    private MaterialButton enterHomeLocationButton;
    private TextView skipText;
    private ImageView goBackIcon;
    private Context context;

    /**
     * Created in onCreate before any listener can fire, so the click handlers can use it.
     */
    AnalyticsLogger tracker ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_get_started);

        context = this;
        tracker = new AnalyticsLogger(this);
        enterHomeLocationButton = findViewById(R.id.enter_home_location_btn);
        skipText = findViewById(R.id.skip_tv);

        // Loads the font from the app assets on each onCreate. Letter spacing is measured in ems,
        // so 0.1f adds a tenth of the text size between characters.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        skipText.setTypeface(typeface);
        skipText.setLetterSpacing(0.1f);

        // enter home loc
        enterHomeLocationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                tracker.logButtonPress("DH_ENTER_HOME_LOC");
                Intent intent = new Intent(DHireGetStartedActivity.this, DHireAddLocationActivity.class);
                // Code 1 identifies this screen as the caller; the done screen counts only code 2
                // and sends code 3 to saved locations.
                intent.putExtra("PRE_ACTIVITY", 1);
                startActivity(intent);
            }
        });

        // skip
        skipText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tracker.logButtonPress("DH_INTRO_SKIP");
                startActivity(new Intent(DHireGetStartedActivity.this, DHireHomeActivity.class));
            }
        });

        // go back btn
        goBackIcon = findViewById(R.id.go_back);
        // The back icon is looked up here rather than with the other views, and its click logs no
        // analytics event.
        goBackIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(DHireGetStartedActivity.this, DHireHomeActivity.class));
            }
        });
    }
}
