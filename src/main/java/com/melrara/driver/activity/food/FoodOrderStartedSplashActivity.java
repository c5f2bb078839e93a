/*
 * Shows an order-started screen for two seconds and then finishes it with a fade-in/fade-out
 * transition. It extends AppCompatActivity directly and takes no extras. The factory adds
 * FLAG_ACTIVITY_NEW_TASK so the screen can be started from a non-activity context.
 */
package com.melrara.driver.activity.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melrara.driver.nepal.R;

import androidx.appcompat.app.AppCompatActivity;

public class FoodOrderStartedSplashActivity extends AppCompatActivity {

    public static Intent createIntent(Context context)
    {
        Intent intent = new Intent(context, FoodOrderStartedSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order_started_splash);

        // The delayed finish runs 2000 ms after creation, whatever the user does in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
