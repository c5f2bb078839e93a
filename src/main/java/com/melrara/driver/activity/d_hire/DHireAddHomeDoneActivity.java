/*
 * Shows a confirmation screen with three ways out: the button opens the add-more-locations screen
 * with PRE_ACTIVITY set to 2, while the add-later text and the back icon both open the hire home
 * screen. DHireAddMoreLocationsActivity checks that value of 2 to send its own back icon back
 * here. No handler calls finish(), so this screen stays on the back stack beneath whichever screen
 * it opens.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class DHireAddHomeDoneActivity extends BaseActivity {

    private Context context;
    private Button addMoreLocationsButton;
    private TextView addLaterTextView;
    private ImageView goBackImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_home_done);

        context = this;
        addMoreLocationsButton = findViewById(R.id.add_more_locations_btn);
        addLaterTextView = findViewById(R.id.add_later_tv);

        // The typeface is loaded from the app's assets on each creation and is applied only to the
        // add-later text. Letter spacing is measured in ems, so 0.1f adds a tenth of the text size
        // between characters.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        addLaterTextView.setTypeface(typeface);
        addLaterTextView.setLetterSpacing(0.1f);

        addMoreLocationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DHireAddHomeDoneActivity.this, DHireAddMoreLocationsActivity.class);
                intent.putExtra("PRE_ACTIVITY", 2);
                startActivity(intent);
            }
        });

        addLaterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DHireAddHomeDoneActivity.this, DHireHomeActivity.class));
            }
        });

        // If the go back icon is clicked
        goBackImageView = findViewById(R.id.go_back);
        goBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DHireAddHomeDoneActivity.this, DHireHomeActivity.class));
            }
        });
    }
}
