/*
 * Shows a welcome screen that greets the driver by the profile name cached in SessionCache, and
 * starts the walkthrough from its start button. The walkthrough opens FeatureIntroActivity in
 * "startup" mode with the DemoData.ENTER_BANK_DETAILS images. In that mode it cannot be closed or
 * backed out of, and it records completion when finished.
 */
package com.melrara.driver.activity.walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

public class WalkthroughIntroActivity extends AppCompatActivity {

    private Button     startButton;
    private TextView   welcomeText;
    private TextView   line1Text;
    private TextView   line2Text;
    private int        step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_walkthrough_intro);

        startButton = findViewById(R.id.demo_start_btn);
        welcomeText = findViewById(R.id.demo_welcome_txt);
        line1Text   = findViewById(R.id.demo_txt_line_1);
        line2Text   = findViewById(R.id.demo_txt_line_2);

        welcomeText.setText(getString(R.string.walkthru_intr_welcome) + " " + SessionCache.getString("driver_profile_name", WalkthroughIntroActivity.this) + "!");

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // This screen is not finished, so it stays on the back stack beneath the
                    // walkthrough.
                    Intent intent = new Intent(WalkthroughIntroActivity.this, FeatureIntroActivity.class);
                    intent.putExtra("demo_img_ids", DemoData.ENTER_BANK_DETAILS);
                    intent.putExtra("demo_type", "startup");
                    WalkthroughIntroActivity.this.startActivity(intent);

            }
        });
    }
}
