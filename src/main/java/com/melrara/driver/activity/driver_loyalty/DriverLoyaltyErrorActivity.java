/*
 * Shows the loyalty-unavailable screen that DriverLoyaltyAboutActivity opens when its request
 * fails; the back key is ignored, and the go-back icon starts the splash screen and finishes this
 * activity.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

public class DriverLoyaltyErrorActivity extends AppCompatActivity {
    @BindView(R.id.go_back)
    ImageView goBackIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_loyalty_unavailable);
        ButterKnife.bind(this);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts from the splash screen instead of returning to the previous loyalty
                // screen.
                startActivity(SplashActivity.createIntent(DriverLoyaltyErrorActivity.this));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
