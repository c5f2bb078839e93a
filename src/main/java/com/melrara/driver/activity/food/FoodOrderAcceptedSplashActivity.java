/*
 * Shows an order-accepted screen for two seconds, then finishes with a fade. createIntentWithFlash
 * stores its argument in a static field before building the intent, and onCreate reads that field
 * to choose the image. The field is shared by every instance and is only changed by
 * createIntentWithFlash, so a later plain createIntent launch still sees the last value set.
 */
package com.melrara.driver.activity.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class FoodOrderAcceptedSplashActivity extends BaseActivity {

    /**
     * Starts false, so until createIntentWithFlash is called with true, the layout's own image is
     * kept.
     */
    private static boolean showFlash = false;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FoodOrderAcceptedSplashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context such as a
        // service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createIntentWithFlash(Context context, boolean showFlash) {
        FoodOrderAcceptedSplashActivity.showFlash = showFlash;
        Intent intent = new Intent(context, FoodOrderAcceptedSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order_accepted_splash);

        ImageView speak = findViewById(R.id.imageButton_speak);

        if(showFlash)
            speak.setImageResource(R.drawable.ic_splash_flash);
        // The Handler posts to the looper of the creating main thread. The runnable finishes the
        // screen 2000 ms after onCreate, whatever the user does.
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
