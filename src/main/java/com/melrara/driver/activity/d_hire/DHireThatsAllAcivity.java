/*
 * Shows a fixed layout whose back icon and back text both start DHireHomeActivity without
 * finishing this activity, so this screen stays on the back stack.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class DHireThatsAllAcivity extends BaseActivity {

    /**
     * Holds this activity so the click listeners can build their intents.
     */
    private Context context;

    private TextView goBackText;
    private ImageView goBackIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_thats_all);

        context = this;

        goBackIcon = (ImageView) findViewById(R.id.go_back);
        goBackText = (TextView) findViewById(R.id.go_back_tv);

        // The text and the icon get separate but identical listeners.
        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DHireHomeActivity.class));
            }
        });

        goBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DHireHomeActivity.class));
            }
        });
    }
}
